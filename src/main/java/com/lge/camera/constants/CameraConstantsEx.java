/*
 * Holds only compile-time constants for the camera app: int codes for states, messages and bit
 * flags, float factors and tolerances, and String keys, values, actions and file paths. No method
 * reads or changes them, so callers use the fields directly. Static final primitives and Strings
 * are inlined by javac into each class that reads them, so after changing a value every user must
 * be recompiled. Some groups are single-bit flags meant to be combined with OR and tested with
 * AND, others are ordered state sequences. The same number often appears in unrelated groups, so
 * an int alone does not show which group it came from.
 */
package com.lge.camera.constants;

/**
 * Has no constructor of its own, so the compiler supplies a public no-argument one; an instance
 * carries no state because every member is static.
 */
public class CameraConstantsEx {
    /**
     * ASPECT_TOLERANCE here and RATIO_TOLERANCE below are separate floats. Against an absolute
     * difference, 16/9 ≈ 1.7778 and 1.7760 differ by about 0.0018, which falls within 0.003 but
     * not within 0.001.
     */
    public static final float ASPECT_TOLERANCE = 0.001f;
    public static final int ASSISTANT_NIGHT_VISION_DELAY = 1000;
    public static final int ASSISTANT_RUNNABLE_DELAY = 2000;
    /**
     * This 2 is a bare number, not one of the MSG_TIMER_* codes 200 to 203, so the two cannot
     * stand in for each other.
     */
    public static final int ASSISTANT_TAKE_TIMER_VALUE = 2;
    /**
     * Idle is 0, so an int field the JVM zeroes by default already reads as idle; the same holds
     * for every other *_IDLE and *_NONE constant equal to 0.
     */
    public static final int ATTACH_IDLE = 0;
    public static final int ATTACH_TAKE_PICTURE = 1;
    public static final int BAR_TEXT_HIDE_DURATION = 1500;
    /**
     * BASIC_SMOOTH_SKIN 0 and BASIC_VIVID 1 take the two lowest slots, EFFECT_* fill 2 to 9, and
     * EFFECT_TOTAL_STRENGTH is 10. That gives indices 0 to 10, which is eleven slots, matching
     * TOTAL_EFFECT_COUNT and the eleven numbers in MAKEUP_DEFAULT_VALUE.
     */
    public static final int BASIC_SMOOTH_SKIN = 0;
    public static final int BASIC_VIVID = 1;
    /**
     * Kept as the String "40", the same number as the first entry of MAKEUP_DEFAULT_VALUE;
     * Integer.parseInt("40") gives 40 for arithmetic.
     */
    public static final String BEAUTY_DEFAULT_LEVEL = "40";
    /**
     * Each nonzero BURST_* value (1, 2, 4 up to 128) is a single distinct bit, so several fit in
     * one int. For example READY | SOUND_PLAYING = 5, and (5 & SOUND_PLAYING) != 0 is true. The
     * eight bits fill the low byte, so a full set is 255. BURST_NOT_READY is 0 and holds no bit,
     * so it can only be checked by equality with the whole value, never with AND.
     */
    public static final int BURST_DONOT_STOP_SOUND = 8;
    public static final int BURST_LAST_SHOT = 32;
    public static final int BURST_NOT_READY = 0;
    public static final int BURST_READY = 1;
    public static final int BURST_SHUTTER_BOTTOM_UP = 2;
    public static final int BURST_SOUND_PLAYING = 4;
    public static final int BURST_STOPPING = 16;
    public static final int BURST_VOLUME_KEY_PRESS = 128;
    public static final int BURST_WAITING_CALLBACK = 64;
    /**
     * OPEN_CAMERA_FAIL 10, CAMERA_DISABLED 11 and CAMERA_ERROR_STOP 12 form one unbroken run of
     * codes.
     */
    public static final int CAMERA_DISABLED = 11;
    public static final int CAMERA_ERROR_STOP = 12;
    /**
     * The effect values are lowercase Strings, and String.equals is case-sensitive, so "Mono"
     * would not match; "none" is an ordinary value here, not a null.
     */
    public static final String COLOR_EFFECT_AQUA = "aqua";
    public static final String COLOR_EFFECT_MONO = "mono";
    public static final String COLOR_EFFECT_NEGATIVE = "negative";
    public static final String COLOR_EFFECT_NONE = "none";
    public static final String COLOR_EFFECT_POSTERIZE = "posterize";
    public static final String COLOR_EFFECT_SEPIA = "sepia";
    /**
     * The magnification is an int factor, while the padding is a small fraction: 0.0097 × 2000 =
     * 19.4.
     */
    public static final int DRUM_UI_HEIGHT_MAGNIFICATION = 2;
    public static final float DRUM_UI_PADDING_TOP = 0.0097f;
    /**
     * The cover states 0, 1 and 5 leave gaps, so a range test such as state <= 1 would miss
     * FLIPPED; each must be compared by equality. The display states 1 to 3 plus INVALID -1 form a
     * separate set, yet CLOSED and UNMOUNT are both 1.
     */
    public static final int DUAL_DISPLAY_COVER_STATE_CLOSED = 1;
    public static final int DUAL_DISPLAY_COVER_STATE_FLIPPED = 5;
    public static final int DUAL_DISPLAY_COVER_STATE_OPENED = 0;
    /**
     * Together with LIGHT_FRAME_TORCH 121 and SUPER_STEADY_CAM_OFF/ON 122 and 123, these make an
     * unbroken run from 121 to 125.
     */
    public static final int DUAL_DISPLAY_DISMISS = 125;
    public static final int DUAL_DISPLAY_EXPAND = 124;
    public static final int DUAL_DISPLAY_INVALID = -1;
    public static final int DUAL_DISPLAY_STATE_DISABLED = 2;
    public static final int DUAL_DISPLAY_STATE_ENABLED = 3;
    public static final int DUAL_DISPLAY_STATE_UNMOUNT = 1;
    /**
     * Both postfixes have the same length and differ only in the last digit; "clip" +
     * DUAL_RECORDING_FILE_NAME_POSTFIX_1 gives "clip_Dual_01".
     */
    public static final String DUAL_RECORDING_FILE_NAME_POSTFIX_1 = "_Dual_01";
    public static final String DUAL_RECORDING_FILE_NAME_POSTFIX_2 = "_Dual_02";
    /**
     * The shutter types run 0 to 3 with RESUME at 2 below PAUSE at 3, so their numeric order does
     * not follow pause-then-resume.
     */
    public static final int DUAL_SHUTTER_TYPE_PHOTO = 0;
    public static final int DUAL_SHUTTER_TYPE_RECORDING_PAUSE = 3;
    public static final int DUAL_SHUTTER_TYPE_RECORDING_RESUME = 2;
    public static final int DUAL_SHUTTER_TYPE_VIDEO = 1;
    public static final int EFFECT_BIGGER_EYES = 3;
    public static final int EFFECT_BLUSH = 5;
    public static final int EFFECT_EYELASHES = 7;
    public static final int EFFECT_EYELINER = 8;
    public static final int EFFECT_EYE_SHADOW = 6;
    public static final int EFFECT_LIGHTEN_SKIN = 2;
    public static final int EFFECT_LIPS = 9;
    public static final int EFFECT_SLIMMER_FACE = 4;
    public static final int EFFECT_TOTAL_STRENGTH = 10;
    /**
     * The three category values "141", "142" and "143" are consecutive but stored as Strings, so
     * they compare with equals, not arithmetic.
     */
    public static final String EXTRA_TYPE_CATEGORY_ID = "CATEGORY_ID";
    public static final String EXTRA_TYPE_SMART_WORLD = "lgworld.receiver";
    public static final String EXTRA_VALUE_CATEGORY_FILTER = "141";
    public static final String EXTRA_VALUE_CATEGORY_MODE = "142";
    public static final String EXTRA_VALUE_CATEGORY_STICKER = "143";
    public static final String EXTRA_VALUE_SMART_WORLD_CATEGORY = "LGSW_INVOKE_CATEGORY";
    public static final String FLAG_ENTERING_FROM_VOICE_ASSISTANT = "android.intent.extra.VOICE_ASSISTANT";
    public static final String FLAG_VOICE_OUTFOCUS = "android.intent.extra.VOICE_OUTFOCUS";
    /**
     * FLASH_ON 51 lies outside the MSG_FLASH_* codes 205 to 208, so it is not interchangeable with
     * MSG_FLASH_ON.
     */
    public static final int FLASH_ON = 51;
    /**
     * A factor below 1 shrinks what it multiplies: 1000 × 0.82 = 820, and a second step gives
     * 672.4.
     */
    public static final float FRICTION_FACTOR_NEAR_CENTER = 0.82f;
    /**
     * The play types start at 1, so 0 matches none of them.
     */
    public static final int GALLERY_PLAY_TYPE_360_PANORAMA = 1;
    public static final int GALLERY_PLAY_TYPE_BURST_SHOT = 2;
    public static final int GALLERY_PLAY_TYPE_GUIDE_SHOT = 3;
    /**
     * At 800 this sits below the two assistant delays of 1000 and 2000 declared above.
     */
    public static final int GOOGLE_ASSISTANT_TAKE_CMD_DELAY = 800;
    /**
     * The two GRAPHY_* names are String keys with the same trailing words, so one misspelling
     * would split a setting in two.
     */
    public static final String GRAPHY_DO_NOT_SHOW_SAVE_NOTE = "graphy_do_not_show_save_note";
    public static final String GRAPHY_ITEM_LIMIT_DO_NOT_SHOW_SAVE_NOTE = "graphy_item_limit_do_not_show_save_note";
    public static final String GRAPHY_LENS_INTENT_ACTION = "com.lge.graphy.mobile.action.LENS";
    public static final String GRAPHY_MYFILTER_INTENT_ACTION = "com.lge.graphy.action.MYFILTER";
    public static final int HELP_GUIDE_SHOW_DELAY = 100;
    public static final int HELP_MODE_INIT_GUIDE_MAX_COUNT = 3;
    public static final int HELP_TYPE_INIT_GUIDE = 0;
    public static final int HELP_TYPE_MODE_INIT_GUIDE = 1;
    /**
     * Menu codes come in show/hide pairs: setting 30/32, mode 34/36, film 83/84 and outfocus
     * 213/214.
     */
    public static final int HIDE_FILM_MENU = 84;
    public static final int HIDE_MENU_DISTANCE = 300;
    public static final int HIDE_MODE_MENU = 36;
    public static final int HIDE_OUTFOCUS_MENU = 214;
    public static final int HIDE_SETTING_MENU = 32;
    /**
     * The four levels 0 to 3 step by one.
     */
    public static final int IMAGE_LEVEL_0 = 0;
    public static final int IMAGE_LEVEL_1 = 1;
    public static final int IMAGE_LEVEL_2 = 2;
    public static final int IMAGE_LEVEL_3 = 3;
    /**
     * The index grows as the matching RESOLUTION_* value shrinks: QHD 1440 is 0, FHD 1080 is 1 and
     * HD 720 is 2. UNKNOWN -1 lies outside every valid index.
     */
    public static final int INDEX_FHD_RESOLUTION = 1;
    public static final int INDEX_HD_RESOLUTION = 2;
    public static final int INDEX_QHD_RESOLUTION = 0;
    public static final int INDEX_UNKNOWN = -1;
    public static final int INIT_SELECTED_POSITION = 0;
    /**
     * These assistant-namespaced keys mirror FLAG_CAMERA_MODE, FLAG_CAMERA_OPEN_ONLY,
     * FLAG_TIMER_DURATION_SECONDS and FLAG_USE_FRONT_CAMERA under the android.intent.extra.
     * prefix, and the two sets hold different Strings.
     */
    public static final String INTENT_ASSISTANT_CAMERA_MODE = "com.google.assistant.extra.CAMERA_MODE";
    public static final String INTENT_ASSISTANT_CAMERA_OPEN_ONLY = "com.google.assistant.extra.CAMERA_OPEN_ONLY";
    public static final String INTENT_ASSISTANT_TIMER_DURATION_SECONDS = "com.google.assistant.extra.TIMER_DURATION_SECONDS";
    public static final String INTENT_ASSISTANT_USE_FRONT_CAMERA = "com.google.assistant.extra.USE_FRONT_CAMERA";
    public static final String INTENT_EXTRA_TRIPLE_PREVIEW_GUIDE = "triple_preview_guide";
    public static final String INTENT_FROM_LDU_APP = "android.intent.extra.from_ldu_app";
    public static final String INTENT_SMART_WORLD = "com.lge.lgworld.intent.action.VIEW";
    /**
     * INTERVAL_* are the single bits 1, 2, 4 and 8, so READY | PIC_CB_DONE = 3 keeps both states
     * in one int.
     */
    public static final int INTERVAL_NEEDTO_RESTART = 4;
    public static final int INTERVAL_PIC_CB_DONE = 2;
    public static final int INTERVAL_READY = 1;
    public static final int INTERVAL_STOP = 8;
    /**
     * With 7 per row, 14 items fill ceil(14/7) = 2 rows; with the landscape count of 1 they fill
     * 14 rows.
     */
    public static final int ITEM_CNT_PER_ROW = 7;
    public static final int ITEM_CNT_PER_ROW_LANDSCAPE = 1;
    public static final int ITEM_GAP = 100;
    public static final String KEY_CAMERA_AUGMENTED = "lge-camera-augmented";
    public static final String KEY_CAMERA_SHOW_CAMERA_ICON = "show-camera-icon";
    public static final String KEY_ENTERING_FROM_ATTACH = "isAttachIntent";
    public static final String KEY_LENSLITE_PROP = "sys.vendor.lensvfinder";
    /**
     * Four separate backup keys give front, rear, rear sub and story shot each their own stored
     * size.
     */
    public static final String KEY_PICTURESIZE_BACKUP_FRONT = "picture_size_backup_front";
    public static final String KEY_PICTURESIZE_BACKUP_REAR = "picture_size_backup_rear";
    public static final String KEY_PICTURESIZE_BACKUP_REAR_SUB = "picture_size_backup_rear_sub";
    public static final String KEY_PICTURESIZE_BACKUP_STORYSHOT = "picture_size_backup_storyshot";
    /**
     * The default property value 0 equals LENSLITE_SDK_NONE. The SDK states step 0 to 3 with
     * STOPPED at 2 below RESUMED at 3.
     */
    public static final int LENSLITE_DEF_PROP_VALUE = 0;
    public static final int LENSLITE_SDK_CREATED = 1;
    public static final int LENSLITE_SDK_NONE = 0;
    public static final int LENSLITE_SDK_STATE_RESUMED = 3;
    public static final int LENSLITE_SDK_STATE_STOPPED = 2;
    /**
     * 1000 also appears as USP_ZONE_FINISH_ALARM_ID, OUTFOCUS_EFFECT_CIPHER and two delays, so the
     * number alone does not identify this use.
     */
    public static final int LENS_ACT_REQUEST_CODE = 1000;
    /**
     * The three parameter states step 0, 1, 2 with idle at 0.
     */
    public static final int LGSF_PARAM_IDLE = 0;
    public static final int LGSF_PARAM_NIGHT_RESET = 2;
    public static final int LGSF_PARAM_SET = 1;
    public static final String LG_SMART_WORLD = "com.lge.lgworld";
    public static final int LIGHT_FRAME_TORCH = 121;
    public static final int LIMITED_MOVING_RANGE = 10;
    /**
     * All three LIMITED_* settling floats are at most 1.0, so multiplying by them never enlarges a
     * value.
     */
    public static final float LIMITED_SCROLL_DEGREE_IN_SETTLING = 1.0f;
    public static final float LIMITED_VELOCITY_DEGREE_IN_SETTLING = 0.5f;
    public static final float LIMITED_VELOCITY_FACTOR = 1.0f;
    /**
     * Directions start at 1, so 0 names no direction.
     */
    public static final int LIST_SCROLL_DIRECTION_LTR = 1;
    public static final int LIST_SCROLL_DIRECTION_RTL = 2;
    /**
     * Live zoom statuses run 0 to 3, with NOT_SUPPORT placed before INIT and INIT_WAIT.
     */
    public static final int LIVE_ZOOM_STATUS_INIT = 2;
    public static final int LIVE_ZOOM_STATUS_INIT_WAIT = 3;
    public static final int LIVE_ZOOM_STATUS_NONE = 0;
    public static final int LIVE_ZOOM_STATUS_NOT_SUPPORT = 1;
    /**
     * 100 × 1.1 = 110 and 100 × 0.3 = 30, so LONG grows a value and SHORT cuts it.
     */
    public static final float LONG_CONVERT_FACTOR = 1.1f;
    public static final String LUT_DOWNLOAD_PATH = "/storage/emulated/0/Download/LGWorld/Camera/Filter/";
    public static final String LUT_DOWNLOAD_PATH_COPY = "data/vendor/LGCamera/";
    public static final int LUT_LEVEL = 36;
    public static final String LUT_LOCAL_PATH = "sdcard/film/";
    public static final String LUT_LOCAL_PATH_SMARTCAM = "sdcard/smartcam/";
    public static final String LUT_PATH_DEFAULT = "etc/camera/film/";
    public static final String LUT_PATH_DEFAULT_VENDOR = "vendor/etc/camera/film/";
    public static final String LUT_PATH_FOOD = "etc/camera/food/";
    public static final String LUT_PATH_FOOD_VENDOR = "vendor/etc/camera/food/";
    public static final String LUT_PATH_SELFIE = "etc/camera/selfie/";
    public static final String LUT_PATH_SELFIE_VENDOR = "vendor/etc/camera/selfie/";
    public static final String LUT_PATH_SMARTCAM = "etc/camera/smartcam/";
    public static final String LUT_PATH_SMARTCAM_VENDOR = "vendor/etc/camera/smartcam/";
    /**
     * Macro focus states run 0 to 4 with INACTIVE at 0, the two focusing states next, and SUCCESS
     * and FAIL as the two highest.
     */
    public static final int MACRO_FOCUS_STATE_FAIL = 4;
    public static final int MACRO_FOCUS_STATE_FAST_FOCUSING = 1;
    public static final int MACRO_FOCUS_STATE_INACTIVE = 0;
    public static final int MACRO_FOCUS_STATE_SLOW_FOCUSING = 2;
    public static final int MACRO_FOCUS_STATE_SUCCESS = 3;
    /**
     * The default value is a bracketed list of eleven comma-separated numbers, one for each index
     * 0 to 10. Stripping the brackets and splitting on ", " gives "40" followed by ten "0".
     */
    public static final String MAKEUP_DEFAULT_TYPE = "Basic";
    public static final String MAKEUP_DEFAULT_VALUE = "[40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]";
    /**
     * ALL is 3, which equals PRESET 1 | EFFECT 2, so it covers both bits; NONE 0 holds neither.
     */
    public static final int MAKEUP_LIST_TYPE_ALL = 3;
    public static final int MAKEUP_LIST_TYPE_EFFECT = 2;
    public static final int MAKEUP_LIST_TYPE_NONE = 0;
    public static final int MAKEUP_LIST_TYPE_PRESET = 1;
    /**
     * The two 9s and the two 107s are equal pairs of separate constants, so changing one leaves
     * its partner unchanged.
     */
    public static final int MAX_ADVANCED_SELFIE_COUNT = 9;
    public static final int MAX_FILTER_COUNT = 9;
    public static final int MAX_FILTER_LUT_COUNT = 107;
    public static final int MAX_SMARTCAM_FILTER_COUNT = 107;
    public static final int MIN_FLING_VELOCITY = 900;
    /**
     * MSG codes sit in separate ranges: timer 200 to 203, flash and light frame 205 to 212, jump
     * cut and slow motion 310 to 317, ratio 350 to 356, resolution 400 to 410, second camera 700
     * to 704 and dual recording 1001 to 1003. MSG_NONE is 0.
     */
    public static final int MSG_CAF_ON = 212;
    public static final int MSG_CLOSE_SECOND_CAMERA = 702;
    public static final int MSG_DUAL_RECORDING_DISCRETE_SAVE = 1001;
    public static final int MSG_DUAL_RECORDING_RATIO_CHANGE = 1003;
    public static final int MSG_DUAL_RECORDING_SAVE_AS_SHOWING = 1002;
    public static final int MSG_FLASH_AUTO = 208;
    public static final int MSG_FLASH_OFF = 205;
    public static final int MSG_FLASH_ON = 206;
    public static final int MSG_FLASH_REAR_ON = 207;
    public static final int MSG_JUMPCUT_COUNT = 310;
    public static final int MSG_JUMPCUT_COUNT_12 = 313;
    public static final int MSG_JUMPCUT_COUNT_16 = 314;
    public static final int MSG_JUMPCUT_COUNT_20 = 315;
    public static final int MSG_JUMPCUT_COUNT_4 = 311;
    public static final int MSG_JUMPCUT_COUNT_8 = 312;
    public static final int MSG_LIGHTFRAME_OFF = 209;
    public static final int MSG_LIGHTFRAME_ON = 210;
    public static final int MSG_LIGHTFRAME_REFLECTOR = 211;
    public static final int MSG_NONE = 0;
    public static final int MSG_OPEN_SECOND_CAMERA = 700;
    /**
     * Ratio codes fill 350 to 355, and MSG_SIZE_CHANGED takes the next number, 356.
     */
    public static final int MSG_RATIO_16_9 = 352;
    public static final int MSG_RATIO_1_1 = 354;
    public static final int MSG_RATIO_21_9 = 355;
    public static final int MSG_RATIO_4_3 = 351;
    public static final int MSG_RATIO_4_3_RAW = 350;
    public static final int MSG_RATIO_FULLVISION = 353;
    /**
     * Resolution codes run from 400 for 8K through 408 for QCIF as the resolution drops, followed
     * by 409 and 410 outside that run.
     */
    public static final int MSG_RESOLUTION_8K = 400;
    public static final int MSG_RESOLUTION_FHD = 404;
    public static final int MSG_RESOLUTION_FHD_60 = 403;
    public static final int MSG_RESOLUTION_HD = 405;
    public static final int MSG_RESOLUTION_QCIF = 408;
    public static final int MSG_RESOLUTION_QVGA = 407;
    public static final int MSG_RESOLUTION_UHD = 402;
    public static final int MSG_RESOLUTION_UHD_60 = 401;
    public static final int MSG_RESOLUTION_VGA = 406;
    public static final int MSG_RESTART_SECOND_CAMERA = 701;
    public static final int MSG_SIZE_CHANGED = 356;
    public static final int MSG_SLOW_MOTION_TYPE_ALL = 316;
    public static final int MSG_SLOW_MOTION_TYPE_PART = 317;
    public static final int MSG_START_ARCAMERA = 410;
    public static final int MSG_START_PREVIEW_SECOND_CAMERA = 703;
    public static final int MSG_STOP_PREVIEW_SECOND_CAMERA = 704;
    public static final int MSG_TIMER_10_SEC = 203;
    public static final int MSG_TIMER_3_SEC = 201;
    public static final int MSG_TIMER_5_SEC = 202;
    public static final int MSG_TIMER_OFF = 200;
    public static final int MSG_UPDATE_RESOLUTION_QFL = 409;
    /**
     * The three MST_TEXT kinds run 1 to 3, with no 0.
     */
    public static final int MST_TEXT_LIST_ABOVE_ANGLE = 3;
    public static final int MST_TEXT_LIST_NORMAL = 2;
    public static final int MST_TEXT_QFL = 1;
    /**
     * BURST 1, INTERVAL 2 and SHOT2SHOT 4 are single bits. ALL is 7, which is 1|2|4, so it
     * excludes SHOT2SHOT_END 8 and SHOT2SHOT_STOPPED 16; (ALL & SHOT2SHOT_END) is 0.
     */
    public static final int MULTISHOT_ALL = 7;
    public static final int MULTISHOT_BURST = 1;
    public static final int MULTISHOT_INTERVAL = 2;
    public static final int MULTISHOT_NONE = 0;
    public static final int MULTISHOT_SHOT2SHOT = 4;
    public static final int MULTISHOT_SHOT2SHOT_END = 8;
    public static final int MULTISHOT_SHOT2SHOT_STOPPED = 16;
    /**
     * The picture counts are 0 for SOLUTION_DISABLED, 1 for ORIGINAL_ONLY and 2 for REPROCESS.
     */
    public static final int NEED_ORIGINAL_ONLY_PICTURE_COUNT = 1;
    public static final int NEED_REPROCESS_PICTURE_COUNT = 2;
    /**
     * The night lapse pair 800/801 differ by one.
     */
    public static final int NIGHT_LAPSE_OFF = 800;
    public static final int NIGHT_LAPSE_ON = 801;
    public static final int OPEN_CAMERA_FAIL = 10;
    public static final String OUTFCUS_CROP_FILEPATH = "/data/vendor/LGCamera/crop.jpg";
    /**
     * Outfocus effect IDs are Strings "0" to "5" plus "100". OUTFOCUS_BLUR "0" equals
     * OUTFOCUS_BACKGROUND_TYPE_NONE "0" under equals, so the kind of value must be known from
     * context.
     */
    public static final String OUTFOCUS_3D_TILTING = "100";
    public static final String OUTFOCUS_3D_TILTING_ACTION = "com.lge.camera.action.ACTION_NEW_GDEPTH_CONTENT";
    /**
     * Background types are "0" to "6", "10" and the non-numeric "bg", so Integer.parseInt on these
     * values would throw NumberFormatException for "bg".
     */
    public static final String OUTFOCUS_BACKGROUND_TYPE_1 = "1";
    public static final String OUTFOCUS_BACKGROUND_TYPE_2 = "2";
    public static final String OUTFOCUS_BACKGROUND_TYPE_3 = "3";
    public static final String OUTFOCUS_BACKGROUND_TYPE_4 = "4";
    public static final String OUTFOCUS_BACKGROUND_TYPE_5 = "5";
    public static final String OUTFOCUS_BACKGROUND_TYPE_6 = "6";
    public static final String OUTFOCUS_BACKGROUND_TYPE_GALLERY = "10";
    public static final String OUTFOCUS_BACKGROUND_TYPE_NONE = "0";
    public static final String OUTFOCUS_BACKGROUND_TYPE_SELECT = "bg";
    public static final String OUTFOCUS_BLUR = "0";
    /**
     * OUTFOCUS_REAR_BLUR_DEFAULT 7 lies inside the range 0 to 10 set by OUTFOCUS_BLUR_MIN and
     * OUTFOCUS_BLUR_MAX.
     */
    public static final int OUTFOCUS_BLUR_MAX = 10;
    public static final int OUTFOCUS_BLUR_MIN = 0;
    public static final int OUTFOCUS_BLUR_STEP = 10;
    public static final String OUTFOCUS_CARTOON = "4";
    public static final int OUTFOCUS_CB_DELAY = 1000;
    public static final String OUTFOCUS_COLOR_FOCUS = "1";
    /**
     * The three XMP indices 0, 1 and 2 are distinct, so each names its own slot.
     */
    public static final int OUTFOCUS_DEPTH_XMP_INDEX_EXTENSION = 0;
    public static final int OUTFOCUS_DEPTH_XMP_INDEX_STANDARD = 2;
    public static final int OUTFOCUS_DEPTH_XMP_INDEX_UID = 1;
    public static final int OUTFOCUS_EFFECT_CIPHER = 1000;
    public static final int OUTFOCUS_EFFECT_OPT_BG = 0;
    public static final int OUTFOCUS_EFFECT_OPT_FOREGROUND = 1;
    public static final int OUTFOCUS_EXTRA_DATA_SIZE = 102412;
    public static final int OUTFOCUS_EXTRA_OFFSET = 2;
    public static final String OUTFOCUS_LIGHTING_TYPE_1 = "natural";
    public static final String OUTFOCUS_LIGHTING_TYPE_2 = "studio";
    public static final String OUTFOCUS_LIGHTING_TYPE_3 = "contour";
    public static final String OUTFOCUS_LIGHTING_TYPE_3D = "3d_light";
    public static final String OUTFOCUS_LIGHTING_TYPE_4 = "stage";
    public static final String OUTFOCUS_LIGHTING_TYPE_5 = "stagemono";
    public static final String OUTFOCUS_LIGHTING_TYPE_NONE = "";
    public static final int OUTFOCUS_MANAGER_TYPE_OUTFOCUS = 0;
    public static final int OUTFOCUS_MANAGER_TYPE_OUTFOCUS_EFFECT = 1;
    public static final int OUTFOCUS_MANAGER_TYPE_STORYSHOT = 2;
    /**
     * The _INDEX value 2 is one less than the offset 3.
     */
    public static final int OUTFOCUS_ORIGINAL_AND_EXTRA_OFFSET = 3;
    public static final int OUTFOCUS_ORIGINAL_AND_EXTRA_OFFSET_INDEX = 2;
    public static final String OUTFOCUS_PANNING = "2";
    public static final int OUTFOCUS_REAR_BLUR_DEFAULT = 7;
    public static final String OUTFOCUS_SKETCH = "5";
    /**
     * The solution types run 1 to 6 with no 0; OUTFOCUS_SOLUTION_TYPE_INDEX 0 is a separate
     * constant, not one of them.
     */
    public static final int OUTFOCUS_SOLOTION_TYPE_ARC_DUAL = 2;
    public static final int OUTFOCUS_SOLOTION_TYPE_ARC_SINGLE = 1;
    public static final int OUTFOCUS_SOLOTION_TYPE_NALBI_SINGLE = 5;
    public static final int OUTFOCUS_SOLOTION_TYPE_TOF_ARC = 3;
    public static final int OUTFOCUS_SOLOTION_TYPE_TOF_SIC = 4;
    public static final int OUTFOCUS_SOLOTION_TYPE_VISIDON_DUAL = 6;
    public static final String OUTFOCUS_SOLUTION_TYPE_ARC = "ArcSoft";
    public static final int OUTFOCUS_SOLUTION_TYPE_INDEX = 0;
    public static final int OUTFOCUS_TAG_INFO = 1;
    public static final String OUTFOCUS_ZOOM = "3";
    public static final String PACKAGE_POPUP_SERVICE = "com.lge.popupcamera";
    /**
     * These tracker names are mixed-case Strings, and equals would not match "shot" against
     * "Shot".
     */
    public static final String PERF_TRACKER_ENTRANCE = "Entrance";
    public static final String PERF_TRACKER_SHOT = "Shot";
    public static final String PERF_TRACKER_SHOT_LIVEPHOTO = "Shot_LivePhoto";
    public static final String PERF_TRACKER_SHOT_SELFIE = "Shot_Selfie";
    /**
     * PIC_CB_* run 0 to 3. RAW_PIC_* use 0, 1 and 3 with no 2, and RAW_PIC_CALLBACK_AFTER equals
     * PIC_CB_PICTURE_CALLBACK_AFTER at 3.
     */
    public static final int PIC_CB_IDLE = 0;
    public static final int PIC_CB_PICTURE_CALLBACK = 2;
    public static final int PIC_CB_PICTURE_CALLBACK_AFTER = 3;
    public static final int PIC_CB_SHUTTER_CALLBACK = 1;
    /**
     * Presets 0 to 5 make six values, the same as TOTAL_MAKEUP_PRESET_COUNT.
     */
    public static final int PRESET_BASIC = 1;
    public static final int PRESET_BASIC_DIRECTOR = 2;
    public static final int PRESET_GROOMING = 5;
    public static final int PRESET_LIGHT = 3;
    public static final int PRESET_LUXURY = 4;
    public static final int PRESET_NONE = 0;
    public static final int RATIO_CUTOFF_LENGTH = 3;
    public static final float RATIO_TOLERANCE = 0.003f;
    public static final int RAW_PIC_CALLBACK_AFTER = 3;
    public static final int RAW_PIC_IDLE = 0;
    public static final int RAW_PIC_TAKE_PICTURE = 1;
    /**
     * 23,000,000 fits easily in an int, whose maximum is 2,147,483,647.
     */
    public static final int RAW_SENSOR_SIZE_THRESHOLD = 23000000;
    /**
     * RESOLUTION_* are bare ints in descending order from 4320 down to 144, with no unit given in
     * this class.
     */
    public static final int RESOLUTION_8K = 4320;
    public static final int RESOLUTION_FHD = 1080;
    public static final int RESOLUTION_HD = 720;
    public static final int RESOLUTION_QCIF = 144;
    public static final int RESOLUTION_QHD = 1440;
    public static final int RESOLUTION_QVGA = 240;
    public static final int RESOLUTION_UHD = 2160;
    public static final int RESOLUTION_VGA = 480;
    public static final int RESUME_GESTURE_SHOT_WITH_DELAY = 117;
    /**
     * Like the other friction factors, 0.84 is below 1: 1000 × 0.84 = 840.
     */
    public static final float SCROLL_FRICTION_FACTOR = 0.84f;
    /**
     * The three scroll states are 0, 1 and 2, with idle at 0.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;
    /**
     * These launch sources are ints with NONE at 0, while SHORTCUT_LAUNCH_PATH and
     * SHORTCUT_LAUNCH_PATH_FLOATING_BAR are Strings despite sharing the prefix.
     */
    public static final int SHORTCUT_LAUNCH_FROM_APP_SHORTCUT = 1;
    public static final int SHORTCUT_LAUNCH_FROM_SMART_BULLETIN = 2;
    public static final String SHORTCUT_LAUNCH_PATH = "shortcut_launch_path";
    public static final String SHORTCUT_LAUNCH_PATH_FLOATING_BAR = "startFromConeShort";
    public static final int SHORTCUT_LAUNCH_PATH_NONE = 0;
    public static final float SHORT_CONVERT_FACTOR = 0.3f;
    public static final int SHOW_FILM_MENU = 83;
    public static final int SHOW_MODE_MENU = 34;
    public static final int SHOW_OUTFOCUS_MENU = 213;
    public static final int SHOW_SETTING_MENU = 30;
    /**
     * The two signature paths differ only by the vendor/ segment and end in the same file name.
     */
    public static final String SIGNATURE_OLD_PATH = "/data/LGCamera/signature/signature.png";
    public static final String SIGNATURE_PATH = "/data/vendor/LGCamera/signature/signature.png";
    /**
     * SNAPSHOT_READY -1 sits below IDLE 0, and the shot steps then climb from 1 to 3.
     */
    public static final int SNAPSHOT_IDLE = 0;
    public static final int SNAPSHOT_READY = -1;
    public static final int SNAPSHOT_SHUTTERBUTTON_CLICKED = 1;
    public static final int SNAPSHOT_TAKE_PICTURE = 3;
    public static final int SNAPSHOT_TAKE_PICTURE_BEFORE = 2;
    public static final int SOLUTION_DISABLED_PICTURE_COUNT = 0;
    /**
     * The off/on pair is 122/123, inside the run 121 to 125.
     */
    public static final int SUPER_STEADY_CAM_OFF = 122;
    public static final int SUPER_STEADY_CAM_ON = 123;
    /**
     * The flash pair is 0/1, with idle at 0.
     */
    public static final int TAKE_PIC_FLASH_IDLE = 0;
    public static final int TAKE_PIC_FLASH_PRE_FIRE = 1;
    /**
     * 11 is the count of indices 0 to 10 in MAKEUP_DEFAULT_VALUE, and 6 is the count of presets 0
     * to 5.
     */
    public static final int TOTAL_EFFECT_COUNT = 11;
    public static final int TOTAL_MAKEUP_PRESET_COUNT = 6;
    /**
     * The outfocus types run 0 to 3: LIGHTING, BACKGROUND, SHADOW, then OUTFOCUS.
     */
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_LIGHTING = 0;
    public static final int TYPE_OUTFOCUS = 3;
    public static final int TYPE_SHADOW = 2;
    public static final int UNIT_PIXELS_PER_MILLI = 1;
    /**
     * -1 cannot be a real count or size, so these UNKNOWN values stay distinct from a genuine 0.
     */
    public static final int UNKNOWN_COUNT_FOR_DOWNLOADABLE_FILTER = -1;
    public static final int UNKNOWN_SCREEN_RESOLUTION = -1;
    /**
     * Every USP_* item name uses the usp_ prefix; USP_ZONE_FINISH instead holds a full action
     * String.
     */
    public static final String USP_DUMMY = "usp_dummy";
    public static final String USP_EDIT = "usp_edit";
    public static final String USP_GOOGLE_LENS = "usp_google_lens";
    public static final String USP_LG_LENS = "usp_lg_lens";
    public static final String USP_MORE = "usp_more";
    public static final String USP_NIGHT_VIEW = "usp_night_view";
    public static final String USP_NORMAL = "usp_normal";
    public static final String USP_OUTFOCUS = "usp_outfocus";
    public static final String USP_PENTA_SHOT = "usp_penta_shot";
    public static final String USP_SMART_CAM = "usp_smart_cam";
    public static final String USP_STORY_SHOT = "usp_story_shot";
    public static final String USP_TRIPLE_SHOT = "usp_triple_shot";
    public static final String USP_ZONE_FINISH = "com.lge.camera.action.USP_ZONE_FINISH";
    /**
     * This alarm ID shares the value 1000 with LENS_ACT_REQUEST_CODE.
     */
    public static final int USP_ZONE_FINISH_ALARM_ID = 1000;
    /**
     * At 0.88 this is the mildest of the friction factors: 1000 × 0.88 = 880.
     */
    public static final float VELOCITY_FRICTION_FACTOR = 0.88f;
    public static final String WATERMARK_IMAGE = "lg_watermark.png";
    /**
     * Each extra key is a full String with the android.intent.extra. prefix, and lookups match the
     * key exactly.
     */
    public static final String FLAG_PICTURE_SIZE = "android.intent.extra.PICTURE_SIZE";
    public static final String FLAG_VIDEO_SIZE = "android.intent.extra.VIDEO_SIZE";
    public static final String FLAG_LAUNCH_GALLERY = "android.intent.extra.LAUNCH_GALLERY";
    public static final String FLAG_CAMERA_OPEN_ONLY = "android.intent.extra.CAMERA_OPEN_ONLY";
    public static final String FLAG_CAMERA_MODE = "android.intent.extra.CAMERA_MODE";
    public static final String FLAG_CAMERA_SUB_MODE = "android.intent.extra.CAMERA_SUB_MODE";
    public static final String FLAG_USE_FRONT_CAMERA = "android.intent.extra.USE_FRONT_CAMERA";
    public static final String FLAG_USE_REAR_CAMERA = "android.intent.extra.USE_REAR_CAMERA";
    public static final String FLAG_3D_PHOTO = "android.intent.extra.3d_photo";
    public static final String FLAG_TIMER_DURATION_SECONDS = "android.intent.extra.TIMER_DURATION_SECONDS";
    public static final String FLAG_SUPER_STEADY = "android.intent.extra.SUPER_STEADY";
    public static final String FLAG_SELFIE_MAKEUP_ENABLE = "android.intent.extra.MAKEUP_ENABLE";
    public static final String FLAG_SPEED_CONTROL = "android.intent.extra.SPEED_CONTROL";
    /**
     * Picture size values are Strings; "18x9" and "18.9x9" differ only by ".9", so they are two
     * separate values.
     */
    public static final String FLAG_VALUE_PIC_SIZE_FULL_VISION = "FullVision";
    public static final String FLAG_VALUE_PIC_SIZE_18_9 = "18x9";
    public static final String FLAG_VALUE_PIC_SIZE_18_9_9 = "18.9x9";
    /**
     * The mode and camera values are uppercase Strings, and some differ from their constant names,
     * such as "PORTRAIT" for outfocus and "LOW_LIGHT" for night vision.
     */
    public static final String FLAG_VALUE_MODE_PANORAMA = "PANORAMIC";
    public static final String FLAG_VALUE_TELE_CAMERA = "TELESCOPIC_ANGLE";
    public static final String FLAG_VALUE_WIDE_CAMERA = "WIDE_ANGLE";
    public static final String FLAG_VALUE_SUPER_WIDE_CAMERA = "SUPER_WIDE_ANGLE";
    public static final String FLAG_VALUE_LDU_WIDE_CAMERA = "LDU_WIDE_ANGLE";
    public static final String FLAG_VALUE_MODE_MANUAL = "MANUAL_MODE";
    public static final String FLAG_VALUE_MODE_SLOWMOTION = "SLOW_MOTION";
    public static final String FLAG_VALUE_MODE_SMARTCAM = "SMARTCAM_MODE";
    public static final String FLAG_VALUE_MODE_OUTFOCUS = "PORTRAIT";
    public static final String FLAG_VALUE_MODE_TIMELAPS = "TIME_LAPSE";
    public static final String FLAG_VALUE_UHD_TIMELAPS = "UHD_TIME_LAPSE";
    public static final String FLAG_VALUE_MODE_CINEMA = "CINEMA_MODE";
    public static final String FLAG_VALUE_MODE_CINE_BEAUTY = "AIRBRUSHED";
    public static final String FLAG_VALUE_MODE_NIGHTVISION = "LOW_LIGHT";
    public static final String FLAG_VALUE_CINESHOT = "CINESHOT";
    public static final String FLAG_VALUE_ASMR = "ASMR";
    public static final String FLAG_VALUE_GRAPHY = "GRAPHY_MODE";
    public static final String FLAG_VALUE_DUAL_RECORDING = "DUAL_RECORDING";
    public static final String FLAG_VALUE_GIMBAL_VIDEO = "GIMBAL";
    /**
     * FLAG_ASMR is a full extra key, while FLAG_VALUE_ASMR is the bare value "ASMR"; the two are
     * not interchangeable.
     */
    public static final String FLAG_ASMR = "android.intent.extra.ASMR";
    public static final String FLAG_VALUE_MOMENT_SLOWMOTION = "MOMENT_SLOMO";
    public static final String FLAG_VALUE_SUPER_STEADY = "SUPER_STEADY";
    public static final String FLAG_VALUE_AUTO_FRAMING = "AUTO_FRAMING";
    public static final String FLAG_VALUE_AI_ACTION_SHOT = "AI_ACTION_SHOT";
    public static final String FLAG_VALUE_MODE_FOOD = "FOOD_MODE";
    public static final String FLAG_VALUE_MODE_STICKER = "STICKER_MODE";
    public static final String FLAG_VALUE_STORY_SHOT = "STORY_SHOT";
    /**
     * The three sub-mode values sit among the mode values but are their own set of Strings.
     */
    public static final String FLAG_VALUE_SUB_MODE_LIGHTING = "LIGHTING";
    public static final String FLAG_VALUE_SUB_MODE_SPOTLIGHT = "SPOTLIGHT";
    public static final String FLAG_VALUE_SUB_MODE_BACKGROUND = "BACKGROUND";
    public static final String FLAG_VALUE_STUDIO = "STUDIO";
    public static final String FLAG_VALUE_TRIPLE_SHOT = "TRIPLE_SHOT";
    public static final String FLAG_VALUE_PENTA_SHOT = "PENTA_SHOT";
    /**
     * This key uses the com.lge.camera. prefix instead of android.intent.extra.
     */
    public static final String INTENT_DUAL_DISPLAY_CAMERA_MODE = "com.lge.camera.dual_display_camera_mode";
    /**
     * The two action Strings use different prefixes, so each must be matched in full.
     */
    public static final String ACTION_FILTER_MODE_DOWNLOAD = "com.lge.camera.intent.action.FILTER_MODE_DOWNLOAD";
    public static final String ACTION_POPUP_SERVICE = "com.lge.popupcamera.start_service";
    /**
     * The viewer entries are fully qualified class names, differing only by the Secure prefix on
     * the class.
     */
    public static final String ACTIVITY_GALLERY_SPHERICAL_VIEWER = "com.lge.gallery.vr.app.SphericalViewer";
    public static final String ACTIVITY_GALLERY_SECURE_SPHERICAL_VIEWER = "com.lge.gallery.vr.app.SecureSphericalViewer";
}
