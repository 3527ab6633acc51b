/*
 * Tracks which shooting modes can be downloaded and whether their files are present.
 * setModeDownloadData fills ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED. initDownloadableMode then
 * builds a set of those mode keys and a map from each key to a file-name token, but only when mode
 * download is supported or the model is an exception model. isDownloadableMode answers from that
 * set, and checkDownloadedMode lists the download directory and looks for a file whose name
 * contains the key's token. The remaining methods are null-safe checks of a mode key against fixed
 * key strings.
 */
package com.lge.camera.util;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ModeUtil {
    public static final String MODE_DOWNLOAD_CINESHOT = "shotmode_cineshot";
    public static final String MODE_DOWNLOAD_CINE_VIDEO = "shotmode_cinevideo";
    public static final String MODE_DOWNLOAD_FOOD = "shotmode_food";
    public static final String MODE_DOWNLOAD_PANORAMA360 = "shotmode_360panorama";
    public static final String MODE_DOWNLOAD_PATH = "/storage/emulated/0/Download/LGWorld/Camera/Mode/";
    public static final String MODE_DOWNLOAD_SNAP = "shotmode_snapmovie";
    public static final String MODE_DOWNLOAD_TIMELAPSE = "shotmode_timelapse";
    /**
     * Stays null until initDownloadableMode runs with mode download enabled; until then, the
     * lookups below return false.
     */
    public static HashSet<String> sDownloadableMode = null;
    public static HashMap<String, String> sDownloadableModeFiles = null;

    /**
     * The key must pass three checks: the feature is enabled or the model is an exception model,
     * the set is initialised, and the key is in the set.
     */
    public static boolean isDownloadableMode(String modeKey) {
        if ((!FunctionProperties.isSupportedModedownload() && !isModeDownLoadExceptionModel()) || sDownloadableMode == null || !sDownloadableMode.contains(modeKey)) {
            return false;
        }
        return true;
    }

    /**
     * True only when the raw app tier is at least 5 and the carrier code equals 3.
     */
    public static boolean isModeDownLoadExceptionModel() {
        if (ModelProperties.getRawAppTier() < 5) {
            return false;
        }
        return ModelProperties.getCarrierCode() == 3;
    }

    /**
     * Maps a mode key to its file token in two steps, first to an index and then to a constant.
     * For example, "mode_food" gives 4, which gives "shotmode_food". Any other key gives "".
     */
    public static String getModeDownloadFile(String modeKey) {
        int i;
        switch (modeKey) {
            case "mode_cineshot":
                i = 3;
                break;
            case "mode_snap":
                i = 1;
                break;
            case "mode_food":
                i = 4;
                break;
            case "mode_timelapse_video":
                i = 0;
                break;
            case "mode_cinema":
                i = 5;
                break;
            case "mode_panorama_lg_360_proj":
                i = 2;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                return MODE_DOWNLOAD_TIMELAPSE;
            case 1:
                return MODE_DOWNLOAD_SNAP;
            case 2:
                return MODE_DOWNLOAD_PANORAMA360;
            case 3:
                return MODE_DOWNLOAD_CINESHOT;
            case 4:
                return MODE_DOWNLOAD_FOOD;
            case 5:
                return MODE_DOWNLOAD_CINE_VIDEO;
            default:
                return "";
        }
    }

    /**
     * Matches by substring, so "shotmode_snapmovie" matches any file whose name contains it. The
     * method returns false if the map is not yet built, the key is unmapped, or the directory is
     * missing or unreadable.
     */
    public static boolean checkDownloadedMode(String modeKey) {
        if (sDownloadableModeFiles == null) {
            return false;
        }
        String value = sDownloadableModeFiles.get(modeKey);
        List<File> downloadedFiles = getFileList(getModeDownloadPath());
        if (downloadedFiles == null || value == null) {
            CamLog.d("CameraApp", "[mode] file is null");
            return false;
        }
        for (File file : downloadedFiles) {
            String filename = file.getName();
            if (filename != null && filename.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public static String getModeDownloadPath() {
        return MODE_DOWNLOAD_PATH;
    }

    /**
     * Returns null when the path does not exist or cannot be listed. Otherwise it returns a
     * fixed-size list backed by the listing array.
     */
    public static List<File> getFileList(String strFilePath) {
        File file = new File(strFilePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                return Arrays.asList(files);
            }
        }
        return null;
    }

    /**
     * Each structure is built only once, so later changes to sMODE_DOWNLOAD_SUPPORTED are not
     * picked up after the first successful call.
     */
    public static void initDownloadableMode() {
        if (!(FunctionProperties.isSupportedModedownload() || isModeDownLoadExceptionModel())) {
            return;
        }
        if (sDownloadableMode == null) {
            sDownloadableMode = new HashSet<>();
            for (String modeKey : ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED) {
                sDownloadableMode.add(modeKey);
            }
        }
        if (sDownloadableModeFiles == null) {
            sDownloadableModeFiles = new HashMap<>();
            for (String modeKey : ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED) {
                sDownloadableModeFiles.put(modeKey, getModeDownloadFile(modeKey));
            }
        }
    }

    public static void setModeDownloadData() {
        // Must run before initDownloadableMode for the set and map to contain these four keys.
        ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED = new String[]{"mode_timelapse_video", "mode_snap", "mode_panorama_lg_360_proj", "mode_cineshot"};
    }

    /**
     * A mode is auto if it is one of the three photo keys or the single video key.
     */
    public static boolean isAutoMode(String modeKey) {
        if (modeKey == null) {
            return false;
        }
        return isPhotoAutoMode(modeKey) || isVideoAutoMode(modeKey);
    }

    public static boolean isPhotoAutoMode(String modeKey) {
        if (modeKey == null) {
            return false;
        }
        return "mode_normal".equals(modeKey) || "mode_beauty".equals(modeKey) || "mode_front".equals(modeKey);
    }

    public static boolean isVideoAutoMode(String modeKey) {
        if (modeKey == null) {
            return false;
        }
        return "mode_normal_video".equals(modeKey);
    }

    /**
     * Only the normal and manual camera modes qualify, and a null key is rejected.
     */
    public static boolean isPreview60FpsSupportedMode(String modeKey) {
        if (modeKey == null) {
            return false;
        }
        return "mode_normal".equals(modeKey) || "mode_manual_camera".equals(modeKey);
    }
}
