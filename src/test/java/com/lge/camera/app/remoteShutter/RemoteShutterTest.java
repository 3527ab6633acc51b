/*
 * Follows a paired watch's session through two halves. First, RemoteShutterListenerService gets a
 * start message and must launch CameraActivity with the remote-shutter extra set. Then the camera
 * is launched with that extra, as the intent would launch it, and must show its preview in
 * mode_normal with the watch session on. Capture messages are pushed to every listener registered
 * on the Wearable message client, and each one must add exactly one media row whose file exists.
 */
package com.lge.camera.app.remoteShutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.RemoteShutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A start request from a paired watch reaches RemoteShutterListenerService, which starts
 * CameraActivity marked as launched from the remote shutter; the camera then runs its preview in
 * the photo mode with the watch session on, and each capture message from the watch takes a
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class RemoteShutterTest {

    @Test
    public void watchStartsCameraAndTakesPictures() throws Exception {
        // Granted up front so the launched camera opens straight to its preview instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The home screen is the phone's top task when the watch asks for the camera.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setTasks(Collections.singletonList(home));
        RemoteShutterListenerService service = Robolectric.setupService(RemoteShutterListenerService.class);
        // The start request carries an empty payload; only the path selects what the service does.
        service.onMessageReceived(message(RemoteShutterListenerService.START_ACTIVITY_REQUEST, new byte[0]));
        // The service's started intent is read from its shadow, which records the intent instead
        // of running the activity.
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("launch_camera_from_remoteshutter", false));

        // Installs the fake media provider, so saved pictures can be counted through
        // PhoneMediaProvider.ROWS.
        PhoneMediaProvider.install();
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "launch_camera_from_remoteshutter=true");
        assertTrue("preview running", s.previewRunning);
        assertEquals("mode_normal", s.shotMode());
        assertTrue("watch session on", ((RemoteShutterActivity) s.activity).getRemoteShutterState());

        CameraStart.settle(1000);
        // Two rounds, each checking that the row count reaches exactly the round number, so one
        // message can't produce two pictures and none can be lost.
        for (int i = 1; i <= 2; i++) {
            // Play services hands the watch's message to the listeners of the message client.
            for (Object l : (List<?>) CameraStart.field(Wearable.getMessageClient(s.activity), "sListeners")) {
                ((MessageClient.OnMessageReceivedListener) l).onMessageReceived(message(RemoteShutterListenerService.START_CAPTURE_REQUEST, new byte[]{0}));
            }
            final int n = i;
            assertTrue("picture " + i, UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == n, 8000));
            // Waits between rounds so the camera is back to its preview before the next capture
            // message arrives.
            CameraStart.settle(1500);
        }
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            assertTrue(new File(row.getAsString("_data")).isFile());
        }
        // Closed only on success; a failed assertion above leaves this call unrun.
        UserInput.close(s);
    }

    /**
     * A minimal MessageEvent that answers only the path and the payload, which is all the
     * listeners here are given.
     */
    private static MessageEvent message(final String path, final byte[] data) {
        return new MessageEvent() {
            public String getPath() {
                return path;
            }

            public byte[] getData() {
                return data;
            }
        };
    }
}
