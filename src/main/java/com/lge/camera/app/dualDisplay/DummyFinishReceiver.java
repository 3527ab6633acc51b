/*
 * A broadcast receiver that ignores the intent it receives and calls finishDummyActivity on the
 * object passed to its constructor.
 */
package com.lge.camera.app.dualDisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DummyFinishReceiver extends BroadcastReceiver{
    private DummyFinishReceiverInf mInf;

    public DummyFinishReceiver(DummyFinishReceiverInf inf){
        mInf = inf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mInf.finishDummyActivity();
    }
}
