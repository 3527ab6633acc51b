/*
 * Keeps the model's configuration in public static fields. setConfiguration copies the items it
 * reads into the shared sItems map and resets every field of this class to its default. It then
 * builds a table from item name to parser and runs the parser of each item read, so a field keeps
 * its default unless the current file names it. Items with no parser are skipped by that loop but
 * stay in sItems, where lookups such as getBoolean still reach them. The static block fills the
 * defaults when the class loads, so the fields can be read before the first setConfiguration.
 */
package com.lge.camera.constants;

import android.content.Context;

import com.lge.camera.solution.SolutionParsingUtil;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The model configuration. setConfiguration reads res/xml/camera_configuration.xml for the model
 * kind chosen by the system property PROP_MODEL_KIND (plain, swivel or dual_display) and runs the
 * parser of each item that the file names; FunctionProperties and ModelProperties answer from the
 * same items, SolutionProperties from the file's solution table.
 */
public class ConfigurationUtil extends ConfigurationResolutionUtilBase {
    public static final int sARC_STICKER = 2;
    public static final int sALRARO_STICKER = 1;

    public static int sCameraTypeRear;
    public static int sCameraTypeFront;
    public static int sREAR_OUTFOCUS_TYPE;
    public static int sFRONT_OUTFOCUS_TYPE;
    /**
     * Null rather than empty when the item is missing or empty, unlike most arrays here, so
     * readers must check for null. sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS follows the same rule.
     */
    public static String[] sFRONT_OUTFOCUS_PREVIEW_SIZE;
    public static int sOPTIC_ZOOM_SUPPORTED;
    public static String[] sOPTIC_ZOOM_PHYSICAL_CAM_IDS;
    public static String[] sOPTIC_ZOOM_2_PHYSICAL_CAM_IDS;
    public static String[] sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS;
    public static String[] sOPTIC_ZOOM_CUTOVER_VALUE;
    public static String[] sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE;
    public static String[] sInAndOut_max_zoom_value;
    public static int sCROP_ANGLE_ZOOM_LEVEL;
    public static int sBINNING_SUPPORTED;
    public static int sTOF_TYPE;
    public static boolean sAI_TIPS_SUPPORTED;
    public static int[] sHoleInDisplayHwSize;
    public static String[] sMODE_DOWNLOAD_SUPPORTED;
    public static String[] sMODE_USP_SUPPORTED_MODEL_ITEM;
    public static String[] sMODE_SHOW_USP_SUPPORTED_MODEL_ITEM;

    static {
        setDefaults();
    }

    private static void setDefaults() {
        sCameraTypeRear = 0;
        sCameraTypeFront = 0;
        sREAR_OUTFOCUS_TYPE = 0;
        sFRONT_OUTFOCUS_TYPE = 0;
        sFRONT_OUTFOCUS_PREVIEW_SIZE = null;
        sOPTIC_ZOOM_SUPPORTED = 0;
        sOPTIC_ZOOM_PHYSICAL_CAM_IDS = new String[0];
        sOPTIC_ZOOM_2_PHYSICAL_CAM_IDS = new String[0];
        sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS = null;
        sOPTIC_ZOOM_CUTOVER_VALUE = new String[0];
        sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE = new String[0];
        sInAndOut_max_zoom_value = new String[0];
        sCROP_ANGLE_ZOOM_LEVEL = 80;
        sBINNING_SUPPORTED = 0;
        sTOF_TYPE = 0;
        sAI_TIPS_SUPPORTED = false;
        // Three values, all 0 until an item with exactly three parts replaces them.
        sHoleInDisplayHwSize = new int[]{0, 0, 0};
        sMODE_DOWNLOAD_SUPPORTED = new String[0];
        sMODE_USP_SUPPORTED_MODEL_ITEM = new String[]{"mode_normal", "mode_normal_video"};
        sMODE_SHOW_USP_SUPPORTED_MODEL_ITEM = new String[]{"mode_normal", "mode_normal_video"};
    }

