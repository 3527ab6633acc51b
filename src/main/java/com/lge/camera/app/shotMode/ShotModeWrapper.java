/*
 * Base class for camera shot modes. It carries a mode through its lifecycle (init, load, start and
 * stop, unload, unbind), records the stage in mModeState, and forwards each stage to the UI parts
 * in mBtnBases. Preview start and stop go through the camera context, and the first preview frame
 * triggers onOneShotPreviewCallback, which completes lazy initialization. It also holds shared
 * decisions that concrete modes reuse: back-key exit gated on pending saves, the lazily built
 * setting-menu list, QFL click gating, and preview margin math. Most hooks are empty or return
 * fixed defaults, so subclasses only override what differs.
 */
package com.lge.camera.app.shotMode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.livePhoto.LivePhotoManagerBase;
import com.lge.camera.app.shotMode.ai.AFMgr;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerButton;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.swivel.SwivelCamCtx;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImageRegisterRequest;
import com.lge.camera.file.SaveRequest;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.lottie.LottieRotateLayoutWrapper;
import com.lge.camera.input.KeyInf;
import com.lge.camera.input.KeyMgr;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.SettingSupportChecker;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.DP;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalcInf;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.util.ArrayList;

/**
 * Subclasses must supply the GL components, gallery and angle buttons, wheel zoom and shutter
 * layout through the abstract methods. Feature flags live in the static PropMgr.SUPPORT entries,
 * so whichever mode last ran setSupportedMode or updateSupportedMode decides them for everyone.
 */
