/*
 * Swivel settings context whose constructor only forwards the ShotCtxInf to SettingCtx.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.settings.SettingCtx;

public class SwivelSettingCtx extends SettingCtx {
    public SwivelSettingCtx(ShotCtxInf sci) {
        super(sci);
    }
}
