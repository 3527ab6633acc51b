/*
 * Holds static flags that the activity lifecycle code writes and other code reads, plus small
 * queries of system settings, windows and tasks. Each flag changes only through its own setter and
 * keeps its value for the life of the process. registerCameraAvailability fills a concurrent set
 * with the ids of cameras in use, and checkAnotherCameraExist drops the ids this app's two camera
 * holders have open. Because the set is concurrent, that loop can iterate while the callback
 * changes the set without a ConcurrentModificationException.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.lge.camera.device.CameraHolder;
import com.lge.camera.device.CameraSecondHolder;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the app (what was launched from the camera, how it was started, battery
 * level) and small checks of the system around it.
 */
public class AppControlUtil {
    /**
     * Names of Settings.System values; only SETTING_USE_SD_CARD is public. EXTRA_REMOTE_SHUTTER
     * names an Intent extra instead.
     */
    private static final String SETTING_POWER_SAVE_MAXIMUM = "power_save_maximum_mode";
    public static final String SETTING_USE_SD_CARD = "camera_save_in_sd_card";
    private static final String SETTING_GALLERY_ON_GUEST = "gallery_enabled_on_guest_mode";
    private static final String EXTRA_REMOTE_SHUTTER = "launch_camera_from_remoteshutter";

    /**
     * Defaults to true, so the first start counts as coming from onCreate until a setter says
     * otherwise.
     */
    private static boolean sIsStartFromOnCreate = true;
    private static boolean sIsRestartCameraFromLock = false;
    private static boolean sIsReturningFromSettingActivity = false;
    private static boolean sIsPauseByHomeKey = false;
    private static boolean sIsMultiwindowMode = false;
    private static boolean sIsNeedQuickShotTaking = false;
    private static boolean sIsQuickShotMode = false;
    private static boolean sIsFrontCameraOpenCase = false;
    private static boolean sIsSwivelAttrFreeze = false;
    private static boolean sIsStartMovingInPause = false;

    /**
     * Flags recording that another activity was started from the camera; each is changed only by
     * its own setter.
     */
    private static boolean sLaunchingGallery = false;
    private static boolean sLaunchingSmartworldDownload = false;
    private static boolean sLaunchingSettingLocation = false;
    private static boolean sLaunchingLGLens = false;
    private static boolean sLaunchingGoogleLens = false;
    private static boolean sLaunchingShareActivity = false;
    private static boolean sLaunchingCineshot = false;
    private static boolean sGooglePlayStoreLaunched = false;
    private static boolean sAvatarActivityLaunched = false;
    private static boolean sArCameraActivityLaunched = false;

    /**
     * Defaults used until setBatteryLevel or setVoltageLevel is called.
     */
    private static int sBatteryLevel = 100;
    private static float sVoltageLevel = 4.0f;
    /**
     * Null until the first checkLocale, so that first call never reports a change.
     */
    private static String sLocale = null;
    // The cameras that the camera service reports in use, by this app or another.
    private static final Set<String> sUnavailableCameras = ConcurrentHashMap.newKeySet();

    public static boolean isStartFromOnCreate() {
        return sIsStartFromOnCreate;
    }

    public static void setStartFromOnCreate(boolean set) {
        sIsStartFromOnCreate = set;
    }

    public static boolean isRestartCameraFromLock() {
        return sIsRestartCameraFromLock;
    }

    public static void setRestartCameraFromLock(boolean set) {
        sIsRestartCameraFromLock = set;
    }

    public static boolean isReturingFromSettingActivity() {
        return sIsReturningFromSettingActivity;
    }

    public static void setReturingFromSettingActivity(boolean set) {
        sIsReturningFromSettingActivity = set;
    }

    public static boolean isPauseByHomeKey() {
        return sIsPauseByHomeKey;
    }

    public static boolean isMultiwindowMode() {
        return sIsMultiwindowMode;
    }

    /**
     * Kept by the activity from onMultiWindowModeChanged.
     */
    public static void setMultiwindowMode(boolean set) {
        sIsMultiwindowMode = set;
    }

