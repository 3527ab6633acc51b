package com.lge.camera.app.shotMode;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LGThermalManager;
import java.util.ArrayList;

public class RearVideoMode extends ShotModeWrapper
        implements RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf,
        AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf,
        ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {

    /** Rear video shot mode UI widgets and managers. */
    public GLViewGroupSrcAlpha mShutterGrpBg = null;
    public QFLBtns mQfls = null;
    public RecordingTimeView mTimeView = null;
    protected StartRecorderInfo mStartRecorderInfo = null;
    protected ASMRMgr mASMRMgr = null;
    protected QuadMicMgr mQuadMicMgr = null;

    @Override
    public boolean isNeedToShowInitGuideButton() {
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
        if (mSCInf.isRecZoomWheelPosition()) {
            setShutterGrpBgAni(true);
        }
        if (mQuadMicMgr != null) {
            // The voice focus bar is shown again only when the current headset state agrees with
            // whether it changed since recording: plugged in (state 2) and changed, or not plugged
            // in and unchanged. Any other combination keeps it hidden after the zoom bar closes.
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
        if (isNeedToShow && isNeedToShowInitGuideButton()) {
            mSCInf.getInitGuideMgr().showModeGuideButton(needToCheckSetup);
        } else {
            mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
        }
    }

    @Override
    public void setCurrentPresentationMode(int presentationMode) {
        if (mSCInf.getInitGuideMgr() != null) {
            // Presentation modes 2 and 4 share the guide stored under the "dualdislpay_4" key.
            // Mode 1 uses its own key. Each guide is shown at most once, because the flag is set
            // right after showing it.
            if (presentationMode == 2 || presentationMode == 4) {
                if (!SharedPreferenceUtil.isInitGuideShown(mSCInf.getActCtx(),
                        "dualdislpay_" + Integer.toString(4))) {
                    // Posted with a 100 ms delay. The guide is skipped when menu flag 7167 is
                    // visible at run time, and the shown-flag is then left unset so a later call
                    // can try again.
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
                        // Unlike the mode 2/4 path, this guide is also skipped while recording.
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
        // Runs for every presentation mode, whether or not a guide was scheduled.
        updateQFL(45);
        setModeGuideType();
    }

    @Override
    public void onHeadsetPlugged(int state) {
        super.onHeadsetPlugged(state);
        CamLog.d("CameraApp", "onHeadsetPlugged. headsetState : " + state + ", mASMRMgr == null ? " + (mASMRMgr == null)
                + ", isPaused ? " + ST.get().isValid(StateDirector.VAL.FINISH));
        // Only state 2 counts as plugged in here; every other state returns after the base class
        // has already handled it.
        if (state != 2) {
            return;
        }
        // The ASMR and QuadMic adjustments run only while the FINISH state value is valid (logged
        // as "isPaused"). Otherwise the headset change is left to the base class.
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            return;
        }
        if (mASMRMgr != null) {
            CamLog.d("CameraApp", "[ASMR] onHeadsetPlugged. set ASMR temporarily disable.");
            // The audio parameter is not switched while recording or waiting to record, so an
            // active recording keeps its audio path. The button is still deselected and disabled.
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
        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
            // Settings are recovered only if ASMR is currently disabled, which is the state
            // onHeadsetPlugged leaves it in. The stored "key_rec_asmr_video" setting decides both
            // the selection and the audio parameter.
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
        // The base class runs after this mode restores its own controls, which is the reverse of
        // the order used in onHeadsetPlugged.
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
        int fps = 30;

        // Guard for an empty split result, which returns 0 as the limit. String.split never
        // returns null and returns at least one element for a non-empty input, so this branch is
        // defensive.
        if (splitedStr == null || splitedStr.length < 1) {
            return 0;
        }
        if (splitedStr.length > 1) {
            fps = Integer.parseInt(splitedStr[1]);
        }

        return CameraDeviceUtils.getVideoTimeLimitation(getCameraId(), splitedStr[0], fps);
    }

    /**
     * Camera id switched to when entering super steady mode. The exit id below restores the other
     * one.
     */
    protected int getSuperSteadyEnterCameraId() {
        return 2;
    }

    protected int getSuperSteadyExitCameraId() {
        return 0;
    }

    protected boolean hasFilterLimitation() {
        return getSCInf().getFilterMgr().hasFilterLimitationForVideo()
                || AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getActCtx());
    }

    protected boolean needDualRecordingVideoSize(String value) {
        return false;
    }

    @Override
    public boolean isMenuVisible(int menuFlag) {
        // Menu flag 0x800 (2048) also reports as visible while the QuadMic list is showing, even
        // if the base class does not consider it visible.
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
        // The mic path follows the device orientation only when not recording, so rotating during
        // recording does not move the microphone path.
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
        // Same headset-consistency rule as in onZoomBarHide, but without the QuadMic manager null
        // check.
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
        // Guide type mapping: mode 1 gives 13, mode 4 gives 12, and anything else gives 15 with
        // action type 1. Mode 2 falls into the default here even though setCurrentPresentationMode
        // treats it like 4.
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
        boolean needReplay = false;
        if (mQfls == null) {
            return;
        }
        // The dual display animation state is captured before the QFL items are rebuilt, so the
        // animation can be replayed after the magnet positions change.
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
        // Clicking QFL 84 while the filter view is visible refreshes that panel against the
        // rebuilt items.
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
        // True when the headset state differs from the state recorded before recording began.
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
        return mSCInf.getCamCtx() == null ? -1 :
                mSCInf.getCamCtx().getCameraId();
    }

    /**
     * Unlike getCameraId, this method does not guard against a null camera context.
     */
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
        if (mSCInf.isQFLSubListExpanded(10) && mSCInf.getGLCtx() != null) {
            mSCInf.collapseQFL(10);
            mSCInf.getGLCtx().requestRender();
        }

        String lightStatus = mSCInf.getSettingValue("lightframe-mode");
        // On optic rear-and-front cameras the light frame setting is read and written with an
        // extra false argument. Both the read and the write must use the same variant.
        if (isOpticCameraRearAndFront()) {
            lightStatus = mSCInf.getSettingValue("lightframe-mode", false);
        }
        // The reflector is turned off either on request, or when it is selected but no longer
        // available. The torch shutdown is posted to the UI thread.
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
        if (super.showModeGuide(needToExpandPannel, modeID, commingState)) {
            setEnableQFL(false);
            doHideAngleBtn(false);
            showModeInitGuideButton(false, false);
            if (getSCInf().getFocusMgr() != null) {
                getSCInf().getFocusMgr().hideAutoFocus(true);
            }
            // The QuadMic menu stays open when the guide being shown is the QuadMic guide (type
            // 16), so the guide can drive that menu.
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
        if (super.closeModeGuide(needToStartPannelAnimation)) {
            setEnableQFL(true);
            // The angle button returns only when the QuadMic menu is closed. Otherwise the menu's
            // preset text is restored instead.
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
        // These three constants are every call state TelephonyManager defines, so any reported
        // state re-enables the shutter.
        if (state == TelephonyManager.CALL_STATE_IDLE
                || state == TelephonyManager.CALL_STATE_OFFHOOK
                || state == TelephonyManager.CALL_STATE_RINGING) {
            setShutterBtnEnable(true);
        }
    }

    /**
     * Applies only to carrier codes 4 and 33. The flag is set before the thermal query, so a later
     * check is requested even if the flash is not turned off now.
     */
    protected void checkHeatingConditionForFlashOff() {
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
        // When the thermal manager has triggered the flash-off action, the flash is marked as off
        // because of high temperature.
        if (lgThermalManager
                .isThermalActionTriggered("com.lge.camera.flash_off")) {
            getSCInf().setFlashOffByHighTemperature(true);
        }
    }

    /**
     * Reverts an 8K video size to the preference default, then reloads the angle and zoom
     * components, which depend on the video size. Zoom is unloaded before it is loaded again.
     */
    public void resetVideoSize8k() {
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
            Bitmap signatureBitmap = null;
            // Both operands of this condition are the same call.
            if (getSCInf().isSignatureEnableCondition() && getSCInf().isSignatureEnableCondition()) {
                signatureBitmap = getSCInf().getSignatureMgr().getSignatureBitmap();
            }

            // Requires mStartRecorderInfo to be set with a "WxH"-style video size. Index 1 of the
            // parsed size, the height, scales the signature.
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
