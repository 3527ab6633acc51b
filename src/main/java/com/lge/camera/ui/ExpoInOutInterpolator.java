/*
 * Exponential ease-in-out curve: below t=0.5 it is 0.5·2^(20t−10), above it mirrors that, and
 * t=0.5 gives 0.5.
 */
package com.lge.camera.ui;

import android.animation.TimeInterpolator;

public class ExpoInOutInterpolator implements TimeInterpolator {
    public float getInterpolation(float t) {
        float t2 = t / 0.5f;
        if (t2 < 1.0f) {
            return (float) (0.5d * Math.pow(2.0d, (t2 - 1.0f) * 10.0f));
        }
        return (float) ((2.0d + (-Math.pow(2.0d, (t2 - 1.0f) * -10.0f))) * 0.5d);
    }
}
