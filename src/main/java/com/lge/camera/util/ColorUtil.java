/*
 * Reads colors from the current theme and builds color filters for drawing. The two theme getters
 * go through getAttributeColor, which falls back to opaque black when no color is found. The two
 * filter builders share nothing and return a new filter on each call.
 */
package com.lge.camera.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Theme colors and color filters.
 */
public class ColorUtil {
    /**
     * The color of a theme attribute, or defColor when the theme has none.
     */
    public static int getAttributeColor(Context context, int attr, int defColor) {
        if (context == null) {
            return defColor;
        }
        // The array holds one attribute, so its color sits at index 0 of the typed array.
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getColor(0, defColor);
        } finally {
            // Recycled in finally, so the typed array is handed back even when getColor throws.
            ta.recycle();
        }
    }

    public static int getTextColorPrimaryFromTheme(Context context) {
        return getAttributeColor(context, android.R.attr.textColorPrimary, 0xff000000);
    }

    public static int getColorAccentFromTheme(Context context) {
        return getAttributeColor(context, android.R.attr.colorAccent, 0xff000000);
    }

    /**
     * Scales red, green and blue by red/scale, green/scale, blue/scale and adds brightness to
     * each of them (values in 0..scale).
     */
    public static ColorMatrixColorFilter getColorMatrixAndBrightness(float scale, float red, float green, float blue, float brightness) {
        // This is a row-major 4x5 matrix: each color channel is its input times its factor plus
        // brightness from the last column, and alpha passes through. Example: scale 255, red 255
        // and brightness 0 keep red unchanged, while red 128 roughly halves it.
        ColorMatrix cm = new ColorMatrix(new float[]{
                red / scale, 0, 0, 0, brightness,
                0, green / scale, 0, 0, brightness,
                0, 0, blue / scale, 0, brightness,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Keeps the colors and multiplies the alpha by the factor.
     */
    public static ColorMatrixColorFilter getAlphaMatrix(float alpha) {
        ColorMatrix cm = new ColorMatrix();
        // setScale resets the matrix to a diagonal, so only alpha changes; alpha 0.5 halves each
        // pixel's alpha.
        cm.setScale(1.0f, 1.0f, 1.0f, alpha);
        return new ColorMatrixColorFilter(cm);
    }
}
