/*
 * Wraps a face-sticker SDK in the camera's sticker-solution lifecycle. setDrawingInformation
 * supplies sizes and orientation, init starts the SDK, and each camera frame goes to process while
 * each GL frame goes to onDrawFrame. SDK callbacks come back through mStickerInfoListener,
 * onRecordingListener and GetCaptureResult, which forward numeric info codes or
 * ContentsInformation to the listeners inherited from SolutionBase. mStateManager gates nearly
 * every call. mWaitRenderCount links the load-progress callback to the render loop. The duration
 * field and mLastVideoContent carry a recording from start to the later stopRecording call.
 */
package com.lge.camera.app.shotMode.sticker.solutions.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.Image;
import android.opengl.GLSurfaceView;

import com.arcsoft.stickerlibrary.api.StickerCaptureCallback;
import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.solutions.ContentsInformation;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.shotMode.sticker.solutions.StickerDrawingInformation;
import com.lge.camera.app.shotMode.sticker.solutions.StickerSolutionMgr;
import com.lge.camera.util.CamLog;
import com.alraro.argearsdk.ValleTo;
import com.alraro.lge.IStickerSolution;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sticker solution backed by ValleTo. It forwards camera frames and render calls to the SDK, turns
 * SDK callbacks into info messages for StickerSolutionMgr, and builds JPEG or video
 * ContentsInformation from capture and recording results. Every SDK call other than setup is made
 * only while mStateManager reports the inited state.
 */
public class AlraroSolution extends SolutionBase implements StickerCaptureCallback, IStickerSolution.StickerCaptureCallback, IStickerSolution.StickerRecordingListener {
    private static final String TAG = "AlraroSolution";

    /**
     * Success value returned by the SDK's stopRecording; any other value makes stopRecordingInner
     * discard the result.
     */
    static final int ERR_NONE = 0;

    /**
     * Static, so the most recently constructed instance sets it for all instances. It ends with a
     * separator, so bundle names can be appended directly.
     */
    public static String mBundlePath;

    /**
     * Last file size the SDK reported through message 13, already divided by 1024. It is reset to
     * 0 on each startRecording.
     */
    private long videoFileSize;

    /**
     * Sixteen values passed as a whole to setBeautyAllValues right after each SDK init.
     */
    public static final float[] BEAUTY_INIT_VALUE = {10, 20, 15, -15, 5, -10, 0, 35, 30, -35, 0, 0, 0, 50, 0, 0};

    /**
     * Used with the soften level below as the default beauty values when setSticker clears the
     * template.
     */
    public static final int BEAUTY_WITHOUT_STICKER_BRIGHTEN_LEVEL = 30; // white
    public static final int BEAUTY_WITHOUT_STICKER_SOFTEN_LEVEL = 65;   // smooth

    /**
     * Values of the what argument that the SDK passes to mStickerInfoListener.
     */
    class StickerMessage {
        /**<  Process 가 되었을 경우에 전달되는 메세지, data 값은 Integer 형으로 현재 진행 속도를 100분율로 전달한다. */
        static final int MSG_PROCESS_CHANGED = 0;
        static final int MSG_FACE_COUNT_CHANGED = 1;
        static final int MSG_MOUSE_OPEN_CHANGED = 2;
        static final int MSG_EYE_BLINK_CHANGED = 3;
        static final int MSG_HEAD_NOD_CHANGED = 5;
        static final int MSG_HEAD_SHAKE_CHANGED = 6;
        static final int MSG_EYE_BROW_RAISE_CHANGED = 7;
    }

    private Context mContext = null;

    private ValleTo mStickerApi = null;
    private String mLastVideoDir = null;
    private String mLastVideoName = null;

    private Bitmap mSignatureBitmap = null;

    private boolean mInitWithVideoSize = false;

    /**
     * Result saved by stopRecordingInner when recording ends internally. stopRecording hands it
     * out later, at most once.
     */
    private ContentsInformation mLastVideoContent = null;

    /**
     * Frame counter for sticker loading. -1 means idle and 0 means loading hit 100%. onDrawFrame
     * counts up from 0 and finishes the load on the second rendered frame.
     */
    private int mWaitRenderCount = -1;

