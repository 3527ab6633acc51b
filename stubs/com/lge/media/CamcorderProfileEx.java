// Stand-in for the vendor class com.lge.media.CamcorderProfileEx (the phone's platform library):
// camcorder profile queries over android.media.CamcorderProfile, plus the vendor quality ids the
// app asks for (60 fps, 8K and the high frame rates), each answered through the standard profile of
// its size; a high frame rate needs the standard high-speed profile of its size at that frame rate.
package com.lge.media;

import android.media.CamcorderProfile;

public class CamcorderProfileEx {
    /** Vendor quality ids, each paired with the standard quality of the same frame size and its frame rate. */
    private static final int[][] VENDOR_QUALITIES = {
            {54, CamcorderProfile.QUALITY_8KUHD, 0},                    // 7680x4320
            {10012, CamcorderProfile.QUALITY_1080P, 0},                 // 1920x1080 @60
            {10013, CamcorderProfile.QUALITY_HIGH_SPEED_1080P, 120},    // 1920x1080 @120
            {10014, CamcorderProfile.QUALITY_HIGH_SPEED_1080P, 240},    // 1920x1080 @240
            {10017, CamcorderProfile.QUALITY_HIGH_SPEED_720P, 120},     // 1280x720 @120
            {10018, CamcorderProfile.QUALITY_HIGH_SPEED_720P, 240},     // 1280x720 @240
            {10021, CamcorderProfile.QUALITY_2160P, 0},                 // 3840x2160 @60
    };

    public static boolean hasProfile(int cameraId, int quality) {
        int standard = quality;
        int fps = 0;
        for (int[] vendor : VENDOR_QUALITIES) {
            if (vendor[0] == quality) {
                standard = vendor[1];
                fps = vendor[2];
                break;
            }
        }
        try {
            return CamcorderProfile.hasProfile(cameraId, standard)
                    && (fps == 0 || CamcorderProfile.get(cameraId, standard).videoFrameRate >= fps);
        } catch (RuntimeException e) {
            // An unknown quality id or camera id has no profile.
            return false;
        }
    }
}
