/*
 * Builds a gimbal control panel inside the shot-mode layout and turns touches on it into callbacks
 * on SwivelGimbalJoystickInf. It has three mode buttons, a draggable joystick cursor, and reset
 * and lock buttons, each sized as a fraction of the panel's measured size. createUi inflates the
 * layout and waits for the first non-zero layout pass to size and wire the views. Holding the lock
 * button or dragging the joystick disables the other controls until release. A joystick drag is
 * reduced to one of four direction sectors plus a speed, and this is reported only when the
 * resulting string changes.
 */
package com.lge.camera.app.swivel.gimbal;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.components.RotateView;
import com.lge.camera.state.ST;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class SwivelGimbalJoystick {

    private SwivelGimbalJoystickInf mInf = null;
    private ViewGroup               mRoot = null;

    private ArrayList<RotateTextView> mGimbalModeBtns = new ArrayList<>();
    private View          mGimbalModeWrapper = null;

    private ImageView     mJoystickBg = null;
    private ImageView     mCursor = null;
    private ImageView     mCursorCenter = null;

    private View                mOtherBtnWrapper = null;
    private RotateImageButton   mResetBtn = null;
    private RotateImageButton   mLockBtn = null;

    private Point         mCursorOriginPoint = new Point();
    private int           mCursorSizeHalf = 0;
    private int           mCursorMoveRadius = 0;
    private int           mMoveThreshold = 0;

    /**
     * One joystick sector centred on degree, with 0 meaning straight up and values growing
     * clockwise. contains measures circular distance, so for degree 0 an input of 350 gives diff
     * 10. The current sector accepts 10 extra degrees, which gives hysteresis: with halfRange 46
     * it holds up to 56 degrees away, so the finger must move clearly past a boundary before the
     * sector switches.
     */
    private static class JoystickDegree {
        private int     degree = 0;
        private int     halfRange = 0;
        protected String direction = null;

        JoystickDegree(int degree, int halfRange, String direction) {
            this.degree = degree;
            this.halfRange = halfRange;
            this.direction = direction;
        }

        public boolean contains(int deg, boolean current) {
            int diff = Math.abs(degree - deg);
            if (diff > 180) {
                diff = 360 - diff;
            }

            if (current) {
                return diff <= halfRange + 10; // 10 is offset
            }
            return diff <= halfRange;
        }
    }
    /**
     * Prefix strings, one per sector in clockwise order starting from up. Each ends in a comma so
     * that getSpeed's value can be appended as the last field.
     */
    private final String[]      DIRECTION_VALUES = { "1,0,0,", "0,-1,0,", "-1,0,0,", "0,1,0," };
    private JoystickDegree[]    mDegrees = new JoystickDegree[DIRECTION_VALUES.length];
    /**
     * Index into mDegrees of the sector last reported, or -1 while the cursor is idle or inside
     * the dead zone.
     */
    private int                 mCurDegreeIdx = -1;
    /**
     * Last string passed to onJoystickMove, kept so that repeated identical values are not sent
     * again; "0,0,0,0" is the idle value.
     */
    private String              mLastDirectionValues = "0,0,0,0";

    protected interface SwivelGimbalJoystickInf {
        public ShotCtxInf getSCInf();
        public int getLastDegree();

        public void onModeChange(String mode);
        public void onJoystickTouch(boolean on);
        public void onJoystickMove(String direction);
        public void onReset();
        public void onLock(boolean lock);
    }

    protected SwivelGimbalJoystick(SwivelGimbalJoystickInf inf) {
        mInf = inf;

        // With four entries each sector is 90 degrees wide, centred on 0, 90, 180 and 270, with
        // halfRange 46. Neighbouring sectors therefore overlap by two degrees and together cover
        // the whole circle, so the lookup in onTouch always finds a match.
        int eachDegree = 360 / DIRECTION_VALUES.length;
        for (int i = 0; i < DIRECTION_VALUES.length; i++) {
            mDegrees[i] = new JoystickDegree(eachDegree * i, (eachDegree / 2) + 1, DIRECTION_VALUES[i]);
        }
    }

    public void createUi() {
        CameraActivity act = mInf.getSCInf().getAct();
        if (act == null) {
            return;
        }

        ViewGroup root = (ViewGroup)act.findViewById(R.id.shotmode_parent_layout);
        if (root == null) {
            CamLog.i("CameraApp", "[Gimbal] root is null. may not inflated yet");
            return;
        }
        // Returns early if the panel is already inflated, so calling createUi twice does not add a
        // second copy.
        View gimbalScreen = act.findViewById(R.id.gimbal_sub_screen_root);
        if (gimbalScreen != null) {
            CamLog.d("CameraApp", "[Gimbal] view already inflated");
            return;
        }


        // Inflate Swivel view
        act.getLayoutInflater().inflate(R.layout.swivel_gimbal_sub_screen_layout, root);

        // The tutorial view is raised so that the panel just inflated does not cover it.
        View subTutorialParent = root.findViewById(R.id.gimbal_sub_tutorial_root);
        if (subTutorialParent != null) {
            subTutorialParent.bringToFront();
        }

        mRoot = (ViewGroup)act.findViewById(R.id.gimbal_sub_screen_root);
        // Child sizes depend on the panel's real size, which is known only after layout. Passes
        // with right equal to 0 are ignored, and the listener removes itself so that sizing and
        // wiring run once. spaceForTitle reserves 10.2% of the height at the top for the title.
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (view == null || right == 0) {
                    return;
                }

                view.removeOnLayoutChangeListener(this);
                CamLog.i("CameraApp", "[Gimbal] create Gimbal sub screen UI");

                int width = right - left;
                int height = bottom - top;
                int spaceForTitle = (int)(height * 0.102f);

                createGimbalModeUi(view, width, height, spaceForTitle);
                createJoystickUi(view, width, height, spaceForTitle);
                createExtraBtnUi(view, width, height, spaceForTitle);

                // Reapplies the last known rotation to the new buttons; -1 means no rotation has
                // been recorded.
                int lastDegree = mInf.getLastDegree();
                if (lastDegree != -1) {
                    setDegree(lastDegree, false);
                }
            }
        });
    }

    public void destroyUi() {
        CameraActivity act = mInf.getSCInf().getAct();
        if (act == null) {
            return;
        }

        ViewGroup root = (ViewGroup)act.findViewById(R.id.shotmode_parent_layout);
        if (root == null) {
            CamLog.d("CameraApp", "[Gimbal] root is null");
            return;
        }

        // If root cannot be found the method returns before this point, and the view references
        // stay set.
        root.removeView(mRoot);
        mRoot = null;

        // Clear ArrayList
        mGimbalModeBtns.clear();

        // Clear view
        if (mGimbalModeWrapper != null) {
            mGimbalModeWrapper.clearAnimation();
            mGimbalModeWrapper = null;
        }

        // With these references null, the enable methods and setDegree skip the joystick and extra
        // buttons.
        mJoystickBg = null;
        mCursor = null;
        mCursorCenter = null;

        if (mOtherBtnWrapper != null) {
            mOtherBtnWrapper.clearAnimation();
            mOtherBtnWrapper = null;
        }

        mResetBtn = null;
        mLockBtn = null;
    }

    private void createExtraBtnUi(View parent, int pWidth, int pHeight, int offsetHeight) {
        // Reset button
        mResetBtn = (RotateImageButton)parent.findViewById(R.id.gimbal_reset);
        // Widths are fractions of the panel width, and calcHeight derives each height from the
        // button background's aspect ratio.
        RelativeLayout.LayoutParams resetLp = (RelativeLayout.LayoutParams)mResetBtn.getLayoutParams();
        resetLp.width = (int)(pWidth * 0.1481f);
        resetLp.height = calcHeight(mResetBtn.getBackground(), resetLp.width);
        mResetBtn.setLayoutParams(resetLp);

        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInf.onReset();
            }
        });


        // Lock button
        mLockBtn = (RotateImageButton)parent.findViewById(R.id.gimbal_lock);
        RelativeLayout.LayoutParams lockLp = (RelativeLayout.LayoutParams)mLockBtn.getLayoutParams();
        lockLp.width = (int)(pWidth * 0.1963f);
        lockLp.height = calcHeight(mLockBtn.getBackground(), lockLp.width);
        mLockBtn.setLayoutParams(lockLp);


        // Wrapper
        mOtherBtnWrapper = parent.findViewById(R.id.gimbal_other_btn_wrapper);
        RelativeLayout.LayoutParams otherLp = (RelativeLayout.LayoutParams)mOtherBtnWrapper.getLayoutParams();
        // The wrapper is sized from the reset width and the lock height plus margins, and sits
        // below the reserved title space.
        otherLp.width = resetLp.width + (int)(pWidth * 0.1398f);
        otherLp.height = lockLp.height + (int)(pHeight * 0.0831f);
        otherLp.topMargin = offsetHeight + (int)(pHeight * 0.056f);
        otherLp.setMarginEnd((int)(pWidth * 0.0333f));
        mOtherBtnWrapper.setLayoutParams(otherLp);


        // The lock is active only while held: DOWN locks and disables the mode buttons, joystick
        // and reset; UP or CANCEL reverses each step. Returning true consumes every event, so the
        // button never produces a click.
        mLockBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int event = motionEvent.getAction();
                switch (event) {
                    case MotionEvent.ACTION_DOWN:
                        mInf.onLock(true);
                        enableGimbalModeBtns(false);
                        enableJoystick(false);
                        view.setPressed(true);

                        mResetBtn.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mInf.onLock(false);
                        enableGimbalModeBtns(true);
                        enableJoystick(true);
                        view.setPressed(false);

                        mResetBtn.setEnabled(true);
                        break;
                }

                return true;
            }
        });
    }

    private void createJoystickUi(View parent, int pWidth, int pHeight, int offsetHeight) {
        // Wrapper
        View wrapper = parent.findViewById(R.id.gimbal_joystick_wrapper);
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams)wrapper.getLayoutParams();
        // The wrapper is bgSize wide but offsetHeight taller above and below, which gives the
        // cursor room to travel vertically.
        int bgSize = (int)(pWidth * 0.3907f);
        int toTopMargin = (int)(pHeight * 0.0266f);
        bgLp.width = bgSize;
        bgLp.height = bgSize + offsetHeight * 2;
        bgLp.topMargin = toTopMargin;
        wrapper.setLayoutParams(bgLp);


        // Joystick bg
        mJoystickBg = (ImageView)parent.findViewById(R.id.gimbal_joystick_bg);
        // The dead zone is one twentieth of the background size; for example, with a width of 1080
        // px bgSize is 421, so the threshold is 21 px.
        mMoveThreshold = bgSize / 20;
        int cursorSize = (int)(pWidth * 0.3111f);
        mCursorSizeHalf = cursorSize / 2;
        // Screen position the cursor's touch offsets are measured against: horizontally centred,
        // vertically below the top margin and the reserved space.
        mCursorOriginPoint.set((pWidth - bgSize) / 2, toTopMargin + offsetHeight);

        // Cursor
        mCursor = (ImageView)parent.findViewById(R.id.gimbal_joystick_cursor);
        RelativeLayout.LayoutParams cursorLp = (RelativeLayout.LayoutParams)mCursor.getLayoutParams();
        // The cursor view is as large as the background and padded inward, so only a cursorSize
        // image is drawn. With a width of 1080 px, bgSize 421 and cursorSize 335 give a padding of
        // 43.
        cursorLp.width = bgSize;
        cursorLp.height = bgSize;
        mCursor.setLayoutParams(cursorLp);
        int cursorPadding = (bgSize - cursorSize) / 2;
        mCursor.setPadding(cursorPadding, cursorPadding, cursorPadding, cursorPadding);

        // Maximum cursor travel. With padding 43 and offsetHeight 102 the cursor can move 145 px
        // from the centre.
        mCursorMoveRadius = offsetHeight + cursorPadding;

        // Cursor center
        mCursorCenter = (ImageView)parent.findViewById(R.id.gimbal_joystick_cursor_center);
        RelativeLayout.LayoutParams centerLp = (RelativeLayout.LayoutParams)mCursorCenter.getLayoutParams();
        centerLp.width = mCursorSizeHalf;
        centerLp.height = mCursorSizeHalf;
        mCursorCenter.setLayoutParams(centerLp);

        mCursor.setOnTouchListener(new View.OnTouchListener() {
            int touchDiffX = 0;
            int touchDiffY = 0;
            Interpolator interpolator = new AccelerateInterpolator();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mCursor == null || mInf == null) {
                    return false;
                }

                String directionValues = "0,0,0,0";
                int translateX = 0;
                int translateY = 0;
                int curDegreeIdx = -1;
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mInf.onJoystickTouch(true);
                        // These offsets cancel the finger's first position. As a result,
                        // translateX in MOVE works out to rawX minus the rawX at DOWN, so the
                        // cursor starts at zero translation wherever it was touched.
                        touchDiffX = (int)(mCursorOriginPoint.x - (motionEvent.getRawX() - mCursorSizeHalf));
                        touchDiffY = (int)(mCursorOriginPoint.y - (motionEvent.getRawY() - mCursorSizeHalf));

                        mCursor.setPressed(true);
                        mCursorCenter.setVisibility(View.VISIBLE);

                        enableGimbalModeBtns(false);
                        enableExtraBtns(false);
                        cleanViewForJoystick(true);

                        // No break
                    case MotionEvent.ACTION_MOVE:
                        translateX = (int)(motionEvent.getRawX() - mCursorSizeHalf - mCursorOriginPoint.x) + touchDiffX;
                        translateY = (int)(motionEvent.getRawY() - mCursorSizeHalf - mCursorOriginPoint.y) + touchDiffY;
                        // Distance is taken before clamping. A pull of 300 px at radius 145 is
                        // scaled so the vector keeps its angle but has length 145.
                        double distance = Math.sqrt(translateX * translateX + translateY * translateY);
                        if (distance > mCursorMoveRadius) {
                            translateX = (int)(translateX * mCursorMoveRadius / distance);
                            translateY = (int)(translateY * mCursorMoveRadius / distance);
                        }

                        // Inside the dead zone the cursor stays centred, the sector is cleared and
                        // the idle string is kept.
                        if (distance < mMoveThreshold) {
                            mCurDegreeIdx = -1;
                            translateX = 0;
                            translateY = 0;
                            break;
                        }
                        // atan2 uses screen coordinates, where y grows downward. Adding 90 maps up
                        // to 0, right to 90, down to 180 and left to 270. Negative results, from
                        // -90 up to 0, are wrapped into 0 to 359.
                        int degree = (int)Math.toDegrees(Math.atan2(translateY, translateX)) + 90; // East to North
                        if (degree < 0) {
                            degree += 360;
                        }

                        // The search starts at the current sector, so its widened range is tested
                        // before any neighbour can claim an overlapping angle.
                        int startIdx = Math.max(mCurDegreeIdx, 0);
                        for (int i = 0; i < mDegrees.length; i++) {
                            curDegreeIdx = ((startIdx + i) % mDegrees.length);
                            JoystickDegree d = mDegrees[curDegreeIdx];
                            if (d.contains(degree, curDegreeIdx == mCurDegreeIdx)) {
                                // Even sectors are up and down: the speed comes from the vertical
                                // offset and X is zeroed so the cursor snaps onto that axis. Odd
                                // sectors use the horizontal offset instead.
                                if (curDegreeIdx % 2 == 0) {
                                    // maxSize 40
                                    directionValues = d.direction + getSpeed(translateY, mCursorMoveRadius);
                                    translateX = 0;
                                } else {
                                    // maxSize 40
                                    directionValues = d.direction + getSpeed(translateX, mCursorMoveRadius);
                                    translateY = 0;
                                }
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release recentres the cursor, restores the other controls and sends the
                        // idle string if a direction was active. No haptic fires here because both
                        // indices are already -1.
                        mInf.onJoystickTouch(false);
                        mCursor.setPressed(false);
                        mCursorCenter.setVisibility(View.INVISIBLE);

                        enableGimbalModeBtns(true);
                        enableExtraBtns(true);
                        cleanViewForJoystick(false);
                        mCurDegreeIdx = -1;
                        break;
                    default:
                        // Other actions, such as extra pointers, are consumed without moving the
                        // cursor or sending anything.
                        return true;
                }

                mCursor.setTranslationX(translateX);
                mCursor.setTranslationY(translateY);

                // Only a changed string is sent, so moving within a sector at the same speed
                // produces no callback.
                if (!mLastDirectionValues.equals(directionValues)) {
                    mInf.onJoystickMove(directionValues);
                    mLastDirectionValues = directionValues;

                    // Haptic feedback
                    if (mCurDegreeIdx != curDegreeIdx) {
                        if (!ST.get().isRecState()) {
                            AudioUtil.performHapticFeedback(mCursor, 1);
                        }

                        mCurDegreeIdx = curDegreeIdx;
                    }
                }

                return true;
            }

            // Maps an offset to a speed from 0 to 40. The default AccelerateInterpolator squares
            // its input, so half the radius gives 0.25 × 40 = 10 and the full radius gives 40.
            // Clamping keeps value no larger than maxValue.
            private int getSpeed(int value, int maxValue) {
                return (int)(interpolator.getInterpolation(Math.abs(value) / (float)maxValue) * 40.0f);
            }
        });
    }

    /**
     * Fades the mode and extra button groups out while the joystick is held and back in on
     * release.
     */
    private void cleanViewForJoystick(boolean clean) {
        mGimbalModeWrapper.animate().alpha(clean ? 0.0f : 1.0f).start();
        mOtherBtnWrapper.animate().alpha(clean ? 0.0f : 1.0f).start();
    }

    private void createGimbalModeUi(View parent, int pWidth, int pHeight, int offsetHeight) {
        // Mode buttons
        RotateTextView fpv = (RotateTextView)parent.findViewById(R.id.gimbal_mode_fpv);
        // Tags hold the mode value passed to onModeChange. The first mode starts selected.
        fpv.setTag("0");
        fpv.setSelected(true);

        mGimbalModeBtns.add(fpv);

        RotateTextView pan = (RotateTextView)parent.findViewById(R.id.gimbal_mode_pan_follow);
        pan.setTag("3");

        mGimbalModeBtns.add(pan);

        RotateTextView follow = (RotateTextView)parent.findViewById(R.id.gimbal_mode_follow);
        follow.setTag("1");

        mGimbalModeBtns.add(follow);

        int modeBtnWidth = (int)(pWidth * 0.1481f);
        int modeBtnSize = calcHeight(follow.getBackground(), modeBtnWidth);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first, then the button whose tag equals the tapped one's is
                // marked selected and the others are deselected.
                mInf.onModeChange((String)view.getTag());
                for (RotateTextView tv : mGimbalModeBtns) {
                    tv.setSelected(tv.getTag().equals(view.getTag()));
                }
            }
        };
        for (RotateTextView v : mGimbalModeBtns) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
            lp.width = modeBtnWidth;
            lp.height = modeBtnSize;
            v.setLayoutParams(lp);
            v.setOnClickListener(listener);
        }


        // Gimbal mode background
        mGimbalModeWrapper = parent.findViewById(R.id.gimbal_mode_wrapper);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mGimbalModeWrapper.getLayoutParams();
        // The background behind the mode buttons is just under two buttons wide and two buttons
        // tall.
        lp.width = modeBtnWidth * 2 - (int)(pWidth * 0.0241f);
        lp.height = modeBtnSize * 2 - (int)(pHeight * 0.0323f);
        lp.setMarginStart((int)(pWidth * 0.0491f));
        lp.topMargin = offsetHeight + (int)(pHeight * 0.0556f);
        mGimbalModeWrapper.setLayoutParams(lp);
    }

    /**
     * Keeps the drawable's aspect ratio. A 100×150 intrinsic image at width 160 gives height 240.
     */
    private int calcHeight(Drawable d, int itemWidth) {
        float ratio = (float)d.getIntrinsicHeight()/d.getIntrinsicWidth();
        return (int)(itemWidth * ratio);
    }

    public void setVisible(int visible) {
        if (mRoot != null) {
            mRoot.setVisibility(visible);
        }
    }

    /**
     * Each enable method checks for null views, so this call is harmless before createUi has sized
     * the panel or after destroyUi.
     */
    public void enableBtnAll(boolean enable) {
        enableGimbalModeBtns(enable);
        enableJoystick(enable);
        enableExtraBtns(enable);
    }

    private void enableGimbalModeBtns(boolean enable) {
        // mode btns
        for (View v : mGimbalModeBtns) {
            if (v != null) {
                v.setEnabled(enable);
            }
        }
    }

    private void enableJoystick(boolean enable) {
        // joystick
        if (mJoystickBg != null) {
            mJoystickBg.setEnabled(enable);
        }
        if (mCursor != null) {
            mCursor.setEnabled(enable);
        }
    }

    private void enableExtraBtns(boolean enable) {
        // extra btns
        if (mResetBtn != null) {
            mResetBtn.setEnabled(enable);
        }
        if (mLockBtn != null) {
            mLockBtn.setEnabled(enable);
        }
    }

    /**
     * Returns -1 when no direction is active, otherwise 0 to 3 in the order of DIRECTION_VALUES.
     */
    public int getJoystickDegreeIdx() {
        return mCurDegreeIdx;
    }


    // Gimbal rotate
    public void setDegree(int degree, boolean anim) {
        // Only the mode, reset and lock buttons rotate; the joystick does not. Reset and lock are
        // updated only when both exist.
        for (RotateView view : mGimbalModeBtns) {
            view.setDegree(degree, anim);
        }

        if (mResetBtn != null && mLockBtn != null) {
            mResetBtn.setDegree(degree, anim);
            mLockBtn.setDegree(degree, anim);
        }
    }
}
