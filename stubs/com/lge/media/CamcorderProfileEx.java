// Stand-in for the vendor class com.lge.media.CamcorderProfileEx (the phone's platform library):
// camcorder profile queries over android.media.CamcorderProfile, plus the vendor quality ids the
// app asks for (high frame rate and 8K), each answered through the standard profile of its size.
package com.lge.media;

import android.media.CamcorderProfile;

public class CamcorderProfileEx {
    /** Vendor quality ids, each paired with the standard quality of the same frame size. */
    private static final int[][] VENDOR_QUALITIES = {
            {54, CamcorderProfile.QUALITY_8KUHD},     // 7680x4320
            {10012, CamcorderProfile.QUALITY_1080P},  // 1920x1080 @60
            {10013, CamcorderProfile.QUALITY_1080P},  // 1920x1080 @120
            {10014, CamcorderProfile.QUALITY_1080P},  // 1920x1080 @240
            {10017, CamcorderProfile.QUALITY_720P},   // 1280x720 @120
            {10018, CamcorderProfile.QUALITY_720P},   // 1280x720 @240
            {10021, CamcorderProfile.QUALITY_2160P},  // 3840x2160 @60
    };

    public static boolean hasProfile(int cameraId, int quality) {
        int standard = quality;
        for (int[] vendor : VENDOR_QUALITIES) {
            if (vendor[0] == quality) {
                standard = vendor[1];
                break;
            }
        }
        try {
            return CamcorderProfile.hasProfile(cameraId, standard);
        } catch (RuntimeException e) {
            // An unknown quality id or camera id has no profile.
            return false;
        }
    }
}
