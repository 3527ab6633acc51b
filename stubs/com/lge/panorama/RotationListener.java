// Stand-in for com.lge.panorama.RotationListener of the vendor panorama engine: listens to the
// rotation-vector and gyroscope sensors, keeps the latest rotation matrix and quaternion, and
// passes each gyroscope sample on to its listener for the engine.
package com.lge.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotationListener implements SensorEventListener {
    private SensorManager mSensorManager;
    private PanoramaRotaionSensorListener mListener;
    private final float[] mRotationMatrix = new float[9];
    private final float[] mQuaternion = new float[4];

    public interface PanoramaRotaionSensorListener {
        void feedInertialSensorData(float[] sampleArray, long timeStamp);
    }

    public RotationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Identity until the first sample arrives.
        mRotationMatrix[0] = 1.0f;
        mRotationMatrix[4] = 1.0f;
        mRotationMatrix[8] = 1.0f;
        mQuaternion[0] = 1.0f;
    }

    public void setListener(PanoramaRotaionSensorListener listener) {
        mListener = listener;
    }

    public void register() {
        if (mSensorManager == null) {
            return;
        }
        Sensor rotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            mSensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_GAME);
        }
        Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null) {
            mSensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void unbind() {
        unregister();
        mListener = null;
        mSensorManager = null;
    }

    /** Samples are passed on with their own sensor timestamps, so there is no base to reset. */
    public void resetTimestamps() {
    }

    public synchronized void getRotationMatrix(float[] out) {
        System.arraycopy(mRotationMatrix, 0, out, 0, Math.min(out.length, mRotationMatrix.length));
    }

    public synchronized void getQuaternion(float[] out) {
        System.arraycopy(mQuaternion, 0, out, 0, Math.min(out.length, mQuaternion.length));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            synchronized (this) {
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                SensorManager.getQuaternionFromVector(mQuaternion, event.values);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            PanoramaRotaionSensorListener listener = mListener;
            if (listener != null) {
                listener.feedInertialSensorData(event.values.clone(), event.timestamp);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
