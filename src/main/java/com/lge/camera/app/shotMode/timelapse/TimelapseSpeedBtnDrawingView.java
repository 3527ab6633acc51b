/*
 * Keeps a reference to the selected button view and a pressed flag; each setter stores its value
 * and calls invalidate(), and onDraw() reads the button's position at draw time, so a button that
 * has moved needs only another invalidate() to redraw in its new place.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the highlight of the selected timelapse speed: a round-ended bar behind the selected
 * button's place (the selector's dummy view, which the mode moves as the finger drags). While the
 * finger is down the highlight is drawn larger. The mode calls invalidate() as the selection moves.
 */
public class TimelapseSpeedBtnDrawingView extends View {
    private static final float PRESSED_SCALE = 1.1f;
    private static final int HIGHLIGHT_COLOR = Color.argb(230, 255, 255, 255);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mSelectedBtn = null;
    private boolean mPressed = false;

    public TimelapseSpeedBtnDrawingView(Context context) {
        this(context, null);
    }

    public TimelapseSpeedBtnDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(HIGHLIGHT_COLOR);
    }

    public void setSelectedBtn(View selectedBtn) {
        mSelectedBtn = selectedBtn;
        invalidate();
    }

    public void touchDown() {
        mPressed = true;
        invalidate();
    }

    public void touchUp() {
        mPressed = false;
        invalidate();
    }

    public void unbind() {
        // Drops the button without invalidating, so the next draw, whenever it comes, draws
        // nothing.
        mSelectedBtn = null;
        mPressed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View btn = mSelectedBtn;
        // Nothing is drawn before a button is set, or while it has not yet been laid out with a
        // nonzero size.
        if (btn == null || btn.getWidth() == 0 || btn.getHeight() == 0) {
            return;
        }
        // The selected button's place, in this view's coordinates (both share the selector as
        // parent).
        float left = btn.getX() - getX();
        float top = btn.getY() - getY();
        mRect.set(left, top, left + btn.getWidth(), top + btn.getHeight());
        if (mPressed) {
            float dx = mRect.width() * (PRESSED_SCALE - 1.0f) / 2.0f;
            float dy = mRect.height() * (PRESSED_SCALE - 1.0f) / 2.0f;
            // A 200 x 80 button grows by 10 px on the left and right and by 4 px at the top and
            // bottom, to 220 x 88.
            mRect.inset(-dx, -dy);
        }
        // A radius of half the height makes both short ends fully round; a height of 88 gives a
        // radius of 44.
        float radius = mRect.height() / 2.0f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
