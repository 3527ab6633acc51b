/*
 * Draws a horizontal rectangle, spanning the padded width of the list, just below each attached
 * row except the last.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin divider line under every row of a settings list except the last.
 */
public class SettingDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public SettingDecoration(Context context) {
        // The density is truncated to an int, so 1.5 gives 1 and 2.75 gives 2. The max keeps the
        // line at least one pixel on densities below 1, such as 0.75.
        this.mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        // An ARGB color: black at low alpha, so the line shows as a faint grey.
        this.mPaint.setColor(0x1F000000);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        // Stops before the last attached child, so nothing is drawn when there are zero or one
        // children. The skipped child is the last one on screen, not necessarily the last adapter
        // item.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            // getBottom is the child's laid-out position, so the line does not follow translation
            // during item animations.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + this.mHeight, this.mPaint);
        }
    }
}
