/*
 * Adds video recording to the front-camera outfocus mode by handing recording work to a
 * VideoOutfocusMgr when one exists. The manager is created only when the mode is not entered from
 * a story shot. Without it, the null checks below send shutter and back-key calls to
 * FrontOutfocusMode and leave the superclass shutter button in place. When present, it is wired in
 * during init, GL component creation and surface initialization. Callbacks such as
 * onVideoStartBtnClicked and onVideoStopBtnClicked swap the shutter state, quick-function list and
 * surrounding buttons between the preview and recording layouts. Record-size menus are narrowed on
 * entry and restored on exit.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.media.MediaRecorder;
import android.view.MotionEvent;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.StoryShotMgr;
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

public class FrontVideoOutfocusMode extends FrontOutfocusMode implements VideoOutfocusMgr.RecordingListener {
    /**
     * Null when the mode was opened from a story shot; every use below checks for null first.
     */
    private VideoOutfocusMgr mRecordingMgr = null;

    public FrontVideoOutfocusMode(ShotCtxInf scInf) {
        super(scInf);
        // Short-circuit: isFromStoyrShot is only asked when valideStoryShotMgr is true, so without
        // a story-shot manager the recording manager is always built.
        if (!StoryShotMgr.valideStoryShotMgr() || !StoryShotMgr.getInstance(this.mSCInf).isFromStoyrShot()) {
            this.mRecordingMgr = new VideoOutfocusMgr(this.mSCInf);
            this.mRecordingMgr.setListener(this);
        }
    }

    public void init() {
        if (this.mRecordingMgr != null) {
            // The CombinedBtn replaces the shutter before super.init() runs, so superclass init
            // works with it; it is only created together with the recording manager.
            this.mShutterBtn = new CombinedBtn(this);
            this.mRecordingMgr.init(this.mBtnBases);
        }
        super.init();
    }

    protected void setSupportedOutfocus() {
        super.setSupportedOutfocus();
        // Live snapshot support is switched off in the shared PropMgr flag after the superclass
        // has set its outfocus support.
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
    }

    public void createGLcomponent() {
        super.createGLcomponent();
        if (this.mRecordingMgr != null) {
            // The recording manager adds its shutter and views into groups the superclass has just
            // built, so this must follow super.createGLcomponent().
            this.mRecordingMgr.addShutter(this.mShutterGrp);
            this.mRecordingMgr.addView(this.mBaseGrp);
        }
    }

    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.onGLSurfaceViewInitialized(position, this.mBaseGrp);
        }
    }

    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        if (this.mRecordingMgr != null) {
            // The recording manager is told before the superclass handles the same preview frame.
            this.mRecordingMgr.onOneShotPreviewCallback();
        }
        super.onOneShotPreviewCallback(data, camera);
    }

    public void onOneShotForRecording() {
        // Resets the outfocus state to -1 and hides the level bar for recording.
        this.mOutfocusState = -1;
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setBarVisibility(8);
        }
    }

    protected void makeResolutionSetting(ArrayList<String> uiOnlyList) {
        super.makeResolutionSetting(uiOnlyList);
        // The video size key and hevc-mode are added to the UI-only list after whatever the
        // superclass added.
        uiOnlyList.add(PropMgr.get(this).getVideoSizeKey());
        uiOnlyList.add("hevc-mode");
    }

    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        // The steady-cam setting is restored after direct menu initialization.
        this.mSCInf.getSettingCtx().restoreSteadyCamSetting();
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Disables the 8K, UHD, UHD 60 and FHD 60 record sizes; if one of them is currently
        // selected, the size falls back to 1920x1080 before the menu is enabled again.
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "7680x4320", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "3840x2160", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "3840x2160@60", false);
        getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", "1920x1080@60", false);
        if (PropMgr.get(this).isUHDmode() || PropMgr.get(this).isFHD60() || PropMgr.get(this).is8K()) {
            getSCInf().getSettingCtx().setSetting("key_video_recordsize", "1920x1080", false);
        }
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize", true);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        // Undoes initializeSettingMenus: restores the saved record size and re-enables every
        // front-supported size item.
        getSCInf().getSettingCtx().restoreSettingValue("key_video_recordsize");
        for (String item : ConfigurationResolutionUtilBase.sVIDEO_SIZE_FRONT_SUPPORTED_ITEMS) {
            getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize", item, true);
        }
        getSCInf().getSettingCtx().setSettingMenuEnable("key_video_recordsize", true);
    }

    public void unload() {
        if (this.mRecordingMgr != null) {
            // Recording is stopped before the superclass tears down, and the bubble is hidden
            // last.
            this.mRecordingMgr.stop();
        }
        super.unload();
        this.mSCInf.showBubble(false, 0);
    }

    public void stop() {
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.stop();
        }
        super.stop();
    }

    public void onTimerRecording() {
        // Runs while the recording timer counts down: sets indicator visibility to 0, hides the
        // angle button and quick-function animations, fades the shutter group from alpha 1 to 0
        // over 300 ms and sets the USP zone to 8.
        this.mIndi.setIndicatorLayoutVisibility(0);
        doHideAngleBtn(true);
        this.mQfls.showAllani(false);
        this.mShutterGrp.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, null);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
    }

    public void onVideoStartBtnClicked() {
        // Switches to the recording layout: the combined button takes its recording state, swap
        // and gallery buttons animate away, the quick-function list is shown if hidden and reduced
        // to the blur item, and shutterless selfie and the selfie engine are stopped.
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setUIVisibility(8);
        }
        this.mShutterGrpBg.setVisible(8);
        ((CombinedBtn) this.mShutterBtn).changeState(true);
        this.mSwapCameraBtn.hideAnimation(null);
        this.mGalleryBtn.hideAnimation(null);
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        if (!this.mQfls.isVisible()) {
            this.mQfls.resetItems();
            this.mQfls.setVisible(0);
        }
        changeQFLDuringRecording(false);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
        showModeInitGuideButton(false, false);
        closeModeGuide(true);
        stopShutterlessSelfie();
        stopSelfieEngine();
    }

    public void onVideoStopBtnClicked() {
        // Reverses onVideoStartBtnClicked: restores the shutter background, button state, swap and
        // gallery buttons, the full quick-function list, the USP zone and the mode guide button,
        // then rebuilds the indicators.
        if (this.mOutfocusMgr != null) {
            this.mOutfocusMgr.setBarVisibility(8);
            this.mOutfocusMgr.setUIVisibility(8);
        }
        this.mShutterGrpBg.setVisible(0);
        ((CombinedBtn) this.mShutterBtn).changeState(false);
        this.mSwapCameraBtn.showAnimation(null);
        this.mGalleryBtn.showAnimation(null);
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        changeQFLAfterRecording();
        getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
        showModeInitGuideButton(true, true);
        initIndicator();
    }

    public void onUpdateRecordingUi() {
        initIndicator();
    }

    protected boolean isVideoPreview() {
        // Preview counts as video preview only while the state director reports a recording state.
        return ST.get().isRecState();
    }

    public void changeQFLDuringRecording(boolean enable) {
        moveQflMagnet(false, false);
        // During recording the list is replaced by a single GLQFLBlur item.
        ArrayList<GLQFLItem> items = new ArrayList<>();
        items.add(new GLQFLBlur(this));
        this.mQfls.changeQFLItems(items, true);
    }

    public void changeQFLAfterRecording() {
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<>();
        // Rebuilds the regular quick-function items with createQFLcomponents, passing false to
        // changeQFLItems where the recording layout passes true.
        createQFLcomponents(items, 205, this);
        this.mQfls.changeQFLItems(items, false);
    }

    public boolean doBackKey() {
        boolean returnImmediately = false;
        // The recording manager gets the back key first; if it returns true the superclass is
        // skipped.
        if (this.mRecordingMgr != null) {
            returnImmediately = this.mRecordingMgr.doBackKey();
        }
        return !returnImmediately ? super.doBackKey() : true;
    }

    public boolean onShutterClicked() {
        // When ST.isValid(REC_WAIT, REC) is false and a recording manager exists, a tap starts
        // recording, first marking the bubble as shown if it was visible and no mode guide is
        // needed on entry, then hiding it. All other taps go to the superclass.
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC) && this.mRecordingMgr != null) {
            if (!this.mSCInf.checkModeGuideNeedOnEnter(2) && this.mSCInf.isBubbleVisible(0)) {
                SharedPreferenceUtil.setBubbleShown(this.mSCInf.getActCtx(), 0, true);
            }
            this.mSCInf.showBubble(false, 0);
            return this.mRecordingMgr.record();
        } else if (super.onShutterClicked()) {
            return true;
        }
        return false;
    }

    public boolean onRecBtnClicked() {
        // The record button goes through the same checks as a long press.
        return onShutterLongClicked();
    }

    public boolean checkForShutterLongClicked() {
        // Refused when the shutter is unavailable, snapshot is blocked, or a gesture or delayed
        // assistant function is set; otherwise the storage check decides.
        if (!ST.get().isShutterAvail() || !ST.get().isAvails(StateDirector.BLOCKER.SNAPSHOT) || StateDirector.FUNC.GESTURE.isSet() || StateDirector.FUNC.ASSISTANT_DELAYED.isSet()) {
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
        if (!checkForShutterLongClicked()) {
            CamLog.w("CameraApp", "##onShutterLongClicked, return");
            return false;
        } else if (!super.onRecBtnClicked()) {
            CamLog.w("CameraApp", "onRecBtnClicked, BLOCKER-Video, return. ");
            return false;
        } else {
            // A timer applies only when checkVidSt(0) holds and a timer is active; if
            // doStartTimerShot returns false, recording starts directly below instead.
            if (ST.get().checkVidSt(0) && isTimerActivated()) {
                TimerMgr.TimerTypeCamcorder timerTypeCamcorder;
                if (this.mSCInf.isVoiceAssistantSpecified()) {
                    int duration = this.mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0);
                    // A voice-assistant duration that is absent (default 0), 0 or negative becomes
                    // 2, so a request with 0 still gets a 2 second countdown.
                    if (duration <= 0) {
                        duration = 2;
                    }
                    timerTypeCamcorder = new TimerMgr.TimerTypeCamcorder(String.valueOf(duration));
                } else {
                    timerTypeCamcorder = new TimerMgr.TimerTypeCamcorder();
                }
                if (doStartTimerShot(timerTypeCamcorder)) {
                    return true;
                }
            }
            // Recording also needs the outfocus manager to allow it; a false here returns before
            // record() is reached.
            if (!this.mOutfocusMgr.isAvailableToRecord()) {
                return false;
            }
            return this.mRecordingMgr != null && this.mRecordingMgr.record();
        }
    }

    public void takePictureByTimer(int timerType) {
        // A timer with timerType 1 starts recording; if record() fails, the timer view is restored,
        // and the shutter group is shown either way.
        if (this.mOutfocusMgr.isAvailableToRecord() && timerType == 1 && this.mRecordingMgr != null) {
            if (!this.mRecordingMgr.record()) {
                cleanViewForTimerShot(false);
            }
            this.mShutterGrp.setVisible(0);
            return;
        }
        // Other timer types, or a case where recording is not allowed or there is no recording
        // manager, use the superclass timer handling.
        super.takePictureByTimer(timerType);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch hides the bubble, first marking it shown when it was visible and no mode guide
        // is needed on entry.
        if (!this.mSCInf.checkModeGuideNeedOnEnter(2) && this.mSCInf.isBubbleVisible(0)) {
            SharedPreferenceUtil.setBubbleShown(this.mSCInf.getActCtx(), 0, true);
        }
        this.mSCInf.showBubble(false, 0);
        return super.onTouchEvent(ev);
    }

    public void onResume() {
        super.onResume();
        // On resume with video state 512, video outfocus focusing is started again, provided a
        // focus manager exists.
        if (ST.get().getVidSt() == 512 && this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().startVideoOutfocus();
        }
    }

    public boolean showModeGuide(boolean enable, int modeGuide, int action) {
        if (!super.showModeGuide(enable, modeGuide, action)) {
            return false;
        }
        // The bubble is hidden only when the superclass actually showed the guide.
        this.mSCInf.showBubble(false, 0);
        return true;
    }

    public boolean closeModeGuide(boolean immediate) {
        if (!super.closeModeGuide(immediate)) {
            return false;
        }
        // After a guide closes, the bubble reappears only if ST.isValid(REC_WAIT, REC) holds, the
        // mode is not unloading and the bubble was never marked shown.
        if (ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.REC) && getModeState() != ShotModeWrapper.MODE.UNLOAD && !SharedPreferenceUtil.isBubbleShown(this.mSCInf.getActCtx(), 0)) {
            this.mSCInf.showBubble(true, 0);
        }
        return true;
    }

    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        // MediaRecorder callbacks go only to the recording manager; with none they are dropped.
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.recorderOnError(mr, what, extra);
        }
    }

    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        if (this.mRecordingMgr != null) {
            this.mRecordingMgr.recorderOnInfo(mr, what, extra);
        }
    }

    public boolean isAvailableSteadyCam() {
        // Steady cam is reported unavailable in this mode whatever the settings say.
        return false;
    }
}
