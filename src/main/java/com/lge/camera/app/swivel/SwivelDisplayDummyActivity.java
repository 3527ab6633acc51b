/*
 * Runs a placeholder activity on one display that hides that display's navigation and status bars
 * while resumed and brings them back when it finishes. It finishes at once if it is not on the
 * display named by the launched_display_id extra. A broadcast of the finish_swivel_dummy action,
 * received through SwivelDummyFinishReceiver, also finishes it, with no transition animation.
 */
package com.lge.camera.app.swivel;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManagerGlobal;

import com.lge.camera.app.BaseActivity;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.CamLog;

public class SwivelDisplayDummyActivity extends Activity implements SwivelDummyFinishReceiverInf {
    private SwivelDummyFinishReceiver mReceiver;
    /**
     * Stays 0, the default display's id, when the extra is missing.
     */
    private int mDisplayId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CamLog.d("CameraApp", "[DUMMY] onCreate");
        super.onCreate(savedInstanceState);
        mReceiver = new SwivelDummyFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.lge.camera.finish_swivel_dummy");
        // Unregistered in onDestroy, so the receiver lives as long as this activity instance.
        registerReceiver(mReceiver, intentFilter);

        mDisplayId = getIntent().getIntExtra("launched_display_id", 0);
        Display display = getWindowManager().getDefaultDisplay();
        int curDisplayId = display.getDisplayId();
        CamLog.d("CameraApp", "[DUMMY] mDisplayId = " + mDisplayId);
        CamLog.d("CameraApp", "[DUMMY] curDisplayId = " + curDisplayId);
        // Started on a display other than the one intended: finish without animation.
        if (mDisplayId != curDisplayId) {
            finish();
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
        // Bars come back only when the activity is leaving for good; an ordinary pause leaves them
        // hidden.
        if (isFinishing()) {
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
        // Destroyed without finish having been called, so it finishes explicitly.
        if (!isFinishing()) {
            finishDummyActivity();
        }
    }

    /**
     * Does nothing on non-swivel models. The swipe-block methods are called by reflection on the
     * window manager service with show as the flag; hiding always calls them, while showing calls
     * them only when BaseActivity.sIsMovingDisplay is 0. A reflection failure is only logged, and
     * the inset change below still runs.
     */
    protected void setNaviBarVisible(boolean show, int displayId) {
        if (!ModelProperties.isSwivelModel()) {
            return;
        }
        CamLog.d("CameraApp", "[DUMMY] setNaviBarVisible, displayId = " + displayId + ", show = " + show);
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        try {
            if (wm == null) {
                CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps(): cannot get WindowManagerService");
            } else {
                CamLog.d("CameraApp", "BaseActivity.sIsMovingDisplay : " + BaseActivity.sIsMovingDisplay);
                if (!show || BaseActivity.sIsMovingDisplay == 0) {
                    wm.getClass().getMethod("setBlockSwipeNavigationbarFromApps", int.class, boolean.class).invoke(wm, displayId, show);
                    wm.getClass().getMethod("setBlockSwipeStatusbarFromApps", int.class, boolean.class).invoke(wm, displayId, show);
                }
            }
        } catch (Exception e) {
            CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps() : invalid display");
        }
        getWindow().setDecorFitsSystemWindows(true);
        WindowInsetsController insets = getWindow().getInsetsController();
        if (!show) {
            insets.hide(WindowInsets.Type.navigationBars());
            insets.hide(WindowInsets.Type.statusBars());
        } else {
            insets.show(WindowInsets.Type.navigationBars());
            insets.show(WindowInsets.Type.statusBars());
        }
        // Hidden bars can still be revealed for a moment by a swipe.
        insets.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Called by the receiver and from onDestroy; finishes with no exit animation.
     */
    @Override
    public void finishDummyActivity() {
        CamLog.d("CameraApp", "[DUMMY] finishDummyActivity");
        finish();
        overridePendingTransition(0, 0);
    }
}
