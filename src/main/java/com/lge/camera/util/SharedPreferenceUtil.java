/*
 * Typed getters and setters built on the preference helpers of SharedPreferenceUtilBase. Each pair
 * is bound to one constant key and one default, which the getter returns until a value is saved or
 * when the context is null. Most values are flags for guides and bubbles already shown, or
 * counters, indexes and last choices. A few keys are built per item by appending a guide name,
 * bubble type, toggle key or preference id to a prefix. Writes use apply, so a read right after a
 * write in the same process already sees the new value.
 */
package com.lge.camera.util;

import android.content.Context;
import android.net.Uri;

/**
 * The app's own saved values: camera ids, guides and bubbles already shown, last choices of the
 * modes. Each value has one key in the main preference file.
 */
public class SharedPreferenceUtil extends SharedPreferenceUtilBase {
    /**
     * The last rear and last front camera ids, each under its own key and apart from
     * KEY_CAMERA_ID, which holds the camera to open.
     */
    private static final String KEY_REAR_CAMERA_ID = "rear_camera_id";
    private static final String KEY_FRONT_CAMERA_ID = "front_camera_id";
    private static final String KEY_JUMPCUT_SHOT_COUNT = "jumpcut_shot_count";
    private static final String KEY_NIGHT_TIMELAPSE = "night_timelapse";
    private static final String KEY_DO_SHOW_AI_ANI = "do_show_ai_ani";
    private static final String KEY_AUTO_AI_ENABLED = "auto_ai_enabled";
    private static final String KEY_SIGNATURE_SELECT_INDEX = "signature_select_index";
    private static final String KEY_GIMBAL_TUTORIAL_EXECUTED = "gimbal_tutorial_executed";
    private static final String KEY_GRAPHY_INIT_GUIDE_SHOWN = "graphy_init_guide_shown";
    private static final String KEY_LAST_SELECT_FILTER = "last_select_filter";
    private static final String KEY_STICKER_BUBBLE_SHOWN = "sticker_bubble_shown";
    private static final String KEY_STICKER_AR_CAMERA_BUBBLE_SHOWN = "sticker_ar_camera_bubble_shown";
    private static final String KEY_FOCUS_PEAKING_ENABLE = "focus_peaking_enable";
    private static final String KEY_FOCUS_PEAKING_GUIDE = "focus_peaking_guide";
    /**
     * The rear and front camera each keep their own flag, so saving one never changes the other.
     */
    private static final String KEY_DISABLED_BY_FILTER_REAR = "disabled_by_filter_rear";
    private static final String KEY_DISABLED_BY_FILTER_FRONT = "disabled_by_filter_front";
    private static final String KEY_QUAD_MIC_INITIAL_GUIDE_SHOWN = "quad_mic_initial_guide_shown";
    private static final String KEY_LAST_GRAPHY_INDEX = "last_graphy_index";
    private static final String KEY_FILTER_MENU_LIST_ORDER = "filter_menu_list_order";
    private static final String KEY_NEED_SHOW_STORAGE_INIT_DIALOG = "need_show_storage_init_dialog";
    private static final String KEY_NEED_SHOW_LEGAL_NOTICE_DIALOG = "need_show_legal_notice_dialog";
    private static final String KEY_INITIAL_TAG_LOCATION = "initial_tag_location";
    private static final String KEY_AI_TIPS_WIPE_LENS_COUNT = "ai_tips_wipe_lens_count";
    /**
     * Stored as a long, unlike the count beside it, which is an int.
     */
    private static final String KEY_AI_TIPS_WIPE_LENS_DATE = "ai_tips_wipe_lens_date";
    private static final String KEY_QUICK_VIDEO_INIT_BUBBLE_SHOWN = "quick_video_init_bubble_shown";
    private static final String KEY_SLOW_MOTION_TYPE_ALL = "slow_motion_type_all";
    private static final String KEY_AI_CAM_PEOPLE_EFFECT_SHOWN = "ai_cam_people_effect_shown";
    private static final String KEY_CROP_ANGLE_BUTTON_ID = "crop_angle_button_id";
    private static final String KEY_VERTICAL_PANORAMA_GUIDE_COUNT = "vertical_panorama_guide_count";
    private static final String KEY_NEW_STICKER_UPDATED = "new_sticker_updated";
    private static final String KEY_DUAL_DISPLAY_LAST_MODULE = "dual_display_last_module";
    private static final String KEY_DUAL_DISPLAY_COLOR = "dual_display_color";
    private static final String KEY_ASMR_SETTING = "asmr_setting";
    private static final String KEY_PART_SLOW_MOTION_BUTTON_ANIM = "part_slow_motion_button_anim";
    private static final String KEY_LIVE_ZOOM_INIT_GUIDE_SHOWN = "live_zoom_init_guide_shown";
    private static final String KEY_INITIAL_HELP_SHOWN = "initial_help_shown";
    private static final String KEY_INITIAL_HELP_COUNT = "initial_help_count";
    private static final String KEY_SUPER_STEADY_CAM = "super_steady_cam";
    private static final String KEY_TIMELAPSE_STEADY_CAM = "timelapse_steady_cam";
    private static final String KEY_TIMELAPSE_AUTO_SETTING = "timelapse_auto_setting";
    private static final String KEY_TIMELAPSE_SPEED_VALUE = "timelapse_speed_value";
    private static final String KEY_WIDE_RECO_SHOWN_NUM = "wide_reco_shown_num";
    private static final String KEY_MIRROR_MODE_INIT_BUBBLE_GUIDE_SHOWN = "mirror_mode_init_bubble_guide_shown";
    /**
     * The uri and path of the last saved item; saveLastThumbnail writes both, and a null uri
     * removes both.
     */
    private static final String KEY_LAST_THUMBNAIL_URI = "last_thumbnail_uri";
    private static final String KEY_LAST_THUMBNAIL_PATH = "last_thumbnail_path";
    /**
     * These are prefixes, not whole keys: the full key is the prefix followed by a guide name,
     * bubble type, toggle key or preference id.
     */
    private static final String KEY_INIT_GUIDE_SHOWN = "init_guide_shown_";
    private static final String KEY_BUBBLE_SHOWN = "bubble_shown_";
    private static final String KEY_TOGGLE_SELECT_INDEX = "toggle_select_index_";
    private static final String KEY_PICTURE_SIZE_LIST = "picture_size_list_";
    private static final String KEY_DEFAULT_PICTURE_SIZE = "default_picture_size_";
    private static final String KEY_OUTFOCUS_LEVEL_REAR = "outfocus_effect_level_rear";
    private static final String KEY_OUTFOCUS_LEVEL_FRONT = "outfocus_effect_level_front";

