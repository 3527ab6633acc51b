/*
 * Host callbacks for a timer: saved timer setting, remote-shutter countdown, hole timer animation
 * and the timed shot.
 */
package com.lge.camera.ui.timer;

import com.lge.camera.app.CtxInf;

public interface TimerMgrInf extends CtxInf {
    String getOriginalTimerParameter();

    void sendCountDownForRemoteShutter(int value);

    void setHoleTimerAnimationDuration(int msec);

    void showHoleTimerAnimation(boolean show, boolean reset);

    void takePictureByTimer(int type);
}
