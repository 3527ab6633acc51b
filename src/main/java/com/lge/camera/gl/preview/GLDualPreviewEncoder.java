/*
 * Renders two camera preview textures into a recording Surface on its own looper thread, as either
 * a full-frame main preview with a rounded inset or a side-by-side layout over an optional
 * background. Callers on other threads post messages to an EncoderHandler, which passes each one
 * to a private handler on the encoder thread. startRecording starts the thread and waits on
 * mReadyFence until run() has built the handler. It then posts the shared EGL context, so
 * prepareEncoder creates the EGL window surface and GL programs on that thread. Each
 * frameAvailable copies the two SurfaceTexture transforms and triggers handleFrameAvailable, which
 * draws under mRecordingLock and swaps buffers; stopRecording queues a release and then a quit.
 */
package com.lge.camera.gl.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.preview.egl.EglCore;
import com.lge.camera.gl.preview.egl.WindowSurface;
import com.lge.camera.gl.preview.program.PreviewProgram2DTex;
import com.lge.camera.gl.preview.program.PreviewProgramNormal;
import com.lge.camera.gl.preview.program.PreviewProgramRound;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

import java.lang.ref.WeakReference;

public class GLDualPreviewEncoder implements Runnable {
    private static final float DUAL_RECORDING_RADIUS = 0.0127f;
    /**
     * Message codes; EncoderHandler switches on the same numeric values.
     */
    private static final int MSG_BLOCK_REC_FRAME = 5;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_QUIT = 4;
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_SWAP_CAMERA = 7;
    private static final int MSG_UPDATE_POSITION = 6;
    private WindowSurface mInputWindowSurface = null;
    private int mBottomMargin;
    private EglCore mEglCore = null;
    private PreviewProgram2DTex mDualRecordingPreviewBG;
    /**
     * -1 means there is no background texture, and drawDualRecordingPreviewBG draws nothing until
     * setDualRecordingPreviewBG supplies an id.
     */
    private int mDualRecordingPreviewBGTexture = -1;
    /**
     * Volatile because callers on other threads read it outside mReadyFence; it is non-null only
     * while the encoder looper runs.
     */
    private volatile EncoderHandler mHandler = null;
    private GLPreviewEncoderInf mInf;
    /**
     * Guards mRunning, mReady and mHandler, and is the monitor that startRecording waits on until
     * run() has created the handler.
     */
    private Object mReadyFence = new Object();
    private Thread mEncoderThread = null;
    private boolean mRunning;
    private Surface mSurface;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Filled by frameAvailable; with swapped camera ids, the first SurfaceTexture's matrix goes
     * into mSecondCameraTransformMatrix and the second one's goes here.
     */
    private float[] mTransformMatrix = new float[16];
    private float[] mSecondCameraTransformMatrix = new float[16];
    /**
     * Reset and rebuilt during each handleFrameAvailable; rotations and the y mirror pile up
     * between the draws within one frame.
     */
    private float[] mMvpMatrix = new float[16];
    private int mDegree;
    private PreviewProgramNormal mPreview = null;
    private PreviewProgramRound mRoundPreview = null;
    private int mPreviewTextureId;
    private int mSecondPreviewTextureId;
    private boolean mIsSwapCameraId = false;
    private Position mMainPrevPosition = new Position();
    private Position mSecondPrevPosition = new Position();
    /**
     * Added to the inset's x offset, and only in the full-frame layout.
     */
    private int mMainPreviewStartMarin;

    /**
     * Pairs the two positions so that a single MSG_UPDATE_POSITION message carries both to the
     * encoder thread.
     */
    class PreviewPosition {
        private Position mMainPosition;
        private Position mSecondPosition;

        public PreviewPosition(Position mainPosition, Position secondPosition) {
            this.mMainPosition = mainPosition;
            this.mSecondPosition = secondPosition;
        }

        public Position getMainPosition() {
            return this.mMainPosition;
        }

        public Position getSecondPosition() {
            return this.mSecondPosition;
        }
    }

    /**
     * Supplies the Context used for GL programs and sizes, and the orientation that startRecording
     * stores in mDegree.
     */
    public interface GLPreviewEncoderInf {
        Context getCtx();

        int getOrientationDegree();
    }

