/*
 * Maps key-down and key-up events to KeyInf callbacks and returns what the callback returns, or
 * false for keys it does not handle. Volume and camera keys start the shutter on the first down
 * event and end it on key up. Later repeats of a held volume key make a single long-press call per
 * hold. The menu, headset and media keys act only on key up. Three flags record held keys for
 * callers of the query methods; each is set on down and cleared on up.
 */
package com.lge.camera.input;

import android.view.KeyEvent;

import com.lge.camera.util.CamLog;

/**
 * Turns hardware keys into shot mode actions: volume and camera keys work as the shutter (a held
 * volume key reports a long press once), the d-pad, menu, headset and fingerprint keys go to their
 * handlers. It remembers which keys are held.
 */
public class KeyMgr {
    private final KeyInf mInf;
    /**
     * Set on every volume down event and cleared only on volume up.
     */
    private boolean mVolumeKeyPressed = false;
    /**
     * Makes the long press fire once: the first repeat sets it, and later repeats see it and do
     * nothing until key up.
     */
    private boolean mVolumeLongKeyPressed = false;
    private boolean mCenterKeyPressed = false;

    public KeyMgr(KeyInf inf) {
        mInf = inf;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mVolumeKeyPressed = true;
                // Repeat count 0 is the first down event. For a held key, repeats 1, 2 and 3 go to
                // the long-press branch, which acts only on repeat 1.
                if (event.getRepeatCount() == 0) {
                    return mInf.onShutterDown(keyCode, event);
                }
                if (!mVolumeLongKeyPressed) {
                    mVolumeLongKeyPressed = true;
                    CamLog.d("CameraApp", "KeyMgr volume key long pressed");
                    mInf.onVolumeKeyLongPressed(keyCode, event);
                }
                // Repeats are consumed even when nothing is called, so they reach no other
                // handler.
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // Repeats return true without calling the handler, so a held camera key starts the
                // shutter only once.
                return event.getRepeatCount() != 0 || mInf.onShutterDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mCenterKeyPressed = true;
                return event.getRepeatCount() != 0 || mInf.doDpadCenterKey(event);
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrow keys are forwarded on every repeat, unlike the center key.
                return mInf.doDpadKey(keyCode, event);
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT:
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT:
                return mInf.onFingerPrintSensorDown(keyCode, event);
            default:
                return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // The shutter-up callback runs before the flags are cleared, so it can still see
                // that the volume key is held and whether a long press happened.
                boolean result = mInf.onShutterUp(keyCode, event);
                mVolumeKeyPressed = false;
                mVolumeLongKeyPressed = false;
                return result;
            }
            case KeyEvent.KEYCODE_CAMERA:
                return mInf.onShutterUp(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mCenterKeyPressed = false;
                return true;
            case KeyEvent.KEYCODE_MENU:
                return mInf.doMenuKey();
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return mInf.doHeadSetHookAndMediaKey(event);
            default:
                return false;
        }
    }

    public boolean isVolumeKeyPressed() {
        return mVolumeKeyPressed;
    }

    public boolean isVolumeLongKeyPressed() {
        return mVolumeLongKeyPressed;
    }

    public boolean isCenterKeyPressed() {
        return mCenterKeyPressed;
    }
}
