/*
 * After the base requesters, sets app-ai_scene to 0 and turns auto framing on only when an AF
 * manager exists and reports an auto-framing capture; a missing manager counts as off.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.ai.AFMgr;
import com.lge.camera.device.ParamUpdater;

public class CmdAddRequestersAI extends CmdAddRequesters {
    public CmdAddRequestersAI(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        super.run();

        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        AFMgr afMgr = mInf.getSCInf().getAFMgr();
        paramUpdater.addRequester("app-ai_scene", "0");
        paramUpdater.addRequester("app-autoframing",
                (afMgr == null || !afMgr.checkAutoFramingCapturing()) ? "off" : "on");
    }
}
