/*
 * After a video size change, logs the event and, when a focus manager exists, resets AE/AF focus
 * and calls hideMfBar, stopFaceDetection and hideMacroFocus. It then re-lays out the focus UI
 * against the GL screen bound and refreshes the mirror-mode layout.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

public class CmdOnVideoSizeChanged extends CommandWrapper {
    private String mKey;

    public CmdOnVideoSizeChanged(CtxInf ctx) {
        super(ctx);
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    public CmdOnVideoSizeChanged set(String key) {
        this.mKey = key;
        return this;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "#[RESOLUTION] CmdOnVideoSizeChanged run.");
        if (this.mInf.getSCInf().getFocusMgr() != null) {
            this.mInf.getSCInf().getFocusMgr().resetAEAFFocus();
            this.mInf.getSCInf().getFocusMgr().hideMfBar();
            this.mInf.getSCInf().getFocusMgr().stopFaceDetection();
            this.mInf.getSCInf().getFocusMgr().hideMacroFocus();
            if (this.mInf.getSCInf().getGLCtx() != null) {
                // Skipped without a GL context, since the screen bound comes from it.
                this.mInf.getSCInf().getFocusMgr().initLayout(this.mInf.getSCInf().getGLCtx().getScreenBound());
            }
        }
        this.mInf.getSCInf().getAct().changeMirrorModeLayout();
    }
}
