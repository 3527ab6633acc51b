/*
 * Closes the camera activity when a broadcast with the T_PHONE_LAUNCH_INTENT action arrives while
 * the activity reports swivel state; getIntentFilter supplies that action as its only one.
 */
package com.lge.camera.systeminput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.camera.app.CameraActivity;
import com.lge.camera.util.CamLog;

public class SKTPhoneLaunchReceiver extends CameraBroadCastReceiver {
    private static final String T_PHONE_LAUNCH_INTENT = "com.lge.action.INCOMING_FULLSCREEN";

    public SKTPhoneLaunchReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent itself is not inspected, so any delivery matching the filter reaches this
        // check; a null activity makes it a no-op.
        CameraActivity mAct = mInf.getSCInf().getAct();
        if (mAct != null && mAct.isSwivelState()) {
            CamLog.d("CameraApp", "SKT T-phone app launched");
            mAct.finish();
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(T_PHONE_LAUNCH_INTENT);
        return filter;
    }

    @Override
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }
}
