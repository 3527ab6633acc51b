/*
 * Wraps a Future so callers can poll it or block on it without handling exceptions; having no
 * future counts as finished.
 */
package com.lge.camera.ctx;

import com.lge.camera.util.CamLog;

import java.util.concurrent.Future;

/**
 * A task submitted to a thread pool: isDone polls it, waiting blocks until it has finished.
 */
public class TaskWait {
    protected Future<?> mFuture;

    public TaskWait(Future<?> future) {
        this.mFuture = future;
    }

    public boolean isDone() {
        return this.mFuture == null || this.mFuture.isDone();
    }

    public Object waiting() {
        if (this.mFuture == null) {
            return null;
        }
        // Blocks in get. An interruption, cancellation or task failure is logged and gives null,
        // the same result as a task that returned null.
        try {
            return this.mFuture.get();
        } catch (Exception e) {
            CamLog.e("CameraApp", "TaskWait waiting error : ", e);
            return null;
        }
    }
}
