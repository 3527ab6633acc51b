/*
 * Gathers in one place the fixed names and values that the camera code shares. There are plain
 * string parameter names with their allowed values, int and float defaults and codes, and typed
 * camera2 keys that tie a tag name to a value class for capture requests, capture results and
 * camera characteristics. The class has no behavior of its own beyond static field initialization,
 * which runs once when the class is first used. At that moment ModelProperties.isMTKChipset()
 * picks between two tag names for a few keys, and that choice then stays fixed for the life of the
 * process.
 */
package com.lge.camera.device;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Range;

import com.lge.camera.constants.ModelProperties;

/**
 * Declared final with only static members, so it is never extended and is used only through its
 * fields. The String, int and float fields are compile-time constants, which Java copies into each
 * class that reads them; changing one of them takes effect only after those classes are
 * recompiled. The Key, Range, Integer and Byte fields are real objects built during static
 * initialization, so callers read them at run time.
 */
public final class ParamConstants {
    /**
     * Kept as text so it compares with String.equals against other parameter strings;
     * Integer.parseInt turns it into -10000 where a number is needed.
     */
    public static final String PARAM_VALUE_NOSET = "-10000";
    /**
     * Each of these three values is two integers joined by a hyphen, unlike the comma used in the
     * FPS range strings below, so code that splits them must split on the hyphen: "1-100" gives 1
     * and 100, and "0-0" gives 0 and 0.
     */
    public static final String CINEMA_MANUAL_DISPLAY_LUT = "1-100";
    public static final String CINEMA_MANUAL_VIDEO_VALUE = "0-0";
    public static final String CINEMA_MANUAL_VIGNETTE = "1-0";
    public static final String CINEMA_OFF = "cinema-off";
    public static final String CINEMA_PREVIEW_AND_VIDEO = "preview-video";
    public static final String CINEMA_PREVIEW_ONLY = "preview-only";
    /**
     * FPS_SLOW_MOTION and FRAME_RATE_SLOW_MOTION hold the same text "120", so String.equals treats
     * them as one value. The time-lapse strings "1" and "2" likewise equal ONE_STR and TWO_STR.
     */
    public static final String FPS_SLOW_MOTION = "120";
    public static final String FPS_TIME_LAPSE_1P = "1";
    public static final String FPS_TIME_LAPSE_2P = "2";
    public static final String FRAME_RATE_SLOW_MOTION = "120";
    public static final String FRAME_RATE_SLOW_MOTION_240 = "240";
    public static final String FULL_FRAME_DEFAULT = "13";
    /**
     * The audio names do not follow one pattern: some are dotted paths, some are single words, and
     * MANUAL_AUDIO_LCF and MANUAL_AUDIO_LMT hold exactly their own identifiers as text. Any lookup
     * against them must match each string character for character.
     */
    public static final String MANUAL_AUDIO_DIRECTION = "SourceTrack.zoom_beampattern";
    public static final String MANUAL_AUDIO_GAIN = "SoundFocus.gain_step";
    public static final String MANUAL_AUDIO_LCF = "MANUAL_AUDIO_LCF";
    public static final String MANUAL_AUDIO_LMT = "MANUAL_AUDIO_LMT";
    public static final String MANUAL_AUDIO_MIC_TYPE = "ssr-select-mic";
    public static final String MANUAL_AUDIO_USING_MIC = "ssrOn";
    public static final String MANUAL_AUDIO_WIND = "SourceTrack.enable_wnr";
    public static final String MANUAL_FOCUS_STEP = "manualfocus_step";
    /**
     * The trailing '=' makes this the left half of a key=value pair, so appending a value such as
     * 1 yields "MIC_PATH_ORIENTATION=1". Leaving out or doubling the '=' when concatenating would
     * change the resulting text.
     */
    public static final String MIC_PATH_ORIENTATION = "MIC_PATH_ORIENTATION=";
    /**
     * These share their text with several other constants, such as VIDEO_FLIP_ON,
     * FPS_TIME_LAPSE_1P and TIMER_1_SEC for "1", and ULTRA_WIDE_DISTORTION_OFF, VIDEO_FLIP_OFF,
     * SHUTTER_SPEED_AUTO and TIMER_0_SEC for "0". A string comparison therefore cannot tell which
     * of these constants a value came from.
     */
    public static final String ONE_STR = "1";
    public static final String OUTPUTS_DEFAULT_STR = "default";
    /**
     * Sizes are written as width, lowercase 'x', height. Splitting "2560x1280" on 'x' gives 2560
     * and 1280, a 2:1 shape, and 4160x2080 is 2:1 as well.
     */
    public static final String PICTURE_2560_BY_1280 = "2560x1280";
    public static final String PICTURE_4160_BY_2080 = "4160x2080";
    public static final String PREVIEW_CALLBACK_DEFAULT = "2";
    public static final String PREVIEW_CALLBACK_FOR_LENSVFINDER = "12";
    /**
     * Each range is two integers, lower then upper, separated by a comma, and in every entry the
     * lower value does not exceed the upper. Equal ends, as in "30000,30000", fix a single rate,
     * while "15000,30000" allows anything between the two.
     */
    public static final String PREVIEW_FPS_RANGE_8K_CAMCORDER = "26000,26000";
    public static final String PREVIEW_FPS_RANGE_CINEMA_MODE = "30000,30000";
    public static final String PREVIEW_FPS_RANGE_DEFAULT_CAMCORDER = "15000,30000";
    public static final String PREVIEW_FPS_RANGE_DEFAULT_CAMERA = "15000,30000";
    public static final String PREVIEW_FPS_RANGE_DUAL_CAMERA_OUTFOCUS = "24000,24000";
    /**
     * This and the night entries are the only ranges here whose lower end is below 15000, at 7000
     * and 1000.
     */
    public static final String PREVIEW_FPS_RANGE_LIVEZOOM = "7000,24000";
    public static final String PREVIEW_FPS_RANGE_MMS = "15000,15000";
    public static final String PREVIEW_FPS_RANGE_NIGHT = "1000,30000";
    public static final String PREVIEW_FPS_RANGE_NIGHT_TIMELAPSE_RECORDING = "1000,30000";
    /**
     * The UHD variant keeps the night lower end of 1000 but lowers the upper end from 30000 to
     * 24000.
     */
    public static final String PREVIEW_FPS_RANGE_NIGHT_TIMELAPSE_UHD_RECORDING = "1000,24000";
    /**
     * These values are a thousand times the plain frame-rate strings: 120 × 1000 = 120000 matches
     * FPS_SLOW_MOTION, and 240 × 1000 = 240000 matches FRAME_RATE_SLOW_MOTION_240. Changing one
     * string without the other breaks that correspondence.
     */
    public static final String PREVIEW_FPS_RANGE_SLOW_MOTION = "120000,120000";
    public static final String PREVIEW_FPS_RANGE_SLOW_MOTION_240 = "240000,240000";
    public static final String PREVIEW_FPS_RANGE_STICKER_RECORDING = "24000,24000";
    public static final String PREVIEW_FPS_RANGE_TIME_LAPSE_UHD = "24000,24000";
    /**
     * The two full-HD sizes differ only in height, 1080 against 1088, so an exact string match for
     * one never matches the other.
     */
    public static final String SIZE_FHD_1080P = "1920x1080";
    public static final String SIZE_FHD_1088P = "1920x1088";
    public static final String SIZE_HD_720P = "1280x720";
    /**
     * The same "on" and "off" text appears in several groups (steady, sticker, video HDR,
     * PARAMETER_VALUE_*, FLASH_MODE_*). Equality checks cannot tell these groups apart.
     */
    public static final String STEADY_VALUE_OFF = "off";
    public static final String STEADY_VALUE_ON = "on";
    public static final String STICKER_OFF = "off";
    public static final String STICKER_ON = "on";
    public static final String TWO_STR = "2";
    public static final String ULTRA_WIDE_DISTORTION_OFF = "0";
    /**
     * Four distinct binning strings. VALUE_BINNING_SENSOR ("sensor") is only a prefix of
     * KEY_BINNING_PARAM ("sensor-mode"), so the two never compare equal.
     */
    public static final String VALUE_BINNING_MODE = "sum-binning";
    public static final String VALUE_BINNING_NONE = "none";
    public static final String VALUE_BINNING_SENSOR = "sensor";
    public static final String VALUE_BINNING_SWPIXEL = "swpixel";
    /**
     * Has the same text as FOCUS_MODE_NORMAL.
     */
    public static final String VALUE_NORMAL_MODE = "normal";
    public static final String VALUE_VIDEO_HDR_OFF = "off";
    public static final String VALUE_VIDEO_HDR_ON = "on";
    /**
     * 1440x720 and 2160x1080 are both 2:1. 3840x2160 and 7680x4320 are both 16:9, and the second
     * is exactly twice the first in each dimension.
     */
    public static final String VIDEO_1440_BY_720 = "1440x720";
    public static final String VIDEO_2160_BY_1080 = "2160x1080";
    public static final String VIDEO_3840_BY_2160 = "3840x2160";
    public static final String VIDEO_7680_BY_4320 = "7680x4320";
    /**
     * String forms of 0 and 1. Writing them through an Integer-typed key such as KEY_VIDEO_FLIP
     * first needs Integer.parseInt, which gives 0 or 1.
     */
    public static final String VIDEO_FLIP_OFF = "0";
    public static final String VIDEO_FLIP_ON = "1";
    public static final String ZERO_STR = "0";

