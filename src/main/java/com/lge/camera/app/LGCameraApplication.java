/*
 * Performs process-wide camera setup when the application starts, and adjusts the saved AI-mode
 * preferences when the system asks the process to trim memory. onCreate loads configuration,
 * camera ids, locale, camera availability and the settings group, logs a memory figure, and on
 * swivel or dual-display devices clears a forced display rotation.
 */
package com.lge.camera.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class LGCameraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ConfigurationUtil.setConfiguration(this);
        CameraIdProperties.loadCameraIds(this);
        AppControlUtil.checkLocale(this);
        AppControlUtil.registerCameraAvailability(this);
        SettingCtx.initializeSettingPrefGroup(this);
        // The memory class is in megabytes, so it is scaled to bytes and then divided by 8, e.g.
        // 256 gives 268435456 / 8 = 33554432. The product is computed in int and stays exact only
        // for memory classes below 2048.
        CamLog.i("CameraApp",
                "[Tile] execute memoryClassBytes : " + (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                        .getMemoryClass() * 1024 * 1024 / 8));
        releaseFreezeOrientation();
    }

    private void releaseFreezeOrientation() {
        if (ModelProperties.isSwivelModel() || FunctionProperties.isSupportedDualDisplay()) {
            IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
            try {
                // The method is looked up by name and parameter types at run time, so any failure
                // (missing method, access or invocation error) lands in the catch, is logged, and
                // startup continues.
                wm.getClass().getMethod("setForcedDisplayRotationForUser", int.class, boolean.class).invoke(wm, -2, false);
            } catch (Exception e) {
                CamLog.w("CameraApp", "setForcedDisplayRotationForUser(): Exception - orientation change failed");
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (SharedPreferenceUtil.getAutoAIEnabled(this)) {
            SharedPreferenceUtil.saveDoShowAIAni(this, true);
        }
        if (FunctionProperties.isAINightSupported()) {
            SharedPreferenceUtil.saveAutoAIEnabled(this, true);
        }
    }
}
