/*
 * Shared constants for the camera's solution layer: single-bit flags for image-processing
 * solutions and for shot modes, per-path masks and their indexes, frame and buffer limits, and
 * string keys for parameters. The only logic is isFastShutterCallbackSupportedMode, which checks a
 * mode against a small exclusion array. The solution flags and the shot-mode flags reuse the same
 * bit values (for example 8192, 65536, 131072 and 262144 appear in both groups), so the two groups
 * only stay distinct when they are kept in separate masks.
 */
package com.lge.camera.solution;

public class SolutionConstants {
    /**
     * Each solution flag is a distinct power of two, so several solutions can be ORed into one int
     * and tested with a bitwise AND, e.g. HDR | WDR = 4 | 4096 = 4100.
     */
    public static final int SUPER_ZOOM = 1;
    public static final int FOLLOWING_ZOOM = 65536;
    public static final int AUTO_CONTRAST = 64;
    public static final int FLASH_NR = 2;
    public static final int HDR = 4;
    public static final int SIGNATURE = 128;
    public static final int OUTFOCUS = 256;
    public static final int DRCHECKER = 2048;
    public static final int VIDEO_NR = 512;
    public static final int MFNR = 1024;
    public static final int WDR = 4096;
    public static final int LLE = 4194304;
    /**
     * The maximum and the default merge counts bound the number of frames combined in one
     * multi-frame capture: 3 by default, at most 10.
     */
    public static final int MULTIFRAME_MAX_MERGE_FRAME_NUM = 10;
    public static final int MULTIFRAME_DEFAULT_MERGE_FRAME_NUM = 3;
    /**
     * AI_SHUTTER and MAKEUP share their values with SHOT_MODE_FLASH_JUMPCUT and
     * SHOT_MODE_DUAL_POP, so a value alone does not tell which group it came from.
     */
    public static final int AI_SHUTTER = 16384;
    public static final int MAKEUP = 8192;
    public static final int BEAUTY_SHOT = 16;
    public static final int FILM_EMULATOR = 32;
    public static final int OBJECT_TRACKING = 32768;
    public static final int NIGHT_SHOT = 8;
    /**
     * Shot-mode flags form their own power-of-two set, starting at SHOT_MODE_NORMAL = 1, and are
     * combined the same way as the solution flags.
     */
    public static final int SHOT_MODE_DUAL_POP = 8192;
    public static final int SHOT_MODE_FLASH_JUMPCUT = 16384;
    public static final int SHOT_MODE_NORMAL = 1;
    public static final int SHOT_MODE_BURST = 2;
    public static final int SHOT_MODE_BEAUTY = 4;
    public static final int SHOT_MODE_MULTIVIEW = 8;
    public static final int SHOT_MODE_MANUAL = 16;
    public static final int SHOT_MODE_OUTFOCUS = 32;
    public static final int SHOT_MODE_FOOD = 64;
    public static final int SHOT_MODE_TIMELAPSE = 128;
    public static final int SHOT_MODE_SLOW_MOTION = 256;
    public static final int SHOT_MODE_CINE = 512;
    public static final int SHOT_MODE_SNAP_MOVIE = 1024;
    public static final int SHOT_MODE_PANORAMA = 2048;
    public static final int SHOT_MODE_POPOUT = 4096;
    public static final int SHOT_MODE_NIGHT = 262144;
    public static final int SHOT_MODE_STUDIO = 131072;
    public static final int SHOT_MODE_STORY = 65536;
    public static final int SHOT_MODE_TRIPLE = 32768;
    public static final int SHOT_MODE_PENTA = 524288;
    public static final int SHOT_MODE_NIGHTLAPSE = 1048576;
    /**
     * STUDIO equals SHOT_MODE_STUDIO, and FINAL_CUT equals SHOT_MODE_NIGHT.
     */
    public static final int STUDIO = 131072;
    public static final int FINAL_CUT = 262144;
    public static final int FACE_DISTORTION_CORRECTION = 1048576;
    public static final int ULTRAWIDE_DISTORTION_CORRECTION = 2097152;
    public static final int DEFLICKER = 524288;
    public static final int FMW_SOLUTION = 536870912;
    public static final int LOW_LIGHT_USER_NOTI = 1073741824;
    /**
     * Each snapshot, preview, video and live-snapshot mask equals 1 shifted left by the matching
     * SOLUTION_INDEX value: index 0 gives 1, 1 gives 2, 2 gives 4 and 3 gives 8. SOLUTION_MASK_OFF
     * is 0, with no path bit set.
     */
    public static final int SOLUTION_MASK_OFF = 0;
    public static final int SOLUTION_MASK_SNAPSHOT = 1;
    public static final int SOLUTION_MASK_PREVIEW = 2;
    public static final int SOLUTION_MASK_VIDEO = 4;
    public static final int SOLUTION_MASK_LIVE_SNAPSHOT = 8;
    public static final int SOLUTION_INDEX_SNAPSHOT = 0;
    /**
     * NONE_SOLUTION and SOLUTION_INDEX_SNAPSHOT are both 0, but one is an empty flag set and the
     * other an array position, so they are not interchangeable.
     */
    public static final int NONE_SOLUTION = 0;
    public static final int SOLUTION_INDEX_PREVIEW = 1;
    public static final int SOLUTION_INDEX_VIDEO = 2;
    public static final int SOLUTION_INDEX_LIVE_SNAPSHOT = 3;
    /**
     * SOLUTION_INDEX_MAX is the count of indexes, 0 through 3, which makes it usable as an array
     * length but never as a valid index.
     */
    public static final int SOLUTION_INDEX_MAX = 4;
    public static final String CAM_ID = "camid";
    public static final String CAMERA_ID = "cameraid";
    public static final String FACE_DETECT = "facedetect";
    public static final int FAST_SHUTTER_CB_FRAME_CNT = 2;
    public static final String FAST_SHUTTER_CALLBACK = "fastshutter";
    public static final int MAX_NUM_OF_SOLUTIONS = 23;
    public static final String FPS_RANGE = "fpsrange";
    /**
     * The single entry, 16, has the same value as SHOT_MODE_MANUAL (and as BEAUTY_SHOT in the
     * solution group).
     */
    private static final int[] sFastShutterCallbackNotSupportedMode = new int[]{16};
    public static final String FAST_SHOT_TO_SHOT = "fastshot2shot";
    public static final int DEFAULT_POSTPROCESS_MAX_BUFFER = 21;
    public static final String POSTPROCESS_MAX_BUFFER = "post_process_max_buffer";
    public static final int LLHDR_EXPOSURETIME = 33000000;
    public static final String SOLUTION_INDEX = "solutionindex";
    public static final String SOLUTION_NAME = "solutionname";
    public static final String SOLUTION_DEPENDENCY = "solutiondependency";
    public static final String SOLUTION_MAX_FRAME_COUNT = "maxframecount";
    public static final String SOLUTION_NEED_USER_SELECT = "needuserselect";
    /**
     * Three comma-separated zero values.
     */
    public static final String AE_BRACKET_OFF = "0,0,0";
    public static final String TOTAL_BRACKET_VALUE = "totalbracketvalue";
    public static final String LOW_LIGHT_GAIN = "lowlightgain";
    public static final String SHOT_TO_SHOT_DURATION = "shottoshotduration";
    public static final String LIGHT_SOLUTION_DURATION = "lightsolutionduration";
    public static final String MULTIFRAME_MESSAGE = "showusermessage";
    public static final String MAX_FPS = "maxfps";
    public static final String SHOT_MODE = "shotmode";
    public static final String UI_SHOT_MODE = "uishotmode";
    public static final String HDR_MODE = "hdr";
    public static final String MIN_MERGE_NUM = "minmergenum";
    public static final String REAR_GAIN_TH = "reargainth";
    public static final String REAR_WIDE_GAIN_TH = "rearwidegainth";
    public static final String REAR_TELE_GAIN_TH = "reartelegainth";
    public static final String FRONT_GAIN_TH = "frontgainth";
    public static final String FRONT_SECOND_GAIN_TH = "frontsecondgainth";
    public static final String MAX_GAIN_LEVEL = "maxgain";
    public static final String MIN_GAIN_LEVEL = "mingain";
    public static final String MAX_LUX_INDEX = "maxluxidx";
    public static final String MIN_LUX_INDEX = "minluxidx";
    public static final String EV_COMPENSATION = "evcompensation";
    public static final String MAX_ZOOM_LEVEL = "maxzoom";
    public static final String MIN_ZOOM_LEVEL = "minzoom";
    public static final String NIGHT_LUX_THRD = "night_lux_thrd";
    public static final String NIGHT_FPS_RANGE = "night_fps_range";
    public static final String NIGHT_ZOOM_THRD = "night_zoom_thrd";
    public static final String FILM_MODE = "film";
    public static final String FLASH_MODE = "flash";
    public static final String IQM_EXCEPTION = "iqmexception";
    public static final String MAX_PICTURE_WIDTH = "maxpicturewidth";
    public static final String MIN_PICTURE_WIDTH = "minpicturewidth";
    public static final String MAX_PICTURE_HEIGHT = "maxpictureheight";
    public static final String MIN_PICTURE_HEIGHT = "minpictureheight";
    public static final String MAX_VIDEO_WIDTH = "maxvideowidth";
    public static final String MAX_VIDEO_HEIGHT = "maxvideoheight";
    public static final String BINNING_LUX_INDEX = "super_bright_lux_index";
    public static final String SIGNATURE_LIMIT_VIDEO_SIZE = "signature_limit_video_size";

    /**
     * Scans the exclusion array and returns false only when mode equals an entry exactly, so 16
     * gives false, while 17 (16 with another bit set), 0 and any unlisted value give true; the
     * test is equality, not a bit test.
     */
    public static boolean isFastShutterCallbackSupportedMode(int mode) {
        for (int shootingMode : sFastShutterCallbackNotSupportedMode) {
            if (mode == shootingMode) {
                return false;
            }
        }
        return true;
    }
}
