/*
 * Message type holding a Settings2 config, a Details, flag bits and a version that defaults to -1.
 * Its dynamicMethod answers requests for an instance, a builder, layout info or the shared
 * default.
 */
package unnamed;

public final class SdkConfig extends GeneratedMessage implements MessageOrBuilder {
    public static final SdkConfig DEFAULT_INSTANCE = new SdkConfig();
    public int bitField0;
    public Settings2 config;
    public Details details;
    private int flags;
    public int version = -1;

    static {
        GeneratedMessage.registerDefaultInstance(SdkConfig.class, DEFAULT_INSTANCE);
    }

    private SdkConfig() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg) {
        // Unlike LensMode, cases 1 and 2 keep no state: case 1 always answers 1 and case 2 stores
        // nothing. Case 5 creates an SdkConfigMessageBuilder.
        switch (method) {
            case 1: {
                return (byte) 1;
            }
            case 2: {
                return null;
            }
            case 3: {
                Object[] objects = {"", "", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            }
            case 4: {
                return new SdkConfig();
            }
            case 5: {
                return new SdkConfigMessageBuilder();
            }
        }
        return DEFAULT_INSTANCE;
    }
}
