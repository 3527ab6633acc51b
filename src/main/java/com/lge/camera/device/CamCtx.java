/*
 * Owns one camera device for the shot context: opening and closing it, starting and stopping
 * preview, pushing parameters, and turning metadata callbacks into indicator, tip and flash
 * updates. Device work is queued as numbered commands on this context's handler (10 open, 11
 * close, 12 start preview, 13 stop preview, 14 take picture), and the opener and closer runnables
 * also synchronize on DeviceLock. mCameraDevice is the shared state: CameraOpener or
 * retryOpenCamera sets it, CameraCloser nulls it, and most methods return early while it is null.
 * The device state in ST moves 1 (closed) → 2 (open, no preview) → 3 (preview running), and the
 * guards compare against these values. start(), stop(), unbind() and notifyingFinish() decide
 * which queued commands to keep, cancel or replace as the activity moves through its lifecycle.
 */
package com.lge.camera.device;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.Handler;
import android.util.Size;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.app.shotMode.ai.AIScene;
import com.lge.camera.app.shotMode.cmd.CmdSetParamBeforeTaking;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationResolutionUtilBase;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.CtxWrapper;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.Arrays;

/**
 * Besides its own commands, this context receives per-frame images and capture metadata:
 * configPreviewCallback registers it with DirectCbMgr for both, and each is forwarded to the shot
 * context.
 */
public class CamCtx extends CtxWrapper implements HandlerRunnable.OnRemoveHandler, CtxInf, ICameraCallback.CameraImageCallback, CameraOpsCtxBridge, ICameraCallback.CameraImageMetaCallback {
    public static final String NAME_CAM_CLOSER = "CameraCloser";
    public static final String NAME_CAM_OPENER = "CameraOpener";
    public static final String NAME_CAM_PREV_STARTER = "PrevStarter";
    public static final String NAME_CAM_PREV_STOPPER = "PrevStopper";
    /**
     * retryOpenCamera makes at most this many extra open attempts; with REPEAT_DELAY_TIME it
     * sleeps after every failed one, so 20 failures cost 20 × 200 = 4000 ms of sleep on top of the
     * open calls.
     */
    private static final int MAX_REPEAT_CNT = 20;
    private static final int REPEAT_DELAY_TIME = 200;
    /**
     * Routes preview images and metadata to this object once configPreviewCallback runs; its
     * callbacks are disabled in stop() and it is released in unbind().
     */
    protected final DirectCbMgr mDirectCbMgr = new DirectCbMgr();
    /**
     * The opener and closer are single instances re-queued through init() on every open or close,
     * so their mIsWorking and mCancelled flags are what stop() and conditionOpener() inspect.
     */
    protected CameraRunnable mCameraOpener = new CameraOpener(NAME_CAM_OPENER);
    protected CameraRunnable mCameraCloser = new CameraCloser(NAME_CAM_CLOSER);
    /**
     * Preview starter and stopper are rebuilt on each startPreview/stopPreview call, so removeCmd
     * always targets the most recently created instance; both stay null until their first call.
     */
    protected CameraRunnable mPrevStarter = null;
    protected CameraRunnable mPrevStopper = null;
    /**
     * Null whenever no device is open; CameraCloser sets it to null before releasing CameraHolder,
     * so a null check here is how other methods learn the device is gone.
     */
    protected CameraManager.CameraProxy mCameraDevice = null;
    protected int mCameraId = 0;
    /**
     * -1 means not yet computed; setDisplayOrientation caches the value here and
     * getDisplayOrientation fills it lazily from the saved degree.
     */
    protected int mDisplayOrientation = -1;
    /**
     * Captures only the first orientation ever computed; later rotations leave it unchanged.
     */
    protected int mInitialOrientation = -1;
    /**
     * One-shot hook: CameraCloser runs it after nulling mCameraDevice and before releasing the
     * holder, then clears it, so each registration fires at most once.
     */
    public Runnable mNotifyCameraCloserStarted = null;
    /**
     * Device errors share the drop-code switch of onDropTakePicture, so an error code equal to one
     * of its cases triggers the same snapshot and releaser handling; startPreview installs this
     * callback.
     */
    protected final ICameraCallback.CameraErrorCallback mErrorCallback = new ICameraCallback.CameraErrorCallback() {
        @Override
        public void onError(int error, CameraManager.CameraProxy camera) {
            CamCtx.this.onDropTakePicture(error);
        }
    };
    protected ICameraCallback.CameraOpticZoomDataCallback mOpticZoomCallback = null;
    /**
     * Written by the optic zoom callback just before queuing command 25;
     * mDetectCameraChangeRunnable reads these two fields when it runs, so a second callback
     * arriving first overwrites the pair and only the latest values are reported.
     */
    protected int mDetectedCameraIdByOpticZoom;
    protected boolean isOpticChangedBySwap = false;
    /**
     * Reports the detected camera change to the shot context and then re-registers or clears the
     * final-cut callback according to the current final-cut setting, since the device behind the
     * proxy has changed.
     */
    protected Runnable mDetectCameraChangeRunnable = new Runnable() {
        @Override
        public void run() {
            CamCtx.this.mSCInf.detectCameraChanged(CamCtx.this.mDetectedCameraIdByOpticZoom, CamCtx.this.isOpticChangedBySwap);
            CamCtx.this.setFinalCutMetaDataCallback(CamCtx.this.mSCInf.isFinalCutEnable());
        }
    };
    /**
     * mLastHDR is the last level that changed the indicator; mCurrentHDR is the running counter of
     * backlight reports.
     */
    private int mLastHDR = 0;
    protected int mCurrentHDR = 0;
    protected ICameraCallback.CameraBacklightDetectionCallback mHDRMetaDataCallback = new ICameraCallback.CameraBacklightDetectionCallback() {
        @Override
        public void onDetected(boolean backlighted) {
            // The counter saturates in [0, 3]; the indicator only changes at either end.
            CamCtx.this.mCurrentHDR = CamCtx.this.mCurrentHDR + (backlighted ? 1 : -1);
            // Trace from 0: three backlit reports give 1, 2, 3, and at 3 with mLastHDR 0 the
            // indicator switches on; one non-backlit report then gives 2 and nothing changes until
            // two more bring it to 0.
            if (CamCtx.this.mCurrentHDR >= 3) {
                CamCtx.this.mCurrentHDR = 3;
            } else if (CamCtx.this.mCurrentHDR < 0) {
                CamCtx.this.mCurrentHDR = 0;
            }
            // When the low-light counter has saturated, the HDR counter is pinned to 0 so both
            // indicators never rise together; mFlashMetaDataCb does the mirror image for
            // mCurFlash.
            if (CamCtx.this.mCurFlash == 3) {
                CamCtx.this.mCurrentHDR = 0;
            } else if ((CamCtx.this.mCurrentHDR == 0 || CamCtx.this.mCurrentHDR == 3) && CamCtx.this.mLastHDR != CamCtx.this.mCurrentHDR) {
                CamLog.i("CameraApp", "change HDR indicator to " + CamCtx.this.mCurrentHDR);
                CamCtx.this.mLastHDR = CamCtx.this.mCurrentHDR;
                // Only the second slot carries the HDR level here; the flash callback fills the
                // first slot, and -1 is passed in the slots this callback does not own.
                SSC.get(CamCtx.this).setLongshotAvailable(-1, CamCtx.this.mLastHDR, -1);
                // With the flash setting forced on, the HDR indicator is left alone, though the
                // counters and long-shot state are still updated.
                if (!"on".equals(CamCtx.this.mSCInf.getSettingValue("flash-mode"))) {
                    boolean showing = CamCtx.this.mLastHDR == 3;
                    // Clearing the final-cut counters when the HDR indicator appears means a
                    // final-cut indicator has to be rebuilt from fresh matching reports.
                    if (showing) {
                        CamCtx.this.resetFinalCutIndicator();
                    }
                    // Indicator type 2 receives subtype 0 when the level reached 3 and 8 when it
                    // fell back to 0.
                    CamCtx.this.updateIndicatorFromMetadataCallback(2, showing ? 0 : 8, true);
                }
            }
        }
    };
    private int mLastBackLight = 0;
    private int mCurrentBackLight = 0;
    /**
     * Uses the same saturating 0..3 counter as mHDRMetaDataCallback but feeds the AI tips engine
     * instead of an indicator; setHDRMetaDataCallback installs it only when HDR is not set to "2"
     * and the AI tips engine asks for backlight checking.
     */
    private ICameraCallback.CameraBacklightDetectionCallback mBackLightCheckerCallback = new ICameraCallback.CameraBacklightDetectionCallback() {
        @Override
        public void onDetected(boolean backlighted) {
            boolean showing = true;
            CamCtx.this.mCurrentBackLight = CamCtx.this.mCurrentBackLight + (backlighted ? 1 : -1);
            if (CamCtx.this.mCurrentBackLight >= 3) {
                CamCtx.this.mCurrentBackLight = 3;
            } else if (CamCtx.this.mCurrentBackLight < 0) {
                CamCtx.this.mCurrentBackLight = 0;
            }
            if (CamCtx.this.mCurFlash == 3) {
                CamCtx.this.mCurrentBackLight = 0;
            } else if ((CamCtx.this.mCurrentBackLight == 0 || CamCtx.this.mCurrentBackLight == 3) && CamCtx.this.mLastBackLight != CamCtx.this.mCurrentBackLight) {
                CamLog.d("CameraApp", "mCurrentBackLight is " + CamCtx.this.mCurrentBackLight);
                CamCtx.this.mLastBackLight = CamCtx.this.mCurrentBackLight;
                if (!"on".equals(CamCtx.this.mSCInf.getSettingValue("flash-mode"))) {
                    EngineBaseImpl mEngine = CamCtx.this.mSCInf.getEngine("AI_TIPS");
                    if (mEngine instanceof AITipsManager) {
                        // The tip is shown only at level 3; reaching 0 sends false.
                        if (CamCtx.this.mCurrentBackLight != 3) {
                            showing = false;
                        }
                        ((AITipsManager) mEngine).updateAITipForHDR(showing);
                    }
                }
            }
        }
    };
    protected int mLastFlash = 0;
    protected int mCurFlash = 0;
    /**
     * Low-light counter for the auto-flash indicator, clamped to 0..3 with min/max in the same way
     * the backlight counters are; installed by setFlashMetaDataCallback only for flash mode
     * "auto".
     */
    protected ICameraCallback.CameraLowlightDetectionCallback mFlashMetaDataCb = new ICameraCallback.CameraLowlightDetectionCallback() {
        @Override
        public void onDetected(boolean lowlighted) {
            CamCtx.this.mCurFlash = CamCtx.this.mCurFlash + (lowlighted ? 1 : -1);
            CamCtx.this.mCurFlash = Math.min(CamCtx.this.mCurFlash, 3);
            CamCtx.this.mCurFlash = Math.max(CamCtx.this.mCurFlash, 0);
            // Saturated HDR pins the flash counter to 0, the mirror of the check in
            // mHDRMetaDataCallback.
            if (CamCtx.this.mCurrentHDR == 3) {
                CamCtx.this.mCurFlash = 0;
            } else if (CamCtx.this.checkFlashIndicatorChangeCondition()) {
                CamLog.i("CameraApp", "change Flash indicator to " + CamCtx.this.mCurFlash);
                CamCtx.this.mLastFlash = CamCtx.this.mCurFlash;
                SSC.get(CamCtx.this).setLongshotAvailable(CamCtx.this.mLastFlash, -1, -1);
                // Indicator type 3 gets subtype 0 at level 3 and 8 at level 0.
                CamCtx.this.updateIndicatorFromMetadataCallback(3, CamCtx.this.mLastFlash == 3 ? 0 : 8, true);
            }
        }
    };
    protected boolean mPrevVisibleFinalCutIndicator = false;
    protected boolean mIsPrevFinalCutDetected = false;
    private int mFinalCutCount = 0;
    /**
     * mIsPrevFinalCutDetected mirrors the latest visible flag on every report and is what
     * isFinalCutDetected returns; the indicator itself follows the finalcut flag through a repeat
     * counter.
     */
    protected final ICameraCallback.CameraFinalCutDetectionCallback mFinalCutMetaDataCb = new ICameraCallback.CameraFinalCutDetectionCallback() {
        @Override
        public void onDetected(boolean visible, boolean finalcut) {
            CamCtx.this.mIsPrevFinalCutDetected = visible;
            // The indicator is only updated after the same state was reported three times in a row.
            CamCtx.this.mFinalCutCount = CamCtx.this.mPrevVisibleFinalCutIndicator == finalcut ? CamCtx.this.mFinalCutCount + 1 : 0;
            CamCtx.this.mPrevVisibleFinalCutIndicator = finalcut;
            if (CamCtx.this.mFinalCutCount == 3) {
                CamLog.d("CameraApp", "[FinalCut] indicator update metadata " + finalcut);
                // Indicator type 14 gets subtype 0 when final cut is reported and 4 when it is
                // not.
                if (finalcut) {
                    CamCtx.this.updateIndicatorFromMetadataCallback(14, 0, true);
                } else {
                    CamCtx.this.updateIndicatorFromMetadataCallback(14, 4, true);
                }
            }
        }
    };
    /**
     * Of the manual metadata values, only minValue is used; it is handed to the shot context as
     * the manual-focus value.
     */
    public ICameraCallback.ManualMetaDataCallback mManualFocusMetaDataCallback = new ICameraCallback.ManualMetaDataCallback() {
        @Override
        public void onManualDataCallback(float exposureTime, int isoValue, float meteringType, int manualValue, float minValue) {
            CamCtx.this.mSCInf.setManualDataMFValue(minValue);
        }
    };
    public final ShotCtxInf mSCInf;

