/*
 * Bundles a parameter key with a fixed value string and a temp flag, all readable and changeable
 * after construction through getter and setter pairs.
 */
package com.lge.camera.device;

public class ParamRequester {
    private boolean mIsTemp;
    private String mKey;
    private String mFixedValue;

    public ParamRequester(String key, String fixedValue, boolean temp) {
        mKey = null;
        mFixedValue = "cur_value";
        mIsTemp = false;
        mKey = key;
        mFixedValue = fixedValue;
        mIsTemp = temp;
    }

    public ParamRequester(String key, String fixedValue) {
        // Leaves the temp flag false.
        this(key, fixedValue, false);
    }

    public String getKey() {
        return mKey;
    }

    public String getFixedValue() {
        return mFixedValue;
    }

    public void setFixedValue(String value) {
        mFixedValue = value;
    }

    public boolean isTempKey() {
        return mIsTemp;
    }

    /**
     * Only replaces the flag; the key and fixed value stay as set.
     */
    public void setTempKey(boolean temp) {
        mIsTemp = temp;
    }
}
