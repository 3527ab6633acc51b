/*
 * Holds one list-style setting whose current value should be one of its entry values. It loads
 * that value from, and writes it to, the SharedPreferences file of its group under its key, and it
 * can be passed across a Parcel. Values arrive from XML attributes in the attribute constructor,
 * from the setters, or from a parcel. loadSavedValue and persistStringValue are the only paths to
 * the stored file, and both fall back quietly when the file or the key is missing. Lookups between
 * value, index, label and extra info all go through findIndexOfValue, so every per-entry array
 * must keep the order of mEntryValues.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lge.camera.util.CamLog;

/**
 * One setting: a key, a title, the entries shown to the user and the entry values stored for
 * them, a default value and the current value. The value persists under the key in the
 * SharedPreferences file named by the group. Extra infos are further rows indexed like the entry
 * values (1: preview size, 2: screen size for the size settings; 4 and 5: icon ids of the mode
 * list). All text arrays are kept as String[], because callers cast them to String[].
 */
public class ListPreference extends CameraPreference implements Parcelable {
    /**
     * Rows are used at indexes 1 to 5. The setters and the XML loop never fill slot 0, but the
     * parcel code still writes and reads it.
     */
    private static final int EXTRA_INFO_NUM = 6;
    /**
     * String.split takes a regular expression, so the bar is escaped. A bare "|" is an empty
     * alternation and would split between every character.
     */
    private static final String LIST_SEPARATOR = "\\|";

    private String mKey;
    private String mTitle;
    private String mValue;
    private String mDefaultValue;
    private String mSettingDescription;
    private String[] mEntries;
    private String[] mEntryValues;
    private String[] mDescriptions;
    /**
     * Both tables are allocated up front, so the parcel code can walk all six slots without
     * checking the outer arrays for null.
     */
    private String[][] mExtraInfos = new String[EXTRA_INFO_NUM][];
    private int[][] mIntExtraInfos = new int[EXTRA_INFO_NUM][];
    private int[] mMenuIcons;
    private int[] mSettingMenuIcons;
    /**
     * mPersist comes from the preference itself (the "persist" attribute), while
     * mSaveSettingEnabled is switched at run time by callers. setValue writes to the file only
     * when both are true.
     */
    private boolean mPersist = true;
    private boolean mSaveSettingEnabled = true;

    public ListPreference(Context context, String sharedPreferenceName) {
        super(context, sharedPreferenceName);
    }

