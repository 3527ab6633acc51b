/*
 * Extends the video parameter requests for time-lapse recording. run first runs the parent video
 * run; then, when a ParamUpdater exists, it sets the record output type, requests auto exposure
 * values, chooses the flash and computes the preview fps range from recording state, the selected
 * video size or the rear-and-front optic parameters. convertShotMode replaces the parent's version
 * to choose night-lapse, hyperlapse, steady-cam or the current shot mode. The night time-lapse
 * flag read from shared preferences changes both flash handling and the shot mode.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SysPropUtils;

public class CmdAddRequestersTimelapse extends CmdAddRequestersVideo {
    public CmdAddRequestersTimelapse(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        super.run();
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }
        CamLog.i("CameraApp", "####TimelapseMode-addRequesters-s");

        // The output type is written directly as a value rather than added as a request.
        paramUpdater.setParamValue("app-outputs-type", "preview_record");

        if (FunctionProperties.isSupportedSteadyCamera(mInf.getSCInf().isRearCamera())) {
            paramUpdater.addRequester("steady_video_lock", "off");
        }
        paramUpdater.addRequester("iso", "auto");
        paramUpdater.addRequester("shutter-speed", "0");

        paramUpdater.addRequester("app-mounted", "off");

        // Outside night time-lapse the flash follows the user setting, or the optic video
        // parameters during rear-and-front recording; on or torch becomes torch only when the
        // camera has a flash.
        if (!SharedPreferenceUtil.getNightTimeLapse(mInf.getSCInf().getAct())) {
            // flash
            String flash = (!OpticCameraMgr.isRearAndFrontRecording()) ? mInf.getSCInf().getSettingValue("flash-mode")
                    : OpticCameraMgr.getOpticVideoParam().getFlashMode();
            CamLog.d("CameraApp", "flash setting : " + flash);

            if ("on".equals(flash) || "torch".equals(flash)) {
                flash = CameraDeviceUtils.isFlashSupported(mInf.getSCInf().getCamCtx().getCameraId()) ?
                        "torch" : "off";
            } else {
                flash = "off";
            }

            // At 15 percent battery or less the stored setting, the camera context and the request
            // are all switched to off.
            if (AppControlUtil.getBatteryLevel() <= 15) {
                mInf.getSCInf().setSetting("flash-mode", "off", true);
                mInf.getSCInf().getCamCtx().setFlashSetting(205, true);
                flash = "off";
                CamLog.d("CameraApp", "Battery level < 15% : flash off");
            }

            paramUpdater.addRequester("flash-mode", flash);
            CamLog.d("CameraApp", "flash timelapse : " + flash);
        } else {
            // In night time-lapse the value is written as off directly, and the stored setting is
            // only logged, not changed.
            paramUpdater.setParamValue("flash-mode", "off");
            CamLog.d("CameraApp", "flash nightlapse : " + mInf.getSCInf().getSettingValue("flash-mode"));
        }

        // preview fps range
        String fpsRange = null;
        String videoSize = null;

        // While recording, fixed ranges are used: 1000,24000 in UHD mode and 1000,30000 otherwise.
        if (ST.get().isRecState()) {
            fpsRange = (PropMgr.get(mInf).isUHDmode() ? "1000,24000" : "1000,30000");
        } else {
            if (!OpticCameraMgr.isRearAndFrontRecording()) {
                String videoFpsStr = "";
                String defaultRange = SysPropUtils.getSystemProperty(11, "15000,30000");
                String[] defaultRanges = defaultRange.split(",");
                // A video size setting can carry the fps after "@". For example, "1920x1080@60"
                // gives 24000,60000 when variable 60 fps is on and 60000,60000 when it is off.
                // "1920x1080@30" with the default 15000,30000 gives 15000,30000.
                videoSize = mInf.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(mInf.getSCInf().getCurShotMode(),
                        mInf.getSCInf().getCamCtx().getCameraId()));
                String[] videoSizes = videoSize.split("@");

                if (videoSizes.length > 1 && (videoFpsStr = videoSizes[1]) != null) {
                    // A part after "@" that is not numeric throws NumberFormatException here.
                    int videoFps = Integer.valueOf(videoFpsStr);
                    if (videoFps >= 60) {
                        // variable 60fps starts the range at 24fps, otherwise the range is fixed
                        int minFps = PropMgr.get(mInf).isVideoVariableFPS60() ? 24 : videoFps;
                        fpsRange = minFps * 1000 + "," + videoFps * 1000;
                    } else {
                        fpsRange = defaultRanges[0] + "," + videoFps + "000";
                    }
                }

                // Sizes without an fps part fall back: 7680x4320 gives 26000,26000, 3840x2160
                // gives 24000,24000, and any other size gives the system default range.
                if (fpsRange == null) {
                    if ("7680x4320".equals(videoSize)) {
                        fpsRange = "26000,26000";
                    } else if ("3840x2160".equals(videoSize)) {
                        fpsRange = "24000,24000";
                    } else {
                        fpsRange = defaultRange;
                    }
                }
            } else {
                // During rear-and-front recording, the range is taken from the optic video
                // parameters instead of being computed.
                fpsRange = OpticCameraMgr.getOpticVideoParam().get("preview-fps-range");
            }
        }

        paramUpdater.addRequester("preview-fps-range", fpsRange);
        // Exposure time is requested only on chipsets that are not MTK.
        if (!ModelProperties.isMTKChipset()) {
            paramUpdater.addRequester("exposure-time", "0");
        }
    }

    @Override
    protected void convertShotMode(ParamUpdater paramUpdater) {
        // Precedence: night time-lapse comes first; otherwise super steady cam picks hyperlapse
        // when supported and steady cam when not; otherwise the current shot mode is converted.
        if (SharedPreferenceUtil.getNightTimeLapse(mInf.getSCInf().getAct())) {
            paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_nightlapse_video"));
        } else if (PropMgr.get(mInf).isSuperSteadyCam()) {
            if (FunctionProperties.isSupportedHlapse()) {
                paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_hyperlapse_video"));
            } else {
                paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode("mode_steady_cam"));
            }
        } else {
            paramUpdater.addRequester("app-shot_mode", ParamUtils.convertShotMode(mInf.getSCInf().getCurShotMode()));
        }
    }
}
