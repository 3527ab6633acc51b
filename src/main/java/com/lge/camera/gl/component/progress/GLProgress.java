/*
 * Draws an image stretched horizontally by a width scale while keeping its left edge fixed, so it
 * can act as the fill of a progress bar.
 */
package com.lge.camera.gl.component.progress;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLProgress extends GLImage {
    private float mWidthScale = 1.0f;

    public GLProgress(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        Matrix.scaleM(this.mScaleMatrix, 0, this.mWidthScale, 1.0f, 1.0f);
        // Centre is left + scaled width / 2; with left 100, width 200 and scale 0.5 the image
        // spans 100 to 200.
        float pos = this.mMyPosition.width * this.mWidthScale;
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.translateM(
                this.mTranslateMatrix, 0, pos / 2.0f + this.mMyPosition.left,
                this.mMyPosition.centerY(), 0.0f);
    }

    public void setScale(float scale) {
        float before = this.mWidthScale;
        this.mWidthScale = scale;
        // A negative scale is replaced by 1.0, full width.
        if (scale < 0.0f) {
            this.mWidthScale = 1.0f;
        }
        if (this.mWidthScale != before) {
            // A changed scale raises the rendering duration to at least 33.
            this.mDurationForRendering = Math.max(this.mDurationForRendering, 33L);
        }
    }
}
