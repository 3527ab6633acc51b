/*
 * Chooses picture sizes by scanning the supported JPEG sizes for the largest one of a wanted
 * ratio, optionally under a pixel cap. Ratio matching is relative, except that anything 2:1 or
 * wider counts as full vision. getPictureSizeList fills the menu in RATIOS order and leaves its
 * results in the static fields, so a caller reads them after the call. The snapshot helpers reuse
 * the same search with the video's ratio. Size strings are WIDTHxHEIGHT, and an @ suffix is
 * ignored when parsing.
 */
package com.lge.camera.device;

import android.content.Context;
import android.util.Size;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * Picks the picture sizes a camera offers from its JPEG sizes: the largest size of each ratio the
 * picture-size menu lists, and the snapshot size that matches a video size.
 */
public class CameraPictureSizeUtil {
    private static final String TAG = "CameraApp";
    /**
     * A sensor size of at least this many pixels is the full (raw sensor, remosaic) size.
     */
    public static final int RAW_SENSOR_PIXELS = 23000000;
    /**
     * Width / height of the menu's ratios, in menu order: 4:3, 16:9, full vision (2:1 and wider),
     * 1:1.
     */
    static final float[] RATIOS = {4.0f / 3.0f, 16.0f / 9.0f, 2.0f, 1.0f};
    private static final float RATIO_TOLERANCE = 0.01f;

    /**
     * sDefaultPictureSize changes only when getPictureSizeList succeeds, so after a null return it
     * still holds the previous default.
     */
    public static String sDefaultPictureSize = null;
    public static int sErrorStringId = R.string.camera_error_occurred_try_again;
    /**
     * Reset to null at the start of each getPictureSizeList call and set only when that call
     * returns null.
     */
    public static String sErrorPictureSize = null;

    public static boolean isRawSensorPictureSize(String pictureSize) {
        int[] size = sizeOf(pictureSize);
        // Multiplies in long: 6000x4000 is 24,000,000 pixels, at or above the limit, while
        // 4000x3000 is below it.
        return size != null && (long) size[0] * size[1] >= RAW_SENSOR_PIXELS;
    }

    /**
     * The picture-size menu of a camera, from its supported JPEG sizes.
     */
    public static String[] getPictureSizeList(Context context, int itemNum, int cameraId, float defaultRatio) {
        return getPictureSizeList(CameraDeviceUtils.getSupportedJpegSizes(cameraId), itemNum, defaultRatio);
    }

