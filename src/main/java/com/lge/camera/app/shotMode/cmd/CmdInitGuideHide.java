/*
 * Posts work to the UI thread that closes the initial help layout. For guide type 0, it first
 * shows the drum UI and afterwards opens the init dialog.
 */
package com.lge.camera.app.shotMode.cmd;

import android.view.View;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;

public class CmdInitGuideHide extends CommandWrapper {

    public CmdInitGuideHide(CtxInf inf) {
        super(inf);
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Both branches remove the layout with false. Only type 0 also restores the drum's
                // visibility and then shows the dialog.
                if(CmdInitGuideHide.this.mInf.getSCInf().getInitGuideMgr().getCurrentInitGuideType() == 0){
                    CmdInitGuideHide.this.mInf.getSCInf().getUspZoneMgr().setDrumUIVisibility(View.VISIBLE);
                    CmdInitGuideHide.this.mInf.getSCInf().getInitGuideMgr().removeInitialHelpLayout(false);
                    CmdInitGuideHide.this.mInf.getSCInf().getInitGuideMgr().showInitDialog();
                }else{
                    CmdInitGuideHide.this.mInf.getSCInf().getInitGuideMgr().removeInitialHelpLayout(false);
                }
            }
        });
    }
}
