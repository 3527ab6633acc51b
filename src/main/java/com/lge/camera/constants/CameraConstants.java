/*
 * Gathers the camera app's shared constants in one class: integer command codes for its message
 * handling, state and mode identifiers, bit masks with their combined "ALL" values, preference,
 * intent and package strings, and size, time and ratio thresholds. Nearly every field is a static
 * final primitive or String, and javac copies such a value into each class that reads it, so a
 * changed value reaches those readers only when they are recompiled too. A handful of camera-id
 * and optic-type fields are plain static ints instead, which the setters at the end overwrite at
 * run time. setRearCameraIds also consults ModelProperties and logs its result through CamLog.
 * Until a setter runs, readers see the initial values written here.
 */
package com.lge.camera.constants;

import android.util.Size;

import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * Static members inherited from CameraConstantsEx are reachable through this class name as well,
 * so a constant looked up as CameraConstants.X may be declared in either class. Every member shown
 * is static, so no instance is needed to use any of them.
 */
public class CameraConstants extends CameraConstantsEx {
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Animation progress values run 0 to 3 in the order NONE, OPEN_STARTED, CLOSE_STARTED,
     * FINISHED; each is a single state to compare with ==, not a flag.
     */
    public static final int ANI_CLOSE_STARTED = 2;
    public static final int ANI_FINISHED = 3;
    public static final int ANI_NONE = 0;
    public static final int ANI_OPEN_STARTED = 1;
    /**
     * The ANI_TPYE direction values are distinct powers of two (LEFT 1, RIGHT 2, UP 4, DOWN 8), so
     * directions can be combined with | and tested with &; LEFT | UP gives 5. ANI_TPYE_NONE is -1,
     * whose two's-complement form has every bit set, so (ANI_TPYE_NONE & ANI_TPYE_UP) is 4, not 0;
     * NONE has to be checked with == before any masking.
     */
    public static final int ANI_TPYE_DOWN = 8;
    public static final int ANI_TPYE_LEFT = 1;
    public static final int ANI_TPYE_NONE = -1;
    public static final int ANI_TPYE_RIGHT = 2;
    public static final int ANI_TPYE_UP = 4;
    /**
     * The package and the fully qualified activity name together identify one external activity
     * for an explicit component; AR_CAMERA_CAMERA_DIRECTION is a separate string key, not part of
     * that component name.
     */
    public static final String AR_CAMERA_CAMERA_DIRECTION = "ARCameraDirection";
    public static final String AR_CAMERA_PACKAGE = "com.lge.arcamera";
    public static final String AR_CAMERA_PACKAGE_ACTIVITY = "com.lge.arcamera.MainActivity";
    /**
     * The key and its two value strings form one parameter pair: on and off differ only in the
     * value text, so both values must keep their exact spelling and case.
     */
    public static final String ASMR_AUDIO_PARAMETER = "MANUAL_AUDIO_PRESET";
    public static final String ASMR_AUDIO_PARAMETER_VALUE_OFF = "NORMAL";
    public static final String ASMR_AUDIO_PARAMETER_VALUE_ON = "ASMR";
    /**
     * Read as a byte count, 20971520 is exactly 20 × 1024 × 1024. It is a long like the other size
     * thresholds, so comparing it with long file lengths needs no cast.
     */
    public static final long ATTACH_VIDEO_UHD_MIN_SIZE = 20971520;
    /**
     * Audio connection kinds are one-bit flags (1, 2, 4, 8, 16), so the phone mic together with a
     * Bluetooth earphone is 1 | 16 = 17, and each kind can be tested on its own with &.
     */
    public static final int AUDIO_CONNECT_BT_EARPHONE = 16;
    public static final int AUDIO_CONNECT_BT_MIC = 8;
    public static final int AUDIO_CONNECT_EARPHONE_ONLY = 2;
    public static final int AUDIO_CONNECT_EARPHONE_WITH_MIC = 4;
    public static final int AUDIO_CONNECT_PHONE_MIC = 1;
    /**
     * Mono and stereo carry the numbers 1 and 2, the same as their channel counts.
     */
    public static final int AUDIO_SOUND_TYPE_MONO = 1;
    public static final int AUDIO_SOUND_TYPE_STEREO = 2;
    public static final String AUTO = "auto";
    public static final String AVATAR_APP_ACTIVITY = "com.arcsoft.app.humanavatar.ui.MainActivity";
    public static final String AVATAR_APP_PACKAGE = "com.arcsoft.app.humanavatar";
    public static final String AVATAR_REQUEST_KEY = "mode";
    public static final int BAR_AUTOCONTRAST_DEFAULT = 200;
    public static final int BEAUTY_SUPPORTED_ON_HAL = 2;
    /**
     * Binning support is a bit mask with one bit per rear camera (1, 2, 4) plus a reserved bit 8.
     * BINNING_NOT_SUPPORTED is 0, the empty mask, so it is detected with == rather than &.
     */
    public static final int BINNING_NOT_SUPPORTED = 0;
    public static final int BINNING_REAR_CAMERA = 1;
    public static final int BINNING_REAR_CAMERA2 = 2;
    public static final int BINNING_REAR_CAMERA3 = 4;
    public static final int BINNING_RESERVED = 8;
    /**
     * The binning type values 1 and 2 form a separate enumeration that happens to share numbers
     * with BINNING_REAR_CAMERA and BINNING_REAR_CAMERA2; a type value tested against the
     * per-camera mask would give a misleading match.
     */
    public static final int BINNING_SENSOR_TYPE = 1;
    public static final int BINNING_SWPIXEL_TYPE = 2;
    public static final int BLEND_FUNC_ALPHA = 2;
    public static final int BLEND_FUNC_ALPHA_ALPHA = 5;
    public static final int BLEND_FUNC_DEF = 1;
    public static final int BLEND_FUNC_MINUS_MINUS = 4;
    public static final int BLEND_FUNC_ONE_ONE = 3;
    public static final int BURST_CHECK_BIT = 100000000;
    public static final int BURST_COUNT_FIRST = 1;
    public static final int BURST_COUNT_INVISIBLE_DELAY = 700;
    public static final int BURST_COUNT_INVISIBLE_DELAY_NO_BURST = 1500;
    public static final int BURST_DIVIDER = 10000;
    public static final int BURST_DURATION_FRONT_CAMERA = 180;
    public static final int BURST_DURATION_LIMITATION = 80;
    public static final int BURST_DURATION_PICTURE_SIZE_MAX = 16000000;
    public static final String BURST_KEY = "burst_shot";
    /**
     * Bubble indices are consecutive from 0, one per guide bubble.
     */
    public static final int BUBBLE_OUTFOCUS = 0;
    public static final int BUBBLE_QUICK_VIDEO_INIT_GUIDE = 1;
    public static final int BUBBLE_QUICKVIEW = 2;
    public static final String CAMERA_FUNCTION = "camera_function";
    public static final String CAMERA_GLOBAL_SETTING_LENS_TYPE = "camera_using_lens_type";
    public static final String CAMERA_LAUNCHER_NAME = "com.lge.camera.CameraLauncher";
    public static final String CAMERA_PACKAGE = "com.lge.camera";
    /**
     * Each extension includes its leading dot, so it is appended straight to a base name: "IMG" +
     * CAM_RAW_EXTENSION yields "IMG.dng". HEIF output uses ".heic" and JPEG ".jpg".
     */
    public static final String CAM_HEIF_IMG_EXTENSION = ".heic";
    public static final String CAM_IMG_EXTENSION = ".jpg";
    public static final String CAM_RAW_EXTENSION = ".dng";
    public static final int CAPTURE_GESTURE = 1;
    public static final int CAPTURE_INTERVAL = 2;
    public static final int CAPTURE_NONE = 0;
    public static final int CC_NEAREST_NEIGHBOR = 0;
    public static final int CC_ONLY_SAMPLING = 3;
    /**
     * Camera-change contexts are one-bit flags from 1 to 256. CHANGE_MODE_ALL is 511, the OR of
     * all nine bits (1 + 2 + 4 + … + 256), so (CHANGE_MODE_ALL & flag) is nonzero for any of them.
     * CHANGE_CAMERA_ON_NORMAL is 0 and is detected with ==, since ANDing with 0 gives 0 for every
     * input. A tenth flag would take bit 512 and needs ALL raised to 1023 to stay the full mask.
     */
    public static final int CHANGE_CAMERA_ON_AICAM_MODE = 8;
    public static final int CHANGE_CAMERA_ON_ATTACH_MODE = 128;
    public static final int CHANGE_CAMERA_ON_FLASH_JUMPCUT_MODE = 4;
    public static final int CHANGE_CAMERA_ON_NORMAL = 0;
    public static final int CHANGE_CAMERA_ON_NORMAL_VIDEO_MODE = 256;
    public static final int CHANGE_CAMERA_ON_OUTFOCUS_MODE = 32;
    public static final int CHANGE_CAMERA_ON_PENTA_SHOT_MODE = 16;
    public static final int CHANGE_CAMERA_ON_SNAP_MOVIE_MODE = 1;
    public static final int CHANGE_CAMERA_ON_SQURE_SNAP_MODE = 2;
    public static final int CHANGE_CAMERA_ON_STUDIO_MODE = 64;
    public static final int CHANGE_MODE_ALL = 511;
    /**
     * Checker types are plain ids (1, 2, 3, 4, 7), not flags: 3 equals PAUSE_RESUME |
     * LIVE_SNAPSHOT, so masking would confuse SNAPSHOT_FLASH with those two. They are compared
     * with ==.
     */
    public static final int CHECKER_TYPE_LIVE_SNAPSHOT = 2;
    public static final int CHECKER_TYPE_PAUSE_RESUME = 1;
    public static final int CHECKER_TYPE_QUICK_BUTTON = 4;
    public static final int CHECKER_TYPE_SNAPSHOT_FLASH = 3;
    public static final int CHECKER_TYPE_TIMER_FACE = 7;
    /**
     * Battery-level check reasons: flash and slow motion are told apart by value alone.
     */
    public static final int CHECK_BATTERY_LEVEL_FOR_FLASH = 1;
    public static final int CHECK_BATTERY_LEVEL_FOR_SLOW_MOTION = 2;
    /**
     * The two timer check durations separate the burst case, 20, from the non-burst case, 150.
     */
    public static final int CHECK_TIMER_DUR_BURST_NOT_FAST = 20;
    public static final int CHECK_TIMER_DUR_NOT_BURST = 150;
    public static final String CHOOSE_ACTIVITY_NAME = "com.android.internal.app.ResolverActivity";
    /**
     * Command codes share one int space, with CMD_NONE at 0, and no two CMD_ fields in this class
     * hold the same number. They are grouped by range: 9–49 camera control, 50–58 shot mode, 60–70
     * quick function list, 80–99 indicators, 100–183 input, guides, focus, quick recording and
     * engineering, then wider ranges for later features, up to 12020 and 12021 for broadcast
     * sends. A new code needs a number not already taken, because a switch over these values with
     * two equal case labels does not compile.
     */
    public static final int CMD_ACT_REGISTER_RECEIVER_2ND = 9;
    public static final int CMD_AUDIO_BTN_CLICK = 503;
    public static final int CMD_CAM_ANGLEBTN_MOVING = 40;
    public static final int CMD_CAM_ANGLE_BTN_CLICK = 22;
    public static final int CMD_CAM_BURST_COUNT_HIDE = 36;
    public static final int CMD_CAM_CHANGE_ANGLE_RUNNABLE = 23;
    public static final int CMD_CAM_CHANGE_CAMERA_AFTER = 49;
    public static final int CMD_CAM_CLOSER = 11;
    public static final int CMD_CAM_ERROR = 42;
    public static final int CMD_CAM_GIF_BTN_CLICK = 32;
    public static final int CMD_CAM_HIDE_SHUTTER_PROGRESS = 44;
    public static final int CMD_CAM_LIVE_SNAPSHOT_CLICK = 21;
    public static final int CMD_CAM_OPENER = 10;
    public static final int CMD_CAM_OPTIC_ZOOM = 25;
    public static final int CMD_CAM_PIC_CB_AFTER = 16;
    public static final int CMD_CAM_REC_CLICK = 17;
    public static final int CMD_CAM_REC_PAUSE_RESUME_CLICK = 19;
    public static final int CMD_CAM_REC_RESTORE_IDLE = 20;
    public static final int CMD_CAM_REC_STOP = 18;
    public static final int CMD_CAM_REGISTER_EV_CALLBACK = 46;
    public static final int CMD_CAM_RESET_PARAM_UPDATER = 45;
    public static final int CMD_CAM_SET_FLASHMODE = 33;
    public static final int CMD_CAM_SET_PARAMETER = 31;
    public static final int CMD_CAM_SHOT2SHOT_TAKE = 38;
    public static final int CMD_CAM_SHUTTER_ANIMATION = 48;
    public static final int CMD_CAM_SHUTTER_CB_HIDEFOCUS = 24;
    public static final int CMD_CAM_SHUTTER_DRAG_AND_HOLD = 26;
    public static final int CMD_CAM_SHUTTER_LONGCLICK = 15;
    public static final int CMD_CAM_SHUTTER_LONG_CHECK = 27;
    public static final int CMD_CAM_SHUTTER_PRESS_DOWN = 28;
    public static final int CMD_CAM_SHUTTER_PRESS_UP = 29;
    public static final int CMD_CAM_START_LONGSHOT = 34;
    /**
     * CMD_CAM_START_PREVIEW 12 and CMD_CAM_STOP_PREVIEW 13 belong to the camera range and are
     * different codes from CMD_STOP_PREVIEW at 162; the similar names do not make them
     * interchangeable.
     */
    public static final int CMD_CAM_START_PREVIEW = 12;
    public static final int CMD_CAM_STICKER_PICTURE_CALLBACK = 47;
    public static final int CMD_CAM_STOP_BURST = 37;
    public static final int CMD_CAM_STOP_PREVIEW = 13;
    public static final int CMD_CAM_SWAP_CAM = 30;
    public static final int CMD_CAM_TAKE_PIC = 14;
    public static final int CMD_CAM_UPDATE_BURST_COUNT = 35;
    public static final int CMD_CAM_UPDATE_ZOOM = 39;
    public static final int CMD_CAM_VIDEO_MODE_SWAP_CAM = 41;
    public static final int CMD_CAM_VOLUME_KEY_UP = 43;
    public static final int CMD_CREATE_PERSISTENT_SURFACE = 165;
    public static final int CMD_DRAW_MW_AF = 157;
    public static final int CMD_DRAW_TRACKING_AF = 156;
    public static final int CMD_ENABLE_RAW_SENSOR_SETTING = 700;
    public static final int CMD_ENG_LIVEPHOTO_DISABLE = 183;
    public static final int CMD_ENG_LIVEPHOTO_ENABLE = 182;
    public static final int CMD_ENG_LIVEPHOTO_SAVE_AFTER = 181;
    public static final int CMD_ENG_VOICE_SHUTTER = 180;
    public static final int CMD_FILE_AFTER_SAVEIMAGE = 131;
    public static final int CMD_FILE_CHECKSAVEURI = 130;
    public static final int CMD_FILTER_DOWNLOAD = 901;
    public static final int CMD_FILTER_EDIT = 902;
    public static final int CMD_FLASH_JUMPCUT_SELECTOR = 501;
    public static final int CMD_GESTURE_SHOT_TIMER = 173;
    public static final int CMD_HIDE_AE_BAR = 151;
    public static final int CMD_HIDE_ALL_FOCUS = 155;
    public static final int CMD_HIDE_BEAUTY_MENU = 211;
    public static final int CMD_HIDE_GRAPHY_MENU = 801;
    public static final int CMD_HIDE_MACRO_FOCUS = 154;
    public static final int CMD_HIDE_TOUCH_FOCUS = 143;
    public static final int CMD_HIDE_TRACKING_FOCUS = 146;
    public static final int CMD_HIDE_WHEEL_ZOOM = 201;
    /**
     * The indicator show/hide codes come in adjacent pairs from HDR (81/82) to TIMER (95/96), with
     * show odd and hide = show + 1. After CMD_INDI_HIDE_NIGHT at 97 the pattern shifts: FINAL_CUT
     * shows at 98 and hides at 99. Deriving a hide code as show + 1 therefore works for some pairs
     * and not others; the names are the reliable reference.
     */
    public static final int CMD_INDICATOR = 80;
    public static final int CMD_INDI_HIDE_AUTO_FRAMING = 88;
    public static final int CMD_INDI_HIDE_BAT = 90;
    public static final int CMD_INDI_HIDE_FINAL_CUT = 99;
    public static final int CMD_INDI_HIDE_FLASH = 84;
    public static final int CMD_INDI_HIDE_HDR = 82;
    public static final int CMD_INDI_HIDE_LIVEPHOTO = 86;
    public static final int CMD_INDI_HIDE_NIGHT = 97;
    public static final int CMD_INDI_HIDE_RAW = 94;
    public static final int CMD_INDI_HIDE_STEADY = 92;
    public static final int CMD_INDI_HIDE_TIMER = 96;
    public static final int CMD_INDI_SHOW_AUTO_FRAMING = 87;
    public static final int CMD_INDI_SHOW_BAT = 89;
    public static final int CMD_INDI_SHOW_FINAL_CUT = 98;
    public static final int CMD_INDI_SHOW_FLASH = 83;
    public static final int CMD_INDI_SHOW_HDR = 81;
    public static final int CMD_INDI_SHOW_LIVEPHOTO = 85;
    public static final int CMD_INDI_SHOW_RAW = 93;
    public static final int CMD_INDI_SHOW_STEADY = 91;
    public static final int CMD_INDI_SHOW_TIMER = 95;
    public static final int CMD_INIT_GUIDE_HIDE = 110;
    public static final int CMD_INIT_GUIDE_SHOTMODE_SHOW = 111;
    public static final int CMD_INPUT_BACKKEY = 100;
    public static final int CMD_KEEPSCREEN_FINISH_APP = 200;
    public static final int CMD_LASTTHUMB_CHECK = 125;
    public static final int CMD_LOCATION_SVC = 120;
    public static final int CMD_MANUAL_BUTTON_CLICK = 405;
    public static final int CMD_MANUAL_NOTIFY_LOCK = 401;
    public static final int CMD_MANUAL_REFRESH_SS_DATAB = 404;
    public static final int CMD_MANUAL_RESET_BTN_COLOR = 406;
    public static final int CMD_MANUAL_START_SPIN_EFFECT = 407;
    public static final int CMD_MANUAL_STOP_SPIN_EFFECT = 408;
    public static final int CMD_MANUAL_UPDATE_BUTTON = 402;
    public static final int CMD_MANUAL_UPDATE_BY_META_CB = 403;
    public static final int CMD_MODE_GUIDE_HIDE = 112;
    public static final int CMD_MODE_GUIDE_SHOW = 113;
    public static final int CMD_NONE = 0;
    public static final int CMD_OUTFOCUS_CAPTURE_RESULT = 250;
    public static final int CMD_PANO_AUDIO_RECBTN_CLICKED = 304;
    public static final int CMD_PANO_PARAM_PAUSE = 302;
    public static final int CMD_PANO_PARAM_RESTORE = 303;
    public static final int CMD_PANO_PARAM_START_DEVICE = 301;
    public static final int CMD_PREPARE_CODEC = 1100;
    public static final int CMD_QFL_CAF = 67;
    public static final int CMD_QFL_CHANGE_SHOTMODE = 61;
    public static final int CMD_QFL_DUAL_DISPLAY = 802;
    public static final int CMD_QFL_DUAL_DISPLAY_ANI_REPLAY = 803;
    public static final int CMD_QFL_EXPAND = 66;
    public static final int CMD_QFL_FILTER = 60;
    public static final int CMD_QFL_FLASH = 64;
    public static final int CMD_QFL_LIGHTFRAME = 65;
    public static final int CMD_QFL_RATIO = 68;
    public static final int CMD_QFL_RESOLUTION = 69;
    public static final int CMD_QFL_SHOW_SETTINGMENU = 62;
    public static final int CMD_QFL_TIMER = 63;
    public static final int CMD_QFL_UPDATE_DUAL_DISPLAY = 804;
    public static final int CMD_QFL_VIDEO_REFLECTOR = 70;
    public static final int CMD_QR_LAZY_LOAD = 174;
    public static final int CMD_QUICK_REC_CHECK_AND_STOP = 171;
    public static final int CMD_QUICK_REC_START = 172;
    public static final int CMD_QUICK_REC_STATE = 170;
    public static final int CMD_REG_AUTO_FOCUS = 140;
    public static final int CMD_REG_FACE_FOCUS = 148;
    public static final int CMD_RELEASE_PERSISTENT_SURFACE = 164;
    public static final int CMD_RELEASE_TOUCH_FOCUS = 141;
    public static final int CMD_RESET_EV = 152;
    public static final int CMD_RESET_FACE_DRAW = 149;
    public static final int CMD_SEND_BROADCAST_INTENT_CAMERA_ENDED = 12020;
    public static final int CMD_SEND_BROADCAST_INTENT_CAMERA_LIFECYCLE_CHANGED = 12021;
    public static final int CMD_SET_AUDIO_FOCUS = 1001;
    public static final int CMD_SET_DEGREE = 850;
    public static final int CMD_SET_OUTFOCUS_CALLBACK = 251;
    public static final int CMD_SHAPSHOT_RELEASER = 990;
    public static final int CMD_SHOTMODE_CHANGE = 51;
    public static final int CMD_SHOTMODE_CHANGE_OTHERS = 52;
    public static final int CMD_SHOTMODE_DRUM_ITEM_CLICKED = 58;
    public static final int CMD_SHOTMODE_INIT_SETTING_MENUS = 57;
    public static final int CMD_SHOTMODE_LAUCH_GALLERY = 54;
    public static final int CMD_SHOTMODE_LAZY = 53;
    public static final int CMD_SHOTMODE_LOAD = 50;
    public static final int CMD_SHOTMODE_RESTORE_TIMER_SHOT = 55;
    public static final int CMD_SHOTMODE_SHOW_ANGLEBTN = 56;
    public static final int CMD_SHOW_BEAUTY_MENU = 210;
    public static final int CMD_SHOW_GRAPHY_MENU = 800;
    public static final int CMD_SHOW_TOUCH_FOCUS_ANI = 142;
    public static final int CMD_SHOW_WHEEL_ZOOM = 202;
    public static final int CMD_SLOW_MOTION_PART_CLICK = 159;
    public static final int CMD_SLOW_MOTION_PART_LONG_CLICK_DOWN = 160;
    public static final int CMD_SLOW_MOTION_PART_LONG_CLICK_UP = 161;
    public static final int CMD_START_FACE_DETECTION = 147;
    public static final int CMD_START_LOCK_AE = 145;
    public static final int CMD_START_RECORDING_AFTER_AUDIO_CHECK = 1000;
    public static final int CMD_STICKER_BTN_CLICK = 602;
    public static final int CMD_STICKER_EXPAND_SELECTOR = 601;
    public static final int CMD_STOP_FACE_DETECTION = 158;
    public static final int CMD_STOP_FACE_DRAW = 150;
    public static final int CMD_STOP_PREVIEW = 162;
    public static final int CMD_SWITCHING_ANIMATION_END = 163;
    public static final int CMD_SWIVEL_GLPREV_DESTROYED = 1005;
    public static final int CMD_SWIVEL_GLPREV_STARTED = 1004;
    public static final int CMD_SWIVEL_SHOW_GLPREV_ON_UITHREAD = 1006;
    public static final int CMD_TAKE_PICTURE_TOUCH = 144;
    public static final int CMD_TIMER_BTN_CLICK = 603;
    public static final int CMD_TIMER_FACE_DETECTED = 166;
    public static final int CMD_USER_INTERACTION = 101;
    public static final int CMD_VOICE_ASSISTANT_RUNNABLE = 502;
    /**
     * Content URI kinds start at 1 for image, then 2 for video and 3 for file, leaving 0 free.
     */
    public static final int CONTENTS_URI_TYPE_FILE = 3;
    public static final int CONTENTS_URI_TYPE_IMAGE = 1;
    public static final int CONTENTS_URI_TYPE_VIDEO = 2;
    /**
     * COVER_CLOSE and COVER_OPEN are states (1, 2); the COVER_TYPE_* values from 0 to 6 name cover
     * kinds in their own numbering, where "no cover" is 5, not 0. COVER_DISPLAY_ID 1 is a display
     * id that lines up with MAIN_DISPLAY_ID 0, DESKTOP_DISPLAY_ID 2 and SWIVEL_DISPLAY_ID 4.
     */
    public static final int COVER_CLOSE = 1;
    public static final int COVER_DISPLAY_ID = 1;
    public static final int COVER_OPEN = 2;
    public static final int COVER_TYPE_AKA = 4;
    public static final int COVER_TYPE_CIRCLE = 3;
    public static final int COVER_TYPE_COVER = 0;
    public static final int COVER_TYPE_DISNEY = 6;
    public static final int COVER_TYPE_NONE = 5;
    public static final int COVER_TYPE_VIEW = 1;
    public static final int DATA_CLEARED_NO = 0;
    public static final int DATA_CLEARED_YES = 1;
    public static final int DEFAULT_DURATION = 7200000;
    public static final int DEFAULT_SAMPLE_SIZE_NOCROP = 16;
    /**
     * Degree values span 0 to 360 in steps of 45 and 90. DEGREE_INIT is -1, so an unset
     * orientation cannot equal a real angle. Reducing a sum with % DEGREE_360 keeps it in range:
     * (270 + 180) % 360 = 90.
     */
    public static final int DEGREE_0 = 0;
    public static final int DEGREE_180 = 180;
    public static final int DEGREE_270 = 270;
    public static final int DEGREE_360 = 360;
    public static final int DEGREE_45 = 45;
    public static final int DEGREE_90 = 90;
    public static final int DEGREE_INIT = -1;
    public static final int DESKTOP_DISPLAY_ID = 2;
    public static final int DIRECTIVITY_SUPPORTED_MIC_NUM = 3;
    /**
     * Dummy cover names are string keys. Any comparison sees a String constant's text, not its
     * field name, so renaming a field is harmless but editing the literal changes the key.
     */
    public static final String DUMMY_COVER_BASE = "ui_base";
    public static final String DUMMY_COVER_SECURE = "secure_cover";
    public static final String DUMMY_COVER_SET = "dummy_cover";
    public static final String DUMMY_COVER_SETTING_DISMISS = "setting_dismiss_cover";
    public static final String DUMMY_COVER_SETTING_MAIN = "setting_main_cover";
    public static final String DUMMY_COVER_START = "ui_cover_start";
    public static final String DUMMY_COVER_SUB = "sub_cover";
    public static final String DUMMY_COVER_UI = "ui_cover";
    public static final String DUMMY_LAUNCHED_DISPLAY_ID = "launched_display_id";
    public static final int DUR_DISMISS_DELAYED = 5000;
    public static final String EIS = "eis";
    /**
     * An equals comparison against this message depends on every character, including the spaces
     * inside "( > 64Kb)".
     */
    public static final String EXIF_SIZE_EXCEPTION_MESSAGE = "Exif header is too large ( > 64Kb)";
    /**
     * Dual-view layouts are one-bit flags 1, 2, 4 and 8 (single or dual, crossed with normal or
     * wide), so the four layouts fit in one mask without overlap.
     */
    public static final int DUALVIEW_FRONT_DUAL_NORMAL = 4;
    public static final int DUALVIEW_FRONT_DUAL_WIDE = 8;
    public static final int DUALVIEW_FRONT_SINGLE_NORMAL = 1;
    public static final int DUALVIEW_FRONT_SINGLE_WIDE = 2;
    public static final String DUAL_DISPLAY_GUIDE = "dualdislpay_";
    /**
     * DUAL_OPTIC 1 and DUAL_ZOOM 2 come from different sets. DUAL_OPTIC goes with TRIPLE_OPTIC 2,
     * OPTIC_SECOND_CAMERA 1 and NOT_OPTIC -1. DUAL_ZOOM goes with SINGLE_ZOOM 1 and TRIPLE_ZOOM 3,
     * where the number matches the word: one, two, three.
     */
    public static final int DUAL_OPTIC = 1;
    /**
     * The save option values are the exact strings shown, spelling included; changing the text
     * changes the value itself.
     */
    public static final String DUAL_RECORDING_SAVE_AS_SHOWING = "save_as_showing";
    public static final String DUAL_RECORDING_SAVE_SEPARATELTY = "save_separatelty";
    public static final int DUAL_ZOOM = 2;
    /**
     * Reasons for disabling a feature: 0 none, 1 battery level, 2 voltage. The thresholds with
     * matching names are FEATURE_DISABLE_BATTERY_LEVEL 10 and FEATURE_DISABLE_VOLTAGE_LEVEL 3.52f.
     */
    public static final int DISABLE_FEATURE_DUE_TO_BATTERY_LEVEL = 1;
    public static final int DISABLE_FEATURE_DUE_TO_VOLTAGE = 2;
    public static final int DISABLE_NO_FEATURE = 0;
    /**
     * Drawable alpha runs from 0 to 255, where 255 is fully opaque. 89 / 255 ≈ 0.349 is the
     * integer counterpart of VIEW_ALPHA_DISABLE 0.35f, so disabled drawables and disabled views
     * fade to about the same level.
     */
    public static final int DRAWABLE_ALPHA_DISABLED = 89;
    public static final int DRAWABLE_ALPHA_NORMAL = 255;
    public static final int FLASH_JUMPCUT_DURATION = 100;
    public static final int FLASH_JUMPCUT_TEXT_SHOW_ANIMATION_TIME = 380;
    /**
     * Flash jump cut shot counts step by 4 from 4 to 20, and the default equals the smallest,
     * FLASH_JUMP_CUT_SHOT_4_BTN.
     */
    public static final int FLASH_JUMP_CUT_SHOT_12_BTN = 12;
    public static final int FLASH_JUMP_CUT_SHOT_16_BTN = 16;
    public static final int FLASH_JUMP_CUT_SHOT_20_BTN = 20;
    public static final int FLASH_JUMP_CUT_SHOT_4_BTN = 4;
    public static final int FLASH_JUMP_CUT_SHOT_8_BTN = 8;
    public static final int FLASH_JUMP_CUT_SHOT_DEFAULT = 4;
    /**
     * Focus states take each number from 0 to 20 exactly once, so they can serve as distinct
     * switch cases. Not started is 0, focusing 1–2, success 3, fail 4, continuous 5–7,
     * multi-window 8–10, AE and CAF 11–13, tracking 14, AF/AE lock 15 and macro 16–20.
     * FOCUS_AE_LOCK_DELAY, FOCUS_GUIDE_SCALE and the FOCUS_REGISTER pair are not states, and the
     * register pair reuses 0 and 1.
     */
    public static final int FOCUS_AE = 11;
    public static final int FOCUS_AE_LOCK_DELAY = 1000;
    public static final int FOCUS_AF_AE_LOCK = 15;
    public static final int FOCUS_CONTINUOUS_FAIL = 7;
    public static final int FOCUS_CONTINUOUS_SEARCHING = 5;
    public static final int FOCUS_CONTINUOUS_SUCCESS = 6;
    public static final int FOCUS_DO_CAF_DONE = 13;
    public static final int FOCUS_DO_CAF_SEARCHING = 12;
    public static final int FOCUS_FAIL = 4;
    public static final int FOCUS_MACRO_FAIL = 20;
    public static final int FOCUS_MACRO_FAST_FOCUSING = 17;
    public static final int FOCUS_MACRO_INACTIVE = 16;
    public static final int FOCUS_MACRO_SLOW_FOCUSING = 18;
    public static final int FOCUS_MACRO_SUCCESS = 19;
    public static final int FOCUS_MULTIWINDOWAF_FAIL = 10;
    public static final int FOCUS_MULTIWINDOWAF_SEARCHING = 8;
    public static final int FOCUS_MULTIWINDOWAF_SUCCESS = 9;
    public static final float FOCUS_GUIDE_SCALE = 1.0f;
    public static final int FOCUS_NOT_STARTED = 0;
    public static final int FOCUS_REGISTER_WITHOUT_FACE = 0;
    public static final int FOCUS_REGISTER_WITH_FACE = 1;
    public static final int FOCUS_SUCCESS = 3;
    public static final int FOCUS_TRACKING = 14;
    public static final int FOCUSING = 1;
    public static final int FOCUSING_SNAP_ON_FINISH = 2;
    /**
     * GL_SCREEN_TOP 1.0 and GL_SCREEN_HEIGHT 2.0 match OpenGL normalized device coordinates, where
     * the visible area runs from -1 at the bottom to +1 at the top, a span of 2.
     */
    public static final float GL_SCREEN_HEIGHT = 2.0f;
    public static final int GL_FOCUS_UI_FADE = 30;
    /**
     * GL render modes: 0 normal, 1 swivel.
     */
    public static final int GL_SWIVEL_MODE = 1;
    public static final int GL_NORMAL_MODE = 0;
    public static final float GL_SCREEN_TOP = 1.0f;
    /**
     * GL surface lifecycle values: 0 none, 1 created, 2 changed, numbered in the order a GL
     * surface reports creation and then size changes.
     */
    public static final int GLSURF_ST_CHANGED = 2;
    public static final int GLSURF_ST_CREATED = 1;
    public static final int GLSURF_ST_NONE = 0;
    public static final String GOOGLELENS = "GoogleLens";
    public static final String GOOGLE_AR_STICKER_NAME = "com.google.vr.apps.ornament.app.MainActivity";
    public static final String GOOGLE_LENS_FIRST_ACTIVITY = "com.google.android.apps.gsa.staticplugins.lens.LensActivity";
    public static final int GOOGLE_LENS_NOT_CHECKED = -1;
    public static final String GOOGLE_LENS_PKG_NAME = "com.google.ar.lens";
    public static final String GOOGLE_SEARCHBOX_PACKAGE = "com.google.android.googlequicksearchbox";
    public static final String GRID = "grid";
    public static final int GRIDVIEW_NUM_COLUMN = 3;
    /**
     * HDR10 video support (0 unsupported, 1 HLG, 2 HDR10, 3 HDR10+) and HDR capture support (0
     * unsupported up to 5) are two separate scales that reuse the numbers 0–3. For example, HDR10
     * == HDR_SUPPORTED_ZSL_ON numerically, so each value has to stay with its own field.
     */
    public static final int HDR10 = 2;
    public static final int HDR10PLUS = 3;
    public static final int HDR10_UNSUPPORTED = 0;
    public static final int HDR_HLG = 1;
    public static final int HDR_SUPPORTED_ZSL_AUTO = 3;
    public static final int HDR_SUPPORTED_ZSL_AUTO_MTK_REAR_FRONT = 5;
    public static final int HDR_SUPPORTED_ZSL_AUTO_REAR_ONLY = 4;
    public static final int HDR_SUPPORTED_ZSL_OFF = 1;
    public static final int HDR_SUPPORTED_ZSL_ON = 2;
    public static final int HDR_UNSUPPORTED = 0;
    public static final String ICON_ANIMATION = "icon_animation";
    /**
     * Indicator ids run from 0 to 14 with no repeats. They are ordinary ids, not bits, so
     * ID_INDICATOR_ALL is the special value 0 rather than an OR of the others.
     */
    public static final int ID_INDICATOR_ALL = 0;
    public static final int ID_INDICATOR_BATTERY = 8;
    public static final int ID_INDICATOR_MODE = 6;
    public static final int ID_INDICATOR_CHEESE_SHUTTER = 1;
    public static final int ID_INDICATOR_FILM = 4;
    public static final int ID_INDICATOR_FLASH = 3;
    public static final int ID_INDICATOR_HDR = 2;
    public static final int ID_INDICATOR_LIVEPHOTO = 9;
    public static final int ID_INDICATOR_LIVEPHOTO_SHOT = 11;
    public static final int ID_INDICATOR_STEADY = 5;
    public static final int ID_INDICATOR_TIMER = 10;
    public static final int ID_INDICATOR_RAW = 7;
    public static final int ID_INDICATOR_AUTOFRAMING = 12;
    public static final int ID_INDICATOR_NIGHT_SOLUTION = 13;
    public static final int ID_INDICATOR_FINAL_CUT = 14;
    /**
     * Image callback kinds: -1 cancel, 0 preview, 1 full frame; the negative value cannot collide
     * with a real kind.
     */
    public static final int IMAGE_CALLBACK_CANCEL = -1;
    public static final int IMAGE_CALLBACK_FULLFRAME = 1;
    public static final int IMAGE_CALLBACK_PREVIEW = 0;
    /**
     * Saved image kinds use small numbers for some kinds (1, 7, 8, 100) and a block from 201 to
     * 219 for the rest, and no value repeats among them. Within that block 211 is not taken, and
     * 220 is the first number above it.
     */
    public static final int IMAGE_PANORAMA = 1;
    public static final int IMAGE_LIVEPHOTO = 201;
    public static final int IMAGE_SINGLE_OUTFOCUS = 202;
    /**
     * The IMAGE_SIZE ratios are the short side over the long side, truncated to three decimals: 9
     * / 16 = 0.5625 becomes 0.562, 9 / 19.5 ≈ 0.4615 becomes 0.461, and 3 / 4 stays 0.75. A ratio
     * computed from a real size, such as 1080f / 1920 = 0.5625, therefore does not equal 0.562
     * under ==.
     */
    public static final float IMAGE_SIZE_16BY9 = 0.562f;
    public static final float IMAGE_SIZE_18BY9 = 0.5f;
    public static final float IMAGE_SIZE_18_9BY9 = 0.476f;
    public static final float IMAGE_SIZE_19BY9 = 0.473f;
    public static final float IMAGE_SIZE_19_25BY9 = 0.467f;
    public static final float IMAGE_SIZE_19_5BY9 = 0.461f;
    public static final float IMAGE_SIZE_1BY1 = 1.0f;
    public static final float IMAGE_SIZE_20BY9 = 0.45f;
    public static final float IMAGE_SIZE_20_5BY9 = 0.439f;
    public static final float IMAGE_SIZE_4BY3 = 0.75f;
    public static final float IMAGE_SIZE_5BY3 = 0.6f;
    public static final float IMAGE_SIZE_8BY5 = 0.625f;
    public static final int IMAGE_DUAL_POP_NORMAL = 203;
    public static final int IMAGE_DUAL_POP_WIDE = 204;
    public static final int IMAGE_DUAL_OUTFOCUS = 205;
    public static final int IMAGE_DUAL_OUTFOCUS_VISIDON = 213;
    public static final int IMAGE_DUAL_OUTFOCUS_VISIDON_DEPTH = 217;
    public static final int IMAGE_DUAL_OUTFOCUS_ARC_DEPTH = 216;
    public static final int IMAGE_AUTOFRAMING_ORIGIN = 206;
    public static final int IMAGE_AUTOFRAMING_FRAME = 207;
    public static final int IMAGE_SINGLE_OUTFOCUS_TOF_SIC = 210;
    public static final int IMAGE_SINGLE_OUTFOCUS_TOF_ARC = 212;
    public static final int IMAGE_SINGLE_OUTFOCUS_NALBI = 214;
    public static final int IMAGE_PENTA_SHOT = 208;
    public static final int IMAGE_TRIPLE_SHOT = 209;
    public static final int IMAGE_SNAP_SHOT = 8;
    public static final int IMAGE_360_PANORAMA = 100;
    public static final int IMAGE_FOOD = 7;
    public static final int IMAGE_LIVEPHOTO2 = 215;
    public static final int IMAGE_LIVEPHOTO3 = 218;
    public static final int IMAGE_MACRO = 219;
    /**
     * Initial guide steps are 0 gesture, 1 capture, 2 complete, numbered in the order named. The
     * storage and tag-location pairs use 0 for "needs showing" and 1 for "already shown".
     */
    public static final int INITIAL_GUIDE_CAPTURE = 1;
    public static final int INITIAL_GUIDE_COMPLETE = 2;
    public static final int INITIAL_GUIDE_GESTURE = 0;
    public static final int INITIAL_STORAGE_NEED = 0;
    public static final int INITIAL_STORAGE_SHOWN = 1;
    public static final int INITIAL_TAG_LOCATION_NEED = 0;
    public static final int INITIAL_TAG_LOCATION_SHOWN = 1;
    public static final int FRONTFLASH_INIT_STEP = 0;
    /**
     * Contrast modes: -1 auto, 0 smart cam.
     */
    public static final int CONTRAST_AUTO_MODE = -1;
    public static final int CONTRAST_SMARTCAM_MODE = 0;
    /**
     * Interval shot state is either 0 normal or 1 delay. The text shows over 380 and hides over
     * 150, the same 380 as FLASH_JUMPCUT_TEXT_SHOW_ANIMATION_TIME.
     */
    public static final int INTERVALSHOT_DURATION = 2000;
    public static final int INTERVALSHOT_MAX_COUNT = 4;
    public static final int INTERVALSHOT_RETRY_DURATION = 100;
    public static final int INTERVALSHOT_STATE_DELAY = 1;
    public static final int INTERVALSHOT_STATE_NORMAL = 0;
    public static final int INTERVALSHOT_TEXT_HIDE_ANIMATION_TIME = 150;
    public static final int INTERVALSHOT_TEXT_SHOW_ANIMATION_TIME = 380;
    public static final int INTERVALSHOT_UIREMOVE_DELAY = 300;
    public static final int INTERVALSHOT_WAITINGDURATION = 400;
    /**
     * The two android.media actions are platform intent actions and must stay
     * character-for-character identical to the framework strings; the com.lge.camera actions
     * belong to the app.
     */
    public static final String INTENT_ACTION_CAMERA_FINISH = "com.lge.camera.action.CAMERA_FINISH";
    public static final String INTENT_ACTION_CAMERA_START_FROM_COVER = "com.lge.camera.action.CAMERA_START_FROM_COVER";
    public static final String INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE = "android.media.action.STILL_IMAGE_CAMERA_SECURE";
    public static final String INTENT_ACTION_VIDEO_CAMERA_SECURE = "android.media.action.VIDEO_CAMERA_SECURE";
    public static final int PROP_RO_LGE_BUILD_DEFAULT_COUNTRY = 8;
    public static final int PROP_RO_SBP_OPENSW = 7;
    public static final int PROP_RESERVED = 10;
    public static final String INTERVAL_KEY = "interval_shot";
    /**
     * Sentinels: INVALID_WORKID 0, INVALID_CAMERA and INVALID_DISPLAY -1, INVALID_ZOOM_RATIO -100.
     * Camera and display ids start at 0, so -1 lies outside their range. -100 lies below any zoom
     * on the hundred-based scale, where 1× is ZOOM_RATIO_X1 100.
     */
    public static final int INVALID_WORKID = 0;
    public static final int INVALID_CAMERA = -1;
    public static final int INVALID_DISPLAY = -1;
    public static final int INVALID_ZOOM_RATIO = -100;
    /**
     * Live zoom events run from 0 to 4: launch, camera switch, and three exit variants.
     */
    public static final int LIVE_ZOOM_LAUNCH = 0;
    public static final int LIVE_ZOOM_SWITCH_CAMERA = 1;
    public static final int LIVE_ZOOM_EXIT_NORMAL = 2;
    public static final int LIVE_ZOOM_EXIT_NO_PREVIEW = 3;
    public static final int LIVE_ZOOM_EXIT_ONLY = 4;
    /**
     * LONGCLICK_TIME is a float, so it compares with float time differences without a cast.
     * MAX_DISTANCE_ON_LONGCLICK 100 is the movement bound that shares its name.
     */
    public static final float LONGCLICK_TIME = 500.0f;
    /**
     * Long shot support is 0 none, 1 all cameras, 2 rear only. The STEADY_* values have the same
     * shape but different numbers: steady uses 1 for rear only and 2 for supported.
     */
    public static final int LONG_SHOT_NOT_SUPPORTED = 0;
    public static final int LONG_SHOT_SUPPORTED_ALL = 1;
    public static final int LONG_SHOT_SUPPORTED_REAR_ONLY = 2;
    /**
     * The loop temp names start with a dot, which hides them from ordinary directory listings on
     * Unix-style file systems.
     */
    public static final String LOOP_TEMP_FILE_0 = ".loop_temp0";
    public static final String LOOP_TEMP_FILE_1 = ".loop_temp1";
    /**
     * Battery levels: the named thresholds are 5 for the low indicator and 10 for
     * FEATURE_DISABLE_BATTERY_LEVEL, and MINIMUM_BATTERY_LEVEL -1 lies below any real percentage.
     */
    public static final int LOW_BATTERY_INDICATER_LEVEL = 5;
    public static final int MAIN_DISPLAY_ID = 0;
    /**
     * Manual features are one-bit flags 1, 2, 4, 8, 16. MANUAL_FEATURE_ALL 31 is their OR (1 + 2 +
     * 4 + 8 + 16) and NONE 0 is the empty mask, so (mask & MANUAL_FEATURE_ISO) != 0 tests ISO
     * whatever the other bits are.
     */
    public static final int MANUAL_FEATURE_ALL = 31;
    public static final int MANUAL_FEATURE_EXPOSURE_VALUE = 2;
    public static final int MANUAL_FEATURE_ISO = 8;
    public static final int MANUAL_FEATURE_MANUAL_FOCUS = 16;
    public static final int MANUAL_FEATURE_NONE = 0;
    public static final int MANUAL_FEATURE_SHUTTER_SPEED = 1;
    public static final int MANUAL_FEATURE_WHITE_BALANCE = 4;
    public static final String MANUAL_KEY = "manual_mode";
    /**
     * Manual mode UI parts are flags too (info 1, panel 2, drum 4, audio 8) and combine with |,
     * e.g. panel plus drum is 6.
     */
    public static final int MANUAL_MODE_AUDIO = 8;
    public static final int MANUAL_MODE_DRUM = 4;
    public static final int MANUAL_MODE_INFO = 1;
    public static final int MANUAL_MODE_PANEL = 2;
    /**
     * Manual shutter speeds are float seconds: 1.0 is one second and 0.5 half a second.
     */
    public static final float MANUAL_MODE_SHUTTER_SPEED_1SEC = 1.0f;
    public static final float MANUAL_MODE_SHUTTER_SPEED_HALF_SEC = 0.5f;
    public static final String MANUAL_VIDEO_KEY = "manual_video";
    public static final int MAX_DISTANCE_ON_LONGCLICK = 100;
    public static final int MAX_SECURE_SIZE_FOR_GALLERY = 500;
    /**
     * Mode keys are plain strings, and several other constants repeat their text: NORMAL_KEY and
     * SHORTCUT_ID_AUTO equal MODE_NORMAL, SHORTCUT_ID_SELFIE equals MODE_BEAUTY, and the other
     * SHORTCUT_ID_* values match mode keys the same way. Equal String constants are interned, so
     * equals and == both treat them as one mode; editing one literal splits it from its twins.
     */
    public static final String MODE_AR_STICKERS = "mode_ar_stickers";
    public static final String MODE_BEAUTY = "mode_beauty";
    public static final String MODE_BEAUTY_VIDEO = "mode_beauty_video";
    public static final String MODE_BURST = "mode_burst";
    public static final String MODE_CINEMA = "mode_cinema";
    public static final String MODE_CINESHOT = "mode_cineshot";
    /**
     * MODE_COLUMN ("camera_mode") and MODE_MORE_MENU ("usp_more") lack the "mode_" prefix of the
     * mode keys, so a prefix test such as startsWith("mode_") leaves them out.
     */
    public static final String MODE_COLUMN = "camera_mode";
    public static final int MODE_COLUMN_DEFAULT = 0;
    public static final String MODE_DUAL_POP_CAMERA = "mode_dual_pop_camera";
    public static final String MODE_DUMMY = "mode_dummy";
    public static final String MODE_EDIT = "mode_edit";
    public static final String MODE_FLASH_JUMPCUT = "mode_flash_jumpcut";
    public static final String MODE_FLASH_JUMPCUT_FRONT = "mode_flash_jumpcut_front";
    public static final String MODE_FOOD = "mode_food";
    public static final String MODE_FRONT = "mode_front";
    public static final String MODE_FRONT_OUTFOCUS = "mode_front_outfocus";
    public static final String MODE_FRONT_STICKER = "mode_front_sticker";
    public static final String MODE_FRONT_STUDIO = "mode_front_studio";
    public static final String MODE_FRONT_VIDEO = "mode_front_video";
    public static final String MODE_FULL_CONTINUOUS = "mode_full_continuous";
    public static final String MODE_GESTURESHOT = "mode_gestureshot";
    public static final String MODE_GIF = "mode_gif";
    public static final String MODE_GIMBAL_VIDEO = "mode_gimbal_video";
    public static final String MODE_HDR_PICTURE = "mode_hdr_picture";
    public static final String MODE_HYPER_LAPSE_VIDEO = "mode_hyperlapse_video";
    public static final String MODE_MACRO = "mode_macro";
    public static final String MODE_MANUAL = "mode_manual";
    public static final String MODE_MANUAL_CAMERA = "mode_manual_camera";
    public static final String MODE_MANUAL_VIDEO = "mode_manual_video";
    public static final String MODE_MONO = "mode_mono";
    public static final String MODE_MORE_MENU = "usp_more";
    public static final String MODE_MULTIVIEW = "mode_multiview";
    public static final String MODE_NIGHT = "mode_night";
    public static final String MODE_NIGHT_LAPSE_VIDEO = "mode_nightlapse_video";
    public static final String MODE_NORMAL = "mode_normal";
    public static final String MODE_NORMAL_VIDEO = "mode_normal_video";
    public static final String MODE_OUTFOCUS = "mode_outfocus";
    public static final String MODE_PANORAMA = "mode_panorama";
    public static final String MODE_PANORAMA_LG = "mode_panorama_lg";
    public static final String MODE_PANORAMA_LG_360_PROJ = "mode_panorama_lg_360_proj";
    public static final String MODE_PANORAMA_LG_RAW = "mode_panorama_lg_raw";
    public static final String MODE_PENTA_SHOT = "mode_penta_shot";
    public static final String MODE_PENTA_SHOT_FRONT = "mode_penta_shot_front";
    public static final String MODE_QLENS = "mode_qlens";
    public static final String MODE_REAR_OUTFOCUS = "mode_rear_outfocus";
    public static final String MODE_REAR_STUDIO = "mode_rear_studio";
    public static final String MODE_SLOW_MOTION = "mode_slow_motion";
    public static final String MODE_SMART_CAM = "mode_smart_cam";
    public static final String MODE_SMART_CAM_FRONT = "mode_smart_cam_front";
    public static final String MODE_SNAP = "mode_snap";
    public static final String MODE_SNAP_FRONT = "mode_snap_front";
    public static final String MODE_SNAP_SINGLE = "mode_snap_single";
    public static final String MODE_STEADY_CAM = "mode_steady_cam";
    public static final String MODE_STICKER = "mode_sticker";
    public static final String MODE_STORY_SHOT = "mode_storyshot";
    public static final String MODE_STORY_SHOT_OUTFOCUS = "mode_storyshot_outfocus";
    public static final String MODE_STUDIO = "mode_studio";
    public static final String MODE_SWIVEL_DUAL_RECORDING = "mode_swivel_dual_recording";
    public static final String MODE_SWIVEL_GIMBAL_VIDEO = "mode_swivel_gimbal_video";
    public static final String MODE_TIME_LAPSE_VIDEO = "mode_timelapse_video";
    public static final String MODE_TRIPLE_SHOT = "mode_triple_shot";
    public static final String MODE_YOUTUBE_LIVE = "mode_youtube_live";
    public static final String MOTION_QUICKVIEW_KEY = "motion_quickview";
    public static final String MSAA = "msaa";
    /**
     * Multi-window AF results are 0 normal, 1 success, 2 fail; these are different numbers from
     * the FOCUS_MULTIWINDOWAF states 8–10.
     */
    public static final int MULTIWINDOWAF_FAIL = 2;
    public static final int MULTIWINDOWAF_NORMAL = 0;
    public static final int MULTIWINDOWAF_SUCCESS = 1;
    /**
     * Display targets are flags: main 1, cover 2, and MULTI_DISPLAY_ALL 3 = 1 | 2.
     */
    public static final int MULTI_DISPLAY_ALL = 3;
    public static final int MULTI_DISPLAY_COVER = 2;
    public static final int MULTI_DISPLAY_MAIN = 1;
    public static final int MULTI_RESUME_FINISH_POST_DELAY = 500;
    /**
     * Recorder flip values run from 0 to 3, where VERTICAL_HORIZONTAL 3 is VERTICAL 1 | HORIZONTAL
     * 2.
     */
    public static final int MEDIA_RECORDER_FLIP_OFF = 0;
    public static final int MEDIA_RECORDER_FLIP_VERTICAL = 1;
    public static final int MEDIA_RECORDER_FLIP_HORIZONTAL = 2;
    public static final int MEDIA_RECORDER_FLIP_VERTICAL_HORIZONTAL = 3;
    /**
     * 4294967295 is 2^32 − 1, the largest unsigned 32-bit value. It exceeds Integer.MAX_VALUE
     * (2147483647), so the field is a long and the literal needs its L suffix to compile.
     */
    public static final long MEDIA_RECORDING_MAX_LIMIT = 4294967295L;
    /**
     * As byte counts, the two free-space thresholds are 100 × 1024 × 1024 (104857600) and 20 ×
     * 1024 × 1024 (20971520).
     */
    public static final long MEMORY_SAFE_FREE_CNAS_CACHE_SPACE = 104857600;
    public static final long MEMORY_SAFE_FREE_SPACE = 20971520;
    /**
     * Menu types are one-bit flags from 1 to 4096. MENU_TYPE_ALL 7167 is 8191 (all thirteen bits)
     * minus 1024, so it does not include MENU_TYPE_OUTFOCUS. MENU_TYPE_FULL_SCREEN_GUIDE 704 = 512
     * + 128 + 64 (mode init guide, initial help guide, square init guide), and
     * MENU_TYPE_FULL_SCREEN 747 adds SETTING 1, MODE 2, HELP 8 and COLOR_EFFECT 32 to those.
     */
    public static final int MENU_TYPE_ALL = 7167;
    public static final int MENU_TYPE_BEAUTYPLUS = 256;
    public static final int MENU_TYPE_COLOR_EFFECT = 32;
    public static final int MENU_TYPE_FILTER = 4;
    public static final int MENU_TYPE_FULL_SCREEN = 747;
    public static final int MENU_TYPE_FULL_SCREEN_GUIDE = 704;
    public static final int MENU_TYPE_GRAPHY = 4096;
    public static final int MENU_TYPE_HELP = 8;
    public static final int MENU_TYPE_INITIAL_HELP_GUIDE = 128;
    public static final int MENU_TYPE_MODE = 2;
    public static final int MENU_TYPE_MODE_INIT_GUIDE = 512;
    public static final int MENU_TYPE_OUTFOCUS = 1024;
    public static final int MENU_TYPE_QUAD_MIC = 2048;
    public static final int MENU_TYPE_SETTING = 1;
    public static final int MENU_TYPE_SQUARE_INIT_GUIDE = 64;
    public static final int MENU_TYPE_STICKER = 16;
    public static final int META_NIGHT_VISION_INDEX = 0;
    /**
     * Manual focus parts: 0 bar, 1 button, 2 both.
     */
    public static final int MFALL = 2;
    public static final int MFBAR = 0;
    public static final int MFBTN = 1;
    /**
     * The thumbnail kind numbers (MINI 1, FULL_SCREEN 2, MICRO 3) equal the platform's MediaStore
     * thumbnail kinds. MICRO_SIZE 96×96 and MINI_SIZE 512×384 give the matching dimensions.
     */
    public static final int MICRO_KIND = 3;
    /**
     * MILLISECOND holds 1000 and SECOND holds 1, both long, so seconds × MILLISECOND gives
     * milliseconds in long arithmetic: 3 × 1000 = 3000, with no int overflow even for large second
     * counts.
     */
    public static final long MILLISECOND = 1000;
    public static final String MIME_TYPE_ALL = "*/*";
    public static final String MIME_TYPE_IMAGE = "image/";
    public static final String MIME_TYPE_PANORAMA360 = "application/vnd.google.panorama360+jpg";
    public static final String MIME_TYPE_VIDEO = "video/";
    public static final int MINIMUM_BATTERY_LEVEL = -1;
    public static final int MINI_KIND = 1;
    public static final int KEYCODE_FINGER_PRINT_SENSOR = 172;
    public static final String KEY_CAMERA_TAG_LOCATION = "camera_location";
    public static final String KEY_SAVE_TO_SD = "save_camera_in_sd_card";
    public static final int FINGERSHOT_DOWN_THRESHOLD = 1;
    /**
     * Headset states 0, 1, 2 are a plain enumeration, unlike the AUDIO_CONNECT_* bit flags:
     * HEADSET_CONNECT_WITH_MIC 2 is not the same as AUDIO_CONNECT_EARPHONE_ONLY 2, despite the
     * shared number.
     */
    public static final int HEADSET_CONNECT_ONLY = 1;
    public static final int HEADSET_CONNECT_WITH_MIC = 2;
    public static final int HEADSET_NOT_CONNECT = 0;
    public static final boolean HELP_GUIDE_DEFAULT_CHECKED = true;
    public static final float HELP_SPANNABLE_EXPANSION_RATIO = 1.45f;
    public static final float HIDE_COVER_ANI_DECELARATE_RATIO = 2.0f;
    public static final int HIDE_COVER_ANI_DUR = 750;
    public static final int HIDE_UI_COVER_ANI_DUR = 500;
    public static final int HW_CAMCORDER_FPSRANGE = 11;
    public static final String ORIENTATION = "orientation";
    public static final String OUTFOCUS_EFFECT_TYPE_COLUMN = "effect_type";
    /**
     * Package and activity name strings for other apps and for this app's dummy activities.
     * Activity names are fully qualified, so they serve directly as the class part of a component.
     */
    public static final String PACKAGE_ANDROID_MMS = "com.android.mms";
    public static final String PACKAGE_CINESHOT = "com.lge.cinemagraph";
    public static final String PACKAGE_CINESHOT_MAIN = "com.lge.cinemagraph.MainActivity";
    public static final String PACKAGE_DUAL_DUMMY_ACTIVITY = "com.lge.camera.app.dualDisplay.DualDisplayDummyActivity";
    public static final String PACKAGE_GALLERY = "com.android.gallery3d";
    public static final String PACKAGE_GOOGLE_GSA = "com.google.android.apps.gsa";
    public static final String PACKAGE_GOOGLE_PHOTO = "com.google.android.apps.photos";
    public static final String PACKAGE_HANGOUTS = "com.google.android.talk";
    public static final String PACKAGE_MULTI_RESUME_DUMMY_ACTIVITY = "com.lge.camera.app.MultiResumeDummyActivity";
    public static final String PACKAGE_REC_LIMIT_ACTIVITY = "com.lge.camera.app.HighResRecordLimitDummyActivity";
    public static final String PACKAGE_SWIVEL_BLANK_ACTIVITY = "com.lge.camera.app.swivel.SwivelBlankDummyActivity";
    public static final String PACKAGE_SWIVEL_DUMMY_ACTIVITY = "com.lge.camera.app.swivel.SwivelDisplayDummyActivity";
    public static final String PACKAGE_TICTOC = "kr.co.tictocplus";
    public static final String PACKAGE_UPLUS_AR_CAMERA = "co.kr.uplus.arplayer.player.ARUnityPlayerActivity";
    public static final String PACKAGE_VIDEOPLAYER = "com.lge.videoplayer";
    public static final String PACKAGE_YOUTUBE = "com.google.android.youtube";
    public static final String PACKAGT_VOICE_CALL = "com.android.incallui.voicecall.InCallActivity";
    public static final String PACKAGT_VT_CALL = "com.android.incallui.videocall.ui.InVideoCallActivity";
    /**
     * These booleans are compile-time constant false, so a branch guarded by one of them is fixed
     * when each reader is compiled; a switch to true reaches those readers only after they are
     * recompiled.
     */
    public static final boolean PANO_IS_LOCK_AE = false;
    public static final boolean PANO_IS_LOCK_AW = false;
    public static final boolean PANO_IS_USE_AF = false;
    public static final int PANO_MULTIPLY_WIDTH = 10;
    public static final String PANO_PARAM_SAVE = "mode_panorama_saving";
    public static final String PANO_PARAM_START = "mode_panorama_preview";
    /**
     * Panorama states are numbered 0 to 6 in the order NOT_READY, READY, PREVIEW, AUTO_FOCUSING,
     * SEARCH_DIRECTION, TAKING, SAVING. Any < or > comparison between states depends on keeping
     * that numbering.
     */
    public static final int PANO_STATE_AUTO_FOCUSING = 3;
    public static final int PANO_STATE_NOT_READY = 0;
    public static final int PANO_STATE_PREVIEW = 2;
    public static final int PANO_STATE_READY = 1;
    public static final int PANO_STATE_SAVING = 6;
    public static final int PANO_STATE_SEARCH_DIRECTION = 4;
    public static final int PANO_STATE_TAKING = 5;
    /**
     * POSTVIEW_DO_NOTHING and POSTVIEW_NORMAL both hold 0, so they cannot be told apart at run
     * time and cannot both label cases in one switch, since duplicate case labels do not compile.
     * POSTVIEW_NONE -1 and POSTVIEW_ATTACH 1 are distinct.
     */
    public static final int POSTVIEW_ATTACH = 1;
    public static final int POSTVIEW_DO_NOTHING = 0;
    public static final int POSTVIEW_NONE = -1;
    public static final int POSTVIEW_NORMAL = 0;
    /**
     * The preference names "rear" and "front" have the same text as REAR_CAMERA_STR and
     * FRONT_CAMERA_STR.
     */
    public static final String PREF_NAME_REAR = "rear";
    public static final String PREF_NAME_FRONT = "front";
    /**
     * Presentation kinds are flags (reflector 1, triple preview 2, full preview 4, recording guide
     * 8), with NONE 0 as the empty set.
     */
    public static final int PRESENTATION_FULL_PREVIEW = 4;
    public static final int PRESENTATION_NONE = 0;
    public static final int PRESENTATION_REFLECTOR = 1;
    public static final int PRESENTATION_TRIPLE_PREVIEW = 2;
    public static final int PRESENTATION_RECORDING_GUIDE = 8;
    public static final int PROCESSING_DIALOG_WAIT_GIF = 5;
    public static final int PROGRESS_POPUP_DELAY = 200;
    public static final String QUICK_SHARE_KEY = "quick_share";
    public static final long QUICK_BUTTON_CHECK_DURATION = 150;
    /**
     * Quick function list types place sub-values right after their parent: FLASH 5 then
     * off/on/auto 6–8, LIGHTFRAME 10 then 11–13, TIMER 15 then off, 3 s, 5 s and 10 s at 16–19,
     * and RATIO 38 with ratio choices 40–44. Video resolutions run from 46 (8K) down to 54 (QCIF),
     * largest first. The dual recording save option sits apart at 100, and no two QFL types share
     * a number.
     */
    public static final int QFL_TYPE_SETTING = 1;
    public static final int QFL_TYPE_STICKER = 2;
    public static final int QFL_TYPE_FILTER = 3;
    public static final int QFL_TYPE_CINE_FILTER = 4;
    public static final int QFL_TYPE_FLASH = 5;
    public static final int QFL_TYPE_FLASH_OFF = 6;
    public static final int QFL_TYPE_FLASH_ON = 7;
    public static final int QFL_TYPE_FLASH_AUTO = 8;
    public static final int QFL_TYPE_LIGHTFRAME = 10;
    public static final int QFL_TYPE_LIGHTFRAME_OFF = 11;
    public static final int QFL_TYPE_LIGHTFRAME_ON = 12;
    public static final int QFL_TYPE_LIGHTFRAME_REFLECTOR = 13;
    public static final int QFL_TYPE_VIDEO_REFLECTOR = 14;
    public static final int QFL_TYPE_TIMER = 15;
    public static final int QFL_TYPE_TIMER_OFF = 16;
    public static final int QFL_TYPE_TIMER_3S = 17;
    public static final int QFL_TYPE_TIMER_5S = 18;
    public static final int QFL_TYPE_TIMER_10S = 19;
    public static final int QFL_TYPE_CAF = 20;
    public static final int QFL_TYPE_BLUR = 21;
    public static final int QFL_TYPE_SUPER_STEADY = 34;
    public static final int QFL_TYPE_SLOW_MOTION_TYPE = 35;
    public static final int QFL_TYPE_RATIO_4_3_RAW = 37;
    public static final int QFL_TYPE_RATIO = 38;
    public static final int QFL_TYPE_VIDEO_RESOLUTION = 39;
    public static final int QFL_TYPE_DUAL_RECORDING_SAVE_OPTION = 100;
    public static final int QFL_TYPE_RATIO_4_3 = 40;
    public static final int QFL_TYPE_RATIO_16_9 = 41;
    public static final int QFL_TYPE_RATIO_FULLVISION = 42;
    public static final int QFL_TYPE_RATIO_1_1 = 43;
    public static final int QFL_TYPE_RATIO_21_9 = 44;
    public static final int QFL_TYPE_DUAL_DISPLAY_EXPAND = 45;
    public static final int QFL_TYPE_8K = 46;
    public static final int QFL_TYPE_UHD_60 = 47;
    public static final int QFL_TYPE_UHD = 48;
    public static final int QFL_TYPE_FHD_60 = 49;
    public static final int QFL_TYPE_FHD = 50;
    public static final int QFL_TYPE_HD = 51;
    public static final int QFL_TYPE_VGA = 52;
    public static final int QFL_TYPE_QVGA = 53;
    public static final int QFL_TYPE_QCIF = 54;
    public static final int QFL_TYPE_START_AR_GEAR = 55;
    public static final int QFL_TYPE_NIGHT_LAPSE = 56;
    public static final String QLENS = "QLens";
    public static final String QMEMO_CAPTURE_ACTIVITY = "com.lge.qmemoplus.quickmode.QuickModeActivity";
    /**
     * Camera ids REAR 0, FRONT 1, REAR2 2 and FRONT2 4 are fixed. REAR_CAMERA3 (initially 3),
     * FRONT_CAMERA_OPTIC_FAKE and FRONT_DUAL_CAMERA (initially -1) are plain statics that the
     * setters below can replace.
     */
    public static final int REAR_CAMERA = 0;
    public static final int FRONT_CAMERA = 1;
    public static final int REAR_CAMERA2 = 2;
    public static int REAR_CAMERA3 = 3;
    public static final int FRONT_CAMERA2 = 4;
    public static int FRONT_CAMERA_OPTIC_FAKE = -1;
    public static int FRONT_DUAL_CAMERA = -1;
    /**
     * REAR_DUAL_CAMERA copies REAR_CAMERA3 once, during class initialization, so it starts at 3. A
     * later setRearCameraIds that changes REAR_CAMERA3 leaves REAR_DUAL_CAMERA as it was;
     * setRearDualCameraId is the setter here that moves it.
     */
    public static int REAR_DUAL_CAMERA = REAR_CAMERA3;
    /**
     * Receiver types are flags 1, 2, 4, 8; RECEIVER_TYPE_ALL 15 is their OR, and NONE 0 is the
     * empty mask.
     */
    public static final int RECEIVER_TYPE_ALL = 15;
    public static final int RECEIVER_TYPE_NONE = 0;
    public static final int RECEIVER_TYPE_PRIMARY = 1;
    public static final int RECEIVER_TYPE_QUICKCIRCLE = 8;
    public static final int RECEIVER_TYPE_SECONDARY = 2;
    public static final int RECEIVER_TYPE_SECURE = 4;
    /**
     * The optic-type fields are mutable. OPTIC_TYPE_TRIPLE starts at TRIPLE_OPTIC 2 and
     * OPTIC_TYPE_DUAL_DYNAMIC at OPTIC_SECOND_CAMERA 1. OPTIC_TYPE_DUAL_NORMAL has no initializer,
     * so it holds Java's default 0 until something assigns it.
     */
    public static final int OPTIC_SECOND_CAMERA = 1;
    public static final int TRIPLE_OPTIC = 2;
    public static int OPTIC_TYPE_TRIPLE = TRIPLE_OPTIC;
    public static int OPTIC_TYPE_DUAL_NORMAL;
    public static int OPTIC_TYPE_DUAL_DYNAMIC = OPTIC_SECOND_CAMERA;
    public static final String FRONT_CAMERA_STR = "front";
    public static final String REAR_CAMERA_STR = "rear";
    /**
     * ROTATION_INVALID is -2, one below DEGREE_INIT -1, so the two sentinels stay distinguishable
     * from each other and from real angles.
     */
    public static final int ROTATION_INVALID = -2;
    public static final int ROTATION_PORT_FREEZE = 0;
    public static final int RECORD_NORMAL = 1;
    public static final String VIDEO = "video";
    public static final String VIDEO_18_9_TYPE = "LG21";
    public static final String VIDEO_FHD_60FPS = "1920x1080@60";
    public static final String VIDEO_FHD = "1920x1080";
    public static final String VIDEO_FHD_18BY9 = "2160x1080";
    public static final String VIDEO_FHD_H = "1080";
    public static final String VIDEO_ENCODING = "video_encoding";
    public static final String VIDEO_HD = "1280x720";
    public static final String VIDEO_HD_H = "720";
    public static final String VIDEO_SLOW_MOTION = "1280x720@120";
    public static final String VIDEO_SLOW_MOTION_FHD_120 = "1920x1080@120";
    public static final String VIDEO_SLOW_MOTION_240 = "1280x720@240";
    public static final String VIDEO_SLOW_MOTION_FHD_240 = "1920x1080@240";
    public static final String VIDEO_UHD = "3840x2160";
    public static final String VIDEO_UHD_60FPS = "3840x2160@60";
    public static final String VIDEO_8K = "7680x4320";
    public static final String VIDEO_ANIMATED_POOPUT_TYPE = "LGAP";
    public static final String VIDEO_CINEMA_FHD = "2560x1080";
    public static final String VIDEO_CINEMA_TYPE = "LGCM";
    public static final int VIDEO_2_TO_1_RATIO = 17;
    /**
     * VIDEO_RATIO_16_9 is the long side over the short side, 16 / 9 ≈ 1.7778, the inverse of the
     * short-over-long IMAGE_SIZE_16BY9 0.562.
     */
    public static final float VIDEO_RATIO_16_9 = 1.77777781f;
    public static final String HD_RESOLUTION = "1280x720";
    public static final String QVGA_RESOLUTION = "320x240";
    public static final String VGA_RESOLUTION = "640x480";
    public static final String QCIF_RESOLUTION = "176x144";
    public static final String TV_RESOLUTION = "720x480";
    public static final int RO_DEV_FMODE = 6;
    public static final int RO_DEV_FMODE_EXIF = 4;
    public static final int RO_DEV_FMODE_EXIF_ATNT = 5;
    /**
     * RECORD_NORMAL 1 and SURFACE 2, MMS 4, HIFI 8, HDR10 16, 8K 32 and HEVC 64 are one bit each,
     * so HEVC together with HDR10 is 64 | 16 = 80.
     */
    public static final int RECORD_SURFACE = 2;
    public static final int RECORD_MMS = 4;
    public static final int RECORD_HIFI = 8;
    public static final int RECORD_HDR10 = 16;
    public static final int RECORD_8K = 32;
    public static final int RECORD_HEVC = 64;
    /**
     * Record time limit: 0 default, 1 limited.
     */
    public static final int RECORD_TIME_SECOND_DEFAULT = 0;
    public static final int RECORD_TIME_SECOND_LIMIT = 1;
    /**
     * Frame rates are doubles: 30 and 60, 24 for out-of-focus video, 120 and 240 for slow motion,
     * 26 for 8K and 15 for MMS. The FPS_ strings further down spell most of these numbers as text.
     */
    public static final double VALUE_VIDEO_FPS = 30.0d;
    public static final double VALUE_VIDEO_FPS_60 = 60.0d;
    public static final double VALUE_VIDEO_OUTFOCUS_FPS = 24.0d;
    public static final double VALUE_VIDEO_FPS_SLOW_MOTION = 120.0d;
    public static final double VALUE_VIDEO_FPS_8K = 26.0d;
    public static final double VALUE_VIDEO_FPS_MMS = 15.0d;
    public static final double VALUE_VIDEO_FPS_SLOW_MOTION_240 = 240.0d;
    /**
     * Each range is "min,max" in frames per second × 1000, as in the Android camera parameters.
     * "24000,24000" pins the rate at 24.0, matching VALUE_VIDEO_OUTFOCUS_FPS, and "60000,60000"
     * pins it at 60.
     */
    public static final String VIDEO_OUTFOCUS_RECORDING_FPS_RANGE = "24000,24000";
    public static final String FRONT_VIDEO_OUTFOCUS_RECORDING_FPS_RANGE = "60000,60000";
    public static final int MIN_FPS_FOR_HFR = 50;
    public static final int MIN_STANDARD_PICTURE_LIST_LENGTH = 6;
    /**
     * Activity request codes are 5, 8, 10, 11, 12 and 100, and no two are equal, so an activity
     * result can be routed by its code alone.
     */
    public static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 100;
    public static final int REQUEST_CODE_AVATAR_CREATE = 10;
    public static final int REQUEST_CODE_EDIT_AVATAR = 11;
    public static final int REQUEST_CODE_GALLERY_CROPPER = 12;
    public static final int REQUEST_CODE_SETTING = 8;
    public static final String REQUEST_EDIT_AVATAR_URI = "edit_avatar_uri";
    public static final int REQUEST_SIGNATURE = 5;
    public static final String REQUEST_TYPE_EDIT_AVATAR = "edit_avatar";
    public static final String REQUEST_TYPE_CREATE_AVATAR = "create_avatar";
    public static final int RESET_EXPOSURE_VALUE_DELAY = 3000;
    public static final int RESULT_ACTIVITY_FINISH = 2;
    public static final String RESULT_AVATAR_URI = "animoji_uri";
    public static final String REVIEW_ACTION = "com.android.camera.action.REVIEW";
    public static final long SNAPSHOT_CHECK_DURATION = 400;
    public static final long LIVE_SNAPSHOT_CHECK_DURATION = 500;
    public static final long PAUSE_RESUME_CHECK_DURATION = 1000;
    /**
     * Pen support is stored as strings: "true" and "false" have the same text as TRUE and FALSE
     * below, and "not_defined" is a third, separate value.
     */
    public static final String PEN_NOT_SUPPORTED_MODEL = "false";
    public static final String PEN_SUPPORTED_NOT_DEFINED = "not_defined";
    public static final String PEN_SUPPRTED_MODEL = "true";
    public static final String PERMISSION_CAMERA_ACTION = "com.lge.permission.LGE_CAMERA_ACTION";
    public static final String PERMISSION_CONTROLLER_ACTIVITY = "com.google.android.permissioncontroller";
    public static final int PERSIST_DATA_FRONT_MINFPS = 2;
    public static final int PERSIST_DATA_REAR_MINFPS = 1;
    public static final int PERSIST_LIVEDEMOUNIT = 3;
    public static final int PERSIST_SERVICE_MAIN_ENABLE = 13;
    public static final int PERSIST_SYS_STORE_DEMO_ENABLED = 12;
    public static final String PHOTOS = "photos";
    /**
     * FOV_* values (0 normal, 1 wide, 2 narrow) are plain indices, whereas NORMAL_ANGLE 1,
     * WIDE_ANGLE 2 and NARROW_ANGLE 4 are bits, with ALL_ANGLE 7 = 1 | 2 | 4. FOV_WIDE_ANGLE 1
     * equals NORMAL_ANGLE 1 numerically, so an FOV index tested as an angle mask would give wrong
     * answers.
     */
    public static final int FOV_NORMAL_ANGLE = 0;
    public static final int FOV_WIDE_ANGLE = 1;
    public static final int FOV_NARROW_ANGLE = 2;
    /**
     * Frame rates as decimal text, from "1" up to "480".
     */
    public static final String FPS_1 = "1";
    public static final String FPS_100 = "100";
    public static final String FPS_120 = "120";
    public static final String FPS_2 = "2";
    public static final String FPS_24 = "24";
    public static final String FPS_240 = "240";
    public static final String FPS_25 = "25";
    public static final String FPS_26 = "26";
    public static final String FPS_30 = "30";
    public static final String FPS_480 = "480";
    public static final String FPS_50 = "50";
    public static final String FPS_60 = "60";
    public static final int NORMAL_ANGLE = 1;
    public static final int WIDE_ANGLE = 2;
    public static final int NARROW_ANGLE = 4;
    public static final int ALL_ANGLE = 7;
    public static final int NIGHT_LAPSE_MODE_OFF = 0;
    public static final int NIGHT_LAPSE_MODE_ON = 1;
    public static final String NONE = "none";
    public static final String NORMAL_KEY = "mode_normal";
    /**
     * Loop record kinds are spread over the class (NOT_SUPPORT 0, NORMAL 1, SURFACE 2, GAPLESS 3)
     * and together form one sequence from 0 to 3.
     */
    public static final int NORMAL_LOOP_RECORD = 1;
    public static final int NOT_OPTIC = -1;
    public static final int NOT_SUPPORT_LOOP_RECORD = 0;
    /**
     * NULL is the four-letter text "null", not Java's null, so NULL.equals(x) is false when x is
     * null and true only for that literal text.
     */
    public static final String NULL = "null";
    public static final String OFF = "off";
    public static final String ON = "on";
    /**
     * Storage checks use two encodings. STORAGE_CHECK_FOR_* are ids 0 to 4, while the availability
     * results are one bit per hexadecimal digit: 0x1 picture available, 0x10 video available,
     * 0x100 picture full, 0x1000 video full. A picture state and a video state therefore combine
     * without overlap, e.g. 0x1 | 0x1000 = 4097.
     */
    public static final int STORAGE_CHECK_FOR_ALL = 0;
    public static final int STORAGE_CHECK_FOR_PICTURE = 1;
    public static final int STORAGE_CHECK_FOR_VIDEO = 2;
    public static final int STORAGE_CHECK_FOR_SNAP_SAVING = 3;
    public static final int STORAGE_CHECK_FOR_MULTIVIEW_TMEP = 4;
    public static final int STORAGE_AVAILABLE_FOR_PICTURE = 1;
    public static final int STORAGE_AVAILABLE_FOR_VIDEO = 16;
    public static final int STORAGE_FULL_FOR_VIDEO = 4096;
    public static final int STORAGE_FULL_FOR_PICTURE = 256;
    public static final int STORAGE_FULL_NEAR_COUNT = 100;
    /**
     * Picture config indices run from 0 to 4 across the rear, front and sub cameras.
     */
    public static final int PICTURE_CONFIG_REAR_CAEMRA = 0;
    public static final int PICTURE_CONFIG_FRONT_CAEMRA = 1;
    public static final int PICTURE_CONFIG_REAR_CAEMRA_SUB = 2;
    public static final int PICTURE_CONFIG_FRONT_CAEMRA_SUB = 3;
    public static final int PICTURE_CONFIG_REAR_CAEMRA_SUB2 = 4;
    /**
     * 1048576 is 1024 × 1024; PICTURE_SIZE_SCALE is the 1.2 multiplier next to it.
     */
    public static final int PICTURE_SAFE_FREE_SPACE = 1048576;
    public static final double PICTURE_SIZE_SCALE = 1.2d;
    public static final int PLUS_ONE = 1;
    /**
     * Postfix strings begin with an underscore, so base + POSTF_NAME_HDR reads "base_HDR" before
     * an extension such as CAM_IMG_EXTENSION is appended.
     */
    public static final String POSTF_NAME_BURST = "_Burst";
    public static final String POSTF_NAME_DUAL = "_Dual";
    public static final String POSTF_NAME_HDR = "_HDR";
    public static final String POSTF_NAME_MULTI = "_Multi";
    public static final String POSTF_NAME_PANO = "_Pano";
    public static final String POSTF_NAME_PENTA = "_Penta";
    public static final String POSTF_NAME_SNAP = "_Snap";
    public static final String SETTING_MENU_LIST = "setting_menu_map";
    public static final String SETTING_CAMERA_MENU = "setting_camera_menu";
    public static final String SETTING_CAMERA_MENU_FRONT = "setting_camera_menu_front";
    public static final String SETTING_CAMERA_MENU_REAR = "setting_camera_menu_rear";
    public static final String SETTING_CAMERA_ID = "setting_camera_id";
    /**
     * Setting categories are flags: normal camera 1, normal video 2, manual camera 4, manual video
     * 8. The groups are ORs of these: NORMAL_ALL 3 = 1 | 2, CAMERA_ALL 5 = 1 | 4, VIDEO_ALL 10 = 2
     * | 8, MANUAL_ALL 12 = 4 | 8, ALL 15.
     */
    public static final int SETTING_CATEGORY_ALL = 15;
    public static final int SETTING_CATEGORY_CAMERA_ALL = 5;
    public static final int SETTING_CATEGORY_MANUAL_ALL = 12;
    public static final int SETTING_CATEGORY_MANUAL_CAMERA = 4;
    public static final int SETTING_CATEGORY_MANUAL_VIDEO = 8;
    public static final int SETTING_CATEGORY_NONE = 0;
    public static final int SETTING_CATEGORY_NORMAL_ALL = 3;
    public static final int SETTING_CATEGORY_NORMAL_CAMERA = 1;
    public static final int SETTING_CATEGORY_NORMAL_VIDEO = 2;
    public static final int SETTING_CATEGORY_VIDEO_ALL = 10;
    public static final String SETTING_NEED_ZOOM_RESET = "setting_need_zoom_reset";
    /**
     * SETTING_OFF 0 and SETTING_ON 1 are the int forms of a two-state setting.
     */
    public static final int SETTING_OFF = 0;
    public static final int SETTING_ON = 1;
    public static final String SETTING_CURRENT_MODE = "setting_current_mode";
    public static final String SETTING_VIDEO_CAPTURE_MODE = "setting_video_capture_mode";
    public static final String SETTING_FROM_ATTACH = "setting_from_attach";
    public static final String SETTING_SWIVEL_BITMAP = "setting_swivel_bitmap";
    public static final String SETTING_SUPER_STEADY = "setting_super_steady";
    /**
     * Shortcut actions are intent action strings. The SHORTCUT_ID_* values reuse the mode key
     * text; for example, SHORTCUT_ID_PORTRAIT is "mode_outfocus", like MODE_OUTFOCUS.
     */
    public static final String SHORTCUT_ACTION_3D_LIGHT = "com.lge.camera.shortcut_3d_light";
    public static final String SHORTCUT_ACTION_AI_CAM = "com.lge.camera.shortcut_ai_cam";
    public static final String SHORTCUT_ACTION_AUTO = "com.lge.camera.shortcut_auto_camera";
    public static final String SHORTCUT_ACTION_CINEMA = "com.lge.camera.shortcut_manual_camera";
    public static final String SHORTCUT_ACTION_MANUAL_CAMERA = "com.lge.camera.shortcut_manual_camera";
    public static final String SHORTCUT_ACTION_MANUAL_VIDEO = "com.lge.camera.shortcut_manual_video";
    public static final String SHORTCUT_ACTION_PINNED_AI_CAM = "com.lge.camera.shortcut_pin_ai_cam";
    public static final String SHORTCUT_ACTION_PORTRAIT = "com.lge.camera.shortcut_outfocus";
    public static final String SHORTCUT_ACTION_SELFIE = "com.lge.camera.shortcut_selfie_camera";
    public static final String SHORTCUT_ACTION_SLOWMOTION = "com.lge.camera.shortcut_slow_motion";
    public static final String SHORTCUT_ACTION_STICKER = "com.lge.camera.shortcut_sticker";
    public static final String SHORTCUT_ACTION_STORY_SHOT = "com.lge.camera.shortcut_story_shot";
    public static final String SHORTCUT_ACTION_TRIPLE_SHOT = "com.lge.camera.shortcut_triple_shot";
    public static final String SHORTCUT_ACTION_VIDEO = "com.lge.camera.shortcut_video";
    public static final String SHORTCUT_ID_3D_LIGHT = "mode_3d_light";
    public static final String SHORTCUT_ID_AI_CAM = "mode_smart_cam";
    public static final String SHORTCUT_ID_AUTO = "mode_normal";
    public static final String SHORTCUT_ID_CINEMA = "mode_cinema";
    public static final String SHORTCUT_ID_MANUAL_CAMERA = "mode_manual_camera";
    public static final String SHORTCUT_ID_MANUAL_VIDEO = "mode_manual_video";
    public static final String SHORTCUT_ID_PORTRAIT = "mode_outfocus";
    public static final String SHORTCUT_ID_QLENS = "mode_qlens";
    public static final String SHORTCUT_ID_SELFIE = "mode_beauty";
    public static final String SHORTCUT_ID_SLOWMOTION = "mode_slow_motion";
    public static final String SHORTCUT_ID_STICKER = "mode_sticker";
    public static final String SHORTCUT_ID_STORY_SHOT = "mode_storyshot";
    public static final String SHORTCUT_ID_TRIPLE_SHOT = "mode_triple_shot";
    public static final String SHORTCUT_ID_VIDEO = "mode_normal_video";
    /**
     * SHUTTERLESS and SHUTTER_TYPE_SHUTTERLESS share the text "Shutterless". The SHUTTER_TYPE_*
     * strings name what triggered a capture.
     */
    public static final String SHUTTERLESS = "Shutterless";
    public static final int SHUTTERLESS_THUMBNAIL_MAX_INDEX = 3;
    public static final int SHUTTER_ANIMATION_DURATION = 150;
    /**
     * Shutter layout types run from 0 to 5, with -1 for none.
     */
    public static final int SHUTTER_LAYOUT_TYPE_DEFAULT = 0;
    public static final int SHUTTER_LAYOUT_TYPE_VIDEO = 1;
    public static final int SHUTTER_LAYOUT_TYPE_TIME_LAPSE = 2;
    public static final int SHUTTER_LAYOUT_TYPE_SLOMO = 3;
    public static final int SHUTTER_LAYOUT_TYPE_MOREMODE = 4;
    public static final int SHUTTER_LAYOUT_TYPE_STICKER = 5;
    public static final int SHUTTER_LAYOUT_TYPE_NONE = -1;
    public static final int SHUTTER_TOP_EFFECT_DURATION = 200;
    public static final String SHUTTER_TYPE_BUTTON = "Button";
    public static final String SHUTTER_TYPE_TOUCH = "Touch";
    public static final String SHUTTER_TYPE_VOLUME = "VolumeKey";
    public static final String SHUTTER_TYPE_ENTER = "EnterKey";
    public static final String SHUTTER_TYPE_REMOTE = "RemoteShutter";
    public static final String SHUTTER_TYPE_DPAD_CENTER = "DPadCenter";
    public static final String SHUTTER_TYPE_GESTURE = "Gesture";
    public static final String SHUTTER_TYPE_SHUTTERLESS = "Shutterless";
    public static final String SHUTTER_TYPE_GESTURE_INTERVAL = "GestureInterval";
    public static final String SHUTTER_TYPE_QUICK_SHOT = "QuickShot";
    public static final String SHUTTER_TYPE_VOICE = "VoiceShutter";
    /**
     * Storage states are 0 unknown, -1 scanning, -2 not found. The storage type ids 0 internal, 1
     * external, 2 NAS pair with the name strings "internal", "external" and "nas".
     */
    public static final int STORAGE_UNKNOWN = 0;
    public static final int STORAGE_SCANNING = -1;
    public static final int STORAGE_NOT_FOUND = -2;
    public static final int STORAGE_MIN_AVAILABLE_FOR_PICTURE_ATTACH = 2;
    public static final String STORAGE_NAME_EXTERNAL = "external";
    public static final String STORAGE_NAME_INTERNAL = "internal";
    public static final String STORAGE_NAME_NAS = "nas";
    public static final int STORAGE_TYPE_CNASSTORAGE_ID = 262145;
    public static final int STORAGE_TYPE_EXTERNAL = 1;
    public static final int STORAGE_TYPE_INTERNAL = 0;
    public static final int STORAGE_TYPE_NAS = 2;
    public static final String STREM_SIZE = "camera_stream_size";
    /**
     * Sound ids take each number from 1 to 13 exactly once.
     */
    public static final int SOUND_AF = 1;
    public static final int SOUND_BURST_SHOT = 6;
    public static final int SOUND_BURST_SHOT_FRONT = 5;
    public static final int SOUND_BURST_SHOT_LAST = 12;
    public static final int SOUND_PANORAMA = 7;
    public static final int SOUND_RECORDING = 3;
    public static final int SOUND_SHUTTER = 2;
    public static final int SOUND_SHUTTER_MIRROR = 10;
    public static final int SOUND_SHUTTER_ONSETTING = 9;
    public static final int SOUND_TIMER = 4;
    public static final int SOUND_TRIPLE_SHOT = 13;
    public static final int SOUND_VOICE_COMMAND = 8;
    public static final int SOUND_WHEEL_EFFECT = 11;
    public static final float STANDARD_SIZE_BASE = 8000000.0f;
    public static final String START_CAMERA_PHOTO_VIDEO_VIEW_DUMMY = "photo_video_bg";
    public static final String START_CAMERA_PHOTO_VIEW_DUMMY = "photo_bg";
    public static final String START_CAMERA_VIDEO_VIEW_DUMMY = "video_bg";
    /**
     * Steady support: 0 none, 1 rear only, 2 supported.
     */
    public static final int STEADY_SUPPORTED = 2;
    public static final int STEADY_SUPPORTED_REAR_ONLY = 1;
    public static final int STEADY_UNSUPPORTED = 0;
    /**
     * Shot-to-shot availability flags are flash 1, HDR 2, night 4. S2S_CHECK_ALL is 3 = flash |
     * HDR and does not include NIGHT 4. S2S_NONE 0 and S2S_INVALID -1 are sentinels.
     */
    public static final int S2S_AVAIL_FLASH = 1;
    public static final int S2S_AVAIL_HDR = 2;
    public static final int S2S_AVAIL_NIGHT = 4;
    public static final int S2S_CHECK_ALL = 3;
    public static final int S2S_INVALID = -1;
    public static final int S2S_NONE = 0;
    public static final int S2S_TAKE_PIC_AFTER_DELAY = 300;
    public static final int S2S_TAKE_PIC_AFTER_FLASH_DELAY = 1000;
    public static final int SAVE_QUEUE_SIZE_CAMERA = 99;
    /**
     * Saving dialog types use one hex digit each: HDR 0x1, NIGHT 0x10, SUPERZOOM 0x100, BEAUTYSHOT
     * 0x1000, NORMAL 0x10000. The SAVING_DIALOG_WAIT_* values below are plain ids 0–4 and 6–7,
     * with 5 held by PROCESSING_DIALOG_WAIT_GIF, and they share numbers such as 1 with the type
     * flags.
     */
    public static final int SAVING_DIALOG_TYPE_BEAUTYSHOT = 4096;
    public static final int SAVING_DIALOG_TYPE_HDR = 1;
    public static final int SAVING_DIALOG_TYPE_NIGHT = 16;
    public static final int SAVING_DIALOG_TYPE_NONE = 0;
    public static final int SAVING_DIALOG_TYPE_NORMAL = 65536;
    public static final int SAVING_DIALOG_TYPE_SUPERZOOM = 256;
    public static final int SAVING_DIALOG_WAIT_BACKKEY = 1;
    public static final int SAVING_DIALOG_WAIT_BURST_RETAKE = 3;
    public static final int SAVING_DIALOG_WAIT_GALLERY = 2;
    public static final int SAVING_DIALOG_WAIT_GIF = 4;
    public static final int SAVING_DIALOG_WAIT_NONE = 0;
    public static final int SAVING_DIALOG_WAIT_QUICK_REC = 7;
    public static final int SAVING_DIALOG_WAIT_SETTING = 6;
    /**
     * 2147483647 is Integer.MAX_VALUE, the largest int. SCREEN_DELAY and SCREEN_DELAY_FOR_ALARM
     * share 120000.
     */
    public static final int SCREEN_ALWAYS_ON = 2147483647;
    public static final int SCREEN_DELAY = 120000;
    public static final int SCREEN_DELAY_FOR_ALARM = 120000;
    /**
     * SD card state: 0 not inserted, 1 inserted.
     */
    public static final int SD_NOINSERTION = 0;
    public static final int SD_INSERTION = 1;
    public static final long SECOND = 1;
    public static final String SECURE_CAMERA = "secureCamera";
    public static final String SECURE_CAMERA_ACTIVITY_ALIAS_NAME = "SecureCameraApp";
    public static final String SECURE_CAMERA_ACTIVITY_CLASS_NAME = "SecureCameraActivity";
    public static final String SECURE_CAMERA_EXTRA = "secure_camera";
    public static final int SURFACE_LOOP_RECORD = 2;
    public static final String SWIPE_SWAP_VIEW_KEY = "swipe_swap_view";
    public static final float SWIVEL_ANI_BLUR_RADIUS = 20.0f;
    public static final float SWIVEL_ANI_BLUR_RESIZE = 0.25f;
    public static final float SWIVEL_ANI_SUB_BLUR_RADIUS = 12.0f;
    public static final float SWIVEL_ANI_SUB_BLUR_RESIZE = 0.25f;
    public static final int SWIVEL_ANI_DUR = 300;
    /**
     * Swivel values come in groups: attach positions 0–3, open start/end 100/101, close start/end
     * 200/201, and status -1 unknown, 0 swivelling, 1 normal, 2 swivelled. SWIVEL_DISPLAY_ID 4
     * joins the display ids 0, 1 and 2.
     */
    public static final int SWIVEL_ATTACH_MAIN_DISP_NORMAL = 1;
    public static final int SWIVEL_ATTACH_MAIN_DISP_SWIVELED = 2;
    public static final int SWIVEL_ATTACH_NONE = 0;
    public static final int SWIVEL_ATTACH_SUB_DISP = 3;
    public static final int SWIVEL_CLOSE_END = 201;
    public static final int SWIVEL_CLOSE_START = 200;
    public static final int SWIVEL_DISPLAY_ID = 4;
    public static final int SWIVEL_EFFECT_ANI_DUR = 350;
    public static final int SWIVEL_EFFECT_ANI_SUB_DUR = 300;
    public static final int SWIVEL_NORMAL = 1;
    public static final int SWIVEL_OPEN_END = 101;
    public static final int SWIVEL_OPEN_START = 100;
    public static final float SWIVEL_SETTING_BLUR_RADIUS = 12.0f;
    public static final float SWIVEL_SETTING_BLUR_RESIZE = 0.125f;
    public static final int SWIVEL_SWIVELED = 2;
    public static final int SWIVEL_SWIVELLING = 0;
    public static final int SWIVEL_UNKNOWN = -1;
    public static final String SYSTEM_HELP_APP_SETTING = "help_settings_camera_tips";
    public static final String SYSTEM_HELP_APP_SETTING_REFRESH = "help_settings_camera_refresh";
    public static final String SYSTEM_HELP_APP_SETTING_STATUS = "help_app_setting_enabled";
    public static final String TAP_SHOT_KEY = "tap_shot";
    public static final int THUMBNAIL_DEFAULT_QUALITY = 70;
    /**
     * Tier indices rank LOW 0 < MID_LOW 1 < MID 2 < MID_HIGH 3 < HIGH 4 < PREMIUM 5, and
     * TIER_INDEX_NOT_DEF 6 sits above them all. A numeric test such as tier >= TIER_INDEX_HIGH is
     * therefore also true for an undefined tier.
     */
    public static final int TIER_INDEX_HIGH = 4;
    public static final int TIER_INDEX_LOW = 0;
    public static final int TIER_INDEX_MID = 2;
    public static final int TIER_INDEX_MID_HIGH = 3;
    public static final int TIER_INDEX_MID_LOW = 1;
    public static final int TIER_INDEX_NOT_DEF = 6;
    public static final int TIER_INDEX_PREMIUM = 5;
    public static final long TIMER_FACE_DURATION = 1500;
    /**
     * Time lapse states: -1 none, 0 paused, 1 resumed, 2 after resumed, 3 stop.
     */
    public static final int TIME_LAPSE_NONE = -1;
    public static final int TIME_LAPSE_PAUSED = 0;
    public static final int TIME_LAPSE_RESUMED = 1;
    public static final int TIME_LAPSE_AFTER_RESUMED = 2;
    public static final int TIME_LAPSE_STOP = 3;
    /**
     * TIME_LAPSE_SPEED_DEFAULT 15 equals TIME_LAPSE_SPEED_15_BTN, so the default lands on the 15
     * button among the 1, 5, 10, 15, 30 and 60 choices.
     */
    public static final int TIME_LAPSE_SPEED_DEFAULT = 15;
    public static final int TIME_LAPSE_SPEED_1_BTN = 1;
    public static final int TIME_LAPSE_SPEED_5_BTN = 5;
    public static final int TIME_LAPSE_SPEED_10_BTN = 10;
    public static final int TIME_LAPSE_SPEED_15_BTN = 15;
    public static final int TIME_LAPSE_SPEED_30_BTN = 30;
    public static final int TIME_LAPSE_SPEED_60_BTN = 60;
    /**
     * Time lapse frame rates are doubles from 0.5 to 30.
     */
    public static final double TIME_LAPSE_FPS_0_5 = 0.5d;
    public static final double TIME_LAPSE_FPS_1 = 1.0d;
    public static final double TIME_LAPSE_FPS_2 = 2.0d;
    public static final double TIME_LAPSE_FPS_3 = 3.0d;
    public static final double TIME_LAPSE_FPS_6 = 6.0d;
    public static final double TIME_LAPSE_FPS_30 = 30.0d;
    /**
     * Hyperlapse states (-1 preview, 0 rec, 1 stop, 2 pause) and timer-recording states (1 start,
     * 2 pause, 3 end, 4 duration) reuse numbers with different meanings: 1 is stop in one set and
     * start in the other.
     */
    public static final int HLAPSE_PREVIEW = -1;
    public static final int HLAPSE_REC = 0;
    public static final int HLAPSE_REC_STOP = 1;
    public static final int HLAPSE_REC_PAUSE = 2;
    public static final int TIME_REC_END = 3;
    public static final int TIME_REC_PAUSE = 2;
    public static final int TIME_REC_RECDURATION = 4;
    public static final int TIME_REC_START = 1;
    /**
     * Toast lengths are long values: 2000 short, 3000 middle short, 5000 long.
     */
    public static final long TOAST_LENGTH_LONG = 5000;
    public static final long TOAST_LENGTH_MIDDLE_SHORT = 3000;
    public static final long TOAST_LENGTH_SHORT = 2000;
    /**
     * TOTAL_QUAD_MIC_TYPE 4 counts the types 0 to 3 (off, 360 surround, ASMR 2.0, voice
     * out-focus), so it can size an array indexed by type. The PARAMETER strings are audio
     * parameter keys and values, matched by their exact text.
     */
    public static final int TOTAL_QUAD_MIC_TYPE = 4;
    public static final int QUAD_MIC_DEFAULT_LEVEL_VALUE = 50;
    public static final int QUAD_MIC_TYPE_OFF = 0;
    public static final int QUAD_MIC_TYPE_360_SURROUND = 1;
    public static final int QUAD_MIC_TYPE_ASMR_20 = 2;
    public static final int QUAD_MIC_TYPE_VOICE_OUTFOCUS = 3;
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET_OFF = "OFF";
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET_DEFAULT = "DEFAULT_MODE";
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET_ASMR_20 = "ASMR_20";
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET_VOICE_FOCUS = "VOICE_FOCUS";
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET_AUDIO_ZOOM = "AUDIO_ZOOM";
    public static final String QUAD_MIC_PARAMETER_AUDIO_PRESET = "CAMCORDER_AUDIO_PRESET";
    public static final String QUAD_MIC_PARAMETER_AUDIO_ZOOM = "MANUAL_AUDIO_ZOOM";
    public static final String QUAD_MIC_PARAMETER_CH_MIX = "MANUAL_AUDIO_CH_MIX";
    public static final String QUAD_MIC_PARAMETER_MIC_TYPE = "cam-select-mic";
    /**
     * As multipliers, the face expand ratios turn a length of 200 into 240 (low, 1.2) or 300
     * (high, 1.5).
     */
    public static final float FACE_EXPAND_HIGH_RATIO = 1.5f;
    public static final float FACE_EXPAND_LOW_RATIO = 1.2f;
    public static final String FALSE = "false";
    public static final int FEATURE_DISABLE_BATTERY_LEVEL = 10;
    public static final float FEATURE_DISABLE_VOLTAGE_LEVEL = 3.52f;
    public static final String FILM_NONE = "0_film.dat";
    public static final String FILM_SMARTCAM_NONE = "0_smartcam.dat";
    public static final String FILTER_WB_HIGH_PREFIX = "1_H";
    public static final String FILTER_WB_LOW_PREFIX = "2_L";
    public static final String FILTER_WB_MID_PREFIX = "";
    public static final float TRIPLE_NARROW_RATIO_FOR_LDU = 0.45f;
    public static final int TRIPLE_ZOOM = 3;
    public static final String TRUE = "true";
    /**
     * Recording limits are 0 none, 1 time, 2 looping; recording states are 0 none, 1 start, 2
     * stop.
     */
    public static final int REC_LIMIT_LOOPING = 2;
    public static final int REC_LIMIT_NONE = 0;
    public static final int REC_LIMIT_TIME = 1;
    public static final int REC_NONE = 0;
    public static final int REC_START = 1;
    public static final int REC_STOP = 2;
    public static final int REC_TIME_START_DELAY = 500;
    public static final int REMOTE_SHUTTER_NOTIFICATION_ID = 74565;
    public static final int ZERO = 0;
    /**
     * Zoom ratios are ints scaled by ZOOM_RATIO_UNIT 100: X1 100 is 1×, X10 1000 is 10×, and a
     * stored 250 means 250 / 100.0f = 2.5×. ZOOM_1 and ZOOM_2 are the text forms "1.0" and "2.0".
     */
    public static final String ZOOM_1 = "1.0";
    public static final String ZOOM_2 = "2.0";
    public static final float ZOOM_RATIO_UNIT = 100.0f;
    public static final int ZOOM_RATIO_X1 = 100;
    public static final int ZOOM_RATIO_X10 = 1000;
    /**
     * ZSL support: 0 none, 1 all cameras, 2 rear only, 3 front only.
     */
    public static final int ZSL_SUPPORTED_ALL = 1;
    public static final int ZSL_SUPPORTED_ONLY_FRONT = 3;
    public static final int ZSL_SUPPORTED_ONLY_REAR = 2;
    public static final int ZSL_UNSUPPORTED = 0;
    public static final int OPTIC2_CUTOVER_RATIO = 158;
    /**
     * Special-camera ids are mutable, with -1 meaning none. MACRO_CAMERA is the exception and
     * starts at 3, the same number REAR_CAMERA3 starts with. The setters at the end replace these
     * values.
     */
    public static int OPTICZOOM_CAMERA = -1;
    public static int MACRO_CAMERA = 3;
    public static int MONO_CAMERA = -1;
    public static int SWIVEL_CAMERA = -1;
    public static int OPTICZOOM_CAMERA2 = -1;
    public static int OPTICZOOM_TRIPLE_CAMERA = -1;
    public static final int RELEASE_FOCUS_DURATION = 3000;
    public static final int RELEASE_TOUCH_FOCUS_DURATION = 1000;
    public static final int RELEASE_TOUCH_FOCUS_FAIL_DURATION = 3000;
    /**
     * Total pixel counts are width × height of the named resolutions: 7680×4320 = 33177600,
     * 3840×2160 = 8294400, 1920×1080 = 2073600, 1280×720 = 921600, 640×480 = 307200, 320×240 =
     * 76800, 176×144 = 25344.
     */
    public static final int TOTAL_PIXEL_8K = 33177600;
    public static final int TOTAL_PIXEL_FHD = 2073600;
    public static final int TOTAL_PIXEL_HD = 921600;
    public static final int TOTAL_PIXEL_QVGA = 76800;
    public static final int TOTAL_PIXEL_QCIF = 25344;
    public static final int TOTAL_PIXEL_UHD = 8294400;
    public static final int TOTAL_PIXEL_VGA = 307200;
    /**
     * As byte counts these are 5 × 1024 × 1024 (looping threshold), 1024 × 1024 (low storage), 2 ×
     * 1024 × 1024 (QVGA limit) and 512 × 1024 (damper).
     */
    public static final long VIDEO_RECORD_LOOPING_THRESHOLD = 5242880;
    public static final long VIDEO_LOW_STORAGE_THRESHOLD = 1048576;
    public static final long VIDEO_QVGASET_LIMIT_SIZE = 2097152;
    public static final long VIDEO_SAFE_MAX_FILE_SIZE_DAMPER = 524288;
    public static final int WHERE_FROM_BINNING_RESTORE_SETTING = 1;
    public static final int WINDOW_COVER_TOAST_TOP_OFFSET = 500;
    /**
     * TYPE_EMPTY and TYPE_IMAGE are both 0, and TYPE_SMS and TYPE_VIDEO are both 1, so a stored
     * value alone does not say which pair it belongs to; the context reading it decides.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_MMS = 2;
    public static final String TYPE_PREFERENCE_NOT_FOUND = "not found";
    public static final int TYPE_SMS = 1;
    public static final int TYPE_VIDEO = 1;
    public static final String UNDEFINDE_STRING = "";
    public static final int UNDEFINED_VALUE = -1;
    /**
     * The two signature URIs point into the same content provider and differ only in their last
     * path segment, text versus font.
     */
    public static final String URI_SIGNATURE_TEXT = "content://com.android.gallery3d.setting.provider/signature/signature_text";
    public static final String URI_SIGNATURE_FONT = "content://com.android.gallery3d.setting.provider/signature/signature_font";
    /**
     * USE_PICTURE 0, USE_CAMCORDER 1 and USE_RAW 2 form one set. The USE_FROM_* launch sources 4,
     * 6 and 10 share the prefix but are a separate set.
     */
    public static final int USE_CAMCORDER = 1;
    public static final int USE_FROM_CAMERA_KEY = 6;
    public static final int USE_FROM_POWER_KEY = 10;
    public static final int USE_FROM_VOLUMEKEY = 4;
    public static final int USE_PICTURE = 0;
    public static final int USE_RAW = 2;
    public static final String USE_SECURE_LOCK = "useSecureLockImage";
    /**
     * Presentation validation flags: PREVIEW_WAITING 1, MODULE_CHANGING 2, ALL 3 = 1 | 2.
     */
    public static final int VALIDATE_PRESENTATION_ALL = 3;
    public static final int VALIDATE_PRESENTATION_MODULE_CHANGING = 2;
    public static final int VALIDATE_PRESENTATION_PREVIEW_WAITING = 1;
    public static final int VALUE_VIDEO_BITRATE_MMS = 128000;
    public static final int VALUE_VIDEO_BITRATE_RCS = 6000000;
    /**
     * Each special video kind pairs an int id with a four-character *_TYPE tag. The ids 10, 11,
     * 12, 20 and 23–27 are distinct from one another.
     */
    public static final int VIDEO_CINE_MODE = 23;
    public static final int VIDEO_CINE_HDR10_MODE = 26;
    public static final String VIDEO_CINE_HDR10_TYPE = "LGCH";
    public static final int VIDEO_LOG_PROFILE = 24;
    public static final String VIDEO_LOG_PROFILE_TYPE = "LGLP";
    public static final int VIDEO_HDR10 = 25;
    public static final String VIDEO_HDR10_TYPE = "LGHD";
    public static final int VIDEO_CINE_HDR10_EFFECT_ON_MODE = 27;
    public static final String VIDEO_CINE_HDR10_EFFECT_ON_TYPE = "LGCE";
    public static final int VIDEO_SNAP = 10;
    public static final String VIDEO_SNAP_TYPE = "LGSV";
    public static final int VIDEO_TIMELAPSE = 11;
    public static final String VIDEO_VIDEO_TIMELAPSE_TYPE = "LGTL";
    public static final int VIDEO_FOOD = 20;
    public static final String VIDEO_FOOD_TYPE = "LGFD";
    public static final int VIDEO_SLOMO = 12;
    public static final String VIDEO_SLOMO_TYPE = "LGSM";
    /**
     * View alpha runs from 0 to 1: 1.0 enabled, 0.7 pressed, 0.5 disabled in power save, 0.35
     * disabled.
     */
    public static final float VIEW_ALPHA_DISABLE = 0.35f;
    public static final float VIEW_ALPHA_DISABLE_POWER_SAVE = 0.5f;
    public static final float VIEW_ALPHA_ENABLE = 1.0f;
    public static final float VIEW_ALPHA_PRESS = 0.7f;
    public static final String VISION_KIT = "vision_kit";
    public static final String VOICE_SHUTTER_KEY = "voice_shutter";
    /**
     * Voice shutter words are ids 0 to 5.
     */
    public static final int VOICE_SOUND_CHEESE = 0;
    public static final int VOICE_SOUND_KIMCHI = 3;
    public static final int VOICE_SOUND_LG = 4;
    public static final int VOICE_SOUND_SMILE = 1;
    public static final int VOICE_SOUND_TORIMASU = 5;
    public static final int VOICE_SOUND_WHISKY = 2;
    /**
     * Signature support levels run from 0 to 4: 1–2 are plain signature, 3–4 add a watermark, and
     * 2 and 4 also cover video.
     */
    public static final int SIGNATURE_WATERMARK_UNSUPPORTED = 0;
    public static final int SIGNATURE_PHOTO = 1;
    public static final int SIGNATURE_PHOTO_VIDEO = 2;
    public static final int SIGNATURE_WATERMARK_PHOTO = 3;
    public static final int SIGNATURE_WATERMARK_PHOTO_VIDEO = 4;
    public static final String SIGNATURE_VALUE = "value";
    public static final int SINGLE_ZOOM = 1;
    public static final String SNAP_VIDEO_KEY = "snap_video";
    public static final String FULLVISION = "FullVision";
    public static final int FULL_SCREEN_KIND = 2;
    public static final String GAME_PAD_PACKAGE = "com.lge.gamepad";
    public static final String GAME_PAD_START = "com.lge.gamepad.intent.action.START_GAMEPAD";
    public static final int GAPLESS_LOOP_RECORD = 3;
    /**
     * Gesture directions are 0 to 3, with -1 for unknown.
     */
    public static final String GESTURESHOT = "Gesture shot";
    public static final int GESTURE_UNKNOWN = -1;
    public static final int GESTURE_UP_TO_DOWN = 0;
    public static final int GESTURE_DOWN_TO_UP = 1;
    public static final int GESTURE_LEFT_TO_RIGHT = 2;
    public static final int GESTURE_RIGHT_TO_LEFT = 3;
    public static final String GESTURE_KEY = "gesture_shutter";
    /**
     * Gimbal shutter speeds are fraction strings; "1/240" is half the exposure time of "1/120".
     */
    public static final String GIMBAL_SHUTTER_SPEED_DEFAULT = "1/120";
    public static final String GIMBAL_SHUTTER_SPEED_HIGH = "1/240";
    /**
     * android.util.Size is immutable, so these shared instances keep their dimensions. MICRO 96×96
     * and MINI 512×384 pair with MICRO_KIND and MINI_KIND, and FULL_SCREEN_SIZE 1024×786 with
     * FULL_SCREEN_KIND.
     */
    public static final Size MICRO_SIZE = new Size(96, 96);
    public static final Size MINI_SIZE = new Size(512, 384);
    public static final Size FULL_SCREEN_SIZE = new Size(1024, 786);
    /**
     * The two entries match the platform's Manifest.permission.CAMERA and RECORD_AUDIO strings.
     */
    public static final String[] UI_REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    /**
     * LAUNCH_PARMETER_NUM is a plain static int starting at 6, not a compile-time constant, so
     * readers see its current value.
     */
    public static int LAUNCH_PARMETER_NUM = 6;
    /**
     * ACTION_IMAGE_CAPTURE_SECURE is a platform action. ACTION_REVIEW and REVIEW_ACTION hold the
     * same text, so either name matches the same intents.
     */
    public static final String ACTION_IMAGE_CAPTURE_SECURE = "android.media.action.IMAGE_CAPTURE_SECURE";
    public static final String ACTION_LGUPLUS_OEM_CAMERA = "com.lguplus.media.action.IMAGE_CAPTURE_OEM_MODE";
    public static final String ACTION_ACCESSORY_EVENT = "com.lge.android.intent.action.ACCESSORY_COVER_EVENT";
    public static final String ACTION_ENABLE_REMOTESHUTTER = "com.lge.camera.remoteshutter.enable";
    public static final long ACTION_FEATURE_USAGE = 33554433;
    public static final String ACTION_QLENS = "com.lge.ellievision.action.VISION_SEARCH_CAMERA";
    public static final String ACTION_REVIEW = "com.android.camera.action.REVIEW";
    public static final String ACTION_SIGNATURE = "com.lge.gallery.action.SET_SIGNATURE";
    public static final String ACTION_START_REMOTESHUTTER = "com.lge.camera.remoteshutter.start";
    public static final String ACTIVITY_GALLERY_SECURE = "com.android.gallery3d.app.SecureCameraViewActivity";
    /**
     * Accessory cover states: 0 opened, 1 closed, 2 half opened, 3 upper closed, 4 lower closed.
     */
    public static final int EXTRA_ACCESSORY_COVER_CLOSED = 1;
    public static final int EXTRA_ACCESSORY_COVER_LOWER_CLOSED = 4;
    public static final int EXTRA_ACCESSORY_COVER_OPENED = 0;
    public static final int EXTRA_ACCESSORY_COVER_OPENED_HALF = 2;
    public static final int EXTRA_ACCESSORY_COVER_UPPER_CLOSED = 3;
    public static final String EXTRA_ACCESSORY_STATE = "com.lge.intent.extra.ACCESSORY_COVER_STATE";
    public static final String EXTRA_CAMERA_LAUNCH_PATH = "com.lge.camera.launchingPath";
    public static final String EXTRA_IS_SECURE_MODE = "com.google.android.apps.photos.api.secure_mode";
    public static final String EXTRA_SECURE_MODE_MEDIA_STORE_IDS = "com.google.android.apps.photos.api.secure_mode_ids";
    public static final String SETTINGS_VALUE_REMOVE_CARE_ENABLED = "com.lge.safetycare.remotecare.enabled";
    public static final String LAUNCH_FROM_BLE_ONEKEY = "lge_onekey_launch_camera";
    public static final String LAUNCH_FROM_REMOTESHUTTER = "launch_camera_from_remoteshutter";
    public static final String LAUNCH_FROM_SMARTCOVER = "com.lge.android.intent.action.STILL_IMAGE_CAMERA_COVER";
    public static final String BROADCAST_FINISH_SWIVEL_DUMMY_DISPLAY = "com.lge.camera.finish_swivel_dummy";
    public static final String BROADCAST_FINISH_DUMMY_DISPLAY = "com.lge.camera.finish_dummy";
    public static final int BT_CONNECT_DELAY = 3000;
    public static final String LAUS_SERVICE_NAME = "com.lge.laus.svc.LausSysMonService";
    public static final String LAUS_PACKAGE_NAME = "com.lge.laus";
    public static final String LAUS_COMPONENT_NAME = "com.lge.laus.sysmon.appreport";
    public static final String LAUS_LAUNCH_CAMERA = "CameraAppStart";
    public static final String LAUS_ENTER_ATTACH = "CameraAttachStart";
    public static final String LAUS_ENTER_SWIVEL_GIMBAL = "CameraGimbalStart";
    public static final String LAUS_ENTER_OUTFOCUS = "CameraOutfocusStart";
    public static final String LAUS_ENTER_VIDEO = "CameraVideoStart";
    public static final String LAUS_ENTER_FRONT_MODE = "CameraFrontModeStart";
    public static final String LAUS_ENTER_FRONT_VIDEO = "CameraFrontVideoStart";
    /**
     * Legal notice dialog: 0 still needed, 1 shown.
     */
    public static final int LEGAL_NOTICE_DIALOG_NEED = 0;
    public static final int LEGAL_NOTICE_DIALOG_SHOWN = 1;
    public static final String ACTION_NEW_PICTURE = "com.lge.camera.action.ACTION_NEW_PICTURE";
    public static final String ACTION_NEW_VIDEO = "com.lge.camera.action.ACTION_NEW_VIDEO";
    public static final String ACTION_NEW_PICTURE_EXTRA = "com.lge.camera.EXTRA_POSTPROCESS_RESULT";
    /**
     * TAG "CameraApp" is the log tag that setRearCameraIds passes to CamLog.d.
     */
    public static final String TAG = "CameraApp";

