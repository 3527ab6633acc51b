/*
 * Collects capture-request keys with their values in a map and copies them onto a
 * CaptureRequest.Builder on demand. Callers fill the list with add, then call apply once for each
 * builder, after which any request built from it carries these values. The stored pairs can also
 * be queried or logged.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;

import com.lge.camera.util.CamLog;

import java.util.Arrays;
import java.util.HashMap;

public class SessionParamList {
    /**
     * Adding a key again replaces its earlier value; null values are never stored, so a null
     * lookup means the key is absent.
     */
    private HashMap<CaptureRequest.Key, Object> mList;

    public SessionParamList() {
        mList = new HashMap<CaptureRequest.Key, Object>();
    }

    public boolean add(CaptureRequest.Key key, Object value) {
        if (key == null || value == null) {
            return false;
        }

        mList.put(key, value);
        return true;
    }

    public void apply(CaptureRequest.Builder builder) {

        if (builder == null) {
            return;
        }

        for (CaptureRequest.Key key : mList.keySet()) {
            applyBuilder(builder, key, mList.get(key));
        }
    }

    /**
     * This works as a membership test because add refuses null values.
     */
    public boolean isSessionParameter(CaptureRequest.Key key) {
        return (mList.get(key) != null);
    }

    public Object getSessionParameter(CaptureRequest.Key key) {
        return mList.get(key);
    }
    private void applyBuilder(CaptureRequest.Builder builder, Object key, Object value) {
        try {
            builder.set((CaptureRequest.Key) key,value);
        } catch(IllegalArgumentException e) {
            // keys the builder rejects are skipped
        }

    }

    public void print() {
        // Nothing is logged unless CamLog.sLogOn is set.
        if (CamLog.sLogOn) {
            CamLog.i("CameraApp", " Session param List start =========== ");
            for (CaptureRequest.Key key : mList.keySet()) {
                Object value = mList.get(key);
                // An int array's own toString shows only its type and hash, so Arrays.toString is
                // used to print its elements.
                if (value instanceof int[]) {
                    CamLog.i("CameraApp", " key : " + key.toString() + " value : " + Arrays.toString((int[]) value));
                } else {
                    CamLog.i("CameraApp", " key : " + key.toString() + " value : " + value.toString());
                }
            }
            CamLog.i("CameraApp", " Session param List end ============= ");
        }
    }
}