    public static boolean isNeedQuickShotTaking() {
        return sIsNeedQuickShotTaking;
    }

    public static boolean isQuickShotMode() {
        return sIsQuickShotMode;
    }

    public static boolean isFrontCameraOpenCase() {
        return sIsFrontCameraOpenCase;
    }

    public static void setFrontCameraOpenCase(boolean set) {
        sIsFrontCameraOpenCase = set;
    }

    public static boolean isSwivelAttrFreeze() {
        return sIsSwivelAttrFreeze;
    }

    public static void setSwivelAttrFreeze(boolean set) {
        sIsSwivelAttrFreeze = set;
    }

    public static boolean isStartMovingInPause() {
        return sIsStartMovingInPause;
    }

    public static void setStartMovingInPause(boolean set) {
        sIsStartMovingInPause = set;
    }

    public static boolean isGalleryLaunched() {
        return sLaunchingGallery;
    }

    public static void setLaunchingGallery(boolean set) {
        sLaunchingGallery = set;
    }

    public static void setLaunchingSmartworldDownload(boolean set) {
        sLaunchingSmartworldDownload = set;
    }

    public static void setLaunchingSettingLocation(boolean set) {
        sLaunchingSettingLocation = set;
    }

    public static void setLaunchingLGLens(boolean set) {
        sLaunchingLGLens = set;
    }

    public static void setLaunchingGoogleLens(boolean set) {
        sLaunchingGoogleLens = set;
    }

    public static boolean isGoogleLensLaunched() {
        return sLaunchingGoogleLens;
    }

    public static void setLaunchingShareActivity(boolean set) {
        sLaunchingShareActivity = set;
    }

    public static void setLaunchingCineshot(boolean set) {
        sLaunchingCineshot = set;
    }

    public static boolean isCineshotLaunched() {
        return sLaunchingCineshot;
    }

    public static void setGooglePlayStoreLaunched(boolean set) {
        sGooglePlayStoreLaunched = set;
    }

    public static void setAvatarActivityLaunched(boolean set) {
        sAvatarActivityLaunched = set;
    }

    public static boolean isAvatarActivityLaunched() {
        return sAvatarActivityLaunched;
    }

    public static void setArCameraActivityLaunched(boolean set) {
        sArCameraActivityLaunched = set;
    }

    public static int getBatteryLevel() {
        return sBatteryLevel;
    }

    public static void setBatteryLevel(int level) {
        sBatteryLevel = level;
    }

    public static float getVoltageLevel() {
        return sVoltageLevel;
    }

    public static void setVoltageLevel(float voltage) {
        sVoltageLevel = voltage;
    }

