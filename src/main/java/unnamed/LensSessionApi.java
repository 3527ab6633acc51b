/*
 * Session operations: connection and readiness queries, error and version codes, starting, and
 * sending bytes with a callback.
 */
package unnamed;

public interface LensSessionApi {
    int getErrorCode();

    int getVersionCode();

    boolean isConnected();

    boolean isReady();

    void sendData(byte[] bytes, SendCallback callback);

    void start();
}
