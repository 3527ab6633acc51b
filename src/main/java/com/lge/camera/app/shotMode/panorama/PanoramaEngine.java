/*
 * Runs the camera side of a panorama capture: it builds a native Panorama stitcher from camera
 * parameters, then feeds it frames or queued buffer ids plus rotation-sensor data on a pooled
 * background thread, and turns the stitcher's status codes into UI, stop and save actions.
 * mPanoState tracks the stage: startEngine moves it from 0 through 1 to 2, status 5 needs 4 and
 * moves it to 5, and 6 marks a save still finishing. EngineSynchronizedOBJ guards creating,
 * feeding and releasing mPanorama. setPanoramaEngineParam calls begin on the engine, so it needs
 * startEngine to have run first. Subclasses supply the UI hooks and stopPanorama.
 */
package com.lge.camera.app.shotMode.panorama;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Message;
import android.os.Trace;
import android.renderscript.Matrix3f;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.panorama.ui.DrawingPanel;
import com.lge.camera.app.shotMode.panorama.ui.SpeedWarningHandler;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.PanoramaControl;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.panorama.BufferCalculator;
import com.lge.panorama.BufferId;
import com.lge.panorama.FrameData;
import com.lge.panorama.Panorama;
import com.lge.panorama.PanoramaDebug;
import com.lge.panorama.RotationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class PanoramaEngine extends ShotModeWrapper {
    protected static final int ADDIMG_ERROR_AFTER_SAVE = 4;
    protected static final int ADDIMG_ERROR_NONE = 0;
    protected static final int CHECK_Q_SIZE = 2;
    protected static final boolean DBG = false;
    protected static final boolean DEBUG = false;
    protected static final int FIRST_SKIP_CNT_LG = 0;
    protected static final String FRAME_CB_DISABLE = "0";
    protected static final String FRAME_CB_PREV_ENABLE = "2";
    protected static final String FRAME_CB_YUV_ENABLE = "1";
    protected static final boolean FRAME_DEBUG = false;
    protected static final boolean FRAME_DEBUG_SPARSE = false;
    protected static final long FRAME_DUR = 33;
    protected static final double GOAL_ANGLE_DEFAULT = 360.0d;
    protected static final long IDLE_CHECKTIME_BEFORE_DICIDE_DIRECTION = 10000;
    protected static final int INPUT_TYPE_PREVIEW = 0;
    protected static final int INPUT_TYPE_RAW_NORMAL_NV21 = 1;
    protected static final int INPUT_TYPE_RAW_QCT_NV21 = 2;
    protected static final int JPEG_QUALITY_FACTOR = 92;
    protected static final String KEY_LG_PANORAMA_YUV_PPMASK_ENABLE = "raw_ppmask_enable";
    protected static final String KEY_REPEATING_FRAME = "frame_repeating_enable";
    protected static final boolean MINI_PREV_DEBUG = false;
    protected static final int PANO_STOP_NORMAL = 0;
    protected static final int PANO_STOP_RESET_UI_360 = 2;
    protected static final int PANO_STOP_WITH_ERROR = 1;
    protected static final boolean SAVE_DEBUG = false;
    protected static final long SLEEP_MILLISEC = 5;
    protected static final boolean USE_AE_LOCK = true;
    protected static final boolean USE_AWB_LOCK = true;
    protected static final boolean USE_GAIN_COMPENSATION = false;
    protected static final int USE_MIN_PATH_SEAM_FINDER = 1;
    protected static final float WIDE_ANGLE_PREV_RATIO = 2.05f;
    protected static final float WIDE_ANGLE_RATIO = 1.72f;
    protected static final String YUV_PPMASK_DISABLE = "0";
    protected static final String YUV_PPMASK_ENABLE = "1";
    protected static final boolean ZERO_COPY = true;
    /**
     * Held by stop logic in subclasses; the engine lock below serialises startEngine,
     * releaseEngine and every feed into mPanorama, so a frame is never pushed into a released
     * engine.
     */
    protected static final Object STOP_ENGINE_SYNC = new Object();
    protected static final Object EngineSynchronizedOBJ = new Object();
    /**
     * Guards the native engine between feeding (background thread) and fillBuffer for the
     * on-screen preview (UI thread); feeders always take EngineSynchronizedOBJ first and this one
     * second.
     */
    protected static final Object PanoPreviewSyncOBJ = new Object();
    protected static final Object AddBufferSyncOBJ = new Object();
    /**
     * Number of frame buffers created per capture; it is also the count passed to begin in
     * zero-copy mode and the upper bound used by getRawBufferById.
     */
    protected static int sBUFFER_SIZE = 6;
    protected static boolean sREAD_EXIF = false;
    protected long mSavingTime = 0;
    protected long mTotalSavingTime = 0;
    /**
     * Slot 0 receives the wall-clock time when status 5 reports that capture has started.
     */
    protected long[] mDateTaken = new long[2];
    protected float mViewAngleH = 60.0f;
    protected float mViewAngleV = 40.0f;
    protected String mModelName = "";
    protected float mFocalLength = 0.0f;
    protected Size mFrameSize = null;
    protected Size mHoriPanPrevSize = null;
    protected Size mVertPanoPrevSize = null;
    /**
     * Direction code 1 to 4 set by checkStatusMovement from status codes 10 to 13, and reset to 0
     * by startEngine; 0 means no direction decided yet.
     */
    protected int mCaptureDirection = 0;
    /**
     * Gates the feed loop, sensor forwarding and preview refresh; clearing it makes the background
     * loop exit after its current pass.
     */
    protected boolean mIsFeeding = false;
    protected long mStart = 0;
    protected long mDur = 0;
    /**
     * 0 normal, 1 set by checkStatusWarningError so the next stop passes withError, 2 set after a
     * 360 stop so the following stop skips the view reset once.
     */
    protected int mPanoStopState = 0;
    protected double mAngleX = 0.0d;
    protected double mAngleY = 0.0d;
    protected boolean mValidRotation = false;
    /**
     * Filled in startCamDevice as 360 minus half the view angle; with a 60 degree horizontal angle
     * this is 330.
     */
    protected double mMaxAngleRotationX = 0.0d;
    protected double mMaxAngleRotationY = 0.0d;
    /**
     * Result of getRotationDirection, from 0 to 3, or -1 while no capture direction is known; it
     * selects the axis and bounds in verify180Degrees and verify360Degrees.
     */
    protected int mRotationDirection = -1;
    protected int mDisplayRotation = 0;
    protected int mPreviewW = 0;
    protected int mPreviewH = 0;
    protected int mPictureW = 0;
    protected int mPictureH = 0;
    protected int mDispW = 0;
    protected int mDispH = 0;
    /**
     * Zero-copy frame buffers handed to the engine in begin; the array's first offset is passed
     * along, so it must be built by createRawBuffer before setPanoramaEngineParam in zero-copy
     * mode.
     */
    protected ByteBuffer[] mByteBufferArray = null;
    /**
     * Maps each buffer's backing-array hash code to its index in mByteBufferArray, so a returned
     * byte array can be traced back to a buffer id.
     */
    protected HashMap<Integer, Integer> mFrameHashMap = null;
    /**
     * Fallback array returned by getRawBufferById when a buffer id is out of range, so a bad id
     * still yields a writable frame.
     */
    protected ByteBuffer mBackupFrameByteBuffer = null;
    protected boolean mWaitSavingCompleted = false;
    protected Panorama mPanorama = null;
    protected RotationListener mSensorEventListener = null;
    protected float[] mRotationMatrix = new float[9];
    protected Matrix3f mFirstRotationMatrix = new Matrix3f();
    protected float[] mQuaternion = new float[4];
    protected float[] mCurrentGravityData = new float[3];
    protected float[] mUndistort_matrix = new float[4];
    protected float[] mPrincipal_point = new float[2];
    private int mPrevResId;
    /**
     * Output of fillBuffer: the x and y of the arrow drawn over the panorama preview.
     */
    protected int[] mLastPos;
    /**
     * Both start at -1; setFisrtTimestamp fills them once, and getTimeStamp uses them to move
     * camera timestamps onto the system clock.
     */
    protected long mFirstSysTimestampOffset;
    protected long mFirstCamTimestampOffset;
    /**
     * Capture-side fps counters (start, duration, count) read by debugInformation.
     */
    protected long mC_s;
    protected long mC_dur;
    protected long mC_cnt;
    /**
     * Feed-side fps counters: start time is taken on the first fed frame, the count rises per fed
     * frame, and the duration is set in stopFeedFrameThread.
     */
    protected long mF_s;
    protected long mF_dur;
    protected long mF_cnt;
    protected boolean mShowDialog;
    protected PanoramaDebug mPanoDebug;
    protected int mFrameCnt;
    protected final double BUFFER_SCALE = 1.5d;
    protected int mCurBufferId = 0;
    protected int mRawBufSize = 0;
    protected ByteBuffer mPreviewImageRGBBuffer = null;
    protected ByteBuffer[] mRawByteBuffer = null;
    protected ByteBuffer[] mPrevByteBuffer = null;
    protected int mPanoramaMaxLength = 0;
    protected int mFrameRotation = 0;
    protected int mStride = 0;
    protected int mScanline = 0;
    protected String mPanoramaPictureSize = null;
    protected String mOutputFileName = null;
    protected String mDirectory = null;
    protected String mFileNameWithExt = null;
    protected String mFileName = null;
    /**
     * Frames waiting to be fed when not in zero-copy mode; the feed loop polls one per pass.
     */
    protected ConcurrentLinkedQueue<FrameData> mQueueFrame;
    /**
     * Buffer ids with timestamps waiting to be queued into the engine in zero-copy mode.
     */
    protected ConcurrentLinkedQueue<BufferId> mQueueBufferId;
    protected BufferCalculator mBufferCalculator;
    protected final PanoramaControl mPanoramaController;
    protected boolean mPrevDrawStarted;
    protected DrawingPanel mDrawingPanel;
    protected SpeedWarningHandler mHandlerTaking;
    protected CameraParameters mTempParams;
    protected long mIdleCheckTime;
    protected Panorama.PanoramaListener mPanoramaListener;
    /**
     * 1 makes calcPanoramaBuffer pass a level gain of 0; any other value passes the caller's
     * levelGainPct.
     */
    protected int mTrackingMode = 1;
    /**
     * 1 sets the principal point to the sensor centre, 2 loads undistortion coefficients for
     * camera id 2; see setWideDistCorrectionValue.
     */
    protected int mLensCorrectionMode = 0;
    protected int mNRmode = 0;
    protected int mEdgeEnhancementMode = 0;
    protected long mFrameDelay = 0;
    /**
     * 0 feeds preview frames and makes isZeroCopy true; 1 and 2 turn on the ppmask parameter in
     * startCamDevice, and 2 also feeds stride and scanline.
     */
    protected int mInputType = 0;
    /**
     * Capture stage; startEngine refuses to run while it is above 0, and releaseEngine paths set
     * it back to 0.
     */
    protected int mPanoState = 0;

    protected abstract int addImage();

    protected void addFrameDebug(byte[] buffer, boolean isRawCaptureData, boolean saveReady) {
    }

    protected abstract void checkAndHideGuideText();

    protected abstract void hidePanoramaView();

    protected void initFrameDebug() {
    }

    protected void initMiniPreviewFrameDebug() {
    }

    protected boolean isEnableStop360() {
        return false;
    }

    protected abstract void resetPanoramaOnUiThread();

    protected void resetViews() {
    }

    protected abstract void restartPanoramaUI();

    protected void saveAllFrameDebug() {
    }

    protected void setCallbackOnStartEngine() {
    }

    protected abstract void setPreviewMiniLayout();

    protected abstract void showVerticalGuide(boolean show);

    protected void spinShutterBtnStroke(boolean start) {
    }

    protected void startMiniPreviewFrameDebug(Image image) {
    }

    protected abstract void startPanoTakingUI();

    protected abstract void stopPanorama(boolean saving, boolean doStop360, boolean withError);

    protected void releaseFrameDebug() {
    }

    /**
     * Queues, buffer calculator and controller are built once here and reused across captures; the
     * status listener forwards each code to all four status checkers in a fixed order.
     */
    public PanoramaEngine(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        this.mQueueFrame = new ConcurrentLinkedQueue<>();
        this.mQueueBufferId = new ConcurrentLinkedQueue<>();
        this.mBufferCalculator = new BufferCalculator();
        this.mPanoramaController = new PanoramaControl();
        this.mPrevDrawStarted = true;
        this.mDrawingPanel = null;
        this.mHandlerTaking = null;
        this.mTempParams = null;
        this.mIdleCheckTime = 0;
        this.mPanoramaListener = new Panorama.PanoramaListener() {
            @Override
            public void onNotifyStatus(int status) {
                // Status 0 arrives often, so only non-zero codes are logged; every code, 0
                // included, still goes through all four checkers.
                if (status != 0) {
                    CamLog.d("CameraApp", "mPanoramaListener: received statusCode = " + status);
                }
                // Order matters: checkStatusFlow may stop and reset the UI before the movement,
                // speed-warning and error checks see the same code.
                PanoramaEngine.this.checkStatusFlow(status);
                PanoramaEngine.this.checkStatusMovement(status);
                PanoramaEngine.this.checkSpeedWarningStatusFlow(status);
                PanoramaEngine.this.checkStatusWarningError(status);
            }
        };
        this.mPrevResId = 0;
        this.mLastPos = new int[]{0, 0};
        this.mFirstSysTimestampOffset = -1;
        this.mFirstCamTimestampOffset = -1;
        this.mC_s = 0;
        this.mC_dur = 0;
        this.mC_cnt = 0;
        this.mF_s = 0;
        this.mF_dur = 0;
        this.mF_cnt = 0;
        this.mShowDialog = false;
        this.mPanoDebug = null;
        this.mFrameCnt = 0;
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        setSupportedPanorama();
    }

    @Override
    public void updateSupportedMode() {
        setSupportedPanorama();
    }

    /**
     * Turns off focus, exposure, flash, zoom and similar features for this mode; lens switching
     * stays available only when more than one valid rear camera exists.
     */
    public void setSupportedPanorama() {
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
        PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = false;
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
        PropMgr.SUPPORT.MWAF.mSpt = false;
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = false;
        PropMgr.SUPPORT.ANGLE.mSpt = CameraIdProperties.getValidRearCameraCount() > 1;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = false;
        PropMgr.SUPPORT.HAL_SIGNATURE.mSpt = false;
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
    }

    /**
     * Zero copy is tied to preview input (type 0); raw NV21 inputs go through byte arrays instead.
     */
    protected boolean isZeroCopy() {
        return this.mInputType == 0;
    }

    @Override
    public void init() {
        super.init();
        // Sensor samples go to the engine only while feeding and only while an engine exists, so
        // samples before start or after release are dropped.
        this.mSensorEventListener = new RotationListener(this.mSCInf.getActCtx());
        this.mSensorEventListener.setListener(new RotationListener.PanoramaRotaionSensorListener() {
            @Override
            public void feedInertialSensorData(float[] sampleArray, long timeStamp) {
                if (PanoramaEngine.this.mPanorama != null && PanoramaEngine.this.mIsFeeding) {
                    PanoramaEngine.this.mPanorama.feedInertialSensorData(sampleArray, timeStamp);
                }
            }
        });
        // Display rotation is read once at init; getRotationDirection uses it later to map capture
        // direction onto a screen axis.
        this.mDisplayRotation = CameraDeviceUtils.getDisplayRotation(this.mSCInf.getAct());
    }

    @Override
    public void load() {
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.register();
        }
        super.load();
    }

    @Override
    public void unload() {
        // Pausing stops feeding, the engine and the sensor before the base class unloads.
        pausePanorama();
        super.unload();
    }

    @Override
    public void start() {
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.register();
        }
        super.start();
    }

    @Override
    public void stop() {
        pausePanorama();
        super.stop();
    }

    @Override
    public void unbind() {
        super.unbind();
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.unbind();
            this.mSensorEventListener = null;
        }
        if (this.mHandlerTaking != null) {
            this.mHandlerTaking.unbind();
            this.mHandlerTaking = null;
        }
        if (this.mDrawingPanel != null) {
            this.mDrawingPanel.unbind();
            this.mDrawingPanel = null;
        }
        this.mTempParams = null;
        releaseFrameHashMap();
        releaseBackupFrame();
        releaseFrameDebug();
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        startEngine();
    }

    protected void pausePanorama() {
        // Feeding is cleared first so the background loop and sensor callback stop touching the
        // engine before stopEngine releases it.
        this.mIsFeeding = false;
        stopEngine(true);
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.unregister();
        }
        SSC.get(this).releaseSnapShotChecker();
        // When a save is still pending at state 6, the state is kept at 6 so the save-complete
        // status can finish; otherwise the capture returns to idle.
        if (isProcessingFinishTask()) {
            this.mPanoState = 6;
        } else {
            this.mPanoState = 0;
        }
    }

    protected boolean isProcessingFinishTask() {
        // True only while the engine has not yet reported save completion and the state is 6;
        // stopEngine uses it to keep the engine alive for that save.
        return this.mWaitSavingCompleted && this.mPanoState == 6;
    }

    protected void panoramaSaveAfter() {
        LdbSender.get(this).sendLDBIntentOnTakePictureAfter(false);
    }

    protected boolean checkIdleMoving() {
        // Give up when no direction has been decided within the idle time.
        if (System.currentTimeMillis() - this.mIdleCheckTime >= IDLE_CHECKTIME_BEFORE_DICIDE_DIRECTION) {
            this.mIsFeeding = false;
            resetPanoramaOnUiThread();
            this.mIdleCheckTime = 0;
            return false;
        }
        return true;
    }

    @Override
    public void startCamDevice() {
        // The camera command is queued before the base start so it runs once the device is ready;
        // it clears image callbacks and reads view angles and focal length into the fields used
        // later.
        if (!this.mIsStartCameDevice) {
            this.mSCInf.getCamCtx().sendCmd(301, new Runnable() {
                @Override
                public void run() {
                    if (PanoramaEngine.this.mSCInf.getCamCtx() == null) {
                        CamLog.w("CameraApp", "getCamCtx() is null. return.");
                        return;
                    }
                    PanoramaEngine.this.setCameraCallbackAll(-1, null, null, null);
                    CameraManager.CameraProxy mCameraDevice = PanoramaEngine.this.mSCInf.getCamCtx().getCameraDevice();
                    if (mCameraDevice != null) {
                        CameraParameters mParam = mCameraDevice.getParameters();
                        if (mParam != null) {
                            PanoramaEngine.this.mViewAngleH = mCameraDevice.getHorizontalViewAngle(mParam);
                            PanoramaEngine.this.mViewAngleV = mCameraDevice.getVerticalViewAngle(mParam);
                            CamLog.d("CameraApp", "ViewAngle Horizontal : " + PanoramaEngine.this.mViewAngleH + ", Vertival : " + PanoramaEngine.this.mViewAngleV);
                            // Rotation limits used by verify360Degrees: with H 60 and V 40 degrees
                            // they become 330 and 340.
                            PanoramaEngine.this.mMaxAngleRotationX = 360.0f - PanoramaEngine.this.mViewAngleH / 2.0f;
                            PanoramaEngine.this.mMaxAngleRotationY = 360.0f - PanoramaEngine.this.mViewAngleV / 2.0f;
                            CamLog.d("CameraApp", "Param angle H : " + PanoramaEngine.this.mViewAngleH + ", w : " + PanoramaEngine.this.mViewAngleV);
                            PanoramaEngine.this.mFocalLength = mCameraDevice.getFocalLength(mParam);
                            CamLog.d("CameraApp", "focal length : " + PanoramaEngine.this.mFocalLength);
                            // Raw NV21 input types need the ppmask key set to 1 on the device
                            // parameters before they are applied.
                            if (PanoramaEngine.this.mInputType == 2 || PanoramaEngine.this.mInputType == 1) {
                                mParam.set(PanoramaEngine.KEY_LG_PANORAMA_YUV_PPMASK_ENABLE, PanoramaEngine.YUV_PPMASK_ENABLE);
                            }
                            PanoramaEngine.this.mSCInf.getCamCtx().setParameterByLGSF(mParam, "mode_panorama_preview", PanoramaEngine.this.mSaveInfo, false);
                            PanoramaEngine.this.mSaveInfo.setWaitSavingDialogType(0);
                        }
                    }
                }
            });
            super.startCamDevice();
        }
    }

    protected void checkStatusFlow(int statusCode) {
        CamLog.d("CameraApp", "checkStatusFlow : " + statusCode + ", mPanoState : " + this.mPanoState + ", mCaptureDirection : " + this.mCaptureDirection);
        // Codes 1 and 6 stop with saving (6 as a 360 stop), 2 reports the save is done, 4 resets a
        // busy capture, and 5 sets up the preview once capture begins.
        switch (statusCode) {
            case 1:
            case 6:
                // stopPanorama and view resets touch the UI, so this branch runs on the UI thread
                // while the status callback may arrive on the engine's thread.
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        boolean isStopPano360;
                        CamLog.d("CameraApp", "checkStatusFlow-[STATUS_WHOLE_AREA_COMPLETE]-stopPanorama statusCode : " + statusCode);
                        if (statusCode == 6) {
                            isStopPano360 = true;
                        } else {
                            isStopPano360 = false;
                        }
                        boolean isError;
                        // A direction or distance error earlier in the capture (mPanoStopState 1)
                        // makes this stop report withError.
                        if (PanoramaEngine.this.mPanoStopState == 1) {
                            isError = true;
                        } else {
                            isError = false;
                        }
                        PanoramaEngine.this.stopPanorama(true, isStopPano360, isError);
                        // After stopPanorama, a state other than 2 resets the views and restarts
                        // the UI, and a 360 stop then marks 2; if it is already 2 the reset is
                        // skipped once and the state goes back to 0.
                        if (PanoramaEngine.this.mPanoStopState != 2) {
                            PanoramaEngine.this.resetViews();
                            PanoramaEngine.this.restartPanoramaUI();
                            if (isStopPano360) {
                                PanoramaEngine.this.mPanoStopState = 2;
                                return;
                            }
                            return;
                        }
                        PanoramaEngine.this.mPanoStopState = 0;
                    }
                });
                return;
            case 2:
                CamLog.d("CameraApp", "NOTIFY engine saving completed. : please check doing in other thread Thread id : " + Thread.currentThread().getName());
                // Clearing the wait flag before resetEngine lets isProcessingFinishTask turn
                // false, so later stops release the engine normally.
                this.mWaitSavingCompleted = false;
                addImage();
                resetEngine();
                panoramaSaveAfter();
                return;
            case 4:
                // A reset is only needed while feeding into a busy engine; otherwise the capture
                // has already stopped.
                if (this.mIsFeeding && this.mPanorama != null && this.mPanorama.isBusy()) {
                    resetPanoramaOnUiThread();
                    return;
                } else {
                    CamLog.i("CameraApp", "Already panorama stopped.");
                    return;
                }
            case 5:
                // Without a drawing panel there is nowhere to render the preview, so the capture
                // is reset instead.
                if (this.mDrawingPanel == null) {
                    resetPanoramaOnUiThread();
                    return;
                }
                // The rotation reference is taken again at the moment capture starts, so the 180
                // and 360 checks measure from here.
                initFirstRotationMatrix();
                this.mDateTaken[0] = System.currentTimeMillis();
                // convertDirectionLG maps 1 and 2 to 21 and 22, which use the wide horizontal
                // preview size; 3 and 4 map to 24 and 23 and use the tall vertical size.
                int direction = convertDirectionLG(this.mCaptureDirection);
                Size previewSize;
                if (direction == 21 || direction == 22) {
                    previewSize = this.mHoriPanPrevSize;
                } else {
                    previewSize = this.mVertPanoPrevSize;
                }
                this.mDrawingPanel.setPreviewParameters(this.mHoriPanPrevSize, this.mVertPanoPrevSize, direction, this.mFrameSize, this.mFrameRotation, this.mBufferCalculator.getHorizontalPanoramaMaxLength(), previewSize, "mode_panorama_lg_360_proj".equals(this.mSCInf.getCurShotMode()));
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        // The UI switch happens only from state 4; a late status after a stop or
                        // reset is ignored instead of reopening the taking UI.
                        if (PanoramaEngine.this.mPanoState != 4) {
                            CamLog.w("CameraApp", "Started panorama handle - current mPanoState : " + PanoramaEngine.this.mPanoState + " and return by wrong state.");
                            return;
                        }
                        PanoramaEngine.this.startPanoTakingUI();
                        PanoramaEngine.this.mPanoState = 5;
                        CamLog.d("CameraApp", "START Panorama - mPanoState : " + PanoramaEngine.this.mPanoState);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Codes 10 to 13 set the direction to 1 to 4; the constants named here only supply the values
     * 1 and 2.
     */
    protected void checkStatusMovement(int statusCode) {
        switch (statusCode) {
            case 10:
                this.mCaptureDirection = PANO_STOP_WITH_ERROR;
                return;
            case 11:
                this.mCaptureDirection = PANO_STOP_RESET_UI_360;
                return;
            case 12:
                this.mCaptureDirection = 3;
                return;
            case 13:
                this.mCaptureDirection = 4;
                return;
            default:
                return;
        }
    }

    /**
     * Builds a guide-text id from codes 120 to 133 and shows it through mHandlerTaking; nothing
     * happens while that handler is null.
     */
    protected void checkSpeedWarningStatusFlow(int statusCode) {
        if (this.mHandlerTaking != null) {
            int speedWarningId = 0;
            switch (statusCode) {
                case 120:
                    // The orientation degree is held in speedWarningId only for a moment: at 0 or
                    // 180 code 120 asks to go down and 121 to go up, otherwise right and left.
                    speedWarningId = getPanoUIOrientationDegree();
                    if (speedWarningId == 0 || speedWarningId == 180) {
                        speedWarningId = R.string.panorama_go_down;
                        break;
                    }
                    speedWarningId = R.string.panorama_go_right;
                    break;
                case 121:
                    speedWarningId = getPanoUIOrientationDegree();
                    if (speedWarningId == 0 || speedWarningId == 180) {
                        speedWarningId = R.string.panorama_go_up;
                        break;
                    }
                    speedWarningId = R.string.panorama_go_left;
                    break;
                case 122:
                case 123:
                case 130:
                case 131:
                case 132:
                case 133:
                    speedWarningId = R.string.panorama_slow_down;
                    break;
            }
            if (speedWarningId > 0) {
                checkAndHideGuideText();
                Message msg = this.mHandlerTaking.obtainMessage();
                msg.arg1 = speedWarningId;
                msg.what = 1;
                // Pending what 2 messages are removed so the 1000 ms one sent below restarts for
                // each warning; a changed text first gets an immediate 2 before the new text.
                this.mHandlerTaking.removeMessages(2);
                if (this.mPrevResId != speedWarningId) {
                    this.mHandlerTaking.sendEmptyMessage(2);
                    this.mHandlerTaking.sendMessage(msg);
                    this.mHandlerTaking.sendEmptyMessageDelayed(2, 1000);
                } else {
                    this.mHandlerTaking.sendMessage(msg);
                    this.mHandlerTaking.sendEmptyMessageDelayed(2, 1000);
                }
                this.mPrevResId = speedWarningId;
                // The panel is told the warning lasts until now plus 1000 ms, matching the delayed
                // message.
                this.mDrawingPanel.setSpeedWarningState(System.currentTimeMillis() + 1000);
            }
        }
    }

    /**
     * Direction and distance errors do not stop at once; they set mPanoStopState to 1 and show a
     * toast, and the next stop from status 1 or 6 then carries withError.
     */
    protected void checkStatusWarningError(int statusCode) {
        switch (statusCode) {
            case 401:
                CamLog.e("CameraApp", "checkStatusWarningError - unknown or OOM.");
                resetPanoramaOnUiThread();
                return;
            case 402:
            case 410:
            case 411:
            case 412:
            case 413:
            case 420:
            case 421:
            case 422:
            case 423:
            case 450:
                CamLog.w("CameraApp", "checkStatusWarningError - direction and far error.");
                this.mPanoStopState = PANO_STOP_WITH_ERROR;
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        ToastMgr.get(PanoramaEngine.this).showShortToast(PanoramaEngine.this.mSCInf.getAct().getResources().getString(R.string.error_panorama_during_taking));
                    }
                });
                return;
            case 405:
                CamLog.w("CameraApp", "checkStatusWarningError - alignment and incomplete.");
                resetPanoramaOnUiThread();
                return;
            // Only a file write error toast is shown; the capture is not reset here.
            case 430:
                ToastMgr.get(this).showShortToast(this.mSCInf.getAct().getString(R.string.error_write_file));
                return;
            case 440:
                CamLog.w("CameraApp", "Status abort panorama. reset Engine");
                // An abort resets the engine, which releases it on the UI thread and may restart
                // the camera device.
                resetEngine();
                return;
            case 500:
                CamLog.e("CameraApp", "checkStatusWarningError - unknown or OOM.");
                resetPanoramaOnUiThread();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing without a camera device, while the state is above 0, or while an engine already
     * exists; otherwise builds and tunes a new Panorama and leaves the state at 2.
     */
    public void startEngine() {
        CamLog.d("CameraApp", "startEngine START");
        synchronized (EngineSynchronizedOBJ) {
            CameraManager.CameraProxy cameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
            if (cameraDevice == null) {
                CamLog.d("CameraApp", "exit startEngine mCameraDevice=" + cameraDevice);
                return;
            } else if (this.mPanoState > 0) {
                CamLog.d("CameraApp", "exit because already do startEngine");
                return;
            } else if (this.mPanorama != null) {
                CamLog.w("CameraApp", "mPanorama is not null. Engine is working.");
                return;
            } else {
                int camId = this.mSCInf.getCamCtx().getCameraId();
                // State 1 is set inside the lock before any setup, so a second call during setup
                // exits on the state check.
                this.mPanoState = 1;
                this.mPanoStopState = 0;
                // Preview and picture sizes are read here, which also allocates the preview
                // buffers sized from the preview.
                initPreviewPictureSize(cameraDevice.getParameters());
                setPreviewMiniLayout();
                this.mPanorama = new Panorama(this.mPanoramaListener);
                this.mPanorama.init();
                this.mPanorama.setGainCompensationEnabled(false);
                this.mPanorama.setEnableMinPathSeamFinder360(1);
                this.mPanorama.setJpegQualityFactor(JPEG_QUALITY_FACTOR);
                this.mPanorama.setThumbnailJpegQualityFactor(80);
                this.mPanorama.setThumbnailMaximumWidth(512);
                // The tooFast proportion for camera id 2 is the default 0.023 divided by 1.5.
                float f = 0.023f;
                if (camId == 2) {
                    f = 0.015333333f;
                }
                this.mPanorama.setTooFastProportion(f);
                this.mPanorama.setCoarseAlignmentDownscaleFactor(16.0f);
                this.mPanorama.setCameraFrameDelay(getFrameDelay(camId));
                this.mPanorama.setSensorSampleRate(90.0f);
                this.mPanorama.setSensorObservationWindowTime(2);
                setPanoramaMode360();
                CamLog.i("CameraApp", "Panorama version : " + Panorama.getLibVersion() + ", ARM version : " + Panorama.getLibArchitecture());
                setCallbackOnStartEngine();
                this.mSCInf.getFocusMgr().stopAutoFocus(false);
                this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
                // Autofocus is stopped and all focus UI cleared so focus does not move during the
                // sweep.
                this.mSCInf.getFocusMgr().registerCallback(0);
                this.mPanoState = 2;
                this.mCaptureDirection = 0;
                // The rotation reference taken here is replaced when status 5 arrives.
                initFirstRotationMatrix();
            }
        }
        CamLog.d("CameraApp", "startEngine END");
    }

    /**
     * Always stops without saving; the engine is kept only when a save is still finishing, and
     * callbacks and preview buffers are released in every case.
     */
    public void stopEngine(boolean hideView) {
        CamLog.d("CameraApp", "stopEngine START, hidePanoView : " + hideView);
        stopPanorama(false, false, false);
        if (!isProcessingFinishTask()) {
            releaseEngine();
            this.mPanoState = 0;
        }
        setCameraCallbackAll(-1, null, null, null);
        this.mPrevDrawStarted = false;
        // Only the slots are cleared, then the array is dropped; initPreviewPictureSize makes new
        // buffers on the next start.
        releaseByteBuffers(this.mPrevByteBuffer);
        this.mPrevByteBuffer = null;
        if (hideView) {
            hidePanoramaView();
        }
        showVerticalGuide(false);
        CamLog.d("CameraApp", "stopEngine END");
    }

    /**
     * When a mode change is not allowed or the activity is stopped, it only releases the engine;
     * otherwise it also restarts the camera device from the UI thread, provided the mode is still
     * loaded and the device was started.
     */
    protected void resetEngine() {
        CamLog.i("CameraApp", "resetEngine - start");
        if (!this.mShowDialog) {
            spinShutterBtnStroke(false);
        }
        if (!ST.get().isValid(StateDirector.VAL.MODECHANGE) || this.mSCInf.getAct().isActStop()) {
            this.mSCInf.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PanoramaEngine.this.releaseEngine();
                    PanoramaEngine.this.mPanoState = 0;
                }
            });
        } else {
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    PanoramaEngine.this.releaseEngine();
                    PanoramaEngine.this.mPanoState = 0;
                    // The conditions are checked again after posting, because the activity or mode
                    // may have changed while the runnable waited.
                    if (!ST.get().isValid(StateDirector.VAL.MODECHANGE) || PanoramaEngine.this.mSCInf.getAct().isActStop() || PanoramaEngine.this.mModeState.getVal() > ShotModeWrapper.MODE.LOAD.getVal() || !PanoramaEngine.this.mIsStartCameDevice) {
                        CamLog.d("CameraApp", "exit. mModeState = " + PanoramaEngine.this.mModeState + ", mIsStartCameDevice = " + PanoramaEngine.this.mIsStartCameDevice);
                        return;
                    }
                    PanoramaEngine.this.stopCamDevice(false);
                    PanoramaEngine.this.startCamDevice();
                }
            });
        }
    }

    /**
     * The engine lock keeps release from running in the middle of a feed or of startEngine.
     */
    public void releaseEngine() {
        CamLog.d("CameraApp", "release Engine start");
        synchronized (EngineSynchronizedOBJ) {
            if (this.mPanorama != null) {
                this.mPanorama.release();
                this.mPanorama = null;
            }
        }
    }

    /**
     * Releases the engine and, only while the camera is open and the activity runs, resets views
     * and restarts the camera device so preview comes back.
     */
    protected void resetToPreviewState() {
        CamLog.d("CameraApp", "resetToPreviewState");
        releaseEngine();
        this.mPanoState = 0;
        if (!ST.get().isValid(StateDirector.VAL.OPENED) || this.mSCInf.getAct().isActStop()) {
            CamLog.d("CameraApp", "exit");
            return;
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PanoramaEngine.this.resetViews();
            }
        });
        stopCamDevice(false);
        startCamDevice();
        this.mSCInf.getFocusMgr().registerCallback(0);
        spinShutterBtnStroke(false);
    }

    protected void setPanoramaEngineParam() {
        CameraManager.CameraProxy cameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            CamLog.w("CameraApp", "Camera device is null, setPanoramaEngineParam return.");
            return;
        }
        DisplayMetrics dm = Utils.getWindowRealMetrics(this.mSCInf.getAct());
        // The smaller preview side comes from a 264 unit base scaled by RC, and is enlarged 1.72
        // times for camera id 2.
        int previewSmallerLength = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(264.0f);
        int sensorActiveArrayWidth = 0;
        int sensorActiveArrayHeight = 0;
        if (this.mSCInf.getCamCtx().getCameraId() == 2) {
            previewSmallerLength = (int) (((float) previewSmallerLength) * WIDE_ANGLE_RATIO);
        }
        int orientation = getPanoUIOrientationDegree();
        // The horizontal preview is the display width minus a side margin on each side; the margin
        // resource depends on whether the UI is at 0 or 180 degrees.
        int horiPanPrevSizeWidth = dm.widthPixels - (orientation == 0 || orientation == 180 ? Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin) : Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin_vert)) * 2;
        CamLog.d("CameraApp", "horiPanPrevSizeWidth : " + horiPanPrevSizeWidth + ", previewSmallerLength : " + previewSmallerLength);
        this.mHoriPanPrevSize = new Size(horiPanPrevSizeWidth, previewSmallerLength);
        CamLog.d("CameraApp", "dm.heightPixels : " + dm.heightPixels + ", previewSmallerLength : " + previewSmallerLength);
        this.mVertPanoPrevSize = new Size(previewSmallerLength, dm.heightPixels);
        // The length in pixels of a full sweep: (360 - H/2) * frameWidth / H; with H 60 and width
        // 1920 this is 330 * 1920 / 60 = 10560.
        this.mPanoramaMaxLength = (int) ((360.0d - ((double) (this.mViewAngleH / 2.0f))) * ((double) this.mFrameSize.getWidth()) / ((double) this.mViewAngleH));
        CamLog.i("CameraApp", "mPanoramaMaxLength : " + this.mPanoramaMaxLength);
        // Frames are always described to the engine as rotated by 90 degrees.
        this.mFrameRotation = 90;
        int cameraSensorRotationDegrees = cameraDevice.getCameraInfo().getCameraOrientation();
        CamLog.d("CameraApp", "cameraSensorRotationDegrees : " + cameraSensorRotationDegrees);
        this.mTempParams = cameraDevice.getParameters();
        if (this.mTempParams != null) {
            // The active array size is used for the principal point in lens correction mode 1; it
            // stays 0 by 0 if parameters are missing.
            Size size = cameraDevice.getSensorActiveArrarySize(this.mTempParams, ModelProperties.isMTKChipset());
            sensorActiveArrayWidth = size.getWidth();
            sensorActiveArrayHeight = size.getHeight();
            CamLog.d("CameraApp", "sensorActiveArrayWidth : " + sensorActiveArrayWidth + ", sensorActiveArrayHeight : " + sensorActiveArrayHeight);
        }
        SizeF sizeF = cameraDevice.getSensorPhysicalSize(this.mFocalLength, this.mViewAngleH, this.mViewAngleV);
        float sensorWidth = sizeF.getWidth();
        float sensorHeight = sizeF.getHeight();
        CamLog.d("CameraApp", "sensorWidth : " + sensorWidth + ", sensorHeight : " + sensorHeight);
        setWideDistCorrectionValue(sensorActiveArrayWidth, sensorActiveArrayHeight);
        // The level gain of 0.3 is used only when tracking mode is not 1.
        calcPanoramaBuffer(this.mFocalLength, 0.0f, sensorWidth, sensorHeight, 0.3f, orientation);
        int exifDegree = getExifDegreeForPanorama();
        float fNumber = cameraDevice.getCameraFnumber(this.mTempParams);
        int msensorSensitivity = this.mPanoramaController.getSensorSensitivity();
        long exposureTimeNs = this.mPanoramaController.getExposureTime();
        CamLog.i("CameraApp", "setPanoramaEngineParam, exifDegree : " + exifDegree + ", fNumber : " + fNumber + ", iso : " + msensorSensitivity + ", exposureTimeNs : " + exposureTimeNs);
        // In zero-copy mode the engine gets the shared buffers, their count and offset; otherwise
        // it gets none and frames arrive as byte arrays.
        ByteBuffer[] buffers = isZeroCopy() ? this.mByteBufferArray : null;
        int bufferCount = isZeroCopy() ? sBUFFER_SIZE : 0;
        int bufferOffset = isZeroCopy() ? this.mByteBufferArray[0].arrayOffset() : 0;
        this.mPanorama.begin(this.mOutputFileName, this.mFrameSize, this.mBufferCalculator.getHorizontalPanoramaMaxLength(), this.mBufferCalculator.getVerticalPanoramaMaxLength(), this.mBufferCalculator.getmMaximumRotationAngleCoverage(), this.mFrameRotation, cameraSensorRotationDegrees, this.mHoriPanPrevSize, this.mVertPanoPrevSize, "Example Vendor", this.mModelName, exifDegree, this.mFocalLength, fNumber, fNumber, msensorSensitivity, exposureTimeNs, 0, sensorWidth, sensorHeight, sensorActiveArrayWidth, sensorActiveArrayHeight, 0.0f, 0.0f, 0.0f, false, this.mLensCorrectionMode, this.mPrincipal_point, this.mUndistort_matrix, this.mNRmode, this.mEdgeEnhancementMode, this.mTrackingMode, buffers, bufferCount, bufferOffset);
        setSignatureUse();
    }

    protected void calcPanoramaBuffer(float focalLengthMM, float f_lowLightMM, float sensorWidthMM, float sensorHeightMM, float levelGainPct, int previewOrientaionDegree) {
        int displayOrientation;
        // Portrait UI angles (90, 270) give 270 for the calculator, and every other angle gives
        // 360.
        if (previewOrientaionDegree == 90 || previewOrientaionDegree == 270) {
            displayOrientation = 270;
        } else {
            displayOrientation = 360;
        }
        if (this.mTrackingMode == 1) {
            this.mBufferCalculator.setBufferCalculator(this.mViewAngleH, this.mViewAngleV, this.mFrameSize, sensorWidthMM, sensorHeightMM, focalLengthMM, f_lowLightMM, displayOrientation, 0.0f, false);
        } else {
            this.mBufferCalculator.setBufferCalculator(this.mViewAngleH, this.mViewAngleV, this.mFrameSize, sensorWidthMM, sensorHeightMM, focalLengthMM, f_lowLightMM, displayOrientation, levelGainPct, false);
        }
    }

    protected int getExifDegreeForPanorama() {
        // Shifts the UI orientation by 90 degrees: 0 gives 90, 270 gives 0.
        return (this.mSCInf.getOrientationDegree() + 90) % 360;
    }

    /**
     * Installs a signature callback only when the feature is supported and the setting is on; in
     * every other case with an engine present the callback is cleared.
     */
    public void setSignatureUse() {
        if (this.mPanorama == null) {
            CamLog.i("CameraApp", "setSignatureUse, mPanorama is null.");
            return;
        } else if (FunctionProperties.isSignatureSupported(this.mSCInf.getActCtx())) {
            String signatureSet = this.mSCInf.getSettingValue("key_signature");
            if ("on".equals(signatureSet)) {
                CamLog.d("CameraApp", "SignatureUse : " + signatureSet);
                this.mPanorama.setSignatureCallback(new Panorama.SignatureCallbackInJava() {
                    @Override
                    public Bitmap setSignatureParam(int colorOption, int colorTheme, int mode) {
                        // The condition is checked each time the engine asks, so a signature is
                        // added only if it is allowed at that moment.
                        if (!PanoramaEngine.this.mSCInf.isSignatureEnableCondition()) {
                            return null;
                        }
                        return PanoramaEngine.this.mSCInf.getSignatureMgr().getSignatureBitmap(colorOption, colorTheme, mode, false);
                    }
                });
                return;
            }
            CamLog.d("CameraApp", "Signature is off.");
            this.mPanorama.setSignatureCallback(null);
            return;
        } else {
            CamLog.i("CameraApp", "setSignatureUse, mPanorama is null or signature is not supported.");
            this.mPanorama.setSignatureCallback(null);
            return;
        }
    }

    protected void initPreviewPictureSize(CameraParameters params) {
        if (params != null) {
            Size previewSize = params.getPreviewSize();
            Size pictureSize = params.getPictureSize();
            this.mPreviewW = previewSize.getWidth();
            this.mPreviewH = previewSize.getHeight();
            this.mPictureW = pictureSize.getWidth();
            this.mPictureH = pictureSize.getHeight();
            CamLog.d("CameraApp", "panorama preview size=" + this.mPreviewW + "," + this.mPreviewH + " picture size=" + this.mPictureW + "," + this.mPictureH);
            // One NV21 frame needs 1.5 bytes per pixel: 1920 by 1080 gives 3110400 bytes per
            // buffer.
            createPreviewBuffer((int) (((double) (this.mPreviewW * this.mPreviewH)) * 1.5d), sBUFFER_SIZE);
        }
    }

    /**
     * Type -1 removes the image callback, 0 installs the preview callback and 1 the full-frame
     * callback; the meta callback is always set to the given value, null included.
     */
    protected void setCameraCallbackAll(int cbType, ICameraCallback.CameraImageCallback previewCb, ICameraCallback.CameraImageCallback fullFrameCb, ICameraCallback.CameraImageMetaCallback metaCb) {
        if (this.mSCInf.getCamCtx() == null) {
            CamLog.w("CameraApp", "getCamCtx() is null. return.");
            return;
        }
        CameraManager.CameraProxy mCameraDevice = this.mSCInf.getCamCtx().getCameraDevice();
        if (mCameraDevice == null) {
            CamLog.w("CameraApp", "mCameraDevice is null. return.");
            return;
        }
        CamLog.i("CameraApp", "previewCb : " + previewCb + ", fullFrameCb : " + fullFrameCb + ", metaCb : " + metaCb);
        switch (cbType) {
            case -1:
                mCameraDevice.setImageDataCallback(-1, null);
                break;
            case 0:
                mCameraDevice.setImageDataCallback(0, previewCb);
                break;
            case 1:
                mCameraDevice.setImageDataCallback(1, fullFrameCb);
                break;
            default:
                CamLog.w("CameraApp", "You shoud set callback type.");
                break;
        }
        if (previewCb == null && fullFrameCb == null && metaCb != null) {
            CamLog.w("CameraApp", "metaCb should be null.");
        }
        mCameraDevice.setImageMetaCallback(metaCb);
    }

    /**
     * Mode 1 puts the principal point at the sensor centre, for example 4000 by 3000 gives 2000,
     * 1500; mode 2 reads four undistortion values, and only for camera id 2.
     */
    protected void setWideDistCorrectionValue(int sensorActiveArrayWidth, int sensorActiveArrayHeight) {
        if (this.mLensCorrectionMode == 1) {
            this.mPrincipal_point[0] = ((float) sensorActiveArrayWidth) / 2.0f;
            this.mPrincipal_point[1] = ((float) sensorActiveArrayHeight) / 2.0f;
        } else if (this.mLensCorrectionMode == INPUT_TYPE_RAW_QCT_NV21) {
            String[] value = ModelProperties.get360PanoramaDistortionCorrection();
            if (value != null && this.mSCInf.getCamCtx().getCameraId() == 2) {
                this.mUndistort_matrix[0] = Float.valueOf(value[0]).floatValue();
                this.mUndistort_matrix[1] = Float.valueOf(value[1]).floatValue();
                this.mUndistort_matrix[INPUT_TYPE_RAW_QCT_NV21] = Float.valueOf(value[INPUT_TYPE_RAW_QCT_NV21]).floatValue();
                this.mUndistort_matrix[3] = Float.valueOf(value[3]).floatValue();
            }
        }
    }

    /**
     * With isFeedingSetOnly only the flag is set, and frames are then fed by the caller; otherwise
     * a pooled thread loops until mIsFeeding is cleared or the idle check fails.
     */
    protected void startFeedFrameThread(boolean isFeedingSetOnly) {
        this.mIsFeeding = true;
        if (isFeedingSetOnly) {
            CamLog.i("CameraApp", "startFeedFrameThread : only set Feeding flag. return.");
        } else {
            this.mSCInf.submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    while (PanoramaEngine.this.mIsFeeding) {
                        PanoramaEngine.this.mStart = System.currentTimeMillis();
                        // The idle check applies only in state 4; in other states the loop keeps
                        // feeding.
                        if (!(PanoramaEngine.this.mPanoState != 4 || PanoramaEngine.this.checkIdleMoving())) {
                            CamLog.w("CameraApp", "STOP feedframe die to idle check during 10s.");
                            return;
                        } else if (PanoramaEngine.this.isZeroCopy()) {
                            PanoramaEngine.this.doQueueBuffer();
                        } else if (PanoramaEngine.this.mQueueFrame != null && !PanoramaEngine.this.mQueueFrame.isEmpty()) {
                            FrameData item = (FrameData) PanoramaEngine.this.mQueueFrame.poll();
                            PanoramaEngine.this.doFeedFrame(item.mFrameData, item.mTimeStamp);
                        }
                        // Sleep for the rest of the frame period, at least SLEEP_MILLISEC.
                        PanoramaEngine.this.mDur = System.currentTimeMillis() - PanoramaEngine.this.mStart;
                        CamLog.i("CameraApp", "startFeedFrameThread mDur : " + PanoramaEngine.this.mDur);
                        // Targets one frame every 33 ms with a 5 ms floor: 10 ms of work sleeps 23
                        // ms, 30 ms sleeps 5, 40 ms sleeps 5.
                        if (PanoramaEngine.this.mDur >= PanoramaEngine.FRAME_DUR) {
                            PanoramaEngine.this.mDur = PanoramaEngine.SLEEP_MILLISEC;
                        } else {
                            PanoramaEngine.this.mDur = Math.max(PanoramaEngine.FRAME_DUR - PanoramaEngine.this.mDur, PanoramaEngine.SLEEP_MILLISEC);
                        }
                        try {
                            Thread.sleep(PanoramaEngine.this.mDur);
                        } catch (InterruptedException e) {
                            CamLog.w("CameraApp", "Feed frame thread interrupted.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Clearing the flag ends the loop on its next check; queues are emptied and the buffer index
     * reset so the next capture starts clean.
     */
    protected void stopFeedFrameThread() {
        this.mIsFeeding = false;
        this.mF_dur = System.currentTimeMillis() - this.mF_s;
        if (this.mQueueFrame != null) {
            this.mQueueFrame.clear();
        }
        if (this.mQueueBufferId != null) {
            this.mQueueBufferId.clear();
        }
        this.mCurBufferId = 0;
        this.mIdleCheckTime = 0;
        saveAllFrameDebug();
    }

    /**
     * Returns false when there is no data, feeding has stopped or the engine is gone; sensor data
     * is read before the frame so the engine gets matching rotation.
     */
    protected boolean doFeedFrame(byte[] data, long timestamp) {
        if (data == null || !this.mIsFeeding) {
            CamLog.d("CameraApp", "skip feeding : " + data);
            return false;
        }
        if (this.mF_cnt == 0) {
            this.mF_s = System.currentTimeMillis();
        }
        this.mF_cnt = INPUT_TYPE_RAW_NORMAL_NV21 + this.mF_cnt;
        readSensorData();
        synchronized (EngineSynchronizedOBJ) {
            if (this.mPanorama == null) {
                return false;
            }
            synchronized (PanoPreviewSyncOBJ) {
                // Camera timestamps are moved to the system clock before feeding, so frames line
                // up with sensor samples.
                long sensorTimeStamp = getTimeStamp(timestamp);
                Trace.beginSection("pre doFeedFrame");
                // Preview and normal raw input pass plain arrays; type 2 also passes stride and
                // scanline for padded rows.
                if (this.mInputType == 0 || this.mInputType == INPUT_TYPE_RAW_NORMAL_NV21) {
                    this.mPanorama.feedFrame(data, sensorTimeStamp);
                } else if (this.mInputType == INPUT_TYPE_RAW_QCT_NV21) {
                    this.mPanorama.feedFrame(data, this.mStride, this.mScanline, sensorTimeStamp);
                }
                Trace.endSection();
            }
        }
        updatePanoramaPreview();
        return true;
    }

    /**
     * Takes one queued id per call and returns false when the queue is empty or the engine is
     * gone; a polled item whose engine has just been released is dropped.
     */
    protected boolean doQueueBuffer() {
        if (this.mQueueBufferId == null || this.mQueueBufferId.isEmpty()) {
            return false;
        }
        if (this.mF_cnt == 0) {
            this.mF_s = System.currentTimeMillis();
        }
        this.mF_cnt = INPUT_TYPE_RAW_NORMAL_NV21 + this.mF_cnt;
        BufferId item = (BufferId) this.mQueueBufferId.poll();
        int bufferId = item.mBufId;
        readSensorData();
        long sensorTimeStamp = getTimeStamp(item.mTimeStamp);
        synchronized (EngineSynchronizedOBJ) {
            if (this.mPanorama == null) {
                return false;
            }
            synchronized (PanoPreviewSyncOBJ) {
                this.mPanorama.queueBuffer(bufferId, sensorTimeStamp);
            }
        }
        updatePanoramaPreview();
        CamLog.i("CameraApp", "startFeedFrameThread mPanorama.queueBuffer bufferId : " + bufferId);
        return true;
    }

    /**
     * Redraws the panorama preview on the UI thread only while the state is 5, feeding is on and
     * both panel and engine exist, since a frame can be fed after a stop.
     */
    protected void updatePanoramaPreview() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (ST.get().isValid(StateDirector.VAL.FINISH) && PanoramaEngine.this.mIsFeeding && PanoramaEngine.this.mPanoState == 5 && PanoramaEngine.this.mDrawingPanel != null && PanoramaEngine.this.mPanorama != null) {
                    CamLog.d("CameraApp", "updatePanoramaPreview");
                    Bitmap bitmapToDraw = PanoramaEngine.this.mDrawingPanel.getPanoPrevBitmap();
                    synchronized (PanoramaEngine.PanoPreviewSyncOBJ) {
                        PanoramaEngine.this.mPanorama.fillBuffer(bitmapToDraw, PanoramaEngine.this.mLastPos);
                    }
                    PanoramaEngine.this.mDrawingPanel.setArrowPos(PanoramaEngine.this.mLastPos[0], PanoramaEngine.this.mLastPos[1]);
                    PanoramaEngine.this.mDrawingPanel.invalidate();
                }
            }
        });
    }

    /**
     * The current sensor matrix becomes the reference for calculateRotationAngles, and the 180
     * degree pass flag is cleared so a 360 stop needs a new half turn.
     */
    protected void initFirstRotationMatrix() {
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.getRotationMatrix(this.mRotationMatrix);
        }
        this.mFirstRotationMatrix = new Matrix3f(this.mRotationMatrix);
        this.mValidRotation = false;
    }

    protected void readSensorData() {
        if (this.mSensorEventListener != null) {
            this.mSensorEventListener.getRotationMatrix(this.mRotationMatrix);
            this.mSensorEventListener.getQuaternion(this.mQuaternion);
        }
        // Angle tracking and the 360 stop run only when a subclass enables it; here it is off.
        if (isEnableStop360()) {
            calculateRotationAngles();
            verify180Degrees();
            verify360Degrees();
        }
    }

    /**
     * Gives two angles in degrees from 0 to 360, around the vertical axis (X) and horizontal axis
     * (Y), relative to the first matrix.
     */
    protected void calculateRotationAngles() {
        if (this.mFirstRotationMatrix == null) {
            CamLog.i("CameraApp", "calculateRotationAngles mFirstRotationMatrix is null. return.");
            return;
        }
        // Rotation relative to the first matrix; its third column gives the view direction.
        Matrix3f matRot = new Matrix3f(this.mFirstRotationMatrix.getArray());
        Matrix3f rotT = new Matrix3f(this.mRotationMatrix);
        rotT.transpose();
        matRot.multiply(rotT);
        matRot.transpose();
        float[] diffRotation = matRot.getArray();
        double v1 = Math.sqrt((double) (((diffRotation[2] * diffRotation[2]) + (diffRotation[5] * diffRotation[5])) + (diffRotation[8] * diffRotation[8])));
        double[] gRot = new double[]{((double) diffRotation[2]) / v1, ((double) diffRotation[5]) / v1, ((double) diffRotation[8]) / v1};
        v1 = Math.sqrt((gRot[0] * gRot[0]) + (gRot[2] * gRot[2]));
        // Adding 2π and taking the IEEE remainder keeps the angle in -π to π; atan2 of -π/2 stays
        // -π/2, -90 degrees, which the last step turns into 270.
        this.mAngleX = Math.IEEEremainder(Math.atan2(gRot[0] / v1, gRot[2] / v1) + 6.283185307179586d, 6.283185307179586d);
        v1 = Math.sqrt((gRot[1] * gRot[1]) + (gRot[2] * gRot[2]));
        this.mAngleY = Math.IEEEremainder(Math.atan2(gRot[1] / v1, gRot[2] / v1) + 6.283185307179586d, 6.283185307179586d);
        this.mAngleX = Math.toDegrees(this.mAngleX);
        this.mAngleY = Math.toDegrees(this.mAngleY);
        this.mAngleX = (this.mAngleX + 360.0d) % 360.0d;
        this.mAngleY = (this.mAngleY + 360.0d) % 360.0d;
    }

    /**
     * Stops only after verify180Degrees has seen a half turn, when the angle passes the limit from
     * the far side: with a limit of 330, direction 1 stops between 330 and 355 and direction 0
     * between 5 and 30.
     */
    protected void verify360Degrees() {
        this.mRotationDirection = getRotationDirection(this.mDisplayRotation);
        if (this.mValidRotation) {
            CamLog.d("CameraApp", "verify360Degrees mAngleX : " + this.mAngleX + ", mMaxAngleRotationX : " + this.mMaxAngleRotationX);
            switch (this.mRotationDirection) {
                case PANO_STOP_NORMAL /*0*/:
                    if (this.mAngleX < 360.0d - this.mMaxAngleRotationX && this.mAngleX > 5.0d) {
                        stopPanorama360();
                        return;
                    }
                    return;
                case PANO_STOP_WITH_ERROR /*1*/:
                    if (this.mAngleX > this.mMaxAngleRotationX && this.mAngleX < 355.0d) {
                        stopPanorama360();
                        return;
                    }
                    return;
                case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                    if (this.mAngleY > this.mMaxAngleRotationY && this.mAngleY < 355.0d) {
                        stopPanorama360();
                        return;
                    }
                    return;
                case 3:
                    if (this.mAngleY < 360.0d - this.mMaxAngleRotationY && this.mAngleY > 5.0d) {
                        stopPanorama360();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A reading between 100 and 180 degrees on the axis of the current direction marks a half
     * turn, which allows verify360Degrees to stop the capture.
     */
    protected void verify180Degrees() {
        switch (this.mRotationDirection) {
            case PANO_STOP_NORMAL /*0*/:
            case PANO_STOP_WITH_ERROR /*1*/:
                if (this.mAngleX < 180.0d && this.mAngleX > 100.0d) {
                    this.mValidRotation = true;
                    return;
                }
                return;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
            case 3:
                if (this.mAngleY < 180.0d && this.mAngleY > 100.0d) {
                    this.mValidRotation = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Display rotations other than 0, 90, 180 and 270 give direction 0.
     */
    protected int getRotationDirection(int displayRotation) {
        switch (displayRotation) {
            case PANO_STOP_NORMAL /*0*/:
                return setRotateDirection0(displayRotation);
            case 90:
                return setRotateDirection90(displayRotation);
            case 180:
                return setRotateDirection180(displayRotation);
            case 270:
                return setRotateDirection270(displayRotation);
            default:
                return 0;
        }
    }

    /**
     * At rotation 0, capture directions 1, 2, 3, 4 map to 0, 1, 3, 2; an undecided direction gives
     * -1, so no 360 case matches.
     */
    protected int setRotateDirection0(int displayRotation) {
        switch (this.mCaptureDirection) {
            case PANO_STOP_WITH_ERROR /*1*/:
                return 0;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                return PANO_STOP_WITH_ERROR;
            case 3:
                return 3;
            case 4:
                return INPUT_TYPE_RAW_QCT_NV21;
            default:
                return -1;
        }
    }

    /**
     * At rotation 90, capture directions 1, 2, 3, 4 map to 2, 3, 0, 1.
     */
    protected int setRotateDirection90(int displayRotation) {
        switch (this.mCaptureDirection) {
            case PANO_STOP_WITH_ERROR /*1*/:
                return INPUT_TYPE_RAW_QCT_NV21;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                return 3;
            case 3:
                return PANO_STOP_NORMAL;
            case 4:
                return PANO_STOP_WITH_ERROR;
            default:
                return -1;
        }
    }

    /**
     * At rotation 180, capture directions 1, 2, 3, 4 map to 1, 0, 2, 3.
     */
    protected int setRotateDirection180(int displayRotation) {
        switch (this.mCaptureDirection) {
            case PANO_STOP_WITH_ERROR /*1*/:
                return PANO_STOP_WITH_ERROR;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                return PANO_STOP_NORMAL;
            case 3:
                return INPUT_TYPE_RAW_QCT_NV21;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * At rotation 270, capture directions 1, 2, 3, 4 map to 3, 2, 1, 0.
     */
    protected int setRotateDirection270(int displayRotation) {
        switch (this.mCaptureDirection) {
            case PANO_STOP_WITH_ERROR /*1*/:
                return 3;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                return INPUT_TYPE_RAW_QCT_NV21;
            case 3:
                return PANO_STOP_WITH_ERROR;
            case 4:
                return PANO_STOP_NORMAL;
            default:
                return -1;
        }
    }

    protected void stopPanorama360() {
        // Runs on the UI thread because readSensorData calls this from the feed thread; it stops
        // with saving and as a 360 stop.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.d("CameraApp", "stopPanorama360() : stopPanorama on UI thread.");
                PanoramaEngine.this.stopPanorama(true, true, false);
            }
        });
    }

    protected int getPanoUIOrientationDegree() {
        return this.mSCInf.getOrientationDegree();
    }

    protected int convertDirectionLG(int curDirection) {
        switch (curDirection) {
            case PANO_STOP_WITH_ERROR /*1*/:
                return 21;
            case INPUT_TYPE_RAW_QCT_NV21 /*2*/:
                return 22;
            case 3:
                return 24;
            case 4:
                return 23;
            default:
                return 0;
        }
    }

    /**
     * Picks entry 4, 5 for camera id 2, or 6 for the third rear camera, converts it from frames at
     * 30 fps to milliseconds, so 1.5 gives 50 ms; a missing entry keeps the previous value.
     */
    protected long getFrameDelay(int camID) {
        String[] value = ModelProperties.get360PanoramaDistortionCorrection();
        int value_idx = 4;
        if (camID == 2) {
            value_idx = 5;
        } else if (camID == CameraConstants.REAR_CAMERA3) {
            value_idx = 6;
        }
        if (value != null && value.length > value_idx) {
            this.mFrameDelay = (long) ((Float.valueOf(value[value_idx]).floatValue() / 30.0f) * 1000.0f);
            CamLog.i("CameraApp", "frameDelay : " + this.mFrameDelay + ", value_idx : " + value_idx);
        }
        return this.mFrameDelay;
    }

    /**
     * Sets 360 mode to 0, turns off cylindrical strip warping and sets the minimum 360 angle to 0.
     */
    protected void setPanoramaMode360() {
        if (this.mPanorama != null) {
            this.mPanorama.setMakePanorama360(0);
            this.mPanorama.setEnableCylindricalStripWarping(false);
            this.mPanorama.setMinimumAnglePanorama360(0.0f);
        }
    }

    protected void createPreviewBuffer(int bufSize, int bufCount) {
        this.mPrevByteBuffer = new ByteBuffer[bufCount];
        for (int i = 0; i < bufCount; i++) {
            this.mPrevByteBuffer[i] = ByteBuffer.allocateDirect(bufSize);
        }
    }

    /**
     * Zero-copy mode builds shared buffers with a hash-code index and one backup buffer; other
     * modes build plain raw buffers read through getRawBuffer.
     */
    protected void createRawBuffer(int bufSize, int bufCount) {
        if (isZeroCopy()) {
            this.mBackupFrameByteBuffer = ByteBuffer.allocateDirect(bufSize);
            this.mFrameHashMap = new HashMap<>();
            this.mByteBufferArray = new ByteBuffer[bufCount];
            for (int i = 0; i < bufCount; i++) {
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufSize);
                int arrayHashcode = byteBuffer.array().hashCode();
                this.mByteBufferArray[i] = byteBuffer;
                this.mFrameHashMap.put(Integer.valueOf(arrayHashcode), Integer.valueOf(i));
                CamLog.d("CameraApp", "call byteBuffer " + i + ", hashCode " + arrayHashcode);
            }
            CamLog.d("CameraApp", "Create preview buf size : " + bufSize);
            return;
        }
        this.mRawByteBuffer = new ByteBuffer[bufCount];
        for (int i = 0; i < bufCount; i++) {
            this.mRawByteBuffer[i] = ByteBuffer.allocateDirect(bufSize);
        }
    }

    /**
     * Returns null outside zero-copy mode or when buffers are missing, and the backup array for an
     * id outside 0 to bufCount - 1.
     */
    protected byte[] getRawBufferById(int bufId, int bufCount) {
        if (isZeroCopy()) {
            if (this.mFrameHashMap == null) {
                CamLog.e("CameraApp", "getPreviewBuffer mPreviewHashMap is NULL");
                return null;
            } else if (this.mByteBufferArray == null) {
                CamLog.e("CameraApp", "getPreviewBuffer mByteBufferArray is NULL");
                return null;
            } else if (this.mBackupFrameByteBuffer == null) {
                CamLog.e("CameraApp", "getPreviewBuffer mBackupPreviewByteBuffer is NULL");
                return null;
            } else if (bufId < 0 || bufId >= bufCount) {
                CamLog.e("CameraApp", "getPreviewBuffer Check bufferId : " + bufId + " so mBackup buffer");
                return this.mBackupFrameByteBuffer.array();
            } else {
                byte[] previewBytes = this.mByteBufferArray[bufId].array();
                CamLog.d("CameraApp", "getPreviewBuffer mPanorama.dequeueBufferd : " + bufId + ", hasCode : " + previewBytes.hashCode());
                return previewBytes;
            }
        }
        return null;
    }

    protected byte[] getRawBuffer() {
        // Reads the slot at mCurBufferId, which stopFeedFrameThread resets to 0; it is not
        // bounds-checked here.
        if (this.mRawByteBuffer == null || this.mRawByteBuffer[this.mCurBufferId] == null) {
            return null;
        }
        return this.mRawByteBuffer[this.mCurBufferId].array();
    }

    /**
     * Clears each slot but keeps the array itself, so callers also drop their own reference.
     */
    protected void releaseByteBuffers(ByteBuffer[] bbArray) {
        if (bbArray != null) {
            for (int i = 0; i < bbArray.length; i++) {
                bbArray[i] = null;
            }
        }
    }

    protected void releaseFrameHashMap() {
        if (this.mFrameHashMap != null) {
            this.mFrameHashMap.clear();
            this.mFrameHashMap = null;
        }
    }

    protected void releaseBackupFrame() {
        if (this.mBackupFrameByteBuffer != null) {
            // clear only resets the buffer position and limit; dropping the reference is what
            // releases it.
            this.mBackupFrameByteBuffer.clear();
            this.mBackupFrameByteBuffer = null;
        }
    }

    protected void resetTimestamps() {
        this.mFirstSysTimestampOffset = -1;
        this.mFirstCamTimestampOffset = -1;
    }

    protected void setFisrtTimestamp(long system_ts, long camera_ts) {
        // Only the first pair is kept until resetTimestamps sets both back to -1.
        if (this.mFirstSysTimestampOffset == -1) {
            this.mFirstSysTimestampOffset = system_ts;
            this.mFirstCamTimestampOffset = camera_ts;
        }
    }

    protected long getTimeStamp(long timestamp) {
        // With system 1000 and camera 5000, camera 5033 maps to 1033; with both offsets at -1 the
        // input comes back unchanged.
        return this.mFirstSysTimestampOffset + (timestamp - this.mFirstCamTimestampOffset);
    }

    protected void initDebugFps() {
        this.mC_dur = 0;
        this.mC_cnt = 0;
        this.mF_dur = 0;
        this.mF_cnt = 0;
    }

    protected void debugInformation() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PanoramaEngine.this.mC_dur != 0 && PanoramaEngine.this.mF_dur != 0) {
                    // Rates are count times 1000 over duration in ms, for example 90 frames in
                    // 3000 ms give 30 fps; nothing is shown until both durations are non-zero.
                    ToastMgr.get(PanoramaEngine.this).showShortToast(String.format("Raw callback : %dfps\nFeed frame : %dfps", new Object[]{Integer.valueOf(Math.round((PanoramaEngine.this.mC_cnt * 1000) / PanoramaEngine.this.mC_dur)), Integer.valueOf(Math.round((PanoramaEngine.this.mF_cnt * 1000) / PanoramaEngine.this.mF_dur))}));
                }
            }
        });
    }

    protected void debugExifInformation(final int isoValue, final float nr_strength, final float unsharp_strength) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ToastMgr.get(PanoramaEngine.this).showShortToast(String.format("ISO : %d\nNR value : %.2f\nUnsharpen value : %.2f", new Object[]{Integer.valueOf(isoValue), Float.valueOf(nr_strength), Float.valueOf(unsharp_strength)}));
            }
        });
    }

    protected void debugSavingTime() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ToastMgr.get(PanoramaEngine.this).showShortToast(String.format("Saving Time : %dms\nTotal Saving Time : %dms", new Object[]{Long.valueOf(PanoramaEngine.this.mSavingTime), Long.valueOf(PanoramaEngine.this.mTotalSavingTime)}));
                // Reads a stats file next to the output name and logs it line by line; a missing
                // file is only logged.
                File savingStats = new File("sdcard/" + PanoramaEngine.this.mFileName + "_saving_stats.txt");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(savingStats));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        CamLog.d("CameraApp", line);
                    }
                } catch (FileNotFoundException e) {
                    CamLog.d("CameraApp", "saving stats not exist, check if library built with PANORAMA_ENABLE_TIMER and PANORAMA_ENABLE_TIMER_APP defined");
                    e.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e222) {
                            e222.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * This engine draws no GL or quick-function components and has no zoom wheel, so these
     * overrides do nothing or return null or false.
     */
    @Override
    public void createGLcomponent() {
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> list, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
    }

    @Override
    public void createUi() {
    }

    @Override
    public void destroyUi() {
    }

    @Override
    public WheelZoom getWheelZoom() {
        return null;
    }

    @Override
    public void loadExternalGLcomponent() {
    }

    @Override
    public void loadGLcomponent() {
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
    }

    @Override
    public boolean onQFLExpand(GLQFLItem.EXPAND expand, int qflTypeId, int msgId, String name) {
        return false;
    }

    @Override
    public void unbindGLcomponent() {
    }

    @Override
    public void unloadExternalGLcomponent() {
    }

    @Override
    public void unloadGLcomponent() {
    }
}
