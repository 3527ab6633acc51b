/*
 * Provides recording limits and maps a video size string to a camcorder profile quality and a bit
 * rate. getProfileQulity turns "WxH[@fps]", the codec and the recording type into a quality
 * number. getBitrate turns that number into a bit rate, asking the device's CamcorderProfile first
 * and using fixed values otherwise. Manual video entries and time limits come from configuration
 * items.
 */
package com.lge.camera.constants;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.lge.camera.util.CamLog;

/**
 * Recording limits, camcorder profile qualities and bit rates of the model.
 */
public class MultimediaProperties {
    /**
     * Tags compared against the recordingType argument of getProfileQulity.
     */
    public static final String RECORDING_TYPE_TIMELAPSE = "LGTL";
    public static final String RECORDING_TYPE_SLOW_MOTION = "LGSM";
    public static final String RECORDING_TYPE_HDR10 = "LGHD";

    /**
     * Shortest recording in ms that is kept.
     */
    public static int getMinRecordingTime() {
        return ConfigurationUtil.getInt("min_recording_time", 1000);
    }

    public static int getMinTimelapseRecordingTime() {
        return ConfigurationUtil.getInt("min_timelapse_recording_time", 3000);
    }

    /**
     * Longest recording in ms for a message attachment.
     */
    public static int getMMSMaxDuration() {
        return ConfigurationUtil.getInt("mms_max_duration", 60000);
    }

    /**
     * Camcorder profile quality for a "WxH" or "WxH@fps" size: the CamcorderProfile qualities, their
     * HEVC variants (50-52, 54 for 4320p) when HEVC (or HDR10) records, the time lapse ones for
     * time lapse and the high speed ones for slow motion. -1 for a size that has no profile.
     */
    public static int getProfileQulity(String videoSize, boolean isHevc, String recordingType) {
        if (videoSize == null) {
            return -1;
        }
        // The fps part is dropped, and the smaller side is taken as the height, so "1920x1080" and
        // "1080x1920" both give 1080.
        String size = videoSize.split("@")[0];
        String[] wh = size.split("x");
        if (wh.length != 2) {
            return -1;
        }
        int height;
        try {
            height = Math.min(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
        // HDR10 forces the HEVC qualities even when isHevc is false.
        boolean hevc = isHevc || RECORDING_TYPE_HDR10.equals(recordingType);
        // Slow motion is handled before every other case. For example, "1280x720@240" with LGSM
        // gives QUALITY_HIGH_SPEED_720P. Unlisted heights fall back to the 480P high-speed
        // quality, so this branch never returns -1.
        if (RECORDING_TYPE_SLOW_MOTION.equals(recordingType)) {
            switch (height) {
                case 2160:
                    return CamcorderProfile.QUALITY_HIGH_SPEED_2160P;
                case 1080:
                    return CamcorderProfile.QUALITY_HIGH_SPEED_1080P;
                case 720:
                    return CamcorderProfile.QUALITY_HIGH_SPEED_720P;
                default:
                    return CamcorderProfile.QUALITY_HIGH_SPEED_480P;
            }
        }
        int quality;
        switch (height) {
            case 4320:
                // 4320p is always 54, whatever the codec.
                quality = 54;
                break;
            case 2160:
                quality = hevc ? 52 : CamcorderProfile.QUALITY_2160P;
                break;
            case 1080:
                quality = hevc ? 51 : CamcorderProfile.QUALITY_1080P;
                break;
            case 720:
                quality = hevc ? 50 : CamcorderProfile.QUALITY_720P;
                break;
            case 480:
                quality = CamcorderProfile.QUALITY_480P;
                break;
            case 240:
                quality = CamcorderProfile.QUALITY_QVGA;
                break;
            case 144:
                quality = CamcorderProfile.QUALITY_QCIF;
                break;
            default:
                // Any other height, such as 1440, has no profile.
                return -1;
        }
        // The time-lapse offset applies only to the standard qualities, below 50. For example,
        // 1080p H.264 becomes QUALITY_1080P + QUALITY_TIME_LAPSE_LOW, that is
        // QUALITY_TIME_LAPSE_1080P (1006), while HEVC 51 stays 51.
        if (RECORDING_TYPE_TIMELAPSE.equals(recordingType) && quality < 50) {
            quality += CamcorderProfile.QUALITY_TIME_LAPSE_LOW;
        }
        return quality;
    }

    /**
     * Video bit rate of the profile; from the device's camcorder profile when it has one.
     */
    public static int getBitrate(int cameraId, int profileQuality) {
        try {
            // A failing lookup for an unknown camera id or quality is caught, so the fixed table
            // below still answers.
            if (CamcorderProfile.hasProfile(cameraId, profileQuality)) {
                return CamcorderProfile.get(cameraId, profileQuality).videoBitRate;
            }
        } catch (RuntimeException e) {
            CamLog.w(CameraConstants.TAG, "getBitrate : no profile " + profileQuality + ", " + e);
        }
        // The modulo strips the time-lapse offset. For example, 1006 % 1000 = 6, which is
        // QUALITY_1080P and gives 17000000.
        int quality = profileQuality % CamcorderProfile.QUALITY_TIME_LAPSE_LOW;
        switch (quality) {
            case 54:
                return 80000000;
            case 52:
                return 40000000;
            case CamcorderProfile.QUALITY_2160P:
                return 48000000;
            case 51:
                return 12000000;
            case CamcorderProfile.QUALITY_1080P:
                return 17000000;
            case 50:
                return 7000000;
            case CamcorderProfile.QUALITY_720P:
                return 10000000;
            default:
                // Every other quality, such as 480P, gets 2000000.
                return 2000000;
        }
    }

    /**
     * Encoder for the codec kind: 2 is HEVC, otherwise H.264.
     */
    public static int getVideoEncodingType(int codec) {
        // Codec kind 2 selects HEVC; every other value selects H.264.
        return codec == 2 ? MediaRecorder.VideoEncoder.HEVC : MediaRecorder.VideoEncoder.H264;
    }

    public static boolean is60FPS(String videoSize) {
        // Only the exact suffix "@60" counts, so "1920x1080@30" gives false.
        return videoSize != null && videoSize.endsWith("@60");
    }

    /**
     * Manual video entry "preview:video:fps list:bitrates" of a quality at a screen ratio, or
     * "NotSupport". The entries of the model are configuration items "manual_video_&lt;quality&gt;"
     * whose preview and video sizes have the given ratio.
     */
    public static String getManualVideoSupportedListStr(int cameraId, int quality, float ratio) {
        // A quality without a manual_video_<quality> item is not supported. The cameraId is not
        // consulted.
        String entry = ConfigurationUtil.getString("manual_video_" + quality, null);
        if (entry == null) {
            return "NotSupport";
        }
        // The second field is the video size "WxH", whose width/height must be within 0.01 of the
        // ratio. For example, "1920x1080" gives 1.777…, which matches 16/9 but not 4/3. Unparsable
        // numbers give NotSupport.
        String[] fields = entry.split(":");
        String[] wh = fields[1].split("x");
        try {
            float sizeRatio = Float.parseFloat(wh[0]) / Float.parseFloat(wh[1]);
            if (Math.abs(sizeRatio - ratio) > 0.01f) {
                return "NotSupport";
            }
        } catch (RuntimeException e) {
            return "NotSupport";
        }
        return entry;
    }
}
