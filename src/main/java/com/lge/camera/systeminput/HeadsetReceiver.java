/*
 * Tracks headset plug broadcasts and passes a headset state to the receiver interface: 0 when
 * unplugged, 1 for a wired headset without a microphone, 2 with one. On plug-in, on devices that
 * support USB ear jacks, it also chooses whether audio uses the USB microphone.
 */
package com.lge.camera.systeminput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;

public class HeadsetReceiver extends CameraBroadCastReceiver {
    public HeadsetReceiver(ReceiverInterface inf) {
        super(inf);
    }

    @Override // com.lge.camera.systeminput.CameraBroadCastReceiver
    protected IntentFilter getIntentFilter() {
        return new IntentFilter("android.intent.action.HEADSET_PLUG");
    }

    @Override // com.lge.camera.systeminput.CameraBroadCastReceiver
    protected CameraBroadCastReceiver getReceiver() {
        return this;
    }

    public void onReceive(Context context, Intent intent) {
        if (checkOnReceive(intent) && "android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
            boolean useUsbMic = false;
            // A missing state extra gives -1, which, like 0, falls through to the unplugged path.
            int state = intent.getIntExtra("state", -1);
            String name = intent.getStringExtra("name");
            int microphone = intent.getIntExtra("microphone", 0);
            int usb = intent.getIntExtra("usb", 0);
            CamLog.d("CameraApp", "[headSet] ACTION_HEADSET_PLUG. state : " + state + ", name : " + name + ", mic : " + microphone + ", usb : " + usb);
            if (state == 1) {
                // The USB mic is enabled only when both the microphone and usb extras are 1; on
                // any other plug-in it is set to false.
                if (FunctionProperties.isSupportedUsbEarJack()) {
                    if (microphone == 1 && usb == 1) {
                        useUsbMic = true;
                    }
                    AudioUtil.setUSBMic(useUsbMic);
                }
                // The plug event alone is not trusted; if the wired headset is not reported on,
                // the state is left unchanged.
                if (AudioUtil.isWiredHeadsetOn(this.mInf.getSCInf().getActCtx())) {
                    this.mInf.setHeadsetState(microphone == 1 ? 2 : 1);
                    return;
                }
                return;
            }
            this.mInf.setHeadsetState(0);
        }
    }
}
