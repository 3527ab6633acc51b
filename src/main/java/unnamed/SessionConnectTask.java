/*
 * Creates a named Lens service session through the connector and reports the outcome through the
 * callback's executor rather than calling the callback directly.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.Executor;

final class SessionConnectTask implements Runnable {
    private final SessionCallback callback;
    private final ServiceConnector connector;

    @Override
    public final void run() {
        SessionCallback callback = this.callback;
        ServiceConnector connector = this.connector;

        Executor executor;
        LensSession session;
        try {
            // A RemoteException posts onSessionFailed and returns instead. Any other exception
            // escapes run, and neither callback is posted.
            session = connector.createSession("LENS_SERVICE_SESSION", callback);
        } catch (RemoteException ex) {
            Log.w("LensServiceConnImpl", "Failed to create a Lens service session.", ex);
            executor = callback.executor;
            executor.execute(() -> callback.onSessionFailed());
            return;
        }

        executor = callback.executor;
        executor.execute(() -> callback.onSessionCreated(session));
    }

    public SessionConnectTask(SessionCallback callback, ServiceConnector connector) {
        this.callback = callback;
        this.connector = connector;
    }
}
