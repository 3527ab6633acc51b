/*
 * Registers parsers that turn configuration text into video resolution tables stored in static
 * fields of ConfigurationResolutionUtilBase. Each method fills a caller-supplied map from a
 * configuration key to an ItemRunnable, and nothing is parsed until a caller looks up a key and
 * invokes run with its value. Plain keys store the array from ConfigurationUtilBase.getStringArray
 * as it is. The on-screen preview keys also pass that array through a dp-to-px helper, using the
 * Context captured at registration. The rear method ends by calling the second-sub rear method, so
 * one call registers all rear keys, while front keys need their own call.
 */
package com.lge.camera.constants;

import android.content.Context;

import java.util.HashMap;

/**
 * Declares no fields of its own: every run writes a static field inherited from
 * ConfigurationResolutionUtilBase, so parsed tables are shared process-wide rather than per
 * instance.
 */
public class ConfigurationVideoSizeUtil extends ConfigurationResolutionUtilBase {
    /**
     * Adds eight rear keys for the main and sub sensors, then four more through
     * addVideoSizeRearTeleSupported, twelve entries in all. The Context is final because the
     * anonymous runnables capture it for later dp conversion. HashMap.put replaces any runnable
     * already stored under the same key.
     */
    public static void addVideoSizeRearSupported(final Context context, HashMap<String, ItemRunnable> map) {
        map.put("video_size_rear_supported", new ItemRunnable() {
            public void run(String value) {
                // Each run replaces the previous array outright, so if a key is applied twice the
                // last value wins.
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSize_rear_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZE_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSizeOnScreen_rear_supported", new ItemRunnable() {
            public void run(String value) {
                // The carrier code is read each time run executes, not when the entry is
                // registered. Code 5 selects getDpArrayToPxArrayForATNTCarrier and any other code
                // selects getDpArrayToPxArray. Rear entries pass true as the first flag, where
                // front entries pass false.
                if (ModelProperties.getCarrierCode() == 5) {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_REAR_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArrayForATNTCarrier(context, ConfigurationUtilBase.getStringArray(value), true, false);
                } else {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_REAR_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArray(context, ConfigurationUtilBase.getStringArray(value), true, false);
                }
            }
        });
        map.put("video_size_rear_default", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_REAR_DEFAULT_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_size_sub_rear_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        // Same parsing as the main rear preview size, but it writes the SUB field, so main and sub
        // tables stay independent.
        map.put("video_previewSize_sub_rear_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZE_SUB_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSizeOnScreen_sub_rear_supported", new ItemRunnable() {
            public void run(String value) {
                if (ModelProperties.getCarrierCode() == 5) {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_SUB_REAR_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArrayForATNTCarrier(context, ConfigurationUtilBase.getStringArray(value), true, false);
                } else {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_SUB_REAR_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArray(context, ConfigurationUtilBase.getStringArray(value), true, false);
                }
            }
        });
        // Default sizes are stored unconverted, like the supported sizes; only the on-screen
        // entries go through dp-to-px conversion.
        map.put("video_size_sub_rear_default", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB_REAR_DEFAULT_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        // Called last, so the second-sub keys are added after the main and sub rear keys. Calling
        // addVideoSizeRearTeleSupported on its own registers only those four keys.
        addVideoSizeRearTeleSupported(context, map);
    }

    /**
     * Registers the four second-sub rear keys. These follow the same supported, preview, on-screen
     * and default pattern as the main rear keys.
     */
    public static void addVideoSizeRearTeleSupported(final Context context, HashMap<String, ItemRunnable> map) {
        map.put("video_size_sub2_rear_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB2_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSize_sub2_rear_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZE_SUB2_REAR_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSizeOnScreen_sub2_rear_supported", new ItemRunnable() {
            public void run(String value) {
                // Unlike the main and sub rear on-screen entries, this one has no carrier check
                // and always uses getDpArrayToPxArray, with the rear flag true.
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_SUB2_REAR_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArray(context, ConfigurationUtilBase.getStringArray(value), true, false);
            }
        });
        map.put("video_size_sub2_rear_default", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB2_REAR_DEFAULT_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
    }

    /**
     * Registers eight front keys for the main and sub sensors and chains to no other method. Every
     * on-screen conversion here passes false as its first flag.
     */
    public static void addVideoSizeFrontSupported(final Context context, HashMap<String, ItemRunnable> map) {
        map.put("video_size_front_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_FRONT_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSize_front_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZE_FRONT_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSizeOnScreen_front_supported", new ItemRunnable() {
            public void run(String value) {
                // Uses the same carrier-code branch as the rear entries, but both helpers receive
                // false as the first flag.
                if (ModelProperties.getCarrierCode() == 5) {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_FRONT_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArrayForATNTCarrier(context, ConfigurationUtilBase.getStringArray(value), false, false);
                } else {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_FRONT_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArray(context, ConfigurationUtilBase.getStringArray(value), false, false);
                }
            }
        });
        map.put("video_size_front_default", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_FRONT_DEFAULT_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_size_sub_front_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB_FRONT_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSize_sub_front_supported", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZE_SUB_FRONT_SUPPORTED_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
        map.put("video_previewSizeOnScreen_sub_front_supported", new ItemRunnable() {
            public void run(String value) {
                if (ModelProperties.getCarrierCode() == 5) {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_SUB_FRONT_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArrayForATNTCarrier(context, ConfigurationUtilBase.getStringArray(value), false, false);
                } else {
                    ConfigurationResolutionUtilBase.sVIDEO_PREVIEWSIZEONSCREEN_SUB_FRONT_SUPPORTED_ITEMS = ConfigurationResolutionUtilBase.getDpArrayToPxArray(context, ConfigurationUtilBase.getStringArray(value), false, false);
                }
            }
        });
        // The last registration here: the sub front default array is stored as parsed, with no
        // conversion step.
        map.put("video_size_sub_front_default", new ItemRunnable() {
            public void run(String value) {
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_SUB_FRONT_DEFAULT_ITEMS = ConfigurationUtilBase.getStringArray(value);
            }
        });
    }
}