    /**
     * Reads the configuration again, for example after the screen resolution changed.
     */
    public static void setConfiguration(Context context) {
        String kind = readModelKind();
        HashMap<String, String> items = readConfiguration(context, kind);
        // The clear and refill happen under the map's lock, so readers that also lock it never see
        // a half-filled map.
        synchronized (sItems) {
            sItems.clear();
            sItems.putAll(items);
        }
        // The reset comes after reading and before parsing, so an item dropped from the file falls
        // back to its default instead of keeping the last run's value. The picture and video size
        // lists are not reset here and keep their last values.
        setDefaults();
        // A key put twice keeps the parser put last. Picture sizes go in after the general items,
        // and the video size parsers go in after both.
        HashMap<String, ItemRunnable> parsers = new HashMap<>();
        addItems(parsers);
        addPictureSizeItems(parsers);
        // The video size parsers for rear and front are added by ConfigurationVideoSizeUtil, which
        // also gets the context.
        ConfigurationVideoSizeUtil.addVideoSizeRearSupported(context, parsers);
        ConfigurationVideoSizeUtil.addVideoSizeFrontSupported(context, parsers);
        // Each parser writes its own field, so the unordered HashMap iteration does not change the
        // result.
        for (Map.Entry<String, String> item : items.entrySet()) {
            ItemRunnable parser = parsers.get(item.getKey());
            if (parser != null) {
                parser.run(item.getValue());
            }
        }
        SolutionParsingUtil.setSolutionTable(context);
        // Cleared only after every parser and the solution table have run.
        setScreenResolutionChanged(false);
        CamLog.d(CameraConstants.TAG, "setConfiguration : model kind " + kind + ", items " + items.size());
    }

    /**
     * Surrounding spaces are trimmed: " 2 " gives 2, while "abc" or "2.5" gives defValue.
     */
    private static int toInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Each entry maps an item name to code that parses its text into one field. The defaults
     * passed to toInt match setDefaults, so an unparsable value ends where a missing one would.
     */
    private static void addItems(HashMap<String, ItemRunnable> map) {
        map.put("camera_type_rear", new ItemRunnable() {
            public void run(String value) {
                sCameraTypeRear = toInt(value, 0);
            }
        });
        map.put("camera_type_front", new ItemRunnable() {
            public void run(String value) {
                sCameraTypeFront = toInt(value, 0);
            }
        });
        map.put("rear_outfocus_type", new ItemRunnable() {
            public void run(String value) {
                sREAR_OUTFOCUS_TYPE = toInt(value, 0);
            }
        });
        map.put("front_outfocus_type", new ItemRunnable() {
            public void run(String value) {
                sFRONT_OUTFOCUS_TYPE = toInt(value, 0);
            }
        });
        map.put("front_outfocus_preview_size", new ItemRunnable() {
            public void run(String value) {
                String[] sizes = getStringArray(value);
                sFRONT_OUTFOCUS_PREVIEW_SIZE = sizes.length == 0 ? null : sizes;
            }
        });
        map.put("optic_zoom_supported", new ItemRunnable() {
            public void run(String value) {
                sOPTIC_ZOOM_SUPPORTED = toInt(value, 0);
            }
        });
        map.put("optic_zoom_physical_cam_ids", new ItemRunnable() {
            public void run(String value) {
                sOPTIC_ZOOM_PHYSICAL_CAM_IDS = getStringArray(value);
            }
        });
        map.put("optic_zoom_2_physical_cam_ids", new ItemRunnable() {
            public void run(String value) {
                sOPTIC_ZOOM_2_PHYSICAL_CAM_IDS = getStringArray(value);
            }
        });
        map.put("triple_optic_zoom_physical_cam_ids", new ItemRunnable() {
            public void run(String value) {
                String[] ids = getStringArray(value);
                sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS = ids.length == 0 ? null : ids;
            }
        });
        map.put("optic_zoom_cutover_value", new ItemRunnable() {
            public void run(String value) {
                sOPTIC_ZOOM_CUTOVER_VALUE = getStringArray(value);
            }
        });
        map.put("triple_optic_zoom_cutover_value", new ItemRunnable() {
            public void run(String value) {
                sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE = getStringArray(value);
            }
        });
        map.put("inandout_max_zoom_value", new ItemRunnable() {
            public void run(String value) {
                sInAndOut_max_zoom_value = getStringArray(value);
            }
        });
        map.put("crop_angle_zoom_level", new ItemRunnable() {
            public void run(String value) {
                sCROP_ANGLE_ZOOM_LEVEL = toInt(value, 80);
            }
        });
        map.put("binning_supported", new ItemRunnable() {
            public void run(String value) {
                sBINNING_SUPPORTED = toInt(value, 0);
            }
        });
        map.put("tof_type", new ItemRunnable() {
            public void run(String value) {
                sTOF_TYPE = toInt(value, 0);
            }
        });
        map.put("ai_tips_supported", new ItemRunnable() {
            public void run(String value) {
                // Only "true", in any case, gives true; any other text, such as "1" or "yes",
                // gives false.
                sAI_TIPS_SUPPORTED = "true".equalsIgnoreCase(value);
            }
        });
        map.put("hole_in_display_hw_size", new ItemRunnable() {
            public void run(String value) {
                String[] sizes = getStringArray(value);
                // Replaced only when the value splits into exactly three parts; otherwise the
                // default from setDefaults stays. Each part that is not a number becomes 0.
                if (sizes.length == 3) {
                    sHoleInDisplayHwSize = new int[]{toInt(sizes[0], 0), toInt(sizes[1], 0), toInt(sizes[2], 0)};
                }
            }
        });
        map.put("mode_download_supported", new ItemRunnable() {
            public void run(String value) {
                sMODE_DOWNLOAD_SUPPORTED = getStringArray(value);
            }
        });
        map.put("mode_usp_supported", new ItemRunnable() {
            public void run(String value) {
                // containsMode consults only this list, not the show list below.
                sMODE_USP_SUPPORTED_MODEL_ITEM = getStringArray(value);
            }
        });
        map.put("mode_show_usp_supported", new ItemRunnable() {
            public void run(String value) {
                sMODE_SHOW_USP_SUPPORTED_MODEL_ITEM = getStringArray(value);
            }
        });
    }

