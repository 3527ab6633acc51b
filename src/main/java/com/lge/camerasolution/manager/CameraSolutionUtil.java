/*
 * Tests and sets bits in int flag masks, and reads camera2 metadata so that a null holder, a null
 * key or a key the holder rejects all give null instead of an exception.
 */
package com.lge.camerasolution.manager;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

/**
 * Bit-mask helpers for solution and feature flags, and metadata reads that tolerate keys the
 * camera device does not publish (vendor keys read as null instead of throwing).
 */
public class CameraSolutionUtil {
    private static final String LOG_TAG = "LGCS_Util";

    public static boolean isEnabledSolution(int solutions, int solution) {
        // True when the two masks share any set bit: solutions 0b0110 with solution 0b0010 gives
        // true, and a solution of 0 always gives false.
        return (solutions & solution) != 0;
    }

    public static int setEnableFeature(int features, int feature) {
        return features | feature;
    }

    public static <T> T getMetadata(CaptureResult result, CaptureResult.Key<T> key) {
        if (result == null || key == null) {
            return null;
        }
        try {
            return result.get(key);
        } catch (IllegalArgumentException e) {
            CSLog.w(LOG_TAG, "getMetadata, unsupported key : " + key.getName());
            return null;
        }
    }

    public static <T> T getMetadata(CaptureRequest request, CaptureRequest.Key<T> key) {
        if (request == null || key == null) {
            return null;
        }
        try {
            return request.get(key);
        } catch (IllegalArgumentException e) {
            CSLog.w(LOG_TAG, "getMetadata, unsupported key : " + key.getName());
            return null;
        }
    }
}
