/*
 * Handles any broadcast delivered to it by writing one debug log line; the intent's action and
 * extras are ignored.
 */
package com.lge.camera.systeminput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.camera.util.CamLog;

public class AccessoryIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CamLog.d("CameraApp", "AccessoryIntentReceiver : onReceive()");
    }

}
