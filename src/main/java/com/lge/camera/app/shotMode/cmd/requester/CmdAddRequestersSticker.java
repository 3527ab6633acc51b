/*
 * Registers the camera parameter requests for the sticker shot mode. run fetches the shared
 * ParamUpdater and adds a fixed set of requests for focus, frame rate, preview size, outputs,
 * zoom, shot mode and front-camera face distortion, then hands off to the parent's ultra-wide
 * distortion helper. set stores the given parameters and returns this for chaining, and
 * returnableExecute runs run and returns null.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;

public class CmdAddRequestersSticker extends CmdAddRequesters {
    public CmdAddRequestersSticker(CtxInf inf) {
        super(inf);
    }

    /**
     * Holds the parameters passed through set; set returns this so it can be chained before
     * execution.
     */
    public CameraParameters mParams = null;

    @Override
    public CmdAddRequesters set(CameraParameters params) {
        mParams = params;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        // Without an updater no request of this pass is added at all.
        if (paramUpdater == null) {
            return;
        }
        CamLog.i("CameraApp", "####ShotMode-addRequesters-s");

        boolean isAFSupported = CameraDeviceUtils.isAFSupported(mInf.getSCInf().getCamCtx().getCameraId());
        // Cameras with autofocus get the continuous-picture variant; fixed-focus cameras get
        // "fixed".
        paramUpdater.addRequester("focus-mode", isAFSupported ? "mw_continuous-picture" : "fixed");
        paramUpdater.addRequester("focus-peaking", "off");
        // The preview fps support of the current camera is passed to StickerUtil, which chooses
        // the range that sticker mode requests.
        paramUpdater.addRequester("preview-fps-range", StickerUtil.getStickerPreviewFPSRange(CameraDeviceUtils.getPreviewFpsSupport(mInf.getSCInf().getCamCtx().getCameraId())));
        paramUpdater.addRequester("night-vision", "off");
        paramUpdater.addRequester("sensor-mode", "normal");
        paramUpdater.addRequester("app-binning-type", "none");

        // Extra info index 1 of the sticker picture-size preference is the preview size; it is
        // both added as a request and written as the current value, and the same two calls use
        // 2160x1080 when the preference is missing.
        ListPreference liPrePictureSize = mInf.getSCInf().getListPreference("key_sticker_picture_size");
        if (liPrePictureSize != null) {
            String previewSize = liPrePictureSize.getExtraInfo(1);
            paramUpdater.addRequester("preview-size", previewSize);
            paramUpdater.setParamValue("preview-size", previewSize);
        }else{
            paramUpdater.addRequester("preview-size", "2160x1080");
            paramUpdater.setParamValue("preview-size", "2160x1080");
        }
        paramUpdater.addRequester("hdr-mode", "0");
        paramUpdater.addRequester("finger-detection", "off");
        // Zoom requests come from the parent helper addRequesterForZoom.
        addRequesterForZoom();
        paramUpdater.addRequester("app-outputs-type", "preview_preview-cb");
        paramUpdater.addRequester("app-preview-buf-size", "2");
        paramUpdater.addRequester("app-preview_cb-solution", "off");
        paramUpdater.addRequester("app-video-snapshot", "off");
        paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode(mInf.getSCInf().getCurShotMode()));

        // All three conditions must hold: front camera, key_face_distortion menu value "on" and
        // current shot mode mode_front_sticker; for example, a rear camera with the setting on
        // still yields "off".
        boolean isStickerFronLive = !mInf.getSCInf().isRearCamera() &&
                "on".equals(mInf.getSCInf().getSettingValueWithMenu("key_face_distortion")) &&
                "mode_front_sticker".equals(mInf.getSCInf().getCurShotMode());

        paramUpdater.addRequester("app-front-face-distortion", isStickerFronLive? "on" : "off");
        addUltraWideDistortionMode(paramUpdater);
    }
}
