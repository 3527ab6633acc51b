/*
 * Writes android.util.Log messages under one fixed tag, with a switch that mutes debug, info and
 * warning output.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.util.Log;

public class LogUtil {

    private String mTag;
    private boolean mEnableLog;

    public LogUtil(String tag) {
        mTag = tag;
        mEnableLog = true;
    }

    public void setEnabled(boolean enabled) {
        mEnableLog = enabled;
    }

    public void d(String msg) {
        if (mEnableLog) {
            Log.d(mTag, msg);
        }
    }

    public void i(String msg) {
        if (mEnableLog) {
            Log.i(mTag, msg);
        }
    }

    public void w(String msg) {
        if (mEnableLog) {
            Log.w(mTag, msg);
        }
    }

    /**
     * Not gated by the switch, so errors still appear after setEnabled(false).
     */
    public void e(String msg) {
        Log.e(mTag, msg);
    }
}
