/*
 * Sends the broadcasts and service intents through which the camera tells other apps about its
 * state, and inspects other apps. Every method takes a nullable activity or context and does
 * nothing, or returns false, when it is null. The broadcasts are fire-and-forget: nothing here
 * waits for a receiver or checks that one exists.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lge.camera.constants.CameraConstants;

import java.util.List;

/**
 * Broadcasts that tell other apps about the camera (recording started, camera ended) and checks
 * of other apps.
 */
public class IntentBroadcastUtil {
    /**
     * Receivers match on these exact action strings, so renaming one breaks the link with the
     * other app.
     */
    private static final String ACTION_ALARM_BLOCK = "com.lge.camera.action.ALARM_BLOCK";
    private static final String ACTION_ALARM_UNBLOCK = "com.lge.camera.action.ALARM_UNBLOCK";
    private static final String ACTION_STOP_VOICE_REC = "com.lge.camera.action.STOP_VOICE_RECORDING";
    private static final String ACTION_CAMERA_ENDED = "com.lge.camera.action.CAMERA_ENDED";

    /**
     * Asks the alarm app to hold its alarms (sound) while the camera records.
     */
    public static void blockAlarmInRecording(Activity activity, boolean recording) {
        if (activity != null) {
            Intent intent = new Intent(ACTION_ALARM_BLOCK);
            // The flag lets one action carry both states; unblockAlarmInRecording sends a separate
            // action.
            intent.putExtra("recording", recording);
            activity.sendBroadcast(intent);
        }
    }

    public static void unblockAlarmInRecording(Activity activity) {
        if (activity != null) {
            activity.sendBroadcast(new Intent(ACTION_ALARM_UNBLOCK));
        }
    }

    /**
     * Asks a running voice recorder to stop, so the camcorder can take the microphone.
     */
    public static void stopVoiceRec(Activity activity, boolean stop) {
        // The stop flag lets callers pass their condition directly; false sends nothing.
        if (activity != null && stop) {
            activity.sendBroadcast(new Intent(ACTION_STOP_VOICE_REC));
        }
    }

    public static void sendBroadcastIntentCameraEnded(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(ACTION_CAMERA_ENDED);
            // A null package keeps the broadcast implicit, so any app with a matching receiver
            // gets it.
            intent.setPackage(null);
            activity.sendBroadcast(intent);
        }
    }

    public static boolean isGamePadRunning(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches on the process name, which for a default process equals the package name.
            if (CameraConstants.GAME_PAD_PACKAGE.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports an app event (for example "CameraAppStart") with its time in ms to the system
     * monitor service, when that service is installed.
     */
    public static void reportToLAUSSysMon(Context context, String event, int elapsedTime) {
        if (context == null || event == null) {
            return;
        }
        Intent intent = new Intent(CameraConstants.LAUS_COMPONENT_NAME);
        intent.setClassName(CameraConstants.LAUS_PACKAGE_NAME, CameraConstants.LAUS_SERVICE_NAME);
        intent.putExtra("event", event);
        intent.putExtra("time", elapsedTime);
        try {
            // resolveService checks first that the service is installed, so a missing one is
            // skipped instead of failing. startService can still throw, for example when a
            // background start is not allowed, and that is logged.
            if (context.getPackageManager().resolveService(intent, 0) != null) {
                context.startService(intent);
            }
        } catch (Exception e) {
            CamLog.w("CameraApp", "reportToLAUSSysMon fail : " + e.getMessage());
        }
    }

    public static boolean isIntentAvailable(PackageManager pm, Intent intent) {
        // Only activities that accept the default category count.
        return pm != null && intent != null && !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
