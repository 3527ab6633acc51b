/*
 * Keeps the state of usage logging and broadcasts feature events. A static table, filled once when
 * the class loads, maps each setting key to an LDB feature name and to a bitmask of capture
 * categories, which getLDBFeatureName and getCategory read. onLazyLoad has to run before
 * sendLDBIntent can send anything: the receiver flag starts false, and every event is dropped
 * until a receiver has been found. Shutter type, multi-shot state, scene mode and the skip flag
 * are process-wide statics shared by all callers.
 */
package com.lge.camera.util.ldb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lge.camera.constants.LdbConstants;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.List;

/**
 * Usage logging (LDB): feature events are broadcast to the logging service when one is
 * installed. Settings are reported under their LDB feature names for the shot categories
 * they apply to.
 */
public class LdbUtil {
    /**
     * onLazyLoad looks for receivers of this same action, so the query and the broadcast stay in
     * step.
     */
    public static final String ACTION_LDB_LOG = "com.lge.camera.action.LDB_LOG";
    public static final String EXTRA_FEATURE = "feature";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_EXTRA = "extra";
    public static final String DEFAULT_SHUTTER_TYPE = "Touch";

    /**
     * Categories of a capture: photo, video, manual photo, manual video.
     */
    public static final int CATEGORY_PHOTO = 1;
    public static final int CATEGORY_VIDEO = 2;
    public static final int CATEGORY_MANUAL_PHOTO = 4;
    public static final int CATEGORY_MANUAL_VIDEO = 8;
    /**
     * The four category bits together: 1 | 2 | 4 | 8 = 15.
     */
    private static final int CATEGORY_ALL = 15;

    /**
     * Both maps use the same setting key; put fills them together, so a key is in both or in
     * neither.
     */
    private static final HashMap<String, String> sFeatureNames = new HashMap<String, String>();
    private static final HashMap<String, Integer> sCategories = new HashMap<String, Integer>();

    private static boolean sLdbServiceExists = false;
    /**
     * Stored and returned as set; nothing in this class resets it, unlike the shutter type.
     */
    private static boolean sSkipNextLdbBroadcast = false;
    /**
     * Goes back to touch after each read by getShutterType.
     */
    private static String sShutterType = DEFAULT_SHUTTER_TYPE;
    private static int sMultiShotState = 0;
    private static int sSceneMode = 0;

    static {
        // Categories combine as bits: flash is 1 | 2 = 3, so getCategory("flash-mode") &
        // CATEGORY_VIDEO is nonzero, while & CATEGORY_MANUAL_PHOTO is 0.
        put("flash-mode", LdbConstants.LDB_FEAT_NAME_FLASH, CATEGORY_PHOTO | CATEGORY_VIDEO);
        put("hdr-mode", LdbConstants.LDB_FEAT_NAME_HDR, CATEGORY_PHOTO | CATEGORY_MANUAL_PHOTO);
        put("key_camera_timer", LdbConstants.LDB_FEAT_NAME_TIMER, CATEGORY_PHOTO | CATEGORY_MANUAL_PHOTO);
        put("key_frame_grid", LdbConstants.LDB_FEAT_NAME_FRAME_GRID, CATEGORY_ALL);
        put("key_tag_location", LdbConstants.LDB_FEAT_NAME_TAG_LOCATION, CATEGORY_ALL);
        put("key_storage", LdbConstants.LDB_FEAT_NAME_STORAGE, CATEGORY_ALL);
        put("key_voiceshutter", LdbConstants.LDB_FEAT_NAME_VOICE_SHUTTER, CATEGORY_PHOTO);
        put("key_save_direction", LdbConstants.LDB_FEAT_NAME_SAVE_DIRECTION, CATEGORY_PHOTO);
        put("key_film_emulator", LdbConstants.LDB_FEAT_NAME_FILM_EMULATOR, CATEGORY_PHOTO | CATEGORY_VIDEO);
        put("key_live_photo", LdbConstants.LDB_FEAT_NAME_LIVEPHOTO, CATEGORY_PHOTO);
        put("key_raw_picture", LdbConstants.LDB_FEAT_NAME_RAW_PICTURE, CATEGORY_MANUAL_PHOTO);
        put("key_signature", LdbConstants.LDB_FEAT_NAME_SIGNATURE, CATEGORY_PHOTO | CATEGORY_VIDEO);
        put("key_shutterless_selfie", LdbConstants.LDB_FEAT_NAME_SHUTTERLESS, CATEGORY_PHOTO);
        put("key_tile_preview", LdbConstants.LDB_FEAT_NAME_TILE_PREVIEW, CATEGORY_PHOTO);
        put("key_finger_detection", LdbConstants.LDB_FEAT_NAME_FINGER_DETECTION, CATEGORY_PHOTO);
        put("key_sw_pixel_binning", LdbConstants.LDB_FEAT_NAME_BINNING, CATEGORY_PHOTO);
        put("tracking-af", LdbConstants.LDB_FEAT_NAME_TRACKING_AF, CATEGORY_PHOTO | CATEGORY_VIDEO);
        put("key_video_steady", LdbConstants.LDB_FEAT_NAME_VIDEO_STEADY, CATEGORY_VIDEO);
        put("key_video_hdr10", LdbConstants.LDB_FEAT_NAME_HDR10, CATEGORY_VIDEO | CATEGORY_MANUAL_VIDEO);
        put("key_video_framerate", LdbConstants.LDB_FEAT_NAME_VIDEO_FRAME_RATE, CATEGORY_MANUAL_VIDEO);
        put("key_video_bitrate", LdbConstants.LDB_FEAT_NAME_VIDEO_BITRATE, CATEGORY_MANUAL_VIDEO);
        put("key_manual_video_log", LdbConstants.LDB_FEAT_NAME_VIDEO_LOG, CATEGORY_MANUAL_VIDEO);
        put("key_manual_noise_reduction", LdbConstants.LDB_FEAT_NAME_NOISE_REDUCTION, CATEGORY_MANUAL_PHOTO);
        put("key_graphy", LdbConstants.LDB_FEAT_NAME_GRAPHY, CATEGORY_MANUAL_PHOTO);
    }

