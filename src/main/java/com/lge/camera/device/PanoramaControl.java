/*
 * Reads ISO and exposure time from the last capture result of the device that CameraHolder reports
 * open. It falls back to the default constants when there is no device or no result, or when the
 * key is absent.
 */
package com.lge.camera.device;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.lge.camera.device.api2.Camera2Util;

/**
 * Exposure values the panorama engine writes into its file: the sensor sensitivity (ISO) and the
 * exposure time in nanoseconds of the main camera's last capture result, the camera's defaults
 * while it has none.
 */
public class PanoramaControl {
    public int getSensorSensitivity() {
        Integer iso = Camera2Util.getMetadata(getLastCaptureResult(), CaptureResult.SENSOR_SENSITIVITY);
        return iso != null ? iso : ParamConstants.DEF_SENSOR_SENSITIVITY;
    }

    public long getExposureTime() {
        Long exposureNs = Camera2Util.getMetadata(getLastCaptureResult(), CaptureResult.SENSOR_EXPOSURE_TIME);
        // DEF_EXPOSURE_TIME is in 1/x seconds form (1/120 s).
        return exposureNs != null ? exposureNs : 1000000000L / ParamConstants.DEF_EXPOSURE_TIME;
    }

    private static TotalCaptureResult getLastCaptureResult() {
        CameraManager.CameraProxy device = CameraHolder.instance().getCameraDevice();
        // With no device open, a null result is passed to Camera2Util.getMetadata, and each
        // getter's null check then picks its default.
        return device != null ? device.getLastCaptureResult() : null;
    }
}
