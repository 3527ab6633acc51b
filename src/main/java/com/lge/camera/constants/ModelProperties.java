/*
 * Describes the phone model for the rest of the app, mostly by reading boolean and int items of
 * the configuration through ConfigurationUtil. A few answers come from elsewhere. The device name
 * and build type come from android.os.Build, and the keyboard check comes from the Context's
 * resource configuration. Demo and factory flags come from SysPropUtils property slots, where only
 * "1" means on. The tier and long-screen answers are derived from the raw items.
 */
package com.lge.camera.constants;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.lge.camera.util.SysPropUtils;

/**
 * What kind of phone this is. The model kind (plain, swivel or dual display) and the items of the
 * configuration decide the answers; a few come from the build and the system properties.
 */
public class ModelProperties {

    public static boolean isSwivelModel() {
        return ConfigurationUtil.getBoolean("swivel_model");
    }

    /**
     * 2: long screen, 6: screen with a camera hole, 7: swivel main screen; others: plain.
     */
    public static int getLCDType() {
        return ConfigurationUtil.getInt("lcd_type", 0);
    }

    public static boolean isLongLCDModel() {
        // Any type 2 or above counts as long, so the hole (6) and swivel (7) types are long too; 0
        // and 1 are not.
        return getLCDType() >= 2;
    }

    public static boolean isHoleInDisplayModel() {
        return ConfigurationUtil.getBoolean("hole_in_display");
    }

    public static int getEHModelNotchHeight() {
        return ConfigurationUtil.getInt("notch_height", 0);
    }

    public static boolean isTablet() {
        return ConfigurationUtil.getBoolean("tablet");
    }

    public static boolean isMTKChipset() {
        return ConfigurationUtil.getBoolean("mtk_chipset");
    }

    public static int getCarrierCode() {
        return ConfigurationUtil.getInt("carrier_code", 0);
    }

    public static boolean isChinaModel() {
        return ConfigurationUtil.getBoolean("china_model");
    }

    public static boolean isLguCloudServiceModel() {
        return ConfigurationUtil.getBoolean("cloud_service_model");
    }

    public static boolean isDCMEPSMode() {
        return ConfigurationUtil.getBoolean("eps_mode");
    }

    public static String getDeviceName() {
        // A null Build.DEVICE becomes "", so callers can compare the result without a null check.
        return Build.DEVICE == null ? "" : Build.DEVICE;
    }

    public static int getRawAppTier() {
        return ConfigurationUtil.getInt("app_tier", 4);
    }

    /**
     * The tier the app uses; a tablet counts at most as tier 4.
     */
    public static int getAppTier() {
        // For example, a tablet with app_tier 5 gets 4, a tablet with tier 3 keeps 3, and a phone
        // with tier 5 keeps 5.
        return isTablet() ? Math.min(getRawAppTier(), 4) : getRawAppTier();
    }

    public static int getBeautyDefaultLevel() {
        return ConfigurationUtil.getInt("beauty_default_level", 0);
    }

    public static String[] get360PanoramaDistortionCorrection() {
        // Returns an empty array when the item is missing or blank.
        return ConfigurationUtil.getStringArray(ConfigurationUtil.getString("panorama_360_distortion_correction", ""));
    }

    public static boolean isOSU() {
        return ConfigurationUtil.getBoolean("osu");
    }

    public static boolean isJoanRenewal() {
        return ConfigurationUtil.getBoolean("joan_renewal");
    }

    public static boolean isGifSupported() {
        return ConfigurationUtil.getBoolean("gif");
    }

    public static boolean isUHDSupportedModel() {
        return ConfigurationUtil.getBoolean("uhd");
    }

    public static boolean isUseNewNamingRule() {
        return ConfigurationUtil.getBoolean("new_naming_rule");
    }

    public static boolean useDCFRule() {
        return ConfigurationUtil.getBoolean("dcf_rule");
    }

    public static boolean isBatteryLevelConstraintNeeded() {
        return ConfigurationUtil.getBoolean("battery_level_constraint");
    }

    public static boolean isRetailModeInstalled() {
        return ConfigurationUtil.getBoolean("retail_mode");
    }

    public static boolean isUserDebugMode() {
        // Both userdebug and eng builds count as debug.
        return "userdebug".equals(Build.TYPE) || "eng".equals(Build.TYPE);
    }

    public static boolean isKeyPadSupported(Context context) {
        // A null context gives false rather than an exception. Any keyboard type other than
        // KEYBOARD_NOKEYS counts.
        return context != null
                && context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /**
     * Demo unit: the live demo unit property is set.
     */
    public static boolean isLDUModel() {
        // Reads SysPropUtils slot 3 with a default of "0"; only an exact "1" counts.
        return "1".equals(SysPropUtils.getSystemProperty(3, "0"));
    }

    /**
     * Factory mode of the device (dev fmode property).
     */
    public static boolean isFakeMode() {
        return "1".equals(SysPropUtils.getSystemProperty(6, "0"));
    }

    /**
     * Factory exif mode; carrier 5 builds have their own property.
     */
    public static boolean isFakeExif() {
        // carrier_code 5 reads slot 5, and every other carrier reads slot 4.
        return "1".equals(SysPropUtils.getSystemProperty(getCarrierCode() == 5 ? 5 : 4, "0"));
    }
}
