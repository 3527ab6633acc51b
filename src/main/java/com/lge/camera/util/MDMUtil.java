/*
 * Answers whether device policy lets the camera, the microphone or an app run, giving a permissive
 * answer when nothing can be checked.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

/**
 * Device-management (MDM) limits on the camera, the microphone and other apps. The stock
 * platform reports only the camera limit (device policy); the vendor MDM service with the
 * microphone and app limits is not part of it, so those are never set here.
 */
public class MDMUtil {
    public static boolean allowCamera(Activity activity) {
        if (activity == null) {
            // With no activity no policy can be read, so the camera is allowed.
            return true;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin component asks about all admins together; a missing policy service also
        // allows the camera.
        return dpm == null || !dpm.getCameraDisabled(null);
    }

    public static boolean allowMicrophone() {
        return true;
    }

    public static boolean isAppDisabledByMDM(String packageName) {
        return false;
    }
}
