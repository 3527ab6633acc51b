/*
 * Reads and changes settings by key within one PreferenceGroup, and keeps size changes unsaved in
 * attach mode. Every lookup goes through getListPreference, which gives null after close or for a
 * null key. As a result, the getters answer null or -1 and setSetting answers false instead of
 * throwing.
 */
package com.lge.camera.settings;

import com.lge.camera.util.CamLog;

/**
 * The settings of one camera side: the values of the ListPreferences of a PreferenceGroup, kept
 * in the SharedPreferences file given by name ("Main_CameraAppConfig" for the rear camera,
 * "Secondary_CameraAppConfig" for the front one).
 */
public class Setting {
    private String mSharedPreferenceName;
    private PreferenceGroup mPreferenceGroup;
    private final boolean mIsAttachMode;

    /**
     * In attach mode (a capture for another app) size changes are applied without being saved,
     * so the camera's own saved sizes stay as they are.
     */
    public Setting(String sharedPreferenceName, PreferenceGroup group, boolean isAttachMode) {
        this.mSharedPreferenceName = sharedPreferenceName;
        this.mPreferenceGroup = group;
        this.mIsAttachMode = isAttachMode;
    }

    public PreferenceGroup getPreferenceGroup() {
        return this.mPreferenceGroup;
    }

    public ListPreference getListPreference(String key) {
        if (this.mPreferenceGroup == null || key == null) {
            return null;
        }
        return this.mPreferenceGroup.findPreference(key);
    }

    public String getSettingValue(String key) {
        ListPreference pref = getListPreference(key);
        return pref == null ? null : pref.getValue();
    }

    /**
     * Index of the current value among the entry values, or -1.
     */
    public int getSettingIndex(String key) {
        ListPreference pref = getListPreference(key);
        // Also -1 when the current value is not one of the entry values.
        return pref == null ? -1 : pref.findIndexOfValue(pref.getValue());
    }

    /**
     * False when this side has no preference for the key.
     */
    public boolean setSetting(String key, String value, boolean isPersist) {
        ListPreference pref = getListPreference(key);
        if (pref == null) {
            CamLog.d("CameraApp", "setSetting fail, no preference : " + key + " in " + this.mSharedPreferenceName);
            return false;
        }
        // The key cannot be null here, because getListPreference returned a preference. contains
        // also catches any longer key that includes one of these names.
        if (this.mIsAttachMode && (key.contains("picture-size") || key.contains("key_video_recordsize") || key.contains("key_fullvision"))) {
            isPersist = false;
        }
        // The value is not checked against the entry values, so any string is stored, and
        // getSettingIndex then gives -1 for it.
        pref.setValue(value, isPersist);
        return true;
    }

    /**
     * The group is shared, so it is only released here; SettingCtx closes the groups.
     */
    public void close() {
        // After this, every lookup gives null, and setSetting returns false for every key.
        this.mPreferenceGroup = null;
    }
}
