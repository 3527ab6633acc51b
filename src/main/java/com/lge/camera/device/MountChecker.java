/*
 * Detects that the device is held still by reading the gyroscope: more than 10 consecutive
 * readings with every axis's squared rate below 0.00005 set the mounted state, and any moving
 * reading clears it. Each flip is written to the camera parameters as "app-mounted" on or off, and
 * the MountInf listener is told. The write is dropped while skipping, outside the allowed camera
 * states, or when the updater, context, device or parameters are missing. register starts
 * listening and pushes "off"; unregister stops and resets the count.
 */
package com.lge.camera.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class MountChecker implements SensorEventListener {

    private ShotCtxInf mSCInf = null;
    private SensorManager sensorManager;
    private Sensor mSensor;
    private MountInf mMountInf;

    private boolean mMounted = false;
    private boolean mRegistered = false;
    /**
     * When set, applyMounted neither writes the parameter nor notifies the listener.
     */
    private boolean mIsSkip = false;

    /**
     * Consecutive still readings since the last moving one.
     */
    private int mCnt = 0;


    public MountChecker(ShotCtxInf SCInf, MountInf mountInf) {
        mSCInf = SCInf;
        mMountInf = mountInf;

        sensorManager = (SensorManager) mSCInf.getAct().getSystemService(Context.SENSOR_SERVICE);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(android.hardware.SensorEvent event) {
        if (event != null) {
            // values[0..2] are the angular rates about the x, y and z axes in rad/s.
            setMounted(Float.parseFloat(String.valueOf(event.values[0]))
                    , Float.parseFloat(String.valueOf(event.values[1]))
                    , Float.parseFloat(String.valueOf(event.values[2])));
        }
    }

    public void register() {
        sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Skipping is cleared first so the "off" write below is not suppressed.
        setSkip(false);

        applyMounted(false);
        // Readings that arrive before this flag is set only reset the counter.
        mRegistered = true;
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
        mRegistered = false;
        // The camera parameter is not rewritten here, so it keeps the last value applied.
        resetMounted();
    }

    public void setSkip(boolean isSkip) {
        CamLog.d("CameraApp", "[MountChecker] setSkip " + isSkip);
        mIsSkip = isSkip;
    }

    public boolean isMounted() {
        CamLog.d("CameraApp", "[MountChecker] isMounted return " + mMounted);
        return mMounted;
    }

    public void resetMounted() {
        mMounted = false;
        mCnt = 0;
    }

    private void setMounted(float x, float y, float z) {
        // A squared rate under 0.00005 means an absolute rate under about 0.00707 rad/s on that
        // axis.
        boolean isStill = (x * x < 0.00005 && y * y < 0.00005 && z * z < 0.00005) ? true : false;
        boolean oldValue = mMounted;
        // more than 10 consecutive still readings count as mounted
        if (mRegistered) {
            if (isStill == true) {
                mCnt = mCnt + 1;
            } else {
                resetMounted();
            }
            // The 11th still reading in a row is the first to set mounted.
            if (mCnt > 10) {
                mMounted = true;
            }
            // Applies only on a change, e.g. the first moving reading after mounting resets to
            // false while oldValue is true, so "off" is written.
            if (oldValue != mMounted) {
                applyMounted(mMounted);
            }
        } else {
            resetMounted();
        }
    }

    /**
     * A change rejected here is not retried; mMounted already holds the new value, so the next
     * write comes only on the next flip.
     */
    private void applyMounted(boolean isMounted) {
        CamLog.d("CameraApp", "[MountChecker] applyMounted start " + isMounted);

        if (mIsSkip) {
            CamLog.i("CameraApp", "[MountChecker] applyMounted return");
            return;
        }
        // With this support flag, IDLE is left out of the states that accept the change.
        if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
            if (!ST.get().isValid(StateDirector.VAL.OPENED, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.SWAPCAM)) {
                CamLog.i("CameraApp", "[MountChecker] applyMounted return not valid");
                return;
            }
        } else {
            if (!ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.OPENED, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.SWAPCAM)) {
                CamLog.i("CameraApp", "[MountChecker] applyMounted return not valid");
                return;
            }
        }
        ParamUpdater pupdater = mSCInf.getParamUpdater();
        if (pupdater == null) {
            CamLog.d("CameraApp", "[MountChecker] applyMounted return ");
            return;
        }
        CamCtx ctx = mSCInf.getCamCtx();
        if (ctx == null) {
            CamLog.d("CameraApp", "[MountChecker] applyMounted return ");
            return;
        }
        CameraManager.CameraProxy cameraDevice = ctx.getCameraDevice();
        if (cameraDevice == null) {
            CamLog.d("CameraApp", "[MountChecker] applyMounted return ");
            return;
        }
        CameraParameters param = cameraDevice.getParameters();
        if(param == null) {
            CamLog.d("CameraApp", "[MountChecker] applyMounted return ");
            return;
        }
        // The updater edits the fetched parameters, which must then be written back to the device
        // to take effect.
        pupdater.setParameters(param, "app-mounted",  isMounted ? "on" : "off" );
        cameraDevice.setParameters(param);	
        mMountInf.onMountChanged(mMounted);
        CamLog.d("CameraApp", "[MountChecker] applyMounted ends " + isMounted);
    }
}
