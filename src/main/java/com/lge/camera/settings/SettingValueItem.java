/*
 * Holds one selectable value of a setting list: display name, enabled flag, description, and an
 * optional icon and padding. It is Parcelable so lists of items can travel in fragment arguments.
 * The parcel carries only the name, enabled flag and description, so an item rebuilt from a parcel
 * has no drawable or padding.
 */
package com.lge.camera.settings;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class SettingValueItem implements Parcelable {
    /**
     * Rebuilds items when a parcelled list of them is read back, for example through
     * getParcelableArrayList.
     */
    public static final Creator<SettingValueItem> CREATOR = new Creator<SettingValueItem>() {
        public SettingValueItem createFromParcel(Parcel in) {
            return new SettingValueItem(in);
        }

        public SettingValueItem[] newArray(int size) {
            return new SettingValueItem[size];
        }
    };
    private Drawable mDrawable = null;
    /**
     * Each constructor sets this explicitly; the name-only, drawable and padding forms enable the
     * item.
     */
    private boolean mIsEnable = false;
    private Rect mPadding = null;
    private String mName = "name";
    /**
     * Empty by default; only the description constructor, the parcel constructor and
     * setDescription change it.
     */
    private String mDescription = "";

    protected SettingValueItem(String name) {
        this.mName = name;
        this.mIsEnable = true;
        this.mDrawable = null;
    }

    protected SettingValueItem(String name, boolean isEnable) {
        this.mName = name;
        this.mIsEnable = isEnable;
    }

    protected SettingValueItem(String name, Drawable drawable) {
        this.mName = name;
        this.mDrawable = drawable;
        this.mIsEnable = true;
    }

    protected SettingValueItem(String name, Drawable drawable, boolean isEnable) {
        this.mName = name;
        this.mIsEnable = isEnable;
        this.mDrawable = drawable;
    }

    protected SettingValueItem(String name, String description, boolean isEnable) {
        this.mName = name;
        this.mDescription = description;
        this.mIsEnable = isEnable;
    }

    protected SettingValueItem(String name, Drawable drawable, Rect padding) {
        this.mName = name;
        this.mDrawable = drawable;
        this.mIsEnable = true;
        this.mPadding = padding;
    }

    protected SettingValueItem(Parcel in) {
        // Reads fields in the order writeToParcel writes them: name, enabled byte, description.
        // Changing one side without the other misreads every later field.
        this.mName = in.readString();
        this.mIsEnable = in.readByte() != (byte) 0;
        this.mDescription = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.mIsEnable ? 1 : 0));
        dest.writeString(this.mDescription);
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isEnable() {
        return this.mIsEnable;
    }

    public void setEnable(boolean enable) {
        this.mIsEnable = enable;
    }

    public Drawable getDrawable() {
        return this.mDrawable;
    }

    public void setDrawable(Drawable mResource) {
        this.mDrawable = mResource;
    }

    public Rect getPadding() {
        return this.mPadding;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
}
