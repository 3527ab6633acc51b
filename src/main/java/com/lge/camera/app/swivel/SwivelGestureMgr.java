/*
 * Gesture handling for swivel state, where each entry point defers to the base GestureMgr outside
 * swivel state. gestureDetectedForSwivel classifies a touch sequence through mMotionType: a
 * consumed pinch or zoom is 1, a swipe is 2, a blocked multi-touch is 3, and the type is reset on
 * the up event. Swipes are tracked across down and move events using start, previous and end
 * events plus an accumulated path length. A finished swipe is turned into a flick type and
 * reported through onGestureFlicking. In dual recording mode, pinches on the second preview area
 * can be rejected.
 */
package com.lge.camera.app.swivel;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.lge.camera.input.GestureMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;

public class SwivelGestureMgr extends GestureMgr {
    /**
     * Starts as an empty rect, so it contains no point until setDualRecordingSecondPreviewArea
     * gives it bounds.
     */
    protected Rect mDualRecordingSecondPreviewArea = new Rect();

    public SwivelGestureMgr(GestureMgr.GestureMgrInf argInf) {
        super(argInf);
    }

    /**
     * Only types 1 and 2 count as handled; type 3 is neither, but it still blocks swipe detection
     * until the up event.
     */
    public boolean gestureDetectedForSwivel(MotionEvent event) {
        if (!this.mInf.getSCInf().isSwivelState()) {
            return super.gestureDetected(event);
        }
        boolean handled = false;
        try {
            if (event.getPointerCount() > 1) {
                // When not already zooming and either pointer is outside the pinch area, the
                // gesture is marked blocked (3).
                if (!StateDirector.FUNC.ZOOMING.isSet() && (!isPinchGestureAvailableArea(event.getX(0), event.getY(0), true) || !isPinchGestureAvailableArea(event.getX(1), event.getY(1), true))) {
                    this.mMotionType = 3;
                } else if (!PropMgr.SUPPORT.ZOOM.mSpt || !this.mInf.getSCInf().isZoomAvailable()) {
                    if (this.mInf.getSCInf().getZoomUnAvailableToast() != null) {
                        ToastMgr.get(this.mInf).showShortToast(this.mInf.getSCInf().getZoomUnAvailableToast(), false);
                    }
                    this.mMotionType = 1;
                } else {
                    // The type becomes 1 only when the scale detector consumed the event, but
                    // onMultiTouchDetected is called in either case.
                    if (this.mScaleDetector != null && this.mScaleDetector.onTouchEvent(event)) {
                        this.mMotionType = 1;
                    }
                    this.mInf.onMultiTouchDetected();
                }
            } else if (!(this.mMotionType == 1 || this.mMotionType == 3) && detectSwipeGestureForSwivel(event)) {
                this.mMotionType = 2;
            }
            handled = this.mMotionType == 1 || this.mMotionType == 2;
            // A masked action of 1 is ACTION_UP. The reset comes after handled is computed, so the
            // up event still reports the finished gesture.
            if ((event.getAction() & 255) == 1) {
                this.mMotionType = 0;
            }
        } catch (IllegalArgumentException iae) {
            CamLog.e("CameraApp", "GestureMgr IllegalArgumentException = ", iae);
        }
        return handled;
    }

