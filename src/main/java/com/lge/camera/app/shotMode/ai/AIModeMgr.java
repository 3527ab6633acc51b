/*
 * Runs the AI shot mode, where AI always reports as enabled and on, and controls the AI filter
 * menu (menu 4) together with the GL filter preview. showAIFilter and hideAIFilter keep mSelected,
 * the menu and the preview switch in step. unbind and unload hide the filter if it is shown. A
 * button click opens or closes the film menu only after checking the camera state, the gesture
 * guide and GL readiness.
 */
package com.lge.camera.app.shotMode.ai;

import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class AIModeMgr extends AIMgr {
    /**
     * True only while showAIFilter has shown menu 4 and turned the preview on; hideAIFilter clears
     * it.
     */
    private boolean mSelected = false;
    /**
     * Time in milliseconds of the last accepted toggle; starting at 0 lets the first toggle
     * through.
     */
    private long mPreTime = 0;

    public AIModeMgr(AIMgrBase.AIMgrInf inf) {
        super(inf);
    }

    @Override
    public boolean isAIEnabled() {
        return true;
    }

    @Override
    public boolean isAIDisabled() {
        return false;
    }

    @Override
    public boolean isAIOn() {
        return true;
    }

    @Override
    public boolean isAIOff() {
        return false;
    }

    @Override
    public void unbind() {
        // Super runs first, then the menu and preview are switched off if this manager turned them
        // on.
        super.unbind();
        checkAndHideAIFilter();
    }

    @Override
    public void unload() {
        super.unload();
        checkAndHideAIFilter();
    }

    @Override
    public void onAIBtnClick() {
        CamLog.i("CameraApp", "AI-Camera AIModeMgr onAIBtnClick " + this.mSelected);
        // The click is ignored unless the state is one of these four.
        if (!ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.OPENED, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
            CamLog.i("CameraApp", "AI-Camera AIModeMgr onAIBtnClick return not valid");
        } else if (this.mInf.getSCInf().isGestureShotGuideShowing()) {
            CamLog.i("CameraApp", "AI-Camera AIModeMgr onAIBtnClick return isGestureShotGuideShowing");
        } else if (this.mInf.getSCInf().getFilterMgr() == null || this.mInf.getSCInf().getFilterMgr().getGLView() == null || !this.mInf.getSCInf().getFilterMgr().getGLView().isInitialized()) {
            CamLog.i("CameraApp", "AI-Camera AIModeMgr onAIBtnClick return filter not ready");
        } else {
            CamLog.d("CameraApp", "[AMMODEMGR] onAIBtnClick " + this.mInf.getSCInf().isMenuVisible(4));
            if (this.mInf.getSCInf().isMenuVisible(4)) {
                this.mAIInterface.showFilmMenu(false);
            } else if (this.mAIBtn == null || !this.mAIBtn.whereAreU()) {
                this.mAIInterface.showFilmMenu(true);
            }
        }
    }

    // Toggles the AI filter menu, ignoring toggles within 500 ms of the last one
    private void updateAIFilter() {
        long curr = System.currentTimeMillis();
        // Example: last toggle at 1000 and a call at 1400 gives 400, so it returns and keeps
        // mPreTime; a call at 1600 toggles.
        if (curr - this.mPreTime < 500) {
            return;
        }
        if (this.mSelected) {
            hideAIFilter();
        } else {
            showAIFilter();
        }
        this.mPreTime = curr;
    }

    private void showAIFilter() {
        this.mInf.getSCInf().showMenu(4, true);
        this.mSelected = true;
        this.mInf.getSCInf().getGLCtx().onOffFilterPreview(this.mSelected);
    }

    private void hideAIFilter() {
        this.mInf.getSCInf().hideMenu(4, true);
        this.mSelected = false;
        this.mInf.getSCInf().getGLCtx().onOffFilterPreview(this.mSelected);
        releaseFocus();
    }

    private void checkAndHideAIFilter() {
        if (this.mSelected) {
            hideAIFilter();
        }
    }

    private void checkAndShowAIFilter() {
        if (canShowAIFilter()) {
            showAIFilter();
        }
    }

    private boolean canShowAIFilter() {
        // Refuses if this manager already shows the filter or menu 4 is already visible.
        if (this.mSelected) {
            return false;
        }
        return !this.mInf.getSCInf().isMenuVisible(4);
    }

    private void releaseFocus() {
    }
}
