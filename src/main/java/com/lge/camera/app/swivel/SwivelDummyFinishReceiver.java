/*
 * Broadcast receiver that, for any intent it gets, asks its owner to finish the dummy activity;
 * action and extras are not checked.
 */
package com.lge.camera.app.swivel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwivelDummyFinishReceiver extends BroadcastReceiver {
    private SwivelDummyFinishReceiverInf mInf;

    public SwivelDummyFinishReceiver(SwivelDummyFinishReceiverInf inf) {
        mInf = inf;
    }

    public void onReceive(Context context, Intent intent) {
        mInf.finishDummyActivity();
    }
}
