/*
 * Converts a jump-cut count message into a shot count and saves it to shared preferences with the
 * activity context.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class CmdQFLJumpcutSelector extends CommandWrapper {
    public int mJumpCutCountMsg = 0;

    public CmdQFLJumpcutSelector(CtxInf ctx) {
        super(ctx);
    }

    public CmdQFLJumpcutSelector set(int msg) {
        this.mJumpCutCountMsg = msg;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        // Codes that match no case leave the count at 0, and that 0 is still saved.
        int toBeSet = 0;
        CamLog.d("CameraApp", "[CMD JUMPCUT] mJumpCutCountMsg : " + this.mJumpCutCountMsg);
        // Codes 310 and 311 both give 4; from 312 to 315 each step adds 4, giving 8, 12, 16 and
        // 20.
        switch (this.mJumpCutCountMsg) {
            case 310:
                toBeSet = 4;
                break;
            case 311:
                toBeSet = 4;
                break;
            case 312:
                toBeSet = 8;
                break;
            case 313:
                toBeSet = 12;
                break;
            case 314:
                toBeSet = 16;
                break;
            case 315:
                toBeSet = 20;
                break;
        }
        CamLog.d("CameraApp", "#[JUMPCUT] QFL-CMD, mJumpCutCountMsg, toBeSet = " + this.mJumpCutCountMsg + ", " + toBeSet);
        SharedPreferenceUtil.saveJumpcutShotCount(this.mInf.getSCInf().getActCtx(), toBeSet);
    }
}
