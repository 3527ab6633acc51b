/*
 * Named, cancellable task base: cancel sets a flag that run checks and then logs and returns,
 * while init clears both flags and returns the same object for reuse.
 */
package com.lge.camera.device;

import com.lge.camera.util.CamLog;

public abstract class CameraRunnable implements Runnable {
    /**
     * Volatile, so a cancel from another thread is seen by the thread running run.
     */
    protected volatile boolean mCancelled = false;
    protected boolean mIsWorking = false;

    protected final String mName;

    public CameraRunnable(String name) {
        mName = name;
    }

    public CameraRunnable init() {
        mCancelled = false;
        mIsWorking = false;
        return this;
    }

    public boolean isWorking() {
        return mIsWorking;
    }

    public void cancel() {
        CamLog.d("CameraApp", mName + " cancel");
        mCancelled = true;
    }

    @Override
    public void run() {
        if (mCancelled) {
            CamLog.i("CameraApp", mName + " canceled, return.");
            return;
        }
    }
}
