/*
 * Runs the base setup, then registers preview and picture sizes again from the current mode's
 * picture size preference. When that preference is missing it falls back to 960x720 preview and
 * 1600x1200 picture.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.SettingKeyWrapper;

public class CmdAddRequestersMacro extends CmdAddRequesters {
    public CmdAddRequestersMacro(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        super.run();

        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        String curShotMode = mInf.getSCInf().getCurShotMode();
        int cameraId = mInf.getSCInf().getCamCtx().getCameraId();
        // The key is built exactly as the base builds it, so with a preference present the values
        // match and only the fallback sizes differ.
        String pictureSizeKey = SettingKeyWrapper.getPictureSizeKey(curShotMode, cameraId);
        ListPreference listPreference = mInf.getSCInf().getListPreference(pictureSizeKey);
        if(listPreference != null) {
            paramUpdater.addRequester("preview-size", listPreference.getExtraInfo(1));
            paramUpdater.addRequester("picture-size", listPreference.getValue());
        } else {
            paramUpdater.addRequester("preview-size", "960x720");
            paramUpdater.addRequester("picture-size", "1600x1200");
        }
    }

}
