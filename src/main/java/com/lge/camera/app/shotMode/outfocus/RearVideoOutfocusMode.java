/*
 * Extends the rear outfocus (background blur) mode so that it can record video. It creates a
 * VideoOutfocusMgr in the constructor, registers itself as that manager's recording listener, and
 * passes lifecycle, preview, GL, back-key and MediaRecorder events on to it. Shutter presses and
 * record-button presses are routed either to the manager's record() or to the parent's photo path,
 * depending on the state checks. The start and stop handlers switch the UI between a recording
 * layout, which shows only the blur quick item and hides the swap and gallery buttons, and the
 * idle layout. While the mode is active, the high video resolutions are disabled, and
 * restoreSettingMenus re-enables them.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.media.MediaRecorder;
import android.view.MotionEvent;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.constants.ConfigurationResolutionUtilBase;
import com.lge.camera.device.CameraManager;
import com.lge.camera.gl.component.qfl.GLQFLBlur;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.shutter.CombinedBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class RearVideoOutfocusMode extends RearOutfocusMode implements VideoOutfocusMgr.RecordingListener {
    /**
     * Assigned once in the constructor and never cleared by the code shown here. The null checks
     * further down only guard calls that could arrive before construction finishes.
     */
    private VideoOutfocusMgr mRecordingMgr = null;

    public RearVideoOutfocusMode(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        this.mRecordingMgr = new VideoOutfocusMgr(this.mSCInf);
        // Registering this mode as the listener lets the manager call back into it, for example to
        // the start, stop and UI-update handlers below.
        this.mRecordingMgr.setListener(this);
    }

    public void init() {
        // The shutter is replaced with a CombinedBtn before the parent's init runs, so the
        // parent's setup uses this button. The casts to CombinedBtn in the start and stop handlers
        // depend on this.
        this.mShutterBtn = new CombinedBtn(this);
        this.mRecordingMgr.init(this.mBtnBases);
        super.init();
    }

    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        // The recording manager sees each one-shot preview frame before the parent handles it.
        this.mRecordingMgr.onOneShotPreviewCallback();
        super.onOneShotPreviewCallback(data, camera);
    }

    public void onOneShotForRecording() {
        // Resets the outfocus state to -1 and hides the blur bar and zoom controls. The value 8
        // matches Android's View.GONE.
        this.mOutfocusState = -1;
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setBarVisibility(8);
            this.mOutfocusMgr.setZoomVisibility(8);
        }
    }

    protected void makeResolutionSetting(ArrayList<String> changeList) {
        super.makeResolutionSetting(changeList);
        // Adds the video size key and HEVC mode, so that resolution changes made in this mode also
        // cover the video settings.
        changeList.add(PropMgr.get(this).getVideoSizeKey());
        changeList.add("hevc-mode");
    }

    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        this.mSCInf.getSettingCtx().restoreSteadyCamSetting();
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Disables the 8K, UHD and FHD@60 entries in all three record-size menus, so none of them
        // can be picked while blur recording is active.
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "7680x4320", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "3840x2160", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "3840x2160@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "1920x1080@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", "3840x2160", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", "3840x2160@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", "1920x1080@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub2", "3840x2160", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub2", "3840x2160@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub2", "1920x1080@60", false);
        // If one of those sizes was already selected, all three size keys fall back to 1920x1080.
        // For example, UHD at 3840x2160 becomes 1920x1080.
        if (PropMgr.get(this).isUHDmode() || PropMgr.get(this).isFHD60() || PropMgr.get(this).is8K()) {
            getSCInf().getSettingCtx().setSetting("key_video_recordsize", "1920x1080", false);
            getSCInf().getSettingCtx().setSetting("key_video_recordsize_sub", "1920x1080", false);
            getSCInf().getSettingCtx().setSetting("key_video_recordsize_sub2", "1920x1080", false);
        }
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize", true);
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", true);
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", true);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        // Saved size values are restored first. Then every entry in the supported rear list is
        // re-enabled, which undoes the disabling above for each size that appears in that list.
        getSCInf().getSettingCtx().restoreSettingValue("key_video_recordsize");
        getSCInf().getSettingCtx().restoreSettingValue("key_video_recordsize_sub");
        getSCInf().getSettingCtx().restoreSettingValue("key_video_recordsize_sub2");
        for (String entry : ConfigurationResolutionUtilBase.sVIDEO_SIZE_REAR_SUPPORTED_ITEMS) {
            getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", entry, true);
            getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", entry, true);
            getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub2", entry, true);
        }
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize", true);
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub", true);
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize_sub2", true);
    }

    protected void setSupportedOutfocus() {
        super.setSupportedOutfocus();
        // Turns off live snapshot through the shared PropMgr support flag after the parent has set
        // up outfocus support. Nothing in this class sets the flag back.
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
    }

    public boolean isAvailableSteadyCam() {
        return false;
    }

    public void unload() {
        // The recording manager is stopped before the parent unloads. The bubble at index 0 is
        // then hidden, so it does not stay on screen after the mode has gone.
        this.mRecordingMgr.stop();
        super.unload();
        this.mSCInf.showBubble(false, 0);
    }

    public void stop() {
        this.mRecordingMgr.stop();
        super.stop();
    }

    protected boolean dropOutfocusResult(int state) {
        // A result is dropped only when the parent would drop it and the outfocus manager is not
        // waiting for a new focus state for recording.
        return super.dropOutfocusResult(state) && !this.mOutfocusMgr.isUpdateNewFocusStateForRecording();
    }

    public void createGLcomponent() {
        super.createGLcomponent();
        // Runs after the parent has created the shutter and base groups, so the manager can attach
        // its shutter and views to them.
        this.mRecordingMgr.addShutter(this.mShutterGrp);
        this.mRecordingMgr.addView(this.mBaseGrp);
    }

    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        this.mRecordingMgr.onGLSurfaceViewInitialized(position, this.mBaseGrp);
    }

    protected boolean isVideoPreview() {
        // The preview counts as video only while the state director reports a recording state.
        return ST.get().isRecState();
    }

    public void changeQFLDuringRecording(boolean changeIdle) {
        moveQflMagnet(false, false);
        // During recording, the quick-function list is replaced by a single blur item. The
        // changeIdle argument is not read.
        ArrayList<GLQFLItem> items = new ArrayList<>();
        items.add(new GLQFLBlur(this));
        this.mQfls.changeQFLItems(items, true);
    }

    public void changeQFLAfterRecording() {
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<>();
        // Rebuilds the normal quick-function set with 205 as the parameter and replaces the
        // recording list.
        createQFLcomponents(items, 205, this);
        this.mQfls.changeQFLItems(items, false);
    }

    public void onTimerRecording() {
        // Runs at the start of a timed recording. It shows the indicators, hides the angle button,
        // quick items and USP zone, and fades the shutter group from alpha 1 to 0 over 300 ms.
        this.mIndi.setIndicatorLayoutVisibility(0);
        doHideAngleBtn(true);
        this.mQfls.showAllani(false);
        this.mShutterGrp.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
    }

    public void onVideoStartBtnClicked() {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUIVisibility(8);
        }
        this.mShutterGrpBg.setVisible(8);
        ((CombinedBtn) this.mShutterBtn).changeState(true);
        this.mSwapCameraBtn.hideAnimation(null);
        this.mGalleryBtn.hideAnimation(null);
        // Resets the quick-function list and makes it visible if it was hidden, so the blur-only
        // list is shown during recording.
        if (!this.mQfls.isVisible()) {
            this.mQfls.resetItems();
            this.mQfls.setVisible(0);
        }
        changeQFLDuringRecording(false);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
        showModeInitGuideButton(false, false);
        closeModeGuide(true);
    }

    public void onVideoStopBtnClicked() {
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setBarVisibility(8);
            this.mOutfocusMgr.setUIVisibility(8);
        }
        // Stops tracking AF and brings back the shutter background, swap and gallery buttons,
        // quick items, USP zone and mode guide button that were hidden at start.
        stopTrackingAF();
        this.mShutterGrpBg.setVisible(0);
        ((CombinedBtn) this.mShutterBtn).changeState(false);
        this.mSwapCameraBtn.showAnimation(null);
        this.mGalleryBtn.showAnimation(null);
        changeQFLAfterRecording();
        getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
        showModeInitGuideButton(true, true);
        initIndicator();
    }

    public void onUpdateRecordingUi() {
        initIndicator();
    }

    public boolean doBackKey() {
        // The recording manager gets the back key first. If it consumes the key, the parent never
        // sees it.
        if (this.mRecordingMgr.doBackKey()) {
            return true;
        }
        return super.doBackKey();
    }

    public boolean onShutterClicked() {
        // When the state check fails, the click goes straight to the recording manager and skips
        // the bubble handling below.
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC)) {
            return this.mRecordingMgr.record();
        }
        // A shutter press marks bubble 0 as shown, unless the mode guide still needs to be shown
        // on entry. The bubble is hidden in either case.
        if (!this.mSCInf.checkModeGuideNeedOnEnter(2) && this.mSCInf.isBubbleVisible(0)) {
            SharedPreferenceUtil.setBubbleShown(this.mSCInf.getActCtx(), 0, true);
        }
        this.mSCInf.showBubble(false, 0);
        return super.onShutterClicked();
    }

    public boolean onRecBtnClicked() {
        // The record button goes through the long-click path, so it runs the same availability,
        // storage and timer checks.
        return onShutterLongClicked();
    }

    public boolean checkForShutterLongClicked() {
        if (this.mRecordingMgr == null) {
            return false;
        }
        // Every failing check logs and returns false: the shutter is unavailable, the snapshot
        // blocker is active, or the assistant-delayed function is set.
        if (!ST.get().isShutterAvail() || !ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) || StateDirector.FUNC.ASSISTANT_DELAYED.isSet()) {
            CamLog.d("CameraApp", "##onShutterLongClicked return. isShutterAvail ? " + ST.get().isShutterAvail() + " snapshot Blocker ? " + ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT));
            return false;
        } else if (this.mSCInf.checkStorage(2, this.mSCInf.getCurStorage(), true)) {
            return true;
        } else {
            CamLog.d("CameraApp", "##onShutterLongClicked, return: storage unavailable");
            return false;
        }
    }

    public boolean onShutterLongClicked() {
        TimerMgr.TimerTypeCamcorder timerMode;
        if (!checkForShutterLongClicked()) {
            CamLog.w("CameraApp", "##onShutterLongClicked, return");
            return false;
        } else if (!super.onRecBtnClicked()) {
            CamLog.w("CameraApp", "onRecBtnClicked, BLOCKER-Video, return. ");
            return false;
        } else {
            // The timer path applies only when the video state is 0 and a timer is active.
            if (ST.get().checkVidSt(0) && isTimerActivated()) {
                if (this.mSCInf.isVoiceAssistantSpecified()) {
                    int duration = this.mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0);
                    // An assistant duration that is missing or not positive falls back to 2. For
                    // example, when the extra is absent the default 0 becomes 2, and the timer
                    // gets the string "2".
                    if (duration <= 0) {
                        duration = 2;
                    }
                    timerMode = new TimerMgr.TimerTypeCamcorder(String.valueOf(duration));
                } else {
                    timerMode = new TimerMgr.TimerTypeCamcorder();
                }
                // If the timer starts, recording is handed to takePictureByTimer later. If it
                // fails to start, the code falls through to record immediately.
                if (doStartTimerShot(timerMode)) {
                    return true;
                }
            }
            // Recording starts only when the outfocus manager reports that recording is available.
            // Otherwise false is returned.
            if (this.mOutfocusMgr.isAvailableToRecord()) {
                return this.mRecordingMgr.record();
            }
            return false;
        }
    }

    public void takePictureByTimer(int timerType) {
        // Only timer type 1 with recording available leads to a recording. Every other case takes
        // the parent's timed-photo path.
        if (!this.mOutfocusMgr.isAvailableToRecord() || timerType != 1) {
            super.takePictureByTimer(timerType);
            return;
        }
        if (!this.mRecordingMgr.record()) {
            // If recording fails to start, the view that was cleaned for the timed shot is
            // restored. The shutter group is made visible either way, since onTimerRecording faded
            // it out.
            cleanViewForTimerShot(false);
        }
        this.mShutterGrp.setVisible(0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any touch counts as seeing the bubble, with the same mode-guide exception as a shutter
        // press, and then hides it.
        if (!this.mSCInf.checkModeGuideNeedOnEnter(2) && this.mSCInf.isBubbleVisible(0)) {
            SharedPreferenceUtil.setBubbleShown(this.mSCInf.getActCtx(), 0, true);
        }
        this.mSCInf.showBubble(false, 0);
        return super.onTouchEvent(event);
    }

    public void onResume() {
        super.onResume();
        // On resume with video state 512, video outfocus is restarted on the focus manager, if
        // there is one.
        if (ST.get().getVidSt() == 512 && this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().startVideoOutfocus();
        }
    }

    public boolean showModeGuide(boolean autoDismiss, int delay, int startMessage) {
        if (!super.showModeGuide(autoDismiss, delay, startMessage)) {
            return false;
        }
        // The bubble is hidden while the mode guide is on screen.
        this.mSCInf.showBubble(false, 0);
        return true;
    }

    public boolean closeModeGuide(boolean needUpdate) {
        if (!super.closeModeGuide(needUpdate)) {
            return false;
        }
        // After the guide closes, the bubble returns only when the state check passes, the mode is
        // not unloading, and the bubble has not already been marked as shown.
        if (ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC) && getModeState() != ShotModeWrapper.MODE.UNLOAD && !SharedPreferenceUtil.isBubbleShown(this.mSCInf.getActCtx(), 0)) {
            this.mSCInf.showBubble(true, 0);
        }
        return true;
    }

    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        // Recorder errors and info events are passed on only when the manager exists.
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.recorderOnError(mr, what, extra);
        }
    }

    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.recorderOnInfo(mr, what, extra);
        }
    }
}
