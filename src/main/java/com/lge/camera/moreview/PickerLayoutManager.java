/*
 * A LinearLayoutManager for a picker list that smooth-scrolls a chosen item to the center of the
 * list and can switch off horizontal scrolling on demand. blockScroll sets a flag that
 * canScrollHorizontally reads, so the RecyclerView sees the list as not horizontally scrollable
 * while it is set. setFastScroll(false) makes only the next smoothScrollToPosition use the slower
 * scroller, because that call always resets the flag to fast. The two nested scrollers share the
 * same centering math and differ only in speed.
 */
package com.lge.camera.moreview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.util.CamLog;

public class PickerLayoutManager extends LinearLayoutManager {
    private boolean mBlockScroll = false;
    private boolean mFastScroll = true;

    private static class CenterSmoothScrollerE_Fast extends LinearSmoothScroller {
        private static final float MILLISECONDS_PER_INCH = 50.0f;

        CenterSmoothScrollerE_Fast(Context context) {
            super(context);
        }

        // Aligns the center of the view with the center of the box.
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Target center minus view center, in pixels. Example: box 0..1000 and view 100..300
            // give 500 - (100 + 100) = 300, so the view moves 300 px until its center sits at 500.
            // snapPreference is ignored.
            return (boxStart + ((boxEnd - boxStart) / 2)) - (((viewEnd - viewStart) / 2) + viewStart);
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel is 50 ms per inch divided by dots per inch; at 480 dpi that
            // is about 0.104 ms per pixel.
            return 50.0f / ((float) displayMetrics.densityDpi);
        }
    }

    private static class CenterSmoothScrollerE_Slow extends LinearSmoothScroller {
        private static final float MILLISECONDS_PER_INCH = 100.0f;

        CenterSmoothScrollerE_Slow(Context context) {
            super(context);
        }

        // Aligns the center of the view with the center of the box.
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + ((boxEnd - boxStart) / 2)) - (((viewEnd - viewStart) / 2) + viewStart);
        }

        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 100 ms per inch, so each pixel takes twice as long as in the fast scroller.
            return 100.0f / ((float) displayMetrics.densityDpi);
        }
    }

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL; a vertical layout reports 0 px
        // consumed.
        if (getOrientation() == 0) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }
        return 0;
    }

    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    public boolean canScrollHorizontally() {
        // While blocked, the RecyclerView treats the list as not horizontally scrollable.
        if (this.mBlockScroll) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    public void blockScroll(boolean blockScroll) {
        CamLog.d("CameraApp", "[usp] block scroll : " + blockScroll);
        this.mBlockScroll = blockScroll;
    }

    public boolean isBlockScroll() {
        return this.mBlockScroll;
    }

    public void setFastScroll(boolean fastScroll) {
        this.mFastScroll = fastScroll;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller;
        if (this.mFastScroll) {
            smoothScroller = new CenterSmoothScrollerE_Fast(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } else {
            smoothScroller = new CenterSmoothScrollerE_Slow(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
        // Resetting here means a slow scroll needs setFastScroll(false) right before each call.
        this.mFastScroll = true;
    }
}
