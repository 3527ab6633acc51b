/*
 * Resets preview-side state after a picture size change. It turns off live photo and the frame
 * grid, resets the focus UI and lays it out against the current screen bound, and refreshes the
 * mirror-mode layout. On devices that support raw sensor sizes, it also enables or disables the
 * setting menu depending on whether the new size is a raw sensor size.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.SettingKeyWrapper;

public class CmdOnPictureSizeChanged extends CommandWrapper {
    private String mKey = null;

    public CmdOnPictureSizeChanged(CtxInf ctx) {
        super(ctx);
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    /**
     * Stores the key and returns this, so the call can be chained straight into execution.
     */
    public CmdOnPictureSizeChanged set(String key) {
        this.mKey = key;
        return this;
    }

    @Override
    public void run() {
        LivePhotoMgr lvMgr = (LivePhotoMgr) this.mInf.getSCInf().getEngine("LIVE_PHOTO");
        if (lvMgr != null) {
            lvMgr.disableLivePhoto(true);
        }
        this.mInf.getSCInf().showFrameGridView("off", false);
        FocusMgr focusMgr = this.mInf.getSCInf().getFocusMgr();
        if (focusMgr != null) {
            focusMgr.resetAEAFFocus();
            focusMgr.hideMfBar();
            focusMgr.stopFaceDetection();
            focusMgr.hideMacroFocus();
            // The layout is re-initialised only when a GL context exists, because the screen bound
            // is read from it.
            if (this.mInf.getSCInf().getGLCtx() != null) {
                focusMgr.initLayout(this.mInf.getSCInf().getGLCtx().getScreenBound());
            }
        }
        this.mInf.getSCInf().getAct().changeMirrorModeLayout();
        if (FunctionProperties.isRawSensorPictureSizeSupported()) {
            // Needs a camera context to supply the camera id, and a current shot mode that allows
            // raw sensor sizes.
            if (this.mInf.getSCInf().getCamCtx() != null && PropMgr.get(this.mInf).isRawSensorPictureSizeSupportedMode(this.mInf.getSCInf().getCurShotMode())) {
                // The picture size value is looked up by shot mode and camera id; the menu is
                // enabled when that size is not a raw sensor size and disabled when it is.
                this.mInf.getSCInf().enableSettingMenuByRawSensor(!CameraPictureSizeUtil.isRawSensorPictureSize(this.mInf.getSCInf().getSettingValue(SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId()))));
            }
        }
    }
}
