/*
 * Runs a Looper thread that owns an EGL window surface on the recorder's Surface and redraws each
 * preview frame into it. startRecording starts the thread and waits until its handler exists; from
 * then on, calls from other threads become messages, so EGL setup, drawing and release all happen
 * on that one thread, in order. Texture ids, filter strength and signature settings are handed
 * over under mRecordingLock, while the reverse flag is a volatile field read once per frame.
 * stopRecording queues release, then quit, and waits briefly for the thread.
 */
package com.lge.camera.gl.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lge.camera.gl.preview.egl.EglCore;
import com.lge.camera.gl.preview.egl.WindowSurface;
import com.lge.camera.gl.preview.program.PreviewProgram2DTex;
import com.lge.camera.gl.preview.program.PreviewProgramFilter;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.lang.ref.WeakReference;

/**
 * Draws the camera preview texture (through the film filter) into the recorder's input surface on
 * a thread of its own, with an EGL context shared with the preview's, so the camera and LUT
 * texture ids are valid there. The reverse flag (GLPreviewRenderer.FLAG_REVERSE_*) mirrors the
 * recorded frames; a signature bitmap may be drawn over them.
 */
public class GLPreviewEncoder implements Runnable {
    /**
     * Message codes handled by EncoderHandler; any other code throws.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_QUIT = 4;
    private static final int MSG_BLOCK_REC_FRAME = 5;

    private GLPreviewEncoderInf mInf;
    private Surface mSurface;
    private EglCore mEglCore = null;
    private WindowSurface mInputWindowSurface = null;
    private PreviewProgramFilter mPreview = null;
    private PreviewProgram2DTex mSignatureProgram = null;
    private volatile EncoderHandler mHandler = null;
    /**
     * Guards mReady, mRunning and the handler's creation; startRecording waits on it until run has
     * made the handler.
     */
    private final Object mReadyFence = new Object();
    /**
     * Guards the texture ids, strength, signature fields and mBlockRecordingFrame, so the encoder
     * thread never draws with half-updated values.
     */
    private final Object mRecordingLock = new Object();
    private Thread mEncoderThread = null;
    private boolean mReady;
    private boolean mRunning;
    private boolean mBlockRecordingFrame = false;
    private int mPreviewTextureId;
    private int mLutTextureId;
    private float mStrength = 1.0f;
    /**
     * Written by sendRecordingFlip from any thread and read once per frame on the encoder thread.
     */
    private volatile int mReverseFlag = 0;
    private final float[] mTransformMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];

    private Bitmap mSignatureBmp = null;
    private int mSignatureTexture = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int[] mSignatureSize = null;
    private int mSignatureDegree = 0;

    public interface GLPreviewEncoderInf {
        Context getCtx();
    }

    private static class EncoderHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the encoder alive; a message for a collected
         * encoder is logged and ignored.
         */
        private final WeakReference<GLPreviewEncoder> mWeakEncoder;

        EncoderHandler(GLPreviewEncoder encoder) {
            mWeakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            GLPreviewEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                CamLog.w("CameraApp", "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (msg.what) {
                case MSG_START_RECORDING:
                    encoder.prepareEncoder((EGLContext) msg.obj);
                    return;
                case MSG_STOP_RECORDING:
                    encoder.releaseEncoder();
                    return;
                case MSG_FRAME_AVAILABLE:
                    // The low half is masked because an int with its top bit set would sign-extend
                    // over the high half. For 0x180000000, arg1 is 1 and arg2 is 0x80000000 as a
                    // negative int; only with the mask does the result come back as 0x180000000.
                    long timestamp = (((long) msg.arg1) << 32) | (((long) msg.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((float[]) msg.obj, timestamp);
                    return;
                case MSG_QUIT:
                    // Ends Looper.loop in run, which then clears the ready state.
                    Looper.myLooper().quit();
                    return;
                case MSG_BLOCK_REC_FRAME:
                    synchronized (encoder.mRecordingLock) {
                        encoder.mBlockRecordingFrame = (Boolean) msg.obj;
                    }
                    return;
                default:
                    throw new RuntimeException("Unhandled msg what=" + msg.what);
            }
        }
    }

    public GLPreviewEncoder(GLPreviewEncoderInf inf, Surface surface) {
        mInf = inf;
        mSurface = surface;
    }

    /**
     * Starts the encoder thread and waits until its handler exists, then has it make the EGL
     * window surface on the recorder's surface, sharing the given context.
     */
    public void startRecording(EGLContext sharedContext) {
        CamLog.d("CameraApp", "GLPreviewEncoder: startRecording()");
        synchronized (mReadyFence) {
            // A second call while the thread runs is ignored and sends no second start message.
            if (mRunning) {
                CamLog.w("CameraApp", "Encoder thread already running");
                return;
            }
            mRunning = true;
            mEncoderThread = new Thread(this, "GLPreviewEncoder");
            mEncoderThread.start();
            // Waits in a loop, so a spurious wakeup, or an interrupt (which is swallowed), only
            // leads to waiting again.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Sent after the fence is left; it is the first message the new looper handles.
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, sharedContext));
        }
    }

    /**
     * Releases the EGL objects on the encoder thread, ends it and waits for it at most 300 ms.
     */
    public void stopRecording() {
        if (mHandler != null) {
            // Release is queued before quit, so the EGL objects are freed on the encoder thread
            // before its loop ends.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
        if (mEncoderThread != null && mEncoderThread.isAlive()) {
            try {
                // If the thread takes longer than 300 ms, the method returns anyway and the thread
                // finishes on its own.
                mEncoderThread.join(300);
            } catch (InterruptedException ie) {
                CamLog.w("CameraApp", "stopRecording: interrupted while waiting for the encoder thread");
            }
        }
        mEncoderThread = null;
    }

    @Override
    public void run() {
        // prepare must come before the handler is made, so the handler binds to this thread's
        // looper.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();
        synchronized (mReadyFence) {
            // Reset after the loop ends, so frameAvailable stops sending and a later
            // startRecording can start a new thread.
            mReady = false;
            mRunning = false;
            mHandler = null;
        }
    }

    /**
     * Called on the preview GL thread after each camera frame; frames without a timestamp are not
     * recorded.
     */
    public void frameAvailable(SurfaceTexture previewTexture) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        // A new array per frame, because the message carries it to the encoder thread and a shared
        // array could be overwritten by the next frame before it is drawn.
        float[] transform = new float[16];
        previewTexture.getTransformMatrix(transform);
        long timestamp = previewTexture.getTimestamp();
        if (timestamp == 0) {
            CamLog.w("CameraApp", "got SurfaceTexture with timestamp of zero");
            return;
        }
        EncoderHandler handler = mHandler;
        if (handler != null) {
            // Example: timestamp 0x123456789 is sent as arg1 0x1 and arg2 0x23456789.
            handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp, transform));
        }
    }

    public void handleSetTexture(int previewTextureId, int lutTextureId, float strength) {
        synchronized (mRecordingLock) {
            mPreviewTextureId = previewTextureId;
            mLutTextureId = lutTextureId;
            mStrength = strength;
        }
    }

    /**
     * The signature is drawn in the lower right corner of the upright video.
     *
     * @param resolution video size "WxH"
     * @param size       signature width and height on the video
     * @param degree     orientation of the device when recording starts
     */
    public void handleSetSignature(Bitmap signatureBmp, String resolution, int[] size, int degree) {
        // Only the first two elements are read, as width and height.
        int[] videoSize = Utils.sizeStringToArray(resolution);
        synchronized (mRecordingLock) {
            mSignatureBmp = signatureBmp;
            mVideoWidth = videoSize[0];
            mVideoHeight = videoSize[1];
            mSignatureSize = size;
            mSignatureDegree = degree;
        }
    }

    public void sendRecordingFlip(int reverseFlag) {
        CamLog.d("CameraApp", "GLPreviewEncoder: recording flip " + reverseFlag);
        mReverseFlag = reverseFlag;
    }

    public int getRecordingReverseFlag() {
        return mReverseFlag;
    }

    public void sendRecordingFrameBlock(boolean block) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_BLOCK_REC_FRAME, Boolean.valueOf(block)));
        }
    }

    private void prepareEncoder(EGLContext sharedContext) {
        // The shared context lets the preview's texture ids be drawn here; the window surface is
        // made current first, so the GL calls that follow on this thread target the recorder
        // surface.
        mEglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface = new WindowSurface(mEglCore, mSurface, true);
        mInputWindowSurface.makeCurrent();
        mPreview = new PreviewProgramFilter(mInf.getCtx());
    }

    private void handleFrameAvailable(float[] transform, long timestamp) {
        synchronized (mRecordingLock) {
            // Blocked frames, and frames before prepareEncoder or after releaseEncoder, are
            // dropped without a swap.
            if (mBlockRecordingFrame || mPreview == null || mInputWindowSurface == null) {
                return;
            }
            Matrix.setIdentityM(mMvpMatrix, 0);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            // Read once, so both bit tests see the same value; with both bits set, the two scales
            // turn the picture by 180 degrees.
            int flag = mReverseFlag;
            if ((flag & GLPreviewRenderer.FLAG_REVERSE_REC_VER) != 0) {
                Matrix.scaleM(mMvpMatrix, 0, 1.0f, -1.0f, 1.0f);
            }
            if ((flag & GLPreviewRenderer.FLAG_REVERSE_REC_HOR) != 0) {
                Matrix.scaleM(mMvpMatrix, 0, -1.0f, 1.0f, 1.0f);
            }
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                GLES30.glViewport(0, 0, mVideoWidth, mVideoHeight);
            }
            mPreview.draw(mMvpMatrix, transform, mPreviewTextureId, mLutTextureId, false, mStrength, 1.0f, false);
            drawSignature();
            // The presentation time is set before the swap, which hands the frame to the recorder
            // with that time.
            mInputWindowSurface.setPresentationTime(timestamp);
            mInputWindowSurface.swapBuffers();
        }
    }

    /**
     * The video frame is landscape; the signature is turned back by the recording orientation and
     * placed in the corner that is lower right once the video is shown upright.
     */
    private void drawSignature() {
        if (mSignatureBmp == null || mSignatureSize == null || mSignatureSize[0] <= 0 || mSignatureSize[1] <= 0
                || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        if (mSignatureProgram == null) {
            mSignatureProgram = new PreviewProgram2DTex(mInf.getCtx());
        }
        // Made lazily on this thread, where the EGL context is current, and kept until release.
        if (mSignatureTexture == 0 && !mSignatureBmp.isRecycled()) {
            mSignatureTexture = GLTextureUtils.loadTexture(mSignatureBmp);
        }
        // Example: size {200, 100} at 90 degrees on a 1920x1080 video gives w 100, h 200 and
        // margin 50, so the viewport starts at 1770, 830.
        boolean sideways = mSignatureDegree == 90 || mSignatureDegree == 270;
        int w = sideways ? mSignatureSize[1] : mSignatureSize[0];
        int h = sideways ? mSignatureSize[0] : mSignatureSize[1];
        int margin = Math.min(mSignatureSize[0], mSignatureSize[1]) / 2;
        int x;
        int y;
        // The GL viewport origin is the bottom left, so degree 0 puts the signature at the right
        // edge, margin above the bottom.
        switch (mSignatureDegree) {
            case 90:
                x = mVideoWidth - w - margin;
                y = mVideoHeight - h - margin;
                break;
            case 180:
                x = margin;
                y = mVideoHeight - h - margin;
                break;
            case 270:
                x = margin;
                y = margin;
                break;
            default:
                x = mVideoWidth - w - margin;
                y = margin;
                break;
        }
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        Matrix.rotateM(mvp, 0, -mSignatureDegree, 0.0f, 0.0f, 1.0f);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glViewport(x, y, w, h);
        mSignatureProgram.draw(mvp, mSignatureTexture, 1.0f);
        // Blending is switched off and the full viewport restored, so the next frame's preview
        // draw is unaffected.
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glViewport(0, 0, mVideoWidth, mVideoHeight);
    }

    private void releaseEncoder() {
        // The window surface and GL objects are freed before the EglCore that owns their context.
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mPreview != null) {
            mPreview.release();
            mPreview = null;
        }
        if (mSignatureProgram != null) {
            mSignatureProgram.release();
            mSignatureProgram = null;
        }
        if (mSignatureTexture != 0) {
            GLES30.glDeleteTextures(1, new int[]{mSignatureTexture}, 0);
            mSignatureTexture = 0;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        // Only the reference is dropped; this method does not release the Surface.
        mSurface = null;
    }
}
