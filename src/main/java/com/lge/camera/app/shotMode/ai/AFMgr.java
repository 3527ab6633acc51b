/*
 * Runs the camera's auto-framing feature: it feeds preview frames and face metadata to an analysis
 * engine, draws the suggested crop over the preview, and embeds a cropped copy of each captured
 * photo in its JPEG. A background loop in startAutoFrameAnalysis requests a frame in mPrevBuffer,
 * onImageData fills it on the camera thread, and the loop runs mLGAutoFraming.doAutoFraming on it,
 * with mSync guarding the frame buffers between the two threads. The analysed rect is kept in
 * preview coordinates in mLastAnalizedRect and converted to screen coordinates in mPrevConvRect on
 * the UI thread. mAutoFramingState (idle, analysis, take picture, wait one-shot) gates the loop,
 * and onCreateUI must run before analysis starts because it creates the executor and the engine.
 */
package com.lge.camera.app.shotMode.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.media.Image;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.lge.com.autoframing.LGAutoFraming;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.shotMode.cmd.SaveImageInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.camera.util.ColorUtil;
import com.lge.camera.util.PrevBuffer;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.XMPWriter;
import com.lge.camera.util.gui.RC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Works across three threads: the camera callback thread (onImageData, onImageMetaData), the
 * executor thread or a plain Thread (analysis and animation bitmap), and the UI thread (views,
 * animations), which is reached only through runOnUiThread or postOnUiThread.
 */
public class AFMgr implements MgrBase, HandlerRunnable.OnRemoveHandler {
    /**
     * Millisecond durations; the zoom, hide and shutter values are passed to AnimationUtil in
     * startAutoFramingAnimation and startAutoFramingShutterAnimation.
     */
    protected static final long ANI_AUTO_FRAMING_DUR = 400;
    protected static final long ANI_AUTO_FRAMING_HIDE_DUR = 500;
    protected static final long ANI_AUTO_FRAMING_SHUTTER_DELAY = 500;
    protected static final long ANI_AUTO_FRAMING_SHUTTER_DUR = 500;
    protected static final long ANI_AUTO_FRAMING_STAY_DUR = 500;
    /**
     * Same bound as the literal 10 in the polling loop of createAutoFramingAniBmp, which runs
     * while the counter is at most 10, so up to 11 polls about 50 ms apart.
     */
    protected static final int ANT_THREAD_TERMINATE_CNT = 10;
    /**
     * Values held in mAutoFramingState; only the analysis value keeps the background loop running,
     * and startAutoFrameAnalysis only starts from idle.
     */
    protected static final int AUTOFRAME_ANALYSIS = 1;
    protected static final int AUTOFRAME_IDLE = 0;
    protected static final int AUTOFRAME_TAKEPICTURE = 2;
    protected static final int AUTOFRAME_WAIT_ONESHOT = 3;
    protected static final int AUTO_FRAMING_JPEG_QUALITY = 100;
    /**
     * Same value as the literal 2 in updateFrameByAnalysis: that many empty analysis results are
     * tolerated before the frame is hidden.
     */
    protected static final int HIDE_FRAME_CNT = 2;
    /**
     * Sleep times of the analysis loop: 20 ms while waiting for a frame, 1000 ms after a rect was
     * found, 150 ms after an empty result.
     */
    protected static final long SLEEP_ANALYSIS_DONE_DUR = 1000;
    protected static final long SLEEP_ANALYSIS_RETRY_DUR = 150;
    protected static final long SLEEP_DEFAULT_DUR = 50;
    protected static final long SLEEP_FAST_DUR = 20;
    protected static final int VIEW_CHILD_IDX_FROM = 1;
    /**
     * Written from the UI and camera paths and read by the analysis loop on each iteration, so
     * setting it to 0 or 2 ends the loop at its next check.
     */
    protected int mAutoFramingState = 0;
    protected View mAutoFramingView = null;
    protected ViewGroup mBaseView = null;
    /**
     * Second frame buffer, filled only when the SmartCam flag is off, and read by
     * createAutoFramingAniBmp to build the zoom animation bitmap.
     */
    protected final PrevBuffer mAniBuffer = new PrevBuffer(true);
    protected Rect mBackupAniRect = new Rect();
    protected HashMap<String, ColorFilterMatrix> mColorFilterMap = null;
    /**
     * Sleep time of the current analysis iteration; reset to SLEEP_FAST_DUR at the top of each
     * pass and raised only after an analysis completes.
     */
    protected long mDur = 50;
    protected ImageView mFrameAniShotView = null;
    protected ImageView mFrameAniView = null;
    protected LGAutoFraming mLGAutoFraming = null;
    protected AutoFramingInterface mAFInf = null;
    protected Rect mDefPrevAniRect = new Rect();
    /**
     * Count of consecutive null analysis results; reset to 0 by every showAutoFrameWithAnimation
     * call, including a successful show.
     */
    private int mHideCnt = 0;
    /**
     * Last rect from the engine, in preview pixel coordinates; set to 0,0,0,0 to mark "no frame",
     * which checkAutoFramingRect then reports as invalid.
     */
    protected Rect mLastAnalizedRect = new Rect();
    /**
     * mLastAnalizedRect scaled to the captured picture's size, used to crop the JPEG.
     */
    protected Rect mPicConvRect = new Rect();
    protected int mPictureSizeH = 0;
    protected int mPictureSizeW = 0;
    protected int mPreviewW = 0;
    protected int mPreviewH = 0;
    /**
     * Frame buffer for analysis; the loop requests it, onImageData fills it, and the loop releases
     * it after analysis, all with the ready check done under mSync.
     */
    protected final PrevBuffer mPrevBuffer = new PrevBuffer();
    /**
     * Analysed rect in portrait screen coordinates of the preview area, clamped to the preview's
     * short and long sides; it places the overlay and the zoom animation.
     */
    protected Rect mPrevConvRect = new Rect();
    /**
     * Analysed rect scaled from preview pixels to screen pixels, before the axes are swapped into
     * mPrevConvRect.
     */
    protected Rect mPrevSizeRect = new Rect();
    protected Rect mRect = null;
    /**
     * Sensor active-array size read in initEngine; face rects are converted relative to it, and
     * before initEngine they are 0.
     */
    private int mSensorActiveArrayHeight;
    private int mSensorActiveArrayWidth;
    /**
     * Created in onCreateUI and shut down in unbind; startAutoFrameAnalysis does nothing while it
     * is null.
     */
    protected ExecutorService mAutoFramingExecutor = null;
    private String mGuideText = null;
    /**
     * Timestamp of the last converted preview image, in milliseconds.
     */
    protected long mCapturedTime = 0;
    /**
     * Lock shared by the camera thread filling buffers, the analysis loop, the animation thread
     * and takePictureAutoFraming, so a buffer is never read while being written.
     */
    protected Object mSync = new Object();
    /**
     * Set once the animation thread has taken a frame, ending its polling loop.
     */
    protected boolean mAniFrameReady = false;
    /**
     * Size frame buffers are allocated and converted to; setFrameSize sets it equal to the preview
     * size.
     */
    protected int mTargetHeight = 0;
    protected int mTargetWidth = 0;
    protected int mTerminateCnt = 0;
    /**
     * Vertical offset of the preview area on screen, added to overlay top margins.
     */
    protected int mTopMargin = 0;
    public final AFMgrInf mInf;

    /**
     * Callbacks to the owning shot mode for indicator display, face count, signature stamping,
     * toasts and saving the final JPEG; installed by setAutoFramingInterface and cleared in
     * unbind.
     */
    public interface AutoFramingInterface {
        Bitmap composeSignatureImage(Bitmap bitmap, int degree);

        int getCurFaceCount();

