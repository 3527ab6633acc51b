/*
 * CameraParameters subclass for the camera2 path that adds a parser for the final-cut picture
 * size, which is stored as a WIDTHxHEIGHT string.
 */
package com.lge.camera.device.api2;

import android.util.Size;

import com.lge.camera.device.CameraParameters;

/**
 * The parameter set the camera2 device works from: CameraParameters plus the derived values the
 * solution service reads.
 */
public class Parameters2 extends CameraParameters {
    public Parameters2() {
    }

    public Parameters2(CameraParameters other) {
        super(other);
    }

    /**
     * The size of the final-cut picture ("app-finalcut-picture-size"), null when none is set.
     */
    public Size getFinalCutPictureSize() {
        String value = get("app-finalcut-picture-size");
        // A missing 'x', or an 'x' at index 0, means there is no width part, so "x1080" gives
        // null.
        if (value == null || value.indexOf('x') <= 0) {
            return null;
        }
        try {
            String[] wh = value.split("x");
            // Spaces around the numbers are trimmed, so " 1920 x 1080" gives 1920x1080, and parts
            // after the second are ignored.
            return new Size(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
