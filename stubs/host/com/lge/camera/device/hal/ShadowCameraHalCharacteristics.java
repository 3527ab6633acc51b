/*
 * Request keys are every public static CaptureRequest.Key field found by reflection, and result
 * keys are the fixed list in ShadowCameraHal, rather than what a device supports.
 */
package com.lge.camera.device.hal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the key lists that camera hardware reports in its characteristics (with
 * ShadowCameraHal): a request may carry every framework request key and no vendor key (the
 * stand-in has no vendor features), and a result carries the keys that ShadowCameraHal reports.
 */
@Implements(CameraCharacteristics.class)
public class ShadowCameraHalCharacteristics extends ShadowCameraCharacteristics {

    @Implementation
    protected List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() {
        List<CaptureRequest.Key<?>> keys = new ArrayList<>();
        for (Field f : CaptureRequest.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == CaptureRequest.Key.class) {
                try {
                    keys.add((CaptureRequest.Key<?>) f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return keys;
    }

    @Implementation
    protected List<CaptureResult.Key<?>> getAvailableCaptureResultKeys() {
        return new ArrayList<>(ShadowCameraHal.RESULT_KEYS);
    }
}
