/*
 * Builds the camera parameter requests for video recording by pushing key/value pairs into the
 * shot controller's ParamUpdater. run reads the current settings, derives flash, focus, fps range,
 * film filter, sizes, HDR, stabilization, beauty, snapshot and signature values, and requests each
 * one. When rear and front recording runs together, many values come from the optic video
 * parameters instead. The protected helpers add the shot mode, ultra-wide handling and a solution
 * flag list. The flag list reads back signature_key and beautyshot from the updater, so it must
 * run after those are requested.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import android.util.Range;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.cmd.CommandWrapper;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SysPropUtils;

/**
 * Command that fills the ParamUpdater for video; the protected helpers can be overridden by
 * subclasses to change single groups of requests.
 */
public class CmdAddRequestersVideo extends CommandWrapper {
    /**
     * Parameters handed in through set; null until set is called.
     */
    public CameraParameters mParams = null;

    public CmdAddRequestersVideo(CtxInf inf) {
        super(inf);
    }

    /**
     * Returns this so the constructor and set can be chained in one expression.
     */
    public CmdAddRequestersVideo set(CameraParameters param) {
        this.mParams = param;
        return this;
    }

    /**
     * Runs the request building and always returns null.
     */
    public Object returnableExecute() {
        run();
        return null;
    }

