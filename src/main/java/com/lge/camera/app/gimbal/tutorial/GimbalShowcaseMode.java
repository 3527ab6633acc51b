/*
 * Covers several mode buttons at once. The constructor decodes two bitmaps and records one rect
 * per target view, each moved down by offset. mask paints the mask bitmap over every rect, while
 * drawHighlight scales the highlight on the rect at the index given at construction. A touch on
 * any other rect reports that rect's index to the listener.
 */
package com.lge.camera.app.gimbal.tutorial;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.lge.camera.R;

import java.util.ArrayList;

public class GimbalShowcaseMode extends GimbalShowcase {

    public interface GimbalShowcaseModeInf {

        void onGimbalModeTouched(int modeIndex);
    }

    private GimbalShowcaseModeInf mInf = null;
    private Bitmap mMaskBitmap = null;
    private Bitmap mHighlightBitmap = null;

    private Rect mScaleRect = new Rect();
    private ArrayList<Rect> mMaskRects = new ArrayList<>();
    private int mHighlightIdx = 0;

    /**
     * maskTargets must hold at least one view, and startPoint must be a valid index into it; the
     * rect list keeps the array's order, so indices match the views.
     */
    public GimbalShowcaseMode(GimbalShowcaseModeInf inf, View[] maskTargets, int startPoint, int offset) {
        mInf = inf;
        mHighlightIdx = startPoint;

        Resources res = maskTargets[0].getContext().getResources();
        mMaskBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_reset_mask);
        mHighlightBitmap = BitmapFactory.decodeResource(res, R.drawable.gimbal_tutorial_mode);

        for (View view : maskTargets) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            rect.offset(0, offset);
            mMaskRects.add(rect);
        }
    }

    @Override
    public void mask(Canvas canvas, Paint paint) {
        for (Rect rect : mMaskRects) {
            canvas.drawBitmap(mMaskBitmap, null, rect, paint);
        }
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, float scale) {
        mScaleRect.set(mMaskRects.get(mHighlightIdx));
        // At scale 1 the inset would be zero, so the rect is left as it is.
        if (scale != 1f) {
            // A width of 120 at scale 0.9 gives sub = 6, which shrinks the highlight by 6 pixels
            // on each side.
            int sub = (int) (mMaskRects.get(mHighlightIdx).width() * (1f - scale) / 2f);
            mScaleRect.inset(sub, sub);
        }

        canvas.drawBitmap(mHighlightBitmap, null, mScaleRect, paint);
    }

    @Override
    public boolean isMaskContains(int x, int y) {
        for (int i = 0; i < mMaskRects.size(); ++i) {
            Rect rect = mMaskRects.get(i);
            if (rect.contains(x, y)) {
                // Touching the currently highlighted mode still consumes the touch but does not
                // fire the callback; mHighlightIdx is not changed here.
                if (i != mHighlightIdx) {
                    mInf.onGimbalModeTouched(i);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void release() {
        mInf = null;
        mMaskBitmap = null;
        mHighlightBitmap = null;
        // With the list emptied, drawHighlight would fail on get, so it must not be called after
        // release.
        mMaskRects.clear();
    }
}
