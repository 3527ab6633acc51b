/*
 * Adds remote-shutter support to the camera activity. It creates a RemoteShutterManager only when
 * lifecycle handling is not skipped and the launch intent comes from the remote shutter. Capture,
 * countdown, preview-frame and notification calls are then forwarded to that manager. Each
 * forwarding method checks the manager for null, so without one they do nothing or return 0/false.
 * onResume starts the manager and stamps the resume time, onPause stops it only if more than 500
 * ms have passed since then, and onDestroy unbinds it and drops the reference.
 */
package com.lge.camera.app;

import android.media.Image;
import android.net.Uri;
import android.os.Bundle;

import com.lge.camera.app.remoteShutter.RemoteShutterInterface;
import com.lge.camera.app.remoteShutter.RemoteShutterManager;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;

/**
 * Activity abstract class for remote shutter
 */
public abstract class RemoteShutterActivity extends BaseActivity implements RemoteShutterInterface {
    /**
     * RemoteShutter Manager
     */
    protected RemoteShutterManager mRemoteShutterManager = null;
    /**
     * Time Difference (pause time - resume time)
     */
    long mTimeDiff = 0;

    /**
     * Time of the last resume
     */
    long mResumeTime = 0;

    /**
     * Minimum time (ms) between resume and pause before the manager is stopped on pause
     */
    private int MAX_DIFF_TIME = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created only here, so an activity first created without the
        // remote-shutter launch never gets one, and every forwarding call below stays a no-op for
        // its lifetime.
        if (!isSkipLifeCycleCondition() && AppControlUtil.checkFromRemoteShutter(getIntent())) {
            CamLog.d("CameraApp", "create RemoteShutterManager");
            mRemoteShutterManager = new RemoteShutterManager(this);
        }
    }

    public void sendCaptureImageToRemoteShutter(Uri uri) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.sendCaptureImageToRemoteShutter(uri);
        }
    }

    public void stopRemoteShutterCapture() {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.stopRemoteShutterCapture();
        }
    }

    public void sendRemoteShutterCountDown(int count) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.sendRemoteShutterCountDown(count);
        }
    }

    public void onRemoteShutterPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.onRemoteShutterPreviewFrame(data, camera);
        }
    }

    public void onRemoteShutterPreviewFrame(Image image) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.onRemoteShutterPreviewFrame(image);
        }
    }

    public void pauseSendingPreviewToRemoteShutter() {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.pauseSendingPreviewToRemoteShutter();
        }
    }

    public void resumeSendingPreviewToRemoteShutter() {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.resumeSendingPreviewToRemoteShutter();
        }
    }

    /**
     * Returns 0 as the timer value when no manager exists.
     */
    public int getRemoteShutterTimerValue() {
        if (mRemoteShutterManager != null) {
            return mRemoteShutterManager.getRemoteShutterTimerValue();
        }
        return 0;
    }

    public boolean getRemoteShutterState() {
        if (mRemoteShutterManager != null) {
            return mRemoteShutterManager.getRemoteShutterState();
        }
        return false;
    }

    @Override
    public void onRemoteShutterExecute(boolean isVideoShutterAndAutoControl) {
        // nothing to do by default
    }

    public void controlRemoteShutterNotification(boolean control) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.controlRemoteShutterNotification(control);
        }
    }

    public void controlRemoteShutterNotificationOnModuleChanged(boolean state) {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.controlRemoteShutterNotificationOnModuleChanged(state);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same skip condition guards onCreate, onPause and onDestroy, so start, stop and
        // unbind are applied consistently.
        if (!isSkipLifeCycleCondition() && mRemoteShutterManager != null) {
            if (FunctionProperties.isSupportedHotKeyRecording(getApplicationContext())) {
                // Bypass attribute 16 is switched on here and switched off again in onPause, and
                // only on devices that report hot-key recording support.
                AppControlUtil.setBypassAttribute(getWindow(), 16, true);
            }
            // start() runs on every qualifying resume, including the first one after onCreate, and
            // is paired with the conditional stop() in onPause.
            mRemoteShutterManager.start();
            CamLog.d("CameraApp", "-watch- onResume");
            // The resume time is recorded only when the manager exists; onPause subtracts it to
            // measure how long the activity stayed in front.
            mResumeTime = System.currentTimeMillis();

        }
    }

    @Override
    public void onPause() {
        if (!isSkipLifeCycleCondition() && mRemoteShutterManager != null) {
            CamLog.d("CameraApp", "RemoteShutter onPause START");
            // Example: a resume at 10,000 ms and a pause at 10,300 ms give 300, which is not above
            // 500, so the manager keeps running. A pause at 10,800 ms gives 800 and stops it. A
            // gap of exactly 500 also leaves it running, because the check is strictly
            // greater-than.
            mTimeDiff = System.currentTimeMillis() - mResumeTime;
            CamLog.d("CameraApp", "-watch- onPause");
            CamLog.d("CameraApp", "-watch- mTimeDiff = " + mTimeDiff);
            if (mTimeDiff > MAX_DIFF_TIME) {
                mRemoteShutterManager.stop();
            }
            // super.onPause runs after the manager may have been stopped and before the bypass
            // attribute is cleared.
            super.onPause();
            if (FunctionProperties.isSupportedHotKeyRecording(getApplicationContext())) {
                AppControlUtil.setBypassAttribute(getWindow(), 16, false);
            }
            CamLog.d("CameraApp", "RemoteShutter onPause END");
        } else {
            super.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // When the lifecycle is skipped, the manager is left untouched, as in the other lifecycle
        // methods.
        if (isSkipLifeCycleCondition()) {
            super.onDestroy();
            return;
        }

        if (mRemoteShutterManager != null) {
            // The manager is unbound before its reference is cleared; after that, every forwarding
            // method returns its default.
            mRemoteShutterManager.unbind();
            mRemoteShutterManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void changeToDefaultCameraModule() {
        String curShotmode = mShotCtx.getCurShotMode();
        // A null shot mode, or one already in photo auto mode, leaves the setting alone. Otherwise
        // the switch to mode_normal is posted to the UI thread rather than applied inline.
        if (curShotmode != null && !ModeUtil.isPhotoAutoMode(curShotmode)) {
            CamLog.d("CameraApp", "changeToDefaultCameraModule - cur shotmode: " + curShotmode);
            mShotCtx.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    mShotCtx.setSetting("key_mode", "mode_normal", false);
                }
            });
        }
    }

    /**
     * Unlike onResume, this starts the manager without checking the skip condition and without
     * recording the resume time.
     */
    public void startRemoteShutter() {
        if (mRemoteShutterManager != null) {
            mRemoteShutterManager.start();
        }
    }

    @Override
    public boolean isAvailableToChangeAutoModeByWatch() {
        // subclasses override where supported
        return false;
    }

    @Override
    public boolean doTimershotByRemoteShutter() {
        // Returns false when there is no shot context.
        return mShotCtx != null ? mShotCtx.doTimershotByRemoteShutter() : false;
    }

    @Override
    public ShotCtxInf getSCInf() {
        // Returns null when there is no shot context.
        return this.mShotCtx == null ? null : this.mShotCtx.getSCInf();
    }
}
