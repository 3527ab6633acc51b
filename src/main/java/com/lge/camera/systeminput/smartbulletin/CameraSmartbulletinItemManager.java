/*
 * Maps widget button-click action strings to SmartbulletinItem objects, each pairing a click
 * action with the activity action to launch, a view id string and a support check.
 * makeWidgetItemMap must run first: until then mWidgetItemMap is null and getActivityIntentAction,
 * iterator and getItem all return null. After it, lookups are plain HashMap reads keyed by click
 * action, so a key not in the map also yields null.
 */
package com.lge.camera.systeminput.smartbulletin;

import android.content.Context;

import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class CameraSmartbulletinItemManager implements CameraSmartbulletinInterface {
    /**
     * Null until makeWidgetItemMap builds it; keyed by getClickIntentAction() of each stored item.
     */
    private HashMap<String, SmartbulletinItem> mWidgetItemMap = null;

    /**
     * Inner, non-static abstract class, so each item instance is tied to an enclosing manager;
     * every concrete item below returns fixed strings from its three string getters.
     */
    public abstract class SmartbulletinItem {
        /**
         * Action handed back by getActivityIntentAction(String) for this item's click action.
         */
        public abstract String getActivityIntentAction();

        /**
         * The string used as this item's key in mWidgetItemMap.
         */
        public abstract String getClickIntentAction();

        public abstract String getViewIdStrng();

        /**
         * Decides whether the item applies to the device; among the items here only mAICamItem
         * uses the Context argument.
         */
        public abstract boolean isSupported(Context context);
    }

    private SmartbulletinItem mSelfieItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_SELFIE;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_2";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_SELFIE;
        }
    };

    private SmartbulletinItem mAICamItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return FunctionProperties.isSupportedSmartCam(context) && !FunctionProperties.isAutoModeSmartCamSupported();
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_AI_CAM;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_2";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_AI_CAM;
        }
    };

    /**
     * Supported when either the rear or the front camera offers outfocus, so one side is enough.
     */
    private SmartbulletinItem mOutfocusItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return (FunctionProperties.isSupportedRearOutfocus() || FunctionProperties.isSupportedFrontOutfocus());
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_OUTFOCUS;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_4";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_OUTFOCUS;
        }
    };

    private SmartbulletinItem mTripleShotItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return FunctionProperties.isSupportedTripleShot();
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_TRIPLESHOT;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_4";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_TRIPLESHOT;
        }
    };

    private SmartbulletinItem mStickerItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return FunctionProperties.isSupportedSticker();
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_STICKER;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_5";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_STICKER;
        }
    };

    private SmartbulletinItem mStudioItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return ConfigurationUtil.sTOF_TYPE == 2;
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_STUDIO;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_4";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_STUDIO;
        }
    };

    private SmartbulletinItem mStoryShotItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return FunctionProperties.isSupportedStoryShot();
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_STORYSHOT;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_5";

        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_STORY_SHOT;
        }
    };

    /**
     * Photo, like selfie and video, reports supported on any device.
     */
    private SmartbulletinItem mPhotoItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_PHOTO;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_1";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_PHOTO;
        }
    };

    private SmartbulletinItem mVideoItem = new SmartbulletinItem() {
        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getActivityIntentAction() {
            return CameraSmartbulletinConstants.ACTION_VIDEO;
        }

        @Override
        public String getViewIdStrng() {
            return "sb_item_3";
        }

        @Override
        public String getClickIntentAction() {
            return CameraSmartbulletinConstants.ACTION_BUTTON_CLICK_VIDEO;
        }
    };

    @Override
    public void makeWidgetItemMap() {
        // Builds the map once: a non-empty existing map is kept as is, while a null or empty one
        // is replaced.
        if (mWidgetItemMap != null && mWidgetItemMap.size() > 0) {
            return;
        }
        mWidgetItemMap = new HashMap<>();

        // Five items are stored, photo, selfie, video, outfocus and story shot, each under its own
        // click action. isSupported is not consulted, so an unsupported item can still be in the
        // map. Their view ids are sb_item_1 through sb_item_5, one per item.
        mWidgetItemMap.put(mPhotoItem.getClickIntentAction(), mPhotoItem);
        mWidgetItemMap.put(mSelfieItem.getClickIntentAction(), mSelfieItem);
        mWidgetItemMap.put(mVideoItem.getClickIntentAction(), mVideoItem);
        mWidgetItemMap.put(mOutfocusItem.getClickIntentAction(), mOutfocusItem);
        mWidgetItemMap.put(mStoryShotItem.getClickIntentAction(), mStoryShotItem);
    }

    @Override
    public String getActivityIntentAction(String clickIntentAction) {
        // Called before makeWidgetItemMap, this returns null rather than throwing.
        if (mWidgetItemMap == null)
            return null;
        // Example: ACTION_BUTTON_CLICK_PHOTO finds mPhotoItem and yields ACTION_PHOTO; any string
        // not among the five keys, including null, finds nothing and yields null.
        SmartbulletinItem item = mWidgetItemMap.get(clickIntentAction);
        if (item == null)
            return null;
        return item.getActivityIntentAction();
    }

    @Override
    public Iterator<SmartbulletinItem> iterator() {
        if (mWidgetItemMap == null)
            return null;
        // HashMap iteration order is unspecified, so items come back in no fixed order whatever
        // the insertion order; the iterator reads the live map.
        Collection<SmartbulletinItem> values = mWidgetItemMap.values();
        return values != null ? values.iterator() : null;
    }

    @Override
    public SmartbulletinItem getItem(String key) {
        if (mWidgetItemMap == null)
            return null;
        // The key is a click action string; the whole SmartbulletinItem is returned so its view id
        // and support check can be read too.
        return mWidgetItemMap.get(key);
    }
}