    /**
     * Reads the key that SharedPreferenceUtilBase.setCameraId writes; 0 when nothing was saved or
     * the context is null.
     */
    public static int getCameraId(Context context) {
        return getInt(context, KEY_CAMERA_ID, 0);
    }

    public static void saveRearCameraId(Context context, int value) {
        putInt(context, KEY_REAR_CAMERA_ID, value);
    }

    /**
     * 0 until a rear id is saved; the front getter below defaults to 1, so the two defaults
     * differ.
     */
    public static int getRearCameraId(Context context) {
        return getInt(context, KEY_REAR_CAMERA_ID, 0);
    }

    public static void saveFrontCameraId(Context context, int value) {
        putInt(context, KEY_FRONT_CAMERA_ID, value);
    }

    public static int getFrontCameraId(Context context) {
        return getInt(context, KEY_FRONT_CAMERA_ID, 1);
    }

    public static void saveJumpcutShotCount(Context context, int value) {
        putInt(context, KEY_JUMPCUT_SHOT_COUNT, value);
    }

    /**
     * 4 until a count is saved.
     */
    public static int getJumpcutShotCount(Context context) {
        return getInt(context, KEY_JUMPCUT_SHOT_COUNT, 4);
    }

    public static void setNightTimeLapse(Context context, boolean value) {
        putBoolean(context, KEY_NIGHT_TIMELAPSE, value);
    }

    /**
     * False until a value is saved.
     */
    public static boolean getNightTimeLapse(Context context) {
        return getBoolean(context, KEY_NIGHT_TIMELAPSE, false);
    }

    public static void saveDoShowAIAni(Context context, boolean value) {
        putBoolean(context, KEY_DO_SHOW_AI_ANI, value);
    }

    /**
     * True until false is saved, so the animation flag starts on.
     */
    public static boolean getDoShowAIAni(Context context) {
        return getBoolean(context, KEY_DO_SHOW_AI_ANI, true);
    }

