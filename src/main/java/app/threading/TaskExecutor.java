/*
 * Runs runnables on one shared executor, chosen on first use under lock and defaulting to
 * AsyncTask's thread pool.
 */
package app.threading;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class TaskExecutor {
    private static final Object lock = new Object();
    /**
     * Public and settable, so a value assigned before first use replaces the default pool.
     */
    public static Executor executor = null;

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static Executor getExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
            return executor;
        }
    }
}
