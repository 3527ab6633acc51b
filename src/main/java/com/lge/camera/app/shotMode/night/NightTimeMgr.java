/*
 * Polls the camera's night time once a second on a java.util.Timer and passes the formatted string
 * to NightTimeInf.onUpdateTime. startNightTimer makes a new Timer each call, so callers stop the
 * old one first, as NightMode does. getTime turns the device value into whole seconds with a
 * seconds suffix and falls back to "1" plus the suffix.
 */
package com.lge.camera.app.shotMode.night;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.CameraManager;
import com.lge.camera.util.CamLog;

import java.util.Timer;
import java.util.TimerTask;

public class NightTimeMgr {
    private int mCurTime = -1;
    private NightTimeInf mNightTimeInf = null;
    private ShotCtxInf mSCInf = null;
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;

    public NightTimeMgr(ShotCtxInf sc, NightTimeInf nti) {
        this.mSCInf = sc;
        this.mNightTimeInf = nti;
    }

    /**
     * The first tick runs after 1 ms and then every 1000 ms. Any existing Timer is overwritten
     * rather than cancelled, so stopNightTimer must run first.
     */
    public void startNightTimer() {
        CamLog.d("CameraApp", "NightTimeMgr-startNightTimer");
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            public void run() {
                // Skips a tick that was already running when stopNightTimer cleared the fields.
                if (NightTimeMgr.this.mTimer != null && NightTimeMgr.this.mTimerTask != null) {
                    NightTimeMgr.this.mNightTimeInf.onUpdateTime(NightTimeMgr.this.getTime());
                }
            }
        };
        this.mTimer.schedule(this.mTimerTask, 1, 1000);
    }

    public void stopNightTimer() {
        CamLog.d("CameraApp", "NightTimeMgr-stopNightTimer");
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer.purge();
            this.mTimer = null;
        }
    }

    /**
     * Example: a device value of 4500 gives getIntTime 4 and "4" plus the suffix. A value of 800
     * gives 0, which is below 1, so the default "1" plus suffix is returned; a missing context or
     * device also returns the default.
     */
    public String getTime() {
        String defaultTime = "1" + this.mSCInf.getActCtx().getString(R.string.aicam_sec);
        if (this.mSCInf.getCamCtx() == null) {
            return defaultTime;
        }
        CameraManager.CameraProxy mycam = this.mSCInf.getCamCtx().getCameraDevice();
        StringBuilder sb = new StringBuilder();
        if (mycam == null) {
            return defaultTime;
        }
        int time = getIntTime();
        CamLog.d("CameraApp", "AINightTimeMgr-getTime time " + time);
        if (time < 1) {
            return defaultTime;
        }
        sb.append(Integer.toString(time));
        sb.append(this.mSCInf.getActCtx().getString(R.string.aicam_sec));
        return sb.toString();
    }

    /**
     * Integer division drops the remainder, so 2999 gives 2. Unlike getTime, this does not check
     * getCamCtx() for null.
     */
    public int getIntTime() {
        CameraManager.CameraProxy mycam = this.mSCInf.getCamCtx().getCameraDevice();
        if (mycam == null) {
            return 0;
        }
        int time = mycam.getNightTime() / 1000;
        CamLog.d("CameraApp", "NightTimeMgr-getIntTime time " + time);
        return time;
    }
}
