/*
 * Runs a once-a-second countdown on the UI thread and takes a picture when it ends.
 * doStartTimerShot gets the seconds from a TimerType, sets the timer state flags, shows the timer
 * view and hole animation, and posts mTickRunnable. Each onTick lowers mCount and posts again
 * until the count reaches zero; then finishTimer clears everything and takePictureByTimer receives
 * the type id. stopTimerShot removes the pending tick and runs the same finishTimer. One
 * GLTimerView is created in init, added to every group passed to addGLBaseViewGroup, and released
 * in unbind.
 */
package com.lge.camera.ui.timer;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.gl.component.timer.GLTimerView;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * The timer shot's countdown. doStartTimerShot() takes a TimerType, which gives the seconds to
 * count and the type id handed back to takePictureByTimer() when the count reaches zero. While it
 * counts, StateDirector.FUNC.TIMER is set (and JUMPCUT_TIMER for the flash jump-cut timer), the
 * hole timer animation runs and the GL timer view is shown; stopTimerShot() cancels it.
 */
public class TimerMgr implements MgrBase, HandlerRunnable.OnRemoveHandler, GLViewBaseInf {
    /**
     * Type ids handed back to takePictureByTimer; TYPE_FLASH_JUMPCUT also sets and clears the
     * JUMPCUT_TIMER flag, and TYPE_REMOTE_SHUTTER turns on the per-second reports to the remote.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_CAMCORDER = 1;
    public static final int TYPE_3SEC = 2;
    public static final int TYPE_FLASH_JUMPCUT = 3;
    public static final int TYPE_REMOTE_SHUTTER = 4;

    /**
     * One countdown step in milliseconds: the delay of every posted tick and the unit of the hole
     * animation length, so 3 seconds give 3000 ms.
     */
    protected static final long TICK = 1000L;

    /**
     * A timer of a given number of seconds ("off" or anything not a positive number is no timer).
     */
    public static class TimerType {
        /**
         * Seconds as text; null means getTimerSec looks the value up when the countdown starts.
         */
        protected String mTimerValue;
        protected int mType;

        public TimerType(String timerValue) {
            this(timerValue, TYPE_CAMERA);
        }

        protected TimerType(String timerValue, int type) {
            mTimerValue = timerValue;
            mType = type;
        }

        public int getType() {
            return mType;
        }

        /**
         * The seconds to count; the setting value is read here when the type was made without one.
         */
        public int getTimerSec(TimerMgrInf inf) {
            // Lookup order: the explicit value, then the interface's original timer parameter,
            // then the "key_camera_timer" setting. With a null inf and no explicit value the
            // result is 0, so no countdown starts.
            String value = mTimerValue;
            if (value == null && inf != null) {
                value = inf.getOriginalTimerParameter();
                if (value == null && inf.getSCInf() != null) {
                    value = inf.getSCInf().getSettingValue("key_camera_timer");
                }
            }
            return parseSec(value);
        }

