/*
 * Tutorial step that opens one hole per child of a container and draws a growing highlight over a
 * separate view, using bitmaps supplied by the caller. Touches pass only inside a child's
 * rectangle, not the highlight's. Both the bubble and the main text are hidden instead of showing
 * a message.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SwivelGimbalTutorialItemMode extends SwivelGimbalTutorialItem {
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;
    private ArrayList<Rect> mMaskRects = new ArrayList<>();
    private Rect mHighlightRect = new Rect();
    private Rect mHighlightScaleRect = new Rect();

    public SwivelGimbalTutorialItemMode(View highlightTarget, ViewGroup maskTarget, Bitmap maskBitmap, Bitmap highlightBitmap) {
        mMaskBitmap = maskBitmap;
        mHighlightBitmap = highlightBitmap;
        highlightTarget.getGlobalVisibleRect(mHighlightRect);
        // Child rectangles are captured once here, so later layout changes are not reflected; a
        // container with no children gives no holes and no touch area.
        for (int i = 0; i < maskTarget.getChildCount(); i++) {
            Rect rect = new Rect();
            View childAt = maskTarget.getChildAt(i);
            childAt.getGlobalVisibleRect(rect);
            mMaskRects.add(rect);
        }
    }

    @Override
    public void mask(Canvas canvas, Paint eraserPaint) {
        for (Rect rect : mMaskRects) {
            canvas.drawBitmap(mMaskBitmap, null, rect, eraserPaint);
        }
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mHighlightScaleRect.set(mHighlightRect);
        // At scale 0 the inset is half the width, so the highlight starts as a zero-width rect at
        // the centre and reaches full size at scale 1.
        int inset = (int)((1f - scale) * (float) mHighlightRect.width() / 2f);
        mHighlightScaleRect.inset(inset, inset);
        canvas.drawBitmap(mHighlightBitmap, null, mHighlightScaleRect, paint);
    }

    @Override
    public void setBubbleText(View bubble, TextView mainText) {
        mainText.setText(null);
        bubble.setVisibility(View.GONE);
    }

    @Override
    public void setMainText(TextView mainText) {
        mainText.setText(null);
        mainText.setVisibility(View.GONE);
    }

    @Override
    public boolean isHighlightContains(int x, int y) {
        // With an empty list this returns false, so the showcase view consumes every ACTION_DOWN.
        for (Rect rect : mMaskRects) {
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
