/*
 * Shared factory that names every thread it makes "LensSvConn"; other settings, such as daemon
 * status, are taken from the creating thread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class LensThreadFactory implements ThreadFactory {
    static final ThreadFactory INSTANCE = new LensThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "LensSvConn");
    }

    private LensThreadFactory() {
    }
}