    /**
     * The shot context is fixed for the object's lifetime and is the route to settings, UI,
     * engines and the activity.
     */
    public CamCtx(ShotCtxInf sc) {
        this.mSCInf = sc;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mSCInf;
    }

    /**
     * The first open is queued as soon as the base context is initialized, before start() runs.
     */
    @Override
    public void init(String threadName) {
        super.init(threadName);
        startCameraOpenner();
    }

    /**
     * Counts valid rear and front cameras together and rejects -1 or any id at or above that
     * total; with 2 rear and 1 front, ids 0, 1 and 2 pass and id 3 or 4 fails.
     */
    private boolean isValidCameraId() {
        boolean valid = true;
        int cameraCount = CameraIdProperties.getValidCameraCount(true) + CameraIdProperties.getValidCameraCount(false);
        int cameraId = this.mCameraId;
        if (cameraId == -1 || cameraId >= cameraCount) {
            valid = false;
        }
        return valid;
    }

    /**
     * Starting after a quick stop drops a still-queued close, so the device can stay open instead
     * of closing and reopening.
     */
    @Override
    public void start() {
        super.start();
        if (hasCmd(11, null)) {
            removeCmd(11, this.mCameraCloser);
        }
        // The camera id is saved only when it is valid and the shot context asks for it, to both
        // the general key and the rear or front key.
        if (isValidCameraId() && this.mSCInf.needSaveCameraIdOnStart()) {
            SharedPreferenceUtil.setCameraId(this.mSCInf.getActCtx(), this.mCameraId);
            if (isRearCamera()) {
                SharedPreferenceUtil.saveRearCameraId(this.mSCInf.getActCtx(), this.mCameraId);
            } else {
                SharedPreferenceUtil.saveFrontCameraId(this.mSCInf.getActCtx(), this.mCameraId);
            }
        }
        conditionOpener();
    }

    /**
     * Metadata callbacks and direct callbacks are disabled first, then one of three cases is
     * chosen for the device and queued commands.
     */
    @Override
    public void stop() {
        boolean isCloseNow = false;
        super.stop();
        setHDRMetaDataCallback(null);
        setFlashMetaDataCallback(null);
        setFinalCutMetaDataCallback(false);
        mDirectCbMgr.setDisableCallback(-1);
        mDirectCbMgr.setDisableMetaCallback(-1);
        // Case 1: a device is open and no close is running or queued, so it is closed right here.
        if (this.mCameraDevice != null && !this.mCameraCloser.isWorking() && !hasCmd(11, null)) {
            isCloseNow = true;
        } else if (this.mCameraDevice != null || !this.mCameraOpener.isWorking()) {
            removeCmd(10, this.mCameraOpener);
            removeCmd(12, this.mPrevStarter);
        } else {
            this.mCameraOpener.cancel();
            isCloseNow = true;
        }
        // Any queued close is removed before queuing a fresh one, so only one close command is
        // pending; the open and preview start queued earlier are dropped so the device is not
        // reopened after this stop.
        if (isCloseNow) {
            CamLog.i("CameraApp", "closeCamera in stop");
            removeCmd(11, this.mCameraCloser);
            closeCamera();
            removeCmd(10, this.mCameraOpener);
            removeCmd(12, this.mPrevStarter);
        }
    }

    /**
     * Pending open and preview-start commands are dropped before the callback manager is released,
     * so neither can run against a released manager.
     */
    @Override
    public void unbind(boolean skipRelease) {
        super.unbind(skipRelease);
        removeCmd(10, this.mCameraOpener);
        removeCmd(12, this.mPrevStarter);
        this.mDirectCbMgr.release();
    }

    /**
     * Waits for the picture callback lock first, so a capture in flight completes before the
     * opener is cancelled and the device closed.
     */
    @Override
    public void notifyingFinish() {
        SSC.get(this).waitPictureCallbackLock();
        this.mCameraOpener.cancel();
        // The device stays open while recording, in video state 1024, or when the activity reports
        // a duplicated launch.
        if (!ST.get().isRecState() && ST.get().getVidSt() != 1024 && !this.mSCInf.getAct().checkDuplicatedCameraLaunch()) {
            closeCamera();
        }
    }

    /**
     * Queues a new open unless one of the skip conditions holds or a device is already open or
     * opening.
     */
    public void conditionOpener() {
        boolean run = true;
        // The skip flag is consumed here, so it suppresses only this one open.
        if (this.mSCInf.getAct().isSkipOpenCamera()) {
            this.mSCInf.getAct().setSkipOpenCamera(false);
            run = false;
        } else if (this.mSCInf.isVoiceAssistantSpecified() && !AppControlUtil.isStartFromOnCreate()) {
            run = false;
        } else if (this.mSCInf.getAct().checkLaunchGoogleLensWithPermission()) {
            run = false;
        } else if (this.mCameraDevice != null || this.mCameraOpener.isWorking() || hasCmd(10, null)) {
            // A device that is being closed gets its closer cancelled and is reopened; any other
            // open or opening device leaves run false.
            if (this.mCameraDevice != null && this.mCameraCloser.isWorking()) {
                this.mCameraCloser.cancel();
            } else {
                run = false;
            }
        }
        if (run) {
            CamLog.i("CameraApp", "openCamera in start");
            // Removing the queued open before sending a new one keeps a single command 10 pending.
            removeCmd(10, this.mCameraOpener);
            startCameraOpenner();
        }
    }

    /**
     * Settings for the new side are set up before the old device closes; the close (11) and then
     * the open (10) are queued in that order, and the opener uses the new mCameraId.
     */
    public void openNewCamera(int cameraId) {
        CamLog.i("CameraApp", "##CamCtx-openNewCamera, mCameraId : " + this.mCameraId + ", new Id : " + cameraId);
        this.mCameraId = cameraId;
        this.mSCInf.setupSetting(isRearCamera());
        closeCamera();
        startCameraOpenner();
    }

    /**
     * Chooses between a full device reopen and an optic switch on the same device, as decided by
     * the zoom manager for the target id.
     */
    public void changeCamera(int cameraId) {
        if (this.mSCInf.getZoomMgr().isNeedReopenCameraForAngleChange(cameraId)) {
            // Full reopen order: mark camera changing, reset zoom, hide focus UI, stop the device,
            // swap menus around the id change, reset tracking AF, then reopen and start; panorama
            // mode keeps its setting menus across the swap.
            StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.set();
            this.mSCInf.getZoomMgr().resetZoomRatio();
            if (this.mSCInf.getFocusMgr() != null) {
                this.mSCInf.getFocusMgr().hideFocusOnShowOtherUI(true);
                this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
            }
            this.mSCInf.stopCamDevice(true);
            if (!this.mSCInf.getCurShotMode().contains("mode_panorama")) {
                this.mSCInf.restoreSettingMenus();
            }
            this.mSCInf.getCamCtx().setCameraId(cameraId);
            this.mSCInf.updateSupportedMode();
            if (!this.mSCInf.getCurShotMode().contains("mode_panorama")) {
                this.mSCInf.initializeSettingMenus();
            }
            // Focus state 14 is reset to 0 with the tracking AF hidden, so the new camera starts
            // from the reset focus state.
            if (this.mSCInf.getFocusMgr() != null && this.mSCInf.getFocusMgr().getFocusState() == 14) {
                this.mSCInf.getFocusMgr().hideTrackingAF();
                this.mSCInf.getFocusMgr().setFocusState(0);
            }
            this.mSCInf.getZoomMgr().resetLocalParamForZoom();
            openNewCamera(cameraId);
            this.mSCInf.startCamDevice();
            // The new id is persisted under the general key and under the rear or front key chosen
            // from the new id itself.
            SharedPreferenceUtil.setCameraId(this.mSCInf.getActCtx(), cameraId);
            if (CameraIdProperties.isRearCamera(cameraId)) {
                SharedPreferenceUtil.saveRearCameraId(this.mSCInf.getActCtx(), cameraId);
            } else {
                SharedPreferenceUtil.saveFrontCameraId(this.mSCInf.getActCtx(), cameraId);
            }
        } else {
            // The same device stays open; only the zoom ratio changes to select the target camera.
            doOpticZoom(null, cameraId);
        }
    }

    /**
     * Guarded by OPTIC_CAMERA_CHANGING: the first call sets the flag and applies the target
     * camera's initial zoom ratio, and further calls are ignored while the flag stays set; this
     * method does not clear it.
     */
    public void doOpticZoom(CameraParameters param, int newCameraId) {
        if (!StateDirector.FUNC.OPTIC_CAMERA_CHANGING.isSet()) {
            CamLog.d("CameraApp", "doOpticZoom");
            StateDirector.FUNC.OPTIC_CAMERA_CHANGING.set();
            this.mSCInf.getZoomMgr().setZoomRatio(this.mSCInf.getZoomMgr().getInitZoomRatio(newCameraId));
            this.mSCInf.getZoomMgr().updateZoomParam(param);
        }
    }

    /**
     * Rear cameras re-apply the rear crop zoom ratio on every call; front cameras change only when
     * crop angle is supported and the requested degree differs from the saved button id.
     */
    public void changeCropAngle(int degree) {
        if (isRearCamera()) {
            CamLog.i("CameraApp", "rear cropZoom " + degree + " zoomRatio " + this.mSCInf.getZoomMgr().getCropZoomRatio(true));
            this.mSCInf.getZoomMgr().setZoomRatio(this.mSCInf.getZoomMgr().getCropZoomRatio(true));
            this.mSCInf.getZoomMgr().updateZoomParam(null);
        } else if (this.mSCInf.getZoomMgr().isSupportedCropAngle(false) && SharedPreferenceUtil.getCropAngleButtonId(this.mSCInf.getActCtx()) != degree) {
            // The new button id is saved before the front crop ratio is read.
            SharedPreferenceUtil.saveCropAngleButtonId(this.mSCInf.getActCtx(), degree);
            int zoomRatio = this.mSCInf.getZoomMgr().getCropZoomRatio(false);
            CamLog.i("CameraApp", " front cropZoom " + degree + " zoomRatio " + zoomRatio);
            this.mSCInf.getZoomMgr().setZoomRatio(zoomRatio);
            this.mSCInf.getZoomMgr().updateZoomParam(null);
        }
    }

    /**
     * The same opener instance is re-initialized and queued as command 10.
     */
    public void startCameraOpenner() {
        CamLog.d("CameraApp", "##CamCtx CMD_CAM_OPENNER : 10");
        sendCmd(10, this.mCameraOpener.init());
    }

