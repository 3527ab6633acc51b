/*
 * Drives two one-second Timer loops for the AI night shot: one reports the exposure time as a text
 * label, the other counts it down in whole seconds, both through the AINightTimeInf listener. Each
 * start call builds a fresh Timer and task and should be paired with its stop call, which cancels
 * and nulls them. Both loops read the time from the camera device through getIntTime. The
 * countdown keeps its position in mCurTime, which the Timer thread writes and
 * stopAINightCountDownTimer resets.
 */
package com.lge.camera.app.shotMode.ai;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.CameraManager;
import com.lge.camera.util.CamLog;

import java.util.Timer;
import java.util.TimerTask;

public class AINightTimeMgr {
    private ShotCtxInf mSCInf = null;
    private AINightTimeInf mAINightTimeInf = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Timer mCDTimer = null;
    private TimerTask mCDTimerTask = null;
    /**
     * -1 means there is no countdown value yet, so the next countdown tick reloads it from the
     * device.
     */
    private int mCurTime =-1;
    
    public AINightTimeMgr(ShotCtxInf mSCInf, AINightTimeInf listener) {
        this.mSCInf = mSCInf;
        this.mAINightTimeInf = listener;
    }

    public void startAINightTimer() {
        CamLog.d("CameraApp", "AINightTimeMgr-startAINightTimer");
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the listener is called off the caller's
                // thread; the null checks skip a tick that fires after stop has cleared the
                // fields.
                if (mTimer != null && mTimerTask != null) {
                    mAINightTimeInf.onUpdateTime(getTime());
                }
            }
        };
        // Fires after 1 ms, then every 1000 ms until cancelled.
        mTimer.schedule(mTimerTask, 1, 1000);
    }

    public void stopAINightTimer() {
        CamLog.d("CameraApp", "AINightTimeMgr-stopAINightTimer");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public void startAINightCountDownTimer() {
        CamLog.d("CameraApp", "AINightTimeMgr-startAINightTimer");
        mCDTimer = new Timer();
        mCDTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mCDTimer != null && mCDTimerTask != null) {
                    // Trace with getIntTime returning 3: the ticks report 3, 2, 1, 0, -1, and on
                    // the next tick mCurTime is below zero, so 3 is reloaded from the device and
                    // the count starts over.
                    if(mCurTime < 0 ) {
                        mCurTime = getIntTime();
                    }else {
                        mCurTime--;
                        if(mCurTime<0) {
                            mCurTime = -1;
                        }
                    }
                    mAINightTimeInf.onCountDown(mCurTime);
                }
            }
        };
        mCDTimer.schedule(mCDTimerTask, 1, 1000);
    }

    public void stopAINightCountDownTimer() {
        CamLog.d("CameraApp", "AINightTimeMgr-stopAINightTimer");
        if (mCDTimerTask != null) {
            mCDTimerTask.cancel();
            mCDTimerTask = null;
        }
        if(mCDTimer != null) {
            mCDTimer.cancel();
            mCDTimer.purge();
            mCDTimer = null;
        }
        // Resetting here makes the next start begin from the device value instead of a stale
        // count.
        mCurTime = -1;
    }

    public String getTime() {
        // Fallback label of 1 second, returned when there is no camera context, no open device or
        // a time under one second.
        String result = 1 +mSCInf.getActCtx().getString(R.string.aicam_sec);
        if(mSCInf.getCamCtx() == null) return result;
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        StringBuilder sb = new StringBuilder();

        if (camera != null) {
            int time = getIntTime();
            CamLog.d("CameraApp", "AINightTimeMgr-getTime time " + time);
            // Integer division in getIntTime turns 800 ms into 0, which falls back to the 1-second
            // label, while 2500 ms gives 2.
            if (time < 1)return result;
            sb.append(Integer.toString(time));
            sb.append(mSCInf.getActCtx().getString(R.string.aicam_sec));
            return sb.toString();
            
        }
        return result;
    }

    public int getIntTime() {
        // Like getTime, this checks getCamCtx for null.
        if(mSCInf.getCamCtx() == null) return 0;
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        // Returns 0 when no camera device is open, which the countdown then reports as 0.
        if(camera == null) {
            return 0;
        }
        
        // night time from the device is in milliseconds
        int time = (camera.getNightTime() / 1000);
        CamLog.d("CameraApp", "AINightTimeMgr-getIntTime time " + time);
        return time;
     }
}
