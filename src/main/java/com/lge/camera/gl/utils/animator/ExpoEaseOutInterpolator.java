package com.lge.camera.gl.utils.animator;

import android.view.animation.Interpolator;

/**
 * A {@link Interpolator} that moves exponentially from begin to end. The interpolator uses
 * the formula: -2^(-10x / f) + 1, where "x" is the current time fraction and "f" is the supplied
 * factor.
 */
public class ExpoEaseOutInterpolator implements Interpolator {
    private final float DEFAULT_CONST = 1.0f;
    private float mFactor = DEFAULT_CONST;

    /**
     * Create an interpolator with an exponential motion. Defaults to
     * a factor of 1.0.
     */
    public ExpoEaseOutInterpolator() {}

    /**
     * Set an optional factor.
     *
     * @param factor the divisor of the exponent.
     */
    public void setFactor(float factor) {
        mFactor = factor;
    }

    /**
     * reset the factor to default factor(1.0).
     */
    public void resetFactor() {
        mFactor = DEFAULT_CONST;
    }

    public float getFactor(){
        return mFactor;
    }

    @Override
    public float getInterpolation(float input) {
        // The exact end fraction snaps to 1, because the curve alone only reaches 1 - 2^-10 at x =
        // 1 for the default factor.
        if (input == mFactor) {
            return 1.0f;
        }
        // With factor 1, x = 0.5 gives 1 - 2^-5 = 0.96875.
        return -1.0f * (float) Math.pow(2.0f, (-10 * input) / mFactor) + 1.0f;
    }
}
