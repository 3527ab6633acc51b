/*
 * Classifies shot modes as manual photo or manual video, parses shutter-speed strings, estimates
 * scene brightness from exposure and checks for the 21:9 cinema size. The helpers are stateless
 * and independent, and invalid input gives false or 0 instead of an exception.
 */
package com.lge.camera.util;

import android.content.Context;

import com.lge.camera.constants.CameraConstants;

/**
 * Helpers of the manual photo and video modes.
 */
public class ManualUtil {
    private static final float CINEMA_RATIO = 21.0f / 9.0f;
    /**
     * The target is about 2.33, plus or minus 0.1, so 2560x1080 (2.37) counts as 21:9 while 16:9
     * (1.78) does not.
     */
    private static final float CINEMA_RATIO_TOLERANCE = 0.1f;
    /**
     * Calibration constant of an incident-light meter: lux = 2.5 * 2^EV100.
     */
    private static final double LUX_PER_EV = 2.5;

    public static boolean isManualCameraMode(String shotMode) {
        // A prefix test, so modes whose names extend the base name also count.
        return shotMode != null && shotMode.startsWith(CameraConstants.MODE_MANUAL_CAMERA);
    }

    public static boolean isManualVideoMode(String shotMode) {
        return shotMode != null && shotMode.startsWith(CameraConstants.MODE_MANUAL_VIDEO);
    }

    /**
     * A shutter speed value in seconds: "1/30" gives 0.0333, "2" gives 2.0; 0 when unreadable.
     */
    public static double getShutterSpeedInDouble(String shutterSpeed) {
        if (shutterSpeed == null) {
            return 0;
        }
        try {
            String v = shutterSpeed.trim();
            int slash = v.indexOf('/');
            // slash > 0 needs something before the '/'; a leading '/' goes to parseDouble, fails
            // and gives 0.
            if (slash > 0) {
                double den = Double.parseDouble(v.substring(slash + 1).trim());
                // A zero denominator gives 0 rather than infinity.
                return den == 0 ? 0 : Double.parseDouble(v.substring(0, slash).trim()) / den;
            }
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            CamLog.w("CameraApp", "getShutterSpeedInDouble fail : " + shutterSpeed);
            return 0;
        }
    }

    /**
     * The scene illuminance (lux) from the exposure: EV100 = log2(N^2 / t) - log2(ISO / 100).
     */
    public static double calculateIlluminance(float iso, float shutterSpeed, float aperture) {
        if (iso <= 0 || shutterSpeed <= 0 || aperture <= 0) {
            return 0;
        }
        // Example: ISO 100, 1/100 s and f/2 give log2(4 / 0.01) = 8.64 minus log2(1) = 0, so 8.64
        // EV and 2.5 * 400 = 1000 lux.
        double ev100 = log2((double) aperture * aperture / shutterSpeed) - log2(iso / 100.0);
        return LUX_PER_EV * Math.pow(2.0, ev100);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }

    /**
     * A 21:9 video size, for example "2560x1080".
     */
    public static boolean isCinemaSize(Context context, String size) {
        int[] wh = Utils.sizeStringToArray(size);
        // Zero or negative sides are rejected before the ratio, which divides by the shorter side.
        if (wh[0] <= 0 || wh[1] <= 0) {
            return false;
        }
        // The long side is divided by the short side, so portrait and landscape strings give the
        // same ratio.
        float ratio = ((float) Math.max(wh[0], wh[1])) / Math.min(wh[0], wh[1]);
        return Math.abs(ratio - CINEMA_RATIO) < CINEMA_RATIO_TOLERANCE;
    }
}
