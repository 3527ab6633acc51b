/*
 * Holds fixed string constants for sticker download locations: one storage root and three relative
 * folder paths, with the platform release range in each name.
 */
package com.lge.camera.app.shotMode.sticker.utils;

public class StickerConstants {

    public static final String STICKER_DOWNLOAD_ROOT = "/storage/emulated/0";

    public static final String STICKER_DOWNLOAD_PATH_AFTER_R = "Download/LGWorld/Camera/Sticker";
    public static final String STICKER_DOWNLOAD_PATH_AFTER_Q = "Android/data/com.lge.lgworld/files/LGWorld/Camera/Sticker";
    public static final String STICKER_DOWNLOAD_PATH_BEFORE_Q = "LGWorld/Camera/Sticker";
}
