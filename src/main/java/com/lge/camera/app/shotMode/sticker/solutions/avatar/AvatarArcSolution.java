/*
 * Drives an avatar camera mode: it wraps an LGAvatarAPI engine that takes camera frames, renders
 * an avatar into a GL texture, and returns still pictures and MP4 recordings through a content
 * callback. A state manager shared with the base class gates each step, and init must succeed
 * before setSticker, process, onDrawFrame, takePicture or startRecording do anything. Frames enter
 * through process, and onDrawFrame pulls the rendered texture out to the screen and, while
 * recording, to the MediaRecorder. Engine events arrive in OnInfoListener, recorder events in
 * mRecorderListener, and both are passed on as numeric codes to mInfoListener or
 * mContentsTakenCallback. Stopping a recording has several routes, and a pending result can be
 * stored in mLastVideoContent for a later stopRecording call.
 */
package com.lge.camera.app.shotMode.sticker.solutions.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.Image;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import com.arcsoft.avatarapilibrary.avatarapi.AvatarSnapShot;
import com.arcsoft.avatarapilibrary.avatarapi.LGAvatarAPI;
import com.arcsoft.content.provider.AvatarProfile;
import com.arcsoft.sdk.avatar.MediaRecorder;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.recoder.RecorderListener;
import com.lge.camera.R;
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

