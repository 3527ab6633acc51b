/*
 * Runs integer-signal commands serially on one background HandlerThread and side tasks on a cached
 * thread pool, both created by init and torn down by unbind. Each Message carries the signal as
 * what and the Runnable as obj, and runs while mSyncHandler is held. Before init and after unbind,
 * every send, query and submit call does nothing or returns false or null.
 */
package com.lge.camera.ctx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lge.camera.device.CamCtx;
import com.lge.camera.device.api2.TimeoutRuntimeException;
import com.lge.camera.util.CamLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class CtxWrapper implements CtxBase {
    public static final boolean DBG = true;
    public static final long TIMEOUT_DUR = 5000;
    protected Object mSyncHandler = new Object();
    protected Handler mHandler = null;
    protected ExecutorService mExecutor = null;

    public void createUi() {}

    public void destroyUi() {}

    public void handleFinish() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void start() {}

    public void stop() {}

    public void init(String threadname) {
        HandlerThread handlerThread = new HandlerThread(threadname);
        handlerThread.start();
        if (this instanceof CamCtx) {
            CamLog.setCamCtxHashCode(handlerThread.hashCode());
        }
        // Bound to the new thread's looper, so commands run on that thread in queue order, not on
        // the caller's.
        this.mHandler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                int signal = msg.what;
                // Every signal other than 200 needs a non-null Runnable here, since task.run() is
                // called on it directly.
                Runnable task = (Runnable) msg.obj;
                // signal 403 is not logged; signal 200 runs handleFinish instead of the task
                if (signal != 403) {
                    CamLog.i("CameraApp", "HandlerMessage : " + signal);
                }
                synchronized (CtxWrapper.this.mSyncHandler) {
                    long currentMS = System.currentTimeMillis();
                    if (signal != 200) {
                        task.run();
                    } else {
                        CtxWrapper.this.handleFinish();
                    }
                    if (System.currentTimeMillis() - currentMS > CtxWrapper.TIMEOUT_DUR) {
                        new Throwable(new TimeoutRuntimeException("###[CTX] Processing took too long,timeout exception occurred! error."));
                    }
                }
            }
        };
        this.mExecutor = Executors.newCachedThreadPool();
    }

    public void unbind(boolean force) {
        if (this.mHandler != null) {
            if (force) {
                // quitSafely still delivers messages already due and drops only future delayed
                // ones; quit drops everything pending.
                this.mHandler.getLooper().quitSafely();
            } else {
                this.mHandler.getLooper().quit();
            }
            this.mHandler = null;
        }
        if (this.mExecutor != null) {
            this.mExecutor.shutdown();
            try {
                // Waits at most one second; if that lapses without interruption, running tasks
                // keep going and the reference is dropped anyway.
                this.mExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                CamLog.i("CameraApp", "ShutDownNow");
                this.mExecutor.shutdownNow();
            }
            this.mExecutor = null;
        }
    }

    public void sendCmd(int signal, Runnable task) {
        if (this.mHandler != null) {
            // For a nonzero signal, pending messages with the same signal are dropped first, so
            // only the newest survives: sendCmd(5, a) then sendCmd(5, b) before either runs leaves
            // only b. Signal 0 skips this and can queue repeatedly.
            if (signal != 0 && this.mHandler.hasMessages(signal)) {
                removeCmd(signal, task);
                CamLog.i("CameraApp", "##CTX - already send same message : " + signal + ", removeCmd and send again.");
            }
            this.mHandler.obtainMessage(signal, task).sendToTarget();
        }
    }

    /**
     * No duplicate check, so several messages with one signal can wait together; the delayed
     * sendCmd skips it too.
     */
    public void sendCmdUnCheck(int signal, Runnable task) {
        if (this.mHandler != null) {
            this.mHandler.obtainMessage(signal, task).sendToTarget();
        }
    }

    public void sendCmd(int signal, Runnable task, long delayTime) {
        if (this.mHandler != null) {
            this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(signal, task), delayTime);
        }
    }

    /**
     * Matches by signal only; task is ignored.
     */
    public boolean hasCmd(int signal, Runnable task) {
        return this.mHandler != null ? this.mHandler.hasMessages(signal) : false;
    }

    public void removeCmd(int signal, Runnable task) {
        if (this.mHandler != null) {
            // Drops every pending message with this signal regardless of its task, then any copies
            // of task posted as callbacks.
            this.mHandler.removeMessages(signal);
            this.mHandler.removeCallbacks(task);
        }
    }

    public void submitThreadPool(Runnable task) {
        if (this.mExecutor != null) {
            this.mExecutor.submit(task);
        }
    }

    public TaskWait submitThreadPool(Callable task) {
        // Null when there is no pool, so callers must check before waiting.
        return this.mExecutor != null ? new TaskWait(this.mExecutor.submit(task)) : null;
    }

    public Handler getCtxHandler() {
        return this.mHandler;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        destroyUi();
        createUi();
    }
}