    /**
     * Sets REAR_CAMERA3 and SWIVEL_CAMERA from the list of rear sensor ids, using the third entry
     * (index 2) when the list has more than two. With [0, 2, 5], REAR_CAMERA3 becomes 5, and on a
     * swivel model SWIVEL_CAMERA does too; with [0, 2] both become -1. A null list throws
     * NullPointerException at size(), and a null third element throws at intValue().
     * REAR_DUAL_CAMERA is not touched here.
     */
    public static void setRearCameraIds(ArrayList<Integer> sensorIds) {
        // A third rear sensor, when present, serves as the swivel camera on swivel models.
        int swivelCameraId = -1;
        // The check 2 < size() keeps get(2) from throwing IndexOutOfBoundsException for lists of
        // zero, one or two ids; those lists get -1, the same as INVALID_CAMERA.
        REAR_CAMERA3 = 2 < sensorIds.size() ? sensorIds.get(2).intValue() : -1;
        // On other models swivelCameraId stays -1, so SWIVEL_CAMERA is reset to -1 even if an
        // earlier call had set it.
        if (ModelProperties.isSwivelModel()) {
            swivelCameraId = REAR_CAMERA3;
        }
        // SWIVEL_CAMERA is assigned after REAR_CAMERA3, so on a swivel model both hold the same
        // id, including -1 when there is no third sensor.
        SWIVEL_CAMERA = swivelCameraId;
        // Logs both results; apart from the two fields, this is the method's only output.
        CamLog.d(TAG, " swivel_Camera : " + SWIVEL_CAMERA + ", REAR_CAMERA3 : " + REAR_CAMERA3);
    }

