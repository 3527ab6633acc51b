/*
 * Uses the library's linear snapping unchanged for distance calculation and changes only which
 * child becomes the snap target. Each child view's tag must be an Integer adapter position.
 */
package com.lge.camera.moreview;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class UspSnapHelper extends LinearSnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The redirect applies only when more than two children are laid out; otherwise the
        // default target is kept.
        View targetView = super.findSnapView(layoutManager);
        // Items at positions 0 and 1 are never snapped to; the third child is used instead
        return (targetView == null || ((Integer) targetView.getTag()).intValue() >= 2 || layoutManager == null || layoutManager.getChildCount() <= 2) ? targetView : layoutManager.getChildAt(2);
    }
}
