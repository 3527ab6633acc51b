package com.lge.camera.ui.timer;

import com.lge.camera.app.CtxInf;

/**
 * Timer callbacks for self-timer capture; parameters are unnamed, so their units and ranges are
 * fixed by the implementers.
 */
public interface TimerMgrInf extends CtxInf {
    String getOriginalTimerParameter();

    void sendCountDownForRemoteShutter(int i);

    void setHoleTimerAnimationDuration(int i);

    void showHoleTimerAnimation(boolean z, boolean z2);

    void takePictureByTimer(int i);
}
