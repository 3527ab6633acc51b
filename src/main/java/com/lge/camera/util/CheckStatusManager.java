/*
 * Keeps static entry state for the camera activity: the last camera policy result, whether the
 * camera is going out, and how it went out. checkCameraOut records a leave, and
 * checkEnterApplication consumes it. The next call refuses entry once and clears the flag, and the
 * call after that allows entry and resets the out state. The remaining methods read or write the
 * system location and lens settings through a ContentResolver, treating a null resolver as off or
 * absent.
 */
package com.lge.camera.util;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lge.camera.constants.CameraConstants;

/**
 * Checks made when the camera is entered or left: device policy, how the camera went out last
 * time, and the system location and lens settings.
 */
public class CheckStatusManager {
    public static final int ENTER_OUT_NONE = 0;
    public static final int ENTER_OUT_NORMAL = 1;
    public static final int ENTER_OUT_SECURE = 2;

    private static boolean sIsFinishingOut = false;
    /**
     * Starts as allowed, so a check made before any policy read, or with a null activity, lets the
     * camera run.
     */
    private static boolean sCameraPolicyAllowed = true;
    private static int sCheckEnterOutSecure = ENTER_OUT_NONE;

    public static boolean isFinishingOut() {
        return sIsFinishingOut;
    }

    /**
     * How the camera went out last time: 0 not out, 1 out, 2 out from the secure camera.
     */
    public static int getCheckEnterOutSecure() {
        return sCheckEnterOutSecure;
    }

    /**
     * The device policy may disable the camera.
     */
    public static boolean checkDevicePolicy(Activity activity) {
        if (activity == null) {
            return sCameraPolicyAllowed;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getCameraDisabled(null) asks across all active admins. A missing DevicePolicyManager
        // counts as allowed.
        sCameraPolicyAllowed = dpm == null || !dpm.getCameraDisabled(null);
        return sCameraPolicyAllowed;
    }

    /**
     * The result of the last policy check.
     */
    public static boolean checkCameraPolicy() {
        return sCameraPolicyAllowed;
    }

    /**
     * True when the camera may be entered now; with checkPolicy the device and MDM policies are
     * read again. A camera that went out without the user leaving is not entered again.
     */
    public static boolean checkEnterApplication(Activity activity, boolean checkPolicy) {
        // The device policy is read first, and MDMUtil is asked only when the device policy allows
        // the camera. Both checks are skipped when checkPolicy is false.
        if (checkPolicy && (!checkDevicePolicy(activity) || !MDMUtil.allowCamera(activity))) {
            CamLog.w("CameraApp", "checkEnterApplication : camera disabled by policy");
            return false;
        }
        if (sIsFinishingOut) {
            // Reported once; the out state stays readable for the caller.
            sIsFinishingOut = false;
            return false;
        }
        // Only a successful entry resets the state to ENTER_OUT_NONE. The value set by
        // checkCameraOut therefore stays readable through one refused entry.
        sCheckEnterOutSecure = ENTER_OUT_NONE;
        return true;
    }

    /**
     * Records that the camera goes out (or comes back in when isOut is false).
     */
    public static void checkCameraOut(Activity activity, String reason, boolean isOut) {
        sIsFinishingOut = isOut;
        if (isOut) {
            // The choice between secure and normal is made at the moment of going out, from
            // SecureImageUtil.isSecureCamera.
            sCheckEnterOutSecure = SecureImageUtil.isSecureCamera() ? ENTER_OUT_SECURE : ENTER_OUT_NORMAL;
        } else {
            sCheckEnterOutSecure = ENTER_OUT_NONE;
        }
        CamLog.i("CameraApp", "checkCameraOut out : " + isOut + ", reason : " + reason + ", state : " + sCheckEnterOutSecure);
    }

    public static boolean isSystemSettingUseLocation(ContentResolver cr) {
        if (cr == null) {
            return false;
        }
        // Any mode other than off counts as using location, and a missing setting reads as off.
        return Settings.Secure.getInt(cr, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
                != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void setSystemSettingUseLocation(ContentResolver cr, boolean use) {
        if (cr == null) {
            return;
        }
        try {
            // Writing this secure setting needs a system permission. When it is refused, the
            // SecurityException is logged and the setting stays as it was.
            Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE,
                    use ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        } catch (SecurityException e) {
            CamLog.w("CameraApp", "setSystemSettingUseLocation not allowed : " + e.getMessage());
        }
    }

    /**
     * True when tagging the location is being turned on and the app still lacks the location
     * permission, so it must be asked for first.
     */
    public static boolean checkLocationPermissionCondition(String value, Activity activity) {
        if (!"on".equals(value) || activity == null) {
            return false;
        }
        // Only the fine location permission is checked. Any value other than "on", including null,
        // needs no prompt.
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The lens app the user chose in the system settings ("GoogleLens" or the built-in one).
     */
    public static String getSystemSettingLensType(ContentResolver cr) {
        return cr == null ? null : Settings.System.getString(cr, CameraConstants.CAMERA_GLOBAL_SETTING_LENS_TYPE);
    }
}
