/*
 * Each startAnimation builds a fresh ValueAnimator whose updates store the radius and invalidate;
 * dispatchDraw then clips the children to a circle of that radius. A negative radius means no
 * clip, which is both the start state and what resetClip restores.
 */
package com.lge.camera.components;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A rotate layout that reveals or hides its content with a growing or shrinking circle around its
 * centre. startAnimation(true) opens, startAnimation(false) closes; resetClip() shows all.
 */
public class CircleRevealRotateLayout extends RotateLayout {
    private final Path mClipPath = new Path();
    /**
     * -1 means unclipped; 0 or more is the circle radius in pixels.
     */
    private float mRadius = -1.0f;
    private long mDuration = 300L;
    private TimeInterpolator mInterpolator = null;
    private Animator.AnimatorListener mListener = null;
    private ValueAnimator mAnimator = null;

    public CircleRevealRotateLayout(Context context) {
        super(context);
    }

    public CircleRevealRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setAnimationListener(Animator.AnimatorListener listener) {
        mListener = listener;
    }

    private float getMaxRadius() {
        // Half the diagonal, so the circle reaches the corners; e.g. 300x400 gives 250. Before
        // layout this is 0 and the animation shows nothing.
        return (float) Math.hypot(getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void startAnimation(boolean isOpen) {
        // A running animation is cancelled so two animators never write the radius at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float max = getMaxRadius();
        // After a close ends, the radius stays 0 and nothing is drawn until resetClip or an open.
        mAnimator = isOpen ? ValueAnimator.ofFloat(0.0f, max) : ValueAnimator.ofFloat(max, 0.0f);
        mAnimator.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (mListener != null) {
            // The listener is attached to each new animator, so it hears every run.
            mAnimator.addListener(mListener);
        }
        mAnimator.start();
    }

    public void resetClip() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRadius = -1.0f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadius < 0.0f) {
            super.dispatchDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        mClipPath.reset();
        // The circle is centred on the same point RotateLayout turns around, so the rotation does
        // not move it.
        mClipPath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, mRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
