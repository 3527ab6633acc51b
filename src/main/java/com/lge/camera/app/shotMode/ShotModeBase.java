/*
 * Declares what a shot mode adds to UiBase: creating and destroying its UI, reacting to
 * configuration changes, and handling key and touch events.
 */
package com.lge.camera.app.shotMode;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.camera.ctx.UiBase;

public interface ShotModeBase extends UiBase {
    void createUi();

    void destroyUi();

    void onConfigurationChanged(Configuration configuration);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean onKeyUp(int keyCode, KeyEvent keyEvent);

    boolean onTouchEvent(MotionEvent motionEvent);
}
