/*
 * Runs the video requester setup and then switches the shot mode parameter to gimbal video and the
 * EIS type to 4. It registers the gimbal mode from set(), which defaults to 0, with lock, joystick
 * direction and joystick use all zero. Shutter speed is taken from the saved gimbal setting.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;

public class CmdAddRequestersGimbalDOP extends CmdAddRequestersVideo {
    public CameraParameters mParams = null;
    private String mGimbalMode = "0";

    public CmdAddRequestersGimbalDOP(CtxInf inf) {
        super(inf);
    }

    public CmdAddRequestersGimbalDOP set(CameraParameters params, String gimbalmode) {
        mParams = params;
        mGimbalMode = gimbalmode;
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

        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        paramUpdater.setParamValue("app-shot_mode", ParamUtils.convertShotMode("mode_gimbal_video"));
        paramUpdater.setParamValue("app-eis-type", String.valueOf(4));
        paramUpdater.addRequester("app-gimbal-mode", mGimbalMode);
        paramUpdater.addRequester("app-gimbal-lock", "0");
        paramUpdater.addRequester("app-gimbal-joystick-direction", "0,0,0,0");
        paramUpdater.addRequester("app-gimbal-joystick-use", "0");
        paramUpdater.addRequester("app-gimbal-shutter-speed", mInf.getSCInf().getSettingValue("key_gimbal_shutter_speed"));
    }
}
