/*
 * Wraps a callback so that any value arriving is discarded and replaced by source.maxValue()
 * before it is forwarded to the delegate; for example, onValue(7) with a maxValue of 10 sends 10.
 */
package unnamed;

public final class MaxValueCallback implements IntCallback {
    private final ValueProvider source;
    private final IntCallback delegate;

    @Override
    public final void onValue(int value) {
        ValueProvider source = this.source;
        int value2 = source.maxValue();
        delegate.onValue(value2);
    }

    public MaxValueCallback(ValueProvider source, IntCallback delegate) {
        this.source = source;
        this.delegate = delegate;
    }
}
