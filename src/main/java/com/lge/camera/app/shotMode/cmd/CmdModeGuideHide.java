/*
 * Closes the mode guide on the UI thread when a guide manager exists, either unconditionally or
 * only when the manager's action type is 0, and passes the button flag on to closeModeGuide.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;

public class CmdModeGuideHide extends CommandWrapper {
    /**
     * Set by the constructor's second argument; when true the guide is closed whatever its action
     * type is.
     */
    boolean mIsForceClose = true;
    boolean mSetButtonShow = true;

    /**
     * @param ctx                   : CtxInf
     * @param ModeGuideHide_last    : forced exit
     * @param ModeGuideHide_isLast  : button view visible
     */
    public CmdModeGuideHide(CtxInf ctx,boolean ModeGuideHide_last, boolean ModeGuideHide_isLast) {
    super(ctx);
    this.mIsForceClose = ModeGuideHide_last;
    this.mSetButtonShow = ModeGuideHide_isLast;
    }

    @Override
    public Object returnableExecute() {
    run();
    return null;
    }

    @Override
    public void run() {
    // The work is posted to the UI thread, so run returns before the guide closes, and
    // returnableExecute yields null either way.
    this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
            // The manager is looked up again inside the runnable; if it is null at that point,
            // nothing is closed.
            if (CmdModeGuideHide.this.mInf.getSCInf()
                        .getInitGuideMgr() == null) {
                    return;
            }
                // Without force close, the guide closes only when getActionType returns 0, and any
                // other action type leaves it open.
                if (CmdModeGuideHide.this.mIsForceClose) {
                    CmdModeGuideHide.this.mInf.getSCInf()
                        .getInitGuideMgr().closeModeGuide(CmdModeGuideHide.this.mSetButtonShow);
                } else if (CmdModeGuideHide.this.mInf.getSCInf()
                        .getInitGuideMgr().getActionType() == 0) {
                    CmdModeGuideHide.this.mInf.getSCInf()
                        .getInitGuideMgr().closeModeGuide(CmdModeGuideHide.this.mSetButtonShow);
                }
            }
        });
    }
}