    public void run() {
        // With no ParamUpdater available the whole method does nothing and no request is made.
        ParamUpdater paramUpdater = this.mInf.getSCInf().getParamUpdater();
        if (paramUpdater != null) {
            CamLog.i("CameraApp", "####ShotMode-addRequesters-s");
            String currentFlashState = null;
            String flash = null;
            String previewFps = null;
            String filmType = null;
            String filmStrength = null;
            String videoSize = null;
            String previewSize = null;
            // During simultaneous rear and front recording, flash, fps range, film, sizes and
            // steady video are read from the optic video parameters rather than the user settings.
            if (OpticCameraMgr.isRearAndFrontRecording()) {
                flash = OpticCameraMgr.getOpticVideoParam().getFlashMode();
            } else {
                flash = this.mInf.getSCInf().getSettingValue("flash-mode");
            }
            CamLog.d("CameraApp", "flash setting : " + flash);
            // In video, an enabled flash is driven as a torch
            if (("on".equals(flash) || "torch".equals(flash)) && CameraDeviceUtils.isFlashSupported(this.mInf.getSCInf().getCamCtx().getCameraId())) {
                currentFlashState = "torch";
            } else {
                currentFlashState = "off";
            }
            // At or below 15 percent battery the flash is forced off three ways: the saved
            // setting, the camera context flash setting, and the torch request, which is
            // downgraded even when the flash was on.
            if (AppControlUtil.getBatteryLevel() <= 15) {
                this.mInf.getSCInf().setSetting("flash-mode", "off", true);
                this.mInf.getSCInf().getCamCtx().setFlashSetting(205, true);
                currentFlashState = "off";
                CamLog.d("CameraApp", "Battery level < 15% : flash off");
            }
            paramUpdater.addRequester("flash-mode", currentFlashState);
            CamLog.d("CameraApp", "flash : " + currentFlashState);
            String key_Focus = "focus-mode";
            // continuous-video is requested only when the camera supports autofocus, otherwise
            // fixed; focus peaking is always off here.
            String value_Focus = CameraDeviceUtils.isAFSupported(this.mInf.getSCInf().getCamCtx().getCameraId()) ? "continuous-video" : "fixed";
            paramUpdater.addRequester(key_Focus, value_Focus);
            paramUpdater.addRequester("focus-peaking", "off");
            String key = SettingKeyWrapper.getVideoSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId());
            String value = this.mInf.getSCInf().getSettingValue(key);
            String maxFPS = null;
            // Video size values may carry a max fps suffix after '@'
            String[] temp = value.split("@");
            // For a value such as "1920x1080@60" maxFPS becomes "60"; without '@' the split has
            // one element and maxFPS stays null.
            if (temp.length > 1) {
                maxFPS = temp[1];
            }
            Range previewFpsRange = CameraDeviceUtils.getPreviewFpsLimitation(this.mInf.getSCInf().getCamCtx().getCameraId(), value, null);
            if (OpticCameraMgr.isRearAndFrontRecording()) {
                previewFps = OpticCameraMgr.getOpticVideoParam().get("preview-fps-range");
            } else if (previewFpsRange != null) {
                // Range bounds are integers holding whole frames per second and scaled by
                // 1000 to the milli-fps form "low,high"; a range of 30 to 60 becomes
                // "30000,60000". The same string is also sent as the app fps limitation, and
                // maxFPS (null when the size has no '@' suffix) is passed on unchanged.
                previewFps = (((Integer) previewFpsRange.getLower()).intValue() * 1000) + "," + (((Integer) previewFpsRange.getUpper()).intValue() * 1000);
                paramUpdater.addRequester("app-fps-limitation", previewFps);
                paramUpdater.addRequester("app-preview-force-max-fps", maxFPS);
            } else {
                // Fallback when the device gives no fps limitation: the system property, default
                // "15000,30000", supplies the low bound. With maxFPS "60" the result is
                // "24000,60000" when variable 60 fps is enabled, else "60000,60000"; with maxFPS
                // "30" it is "15000,30000".
                String temp2;
                previewFps = SysPropUtils.getSystemProperty(11, "15000,30000");
                temp = previewFps.split(",");
                if (maxFPS != null) {
                    int version = Integer.valueOf(maxFPS).intValue();
                    if (version >= 60) {
                        if (PropMgr.get(this.mInf).isVideoVariableFPS60()) {
                            temp2 = "24";
                        } else {
                            temp2 = maxFPS;
                        }
                        temp2 = (Integer.valueOf(temp2).intValue() * 1000) + "," + (version * 1000);
                    } else {
                        temp2 = temp[0] + "," + version + "000";
                    }
                    previewFps = temp2;
                }
                // Only sizes without an fps suffix reach this; 7680x4320 is pinned to a fixed 26
                // fps range and every other size keeps the computed string.
                if (maxFPS == null) {
                    previewFps = "7680x4320".equals(value) ? "26000,26000" : previewFps;
                }
            }
            CamLog.d("CameraApp", "previewFps : " + previewFps);
            paramUpdater.addRequester("preview-fps-range", previewFps);
            // The film emulator setting holds either "0_film.dat" or a filter file path.
            String filmEnable2 = "key_film_emulator";
            filmEnable2 = this.mInf.getSCInf().getSettingValue(filmEnable2);
            if (OpticCameraMgr.isRearAndFrontRecording()) {
                filmEnable2 = OpticCameraMgr.getOpticVideoParam().get("film_enable");
                filmType = OpticCameraMgr.getOpticVideoParam().get("film_type");
                filmStrength = OpticCameraMgr.getOpticVideoParam().get("film_strength");
            } else if ("0_film.dat".equals(filmEnable2)) {
                filmType = filmEnable2;
                filmEnable2 = "false";
                filmStrength = "100";
            } else {
                // Any other value is a filter path whose download directory prefix is rewritten to
                // the vendor path; strength comes from the filter manager and film is enabled.
                filmType = filmEnable2.replace(FilterUtil.getFilterDownloadPath(), "data/vendor/LGCamera/");
                filmStrength = String.valueOf(this.mInf.getSCInf().getFilterMgr().getFilterStrength());
                filmEnable2 = "true";
            }
            paramUpdater.addRequester("film_enable", filmEnable2);
            paramUpdater.addRequester("film_type", filmType);
            paramUpdater.addRequester("film_strength", filmStrength);
            paramUpdater.addRequester("effect", "none");
            value = "off";
            // Night vision is on for any pixel binning value other than "off", including null.
            if (!"off".equals(this.mInf.getSCInf().getSettingValue("key_sw_pixel_binning"))) {
                value = "on";
            }
            paramUpdater.addRequester("night-vision", value);
            paramUpdater.addRequester("sensor-mode", "normal");
            paramUpdater.addRequester("app-binning-type", "none");
            if (OpticCameraMgr.isRearAndFrontRecording()) {
                videoSize = OpticCameraMgr.getOpticVideoParam().get("video-size");
                previewSize = OpticCameraMgr.getOpticVideoParam().get("preview-size");
            } else {
                // previewFps is reused here to hold the video size setting key.
                previewFps = SettingKeyWrapper.getVideoSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId());
                ListPreference listPref = this.mInf.getSCInf().getListPreference(previewFps);
                if (listPref != null) {
                    // Extra info 1 and 2, logged as preview and screen size, feed getPreviewSize;
                    // when the preference is missing both sizes stay null and null is requested.
                    videoSize = listPref.getValue();
                    maxFPS = listPref.getExtraInfo(1);
                    previewSize = this.mInf.getSCInf().getCamCtx().getPreviewSize(maxFPS, listPref.getExtraInfo(2), videoSize);
                    CamLog.d("CameraApp", "videoSize : " + videoSize + ", previewSize : " + listPref.getExtraInfo(1) + ", screenSize : " + listPref.getExtraInfo(2));
                }
            }
            paramUpdater.addRequester("preview-size", previewSize);
            paramUpdater.addRequester("video-size", videoSize);
            // The live snapshot picture size is derived from the video size; separate optic sizes
            // are added only when an optic camera is open and its sensor sizes differ.
            paramUpdater.addRequester("picture-size", this.mInf.getSCInf().getCamCtx().getLiveSnapShotSize(videoSize));
            if (this.mInf.getSCInf().isOpticCameraOpened() && !this.mInf.getSCInf().getCamCtx().isOpticSameSensorSize()) {
                paramUpdater.addRequester("app-optic-picture-sizes", OpticCameraMgr.get(this.mInf).getOpticLiveSnapShotSizes(videoSize));
                CamLog.i("CameraApp", "KEY_APP_OPTIC_PICTURE_SIZES set to " + paramUpdater.getParamValue("app-optic-picture-sizes"));
            }
            // On devices reporting HDR10 level 3, hdr-mode is forced to "0" and hdr10 carries the
            // level, so it is "3" when HDR10 is on and "0" otherwise.
            if (FunctionProperties.getSupportedHDR10() == 3) {
                boolean isHDR10On = "on".equals(this.mInf.getSCInf().getSettingValue("key_video_hdr10")) && !this.mInf.getSCInf().hasHDR10Limitation();
                paramUpdater.addRequester("hdr-mode", "0");
                paramUpdater.addRequester("video-hdr", isHDR10On ? "on" : "off");
                key = "hdr10";
                if (isHDR10On) {
                    currentFlashState = "" + FunctionProperties.getSupportedHDR10();
                } else {
                    currentFlashState = "0";
                }
                paramUpdater.addRequester(key, currentFlashState);
            } else {
                // Without level 3 HDR10, video HDR is on only when the feature is supported and
                // its setting is "on".
                currentFlashState = (PropMgr.SUPPORT.HDR_VIDEO.mSpt && "on".equals(this.mInf.getSCInf().getSettingCtx().getSettingValue("video_hdr-mode"))) ? "on" : "off";
                paramUpdater.addRequester("video-hdr", currentFlashState);
            }
            // Steady video is requested only when supported for the current facing; maxFPS is
            // reused to carry its value.
            if (FunctionProperties.isSupportedSteadyCamera(this.mInf.getSCInf().isRearCamera())) {
                if (OpticCameraMgr.isRearAndFrontRecording()) {
                    maxFPS = OpticCameraMgr.getOpticVideoParam().get("steady_video");
                } else {
                    maxFPS = this.mInf.getSCInf().getSettingValue("key_video_steady");
                }
                paramUpdater.addRequester("steady_video", maxFPS);
            }
            paramUpdater.addRequester("finger-detection", "off");
            paramUpdater.addRequester("manualfocus_step", "-1");
            addRequesterForZoom();
            // The beauty level defaults to the model value; a saved key_beautyshot of "5" becomes
            // "50". Null, empty or "not found" keep the default.
            previewFps = "" + ModelProperties.getBeautyDefaultLevel();
            key = this.mInf.getSCInf().getSettingValue("key_beautyshot", false);
            if (!(key == null || "".equals(key) || "not found".equals(key))) {
                previewFps = "" + (Integer.parseInt(key) * 10);
            }
            // Beauty is off when the camera cannot use it or maximum power saving is on; then
            // beauty_level is "0" and beautyshot "off" whatever the saved level.
            if (!this.mInf.getSCInf().getCamCtx().checkAvailableBeauty(this.mInf.getSCInf().getCamCtx().getCameraId()) || AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) {
                key = "off";
            } else {
                key = "on";
            }
            CamLog.d("CameraApp", "[beauty] addRequester. KEY_BEAUTY : " + key + ", beautyLevel : " + previewFps);
            if ("on".equals(key)) {
                currentFlashState = previewFps;
            } else {
                currentFlashState = "0";
            }
            paramUpdater.addRequester("beauty_level", currentFlashState);
            if ("on".equals(key)) {
                currentFlashState = "on";
            } else {
                currentFlashState = "off";
            }
            key = "beautyshot";
            paramUpdater.addRequester(key, currentFlashState);
            // The shot mode request goes in after beautyshot, and both precede the solution flags
            // that read beautyshot back.
            convertShotMode(paramUpdater);
            paramUpdater.addRequester("app-outputs-type", "default");
            key = "app-video-snapshot";
            if (this.mInf.getSCInf().isLiveSnapShotAvailable()) {
                currentFlashState = "on";
            } else {
                currentFlashState = "off";
            }
            paramUpdater.addRequester(key, currentFlashState);
            // Only on MTK chipsets with a save direction menu: "off" saving direction requests a
            // vertical flip, anything else no flip.
            if (ModelProperties.isMTKChipset() && this.mInf.getSCInf().isSettingMenuExist("key_save_direction")) {
                key = "video-flip";
                boolean isHFlip = "off".equals(this.mInf.getSCInf().getSettingValue("key_save_direction"));
                paramUpdater.addRequester(key, isHFlip ? "flip-v" : "off");
            }
            this.mInf.getSCInf().sendCmd(409, new Runnable() {
                public void run() {
                    CmdAddRequestersVideo.this.mInf.getSCInf().updateQFL(39);
                }
            });
            // Runs after addRequesterForZoom, since the distortion branch depends on a "zoom"
            // request being present in the updater.
            addUltraWideDistortionMode(paramUpdater);
            value = "on";
            // Signature is on only when HAL signature support, the enable condition and video
            // signature support all hold.
            if (!PropMgr.SUPPORT.HAL_SIGNATURE.mSpt || !this.mInf.getSCInf().isSignatureEnableCondition() || !FunctionProperties.isSupportedVideoSignature()) {
                value = "off";
            }
            CamLog.d("CameraApp", "set video signature param = " + value);
            paramUpdater.addRequester("signature_key", value);
            // The EIS type is computed from the updater itself, so it sees every request made
            // above.
            paramUpdater.addRequester("app-eis-type", String.valueOf(PropMgr.get(this.mInf).getEISType(paramUpdater, false)));
            addSolutionUserSetting(paramUpdater);
            previewFps = String.valueOf(CameraDeviceUtils.getRecordingControlSceneMode(this.mInf.getSCInf().getCamCtx().getCameraId()));
            // -1 means no recording control scene mode, and then no request is added.
            if (!previewFps.equals("-1")) {
                paramUpdater.addRequester("app-recording-control-scenemode", previewFps);
            }
        }
    }

    /**
     * Super steady cam overrides the current shot mode with the steady cam mode.
     */
    protected void convertShotMode(ParamUpdater paramUpdater) {
        if (PropMgr.get(this.mInf).isSuperSteadyCam()) {
            paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_steady_cam"));
        } else {
            paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode(this.mInf.getSCInf().getCurShotMode()));
        }
    }

    /**
     * Ultra-wide correction takes priority; the distortion value is sent only when correction is
     * unsupported, ultra-wide is supported and zoom was requested.
     */
    protected void addUltraWideDistortionMode(ParamUpdater paramUpdater) {
        if (FunctionProperties.isSupportedUltraWideCorrection()) {
            paramUpdater.addRequester("app-ultra-wide-correction", this.mInf.getSCInf().getUltraWideCorrectionMode(this.mInf.getSCInf().getCamCtx().getCameraId()));
        } else if (FunctionProperties.isSupportedUltraWide() && paramUpdater.containsKey("zoom")) {
            paramUpdater.addRequester("app-ultra-wide-distortion", Integer.toString(this.mInf.getSCInf().getZoomMgr().getDistortionValueByZoomRatio()));
        }
    }

    /**
     * Builds a comma-separated flag list: 128 for signature, 32768 for tracking AF, 16 for beauty.
     * Signature and beauty both on give "128,16," with the trailing comma kept; when no flag
     * applies nothing is requested.
     */
    protected void addSolutionUserSetting(ParamUpdater paramUpdater) {
        StringBuilder solution = new StringBuilder();
        if ("on".equals(paramUpdater.getParamValue("signature_key"))) {
            solution.append(128);
            solution.append(",");
        }
        // The saved tracking AF preference counts only when an optic camera is open and tracking
        // focus is available for camera 0; otherwise the menu setting decides.
        ListPreference nearTrackingLP = this.mInf.getSCInf().getListPreference("tracking-af", true);
        boolean isTrackingAFPrefOn = false;
        if (!(nearTrackingLP == null || !"on".equals(nearTrackingLP.loadSavedValue()))) {
            isTrackingAFPrefOn = true;
        }
        if ("on".equals(this.mInf.getSCInf().getSettingValueWithMenu("tracking-af")) || (this.mInf.getSCInf().isOpticCameraOpened() && isTrackingAFPrefOn && isTrackingFocusAvaliable(0))) {
            solution.append(32768);
            solution.append(",");
        }
        // The beauty flag is also set for the rear camera on devices whose optic camera covers
        // rear and front, even with beauty off.
        if ("on".equals(paramUpdater.getParamValue("beautyshot")) || (this.mInf.getSCInf().isRearCamera() && CameraIdProperties.isOpticCameraRearAndFront(this.mInf.getSCInf().getCamCtx().getDeviceCameraId()))) {
            solution.append(16);
            solution.append(",");
        }
        String solutionStr = solution.toString();
        if (!"".equals(solutionStr)) {
            paramUpdater.addRequester("app-solution_user_setting", solutionStr);
            CamLog.d("CameraApp", " : " + solutionStr);
        }
    }

    /**
     * True only for camera id 0, a video size that allows tracking AF, outside video capture mode
     * and outside maximum power saving.
     */
    protected boolean isTrackingFocusAvaliable(int camId) {
        return camId == 0 && PropMgr.get(this.mInf).isAvailableTrackingAFVideoSize() && !this.mInf.getSCInf().getAct().isVideoCaptureMode() && !AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx());
    }
}
