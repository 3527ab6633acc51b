/*
 * The constructor walks the Setting's PreferenceGroup and turns each ListPreference into a parent
 * row. The row's type comes from its entry values, and its children are those values. Callers look
 * up rows by key and switch the enable state of parents and children. The update methods rebuild a
 * key's children from the current preference while keeping enable states by value. setSetting
 * passes one Setting to every row; close passes null.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * The menu view of one camera side's settings: a SettingMenuItem for every ListPreference of the
 * Setting, with a child row per entry value, and the enable state of each row. It travels to the
 * settings screen and back as a Parcelable; the Setting itself does not, so the receiver binds it
 * again with setSetting.
 */
public class CameraSettingMenu implements Parcelable {
    /**
     * Parent rows in PreferenceGroup order; preferences that are not ListPreference get no row.
     */
    public ArrayList<SettingMenuItem> mMenuList = new ArrayList<>();
    private Setting mSetting;

    public CameraSettingMenu(Context context, Setting setting) {
        this.mSetting = setting;
        // With no setting or no group, the menu stays empty but still usable.
        PreferenceGroup group = setting == null ? null : setting.getPreferenceGroup();
        if (group == null) {
            CamLog.w("CameraApp", "CameraSettingMenu, no preference group");
            return;
        }
        for (int i = 0; i < group.size(); i++) {
            CameraPreference pref = group.get(i);
            if (pref instanceof ListPreference) {
                this.mMenuList.add(makeMenuItem((ListPreference) pref));
            }
        }
    }

    protected CameraSettingMenu(Parcel in) {
        // mSetting stays null here, so updateSettingMenu finds no preference until setSetting is
        // called.
        this.mMenuList = in.createTypedArrayList(SettingMenuItem.CREATOR);
    }

    /**
     * Two values "off" and "on" make a switch row; "off" among three or more values makes a
     * switch with a value list; anything else is a list row.
     */
    private static int getMenuType(CharSequence[] values) {
        if (values == null) {
            return SettingMenuItem.TYPE_LIST;
        }
        boolean hasOff = false;
        boolean hasOn = false;
        for (CharSequence value : values) {
            // For example, off, on gives a switch; off, on, auto gives a switch with a list; on,
            // auto or off, low gives only a list.
            hasOff |= "off".equals(value);
            hasOn |= "on".equals(value);
        }
        if (values.length == 2 && hasOff && hasOn) {
            return SettingMenuItem.TYPE_TOGGLE;
        }
        if (values.length >= 3 && hasOff) {
            return SettingMenuItem.TYPE_TOGGLE_SELECT;
        }
        return SettingMenuItem.TYPE_LIST;
    }

    private SettingMenuItem makeMenuItem(ListPreference pref) {
        SettingMenuItem item = new SettingMenuItem(pref.getKey(), pref.getTitle(), pref.getValue(), null, getMenuType(pref.getEntryValues()));
        item.setGuideText(pref.getSettingDescription());
        item.setChildList(makeChildList(pref, null));
        item.setSetting(this.mSetting);
        return item;
    }

    /**
     * One child row per entry value. Rows of an old list keep their enable state by value.
     */
    private static ArrayList<SettingMenuItem> makeChildList(ListPreference pref, SettingMenuItem oldItem) {
        ArrayList<SettingMenuItem> childList = new ArrayList<>();
        CharSequence[] values = pref.getEntryValues();
        CharSequence[] entries = pref.getEntries();
        String[] descriptions = pref.getDescription();
        if (values == null) {
            return childList;
        }
        for (int i = 0; i < values.length; i++) {
            String value = String.valueOf(values[i]);
            // Missing or short entry and description arrays fall back to the value as the name and
            // to no description; for example, values a, b with entries A give the names A and b.
            String name = (entries != null && i < entries.length) ? String.valueOf(entries[i]) : value;
            String description = (descriptions != null && i < descriptions.length) ? descriptions[i] : null;
            SettingMenuItem child = new SettingMenuItem(pref.getKey(), name, value, description, SettingMenuItem.TYPE_LIST);
            // Enable states carry over by value, so a value that remains keeps its state even when
            // its index moves; a new value keeps the state a new row starts with.
            SettingMenuItem oldChild = oldItem == null ? null : oldItem.getChild(value);
            if (oldChild != null) {
                child.setEnable(oldChild.isEnable());
            }
            childList.add(child);
        }
        return childList;
    }

