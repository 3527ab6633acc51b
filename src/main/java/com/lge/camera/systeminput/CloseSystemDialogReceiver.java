/*
 * Handles the system broadcast sent when system dialogs close. When the reason is the home key or
 * recent apps, screen pinning is off, and the FINISH state check passes, it takes down the
 * activity's external presentation. The receiver interface is null-checked down to the activity
 * first, so a missing link makes the broadcast a no-op.
 */
package com.lge.camera.systeminput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class CloseSystemDialogReceiver extends CameraBroadCastReceiver {
    private static final String KEY_SYSTEM_DIALOG_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    public CloseSystemDialogReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override // com.lge.camera.systeminput.CameraBroadCastReceiver
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null && this.mInf.getSCInf() != null && this.mInf.getSCInf().getAct() != null) {
            // Nothing runs unless the state director reports FINISH as valid.
            if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                String reason = intent.getStringExtra(KEY_SYSTEM_DIALOG_REASON);
                CamLog.d("CameraApp", "CloseSystemDialogReceiver : onReceive = " + reason + " , " + this.mInf.getSCInf().getAct().isScreenPinningState());
                // Any other reason, including a missing extra, is ignored, and a pinned screen
                // keeps its presentation.
                if ((REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) && !this.mInf.getSCInf().getAct().isScreenPinningState()) {
                    // Presentation mode 1 turns off the reflector setting before dismissing; every
                    // other mode is only hidden.
                    if (this.mInf.getSCInf().getAct().getPresentationMode() == 1) {
                        this.mInf.getSCInf().turnOffReflectorSetting();
                        this.mInf.getSCInf().getAct().dismissPresentation();
                    } else {
                        this.mInf.getSCInf().getAct().hidePresentation();
                    }
                    // The mode is read again after the dismiss or hide, so this check sees the
                    // value those calls leave behind.
                    if (this.mInf.getSCInf().getAct().getPresentationMode() == 4) {
                        this.mInf.getSCInf().getAct().sendFinishDummyDisplayBroadcast();
                    }
                }
            }
        }
    }

    @Override // com.lge.camera.systeminput.CameraBroadCastReceiver
    protected IntentFilter getIntentFilter() {
        return new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }
}
