/*
 * Writes messages to the Android log under the shared tag CS_TAG, with the caller's tag in
 * brackets before the text; debug, info, verbose and warning output is dropped unless sLogOn is
 * set, while e always logs.
 */
package com.lge.camerasolution.manager;

import android.util.Log;

public class CSLog {
    public static boolean sLogOn  = false;
    public static final String CS_TAG = "LGCS";

    /**
     * Logs the new setting before applying it, so the switch shows up even when logging is being
     * turned off.
     */
    public static void enableLog(boolean enable) {
        Log.d(CS_TAG, "LogEnable : " + enable);
        sLogOn = enable;
    }

    public static void d(String tag, String log) {
        if(sLogOn) {
            Log.d(CS_TAG, "[" + tag + "]" + log);
        }
    }

    public static void i(String tag, String log) {
        if(sLogOn) {
            Log.i(CS_TAG, "[" + tag + "]" + log);
        }
    }

    public static void e(String tag, String log) {
        Log.e(CS_TAG, "[" + tag + "]" + log);
    }

    public static void v(String tag, String log) {
        if(sLogOn) {
            Log.v(CS_TAG, "[" + tag + "]" + log);
        }
    }

    public static void w(String tag, String log) {
        if(sLogOn) {
            Log.w(CS_TAG, "[" + tag + "]" + log);
        }
    }
}
