/*
 * Draws its drawable at an explicit vertical spot in the line, worked out from the line's top and
 * bottom, instead of using ImageSpan's alignment when the gravity names one.
 */
package com.lge.camera.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.Gravity;

/**
 * An image span that can be shifted within its text line: Gravity.TOP, BOTTOM or CENTER_VERTICAL
 * place it at the line's top, bottom or middle; any other gravity keeps the span's alignment.
 */
public class ShiftImageSpan extends ImageSpan {
    private final int mGravity;

    public ShiftImageSpan(Drawable drawable, int verticalAlignment, int gravity) {
        super(drawable, verticalAlignment);
        mGravity = gravity;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        // Only the vertical bits count, so horizontal flags combined into the gravity are ignored.
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical != Gravity.TOP && vertical != Gravity.BOTTOM && vertical != Gravity.CENTER_VERTICAL) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        // Placement uses the drawable's bounds, so they must be set before drawing.
        int height = d.getBounds().height();
        float transY;
        if (vertical == Gravity.TOP) {
            transY = top;
        } else if (vertical == Gravity.BOTTOM) {
            transY = bottom - height;
        } else {
            // Centred in the line: top 0, bottom 60 and height 40 give 0 + (60 - 0 - 40) / 2 = 10.
            transY = top + (bottom - top - height) / 2.0f;
        }
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
