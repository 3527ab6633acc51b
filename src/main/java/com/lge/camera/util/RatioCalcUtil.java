/*
 * Holds a shared preview texture rectangle and picks a content size from the display density.
 */
package com.lge.camera.util;

import android.content.Context;
import android.graphics.Rect;

public class RatioCalcUtil {
    private static Rect sPreviewTextureRect = new Rect();

    public enum ContentSize {
        MAX, MIDDLE, MIN;
    }

    /**
     * Copies the coordinates into the one static Rect instead of keeping the caller's object. The
     * getter returns that shared instance, so every caller sees edits made to it.
     */
    public static void setPreviewTextureRect(Rect rect) {
        sPreviewTextureRect.set(rect);
    }

    public static Rect getPreviewTextureRect() {
        return sPreviewTextureRect;
    }

    /**
     * Density falls into a band around 2, 3 or 4. Above the band's whole number gives MAX, equal
     * gives MIDDLE, and below gives MIN. For example, 3.0 is MIDDLE, 2.75 is MIN, and 3.5 lands in
     * the top band and is MIN.
     */
    public static ContentSize getContentSize(Context context) {
        ContentSize appropriateContentSize = ContentSize.MIN;
        float density = context.getResources().getDisplayMetrics().density;
        CamLog.d("CameraApp", "density = " + density);
        if (density >= 3.5) {
            if (density > 4) {
                appropriateContentSize = ContentSize.MAX;
            } else if (density == 4) {
                appropriateContentSize = ContentSize.MIDDLE;
            } else {
                appropriateContentSize = ContentSize.MIN;
            }
        } else if (density > 2.5) {
            if (density > 3) {
                appropriateContentSize = ContentSize.MAX;
            } else if (density == 3) {
                appropriateContentSize = ContentSize.MIDDLE;
            } else {
                appropriateContentSize = ContentSize.MIN;
            }
        } else {
            if (density > 2) {
                appropriateContentSize = ContentSize.MAX;
            } else if (density == 2) {
                appropriateContentSize = ContentSize.MIDDLE;
            } else {
                appropriateContentSize = ContentSize.MIN;
            }
        }
        return appropriateContentSize;
    }
}