    /**
     * DEF_EXPOSURE_TIME and MIN_EXPOSURE_TIME both hold 120, and their 50Hz counterparts both hold
     * 100. They are separate fields, so editing one leaves the other unchanged.
     */
    public static final int DEF_EXPOSURE_TIME = 120;
    public static final int DEF_EXPOSURE_TIME_50Hz = 100;
    /**
     * The F suffix makes these 32-bit floats, so a literal such as 60.02726F is stored as the
     * nearest float value rather than exactly.
     */
    public static final float DEF_FOCAL_LENGTH = 4.03F;
    public static final float DEF_F_NUMBER = 0.0F;
    public static final float DEF_HORIZONTAL_FOV = 60.02726F;
    public static final int DEF_SENSOR_SENSITIVITY = 400;
    public static final float DEF_VERTICAL_FOV = 46.849403F;
    /**
     * The five EIS values 0 to 4 are distinct but not declared in numeric order. Only the numbers
     * matter to code that compares them.
     */
    public static final int EIS_NONE = 0;
    public static final int EIS_PREVIEW = 1;
    public static final int EIS_QUICK_VIDEO = 3;
    public static final int EIS_STEADY = 4;
    public static final int EIS_VIDEO = 2;
    /**
     * The seven callback codes are all distinct and all lie within 0 to 255. The pairs sit next to
     * each other: 96 and 97 for night, 94 and 95 for flashing, 254 and 255 for multiframe.
     */
    public static final int ERROR_CB_DROP_TAKEPIC = 99;
    public static final int ERROR_CB_DROP_TAKEPIC_FLASHING = 94;
    public static final int ERROR_CB_DROP_TAKEPIC_MULTIFRAME_FOR_HAL3 = 255;
    public static final int ERROR_CB_DROP_TAKEPIC_NIGHT = 97;
    public static final int ERROR_CB_TAKEPIC_FLASHING = 95;
    public static final int ERROR_CB_TAKEPIC_MULTIFRAME_FOR_HAL3 = 254;
    public static final int ERROR_CB_TAKEPIC_NIGHT = 96;
    /**
     * The indexes run 0 to 2, so an array addressed by all three needs a length of 3.
     */
    public static final int FOCUS_DISTANCE_FAR_INDEX = 2;
    public static final int FOCUS_DISTANCE_NEAR_INDEX = 0;
    public static final int FOCUS_DISTANCE_OPTIMAL_INDEX = 1;
    public static final int MAX_CONTINUOUS_SHOT = 6;
    /**
     * Two thresholds, 3 in general and 5 for the final-cut case. Both are plain ints, compared
     * numerically by whatever reads them.
     */
    public static final int METADATA_CB_THRESHOLD = 3;
    public static final int METADATA_CB_THRESHOLD_FINAL_CUT = 5;
    public static final int MIN_EXPOSURE_TIME = 120;
    public static final int MIN_EXPOSURE_TIME_50Hz = 100;
    /**
     * An int, unlike the string VIDEO_FLIP_OFF ("0"), and its value -1 differs from that string's
     * numeric form too.
     */
    public static final int OPTIC_VIDEO_FLIP_OFF = -1;
    /**
     * Each error value is a distinct power of two (1, 2, 4, 8, 16, 32), so several can share one
     * int without colliding. For example DISTANCE_NEAR (2) OR LOW_LIGHT (4) gives 6, and 6 & 4 is
     * non-zero. OUTFOCUS_OK is 0 and sets no bit.
     */
    public static final int OUTFOCUS_ERROR_COVERED_LENS = 8;
    public static final int OUTFOCUS_ERROR_DISTANCE_FAR = 16;
    public static final int OUTFOCUS_ERROR_DISTANCE_NEAR = 2;
    public static final int OUTFOCUS_ERROR_LOW_LIGHT = 4;
    public static final int OUTFOCUS_ERROR_NORMAL = 1;
    public static final int OUTFOCUS_ERROR_SMALL_FACE = 32;
    public static final int OUTFOCUS_OK = 0;
    /**
     * The plain int counterparts of the "0" and "1" strings above.
     */
    public static final int VALUE_OFF = 0;
    public static final int VALUE_ON = 1;

