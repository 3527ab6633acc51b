/*
 * Holds one static extension built with field number 191915334, the message field type, and
 * ValidState for both default values.
 */
package unnamed;

public final class Descriptors {
    public static final MessageExtension extensionDescriptor = GeneratedMessage.newExtension(MessageIds.DEFAULT_INSTANCE, ValidState.DEFAULT_INSTANCE, ValidState.DEFAULT_INSTANCE, 191915334, FieldType.MESSAGE, ValidState.class);
}