    /**
     * Replaces REAR_DUAL_CAMERA, which otherwise keeps the 3 it copied from REAR_CAMERA3 at class
     * initialization. The id is stored unchecked, so -1 or any other number is kept as given.
     */
    public static void setRearDualCameraId(int id) {
        REAR_DUAL_CAMERA = id;
    }

    /**
     * Stores the front dual camera id, which starts at -1. There is no range check, and a later
     * call overwrites the earlier value.
     */
    public static void setFrontDualCameraId(int id) {
        FRONT_DUAL_CAMERA = id;
    }

    /**
     * Stores the first optical-zoom camera id, -1 until this is called, with no validation.
     */
    public static void setOpticZoomCameraId(int id) {
        OPTICZOOM_CAMERA = id;
    }

    /**
     * Stores the second optical-zoom camera id in a field of its own, so it can differ from
     * OPTICZOOM_CAMERA; it starts at -1.
     */
    public static void setOpticZoomCameraId2(int id) {
        OPTICZOOM_CAMERA2 = id;
    }

    /**
     * Stores the triple-zoom camera id, -1 until this is called.
     */
    public static void setTripleZoomCameraId(int id) {
        OPTICZOOM_TRIPLE_CAMERA = id;
    }

    /**
     * Overwrites MACRO_CAMERA, whose initial value is 3 rather than -1, so code reading it before
     * this call sees 3.
     */
    public static void setMacroCameraId(int id) {
        MACRO_CAMERA = id;
    }

    /**
     * Stores the mono camera id, which is -1 until this is called, the same value as
     * INVALID_CAMERA.
     */
    public static void setMonoCameraId(int id) {
        MONO_CAMERA = id;
    }
}
