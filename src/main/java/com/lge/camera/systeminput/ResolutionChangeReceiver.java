/*
 * Responds to a broadcast whose boolean "changed" extra reports a screen resolution change. It
 * raises the resolution-changed flag, reloads configuration from the receiving context and resets
 * settings, in that order.
 */
package com.lge.camera.systeminput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.camera.constants.ConfigurationResolutionUtilBase;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;

public class ResolutionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // An absent extra defaults to false, so such a broadcast is only logged and changes
        // nothing.
        boolean isChanged = intent.getBooleanExtra("changed", false);
        CamLog.i("CameraApp", "onResolutionChangedReceiver, isChanged = " + isChanged);
        if (isChanged) {
            ConfigurationResolutionUtilBase.setScreenResolutionChanged(true);
            ConfigurationUtil.setConfiguration(context);
            SettingCtx.resetSetting();
            // DP.validateInstance runs only when DP.sDp is already set.
            if (DP.sDp != null) {
                CamLog.i("CameraApp", "#[DrawableProvider] onResolutionChangedReceiver, DrawableProvider unbind.");
                DP.validateInstance();
            }
        }
    }
}
