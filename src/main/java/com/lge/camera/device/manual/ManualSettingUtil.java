/*
 * Builds the manual-video menus for one camera (video size, frame rate and bitrate) from
 * capability strings queried per quality code and per aspect ratio. refreshManualSetting clears
 * all static state, then rebuilds it in a fixed order: makeSupportedList reads sCameraId and
 * sRatioList, and the bitrate menu reads the frame-rate value the frame-rate menu has just set.
 * Each capability entry is a colon-separated string: preview size, video size, comma-separated
 * frame rates, then comma-separated bitrate lists for each frame-rate band. Every public method
 * locks sLock; the private builders run only inside refreshManualSetting.
 */
package com.lge.camera.device.manual;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.Setting;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ManualSettingUtil {
    /**
     * Quality codes queried for each ratio; position i here pairs with position i in
     * sQualityHEVCList, which is queried as the HEVC counterpart of the same entry.
     */
    private static final int[] sQualityList = {54, 8, 6, 5};
    private static final int[] sQualityHEVCList = {54, 52, 51, 50};
    private static final String NOT_SUPPORT = "NotSupport";
    // Field positions in a supported-list entry, split by ':'
    private static final int IDX_PREVIEW_SIZE = 0;
    private static final int IDX_VIDEO_SIZE = 1;
    private static final int IDX_FRAME_RATE = 2;
    private static final int IDX_BITRATE_1_2_FPS = 3;
    /**
     * These resolve to 4, 5, 6, 7 and 8, so the bitrate fields follow the 1/2 fps field at index
     * 3.
     */
    private static final int IDX_BITRATE_20_30_FPS = IDX_FRAME_RATE + 2;
    private static final int IDX_BITRATE_60_FPS = IDX_BITRATE_20_30_FPS + 1;
    private static final int IDX_BITRATE_120_FPS = IDX_BITRATE_60_FPS + 1;
    private static final int IDX_BITRATE_240_FPS = IDX_BITRATE_120_FPS + 1;
    private static final int IDX_BITRATE_480_FPS = IDX_BITRATE_240_FPS + 1;

    private static final Object sLock = new Object();
    /**
     * Position k in these lists describes the same capability entry. An entry with fewer than
     * three fields is still added to sSupportedList and sSupportedHEVCList, but not to the two
     * size lists.
     */
    private static ArrayList<String> sSupportedList = null;
    private static ArrayList<String> sSupportedHEVCList = null;
    private static ArrayList<String> sSupportedVideoSizeList = null;
    private static ArrayList<String> sSupportedPreviewSizeList = null;

    /**
     * Created here, but resetSupportList sets them to null and the make* methods create them
     * again.
     */
    private static HashMap<String, Integer> sVideoSizeEntriesMap = new HashMap<>();
    private static HashMap<String, String> sFrameRateEntriesMap = new HashMap<>();
    private static HashMap<String, String> sDescMap = new HashMap<>();

    private static ArrayList<Float> sRatioList = null;
    /**
     * -1 means no camera is set, both at start and after closeManualSetting.
     */
    private static int sCameraId = -1;

    public static void refreshManualSetting(Context context, int cameraId, Setting setting) {
        synchronized (sLock) {
            CamLog.d("CameraApp", "refreshManualSetting " + cameraId);
            sCameraId = cameraId;
            // Must run first: makeSupportedList rebuilds only when one of its lists is null, so
            // stale lists from the previous camera would otherwise be kept.
            resetSupportList();
            makeVideoRatioList();
            makeSupportedList();
            makeVideoSizeEntriesMap();
            makeFrameRateEntriesMap(context);
            makeResolutionHashMap();
            if (setting != null) {
                makeVideoSizePreference(context, setting);
                // Frame rate comes before bitrate because makeBitratePreference parses the stored
                // frame-rate value to choose its bitrate field.
                makeFrameRatePreference(setting);
                makeBitratePreference(setting);
            }
        }
    }

    public static void closeManualSetting() {
        synchronized (sLock) {
            CamLog.d("CameraApp", "closeManualSetting ");
            resetSupportList();
            sCameraId = -1;
        }
    }

    public static String getSettingDesc(String key) {
        synchronized (sLock) {
            // Returns null after closeManualSetting, because the reset leaves sDescMap null until
            // the next refresh.
            return sDescMap != null ? sDescMap.get(key) : null;
        }
    }

    public static int getCameraId() {
        synchronized (sLock) {
            return sCameraId;
        }
    }

    /**
     * Clears each list and map, then drops the reference, so the next refresh creates fresh
     * collections instead of appending to old ones.
     */
    private static void resetSupportList() {
        if (sSupportedList != null) {
            sSupportedList.clear();
            sSupportedList = null;
        }
        if (sSupportedHEVCList != null) {
            sSupportedHEVCList.clear();
            sSupportedHEVCList = null;
        }
        if (sSupportedVideoSizeList != null) {
            sSupportedVideoSizeList.clear();
            sSupportedVideoSizeList = null;
        }
        if (sSupportedPreviewSizeList != null) {
            sSupportedPreviewSizeList.clear();
            sSupportedPreviewSizeList = null;
        }
        if (sVideoSizeEntriesMap != null) {
            sVideoSizeEntriesMap.clear();
            sVideoSizeEntriesMap = null;
        }
        if (sFrameRateEntriesMap != null) {
            sFrameRateEntriesMap.clear();
            sFrameRateEntriesMap = null;
        }
        if (sDescMap != null) {
            sDescMap.clear();
            sDescMap = null;
        }
        if (sRatioList != null) {
            sRatioList.clear();
            sRatioList = null;
        }
    }

    /**
     * Always adds 16:9 and 21:9; long-LCD models add one more ratio chosen by LCD type. Each extra
     * value matches a size in the label map, for example 2.1F is 2268/1080 and 2.2777777F is
     * 2460/1080.
     */
    private static void makeVideoRatioList() {
        if (sRatioList == null) {
            sRatioList = new ArrayList<>();
        }
        sRatioList.add(1.7777778F);
        sRatioList.add(2.3333333F);
        if (ModelProperties.isLongLCDModel()) {
            switch (ModelProperties.getLCDType()) {
                case 2:
                    if (ConfigurationUtil.isFullVisionUsingNotchArea()) {
                        sRatioList.add(2.1666667F);
                    } else {
                        sRatioList.add(2.1F);
                    }
                    break;
                case 3:
                    sRatioList.add(2.1F);
                    break;
                case 5:
                    sRatioList.add(2.1388888F);
                    break;
                case 6:
                case 7:
                    sRatioList.add(2.2777777F);
                    break;
                default:
                    sRatioList.add(2.0F);
                    break;
            }
        }
    }

    /**
     * Keys must equal the video-size field of a capability entry exactly; a size missing here is
     * shown as its raw string, and an error is logged.
     */
    private static void makeVideoSizeEntriesMap() {
        if (sVideoSizeEntriesMap == null) {
            sVideoSizeEntriesMap = new HashMap<>();
        }
        sVideoSizeEntriesMap.put("7680x4320", R.string.video_manual_size_8K_16_9);
        sVideoSizeEntriesMap.put("3840x2160", R.string.video_manual_size_4K_16_9);
        sVideoSizeEntriesMap.put("1920x1080", R.string.video_manual_size_fhd_16_9);
        sVideoSizeEntriesMap.put("2560x1080", R.string.video_manual_size_fhd_21_9);
        sVideoSizeEntriesMap.put("2460x1080", R.string.video_manual_size_fhd_20_9);
        sVideoSizeEntriesMap.put("2340x1080", R.string.video_manual_size_fhd_19_5_9);
        sVideoSizeEntriesMap.put("2310x1080", R.string.video_manual_size_fhd_19_25_9);
        sVideoSizeEntriesMap.put("2268x1080", R.string.video_manual_size_fhd_18_9_9);
        sVideoSizeEntriesMap.put("2160x1080", R.string.video_manual_size_fhd_wide);
        sVideoSizeEntriesMap.put("1280x720", R.string.video_manual_size_hd_16_9);
        sVideoSizeEntriesMap.put("1680x720", R.string.video_manual_size_hd_21_9);
        sVideoSizeEntriesMap.put("1640x720", R.string.video_manual_size_hd_20_9);
        sVideoSizeEntriesMap.put("1560x720", R.string.video_manual_size_hd_19_5_9);
        sVideoSizeEntriesMap.put("1540x720", R.string.video_manual_size_hd_19_25_9);
        sVideoSizeEntriesMap.put("1512x720", R.string.video_manual_size_hd_18_9_9);
        sVideoSizeEntriesMap.put("1440x720", R.string.video_manual_size_hd_wide);
    }

    private static void makeFrameRateEntriesMap(Context context) {
        if (sFrameRateEntriesMap == null) {
            sFrameRateEntriesMap = new HashMap<>();
        }
        // The localized frame-rate title is appended after a space, giving labels such as "30"
        // followed by that title.
        final String fps = " " + context.getString(R.string.camera_manual_info_title_frame_rate);
        sFrameRateEntriesMap.put("1", "1" + fps);
        sFrameRateEntriesMap.put("2", "2" + fps);
        sFrameRateEntriesMap.put("24", "24" + fps);
        sFrameRateEntriesMap.put("25", "25" + fps);
        sFrameRateEntriesMap.put("26", "26" + fps);
        sFrameRateEntriesMap.put("30", "30" + fps);
        sFrameRateEntriesMap.put("50", "50" + fps);
        sFrameRateEntriesMap.put("60", "60" + fps);
        sFrameRateEntriesMap.put("100", "100" + fps);
        sFrameRateEntriesMap.put("120", "120" + fps);
        sFrameRateEntriesMap.put("240", "240" + fps);
        sFrameRateEntriesMap.put("480", "480" + fps);
    }

    /**
     * Short labels that makeVideoSizePreference inserts between the menu title and each entry.
     */
    private static void makeResolutionHashMap() {
        if (sDescMap == null) {
            sDescMap = new HashMap<>();
        }
        sDescMap.put("7680x4320", "8K");
        sDescMap.put("3840x2160", "4K");
        sDescMap.put("2460x1080", "F H D");
        sDescMap.put("2340x1080", "F H D");
        sDescMap.put("2310x1080", "F H D");
        sDescMap.put("2268x1080", "F H D");
        sDescMap.put("1920x1080", "F H D");
        sDescMap.put("2560x1080", "F H D");
        sDescMap.put("2160x1080", "F H D");
        sDescMap.put("1680x720", "H D");
        sDescMap.put("1640x720", "H D");
        sDescMap.put("1280x720", "H D");
        sDescMap.put("1560x720", "H D");
        sDescMap.put("1540x720", "H D");
        sDescMap.put("1512x720", "H D");
        sDescMap.put("1440x720", "H D");
    }

    /**
     * Rebuilds only when at least one list is null. The loop runs ratio-major, so with two ratios
     * and four quality codes there are up to eight entries: all supported qualities of 16:9 first,
     * then those of 21:9.
     */
    private static void makeSupportedList() {
        if (sSupportedList == null || sSupportedHEVCList == null ||
                sSupportedVideoSizeList == null || sSupportedPreviewSizeList == null) {
            sSupportedList = new ArrayList<>();
            sSupportedHEVCList = new ArrayList<>();
            sSupportedVideoSizeList = new ArrayList<>();
            sSupportedPreviewSizeList = new ArrayList<>();
            // Reads the camera id set by refreshManualSetting, so that id must be assigned before
            // this runs.
            int cameraId = sCameraId;
            for (int ratioIndex = 0; ratioIndex < sRatioList.size(); ratioIndex++) {
                for (int i = 0; i < sQualityList.length; i++) {
                    String str = MultimediaProperties.getManualVideoSupportedListStr(cameraId, sQualityList[i], sRatioList.get(ratioIndex));
                    // An entry is skipped when it is null or equals "NotSupport" in any letter
                    // case.
                    if (str != null && !NOT_SUPPORT.equalsIgnoreCase(str)) {
                        sSupportedList.add(str);
                        String[] strList = str.split(":");
                        if (strList != null && strList.length >= 3) {
                            sSupportedVideoSizeList.add(strList[IDX_VIDEO_SIZE]);
                            sSupportedPreviewSizeList.add(strList[IDX_PREVIEW_SIZE]);
                        }

                        // Fall back to the non-HEVC entry when HEVC is not supported for this quality
                        String hevcStr = MultimediaProperties.getManualVideoSupportedListStr(cameraId, sQualityHEVCList[i], sRatioList.get(ratioIndex));
                        // A null hevcStr passes this test and is stored as null;
                        // makeBitratePreference then falls back to the plain entry at that index.
                        if (!NOT_SUPPORT.equalsIgnoreCase(hevcStr)) {
                            sSupportedHEVCList.add(hevcStr);
                        } else {
                            sSupportedHEVCList.add(str);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the size menu from sSupportedVideoSizeList in capability order. For "1920x1080" the
     * entry reads as the FHD 16:9 label plus " 1920x1080", and the extra info is that entry's
     * preview size. The description joins the menu title, the sDescMap label and that entry text.
     */
    private static void makeVideoSizePreference(Context context, Setting setting) {
        if (sSupportedList == null || sSupportedVideoSizeList == null || sSupportedPreviewSizeList == null) {
            makeSupportedList();
        }
        boolean exist = false;
        ListPreference listPref = setting.getListPreference("key_manual_video_size");
        if (listPref == null) {
            return;
        }
        String title = context.getString(R.string.video_size);
        String currentVideoSize = listPref.getValue();
        String[] extraInfo = new String[sSupportedVideoSizeList.size()];
        String[] entries = new String[sSupportedVideoSizeList.size()];
        String[] entryValues = new String[sSupportedVideoSizeList.size()];
        String[] descriptions = new String[sSupportedVideoSizeList.size()];

        for (int idx = 0; idx < sSupportedVideoSizeList.size(); idx++) {
            String videoSize = sSupportedVideoSizeList.get(idx);
            Integer resId = sVideoSizeEntriesMap.get(videoSize);
            String entry = videoSize;
            if (resId == null) {
                CamLog.e("CameraApp", "unsupported video size : " + videoSize);
            } else {
                entry = context.getString(resId);
            }

            entryValues[idx] = videoSize;
            entries[idx] = entry + " " + videoSize;
            extraInfo[idx] = sSupportedPreviewSizeList.get(idx);
            descriptions[idx] = title + " " + sDescMap.get(videoSize) + " " + entries[idx];

            if (currentVideoSize.equals(videoSize)) {
                exist = true;
            }
        }

        if (listPref != null) {
            listPref.setEntries(entries);
            listPref.setEntryValues(entryValues);
            listPref.setExtraInfos(extraInfo, 1);
            listPref.setMenuIconResources(null);
            listPref.setSettingMenuIconResources(null);
            listPref.setDescription(descriptions);

            // If the stored size is not offered by this camera, the first supported entry is
            // selected, which is the first supported quality of the 16:9 ratio.
            if (!exist) {
                listPref.setValue(sSupportedVideoSizeList.get(0));
            }
        }
    }

    /**
     * Offers the frame rates listed in the capability entry of the currently selected video size.
     * Labels come from sFrameRateEntriesMap.
     */
    private static void makeFrameRatePreference(Setting setting) {
        String[] fpsList = getFrameRateList(setting);
        if (fpsList == null) {
            return;
        }

        String[] entries = new String[fpsList.length];
        String[] descriptions = new String[fpsList.length];
        ListPreference listPref = setting.getListPreference("key_video_framerate");
        if (listPref == null) {
            return;
        }

        // The stored rate is first normalized, so a saved 25 matches a list entry of 30 when that
        // entry is offered.
        String currentFpsValue = getFpsDefaultValue(listPref.getValue());
        String title = listPref.getTitle();
        int defaultIdx = -1;

        for (int i = 0; i < fpsList.length; i++) {
            String fps = fpsList[i];
            entries[i] = sFrameRateEntriesMap.get(fps);
            descriptions[i] = title + " " + fps + " frame";
            if (currentFpsValue.equals(fps)) {
                defaultIdx = i;
            }
        }
        // When the normalized rate is not offered, the last rate in the list is selected.
        if (defaultIdx == -1) {
            defaultIdx = fpsList.length - 1;
        }

        String defaultValue = fpsList[defaultIdx];
        listPref.setEntries(entries);
        listPref.setEntryValues(fpsList);
        listPref.setMenuIconResources(null);
        listPref.setSettingMenuIconResources(null);
        listPref.setValue(defaultValue);
        listPref.setDescription(descriptions);
        return;
    }

    /**
     * Maps 25 and 26 to 30, and 50 to 60; any other value, including null, is returned unchanged.
     */
    private static String getFpsDefaultValue(String fps) {
        if ("25".equals(fps) || "26".equals(fps)) {
            fps = "30";
        } else if ("50".equals(fps)) {
            fps = "60";
        }
        return fps;
    }

    /**
     * Chooses the bitrate list for the current size and frame rate, taking the HEVC entry when
     * hevc-mode is "on" and that entry is non-null.
     */
    private static void makeBitratePreference(Setting setting) {
        if (sSupportedList == null || sSupportedHEVCList == null || sSupportedVideoSizeList == null) {
            makeSupportedList();
        }
        ListPreference listPref = setting.getListPreference("key_video_bitrate");
        String currentVideoSize = setting.getSettingValue("key_manual_video_size");
        String currentSupportedList = null;
        boolean isHEVCMode = "on".equals(
                setting.getSettingValue("hevc-mode"));

        int supportedListidx = sSupportedVideoSizeList.indexOf(currentVideoSize);
        currentSupportedList = isHEVCMode && sSupportedHEVCList.get(supportedListidx) != null ? sSupportedHEVCList.get(supportedListidx)
                : sSupportedList.get(supportedListidx);

        CamLog.d("CameraApp", "currentVideoSize = " + currentVideoSize + " hevc " + isHEVCMode + " supportedListidx " + supportedListidx
                + " currentSupportedList " + currentSupportedList + ", hevclist " + sSupportedHEVCList.get(supportedListidx));

        int fpsValue = Integer.parseInt(setting.getSettingValue("key_video_framerate"));

        // Bands: 1 or 2 fps use index 3; 50 to 99 use 5; 100 to 199 use 6; 200 to 299 use 7; 400
        // to 499 use 8. Every other rate, such as 24, 30, 300 or 500, keeps index 4.
        int supportedIndex = IDX_BITRATE_20_30_FPS;
        if (fpsValue == 1 || fpsValue == 2) {
            supportedIndex = IDX_BITRATE_1_2_FPS;
        } else if (fpsValue < 100 && fpsValue >= 50) {
            supportedIndex = IDX_BITRATE_60_FPS;
        } else if (fpsValue < 200 && fpsValue >= 100) {
            supportedIndex = IDX_BITRATE_120_FPS;
        } else if (fpsValue < 300 && fpsValue >= 200) {
            supportedIndex = IDX_BITRATE_240_FPS;
        } else if (fpsValue < 500 && fpsValue >= 400) {
            supportedIndex = IDX_BITRATE_480_FPS;
        }

        String[] currentSupportArray = currentSupportedList.split(":");

        if (currentSupportArray != null && currentSupportArray.length > 0) {
            // Falls back to the last field when the entry is shorter. Example: an entry with six
            // fields at 120 fps would need index 6 and gets 5 instead.
            if (supportedIndex >= currentSupportArray.length) {
                supportedIndex = currentSupportArray.length - 1;
            }
            String bitrateList = currentSupportArray[supportedIndex];
            String[] entryValues = bitrateList.split(",");
            String defaultValue = "Medium";

            if (listPref != null) {
                int bitrateIdx = 0;
                // On the first fill the preference has no entry values yet: a stored "Medium" maps
                // to index 1, and any other value is looked up in the new list.
                if (listPref.getEntryValues().length == 0) {
                    listPref.setEntryValues(entryValues);
                    if ("Medium".equals(
                            setting.getSettingValue("key_video_bitrate"))) {
                        bitrateIdx = 1;
                    } else {
                        bitrateIdx = listPref.findIndexOfValue(
                                setting.getSettingValue("key_video_bitrate"));
                    }
                } else {
                    // The index is looked up in the old entry values before they are replaced, so
                    // the choice carries over to the new list by position.
                    bitrateIdx = listPref.findIndexOfValue(
                            setting.getSettingValue("key_video_bitrate"));
                    listPref.setEntryValues(entryValues);
                }
                // An unknown value falls back to index 1. Index 1 is also the default, so each
                // bitrate field needs at least two comma-separated values.
                if (bitrateIdx < 0) {
                    bitrateIdx = 1;
                }

                defaultValue = entryValues[bitrateIdx];
                listPref.setDefaultValue(entryValues[1], false);
                listPref.setValue(defaultValue);
            }
        }
    }

    /**
     * Uses the capability entry of the current video size, or the first entry when that size is
     * not found, and returns its frame-rate field split on commas.
     */
    private static String[] getFrameRateList(Setting setting) {
        if (sSupportedList == null || sSupportedList.size() == 0 ||
                sSupportedVideoSizeList == null || sSupportedVideoSizeList.size() == 0) {
            makeSupportedList();
        }

        String currentVideoSize = setting.getSettingValue("key_manual_video_size");
        int supportedListidx = sSupportedVideoSizeList.indexOf(currentVideoSize);
        String[] currentSupportArray = sSupportedList.get(supportedListidx > -1 ? supportedListidx : 0).split(":");
        return currentSupportArray[IDX_FRAME_RATE].split(",");
    }
}
