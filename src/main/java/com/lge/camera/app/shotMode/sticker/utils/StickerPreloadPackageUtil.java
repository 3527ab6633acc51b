/*
 * Decides whether the sticker packs changed since they were last built, by comparing each
 * installed version code with the one saved in private preferences. The check reads and the save
 * writes the same key per pack, so the is-updated answer stays true until the matching save runs.
 * The AR camera check only asks whether that app is installed and enabled.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lge.camera.util.CamLog;

/**
 * The packages sticker mode depends on: the preload sticker pack, the preload emoji (animal) pack and
 * the AR camera app. A pack counts as updated when its installed version differs from the version
 * saved when its tabs were last built.
 */
public class StickerPreloadPackageUtil {
    private static final String SHARED_PREFERENCES_NAME = "preload_package_version_code";
    private static final String KEY_PRELOAD_PACKAGE_VERSION = "preload_sticker_package_version_code";
    private static final String KEY_PRELOAD_EMOJI_PACKAGE_VERSION = "preload_emoji_package_version_code";

    public static final String PRELOAD_PACKAGE_NAME = "com.lge.camera.sticker.res";
    public static final String PRELOAD_EMOJI_PACKAGE_NAME = "com.lge.animal.resource";
    public static final String AR_CAMERA_PACKAGE_NAME = "com.lge.arcamera";

    /**
     * Serves both as the default when nothing was saved and as the value for a missing package. A
     * pack that was never saved and is not installed therefore counts as not updated, while
     * installing or removing it after a save counts as updated.
     */
    private static final long NOT_INSTALLED = -1;

    public static boolean isEnabledARCameraPackage(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(AR_CAMERA_PACKAGE_NAME, 0);
            // A missing package and a null context both give false, as does an installed but
            // disabled app.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPreloadPackageUpdated(Context context) {
        return isUpdated(context, PRELOAD_PACKAGE_NAME, KEY_PRELOAD_PACKAGE_VERSION);
    }

    public static boolean isPreloadEmojiPackageUpdated(Context context) {
        return isUpdated(context, PRELOAD_EMOJI_PACKAGE_NAME, KEY_PRELOAD_EMOJI_PACKAGE_VERSION);
    }

    public static void saveCurrentPreloadPackageVersion(Context context) {
        saveVersion(context, PRELOAD_PACKAGE_NAME, KEY_PRELOAD_PACKAGE_VERSION);
    }

    public static void saveCurrentPreloadEmojiPackageVersion(Context context) {
        saveVersion(context, PRELOAD_EMOJI_PACKAGE_NAME, KEY_PRELOAD_EMOJI_PACKAGE_VERSION);
    }

    private static boolean isUpdated(Context context, String packageName, String key) {
        // Mode 0 is Context.MODE_PRIVATE.
        long saved = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0).getLong(key, NOT_INSTALLED);
        long current = getVersionCode(context, packageName);
        // Any difference counts, so a downgrade is reported as an update too.
        if (saved != current) {
            CamLog.i("CameraApp", "[sticker] " + packageName + " version " + saved + " -> " + current);
            return true;
        }
        return false;
    }

    private static void saveVersion(Context context, String packageName, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0).edit();
        editor.putLong(key, getVersionCode(context, packageName));
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    private static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The long version code also includes the major version, so a change in either is
            // noticed.
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return NOT_INSTALLED;
        }
    }
}
