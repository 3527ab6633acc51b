package com.lge.camera.util;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Announcements for the screen reader (TalkBack).
 */
public class TalkBackUtil {
    private static AccessibilityManager getManager(Context context) {
        return context == null ? null : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        AccessibilityManager am = getManager(context);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * Announces the text (for example the new state after a double tap) when the screen reader
     * is on.
     */
    public static void setTalkbackDescOnDoubleTap(Context context, String text) {
        sendAccessibilityEvent(context, TalkBackUtil.class.getName(), text);
    }

    public static void sendAccessibilityEvent(Context context, String className, String text) {
        AccessibilityManager am = getManager(context);
        if (am == null || !am.isEnabled() || text == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(className);
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        am.sendAccessibilityEvent(event);
    }
}
