/*
 * Draws a shutter image layer that can pulse in scale and fade in alpha over time. startAnim
 * records the shared surface timestamp as the start, and updateAniInfo derives alpha and scale
 * from the elapsed time on each frame. A start time of zero means idle. stopAnim clears it and
 * resets the scale and alpha to 1.
 */
package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.AniInfo;

public class FrameRateStrokeEffect extends GLImage implements ShutterLayerEffect {
    private Interpolator mInterpolator = null;
    private boolean mRepeat = true;
    private long mTimeStart = 0;

    public FrameRateStrokeEffect(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void setImageResource(int resId, Context ctx) {
        mNormalCache.setDrawable(resId, ctx);
    }

    @Override
    public void setImagePressedResource(int resId, Context ctx) {
        mPressedCache.setDrawable(resId, ctx);
    }

    @Override
    public void setImageSelectedResource(int resId, Context ctx) {
        mSelectedCache.setDrawable(resId, ctx);
    }

    @Override
    public void setIamge(Bitmap bitmap) {
        mNormalCache.setBitmap(bitmap);
    }
    @Override
    public void setImagePressedResource(Bitmap bitmap) {
        mPressedCache.setBitmap(bitmap);
    }

    @Override
    public GLViewBase getGLViewInstance() {
        return this;
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program,
            RenderProgramStencil renderProgramStencil) {
        // Blending is switched off only for this layer's draw and switched back on afterwards.
        setBlendFunc(false);
        super.onDraw(vpMatrix, zRotation, program, renderProgramStencil);
        setBlendFunc(true);
    }

    /**
     * The interpolator is created lazily and kept until onUnbind.
     */
    protected void startAnim(boolean repeat) {
        mRepeat = repeat;

        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }

        mTimeStart = UIGLSurfaceView.sTIME_STAMP;
    }

    /**
     * Resets the scale and alpha at once, so an interrupted pulse does not leave the layer
     * half-scaled.
     */
    protected void stopAnim() {
        mTimeStart = 0;
        mAniInfo.mScaleX = 1f;
        mAniInfo.mScaleY = 1f;
        mAniInfo.mAlpha = 1f;
    }

    @Override
    public void updateAniInfo(AniInfo aniInfo) {
        super.updateAniInfo(aniInfo);

        // A zero start time means no animation is running; the base class's values are left as
        // they are.
        if (mTimeStart == 0) {
            return;
        }

        // Elapsed time in 2000 ms units: 1000 ms gives 0.5.
        final float lastingTime = (UIGLSurfaceView.sTIME_STAMP - mTimeStart)/2000.0f;
        // A non-repeating run stops once more than 2000 ms have passed.
        if (!mRepeat && lastingTime > 1f) {
            stopAnim();
            return;
        }

        mAniInfo.mAlpha = mInterpolator.getInterpolation(2*lastingTime);

        // Example: lastingTime 0.5 has an even whole part, so progress is 0.5 and the scale is 1 +
        // 0.5 × 0.15 = 1.075.
        float progress = ((int) lastingTime % 2 != 0) ? (1 - lastingTime) : lastingTime;
        float scale = 1f + (mInterpolator.getInterpolation(progress))*0.15f;
        mAniInfo.mScaleX = scale;
        mAniInfo.mScaleY = scale;
        // Set on every animated frame, so the value stays nonzero while the pulse runs.
        mDurationForRendering = 1;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        mInterpolator = null;
    }
}