    /**
     * Returns true only on the move that ends a swipe. After that, mIsTouchDown is false, and
     * later moves return false until a new down event.
     */
    protected boolean detectSwipeGestureForSwivel(MotionEvent event) {
        if (!this.mInf.getSCInf().isSwivelState()) {
            return super.detectSwipeGesture(event);
        }
        switch (event.getActionMasked() & 255) {
            case 0:
                if (!isSwipeGestureAvailableArea(event.getX(), event.getY())) {
                    return false;
                }
                this.mDistance = 0.0d;
                // Keeps its own copy of the down event; the start and previous references
                // initially point to that same copy.
                this.mStartMotionEvent = event.copy();
                this.mPrevMotionEvent = this.mStartMotionEvent;
                this.mTouchDownTime = System.currentTimeMillis();
                this.mIsTouchDown = true;
                break;
            case 1:
                this.mIsTouchDown = false;
                return false;
            case 2:
                if (this.mPrevMotionEvent == null || !this.mIsTouchDown) {
                    return false;
                }
                float diffX = Math.abs(event.getX() - this.mPrevMotionEvent.getX());
                float diffY = Math.abs(event.getY() - this.mPrevMotionEvent.getY());
                // Adds the straight step from the previous kept event, so a move of 3 by 4 pixels
                // adds 5.
                this.mDistance += Math.sqrt(Math.pow((double) diffX, 2.0d) + Math.pow((double) diffY, 2.0d));
                // Steps no larger than MIN_MOVEMENT_THRESHOLD on both axes add distance but
                // neither advance the previous event nor evaluate the swipe.
                if (diffX > MIN_MOVEMENT_THRESHOLD || diffY > MIN_MOVEMENT_THRESHOLD) {
                    this.mPrevMotionEvent = event.copy();
                    this.mEndMotionEvent = event;
                    if (!isSwipeGestureUpForSwivel()) {
                        this.mIsTouchDown = false;
                        this.mEndMotionEvent = null;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A return of true means keep tracking; false means the swipe is over, whether it was reported
     * or it timed out.
     */
    protected boolean isSwipeGestureUpForSwivel() {
        if (!this.mInf.getSCInf().isSwivelState()) {
            return super.isSwipeGestureUp();
        }
        if (this.mStartMotionEvent == null || this.mEndMotionEvent == null) {
            return false;
        }
        long diffTime = System.currentTimeMillis() - this.mTouchDownTime;
        int result = evaluateFlickingTypeForSwivel(this.mStartMotionEvent, this.mEndMotionEvent);
        // Result -1 means the swipe is still too short or started in a disabled area, so tracking
        // continues.
        if (result == -1) {
            return true;
        }
        int convertedResult = getConvertedGestureType(this.mInf.getSCInf().getOrientationDegree(false), result);
        // When the converted type is 0 or 1 and the swipe took more than 400 ms since touch down,
        // it ends without a report.
        if (convertedResult <= 1 && diffTime > 400L) {
            CamLog.d("CameraApp", "-swap- duration is over 400msec.");
            return false;
        }
        CamLog.d("CameraApp", "-swap- gesture result = " + result + ", converted result : " + convertedResult);
        // Stores the raw, unconverted flick type and passes it to onGestureFlicking.
        if (result > -1) {
            this.mGestureFlickingType = result;
            if (this.mInf != null) {
                this.mInf.onGestureFlicking(this.mStartMotionEvent, this.mEndMotionEvent, result);
            }
            return false;
        } else if (this.mDistance > ((double) this.mSwipeMinDistance)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * For example, with mSwipeMinDistance 100, start (500,500) and end (300,520): the distance is
     * 200, the horizontal change of 200 beats the vertical change of 20, and the start-to-end X of
     * 200 exceeds 100, so the result is 1.
     */
    protected int evaluateFlickingTypeForSwivel(MotionEvent start, MotionEvent end) {
        if (!this.mInf.getSCInf().isSwivelState()) {
            return super.evaluateFlickingType(start, end);
        }
        float start_x = start.getX();
        float end_x = end.getX();
        float start_y = start.getY();
        float end_y = end.getY();
        int distance = (int) Math.sqrt(Math.pow((double) Math.abs(end_x - start_x), 2.0d) + Math.pow((double) Math.abs(end_y - start_y), 2.0d));
        // Returns -1 when the start point is in a disabled area or the straight distance is at
        // most mSwipeMinDistance.
        if (checkGestureDisableArea((int) start_x, (int) start_y) || distance <= this.mSwipeMinDistance) {
            return -1;
        }
        float horiz_factor = start_x - end_x;
        if (Math.abs(start_x - end_x) > Math.abs(start_y - end_y)) {
            // For a horizontal swipe, 1 means it moved left by more than the minimum; any other
            // horizontal swipe gives 0.
            if (horiz_factor > ((float) this.mSwipeMinDistance)) {
                return 1;
            }
            return 0;
        } else if (start_y - end_y > ((float) this.mSwipeMinDistance)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A null area is ignored; otherwise the values are copied into the stored rect.
     */
    public void setDualRecordingSecondPreviewArea(Rect area) {
        if (area != null) {
            this.mDualRecordingSecondPreviewArea.set(area);
        }
    }

    public boolean isPinchGestureAvailableArea(float x, float y) {
        return isPinchGestureAvailableArea(x, y, false);
    }

    /**
     * Only for multi-pointer events in dual recording mode in swivel state is a point inside the
     * second preview area rejected, and only when the one-by-one ratio is active. Every other case
     * uses the base check.
     */
    protected boolean isPinchGestureAvailableArea(float x, float y, boolean isMultiPointerEvent) {
        if ("mode_swivel_dual_recording".equals(this.mInf.getSCInf().getCurShotMode()) && this.mInf.getSCInf().isSwivelState()) {
            if (!isMultiPointerEvent) {
                return super.isPinchGestureAvailableArea(x, y);
            }
            if (this.mDualRecordingSecondPreviewArea.contains((int) x, (int) y) && this.mInf.getSCInf().isDualRecordingOneByOneRatio()) {
                return false;
            }
        }
        return super.isPinchGestureAvailableArea(x, y);
    }
}