    public static void saveAutoAIEnabled(Context context, boolean value) {
        putBoolean(context, KEY_AUTO_AI_ENABLED, value);
    }

    /**
     * True until a value is saved, like the animation flag above.
     */
    public static boolean getAutoAIEnabled(Context context) {
        return getBoolean(context, KEY_AUTO_AI_ENABLED, true);
    }

    public static void saveSignatureSelectIndex(Context context, int value) {
        putInt(context, KEY_SIGNATURE_SELECT_INDEX, value);
    }

    public static int getSignatureSelectIndex(Context context) {
        return getInt(context, KEY_SIGNATURE_SELECT_INDEX, 0);
    }

    /**
     * Writes true only; no call in this class sets the flag back to false.
     */
    public static void setGimbalTutorialExecuted(Context context) {
        putBoolean(context, KEY_GIMBAL_TUTORIAL_EXECUTED, true);
    }

    public static boolean isGimbalTutorialExecuted(Context context) {
        return getBoolean(context, KEY_GIMBAL_TUTORIAL_EXECUTED, false);
    }

    public static void setGraphyInitGuideShown(Context context, boolean value) {
        putBoolean(context, KEY_GRAPHY_INIT_GUIDE_SHOWN, value);
    }

    public static boolean getGraphyInitGuideShown(Context context) {
        return getBoolean(context, KEY_GRAPHY_INIT_GUIDE_SHOWN, false);
    }

    public static void saveLastSelectFilter(Context context, String value) {
        putString(context, KEY_LAST_SELECT_FILTER, value);
    }

    /**
     * Falls back to the file name "0_film.dat" when no filter was saved.
     */
    public static String getLastSelectFilter(Context context) {
        return getString(context, KEY_LAST_SELECT_FILTER, "0_film.dat");
    }

    public static void setStickerBubbleShown(Context context, boolean value) {
        putBoolean(context, KEY_STICKER_BUBBLE_SHOWN, value);
    }

    public static boolean getStickerBubbleShown(Context context) {
        return getBoolean(context, KEY_STICKER_BUBBLE_SHOWN, false);
    }

    public static void setStickerArCameraBubbleShown(Context context, boolean value) {
        putBoolean(context, KEY_STICKER_AR_CAMERA_BUBBLE_SHOWN, value);
    }

    public static boolean getStickerArCameraBubbleShown(Context context) {
        return getBoolean(context, KEY_STICKER_AR_CAMERA_BUBBLE_SHOWN, false);
    }

    public static void saveFocusPeakingEnable(Context context, boolean value) {
        putBoolean(context, KEY_FOCUS_PEAKING_ENABLE, value);
    }

    /**
     * Peaking starts off: false until a value is saved.
     */
    public static boolean getFocusPeakingEnable(Context context) {
        return getBoolean(context, KEY_FOCUS_PEAKING_ENABLE, false);
    }

    public static void saveFocusPeakingGuide(Context context, boolean value) {
        putBoolean(context, KEY_FOCUS_PEAKING_GUIDE, value);
    }

    public static boolean getFocusPeakingGuide(Context context) {
        return getBoolean(context, KEY_FOCUS_PEAKING_GUIDE, false);
    }

    public static void saveDisabledByFilterRear(Context context, boolean value) {
        putBoolean(context, KEY_DISABLED_BY_FILTER_REAR, value);
    }

    /**
     * True until a value is saved.
     */
    public static boolean getDisabledByFilterRear(Context context) {
        return getBoolean(context, KEY_DISABLED_BY_FILTER_REAR, true);
    }

    public static void saveDisabledByFilterFront(Context context, boolean value) {
        putBoolean(context, KEY_DISABLED_BY_FILTER_FRONT, value);
    }

    /**
     * True until a value is saved.
     */
    public static boolean getDisabledByFilterFront(Context context) {
        return getBoolean(context, KEY_DISABLED_BY_FILTER_FRONT, true);
    }

    public static void setQuadMicInitialGuideShown(Context context, boolean value) {
        putBoolean(context, KEY_QUAD_MIC_INITIAL_GUIDE_SHOWN, value);
    }

    public static boolean getQuadMicInitialGuideShown(Context context) {
        return getBoolean(context, KEY_QUAD_MIC_INITIAL_GUIDE_SHOWN, false);
    }

