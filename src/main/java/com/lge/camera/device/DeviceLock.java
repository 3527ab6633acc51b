package com.lge.camera.device;

public class DeviceLock {
    public static final Object mLock = new Object();
    private static DeviceLock mDeviceLockInstance = null;
    private static int mWaiting = 0;
    private static boolean mPending = false;
    private static long mGeneration = 0;

    public synchronized static DeviceLock get() {
        if (mDeviceLockInstance == null) {
            mDeviceLockInstance = new DeviceLock();
        }
        return mDeviceLockInstance;
    }

    /**
     * Blocks until waitDone; waits on mLock only, so get is not blocked meanwhile.
     */
    public static void waitDeviceLock() {
        try {
            // wait/notify require holding the monitor of mLock
            synchronized (mLock) {
                if (mPending) {
                    mPending = false;
                    return;
                }
                long gen = mGeneration;
                mWaiting++;
                try {
                    while (gen == mGeneration) {
                        mLock.wait();
                    }
                } finally {
                    mWaiting--;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakes every thread parked in waitDeviceLock; a call before anyone waits releases the next waiter.
     */
    public static void waitDone() {
        synchronized (mLock) {
            if (mWaiting == 0) {
                mPending = true;
            } else {
                mGeneration++;
            }
            mLock.notifyAll();
        }
    }
}
