/*
 * Runs HDR scene detection on preview frames, throttled to one check per HDR_DETECT_INTERVAL ms.
 * detectHdr stores the latest metadata and posts mHdrRunnable to the preview handler. On that
 * thread, updateHdrDetect asks ICameraOps whether to check, evaluates the locked preview image,
 * and stores whether HDR was detected along with the returned count array. setReady toggles
 * whether evaluation is allowed and resets the detector on each change. Detector state is guarded
 * by mLock.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.SystemClock;

import com.lge.camera.util.CamLog;

public class HdrDetection {
    public static final int CHECK_FORCED_FALSE = -1;
    public static final int CHECK_NOT_UPDATE = 0;
    public static final int CHECK_ENABLE = 1;

    private static final int HDR_DETECT_INTERVAL = 300;

    private ICameraOps mCameraOps = null;
    private ImageCallbackManager mImageCallbackManager;
    private Handler mPreviewImageHandler;
    private TotalCaptureResult mMeta = null;
    private boolean mIsRunDetector = false;
    private boolean mIsHDRDetected;
    /**
     * Array from the last positive evaluation. Element 0 above zero means HDR was detected; the
     * remaining elements are the bracket values.
     */
    private int[] mCaptureCnt;
    private long mLastCheckTime = 0;
    private boolean mIsReady = false;
    private final Object mLock = new Object();

    public HdrDetection(ICameraOps cameraOps, Handler previewImageHandler, ImageCallbackManager imageCallbackManager) {
        mCameraOps = cameraOps;
        mPreviewImageHandler = previewImageHandler;
        mImageCallbackManager = imageCallbackManager;
    }

    public boolean isHDRDetected() {
        return mIsHDRDetected;
    }

    /**
     * Joins the elements after the first with a trailing comma. For example, {2, -2, 2} gives
     * "-2,2,". With no stored array it returns "0", and a one-element array gives an empty string.
     */
    public String getBracketValue() {
        if (mCaptureCnt == null) {
            return String.valueOf(0);
        }

        String str = "";
        int size = mCaptureCnt.length;
        if (size > 0) {
            for (int i = 1; i < size; i++) {
                str += mCaptureCnt[i] + ",";
            }
        }
        CamLog.d("CameraApp", "getBracketValue str : " + str);
        return str;
    }

    /**
     * Acts only after a detection run has completed. It cancels any pending run and zeroes the
     * last check time, so the next detectHdr call is not throttled.
     */
    public void reset() {
        synchronized (mLock) {
            if (!mIsRunDetector) {
                return;
            }
            CamLog.d("CameraApp", "reset");
            if (mPreviewImageHandler != null) {
                mPreviewImageHandler.removeCallbacks(mHdrRunnable);
            }
            mLastCheckTime = 0;
            mIsHDRDetected = false;
            mIsRunDetector = false;
        }
    }

    /**
     * A repeated value is ignored; any change also resets the detector. reset's nested lock is
     * reentrant on the same thread.
     */
    public void setReady(boolean ready) {
        synchronized (mLock) {
            if (mIsReady == ready) {
                return;
            }
            mIsReady = ready;
            reset();
        }
    }

    public boolean isReady() {
        return mIsReady;
    }

    public void detectHdr(TotalCaptureResult meta) {
        // Throttle: for example, a call 120 ms after the previous accepted one is skipped when the
        // interval is 300 ms.
        if ((SystemClock.uptimeMillis() - mLastCheckTime) < HDR_DETECT_INTERVAL) {
            return;
        }

        mLastCheckTime = SystemClock.uptimeMillis();
        mMeta = meta;

        if (mPreviewImageHandler != null) {
            // Removing before posting keeps at most one pending run, which uses the newest
            // metadata.
            mPreviewImageHandler.removeCallbacks(mHdrRunnable);
            if (mPreviewImageHandler != null) {
                mPreviewImageHandler.postDelayed(mHdrRunnable, 0);
            }
        }
    }

    Runnable mHdrRunnable = new Runnable() {
        @Override
        public void run() {
            updateHdrDetect();
        }
    };

    public void updateHdrDetect() {
        synchronized (mLock) {

            if (!mIsReady) {
                return;
            }
            try {
                int preResult = mCameraOps.checkHdrPreCondition(mMeta);
                // CHECK_FORCED_FALSE clears detection, while CHECK_NOT_UPDATE keeps the previous
                // result. Both return before mIsRunDetector is set.
                if (CHECK_FORCED_FALSE == preResult) {
                    mIsHDRDetected = false;
                    return;
                } else if (CHECK_NOT_UPDATE == preResult) {
                    return;
                }

                boolean preHDRDetected = mIsHDRDetected;
                // The preview image is locked while it is evaluated and unlocked afterwards even
                // if evaluation throws, since that exception is caught inside.
                mImageCallbackManager.setPreviewImageLock(true);
                int[] captureCnt = null;
                try {
                    captureCnt = mCameraOps.evalueHDRChecker(mImageCallbackManager.getPreviewImage());
                } catch (Exception e) {
                    e.printStackTrace();
                    captureCnt = null;
                }
                mImageCallbackManager.setPreviewImageLock(false);

                mIsHDRDetected = captureCnt != null && captureCnt[0] > 0;

                if (preHDRDetected != mIsHDRDetected) {
                    CamLog.d("CameraApp", "isHDRDetected : " + mIsHDRDetected);
                }
                if (mIsHDRDetected) {
                    mCaptureCnt = captureCnt;
                } else {
                    mCaptureCnt = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a full evaluation or a caught exception; this is what lets reset
            // act.
            mIsRunDetector = true;
        }
    }
}