    /**
     * The GL preview surface texture is force-unlocked before the close is queued.
     */
    public void closeCamera() {
        CamLog.d("CameraApp", "##CamCtx CMD_CAM_CLOSER : 11");
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().unLockSurfaceTextureForcely();
        }
        sendCmd(11, this.mCameraCloser.init());
    }

    public void setNotifyCameraCloserStarted(Runnable runnable) {
        this.mNotifyCameraCloserStarted = runnable;
    }

    /**
     * The logical id is mapped to a device id (a combined optic id when optic zoom is supported),
     * and the call blocks until any previous release finishes; null while the activity is
     * finishing, which callers treat as an open failure.
     */
    private CameraManager.CameraProxy openCamera(Activity activity, int cameraId, Handler handler, ICameraCallback.CameraOpenErrorCallback cb) {
        int deviceCameraId = convertCameraId(cameraId);
        CamLog.d("CameraApp", "cameraId : " + cameraId + " deviceCameraId : " + deviceCameraId);
        CameraHolder.instance().waitUntilRelease();
        if (this.mSCInf.getAct().isFinishing()) {
            return null;
        }
        return CameraHolder.instance().open(handler, deviceCameraId, cameraId, cb, false, this.mSCInf.getActCtx());
    }

    /**
     * If the device state is above 2 (preview running) and ST accepts CAPTURE_PROG and SWAPCAM, a
     * stop is queued first so command 13 is sent before command 12.
     */
    public void startPreview(final boolean initializeParameters, final boolean isRecording, final ICameraCallback.CameraPreviewDataCallback cb) {
        if (ST.get().getDevSt() > 2) {
            if (ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.SWAPCAM)) {
                stopPreview();
            }
        }
        // Each call builds a new runnable; its checks are done when it runs, not when it is
        // queued.
        this.mPrevStarter = new CameraRunnable("PrevStarter") {
            @Override
            public void run() {
                if (CamCtx.this.mCameraDevice == null) {
                    CamLog.d("CameraApp", "##startPreview-mCameraDevice is null, return.");
                } else if (CamCtx.this.mSCInf.getAct().isFinishing()) {
                    CamLog.i("CameraApp", "#startPreview activity is finishing, return.");
                } else {
                    CamLog.i("CameraApp", "##startPreview-s");
                    // The error handler is reattached on each preview start.
                    CamCtx.this.mCameraDevice.setErrorCallback(CamCtx.this.mHandler, CamCtx.this.mErrorCallback);
                    SSC.get(CamCtx.this).removeBurstState(1);
                    CameraParameters param = CamCtx.this.mCameraDevice.getParameters();
                    boolean isPrepared = false;
                    // Metadata callbacks are cleared while parameters are rebuilt.
                    CamCtx.this.setHDRMetaDataCallback(null);
                    CamCtx.this.setFinalCutMetaDataCallback(false);
                    // The one-shot preview callback is delivered on the shot context's handler.
                    CamCtx.this.mCameraDevice.setOneShotPreviewDataCallback(CamCtx.this.mSCInf.getShotCtxHandler(), cb);
                    if (initializeParameters) {
                        CamCtx.this.setInitialParameters(param);
                    }
                    // The display orientation is pushed to the device even when it has not
                    // changed.
                    CamCtx.this.setDisplayOrientation(false);
                    if (CamCtx.this.mSCInf.getGLCtx() != null) {
                        // preparePreview already applies the parameters, so they are not set again below.
                        if (!isRecording && CamCtx.this.mSCInf.getGLCtx().getPreviewSurfaceTexture(false) == null) {
                            param.set("app-preview-surface-type", 0);
                            CamCtx.this.mCameraDevice.preparePreview(param);
                            isPrepared = true;
                        }
                        // preview-size has the form "WxH"; for "1920x1080" the surface texture
                        // buffer is set to 1920 by 1080 so it matches the stream.
                        String previewSize = param.get("preview-size");
                        int[] previewSizeArray = Utils.sizeStringToArray(previewSize);
                        CamLog.d("CameraApp", "##startPreview-previewSize : " + previewSize);
                        SurfaceTexture previewST = CamCtx.this.mSCInf.getGLCtx().getPreviewSurfaceTexture(true);
                        // Without a surface texture the runnable returns before starting preview,
                        // so the device state stays below 3.
                        if (previewST == null) {
                            CamLog.e("CameraApp", "##startPreview-there is no SurfaceTexture, error return.");
                            return;
                        }
                        previewST.setDefaultBufferSize(previewSizeArray[0], previewSizeArray[1]);
                        CamCtx.this.mCameraDevice.setPreviewTexture(previewST);
                    }
                    // When preparePreview was not called, the parameters, including any set by
                    // setInitialParameters, are applied here.
                    if (!isPrepared) {
                        CamCtx.this.mCameraDevice.setParameters(param);
                    }
                    // Cancellation is checked only after parameters are applied, so a cancelled
                    // starter has still pushed them.
                    if (this.mCancelled) {
                        CamLog.i("CameraApp", "##startPreview-cancelled, return.");
                        return;
                    }
                    // The recording path hands the device a record surface sized from video-size.
                    if (isRecording) {
                        String videoSizeStr = param.get("video-size");
                        CamCtx.this.mCameraDevice.startRecordingPreview(CamCtx.this.mSCInf.getRecordSurface(videoSizeStr));
                    } else {
                        CamCtx.this.mCameraDevice.startPreview();
                    }
                    // State 3 is the "preview running" value that stopPreview and CameraCloser
                    // test with > 2.
                    ST.get().setDevSt(3);
                    CamCtx.this.mSCInf.onStartPreviewDone();
                    CamLog.i("CameraApp", "##startPreview-e");
                }
            }
        };
        sendCmd(12, this.mPrevStarter.init());
    }

    /**
     * Metadata callbacks are cleared and the surface texture unlocked right away on the calling
     * thread; the device call itself is queued as command 13.
     */
    public void stopPreview() {
        setHDRMetaDataCallback(null);
        setFlashMetaDataCallback(null);
        setFinalCutMetaDataCallback(false);
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().unLockSurfaceTextureForcely();
        }
        this.mPrevStopper = new CameraRunnable("PrevStopper") {
            @Override
            public void run() {
                // Returns when the device state is 2 or lower, since no preview is running.
                if (ST.get().getDevSt() <= 2) {
                    CamLog.i("CameraApp", "##stopPreview-CamDevState : " + String.format("0x%04X", new Object[]{Integer.valueOf(ST.get().getDevSt())}) + ", return.");
                } else if (CamCtx.this.mCameraDevice == null) {
                    CamLog.d("CameraApp", "##stopPreview-mCameraDevice is null, return.");
                } else if (this.mCancelled) {
                    CamLog.i("CameraApp", "##stopPreview-cancelled, return.");
                } else {
                    CamLog.i("CameraApp", "##stopPreview-s");
                    // The state drops to 2 before the device call, so code checking the state sees
                    // the preview as stopped from this point.
                    ST.get().setDevSt(2);
                    CamCtx.this.mCameraDevice.stopPreview();
                    CamCtx.this.mCameraDevice.setOneShotPreviewDataCallback(null, null);
                    // Shot-context cleanup for the stop runs separately as that context's command
                    // 162.
                    CamCtx.this.mSCInf.sendCmd(162, new Runnable() {
                        @Override
                        public void run() {
                            CamCtx.this.mSCInf.handleStopPreview();
                        }
                    });
                    if (CamCtx.this.mSCInf.getGLCtx() != null) {
                        CamCtx.this.mSCInf.getGLCtx().onStopPreviewDone();
                    }
                    CamLog.i("CameraApp", "##stopPreview-e");
                }
            }
        };
        sendCmd(13, this.mPrevStopper.init());
        // A pending release of the persistent surface is sent again after the stop is queued;
        // removeDeviceCmd keeps the stop command in that case.
        if (hasCmd(164, null)) {
            CamLog.i("CameraApp", "##CamCtx-send CMD_RELEASE_PERSISTENT_SURFACE again");
            sendCmd(164, new Runnable() {
                @Override
                public void run() {
                    VideoRecorder.releasePersistentSurface();
                }
            });
        }
    }

    /**
     * Drops every queued device command except a stop preview paired with a pending persistent
     * surface release, then unlocks the surface texture.
     */
    public void removeDeviceCmd() {
        printDeviceCmd();
        removeCmd(10, this.mCameraOpener);
        removeCmd(11, this.mCameraCloser);
        removeCmd(12, this.mPrevStarter);
        if (!hasCmd(164, null)) {
            CamLog.i("CameraApp", "##CamCtx-remove stoppreview cmd");
            removeCmd(13, this.mPrevStopper);
        }
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().unLockSurfaceTextureForcely();
        }
    }

    public void printDeviceCmd() {
        CamLog.i("CameraApp", "##CamCtx-printDeviceCmd-hasCmd, mCameraOpenner : " + hasCmd(10, null) + ", mCameraCloser : " + hasCmd(11, null) + ", mPrevStarter : " + hasCmd(12, null) + ", mPrevStopper : " + hasCmd(13, null));
    }

    /**
     * The cancel flag is evaluated as passed in; the loop does not re-read the opener's field. It
     * stops at the first non-null device or after MAX_REPEAT_CNT attempts.
     */
    private void retryOpenCamera(boolean cancelled) {
        for (int i = 0; i < MAX_REPEAT_CNT && !cancelled; i++) {
            CamLog.v("CameraApp", "CameraDevice is null, retry count:" + (i + 1));
            this.mCameraDevice = openCamera(this.mSCInf.getAct(), this.mCameraId, this.mHandler, this.mSCInf.getAct().getCameraOpenErrorCallback());
            if (this.mCameraDevice != null) {
                break;
            }
            try {
                Thread.sleep(REPEAT_DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronous stop used by CameraCloser while it holds DeviceLock; unlike the queued stopper
     * it does not clear the one-shot callback or post handleStopPreview.
     */
    public void stopPreviewWrapper(boolean updatePicTime) {
        CamLog.i("CameraApp", "##stopPreview-s");
        ST.get().setDevSt(2);
        this.mCameraDevice.stopPreview();
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.getGLCtx().onStopPreviewDone();
        }
        CamLog.i("CameraApp", "##stopPreview-e");
    }

    /**
     * Returns unless ST accepts FINISH and the shot context still has a camera context. The opener
     * passes true to skip rebuilding the picture size list, while setInitialParameters passes
     * false so the list is rebuilt before parameters are set.
     */
    public void updateCapabilities(boolean useWorkingCamera) {
        if (!ST.get().isValid(StateDirector.VAL.FINISH) || this.mSCInf.getCamCtx() == null) {
            CamLog.i("CameraApp", "return cause activity is finish or unbinded");
            return;
        }
        if (!useWorkingCamera) {
            updatePictureSizeList();
        }
        CamLog.d("CameraApp", "");
        ImgMgr.get(this.mSCInf).setPreProcessSupported(CameraDeviceUtils.isSnapshotPictureFlipSupported(), CameraDeviceUtils.isVideoFlipSupported());
        this.mSCInf.updateSupportedMode();
    }

    /**
     * Refreshes the proxy's cached parameters before returning them; null with no device.
     */
    public CameraParameters updateDeviceParameter() {
        if (this.mCameraDevice == null) {
            return null;
        }
        this.mCameraDevice.refreshParameters();
        return this.mCameraDevice.getParameters();
    }

    public void setParameters(CameraParameters param) {
        if (this.mCameraDevice != null && param != null) {
            this.mCameraDevice.setParameters(param);
        }
    }

    /**
     * The updater overlays all its tracked values onto param before the single push to the device.
     */
    public void setParameters(ParamUpdater updater, CameraParameters param) {
        if (this.mCameraDevice == null || param == null) {
            CamLog.d("CameraApp", "setParameters return, mCameraDevice is null");
            return;
        }
        updater.updateAllParameters(param);
        this.mCameraDevice.setParameters(param);
    }

    /**
     * For the front camera, flash-mode "on" becomes "torch"; rear cameras and other keys pass
     * through, so ("flash-mode", "on") gives "torch" on front and "on" on rear.
     */
    public void setParamUpdater(CameraParameters param, String key, String value) {
        if (param != null) {
            if (!(isRearCamera() || !"flash-mode".equals(key) || !"on".equals(value))) {
                value = "torch";
            }
            this.mSCInf.getParamUpdater().setParameters(param, key, value);
        }
    }

    /**
     * needUpdate true runs the sync variant and leaves result null, which skips the result
     * handling below; false runs the full variant and reads back its result.
     */
    public void setParameterByLGSF(CameraParameters param, String cmd, SaveInfo saveInfo, boolean needUpdate) {
        CamLog.d("CameraApp", "setParameterByLGSF - start");
        if (this.mCameraDevice == null) {
            return;
        }
        CameraParameters result = null;
        if (needUpdate) {
            this.mCameraDevice.setNightandHDRorAutoSync(param, cmd, needUpdate);
        } else {
            // Marks the front burst white balance with the noSet value before the call;
            // revertParameterOnStopBurstShotTaking restores it.
            setBurstWBForAPI2(true, cmd, param);
            // When the AI scene matches the "Low light" position, flash is turned off for this
            // capture.
            if (AIScene.getPos("Low light").equals(param.get("app-ai_scene"))) {
                param.set("flash-mode", "off");
            }
            result = this.mCameraDevice.setNightandHDRorAuto(param, cmd, needUpdate);
        }
        if (result != null && !needUpdate && !"mode_burst".equals(cmd)) {
            // Scene flags are OR-ed into a mask: HDR 1, night 16, superzoom 256; HDR plus night
            // gives 17, which goes to LdbUtil and to saveInfo.
            int state = 0;
            if ("1".equals(result.get("hdr-mode"))) {
                SSC.get(this).setHDREnabled(true);
                state |= 1;
            } else {
                SSC.get(this).setHDREnabled(false);
            }
            if ("night".equals(result.getSceneMode())) {
                state |= 16;
            }
            if ("on".equals(result.get("superzoom"))) {
                state |= 256;
            }
            LdbUtil.setSceneMode(state);
            if (saveInfo != null) {
                saveInfo.setNeedProgressDuringCapture(state);
            }
            // In photo auto mode the multi-frame guide appears when the result asks for it, or
            // when a raw sensor size is selected and the flash did not fire.
            if (ModeUtil.isPhotoAutoMode(this.mSCInf.getCurShotMode()) && ("on".equals(result.get("app-multiframe-message")) || (PropMgr.get(this).isRawSensorPictureSizeSelected(getCameraId()) && "off".equals(result.get("app-flash-fire"))))) {
                this.mSCInf.showMultiFrameGuide(true);
            }
            // app-taking-time is parsed as an integer; when it is absent the estimate is reset to
            // 0.
            String estimateTakingTime = result.get("app-taking-time");
            if (estimateTakingTime != null) {
                SSC.get(this).setEstimateTakingTime(Integer.parseInt(estimateTakingTime));
            } else {
                SSC.get(this).setEstimateTakingTime(0);
            }
        }
        // The LGSF state is set to 1 on every call that reaches this point, whether or not a
        // result came back.
        SSC.get(this).setLGSFParamState(1);
        CamLog.d("CameraApp", "setParameterByLGSF - end");
    }

    /**
     * Backup values are refreshed first; the LGSF state returns to 0 only when the device reports
     * a successful restore.
     */
    public void revertParameterByLGSF(CameraParameters updatedParam) {
        CamLog.d("CameraApp", "revertParameterByLGSF");
        if (this.mCameraDevice == null) {
            return;
        }
        updateBackupParameters();
        if (this.mCameraDevice.restoreParameters(updatedParam)) {
            SSC.get(this).setLGSFParamState(0);
        }
    }

    /**
     * Only acts with an open device while ST accepts FINISH; the zoom ratio is backed up when zoom
     * is available, and front cameras store the string "null" for lightframe_time.
     */
    public void updateBackupParameters() {
        if (this.mCameraDevice != null && ST.get().isValid(StateDirector.VAL.FINISH)) {
            if (isZoomAvailable()) {
                CameraManagerFactory.getAndroidCameraManager(this.mSCInf.getActCtx()).setParamToBackup("zoom", this.mSCInf.getZoomRatio(false));
            }
            if (!isRearCamera()) {
                CameraManagerFactory.getAndroidCameraManager(this.mSCInf.getActCtx()).setParamToBackup("lightframe_time", "null");
            }
        }
    }

    /**
     * Only the front camera in mode_burst is affected: lg-wb becomes "-10000" when noSet is true
     * and "0" when false.
     */
    public void setBurstWBForAPI2(boolean noSet, String mode, CameraParameters param) {
        if (!isRearCamera() && "mode_burst".equals(mode)) {
            String string = " Temp code : awb ";
            string = noSet ? string + " no set " : string + " set";
            CamLog.d("CameraApp", string);
            param.set("lg-wb", noSet ? "-10000" : "0");
        }
    }

    /**
     * Returns false only when no device is open; otherwise true, even if parameters could not be
     * read.
     */
    public boolean revertParameterOnStopBurstShotTaking() {
        boolean release3ALocks = true;
        CameraManager.CameraProxy cp = this.mSCInf.getCamCtx().getCameraDevice();
        if (cp == null) {
            return false;
        }
        String hdrMode;
        CameraParameters param = cp.getParameters();
        // The LGSF restore uses the same param object that is then adjusted and pushed below.
        this.mSCInf.getCamCtx().revertParameterByLGSF(param);
        if (param != null) {
            hdrMode = this.mSCInf.getSettingValue("hdr-mode");
            // HDR settings 1 and 2 are re-applied as "1" only when HDR support level is 2, undoing
            // the "0" set by setParameterOnBurstShot.
            if (("1".equals(hdrMode) || "2".equals(hdrMode)) && FunctionProperties.isSupportedHDR(this.mSCInf.getCamCtx().isRearCamera()) == 2) {
                this.mSCInf.getCamCtx().updateHDRParam(param, "1", false, false);
            }
            this.mSCInf.getCamCtx().setParamUpdater(param, "flash-mode", this.mSCInf.getSettingValue("flash-mode"));
            // 3A locks are released only when focus lock is on and neither AE lock nor manual
            // focus holds them.
            if (!this.mSCInf.getFocusMgr().isFocusLock()) {
                release3ALocks = false;
            } else if (this.mSCInf.getFocusMgr().isAELock() || this.mSCInf.getFocusMgr().isManualFocusMode()) {
                release3ALocks = false;
            }
            if (release3ALocks) {
                CameraDeviceUtils.setEnable3ALocks(this.mSCInf.getCamCtx().getCameraId(), param, false, false);
            }
            this.mSCInf.getCamCtx().setBurstWBForAPI2(false, "mode_burst", param);
            this.mSCInf.getCamCtx().setParameters(param);
            // Focus callback 1 is registered again after the burst parameters are restored.
            this.mSCInf.getFocusMgr().registerCallback(1);
        }
        return true;
    }

    /**
     * Beauty is offered only on the front camera, when the raw stream rule allows it, outside MMS
     * video capture, and outside multi-window and QFL magnet modes.
     */
    public boolean checkAvailableBeauty(int cameraId) {
        boolean available = false;
        boolean isHDR10 = "on".equals(this.mSCInf.getSettingValue("key_video_hdr10")) && !this.mSCInf.hasHDR10Limitation();
        CamLog.d("CameraApp", "isRawSensorPictureSizeSelected : " + PropMgr.get(this).isRawSensorPictureSizeSelected(cameraId) + ", isUHDMode : " + PropMgr.get(this).isUHDmode() + ", isFHD60 ? " + PropMgr.get(this).isFHD60() + ", isHdr10 ? " + isHDR10);
        boolean isRawStreamLive = true;
        // With a raw sensor picture size, beauty stays allowed only when beauty plus is
        // unsupported and the shot solution is supported.
        if (PropMgr.get(this).isRawSensorPictureSizeSelected(cameraId) && !(!FunctionProperties.isSupportedBeautyPlus() && FunctionProperties.isSupportedShotSolution())) {
            isRawStreamLive = false;
        }
        if (isRawStreamLive && FunctionProperties.isSupportedBeautyShot() && !CameraIdProperties.isRearCamera(cameraId)) {
            if (!this.mSCInf.getAct().isVideoCaptureMode() || !this.mSCInf.getAct().isMMSIntent()) {
                // Video paths further require beauty recording support and rule out UHD, FHD60 and
                // HDR10 without its limitation.
                if (ModeUtil.isVideoAutoMode(this.mSCInf.getCurShotMode()) || this.mSCInf.getAct().isVideoCaptureMode()) {
                    if (!(FunctionProperties.isSupportedBeautyRecording() && !PropMgr.get(this).isUHDmode() && !PropMgr.get(this).isFHD60() && !isHDR10)) {
                        return false;
                    }
                }
                if (!AppControlUtil.isMultiwindowMode() && !this.mSCInf.isQFLMagnet()) {
                    available = true;
                }
                return available;
            }
        }
        return false;
    }

    /**
     * The saved level is parsed as an integer, so a non-numeric value other than empty or "not
     * found" throws NumberFormatException; level 3 becomes beauty_level "30" when available,
     * otherwise "0" with beautyshot and makeup off.
     */
    public void setBeautyParamUpdater(CameraParameters param, int cameraId) {
        boolean beautyAvailable = false;
        String beautyLevel = this.mSCInf.getSettingValue("key_beautyshot", false);
        if (beautyLevel != null && !"".equals(beautyLevel) && !"not found".equals(beautyLevel)) {
            int beautyOn = Integer.valueOf(beautyLevel).intValue();
            if (!CameraIdProperties.isRearCamera(cameraId) && checkAvailableBeauty(cameraId)) {
                beautyAvailable = true;
            }
            CamLog.d("CameraApp", "setBeautyOn : " + beautyAvailable + ", cameraId : " + cameraId + ", isUHDMode : " + PropMgr.get(this).isUHDmode() + ", isFHD60 ? " + PropMgr.get(this).isFHD60());
            if (!(this.mCameraDevice == null || param == null)) {
                this.mSCInf.getCamCtx().setParamUpdater(param, "beautyshot", beautyAvailable ? "on" : "off");
                this.mSCInf.getCamCtx().setParamUpdater(param, "beauty_level", beautyAvailable ? Integer.toString(beautyOn * 10) : "0");
                this.mSCInf.getCamCtx().setParamUpdater(param, "makeup", beautyAvailable ? "on" : "off");
            }
        }
    }

    /**
     * Prepares parameters for a burst: HDR is blocked or turned off, flash is forced off, scene is
     * set to auto, and the pre-capture parameters command is run.
     */
    public boolean setParameterOnBurstShot() {
        CameraParameters param = this.mSCInf.getCamCtx().getParameters();
        if (param != null) {
            // HDR settings 1 or 2 at support level 1 cancel the burst with a toast and snapshot
            // state 0 (returns false); at support level 2 HDR is switched to "0".
            if (Integer.toString(1).equals(this.mSCInf.getSettingValue("hdr-mode")) || Integer.toString(2).equals(this.mSCInf.getSettingValue("hdr-mode"))) {
                if (FunctionProperties.isSupportedHDR(this.mSCInf.getCamCtx().isRearCamera()) == 1) {
                    ToastMgr.get(this).showToast(this.mSCInf.getAct().getString(R.string.sp_notice_hdr_not_supported_burstshot1), 2000L);
                    SSC.get(this).setSnapShotState(0);
                    return false;
                } else if (FunctionProperties.isSupportedHDR(this.mSCInf.getCamCtx().isRearCamera()) == 2) {
                    this.mSCInf.getCamCtx().updateHDRParam(param, Integer.toString(0), false, false);
                }
            }
            // isLg3DFlash is true only for a front camera with PropMgr FLASH support; in that case
            // the flash setting is left as it is.
            boolean isLg3DFlash = !this.mSCInf.getCamCtx().isRearCamera() && PropMgr.SUPPORT.FLASH.mSpt;
            if (!("off".equals(this.mSCInf.getSettingValue("flash-mode")) || isLg3DFlash)) {
                this.mSCInf.getCamCtx().setParamUpdater(param, "flash-mode", "off");
            }
            param.setSceneMode("auto");
            new CmdSetParamBeforeTaking(this).set(param, true, true).run();
        }
        // HDR and flash metadata callbacks are cleared even when no parameters were available, and
        // the method then returns true.
        this.mSCInf.getCamCtx().setHDRMetaDataCallback(null);
        this.mSCInf.getCamCtx().setFlashMetaDataCallback(null);
        return true;
    }

    /**
     * Does nothing unless the film emulator is supported; the film is enabled only when the GL
     * filter is on and the value is not "0_film.dat".
     */
    public void setFilmParameters(CameraParameters param, String filmValue) {
        if (FunctionProperties.isSupportedFilmEmulator()) {
            String filmStrength = String.valueOf(getSCInf().getFilterMgr().getFilterStrength());
            // During rear-and-front recording the strength is taken from the optic video
            // parameters instead of the filter manager.
            if (OpticCameraMgr.isRearAndFrontRecording()) {
                filmStrength = OpticCameraMgr.getOpticVideoParam().get("film_strength");
            }
            if (getSCInf().getGLCtx().isEnableFilter()) {
                if (!filmValue.equals("0_film.dat")) {
                    param.set("film_enable", "true");
                    param.set("film_strength", filmStrength);
                } else {
                    param.set("film_enable", "false");
                }
            } else {
                param.set("film_enable", "false");
            }
            // Each occurrence of the filter download path in the value is replaced with
            // data/vendor/LGCamera/ before it is sent as film_type.
            String convertFilmValue = filmValue.replace(FilterUtil.getFilterDownloadPath(), "data/vendor/LGCamera/");
            CamLog.i("CameraApp", "convertFilmValue : " + convertFilmValue + ", filmValue : " + filmValue + ", strength : " + filmStrength);
            param.set("film_type", convertFilmValue);
            // All three values go through the updater; when the film is disabled, film_strength is
            // read back from param as it was before this call.
            setParamUpdater(param, "film_enable", param.get("film_enable"));
            setParamUpdater(param, "film_strength", param.get("film_strength"));
            setParamUpdater(param, "film_type", param.get("film_type"));
        }
    }

    public CameraParameters getParameters() {
        if (this.mCameraDevice == null) {
            return null;
        }
        return this.mCameraDevice.getParameters();
    }

    /**
     * Codes 94 and 95 act only when the flash setting is not "on"; 96 and 97 mark the LGSF state
     * as 2, and 97 also resets the snapshot when flash is usable and the take-picture flash state
     * is 0. Codes 99 and 255 reset the snapshot with different releaser delays, 254 flags a
     * multi-frame shot, and any other code is ignored.
     */
    public void onDropTakePicture(int drop) {
        CamLog.i("CameraApp", "##onDropTakePicture, drop : " + drop);
        switch (drop) {
            case 94:
            case 95:
                if (!"on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                    SSC.get(this).setTakePicFlashState(1);
                    this.mSCInf.checkPictureCallbackRunnable(false);
                    SSC.get(this).sendReleaser(10000);
                }
                return;
            case 96:
            case 97:
                SSC.get(this).setLGSFParamState(2);
                this.mSCInf.checkPictureCallbackRunnable(false);
                if (drop == 97 && SSC.get(this).isAvailableStateWithFlash() && SSC.get(this).getTakePicFlashState() == 0) {
                    SSC.get(this).setSnapShotState(0);
                    SSC.get(this).sendReleaser(10000);
                }
                return;
            case 99:
                SSC.get(this).setSnapShotState(0);
                SSC.get(this).sendReleaser(500);
                return;
            case 254:
                SSC.get(this).setMultiFrameSolutionShot(true);
                return;
            case 255:
                SSC.get(this).setSnapShotState(0);
                SSC.get(this).sendReleaser(3000);
                return;
            default:
                return;
        }
    }

    /**
     * A null param is fetched from the device; capabilities are refreshed (rebuilding the picture
     * size list) before requesters are added and all parameters are written into param.
     */
    protected void setInitialParameters(CameraParameters param) {
        if (this.mCameraDevice == null) {
            CamLog.d("CameraApp", "updateAllParamRunnable return, mCameraDevice is null");
            return;
        }
        if (param == null) {
            param = this.mCameraDevice.getParameters();
        }
        updateCapabilities(false);
        this.mSCInf.addRequesters(param);
        this.mSCInf.getParamUpdater().updateAllParameters(param);
    }

    public void clickShutterButton() {
        if (this.mCameraDevice != null) {
            this.mCameraDevice.clickShutterButton();
        }
    }

    /**
     * Queued as command 14; the device is checked when the command runs, and the postview callback
     * is always null.
     */
    public void takePicture(final Handler handler, final ICameraCallback.CameraShutterCallback shutter, final ICameraCallback.CameraPictureCallback raw, final ICameraCallback.CameraPictureCallback jpeg) {
        sendCmd(14, new Runnable() {
            @Override
            public void run() {
                if (CamCtx.this.mCameraDevice == null) {
                    CamLog.d("CameraApp", "takePicture return, mCameraDevice is null");
                } else {
                    CamCtx.this.mCameraDevice.takePicture(handler, shutter, raw, null, jpeg);
                }
            }
        });
    }

    /**
     * Only records the id; nothing is reopened until an opener runs.
     */
    public void setCameraId(int cameraId) {
        CamLog.d("CameraApp", "setCameraId = " + cameraId);
        this.mCameraId = cameraId;
    }

    public int getCameraId() {
        return this.mCameraId;
    }

    /**
     * Reports the id the proxy was opened with, which can differ from mCameraId after
     * convertCameraId; -1 with no device.
     */
    public int getDeviceCameraId() {
        if (this.mCameraDevice != null) {
            return this.mCameraDevice.getCameraId();
        }
        return -1;
    }

    public boolean isRearCamera() {
        return CameraIdProperties.isRearCamera(getCameraId());
    }

    public CameraManager.CameraProxy getCameraDevice() {
        return this.mCameraDevice;
    }

    /**
     * With onlyIfChanged true, returns false when the computed rotation equals the cached one;
     * otherwise caches it and pushes it to an open device, returning true.
     */
    public boolean setDisplayOrientation(boolean onlyIfChanged) {
        int rotation = CameraDeviceUtils.getDisplayOrientation(CameraDeviceUtils.getDisplayRotation(this.mSCInf.getAct()), this.mCameraId);
        if (onlyIfChanged && this.mDisplayOrientation == rotation) {
            return false;
        }
        this.mDisplayOrientation = rotation;
        CamLog.d("CameraApp", "displayOrientation = " + rotation);
        if (this.mInitialOrientation == -1) {
            this.mInitialOrientation = this.mDisplayOrientation;
            CamLog.d("CameraApp", "mInitialOrientation is set to  " + this.mInitialOrientation);
        }
        if (this.mCameraDevice != null) {
            this.mCameraDevice.setDisplayOrientation(rotation);
        }
        return true;
    }

    /**
     * When nothing is cached yet, the value is derived from the shot context's orientation degree
     * and cached.
     */
    public int getDisplayOrientation() {
        if (this.mDisplayOrientation == -1) {
            int restoreDegree = Utils.restoreDegree(this.mSCInf.getActCtx().getResources(), this.mSCInf.getOrientationDegree());
            CamLog.d("CameraApp", "set mDisplayOrientation [" + restoreDegree + "]");
            this.mDisplayOrientation = restoreDegree;
        }
        return this.mDisplayOrientation;
    }

    /**
     * When the display orientation is known, a JPEG rotation is computed for the opened device id
     * and set on param; otherwise param is left alone and the raw degree is returned.
     */
    public int setPictureOrientation(CameraParameters param) {
        int orientation = this.mSCInf.getOrientationDegree();
        if (this.mSCInf.getCamCtx().getDisplayOrientation() != -1) {
            orientation = CameraDeviceUtils.getJpegOrientation(this.mSCInf.getAct(), Utils.restoreDegree(this.mSCInf.getActCtx().getResources(), orientation), this.mSCInf.getCamCtx().getDeviceCameraId());
            CamLog.d("CameraApp", "setRotation [" + orientation + "]");
            param.setRotation(orientation);
        }
        return orientation;
    }

    /**
     * Rebuilds the picture size list only when all three checks pass; each check rules on its own
     * preference ids and returns true for the rest, so for id 2 only the sub-camera check can
     * block.
     */
    public void updatePictureSizeList() {
        int preferenceId = getPictureSizePreferenceId();
        if (isUpdatePictureSizeList(preferenceId) && isUpdatePictureSizeListForSubCamera(preferenceId) && isUpdatePictureSizeListForTeleCamera(preferenceId)) {
            if (this.mSCInf.getCurShotMode().contains("sticker")) {
                CamLog.w("CameraApp", "[ConfigAuto] sticker not support ConfigAuto. so return");
                return;
            }
            DebugUtil.checkTimeLog("[ConfigAuto] make picture config time", true);
            CamLog.d("CameraApp", "[ConfigAuto] make picture config time - start");
            ListPreference preference = this.mSCInf.getListPreference(PropMgr.get(this).getPictureSizeKey());
            // Defaults when no preference exists: 3 items and a 4:3 ratio; a default value of
            // "4000x3000" gives 4000 / 3000 = 1.3333, and a zero height keeps the default.
            int itemNum = 3;
            float defaultRatio = 1.3333334f;
            if (preference != null) {
                itemNum = preference.getEntries().length;
                int[] sizeArr = Utils.sizeStringToArray(preference.getDefaultValue());
                if (sizeArr[1] != 0) {
                    defaultRatio = ((float) sizeArr[0]) / ((float) sizeArr[1]);
                }
                CamLog.d("CameraApp", "[ConfigAuto] default ratio : " + defaultRatio);
            }
            String[] picarray = CameraPictureSizeUtil.getPictureSizeList(this.mSCInf.getActCtx(), itemNum, this.mCameraId, defaultRatio);
            // A null list shows an error and finishes only in user-debug builds; otherwise nothing
            // is saved and the next call tries again.
            if (picarray == null) {
                if (ModelProperties.isUserDebugMode()) {
                    this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            CameraDeviceUtils.showErrorAndFinish(CamCtx.this.mSCInf.getAct(), R.string.camera_error_title, CameraPictureSizeUtil.sErrorStringId, CameraPictureSizeUtil.sErrorPictureSize);
                        }
                    });
                }
            } else {
                if (!this.mSCInf.getSettingCtx().updatePictureSizeListPreference(preference, picarray, CameraPictureSizeUtil.sDefaultPictureSize, this.mCameraId, this.mSCInf.getCurShotMode())) {
                    CamLog.w("CameraApp", "[ConfigAuto] fail updatePictureSizeListPreference, picture size is not updated");
                    return;
                }
                // Joins entries with commas, so ["4000x3000", "4000x2250"] is saved as
                // "4000x3000,4000x2250"; the first entry is read without a length check.
                StringBuilder builder = new StringBuilder(picarray[0]);
                for (int i = 1; i < picarray.length; i++) {
                    builder.append("," + picarray[i]);
                }
                SharedPreferenceUtil.saveCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, builder.toString());
                SharedPreferenceUtil.saveCameraDefaultPictureSize(this.mSCInf.getActCtx(), preferenceId, CameraPictureSizeUtil.sDefaultPictureSize);
            }
            DebugUtil.checkTimeLog("[ConfigAuto] make picture config time", false);
        }
    }

    /**
     * Mapping: id 0 → 0, id 1 → 1, id 2 → 2 when there is more than one rear camera, id 4 → 3 when
     * there is more than one front, REAR_CAMERA3 → 4 when there are more than two rear; anything
     * else falls back to 0.
     */
    protected int getPictureSizePreferenceId() {
        if (this.mCameraId == 0) {
            return 0;
        }
        if (this.mCameraId == 1) {
            return 1;
        }
        if (CameraIdProperties.getValidRearCameraCount() > 1 && this.mCameraId == 2) {
            return 2;
        }
        if (CameraIdProperties.getValidFrontCameraCount() > 1 && this.mCameraId == 4) {
            return 3;
        }
        if (CameraIdProperties.getValidRearCameraCount() <= 2 || this.mCameraId != CameraConstants.REAR_CAMERA3) {
            return 0;
        }
        return 4;
    }

    /**
     * Ids 0 and 1 need a rebuild only when no static list is configured and no list is saved;
     * other ids pass.
     */
    protected boolean isUpdatePictureSizeList(int preferenceId) {
        if (preferenceId == 0) {
            if (ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_REAR_SUPPORTED_ITEMS != null) {
                return false;
            }
            if (!"".equals(SharedPreferenceUtil.getCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, ""))) {
                return false;
            }
        } else if (preferenceId == 1) {
            if (ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_FRONT_SUPPORTED_ITEMS != null) {
                return false;
            }
            if (!"".equals(SharedPreferenceUtil.getCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, ""))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isUpdatePictureSizeList for ids 2 and 3, against the sub rear and sub front
     * lists.
     */
    protected boolean isUpdatePictureSizeListForSubCamera(int preferenceId) {
        if (preferenceId == 2) {
            if (ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_SUB_REAR_SUPPORTED_ITEMS != null) {
                return false;
            }
            if (!"".equals(SharedPreferenceUtil.getCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, ""))) {
                return false;
            }
        } else if (preferenceId == 3) {
            if (ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_SUB_FRONT_SUPPORTED_ITEMS != null) {
                return false;
            }
            if (!"".equals(SharedPreferenceUtil.getCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, ""))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule for id 4 against the second sub rear list; other ids pass.
     */
    protected boolean isUpdatePictureSizeListForTeleCamera(int preferenceId) {
        if (preferenceId == 4) {
            if (ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_SUB2_REAR_SUPPORTED_ITEMS != null) {
                return false;
            }
            if (!"".equals(SharedPreferenceUtil.getCameraPictureSizeList(this.mSCInf.getActCtx(), preferenceId, ""))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies a setting's selected index to sibling cameras; value is not read, since the index is
     * used instead.
     */
    public void updateOtherCamerasSetting(String key, String value, boolean needCommit) {
        if (isRearCamera()) {
            int sameSensorRearCameraCount = CameraIdProperties.getValidRearCameraCount();
            if (sameSensorRearCameraCount >= 2) {
                int index;
                // Non-video keys, including a null key, get the raw sensor index shift; video keys
                // use the index unchanged.
                if (key == null || !key.contains("video")) {
                    index = this.mSCInf.getSettingCtx().getSettingIndex(key);
                    index = checkPictureSizeIndexForRawSensor(this.mCameraId, index);
                } else {
                    index = this.mSCInf.getSettingCtx().getSettingIndex(key);
                }
                CamLog.d("CameraApp", "picture size setting index : " + index);
                // Rear partners: from 0 the first target is 2, from 2 or REAR_CAMERA3 it is 0;
                // with more than two rear cameras the second target is REAR_CAMERA3 unless the
                // current one is REAR_CAMERA3, then 2.
                updateOneOfOtherCamerasSetting(this.mCameraId == 0 ? 2 : 0, key, index, needCommit);
                if (sameSensorRearCameraCount > 2) {
                    int otherRearCameraId;
                    if (this.mCameraId == CameraConstants.REAR_CAMERA3) {
                        otherRearCameraId = 2;
                    } else {
                        otherRearCameraId = CameraConstants.REAR_CAMERA3;
                    }
                    updateOneOfOtherCamerasSetting(otherRearCameraId, key, index, needCommit);
                }
            }
        } else if (CameraIdProperties.getValidFrontCameraCount() >= 2) {
            int pictureSizeSettingIndex = this.mSCInf.getSettingCtx().getSettingIndex(key);
            CamLog.d("CameraApp", "picture size setting index : " + pictureSizeSettingIndex);
            // Front cameras pair 1 and 4: from 1 the target is 4, from any other front id it is 1.
            updateOneOfOtherCamerasSetting(this.mCameraId == 1 ? 4 : 1, key, pictureSizeSettingIndex, needCommit);
        }
    }

    /**
     * Only the picture size and video size keys are mapped to the target camera's mode-specific
     * key; any other key leaves realKey null. An index outside the entry list still writes the
     * setting, with a null value.
     */
    public void updateOneOfOtherCamerasSetting(int cameraId, String key, int index, boolean needCommit) {
        String value = null;
        String realKey = null;
        if (PropMgr.get(this).getPictureSizeKey().equals(key)) {
            realKey = PropMgr.get(this).getPictureSizeKey(this.mSCInf.getCurShotMode(), cameraId);
        } else if (PropMgr.get(this).getVideoSizeKey().equals(key)) {
            realKey = PropMgr.get(this).getVideoSizeKey(this.mSCInf.getCurShotMode(), cameraId);
        }
        ListPreference preference = this.mSCInf.getListPreference(realKey);
        if (preference != null) {
            CharSequence[] entryValues = preference.getEntryValues();
            if (entryValues != null && index >= 0 && entryValues.length > index) {
                value = (String) entryValues[index];
            }
            this.mSCInf.setSetting(realKey, value, needCommit);
        }
    }

    /**
     * Returns the index unchanged for front cameras or when both rear sensors agree on raw
     * support.
     */
    public int checkPictureSizeIndexForRawSensor(int cameraId, int index) {
        if (!CameraIdProperties.isRearCamera(cameraId)) {
            return index;
        }
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(0) == CameraIdProperties.isRawPictureSizeSupportedSensor(2)) {
            return index;
        }
        // The raw sensor's list differs from the other rear sensor's by one entry.
        int newIndex;
        // From the raw sensor index 3 becomes 2 and 0 stays 0; from the other sensor 3 becomes 4,
        // with no upper bound here, which updateOneOfOtherCamerasSetting checks against its entry
        // list.
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(cameraId)) {
            newIndex = Math.max(index - 1, 0);
        } else {
            newIndex = index + 1;
        }
        CamLog.d("CameraApp", "Change picture size index from = " + index + ", to = " + newIndex);
        return newIndex;
    }

    public boolean isOpticCameraOpened() {
        return CameraIdProperties.isOpticCamera(getDeviceCameraId());
    }

    /**
     * False when no camera information exists for the opened device id.
     */
    public boolean isOpticSameSensorSize() {
        CameraInfomation camInfo = CameraIdProperties.getCameraInformation(getDeviceCameraId());
        if (camInfo != null) {
            return camInfo.isOpticSameSensorSize();
        }
        return false;
    }

    public boolean isCameraOpened() {
        return CameraHolder.instance().isCameraOpened();
    }

    /**
     * The current device is handed to the callback manager along with the requester id, then this
     * object is registered for images and metadata.
     */
    public void configPreviewCallback(int whom) {
        this.mDirectCbMgr.configPreviewCallback(this.mCameraDevice, whom);
        this.mDirectCbMgr.setPreviewCallback(this);
        this.mDirectCbMgr.setCameraMetaDataCallback(this);
    }

    /**
     * Skipped in video states 256 and 512; otherwise re-enables the metadata callbacks that
     * startPreview and stopPreview cleared, according to the current settings.
     */
    public void onOneShotPreviewCallbackDone() {
        int State = ST.get().getVidSt();
        if (State != 256 && State != 512) {
            String hdrmode = this.mSCInf.getSettingValue("hdr-mode");
            String curShotMode = this.mSCInf.getCurShotMode();
            boolean backlightcheck = false;
            EngineBaseImpl mEngine = this.mSCInf.getEngine("AI_TIPS");
            if ((mEngine instanceof AITipsManager) && ((AITipsManager) mEngine).needBackLightCheckerCallback(hdrmode)) {
                backlightcheck = true;
            }
            // The HDR callback is set when HDR is "2" or the AI tips engine wants backlight
            // checking; setHDRMetaDataCallback then picks which callback to install.
            if (("2".equals(hdrmode) || backlightcheck) && !"mode_manual".contains(curShotMode)) {
                setHDRMetaDataCallback(hdrmode);
            }
            String flashMode = this.mSCInf.getSettingValue("flash-mode");
            if ("auto".equals(flashMode)) {
                setFlashMetaDataCallback(flashMode);
            }
            // The manual focus callback is used only when MF is supported without a full manual
            // mode.
            if (PropMgr.SUPPORT.MF.mSpt && !PropMgr.SUPPORT.MANUAL_MODE.mSpt) {
                setManualFocusMetaDataCallback(true);
            }
            if (FunctionProperties.isSupportedFinalCut()) {
                setFinalCutMetaDataCallback(this.mSCInf.isFinalCutEnable());
            }
        }
    }

    /**
     * The image is closed right after forwarding, so the shot context must finish with it inside
     * onImageData.
     */
    @Override
    public void onImageData(Image image) {
        if (image != null) {
            this.mSCInf.onImageData(image);
            image.close();
        }
    }

    public DirectCbMgr getDirectCbMgr() {
        return this.mDirectCbMgr;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mSCInf.removePostRunnable(runnable);
    }

    /**
     * Triple optic support is checked before dual; when either applies, the combined optic id
     * replaces the requested id.
     */
    public int convertCameraId(int cameraId) {
        if (OpticCameraMgr.get(this).isOpticZoomSupported(2, null, true, true)) {
            return CameraConstants.OPTICZOOM_TRIPLE_CAMERA;
        }
        if (OpticCameraMgr.get(this).isOpticZoomSupported(1, null, true, true)) {
            return CameraConstants.OPTICZOOM_CAMERA;
        }
        return cameraId;
    }

    /**
     * Returns true for any arguments, so setFlashLevelControlMenu acts on isOn alone.
     */
    private boolean canSetFrontFlashBar(boolean needRefresh, boolean isUpdateAeFpsRange, int resFlag) {
        return true;
    }

    public boolean isZoomAvailable() {
        return isRearCamera() && CameraDeviceUtils.isZoomSupported(this.mCameraId);
    }

    public boolean isAFSupported() {
        return CameraDeviceUtils.isAFSupported(this.mCameraId);
    }

    /**
     * Acts only when an optic camera is open and the device exists; a NullPointerException while
     * registering or clearing is logged and ignored.
     */
    public void setOpticZoomCallback(boolean isSet) {
        if (this.mSCInf.isOpticCameraOpened() && this.mSCInf.getCamCtx() != null && this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CamLog.i("CameraApp", "setOpticZoomCallback : " + isSet);
            try {
                if (isSet) {
                    // A new callback is created on each set; each camera report stores the id and
                    // swap flag and queues command 25.
                    this.mOpticZoomCallback = new ICameraCallback.CameraOpticZoomDataCallback() {
                        @Override
                        public void onCameraData(int cameraId, boolean isOpticChangedBySwap) {
                            CamLog.i("CameraApp", "Camera Switch Callback : new Camera : " + cameraId + " old camera : " + CamCtx.this.mDetectedCameraIdByOpticZoom + " isSwap : " + isOpticChangedBySwap);
                            CamCtx.this.mDetectedCameraIdByOpticZoom = cameraId;
                            CamCtx.this.isOpticChangedBySwap = isOpticChangedBySwap;
                            CamCtx.this.sendCmd(25, CamCtx.this.mDetectCameraChangeRunnable);
                        }
                    };
                    this.mSCInf.getCamCtx().getCameraDevice().setOpticZoomMetadataCb(getCtxHandler(), this.mOpticZoomCallback);
                    return;
                }
                this.mSCInf.getCamCtx().getCameraDevice().setOpticZoomMetadataCb(null, null);
                this.mOpticZoomCallback = null;
                return;
            } catch (NullPointerException e) {
                CamLog.i("CameraApp", "setOpticZoomCallback return by nullException");
                return;
            }
        }
    }

    public void setDefaultRecordingParameters(CameraParameters param, String useWhere, boolean needCommit) {
        setDefaultRecordingParameters(param, useWhere, needCommit, false);
    }

    public void setDefaultRecordingParameters(CameraParameters param, String useWhere, boolean needCommit, boolean isFromHFR) {
    }

    /**
     * A non-empty original size is returned as is. Otherwise the first '@'-separated entry
     * decides: at or above the UHD area 3840 × 2160 = 8294400 it returns "1920x1080"; if it fits
     * within the video size, the MMS helper chooses; else REC_RPIORITY picks that entry, or the
     * video size is returned.
     */
    public String getPreviewSize(String originPreviewSize, String videoSizeStr, String prevSizes) {
        if (!"".equals(originPreviewSize)) {
            return originPreviewSize;
        }
        String[] prevSizeString = prevSizes.split("@");
        int[] videoSize = Utils.sizeStringToArray(videoSizeStr);
        int[] fistPreviewSize = Utils.sizeStringToArray(prevSizeString[0]);
        int[] UHDSize = Utils.sizeStringToArray("3840x2160");
        videoSizeStr = fistPreviewSize[0] * fistPreviewSize[1] >= UHDSize[0] * UHDSize[1] ? "1920x1080" : (fistPreviewSize[0] <= videoSize[0] && fistPreviewSize[1] <= videoSize[1]) ? CameraDeviceUtils.getPreviewSizeforMMSVideo(this.mSCInf.getActCtx(), prevSizeString[0]) : PropMgr.SUPPORT.REC_RPIORITY.mSpt ? prevSizeString[0] : videoSizeStr;
        return videoSizeStr;
    }

    /**
     * Built from the margin provider's preview width and height values.
     */
    public Size getPreviewSize() {
        return new Size(MarginProvider.PREV_MARGIN.WIDTH.mVal, MarginProvider.PREV_MARGIN.HEIGHT.mVal);
    }

    /**
     * Queued as command 42; types 10, 11 and 12 each show an error and finish the activity, and
     * any other type does nothing.
     */
    public void showCameraDeviceErrorDialog(final int type) {
        sendCmd(42, new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 10:
                        CameraDeviceUtils.showErrorAndFinish(CamCtx.this.mSCInf.getAct(), R.string.camera_error_title, R.string.cannot_open_camera);
                        return;
                    case 11:
                        CameraDeviceUtils.showErrorAndFinish(CamCtx.this.mSCInf.getAct(), R.string.camera_error_title, R.string.camera_disabled);
                        return;
                    case 12:
                        CameraDeviceUtils.showErrorAndFinish(CamCtx.this.mSCInf.getAct(), R.string.camera_application_stopped, R.string.camera_driver_needs_reset);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Dropped when there is no GL context; otherwise posted to the shot context as command 80.
     */
    protected void updateIndicatorFromMetadataCallback(final int type, final int subtype, final boolean flag) {
        if (this.mSCInf.getGLCtx() != null) {
            this.mSCInf.sendCmd(80, new Runnable() {
                @Override
                public void run() {
                    CamCtx.this.mSCInf.updateIndicator(type, subtype, flag);
                }
            });
        }
    }

    /**
     * Counters reset on every call, even when it exits because there is no device or HDR support
     * is below 3.
     */
    public void setHDRMetaDataCallback(String value) {
        this.mLastHDR = 0;
        this.mCurrentHDR = 0;
        if (this.mCameraDevice == null || this.mHDRMetaDataCallback == null || FunctionProperties.isSupportedHDR(isRearCamera()) < 3) {
            CamLog.d("CameraApp", "exit setHDRMetaDataCallback camera = " + this.mCameraDevice + " HDR mode = " + FunctionProperties.isSupportedHDR(isRearCamera()));
            return;
        }
        CamLog.d("CameraApp", "setHDRMetaDataCallback. mCurFlash = " + this.mCurFlash + ", hdrValue = " + value);
        // The HDR indicator is hidden unless flash is saturated or set to "on", or value is a
        // non-empty string other than "2".
        if (!(this.mCurFlash == 3 || "on".equals(this.mSCInf.getSettingValue("flash-mode")) || (value != null && !"".equals(value) && !"2".equals(value)))) {
            updateIndicatorFromMetadataCallback(2, 8, false);
        }
        try {
            // "2" installs the HDR callback; any other value, including null, installs the
            // backlight checker when AI tips asks for it or clears the callback, then resets the
            // long-shot slots to -1.
            if ("2".equals(value)) {
                this.mCameraDevice.setBacklightDetectionCallback(getCtxHandler(), this.mHDRMetaDataCallback);
            } else {
                boolean backlightcheck = false;
                EngineBaseImpl mEngine = this.mSCInf.getEngine("AI_TIPS");
                if ((mEngine instanceof AITipsManager) && ((AITipsManager) mEngine).needBackLightCheckerCallback(value)) {
                    backlightcheck = true;
                }
                if (backlightcheck) {
                    this.mLastBackLight = 0;
                    this.mCurrentBackLight = 0;
                    this.mCameraDevice.setBacklightDetectionCallback(getCtxHandler(), this.mBackLightCheckerCallback);
                    CamLog.d("CameraApp", "set Back Light Detection without HDR Auto");
                } else {
                    this.mCameraDevice.setBacklightDetectionCallback(getCtxHandler(), null);
                }
                SSC.get(this).setLongshotAvailable(-1, -1, -1);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "Exception > ", e);
        }
    }

    /**
     * No-op for null param; HDR is always paired with scene "auto", the backlight checker flag
     * follows AI tips, and push and persistence happen only when their flags are set.
     */
    public void updateHDRParam(CameraParameters param, String value, boolean isSetSharedPref, boolean isUpdateParam) {
        if (param == null) {
            return;
        }
        setParamUpdater(param, "hdr-mode", value);
        setParamUpdater(param, "scene-mode", "auto");
        EngineBaseImpl mEngine = this.mSCInf.getEngine("AI_TIPS");
        if (mEngine instanceof AITipsManager) {
            setParamUpdater(param, "app-backlight_checker", ((AITipsManager) mEngine).needBackLightCheckerCallback(value) ? "on" : "off");
        }
        if (isUpdateParam) {
            setParameters(this.mSCInf.getParamUpdater(), param);
        }
        if (isSetSharedPref) {
            CamLog.d("CameraApp", "hdr save , value : " + value);
            this.mSCInf.setSetting("hdr-mode", value, true);
            SSC.get(this).setCurHDRSetting(value);
        }
    }

    /**
     * Trace: idle with mCurFlash 3 and mLastFlash 0 gives true; mCurFlash 2 gives false; busy, at
     * 0 and no timer gives false.
     */
    public boolean checkFlashIndicatorChangeCondition() {
        if (!SSC.get(this).isIdle() && this.mCurFlash != 3 && !StateDirector.FUNC.TIMER.isSet()) {
            return false;
        }
        if ((this.mCurFlash != 0 && this.mCurFlash != 3) || this.mLastFlash == this.mCurFlash) {
            return false;
        }
        return true;
    }

    /**
     * Counters reset on every call; only rear cameras with an open device while ST accepts FINISH
     * proceed. A null mode passes even without flash support.
     */
    public void setFlashMetaDataCallback(String mode) {
        this.mLastFlash = 0;
        this.mCurFlash = 0;
        if (this.mCameraDevice == null || this.mFlashMetaDataCb == null || !isRearCamera() || !ST.get().isValid(StateDirector.VAL.FINISH)) {
            return;
        }
        if (CameraDeviceUtils.isFlashSupported(getCameraId()) || mode == null) {
            CamLog.d("CameraApp", "setFlashMetaDataCallback. mCurrentHDR = " + this.mCurrentHDR + ", flashMode = " + mode);
            // The flash indicator is hidden unless HDR is saturated or the mode is "on".
            if (!(this.mCurrentHDR == 3 || "on".equals(mode))) {
                updateIndicatorFromMetadataCallback(3, 8, false);
            }
            // Only "auto" installs the low-light callback; other modes remove it, "on" shows the
            // indicator, and "off" passes the current HDR level in the second long-shot slot.
            if ("auto".equals(mode)) {
                this.mCameraDevice.setLowlightDetectionCallback(getCtxHandler(), this.mFlashMetaDataCb);
                return;
            }
            if ("on".equals(mode)) {
                updateIndicatorFromMetadataCallback(3, 0, false);
            }
            this.mCameraDevice.setLowlightDetectionCallback(getCtxHandler(), null);
            SSC.get(this).setLongshotAvailable(-1, "off".equals(mode) ? this.mCurrentHDR : -1, -1);
        }
    }

    /**
     * Registration runs on this context's handler; passing false removes the callback.
     */
    public void setFinalCutMetaDataCallback(boolean isEnable) {
        if (!FunctionProperties.isSupportedFinalCut()) {
            return;
        }
        if (this.mCameraDevice != null) {
            this.mCameraDevice.setFinalCutDetectionCallback(this.mHandler, isEnable ? this.mFinalCutMetaDataCb : null);
        }
    }

    public boolean isFinalCutDetected() {
        return this.mIsPrevFinalCutDetected;
    }

    private void resetFinalCutIndicator() {
        this.mPrevVisibleFinalCutIndicator = false;
        this.mIsPrevFinalCutDetected = false;
        this.mFinalCutCount = 0;
    }

    /**
     * Front cameras with flash support toggle the flash level menu for message 206. After the
     * parameter update, the indicator is shown for "on"; otherwise it is hidden, except with HDR
     * "2" and a saturated HDR counter, where the HDR indicator is shown instead.
     */
    public void setFlashSetting(int msg, boolean needCommit) {
        if (this.mCameraDevice != null) {
            if (!isRearCamera()) {
                if (PropMgr.SUPPORT.FLASH.mSpt) {
                    setFlashLevelControlMenu(msg == 206);
                }
            }
            updateFlashParam(this.mCameraDevice.getParameters(), msg, needCommit);
            if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                setFlashIndicatorVisibility(true);
            } else if (!"2".equals(this.mSCInf.getSettingValue("hdr-mode")) || this.mCurrentHDR != 3) {
                setFlashIndicatorVisibility(false);
            } else {
                resetFinalCutIndicator();
                updateIndicatorFromMetadataCallback(2, 0, true);
            }
        }
    }

    protected void setFlashLevelControlMenu(boolean isOn) {
        if (canSetFrontFlashBar(isOn, false, 7167) && isOn) {
            if (this.mSCInf.getFocusMgr().isFocusLock() || this.mSCInf.getFocusMgr().isAELock()) {
                this.mSCInf.getFocusMgr().resetAEAFFocus();
            } else {
                this.mSCInf.getFocusMgr().cancelTouchAutoFocus();
            }
        }
    }

    /**
     * A request to show the indicator in "auto" mode at low-light level 3 posts indicator type 3
     * with subtype 0 instead of calling the shot context's visibility setter.
     */
    public void setFlashIndicatorVisibility(boolean isShow) {
        if (!isShow || !"auto".equals(this.mSCInf.getSettingValue("flash-mode")) || this.mCurFlash != 3) {
            this.mSCInf.setFlashIndicatorVisibility(isShow);
        } else {
            this.mSCInf.sendCmd(80, new Runnable() {
                @Override
                public void run() {
                    CamCtx.this.mSCInf.updateIndicator(3, 0, false);
                }
            });
        }
    }

    /**
     * True when no flash preference exists or its saved value is not "auto".
     */
    public boolean isMaintainRecordingFlashValue() {
        ListPreference flashPref = this.mSCInf.getListPreference("flash-mode");
        return flashPref == null || !"auto".equals(flashPref.loadSavedValue());
    }

    /**
     * The recording branch (REC_RPIORITY, or video states 512 or 768) drives the torch and removes
     * the low-light callback; the photo branch pushes the flash mode and re-registers the callback
     * for the new mode.
     */
    public void updateFlashParam(CameraParameters param, int flashMsg, boolean needCommit) {
        CamLog.d("CameraApp", "updateFlashParam : flashMsg = " + flashMsg);
        if (this.mCameraDevice != null && param != null) {
            this.mCameraDevice.refreshParameters();
            if (param != null) {
                String flashMode = ParamUtils.getFlashMode(flashMsg);
                boolean isTorchSupported = false;
                if (PropMgr.SUPPORT.REC_RPIORITY.mSpt || ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768) {
                    boolean available;
                    // The recording flash setting is committed only when REC_RPIORITY is off and
                    // the saved value is not "auto".
                    if (!isMaintainRecordingFlashValue() || PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
                        available = false;
                    } else {
                        available = true;
                    }
                    // Messages 206, 207 and 208 request the torch while recording; on the photo
                    // path only message 51 does, for the front camera.
                    if (flashMsg == 208 || flashMsg == 206 || flashMsg == 207) {
                        isTorchSupported = true;
                    }
                    setFlashTorch(param, isTorchSupported, flashMode, true);
                    setFlashMetaDataCallback(null);
                    this.mSCInf.getZoomMgr().resetLocalParamForZoom();
                    this.mSCInf.setSetting("flash-mode", flashMode, available, isRearCamera());
                } else {
                    if (!isRearCamera()) {
                        if (flashMsg == 51) {
                            isTorchSupported = true;
                        }
                        setFlashTorch(param, isTorchSupported, flashMode, false);
                    } else {
                        setParamUpdater(param, "flash-mode", flashMode);
                    }
                    setParameters(this.mSCInf.getParamUpdater(), param);
                    setFlashMetaDataCallback(flashMode);
                    this.mSCInf.setSetting("flash-mode", flashMode, needCommit);
                    SSC.get(this).setCurFlashSetting(flashMode);
                }
            }
        }
    }

    /**
     * Nothing happens unless the camera supports the mode. With isTorchOn, "on" and
     * "flash-rear-on" give "torch", and "auto" gives "torch" only when a device is open and the
     * low-light counter is at 3; every other case writes "off".
     */
    public void setFlashTorch(CameraParameters param, boolean isTorchOn, String mode, boolean needCommit) {
        if (param != null) {
            if (CameraDeviceUtils.isFlashSupported(this.mCameraId, mode)) {
                if (isTorchOn && ("on".equals(mode) || "flash-rear-on".equals(mode) || "auto".equals(mode))) {
                    if ("auto".equals(mode)) {
                        if (this.mCameraDevice != null && this.mCurFlash == 3) {
                            setParamUpdater(param, "flash-mode", "torch");
                        } else {
                            setParamUpdater(param, "flash-mode", "off");
                        }
                    } else {
                        setParamUpdater(param, "flash-mode", "torch");
                    }
                } else {
                    setParamUpdater(param, "flash-mode", "off");
                }
                if (needCommit) {
                    setParameters(param);
                }
            }
        }
    }

    /**
     * Manual focus and recommend callbacks share the device's single manual metadata slot, so
     * setting one replaces the other.
     */
    public void setManualFocusMetaDataCallback(boolean b) {
        CamLog.d("CameraApp", "setManualFocusMetaDataCallback = " + this.mCameraDevice + ", bSet : " + b);
        if (this.mCameraDevice != null && this.mManualFocusMetaDataCallback != null) {
            if (b) {
                this.mCameraDevice.setManualCameraMetadataCb(this.mManualFocusMetaDataCallback);
            } else {
                this.mCameraDevice.setManualCameraMetadataCb(null);
            }
        }
    }

    public void setManualRecommendMetaDataCallback(boolean b, ICameraCallback.ManualMetaDataCallback recommendMetaCallback) {
        CamLog.d("CameraApp", "setManualRecommendMetaDataCallback = " + this.mCameraDevice + ", bSet : " + b);
        if (this.mCameraDevice != null) {
            if (!b || recommendMetaCallback == null) {
                this.mCameraDevice.setManualCameraMetadataCb(null);
            } else {
                this.mCameraDevice.setManualCameraMetadataCb(recommendMetaCallback);
            }
        }
    }

    public boolean isLowFps() {
        CameraManager.CameraProxy camera = getCameraDevice();
        return camera != null && camera.isLowFps();
    }

    /**
     * Device and parameters are captured now and applied on command 33 later, to that captured
     * device even if mCameraDevice has since changed.
     */
    public synchronized void setFlashMode(final String mode) {
        final CameraManager.CameraProxy cameraDevice = getCameraDevice();
        if (cameraDevice != null) {
            final CameraParameters param = cameraDevice.getParameters();
            if (param != null) {
                sendCmd(33, new Runnable() {
                    @Override
                    public void run() {
                        if (!(param == null || cameraDevice == null)) {
                            param.set("flash-mode", mode);
                            cameraDevice.setParameters(param);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null param is read from the device, and the current flash setting decides the torch state.
     */
    public void setFlashOnRecord(CameraParameters param, boolean isFlashOn, boolean needCommit) {
        if (this.mCameraDevice != null) {
            if (param == null) {
                param = this.mCameraDevice.getParameters();
            }
            setFlashTorch(param, isFlashOn, this.mSCInf.getSettingValue("flash-mode"), needCommit);
        }
    }

    /**
     * Registers final-cut requesters with the updater before writing the values, so later full
     * updates carry them; the picture size is added only when the shot context provides one.
     */
    public void activateFinalCut(boolean isEnable) {
        if (this.mCameraDevice != null && this.mSCInf != null) {
            CameraParameters param = this.mCameraDevice.getParameters();
            CamLog.d("CameraApp", "[FinaCut] " + isEnable + " parameters:" + param);
            if (param != null) {
                this.mSCInf.getParamUpdater().addRequester("app-finalcut", "false");
                setParamUpdater(param, "app-finalcut", isEnable ? "on" : "off");
                String pictureSize = getSCInf().getFinalCutPictureSize();
                if (pictureSize != null) {
                    this.mSCInf.getParamUpdater().addRequester("app-finalcut-picture-size", pictureSize);
                    setParamUpdater(param, "app-finalcut-picture-size", pictureSize);
                }
                setParameters(param);
            }
        }
    }

    @Override
    public void composeSignatureImage(Image image) {
        // The JPEG orientation is computed from mCameraId and the current orientation degree.
        this.mSCInf.getSignatureMgr().composeSignatureImage(image, CameraDeviceUtils.getJpegOrientation(this.mSCInf.getAct(), this.mSCInf.getOrientationDegree(), this.mCameraId));
    }

    /**
     * Null when video snapshot is unsupported. Outfocus mode uses the configured rear list,
     * reformatted so ["4000x3000", "1920x1080"] becomes "4000x3000,1920x1080".
     */
    public String getLiveSnapShotSize(String videoSize) {
        if (!CameraDeviceUtils.isVideoSnapshotSupported(getCameraId())) {
            return null;
        }
        if (this.mSCInf.getCurShotMode().contains("outfocus")) {
            return CameraPictureSizeUtil.calculateLiveSnapShotSize(Arrays.toString(ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_REAR_SUPPORTED_ITEMS).replace("[", "").replace("]", "").replace(", ", ","), videoSize);
        }
        return CameraPictureSizeUtil.calculateLiveSnapShotSize(CameraDeviceUtils.getSupportedJpegSizes(getCameraId()), videoSize);
    }

    /**
     * Reads preview-fps-range from the device or, with none open, from the updater; without a
     * value it returns 30. "15000,30000" gives 30000 / 1000 = 30, and a value without a comma is
     * parsed whole.
     */
    public int getPreviewMaxFps() {
        String fpsRangeInfo = null;
        if (this.mCameraDevice == null) {
            if (this.mSCInf.getParamUpdater() != null) {
                fpsRangeInfo = this.mSCInf.getParamUpdater().getParamValue("preview-fps-range");
            }
        } else {
            CameraParameters param = this.mCameraDevice.getParameters();
            if (param != null) {
                fpsRangeInfo = param.get("preview-fps-range");
            }
        }
        if (fpsRangeInfo == null || "not found".equals(fpsRangeInfo)) {
            return 30;
        }
        return Integer.parseInt(fpsRangeInfo.substring(fpsRangeInfo.lastIndexOf(",") + 1, fpsRangeInfo.length())) / 1000;
    }

    @Override
    public void onImageMetaData(TotalCaptureResult metaData) {
        if (metaData != null) {
            this.mSCInf.onImageMetaData(metaData);
        }
    }

    /**
     * Runs under DeviceLock so it never overlaps an opener; mIsWorking is visible to stop() and
     * conditionOpener() while it runs.
     */
    public class CameraCloser extends CameraRunnable {
        public CameraCloser(String name) {
            super(name);
        }

        @Override
        public void run() {
            CamLog.d("CameraApp", "#CameraCloser-run-start : " + hashCode());
            synchronized (DeviceLock.get()) {
                try {
                    // Cancellation counts only before work starts; the finally block clears the
                    // flag, so a cancel that arrives mid-run is discarded.
                    if (this.mCancelled) {
                        CamLog.i("CameraApp", "#CameraCloser canceled, return.");
                        return;
                    }
                    if (CamCtx.this.mCameraDevice == null) {
                        CamLog.i("CameraApp", "mCameraDevice is already null! return");
                        return;
                    }
                    this.mIsWorking = true;
                    // A running preview is stopped synchronously before the state drops to 1.
                    if (CamCtx.this.mCameraDevice != null && ST.get().getDevSt() > 2) {
                        CamCtx.this.stopPreviewWrapper(true);
                    }
                    ST.get().setDevSt(1);
                    // The field is nulled before the holder is released, so code checking for null
                    // stops using the proxy before release.
                    CamCtx.this.mCameraDevice = null;
                    if (CamCtx.this.mNotifyCameraCloserStarted != null) {
                        CamCtx.this.mNotifyCameraCloserStarted.run();
                        CamCtx.this.mNotifyCameraCloserStarted = null;
                    }
                    CameraHolder.instance().release();
                } finally {
                    this.mIsWorking = false;
                    this.mCancelled = false;
                    CamLog.d("CameraApp", "#CameraCloser-run-end");
                }
            }
        }
    }

    /**
     * Runs under DeviceLock and returns early if cancelled, the activity is finishing, or a device
     * is already open.
     */
    public class CameraOpener extends CameraRunnable {
        public CameraOpener(String name) {
            super(name);
        }

        @Override
        public void run() {
            CamLog.d("CameraApp", "#CameraOpenner-run-start : " + hashCode());
            synchronized (DeviceLock.get()) {
                try {
                    if (this.mCancelled) {
                        CamLog.i("CameraApp", "#CameraOpenner canceled, return.");
                        return;
                    }
                    if (CamCtx.this.mSCInf.getAct().isFinishing()) {
                        CamLog.i("CameraApp", "#CameraOpenner activity is finishing, return.");
                        return;
                    }
                    if (CamCtx.this.mCameraDevice != null) {
                        CamLog.i("CameraApp", "#CameraOpenner mCameraDevice is not null, return.");
                        return;
                    }
                    this.mIsWorking = true;
                    CamCtx.this.mCameraDevice = CamCtx.this.openCamera(CamCtx.this.mSCInf.getAct(), CamCtx.this.mCameraId, CamCtx.this.getCtxHandler(), CamCtx.this.mSCInf.getAct().getCameraOpenErrorCallback());
                    if (CamCtx.this.mCameraDevice == null) {
                        // When camera policy fails, the activity finishes without retrying.
                        if (!CheckStatusManager.checkCameraPolicy()) {
                            CamLog.i("CameraApp", "#CameraOpenner checkCameraPolicy, finish.");
                            CamCtx.this.mSCInf.getAct().finish();
                            return;
                        }
                        // The retry loop receives the cancel flag as it stands now.
                        CamCtx.this.retryOpenCamera(this.mCancelled);
                        if (CamCtx.this.mCameraDevice == null) {
                            // The error dialog is shown only if, when it runs, ST still accepts
                            // FINISH and the opener has not been cancelled.
                            CamCtx.this.mSCInf.runOnUiThread(new HandlerRunnable(CamCtx.this) {
                                @Override
                                public void handleRun() {
                                    if (ST.get().isValid(StateDirector.VAL.FINISH) && !CameraOpener.this.mCancelled) {
                                        CameraDeviceUtils.showErrorAndFinish(CamCtx.this.mSCInf.getAct(), R.string.camera_error_title, R.string.cannot_open_camera);
                                    }
                                }
                            });
                            CamLog.w("CameraApp", "#CameraOpenner open fail");
                            return;
                        }
                    }
                    // On success the state becomes 2, this context is bridged to the camera
                    // manager, and capabilities update without rebuilding the picture size list.
                    ST.get().setDevSt(2);
                    CameraManagerFactory.getAndroidCameraManager(CamCtx.this.mSCInf.getActCtx()).setCameraOpsCtxBridge(CamCtx.this);
                    CamCtx.this.updateCapabilities(true);
                } finally {
                    this.mIsWorking = false;
                    this.mCancelled = false;
                    CamLog.d("CameraApp", "#CameraOpenner-run-end");
                }
            }
        }
    }
}
