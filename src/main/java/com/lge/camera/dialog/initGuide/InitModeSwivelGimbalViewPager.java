/*
 * A ViewPager that, while next-page moves are disabled, refuses touch events during a drag that
 * goes forward from the down point: leftward in left-to-right layouts and rightward in
 * right-to-left ones. All other events get normal ViewPager handling.
 */
package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class InitModeSwivelGimbalViewPager extends ViewPager {
    private boolean mEnableNextPage = true;
    private float mTouchDownX = 0F;

    public InitModeSwivelGimbalViewPager(Context context) {
        super(context);
    }

    public InitModeSwivelGimbalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A rejected event is neither intercepted here nor consumed in onTouchEvent, so the pager
        // does not scroll forward.
        if (checkMoveNext(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (checkMoveNext(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Always true while enabled. Otherwise it records X on down and checks each move: in
     * left-to-right, a down at 300 and a move to 250 returns false, while a move to 320 returns
     * true.
     */
    private boolean checkMoveNext(MotionEvent event) {
        if (mEnableNextPage) {
            return true;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    if (mTouchDownX < event.getX()) {
                        return false;
                    }
                } else {
                    if (mTouchDownX > event.getX()) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Called by InitModeSwivelGimbalGuide.enableNextPage together with the next button's enabled
     * state.
     */
    public void enableNextPage(boolean enabled) {
        mEnableNextPage = enabled;
    }
}