    public void setSetting(Setting setting) {
        this.mSetting = setting;
        for (SettingMenuItem item : this.mMenuList) {
            item.setSetting(setting);
        }
    }

    public SettingMenuItem getMenuItem(String key) {
        // Linear search by key; returns null for an unknown or null key.
        if (key == null || this.mMenuList == null) {
            return null;
        }
        for (SettingMenuItem item : this.mMenuList) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    public String getEntryValue(String key, int index) {
        SettingMenuItem item = getMenuItem(key);
        SettingMenuItem child = item == null ? null : item.getChild(index);
        return child == null ? null : child.getValue();
    }

    /**
     * Index of the first child whose value is not the given one, or -1.
     */
    public int getFirstEntryIndexExclude(String key, String excludeValue) {
        SettingMenuItem item = getMenuItem(key);
        if (item != null) {
            for (int i = 0; i < item.getChildCount(); i++) {
                // For values off, on, auto with exclude off, this returns 1. Children built here
                // never have a null value, so a null exclude gives 0.
                if (!item.getChild(i).getValue().equals(excludeValue)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the child rows of the key from its preference, whose entries may have changed.
     */
    public void updateSettingMenu(String key) {
        SettingMenuItem item = getMenuItem(key);
        // Nothing changes when the key has no row, or has no preference in the bound Setting.
        ListPreference pref = this.mSetting == null ? null : this.mSetting.getListPreference(key);
        if (item == null || pref == null) {
            return;
        }
        item.setChildList(makeChildList(pref, item));
    }

    /**
     * Only listPref's entries affect the rebuild; index and cameraId are only logged.
     */
    public void updatePictureSizeSettingMenu(ListPreference listPref, int index, int cameraId) {
        if (listPref == null) {
            return;
        }
        SettingMenuItem item = getMenuItem(listPref.getKey());
        if (item == null) {
            return;
        }
        CamLog.d("CameraApp", "updatePictureSizeSettingMenu, key : " + listPref.getKey() + ", index : " + index + ", cameraId : " + cameraId);
        item.setChildList(makeChildList(listPref, item));
    }

    public void updateGuideTextSettingMenu(String key, String text) {
        SettingMenuItem item = getMenuItem(key);
        if (item != null) {
            item.setGuideText(text);
        }
    }

    public void setAllSettingMenuEnable(boolean isEnable) {
        for (SettingMenuItem item : this.mMenuList) {
            item.setEnable(isEnable);
        }
    }

    public void setParentMenuEnable(String key, boolean isEnable) {
        SettingMenuItem item = getMenuItem(key);
        if (item != null) {
            item.setEnable(isEnable);
        }
    }

    public boolean getParentMenuEnable(String key) {
        SettingMenuItem item = getMenuItem(key);
        // An unknown key reads as disabled.
        return item != null && item.isEnable();
    }

    public void setChildMenuEnable(String key, String childValue, boolean isEnable) {
        SettingMenuItem item = getMenuItem(key);
        SettingMenuItem child = item == null ? null : item.getChild(childValue);
        if (child != null) {
            child.setEnable(isEnable);
        }
    }

    public boolean getChildMenuEnable(String key, String childValue) {
        SettingMenuItem item = getMenuItem(key);
        SettingMenuItem child = item == null ? null : item.getChild(childValue);
        // A missing row or child value reads as disabled.
        return child != null && child.isEnable();
    }

    public void setAllChildMenuEnable(String key, boolean isEnable) {
        SettingMenuItem item = getMenuItem(key);
        if (item != null) {
            // Only the children change; the parent's own enable state is left as it is.
            for (SettingMenuItem child : item.getChildList()) {
                child.setEnable(isEnable);
            }
        }
    }

    /**
     * Unbinds the Setting. The rows stay, since a closed menu may still be on its way back to
     * the camera as an activity result.
     */
    public void close() {
        setSetting(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mMenuList);
    }

    public static final Parcelable.Creator<CameraSettingMenu> CREATOR = new Parcelable.Creator<CameraSettingMenu>() {
        @Override
        public CameraSettingMenu createFromParcel(Parcel in) {
            return new CameraSettingMenu(in);
        }

        @Override
        public CameraSettingMenu[] newArray(int size) {
            return new CameraSettingMenu[size];
        }
    };
}
