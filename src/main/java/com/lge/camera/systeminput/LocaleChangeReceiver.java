/*
 * Re-checks the app's locale on a locale change and, where shortcuts are supported, rebuilds them
 * so their labels follow the new locale.
 */
package com.lge.camera.systeminput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.camera.app.shortCut.ShortcutListManager;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class LocaleChangeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        CamLog.i("CameraApp", "System locale changed");
        // Only the locale-change action triggers any work; other actions are logged and ignored.
        if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
            AppControlUtil.checkLocale(context);
            if (FunctionProperties.isSupportedShortcut()) {
                ShortcutListManager.refreshShortcuts(context);
            }
        }
    }
}
