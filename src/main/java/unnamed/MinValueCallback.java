/*
 * Wraps a callback so that any value arriving is discarded and replaced by source.minValue()
 * before it is forwarded to the delegate; for example, onValue(7) with a minValue of 2 sends 2.
 */
package unnamed;

public final class MinValueCallback implements IntCallback {
    private final ValueProvider source;
    private final IntCallback delegate;

    @Override
    public final void onValue(int value) {
        ValueProvider source = this.source;
        int value2 = source.minValue();
        delegate.onValue(value2);
    }

    public MinValueCallback(ValueProvider source, IntCallback delegate) {
        this.source = source;
        this.delegate = delegate;
    }
}
