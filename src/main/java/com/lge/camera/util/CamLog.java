/*
 * Routes app logging to android.util.Log. A message gets a label when it is written from one of
 * three threads that registered their hash codes beforehand. Verbose and debug output depend on
 * the public sLogOn switch, while info, warning and error always go out. traceEnd closes an async
 * trace section and skips OPTIONAL ones while logging is off.
 */
package com.lge.camera.util;

import android.os.Trace;
import android.util.Log;

/**
 * Logging wrapper over android.util.Log: a tag plus a message. sLogOn turns debug output on or
 * off; messages from the camera-context, UI GL and preview GL threads carry a thread label.
 */
public class CamLog {
    public static boolean sLogOn = true;
    /**
     * Thread hash codes come in through the setters below; msg compares the current thread against
     * them.
     */
    private static int sCamCtxHashCode = 0;
    private static int sUiGLHashCode = 0;
    private static int sPrevGLHashCode = 0;

    public enum TraceTag {
        ESSENTIAL,
        OPTIONAL
    }

    public static boolean getLogOn() {
        return sLogOn;
    }

    public static void setCamCtxHashCode(int hashCode) {
        sCamCtxHashCode = hashCode;
    }

    public static void setUiGLHashCode(int hashCode) {
        sUiGLHashCode = hashCode;
    }

    public static void setPrevGLHashCode(int hashCode) {
        sPrevGLHashCode = hashCode;
    }

    private static String msg(String message) {
        // The checks run in the order camera context, UI GL, preview GL, so if two registered
        // codes are equal the first label wins. Messages from any other thread pass through
        // unchanged.
        int hash = Thread.currentThread().hashCode();
        if (hash == sCamCtxHashCode) {
            return "[CamCtx] " + message;
        }
        if (hash == sUiGLHashCode) {
            return "[UiGL] " + message;
        }
        if (hash == sPrevGLHashCode) {
            return "[PrevGL] " + message;
        }
        return message;
    }

    public static void v(String tag, String message) {
        if (sLogOn) {
            Log.v(tag, msg(message));
        }
    }

    public static void v(String tag, String message, Throwable tr) {
        if (sLogOn) {
            Log.v(tag, msg(message), tr);
        }
    }

    public static void d(String tag, String message) {
        if (sLogOn) {
            Log.d(tag, msg(message));
        }
    }

    public static void d(String tag, String message, Throwable tr) {
        if (sLogOn) {
            Log.d(tag, msg(message), tr);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void i(String tag, String message, Throwable tr) {
        Log.i(tag, msg(message), tr);
    }

    public static void w(String tag, String message) {
        Log.w(tag, msg(message));
    }

    public static void w(String tag, String message, Throwable tr) {
        Log.w(tag, msg(message), tr);
    }

    public static void e(String tag, String message) {
        Log.e(tag, msg(message));
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, msg(message), tr);
    }

    /**
     * Ends an asynchronous trace section; OPTIONAL sections are traced only while logging is on.
     */
    public static void traceEnd(TraceTag tag, String name, int cookie) {
        if (tag == TraceTag.OPTIONAL && !sLogOn) {
            return;
        }
        // ESSENTIAL sections always reach this call. Trace pairs the end with its start by the
        // same name and cookie.
        Trace.endAsyncSection(name, cookie);
    }
}
