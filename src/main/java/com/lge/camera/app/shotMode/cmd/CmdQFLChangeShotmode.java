/*
 * Switches the shot mode by passing the stored mode name and swap-camera flag to changeShotMode;
 * set fills both fields and returns this.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;

public class CmdQFLChangeShotmode extends CommandWrapper {
    public boolean mIsSwapCamera = false;
    /**
     * Default used when set is never called, so run then requests mode_normal without a camera
     * swap.
     */
    public String mShotMode = "mode_normal";

    public CmdQFLChangeShotmode(CtxInf ctx) {
        super(ctx);
    }

    public CmdQFLChangeShotmode set(String shotMode, boolean isSwapCamera) {
        this.mShotMode = shotMode;
        this.mIsSwapCamera = isSwapCamera;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        this.mInf.getSCInf().changeShotMode(this.mShotMode, this.mIsSwapCamera);
    }
}
