package com.lge.camera.app.swivel;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity callbacks the swivel presentation forwards to its host activity.
 */
public interface ISwivelActivityInf extends ISwivelDummyActivityInf {
    void dismissSwivelPresentation();

    void dismissSwivelPresentationDone();

    boolean onKeyDown(int i, KeyEvent keyEvent);

    boolean onKeyUp(int i, KeyEvent keyEvent);

    boolean onSwivelTouchEvent(MotionEvent motionEvent);

    void onUserInteraction();

    void restartSwivelPreview(boolean z);
}
