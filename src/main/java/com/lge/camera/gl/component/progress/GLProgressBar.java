/*
 * Composes a horizontal progress bar from a solid background image and a GLProgress fill of the
 * same size. initBar builds both bitmaps and the step size, setPosParam places them, setProgress
 * stores a scale, and onDraw hands that scale to the fill just before drawing. initBar has to run
 * before setPosParam, which copies mBarWidth and mBarHeight into the children's sizes.
 */
package com.lge.camera.gl.component.progress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;

public class GLProgressBar extends GLViewGroup {
    public static final int FORWARD = 0;
    public static final int REVERSE = 1;
    public GLImage mBG;
    public int mBarHeight;
    public int mBarWidth;
    public int mMax;
    public GLProgress mProgress;
    public float mScale = 0.0f;
    private float mStep;

    public GLProgressBar(GLViewBaseInf inf) {
        super(inf);
        this.mBG = new GLImage(inf);
        this.mBG.setRotatable(false);
        this.mProgress = new GLProgress(inf);
        this.mProgress.setRotatable(false);
    }

    public void initBar(int barWidth, int barHeight, int max) {
        this.mBarWidth = barWidth;
        this.mBarHeight = barHeight;
        // Paint flag 1 turns on anti-aliasing.
        Paint bg = new Paint(1);
        Paint indicator = new Paint(1);
        bg.setColor(Color.argb(128, 255, 255, 255));
        indicator.setColor(Color.argb(255, 75, 219, 190));
        Bitmap bgbmp = Bitmap.createBitmap(
                this.mBarWidth, this.mBarHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bgbmp).drawRect(new Rect(0, 0, this.mBarWidth, this.mBarHeight), bg);
        this.mBG.setImageBitmap(bgbmp);
        Bitmap indicatorbmp = Bitmap.createBitmap(
                this.mBarWidth, this.mBarHeight, Bitmap.Config.ARGB_8888);
        new Canvas(indicatorbmp).drawRect(
                new Rect(0, 0, this.mBarWidth, this.mBarHeight), indicator);
        this.mProgress.setImageBitmap(indicatorbmp);
        this.mMax = max;
        // mStep is the pixel width of one progress unit.
        this.mStep = ((float) this.mBarWidth) / ((float) this.mMax);
        this.mScale = 0.0f;
    }

    @Override
    public void setParent(RenderingInterface parents) {
        super.setParent(parents);
        if (parents == null) {
            removeAllViews();
            return;
        }
        // The contains checks stop repeated setParent calls from adding a child twice.
        if (!this.mChildren.contains(this.mBG)) {
            addView(this.mBG);
        }
        if (!this.mChildren.contains(this.mProgress)) {
            addView(this.mProgress);
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        posParam = this.mBG.getPosParam();
        posParam.mWidth = this.mBarWidth;
        posParam.mHeight = this.mBarHeight;
        // The background is centred, while the fill is pinned to the left so that GLProgress's
        // scaling grows it rightward from the bar's start.
        posParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mBG.setPosParam(posParam);
        posParam = this.mProgress.getPosParam();
        posParam.mWidth = this.mBarWidth;
        posParam.mHeight = this.mBarHeight;
        posParam.addRule(GLPosParam.ALIGN.PARENT_LEFT);
        this.mProgress.setPosParam(posParam);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilRp) {
        // The scale is passed to the fill only when mVisibility is 0, so setProgress just stores a
        // value and the fill picks it up at the next draw.
        if (this.mVisibility == 0) {
            this.mProgress.setScale(this.mScale);
            super.onDraw(vpMatrix, zRotation, program, stencilRp);
        }
    }

    public void setProgress(int progress) {
        // Values above mMax are clamped, so the fill never exceeds the bar width.
        if (progress > this.mMax) {
            progress = this.mMax;
        }
        // This reduces to progress / mMax: with width 300, max 100 and progress 25, step is 3 and
        // scale is 75 / 300 = 0.25.
        this.mScale = (((float) progress) * this.mStep) / ((float) this.mBarWidth);
    }

    @Override
    public void setVisible(int value) {
        super.setVisible(value);
        // Any value other than 0 resets the scale to 0, so the fill starts empty the next time the
        // bar is drawn.
        if (value != 0) {
            this.mScale = 0.0f;
        }
        this.mBG.setVisible(value);
        this.mProgress.setVisible(value);
    }

    public int getMax() {
        return this.mMax;
    }
}
