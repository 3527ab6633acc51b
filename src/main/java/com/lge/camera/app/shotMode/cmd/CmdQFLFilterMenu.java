/*
 * Shows or hides menu 4 according to the stored flag, but only when ST accepts FINISH; otherwise
 * it does nothing.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

public class CmdQFLFilterMenu extends CommandWrapper {
    public boolean mValue = false;

    public CmdQFLFilterMenu(CtxInf ctx) {
        super(ctx);
    }

    public CmdQFLFilterMenu set(boolean b) {
        this.mValue = b;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        String shotMode = this.mInf.getSCInf().getCurShotMode();
        // Smart-cam modes are matched by substring, so any mode name containing mode_smart_cam
        // counts, and a null mode does not.
        boolean isSmartCamZoom = shotMode != null && shotMode.contains("mode_smart_cam");
        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
            if (this.mValue) {
                this.mInf.getSCInf().showMenu(4, false);
                return;
            }
            this.mInf.getSCInf().hideMenu(4, false);
            // On hide, the filter preview is turned off only outside smart-cam modes and only when
            // the film emulator setting equals 0_film.dat.
            if (!isSmartCamZoom && "0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator"))) {
                this.mInf.getSCInf().getGLCtx().onOffFilterPreview(false);
            }
        }
    }
}
