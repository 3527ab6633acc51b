/*
 * Shared base of the multi-frame buffers. Subclasses keep a ring of ImageItems under mLock, filter
 * frames by format with checkFormat, and count arrivals down mLatch through notifyImageItem. A
 * capture thread blocks in waitImage until the latch opens or times out. abortWaitingImage opens
 * the latch early and marks it, so that the waiter reports failure.
 */
package com.lge.camera.device.api2;

import android.media.Image;

import com.lge.camera.util.CamLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the multi-frame image buffers: a ring of ImageItems guarded by mLock, the accepted
 * image formats, and a latch that gatherImage waits on until enough images arrived.
 */
public abstract class MultiFrameBufferManager {
    protected final Object mLock = new Object();
    protected int mNumBuffer = 0;
    protected int mQueueFront = -1;
    protected int mQueueRear = -1;
    protected int mCurrentQueueCnt = 0;
    protected boolean mIgnoreMeta = true;
    protected ResultChecker mMetaChecker = null;
    protected CountDownLatch mLatch = null;
    /**
     * 0: not waiting, 1: wait for frames, 2: wait for frames, JPEG and metadata together.
     */
    protected int mWaitCondition = 0;
    protected final int[] mFormats;
    private CountDownLatch mAbortedLatch = null;

    public MultiFrameBufferManager(int... format) {
        // A null varargs array leaves the format list empty, and checkFormat then rejects every
        // frame.
        mFormats = format == null ? new int[0] : format;
    }

    protected boolean checkFormat(Image frame) {
        if (frame == null) {
            return false;
        }
        for (int f : mFormats) {
            if (f == frame.getFormat()) {
                return true;
            }
        }
        CamLog.w("CameraApp", "unsupported image format " + frame.getFormat());
        return false;
    }

    /**
     * Counts one arrival toward the running wait.
     */
    protected void notifyImageItem(ImageItem item) {
        CountDownLatch latch = mLatch;
        // Arrivals count only while a wait is set up; when mWaitCondition is 0 they are ignored.
        if (latch != null && mWaitCondition != 0) {
            latch.countDown();
        }
    }

    protected boolean waitImage(long timeout) {
        CountDownLatch latch = mLatch;
        if (latch == null) {
            return false;
        }
        try {
            boolean done = latch.await(timeout, TimeUnit.MILLISECONDS);
            synchronized (mLock) {
                // The wait state is cleared whether the latch opened or timed out, so later
                // arrivals stop counting.
                mWaitCondition = 0;
            }
            // An aborted latch also reaches zero, so comparing it with mAbortedLatch tells an
            // abort apart from a real completion.
            return done && latch != mAbortedLatch;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Releases a waiter at once; waitImage then reports failure unless everything arrived.
     */
    public void abortWaitingImage() {
        CountDownLatch latch = mLatch;
        mWaitCondition = 0;
        mAbortedLatch = latch;
        if (latch != null) {
            // Counts all the way down rather than once, so the waiter is released whatever count
            // remains.
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }
    }

    public abstract void clearBuffer();

    public abstract boolean add(Image frame);
}
