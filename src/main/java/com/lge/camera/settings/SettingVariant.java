package com.lge.camera.settings;

import android.content.Context;

import com.lge.camera.util.CamLog;

/**
 * Adds to an inflated group the preferences that are built at run time rather than read from
 * the preference XML: the shot-mode lists, whose order follows the model's supported modes.
 */
public class SettingVariant {

    public void makePreferenceVariant(Context context, PreferenceGroup group) {
        if (context == null || group == null) {
            return;
        }
        if (group.findPreference("key_mode") == null) {
            addPreference(group, ModePrefMaker.makeModePreference(context, group));
        }
        if (group.findPreference("key_usp_mode") == null) {
            addPreference(group, ModePrefMaker.makeUSPModePreference(context, group));
        }
    }

    private void addPreference(PreferenceGroup group, ListPreference pref) {
        if (pref == null) {
            CamLog.w("CameraApp", "makePreferenceVariant, mode preference not made");
            return;
        }
        group.addChild(pref);
    }
}
