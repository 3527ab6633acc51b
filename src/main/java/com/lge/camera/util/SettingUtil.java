/*
 * Gives the settings screens a drawable they can change on its own: the drawable is cloned through
 * its constant state when it has one, and the clone is mutated so that changes stay out of the
 * shared state.
 */
package com.lge.camera.util;

import android.graphics.drawable.Drawable;

/**
 * Helpers of the settings screens.
 */
public class SettingUtil {
    /**
     * A copy of the drawable whose state is not shared with other users of the same resource,
     * so that one list row's pressed state does not show on another.
     */
    public static Drawable getMutableDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // With no constant state, the given drawable itself is mutated and returned, not a copy.
        return state == null ? drawable.mutate() : state.newDrawable().mutate();
    }
}
