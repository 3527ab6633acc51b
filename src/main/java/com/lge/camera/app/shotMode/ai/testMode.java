/*
 * An AutoMode with no changes, built from the same shot context.
 */
package com.lge.camera.app.shotMode.ai;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;

public class testMode extends AutoMode {
    public testMode(ShotCtxInf shotCtx) {
        super(shotCtx);
    }   
}
