/*
 * Front-camera variant whose context must also provide startSelfieEngine; run performs the same
 * post-capture pass as its parent and stores the result.
 */
package com.lge.camera.app.shotMode.cmd;

public class CmdPictureCallbackAfterFront extends CmdPictureCallbackAfter {
    public final CmdPictureCallbackAfterFrontInf mCmdFrontInf = ((CmdPictureCallbackAfterFrontInf) this.mCmdInf);

    public interface CmdPictureCallbackAfterFrontInf extends CmdPictureCallbackAfterInf {
        void startSelfieEngine();
    }

    public CmdPictureCallbackAfterFront(CmdPictureCallbackAfterFrontInf ctx) {
        super(ctx);
    }

    @Override
    public void run() {
        this.mResult = onPictureCallbackAfterRun(this.mCheckFlash, this.mFromPicCbRunnable);
    }
}
