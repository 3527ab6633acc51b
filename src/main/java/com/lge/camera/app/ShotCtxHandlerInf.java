/*
 * Declares the threading entry points of the shot context. It gives access to the UI, context and
 * shot-context handlers, runs or posts HandlerRunnables on the UI thread with an optional delay,
 * queues, checks and removes numbered commands, and submits work to a thread pool, where a
 * Callable yields a TaskWait. It extends ShotCtxNorifyingInf, so implementers supply both sets of
 * methods.
 */
package com.lge.camera.app;

import android.os.Handler;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.TaskWait;

import java.util.concurrent.Callable;

public interface ShotCtxHandlerInf extends ShotCtxNorifyingInf {
    public Handler getUiHandler();

    public Handler getCtxHandler();

    public Handler getShotCtxHandler();

    public void runOnUiThread(HandlerRunnable r);

    public void postOnUiThread(HandlerRunnable r);

    public void removePostRunnable(Object r);

    public void postOnUiThread(HandlerRunnable r, long delayed);

    public boolean hasUiRunnable(Object r);

    public boolean hasCmd(int cmd, Runnable r);

    public void removeCmd(int cmd, Runnable r);

    public void sendCmd(int cmd, Runnable r);

    public void sendCmd(int cmd, Runnable r, long delayed);

    public void removeCallbacks(Runnable r);

    public void submitThreadPool(Runnable r);

    public TaskWait submitThreadPool(Callable<?> r);
}
