/*
 * Holds the ordered list of help pages and maps mode keys to page numbers. initialize must run
 * first: it stores the help type and feature map, clears the list, then calls the overridable
 * makeHelpPageItems. That method fills items through the make helpers and adds them with
 * addPageItem. getHelpPage then scans the list for a key.
 */
package com.lge.camera.util;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of the help list: one item per mode or function, with its title, image and
 * description paragraphs. Subclasses build other page sets in makeHelpPageItems.
 */
public class HelpItemGroup {
    protected final ArrayList<HelpItem> mHelpListItemList = new ArrayList<HelpItem>();
    /**
     * A non-null map passed to initialize replaces this one rather than merging into it; with
     * null, the previous map stays.
     */
    protected HashMap<String, String> mExtraSupportedMap = new HashMap<String, String>();
    protected int mHelpType = 0;

    /**
     * A plain mutable holder: the group fills it once and readers use its fields directly.
     */
    public static class HelpItem {
        /**
         * The mode or setting key the page explains.
         */
        public String key = "";
        /**
         * -1 shows no title; 0 shows no image.
         */
        public int mHelpTitleId = -1;
        public int mHelpImageId = 0;
        /**
         * String resource ids, shown as paragraphs in the order they were added.
         */
        public ArrayList<Integer> mHelpDescription = new ArrayList<Integer>();
        /**
         * The page index of the item.
         */
        public int mHelpNum = 0;
    }

    /**
     * Builds the pages; extraSupported tells features that decide about pages ("true"/"false").
     */
    public void initialize(int helpType, Context context, HashMap<String, String> extraSupported) {
        mHelpType = helpType;
        // Cleared before building, so calling initialize again rebuilds the list instead of
        // appending to it.
        mHelpListItemList.clear();
        if (extraSupported != null) {
            mExtraSupportedMap = extraSupported;
        }
        makeHelpPageItems(context);
    }

    public void makeHelpPageItems(Context context) {
        HelpItem item = new HelpItem();
        makeTimelapseHelpItem(item);
        // Page numbers are set by hand, not taken from list position, so they must stay in step
        // with the order in which items are added.
        item.mHelpNum = 0;
        addPageItem(item);
        item = new HelpItem();
        makeSlowMotionItem(item);
        item.mHelpNum = 1;
        addPageItem(item);
        // The third page exists only when the lens feature is supported; it has a title but no
        // image, so mHelpImageId stays 0.
        if (FunctionProperties.isSupportedGoogleLens()) {
            item = new HelpItem();
            item.key = "key_google_lens_vfinder";
            item.mHelpTitleId = R.string.google_lens;
            item.mHelpDescription.add(Integer.valueOf(R.string.google_lens_vfinder_help));
            item.mHelpNum = 2;
            addPageItem(item);
        }
    }

    protected void makeTimelapseHelpItem(HelpItem item) {
        item.key = "mode_timelapse_video";
        item.mHelpTitleId = R.string.time_lapse_video;
        item.mHelpImageId = R.drawable.camera_initial_image_timelapse;
        item.mHelpDescription.add(Integer.valueOf(R.string.timelapse_auto_init_guide));
    }

    protected void makeSlowMotionItem(HelpItem item) {
        item.key = "mode_slow_motion";
        item.mHelpTitleId = R.string.slo_mo_help_title;
        item.mHelpImageId = R.drawable.camera_initial_image_slow_motion_01;
        item.mHelpDescription.add(Integer.valueOf(R.string.slow_motion_type_all_guide));
    }

    protected void addPageItem(HelpItem item) {
        if (item != null) {
            mHelpListItemList.add(item);
        }
    }

    public ArrayList<HelpItem> getHelpItemList() {
        return mHelpListItemList;
    }

    public int getHelpListSize() {
        return mHelpListItemList.size();
    }

    /**
     * The page of the mode key; the first page when no item matches.
     */
    public int getHelpPage(String key) {
        for (HelpItem item : mHelpListItemList) {
            // The first item whose key matches wins; a null key argument never matches, so it
            // gives page 0.
            if (item.key != null && item.key.equals(key)) {
                return item.mHelpNum;
            }
        }
        return 0;
    }
}
