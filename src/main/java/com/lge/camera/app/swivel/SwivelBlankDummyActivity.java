/*
 * Shows a fixed layout and finishes itself one second after each resume; the other lifecycle
 * callbacks only log.
 */
package com.lge.camera.app.swivel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

public class SwivelBlankDummyActivity extends Activity {
    /**
     * Created along with the activity, so the posted finish runs on the thread that built it,
     * which is the main thread for activities.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_res_record_limit_layout);
        CamLog.i("CameraApp", "onCreate. SwivelBlankDummyActivity setContentView ");
    }

    @Override
    public void onResume() {
        super.onResume();
        CamLog.i("CameraApp", "onResume. SwivelBlankDummyActivity ");
        // The one-second delay counts from each onResume, and the posted finish is not cancelled
        // when the activity pauses.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CamLog.i("CameraApp", "finish after 1s");
                SwivelBlankDummyActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        CamLog.i("CameraApp", "onPause. SwivelBlankDummyActivity GONE");
    }

    @Override
    public void onStop() {
        super.onStop();
        CamLog.i("CameraApp", "onStop. SwivelBlankDummyActivity ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CamLog.i("CameraApp", "onDestroy. SwivelBlankDummyActivity ");
    }
}
