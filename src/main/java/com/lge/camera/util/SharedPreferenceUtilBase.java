/*
 * Wraps one private SharedPreferences file, PREF_NAME, with typed reads and writes that accept a
 * null context; subclasses call them with their own keys. Every helper fetches the file through
 * getPref. A null context gives a null file, so reads return the caller's default and writes are
 * dropped. Writes use apply, which updates memory at once, saves to disk in the background and
 * reports no failure. The few public methods here own keys that SharedPreferenceUtil reads back.
 */
package com.lge.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own values (not the setting menus) in the main preference file, the
 * one that holds the current camera id.
 */
public class SharedPreferenceUtilBase {
    /**
     * Name of the preference file; every read and write in this class and in SharedPreferenceUtil
     * goes to it.
     */
    public static final String PREF_NAME = "Main_CameraAppConfig";
    /**
     * Protected so that SharedPreferenceUtil can read the keys written here, such as the camera id
     * and the filter strengths.
     */
    protected static final String KEY_CAMERA_ID = "cameraId";
    protected static final String KEY_REAR_FILTER_STRENGTH = "rear_filter_strength";
    protected static final String KEY_FRONT_FILTER_STRENGTH = "front_filter_strength";
    protected static final String KEY_FRONT_FLASH_STEP = "front_flash_step";

    protected static SharedPreferences getPref(Context context) {
        // MODE_PRIVATE keeps the file to this app; a null context gives null, which every helper
        // below turns into its default or a skipped write.
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected static int getInt(Context context, String key, int defValue) {
        SharedPreferences pref = getPref(context);
        // The default comes back both when the context is null and when the key was never saved.
        return pref == null ? defValue : pref.getInt(key, defValue);
    }

    protected static long getLong(Context context, String key, long defValue) {
        SharedPreferences pref = getPref(context);
        return pref == null ? defValue : pref.getLong(key, defValue);
    }

    protected static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = getPref(context);
        return pref == null ? defValue : pref.getBoolean(key, defValue);
    }

    protected static String getString(Context context, String key, String defValue) {
        SharedPreferences pref = getPref(context);
        return pref == null ? defValue : pref.getString(key, defValue);
    }

    protected static void putInt(Context context, String key, int value) {
        SharedPreferences pref = getPref(context);
        if (pref != null) {
            // Each put opens its own editor and applies it, so two puts in a row, such as the
            // thumbnail uri and path, are two separate applies.
            pref.edit().putInt(key, value).apply();
        }
    }

    protected static void putLong(Context context, String key, long value) {
        SharedPreferences pref = getPref(context);
        if (pref != null) {
            pref.edit().putLong(key, value).apply();
        }
    }

    protected static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = getPref(context);
        if (pref != null) {
            pref.edit().putBoolean(key, value).apply();
        }
    }

    protected static void putString(Context context, String key, String value) {
        SharedPreferences pref = getPref(context);
        if (pref != null) {
            // A null value removes the key, so a later getString returns its default.
            pref.edit().putString(key, value).apply();
        }
    }

    /**
     * The camera to open next time; read back by getCameraId.
     */
    public static void setCameraId(Context context, int cameraId) {
        // The id is logged before it is stored.
        CamLog.d("CameraApp", "setCameraId : " + cameraId);
        putInt(context, KEY_CAMERA_ID, cameraId);
    }

    /**
     * Comma-separated strength per filter, in the order of the filter menu list.
     */
    public static void saveRearFilterStrength(Context context, String strength) {
        putString(context, KEY_REAR_FILTER_STRENGTH, strength);
    }

    public static void saveFrontFilterStrength(Context context, String strength) {
        putString(context, KEY_FRONT_FILTER_STRENGTH, strength);
    }

    /**
     * 0 until a step is saved.
     */
    public static int getFrontFlashStep(Context context) {
        return getInt(context, KEY_FRONT_FLASH_STEP, 0);
    }
}
