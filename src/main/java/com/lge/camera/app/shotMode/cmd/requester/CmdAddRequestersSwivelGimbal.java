/*
 * Registers the camera parameter requests for swivel gimbal video recording. set stores the
 * parameters and a gimbal mode string, which run later sends as app-gimbal-mode, so without set
 * the default "0" is sent. run reads flash, video size, HDR, steadiness, shutter speed and
 * signature settings through the shared interface and turns them into requests on the
 * ParamUpdater. It can also change stored state: low battery switches the flash setting off.
 * returnableExecute runs run and returns null.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.cmd.CommandWrapper;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SysPropUtils;

public class CmdAddRequestersSwivelGimbal extends CommandWrapper {

    public CmdAddRequestersSwivelGimbal(CtxInf inf) {
        super(inf);
    }

    public CameraParameters mParams = null;
    /**
     * Default gimbal mode, used until set supplies another value.
     */
    private String mGimbalMode = "0";

    public CmdAddRequestersSwivelGimbal set(CameraParameters params, String gimbalMode) {
        mParams = params;
        mGimbalMode = gimbalMode;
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
        if (paramUpdater == null) {
            return;
        }
        CamLog.i("CameraApp", "####ShotMode-addRequesters-s");

        // flash
        String flash = mInf.getSCInf().getSettingValue("flash-mode");
        CamLog.d("CameraApp", "flash setting : " + flash);

        // A setting of on or torch becomes torch when the camera has a flash and off when it has
        // none; every other value, null included, becomes off because the constant is compared
        // first.
        if ("on".equals(flash) || "torch".equals(flash)) {
            flash = CameraDeviceUtils.isFlashSupported(mInf.getSCInf().getCamCtx().getCameraId()) ?
                    "torch" : "off";
        } else {
            flash = "off";
        }

        // At 15 percent or less the flash is turned off in the stored setting, in the camera
        // context and in the request; for example, level 15 turns an "on" setting off, while level
        // 16 keeps torch.
        if (AppControlUtil.getBatteryLevel() <= 15) {
            mInf.getSCInf().setSetting("flash-mode", "off", true);
            mInf.getSCInf().getCamCtx().setFlashSetting(205, true);
            CamLog.d("CameraApp", "Battery level < 15% : flash off");
            flash = "off";
        }

        paramUpdater.addRequester("flash-mode", flash);
        CamLog.d("CameraApp", "flash : " + flash);

        // focus-mode
        boolean isAFSupported = CameraDeviceUtils.isAFSupported(mInf.getSCInf().getCamCtx().getCameraId());
        paramUpdater.addRequester("focus-mode", isAFSupported ? "continuous-video" : "fixed");
        // preview fps range
        paramUpdater.addRequester("preview-fps-range", SysPropUtils.getSystemProperty(11, "15000,30000"));

        // video resolution, fps
        String previewSize = null;
        String videoSize = null;
        String pictureSize = null;

        // The preference is keyed by current shot mode and camera id: its value is the video size,
        // and extra info 1 and 2 are a preview size and a screen size that getPreviewSize combines
        // with the video size. When the preference is missing, preview and video size stay null
        // and null is passed on to addRequester and getLiveSnapShotSize.
        ListPreference listPreference = mInf.getSCInf().getListPreference(SettingKeyWrapper.getVideoSizeKey(mInf.getSCInf().getCurShotMode(),
                mInf.getSCInf().getCamCtx().getCameraId()));
        if (listPreference != null) {
            // recording size
            videoSize = listPreference.getValue();
            previewSize = listPreference.getExtraInfo(1);
            previewSize = mInf.getSCInf().getCamCtx().getPreviewSize(previewSize,
                    listPreference.getExtraInfo(2), videoSize);

            CamLog.d("CameraApp", "videoSize : " + videoSize + ", previewSize : " + listPreference.getExtraInfo(1) + ", screenSize : " + listPreference.getExtraInfo(2));
        }
        paramUpdater.addRequester("preview-size", previewSize);
        paramUpdater.addRequester("video-size", videoSize);
        // The snapshot size used during recording is derived from the chosen video size.
        pictureSize = mInf.getSCInf().getCamCtx().getLiveSnapShotSize(videoSize);

        paramUpdater.addRequester("picture-size", pictureSize);
        // Video HDR is on only when the device support flag is set and the video_hdr-mode setting
        // is "on".
        paramUpdater.addRequester("video-hdr", PropMgr.SUPPORT.HDR_VIDEO.mSpt
                && "on".equals(mInf.getSCInf().getSettingCtx().getSettingValue("video_hdr-mode")) ? "on" : "off");
        paramUpdater.addRequester("steady_video", mInf.getSCInf().getSettingValue("key_video_steady"));
        addRequesterForZoom();
        paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_swivel_gimbal_video"));
        paramUpdater.addRequester("app-outputs-type", "default");
        paramUpdater.addRequester("app-video-snapshot", "on");
        // The runnable passed to sendCmd calls updateQFL when the command runs.
        mInf.getSCInf().sendCmd(409, new Runnable() {
            @Override
            public void run() {
                mInf.getSCInf().updateQFL(39);
            }
        });

        // When ultra-wide correction is unsupported, no request for it is added, not even "off".
        if (FunctionProperties.isSupportedUltraWideCorrection()) {
            CamLog.d("CameraApp", "[UltraWideCorrection] set param isOn ? true");
            paramUpdater.addRequester("app-ultra-wide-correction", "on");
        }

        paramUpdater.addRequester("app-gimbal-mode", mGimbalMode);
        // Lock and joystick requests are reset to zero values on each run, whatever state the
        // gimbal had before.
        paramUpdater.addRequester("app-gimbal-lock", "0");
        paramUpdater.addRequester("app-gimbal-joystick-direction", "0,0,0,0");
        paramUpdater.addRequester("app-gimbal-joystick-use", "0");

        String videoMode = mInf.getSCInf().getSettingValue("key_gimbal_shutter_speed");
        paramUpdater.addRequester("app-gimbal-shutter-speed", videoMode);

        String videoSig = "off";
        // The signature is on only when HAL support, the signature condition and video signature
        // support all hold; only then is app-solution_user_setting requested with 128, and
        // otherwise signature_key is "off" and that request is not added.
        if (PropMgr.SUPPORT.HAL_SIGNATURE.mSpt && mInf.getSCInf().isSignatureEnableCondition() &&
                FunctionProperties.isSupportedVideoSignature()) {
            videoSig = "on";
            paramUpdater.addRequester("app-solution_user_setting", String.valueOf(128));
        } else {
            videoSig = "off";
        }
        CamLog.d("CameraApp", "set video signature param = " + videoSig);
        paramUpdater.addRequester("signature_key", videoSig);
    }
}
