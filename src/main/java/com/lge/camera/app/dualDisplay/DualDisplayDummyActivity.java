/*
 * An invisible placeholder activity pinned to one display: while it is resumed it hides that
 * display's navigation bar, and it finishes when a "com.lge.camera.finish_dummy" broadcast reaches
 * its DummyFinishReceiver. onCreate registers the receiver and reads the target display from the
 * "launched_display_id" extra, which defaults to 1. If the activity opened on a different display,
 * it finishes at once. onPause relaunches the activity when the cover settings screen or the
 * chooser is on top, and otherwise shows the bar again. onDestroy unregisters the receiver and
 * finishes the activity if it is not already finishing.
 */
package com.lge.camera.app.dualDisplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.IWindowManager;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManagerGlobal;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class DualDisplayDummyActivity extends Activity implements DummyFinishReceiverInf {
    private DummyFinishReceiver mReceiver;
    /**
     * The display this activity is meant for. onCreate overwrites the default from the intent
     * extra, and the value is used for every navigation bar call and is passed on when the
     * activity relaunches itself.
     */
    private int mDisplayId = 1;
    private static final String SETTING_COVER_ACTIVITY = "com.android.settings.Settings$CoverDisplayActivity";
    private static final String CHOOSER_ACTIVITY = "com.android.internal.app.ChooserActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CamLog.d("CameraApp", "[DUMMY] onCreate");
        super.onCreate(savedInstanceState);
        mReceiver = new DummyFinishReceiver(this);
        // Registered here and unregistered in onDestroy, so each instance registers once and
        // unregisters once. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(mReceiver, new IntentFilter("com.lge.camera.finish_dummy"));
        mDisplayId = getIntent().getIntExtra("launched_display_id", 1);

        int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
        CamLog.d("CameraApp", "[DUMMY] mDisplayId = " + mDisplayId);
        CamLog.d("CameraApp", "[DUMMY] curDisplayId = " + curDisplayId);
        // Example: the extra says display 1 but the window opened on display 0, so the ids differ
        // and the activity finishes before it ever resumes.
        if (mDisplayId != curDisplayId) {
            finish();
            // Passing 0 for both resources suppresses the close transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onStart() {
        CamLog.d("CameraApp", "[DUMMY] onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        CamLog.d("CameraApp", "[DUMMY] onResume");
        super.onResume();
        setNaviBarVisible(false, mDisplayId);
    }

    @Override
    public void onPause() {
        CamLog.d("CameraApp", "[DUMMY] onPause");
        super.onPause();
        // Compared by full class name against the two activities that can cover this one while it
        // stays relevant.
        String topActivity = AppControlUtil.getTopActivity(this);
        if (SETTING_COVER_ACTIVITY.equals(topActivity)
                || CHOOSER_ACTIVITY.equals(topActivity)) {
            Intent dummyActivity = new Intent(this, DualDisplayDummyActivity.class);
            // With SINGLE_TOP, if this activity is already at the top of its task, the intent goes
            // to the existing instance instead of stacking a second one. The display id is copied
            // so a relaunched instance targets the same display.
            dummyActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dummyActivity.putExtra("launched_display_id", mDisplayId);
            startActivity(dummyActivity);
        } else {
            setNaviBarVisible(true, mDisplayId);
        }
    }

    @Override
    protected void onStop() {
        CamLog.d("CameraApp", "[DUMMY] onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CamLog.d("CameraApp", "[DUMMY] onDestroy");
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Destruction without finish() still ends in finishDummyActivity, so the no-animation
        // finish path runs either way.
        if (!isFinishing()) {
            finishDummyActivity();
        }
    }

    /**
     * Does nothing unless dual display is supported. Otherwise it first asks the window manager
     * service, through reflection, to change navigation bar swipe handling for displayId using the
     * visible flag, and then shows or hides the bars on this window itself.
     */
    protected void setNaviBarVisible(boolean visible, int displayId) {
        if (!FunctionProperties.isSupportedDualDisplay()) {
            return;
        }
        CamLog.d("CameraApp", "[DUMMY] setNaviBarVisible, displayId = " + displayId
                + ", show = " + visible);
        IWindowManager mWm = WindowManagerGlobal.getWindowManagerService();
        try {
            if (mWm == null) {
                CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps(): cannot get WindowManagerService");
            } else {
                // The method is looked up at run time by name and signature (int, boolean). If it
                // is missing or the call throws, the catch below only logs it, and the insets
                // changes after it still run.
                mWm.getClass().getMethod("setBlockSwipeNavigationbarFromApps", int.class, boolean.class).invoke(mWm, displayId, visible);
            }
        } catch (Exception e) {
            CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps() : invalid display");
        }
        getWindow().setDecorFitsSystemWindows(true);
        final WindowInsetsController controller = getWindow().getInsetsController();
        if (visible) {
            controller.show(WindowInsets.Type.navigationBars());
        } else {
            controller.hide(WindowInsets.Type.navigationBars());
        }
        // With this behavior, hidden bars can be revealed temporarily by a swipe and then hide
        // again.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void finishDummyActivity() {
        CamLog.d("CameraApp", "[DUMMY] finishDummyActivity");
        finish();
        overridePendingTransition(0, 0);
    }
}