    public static void saveLastGraphyIndex(Context context, int value) {
        putInt(context, KEY_LAST_GRAPHY_INDEX, value);
    }

    public static int getLastGraphyIndex(Context context) {
        return getInt(context, KEY_LAST_GRAPHY_INDEX, 0);
    }

    public static void saveFilterMenuListOrder(Context context, String value) {
        putString(context, KEY_FILTER_MENU_LIST_ORDER, value);
    }

    /**
     * An empty string, not null, when no order was saved, so callers should test for emptiness.
     */
    public static String getFilterMenuListOrder(Context context) {
        return getString(context, KEY_FILTER_MENU_LIST_ORDER, "");
    }

    /**
     * Reads the comma-separated list saved by SharedPreferenceUtilBase.saveRearFilterStrength;
     * empty until one is saved.
     */
    public static String getRearFilterStrength(Context context) {
        return getString(context, KEY_REAR_FILTER_STRENGTH, "");
    }

    /**
     * Front counterpart of the rear read above, under its own key.
     */
    public static String getFrontFilterStrength(Context context) {
        return getString(context, KEY_FRONT_FILTER_STRENGTH, "");
    }

    public static void setNeedShowStorageInitDialog(Context context, int value) {
        putInt(context, KEY_NEED_SHOW_STORAGE_INIT_DIALOG, value);
    }

    /**
     * Kept as an int, not a flag; 0 until a value is saved.
     */
    public static int getNeedShowStorageInitDialog(Context context) {
        return getInt(context, KEY_NEED_SHOW_STORAGE_INIT_DIALOG, 0);
    }

    /**
     * The same int form as the storage dialog value, 0 until saved.
     */
    public static int getNeedShowLegalNoticeDialog(Context context) {
        return getInt(context, KEY_NEED_SHOW_LEGAL_NOTICE_DIALOG, 0);
    }

    public static void saveInitialTagLocation(Context context, int value) {
        putInt(context, KEY_INITIAL_TAG_LOCATION, value);
    }

    public static void setAITipsWipeLensCount(Context context, int value) {
        putInt(context, KEY_AI_TIPS_WIPE_LENS_COUNT, value);
    }

    public static int getAITipsWipeLensCount(Context context) {
        return getInt(context, KEY_AI_TIPS_WIPE_LENS_COUNT, 0);
    }

    public static void setAITipsWipeLensDate(Context context, long value) {
        putLong(context, KEY_AI_TIPS_WIPE_LENS_DATE, value);
    }

    /**
     * 0 until a value is saved; stored as a long.
     */
    public static long getAITipsWipeLensDate(Context context) {
        return getLong(context, KEY_AI_TIPS_WIPE_LENS_DATE, 0);
    }

    public static void setQuickVideoInitBubbleShown(Context context, boolean value) {
        putBoolean(context, KEY_QUICK_VIDEO_INIT_BUBBLE_SHOWN, value);
    }

    public static boolean getQuickVideoInitBubbleShown(Context context) {
        return getBoolean(context, KEY_QUICK_VIDEO_INIT_BUBBLE_SHOWN, false);
    }

    public static void setSlowMotionTypeAll(Context context, boolean value) {
        putBoolean(context, KEY_SLOW_MOTION_TYPE_ALL, value);
    }

    /**
     * True until a value is saved.
     */
    public static boolean getSlowMotionTypeAll(Context context) {
        return getBoolean(context, KEY_SLOW_MOTION_TYPE_ALL, true);
    }

    public static boolean getAICamPeopleEffectShown(Context context) {
        return getBoolean(context, KEY_AI_CAM_PEOPLE_EFFECT_SHOWN, false);
    }

    public static void saveCropAngleButtonId(Context context, int value) {
        putInt(context, KEY_CROP_ANGLE_BUTTON_ID, value);
    }

    /**
     * 0 until a button id is saved.
     */
    public static int getCropAngleButtonId(Context context) {
        return getInt(context, KEY_CROP_ANGLE_BUTTON_ID, 0);
    }

    public static void setVerticalPanoramaGuideCount(Context context, int value) {
        putInt(context, KEY_VERTICAL_PANORAMA_GUIDE_COUNT, value);
    }

