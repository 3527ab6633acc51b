package com.lge.camera.ctx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Lifecycle and command queue for a context that runs its work on one handler thread plus a thread
 * pool.
 */
public interface CtxBase {
    void createUi();

    void destroyUi();

    void init(String str);

    void unbind(boolean z);

    void start();

    void stop();

    void onActivityResult(int i, int i2, Intent intent);

    void onConfigurationChanged(Configuration configuration);

    /**
     * Commands are keyed by the int signal, which is also used to check for and remove duplicates.
     */
    void sendCmd(int i, Runnable runnable);

    void sendCmdUnCheck(int i, Runnable runnable);

    void sendCmd(int i, Runnable runnable, long j);

    boolean hasCmd(int i, Runnable runnable);

    void removeCmd(int i, Runnable runnable);

    void submitThreadPool(Runnable runnable);

    TaskWait submitThreadPool(Callable callable);

    Handler getCtxHandler();

    void notifyingFinish();
}
