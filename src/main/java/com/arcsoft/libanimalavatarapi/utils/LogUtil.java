package com.arcsoft.libanimalavatarapi.utils;

import android.util.Log;

/**
 * Static wrapper around android.util.Log that routes every message through one shared logcat tag.
 */
public class LogUtil {
    public static final String LOG_TAG = "LGAnimalAvatar";
    /**
     * Off by default, so verbose, debug, info and warn calls stay silent until setEnabled(true) is
     * called.
     */
    private static boolean mbEnabled = false;


    public static void setEnabled(boolean enabled) {
        mbEnabled = enabled;
    }

    public static boolean isEnabled() {
        return mbEnabled;
    }

    /**
     * Send a VERBOSE message.
     *
     * @param message Message to send
     * @param tag     Location within code (e.g. method)
     */
    public static void LogV(String tag, String message) {
        if (mbEnabled){
            Log.v(LOG_TAG, getLogMessage(tag, message));
        }
    }

    /**
     * Send a DEBUG message.
     *
     * @param message Message to send
     * @param tag     Location within code (e.g. method)
     */
    public static void LogD(String tag, String message) {
        if (mbEnabled){
            Log.d(LOG_TAG, getLogMessage(tag, message));
        }
    }

    /**
     * Send an INFO message.
     *
     * @param message Message to send
     * @param tag     Location within code (e.g. method)
     */
    public static void LogI(String tag, String message) {
        if (mbEnabled){
            Log.i(LOG_TAG, getLogMessage(tag, message));
        }
    }

    /**
     * Send a WARN message.
     *
     * @param message Message to send
     * @param tag     Location within code (e.g. method)
     */
    public static void LogW(String tag, String message) {
        if (mbEnabled){
            Log.w(LOG_TAG, getLogMessage(tag, message));
        }
    }

    /**
     * Send an ERROR message.
     *
     * @param message Message to send
     * @param tag     Location within code (e.g. method)
     */
    public static void LogE(String tag, String message) {
        // Errors always reach logcat, even while logging is disabled, so failures stay visible in
        // release builds.
        Log.e(LOG_TAG, getLogMessage(tag, message));
    }

    private static String getLogMessage(String tag, String message) {
        // Every entry is filed under LOG_TAG, so the caller's tag goes into the text instead; tag
        // "init" and message "ok" give "init ok".
        return tag + " " + message;
    }

}