    /**
     * setDefaults never resets the picture size lists, so they hold null until the configuration
     * names them, then keep that list through rereads that leave the item out.
     */
    private static void addPictureSizeItems(HashMap<String, ItemRunnable> map) {
        map.put("picture_size_rear_supported", new ItemRunnable() {
            public void run(String value) {
                sCAMERA_PICTURESIZE_REAR_SUPPORTED_ITEMS = getStringArray(value);
            }
        });
        map.put("picture_size_sub_rear_supported", new ItemRunnable() {
            public void run(String value) {
                sCAMERA_PICTURESIZE_SUB_REAR_SUPPORTED_ITEMS = getStringArray(value);
            }
        });
        map.put("picture_size_sub2_rear_supported", new ItemRunnable() {
            public void run(String value) {
                sCAMERA_PICTURESIZE_SUB2_REAR_SUPPORTED_ITEMS = getStringArray(value);
            }
        });
        map.put("picture_size_front_supported", new ItemRunnable() {
            public void run(String value) {
                sCAMERA_PICTURESIZE_FRONT_SUPPORTED_ITEMS = getStringArray(value);
            }
        });
        map.put("picture_size_sub_front_supported", new ItemRunnable() {
            public void run(String value) {
                sCAMERA_PICTURESIZE_SUB_FRONT_SUPPORTED_ITEMS = getStringArray(value);
            }
        });
    }

    /**
     * Whether the outfocus of this side uses a second camera for the depth (type 2) rather than
     * one camera (type 1).
     */
    public static boolean isDualOutfocus(boolean isRear) {
        // Any other value, including the default 0, gives false.
        return (isRear ? sREAR_OUTFOCUS_TYPE : sFRONT_OUTFOCUS_TYPE) == 2;
    }

    /**
     * Whether the model's mode list offers the mode.
     */
    public static boolean containsMode(String mode) {
        // A null mode returns false.
        if (mode == null || sMODE_USP_SUPPORTED_MODEL_ITEM == null) {
            return false;
        }
        for (String item : sMODE_USP_SUPPORTED_MODEL_ITEM) {
            // The match is exact and case-sensitive: with the defaults, "mode_normal" is found but
            // "MODE_NORMAL" is not.
            if (mode.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFullVisionUsingNotchArea() {
        // Read straight from the raw items through the inherited getBoolean rather than from a
        // parsed field, so it needs no parser entry and follows sItems as copied in
        // setConfiguration.
        return getBoolean("full_vision_using_notch_area");
    }
}
