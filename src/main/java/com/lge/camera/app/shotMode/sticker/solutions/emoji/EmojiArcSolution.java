/*
 * Adapts an animal-avatar face-tracking library to the sticker solution framework, keeping
 * lifecycle and recording state in mStateManager. init builds the library from the preview size,
 * camera facing, display orientation and two data files under the app's files directory. Camera
 * frames go to the library through process() and are rendered in onDrawFrame. Template-loading
 * progress arrives on mEmojiInfoListener, after which onDrawFrame counts frames before it reports
 * the sticker as loaded. takePicture starts a capture whose pixels come back to GetCaptureResult
 * to be composed, rotated, JPEG-encoded and handed to mContentsTakenCallback, while the recording
 * calls drive an MP4 recorder whose events arrive on mRecordingListener.
 */
package com.lge.camera.app.shotMode.sticker.solutions.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.Image;
import android.opengl.GLSurfaceView;

import com.arcsoft.libanimalavatarapi.api.AnimalAvatarApi;
import com.arcsoft.libanimalavatarapi.api.CaptureCallback;
import com.arcsoft.libanimalavatarapi.api.RecordingListener;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.solutions.ContentsInformation;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.shotMode.sticker.solutions.StickerDrawingInformation;
import com.lge.camera.app.shotMode.sticker.solutions.StickerSolutionMgr;
import com.lge.camera.util.CamLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implements CaptureCallback so that capture(this) in takePicture delivers the captured frame
 * buffer to GetCaptureResult.
 */
public class EmojiArcSolution extends SolutionBase implements CaptureCallback {
    private static final String TAG = "EmojiArcSolution";
    private AnimalAvatarApi mAnimalAvatarApi;
    private String mConfigFilePath;
    private Context mContext;
    private ContentsInformation mLastVideoContent;
    private String mLastVideoDir;
    private String mLastVideoName;
    /**
     * Lock and wait/notify target for stopRecording's wait on the GL thread; it is created anew on
     * each init pass the state manager allows and is null before the first such pass.
     */
    private Object MonitorStopRecording = null;
    /**
     * Set by takePicture and consumed once by GetCaptureResult, which recycles it and clears the
     * field after composing it into the picture.
     */
    private Bitmap mSignatureBitmap;
    private String mTrackDataPath;
    /**
     * -1 means the load countdown is idle; it is set to 0 when template loading reaches 100
     * percent, and onDrawFrame counts rendered frames up from there.
     */
    private int mWaitRenderCount = -1;
    /**
     * Latest file size reported by the recorder, stored as the reported value divided by 1024; it
     * is reset to 0 at each recording start.
     */
    private long mVideoFileSize;

