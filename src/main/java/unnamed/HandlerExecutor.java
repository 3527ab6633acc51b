/*
 * Adapts a Handler to Executor, so each runnable is posted to the handler's looper and runs later
 * rather than inline; the result of post is ignored.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
