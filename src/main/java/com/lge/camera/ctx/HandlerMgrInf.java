/*
 * Declares access to a UI Handler and calls to run, post, delay or front-queue HandlerRunnable
 * tasks, plus checks for and removal of pending runnables.
 */
package com.lge.camera.ctx;

import android.os.Handler;

public interface HandlerMgrInf {
    Handler getUiHandler();

    boolean hasUiRunnable(Object obj);

    void postOnUiThread(HandlerRunnable handlerRunnable);

    void postOnUiThread(HandlerRunnable handlerRunnable, long delay);

    void removeCallbacks(Runnable runnable);

    void removePostRunnable(Object obj);

    void runOnUiThread(HandlerRunnable handlerRunnable);

    void runOrPostAtFrontOfQueue(HandlerRunnable handlerRunnable);
}
