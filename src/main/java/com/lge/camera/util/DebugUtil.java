/*
 * Keeps timings for debug logs: named timers in a shared map, plus one global check point used by
 * checkTimeLog. Every timer method is synchronized on the class, so callers on different threads
 * see one consistent map and check time.
 */
package com.lge.camera.util;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Timing of app steps (start, mode change) by key, and stack traces for debugging.
 */
public class DebugUtil {
    /**
     * Start times come from elapsedRealtime and are keyed by timer name; starting a key again
     * overwrites its old start.
     */
    private static final HashMap<String, Long> sStartTimes = new HashMap<String, Long>();
    /**
     * Shared by every checkTimeLog caller, so a start call from one place resets the point another
     * place is measuring from.
     */
    private static long sCheckTime = 0;

    /**
     * Starts a timer for each key at the same moment; name is only logged.
     */
    public static synchronized void startElapsedTime(String name, String... keys) {
        long now = SystemClock.elapsedRealtime();
        for (String key : keys) {
            sStartTimes.put(key, now);
        }
        CamLog.d("CameraApp", "[Time Info] start " + name);
    }

    /**
     * Ms since the key's timer started; 0 for a key never started.
     */
    public static synchronized long getElapsedTime(String key) {
        Long start = sStartTimes.get(key);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }

    /**
     * With start, remembers the time; without, logs the time since then with the message.
     */
    public static synchronized void checkTimeLog(String message, boolean start) {
        long now = SystemClock.elapsedRealtime();
        if (start) {
            sCheckTime = now;
        } else {
            // Without an earlier start call the difference is measured from 0, which is the time
            // since boot.
            CamLog.d("CameraApp", "[Time Info] " + message + " : " + (now - sCheckTime) + " ms");
        }
    }

    public static void debugStackTrace(String tag, boolean show) {
        // Logs only when asked and when logging is on; the Throwable is never thrown and only
        // carries the current stack.
        if (show && CamLog.sLogOn) {
            CamLog.d("CameraApp", tag, new Throwable("stack trace"));
        }
    }
}
