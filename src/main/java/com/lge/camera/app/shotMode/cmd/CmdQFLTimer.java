/*
 * Turns a timer message code into a countdown length in seconds and writes it to the timer
 * setting, with false passed as the save argument.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

public class CmdQFLTimer extends CommandWrapper {
    public int mTimerMsg = 0;

    public CmdQFLTimer(CtxInf inf) {
        super(inf);
    }

    public CmdQFLTimer set(int timer) {
        this.mTimerMsg = timer;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        // Codes 201, 202 and 203 give 3, 5 and 10. Any other code leaves 0, and 0 is what gets
        // written.
        int toBeSet = 0;
        switch (this.mTimerMsg) {
            case 201:
                toBeSet = 3;
                break;
            case 202:
                toBeSet = 5;
                break;
            case 203:
                toBeSet = 10;
                break;
        }
        CamLog.d("CameraApp", "#[TIMER] QFL-CMD, mTimerMsg, toBeSet = " + this.mTimerMsg + ", " + toBeSet);
        this.mInf.getSCInf().setSetting("key_camera_timer", String.valueOf(toBeSet), false);
    }
}
