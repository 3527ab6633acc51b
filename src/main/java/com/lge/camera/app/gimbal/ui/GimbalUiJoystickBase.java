/*
 * Turns drags of an on-screen joystick cursor into one of four direction strings with a speed, and
 * reports them through GimbalUiJoystickInf. The constructor builds four overlapping angular
 * sectors and waits for layout to learn the background centre and cursor size. The touch listener
 * then uses those values to clamp the cursor inside a radius and snap it onto one axis. The
 * current sector index and the last reported string are shared state: onJoystickMove fires only
 * when the string changes, and a haptic tick is given when the sector changes outside recording.
 * release nulls the views, after which touches are ignored.
 */
package com.lge.camera.app.gimbal.ui;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.state.ST;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AudioUtil;

public class GimbalUiJoystickBase implements GimbalUiAreaInf {
    protected GimbalUiJoystickInf mInf = null;

    protected ImageView mJoystickBg = null;
    protected ImageView mCursor = null;

    protected Point mCursorOriginPoint = new Point();
    protected int mCursorSizeHalf = 0;
    protected float mCursorMoveRadius = 0;
    /**
     * Dead-zone radius in pixels: a drag shorter than this sends the cursor back to the centre and
     * clears the current sector.
     */
    protected int mMoveThreshold = 0;

    /**
     * Direction prefixes by sector index, measured clockwise from straight up: 0 is up, 1 right, 2
     * down, 3 left in screen terms. The touch code appends a speed to one of these to form the
     * reported string.
     */
    protected final String DIRECTION_VALUES[] = { "0,-1,0,", "-1,0,0,", "0,1,0,", "1,0,0," };
    protected JoystickDegree[] mDegrees = new JoystickDegree[DIRECTION_VALUES.length];
    /**
     * Index into mDegrees of the sector last reported, or -1 when the cursor is centred or
     * released; the touch search starts from it.
     */
    protected int mCurDegreeIdx = -1;
    /**
     * Starts equal to the neutral string the touch code builds, so a first event that stays
     * neutral reports nothing.
     */
    protected String mLastDirectionValues = "0,0,0,0";

    public interface GimbalUiJoystickInf extends CtxInf {
        public void onJoystickTouch(boolean isOn);
        public void onJoystickMove(String directionValues);
    }

    private static class JoystickDegree {
        private int degree = 0;
        private int halfRange = 0;
        protected String direction = null;

        JoystickDegree(int degree, int halfRange, String direction) {
            this.degree = degree;
            this.halfRange = halfRange;
            this.direction = direction;
        }

        /**
         * Angular distance wraps around the circle: for this sector at 0 and degree 350, |0-350| =
         * 350 becomes 10. With four sectors halfRange is 46, so neighbours overlap by two degrees.
         * The current sector gets 10 more (56), so a drag sitting near a border does not flip back
         * and forth between sectors.
         */
        public boolean contains(int degree, boolean showPreviousDirection) {
            int degreeOffset = Math.abs(this.degree - degree);
            if (degreeOffset > 180) {
                degreeOffset = 360 - degreeOffset;
            }

            int checkRange = halfRange;
            if (showPreviousDirection) {
                checkRange += 10;
            }

            if (checkRange < degreeOffset) {
                return false;
            }
            return true;
        }
    }

