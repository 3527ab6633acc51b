/*
 * Encodes GL-rendered frames as H.264 ("video/avc") through a MediaCodec input surface. The
 * constructor configures the codec, wraps its input surface in an EGL surface that shares the
 * caller's context, and creates the lock and condition. startRecording launches a thread that
 * starts the codec, makes EGL current, then loops: it waits on the condition for a queued frame,
 * drains encoded output, waits on the frame's GL fence, draws its texture to the surface, returns
 * the slot to the queue and swaps buffers. stopRecording and release wake that thread, and release
 * joins it before tearing down EGL. Pause and resume only accumulate paused nanoseconds into
 * inherited fields.
 */
package com.arcsoft.sdk.recoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.Surface;

import com.arcsoft.libanimalavatarapi.codec.CodecLog;
import com.arcsoft.libanimalavatarapi.codec.FrameItem;
import com.arcsoft.libanimalavatarapi.codec.MuxerWrapper;
import com.arcsoft.libanimalavatarapi.utils.gl.GLFramebuffer;
import com.arcsoft.sdk.gl.EGLWrapper;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The video encoder.
 */
public class VideoEncoder extends BaseEncoder{

    /** The tag for log */
    private static final String TAG = "Arc_VideoEncoder";

    /** The tag for log */
    private LogUtil mLog = new LogUtil(TAG);

    /** The output mime type for video encoder */
    private static String DEFAULT_MIME_TYPE = "video/avc";

    /** The name of thread in encoder */
    public static final String ENCODER_THREAD_NAME = "Arc_Video_Encoder";

    /** The name of the recorder */
    public static final String NAME = "ARC_V";

    /** The real width encoder encoded */
    private int mWidth;

    /** The real height encoder encoded */
    private int mHeight;

    /** The frame rate for generated video, the unit is frame/s */
    private static final int DEFAULT_FRAME_RATE = 30;

    /** The bit rate for video */
    private static final int DEFAULT_BIT_RATE = 10000000;

    /** The i frame interval */
    private static final int DEFAULT_I_FRAME_INTERVAL = 10;

    /** The number of nanoseconds in one second */
    private static final long A_SECOND_IN_NANO_UNITS = 1000000000L;

    /** Thread for encoder. */
    private Thread mEncoderVideoThread;

    /** The surface for encoder input buffer */
    private Surface mEncodeInputSurface;

    /** GL renderer drawing frames to the encoder's input surface */
    private GLRender mGLRender;

    /** EGLWrapper for Encoder */
    private EGLWrapper mEGLWrapper;

    /** Shared EGL Context */
    private EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Built by initVideoEncoder from the constructor's width, height and bit rate, with surface
     * color input, 30 fps and an I-frame interval of 10.
     */
    private MediaFormat mMediaFormat;

    /** Flag of mirror */
    private boolean mMirror;

    /** Degree of device Orientation */
    private int mOrientation;

    /** Time record when paused */
    protected long mStartPauseTime;

    public VideoEncoder(MuxerWrapper muxerWrapper, int width, int height,
                        Object extra, RecorderListener listener, EGLContext sharedContext,
                        int videoBitRate) {
        super(muxerWrapper, extra , listener);

        mWidth = width;
        mHeight = height;
        mEncoderVideoThread = null;
        mSharedContext = sharedContext;

        // Must run before initEGL, because initEGL wraps the input surface that initVideoEncoder
        // creates here; prepare throws if no codec was created.
        prepare(true, videoBitRate);
        initEGL();

        // The encoder thread awaits mCondition while the frame queue is empty, and stopRecording
        // and release signal it under this lock.
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();

        mLog.d("VideoEncoder constructor mWidth = " + width + " ,mHeight = " + height);
    }

    private void initEGL() {
        // This is the codec's input surface, so every swapBuffers on the wrapper hands one frame
        // to the encoder.
        Surface encodeInputSurface = getInputSurface();
        mEGLWrapper = new EGLWrapper(encodeInputSurface, mSharedContext);
    }

    /**
     * No-op overload; the constructor calls the two-argument form instead.
     */
    public void prepare(boolean useSurf) {
        // empty implementation
    }
    public  void prepare(boolean useSurf, int videoBitRate) {
        initVideoEncoder(useSurf, videoBitRate);
        // initVideoEncoder only reports failures to the listener and never throws, so a null codec
        // after it is turned into a RuntimeException here.
        if (null != mEncoder) {
        } else {
            throw new RuntimeException("Init video encoder is failed.");
        }
    }

