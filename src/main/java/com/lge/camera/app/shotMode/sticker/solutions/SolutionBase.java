/*
 * Defines the contract every sticker solution implements, plus the state and geometry they share.
 * A solution keeps its engine state in a StateManager, gets its sizes and camera from a
 * StickerDrawingInformation, and reports through two optional callbacks. The helpers at the end
 * turn phone orientation, camera facing and the flip option into the matrices and offsets used to
 * save pictures and place the signature.
 */
package com.lge.camera.app.shotMode.sticker.solutions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.opengl.GLSurfaceView;

import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;

import java.util.Arrays;

/**
 * Base of the sticker solutions (one engine each). StickerSolutionMgr feeds frames, drawing sizes,
 * orientation and stickers in, and gets pictures and videos back through ContentsTakenCallback and
 * engine messages through InfoListener.
 */
public abstract class SolutionBase {

    public interface ContentsTakenCallback {
        void onContentTaken(ContentsInformation information);
    }

    public interface InfoListener {
        void onInfoListener(int key, Object value, int ext_value);
    }

    /**
     * Engine state 2 created, 3 uninited, 4 inited; recording and sticker loading flags.
     */
    public static class StateManager {
        private static final int RECORDING_RESUME = 101;
        private static final int RECORDING_PAUSE = 102;

        /**
         * Starts at 0, which neither isCanInit nor isInited accepts, so setState must run before
         * an init is allowed.
         */
        private int mState = 0;
        private boolean mNowRecording = false;
        private boolean mPauseRecording = false;
        private boolean mStickerLoaded = false;
        private boolean mStickerDrawing = false;
        private int mAvatarResourceValidState = 0;

        /**
         * Every state except 4 clears the recording, pause, drawing and loaded flags, so no stale
         * flag survives leaving the inited state. The avatar resource state is not cleared.
         */
        public synchronized void setState(int state) {
            mState = state;
            if (state != 4) {
                mNowRecording = false;
                mPauseRecording = false;
                mStickerDrawing = false;
                mStickerLoaded = false;
            }
        }

        /**
         * Every accessor synchronizes on this instance, so each flag is read and written under one
         * lock from any thread.
         */
        public synchronized boolean isCanInit() {
            return mState == 2 || mState == 3;
        }

        public synchronized boolean isInited() {
            return mState == 4;
        }

        /**
         * Starting and finishing both clear the pause flag, so at most one of recording and paused
         * is true afterwards.
         */
        public synchronized void setRecordingStarted() {
            mNowRecording = true;
            mPauseRecording = false;
        }

        public synchronized void setRecordingFinished() {
            mNowRecording = false;
            mPauseRecording = false;
        }

        /**
         * Only 101 (resume) and 102 (pause) change the flags; any other value leaves both as they
         * are.
         */
        public synchronized void setRecordingPauseResume(int pauseResume) {
            if (pauseResume == RECORDING_PAUSE) {
                mNowRecording = false;
                mPauseRecording = true;
            } else if (pauseResume == RECORDING_RESUME) {
                mNowRecording = true;
                mPauseRecording = false;
            }
        }

        public synchronized boolean isNowRecording() {
            return mNowRecording;
        }

        public synchronized boolean isPauseRecording() {
            return mPauseRecording;
        }

        public synchronized void setStickerLoadState(boolean loaded) {
            mStickerLoaded = loaded;
        }

        public synchronized boolean isStickerLoaded() {
            return mStickerLoaded;
        }

        public synchronized void setStickerDrawing(boolean drawing) {
            mStickerDrawing = drawing;
        }

        public synchronized boolean isStickerDrawing() {
            return mStickerDrawing;
        }

        public synchronized void setAvatarResourceValidState(int state) {
            mAvatarResourceValidState = state;
        }

        public synchronized int getAvatarResourceValidState() {
            return mAvatarResourceValidState;
        }
    }

    /**
     * Length of mActionStringList; subclasses fill its entries in setActionStringList.
     */
    protected static final int ACTION_STRING_NUM = 5;

    protected StateManager mStateManager = new StateManager();
    protected StickerDrawingInformation mStickerDI;
    protected ContentsTakenCallback mContentsTakenCallback;
    protected InfoListener mInfoListener;

    protected int mViewWidth = 0;
    protected int mViewHeight = 0;
    protected boolean mNeedFlip = false;
    protected int mPhoneOrientationDegree = 0;
    /** Rotation of the display itself; the camera activity stays in its natural (portrait) rotation. */
    protected int mDisplayOrientation = 0;
    /** -1 idle; 0 and up counts the frames processed after setWaiteReady (see process). */
    protected int mWaitReady = -1;
    /**
     * Allocated once. clearActionStringList nulls its entries in place, so an array already handed
     * out by getActionStringList sees them cleared.
     */
    protected String[] mActionStringList = new String[ACTION_STRING_NUM];

    public abstract void init();

    public abstract void unInit();