        boolean isAutoFramingIndicatorShowing();

        boolean isSignatureEnable();

        void saveAutoFramingImage(byte[] jpegData, byte[] extraExif, ExifInterface exif);

        void showAutoFramingIndicator(boolean show);

        void showShortToast(String text);
    }

    public interface AFMgrInf extends CtxInf {
    }

    public AFMgr(AFMgrInf inf) {
        this.mInf = inf;
        // Builds the guide text once, substituting the feature title string into the "composition
        // ready" format string.
        this.mGuideText = String.format(inf.getSCInf().getActCtx().getResources().getString(R.string.ai_composition_ready), this.mInf.getSCInf().getActCtx().getResources().getString(R.string.auto_framing_title3));
    }

    public void onDestroyUi() {
        destroyViews();
    }

    /**
     * Prepares the face detector and records the sensor active-array size needed by
     * onImageMetaData; the metadata callback is enabled only when an AutoFramingInterface is set
     * and the camera parameters are readable.
     */
    public void initEngine() {
        CamLog.i("CameraApp", "[AI] - auto framing initEngine.");
        if (this.mLGAutoFraming != null) {
            this.mLGAutoFraming.initFaceDetector();
        }
        if (this.mAFInf != null) {
            CameraManager.CameraProxy mCamera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
            if (mCamera != null) {
                CameraParameters mParam = mCamera.getParameters();
                if (mParam != null) {
                    // The active array size is read by a different path on MTK chipsets, as
                    // selected by the boolean argument.
                    Size sensorArraySize = mCamera.getSensorActiveArrarySize(mParam, ModelProperties.isMTKChipset());
                    this.mSensorActiveArrayWidth = sensorArraySize.getWidth();
                    this.mSensorActiveArrayHeight = sensorArraySize.getHeight();
                    // Turns on per-frame metadata delivery so onImageMetaData receives results;
                    // releaseEngine turns it off with the same argument.
                    this.mInf.getSCInf().getCamCtx().getDirectCbMgr().setEnableMetaCallback(1);
                }
            }
        }
    }

    /**
     * Converts the faces in one capture result into centre-origin rects and hands them to the
     * engine along with the active-array size.
     */
    public void onImageMetaData(TotalCaptureResult result) {
        if (result == null || this.mLGAutoFraming == null) {
            CamLog.w("CameraApp", "[AI]-result meta is null. return.");
            return;
        } else if (ST.get().isCameraChanging()) {
            return;
        } else {
            int faceDetectMode = result.get(CaptureResult.STATISTICS_FACE_DETECT_MODE).intValue();
            long timeStamp = result.get(CaptureResult.SENSOR_TIMESTAMP).longValue() / 1000000;
            // Mode 0 is the Camera2 "off" face detection mode, in which no faces are reported.
            if (faceDetectMode != 0) {
                Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                if (faces == null) {
                    return;
                }
                Rect[] faceRects = new Rect[faces.length];
                // The active array as a rect at origin, and the current picture size, supply the
                // aspect-ratio correction in convertFaceRectByActiveSize.
                Rect sensorArraySize = new Rect(0, 0, this.mSensorActiveArrayWidth, this.mSensorActiveArrayHeight);
                Size imageSize = new Size(this.mPictureSizeW, this.mPictureSizeH);
                try {
                    Float zoomFactor;
                    // MTK devices report zoom as a percentage-style value divided by 100 here (for
                    // example 150 gives 1.5); others read the zoom ratio from the capture request.
                    if (ModelProperties.isMTKChipset()) {
                        zoomFactor = Float.valueOf(((float) this.mInf.getSCInf().getZoomRatio(false)) / 100.0f);
                    } else {
                        zoomFactor = result.getRequest().get(ParamConstants.KEY_ZOOM_RATIO);
                    }
                    for (int i = 0; i < faces.length; i++) {
                        // Each converted rect is copied into a new Rect so the array holds its own
                        // objects.
                        faceRects[i] = new Rect(convertFaceRectByActiveSize(faces[i], sensorArraySize, imageSize, zoomFactor.floatValue()));
                    }
                    this.mLGAutoFraming.setQCTFaceDetectionResult(faceRects, this.mSensorActiveArrayWidth, this.mSensorActiveArrayHeight);
                    return;
                } catch (IllegalArgumentException e) {
                    CamLog.w("CameraApp", "[AI] Could not find tag for key '" + ParamConstants.KEY_ZOOM_RATIO + "'");
                    return;
                }
            }
            return;
        }
    }

    /**
     * Reverses initEngine and also stops any running analysis loop.
     */
    public void releaseEngine() {
        CamLog.i("CameraApp", "[AI] - auto framing releaseEngine.");
        if (this.mLGAutoFraming != null) {
            this.mLGAutoFraming.releaseFaceDetector();
        }
        stopAutoFrameAnalysis();
        this.mInf.getSCInf().getCamCtx().getDirectCbMgr().setDisableMetaCallback(1);
    }

    /**
     * State 3 makes startAutoFrameAnalysis refuse to start and ends a running loop, since both
     * only act in states 0 and 1.
     */
    public void setOneShotPreviewCallback() {
        this.mAutoFramingState = 3;
        CamLog.d("CameraApp", "[AI]-setOneShotPreviewCallback");
    }

    /**
     * Resets to idle and sizes everything from the current camera parameters: preview size, the
     * analysis buffer, the picture size, the top margin and the default overlay rect; any missing
     * value stops the method partway.
     */
    public void setFrameSize() {
        this.mAutoFramingState = 0;
        CamLog.d("CameraApp", "[AI]-getResizedPreviewSize");
        CameraManager.CameraProxy mCamera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (mCamera != null) {
            CameraParameters mParam = mCamera.getParameters();
            if (mParam != null) {
                Size previewSize = mParam.getPreviewSize();
                if (previewSize != null) {
                    this.mPreviewW = previewSize.getWidth();
                    this.mPreviewH = previewSize.getHeight();
                    this.mTargetWidth = this.mPreviewW;
                    this.mTargetHeight = this.mPreviewH;
                    // A YUV 4:2:0 frame needs width × height × 3 / 2 bytes, for example 1440 ×
                    // 1080 gives 2,332,800 bytes.
                    this.mPrevBuffer.setBuffer(new byte[(((this.mTargetWidth * this.mTargetHeight) * 3) / 2)]);
                    Size pictureSize = mParam.getPictureSize();
                    if (pictureSize != null) {
                        this.mPictureSizeW = pictureSize.getWidth();
                        this.mPictureSizeH = pictureSize.getHeight();
                        int[] prevSize = getPreviewScreenSize();
                        if (prevSize != null) {
                            // getPreviewScreenSize already returns [short, long], so the min/max
                            // below keep the same order.
                            this.mTopMargin = getTopMargin(prevSize);
                            int prevShortPattern = Math.min(prevSize[0], prevSize[1]);
                            int prevLongPattern = Math.max(prevSize[0], prevSize[1]);
                            // The default overlay rect covers the whole portrait preview, for
                            // example 0,0,1080,1440, and becomes the backup rect restored whenever
                            // the frame is hidden.
                            this.mDefPrevAniRect.left = 0;
                            this.mDefPrevAniRect.top = 0;
                            this.mDefPrevAniRect.right = this.mDefPrevAniRect.left + prevShortPattern;
                            this.mDefPrevAniRect.bottom = this.mDefPrevAniRect.top + prevLongPattern;
                            this.mBackupAniRect.set(this.mDefPrevAniRect);
                        }
                    }
                }
            }
        }
    }