    /**
     * Recorder event callback; the msg codes are matched as numbers, and only the log text labels
     * them.
     */
    private final RecordingListener mRecordingListener = new RecordingListener() {
        public void onRecordingListener(int msg, Object value) {
            CamLog.d(TAG, "onRecordingListener msg = " + msg + " value = " + value);
            switch (msg) {
                case 257:
                    CamLog.d(TAG, "RECORDER_INFO__MAX_DURATION_REACHED = " + (((Long) value).longValue() / 1000) / 1000);
                    // At the duration limit the clip is paused rather than stopped, and a
                    // ContentsInformation built with true goes to the callback; stopRecording
                    // later still treats the paused state as an active recording.
                    pauseRecording();
                    if (EmojiArcSolution.this.mContentsTakenCallback != null) {
                        EmojiArcSolution.this.mContentsTakenCallback.onContentTaken(new ContentsInformation(true));
                        return;
                    }
                    return;
                case 258:
                    CamLog.d(TAG, "RECORDER_INFO_CURRENT_DURATION = " + (((Long) value).longValue() / 1000) / 1000);
                    return;
                case 259:
                    CamLog.d(TAG, "RECORDER_INFO_MAX_FILESIZE_REACHED= " + (((Long) value).longValue() / 1024));
                    // The size limit is only forwarded to the framework listener with code 106; no
                    // recorder call is made here.
                    EmojiArcSolution.this.mInfoListener.onInfoListener(106, null,
                            StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                    return;
                case 260:
                    long size = ((Long) value).longValue() / 1024;
                    CamLog.d(TAG, "RECORDER_INFO_CURRENT_FILESIZE = " + size);
                    // Kept so that both stop paths can put the last known size into the
                    // ContentsInformation they build.
                    EmojiArcSolution.this.mVideoFileSize = size;
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Holds the start time in milliseconds while recording and is overwritten with the elapsed
     * time at stop; e.g. a start at 10000 and a stop at 25000 leave 15000.
     */
    private long duration = 0;

    /**
     * Library info callback; events are only relayed to mInfoListener, tagged with the arc emoji
     * solution index.
     */
    private com.arcsoft.libanimalavatarapi.api.InfoListener mEmojiInfoListener = new com.arcsoft.libanimalavatarapi.api.InfoListener() {

        public void OnInfoListener(int msg, Object value) {
            CamLog.d(TAG, "msg : " + msg);
            switch (msg) {
                // face count changed
                case 17:
                    CamLog.d(TAG, "MSG_FACE_COUNT_CHANGED = " + value);
                    EmojiArcSolution.this.mInfoListener.onInfoListener(100, value,
                            StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                    return;
                // template loading progress in percent
                case 33:
                    // Progress reports are dropped until the state manager reports inited.
                    if (EmojiArcSolution.this.isInited()) {
                        int percent = ((Integer) value).intValue();
                        CamLog.d(TAG, "percent : " + percent);
                        // Zero percent marks the start of a load: the sticker is flagged not
                        // loaded and the frame countdown is disarmed.
                        if (percent == 0) {
                            EmojiArcSolution.this.mInfoListener.onInfoListener(102, value,
                                    StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                            EmojiArcSolution.this.mStateManager.setStickerLoadState(false);
                            EmojiArcSolution.this.mWaitRenderCount = -1;
                            return;
                        } else if (100 == percent) {
                            // At 100 percent the face count is sent with code 103 before progress
                            // code 102, and setting mWaitRenderCount to 0 makes onDrawFrame report
                            // completion a few frames later instead of at once.
                            int faceCount = EmojiArcSolution.this.mAnimalAvatarApi.getFaceResult();
                            CamLog.d(TAG, "100 at face count = " + faceCount);
                            EmojiArcSolution.this.mInfoListener.onInfoListener(103, Integer.valueOf(faceCount),
                                    StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                            EmojiArcSolution.this.mInfoListener.onInfoListener(102, value,
                                    StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                            EmojiArcSolution.this.mWaitRenderCount = 0;
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only builds the two data file paths under the app's private files directory; the library
     * object is created later, in init.
     */
    public EmojiArcSolution(Context context) {
        this.mContext = context;
        this.mTrackDataPath = this.mContext.getFilesDir() + "/animal_tracking_data/track_data_animal.dat";
        this.mConfigFilePath = this.mContext.getFilesDir() + "/animal_tracking_data/config.txt";
    }

    /**
     * Safe to call repeatedly. The first call creates the library and sets state 2, and changed
     * drawing info triggers unInit so that the state manager permits a fresh init. The library is
     * initialized only when isCanInit holds and the drawing info is valid; result 0 leads to state
     * 4, any other result to state 3.
     */
    public void init() {
        if (this.mAnimalAvatarApi == null) {
            this.mAnimalAvatarApi = new AnimalAvatarApi();
            this.mAnimalAvatarApi.enableLog(CamLog.getLogOn()
            );
            this.mStateManager.setState(2);
        }
        if (this.mStickerDI.isInfoChanged()) {
            unInit();
        }

        if (this.mStateManager.isCanInit()) {
            MonitorStopRecording = new Object();
            CamLog.i(TAG, "init = " + this.mStickerDI.toString());
            CamLog.i(TAG, "init = mTrackDataPath : " + this.mTrackDataPath
                    + " / mConfigFilePath : " + this.mConfigFilePath +
                    " /  mStickerDI.getOrientation() : " + this.mStickerDI.getOrientation());
            if (this.mStickerDI.isValid()) {
                // Cleared before the library init, so later init calls skip the teardown unless
                // setDrawingInformation changes the info again.
                this.mStickerDI.setIsInfoChangedFalse();
                this.mAnimalAvatarApi = new AnimalAvatarApi();
                this.mAnimalAvatarApi.enableLog(CamLog.getLogOn());
                int result = this.mAnimalAvatarApi.init(this.mContext, this.mStickerDI.getPreviewWidth(),
                        this.mStickerDI.getPreviewHeight(), this.mStickerDI.isFrontCamera(), this.mDisplayOrientation,
                        false, this.mTrackDataPath, this.mConfigFilePath, this.mEmojiInfoListener);
                CamLog.i(TAG, "init result : " + result);
                if (result == 0) {
                    this.mStateManager.setState(4);
                } else {
                    this.mStateManager.setState(3);
                }
            }
        }
    }

    /**
     * An active or paused recording is finished first so that the recorder is stopped before the
     * library is released; its result is cached in mLastVideoContent for a later stopRecording
     * call.
     */
    public void unInit() {
        if (this.mStateManager.isInited()) {
            CamLog.i(TAG, "unInit = ");
            if (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording()) {
                stopRecordingInner();
            }
            this.mAnimalAvatarApi.uninit();
            this.mStateManager.setState(3);
            clearActionStringList();
        }
    }

    public void setSoundState(boolean enable) {
    }

    /**
     * Creates the drawing information on the first call and updates it in place afterwards; init
     * consults it through isInfoChanged and isValid.
     */
    public void setDrawingInformation(int[] rotatedPoint, int[] rectFacePoint, int trHeight, int trWeight) {
        if (this.mStickerDI == null) {
            this.mStickerDI = new StickerDrawingInformation(rotatedPoint, rectFacePoint, trHeight, trWeight);
        } else {
            this.mStickerDI.setData(rotatedPoint, rectFacePoint, trHeight, trWeight);
        }
    }

    /**
     * Any template change resets load tracking, so isStickerLoadCompleted returns false until the
     * library reports 100 percent and onDrawFrame has counted its frames. A null item clears the
     * template and the drawing flag instead of loading one.
     */
    public void setSticker(ItemSticker data) {
        if (!this.mStateManager.isInited()) {
            CamLog.i(TAG, "StateManager is not STATE_INITED");
            return;
        }
        this.mWaitRenderCount = -1;
        this.mStateManager.setStickerLoadState(false);
        if (data == null) {
            CamLog.d(TAG, "data : " + data);
            this.mAnimalAvatarApi.setTemplate(null);
            this.mStateManager.setStickerDrawing(false);
            clearActionStringList();
            return;
        }
        CamLog.d(TAG, "data.mConfigFile : " + data.mConfigFile);
        this.mAnimalAvatarApi.setTemplate(data.mConfigFile);
        this.mStateManager.setStickerDrawing(true);
        setActionStringList();
    }

    /**
     * Byte-array frames are passed to the library only while inited.
     */
    public void process(byte[] list, int nvPtr) {
        if (this.mStateManager.isInited()) {
            this.mAnimalAvatarApi.startProcess(list, nvPtr);
        }
    }

    /**
     * Image frames are passed to the library only while inited; the mWaitReady countdown below
     * runs either way.
     */
    public void process(Image image, int nvPtr) {
        if (this.mStateManager.isInited()) {
            this.mAnimalAvatarApi.startProcess(image, nvPtr);
        }
        // mWaitReady, once armed at zero or above, counts camera frames and disarms itself; from 0
        // it becomes -1 on the fifth frame.
        if (this.mWaitReady >= 0) {
            this.mWaitReady++;
            if (this.mWaitReady >= 5) {
                this.mWaitReady = -1;
            }
        }
    }

    public int getType() {
        return 5;
    }

    public boolean isInited() {
        return this.mStateManager.isInited();
    }

    public boolean isStickerDrawing() {
        return this.mStateManager.isStickerDrawing();
    }

    /**
     * Stores the output size, flip flag and signature for GetCaptureResult before starting the
     * capture. When not inited, the values are still stored, but no capture starts and no result
     * is delivered.
     */
    public void takePicture(int width, int height, boolean needFlip, Bitmap signatureBitmap) {
        this.mViewWidth = width;
        this.mViewHeight = height;
        this.mNeedFlip = needFlip;
        this.mSignatureBitmap = signatureBitmap;
        if (this.mStateManager.isInited()) {
            CamLog.d(TAG, "takePicture = width : " + this.mViewWidth + " / height : " + this.mViewHeight
                    + " needFlip : " + this.mNeedFlip + " / mSignatureBitmap : " + this.mSignatureBitmap);
            this.mAnimalAvatarApi.capture(this);
        }
    }

    /**
     * Called by the library with the captured RGBA pixels and always returns 0. Output size falls
     * back to the preview size when either view dimension is 0; e.g. a 0x1080 view with a
     * 1440x1080 preview uses 1440x1080. Nothing is delivered if the buffer or callback is null or
     * if the fallback size still has a zero.
     */
    public int GetCaptureResult(ByteBuffer buffer) {
        int pictureWidth;
        int pictureHeight;

        CamLog.i(TAG, "GetCaptureResult = ");
        if (!(buffer == null || this.mContentsTakenCallback == null)) {
            pictureWidth = this.mViewWidth;
            pictureHeight = this.mViewHeight;
            if (pictureWidth == 0 || pictureHeight == 0) {
                pictureWidth = this.mStickerDI.getPreviewWidth();
                pictureHeight = this.mStickerDI.getPreviewHeight();
            }
            if (!(pictureWidth == 0 || pictureHeight == 0)) {
                Bitmap composedBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
                // With a signature, the captured frame is drawn onto a canvas, and the signature,
                // transformed by getSignatureMatrix, is drawn over it at the point from
                // getSignatureDestRect. An exception here is only logged, and the composed bitmap
                // is still encoded and delivered.
                if (this.mSignatureBitmap != null) {
                    try {
                        Canvas canvas = new Canvas(composedBitmap);
                        Matrix signatureMatrix = getSignatureMatrix(this.mSignatureBitmap.getWidth(),
                                this.mSignatureBitmap.getHeight());
                        Bitmap picture = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
                        Bitmap signature = Bitmap.createBitmap(this.mSignatureBitmap, 0, 0,
                                this.mSignatureBitmap.getWidth(), this.mSignatureBitmap.getHeight(), signatureMatrix,
                                false);
                        // copyPixelsFromBuffer needs at least width*height*4 bytes for ARGB_8888;
                        // a shorter buffer throws into the catch below.
                        picture.copyPixelsFromBuffer(buffer);
                        canvas.drawBitmap(picture, 0.0f, 0.0f, null);
                        int[] startPositon = getSignatureDestRect(signature.getWidth(), signature.getHeight());
                        canvas.drawBitmap(signature, (float) startPositon[0], (float) startPositon[1], null);
                        picture.recycle();
                        signature.recycle();
                        // The caller's signature bitmap is recycled here, so it must not be used
                        // again after takePicture.
                        this.mSignatureBitmap.recycle();
                        this.mSignatureBitmap = null;
                        CamLog.i(TAG, "compose signature end");
                    } catch (Exception e) {
                        e.printStackTrace();
                        CamLog.e(TAG, "ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    }
                } else {
                    try {
                        // Without a signature, a copy failure returns before any callback, unlike
                        // the signature path.
                        composedBitmap.copyPixelsFromBuffer(buffer);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return 0;
                    }
                }
                // calculateMatrix supplies the final transform, so the JPEG's reported size comes
                // from the rotated bitmap, not from pictureWidth and pictureHeight.
                Bitmap rotated = Bitmap.createBitmap(composedBitmap, 0, 0, pictureWidth, pictureHeight,
                        calculateMatrix(), false);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                byte[] array = outputStream.toByteArray();
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                ContentsInformation ci2 = new ContentsInformation(array, rotated.getWidth(), rotated.getHeight(),
                        getJpegOrientation());
                composedBitmap.recycle();
                rotated.recycle();
                this.mContentsTakenCallback.onContentTaken(ci2);
            } else {
                CamLog.i(TAG, "GetCaptureResult = error!!!");
            }
        }
        return 0;
    }

    /**
     * Ignored when not inited or already recording. The output file is dir + name + ".mp4", sized
     * to the preview; maxDuration is divided by 1,000,000 before it is passed on, and -1 skips
     * setting a duration limit.
     */
    public void startRecording(String filePath, String fileName, long maxFileSize, long maxDuration) {
        if (this.mStateManager.isInited() && !this.mStateManager.isNowRecording()) {
            this.mLastVideoContent = null;
            this.mStateManager.setRecordingStarted();
            this.mLastVideoDir = filePath;
            this.mLastVideoName = fileName;
            this.mVideoFileSize = 0;
            this.mViewHeight = this.mStickerDI.getPreviewHeight();
            this.mViewWidth = this.mStickerDI.getPreviewWidth();
            this.duration = System.currentTimeMillis();

            CamLog.d(TAG, "mViewWidth = " + this.mViewWidth + " / mViewHeight : " + this.mViewHeight
                    + " / maxDuration : " + maxDuration + " / maxFileSize : " + maxFileSize
                    + " / PhoneOrientationDegree : " + this.mPhoneOrientationDegree);

            if (maxDuration != -1) {
                this.mAnimalAvatarApi.setMaxDuration(maxDuration / 1000000);
            }
            // A maxFileSize of 0 is replaced with 4294967295L, so the recorder always receives a
            // nonzero limit.
            this.mAnimalAvatarApi.setMaxFileSize(maxFileSize == 0 ? 4294967295L : maxFileSize);
            int result = this.mAnimalAvatarApi.startRecording(this.mLastVideoDir + this.mLastVideoName + ".mp4",
                    this.mRecordingListener, this.mPhoneOrientationDegree, this.mViewWidth, this.mViewHeight, 10000000);
            // A nonzero start result finishes the recording state at once, so the state manager
            // does not stay in recording.
            if (result != 0) {
                CamLog.i(TAG, "result : " + result);
                stopRecordingInner();
            }
        }
    }

    /**
     * Stops on the calling thread and caches the result in mLastVideoContent instead of returning
     * it; a nonzero stop result or a missing file leaves the cache null.
     */
    private void stopRecordingInner() {
        CamLog.i(TAG, "stopRecordingInner");
        if (this.mStateManager.isInited() && (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording())) {
            this.mStateManager.setRecordingFinished();

            int result = this.mAnimalAvatarApi.stopRecording();
            File file = new File(this.mLastVideoDir + this.mLastVideoName + ".mp4");
            if (result == 0 && file.exists()) {
                this.duration = System.currentTimeMillis() - this.duration;
                this.mLastVideoContent = new ContentsInformation(this.mLastVideoDir, this.mLastVideoName, ".mp4", this.mVideoFileSize,
                                                                 this.mViewWidth, this.mViewHeight, this.duration);
            } else {
                this.mLastVideoContent = null;
            }
        }
    }

    /**
     * With a GL view, the library stop runs on the GL thread while this thread waits up to 300 ms
     * on MonitorStopRecording; after a timeout it checks the file anyway. With no recording
     * active, a result cached by stopRecordingInner is returned once and then cleared; otherwise
     * an empty ContentsInformation is returned.
     */
    public ContentsInformation stopRecording(GLSurfaceView glView) {
        if (this.mStateManager.isInited() && (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording())) {
            this.mStateManager.setRecordingFinished();

            if (glView != null) {
                // stop on the GL thread and wait briefly for it to finish
                glView.queueEvent(new Runnable() {
                    public void run() {
                        synchronized (EmojiArcSolution.this.MonitorStopRecording) {
                            EmojiArcSolution.this.mAnimalAvatarApi.stopRecording();
                            EmojiArcSolution.this.MonitorStopRecording.notifyAll();
                        }
                    }
                });
                synchronized (this.MonitorStopRecording) {
                    try {
                        this.MonitorStopRecording.wait(300);
                    } catch (InterruptedException e) {
                        CamLog.d(TAG, "Interrupted wait 300 millis end");
                    }
                }
            } else {
                this.mAnimalAvatarApi.stopRecording();
            }
            // File details are built only when mContentsTakenCallback is set; otherwise control
            // falls through to the empty ContentsInformation at the end.
            if (this.mContentsTakenCallback != null) {
                if (new File(this.mLastVideoDir + this.mLastVideoName + ".mp4").exists()) {
                    this.duration = System.currentTimeMillis() - this.duration;
                    ContentsInformation information = new ContentsInformation(this.mLastVideoDir, this.mLastVideoName, ".mp4", this.mVideoFileSize,
                                                                       this.mViewWidth, this.mViewHeight, this.duration);
                    CamLog.d(TAG, "saved file : " + information.toString());
                    return information;
                } else {
                    ContentsInformation information2 = new ContentsInformation();
                    CamLog.d(TAG, "saved file : " + information2.toString());
                    return information2;
                }
            }
        } else if (this.mLastVideoContent != null) {
            ContentsInformation information3 = this.mLastVideoContent.clone();
            CamLog.d(TAG, "saved file : " + information3.toString());
            this.mLastVideoContent = null;
            return information3;
        }
        return new ContentsInformation();
    }

    public void resumeRecording() {
        if (this.mStateManager.isInited() && this.mStateManager.isPauseRecording()) {
            // 101 is the code given to the state manager on resume and 102 on pause; each call
            // acts only from the matching opposite state.
            this.mStateManager.setRecordingPauseResume(101);
            this.mAnimalAvatarApi.resumeRecording();
        }
    }

    public void pauseRecording() {
        if (this.mStateManager.isInited() && this.mStateManager.isNowRecording()) {
            this.mStateManager.setRecordingPauseResume(102);
            this.mAnimalAvatarApi.pauseRecording();
        }
    }

    public boolean isRecording() {
        CamLog.d(TAG, "mStateManager.isInited() : " + this.mStateManager.isInited());
        CamLog.d(TAG, "mStateManager.isNowRecording() : " + this.mStateManager.isNowRecording());
        CamLog.d(TAG, "mStateManager.isPauseRecording() : " + this.mStateManager.isPauseRecording());

        // A paused recording still counts as recording.
        if (!this.mStateManager.isInited() || (!this.mStateManager.isNowRecording() && !this.mStateManager.isPauseRecording())) {
            return false;
        }
        return true;
    }

    public boolean isStickerLoadCompleted() {
        CamLog.d(TAG, "mStateManager.isStickerLoaded() : " + this.mStateManager.isStickerLoaded());
        return this.mStateManager.isStickerLoaded();
    }

    /**
     * Renders once per frame while inited, then advances the load countdown. After the 100 percent
     * event sets it to 0, the third frame (0→1→2→3) marks the sticker loaded and sends code 104;
     * if the drawing flag is off, the first counted frame completes it instead.
     */
    public void onDrawFrame() {
        if (this.mStateManager.isInited()) {
            this.mAnimalAvatarApi.startRender();
        }
        if (this.mWaitRenderCount >= 0) {
            this.mWaitRenderCount++;
            if (this.mWaitRenderCount == 3 || !isStickerDrawing()) {
                this.mStateManager.setStickerLoadState(true);
                this.mInfoListener.onInfoListener(104, null, StickerSolutionMgr.SOLUTION_INDEX_ARC_EMOJI);
                this.mWaitRenderCount = -1;
            }
        }
    }

    /**
     * Left empty in this solution, although setSticker still calls it after each template is set.
     */
    protected void setActionStringList() {
    }
}
