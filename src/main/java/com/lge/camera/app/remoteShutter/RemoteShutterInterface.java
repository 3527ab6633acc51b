/*
 * Callbacks a context-providing host exposes for remote shutter control: default module switch,
 * timer shot, auto-mode check, toggle.
 */
package com.lge.camera.app.remoteShutter;

import com.lge.camera.app.CtxInf;

public interface RemoteShutterInterface extends CtxInf {
    void changeToDefaultCameraModule();

    boolean doTimershotByRemoteShutter();

    boolean isAvailableToChangeAutoModeByWatch();

    void onRemoteShutterExecute(boolean enable);
}
