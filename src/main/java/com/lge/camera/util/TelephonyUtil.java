package com.lge.camera.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Call state checks: a call (ringing or off-hook) blocks recording and sounds.
 */
public class TelephonyUtil {
    private static int sPrevPhoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * TelephonyManager.CALL_STATE_*; idle when the state cannot be read.
     */
    public static int getPhoneCallState(Context context) {
        if (context == null) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
        try {
            return tm.getCallState();
        } catch (SecurityException e) {
            CamLog.w("CameraApp", "getPhoneCallState : " + e.getMessage());
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public static boolean phoneInCall(Context context) {
        return getPhoneCallState(context) != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isRinging(Context context) {
        return getPhoneCallState(context) == TelephonyManager.CALL_STATE_RINGING;
    }

    public static boolean phoneIsOffhook(int state) {
        return state == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * A video (or VoIP) call holds the audio in communication mode while off-hook.
     */
    public static boolean phoneInVTCall(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION && phoneInCall(context);
    }

    public static int getPrevPhoneState() {
        return sPrevPhoneState;
    }

    public static void setPrevPhoneState(int state) {
        sPrevPhoneState = state;
    }
}
