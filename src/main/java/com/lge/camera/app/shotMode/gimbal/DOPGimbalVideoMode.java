/*
 * Runs rear video recording with a gimbal attached, handing gimbal UI, settings, QFL items,
 * recording hooks and guide handling to a GimbalMgrDOP that gets this mode as its callback target.
 * Most overrides run the base RearVideoMode first and then forward the same event to the manager;
 * changeVideoSize and doBackKey go to the manager first. The GimbalMgrDOPInf callbacks implemented
 * here refresh the recording time text, move the quad mic button and shutter background, or hide
 * and show the drum, QFL and shutter groups. Zoom, the angle button and video HDR are reported
 * unavailable.
 */
package com.lge.camera.app.shotMode.gimbal;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.view.View;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersGimbalDOP;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.state.ST;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class DOPGimbalVideoMode extends RearVideoMode implements GimbalMgrDOP.GimbalMgrDOPInf {

    /**
     * Built with this mode as its GimbalMgrDOPInf, so gimbal events come back through the callback
     * overrides below.
     */
    private GimbalMgrDOP mGimbalMgr = new GimbalMgrDOP(this);

    public DOPGimbalVideoMode(ShotCtxInf shotInf) {
        super(shotInf);
        mShotModeName = "mode_gimbal_video";
    }

    @Override
    public void init() {
        super.init();
        // A manager already set by super.init() is kept, and without quad mic support none is
        // created here.
        if (mQuadMicMgr == null && FunctionProperties.isSupportedQuadMic()) {
            mQuadMicMgr = new GimbalDOPQuadMicMgr(this);
            mQuadMicMgr.init();
        }
    }

    @Override
    public boolean isAvailableVideoHDR() {
        return false;
    }

    @Override
    protected boolean hasFilterLimitation() {
        return true;
    }

    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        return false;
    }

    @Override
    public boolean isZoomAvailable() {
        return false;
    }

    @Override
    public int getCameraIdFromPref() {
        // Always returns camera id 2 and writes it to preferences first, so the stored id and the
        // returned id agree whatever was saved before.
        SharedPreferenceUtil.setCameraId(mSCInf.getAct(), 2);
        return 2;
    }

    @Override
    public void createUi() {
        super.createUi();
        mGimbalMgr.createUi();
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        // The quad mic manager may be absent or a plain one set by the base class, so its gimbal
        // UI reset runs only after the instanceof check.
        mGimbalMgr.destroyUi();
        if (mQuadMicMgr instanceof GimbalDOPQuadMicMgr) {
            ((GimbalDOPQuadMicMgr) mQuadMicMgr).onDestroyGimbalUi();
        }
    }

    @Override
    public void addRequesters(CameraParameters parameters) {
        // Requesters are built from the manager's current gimbal mode; super.addRequesters is not
        // called.
        new CmdAddRequestersGimbalDOP(this).set(parameters, mGimbalMgr.getGimbalMode()).run();
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        mGimbalMgr.setSupportedMode();
    }

    @Override
    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon();
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> list) {
        // The setting menu list comes from the manager alone, with no base entries added here.
        mGimbalMgr.makeSettingMenuList(list);
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> listdata, int expandType, QFLBtns.QflBtnInf listener) {
        // expandType is not used; the manager is told whether recording is in progress.
        mGimbalMgr.createQFLcomponents(listdata, listener, isInRecording());
    }

    @Override
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        mGimbalMgr.initializeSettingMenusDirect();
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Pins video steady to on and hdr-mode to 0; only hdr-mode is restored in
        // restoreSettingMenus.
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "on", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
    }

    @Override
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        mGimbalMgr.onOneShotPreviewCallback(camera);
    }

    @Override
    public boolean onQFLClicked(int qflViewItem, boolean isExpandableGroupLayout) {
        // A base refusal is passed through unchanged; item 30 additionally opens the gimbal
        // setting after the base has handled it.
        if (!super.onQFLClicked(qflViewItem, isExpandableGroupLayout)) {
            return false;
        }

        if (qflViewItem == 30) {
            mGimbalMgr.onQFLSettingClicked();
        }
        return true;
    }

    @Override
    public void changeVideoSize(String previewSize1, String videoSize, boolean isChanged) {
        // The manager sees the new video size before the base applies it.
        mGimbalMgr.changeVideoSize(videoSize);
        super.changeVideoSize(previewSize1, videoSize, isChanged);
    }

    @Override
    protected String getRecordingTextExtra() {
        String recordingExtraStr = super.getRecordingTextExtra();
        // For example, a base extra of "X" and a gimbal mode string of "Y" give "X / Y"; with no
        // base extra the result is just "Y".
        if (recordingExtraStr == null) {
            return mGimbalMgr.getGimbalModeStr();
        } else {
            return recordingExtraStr + " / " + mGimbalMgr.getGimbalModeStr();
        }
    }

    @Override
    public String getLDBNonSettingString(String ldbData) {
        // The manager's string is appended to the incoming data before the base formats it, so the
        // base processes both together.
        return super.getLDBNonSettingString(ldbData + mGimbalMgr.getLDBNonSettingString());
    }

    @Override
    public void setModeGuideType() {
        if (mSCInf.getInitGuideMgr() == null) {
            return;
        }
        // Guide type 21 is the one showModeGuide reacts to with the gimbal guide.
        mSCInf.getInitGuideMgr().setActionType(1);
        mSCInf.getInitGuideMgr().setModeGuideType(21);
    }

    @Override
    public boolean showModeGuide(boolean bShow, int guideType, int eventType) {
        boolean show = super.showModeGuide(bShow, guideType, eventType);
        // Only when the base actually showed the guide does type 21 start the gimbal guide and
        // re-place the shutter background; other types return true with no gimbal work.
        if (show) {
            if (guideType == 21) {
                mGimbalMgr.onShowGimbalModeGuide();
                setShutterBgPos(true, false);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean closeModeGuide(boolean withAnimation) {
        // Shutter background and command area alpha are reset only when the manager reports it
        // closed its guide; the base close always runs afterward.
        if (mGimbalMgr.onCloseModeGuide()) {
            setShutterBgPos(true, false);
            restoreCommandAreaAlpha();
        }
        return super.closeModeGuide(withAnimation);
    }

    @Override
    public void onShowMenu(int menuType) {
        super.onShowMenu(menuType);

        // Menu 2048 hides the gimbal buttons while it is open and onHideMenu shows them again;
        // getShutterBgRatio also checks this menu.
        if (menuType == 2048) {
            mGimbalMgr.showGimbalUiBtns(false, false);
            setShutterBgPos(true, false);
        }
    }

    @Override
    public void onHideMenu(int menuType) {
        super.onHideMenu(menuType);
        if (menuType == 2048) {
            mGimbalMgr.showGimbalUiBtns(true, true);
            setShutterBgPos(true, false);
        }
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        mGimbalMgr.setDegree(degree);
    }

    @Override
    public boolean checkRecStartCondition() {
        // Recording is blocked while the gimbal tutorial is shown; the base conditions are checked
        // only otherwise.
        if (mGimbalMgr.isTutorialRunning()) {
            CamLog.d("CameraApp", "[Gimbal] Recording unavailable while Tutorial showing");
            return false;
        }
        return super.checkRecStartCondition();
    }

    @Override
    public void startRecorder() {
        super.startRecorder();
        mGimbalMgr.startRecorder();
    }

    @Override
    public void stopRecorder() {
        super.stopRecorder();
        mGimbalMgr.stopRecorder();
    }

    @Override
    protected int getAEBarBottomMargin() {
        return mGimbalMgr.getGimbalAEBarBottomMargin();
    }

    @Override
    public void onGimbalModeChanged() {
        // Only while recording with a time view does the extra text refresh, so the gimbal mode
        // string beside the time follows mode changes.
        if (ST.get().isRecState() && mTimeView != null) {
            mTimeView.setTextExtraStringAndResize(getRecordingTextExtra());
            mTimeView.setExtraInfoEnable(true);
        }
    }

    @Override
    public void onGimbalAreaExpanded(final boolean expanded) {
        // The quad mic button moves only if the gimbal-aware manager is installed; the shutter
        // background is re-placed either way, using the recording state.
        if (mQuadMicMgr instanceof GimbalDOPQuadMicMgr) {
            ((GimbalDOPQuadMicMgr) mQuadMicMgr).onGimbalAreaExpanded(expanded);
        }
        setShutterBgPos(true, ST.get().isRecState());
    }

    @Override
    public void onQuickViewOpen(boolean show) {
        super.onQuickViewOpen(show);
        mGimbalMgr.onQuickViewOpen(show);
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        // Before switching to mode_front, the USP zone leaves its more view, or otherwise the drum
        // is set to mode_normal.
        if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
            mSCInf.getUspZoneMgr().setMoreViewMode(false);
            mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        mSCInf.changeShotMode("mode_front", true);

        return true;
    }

    @Override
    protected float getShutterBgRatio(boolean isRecording) {
        // While recording or with menu 2048 open, the base recording ratio is used; otherwise the
        // manager supplies the ratio.
        if (isRecording || getSCInf().isMenuVisible(2048)) {
            return super.getShutterBgRatio(true);
        } else {
            return mGimbalMgr.getShutterBgRatio();
        }
    }

    @Override
    public boolean doBackKey() {
        // The manager gets the back key first; the base sees it only if the manager did not
        // consume it.
        return mGimbalMgr.doBackKey() || super.doBackKey();
    }

    @Override
    public void stop() {
        super.stop();
        // Reuses the manager's back-key handling when the mode stops, ignoring whether it consumed
        // anything.
        mGimbalMgr.doBackKey();
    }

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        mGimbalMgr.onShowAEBar();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mGimbalMgr.onConfigurationChanged();
    }

    @Override
    protected void showQuadbutton(boolean show) {
        if (show && mGimbalMgr.isTutorialRunning()) {
            // Keep the quad mic button hidden while the gimbal tutorial is shown.
            CamLog.d("CameraApp", "[Gimbal] Hide Quad Button while Tutorial showing");
            show = false;
        }
        super.showQuadbutton(show);
    }

    @Override
    public void onGimbalTutorialStarted(final boolean started) {
        // Tutorial start hides the mode close button, drum UI, QFL and shutter groups; tutorial
        // end shows them again.
        int visibility = started ? View.GONE : View.VISIBLE;

        if (started) {
            setShutterBgPos(true, false);

            // On start only, the command area fades from 0.7 to 0.2 alpha over the animator's
            // default duration.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 0.2f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setCommandAreaAlpha((Float) animation.getAnimatedValue());
                    // The last frame has fraction 1, so the normal alpha comes back once the fade
                    // ends.
                    if (animation.getAnimatedFraction() == 1f) {
                        restoreCommandAreaAlpha();
                    }
                }
            });
            valueAnimator.start();
        }

        UspZoneMgr drumMgr = getSCInf().getUspZoneMgr();
        if (drumMgr != null) {
            drumMgr.setModeCloseBtnVisibility(visibility);
            drumMgr.setDrumUIVisibility(visibility);
        }
        if (mQfls != null) {
            mQfls.setVisible(visibility);
        }
        if (mShutterGrp != null) {
            mShutterGrp.setVisible(visibility);
        }
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        // A base refusal stops here; otherwise gimbal buttons are shown only when isQflMagnet is
        // false.
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }

        mGimbalMgr.showGimbalUiBtns(!isQflMagnet, true);
        setShutterBgPos(true, ST.get().isRecState());
        return true;
    }
}
