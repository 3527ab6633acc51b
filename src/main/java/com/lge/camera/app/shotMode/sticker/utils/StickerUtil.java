/*
 * Static helpers for sticker mode; the only shared state is the cached avatar resource answer,
 * guarded by the class lock. The download folder depends only on the API level. The frame rate
 * helper turns a supported "min,max" string into one capped at the sticker maximum.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.os.Build;

import com.lge.camera.app.shotMode.sticker.solutions.avatar.AvatarArcSolution;
import com.lge.camera.util.CamLog;

import java.io.File;

/**
 * Sticker helpers: the folder downloaded sticker packs land in, the avatar engine's resource check,
 * recursive delete and the preview frame rate used in sticker mode.
 */
public class StickerUtil {
    /**
     * In the same units as the "min,max" range strings, so 30000 is 30 fps.
     */
    private static final int STICKER_PREVIEW_MAX_FPS = 30000;

    /** null until checked; cleared with clearAvatarResourceFlag. */
    private static Boolean sAvatarResourceValid = null;

    /**
     * The folder the sticker store saves packs to; it moved with the platform's storage rules.
     */
    public static File resolveAbsoluteStickerDownloadDirecotry() {
        String path;
        // API 30 and above, exactly 29, and below 29 each get their own subfolder under the same
        // root.
        if (Build.VERSION.SDK_INT >= 30) {
            path = StickerConstants.STICKER_DOWNLOAD_PATH_AFTER_R;
        } else if (Build.VERSION.SDK_INT == 29) {
            path = StickerConstants.STICKER_DOWNLOAD_PATH_AFTER_Q;
        } else {
            path = StickerConstants.STICKER_DOWNLOAD_PATH_BEFORE_Q;
        }
        return new File(StickerConstants.STICKER_DOWNLOAD_ROOT, path);
    }

    /**
     * Whether the avatar engine's data (config, track data, resource folder) is on the storage. The
     * answer is kept until clearAvatarResourceFlag.
     */
    public static synchronized boolean isAvatarResourceValid() {
        // The check runs once; later changes on storage are only seen after
        // clearAvatarResourceFlag.
        if (sAvatarResourceValid == null) {
            String root = AvatarArcSolution.RESOURCE_PATH + "avatar_sdk_data/";
            // All three must exist, with config.txt and the face outline data as files and
            // Resource as a folder; one missing gives false.
            sAvatarResourceValid = new File(root + "config.txt").isFile()
                    && new File(AvatarArcSolution.gFaceOutlineData).isFile()
                    && new File(root + "Resource").isDirectory();
            CamLog.i("CameraApp", "[sticker] avatar resource valid : " + sAvatarResourceValid);
        }
        return sAvatarResourceValid;
    }

    public static synchronized void clearAvatarResourceFlag() {
        sAvatarResourceValid = null;
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because a non-empty folder cannot be deleted. Their results are
            // ignored, so the return value reflects only the top file or folder.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            CamLog.w("CameraApp", "[sticker] cannot delete " + file.getAbsolutePath());
        }
        return deleted;
    }

    /**
     * The engines process every preview frame, so the preview runs at most 30 fps: "min,max" of the
     * supported range with max capped at 30000 (and min not above it).
     */
    public static String getStickerPreviewFPSRange(String supported) {
        int min = 15000;
        int max = STICKER_PREVIEW_MAX_FPS;
        if (supported != null) {
            String[] range = supported.split(",");
            try {
                // Anything other than exactly two parts keeps the defaults. If only the second
                // part fails to parse, the first is kept: "20000,x" gives "20000,30000".
                if (range.length == 2) {
                    min = Integer.parseInt(range[0].trim());
                    max = Integer.parseInt(range[1].trim());
                }
            } catch (NumberFormatException e) {
                CamLog.w("CameraApp", "[sticker] wrong fps range " + supported);
            }
        }
        max = Math.min(max, STICKER_PREVIEW_MAX_FPS);
        // Examples: "7000,60000" gives "7000,30000", "35000,60000" gives "30000,30000", and null
        // gives "15000,30000".
        min = Math.min(min, max);
        return min + "," + max;
    }
}