    /**
     * Stored as a long, read with getLong if read at all.
     */
    public static void setNewStickerUpdated(Context context, long value) {
        putLong(context, KEY_NEW_STICKER_UPDATED, value);
    }

    public static void setDualDisplayLastModule(Context context, int value) {
        putInt(context, KEY_DUAL_DISPLAY_LAST_MODULE, value);
    }

    public static int getDualDisplayLastModule(Context context) {
        return getInt(context, KEY_DUAL_DISPLAY_LAST_MODULE, 2); // 2: the preview module
    }

    public static void saveDualDisplayColor(Context context, int value) {
        putInt(context, KEY_DUAL_DISPLAY_COLOR, value);
    }

    /**
     * 50 until a color value is saved.
     */
    public static int getDualDisplayColor(Context context) {
        return getInt(context, KEY_DUAL_DISPLAY_COLOR, 50);
    }

    public static void setASMRsetting(Context context, String value) {
        putString(context, KEY_ASMR_SETTING, value);
    }

    /**
     * The string "off" until a setting is saved.
     */
    public static String getASMRsetting(Context context) {
        return getString(context, KEY_ASMR_SETTING, "off");
    }

    public static void setPartSlowMotionButtonAnim(Context context, boolean value) {
        putBoolean(context, KEY_PART_SLOW_MOTION_BUTTON_ANIM, value);
    }

    /**
     * True until a value is saved, so the button animation flag starts on.
     */
    public static boolean getPartSlowMotionButtonAnim(Context context) {
        return getBoolean(context, KEY_PART_SLOW_MOTION_BUTTON_ANIM, true);
    }

    public static void setLiveZoomInitGuideShown(Context context, boolean value) {
        putBoolean(context, KEY_LIVE_ZOOM_INIT_GUIDE_SHOWN, value);
    }

    public static boolean getLiveZoomInitGuideShown(Context context) {
        return getBoolean(context, KEY_LIVE_ZOOM_INIT_GUIDE_SHOWN, false);
    }

    public static void setInitialHelpShown(Context context, boolean value) {
        putBoolean(context, KEY_INITIAL_HELP_SHOWN, value);
    }

    public static boolean getInitialHelpShown(Context context) {
        return getBoolean(context, KEY_INITIAL_HELP_SHOWN, false);
    }

    /**
     * 0 until a count is saved; this class has no setter for it.
     */
    public static int getInitialHelpCount(Context context) {
        return getInt(context, KEY_INITIAL_HELP_COUNT, 0);
    }

    public static void setSuperSteadyCam(Context context, boolean value) {
        putBoolean(context, KEY_SUPER_STEADY_CAM, value);
    }

    public static boolean getSuperSteadyCam(Context context) {
        return getBoolean(context, KEY_SUPER_STEADY_CAM, false);
    }

    public static void setTimelapseSteadyCam(Context context, boolean value) {
        putBoolean(context, KEY_TIMELAPSE_STEADY_CAM, value);
    }

    public static boolean getTimelapseSteadyCam(Context context) {
        return getBoolean(context, KEY_TIMELAPSE_STEADY_CAM, false);
    }

    public static void setTimelapseAutoSetting(Context context, boolean value) {
        putBoolean(context, KEY_TIMELAPSE_AUTO_SETTING, value);
    }

    /**
     * The automatic setting is true until a value is saved.
     */
    public static boolean getTimelapseAutoSetting(Context context) {
        return getBoolean(context, KEY_TIMELAPSE_AUTO_SETTING, true);
    }

    public static void saveTimeLapseSpeedValue(Context context, int value) {
        putInt(context, KEY_TIMELAPSE_SPEED_VALUE, value);
    }

    /**
     * 15 until a speed value is saved.
     */
    public static int getTimeLapseSpeedValue(Context context) {
        return getInt(context, KEY_TIMELAPSE_SPEED_VALUE, 15);
    }

    public static int getWideRecoShownNum(Context context) {
        return getInt(context, KEY_WIDE_RECO_SHOWN_NUM, 0);
    }

    public static void setWideRecoShownNum(Context context, int value) {
        putInt(context, KEY_WIDE_RECO_SHOWN_NUM, value);
    }

    public static void setMirrorModeInitBubbleGuideShown(Context context, boolean value) {
        putBoolean(context, KEY_MIRROR_MODE_INIT_BUBBLE_GUIDE_SHOWN, value);
    }

