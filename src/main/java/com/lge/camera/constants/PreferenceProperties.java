/*
 * Returns the XML resource ids of the rear and front preference screens, each a constant from the
 * generated R class.
 */
package com.lge.camera.constants;

import com.lge.camera.R;

/**
 * The preference definitions (res/xml) that SettingCtx inflates for the rear and front cameras.
 */
public class PreferenceProperties {

    public static int getRearPreference() {
        return R.xml.rear_preferences;
    }

    public static int getFrontPreference() {
        return R.xml.front_preferences;
    }
}
