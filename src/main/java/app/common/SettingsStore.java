/*
 * Keeps app settings in one private SharedPreferences file reached through a lazily created
 * singleton: an app ID string and sixteen integer beauty values. KEYS and DEFAULT_VALUES are
 * parallel arrays, so slot i of getBeautyValue reads KEYS[i] and falls back to DEFAULT_VALUES[i].
 * A missing beauty value is written back on its first read, so later reads find it stored.
 * getInstance must run before any instance method, since prefs is only assigned in the
 * constructor.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * Set by the first getInstance call and never reset.
     */
    private static SettingsStore instance = null;
    /**
     * Static yet assigned in the constructor, so every call reads the file opened with the first
     * Context given.
     */
    private static volatile SharedPreferences prefs = null;

    /**
     * Default for each beauty slot, matched by position to KEYS; for example, slot 3 defaults to
     * -30. Any change to the length or order of one array must be made in the other as well.
     */
    public final static int[] DEFAULT_VALUES = {10, 60, 35, -30, 5, -10, 0, 35, 30, -35, 0, 0, 0, 50, 0, 0};
    /**
     * Preference keys for the sixteen beauty slots, indexed 0 to 15 as getBeautyValue expects.
     */
    public final static String[] KEYS = {"kBeautyVLineValue", "kBeautyFaceSlimValue", "kBeautyJawValue", "kBeautyChinValue", "kBeautyEyeValue", "kBeautyEyeGapValue", "kBeautyNoseLineValue", "kBeautyNoseSideValue", "kBeautyNoseLengthValue", "kBeautyMouthSizeValue", "kBeautyEyeBackValue", "kBeautyEyeCornerValue", "kBeautyLipSizeValue", "kBeautySkinFaceValue", "kBeautySkinDarkCircleValue", "kBeautySkinMouthWrinkleValue"};

    private SettingsStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("com.alraro.lollicamsdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the Context from the first call is used; later arguments are ignored once instance
     * exists.
     */
    public static SettingsStore getInstance(Context context) {
        // The unlocked check skips synchronization once the store exists; the second check inside
        // the lock stops two racing first callers from each building a store.
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(context);
                }
            }
        }

        return instance;
    }

    public String getAppUuid() {
        // Returns the getString default when no ID has been saved yet.
        return prefs.getString("APP_UUID", "");
    }

    public void setAppUuid(String appUuid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("APP_UUID", appUuid);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getAppUuid already sees the new ID.
        editor.apply();
    }

    /**
     * Returns the stored value for slot index and seeds it with its default the first time; any
     * index outside 0 to 15 reaches the default branch.
     */
    public int getBeautyValue(int index) {
        int result;
        switch (index) {
            case 0:
                // -10000 serves as the not-stored marker, so callers must not store -10000 as a
                // real setting: reading it back would be treated as missing and replaced by the
                // default.
                result = prefs.getInt(KEYS[0], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Persisting the default makes the key exist from now on, so this branch
                    // normally runs once per key.
                    editor.putInt(KEYS[0], DEFAULT_VALUES[0]);
                    editor.apply();

                    // Returns the default directly instead of rereading prefs; for example, index
                    // 0 unset stores 10 and returns 10.
                    result = DEFAULT_VALUES[0];
                }
                break;
            // Cases 1 to 15 repeat case 0 with their own index, so any change to the lookup rule
            // has to be made in every case.
            case 1:
                result = prefs.getInt(KEYS[1], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[1], DEFAULT_VALUES[1]);
                    editor.apply();

                    result = DEFAULT_VALUES[1];
                }
                break;
            case 2:
                result = prefs.getInt(KEYS[2], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[2], DEFAULT_VALUES[2]);
                    editor.apply();

                    result = DEFAULT_VALUES[2];
                }
                break;
            case 3:
                // For example, index 3 unset: getInt yields -10000, the default -30 is stored
                // under KEYS[3] and -30 is returned.
                result = prefs.getInt(KEYS[3], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[3], DEFAULT_VALUES[3]);
                    editor.apply();

                    result = DEFAULT_VALUES[3];
                }
                break;
            case 4:
                result = prefs.getInt(KEYS[4], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[4], DEFAULT_VALUES[4]);
                    editor.apply();

                    result = DEFAULT_VALUES[4];
                }
                break;
            case 5:
                result = prefs.getInt(KEYS[5], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[5], DEFAULT_VALUES[5]);
                    editor.apply();

                    result = DEFAULT_VALUES[5];
                }
                break;
            case 6:
                result = prefs.getInt(KEYS[6], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[6], DEFAULT_VALUES[6]);
                    editor.apply();

                    result = DEFAULT_VALUES[6];
                }
                break;
            case 7:
                result = prefs.getInt(KEYS[7], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[7], DEFAULT_VALUES[7]);
                    editor.apply();

                    result = DEFAULT_VALUES[7];
                }
                break;
            case 8:
                result = prefs.getInt(KEYS[8], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[8], DEFAULT_VALUES[8]);
                    editor.apply();

                    result = DEFAULT_VALUES[8];
                }
                break;
            case 9:
                result = prefs.getInt(KEYS[9], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[9], DEFAULT_VALUES[9]);
                    editor.apply();

                    result = DEFAULT_VALUES[9];
                }
                break;
            case 10:
                result = prefs.getInt(KEYS[10], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[10], DEFAULT_VALUES[10]);
                    editor.apply();

                    result = DEFAULT_VALUES[10];
                }
                break;
            case 11:
                result = prefs.getInt(KEYS[11], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[11], DEFAULT_VALUES[11]);
                    editor.apply();

                    result = DEFAULT_VALUES[11];
                }
                break;
            case 12:
                result = prefs.getInt(KEYS[12], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[12], DEFAULT_VALUES[12]);
                    editor.apply();

                    result = DEFAULT_VALUES[12];
                }
                break;
            case 13:
                result = prefs.getInt(KEYS[13], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[13], DEFAULT_VALUES[13]);
                    editor.apply();

                    result = DEFAULT_VALUES[13];
                }
                break;
            case 14:
                result = prefs.getInt(KEYS[14], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[14], DEFAULT_VALUES[14]);
                    editor.apply();

                    result = DEFAULT_VALUES[14];
                }
                break;
            case 15:
                result = prefs.getInt(KEYS[15], -10000);
                if (result == -10000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(KEYS[15], DEFAULT_VALUES[15]);
                    editor.apply();

                    result = DEFAULT_VALUES[15];
                }
                break;
            default:
                // An out-of-range index returns the same -10000 marker without touching prefs, so
                // callers must check for it.
                result = -10000;
                break;
        }

        return result;
    }
}
