/*
 * Wraps a native avatar engine for a camera pipeline. init prepares the engine and frame geometry,
 * then startProcess takes each camera frame (an Image or a byte array) and either queues it as raw
 * preview or runs face tracking on it. startRender runs on a thread with a current EGL context and
 * draws into an offscreen framebuffer and then onto the current surface. It draws a queued preview
 * frame, or the engine's avatar over a background, or the previous framebuffer content. The
 * framebuffer texture also feeds an optional MediaManager recording and a one-shot pixel capture.
 * Process and render threads share the bounded preview queue (under mVisitPreviewQueueLock), the
 * face count and volatile flags, and uninit releases everything after briefly waiting for
 * in-flight calls.
 */
package com.arcsoft.libanimalavatarapi.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.arcsoft.arcsoftjni.ArcSoftAvatarEngine;
import com.arcsoft.arcsoftjni.ArcSoftOffscreen;
import com.arcsoft.libanimalavatarapi.codec.CodecLog;
import com.arcsoft.libanimalavatarapi.codec.MediaManager;
import com.arcsoft.libanimalavatarapi.codec.gl.TextureHelper;
import com.arcsoft.libanimalavatarapi.utils.ASVLOFFSCREEN;
import com.arcsoft.libanimalavatarapi.utils.AsvloffscreenUtil;
import com.arcsoft.libanimalavatarapi.utils.LogUtil;
import com.arcsoft.libanimalavatarapi.utils.gl.GLFramebuffer;
import com.arcsoft.libanimalavatarapi.utils.gl.GLRenderEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only setBackground is synchronized; the other entry points rely on mLock for the init check and
 * on the volatile flags and two smaller locks for state crossing between the process and render
 * threads.
 */
public class AnimalAvatarApi {
    private static final String TAG = AnimalAvatarApi.class.getSimpleName();

    // 人脸检测上限
    private static final int ENABLE_MAX_FACE_COUNT = 1;

    /**
     * putPreviewInQueue drops the oldest frame once the queue holds this many: with two frames
     * queued, a third push polls the first and offers the new one, so render never lags more than
     * two frames.
     */
    private static final int PREVIEW_QUEUE_SIZE = 2;

    // 人脸检测引擎
    private ArcSoftAvatarEngine mAvatarEngine;

    // 当前检测到的人脸数
    private int mCurrentFaceCount;

    // 人脸检测过程中输入视频的宽高
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Filled by queryEGLInfo from the current draw surface; loadBackground refuses to upload while
     * either is zero, and uninit resets both to zero.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * GL viewport as [x, y, width, height], read in queryEGLInfo; entries 2 and 3 size the
     * framebuffer and the engine render call. Allocated at the end of init, so it is null until
     * then.
     */
    private int[] mViewports;

    // 图像是否需要镜像
    private boolean mIsMirror;
    /**
     * When true, setTemplate does not raise mIsNewTemplate, so no preview frames are queued while
     * waiting for a face after a template change.
     */
    private boolean mIsUseForIME;
    /**
     * Set once renderPreview has configured the preview renderer's pitches, mirroring and rotation
     * from the first queued frame; later frames reuse those settings until uninit clears the flag.
     */
    private boolean mIsCorrectMirrorAndDegreeAlready;

    /**
     * Held only around the mIsInitFinish checks and across the whole of uninit, so each public
     * call either sees an initialised engine or returns its not-inited code; the work after each
     * check runs outside the lock.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * Guards offer, poll and clear on mPreviewQueue between the process thread and the render
     * thread.
     */
    private Lock mVisitPreviewQueueLock = new ReentrantLock();
    /**
     * Wraps writes to mIsNewTemplate from setTemplate and the two startProcess variants.
     */
    private Lock mVisitTemplateStatusLock = new ReentrantLock();

    /**
     * Gates every public entry point; raised last in init and dropped first in uninit.
     */
    private volatile boolean mIsInitFinish = false;
    private volatile boolean mIsStickerRunning = false;
    /**
     * mIsProcessIn and mIsRenderIn mark calls in flight so uninit can wait for them before
     * releasing the engine and GL objects.
     */
    private volatile boolean mIsProcessIn;
    private volatile boolean mIsRenderIn;
    /**
     * mIsNewTemplate holds the avatar back after a template change until a face is tracked;
     * mIsProcessed keeps startRender from drawing before any frame has been processed.
     */
    private volatile boolean mIsNewTemplate;
    private volatile boolean mIsProcessed;

    // 当前贴纸的资源路径
    private String mCurrentResourceName = null;

    // 回调函数
    private InfoListener mInfoListener = null;

    private Context mContext;

    // callback 间隔
    private final int RECORDING_CALLBACK_INTERVAL = 1000000;

    // 最长录制时长
    private long mMaxRecordingDuration = 0;
    /**
     * Last whole unit of muxer elapsed time (elapsed divided by 1,000,000) reported to the
     * recording listener; controlRecordingProcess only calls back when the new value exceeds it.
     * stopRecording resets it to zero.
     */
    private long mRecordTimeCallbackCount = 0;

    // 最大录制文件大小
    private long mMaxRecordingFileSize = 0;

    // 录制回调
    private RecordingListener mRecordingListener = null;

    /**
     * Overwritten by init; passed to the engine's process call, the preview renderer and
     * MediaManager.
     */
    private int mImageOrientation = 270;

    /**
     * Last snapped device orientation (0, 90, 180 or 270) from updateModelOrientation; a reading
     * that falls in a gap between snap ranges keeps this value.
     */
    private int mModelOrientation;

    /**
     * Forwards engine load progress to the app listener under code 33 with the progress value;
     * setTemplate also calls it directly with 0 and 100 when the effect is cleared.
     */
    private ArcSoftAvatarEngine.LoadProgressCallBack mLoadProgressCallback = new ArcSoftAvatarEngine.LoadProgressCallBack() {
        @Override
        public void callBack(int process) {
            if (mInfoListener != null) {
                mInfoListener.OnInfoListener(33, process);
            }
        }
    };

    /**
     * Captured from whatever is current on the calling thread by queryEGLInfo; startRecording
     * hands mCurrentContext to the video encoder as a shared context, so recording needs these set
     * on the render thread.
     */
    private EGLDisplay mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mCurrentContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mCurrentSurface = EGL14.EGL_NO_SURFACE;

    /**
     * True from a successful startRecording until stopRecording; recordingIfNeed feeds frames only
     * while this is set and mIsRequestPauseRecording is not.
     */
    private boolean mIsRequestRecording = false;
    private volatile boolean mIsRequestPauseRecording = false;
    /**
     * True until a template loads successfully and again after setTemplate(null) or uninit; while
     * set, startProcess only queues raw frames and skips the engine, so startRender shows the
     * camera preview.
     */
    private boolean mIsRequestClear;
    /**
     * Set by capture and cleared by captureIfNeed right after the pixel read, so each request
     * yields at most one capture.
     */
    private volatile boolean mIsRequestCapture = false;

    // 是否打印log
    private boolean mIsEnbaleLog = true;

