package unnamed;

/**
 * Ignores the incoming value and computes a status for the delegate: the session's error code when
 * it is disconnected, otherwise READY or OUTDATED according to the settings.
 */
public final class StatusCallback implements IntCallback {
    private final ValueProvider source;
    private final IntCallback delegate;

    @Override
    public final void onValue(int ignored) {
        IntCallback delegate = this.delegate;
        int result = 0;
        SdkUtil.checkThread();
        if(!source.sessionApi.isConnected()) {
            result = source.sessionApi.getErrorCode();
        } else {
            Settings2 settings = source.getSettings();
            int flags = settings.bitField0;
            // READY needs bit 1 set and a version of at least minVersionCode. With a
            // minVersionCode of 5, version 4 gives OUTDATED, and so does a cleared bit.
            if((flags & 1) != 0 && source.sessionApi.getVersionCode() >= settings.minVersionCode) {
                result = LensStatus.READY;
            } else {
                result = LensStatus.OUTDATED;
            }
        }
        delegate.onValue(result);
    }

    public StatusCallback(ValueProvider source, IntCallback delegate) {
        this.source = source;
        this.delegate = delegate;
    }
}
