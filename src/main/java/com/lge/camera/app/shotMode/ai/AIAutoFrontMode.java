/*
 * Front-camera auto shot mode that connects the AI scene manager to the mode lifecycle, keeps the
 * smart-cam layout's visibility in step with other UI, and writes the detected scene into the
 * camera's "app-ai_scene" parameter. Lifecycle hooks (start/load, stop/unload) start and stop the
 * manager's smart-cam processing. UI events (menus, bars, timer, magnet, recording, bursts) route
 * through doShowAILayout and doHideAILayout, where showing is gated by canShowAIBtn. A film
 * emulator value other than "0_film.dat" turns AI off or blocks scene writes. The
 * mWasBurstCaptureStarted flag, set on long-click or drag-and-hold capture and cleared in
 * stopBurstShot, keeps the layout hidden during a burst.
 */
package com.lge.camera.app.shotMode.ai;

import android.view.View;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class AIAutoFrontMode extends AIFrontModeBase implements AIInterface {

    /**
     * Set true by a successful drag-and-hold start, and by a successful long click while recording
     * when quick video is not supported; cleared only in stopBurstShot once recording has ended.
     * While true, canShowAIBtn returns false.
     */
    private boolean mWasBurstCaptureStarted = false;

    public AIAutoFrontMode(ShotCtxInf scif) {
        super(scif);
    }

    @Override
    public void init() {
        super.init();
        // Registers this object as the manager's AIInterface, the type whose callbacks
        // (notifySceneChanged, showAIButton and the rest) this class implements.
        if (mAIMgr != null) {
            mAIMgr.setAIInterface(this);
        }
    }

    @Override
    public void start() {
        super.start();
        if (mAIMgr != null) {
            if (mAIMgr.isAIOn()) {
                // A disabled state or any non-default film value turns AI off first. The
                // isAIEnabled check below runs after that step, so it sees the state disableAI
                // leaves behind.
                if (mAIMgr.isAIDisabled()
                        // Scene Key should be disabled by filter
                        || !"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))) {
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
        if (mAIMgr != null){
            // Teardown runs before super.stop(), the reverse of start(), where super runs first.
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
            // if the film setting still allows AI.
            mAIMgr.checkFilmAndSetAI(false);
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.onStartSmartcam(false);
            }
        }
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

        // Resets the camera scene to "Auto" on the callback's thread. applyScene silently does
        // nothing unless the state is IDLE, the film value is default and the device and
        // parameters exist. The button update is posted to the UI thread.
        applyScene("Auto");

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if(mAIMgr != null && canShowAIBtn()) {
                    mAIMgr.doShowSceneBtnAuto();
                }
            }
        });
    }

    @Override
    public void createGLcomponent() {
        super.createGLcomponent();
        // The wide-recognition effect view from mAngleBtn is added only after super has built
        // mBaseGrp.
        mBaseGrp.addView(mAngleBtn.getGLViewWideRecoEffect());
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        // When the base class rejects the move, the layout is left untouched and false is
        // returned.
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
    public void onHideGestureGuide() {
        super.onHideGestureGuide();
        setAIBtnPosParam(false);
    }

    @Override
    public void onShowGestureGuide() {
        super.onShowGestureGuide();
        setAIBtnPosParam(true);
    }

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        if (mAIMgr != null && mAIMgr.isAIOn()) {
            // Unlike setAIBtnPosParam, this passes only the MF button's visibility, not the full
            // needButtonsUp() result.
            mAIMgr.setParam(mSCInf.getFocusMgr() != null && mSCInf.getFocusMgr().isMfBtnVisible());
        }
    }

    @Override
    public void onHideAEBar() {
        super.onHideAEBar();
        setAIBtnPosParam(false);
    }

    @Override
    public void onHideMFBar() {
        super.onHideMFBar();
        setAIBtnPosParam(false);
    }

    /**
     * Sends needButtonsUp() to the manager as its position flag, and only while AI is on.
     */
    private void setAIBtnPosParam(boolean up) {
        if (mAIMgr != null && mAIMgr.isAIOn()) {
            mAIMgr.setParam(needButtonsUp());
        }
    }

    @Override
    public boolean needButtonsUp() {
        boolean buttonsUp = super.needButtonsUp();
        // ORs the base result with MF button visibility. A null focus manager counts as not
        // visible, so the base value alone decides in that case.
        buttonsUp = (mSCInf.getFocusMgr() != null
                && mSCInf.getFocusMgr().isMfBtnVisible()) || buttonsUp;
        return buttonsUp;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        if (mAIMgr == null) {
            return false;
        }
        mAIMgr.stopAni();
        return super.onSwapCameraBtnClicked();
    }

    @Override
    public void isStartWideAngleAnimation(boolean start) {
    }

    @Override
    public void notifySceneChanged(String scene_origin, String scene_new) {
        // Clears the cached display name, then writes the new scene to the camera through the same
        // guarded path as the preview callback.
        mCurrentSceneDisplayName = "Unknown";
        applyScene(scene_new);
    }

    @Override
    public void notifyPortraitSceneDetectedForAutoFraming(boolean detected) {
    }

    public void onSmartCamResetBinning() {
        mCurrentSceneDisplayName = "Unknown";
    }

    /**
     * Conditions are checked in order, and the first match hides the button. For example, with AI
     * on but recording active, the method returns false at the recording check before the timer,
     * burst, USP, magnet or filter checks run.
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
        if (mWasBurstCaptureStarted) {
            return false;
        }
        if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
            return false;
        }
        if (mQfls != null && mQfls.isQflMagnet()) {
            return false;
        }
        if (StateDirector.FUNC.FILTER_SHOWING.isSet()) {
            return false;
        }
        return true;
    }

    @Override
    public void onShowMenu(int type) {
        super.onShowMenu(type);
        // For menu type 4 only, the stored AI-animation flag is set to false. The layout is hidden
        // for every menu type.
        if (type == 4) {
            SharedPreferenceUtil.saveDoShowAIAni(mSCInf.getActCtx(), false);
        }
        doHideAILayout();
    }

    @Override
    public void onHideMenu(int type) {
        super.onHideMenu(type);
        // Position is refreshed first. Type 4 then re-checks film and AI state before the gated
        // show.
        setAIBtnPosParam(false);
        if (type == 4 && mAIMgr != null) {
            mAIMgr.checkFilmAndSetAI(true);
        }
        doShowAILayout();
    }

    @Override
    public boolean onHideBeautyBar() {
        // The layout follows the beauty bar only when the base class reports success.
        boolean ret = super.onHideBeautyBar();
        if (ret) {
            doShowAILayout();
        }
        return ret;
    }

    @Override
    public boolean onShowBeautyBar(boolean showAnimation) {
        boolean ret = super.onShowBeautyBar(showAnimation);
        if (ret) {
            doHideAILayout();
        }
        return ret;
    }

    @Override
    public void cleanViewForTimerShot(boolean timerStart) {
        super.cleanViewForTimerShot(timerStart);
        // When the timer ends, the button position is restored, film and AI are re-checked, and a
        // show is attempted, which canShowAIBtn may still refuse.
        if (timerStart) {
            doHideAILayout();
        } else {
            setAIBtnPosParam(mSCInf.getFocusMgr() != null
                    && mSCInf.getFocusMgr().isMfBtnVisible());
            mAIMgr.checkFilmAndSetAI(true);
            doShowAILayout();
        }
    }

    @Override
    public void loadExternalGLcomponent() {
        super.loadExternalGLcomponent();

        if (mAIMgr != null) {
            // The base group is given to the manager before the visibility check, so a hide
            // applies to a layout that is already attached.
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
            // Initial layout uses the GL surface position and the current buttons-up flag.
            mAIMgr.initLayout(position, needButtonsUp());
        }
    }

    @Override
    public void showAIButton(boolean show) {
         if (show) {
            doShowAILayout();
        } else {
            doHideAILayout();
        }
    }

    /**
     * Showing depends on canShowAIBtn, while hiding needs only a non-null manager, so a hide
     * request is never refused.
     */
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
    public boolean onShutterLongClicked() {
        boolean isSuccess = super.onShutterLongClicked();
        if (isSuccess && ST.get().isRecState()) {
            if (mAIMgr != null) {
                // Disable AI when a film filter is applied
                if(!"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))) {
                    mAIMgr.disableAI();
                } else if (mAIMgr.isAIEnabled()) {
                    mAIMgr.notifyAIEnabled(false);
                }
                doHideAILayout();
            }
            if(!FunctionProperties.isSupportedQuickVIdeo()) {
                mWasBurstCaptureStarted = true;
            }
        }
        return isSuccess;
    }

    @Override
    public boolean onShutterDragAndHold(boolean starting) {
        boolean isSuccess = super.onShutterDragAndHold(starting);
        // Acts only on the starting edge of a successful drag-and-hold; a release leaves the flag
        // for stopBurstShot to clear.
        if (starting && isSuccess) {
            if (mAIMgr != null) {
                if (mAIMgr.isAIEnabled()) {
                    mAIMgr.notifyAIEnabled(false);
                }
                doHideAILayout();
            }
            mWasBurstCaptureStarted = true;
        }
        return isSuccess;
    }

    @Override
    protected void setRecordingUI(boolean recording) {
        super.setRecordingUI(recording);

        // When recording ends, the layout is re-shown (gated), the manager is told AI is enabled
        // again, and getResizedPreviewSize is called on it.
        if (!recording && mAIMgr != null) {
            doShowAILayout();
            if (mAIMgr.isAIEnabled()) {
                mAIMgr.notifyAIEnabled(true);
            }
            mAIMgr.getResizedPreviewSize();
        }
    }

    @Override
    public boolean stopBurstShot(boolean reStart) {
        boolean ret = super.stopBurstShot(reStart);
        // The flag is cleared before doShowAILayout, because canShowAIBtn rejects while it is
        // still true and the layout would stay hidden.
        if(!ST.get().isRecState() && mWasBurstCaptureStarted) {
            mWasBurstCaptureStarted = false;
            if (mAIMgr != null) {
                doShowAILayout();
                if (mAIMgr.isAIEnabled()) {
                    mAIMgr.notifyAIEnabled(true);
                }
                mAIMgr.getResizedPreviewSize();
            }
        }
        return ret;
    }

    @Override
    public void setFilterListForSmartCam(String sceneName, int option, String filterPath) {
    }

    @Override
    public void showFilmMenu(boolean show) {
    }

    /**
     * Every missing precondition returns without error. On success, the scene name is mapped
     * through AIScene.getPos into the parameter set, and then the whole set is written back to the
     * device.
     */
    private void applyScene(String scene) {
        if (!ST.get().isValid(StateDirector.VAL.IDLE)) {
            return;
        }
        if (scene == null) {
            return;
        }

        // Scene Key should be disabled by filter
        if(!"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))) {
            return;
        }

        ParamUpdater paramUpdater = mSCInf.getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        CamCtx camCtx = mSCInf.getCamCtx();
        if (camCtx == null) {
            return;
        }
        CameraManager.CameraProxy cameraDevice = camCtx.getCameraDevice();
        if (cameraDevice == null) {
            return;
        }
        CameraParameters camParams = cameraDevice.getParameters();
        if (camParams == null) {
            return;
        }

        CamLog.d("CameraApp", "AI-applyScene " + scene);

        paramUpdater.setParameters(camParams, "app-ai_scene", AIScene.getPos(scene));
        cameraDevice.setParameters(camParams);
    }
}
