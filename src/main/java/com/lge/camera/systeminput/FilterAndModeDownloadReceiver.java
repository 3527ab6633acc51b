/*
 * Turns a custom filter-and-mode download broadcast into a boolean callback on the receiver
 * interface: category ID 141 reports true, 142 reports false, and any other or missing ID reports
 * nothing. It also acts as a remove handler that drops a posted runnable through the same
 * interface.
 */
package com.lge.camera.systeminput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

public class FilterAndModeDownloadReceiver extends CameraBroadCastReceiver implements HandlerRunnable.OnRemoveHandler {
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }

    public FilterAndModeDownloadReceiver(ReceiverInterface inf) {
        super(inf);
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String categoryId = intent.getStringExtra("categoryID");
        CamLog.d("CameraApp", "onReceive(), action :" + action + ", categoryId : " + categoryId);
        // The ID arrives as a string extra, so it is compared with the numbers' text; a null ID
        // matches neither branch.
        if (String.valueOf(141).equals(categoryId)) {
            this.mInf.filterAndModeDownloaded(true);
        } else if (String.valueOf(142).equals(categoryId)) {
            this.mInf.filterAndModeDownloaded(false);
        }
    }

    protected IntentFilter getIntentFilter() {
        return new IntentFilter("com.lge.camera.intent.action.FILTER_MODE_DOWNLOAD");
    }

    @Override // com.lge.camera.ctx.HandlerRunnable.OnRemoveHandler
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // With no interface there is nowhere to remove the runnable from, so the call is skipped.
        if (this.mInf != null) {
            this.mInf.getSCInf().removePostRunnable(runnable);
        }
    }
}
