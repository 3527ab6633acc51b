/*
 * Builder started from ValidState's default instance; case 5 of ValidState's dynamicMethod returns
 * it.
 */
package unnamed;

public final class SdkConfigBuilder extends MessageBuilder
        implements MessageOrBuilder {
    public SdkConfigBuilder() {
        super(ValidState.DEFAULT_INSTANCE);
    }
}
