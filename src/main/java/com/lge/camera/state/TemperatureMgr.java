/*
 * Holds the temperature level it is given, tells whether the device is on a charger, and logs the
 * start and stop of a heating warning. IsHeatingVideoSize judges a recording size by its pixel
 * area. The warning flag makes start and stop idempotent, so repeated calls log only once.
 */
package com.lge.camera.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

/**
 * Battery temperature level and the heating warning shown while a large video records during
 * charging.
 */
public class TemperatureMgr {
    protected CtxInf mInf;
    private int mBatteryLevel = 0;
    private boolean mHeatingWarning = false;

    public TemperatureMgr(CtxInf inf) {
        mInf = inf;
    }

    /**
     * Video sizes of UHD and above heat the phone.
     */
    public static boolean IsHeatingVideoSize(String videoSize) {
        if (videoSize == null) {
            return false;
        }
        // Drops anything after '@', then splits width from height: "3840x2160@30" gives ["3840",
        // "2160"], while a string without 'x' yields one part and returns false.
        String[] wh = videoSize.split("@")[0].split("x");
        if (wh.length != 2) {
            return false;
        }
        try {
            // Compares pixel area rather than each side, so 4096x2160 counts and 1920x1080 does
            // not; using long keeps the product from overflowing.
            return Long.parseLong(wh[0].trim()) * Long.parseLong(wh[1].trim()) >= 3840L * 2160L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int level) {
        CamLog.d("CameraApp", "temperature level : " + mBatteryLevel + " -> " + level);
        mBatteryLevel = level;
    }

    public boolean isCharging() {
        Context context = mInf == null || mInf.getSCInf() == null ? null : mInf.getSCInf().getActCtx();
        if (context == null) {
            return false;
        }
        // A null receiver just reads the sticky battery broadcast without registering anything, so
        // there is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on the charger also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public void startHeatingWarning() {
        if (!mHeatingWarning) {
            mHeatingWarning = true;
            CamLog.w("CameraApp", "heating warning start, temperature level : " + mBatteryLevel);
        }
    }

    public void stopHeatingWarning() {
        if (mHeatingWarning) {
            mHeatingWarning = false;
            CamLog.d("CameraApp", "heating warning stop");
        }
    }
}
