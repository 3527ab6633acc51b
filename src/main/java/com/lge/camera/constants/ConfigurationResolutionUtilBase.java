/*
 * Holds the picture and video size lists as public static arrays, which ConfigurationUtil's item
 * parsers replace when the configuration names them. It also holds a flag for a changed screen
 * resolution and turns dp size strings into pixel size strings for the current display. The video
 * lists start with 1920x1080 and 1280x720 supported and 1920x1080 as the default, and the
 * on-screen preview lists start null.
 */
package com.lge.camera.constants;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Picture and video size lists of the configuration. A list that the configuration does not name
 * stays null (picture sizes: then read from the device) or keeps its default.
 */
public class ConfigurationResolutionUtilBase extends ConfigurationUtilBase {
    public static String[] sCAMERA_PICTURESIZE_REAR_SUPPORTED_ITEMS = null;
    public static String[] sCAMERA_PICTURESIZE_SUB_REAR_SUPPORTED_ITEMS = null;
    public static String[] sCAMERA_PICTURESIZE_SUB2_REAR_SUPPORTED_ITEMS = null;
    public static String[] sCAMERA_PICTURESIZE_FRONT_SUPPORTED_ITEMS = null;
    public static String[] sCAMERA_PICTURESIZE_SUB_FRONT_SUPPORTED_ITEMS = null;

    /**
     * The arrays are shared and replaced whole by the parsers, so writing into an element changes
     * the list for every reader.
     */
    public static String[] sVIDEO_SIZE_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZE_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZEONSCREEN_REAR_SUPPORTED_ITEMS = null;
    public static String[] sVIDEO_SIZE_REAR_DEFAULT_ITEMS = new String[]{"1920x1080"};
    public static String[] sVIDEO_SIZE_SUB_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZE_SUB_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZEONSCREEN_SUB_REAR_SUPPORTED_ITEMS = null;
    public static String[] sVIDEO_SIZE_SUB_REAR_DEFAULT_ITEMS = new String[]{"1920x1080"};
    public static String[] sVIDEO_SIZE_SUB2_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZE_SUB2_REAR_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZEONSCREEN_SUB2_REAR_SUPPORTED_ITEMS = null;
    public static String[] sVIDEO_SIZE_SUB2_REAR_DEFAULT_ITEMS = new String[]{"1920x1080"};
    public static String[] sVIDEO_SIZE_FRONT_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZE_FRONT_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZEONSCREEN_FRONT_SUPPORTED_ITEMS = null;
    public static String[] sVIDEO_SIZE_FRONT_DEFAULT_ITEMS = new String[]{"1920x1080"};
    public static String[] sVIDEO_SIZE_SUB_FRONT_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZE_SUB_FRONT_SUPPORTED_ITEMS = new String[]{"1920x1080", "1280x720"};
    public static String[] sVIDEO_PREVIEWSIZEONSCREEN_SUB_FRONT_SUPPORTED_ITEMS = null;
    public static String[] sVIDEO_SIZE_SUB_FRONT_DEFAULT_ITEMS = new String[]{"1920x1080"};

    /**
     * Cleared at the end of every ConfigurationUtil.setConfiguration; being private, it changes
     * only through this setter.
     */
    private static boolean sScreenResolutionChanged = false;

    public static void setScreenResolutionChanged(boolean changed) {
        sScreenResolutionChanged = changed;
    }

    /**
     * Turns "WxH" sizes given in dp into pixels of this screen. The first flag keeps the long side
     * first (rear lists), otherwise the short side comes first; with the second flag the result
     * is clipped to the screen.
     */
    public static String[] getDpArrayToPxArray(Context context, String[] dpArray, boolean isLongSideFirst, boolean isFitToScreen) {
        // A null context or array returns the input as it is.
        if (context == null || dpArray == null) {
            return dpArray;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        String[] pxArray = new String[dpArray.length];
        for (int i = 0; i < dpArray.length; i++) {
            String[] wh = dpArray[i].split("x");
            // Entries not in WxH form are copied unchanged; a part that is not a number makes
            // Float.parseFloat throw, and it is not caught here.
            if (wh.length != 2) {
                pxArray[i] = dpArray[i];
                continue;
            }
            // Each side is scaled by density and rounded: at density 3.0, 360x640 becomes
            // 1080x1920.
            int w = Math.round(Float.parseFloat(wh[0].trim()) * dm.density);
            int h = Math.round(Float.parseFloat(wh[1].trim()) * dm.density);
            int longSide = Math.max(w, h);
            int shortSide = Math.min(w, h);
            // Each side is capped by the screen side of the same rank. At density 3.5, 360x640
            // gives 1260x2240, and on a 1080x2340 screen that becomes 2240 long and 1080 short.
            if (isFitToScreen) {
                longSide = Math.min(longSide, screenLong);
                shortSide = Math.min(shortSide, screenShort);
            }
            // For that example, long-first gives 2240x1080 and short-first gives 1080x2240.
            pxArray[i] = isLongSideFirst ? longSide + "x" + shortSide : shortSide + "x" + longSide;
        }
        return pxArray;
    }

    /**
     * Carrier 5 builds scale the display, so their on-screen sizes always stay within the screen.
     */
    public static String[] getDpArrayToPxArrayForATNTCarrier(Context context, String[] dpArray, boolean isLongSideFirst, boolean isFitToScreen) {
        // The isFitToScreen argument is ignored; clipping is always on.
        return getDpArrayToPxArray(context, dpArray, isLongSideFirst, true);
    }
}
