/*
 * Keeps the arc settings in fields and redraws through onDraw whenever initArcEffect changes them;
 * each draw recomputes the bounds from the current view size, so the arc stays centred after a
 * resize.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one arc (a ring when the sweep is 360) of the given colour, radius and stroke width around
 * its centre; the people effect animates it.
 */
public class ArcEffectView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius = 0.0f;
    private int mStartAngle = 0;
    private int mSweepAngle = 360;

    public ArcEffectView(Context context) {
        super(context);
        // Stroke style makes drawArc give an outline rather than a filled shape.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public ArcEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void initArcEffect(int color, float radius, int strokeWidth, int startAngle, int sweepAngle) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        mRadius = radius;
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // A square of side 2 x radius centred in the view; e.g. a 100x100 view with radius 40
        // gives 10,10 to 90,90. The stroke straddles this circle, so half its width spills
        // outside.
        mRect.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        // useCenter false draws only the curve, with no lines to the centre.
        canvas.drawArc(mRect, mStartAngle, mSweepAngle, false, mPaint);
    }
}
