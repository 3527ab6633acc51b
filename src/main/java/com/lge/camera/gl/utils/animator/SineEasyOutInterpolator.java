/*
 * Quarter-sine ease-out: input 0 gives 0, 0.5 gives about 0.707, and 1 gives 1.
 */
package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

public class SineEasyOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float Min = 0;
        float Max = 1;
        float Range = Max - Min;
        float Delta = (float)Math.sin(input / Range * (Math.PI/2));
        return Delta * Range + Min;
    }
}
