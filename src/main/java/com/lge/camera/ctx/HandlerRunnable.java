/*
 * Wraps a task so that a stale owner silences it: run checks the owner first and only then
 * delegates to handleRun, which subclasses implement.
 */
package com.lge.camera.ctx;

import android.app.Activity;

import com.lge.camera.util.CamLog;

/**
 * A Runnable tied to an owner. The owner (a manager, a view or an activity) takes the runnable
 * off the post queue through onRemoveRunnable; once the owner has been removed (no owner, or an
 * activity that is destroyed) handleRun is skipped.
 */
public abstract class HandlerRunnable implements Runnable {
    public interface OnRemoveHandler {
        void onRemoveRunnable(HandlerRunnable runnable);
    }

    protected OnRemoveHandler mOnRemoveHandler = null;

    public HandlerRunnable(OnRemoveHandler handler) {
        this.mOnRemoveHandler = handler;
    }

    public abstract void handleRun();

    @Override
    public void run() {
        if (isOwnerRemoved()) {
            CamLog.w("CameraApp", "HandlerRunnable owner removed, skip : " + this);
            return;
        }
        handleRun();
    }

    /**
     * A null owner counts as removed. An Activity owner counts once isDestroyed is true, and any
     * other owner always counts as present.
     */
    boolean isOwnerRemoved() {
        OnRemoveHandler owner = this.mOnRemoveHandler;
        if (owner == null) {
            return true;
        }
        return (owner instanceof Activity) && ((Activity) owner).isDestroyed();
    }
}
