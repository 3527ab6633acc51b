/*
 * Bridges a paired wearable to the camera app through the Wearable data and message APIs. A data
 * item changed on the count path is answered with a message sent back to the node that wrote it.
 * An incoming start request launches the camera. Before launching, the cover state and permissions
 * are checked. Screen and keyguard state then decide between the full camera activity and a dummy
 * activity.
 */
package com.lge.camera.app.remoteShutter;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.RemoteShutterDummyActivity;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.util.CamLog;

public class RemoteShutterListenerService extends WearableListenerService {
    /**
     * Paths exchanged with the wearable. onDataChanged matches the same literal as COUNT_PATH and
     * replies on the DATA_ITEM_RECEIVED_PATH literal; onMessageReceived matches only
     * START_ACTIVITY_REQUEST.
     */
    public static final String COUNT_DATA_KEY = "/remoteshutter-count";
    public static final String COUNT_PATH = "/remoteshutter-count";
    public static final String DATA_ITEM_RECEIVED_PATH = "/remoteshutter-data";
    public static final String FINISH_ACTIVITY_REQUEST = "/remoteshutter-finish";
    public static final String FINISH_NOTIFICATION_REQUEST = "/remoteshutter-finish-notification";
    public static final String IMAGE_DATA_KEY = "/remoteshutter-image";
    public static final String PREVIEW_DATA_KEY = "/remoteshutter-preview";
    public static final String PREVIEW_IMAGE_KEY = "/remoteshutter-preview-image";
    public static final String START_ACTIVITY_REQUEST = "/remoteshutter-start";
    public static final String START_CAPTURE_REQUEST = "/remoteshutter-capture";
    public static final String START_NOTIFICATION_REQUEST = "/remoteshutter-notification";
    public static final String STOP_CAPTURE_REQUEST = "/remoteshutter-stopcapture";

    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d("CameraApp", "onDataChanged: " + dataEvents);
        for (DataEvent event : dataEvents) {
            // A Wearable data item URI carries the writing node's ID as its host, which is why the
            // reply below is addressed to uri.getHost().
            Uri uri = event.getDataItem().getUri();
            if ("/remoteshutter-count".equals(uri.getPath())) {
                // Replies to that node with the item's full URI string as the payload. For
                // example, an item on the count path written by node "abc" sends the bytes of its
                // own URI back to "abc". The outcome is only logged and never retried.
                Wearable.getMessageClient(this).sendMessage(uri.getHost(), "/remoteshutter-data", uri.toString().getBytes()).addOnCompleteListener(new OnCompleteListener<Integer>() {
                    public void onComplete(Task<Integer> task) {
                        if (task.isSuccessful()) {
                            Log.d("CameraApp", "Message sent successfully");
                        } else {
                            Log.d("CameraApp", "Message failed.");
                        }
                    }
                });
            }
        }
    }

    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        CamLog.d("CameraApp", "onReceiveMessage: " + messageEvent);
        String messagePath = messageEvent.getPath();
        // A message without a path is dropped before any state is queried.
        if (messagePath == null) {
            return;
        }
        Intent startIntent;
        // Only the start request is handled, matched case-insensitively. Any other path, including
        // the finish and capture requests, is ignored here.
        if (messagePath.equalsIgnoreCase(START_ACTIVITY_REQUEST)) {
            if (isAvailableToStartCamera()) {
                // The result only picks a log line; the launch below goes ahead whether or not the
                // camera is already on top.
                if (isCameraOn()) {
                    CamLog.d("CameraApp", "Camera is already activated. Live listener should handle this");
                }
                // The full camera activity is used only when the device is interactive and the
                // keyguard is neither locked nor secure. For example, a screen that is on with a
                // secure lock set still gets the dummy activity.
                if (isScreenOn() && isScreenUnlocked()) {
                    CamLog.d("CameraApp", "starting CameraActivity");
                    startIntent = new Intent(this, CameraActivity.class);
                } else {
                    CamLog.d("CameraApp", "starting RemoteShutterDummyActivity");
                    startIntent = new Intent(this, RemoteShutterDummyActivity.class);
                }
                startIntent.putExtra("launch_camera_from_remoteshutter", true);
                startIntent.setFlags(335577088);
                startActivity(startIntent);
                // Returning here means terminateRemoteShutter runs only when the availability
                // check fails.
                return;
            }
            terminateRemoteShutter();
        }
    }

    /**
     * Fails when the quick cover reads as closed, or when the permission helper reports the
     * required UI permissions as not held.
     */
    private boolean isAvailableToStartCamera() {
        if (isQuickCoverClosed() || !RequestPermissionsHelper.hasPermissions(this, CameraConstants.UI_REQUIRED_PERMISSIONS)) {
            CamLog.i("CameraApp", "is not Available to start Camera - quick cover is closed or it has not permission");
            return false;
        }
        return true;
    }

    private boolean isCameraOn() {
        // Each call to getTopActivity makes a fresh ActivityManager query, so the package and
        // class names come from two separate lookups.
        String packageName = getTopActivity().getPackageName();
        String topActivityName = getTopActivity().getClassName();
        CamLog.d("CameraApp", "topActivity PackageName: " + packageName + ", ClassName: " + topActivityName);
        // Counts as on only when the top package is the camera package, the screen is interactive,
        // and the top class name does not contain HelpActivity.
        if ("com.lge.camera".equals(packageName) && isScreenOn() && !topActivityName.contains("HelpActivity")) {
            return true;
        }
        return false;
    }

    private ComponentName getTopActivity() {
        // Asks for just one running task, the most recent, and reads its top component.
        return ((ActivityManager) getSystemService("activity")).getRunningTasks(1).get(0).topActivity;
    }

    private boolean isScreenOn() {
        if (((PowerManager) getSystemService("power")).isInteractive()) {
            return true;
        }
        CamLog.d("CameraApp", "screen is off");
        return false;
    }

    private boolean isQuickCoverClosed() {
        CamLog.d("CameraApp", "[QUICK COVER] check CurrentCoverStatus");
        IntentFilter covercase_filter = new IntentFilter("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        covercase_filter.addAction("com.lge.camera.action.CAMERA_FINISH");
        // A null receiver returns the current sticky broadcast matching the filter without
        // registering anything, so there is nothing to unregister.
        Intent intent = registerReceiver(null, covercase_filter);
        // A sticky CAMERA_FINISH intent also matches the filter but yields false here. A missing
        // state extra defaults to 0, which also yields false; only a state of 1 counts as closed.
        if (intent != null && intent.getAction().equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
            int cover_state = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
            CamLog.d("CameraApp", "[QUICK COVER] quick window case state:" + cover_state);
            if (cover_state == 1) {
                return true;
            }
        }
        return false;
    }

    private void terminateRemoteShutter() {
        CamLog.d("CameraApp", "terminateRemoteShutter");
    }

    private boolean isScreenUnlocked() {
        KeyguardManager myKM = (KeyguardManager) getSystemService("keyguard");
        CamLog.d("CameraApp", "-watch- isKeyguardLocked() : " + myKM.isKeyguardLocked() + " -watch- isKeyguardSecure() : " + myKM.isKeyguardSecure());
        // Returns true only when the keyguard is neither secure nor currently locked.
        return (myKM.isKeyguardSecure() || myKM.isKeyguardLocked()) ? false : true;
    }
}
