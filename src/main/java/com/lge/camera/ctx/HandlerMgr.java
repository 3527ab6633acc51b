/*
 * Routes work to the main thread: a runnable runs directly when the caller is already on it, and
 * otherwise is queued on a main-looper Handler, either at a time or ahead of everything queued.
 * All queuing goes through the single mUiHandler field. unbind clears that field and sets it to
 * null, and every method checks it, so posting, lookups and removal do nothing afterwards; only
 * direct runs on the UI thread still happen.
 */
package com.lge.camera.ctx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Posts HandlerRunnables on the UI thread. Each post carries its runnable as token, so a
 * runnable (or any other token) can be looked up and taken off the queue.
 */
public class HandlerMgr implements HandlerMgrInf {
    /**
     * Bound to the main looper, so everything posted runs on the UI thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    protected boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public Handler getUiHandler() {
        return this.mUiHandler;
    }

    public boolean hasUiRunnable(Object obj) {
        if (this.mUiHandler == null || obj == null) {
            return false;
        }
        // Posted runnables and front-of-queue messages both have what 0 and the runnable as obj,
        // so this finds any pending post made through this class with obj as its token.
        return this.mUiHandler.hasMessages(0, obj);
    }

    public void postOnUiThread(HandlerRunnable handlerRunnable) {
        postOnUiThread(handlerRunnable, 0);
    }

    public void postOnUiThread(HandlerRunnable handlerRunnable, long delay) {
        if (this.mUiHandler == null || handlerRunnable == null) {
            return;
        }
        // Posting at uptime plus delay acts like postDelayed but lets the runnable serve as its
        // own token, which hasUiRunnable and removePostRunnable rely on.
        this.mUiHandler.postAtTime(handlerRunnable, handlerRunnable, SystemClock.uptimeMillis() + delay);
    }

    public void removeCallbacks(Runnable runnable) {
        if (this.mUiHandler != null && runnable != null) {
            this.mUiHandler.removeCallbacks(runnable);
        }
    }

    public void removePostRunnable(Object obj) {
        if (this.mUiHandler == null || obj == null) {
            return;
        }
        // Removes every post whose token is obj; the second call also catches the runnable if it
        // was posted under another token or none, such as straight through getUiHandler.
        this.mUiHandler.removeCallbacksAndMessages(obj);
        if (obj instanceof Runnable) {
            this.mUiHandler.removeCallbacks((Runnable) obj);
        }
    }

    public void runOnUiThread(HandlerRunnable handlerRunnable) {
        if (handlerRunnable == null) {
            return;
        }
        if (isUiThread()) {
            handlerRunnable.run();
        } else {
            postOnUiThread(handlerRunnable);
        }
    }

    public void runOrPostAtFrontOfQueue(HandlerRunnable handlerRunnable) {
        if (handlerRunnable == null) {
            return;
        }
        if (isUiThread()) {
            handlerRunnable.run();
        } else if (this.mUiHandler != null) {
            // A message obtained with a callback runs that runnable when handled; setting obj
            // makes it findable and removable by token like the other posts.
            Message msg = Message.obtain(this.mUiHandler, handlerRunnable);
            msg.obj = handlerRunnable;
            this.mUiHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Drops every pending post; nothing is posted afterwards.
     */
    public void unbind() {
        if (this.mUiHandler != null) {
            this.mUiHandler.removeCallbacksAndMessages(null);
            this.mUiHandler = null;
        }
    }
}