    /**
     * Holds the encoder weakly, so messages that arrive after it has been collected are logged and
     * dropped.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<GLDualPreviewEncoder> mWeakEncoder;

        public EncoderHandler(GLDualPreviewEncoder encoder) {
            this.mWeakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            GLDualPreviewEncoder encoder = this.mWeakEncoder.get();
            if (encoder == null) {
                CamLog.w("CameraApp", "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            // Codes match the MSG_ constants: 0 start, 1 stop, 2 frame, 4 quit, 5 block, 6
            // position, 7 swap; any other code, such as 3, throws.
            switch (what) {
                case 0:
                    encoder.handleStartRecording((EGLContext) obj);
                    return;
                case 1:
                    encoder.handleStopRecording();
                    return;
                case 2:
                    encoder.handleFrameAvailable((float[]) obj);
                    return;
                case 4:
                    // Ends Looper.loop() in run(), which then clears mReady, mRunning and
                    // mHandler.
                    Looper.myLooper().quit();
                    return;
                case 5:
                    boolean blockRecordingFrame = ((Boolean) obj).booleanValue();
                    CamLog.i("CameraApp", "MSG_BLOCK_REC_FRAME : " + blockRecordingFrame);
                    encoder.setBlockRecordingFrame(blockRecordingFrame);
                    return;
                case 6:
                    encoder.updatePosition(inputMessage.obj);
                    return;
                case 7:
                    encoder.swapCamera(inputMessage.arg1);
                    return;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Posts the positions unchanged; while mHandler is null the update is dropped and the
     * constructor's positions stay in use.
     */
    public void setCameraPosition(Position mainPosition, Position secondPosition) {
        if (this.mHandler != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = new PreviewPosition(mainPosition, secondPosition);
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * In edit mode a preview keeps its left and top, but its width and height are scaled by
     * radiusRatio, so a 400x300 preview with ratio 1.1 becomes 440x330. Non-edit previews are
     * copied as they are. The edit flags are read on the caller's thread.
     */
    public void setCameraPosition(Position mainPosition, Position secondPosition, float radiusRatio) {
        if (this.mHandler != null) {
            CamLog.i("CameraApp", "mMainPrevPosition : " + this.mMainPrevPosition + " mSecondPrevPosition : " + this.mSecondPrevPosition);
            Position position = new Position();
            Position mSecondPos = new Position();
            if (this.mMainPreviewEditMode) {
                position.set(mainPosition.left, mainPosition.top, mainPosition.width * radiusRatio, mainPosition.height * radiusRatio);
            } else {
                position.set(mainPosition);
            }
            if (this.mSecondPreviewEditMode) {
                mSecondPos.set(secondPosition.left, secondPosition.top, secondPosition.width * radiusRatio, secondPosition.height * radiusRatio);
            } else {
                mSecondPos.set(secondPosition);
            }
            Message msg = new Message();
            msg.what = 6;
            msg.obj = new PreviewPosition(position, mSecondPos);
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Stores the layout and builds the round program sized to the second preview, passing its
     * width and height in reverse order when the ids are swapped. Programs that need a current GL
     * context are created later, in prepareEncoder.
     */
    public GLDualPreviewEncoder(GLPreviewEncoderInf inf, Surface surface, int videoWidth, int videoHeight, int startMargin, boolean swapCameraId, Position mainPosition, Position secondPosition) {
        this.mInf = inf;
        this.mSurface = surface;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        this.mMainPreviewStartMarin = startMargin;
        mStartMargin = RC.get(this.mInf.getCtx()).getSizeByPercentage(true, 0.0158f);
        mBottomMargin = RC.get(this.mInf.getCtx()).getSizeByPercentage(false, 0.0361f);
        this.mMainPrevPosition = mainPosition;
        this.mSecondPrevPosition = secondPosition;
        this.mIsSwapCameraId = swapCameraId;
        if (this.mRoundPreview == null) {
            this.mRoundPreview = new PreviewProgramRound(this.mInf.getCtx());
        }
        float mRadius = RC.get(this.mInf.getCtx().getApplicationContext()).getSizeByPercentage(true, 0.0127f);
        if (this.mIsSwapCameraId) {
            this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.height, (int) this.mSecondPrevPosition.width, mRadius);
        } else {
            this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.width, (int) this.mSecondPrevPosition.height, mRadius);
        }
        // mOnebyOneTopMargin takes the smaller top of the two previews, so tops 120 and 80 give
        // 80. handleFrameAvailable adds it back, which places the topmost preview at x =
        // videoWidth - height.
        if (this.mMainPrevPosition.top > this.mSecondPrevPosition.top) {
            this.mOnebyOneTopMargin = (int) this.mSecondPrevPosition.top;
        } else {
            this.mOnebyOneTopMargin = (int) this.mMainPrevPosition.top;
        }
        CamLog.i("CameraApp", "mMainPreviewStartMarin : " + this.mMainPreviewStartMarin + " mStartMargin : " + mStartMargin + " / mBottomMargin : " + mBottomMargin + " / mVideoWidth : " + this.mVideoWidth + " / mVideoHeight : " + this.mVideoHeight);
    }

    /**
     * Only a call made while nothing is running starts the thread. It blocks until run() signals
     * readiness, then queues MSG_START_RECORDING with the shared EGL context so that
     * prepareEncoder runs on the encoder thread.
     */
    public void startRecording(EGLContext eglContext) {
        CamLog.d("CameraApp", "Encoder: startRecording()");
        synchronized (this.mReadyFence) {
            if (this.mRunning) {
                CamLog.w("CameraApp", "Encoder thread already running");
                return;
            }
            this.mRunning = true;
            this.mDegree = this.mInf.getOrientationDegree();
            this.mEncoderThread = new Thread(this, "GLDualPreviewEncoder");
            this.mEncoderThread.start();
            // Loops so that a wakeup before mReady is set, or an interrupt, simply resumes the
            // wait.
            while (!this.mReady) {
                try {
                    this.mReadyFence.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        if (this.mHandler != null) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(0, eglContext));
        }
    }

    /**
     * Stop is queued before quit, so releaseEncoder runs on the encoder thread before the looper
     * ends; the caller then waits at most 300 ms for the thread to exit.
     */
    public void stopRecording() {
        if (this.mHandler != null) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(1));
            this.mHandler.sendMessage(this.mHandler.obtainMessage(4));
        }
        if (this.mEncoderThread != null && this.mEncoderThread.isAlive()) {
            try {
                this.mEncoderThread.join(300);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            this.mEncoderThread = null;
        }
    }

    /**
     * mRunning becomes true in startRecording and turns false only after the looper has ended in
     * run().
     */
    public boolean isRecording() {
        boolean running;
        synchronized (this.mReadyFence) {
            running = this.mRunning;
        }
        return running;
    }

    private boolean mReady;

    /**
     * Drops frames until the encoder thread is ready. The transform matrices are copied even when
     * the timestamp then turns out to be zero, and in that case no draw is requested.
     */
    public void frameAvailable(SurfaceTexture previewTexture, SurfaceTexture secondPreviewTexture) {
        synchronized (this.mReadyFence) {
            if (!this.mReady) {
                return;
            }
        }
        if (this.mIsSwapCameraId) {
            previewTexture.getTransformMatrix(this.mSecondCameraTransformMatrix);
            secondPreviewTexture.getTransformMatrix(this.mTransformMatrix);
        } else {
            previewTexture.getTransformMatrix(this.mTransformMatrix);
            secondPreviewTexture.getTransformMatrix(this.mSecondCameraTransformMatrix);
        }
        // Only the first SurfaceTexture's timestamp is checked.
        long timestamp = previewTexture.getTimestamp();
        if (timestamp == 0) {
            CamLog.w("CameraApp", "got SurfaceTexture with timestamp of zero");
            return;
        }
        EncoderHandler handler = this.mHandler;
        if (handler != null) {
            // The message carries the mTransformMatrix array itself, so handleFrameAvailable reads
            // its contents when it draws.
            handler.sendMessage(handler.obtainMessage(2, this.mTransformMatrix));
        }
    }

    /**
     * While this flag is true, handleFrameAvailable skips both drawing and the buffer swap.
     */
    public void sendRecordingFrameBlock(boolean flag) {
        if (this.mHandler != null) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(5, Boolean.valueOf(flag)));
        }
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "Encoder thread start");
        // Looper.prepare must come before creating EncoderHandler, because the handler binds to
        // this thread's looper.
        Looper.prepare();
        synchronized (this.mReadyFence) {
            this.mHandler = new EncoderHandler(this);
            this.mReady = true;
            this.mReadyFence.notify();
        }
        CamLog.d("CameraApp", "looper start");
        Looper.loop();
        CamLog.d("CameraApp", "looper end");
        // Clearing these after the loop makes isRecording return false, and lets a later
        // startRecording start a new thread.
        synchronized (this.mReadyFence) {
            this.mReady = false;
            this.mRunning = false;
            this.mHandler = null;
        }
    }

    private void handleStartRecording(EGLContext eglContext) {
        prepareEncoder(eglContext);
    }

    /**
     * Guards the drawing state: the block flag, the positions, the texture ids exchanged in
     * swapCamera, and the edit-mode flags.
     */
    private Object mRecordingLock = new Object();
    private boolean mBlockRecordingFrame = false;

    /**
     * Holding mRecordingLock stops position, swap and edit-mode changes from landing in the middle
     * of a frame. Nothing is drawn while frames are blocked or before prepareEncoder has made the
     * window surface.
     */
    private void handleFrameAvailable(float[] transform) {
        synchronized (this.mRecordingLock) {
            if (!this.mBlockRecordingFrame && this.mInputWindowSurface != null) {
                Matrix.setIdentityM(this.mMvpMatrix, 0);
                // 16384 is GL_COLOR_BUFFER_BIT, so the frame is cleared before any preview is
                // drawn.
                GLES30.glClear(16384);
                // The base 90 degree turn goes with the viewports below, where a position's top
                // and height give the x offset, its left gives y, its height gives the viewport
                // width and its width gives the viewport height.
                Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                // The one-by-one layout (width twice the height, such as 1920x960) draws the
                // background first, then each preview in its own viewport.
                if (isDualRecordingOneByOneSize()) {
                    drawDualRecordingPreviewBG();
                    // For example, videoWidth 1920, top 200, height 800 and mOnebyOneTopMargin 80
                    // give x = 1920 - 200 - 800 + 80 = 1000.
                    int mainViewportStartX = this.mVideoWidth - ((int) this.mMainPrevPosition.top) - ((int) this.mMainPrevPosition.height) + this.mOnebyOneTopMargin;
                    // In main edit mode the main preview is skipped here and drawn last as a
                    // rounded inset.
                    if (!this.mMainPreviewEditMode) {
                        if (this.mIsSwapCameraId) {
                            // Swapped ids add another 90 degrees for the main texture, making 180
                            // in total.
                            Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                        }
                        GLES30.glViewport(mainViewportStartX, (int) this.mMainPrevPosition.left, (int) this.mMainPrevPosition.height, (int) this.mMainPrevPosition.width);
                        this.mPreview.draw(this.mMvpMatrix, transform, this.mPreviewTextureId, false, false);
                    }
                    // Mirrors y for the second preview; the viewport set next is the one the
                    // second preview is drawn into after this branch.
                    Matrix.scaleM(this.mMvpMatrix, 0, 1.0f, -1.0f, 1.0f);
                    GLES30.glViewport((this.mVideoWidth - ((int) this.mSecondPrevPosition.top)) - ((int) this.mSecondPrevPosition.height) + this.mOnebyOneTopMargin, (int) this.mSecondPrevPosition.left, (int) this.mSecondPrevPosition.height, (int) this.mSecondPrevPosition.width);
                } else {
                    // Full-frame layout: the main preview fills the whole frame and the second
                    // preview becomes an inset.
                    GLES30.glViewport(0, 0, this.mVideoWidth, this.mVideoHeight);
                    if (this.mIsSwapCameraId) {
                        Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                    }
                    this.mPreview.draw(this.mMvpMatrix, transform, this.mPreviewTextureId, false, false);
                    // For example, videoWidth 1920, second top 100, height 480 and start margin 40
                    // give x = 1920 - 100 - 480 + 40 = 1380; the inset's y is the position's left.
                    int mainViewportStartX = (this.mVideoWidth - ((int) this.mSecondPrevPosition.top)) - ((int) this.mSecondPrevPosition.height);
                    mainViewportStartX += this.mMainPreviewStartMarin;
                    int mainViewportStartY = (int) this.mSecondPrevPosition.left;
                    Matrix.scaleM(this.mMvpMatrix, 0, 1.0f, -1.0f, 1.0f);
                    GLES30.glViewport(mainViewportStartX, mainViewportStartY, (int) this.mSecondPrevPosition.height, (int) this.mSecondPrevPosition.width);
                }
                // When swapped, the accumulated rotation and mirror are discarded for a plain 90
                // degree turn; otherwise 270 more degrees are added to the rotation and mirror
                // already applied.
                if (this.mIsSwapCameraId) {
                    Matrix.setIdentityM(this.mMvpMatrix, 0);
                    Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                } else {
                    Matrix.rotateM(this.mMvpMatrix, 0, 270.0f, 0.0f, 0.0f, 1.0f);
                }
                float[] transformMatrix = this.mSecondCameraTransformMatrix;
                // The second preview is always rounded in the full-frame layout, and in the
                // one-by-one layout only in second edit mode.
                if (isDualRecordingOneByOneSize()) {
                    if (this.mSecondPreviewEditMode) {
                        this.mRoundPreview.draw(this.mMvpMatrix, transformMatrix, this.mSecondPreviewTextureId, false, false);
                    } else {
                        this.mPreview.draw(this.mMvpMatrix, transformMatrix, this.mSecondPreviewTextureId, false, false);
                    }
                } else {
                    this.mRoundPreview.draw(this.mMvpMatrix, transformMatrix, this.mSecondPreviewTextureId, false, false);
                }
                // This draws the main preview as a rounded inset on top. Without the swap,
                // transform is used.
                if (isDualRecordingOneByOneSize() && this.mMainPreviewEditMode) {
                    float[] previewTransformMatrix = this.mIsSwapCameraId ? this.mTransformMatrix : transform;
                    // Restarted from identity because the second preview's rotation and mirror are
                    // still in mMvpMatrix.
                    Matrix.setIdentityM(this.mMvpMatrix, 0);
                    if (this.mIsSwapCameraId) {
                        Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                    }
                    Matrix.rotateM(this.mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
                    GLES30.glViewport((this.mVideoWidth - ((int) this.mMainPrevPosition.top)) - ((int) this.mMainPrevPosition.height) + this.mOnebyOneTopMargin, (int) this.mMainPrevPosition.left, (int) this.mMainPrevPosition.height, (int) this.mMainPrevPosition.width);
                    this.mRoundPreview.draw(this.mMvpMatrix, previewTransformMatrix, this.mPreviewTextureId, false, false);
                }
                // Presents the composed frame to the recording Surface.
                this.mInputWindowSurface.swapBuffers();
            }
        }
    }

    private void handleStopRecording() {
        releaseEncoder();
    }

    /**
     * Not posted through the handler, so the ids are set directly on the caller's thread;
     * swapCamera exchanges these same ids.
     */
    public void handleSetTexture(int mainTextureId, int secondTextureId) {
        this.mPreviewTextureId = mainTextureId;
        this.mSecondPreviewTextureId = secondTextureId;
    }

    /**
     * makeCurrent comes before the programs are built, because GL objects are created in whichever
     * context is current on this thread.
     */
    private void prepareEncoder(EGLContext sharedContext) {
        this.mEglCore = new EglCore(sharedContext, 1);
        this.mInputWindowSurface = new WindowSurface(this.mEglCore, this.mSurface, true);
        this.mInputWindowSurface.makeCurrent();
        this.mPreview = new PreviewProgramNormal(this.mInf.getCtx());
        this.mDualRecordingPreviewBG = new PreviewProgram2DTex(this.mInf.getCtx());
    }

    /**
     * Releases the window surface before the EGL core it was created from, then drops the
     * reference to mSurface.
     */
    private void releaseEncoder() {
        if (this.mInputWindowSurface != null) {
            this.mInputWindowSurface.release();
            this.mInputWindowSurface = null;
        }
        if (this.mPreview != null) {
            this.mPreview.release();
            this.mPreview = null;
        }
        if (this.mEglCore != null) {
            this.mEglCore.release();
            this.mEglCore = null;
        }
        this.mSurface = null;
    }

    private void setBlockRecordingFrame(boolean blockRecordingFrame) {
        synchronized (this.mRecordingLock) {
            this.mBlockRecordingFrame = blockRecordingFrame;
        }
    }

    /**
     * Copies the values into the existing Position objects, then sets up the round program again
     * for the new second-preview size, reversing width and height when the ids are swapped.
     * Objects that are not a PreviewPosition are ignored.
     */
    private void updatePosition(Object obj) {
        synchronized (this.mRecordingLock) {
            if (obj instanceof PreviewPosition) {
                this.mMainPrevPosition.set(((PreviewPosition) obj).getMainPosition());
                this.mSecondPrevPosition.set(((PreviewPosition) obj).getSecondPosition());
                CamLog.i("CameraApp", "mMainPrevPosition : " + this.mMainPrevPosition + " mSecondPrevPosition : " + this.mSecondPrevPosition);
                if (this.mRoundPreview == null) {
                    this.mRoundPreview = new PreviewProgramRound(this.mInf.getCtx());
                }
                float mRadius = RC.get(this.mInf.getCtx().getApplicationContext()).getSizeByPercentage(true, 0.0127f);
                if (this.mIsSwapCameraId) {
                    this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.height, (int) this.mSecondPrevPosition.width, mRadius);
                } else {
                    this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.width, (int) this.mSecondPrevPosition.height, mRadius);
                }
            }
        }
    }

    private int mStartMargin;
    private int mOnebyOneTopMargin = -1;

    /**
     * An arg1 of 1 means swapped. The texture ids are exchanged on every call whatever the value,
     * and the round setup is rebuilt with the width and height order that matches the new state.
     */
    private void swapCamera(int swap) {
        synchronized (this.mRecordingLock) {
            int switchPreviewTextureId = this.mPreviewTextureId;
            this.mPreviewTextureId = this.mSecondPreviewTextureId;
            this.mSecondPreviewTextureId = switchPreviewTextureId;
            this.mIsSwapCameraId = swap == 1;
            float mRadius = RC.get(this.mInf.getCtx().getApplicationContext()).getSizeByPercentage(true, 0.0127f);
            if (this.mIsSwapCameraId) {
                this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.height, (int) this.mSecondPrevPosition.width, mRadius);
            } else {
                this.mRoundPreview.setupRound((int) this.mSecondPrevPosition.width, (int) this.mSecondPrevPosition.height, mRadius);
            }
        }
    }

    // The two previews stacked side by side produce a 2:1 video frame.
    private boolean isDualRecordingOneByOneSize() {
        return this.mVideoWidth == this.mVideoHeight * 2;
    }

    public void swapDualRecordingCameraId(boolean isSwap) {
        if (this.mHandler != null) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = isSwap ? 1 : 0;
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Edit-mode flags choose between rounded and plain drawing, and decide whether
     * setCameraPosition scales sizes by radiusRatio.
     */
    private boolean mMainPreviewEditMode = false;
    private boolean mSecondPreviewEditMode = false;

    /**
     * Taken under mRecordingLock so the flag changes between frames, not during one.
     */
    public void setMainCameraEditMode(boolean mainPreviewEdit) {
        synchronized (this.mRecordingLock) {
            CamLog.i("CameraApp", "mainPreviewEdit : " + mainPreviewEdit);
            this.mMainPreviewEditMode = mainPreviewEdit;
        }
    }

    public void setSecondCameraEditMode(boolean secondPreviewEdit) {
        synchronized (this.mRecordingLock) {
            CamLog.i("CameraApp", "secondPreviewEdit : " + secondPreviewEdit);
            this.mSecondPreviewEditMode = secondPreviewEdit;
        }
    }

    /**
     * Resets both edit flags, so later frames and setCameraPosition calls take the non-edit paths.
     */
    public void clearEditModeFlag() {
        CamLog.i("CameraApp", "clearEditModeFlag");
        this.mMainPreviewEditMode = false;
        this.mSecondPreviewEditMode = false;
    }

    /**
     * Skipped when no texture is set (-1). 770 and 771 are GL_SRC_ALPHA and
     * GL_ONE_MINUS_SRC_ALPHA, so the background blends by its alpha over the full frame, with 0.6f
     * passed to the program and the current rotation in mMvpMatrix.
     */
    private void drawDualRecordingPreviewBG() {
        if (this.mDualRecordingPreviewBGTexture != -1) {
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(770, 771);
            GLES30.glViewport(0, 0, this.mVideoWidth, this.mVideoHeight);
            this.mDualRecordingPreviewBG.draw(this.mMvpMatrix, this.mDualRecordingPreviewBGTexture, 0.6f);
            GLES30.glDisable(GLES30.GL_BLEND);
        }
    }

    /**
     * The new id is used from the next one-by-one frame onward.
     */
    public void setDualRecordingPreviewBG(int texId) {
        this.mDualRecordingPreviewBGTexture = texId;
    }
}
