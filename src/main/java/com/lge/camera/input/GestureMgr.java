package com.lge.camera.input;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.camera.app.CtxInf;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

/**
 * Reads the preview touches for gestures: a pinch (two pointers) is passed on as scale steps, a
 * flick (one pointer moved far and fast enough) as a direction: 0 right, 1 left, 2 up, 3 down,
 * on screen. mMotionType keeps what the current touch turned out to be until it ends: 1 pinch,
 * 2 flick, 3 a pinch refused because it started outside the pinch area.
 */
public class GestureMgr {
    public interface GestureMgrInf extends CtxInf {
        void onMultiTouchDetected();

        void onScaleGesture(int gapSpan, int mode);

        void onScaleGestureBegin();

        void onScaleGestureEnd();

        void onGestureFlicking(MotionEvent e1, MotionEvent e2, int direction);
    }

    // Pixels a move must pass before it counts toward a flick.
    protected static final float MIN_MOVEMENT_THRESHOLD = 10.0f;
    // A flick must cover this share of the shorter screen side.
    private static final float SWIPE_MIN_DISTANCE_RATIO = 0.1f;

    protected GestureMgrInf mInf;
    protected ScaleGestureDetector mScaleDetector = null;
    protected int mMotionType = 0;
    protected double mDistance = 0.0d;
    protected MotionEvent mStartMotionEvent = null;
    protected MotionEvent mPrevMotionEvent = null;
    protected MotionEvent mEndMotionEvent = null;
    protected long mTouchDownTime = 0;
    protected boolean mIsTouchDown = false;
    protected int mGestureFlickingType = -1;
    protected int mSwipeMinDistance = 100;
    protected Rect mSwipeArea = new Rect();

    public GestureMgr(GestureMgrInf inf) {
        mInf = inf;
    }

