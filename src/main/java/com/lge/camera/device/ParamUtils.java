/*
 * Maps flash messages to and from "flash-mode" strings and turns shot mode names into
 * "app-shot_mode" values. The two flash conversions are not exact inverses: "torch" also maps to
 * the on message, and every unknown input collapses to off in both directions.
 */
package com.lge.camera.device;

import com.lge.camera.constants.CameraConstantsEx;

/**
 * Conversions between the app's setting values and the values the camera parameters carry.
 */
public class ParamUtils {
    /**
     * The "flash-mode" value of a flash message; an unknown message gives "off".
     */
    public static String getFlashMode(int flashMsg) {
        switch (flashMsg) {
            case CameraConstantsEx.MSG_FLASH_ON:
                return "on";
            case CameraConstantsEx.MSG_FLASH_REAR_ON:
                return "flash-rear-on";
            case CameraConstantsEx.MSG_FLASH_AUTO:
                return "auto";
            default:
                return "off";
        }
    }

    /**
     * The flash message of a "flash-mode" value; null or an unknown value gives the off message.
     */
    public static int getFlashMode(String flashMode) {
        // Both strings give MSG_FLASH_ON, so a "torch" value read back through getFlashMode(int)
        // becomes "on".
        if ("on".equals(flashMode) || "torch".equals(flashMode)) {
            return CameraConstantsEx.MSG_FLASH_ON;
        }
        if ("flash-rear-on".equals(flashMode)) {
            return CameraConstantsEx.MSG_FLASH_REAR_ON;
        }
        if ("auto".equals(flashMode)) {
            return CameraConstantsEx.MSG_FLASH_AUTO;
        }
        return CameraConstantsEx.MSG_FLASH_OFF;
    }

    /**
     * The "app-shot_mode" value of a shot mode: its name without the "mode_" prefix, so
     * "mode_hyperlapse_video" gives "hyperlapse_video". Null gives "normal".
     */
    public static String convertShotMode(String shotMode) {
        if (shotMode == null) {
            return "normal";
        }
        // Only a leading prefix is removed: "normal" or "x_mode_y" pass through unchanged, and
        // "mode_" alone gives an empty string.
        return shotMode.startsWith("mode_") ? shotMode.substring("mode_".length()) : shotMode;
    }
}