    /**
     * Camera-thread callback: copies the frame into whichever buffers have been requested and,
     * when the analysis buffer was filled, passes its bytes to the engine.
     */
    public void onImageData(Image image, byte[] imageData, CameraManager.CameraProxy pcamera) {
        synchronized (this.mSync) {
            // The animation buffer is only used when the SmartCam flag is off; otherwise the
            // animation bitmap comes from the GL preview.
            if (!FunctionProperties.isAutoModeSmartCamSupported()) {
                convertPrevFrameToBuffer(image, imageData, this.mAniBuffer);
            }
            if (convertPrevFrameToBuffer(image, imageData, this.mPrevBuffer)) {
                this.mLGAutoFraming.setPreviewFrame(this.mPrevBuffer.getBuffer());
                this.mPrevBuffer.readyBuffer();
                CamLog.d("CameraApp", "[AI] - auto framing ready buffer.");
            }
        }
    }

    /**
     * Copies one preview Image into prevBuffer only when a consumer has requested it, and returns
     * true only when data was written.
     */
    protected boolean convertPrevFrameToBuffer(Image image, byte[] imageData, PrevBuffer prevBuffer) {
        // Frames arriving when nobody asked for one are skipped, so conversion cost is paid only
        // on demand.
        if (!prevBuffer.isRequested()) {
            return false;
        }
        // Reallocation happens before the null-image check, so the buffer is resized even when
        // this frame is then rejected.
        if (prevBuffer.isNeedNewAllocation()) {
            prevBuffer.setBuffer(new byte[(((this.mTargetWidth * this.mTargetHeight) * 3) / 2)]);
        }
        if (image == null) {
            CamLog.w("CameraApp", "[AI]-Image is null, return.");
            return false;
        }
        // The Image timestamp is in nanoseconds; dividing by 1,000,000 gives milliseconds.
        this.mCapturedTime = (long) (((double) image.getTimestamp()) / 1000000.0d);
        CamLog.i("CameraApp", "[AI]- CapturedTime : " + this.mCapturedTime);
        // Passes plane 0 and plane 2 with plane 0's row stride; the preview and target sizes are
        // equal after setFrameSize, so no actual scaling takes place there.
        ColorConverter.resizeByteArrayFromImagePlane(prevBuffer.getBuffer(), image.getPlanes()[0].getBuffer(), image.getPlanes()[2].getBuffer(), this.mPreviewW, this.mPreviewH, this.mTargetWidth, this.mTargetHeight, image.getPlanes()[0].getRowStride(), 3);
        prevBuffer.readyBuffer();
        return true;
    }

    /**
     * Returns true for any argument, so every check that calls it passes here.
     */
    public boolean checkFrameShowing(boolean show) {
        return true;
    }

    /**
     * Starts the analysis loop on the executor only when the feature is available, not recording,
     * the executor exists and the state is idle; it sets state 1 before submitting, so a second
     * call returns at the state check.
     */
    public void startAutoFrameAnalysis() {
        CamLog.i("CameraApp", "[AI] - startAutoFrameAnalysis");
        if (!isAFAvailable() || ST.get().isRecState()) {
            CamLog.i("CameraApp", "[AI]- Not support or setting off");
        } else if (this.mAutoFramingExecutor == null) {
            CamLog.w("CameraApp", "[AI]-mAutoFramingExecutor is null, return.");
        } else if (!checkFrameShowing(true)) {
            CamLog.w("CameraApp", "[AI]-startAutoFrameAnalysis checkFrameShowing, return.");
        } else if (this.mAutoFramingState == 0) {
            this.mAutoFramingState = 1;
            this.mAutoFramingExecutor.submit(new Runnable() {
                public void run() {
                    // Loops until another path changes the state from analysis, for example
                    // stopAutoFrameAnalysis, setTakePictureState or unbind.
                    while (AFMgr.this.mAutoFramingState == 1) {
                        AFMgr.this.mDur = AFMgr.SLEEP_FAST_DUR;
                        // Asks for a new frame only when the buffer is free; otherwise it is still
                        // in use or already waiting to be filled.
                        if (AFMgr.this.mPrevBuffer.isAvailable()) {
                            AFMgr.this.mPrevBuffer.requestBuffer();
                            CamLog.d("CameraApp", "[AI]-Auto framing request buffer.");
                        }
                        // Taken so the ready check and the read of the frame cannot interleave
                        // with onImageData writing it.
                        synchronized (AFMgr.this.mSync) {
                            if (!AFMgr.this.mPrevBuffer.isReady()) {
                            } else if (AFMgr.this.mAutoFramingState == 2) {
                                CamLog.i("CameraApp", "[AI]-current state take picture, return. mAutoFramingState : " + AFMgr.this.mAutoFramingState);
                                return;
                            } else {
                                CamLog.i("CameraApp", "[AI]-Auto framing analysis-start.");
                                int degree = AFMgr.this.mInf.getSCInf().getOrientationDegree();
                                // Runs the engine on the last frame passed by setPreviewFrame,
                                // using the current device orientation and the preview size.
                                AFMgr.this.mRect = AFMgr.this.mLGAutoFraming.doAutoFraming(degree, AFMgr.this.mPreviewW, AFMgr.this.mPreviewH);
                                // If stop was called during the engine call, the result is
                                // discarded so no frame appears after stopping.
                                if (AFMgr.this.mAutoFramingState == 0) {
                                    return;
                                }
                                AFMgr.this.updateFrameByAnalysis(AFMgr.this.mRect, degree);
                                // A buffer marked for reallocation is dropped instead of released,
                                // so the next fill allocates one of the new size.
                                if (AFMgr.this.mPrevBuffer.isNeedNewAllocation()) {
                                    AFMgr.this.mPrevBuffer.unbind();
                                } else {
                                    AFMgr.this.mPrevBuffer.releaseBuffer();
                                }
                                // After a hit the loop waits a second before analysing again;
                                // after a miss it retries after 150 ms.
                                AFMgr.this.mDur = AFMgr.this.mRect != null ? AFMgr.SLEEP_ANALYSIS_DONE_DUR : AFMgr.SLEEP_ANALYSIS_RETRY_DUR;
                                CamLog.i("CameraApp", "[AI]-Auto framing analysis-end.");
                            }
                        }
                        try {
                            Thread.sleep(AFMgr.this.mDur);
                        } catch (InterruptedException e) {
                            CamLog.w("CameraApp", "[AI]-Auto framing analysis interrupted.");
                        }
                    }
                }
            });
        } else {
            CamLog.i("CameraApp", "[AI]-current state check, return. mAutoFramingState : " + this.mAutoFramingState);
        }
    }

    public void stopAutoFrameAnalysis() {
        CamLog.i("CameraApp", "[AI]-stopAutoFrameAnalysis");
        // Setting idle here ends the loop and lets startAutoFrameAnalysis start again later.
        this.mAutoFramingState = 0;
        if (isAFAvailable()) {
            showAutoFrame(false);
            this.mRect = null;
            return;
        }
        CamLog.i("CameraApp", "[AI]- Not support or setting off");
    }

    /**
     * Called as a capture begins: state 2 stops the loop before its next analysis, and the frame
     * is hidden at once if no valid rect exists to crop with.
     */
    public void setTakePictureState() {
        CamLog.i("CameraApp", "[AI]-setTakePictureState");
        if (isAFAvailable()) {
            this.mAutoFramingState = 2;
            if (!checkAutoFramingRect()) {
                showAutoFrameWithAnimation(false);
                return;
            }
            return;
        }
        CamLog.i("CameraApp", "[AI]- Not support or setting off");
    }

    /**
     * Returns to idle, hiding the frame only when asked.
     */
    public void resetAutoFramingState(boolean needAniReset) {
        CamLog.i("CameraApp", "[AI]-resetAutoFramingState");
        this.mAutoFramingState = 0;
        if (needAniReset) {
            showAutoFrameWithAnimation(false);
        }
    }

