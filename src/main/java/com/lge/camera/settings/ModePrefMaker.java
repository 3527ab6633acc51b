/*
 * Builds the shot-mode ListPreference for the camera's mode menu. Both public factories pass the
 * same resource arrays to one private builder. They differ only in the preference key, the
 * supported-mode list taken from ConfigurationUtil, and the normal-camera flag. The builder first
 * copies the supported list, recording in static flags whether it holds the "usp_more" and
 * "mode_normal_video" values. It then reorders the labels and icons from the resource arrays to
 * follow that list's order and fills in a preference that is not persisted.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.constants.ConfigurationUtil;

import java.util.ArrayList;

public class ModePrefMaker {

    /**
     * Reset and set by changeSupportedModeList on each build and read right afterwards by
     * makeModePreference; being static, it only reflects the most recent call.
     */
    private static boolean mIsMoreContain = false;
    private static boolean mIsVideoModeContain = false;
    /**
     * When set, makeModePreference extends or replaces the copied mode list with fixed mode
     * values; nothing in this class assigns it.
     */
    private static boolean TEMP_CONFIG_FOR_DEMO = false;

    /**
     * Builds the preference stored under "key_mode" from the USP-supported model list, taking the
     * normal-camera branch of the builder.
     */
    public static ListPreference makeModePreference(Context context, PreferenceGroup preferenceGroup) {

        return makeModePreference(context,
                preferenceGroup,
                "key_mode",
                R.string.shot_mode,
                R.array.mode_new_entries,
                R.array.mode_new_entryValues,
                ConfigurationUtil.sMODE_USP_SUPPORTED_MODEL_ITEM,
                R.array.mode_new_description,
                R.array.mode_new_images,
                context.getResources().getString(R.string.mode_new_default),
                true);
    }

    /**
     * Uses the same resources as makeModePreference but with key "key_usp_mode", the show-USP list
     * and the non-normal branch.
     */
    public static ListPreference makeUSPModePreference(Context context, PreferenceGroup preferenceGroup) {

        return makeModePreference(context,
                preferenceGroup,
                "key_usp_mode",
                R.string.shot_mode,
                R.array.mode_new_entries,
                R.array.mode_new_entryValues,
                ConfigurationUtil.sMODE_SHOW_USP_SUPPORTED_MODEL_ITEM,
                R.array.mode_new_description,
                R.array.mode_new_images,
                context.getResources().getString(R.string.mode_new_default),
                false);
    }

    private static ListPreference makeModePreference(Context context, PreferenceGroup preferenceGroup,
                                                     String currentKey, int shotModeResId, int entriesArrayResId,
                                                     int entryValuesArrayResId, String[] supportedModeList,
                                                     int descriptionArrayResId, int imagesArrayResId,
                                                     String defaultValue, boolean isNormalCameraMode) {
        // A null return here and below means callers must cope with no preference being built.
        if (context == null || preferenceGroup == null) {
            return null;
        }

        Resources res = context.getResources();
        String label = res.getString(shotModeResId);
        String[] entries = res.getStringArray(entriesArrayResId);
        String[] entryValues = res.getStringArray(entryValuesArrayResId);
        // Both icon arrays are indexed in step with entryValues in the reorder loop, so each must
        // be at least as long as entryValues.
        int[] menuIcons = PrefMakerUtil.getIconList(context, descriptionArrayResId);
        int[] settingIcons = PrefMakerUtil.getIconList(context, imagesArrayResId);

        if (label == null || entries == null || entryValues == null || supportedModeList == null
                || menuIcons == null || settingIcons == null || defaultValue == null) {
            return null;
        }

        // The copy must come before the flag branch, because changeSupportedModeList refreshes the
        // static flags that branch reads.
        ArrayList<String> tempConfigSupportedModeList = changeSupportedModeList(supportedModeList, context);

        if (TEMP_CONFIG_FOR_DEMO) {
            // The normal variant appends to the copied list; the other variant clears it, so only
            // the six fixed values remain.
            if (isNormalCameraMode) {
                if (!mIsVideoModeContain) {
                    tempConfigSupportedModeList.add("mode_normal_video");
                }

                tempConfigSupportedModeList.add("mode_front");
                tempConfigSupportedModeList.add("mode_front_video");
                tempConfigSupportedModeList.add("mode_rear_outfocus");
                tempConfigSupportedModeList.add("mode_front_outfocus");
                tempConfigSupportedModeList.add("mode_flash_jumpcut_front");
                tempConfigSupportedModeList.add("mode_sticker");
                tempConfigSupportedModeList.add("mode_front_sticker");

                if (!mIsMoreContain) {
                    tempConfigSupportedModeList.add("usp_more");
                }
            } else {
                tempConfigSupportedModeList.clear();

                tempConfigSupportedModeList.add("mode_outfocus");
                tempConfigSupportedModeList.add("mode_normal");
                tempConfigSupportedModeList.add("mode_normal_video");
                tempConfigSupportedModeList.add("mode_sticker");
                tempConfigSupportedModeList.add("mode_manual_camera");
                tempConfigSupportedModeList.add("usp_more");
            }
        }

        String[] readySupportedModeList = tempConfigSupportedModeList.toArray(new String[tempConfigSupportedModeList.size()]);

        int supportedModeListLength = readySupportedModeList.length;
        int entryValuesLength = entryValues.length;

        int[] readyMenuIcons = new int[supportedModeListLength];
        int[] readySettingIcons = new int[supportedModeListLength];
        String[] readyEntries = new String[supportedModeListLength];

        // Reorder entries and icons to follow the supported mode order
        for (int i = 0; i < entryValuesLength; i++) {
            // Entry values missing from the supported list are dropped. A supported mode with no
            // matching entry value keeps a null label and zero icons. The break stops at the first
            // match, so with a supported list of ["a","a"] only index 0 is filled and index 1
            // stays null.
            for (int j = 0; j < supportedModeListLength; j++) {
                if (readySupportedModeList[j].equals(entryValues[i])) {
                    readyMenuIcons[j] = menuIcons[i];
                    readySettingIcons[j] = settingIcons[i];
                    readyEntries[j] = entries[i];
                    break;
                }
            }
        }

        // The preference is tied to the group's shared-preference name.
        ListPreference pref = new ListPreference(context, preferenceGroup.getSharedPreferenceName());
        pref.setKey(currentKey);
        pref.setTitle(label);
        // Direct icon resources are cleared; the reordered icons are passed as extra infos
        // instead, aligned index by index with readySupportedModeList.
        pref.setMenuIconResources(null);
        pref.setSettingMenuIconResources(null);
        pref.setEntries(readyEntries);
        pref.setEntryValues(readySupportedModeList);
        pref.setExtraInfos(readyMenuIcons, 4);
        pref.setExtraInfos(readySettingIcons, 5);
        pref.setDefaultValue(defaultValue, false);
        pref.setPersist(false);
        return pref;
    }

    /**
     * Copies the array element by element into a new list and sets the two static flags in the
     * same pass. It resets them first so an earlier call's result does not carry over. Empty input
     * gives an empty list with both flags false.
     */
    private static ArrayList<String> changeSupportedModeList(String[] origSupportedModeList, Context context) {
        ArrayList<String> tempConfigSupportedModeList = new ArrayList<>();

        mIsMoreContain = false;
        mIsVideoModeContain = false;

        for (int index = 0; index < origSupportedModeList.length; index++) {
            if ("usp_more".equals(origSupportedModeList[index])) {
                mIsMoreContain = true;
            }
            if ("mode_normal_video".equals(origSupportedModeList[index])) {
                mIsVideoModeContain = true;
            }
            tempConfigSupportedModeList.add(origSupportedModeList[index]);
        }

        return tempConfigSupportedModeList;
    }
}
