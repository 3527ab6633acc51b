/*
 * Holds one process-wide CameraProxy behind a lazily created singleton, and serializes open,
 * release and the queries on the instance lock. open either hands back the current device, when
 * reuse is asked for the same device id, or closes the current one before opening through
 * CameraManagerFactory. release and waitUntilRelease share the mReleasing flag and the instance
 * monitor.
 */
package com.lge.camera.device;

import android.content.Context;
import android.os.Handler;

import com.lge.camera.util.CamLog;

/**
 * Keeps the one opened main camera. open waits for the device; release closes it and wakes
 * anyone in waitUntilRelease.
 */
public class CameraHolder {
    private static final long RELEASE_WAIT_TIMEOUT = 3000;
    private static CameraHolder sHolder = null;
    protected CameraManager.CameraProxy mCameraDevice = null;
    /**
     * The device camera id passed to open, or -1 when nothing is open or the open returned null.
     */
    protected int mCameraId = -1;
    private boolean mReleasing = false;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    public synchronized CameraManager.CameraProxy open(Handler handler, int deviceCameraId, int cameraId, ICameraCallback.CameraOpenErrorCallback cb, boolean reuse, Context context) {
        if (mCameraDevice != null) {
            // Reuse is matched on deviceCameraId, not on cameraId.
            if (reuse && mCameraId == deviceCameraId) {
                return mCameraDevice;
            }
            CamLog.w("CameraApp", "CameraHolder open: releasing camera " + mCameraId + " first");
            releaseDevice();
        }
        CameraManager manager = CameraManagerFactory.getAndroidCameraManager(context);
        if (manager == null) {
            return null;
        }
        mCameraDevice = manager.cameraOpen(handler, deviceCameraId, cameraId, cb);
        mCameraId = mCameraDevice != null ? deviceCameraId : -1;
        return mCameraDevice;
    }

    public void release() {
        synchronized (this) {
            mReleasing = true;
            releaseDevice();
            mReleasing = false;
            notifyAll();
        }
    }

    private void releaseDevice() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
    }

    public synchronized void waitUntilRelease() {
        // Waits at most 3000 ms in total: the loop recomputes the time left, so repeated wakeups
        // do not extend the wait, and an interruption ends it early.
        long end = System.currentTimeMillis() + RELEASE_WAIT_TIMEOUT;
        while (mReleasing) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                CamLog.w("CameraApp", "waitUntilRelease timeout");
                return;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized boolean isCameraOpened() {
        return mCameraDevice != null;
    }

    public synchronized CameraManager.CameraProxy getCameraDevice() {
        return mCameraDevice;
    }
}
