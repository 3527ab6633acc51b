/*
 * Turns a stored message code into a boolean for the activity's dual-display expand handler.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

public class CmdQFLDualDisplay extends CommandWrapper {
    private int mMsg;

    public CmdQFLDualDisplay(CtxInf ctx) {
        super(ctx);
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    public CmdQFLDualDisplay set(int msg) {
        this.mMsg = msg;
        return this;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "#[DUALDISPLAY] QFL-CMD, mMsg = " + this.mMsg);
        boolean hideDual = true;
        // Only message 124 gives true; any other value, including the default 0 when set was never
        // called, gives false.
        if (this.mMsg != 124) {
            hideDual = false;
        }
        this.mInf.getSCInf().getAct().onClickDualDisplayExpandButton(hideDual);
    }
}
