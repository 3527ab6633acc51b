/*
 * Gives the base class itself and a filter for the screen-off broadcast only; subclasses decide
 * what to do when it arrives.
 */
package com.lge.camera.systeminput;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the screen going off; the owner supplies onReceive.
 */
public abstract class ScreenOffReceiver extends CameraBroadCastReceiver {
    public ScreenOffReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }

    @Override
    public IntentFilter getIntentFilter() {
        // The platform delivers screen-off only to receivers registered at run time.
        return new IntentFilter(Intent.ACTION_SCREEN_OFF);
    }
}