        public static int parseSec(String value) {
            if (value == null) {
                return 0;
            }
            try {
                // Surrounding spaces are ignored and negatives clamp to 0: " 10 " gives 10 and
                // "-2" gives 0. A non-number such as "off" throws and gives 0 below.
                return Math.max(Integer.parseInt(value.trim()), 0);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** The photo timer: the timer setting. */
    public static class TimerTypeCamera extends TimerType {
        public TimerTypeCamera() {
            super(null, TYPE_CAMERA);
        }
    }

    /** The video timer: the timer setting, or the seconds given. */
    public static class TimerTypeCamcorder extends TimerType {
        public TimerTypeCamcorder() {
            super(null, TYPE_CAMCORDER);
        }

        public TimerTypeCamcorder(String timerValue) {
            super(timerValue, TYPE_CAMCORDER);
        }
    }

    /** A fixed three-second timer (story shot). */
    public static class TimerType3Sec extends TimerType {
        public TimerType3Sec() {
            super("3", TYPE_3SEC);
        }
    }

    /** The pause before each flash jump-cut shot. */
    public static class TimerTypeFlashJumpCut extends TimerType {
        public TimerTypeFlashJumpCut() {
            super("3", TYPE_FLASH_JUMPCUT);
        }
    }

    /** The remote shutter's three-second timer; each second is reported to the remote. */
    public static class TimerTypeRemoteShutter extends TimerType {
        public TimerTypeRemoteShutter() {
            super("3", TYPE_REMOTE_SHUTTER);
        }
    }

    /**
     * Supplies the shot context, the settings lookup, the hole animation, the remote reports and
     * the final picture request.
     */
    protected final TimerMgrInf mInf;
    /**
     * Non-null exactly while a countdown runs; every entry point checks it to tell running from
     * idle.
     */
    protected TimerType mTimerType = null;
    /**
     * Seconds left in the running countdown; 0 when idle.
     */
    protected int mCount = 0;
    protected GLTimerView mTimerView = null;
    /**
     * The groups that currently hold mTimerView, so unbind can take the view out of each one.
     */
    protected ArrayList<GLViewGroup> mGroups = new ArrayList<>();

    /**
     * Posted with a one-tick delay for each second; cancelling goes through onRemoveRunnable.
     */
    protected HandlerRunnable mTickRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            onTick();
        }
    };

    public TimerMgr(TimerMgrInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Removal is handed to the shot context that the runnable was posted on.
        getSCInf().removePostRunnable(runnable);
    }

    @Override
    public void init() {
        // A repeated init keeps the existing view; a new one is built only after unbind has set
        // the field to null.
        if (mTimerView == null) {
            mTimerView = new GLTimerView(this);
            // Starts in the same visibility that finishTimer leaves it in.
            mTimerView.setVisible(8);
        }
    }

    @Override
    public void load() {
        if (mTimerView != null) {
            mTimerView.setImageResource(R.drawable.timer_num_1);
        }
    }

    public void stop() {
        stopTimerShot();
    }

    @Override
    public void unload() {
        stopTimerShot();
    }

