package com.lge.camera.app.shotMode;

import android.content.Intent;
import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlash;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SystemBarUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.media.CamcorderProfileEx;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Rear-camera video shot mode: owns the shutter group, record button, quick-function list,
 * indicators, recording time view, angle button and zoom wheel, and relays their callbacks to the
 * shot-mode context.
 */
public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf,
        SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf,
        LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf,
        RecordingTimerTask.RecordingTimerInf {

    public GLViewGroup mShutterGrp = null;
    public RecBtn mRecBtn = null;
    public QFLBtns mQfls = null;
    public Indicators mIndi = null;
    public RecordingTimeView mTimeView = null;
    public AngleBtn mAngleBtn = null;
    public WheelZoom mWheelZoom = null;
    protected Timer mTimer = null;
    protected RecordingTimerTask mRecTimer = null;
    protected boolean mRecordingFlashOn = false;
    protected int mSuperSteadyCameraId = -1;
    protected Boolean mIsZoomAvail = null;
    protected boolean mIsFileSizeLimitReached = false;
    protected Object mTimerStopSync = new Object();

    protected void onVideoFlashClicked(final int value) {
        // Slot 5 holds the video flash item; it is also cast to GLQFLItemFlashVideo further down,
        // so that slot must hold that type. 206 is the on value.
        mQfls.updateQFLWithAni(5,
                value == 206
                        ? R.drawable.btn_quickbutton_flash2_on_normal
                        : R.drawable.btn_quickbutton_flash2_off_normal);
        final Resources r = this.getSCInf().getActCtx().getResources();
        // The toast shows only when not recording, so the recording screen is not covered.
        if (!isInRecording()) {
            final String str = (value == 206)
                    ? r.getString(R.string.flash_on)
                    : r.getString(R.string.flash_off);
            mSCInf.showMsgText(str, 1);
        }
        mSCInf.sendCmd(64, new CmdQFLFlash(this).set(value, false));
        // The recording flash state has to be set before setContentsDesc reads it, so
        // accessibility announces the new state.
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
        // A SUB expansion means a sub-item was picked, so it is handled as a click. Any other
        // expansion must pass the base check first, or nothing changes.
        if (exp == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(id);
        } else if (!super.onQFLExpand(exp, index, id, str)) {
            return false;
        }
        // Closes the filter menu (menu 4) before expanding the list, and brings the shutter back
        // unless the graphy list still covers it.
        if (getSCInf().isMenuVisible(4)) {
            if (!isGraphyListShowing()) {
                doShutterUpDownAnimation(mShutterGrp, true);
            }
            mSCInf.sendCmd(60,
                    new CmdQFLFilterMenu(this).set(false));
        }
        mSCInf.showMsgText(str, 1);
        // The expansion is posted through command 66 so it runs after the menu-close command
        // queued above.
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
        if (!super.isAvailMoveQFLMagnet(on)) {
            return false;
        }
        if (mQfls == null) {
            return false;
        }
        // No move when the list is already in the requested state or holds no items.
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
        mQfls.moveQflMagnet(on, anim, ST.get().isRecState());
        if (on) {
            // Only moving the list in triggers onQFLMagnetMoved here; moving it out leaves the
            // quad button and voice focus bar to the caller.
            onQFLMagnetMoved(true);
        }
        return true;
    }

    @Override
    public boolean onQFLMagnetMoved(final boolean on) {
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
        if (!super.voiceRecogSuccess(cmd)) {
            return false;
        }
        onRecBtnClicked();
        return true;
    }

    public void stopRecTimer() {
        // Shares a lock with other timer stoppers so the Timer is cancelled and purged only once
        // and mRecTimer is not cleared while another thread is still reading it. mRecTimer is
        // cleared even when no Timer exists.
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
        if (!FunctionProperties.isSupportedDualDisplay()) {
            return;
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // When the presentation was hidden, the recording is stopped and no time update
                // follows.
                if (mSCInf.getAct().checkHidePresentationAndStopRec()) {
                    doStartStopRecording();
                    return;
                }
                if (!mSCInf.getAct().isRecordingGuideEnabled()) {
                    return;
                }
                // Mode 0 means no presentation is shown, so one is opened. Time updates go only to
                // mode 8, the recording presentation.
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
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    mSCInf.getAct().dismissPresentation();
                }
            }
        });
        // Runs 100 ms after the dismiss, so the presentation mode can settle before a leftover
        // dual-display dummy activity is found and told to finish.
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
        // Reports 0 when no timer is running, for example after stopRecTimer, so callers get no
        // exception.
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
        // The preview is blurred before the super steady camera id changes, which hides the camera
        // switch. NORMAL selects the enter camera and WIDE the exit camera; other angles keep the
        // previous id.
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
        if (!mSCInf.isZoomAvailableState()) {
            return;
        }
        moveQflMagnet(false, true);
        showZoomWheelOnAngleBtnMoved(x, y);
    }

    protected boolean checkStatusForLiveSnapshot() {
        // A true result blocks the snapshot: while REC is in a transitional state, while the
        // system UI is showing, or when the zoom camera is not the right one for the optic.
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
        if (!StateDirector.FUNC.REC_SWITCHING.isSet()&& !StateDirector.FUNC.CROP_ZOOM.isSet() &&
                !StateDirector.FUNC.ZOOM_TOUCH.isSet()) {
            // Throttles repeated taps. State 2 is set before takePicture and rolled back to 0 when
            // the capture cannot start, so the snapshot state cannot get stuck.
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
        int result = super.getCameraIdFromPref();
        // Super steady redirection applies only while no super steady camera id has been chosen by
        // the angle button (-1). Once one is chosen, the preference id goes on through the checks
        // below.
        if (mSuperSteadyCameraId == -1
                && PropMgr.get(this).isSuperSteadyCam(result)) {
            int superSteadyCamId = getSuperSteadyEnterCameraId();
            CamLog.d("CameraApp", "super steady ON. set cameraID : " + superSteadyCamId);
            return superSteadyCamId;
        }
        // A voice-assistant wide-angle request keeps the preferred camera even when the current
        // video size has no profile on it.
        if (mSCInf.isVoiceAssistantSpecified()
                && "WIDE_ANGLE".equals(mSCInf.getAssistantStringFlag(
                "android.intent.extra.CAMERA_MODE", ""))) {
            return result;
        }
        String videoSize = mSCInf.getSettingCtx().getSettingValue("key_video_recordsize", true);
        int quality = MultimediaProperties.getProfileQulity(videoSize, false, getRecordingType());
        // When the selected record size has no camcorder profile on the chosen camera, the code
        // falls back to camera 0 so recording can still start; -1 means no quality maps to the
        // size.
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
        if (PropMgr.get(this).isSuperSteadyCam()) {
            return false;
        }
        if (!super.isZoomAvailable()) {
            return false;
        }
        // -1 means no FPS threshold is defined for camera 0, so zoom is allowed at any frame rate.
        if (CameraDeviceUtils.getFPSZoomNotSupported(0) == -1) {
            return true;
        }

        // During rear-and-front recording the recorder's static FPS is used in place of this
        // mode's own video FPS. The limit is exclusive: a limit of 60 allows zoom at 30 fps but
        // not at 60.
        int videoFps = OpticCameraMgr.isRearAndFrontRecording() ? VideoRecorder.sFPS : (int)getVideoFPS();
        if (videoFps < CameraDeviceUtils.getFPSZoomNotSupported(0)) {
            return true;
        }
        return false;
    }

    @Override
    public void onZoomStart() {
        super.onZoomStart();
        // Caches the answer for the whole zoom gesture so a change in FPS or super steady state
        // mid-pinch cannot switch zoom off partway; onZoomEnd and resetZoomAvail clear it.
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
    public boolean doShowAngleBtn(final boolean on) {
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

        // With super steady active, the angle button is hidden for the whole recording, and also
        // before recording when needHideAngleBtnOnSuperSteady asks.
        if (isSuperSteadyInitialized()) {
            if (ST.get().isRecState()) {
                CamLog.i("CameraApp", "super steady cam is running. return");
                return false;
            } else if (needHideAngleBtnOnSuperSteady()) {
                CamLog.i("CameraApp", "super steady cam is running without AngleBtn");
                return false;
            }
        }

        return super.doShowAngleBtn(on);
    }

    @Override
    public void changeQFLDuringRecording(boolean afEnabled) {
        // The list is moved out without animation before its items are replaced, so the new set is
        // not laid out around the magnet position.
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<GLQFLItem>();
        if (PropMgr.SUPPORT.AF.mSpt && afEnabled) {
            items.add(new GLQFLItemCAF(this));
        }
        // During recording only continuous AF, and either the torch or the reflector, are offered.
        // The reflector is used only where the camera has no torch.
        if (CameraDeviceUtils.isFlashSupported(getCameraId(), "torch")) {
            items.add(new GLQFLItemFlashVideo(this));
        } else if (isAvailableReflector()) {
            items.add(new GLQFLItemVideoReflector(this));
        }
        mQfls.changeQFLItems(items, true);
    }

    @Override
    public void changeQFLAfterRecording() {
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<GLQFLItem>();
        createQFLcomponents(items, 0, this);
        mQfls.changeQFLItems(items, false);
    }

    public boolean isPlayRingMode() {
        Intent i = getSCInf().getAct().getIntent();
        // playRing must be exactly 1; an intent without the extra counts as off.
        boolean ret = (i.getIntExtra("playRing", 0) == 1);
        CamLog.i("CameraApp", "###[VIDEO]-isCallPlayRingMode? = " + ret);
        return ret;
    }

    @Override
    public boolean isAttachMode() {
        boolean attachMode = false;
        boolean isLowerResolution;

        int mmsAvailableSize = MmsProperties.getMmsResolutionsLength(getSCInf().getActCtx().getContentResolver());
        // With no MMS resolutions listed, only an attach intent can turn on attach mode.
        if (mmsAvailableSize == 0) {
            isLowerResolution = false;
        } else {
            int cameraId = (getSCInf().getCamCtx() != null) ? getCameraId() : 0;
            String value = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(this.getShotModeName(), cameraId));
            // Keeps the size part before "@" of the stored value, which is what the MMS resolution
            // check takes.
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
        // Outside recording, the shutter is forced off during a call or when device policy blocks
        // the microphone. A recording in progress keeps the requested state, so it can still be
        // stopped.
        if (!isInRecording() && (TelephonyUtil.phoneInCall(mSCInf.getActCtx()) || !MDMUtil.allowMicrophone())) {
            enable = false;
        }
        if (mRecBtn != null) {
            mRecBtn.setEnable(enable);
        }
        mSCInf.getAct().setMirrorModeShutterEnable(enable);
    }

}