    /**
     * Reads the plain attributes of a preference XML element. Lists are either a resource
     * reference (@array/...) or literal text with "|" between the items.
     */
    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mKey = attrs.getAttributeValue(null, "key");
        this.mTitle = getText(context, attrs, "title");
        this.mSettingDescription = getText(context, attrs, "description");
        this.mEntries = getList(context, attrs, "entries");
        this.mEntryValues = getList(context, attrs, "entryValues");
        // Starts at 1 so that the attribute names run extraInfo1 to extraInfo5, matching the row
        // indexes.
        for (int i = 1; i < EXTRA_INFO_NUM; i++) {
            this.mExtraInfos[i] = getList(context, attrs, "extraInfo" + i);
        }
        this.mPersist = attrs.getAttributeBooleanValue(null, "persist", true);
        // The default must be read before loadSavedValue, which falls back to it when nothing is
        // saved for the key.
        this.mDefaultValue = getText(context, attrs, "defaultValue");
        // The file may not be known yet at this point, so the value can simply be the default. The
        // inflater loads it again once the preference has been added to a group.
        this.mValue = loadSavedValue();
    }

    /**
     * The superclass reads its own part of the parcel first, and then this class reads its fields
     * in writeToParcel order.
     */
    protected ListPreference(Parcel in) {
        super(in);
        readParcelData(in);
    }

    private static String getText(Context context, AttributeSet attrs, String name) {
        // A result of 0 means the attribute is not a resource reference, so it is read as literal
        // text instead.
        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return context.getResources().getString(resId);
        }
        return attrs.getAttributeValue(null, name);
    }

    private static String[] getList(Context context, AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            try {
                // getTextArray can return styled CharSequences. They are turned into plain Strings
                // here so the String[] casts made by callers hold.
                return toStringArray(context.getResources().getTextArray(resId));
            } catch (Resources.NotFoundException e) {
                CamLog.w("CameraApp", "list resource not found : " + name);
                return null;
            }
        }
        String text = attrs.getAttributeValue(null, name);
        // A limit of -1 keeps trailing empty items. For example, "a||" gives three items, "a", ""
        // and "", so the list stays aligned by index with the entry values.
        return text == null ? null : text.split(LIST_SEPARATOR, -1);
    }

    private static String[] toStringArray(CharSequence[] array) {
        if (array == null) {
            return null;
        }
        // A String[] is kept as it is, not copied, so later changes to the caller's array show up
        // here.
        if (array instanceof String[]) {
            return (String[]) array;
        }
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            // Null items stay null rather than becoming the text "null".
            result[i] = array[i] == null ? null : array[i].toString();
        }
        return result;
    }

    public String getKey() {
        return this.mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public CharSequence[] getEntries() {
        return this.mEntries;
    }

    public void setEntries(CharSequence[] entries) {
        this.mEntries = toStringArray(entries);
    }

    public CharSequence[] getEntryValues() {
        return this.mEntryValues;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.mEntryValues = toStringArray(entryValues);
    }

    public String getDefaultValue() {
        return this.mDefaultValue;
    }

    /**
     * With loadSaved the current value becomes the saved one (or the new default when nothing is
     * saved); otherwise it becomes the default itself.
     */
    public void setDefaultValue(String defaultValue, boolean loadSaved) {
        this.mDefaultValue = defaultValue;
        // When loading, a missing saved value falls back to the new default, because mDefaultValue
        // is assigned first.
        this.mValue = loadSaved ? loadSavedValue() : defaultValue;
    }

    public String getValue() {
        return this.mValue;
    }

    /**
     * Sets the current value and writes it to the SharedPreferences file unless this preference
     * does not persist or saving is switched off.
     */
    public void setValue(String value) {
        setValue(value, true);
    }

    /**
     * With isPersist false, only the in-memory value changes (Setting does this in attach mode).
     * reloadValue or restoreValue can later replace such a value with the saved one.
     */
    void setValue(String value, boolean isPersist) {
        this.mValue = value;
        if (isPersist && this.mPersist && this.mSaveSettingEnabled) {
            persistStringValue(value);
        }
    }

    public void setPersist(boolean persist) {
        this.mPersist = persist;
    }

    public void setSaveSettingEnabled(boolean enabled) {
        this.mSaveSettingEnabled = enabled;
    }

    /**
     * The value saved for the key, or the default when none is saved or the file is unknown.
     */
    public String loadSavedValue() {
        SharedPreferences pref = getSharedPreferences();
        // With no file or no key, the default is returned instead of throwing.
        if (pref == null || this.mKey == null) {
            return this.mDefaultValue;
        }
        return pref.getString(this.mKey, this.mDefaultValue);
    }

    public void persistStringValue(String value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref == null || this.mKey == null) {
            CamLog.w("CameraApp", "persistStringValue fail, key : " + this.mKey);
            return;
        }
        // apply writes to disk asynchronously. Reads through the same SharedPreferences object see
        // the new value at once.
        pref.edit().putString(this.mKey, value).apply();
    }

    @Override
    public void reloadValue() {
        this.mValue = loadSavedValue();
    }

    /**
     * Drops a value that was set without being persisted and takes the saved one back.
     */
    public void restoreValue() {
        // A preference that does not persist keeps whatever value it holds, since a saved value
        // would not stand for it.
        if (this.mPersist) {
            this.mValue = loadSavedValue();
        }
    }

    public int findIndexOfValue(String value) {
        if (value != null && this.mEntryValues != null) {
            for (int i = 0; i < this.mEntryValues.length; i++) {
                // Matches with equals and returns on the first hit, so duplicate entry values
                // always resolve to the lower index. A null value or a missing list gives -1.
                if (value.equals(this.mEntryValues[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String findValueOfIndex(int index) {
        // An out-of-range index gives null instead of throwing.
        if (this.mEntryValues == null || index < 0 || index >= this.mEntryValues.length) {
            return null;
        }
        return this.mEntryValues[index];
    }

    /**
     * The entry (label) of the current value, or null when the value is not in the list.
     */
    public String getEntry() {
        int index = findIndexOfValue(this.mValue);
        // Also null when the entries array is shorter than the entry values and the index falls
        // past its end.
        if (index < 0 || this.mEntries == null || index >= this.mEntries.length) {
            return null;
        }
        return this.mEntries[index];
    }

    public void setExtraInfos(CharSequence[] extraInfos, int num) {
        // A num outside 1 to 5 is ignored without notice.
        if (num > 0 && num < EXTRA_INFO_NUM) {
            this.mExtraInfos[num] = toStringArray(extraInfos);
        }
    }

    /**
     * Int rows are kept apart from the text rows, so one num can hold both kinds.
     */
    public void setExtraInfos(int[] extraInfos, int num) {
        if (num > 0 && num < EXTRA_INFO_NUM) {
            this.mIntExtraInfos[num] = extraInfos;
        }
    }

    public CharSequence[] getExtraInfoByNum(int num) {
        if (num <= 0 || num >= EXTRA_INFO_NUM) {
            return null;
        }
        return this.mExtraInfos[num];
    }

    public int[] getIntExtraInfo(int num) {
        if (num <= 0 || num >= EXTRA_INFO_NUM) {
            return null;
        }
        return this.mIntExtraInfos[num];
    }

    /**
     * Extra info number num of the current value.
     */
    public String getExtraInfo(int num) {
        // A current value that is not in the list gives index -1, so the result is null.
        return getExtraInfo(num, findIndexOfValue(this.mValue));
    }

    public String getExtraInfo(int num, int index) {
        CharSequence[] infos = getExtraInfoByNum(num);
        if (infos == null || index < 0 || index >= infos.length) {
            return null;
        }
        // The cast holds because text rows are only ever stored through toStringArray or
        // createStringArray.
        return (String) infos[index];
    }

    public void setDescription(String[] descriptions) {
        this.mDescriptions = descriptions;
    }

    public String[] getDescription() {
        return this.mDescriptions;
    }

    public void setSettingDecription(String description) {
        this.mSettingDescription = description;
    }

    public String getSettingDescription() {
        return this.mSettingDescription;
    }

    public void setMenuIconResources(int[] icons) {
        this.mMenuIcons = icons;
    }

    public void setSettingMenuIconResources(int[] icons) {
        this.mSettingMenuIcons = icons;
    }

    /**
     * Reads what writeToParcel wrote into this object; the context stays the one it has.
     */
    public void readParcelData(Parcel in) {
        // The read order must match writeToParcel field for field. A field added to one method
        // must go into the same position in the other.
        this.mSharedPreferenceName = in.readString();
        this.mKey = in.readString();
        this.mTitle = in.readString();
        this.mValue = in.readString();
        this.mDefaultValue = in.readString();
        this.mSettingDescription = in.readString();
        this.mEntries = in.createStringArray();
        this.mEntryValues = in.createStringArray();
        this.mDescriptions = in.createStringArray();
        // For each slot, the text row comes first and then the int row, interleaved exactly as the
        // writer wrote them.
        for (int i = 0; i < EXTRA_INFO_NUM; i++) {
            this.mExtraInfos[i] = in.createStringArray();
            this.mIntExtraInfos[i] = in.createIntArray();
        }
        this.mMenuIcons = in.createIntArray();
        this.mSettingMenuIcons = in.createIntArray();
        // Booleans travel as single bytes, where any nonzero byte means true.
        this.mPersist = in.readByte() != 0;
        this.mSaveSettingEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSharedPreferenceName);
        dest.writeString(this.mKey);
        dest.writeString(this.mTitle);
        dest.writeString(this.mValue);
        dest.writeString(this.mDefaultValue);
        dest.writeString(this.mSettingDescription);
        dest.writeStringArray(this.mEntries);
        dest.writeStringArray(this.mEntryValues);
        dest.writeStringArray(this.mDescriptions);
        for (int i = 0; i < EXTRA_INFO_NUM; i++) {
            dest.writeStringArray(this.mExtraInfos[i]);
            dest.writeIntArray(this.mIntExtraInfos[i]);
        }
        dest.writeIntArray(this.mMenuIcons);
        dest.writeIntArray(this.mSettingMenuIcons);
        dest.writeByte((byte) (this.mPersist ? 1 : 0));
        dest.writeByte((byte) (this.mSaveSettingEnabled ? 1 : 0));
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. It goes through the Parcel
     * constructor, so the superclass fields are read before this class's own.
     */
    public static final Parcelable.Creator<ListPreference> CREATOR = new Parcelable.Creator<ListPreference>() {
        @Override
        public ListPreference createFromParcel(Parcel in) {
            return new ListPreference(in);
        }

        @Override
        public ListPreference[] newArray(int size) {
            return new ListPreference[size];
        }
    };
}
