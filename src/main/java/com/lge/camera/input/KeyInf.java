/*
 * Callbacks the key manager calls for hardware keys; each returns whether the key was consumed,
 * and the interface also extends CtxInf.
 */
package com.lge.camera.input;

import android.view.KeyEvent;

import com.lge.camera.app.CtxInf;

/**
 * What the key manager hands hardware keys to (the shot mode).
 */
public interface KeyInf extends CtxInf {
    boolean onShutterDown(int keyCode, KeyEvent event);

    boolean onShutterUp(int keyCode, KeyEvent event);

    boolean onVolumeKeyLongPressed(int keyCode, KeyEvent event);

    boolean doDpadCenterKey(KeyEvent event);

    boolean doDpadKey(int keyCode, KeyEvent event);

    boolean doMenuKey();

    boolean doHeadSetHookAndMediaKey(KeyEvent event);

    boolean onFingerPrintSensorDown(int keyCode, KeyEvent event);
}