    /**
     * Saves the uri of the last picture or video with its file path, which tells later whether
     * the uri still points to the same file. A null uri clears both.
     */
    public static void saveLastThumbnail(Context context, Uri uri) {
        // The path is looked up through FileUtil only for a non-null uri; for a null uri the
        // three-argument form clears both keys.
        saveLastThumbnail(context, uri, uri == null ? null : FileUtil.getRealPathFromURI(context, uri));
    }

    public static void saveLastThumbnail(Context context, Uri uri, String path) {
        // Storing null through putString removes the key, so both getters below fall back to null;
        // when uri is null, any given path is ignored.
        putString(context, KEY_LAST_THUMBNAIL_URI, uri == null ? null : uri.toString());
        putString(context, KEY_LAST_THUMBNAIL_PATH, uri == null ? null : path);
    }

    /**
     * Null when nothing was saved or after a null uri cleared it; the caller must parse the string
     * back into a Uri.
     */
    public static String getLastThumbnailUri(Context context) {
        return getString(context, KEY_LAST_THUMBNAIL_URI, null);
    }

    /**
     * Null in the same cases as the uri above.
     */
    public static String getLastThumbnailPath(Context context) {
        return getString(context, KEY_LAST_THUMBNAIL_PATH, null);
    }

    /**
     * Guides are keyed by name, for example the mode type or "dualdislpay_4".
     */
    public static boolean isInitGuideShown(Context context, String guide) {
        // The guide name is appended as given, so "dualdislpay_4" reads
        // "init_guide_shown_dualdislpay_4"; false until set.
        return getBoolean(context, KEY_INIT_GUIDE_SHOWN + guide, false);
    }

    public static void setInitGuideShown(Context context, String guide, boolean shown) {
        putBoolean(context, KEY_INIT_GUIDE_SHOWN + guide, shown);
    }

    /**
     * Bubbles are keyed by their type (CameraConstants.BUBBLE_*).
     */
    public static boolean isBubbleShown(Context context, int type) {
        // The int type is appended in decimal, so type 3 reads "bubble_shown_3"; false until set.
        return getBoolean(context, KEY_BUBBLE_SHOWN + type, false);
    }

    public static void setBubbleShown(Context context, int type, boolean shown) {
        putBoolean(context, KEY_BUBBLE_SHOWN + type, shown);
    }

    /**
     * One index per toggle key, so key "x" reads "toggle_select_index_x"; 0 until saved.
     */
    public static int getToggleSelectIndex(Context context, String key) {
        return getInt(context, KEY_TOGGLE_SELECT_INDEX + key, 0);
    }

    public static void saveToggleSelectIndex(Context context, String key, int index) {
        putInt(context, KEY_TOGGLE_SELECT_INDEX + key, index);
    }

    /**
     * Picture sizes per preference id, as a comma-separated list such as "4000x3000,1920x1080".
     */
    public static String getCameraPictureSizeList(Context context, int preferenceId, String defValue) {
        // The preference id is appended in decimal, so id 2 reads "picture_size_list_2"; defValue
        // is returned when no list was saved for that id.
        return getString(context, KEY_PICTURE_SIZE_LIST + preferenceId, defValue);
    }

    public static void saveCameraPictureSizeList(Context context, int preferenceId, String sizeList) {
        putString(context, KEY_PICTURE_SIZE_LIST + preferenceId, sizeList);
    }

    /**
     * The default size for each preference id sits under its own prefix, beside the size list
     * saved above.
     */
    public static void saveCameraDefaultPictureSize(Context context, int preferenceId, String size) {
        putString(context, KEY_DEFAULT_PICTURE_SIZE + preferenceId, size);
    }

    /**
     * The blur level is kept apart for the rear and the front camera; 5 until one is saved.
     */
    public static void saveOutFocusEffectLevel(Context context, int level, boolean isRear) {
        putInt(context, isRear ? KEY_OUTFOCUS_LEVEL_REAR : KEY_OUTFOCUS_LEVEL_FRONT, level);
    }

    public static int getOutFocusEffectLevel(Context context, boolean isRear) {
        return getInt(context, isRear ? KEY_OUTFOCUS_LEVEL_REAR : KEY_OUTFOCUS_LEVEL_FRONT, 5);
    }
}
