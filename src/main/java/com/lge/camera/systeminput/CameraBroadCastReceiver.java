/*
 * Abstract base for broadcast receivers: subclasses supply a receiver instance and an IntentFilter
 * and implement onReceive, while the constructor keeps the given ReceiverInterface in mInf for
 * their use.
 */
package com.lge.camera.systeminput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class CameraBroadCastReceiver extends BroadcastReceiver {
    protected ReceiverInterface mInf = null;
    protected boolean mFinished = false;
    protected abstract CameraBroadCastReceiver getReceiver();
    protected abstract IntentFilter getIntentFilter();
    public abstract void onReceive(Context context, Intent intent);

    public CameraBroadCastReceiver(ReceiverInterface inf) {
        mInf = inf;
    }

    /**
     * Subclasses can call this first to skip a null intent or one with no action.
     */
    protected boolean checkOnReceive(Intent intent) {
        return (intent != null) && (intent.getAction() != null);
    }

}
