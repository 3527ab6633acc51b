/*
 * Message type with one boolean, valid, and a presence bit. Its dynamicMethod answers a fixed
 * initialization value, an instance, layout info, a builder or the default, and markValid sets the
 * flag.
 */
package unnamed;

public final class ValidState extends GeneratedMessage implements MessageOrBuilder {
    public static final ValidState DEFAULT_INSTANCE = new ValidState();
    private int bitField0;
    private boolean valid;

    static {
        GeneratedMessage.registerDefaultInstance(ValidState.class, DEFAULT_INSTANCE);
    }

    private ValidState() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg) {
        switch (method) {
            case 1: {
                return (byte) 1;
            }
            case 2: {
                return null;
            }
            case 3: {
                Object[] objects = {"", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4: {
                return new ValidState();
            }
            // Case 5 returns SdkConfigBuilder, which starts from ValidState's default instance.
            case 5: {
                return new SdkConfigBuilder();
            }
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Sets bit 1 together with the value, changing the given message in place.
     */
    public static void markValid(ValidState messageLite) {
        messageLite.bitField0 |= 1;
        messageLite.valid = true;
    }
}
