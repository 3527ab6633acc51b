/*
 * Collects the pieces of one multi-frame capture and hands them to the SolutionClientManager under
 * the current work id: YUV full frames (main and aux), one JPEG, and capture metadata keyed by
 * sensor timestamp. A capture runs as startSolutionCapture, setSolutionWorkID,
 * checkToGatherImages, then gatherImage, and ends with finishSolutionCapture. Capture-start calls
 * to add(CaptureRequest, long) block on mGatherImage until gatherImage opens it. Frames are kept
 * in a fixed ring of mNumBuffer slots. A frame is forwarded when its timestamp was recorded by a
 * capture start, which may arrive before or after the frame. All shared state is guarded by the
 * base class's mLock.
 */
package com.lge.camera.device.api2;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.ConditionVariable;

import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public class FmkShotImageManager extends MultiFrameBufferManager {
    private SolutionClientManager mSolutionClientManager = null;
    /**
     * Zero means no work id has been set; checkState refuses every frame and meta until
     * setSolutionWorkID stores a non-zero id.
     */
    private long mFmkShotWorkId = 0;
    private boolean mIsCaptureFailed = false;
    private boolean mIsCaptureAborted = false;
    private ImageItem[] mImageItems;
    private HashMap<Long, TotalCaptureResult> mMetaMap = new HashMap<>();
    /**
     * Sensor timestamps of valid capture starts in the running capture. A frame or JPEG is
     * forwarded only if its timestamp is in this set.
     */
    private HashSet<Long> mCurCaptureTimestamp = new HashSet<>();
    /**
     * Timestamps of dropped or invalid capture requests. Full frames with these timestamps are
     * refused. The set survives reset(true) and is cleared only when a capture finishes.
     */
    private HashSet<Long> mDropCaptureTimestamp = new HashSet<>();
    /**
     * Ring slots holding frames that arrived before their capture start. They are rescanned when
     * the start arrives.
     */
    private ArrayList<Integer> mDelayIndexList = new ArrayList<>();
    private long mFullFrameInterval = 0;
    private long mJpegInterval = 0;
    private long mMetaInterval = 0;
    private long mCaptureInterval = 0;
    private boolean mJpegCaptured = false;
    private boolean mFullFrameCaptured = false;
    private boolean mCapturing = false;
    /**
     * Latched by addQueue when the write slot still holds a forwarded frame. Every later addQueue
     * is ignored until clearBuffer.
     */
    private boolean mOverflowBufferSize = false;
    /**
     * Gate that holds capture-start callbacks until gatherImage has installed the checker. It is
     * closed by checkToGatherImages and opened by gatherImage on every exit path.
     */
    private final ConditionVariable mGatherImage = new ConditionVariable();
    private final int GATHER_IMAGE_TIMEOUT = 200;

    public static final boolean DEBUG_PERFORMANCE = true;

    public FmkShotImageManager(SolutionClientManager solutionManager, int numBuffer, int... format) {
        super(format);
        mSolutionClientManager = solutionManager;
        CamLog.d("CameraApp", "[FmkShot] MaxBufferCount : " + numBuffer);
        // The ring size is set here, after super, so the slot array below matches it.
        mNumBuffer = numBuffer;
        mImageItems = new ImageItem[mNumBuffer];
    }

    public void clearBuffer() {
        synchronized (mLock) {
            for (int i = 0; i < mImageItems.length; i++) {
                if (mImageItems[i] != null){
                    mImageItems[i].close();
                    mImageItems[i] = null;
                }
            }
            // -1 marks an empty ring, which addQueue and poll test for.
            mQueueFront = -1;
            mQueueRear = -1;
            mCurrentQueueCnt = 0;
            mOverflowBufferSize = false;
        }
        CamLog.d("CameraApp", "clearBuffer");
    }

    public void setBufferSize(int max) {
    }

    public void startBuffering() {
    }

    /**
     * Appends to the ring and overwrites the oldest entry when full. Example with mNumBuffer 3,
     * full at front 0, rear 2, count 3: rear wraps to 0 and the old item there is closed, front
     * moves to 1, and the count stays 3. If that slot holds a forwarded frame, the overflow flag
     * is set, rear is rolled back, and the new item is not stored.
     */
    public void addQueue(ImageItem iitem) {
        synchronized (mLock) {
            if (mOverflowBufferSize) {
                return;
            }
            // First item into an empty ring puts front and rear on slot 0.
            if (mQueueFront < 0) {
                mQueueFront = mQueueRear = 0;
            } else {
                mQueueRear = (mQueueRear + 1) % mNumBuffer;
            }

            // A slot still holding an image of the running capture must not be overwritten
            if (mImageItems[mQueueRear] != null) {
                if (mImageItems[mQueueRear].isCurrentCaputreImage()) {
                    mOverflowBufferSize = true;
                    mQueueRear = (mQueueRear - 1 + mNumBuffer) % mNumBuffer;
                    return;
                }
                mImageItems[mQueueRear].close();
                mQueueFront = (mQueueFront + 1) % mNumBuffer;
            } else {
                // The count grows only when filling an empty slot; an overwrite replaces an item,
                // so the count is unchanged.
                mCurrentQueueCnt++;
            }
            mImageItems[mQueueRear] = iitem;
        }
    }

    /**
     * Removes the oldest item, or returns null when empty. Taking the last item (front equal to
     * rear) returns the ring to the -1 empty state.
     */
    public ImageItem poll() {
        synchronized (mLock) {
            if (mCurrentQueueCnt <= 0) {
                return null;
            }

            ImageItem iitem = mImageItems[mQueueFront];
            mImageItems[mQueueFront] = null;
            if (mQueueFront == mQueueRear) {
                mQueueFront = -1;
                mQueueRear = -1;
                mCurrentQueueCnt = 0;
            } else {
                mQueueFront = (mQueueFront + 1) % mNumBuffer;
                mCurrentQueueCnt--;
            }
            return iitem;
        }
    }

    public ImageItem peak() {
        synchronized (mLock) {
            if (mQueueFront < 0) {
                return null;
            }
            return mImageItems[mQueueFront];
        }
    }

    /**
     * Drains the whole ring, not just reqCount items; reqCount only sizes the list. It returns
     * null when the ring is empty or the capture is not in a valid state. Items not forwarded to
     * the solution are closed. When meta is required, items with no meta for their timestamp are
     * also closed. The rest get their meta attached and are returned.
     */
    public ArrayList<ImageItem> getImageItems(int reqCount) {
        synchronized (mLock) {
            if (reqCount >= mCurrentQueueCnt) {
                reqCount = mCurrentQueueCnt;
            }
            if (reqCount == 0 || !checkState()) {
                return null;
            }
            ArrayList<ImageItem> imageItems = new ArrayList<>(reqCount);
            ImageItem item;
            while (peak() != null) {
                item = poll();
                TotalCaptureResult meta = null;
                if (item == null || !item.isCurrentCaputreImage()) {
                    CamLog.w("CameraApp", "[FmkShot] close past image");
                    if (item != null) {
                        item.getImage().close();
                    }

                } else {
                    if (!mIgnoreMeta) {
                        meta = mMetaMap.get(item.getImageTimestamp());
                        if (meta == null) {
                            CamLog.e("CameraApp", "[FmkShot] no meta image : " + item.getImageTimestamp());
                            item.close();
                        } else {
                            item.setMetadata((TotalCaptureResult) meta, true);
                            imageItems.add(item);
                        }

                    } else {
                        imageItems.add(item);
                    }
                }
            }

            return imageItems;
        }
    }

    protected boolean checkState() {
        // True only with a non-zero work id, no failure, no abort, and a capture in progress.
        return !(mFmkShotWorkId == 0 || mIsCaptureFailed || mIsCaptureAborted || !mCapturing);
    }

    /**
     * YUV frames go to the main full-frame path with usage 0 and JPEG frames to addJpeg. Any other
     * format returns false.
     */
    public boolean add(Image frame) {
        if (!checkFormat(frame)) {
            return false;
        }
        int format = frame.getFormat();
        CamLog.i("CameraApp", "[FmkShot] Get Image [" + frame.getTimestamp() + "] Format [" + format + "]");

        if (format == ImageFormat.YUV_420_888) {
            return addFullFrame(frame, 0);
        } else if (format == ImageFormat.JPEG) {
            return addJpeg(frame);
        }
        return false;
    }

    public boolean addAux(Image frame) {
        if (!checkFormat(frame)) {
            return false;
        }
        int format = frame.getFormat();
        CamLog.i("CameraApp", "[FmkShot] Get Image [" + frame.getTimestamp() + "] Format [" + format + "]");
        if (format == ImageFormat.YUV_420_888) {
            // Aux frames use usage 1, which is passed on to the solution with the image.
            return addFullFrame(frame, 1);
        }

        return false;
    }

    /**
     * Queues a full frame. If its capture start was already seen, it is forwarded at once.
     * Otherwise its slot index is remembered so add(CaptureRequest, long) can forward it later. It
     * returns false for an invalid state, a dropped timestamp or an overflow.
     */
    private boolean addFullFrame(Image frame, int fmkShotUsage) {
        synchronized (mLock) {
            if (!checkState()) {
                CamLog.w("CameraApp", "[FmkShot] invalid state");
                return false;
            }

            if (DEBUG_PERFORMANCE) {
                long time = System.currentTimeMillis();
                long frameInterval = time - mFullFrameInterval;
                mFullFrameInterval = time;
                CamLog.d("CameraApp", "[FmkShot] FullFrameInterval : " + frameInterval + " ms");
            }

            if (mDropCaptureTimestamp.contains(frame.getTimestamp())) {
                CamLog.w("CameraApp", "[FmkShot] drop frame timestamp : " + frame.getTimestamp());
                return false;
            }

            ImageItem item = new ImageItem();
            item.setImage(frame);
            item.setFmkShotUsage(fmkShotUsage);
            addQueue(item);

            if (mOverflowBufferSize) {
                CamLog.e("CameraApp", "[FmkShot] Overflow buffer size");
                // Notifies with null on overflow so the waiting logic is told despite no frame
                // being forwarded.
                notifyImageItem(null);
                return false;
            }

            if (mCurCaptureTimestamp.contains(frame.getTimestamp())) {
                addSolutionBuffer(item);
            } else {
                // Frame arrived before its capture start; handled later in add(CaptureRequest, long)
                CamLog.d("CameraApp", "[FmkShot] onCaptureStarted delayed timestamp : " + frame.getTimestamp());
                // mQueueRear is the slot addQueue just wrote, because the overflow case returned
                // above.
                mDelayIndexList.add(mQueueRear);
            }
            return true;
        }
    }

    /**
     * Copies the JPEG bytes to the solution and closes the frame. A JPEG whose timestamp is not
     * from this capture is closed and still reported as handled (true). Only an invalid state
     * returns false and leaves the frame open.
     */
    private boolean addJpeg(Image frame) {
        synchronized (mLock) {
            if (!checkState()) {
                CamLog.i("CameraApp", "[FmkShot] skip jpeg because invalid state -> sendJpegCallback");
                return false;
            }
            if (!mCurCaptureTimestamp.contains(frame.getTimestamp())) {
                CamLog.w("CameraApp", "[FmkShot] skip jpeg because invalid timestamp");
                frame.close();
                return true;
            }

            if (DEBUG_PERFORMANCE) {
                long time = System.currentTimeMillis();
                long jpegInterval = time - mJpegInterval;
                mJpegInterval = time;
                CamLog.d("CameraApp", "[FmkShot] JpegInterval : " + jpegInterval + " ms");
            }

            ByteBuffer jpegBuffer = frame.getPlanes()[0].getBuffer();
            // Copies the full buffer capacity, which assumes the JPEG fills its plane buffer from
            // position zero.
            byte[] data = new byte[jpegBuffer.capacity()];
            jpegBuffer.get(data);

            CamLog.d("CameraApp", "[FmkShot]set JpegData for Framework Solution : " + mFmkShotWorkId);
            mSolutionClientManager.setJpeg(mFmkShotWorkId, data);

            notifyImageItem(null);
            mJpegCaptured = true;

            frame.close();
            return true;
        }
    }

    /**
     * Stores capture metadata by sensor timestamp for getImageItems to match against frames. It
     * does nothing when meta is ignored, no checker is set, or no capture runs.
     */
    public boolean add(TotalCaptureResult result, boolean isStopPreview) {
        synchronized (mLock) {
            if (mIgnoreMeta || mMetaChecker == null || !mCapturing) {
                return false;
            }
            if (!mMetaChecker.isValid(result)) {
                CamLog.e("CameraApp", "[FmkShot] Invalid Meta [" + Integer.toHexString(result.getRequest().hashCode()) + "]");
                return false;
            }

            if (!checkState()) {
                CamLog.w("CameraApp", "[FmkShot] meta invalid state");
                return false;
            }

            final long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);

            if (DEBUG_PERFORMANCE) {
                long time = System.currentTimeMillis();
                long metaInterval = time - mMetaInterval;
                mMetaInterval = time;
                CamLog.d("CameraApp", "[FmkShot] Meta Interval : " + metaInterval + " ms");
            }

            CamLog.i("CameraApp", "[FmkShot] Get Meta [" + Integer.toHexString(result.getRequest().hashCode()) + "] - [" + timestamp + "]");

            mMetaMap.put(timestamp, result);
            notifyImageItem(null);

            return true;
        }
    }

    /**
     * Handles a capture start for the given sensor timestamp. It first waits up to
     * GATHER_IMAGE_TIMEOUT ms for gatherImage to open the gate, and gives up silently on timeout.
     */
    public void add(CaptureRequest request, long timestamp) {

        if (!mGatherImage.block(GATHER_IMAGE_TIMEOUT)) {
            CamLog.d("CameraApp", "[FmkShot] fail to gather images");
            return;
        }

        synchronized (mLock) {
            if (mMetaChecker == null || !mCapturing) {
                CamLog.e("CameraApp", "[FmkShot] drop capture request [" + Integer.toHexString(request.hashCode()) + "]");
                // Without a checker or a running capture, the timestamp is remembered as dropped
                // so its frames are refused when they arrive.
                mDropCaptureTimestamp.add(timestamp);
                return;
            }
            if (mMetaChecker.isValid(request)) {
                if (!checkState()) {
                    CamLog.w("CameraApp", "[FmkShot] capture invalid state");
                    return;
                }

                if (DEBUG_PERFORMANCE) {
                    CamLog.d("CameraApp", "[FmkShot] CaptureStart [" + Integer.toHexString(request.hashCode()) + "] timestamp : " + timestamp);
                }
                mCurCaptureTimestamp.add(timestamp);

                int curIndex = mQueueRear;
                int front = mQueueFront;
                int index;
                // Forwards frames that arrived earlier with this timestamp. The
                // isCurrentCaputreImage check keeps a frame from being forwarded twice.
                for (int i = 0; i < mDelayIndexList.size(); i++) {
                    index = mDelayIndexList.get(i);
                    if (mImageItems[index] == null) {
                        continue;
                    }

                    if (!mImageItems[index].isCurrentCaputreImage() && mImageItems[index].getImageTimestamp() == timestamp) {
                        CamLog.d("CameraApp", "[FmkShot] add delayed buffer timestamp : " + timestamp);
                        addSolutionBuffer(mImageItems[index]);
                    }
                }
            } else {
                CamLog.e("CameraApp", "[FmkShot] Invalid capture request [" + Integer.toHexString(request.hashCode()) + "]");
                mDropCaptureTimestamp.add(timestamp);

                // Only the ring head is checked, so an earlier frame of the rejected request is
                // removed only if it is the oldest queued item.
                ImageItem iitem = peak();
                if (iitem != null && iitem.getImageTimestamp() == timestamp) {
                    CamLog.d("CameraApp", "[FmkShot] close past frame");
                    iitem.close();
                    poll();
                }
            }
        }
    }

    /**
     * Marking the item as part of the current capture protects its slot from overwrite in addQueue
     * and keeps it in getImageItems.
     */
    private void addSolutionBuffer(ImageItem iitem) {
        iitem.setCurrentCaptureImage();
        notifyImageItem(iitem);
        mSolutionClientManager.addSolutionBuffer(mFmkShotWorkId, iitem.getImage(), iitem.getFmkShotUsage());
        mFullFrameCaptured = true;
    }

    /**
     * Aborts at most once per capture; the flag is cleared again by reset.
     */
    public void abortWaitingImage() {
        synchronized (mLock) {
            if (!mIsCaptureAborted) {
                CamLog.i("CameraApp", "[FmkShot] abortWaitingImage start");
                mSolutionClientManager.abortSolutionWork(mFmkShotWorkId);
                super.abortWaitingImage();
                mIsCaptureAborted = true;
                CamLog.i("CameraApp", "[FmkShot] abortWaitingImage finish");
            }
        }
    }

    /**
     * Installs the result checker and then blocks up to timeout waiting for waitCount
     * notifications. It returns true once they arrive. Every early exit opens mGatherImage so
     * capture-start callbacks do not keep waiting.
     */
    public boolean gatherImage(int waitCount, ResultChecker checker, long timeout) {
        if (waitCount <= 0) {
            mGatherImage.open();
            return false;
        }
        if (checker == null) {
            CamLog.e("CameraApp", "[FmkShot] Result checker is null");
            mGatherImage.open();
            return false;
        }

        if (DEBUG_PERFORMANCE) {
            long startTime = System.currentTimeMillis();
            mFullFrameInterval = startTime;
            mJpegInterval = startTime;
            mMetaInterval = startTime;
        }

        synchronized (mLock) {
            mIgnoreMeta = checker.getFmkShotIgnoreMeta();
            mMetaChecker = checker;
            mGatherImage.open();
            CamLog.i("CameraApp", "[FmkShot] Wait count : " + waitCount);
            // A new latch per gather; the lock is released before waitImage so producers can add
            // frames and notify meanwhile.
            mLatch = new CountDownLatch(waitCount);
            mWaitCondition = 2;
        }

        if (!waitImage(timeout)) {
            CamLog.i("CameraApp", "[FmkShot] Fail Gahtering Image Timeout!!");
            mGatherImage.open();
            return false;
        }

        synchronized (mLock) {
            CamLog.i("CameraApp", "[FmkShot] GatherImage done " + mCurrentQueueCnt);
        }
        return true;
    }

    /**
     * Clears per-capture state. Meta is ignored and no checker is set until gatherImage installs
     * them. Dropped timestamps are kept when a capture starts and cleared only when it ends.
     */
    private void reset(boolean capturing) {
        synchronized (mLock) {
            mFmkShotWorkId = 0;
            mMetaMap.clear();
            mCurCaptureTimestamp.clear();
            mDelayIndexList.clear();
            mIsCaptureFailed = false;
            mIsCaptureAborted = false;
            mIgnoreMeta = true;
            mMetaChecker = null;
            mJpegCaptured = false;
            mFullFrameCaptured = false;
            mCapturing = capturing;
            if (!capturing) {
                mDropCaptureTimestamp.clear();
            }
        }
    }

    public void startSolutionCapture() {
        reset(true);

        if (DEBUG_PERFORMANCE) {
            mCaptureInterval = System.currentTimeMillis();
        }
    }

    public void setSolutionWorkID(long workId) {
        synchronized (mLock) {
            mFmkShotWorkId = workId;
        }
    }

    public void finishSolutionCapture() {
        // The work id is passed before reset zeroes it, so this call must stay first.
        mSolutionClientManager.finishSolutionWork(mFmkShotWorkId);

        reset(false);

        if (DEBUG_PERFORMANCE) {
            long captureTime = System.currentTimeMillis() - mCaptureInterval;
            CamLog.d("CameraApp", "[FmkShot] Capture time : " + captureTime + " ms");
        }
    }

    /**
     * Aborts and marks failure only for a request the checker accepts, and only while the JPEG or
     * the full frames are still missing. After that, checkState rejects all further input.
     */
    public void captureFailed(CaptureRequest request) {
        synchronized (mLock) {
            if (mMetaChecker != null && mMetaChecker.isValid(request)
                    && (!mJpegCaptured || !mFullFrameCaptured)) {
                CamLog.e("CameraApp", "[FmkShot] CaptureFailed");
                abortWaitingImage();
                mIsCaptureFailed = true;
            }
        }
    }

    public boolean isCaptureFailed() {
        return mIsCaptureFailed;
    }

    public void checkToGatherImages() {
        mGatherImage.close();
    }

    public void stopBuffering() {
    }
}