    public static boolean isPowerSaveMaximumModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, so the mode counts as off; a null context also gives
        // false.
        return Settings.System.getInt(context.getContentResolver(), SETTING_POWER_SAVE_MAXIMUM, 0) == 1;
    }

    /**
     * Running as a user other than the owner (a guest).
     */
    public static boolean isGuestMode() {
        // A uid holds its user id above 100000 (the per-user range); user 0 is the owner.
        return android.os.Process.myUid() / 100000 != 0;
    }

    public static boolean checkGalleryEnabledOnGuestMode(ContentResolver cr) {
        // A missing setting reads as 1, so the gallery counts as enabled; a null resolver gives
        // false.
        return cr != null && Settings.System.getInt(cr, SETTING_GALLERY_ON_GUEST, 1) == 1;
    }

    public static boolean checkFromRemoteShutter(Intent intent) {
        // False for a null intent or for one without the extra.
        return intent != null && intent.getBooleanExtra(EXTRA_REMOTE_SHUTTER, false);
    }

    /**
     * Follows the camera service's availability of each camera for checkAnotherCameraExist, from
     * the process start on; the service reports every camera's state on registration.
     */
    public static void registerCameraAvailability(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        // Cleared first so ids from an earlier registration do not remain; the service then
        // reports every camera's state again.
        sUnavailableCameras.clear();
        // The null handler makes the callbacks run on the calling thread's looper.
        manager.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(String cameraId) {
                sUnavailableCameras.remove(cameraId);
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                sUnavailableCameras.add(cameraId);
            }
        }, null);
    }

    /**
     * True when another camera app holds a camera, so this one must not start a second session.
     * The cameras that this app's holders have open are its own.
     */
    public static boolean checkAnotherCameraExist() {
        // Before registerCameraAvailability runs, the set is empty and the result is false. For
        // example, the set {"0","1"} with the main holder on camera 0 and the second holder closed
        // returns true because of "1".
        for (String cameraId : sUnavailableCameras) {
            if (!isHeldBy(CameraHolder.instance(), cameraId) && !isHeldBy(CameraSecondHolder.subinstance(), cameraId)) {
                CamLog.i("CameraApp", "checkAnotherCameraExist : camera " + cameraId + " is in use by another app");
                return true;
            }
        }
        return false;
    }

    private static boolean isHeldBy(CameraHolder holder, String cameraId) {
        com.lge.camera.device.CameraManager.CameraProxy device = holder.getCameraDevice();
        // Compared as text because the service names cameras by string id. A holder with no open
        // device holds no camera.
        return device != null && cameraId.equals(String.valueOf(device.getCameraId()));
    }

    /**
     * Records the current locale; a change means locale-dependent data must be rebuilt.
     */
    public static boolean checkLocale(Context context) {
        String locale = Locale.getDefault().toString();
        // For example, "en_US" followed by "ko_KR" returns true, and the same locale twice returns
        // false.
        boolean changed = sLocale != null && !sLocale.equals(locale);
        CamLog.d("CameraApp", "checkLocale : " + sLocale + " -> " + locale);
        // Stored after the comparison, so the next call compares against this value.
        sLocale = locale;
        return changed;
    }

    public static void setSystemSettingUseSDcard(ContentResolver cr, String value) {
        if (cr == null) {
            return;
        }
        try {
            // Only "external" writes 1; any other value, null included, writes 0.
            Settings.System.putInt(cr, SETTING_USE_SD_CARD, "external".equals(value) ? 1 : 0);
        } catch (Exception e) {
            // A write the system refuses throws; it is logged here and the caller goes on.
            CamLog.w("CameraApp", "setSystemSettingUseSDcard fail : " + e.getMessage());
        }
    }

    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Asks for at most one task, the most recent. The result is its top activity's class name,
        // or null when any step yields nothing.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * The top activity of the other display. The platform offers no public way to read the
     * tasks of another display, so none is known here.
     */
    public static String getOtherDisplayTopActivity(boolean isMainDisplay) {
        return null;
    }

    public static String getOtherDisplayTopPackage(boolean isMainDisplay) {
        return null;
    }

    /**
     * True when the app runs as a free-form window (not minimised).
     */
    public static boolean getFreeformTaskExcludeMinimize(Context context) {
        // A context that is not an Activity gives false. Picture-in-picture counts as not
        // free-form even though it is also multi-window.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            return act.isInMultiWindowMode() && !act.isInPictureInPictureMode();
        }
        return false;
    }

    /**
     * Lets the window draw into the display cutout area.
     */
    public static void setDisplayCutoutMode(Activity activity, boolean set) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The attributes are changed in place and take effect only once passed back through
        // setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets content extend into the cutout on the short edges; DEFAULT returns the
        // choice to the system.
        lp.layoutInDisplayCutoutMode = set ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Lets keys the system would consume (the flag bits) pass to the window. A window of the stock
     * platform has no such attribute, so only the request is logged.
     */
    public static void setBypassAttribute(Window window, int flag, boolean set) {
        CamLog.d("CameraApp", "setBypassAttribute flag : " + flag + ", set : " + set);
    }

    /**
     * Blurs (or un-blurs) the app's thumbnail in the recent-apps list.
     */
    public static void blurRecentThumbnail(Activity activity, boolean blur) {
        if (activity != null) {
            // A blur value of true turns off the recents screenshot, and false turns it back on.
            activity.setRecentsScreenshotEnabled(!blur);
        }
    }
}
