package com.lge.camera.util;

/**
 * The quick window is the small camera shown through the window of a closed flip cover.
 */
public class QuickWindowUtils {
    private static boolean sQuickWindowCameraMode = false;

    public static boolean isQuickWindowCameraMode() {
        return sQuickWindowCameraMode;
    }

    /**
     * Set by the activity when it is started for (or leaves) the cover window.
     */
    public static void setQuickWindowCameraMode(boolean set) {
        sQuickWindowCameraMode = set;
    }
}
