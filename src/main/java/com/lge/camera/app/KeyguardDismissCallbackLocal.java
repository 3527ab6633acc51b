/*
 * Callback for a keyguard dismiss request that only logs whether the dismissal succeeded, failed
 * or was cancelled.
 */
package com.lge.camera.app;

import android.app.KeyguardManager;

import com.lge.camera.util.CamLog;

public class KeyguardDismissCallbackLocal extends KeyguardManager.KeyguardDismissCallback{

    @Override
    public void onDismissError() {
        CamLog.d("CameraApp", "dismiss error");
    }

    @Override
    public void onDismissSucceeded() {
        CamLog.d("CameraApp", "dismiss success");
    }

    @Override
    public void onDismissCancelled() {
        CamLog.d("CameraApp", "dismiss cancel");
    }

}
