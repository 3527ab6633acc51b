/*
 * Shows an empty, transparent, touch-swallowing system dialog on a given display and removes it
 * once the owning activity, reached through mInf, reports that it has stopped. show or showOnly
 * displays it and schedules mHide. doHide then checks every DUR_HIDE_SELF ms and re-posts itself
 * until the activity stops or, in time-out mode, until CNT_HIDE_SELF retries have passed, and then
 * dismisses and notifies mInf. All delayed work runs on a main-looper Handler. dismiss empties
 * that handler's queue and nulls it, so later hide requests do nothing, and mSyncObj guards the
 * scheduling and teardown steps.
 */
package com.lge.camera.app.swivel;

import android.app.Presentation;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

public class SwivelCoverDummyBasePresentation extends Presentation {
    /**
     * Compile-time true, so the metric logging blocks in the constructor, onCreate and cancel
     * always run.
     */
    public static final boolean DBG_DUMMY = true;
    /**
     * Delay in milliseconds between hide checks, and before a postponed cancel runs again.
     */
    public static final int DUR_HIDE_SELF = 1000;
    /**
     * Number of hide retries allowed in time-out mode before doHide dismisses whatever the
     * activity state.
     */
    public static final int CNT_HIDE_SELF = 4;

    protected Display mDisplay = null;
    protected Handler mHandler = null;
    /**
     * Monitor shared by hideSelf, cleanUpDummyPresentation and dismiss; Java monitors are
     * reentrant, so cleanUpDummyPresentation can call dismiss while holding it.
     */
    public Object mSyncObj = new Object();
    /**
     * When true, doHide stops after CNT_HIDE_SELF retries and cancel is postponed; hide, dismiss
     * and an immediate cancel reset it to false.
     */
    public boolean mTimeOutTerminate = false;
    /**
     * Raised only while mTimeOutTerminate is set; reset to 0 by setTimeOutTerminate, hide, dismiss
     * and an immediate cancel.
     */
    public int mTimeOutCnt = 0;

    public String mTag = "ui_base";
    protected ISwivelDummyActivityInf mInf = null;
    public SwivelDummyWindowListener mWindowListener = null;

    /**
     * Called after the dialog window attaches or detaches, from onAttachedToWindow and
     * onDetachedFromWindow.
     */
    public interface SwivelDummyWindowListener {
        void onAttachAfter();

        void onDetachAfter();
    }

    public SwivelCoverDummyBasePresentation(Display display, ISwivelDummyActivityInf inf) {
        super(inf.getActCtx(), display, R.style.CameraThemeBase, WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        initOnConstructor(display, inf);
    }

    /**
     * Runs from the constructor after super, so getWindow is ready; mDisplay must be assigned
     * before getPresentationRect, which reads it.
     */
    public void initOnConstructor(Display dis, ISwivelDummyActivityInf inf) {
        mInf = inf;
        mDisplay = dis;
        // Bound to the main looper, so mHide and mDelayedCancel run on the UI thread whichever
        // thread schedules them.
        mHandler = new Handler(Looper.getMainLooper());

        WindowManager.LayoutParams wLp = getWindow().getAttributes();
        Rect rect = getPresentationRect();
        wLp.width = rect.width();
        // Portrait box of the display's real size, e.g. a 2340x1080 display gives 1080 wide by
        // 2340 tall, plus getExtraHeight, which is 0 in this class.
        wLp.height = rect.height() + getExtraHeight();
        wLp.gravity = Gravity.CENTER;
        // Lets the window extend into cutout areas on the short edges, so it can span the full
        // display height.
        wLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        setWindowAniAndBg(wLp);
        getWindow().setAttributes(wLp);

        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Adds the full-screen flags to those the decor view already has, so the status bar is
            // hidden while the dialog shows.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        if (DBG_DUMMY) {
            CamLog.d("CameraApp", String.format("##[SWIVEL] left = %d, top = %d, width = %d, height = %d",
                    wLp.x, wLp.y, wLp.width, wLp.height));
        }
    }

