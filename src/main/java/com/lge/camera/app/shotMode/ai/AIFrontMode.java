/*
 * Front smart-cam shot mode registered as "mode_smart_cam_front" that feeds preview frames and
 * images into the AI manager and keeps its layout and button position in step with menus, bars and
 * the timer. Frames reach the manager only while direct callback flag 32 is enabled and menu type
 * 4 is hidden. Settings setup pins the film emulator to "0_film.dat", and restoreSettingMenus puts
 * the saved value back. The mode also builds its own quick-function list, adds AI parameter
 * requesters, sends each new media URI to a gallery tag service, and switches to "mode_smart_cam"
 * on camera swap.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.Intent;
import android.media.Image;
import android.net.Uri;
import android.view.View;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersAI;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemDualDisplay;
import com.lge.camera.gl.component.qfl.GLQFLItemLightFrame;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.ellievision.parceldata.ISceneCategory;

import java.util.ArrayList;

public class AIFrontMode extends AIFrontModeBase implements AIInterface {
    public AIFrontMode(ShotCtxInf scif) {
        super(scif);
        // The mode name is assigned after super(scif), so it replaces any name the base
        // constructor set.
        mShotModeName = "mode_smart_cam_front";
    }

    @Override
    public void init() {
        super.init();
        if (mAIMgr != null) {
            mAIMgr.setAIInterface(this);
        }
    }

    @Override
    public void start() {
        super.start();

        // Visibility is left to canShowAIBtn, so the button stays hidden while recording, during
        // the timer, with menu type 2 open or with the magnet engaged.
        showAIButton(true);
    }

    @Override
    public void stop() {
        if (mAIMgr != null){
            mAIMgr.disableAIIfFilmNotNone();
            mAIMgr.onStopSmartcam(false);
            mAIMgr.stopAni();
        }
        super.stop();
    }

    @Override
    public void load() {
        super.load();
        if (mAIMgr != null){
            // checkFilmAndSetAI runs before the enabled check, so smart-cam processing starts only
            // when the film setting allows AI.
            mAIMgr.checkFilmAndSetAI(false);
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.onStartSmartcam(false);
            }
        }

        //For updating filter status while mode change
        getSCInf().getFilterMgr().refreshFilterMenu();
    }

    @Override
    public void unload() {
        if (mAIMgr != null){
            mAIMgr.disableAIIfFilmNotNone();
            mAIMgr.onStopSmartcam(false);
            mAIMgr.stopAni();
        }
        super.unload();
    }

    @Override
    protected void onOneShotPreviewCallback(final byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        // The auto scene is applied through the manager on the UI thread, and only when the button
        // may be shown.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if(mAIMgr != null && canShowAIBtn()) {
                    mAIMgr.applyScene(new ISceneCategory("auto", "Auto"));
                    mAIMgr.doShowSceneBtnAuto();
                }
            }
        });
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> arrQFLs, int expandType, QFLBtns.QflBtnInf btnInf){
        // Items are appended in order: dual display when available, setting and ratio unless
        // maximum power saving is on, then light frame and timer. A null list is left alone.
        if (arrQFLs != null){
            if(isDualDisplayQFLAvailable()) {
                arrQFLs.add(new GLQFLItemDualDisplay(this));
            }

            if(!AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getActCtx())) {
                arrQFLs.add(new GLQFLItemSetting(btnInf));
                arrQFLs.add(new GLQFLItemRatio(btnInf));
            }
            arrQFLs.add(new GLQFLItemLightFrame(btnInf));
            arrQFLs.add(new GLQFLItemTimer(btnInf));
        }
    }

    @Override
    public void createGLcomponent() {
        super.createGLcomponent();
        mBaseGrp.addView(mAngleBtn.getGLViewWideRecoEffect());
	}

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();

        // The position flag is set right away, while stopPeopleEffect(true) is posted to the UI
        // thread.
        if (mAIMgr != null && mAIMgr.isAIOn()) {
            mAIMgr.setParam(needButtonsUp());
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.stopPeopleEffect(true);
                }
            }
        });
    }

    @Override
    public void onHideAEBar() {
        super.onHideAEBar();

        if (mAIMgr != null && mAIMgr.isAIOn()) {
            // Here the buttons-up flag is simply whether menu type 4 is visible, not
            // needButtonsUp().
            mAIMgr.setParam(mSCInf.isMenuVisible(4));
        }
    }

    @Override
    public void onHideMFBar() {
        super.onHideMFBar();

        if (mAIMgr != null && mAIMgr.isAIOn()) {
            mAIMgr.setParam(mSCInf.isMenuVisible(4));
        }
    }

    @Override
    public void showFilmMenu(boolean show) {
        // Sends command 60 with the filter-menu toggle. The shutter animation runs only when
        // showing the menu and the graphy list is not already showing.
        mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(show));
        if(!isGraphyListShowing() && show) {
            doShutterUpDownAnimation(mShutterGrp, false);
        }
    }

    @Override
    public void setFilterListForSmartCam(String sceneName, int option, String filterPath) {
        CamLog.d("CameraApp", "AI-setFilterListForSmartCam " + sceneName + " index " + option + " filternameprefix" +filterPath);
        mSCInf.getFilterMgr().setFilterListForSmartCam(sceneName, option, filterPath);
    }

    @Override
    public void onSmartCamResetBinning() {
        mCurrentSceneDisplayName = "Unknown";
    }

    /**
     * Unlike the gate in the auto mode, this one blocks on a visible menu type 2 and has no burst
     * flag.
     */
    private boolean canShowAIBtn() {
        if (mAIMgr == null) {
            return false;
        }
        if (mAIMgr.isAIOff()) {
            return false;
        }
        if (ST.get().isRecState()) {
            return false;
        }
        if (StateDirector.FUNC.TIMER.isSet()) {
            return false;
        }
        if (mSCInf.isMenuVisible(2)) {
            return false;
        }
        if (mQfls != null && mQfls.isQflMagnet()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        // Switches to "mode_smart_cam" and returns true when a swap is allowed. Otherwise it
        // returns false, and the base swap handling does not run.
        if (checkAvailableSwapCamera()) {
            mSCInf.changeShotMode("mode_smart_cam", true);
            return true;
        }
        return false;
    }

    @Override
    public void onShowMenu(int type) {
        // Menu type 4 raises the AI buttons. The base onShowMenu is not called here.
        if (type == 4) {
            mAIMgr.setParam(true);
        }
    }

    @Override
    public void onHideMenu(int type) {
        super.onHideMenu(type);
        if (type == 4 && mAIMgr != null) {
            mAIMgr.setParam(false);
        }
    }

    @Override
    public boolean onShowBeautyBar(boolean showAnimation) {
        // The AI button is updated before the base class runs, whatever that call returns.
        showAIButton(false);
        return super.onShowBeautyBar(showAnimation);
    }

    @Override
    public boolean onHideBeautyBar() {
        showAIButton(true);
        return super.onHideBeautyBar();
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if(data == null || camera == null){
            return;
        }
        // Raw preview bytes go to the manager, with a null image, only while callback flag 32 is
        // enabled and menu type 4 is hidden.
        if (mSCInf.getCamCtx().getDirectCbMgr() != null && mSCInf.getCamCtx().getDirectCbMgr().isEnabled(32)) {
            if (mAIMgr != null && !mSCInf.isMenuVisible(4)) {
                mAIMgr.onImageData(null, data, camera);
            }
        }
    }

    @Override
    public void onImageData(Image img) {
        // Images are skipped during snapshot processing and go to the manager with null byte data.
        // super.onImageData runs in every case.
        if (!SSC.get(this).isSnapShotProcessing()
                && img != null && mSCInf.getCamCtx().getDirectCbMgr() != null
                && mSCInf.getCamCtx().getDirectCbMgr().isEnabled(32)) {
            if (mAIMgr != null && !mSCInf.isMenuVisible(4)) {
                mAIMgr.onImageData(img, null, null);
            }
        }
        super.onImageData(img);
    }

    @Override
    public void isStartWideAngleAnimation(boolean start) {
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if(!super.onQFLMagnetMoved(isQflMagnet)){
            return false;
        }

        if (isQflMagnet) {
            doHideAILayout();
        } else {
            doShowAILayout();
        }

        return true;
    }

    @Override
    public void cleanViewForTimerShot(boolean timerStart) {
        super.cleanViewForTimerShot(timerStart);
        if (timerStart) {
            doHideAILayout();
        } else {
            // After the timer, the position is restored and film and AI state re-checked before
            // the gated show.
            if (mAIMgr != null) {
                mAIMgr.setParam(needButtonsUp());
                mAIMgr.checkFilmAndSetAI(true);
            }
            doShowAILayout();
        }
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();

        if (mAIMgr != null) {
            mAIMgr.addGLBaseViewGroup(mBaseGrp);
        }

        if (!canShowAIBtn()) {
            doHideAILayout();
        }
    }

    @Override
    public void unloadExternalGLcomponent() {
        super.unloadExternalGLcomponent();

        if (mAIMgr != null) {
            mAIMgr.removeGLBaseViewGroup(mBaseGrp);
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        if (mAIMgr != null) {
            mAIMgr.initLayout(position, needButtonsUp());
        }
    }

    public void showAIButton(boolean show) {
        if (show) {
            doShowAILayout();
        } else {
            doHideAILayout();
        }
    }

    private void doShowAILayout() {
        if (canShowAIBtn()) {
            mAIMgr.setSmartCamLayoutVisibility(View.VISIBLE);
        }
    }

    private void doHideAILayout() {
        if (mAIMgr == null) {
            return;
        }
        mAIMgr.setSmartCamLayoutVisibility(View.GONE);
    }

    @Override
    public void addRequesters(CameraParameters param) {
        super.addRequesters(param);
        // AI requesters are added to the same parameter object after the base requesters.
        new CmdAddRequestersAI(this).set(param).run();
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Pins the film emulator to "0_film.dat" through the setting context. restoreSettingMenus
        // puts the saved value back before the base restore.
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
    }

    @Override
    public void restoreSettingMenus() {
        mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        super.restoreSettingMenus();
    }

    @Override
    public boolean onShutterLongClicked() {
        boolean isSuccess = super.onShutterLongClicked();
        // On a successful long click, the manager is told AI is paused and the layout is hidden;
        // nothing is re-enabled here.
        if (isSuccess && mAIMgr != null) {
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.notifyAIEnabled(false);
            }
            doHideAILayout();
        }
        return isSuccess;
    }

    @Override
    public void notifyNewMedia(Uri uri) {
        super.notifyNewMedia(uri);

        // An explicit service intent, addressed by action and class name, carries the new media
        // URI as its data.
        Intent tagServiceIntent = new Intent("com.lge.gallery.contentservice.UPDATE_TAG");
        tagServiceIntent.setClassName("com.lge.gallery.contentservice", "com.lge.gallery.tagservice.service.BackgroundTagService");
        tagServiceIntent.setData(uri);
        mSCInf.getAct().startService(tagServiceIntent);
    }

    @Override
    public boolean needButtonsUp() {
        boolean buttonsUp = super.needButtonsUp();
        // ORs the base result with MF button visibility; a null focus manager counts as not
        // visible.
        buttonsUp = (mSCInf.getFocusMgr() != null
                && mSCInf.getFocusMgr().isMfBtnVisible()) || buttonsUp;
        return buttonsUp;
    }

    @Override
    public void notifySceneChanged(String old, String cur){
    }

    @Override
    public void notifyPortraitSceneDetectedForAutoFraming(boolean isEntered) {
    }
}
