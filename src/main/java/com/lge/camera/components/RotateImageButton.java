/*
 * Adds a text label and an animated image on top of RotateImageView's turning image. The label is
 * wrapped into a centred, two-line, ellipsized StaticLayout on every draw and turned by the same
 * current degree. An animated drawable must be readied with readyRotateButtonAnimation before
 * startRotateButtonAnimation can play it; mAvdRunning tracks the run until its end callback, and
 * restorRotateButtonAnimationDrwableOnSource puts a plain image back and forgets the drawable.
 */
package com.lge.camera.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A button image that turns with the device. It can carry a label drawn below its image and can
 * play an animated vector drawable (set by id) in place of its image.
 */
public class RotateImageButton extends RotateImageView {
    /**
     * setStyle reads index 0 as the text size and index 1 as the colour.
     */
    private static final int[] STYLE_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String mText = null;
    private int mTextPaddingTop = 0;
    private int mTextWidth = 0;
    /**
     * 0 means no animated drawable, and readying then fails.
     */
    private int mAnimationDrawableId = 0;
    private Animatable2 mAvd = null;
    private boolean mAvdRunning = false;

    public RotateImageButton(Context context) {
        super(context);
    }

    public RotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int styleId) {
        TypedArray a = getContext().obtainStyledAttributes(styleId, STYLE_ATTRS);
        // Values missing from the style keep the current size and colour.
        mTextPaint.setTextSize(a.getDimension(0, mTextPaint.getTextSize()));
        mTextPaint.setColor(a.getColor(1, mTextPaint.getColor()));
        a.recycle();
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    public void setTextPaddingTop(int paddingTop) {
        mTextPaddingTop = paddingTop;
        invalidate();
    }

    public void setTextWidth(int width) {
        mTextWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        // Wraps to mTextWidth when set, else to the view width; at least 1 px so the layout can be
        // built before the view is measured.
        int width = mTextWidth > 0 ? mTextWidth : getWidth();
        StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, Math.max(width, 1))
                .setAlignment(Layout.Alignment.ALIGN_CENTER).setMaxLines(2)
                .setEllipsize(TextUtils.TruncateAt.END).build();
        int saveCount = canvas.save();
        // Turns by the same current degree the image used, so text and image stay aligned.
        canvas.rotate(-mRotationInfo.getCurrentDegree(), getWidth() / 2.0f, getHeight() / 2.0f);
        // Centres the text block horizontally; e.g. a 120 px view with a 160 px text width shifts
        // it 20 px left.
        canvas.translate((getWidth() - width) / 2.0f, mTextPaddingTop);
        layout.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setRotateButtonAnimationDrawableId(int drawableId) {
        mAnimationDrawableId = drawableId;
    }

    /**
     * Puts the animated drawable in place of the image; false when none is set or it cannot play.
     */
    public boolean readyRotateButtonAnimation() {
        // Refuses while an animation runs, so the playing drawable is not swapped out.
        if (mAnimationDrawableId == 0 || mAvdRunning) {
            return false;
        }
        Drawable d = getContext().getDrawable(mAnimationDrawableId);
        // A drawable that cannot report its end is refused, and the current image is kept.
        if (!(d instanceof Animatable2)) {
            return false;
        }
        mAvd = (Animatable2) d;
        setImageDrawable(d);
        return true;
    }

    public boolean readyRotateButtonAnimationOnSource() {
        return readyRotateButtonAnimation();
    }

    public void startRotateButtonAnimation(final Animatable2.AnimationCallback callback) {
        if (mAvd == null) {
            return;
        }
        final Animatable2 avd = mAvd;
        // Earlier callbacks are cleared so only this run's end callback fires.
        avd.clearAnimationCallbacks();
        avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                // The running state ends before the caller's callback, so the callback may ready
                // and start again.
                mAvdRunning = false;
                avd.clearAnimationCallbacks();
                if (callback != null) {
                    callback.onAnimationEnd(drawable);
                }
            }
        });
        mAvdRunning = true;
        avd.start();
    }

    public void restorRotateButtonAnimationDrwableOnSource(int drawableId) {
        // With the drawable forgotten, start does nothing until it is readied again.
        mAvd = null;
        mAvdRunning = false;
        setImageResource(drawableId);
    }

    public boolean isAvdRunning() {
        return mAvdRunning;
    }
}