    /**
     * With the transparent background, only the content layout decides what is visible; a null wLp
     * leaves the window unchanged.
     */
    protected void setWindowAniAndBg(WindowManager.LayoutParams wLp) {
        if (wLp != null) {
            wLp.windowAnimations = R.style.swivel_dummy_window_anim;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void updateActivityInf(ISwivelActivityInf inf) {
        mInf = inf;
    }

    public void setWindowListener(SwivelDummyWindowListener listener) {
        mWindowListener = listener;
    }

    /**
     * Content comes from setContentViewLocal, which subclasses can override.
     */
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        CamLog.e("CameraApp", "##[SWIVEL]-" + mTag + ", onCreate - s");
        setContentViewLocal();

        if (mDisplay != null && DBG_DUMMY) {
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay.getMetrics(metrics);
            CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", onCreate - e, DisplayMetrices = " + metrics.toString());
        }
    }

    protected void setContentViewLocal() {
        setContentView(R.layout.swivel_presentation_dummy);
    }

    /**
     * In time-out mode mDelayedCancel calls cancel again, so the cancel keeps being deferred by
     * DUR_HIDE_SELF until mTimeOutTerminate is cleared or hideSelf removes the queued runnable;
     * otherwise the time-out state is reset and the dialog is cancelled.
     */
    public void cancel() {
        if (DBG_DUMMY && mDisplay != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay.getMetrics(metrics);
            DisplayMetrics metricsLocal = getResources().getDisplayMetrics();
            CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", mDisplay DisplayMetrices = " + metrics.toString());
            if (metricsLocal != null) {
                CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", Resourece DisplayMetrices = " + metricsLocal.toString());
            }
        }
        // While time-out termination is pending, postpone the cancel instead of closing right away
        if (mHandler != null && mTimeOutTerminate) {
            // Removing first keeps at most one deferred cancel queued when cancel is called
            // repeatedly.
            mHandler.removeCallbacks(mDelayedCancel);
            mHandler.postDelayed(mDelayedCancel, DUR_HIDE_SELF);
        } else {
            mTimeOutTerminate = false;
            mTimeOutCnt = 0;
            super.cancel();
        }
    }

    /**
     * Empties the handler queue before dismissing; nulling mHandler afterwards makes later
     * hideSelf calls do nothing and makes doHide return early.
     */
    public void dismiss() {
        synchronized (mSyncObj) {
            CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", dismiss - s");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            super.dismiss();
            mHandler = null;
            mDisplay = null;
            mTimeOutTerminate = false;
            mTimeOutCnt = 0;
        }
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", dismiss - e");
    }

    /**
     * Shows the dialog and schedules the first hide check DUR_HIDE_SELF ms later.
     */
    public void show() {
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", show - s");
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        super.show();
        hideSelf(DUR_HIDE_SELF);
    }

    public void showOnly() {
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", showOnly - s");
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        super.show();
        hideSelf(DUR_HIDE_SELF);
    }

    /**
     * Only hides the window and keeps mHandler, so an mHide that is already queued still runs
     * later.
     */
    public void hide() {
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", hide - s");
        super.hide();
        mTimeOutTerminate = false;
        mTimeOutCnt = 0;
    }

    /**
     * Replaces any queued mHide and drops a deferred cancel, so only one hide check is pending;
     * does nothing once dismiss has nulled mHandler.
     */
    public void hideSelf(long delay) {
        synchronized (mSyncObj) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mDelayedCancel);
                mHandler.removeCallbacks(mHide);
                mHandler.postDelayed(mHide, delay);
            }
        }
    }

    /**
     * Removes both runnables, then dismiss clears the rest of the queue.
     */
    public void cleanUpDummyPresentation() {
        synchronized (mSyncObj) {
            CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", cleanUpDummyPresentation, mHandler : " + mHandler);
            if (mHandler != null) {
                mHandler.removeCallbacks(mDelayedCancel);
                mHandler.removeCallbacks(mHide);
            }
            dismiss();
        }
    }

    public final Runnable mDelayedCancel = new Runnable() {
        public void run() {
            cancel();
        }
    };

    public final Runnable mHide = new Runnable() {
        public void run() {
            doHide();
        }
    };

    /**
     * Example with time-out mode on from the start: after show, the runs at 1000, 2000, 3000 and
     * 4000 ms each re-post and raise mTimeOutCnt from 0 to 4, and the run at 5000 ms sees 4 ==
     * CNT_HIDE_SELF and dismisses. With time-out mode off it keeps re-posting for as long as the
     * activity is not stopped.
     */
    protected void doHide() {
        if (mHandler == null) {
            CamLog.w("CameraApp", "##[SWIVEL]-" + mTag + ", dummy already dismissed, return.");
            return;
        }

        // Keep retrying until the activity stops, or until the time-out retry count is reached
        boolean actStopped = mInf.isActivityStopped();
        if (!actStopped && (!mTimeOutTerminate || mTimeOutCnt != CNT_HIDE_SELF)) {
            CamLog.w("CameraApp", "##[SWIVEL]-" + mTag +
                    ", Activity is not stopped, re-send hideSelf message during - " +
                    DUR_HIDE_SELF + ", mTimeOutTerminate, mTimeOutCnt : " + mTimeOutTerminate + ", " + mTimeOutCnt);
            hideSelf(DUR_HIDE_SELF);

            if (mTimeOutTerminate) {
                mTimeOutCnt++;
            }

        } else {
            // dismiss nulls mHandler, so mInf is notified only after the dialog and its queue are
            // gone.
            mHandler.removeCallbacks(mDelayedCancel);
            dismiss();
            mInf.onSwivelDummyDismissedForcelyAfter(mTag);
        }
    }

    public String getTag() {
        return this.mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Resetting the count gives a fresh retry budget, so turning the mode on in the middle of
     * polling still allows CNT_HIDE_SELF more retries.
     */
    public void setTimeOutTerminate(boolean timeOutTerminate) {
        CamLog.w("CameraApp", "##[SWIVEL]-" + mTag + ", setTimeOutTerminate, mTimeOutTerminate : " + timeOutTerminate);

        mTimeOutTerminate = timeOutTerminate;
        mTimeOutCnt = 0;
    }

    /**
     * Dismissing when the display goes away also stops any pending hide checks.
     */
    public void onDisplayRemoved() {
        super.onDisplayRemoved();
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", onDisplayRemoved");

        dismiss();
    }

    public void onDisplayChanged() {
        super.onDisplayChanged();
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", onDisplayChanged");
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", onAttachedToWindow");
        if (mWindowListener != null) {
            mWindowListener.onAttachAfter();
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CamLog.d("CameraApp", "##[SWIVEL]-" + mTag + ", onDetachedFromWindow");
        if (mWindowListener != null) {
            mWindowListener.onDetachAfter();
        }
    }

    public Rect getPresentationRect() {
        return getPresentationRect(true);
    }

    // Returns a portrait-oriented rect sized to the display
    public Rect getPresentationRect(boolean force) {
        // force reads the real size, including system decoration areas, and otherwise getSize
        // gives the size usable by the app; with no display the point stays 0,0 and the rect is
        // empty.
        Point displaySize = new Point();
        Rect rect = new Rect();
        if (mDisplay != null) {
            if (force) {
                mDisplay.getRealSize(displaySize);
            } else {
                mDisplay.getSize(displaySize);
            }
        }
        rect.left = 0;
        rect.right = Math.min(displaySize.x, displaySize.y);
        rect.top = 0;
        rect.bottom = Math.max(displaySize.x, displaySize.y);
        return rect;
    }

    /**
     * Hook that lets subclasses add height below the portrait rect.
     */
    public int getExtraHeight() {
        return 0;
    }

    /**
     * Consumes every touch that reaches the dialog, so Dialog's default handling, such as
     * cancelling on a touch outside, never runs.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
