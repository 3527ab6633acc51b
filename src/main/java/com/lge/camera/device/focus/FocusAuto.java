/*
 * Auto-focus variant of FocusBaseImpl: init installs a FocusAutoUi, lifecycle calls defer to the
 * base class, and registerAutoFocus switches the camera to continuous video focus after cancelling
 * any touch focus.
 */
package com.lge.camera.device.focus;

import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.state.ST;
import com.lge.camera.ui.focusUi.FocusAutoUi;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class FocusAuto extends FocusBaseImpl {
    public FocusAuto(FocusMgrInf baseInf) {
        super(baseInf);
    }

    @Override
    public void init() {
        this.mFocusUi = new FocusAutoUi(this);
        super.init();
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Returns false without changes in manual focus mode, during quick-shot taking, when the state
     * director rejects it, or when there is no camera. A setParameters failure is only logged, and
     * the method still sets focus state 0 and returns true.
     */
    public boolean registerAutoFocus() {
        if (!this.mInf.isManualFocusMode() && !AppControlUtil.isNeedQuickShotTaking() && ST.get().isValidAll()) {
            if (CamLog.sLogOn) {
                CamLog.d("CameraApp", "cancelAutoFocus");
            }
            this.mInf.cancelAndHideTouchFocus();
            CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
            if (camera == null) {
                return false;
            }
            CameraParameters parameters = camera.getParameters();
            if (parameters != null) {
                parameters.setFocusMode("continuous-video");
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    CamLog.e("CameraApp", "setParameters failed: " + e);
                }
            }
            this.mInf.setFocusState(0);
            return true;
        }
        CamLog.i("CameraApp", "Focus can't regist on Manual focus or quick shot mode or burst shot state, and camera state : " + ST.get().getCamSt());
        return false;
    }
}