    /**
     * True when a usable rect exists and the indicator is on screen; both the crop and the
     * animation bitmap require this.
     */
    public boolean checkAutoFramingCapturing() {
        if (checkAutoFramingRect() && this.mAFInf != null && this.mAFInf.isAutoFramingIndicatorShowing()) {
            return true;
        }
        return false;
    }

    /**
     * The 0,0,0,0 value set on every hide fails the width test, so it always reads as "no frame".
     */
    public boolean checkAutoFramingRect() {
        return this.mLastAnalizedRect != null && this.mLastAnalizedRect.left >= 0 && this.mLastAnalizedRect.top >= 0 && this.mLastAnalizedRect.width() > 0 && this.mLastAnalizedRect.height() > 0;
    }

    /**
     * Runs on the UI thread; hiding also restores the backup overlay rect to the full-preview
     * default.
     */
    protected void showAutoFrame(final boolean bShow) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AFMgr.this.mAFInf != null) {
                    AFMgr.this.mAFInf.showAutoFramingIndicator(bShow);
                    AFMgr.this.showAutoFrameGuide(bShow);
                }
                if (!bShow) {
                    CamLog.i("CameraApp", "[AI]-showAutoFrame, show false, and set backup rect.");
                    AFMgr.this.mBackupAniRect.set(AFMgr.this.mDefPrevAniRect);
                }
            }
        });
    }

    protected void showAutoFrameWithAnimation(final boolean bShow) {
        // Runs on the caller's thread; updateFrameByAnalysis calls it both from the analysis
        // thread and from the UI thread.
        this.mHideCnt = 0;
        if (this.mAFInf != null) {
            this.mAFInf.showAutoFramingIndicator(bShow);
            showAutoFrameGuide(bShow);
        }
    }

    /**
     * Null results are debounced: with mHideCnt at 0 and 1 it only counts, and the third
     * consecutive null, or any null during capture, hides the frame and clears the last rect.
     */
    protected void updateFrameByAnalysis(final Rect rect, final int degree) {
        if (rect == null) {
            CamLog.w("CameraApp", "[AI]-updateFrameByAnalysis rect is null. mHideCnt : " + this.mHideCnt);
            if (this.mHideCnt >= 2 || this.mAutoFramingState == 2) {
                showAutoFrameWithAnimation(false);
                this.mLastAnalizedRect.set(0, 0, 0, 0);
                return;
            }
            this.mHideCnt++;
            return;
        } else if (!checkFrameShowing(rect != null)) {
            return;
        } else {
            // The rect copy, coordinate conversion and show all happen on the UI thread, after the
            // analysis thread has moved on.
            this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (rect == null) {
                        CamLog.w("CameraApp", "[AI]-updateFrameByAnalysis rect is null. Hide frame and return.");
                        AFMgr.this.showAutoFrameWithAnimation(false);
                        AFMgr.this.mLastAnalizedRect.set(0, 0, 0, 0);
                        return;
                    }
                    // Stored before the checks below, so the capture crop uses this rect even if
                    // the overlay cannot be placed.
                    AFMgr.this.mLastAnalizedRect.set(rect);
                    if (AFMgr.this.checkFrameShowing(true)) {
                        CamLog.i("CameraApp", "[AI]-Result rect-(left, top, right, bottom) = " + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ", degree : " + degree);
                        int[] lcdSize = Utils.getLCDsize(AFMgr.this.mInf.getSCInf().getActCtx(), true);
                        int[] prevSize = AFMgr.this.getPreviewScreenSize();
                        if (lcdSize != null) {
                            if (prevSize != null) {
                                int prevShortPattern = Math.min(prevSize[0], prevSize[1]);
                                int prevLongPattern = Math.max(prevSize[0], prevSize[1]);
                                // The analysis rect uses landscape preview pixels, so the ratio
                                // maps preview width to the screen's long side; for example a
                                // 1440-wide preview on a 1440-long screen gives 1.0.
                                float prevSizeRatio = ((float) prevLongPattern) / ((float) AFMgr.this.mPreviewW);
                                AFMgr.this.mPrevSizeRect.left = (int) (((float) rect.left) * prevSizeRatio);
                                AFMgr.this.mPrevSizeRect.top = (int) (((float) rect.top) * prevSizeRatio);
                                AFMgr.this.mPrevSizeRect.right = (int) (((float) rect.right) * prevSizeRatio);
                                AFMgr.this.mPrevSizeRect.bottom = (int) (((float) rect.bottom) * prevSizeRatio);
                                CamLog.i("CameraApp", "[AI]-Adjusted rect-(left, top, right, bottom) = " + AFMgr.this.mPrevSizeRect.left + ", " + AFMgr.this.mPrevSizeRect.top + ", " + AFMgr.this.mPrevSizeRect.right + ", " + AFMgr.this.mPrevSizeRect.bottom);
                                // Rotates the landscape rect into portrait: left becomes short
                                // side minus bottom and top becomes left. For example rect
                                // 200,100,1000,700 on 1080 × 1440 gives left 380, top 200.
                                int maxMarginStart = prevShortPattern - AFMgr.this.mPrevSizeRect.bottom;
                                int maxTopMargin = AFMgr.this.mPrevSizeRect.left;
                                AFMgr.this.mPrevConvRect.left = Math.max(maxMarginStart, 0);
                                AFMgr.this.mPrevConvRect.top = Math.max(maxTopMargin, 0);
                                // Width and height swap with the rotation and are clamped to the
                                // preview; continuing the example, right is min(380 + 600, 1080) =
                                // 980 and bottom is min(200 + 800, 1440) = 1000.
                                AFMgr.this.mPrevConvRect.right = Math.min(AFMgr.this.mPrevConvRect.left + AFMgr.this.mPrevSizeRect.height(), prevShortPattern);
                                AFMgr.this.mPrevConvRect.bottom = Math.min(AFMgr.this.mPrevConvRect.top + AFMgr.this.mPrevSizeRect.width(), prevLongPattern);
                                AFMgr.this.showAutoFrameWithAnimation(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the on-screen preview size from extra info index 2 of the picture-size preference and
     * returns it as [short, long], or null when the preference is missing.
     */
    protected int[] getPreviewScreenSize() {
        ListPreference pref = this.mInf.getSCInf().getListPreference("picture-size");
        if (pref == null) {
            return null;
        }
        int[] prevSize = Utils.sizeStringToArray(pref.getExtraInfo(2));
        return new int[]{Math.min(prevSize[0], prevSize[1]), Math.max(prevSize[0], prevSize[1])};
    }

    /**
     * Chooses the preview's top offset: long-LCD models use a size-dependent margin unless the
     * tile preview setting is on, and all other cases use the quick button width.
     */
    protected int getTopMargin(int[] prevSize) {
        if (prevSize == null) {
            return 0;
        }
        int mTopMargin;
        if (ModelProperties.isLongLCDModel()) {
            mTopMargin = RC.get(this.mInf).getLongLCDModelTopMargin(prevSize[0], prevSize[1], 0);
            if ("on".equals(this.mInf.getSCInf().getSettingValue("key_tile_preview"))) {
                mTopMargin = RC.get(this.mInf).getQuickButtonWidth();
            }
        } else {
            mTopMargin = RC.get(this.mInf).getQuickButtonWidth();
        }
        return mTopMargin;
    }

    /**
     * Writes the app-autoframing camera parameter through the parameter updater and the device,
     * but only while the camera is idle; otherwise the call has no effect.
     */
    protected void setAutoFramingParam(String value) {
        if (ST.get().isValid(StateDirector.VAL.IDLE)) {
            CameraManager.CameraProxy mCamera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
            if (mCamera != null) {
                mCamera.getParameters();
            }
            if (mCamera != null) {
                CameraParameters mParam = mCamera.getParameters();
                if (mParam != null) {
                    ParamUpdater pu = this.mInf.getSCInf().getParamUpdater();
                    if (pu != null) {
                        mParam.set("app-autoframing", value);
                        pu.setParameters(mParam, "app-autoframing", value);
                        mCamera.setParameters(mParam);
                    }
                }
            }
        }
    }

    /**
     * Called with the captured JPEG: it crops the analysed region out of the decoded photo,
     * optionally stamps a signature on both images, embeds the crop and an XMP block in the EXIF,
     * and passes everything to saveAutoFramingImage.
     */
    public void takePictureAutoFraming(byte[] jpegData, final byte[] greenInfo, long jpegTimeStamp) {
        CamLog.i("CameraApp", "[AI]-takePictureAutoFraming-start");
        if (isAFAvailable()) {
            try {
                if (jpegData != null) {
                    if (this.mAFInf != null) {
                        int cameraId;
                        Bitmap rotatedImg;
                        Bitmap croppedImg;
                        if (this.mInf.getSCInf().getCamCtx() != null) {
                            cameraId = this.mInf.getSCInf().getCamCtx().getCameraId();
                        } else {
                            cameraId = SharedPreferenceUtil.getCameraId(this.mInf.getSCInf().getAct());
                        }
                        // Used only to read EXIF and the JPEG rotation degree; clear is called
                        // right after both are taken.
                        SaveImageInfo saveImageInfo = new SaveImageInfo(jpegData, this.mInf.getSCInf(), cameraId, jpegTimeStamp);
                        boolean isSignatureEnable = this.mAFInf.isSignatureEnable();
                        ExifInterface exifInterface = saveImageInfo.getExif();
                        int jpegDegree = saveImageInfo.getExifDegree();
                        saveImageInfo.clear();
                        // Holds the lock so mLastAnalizedRect cannot be reset by another thread
                        // between the validity check and the crop.
                        synchronized (this.mSync) {
                            if (checkAutoFramingCapturing()) {
                                rotatedImg = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                                // Scales preview-pixel coordinates to picture pixels, for example
                                // 4000 / 1440 ≈ 2.78, so a left edge of 200 maps to about 555.
                                float convSizeRatio = ((float) this.mPictureSizeW) / ((float) this.mPreviewW);
                                this.mPicConvRect.left = (int) (((float) this.mLastAnalizedRect.left) * convSizeRatio);
                                this.mPicConvRect.top = (int) (((float) this.mLastAnalizedRect.top) * convSizeRatio);
                                // Right and bottom are clamped to the decoded bitmap so
                                // createBitmap stays within its bounds after rounding.
                                this.mPicConvRect.right = Math.min((int) (((float) this.mLastAnalizedRect.right) * convSizeRatio), rotatedImg.getWidth());
                                this.mPicConvRect.bottom = Math.min((int) (((float) this.mLastAnalizedRect.bottom) * convSizeRatio), rotatedImg.getHeight());
                                croppedImg = Bitmap.createBitmap(rotatedImg, this.mPicConvRect.left, this.mPicConvRect.top, this.mPicConvRect.width(), this.mPicConvRect.height());
                                // The signature is applied to both the full image and the crop, so
                                // the saved photo and the embedded crop match.
                                if (isSignatureEnable) {
                                    rotatedImg = this.mAFInf.composeSignatureImage(rotatedImg, jpegDegree);
                                    croppedImg = this.mAFInf.composeSignatureImage(croppedImg, jpegDegree);
                                }
                            } else {
                                CamLog.e("CameraApp", "[AI]-takePictureAutoFraming, mLastAnalizedRect is null. return.");
                                return;
                            }
                        }
                        if (rotatedImg == null || croppedImg == null) {
                            CamLog.e("CameraApp", "[AI]-takePictureAutoFraming, croppedImg bitmap is null. return.");
                            return;
                        }
                        ByteArrayOutputStream croppedOStream = new ByteArrayOutputStream();
                        croppedImg.compress(Bitmap.CompressFormat.JPEG, 100, croppedOStream);
                        byte[] croppedImgBytes = croppedOStream.toByteArray();
                        // With a signature the full JPEG is re-encoded from the stamped bitmap and
                        // replaces the camera's bytes; otherwise the original jpegData is saved
                        // unchanged.
                        if (isSignatureEnable) {
                            croppedOStream.reset();
                            rotatedImg.compress(Bitmap.CompressFormat.JPEG, 100, croppedOStream);
                            jpegData = croppedOStream.toByteArray();
                        }
                        // The XMP block is built from the crop's byte length, and the crop itself
                        // is attached to the EXIF, so one file carries both images.
                        exifInterface.setXmp(XMPWriter.getDualPopXmpString(croppedImgBytes.length, croppedImgBytes.length));
                        exifInterface.setAutoFramingJpeg(croppedImgBytes);
                        rotatedImg.recycle();
                        croppedImg.recycle();
                        croppedOStream.close();
                        // greenInfo is forwarded as the extra EXIF data next to the final JPEG.
                        if (this.mAFInf != null) {
                            this.mAFInf.saveAutoFramingImage(jpegData, greenInfo, exifInterface);
                        }
                        CamLog.i("CameraApp", "[AI]-takePictureAutoFraming-end");
                        return;
                    }
                }
                CamLog.e("CameraApp", "[AI]-takePictureAutoFraming, jpegData is null. return.");
            } catch (OutOfMemoryError e) {
                CamLog.e("CameraApp", "[AI]-Got OutOfMemoryError exception ", e);
            } catch (IOException e2) {
                CamLog.d("CameraApp", "[AI]-ignore IOException");
            }
        } else {
            CamLog.i("CameraApp", "[AI]- Not support or setting off");
        }
    }

    /**
     * Writes the JPEG, degrading the thumbnail after each IOException: the first failure
     * re-encodes it at quality 50 (70 − 20) at the given size, the second removes it, and the
     * third returns false.
     */
    private boolean saveThumb(byte[] jpegData, byte[] thumbData, String path, String fileName, ExifInterface exif, int[] size) {
        int quality = 70;
        int i = 0;
        boolean result = false;
        while (!result) {
            i++;
            try {
                // A write that returns false without throwing loops again; past the third attempt,
                // with an interface set, a failure toast is shown and false returned.
                if (i <= 3 || this.mAFInf == null) {
                    result = FileManager.writeJpegImageToFile(jpegData, thumbData, path, fileName, exif);
                } else {
                    this.mAFInf.showShortToast(this.mInf.getSCInf().getActCtx().getResources().getString(R.string.saving_failure));
                    return false;
                }
            } catch (IOException ioe) {
                quality -= 20;
                if (quality < 0) {
                    quality = 0;
                }
                switch (i) {
                    case 1:
                        Exif.updateThumbnail(exif, jpegData, size[0], size[1], quality);
                        CamLog.i("CameraApp", "[AI]- re compress thumbnail - quality: " + quality);
                        break;
                    case 2:
                        exif.removeCompressedThumbnail();
                        CamLog.i("CameraApp", "[AI]- remove thumbnail");
                        break;
                    default:
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the zoom animation bitmap on a new thread, waiting up to about 550 ms for a preview
     * frame, then starts the animation toward mPrevConvRect; curFilter picks the colour filter
     * applied to the bitmap.
     */
    public void createAutoFramingAniBmp(String curFilter) {
        if (!isAFAvailable()) {
            CamLog.i("CameraApp", "[AI]-createAutoFramingAniBmp, Not support or setting off");
        } else if (!checkFrameShowing(true) || this.mFrameAniView == null) {
            CamLog.i("CameraApp", "[AI]-createAutoFramingAniBmp, checkFrameShowing false, return.");
        } else {
            // Reset before the thread starts so the polling loop below runs again for this
            // capture.
            this.mAniFrameReady = false;
            this.mTerminateCnt = 0;
            final String str = curFilter;
            new Thread(new Runnable() {
                public void run() {
                    if (AFMgr.this.checkAutoFramingCapturing()) {
                        // Polls every 50 ms until a frame is taken or the counter passes 10; it
                        // then resets both fields so the next call starts clean.
                        while (!AFMgr.this.mAniFrameReady && AFMgr.this.mTerminateCnt <= 10) {
                            // Only the non-SmartCam path needs a camera frame; in SmartCam mode
                            // the bitmap is read from the GL preview instead.
                            if (AFMgr.this.mAniBuffer.isAvailable() && !FunctionProperties.isAutoModeSmartCamSupported()) {
                                AFMgr.this.mAniBuffer.requestBuffer();
                                CamLog.d("CameraApp", "[AI]-animation request buffer.");
                            }
                            synchronized (AFMgr.this.mSync) {
                                // Rechecked under the lock because the frame may have been hidden
                                // or the rect cleared while this thread slept.
                                if (!AFMgr.this.checkAutoFramingCapturing() || !AFMgr.this.checkFrameShowing(true)) {
                                    CamLog.w("CameraApp", "[AI]-createAutoFramingAniBmp, synchronized after checkAutoFramingCapturing false or checkFrameShowing is false, return.");
                                    return;
                                } else if (AFMgr.this.mAniBuffer.isReady() || FunctionProperties.isAutoModeSmartCamSupported()) {
                                    AFMgr.this.mAniFrameReady = true;
                                    AFMgr.this.startAutoFramingAnimation(getAniBitmap(), AFMgr.this.mPrevConvRect);
                                    // The buffer is given back so later frames can be requested
                                    // again, or dropped if it must be reallocated.
                                    if (AFMgr.this.mAniBuffer.isNeedNewAllocation()) {
                                        AFMgr.this.mAniBuffer.unbind();
                                    } else {
                                        AFMgr.this.mAniBuffer.releaseBuffer();
                                    }
                                    return;
                                }
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                CamLog.w("CameraApp", "[AI]-animation interrupted.");
                            }
                            AFMgr.this.mTerminateCnt = AFMgr.this.mTerminateCnt + 1;
                        }
                        AFMgr.this.mTerminateCnt = 0;
                        AFMgr.this.mAniFrameReady = false;
                        return;
                    }
                    CamLog.w("CameraApp", "[AI]-createAutoFramingAniBmp, checkAutoFramingCapturing false. return.");
                }

                // Returns the bitmap to animate: in SmartCam mode a capture of the GL preview
                // inside mPrevConvRect, otherwise the analysed region cropped from the YUV
                // animation buffer; null if the filter menu is open or the GL context gives none.
                private Bitmap getAniBitmap() {
                    if (FunctionProperties.isAutoModeSmartCamSupported()) {
                        if (AFMgr.this.mInf.getSCInf().isMenuVisible(4)) {
                            CamLog.i("CameraApp", "[AI] filter menu is showing. return");
                            return null;
                        }
                        Rect srcRect = new Rect(AFMgr.this.mPrevConvRect.left, AFMgr.this.mPrevConvRect.top + AFMgr.this.mTopMargin, AFMgr.this.mPrevConvRect.right, AFMgr.this.mPrevConvRect.bottom + AFMgr.this.mTopMargin);
                        if (AFMgr.this.mInf.getSCInf().getGLCtx() != null) {
                            Bitmap aniBmp = AFMgr.this.mInf.getSCInf().getGLCtx().getPrevScreenDirect(AFMgr.this.mPrevConvRect);
                            if (aniBmp != null) {
                                return aniBmp;
                            }
                        }
                    } else {
                        long before = System.currentTimeMillis();
                        // The bitmap matches the analysed rect in preview pixels, since the crop
                        // below copies exactly that region.
                        Bitmap rotatedBmp = Bitmap.createBitmap(AFMgr.this.mLastAnalizedRect.width(), AFMgr.this.mLastAnalizedRect.height(), Bitmap.Config.ARGB_8888);
                        // Converts only the analysed region of the YUV frame to ARGB, using the
                        // full preview size to locate rows in the buffer.
                        ColorConverter.yuv420spToBitmapWithCrop(rotatedBmp, AFMgr.this.mAniBuffer.getBuffer(), AFMgr.this.mLastAnalizedRect.left, AFMgr.this.mLastAnalizedRect.top, AFMgr.this.mLastAnalizedRect.width(), AFMgr.this.mLastAnalizedRect.height(), AFMgr.this.mPreviewW, AFMgr.this.mPreviewH);
                        CamLog.e("CameraApp", "[AI]-create ani convert time : " + (System.currentTimeMillis() - before));
                        // Must run on this mutable bitmap before scaling, so the animation shows
                        // the same filter as the preview.
                        AFMgr.this.applyColorFilter(rotatedBmp, str);
                        int degree = AFMgr.this.mInf.getSCInf().getOrientationDegree();
                        int rotateDegree = Utils.restoreDegree(AFMgr.this.mInf.getSCInf().getActCtx().getResources(), degree);
                        int currentJpegOrientation = CameraDeviceUtils.getJpegOrientation(AFMgr.this.mInf.getSCInf().getAct(), rotateDegree, AFMgr.this.mInf.getSCInf().getCamCtx().getCameraId());
                        degree = AFMgr.this.mInf.getSCInf().getOrientationDegree();
                        // Rotation is the JPEG orientation plus the device degree, with 180 more
                        // added and wrapped at 90 or 270; for example JPEG 90 and degree 90 gives
                        // (180 + 180) % 360 = 0.
                        int result = currentJpegOrientation + degree;
                        if (degree == 90 || degree == 270) {
                            result = (result + 180) % 360;
                        }
                        // Scales and rotates the crop to the on-screen frame size so it lines up
                        // with the overlay at the start of the animation.
                        Bitmap aniBmp2 = BitmapManagingUtil.getScaledAndRotatedBitmap(rotatedBmp, AFMgr.this.mPrevConvRect.height(), AFMgr.this.mPrevConvRect.width(), result);
                        CamLog.e("CameraApp", "[AI]-create ani total time : " + (System.currentTimeMillis() - before));
                        return aniBmp2;
                    }
                    return null;
                }
            }).start();
        }
    }

    /**
     * Posts to the UI thread a zoom from the frame's position to the full preview, then starts the
     * shutter overlay; all availability and null checks are repeated there because state may
     * change before the post runs.
     */
    protected void startAutoFramingAnimation(final Bitmap aniBmp, final Rect prevConvRect) {
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (!AFMgr.this.isAFAvailable()) {
                    CamLog.i("CameraApp", "[AI]-startAutoFramingAnimation, Not support or setting off, return.");
                } else if (!AFMgr.this.checkFrameShowing(true) || AFMgr.this.mFrameAniView == null) {
                    CamLog.i("CameraApp", "[AI]-startAutoFramingAnimation, checkFrameShowing false, return.");
                } else if (aniBmp == null || prevConvRect == null) {
                    CamLog.w("CameraApp", "[AI]-startAutoFramingAnimation, aniBmp is null, return.");
                } else {
                    int[] prevSize = AFMgr.this.getPreviewScreenSize();
                    if (prevSize != null) {
                        int prevShortPattern = Math.min(prevSize[0], prevSize[1]);
                        int prevLongPattern = Math.max(prevSize[0], prevSize[1]);
                        AFMgr.this.mFrameAniView.setImageBitmap(aniBmp);
                        // Visibility 4 is INVISIBLE: the view keeps its layout but stays hidden
                        // until the animation shows it.
                        AFMgr.this.mFrameAniView.setVisibility(4);
                        // Places the view exactly over the on-screen frame, shifting the top down
                        // by the preview's top margin.
                        RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) AFMgr.this.mFrameAniView.getLayoutParams();
                        if (mLayoutParam != null) {
                            mLayoutParam.setMarginStart(prevConvRect.left);
                            mLayoutParam.topMargin = prevConvRect.top + AFMgr.this.mTopMargin;
                            mLayoutParam.width = prevConvRect.width();
                            mLayoutParam.height = prevConvRect.height();
                            AFMgr.this.mFrameAniView.setLayoutParams(mLayoutParam);
                        }
                        // Scale factors that grow the frame to fill the preview; for a 600 × 800
                        // frame on 1080 × 1440 both are 1.8.
                        float toX = ((float) prevShortPattern) / ((float) prevConvRect.width());
                        float toY = ((float) prevLongPattern) / ((float) prevConvRect.height());
                        // Offsets that move the frame's centre onto the preview centre; for frame
                        // 380,200,980,1000 the centre is 680,600, so deltaX = −(680 − 540) = −140
                        // and deltaY = −(600 − 720) = 120.
                        float deltaX = ((((float) prevConvRect.left) + (((float) prevConvRect.width()) / 2.0f)) - (((float) prevShortPattern) / 2.0f)) * -1.0f;
                        float deltaY = ((((float) prevConvRect.top) + (((float) prevConvRect.height()) / 2.0f)) - (((float) prevLongPattern) / 2.0f)) * -1.0f;
                        CamLog.i("CameraApp", "[AI]-ANI, (toX, toY, deltaX, deltaY) = " + toX + ", " + toY + ", " + (-deltaX) + ", " + (-deltaY));
                        Animation.AnimationListener mListener = new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            // Clears the bitmap reference and sets visibility 8 (GONE) so the view
                            // neither draws nor keeps the bitmap after the zoom.
                            public void onAnimationEnd(Animation animation) {
                                if (AFMgr.this.mFrameAniView != null) {
                                    AFMgr.this.mFrameAniView.setImageBitmap(null);
                                    AFMgr.this.mFrameAniView.setVisibility(8);
                                }
                            }
                        };
                        // Posted with its own delay, so the shutter overlay plays over the zoom.
                        AFMgr.this.startAutoFramingShutterAnimation();
                        AnimationUtil.startAutoFramingAnimation(AFMgr.this.mFrameAniView, toX, toY, 0.0f, deltaX, 0.0f, deltaY, AFMgr.ANI_AUTO_FRAMING_DUR, AFMgr.ANI_AUTO_FRAMING_HIDE_DUR, AFMgr.ANI_AUTO_FRAMING_SHUTTER_DUR, mListener);
                    }
                }
            }
        }, 0);
    }

    public void startAutoFramingShutterAnimation() {
        // Posted with a 500 ms delay; the view covers the whole preview, centred horizontally by
        // half the difference between lcdSize[1] and the preview's short side.
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AFMgr.this.mFrameAniShotView != null) {
                    AFMgr.this.mFrameAniShotView.clearAnimation();
                    AFMgr.this.mFrameAniShotView.setVisibility(4);
                    int[] lcdSize = Utils.getLCDsize(AFMgr.this.mInf.getSCInf().getActCtx(), true);
                    int[] prevSize = AFMgr.this.getPreviewScreenSize();
                    if (lcdSize != null) {
                        if (prevSize != null) {
                            int prevShortPattern = Math.min(prevSize[0], prevSize[1]);
                            int prevLongPattern = Math.max(prevSize[0], prevSize[1]);
                            RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) AFMgr.this.mFrameAniShotView.getLayoutParams();
                            mLayoutParam.setMarginStart((lcdSize[1] - prevShortPattern) / 2);
                            mLayoutParam.topMargin = AFMgr.this.mTopMargin;
                            mLayoutParam.width = prevShortPattern;
                            mLayoutParam.height = prevLongPattern;
                            AFMgr.this.mFrameAniShotView.setLayoutParams(mLayoutParam);
                            Animation.AnimationListener mListener = new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    if (AFMgr.this.mFrameAniShotView != null) {
                                        AFMgr.this.mFrameAniShotView.setVisibility(8);
                                    }
                                }
                            };
                            AnimationUtil.startAutoFramingShutterAnimation(AFMgr.this.mFrameAniShotView, 0.3f, 0.0f, AFMgr.ANI_AUTO_FRAMING_SHUTTER_DUR, mListener);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Builds the filter table from a string-array resource; each entry splits on semicolons into
     * name, red, green, blue and brightness, so "name;1;0.9;0.8;10" would map "name" to those four
     * floats.
     */
    public void createColorFilterMatrix() {
        this.mColorFilterMap = new HashMap<>();
        String[] mFilterColorMat = this.mInf.getSCInf().getActCtx().getResources().getStringArray(R.array.auto_framing_filter_color_matrix);
        if (mFilterColorMat != null) {
            int count = mFilterColorMat.length;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Entries with fewer than five fields throw ArrayIndexOutOfBoundsException,
                    // and non-numeric fields throw NumberFormatException; either one ends the
                    // whole build.
                    String[] token = mFilterColorMat[i].split(";");
                    this.mColorFilterMap.put(token[0], new ColorFilterMatrix(token[0], Float.parseFloat(token[1]), Float.parseFloat(token[2]), Float.parseFloat(token[3]), Float.parseFloat(token[4])));
                }
            }
        }
    }

    /**
     * Tints bmp in place with the named filter; an unknown name, a null argument or a table not
     * yet built by onCreateUI's background task leaves the bitmap unchanged.
     */
    public void applyColorFilter(Bitmap bmp, String curFilter) {
        if (bmp == null || curFilter == null || this.mColorFilterMap == null) {
            CamLog.w("CameraApp", "[AI]-applyColorFilter, something is null, return.");
            return;
        }
        ColorFilterMatrix c_mat = this.mColorFilterMap.get(curFilter);
        if (c_mat == null) {
            CamLog.w("CameraApp", "[AI]-applyColorFilter, c_mat is null, return.");
            return;
        }
        CamLog.i("CameraApp", "[AI]-curFilter : " + curFilter + ", c_mat (R, G, B, br) = " + c_mat.getColorValue()[0] + ", " + c_mat.getColorValue()[1] + ", " + c_mat.getColorValue()[2] + ", " + c_mat.getColorValue()[3]);
        Paint paint = new Paint();
        paint.setColorFilter(ColorUtil.getColorMatrixAndBrightness(255.0f, c_mat.getColorValue()[0], c_mat.getColorValue()[1], c_mat.getColorValue()[2], c_mat.getColorValue()[3]));
        // Draws the bitmap onto itself through the colour-matrix paint; a Canvas needs a mutable
        // bitmap, which createBitmap with a config provides.
        new Canvas(bmp).drawBitmap(bmp, 0.0f, 0.0f, paint);
    }

    /* Maps a face rect from sensor active-array coordinates to a centre-origin rect corrected for the picture aspect ratio and scaled by zoom. */
    public Rect convertFaceRectByActiveSize(Face face, Rect activeRect, Size pictureSize, float zoomRatio) {
        if (face == null || activeRect == null || pictureSize == null) {
            CamLog.w("CameraApp", "[AI]-convertFaceRectByActiveSize, face or other things are null, return.");
            return null;
        }
        Rect faceRect = face.getBounds();
        int activeWidth = activeRect.right - activeRect.left;
        int activeHeight = activeRect.bottom - activeRect.top;
        int halfWidth = activeWidth / 2;
        int halfHeight = activeHeight / 2;
        float activeW = activeWidth;
        float activeH = activeHeight;
        float pictureRatio = ((float) pictureSize.getWidth()) / pictureSize.getHeight();
        // When the sensor is narrower than the picture (for example 4000 × 3000 against 16:9), the
        // vertical axis is stretched: scale = 3000 / round(4000 / 1.778) = 3000 / 2250 ≈ 1.333,
        // and the offset (≈ 500) keeps the centre row at 1500.
        if (activeW / activeH < pictureRatio) {
            float scale = activeH / Math.round(activeW / pictureRatio);
            int offset = (int) ((scale - 1.0f) * halfHeight);
            faceRect.top = ((int) (faceRect.top * scale)) - offset;
            faceRect.bottom = ((int) (faceRect.bottom * scale)) - offset;
        } else {
            // Otherwise the horizontal axis is stretched the same way around the centre column.
            float scale = activeW / Math.round(pictureRatio * activeH);
            int offset = (int) ((scale - 1.0f) * halfWidth);
            faceRect.left = ((int) (faceRect.left * scale)) - offset;
            faceRect.right = ((int) (faceRect.right * scale)) - offset;
        }
        // Moves the origin to the array centre, so in the example a face top of 750 becomes 1000 −
        // 500 − 1500 = −1000.
        faceRect.left = Math.round(faceRect.left - halfWidth);
        faceRect.top = Math.round(faceRect.top - halfHeight);
        faceRect.right = Math.round(faceRect.right - halfWidth);
        faceRect.bottom = Math.round(faceRect.bottom - halfHeight);
        // Multiplies every edge by the zoom ratio; the rect is centre-origin at this point, so it
        // grows about the centre.
        faceRect.scale(zoomRatio);
        return faceRect;
    }

    /**
     * Creates the overlay views, the engine and the executor once; the executor's first task
     * builds the filter table off the UI thread, so applyColorFilter may run before it is ready.
     */
    public void onCreateUI() {
        createViews();
        if (this.mLGAutoFraming == null) {
            this.mLGAutoFraming = new LGAutoFraming(this.mInf.getSCInf().getActCtx());
        }
        if (this.mAutoFramingExecutor == null) {
            this.mAutoFramingExecutor = Executors.newCachedThreadPool();
            this.mAutoFramingExecutor.submit(new Runnable() {
                public void run() {
                    AFMgr.this.createColorFilterMatrix();
                }
            });
        }
        // Starts with no valid rect, so capture and animation checks fail until analysis finds a
        // frame.
        this.mLastAnalizedRect.set(0, 0, 0, 0);
    }

    /**
     * Shows or hides the prepared guide text only when the TOP_GUIDE_TEXT engine is a
     * TopGuideTextMgr.
     */
    private void showAutoFrameGuide(boolean isShow) {
        EngineBaseImpl engine = this.mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
        if (!(engine instanceof TopGuideTextMgr)) {
            return;
        }
        TopGuideTextMgr mtopGuideTextMgr = (TopGuideTextMgr) engine;
        if (isShow) {
            mtopGuideTextMgr.showPassiveGuideText(this.mGuideText, false);
        } else {
            mtopGuideTextMgr.hidePassiveGuideText(this.mGuideText);
        }
    }

    /**
     * Inflates the overlay layout into the shot-mode parent full-size (−1 is MATCH_PARENT) and
     * keeps the two animation image views; nothing is created when the parent is missing.
     */
    public void createViews() {
        this.mBaseView = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (this.mBaseView == null) {
            CamLog.i("CameraApp", "mBaseView or mAutoFramingView is null");
            return;
        }
        this.mAutoFramingView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.smart_cam_auto_framing, null);
        this.mBaseView.addView(this.mAutoFramingView, new RelativeLayout.LayoutParams(-1, -1));
        this.mFrameAniView = (ImageView) this.mAutoFramingView.findViewById(R.id.auto_framing_frame_ani);
        this.mFrameAniShotView = (ImageView) this.mAutoFramingView.findViewById(R.id.auto_framing_frame_ani_shutter);
    }

    /**
     * Checked at the start of most public operations; it combines device power state, the skip-AI
     * flag, hardware support and the user setting.
     */
    public boolean isAFAvailable() {
        // Maximum power saving always disables the feature; skip-AI disables it only while the
        // indicator is not already showing, so a frame on screen stays usable.
        if (AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx()) || (this.mAFInf != null && !this.mAFInf.isAutoFramingIndicatorShowing() && this.mInf.getSCInf().isSkipAI())) {
            return false;
        }
        // Requires both device support and the "key_auto_framing" setting equal to "on".
        if (FunctionProperties.isSupportedAutoFraming(this.mInf.getSCInf().getActCtx()) && "on".equals(this.mInf.getSCInf().getSettingValue("key_auto_framing"))) {
            return true;
        }
        return false;
    }

    /**
     * Detaches the overlay and clears the animation views so later UI posts find null and return;
     * createViews must run again before frames can be shown.
     */
    public void destroyViews() {
        if (!(this.mBaseView == null || this.mAutoFramingView == null)) {
            this.mBaseView.removeView(this.mAutoFramingView);
        }
        this.mBaseView = null;
        this.mAutoFramingView = null;
        if (this.mFrameAniShotView != null) {
            this.mFrameAniShotView.clearAnimation();
            this.mFrameAniShotView = null;
        }
        if (this.mFrameAniView != null) {
            this.mFrameAniView.clearAnimation();
            ViewUtil.clearImageViewDrawableOnly(this.mFrameAniView);
            this.mFrameAniView = null;
        }
    }

    public void setAutoFramingInterface(AutoFramingInterface iF) {
        this.mAFInf = iF;
    }

    public void init() {
    }

    public void load() {
    }

    public void unload() {
    }

    /**
     * Full teardown: views, state, executor, callbacks, analysis buffer and filter table.
     */
    public void unbind() {
        destroyViews();
        // Idle is set before shutdown so the analysis loop exits at its next check and
        // awaitTermination can finish.
        this.mAutoFramingState = 0;
        if (this.mAutoFramingExecutor != null) {
            this.mAutoFramingExecutor.shutdown();
            try {
                // Waits at most 100 ms; a loop sleeping up to 1000 ms may still be running when
                // the field is set to null.
                this.mAutoFramingExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // On interrupt the tasks are interrupted and the thread's interrupt flag is set
                // again so callers can still see it.
                this.mAutoFramingExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            this.mAutoFramingExecutor = null;
        }
        this.mAFInf = null;
        this.mPrevBuffer.unbind();
        if (this.mColorFilterMap != null) {
            this.mColorFilterMap.clear();
            this.mColorFilterMap = null;
        }
    }

    /**
     * Removes a pending HandlerRunnable from the UI handler when it is cancelled.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removeCallbacks(runnable);
    }

    /**
     * One colour filter entry: a name plus red, green, blue and brightness values in a
     * four-element array.
     */
    public class ColorFilterMatrix {
        String mFilterName = null;
        float[] mColorValue = null;

        public ColorFilterMatrix(String filterName, float red, float green, float blue, float brightness) {
            this.mFilterName = filterName;
            this.mColorValue = new float[]{red, green, blue, brightness};
        }

        /**
         * Returns the stored array itself in the order red, green, blue, brightness; changes made
         * by callers alter the table entry.
         */
        public float[] getColorValue() {
            return this.mColorValue;
        }

        public String getFilterName() {
            return this.mFilterName;
        }

        public void unbind() {
            this.mFilterName = null;
            this.mColorValue = null;
        }
    }
}
