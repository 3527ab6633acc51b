/*
 * Runs the rear video shot mode: it builds the shutter, quick-setting, indicator, time and zoom
 * views, and records through the static VideoRecorder. A record click flows from onRecBtnClicked
 * to sendRecBtnClicked, which queues doStartStopRecording on a thread pool. That call either runs
 * startRecorder and switches the UI to its recording layout, or runs restoreFromVideoRec, which
 * stops the recorder, saves or deletes the file and restores the idle layout. Video state in ST
 * (0, 256, 512, 768, 1024, 1280), PropMgr support flags and the camera ids in SharedPreferenceUtil
 * are shared with the rest of the app. MediaRecorder info and error callbacks drive limits,
 * gapless looping and stops, and the super steady cam toggle rewires camera id, size menus and
 * angle buttons.
 */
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
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdOnVideoSizeChanged;
import com.lge.camera.app.shotMode.cmd.CmdQFLCAF;
import com.lge.camera.app.shotMode.cmd.CmdQFLDualDisplay;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlash;
import com.lge.camera.app.shotMode.cmd.CmdQFLTimer;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoReflector;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoResolution;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersVideo;
import com.lge.camera.app.swivel.dualRecording.DualRecordingUtils;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemDualDisplay;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemSuperSteadyCam;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.component.shutter.GLRecButton;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.GLSnapShotBtn;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.SystemBarUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;
import com.lge.media.CamcorderProfileEx;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LGThermalManager;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

