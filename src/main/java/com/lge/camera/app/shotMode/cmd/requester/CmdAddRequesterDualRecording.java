/*
 * Runs the video requester setup it inherits, then, when a parameter updater exists, overrides two
 * values: video snapshot becomes off and the output type becomes preview plus record.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.ParamUpdater;

public class CmdAddRequesterDualRecording extends CmdAddRequestersVideo {
    public CmdAddRequesterDualRecording(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        super.run();

        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        paramUpdater.setParamValue("app-video-snapshot", "off");
        paramUpdater.setParamValue("app-outputs-type", "preview_record");
    }
}
