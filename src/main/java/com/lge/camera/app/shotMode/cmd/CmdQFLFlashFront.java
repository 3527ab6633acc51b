/*
 * Sets the front light-frame mode from a message code: 210 gives on, 211 gives reflector when a
 * reflector is available, and any other code gives off. When a reflector is available, the
 * presentation flash torch is switched on for 211 and off for any other code, posted to the UI
 * thread, before the setting is stored.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

public class CmdQFLFlashFront extends CommandWrapper {
    public int mFlashMsg = 0;
    public boolean mSaveSetting = false;

    public CmdQFLFlashFront(CtxInf ctx) {
        super(ctx);
    }

    public CmdQFLFlashFront set(int msg, boolean save) {
        this.mFlashMsg = msg;
        this.mSaveSetting = save;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        String flashSetting = "off";
        if (this.mFlashMsg == 210) {
            flashSetting = "on";
        }
        if (this.mInf.getSCInf().isAvailableReflector()) {
            // Without a reflector, 211 falls back to off and the torch is left alone.
            if (this.mFlashMsg == 211) {
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                    @Override
                    public void handleRun() {
                        CmdQFLFlashFront.this.mInf.getSCInf().getAct().turnPresentationFlashTorch(true);
                    }
                });
                // Example: 210 with a reflector available takes the other branch, turns the torch
                // off, and still stores on.
                flashSetting = "reflector";
            } else {
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                    @Override
                    public void handleRun() {
                        CmdQFLFlashFront.this.mInf.getSCInf().getAct().turnPresentationFlashTorch(false);
                    }
                });
            }
        }
        CamLog.d("CameraApp", "#[FLASHFRONT] QFL-CMD, mFlashMsg = " + this.mFlashMsg + ", flashMode : " + flashSetting);
        this.mInf.getSCInf().setSetting("lightframe-mode", flashSetting, this.mSaveSetting);
    }
}
