/*
 * When the camera state is idle, it forces the normal-mode picture size for the device camera to
 * one of two fixed sizes, chosen by mShow and by rear or front facing. It then restarts the camera
 * device behind a preview-size animation. mResult tells the caller of returnableExecute whether
 * the change was made. It stays false outside idle or when the preference is missing.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.SettingKeyWrapper;

public class CmdQFLSettingMenu extends CommandWrapper {
    public boolean mResult = false;
    public boolean mShow = true;

    public CmdQFLSettingMenu(CtxInf inf) {
        super(inf);
    }

    public CmdQFLSettingMenu set(boolean isShow) {
        this.mShow = isShow;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return Boolean.valueOf(this.mResult);
    }

    @Override
    public void run() {
        if (ST.get().isValid(StateDirector.VAL.IDLE)) {
            String toShowKey = SettingKeyWrapper.getPictureSizeKey("mode_normal", this.mInf.getSCInf().getCamCtx().getDeviceCameraId());
            ListPreference currShowPref = this.mInf.getSCInf().getListPreference(toShowKey);
            if (currShowPref == null) {
                this.mResult = false;
                return;
            }
            // Extra info 2 is read before and after setSetting, so the animation receives both the
            // old and the new preview ratio set. Reading it only afterwards would give the new
            // value twice.
            String previousPreviewRatioSet = currShowPref.getExtraInfo(2);
            if (this.mInf.getSCInf().getCamCtx().isRearCamera()) {
                // A true mShow picks the wide size, 4032x2272, which is about 0.564, and false
                // picks the 0.75 size. The last argument false is passed to setSetting.
                this.mInf.getSCInf().setSetting(toShowKey, this.mShow ? "4032x2272" : "4032x3024", false);
            } else {
                this.mInf.getSCInf().setSetting(toShowKey, this.mShow ? "3280x1848" : "3280x2460", false);
            }
            String currentPreviewRatioSet = currShowPref.getExtraInfo(2);
            this.mInf.getSCInf().getGLCtx().setupPreviewSizeChangeAnimation(previousPreviewRatioSet, currentPreviewRatioSet);
            this.mInf.getSCInf().getGLCtx().showPreviewBlurCover(false);
            // The device is stopped and started again after the size setting has changed.
            this.mInf.getSCInf().stopCamDevice(true);
            this.mInf.getSCInf().startCamDevice();
            // A visible wheel zoom is hidden with visibility code 8.
            if (this.mInf.getSCInf().getWheelZoom() != null && this.mInf.getSCInf().getWheelZoom().isVisible()) {
                this.mInf.getSCInf().getWheelZoom().setVisible(8, false);
            }
            this.mResult = true;
            return;
        }
        this.mResult = false;
    }
}
