/*
 * Drives camera rendering through native methods on the GLSurfaceView thread and starts a
 * VideoRecorder from inside that thread. onSurfaceCreated makes the SurfaceTexture and runs native
 * GL setup, and onSurfaceChanged sizes the view and enables drawing. After that, each onDrawFrame
 * either takes a requested picture or starts a requested recording. startRecording and
 * stopRecording only change flags and state under recordingLock, so the recorder itself starts on
 * a later frame, where the current EGL context can be handed to it. Recorder callbacks are
 * forwarded to the ValleToRenderer.
 */
package com.alraro.valleto.gl.renderer;

import app.common.VersionUtil;
import app.debug.AppInfo;
import app.debug.FileLogger;
import app.util.DeviceInfo;
import app.sdk.common.video.VideoRecorder;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Build;

import com.alraro.argearsdk.ValleToRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLCameraRenderer extends BaseCameraRenderer implements VideoRecorder.Listener {

    private static final String TAG = GLCameraRenderer.class.getSimpleName();

    private VideoRecorder recorder;
    /**
     * Volatile because onDrawFrame and updateRecording read it while startRecording and
     * stopRecording write it.
     */
    private volatile boolean isRecording = false;
    private volatile boolean recordPaused = false;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by takePicture and cleared by the next onDrawFrame that gets past its early return.
     */
    private boolean takePictureRequested = false;
    private int captureMode = 0;
    /**
     * Holds the outputSize array given to setCameraPreview; index 0 and index 1 are the recording
     * size fallbacks.
     */
    private int[] previewSize;
    private int rotation = 0;
    /**
     * While true, onDrawFrame never starts the recorder and stopRecording never stops it.
     */
    private boolean previewOnly = true;
    /**
     * Only the value 1.0 changes anything: it makes viewHeight equal viewWidth.
     */
    private float aspectRatio = 1.7777778f;
    private String picturePath = null;
    private RectF savingRect;
    // -1: no recorder, 0: idle, 1: recording
    private int recordingState = -1;
    /**
     * Compared with trackingTime in onRecordingTimeUpdated; startRecording replaces it only when
     * previewOnly and autoResume are both false.
     */
    private long recordingStartTime = 0;
    private boolean mirrored = true;
    public int textureId = -1;
    /**
     * Serializes the recordingState changes made by startRecording, stopRecording and the recorder
     * start in onDrawFrame.
     */
    private Object recordingLock = new Object();
    private int viewWidth = 0;
    private int viewHeight = 0;
    private final ValleToRenderer valletoRenderer;

    /**
     * If the recorder is not created on older API levels, recordingState stays -1, and a recording
     * request that reaches onDrawFrame ends in the default branch, which throws.
     */
    public GLCameraRenderer(Context context, ValleToRenderer valletoRenderer) {
        this.valletoRenderer = valletoRenderer;
        initialize(null);
        if (VersionUtil.isJellyBeanMr1OrLater()) {
            recorder = new VideoRecorder();
            recorder.setListener(this);
            recordingState = 0;
        }
    }

    /**
     * Base height for onSurfaceChanged: 480 below API 18 and 720 from API 18 on.
     */
    private int getSaveHeight() {
        int height;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            height = 480;
        } else {
            height = 720;
        }
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "getSaveHeight " + height);
        }
        return height;
    }

    /**
     * mirrored is changed only by startRecording.
     */
    public void setMirrored(boolean enabled) {
        // no-op
    }

    /**
     * The native side gets the camera's own preview dimensions and facing, while the outputSize
     * array is kept as the recorder size fallback.
     */
    public void setCameraPreview(int[] previewSize, int[] outputSize, int rotation, int facing) {
        this.previewSize = outputSize;
        this.rotation = rotation;
        setCameraInfo(facing, previewSize[0], previewSize[1], rotation);
    }

    @Override
    public boolean releaseResources() {
        // Native state is destroyed even when the method then returns false.
        nativeDestroy();
        // While a recording is running, the SurfaceTexture is kept and false is returned;
        // otherwise it is released and true is returned.
        if (recordingState == 1 && isRecording) {
            return false;
        } else {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = null;
            return true;
        }
    }

    @Override
    public void releaseTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void onPause() {
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "pause");
        }
    }

    public void onResume() {
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "resume");
        }
    }

    /**
     * Pushes recordPaused to the recorder only when it differs. While recording is not paused, it
     * also hands the recorder the latest native texture id and the current SurfaceTexture.
     */
    public void updateRecording() {
        if (isRecording && !previewOnly) {
            if (recordPaused != recorder.isPaused()) {
                recorder.setPaused(recordPaused);
            }

            if (!recordPaused) {
                recorder.setTextureId(getLastTextureID());
                recorder.setSurfaceTexture(surfaceTexture);
            }
        }
    }

    /**
     * Returns {recorder texture id, duration cast to int} after stopping a real recording, and
     * null when the running session was preview-only, leaving state at 1. It returns {0, 0} when
     * nothing was recording.
     */
    public int[] stopRecording() {
        synchronized (recordingLock) {
            if (recordingState == 1 && isRecording) {
                isRecording = false;
                int[] w_h = null;
                if (!previewOnly) {
                    w_h = new int[]{recorder.getTextureId(), (int) recorder.getDuration()};
                    if (AppInfo.isDebugMode()) {
                        FileLogger.debug(TAG, "STOP recording");
                    }
                    recorder.stop();
                    recordingState = 0;
                }
                return w_h;
            }
            isRecording = false;
            return new int[]{0, 0};
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames are skipped until onSurfaceChanged has run, rendering is enabled and a
        // SurfaceTexture exists.
        if (!(surfaceReady & renderingEnabled) || surfaceTexture == null) {
            return;
        }

        // The returned id is discarded here; updateRecording fetches it again.
        getLastTextureID();
        // A picture request takes this frame, so a pending recording start waits for the next
        // frame.
        if (takePictureRequested) {
            nativeTakePicture(picturePath, captureMode);
            takePictureRequested = false;
        } else if (isRecording && !previewOnly) {
            // State 0 starts the recorder once and moves to 1, and state 1 needs no work.
            switch (recordingState) {
                case 0:
                    synchronized (recordingLock) {
                        // With no output file, state stays 0 and the start is retried on every
                        // frame until configureRecording supplies one.
                        if (outputFile != null) {
                            if (AppInfo.isDebugMode()) {
                                FileLogger.debug(TAG, "START recording " + previewSize[1] + " " + previewSize[0] + " " + outputFile);
                            }
                            recorder.setInitialBitmap(null);

                            // With outputWidth and outputHeight both 0 and previewSize {1280,
                            // 720}, the size arguments become 720 then 1280. The ratio is 1.0 for
                            // portrait and 0.5625 otherwise, and eglGetCurrentContext returns the
                            // renderer's context because this runs inside onDrawFrame.
                            VideoRecorder.Config config = new VideoRecorder.Config(
                                    outputFile,
                                    outputHeight > 0 ? outputHeight : previewSize[1],
                                    outputWidth > 0 ? outputWidth : previewSize[0],
                                    bitRate,
                                    captureMode,
                                    rotation,
                                    mirrored,
                                    portrait ? 1.0f : 9.0f / 16.0f,
                                    savingRect,
                                    flipVertical,
                                    EGL14.eglGetCurrentContext(),
                                    valletoRenderer.mSurface
                            );
                            recorder.start(config);
                            recordingState = 1;
                        }
                    }
                    break;

                case 1:
                    break;

                default:
                    throw new RuntimeException("unknown status " + recordingState);
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, int width, int height) {
        // For a 1080x1920 surface on API 18 or later: viewHeight is 720 and viewWidth is
        // 720*1080/1920 = 405. For a 400x200 surface: 720*400/200 = 1440 exceeds 400, so the size
        // becomes 400x200.
        viewHeight = getSaveHeight();
        viewWidth = viewHeight * width / height;
        if (viewWidth > width) {
            viewWidth = width;
            viewHeight = (int) (width * ((float) height / (float) width));
        }

        // Native code receives the size before the saving-rect and square adjustments below, which
        // only change the Java fields.
        setViewSize(width, height, viewWidth, viewHeight);
        if (savingRect != null) {
            // Multiplying by the float right edge truncates back to int, so 405 * 0.5 gives 202.
            viewWidth *= savingRect.right;
        }

        if (aspectRatio == 1.0f) {
            viewHeight = viewWidth;
        }

        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "onSurfaceChanged " + width + " " + height + " " + viewWidth + " " + viewHeight);
        }
        // Drawing starts only after this point, and rendering is unpaused next.
        surfaceReady = true;

        nativePauseRendering(false);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, EGLConfig config) {
        // Blocks onDrawFrame until onSurfaceChanged runs for the new surface.
        surfaceReady = false;

        if (gl != null) {
            gl.glClearColor(0, 0, 0, 0);
        }

        // The SurfaceTexture is built on texture name 0, and native setup gets texture type 8 only
        // when the device model contains DeviceInfo.defaultModel, ignoring case.
        textureId = 0;
        surfaceTexture = new SurfaceTexture(textureId);

        if (Build.MODEL.toLowerCase().contains(DeviceInfo.defaultModel.toLowerCase())) {
            nativeGlInitialize(textureId, 8);
        } else {
            nativeGlInitialize(textureId, 0);
        }
    }

    public void setRecordPaused(boolean paused) {
        this.recordPaused = paused;
    }

    /**
     * Replaces the SurfaceTexture with the caller's and reruns native setup with the given
     * texture; the textureId field is left as it was.
     */
    public void attachSurfaceTexture(int texture, SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;

        if (Build.MODEL.toLowerCase().contains(DeviceInfo.defaultModel.toLowerCase())) {
            nativeGlInitialize(texture, 8);
        } else {
            nativeGlInitialize(texture, 0);
        }
    }

    /**
     * The picture is written by the next drawn frame, on the GL thread, using this path and
     * format.
     */
    public void takePicture(String picturePath, int captureMode) {
        this.captureMode = captureMode;
        takePictureRequested = true;
        this.picturePath = picturePath;
    }

    /**
     * force is only logged; the native pause gets just paused.
     */
    public void setRenderingPaused(boolean force, boolean paused) {
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "pauseRendering " + force + " " + paused);
        }
        nativePauseRendering(paused);
    }

    /**
     * Only records the request: the recorder is started later by onDrawFrame while state is 0.
     */
    public void startRecording(int recordingMode, int captureMode, long recordingStartTime, boolean autoResume, boolean mirrored, boolean previewOnly, boolean isPortrait) {
        synchronized (recordingLock) {
            if (AppInfo.isDebugMode()) {
                FileLogger.debug(TAG, "startRecording " + recordingMode + " " + previewOnly + " " + autoResume);
            }
            this.previewOnly = previewOnly;
            // previewOnly or autoResume keeps the previous recordingStartTime.
            if (previewOnly || autoResume) {
                // nothing to do
            } else {
                this.recordingStartTime = recordingStartTime;
            }
            this.captureMode = captureMode;
            isRecording = true;
            this.recordPaused = false;
            this.mirrored = mirrored;
        }
    }

    /**
     * The rectangle goes to native code at once, and its right edge scales viewWidth at the next
     * onSurfaceChanged. A ratio of 1.0 squares the view now only if the sizes were already
     * computed.
     */
    public void setSavingArea(RectF rectF, final float aspectRatio) {
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "setSavingRect " + rectF.left + " " + rectF.top + " " + rectF.right + " " + rectF.bottom + " " + aspectRatio);
        }
        savingRect = rectF;
        setSavingRect(rectF.left, rectF.top, rectF.right, rectF.bottom);

        this.aspectRatio = aspectRatio;
        if (viewWidth > 0 && viewHeight > 0) {
            if (aspectRatio == 1.0f) {
                viewHeight = viewWidth;
            }
        }
    }

    // ============================================================================
    // VideoRecorder.Listener
    // ============================================================================

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Passes the recorder's new video size straight to the ValleToRenderer.
        valletoRenderer.videoSizeChanged(width, height);
    }

    @Override
    public void onRecordingTimeUpdated(boolean autoResume, long trackingTime, long recordingStartTime) {
        // Uses the stored start time from startRecording, not the parameter, which is passed on
        // unchanged. With a stored value of 1000, a trackingTime of 900 sends false and 1000 sends
        // true.
        if (trackingTime >= this.recordingStartTime) {
            valletoRenderer.updateRecordingTime(autoResume, trackingTime, recordingStartTime, true);
        } else {
            valletoRenderer.updateRecordingTime(autoResume, trackingTime, recordingStartTime, false);
        }
    }

    @Override
    public void onRecordingClosed() {
        if (AppInfo.isDebugMode()) {
            FileLogger.debug(TAG, "onTextureRecordingClosed");
        }
        // Tells the ValleToRenderer the recorder has closed.
        valletoRenderer.cbRecorderClosed();
    }

    // ============================================================================
    // JNI
    // ============================================================================

    public native void initialize(String licenseKey);

    private native void nativeDestroy();

    public native boolean render(boolean flipVertical);

    /**
     * Receives the full surface size and the visible size computed in onSurfaceChanged.
     */
    public native void setViewSize(int width, int height, int visibleWidth, int visibleHeight);

    public native void setSavingRect(float left, float top, float right, float bottom);

    public native void nativeChangeFilterStrength(float value);

    public native void nativeSetBlurVignette(boolean flip);

    public native void nativeSetVignette(boolean flip);

    private native void setCameraInfo(int cameraType, int width, int height, int rotation);

    /**
     * Receives texture type 8 or 0, chosen by the device model check.
     */
    private native void nativeGlInitialize(int textureId, int textureType);

    public native void nativePauseRendering(boolean pause);

    public native int nativeTakePicture(String filePath, int format);

    public native int getCaptureFrameWidth();

    public native int getCaptureFrameHeight();

    public native int getCaptureTextureID();

    public native int getCaptureFboID();

    /**
     * Called on every drawn frame and by updateRecording to give the recorder its texture.
     */
    public native int getLastTextureID();

    public native int getLastFboID();

    public native int nativeCaptureFrame();

    public native void setItem(String item);

    public native void addItem(String itemPath);

    public native void setItemPath(String path);

    public native void setFilter(String filterName);

    public native void setFilterPath(String path);

    public native void setExposure(float exposure);

    public native void setBeautyParam(int param, float value);

    public native void setBeautyAllParam(float[] beautyParams);

    public native void setBulgeBeautyParam(int param, float value);

    public native void setBulgeBeautyAllParam(float[] beautyParams);

    public native void setFaceEffectLevel(int noseScaleLevel, int cheekBoneLevel, int eyeMagnifyLevel, int intensityChinLevel, int intensityForeheadLevel);

    public native void setBulgeFunType(int type);

    public native void setBulgeMode(boolean enable);

    public native void setStartBulge(boolean enable);
}
