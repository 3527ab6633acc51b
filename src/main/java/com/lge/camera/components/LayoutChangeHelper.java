/*
 * Forwards a view's layout bounds to one listener: on the first layout seen with a listener set,
 * then only when the host reports a change.
 */
package com.lge.camera.components;

import android.view.View;

public class LayoutChangeHelper implements LayoutChangeNotifier {

    private View mView;

    private LayoutChangeNotifier.Listener mListener;
    private boolean mFirstTimeLayout;

    public LayoutChangeHelper(View view) {
        this.mView = view;
        mFirstTimeLayout = true;
    }

    @Override
    public void setOnLayoutChangeListener(LayoutChangeNotifier.Listener listener) {
        mListener = listener;
    }

    public void layout(boolean changed, int l, int t, int r, int b) {
        // With no listener, the first-time flag stays set, so the first layout after registration
        // still reports.
        if (mListener == null) return;

        if (mFirstTimeLayout || changed) {
            mFirstTimeLayout = false;
            mListener.onLayoutChange(mView,l,t,r,b);
        }
    }
}
