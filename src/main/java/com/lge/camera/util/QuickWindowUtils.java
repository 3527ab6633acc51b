/*
 * Reports whether the camera runs in the cover's quick window; the flag starts false and no code
 * here changes it.
 */
package com.lge.camera.util;

/**
 * The quick window is the small camera shown through the window of a closed flip cover. Nothing in
 * this program starts the camera for that window, so it answers false.
 */
public class QuickWindowUtils {
    private static boolean sQuickWindowCameraMode = false;

    public static boolean isQuickWindowCameraMode() {
        return sQuickWindowCameraMode;
    }
}
