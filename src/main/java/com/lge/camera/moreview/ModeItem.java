/*
 * Plain holder of one mode's display data. The key, value, title, guide text and icon are fixed at
 * construction. The selected and deletable flags are rewritten each time the mode list is rebuilt.
 */
package com.lge.camera.moreview;

/**
 * One shot mode of the mode list: the setting key and value that select it, its title, guide
 * text and icon, and whether it is selected.
 */
public class ModeItem {
    private String mKey;
    private String mValue;
    private String mTitle;
    private String mGuideString;
    private int mImageResourceId;
    private boolean mIsSelected;
    /**
     * True only for downloadable modes in a list built by makeModeList; in edit mode, a click
     * offers deletion only for these.
     */
    private boolean mIsDeletable;

    public ModeItem(String key, String value, String title, String guideString, int imageResourceId,
            boolean isSelected, boolean isDeletable) {
        mKey = key;
        mValue = value;
        mTitle = title;
        mGuideString = guideString;
        mImageResourceId = imageResourceId;
        mIsSelected = isSelected;
        mIsDeletable = isDeletable;
    }

    public String getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isDeletable() {
        return mIsDeletable;
    }

    public void setDeletable(boolean deletable) {
        mIsDeletable = deletable;
    }
}
