/*
 * Persists the last selected sticker tab key and sticker key in a private SharedPreferences file,
 * and offers setters, getters and two clear operations. Every write uses commit, so it finishes
 * before the method returns; getters return an empty string when nothing is stored.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StickerInformationPreferenceUtils {
    /**
     * Every method here opens this one file, so both keys live side by side.
     */
    private static final String SHARED_PREFERENCES_NAME = "preload_package_version_code";
    public static final String KEY_LAST_SELECTED_TAB_UNIQUE_KEY = "unique_key_last_selected_tab";
    public static final String KEY_LAST_SELECTED_STICKER_UNIQUE_KEY = "unique_key_last_selected_sticker";

    public static void saveLastSelectedTab(Context context, String uniqueTabKey) {
        // Mode 0 is Context.MODE_PRIVATE; the boolean returned by commit is ignored.
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = myStickerVersionCode.edit();
        editor.putString(KEY_LAST_SELECTED_TAB_UNIQUE_KEY, uniqueTabKey);
        editor.commit();
    }

    public static void saveLastSelectedSticker(Context context, String uniqueStickerKey) {
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = myStickerVersionCode.edit();
        editor.putString(KEY_LAST_SELECTED_STICKER_UNIQUE_KEY, uniqueStickerKey);
        editor.commit();
    }

    public static String getLastSelectedTabUniqueKey(Context context) {
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        return myStickerVersionCode.getString(KEY_LAST_SELECTED_TAB_UNIQUE_KEY, "");
    }

    public static String getLastSelectedStickerUniqueKey(Context context) {
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        return myStickerVersionCode.getString(KEY_LAST_SELECTED_STICKER_UNIQUE_KEY, "");
    }

    /**
     * Removes both keys through one editor and a single commit.
     */
    public static void clearLastSelectedAll(Context context) {
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = myStickerVersionCode.edit();
        editor.remove(KEY_LAST_SELECTED_TAB_UNIQUE_KEY);
        editor.remove(KEY_LAST_SELECTED_STICKER_UNIQUE_KEY);
        editor.commit();
    }

    /**
     * Leaves the tab key in place, so getLastSelectedTabUniqueKey still returns it afterward.
     */
    public static void clearLastSelectedStickerOnly(Context context) {
        SharedPreferences myStickerVersionCode = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = myStickerVersionCode.edit();
        editor.remove(KEY_LAST_SELECTED_STICKER_UNIQUE_KEY);
        editor.commit();
    }
}
