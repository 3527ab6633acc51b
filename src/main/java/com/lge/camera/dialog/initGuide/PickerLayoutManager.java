/*
 * A linear layout manager that can block horizontal user scrolling and centers the target child on
 * smooth scrolls. blockScroll sets a flag read by canScrollHorizontally. setFastScroll picks the
 * scroller speed for the next smoothScrollToPosition only, after which it resets to fast.
 */
package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.util.CamLog;

public class PickerLayoutManager extends LinearLayoutManager {


    // True if scrolling is blocked, false otherwise
    private boolean mBlockScroll = false;
	/**
	 * A one-shot choice, set back to true after each smoothScrollToPosition.
	 */
	private boolean mFastScroll = true;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only a horizontal layout scrolls horizontally.
        if (getOrientation() == HORIZONTAL) {
            // Vertical orientation consumes no horizontal distance, so the return is 0.
            return super.scrollHorizontallyBy(dx, recycler, state);
        }

        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }



    @Override
    public boolean canScrollHorizontally() {
        // Returning false stops RecyclerView from starting horizontal drags and flings while the
        // block is on.
        if (mBlockScroll) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    public void blockScroll(boolean isBlock){
        CamLog.d("CameraApp","[usp] block scroll : "+isBlock);
        mBlockScroll = isBlock;
    }

    public boolean isBlockScroll(){
    	return mBlockScroll;
	}

	public void setFastScroll(boolean fast){
    	mFastScroll = fast;
	}

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
	    if(mFastScroll) {
		    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScrollerE_Fast(recyclerView.getContext());
		    smoothScroller.setTargetPosition(position);
		    startSmoothScroll(smoothScroller);
	    }else{
		    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScrollerE_Slow(recyclerView.getContext());
		    smoothScroller.setTargetPosition(position);
		    startSmoothScroll(smoothScroller);
	    }

	    // Resetting here means a slow scroll must be requested again before each call.
	    mFastScroll = true;
    }

    private static class CenterSmoothScrollerE_Fast extends LinearSmoothScroller {

	    private static final float MILLISECONDS_PER_INCH = 50f;

        CenterSmoothScrollerE_Fast(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and returns the offset between the box center and the view
            // center. With box 0..1000 (center 500) and view 100..300 (center 200), it returns 300
            // and moves the view right until the centers meet.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
	    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		    // Time per pixel is ms-per-inch divided by dpi, so at 480 dpi this gives about 0.104
		    // ms per pixel. The slow scroller's 100 doubles this to about 0.208, making the same
		    // distance take twice as long.
		    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
	    }
    }

	private static class CenterSmoothScrollerE_Slow extends LinearSmoothScroller {

		private static final float MILLISECONDS_PER_INCH = 100f;

		CenterSmoothScrollerE_Slow(Context context) {
			super(context);
		}

		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
			return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
		}

		@Override
		protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
			return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
		}
	}

}
