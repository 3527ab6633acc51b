package com.lge.camera.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * The system bars (status and navigation) of the app's windows.
 */
public class SystemBarUtil {
    /**
     * Lets the window draw behind a transparent navigation bar.
     */
    public static void setTranslucentNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setDecorFitsSystemWindows(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * True while the status bar (or the shade pulled down from it) is shown over the app; the
     * navigation bar, always shown, does not count.
     */
    public static boolean isSystemUIVisible(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        return insets.isVisible(WindowInsets.Type.statusBars());
    }
}
