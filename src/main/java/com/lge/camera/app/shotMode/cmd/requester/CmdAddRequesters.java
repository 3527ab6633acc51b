/*
 * Builds the default camera parameter requesters for a shot mode and registers each key and its
 * starting value with the shared ParamUpdater. The values come from the camera id, saved settings,
 * the current shot mode and device support checks. run() follows a fixed order: flash, focus,
 * preview fps, RAW, film filter, sizes, HDR, backlight, stabilisation, zoom, buffers, shot mode,
 * distortion, picture format and remosaic. Each extending command here calls super.run() first and
 * then adds or overwrites keys, so the values set here act as defaults.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.shotMode.cmd.CommandWrapper;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtilBase;

import java.util.ArrayList;

public class CmdAddRequesters extends CommandWrapper {
    /**
     * Parameters given through set(); run() takes its updater from the context and does not read
     * this field.
     */
    public CameraParameters mParams = null;

    public CmdAddRequesters(CtxInf inf) {
        super(inf);
    }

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
        // With no updater nothing is registered, and every later step is skipped.
        if (paramUpdater == null) {
            return;
        }

        CamLog.i("CameraApp", "####ShotMode-addRequesters-s");
        int cameraId = mInf.getSCInf().getCamCtx().getCameraId();
        String keyFlashMode = null;
        int keyFlashLevel = 0;
        // Flash keys are registered only when this camera supports flash and a flash preference
        // exists; otherwise neither flash-mode nor flash-level is registered.
        boolean isSupportedFlash = CameraDeviceUtils.isFlashSupported(mInf.getSCInf()
                .getCamCtx().getCameraId());
        if (isSupportedFlash) {
            ListPreference flashSetting = mInf.getSCInf().getListPreference("flash-mode");
            if(flashSetting != null) {
                keyFlashMode = flashSetting.getValue();
                // Front camera: the flash level sent is the saved front flash step, and "on" is
                // sent as "torch".
                if (!mInf.getSCInf().isRearCamera()) {
                    keyFlashLevel = SharedPreferenceUtilBase.getFrontFlashStep(mInf.getSCInf().getActCtx());
                    paramUpdater.addRequester("flash-level", Integer.toString(keyFlashLevel));
                    if ("on".equals(keyFlashMode)) {
                        keyFlashMode = "torch";
                    }
                } else if(!"off".equals(keyFlashMode)) {
                    if(mInf.getSCInf().checkFeatureDisableBatteryLevel(1, false) != 0) {
                        CamLog.d("CameraApp", "disableFlashSettingByBatteryStatus, set flash off");
                        mInf.getSCInf().setSetting("flash-mode", "off", true);
                        mInf.getSCInf().updateQFL(5);
                        keyFlashMode = "off";
                    }
                }
                // On the front camera a saved on arrives here as torch; every other value passes
                // through unchanged.
                paramUpdater.addRequester("flash-mode", keyFlashMode);
            }
        }
        String focusMode;
        // AF together with MW continuous support gives mw_continuous-picture, AF alone gives
        // continuous-picture, and no AF gives fixed.
        boolean isAfSupport = CameraDeviceUtils.isAFSupported(cameraId);
        if (isAfSupport) {
            focusMode = CameraDeviceUtils.isMWContinousFocusSupported(cameraId) ? "mw_continuous-picture" : "continuous-picture";
        } else {
            focusMode = "fixed";
        }
        paramUpdater.addRequester("focus-mode", focusMode);
        if(mInf.getSCInf().isRearCamera()) {
            paramUpdater.addRequester("focus-peaking", "off");
        }
        addPreviewFps(paramUpdater);
        //add dng capture requester
        if (FunctionProperties.isSupportedRAWPictureSaving() && mInf.getSCInf().getCamCtx().isRearCamera()) {
            // Registered as 0 first, then set from the RAW setting: on gives 1 and any other value
            // gives 0.
            paramUpdater.addRequester("dng-capture", "0");
            paramUpdater.setParamValue("dng-capture",
                    "on".equals(mInf.getSCInf().getSettingValue("key_raw_picture")) ? "1" : "0");
        }

        //add Effect Mode requester
        String filePath = mInf.getSCInf().getSettingValue("key_film_emulator");
        // The default film file means no filter, so 0_film.dat gives false and any other value
        // gives true.
        String isFilmEnabled = "0_film.dat".equals(filePath) ? "false" : "true";

        // Smart cam modes override the film choice, forcing it on with the smart cam file.
        if ("mode_smart_cam".equals(mInf.getSCInf().getCurShotMode()) ||
                "mode_smart_cam_front".equals(mInf.getSCInf().getCurShotMode())) {
            isFilmEnabled = "true";
            filePath = "0_smartcam.dat";
        }

        paramUpdater.addRequester("film_enable", isFilmEnabled);
        // Any part of the path equal to the filter download path is replaced with the vendor data
        // path; a bare file name passes through unchanged.
        paramUpdater.addRequester("film_type", filePath.replace(FilterUtil.getFilterDownloadPath(), "data/vendor/LGCamera/"));
        paramUpdater.addRequester("film_strength", "100");

        paramUpdater.addRequester("effect", "none");

        String nightVision = mInf.getSCInf().getSettingValue("key_sw_pixel_binning");
        // Any value other than off, including a null setting, turns night vision on.
        paramUpdater.addRequester("night-vision", !"off".equals(nightVision) ? "on" : "off");
        paramUpdater.addRequester("sensor-mode", "normal");
        paramUpdater.addRequester("app-binning-type", "none");

        // Set Preview & Picture Size
        String prvSizeKey = SettingKeyWrapper.getPictureSizeKey(mInf.getSCInf()
                .getCurShotMode(), cameraId);
        ListPreference listPref = mInf.getSCInf().getListPreference(prvSizeKey);
        if (listPref != null) {
            // Preview size comes from extra info index 1 of the picture size preference and
            // picture size from its value; without the preference the fixed 1440x1080 and
            // 4032x3024 are used.
            paramUpdater.addRequester("preview-size", listPref.getExtraInfo(1));
            paramUpdater.addRequester("picture-size", listPref.getValue());
            // Optic picture sizes are added only when an optic camera is open and its sensors
            // differ in size.
            if (mInf.getSCInf().isOpticCameraOpened() && !mInf.getSCInf().getCamCtx().isOpticSameSensorSize()) {
                paramUpdater.addRequester("app-optic-picture-sizes",
                        OpticCameraMgr.get(mInf).getOpticPictureSizes());
                CamLog.i("CameraApp", "KEY_APP_OPTIC_PICTURE_SIZES set to "
                        + paramUpdater.getParamValue("app-optic-picture-sizes"));
            }
        } else {
            paramUpdater.addRequester("preview-size", "1440x1080");
            paramUpdater.addRequester("picture-size", "4032x3024");
        }

        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(mInf.getSCInf()
                .getCurShotMode(), cameraId);
        listPref = mInf.getSCInf().getListPreference(videoSizeKey);
        // Video size has no fallback: with no preference the key is not registered.
        if (listPref != null) {
            paramUpdater.addRequester("video-size", listPref.getValue());
        }

        //add HDR requester
        String recentHdrMode = mInf.getSCInf().getSettingValue("hdr-mode");
        // Only 1 and 2 pass through, and anything else, including null, registers 0. The backlight
        // check below reads the raw setting, not this clamped value.
        if ("1".equals(recentHdrMode) ||
                "2".equals(recentHdrMode)) {
            paramUpdater.addRequester("hdr-mode", recentHdrMode);
        } else {
            paramUpdater.addRequester("hdr-mode", "0");
        }

        //add backlight requester
        if (PropMgr.get(mInf).isAITipsSupportedMode(mInf.getSCInf().getCurShotMode())) {
            EngineBaseImpl engine = mInf.getSCInf().getEngine("AI_TIPS");
            boolean isBackLightCheckerCallbackOn;
            // The AI tips engine decides when it is present. Otherwise the checker is on only if
            // the raw HDR setting is exactly 0, AI tips is on and the HDR menu is enabled; for
            // example, HDR 1 turns it off.
            if (engine instanceof AITipsManager) {
                isBackLightCheckerCallbackOn = ((AITipsManager) engine).needBackLightCheckerCallback(recentHdrMode);
            } else {
                CamLog.d("CameraApp", "engineAITips is not instance of AITipsManager " + engine);
                isBackLightCheckerCallbackOn = "0".equals(recentHdrMode) &&
                        "on".equals(mInf.getSCInf().getSettingValue("ai_tips")) &&
                        mInf.getSCInf().getSettingCtx().getSettingMenuEnable("hdr-mode");

            }
            paramUpdater.addRequester("app-backlight_checker", isBackLightCheckerCallbackOn ? "on" : "off");
        }

        //steady requester
        if (FunctionProperties.isSupportedSteadyCamera(mInf.getSCInf().isRearCamera())) {
            paramUpdater.addRequester("steady_video", mInf.getSCInf().getSettingValue("key_video_steady"));
        }

        //add finger detection requester
        paramUpdater.addRequester("finger-detection", "off");
        paramUpdater.addRequester("manualfocus_step", "-1");

        // Kept ahead of addUltraWideDistortionMode, whose distortion branch runs only if a zoom
        // key is present by then.
        addRequesterForZoom();

        paramUpdater.addRequester("app-outputs-type", "default");
        paramUpdater.addRequester("app-full-frame-buf-size", "13");
        paramUpdater.addRequester("app-preview-buf-size", "2");
        paramUpdater.addRequester("app-preview_cb-solution",
                ModeUtil.isAutoMode(mInf.getSCInf().getCurShotMode())
                        && "on".equals(mInf.getSCInf().getSettingValue("key_live_photo"))
                        ? "on" : "off");
        paramUpdater.addRequester("app-video-snapshot", PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt ? "on" : "off");

        paramUpdater.addRequester("app-shot_mode",
                ParamUtils.convertShotMode(mInf.getSCInf().getCurShotMode()));
        if (FunctionProperties.isSupportedFinalCut()) {
            paramUpdater.addRequester("app-finalcut", mInf.getSCInf().isFinalCutEnable() ? "on" : "off");
            final String finalCutPictureSize = mInf.getSCInf().getFinalCutPictureSize();
            if (finalCutPictureSize != null) {
                paramUpdater.addRequester("app-finalcut-picture-size", finalCutPictureSize);
            }
        }

        // Face distortion needs the front camera, the setting on and one of the three front shot
        // modes; the rear camera always gives off.
        boolean isFaceDistortionEnable = !mInf.getSCInf().isRearCamera() && "on".equals(mInf.getSCInf().getSettingValueWithMenu("key_face_distortion")) &&
                ("mode_front".equals(mInf.getSCInf().getCurShotMode()) ||
                        "mode_flash_jumpcut_front".equals(mInf.getSCInf().getCurShotMode()) ||
                        "mode_front_sticker".equals(mInf.getSCInf().getCurShotMode()));
        CamLog.d("CameraApp", "[faceDistortion] set param value : isFaceDistortionEnable ? " + isFaceDistortionEnable);

        paramUpdater.addRequester("app-front-face-distortion", isFaceDistortionEnable ? "on" : "off");

        addUltraWideDistortionMode(paramUpdater);

        //HEIF save concept
        boolean isHeifEnable = "on".equals(mInf.getSCInf().getSettingValueWithMenu("key_save_as_heif"));
        CamLog.d("CameraApp", "set param KEY_PICTURE_FORMAT : isHeifEnable ? " + isHeifEnable);
        // The HEIF setting chooses between the two numeric picture format codes, which are sent as
        // strings.
        paramUpdater.addRequester("picture-format", isHeifEnable ?
                "1212500294" : String.valueOf(256));

        // The remosaic checker is on only when SW remosaic is supported and a raw sensor picture
        // size is selected.
        boolean isRemosaicChekerOn = CameraDeviceUtils.isSwRemosaicSupported(cameraId) &&
                PropMgr.get(mInf).isRawSensorPictureSizeSelected(cameraId);
        paramUpdater.addRequester("app-remosaic-checker",
                isRemosaicChekerOn ? "on" : "off");
    }

    /**
     * Registers the device's supported fps range first. In modes allowed 60 fps, it finds the
     * highest preview max among the optic physical cameras behind the current id, or uses the
     * current camera alone. Example: range "15000,30000" and physical maxima 30 and 60, with the
     * current camera at 60, gives force-max-fps 60 and range "15000,60000".
     */
    private void addPreviewFps(ParamUpdater paramUpdater) {
        // Starting at 30 means the loop only raises the value for faster cameras.
        int maxPreviewFps = 30;
        paramUpdater.addRequester("preview-fps-range", CameraDeviceUtils.getPreviewFpsSupport(mInf.getSCInf().getCamCtx().getCameraId()));
        if (ModeUtil.isPreview60FpsSupportedMode(mInf.getSCInf().getCurShotMode())) {
            ArrayList<Integer> opticPhysicalCameraList = CameraIdProperties.getOpticPhysicalCameraList(mInf.getSCInf().getCamCtx().convertCameraId(mInf.getSCInf().getCamCtx().getCameraId()));
            if (opticPhysicalCameraList != null) {
                for (int id : opticPhysicalCameraList) {
                    if (maxPreviewFps < CameraIdProperties.getCameraInformation(id).getPreviewMaxFps()) {
                        maxPreviewFps = CameraIdProperties.getCameraInformation(id).getPreviewMaxFps();
                    }
                }
            } else {
                // Without a physical list, the current camera's own max replaces the floor, and a
                // value of 30 or less leaves the range untouched.
                maxPreviewFps = CameraIdProperties.getCameraInformation(mInf.getSCInf().getCamCtx().getCameraId()).getPreviewMaxFps();
            }

            if (maxPreviewFps > 30) {
                paramUpdater.addRequester("app-preview-force-max-fps", Integer.toString(maxPreviewFps));
                // The range's upper bound uses the current camera's max, not the highest physical
                // one, while force-max-fps keeps the highest.
                maxPreviewFps = CameraIdProperties.getCameraInformation(mInf.getSCInf().getCamCtx().getCameraId()).getPreviewMaxFps();
                String value = paramUpdater.getParamValue("preview-fps-range");
                // Keeps everything up to the last comma and replaces the upper bound with fps
                // times 1000; a range with no comma becomes just the new number.
                String newfps = value.substring(0, value.lastIndexOf(",") + 1) + Integer.toString(maxPreviewFps * 1000);
                CamLog.i("CameraApp", " newfps" + newfps);
                paramUpdater.setParamValue("preview-fps-range", newfps);
            }
        }
    }

    /**
     * Ultra wide correction takes precedence when supported. Otherwise the distortion value for
     * the current zoom ratio is sent only if a zoom key exists, and with neither nothing is added.
     */
    protected void addUltraWideDistortionMode(ParamUpdater paramUpdater) {
        if (FunctionProperties.isSupportedUltraWideCorrection()) {
            paramUpdater.addRequester("app-ultra-wide-correction",
                    mInf.getSCInf().getUltraWideCorrectionMode(mInf.getSCInf().getCamCtx().getCameraId()));
        } else if (FunctionProperties.isSupportedUltraWide() && paramUpdater.containsKey("zoom")) {
            paramUpdater.addRequester("app-ultra-wide-distortion",
                    Integer.toString(mInf.getSCInf().getZoomMgr().getDistortionValueByZoomRatio()));
        }
    }
}
