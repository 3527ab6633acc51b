/*
 * A short-lived trampoline: onCreate posts a runnable that, after 500 ms, launches CameraActivity
 * with the remote-shutter start action and the secure and remote-shutter extras, then finishes
 * this activity. The handler and runnable are created in onCreate and their references are cleared
 * in onDestroy. The other lifecycle callbacks only log.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lge.camera.util.CamLog;

/**
 * Starts the camera for remote shutter after a short delay, then finishes
 */
public class RemoteShutterDummyActivity extends Activity {
    private Handler mHandler = null;
    private Runnable mStartCameraRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mStartCameraRunnable = new Runnable() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "-watch- mStartCameraRunnable");
                // The camera activity is started before finish(), so the launch is issued from
                // this still-running activity.
                startRemoteShutterActivity();
                finish();
            }
        };
        mHandler.postDelayed(mStartCameraRunnable, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        CamLog.d("CameraApp", "-watch- onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        CamLog.d("CameraApp", "-watch- onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStartCameraRunnable = null;
        mHandler = null;
    }

    private void startRemoteShutterActivity() {
        CamLog.d("CameraApp", "-watch- startRemoteShutterActivity from dummy");
        Intent intent = new Intent("com.lge.camera.remoteshutter.start", null, this, CameraActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing CameraActivity instance forward
        // and delivers the intent through onNewIntent, rather than stacking a new instance.
        // NEW_TASK lets the start happen outside this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("secure_camera", true);
        intent.putExtra("launch_camera_from_remoteshutter", true);
        startActivity(intent);
    }
}
