/*
 * Contract for objects that hand one callback a view's new left, top, right and bottom bounds.
 */
package com.lge.camera.components;

import android.view.View;

public interface LayoutChangeNotifier {
    void setOnLayoutChangeListener(Listener listener);

    public interface Listener {
        void onLayoutChange(View v, int left, int top, int right, int bottom);
    }
}