    /**
     * Lock shared between the GL-thread stop task and the thread waiting in stopRecording. Each
     * successful init replaces it.
     */
    private Object mMonitorStopRecording = null;

    /**
     * Runs on whatever thread the SDK calls it from. It translates SDK messages into info codes
     * tagged with this solution's index.
     */
    private IStickerSolution.StickerInfoListener mStickerInfoListener = new IStickerSolution.StickerInfoListener() {
        @Override
        public void OnInfoListener(int what, Object data) {
            CamLog.d(TAG, "msg : " + what);
            switch (what) {
                case StickerMessage.MSG_PROCESS_CHANGED:
                    int percent = (int) data;
                    CamLog.d(TAG, "percent : " + percent);
                    // A 0% report means a new template started loading: the load flag is cleared
                    // and the render counter is parked at idle.
                    if (percent == 0) {
                        mInfoListener.onInfoListener(102, data, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
                        mStateManager.setStickerLoadState(false);
                        mWaitRenderCount = -1;
                    } else if (100 == percent) {
                        int count = 0;
                        IStickerSolution.FaceResult result = mStickerApi.getFaceResult();
                        if (result != null) {
                            count = result.getFaceCount();
                        }
                        mInfoListener.onInfoListener(103, count, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
                        mInfoListener.onInfoListener(102, data, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
                        mWaitRenderCount = 0;
                    }
                    return;
                case StickerMessage.MSG_FACE_COUNT_CHANGED:
                    mInfoListener.onInfoListener(100, data, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
                    return;
                // The five action messages below fall through the switch to the action-index
                // lookup. Unknown messages return without any report.
                case StickerMessage.MSG_MOUSE_OPEN_CHANGED:
                    break;
                case StickerMessage.MSG_EYE_BLINK_CHANGED:
                    break;
                case StickerMessage.MSG_HEAD_NOD_CHANGED:
                    break;
                case StickerMessage.MSG_HEAD_SHAKE_CHANGED:
                    break;
                case StickerMessage.MSG_EYE_BROW_RAISE_CHANGED:
                    break;
                default:
                    return;
            }
            // Code 101 is sent only when the loaded template uses the action, so a blink event on
            // a template without blinking produces nothing.
            int index = getActionInfo(what);
            if (index != -1) {
                mInfoListener.onInfoListener(101, index, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
            }
        }
    };

    /**
     * Maps an action message to the slot of that action in mActionStringList: mouth 0, blink 1,
     * eyebrow 2, nod 3, shake 4. It returns -1 when there is no SDK, no action list, or the
     * template does not use that action.
     */
    private int getActionInfo(int what) {
        if (mStickerApi == null) {
            return -1;
        }
        IStickerSolution.StickerAction action = mStickerApi.getActionList();
        if (action == null) {
            return -1;
        }
        switch (what) {
            case StickerMessage.MSG_MOUSE_OPEN_CHANGED:
                if (action.mMouthOpen == 1) {
                    return 0;
                }
                return -1;
            case StickerMessage.MSG_EYE_BLINK_CHANGED:
                if (action.mEyeBlink == 1) {
                    return 1;
                }
                return -1;
            case StickerMessage.MSG_HEAD_NOD_CHANGED:
                if (action.mHeadNod == 1) {
                    return 3;
                }
                return -1;
            case StickerMessage.MSG_HEAD_SHAKE_CHANGED:
                if (action.mHeadShake == 1) {
                    return 4;
                }
                return -1;
            case StickerMessage.MSG_EYE_BROW_RAISE_CHANGED:
                if (action.mEyebrowRaise == 1) {
                    return 2;
                }
                return -1;
            default:
                return -1;
        }
    }

    public AlraroSolution(Context context) {
        mContext = context;
        // With a files dir of /data/x/files this gives /data/x/files/bundle/.
        mBundlePath = mContext.getFilesDir() + "/bundle" + File.separator;
        CamLog.d(TAG, "");
    }

    @Override
    public void init() {
        CamLog.d(TAG, "");

        // First call only: gets the SDK singleton so that calls such as setSoundState and
        // getActionList work before the state is inited.
        if (mStickerApi == null) {
            mStickerApi = ValleTo.getInstance();
            mStickerApi.enableLog(CamLog.getLogOn());

            mStateManager.setState(2);
        }

        // If sizes or orientation changed since the last init, the SDK is torn down so it can
        // start again with the new drawing information. This expects mStickerDI to have been set
        // by setDrawingInformation.
        if (mStickerDI.isInfoChanged()) {
            unInit();
        }

        // Returns when the state manager rules out init, for example when the SDK is already
        // inited with unchanged information.
        if (mStateManager.isCanInit() == false) {
            return;
        }
        CamLog.d(TAG, "in");

        // A new lock per init, so a waiter from an earlier session cannot share it with the new
        // one.
        mMonitorStopRecording = new Object();

        CamLog.e(TAG, "init = " + mStickerDI.toString());

        // If the drawing information is invalid, the state is left as it was and the SDK is not
        // started, so later process and render calls do nothing.
        if (mStickerDI.isValid()) {
            mStickerDI.setIsInfoChangedFalse();

            mStickerApi = ValleTo.getInstance();
            mStickerApi.enableLog(CamLog.getLogOn());
            if (mInitWithVideoSize) {
                mStickerApi.init(mContext, mStickerDI.getPreviewWidth(), mStickerDI.getPreviewHeight(), mStickerDI.isFrontCamera(),
                        mDisplayOrientation, mStickerDI.getOrientation(), mBundlePath, mStickerInfoListener);
            } else {
                mStickerApi.init(mContext, mStickerDI.getPreviewWidth(), mStickerDI.getPreviewHeight(), mStickerDI.isFrontCamera(),
                        mDisplayOrientation, mStickerDI.getOrientation(), mBundlePath, mStickerInfoListener);
            }
            mStickerApi.setBeautyAllValues(BEAUTY_INIT_VALUE);

            mStateManager.setState(4);
        }
        CamLog.d(TAG, "out");
    }

    @Override
    public void unInit() {
        CamLog.d(TAG, "");

        if (mStateManager.isInited() == false) {
            return;
        }

        CamLog.e(TAG, "uninit = ");

        // A running or paused recording is finished first, so its result is kept in
        // mLastVideoContent before the SDK is released.
        if (mStateManager.isNowRecording() == true || mStateManager.isPauseRecording() == true) {
            stopRecordingInner();
        }

        mStickerApi.uninit();

        mStateManager.setState(3);

        clearActionStringList();
    }

    @Override
    public void setDrawingInformation(int[] previewSize, int[] videoSize, int displayOrientation, int orientation) {
        if (mStickerDI == null) {
            mStickerDI = new StickerDrawingInformation(previewSize, videoSize, displayOrientation, orientation);
        } else {
            mStickerDI.setData(previewSize, videoSize, displayOrientation, orientation);
        }

        CamLog.e(TAG, "init With video? = " + mInitWithVideoSize);
    }

    @Override
    public void setSticker(ItemSticker data) {
        CamLog.d(TAG, "");

        if (mStateManager.isInited() == false) {
            CamLog.e(TAG, "mStateManager is not STATE_INITED");
            return;
        }

        // Any pending load signal is cancelled. The next 100% progress report restarts the count.
        mWaitRenderCount = -1;
        mStateManager.setStickerLoadState(false);
        // A null sticker means no template: beauty falls back to the fixed soften and brighten
        // levels, and the action prompts are emptied.
        if (data == null) {
            CamLog.d(TAG, "data : " + data);
            mStickerApi.setDefaultBeautyValue(BEAUTY_WITHOUT_STICKER_SOFTEN_LEVEL, BEAUTY_WITHOUT_STICKER_BRIGHTEN_LEVEL);
            mStickerApi.setTemplate(null);
            mStateManager.setStickerDrawing(false);

            clearActionStringList();
            return;
        }

        CamLog.d(TAG, "data.mConfigFile : " + data.mConfigFile);
        mStickerApi.setTemplate(data.mConfigFile);
        mStateManager.setStickerDrawing(true);

        // Rebuilds the prompts from the action list of the template just set.
        setActionStringList();

        return;
    }

    @Override
    public void process(Image frameImage, int index) {
        if (mStateManager.isInited() == true) {
            mStickerApi.startProcess(frameImage, index);
        }
        // Counts camera frames after mWaitReady is armed at 0. On the fifth frame it returns to
        // -1; for example 0 becomes 1, 2, 3, 4, then 5, which resets it to -1. A negative value
        // leaves it untouched.
        if (0 <= mWaitReady) {
            mWaitReady++;
            if (5 <= mWaitReady) {
                mWaitReady = -1;
            }
        }
    }

    @Override
    public void process(byte[] frame, int index) {
        if (mStateManager.isInited() == true) {
            mStickerApi.startProcess(frame, index);
        }
    }

    @Override
    public int getType() {
        CamLog.d(TAG, "");

        return 1;
    }

    @Override
    public boolean isInited() {
        return mStateManager.isInited();
    }

    @Override
    public boolean isStickerDrawing() {
        CamLog.d(TAG, "");

        return mStateManager.isStickerDrawing();
    }

    @Override
    public void takePicture(int width, int height, boolean needFlip, Bitmap signature) {
        // View size, flip flag and signature are stored before capture because the SDK returns the
        // pixels later through GetCaptureResult, which reads them there.
        mViewWidth = width;
        mViewHeight = height;
        mNeedFlip = needFlip;
        mSignatureBitmap = signature;

        if (mStateManager.isInited() == true) {
            CamLog.d(TAG, "takePicture = ");
            mStickerApi.capture(this);
        }
    }

    @Override
    public void startRecording(String videoDir, String videoName, long fileSizeLimit, long durationLimit) {
        if (mStateManager.isInited() == false) {
            return;
        }

        // Only a live recording blocks a new start. A paused one does not.
        if (mStateManager.isNowRecording() == true) {
            return;
        }
        // A stale result is dropped so stopRecording cannot return an earlier clip.
        mLastVideoContent = null;

        mStateManager.setRecordingStarted();

        mLastVideoDir = videoDir;
        mLastVideoName = videoName;
        // The output path is built by plain concatenation, so videoDir must end with a separator;
        // for example dir /sdcard/DCIM/ and name v1 give /sdcard/DCIM/v1.mp4.
        videoFileSize = 0;
        CamLog.d(TAG, "startRecording = orientaion = " + mPhoneOrientationDegree);

        mViewHeight = mStickerDI.getPreviewHeight();
        mViewWidth = mStickerDI.getPreviewWidth();

        int result = 0;
        // Holds the start time in milliseconds until the stop code replaces it with the elapsed
        // time.
        duration = System.currentTimeMillis();
        // A limit of -1 means no duration cap, so setMaxDuration is skipped.
        if (durationLimit != -1) {
            CamLog.d(TAG, "setDuration limit = " + durationLimit);
            mStickerApi.setMaxDuration(durationLimit);
        } else {
            CamLog.d(TAG, "setDuration limit = " + durationLimit + " so no limit duration");
        }
        // A size limit of 0 means no caller limit. The SDK then gets the fixed value 4294967295
        // (2^32 − 1) instead.
        if (fileSizeLimit != 0) {
            mStickerApi.setMaxFileSize(fileSizeLimit);
            CamLog.d(TAG, "maxFileSize with = " + fileSizeLimit);
            result = mStickerApi.startRecording(mLastVideoDir + mLastVideoName + ".mp4", this, mPhoneOrientationDegree, mViewWidth, mViewHeight);
        } else {
            mStickerApi.setMaxFileSize(4294967295L);
            CamLog.d(TAG, "maxFileSize full with = 4294967295");
            result = mStickerApi.startRecording(mLastVideoDir + mLastVideoName + ".mp4", this, mPhoneOrientationDegree, mViewWidth, mViewHeight);
        }

        // The state was already marked as started, so a failed start is unwound through
        // stopRecordingInner. That call leaves mLastVideoContent null because the file does not
        // exist or the stop fails.
        if (result != 0) {
            CamLog.e(TAG, "result : " + result);
            stopRecordingInner();
        }
    }

    /**
     * Stops on the calling thread without waiting on the GL thread. The outcome goes to
     * mLastVideoContent rather than being returned; unInit and a failed start use it.
     */
    private void stopRecordingInner() {
        CamLog.e(TAG, "stopRecordingInner");

        if (mStateManager.isInited() == false ||
                (mStateManager.isNowRecording() == false && mStateManager.isPauseRecording() == false)) {
            return;
        }

        // Marked finished before the SDK call, so a second stop sees no recording and returns at
        // once.
        mStateManager.setRecordingFinished();

        int result = mStickerApi.stopRecording();
        File videoFile = new File(mLastVideoDir + mLastVideoName + ".mp4");
        if (result != ERR_NONE || !videoFile.exists()) {
            mLastVideoContent = null;
            return;
        }
        // Start 10,000 ms and stop 15,000 ms give a stored duration of 5,000 ms.
        duration = System.currentTimeMillis() - duration;
        mLastVideoContent = new ContentsInformation(mLastVideoDir, mLastVideoName, ".mp4", videoFileSize, mViewWidth, mViewHeight, duration);
    }

    /**
     * Shared by startRecording, stopRecordingInner and stopRecording, so only one recording is
     * timed at a time.
     */
    private long duration = 0;

    @Override
    public ContentsInformation stopRecording(GLSurfaceView view) {
        // With no recording in progress, this returns the result saved by an internal stop, or an
        // empty ContentsInformation.
        if (mStateManager.isInited() == false ||
                (mStateManager.isNowRecording() == false && mStateManager.isPauseRecording() == false)) {
            if (mLastVideoContent != null) {
                ContentsInformation information = mLastVideoContent.clone();
                CamLog.d(TAG, "saved file : " + information.toString());
                // hand out the stored result only once
                mLastVideoContent = null;
                return information;
            }

            return new ContentsInformation();
        }

        mStateManager.setRecordingFinished();

        // With a view, the SDK stop runs as a queued task on the GL thread. This thread then waits
        // for its notify.
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (mMonitorStopRecording) {
                        mStickerApi.stopRecording();
                        mMonitorStopRecording.notifyAll();
                    }
                }
            });

            // If the task has not run within 500 ms, or the wait is interrupted, execution carries
            // on and the file check below decides the result.
            synchronized (mMonitorStopRecording) {
                try {
                    CamLog.i(TAG, "wait start");
                    mMonitorStopRecording.wait(500);
                    CamLog.i(TAG, "wait end");
                } catch (InterruptedException e) {
                    CamLog.d(TAG, "Interrupted wait 500 millis end");
                }
            }
        } else {
            // Without a view, the stop runs on the calling thread and the SDK's return value is
            // ignored.
            mStickerApi.stopRecording();
        }

        // Without a content callback, an empty result is returned even if the file was written.
        if (mContentsTakenCallback == null) {
            return new ContentsInformation();
        }

        ContentsInformation information = null;
        File videoFile = new File(mLastVideoDir + mLastVideoName + ".mp4");
        if (videoFile.exists()) {
            // Success here depends only on the file existing, unlike stopRecordingInner, which
            // also checks the SDK's return code.
            duration = System.currentTimeMillis() - duration;
            information = new ContentsInformation(mLastVideoDir, mLastVideoName, ".mp4", videoFileSize, mViewWidth, mViewHeight, duration);
        } else {
            information = new ContentsInformation();
        }
        CamLog.d(TAG, "saved file : " + information.toString());
        return information;
    }

    @Override
    public void resumeRecording() {
        if (mStateManager.isInited() == true
                && mStateManager.isPauseRecording() == true) {
            // The state is updated before the SDK call; the pair of guards makes resume act only
            // when paused and pause only when recording.
            mStateManager.setRecordingPauseResume(101);
            mStickerApi.resumeRecording();
        }
    }

    @Override
    public void pauseRecording() {
        if (mStateManager.isInited() == true
                && mStateManager.isNowRecording() == true) {
            mStateManager.setRecordingPauseResume(102);
            mStickerApi.pauseRecording();
        }
    }

    @Override
    public boolean isRecording() {
        CamLog.d(TAG, "mStateManager.isInited() : " + mStateManager.isInited());
        CamLog.d(TAG, "mStateManager.isNowRecording() : " + mStateManager.isNowRecording());
        CamLog.d(TAG, "mStateManager.isPauseRecording() : " + mStateManager.isPauseRecording());
        return (mStateManager.isInited() == true
                && (mStateManager.isNowRecording() == true
                || mStateManager.isPauseRecording() == true));
    }

    @Override
    public boolean isStickerLoadCompleted() {
        CamLog.d(TAG, "mStateManager.isStickerLoaded() : " + mStateManager.isStickerLoaded());
        return mStateManager.isStickerLoaded();
    }

    @Override
    public void setSoundState(boolean state) {
        // Checks only that the SDK instance exists, not the inited state, so sound can be set
        // after the first init call even if the SDK was never started.
        if (mStickerApi != null) {
            mStickerApi.setSound(state);
        }
    }

    @Override
    public int GetCaptureResult(ByteBuffer pixelBuffer) {
        CamLog.e(TAG, "GetCaptureResult = ");
        if (pixelBuffer == null || mContentsTakenCallback == null) {
            return 0;
        }

        // Width and height are swapped from the preview size because the buffer is read in
        // portrait layout; a 1920×1080 preview gives a 1080 wide, 1920 tall bitmap. The buffer
        // must hold width × height × 4 bytes for ARGB_8888.
        int width = mStickerDI.getPreviewHeight();
        int height = mStickerDI.getPreviewWidth();
        CamLog.i(TAG, " width : " + width + " / height " + height);

        // A zero dimension would make createBitmap throw, so the capture is dropped without a
        // callback.
        if (width == 0 || height == 0) {
            CamLog.e(TAG, "GetCaptureResult = error!!!");
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // With a signature, the frame is drawn onto the result canvas first and the transformed
        // signature is drawn on top at a corner offset.
        if (mSignatureBitmap != null) {
            try {
                Canvas canvas = new Canvas(bitmap);
                Matrix pIImageMatrix = getSignatureMatrix(mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight());

                Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Rotates, mirrors and scales the signature from view size to the capture bitmap's
                // size.
                Bitmap tempPIBitmap = Bitmap.createBitmap(mSignatureBitmap, 0, 0, mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight(), pIImageMatrix, false);

                // Reads the buffer from its current position, so the SDK must hand it over
                // positioned at the first pixel.
                imageBitmap.copyPixelsFromBuffer(pixelBuffer);
                canvas.drawBitmap(imageBitmap, 0, 0, null);

                int[] dst = getSignatureDestRect(tempPIBitmap.getWidth(), tempPIBitmap.getHeight());
                canvas.drawBitmap(tempPIBitmap, dst[0], dst[1], null);

                imageBitmap.recycle();
                tempPIBitmap.recycle();

                // The signature is recycled and cleared, so it is stamped on one capture only; the
                // next takePicture must supply it again.
                mSignatureBitmap.recycle();
                mSignatureBitmap = null;
                CamLog.i(TAG, "compose signature end");
            } catch (Exception e) {
                e.printStackTrace();
                CamLog.e(TAG, "ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        } else {
            // Without a signature, the pixels go straight into the result bitmap. A copy failure
            // ends the capture with no callback.
            try {
                bitmap.copyPixelsFromBuffer(pixelBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        // The orientation matrix swaps width and height on its ±90° turn, so a 1080×1920 buffer
        // becomes a 1920×1080 JPEG.
        Bitmap matrixBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, calculateMatrix(), false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the least compression. The compressed bytes and the rotated size are
        // then wrapped with the JPEG orientation for the callback.
        matrixBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] captureData = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ContentsInformation data = new ContentsInformation(captureData, matrixBitmap.getWidth(), matrixBitmap.getHeight(), getJpegOrientation());
        bitmap.recycle();
        bitmap = null;
        matrixBitmap.recycle();
        matrixBitmap = null;
        // The callback runs on the SDK's thread after the bitmaps are recycled. The return value
        // is 0 on every path.
        mContentsTakenCallback.onContentTaken(data);
        return 0;
    }

    @Override
    protected void setActionStringList() {
        // Clearing first means that any early return leaves all prompts empty.
        clearActionStringList();

        if (mStickerApi == null || mStateManager.isInited() == false) {
            return;
        }
        IStickerSolution.StickerAction action = mStickerApi.getActionList();
        CamLog.d(TAG, "setActionStringList : " + action);
        if (action == null) {
            return;
        }

        // Slots match the indices from getActionInfo, so the index in an info 101 report selects
        // the prompt text here; unused actions get null.
        mActionStringList[1] = action.mEyeBlink == 1 ? mContext.getString(R.string.sticker_blink_eyes) : null;
        mActionStringList[2] = action.mEyebrowRaise == 1 ? mContext.getString(R.string.sticker_raise_eyebrows) : null;
        mActionStringList[3] = action.mHeadNod == 1 ? mContext.getString(R.string.sticker_nod_head) : null;
        mActionStringList[4] = action.mHeadShake == 1 ? mContext.getString(R.string.sticker_turn_head_left_and_right) : null;
        mActionStringList[0] = action.mMouthOpen == 1 ? mContext.getString(R.string.sticker_open_your_mouth) : null;

        return;
    }

    @Override
    public void onDrawFrame() {
        if (mStateManager.isInited() == true) {
            mStickerApi.startRender();
        }

        // Rendering continues every frame, but the load countdown runs only while the counter is
        // not negative.
        if (mWaitRenderCount < 0) {
            return;
        }

        mWaitRenderCount++;
        // For example, after 100% progress sets 0, the first frame makes 1 and the second makes 2,
        // which sends code 104 and marks the sticker loaded. When no sticker is drawing, the first
        // frame completes the load at once.
        if (mWaitRenderCount == 2 || !isStickerDrawing()) {
            mStateManager.setStickerLoadState(true);
            mInfoListener.onInfoListener(104, null, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
            mWaitRenderCount = -1;
        }
    }

    @Override
    public void onRecordingListener(int msg, Object value) {
        CamLog.d(TAG, "onRecordingListener msg = " + msg + " value = " + value);
        switch (msg) {
            // Reaching the duration cap pauses rather than stops, and it notifies the content
            // callback with a ContentsInformation built from true.
            case 10:
                long duration = (long) value;
                CamLog.d(TAG, "RECORDER_INFO__MAX_DURATION_REACHED = " + (duration / 1000 / 1000));
                pauseRecording();
                if (mContentsTakenCallback != null) {
                    mContentsTakenCallback.onContentTaken(new ContentsInformation(true));
                }
                break;
            case 11:
                long currentDuration = (long) value;
                CamLog.d(TAG, "RECORDER_INFO_CURRENT_DURATION = " + (currentDuration / 1000 / 1000));
                break;
            // Reaching the size cap only raises info code 106 here; no pause or stop happens.
            case 12:
                long fileSize = (long) value;
                CamLog.d(TAG, "RECORDER_INFO_MAX_FILESIZE_REACHED= " + (fileSize / 1024));
                mInfoListener.onInfoListener(106, null, StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER);
                break;
            case 13:
                // A report of 5,242,880 is stored as 5,120, the size value later put into
                // ContentsInformation.
                videoFileSize = (long) value / 1024;
                CamLog.d(TAG, "RECORDER_INFO_CURRENT_FILESIZE = " + videoFileSize);
                break;
            default:
                break;
        }
    }

    @Override
    public int isNeedFaceGuideUI() {
        // Defaults to 1 when the SDK is missing, not inited, or has no action list; otherwise the
        // template's face flag decides.
        int need = 1;
        if (mStickerApi != null && mStateManager.isInited() == true) {
            IStickerSolution.StickerAction action = mStickerApi.getActionList();
            if (action != null) {
                need = action.mFace;
            }
        }
        CamLog.d(TAG, ": " + need);
        return need;
    }

    @Override
    public int isSoundSticker() {
        // Defaults to 0, meaning no sound, when the template's action list is unavailable;
        // otherwise the template's BGM flag is returned.
        int need = 0;
        if (mStickerApi != null && mStateManager.isInited() == true) {
            IStickerSolution.StickerAction action = mStickerApi.getActionList();
            if (action != null) {
                need = action.mBGM;
            }
        }
        CamLog.d(TAG, ": " + need);
        return need;
    }

    @Override
    protected Matrix getSignatureMatrix(int w, int h) {
        Matrix m = new Matrix();

        int degree = mPhoneOrientationDegree;
        // Front camera without flip mirrors vertically about the origin; front with flip adds 180°
        // to the rotation instead; rear mirrors vertically about the signature's center.
        if (mStickerDI.isFrontCamera()) {
            if (!mNeedFlip) {
                m.preScale(1, -1);
            } else {
                degree += 180;
            }
        } else {
            m.preScale(1, -1, w / 2, h / 2);
        }

        m.postRotate(degree, w / 2, w / 2);
        // Scales from view size to capture size: a 1920×1080 preview with a 1080×1920 view gives
        // factors 1080/1080 and 1920/1920, so 1 and 1.
        m.postScale((float) mStickerDI.getPreviewHeight() / (float) mViewWidth, (float) mStickerDI.getPreviewWidth() / (float) mViewHeight);

        return m;
    }

    @Override
    protected int[] getSignatureDestRect(int w, int h) {
        int width = mStickerDI.getPreviewWidth();
        int height = mStickerDI.getPreviewHeight();
        int[] dst = new int[2];

        // Picks which corner of the portrait capture bitmap receives the signature, based on phone
        // orientation and front-camera flip. The bitmap is preview-height wide and preview-width
        // tall.
        if (mStickerDI.isFrontCamera() && mNeedFlip) {
            if (mPhoneOrientationDegree == 0) {
                dst[0] = 0;
                dst[1] = 0;
            } else if (mPhoneOrientationDegree == 90) {
                // height − w puts the signature's right edge on the bitmap's right edge; with a
                // 1080 wide bitmap and a 300 wide signature, x is 780.
                dst[0] = height - w;
                dst[1] = 0;
            } else if (mPhoneOrientationDegree == 270) {
                dst[0] = 0;
                dst[1] = width - h;
            } else {
                dst[0] = height - w;
                dst[1] = width - h;
            }
        } else {
            if (mPhoneOrientationDegree == 0) {
                dst[0] = height - w;
                dst[1] = 0;
            } else if (mPhoneOrientationDegree == 90) {
                dst[0] = height - w;
                dst[1] = width - h;
            } else if (mPhoneOrientationDegree == 270) {
                dst[0] = 0;
                dst[1] = 0;
            } else {
                dst[0] = 0;
                dst[1] = width - h;
            }
        }

        return dst;
    }


    @Override
    protected Matrix calculateMatrix() {
        Matrix m = new Matrix();

        // Every branch rotates by ±90° about the portrait bitmap's center, so the output swaps
        // width and height.
        if (mStickerDI.isFrontCamera()) {
            if (!mNeedFlip) {
                m.preScale(1, -1);
                // Front camera without flip mirrors vertically and then turns +90° when the phone
                // is at 0° or 180°, and −90° at any other angle.
                if (mPhoneOrientationDegree == 0 || mPhoneOrientationDegree == 180) {
                    m.postRotate(90, mStickerDI.getPreviewHeight() / 2, mStickerDI.getPreviewWidth() / 2);
                } else {
                    m.postRotate(-90, mStickerDI.getPreviewHeight() / 2, mStickerDI.getPreviewWidth() / 2);
                }
            } else {
                m.postRotate(-90, mStickerDI.getPreviewHeight() / 2, mStickerDI.getPreviewWidth() / 2);
            }
        } else {
            // The rear camera mirrors about the center and then turns −90°, like the front camera
            // with flip but with the mirror added.
            m.preScale(1, -1, mStickerDI.getPreviewHeight() / 2, mStickerDI.getPreviewWidth() / 2);
            m.postRotate(-90, mStickerDI.getPreviewHeight() / 2, mStickerDI.getPreviewWidth() / 2);
        }

        return m;
    }
}
