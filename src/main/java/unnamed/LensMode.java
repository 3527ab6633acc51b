/*
 * Message type with a single int level that defaults to 1. Its dynamicMethod answers numbered
 * requests: the stored initialization byte, setting that byte, layout info built with ModeUtil2's
 * verifier, a fresh instance, a new LensModeBuilder, or the shared default.
 */
package unnamed;

public final class LensMode extends ExtendableMessage implements MessageOrBuilder {
    public static final LensMode DEFAULT_INSTANCE = new LensMode();
    private int bitField0;
    /**
     * Starts at 2, which is neither of the values case 2 writes; case 2 replaces it with 1 for a
     * non-null argument or 0 for null.
     */
    private byte memoizedIsInitialized = 2;
    public int level = 1;

    static {
        // DEFAULT_INSTANCE is created before this block runs, because static initializers run in
        // text order, so the registration receives a built instance.
        GeneratedMessage.registerDefaultInstance(LensMode.class, DEFAULT_INSTANCE);
    }

    private LensMode() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg) {
        int initialized;
        switch (method) {
            case 1: {
                return Byte.valueOf(this.memoizedIsInitialized);
            }
            case 2: {
                if (arg != null) {
                    initialized = 1;
                } else {
                    initialized = 0;
                }
                this.memoizedIsInitialized = ((byte) initialized);
                return null;
            }
            case 3: {
                Object[] objects = {"", "", ModeUtil2.verifier()};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            }
            case 4: {
                return new LensMode();
            }
            case 5: {
                return new LensModeBuilder();
            }
        }
        return DEFAULT_INSTANCE;
    }
}
