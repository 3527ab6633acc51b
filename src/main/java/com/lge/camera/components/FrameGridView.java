/*
 * Draws two vertical and two horizontal lines at thirds of its current size, and shows or hides
 * itself with a ViewPropertyAnimator fade.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 3x3 frame grid over the preview; startGridViewAnimation() fades it in or out.
 */
public class FrameGridView extends View {
    private static final long ANIMATION_DURATION = 300L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameGridView(Context context) {
        this(context, null);
    }

    public FrameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        // At least one pixel, scaled by density so the lines look the same across screens.
        mPaint.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            // For i = 1 and 2 these are the lines at one third and two thirds; e.g. 300 px wide
            // gives x = 100 and 200.
            canvas.drawLine(w * i / 3.0f, 0.0f, w * i / 3.0f, h, mPaint);
            canvas.drawLine(0.0f, h * i / 3.0f, w, h * i / 3.0f, mPaint);
        }
    }

    public void startGridViewAnimation(final boolean show) {
        // A running fade is cancelled first; a cancelled fade-out does not run its end action, so
        // a quick show is not hidden again.
        animate().cancel();
        if (show) {
            // Starts from transparent so the fade-in always covers the full range.
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
        } else {
            animate().alpha(0.0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    // Alpha goes back to 1 once hidden, so a later plain setVisibility shows the
                    // grid fully.
                    setAlpha(1.0f);
                }
            }).start();
        }
    }
}
