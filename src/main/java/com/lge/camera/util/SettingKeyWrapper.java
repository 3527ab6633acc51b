/*
 * Maps a shot mode and a camera id to the setting key that stores a picture or video size. Mode
 * prefixes are checked first and take priority over the camera. Otherwise getSubIndex turns the
 * camera id into 0, 1 or 2, and the matching suffix is appended to the base key. Picture keys join
 * the suffix with a hyphen and video keys with an underscore. getManualSettingKey returns the key
 * it is given.
 */
package com.lge.camera.util;

import com.lge.camera.constants.CameraConstants;

/**
 * The setting key that holds a value for the current shot mode and camera: modes with sizes of
 * their own (sticker, story shot, manual video, dual recording) have their own size keys, and the
 * second and third rear (or second front) camera keep their sizes under "-sub" and "-sub2" keys.
 */
public class SettingKeyWrapper {
    public static final String KEY_PICTURE_SIZE = "picture-size";
    public static final String KEY_VIDEO_SIZE = "key_video_recordsize";

    /**
     * "", "sub" or "sub2" for the camera id.
     */
    private static int getSubIndex(int cameraId) {
        // Index 2 goes only to REAR_CAMERA3; the extra comparisons stop it from being given when
        // that id shares its value with REAR_CAMERA or FRONT_CAMERA.
        if (cameraId == CameraConstants.REAR_CAMERA3 && cameraId != CameraConstants.REAR_CAMERA
                && cameraId != CameraConstants.FRONT_CAMERA) {
            return 2;
        }
        // The second rear and second front camera share index 1, and so share one key.
        if (cameraId == CameraConstants.REAR_CAMERA2 || cameraId == CameraConstants.FRONT_CAMERA2) {
            return 1;
        }
        return 0;
    }

    public static String getPictureSizeKey(String shotMode, int cameraId) {
        // Prefix matching also catches mode names that extend these prefixes; a null mode goes
        // straight to the camera-based keys.
        if (shotMode != null) {
            if (shotMode.startsWith(CameraConstants.MODE_STICKER) || shotMode.startsWith(CameraConstants.MODE_FRONT_STICKER)) {
                return "key_sticker_picture_size";
            }
            if (shotMode.startsWith(CameraConstants.MODE_STORY_SHOT)) {
                return "key_storyshot_picture_size";
            }
        }
        // For example, a mode matching no prefix with REAR_CAMERA2 gives index 1 and the key
        // "picture-size-sub".
        switch (getSubIndex(cameraId)) {
            case 1:
                return KEY_PICTURE_SIZE + "-sub";
            case 2:
                return KEY_PICTURE_SIZE + "-sub2";
            default:
                return KEY_PICTURE_SIZE;
        }
    }

    public static String getVideoSizeKey(String shotMode, int cameraId) {
        if (shotMode != null) {
            if (shotMode.startsWith(CameraConstants.MODE_MANUAL_VIDEO)) {
                return "key_manual_video_size";
            }
            if (shotMode.startsWith(CameraConstants.MODE_SWIVEL_DUAL_RECORDING)) {
                return "key_swivel_dual_recording_video_size";
            }
        }
        switch (getSubIndex(cameraId)) {
            case 1:
                // Video suffixes use an underscore where picture suffixes use a hyphen; changing
                // either would stop saved values from being found.
                return KEY_VIDEO_SIZE + "_sub";
            case 2:
                return KEY_VIDEO_SIZE + "_sub2";
            default:
                return KEY_VIDEO_SIZE;
        }
    }

    /**
     * The manual photo and the manual video mode keep their manual values (white balance,
     * focus, EV, ISO, shutter speed) under the same keys.
     */
    public static String getManualSettingKey(String shotMode, String key) {
        // The shot mode is not used; every mode gets the same key back.
        return key;
    }
}
