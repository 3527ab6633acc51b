/*
 * Adds story shot parameters on top of the parent's requests. run first runs the parent run; then,
 * when a ParamUpdater exists, setCommonParam writes preview size, output type and shot mode
 * directly as values rather than as requests. set stores the parameters and returns this for
 * chaining, and returnableExecute runs run and returns null.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SettingKeyWrapper;

public class CmdAddRequestersStoryShot extends CmdAddRequesters {

    public CmdAddRequestersStoryShot(CtxInf inf) {
        super(inf);
    }

    @Override
    public CmdAddRequestersStoryShot set(CameraParameters params) {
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
        // The parent's requests are added first, so the values written by setCommonParam come
        // after them.
        super.run();
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }
        setCommonParam(paramUpdater);

        CamLog.d("CameraApp", " : " + OutfocusUtil.getType());
    }

    private void setCommonParam(ParamUpdater paramUpdater) {
        // The picture-size key is built for mode_storyshot and the current camera id, and extra
        // info index 1 of that preference holds the preview size; when the preference is missing,
        // no preview size is written here.
        ListPreference listPreference = mInf.getSCInf().getListPreference(
                SettingKeyWrapper.getPictureSizeKey("mode_storyshot",
                        mInf.getSCInf().getCamCtx().getCameraId()));
        if (listPreference != null) {
            paramUpdater.setParamValue("preview-size", listPreference.getExtraInfo(1));
        }

        paramUpdater.setParamValue("app-outputs-type", "preview_jpeg");
        // The shot mode is fixed to mode_storyshot instead of being read from the current shot
        // mode.
        paramUpdater.setParamValue("app-shot_mode", ParamUtils.convertShotMode("mode_storyshot"));
    }
}
