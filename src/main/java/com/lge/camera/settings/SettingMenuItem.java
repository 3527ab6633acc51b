package com.lge.camera.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One row of the settings list: a section title, or a setting with its child rows (one per entry
 * value). A setting row reads its current value from the Setting it is bound to.
 */
public class SettingMenuItem implements Parcelable {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_TOGGLE = 1;
    public static final int TYPE_TOGGLE_SELECT = 2;
    public static final int TYPE_BULLET_DIVIDER = 3;

    private String mKey;
    private String mName;
    private String mValue;
    private String mDescription;
    private String mGuideText;
    private int mType = TYPE_LIST;
    private boolean mIsTitle = false;
    private boolean mIsEnable = true;
    private int mLocation = SettingActivity.LOC_WHOLE;
    private ArrayList<SettingMenuItem> mChildList = new ArrayList<>();
    private Setting mSetting;

    /**
     * A section title row (isTitle true) or a plain row without key.
     */
    public SettingMenuItem(String name, boolean isTitle) {
        this.mName = name;
        this.mIsTitle = isTitle;
        if (isTitle) {
            this.mLocation = SettingActivity.LOC_TITLE;
        }
    }

    public SettingMenuItem(String key, String name, String value, String description, int type) {
        this.mKey = key;
        this.mName = name;
        this.mValue = value;
        this.mDescription = description;
        this.mType = type;
    }

    protected SettingMenuItem(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        this.mValue = in.readString();
        this.mDescription = in.readString();
        this.mGuideText = in.readString();
        this.mType = in.readInt();
        this.mIsTitle = in.readByte() != 0;
        this.mIsEnable = in.readByte() != 0;
        this.mLocation = in.readInt();
        this.mChildList = in.createTypedArrayList(CREATOR);
    }

    void setSetting(Setting setting) {
        this.mSetting = setting;
    }

    public String getKey() {
        return this.mKey;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * The live value of the bound setting for a setting row, the entry value for a child row.
     */
    public String getValue() {
        if (this.mSetting != null && this.mKey != null) {
            String value = this.mSetting.getSettingValue(this.mKey);
            if (value != null) {
                return value;
            }
        }
        return this.mValue;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getGuideText() {
        return this.mGuideText;
    }

    public void setGuideText(String guideText) {
        this.mGuideText = guideText;
    }

    public boolean isTitle() {
        return this.mIsTitle;
    }

    public boolean isToggleType() {
        return this.mType == TYPE_TOGGLE;
    }

    public boolean isToggleSelectType() {
        return this.mType == TYPE_TOGGLE_SELECT;
    }

    public boolean isBulletDividerType() {
        return this.mType == TYPE_BULLET_DIVIDER;
    }

    public boolean isEnable() {
        return this.mIsEnable;
    }

    public void setEnable(boolean enable) {
        this.mIsEnable = enable;
    }

    public int getLocation() {
        return this.mLocation;
    }

    public void setLocation(int location) {
        this.mLocation = location;
    }

    public ArrayList<SettingMenuItem> getChildList() {
        return this.mChildList;
    }

    public void setChildList(ArrayList<SettingMenuItem> childList) {
        this.mChildList = childList == null ? new ArrayList<SettingMenuItem>() : childList;
    }

    public int getChildCount() {
        return this.mChildList.size();
    }

    public SettingMenuItem getChild(int index) {
        if (index < 0 || index >= this.mChildList.size()) {
            return null;
        }
        return this.mChildList.get(index);
    }

    /**
     * The child row whose entry value is the given one, or null.
     */
    public SettingMenuItem getChild(String value) {
        for (SettingMenuItem child : this.mChildList) {
            if (value != null && value.equals(child.mValue)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        dest.writeString(this.mValue);
        dest.writeString(this.mDescription);
        dest.writeString(this.mGuideText);
        dest.writeInt(this.mType);
        dest.writeByte((byte) (this.mIsTitle ? 1 : 0));
        dest.writeByte((byte) (this.mIsEnable ? 1 : 0));
        dest.writeInt(this.mLocation);
        dest.writeTypedList(this.mChildList);
    }

    public static final Parcelable.Creator<SettingMenuItem> CREATOR = new Parcelable.Creator<SettingMenuItem>() {
        @Override
        public SettingMenuItem createFromParcel(Parcel in) {
            return new SettingMenuItem(in);
        }

        @Override
        public SettingMenuItem[] newArray(int size) {
            return new SettingMenuItem[size];
        }
    };
}