    public void init() {
        mScaleDetector = new ScaleGestureDetector(mInf.getSCInf().getActCtx(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mInf.onScaleGestureBegin();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mInf.onScaleGesture((int) (detector.getCurrentSpan() - detector.getPreviousSpan()), 0);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mInf.onScaleGestureEnd();
            }
        });
        setSwipeGestureArea();
    }

    public void unbind() {
        mScaleDetector = null;
        mStartMotionEvent = null;
        mPrevMotionEvent = null;
        mEndMotionEvent = null;
    }

    /**
     * The whole screen takes flicks and pinches; the minimum flick length follows its size.
     */
    public void setSwipeGestureArea() {
        int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // Index 1 is the width and index 0 the height.
        mSwipeArea.set(0, 0, lcdSize[1], lcdSize[0]);
        mSwipeMinDistance = (int) (Math.min(lcdSize[0], lcdSize[1]) * SWIPE_MIN_DISTANCE_RATIO);
    }

    public boolean gestureDetected(MotionEvent event) {
        boolean detected = false;
        try {
            if (event.getPointerCount() > 1) {
                // A second finger ends any flick the first one began.
                mIsTouchDown = false;
                if (!StateDirector.FUNC.ZOOMING.isSet() && (!isPinchGestureAvailableArea(event.getX(0), event.getY(0))
                        || !isPinchGestureAvailableArea(event.getX(1), event.getY(1)))) {
                    mMotionType = 3;
                } else if (!PropMgr.SUPPORT.ZOOM.mSpt || !mInf.getSCInf().isZoomAvailable()) {
                    if (mInf.getSCInf().getZoomUnAvailableToast() != null) {
                        ToastMgr.get(mInf).showShortToast(mInf.getSCInf().getZoomUnAvailableToast(), false);
                    }
                    mMotionType = 1;
                } else {
                    if (mScaleDetector != null && mScaleDetector.onTouchEvent(event)) {
                        mMotionType = 1;
                    }
                    mInf.onMultiTouchDetected();
                }
            } else if (!(mMotionType == 1 || mMotionType == 3) && detectSwipeGesture(event)) {
                mMotionType = 2;
            }
            detected = mMotionType == 1 || mMotionType == 2;
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mMotionType = 0;
            }
        } catch (IllegalArgumentException iae) {
            CamLog.e("CameraApp", "GestureMgr IllegalArgumentException = ", iae);
        }
        return detected;
    }

    protected boolean detectSwipeGesture(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isSwipeGestureAvailableArea(event.getX(), event.getY())) {
                    return false;
                }
                mDistance = 0.0d;
                mStartMotionEvent = event.copy();
                mPrevMotionEvent = mStartMotionEvent;
                mTouchDownTime = System.currentTimeMillis();
                mIsTouchDown = true;
                break;
            case MotionEvent.ACTION_UP:
                mIsTouchDown = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPrevMotionEvent == null || !mIsTouchDown) {
                    return false;
                }
                float diffX = Math.abs(event.getX() - mPrevMotionEvent.getX());
                float diffY = Math.abs(event.getY() - mPrevMotionEvent.getY());
                mDistance += Math.sqrt(diffX * diffX + diffY * diffY);
                if (diffX > MIN_MOVEMENT_THRESHOLD || diffY > MIN_MOVEMENT_THRESHOLD) {
                    mPrevMotionEvent = event.copy();
                    mEndMotionEvent = event;
                    if (!isSwipeGestureUp()) {
                        mIsTouchDown = false;
                        mEndMotionEvent = null;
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
     * True while the move may still become a flick; false once it was handled or refused.
     */
    protected boolean isSwipeGestureUp() {
        if (mStartMotionEvent == null || mEndMotionEvent == null) {
            return false;
        }
        long diffTime = System.currentTimeMillis() - mTouchDownTime;
        int result = evaluateFlickingType(mStartMotionEvent, mEndMotionEvent);
        if (result == -1) {
            return true;
        }
        int convertedResult = getConvertedGestureType(mInf.getSCInf().getOrientationDegree(), result);
        // Sideways flicks as the user sees them must be quick.
        if (convertedResult <= 1 && diffTime > 400L) {
            CamLog.d("CameraApp", "-swap- duration is over 400msec.");
            return false;
        }
        CamLog.d("CameraApp", "-swap- gesture result = " + result + ", converted result : " + convertedResult);
        mGestureFlickingType = result;
        mInf.onGestureFlicking(mStartMotionEvent, mEndMotionEvent, result);
        return false;
    }

    /**
     * -1 when the move starts in a disabled area or is not longer than the minimum; else the
     * direction on screen (0 right, 1 left, 2 up, 3 down), the larger axis winning.
     */
    protected int evaluateFlickingType(MotionEvent start, MotionEvent end) {
        float startX = start.getX();
        float endX = end.getX();
        float startY = start.getY();
        float endY = end.getY();
        int distance = (int) Math.sqrt(Math.pow(endX - startX, 2.0d) + Math.pow(endY - startY, 2.0d));
        if (checkGestureDisableArea((int) startX, (int) startY) || distance <= mSwipeMinDistance) {
            return -1;
        }
        if (Math.abs(startX - endX) > Math.abs(startY - endY)) {
            return startX - endX > 0 ? 1 : 0;
        }
        return startY - endY > 0 ? 2 : 3;
    }

    /**
     * The screen direction as the user holding the device at the given degree sees it.
     */
    protected int getConvertedGestureType(int degree, int type) {
        if (type < 0 || type > 3) {
            return type;
        }
        int[] converted;
        switch (degree) {
            case 90:
                converted = new int[]{2, 3, 1, 0};
                break;
            case 180:
                converted = new int[]{1, 0, 3, 2};
                break;
            case 270:
                converted = new int[]{3, 2, 0, 1};
                break;
            default:
                return type;
        }
        return converted[type];
    }

    protected boolean checkGestureDisableArea(int x, int y) {
        return !mSwipeArea.isEmpty() && !mSwipeArea.contains(x, y);
    }

    protected boolean isSwipeGestureAvailableArea(float x, float y) {
        return mSwipeArea.isEmpty() || mSwipeArea.contains((int) x, (int) y);
    }

    public boolean isPinchGestureAvailableArea(float x, float y) {
        return mSwipeArea.isEmpty() || mSwipeArea.contains((int) x, (int) y);
    }
}
