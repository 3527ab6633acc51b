package com.arcsoft.sdk.util;

import android.util.Log;

/**
 * This class is used to print log.
 *
 */
public class LogUtil {

    /** The tag for log */
    private String mTag;

    /** If this enable false, there will no log be output */
    private boolean mEnableLog;

    /**
     * Constructor.
     *
     * @param tag specify the tag for log
     */
    public LogUtil(String tag) {
        // Logging starts disabled and nothing in this class turns it on, so d and i output nothing
        // while e always prints.
        this.mTag = tag;
        this.mEnableLog = false;

    }

    /**
     * Print debug msg, if the mEnableLog flag is true.
     *
     * @param msg to print debug msg
     */
    public void d(String msg) {
        if (mEnableLog) {
            Log.d(mTag, msg);
        }
    }

    /**
     * Print error msg, whatever the mEnableLog flag is.
     *
     * @param msg to print error msg
     */
    public void e(String msg) {
        Log.e(mTag, msg);
    }

    /**
     * Print info msg, if the mEnableLog flag is true.
     *
     * @param msg to print info msg
     */
    public void i(String msg) {
        if (mEnableLog) {
            Log.i(mTag, msg);
        }
    }
}