public abstract class ShotModeWrapper implements ShotModeBase,
        HandlerRunnable.OnRemoveHandler, StateDirector.ValidateListener,
        GalleryBtn.GalleryBtnInf, QFLBtns.QflBtnInf, Indicators.IndicatorsInf,
        GLViewBaseInf, KeyInf, CtxInf, LdbSender.LDBInf, RatioCalcInf {

    /**
     * Constant true, so every DBG-guarded debug log in this class is emitted.
     */
    public static final boolean DBG = true;
    /**
     * UI parts that init, load, start, stop, unload, unbind, setDegree and onLazyInitializeDone
     * visit in list order. unbind clears the list, so lifecycle calls after it reach no parts.
     */
    public final ArrayList<UiBase> mBtnBases = new ArrayList<>();
    /**
     * Built with this instance as its KeyInf; onKeyDown and onKeyUp hand every key event straight
     * to it.
     */
    public KeyMgr mKeyMgr = new KeyMgr(this);
    protected String mShotModeName = null;
    /**
     * Moves NONE to INIT in init, INIT to LOAD in load, to UNLOAD in unload, and back to NONE in
     * unbind. isShotModeAvail is true only in LOAD.
     */
    protected MODE mModeState = MODE.NONE;
    /**
     * Set once startCamDevice or startSwivelCamDevice has started the preview, and cleared in
     * stopCamDevice. While it is set, both start methods return without touching the camera.
     */
    protected boolean mIsStartCameDevice = false;
    public ShotCtxInf mSCInf;
    /**
     * Reset in load and start. doBackKey, checkSavingDialogByBackKey and
     * onPictureTakenCallbackBefore read and write its wait-saving dialog type, progress type and
     * lock.
     */
    public SaveInfo mSaveInfo = new SaveInfo();
    /**
     * Holds -1 until setPreviousShutterLayoutType stores a layout type.
     */
    protected int mPreviousShuttterLayoutType = -1;
    /**
     * Null until setSettingMenu first builds it. isSettingMenuExist builds it on demand, so
     * lookups never see null.
     */
    protected ArrayList<String> mSettingList = null;
    protected long mLimitRecordingSize = 0;
    protected int mLimitRecordingDuration = 0;
    protected boolean mNeedToSwapAnimation = false;
    /**
     * Passed to startPreview for the normal and swivel paths. The camera context calls it with the
     * first frame, and it forwards to onOneShotPreviewCallback.
     */
    protected ICameraCallback.CameraPreviewDataCallback mOneShotPreviewCallback = new ICameraCallback.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data,
                                   CameraManager.CameraProxy camera) {
            onOneShotPreviewCallback(data, camera);
        }
    };
    /**
     * Used only when the quick-record state is active. It routes through
     * oneShotPreviewCallbackForQuickVideo so a subclass can handle that first frame differently
     * from a normal start.
     */
    protected ICameraCallback.CameraPreviewDataCallback mOneShotPreviewCallbackForQuickVideo = new ICameraCallback.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data,
                                   CameraManager.CameraProxy camera) {
            oneShotPreviewCallbackForQuickVideo(data, camera);
        }
    };
    /**
     * 0 means no rest position has been captured yet. The first doShutterUpDownAnimation stores
     * the shutter layout's centerY here, and later animations use that stored value.
     */
    protected float mCurShutterCenterY = 0;

    /**
     * Lifecycle stage of the mode. getVal exposes a numeric value from 0 to 3 in stage order.
     */
    public enum MODE {
        NONE(0), INIT(1), LOAD(2), UNLOAD(3);

        private int mVal = 0;

        MODE(int val) {
            mVal = val;
        }

        public int getVal() {
            return mVal;
        }
    }

    public ShotModeWrapper(ShotCtxInf ctxInf) {
        mSCInf = ctxInf;
    }

    /**
     * Writes the default feature flags into the shared static PropMgr.SUPPORT table. REC_RPIORITY
     * defaults to false, which makes isVideoPreview false and so picks picture-size preferences
     * and a photo preview. updateSupportedMode later narrows several of these flags to the current
     * camera.
     */
    public void setSupportedMode() {
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = true;
        PropMgr.SUPPORT.REC_RPIORITY.mSpt = false;
        PropMgr.SUPPORT.MANUAL_MODE.mSpt = false;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = true;
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = true;
        PropMgr.SUPPORT.AE_CONTROL.mSpt = true;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = true;
        PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = true;
        PropMgr.SUPPORT.FRONT_FACE_TIMER_ONLY.mSpt = false;
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = true;
        PropMgr.SUPPORT.AF.mSpt = true;
        PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = true;
        PropMgr.SUPPORT.MWAF.mSpt = false;
        PropMgr.SUPPORT.TRACKING_AF.mSpt = true;
        PropMgr.SUPPORT.FLASH.mSpt = true;
        PropMgr.SUPPORT.MF.mSpt = FunctionProperties.isSupportedManualFocus();
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = true;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = false;
        PropMgr.SUPPORT.AUDIO_REC.mSpt = true;
        PropMgr.SUPPORT.ANGLE.mSpt = true;
        PropMgr.SUPPORT.ZOOM.mSpt = true;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = true;
        PropMgr.SUPPORT.HAL_SIGNATURE.mSpt = true;
        PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = true;
        PropMgr.SUPPORT.LOOP_REC.mSpt = true;
        PropMgr.SUPPORT.SHUTTER_PROGRESS.mSpt = false;
    }

    /**
     * Re-derives the flags that depend on hardware from CameraDeviceUtils for the current camera
     * id. detectCameraChanged calls it after updateCapabilities, so the flags follow a newly
     * selected camera. AF, MF, macro focus and tracking AF all take the same isAFSupported answer.
     */
    public void updateSupportedMode() {
        if(DBG) CamLog.d("CameraApp", "###ShotMode" + "-updateSupportedMode.");
        // Set capability supported.
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = CameraDeviceUtils.isFaceDetectionSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.FLASH.mSpt = CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = CameraDeviceUtils.isVideoSnapshotSupported(this.mSCInf.getCamCtx().getCameraId());

        PropMgr.SUPPORT.AF.mSpt = CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.MF.mSpt = CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId());

        PropMgr.SUPPORT.AEAF_LOCK.mSpt = CameraDeviceUtils.isAutoExposureLockSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.TRACKING_AF.mSpt = CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.MWAF.mSpt = CameraDeviceUtils.isMWContinousFocusSupported(this.mSCInf.getCamCtx().getCameraId());
    }

    public abstract void onGLSurfaceViewInitialized(Position position);

    public void onSwivelPrevGLSurfaceViewStarted() {
    }

    public void onSwivelPrevSurfaceInitialized(Position position) {
    }

    public void onSwivelPrevGLSurfaceViewDestroyed() {
    }

    public void onSwivelPrevGLSurfaceViewDestroyedOther() {
    }

    public void onPreviewSurfaceChanged(int width, int height) {
    }

    public void onPrevSurfaceInitialized(Position position) {
    }

    public void onPrevDestroyed() {
    }

    public abstract boolean isRenderStopImmediatelyMode();

    public void handlePicCBRunnable() {
    }

    public void onBTStateChanged(boolean isOnLine) {
    }

    public void onBTConnectionStateChanged(boolean isOnLine) {
    }

    public void onBTAudioConnectionStateChanged(boolean isOnLine) {
    }

    public void onReceiveAudioNoiseIntent() {
    }

    public void handleStopPreview() {
    }

    public abstract void createGLcomponent();

    public abstract void loadGLcomponent();

    public abstract void loadExternalGLcomponent();

    public abstract void unloadGLcomponent();

    public abstract void unbindGLcomponent();

    public abstract void unloadExternalGLcomponent();

    public void setCommandAreaAlpha(float alpha) {
    }

    public void restoreCommandAreaAlpha() {
    }

    public abstract WheelZoom getWheelZoom();

    public int getWheelZoomPos(boolean isShowGuide) {
        return 0;
    }

    public void setShutterGrpBgVisibility(boolean isRecording) {
    }

    public void refreshMoreViewMenu() {
    }

    public abstract GalleryBtn getGalleryBtn();

    public abstract AngleBtn getAngleBtn();

    public boolean onHideBeautyBar() {
        return false;
    }

    public boolean isBeautyBarVisible() {
        return false;
    }

    public abstract void setShutterBtnEnable(boolean enable);

    public abstract int getShutterLayoutType();

    public abstract void startShutterLayoutAnimation();

    @Override
    public abstract void createQFLcomponents(ArrayList<GLQFLItem> list, int expandType, QFLBtns.QflBtnInf qflBtnInf);

    public void updateQFLAll() {
    }

    public void changeQFLDuringRecording(boolean isQuickRecState) {
    }

    public void updateQFL(int btnId) {
    }

    public void updateQFL(int btnId, int animType) {
    }

    public void updateQFLWithAni(int btnId, int animType) {
    }

    public void changeQFLAfterRecording() {
    }

    public void changeQFLOnDualDisplayChanged() {
    }

    public void setFlashIndicatorVisibility(boolean visibility) {
    }

    public void setLivePhotoShotIndicatorVisibility(boolean visibility) {
    }

    public void setHoleTimerAnimationDuration(int time) {
    }

    public void setFinalCutIndicatorVisibility(boolean visibility) {
    }

    public void setBatteryIndicatorVisibility(boolean visibility) {
    }

    public AFMgr getAFMgr() {
        return null;
    }

    public AIMgr getAIMgr() {
        return null;
    }

    public boolean isTakingLongShutterSpeed() {
        return false;
    }

    public boolean isIndicatorVisible(int indicatorType) {
        return false;
    }

    public void onFaceDetection(FaceCommon[] faces) {
    }

    public boolean isPostviewShowing() {
        return false;
    }

    /**
     * Registers this mode as the activity state listener, lets every UI part initialise, creates
     * the GL components, and only then marks the stage INIT.
     */
    public void init() {
        ST.get().setActStateListener(this);
        for (UiBase btnBase : mBtnBases) {
            btnBase.init();
        }
        createGLcomponent();
        mModeState = MODE.INIT;
        CamLog.i("CameraApp", "##ShotMode" + "-ModeState : " + mModeState);
    }

    /**
     * Order matters here. The UI is created and the preview started before the parts load, and
     * external GL components load before the mode's own. The snapshot checker, picture-callback
     * lock, camera-changing flag and save info are reset so no capture state carries over from the
     * previous mode. The stage becomes LOAD last, so isShotModeAvail stays false until everything
     * above has run.
     */
    public void load() {
        createUi();
        startCamDevice();
        for (UiBase btnBase : mBtnBases) {
            btnBase.load();
        }
        loadExternalGLcomponent();
        loadGLcomponent();
        SSC.get(this).initSnapShotChecker();
        SSC.get(this).initPictureCallbackLock();
        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();
        mSaveInfo.init();
        setModeGuideType();
        showModeInitGuideButton(true, false);
        showModeGuideOnEnter();
        turnOffReflector(false, false);

        mModeState = MODE.LOAD;
        CamLog.i("CameraApp", "##ShotMode" + "-ModeState : " + mModeState + ", ShotModeName : " + mShotModeName);
    }

    /**
     * Teardown for a mode switch. A running timer shot is cancelled and burst shooting stopped
     * first, and the picture-callback lock wait is called before the preview is stopped and
     * requesters are released.
     */
    public void unload() {
        if (mSCInf.getTimerMgr().stopTimerShot()) {
            cancelTimerShot();
        }

        stopBurstShot(false);
        SSC.get(this).waitPictureCallbackLock();
        stopCamDevice(true);

        // When the settings activity has been launched, the raw-sensor picture size and the
        // setting menus are left unchanged here.
        if (!getSCInf().getAct().isSettingActivityLaunched()) {
            resetRawSensorPictureSize();
            restoreSettingMenus();
        }

        // GL-backed parts also have pressed and selected cleared, so a button does not come back
        // highlighted the next time the mode loads.
        for (UiBase btnBase : mBtnBases) {
            btnBase.unload();
            if (btnBase instanceof UiGLBase) {
                UiGLBase gl = (UiGLBase) btnBase;
                GLViewBase glBase = gl.getGLView();
                if (glBase != null) {
                    glBase.setPressed(false);
                    glBase.setSelected(false);
                }
            }
        }
        unloadExternalGLcomponent();
        mSCInf.showFrameGridView("off", false);
        mSCInf.showMultiFrameGuide(false);
        mSCInf.getCamCtx().setManualFocusMetaDataCallback(false);   // stop to parse manual focus value
        destroyUi();
        // The stage becomes UNLOAD before the GL context's accessibility map is cleared, and after
        // the UI is destroyed.
        mModeState = MODE.UNLOAD;
        mSCInf.getGLCtx().removeAllAccessibilityMap();
        CamLog.i("CameraApp", "##ShotMode" + "-ModeState : " + mModeState);
    }

    /**
     * Final teardown. It empties mBtnBases and the setting list and unbinds the GL components. On
     * Lottie-capable devices it also queues removal of every animation view on the UI thread,
     * unbinding each LottieRotateLayoutWrapper first. The stage returns to NONE immediately, even
     * though the queued view cleanup may run later.
     */
    public void unbind() {
        resetRawSensorPictureSize();
        for (UiBase btnBase : mBtnBases) {
            btnBase.unbind();
        }
        mBtnBases.clear();
        unbindGLcomponent();
        destroyUi();
        if (mSettingList != null) {
            mSettingList.clear();
        }
        if (FunctionProperties.isSupportedLottie()) {
            // View work is posted with runOnUiThread. The HandlerRunnable gets this mode as its
            // remove handler, which lets onRemoveRunnable withdraw it through removePostRunnable.
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    ViewGroup aniView = (ViewGroup) mSCInf.getAniView();
                    if (aniView == null) {
                        return;
                    }
                    int cnt = aniView.getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View v = aniView.getChildAt(i);
                        if (v != null && v instanceof LottieRotateLayoutWrapper) {
                            ((LottieRotateLayoutWrapper) v).unbind();
                        }
                    }
                    aniView.removeAllViews();
                }
            });
        }

        mModeState = MODE.NONE;
        CamLog.i("CameraApp", "##ShotMode" + "-ModeState : " + mModeState);
    }

    /**
     * Registers this mode again as the activity state listener without running any other lifecycle
     * step.
     */
    public void setActStateListener() {
        ST.get().setActStateListener(this);
    }

    /**
     * Resume path. When the app did not start from onCreate, the setting menus are re-enabled,
     * rebuilt and re-ruled before the preview starts. The reset steps then match load, except that
     * swivel models skip the mode guide on entry and gallery launching is re-enabled at the end.
     */
    public void start() {
        ST.get().setActStateListener(this);
        if (!AppControlUtil.isStartFromOnCreate()) {
            if(DBG) CamLog.d("CameraApp", "###ShotMode" + "-curShotMode : " + mShotModeName);
            initSettingMenuEnable();
            initializeSettingMenusDirect();
            initializeSettingMenus();
        }
        startCamDevice();
        for (UiBase btnBase : mBtnBases) {
            btnBase.start();
        }

        SSC.get(this).initSnapShotChecker();
        SSC.get(this).initPictureCallbackLock();
        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();
        mSaveInfo.init();
        setModeGuideType();

        if(!ModelProperties.isSwivelModel()) {
            showModeGuideOnEnter();
        }

        turnOffReflector(false, false);

        if (getGalleryBtn() != null) {
            getGalleryBtn().setLaunchGalleryAvailable(true);
        }
    }

    /**
     * Pause counterpart of start. Like unload it cancels the timer shot, calls the
     * picture-callback lock wait, stops the preview and restores settings. It does not stop
     * bursts, destroy UI or unload GL components, so start can bring the mode back without a full
     * load.
     */
    public void stop() {
        if (mSCInf.getTimerMgr().stopTimerShot()) {
            cancelTimerShot();
        }

        SSC.get(this).waitPictureCallbackLock();
        stopCamDevice(true);

        if(!getSCInf().getAct().isSettingActivityLaunched()) {
            resetRawSensorPictureSize();
            restoreSettingMenus();
        }

        for (UiBase btnBase : mBtnBases) {
            btnBase.stop();
        }
        if(mSCInf.getInitGuideMgr() != null){
            mSCInf.getInitGuideMgr().stop();
        }
        mSCInf.showFrameGridView("off", false);
    }

    /**
     * Every UI part receives the new degree. Lottie animation views are rotated on the UI thread,
     * and only those whose isRotatable is true.
     */
    public void setDegree(int degree) {
        for (UiBase btnBase : mBtnBases) {
            btnBase.setDegree(degree);
        }

        if (FunctionProperties.isSupportedLottie()) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    ViewGroup aniView = (ViewGroup) mSCInf.getAniView();
                    if (aniView == null) {
                        return;
                    }
                    int cnt = aniView.getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View v = aniView.getChildAt(i);
                        if (v != null && v instanceof LottieRotateLayoutWrapper) {
                            LottieRotateLayoutWrapper lav = (LottieRotateLayoutWrapper) v;
                            if (lav.isRotatable()) {
                                lav.setRotateDegree(degree);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the wheel zoom. On models without the new naming rule it also stores the file-name
     * counter for the current storage, so numbering continues after resume.
     */
    public void onPause() {
        final WheelZoom wheelZoom = getWheelZoom();
        if (wheelZoom != null) {
            wheelZoom.hideAnimation();
        }
        if(!ModelProperties.isUseNewNamingRule()) {
            FileNamer.get().saveCountToPref(getActCtx(), mSCInf.getCurStorage());
        }
    }

    /**
     * Losing window focus shows the battery indicator and stops any burst in progress. Regaining
     * focus does nothing here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            setBatteryIndicatorVisibility(true);
            stopBurstShot(false);
        }
    }

    public Context getActCtx() {
        return mSCInf.getActCtx();
    }

    /**
     * For every swivel state except 1, it removes the mode-init help button if shown and closes
     * the mode guide while menu 512 is visible (isQFLClickable logs that menu as the init guide).
     */
    public void onSwivelStateChangedBefore(int swivelState) {
        if (mSCInf.getInitGuideMgr() != null && swivelState != 1) {
            if (mSCInf.getInitGuideMgr().isModeInitialHelpButtonVisible()) {
                mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
            }
            if (mSCInf.isMenuVisible(512)) {
                closeModeGuide(false);
            }
        }
    }

    /**
     * Hides the menus in mask 7167 without animation, then destroys and recreates the UI so it is
     * laid out again for the new configuration.
     */
    public void onConfigurationChanged(Configuration config) {
        mSCInf.hideMenu(7167, false);

        destroyUi();
        createUi();
    }

    /**
     * Touch dispatch in priority order: mode-change block, bubble 2 dismissal, quick view, the GL
     * context, then ACTION_UP closing the filter menu. Returning true means the event was consumed
     * here.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // While a mode change is in progress every touch is reported as consumed, so nothing
        // underneath reacts to it.
        if (!ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            return true;
        }

        // Bubble 2 is marked shown in shared preferences as it is hidden, so it is not shown again
        // on later touches.
        if (mSCInf.isBubbleVisible(2)) {
            SharedPreferenceUtil.setBubbleShown(mSCInf.getActCtx(), 2, true);
            mSCInf.showBubble(false, 2);
        }

        if (FunctionProperties.isSupportedQuickView() && checkQuickViewTouchEvent(motionEvent)) {
            return true;
        }

        if (mSCInf.getGLCtx().onTouchEvent(motionEvent)) {
            return true;
        }

        // An unconsumed finger-up while the filter menu (menu 4) is visible, or while filter
        // showing is flagged, either ends filter edit mode through its edit button or hides the
        // menu.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && (mSCInf.isMenuVisible(4) || StateDirector.FUNC.FILTER_SHOWING.isSet())) {
            if (mSCInf.getFilterMgr().isEditMode()) {
                mSCInf.getFilterMgr().onFilterEditBtnClicked();
            } else {
                mSCInf.hideMenu(4, false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mKeyMgr.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mKeyMgr.onKeyUp(keyCode, event);
    }

    /**
     * By default volume-up behaves exactly like volume-down. Overriding doVolumeDownKey alone
     * therefore changes both keys.
     */
    protected boolean doVolumeUpKey(boolean down, KeyEvent event) {
        return doVolumeDownKey(down, event);
    }

    protected boolean doVolumeDownKey(boolean down, KeyEvent event) {
        return false;
    }

    /**
     * Only KEYCODE_VOLUME_UP goes to doVolumeUpKey; every other key code goes to doVolumeDownKey,
     * with down=false because this is the release.
     */
    @Override
    public boolean onShutterUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return doVolumeUpKey(false, event);
        } else {
            return doVolumeDownKey(false, event);
        }
    }

    /**
     * Press counterpart of onShutterUp, using the same routing with down=true.
     */
    @Override
    public boolean onShutterDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return doVolumeUpKey(true, event);
        } else {
            return doVolumeDownKey(true, event);
        }
    }

    /**
     * Back key handling as an ordered chain of checks. The first one that applies consumes the
     * key. Every path returns true, so the caller always sees the key as handled. Exit happens
     * only at the end, either back to the USP more mode or by finishing the activity.
     */
    public boolean doBackKey() {

        if (mSCInf.isMenuVisible(4)) {
            getSCInf().getFilterMgr().doBackKey();
            return true;
        }

        if (mSCInf.getTimerMgr().stopTimerShot()) {
            cancelTimerShot();
            return true;
        }

        if (isFlingAnimStarted()) {
            return true;
        }

        if (isQuickViewVisible()) {
            hideQuickView(true);
            return true;
        }

        // A visible rotate dialog is dismissed by back unless its id is 3, 5 or 13; those dialogs
        // fall through to the later checks.
        if (mSCInf.isRotateDialogVisible() && mSCInf.getDialogID() != 3
                && mSCInf.getDialogID() != 5
                && mSCInf.getDialogID() != 13) {
            mSCInf.onDismissRotateDialog();
            return true;
        }

        if (mSCInf.getInitGuideMgr() !=null && mSCInf.getInitGuideMgr().onDoBackKey()) {
            return true;
        }

        // isShutterCallback is true once the picture-callback state is at least 1.
        // isProgressCapture is true while CAPTURE_PROG is not valid.
        boolean isShutterCallback = SSC.get(this).getPictureCallbackState() >= 1;
        boolean isProgressCapture = !ST.get().isValid(StateDirector.VAL.CAPTURE_PROG);
        if (DBG)
            CamLog.d("CameraApp", "###shotMode" + "-doBackKey" + " - isShutterCallback : " + isShutterCallback + ", isProgressCapture = " + isProgressCapture);

        int type = getSaveInfo().getWaitSavingDialogType();
        // capture in progress after the shutter callback: add the quick view flag
        if (isProgressCapture && isShutterCallback) {
            // Example: a stored type of 1 becomes 0x10001 and is written back. The low bits keep
            // the original type and bit 16 is added.
            type = 0x10000 | type;
            getSaveInfo().setWaitSavingDialogType(type);
        }
        // exception type falls back to the wait-save type
        if (type == 4) {
            // Only the stored value changes to 1. The local type is not reused after this point.
            getSaveInfo().setWaitSavingDialogType(1);
        }

        // When saves are still pending, the saving dialog is shown and the need-finish flag in
        // SaveInfo is set, and back returns without exiting.
        if (checkSavingDialogByBackKey(1, true)) {
            CamLog.i("CameraApp", "###shotMode" + "-doBackKey return! checkSavingDialogByBackKey.");
            getSaveInfo().setNeedFinishAfterSaving(true);
            return true;
        }

        // A capture still running, before or after its callback, blocks exiting completely.
        if (!ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
            CamLog.i("CameraApp", "###shotMode" + "-doBackKey return! because of capture progress.");
            return true;
        }

        // Entering a USP mode from the more view, rather than directly, makes back return to
        // "usp_more" and restore the drum to it instead of finishing.
        if ( mSCInf .getUspZoneMgr().isUspMoreMode() && !mSCInf.getUspZoneMgr().isDirectEntryToUspMoreMode() ) {
            CamLog.i("CameraApp", "[usp] return to more mode");
            mSCInf.changeShotMode("usp_more", false);
            mSCInf.getUspZoneMgr().setMoreViewMode(false);
            mSCInf.getUspZoneMgr().changeToUspZoneNotToNormalMode();
            mSCInf.getUspZoneMgr().setCurrentModeToDrum("usp_more");
        } else {
            // Finishing is queued as command 100 with a runnable rather than calling finish
            // directly.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    mSCInf.getAct().finish();
                }
            };
            mSCInf.sendCmd(100, r);
        }
        return true;
    }

    /**
     * Returns true when an action must wait for saving. checkFlag is not read. Multi-shot state 1
     * or a wait type of 4 answers true at once. Otherwise, under the SaveInfo lock, it checks the
     * saver queue, register queue, progress type and unsaved live photos. Every path that takes
     * the lock releases it before returning, and any new return in this section must do the same.
     * The progress dialog is shown only if it is not already visible, and only then is waitType
     * recorded.
     */
    public boolean checkSavingDialogByBackKey(final int waitType, boolean checkFlag) {
        int backSaveInfo = getSaveInfo().getWaitSavingDialogType();
        if(DBG) CamLog.d("CameraApp", "checkSavingDialogByBackKey. " +
                "waitType : " + waitType + ", waitSavingDialogType : " + backSaveInfo);
        if (SSC.get(this).checkMultiShotState(1)
                || backSaveInfo == 4) {
            return true;
        }
        int queueCount = mSCInf.getImageSaverQueueCount();
        int registeringQueue = mSCInf.getImageRegisterQueueCount();
        // The cast assumes the "LIVE_PHOTO" engine is a LivePhotoManagerBase. A null engine counts
        // as nothing being saved.
        LivePhotoManagerBase liveMgr = (LivePhotoManagerBase) mSCInf.getEngine("LIVE_PHOTO");
        boolean isLivePhotoSaving = liveMgr != null && liveMgr.hasNormalLivePhotoNotSaved();

        getSaveInfo().getLock();
        int progressType = getSaveInfo().getNeedProgressDuringCapture();
        CamLog.d("CameraApp", "Queue count = " + queueCount + " image register count = " + registeringQueue + " Progress type= " +
                progressType +", isLivePhotoSaving = " + isLivePhotoSaving);
        // Example: saver queue 0, register queue 0, progress type 0 and no live photo pending
        // resets the wait type to 0 and returns false. A saver queue of 2 instead shows the
        // dialog.
        if ((queueCount <= 0) && (registeringQueue <= 0) && (progressType <= 0) && !isLivePhotoSaving) {
            getSaveInfo().setWaitSavingDialogType(0);
            getSaveInfo().releaseLock();
            return false;
        }
        // If the dialog is already up, the stored wait type is left as it was.
        if (mSCInf.isProgressDialogVisible()) {
            getSaveInfo().releaseLock();
            return true;
        }
        CamLog.d("CameraApp", "saving dialog : review thumbnail clicked");
        mSCInf.showProgressDialog(true, 0, 5);
        getSaveInfo().setWaitSavingDialogType(waitType);
        getSaveInfo().releaseLock();

        return true;
    }

    /**
     * Null-safe: with no key manager it reports not pressed.
     */
    public boolean isVolumeKeyPressed() {
        return mKeyMgr != null && mKeyMgr.isVolumeKeyPressed();
    }

    /**
     * Rebuilds the filtered setting-menu list immediately.
     */
    public void initializeSettingMenusDirect() {
        if(DBG) CamLog.d("CameraApp", "###ShotMode" + "-initializeSettingMenusDirect");
        setSettingMenu();
    }

    /**
     * Applies rules that depend on the mode and the device to the current settings. Voice shutter
     * is forced off and disabled during a call or when MDM blocks the microphone. The value read
     * before that check is set again if it was "on". A film emulator other than "0_film.dat" locks
     * HDR to "0", and enabled final cut forces flash off. Video size, steady cam, tracking AF and
     * final cut are then restored, and the flash tracking value is reset to "none".
     */
    public void initializeSettingMenus() {
        CamLog.i("CameraApp", "###ShotMode" + "-initializeSettingMenus-s");
        String audioON = mSCInf.getSettingValue("key_voiceshutter");

        if (TelephonyUtil.phoneInCall(mSCInf.getActCtx()) || !MDMUtil.allowMicrophone()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_voiceshutter", "off", false);
        }

        if ("on".equals(audioON)) {
            mSCInf.setSetting("key_voiceshutter", audioON, true);
        }

        if (FunctionProperties.isAppyingFilmLimitation()) {
            if(!"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))){
                mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
            }
        }

        if(isFinalCutEnable()) {
            mSCInf.setSetting("flash-mode", "off", true);
        }

        mSCInf.getSettingCtx().restoreVideoSizeSetting();
        mSCInf.getSettingCtx().restoreSteadyCamSetting();
        mSCInf.getSettingCtx().restoreTrackingAFSetting();
        mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
        mSCInf.getSettingCtx().restoreFinalCutSetting();
        initializeRawSensorPictureSize();
        SSC.get(this).setCurFlashSetting("none");
    }

    /**
     * Reverses what the mode forced. With HDR at "1", the flash setting is reloaded from its saved
     * preference and applied without being saved again. With a non-default film emulator, HDR is
     * restored from its saved value. Finally the raw-sensor picture size is restored.
     */
    public void restoreSettingMenus() {
        CamLog.i("CameraApp", "###ShotMode" + "-restoreSettingMenus-s");
        if("1".equals(mSCInf.getSettingValue("hdr-mode"))) {
            ListPreference preference = mSCInf.getListPreference("flash-mode");
            if (preference != null) {
                String flashSetting = preference.loadSavedValue();
                mSCInf.setSetting("flash-mode", flashSetting, false);
            }
        }

        if(FunctionProperties.isAppyingFilmLimitation()){
            if(!"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))){
                mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
            }
        }

        restoreRawSensorPictureSize();
    }

    /**
     * Filters the candidate list through SettingSupportChecker for the current shot mode and rear
     * or front camera, so only settings that combination supports remain.
     */
    public ArrayList<String> checkSettingMenuList(ShotCtxInf shotMode, ArrayList<String> settingList) {
        SettingSupportChecker settingChecker = new SettingSupportChecker(shotMode, shotMode.getCurShotMode(), shotMode.isRearCamera());
        return settingChecker.getSupportedSettingList(settingList);
    }

    /**
     * Starts from an empty list that subclasses fill in makeSettingMenuList. The base version adds
     * nothing, so a mode that does not override it ends up with no setting menus.
     */
    public void setSettingMenu() {
        mSettingList = new ArrayList<>();
        makeSettingMenuList(mSettingList);
        mSettingList = checkSettingMenuList(getSCInf(), mSettingList);
    }

    public void makeSettingMenuList(ArrayList<String> settingList) {
    }

    /**
     * Builds the list on first use, so this can be called before any lifecycle step.
     */
    public boolean isSettingMenuExist(String settingMenu) {
        if (mSettingList == null) {
            setSettingMenu();
        }
        return mSettingList.contains(settingMenu);
    }

    /**
     * Returns the literal "not found" when the key is not in this mode's menu list, rather than
     * null or a default. getFinalCutPictureSize treats the same string as missing.
     */
    public String getSettingValueWithMenu(String key, boolean text) {
        return isSettingMenuExist(key) ? mSCInf.getSettingValue(key, text) : "not found";
    }

    public String getSettingValueWithMenu(String key) {
        return isSettingMenuExist(key) ? mSCInf.getSettingValue(key) : "not found";
    }

    public boolean enableSettingMenuByRawSensor(boolean enable) {
        return false;
    }

    public void resetAfterSettingActivity() {
    }

    public void setPreviousShutterLayoutType(int type) {
        mPreviousShuttterLayoutType = type;
    }

    public MODE getModeState() {
        return mModeState;
    }

    /**
     * True only between load and unload.
     */
    public boolean isShotModeAvail(){
        return mModeState == MODE.LOAD;
    }

    public String getShotModeName() {
        return mShotModeName;
    }

    /**
     * Default save path: hands the JPEG, thumbnail and capture time straight to the shot context.
     */
    protected void doSaveImage(byte[] data, byte[] thumbOutput, long dateTaken) {
        mSCInf.saveImage(data, thumbOutput, dateTaken);
    }

    public SaveInfo getSaveInfo() {
        return mSaveInfo;
    }

    public void addRequesters(CameraParameters params) {
    }

    public void setupCaptureParamsInShotMode(Intent intent) {
    }

    /**
     * Runs once lazy initialization finishes. Outside pause it clears pressed and selected on
     * GL-backed parts. With remote shutter active it enables direct callback 256, which
     * onImageData checks before forwarding frames, and shows the remote-shutter notification only
     * in photo auto mode. It then registers the shot mode with FileManager and starts FileNamer on
     * the current storage directory followed by "/DCIM/Camera/".
     */
    public void onLazyInitializeDone(boolean isPause) {
        if (!isPause) {
            for (UiBase btnBase : mBtnBases) {
                if (btnBase instanceof UiGLBase) {
                    UiGLBase gl = (UiGLBase) btnBase;
                    GLViewBase glBase = gl.getGLView();
                    if (glBase != null) {
                        glBase.setPressed(false);
                        glBase.setSelected(false);
                    }
                }
            }
        }

        if (FunctionProperties.isSupportedRemoteShutter()
                && (mSCInf.getAct().getRemoteShutterState() || AppControlUtil.checkFromRemoteShutter(mSCInf.getAct().getIntent()))) {
            mSCInf.getCamCtx().getDirectCbMgr().setEnableCallback(256);
            if (ModeUtil.isPhotoAutoMode(getShotModeName())) {
                mSCInf.getAct().controlRemoteShutterNotificationOnModuleChanged(true);
            } else {
                mSCInf.getAct().controlRemoteShutterNotificationOnModuleChanged(false);
            }
        }

        FileManager.setShotMode(mShotModeName);
        String path = mSCInf.getCurDir() + "/DCIM/Camera/";
        FileNamer.get().startFileNamer(getActCtx(), path, mSCInf.getCurStorage(), true);
    }

    public void keepAttachFile(boolean keep) {
    }

    public ShotCtxInf getSCInf() {
        return mSCInf;
    }

    /**
     * Called by HandlerRunnable instances created with this mode, so a pending UI-thread runnable
     * is taken off the shot context's post queue.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mSCInf.removePostRunnable(runnable);
    }

    public boolean doDpadCenterKey(KeyEvent event) {
        return false;
    }

    public boolean doDpadKey(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onCameraKeyUp(KeyEvent event) {
        return false;
    }

    public void doHotKeyUp() {
    }

    public boolean doHeadSetHookAndMediaKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean doMenuKey() {
        return false;
    }

    public boolean onVolumeKeyLongPressed(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Snapshot animation of 300 ms.
     */
    public void doSnapshotAnimation() {
        mSCInf.getGLCtx().doSnapshotAnimation(300);
    }

    /**
     * Returns the saved rear camera id. If the stored current camera id differs, it is overwritten
     * with the rear id first, so both preferences agree afterwards.
     */
    public int getCameraIdFromPref() {
        int cameraId = SharedPreferenceUtil.getRearCameraId(mSCInf.getAct());

        if (cameraId != SharedPreferenceUtil.getCameraId(mSCInf.getAct())) {
            SharedPreferenceUtil.setCameraId(mSCInf.getAct(), cameraId);
        }

        return cameraId;
    }

    /**
     * No-op while the app is finishing out or when the preview is already started. Swivel state
     * uses the swivel context, which the cast assumes is a SwivelCamCtx. Quick-record state 1
     * always starts a video preview with the quick-video callback. Otherwise the preview type
     * follows isVideoPreview. The flag is set only after a start call has been made.
     */
    public void startCamDevice() {
        if (CheckStatusManager.isFinishingOut()) {
            CamLog.d("CameraApp", "##startCamDevice, return due to cannot enter camera.");
            return;
        } else if (mIsStartCameDevice) {
            CamLog.d("CameraApp", "mIsStartCameDevice true. return");
            return;
        }

        if (mSCInf.isSwivelState()) {
            SwivelCamCtx swivelCamCtx = (SwivelCamCtx) mSCInf.getCamCtx();
            swivelCamCtx.startPreviewSwivel(true, isVideoPreview(), mOneShotPreviewCallback);
        } else if (ST.get().isQuickRecState(1)) {
            mSCInf.getCamCtx().startPreview(true, true, mOneShotPreviewCallbackForQuickVideo);
        } else {
            mSCInf.getCamCtx().startPreview(true, isVideoPreview(), mOneShotPreviewCallback);
        }

        mIsStartCameDevice = true;
    }

    /**
     * Queues command 45 on the camera context, whose runnable releases all parameter requesters
     * when needToRelease is true. It then resets fast-shot state, stops the preview and clears the
     * started flag so the next startCamDevice runs again.
     */
    public void stopCamDevice(final boolean needToRelease) {

        mSCInf.getCamCtx().sendCmd(45, new Runnable() {
            @Override
            public void run() {
                if (needToRelease) {
                    if (mSCInf.getParamUpdater() != null) {
                        mSCInf.getParamUpdater().releaseAllRequester();
                    }
                }
            }
        });

        resetFastShot();
        mSCInf.getCamCtx().stopPreview();
        mIsStartCameDevice = false;
    }

    /**
     * Swapping is refused, in this order, when the state is not fully valid or a timer runs, while
     * a camera change is in progress, during multi-shot state 7, while a snapshot is processing or
     * a picture callback is awaited, or while the USP drum scrolls. Each refusal logs its reason.
     */
    public boolean checkAvailableSwapCamera() {
        if (!ST.get().isValidAll() || StateDirector.FUNC.TIMER.isSet()) {
            CamLog.i("CameraApp", "onSwapCameraBtnClicked, not valid, return.");
            return false;
        }

        if (ST.get().isCameraChanging()) {
            CamLog.i("CameraApp", "camera is changing! swap not valid, return.");
            return false;
        }

        if (SSC.get(this).checkMultiShotState(7)) {
            CamLog.i("CameraApp", "onSwapCameraBtnClicked, burst state , return.");
            return false;
        }

        if(SSC.get(this).isSnapShotProcessing() || SSC.get(this).isPicCBwaiting()){
            CamLog.i("CameraApp", "Capture progress, return.");
            return false;
        }

        if (mSCInf.getUspZoneMgr().isDrumScrolling()) {
            CamLog.i("CameraApp", "Drum ui scrolling, return");
            return false;
        }
         return true;
    }

    public boolean onSwapCameraBtnClicked() {
        return true;
    }

    /**
     * Clears per-capture state: the picture-callback runnable check (without removal), snapshot
     * checker, LGSF parameter state and flash state. The long-shot availability triple is set to
     * -1.
     */
    public void resetFastShot() {
        CamLog.d("CameraApp", "resetFastShot");

        checkPictureCallbackRunnable(false);
        SSC.get(this).resetSnapShotChecker();
        SSC.get(this).resetLGSFParamState();
        SSC.get(this).resetTakePicFlashState();
        SSC.get(this).setLongshotAvailable(-1, -1, -1);
    }

    /**
     * The base version ignores needRemove and always reports true.
     */
    public boolean checkPictureCallbackRunnable(boolean needRemove) {
        return true;
    }

    public boolean onShutterClicked() {
        return true;
    }

    public void onTakePictureAfter() {
    }

    /**
     * Common steps before a capture. Audio focus is requested except in multi-shot state 6 or
     * video preview. Time-interval slot 3 is stamped, which checkQFLAvail later consults for flash
     * QFL items, and snapshot state becomes 2. With live photo enabled and neither a timer nor
     * recording active, the live-photo indicator is shown, and the shutter is disabled when the
     * live-photo manager cannot take a fast shot.
     */
    public void onTakePictureBefore() {
        if (!SSC.get(this).checkMultiShotState(6)
                && !PropMgr.SUPPORT.REC_RPIORITY.mSpt) { // if not in video preview.
            AudioUtil.setAudioFocus(mSCInf.getActCtx(), true);
        }

        TimeIntervalChecker.get().checkTimeInterval(3);
        SSC.get(this).setSnapShotState(2);

        LivePhotoManagerBase liveMgr = (LivePhotoManagerBase) mSCInf.getEngine("LIVE_PHOTO");
        if (liveMgr != null && liveMgr.isLivePhotoEnabled()) {
            if (!StateDirector.FUNC.TIMER.isSet() && !ST.get().isRecState()) {
                setLivePhotoShotIndicatorVisibility(true);
                if (!liveMgr.isFastShotAvailable()) {
                    setShutterBtnEnable(false);
                }
            }
        }
    }

    /**
     * Chooses the video-size preference in video preview and the picture-size preference
     * otherwise. setPrevMargin reads the preview size from it.
     */
    protected ListPreference getPrevlistPref() {
        return isVideoPreview() ? mSCInf.getListPreference(PropMgr.get(this).getVideoSizeKey())
                : mSCInf.getListPreference(PropMgr.get(this).getPictureSizeKey());
    }

    /**
     * Base capture only runs the pre-capture steps and reports success. Subclasses perform the
     * actual capture.
     */
    public boolean takePicture() {
        onTakePictureBefore();
        return true;
    }

    public boolean stopBurstShot(boolean moveToReview) {
        return false;
    }

    /**
     * Only while REC is not valid does it go on to onRecBtnClicked; otherwise it returns false
     * without calling it.
     */
    public boolean stopRecordByCallPopup() {
        return !ST.get().isValid(StateDirector.VAL.REC) && onRecBtnClicked();
    }

    /**
     * Base behaviour only checks whether recording could start: no snapshot blocker and the extra
     * rec-shutter check passes.
     */
    public boolean onRecBtnClicked() {
        return (ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) && ST.get().isRecShutterAvailExtra());
    }

    /**
     * Uses FileNamer's take time for this shot mode, so names from this overload follow that
     * clock.
     */
    public String makeFileName(int rawType, int saveType, String fillZero, boolean beauty, String shotmode) {
        return makeFileName(rawType, saveType, fillZero, FileNamer.get().getTakeTime(shotmode), beauty, shotmode);
    }

    public String makeFileName(int rawType, int saveType, String fillZero, String takeTime, boolean beauty, String shotmode) {
        String fileNewName = FileNamer.get().getFileNewName(
                mSCInf.getActCtx(), rawType, saveType, fillZero, takeTime, beauty, shotmode);
        return fileNewName;
    }

    /**
     * While recording, only the HDR/flash indicator (always) and the steady indicator (if steady
     * cam is available) are supported. When not recording, HDR/flash and cheese-shutter/timer are
     * always supported, live photo and final cut follow device support, and night solution also
     * needs mode_normal or a mode containing "mode_beauty". Any other id gives false.
     */
    @Override
    public boolean isIndicatorSupported(int indicatorType) {
        if (ST.get().isRecState()) {
            if (indicatorType == R.id.indicator_item_hdr_or_flash) {
                return true;
            } else if (indicatorType == R.id.indicator_item_steady) {
                 return isAvailableSteadyCam();
            }
        } else {
            switch (indicatorType) {
                case R.id.indicator_item_hdr_or_flash:
                case R.id.indicator_item_cheese_shutter_or_timer:
                    return true;
                case R.id.indicator_item_livephoto:
                    return FunctionProperties.isLivePhotoSupported(mSCInf.getActCtx());
                case R.id.indicator_item_final_cut:
                    return FunctionProperties.isSupportedFinalCut();
                case R.id.indicator_item_night_solution:
                    return FunctionProperties.isSupportedNightSolutionActivatedUI() &&
                            ("mode_normal".equals(mSCInf.getCurShotMode()) || mSCInf.getCurShotMode().contains("mode_beauty"));
            }
        }
        return false;
    }

    /**
     * Computes the preview rectangle into MarginProvider. Index 0 is the long side (stored as
     * HEIGHT) and index 1 the short side (WIDTH). A preview longer than the LCD is shrunk to fit
     * while keeping its aspect. The start margin comes from the long-LCD or normal-LCD rule, is
     * centred in attach mode 3, and the top margin centres the short side.
     */
    public void setPrevMargin() {
        ListPreference listPref = getPrevlistPref();
        if(listPref == null){
            CamLog.w("CameraApp", "###ShotCtx" + "-setPrevMargin, listPref is null, return!");
            return;
        }

        // Example: preview {2400, 1080} on a {2340, 1080} LCD using the notch area gives factor
        // 0.45, long side 2340 and short side round(2340 * 0.45) = 1053, so TOP becomes (1080 -
        // 1053) / 2 = 13.
        int[] prevSize = Utils.sizeStringToArray(listPref.getExtraInfo(2));
        int[] lcdSize = Utils.getLCDsize(mSCInf.getActCtx(), true, mSCInf.isSwivelState());
        if (prevSize[0] > lcdSize[0]) {
            float resize_factor = ((float) prevSize[1] / (float) prevSize[0]);
            // Without notch-area use, the notch height is also subtracted from the available long
            // side.
            prevSize[0] = ConfigurationUtil.isFullVisionUsingNotchArea() ? lcdSize[0] : lcdSize[0] - RC.get(mSCInf.getActCtx()).getNotchDisplayHeight();
            prevSize[1] = Math.round(prevSize[0] * resize_factor);
        }

        int start;
        if (ModelProperties.isLongLCDModel()) {
            start = RC.get(mSCInf.getActCtx()).getLongLCDModelTopMargin(
                            prevSize[0], prevSize[1], 0, mSCInf.isSwivelState());
        } else {
            start = RC.get(mSCInf.getActCtx()).getNormalLCDModelTopMargin(
                            prevSize[0], prevSize[1], 0);
        }

        if(RC.get(mSCInf.getActCtx()).getCurSwivelAttachMode() == 3) {
            start = (lcdSize[0] - prevSize[0]) / 2;
        }

        MarginProvider.PREV_MARGIN.HEIGHT.mVal = prevSize[0];
        MarginProvider.PREV_MARGIN.WIDTH.mVal = prevSize[1];
        MarginProvider.PREV_MARGIN.START.mVal = start;
        MarginProvider.PREV_MARGIN.TOP.mVal = (lcdSize[1] - prevSize[1]) / 2;
        CamLog.i("CameraApp", "###ShotCtx" + "-setPrevMargin, PREV_MARGIN-(START, TOP, WIDTH, HEIGHT) = ("
                + MarginProvider.PREV_MARGIN.START.mVal + ", "
                + MarginProvider.PREV_MARGIN.TOP.mVal + ", "
                + MarginProvider.PREV_MARGIN.WIDTH.mVal + ", "
                + MarginProvider.PREV_MARGIN.HEIGHT.mVal + ")"
        );
    }

    public void initVideoSizeBeforeSetCameraId(int newCameraId) {
    }

    public void initVideoSizeBeforeCameraOpen() {
    }

    public int getGuideHeight() {
        return 0;
    }

    /**
     * Tied to the REC_RPIORITY support flag, so the preview type changes whenever that shared flag
     * changes.
     */
    protected boolean isVideoPreview(){
        return PropMgr.SUPPORT.REC_RPIORITY.mSpt;
    }

    /**
     * Falls back to "1440x1080" when there is no preference for the size key of the current mode
     * and camera.
     */
    public String getCurPreviewSize() {
        String key = isVideoPreview() ?
                SettingKeyWrapper.getVideoSizeKey(mSCInf.getCurShotMode(), mSCInf.getCamCtx().getCameraId()) :
                SettingKeyWrapper.getPictureSizeKey(mSCInf.getCurShotMode(), mSCInf.getCamCtx().getCameraId());
        ListPreference pref = mSCInf.getListPreference(key);
        return pref != null ? pref.getExtraInfo(2) : "1440x1080";
    }

    /**
     * Moves the shutter group along Y by a distance scaled from the command-button move distance.
     * Example: rest centre 1800 and moveY 120 animate down from 1800 to 1680, and up from 1680
     * back to 1800. Both use 300 ms with a 1.5 decelerate interpolator.
     */
    public void doShutterUpDownAnimation(final GLViewGroup shutterBtnLayout, final boolean up) {
        if(shutterBtnLayout == null){
            return;
        }

        int[] lcdSize = Utils.getLCDsize(getSCInf().getActCtx(), true);
        int cmdMoveUpDown = RC.get(mSCInf.getActCtx()).getCmdBtnMoveDistance(getSCInf().getActCtx());
        float moveY = GLPosParam.getScaledValueByHeight(mSCInf.getGLCtx().getScreenBound(), cmdMoveUpDown, lcdSize);

        // A layout whose real centreY is 0 is re-read on every call, because 0 is the not-captured
        // value.
        if(Float.compare(mCurShutterCenterY, 0.0f) == 0){
            mCurShutterCenterY = shutterBtnLayout.getPosition().centerY();
        }

        if(DBG) CamLog.d("CameraApp", "##doShutterUpDownAnimation, up ? " + up + " , moveY : " +
                moveY + ", mCurShutterCenterY : " + mCurShutterCenterY);
        if (up) {
            shutterBtnLayout.startAnimator(mCurShutterCenterY - moveY, mCurShutterCenterY, GLAnimatorCreator.TYPE.TRANSLATE_Y,
                    300L, null, new DecelerateInterpolator(1.5f));
        } else {
            shutterBtnLayout.startAnimator(mCurShutterCenterY, mCurShutterCenterY - moveY, GLAnimatorCreator.TYPE.TRANSLATE_Y,
                    300L, null, new DecelerateInterpolator(1.5f));
        }
    }

    public void setupSupportedAngle() {
        mSCInf.getAngleMgr().setupSupportedAngle();
    }

    /**
     * Returns false only when there is no angle button. Any running animation is cleared first.
     * The button is hidden at once when no animation is requested or it is already invisible;
     * otherwise it fades out over 300 ms.
     */
    public boolean doHideAngleBtn(boolean withAnim) {
        if (getAngleBtn() == null) {
            return false;
        }

        getAngleBtn().clearAnimation();
        if (!withAnim || !getAngleBtn().isVisible()) {
            getAngleBtn().setVisible(View.GONE);
        } else {
            getAngleBtn().hideAnimation(300L);
        }

        return true;
    }

    /**
     * With ANGLE unsupported the button is forced GONE and false is returned. It animates in over
     * 300 ms only when animation is requested and it is currently hidden; otherwise it is made
     * visible directly.
     */
    public boolean doShowAngleBtn(boolean withAnim) {
        if (getAngleBtn() == null) {
            return false;
        }

        if (!PropMgr.SUPPORT.ANGLE.mSpt) {
            getAngleBtn().setVisible(View.GONE);
            return false;
        }

        if (!withAnim || getAngleBtn().isVisible()) {
            getAngleBtn().setVisible(View.VISIBLE);
        } else {
            getAngleBtn().showAnimation(300L);
        }

        return true;
    }

    /**
     * Clears the angle animation only while one is running.
     */
    public void clearAngleAnimation() {
        if (getAngleBtn() != null && getAngleBtn().isAngleAniRunning()) {
            if(DBG) CamLog.d("CameraApp", "clearAngleAnimation");
            getAngleBtn().clearAnimation();
        }
    }

    public void onZoomStart() {
    }

    public void onZoomEnd() {
    }

    public void onZoomBarShow() {
    }

    public void onZoomBarHide() {
    }

    public void onShowQFLMsgText(boolean show) {
    }

    public void onImageSaverQueueStatus(int slotCount) {

    }

    /**
     * The headset state is always recorded. For mic state 2, the on-earphones recording toast is
     * shown when the device has no quad mic and REC is not valid.
     */
    public void onHeadsetPlugged(int micState) {
        AudioUtil.setHeadsetState(micState);
        if (micState == 2) {
            VideoRecorder.isRecording();
            if (!FunctionProperties.isSupportedQuadMic() && !ST.get().isValid(StateDirector.VAL.REC)) {
                showHeadsetRecordingToastPopup();
            }
        }
    }

    /**
     * Records state 0. The mic path is reset only when a camera device and its parameters exist
     * and REC is not valid; the parameters are fetched only for that null check.
     */
    public void onHeadsetUnPlugged() {
        AudioUtil.setHeadsetState(0);
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        if (camera == null) {
            CamLog.w("CameraApp","Camera device is null.");
            return;
        }

        CameraParameters params = camera.getParameters();
        if (params == null) {
            CamLog.w("CameraApp","Camera parameters is null.");
            return;
        }

        if (!ST.get().isValid(StateDirector.VAL.REC)) {
            mSCInf.setMicPath();
        }
    }

    /**
     * Shown only when the common guide check passes and INITIAL_HELP is supported, the help has
     * been counted 3 times or fewer, the mode is photo auto, and at least one of triple shot,
     * cineshot or slow motion is available. Example: a count of 4 returns false.
     */
    public boolean isNeedToShowInitGuideButton() {
        boolean value = isNeedToShowInitGuideButtonCommon();
        if (value && PropMgr.SUPPORT.INITIAL_HELP.mSpt) {
            if (SharedPreferenceUtil.getInitialHelpCount(mSCInf.getActCtx()) > 3) {
                return false;
            }

            if (!ModeUtil.isPhotoAutoMode( getShotModeName())) return false;
            return FunctionProperties.isSupportedTripleShot()
                    || ConfigurationUtil.containsMode("mode_cineshot")
                    || ConfigurationUtil.containsMode("mode_slow_motion");
        }
        return false;
    }

    /**
     * False when there is no guide manager or it has no mode-guide items; otherwise the manager
     * decides.
     */
    public boolean isNeedToShowInitGuideButtonCommon() {
        if(null != mSCInf.getInitGuideMgr() && 0 < mSCInf.getInitGuideMgr().getModeGuideItemCount()) {
            return mSCInf.getInitGuideMgr().isNeedToShowInitGuideButtonCommon();
        } else {
            return false;
        }
    }

    /**
     * A voice-assistant launch counts as timer-activated when it asks for more than opening the
     * camera or gives a positive timer duration. Otherwise any timer setting other than "0"
     * counts.
     */
    public boolean isTimerActivated() {
        if (mSCInf.isVoiceAssistantSpecified()) {
            if (!mSCInf.getAssistantBoolFlag("android.intent.extra.CAMERA_OPEN_ONLY", true) ||
                    mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0) > 0) {
                return true;
            }
        }
        return !"0".equals(mSCInf.getSettingValue("key_camera_timer"));
    }

    public boolean doStartTimerShot() {
        return false;
    }

    public boolean doStartTimerShot(TimerMgr.TimerType type) {
        return false;
    }

    public void takePictureByTimer(int timerType) {

    }

    public void cleanViewForTimerShot(boolean timerStart) {
    }

    /**
     * Restores the view after a timer shot and re-enables focus UI, registering focus callback 1.
     */
    public void cancelTimerShot() {
        cleanViewForTimerShot(false);
        if (mSCInf.getFocusMgr() != null) {
            mSCInf.getFocusMgr().setFocusUiEnable(true);
            mSCInf.getFocusMgr().registerCallback(1);
        }
    }

    public void onHideGestureGuide() {
    }

    public void onHideMFBar() {
    }

    public void onShowGestureGuide() {
    }

    public void onShowAEBar() {
    }

    public void onHideAEBar() {
    }

    public void setEnableQFL(int dps, boolean enable) {
    }

    public void setEnableQFL(boolean enable) {
    }

    public boolean isSubListExpanded(int directionChangePos) {
        return false;
    }

    public void onFilterValueChanged(int selectedIndex) {

    }

    public void collapseQFL() {
    }

    public void resetQFLSelected(int animType) {
    }

    public boolean collapse(int animType) {
        return false;
    }

    public void onDrumIndexChanged(int newIndex) {
    }

    public void callBeautyBtnClick() {
    }

    /**
     * Beauty plus needs device support, the front camera, photo auto mode, and maximum power save
     * off.
     */
    public boolean isBeautyPlusSupportedMode() {
        return FunctionProperties.isSupportedBeautyPlus()
                && !getSCInf().isRearCamera()
                && ModeUtil.isPhotoAutoMode(getSCInf().getCurShotMode()) && !AppControlUtil.isPowerSaveMaximumModeOn(getActCtx());
    }

    /**
     * Each dual-display query is false when there is no activity.
     */
    public boolean getDualDisplayEnabled() {
        return mSCInf.getAct() != null && mSCInf.getAct().getDualDisplayEnabled();
    }

    public boolean isActivityOnDualDisplay() {
        return mSCInf.getAct() != null && mSCInf.getAct().isActivityOnDualDisplay();
    }

    public boolean isDualDisplayFlipped() {
        return mSCInf.getAct() != null && mSCInf.getAct().isDualDisplayFlipped();
    }

    /**
     * Reflector needs dual display enabled, the front camera, no flip, the activity not on the
     * dual display, and a non-secure camera.
     */
    public boolean isAvailableReflector() {
        return getDualDisplayEnabled()
                && !mSCInf.isRearCamera()
                && !isDualDisplayFlipped()
                && !isActivityOnDualDisplay()
                && !SecureImageUtil.isSecureCamera();
    }

    public boolean isAvailableIntervalShotMode() {
        return false;
    }

    public boolean isAvailableVideoHDR() {
        return false;
    }

    public boolean isHDR10Setted() {
        return false;
    }

    public boolean hasHDR10Limitation() {
        return false;
    }

    public boolean isZoomAvailable() {
        return mSCInf.getCamCtx().isZoomAvailable();
    }

    public String getZoomUnAvailableToast() {
        return mSCInf.getActCtx().getString(R.string.volume_key_zoom_disable);
    }

    /**
     * Steady cam needs device support for the current facing, then EIS support for the current
     * camera id and video size.
     */
    public boolean isAvailableSteadyCam() {
        if(!FunctionProperties.isSupportedSteadyCamera(mSCInf.getCamCtx().isRearCamera())) {
            return false;
        }

        return CameraDeviceUtils.isSupportedEISNormal(mSCInf.getCamCtx().getCameraId(), PropMgr.get(this).getVideoSizeStr(), -1);
    }

    public boolean isLiveSnapShotAvailable() {
        return PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt;
    }

    /**
     * Switches this mode to newCameraId. It refuses when the optic camera is not open or FINISH is
     * invalid; only the second refusal clears the camera-changing flag. Settings are restored
     * under the old id and reinitialized after the new id and capabilities are set, except when a
     * swap-in-mode is flagged or a swap happens during recording. The id is also saved as the rear
     * or front preference, and zoom and angle managers are told about the change.
     */
    public boolean detectCameraChanged(int newCameraId, boolean isSwap) {
        if (!mSCInf.isOpticCameraOpened()) {
            if(DBG) CamLog.d("CameraApp", "detectCameraChanged return!");
            return false;
        }

        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();
            if(DBG) CamLog.d("CameraApp", "detectCameraChanged return!");
            return false;
        }

        if(DBG) CamLog.d("CameraApp", " newCameraId : " + newCameraId + " isSwap : " + isSwap);
        // Video states 512 and 768 are treated as recording.
        boolean isVideoRecord = ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768;

        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.set();
        if (!StateDirector.FUNC.SWAP_CAMERA_IN_MODE.isSet()) {
            if (!isVideoRecord || !isSwap) {
                restoreSettingMenus();
            }
        }
        mSCInf.getCamCtx().setCameraId(newCameraId);
        SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
        if (CameraIdProperties.isRearCamera(newCameraId)) {
            SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);
        } else {
            SharedPreferenceUtil.saveFrontCameraId(mSCInf.getActCtx(), newCameraId);
        }
        // Parameters are fetched before updateCapabilities and later passed to the zoom manager.
        CameraParameters params = mSCInf.getCamCtx().getParameters();
        mSCInf.getCamCtx().updateCapabilities(false);
        updateSupportedMode();

        if (!StateDirector.FUNC.SWAP_CAMERA_IN_MODE.isSet()) {
            if (!isVideoRecord || !isSwap) {
                initializeSettingMenusDirect();
                // Only a swap rebuilds the settings for the new facing before the mode rules run.
                if (isSwap) {
                    mSCInf.setupSetting(CameraIdProperties.isRearCamera(newCameraId));
                }
                initializeSettingMenus();
            }
        }

        if (mSCInf.getZoomMgr() != null) {
            mSCInf.getZoomMgr().detectCameraChanged(newCameraId, isSwap);
            mSCInf.getZoomMgr().updateParamForChangedCamera(params);
        }
        mSCInf.getZoomMgr().setLocalParamForZoom(params);

        if(mSCInf.getAngleMgr() != null) {
            mSCInf.getAngleMgr().detectCameraChanged(newCameraId, isSwap);
        }

        // Clears the flag set above, so camera-changing covers only the duration of this method.
        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();

        return true;
    }

    /**
     * True when the id mapped by convertCameraId differs from the id the device was opened with. A
     * missing camera context gives false.
     */
    protected boolean needRestartCameraBySetting() {
        CamCtx camCtx = mSCInf.getCamCtx();
        if (camCtx == null) {
            return false;
        }
        int newCameraId = camCtx.convertCameraId(camCtx.getCameraId());
        CamLog.d("CameraApp", "getDeviceCameraId : " + camCtx.getDeviceCameraId() + " newCameraId : " + newCameraId);
        return newCameraId != camCtx.getDeviceCameraId();
    }

    protected void updateOtherCamerasSetting(String key, String value, boolean reInit) {
    }

    protected void updateOneOfOtherCamerasSetting(int cameraId, String key,
                                                  int stringID, boolean shouldExcluded) {
    }

    /**
     * Quick-video start shares the normal first-frame handling unless a subclass overrides this.
     */
    protected void oneShotPreviewCallbackForQuickVideo(byte[] data,
                                                    CameraManager.CameraProxy cameraProxy) {
        onOneShotPreviewCallback(data, cameraProxy);
    }

    /**
     * Handles the first preview frame. It returns early while finishing or without a camera
     * device. Otherwise it marks device state 4, drops all state checkers, and sets angle buttons
     * (with a ratio label unless zoom is at its initial ratio). It then completes GL, callback
     * configuration, lazy initialization and sound loading, enables optic zoom callbacks, notifies
     * focus, zoom and assistant managers, hides the dual-display cover, handles a shortcut intent,
     * and logs a performance event named after the concrete class.
     */
    protected void onOneShotPreviewCallback(byte[] data,
                                         CameraManager.CameraProxy cameraProxy) {
        if (isFinishing() ||
                mSCInf.getCamCtx() == null || mSCInf.getCamCtx().getCameraDevice() == null) {
            return;
        }

        if(DBG) CamLog.i("CameraApp", "####ShotMode" + "-OneShotPreviewCallback-s");
        ST.get().setDevSt(4);
        ST.get().removeAllChecker();

        if (mSCInf.getAngleMgr().isSupported()) {
            if (!mSCInf.getZoomMgr().isInitZoomRatio(mSCInf.getZoomMgr().getZoomRatio())) {
                mSCInf.getAngleMgr().setRatioText(mSCInf.getZoomMgr().getZoomRatioText());
            }
            mSCInf.getAngleMgr().setButtonsSelected();
        }

        mSCInf.getGLCtx().onOneShotCallbackDone();
        mSCInf.getCamCtx().configPreviewCallback(1);

        mSCInf.getCamCtx().onOneShotPreviewCallbackDone();
        mSCInf.onLazyInitialization();
        mSCInf.loadSound();

        mSCInf.getCamCtx().setOpticZoomCallback(true);
        mSCInf.getFocusMgr().onOneShotPreviewCallbackDone();
        mSCInf.getZoomMgr().onOneShotPreviewCallbackDone();
        mSCInf.getAssistantMgr().onOneShotPreviewCallbackDone();
        mSCInf.getAct().setDualDisplayPreviewCoverVisibility(null, false, false);
        mSCInf.getAct().handleShortcutIntent();
        PerformanceTrackerUtil.queueEvent("MODE", this.getClass().getSimpleName());
    }

    public void onDegreeChanged(int newDegree) {
    }

    public void onResume() {
    }

    public void onResetAE() {
    }

    public void deleteMode(ModeItem item) {
    }

    public boolean isMoreViewModeEditing() {
        return false;
    }

    public void onInitGuidePageSelected(int pageIndex) {
    }

    public void callGraphyBtnClick() {
    }

    public void callQuadMicBtnClick() {
    }

    public void onScaleGesture(int gestureState, int distanceSpan) {
    }

    @Override
    public void onGalleryBtnClicked() {
    }

    @Override
    public void onGalleryBtnLongClicked() {
        // A long press on the gallery button closes the filter menu if it is open.
        if (getSCInf().isMenuVisible(4)) {
            getSCInf().hideMenu(4, false);
        }
    }

    /**
     * Skipped on devices without quick view. The UI-thread runnable dereferences the gallery
     * button directly.
     */
    protected void createQuickViewLayout() {
        if (!FunctionProperties.isSupportedQuickView()) {
            return;
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                getGalleryBtn().mQuickViewMgr.onCreateUI();
            }
        });
    }

    /**
     * Runs on the UI thread and skips the destroy when there is no gallery button.
     */
    protected void destroyQuickViewLayout() {
        if (!FunctionProperties.isSupportedQuickView()) {
            return;
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                GalleryBtn gb = getGalleryBtn();
                if (gb != null) {
                    getGalleryBtn().mQuickViewMgr.onDestroyUi();
                }
            }
        });
    }

    public boolean isQuickViewVisible() {
        final GalleryBtn gb = getGalleryBtn();
        return gb != null && gb.isQuickViewVisible();
    }

    public void onQuickViewOpen(boolean show) {
    }

    /**
     * The gallery button receives the touch only while quick view is visible; otherwise it is
     * reported unconsumed.
     */
    protected boolean checkQuickViewTouchEvent(MotionEvent motionEvent) {
        return isQuickViewVisible() && getGalleryBtn().onTouchEvent(motionEvent);
    }

    protected boolean isFlingAnimStarted() {
        final GalleryBtn gb = getGalleryBtn();
        return gb != null && gb.isFlingAnimStarted();
    }

    public void hideQuickView(boolean isFromBackKey) {
        final GalleryBtn gb = getGalleryBtn();
        if (gb != null) {
            gb.hideQuickView(isFromBackKey);
        }
    }

    /**
     * Thumbnail clicks share the back-key saving check. True means wait for saving instead of
     * opening review.
     */
    @Override
    public boolean onReviewThumbnailClick(int waitSavingDlgType, boolean checkFlag) {
        return checkSavingDialogByBackKey(waitSavingDlgType, checkFlag);
    }

    public void onRecPauseResumeBtnClicked() {
    }

    public void saveVideoFile(boolean success, String videoFilePath, String title, String mimeType, final String shotmode) {
    }

    public void notifyNewMedia(Uri contentUri) {
    }

    public void notifyNewMediaPostProcessing(Uri contentUri) {
    }

    public void showHoleTimerAnimation(boolean start, boolean reverse) {
    }

    public boolean takeShutterlessSelfie() {
        return false;
    }

    public void stopShutterlessSelfie() {
    }

    public void pauseShutterless() {
    }

    public void resumeShutterless() {
    }

    public void showHoleAnimationForFrontCamera(boolean show) {
    }

    /**
     * When a picture callback was being waited for, the image is saved at once, through saveCmd if
     * given or doSaveImage otherwise. The progress and wait-dialog types are then zeroed and the
     * capture state reset as in resetFastShot. In every case the picture-callback lock is
     * reinitialized for the next capture.
     */
    protected void onPictureTakenCallbackBefore(byte[] data, byte[] thumbOutput, SaveImageCmd saveCmd, long start) {
        if (SSC.get(this).isWaitPictureCallback()) {
            CamLog.i("CameraApp", "###ShotMode" + "-onPictureTakenCallbackBefore, app stopping.. saveImage directly.");
            if (saveCmd != null) saveCmd.run();
            else doSaveImage(data, thumbOutput, start);
            getSaveInfo().setNeedProgressDuringCapture(0);
            getSaveInfo().setWaitSavingDialogType(0);
            SSC.get(this).resetSnapShotChecker();
            SSC.get(this).resetLGSFParamState();
            SSC.get(this).resetTakePicFlashState();
            SSC.get(this).setLongshotAvailable(-1, -1, -1);
        }
        SSC.get(this).initPictureCallbackLock();
    }

    /**
     * Returns defaultsize unchanged; index is not used.
     */
    protected int checkOtherCameraPictureSizeIndexForRawSensor(int index, int defaultsize) {
        return defaultsize; // not used rawsensor
    }

    public void initializeRawSensorPictureSize() {
        //not used rawsensor
    }

    public void restoreRawSensorPictureSize() {
        // not used rawsensor
    }

    public void resetRawSensorPictureSize() {
        // not used rawsensor
    }

    public boolean isDrumShowing(int order) {
        return false;
    }

    public boolean isGraphyListShowing() {
        return false;
    }

    public void showGraphyList() {
    }

    public boolean isQFLMagnet() {
        return false;
    }

    /**
     * False on devices without QFL magnet. With checkStaie, it also refuses while the gesture-shot
     * guide shows, a timer runs, the swivel is active, or the listed states are not valid.
     */
    public boolean isAvailMoveQFLMagnet(boolean checkStaie) {
        if (!FunctionProperties.isSupportedQFLMagnet()) {
            return false;
        }
        if (checkStaie) {
            if (mSCInf.isGestureShotGuideShowing()) {
                return false;
            } else if (StateDirector.FUNC.TIMER.isSet()) {
                return false;
            } else if (mSCInf.isSwivelState()) {
                return false;
            } else if (!ST.get().isValid(StateDirector.VAL.FINISH,
                    StateDirector.VAL.PREV, StateDirector.VAL.REC_WAIT,
                    StateDirector.VAL.MODECHANGE, StateDirector.VAL.SWAPCAM)) {
                return false;
            }
        }
        return true;
    }

    public boolean moveQflMagnet(boolean isStart, boolean isMoveView) {
        return true;
    }

    @Override
    public boolean onQFLClicked(int animType) {
        // Both click overloads share checkQFLAvail; isExtra is not read.
        return checkQFLAvail(animType);
    }

    public boolean onQFLClicked(int animType, boolean isExtra) {
        return checkQFLAvail(animType);
    }

    @Override
    public boolean onQFLExpand(GLQFLItem.EXPAND mode, int expandDps, int time, String state) {
        // checkQFLAvail receives the time argument in place of an animation type.
        return checkQFLAvail(time);
    }

    @Override
    public boolean onQFLExpand(GLQFLItem.EXPAND mode, int expandDps, int time, String state, int sublistposition) {
        return onQFLExpand(mode, expandDps, time, state);
    }

    /**
     * Moving away from magnet is refused while a timer runs. Moving into magnet hides the focus
     * UI.
     */
    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!isQflMagnet) {
            if (StateDirector.FUNC.TIMER.isSet()) {
                return false;
            }
        } else {
            if (mSCInf.getFocusMgr() != null) {
                mSCInf.getFocusMgr().hideFocusOnShowOtherUI(false);
            }
        }
        return true;
    }

    /**
     * Ordered gate for QFL clicks. Each failure logs and returns false: invalid state, snapshot in
     * progress or state at least 1, focus state blocking setting changes, a timer, time-interval
     * slot 4 failing, finishing out, no camera device, multi-shot state 7, drum scrolling, or init
     * guide menu 512 showing.
     */
    public boolean isQFLClickable() {
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.PREV, StateDirector.VAL.REC_WAIT, StateDirector.VAL.MODECHANGE, StateDirector.VAL.SWAPCAM)) {
            CamLog.w("CameraApp", "isValid, return.");
            return false;
        } else if (SSC.get(this).isSnapShotProcessing() || SSC.get(this).getSnapShotState() >= 1) {
            CamLog.w("CameraApp", "isSnapShotProcessing, return.");
            return false;
        } else if (mSCInf.getFocusMgr() != null && !mSCInf.getFocusMgr().checkFocusStateForChangingSetting()) {
            CamLog.w("CameraApp", "checkFocusStateForChangingSetting, return.");
            return false;
        } else if (StateDirector.FUNC.TIMER.isSet()) {
            CamLog.w("CameraApp", "QFL click time interval checker, return.");
            return false;
        } else if (!TimeIntervalChecker.get().checkTimeInterval(4)) {
            CamLog.w("CameraApp", "QFL click time interval checker, return.");
            return false;
        } else if (CheckStatusManager.isFinishingOut()) {
            CamLog.w("CameraApp", "CheckEnterApplication false, return.");
            return false;
        } else if (mSCInf.getCamCtx() == null
                || mSCInf.getCamCtx().getCameraDevice() == null) {
            CamLog.w("CameraApp", "CamCtx or CameraDevice is null, return.");
            return false;
        } else if (SSC.get(this).checkMultiShotState(7)) {
            CamLog.w("CameraApp", "burst shot progress , return.");
            return false;
        } else if (mSCInf.getUspZoneMgr().isDrumScrolling()) {
            CamLog.w("CameraApp", "drum ui scrolling , return.");
            return false;
        } else if (mSCInf.isMenuVisible(512)) {
            CamLog.w("CameraApp", "init guide showing , return.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Types 83 and 84 skip the snapshot-processing check. Types 205 to 211 must also pass interval
     * slot 3, which onTakePictureBefore stamps. Type 125 is refused while an extra surface is
     * starting. Example: 207 during a snapshot returns false at the first check; 207 otherwise
     * depends on the interval.
     */
    public boolean checkQFLAvail(int animType) {
        if (animType != 84
                && animType != 83
                && this.isSnapShotProcessing()) {
            return false;
        } else if (205 <= animType && animType <= 211
                && !TimeIntervalChecker.get().checkTimeInterval(3)) {
            CamLog.w("CameraApp", "####" + "ShotMode" + "-onQFLClicked FLASH time interval checker, return.");
            return false;
        } else if (animType == 125
                && StateDirector.FUNC.EXTRA_SURFACE_STARTING.isSet()) {
            return false;
        } else {
            return true;
        }
    }

    public GLQFLItem getQFLItem(int animType) {
        return null;
    }

    public void showQuadButton(boolean show) {
    }

    public boolean isCurModeInitOnSwivel() {
        return false;
    }

    public void onQueueStatus(int status) {

    }

    public void onQueueStatus(boolean isQueueing) {
    }

    /**
     * Acts only with final-cut support, final cut enabled and an open camera device. It shows a
     * 2000 ms toast, saves "off", deactivates final cut on the device, hides its indicator and
     * stops its metadata callback.
     */
    public void turnOffFinalCutSetting() {
        if (!FunctionProperties.isSupportedFinalCut()) {
            return;
        }

        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        if(isFinalCutEnable() && camera != null) {
            String message = String.format(
                    mSCInf.getAct().getString(R.string.turn_off_function_msg),
                    mSCInf.getAct().getString(R.string.title_final_cut2));
            ToastMgr.get(this).showToast(message, 2000L);
            mSCInf.setSetting("key_final_cut", "off", true);
            mSCInf.getCamCtx().activateFinalCut(false);
            mSCInf.setFinalCutIndicatorVisibility(false);
            mSCInf.getCamCtx().setFinalCutMetaDataCallback(false);
        }
    }

    /**
     * Requires camera id 0 and the "key_final_cut" setting at "on", besides the support rules in
     * isSupportedFinalCut.
     */
    public boolean isFinalCutEnable() {
        return isSupportedFinalCut() && mSCInf.getCamCtx().getCameraId() == 0 && "on".equals(mSCInf.getSettingValue("key_final_cut"));
    }

    /**
     * True only outside attach mode and for the four listed mode names.
     */
    public boolean isUltraWideCorrectionSettingNeedMode() {
        return !mSCInf.isAttachMode() && ("mode_normal".equals(getShotModeName())
                || "mode_manual_camera".equals(getShotModeName())
                || "mode_night".equals(getShotModeName())
                || "mode_sticker".equals(getShotModeName())
                );
    }

    /**
     * Null when final cut is unsupported or the front camera is in use. Otherwise the picture size
     * comes from the key for camera 0, and "not found" is also mapped to null.
     */
    public String getFinalCutPictureSize(){
        if(!isSupportedFinalCut() || !mSCInf.getCamCtx().isRearCamera()){
            return null;
        }

        String size = getSCInf().getSettingValue(
                            PropMgr.get(this).getPictureSizeKey(getSCInf().getCurShotMode(), 0));
        return "not found".equals(size)? null:size;
    }

    /**
     * Final cut needs device support, no attach intent, photo auto mode, and maximum power save
     * off.
     */
    private boolean isSupportedFinalCut() {
        return FunctionProperties.isSupportedFinalCut() && !mSCInf.getAct().isAttachIntent()
                && ModeUtil.isPhotoAutoMode(getShotModeName())
                && !AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getAct());
    }

    public void changeVideoSize(String value, String settingKey, boolean forceChange) {
    }

    public void changePictureSize(String value, String settingKey, boolean forceChange) {
    }

    public void setModeGuideType() {
    }

    /**
     * Returns false when there is no guide manager or guide menu 512 is not visible. Otherwise it
     * closes the guide on the UI thread and returns true. The angle button comes back, animated,
     * unless menu 2048 is visible or quick recording is active.
     */
    public boolean closeModeGuide(final boolean keepPage) {
        if (mSCInf.getInitGuideMgr() == null || !mSCInf.isMenuVisible(512)){
            CamLog.d("CameraApp", "[InitModeGuide] menu don't exist return");
            return false;
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mSCInf.getInitGuideMgr().closeModeGuide(keepPage);
                if(!getSCInf().isMenuVisible(2048) && !ST.get().isQuickRecording()) {
                    doShowAngleBtn(true);
                }
            }
        });
        return true;
    }

    public boolean showModeGuideOnEnter() {
        return false;
    }

    /**
     * Refuses synchronously when there is no guide manager or no item for the type. Menu 512 is
     * checked again on the UI thread, because a guide may have opened before the runnable runs, so
     * it is never shown twice.
     */
    public boolean showModeGuide(final boolean animation, final int modeGuideType, final int actionType) {
        if (mSCInf.getInitGuideMgr() == null) {
            CamLog.d("CameraApp", "showModeGuide null");
            return false;
        } else if(mSCInf.getInitGuideMgr().getModeGuideItemCount(modeGuideType) <= 0) {
            CamLog.d("CameraApp", "showModeGuide no item : " + modeGuideType);
            return false;
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mSCInf.isMenuVisible(512)) {
                    CamLog.d("CameraApp", "[InitModeGuide] menu exist return");
                    return;
                }
                mSCInf.getInitGuideMgr().showModeGuide(animation, modeGuideType, actionType);
            }
        });
        return true;
    }

    /**
     * Only focus state 14 is treated as tracking AF. Tracking is hidden and the focus state reset
     * to 0.
     */
    public void stopTrackingAF() {
        if (null != mSCInf.getFocusMgr() && mSCInf.getFocusMgr().getFocusState() == 14) {
            mSCInf.getFocusMgr().hideTrackingAF();
            mSCInf.getFocusMgr().setFocusState(0);
        }
    }

    public void notifyingFinish() {
    }

    public void onHideMenu(int menu) {
    }

    public void onShowMenu(int menu) {
    }

    public boolean isMenuVisible(int menu) {
        return false;
    }

    public void showMenu(int menu) {
    }

    public void showModeInitGuideButton(boolean enter, boolean needDrawable) {
    }

    public boolean hideMenu(int menu, boolean anim) {
        return false;
    }

    public void showBeautyMenu() {

    }

    public boolean onShowBeautyBar(boolean enter) {
        return false;
    }

    @Override
    public String getLDBNonSettingString(String ldbData) {
        return ldbData;
    }

    public String getRecordingType() {
        return String.valueOf(0);
    }

    public void updateIndicator(int type, int runnableDelay, boolean needAnim) {
    }

    public boolean isAttachMode() {
        return getSCInf().getAct().isAttachIntent();
    }

    /**
     * Entry guide is refused without a guide manager, while recording, in attach mode, when the
     * help button is not needed, while menu 128 shows, while a storage or tag-location dialog is
     * pending, or when FINISH is invalid. Otherwise it shows the guide for the manager's type if
     * checkModeGuideNeedOnEnter agrees.
     */
    public boolean isModeGuideNeedOnEnter() {
        if (mSCInf.getInitGuideMgr() == null || ST.get().isRecState() || isAttachMode()
                || !isNeedToShowInitGuideButton()
                || mSCInf.isMenuVisible(128)
                || mSCInf.getInitGuideMgr().isNeedToShowInitStorageDlg()
                || mSCInf.getInitGuideMgr().isNeedToShowTagLocationDlg()
                || !ST.get().isValid(StateDirector.VAL.FINISH)) {
            CamLog.d("CameraApp", "showModeGuideOnEnter return");
            return false;
        }
        final int actionType = mSCInf.getInitGuideMgr().getActionType();
        final int modeGuideType = mSCInf.getInitGuideMgr().getModeGuideType();
        CamLog.d("CameraApp", "showModeGuideOnEnter : mode " + modeGuideType + " , " + actionType +
                " , " + SharedPreferenceUtil.isInitGuideShown(mSCInf.getActCtx(), Integer.toString(modeGuideType)));
        if (checkModeGuideNeedOnEnter(modeGuideType)) {
            showModeGuide(true, modeGuideType, actionType);
            return true;
        }
        return false;
    }

    /**
     * LDU models started from onCreate always get the guide when LDU help is supported. Otherwise
     * action type 1 shows it only if this guide type has not been marked shown.
     */
    public boolean checkModeGuideNeedOnEnter(int modeGuideType) {
        if(getSCInf().getInitGuideMgr() == null){
            return false;
        }

        if (PropMgr.SUPPORT.LDU_INITIAL_HELP.mSpt && AppControlUtil.isStartFromOnCreate() && ModelProperties.isLDUModel()) {
            CamLog.d("CameraApp", "[LDU] Show mode guide for LDU Model");
            return true;
        } else if (1 == getSCInf().getInitGuideMgr().getActionType()
                && !SharedPreferenceUtil.isInitGuideShown(getActCtx(), String.valueOf(modeGuideType))) {
            return true;
        }
        return false;
    }

    /**
     * Same guards as startCamDevice, but the started flag is set only when the context really is a
     * SwivelCamCtx, so a later call can still start the preview.
     */
    public void startSwivelCamDevice() {
        if (CheckStatusManager.isFinishingOut()) {
            CamLog.d("CameraApp", "##startCamDevice, return due to cannot enter camera.");
            return;
        } else if (mIsStartCameDevice) {
            return;
        }

        if (mSCInf.getCamCtx() instanceof SwivelCamCtx) {
            SwivelCamCtx swivelCamCtx = (SwivelCamCtx) mSCInf.getCamCtx();
            swivelCamCtx.startPreviewSwivel(true, isVideoPreview(), mOneShotPreviewCallback);
            mIsStartCameDevice = true;
        }
    }

    /**
     * Only records that a swap animation is wanted; nothing here runs it.
     */
    public void doSwapAnimation() {
        mNeedToSwapAnimation = true;
    }

    public boolean needSaveCameraIdOnStart() {
        return true;
    }

    /**
     * On stop, the camcorder end sound plays before sound 3. On start, the record-sound sleep runs
     * after it.
     */
    public void playRecordingSound(boolean isStart) {
        if (!isStart) {
            AudioUtil.camcorderEndSound(mSCInf.getActCtx());
        }
        mSCInf.playSound(3, isStart, 0);
        if (isStart) {
            AudioUtil.setSleepForRecordSound();
        }
    }

    /**
     * The device orientation is set first when a device exists. For cameras that are optic
     * rear-and-front, the video orientation is used when save direction is "on", else -1, and the
     * flip becomes "1" whenever that is not -1; for example orientation 90 gives "90" and "1".
     * Front cameras flip "1" only when save direction is "off". Rear non-optic cameras get no
     * parameter change.
     */
    public void setVideoFlipAndOrientation(CameraParameters params) {
        if (getSCInf().getCamCtx() == null) {
            return;
        }
        if (getSCInf().getCamCtx().getCameraDevice() != null) {
            getSCInf().getCamCtx().getCameraDevice().setOrientation(getSCInf().getOrientationDegree());
        }
        boolean needUpdate = false;
        String saveDirection = mSCInf.getSettingValue("key_save_direction", false);
        if (CameraIdProperties.isOpticCameraRearAndFront(mSCInf.getCamCtx().getDeviceCameraId())) {
            int videoOrientation = "on".equals(saveDirection) ? VideoRecorder.get(this).getVideoOrientation() : -1;
            params.set("app-optic-video-flip", Integer.toString(videoOrientation));
            params.set("app-video-flip", videoOrientation == -1 ? "0" : "1");
            needUpdate = true;
        } else if (!mSCInf.getCamCtx().isRearCamera()) {
            params.set("app-video-flip", !"off".equals(saveDirection) ? "0" : "1");
            needUpdate = true;
        }
        if (needUpdate) {
            mSCInf.getCamCtx().setParameters(params);
        }
    }

    /**
     * GL recording is used whenever a film emulator other than "0_film.dat" is set.
     */
    public boolean isGLRecordingCondition() {
        return !"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"));
    }

    /**
     * Dual-display QFL needs device support, dual-display state other than 1, a mode supporting
     * full preview, the activity not on the dual display, a non-secure camera, and maximum power
     * save off.
     */
    public boolean isDualDisplayQFLAvailable() {
        return FunctionProperties.isSupportedDualDisplay()
                && mSCInf.getAct().getDualDisplayState() != 1
                && mSCInf.getAct().isDualDisplayFullPreviewSupportedMode()
                && !mSCInf.getAct().isActivityOnDualDisplay()
                && !SecureImageUtil.isSecureCamera()
                && !AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getActCtx());
    }

    /**
     * Enables every setting menu before the mode's rules disable some again.
     */
    public void initSettingMenuEnable() {
        if (mSCInf != null && mSCInf.getSettingCtx() != null) {
            if (DBG) CamLog.d("CameraApp", "[SettingMenu] enable init");
            mSCInf.getSettingCtx().setAllSettingMenuEnable(true);
        }
    }

    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        //Override if needed.
    }

    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        //Override if needed.
    }

    /**
     * The toast is posted to the UI thread.
     */
    public void showHeadsetRecordingToastPopup() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ToastMgr.get(ShotModeWrapper.this).showShortToast(mSCInf.getActCtx().getString(R.string.recording_start_with_mic_on_earphones));
            }
        });
    }

    public String getGridSettingValue() {
        return mSCInf.getSettingValue("key_frame_grid");
    }

    public void setCurrentPresentationMode(int flipState) {}

    public void enableAI() {
    }

    public boolean isSkipAI() {
        return false;
    }

    public void showAIButton(boolean show) {
    }

    /**
     * Frames reach the remote shutter only when direct callback 256 is enabled, as
     * onLazyInitializeDone sets, and the remote shutter is active.
     */
    public void onImageData(Image image) {
        if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(256)
                && mSCInf.getAct().getRemoteShutterState()) {
            mSCInf.getAct().onRemoteShutterPreviewFrame(image);
        }
    }

    /**
     * Voice shutter is refused unless all states are valid and no timer, gesture, postview or zoom
     * function is set. On success it updates indicator 1 with animation, tags the shutter type for
     * logging and keeps the screen on for a while.
     */
    public boolean voiceRecogSuccess(int state) {
        if (!ST.get().isValidAll()
                || StateDirector.FUNC.TIMER.isSet()
                || StateDirector.FUNC.GESTURE.isSet()
                || StateDirector.FUNC.POSTVIEW.isSet()
                || StateDirector.FUNC.ZOOM_TOUCH.isSet()
                || StateDirector.FUNC.JOG_ZOOM.isSet()
                || StateDirector.FUNC.GESTURE_ZOOMING.isSet()) {
            return false;
        } else {
            updateIndicator(1, 0, true);
            LdbUtil.setShutterType("VoiceShutter");
            mSCInf.keepScreenOnAwhile();
            return true;
        }
    }

    public void setUiAreaMargin(){
    }

    public boolean isQuadMicListScrolled(){
        return false;
    }

    /**
     * Needs fast-shot support in PropMgr, then snapshot-checker availability for level 3.
     */
    public boolean isFastShotAvailable() {
        if (!PropMgr.get(this).isFastShotSupported()) {
            return false;
        }

        return SSC.get(this).isFastShotAvailable(3);
    }

    /**
     * Any picture state other than 0 counts as processing before the snapshot checker is asked.
     */
    public boolean isSnapShotProcessing() {
        if (!ST.get().checkPicSt(0)) {
            return true;
        }

        return SSC.get(this).isSnapShotProcessing();
    }

    public boolean isPicCBwait() {
        return SSC.get(this).isPicCBwaiting();
    }

    public void onImageMetaData(TotalCaptureResult result) {

    }

    public void turnOffReflector(boolean needToSaveSetting, boolean needAnim) {
    }

    /**
     * While recording, the position is the angle button's bottom margin plus the zoom icon height
     * plus half the flash icon width. Otherwise it is bottomMargin minus half of indicator height
     * plus orgPos; for example 300, 140 and 60 give 300 - 100 = 200.
     */
    @Override
    public int getQFLMagnetPos(int orgPos) {
        int pos;
        int bottomMargin = RC.get(getActCtx()).getSizeByPercentage(true, RC.get(getActCtx()).getPreviewBottomMarginRatio());
        int indicatorHeight = RC.get(getActCtx()).getSizeP(true, 0.061F);
        if (ST.get().isRecState()) {
            int buttonSize = DP.get(this).getDrawable(R.drawable.btn_quickbutton_flash_on_normal).getIntrinsicWidth();
            int zoomBtnSize = DP.get(this).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight();
            pos = mSCInf.getAngleMgr().getAngleBtnBottomMargin() + zoomBtnSize + (buttonSize / 2);
        } else {
            pos = bottomMargin - (indicatorHeight + orgPos) / 2;
        }

        return pos;
    }

    public String getMimeType() {
        return null;
    }

    public Uri insertImageContent(ImageRegisterRequest request) {
        return null;
    }

    public ImageRegisterRequest saveImageDataForImageRegister(SaveRequest request) {
        return null;
    }

    public void doAfterSaveImageSavers(Uri contentUri, boolean isHeifFormat) {

    }

    public Surface getRecordSurface(String path) {
        return null;
    }

    public boolean isMounted() {
        return false;
    }

    /**
     * True when the activity is finishing or the status manager reports finishing out.
     */
    @Override
    public boolean isFinishing() {
        return mSCInf.getAct().isFinishing() || CheckStatusManager.isFinishingOut();
    }

    /**
     * Reports false when there is no camera context.
     */
    public boolean isCameraOpened() {
        return mSCInf.getCamCtx() != null ? mSCInf.getCamCtx().isCameraOpened() : false;
    }

    public boolean isRequestedSingleImage() {
        return false;
    }

    public boolean isLoopbackAvailable() {
        return false;
    }

    public boolean isGifButtonAvailable() {
        return false;
    }

    public boolean isShutterButtonPressed() {
        return false;
    }

    public boolean isNightTimeVisible() {
        return false;
    }

    public void onPreviewFrame(byte[] frameData, CameraManager.CameraProxy camera) {

    }

    public boolean doTakePictureAfterOnReleaser() {
        return false;
    }

    public void checkCameraIdBeforeResume() {
    }

    public void doTimershotByGestureRecog(int gestureType) {
    }

    public GLStickerButton getStickerShutterBtn() {
        return null;
    }

    public SolutionBase getStickerSolutionEngine() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCallStateChanged(int state) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onFingerPrintSensorDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    public void onSwivelStateChanged(int swivelState) {
    }

    public void onTouchFocus() {
    }

    public void onUserInteraction() {
    }

    public void updateThumbnail(ExifInterface exif, int degree) {
    }
}
