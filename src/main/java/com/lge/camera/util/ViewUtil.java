package com.lge.camera.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

/**
 * View helpers: freeing an image view's drawable, screen rectangles, accessibility state.
 */
public class ViewUtil {
    private static boolean sPartialUpdate = true;

    /**
     * Drops the drawable (and its bitmap reference) but keeps the view and its other state.
     */
    public static void clearImageViewDrawableOnly(ImageView view) {
        if (view == null) {
            return;
        }
        if (view.getDrawable() != null) {
            view.getDrawable().setCallback(null);
        }
        view.setImageDrawable(null);
    }

    /**
     * True while any accessibility service (a screen reader, for example) is on.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }

    /**
     * Partial display update lets the panel refresh only the changed area; modes with a
     * full-screen moving preview turn it off. The stock platform always refreshes the whole
     * panel, so only the request is kept.
     */
    public static void setPatialUpdate(Context context, boolean enable) {
        sPartialUpdate = enable;
        CamLog.d("CameraApp", "setPatialUpdate : " + enable);
    }

    /**
     * The view's rectangle on screen; null for no view.
     */
    public static Rect getViewRect(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
