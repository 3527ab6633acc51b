/*
 * Describes one manual-mode control as plain data, filled through setters by whoever builds the
 * wheel. The entries, values, icons, bar colors and show-entry flags are set separately, and
 * nothing here checks that their lengths match.
 */
package com.lge.camera.util;

/**
 * One control of the manual modes (white balance, focus, ISO, EV, shutter speed): its camera
 * parameter key, setting key, the entries and values of its wheel and their defaults.
 */
public class ManualModeItem {
    private String mTitle = null;
    private String mKey = null;
    private String mSettingKey = null;
    /**
     * Public, so it can be read and replaced directly as well as through setEntries.
     */
    public String[] mEntries = null;
    private String[] mValues = null;
    private Integer[] mIcons = null;
    private int[] mBarColors = null;
    private boolean[] mShowEntryValue = null;
    /**
     * Stays -1 until setSelectedIndex is called; no setter checks the index against the arrays.
     */
    private int mSelectedIndex = -1;
    private String mDefaultValue = null;
    private String mDefaultEntryValue = null;
    private String mPrefDefaultValue = null;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setSettingKey(String settingKey) {
        mSettingKey = settingKey;
    }

    public void setEntries(String[] entries) {
        // The arrays are stored as given, so later changes made by the caller show through.
        mEntries = entries;
    }

    public void setValues(String[] values) {
        mValues = values;
    }

    public void setIcons(Integer[] icons) {
        mIcons = icons;
    }

    public void setBarColors(int[] barColors) {
        mBarColors = barColors;
    }

    public void setShowEntryValue(boolean[] showEntryValue) {
        mShowEntryValue = showEntryValue;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public void setDefaultValue(String value) {
        mDefaultValue = value;
    }

    public void setDefaultEntryValue(String value) {
        mDefaultEntryValue = value;
    }

    public void setPrefDefaultValue(String value) {
        mPrefDefaultValue = value;
    }
}
