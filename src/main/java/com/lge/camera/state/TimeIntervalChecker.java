/*
 * Keeps a single shared instance, and every check is synchronized, so taps from different threads
 * share one last-pass time per type. It uses uptimeMillis, so time spent in deep sleep does not
 * count toward an interval.
 */
package com.lge.camera.state;

import android.os.SystemClock;

import com.lge.camera.util.CamLog;

/**
 * Throttles repeated taps. Each check type remembers when it last passed; a check passes again
 * only after the type's interval. 1: record pause/resume, 2: live snapshot, 3: capture and flash,
 * 4: quick function bar clicks.
 */
public class TimeIntervalChecker {
    private static TimeIntervalChecker sChecker;

    /**
     * Indexed by check type; index 0 is never used, and any type outside 1 to 4 always passes.
     */
    private static final long[] INTERVALS = {0, 500, 500, 300, 300};
    private final long[] mLastTimes = new long[INTERVALS.length];

    public static synchronized TimeIntervalChecker get() {
        if (sChecker == null) {
            sChecker = new TimeIntervalChecker();
        }
        return sChecker;
    }

    /**
     * True (and the time is taken as the type's last pass) when the type's interval has gone by.
     */
    public synchronized boolean checkTimeInterval(int type) {
        if (type <= 0 || type >= INTERVALS.length) {
            return true;
        }
        long now = SystemClock.uptimeMillis();
        // A zero last time means the type never passed, so its first check passes. For example,
        // type 4 passing at 1000 fails at 1200 and passes at 1300. A failed check leaves the last
        // time as it was, so taps inside the interval do not extend it.
        if (mLastTimes[type] != 0 && now - mLastTimes[type] < INTERVALS[type]) {
            CamLog.d("CameraApp", "checkTimeInterval type " + type + " : too soon");
            return false;
        }
        mLastTimes[type] = now;
        return true;
    }
}
