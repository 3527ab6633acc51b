/*
 * Keeps one CameraManager per process under the class lock, and quits and replaces it when the
 * caller's application context is not the same object the current manager reports. A null context
 * returns the current manager unchanged, even when that is null.
 */
package com.lge.camera.device;

import android.content.Context;

/**
 * Hands out the one CameraManager of the process.
 */
public class CameraManagerFactory {
    private static CameraManager sCameraManager = null;

    public static synchronized CameraManager getAndroidCameraManager(Context context) {
        // A new application (a test host starting the app again) gets a new manager.
        if (context != null && (sCameraManager == null || sCameraManager.getContext() != appContext(context))) {
            if (sCameraManager != null) {
                sCameraManager.quit();
            }
            sCameraManager = new CameraManager(context);
        }
        return sCameraManager;
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
