/*
 * Draws an image stretched to fill the gap between two edge images, along x when the direction is
 * 0 and along y for any other direction. setRectImages supplies the edges. Once both edges are
 * set, each onPreDraw calls onPosChanged to center this image in the gap and derive the stretch
 * factor, then rebuilds the translation and applies the scale along the chosen axis. Without both
 * edges, the scale comes from setScale instead.
 */
package com.lge.camera.gl.component.focus;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLFocusBorder extends GLImage {
    private float mWidthScale = 1.0f;
    private float mHeightScale = 1.0f;
    private int mDirection = 0;
    private GLImage mStartEdge = null;
    private GLImage mEndEdge = null;

    public GLFocusBorder(GLViewBaseInf inf) {
        super(inf);
    }

    public GLFocusBorder(GLViewBaseInf inf, int direction) {
        super(inf);
        mDirection = direction;
    }

    @Override
    public void onPreDraw(AniInfo ani) {
        super.onPreDraw(ani);
        if (!(mStartEdge == null || mEndEdge == null)) {
            onPosChanged();
            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        }
        if (mDirection == 0) {
            Matrix.scaleM(mScaleMatrix, 0, mWidthScale, 1.0f, 1.0f);
        } else {
            Matrix.scaleM(mScaleMatrix, 0, 1.0f, mHeightScale, 1.0f);
        }
    }

    @Override
    public void setScale(float widthScale, float heightScale) {
        if (heightScale < 1.0f) {
            heightScale = 1.0f;
        }
        this.mWidthScale = widthScale < 1.0f ? 1.0f : widthScale;
        this.mHeightScale = heightScale;
    }

    public void setRectImages(GLImage startImg, GLImage endImg) {
        this.mStartEdge = startImg;
        this.mEndEdge = endImg;
    }

    /**
     * Horizontal case: start right 100, end left 300 and width 50 give a gap of 200, so x = 100 +
     * 100 - 25 = 175 and the width scale is 4. The vertical case adds half the height to y instead
     * of subtracting it.
     */
    public void onPosChanged() {
        float x = getPosition().left;
        float y = getPosition().top;
        float width = getPosition().width;
        float height = getPosition().height;
        if (this.mDirection == 0) {
            x = (this.mStartEdge.getPosition().getRight() + ((this.mEndEdge.getPosition().left - this.mStartEdge.getPosition().getRight()) / 2.0f)) - (width / 2.0f);
            y = this.mStartEdge.getPosition().top;
            this.mWidthScale = (this.mEndEdge.getPosition().left - this.mStartEdge.getPosition().getRight()) / width;
            this.mHeightScale = 1.0f;
        } else {
            x = this.mStartEdge.getPosition().left;
            y = (this.mStartEdge.getPosition().top + ((this.mEndEdge.getPosition().getBottom() - this.mStartEdge.getPosition().top) / 2.0f)) + (height / 2.0f);
            this.mWidthScale = 1.0f;
            this.mHeightScale = (this.mEndEdge.getPosition().getBottom() - this.mStartEdge.getPosition().top) / height;
        }
        setPosition(x, y, width, height);
    }
}