    public abstract void setDrawingInformation(int[] previewSize, int[] videoSize, int displayOrientation,
            int cameraId);

    public abstract void setSticker(ItemSticker sticker);

    public abstract void process(Image image, int degree);

    public abstract void process(byte[] frame, int degree);

    public abstract int getType();

    public abstract boolean isInited();

    public abstract boolean isStickerDrawing();

    public abstract void takePicture(int width, int height, boolean needFlip, Bitmap signature);

    public abstract void startRecording(String dir, String name, long maxFileSize, long maxDuration);

    public abstract ContentsInformation stopRecording(GLSurfaceView view);

    public abstract void resumeRecording();

    public abstract void pauseRecording();

    public abstract boolean isRecording();

    public abstract boolean isStickerLoadCompleted();

    public abstract void setSoundState(boolean on);

    public abstract void onDrawFrame();

    protected abstract void setActionStringList();

    public void setContentsTakenCallback(ContentsTakenCallback callback) {
        mContentsTakenCallback = callback;
    }

    public void setInfoListener(InfoListener listener) {
        mInfoListener = listener;
    }

    public void phoneOrientationDegree(int degree) {
        mPhoneOrientationDegree = degree;
    }

    /**
     * Rendering waits for the first frames after this (see process), so a re-created engine does not
     * draw before it has a frame.
     */
    public void setWaiteReady() {
        mWaitReady = 0;
    }

    /**
     * The next init tears the engine down and builds it again (the GL view was re-created).
     */
    public void setReinit() {
        // Does nothing until drawing information has been set, because there is nothing to mark
        // yet.
        if (mStickerDI != null) {
            mStickerDI.setInfoChanged();
        }
    }

    public boolean isStickerRenderingReady() {
        // After setWaiteReady sets mWaitReady to 0, this stays false even when inited, until
        // mWaitReady is negative again.
        return isInited() && mWaitReady < 0;
    }

    public String[] getActionStringList() {
        return mActionStringList;
    }

    protected void clearActionStringList() {
        Arrays.fill(mActionStringList, null);
    }

    /**
     * 1: the sticker needs a face, so the face guide is shown.
     */
    public int isNeedFaceGuideUI() {
        // The base answer is 1, so every solution shows the face guide unless it overrides this.
        return 1;
    }

    /**
     * 1: the sticker plays sound.
     */
    public int isSoundSticker() {
        return 0;
    }

    protected int getJpegOrientation() {
        // This is the last degree given to phoneOrientationDegree, and 0 if that was never called.
        return mPhoneOrientationDegree;
    }

    /**
     * The engines read the rendered frame bottom-up, so the picture is flipped vertically; a front
     * picture without the flip option is mirrored back.
     */
    protected Matrix calculateMatrix() {
        Matrix m = new Matrix();
        // The vertical flip is applied first. A front camera without the flip option also gets a
        // horizontal mirror, giving scale(-1, -1), the same as a 180 degree turn.
        m.preScale(1, -1);
        if (mStickerDI != null && mStickerDI.isFrontCamera() && !mNeedFlip) {
            m.postScale(-1, 1);
        }
        return m;
    }

    /**
     * The signature is drawn into the frame before calculateMatrix, so it gets the inverse of that
     * transform plus the phone orientation.
     */
    protected Matrix getSignatureMatrix(int w, int h) {
        Matrix m = new Matrix();
        // Rotation comes first, then the flips, so a rear camera at 90 degrees gives a -90 degree
        // turn followed by a vertical flip.
        m.postRotate(-mPhoneOrientationDegree);
        m.postScale(1, -1);
        if (mStickerDI != null && mStickerDI.isFrontCamera() && !mNeedFlip) {
            m.postScale(-1, 1);
        }
        return m;
    }

    /**
     * Places the signature in the lower right corner of the upright picture, in frame coordinates.
     */
    protected int[] getSignatureDestRect(int w, int h) {
        int[] dst = new int[2];
        boolean mirrored = mStickerDI != null && mStickerDI.isFrontCamera() && !mNeedFlip;
        // Offsets are clamped at 0, so a signature larger than the view sits at the edge instead
        // of going negative. With the view size still 0, every case gives (0, 0).
        int right = mirrored ? 0 : Math.max(0, mViewWidth - w);
        int left = mirrored ? Math.max(0, mViewWidth - w) : 0;
        int top = 0;
        int bottom = Math.max(0, mViewHeight - h);
        // Example: a 1080x1920 view, a 200x100 signature and a rear camera at 0 degrees give (880,
        // 0); at 180 degrees they give (0, 1820). A mirrored front camera at 0 degrees gives (0,
        // 0).
        switch (mPhoneOrientationDegree) {
            case 90:
                dst[0] = left;
                dst[1] = top;
                break;
            case 180:
                dst[0] = left;
                dst[1] = bottom;
                break;
            case 270:
                dst[0] = right;
                dst[1] = bottom;
                break;
            default:
                dst[0] = right;
                dst[1] = top;
                break;
        }
        return dst;
    }
}
