/*
 * Finishes the camera activity when the USP_ZONE_FINISH broadcast arrives, which getIntentFilter
 * declares as its only action.
 */
package com.lge.camera.systeminput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class UspModeFinishReceiver extends CameraBroadCastReceiver {

    public UspModeFinishReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checkOnReceive(intent) and a non-null mInf must hold; otherwise the broadcast is
        // ignored without logging.
        if (checkOnReceive(intent) && mInf != null) {
            // The logged isPaused value is the negation of isValid(FINISH), the same value that
            // gates finish() below.
            CamLog.d("CameraApp", "[alarm] onReceive, app finish, isPaused : "
                    + !ST.get().isValid(StateDirector.VAL.FINISH));
            if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
                mInf.getSCInf().getAct().finish();
            }
        }
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lge.camera.action.USP_ZONE_FINISH");
        return intentFilter;
    }

    @Override
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }
}
