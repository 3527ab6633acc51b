/*
 * Declares what the swivel presentation needs from its host activity beyond
 * ISwivelDummyActivityInf: dismissal, key, touch and interaction forwarding, and preview restart.
 */
package com.lge.camera.app.swivel;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ISwivelActivityInf extends ISwivelDummyActivityInf {
    void dismissSwivelPresentation();

    void dismissSwivelPresentationDone();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onSwivelTouchEvent(MotionEvent motionEvent);

    void onUserInteraction();

    void restartSwivelPreview(boolean restart);
}
