/*
 * Holds one process-wide camera id in static state that any caller can set, reset to 0 or read.
 */
package com.lge.camera.util;

public class StoryShotUtil {
    private static int DEFAULT_CAMERA_ID = 0;
    private static int mCameraId = 0;

    /**
     * Restores the id to 0.
     */
    public static void setDefaultCameraId() {
        mCameraId = DEFAULT_CAMERA_ID;
    }

    public static void setCameraId(int cameraId) {
        CamLog.i("CameraApp", "cameraid : " + cameraId);
        mCameraId = cameraId;
    }

    public static int getCameraId() {
        return mCameraId;
    }
}
