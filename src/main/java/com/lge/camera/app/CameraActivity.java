/*
 * Main camera activity that ties each lifecycle callback to InstanceMgr bookkeeping and to a
 * matching accessibility-manager step. Creation registers three runnables with InstanceMgr: one
 * that stops the shot context, one that blocks until the camera context runs a queued command, and
 * one that finishes the activity and marks it force-finishing. InstanceMgr later invokes these
 * runnables. The accessibility manager goes through init, load, start, stop, unload and unbind
 * across onCreate through onDestroy.
 */
package com.lge.camera.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lge.camera.accessibility.CamAccessibilityMgr;
import com.lge.camera.app.swivel.SwivelDisplayActivity;
import com.lge.camera.app.swivel.SwivelShotCtx;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.state.InstanceMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class CameraActivity extends SwivelDisplayActivity implements CameraActivityInf {

    protected static final boolean DBG = false;
    /**
     * Created with the activity and released to null in onDestroy, so any later use must check for
     * null, as sendAccessibilityEvent does.
     */
    protected CamAccessibilityMgr mCamAccessMgr = new CamAccessibilityMgr(this);

    public Runnable mStopRunnable = new Runnable() {

        @Override
        public void run() {
            if(mShotCtx != null) {
                mShotCtx.stop();
            }
        }
    };

    public Runnable mWaitRunnable = new Runnable() {

        @Override
        public void run() {
            // Returns at once when no camera context exists, because there is no command queue to
            // wait on.
            if(mShotCtx == null || mShotCtx.getCamCtx() == null) {
                return;
            }
            mShotCtx.getCamCtx().printDeviceCmd();
            final Object syncLock = new Object();
            // The lock is taken before sendCmd, so a callback running on another thread cannot
            // call notifyAll until wait has released the lock. This keeps the wake-up from being
            // lost.
            synchronized (syncLock) {
                mShotCtx.getCamCtx().sendCmd(0, new Runnable() {
                    @Override
                    public void run() {
                        synchronized (syncLock) {
                            syncLock.notifyAll();
                        }
                    }
                });
                try {
                    // The wait is capped at 3000 ms, so a command that never runs its callback
                    // cannot block the caller forever.
                    syncLock.wait(3000);
                } catch (InterruptedException ie) {
                    CamLog.e("CameraApp", "##InstanceMgr mWaitRunnable : ", ie);
                }
            }
        }
    };

    public Runnable mFinishRunnable = new Runnable() {

        @Override
        public void run() {
            if(mShotCtx != null) {
                mShotCtx.getAct().finish();
                // Recording the activity in InstanceMgr lets isForceActivityFinishing report it
                // later.
                InstanceMgr.setForceActivityFinishing(CameraActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String onCreateState = "[Time Info][UI] CameraActivity : onCreate, instance : " + hashCode();
        Log.i("CameraApp", onCreateState);
        // Registers the three runnables before the stop and wait calls that may use them. Both
        // calls run before super.onCreate, so they finish before the parent's setup begins.
        InstanceMgr.addInfo(this, 3, mStopRunnable, mWaitRunnable, mFinishRunnable);
        InstanceMgr.stopRunnable(this);
        InstanceMgr.waitRunnable(this);
        super.onCreate(savedInstanceState);

        mCamAccessMgr.init();
    }

    @Override
    protected void onStart() {
        String onStartState = "[Time Info][UI] CameraActivity : onStart, instance : " + hashCode();
        Log.i("CameraApp", onStartState);
        // Each lifecycle callback passes its own integer to InstanceMgr.updateInfo, so InstanceMgr
        // can track which step this instance last reached.
        InstanceMgr.updateInfo(this, 4);
        InstanceMgr.stopRunnable(this);
        InstanceMgr.waitRunnable(this);
        super.onStart();

        mCamAccessMgr.load();
    }

    @Override
    public void onResume() {
        String onResumeState = "[Time Info][UI] CameraActivity : onResume, instance : " + hashCode();
        Log.i("CameraApp", onResumeState);
        InstanceMgr.updateInfo(this, 5);
        super.onResume();

        mCamAccessMgr.start();
        // Clears the flag for returning from the settings activity once the camera is in the
        // foreground again.
        AppControlUtil.setReturingFromSettingActivity(false);
    }

    public void handleShortcutIntent() {
    }

    @Override
    public void onPause() {
        String onPauseState = "[Time Info][UI] CameraActivity : onPause, instance : " + hashCode();
        Log.i("CameraApp", onPauseState);
        InstanceMgr.updateInfo(this, 2);
        super.onPause();

        mCamAccessMgr.stop();
    }

    @Override
    public void onStop() {
        String onStopState = "[Time Info][UI] CameraActivity : onStop, instance : " + hashCode();
        Log.i("CameraApp", onStopState);
        InstanceMgr.updateInfo(this, 1);
        super.onStop();

        mCamAccessMgr.unload();
    }

    @Override
    public void onDestroy() {
        String onDestroyState = "[Time Info][UI] CameraActivity : onDestroy, instance : " + hashCode();
        Log.i("CameraApp", onDestroyState);
        // The relaunch flag is captured before teardown, so the garbage-collection decision uses
        // the value seen on entry.
        boolean relaunched = mIsRelaunchActivity;
        if(mCamAccessMgr != null) {
            mCamAccessMgr.unbind();
            mCamAccessMgr = null;
        }
        super.onDestroy();
        InstanceMgr.destroyInfo(this);
        // A full garbage collection is requested only when the activity is really going away, not
        // when it is being relaunched.
        if (relaunched == false) {
            System.gc();
        }
    }

    @Override
    public Context getActCtx() {
        // Returns the application context rather than the activity, so holders of this context do
        // not keep the activity alive.
        return getApplicationContext();
    }

    @Override
    public ShotCtx createShotCtx() {
        // Swivel models get a SwivelShotCtx, and all other models get a plain ShotCtx.
        return ModelProperties.isSwivelModel() ? new SwivelShotCtx(this) : new ShotCtx(this);
    }

    @Override
    public CameraActivity getAct() {
        return this;
    }

    public void sendAccessibilityEvent(int eventType) {
        if (mCamAccessMgr != null) {
            mCamAccessMgr.sendAccessibilityEvent(eventType);
        }
    }

    public boolean isForceActivityFinishing() {
        return InstanceMgr.isForceActivityFinishing(this);
    }
}