    /**
     * Non-null only while a recording exists; startRecording throws if it is already set and
     * stopRecording nulls it.
     */
    private MediaManager mMediaManager;

    private CaptureCallback mCaptureCB = null;

    /**
     * Set by setBackground on any thread and consumed by loadBackground on the render thread, so
     * the texture upload happens where the GL context is current.
     */
    private Boolean mReloadBackground = false;

    /**
     * Holds the background texture that renderAvatar draws into the framebuffer before the avatar.
     */
    private TextureHelper mTextureHelper;

    /**
     * Offscreen framebuffer sized to the viewport; every render branch draws into or from its
     * texture, which is what recording and capture receive.
     */
    private GLFramebuffer mFBOUtil;

    /**
     * Draws an RGBA texture to the current target; used for the background and for the final
     * framebuffer-to-surface draw.
     */
    private GLRenderEngine mRenderTool;

    /**
     * Uploads and draws raw camera frames; created lazily on the first preview render.
     */
    private GLRenderEngine mPrevireRender;

    /**
     * setBackground recycles the previous bitmap and uninit recycles the current one, so a Bitmap
     * passed in must not be reused by the caller afterwards.
     */
    private Bitmap mBackground;

    private static final String API_VERSION = "1.0.13.0";

    /**
     * Null before init and after uninit; the startProcess branches check for null before queueing.
     */
    private Queue<ASVLOFFSCREEN> mPreviewQueue;

    /**
     * Starts in the cleared state with logging on; the queue stays null until init, so the
     * queueing branches in startProcess are skipped before init.
     */
    public AnimalAvatarApi() {
        // 打开日志
        LogUtil.setEnabled(mIsEnbaleLog);
        CodecLog.enableLog(mIsEnbaleLog);
        mIsRequestClear = true;
        mPreviewQueue = null;
    }

    /**
     * Applies to both log helpers; startRecording re-applies the flag to CodecLog after creating
     * the recorder.
     */
    public void enableLog(boolean isEnable) {
        mIsEnbaleLog = isEnable;
        LogUtil.setEnabled(mIsEnbaleLog);
        CodecLog.enableLog(mIsEnbaleLog);
    }

    /**
     * Creates and initialises the engine first; on a non-zero code it returns that code with
     * mIsInitFinish still false, so every other entry point keeps returning its not-inited code.
     * On success it records frame size, mirroring, orientation and listener, resets EGL handles
     * and per-session flags, and only then marks the engine ready.
     */
    public int init(Context context, int processWidth, int processHeight, boolean isMirror, int imageOrientation,
                    boolean isUseForIME, String workDir, String animalDir, InfoListener listener) {
        LogUtil.LogD(TAG, "init() in.");

        int avatarRet;

        // debug only : time analyse
        long enterTime = System.currentTimeMillis();

        mIsInitFinish = false;

        mAvatarEngine = new ArcSoftAvatarEngine(context);
        // The engine tracks at most one face, which matches the 0-or-1 face count derived in
        // startProcess.
        avatarRet = (int) mAvatarEngine.initialize(workDir, animalDir, ENABLE_MAX_FACE_COUNT);
        if (0 != avatarRet) {
            LogUtil.LogE(TAG, "init() failed. ret = " + avatarRet);
            return avatarRet;
        }

        mAvatarEngine.setLoadProgressCallBack(mLoadProgressCallback);

        // 记录图像宽高
        mFrameWidth = processWidth;
        mFrameHeight = processHeight;

        // 记录是否镜像
        mIsMirror = isMirror;

        mImageOrientation = imageOrientation;

        // 记录Context
        mContext = context;

        mIsCorrectMirrorAndDegreeAlready = false;

        mInfoListener = listener;

        // 初始化人脸数为0
        mCurrentFaceCount = 0;

        // A fresh queue per init; uninit clears it and sets it back to null.
        mPreviewQueue = new LinkedList<ASVLOFFSCREEN>();
        mPreviewQueue.clear();

        mModelOrientation = 0;
        mCurrentContext = EGL14.EGL_NO_CONTEXT;
        mCurrentSurface = EGL14.EGL_NO_SURFACE;
        mCurrentDisplay = EGL14.EGL_NO_DISPLAY;

        mIsProcessIn = false;
        mIsRenderIn = false;
        mIsRequestClear = true;

        mIsNewTemplate = false;
        mIsProcessed = false;

        mIsUseForIME = isUseForIME;

        Log.d(TAG, "AnimalAvatarApi_Version = " + API_VERSION);

        LogUtil.LogD(TAG, "setTemplate api_Init_time = " + (System.currentTimeMillis() - enterTime));

        LogUtil.LogD(TAG, "init() out. ret = " + avatarRet);

        mIsInitFinish = true;

        // Four ints for glGetIntegerv(GL_VIEWPORT) in queryEGLInfo.
        mViewports = new int[4];

        return avatarRet;
    }

    /**
     * Returns 5 before init. A null path clears the effect: it reports progress 0 and 100, sets
     * mIsRequestClear and returns 0, so later frames go to the preview queue. Otherwise it loads
     * the template through the engine; on failure it reports code 769 with the path's last name
     * component and returns the engine code, leaving mIsRequestClear as it was. On success it
     * loads the matching background and clears mIsRequestClear so rendering switches to the
     * avatar.
     */
    public int setTemplate(String templatePath) {
        LogUtil.LogD(TAG, "setTemplate in");
        long enterTime = System.currentTimeMillis();

        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "setTemplate() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }

        if (templatePath == null) {
            mLoadProgressCallback.callBack(0);
            mIsRequestClear = true;
            mLoadProgressCallback.callBack(100);
            LogUtil.LogW(TAG, "setTemplate() warning, clear avatar effect. ");
            return 0;
        }

        if (!mIsUseForIME) {
            // 设置标志位
            mVisitTemplateStatusLock.lock();
            // Raised before the engine call so that process keeps queueing preview frames, and
            // render keeps showing them, until a face is tracked with the new template.
            mIsNewTemplate = true;
            mVisitTemplateStatusLock.unlock();
        }

        // debug only : time analyze
        long setTemplate_algorithm_time = System.currentTimeMillis();

        int ret = (int) mAvatarEngine.setTemplate(templatePath);

        LogUtil.LogD(TAG, "setTemplate algorithm_setTemplate_time = " + (System.currentTimeMillis() - setTemplate_algorithm_time));

        if (0 != ret) {
            LogUtil.LogE(TAG, "setTemplate() failed, ret = " + ret);
            if (null != mInfoListener) {
                File f = new File(templatePath);
                String str = f.getName();
                LogUtil.LogD(TAG, " setTemplate_name = " + str);
                if (str != null) {
                    mInfoListener.OnInfoListener(769, str);
                    LogUtil.LogE(TAG, "startSetTemplateThread_resource_broken");
                }
            }
            return ret;
        }

        // set fixed background
        setFixedBG(templatePath);

        mIsRequestClear = false;

        LogUtil.LogD(TAG, "setTemplate api_setTemplate_time = " + (System.currentTimeMillis() - enterTime));
        LogUtil.LogD(TAG, "setTemplate out. mIsRequestClear = " + mIsRequestClear + ", mIsNewTemplate = " + mIsNewTemplate);
        return ret;
    }

