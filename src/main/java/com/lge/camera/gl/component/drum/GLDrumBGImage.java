/*
 * Image whose scale matrix is multiplied by the same local factor in x and y at each pre-draw.
 * GLDrumBG sets this factor to shrink the circle and reads it to compute the background's current
 * bounds.
 */
package com.lge.camera.gl.component.drum;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLDrumBGImage extends GLImage {
    private float mLocalScale = 1.0f;

    public GLDrumBGImage(GLViewBaseInf inf) {
        super(inf);
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.scaleM(this.mScaleMatrix, 0, this.mLocalScale, this.mLocalScale, 1.0f);
    }

    public void updateAniScale(float value) {
        this.mLocalScale = value;
    }

    public float getAniScale() {
        return this.mLocalScale;
    }
}
