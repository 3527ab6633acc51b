/*
 * Main-thread timeout for SdkParamsTask: if the task has not finished, it is cancelled with
 * interruption and both statuses are applied as ERROR.
 */
package unnamed;

import android.os.AsyncTask;

final class TimeoutRunnable implements Runnable {
    final SdkParamsTask task;

    public TimeoutRunnable(SdkParamsTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            int status = LensStatus.ERROR;
            task.applyStatus(status, status);
        }
    }
}
