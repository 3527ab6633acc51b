package com.lge.camera.app.shotMode;

import android.net.Uri;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.app.swivel.SwivelIndicators;
import com.lge.camera.app.swivel.SwivelPreviewBGMgr;
import com.lge.camera.app.swivel.SwivelRecordingTimeView;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.TaskWait;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DebugUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.performance.PerformanceTrackerUtil;
import java.util.Timer;

// Rear video shot mode: holds the mode's UI groups and buttons, recorder info, timers and camera
// callbacks, and drives the setup, preview, load, unload, start and settings-return flow.
public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {
    private static final String LOOP_TEMP_FILE = "looping_temp";
    public GLViewGroup mBaseGrp = null;
    public GLViewGroup mShutterGrp = null;
    public GLViewGroupSrcAlpha mShutterGrpBg = null;
    public RecBtn mRecBtn = null;
    public GalleryBtn mGalleryBtn = null;
    public SwapCameraBtn mSwapCameraBtn = null;
    public LiveSnapshotBtn mLiveSnapshotBtn = null;
    public QFLBtns mQfls = null;
    public Indicators mIndi = null;
    public RecordingTimeView mTimeView = null;
    public AngleBtn mAngleBtn = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;
    public WheelZoom mWheelZoom = null;
    protected StartRecorderInfo mStartRecorderInfo = null;
    protected StartRecorderInfo mLoopRecorderInfo = null;
    protected StartRecorderInfo mTempLoopRecorderInfo = null;
    protected boolean mLoopToggle = true;
    protected boolean mIsRecordingSizeFull = false;
    protected SaveInfo mSaveInfo = new SaveInfo();
    protected Timer mTimer = null;
    protected RecordingTimerTask mRecTimer = null;
    protected long mTimeUnit = 1;
    protected long mTimerInterval = 1000;
    protected TaskWait mSubmitTask = null;
    protected boolean mRecordingFlashOn = false;
    protected Uri mUri = null;
    protected int mSuperSteadyCameraId = -1;
    protected String mSuperSteadyVideoSize = null;
    protected boolean mNeedAngleResSuperSteadyOff = false;
    protected int mCameraIdForRecordingStart = -1;
    protected ASMRMgr mASMRMgr = null;
    protected QuadMicMgr mQuadMicMgr = null;
    protected boolean mIsSwapAfterRecording = false;
    protected boolean mIsLoopingEnd = false;
    protected Boolean mIsZoomAvail = null;
    protected boolean mIsRecTimeLimitByResolution = false;
    protected boolean mNeedZoomReset = false;
    protected boolean mIsRecStartBlock = false;
    protected SwivelPreviewBGMgr mSwivelBGMgr = null;
    protected final float[] SWIVEL_BG_COLOR = {0.98039216f, 0.98039216f, 0.98039216f, 0.15f};
    protected ICameraCallback.CameraShutterCallback mShutterCallback = new ICameraCallback.CameraShutterCallback() {

        @Override // com.lge.camera.device.ICameraCallback.CameraShutterCallback
        public void onShutter(CameraManager.CameraProxy proxy) {
            RearVideoMode.this.onShutterCallback(proxy);
        }
    };
    protected ICameraCallback.CameraPictureCallback mPictureCallback = new ICameraCallback.CameraPictureCallback() {

        @Override // com.lge.camera.device.ICameraCallback.CameraPictureCallback
        public void onPictureTakenBefore(byte[] data, byte[] footer, long cropOffset) {
        }

        @Override // com.lge.camera.device.ICameraCallback.CameraPictureCallback
        public void onPictureTaken(byte[] data, byte[] footer, CameraManager.CameraProxy camera, long exposureTime) {
            CamLog.d("CameraApp", "###[VIDEO]-onPictureTaken " + String.format("0x%04X", Integer.valueOf(ST.get().getPicSt())));
            // Picture state 2 marks saving in progress; both the picture state and the callback
            // state go back to 0 only after saveImage returns.
            SSC.get(RearVideoMode.this).setPictureCallbackState(2);
            RearVideoMode.this.mSCInf.saveImage(data, footer, exposureTime);
            ST.get().setPicSt(0);
            SSC.get(RearVideoMode.this).setPictureCallbackState(0);
        }
    };
    private Runnable mCreateSurfaceRunnable = new Runnable() {

        @Override // java.lang.Runnable
        public void run() {
            // Creation is skipped when the camera context is already gone, such as after the mode
            // has been torn down before this runnable ran.
            if (RearVideoMode.this.mSCInf.getCamCtx() != null) {
                VideoRecorder.createPersistentSurface(RearVideoMode.this.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(RearVideoMode.this.getShotModeName(), RearVideoMode.this.getCameraId())), 0, RearVideoMode.this.getMimeType(), RearVideoMode.this.isHDR10Setted());
            }
        }
    };
    protected boolean mIsFileSizeLimitReached = false;
    private String mPrevFileName = null;
    private String mPrevFilePath = null;
    private Uri mNextUri = null;
    MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {

        @Override // com.lge.camera.file.MediaSaveService.OnMediaSavedListener
        public void onMediaSaved(Uri uri) {
            // A null uri means nothing was saved, so no thumbnail or save follow-up happens.
            if (uri != null) {
                boolean z = false;
                // While loop recording is active and has not ended, each saved segment skips the
                // thumbnail, swivel background and bubble updates; the save follow-up command
                // still runs for every non-null uri.
                if (VideoRecorder.getLoopState() != 0 && !RearVideoMode.this.mIsLoopingEnd) {
                    z = true;
                }
                CamLog.d("CameraApp", "skipUpdateThumbnail : " + z);
                if (!z) {
                    RearVideoMode.this.mSCInf.updateThumbnail(uri, true, false);
                    RearVideoMode.this.mSwivelBGMgr.showBGView(uri, true);
                    if (RearVideoMode.this.mSCInf.isNeedQuickViewBubbleShow()) {
                        RearVideoMode.this.mSCInf.showBubble(true, 2);
                    }
                }
                new DoAfterSaveImageSaversCmd(RearVideoMode.this, uri, false).run();
                CamLog.i("CameraApp", "###[VIDEO]-add Video Thumb.");
                Utils.getVideoModeColumn(false, RearVideoMode.this.getShotModeName());
            }
        }
    };
    protected Object mTimerStopSync = new Object();

    public RearVideoMode(ShotCtxInf ctx) {
        // The mode name must be set in the constructor because setting keys such as the video size
        // key are built from it.
        super(ctx);
        this.mShotModeName = "mode_normal_video";
    }

    public void initRecBtn() {
        this.mRecBtn = new RecBtn(this);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        // The one-shot preview callback can arrive after finishing or after the camera device is
        // closed; all first-frame setup is skipped in that case.
        if (!isFinishing() && this.mSCInf.getCamCtx() != null && this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CamLog.i("CameraApp", "####ShotMode-OneShotPreviewCallback-s");
            // Device state is set and pending checkers and the in-mode swap flag are cleared
            // before the UI is updated, so later steps see the preview as running.
            ST.get().setDevSt(4);
            ST.get().removeAllChecker();
            StateDirector.FUNC.SWAP_CAMERA_IN_MODE.clear();
            resetZoomAvail();
            if (this.mSCInf.getAngleMgr().isSupported()) {
                if (PropMgr.get(this).isSuperSteadyCam()) {
                    ((GLAngleBtn) this.mSCInf.getAngleBtn().getGLView()).setImageSrc(this.mSCInf.isRearCamera(), true);
                } else {
                    // Ratio text is set only when zoom is away from its initial ratio, so a zoomed
                    // state survives the mode change on the angle button.
                    if (!this.mSCInf.getZoomMgr().isInitZoomRatio(this.mSCInf.getZoomMgr().getZoomRatio())) {
                        this.mSCInf.getAngleMgr().setRatioText(this.mSCInf.getZoomMgr().getZoomRatioText());
                    }
                    ((GLAngleBtn) this.mSCInf.getAngleBtn().getGLView()).setImageSrc(this.mSCInf.isRearCamera(), false);
                }
                this.mSCInf.getAngleMgr().setButtonsSelected();
                doShowAngleBtn(true);
            } else if (this.mNeedAngleResSuperSteadyOff) {
                CamLog.d("CameraApp", "Super Steady cam off. Change angle btn image src to normal");
                ((GLAngleBtn) this.mSCInf.getAngleBtn().getGLView()).setImageSrc(true, false);
                this.mNeedAngleResSuperSteadyOff = false;
            } else {
                doHideAngleBtn(true);
            }
            // Tracking AF settings are restored only when super steady did not initialize, since
            // that mode handles them itself.
            if (PropMgr.SUPPORT.TRACKING_AF.mSpt && !isSuperSteadyInitialized()) {
                this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
            }
            this.mSCInf.getGLCtx().onOneShotCallbackDone();
            this.mSCInf.getCamCtx().onOneShotPreviewCallbackDone();
            this.mSCInf.onLazyInitialization();
            this.mSCInf.loadSound();
            this.mSCInf.getFocusMgr().onOneShotPreviewCallbackDone();
            this.mSCInf.getZoomMgr().onOneShotPreviewCallbackDone();
            this.mSCInf.getCamCtx().setOpticZoomCallback(true);
            this.mSCInf.getAssistantMgr().onOneShotPreviewCallbackDone();
            // The dual display cover is hidden 100 ms later on the UI thread, after the first
            // frame has been processed.
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {

                @Override // com.lge.camera.ctx.HandlerRunnable
                public void handleRun() {
                    RearVideoMode.this.mSCInf.getAct().setDualDisplayPreviewCoverVisibility(null, false, false);
                }
            }, 100L);
            this.mSCInf.getAct().handleShortcutIntent();
            PerformanceTrackerUtil.queueEvent("MODE", getClass().getSimpleName());
            IntentBroadcastUtil.reportToLAUSSysMon(this.mSCInf.getActCtx(), this.mSCInf.isRearCamera() ? "CameraVideoStart" : "CameraFrontVideoStart", (int) DebugUtil.getElapsedTime("mode_change_1"));
        }
    }

    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        // A shutter callback that arrives while no snapshot is in progress is ignored and reports
        // false, so no animation or state change happens.
        if (SSC.get(this).isNotTaking()) {
            CamLog.i("CameraApp", "onShutterCallback return, SNAPSHOT_READY state.");
            return false;
        }
        checkPictureCallbackRunnable(false);
        // The snapshot state is reset and the picture callback state moves to 1 (shutter
        // received); onPictureTaken then goes to 2 while saving and back to 0.
        SSC.get(this).setSnapShotState(0);
        SSC.get(this).setPictureCallbackState(1);
        CamLog.d("CameraApp", "onShutter " + String.format("0x%04X", Integer.valueOf(ST.get().getPicSt())));
        doSnapshotAnimation();
        return true;
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void setSupportedMode() {
        super.setSupportedMode();
        int cameraId = getCameraIdFromPref();
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
        PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = false;
        PropMgr.SUPPORT.REC_RPIORITY.mSpt = true;
        PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = false;
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
        // HDR video and HDR10 exclude each other: HDR10 value 3 enables HDR10 and disables HDR
        // video.
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = FunctionProperties.isSupportedVideoHDR() && FunctionProperties.getSupportedHDR10() != 3;
        PropMgr.SUPPORT.HDR10.mSpt = FunctionProperties.getSupportedHDR10() == 3;
        // Zoom is offered only on rear cameras.
        PropMgr.SUPPORT.ZOOM.mSpt = CameraIdProperties.isRearCamera(cameraId);
        // Angle switching needs a rear camera, or more than one valid front camera, or a single
        // front camera that supports wide angle.
        PropMgr.SUPPORT.ANGLE.mSpt = CameraIdProperties.isRearCamera(cameraId) || CameraIdProperties.getValidFrontCameraCount() > 1 || (CameraIdProperties.getValidFrontCameraCount() == 1 && CameraIdProperties.isSupportFrontWideAngle());
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
        CamLog.d("CameraApp", "zoom.mSpt = " + PropMgr.SUPPORT.ZOOM.mSpt + " angle.mSpt : " + PropMgr.SUPPORT.ANGLE.mSpt);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void updateSupportedMode() {
        updateSupportedMode(getCameraId());
    }

    public void updateSupportedMode(int cameraId) {
        super.updateSupportedMode();
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = CameraIdProperties.isRearCamera(cameraId);
        PropMgr.SUPPORT.ANGLE.mSpt = CameraIdProperties.isRearCamera(cameraId) || CameraIdProperties.getValidFrontCameraCount() > 1 || (CameraIdProperties.getValidFrontCameraCount() == 1 && CameraIdProperties.isSupportFrontWideAngle());
        // Loop recording is offered unless HDR10 is set together with 8K or UHD60, and never when
        // the resolution time limit mode is 2.
        PropMgr.SUPPORT.LOOP_REC.mSpt = (!isHDR10Setted() || (!PropMgr.get(this).is8K() && !PropMgr.get(this).isUHD60())) && getTimeLimitationByResolution() != 2;
        CamLog.d("CameraApp", "zoom.mSpt = " + PropMgr.SUPPORT.ZOOM.mSpt + " angle.mSpt : " + PropMgr.SUPPORT.ANGLE.mSpt + " loopRec.mSpt : " + PropMgr.SUPPORT.LOOP_REC.mSpt);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void init() {
        CamLog.i("CameraApp", "####ShotMode-init-s");
        // ASMR and quad-mic managers exist only in video auto mode on supporting devices, and are
        // created once; later init calls reuse them until unbind clears them.
        if (FunctionProperties.isSupportedASMR() && ModeUtil.isVideoAutoMode(getShotModeName()) && this.mASMRMgr == null) {
            this.mASMRMgr = new ASMRMgr(this);
            this.mASMRMgr.init();
        }
        if (FunctionProperties.isSupportedQuadMic() && ModeUtil.isVideoAutoMode(getShotModeName()) && this.mQuadMicMgr == null) {
            this.mQuadMicMgr = new QuadMicMgr(this);
            this.mQuadMicMgr.init();
        }
        this.mSwapCameraBtn = new SwapCameraBtn(this);
        this.mGalleryBtn = new GalleryBtn(this);
        this.mLiveSnapshotBtn = new LiveSnapshotBtn(this);
        this.mQfls = new QFLBtns(this);
        // Swivel models get swivel-specific indicators and time view; the rest of the code treats
        // both as the base types.
        this.mIndi = ModelProperties.isSwivelModel() ? new SwivelIndicators(this) : new Indicators(this);
        this.mTimeView = ModelProperties.isSwivelModel() ? new SwivelRecordingTimeView(this) : new RecordingTimeView(this);
        this.mAngleBtn = new AngleBtn(this);
        this.mRecPauseResumeBtn = new RecPauseResumeBtn(this);
        this.mWheelZoom = new WheelZoom(this);
        this.mSwivelBGMgr = new SwivelPreviewBGMgr(this);
        // The rec button is created through an overridable method before registration, so
        // subclasses can supply their own before super.init() works on mBtnBases.
        initRecBtn();
        this.mBtnBases.add(this.mRecBtn);
        this.mBtnBases.add(this.mSwapCameraBtn);
        this.mBtnBases.add(this.mGalleryBtn);
        this.mBtnBases.add(this.mLiveSnapshotBtn);
        this.mBtnBases.add(this.mQfls);
        this.mBtnBases.add(this.mIndi);
        this.mBtnBases.add(this.mTimeView);
        this.mBtnBases.add(this.mAngleBtn);
        this.mBtnBases.add(this.mRecPauseResumeBtn);
        this.mBtnBases.add(this.mWheelZoom);
        // super.init() runs last so every button is already registered in mBtnBases.
        super.init();
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void load() {
        CamLog.i("CameraApp", "####ShotMode-load-s");
        // On a cold start from onCreate the surface is not created here; start() posts its own
        // creation, so this avoids a second creation on that path.
        if (!AppControlUtil.isStartFromOnCreate()) {
            this.mSCInf.getCamCtx().submitThreadPool(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    RearVideoMode.this.createVideoRecorderSurface();
                }
            });
        }
        ASMRMgr aSMRMgr = this.mASMRMgr;
        if (aSMRMgr != null) {
            aSMRMgr.load();
        }
        QuadMicMgr quadMicMgr = this.mQuadMicMgr;
        if (quadMicMgr != null) {
            quadMicMgr.load();
        }
        setDefaultRecTimeText();
        // Per-load recording state is reset before super.load() so base load sees a fresh mode.
        this.mCameraIdForRecordingStart = -1;
        this.mRecordingFlashOn = false;
        this.mIsRecStartBlock = false;
        super.load();
        // Attach mode keeps the gallery button hidden.
        if (!isAttachMode()) {
            this.mGalleryBtn.setVisible(0);
        }
    }

    protected void createVideoRecorderSurface() {
        createVideoRecorderSurface(true);
    }

    /**
     * With the record limit process active, surface creation is always delayed by 1000 ms on the
     * camera thread, whatever isSync says; otherwise isSync runs it on the calling thread and
     * false posts it.
     */
    protected void createVideoRecorderSurface(boolean isSync) {
        if (PropMgr.get(this).isNeedRecLimitProc()) {
            this.mSCInf.getAct().startRecLimitProcess(true);
            this.mSCInf.getCamCtx().sendCmd(165, this.mCreateSurfaceRunnable, 1000L);
        } else if (isSync) {
            this.mCreateSurfaceRunnable.run();
        } else {
            this.mSCInf.getCamCtx().sendCmd(165, this.mCreateSurfaceRunnable);
        }
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void unload() {
        CamLog.i("CameraApp", "####ShotMode-unload-s");
        // Audio mode reset is skipped while the camera is switching within a special mode (flag
        // 256), so the quad-mic setting survives the switch.
        if (!ST.get().isCameraChangingOnSpecialMode(256)) {
            QuadMicMgr quadMicMgr = this.mQuadMicMgr;
            if (quadMicMgr != null) {
                quadMicMgr.setAudioModeParameter(0);
            }
        }
        // Any running recording is stopped before the base unload and before the persistent
        // surface is released, so the recorder never writes into a released surface.
        checkRecStop();
        OpticCameraMgr.setOpticVideoParam(null);
        super.unload();
        this.mRecordingFlashOn = false;
        // The persistent surface is released on the camera thread via command 164, mirroring the
        // creation posted with command 165, so release is ordered after any pending creation on
        // that queue.
        this.mSCInf.getCamCtx().sendCmd(164, new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                VideoRecorder.releasePersistentSurface();
            }
        });
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        stopRecTimer();
        ASMRMgr aSMRMgr = this.mASMRMgr;
        if (aSMRMgr != null) {
            aSMRMgr.unload();
        }
        QuadMicMgr quadMicMgr2 = this.mQuadMicMgr;
        if (quadMicMgr2 != null) {
            quadMicMgr2.unload();
        }
        // Super steady mode overrides the rear camera id; on unload it is cleared and the camera
        // id falls back to 0, both in the live context (rear only) and in the saved rear camera id
        // (always).
        if (this.mSuperSteadyCameraId != -1) {
            this.mSuperSteadyCameraId = -1;
            this.mSuperSteadyVideoSize = null;
            if (isRearCamera()) {
                this.mSCInf.getCamCtx().setCameraId(0);
                SharedPreferenceUtil.setCameraId(this.mSCInf.getActCtx(), 0);
                CamLog.d("CameraApp", "restore camera Id as 0");
            }
            SharedPreferenceUtil.saveRearCameraId(this.mSCInf.getActCtx(), 0);
        }
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void unbind() {
        CamLog.i("CameraApp", "####ShotMode-unbind-s");
        super.unbind();
        // The timer is stopped again after super.unbind() so no timer task touches the view fields
        // nulled below.
        stopRecTimer();
        this.mBaseGrp = null;
        this.mShutterGrp = null;
        this.mShutterGrpBg = null;
        this.mRecBtn = null;
        this.mSwapCameraBtn = null;
        this.mLiveSnapshotBtn = null;
        this.mGalleryBtn = null;
        this.mQfls = null;
        this.mIndi = null;
        this.mTimeView = null;
        this.mAngleBtn = null;
        this.mWheelZoom = null;
        this.mRecPauseResumeBtn = null;
        ASMRMgr aSMRMgr = this.mASMRMgr;
        if (aSMRMgr != null) {
            aSMRMgr.unbind();
            this.mASMRMgr = null;
        }
        QuadMicMgr quadMicMgr = this.mQuadMicMgr;
        if (quadMicMgr != null) {
            quadMicMgr.unbind();
            this.mQuadMicMgr = null;
        }
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void start() {
        CamLog.d("CameraApp", "");
        // Asynchronous here so start() does not block on surface creation.
        createVideoRecorderSurface(false);
        OpticCameraMgr.setOpticVideoParam(null);
        setDefaultRecTimeText();
        this.mTimeView.load();
        this.mCameraIdForRecordingStart = -1;
        resetAfterSettingActivity();
        this.mNeedZoomReset = false;
        this.mIsRecStartBlock = false;
        super.start();
        ASMRMgr aSMRMgr = this.mASMRMgr;
        if (aSMRMgr != null) {
            aSMRMgr.start();
        }
        QuadMicMgr quadMicMgr = this.mQuadMicMgr;
        if (quadMicMgr != null) {
            quadMicMgr.start();
        }
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void resetAfterSettingActivity() {
        // Angle, zoom and wheel zoom reload only when returning from the settings activity,
        // because settings there may have changed their support.
        if (AppControlUtil.isReturingFromSettingActivity()) {
            this.mSCInf.getAngleMgr().load();
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
            if (!this.mSCInf.getAngleMgr().isSupported()) {
                doHideAngleBtn(true);
            }
            // A pending zoom reset is applied here; start() clears the flag right after this call.
            if (this.mNeedZoomReset) {
                this.mSCInf.getZoomMgr().resetZoomRatio();
            }
        }
    }

}
