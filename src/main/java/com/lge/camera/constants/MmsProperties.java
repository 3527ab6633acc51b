/*
 * Answers message-attachment video limits from configuration items. The allowed sizes are split
 * from one comma-separated item on every call, and the size check, count and maximum all work on
 * that list.
 */
package com.lge.camera.constants;

import android.content.ContentResolver;

/**
 * Video sizes and the file size limit for message attachments. The sizes come from the
 * configuration item mms_resolutions, largest first.
 */
public class MmsProperties {

    /**
     * The resolver is not used. With no item, the list is just {"176x144"}.
     */
    private static String[] getMmsResolutions(ContentResolver cr) {
        return ConfigurationUtil.getStringArray(ConfigurationUtil.getString("mms_resolutions", "176x144"));
    }

    public static boolean isAvailableMmsResolution(ContentResolver cr, String videoSize) {
        if (videoSize == null) {
            return false;
        }
        // The frame rate suffix is dropped, so "1280x720@60" compares as "1280x720".
        String size = videoSize.split("@")[0];
        for (String mmsSize : getMmsResolutions(cr)) {
            if (mmsSize.equals(size)) {
                return true;
            }
        }
        return false;
    }

    public static int getMmsResolutionsLength(ContentResolver cr) {
        return getMmsResolutions(cr).length;
    }

    public static String getMaximumMmsResolutions(ContentResolver cr) {
        String[] sizes = getMmsResolutions(cr);
        // The first entry is taken as the largest; the result is null only when the item is blank.
        return sizes.length == 0 ? null : sizes[0];
    }

    /**
     * Largest attachment in bytes.
     */
    public static long getMmsVideoSizeLimit(ContentResolver cr) {
        // The fallback is 1048576 bytes; the int result is widened to long.
        return ConfigurationUtil.getInt("mms_video_size_limit", 1024 * 1024);
    }
}
