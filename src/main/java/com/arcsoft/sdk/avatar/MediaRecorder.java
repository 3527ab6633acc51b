/*
 * Records a GL texture to a file by wrapping a MediaEncoder that shares the caller's current EGL
 * context, so frames are drawn straight from the texture. startRecording must run on a thread with
 * a current GL context; renderFrame is then called once per frame to feed the encoder and to
 * enforce the duration and size limits. Pause, resume and stop toggle shared flags that
 * renderFrame checks. Limits set through setMaxDuration and setMaxFileSize are cleared by
 * stopRecording, so they must be set again for each recording.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.arcsoft.sdk.recoder.MediaEncoder;
import com.arcsoft.sdk.recoder.RecorderListener;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;

public class MediaRecorder implements ERRORDEF
{

    private static final String TAG = "MediaRecorder";
    protected LogUtil mLog;

    private int mDegree;
    private boolean mIsMirror;

    private EGLDisplay mCurrentDisplay;
    private EGLContext mCurrentContext;
    private EGLSurface mCurrentSurface;
    private boolean mIsRequestRecording;

    /**
     * Volatile because pause and resume may be requested from another thread while renderFrame
     * reads this flag.
     */
    private volatile boolean mIsRequestPauseRecording;
    private MediaEncoder mMediaEncoder;

    /**
     * Margin of 512000 subtracted from the size limit before it is compared with the muxer's
     * recorded size.
     */
    private final int FILE_WRITE_SYSTEM_CACHE_ESTIMATE = (0x7D000);
    /**
     * Divisor for the muxer elapsed time; a progress callback fires each time the quotient grows.
     */
    private final int RECORDING_CALLBACK_INTERVAL = (1000000);

    private long mMaxRecordingDuration = 0;
    /**
     * Last quotient of elapsed time over the interval that was reported; starts at 0, so the first
     * report comes when the quotient reaches 1.
     */
    private long mRecordTimeCallbackCount = 0;
    private long mMaxRecordingFileSize = 0;
    private RecorderListener mRecordingListener = null;

    public interface OnDrawCallback
    {
        void onDrawFrame();
    }

    public MediaRecorder()
    {
        mLog = new LogUtil(TAG);

        mCurrentDisplay  = EGL14.EGL_NO_DISPLAY;
        mCurrentContext  = EGL14.EGL_NO_CONTEXT;
        mCurrentSurface  = EGL14.EGL_NO_SURFACE;
        mIsRequestRecording = false;
        mIsRequestPauseRecording = false;
    }

    /**
     * Returns 2 for zero width or height or an empty path. A null savePath throws, and negative
     * sizes pass the check. A second start without a stop throws instead of returning a code.
     */
    public int startRecording(String savePath, RecorderListener listener, int textureId, int width, int height, int degree, boolean isMirror, boolean whetherNeedAudio, int quality)
    {
        mLog.d("dddddddd_ttt = "+textureId);

        mLog.d("startRecording in"
                        + " , this" + this
                        + " ,startRecording_threadId=" + Thread.currentThread().getId()
        );

        if(width == 0 || height == 0 || savePath.length() == 0)
        {
            return 2;
        }

        mDegree = degree;
        mIsMirror = isMirror;
        if(mMediaEncoder != null)
        {
            throw new RuntimeException("Recording has been started already.");
        }

        mRecordingListener = listener;

        // Captures the calling thread's EGL state, so this must run where the GL context that owns
        // textureId is current.
        mCurrentDisplay = EGL14.eglGetCurrentDisplay();
        mCurrentContext = EGL14.eglGetCurrentContext();
        mCurrentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mLog.d("default : dispaly=" + mCurrentDisplay
                        + " , context=" + mCurrentContext
                        + " , surface=" + mCurrentSurface
        );

        mMediaEncoder = new MediaEncoder(savePath, width, height, mDegree, mIsMirror, textureId, mRecordingListener);
        // Two encoders when audio is wanted, one otherwise; this must match the encoders
        // initialised below.
        mMediaEncoder.setEncoderCount(whetherNeedAudio ? 2 : 1);

        // 录屏可以使用shared texture，不用copy数据
        mMediaEncoder.initVideoEncoderWithSharedContext(mCurrentContext, quality);

        if(whetherNeedAudio)
        {
            mMediaEncoder.initAudioEncoder();
        }

        mMediaEncoder.startRecording();
        mIsRequestRecording = true;
        mIsRequestPauseRecording = false;
        mLog.d("startRecording out");
        return 0;
    }

    public int pauseRecording()
    {
        mLog.d("pauseRecording in"
                        + " ,this=" + this
                        + " ,pauseRecording_threadId=" + Thread.currentThread().getId()
        );
        if(mMediaEncoder == null || !mIsRequestRecording)
        {
            return 5;
        }
        // Set before pausing the encoder so that renderFrame stops drawing at once.
        mIsRequestPauseRecording = true;
        mLog.d("pauseRecording out");
        return mMediaEncoder.pauseRecording();
    }

    public int resumeRecording()
    {
        mLog.d("resumeRecording in"
                        + " , this=" + this
                        + " ,resumeRecording_threadId=" + Thread.currentThread().getId()
        );
        if(mMediaEncoder == null || !mIsRequestRecording)
        {
            return 5;
        }

        int ret = mMediaEncoder.resumeRecording();
        mIsRequestPauseRecording = false;
        mLog.d("resumeRecording out");
        return ret;
    }

    public int stopRecording()
    {
        mLog.d("stopRecording in"
                        + " ,this=" + this
                        + " ,stopRecording_threadId=" + Thread.currentThread().getId()
        );
        // Without an active recording, stopping does nothing and still returns 0.
        if(!mIsRequestRecording)
        {
            return 0;
        }

        if(mMediaEncoder != null)
        {
            // Resumes a paused encoder first, which also clears the pause flag before the encoder
            // is stopped.
            resumeRecording();
            mMediaEncoder.stopRecording();
            mMediaEncoder = null;
        }

        mIsRequestRecording = false;
        // Limits and the callback counter are reset here, so every new recording starts without
        // limits.
        mMaxRecordingDuration = 0;
        mRecordTimeCallbackCount = 0;
        mMaxRecordingFileSize = 0;
        mLog.d("stopRecording out");
        return 0;
    }

    public int setMaxDuration(long maxDuration)
    {
        mLog.d("setMaxDuration in"
                        + " ,glGetError=" + GLES20.glGetError()
                        + " ,this=" + this
                        + " ,setMaxDuration_threadId =" + Thread.currentThread().getId()
        );
        int ret = 0;
        // A zero or negative duration is rejected with 2, and any earlier limit stays in place.
        if(maxDuration <= 0)
        {
            ret = 2;
        }
        else
        {
            mMaxRecordingDuration = maxDuration;
        }
        mLog.d("setMaxDuration out"
                        + " , ret = " + ret
                        + " mMaxRecordingDuration=" + mMaxRecordingDuration
        );
        return ret;
    }

    public int setMaxFileSize(long maxFileSize)
    {
        mLog.d("setMaxFileSize in"
                        + " ,glGetError=" + GLES20.glGetError()
                        + " ,this=" + this
                        + " ,setMaxFileSize_threadId=" + Thread.currentThread().getId()
        );
        int ret = 0;
        // A zero or negative size is rejected with 2, and any earlier limit stays in place.
        if(maxFileSize <= 0)
        {
            ret = 2;
        }
        else
        {
            mMaxRecordingFileSize = maxFileSize;
        }
        mLog.d("setMaxFileSize out"
                        + " , ret = " + ret
                        + " mMaxRecordingFileSize=" + mMaxRecordingFileSize
        );
        return ret;
    }

    /**
     * step1: 判断是否正在录制且未暂停
     * step2: 将纹理绘制到录制器上
     * step3: 判断是否达到最大视频时长/文件大小
     */
    public int renderFrame(int tetureId)
    {
        mLog.d("renderFrame in"
                + " , glGetError=" + GLES20.glGetError()
                + " ,this=" + this
                + " ,threadId =" + Thread.currentThread().getId()
        );

        mLog.d("startRender_time start");

        mLog.d("textureId=" + tetureId);
        // Draws only while recording and not paused, and only for a positive texture id. A frame
        // that fails these checks is dropped silently, and the method still returns 0.
        if(mIsRequestRecording && !mIsRequestPauseRecording && tetureId > 0 && mMediaEncoder != null)
        {
            mMediaEncoder.drawSurfaceWithTextureId(tetureId);
            mLog.d("drawSurfaceWithTextureId ok.");
            controlRecordingProcess();
            mLog.d("controlRecordingProcess ok.");
        }
        mLog.d("renderFrame end");
        mLog.d("renderFrame out"
                        + " , glGetError=" + GLES20.glGetError()
        );

        return 0;
    }

    // 控制录制过程，包括回调当前现在的录制时间或文件大小，根据结束条件结束录制
    private void controlRecordingProcess()
    {
        mLog.d("controlRecordingProcess in");
        // 处理录制到某个时长后需要中止录制 或者达到文件大小时需要中止录制
        long currentRecordingTime = mMediaEncoder.getMuxerTimeElapsed();
        mLog.d("controlRecordingProcess getMuxerTimeElapsed = " + currentRecordingTime);
        long currentRecordingSize = mMediaEncoder.getMuxerSizeRecorded();
        mLog.d("controlRecordingProcess getMuxerSizeRecorded = " + currentRecordingSize);
        long adjuestedMaxSizle = adjustWritingFileSizeSinceCache(mMaxRecordingFileSize);
        mLog.d("controlRecordingProcess adjuestedMaxSizle = " + adjuestedMaxSizle);
        // Example: an elapsed time of 2500000 gives 2; if the counter is 1, a callback fires and
        // the counter becomes 2.
        long time = currentRecordingTime / RECORDING_CALLBACK_INTERVAL;

        if(time > mRecordTimeCallbackCount)
        {
            mRecordTimeCallbackCount = time;
            // call callback
            if(mRecordingListener != null)
            {
                mLog.d("controlRecordingProcess every recording callback interval ");
                mRecordingListener.onNotifyMessage(258, currentRecordingTime);
                // File size is reported only when a positive size limit is set.
                if(adjuestedMaxSizle > 0)
                {
                    mRecordingListener.onNotifyMessage(260, currentRecordingSize);
                }
            }
        }
        mLog.d("controlRecordingProcess callback current time/filesize ok");

        // A zero duration means no limit. The stop is performed before the listener hears code
        // 257.
        if((mMaxRecordingDuration > 0) && (currentRecordingTime > mMaxRecordingDuration))
        {
            mLog.d("controlRecordingProcess reach max duration = " + currentRecordingTime);
            stopRecording();
            if(mRecordingListener != null)
            {
                mRecordingListener.onNotifyMessage(257, currentRecordingTime);
            }
        }

        // Uses the adjusted limit computed before any stop above, so both limit checks can be
        // reached on the same frame.
        if((adjuestedMaxSizle > 0) && (currentRecordingSize > adjuestedMaxSizle))
        {
            mLog.d("controlRecordingProcess reach max filesize = " + currentRecordingSize);
            stopRecording();
            if(mRecordingListener != null)
            {
                mRecordingListener.onNotifyMessage(259, currentRecordingSize);
            }
        }
        mLog.d("controlRecordingProcess out");
    }

    public boolean isRecording()
    {
        return mIsRequestRecording;
    }

    // 因系统文件写入磁盘有缓存记入,调整文件最大文件尺寸
    private long adjustWritingFileSizeSinceCache(long maxSize)
    {
        // A limit of 0 or less returns 0, which turns off the size check and the size callback.
        if(maxSize <= 0)
        {
            return 0;
        }
        // Example: 1000000 becomes 488000, while 300000 would be 0 or less and so becomes 1,
        // keeping the limit active.
        return (((maxSize - FILE_WRITE_SYSTEM_CACHE_ESTIMATE) > 0) ? (maxSize - FILE_WRITE_SYSTEM_CACHE_ESTIMATE) : 1);
    }
}
