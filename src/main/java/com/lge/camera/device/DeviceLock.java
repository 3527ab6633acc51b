package com.lge.camera.device;

public class DeviceLock {
    public static final Object mLock = new Object();
    private static DeviceLock mDeviceLockInstance = null;

    public synchronized static DeviceLock get() {
        if (mDeviceLockInstance == null) {
            mDeviceLockInstance = new DeviceLock();
        }
        return mDeviceLockInstance;
    }

    /**
     * Blocks until waitDone; holds the class lock while waiting, so get blocks meanwhile.
     */
    public synchronized static void waitDeviceLock() {
        try {
            // wait/notify require holding the monitor of mLock
            synchronized (mLock) {
                mLock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakes every thread parked in waitDeviceLock; a call before anyone waits is lost.
     */
    public static void waitDone() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }
}