public class AvatarArcSolution extends SolutionBase implements AvatarSnapShot.AvatarCaptureCallback,
        com.arcsoft.avatarapilibrary.avatarapi.InfoListener {
    private static final String TAG = "AvatarArcSolution";
    /**
     * These paths are built once, when the class loads. Assigning RESOURCE_PATH later does not
     * change gFaceModelData, gFaceOutlineData or gResource, because those were concatenated at
     * class initialisation.
     */
    private static String PATH_SDCARD = Environment.getExternalStorageDirectory().toString();
    public static String RESOURCE_PATH = PATH_SDCARD + "/Download/humanavatar/";
    private static final String gFaceModelData = (RESOURCE_PATH + "avatar_sdk_data/config.txt");
    public static final String gFaceOutlineData = (RESOURCE_PATH + "avatar_sdk_data/track_data.dat");
    private static final String gResource = (RESOURCE_PATH + "avatar_sdk_data/Resource/");
    private LGAvatarAPI mAvatar = null;
    private MediaRecorder mAvatarRecorder;
    private Bitmap mBackgroundBitmap;
    private Context mContext;
    private ContentsInformation mLastVideoContent;
    private String mLastVideoDir;
    private String mLastVideoName;
    /**
     * Lock and wait target for the GL-thread stop in stopRecording. It is created only by init, so
     * stopRecording's GLSurfaceView route needs init to have reached that point first.
     */
    private Object MonitorStopRecording = null;
    private Bitmap mSignatureBitmap;
    /**
     * Counts rendered frames after the engine reports a process value of 100. At -1 the counter is
     * idle, and onDrawFrame counts it up from 0.
     */
    private int waitRenderCount = -1;
    /**
     * True until the background and scene have been pushed to the engine by setSticker. Every
     * successful init sets it again, so a fresh engine gets them once.
     */
    private boolean mNeedToSetBG = true;
    /**
     * Holds the start time in milliseconds while recording and is turned into the elapsed time at
     * stop. For example, a start at 10,000 and a stop at 25,000 gives 15,000.
     */
    private long duration = 0;
    /**
     * Last size reported by the recorder, already divided by 1024. It is passed into every
     * ContentsInformation built for a video.
     */
    private long mVideoFileSize;
    private GLRender mGLRender;
    /**
     * Receives recorder callbacks, possibly on a recorder thread. Only 257, 259 and 260 change
     * anything here, and 258 is only logged.
     */
    private final RecorderListener mRecorderListener = new RecorderListener() {

        public void onNotifyMessage(int msg, Object value) {
            CamLog.d(AvatarArcSolution.TAG, "onRecordingListener msg = " + msg + " value = " + value);
            switch (msg) {
                case 257:
                    CamLog.d(AvatarArcSolution.TAG, "STATUS_MAX_FILESIZE_REACHED = " + ((Long) value).longValue() / 1000 / 1000);
                    // When the recorder reports 257, recording is paused, not stopped. The
                    // callback then gets a ContentsInformation(true), so the caller can finish the
                    // clip.
                    AvatarArcSolution.this.pauseRecording();
                    if (AvatarArcSolution.this.mContentsTakenCallback != null) {
                        AvatarArcSolution.this.mContentsTakenCallback.onContentTaken(new ContentsInformation(true));
                        return;
                    }
                    return;
                case 258:
                    CamLog.d(AvatarArcSolution.TAG, "STATUS_CURRENT_DURATION = " + ((Long) value).longValue() / 1000 / 1000);
                    return;
                case 259:
                    CamLog.d(AvatarArcSolution.TAG, "STATUS_MAX_FILESIZE_REACHED = " + ((Long) value).longValue() / 1024);
                    AvatarArcSolution.this.mInfoListener.onInfoListener(106, null, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                    return;
                case 260:
                    // The reported value is divided by 1024 with integer division, so 2,097,152 is
                    // stored as 2048 and 1,500 is stored as 1.
                    long fileSize = ((Long) value).longValue() / 1024;
                    CamLog.d(AvatarArcSolution.TAG, "STATUS_CURRENT_FILESIZE = " + fileSize);
                    AvatarArcSolution.this.mVideoFileSize = fileSize;
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Fixed identifier that callers use to tell this solution apart from others.
     */
    public int getType() {
        return 4;
    }

    public AvatarArcSolution(Context c) {
        this.mContext = c;
        if (this.mAvatarRecorder == null) {
            this.mAvatarRecorder = new MediaRecorder();
        }
        // The background bitmap is decoded once here and reused by every setSticker after each
        // re-init. This makes the constructor depend on the Context's resources.
        if (this.mBackgroundBitmap == null) {
            this.mBackgroundBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.bg_avatar_after_creation);
        }
    }

    public void init() {
        // The first call only creates a placeholder engine and sets state 2. The real engine is
        // built further down, but only if the state manager allows init.
        if (this.mAvatar == null) {
            this.mAvatar = new LGAvatarAPI();
            this.mStateManager.setState(2);
        }
        // Changed drawing info forces a full teardown first, so the engine is rebuilt with the new
        // preview size. This relies on mStickerDI being set, normally by setDrawingInformation.
        if (this.mStickerDI.isInfoChanged()) {
            unInit();
        }
        // Width and height are swapped on purpose: a 1920×1080 preview gives a 1080-wide,
        // 1920-high view, which is the size later used for rendering, snapshots and recording.
        this.mViewWidth = this.mStickerDI.getPreviewHeight();
        this.mViewHeight = this.mStickerDI.getPreviewWidth();
        if (this.mStateManager.isCanInit()) {
            this.MonitorStopRecording = new Object();
            if (this.mStickerDI.isValid()) {
                long startTime = System.currentTimeMillis();
                this.mStickerDI.setIsInfoChangedFalse();
                // A new engine replaces any earlier one, while GLRender is kept across calls and
                // is rebuilt only if unInit has cleared it.
                this.mAvatar = new LGAvatarAPI();
                if (this.mGLRender == null) {
                    this.mGLRender = new GLRender();
                    this.mGLRender.initRender(false);
                }
                int retval_init = this.mAvatar.init(this.mContext, this.mStickerDI.getPreviewWidth(), this.mStickerDI.getPreviewHeight(), gFaceOutlineData, gFaceModelData, gResource, this);
                if (retval_init != 0) {
                    CamLog.i(TAG, "init = fail");
                    // Only 4098 marks the resource files as invalid. Every non-zero code clears
                    // mAvatar, sets state 3 and is forwarded with code 105, so the caller sees the
                    // raw return value.
                    if (retval_init == 4098) {
                        CamLog.i(TAG, "resource file miss!!!!!");
                        this.mStateManager.setAvatarResourceValidState(-1);
                    }
                    this.mAvatar = null;
                    this.mStateManager.setState(3);
                    this.mInfoListener.onInfoListener(105, retval_init, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                    return;
                }
                this.mStateManager.setAvatarResourceValidState(1);
                // A new engine starts with no template loaded. mNeedToSetBG makes the next
                // setSticker push the background and scene again.
                this.mAvatar.setTemplate(null, true);
                this.mNeedToSetBG = true;
                CamLog.i(TAG, "init = " + this.mStickerDI.toString() + " / init Time : " + (System.currentTimeMillis() - startTime));
                this.mStateManager.setState(4);
            }
        }
    }

    /**
     * A recording that is running or paused is stopped here before the engine is released.
     */
    public void unInit() {
        // Does nothing unless inited. mAvatar is not set to null here, so a later init still
        // builds a new engine at its own creation step.
        if (this.mStateManager.isInited()) {
            if (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording()) {
                stopRecordingInner();
            }
            if (this.mAvatar != null) {
                this.mAvatar.uninit();
                if (this.mGLRender != null) {
                    this.mGLRender.unInitRender();
                    this.mGLRender = null;
                }
                this.mStateManager.setState(3);
            }
        }
    }

    /**
     * The first call allocates the drawing info and later calls update it in place. init checks
     * isInfoChanged on it to decide whether to rebuild.
     */
    public void setDrawingInformation(int[] faceRectX, int[] faceRectY, int count, int orientation) {
        if (this.mStickerDI == null) {
            this.mStickerDI = new StickerDrawingInformation(faceRectX, faceRectY, count, orientation);
            return;
        }
        this.mStickerDI.setData(faceRectX, faceRectY, count, orientation);
    }

    public void setSoundState(boolean soundOn) {
    }

    public void setSticker(ItemSticker sticker) {
        // The "create_avatar" id only logs, and the engine and state stay unchanged. Any other id,
        // or null, goes on to template loading.
        if (sticker == null || !sticker.mStickerId.equals("create_avatar")) {
            if (this.mStateManager.isInited()) {
                long startTime = System.currentTimeMillis();
                if (this.mNeedToSetBG) {
                    this.mAvatar.setAvatarBg(this.mBackgroundBitmap);
                    CamLog.i(TAG, "setAvatarBg Time :" + (System.currentTimeMillis() - startTime));
                    startTime = System.currentTimeMillis();
                    this.mAvatar.setScene(2);
                    CamLog.i(TAG, "setScene Time :" + (System.currentTimeMillis() - startTime));
                    this.mNeedToSetBG = false;
                }
                this.waitRenderCount = -1;
                // Marks the sticker as not yet loaded. onDrawFrame sets it back to loaded once the
                // engine reports progress and enough frames have been drawn.
                this.mStateManager.setStickerLoadState(false);
                if (sticker == null) {
                    CamLog.d(TAG, "data : " + sticker);
                    this.mAvatar.setTemplate(null, true);
                    this.mStateManager.setStickerDrawing(false);
                } else {
                    // Any sticker id other than "create_avatar" must be a decimal integer.
                    // Otherwise Integer.valueOf throws NumberFormatException before the template
                    // is touched.
                    long projectId = (long) Integer.valueOf(sticker.mStickerId).intValue();
                    Uri uri = AvatarProfile.buildAvatarRowUri(projectId);
                    CamLog.d(TAG, "projectId : " + projectId + ", projectContentUri:" + uri);
                    // On a non-zero result the template is cleared again, so the engine never
                    // keeps a half-loaded avatar, and drawing is reported as off.
                    if (this.mAvatar.setTemplate(uri, true) != 0) {
                        CamLog.e(TAG, "setTemplate fail");
                        this.mAvatar.setTemplate(null, true);
                        this.mStateManager.setStickerDrawing(false);
                    } else {
                        this.mStateManager.setStickerDrawing(true);
                    }
                }
                CamLog.i(TAG, "setSticker Time :" + (System.currentTimeMillis() - startTime));
                return;
            }
            CamLog.e(TAG, "mStateManager is not STATE_INITED");
            return;
        }
        CamLog.i(TAG, "selected create avatar button");
    }

    public void process(Image image, int rotate) {
        if (this.mStateManager.isInited()) {
            // The same orientation value is passed for both orientation parameters. Frames are
            // dropped silently when not inited.
            this.mAvatar.startProcess(image, this.mStickerDI.getOrientation(), this.mStickerDI.getOrientation(), this.mStickerDI.isFrontCamera(), rotate);
        }
        // Counts frames after mWaitReady is armed. Starting at 0, the fifth frame takes it to 5
        // and it resets to -1. The byte[] overload does not advance this counter.
        if (this.mWaitReady >= 0) {
            this.mWaitReady++;
            if (this.mWaitReady >= 5) {
                this.mWaitReady = -1;
            }
        }
    }

    public void process(byte[] data, int rotate) {
        if (this.mStateManager.isInited()) {
            this.mAvatar.startProcess(data, this.mStickerDI.getOrientation(), this.mStickerDI.getOrientation(), this.mStickerDI.isFrontCamera(), rotate);
        }
    }

    public boolean isInited() {
        return this.mStateManager.isInited();
    }

    public boolean isStickerDrawing() {
        return this.mStateManager.isStickerDrawing();
    }

    /**
     * The size, flip flag and signature are stored even when not inited, so they stay for the next
     * capture. The snapshot result arrives later in onCaptureResult.
     */
    public void takePicture(int width, int height, boolean needFlip, Bitmap signatureBmp) {
        this.mViewWidth = width;
        this.mViewHeight = height;
        this.mNeedFlip = needFlip;
        this.mSignatureBitmap = signatureBmp;
        if (this.mStateManager.isInited()) {
            CamLog.d(TAG, "takePicture = width : " + this.mViewWidth + " / height : " + this.mViewHeight + " needFlip : " + this.mNeedFlip + " / mSignatureBitmap : " + this.mSignatureBitmap);
            new AvatarSnapShot(this.mAvatar).doSnapshot(this.mViewWidth, this.mViewHeight, this);
        }
    }

    protected void setActionStringList() {
    }

    public void startRecording(String directory, String name, long maxSize, long maxDuration) {
        // A second start while already recording is ignored. The pending result from a previous
        // stop is dropped so that stopRecording cannot return stale content.
        if (this.mStateManager.isInited() && !this.mStateManager.isNowRecording()) {
            this.mLastVideoContent = null;
            this.mStateManager.setRecordingStarted();
            this.mLastVideoDir = directory;
            this.mLastVideoName = name;
            this.mVideoFileSize = 0;
            this.duration = System.currentTimeMillis();
            CamLog.d(TAG, "mViewWidth = " + this.mViewWidth + " / mViewHeight : " + this.mViewHeight + " / maxDuration : " + maxDuration + " / maxFileSize : " + maxSize + " / PhoneOrientationDegree : " + this.mPhoneOrientationDegree);
            // A maxDuration of -1 leaves the recorder's duration limit unchanged.
            if (maxDuration != -1) {
                this.mAvatarRecorder.setMaxDuration(maxDuration);
            }
            // A maxSize of 0 is replaced by 4294967295, which is 2^32 − 1.
            this.mAvatarRecorder.setMaxFileSize(maxSize == 0 ? 4294967295L : maxSize);
            // The output path is the directory and name joined directly, plus ".mp4", so the
            // directory must end with a separator. For example, "/sdcard/DCIM/" and "A1" give
            // "/sdcard/DCIM/A1.mp4".
            int retval = this.mAvatarRecorder.startRecording(this.mLastVideoDir + this.mLastVideoName + ".mp4", this.mRecorderListener, this.mPhoneOrientationDegree, this.mViewWidth, this.mViewHeight, 0, false, false, 10000000);
            CamLog.d(TAG, "startRecording = retval = " + retval);
            // A failed start goes through stopRecordingInner, which resets the recording state
            // and, if no file exists, leaves mLastVideoContent null.
            if (retval != 0) {
                CamLog.i(TAG, "start recording error : " + retval);
                stopRecordingInner();
            }
        }
    }

    /**
     * Synchronous stop used by unInit and by failed starts. Its result is kept in
     * mLastVideoContent, not returned, so a later stopRecording call can hand it out.
     */
    private void stopRecordingInner() {
        CamLog.i(TAG, "stopRecordingInner");
        if (this.mStateManager.isInited() && (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording())) {
            this.mStateManager.setRecordingFinished();
            int retVal = this.mAvatarRecorder.stopRecording();
            File file = new File(this.mLastVideoDir + this.mLastVideoName + ".mp4");
            // Content is recorded only if the recorder returned 0 and the file is on disk.
            // Otherwise the pending result is cleared.
            if (retVal != 0 || !file.exists()) {
                this.mLastVideoContent = null;
            } else {
                this.duration = System.currentTimeMillis() - this.duration;
                this.mLastVideoContent = new ContentsInformation(this.mLastVideoDir, this.mLastVideoName, ".mp4", this.mVideoFileSize, this.mViewWidth, this.mViewHeight, this.duration);
            }
        }
    }

    public ContentsInformation stopRecording(GLSurfaceView gLSurfaceView) {
        // Not recording: this returns a copy of any result left by stopRecordingInner and clears
        // it, so a second call gets an empty ContentsInformation.
        if (!this.mStateManager.isInited() || (!this.mStateManager.isNowRecording() && !this.mStateManager.isPauseRecording())) {
            if (this.mLastVideoContent != null) {
                ContentsInformation information = this.mLastVideoContent.clone();
                CamLog.d(TAG, "saved file : " + information.toString());
                this.mLastVideoContent = null;
                return information;
            }
        } else if (gLSurfaceView != null) {
            // The state is marked finished before the recorder stops, so isRecording turns false
            // at once and onDrawFrame stops feeding frames because the recorder itself is no
            // longer recording.
            this.mStateManager.setRecordingFinished();
            // Stop on the GL thread and wait briefly for it to finish
            gLSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    synchronized (AvatarArcSolution.this.MonitorStopRecording) {
                        CamLog.d(AvatarArcSolution.TAG, "stopRecording start");
                        AvatarArcSolution.this.mAvatarRecorder.stopRecording();
                        CamLog.d(AvatarArcSolution.TAG, "stopRecording end");
                        AvatarArcSolution.this.MonitorStopRecording.notifyAll();
                    }
                }
            });
            // The caller blocks for at most 300 ms. If the GL thread has not finished by then,
            // execution continues and the file check below may find no file yet.
            synchronized (this.MonitorStopRecording) {
                try {
                    CamLog.d(TAG, "wait");
                    this.MonitorStopRecording.wait(300);
                } catch (InterruptedException e) {
                    CamLog.d(TAG, "Interrupted wait 300 millis end");
                }
            }
            CamLog.d(TAG, "stopRecording end");
            // With no content callback set, this route skips building content and falls through to
            // the empty ContentsInformation at the end.
            if (this.mContentsTakenCallback != null) {
                ContentsInformation contentsInformation;
                CamLog.d(TAG, "mContentsTakenCallback called");
                if (new File(this.mLastVideoDir + this.mLastVideoName + ".mp4").exists()) {
                    // The elapsed time runs from startRecording to this point on the wall clock,
                    // so any paused time is included.
                    this.duration = System.currentTimeMillis() - this.duration;
                    contentsInformation = new ContentsInformation(this.mLastVideoDir, this.mLastVideoName, ".mp4", this.mVideoFileSize, this.mViewWidth, this.mViewHeight, this.duration);
                } else {
                    contentsInformation = new ContentsInformation();
                }
                CamLog.d(TAG, "saved file : " + contentsInformation.toString());
                return contentsInformation;
            }
        } else {
            // With no GLSurfaceView given, the recorder is stopped on the calling thread. The
            // result is built the same way as in the GL route.
            this.mStateManager.setRecordingFinished();
            this.mAvatarRecorder.stopRecording();
            CamLog.d(TAG, "stopRecording end");
            if (this.mContentsTakenCallback != null) {
                ContentsInformation information;
                CamLog.d(TAG, "mContentsTakenCallback called");
                if (new File(this.mLastVideoDir + this.mLastVideoName + ".mp4").exists()) {
                    this.duration = System.currentTimeMillis() - this.duration;
                    information = new ContentsInformation(this.mLastVideoDir, this.mLastVideoName, ".mp4", this.mVideoFileSize, this.mViewWidth, this.mViewHeight, this.duration);
                } else {
                    information = new ContentsInformation();
                }
                CamLog.d(TAG, "saved file : " + information.toString());
                return information;
            }
        }
        return new ContentsInformation();
    }

    public void resumeRecording() {
        if (this.mStateManager.isInited() && this.mStateManager.isPauseRecording()) {
            // The state manager is updated before the recorder call, so isRecording stays true
            // through the change.
            this.mStateManager.setRecordingPauseResume(101);
            this.mAvatarRecorder.resumeRecording();
        }
    }

    public void pauseRecording() {
        // Also called from the recorder listener on code 257, and ignored unless a recording is
        // actually running.
        if (this.mStateManager.isInited() && this.mStateManager.isNowRecording()) {
            this.mStateManager.setRecordingPauseResume(102);
            this.mAvatarRecorder.pauseRecording();
        }
    }

    public boolean isRecording() {
        CamLog.d(TAG, "mStateManager.isInited() : " + this.mStateManager.isInited() + " / isRecording : " + this.mStateManager.isNowRecording() + " / pauseRecording : " + this.mStateManager.isPauseRecording());
        CamLog.d(TAG, "mStateManager.isNowRecording() : " + this.mStateManager.isNowRecording());
        // A paused recording still counts as recording, which is what makes stopRecording and
        // unInit stop it.
        return this.mStateManager.isInited() && (this.mStateManager.isNowRecording() || this.mStateManager.isPauseRecording());
    }

    public boolean isStickerLoadCompleted() {
        return this.mStateManager.isStickerLoaded();
    }

    public void onDrawFrame() {
        if (this.mStateManager.isInited()) {
            int[] textureId = new int[1];
            // startRender writes the output texture id into textureId[0]. The texture is used only
            // when the return value is 0, both for display and for the recorder.
            int retVal = this.mAvatar.startRender(textureId, this.mViewWidth, this.mViewHeight);
            if (this.mGLRender != null && retVal == 0) {
                this.mGLRender.renderWithTextureId(textureId[0]);
            }
            if (retVal == 0 && this.mAvatarRecorder.isRecording()) {
                this.mAvatarRecorder.renderFrame(textureId[0]);
            }
        }
        if (this.waitRenderCount >= 0) {
            this.waitRenderCount++;
            // The sticker is reported as loaded after five frames following a process value of
            // 100, or at once if no sticker is drawing. Code 104 is sent once and the counter
            // returns to -1.
            if (this.waitRenderCount == 5 || !isStickerDrawing()) {
                this.mStateManager.setStickerLoadState(true);
                this.mInfoListener.onInfoListener(104, null, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                this.waitRenderCount = -1;
            }
        }
    }

    public void onCaptureResult(ByteBuffer rgb) {
        CamLog.i(TAG, "GetCaptureResult = ");
        if (rgb != null && this.mContentsTakenCallback != null) {
            int dstWidth = this.mViewWidth;
            int dstHeight = this.mViewHeight;
            // The stored view size is used first and the preview size is the fallback. If both are
            // zero, no callback is made.
            if (dstWidth == 0 || dstHeight == 0) {
                dstWidth = this.mStickerDI.getPreviewWidth();
                dstHeight = this.mStickerDI.getPreviewHeight();
            }
            if (dstWidth == 0 || dstHeight == 0) {
                CamLog.i(TAG, "GetCaptureResult = error!!!");
                return;
            }
            // copyPixelsFromBuffer needs at least width × height × 4 bytes in rgb for ARGB_8888.
            // For example, 1080×1920 needs 8,294,400 bytes, and Android throws if the buffer is
            // smaller.
            Bitmap composeBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream jpegOs;
            if (this.mSignatureBitmap != null) {
                try {
                    Matrix matrix;
                    Bitmap argbBitmap;
                    Bitmap rotateBitmap;
                    int[] destRect;
                    Canvas canvas = new Canvas(composeBitmap);
                    // The signature is rotated by getSignatureMatrix, then drawn over the avatar
                    // frame at the offset from getSignatureDestRect.
                    matrix = getSignatureMatrix(this.mSignatureBitmap.getWidth(), this.mSignatureBitmap.getHeight());
                    argbBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                    rotateBitmap = Bitmap.createBitmap(this.mSignatureBitmap, 0, 0, this.mSignatureBitmap.getWidth(), this.mSignatureBitmap.getHeight(), matrix, false);
                    argbBitmap.copyPixelsFromBuffer(rgb);
                    canvas.drawBitmap(argbBitmap, 0.0f, 0.0f, null);
                    destRect = getSignatureDestRect(rotateBitmap.getWidth(), rotateBitmap.getHeight());
                    canvas.drawBitmap(rotateBitmap, (float) destRect[0], (float) destRect[1], null);
                    argbBitmap.recycle();
                    rotateBitmap.recycle();
                    // The signature bitmap is recycled and cleared, so each takePicture call can
                    // stamp it on one capture only.
                    this.mSignatureBitmap.recycle();
                    this.mSignatureBitmap = null;
                    CamLog.i(TAG, "compose signature end");
                } catch (Exception e) {
                    e.printStackTrace();
                    CamLog.e(TAG, "ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            } else {
                try {
                    composeBitmap.copyPixelsFromBuffer(rgb);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            // calculateMatrix is applied to the whole frame before JPEG encoding at quality 100.
            // The reported size comes from the transformed bitmap, so it can differ from dstWidth
            // × dstHeight.
            Bitmap rtvImage = Bitmap.createBitmap(composeBitmap, 0, 0, dstWidth, dstHeight, calculateMatrix(), false);
            jpegOs = new ByteArrayOutputStream();
            rtvImage.compress(Bitmap.CompressFormat.JPEG, 100, jpegOs);
            byte[] jpeg = jpegOs.toByteArray();
            try {
                jpegOs.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            ContentsInformation contentsInfo = new ContentsInformation(jpeg, rtvImage.getWidth(), rtvImage.getHeight(), getJpegOrientation());
            composeBitmap.recycle();
            rtvImage.recycle();
            this.mContentsTakenCallback.onContentTaken(contentsInfo);
        }
    }

    /**
     * Engine callbacks are translated into this solution's own codes for mInfoListener. Other
     * messages are only logged.
     */
    public void OnInfoListener(int msg, Object param0) {
        CamLog.d(TAG, "msg : " + msg);
        switch (msg) {
            case 17:
                CamLog.d(TAG, "MSG_FACE_COUNT_CHANGED = " + param0);
                this.mInfoListener.onInfoListener(100, param0, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                return;
            case 33:
                if (isInited()) {
                    int val = ((Integer) param0).intValue();
                    CamLog.d(TAG, "MSG_PROCESS_CHANGED = " + val);
                    // A process value of 0 clears the loaded flag and stops the frame counter. A
                    // value of 100 sends the face result, then arms waitRenderCount at 0 so that
                    // onDrawFrame finishes the load report. Other values are ignored.
                    if (val == 0) {
                        this.mInfoListener.onInfoListener(102, param0, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                        this.mStateManager.setStickerLoadState(false);
                        this.waitRenderCount = -1;
                        return;
                    } else if (val == 100) {
                        int faceResult = this.mAvatar.getFaceResult();
                        this.mInfoListener.onInfoListener(103, faceResult, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                        this.mInfoListener.onInfoListener(102, param0, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                        this.waitRenderCount = 0;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 4098:
                CamLog.i(TAG, "resource file miss!!!!!");
                // Unlike the init-time check, this runtime report also notifies listeners with
                // code 107.
                if (this.mStateManager != null) {
                    this.mStateManager.setAvatarResourceValidState(-1);
                    this.mInfoListener.onInfoListener(107, null, StickerSolutionMgr.SOLUTION_INDEX_ARC_AVATAR);
                    return;
                }
                return;
            default:
                CamLog.d(TAG, "default");
                return;
        }
    }

    /**
     * Returns 0 when there is no state manager. Otherwise it returns what init or OnInfoListener
     * stored: 1 after a successful init, or -1 after 4098.
     */
    public int getResourceValidState() {
        if (this.mStateManager != null) {
            return this.mStateManager.getAvatarResourceValidState();
        }
        return 0;
    }
}
