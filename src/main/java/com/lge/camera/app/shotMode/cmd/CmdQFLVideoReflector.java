/*
 * Sets the lightframe-mode setting to "reflector" or "off" from a message code. When the reflector
 * is available, it also switches the presentation flash torch on the UI thread to match. It then
 * asks for QFL item 14 to be updated, so the panel reflects the new mode.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.util.CamLog;

public class CmdQFLVideoReflector extends CommandWrapper {
    public int mFlashMsg = 0;
    public boolean mSaveSetting = false;

    public CmdQFLVideoReflector(CtxInf inf) {
        super(inf);
    }

    public CmdQFLVideoReflector set(int msg, boolean save) {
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
        String toSet;
        if (this.mInf.getSCInf().isAvailableReflector()) {
            // Only code 211 selects the reflector, and every other code selects off.
            if (211 == this.mFlashMsg) {
                toSet = "reflector";
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                    @Override
                    public void handleRun() {
                        CmdQFLVideoReflector.this.mInf.getSCInf().getAct().turnPresentationFlashTorch(true);
                    }
                });
            } else {
                toSet = "off";
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                    @Override
                    public void handleRun() {
                        CmdQFLVideoReflector.this.mInf.getSCInf().getAct().turnPresentationFlashTorch(false);
                    }
                });
            }
        } else {
            // If the reflector is not available, the setting becomes off and the torch is not
            // touched.
            toSet = "off";
        }
        CamLog.d("CameraApp", "#[VideoReflector] QFL-CMD, mFlashMsg = " + this.mFlashMsg + ", flashMode : " + toSet + " , " + this.mInf.getSCInf().isAvailableReflector());
        // During rear-and-front recording on the front camera, the overload with an extra false
        // argument is used. In every other case the three-argument form is used.
        if (!OpticCameraMgr.isRearAndFrontRecording() || this.mInf.getSCInf().isRearCamera()) {
            this.mInf.getSCInf().setSetting("lightframe-mode", toSet, this.mSaveSetting);
        } else {
            this.mInf.getSCInf().setSetting("lightframe-mode", toSet, this.mSaveSetting, false);
        }
        this.mInf.getSCInf().updateQFL(14);
    }
}
