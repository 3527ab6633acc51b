package com.lge.camera.device;

/**
 * Exposure values the panorama engine writes into its file: the sensor sensitivity (ISO) and the
 * exposure time in nanoseconds, at the camera's defaults.
 */
public class PanoramaControl {
    private int mSensorSensitivity = ParamConstants.DEF_SENSOR_SENSITIVITY;
    // DEF_EXPOSURE_TIME is in 1/x seconds form (1/120 s).
    private long mExposureTimeNs = 1000000000L / ParamConstants.DEF_EXPOSURE_TIME;

    public int getSensorSensitivity() {
        return mSensorSensitivity;
    }

    public long getExposureTime() {
        return mExposureTimeNs;
    }
}
