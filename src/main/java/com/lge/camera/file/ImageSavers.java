/*
 * Both worker threads and all callers share the two queues and the in-flight counters under this
 * object's lock, and every change calls notifyAll so that waiters check their conditions again.
 * Stopping happens in order: the save thread empties its queue before it exits, and the register
 * thread exits only when nothing is left to save or register, so finish keeps every frame that
 * addImage accepted. MediaMgrInf callbacks other than setSaveRequest run outside the lock.
 */
package com.lge.camera.file;

import android.net.Uri;

import com.lge.camera.util.CamLog;

import java.util.LinkedList;

/**
 * The burst save path: addImage queues a frame, a save thread turns each into a register request
 * (MediaMgrInf.saveImageDataForImageRegister) and writes its file, and a register thread makes its
 * MediaStore row (insertImageContent) and reports it (doAfterSaveImageSavers).
 */
public class ImageSavers {
    private final MediaMgrInf mInf;
    /**
     * Limit on frames waiting to be saved; a frame already being written does not count toward it.
     */
    private final int mMaxQueueCount;
    private final LinkedList<SaveRequest> mSaveQueue = new LinkedList<>();
    private final LinkedList<ImageRegisterRequest> mRegisterQueue = new LinkedList<>();
    private final Thread mSaveThread;
    private final Thread mRegisterThread;
    /**
     * Requests taken off a queue but not yet finished; counted so that waitDone and the count
     * getters include work in progress.
     */
    private int mSaving = 0;
    private int mRegistering = 0;
    private boolean mStop = false;

    public ImageSavers(MediaMgrInf inf, int maxQueueCount) {
        mInf = inf;
        mMaxQueueCount = maxQueueCount;
        mSaveThread = new Thread(this::runSave, "ImageSaver");
        mRegisterThread = new Thread(this::runRegister, "ImageRegister");
        mSaveThread.start();
        mRegisterThread.start();
    }

    /**
     * False when the queue is full or the savers are finished; the frame is then dropped.
     */
    public boolean addImage(byte[] data, int orientation, boolean updateThumbnail, int countBurstshot) {
        int count;
        synchronized (this) {
            if (mStop || mSaveQueue.size() >= mMaxQueueCount) {
                CamLog.w("CameraApp", "ImageSavers queue full or finished, drop frame " + countBurstshot);
                return false;
            }
            SaveRequest request = new SaveRequest();
            // The interface fills the request while the lock is held.
            mInf.setSaveRequest(request, data, orientation, updateThumbnail, countBurstshot);
            mSaveQueue.add(request);
            count = mSaveQueue.size();
            notifyAll();
        }
        // Reported outside the lock so the callback does not hold up the worker threads.
        mInf.onImageSaverQueueStatus(count);
        return true;
    }

    public synchronized int getQueueCount() {
        return mSaveQueue.size() + mSaving;
    }

    public synchronized int getImageRegisterQueueCount() {
        return mRegisterQueue.size() + mRegistering;
    }

    /**
     * Blocks until every queued frame is written and registered.
     */
    public synchronized void waitDone() {
        while (!mSaveQueue.isEmpty() || mSaving > 0 || !mRegisterQueue.isEmpty() || mRegistering > 0) {
            // An interrupt ends the wait early with the interrupt flag set again, so work may
            // still be pending.
            if (!waitQuietly()) {
                return;
            }
        }
    }

    /**
     * Blocks until count more frames fit into the queue.
     */
    public synchronized void waitAvailableQueueCount(int count) {
        // Also returns once finish has begun. Example: with a limit of 10 and 8 queued, count 3
        // waits (11 > 10) until the save thread takes one frame (7 + 3 = 10).
        while (!mStop && mSaveQueue.size() + count > mMaxQueueCount) {
            if (!waitQuietly()) {
                return;
            }
        }
    }

    /**
     * Saves what is queued, then ends the threads.
     */
    public void finish() {
        synchronized (this) {
            mStop = true;
            notifyAll();
        }
        try {
            // The register thread cannot end before the save thread, because it waits until no
            // save is queued or running.
            mSaveThread.join();
            mRegisterThread.join();
        } catch (InterruptedException e) {
            // After an interrupt, the threads may still be running when finish returns.
            Thread.currentThread().interrupt();
        }
    }

    private void runSave() {
        while (true) {
            SaveRequest request;
            synchronized (this) {
                while (mSaveQueue.isEmpty() && !mStop) {
                    waitQuietly();
                }
                // The queue can only be empty here after mStop, so every queued frame is saved
                // before the thread exits.
                if (mSaveQueue.isEmpty()) {
                    // Wakes the register thread so it sees that the save stage has ended.
                    notifyAll();
                    return;
                }
                request = mSaveQueue.removeFirst();
                mSaving++;
            }
            ImageRegisterRequest irr = null;
            try {
                irr = mInf.saveImageDataForImageRegister(request);
                // A null request or a failed write drops the frame before registration.
                if (irr != null && !FileManager.writeJpegImageToFile(irr.mConvertJpeg, irr.mExtraExif,
                        irr.mDirectory, irr.mFileName, irr.mExif)) {
                    irr = null;
                }
            } catch (Exception e) {
                CamLog.e("CameraApp", "ImageSavers save fail : " + e);
                irr = null;
            }
            int count;
            synchronized (this) {
                mSaving--;
                if (irr != null) {
                    // The bytes are already on disk; releasing them frees memory while the request
                    // waits for registration.
                    irr.mConvertJpeg = null;
                    mRegisterQueue.add(irr);
                }
                count = mSaveQueue.size();
                notifyAll();
            }
            // Reports only the queued count, not the frame that just finished.
            mInf.onImageSaverQueueStatus(count);
        }
    }

    private void runRegister() {
        while (true) {
            ImageRegisterRequest irr;
            synchronized (this) {
                // Keeps waiting after mStop while running or queued saves could still add
                // requests.
                while (mRegisterQueue.isEmpty() && !(mStop && mSaveQueue.isEmpty() && mSaving == 0)) {
                    waitQuietly();
                }
                if (mRegisterQueue.isEmpty()) {
                    notifyAll();
                    return;
                }
                irr = mRegisterQueue.removeFirst();
                mRegistering++;
            }
            try {
                Uri uri = mInf.insertImageContent(irr);
                // A failure is only logged, and that frame gets no callback.
                mInf.doAfterSaveImageSavers(uri, irr.mUpdateThumbnail);
            } catch (Exception e) {
                CamLog.e("CameraApp", "ImageSavers register fail : " + e);
            }
            synchronized (this) {
                mRegistering--;
                notifyAll();
            }
        }
    }

    /**
     * Must be called with the lock held; false means the thread was interrupted, and the interrupt
     * flag is set again.
     */
    private boolean waitQuietly() {
        try {
            wait();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
