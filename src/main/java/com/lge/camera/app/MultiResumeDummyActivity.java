/*
 * Shows a guide layout over a translucent navigation bar and closes itself when the layout is
 * clicked; its lifecycle callbacks only write log lines.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SystemBarUtil;

public class MultiResumeDummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtil.setTranslucentNavigationBar(this);
        setContentView(R.layout.multi_resume_dummy_activity_guide);
        CamLog.i("CameraApp", "onCreate. MultiResumeDummyActivity setContentView ");
    }

    @Override
    public void onResume() {
        super.onResume();
        CamLog.i("CameraApp", "onResume. MultiResumeDummyActivity ");
    }

    @Override
    public void onPause() {
        super.onPause();
        CamLog.i("CameraApp", "onPause. MultiResumeDummyActivity GONE");
    }

    @Override
    public void onStop() {
        super.onStop();
        CamLog.i("CameraApp", "onStop. MultiResumeDummyActivity ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CamLog.i("CameraApp", "onDestroy. MultiResumeDummyActivity ");
    }

    /**
     * Takes a View so that it matches the signature of an XML onClick handler; every click
     * finishes the activity, whichever view was clicked.
     */
    public void onClickLayout(View v) {
        finish();
    }
}
