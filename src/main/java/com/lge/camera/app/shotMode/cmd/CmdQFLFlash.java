/*
 * Applies a rear flash choice. It maps the message to a flash mode string and stores it both as
 * the flash-mode setting and in the camera context. When that mode is on or auto while final cut
 * is on and enabled, it turns final cut off on the UI thread.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.util.CamLog;

public class CmdQFLFlash extends CommandWrapper {
    public int mFlashMsg = 0;
    public boolean mSaveSetting = false;

    public CmdQFLFlash(CtxInf ctx) {
        super(ctx);
    }

    public CmdQFLFlash set(int msg, boolean save) {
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
        // The mapped string must not be null, since equals is called on it below.
        String flashSetting = ParamUtils.getFlashMode(this.mFlashMsg);
        CamLog.d("CameraApp", "#[FLASH] QFL-CMD, mFlashMsg = " + this.mFlashMsg);
        this.mInf.getSCInf().setSetting("flash-mode", flashSetting, this.mSaveSetting, this.mInf.getSCInf().getCamCtx().isRearCamera());
        this.mInf.getSCInf().getCamCtx().setFlashSetting(this.mFlashMsg, this.mSaveSetting);
        // All three conditions are needed: an off flash, final cut set to off, or final cut not
        // enabled each leaves final cut untouched.
        if ((flashSetting.equals("on") || flashSetting.equals("auto")) && "on".equals(this.mInf.getSCInf().getSettingValue("key_final_cut")) && this.mInf.getSCInf().isFinalCutEnable()) {
            this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                @Override
                public void handleRun() {
                    CmdQFLFlash.this.mInf.getSCInf().turnOffFinalCutSetting();
                }
            });
        }
    }
}