    public GimbalUiJoystickBase(GimbalUiJoystickInf inf, ViewGroup parent) {
        mInf = inf;

        // With four directions this gives centres 0, 90, 180 and 270, each with a half range of
        // 46.
        int degreeOffset = 360 / DIRECTION_VALUES.length;
        for (int i = 0; i < DIRECTION_VALUES.length; i++) {
            mDegrees[i] = new JoystickDegree(degreeOffset * i, degreeOffset / 2 + 1,
                    DIRECTION_VALUES[i]);
        }

        mJoystickBg = (ImageView) parent.findViewById(R.id.gimbal_joystick_bg);

        mCursor = (ImageView) parent.findViewById(R.id.gimbal_joystick_cursor);
        mCursor.setOnTouchListener(makeCursorTouchListener());
        // Stores the centre of the background in its own coordinates (half its width and height).
        // The listener removes itself after the first layout with a non-zero size, so this is
        // measured only once.
        mJoystickBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right == 0 || bottom == 0) {
                    return;
                }
                v.removeOnLayoutChangeListener(this);
                mCursorOriginPoint.set((right - left) / 2, (bottom - top) / 2);
            }
        });
        // Measured once, like the centre. A 100 px cursor gives mCursorSizeHalf 50 and a move
        // radius of 40 px.
        mCursor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right == 0 || bottom == 0) {
                    return;
                }
                v.removeOnLayoutChangeListener(this);
                mCursorSizeHalf = (right - left) / 2;
                mCursorMoveRadius = (bottom - top) * 0.4f;
            }
        });
    }

    public void release() {
        mJoystickBg = null;
        mCursor = null;
    }

    protected View.OnTouchListener makeCursorTouchListener() {
        return new View.OnTouchListener() {
            // Kept across the events of one gesture; they are set on ACTION_DOWN and used by every
            // later ACTION_MOVE.
            int touchDiffX = 0;
            int touchDiffY = 0;
            Interpolator interpolator = new AccelerateInterpolator();

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mCursor == null || mInf == null) {
                    return false;
                }
                String directionValues = "0,0,0,0";
                int newDegreeIdx = -1;

                int moveX = 0;
                int moveY = 0;
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mInf.onJoystickTouch(true);

                    // Offset between the finger and the cursor centre at touch-down, so the cursor
                    // does not jump under the finger. With these values, moveX and moveY on the
                    // DOWN event itself work out to exactly 0.
                    touchDiffX = (int) (mCursorOriginPoint.x
                            - (event.getRawX() - mCursorSizeHalf));
                    touchDiffY = (int) (mCursorOriginPoint.y
                            - (event.getRawY() - mCursorSizeHalf));
                    mCursor.setPressed(true);
                    // NO BREAK

                case MotionEvent.ACTION_MOVE:
                    moveX = (int) (event.getRawX() - mCursorSizeHalf - mCursorOriginPoint.x)
                            + touchDiffX;
                    moveY = (int) (event.getRawY() - mCursorSizeHalf - mCursorOriginPoint.y)
                            + touchDiffY;

                    // Clamping keeps the direction and scales the length to the radius: (60, 80)
                    // has size 100, and with radius 40 it becomes (24, 32). The dead-zone test
                    // below still uses the unclamped size.
                    double size = Math.sqrt(moveX * moveX + moveY * moveY);
                    if (size > mCursorMoveRadius) {
                        moveX = (int) (moveX * mCursorMoveRadius / size);
                        moveY = (int) (moveY * mCursorMoveRadius / size);
                    }

                    if (size < mMoveThreshold) {
                        moveX = 0;
                        moveY = 0;

                        mCurDegreeIdx = -1;
                        break;
                    }

                    // atan2 is measured from the +x axis, and adding 90 makes 0 point up and
                    // increase clockwise. Up (0,-1) gives -90+90 = 0, right gives 90, and left
                    // gives 180+90 = 270. Angles left of up come out negative and are wrapped into
                    // 0..359.
                    int degree = (int) Math.toDegrees(Math.atan2(moveY, moveX)) + 90;
                    if (degree < 0) {
                        degree += 360;
                    }

                    // Checking the current sector first, with its widened range, lets it win in
                    // the overlap zones.
                    int startIdx = Math.max(mCurDegreeIdx, 0);
                    for (int i = 0; i < mDegrees.length; i++) {
                        newDegreeIdx = (startIdx + i) % mDegrees.length;
                        JoystickDegree degreeData = mDegrees[newDegreeIdx];
                        if (degreeData.contains(degree, newDegreeIdx == mCurDegreeIdx)) {
                            // Even indices are vertical, so x is dropped and speed comes from y.
                            // Odd indices are horizontal and use x instead, so the cursor is drawn
                            // only along that axis.
                            if (newDegreeIdx % 2 == 0) {
                                moveX = 0;
                                directionValues = degreeData.direction
                                        + getSpeed(moveY, mCursorMoveRadius);
                            } else {
                                moveY = 0;
                                directionValues = degreeData.direction
                                        + getSpeed(moveX, mCursorMoveRadius);
                            }
                            break;
                        }
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mInf.onJoystickTouch(false);

                    moveX = 0;
                    moveY = 0;

                    mCursor.setPressed(false);
                    mCurDegreeIdx = -1;
                    break;

                // Other actions, such as extra pointers, are consumed without moving the cursor or
                // reporting anything.
                default:
                    return true;
                }

                mCursor.setTranslationX(moveX);
                mCursor.setTranslationY(moveY);

                // A new string is reported even when only the speed changes within the same
                // sector. The haptic tick and the index update happen only when the sector itself
                // changes. On release both indices are already -1, so no tick is given.
                if (!mLastDirectionValues.equals(directionValues)) {
                    mInf.onJoystickMove(directionValues);
                    mLastDirectionValues = directionValues;

                    if (mCurDegreeIdx != newDegreeIdx) {
                        if (!ST.get().isRecState()) {
                            AudioUtil.performHapticFeedback(mCursor,
                                    HapticFeedbackConstants.VIRTUAL_KEY);
                        }
                        mCurDegreeIdx = newDegreeIdx;
                    }
                }

                return true;
            }

            // Maps the distance along the axis to 0..40 on an accelerating curve (t squared with
            // the default factor). A distance of 20 with radius 40 gives 0.5, then 0.25, so the
            // speed is 10.
            private int getSpeed(int count, float sizeFull) {
                return (int) (40f * interpolator.getInterpolation(Math.abs(count) / sizeFull));
            }
        };
    }

    /**
     * Ignores orientation; the joystick views are never rotated.
     */
    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void show(boolean isShow, boolean withAnim) {
        if (withAnim) {
            AnimationUtil.startShowingAnimation(mJoystickBg, isShow, 300l, null, false);
            AnimationUtil.startShowingAnimation(mCursor, isShow, 300l, null, false);
        } else {
            // INVISIBLE rather than GONE, so hiding the views does not change the layout that the
            // stored centre and radius depend on.
            int visibleFlag = ViewGroup.INVISIBLE;
            if (isShow) {
                visibleFlag = ViewGroup.VISIBLE;
            }
            if (mJoystickBg != null) {
                mJoystickBg.setVisibility(visibleFlag);
            }
            if (mCursor != null) {
                mCursor.setVisibility(visibleFlag);
            }
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        mJoystickBg.setEnabled(isEnabled);
        mCursor.setEnabled(isEnabled);
    }

    /**
     * Current sector index (0 up, 1 right, 2 down, 3 left), or -1 when none is active.
     */
    public int getJoystickDegreeIdx() {
        return mCurDegreeIdx;
    }
}
