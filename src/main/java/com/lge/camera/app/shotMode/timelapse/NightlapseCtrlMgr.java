/*
 * Applies manual exposure settings to the main camera for night timelapse and rate-limits manual
 * updates. Each setter reads the current parameters from the camera device, changes keys through
 * the camera context's param updater and writes them back. setISO and setSS refuse unless the
 * state machine reports REC_WAIT as valid. resetParameters uses a bit mask to choose which keys
 * return to their defaults. The two update-time methods share one timestamp.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.os.SystemClock;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.MathUtil;

public class NightlapseCtrlMgr {

    /**
     * Minimum milliseconds between accepted manual updates.
     */
    private static final int MANUAL_UPDATE_INTERVAL = 30;

    private long mLastCheckTime = 0;

    public ShotCtxInf mSCInf;

    public NightlapseCtrlMgr(ShotCtxInf inf) {
        this.mSCInf = inf;
    }

    public void resetManualUpdateTime(){
        mLastCheckTime = 0;
    }

    /**
     * Accepts and stamps the time only when at least 30 ms have passed. Example: last stamp 1000,
     * a call at 1020 returns false, and a call at 1030 returns true and stamps 1030. After a reset
     * to 0, any uptime of 30 or more passes.
     */
    public boolean checkManualUpdateTime(){
        if(SystemClock.uptimeMillis() - mLastCheckTime < MANUAL_UPDATE_INTERVAL){
            return false;
        } else {
            mLastCheckTime = SystemClock.uptimeMillis();
        }
        return true;
    }

    /**
     * 11 is 8 + 2 + 1, setting every bit resetParameters tests.
     */
    public void nightlapseResetParameters(){
        // ISO, shutter speed and exposure compensation
        resetParameters(11);
    }

    /**
     * Bit 8 sets ISO to auto, bit 1 sets shutter speed to "0", and bit 2 sets exposure
     * compensation to 0; other bits are ignored. The parameters are written back even when no bit
     * matches, and the method returns quietly without a camera or parameters.
     */
    public void resetParameters(int type) {
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        if (camera == null) {
            return;
        }

        CameraParameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }

        if ((type & 8) != 0) {
            mSCInf.getCamCtx().setParamUpdater(parameters, "iso", "auto");
        }

        if ((type & 1) != 0) {
            mSCInf.getCamCtx().setParamUpdater(parameters, "shutter-speed", "0");
        }

        if ((type & 2) != 0) {
            parameters.setExposureCompensation(0);
        }
        camera.setParameters(parameters);
    }


     public boolean setISO(String iso, String value) {
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        if (camera == null) {
            return false;
        }

        // Outside REC_WAIT the method returns false before touching the camera.
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT)) {
            return false;
        }

        CameraParameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }

        // The parameter key comes from the caller.
        mSCInf.getCamCtx().setParamUpdater(parameters, iso, value);
        camera.setParameters(parameters);

        return true;
    }

    public boolean setSS(String shutterSpeed, String value) {
        CameraManager.CameraProxy camera = mSCInf.getCamCtx().getCameraDevice();
        if (camera == null) {
            return false;
        }

        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT)) {
            return false;
        }

        CameraParameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }

        // The value is converted by convertShutterSpeedToExposureTime before it is applied.
        mSCInf.getCamCtx().setParamUpdater(parameters, shutterSpeed, convertShutterSpeedToExposureTime(value));
        camera.setParameters(parameters);

        return true;
    }

    /**
     * With manual ZSL supported and a value other than "0", the parsed value is multiplied by
     * 1000, so "0.5" becomes "500.0". Otherwise the string is returned unchanged.
     */
    public String convertShutterSpeedToExposureTime(String value) {
        if (FunctionProperties.isSupportedManualZSL() && !"0".equals(value)) {
            return Float
                    .toString(1000 * MathUtil.parseStringToFloat(value));
        }
        return value;
    }

}
