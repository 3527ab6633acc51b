/*
 * Shows a full-screen notice layout and closes itself 3 seconds after each resume. onCreate lays
 * the content behind a transparent, translucent navigation bar with contrast enforcement turned
 * off, and enables display-cutout mode. The remaining lifecycle callbacks only log.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.lge.camera.R;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SystemBarUtil;

public class HighResRecordLimitDummyActivity extends Activity {
    /**
     * This handler posts the delayed finish to the thread that created the activity.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemBarUtil.setTranslucentNavigationBar(this);

        setContentView(R.layout.high_res_record_limit_layout);
        CamLog.i("CameraApp", "onCreate. HighResRecordLimitDummyActivity setContentView ");

        AppControlUtil.setDisplayCutoutMode(this, true);
        getWindow().setNavigationBarContrastEnforced(false);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        CamLog.i("CameraApp", "onResume. HighResRecordLimitDummyActivity ");

        // A new delayed finish is posted on every resume. Pausing does not cancel a pending one,
        // so the activity still closes 3000 ms after it was first resumed.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                CamLog.i("CameraApp", "finish after 3s");
                finish();
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        CamLog.i("CameraApp", "onPause. HighResRecordLimitDummyActivity GONE");
    }

    @Override
    public void onStop() {
        super.onStop();
        CamLog.i("CameraApp", "onStop. HighResRecordLimitDummyActivity ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CamLog.i("CameraApp", "onDestroy. HighResRecordLimitDummyActivity ");
    }
}
