package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;

/**
 * Converts between the string values of CameraParameters and camera2 enum values.
 */
public class Camera2Converter {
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
            case "manual-focus":
            case "fixed":
            case "infinity":
                return CaptureRequest.CONTROL_AF_MODE_OFF;
            default:
                return -1;
        }
    }

    public static int getFlashAeMode(String flashMode) {
        if ("auto".equals(flashMode)) {
            return CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
        } else if ("on".equals(flashMode)) {
            return CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
        }
        return CaptureRequest.CONTROL_AE_MODE_ON;
    }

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
     * Bit of a shot-mode family, matched against the "shotmode" masks of the solution list:
     * 1 photo, 2 video, 4 night, 8 out-focus, 16 manual, 32 AI, 64 any other mode.
     */
    public static int getShootMode(String mode) {
        if (mode == null) {
            return 0;
        }
        if (mode.contains("manual")) {
            return 16;
        } else if (mode.contains("night")) {
            return 4;
        } else if (mode.contains("outfocus")) {
            return 8;
        } else if (mode.startsWith("mode_ai")) {
            return 32;
        } else if (mode.contains("video")) {
            return 2;
        } else if ("mode_normal".equals(mode) || "mode_front".equals(mode)) {
            return 1;
        }
        return 64;
    }
}