    @Override
    public void unbind() {
        // The countdown stops first, so its pending tick is removed and no picture is requested
        // after the view is released.
        stopTimerShot();
        for (GLViewGroup group : mGroups) {
            if (mTimerView != null) {
                group.removeView(mTimerView);
            }
        }
        // The view leaves every group before the list is cleared. Setting the field to null
        // afterwards lets a later init build a new view.
        mGroups.clear();
        if (mTimerView != null) {
            mTimerView.onUnbind();
            mTimerView = null;
        }
    }

    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
        // Before init there is no view to add. A group already in the list is skipped, so the view
        // is never added twice to one group.
        if (viewGroup == null || mTimerView == null || mGroups.contains(viewGroup)) {
            return;
        }
        viewGroup.addView(mTimerView);
        mGroups.add(viewGroup);
    }

    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
        // Only a recorded group is touched; remove returns false for any other.
        if (viewGroup == null || !mGroups.remove(viewGroup)) {
            return;
        }
        if (mTimerView != null) {
            viewGroup.removeView(mTimerView);
        }
    }

    /**
     * Centres the timer view in the given GL area at its drawable's size.
     */
    public void initLayout(Position rootPosition) {
        if (mTimerView == null || rootPosition == null) {
            return;
        }
        // A quarter of the shorter side: a 1080 by 1920 area gives 270, and the x passed is
        // centerX minus 135.
        float size = Math.min(rootPosition.width, rootPosition.height) / 4.0f;
        mTimerView.setPosition(rootPosition.centerX() - size / 2.0f, rootPosition.centerY() + size / 2.0f, size, size);
    }

    /**
     * Starts the countdown; false when one is already running or the type gives no seconds.
     */
    public boolean doStartTimerShot(TimerType timerType) {
        // A second start while one runs is refused; it does not restart the count.
        if (timerType == null || mTimerType != null) {
            return false;
        }
        int sec = timerType.getTimerSec(mInf);
        CamLog.d("CameraApp", "#[TIMER] doStartTimerShot type = " + timerType.getType() + ", sec = " + sec);
        // Checked before any state changes, so a refused start leaves the flags, view and
        // animation as they were.
        if (sec <= 0) {
            return false;
        }
        mTimerType = timerType;
        mCount = sec;
        StateDirector.FUNC.TIMER.set();
        if (timerType.getType() == TYPE_FLASH_JUMPCUT) {
            StateDirector.FUNC.JUMPCUT_TIMER.set();
        }
        if (mTimerView != null) {
            mTimerView.setVisible(0);
        }
        // The hole animation spans the whole count; 3 seconds give 3000 ms.
        mInf.setHoleTimerAnimationDuration(sec * (int) TICK);
        mInf.showHoleTimerAnimation(true, false);
        // The remote hears the starting count, 3 for TYPE_REMOTE_SHUTTER, before the first tick.
        reportCount();
        // For 3 seconds, ticks at 1000, 2000 and 3000 ms bring mCount to 2, 1 and 0, and the
        // picture is requested at 3000 ms.
        getSCInf().postOnUiThread(mTickRunnable, TICK);
        return true;
    }

    public int getCount() {
        return mCount;
    }

    protected void reportCount() {
        if (mTimerType != null && mTimerType.getType() == TYPE_REMOTE_SHUTTER) {
            mInf.sendCountDownForRemoteShutter(mCount);
        }
    }

    protected void onTick() {
        // A tick already dequeued when stopTimerShot ran finds the type cleared and does nothing.
        if (mTimerType == null) {
            return;
        }
        mCount--;
        CamLog.d("CameraApp", "#[TIMER] count = " + mCount);
        reportCount();
        // Any count above zero schedules the next tick one second later.
        if (mCount > 0) {
            getSCInf().postOnUiThread(mTickRunnable, TICK);
            return;
        }
        // The type is read first because finishTimer sets mTimerType to null. Finishing before
        // takePictureByTimer means the state is already clear when that call runs, so a
        // doStartTimerShot called from there would be accepted.
        int type = mTimerType.getType();
        finishTimer(true);
        mInf.takePictureByTimer(type);
    }

    /**
     * Cancels a running countdown; false when none was running.
     */
    public boolean stopTimerShot() {
        if (mTimerType == null) {
            return false;
        }
        CamLog.d("CameraApp", "#[TIMER] stopTimerShot count = " + mCount);
        // Removing the pending tick keeps it from lowering the count or taking a picture after the
        // cancel.
        getSCInf().removePostRunnable(mTickRunnable);
        // false tells the hole animation that the countdown did not complete.
        finishTimer(false);
        return true;
    }

    private void finishTimer(boolean completed) {
        // JUMPCUT_TIMER is cleared while mTimerType can still show whether this count set it.
        // Moving this after the null assignment would leave the flag set.
        if (mTimerType != null && mTimerType.getType() == TYPE_FLASH_JUMPCUT) {
            StateDirector.FUNC.JUMPCUT_TIMER.clear();
        }
        StateDirector.FUNC.TIMER.clear();
        mTimerType = null;
        mCount = 0;
        if (mTimerView != null) {
            mTimerView.setVisible(8);
        }
        mInf.showHoleTimerAnimation(false, completed);
    }

    /**
     * Faces reach here from the focus manager; none of the timer types waits for a face.
     */
    public void onFaceDetected(boolean faceOnScreen, FaceCommon[] faces) {
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    @Override
    public void onClick() {
    }

    /**
     * Returns false for every long click, alongside the other empty touch callbacks here.
     */
    @Override
    public boolean onLongClick() {
        return false;
    }
}
