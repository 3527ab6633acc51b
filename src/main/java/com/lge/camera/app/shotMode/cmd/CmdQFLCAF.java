/*
 * Calls changeQFLDuringRecording(false). Then, when a focus manager exists, it cancels touch
 * autofocus, hides the AE bar and MF button, resets EV to 0, clears touch-only focus and sets
 * continuous-video focus mode.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;

public class CmdQFLCAF extends CommandWrapper {
    public CmdQFLCAF(CtxInf ctx) {
        super(ctx);
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        this.mInf.getSCInf().changeQFLDuringRecording(false);
        if (this.mInf.getSCInf().getFocusMgr() != null) {
            this.mInf.getSCInf().getFocusMgr().cancelTouchAutoFocus();
            this.mInf.getSCInf().getFocusMgr().hideAeBarMFBtn(true);
            this.mInf.getSCInf().getFocusMgr().resetEVValue(0);
            this.mInf.getSCInf().getFocusMgr().setIsOnlyTAF(false);
            this.mInf.getSCInf().getFocusMgr().setCameraFocusMode("continuous-video");
        }
    }
}
