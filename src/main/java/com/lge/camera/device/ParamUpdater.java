/*
 * Keeps parameter values per key in registration order, each in a ParamRequester with a temporary
 * flag. Every method holds the object's lock, so they run one at a time. Shot modes register keys
 * with addRequester and change them later with setParamValue, which never adds a key.
 * updateAllParameters then copies every stored value into a CameraParameters, and setParameters
 * stores and writes one key in a single call.
 */
package com.lge.camera.device;

import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The parameter values the shot modes request, one ParamRequester per key. updateAllParameters
 * writes them all into a CameraParameters before it goes to the device.
 */
public class ParamUpdater {
    /**
     * Returned by getParamValue for an unregistered key; updateAllParameters also skips a stored
     * value equal to it.
     */
    public static final String NOT_FOUND = "not found";
    /**
     * LinkedHashMap keeps first registration order, so updateAllParameters writes keys in that
     * order; re-adding a key replaces its requester but keeps its position.
     */
    private final LinkedHashMap<String, ParamRequester> mRequesters = new LinkedHashMap<>();

    public synchronized void addRequester(String key, String value) {
        addRequester(key, value, false);
    }

    public synchronized void addRequester(String key, String value, boolean temp) {
        if (key == null) {
            return;
        }
        // A null value is stored as given and later skipped by updateAllParameters.
        mRequesters.put(key, new ParamRequester(key, value, temp));
    }

    public synchronized void removeRequester(String key) {
        mRequesters.remove(key);
    }

    public synchronized void releaseAllRequester() {
        CamLog.d("CameraApp", "releaseAllRequester, count : " + mRequesters.size());
        mRequesters.clear();
    }

    public synchronized boolean containsKey(String key) {
        return mRequesters.containsKey(key);
    }

    /**
     * Changes the value of a registered key only; an unknown key is ignored.
     */
    public synchronized void setParamValue(String key, String value) {
        ParamRequester requester = mRequesters.get(key);
        if (requester != null) {
            requester.setFixedValue(value);
        }
    }

    /**
     * As setParamValue(key, value), and also marks the key temporary or not.
     */
    public synchronized void setParamValue(String key, String value, boolean temp) {
        ParamRequester requester = mRequesters.get(key);
        if (requester != null) {
            requester.setFixedValue(value);
            requester.setTempKey(temp);
        }
    }

    /**
     * Marks a registered key temporary or not, keeping its value.
     */
    public synchronized void setParamValue(String key, boolean temp) {
        ParamRequester requester = mRequesters.get(key);
        if (requester != null) {
            requester.setTempKey(temp);
        }
    }

    /**
     * "not found" for a key that has no requester, as the callers compare.
     */
    public synchronized String getParamValue(String key) {
        ParamRequester requester = mRequesters.get(key);
        if (requester == null) {
            return NOT_FOUND;
        }
        return requester.getFixedValue();
    }

    /**
     * Stores the value in the requester (when registered) and writes it into param.
     */
    public synchronized void setParameters(CameraParameters param, String key, String value) {
        // For an unregistered key the value still goes into param but is not remembered, so a
        // later updateAllParameters will not repeat it.
        setParamValue(key, value);
        if (param != null) {
            param.set(key, value);
        }
    }

    public synchronized void updateAllParameters(CameraParameters param) {
        if (param == null) {
            return;
        }
        for (ParamRequester requester : mRequesters.values()) {
            String value = requester.getFixedValue();
            // Null, "not found" and "cur_value" are left out, so those keys keep whatever param
            // already holds.
            if (value != null && !NOT_FOUND.equals(value) && !"cur_value".equals(value)) {
                param.set(requester.getKey(), value);
            }
        }
    }
}
