/*
 * Collects fixed string keys, value labels and one int sentinel under the LDB_ prefix, with no
 * methods and no mutable state. The constants fall into groups: camera identifiers, feature names
 * in two naming styles, and value labels for particular features such as zoom entry, loop
 * recording, microphone volume, multiview mode and layout, and outfocus parameters. Every member
 * is a static final constant set from a literal, so the Java compiler copies each value into any
 * class that reads it. An edit here therefore reaches those classes only once they are recompiled
 * as well.
 */
package com.lge.camera.constants;

/**
 * Holds only static constants, so callers refer to members through the class name and never need
 * an instance.
 */
public class LdbConstants {
    /**
     * Camera identifiers carry front or rear in the leading letter and the lens variant in an
     * underscore suffix, so "r", "r_t" and "r_w" share the same first character. A prefix test on
     * "r" matches all three rear values; only equals tells them apart.
     */
    public static final String LDB_CAMERA_ID_FRONT_NORMAL = "f";
    public static final String LDB_CAMERA_ID_FRONT_WIDE = "f_w";
    public static final String LDB_CAMERA_ID_REAR_NORMAL = "r";
    public static final String LDB_CAMERA_ID_REAR_TELE = "r_t";
    public static final String LDB_CAMERA_ID_REAR_WIDE = "r_w";
    /**
     * The only int member; every other constant is a String. Its value of -1 is negative, which
     * keeps it apart from any zero or positive int used alongside it.
     */
    public static final int LDB_EXTRA_NONE = -1;
    /**
     * The LDB_FEATURE_NAME_ group uses mixed-case values, most starting with "Camera_". The two
     * InAndOut entries lack that prefix. Values match as exact text, so case and underscores both
     * matter.
     */
    public static final String LDB_FEATURE_NAME_AE_AF_LOCK = "Camera_AE_AF_LOCK";
    public static final String LDB_FEATURE_NAME_AE_LOCK = "Camera_AE_LOCK";
    public static final String LDB_FEATURE_NAME_BAR_POINT_ZOOM = "Camera_BarPointZoom";
    public static final String LDB_FEATURE_NAME_BINNING_SETTING = "Camera_SW_Binning_setting";
    public static final String LDB_FEATURE_NAME_CENTER_POINT_ZOOM = "Camera_CenterPointZoom";
    public static final String LDB_FEATURE_NAME_CHANGE_CAMERA = "Camera_Change";
    public static final String LDB_FEATURE_NAME_CINE_ZOOM = "Camera_CineZoom";
    public static final String LDB_FEATURE_NAME_DEFAULT_LUT = "Camera_Default_LUT";
    public static final String LDB_FEATURE_NAME_ENTRANCE = "Camera_Entrance";
    public static final String LDB_FEATURE_NAME_FOCUS_PEAKING = "Camera_Focus_Peaking";
    public static final String LDB_FEATURE_NAME_FRONT_CROP = "Camera_Front_Crop";
    public static final String LDB_FEATURE_NAME_GESTURE_VIEW = "Camera_GestureView";
    public static final String LDB_FEATURE_NAME_GRAPHY_GOTOGRAPHY = "Camera_Graphy_GoToGraphy";
    public static final String LDB_FEATURE_NAME_GRAPHY_NONE = "Camera_Graphy_None";
    public static final String LDB_FEATURE_NAME_GRAPHY_SELECTIMAGE = "Camera_Graphy_SelectImage";
    public static final String LDB_FEATURE_NAME_GRAPHY_SETTING = "Camera_Graphy_Setting";
    public static final String LDB_FEATURE_NAME_HELP = "Camera_Help";
    public static final String LDB_FEATURE_NAME_IN_AND_OUT = "InAndOut_Zoom";
    /**
     * This value begins with the whole of "InAndOut_Zoom", so a startsWith check for the shorter
     * key also matches this one. Only equals separates the two.
     */
    public static final String LDB_FEATURE_NAME_IN_AND_OUT_RECORDING = "InAndOut_Zoom_Recording";
    public static final String LDB_FEATURE_NAME_LIVE_SNAPSHOT = "Camera_Live_Snapshot";
    public static final String LDB_FEATURE_NAME_LONG_PRESS_POINT_ZOOM = "Camera_LongPressPointZoom";
    public static final String LDB_FEATURE_NAME_LOOP_RECORDING = "Camera_Loop_Recording";
    public static final String LDB_FEATURE_NAME_MANUAL_AUDIO_WIND_NOISE_FILTER = "Camera_ManualMode_Audio_Wind_Noise_Filter";
    public static final String LDB_FEATURE_NAME_MANUAL_CAMERA = "Camera_ManualCaptureMode";
    public static final String LDB_FEATURE_NAME_MANUAL_VIDEO = "Camera_ManualRecordingMode";
    public static final String LDB_FEATURE_NAME_NORMAL_CAMERA = "Camera_CaptureMode";
    public static final String LDB_FEATURE_NAME_NORMAL_VIDEO = "Camera_RecordingMode";
    public static final String LDB_FEATURE_NAME_QUAD_MIC_AUDIO_MODE = "Camera_QuadMic_Audio_Mode";
    public static final String LDB_FEATURE_NAME_QUICKCLIP_SHAREBYLIST = "Camera_QuickShare_SharedByList";
    public static final String LDB_FEATURE_NAME_QUICKCLIP_SHAREBYMORE = "Camera_QuickShare_SharedByMore";
    public static final String LDB_FEATURE_NAME_QUICKCLIP_SHAREBYONEITEM = "Camera_QuickShare_SharedByOneItem";
    public static final String LDB_FEATURE_NAME_QUICKCLIP_SHAREBYQUICKVIEW = "Camera_QuickShare_SharedByQuickView";
    public static final String LDB_FEATURE_NAME_RECORDING_PAUSE = "Camera_Recording_Pause";
    public static final String LDB_FEATURE_NAME_SNAP_MOVIE = "Camera_SnapMovie";
    public static final String LDB_FEATURE_NAME_SWAP_CAMERA = "Camera_Swap";
    public static final String LDB_FEATURE_NAME_SWAP_CAMERA_IN_RECORDING = "Camera_Swap_InRecording";
    public static final String LDB_FEATURE_NAME_TOUCH_AE = "Camera_TouchAE";
    public static final String LDB_FEATURE_NAME_TOUCH_FOCUS = "Camera_TouchFocus";
    public static final String LDB_FEATURE_NAME_TRACKING_FOCUS = "Camera_Tracking_Focus";
    /**
     * The LDB_FEAT_NAME_ group mostly uses lower-case snake_case values, but not all of them.
     * "GIF" and the Beautyplus entries are capitalised, and save-direction and tracking-af use
     * hyphens. Text that matches these keys must follow each value exactly as written.
     */
    public static final String LDB_FEAT_NAME_3D_AR_EFFECT = "3d_ar_effect";
    public static final String LDB_FEAT_NAME_AU_CLOUD = "au_cloud";
    public static final String LDB_FEAT_NAME_BEAUTYPLUS_EFFECT_TYPE = "Beautyplus_effect_type";
    public static final String LDB_FEAT_NAME_BEAUTYPLUS_MAKEUP_TYPE = "Beautyplus_makeup_type";
    public static final String LDB_FEAT_NAME_BEAUTYSHOT = "beautyshot";
    /**
     * A value need not echo its constant name: BINNING holds "night_vision_enabled", FILM_EMULATOR
     * holds "filter" and GRAPHY holds "graphy_selected". Callers receive the value, not the name.
     */
    public static final String LDB_FEAT_NAME_BINNING = "night_vision_enabled";
    public static final String LDB_FEAT_NAME_CINESHOT = "cineshot";
    public static final String LDB_FEAT_NAME_FILM_EMULATOR = "filter";
    public static final String LDB_FEAT_NAME_FINGER_DETECTION = "finger_detection";
    public static final String LDB_FEAT_NAME_FLASH = "flash";
    public static final String LDB_FEAT_NAME_FOCUS = "focus";
    public static final String LDB_FEAT_NAME_FRAME_GRID = "grid";
    public static final String LDB_FEAT_NAME_GIF = "GIF";
    public static final String LDB_FEAT_NAME_GRAPHY = "graphy_selected";
    public static final String LDB_FEAT_NAME_HDR = "hdr";
    public static final String LDB_FEAT_NAME_HDR10 = "hdr10";
    public static final String LDB_FEAT_NAME_HISTOGRAM = "histogram";
    public static final String LDB_FEAT_NAME_INCLINOMETER = "inclinometer";
    public static final String LDB_FEAT_NAME_ISO = "iso";
    public static final String LDB_FEAT_NAME_LG_EV = "lg_ev";
    public static final String LDB_FEAT_NAME_LG_WB = "lg_wb";
    public static final String LDB_FEAT_NAME_LIGHTFRAME = "lightframe";
    public static final String LDB_FEAT_NAME_LIVEPHOTO = "live_photo";
    public static final String LDB_FEAT_NAME_LIVEZOOM = "live_zoom";
    public static final String LDB_FEAT_NAME_MANUAL_FOCUS_STEP = "manual_focus_step";
    public static final String LDB_FEAT_NAME_NIGHT_TIME_LAPSE = "night_time_lapse";
    public static final String LDB_FEAT_NAME_NOISE_REDUCTION = "noise_reduction";
    /**
     * Although declared among the LDB_FEAT_NAME_ constants, this value and LDB_FEAT_NAME_USPZONE
     * use the "Camera_" style of the LDB_FEATURE_NAME_ group. The constant's prefix does not
     * predict the style of its value.
     */
    public static final String LDB_FEAT_NAME_QR = "Camera_QR_Recognized";
    public static final String LDB_FEAT_NAME_QUICKVIEW = "quickview";
    public static final String LDB_FEAT_NAME_RAW_PICTURE = "raw_pic";
    public static final String LDB_FEAT_NAME_RELIGHTING = "relighting";
    public static final String LDB_FEAT_NAME_SAVE_DIRECTION = "save-direction";
    public static final String LDB_FEAT_NAME_SHUTTERLESS = "shutterless";
    public static final String LDB_FEAT_NAME_SHUTTER_SPEED = "shutter_speed";
    public static final String LDB_FEAT_NAME_SIGNATURE = "signature";
    public static final String LDB_FEAT_NAME_STICKER_NAME = "sticker_name";
    public static final String LDB_FEAT_NAME_STICKER_SOLUTION = "sticker_solution_type";
    public static final String LDB_FEAT_NAME_STORAGE = "storage";
    public static final String LDB_FEAT_NAME_TAG_LOCATION = "tag-loctaion";
    public static final String LDB_FEAT_NAME_TILE_PREVIEW = "tile_preview";
    public static final String LDB_FEAT_NAME_TIMER = "timer";
    public static final String LDB_FEAT_NAME_TRACKING_AF = "tracking-af";
    public static final String LDB_FEAT_NAME_USPZONE = "Camera_USPZone";
    /**
     * Most video entries start with "video_", but VIDEO_BITRATE and VIDEO_FRAME_RATE have no such
     * prefix. VIDEO_MANUAL_FOCUS_STEP places "video" in the middle. Filtering values by the
     * "video_" prefix therefore misses these three.
     */
    public static final String LDB_FEAT_NAME_VIDEO_BITRATE = "bitrate";
    public static final String LDB_FEAT_NAME_VIDEO_FRAME_RATE = "frame_rate";
    public static final String LDB_FEAT_NAME_VIDEO_ISO = "video_iso";
    public static final String LDB_FEAT_NAME_VIDEO_LG_EV = "video_ev";
    public static final String LDB_FEAT_NAME_VIDEO_LG_WB = "video_lg_wb";
    public static final String LDB_FEAT_NAME_VIDEO_LOG = "video_log";
    public static final String LDB_FEAT_NAME_VIDEO_MANUAL_FOCUS_STEP = "manual_video_focus_step";
    public static final String LDB_FEAT_NAME_VIDEO_SHUTTER_SPEED = "video_shutter_speed";
    public static final String LDB_FEAT_NAME_VIDEO_STEADY = "video_steady";
    public static final String LDB_FEAT_NAME_VIDE_AUDIO = "video_audio";
    public static final String LDB_FEAT_NAME_VOICE_SHUTTER = "voice_shutter";
    /**
     * Three capitalised labels for the InAndOut zoom features, one per input: bar, button or
     * pinch.
     */
    public static final String LDB_INANDOUT_BAR = "Bar";
    public static final String LDB_INANDOUT_BUTTON = "Button";
    public static final String LDB_INANDOUT_PINCH = "Pinch";
    /**
     * Two labels for the loop recording feature; "None" is a literal word here, not an empty or
     * null value.
     */
    public static final String LDB_LOOP_RECORDING_FILM = "Film";
    public static final String LDB_LOOP_RECORDING_NONE = "None";
    /**
     * Microphone volume labels, one per input path: Bluetooth, earphone and phone. All three share
     * the "Mic_" prefix.
     */
    public static final String LDB_MANUAL_AUDIO_MIC_BT_VOL = "Mic_BT";
    public static final String LDB_MANUAL_AUDIO_MIC_EAR_VOL = "Mic_Earphone";
    public static final String LDB_MANUAL_AUDIO_MIC_PHONE_VOL = "Mic_Phone";
    /**
     * Two pairs of mutually exclusive labels for multiview: interval against single, and
     * sequential against simultaneous.
     */
    public static final String LDB_MULTIVIEW_INTERVAL_MODE_INTERVAL = "Interval";
    public static final String LDB_MULTIVIEW_INTERVAL_MODE_SINGLE = "Single";
    /**
     * Layout values all begin with "layout_", and "layout_split" is a prefix of
     * "layout_split_splice". A startsWith check for the split layout would also match the splice
     * layout.
     */
    public static final String LDB_MULTIVIEW_LAYOUT_QUAD_TXT = "layout_quad";
    public static final String LDB_MULTIVIEW_LAYOUT_SINGLE_TXT = "layout_single";
    public static final String LDB_MULTIVIEW_LAYOUT_SPLIT_SPLICE_TXT = "layout_split_splice";
    public static final String LDB_MULTIVIEW_LAYOUT_SPLIT_TXT = "layout_split";
    public static final String LDB_MULTIVIEW_LAYOUT_TRIPLE1_TXT = "layout_triple1";
    public static final String LDB_MULTIVIEW_LAYOUT_TRIPLE2_TXT = "layout_triple2";
    public static final String LDB_MULTIVIEW_SEQUENTIAL_MODE_SEQUENTIAL = "Sequential";
    public static final String LDB_MULTIVIEW_SEQUENTIAL_MODE_SIMULTANEOUS = "Simultaneous";
    /**
     * The trailing "=" is part of each value, so appending a number builds a key=value pair with
     * no extra separator. For example, LDB_OUTFOCUS_DEPTH + 3 yields "outfocus_depth=3".
     */
    public static final String LDB_OUTFOCUS_DEPTH = "outfocus_depth=";
    public static final String LDB_OUTFOCUS_TYPE = "outfocus_type=";
    /**
     * Two generic action labels whose constant names tie them to no single feature group.
     */
    public static final String LDB_PLAY = "Play";
    public static final String LDB_RESET = "Reset";
}
