/*
 * Holds process-wide tuning values for the blur engine in mutable static fields. FXBlurRenderer
 * reads every multi-scale array at indices 0 to MULTI_SCALE_LEVEL - 1, so each array needs at
 * least MULTI_SCALE_LEVEL entries.
 */
package com.lge.blurengine;

public class Global {
    public enum MODE{
        IMAGE,
        MANUAL,
        AUTO
    };

    public enum FEATURE{
        UNDEFINED,
        DIM,
        BLUR
    };

    public static MODE TEST_MODE = MODE.MANUAL;

    // Define global parameters
    public static int FHD_WIDTH = 1080;
    public static int FHD_HEIGHT= 1920;

    // Multi-scale blur variables
    // MULTI_SCALE             : levels = MULTI_SCALE.Lenth
    // SIGMA_SCALE             : 1.0 = standard sigma of gaussian blur
    public static int MULTI_SCALE_LEVEL = 6;
    /**
     * Each divisor of the frame size is double the previous one, so the last level works at 1/64
     * of full resolution.
     */
    public static float[] MULTI_SCALE    = {2,    4,    8,   16,   32,   64};
    public static float[] SAMPLING_SIZE  = {1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f};
    public static float[] SIGMA_SCALE    = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
    public static int[] KERNEL_SIZE      = {2, 2, 2, 2, 2, 2};

    // feature
    public static FEATURE FEATURE_BLUR_ENGINE = FEATURE.BLUR;
}