// Rear video shot mode: holds the mode's UI groups and buttons, recorder info, timers and camera
// callbacks, and drives the setup, preview, load, unload, start and settings-return flow.
public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {
    private static final String LOOP_TEMP_FILE = "looping_temp";
    /**
     * Root GL group of the mode. createGLcomponent creates it only when it is null,
     * onGLSurfaceViewInitialized positions it, and unbindGLcomponent and unbind set it back to
     * null, so code running before creation or after unbind sees null.
     */
    public GLViewGroup mBaseGrp = null;
    /**
     * Holds the record, swap, gallery, live snapshot and pause/resume buttons;
     * onGLSurfaceViewInitialized sizes it to the full width, aligned to the bottom with a bottom
     * margin equal to the navigation bar height.
     */
    public GLViewGroup mShutterGrp = null;
    /**
     * Translucent background behind the shutter area. In swivel state with a zoom wheel it becomes
     * a hidden, touch-skipping child of mBaseGrp; otherwise onPrevSurfaceInitialized adds it to
     * the preview layer. Its height is set by setShutterBgPos and its alpha fades in
     * setShutterGrpBgAni.
     */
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
    /**
     * Built by makeRecorderInfo in startRecorder and rebuilt for each gap-loop segment in
     * setMediaRecorderForGapLooping; bit 2 of its mPurpose decides whether frames come from the GL
     * pipeline or from the camera record surface.
     */
    protected StartRecorderInfo mStartRecorderInfo = null;
    /**
     * Read by the no-argument saveVideoFile only when the loop state is 3, to take the file name
     * and path from it instead of from VideoRecorder; prepareLoopRecording resets it to null at
     * every recording start.
     */
    protected StartRecorderInfo mLoopRecorderInfo = null;
    protected StartRecorderInfo mTempLoopRecorderInfo = null;
    protected boolean mLoopToggle = true;
    /**
     * Set when the recorder reports max file size or error 300. When true, stopping a UHD or 8K
     * recording skips the saving progress dialog; restoreFromVideoRec clears it.
     */
    protected boolean mIsRecordingSizeFull = false;
    protected SaveInfo mSaveInfo = new SaveInfo();
    /**
     * mTimer schedules mRecTimer; setRecTime creates both and stopRecTimer cancels and nulls them,
     * both while holding mTimerStopSync.
     */
    protected Timer mTimer = null;
    protected RecordingTimerTask mRecTimer = null;
    /**
     * Selects the initial time text in showTimeViewAtStart: 1 shows the plain recording-time
     * string, 1000 shows a millisecond format; it is also handed to RecordingTimerTask.
     */
    protected long mTimeUnit = 1;
    /**
     * Used as both the first delay and the period, in milliseconds, of the recording timer
     * scheduled in setRecTime.
     */
    protected long mTimerInterval = 1000;
    /**
     * Future of the last queued start/stop task. sendRecBtnClicked refuses a new click while it is
     * not done, and checkRecStop waits on it so a stop cannot overlap a start that is still
     * running.
     */
    protected TaskWait mSubmitTask = null;
    /**
     * Mirrors the video flash quick button (value 206 sets it true) and seeds flash-mode in
     * initializeSettingMenusDirect; load and unload clear it, and restoreFromVideoRec clears it
     * when the current camera has no flash.
     */
    protected boolean mRecordingFlashOn = false;
    /**
     * Media store URI of the file being recorded. startRecorder takes it from initRecorder, the
     * gapless handover replaces it with mNextUri, gap looping registers a new one, and
     * saveVideoFile updates or deletes it.
     */
    protected Uri mUri = null;
    /**
     * -1 means super steady is not initialized. getSuperSteadyVideoSize and onAngleBtnClicked set
     * it; isSuperSteadyInitialized also requires a rear camera, and unload,
     * checkCameraIdBeforeResume and the exit path reset it.
     */
    protected int mSuperSteadyCameraId = -1;
    /**
     * Cached super steady video size string. getSuperSteadyVideoSize returns it while it is
     * non-null; it is cleared on exit, when the settings screen is opened, and in
     * checkCameraIdBeforeResume when the super steady preference is off.
     */
    protected String mSuperSteadyVideoSize = null;
    /**
     * Raised when super steady is toggled while the angle manager reports no support; the next
     * one-shot preview callback resets the angle button image to the normal rear form once and
     * clears it.
     */
    protected boolean mNeedAngleResSuperSteadyOff = false;
    /**
     * Camera id captured right after the recorder starts, -1 otherwise;
     * needChangeModeAfterRecording compares its rear/front side with the current camera to decide
     * on a mode change after stopping.
     */
    protected int mCameraIdForRecordingStart = -1;
    protected ASMRMgr mASMRMgr = null;
    protected QuadMicMgr mQuadMicMgr = null;
    protected boolean mIsSwapAfterRecording = false;
    /**
     * True once the user ends a recording while a loop state is active. It lets onMediaSaved
     * refresh the thumbnail for the final segment and lets a deleted short final segment fall back
     * to the previous thumbnail.
     */
    protected boolean mIsLoopingEnd = false;
    /**
     * Boxed so that null means no cached value. onZoomStart stores the isZoomAvailable answer so
     * it stays fixed for the whole gesture; onZoomEnd and resetZoomAvail clear it.
     */
    protected Boolean mIsZoomAvail = null;
    /**
     * Set by setVideoLimitSize when the resolution has time limitation type 1; showTimeViewAtStart
     * then shows an elapsed-versus-limit time string.
     */
    protected boolean mIsRecTimeLimitByResolution = false;
    /**
     * Set from the settings-screen result in onActivityResult and consumed by
     * resetAfterSettingActivity, which resets the zoom ratio; start and onResume clear it.
     */
    protected boolean mNeedZoomReset = false;
    /**
     * Raised for 500 ms after a stop succeeds (see sendRecBtnClicked) so a second quick click
     * cannot start a new recording at once.
     */
    protected boolean mIsRecStartBlock = false;
    protected SwivelPreviewBGMgr mSwivelBGMgr = null;
    protected final float[] SWIVEL_BG_COLOR = {0.98039216f, 0.98039216f, 0.98039216f, 0.15f};
    /**
     * Forwards the device shutter event to onShutterCallback, which updates the snapshot state
     * machine and plays the snapshot animation.
     */
    protected ICameraCallback.CameraShutterCallback mShutterCallback = new ICameraCallback.CameraShutterCallback() {

        @Override // com.lge.camera.device.ICameraCallback.CameraShutterCallback
        public void onShutter(CameraManager.CameraProxy proxy) {
            RearVideoMode.this.onShutterCallback(proxy);
        }
    };
    /**
     * Live snapshot result handler: picture callback state is 2 while the JPEG is handed to
     * saveImage, after which picture state and callback state both return to 0.
     * onPictureTakenBefore does nothing in this mode.
     */
    protected ICameraCallback.CameraPictureCallback mPictureCallback = new ICameraCallback.CameraPictureCallback() {

        @Override // com.lge.camera.device.ICameraCallback.CameraPictureCallback
        public void onPictureTakenBefore(byte[] data, byte[] footer, long cropOffset) {
        }

        @Override // com.lge.camera.device.ICameraCallback.CameraPictureCallback
        public void onPictureTaken(byte[] data, byte[] footer, CameraManager.CameraProxy camera, long exposureTime) {
            CamLog.d("CameraApp", "###[VIDEO]-onPictureTaken " + String.format("0x%04X", Integer.valueOf(ST.get().getPicSt())));
            SSC.get(RearVideoMode.this).setPictureCallbackState(2);
            RearVideoMode.this.mSCInf.saveImage(data, footer, exposureTime);
            ST.get().setPicSt(0);
            SSC.get(RearVideoMode.this).setPictureCallbackState(0);
        }
    };
    /**
     * Creates the persistent recorder surface from the current video size setting, mime type and
     * HDR10 state; it does nothing without a camera context. createVideoRecorderSurface runs it
     * directly or queues it as command 165.
     */
    private Runnable mCreateSurfaceRunnable = new Runnable() {

        @Override // java.lang.Runnable
        public void run() {
            if (RearVideoMode.this.mSCInf.getCamCtx() != null) {
                VideoRecorder.createPersistentSurface(RearVideoMode.this.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(RearVideoMode.this.getShotModeName(), RearVideoMode.this.getCameraId())), 0, RearVideoMode.this.getMimeType(), RearVideoMode.this.isHDR10Setted());
            }
        }
    };
    /**
     * Guard so a max duration or max size event is acted on once per segment. It is cleared on
     * recorder start and stop, on info 1003, on recorder errors and after a gap-loop restart.
     */
    protected boolean mIsFileSizeLimitReached = false;
    /**
     * mPrevFileName and mPrevFilePath hold the file being closed at a gapless handover (info 802)
     * so that info 803 can save it; mNextUri is the URI registered in advance for the next file
     * and becomes mUri at 803.
     */
    private String mPrevFileName = null;
    private String mPrevFilePath = null;
    private Uri mNextUri = null;
    /**
     * Called when a saved video is in the media store. While a loop is running and not yet ended,
     * the thumbnail, swivel background and bubble are skipped so intermediate segments do not
     * replace them; the after-save command runs for every non-null URI.
     */
    MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {

        @Override // com.lge.camera.file.MediaSaveService.OnMediaSavedListener
        public void onMediaSaved(Uri uri) {
            if (uri != null) {
                boolean skipUpdateThumbnail = false;
                if (VideoRecorder.getLoopState() != 0 && !RearVideoMode.this.mIsLoopingEnd) {
                    skipUpdateThumbnail = true;
                }
                CamLog.d("CameraApp", "skipUpdateThumbnail : " + skipUpdateThumbnail);
                if (!skipUpdateThumbnail) {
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
    /**
     * Lock shared by setRecTime and stopRecTimer so that creating a new timer and cancelling the
     * old one never interleave between threads.
     */
    protected Object mTimerStopSync = new Object();

    public RearVideoMode(ShotCtxInf ctx) {
        super(ctx);
        // createQFLcomponents compares the mode name with this value to decide whether to offer
        // the super steady quick button.
        this.mShotModeName = "mode_normal_video";
    }

    public void initRecBtn() {
        // init calls this before adding mRecBtn to mBtnBases, so an override must leave mRecBtn
        // assigned.
        this.mRecBtn = new RecBtn(this);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        // Runs once the first preview frame arrives and does nothing when finishing or without an
        // open device. It sets device state 4, clears checkers and the in-mode swap flag, drops
        // the cached zoom availability, sets the angle button image, then notifies the GL, camera,
        // focus, zoom and assistant managers in turn.
        if (!isFinishing() && this.mSCInf.getCamCtx() != null && this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CamLog.i("CameraApp", "####ShotMode-OneShotPreviewCallback-s");
            ST.get().setDevSt(4);
            ST.get().removeAllChecker();
            StateDirector.FUNC.SWAP_CAMERA_IN_MODE.clear();
            resetZoomAvail();
            if (this.mSCInf.getAngleMgr().isSupported()) {
                if (PropMgr.get(this).isSuperSteadyCam()) {
                    ((GLAngleBtn) this.mSCInf.getAngleBtn().getGLView()).setImageSrc(this.mSCInf.isRearCamera(), true);
                } else {
                    // The zoom ratio text is written to the angle manager only when zoom is away
                    // from its initial ratio, so the angle button keeps its default label
                    // otherwise.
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
            // Tracking AF is restored only outside super steady, because entering super steady
            // forces tracking-af off and disables it.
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
            // The dual display preview cover is hidden 100 ms later on the UI thread rather than
            // at once.
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {

                @Override // com.lge.camera.ctx.HandlerRunnable
                public void handleRun() {
                    RearVideoMode.this.mSCInf.getAct().setDualDisplayPreviewCoverVisibility(null, false, false);
                }
            }, 100L);
            this.mSCInf.getAct().handleShortcutIntent();
            PerformanceTrackerUtil.queueEvent("MODE", getClass().getSimpleName());
            // Reports the elapsed time of the "mode_change_1" debug timer under a rear or front
            // start tag.
            IntentBroadcastUtil.reportToLAUSSysMon(this.mSCInf.getActCtx(), this.mSCInf.isRearCamera() ? "CameraVideoStart" : "CameraFrontVideoStart", (int) DebugUtil.getElapsedTime("mode_change_1"));
        }
    }

    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        // Returns false when no snapshot is in progress. Otherwise snapshot state goes to 0 and
        // picture callback state to 1, the value that lasts between the shutter and the picture
        // data, before the snapshot animation runs.
        if (SSC.get(this).isNotTaking()) {
            CamLog.i("CameraApp", "onShutterCallback return, SNAPSHOT_READY state.");
            return false;
        }
        checkPictureCallbackRunnable(false);
        SSC.get(this).setSnapShotState(0);
        SSC.get(this).setPictureCallbackState(1);
        CamLog.d("CameraApp", "onShutter " + String.format("0x%04X", Integer.valueOf(ST.get().getPicSt())));
        doSnapshotAnimation();
        return true;
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void setSupportedMode() {
        // Turns off features not offered in video: macro, manual focus, face detection, voice and
        // EV shutter, live photo. HDR video and HDR10 exclude each other by whether
        // getSupportedHDR10() returns 3; zoom is offered only on rear cameras. The camera id comes
        // from getCameraIdFromPref, which applies the super steady override.
        super.setSupportedMode();
        int cameraId = getCameraIdFromPref();
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
        PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = false;
        PropMgr.SUPPORT.REC_RPIORITY.mSpt = true;
        PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = false;
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = FunctionProperties.isSupportedVideoHDR() && FunctionProperties.getSupportedHDR10() != 3;
        PropMgr.SUPPORT.HDR10.mSpt = FunctionProperties.getSupportedHDR10() == 3;
        PropMgr.SUPPORT.ZOOM.mSpt = CameraIdProperties.isRearCamera(cameraId);
        // Angle is supported on any rear camera, on front with more than one valid front camera,
        // or with exactly one front camera that supports front wide angle.
        PropMgr.SUPPORT.ANGLE.mSpt = CameraIdProperties.isRearCamera(cameraId) || CameraIdProperties.getValidFrontCameraCount() > 1 || (CameraIdProperties.getValidFrontCameraCount() == 1 && CameraIdProperties.isSupportFrontWideAngle());
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
        CamLog.d("CameraApp", "zoom.mSpt = " + PropMgr.SUPPORT.ZOOM.mSpt + " angle.mSpt : " + PropMgr.SUPPORT.ANGLE.mSpt);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void updateSupportedMode() {
        updateSupportedMode(getCameraId());
    }

    public void updateSupportedMode(int cameraId) {
        // Recomputes the camera-dependent flags for a given camera id after the base update.
        super.updateSupportedMode();
        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = CameraIdProperties.isRearCamera(cameraId);
        PropMgr.SUPPORT.ANGLE.mSpt = CameraIdProperties.isRearCamera(cameraId) || CameraIdProperties.getValidFrontCameraCount() > 1 || (CameraIdProperties.getValidFrontCameraCount() == 1 && CameraIdProperties.isSupportFrontWideAngle());
        // Loop recording is off when HDR10 is set together with 8K or UHD60, or when the
        // resolution has time limitation type 2. Example: HDR10 on with 8K gives (false || false)
        // and so false; HDR10 off with limitation 0 gives true.
        PropMgr.SUPPORT.LOOP_REC.mSpt = (!isHDR10Setted() || (!PropMgr.get(this).is8K() && !PropMgr.get(this).isUHD60())) && getTimeLimitationByResolution() != 2;
        CamLog.d("CameraApp", "zoom.mSpt = " + PropMgr.SUPPORT.ZOOM.mSpt + " angle.mSpt : " + PropMgr.SUPPORT.ANGLE.mSpt + " loopRec.mSpt : " + PropMgr.SUPPORT.LOOP_REC.mSpt);
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void init() {
        CamLog.i("CameraApp", "####ShotMode-init-s");
        // The ASMR and quad mic managers are created only once, only in video auto mode and only
        // when the device supports them; later code null-checks them throughout.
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
        // Swivel models get the swivel indicator and time view subclasses; everything else below
        // treats them through the base types.
        this.mIndi = ModelProperties.isSwivelModel() ? new SwivelIndicators(this) : new Indicators(this);
        this.mTimeView = ModelProperties.isSwivelModel() ? new SwivelRecordingTimeView(this) : new RecordingTimeView(this);
        this.mAngleBtn = new AngleBtn(this);
        this.mRecPauseResumeBtn = new RecPauseResumeBtn(this);
        this.mWheelZoom = new WheelZoom(this);
        this.mSwivelBGMgr = new SwivelPreviewBGMgr(this);
        initRecBtn();
        // Every component is registered in mBtnBases before super.init(), which then drives their
        // lifecycle through that list.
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
        super.init();
    }

    @Override // com.lge.camera.app.shotMode.ShotModeWrapper
    public void load() {
        CamLog.i("CameraApp", "####ShotMode-load-s");
        // When the activity was not started from onCreate, the recorder surface is created on the
        // thread pool instead of blocking load.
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
        // Per-session flags are reset before super.load() so the base load never sees leftovers
        // from a previous session.
        setDefaultRecTimeText();
        this.mCameraIdForRecordingStart = -1;
        this.mRecordingFlashOn = false;
        this.mIsRecStartBlock = false;
        super.load();
        // The gallery button is shown only outside attach mode, which also covers MMS-sized
        // resolutions (see isAttachMode).
        if (!isAttachMode()) {
            this.mGalleryBtn.setVisible(0);
        }
    }

    protected void createVideoRecorderSurface() {
        // Synchronous form; changeVideoSize uses it so the surface matches the new size before the
        // camera restarts.
        createVideoRecorderSurface(true);
    }

    protected void createVideoRecorderSurface(boolean isSync) {
        // When record-limit processing is needed, the limit process starts and creation is queued
        // as command 165 with a 1000 ms delay, whatever isSync says. Otherwise it runs inline when
        // isSync is true, or is queued as command 165 without delay.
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
        // The quad mic audio mode parameter is reset to 0 unless the camera is changing in special
        // mode 256.
        if (!ST.get().isCameraChangingOnSpecialMode(256)) {
            QuadMicMgr quadMicMgr = this.mQuadMicMgr;
            if (quadMicMgr != null) {
                quadMicMgr.setAudioModeParameter(0);
            }
        }
        // Any ongoing recording is stopped and saved before the base unload and before the
        // persistent surface release queued as command 164.
        checkRecStop();
        OpticCameraMgr.setOpticVideoParam(null);
        super.unload();
        this.mRecordingFlashOn = false;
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
        // Leaving with super steady initialized restores camera 0: the active camera id is reset
        // only when the current camera is rear, while the saved rear id is reset to 0 in both
        // cases.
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
        // Drops every view and button reference after the base unbind; the managers are unbound
        // and nulled, so the next init creates them again.
        super.unbind();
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
        // Surface creation is queued (isSync false) so start does not block.
        createVideoRecorderSurface(false);
        OpticCameraMgr.setOpticVideoParam(null);
        setDefaultRecTimeText();
        this.mTimeView.load();
        this.mCameraIdForRecordingStart = -1;
        // resetAfterSettingActivity runs before mNeedZoomReset is cleared below, so a zoom reset
        // requested by the settings screen is applied once.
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
        // Applies only when returning from the settings activity: angle and zoom managers reload,
        // the wheel refreshes, the angle button hides when angles became unsupported and zoom
        // resets when requested.
        if (AppControlUtil.isReturingFromSettingActivity()) {
            this.mSCInf.getAngleMgr().load();
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
            if (!this.mSCInf.getAngleMgr().isSupported()) {
                doHideAngleBtn(true);
            }
            if (this.mNeedZoomReset) {
                this.mSCInf.getZoomMgr().resetZoomRatio();
            }
        }
    }

    protected void setDefaultRecTimeText() {
        // Time limitation type 1 uses an elapsed/limit placeholder; every other type uses hours,
        // minutes and seconds.
        if (this.getTimeLimitationByResolution() == 1) {
            this.mTimeView.setDefaultTimeText("00:00/00:00");
        } else {
            this.mTimeView.setDefaultTimeText("00:00:00");
        }
    }

    @Override
    public void stop() {
        CamLog.i("CameraApp", "####ShotMode-stop");
        // Stops and saves any recording before the base stop and before the surface release queued
        // as command 164, then puts the shutter row back into its idle form.
        this.checkRecStop();
        super.stop();
        this.mSCInf.getCamCtx().sendCmd(164, new Runnable() {
            public void run() {
                VideoRecorder.releasePersistentSurface();
            }
        });
        this.mRecPauseResumeBtn.changePauseResumeState(false);
        this.mRecPauseResumeBtn.setVisibility(8);
        this.mLiveSnapshotBtn.setVisibility(8);
        this.mSwapCameraBtn.setVisibility(0);

        if (this.mASMRMgr != null) {
            this.mASMRMgr.stop();
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while still recording mutes the sound cases again; otherwise only the quad mic
        // button state is refreshed.
        if (this.isInRecording()) {
            AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), true);
        } else if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.changeQuadMicbuttonState();
        }

        this.mNeedZoomReset = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // During a ringing or video call while recording, sounds are unmuted first so the ring can
        // be heard, then the recording is stopped and saved.
        if (this.isInRecording() && (TelephonyUtil.isRinging(this.mSCInf.getActCtx()) || TelephonyUtil.phoneInVTCall(this.mSCInf.getActCtx()))) {
            CamLog.d("CameraApp", "calling!! unmute quickly for ring sound");
            AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
            this.checkRecStop();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops recording through command 18 only while the app is pausing or
        // finishing (the FINISH check fails then); otherwise the recording goes on.
        if (!hasFocus && !ST.get().isValid(StateDirector.VAL.FINISH)) {
            this.mSCInf.sendCmd(18, new Runnable() {
                @Override
                public void run() {
                    RearVideoMode.this.checkRecStop();
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only sets the flag; the zoom reset happens in resetAfterSettingActivity.
        if (data != null && data.getBooleanExtra("setting_need_zoom_reset", false)) {
            this.mNeedZoomReset = true;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.changeQFLOnDualDisplayChanged();
        this.showModeInitGuideButton(true, false);
    }

    @Override
    public void createUi() {
        // The quad mic button is shown only when it is not already visible.
        if (this.mQuadMicMgr != null && !this.mQuadMicMgr.isBtnVisible()) {
            this.showQuadButton(true);
        }

        this.createQuickViewLayout();
    }

    @Override
    public void destroyUi() {
        // Hides the quad mic button and quick view layout, then lets the quad mic manager rebuild
        // its UI state.
        this.showQuadButton(false);
        this.destroyQuickViewLayout();
        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.reInitUi();
        }

    }

    @Override
    public void onLazyInitializeDone(boolean paused) {
        super.onLazyInitializeDone(paused);
        // Work after lazy initialization is skipped when paused.
        if (!paused) {
            if (this.mASMRMgr != null) {
                this.mASMRMgr.changeASMRbuttonState();
            }

            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.changeQuadMicbuttonState();
                if (!this.mQuadMicMgr.isBtnVisible()) {
                    this.showQuadButton(true);
                }
            }

            if (this.mIndi != null) {
                // The battery indicator is shown only when the battery level is 5 or lower.
                this.mIndi.setBatteryIndicatorVisibility(AppControlUtil.getBatteryLevel() > 5 ? false : true);
            }
        }

    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qfls, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        // Fills qfls with two different sets. While recording: continuous AF only when focus is
        // tap-AF only, then flash or else reflector. When idle: dual display, then unless maximum
        // power save is on settings, resolution, super steady and filter, then flash or reflector.
        if (qfls != null) {
            if (this.isInRecording()) {
                if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                    qfls.add(new GLQFLItemCAF(this));
                }

                if (CameraDeviceUtils.isFlashSupported(this.getCameraId())) {
                    qfls.add(new GLQFLItemFlashVideo(this));
                } else if (this.isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflBtnInf));
                }
            } else {
                if (this.isDualDisplayQFLAvailable()) {
                    qfls.add(new GLQFLItemDualDisplay(this));
                }

                if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                    qfls.add(new GLQFLItemSetting(qflBtnInf));
                    qfls.add(new GLQFLItemVideoResolution(this));
                    boolean superSteadyCam = PropMgr.get(this).isSuperSteadyCam();
                    // Super steady is offered only in the plain normal video mode, on a rear
                    // camera and outside attach intents.
                    if (FunctionProperties.isSupportedSuperSteadyCam() && "mode_normal_video".equals(this.mShotModeName) && this.isRearCamera() && !this.mSCInf.getAct().isAttachIntent()) {
                        qfls.add(new GLQFLItemSuperSteadyCam(qflBtnInf));
                    }

                    // In super steady the filter button gets a fixed normal icon and is disabled;
                    // otherwise it follows whether the film emulator menu is enabled.
                    if (superSteadyCam) {
                        qfls.add(new GLQFLItemFilter(qflBtnInf, R.drawable.btn_quickbutton_filter_normal).setEnabled(false));
                    } else {
                        qfls.add(new GLQFLItemFilter(qflBtnInf).setEnabled(this.mSCInf.getSettingCtx().getSettingMenuEnable("key_film_emulator")));
                    }
                }

                // Camera 2 also gets the flash button when camera 0 supports flash.
                if (CameraDeviceUtils.isFlashSupported(this.getCameraId()) || this.getCameraId() == 2 && CameraDeviceUtils.isFlashSupported(0)) {
                    qfls.add(new GLQFLItemFlashVideo(qflBtnInf));
                } else if (this.isAvailableReflector()) {
                    qfls.add(new GLQFLItemVideoReflector(qflBtnInf));
                }
            }

        }
    }

    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        // Builds the groups only once per bind; the children are added in this order to the
        // shutter group and base group.
        if (this.mBaseGrp == null) {
            this.mBaseGrp = new GLViewGroup(this);
            this.mShutterGrp = new GLViewGroup(this);
            this.mShutterGrp.addView(this.mRecBtn.getGLView());
            this.mShutterGrp.addView(this.mSwapCameraBtn.getGLView());
            this.mShutterGrp.addView(this.mGalleryBtn.getGLView());
            this.mShutterGrp.addView(this.mLiveSnapshotBtn.getGLView());
            this.mShutterGrp.addView(this.mRecPauseResumeBtn.getGLView());
            this.mBaseGrp.addView(this.mWheelZoom.getGLView());
            this.mBaseGrp.addView(this.mShutterGrp);
            this.mBaseGrp.addView(this.mQfls.getGLQFLBgView());
            this.mBaseGrp.addView(this.mQfls.getGLView());
            this.mBaseGrp.addView(this.mIndi.getGLView());
            this.mBaseGrp.addView(this.mTimeView.getGLView());
            this.mBaseGrp.addView(this.mAngleBtn.getGLView());
            this.mShutterGrpBg = new GLViewGroupSrcAlpha(this);
            this.mShutterGrpBg.setDrawBackground(true);
            // Only swivel state uses this path. The background joins mBaseGrp only when the zoom
            // wheel is supported, starting hidden and passing touches through; the swivel preview
            // background manager is attached either way.
            if (this.mSCInf.isSwivelState()) {
                if (this.isZoomWheelSupported()) {
                    this.setShutterBgPos(false, false);
                    this.mShutterGrpBg.setVisible(8);
                    this.mShutterGrpBg.setBackGround(this.SWIVEL_BG_COLOR);
                    this.mShutterGrpBg.setTouchSkip(true);
                    this.mBaseGrp.addView(this.mShutterGrpBg);
                }

                this.mSwivelBGMgr.createGLcomponent();
                this.mSwivelBGMgr.addSwivelPrevGrp(this.mBaseGrp);
            }

        }
    }

    @Override
    public void loadExternalGLcomponent() {
        // Registers mBaseGrp with the focus, engine loader, timer, ASMR and quad mic managers;
        // unloadExternalGLcomponent removes it from the same set.
        this.loadFocusGLcomponent();
        this.mSCInf.getEngineLdr().addGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().addGLBaseViewGroup(this.mBaseGrp);
        if (this.mASMRMgr != null) {
            this.mASMRMgr.addGLBaseViewGroup(this.mBaseGrp);
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.addGLBaseViewGroup(this.mBaseGrp);
        }

    }

    /**
     * Separate so a subclass can change how focus views are attached.
     */
    protected void loadFocusGLcomponent() {
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unloadExternalGLcomponent() {
        this.unloadFocusGLComponent();
        this.mSCInf.getEngineLdr().removeGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getTimerMgr().removeGLBaseViewGroup(this.mBaseGrp);
        if (this.mASMRMgr != null) {
            this.mASMRMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

    }

    protected void unloadFocusGLComponent() {
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unbindGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unbindGLcomponent-s");
        // Each group is unbound and emptied before its reference is dropped.
        if (this.mShutterGrp != null) {
            this.mShutterGrp.onUnbind();
            this.mShutterGrp.removeAllViews();
            this.mShutterGrp = null;
        }

        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.onUnbind();
            this.mShutterGrpBg.removeAllViews();
            this.mShutterGrpBg = null;
        }

        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp.removeAllViews();
            this.mBaseGrp = null;
        }

        if (this.mSwivelBGMgr != null) {
            this.mSwivelBGMgr.removeGLBaseViewGroup(this.mBaseGrp);
        }

    }

    @Override
    public void loadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-loadGLcomponent-s");
        // The GL context UI is reinitialized except on a start from onCreate.
        if (!AppControlUtil.isStartFromOnCreate()) {
            this.mSCInf.getGLCtx().reInitUi();
        }

        this.mBaseGrp.setVirtualViewVisibility(true, 0);
        if (this.mQuadMicMgr != null) {
            this.getSCInf().getGLCtx().addComponent(this.mQuadMicMgr.getGLView());
        }

    }

    @Override
    public void unloadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unloadGLcomponent-s");
        // Hides the base group, removes it and the quad mic view from the GL context, and removes
        // the shutter background from the preview layer.
        this.mBaseGrp.setVirtualViewVisibility(false, 8);
        this.mSCInf.getGLCtx().removeComponent(this.mBaseGrp);
        if (this.mQuadMicMgr != null) {
            this.getSCInf().getGLCtx().removeComponent(this.mQuadMicMgr.getGLView());
        }

        this.mSCInf.getGLCtx().removePreviewComponent(this.mShutterGrpBg);
    }

    @Override
    public void onPrevSurfaceInitialized(Position glViewPos) {
        // Outside swivel state the shutter background is placed and added straight to the preview
        // layer; swivel state handles it in createGLcomponent.
        if (!this.getSCInf().isSwivelState() && this.mShutterGrpBg != null) {
            this.setShutterBgPos(false, false);
            this.mShutterGrpBg.setVisible(0);
            this.mSCInf.getGLCtx().addPreviewComponentDirect(this.mShutterGrpBg);
        }

    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && position != null) {
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
            this.mBaseGrp.setPosition(position.left, position.top, position.width, position.height);
            // getLCDsize is read with index 1 as the width and index 0 as the height here; the
            // shutter group height is the command button height minus the navigation bar.
            int[] wh_shutter = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int shutterWidth = wh_shutter[1];
            int shutterHeight = wh_shutter[0];
            int btnAreaHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int naviBarHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam params = this.mShutterGrp.getPosParam();
            params.setSize(shutterWidth, btnAreaHeight - naviBarHeight);
            params.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            params.setMargin(0, 0, 0, naviBarHeight);
            this.mShutterGrp.setPosParam(params);
            // With MAX content size each button shrinks to 90 percent, truncated to int; for
            // example a 200 px record button becomes 180 px.
            boolean maxMode = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int recBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0F);
            if (maxMode) {
                recBtnSize = (int) ((float) recBtnSize * 0.9F);
            }

            params = this.mRecBtn.getGLView().getPosParam();
            params.setSize(recBtnSize, recBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(params);
            int galleryBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                galleryBtnSize = (int) ((float) galleryBtnSize * 0.9F);
            }

            params = this.mGalleryBtn.getGLView().getPosParam();
            params.setSize(galleryBtnSize, galleryBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(params);
            int liveSnapshotBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                liveSnapshotBtnSize = (int) ((float) liveSnapshotBtnSize * 0.9F);
            }

            params = this.mLiveSnapshotBtn.getGLView().getPosParam();
            params.setSize(liveSnapshotBtnSize, liveSnapshotBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT);
            params.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0, 0, 0);
            this.mLiveSnapshotBtn.getGLView().setPosParam(params);
            this.mLiveSnapshotBtn.setVisibility(8);
            int swapCameraBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0F);
            if (maxMode) {
                swapCameraBtnSize = (int) ((float) swapCameraBtnSize * 0.9F);
            }

            params = this.mSwapCameraBtn.getGLView().getPosParam();
            params.setSize(swapCameraBtnSize, swapCameraBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            params.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129F), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(params);
            int pauseBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0F);
            params = this.mRecPauseResumeBtn.getGLView().getPosParam();
            params.setSize(pauseBtnSize, pauseBtnSize);
            params.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // Right margin that puts the pause button just right of the record button. Example
            // with width 1080, record 200, gap 13, pause 100: margin 540 − 100 − 13 − 100 = 327,
            // so the pause button spans 653 to 753 and the record button 440 to 640.
            int pauseBtnMargin = shutterWidth / 2 - recBtnSize / 2 - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125F) - pauseBtnSize;
            params.setMargin(0, 0, pauseBtnMargin, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(params);
            this.mRecPauseResumeBtn.setVisibility(8);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            int rightMargin = Utils.getPx(this.getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int topMargin = this.mIndi.getTopMargin();
            int iconWidth = this.mIndi.getItemSize();
            // The indicator column is as tall as half the shutter width.
            int iconHeight = shutterWidth / 2;
            params = this.mIndi.getGLView().getPosParam();
            params.setSize(iconWidth, iconHeight);
            params.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            params.setMargin(0, topMargin, rightMargin, 0);
            this.mIndi.getGLView().setPosParam(params);
            this.updateTimeViewLayout();
            // The time view is visible only when the state is already a recording state.
            this.mTimeView.setVisible(!ST.get().isRecState() ? 8 : 0);
            this.mWheelZoom.initLayout();
            this.mSCInf.getAngleMgr().initLayout(position);
            this.mSCInf.getFocusMgr().initLayout(position);
            this.mSCInf.getEngineLdr().initLayout(position);
            this.mSCInf.getTimerMgr().initLayout(position);
            if (this.mASMRMgr != null) {
                this.mASMRMgr.initLayout(position);
                this.showASMRbutton(true);
            }

            if (this.mQuadMicMgr != null) {
                this.mQuadMicMgr.onGLSurfaceViewInitialized(position);
                this.showQuadbutton(true);
            }

            // The base group is added to the GL context only after all children have positions.
            // The whole method is skipped when the base group or shutter group has not been
            // created yet, or when position is null.
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        }

    }

    @Override
    public boolean isAvailableVideoHDR() {
        // False when video HDR is unsupported or off in PropMgr, when super steady is initialized,
        // or for FHD60, UHD60 and 8K; otherwise the device query decides.
        return !FunctionProperties.isSupportedVideoHDR() || !PropMgr.SUPPORT.HDR_VIDEO.mSpt || this.isSuperSteadyInitialized() || PropMgr.get(this).isFHD60() || PropMgr.get(this).isUHD60() || PropMgr.get(this).is8K() ? false : CameraDeviceUtils.isVideoHDRSupported(this.getCameraId());
    }

    @Override
    public boolean isLiveSnapShotAvailable() {
        // Live snapshot is also refused while HDR10 is set.
        return !super.isLiveSnapShotAvailable() ? false : (!this.isHDR10Setted());
    }

    private String getSuperSteadyVideoSize() {
        // A cached size wins. Otherwise the setting is split on x or @ and the size is chosen;
        // this path also stores the current camera id in mSuperSteadyCameraId, while a null or too
        // short setting returns null without caching.
        if(mSuperSteadyVideoSize != null) {
            CamLog.d("CameraApp", "set videoSize as saved value : " + mSuperSteadyVideoSize);
            return mSuperSteadyVideoSize;
        }

        int cameraId = getCameraId();
        String videoSize = mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotModeName, cameraId));
        CamLog.d("CameraApp", "cameraId ? " + cameraId + ", videoSize ? " + videoSize);

        if(videoSize == null) {
            CamLog.e("CameraApp", "Video RecordSize is null. cameraId ? " + cameraId);
            return null;
        }
        String[] videoSizeSplit = videoSize.split("[x@]");
        if(videoSizeSplit.length < 2) {
            CamLog.e("CameraApp", "videoSizeSplit is not valid");
            return null;
        }
        mSuperSteadyCameraId = cameraId;
        // Examples: "1280x720@30" gives ["1280","720","30"] and maps to "1280x720". "1920x1080@60"
        // stays only when the super steady maximum at index 2 is at least 60, else becomes
        // "1920x1080". "3840x2160" falls to "1920x1080".
        if(videoSizeSplit[1].contains("720")) {
            mSuperSteadyVideoSize = "1280x720";
        } else if(videoSize.contains("1920x1080")) {
            if(videoSizeSplit.length > 2) {
                int[] maxVideoSize = getMaxSizeSuperSteady(cameraId);
                if(maxVideoSize == null || (maxVideoSize[2] < Integer.parseInt(videoSizeSplit[2]))) {
                    mSuperSteadyVideoSize = "1920x1080";
                } else {
                    mSuperSteadyVideoSize = videoSize;
                }
            } else {
                mSuperSteadyVideoSize = videoSize;
            }
        } else {
            mSuperSteadyVideoSize = "1920x1080";
        }
        CamLog.d("CameraApp", "set videoSize as " + mSuperSteadyVideoSize);
        return mSuperSteadyVideoSize;
    }

    protected int[] getMaxSizeSuperSteady(int cameraId) {
        // Callers read index 2 of the result as a frame rate and multiply all entries as a size
        // limit; null means no super steady maximum.
        return CameraDeviceUtils.getMaxSizeForSuperSteady(cameraId);
    }

    private void setSuperSteadyVideoSizeSettings(int[] maxVideoSize) {
        // In swivel state only the current camera's size key is limited to 1080p and 720p.
        // Otherwise the main key is limited (adding 1080p60 when the maximum rate is at least 60)
        // only when a maximum is known, while the sub key is always limited; each key then gets
        // getSuperSteadyVideoSize without saving.
        if (mSCInf.isSwivelState()) {
            String property = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId());
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable(property, false);
            mSCInf.getSettingCtx().setSettingChildMenuEnable(property, "1920x1080", true);
            mSCInf.getSettingCtx().setSettingChildMenuEnable(property, "1280x720", true);
            mSCInf.setSetting(property, getSuperSteadyVideoSize(), false);
        } else {
            if(maxVideoSize != null) {
                mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", false);
                mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                        "1920x1080", true);
                if(maxVideoSize[2] >= 60) {
                    mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                            "1920x1080@60", true);
                }
                mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize",
                        "1280x720", true);
                mSCInf.setSetting("key_video_recordsize", getSuperSteadyVideoSize(), false);
            }
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", false);
            mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub",
                    "1920x1080", true);
            mSCInf.getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub",
                    "1280x720", true);
            mSCInf.setSetting("key_video_recordsize_sub", getSuperSteadyVideoSize(), false);
        }
    }

    protected void onSuperSteadyCamClicked(boolean enable) {

        // The old video size and preview size (extra info 2) are read before any change so the
        // preview animation and surface recreation can compare old and new. The method returns
        // early when the preference is missing.
        ListPreference oldVideoPref = mSCInf.getListPreference(SettingKeyWrapper.getVideoSizeKey(mShotModeName, getCameraId()));
        if (oldVideoPref == null) {
            CamLog.e("CameraApp", "oldVideoPref is null. return.");
            return;
        }

        // Switching flags are cleared and tracking AF stopped before the camera id changes below.
        StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.clear();
        StateDirector.FUNC.OPTIC_CAMERA_CHANGING.clear();
        StateDirector.FUNC.ZOOMBAR_SWITCHING.clear();

        stopTrackingAF();

        String oldVideoSize = oldVideoPref.getValue();
        String oldPreviewSize = oldVideoPref.getExtraInfo(2);

        saveSuperSteadyValue(enable);

        mSCInf.hideMenu(7167, false);

        // Defaults to the exit camera and is replaced only when enabling.
        int newCameraId = getSuperSteadyExitCameraId();

        // Entering moves to the enter camera, saves it as current and rear id, limits sizes and
        // forces steady on, tracking AF off and video HDR off. Exiting clears the cache, moves to
        // the exit camera, re-enables and restores sizes and settings, then reloads zoom for that
        // camera.
        if (enable) {
            newCameraId = getSuperSteadyEnterCameraId();
            int[] maxVideoSize = getMaxSizeSuperSteady(newCameraId);

            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);

            setSuperSteadyVideoSizeSettings(maxVideoSize);

            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "key_video_steady", "on", false);

            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "tracking-af", "off", false);

            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "video_hdr-mode", "off", false);

            turnOnSuperSteadySettingExtra();
            setupSupportedAngleSuperSteady();

        } else {
            mSuperSteadyCameraId = -1;
            mSuperSteadyVideoSize = null;

            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);

            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", true);
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize");

            resetVideoSize8k();

            mSCInf.getSettingCtx().restoreSteadyCamSetting();
            mSCInf.getSettingCtx().restoreTrackingAFSetting();
            updateVideoHDRSetting();

            turnOffSuperSteadySettingExtra();
            setupSupportedAngle();

            // reload zoom for the new camera
            mSCInf.getZoomMgr().unload();
            mSCInf.getZoomMgr().load();
            mSCInf.getWheelZoom().refresh();
        }

        // With angle support the button image follows the new state; without it the button hides
        // and mNeedAngleResSuperSteadyOff makes the next preview callback reset its image.
        if (mSCInf.getAngleMgr().isSupported()) {
            ((GLAngleBtn) (mSCInf.getAngleBtn().getGLView())).setImageSrc(true, enable);
            mSCInf.getAngleMgr().setButtonsSelected();
        } else {
            mNeedAngleResSuperSteadyOff = true;
            doHideAngleBtn(true);
        }

        updateQFLbySuperSteadyCam(enable);
        mSCInf.getFocusMgr().hideFocusOnShowOtherUI(true);

        convertShotMode(enable);

        Resources res = getSCInf().getActCtx().getResources();
        String message = res.getString(enable ? R.string.camera_feature_on : R.string.camera_feature_off,
                res.getString(R.string.mode_steady_cam_donottranslate));
        mSCInf.showMsgText(message, 1);

        // The new size is read after the settings changes, under the key for newCameraId.
        ListPreference newVideoPref = mSCInf.getListPreference(SettingKeyWrapper.getVideoSizeKey(mShotModeName, newCameraId));
        String newVideoSize = newVideoPref.getValue();
        String newPreviewSize = newVideoPref.getExtraInfo(2);

        videoSizeChangeOnSuperSteadyCamClicked(oldVideoSize, newVideoSize);

        CamLog.d("CameraApp", "setSuperSteadyCam : " + enable + ", newCameraId : " + newCameraId +
                ", oldVideoSize : " + oldVideoSize + ", newVideoSize : " + newVideoSize + ", oldPreviewSize : " + oldPreviewSize + ", newPreviewSize : " + newPreviewSize);

        // A preview size change animates between the two sizes; when the size is unknown or equal,
        // a blur cover is shown instead.
        if (oldPreviewSize != null && !oldPreviewSize.equals(newPreviewSize)) {
            mSCInf.changePreviewSizeAnimation(oldPreviewSize, newPreviewSize, true, false);
        } else {
            mSCInf.getGLCtx().showPreviewBlurCover(true);
        }
        setPrevMargin();
        setUiAreaMargin();

        // The camera is changed last, after parameters, settings, surface and margins are all
        // updated.
        mSCInf.getCamCtx().changeCamera(newCameraId);

        mSCInf.getAct().changeMirrorModeLayout();
    }

    protected void convertShotMode(boolean enable) {
        // Writes the converted name of "mode_steady_cam" when enabling, or the mode's own name
        // when disabling, into app-shot_mode.
        String shotMode = enable? "mode_steady_cam" : mShotModeName;
        CameraParameters mParam = mSCInf.getCamCtx().getParameters();
        mParam.set("app-shot_mode", ParamUtils.convertShotMode(shotMode));
        mSCInf.getCamCtx().setParameters(mParam);
    }

    protected void videoSizeChangeOnSuperSteadyCamClicked(String oldVideoSize, String newVideoSize) {
        // Under record-limit processing the calling thread sleeps 1000 ms after starting the limit
        // process. The surface is recreated only when the old size is known and differs from the
        // new one.
        if (PropMgr.get(this).isNeedRecLimitProc()) {
            mSCInf.getAct().startRecLimitProcess(true);

            try {
                CamLog.d("CameraApp", "thread sleep for 8K create surface start");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (oldVideoSize != null && !oldVideoSize.equals(newVideoSize)) {
            VideoRecorder.createPersistentSurface(newVideoSize, 0, getMimeType(), isHDR10Setted());
        }
    }

    protected void saveSuperSteadyValue(boolean enable) {
        SharedPreferenceUtil.setSuperSteadyCam(mSCInf.getActCtx(), enable);
    }

    protected void turnOnSuperSteadySettingExtra() {
        // Entering super steady stops the film filter; turnOffSuperSteadySettingExtra resumes the
        // saved filter and reapplies the per-camera size limitation.
        getSCInf().getFilterMgr().stopFilter(false);
    }

    protected void turnOffSuperSteadySettingExtra() {
        ListPreference filterPref = getSCInf().getListPreference("key_film_emulator");
        if (filterPref != null) {
            getSCInf().getFilterMgr().resumeFilter(filterPref.loadSavedValue());
        }
        mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
    }

    protected void updateQFLbySuperSteadyCam(boolean enable) {
        // Quick button id 34 is updated only when it is the super steady item; filter index 3 is
        // refreshed and disabled while super steady is on or filters are limited.
        GLQFLItem glItem = getQFLItem(34);
        if (glItem instanceof GLQFLItemSuperSteadyCam) {
            ((GLQFLItemSuperSteadyCam) glItem).setSuperSteadyCamRunning(enable);
            mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
        }
        mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        mQfls.setEnabled(3, !enable && !hasFilterLimitation());
    }

    protected boolean isSuperSteadyInitialized() {
        // Both conditions are needed: an id is recorded and the current camera is rear.
        return mSuperSteadyCameraId != -1 && isRearCamera();
    }

    @Override
    public void checkCameraIdBeforeResume() {
        // The initialized marker is always cleared; the cached size survives only while the super
        // steady preference is on. The camera context is then synced with getCameraIdFromPref and
        // the id saved in the rear or front slot.
        mSuperSteadyCameraId = -1;
        if (!PropMgr.get(this).isSuperSteadyCam()) {
            mSuperSteadyVideoSize = null;
        }

        int newCameraId = getCameraIdFromPref();
        if (getCameraId() != newCameraId) {
            mSCInf.getCamCtx().setCameraId(newCameraId);
            SharedPreferenceUtil.setCameraId(mSCInf.getActCtx(), newCameraId);
            if (CameraIdProperties.isRearCamera(newCameraId)) {
                SharedPreferenceUtil.saveRearCameraId(mSCInf.getActCtx(), newCameraId);
            } else {
                SharedPreferenceUtil.saveFrontCameraId(mSCInf.getActCtx(), newCameraId);
            }
        }
    }

    @Override
    public void initVideoSizeBeforeCameraOpen() {
        // The power-save size fix runs first; then a voice request for WIDE_ANGLE on camera 2
        // checks that camera's size.
        setVideoSizeForPowerSaveMode();

        // voice assistant asked for the wide angle camera
        if (!AppControlUtil.isPowerSaveMaximumModeOn(getActCtx()) && mSCInf.isVoiceAssistantSpecified() &&
                "WIDE_ANGLE".equals(mSCInf.getAssistantStringFlag("android.intent.extra.CAMERA_MODE",
                        ""))) {
            if (SharedPreferenceUtil.getCameraId(getActCtx()) == 2) {
                checkVideoSizeLimitForWideCamera();
            }
        }
    }

    protected void checkVideoSizeLimitForWideCamera() {
        // An unsupported size on camera 2 falls back to its default value, which is also copied by
        // index to the sibling cameras and saved.
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), 2);
        ListPreference videoSizePref = mSCInf.getListPreference(videoSizeKey);
        if (videoSizePref != null &&
                !PropMgr.get(this).isAvailableVideoSize(2, videoSizePref.getValue())) {

            CamLog.i("CameraApp", videoSizePref.getValue() + " video size is not supported in wide angle, set default video size : " + videoSizePref.getDefaultValue());
            videoSizePref.setValue(videoSizePref.getDefaultValue());
            updateOtherVideoSetting(2, videoSizePref.getDefaultValue(), true);
        }
    }

    protected void setVideoSizeForPowerSaveMode() {
        // Only in maximum power save and not while recording. A default above 30 fps loses its
        // rate: "1920x1080@60" becomes "1920x1080", "1920x1080@30" stays, and a missing preference
        // gives "1920x1080"; the value is applied unsaved and copied to sibling cameras.
        if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx()) && !isInRecording()) {
            String videoSizeKey = PropMgr.get(this).getVideoSizeKey();
            ListPreference videoSizePref = mSCInf.getListPreference(videoSizeKey);

            String targetVideoSize;
            if (videoSizePref != null) {
                String defaultVideoSize = videoSizePref.getDefaultValue();
                String[] defaultVideoSizeSplit = defaultVideoSize.split("@");
                if (defaultVideoSizeSplit.length > 1 && (Integer.parseInt(defaultVideoSizeSplit[1]) > 30)) {
                    targetVideoSize = defaultVideoSizeSplit[0];
                } else {
                    targetVideoSize = defaultVideoSize;
                }
            } else {
                targetVideoSize = "1920x1080";
            }

            CamLog.d("CameraApp", " set to videoSize : " + targetVideoSize);
            mSCInf.getSettingCtx().setSetting(videoSizeKey, targetVideoSize, false);
            updateOtherVideoSetting(getCameraId(), targetVideoSize, false);
        }
    }

    @Override
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();

        setVideoSizeForPowerSaveMode();

        // Super steady limits sizes against camera 0's maximum and sets steady on.
        if (PropMgr.get(this).isSuperSteadyCam()) {
            int[] maxVideoSize = getMaxSizeSuperSteady(0);
            setSuperSteadyVideoSizeSettings(maxVideoSize);
            mSCInf.setSetting("key_video_steady", "on", false);
        }

        // Torch is "on" only when the flash button was chosen, the camera is rear and it has
        // flash; the optic parameter gets "torch" or "off" to match.
        boolean isTorchOn = mRecordingFlashOn && isRearCamera() && CameraDeviceUtils.isFlashSupported(getCameraId());
        mSCInf.setSetting("flash-mode", isTorchOn ? "on" : "off", false, true);
        OpticCameraMgr.setOpticVideoParam("flash-mode",
                isTorchOn ? "torch" : "off");

        // The fourth argument picks the rear (true) or front (false) setting set, as in
        // setSettingByIndex, so the front flash setting follows mRecordingFlashOn when camera 1
        // has flash.
        if (CameraDeviceUtils.isFlashSupported(1)) {
            mSCInf.setSetting("flash-mode", mRecordingFlashOn ?
                    "on" : "off", false, false);
        }
        CamLog.d("CameraApp", "flash : " + mSCInf.getSettingValue("flash-mode"));
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();

        if (PropMgr.get(this).isSuperSteadyCam()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady",
                    "on", false);
        }

        // Under filter limitation the film emulator is locked to "0_film.dat" and filter button 3
        // disabled; otherwise both are re-enabled and the saved value restored.
        if (hasFilterLimitation()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator",
                    "0_film.dat", false);
            if (mQfls != null) {
                mQfls.setEnabled(3, false);
            }
        } else {
            mSCInf.getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
            if (mQfls != null) {
                mQfls.setEnabled(3, true);
            }
        }

        updateHDR10Setting();
        updateVideoHDRSetting();

        if ("on".equals(mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }

        String MODEL_NAME = Build.DEVICE;
        // HEVC is forced on and locked for 8K, for HDR10, and when the device name contains "mh2".
        if (PropMgr.get(this).is8K() || isHDR10Setted() || MODEL_NAME != null && MODEL_NAME.contains("mh2")) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hevc-mode", "on", false);
        }

        // The timer value is backed up before being forced to "0"; restoreSettingMenuOthers
        // restores it from that backup.
        mSCInf.getSettingCtx().backupSetting("key_camera_timer", mSCInf.getSettingValue("key_camera_timer"));
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_camera_timer", "0", false);

        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_final_cut", "off", false);

        updateQFLFlash();
        if (mQfls != null) {
            mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
        }
        // The signature setting is forced off when the current fps and size are not supported for
        // signatures.
        if(isSettingMenuExist("key_signature") &&
           !SolutionProperties.isSignatureSupportVideoSize((int) getVideoFPS(), getVideoSize())) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
        }
    }

    protected void updateQFLFlash() {
        if (mQfls != null) {
            mQfls.updateQFL(5);
        }
    }

    private void updateVideoHDRSetting() {
        // Restores and enables video HDR when available, otherwise forces it off and locks it.
        if (isAvailableVideoHDR()) {
            mSCInf.getSettingCtx().restoreSettingValue("video_hdr-mode");
            mSCInf.getSettingCtx().setSettingMenuEnable("video_hdr-mode", true);
        } else {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("video_hdr-mode",
                    "off", false);
        }
    }

    public void updateHDR10Setting() {
        // Forces HDR10 off and locks it under a limitation, otherwise restores and enables it.
        if (hasHDR10Limitation()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_hdr10", "off", false);
        } else {
            mSCInf.getSettingCtx().restoreSettingValue("key_video_hdr10");
            mSCInf.getSettingCtx().setSettingMenuEnable("key_video_hdr10", true);
        }
    }

    @Override
    public boolean hasHDR10Limitation() {
        // Limited when HDR10 support is not type 3, when the HDR10 flag is off, or in maximum
        // power save.
        return (FunctionProperties.getSupportedHDR10() != 3) || !PropMgr.SUPPORT.HDR10.mSpt || AppControlUtil.isPowerSaveMaximumModeOn(getActCtx());
    }

    public void restoreSettingMenuOthers() {
        // Undoes initializeSettingMenus: size menus are reopened and restored only when not
        // recording, the timer comes back from its backup, and voice shutter is restored only
        // while the settings activity is not launched.
        if (!isInRecording()) {
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize");
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub");
            mSCInf.getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub2", true);
            mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub2");
        }
        mSCInf.getSettingCtx().restoreFlashSetting();
        mSCInf.getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
        mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        mSCInf.getSettingCtx().restoreSettingValue("key_video_hdr10");
        updateVideoHDRSetting();
        mSCInf.getSettingCtx().setSettingMenuEnable("hevc-mode", true);
        mSCInf.getSettingCtx().restoreSettingValue("hevc-mode");
        mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
        mSCInf.getSettingCtx().setSettingMenuEnable("key_final_cut", true);
        mSCInf.getSettingCtx().restoreSettingValue("key_final_cut");
        if (!mSCInf.getAct().isSettingActivityLaunched()) {
            mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        }
        if(isSettingMenuExist("key_signature")) {
            mSCInf.getSettingCtx().restoreSettingValue("key_signature");
            mSCInf.getSettingCtx().setSettingMenuEnable("key_signature", true);
        }
    }

    @Override
    public void restoreSettingMenus() {

        // The 8K reset runs before the other restores so they see the default size.
        resetVideoSize8k();
        restoreSettingMenuOthers();
    }

    @Override
    public void setupSupportedAngle() {
        // The super steady branch replaces the normal setup whenever super steady is on.
        if (setupSupportedAngleSuperSteady()) {
            return;
        }
        super.setupSupportedAngle();
        // With more than one angle, angle 2 is dropped when camera 2 has no camcorder profile for
        // the current size, and angle 4 when the rear narrow camera REAR_CAMERA3 has none.
        if (mSCInf.getAngleMgr().getSupportedAngleCount() > 1) {
            String size = PropMgr.get(this).getVideoSizeStr();
            int profileQuality = MultimediaProperties.getProfileQulity(size, false, null);
            if (profileQuality != -1) {
                CamLog.d("CameraApp", "profile : " + profileQuality + " : " + CamcorderProfileEx.hasProfile(2, profileQuality));
                if (!CamcorderProfileEx.hasProfile(2, profileQuality)) {
                    mSCInf.getAngleMgr().setunSupportedAngle(2);
                }
                if (CameraIdProperties.isSupportRearNarrowAngle() && (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, profileQuality))) {
                    mSCInf.getAngleMgr().setunSupportedAngle(4);
                }
            }
        }
        // With at most one angle and no zoom the angle feature is turned off completely.
        if (mSCInf.getAngleMgr().getSupportedAngleCount() <= 1 && !isZoomAvailable()) {
            mSCInf.getAngleMgr().setunSupportedAngle(7);
            mSCInf.getAngleMgr().setSupported(false);
        }
    }

    private boolean setupSupportedAngleSuperSteady() {
        // Returns false only when super steady is off. With no maximum size, angles are off with
        // setSupportedAngle(2); when the button must hide they are off with 1; otherwise they are
        // on with 3.
        if (!PropMgr.get(this).isSuperSteadyCam()) {
            return false;
        }
        int[] maxSize = getMaxSizeSuperSteady(0);
        if (maxSize == null) {
            mSCInf.getAngleMgr().setSupported(false);
            mSCInf.getAngleMgr().setSupportedAngle(2);
            mSCInf.getAngleMgr().setunSupportedAngle(5);

            return true;
        } else if (needHideAngleBtnOnSuperSteady()) {
            mSCInf.getAngleMgr().setSupported(false);
            mSCInf.getAngleMgr().setSupportedAngle(1);
            mSCInf.getAngleMgr().setunSupportedAngle(6);
        } else {
            mSCInf.getAngleMgr().setSupported(true);
            mSCInf.getAngleMgr().setSupportedAngle(3);
            mSCInf.getAngleMgr().setunSupportedAngle(4);
        }
        return true;
    }

    private boolean needHideAngleBtnOnSuperSteady() {
        // Only camera 0 with a size that has a frame rate can hide the button: width × height ×
        // fps is compared with the product of the enter camera's maximum. Example: "3840x2160@30"
        // gives 248,832,000 against 1920 × 1080 × 60 = 124,416,000, so the button hides.
        int[] maxSize = getMaxSizeSuperSteady(0);
        if (maxSize == null) {
            return true;
        }
        int cameraid = getCameraId();
        if (cameraid == 0) {
            String sizeStr = mSuperSteadyVideoSize;

            if (sizeStr == null) {
                sizeStr = mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotModeName, cameraid));
            }
            if (sizeStr.contains("@")) {
                // compare width * height * fps of the current size with the super steady maximum
                String[] sizeArr = sizeStr.split("[x@]");
                int nSize = 1;
                for (String data : sizeArr) {
                    nSize *= Integer.parseInt(data);
                }
                maxSize = getMaxSizeSuperSteady(getSuperSteadyEnterCameraId());
                int maxTotalSize = 1;
                for (int data : maxSize) {
                    maxTotalSize *= data;
                }
                if (nSize > maxTotalSize) {
                    CamLog.d("CameraApp", "maxTotal ? " + maxTotalSize);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> container) {
        // Rear lists include video HDR only when supported plus tracking AF and finger detection;
        // front lists always include video HDR and add save direction. The signature entry appears
        // in both only when supported.
        boolean isRearCamera = mSCInf.isRearCamera();
        int rearIndex = 0;
        if (container == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        container.clear();
        if (isRearCamera) {
            container.add(rearIndex++, "section_resolution");
            container.add(rearIndex++, PropMgr.get(this).getVideoSizeKey());
            if (PropMgr.SUPPORT.HDR10.mSpt) {
                container.add(rearIndex++, "key_video_hdr10");
            }
            if (PropMgr.SUPPORT.HDR_VIDEO.mSpt) {
                container.add(rearIndex++, "video_hdr-mode");
            }
            container.add(rearIndex++, "hevc-mode");
            container.add(rearIndex++, "key_video_steady");
            container.add(rearIndex++, "section_function");
            container.add(rearIndex++, "key_shutter_sound");
            container.add(rearIndex++, "tracking-af");
            container.add(rearIndex++, "key_finger_detection");
            container.add(rearIndex++, "key_frame_grid");
            if (FunctionProperties.isSupportedVideoSignature()) {
                container.add(rearIndex++, "key_signature");
            }
            container.add(rearIndex++, "key_tag_location");
            container.add(rearIndex++, "key_storage");
            container.add(rearIndex++, "help");
        } else {
            container.add(rearIndex++, "section_resolution");
            container.add(rearIndex++, PropMgr.get(this).getVideoSizeKey());
            if (PropMgr.SUPPORT.HDR10.mSpt) {
                container.add(rearIndex++, "key_video_hdr10");
            }
            container.add(rearIndex++, "video_hdr-mode");
            container.add(rearIndex++, "hevc-mode");
            container.add(rearIndex++, "key_video_steady");
            container.add(rearIndex++, "key_save_direction");
            container.add(rearIndex++, "section_function");
            container.add(rearIndex++, "key_shutter_sound");
            container.add(rearIndex++, "key_frame_grid");
            if (FunctionProperties.isSupportedVideoSignature()) {
                container.add(rearIndex++, "key_signature");
            }
            container.add(rearIndex++, "key_tag_location");
            container.add(rearIndex++, "key_storage");
            container.add(rearIndex++, "help");
        }
    }

    @Override
    public void startShutterLayoutAnimation() {
        // check current layout and previous layout to determine button animation direction
        // mPreviousShuttterLayoutType holds the previous shutter layout,
        // getShutterLayoutType() returns the current shutter layout
        if (mPreviousShuttterLayoutType != -1 && mPreviousShuttterLayoutType != getShutterLayoutType()) {
            // do animation for layout change
            showShutterAnimation();
            // From layout type 5 the gallery and, outside swivel state, swap buttons slide
            // vertically. The distance is the preview bottom margin minus half of the gap plus
            // gallery size, scaled from LCD height to GL screen height, minus one.
            if (mPreviousShuttterLayoutType == 5) {
                int halfGalleryBtnSize = ((RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061F) + RC.get(mSCInf.getActCtx()).getSize(false, 55.0F)) / 2);
                int margin_y = (RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio()) - halfGalleryBtnSize);
                int heigth = Utils.getLCDsize(mSCInf.getActCtx(), true)[0];
                float distance = mSCInf.getGLCtx().getScreenBound().height * margin_y
                        / heigth - 1.0f;
                if (!mSCInf.isSwivelState()) {
                    ((GLSwapCameraButton)mSwapCameraBtn.getGLView()).moveToUpDown(
                            distance, mSwapCameraBtn.getGLView().getPosition().centerY());
                    ((GLSwapCameraButton)mSwapCameraBtn.getGLView()).moveToIn();
                }
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToUpDown(distance,
                        mGalleryBtn.getGLView().getPosition().centerY());
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToIn();
            }
        } else {
            ((GLRecButton) mRecBtn.getGLView()).showRecBtnAnimation(mPreviousShuttterLayoutType);
        }
    }

    protected void showShutterAnimation() {
        ((GLRecButton)mRecBtn.getGLView()).showRecBtnAnimation(mPreviousShuttterLayoutType);
        ((GLShutterButtonBase)mRecBtn.getGLView()).showStrokeAnimation(mPreviousShuttterLayoutType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler gets the first chance; a finger lift then closes menu 2048, the bit
        // showMenu and hideMenu route to the quad mic manager.
        if (super.onTouchEvent(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mSCInf.isMenuVisible(2048)) {
                mSCInf.hideMenu(2048, false);
                return true;
            }
        }
        return false;
    }

    protected boolean checkStorageAndLimit() {
        int fileSize = 0;
        // External storage (2) with UHD, FHD60 or 8K uses the two-argument storage check with size
        // 0; other cases use the current-storage check.
        if (mSCInf.getCurStorage() == 2
                && (PropMgr.get(this).isUHDmode() || PropMgr.get(this).isFHD60() || PropMgr.get(this).is8K())) {
            if (!mSCInf.checkStorage(0, fileSize)) {
                return false;
            }
        } else if (!mSCInf.checkStorage(0, mSCInf.getCurStorage(), true)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onRecBtnClicked() {
        // Guards run in order: base click, storage, state, drum scrolling, filter list. Only when
        // the video state is 0 does the idle part run: hide the zoom wheel, start the self-timer
        // if active, pause playback, and retry after 300 ms if another app is recording audio.
        boolean isBlocked = !super.onRecBtnClicked();
        if (isBlocked || !checkStorageAndLimit()) {
            CamLog.w("CameraApp", "onRecBtnClicked, BLOCKER-Video, return. ");
            return false;
        }
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.PREV)) {
            CamLog.i("CameraApp", "###[VIDEO]- invalid state, return.");
            return false;
        }
        if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.i("CameraApp", "###[VIDEO]- drum scrolling, return");
            return false;
        }
        if (mSCInf.getFilterMgr().isListWorking()) {
            return false;
        }
        if (ST.get().checkVidSt(0)) {
            if (mWheelZoom.isVisible()) {
                mWheelZoom.hideAnimation();
            }
            if (isTimerActivated() && doStartTimerShot()) {
                return true;
            }
            AudioUtil.pauseAudioPlayback(mSCInf.getActCtx());
            if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
                mSCInf.postOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        prepareAudioRecording();
                    }
                }, 300L);
                // Returns false now; prepareAudioRecording retries once on the UI thread.
                return false;
            }
        }
        return sendRecBtnClicked();
    }

    private void prepareAudioRecording() {
        // If audio is still being recorded elsewhere, a toast appears and the start-failure
        // cleanup runs; otherwise the click is queued.
        if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.error_cannot_start_recording_with_audio), 2000L);
            onRecStartFailed();
        } else {
            sendRecBtnClicked();
        }
    }

    @Override
    public boolean doStartTimerShot() {
        // A voice assistant duration of 0 or less becomes 2 seconds.
        if (mSCInf.isVoiceAssistantSpecified()) {
            int duration = mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0);
            if (duration <= 0) {
                duration = 2;
            }
            return doStartTimerShot(new TimerMgr.TimerTypeCamcorder(String.valueOf(duration)));
        } else {
            return doStartTimerShot(new TimerMgr.TimerTypeCamcorder());
        }
    }

    @Override
    public boolean doStartTimerShot(TimerMgr.TimerType timerType) {
        // When the timer manager starts, indicators are shown and the shutter UI is cleaned for
        // the countdown.
        if (mSCInf.getTimerMgr().doStartTimerShot(timerType)) {
            mIndi.setIndicatorLayoutVisibility(0);
            cleanViewForTimerShot(true);
            return true;
        }
        return false;
    }

    protected void showSwapCameraBtnAnimation(boolean show, final AnimatorListener listener) {
        if (mSwapCameraBtn == null) {
            return;
        }
        // When swap is supported during recording, the button stays and only slides: its idle
        // margin is 0.129 of the width, and when recording it moves out to 0.045 (MAX content) or
        // 0.075.
        if (show) {
            if (!mSwapCameraBtn.isVisible()) {
                mSwapCameraBtn.showAnimation(listener);
            }
            if (isSupportedSwapInRecording()) {
                GLPosParam posParam = mSwapCameraBtn.getGLView().getPosParam();
                posParam.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(
                        false, 0.129f), 0);
                mSwapCameraBtn.getGLView().setPosParam(posParam);
                ((GLSwapCameraButton) mSwapCameraBtn
                        .getGLView()).moveToIn();
            }
        } else {
            boolean isSideTop = (RatioCalcUtil.getContentSize(mSCInf
                    .getActCtx()) == RatioCalcUtil.ContentSize.MAX);
            if (!isSupportedSwapInRecording()) {
                mSwapCameraBtn.hideAnimation(listener);
            } else {
                GLPosParam posParam = mSwapCameraBtn.getGLView().getPosParam();
                posParam.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(
                        false, isSideTop ? 0.045f : 0.075f), 0);
                mSwapCameraBtn.getGLView().setPosParam(posParam);
                ((GLSwapCameraButton) mSwapCameraBtn
                        .getGLView()).moveToOut();
            }
        }
    }

    protected void showLiveSnapshotBtnAnimation(boolean show) {
        if (mLiveSnapshotBtn == null) {
            return;
        }
        if (show) {
            // The snapshot button appears only when snapshots are available and not in attach
            // mode; with swap-in-recording it first slides to a 0.075 margin.
            if (isLiveSnapShotAvailable() && !isAttachMode()) {
                if (isSupportedSwapInRecording()) {
                    GLPosParam posParam = mLiveSnapshotBtn.getGLView().getPosParam();
                    posParam.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(
                            false, 0.075f), 0, 0, 0);
                    mLiveSnapshotBtn.getGLView().setPosParam(posParam);
                    ((GLSnapShotBtn) mLiveSnapshotBtn
                            .getGLView()).moveToOut();
                }
                mLiveSnapshotBtn.showAnimation(null);
            }
        } else {
            if (mLiveSnapshotBtn.isVisible()) {
                mLiveSnapshotBtn.hideAnimation(null);
            }
        }
    }

    protected void startShutterLayoutAnimation(final boolean isRecording) {
        // Runs on the GL UI view. Recording shows the pause button in its morphed form at
        // animation start; stopping keeps it visible during the animation, then hides it and
        // resets it to the not-paused state at the end.
        mSCInf.getGLCtx().runOnUiGLView(new Runnable() {
            @Override
            public void run() {
                RatioCalcUtil.getContentSize(mSCInf.getActCtx());
                if (isRecording) {
                    shutterBgAndZoomPosChanging(mSCInf.isRecZoomWheelPosition());
                    mRecPauseResumeBtn.showAnimation(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                mRecPauseResumeBtn.setMorphedForm();
                                mRecPauseResumeBtn.setVisibility(0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(GLAnimator animation) {

                        }
                    });
                    showSwapCameraBtnAnimation(false, null);
                    if (!isAttachMode()) {
                        mGalleryBtn.hideAnimation(null);
                    }
                    showLiveSnapshotBtnAnimation(true);
                } else {
                    shutterBgAndZoomPosChanging(false);
                    mRecPauseResumeBtn.hideAnimation(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                mRecPauseResumeBtn.setVisibility(0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                mRecPauseResumeBtn.setVisibility(8);
                                mRecPauseResumeBtn.changePauseResumeState(false);
                            }
                        }
                    });
                    showSwapCameraBtnAnimation(true, null);
                    showLiveSnapshotBtnAnimation(false);

                    if (!isAttachMode()) {
                        // The gallery button is moved back in before showing only when
                        // swap-in-recording is supported and needGalleryBtnMove agrees.
                        if (isSupportedSwapInRecording()) {
                            if (needGalleryBtnMove()) {
                                GLPosParam posParam = mGalleryBtn.getGLView().getPosParam();
                                posParam.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(
                                        false, 0.129f), 0, 0, 0);
                                mGalleryBtn.getGLView().setPosParam(posParam);
                                ((GLGalleryButton) mGalleryBtn
                                        .getGLView()).moveToIn();
                            }
                        }
                        mGalleryBtn.showAnimation(null);
                    }
                }
            }
        });
    }

    public int doStartStopRecording() {
        // Returns 1 after a start, 2 after a stop, and 0 when nothing happened or a start or stop
        // was refused; sendRecBtnClicked uses 2 to block quick restarts.
        int ret = 0;
        CamLog.d("CameraApp", "doStartStopRecording - start - vid state : "
                + ST.get().checkVidSt(0));
        if (ST.get().checkVidSt(0)) {
            // A failed condition shows a call toast only when a call is active, then runs the
            // start-failure cleanup.
            if (!checkRecStartCondition()) {
                if (TelephonyUtil.phoneInCall(this.mSCInf.getActCtx())) {
                    showToastByUIThread(this.mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 5000L);
                }
                onRecStartFailed();
                return 0;
            }
            startRecorder();
            if (getSCInf().isMenuVisible(4)) {
                getSCInf().hideMenu(4, false);
            }
            if (getSCInf().isMenuVisible(2048)) {
                getSCInf().hideMenu(2048, false);
            }
            startShutterLayoutAnimation(true);
            if (this.mSCInf.getAngleBtn().isVisible() && !this.mSCInf.getAngleMgr().isSupported()) {
                doHideAngleBtn(false);
            } else {
                this.mSCInf.getAngleMgr().setLayoutParam(true);
            }
            if (!this.mSCInf.getFocusMgr().isAELock()) {
                this.mSCInf.getFocusMgr().setAeBarVisibility(false);
            }
            this.mSCInf.getFocusMgr().changeAeBarBottomMargin(getAEBarBottomMargin(), false);
            if (this.mSCInf.getFocusMgr().isAeBarVisible()) {
                this.mSCInf.getFocusMgr().setFocusAlpha(this.mSCInf.getFocusMgr().isAELock() || this.mSCInf.getFocusMgr().isFocusLock());
            }
            this.mRecBtn.changeRecBtnState(true);
            if (!getAngleBtn().isVisible()) {
                doShowAngleBtn(true);
            }
            showModeInitGuideButton(false, false);
            this.mSCInf.getAct().changeShutterButton(1);
            if (!this.mQfls.isVisible()) {
                this.mQfls.resetItems();
                this.mQfls.setVisible(0);
            }
            changeQFLDuringRecording(this.mSCInf.getFocusMgr().getIsOnlyTAF());
            this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
            showQuadMicUIForRecording(true);
            setFlashIndicatorVisibility(false);
            stopRecTimer();
            showTimeViewAtStart();
            // The timer starts 500 ms later, and only when not finishing and the state is not 1024
            // or 1280, the states stopRecorder and saveVideoFile set while stopping.
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (!RearVideoMode.this.isFinishing()&& ST.get().getVidSt() != 1280 && ST.get().getVidSt() != 1024) {
                        RearVideoMode.this.setRecTime();
                        RearVideoMode.this.updateRecordingUi();
                    }
                }
            }, 500L);
            this.mSCInf.keepScreenOn();
            this.mSCInf.getAct().changeShutterButton(2);
            ret = 1;
        } else if (isInRecording()) {
            // Stopping is refused until the minimum recording time has passed; returning 0 also
            // avoids the 500 ms restart block.
            if (this.mRecTimer == null || !this.mRecTimer.checkMinRecTime()) {
                return 0;
            }
            boolean isDisplaySaveMsg;
            PropMgr prop = PropMgr.get(this);
            // UHD and 8K stops show a progress dialog around the save unless the stop came from a
            // full file size.
            if ((prop.isUHDmode() || prop.is8K()) && !this.mIsRecordingSizeFull) {
                isDisplaySaveMsg = true;
            } else {
                isDisplaySaveMsg = false;
            }
            if (isDisplaySaveMsg) {
                CamLog.d("CameraApp", "###[VIDEO]-saving dialog : UHD recorded");
                this.mSCInf.showProgressDialog(true, 0, 5);
                restoreFromVideoRec();
                this.mSCInf.showProgressDialog(false, 0, 5);
            } else {
                restoreFromVideoRec();
            }
            this.mSCInf.getAct().changeShutterButton(1);
            this.mSCInf.getAct().notifyRecStopDone();
            ret = 2;
        }
        CamLog.d("CameraApp", "doStartStopRecording - end  : "+ret);
        return ret;
    }

    protected int getAEBarBottomMargin() {
        return this.mSCInf.getFocusMgr().getAeBarBottomMargin();
    }

    private void onRecStartFailed() {
        if (this.mSCInf.isVoiceAssistantSpecified()) {
            this.mSCInf.getAssistantMgr().clearAllFlags();
        }
        showASMRbutton(true);
    }

    public boolean checkRecStartCondition() {
        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.MODECHANGE, StateDirector.VAL.IDLE)
                && !TelephonyUtil.phoneInCall(this.mSCInf.getActCtx())) {
            return true;
        }
        CamLog.d("CameraApp", "ST.get().isValid(VAL.FINISH, VAL.OPENED, VAL.MODECHANGE, VAL.IDLE) = "
                + ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.MODECHANGE, StateDirector.VAL.IDLE)
                + "\nTelephonyUtil.phoneInCall(mSCInf.getActCtx()) = "
                + TelephonyUtil.phoneInCall(this.mSCInf.getActCtx()));
        return false;
    }

    public void restoreFromVideoRec() {
        // The mode change need is read before stopping, while mCameraIdForRecordingStart is still
        // valid. Loop end is marked before stopRecorder so the last segment's save and media
        // callback count it as the end; the loop state is reset only after stopRecorder has used
        // it.
        boolean needChangeMode = needChangeModeAfterRecording();
        this.mTimeView.hideAnimation(null);
        this.mTimeView.setPauseResume(false);
        if (VideoRecorder.getLoopState() != 0) {
            this.mIsLoopingEnd = true;
            CamLog.d("CameraApp","loop end");
        }
        moveQflMagnet(false, false);
        stopRecorder();
        stopRecTimer();
        VideoRecorder.setLoopState(0);
        SSC.get(this).setPictureCallbackState(0);
        showProgress(false);
        this.mIsRecordingSizeFull = false;
        this.mSCInf.keepScreenOnAwhile();
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        if (!this.mSCInf.getAngleBtn().isVisible() && this.mSCInf.getAngleMgr().isSupported()) {
            doShowAngleBtn(true);
        }
        this.mRecBtn.changeRecBtnState(false);
        this.mSCInf.getAct().changeShutterButton(1);
        startShutterLayoutAnimation(false);
        if (this.mWheelZoom.isVisible()) {
            this.mWheelZoom.hideAnimation();
        }
        this.mSCInf.getFocusMgr().setAeBarVisibility(false);
        this.mSCInf.getFocusMgr().changeAeBarBottomMargin(getAEBarBottomMargin(), false);
        this.mSCInf.getFocusMgr().setTrackingFocusState(false);
        this.mSCInf.getFocusMgr().setIsOnlyTAF(false);
        this.mSCInf.getFocusMgr().registerCallback(1);
        changeQFLAfterRecording();
        showASMRbutton(true);
        showModeInitGuideButton(true, true);
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        showQuadMicUIForRecording(false);
        // The flash indicator returns only when the camera has flash and flash-mode is "on" for
        // its side; a camera without flash has its flash state and setting cleared.
        if (CameraDeviceUtils.isFlashSupported(getCameraId())
                && "on".equals(this.mSCInf.getSettingValue("flash-mode", CameraIdProperties.isRearCamera(getCameraId())))) {
            setFlashIndicatorVisibility(true);
        }
        if (!CameraDeviceUtils.isFlashSupported(getCameraId())) {
            this.mRecordingFlashOn = false;
            this.mSCInf.setSetting("flash-mode", "off", false, true);
        }
        // The mode change runs only when ST accepts the MODECHANGE check.
        if (needChangeMode && ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            changeModeAfterRecording();
        }
    }

    protected void changeModeAfterRecording() {
        // Reopens the normal or front video mode to match the current camera side.
        String currentMode = this.mSCInf.isRearCamera() ? "mode_normal_video" : "mode_front_video";
        this.mSCInf.changeShotMode(currentMode, true);
    }

    public boolean needChangeModeAfterRecording() {
        boolean needChange = false;
        // Example: a recording started on rear camera 0 that ends on a front camera returns true;
        // -1 means no recording started, so false.
        if (this.mCameraIdForRecordingStart == -1) {
            return false;
        }
        if (CameraIdProperties.isRearCamera(this.mCameraIdForRecordingStart) !=
                this.mSCInf.isRearCamera()) {
            needChange = true;
        }
        return needChange;
    }

    /**
     * Synchronized and waits on the pending start/stop task first, so a stop from lifecycle calls
     * cannot run in the middle of a start. Without an active recording only the timer is stopped.
     */
    public synchronized void checkRecStop() {
        if (this.mSubmitTask != null) {
            CamLog.d("CameraApp", "###[VIDEO] - wait recording thread");
            this.mSubmitTask.waiting();
        }
        CamLog.d("CameraApp", "###[VIDEO] - checkRecStop, state : " + ST.get().getVidSt());
        if (isInRecording()) {
            restoreFromVideoRec();
        } else {
            stopRecTimer();
        }
    }

    @Override
    public boolean sendRecBtnClicked() {
        // Returns true only when a task is queued. It refuses while the previous task runs or
        // during the 500 ms block after a stop.
        if (this.mSubmitTask != null && !this.mSubmitTask.isDone()) {
            CamLog.d("CameraApp", "mSubmitTask is not done! return : " + this.mSubmitTask);
            return false;
        } else if (this.mIsRecStartBlock) {
            CamLog.d("CameraApp", "too fast btn clicked. return!");
            return false;
        } else {
            final boolean isRecLimitation = PropMgr.get(this).isNeedRecLimitProc();
            if (isRecLimitation) {
                this.mSCInf.getAct().startRecLimitProcess(false);
            }
            this.mSubmitTask = this.mSCInf.submitThreadPool(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Under record-limit processing the worker thread sleeps 1000 ms after
                    // starting the limit process, before starting or stopping.
                    if (isRecLimitation) {
                        RearVideoMode.this.mSCInf.getAct().startRecLimitProcess(true);
                        try {
                            CamLog.d("CameraApp", "thread sleep for 8K start");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (RearVideoMode.this.doStartStopRecording() == 2) {
                        RearVideoMode.this.mIsRecStartBlock = true;
                        RearVideoMode.this.mSCInf.postOnUiThread(new HandlerRunnable(RearVideoMode.this) {
                            @Override
                            public void handleRun() {
                                RearVideoMode.this.mIsRecStartBlock = false;
                            }
                        }, 500L);
                    }
                    return Integer.valueOf(1);
                }
            });
            CamLog.d("CameraApp", "new mSubmitTask : " + this.mSubmitTask);
            closeModeGuide(false);
            return true;
        }
    }

    @Override
    public void stopCamDevice(boolean isTransparent) {
        // Recording is stopped and saved before the device stops.
        checkRecStop();
        super.stopCamDevice(isTransparent);
    }

    @Override
    public void onGalleryBtnClicked() {
        if (ST.get().isPrevIdle()) {
            this.mGalleryBtn.galleryBtnClicked();
        }
    }

    protected boolean isInRecording() {
        // 512 is the running state and 768 the paused state (see onRecPaused and onRecResumed);
        // both count as recording.
        return ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768;
    }

    protected boolean isOpticCameraRearAndFront() {
        return CameraIdProperties.isOpticCameraRearAndFront(getDeviceCameraId());
    }

    @Override
    public boolean detectCameraChanged(int cameraId, boolean callback) {
        // After the base accepts the change, flash indicator, focus callback and recording quick
        // buttons are updated for the new camera. During recording a switch to rear with
        // presentation mode 1 turns the reflector off.
        if (!super.detectCameraChanged(cameraId, callback)) {
            return false;
        }
        if (!CameraDeviceUtils.isFlashSupported(cameraId)) {
            setFlashIndicatorVisibility(false);
        }
        if (callback) {
            this.mSCInf.getFocusMgr().registerCallback(1);
        }
        if (isInRecording()) {
            setFilmOpticRecordingFlip(cameraId, false);
            changeQFLDuringRecording(false);
            if (this.mSCInf.getAct().getPresentationMode() == 1 && isRearCamera(cameraId)) {
                turnOffReflector(true, false);
            }
        }
        if (isSubListExpanded(39)) {
            collapse(39);
        }
        return true;
    }

    protected void setFilmOpticRecordingFlip(int cameraId, boolean isRecording) {
        // Acts only with the filter enabled. While recording it computes the flip flag for the
        // target camera and, only when it differs, blocks frames and applies it; otherwise it
        // unblocks frames.
        if (this.mSCInf.getGLCtx().isEnableFilter()) {
            if (isRecording) {
                int reverseFlag = FilterUtil.getFilmRecordingFlipFlag(getDeviceCameraId(), cameraId, this.mSCInf.getSettingValue("key_save_direction", false), this.mSCInf.getOrientationDegree());
                if (getSCInf().getGLCtx().getRecordingReverseFlag() != reverseFlag) {
                    this.mSCInf.getGLCtx().setRecordingFrameBlock(true);
                    this.mSCInf.getGLCtx().setRecordingFlip(reverseFlag);
                    return;
                }
                return;
            }
            this.mSCInf.getGLCtx().setRecordingFrameBlock(false);
        }
    }

    protected boolean swapOpticRecording(int srcId) {
        // Returns false unless rear and front share one recording, so the caller falls back to a
        // mode change. Otherwise focus and EV are reset, torch is dropped if the target cannot
        // torch, and the optic zoom switches cameras while the recorder runs.
        if (!OpticCameraMgr.isRearAndFrontRecording()) {
            return false;
        }
        if (!(this.mWheelZoom == null || this.mWheelZoom.isCollapsing() || !this.mWheelZoom.isVisible())) {
            this.mWheelZoom.hideAnimation();
        }
        this.mSCInf.getFocusMgr().cancelTouchAutoFocus();
        this.mSCInf.getFocusMgr().hideFocusOnShowOtherUI(true);
        this.mSCInf.getFocusMgr().resetEVValue(0, false);
        setFilmOpticRecordingFlip(srcId, true);
        CameraParameters param = this.mSCInf.getCamCtx().getParameters();
        if ("torch".equals(param.getFlashMode()) && !CameraDeviceUtils.isFlashSupported(srcId, "torch")) {
            CamLog.d("CameraApp", "[optic] flash off");
            param.setFlashMode("off");
            this.mSCInf.getCamCtx().setParameters(param);
        }
        if (FunctionProperties.isSupportedBeautyRecording()) {
            this.mSCInf.getCamCtx().setBeautyParamUpdater(param, srcId);
        }
        this.mSCInf.getCamCtx().doOpticZoom(param, srcId);
        if (this.mQuadMicMgr != null) {
            this.mQuadMicMgr.setAudioExtraParameter();
        }
        LdbUtil.sendLDBIntent(this.mSCInf.getActCtx(), "Camera_Swap_InRecording", srcId, null);
        return true;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        boolean ret = false;
        // The target is the saved front id from a rear camera, or the saved rear id from a front
        // one. The result is true only when a mode change was issued; an in-recording optic swap
        // returns false.
        int srcId = this.mSCInf.getCamCtx().isRearCamera() ? SharedPreferenceUtil.getFrontCameraId(this.mSCInf.getActCtx()) : SharedPreferenceUtil.getRearCameraId(this.mSCInf.getActCtx());
        if (!swapOpticRecording(srcId)) {
            ret = true;
            this.mSCInf.changeShotMode(this.mSCInf.isRearCamera() ? "mode_front_video" : "mode_normal_video", true);
        }
        return ret;
    }

    @Override
    public boolean checkAvailableSwapCamera() {
        // Swap is refused when ST rejects any of these checks, while the camera is changing, while
        // the timer runs, or while the drum UI scrolls.
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED
                , StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE, StateDirector.VAL.CAPTURE_PROG,
                StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC_WAIT, StateDirector.VAL.PREV)) {
            return false;
        }
        if (ST.get().isCameraChanging()) {
            CamLog.i("CameraApp", "camera is changing! swap not valid, return.");
            return false;
        }
        if (StateDirector.FUNC.TIMER.isSet()) {
            return false;
        }
        if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.d("CameraApp", "drum ui is scrolling. return!");
            return false;
        }
        return true;
    }

    @Override
    public boolean doBackKey() {
        // During a recording state the back key stops recording directly on the caller's thread,
        // without going through mSubmitTask.
        if (ST.get().isRecState()) {
            doStartStopRecording();
            return true;
        }
        return super.doBackKey();
    }

    @Override
    protected boolean doVolumeDownKey(boolean isReviewMode, KeyEvent event) {
        // Repeats are ignored and the press is skipped while the quad mic bar is touched; the key
        // is always consumed.
        if (!isReviewMode && event.getRepeatCount() == 0) {
            LdbUtil.setShutterType("VolumeKey");
            if (this.mQuadMicMgr == null || !this.mQuadMicMgr.isBarTouched()) {
                onRecBtnClicked();
            }
        }
        return true;
    }

    @Override
    public void addRequesters(CameraParameters param) {
        new CmdAddRequestersVideo(this).set(param).run();
    }

    public void startRecorder() {
        // State 256 marks setup. Sound, fps, ASMR, mic and film parameters are applied before
        // initRecorder; the camera record surface is targeted only when purpose bit 2 is clear.
        // State 512 is set whether or not start succeeded, and a failure is undone through command
        // 20.
        ST.get().setVidSt(256);
        IntentBroadcastUtil.stopVoiceRec(mSCInf.getAct(), true);
        IntentBroadcastUtil.blockAlarmInRecording(mSCInf.getAct(), true);
        mIsFileSizeLimitReached = false;
        mIsSwapAfterRecording = false;
        mSCInf.startHeatingWarning(true);
        playRecordingSound(true);
        CameraParameters parameters = mSCInf.getCamCtx().getParameters();
        setVideoFlipAndOrientation(parameters);

        setPreviewFpsByLimitation(true, parameters);

        if (mASMRMgr != null) {
            String asmrWav;
            // A headset state of 2 forces ASMR "off" regardless of the setting.
            if (AudioUtil.getHeadsetState() == 2) {
                asmrWav = "off";
            } else {
                asmrWav = getSCInf().getSettingValue("key_rec_asmr_video");
            }
            CamLog.i("CameraApp", "[ASMR] isASMRon ? " + asmrWav +
                    ", getHeadsetState : " + AudioUtil.getHeadsetState() +
                    ", getSettingValue(Setting.KEY_REC_ASMR_VIDEO) : " +
                    getSCInf().getSettingValue("key_rec_asmr_video"));

            mASMRMgr.setAudioParameter(asmrWav);
        }

        AudioUtil.setUseBuiltInMicForRecording(mSCInf.getActCtx(), false);
        AudioUtil.setMicPath(mSCInf.getActCtx(), mSCInf.getOrientationDegree());

        if (mQuadMicMgr != null) {
            mQuadMicMgr.setAudioMicTypeParameter();
        }

        checkHeatingConditionForFlashOff();

        // For film emulation setting
        getSCInf().getCamCtx().setFilmParameters(
                getSCInf().getCamCtx().getParameters(),
                getSCInf().getSettingValue("key_film_emulator"));

        mStartRecorderInfo = makeRecorderInfo();
        mUri = VideoRecorder.get(this).initRecorder(mStartRecorderInfo);
        prepareGLRecording();
        if ((mStartRecorderInfo.mPurpose & 2) == 0) {
            mSCInf.getCamCtx().getCameraDevice().setRecordSurfaceToTarget(true);
        }
        VideoRecorder.get(this).setMediaRecorderListener();
        boolean isRecordingStarted = VideoRecorder.start();
        startGLRecording();
        ST.get().setVidSt(512);

        CamLog.i("CameraApp", "###[VIDEO]-startRecord : " + isRecordingStarted);
        // Stored even when start failed; restoreFromVideoRec then compares it with the current
        // camera.
        mCameraIdForRecordingStart = getCameraId();
        if (!isRecordingStarted) {
            handleRestoreVideoRec();
        } else {
            prepareLoopRecording();
            mSCInf.getZoomMgr().setAngleAndZoomForRecording(true);

            if (isOpticCameraRearAndFront()) {
                OpticCameraMgr.setOpticVideoParam(mSCInf.getCamCtx().getParameters());
            } else {
                OpticCameraMgr.setOpticVideoParam(null);
            }
        }

        int curStorage = mSCInf.getCurStorage();
        boolean isCnaStorageLimited = PropMgr.get(this).isCNASrecordingLimit(curStorage);
        if (curStorage == 2 && isCnaStorageLimited) {
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.uplus_cloud_storage_recording_limit),
                    2000L);
        }

        AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), true);
        showASMRbutton(false);

        // Popup for Bluetooth headset
        if (AudioUtil.getHeadsetState() == 2) {
            showHeadsetRecordingToastPopup();
        }
    }

    // Limits the preview fps range while recording and restores it afterwards
    protected void setPreviewFpsByLimitation(boolean isRecordingStart,
            CameraParameters parameters) {
        // Acts only when app-fps-limitation is present and not "0". At start a 60 fps video sets
        // preview-fps-range to "60000,60000"; at stop the limitation value itself is written back
        // as the range.
        String mLimitedFps = parameters.get("app-fps-limitation");
        if (mLimitedFps != null && !"0".equals(mLimitedFps)) {
            if (isRecordingStart) {
                int targetFps = (int) getVideoFPS();
                int targetFpsMili = targetFps * 1000;
                String modifiedValue = targetFpsMili + "," + targetFpsMili;
                mSCInf.getParamUpdater().setParameters(parameters,
                        "preview-fps-range", modifiedValue);
            } else {
                mSCInf.getParamUpdater().setParameters(parameters,
                        "preview-fps-range", mLimitedFps);
            }
            mSCInf.getCamCtx().setParameters(parameters);
            CamLog.d("CameraApp",
                    "fps limitation! : " + parameters.get("preview-fps-range"));
        }
    }

    // Loop RECORDING : Loop Recording Mode setting
    private void prepareLoopRecording() {
        // Loop info, loop state and loop end are always reset; a new UUID is created only when the
        // mode supports a loop recording type.
        CamLog.d("CameraApp", "prepareLoopRecording");

        mLoopRecorderInfo = null;
        mTempLoopRecorderInfo = null;
        VideoRecorder.setLoopState(0);

        mIsLoopingEnd = false;

        if (PropMgr.get(this).getLoopRecordingType() == 0) {
            CamLog.d("CameraApp", "loop recording not suppport shot mode");
            return;
        }

        VideoRecorder.makeNewUUID();

    }


    public void stopRecorder() {
        // State 1024 marks stopping. A finishing activity gets its sound unmuted and the stop
        // sound played before the recorder is released, otherwise after. The loop UUID is set
        // before release, the file is saved, fps limits restored, and state returns to 0.
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-s");
        boolean isFinishing = false;
        ST.get().setVidSt(1024);
        mSCInf.getFocusMgr().registerEVCallback(true, true);

        CameraManager.CameraProxy device = mSCInf.getCamCtx().getCameraDevice();
        if (device != null) {
            device.setForStopRecording();
            device.setRecordSurfaceToTarget(false);
        }

        stopGLRecording();
        mIsFileSizeLimitReached = false;
        IntentBroadcastUtil.unblockAlarmInRecording(mSCInf.getAct());
        isFinishing = isFinishing();
        CamLog.d("CameraApp", "isFinishing : " + isFinishing);
        if (isFinishing) {
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            playRecordingSound(false);
        }
        if (VideoRecorder.getLoopState() != 0) {
            VideoRecorder.setUUID();
        }
        videoRecorderRelease();

        if (!isFinishing) {
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            playRecordingSound(false);
        }

        AudioUtil.enableRaM(mSCInf.getActCtx(), true);
        AudioUtil.resetMicPath(mSCInf.getActCtx());
        saveVideoFile(false);
        setPreviewFpsByLimitation(false, mSCInf.getCamCtx().getParameters());

        mSCInf.startHeatingWarning(false);
        AudioUtil.setAudioFocus(mSCInf.getActCtx(), false);

        ST.get().setVidSt(0);

        mSCInf.getZoomMgr().setAngleAndZoomForRecording(false);

        OpticCameraMgr.setOpticVideoParam(null);

        dismissRecPresentation();

        LdbSender.get(this).sendLDBIntentOnAfterStopRecording("mode_manual_video".equals(getShotModeName()));

        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-e");
    }

    public void videoRecorderRelease() {
        VideoRecorder.videoRecorderRelease();
    }

    public void handleRestoreVideoRec() {
        // Runs restoreFromVideoRec through command 20 instead of inline.
        mSCInf.sendCmd(20,
                new Runnable() {
                    @Override
                    public void run() {
                        restoreFromVideoRec();
                    }
                });
    }

    // Loop Recording Mode Setting
    public void setLoopFilePath() {
        // Builds the next gapless file name in the same folder rule as makeRecorderInfo, always
        // with ".mp4", and registers its URI at once with -1 for duration and size, type 4 for MMS
        // sizes and 1 otherwise.
        int storage = mSCInf.getCurStorage();
        String dir;
        if (PropMgr.get(this).isCNASrecordingLimit(storage)) {
            dir = mSCInf.getDir(storage);
        } else {
            dir = mSCInf.getCurDir();
        }
        String fileName = makeFileName(1, storage, dir, false, mSCInf.getSettingValue("key_mode"));

        String filePath = dir + fileName + ".mp4";
        VideoRecorder.setFilePath(filePath);
        VideoRecorder.setFileName(fileName);

        String tempSize = mSCInf.getSettingValue("key_video_recordsize"); // with frame rate
        // for example 640x480@30
        String sizeStr = tempSize.split("@")[0]; // no frame rate
        boolean isMmsVideoSize = MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize);

        mNextUri = FileManager.registerVideoUri(mSCInf.getActCtx(),
                mSCInf.getActCtx().getContentResolver(),
                VideoRecorder.getFilePath(),
                VideoRecorder.getFileName(),
                tempSize, // with frame rate
                -1L, -1L, isMmsVideoSize ? 4 : 1);
    }

    protected void saveVideoFile(boolean isSave) {
        // The size comes from the shared optic parameters when rear and front record together,
        // else from the size setting, without its rate: "3840x2160@30" becomes "3840x2160". Loop
        // state 3 takes names from mLoopRecorderInfo; a UUID is passed only during a loop. Storage
        // is rechecked after the save.
        String videoSize = null;
        String videoSizeWithFps = null;
        if(OpticCameraMgr.isRearAndFrontRecording()) {
            videoSizeWithFps = OpticCameraMgr.getOpticVideoParam().get("video-size");
        }

        if(videoSizeWithFps == null) {
            videoSizeWithFps = mSCInf.getSettingValue(
                    SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));
        }
        videoSize = videoSizeWithFps.split("@")[0];
        String fileName = VideoRecorder.getFileName();
        String filePath = VideoRecorder.getFilePath();
        if (mLoopRecorderInfo != null && VideoRecorder.getLoopState() == 3) {
            fileName = mLoopRecorderInfo.mFileName;
            filePath = mLoopRecorderInfo.mOutFilePath;
        }

        String uuid = "";
        if (VideoRecorder.getLoopState() != 0) {
            uuid = VideoRecorder.getUUID();
        }

        final String folder = FileUtil.getDirFromFullName(filePath);

        saveVideoFile(true, videoSize, fileName, filePath, uuid);

        mSCInf.checkStorage(0, mSCInf.getCurStorage(), false);
    }

    @Override
    public void saveVideoFile(boolean isSave, String size, String fileName, String filePath,
            String uuid) {
        // State 1280 marks saving.
        ST.get().setVidSt(1280);
        final String folder = FileUtil.getDirFromFullName(filePath);

        // Recordings shorter than the minimum time are deleted instead of saved
        boolean isDeleteNeeded = false;
        // Outside a loop the timer's minimum time decides; in a loop the file's measured duration
        // is compared with the minimum recording time.
        if (VideoRecorder.getLoopState() == 0) {
            if (mRecTimer == null || !mRecTimer.checkMinRecTime()) {
                isDeleteNeeded = true;
            }
        } else {
            long duration = VideoRecorder.get(this).getRecDurationTime(filePath);
            if (duration < MultimediaProperties.getMinRecordingTime()) {
                isDeleteNeeded = true;
            }
        }

        if (isDeleteNeeded) {
            CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");

            // The URI is first updated with zero duration and size, then the file is deleted; only
            // a deleted final loop segment refreshes the thumbnail from the last URI.
            mUri = FileManager.updateVideoUri(mSCInf.getActCtx(),
                    mSCInf.getActCtx().getContentResolver(),
                    folder, fileName, size,
                    0L, 0L, null,
                    1, 0, null, mUri);
            FileManager.deleteFile(mSCInf.getActCtx(), mUri);
            if (mIsLoopingEnd) {
                CamLog.d("CameraApp", "delete video file. updateThumbnail by lastUri");
                mSCInf.updateThumbnail(null, true, false);
            }
        } else {
            boolean forMms = MmsProperties.isAvailableMmsResolution(
                    mSCInf.getActCtx().getContentResolver(), size);
            int recordingType = 1;
            if (forMms) {
                recordingType = 4;
            }
            CamLog.d("CameraApp", "###[VIDEO]-file save start.");
            if(needDualRecordingVideoSize(size)) {
                size = DualRecordingUtils.changeVideoSizeToDualRecording(size);
                CamLog.i("CameraApp", "[dual] changed size : " + size);
            }

            File f = null;
            // Nothing is added to the media store when filePath is null or isSave is false.
            if (filePath != null) {
                f = new File(filePath);
                if (isSave) {
                    mSCInf.getMediaSaveService().addVideo(mSCInf.getActCtx(),
                            mSCInf.getActCtx().getContentResolver(),
                            folder, fileName, size,
                            VideoRecorder.get(this).getRecDurationTime(filePath), f.length(),
                            mSCInf.getCurrentLocation(),
                            recordingType,
                            mOnMediaSavedListener,
                            getVideoModeColumn(), uuid, mUri);
                }
            }
        }
    }

    public double getVideoFPS() {
        // Default 30; MMS sizes give 15 and a bare "7680x4320" gives 26; an explicit rate wins.
        // Example: "1920x1080@60" gives 60.0, "7680x4320" gives 26.0, "7680x4320@24" gives 24.0.
        String videoSizeWithFps = mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));
        String[] sizeAndFps = videoSizeWithFps.split("@");
        String tempSize = sizeAndFps[0];
        String strFps = null;
        if (sizeAndFps.length > 1) {
            strFps = sizeAndFps[1];
        }

        double fps = 30.0; // default

        if (MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize)) {
            fps = 15.0;
        } else if ("7680x4320".equals(videoSizeWithFps)) {
            fps = 26.0;
        }

        if (strFps != null) {
            fps = Integer.valueOf(strFps);
        }

        return fps;
    }

    public int[] getVideoSize() {
        int[] videoSize = Utils.sizeStringToArray(mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId())));
        return videoSize;
    }

    protected StartRecorderInfo makeRecorderInfo() {
        // Storage-limited setups fall back to storage 0 and its folder; otherwise the current
        // folder is used.
        int storage = StorageUtil.convertStorageNameToType(
                mSCInf.getSettingValue("key_storage"));
        boolean isCnaStorageLimited = PropMgr.get(this).isCNASrecordingLimit(storage);

        if (isCnaStorageLimited) {
            storage = 0;
        }

        String outFolder = null;
        if (isCnaStorageLimited) {
            outFolder = mSCInf.getDir(storage);
        } else {
            outFolder = mSCInf.getCurDir();
        }

        String videoSizeWithFps = mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));

        if(needDualRecordingVideoSize(videoSizeWithFps)) {
            videoSizeWithFps = DualRecordingUtils.changeVideoSizeToDualRecording(videoSizeWithFps);
            CamLog.i("CameraApp", "[dual] change recorder size : " + videoSizeWithFps);
        }

        String[] sizeAndFps = videoSizeWithFps.split("@");
        String tempSize = sizeAndFps[0];
        boolean forMms = MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize);
        // Purpose bit flags: 2 = GL recording, 4 = MMS, 0x10 = HDR10, 0x20 = 8K, 0x40 = HEVC
        int purpose = isGLRecordingCondition() ? 2 : 1;

        String format;
        if (forMms) {
            format = ".3gp";
            purpose |= 4;
        } else {
            format = ".mp4";
        }

        if (isHDR10Setted()) {
            purpose |= 0x10;
        }

        if (PropMgr.get(this).is8K()) {
            purpose |= 0x20;
        }

        if ("on".equals(mSCInf.getSettingValue("hevc-mode"))) {
            purpose |= 0x40;
        }

        String fileName = makeFileName(1, storage, outFolder, false, mSCInf.getSettingValue("key_mode"));
        String outPath = outFolder + fileName + format;

        CamLog.d("CameraApp", "###[VIDEO]-output file is : " + outPath);

        // Limits are set before the info is built because its constructor takes
        // mLimitRecordingSize and mLimitRecordingDuration.
        setVideoLimitSize();

        boolean setSaveDirSetting = "off".equals(
                mSCInf.getSettingValue("key_save_direction")) && !isGLRecordingCondition();
        int videoOrientationDegree = CameraDeviceUtils.getVideoFlipForMediaRecorder(
                VideoRecorder.get(this).getVideoOrientation(),
                getDeviceCameraId(), getCameraId(), setSaveDirSetting, false);

        // Slow motion appends the frame rate to the size string passed to the recorder.
        if ("mode_slow_motion".equals(mSCInf.getCurShotMode())) {
            videoSizeWithFps += ("@" + (int) getVideoFPS());
        }

        StartRecorderInfo info = new StartRecorderInfo(storage, fileName, outPath, tempSize,
                videoSizeWithFps, purpose, getVideoFPS(), 0, videoOrientationDegree,
                mLimitRecordingSize, mLimitRecordingDuration);

        return info;
    }

    @Override
    public String getMimeType() {
        // HEVC is chosen for HDR10 or when hevc-mode is on, AVC otherwise.
        if (isHDR10Setted() || "on".equals(mSCInf.getSettingValue("hevc-mode"))) {
            return "video/hevc";
        }
        return "video/avc";
    }

    @Override
    public String getRecordingType() {
        // HDR10 recordings use the "LGHD" type; everything else uses "0".
        if (isHDR10Setted()) {
            return "LGHD";
        }
        return String.valueOf(0);
    }

    @Override
    public boolean isHDR10Setted() {
        // The setting must be "on" and no HDR10 limitation may apply.
        return "on".equals(mSCInf.getSettingValue("key_video_hdr10"))
                && !hasHDR10Limitation();
    }

    protected void setVideoLimitSize() {
        // MMS recordings take size and duration limits from MMS properties. Type 1 limits the
        // duration to 6 minutes (360,000 ms) for UHD60 and 8K and 10 minutes (600,000 ms)
        // otherwise; outfocus modes get 10 minutes; other cases clear both limits.
        mIsRecTimeLimitByResolution = false;
        if (PropMgr.get(this).isMMSRecording()) {
            mLimitRecordingSize = MmsProperties.getMmsVideoSizeLimit(mSCInf.getActCtx()
                    .getContentResolver());
            mLimitRecordingDuration = MultimediaProperties.getMMSMaxDuration();
        } else {
            int timeLimitType = getTimeLimitationByResolution();
            if (timeLimitType == 1) {
                mIsRecTimeLimitByResolution = true;
                if (PropMgr.get(this).isUHD60()
                        || PropMgr.get(this).is8K()) {
                    mLimitRecordingDuration = 6 * 60 * 1000;
                } else {
                    mLimitRecordingDuration = 10 * 60 * 1000;
                }
            } else if (getShotModeName().contains("outfocus")) {
                mLimitRecordingDuration = 10 * 60 * 1000;
            } else {
                mLimitRecordingSize = 0;
                mLimitRecordingDuration = 0;
            }
        }
    }

    public void showTimeViewAtStart() {
        String filterTimeString = null;
        // MMS intents on carrier code 6 show a seconds-of-60 string. A resolution limit shows the
        // limit in minutes, so 600,000 ms gives "00:00 / 10:00". Otherwise mTimeUnit picks the
        // format.
        if (getSCInf().getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
            filterTimeString = String.format("%02d/%d", 0, 60);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mIsRecTimeLimitByResolution) {
            filterTimeString = String.format("00:00 / %02d:%02d",
                    (mLimitRecordingDuration / 60000), 0);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mTimeUnit == 1L) {
            filterTimeString = mSCInf.getActCtx().getString(R.string.video_rec_time);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mTimeUnit == 1000L) {
            filterTimeString = "00:00:00:000";
            mTimeView.setTimeString(filterTimeString, true);
        }
        Log.i("CameraApp", "updateRecordingTime : 0");
        updateRecordingText();
        updateRecordingTimeForPresentation(filterTimeString);
        mTimeView.showAnimation(null);
        showProgress(true);
    }

    public void setRecTime() {
        // Any running timer is stopped first. Attach mode passes 0 as the duration limit; the task
        // runs every mTimerInterval ms after an equal delay.
        if (mTimer != null) {
            stopRecTimer();
        }

        synchronized (mTimerStopSync) {
            CamLog.d("CameraApp", "setRecTime");

            mTimer = new Timer();
            mRecTimer = new RecordingTimerTask(this, mTimerInterval,
                    (isAttachMode()) ? 0 : mLimitRecordingDuration, mLimitRecordingSize, mTimeUnit);
            mTimer.schedule(mRecTimer, mTimerInterval, mTimerInterval);
        }
    }

    public void updateRecordingUi() {
        // Forces a first time update and progress, then rebuilds the indicators with battery and
        // recording indicators shown.
        if (mRecTimer != null) {
            mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            showProgress(true);
        }
        if (mIndi != null) {
            mIndi.initIndicatorListAndLayout();
            mIndi.setIndicatorLayoutVisibility(0);
            mIndi.setBatteryIndicatorVisibility(true);
            setRecordingIndicator();
        }
    }

    private void updateRecordingText() {
        // No extra text disables the extra field; otherwise the text is set, the view resized and
        // the field enabled.
        String recordingTextExtra = getRecordingTextExtra();
        if (recordingTextExtra == null) {
            mTimeView.setExtraInfoEnable(false);
        } else {
            mTimeView.setTextExtraStringAndResize(recordingTextExtra);
            mTimeView.setExtraInfoEnable(true);
        }
    }

    protected String getRecordingTextExtra() {
        String recording = null;
        // True when the headset state is 2 and changed since start, or is not 2 and unchanged.
        // ASMR needs no headset state 2 and the setting on; quad mic text follows otherwise; super
        // steady is joined with " / " or shown alone.
        boolean isQuadMicRec = ((AudioUtil.getHeadsetState() == 2) && isHeadSetChangedInRecording())
                || ((AudioUtil.getHeadsetState() != 2) && !isHeadSetChangedInRecording());
        if (FunctionProperties.isSupportedASMR() && AudioUtil.getHeadsetState() != 2 && "on".equals(getSCInf().getSettingValue("key_rec_asmr_video"))) {
            recording = getSCInf().getActCtx().getString(R.string.camera_function_asmr_video);
            if (isSuperSteadyInitialized()) {
                recording = recording + " / " + mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
            }
        } else if (FunctionProperties.isSupportedQuadMic() && mQuadMicMgr != null && isQuadMicRec) {
            recording = mQuadMicMgr.getAudioModeString(QuadMicUtil.getType());
            if (isSuperSteadyInitialized()) {
                if (recording != null) {
                    recording += " / ";
                } else {
                    // With super steady on and no quad mic text, the super steady name alone is
                    // returned.
                    return mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
                }
                recording += mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
            }
        } else if (isSuperSteadyInitialized()) {
            recording = mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
        }
        return recording;
    }

    public void setRecordingIndicator() {
        // Steady cam indicator 5 shows when steady cam is available and on; HDR indicator 2 when
        // hdr-mode is "1" and video HDR is available.
        if (isAvailableSteadyCam()) {
            if ("on".equals(mSCInf.getSettingValue("key_video_steady"))) {
                mIndi.showSceneIndicator(5);
            }
        }
        if ("1".equals(mSCInf.getSettingValue("hdr-mode")) && isAvailableVideoHDR()) {
            mIndi.showSceneIndicator(2);
        }
    }

    @Override
    public void onRecPauseResumeBtnClicked() {
        // Ignored before the minimum recording time or within the interval guard. From 512 it
        // pauses (GL first, then the recorder) when the timer allows; from 768 it resumes the
        // recorder, and onRecResumed resumes GL.
        if (mRecTimer != null && mRecTimer.checkMinRecTime()) {
            if (!TimeIntervalChecker.get().checkTimeInterval(1)) {
                CamLog.w("CameraApp", "###[VIDEO]-PAUSE/RESUME time interval check, return.");
                return;
            }
            if (ST.get().getVidSt() == 512) {
                if (!mRecTimer.isAllowPause()) {
                    CamLog.w("CameraApp", "###[VIDEO]-mRecTimer.isAllowPause false, return.");
                    return;
                }
                if (isGLRecordingCondition()) {
                    mSCInf.getGLCtx().resumeAndPauseRecording(false);
                }
                VideoRecorder.pause();
                onRecPaused();
            } else if (ST.get().getVidSt() == 768) {
                VideoRecorder.resume();
                onRecResumed();
            }
        }
    }

    protected void onRecPaused() {
        // Timer, state 768, button, time view, presentation icon and shutter form switch to
        // paused.
        mRecTimer.pauseRecTime(true);
        ST.get().setVidSt(768);
        mRecPauseResumeBtn.changePauseResumeState(false);
        mTimeView.setPauseResume(true);
        setRecIconForPresentation(true);
        mSCInf.getAct().changeShutterButton(3);
        LdbUtil.sendLDBIntent(mSCInf.getActCtx(), "Camera_Recording_Pause");
    }

    protected void onRecResumed() {
        // GL recording resumes before the timer and state 512 so frames flow again.
        if (isGLRecordingCondition()) {
            mSCInf.getGLCtx().resumeAndPauseRecording(true);
        }
        mRecTimer.pauseRecTime(false);
        mTimeView.setPauseResume(false);
        ST.get().setVidSt(512);
        mRecPauseResumeBtn.changePauseResumeState(true);
        setRecIconForPresentation(false);
        mSCInf.getAct().changeShutterButton(2);
    }

    private boolean isAvailableGaplessLooping() {
        // Gapless looping needs a non-attach, non-MMS recording, device support and a loop type
        // other than 0.
        if (mSCInf.getAct().isAttachIntent() || mSCInf.getAct().isMMSIntent() || PropMgr.get(this).isMMSRecording()) {
            CamLog.i("CameraApp", "attach mode is not support looping");
            return false;
        }
        if (!FunctionProperties.isGaplessLoopRecordingSupported()) {
            CamLog.i("CameraApp", "not support gapless looping");
            return false;
        }
        if (PropMgr.get(this).getLoopRecordingType() == 0) {
            CamLog.i("CameraApp", "This mode is not support looping");
            return false;
        }
        return true;
    }

    @Override
    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onInfo what = " + what + " / extra = " + extra);
        int storageType = VideoRecorder.getStorageType();
        int curStorage = mSCInf.getCurStorage();
        // Free space minus a reserve of 1 MiB + 512 KiB + 5 MiB = 6,815,744 bytes.
        long freeSpace = mSCInf.getFreeSpace(storageType) - 1048576L - 524288L - 5242880L;
        // Info 1003 clears the limit flag and resumes the time display.
        if (what == 1003) {
            this.mIsFileSizeLimitReached = false;
            if (mRecTimer != null) {
                mRecTimer.resumeUpdateRecordingTime();
            }
        } else if (what == 802) {
            // Max file size approaching: queue the next output file for gapless looping
            if (!isAvailableGaplessLooping())
                return;
            long maxFileSize = VideoRecorder.getMaxFileSize();

            CamLog.i("CameraApp", "###[VIDEO]-maxFileSize : " + maxFileSize + "  freeSpace : " + freeSpace);

            // Gapless handover needs a max file size of at least 4,294,967,295 bytes (2^32 − 1).
            if (maxFileSize < 4294967295L) {
                CamLog.i("CameraApp", "###[VIDEO]-no storage space. loop recording will not work");
                return;
            }

            if (PropMgr.get(this).isCNASrecordingLimit(curStorage)) {
                mSCInf.getDir(curStorage);
            } else {
                mSCInf.getCurDir();
            }
            // The old file name and path are saved, the next path and URI prepared, the next
            // output file handed to the recorder, and loop state set to 2.
            VideoRecorder.setUUID();
            mPrevFileName = VideoRecorder.getFileName();
            mPrevFilePath = VideoRecorder.getFilePath();
            setLoopFilePath();
            VideoRecorder.setNextOutputFile(new File(VideoRecorder.getFilePath()));
            VideoRecorder.setLoopState(2);
        } else if (what == 803) {
            // Next output file started: save the previous one
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.camera_gapless_toast), 5000);
            VideoRecorder.getFilePath();
            // Saves the previous file under its UUID, switches mUri to the pre-registered URI and
            // returns to state 512. With free space at or below 4,294,967,295 bytes, the next
            // file's max size shrinks to the free space.
            String videoSizeValue = mSCInf.getSettingValue("key_video_recordsize").split("@")[0];
            String prevUUID = VideoRecorder.getUUID();
            saveVideoFile(true, videoSizeValue, mPrevFileName, mPrevFilePath, prevUUID);
            mUri = mNextUri;
            ST.get().setVidSt(512);
            LdbSender.get(this).sendLDBIntentOnLoopRecording();
            if (freeSpace <= 4294967295L) {
                VideoRecorder.changeMaxFileSize(Math.abs(freeSpace - 4294967295L));
                VideoRecorder.setMaxFileSize(0, freeSpace, curStorage);
            }
        } else if (!mIsFileSizeLimitReached && (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
            // Handled once per segment. A size limit with storage not full, outside attach and
            // MMS, shows a toast unless max size is 4,294,967,295, a loop type is set, the state
            // is not 1024 and storage is not 2. In that case loop type 2 returns and type 1
            // restarts through doLoopGapRecording.
            mIsFileSizeLimitReached = true;

            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  mIsFileSizeLimitReached true ");

            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                if (!mSCInf.isStorageFull(storageType)) {
                    if (!mSCInf.getAct().isAttachIntent() && !mSCInf.getAct().isMMSIntent()) {
                        if (VideoRecorder.getMaxFileSize() != 4294967295L ||
                                PropMgr.get(this).getLoopRecordingType() == 0 ||
                                ST.get().getVidSt() == 1024 || (storageType == 2)) {
                            showMaxFileSizeReachedToast();
                        } else {
                            CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder max FileSize reached");
                            showToastByUIThread(mSCInf.getActCtx().getString(R.string.camera_gapless_toast), 5000);
                            VideoRecorder.setUUID();
                            CamLog.i("CameraApp", "###[VIDEO]-MediaRecorder loopRecordding type : " + PropMgr.get(this).getLoopRecordingType());
                            if (PropMgr.get(this).getLoopRecordingType() == 2) {
                                return;
                            } else if (PropMgr.get(this).getLoopRecordingType() == 1) {
                                doLoopGapRecording();
                                return;
                            }

                        }
                    }
                } else {
                    showToastByUIThread(mSCInf.getActCtx().getString(R.string.popup_storage_full_save1), 2000);
                }
            }
            // Any path that reaches here records whether the cause was file size, then stops
            // through the queued click.
            mIsRecordingSizeFull = (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);

            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  set mIsRecordingSizeFull " + mIsRecordingSizeFull);

            sendRecBtnClicked();
        }
    }

    @Override
    public void recorderOnError(MediaRecorder mediaRecorder, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onError what = " + String.format("0x%08X", what) + " / extra = " + extra);
        // Error 300 is treated as a full file and stops through the queued click.
        if (what == 300) {
            mIsRecordingSizeFull = true;
            CamLog.w("CameraApp", "###[VIDEO]-recorderOnError  set isRecordingSizeFull " + mIsRecordingSizeFull);
            sendRecBtnClicked();
        } else if (what == 1 || what == 2 || what == 100) {
            mIsFileSizeLimitReached = false;
            videoRecorderRelease();
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            ST.get().setVidSt(0);
            if (extra == -1007 &&
                    (VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) < MultimediaProperties.getMinRecordingTime())) {
                CamLog.e("CameraApp", "###[VIDEO]-Short recording time error!! time : " + VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) + "ms");
                ST.get().setDevSt(1);
            } else if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                mSCInf.showCameraDeviceErrorDialog(12);
            }
        }
    }

    protected void doLoopGapRecording() {
        CamLog.d("CameraApp", "doLoopGapRecording");
        // Needs a device, camera and parameters. It stops the current segment, logging any
        // exception, prepares the next file, and restarts GL and the recorder; a failed start
        // restores through command 20 and shows an error toast.
        if (mSCInf.getCamCtx().getCameraDevice() == null || mSCInf.getCamCtx().getCameraDevice().getCamera() == null
                || mSCInf.getCamCtx().getCameraDevice().getParameters() == null) {
            CamLog.d("CameraApp", "doLoopGapRecording fail");
            return;
        }
        stopGLRecording();
        try {
            VideoRecorder.stop();
        } catch (Exception e) {
            CamLog.d("CameraApp", "loop recording stop Exception : " + e);
        }
        setMediaRecorderForGapLooping();
        prepareGLRecording();
        if (!VideoRecorder.start()) {
            CamLog.d("CameraApp", "startLoopGap fail");
            handleRestoreVideoRec();
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.error_occurred), 2000);
            return;
        } else {
            startGLRecording();
            ST.get().setVidSt(512);
        }
        if (mIsFileSizeLimitReached) {
            mIsFileSizeLimitReached = false;
        }
    }

    protected void setMediaRecorderForGapLooping() {
        // Saves the finished segment under its UUID, sets loop state 1, builds new recorder info,
        // applies limits, names and a fresh URI, then reinitializes the recorder. The quad mic
        // flag needs support, video auto mode, no attach intent and quad mic type 1.
        String prevFileName = VideoRecorder.getFileName();
        String prevFilePath = VideoRecorder.getFilePath();
        String recordsizeSettingValue = mSCInf.getSettingValue("key_video_recordsize");
        String videoSizeValue = recordsizeSettingValue.split("@")[0];
        String prevUUID = VideoRecorder.getUUID();

        saveVideoFile(true, videoSizeValue, prevFileName, prevFilePath, prevUUID);
        VideoRecorder.setLoopState(1);
        mStartRecorderInfo = makeRecorderInfo();
        VideoRecorder.setMaxDuration(mLimitRecordingDuration);
        VideoRecorder.setMaxFileSize(mLimitRecordingSize, mSCInf.getFreeSpace(mStartRecorderInfo.mStorageType),
                mStartRecorderInfo.mStorageType);

        VideoRecorder.setFileName(mStartRecorderInfo.mFileName);
        VideoRecorder.setFilePath(mStartRecorderInfo.mOutFilePath);
        mUri = FileManager.registerVideoUri(mSCInf.getActCtx(),
                mSCInf.getActCtx().getContentResolver(),
                VideoRecorder.getFilePath(),
                VideoRecorder.getFileName(),
                recordsizeSettingValue, -1, -1,
                1);

        boolean isQuadMic = FunctionProperties.isSupportedQuadMic() &&
                ModeUtil.isVideoAutoMode(getShotModeName()) &&
                !getSCInf().getAct().isAttachIntent() &&
                (QuadMicUtil.getType() == 1);
        VideoRecorder.init(getCameraId(),
                mStartRecorderInfo.mVideoSize,
                mStartRecorderInfo.mVideoSizeSettingValue,
                mSCInf.getCurrentLocation(),
                mStartRecorderInfo.mPurpose,
                mStartRecorderInfo.mVideoFps,
                mStartRecorderInfo.mVideoBitrate,
                getRecordingType(),
                false, mStartRecorderInfo.mVideoFlipType, isQuadMic);
    }

    protected void showMaxFileSizeReachedToast() {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder max fileSize reached");
        showToastByUIThread(mSCInf.getActCtx().getString(R.string.sp_popup_storage_limit_with_exact_size_NORMAL1), 2000);
    }

    protected void setParameterBeforeTakePicture(CameraParameters param) {
        CamLog.i("CameraApp", "###[VIDEO]-setParameterBeforeTakePicture - start");
        // A null parameter set does nothing; any exception is logged and the parameters are left
        // partly set.
        if (param == null)
            return;
        try {
            int rotation = mSCInf.getCamCtx().setPictureOrientation(param);
            CamLog.d("CameraApp", "setLocation = " + mSCInf.getRecordLocation());
            Location loc = mSCInf.getRecordLocation() ? mSCInf.getCurrentLocation() : null;
            mSCInf.getCamCtx().getCameraDevice().setGPSlocation(loc);

            String time = Utils.getCurrentDateTime(System.currentTimeMillis());
            param.set("exif-datetime", time);
            param = ImgMgr.get(mSCInf).setPictureFlipParam(getDeviceCameraId(), getCameraId(), param, rotation);
            getSCInf().getCamCtx().setFilmParameters(param, getSCInf().getSettingValue("key_film_emulator"));
            // Manual video passes its own mode name; every other mode is sent as "mode_normal".
            String mode = "mode_manual_video".equals(mShotModeName) ? "mode_manual_video" : "mode_normal";
            getSCInf().getCamCtx().setParameterByLGSF(param, mode, mSaveInfo, true);
        } catch (Exception e) {
            CamLog.e("CameraApp", "###[VIDEO]-setParameterBeforeTakePicture is failed : ", e);
        }
    }

    @Override
    public boolean takePicture() {
        // Snapshot state 3 is set before the device call; the method returns true in this class.
        super.takePicture();
        setParameterBeforeTakePicture(mSCInf.getCamCtx().updateDeviceParameter());
        SSC.get(this).setSnapShotState(3);
        mSCInf.getCamCtx().takePicture(mSCInf.getShotCtxHandler(), mShutterCallback, null,
                mPictureCallback);
        return true;
    }

    @Override
    public void takePictureByTimer(int timerType) {
        // When the self-timer ends, the angle button and shutter group return and recording starts
        // through the queued click.
        doShowAngleBtn(true);
        mShutterGrp.setVisible(0);
        sendRecBtnClicked();
    }

    @Override
    public GalleryBtn getGalleryBtn() {
        return mGalleryBtn;
    }

    @Override
    public boolean onQFLClicked(int qfl) {
        return onQFLClicked(qfl, true);
    }

    @Override
    public boolean onQFLClicked(int qfl, boolean isApplyAni) {
        // The base handler must accept first; ids then fall into settings, filter open/close,
        // timer, super steady, reflector, dual display, continuous AF, resolution and flash
        // groups.
        boolean isProccessed = super.onQFLClicked(qfl, isApplyAni);
        if (!isProccessed) {
            return false;
        }

        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + qfl);
        switch (qfl) {
            case 30:
            case 32:
                // Open the settings screen
                setSettingMenu();
                turnOffReflector(true, false);
                mSCInf.getAct().switchSettingActivity(getCameraId(), getShotModeName(), mSettingList,
                        mSCInf.getSettingCtx().getSettingMenu());
                // The cached super steady size is dropped so the next read comes from the settings
                // chosen on the settings screen.
                mSuperSteadyVideoSize = null;
                return true;
            case 83: {
                actionForFilmAndQuadMic();
                // Opening the filter moves the shutter group (false) and closing it moves it back
                // (true).
                doShutterUpDownAnimation(mShutterGrp, false);
                mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(true));
                mQfls.updateQFL(3, R.drawable.btn_quickbutton_filter_pressed);
                return true;
            }
            case 84:
                doShutterUpDownAnimation(mShutterGrp, true);
                mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
                if (isApplyAni)
                    mQfls.updateQFLWithAni(3, getSCInf().getFilterMgr().getFilterQFLImage());
                else
                    mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
                return true;
            case 200:
            case 201:
            case 202:
            case 203:
                mSCInf.sendCmd(63, new CmdQFLTimer(this).set(qfl));
                return true;
            case 122:
                onSuperSteadyCamClicked(false);
                return true;
            case 123:
                onSuperSteadyCamClicked(true);
                return true;
            case 209:
            case 211:
                mSCInf.sendCmd(70, new CmdQFLVideoReflector(this).set(qfl, true));
                return true;
            case 124:
            case 125:
                mSCInf.sendCmd(802, new CmdQFLDualDisplay(this).set(qfl));
                return true;
            case 212:
                mSCInf.sendCmd(67, new CmdQFLCAF(this));
                return true;
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
                mSCInf.sendCmd(69, new CmdQFLVideoResolution(this).set(qfl, true));
                return true;
            case 205:
            case 206:
                onVideoFlashClicked(qfl);
                return true;
        }
        return false;

    }

    protected void onVideoFlashClicked(final int value) {
        // Value 206 means on and 205 off. A toast appears only when not recording; the optic flash
        // parameter becomes "torch" or "off". Item 5 is cast to the flash item to update its
        // accessibility text.
        mQfls.updateQFLWithAni(5,
                value == 206
                        ? R.drawable.btn_quickbutton_flash2_on_normal
                        : R.drawable.btn_quickbutton_flash2_off_normal);
        final Resources r = this.getSCInf().getActCtx().getResources();
        if (!isInRecording()) {
            final String str = (value == 206)
                    ? r.getString(R.string.flash_on)
                    : r.getString(R.string.flash_off);
            mSCInf.showMsgText(str, 1);
        }
        mSCInf.sendCmd(64, new CmdQFLFlash(this).set(value, false));
        mRecordingFlashOn = (value == 206);
        OpticCameraMgr.setOpticVideoParam("flash-mode",
                value == 206 ?
                        "torch" : "off");
        GLQFLItemFlashVideo cqLItemFlashVideo = ((GLQFLItemFlashVideo) mQfls.getQFLItem(5));
        cqLItemFlashVideo.setContentsDesc(mRecordingFlashOn);
        mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
    }

    @Override
    public boolean onQFLExpand(final GLQFLItem.EXPAND exp, final int index, final int id, final String str) {
        // Sub-list choices go through onQFLClicked; other expansions need the base to accept. An
        // open filter menu 4 is closed, and the expansion is queued as command 66.
        if (exp == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(id);
        } else if (!super.onQFLExpand(exp, index, id, str)) {
            return false;
        }
        if (getSCInf().isMenuVisible(4)) {
            if (!isGraphyListShowing()) {
                doShutterUpDownAnimation(mShutterGrp, true);
            }
            mSCInf.sendCmd(60,
                    new CmdQFLFilterMenu(this).set(false));
        }
        mSCInf.showMsgText(str, 1);
        mSCInf.sendCmd(66, new Runnable() {
            @Override
            public void run() {
                mQfls.expand(exp, index, id);
            }
        });
        return true;

    }

    @Override
    public boolean isAvailMoveQFLMagnet(final boolean on) {
        // Moving needs the base to agree, quick buttons present, a change of state and at least
        // one item.
        if (!super.isAvailMoveQFLMagnet(on)) {
            return false;
        }
        if (mQfls == null) {
            return false;
        }
        if (mQfls.isQflMagnet() == on) {
            return false;
        }
        if (mQfls.getSize() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean moveQflMagnet(final boolean on, final boolean anim) {
        if (!isAvailMoveQFLMagnet(on)) {
            return false;
        }
        // Moving on also runs onQFLMagnetMoved(true).
        mQfls.moveQflMagnet(on, anim, ST.get().isRecState());
        if (on) {
            onQFLMagnetMoved(true);
        }
        return true;
    }

    @Override
    public boolean onQFLMagnetMoved(final boolean on) {
        // The magnet side hides menu 4, the quad mic button and the voice focus bar; the other
        // side shows them again.
        if (!super.onQFLMagnetMoved(on)) {
            return false;
        }
        mSCInf.getGLCtx().checkTimeStamp();
        mSCInf.getGLCtx().setRenderModeUi(1);

        if (on) {
            mSCInf.hideMenu(4, false);
            showQuadbutton(false);
            showAndHideVoiceFocusBar(false);
        } else {
            showQuadbutton(true);
            showAndHideVoiceFocusBar(true);
        }
        mSCInf.getAngleMgr().setLayoutParam(true);

        return true;
    }

    @Override
    public boolean isQFLMagnet() {
        return (mQfls != null && mQfls.isQflMagnet());
    }

    @Override
    public void resetQFLSelected(final int delay) {
        // Unlike the forwarders below, this one does not check mQfls for null.
        mQfls.resetQflSelected(delay);
    }

    @Override
    public void updateQFL(final int index, final int id) {
        if (mQfls != null) {
            mQfls.updateQFL(index, id);
        }
    }

    @Override
    public void updateQFLWithAni(final int index, final int id) {
        if (mQfls != null) {
            mQfls.updateQFLWithAni(index, id);
        }
    }

    @Override
    public void updateQFL(final int id) {
        if (mQfls != null) {
            mQfls.updateQFL(id);
        }
    }

    @Override
    public void updateQFLAll() {
        if (mQfls != null) {
            mQfls.updateQFLAll();
        }
    }

    @Override
    public void setEnableQFL(final boolean on) {
        if (mQfls != null) {
            mQfls.setEnabled(on);
        }
    }

    @Override
    public void setEnableQFL(final int id, final boolean on) {
        if (mQfls != null) {
            mQfls.setEnabled(id, on);
        }
    }

    @Override
    public boolean collapse(final int type) {
        return (mQfls != null && mQfls.collapse(type));
    }

    @Override
    public boolean isSubListExpanded(final int type) {
        return (mQfls != null && mQfls.isSubListExpanded(type));
    }

    @Override
    public boolean voiceRecogSuccess(int cmd) {
        // A voice command accepted by the base acts like a record click.
        if (!super.voiceRecogSuccess(cmd)) {
            return false;
        }
        onRecBtnClicked();
        return true;
    }

    public void stopRecTimer() {
        // Cancel and purge drop scheduled runs; mRecTimer is nulled even when no timer existed.
        synchronized (mTimerStopSync) {
            if (mTimer != null) {
                CamLog.i("CameraApp", "###[VIDEO]-mTimer null");
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            CamLog.i("CameraApp", "###[VIDEO]-mRecTimer null");
            mRecTimer = null;
        }
    }

    @Override
    public void updateRecordingTimeForPresentation(final String timeText) {
        // Only with dual display. A hidden presentation that must stop the recording stops it; the
        // presentation opens in mode 0 without a game pad, and mode 8 receives the time text.
        if (!FunctionProperties.isSupportedDualDisplay()) {
            return;
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().checkHidePresentationAndStopRec()) {
                    doStartStopRecording();
                    return;
                }
                if (!mSCInf.getAct().isRecordingGuideEnabled()) {
                    return;
                }
                if (mSCInf.getAct().getPresentationMode() == 0
                        && !IntentBroadcastUtil.isGamePadRunning(mSCInf.getActCtx())) {
                    mSCInf.getAct().showPresentation(true);
                }
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    mSCInf.getAct().updateRecordingTimeForPresentation(timeText, isRecIconVisible());
                }
            }
        });
    }

    @Override
    public boolean isFileSizeReached() {
        return mIsFileSizeLimitReached;
    }

    protected void setRecIconForPresentation(final boolean isPause) {
        // Mode 8 presentations are told about pause or resume.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    if (isPause) {
                        mSCInf.getAct().onRecordingPause();
                    } else {
                        mSCInf.getAct().onRecordingResume();
                    }
                }
            }
        });
    }

    protected void dismissRecPresentation() {
        // Mode 8 presentations are dismissed; 100 ms later a leftover dual display dummy activity
        // in mode 0 is finished by broadcast.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    mSCInf.getAct().dismissPresentation();
                }
            }
        });
        mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                String activityName = AppControlUtil.getOtherDisplayTopActivity(!mSCInf.getAct().isActivityOnMainDisplay());
                if ("com.lge.camera.app.dualDisplay.DualDisplayDummyActivity".equals(activityName) &&
                        mSCInf.getAct().getPresentationMode() == 0) {
                    CamLog.w("CameraApp", "corner case, stop recording, but, remaining dummy activity ");
                    mSCInf.getAct().sendFinishDummyDisplayBroadcast();
                }
            }
        }, 100);
    }

    protected boolean isRecIconVisible() {
        return mTimeView.isRecImgVisible();
    }

    protected long getRecTimerVideoTime(int pipType) {
        // Returns 0 when no timer runs.
        if (mRecTimer == null) {
            CamLog.w("CameraApp", "mRecTimer is null");
            return 0;
        }
        return mRecTimer.getVideoTime(pipType);
    }

    @Override
    public AngleBtn getAngleBtn() {
        return mAngleBtn;
    }

    @Override
    public void onAngleBtnClicked(GLAngleBtn.ANGLE angle) {
        // In super steady NORMAL selects the enter camera and WIDE the exit camera, behind a blur
        // cover.
        if (isSuperSteadyInitialized()) {
            mSCInf.getGLCtx().showPreviewBlurCover(true);
            if (angle == GLAngleBtn.ANGLE.NORMAL) {
                mSuperSteadyCameraId = getSuperSteadyEnterCameraId();
            } else if (angle == GLAngleBtn.ANGLE.WIDE) {
                mSuperSteadyCameraId = getSuperSteadyExitCameraId();
            }
        }
        if (isSubListExpanded(39)) {
            collapse(39);
        }
        mSCInf.onAngleBtnClicked(angle);
    }

    @Override
    public void onAngleBtnMoved(final float x, final float y, final boolean isFinished) {
        // Ignored when zoom is unavailable; otherwise the quick buttons leave the magnet and the
        // zoom wheel follows the drag.
        if (!mSCInf.isZoomAvailableState()) {
            return;
        }
        moveQflMagnet(false, true);
        showZoomWheelOnAngleBtnMoved(x, y);
    }

    protected boolean checkStatusForLiveSnapshot() {
        // True means blocked: ST accepts the REC check, system UI is visible, or the optic camera
        // id is wrong.
        return ST.get().isValid(StateDirector.VAL.REC)
                || SystemBarUtil.isSystemUIVisible(mSCInf.getAct())
                || !mSCInf.getZoomMgr().isRightCameraIdForOptic();
    }

    @Override
    public void onLiveSanpshotBtnClicked() {
        CamLog.i("CameraApp", "###[VIDEO]-snap shot clicked.");
        if (checkStatusForLiveSnapshot()) {
            CamLog.w("CameraApp", "###[VIDEO]-snap shot state return false.");
            return;
        }
        if (!isLiveSnapShotAvailable()) {
            return;
        }
        // Refused while switching, crop zoom or touch zoom is active, or within interval guard 2;
        // a takePicture that returns false puts the snapshot state back to 0.
        if (!StateDirector.FUNC.REC_SWITCHING.isSet()&& !StateDirector.FUNC.CROP_ZOOM.isSet() &&
                !StateDirector.FUNC.ZOOM_TOUCH.isSet()) {
            if (TimeIntervalChecker.get().checkTimeInterval(2)) {
                moveQflMagnet(false, true);
                SSC.get(this).setSnapShotState(2);
                if (!takePicture()) {
                    SSC.get(this).setSnapShotState(0);
                }
            }
        } else {
            CamLog.w("CameraApp", "###[VIDEO]-Camera's switching during the recording or zooming, return");
        }
    }

    @Override
    public void updateIndicator(final int id, final int value, final boolean on) {
        if (mIndi != null) {
            mIndi.updateIndicator(id, value, on);
        }
    }

    @Override
    public boolean isIndicatorVisible(final int id) {
        return (mIndi != null && mIndi.isIndicatorVisible(id));
    }

    @Override
    public void setFlashIndicatorVisibility(final boolean on) {
        if (mIndi != null) {
            mIndi.setFlashIndicatorVisibility(on);
        }
    }

    @Override
    public void setBatteryIndicatorVisibility(final boolean on) {
        if (mIndi != null) {
            mIndi.setBatteryIndicatorVisibility(on);
        }
    }

    @Override
    public int getCameraIdFromPref() {
        // Before super steady is initialized its preference forces the enter camera. A voice
        // wide-angle request keeps the base id. Otherwise a rear size without a camcorder profile
        // on that camera falls back to camera 0.
        int result = super.getCameraIdFromPref();
        if (mSuperSteadyCameraId == -1
                && PropMgr.get(this).isSuperSteadyCam(result)) {
            int superSteadyCamId = getSuperSteadyEnterCameraId();
            CamLog.d("CameraApp", "super steady ON. set cameraID : " + superSteadyCamId);
            return superSteadyCamId;
        }
        if (mSCInf.isVoiceAssistantSpecified()
                && "WIDE_ANGLE".equals(mSCInf.getAssistantStringFlag(
                "android.intent.extra.CAMERA_MODE", ""))) {
            return result;
        }
        String videoSize = mSCInf.getSettingCtx().getSettingValue("key_video_recordsize", true);
        int quality = MultimediaProperties.getProfileQulity(videoSize, false, getRecordingType());
        if (quality != -1 && !CamcorderProfileEx.hasProfile(result, quality)) {
            result = 0;
            CamLog.d("CameraApp", " change to REAR_CAMERA by videoSize : " + videoSize);
        }

        return result;
    }

    @Override
    public WheelZoom getWheelZoom() {
        return mWheelZoom;
    }

    @Override
    public boolean isZoomAvailable() {
        // While zooming, the value cached at zoom start is used
        if (mIsZoomAvail != null) {
            return mIsZoomAvail.booleanValue();
        }
        // Super steady forbids zoom. A limit of -1 means no rate limit; with limit 60, 60 fps
        // gives false and 30 fps gives true. Shared rear and front recording uses the recorder's
        // rate.
        if (PropMgr.get(this).isSuperSteadyCam()) {
            return false;
        }
        if (!super.isZoomAvailable()) {
            return false;
        }
        if (CameraDeviceUtils.getFPSZoomNotSupported(0) == -1) {
            return true;
        }

        int videoFps = OpticCameraMgr.isRearAndFrontRecording() ? VideoRecorder.sFPS : (int)getVideoFPS();
        if (videoFps < CameraDeviceUtils.getFPSZoomNotSupported(0)) {
            return true;
        }
        return false;
    }

    @Override
    public void onZoomStart() {
        super.onZoomStart();
        // Cached so a settings change during the gesture does not change the answer.
        mIsZoomAvail = new Boolean(isZoomAvailable());

        if (isSubListExpanded(39)) {
            collapse(39);
        }
    }

    @Override
    public void onZoomEnd() {
        super.onZoomEnd();
        mIsZoomAvail = null;
    }

    protected void resetZoomAvail() {
        mIsZoomAvail = null;
    }

    @Override
    public boolean doShowAngleBtn(final boolean withAnim) {
        // Refused during the timer, without angle support, with menus 2582 open, while the zoom
        // wheel is open, and in super steady while recording or when the button must hide.
        if (StateDirector.FUNC.TIMER.isSet() || !mSCInf.getAngleMgr().isSupported()) {
            CamLog.d("CameraApp", "doShowAngleBtn return");
            return false;
        }

        if (mSCInf.isMenuVisible(2582)) {
            CamLog.d("CameraApp", "[menu showing] doShowAngleBtn return");
            return false;
        }

        if (mWheelZoom != null && !mWheelZoom.isCollapsing()
                && mWheelZoom.isVisible()) {
            CamLog.d("CameraApp", "[zooming] doShowAngleBtn return");
            return false;
        }

        if (isSuperSteadyInitialized()) {
            if (ST.get().isRecState()) {
                CamLog.i("CameraApp", "super steady cam is running. return");
                return false;
            } else if (needHideAngleBtnOnSuperSteady()) {
                CamLog.i("CameraApp", "super steady cam is running without AngleBtn");
                return false;
            }
        }

        return super.doShowAngleBtn(withAnim);
    }

    @Override
    public void changeQFLDuringRecording(boolean afEnabled) {
        // Rebuilds the recording set: continuous AF when AF is supported and enabled, then flash
        // when the camera supports torch, otherwise reflector.
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<GLQFLItem>();
        if (PropMgr.SUPPORT.AF.mSpt && afEnabled) {
            items.add(new GLQFLItemCAF(this));
        }
        if (CameraDeviceUtils.isFlashSupported(getCameraId(), "torch")) {
            items.add(new GLQFLItemFlashVideo(this));
        } else if (isAvailableReflector()) {
            items.add(new GLQFLItemVideoReflector(this));
        }
        mQfls.changeQFLItems(items, true);
    }

    @Override
    public void changeQFLAfterRecording() {
        // Rebuilds the idle set through createQFLcomponents.
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<GLQFLItem>();
        createQFLcomponents(items, 0, this);
        mQfls.changeQFLItems(items, false);
    }

    public boolean isPlayRingMode() {
        Intent i = getSCInf().getAct().getIntent();
        // True when the intent carries playRing equal to 1.
        boolean ret = (i.getIntExtra("playRing", 0) == 1);
        CamLog.i("CameraApp", "###[VIDEO]-isCallPlayRingMode? = " + ret);
        return ret;
    }

    @Override
    public boolean isAttachMode() {
        boolean attachMode = false;
        boolean isLowerResolution;

        // True for attach intents, or when the chosen size without its rate is an MMS resolution;
        // an empty MMS list gives false. Without a camera context camera 0 is assumed.
        int mmsAvailableSize = MmsProperties.getMmsResolutionsLength(getSCInf().getActCtx().getContentResolver());
        if (mmsAvailableSize == 0) {
            isLowerResolution = false;
        } else {
            int cameraId = (getSCInf().getCamCtx() != null) ? getCameraId() : 0;
            String value = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(this.getShotModeName(), cameraId));
            value = value.split("@")[0];
            isLowerResolution = MmsProperties.isAvailableMmsResolution(getSCInf().getActCtx().getContentResolver(), value);
        }
        if (getSCInf().getAct().isAttachIntent() || isLowerResolution) {
            attachMode = true;
        }

        return attachMode;
    }

    @Override
    public String getLDBNonSettingString(String log) {
        if (isSuperSteadyInitialized()) {
            log = log + "super_steady_cam=ON;";
        }
        return super.getLDBNonSettingString(log);
    }

    @Override
    public void setShutterBtnEnable(boolean enable) {
        // While not recording the button is disabled during a call or when the microphone is
        // disallowed.
        if (!isInRecording() && (TelephonyUtil.phoneInCall(mSCInf.getActCtx()) || !MDMUtil.allowMicrophone())) {
            enable = false;
        }
        if (mRecBtn != null) {
            mRecBtn.setEnable(enable);
        }
        mSCInf.getAct().setMirrorModeShutterEnable(enable);
    }

	public void shutterBgAndZoomPosChanging(boolean isRec) {
		// Entering recording moves the wheel viewport first, then fades and places; leaving places
		// the background and wheel first, then fades in and moves the viewport back.
		if (isRec) {
			mWheelZoom.changeViewPortBottom(isRec);
			setShutterGrpBgAni(isRec);
			setWheelZoomPos(true, isRec);
		} else {
			setShutterBgPos(true, isRec);
			setWheelZoomPos(true, isRec);
			setShutterGrpBgAni(isRec);
			mWheelZoom.changeViewPortBottom(isRec);
		}
	}

	
	public void showZoomWheelOnAngleBtnMoved(float x, float y) {
		if (mWheelZoom != null) {
			// The angle button hides only when the wheel actually starts showing; the shutter
			// background is made visible at once.
			if (mWheelZoom.showAnimation(mSCInf.isRecZoomWheelPosition())) {
				doHideAngleBtn(false);
			}
			mWheelZoom.onWheelZoomMoved(x, y);
			
			if (mShutterGrpBg != null) {
				mShutterGrpBg.clearAnimation();
				mShutterGrpBg.setVisible(0);
			}
		}
	}

	
	@Override
	public void cleanViewForTimerShot(boolean timerStart) {
		// Timer start fades the shutter group from 1 to 0 in 300 ms and hides focus, angle, quick
		// buttons, zones, ASMR, quad mic and guide; timer end reverses each step.
		if (timerStart) {
			if (mSCInf.getFocusMgr() != null) {
				mSCInf.getFocusMgr().hideFocusUi(true);
				mSCInf.getFocusMgr().registerEVCallback(false, false);
			}
			doHideAngleBtn(true);
			mQfls.showAllani(false);
			mShutterGrp.startAnimator(1.0f, 0f,
					GLAnimatorCreator.TYPE.ALPHA, 300L,
					null);
			mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);
			showASMRbutton(false);
			showQuadButton(false);
			showModeInitGuideButton(false, false);
			mSCInf.getAct().setDualDisplayCaptureButtonVisibility(false, true);
		} else {
			mSCInf.getAngleMgr().setLayoutParam(false);
			doShowAngleBtn(true);
			mQfls.showAllani(true);
			mShutterGrp.startAnimator(0f, 1.0f,
					GLAnimatorCreator.TYPE.ALPHA, 300L,
					null);
			mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
			showASMRbutton(true);
			showQuadButton(true);
			showModeInitGuideButton(true, true);
			mSCInf.getAct().setDualDisplayCaptureButtonVisibility(true, true);
		}
	}

	
	protected void updateTimeViewLayout() {
		CamLog.d("CameraApp", "");
		// The default text is set and the view reloaded first, because its layout size is read
		// afterwards.
		setDefaultRecTimeText(); 
		mTimeView.load();
		GLPosParam param = mTimeView.getGLView().getPosParam();
		param.setSize(mTimeView.getLayoutSize()[0], mTimeView.getLayoutSize()[1]);
		param.addRule(GLPosParam.ALIGN.CENTER_HORI);
		param.setMargin(0, mTimeView.getRectimeTopMargin(), 0, 0);
		mTimeView.getGLView().setPosParam(param);
	}

	@Override
	public void changeVideoSize(final String key, String value, final boolean saveValue) {
		CamLog.d("CameraApp", "#[RESOLUTION], key = " + key
				+ ", value = " + value
				+ ", save = " + saveValue
				+ " camera id : " + getCameraId());
		
		// A missing preference or an unchanged value returns at once.
		ListPreference pref = mSCInf.getListPreference(key);
		if (pref == null) {
			return;
		}

		if (value != null && value.equals(pref.getValue())) {
			CamLog.d("CameraApp", "#[RESOLUTION], video size is same, return");
			return;
		}

		// The old limitation type is captured before the setting changes so the time view is
		// relaid out only when the type changes.
		int oldLimitation = getTimeLimitationByResolution();
		mSCInf.setSetting(key, value, saveValue);
		
		// With a cached super steady size on a rear camera the cache follows the new value and
		// angle support is recomputed.
		if (mSuperSteadyVideoSize != null && isRearCamera()) {
			mSuperSteadyVideoSize = value;
			setupSupportedAngleSuperSteady();
		}
		
		pref = mSCInf.getListPreference(key);
		if (pref == null) {
			return;
		}
		
		if (getSCInf().isMenuVisible(4)) {
			doShutterUpDownAnimation(mShutterGrp, true);			
			getSCInf().hideMenu(4, false);
			mQfls.resetQflSelected(3);
		}

		if (getSCInf().isMenuVisible(2048)) {
			getSCInf().hideMenu(2048, false);
		}
		
		pref = getSCInf().getListPreference("key_film_emulator");
		if (pref != null) {
			String value_pref = pref.loadSavedValue();
			CamLog.d("CameraApp", "[Film] saved filter value : " + value_pref);
			
			// A saved non-default filter stops when active and limited and resumes when inactive
			// and unlimited; with the default filter only the button and menu enablement follow
			// the limitation.
			if (!"0_film.dat".equals(value_pref)) {
				if (getSCInf().getGLCtx().isEnableFilter() && hasFilterLimitation()) {
					getSCInf().getFilterMgr().stopFilter(false);
					mQfls.setEnabled(3, false);
				} else if (!getSCInf().getGLCtx().isEnableFilter() && !hasFilterLimitation()) {
					getSCInf().getFilterMgr().resumeFilter(value_pref);
					mQfls.setEnabled(3, true);
				}
			} else {
				if (hasFilterLimitation()) {
					mQfls.setEnabled(3, false);
					getSCInf().getSettingCtx().setSettingMenuEnable("key_film_emulator", false);
				} else {
					mQfls.setEnabled(3, true);
					getSCInf().getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
				}
			}
		}
		
		// The device stops before the surface is recreated and margins change, and starts again
		// after settings, zoom and angles reload.
		stopCamDevice(true);

		if (!mSCInf.isSwivelState()) {
			updateOtherVideoSetting(getCameraId(), value, saveValue);
		}

		createVideoRecorderSurface();
		// Preview sizes are written as height x width from the margins, before and after
		// setPrevMargin, and animated between.
		String before = MarginProvider.PREV_MARGIN.HEIGHT.mVal + "x" + MarginProvider.PREV_MARGIN.WIDTH.mVal;
		setPrevMargin(); 
		String after = MarginProvider.PREV_MARGIN.HEIGHT.mVal + "x" + MarginProvider.PREV_MARGIN.WIDTH.mVal;
		mSCInf.changePreviewSizeAnimation(before, after, true, false);	
		setUiAreaMargin();

		restoreSettingMenuOthers();
		initializeSettingMenusDirect();
		initializeSettingMenus();
		mSCInf.getZoomMgr().resetZoomRatio();
		if (needRestartCameraBySetting()) {
			mSCInf.getCamCtx().removeDeviceCmd();
			mSCInf.getCamCtx().openNewCamera(getCameraId());
		}
    	mSCInf.getAngleMgr().load();
    	mSCInf.getZoomMgr().load();
		
		mSCInf.getWheelZoom().refresh();
		startCamDevice();
		
		if (oldLimitation != getTimeLimitationByResolution()) {
			updateTimeViewLayout();
		}
		
		mSCInf.sendCmd(356, new CmdOnVideoSizeChanged(this).set(key));
	}

	protected void updateOtherVideoSetting(int camId, String value, boolean saveValue) {
		int camId_other = -1;
		String prefKey = null;

		// Copies the same list index to sibling cameras. Rear: 0 and 2 map to each other, and with
		// more than two rear cameras the third is REAR_CAMERA3 (or 2 when camId is REAR_CAMERA3).
		// Front: 1 and 4 map to each other. Fewer than two cameras on a side does nothing.
		if (isRearCamera(camId)) {
			// dual camera size settings update
			int camCount = CameraIdProperties.getValidRearCameraCount();
			if (camCount < 2) {
				return;
			}
			prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
			int index = mSCInf.getSettingCtx().getSettingIndex(prefKey, true);
			CamLog.d("CameraApp", "video size setting index : " + index);
			
			// set the other rear camera's video size by the same index
			camId_other = camId == 0 ? 2 : 0;
			setSettingByIndex(camId_other, index, saveValue);
			if (camCount > 2) {
				// set the third rear camera's video size by the same index
				camId_other = camId != CameraConstants.REAR_CAMERA3 ? CameraConstants.REAR_CAMERA3 : 2;
				setSettingByIndex(camId_other, index, saveValue);
			}
		} else {
			if (CameraIdProperties.getValidFrontCameraCount() < 2) {
				return;
			}
			
			// dual camera size settings update
			prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
			int index = mSCInf.getSettingCtx().getSettingIndex(prefKey, false);
			
			CamLog.d("CameraApp", "video size setting index : " + index);
			camId_other = camId == 1 ? 4 : 1;
			setSettingByIndex(camId_other, index, saveValue);
		}
	}

	
	protected void setSettingByIndex(int camId, int index, boolean saveValue) {
		// Saves to the rear or front set by the target camera's side. An index outside the list
		// leaves videoSize null, which is still passed to setSetting.
		boolean save = CameraIdProperties.isRearCamera(camId);
		String prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
		ListPreference pref = mSCInf.getListPreference(prefKey, save);

		String videoSize = null;
		if (pref != null) {
			CharSequence[] entryValues = pref.getEntryValues();
			if (entryValues != null && index >= 0 && entryValues.length > index) {
				videoSize = (String) entryValues[index];
			}
			CamLog.d("CameraApp"," key : " + prefKey + " value : " + videoSize);
			mSCInf.setSetting(prefKey, videoSize, saveValue, save); 
		}
	}

	
	@Override
	protected void updateOtherCamerasSetting(String key, String value, boolean saveValue) {
		mSCInf.getCamCtx().updateOtherCamerasSetting(key, value, saveValue);
	}

	protected float getShutterBgRatio(boolean isRec) {	
		RatioCalculator rc = RC.get(mSCInf.getActCtx());
		// Recording uses the wheel background ratio; idle uses the preview bottom margin ratio.
		if (isRec) {
			return rc.getVideoRecBgHeightWheelRatio();
		} else {
			return rc.getPreviewBottomMarginRatio();
		}
	}

	public void setShutterBgPos(boolean runOnGlView, final boolean isRec) {		
		// Runs on the preview GL view when asked, else inline. Height is the ratio of the display
		// height, replaced by the wheel zoom height when that is non-zero.
		Runnable r = new Runnable() {			
			@Override
			public void run() {
				if (mShutterGrpBg == null) {
					return;
				}
				int[] dispSize = Utils.getLCDsize(mSCInf.getActCtx(), true);
				
				//shutter bg height = preview bottom.
				//if wheel zoom is present when Recording, shutter bg height value sets wheel zoom's height.
				float heightRatio = getShutterBgRatio(isRec);
				int h = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, heightRatio);

				int wheelZoomHeight = getWheelZoomPos(isRec);
				if (wheelZoomHeight != 0) {
					h = wheelZoomHeight;
				}

				GLPosParam param = mShutterGrpBg.getPosParam();
				param.setSize(dispSize[1], h);
				param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);

				mShutterGrpBg.setPosParam(param, mSCInf.getGLCtx().getPrevScreenBound());
			}
		};
		if (runOnGlView && mSCInf.getGLCtx() != null) {
			mSCInf.getGLCtx().runOnPrevGLView(r);
		} else {
			r.run();
		}
	}

	
	public void setWheelZoomPos(boolean runOnGlView, final boolean isRec) {	
		// Recording places the wheel for recording; idle reapplies its initial layout.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (mWheelZoom != null) {
					if (isRec) {
						mWheelZoom.setWheelZoomPos(isRec);
					} else {
						mWheelZoom.initLayout();
					}
				}
			}
		};
		if (runOnGlView && mSCInf.getGLCtx() != null) {
			mSCInf.getGLCtx().runOnUiGLView(r);
		} else {
			r.run();
		}
	}

	public void setShutterGrpBgAni(final boolean isRec) {
		// Recording fades from 1 to 0 and idle from 0 to 1 over 300 ms; a fade to 0 hides the view
		// at the end, and recording repositions it afterwards.
		if (mShutterGrpBg != null) {
			float from = 1.0f;
			float to = 0.0f;
			if (!isRec) {
				from = 0.0f;
				to = 1.0f;
			}
			mShutterGrpBg.startAnimator(from, to, GLAnimatorCreator.TYPE.ALPHA, 300L, new AnimatorListener() {
				@Override
				public void onAnimationStart(GLAnimator animator) {
					mShutterGrpBg.setVisible(0);
				}
	
				@Override
				public void onAnimationEnd(GLAnimator animator) {
					if (animator.getType() == GLAnimatorCreator.TYPE.ALPHA && Float.compare(animator.getTargetVale(), 0f) == 0) {
						mShutterGrpBg.setVisible(8);//not to draw
					}
					if (isRec) {
						setShutterBgPos(true, isRec);
					}
				}	
			});
		}
	}


	protected void showASMRbutton(boolean show) {
		// Hiding always applies. Showing is refused unless ST accepts the REC and REC_WAIT checks,
		// and also during the timer, with menus 7167, with the wheel visible, or with AE or MF
		// bars.
		if (mASMRMgr == null) {
			return;
		}
		if (show) {
			if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)
				|| StateDirector.FUNC.TIMER.isSet()
				|| (mSCInf.isMenuVisible(7167))) {
				CamLog.d("CameraApp", "[ASMR] Return show ASMR button.");
				return;
			}

			if ((mWheelZoom != null && mWheelZoom.isVisible())
				|| (mSCInf.getFocusMgr() != null && (mSCInf.getFocusMgr().isAeBarVisible() || mSCInf.getFocusMgr().isMfBarVisible()))) {
				CamLog.d("CameraApp", "[ASMR] Return show ASMR button.");
				return;
			}
		}
		mASMRMgr.setVisibility(show);
	}

	protected void showQuadbutton(boolean show) {
		if (mQuadMicMgr == null) {
			return;
		}
		// Showing is refused while recording, in magnet, during the timer or filter, or with menus
		// 5119 open.
		if (show) {
			if (ST.get().isRecState()
				|| isQFLMagnet()
				|| StateDirector.FUNC.TIMER.isSet()
				|| StateDirector.FUNC.FILTER_SHOWING.isSet()
				|| (mSCInf.isMenuVisible(5119))) {
				return;
			}
		}
		mQuadMicMgr.setBtnVisibility(show);
	}

	
	protected void showAndHideVoiceFocusBar(boolean show) {
		if (mQuadMicMgr == null) {
			return;
		}
		if (show) {
			// Showing needs a recording with no AE or MF bar, no magnet, and the wheel hidden or
			// collapsing.
			if (ST.get().isRecState()
					&& !mSCInf.getFocusMgr().isAeBarVisible()
					&& !mSCInf.getFocusMgr().isMfBarVisible()
					&& !isQFLMagnet()
					&& (!mWheelZoom.isVisible() || (mWheelZoom.isVisible() && mWheelZoom.isCollapsing()))) {
					show = true;
			} else {
				show = false;
			}
		}
		mQuadMicMgr.showAndHideSeekBar(show);
	}

	private void showQuadMicUIForRecording(boolean isRecordingStart) {
		if (mQuadMicMgr == null) {
			return;
		}

		if (isRecordingStart) {
			// The before-state is set to the current state right above, so the change check is
			// false here and isNoHeadSet is true exactly when the headset state is not 2.
			QuadMicUtil.setBeforeHeadSet(AudioUtil.getHeadsetState());
			boolean isNoHeadSet = (AudioUtil.getHeadsetState() == 2)
					&& isHeadSetChangedInRecording()
					|| ((AudioUtil.getHeadsetState() != 2)
					&& !isHeadSetChangedInRecording());
			showQuadbutton(false);
			if (isNoHeadSet) {
				mQuadMicMgr.setAudioExtraParameter();
				showAndHideVoiceFocusBar(true);
			}
		} else {
			mQuadMicMgr.setBtnVisibility(true);
			showAndHideVoiceFocusBar(false);
		}
	}

	@Override
	public void onHideMenu(int type) {
		super.onHideMenu(type);
		// Hiding a menu brings back the ASMR button and indicators; showing one hides them.
		showASMRbutton(true);
		if (mIndi != null) {
			mIndi.setIndicatorLayoutVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShowMenu(int type) {
		super.onShowMenu(type);
		showASMRbutton(false);
		if (mIndi != null) {
			mIndi.setIndicatorLayoutVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showMenu(int type) {
		super.showMenu(type);

		CamLog.d("CameraApp", "ShowMenu. menuType : " + type
				+ ", MENU_TYPE_QUAD_MIC ? " + ((type & 0x800) != 0)
				+ ", mQuadMicMgr is null ? " + (mQuadMicMgr == null));

		if (mQuadMicMgr != null) {
			// The 0x800 bit opens the quad mic layout, preceded by its first-time guide when not
			// shown yet; other types deselect and hide the quad mic button.
			if ((type & 0x800) != 0) {
				
				if (getSCInf().getInitGuideMgr() != null
						&& !SharedPreferenceUtil.getQuadMicInitialGuideShown(getSCInf().getActCtx())) {
					getSCInf().getInitGuideMgr().setModeGuideType(16);
					getSCInf().getInitGuideMgr().showQuadMicModeGuide();
					if (mQuadMicMgr != null) {
						mQuadMicMgr.setPresetTextVisibility(false);
						setEnableQFL(false);
					}
					showQuadButton(false);
					onShowQuadMicModeGuide();
				}
				CamLog.d("CameraApp", "[4Mic] call showLayout");
				mQuadMicMgr.setBtnSelected(true);
				mQuadMicMgr.showLayout();
			} else {
				mQuadMicMgr.setBtnSelected(false);
				mQuadMicMgr.setBtnVisibility(false);
			}
		}
	}

	@Override
	public boolean hideMenu(int type, boolean anim) {
		super.hideMenu(type, anim);

		CamLog.d("CameraApp", "hideMenu. menuType : " + type
				+ ", MENU_TYPE_QUAD_MIC menu is showing ? "
				+ ((type & 0x800) != 0 && mQuadMicMgr != null && mQuadMicMgr.isListShowing())
				+ ", isHideOnlyMenu ? " + (anim));

		if (mQuadMicMgr != null) {
			// Returns true only when this call closed the quad mic list, also closing its guide if
			// open; a non-animated hide of another menu shows the quad mic button again.
			if ((type & 0x800) != 0 && mQuadMicMgr.isListShowing()) {
				if (mSCInf.isMenuVisible(512) && getSCInf().getInitGuideMgr().getModeGuideType() == 16) {
					closeModeGuide(!anim);
					setEnableQFL(true);
				}
				mQuadMicMgr.setBtnSelected(false);
				mQuadMicMgr.hideLayout();
				return true;
			} else if (!anim) {
				mQuadMicMgr.setBtnVisibility(true);
			}
		}
		return false;
	}

    @Override
    public boolean isNeedToShowInitGuideButton() {
        // Needs the common checks, initial help support, and quad mic, ASMR or a non-zero
        // presentation mode.
        return isNeedToShowInitGuideButtonCommon() && PropMgr.SUPPORT.INITIAL_HELP.mSpt
                && (FunctionProperties.isSupportedQuadMic()
                        || FunctionProperties.isSupportedASMR()
                        || mSCInf.getAct().getPresentationMode() != 0);
    }

    @Override
    public void onZoomBarShow() {
        super.onZoomBarShow();
        showASMRbutton(false);
        showAndHideVoiceFocusBar(false);
    }

    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        showASMRbutton(true);
        // Hiding the bar brings back the ASMR button, fades the background when the wheel sits in
        // recording position, and shows the voice focus bar under the same headset rule as
        // getRecordingTextExtra.
        if (mSCInf.isRecZoomWheelPosition()) {
            setShutterGrpBgAni(true);
        }
        if (mQuadMicMgr != null) {
            if ((AudioUtil.getHeadsetState() == 2
                    && isHeadSetChangedInRecording())
                    || (AudioUtil.getHeadsetState() != 2
                    && !isHeadSetChangedInRecording())) {
                showAndHideVoiceFocusBar(true);
            }
        }
    }

    @Override
    public void showModeInitGuideButton(boolean isNeedToShow, boolean needToCheckSetup) {
        if (mSCInf.getInitGuideMgr() == null) {
            return;
        }
        // Shows the guide button only when asked and allowed; otherwise removes it.
        if (isNeedToShow && isNeedToShowInitGuideButton()) {
            mSCInf.getInitGuideMgr().showModeGuideButton(needToCheckSetup);
        } else {
            mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
        }
    }

    @Override
    public void setCurrentPresentationMode(int presentationMode) {
        if (mSCInf.getInitGuideMgr() != null) {
            // Each guide shows once per saved key: modes 2 and 4 share key "dualdislpay_4" and
            // guide 12, mode 1 uses "dualdislpay_1" and guide 13; both skip when menus 7167 are
            // open, mode 1 also during recording.
            if (presentationMode == 2 || presentationMode == 4) {
                if (!SharedPreferenceUtil.isInitGuideShown(mSCInf.getActCtx(),
                        "dualdislpay_" + Integer.toString(4))) {
                    mSCInf.postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            if (mSCInf.isMenuVisible(7167)) {
                                return;
                            }
                            mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
                            mSCInf.showModeGuide(true, 12, 0);
                            SharedPreferenceUtil.setInitGuideShown(mSCInf.getActCtx(),
                                    "dualdislpay_" + Integer.toString(4),
                                    true);
                        }
                    }, 100L);
                }
            } else if (presentationMode == 1
                    && !SharedPreferenceUtil.isInitGuideShown(mSCInf.getActCtx(),
                    "dualdislpay_" + Integer.toString(1))) {
                mSCInf.postOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (mSCInf.isMenuVisible(7167)
                                || ST.get().isRecState()) {
                            return;
                        }
                        mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
                        mSCInf.showModeGuide(true, 13, 0);
                        SharedPreferenceUtil.setInitGuideShown(mSCInf.getActCtx(),
                                "dualdislpay_" + Integer.toString(1),
                                true);
                    }
                });
            }
        }
        updateQFL(45);
        setModeGuideType();
    }

    @Override
    public void onHeadsetPlugged(int state) {
        super.onHeadsetPlugged(state);
        CamLog.d("CameraApp", "onHeadsetPlugged. headsetState : " + state + ", mASMRMgr == null ? " + (mASMRMgr == null)
                + ", isPaused ? " + ST.get().isValid(StateDirector.VAL.FINISH));
        // Acts only for headset state 2 and when ST accepts the FINISH check. ASMR is disabled,
        // and switched off unless recording; quad mic shows a toast and disables its button.
        if (state != 2) {
            return;
        }
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            return;
        }
        if (mASMRMgr != null) {
            CamLog.d("CameraApp", "[ASMR] onHeadsetPlugged. set ASMR temporarily disable.");
            if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                mASMRMgr.setAudioParameter("off");
            }
            mASMRMgr.setButtonSelected(false);
            mASMRMgr.setButtonEnable(false);
            updateRecordingText();
        }
        if (mQuadMicMgr != null) {
            if (!ST.get().isRecState()) {
                showHeadsetRecordingToastPopup();
            } else if (QuadMicUtil.getType() != 0
                    && QuadMicUtil.getBeforeHeadSetState() != 2) {
                final String stringForMic = getSCInf().getActCtx().getString(R.string.quad_mic_toast_changed_mic_during_recording);
                showToastByUIThread(stringForMic, 3000L);
            } else {
                showHeadsetRecordingToastPopup();
            }
            if (mQuadMicMgr.isListShowing()) {
                mSCInf.hideMenu(2048, false);
            }
            mQuadMicMgr.setQuadMicButtonEnable(false);
        }
    }

    @Override
    public void onHeadsetUnPlugged() {
        CamLog.d("CameraApp", "onHeadsetUnPlugged. isPaused ? " + ST.get().isValid(StateDirector.VAL.FINISH)
                + ", mASMRMgr == null ? " + (mASMRMgr == null));
        // Acts only when ST accepts the FINISH check: a disabled ASMR returns to its saved
        // setting, and its audio parameter only outside recording.
        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
            if (mASMRMgr != null && !mASMRMgr.isASMREnabled()) {
                CamLog.d("CameraApp", "[ASMR] doOnHeadsetUnPlugged. recovery setting. before Setting : "
                        + getSCInf().getSettingValue("key_rec_asmr_video"));

                mASMRMgr.setSettingAndSelected("on".equals(getSCInf().getSettingValue("key_rec_asmr_video")), false);
                mASMRMgr.setButtonEnable(true);
                if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                    mASMRMgr.setAudioParameter(getSCInf().getSettingValue("key_rec_asmr_video"));
                }
                updateRecordingText();
            }
            if (mQuadMicMgr != null) {
                mQuadMicMgr.setQuadMicButtonEnable(true);
            }
        }
        super.onHeadsetUnPlugged();
    }

    public boolean isSupportedSwapInRecording() {
        return CameraIdProperties.isOpticCameraRearAndFront(getDeviceCameraId());
    }

    @Override
    public int getShutterLayoutType() {
        return 1;
    }

    protected int getTimeLimitationByResolution() {
        String videoSize = PropMgr.get(this).getVideoSizeStr();
        String[] splitedStr = videoSize.split("@");
        // Rate defaults to 30: "3840x2160@60" gives size "3840x2160" and rate 60, and the device
        // reports the limitation type.
        int fps = 30;

        if (splitedStr == null || splitedStr.length < 1) {
            return 0;
        }
        if (splitedStr.length > 1) {
            fps = Integer.parseInt(splitedStr[1]);
        }

        return CameraDeviceUtils.getVideoTimeLimitation(getCameraId(), splitedStr[0], fps);
    }

    protected int getSuperSteadyEnterCameraId() {
        // Camera 2 is entered and camera 0 restored by default; both are protected and
        // overridable.
        return 2;
    }

    protected int getSuperSteadyExitCameraId() {
        return 0;
    }

    protected boolean hasFilterLimitation() {
        // Limited by the filter manager's video limitation or maximum power save.
        return getSCInf().getFilterMgr().hasFilterLimitationForVideo()
                || AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getActCtx());
    }

    protected boolean needDualRecordingVideoSize(String value) {
        // Always false here, so the dual recording size conversions in makeRecorderInfo and
        // saveVideoFile never run in this class.
        return false;
    }

    @Override
    public boolean isMenuVisible(int menuFlag) {
        // An open quad mic list counts as visible for any flag with bit 0x800.
        if ((menuFlag & 0x800) != 0 && mQuadMicMgr != null
                && mQuadMicMgr.isListShowing()) {
            return true;
        }
        return super.isMenuVisible(menuFlag);
    }

    private void actionForFilmAndQuadMic() {
        if (getSCInf().isMenuVisible(2048)) {
            mSCInf.hideMenu(2048, true);
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        // The mic path follows orientation only while ST accepts the REC check.
        if(!ST.get().isValid(StateDirector.VAL.REC)){
            AudioUtil.setMicPath(mSCInf.getActCtx(), degree);
        }
    }

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        showAndHideVoiceFocusBar(false);
    }

    @Override
    public void onHideAEBar() {
        super.onHideAEBar();
        if ((AudioUtil.getHeadsetState() == 2
                && isHeadSetChangedInRecording())
                || (AudioUtil.getHeadsetState() != 2
                && !isHeadSetChangedInRecording())) {
            showAndHideVoiceFocusBar(true);
        }
    }

    @Override
    public void setModeGuideType() {
        if (mSCInf.getInitGuideMgr() == null) {
            return;
        }
        int guideTypeActionType = 0;
        int guideType;
        // Presentation mode 1 maps to guide 13, mode 4 to 12, others to 15 with action type 1.
        switch (mSCInf.getAct().getPresentationMode()) {
            case 1:
                guideType = 13;
                break;
            case 4:
                guideType = 12;
                break;
            default:
                guideTypeActionType = 1;
                guideType = 15;
                break;
        }
        mSCInf.getInitGuideMgr().setActionType(guideTypeActionType);
        mSCInf.getInitGuideMgr().setModeGuideType(guideType);
    }

    @Override
    public boolean showModeGuideOnEnter() {
        super.showModeGuideOnEnter();
        if (isModeGuideNeedOnEnter()) {
            int type = mSCInf.getInitGuideMgr().getActionType();
            showModeGuide(true, mSCInf.getInitGuideMgr().getModeGuideType(), type);
            return true;
        }
        return false;
    }

    @Override
    public GLQFLItem getQFLItem(int id) {
        return mQfls == null ? null : mQfls.getQFLItem(id);
    }

    @Override
    public void changeQFLOnDualDisplayChanged() {
        // Rebuilds idle or recording items around the magnet, closes an open filter through id 84,
        // and replays the dual display animation when it was drawing.
        boolean needReplay = false;
        if (mQfls == null) {
            return;
        }
        if (isDualDisplayQFLAvailable()) {
            needReplay = mQfls.checkDualDisplayAnimDrawing();
        }
        ArrayList<GLQFLItem> items = new ArrayList<>();
        createQFLcomponents(items, 0, this);

        mQfls.changeQFLItemsMagnetPos(items, ST.get().isRecState(),
                isQFLMagnet());
        if (mSCInf.getGLCtx() != null) {
            mSCInf.getGLCtx().requestRender();
        }
        if (mSCInf.getFilterMgr().getGLView().isVisible()) {
            onQFLClicked(84);
        }
        if (needReplay) {
            mQfls.replayQFLdualDisplayAnimation();
        }
    }

    @Override
    public void onInitGuidePageSelected(final int position) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mQuadMicMgr != null
                        && getSCInf().getInitGuideMgr().getModeGuideType()
                        == 16) {
                    CamLog.d("CameraApp", "[4Mic] onInitGuidePageSelected :  " + position);
                    mQuadMicMgr.onInitGuidePageSelected(position, true);
                }
            }
        });
    }

    protected boolean isHeadSetChangedInRecording() {
        // Compares the headset state saved at recording start with the current one.
        boolean isHeadSetChangedInRecording =
                QuadMicUtil.getBeforeHeadSetState() != AudioUtil.getHeadsetState();
        return isHeadSetChangedInRecording;
    }

    @Override
    public void setCommandAreaAlpha(float alpha) {
        if(mShutterGrpBg != null) {
            mShutterGrpBg.setBackgroundAlpha(alpha);
        }
    }

    @Override
    public void restoreCommandAreaAlpha() {
        if(mShutterGrpBg != null) {
            mShutterGrpBg.restoreBackgroundAlpha();
        }
    }

    public boolean needGalleryBtnMove() {
        return true;
    }

    @Override
    public void setShutterGrpBgVisibility(boolean shutterGrpBgVisibility) {
        if(mShutterGrpBg != null) {
            mShutterGrpBg.setVisible(shutterGrpBgVisibility ? 0 : 8);
        }
    }

    @Override
    public void showQuadButton(boolean show) {
        showQuadbutton(show);
    }

    protected int getCameraId() {
        // -1 without a camera context.
        return mSCInf.getCamCtx() == null ? -1 :
                mSCInf.getCamCtx().getCameraId();
    }

    protected int getDeviceCameraId() {
        return mSCInf.getCamCtx().getDeviceCameraId();
    }

    protected boolean isRearCamera() {
        return CameraIdProperties.isRearCamera(mSCInf.getCamCtx().getCameraId());
    }

    protected boolean isRearCamera(int cameraId) {
        return CameraIdProperties.isRearCamera(cameraId);
    }

    @Override
    public int updateRecProgressBar(boolean start, long recTime, boolean showProgress) {
        return 0;
    }

    @Override
    public void turnOffReflector(boolean instantly, boolean isSettingNeedToBeChanged) {
        // A reflector turns off when forced, or when lightframe-mode is "reflector" but
        // unavailable; the setting changes only when asked, on the front set for optic cameras.
        if (mSCInf.isQFLSubListExpanded(10) && mSCInf.getGLCtx() != null) {
            mSCInf.collapseQFL(10);
            mSCInf.getGLCtx().requestRender();
        }

        String lightStatus = mSCInf.getSettingValue("lightframe-mode");
        if (isOpticCameraRearAndFront()) {
            lightStatus = mSCInf.getSettingValue("lightframe-mode", false);
        }
        if (instantly
                || ("reflector".equals(lightStatus) && !isAvailableReflector()
                && mSCInf.getAct() != null)) {
            if (isSettingNeedToBeChanged) {
                if (isOpticCameraRearAndFront()) {
                    mSCInf.setSetting("lightframe-mode", "off", true,
                            false);
                } else {
                    mSCInf.setSetting("lightframe-mode", "off", true);
                }
            }
            mSCInf.updateQFL(14);
            mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    mSCInf.getAct().turnPresentationFlashTorch(false);
                }
            });
        }
    }

    @Override
    public boolean showModeGuide(boolean needToExpandPannel, int modeID, int commingState) {
        // When the base shows the guide, competing UI is hidden; menu 2048 closes unless the guide
        // is the quad mic guide (16).
        if (super.showModeGuide(needToExpandPannel, modeID, commingState)) {
            setEnableQFL(false);
            doHideAngleBtn(false);
            showModeInitGuideButton(false, false);
            if (getSCInf().getFocusMgr() != null) {
                getSCInf().getFocusMgr().hideAutoFocus(true);
            }
            if (mSCInf.isMenuVisible(2048)
                    && getSCInf().getInitGuideMgr().getModeGuideType() != 16) {
                hideMenu(2048, false);
            }
            showQuadButton(false);
            if (getWheelZoom() != null) {
                getWheelZoom().hideAnimation();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean closeModeGuide(boolean needToStartPannelAnimation) {
        // When the base closes the guide, the angle button returns unless menu 2048 is open, in
        // which case quad mic preset text returns.
        if (super.closeModeGuide(needToStartPannelAnimation)) {
            setEnableQFL(true);
            if (!getSCInf().isMenuVisible(2048)) {
                doShowAngleBtn(true);
            } else if (mQuadMicMgr != null) {
                mQuadMicMgr.setPresetTextVisibility(true);
            }
            showQuadButton(true);
            return true;
        }
        return false;
    }

    protected int getVideoModeColumn() {
        return 0;
    }

    public boolean isZoomWheelSupported() {
        return PropMgr.SUPPORT.ZOOM.mSpt && isZoomAvailable();
    }

    @Override
    public void onCallStateChanged(int state) {
        CamLog.d("CameraApp"," : " + state);
        // Every listed call state enables the shutter, while setShutterBtnEnable still disables it
        // during a call when not recording.
        if (state == TelephonyManager.CALL_STATE_IDLE
                || state == TelephonyManager.CALL_STATE_OFFHOOK
                || state == TelephonyManager.CALL_STATE_RINGING) {
            setShutterBtnEnable(true);
        }
    }

    protected void checkHeatingConditionForFlashOff() {
        // Only carrier codes 4 and 33; flash is turned off when the thermal action is triggered.
        if (ModelProperties.getCarrierCode() != 4
                && ModelProperties.getCarrierCode() != 33) {
            return;
        }
        CamLog.d("CameraApp", "checkHeatingConditionForFlashOff, "
                + "mIsNeedToCheckFlashTemperature : "
                + StateDirector.SYS_R.NEED_TO_CHECK_FLASH_TEMP.isSet());
        StateDirector.SYS_R.NEED_TO_CHECK_FLASH_TEMP.set(true);

        LGContext lgContext = new LGContext(getSCInf().getActCtx());
        LGThermalManager lgThermalManager =
                (LGThermalManager) lgContext
                        .getLGSystemService("lgthermal");
        if (lgThermalManager
                .isThermalActionTriggered("com.lge.camera.flash_off")) {
            getSCInf().setFlashOffByHighTemperature(true);
        }
    }

    public void resetVideoSize8k() {
        // Only an 8K size is reset to its default, saved and copied to sibling cameras, then angle
        // and zoom reload.
        if (PropMgr.get(this).is8K()) {
            String key = PropMgr.get(this).getVideoSizeKey();
            ListPreference videoSizePref = mSCInf.getListPreference(key, true);
            if (videoSizePref == null) {
                return;
            }
            mSCInf.setSetting(key, videoSizePref.getDefaultValue(), true);
            updateOtherVideoSetting(getCameraId(), videoSizePref.getDefaultValue(), true);
            mSCInf.getAngleMgr().load();
            mSCInf.getZoomMgr().unload();
            mSCInf.getZoomMgr().load();
            mSCInf.getWheelZoom().refresh();
            if (isSubListExpanded(39)) {
                collapse(39);
            }
        }
    }

    @Override
    public void setPrevMargin() {
        super.setPrevMargin();
        mSCInf.getAct().changeMirrorModeLayout();
    }

    @Override
    public void callQuadMicBtnClick() {
        if (FunctionProperties.isSupportedQuadMic() && mQuadMicMgr != null) {
            mQuadMicMgr.callQuadMicBtnClick();
        }
    }

    @Override
    public boolean isQuadMicListScrolled() {
        return mQuadMicMgr != null ? mQuadMicMgr.isListScrolled() : false;
    }

    protected void showToastByUIThread(final String message, final long duration) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ToastMgr.get(RearVideoMode.this).showToast(message, duration);
            }
        });
    }


    protected void prepareGLRecording() {
        if (isGLRecordingCondition()) {
            // The signature bitmap is added only when signatures are enabled; the surface, flip
            // flag, size and orientation go to the GL context.
            Bitmap signatureBitmap = null;
            if (getSCInf().isSignatureEnableCondition() && getSCInf().isSignatureEnableCondition()) {
                signatureBitmap = getSCInf().getSignatureMgr().getSignatureBitmap();
            }

            mSCInf.getGLCtx().prepareGLRecording(
                    VideoRecorder.getSurface(true, 0),
                    FilterUtil.getFilmRecordingFlipFlag(
                            getDeviceCameraId(), getCameraId(),
                            mSCInf.getSettingValue("key_save_direction", false),
                            mSCInf.getOrientationDegree()),
                    mStartRecorderInfo.mVideoSize,
                    signatureBitmap,
                    getSCInf().getSignatureMgr().getSignatureScaledSize(
                            Utils.sizeStringToArray(mStartRecorderInfo.mVideoSize)[1]),
                    mSCInf.getOrientationDegree());
        }
    }

    protected void stopGLRecording() {
        if (isGLRecordingCondition()) {
            mSCInf.getGLCtx().stopGLRecording();
        }
    }

    protected void startGLRecording() {
        if (isGLRecordingCondition()) {
            mSCInf.getGLCtx().startGLRecording();
        }
    }

    @Override
    public RecordingTimeView getTimeView() {
        return mTimeView;
    }

    @Override
    public boolean isRenderStopImmediatelyMode() {
        return true;
    }

    @Override
    public boolean onRecBtnClickedBefore() {
        return true;
    }

    @Override
    public boolean onRecBtnLongClicked() {
        return false;
    }

    @Override
    public void onRecBtnPressed(boolean pressed) {}

    protected void onShowQuadMicModeGuide() {}

    @Override
    public void onWideRecoBtnClicked() {}

    public void showProgress(boolean show) {}
}