    /**
     * Builds the background path inside the template directory from the directory's last segment:
     * the text before its first underscore plus "_bg.png". For example "/res/cat_01" gives
     * "cat_01", then "cat_bg.png", then "/res/cat_01/cat_bg.png"; a segment with no underscore
     * such as "dog" gives "dog_bg.png". If decoding fails, setBackground receives null, returns 2,
     * and the previous background stays.
     */
    private void setFixedBG(String path) {
        String[] exploded = path.split("/");
        String fileName = exploded[exploded.length - 1];

        LogUtil.LogD(TAG, "setFixedBG fileName = " + fileName);

        String[] elements = fileName.split("_");
        String bgName = elements[0] + "_bg.png";

        String bgPath = path + "/" + bgName;

        LogUtil.LogD(TAG, "setFixedBG bgPath = " + bgPath);

        Bitmap bitmap = BitmapFactory.decodeFile(bgPath);

        setBackground(bitmap);
    }

    /**
     * Returns 2 for a null or recycled bitmap and keeps the old one; otherwise it recycles the old
     * one and only flags a reload, because the GL upload must happen later in loadBackground on
     * the render thread.
     */
    public synchronized int setBackground(Bitmap background) {
        int ret = 0;

        if (background == null || background.isRecycled()) {
            return 2;
        }

        // reset old background
        if (mBackground != null && !mBackground.isRecycled()) {
            mBackground.recycle();
            mBackground = null;
        }
        mBackground = background;
        mReloadBackground = true;
        return ret;
    }

    /**
     * Converts the Image into a single-buffer frame, then either queues it for preview when the
     * effect is cleared or runs face tracking on it. A zero engine result counts as one face and
     * any other result as none, and a change in that count is reported once with code 17.
     * Exceptions are logged and swallowed; the call then returns the last engine result, or 0 if
     * it failed before processing.
     */
    public int startProcess(Image image, int deviceOrientation) {
        LogUtil.LogD(TAG, "startProcess_2 in. this = " + this + " , threadId = " + Thread.currentThread().getId());
        long entertime = System.currentTimeMillis();

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "startProcess_2() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }

        LogUtil.LogD(TAG, "startProcess_2 mIsRequestClear = " + mIsRequestClear + ", mIsNewTemplate = " + mIsNewTemplate + " , mIsUseForIME = " + mIsUseForIME);

        int ret = 0;
        try {
            // Raised so uninit waits for this call before releasing the engine; the finally block
            // lowers it on every exit, including the early returns inside the try.
            mIsProcessIn = true;

            long frameconverttime = System.currentTimeMillis();
            // Built before the clear check because both the queueing branch and the engine branch
            // need it.
            final ASVLOFFSCREEN previewFrame = AsvloffscreenUtil.buildNV21SingleBuffer(image);
            LogUtil.LogD(TAG, "startProcess_2 convert_frame_time = " + (System.currentTimeMillis() - frameconverttime));

            // 替换characters，直接返回
            if (mIsRequestClear && mPreviewQueue != null) {
                try {
                    mVisitPreviewQueueLock.lock();
                    putPreviewInQueue(previewFrame);

                    LogUtil.LogD(TAG, "startProcess_2 1frame_count = " + mPreviewQueue.size());
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "startProcess_2 putPreviewInQueue_ error = " + e.getMessage());
                } finally {
                    mVisitPreviewQueueLock.unlock();
                }
                mIsProcessed = true;
                return 0;
            }

            // 开始提交引擎处理
            {
                int[] pitch = previewFrame.getRowStride();
                LogUtil.LogD(TAG, "startProcess_2 : w =" + previewFrame.getWidth() + " , h = " + previewFrame.getHeight() + ", pitch = " + (pitch != null ? pitch[0] : ""));

                // The engine takes its own frame type; pitches come from the frame's row stride,
                // or from its width when there is none.
                final ArcSoftOffscreen frameInfo = convertOurScreenToAsvScreen(previewFrame);

                // The raw device angle is snapped to a right angle before the engine sees it;
                // readings in the gaps keep the previous value.
                updateModelOrientation(deviceOrientation);

                mAvatarEngine.setDevicesOrientation(mModelOrientation);

                // debug only time analyze
                long facetracking_algorithm_time = 0;
                // Re-checked because uninit may have cleared the flag after the check at the top;
                // in that case the engine is not touched and 5 is returned.
                if (mIsInitFinish) {
                    facetracking_algorithm_time = System.currentTimeMillis();
                    ret = (int) mAvatarEngine.process(frameInfo, mImageOrientation, mIsMirror);

                    LogUtil.LogD(TAG, "startProcess_2 algorithm_process_time = " + (System.currentTimeMillis() - facetracking_algorithm_time));

                    int current_human_face_count = 0;
                    if (0 != ret) {
                        LogUtil.LogD(TAG, "startProcess_2() failed, ret = " + ret);
                    } else {
                        // The face count comes only from the return code: ret 0 becomes 1 and
                        // anything else becomes 0.
                        current_human_face_count = 1;
                    }

                    LogUtil.LogD(TAG, "startProcess_2 face_count old= " + mCurrentFaceCount + " , new = " + current_human_face_count);

                    // 过滤重复数据
                    if (mCurrentFaceCount != current_human_face_count) {
                        // 通知app
                        if (null != mInfoListener) {
                            LogUtil.LogD(TAG, "startProcess_2 face_count = " + current_human_face_count + " , notify_app");
                            // Only transitions are reported: 0→1 sends (17, 1), 1→0 sends (17, 0),
                            // and consecutive equal results send nothing.
                            mInfoListener.OnInfoListener(17, current_human_face_count);
                        }

                        // 更新当前人脸数
                        mCurrentFaceCount = current_human_face_count;
                    }

                    // After a template change, the first tracked face clears mIsNewTemplate and
                    // lets startRender switch to the avatar; until then each frame is queued so
                    // the user still sees the camera.
                    if (mIsNewTemplate && !mIsUseForIME) {

                        if (mCurrentFaceCount > 0) {
                            mVisitTemplateStatusLock.lock();
                            mIsNewTemplate = false;
                            mVisitTemplateStatusLock.unlock();
                        } else {
                            mVisitPreviewQueueLock.lock();
                            putPreviewInQueue(previewFrame);
                            mVisitPreviewQueueLock.unlock();
                        }
                    }

                    mIsProcessed = true;
                } else {
                    return 5;
                }
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startProcess_2 meet error : " + e.getMessage());
        } finally {
            mIsProcessIn = false;
        }

        LogUtil.LogD(TAG, "startProcess_2 api_process_time = " + (System.currentTimeMillis() - entertime));
        LogUtil.LogD(TAG, "startProcess_2 out , ret = " + ret);
        return ret;
    }

