/*
 * Shared enum check: a number is valid exactly when ModeUtil2.forNumber returns nonzero, so a
 * result of zero rejects it.
 */
package unnamed;

final class ModeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new ModeVerifier();

    private ModeVerifier() {
    }

    @Override
    public final boolean isValid(int number) {
        if (ModeUtil2.forNumber(number) != 0) {
            return true;
        }
        return false;
    }
}