    /**
     * One size per menu ratio, the largest of that ratio, for itemNum entries. A menu of six or
     * more entries holds two sizes a ratio, the largest and the largest of half its area or less;
     * when that count is odd the raw sensor size leads the list. Apart from that lead, raw sensor
     * sizes stay out. The default is the first entry
     * of defaultRatio. Null, with sErrorPictureSize telling the ratio, when a ratio has no size.
     */
    static String[] getPictureSizeList(Size[] supported, int itemNum, float defaultRatio) {
        sErrorPictureSize = null;
        if (supported == null || supported.length == 0 || itemNum <= 0) {
            sErrorPictureSize = "no jpeg size";
            CamLog.e(TAG, "[ConfigAuto] " + sErrorPictureSize);
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        int count = itemNum;
        boolean twoPerRatio = itemNum >= 6;
        // Example: itemNum 9 takes the largest 4:3 size with no cap as the lead, which must reach
        // RAW_SENSOR_PIXELS, then leaves count 8, which gives four ratios with two sizes each;
        // itemNum 4 gives one size for each of the four ratios.
        if (twoPerRatio && itemNum % 2 == 1) {
            Size raw = largest(supported, RATIOS[0], Long.MAX_VALUE);
            if (raw == null || (long) raw.getWidth() * raw.getHeight() < RAW_SENSOR_PIXELS) {
                sErrorPictureSize = "raw sensor size";
                return null;
            }
            list.add(toStr(raw));
            count--;
        }
        int ratioNum = twoPerRatio ? count / 2 : count;
        for (int i = 0; i < ratioNum; i++) {
            // Past four ratios the index wraps, so itemNum 5 gives 4:3, 16:9, full vision, 1:1 and
            // then 4:3 again.
            float ratio = RATIOS[i % RATIOS.length];
            // The cap of one pixel under RAW_SENSOR_PIXELS keeps raw sensor sizes out of the
            // per-ratio entries.
            Size size = largest(supported, ratio, RAW_SENSOR_PIXELS - 1);
            if (size == null) {
                sErrorPictureSize = "ratio " + ratio;
                CamLog.e(TAG, "[ConfigAuto] no picture size for " + sErrorPictureSize);
                return null;
            }
            list.add(toStr(size));
            if (twoPerRatio) {
                // The second entry is capped at half the first's pixels, so 4000x3000 caps it at
                // 6,000,000; when no size of that ratio fits, the first size repeats.
                Size half = largest(supported, ratio, (long) size.getWidth() * size.getHeight() / 2);
                list.add(toStr(half == null ? size : half));
            }
        }
        sDefaultPictureSize = list.get(0);
        // The first entry of defaultRatio wins, and the raw lead is skipped unless it is the only
        // entry; when nothing matches, the default stays the first entry.
        for (String s : list) {
            if (isRawSensorPictureSize(s) && list.size() > 1) {
                continue;
            }
            if (ratioMatches(s, defaultRatio)) {
                sDefaultPictureSize = s;
                break;
            }
        }
        CamLog.d(TAG, "[ConfigAuto] picture sizes " + list + ", default " + sDefaultPictureSize);
        return list.toArray(new String[list.size()]);
    }

    /**
     * The snapshot size during recording: the largest supported size of the video's ratio.
     */
    public static String calculateLiveSnapShotSize(Size[] supported, String videoSize) {
        int[] video = sizeOf(videoSize);
        if (supported == null || video == null) {
            return null;
        }
        // There is no pixel cap here, so the largest size of the video's ratio is chosen even if
        // it is raw. When no size has that ratio the video size is returned, so 1920x1080 with no
        // 16:9 size gives "1920x1080".
        Size size = largest(supported, (float) video[0] / video[1], Long.MAX_VALUE);
        return size == null ? video[0] + "x" + video[1] : toStr(size);
    }

    /**
     * The same, from a comma-separated list of sizes.
     */
    public static String calculateLiveSnapShotSize(String supportedList, String videoSize) {
        if (supportedList == null) {
            return null;
        }
        ArrayList<Size> sizes = new ArrayList<Size>();
        // Entries that do not parse as sizes are dropped.
        for (String s : supportedList.split(",")) {
            int[] wh = sizeOf(s);
            if (wh != null) {
                sizes.add(new Size(wh[0], wh[1]));
            }
        }
        return calculateLiveSnapShotSize(sizes.toArray(new Size[sizes.size()]), videoSize);
    }

    private static Size largest(Size[] supported, float ratio, long maxPixels) {
        Size best = null;
        for (Size s : supported) {
            long pixels = (long) s.getWidth() * s.getHeight();
            if (pixels > maxPixels || !ratioMatches(s.getWidth(), s.getHeight(), ratio)) {
                continue;
            }
            if (best == null || pixels > (long) best.getWidth() * best.getHeight()) {
                best = s;
            }
        }
        return best;
    }

    private static boolean ratioMatches(String size, float ratio) {
        int[] wh = sizeOf(size);
        return wh != null && ratioMatches(wh[0], wh[1], ratio);
    }

    private static boolean ratioMatches(int width, int height, float ratio) {
        float r = (float) width / height;
        // Full vision covers every ratio from 2:1 up (18:9, 19.5:9, 20:9).
        if (ratio >= 2.0f) {
            return r >= 2.0f - RATIO_TOLERANCE;
        }
        // The tolerance scales with the ratio: about 0.0133 for 4:3, so 1.3333 plus or minus that
        // amount matches.
        return Math.abs(r - ratio) <= RATIO_TOLERANCE * ratio;
    }

    private static String toStr(Size size) {
        return size.getWidth() + "x" + size.getHeight();
    }

    private static int[] sizeOf(String size) {
        if (size == null) {
            return null;
        }
        // Drops any @ suffix, so "1920x1080@30" gives 1920 and 1080; any number of parts other
        // than two gives null.
        String[] wh = size.split("@")[0].trim().split("x");
        if (wh.length != 2) {
            return null;
        }
        try {
            int w = Integer.parseInt(wh[0].trim());
            int h = Integer.parseInt(wh[1].trim());
            // Zero or negative sides are rejected, which keeps the later width/height division
            // from dividing by zero.
            return (w <= 0 || h <= 0) ? null : new int[]{w, h};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
