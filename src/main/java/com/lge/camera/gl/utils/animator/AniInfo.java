/*
 * Holds one set of alpha, X and Y scale, and X and Y translation as public fields, starting at
 * identity: alpha and scale 1, translation 0.
 */
package com.lge.camera.gl.utils.animator;

public class AniInfo {
    public static final float ALPHA_INIT = 1.0f;
    public static final float SCALE_INIT = 1.0f;
    public static final float TRANSLATE_INIT = 0.0f;

    public float	mAlpha = ALPHA_INIT;
    public float	mScaleX = SCALE_INIT;
    public float	mScaleY = SCALE_INIT;
    public float	mTranslateX = TRANSLATE_INIT;
    public float	mTranslateY = TRANSLATE_INIT;

    public AniInfo(){}

}