    /**
     * Same flow as the Image variant, but data is read with the width and height given to init, so
     * its length must match that frame size. In the clear and waiting-for-face cases each queued
     * frame wraps data in a new ASVLOFFSCREEN.
     */
    public int startProcess(byte[] data, int deviceOrientation) {
        LogUtil.LogD(TAG, "startProcess_1 in. this = " + this + " , threadId = " + Thread.currentThread().getId());
        long entertime = System.currentTimeMillis();

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "startProcess_1() failed, engine is not inited. ");
                return 5;
            }
        } finally {
            mLock.unlock();
        }

        int ret = 0;
        try {
            mIsProcessIn = true;

            // 用户设置贴纸资源为NULL,直接返回,不需要进行人脸检测
            if (mIsRequestClear && mPreviewQueue != null) {

                try {
                    mVisitPreviewQueueLock.lock();

                    final ASVLOFFSCREEN asvloffscreen = new ASVLOFFSCREEN(data, mFrameWidth, mFrameWidth, mFrameHeight, true);
                    putPreviewInQueue(asvloffscreen);
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "startProcess_1 putPreviewInQueue_ error = " + e.getMessage());
                } finally {
                    mVisitPreviewQueueLock.unlock();
                }

                mIsProcessed = true;

                return 0;
            }

            // 开始提交引擎处理
            {
                // Uses format code 2050, the same code convertOurScreenToAsvScreen and the preview
                // renderer use; no pitch is set here.
                final ArcSoftOffscreen frameInfo = new ArcSoftOffscreen(mFrameWidth, mFrameHeight, 2050, data);

                {
                    LogUtil.LogD(TAG, "startProcess_1() frameInfo : w=" + frameInfo.getWidth() + ", h = " + frameInfo.getHeight() + " ,pitch=" + mFrameWidth + " , data = " + data + " ,len=" + data.length);
                }

                updateModelOrientation(deviceOrientation);

                mAvatarEngine.setDevicesOrientation(mModelOrientation);

                // debug only time analyze
                long facetracking_algorithm_time = System.currentTimeMillis();
                if (mIsInitFinish) {
                    ret = (int) mAvatarEngine.process(frameInfo, mImageOrientation, mIsMirror);

                    LogUtil.LogD(TAG, "startProcess_1 algorithm_process_time = " + (System.currentTimeMillis() - facetracking_algorithm_time));

                    int current_human_face_count = 0;
                    if (0 != ret) {
                        LogUtil.LogE(TAG, "startProcess_1() failed, ret = " + ret);
                    } else {
                        current_human_face_count = 1;
                    }

                    LogUtil.LogD(TAG, "startProcess_1 face_count old= " + mCurrentFaceCount + " , new = " + current_human_face_count);

                    // 过滤重复数据
                    if (mCurrentFaceCount != current_human_face_count) {
                        // 通知app
                        if (null != mInfoListener) {
                            LogUtil.LogD(TAG, "startProcess_1 face_count = " + current_human_face_count + " , notify_app");
                            mInfoListener.OnInfoListener(17, current_human_face_count);
                        }

                        // 更新当前人脸数
                        mCurrentFaceCount = current_human_face_count;
                    }

                    if (mIsNewTemplate && !mIsUseForIME) {

                        if (mCurrentFaceCount > 0) {
                            mVisitTemplateStatusLock.lock();
                            mIsNewTemplate = false;
                            mVisitTemplateStatusLock.unlock();
                        } else {
                            mVisitPreviewQueueLock.lock();
                            final ASVLOFFSCREEN asvloffscreen = new ASVLOFFSCREEN(data, mFrameWidth, mFrameWidth, mFrameHeight, true);
                            putPreviewInQueue(asvloffscreen);
                            mVisitPreviewQueueLock.unlock();
                        }
                    }

                    mIsProcessed = true;
                } else {
                    return 5;
                }
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startProcess_1() meet error = " + e.getMessage());
        } finally {
            mIsProcessIn = false;
        }

        LogUtil.LogD(TAG, "startProcess_1 api_process_time = " + (System.currentTimeMillis() - entertime));
        LogUtil.LogD(TAG, "startProcess_1 out. ret = " + ret);
        return ret;
    }

    /**
     * Returns 0 or 1 from the most recent engine process call; frames taken in the cleared branch
     * do not change it.
     */
    public int getFaceResult() {
        return mCurrentFaceCount;
    }

    /**
     * Returns 1 before init and 2 for zero width or height or an empty path. It throws if a
     * recording already exists or if screenOrientation is not 0, 90, 180 or 270. The encoder
     * shares the captured EGL context, so this should run on the render thread or after a
     * startRender has captured the context. Duration and size limits set later apply to this
     * recording.
     */
    public int startRecording(String path, RecordingListener listener, int screenOrientation,
                              int width, int height, int bitrate) {

        LogUtil.LogD(TAG, "startRecording in , this" + this + " ,stickerApi_startRecording_threadId=" + Thread.currentThread().getId());

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "startRecording-> StickerApi is not init.");
                return 1;
            }
        } finally {
            mLock.unlock();
        }

        if (width == 0 || height == 0 || path.length() == 0) {
            return 2;
        }

        if (mMediaManager != null) {
            throw new RuntimeException("Recording has been started already.");
        }

        if ((screenOrientation != 0) && (90 != screenOrientation) && (180 != screenOrientation) && (270 != screenOrientation)) {
            throw new RuntimeException("StickerApi-> startRecording(...) screenOrientation = " + screenOrientation + " is invalid");
        }

        mRecordingListener = listener;

        // startRender re-queries every frame; this only fills the handles when no render has run
        // yet, using whatever context is current on this thread.
        if (EGL14.EGL_NO_CONTEXT == mCurrentContext) {
            queryEGLInfo();
        }

        LogUtil.LogD(TAG, "default : dispaly=" + mCurrentDisplay + " , context=" + mCurrentContext + " , surface=" + mCurrentSurface);

        mMediaManager = new MediaManager(path, width, height, mImageOrientation, mIsMirror, screenOrientation, listener);
        // Two encoders, matching the video and audio encoders initialised next.
        mMediaManager.setEncoderCount(2);
        mMediaManager.initVideoEncoderWithSharedContext(mCurrentContext, bitrate);
        mMediaManager.initAudioEncoder();
        mMediaManager.startRecording();

        mIsRequestRecording = true;
        mIsRequestPauseRecording = false; // reset state.

        CodecLog.enableLog(mIsEnbaleLog);

        LogUtil.LogD(TAG, "startRecording out");

        return 0;
    }

    /**
     * Returns 1 before init and 5 when not recording. The pause flag is raised before MediaManager
     * pauses, so the render thread stops feeding frames; the result comes from MediaManager.
     */
    public int pauseRecording() {
        LogUtil.LogD(TAG, "pauseRecording in ,this=" + this + " ,stickerApi_pauseRecording_threadId=" + Thread.currentThread().getId());

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                return 1;
            }

        } finally {
            mLock.unlock();
        }

        if (mMediaManager != null && mIsRequestRecording) {
            mIsRequestPauseRecording = true;

            LogUtil.LogD(TAG, "pauseRecording out");
            return mMediaManager.pauseRecording();
        }

        return 5;
    }

    /**
     * Acts only when recording and paused, otherwise returns 5; the flag is cleared after
     * MediaManager resumes, so frames flow again only once the encoder side has resumed.
     */
    public int resumeRecording() {
        LogUtil.LogD(TAG, "resumeRecording in , this=" + this + " ,stickerApi_resumeRecording_threadId=" + Thread.currentThread().getId());

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "resumeRecording-> StickerApi is not init.");
                return 1;
            }

        } finally {
            mLock.unlock();
        }

        if (mMediaManager != null && mIsRequestRecording && mIsRequestPauseRecording) {
            int ret = mMediaManager.resumeRecording();
            mIsRequestPauseRecording = false;

            LogUtil.LogD(TAG, "resumeRecording out");
            return ret;
        }

        return 5;
    }

    /**
     * Returns 0 without work when nothing is recording. A paused recording is resumed first, then
     * stopped, and all recording state, including both limits, is reset. setMaxDuration and
     * setMaxFileSize therefore apply to one recording at a time. controlRecordingProcess calls
     * this from the render thread when a limit is reached.
     */
    public int stopRecording() {
        LogUtil.LogD(TAG, "stopRecording in ,this=" + this + " ,stickerApi_stopRecording_threadId=" + Thread.currentThread().getId());

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                return 1;
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }

        if (!mIsRequestRecording) {
            return 0;
        }

        if (mMediaManager != null) {
            resumeRecording();

            mMediaManager.stopRecording();

            mMediaManager = null;
        }

        mIsRequestRecording = false;
        mIsRequestPauseRecording = false;

        mMaxRecordingDuration = 0;
        mRecordTimeCallbackCount = 0;

        mMaxRecordingFileSize = 0;

        LogUtil.LogD(TAG, "stopRecording out");

        return 0;
    }

    /**
     * Stores the callback and raises the request; the next startRender that yields a positive
     * texture id reads the pixels and calls back on a new thread. A second call before that render
     * replaces the callback.
     */
    public void capture(CaptureCallback callback) {
        LogUtil.LogD(TAG, "capture in,this=" + this + " ,stickerApi_capture_threadId=" + Thread.currentThread().getId());

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogE(TAG, "capture-> StickerApi is not init.");
                return;
            }
        } finally {
            mLock.unlock();
        }

        mCaptureCB = callback;
        mIsRequestCapture = true;

        LogUtil.LogD(TAG, "capture out");
    }

    /**
     * Returns 5 before init or before any frame has been processed; otherwise 0, even if drawing
     * threw. Each call re-reads the EGL state and viewport, so a size change rebuilds the
     * framebuffer. A queued preview frame wins over the avatar. Just after setTemplate with no
     * face, mIsNewTemplate is true and the count is 0, so frames queue and are shown. Once a face
     * is found the queue empties and the avatar branch runs.
     */
    public int startRender() {
        LogUtil.LogD(TAG, "startRender in , glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,startRender_threadId=" + Thread.currentThread().getId());
        long entertime = System.currentTimeMillis();
        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "startRender() failed, engine is not inited. ");
                return 5;
            }

        } finally {
            mLock.unlock();
        }

        if (!mIsProcessed) {
            LogUtil.LogD(TAG, "startRender process not ready");
            return 5;
        }

        LogUtil.LogD(TAG, "startRender_mIsRequestClear = " + mIsRequestClear + ",mIsNewTemplate=" + mIsNewTemplate + " ,mCurrentFaceCount = " + mCurrentFaceCount + " ,q_frame_count = " + mPreviewQueue.size());

        try {
            mIsRenderIn = true;

            queryEGLInfo();

            initGLUtilIfNeed();

            int textureid = 0;

            // 预览队列中有帧时渲染预览，否则在有贴纸且已检测到人脸时渲染形象
            if (mPreviewQueue != null && !mPreviewQueue.isEmpty()) {
                if (mPrevireRender == null) {
                    initPreviewRender();
                }
                textureid = renderPreview();

                LogUtil.LogD(TAG, "startRender render preview.");
            } else if (!mIsRequestClear && !(mIsNewTemplate && mCurrentFaceCount < 1)) {
                // Frames the process thread queued after the emptiness check are dropped, so stale
                // preview frames do not reappear once the avatar is showing.
                if (mPreviewQueue != null && mPreviewQueue.size() > 0) {
                    mVisitPreviewQueueLock.lock();
                    mPreviewQueue.clear();
                    mVisitPreviewQueueLock.unlock();
                }

                textureid = renderAvatar();
            } else if (mFBOUtil != null && mRenderTool != null) {
                // Fallback redraws the framebuffer's last content, whether preview or avatar, so
                // the surface keeps an image when no new frame is queued and the avatar is not
                // ready.
                textureid = mFBOUtil.getTextureId();
                mRenderTool.setDepthValue(0.0f);
                mRenderTool.setEnableFlipY(0);
                mRenderTool.renderWithTextureId(textureid);
            }

            // 录制
            recordingIfNeed(textureid);

            // 截图
            captureIfNeed(textureid);
        } catch (Exception e) {
            LogUtil.LogE(TAG, "startRender meet error = " + e.getMessage());
        } finally {
            mIsRenderIn = false;
        }

        LogUtil.LogD(TAG, "startRender api_render_time = " + (System.currentTimeMillis() - entertime));
        LogUtil.LogD(TAG, "startRender out , glGetError=" + GLES20.glGetError());

        return 0;
    }

    /**
     * Returns silently before init. It accepts multiple from 0.001 to 2.0 inclusive, for example
     * 0.0005 throws and 2.0 passes, and forwards both values to the engine.
     */
    public void setRenderMode(boolean autoModel, float multiple) {

        try {
            mLock.lock();

            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "setRenderMode() failed, engine is not inited. ");
                return;
            }
        } finally {
            mLock.unlock();
        }

        if (multiple < 0.001f || multiple > 2.0f) {
            throw new IllegalArgumentException("scaleLevel must subject to (0.0 , 2.0], but got scaleLevel = " + multiple);
        }

        LogUtil.LogD(TAG, "setRenderMode isAutoMode = " + autoModel + " , scaleLevel = " + multiple);

        mAvatarEngine.setRenderScene(autoModel, multiple);
    }

    /**
     * Callers hold mVisitPreviewQueueLock; the drop-oldest rule keeps the queue at
     * PREVIEW_QUEUE_SIZE or fewer.
     */
    private void putPreviewInQueue(ASVLOFFSCREEN asvloffscreen) {
        if (mPreviewQueue.size() >= PREVIEW_QUEUE_SIZE) {
            mPreviewQueue.poll();
        }

        mPreviewQueue.offer(asvloffscreen);
    }

    /**
     * Pops the oldest queued frame, draws it into the offscreen framebuffer with the preview
     * renderer, then draws the framebuffer texture onto the current surface. It returns that
     * texture id for recording and capture. Only the poll is under the queue lock, and the GL work
     * runs after the lock is released.
     */
    private int renderPreview() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        mVisitPreviewQueueLock.lock();
        ASVLOFFSCREEN asvloffscreen = mPreviewQueue.poll();
        mVisitPreviewQueueLock.unlock();

        // Pitches, mirroring and rotation are taken from the first frame only and kept until
        // uninit.
        if (!mIsCorrectMirrorAndDegreeAlready) {
            mPrevireRender.setPitches(asvloffscreen.getRowStride());
            mPrevireRender.setMirrorAndDegree(mIsMirror, mImageOrientation);
            mPrevireRender.setEnableFlipY(1);
            mIsCorrectMirrorAndDegreeAlready = true;
            LogUtil.LogD(TAG, "renderPreview correct mirror and degree.");
        }

        // Drawing into the framebuffer first lets the same texture be shown, recorded and
        // captured.
        mFBOUtil.bind(false, true);

        mPrevireRender.renderWithImageBuffer(asvloffscreen);

        mFBOUtil.unBind(false, false);

        int textureid = mFBOUtil.getTextureId();
        // Same settings as the final draw in renderAvatar and the fallback branch of startRender.
        mRenderTool.setDepthValue(0.0f);
        mRenderTool.setEnableFlipY(0);
        mRenderTool.renderWithTextureId(textureid);

        return textureid;
    }

    /**
     * Creates GL helpers lazily on the render thread, where a context is current. The renderer and
     * texture helper are built once per session, while the framebuffer is checked against the
     * viewport on every frame.
     */
    private void initGLUtilIfNeed() {
        if (mRenderTool == null) {
            mRenderTool = new GLRenderEngine(773);
            mRenderTool.initRgbaTextureIds();
            mRenderTool.initVao();
        }

        initFramebuffer();

        if (mTextureHelper == null) {
            mTextureHelper = new TextureHelper();
            mTextureHelper.initTexture();
        }
    }

    /**
     * Rebuilds the framebuffer whenever the viewport size differs from its size, for example when
     * a 1080x1920 viewport becomes 1920x1080 after rotation; the first call creates it.
     */
    private void initFramebuffer() {
        int viewport_w = mViewports[2];
        int viewport_h = mViewports[3];

        if (mFBOUtil == null || viewport_w != mFBOUtil.getWidth() || viewport_h != mFBOUtil.getHeight()) {
            if (mFBOUtil != null) {
                mFBOUtil.unInit();
                LogUtil.LogD(TAG, "initFramebuffer init FBO size change : from [ " + mFBOUtil.getWidth() + "," + mFBOUtil.getHeight() + "] to [" + viewport_w + "," + viewport_h + "]");
            } else {
                LogUtil.LogD(TAG, "initFramebuffer init FBO first time. size :[" + viewport_w + "," + viewport_h + "]");
            }
            mFBOUtil = new GLFramebuffer();
            mFBOUtil.init(viewport_w, viewport_h, true);
        }
    }

    /**
     * Clears the target and uploads the background if it changed. It draws the background into the
     * framebuffer and has the engine render the avatar there at viewport size. It then draws the
     * framebuffer texture onto the surface and returns its id. A missing background is only logged
     * and the avatar is still rendered; the engine's render result is only logged.
     */
    private int renderAvatar() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        int backgroundTex = loadBackground();
        if (backgroundTex <= 0) {
            LogUtil.LogE("renderAvatar", "loadBackground fail...");
        }

        mFBOUtil.bind(true, true);

        // The background goes into the framebuffer before the engine render, so the avatar is
        // drawn over it.
        if (backgroundTex > 0) {
            mRenderTool.setDepthValue(1.0f);
            mRenderTool.setEnableFlipY(1);
            mRenderTool.renderWithTextureId(backgroundTex);
            int glerr = GLES20.glGetError();
            LogUtil.LogD(TAG, "DrawSurfaceWithTex backgroundTex err = " + glerr);
        }

        long setup_render_time = System.currentTimeMillis();

        ArcSoftAvatarEngine arcSoftAvatarEngine = mAvatarEngine;

        int result = (int) arcSoftAvatarEngine.render(mViewports[2], mViewports[3], 180, true, null, null);
        LogUtil.LogD(TAG, "algorithm_render_time = " + (System.currentTimeMillis() - setup_render_time));

        mFBOUtil.unBind(false, true);

        int textureid = mFBOUtil.getTextureId();
        boolean isTetxureIdValid = false;
        if (textureid > 0) {
            isTetxureIdValid = true;
        }

        LogUtil.LogD(TAG, "result = " + result + " ,textureId=" + textureid + " ,mIsRequestCapture=" + mIsRequestCapture + " , isTetxureIdValid=" + isTetxureIdValid);

        if (mIsRequestCapture) {
            LogUtil.LogD(TAG, "get capture request.");
        }

        // The framebuffer reaches the surface only for a positive texture id; recording and
        // capture apply the same test to the returned id.
        if (isTetxureIdValid == true) {
            mRenderTool.setDepthValue(0.0f);
            mRenderTool.setEnableFlipY(0);
            mRenderTool.renderWithTextureId(textureid);

            int[] view_port = new int[4];
            GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, view_port, 0);
            LogUtil.LogD(TAG, "AnimalAvatarApi_glDimension:  surface_w = " + mSurfaceWidth + " , surfaceH = " + mSurfaceHeight + " , viewpPort = [ " + view_port[0] + ", " + view_port[1] + ", " + view_port[2] + " , " + view_port[3] + " ] glGetError = " + GLES20.glGetError());
            LogUtil.LogD(TAG, "DrawSurfaceWithTex.render ,glGetError=" + GLES20.glGetError());
        }

        return textureid;
    }

    /**
     * Returns 2 and keeps the old limit for a non-positive value. The limit is compared with
     * MediaManager's muxer elapsed time, in the same units, and stopRecording resets it to 0,
     * meaning no limit.
     */
    public int setMaxDuration(long duration) {
        LogUtil.LogD(TAG, "setMaxDuration in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,_setMaxDuration_threadId=" + Thread.currentThread().getId());
        int ret = duration > 0 ? 0 : 2;
        if (0 == ret) {
            mMaxRecordingDuration = duration;
        }

        LogUtil.LogD(TAG, "setMaxDuration out , ret = " + ret + " mMaxRecordingDuration=" + mMaxRecordingDuration);

        return ret;
    }

    /**
     * Returns 2 and keeps the old limit for a non-positive value; the stop threshold applied is
     * this value minus 500 KiB (see adjustWritingFileSizeSinceCache).
     */
    public int setMaxFileSize(long fileSize) {
        LogUtil.LogD(TAG, "setMaxFileSize in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,_setMaxFileSize_threadId=" + Thread.currentThread().getId());
        int ret = fileSize > 0 ? 0 : 2;
        if (0 == ret) {
            mMaxRecordingFileSize = fileSize;
        }

        LogUtil.LogD(TAG, "setMaxFileSize out , ret = " + ret + " mMaxRecordingFileSize=" + mMaxRecordingFileSize);

        return ret;
    }

    /**
     * Runs after each encoded frame. It reports elapsed time (258) and size (260) when the elapsed
     * value divided by 1,000,000 passes the last reported one. For example, 2,500,000 with count 1
     * reports and stores 2, and a later 2,900,000 reports nothing. It then stops on either limit
     * and reports 257 or 259. If both limits are crossed on the same frame, the second
     * stopRecording returns at once, but the listener still receives both events.
     */
    private void controlRecordingProcess() {
        long recordingTime = mMediaManager.getMuxerTimeElapsed();
        long recordingSize = mMediaManager.getMuxerSizeRecorded();

        LogUtil.LogD(TAG, "controlRecordingProcess getMuxerSizeRecorded = " + recordingSize);

        // Computed before any stop, so it stays valid for the size check even if the duration
        // branch has already reset the limits.
        long adjuestedMaxSizle = adjustWritingFileSizeSinceCache(mMaxRecordingFileSize);

        LogUtil.LogD(TAG, "controlRecordingProcess adjuestedMaxSizle = " + adjuestedMaxSizle);

        // callback current info
        long time = recordingTime / 1000000;
        {
            if (time > mRecordTimeCallbackCount) {
                mRecordTimeCallbackCount = time;

                if (mRecordingListener != null) {
                    LogUtil.LogD(TAG, "controlRecordingProcess every recording callback interval ");

                    mRecordingListener.onRecordingListener(258, recordingTime);

                    mRecordingListener.onRecordingListener(260, recordingSize);
                }
            }
        }

        LogUtil.LogD(TAG, "controlRecordingProcess callback current time/filesize ok");

        // max recording time control
        if (mMaxRecordingDuration > 0 && (recordingTime > mMaxRecordingDuration)) {
            LogUtil.LogD(TAG, "controlRecordingProcess reach max duration = " + recordingTime);

            // stop
            {
                stopRecording();

                if (mRecordingListener != null) {
                    mRecordingListener.onRecordingListener(257, recordingTime);
                }
            }
        }

        // max recording file size control
        if (adjuestedMaxSizle > 0 && (recordingSize > adjuestedMaxSizle)) {
            LogUtil.LogD(TAG, "controlRecordingProcess reach max filesize = " + recordingSize);

            // stop
            {
                stopRecording();

                if (mRecordingListener != null) {
                    mRecordingListener.onRecordingListener(259, recordingSize);
                }
            }
        }

        LogUtil.LogD(TAG, "controlRecordingProcess out");
    }

    /**
     * Stops recording, marks the engine uninitialised, and waits briefly for in-flight process or
     * render calls. It then releases the engine, background, GL helpers and queue, and resets
     * state so a later init starts clean. Returns 5 if not initialised.
     */
    public int uninit() {
        LogUtil.LogD(TAG, "uninit in ,glGetError=" + GLES20.glGetError() + " ,this=" + this + " ,Api_uninit_threadId=" + Thread.currentThread().getId());

        long enterTime = System.currentTimeMillis();
        // Runs before mIsInitFinish is cleared, because stopRecording returns early once the
        // engine reads as not inited.
        stopRecording();

        try {
            mLock.lock();
            if (!mIsInitFinish) {
                LogUtil.LogW(TAG, "uninit () failed, engine is not inited. ");
                return 5;
            }

            // Cleared first, so public calls starting from here return their not-inited codes.
            mIsInitFinish = false;

            // Polls in 1 ms steps; after 99 sleeps it stops waiting and continues the teardown
            // even if a call is still in progress.
            int check = 100;
            while (mIsProcessIn || mIsRenderIn) {
                try {
                    LogUtil.LogD(TAG, "uninit ()_mIsProcessIn = " + mIsProcessIn);
                    if ((--check) > 0) {
                        Thread.sleep(1);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mIsCorrectMirrorAndDegreeAlready = false;
            mIsStickerRunning = false;
            mIsRequestCapture = false;
            mIsRequestClear = true;
            mPreviewQueue.clear();
            mPreviewQueue = null;

            if (mAvatarEngine != null) {
                LogUtil.LogD(TAG, "AvatarEngine.uninit() in");
                // The render side is released before the engine is uninitialised; the texture,
                // framebuffer and renderers are released below and recreated by the next
                // startRender after a new init.
                mAvatarEngine.releaseRender();
                mAvatarEngine.uninitialize();
                mAvatarEngine = null;
                LogUtil.LogD(TAG, "AvatarEngine.uninit() out");
            }

            if (mBackground != null && !mBackground.isRecycled()) {
                mBackground.recycle();
                mBackground = null;
            }

            if (mTextureHelper != null) {
                mTextureHelper.deleteTexture();
                mTextureHelper = null;
            }

            if (mFBOUtil != null) {
                mFBOUtil.unInit();
                mFBOUtil = null;
            }

            if (mPrevireRender != null) {
                mPrevireRender.unInit();
                mPrevireRender = null;
            }

            if (mRenderTool != null) {
                mRenderTool.unInit();
                mRenderTool = null;
            }

            mCurrentContext = EGL14.EGL_NO_CONTEXT;
            mCurrentSurface = EGL14.EGL_NO_SURFACE;
            mCurrentDisplay = EGL14.EGL_NO_DISPLAY;
            mSurfaceWidth = 0;
            mSurfaceHeight = 0;
            mIsProcessIn = false;
            mIsRenderIn = false;
            mIsRequestClear = true;

            mIsNewTemplate = false;
            mIsProcessed = false;
        } finally {
            mLock.unlock();
        }

        LogUtil.LogD(TAG, "uninit out , glGetError=" + GLES20.glGetError());

        LogUtil.LogD(TAG, "setTemplate api_uninit_time = " + (System.currentTimeMillis() - enterTime));

        return 0;
    }

    /**
     * Wraps the frame's Y data with format 2050 and sets all four pitches to the first row stride,
     * or to the width when no stride exists. For example, a 1280-wide frame with stride 1344 gets
     * four pitches of 1344.
     */
    private ArcSoftOffscreen convertOurScreenToAsvScreen(ASVLOFFSCREEN asvloffscreen) {
        ArcSoftOffscreen convertscreen = new ArcSoftOffscreen(asvloffscreen.getWidth(), asvloffscreen.getHeight(), 2050, asvloffscreen.getYData());

        int[] pitch = asvloffscreen.getRowStride();
        if (pitch != null) {
            convertscreen.setPitch(pitch[0], pitch[0], pitch[0], pitch[0]);
        } else {
            convertscreen.setPitch(asvloffscreen.getWidth(), asvloffscreen.getWidth(), asvloffscreen.getWidth(), asvloffscreen.getWidth());
        }

        return convertscreen;
    }

    /**
     * Reads the display, draw surface and context current on the calling thread, plus the surface
     * size and GL viewport. With no current context, eglQuerySurface fails and leaves the sizes at
     * 0, so loadBackground will not upload.
     */
    private void queryEGLInfo() {
        LogUtil.LogD("AnimalAvatarApi", "queryEGLInfo in");
        mCurrentDisplay = EGL14.eglGetCurrentDisplay();
        mCurrentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mCurrentContext = EGL14.eglGetCurrentContext();

        int[] surfaceW = new int[1];
        int[] surfaceH = new int[1];

        EGL14.eglQuerySurface(mCurrentDisplay, mCurrentSurface, EGL14.EGL_WIDTH, surfaceW, 0);
        EGL14.eglQuerySurface(mCurrentDisplay, mCurrentSurface, EGL14.EGL_HEIGHT, surfaceH, 0);

        mSurfaceWidth = surfaceW[0];
        mSurfaceHeight = surfaceH[0];
        LogUtil.LogD("AnimalAvatarApi", "queryEGLInfo out ,surfaceW = " + mSurfaceWidth + " ,surfaceH = " + mSurfaceHeight);

        // Rendering and the framebuffer use the viewport size rather than the surface size, so a
        // viewport smaller than the surface renders at the smaller size.
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, mViewports, 0);

        LogUtil.LogD("AnimalAvatarApi", "queryEGLInfo out , x=" + mViewports[0] + ",y=" + mViewports[1] + ",w=" + mViewports[2] + ",h=" + mViewports[3]);
    }

    /**
     * Skips invalid texture ids. It encodes only while recording is requested and not paused, then
     * checks the time and size limits, which may stop the recording from this render thread.
     */
    private void recordingIfNeed(int textureId) {
        long entertime = System.currentTimeMillis();
        if (textureId <= 0) {
            LogUtil.LogE("AnimalAvatarApi", "recordingIfNeed textureId = " + textureId);
            return;
        }

        if (!mIsRequestPauseRecording && mMediaManager != null) {
            if (mIsRequestRecording) {
                mMediaManager.drawSurfaceWithTextureId(textureId);

                LogUtil.LogD(TAG, "drawSurfaceWithTextureId ok.");
                LogUtil.LogD(TAG, "controlRecordingProcess ok.");
                controlRecordingProcess();
            }

            LogUtil.LogD(TAG, "api_recording_time = " + (System.currentTimeMillis() - entertime));
        }
    }

    /**
     * The texture id only gates the capture. Pixels are read as RGBA from the current viewport of
     * whatever framebuffer is bound after the final draw, taking width×height×4 bytes; a 1080x1920
     * viewport gives 8,294,400 bytes. As usual for glReadPixels, rows start at the bottom. The
     * request is cleared before the callback runs on a new thread, so each capture call delivers
     * one buffer.
     */
    private void captureIfNeed(final int textureid) {
        if (mIsRequestCapture && textureid > 0) {
            long capture_time = System.currentTimeMillis();
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface surface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            int[] curViewport = new int[4];
            GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, curViewport, 0);
            long capture_getEGLState_time = System.currentTimeMillis();
            LogUtil.LogD(TAG, "capture_getEGLState_time=" + (capture_getEGLState_time - capture_time));

            final ByteBuffer textureBuffer = ByteBuffer.allocateDirect(curViewport[2] * curViewport[3] * 4);
            textureBuffer.order(ByteOrder.nativeOrder());
            capture_time = System.currentTimeMillis();
            GLES30.glReadPixels(curViewport[0], curViewport[1], curViewport[2], curViewport[3], GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, textureBuffer);
            LogUtil.LogD(TAG, "capture_time=" + (System.currentTimeMillis() - capture_time));

            mIsRequestCapture = false;

            Thread thread = new Thread("saveImageThread") {
                @Override
                public void run() {
                    super.run();
                    if (mCaptureCB != null) {
                        mCaptureCB.GetCaptureResult(textureBuffer);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Uploads only when a reload is pending. If the bitmap is invalid or the surface size is still
     * zero it returns 0 and keeps the flag, so the upload is retried next frame. Otherwise it
     * returns the helper's current texture id, which initGLUtilIfNeed has created before any
     * avatar render.
     */
    private int loadBackground() {
        if (mReloadBackground) {
            if (mBackground == null || mBackground.isRecycled()) {
                LogUtil.LogE("AnimalAvatarApi", "LoadBackground Invalid mBackground");
                return 0;
            }

            if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
                LogUtil.LogE("AnimalAvatarApi", "LoadBackground error");
                return 0;
            }

            mTextureHelper.loadTexture(mBackground);

            int err = GLES20.glGetError();
            LogUtil.LogD("", "mTextureHelper.loadTexture err = " + err);

            mReloadBackground = false;
        }

        return mTextureHelper.getTextureId();
    }

    /**
     * Sized to the frame size given to init, with format code 2050 to match the frames built in
     * startProcess.
     */
    private void initPreviewRender() {
        if (mPrevireRender == null) {
            mPrevireRender = new GLRenderEngine(mFrameWidth, mFrameHeight, 2050);
            mPrevireRender.initNv21TextureIds();
            mPrevireRender.initVao();
        }
    }

    /**
     * Snaps the device angle to 0, 90, 180 or 270 using windows of about ±30°. For example, 100
     * gives 90, 300 gives 270 (inclusive), and 330 or 10 give 0. Angles in the gaps, such as 45 or
     * 301, and negative values keep the previous orientation.
     */
    private void updateModelOrientation(int deviceOrientation) {

        int modelOrientation = mModelOrientation;

        if ((deviceOrientation >= 0 && deviceOrientation < 30) || (deviceOrientation >= 330 && deviceOrientation < 360)) {
            modelOrientation = 0;
        } else if (deviceOrientation >= 60 && deviceOrientation < 120) {
            modelOrientation = 90;
        } else if (deviceOrientation >= 150 && deviceOrientation < 210) {
            modelOrientation = 180;
        } else if (deviceOrientation >= 240 && deviceOrientation <= 300) {
            modelOrientation = 270;
        }

        LogUtil.LogD(TAG, "updateModelOrientation degree1 = " + deviceOrientation + " , degree2 = " + modelOrientation);

        mModelOrientation = modelOrientation;
    }

    /**
     * Writes the frame's Y data buffer to a file whose name holds width, height, first row stride
     * and current time; write errors are only printed.
     */
    private void dumpNv21(ASVLOFFSCREEN offscreen) {
        int pitch = offscreen.getRowStride()[0];

        String fullPath = "/sdcard/Pictures/" + offscreen.getWidth() + "x" + offscreen.getHeight() + "_pitch_" + pitch + "_" + System.currentTimeMillis() + ".nv21";

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fullPath);
            outputStream.write(offscreen.getYData());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the command file is absent or its first line is null; otherwise it parses the
     * trimmed first line as an int, so " 3 " gives 3.
     */
    private int readCommand() {
        File file = new File("/sdcard/a_command/command.txt");

        if (!file.exists()) {
            return 0;
        }

        int what = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String info = reader.readLine();
            if (info != null && info.trim() != "") {
                String trimmedInfo = info.trim();
                what = Integer.valueOf(trimmedInfo);
            } else {
                reader.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return what;
    }

    /**
     * Lowers the size limit by 500 KiB (512,000 bytes) before it is compared with the muxer size.
     * For example, 10,000,000 becomes 9,488,000. A limit of 300,000 would go negative and becomes
     * 1, so any recorded data stops the recording, while 0 or less returns 0, meaning no limit.
     */
    private long adjustWritingFileSizeSinceCache(long originalSize) {
        if (originalSize <= 0) {
            return 0;
        }

        long adjustSize = originalSize - 500 * 1024;
        if (adjustSize <= 0) {
            adjustSize = 1;
        }

        return adjustSize;
    }
}
