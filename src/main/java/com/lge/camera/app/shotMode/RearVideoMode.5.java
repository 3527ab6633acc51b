package com.lge.camera.app.shotMode;
import android.view.KeyEvent;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersVideo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.TaskWait;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.ldb.LdbUtil;
import java.util.concurrent.Callable;

/**
 * Rear video shot mode that drives the record start/stop cycle, in-recording camera swaps and the
 * UI changes around them. Start and stop run on the thread pool through mSubmitTask, so UI changes
 * go through postOnUiThread.
 */
public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf,
        LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {
    public RecBtn mRecBtn = null;
    public GalleryBtn mGalleryBtn = null;
    public QFLBtns mQfls = null;
    public RecordingTimeView mTimeView = null;
    public WheelZoom mWheelZoom = null;
    protected boolean mIsRecordingSizeFull = false;
    protected RecordingTimerTask mRecTimer = null;
    protected TaskWait mSubmitTask = null;
    protected boolean mRecordingFlashOn = false;
    protected int mCameraIdForRecordingStart = -1;
    protected QuadMicMgr mQuadMicMgr = null;
    protected boolean mIsLoopingEnd = false;
    protected boolean mIsRecStartBlock = false;

    /**
     * Returns 1 when recording started, 2 when it stopped, and 0 when nothing changed: the start
     * was refused, the stop came too early, or the state was neither startable nor recording.
     */
    public int doStartStopRecording() {
        int ret = 0;
        CamLog.d("CameraApp", "doStartStopRecording - start - vid state : "
                + ST.get().checkVidSt(0));
        if (ST.get().checkVidSt(0)) {
            // A failed start returns 0 without touching the recorder. The call toast appears only
            // when a phone call is the reason for the failure.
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
            // After 500 ms the time and recording UI are refreshed, unless the mode is finishing
            // or the video state has already moved to 1280 or 1024 in the meantime.
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (!RearVideoMode.this.isFinishing()&& ST.get().getVidSt() != 1280 && ST.get().getVidSt() != 1024) {
                        RearVideoMode.this.setRecTime();
                        RearVideoMode.this.updateRecordingUi();
                    }
                }
            }, 500L);
            // Shutter state 2 is set last, after the intermediate state 1 set above, once all
            // start-time UI changes are done.
            this.mSCInf.keepScreenOn();
            this.mSCInf.getAct().changeShutterButton(2);
            ret = 1;
        } else if (isInRecording()) {
            // A stop before the timer reports the minimum recording time is ignored and returns 0.
            // With no timer at all the stop is also ignored, so recording is stopped only through
            // a running timer.
            if (this.mRecTimer == null || !this.mRecTimer.checkMinRecTime()) {
                return 0;
            }
            boolean isDisplaySaveMsg;
            PropMgr prop = PropMgr.get(this);
            // The progress dialog is shown around the restore only for UHD or 8K recordings that
            // did not end because the size limit was reached. Restore runs synchronously, so the
            // dialog covers the time taken by stopRecorder.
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
        // This is evaluated before stopRecorder runs, so it reflects the camera in use at the
        // moment recording ends.
        boolean needChangeMode = needChangeModeAfterRecording();
        this.mTimeView.hideAnimation(null);
        this.mTimeView.setPauseResume(false);
        // A nonzero loop state is recorded in mIsLoopingEnd before the loop state is reset to 0
        // further down.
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
        if (CameraDeviceUtils.isFlashSupported(getCameraId())
                && "on".equals(this.mSCInf.getSettingValue("flash-mode", CameraIdProperties.isRearCamera(getCameraId())))) {
            setFlashIndicatorVisibility(true);
        }
        // A camera without flash also has the flash-mode setting forced to off, so a later camera
        // does not inherit a stale "on" value.
        if (!CameraDeviceUtils.isFlashSupported(getCameraId())) {
            this.mRecordingFlashOn = false;
            this.mSCInf.setSetting("flash-mode", "off", false, true);
        }
        // The mode is switched only if the camera side changed during recording and the state
        // director allows a mode change.
        if (needChangeMode && ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            changeModeAfterRecording();
        }
    }

    protected void changeModeAfterRecording() {
        String currentMode = this.mSCInf.isRearCamera() ? "mode_normal_video" : "mode_front_video";
        this.mSCInf.changeShotMode(currentMode, true);
    }

    /**
     * True only when recording started on a camera with a known id (not -1) and the rear/front
     * side now differs from that start camera.
     */
    public boolean needChangeModeAfterRecording() {
        boolean z = false;
        if (this.mCameraIdForRecordingStart == -1) {
            return false;
        }
        if (CameraIdProperties.isRearCamera(this.mCameraIdForRecordingStart) !=
                this.mSCInf.isRearCamera()) {
            z = true;
        }
        return z;
    }

    /**
     * Synchronized and waits for any pending start/stop task first, so the recording state checked
     * below is final before the stop runs.
     */
    public synchronized void checkRecStop() {
        if (this.mSubmitTask != null) {
            CamLog.d("CameraApp", "###[VIDEO] - wait recording thread");
            this.mSubmitTask.waiting();
        }
        CamLog.d("CameraApp", "###[VIDEO] - checkRecStop, state : " + ST.get().getVidSt());
        // A recording still active gets the full restore. Otherwise only the timer is stopped,
        // since it may still run after a refused start.
        if (isInRecording()) {
            restoreFromVideoRec();
        } else {
            stopRecTimer();
        }
    }

    @Override
    public boolean sendRecBtnClicked() {
        // A start or stop still in flight rejects the click, so two start/stop tasks are never
        // queued at the same time.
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
                    // When the recording limit applies, the limit process is started twice: once
                    // on the caller thread with false and once here with true. The 1000 ms sleep
                    // runs before start/stop on the pool thread only, so the UI thread is never
                    // blocked by it.
                    if (isRecLimitation) {
                        RearVideoMode.this.mSCInf.getAct().startRecLimitProcess(true);
                        try {
                            CamLog.d("CameraApp", "thread sleep for 8K start");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a stop (return 2) sets the block. For 500 ms afterwards
                    // sendRecBtnClicked ignores clicks, so one double tap cannot stop and then
                    // restart at once.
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
        // Recording must be finished before the device is released by the superclass.
        checkRecStop();
        super.stopCamDevice(isTransparent);
    }

    @Override
    public void onGalleryBtnClicked() {
        if (ST.get().isPrevIdle()) {
            this.mGalleryBtn.galleryBtnClicked();
        }
    }

    /**
     * Video states 512 and 768 count as recording. Both start and stop branches depend on this
     * test.
     */
    protected boolean isInRecording() {
        return ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768;
    }

    protected boolean isOpticCameraRearAndFront() {
        return CameraIdProperties.isOpticCameraRearAndFront(getDeviceCameraId());
    }

    @Override
    public boolean detectCameraChanged(int cameraId, boolean callback) {
        if (!super.detectCameraChanged(cameraId, callback)) {
            return false;
        }
        if (!CameraDeviceUtils.isFlashSupported(cameraId)) {
            setFlashIndicatorVisibility(false);
        }
        if (callback) {
            this.mSCInf.getFocusMgr().registerCallback(1);
        }
        // During a recording swap, the filter flip is cleared and the quick-function list is
        // reset. Presentation mode 1 on a rear camera turns the reflector off.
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

    /**
     * Applies only when the GL filter is enabled. Frames are blocked only when the flip flag
     * changes. Passing isRecording=false always unblocks frames.
     */
    protected void setFilmOpticRecordingFlip(int cameraId, boolean isRecording) {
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

    /**
     * Returns false when no rear-and-front optic recording is active; the caller then falls back
     * to a full mode change. Otherwise the camera is switched inside the running recording.
     */
    protected boolean swapOpticRecording(int srcId) {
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
        // Torch mode is turned off when the target camera cannot torch, so the parameters sent
        // with the optic zoom stay valid for that camera.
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
        // The target is the opposite side's camera id taken from preferences.
        int srcId = this.mSCInf.getCamCtx().isRearCamera() ? SharedPreferenceUtil.getFrontCameraId(this.mSCInf.getActCtx()) : SharedPreferenceUtil.getRearCameraId(this.mSCInf.getActCtx());
        // Returns true only when a mode change was requested. A swap done inside the recording
        // returns false.
        if (!swapOpticRecording(srcId)) {
            ret = true;
            this.mSCInf.changeShotMode(this.mSCInf.isRearCamera() ? "mode_front_video" : "mode_normal_video", true);
        }
        return ret;
    }

    @Override
    public boolean checkAvailableSwapCamera() {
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
        // Back during recording stops the recording instead of leaving the mode. This call runs on
        // the caller's thread, not the pool.
        if (ST.get().isRecState()) {
            doStartStopRecording();
            return true;
        }
        return super.doBackKey();
    }

    @Override
    protected boolean doVolumeDownKey(boolean isReviewMode, KeyEvent event) {
        // Repeated key events from holding the key are ignored, so one press triggers exactly one
        // record toggle. The key is always consumed.
        if (!isReviewMode && event.getRepeatCount() == 0) {
            LdbUtil.setShutterType("VolumeKey");
            // A touch on the quad-mic bar suppresses the volume-key shutter.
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
}
