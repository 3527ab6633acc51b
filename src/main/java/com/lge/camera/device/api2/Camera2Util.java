/*
 * Static helpers: metadata and characteristics reads that return null when the input, the key or
 * the device support is missing, and a black-body colour approximation made of piecewise fits over
 * the temperature in hundreds of kelvin.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Small camera2 helpers: safe metadata reads (a key the device lacks gives null) and a colour for
 * a colour temperature.
 */
public class Camera2Util {
    public static <T> T getMetadata(CaptureResult result, CaptureResult.Key<T> key) {
        if (result == null || key == null) {
            return null;
        }
        try {
            return result.get(key);
        } catch (IllegalArgumentException e) {
            // A key the result rejects is reported as null, like an absent value, so callers only
            // need a null test.
            return null;
        }
    }

    public static <T> T getMetadata(TotalCaptureResult result, CaptureResult.Key<T> key) {
        return getMetadata((CaptureResult) result, key);
    }

    public static <T> T getCharacteristics(CameraCharacteristics characteristics, CameraCharacteristics.Key<T> key) {
        if (characteristics == null || key == null) {
            return null;
        }
        try {
            return characteristics.get(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes into rgb[0..2] the colour (0..255 each) of black-body light at the given
     * temperature in kelvin, e.g. 6500 gives about (255, 254, 250).
     */
    public static void getWhiteBalancedColor(Integer[] rgb, int kelvin) {
        // The temperature is clamped to 1000..40000 K and scaled to hundreds; 6500 gives 65.0, so
        // red is 255, green is 99.47*ln 65 - 161.12 = 254 and blue is 138.52*ln 55 - 305.04 = 250.
        double temp = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double r;
        double g;
        double b;
        if (temp <= 66) {
            r = 255;
            g = 99.4708025861 * Math.log(temp) - 161.1195681661;
        } else {
            r = 329.698727446 * Math.pow(temp - 60, -0.1332047592);
            g = 288.1221695283 * Math.pow(temp - 60, -0.0755148492);
        }
        // Blue splits at its own points: full at 66 and above, zero at 19 (1900 K) and below, and
        // a log curve in between.
        if (temp >= 66) {
            b = 255;
        } else if (temp <= 19) {
            b = 0;
        } else {
            b = 138.5177312231 * Math.log(temp - 10) - 305.0447927307;
        }
        rgb[0] = clamp(r);
        rgb[1] = clamp(g);
        rgb[2] = clamp(b);
    }

    /**
     * Rounds first and then limits to 0..255, because the fitted curves can leave that range.
     */
    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
