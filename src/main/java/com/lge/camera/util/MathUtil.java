/*
 * Compares floats within a tolerance and parses decimal or fraction strings to float, falling back
 * to 0 for input that cannot be read.
 */
package com.lge.camera.util;

/**
 * Float helpers: comparison with a tolerance and lenient parsing.
 */
public class MathUtil {
    /**
     * 0 when a and b differ by less than the tolerance, else -1 or 1 as Float.compare.
     */
    public static int compare(float a, float b, float tolerance) {
        // Example: compare(0.333f, 0.3334f, 0.001f) is 0; with tolerance 0 this test never passes,
        // and the result is that of Float.compare.
        if (Math.abs(a - b) < tolerance) {
            return 0;
        }
        return Float.compare(a, b);
    }

    /**
     * Parses "0.5" and fractions such as "1/30"; 0 when the string is no number.
     */
    public static float parseStringToFloat(String value) {
        if (value == null) {
            return 0.0f;
        }
        try {
            String v = value.trim();
            int slash = v.indexOf('/');
            // Fractions follow the same rules as ManualUtil's shutter speeds: "1/4" gives 0.25, a
            // zero denominator gives 0, and a leading '/' fails into 0.
            if (slash > 0) {
                float den = Float.parseFloat(v.substring(slash + 1).trim());
                return den == 0.0f ? 0.0f : Float.parseFloat(v.substring(0, slash).trim()) / den;
            }
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            CamLog.w("CameraApp", "parseStringToFloat fail : " + value);
            return 0.0f;
        }
    }
}
