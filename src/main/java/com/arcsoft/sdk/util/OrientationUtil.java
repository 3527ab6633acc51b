package com.arcsoft.sdk.util;

import android.view.Surface;

/**
 * This class provides util to calculate orientation.
 *
 */
public class OrientationUtil {
    /**
     * The phone's orientation in degrees.
     */
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    private static final int ORIENTATION_270 = 270;

    /**
     * This constant is not used by the methods shown.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * Shared static state: an angle inside a gap between bands (for example 30 to 59) keeps the
     * last result; it starts at 0.
     */
    private static int mDeviceOrientation = 0;

    /**
     * -1 means no history yet, so the first call to roundOrientation always snaps.
     */
    private static int mCurrentOrientation = -1;

    /**
     * Get the device orientation in degree since the default natural orientation of the device is
     * portrait mode.
     *
     * @param orientation the angle for phone orientation changed, 0-360
     * @return the natural degree of orientation.
     */
    public static int getDeviceOrientation(int orientation) {
        // Only angles inside a band around each quarter change the result; angles in the gaps keep
        // the previous value, which gives hysteresis.
        if ((orientation >= 0 && orientation < 30)
                || (orientation >= 330 && orientation < 360)) {
            mDeviceOrientation = ORIENTATION_0;
        } else if (orientation >= 60 && orientation < 120) {
            mDeviceOrientation = ORIENTATION_90;
        } else if (orientation >= 150 && orientation < 210) {
            mDeviceOrientation = ORIENTATION_180;
        } else if (orientation >= 240 && orientation <= 300) {
            mDeviceOrientation = ORIENTATION_270;
        }
        return mDeviceOrientation;
    }

    /**
     * Round orientation so that it can be judged the increased or decreased during the rotation of
     * phone.
     * @param orientation The phone's rotation angle, 0-360°.
     * @param orientationHistory The current phone's rotation angle.
     * @return The final orientation after rounding.
     */
    private static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            // Distance is measured around the circle: 350 against 10 is 20, not 340.
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            // The angle must move at least 50 degrees away from the current snapped value before
            // it changes.
            changeOrientation = (dist >= 50);
        }
        if (changeOrientation) {
            // Snaps to the nearest multiple of 90, e.g. 100 gives 145/90*90 = 90, and 330 gives
            // 375 -> 360 -> 0.
            return ((orientation + 45) / ORIENTATION_90 * ORIENTATION_90) % 360;
        }
        return orientationHistory;
    }

    /**
     * Get the orientation of preview results after correcting sensor's rotation,
     * {@link Sensor#TYPE_ACCELEROMETER}.
     *
     * @param imageOrientation The imgage orientation, value is
     * {@link CameraCharacteristics#SENSOR_ORIENTATION}
     * @param orientation The rotation angle of physical devices, 0-360°
     * @param isMirror Indicates the output support a horizontal mirror mode or not
     * @return The orientation of preview results.
     */
    public static int getOutlineOrientation(int imageOrientation, int orientation,
                                            boolean isMirror) {
        // Updates shared static history, so callers on different threads or with different cameras
        // affect each other.
        mCurrentOrientation = roundOrientation(orientation, mCurrentOrientation);
        if (isMirror) {
            // Adding 360 keeps the result non-negative when the current orientation is larger than
            // the image orientation, e.g. 90 - 270 + 360 = 180.
            return (imageOrientation - mCurrentOrientation + 360) % 360;
        }
        return (imageOrientation + mCurrentOrientation) % 360;
    }

    /**
     * Get the image orientation after correcting  sensor's rotation. reference
     * {@link Sensor#TYPE_ACCELEROMETER}
     *
     * @param imageOrientation The image orientation.
     * @param surfaceRotation {@link Display#getRotation()}
     * @param isMirror Indicates the output support a horizontal mirror mode or not
     * @return the {int}.
     */
    public static int getImageOrientation(int imageOrientation, int surfaceRotation
            , boolean isMirror) {
        int rotation = 0;
        switch(surfaceRotation){
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            // Unknown rotation values are treated as 0.
            default:
                break;
        }
        if (isMirror) {
            // Mirrored case: e.g. image 90, rotation 90 gives (360 - 180) % 360 = 180; the outer
            // modulo maps 360 to 0.
            return (360 - (imageOrientation +  rotation)%360)%360;
        }
        return (imageOrientation - rotation + 360) % 360;
    }
}
