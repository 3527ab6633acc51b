/*
 * Image that stretches along one axis by a scale multiplied into its scale matrix at each
 * pre-draw. Direction 0 stretches the width; any other direction stretches the height. setScale
 * clamps both factors to at least 1, so the image never shrinks below its laid-out size.
 */
package com.lge.camera.gl.component.drum;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLDrumBGCenter extends GLImage {
    private int mDirection = 0;
    private float mHeightScale = 1.0f;
    private float mWidthScale = 1.0f;

    public GLDrumBGCenter(GLViewBaseInf inf, int direction) {
        super(inf);
        this.mDirection = direction;
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if (this.mDirection == 0) {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mWidthScale, 1.0f, 1.0f);
        } else {
            Matrix.scaleM(this.mScaleMatrix, 0, 1.0f, this.mHeightScale, 1.0f);
        }
    }

    public void setScale(float x, float y) {
        // For example, setScale(0.5, 2) stores a width scale of 1 and a height scale of 2.
        if (y < 1.0f) {
            y = 1.0f;
        }
        if (x < 1.0f) {
            x = 1.0f;
        }
        this.mWidthScale = x;
        this.mHeightScale = y;
    }
}
