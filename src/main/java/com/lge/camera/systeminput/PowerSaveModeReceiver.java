/*
 * Gives the base class itself and a filter for the single power save mode broadcast, so a subclass
 * writes only onReceive.
 */
package com.lge.camera.systeminput;

import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Receives the power save mode changes; the owner supplies onReceive.
 */
public abstract class PowerSaveModeReceiver extends CameraBroadCastReceiver {
    public PowerSaveModeReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }

    @Override
    public IntentFilter getIntentFilter() {
        // The platform sends this broadcast only to receivers registered at run time, not to ones
        // declared in the manifest.
        return new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
    }
}