    /**
     * Boxed Byte values whose type matches KEY_OUTFOCUS_DECODE_DEPTHMAP (a Key<Byte>), so they can
     * be passed to CaptureRequest.Builder.set without conversion.
     */
    public static final Byte OUTFOCUS_ENCODE_DEPTHMAP = (byte) 0;
    public static final Byte OUTFOCUS_DECODE_DEPTHMAP = (byte) 1;
    /**
     * These are boxed Integers, which fit the Integer type of KEY_FINAL_CUT_AFTER_CAPTURE results.
     * Compare them with equals: == on two Integer objects compares identity, not value.
     */
    public static final Integer AFTER_CAPTURE_OFF = 0;
    public static final Integer AFTER_CAPTURE_FINAL_CUT_DEFLICKER = 1;
    public static final Integer AFTER_CAPTURE_FINAL_CUT = 2;
    public static final Integer AFTER_CAPTURE_DEFLICKER = 3;
    public static final Integer AFTER_CAPTURE_OUTDOOR = 4;
    /**
     * A single-point Range, with both ends at 56. android.util.Range rejects a lower end above the
     * upper end, and here that would fail during static initialization and make the whole class
     * unusable.
     */
    public static final Range<Integer> DEFLICKER_FPS = new Range(56, 56);
    /**
     * Each request key pairs an exact tag name with the value class that set() accepts. The name
     * must match what the camera device publishes character for character. The class must match
     * the tag's data type, or the value cannot be written.
     */
    public static final CaptureRequest.Key<Integer> KEY_LG_CAMERA = new CaptureRequest.Key("com.lge.camera.lgcamera", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_SNAP_FLIP = new CaptureRequest.Key("com.lge.camera.flip.snapshot", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_MWFOCUS_MODE = new CaptureRequest.Key("com.lge.camera.mwfocus.mode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_EV_RESET_MODE = new CaptureRequest.Key("com.lge.camera.ev.reset_mode", Integer.class);
    public static final CaptureRequest.Key<Float> KEY_ZOOM_RATIO = new CaptureRequest.Key("com.lge.camera.zoom.ratio", Float.class);
    public static final CaptureRequest.Key<Integer> KEY_BEAUTY_VALUE = new CaptureRequest.Key("com.lge.camera.beauty.beauty_level", Integer.class);
    /**
     * Array keys carry a whole int[] in one entry.
     */
    public static final CaptureRequest.Key<int[]> KEY_BEAUTY_MAKE_UP_PARAM_SET = new CaptureRequest.Key("com.lge.camera.beauty.make_up.param", int[].class);
    public static final CaptureRequest.Key<String> KEY_BEAUTY_MAKE_UP_TYPE = new CaptureRequest.Key("com.lge.camera.beauty.make_up.type", String.class);
    public static final CaptureRequest.Key<Integer> KEY_ORIENTATION = new CaptureRequest.Key("com.lge.camera.orientation", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_BLUR_LEVEL = new CaptureRequest.Key("com.lge.camera.outfocus.blur_level", Integer.class);
    public static final CaptureRequest.Key<String> KEY_OUTFOCUS_LIGHTING_TYPE = new CaptureRequest.Key("com.lge.camera.outfocus.lighting", String.class);
    /**
     * float[] is a different class from Float[] (used by some result keys below), so the class
     * given here has to match the array kind the device expects.
     */
    public static final CaptureRequest.Key<float[]> KEY_OUTFOCUS_LIGHTING_LEVEL = new CaptureRequest.Key("com.lge.camera.studio.param", float[].class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_BACKGROUND_COLOR = new CaptureRequest.Key("com.lge.camera.outfocus.background", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_STUDIO_SHADOW = new CaptureRequest.Key("com.lge.camera.studio.shadow", Integer.class);
    public static final CaptureRequest.Key<String> KEY_OUTFOCUS_BACKGROUND_FILEPATH = new CaptureRequest.Key("com.lge.camera.outfocus.filepath", String.class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_BACKGROUND_FILE_DEGREE = new CaptureRequest.Key("com.lge.camera.outfocus.file_orientation", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_EFFECT_TYPE = new CaptureRequest.Key("com.lge.camera.outfocus.bokeh_effect", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_EFFECT_LEVEL = new CaptureRequest.Key("com.lge.camera.outfocus.bokeh_effect_level", Integer.class);
    /**
     * Takes the Byte constants OUTFOCUS_ENCODE_DEPTHMAP and OUTFOCUS_DECODE_DEPTHMAP declared
     * above.
     */
    public static final CaptureRequest.Key<Byte> KEY_OUTFOCUS_DECODE_DEPTHMAP = new CaptureRequest.Key("com.lge.camera.outfocus.decode_depthmap", Byte.class);
    public static final CaptureRequest.Key<String> KEY_FILM_FILTER_TYPE = new CaptureRequest.Key("com.lge.camera.film.name", String.class);
    public static final CaptureRequest.Key<Integer> KEY_FILM_FILTER_STRENGTH = new CaptureRequest.Key("com.lge.camera.film.strength", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_HAL_LIGHTFRAME_TIME = new CaptureRequest.Key("com.lge.camera.ev.lightframe_time", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_ENALBED_SOLUTIONS = new CaptureRequest.Key("com.lge.camera.solution.enabled_list", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_ENALBED_SOLUTION_PREVIEWCB = new CaptureRequest.Key("com.lge.camera.solution.enabled_previewcb", Integer.class);
    public static final CaptureRequest.Key<String> KEY_UI_SHOT_MODE = new CaptureRequest.Key("com.lge.camera.shot_mode", String.class);
    public static final CaptureRequest.Key<Integer> KEY_RECORD_MODE = new CaptureRequest.Key("com.lge.camera.record_mode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_FOCUS_PEAKING_MODE = new CaptureRequest.Key("com.lge.camera.focus_peaking", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_HDR_SET_MODE = new CaptureRequest.Key("com.lge.camera.hdr", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_AUTOCONTRAST_LEVEL = new CaptureRequest.Key("com.lge.camera.autocontrast.level", Integer.class);
    public static final CaptureRequest.Key<String> KEY_CINE_MODE = new CaptureRequest.Key("com.lge.camera.cine.mode", String.class);
    public static final CaptureRequest.Key<String> KEY_CINE_LUT_LEVEL = new CaptureRequest.Key("com.lge.camera.cine.lut_level", String.class);
    public static final CaptureRequest.Key<String> KEY_CINE_VIGNETTE_LEVEL = new CaptureRequest.Key("com.lge.camera.cine.vignette_level", String.class);
    public static final CaptureRequest.Key<Integer> KEY_TAG_AI_SCENE = new CaptureRequest.Key("com.lge.camera.ai.mode", Integer.class);
    public static final CaptureRequest.Key<String> KEY_TAG_MOUNTED = new CaptureRequest.Key("com.lge.camera.mounted", String.class);
    public static final CaptureRequest.Key<Integer> KEY_STATE_TAKE_PIUCTURE = new CaptureRequest.Key("com.lge.camera.snapshot", Integer.class);
    public static final CaptureRequest.Key<Boolean> KEY_OUTFOCUS_ORIGINAL_IMAGE = new CaptureRequest.Key("com.lge.camera.outfocus.original_image", Boolean.class);
    public static final CaptureRequest.Key<Integer> KEY_FLASH_TIMER = new CaptureRequest.Key("com.lge.camera.flash_timer", Integer.class);
    public static final CaptureRequest.Key<Boolean> KEY_FLASH_SHOT = new CaptureRequest.Key("com.lge.camera.flash_shot", Boolean.class);
    public static final CaptureRequest.Key<Integer> KEY_FLASH_STRENGTH = new CaptureRequest.Key("com.lge.camera.flash_level", Integer.class);
    /**
     * Rect keys carry a single android.graphics.Rect per request.
     */
    public static final CaptureRequest.Key<Rect> KEY_TRACKING_TOUCH_RECT = new CaptureRequest.Key("com.lge.camera.obt.touch_rect", Rect.class);
    public static final CaptureRequest.Key<Rect> KEY_TRACKING_RECT_SEND = new CaptureRequest.Key("com.lge.camera.obt.obt_rect", Rect.class);
    /**
     * Uses the same tag name as the result key KEY_DR_CHECKER. A value can therefore be written in
     * a request under this key and read back from a result under that one.
     */
    public static final CaptureRequest.Key<String> KEY_HDR_BRAKET = new CaptureRequest.Key("com.lge.camera.drchecker.value", String.class);
    public static final CaptureRequest.Key<Rect> KEY_OUTFOCUS_LIGHTING_RECT = new CaptureRequest.Key("com.lge.camera.studio.3d_light_rect", Rect.class);
    public static final CaptureRequest.Key<Rect> KEY_OUTFOCUS_NEON_RECT = new CaptureRequest.Key("com.lge.camera.studio.neon_rect", Rect.class);
    public static final CaptureRequest.Key<Integer> KEY_OUTFOCUS_LIGHTING_NEON_TYPE = new CaptureRequest.Key("com.lge.camera.outfocus.neon_type", Integer.class);
    /**
     * The tag name is chosen once, at class initialization, from ModelProperties.isMTKChipset().
     * Every request on that device then uses the same name, and KEY_WB_CCT_RESULT resolves to the
     * same name on either path.
     */
    public static final CaptureRequest.Key<Integer> KEY_WB_CCT = new CaptureRequest.Key(ModelProperties.isMTKChipset() ? "com.lge.camera.wb.cct" : "com.qti.stats.awbwrapper.AWBCCT", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_BOOST = new CaptureRequest.Key("com.lge.camera.boost.value", Integer.class);
    public static final CaptureRequest.Key<Float> KEY_ULTRA_WIDE_DISTORTION = new CaptureRequest.Key("com.lge.camera.distortion.ratio", Float.class);
    public static final CaptureRequest.Key<Integer> KEY_FINAL_CUT = new CaptureRequest.Key("com.lge.camera.finalcut", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_OPTIC_VIDEO_FLIP = new CaptureRequest.Key("com.lge.camera.fov.video_flip", Integer.class);
    /**
     * The tag name is chosen by ModelProperties.isMTKChipset() when the class loads, so the flip
     * key points at a different tag depending on the device but never changes while the process
     * runs.
     */
    public static final CaptureRequest.Key<Integer> KEY_VIDEO_FLIP = new CaptureRequest.Key(ModelProperties.isMTKChipset() ? "com.mediatek.control.video.flipmode" : "com.lge.camera.flip.video", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_MULTIFRAME_TOTAL_FRAME_COUNT = new CaptureRequest.Key("com.lge.camera.multiframe.total_count", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_MULTIFRAME_PROGRESS_FRAME = new CaptureRequest.Key("com.lge.camera.multiframe.progress_frame", Integer.class);
    public static final CaptureRequest.Key<int[]> KEY_MULTIFRAME_PREFERRED_TIME = new CaptureRequest.Key("com.lge.camera.multiframe.preferred_time", int[].class);
    public static final CaptureRequest.Key<Integer> KEY_FRONT_FACE_DISTORTION = new CaptureRequest.Key("com.lge.camera.distortion.faceEnable", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_STEADY_VIEWPOINT_LOCK = new CaptureRequest.Key("com.lge.node.elvis.viewpoint_lock", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_GIMBAL_MODE = new CaptureRequest.Key("com.lge.node.gimbal.operation_mode", Integer.class);
    public static final CaptureRequest.Key<float[]> KEY_GIMBAL_JOYSTICK_DIRECTION = new CaptureRequest.Key("com.lge.node.gimbal.viewpoint_increment", float[].class);
    public static final CaptureRequest.Key<Integer> KEY_GIMBAL_JOYSTICK_USE = new CaptureRequest.Key("com.lge.node.gimbal.viewpoint_status", Integer.class);
    public static final CaptureRequest.Key<String> KEY_GIMBAL_SHUTTER_SPEED = new CaptureRequest.Key("com.lge.camera.gimbal.minshutterspeed", String.class);
    /**
     * Also chosen by ModelProperties.isMTKChipset(), in the same branch order as
     * KEY_HISTOGRAM_STATS. The request side switches the feature with a Byte, while the result
     * side returns an int[].
     */
    public static final CaptureRequest.Key<Byte> KEY_HISTOGRAM = new CaptureRequest.Key(ModelProperties.isMTKChipset() ? "com.mediatek.3afeature.aeLumaHistogramSwitch" : "org.codeaurora.qcamera3.histogram.enable", Byte.class);
    public static final CaptureRequest.Key<Integer> KEY_SESSION_EIS_TYPE = new CaptureRequest.Key("com.lge.camera.sessionParam.videoStabilizationMode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_SESSION_SOLUTION_IDX = new CaptureRequest.Key("com.lge.camera.sessionParam.solutionIdx", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_HLAPSE_FLUSH = new CaptureRequest.Key("com.lge.node.hlapse.flushRequest", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_HLAPSE_SPEED = new CaptureRequest.Key("com.lge.node.hlapse.speedRequest", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_EXPOSURE_TIME = new CaptureRequest.Key("com.lge.camera.exposureTime", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_VIDEO_HDR = new CaptureRequest.Key("org.codeaurora.qcamera3.video_hdr_mode.vhdr_mode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_NO_REPROC = new CaptureRequest.Key("org.codeaurora.qcamera3.hal_private_data.reprocess_flags", Integer.class);
    public static final CaptureRequest.Key<Byte> KEY_QC_HDR10_MODE = new CaptureRequest.Key("org.quic.camera2.streamconfigs.HDRVideoMode", Byte.class);
    public static final CaptureRequest.Key<Byte> KEY_RECORDING_START_OF_STREAM = new CaptureRequest.Key("org.quic.camera.recording.startOfStream", Byte.class);
    public static final CaptureRequest.Key<Byte> KEY_EIS_END_STREAM = new CaptureRequest.Key("org.quic.camera.recording.endOfStream", Byte.class);
    public static final CaptureRequest.Key<Integer> KEY_AE_METERING_MODE = new CaptureRequest.Key("org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode", Integer.class);
    /**
     * Has the same tag name as the result key KEY_CROP_ZOOM_INFO, so this setting can be checked
     * through that key.
     */
    public static final CaptureRequest.Key<Integer> KEY_SET_CROP_ZOOM = new CaptureRequest.Key("com.qti.chi.multicamerainfo.IsCropZoom", Integer.class);
    /**
     * Unlike KEY_WB_CCT or KEY_VIDEO_FLIP, these keys with the MTK suffix are not switched by
     * ModelProperties.isMTKChipset(). Callers must pick between, for example, KEY_SNAP_FLIP and
     * KEY_SNAP_FLIP_MTK themselves.
     */
    public static final CaptureRequest.Key<Integer> KEY_SNAP_FLIP_MTK = new CaptureRequest.Key("com.mediatek.control.capture.flipmode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_ZSL_MODE_MTK = new CaptureRequest.Key("com.mediatek.control.capture.zsl.mode", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_CONTINUOUS_SHOT_MTK = new CaptureRequest.Key("com.mediatek.cshotfeature.capture", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_RAW_SENSOR_PICTURE_MTK = new CaptureRequest.Key("com.mediatek.control.capture.remosaicenable", Integer.class);
    public static final CaptureRequest.Key<Integer> KEY_EARLY_NOTIFICATION_MTK = new CaptureRequest.Key("com.mediatek.control.capture.early.notification.trigger", Integer.class);
    public static final CaptureRequest.Key<int[]> KEY_MTK_SMVR_FEATURE_SMVR_MODES = new CaptureRequest.Key("com.mediatek.smvrfeature.smvrMode", int[].class);
    public static final CaptureRequest.Key<Integer> KEY_HFPS_RECORDING_MTK = new CaptureRequest.Key("com.mediatek.streamingfeature.hfpsMode", Integer.class);
    /**
     * Result keys are read with CaptureResult.get, which returns null when the result does not
     * contain the tag. Unboxing a null from an Integer or Float key into a primitive throws
     * NullPointerException, so callers need a null check.
     */
    public static final CaptureResult.Key<Integer> KEY_BACK_LIGHT_DETECTION = new CaptureResult.Key("com.lge.camera.backlight_detect", Integer.class);
    public static final CaptureResult.Key<int[]> KEY_MWFOCUS_AREA = new CaptureResult.Key("com.lge.camera.mwfocus.focus_area", int[].class);
    public static final CaptureResult.Key<Integer> KEY_EV_RESET_VALUE = new CaptureResult.Key("com.lge.camera.ev.reset", Integer.class);
    public static final CaptureResult.Key<Float> KEY_LUX_INDEX = new CaptureResult.Key("com.lge.camera.ev.lux_idx", Float.class);
    public static final CaptureResult.Key<Float> KEY_USER_GAIN = new CaptureResult.Key("com.lge.camera.ev.user_gain", Float.class);
    public static final CaptureResult.Key<Float> KEY_EV_RESULT = new CaptureResult.Key("com.lge.camera.ev.value", Float.class);
    /**
     * Float[] holds boxed elements and is a distinct class from float[]. A value reported as
     * float[] will not match this key, and the reverse holds too.
     */
    public static final CaptureResult.Key<Float[]> KEY_EV_IQM_VALUES = new CaptureResult.Key("com.lge.camera.ev.iqm_exception", Float[].class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_RESULT = new CaptureResult.Key("com.lge.camera.outfocus.result_state", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_EXTRA_SIZE = new CaptureResult.Key("com.lge.camera.outfocus.extra_data", Integer.class);
    public static final CaptureResult.Key<Byte> KEY_OUTFOCUS_SOLUTION_TYPE = new CaptureResult.Key("com.lge.camera.outfocus.solution_type", Byte.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_RESULT_STRENGTH = new CaptureResult.Key("com.lge.camera.outfocus.result_strength", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_RESULT_TYPE = new CaptureResult.Key("com.lge.camera.outfocus.result_type", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_HW_INFO = new CaptureResult.Key("com.lge.camera.outfocus.hw_mode", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_JPEG_ORIENTATION = new CaptureResult.Key("com.lge.camera.outfocus.jpg_orientation", Integer.class);
    public static final CaptureResult.Key<Float> KEY_OUTFOCUS_FACE_RATIO_LIMIT = new CaptureResult.Key("com.lge.camera.outfocus.face_ratio_limit", Float.class);
    /**
     * An array of Rect objects. The result can hold any number of entries, including zero, and
     * callers must check for null before indexing.
     */
    public static final CaptureResult.Key<Rect[]> KEY_OUTFOCUS_FACE_ROI = new CaptureResult.Key("com.lge.camera.outfocus.face_roi", Rect[].class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_DEPTHMAP_WIDTH = new CaptureResult.Key("com.lge.camera.outfocus.depth_width", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_DEPTHMAP_HEIGHT = new CaptureResult.Key("com.lge.camera.outfocus.depth_height", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_DEPTHMAP_FAR = new CaptureResult.Key("com.lge.camera.outfocus.depth_far", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_OUTFOCUS_DEPTHMAP_NEAR = new CaptureResult.Key("com.lge.camera.outfocus.depth_near", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_LOW_LIGHT = new CaptureResult.Key("com.lge.camera.lowlight", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_FACE_DETECTION_MODE = new CaptureResult.Key("com.lge.camera.mwfocus.facedetection", Integer.class);
    public static final CaptureResult.Key<String> KEY_DR_CHECKER = new CaptureResult.Key("com.lge.camera.drchecker.value", String.class);
    public static final CaptureResult.Key<String> KEY_DR_CHECKER_LIGHT = new CaptureResult.Key("com.lge.camera.drchecker.value.light", String.class);
    /**
     * The condition is negated and the two branches are swapped compared with KEY_WB_CCT, so both
     * keys resolve to the same tag name. When isMTKChipset() is true both use the wb.cct name,
     * otherwise both use the AWBCCT name.
     */
    public static final CaptureResult.Key<Integer> KEY_WB_CCT_RESULT = new CaptureResult.Key(!ModelProperties.isMTKChipset() ? "com.qti.stats.awbwrapper.AWBCCT" : "com.lge.camera.wb.cct", Integer.class);
    public static final CaptureResult.Key<int[]> KEY_VIDEO_OUTFOCUS_REGION = new CaptureResult.Key("com.lge.camera.outfocus.ptFocus", int[].class);
    /**
     * Has the same tag name as the request key KEY_ORIENTATION, so this result key reads back the
     * orientation value that was set.
     */
    public static final CaptureResult.Key<Integer> KEY_ORIENTATION_RESULT = new CaptureResult.Key("com.lge.camera.orientation", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_FINAL_CUT_INDICATOR = new CaptureResult.Key("com.lge.camera.ev.enable_finalcut", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_FINAL_CUT_AFTER_CAPTURE = new CaptureResult.Key("com.lge.camera.ev.finalcut_aftercapture", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_MOTION_TIMELAPSE = new CaptureResult.Key("com.lge.camera.ev.motion_timelapse", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_TAKING_TIME = new CaptureResult.Key("com.lge.camera.inputCollectingTime", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_REMOSAIC_MODE = new CaptureResult.Key("com.lge.camera.remosaic_mode", Integer.class);
    /**
     * Chosen by ModelProperties.isMTKChipset() with the same branch order as KEY_HISTOGRAM.
     */
    public static final CaptureResult.Key<int[]> KEY_HISTOGRAM_STATS = new CaptureResult.Key(ModelProperties.isMTKChipset() ? "com.mediatek.3afeature.aeLumaHistogram" : "org.codeaurora.qcamera3.histogram.stats", int[].class);
    public static final CaptureResult.Key<Float[]> KEY_GIMBAL_VIEWPOINT_DIFFERENCE = new CaptureResult.Key("com.lge.node.gimbal.viewpoint_difference", Float[].class);
    public static final CaptureResult.Key<Float[]> KEY_GIMBAL_MARGIN_STATUS = new CaptureResult.Key("com.lge.node.gimbal.margin_status", Float[].class);
    public static final CaptureResult.Key<Integer> KEY_GIMBAL_CALIBRATION_STATUS = new CaptureResult.Key("com.lge.node.gimbal.calibration_status", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_HLAPSE_STATUS = new CaptureResult.Key("com.lge.node.hlapse.status", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_MACRO_FOCUS_AF_DIST = new CaptureResult.Key("com.lge.camera.mwfocus.macro_af_distance", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_MACRO_FOCUS_AF_POS_X = new CaptureResult.Key("com.lge.camera.mwfocus.macro_af_pos_x", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_MACRO_FOCUS_AF_POS_Y = new CaptureResult.Key("com.lge.camera.mwfocus.macro_af_pos_y", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_MACRO_FOCUS_AF_STATUS = new CaptureResult.Key("com.lge.camera.mwfocus.macro_af_status", Integer.class);
    /**
     * Result-side tracking values, separate from the request keys KEY_TRACKING_TOUCH_RECT and
     * KEY_TRACKING_RECT_SEND, which use different tag names.
     */
    public static final CaptureResult.Key<Rect> KEY_TRACKING_RECT = new CaptureResult.Key("com.lge.camera.obt.tracking_rect", Rect.class);
    public static final CaptureResult.Key<Integer> KEY_TRACKING_STATE = new CaptureResult.Key("com.lge.camera.obt.tracking_state", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_QTI_MULTICAMERA_MASTERCAMERA = new CaptureResult.Key("com.qti.chi.multicamerainfo.DualFovID", Integer.class);
    public static final CaptureResult.Key<int[]> KEY_QTI_MULTICAMERA_MULTICAMERAIDROLE = new CaptureResult.Key("com.qti.chi.multicamerainfo.MultiCameraIds", int[].class);
    /**
     * Shares its tag name with the request key KEY_SET_CROP_ZOOM.
     */
    public static final CaptureResult.Key<Integer> KEY_CROP_ZOOM_INFO = new CaptureResult.Key("com.qti.chi.multicamerainfo.IsCropZoom", Integer.class);
    public static final CaptureResult.Key<Integer> KEY_CONTINUOUS_SHOT_READY_MTK = new CaptureResult.Key("com.mediatek.control.capture.next.ready", Integer.class);
    /**
     * Characteristics keys describe a camera's fixed capabilities and are read with
     * CameraCharacteristics.get, which returns null for a tag the camera does not report. Results
     * for a given camera do not change between calls.
     */
    public static final CameraCharacteristics.Key<Float> KEY_OUTFOCUS_PREVIEW_ZOOM_RATIO = new CameraCharacteristics.Key("com.lge.camera.tof_bokeh.outfocus_tof_crop_ratio", Float.class);
    public static final CameraCharacteristics.Key<Integer> KEY_SIGNATURE = new CameraCharacteristics.Key("com.lge.camera.signature.support", Integer.class);
    public static final CameraCharacteristics.Key<Integer> KEY_PREVIEW_MAX_FPS = new CameraCharacteristics.Key("com.lge.camera.fpssupport.preview", Integer.class);
    public static final CameraCharacteristics.Key<int[]> KEY_EIS_MAX_SIZE_NORMAL = new CameraCharacteristics.Key("com.lge.camera.eissupport.MaxSizeNormal", int[].class);
    public static final CameraCharacteristics.Key<int[]> KEY_MAX_SIZE_SUPER_STEADY = new CameraCharacteristics.Key("com.lge.camera.eissupport.MaxSizeSteady", int[].class);
    public static final CameraCharacteristics.Key<int[]> KEY_MAX_SIZE_HLAPSE = new CameraCharacteristics.Key("com.lge.camera.eissupport.MaxSizeHlapse", int[].class);
    public static final CameraCharacteristics.Key<Boolean> KEY_SUPPORTED_VIDEO_ABORT_CAPTURE = new CameraCharacteristics.Key("com.lge.camera.video.abortCapture", Boolean.class);
    public static final CameraCharacteristics.Key<Integer> KEY_SUPPORTED_MAX_SS = new CameraCharacteristics.Key("com.lge.camera.manual.maxshutterspeed", Integer.class);
    public static final CameraCharacteristics.Key<Integer> KEY_FPS_NOT_SUPPORTED_ZOOM = new CameraCharacteristics.Key("com.lge.camera.zoom.notsupport.fps", Integer.class);
    public static final CameraCharacteristics.Key<Integer> KEY_SUPPORTED_SWREMOSAIC = new CameraCharacteristics.Key("com.lge.camera.swremosaic_support", Integer.class);
    public static final CameraCharacteristics.Key<Boolean> KEY_SUPPORTED_REMOSAIC_HDR = new CameraCharacteristics.Key("com.lge.camera.qcfa.hdr_support", Boolean.class);
    public static final CameraCharacteristics.Key<Integer> KEY_SUPPORTED_CROPCAPTURE = new CameraCharacteristics.Key("com.lge.camera.cropcapture.cropcapture_support", Integer.class);
    public static final CameraCharacteristics.Key<int[]> KEY_SUPPORTED_IMAGE_MOTION = new CameraCharacteristics.Key("com.lge.camera.motionsupport.timelapseauto", int[].class);
    /**
     * String-typed capability values. Any parsing of their contents is left to the code that reads
     * them.
     */
    public static final CameraCharacteristics.Key<String> KEY_RECORDING_TIME_LIMITED = new CameraCharacteristics.Key("com.lge.camera.recording_limited", String.class);
    public static final CameraCharacteristics.Key<String> KEY_VIDEO_SIZE_DUALFOV_NOT_SUPPORTED = new CameraCharacteristics.Key("com.lge.camera.unsupported_dualfov_video_size", String.class);
    public static final CameraCharacteristics.Key<Integer> KEY_HFR_PREVIEW_MIN_FPS = new CameraCharacteristics.Key("com.lge.camera.hfr_preview_fps", Integer.class);
    public static final CameraCharacteristics.Key<String> KEY_PREVIEW_FPS_FOR_RECORDING = new CameraCharacteristics.Key("com.lge.camera.preview_fps_for_recording", String.class);
    public static final CameraCharacteristics.Key<Integer> KEY_RECORDING_CONTROL_SCENE_MODE = new CameraCharacteristics.Key("com.lge.camera.recording.control_scene_mode", Integer.class);
    public static final CameraCharacteristics.Key<Integer> KEY_MACRO_MODE = new CameraCharacteristics.Key("com.lge.camera.macro_mode", Integer.class);
    public static final CameraCharacteristics.Key<Integer> KEY_MONO_CAMERA = new CameraCharacteristics.Key("com.lge.camera.mono_mode", Integer.class);
    public static final CameraCharacteristics.Key<int[]> KEY_SUPPORTED_VIDEO_HDR = new CameraCharacteristics.Key("org.codeaurora.qcamera3.available_video_hdr_modes.video_hdr_modes", int[].class);
    public static final CameraCharacteristics.Key<int[]> KEY_SENSOR_MODE_TABLE = new CameraCharacteristics.Key("org.quic.camera2.sensormode.info.SensorModeTable", int[].class);
    public static final CameraCharacteristics.Key<Integer> KEY_SUPPORTED_CROPZOOM = new CameraCharacteristics.Key("com.qti.chi.multicamerainfo.cropzoom_support", Integer.class);
    public static final CameraCharacteristics.Key<Byte> KEY_NOT_SUPPORTED_VIDEO_FLIP = new CameraCharacteristics.Key("qcamera3.video_flip.notsupport", Byte.class);
    public static final CameraCharacteristics.Key<int[]> KEY_MTK_SMVR_FEATURE_AVAILABLE_SMVR_MODES = new CameraCharacteristics.Key("com.mediatek.smvrfeature.availableSmvrModes", int[].class);
    /**
     * Plain-string parameter names, looked up by exact text. Hyphens and underscores are not
     * interchangeable: "app-finalcut" and "app_finalcut" are different keys.
     */
    public static final String KEY_APP_APPLY_PREVIEW_CB_DURING_CAPTURE = "app-preview_cb-during-capture";
    public static final String KEY_APP_APPLY_PREVIEW_CB_SOLUTION = "app-preview_cb-solution";
    public static final String KEY_APP_AUTO_CONTRAST = "app-auto-contrast";
    public static final String KEY_APP_AUTO_CONTRAST_LEVEL = "app-auto-contrast-level";
    public static final String KEY_APP_AUTO_FRAMING = "app-autoframing";
    public static final String KEY_APP_BACKLIGHT_CHECKER = "app-backlight_checker";
    public static final String KEY_APP_BINNING_TYPE = "app-binning-type";
    public static final String KEY_APP_DUAL_OUTFOCUS = "app-dual-outfocus";
    public static final String KEY_APP_EIS_TYPE = "app-eis-type";
    /**
     * Breaks the prefix pattern of its group, since its text is "exposure-time" without "app-".
     * KEY_APP_JOG_ZOOM_MAX_VALUE starts with "app_" instead of "app-". Matching these names by
     * prefix alone would miss both.
     */
    public static final String KEY_APP_EXPOSURE = "exposure-time";
    public static final String KEY_APP_FINAL_CUT = "app-finalcut";
    public static final String KEY_APP_FINAL_CUT_PICTURE_SIZE = "app-finalcut-picture-size";
    public static final String KEY_APP_FLASH_FIRE = "app-flash-fire";
    public static final String KEY_APP_FPS_LIMITATION = "app-fps-limitation";
    public static final String KEY_APP_FRONT_FACE_DISTORTION = "app-front-face-distortion";
    public static final String KEY_APP_FULL_FRAME_BUF_SIZE = "app-full-frame-buf-size";
    public static final String KEY_APP_GIMBAL_JOYSTICK_DIRECTION = "app-gimbal-joystick-direction";
    public static final String KEY_APP_GIMBAL_JOYSTICK_USE = "app-gimbal-joystick-use";
    public static final String KEY_APP_GIMBAL_LOCK = "app-gimbal-lock";
    public static final String KEY_APP_GIMBAL_MODE = "app-gimbal-mode";
    public static final String KEY_APP_GIMBAL_SHUTTER_SPEED = "app-gimbal-shutter-speed";
    public static final String KEY_APP_HDR_DETECTED = "app-hdr-detected";
    public static final String KEY_APP_JOG_ZOOM_MAX_VALUE = "app_jog_zoom_max_value";
    public static final String KEY_APP_LIGHTFRAME_MODE = "app-lightframe";
    public static final String KEY_APP_MOUNTED = "app-mounted";
    public static final String KEY_APP_MTK_SLOW_MOTION_BATCH_SIZE = "app-batch-size";
    public static final String KEY_APP_MULTIFRAME_MESSAGE = "app-multiframe-message";
    public static final String KEY_APP_OBJECT_TRACKING = "app-object-tracking-mode";
    public static final String KEY_APP_OBJECT_TRACKING_AREA = "app-object-tracking-area";
    public static final String KEY_APP_OPTIC_PICTURE_SIZES = "app-optic-picture-sizes";
    public static final String KEY_APP_OPTIC_VIDEO_FLIP = "app-optic-video-flip";
    public static final String KEY_APP_OUTFOCUS_DEPTHMAP = "app-outfocus_depthmap";
    public static final String KEY_APP_OUTFOCUS_EFFECT_LEVEL = "app-outfocus_effect_level";
    public static final String KEY_APP_OUTFOCUS_EFFECT_TYPE = "app-outfocus_effect_type";
    public static final String KEY_APP_OUTFOCUS_ZOOM_LEVEL = "app-outfocus_zoom_level";
    public static final String KEY_APP_OUTPUTS_TYPE = "app-outputs-type";
    public static final String KEY_APP_PREVIEW_CB_BUF_SIZE = "app-preview-buf-size";
    public static final String KEY_APP_PREVIEW_FORCE_MAX_FPS = "app-preview-force-max-fps";
    public static final String KEY_APP_PREVIEW_SURFACE_TYPE = "app-preview-surface-type";
    public static final String KEY_APP_RECORDING_CONTROL_SCENE_MODE = "app-recording-control-scenemode";
    public static final String KEY_APP_REMOSAIC_CHECKER = "app-remosaic-checker";
    public static final String KEY_APP_SHOT_MODE = "app-shot_mode";
    public static final String KEY_APP_SOLUTION_USER_SETTING = "app-solution_user_setting";
    public static final String KEY_APP_SUPPORT_POST_PROCESSING = "app-support-post-processing";
    public static final String KEY_APP_TAKING_TIME = "app-taking-time";
    public static final String KEY_APP_ULTRA_WIDE_CORRECTION = "app-ultra-wide-correction";
    public static final String KEY_APP_ULTRA_WIDE_DISTORTION = "app-ultra-wide-distortion";
    public static final String KEY_APP_VIDEO_FLIP = "app-video-flip";
    public static final String KEY_APP_VIDEO_SNAPSHOT = "app-video-snapshot";
    /**
     * Names from here down mostly have no "app-" prefix, while KEY_APP_AI_SCENE at the end of the
     * file does have it.
     */
    public static final String KEY_AUTO_EXPOSURE_LOCK = "auto-exposure-lock";
    public static final String KEY_AUTO_WHITEBALANCE_LOCK = "auto-whitebalance-lock";
    public static final String KEY_BEAUTY = "beautyshot";
    public static final String KEY_BEAUTY_LEVEL = "beauty_level";
    public static final String KEY_BEAUTY_MAKE_UP_VALUE = "beauty_make_up_value";
    public static final String KEY_BINNING_PARAM = "sensor-mode";
    public static final String KEY_CINEMA_LUT = "cinema-lut";
    public static final String KEY_CINEMA_MODE = "cinema-camera";
    public static final String KEY_CINEMA_VIGNETTE = "cinema-vignette";
    public static final String KEY_COLOR_CORRECTION_GAINS = "color_correction_gains";
    public static final String KEY_CONTRAST = "contrast";
    public static final String KEY_EFFECT = "effect";
    public static final String KEY_EXIF_DATE = "exif-datetime";
    public static final String KEY_EXPOSURE_COMPENSATION = "exposure-compensation";
    public static final String KEY_FILM_ENABLE = "film_enable";
    public static final String KEY_FILM_STRENGTH = "film_strength";
    public static final String KEY_FILM_TYPE = "film_type";
    public static final String KEY_FINGER_DETECTION = "finger-detection";
    public static final String KEY_FLASH_LEVEL = "flash-level";
    public static final String KEY_FLASH_MODE = "flash-mode";
    public static final String KEY_FOCUS_AREAS = "focus-areas";
    public static final String KEY_FOCUS_MODE = "focus-mode";
    public static final String KEY_FOCUS_PEAKING = "focus-peaking";
    public static final String KEY_HDR10 = "hdr10";
    public static final String KEY_HDR_MODE = "hdr-mode";
    public static final String KEY_ISO = "iso";
    public static final String KEY_JOG_ZOOM = "jog-zoom";
    public static final String KEY_JPEG_QUALITY = "jpeg-quality";
    public static final String KEY_LG_WB = "lg-wb";
    public static final String KEY_LIGHTFRMAE_TIME = "lightframe_time";
    public static final String KEY_MAKE_UP = "makeup";
    public static final String KEY_MAKE_UP_TYPE = "beauty_make_up_type";
    /**
     * Despite its key-like name, the text is "auto", the same as FOCUS_MODE_AUTO, SCENE_MODE_AUTO,
     * WHITE_BALANCE_AUTO and FLASH_MODE_AUTO.
     */
    public static final String KEY_MANUAL_ISO_AUTO = "auto";
    public static final String KEY_MANUAL_NOISE_REDUCTION = "night-for-pro";
    public static final String KEY_METERING_AREAS = "metering-areas";
    public static final String KEY_METERING_MODE = "meter-mode";
    public static final String KEY_MODE_FOOD = "mode_food";
    public static final String KEY_NIGHTVISION_PARAM = "night-vision";
    public static final String KEY_OUTFOCUS = "outfocus";
    public static final String KEY_OUTFOCUS_3D_LIGHT_PARAM = "outfocus_3d_light_param";
    public static final String KEY_OUTFOCUS_3D_LIGHT_RECT = "outfocus_3d_light_rect";
    public static final String KEY_OUTFOCUS_BACKGROUND = "outfocus_background";
    public static final String KEY_OUTFOCUS_BLUR = "outfocus_level";
    public static final String KEY_OUTFOCUS_FILEPATH = "outfocus_filepath";
    public static final String KEY_OUTFOCUS_FILE_ORIENTAION = "outfocus_file_orientation";
    public static final String KEY_OUTFOCUS_LIGHTING = "outfocus_lighting";
    public static final String KEY_OUTFOCUS_STUDIO_NEON_RECT = "outfocus_neon_rect";
    public static final String KEY_OUTFOCUS_STUDIO_NEON_TYPE = "outfocus_neon_type";
    public static final String KEY_PICTURE_FORMAT = "picture-format";
    public static final String KEY_PICTURE_SIZE = "picture-size";
    public static final String KEY_POINT_ZOOM = "point-zoom";
    public static final String KEY_PREVIEW_FPS_RANGE = "preview-fps-range";
    public static final String KEY_PREVIEW_SIZE = "preview-size";
    /**
     * These two flip names differ from KEY_APP_VIDEO_FLIP ("app-video-flip") and from
     * KEY_APP_OPTIC_VIDEO_FLIP, so each lookup reaches a separate entry.
     */
    public static final String KEY_QC_SNAPSHOT_PICTURE_FLIP = "snapshot-picture-flip";
    public static final String KEY_QC_VIDEO_FLIP = "video-flip";
    public static final String KEY_RAW_FORMAT = "dng-capture";
    public static final String KEY_RELIGHTING_LEVEL = "relighting_level";
    public static final String KEY_ROTATION = "rotation";
    public static final String KEY_SCENE_MODE = "scene-mode";
    public static final String KEY_SHADOW = "studio_shadow";
    public static final String KEY_SHUTTER_SPEED = "shutter-speed";
    public static final String KEY_SIGNATURE_ENABLE = "signature_key";
    public static final String KEY_STEADY_CAM = "steady_video";
    public static final String KEY_STEADY_CAM_LOCK = "steady_video_lock";
    public static final String KEY_STUDIO = "studio";
    public static final String KEY_SUPERZOOM = "superzoom";
    public static final String KEY_VIDEO_HDR_MODE = "video-hdr";
    public static final String KEY_VIDEO_SIZE = "video-size";
    public static final String KEY_WHITE_BALANCE = "whitebalance";
    public static final String KEY_ZOOM = "zoom";
    /**
     * The three meter values share the "meter-" prefix with KEY_METERING_MODE ("meter-mode") but
     * never equal it.
     */
    public static final String METER_MODE_AVERAGE = "meter-average";
    public static final String METER_MODE_CENTER = "meter-center";
    public static final String METER_MODE_SPOT = "meter-spot";
    /**
     * Most output strings list stream names joined by underscores, for example "preview_jpeg_raw".
     * Hyphens also appear inside single tokens ("preview-cb", "full-frame"), so splitting on '-'
     * would break those tokens. OUTPUTS_PREVIEW_STR ("only-preview") and OUTPUTS_DEFAULT_STR
     * contain no underscore.
     */
    public static final String OUTPUTS_PREVIEW_DUAL_OUTFOCUS_FULLFRAME_STR = "preview_outfocus_full-frame";
    public static final String OUTPUTS_PREVIEW_FULLFRAME_PCALLBACK_STR = "preview_full-frame_preview-cb";
    public static final String OUTPUTS_PREVIEW_FULLFRAME_STR = "preview_full-frame";
    public static final String OUTPUTS_PREVIEW_JPEG_PCALLBACK_STR = "preview_jpeg_preview-cb";
    public static final String OUTPUTS_PREVIEW_JPEG_RAW_STR = "preview_jpeg_raw";
    public static final String OUTPUTS_PREVIEW_JPEG_STR = "preview_jpeg";
    public static final String OUTPUTS_PREVIEW_PREVIEWCALLBACK_STR = "preview_preview-cb";
    public static final String OUTPUTS_PREVIEW_RECORD_FULLFRAME_STR = "preview_record_full-frame";
    public static final String OUTPUTS_PREVIEW_RECORD_STR = "preview_record";
    public static final String OUTPUTS_PREVIEW_STR = "only-preview";
    /**
     * "0" for shutter speed shares its text with ZERO_STR and TIMER_0_SEC. VALUE_NOT_FOUND
     * contains a space, so it stays intact only if the text is never split on whitespace.
     */
    public static final String SHUTTER_SPEED_AUTO = "0";
    public static final String USE_CUR_VALUE = "cur_value";
    public static final String VALUE_NOT_FOUND = "not found";
    /**
     * Focus mode strings are matched exactly. FOCUS_MODE_NONE is the text "-1", not an int, and
     * FOCUS_MODE_MULTIWINDOWAF differs from FOCUS_MODE_CONTINUOUS_PICTURE only by its "mw_"
     * prefix.
     */
    public static final String FOCUS_MODE_AUTO = "auto";
    public static final String FOCUS_MODE_INFINITY = "infinity";
    public static final String FOCUS_MODE_NORMAL = "normal";
    public static final String FOCUS_MODE_MACRO = "macro";
    public static final String FOCUS_MODE_FIXED = "fixed";
    public static final String FOCUS_MODE_EDOF = "edof";
    public static final String FOCUS_MODE_CONTINUOUS_VIDEO = "continuous-video";
    public static final String FOCUS_MODE_CONTINUOUS_PICTURE = "continuous-picture";
    public static final String FOCUS_MODE_MULTIWINDOWAF = "mw_continuous-picture";
    public static final String FOCUS_MODE_MANUAL = "manual-focus";
    public static final String FOCUS_MODE_NONE = "-1";
    public static final String FOCUS_FACE_TRACKING = "face_tracking";
    /**
     * Held as text, unlike the int exposure constants above, so numeric use needs
     * Integer.parseInt, which gives 1500.
     */
    public static final String LONG_EXPOSURE_TIME = "1500";
    public static final String PARAMETER_VALUE_ON = "on";
    public static final String PARAMETER_VALUE_OFF = "off";
    /**
     * SCENE_MODE_HDR ("hdr") is a value and never equals the key KEY_HDR_MODE ("hdr-mode").
     */
    public static final String SCENE_MODE_AUTO = "auto";
    public static final String SCENE_MODE_SMART_SHUTTER = "smartshutter";
    public static final String SCENE_MODE_ACTION = "action";
    public static final String SCENE_MODE_PORTRAIT = "portrait";
    public static final String SCENE_MODE_LANDSCAPE = "landscape";
    public static final String SCENE_MODE_NIGHT = "night";
    public static final String SCENE_MODE_NIGHT_PORTRAIT = "night-portrait";
    public static final String SCENE_MODE_THEATRE = "theatre";
    public static final String SCENE_MODE_BEACH = "beach";
    public static final String SCENE_MODE_SNOW = "snow";
    public static final String SCENE_MODE_SUNSET = "sunset";
    public static final String SCENE_MODE_STEADYPHOTO = "steadyphoto";
    public static final String SCENE_MODE_FIREWORKS = "fireworks";
    public static final String SCENE_MODE_SPORTS = "sports";
    public static final String SCENE_MODE_PARTY = "party";
    public static final String SCENE_MODE_CANDLELIGHT = "candlelight";
    public static final String SCENE_MODE_BARCODE = "barcode";
    public static final String SCENE_MODE_HDR = "hdr";
    /**
     * White balance values are compared by exact text. "warm-fluorescent" and "cloudy-daylight"
     * include a hyphen that must be kept.
     */
    public static final String WHITE_BALANCE_AUTO = "auto";
    public static final String WHITE_BALANCE_INCANDESCENT = "incandescent";
    public static final String WHITE_BALANCE_FLUORESCENT = "fluorescent";
    public static final String WHITE_BALANCE_WARM_FLUORESCENT = "warm-fluorescent";
    public static final String WHITE_BALANCE_DAYLIGHT = "daylight";
    public static final String WHITE_BALANCE_CLOUDY_DAYLIGHT = "cloudy-daylight";
    public static final String WHITE_BALANCE_TWILIGHT = "twilight";
    public static final String WHITE_BALANCE_SHADE = "shade";
    /**
     * The first three flash values repeat the shared "off", "auto" and "on" text. The timer and
     * rear variants use a "flash-" prefix that the others lack.
     */
    public static final String FLASH_MODE_OFF = "off";
    public static final String FLASH_MODE_AUTO = "auto";
    public static final String FLASH_MODE_ON = "on";
    public static final String FLASH_MODE_RED_EYE = "red-eye";
    public static final String FLASH_MODE_TORCH = "torch";
    public static final String FLASH_MODE_LIGHTFRAME = "lightframe";
    public static final String FLASH_MODE_TIMER_ON = "flash-timer-on";
    public static final String FLASH_MODE_TIMER_OFF = "flash-timer-off";
    public static final String FLASH_MODE_REAR_ON = "flash-rear-on";
    public static final String FLASH_MODE_REFLECTOR = "reflector";
    /**
     * Digit strings. Sorting them as text puts "10" before "2", so ordering or comparing them
     * needs Integer.parseInt first, for example "10" gives 10 and "5" gives 5.
     */
    public static final String TIMER_0_SEC = "0";
    public static final String TIMER_1_SEC = "1";
    public static final String TIMER_2_SEC = "2";
    public static final String TIMER_3_SEC = "3";
    public static final String TIMER_5_SEC = "5";
    public static final String TIMER_10_SEC = "10";
    /**
     * "off" plus three flip values. Only the hyphenated forms carry the direction letters.
     */
    public static final String FLIP_MODE_OFF = "off";
    public static final String FLIP_MODE_H = "flip-h";
    public static final String FLIP_MODE_V = "flip-v";
    public static final String FLIP_MODE_VH = "flip-vh";
    /**
     * A parameter name like the app- keys above, although it sits after the value groups. Where a
     * field is declared has no effect on lookups by its text.
     */
    public static final String KEY_APP_AI_SCENE = "app-ai_scene";
}
