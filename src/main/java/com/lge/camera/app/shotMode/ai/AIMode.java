/*
 * Runs the AI camera shot mode: it routes lifecycle, preview and UI events to the AI manager, and
 * acts as the AIInterface the manager calls back. start and load begin recognition when AI is
 * enabled. stop and unload release film-linked AI, stop recognition and animation, then post an
 * "Auto" scene to the UI thread. Preview data is forwarded only while direct-callback flag 32 is
 * enabled and menu 4 is hidden. Showing the AI layout always goes through canShowAIBtn, which
 * blocks it while AI is off, recording, a timer or menu 2 is active, or the QFL magnet is engaged.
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
import com.lge.camera.gl.component.qfl.GLQFLItemFlash;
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

public class AIMode extends AIModeBase implements AIInterface {

    public AIMode(ShotCtxInf ShotCtxInf) {
        super(ShotCtxInf);
        mShotModeName = "mode_smart_cam";
    }

    @Override
    public void init() {
        super.init();
        if (mAIMgr != null) {
            // Registers this mode as the manager's AIInterface, so the manager's scene and filter
            // callbacks reach it.
            mAIMgr.setAIInterface(this);
        }
    }

    @Override
    public void start() {
        super.start();
        if (mAIMgr != null) {
            // When AI is on but disabled, the manager disables AI and the layout may be shown.
            // When it is on and enabled, recognition starts (not recording). When AI is off, the
            // layout is hidden.
            if (mAIMgr.isAIOn()) {
                if (mAIMgr.isAIDisabled()) {
                    mAIMgr.disableAI();
                    doShowAILayout();
                }
                if (mAIMgr.isAIEnabled()) {
                    mAIMgr.onStartSmartcam(false);
                    mAIMgr.enableAI();
                }
            } else {
                doHideAILayout();
            }
        }
    }

    @Override
    public void stop() {
        if (mAIMgr != null) {
            // The order is: release film-linked AI, stop recognition, stop animation, then queue
            // the auto scene. The scene runs later on the UI thread, possibly after the base stop.
            mAIMgr.disableAIIfFilmNotNone();
            mAIMgr.onStopSmartcam(false);
            mAIMgr.stopAni();
            applySceneAuto();
        }
        super.stop();
    }

    @Override
    public void load() {
        super.load();
        if (mAIMgr != null) {
            // The film check runs first, so it decides whether isAIEnabled allows recognition to
            // start.
            mAIMgr.checkFilmAndSetAI(false);
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.onStartSmartcam(false);
            }
        }
        getSCInf().getFilterMgr().refreshFilterMenu();
    }

    @Override
    public void unload() {
        if (mAIMgr != null) {
            mAIMgr.disableAIIfFilmNotNone();
            mAIMgr.onStopSmartcam(false);
            mAIMgr.stopAni();
            applySceneAuto();
        }
        super.unload();
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);

        // Posted to the UI thread. canShowAIBtn is evaluated when the runnable runs, not when the
        // callback arrives.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {

                if (mAIMgr != null && canShowAIBtn()) {
                    mAIMgr.applyScene(
                            new ISceneCategory("auto", "Auto"));
                    mAIMgr.doShowSceneBtnAuto();
                }
            }
        });
    }

    public void applySceneAuto() {
        // Posted rather than run inline, so the scene resets to "Auto" on the UI thread whether or
        // not the button can be shown.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.applyScene(
                            new ISceneCategory("auto", "Auto"));
                }
            }
        });
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qflItemList, int expandType,
                                    QFLBtns.QflBtnInf btnInfInterface) {
        if (qflItemList != null) {
            // The dual-display item is added only when available, and the setting and ratio items
            // are left out in maximum power save. Flash and timer are always added, in this order
            // after the others.
            if (isDualDisplayQFLAvailable()) {
                qflItemList.add(new GLQFLItemDualDisplay(this));
            }
            if(!AppControlUtil.isPowerSaveMaximumModeOn(mSCInf.getActCtx())) {
                qflItemList.add(new GLQFLItemSetting(btnInfInterface));
                qflItemList.add(new GLQFLItemRatio(btnInfInterface));
            }
            qflItemList.add(new GLQFLItemFlash(btnInfInterface));
            qflItemList.add(new GLQFLItemTimer(btnInfInterface));
        }
    }

    /**
     * Create GLComponents
     */
    @Override
    public void createGLcomponent() {
        super.createGLcomponent();
        mBaseGrp.addView(mAngleBtn.getGLViewWideRecoEffect());
    }

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        // The manager's param follows whether the buttons must move up; the people-effect stop is
        // posted to the UI thread.
        if (mAIMgr != null && mAIMgr.isAIOn()) {
            mAIMgr.setParam(needButtonsUp());
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null)
                    mAIMgr.stopPeopleEffect(true);
            }
        });
    }

    @Override
    public void onHideAEBar() {
        super.onHideAEBar();
        if (mAIMgr != null && mAIMgr.isAIOn()) {
            // Menu 4 visibility drives the param, matching onShowMenu(4), which sets true, and
            // onHideMenu(4), which sets false.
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
    public void showFilmMenu(boolean isShow) {
        // Queues the filter-menu command under id 60. The shutter animation runs only when showing
        // and the graphy list is not already shown.
        mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(isShow));
        if (!isGraphyListShowing() && isShow) {
            doShutterUpDownAnimation(mShutterGrp, false);
        }
    }

    @Override
    public void setFilterListForSmartCam(String name, int size, String smartcamLutPrefixName){
        CamLog.d("CameraApp", "AI-setFilterListForSmartCam " + name + " index " + size + " filternameprefix" + smartcamLutPrefixName);
        mSCInf.getFilterMgr().setFilterListForSmartCam(name, size, smartcamLutPrefixName);
    }

    @Override
    public void notifySceneChanged(String category, String displayName) {
        // Both arguments are ignored; the stored display name is only reset to "Unknown".
        mCurrentSceneDisplayName = "Unknown";
    }

    @Override
    public void onSmartCamResetBinning() {
        mCurrentSceneDisplayName = "Unknown";
    }

    /**
     * Returns false at the first blocking condition. Both showing and posting the auto scene
     * depend on it.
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
        // Switches to the front-camera AI mode only when the swap check passes; true tells the
        // caller the click was handled.
        if (checkAvailableSwapCamera()) {
            mSCInf.changeShotMode("mode_smart_cam_front", true);
            return true;
        }
        return false;
    }

    @Override
    public void onShowMenu(int id) {
        if (id == 4) {
            mAIMgr.setParam(true);
        }
    }

    @Override
    public void onHideMenu(int id) {
        super.onHideMenu(id);
        if (id == 4 && mAIMgr != null) {
            mAIMgr.setParam(false);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        // Byte-array preview frames are forwarded with a null image, and only while flag 32 is
        // enabled and menu 4 is hidden.
        if (data != null && camera != null && mSCInf.getCamCtx().getDirectCbMgr() != null) {
            if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(32)
                    && mAIMgr != null && !mSCInf.isMenuVisible(4)) {
                mAIMgr.onImageData(null, data, camera);
            }
        }
    }

    @Override
    public void onImageData(Image image) {
        // Frames are not forwarded while a snapshot is being processed.
        if (!SSC.get(this).isSnapShotProcessing() && image != null && mSCInf.getCamCtx().getDirectCbMgr() != null) {
            if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(32)
                    && mAIMgr != null && !mSCInf.isMenuVisible(4)) {
                mAIMgr.onImageData(image, null, null);
            }
        }
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        // If the base does not handle the move, the AI layout is left untouched.
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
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
    public void cleanViewForTimerShot(boolean isTimer) {
        super.cleanViewForTimerShot(isTimer);

        // Timer start hides the layout. Timer end refreshes the param, re-checks film state and
        // then shows the layout, subject to canShowAIBtn.
        if (isTimer) {
            doHideAILayout();
        } else {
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
            // The manager's GL views join the base group first, then are hidden if the button is
            // not allowed right now.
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
    public void onGLSurfaceViewInitialized(Position glPosition) {
        super.onGLSurfaceViewInitialized(glPosition);
        if (mAIMgr != null) {
            mAIMgr.initLayout(glPosition, needButtonsUp());
        }
    }

    @Override
    public void showAIButton(boolean isshow) {
        if (isshow) {
            doShowAILayout();
        } else {
            doHideAILayout();
        }
    }

    /**
     * Visibility is set only when canShowAIBtn passes. Hiding below needs only a manager.
     */
    private void doShowAILayout() {
        if (canShowAIBtn()) {
            mAIMgr.setSmartCamLayoutVisibility(View.VISIBLE);
        }
    }

    private void doHideAILayout() {
        if (mAIMgr == null) return;

        mAIMgr.setSmartCamLayoutVisibility(View.GONE);
    }

    @Override
    public void addRequesters(CameraParameters aiParams) {
        // Builds the requester command and runs it at once on the calling thread, rather than
        // queuing it.
        new CmdAddRequestersAI(this).set(aiParams).run();
    }

    @Override
    public boolean onShutterLongClicked() {
        boolean ret = super.onShutterLongClicked();

        // On a handled long press, AI is reported disabled if it was enabled, and the layout is
        // hidden.
        if (ret && mAIMgr != null) {
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.notifyAIEnabled(false);
            }
            doHideAILayout();
        }
        return ret;
    }

    @Override
    public void notifyNewMedia(Uri uri) {
        super.notifyNewMedia(uri);
        // Starts an explicit service intent carrying the new media URI so it can be tagged; this
        // happens after the base handling.
        Intent intent = new Intent("com.lge.gallery.contentservice.UPDATE_TAG");
        intent.setClassName("com.lge.gallery.contentservice", "com.lge.gallery.tagservice.service.BackgroundTagService");
        intent.setData(uri);
        mSCInf.getAct().startService(intent);
    }

    @Override
    public boolean needButtonsUp() {
        // Buttons go up if the base requires it or the manual-focus button is visible. Without a
        // focus manager, only the base result counts.
        boolean result = super.needButtonsUp();
        if (mSCInf.getFocusMgr() != null) {
            result = mSCInf.getFocusMgr().isMfBtnVisible() || result;
        }
        return result;
    }

    /**
     * No-op for this mode.
     */
    @Override
    public void notifyPortraitSceneDetectedForAutoFraming(boolean isStarted) {
        // do nothing.
    }

    /**
     * No-op for this mode.
     */
    @Override
    public void isStartWideAngleAnimation(boolean isStart) {
        // do nothing.
    }
}
