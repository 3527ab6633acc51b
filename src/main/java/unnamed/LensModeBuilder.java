/*
 * Builder for LensMode, started from its shared default instance; case 5 of LensMode's
 * dynamicMethod creates it.
 */
package unnamed;

public final class LensModeBuilder extends ExtendableBuilder implements MessageOrBuilder {
    public LensModeBuilder() {
        super(LensMode.DEFAULT_INSTANCE);
    }
}
