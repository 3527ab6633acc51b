/*
 * Each control keeps parallel value and label arrays filled by a subclass's makeList(), a chosen
 * value string that equals the default while automatic, and a live float from the camera.
 * loadData() must run before the value setters do anything useful, since an empty list sends every
 * value back to the default. Values are matched exactly first and otherwise snapped to the nearest
 * list value by numeric distance. The display getters pick the chosen value or the live one
 * depending on whether the control is automatic. Labels are found by index, so both arrays must
 * stay aligned.
 */
package com.lge.camera.device.manual;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;

/**
 * One manual control (shutter speed, EV, white balance, ISO or focus step): the values the wheel
 * offers as parameter values with their labels, the value the user chose, and the value the camera
 * reports while the control is automatic. The default value means automatic.
 */
public abstract class ManualData {
    public static final String AUTO_INFO = "AUTO";
    public static final String DISABLED_INFO = "-";

    protected final CtxInf mInf;
    protected final String mSettingKeyName;
    protected final String mDefaultValue;
    /**
     * Parallel arrays: mEntryArray[i] labels mValueArray[i]; both stay null until makeList() runs.
     */
    protected String[] mEntryArray = null;
    protected String[] mValueArray = null;
    /**
     * The chosen parameter value; the default value while automatic.
     */
    public String mValueString;
    /**
     * The value the camera reports now, NaN until it reports one.
     */
    protected float mLiveValue = Float.NaN;

    protected ManualData(CtxInf inf, String settingKeyName, String defaultValue) {
        mInf = inf;
        mSettingKeyName = settingKeyName;
        mDefaultValue = defaultValue;
        mValueString = defaultValue;
    }

    /**
     * Fills values and labels for the camera open now.
     */
    protected abstract void makeList(int cameraId);

    /**
     * Builds the lists and takes the saved setting back, when it is one of the values.
     */
    public void loadData(CameraParameters param) {
        // Camera 0 is used when no camera context is reachable.
        int cameraId = 0;
        if (mInf != null && mInf.getSCInf() != null && mInf.getSCInf().getCamCtx() != null) {
            cameraId = mInf.getSCInf().getCamCtx().getCameraId();
        }
        makeList(cameraId);
        String saved = null;
        if (mInf != null && mInf.getSCInf() != null) {
            saved = mInf.getSCInf().getSettingValue(getSettingKey());
        }
        // A saved value that is missing or no longer listed is snapped to the list or turns
        // automatic in setValue().
        setValue(saved);
        CamLog.d("CameraApp", "[Manual] load " + mSettingKeyName + " : " + mValueString);
    }

    public String getSettingKey() {
        String shotMode = (mInf == null || mInf.getSCInf() == null) ? null : mInf.getSCInf().getCurShotMode();
        // Once a shot mode is known the key is per mode, so each mode keeps its own manual values.
        return shotMode == null ? mSettingKeyName : SettingKeyWrapper.getManualSettingKey(shotMode, mSettingKeyName);
    }

    public String[] getEntryArray() {
        return mEntryArray;
    }

    public String[] getValueArray() {
        return mValueArray;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public String getValue() {
        return mValueString;
    }

    public boolean isDefaultValue() {
        // A null choice also counts as automatic.
        return mValueString == null || mValueString.equals(mDefaultValue);
    }

    /**
     * Takes a parameter value. Null, "auto" or the default return to automatic; a number is
     * moved to the nearest value of the list.
     */
    public void setValue(String value) {
        // An empty or unbuilt list forces automatic, since there is nothing to snap to.
        if (value == null || "auto".equals(value) || value.equals(mDefaultValue) || mValueArray == null || mValueArray.length == 0) {
            mValueString = mDefaultValue;
            return;
        }
        for (String v : mValueArray) {
            if (v.equals(value)) {
                mValueString = v;
                return;
            }
        }
        // Non-numeric strings parse to NaN and become automatic; for a list 100, 125, 160 the
        // value "140" snaps to 125.
        float f = toFloat(value);
        mValueString = Float.isNaN(f) ? mDefaultValue : mValueArray[nearestIndex(f)];
    }

    /**
     * Takes the value the camera reports now.
     */
    public void setValue(float liveValue) {
        mLiveValue = liveValue;
    }

    /**
     * The list value nearest to what the camera reports, for holding it as the manual value. Without
     * a report: the chosen value, else the middle of the list.
     */
    public String matchValue() {
        if (mValueArray == null || mValueArray.length == 0) {
            return mDefaultValue;
        }
        if (!Float.isNaN(mLiveValue)) {
            // A live report takes priority over the chosen value.
            return mValueArray[nearestIndex(mLiveValue)];
        }
        if (!isDefaultValue()) {
            return mValueString;
        }
        // For 19 values this is index 9.
        return mValueArray[mValueArray.length / 2];
    }

    /**
     * Where the wheel stands: the chosen value, or while automatic the reported one.
     */
    public float getSyncValue() {
        // An unparsable list value yields NaN here.
        return toFloat(isDefaultValue() ? matchValue() : mValueString);
    }

    public String getSelectedValue() {
        return entryOf(isDefaultValue() ? matchValue() : mValueString);
    }

    public String getUserInfoValue() {
        return isDefaultValue() ? getAutoInfoValue() : entryOf(mValueString);
    }

    /**
     * While automatic: the label of the value the camera reports, "AUTO" before any report.
     */
    public String getAutoInfoValue() {
        if (Float.isNaN(mLiveValue) || mValueArray == null || mValueArray.length == 0) {
            return AUTO_INFO;
        }
        return entryOf(mValueArray[nearestIndex(mLiveValue)]);
    }

    public String getDisabledInfoValue() {
        return DISABLED_INFO;
    }

    /**
     * Position of the focus bar, whose steps are three wheel values each.
     */
    public int getCurBarValue() {
        float v = getSyncValue();
        // Negative or unparsable values put the bar at 0; a value of 7 gives round(7 / 3) = 2.
        return Float.isNaN(v) || v < 0 ? 0 : Math.round(v / 3.0f);
    }

    protected String entryOf(String value) {
        if (mValueArray != null && mEntryArray != null) {
            for (int i = 0; i < mValueArray.length && i < mEntryArray.length; i++) {
                if (mValueArray[i].equals(value)) {
                    return mEntryArray[i];
                }
            }
        }
        // Values not in the list are returned unchanged as their own label.
        return value;
    }

    protected int nearestIndex(float value) {
        int best = 0;
        float bestDiff = Float.MAX_VALUE;
        // Strict less-than keeps the first of two equal distances, so 450 between 400 and 500
        // picks 400; unparsable entries give a NaN distance and are never chosen. Callers check
        // for an empty list first, since an empty array would make the returned 0 an invalid
        // index.
        for (int i = 0; i < mValueArray.length; i++) {
            float diff = Math.abs(toFloat(mValueArray[i]) - value);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    protected static float toFloat(String value) {
        if (value == null) {
            return Float.NaN;
        }
        try {
            // Surrounding spaces are trimmed before parsing.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
