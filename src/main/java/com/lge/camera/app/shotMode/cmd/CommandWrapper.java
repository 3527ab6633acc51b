/*
 * Base for shot-mode commands: it keeps the shared context, runs as a Runnable, and removes posted
 * handler runnables through that context when asked.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.util.CamLog;

public abstract class CommandWrapper implements CommandBase, Runnable, HandlerRunnable.OnRemoveHandler {

    public final CtxInf mInf;
    public CommandWrapper(CtxInf inf) {
        mInf = inf;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable handlerRunnable) {
        mInf.getSCInf().removePostRunnable(handlerRunnable);
    }

    public void addRequesterForZoom() {
        CamLog.d("CameraApp", "addRequesterForZoom");
        ParamUpdater pu = mInf.getSCInf().getParamUpdater();
        // When initZoomRatioOfMode returns -100 no zoom requester is added; any other value is
        // sent as its decimal string.
        int zoom = mInf.getSCInf().initZoomRatioOfMode();
        if (zoom != -100) {
            pu.addRequester("zoom", Integer.toString(zoom));
        }
    }
}