    public void notifyNewFrameAvailable() {
        // empty implementation
    }

    /**
     * Returns the encoder's own surface once a codec exists, otherwise whatever the base class
     * gives.
     */
    public Surface getInputSurface() {
        if (null != mEncoder) {
            return mEncodeInputSurface;
        }
        return super.getInputSurface();
    }

    @Override
    public void startRecording() {
        // The thread reference is cleared only in release, so a second start without release is
        // rejected.
        if (null != mEncoderVideoThread) {
            mLog.e("startRecording()-> Video encoder thread has been started already, "
                    + "can not start twice.");
            throw new RuntimeException("Video encoder thread has been started already, "
                    + "can not start twice.");
        }
        super.startRecording();
        mEncoderVideoThread = new Thread(ENCODER_THREAD_NAME) {
            @Override
            public void run() {
                super.run();
                setName(NAME);

                try {
                    // The codec is started on the encoder thread; on failure the listener gets
                    // ERR_ENCODER_VIDEO_START and the thread ends without entering the loop or
                    // touching EGL.
                    mEncoder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != mRecorderListener) {
                        mRecorderListener.onNotifyMessage(
                                RecorderListener.ERR_ENCODER_VIDEO_START, 0);
                    }
                    return;
                }

                // The EGL context must be current on this thread before GLRender creates GL
                // objects, and all later GL calls stay on this thread.
                mEGLWrapper.makeCurrent();
                initGL();
                while (!mIsRequestStop) {
                    FrameItem frameItem = null;
                    try {
                        lock();
                        // The wait sits in a loop because await can return on interrupt or
                        // spuriously; it also ends when a stop is requested, even if the queue is
                        // still empty.
                        while (mFrameQueue.queueSize() == 0 && !mIsRequestStop) {
                            try {
                                mLog.d("VideoEncoder frame_item_wait");
                                mCondition.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        frameItem = mFrameQueue.getFrameForConsumer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLog.e("VideoEncoder meet exception when get item : " + e.getMessage());
                    } finally {
                        unLock();
                    }
                    // A null item, as left by an exception above, skips rendering and returns to
                    // the loop test, which re-checks the stop flag.
                    if (null == frameItem) {
                        continue;
                    }
                    GLFramebuffer glFramebuffer = frameItem.mFramebuffer;

                    // pull encoded data from encoder
                    drain();

                    mLog.d("VideoEncoder frame_item_index = " + frameItem.mFrameIndex);
                    // A non-zero fence makes the GPU wait until the producer finished drawing the
                    // framebuffer before its texture is sampled; zero means no fence was attached.
                    if (0 != frameItem.mGlFence) {
                        mLog.d("VideoEncoder wait gpu by sync = " + frameItem.mGlFence);
                        GLES30.glWaitSync(frameItem.mGlFence, 0, GLES30.GL_TIMEOUT_IGNORED);
                    }

                    // render to encoder's input surface
                    mGLRender.renderWithTextureId(glFramebuffer.getTextureId());

                    // The slot goes back to the shared queue under the lock only after its texture
                    // has been drawn, so the producer cannot overwrite it mid-render.
                    try {
                        lock();
                        mFrameQueue.addEmptyFrameForConsumer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLog.e("VideoEncoder meet exception when add item : " + e.getMessage());
                    } finally {
                        unLock();
                    }

                    // swap color buffers
                    mEGLWrapper.swapBuffers();
                }

                // tell encoder to stop
                mIsEOS = true;
                // After the loop, end-of-stream is signalled on the surface input so the final
                // drain can collect the remaining output.
                mEncoder.signalEndOfInputStream();

                // pull encoded data from encoder
                drain();

                // GL objects are freed while the context is still current, then the context is
                // released from this thread.
                unInitGL();
                mEGLWrapper.makeUnCurrent();
            }
        };
        mEncoderVideoThread.start();
        mLog.d("VideoEncoder is started.");
    }

    private void initGL() {
        mGLRender = new GLRender();
        mGLRender.initRender(false);
        mLog.d("VideoEncoder initGL glError = " + GLES20.glGetError());
    }

    private void unInitGL() {
        mGLRender.unInitRender();
        mGLRender =  null;
    }

    /**
     * Signalling under the lock wakes an encoder thread blocked on an empty queue so it can see
     * the stop request and finish.
     */
    public void stopRecording() {
        super.stopRecording();

        try {
            mLock.lock();
        }catch (Exception e){
            mLog.e("stopRecording()-> meet error when get lock : " + e.getMessage());
        }finally {
            sinalCondition();
            mLock.unlock();
        }
    }

    /**
     * Only the first pause call records the start time; repeated pauses do not move it.
     */
    public void pauseRecording() {
        if (!mIsRequestPause) {
            mIsRequestPause = true;
            mStartPauseTime = System.nanoTime();
        }
    }

    /**
     * Example: pausing at 1.0e9 ns and resuming at 3.5e9 ns adds 2.5e9 to the total; a later 1.5e9
     * ns pause pushes 4.0e9, so the queue holds running totals, not single spans.
     */
    public void resumeRecording() {
        if (mIsRequestPause) {
            mIsRequestPause = false;
            mTotalPauseTimePassed += System.nanoTime() - mStartPauseTime;
            mPauseTimeQueue.add(mTotalPauseTimePassed);
        }
    }

    /**
     * Wakes the encoder thread, joins it, and only then releases EGL, so the thread never renders
     * or makes EGL un-current on a released wrapper.
     */
    public void release(boolean releaseListener) {
        try {
            mLock.lock();
        }catch (Exception e){
            mLog.e("release()-> meet error when get lock : " + e.getMessage());
        }finally {
            sinalCondition();
            mLock.unlock();
        }
        if (null != mEncoderVideoThread) {
            try {
                mEncoderVideoThread.join();
            } catch (InterruptedException e) {
                mLog.d("Encoder Thread has been Interrupted"
                        + ", errors may be occurred.");
                e.printStackTrace();
            } finally {
                mEncoderVideoThread = null;
            }
        }

        // Safe to release here only because the join above guarantees the encoder thread no longer
        // uses the wrapper.
        if (null != mEGLWrapper) {
            mEGLWrapper.release();
            mEGLWrapper = null;
        }
        mSharedContext = EGL14.EGL_NO_CONTEXT;
        mLog.d("VideoEncoder release() encoder thread exit. threadName =" + ENCODER_THREAD_NAME);
        mEncodeInputSurface = null;
        mLock = null;
        mCondition = null;
        mFrameQueue = null;
        super.release(releaseListener);
    }

    /**
     * Configures encoder state, and prepares the input Surface.
     */
    private void initVideoEncoder(boolean useSurf, int videoBitRate) {
        mLog.d("initVideoEncoder()->in bitRate = " + videoBitRate);
        // Width and height come from the constructor and are the exact encoded size.
        mMediaFormat = MediaFormat.createVideoFormat(DEFAULT_MIME_TYPE, mWidth, mHeight);

        // Set some properties.
        mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bit rate is the caller's value, not DEFAULT_BIT_RATE.
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
        mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE);
        // MediaFormat reads this key in seconds, so at 30 fps a key frame is requested about every
        // 300 frames.
        mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, DEFAULT_I_FRAME_INTERVAL);
        try {
            // If creation fails, mEncoder stays null, the calls below fail inside their catch
            // blocks, and prepare later throws.
            mEncoder = MediaCodec.createEncoderByType(DEFAULT_MIME_TYPE);
            CodecLog.i(TAG, "initVideoEncoder(): selected_codec_name = " + mEncoder.getName());
        } catch (IOException e) {
            mLog.e("initVideoEncoder()->createEncoderByType failed.");
            e.printStackTrace();
            if (null != mRecorderListener) {
                mRecorderListener.onNotifyMessage(
                        RecorderListener.ERR_ENCODER_VIDEO_CREATE, 0);
            }
        }
        try {
            // Configured in encode mode without an output surface or crypto; createInputSurface
            // must come after configure and before start.
            mEncoder.configure(mMediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            mLog.e("initVideoEncoder()->configure failed.");
            e.printStackTrace();
            if (null != mRecorderListener) {
                mRecorderListener.onNotifyMessage(
                        RecorderListener.ERR_ENCODER_VIDEO_CONFIGURE, 0);
            }
        }
        try {
            // The constructor always passes true; with false no surface exists and initEGL
            // receives null.
            if (useSurf) {
                mEncodeInputSurface = mEncoder.createInputSurface();
            } else {
                mEncodeInputSurface = null;
            }
        } catch (Exception e) {
            mLog.e("initVideoEncoder()->createInputSurface failed.");
            e.printStackTrace();
            // A failed createInputSurface is reported with the same configure error code as the
            // configure step.
            if (null != mRecorderListener) {
                mRecorderListener.onNotifyMessage(
                        RecorderListener.ERR_ENCODER_VIDEO_CONFIGURE, 0);
            }
        }
        mLog.d("initVideoEncoder()->out");
    }

}
