/*
 * Adjusts the base requesters for manual control. After super.run() it forces HDR off and
 * registers white balance, ISO and shutter speed as -10000. Manual focus step is -1, exposure lock
 * off, compensation 0 and focus peaking off. It also copies the flash and, where supported, noise
 * reduction settings, turns steady video off and selects preview, JPEG and raw outputs.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;

public class CmdAddRequestersManualCamera extends CmdAddRequesters {
    public CameraParameters mParams = null;

    public CmdAddRequestersManualCamera(CtxInf inf) {
        super(inf);
    }

    @Override
    public CmdAddRequestersManualCamera set(CameraParameters params) {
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
        super.run();
        changeManualCameraRequester();

    }

    protected void changeManualCameraRequester() {
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        paramUpdater.setParamValue("hdr-mode", "0");
        paramUpdater.addRequester("lg-wb", "-10000");
        // ISO and shutter speed keys come from overridable getters, so a subclass can use other
        // parameter names.
        paramUpdater.addRequester(getISOParamKey(), "-10000");
        paramUpdater.addRequester(getShutterSpeedParamKey(), "-10000");
        paramUpdater.addRequester("manualfocus_step", "-1");
        paramUpdater.addRequester("auto-exposure-lock", "false");
        paramUpdater.addRequester("exposure-compensation", "0");
        paramUpdater.addRequester("focus-peaking", "off");
        paramUpdater.setParamValue("steady_video", "off");
        // Flash is copied straight from the saved setting, bypassing the base's front-camera torch
        // mapping and battery check.
        paramUpdater.setParamValue("flash-mode", mInf.getSCInf().getSettingValue("flash-mode"));
        if (FunctionProperties.isSupportedManualNoiseReduction()) {
            paramUpdater.setParamValue("night-for-pro", mInf.getSCInf().getSettingValue("key_manual_noise_reduction"));
        }
        paramUpdater.setParamValue("app-outputs-type", "preview_jpeg_raw");
    }

    public String getISOParamKey() {
        return "iso";
    }

    public String getShutterSpeedParamKey() {
        return "shutter-speed";
    }
}
