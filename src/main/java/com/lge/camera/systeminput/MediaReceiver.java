/*
 * Filters the storage broadcasts a subclass handles: mount, eject, removal and unexpected removal.
 * The file data scheme is required because these media intents carry the volume path as a file
 * URI, and a filter with no scheme would not match them.
 */
package com.lge.camera.systeminput;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives storage media being mounted, ejected or removed; the owner supplies onReceive.
 */
public abstract class MediaReceiver extends CameraBroadCastReceiver {
    public MediaReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override
    protected CameraBroadCastReceiver getReceiver() {
        // Hands the base class this instance as the receiver.
        return this;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addDataScheme("file");
        return filter;
    }
}
