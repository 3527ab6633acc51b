/*
 * Looks up camera-related system properties by small integer keys and returns the caller's default
 * when a key has no mapping. When Utils.checkQOS() is true, keys above 10 go through
 * convertPropertyIndexCurrentOS into PropertyUtils, and all other keys go through typed
 * ExportedVendorProperties accessors. Otherwise every key is mapped by convertPropertyIndexPrevPOS
 * and read from PropertyUtils. The class keeps no state beyond its constants, so calls can come in
 * any order.
 */
package com.lge.camera.util;

import com.lge.os.PropertyUtils;
import com.lge.sysprop.ExportedVendorProperties;

public class SysPropUtils {

    /**
     * Integer indices passed to PropertyUtils.get instead of property name strings; the two
     * converter methods map caller keys onto them.
     */
    private static final int PROP_NAME_PROP_RO_SBP_OPENSW = 2762;
    private static final int PROP_NAME_RO_DEV_FMODE = 1904;
    private static final int PROP_NAME_PROP_RO_LGE_BUILD_DEFAULT_COUNTRY = 2747;
    private static final int PROP_NAME_PERSIST_DATA_FRONT_MINFPS = 1905;
    private static final int PROP_NAME_PERSIST_DATA_REAR_MINFPS = 1906;
    private static final int PROP_NAME_PERSIST_SYS_STORE_DEMO_ENABLED = 1201;
    private static final int PROP_NAME_PERSIST_LIVEDEMOUNIT = 1802;
    private static final int PROP_NAME_PERSIST_SERVICE_MAIN_ENABLE = 2200;
    private static final int PROP_NAME_HW_CAMCORDER_FPSRANGE = 1900;
    private static final int PROP_NAME_RO_DEV_FMODE_EXIF = 1901;
    private static final int PROP_NAME_RO_DEV_FMODE_EXIF_ATNT = 1902;

    /**
     * Sentinel returned by both converters for unmapped keys; the getters compare against a
     * literal -1, so this value and those checks must stay equal.
     */
    private static final int INVALID_IDX = -1;

    // Keys 1-8 are read from the exported vendor properties on newer OS versions,
    // keys above 10 always go through PropertyUtils.
    public static String getSystemProperty(int key, String defValue) {
        String settingValue;

        if (Utils.checkQOS()) {
            // Under this branch, keys 9, 10, zero and negatives reach the vendor switch, match no
            // case and come back as defValue.
            if (key > 10) {
                settingValue = getPropertyCurrentOS(key, defValue);
            } else {
                settingValue = getPropertyUseExportedVendorProperties(key, defValue);
            }
        } else {
            settingValue = getPropertyPrevOS(key, defValue);
        }
        return settingValue;
    }

    /**
     * Each accessor result is resolved with orElse(defValue), so an unset property yields the
     * caller's default; keys without a case skip the switch and return defValue unchanged.
     */
    private static String getPropertyUseExportedVendorProperties(int key, String defValue) {
        String settingValue = defValue;
        switch (key) {
            case 1:
                settingValue = ExportedVendorProperties.data_rear_minfps().orElse(defValue);
                break;
            case 2:
                settingValue = ExportedVendorProperties.data_front_minfps().orElse(defValue);
                break;
            case 3:
                settingValue = ExportedVendorProperties.livedemounit().orElse(defValue);
                break;
            case 4:
                settingValue = ExportedVendorProperties.dev_fmode_exif().orElse(defValue);
                break;
            case 5:
                settingValue = ExportedVendorProperties.dev_fmode_exif_atnt().orElse(defValue);
                break;
            case 6:
                settingValue = ExportedVendorProperties.dev_fmode().orElse(defValue);
                break;
            case 7:
                settingValue = ExportedVendorProperties.opensw().orElse(defValue);
                break;
            case 8:
                settingValue = ExportedVendorProperties.build_default_country().orElse(defValue);
                break;
        }
        return settingValue;
    }

    /**
     * Only keys 11 to 13 resolve here, e.g. key 12 becomes index 1201 and is read with
     * PropertyUtils.getInstance().get(1201, defValue); any other key returns defValue without a
     * lookup.
     */
    private static String getPropertyCurrentOS(int key, String defValue) {
        String strKey;
        String settingValue;

        int propIndex = convertPropertyIndexCurrentOS(key);
        if (propIndex == -1) {
            settingValue = defValue;
        } else {
            strKey = PropertyUtils.getInstance().get(propIndex, defValue);
            settingValue = strKey;
        }
        return settingValue;
    }

    /**
     * Covers the same keys 1 to 8 as the vendor switch plus 11 to 13, so the numbering of a key
     * must match across both switches for results to agree between OS branches.
     */
    private static String getPropertyPrevOS(int key, String defValue) {
        String strKey;
        String settingValue;

        int propIndex = convertPropertyIndexPrevPOS(key);
        if (propIndex == -1) {
            settingValue = defValue;
        } else {
            strKey = PropertyUtils.getInstance().get(propIndex, defValue);
            settingValue = strKey;
        }
        return settingValue;
    }

    /**
     * Kept in step with the 11 to 13 cases of convertPropertyIndexPrevPOS; a new high key must be
     * added to both switches.
     */
    private static int convertPropertyIndexCurrentOS(int key) {
        int propIndex;
        switch (key) {
            case 11:
                propIndex = PROP_NAME_HW_CAMCORDER_FPSRANGE;
                break;
            case 12:
                propIndex = PROP_NAME_PERSIST_SYS_STORE_DEMO_ENABLED;
                break;
            case 13:
                propIndex = PROP_NAME_PERSIST_SERVICE_MAIN_ENABLE;
                break;
            default:
                propIndex = INVALID_IDX;
                break;

        }
        return propIndex;
    }

    /**
     * Keys 9 and 10 and anything above 13 fall to the default case and yield INVALID_IDX.
     */
    private static int convertPropertyIndexPrevPOS(int key) {
        int propIndex;
        switch (key) {
            case 1:
                propIndex = PROP_NAME_PERSIST_DATA_REAR_MINFPS;
                break;
            case 2:
                propIndex = PROP_NAME_PERSIST_DATA_FRONT_MINFPS;
                break;
            case 3:
                propIndex = PROP_NAME_PERSIST_LIVEDEMOUNIT;
                break;
            case 4:
                propIndex = PROP_NAME_RO_DEV_FMODE_EXIF;
                break;
            case 5:
                propIndex = PROP_NAME_RO_DEV_FMODE_EXIF_ATNT;
                break;
            case 6:
                propIndex = PROP_NAME_RO_DEV_FMODE;
                break;
            case 7:
                propIndex = PROP_NAME_PROP_RO_SBP_OPENSW;
                break;
            case 8:
                propIndex = PROP_NAME_PROP_RO_LGE_BUILD_DEFAULT_COUNTRY;
                break;
            case 11:
                propIndex = PROP_NAME_HW_CAMCORDER_FPSRANGE;
                break;
            case 12:
                propIndex = PROP_NAME_PERSIST_SYS_STORE_DEMO_ENABLED;
                break;
            case 13:
                propIndex = PROP_NAME_PERSIST_SERVICE_MAIN_ENABLE;
                break;
            default:
                propIndex = INVALID_IDX;
                break;

        }
        return propIndex;
    }


}
