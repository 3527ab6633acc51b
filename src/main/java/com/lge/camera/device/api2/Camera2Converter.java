/*
 * Static mappings from parameter strings to camera2 CONTROL_* values, one reverse mapping for AF
 * modes, and a shot-mode string to solution bit. The AF mappings are not exact inverses: several
 * strings fold onto one AF mode, and getFocusModeStr turns any mode it does not list into
 * "manual-focus".
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;

import com.lge.camera.solution.SolutionConstants;

/**
 * Converts between the string values of CameraParameters and camera2 enum values.
 */
public class Camera2Converter {
    /**
     * Any AF mode without a case, CONTROL_AF_MODE_OFF included, falls to "manual-focus", so
     * "fixed" or "infinity" sent through getFocusMode and back returns as "manual-focus".
     */
    public static String getFocusModeStr(int afMode) {
        switch (afMode) {
            case CaptureRequest.CONTROL_AF_MODE_AUTO:
                return "auto";
            case CaptureRequest.CONTROL_AF_MODE_MACRO:
                return "macro";
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return "continuous-video";
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return "continuous-picture";
            case CaptureRequest.CONTROL_AF_MODE_EDOF:
                return "edof";
            default:
                return "manual-focus";
        }
    }

    /**
     * Returns -1 for null or an unknown string, and -1 is not a camera2 AF mode, so a caller has
     * to check for it before using the value in a request.
     */
    public static int getFocusMode(String focusMode) {
        if (focusMode == null) {
            return -1;
        }
        switch (focusMode) {
            case "auto":
            case "normal":
            case "mw_auto":
                return CaptureRequest.CONTROL_AF_MODE_AUTO;
            case "macro":
                return CaptureRequest.CONTROL_AF_MODE_MACRO;
            case "continuous-video":
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
            case "continuous-picture":
            case "mw_continuous-picture":
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case "edof":
                return CaptureRequest.CONTROL_AF_MODE_EDOF;
            // All three fixed-focus strings map to AF off, so they cannot be told apart after
            // conversion.
            case "manual-focus":
            case "fixed":
            case "infinity":
                return CaptureRequest.CONTROL_AF_MODE_OFF;
            default:
                return -1;
        }
    }

    /**
     * Any other flash string, "off" and null included, gives plain AE on without flash.
     */
    public static int getFlashAeMode(String flashMode) {
        if ("auto".equals(flashMode)) {
            return CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
        } else if ("on".equals(flashMode)) {
            return CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
        }
        return CaptureRequest.CONTROL_AE_MODE_ON;
    }

    /**
     * Only these three scene strings map; any other value, null included, disables the scene mode.
     */
    public static int getSceneMode(String sceneMode) {
        if ("night".equals(sceneMode)) {
            return CaptureRequest.CONTROL_SCENE_MODE_NIGHT;
        } else if ("hdr".equals(sceneMode)) {
            return CaptureRequest.CONTROL_SCENE_MODE_HDR;
        } else if ("sports".equals(sceneMode)) {
            return CaptureRequest.CONTROL_SCENE_MODE_SPORTS;
        }
        return CaptureRequest.CONTROL_SCENE_MODE_DISABLED;
    }

    /**
     * The SolutionConstants.SHOT_MODE_* bit of a shot-mode family, matched against the "shotmode"
     * masks of the solution table; 0 for a mode that no solution serves.
     */
    public static int getShootMode(String mode) {
        if (mode == null) {
            return 0;
        }
        // The tests match substrings and run in order, so a mode containing both "manual" and
        // "night" counts as manual, and "nightlapse" is tested inside the night branch because it
        // also contains "night".
        if (mode.contains("manual")) {
            return SolutionConstants.SHOT_MODE_MANUAL;
        } else if (mode.contains("night")) {
            return mode.contains("nightlapse") ? SolutionConstants.SHOT_MODE_NIGHTLAPSE : SolutionConstants.SHOT_MODE_NIGHT;
        } else if (mode.contains("outfocus")) {
            return SolutionConstants.SHOT_MODE_OUTFOCUS;
        } else if ("mode_normal".equals(mode) || "mode_front".equals(mode)) {
            return SolutionConstants.SHOT_MODE_NORMAL;
        }
        return 0;
    }
}
