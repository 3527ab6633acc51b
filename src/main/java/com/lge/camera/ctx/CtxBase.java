/*
 * Declares a context lifecycle (init with a thread name, start, stop, unbind, UI create and
 * destroy) together with integer-signal commands that can be sent, delayed, queried and removed,
 * plus thread-pool submission that returns a TaskWait for Callables.
 */
package com.lge.camera.ctx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import java.util.concurrent.Callable;

public interface CtxBase {
    void createUi();

    void destroyUi();

    void init(String threadname);

    void unbind(boolean force);

    void start();

    void stop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration configuration);

    void sendCmd(int signal, Runnable task);

    void sendCmdUnCheck(int signal, Runnable task);

    void sendCmd(int signal, Runnable task, long delayTime);

    boolean hasCmd(int signal, Runnable task);

    void removeCmd(int signal, Runnable task);

    void submitThreadPool(Runnable runnable);

    TaskWait submitThreadPool(Callable callable);

    Handler getCtxHandler();

    void notifyingFinish();
}