    /**
     * A repeated key overwrites the entry in both maps.
     */
    private static void put(String key, String featureName, int category) {
        sFeatureNames.put(key, featureName);
        sCategories.put(key, category);
    }

    /**
     * Checks once, after start-up, whether a logging service receives the events.
     */
    public static void onLazyLoad(Context context) {
        if (context == null) {
            return;
        }
        // A null or empty list leaves the flag false, and sendLDBIntent then sends nothing.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_LDB_LOG), 0);
        sLdbServiceExists = receivers != null && !receivers.isEmpty();
        CamLog.d("CameraApp", "[LDB] service exists : " + sLdbServiceExists);
    }

    public static void sendLDBIntent(Context context, String feature) {
        // Sends LDB_EXTRA_NONE as the value and no extra.
        sendLDBIntent(context, feature, LdbConstants.LDB_EXTRA_NONE, null);
    }

    public static void sendLDBIntent(Context context, String feature, int value, String extra) {
        // The log line is written before the checks, so dropped events still show in it.
        CamLog.d("CameraApp", "[LDB] feature : " + feature + ", value : " + value + ", extra : " + extra);
        // Without a context, a feature name, or a receiver found by onLazyLoad, the event is only
        // logged.
        if (context == null || feature == null || !sLdbServiceExists) {
            return;
        }
        Intent intent = new Intent(ACTION_LDB_LOG);
        intent.putExtra(EXTRA_FEATURE, feature);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }

    public static boolean skipNextLdbBroadcast() {
        return sSkipNextLdbBroadcast;
    }

    public static void setSkipNextLdbBroadcast(boolean skip) {
        sSkipNextLdbBroadcast = skip;
    }

    /**
     * Set just before a shot taken other than by touch (volume key, voice); reading it gives the
     * type back and returns to touch for the next shot.
     */
    public static void setShutterType(String type) {
        sShutterType = type;
    }

    public static String getShutterType() {
        // Reading consumes the value: a second call with no setShutterType in between returns
        // "Touch".
        String type = sShutterType;
        sShutterType = DEFAULT_SHUTTER_TYPE;
        return type;
    }

    public static void setMultiShotState(int state) {
        sMultiShotState = state;
    }

    public static int getMultiShotState() {
        return sMultiShotState;
    }

    public static void setSceneMode(int state) {
        sSceneMode = state;
    }

    public static String getLDBCameraId(Context context, boolean isRearCamera) {
        // Only the normal rear or normal front id is returned.
        return isRearCamera ? LdbConstants.LDB_CAMERA_ID_REAR_NORMAL : LdbConstants.LDB_CAMERA_ID_FRONT_NORMAL;
    }

    /**
     * The categories (CATEGORY_* bits) a setting is reported for; 0 for a setting not logged.
     */
    public static int getCategory(String key) {
        // A null key and an unknown key both give 0, so the result can be tested as a bitmask
        // without a null check.
        Integer category = key == null ? null : sCategories.get(key);
        return category == null ? 0 : category;
    }

    /**
     * The LDB name of a setting; null for a setting not logged.
     */
    public static String getLDBFeatureName(String key) {
        // A null key returns null without a map lookup.
        return key == null ? null : sFeatureNames.get(key);
    }

    /**
     * A filter file name ("3_mono.dat") as its LDB name ("mono").
     */
    public static String getLDBFilterName(String value) {
        if (value == null) {
            return null;
        }
        // Traced: "3_mono.dat" loses its 4-character ".dat" and becomes "3_mono".
        String name = value.endsWith(".dat") ? value.substring(0, value.length() - 4) : value;
        int underscore = name.indexOf('_');
        // Only the first underscore is looked at, and only an all-digit prefix before it is
        // removed. "3_mono" becomes "mono" and "12_soft_tone" becomes "soft_tone". "_mono" keeps
        // its name because the underscore is at index 0, and "my_mono" keeps its name because "my"
        // is not digits.
        if (underscore > 0 && name.substring(0, underscore).matches("\\d+")) {
            name = name.substring(underscore + 1);
        }
        return name;
    }
}
