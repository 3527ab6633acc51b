/*
 * Keeps camera settings for the rear and front sides: two preference groups held in static fields
 * and shared by every instance, plus per-instance Setting and CameraSettingMenu objects built over
 * them. init closes earlier state, inflates the groups once camera ids are known, and then creates
 * both Settings and menus. setupSetting picks rear or front as the current side, and most getters
 * and setters act on that side. A fixed set of keys is written to both sides at once. The rest
 * reshapes picture-size lists, keeps a paired camera's list in step, and reapplies saved values or
 * forces items off depending on device state.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.os.Parcel;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.PreferenceProperties;
import com.lge.camera.ctx.CtxWrapper;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.state.InstanceMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;
import com.lge.media.CamcorderProfileEx;

import java.util.ArrayList;

public class SettingCtx extends CtxWrapper implements CtxInf {
    /**
     * Points at the same object as the rear or front group, whichever setupSetting chose last, so
     * closePrefGroup can reach one group twice.
     */
    protected static PreferenceGroup sCurPrefGroup;
    protected static PreferenceGroup sFrontPrefGroup;
    protected static PreferenceGroup sRearPrefGroup;
    /**
     * Becomes true only after camera ids were loaded and the groups were set up; resetSetting
     * clears it so the next initializeSettingPrefGroup inflates again.
     */
    public static boolean sLoadSettingDone = false;
    /**
     * Stays null until setupSetting runs after createSetting. setSetting(key, value, isPersist)
     * for single-side keys and getSettingIndex(key) use it without a null check, so they need
     * setupSetting first.
     */
    protected Setting mCurSetting = null;
    protected Setting mRearSetting = null;
    protected Setting mFrontSetting = null;
    protected SettingBackup mSettingBackup = null;
    protected CameraSettingMenu mCurSettingMenu = null;
    protected CameraSettingMenu mRearSettingMenu = null;
    protected CameraSettingMenu mFrontSettingMenu = null;
    /**
     * Source of the activity context, current shot mode, camera id and feature checks used
     * throughout.
     */
    public final ShotCtxInf mSCInf;

    /**
     * Only the backup exists after construction; groups, settings and menus come from init.
     */
    public SettingCtx(ShotCtxInf shot) {
        this.mSCInf = shot;
        this.mSettingBackup = new SettingBackup();
    }

    @Override
    public void init(String name) {
        super.init(name);
        // closeSetting drops the old backup along with the settings, so a new backup has to be
        // created after it.
        closeSetting();
        this.mSettingBackup = new SettingBackup();
        // Groups must be ready before createSetting, because each Setting takes the static group
        // of its side when constructed.
        initializeSettingPrefGroup(this.mSCInf.getActCtx());
        createSetting();
    }

    @Override
    public void notifyingFinish() {
    }

    @Override
    public void start() {
        super.start();
        // Tries the inflation again if it was skipped earlier, for example because the camera id
        // list was not yet loaded during init.
        if (!sLoadSettingDone) {
            initializeSettingPrefGroup(this.mSCInf.getActCtx());
        }
    }

    @Override
    public void unbind(boolean isFinishing) {
        super.unbind(isFinishing);
        // closeSetting also closes the static groups every instance shares, so it runs only when
        // InstanceMgr reports a single instance.
        if (InstanceMgr.getInstanceInfoSize() == 1) {
            closeSetting();
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mSCInf;
    }

    /**
     * Synchronized on the class so two instances cannot inflate at once. If camera ids are not
     * loaded it only logs and leaves the flag false; otherwise it inflates on the first call and
     * rebinds both groups to the given context on every call.
     */
    public static synchronized void initializeSettingPrefGroup(Context context) {
        if (!CameraIdProperties.isCameraIdsLoaded()) {
            CamLog.i("CameraApp", " not ready camera id list");
        } else {
            if (!sLoadSettingDone) {
                inflateSetting(context);
            }
            sRearPrefGroup.setContext(context);
            sFrontPrefGroup.setContext(context);
            sLoadSettingDone = true;
        }
    }

    /**
     * Closes the shared groups and clears the flag; the group references stay set until the next
     * inflation replaces them.
     */
    public static synchronized void resetSetting() {
        closePrefGroup();
        sLoadSettingDone = false;
    }

    private static void inflateSetting(Context context) {
        CamLog.d("CameraApp", "inflateSetting");
        PreferenceInflater inflater = new PreferenceInflater(context);
        // If inflation returns null, the previous static group is kept as it is. One
        // SettingVariant adjusts both groups.
        PreferenceGroup prefGrp = (PreferenceGroup) inflater.inflate(PreferenceProperties.getRearPreference());
        SettingVariant variant = new SettingVariant();
        if (prefGrp != null) {
            sRearPrefGroup = prefGrp;
            variant.makePreferenceVariant(context, sRearPrefGroup);
        }
        prefGrp = (PreferenceGroup) inflater.inflate(PreferenceProperties.getFrontPreference());
        if (prefGrp != null) {
            sFrontPrefGroup = prefGrp;
            variant.makePreferenceVariant(context, sFrontPrefGroup);
        }
    }

    /**
     * Both sides get a Setting with its own config name over its group and a menu over that
     * Setting; neither becomes current until setupSetting.
     */
    public void createSetting() {
        CamLog.d("CameraApp", "createSetting");
        this.mRearSetting = new Setting("Main_CameraAppConfig", sRearPrefGroup, this.mSCInf.isAttachMode());
        this.mFrontSetting = new Setting("Secondary_CameraAppConfig", sFrontPrefGroup, this.mSCInf.isAttachMode());
        this.mRearSettingMenu = new CameraSettingMenu(this.mSCInf.getActCtx(), this.mRearSetting);
        this.mFrontSettingMenu = new CameraSettingMenu(this.mSCInf.getActCtx(), this.mFrontSetting);
    }

    /**
     * Replaces both menus over the existing Settings and makes one current (true picks rear); the
     * current Setting and group are not changed.
     */
    public void createSettingMenu(boolean isSwitchTypeFlashTorchEnable) {
        CamLog.d("CameraApp", "createSettingMenu ");
        this.mRearSettingMenu = new CameraSettingMenu(this.mSCInf.getActCtx(), this.mRearSetting);
        this.mFrontSettingMenu = new CameraSettingMenu(this.mSCInf.getActCtx(), this.mFrontSetting);
        this.mCurSettingMenu = isSwitchTypeFlashTorchEnable ? this.mRearSettingMenu : this.mFrontSettingMenu;
    }

    public void setupSetting(boolean isSwitchTypeFlashTorchEnable) {
        CamLog.d("CameraApp", "setupSetting, isRear = " + isSwitchTypeFlashTorchEnable);
        // true selects rear for the current Setting, menu and group together, so all three always
        // refer to the same side after this call.
        this.mCurSetting = isSwitchTypeFlashTorchEnable ? this.mRearSetting : this.mFrontSetting;
        this.mCurSettingMenu = isSwitchTypeFlashTorchEnable ? this.mRearSettingMenu : this.mFrontSettingMenu;
        sCurPrefGroup = isSwitchTypeFlashTorchEnable ? sRearPrefGroup : sFrontPrefGroup;
    }

    /**
     * Each group is closed if present, but its reference is kept.
     */
    public static void closePrefGroup() {
        if (sRearPrefGroup != null) {
            sRearPrefGroup.close();
        }
        if (sFrontPrefGroup != null) {
            sFrontPrefGroup.close();
        }
        if (sCurPrefGroup != null) {
            sCurPrefGroup.close();
        }
    }

    /**
     * Closes the groups, menus and settings. The backup is dropped as well, so backupSetting and
     * restoreBackupSetting do nothing until init runs again.
     */
    public void closeSetting() {
        CamLog.d("CameraApp", "closeSetting ");
        closePrefGroup();
        // Menus are closed but their references stay, including mCurSettingMenu; only the Settings
        // are set to null.
        if (this.mRearSettingMenu != null) {
            this.mRearSettingMenu.close();
        }
        if (this.mFrontSettingMenu != null) {
            this.mFrontSettingMenu.close();
        }
        if (this.mRearSetting != null) {
            this.mRearSetting.close();
            this.mRearSetting = null;
        }
        if (this.mFrontSetting != null) {
            this.mFrontSetting.close();
            this.mFrontSetting = null;
        }
        // With this cleared, getSetting and the null-checked getters return null until
        // setupSetting runs again.
        this.mCurSetting = null;
        if (this.mSettingBackup != null) {
            this.mSettingBackup.clearBackup();
            this.mSettingBackup = null;
        }
    }

    public Setting getSetting() {
        return this.mCurSetting;
    }

    public CameraSettingMenu getSettingMenu() {
        return this.mCurSettingMenu;
    }

    /**
     * true returns the rear menu, false the front one, whichever is current.
     */
    public CameraSettingMenu getSettingMenu(boolean isSwitchTypeFlashTorchEnable) {
        return isSwitchTypeFlashTorchEnable ? this.mRearSettingMenu : this.mFrontSettingMenu;
    }

    /**
     * Changes only the current menu reference; the stored rear and front menus keep their values.
     */
    public void setSettingMenu(CameraSettingMenu settingMenu) {
        this.mCurSettingMenu = settingMenu;
    }

    public void setSettingMenu(CameraSettingMenu settingMenu, boolean isSwitchTypeFlashTorchEnable) {
        if (isSwitchTypeFlashTorchEnable) {
            this.mRearSettingMenu = settingMenu;
        } else {
            this.mFrontSettingMenu = settingMenu;
        }
    }

    public Setting getSpecificSetting(boolean isRear) {
        return isRear ? this.mRearSetting : this.mFrontSetting;
    }

    public CameraSettingMenu getSpecificSettingMenu(boolean isRear) {
        return isRear ? this.mRearSettingMenu : this.mFrontSettingMenu;
    }

    public ListPreference getListPreference(String key) {
        Setting setting = this.mCurSetting;
        // The story-shot picture size is always read from the rear Setting, whichever side is
        // current.
        if ("key_storyshot_picture_size".equals(key)) {
            setting = getSpecificSetting(true);
        }
        return setting == null ? null : setting.getListPreference(key);
    }

    /**
     * Returns null when that side's Setting is absent, such as after closeSetting.
     */
    public ListPreference getListPreference(String key, boolean isRear) {
        Setting setting = getSpecificSetting(isRear);
        return setting == null ? null : setting.getListPreference(key);
    }

    public String getSettingValue(String key) {
        return this.mCurSetting == null ? null : this.mCurSetting.getSettingValue(key);
    }

    public String getSettingValue(String key, boolean isRear) {
        Setting setting = getSpecificSetting(isRear);
        return setting == null ? null : setting.getSettingValue(key);
    }

    /**
     * Returns false for a null key or a null or empty value. The storage key is also written to
     * the system setting before it is stored.
     */
    public boolean setSetting(String key, String value, boolean isPersist) {
        if (key == null || value == null || "".equals(value)) {
            return false;
        }
        if ("key_storage".equals(key)) {
            AppControlUtil.setSystemSettingUseSDcard(this.mSCInf.getActCtx().getContentResolver(), value);
        }
        // Keys in either list go to both sides through setSettingAllPreferences; any other key
        // goes only to the current side. For example "key_camera_timer" updates rear and front,
        // while "flash-mode" updates only the current Setting.
        if (!("key_tag_location".equals(key) || "key_storage".equals(key) || "key_voiceshutter".equals(key) || "key_camera_timer".equals(key) || "key_signature".equals(key))) {
            if (!("key_live_photo".equals(key) || "key_lens_selection".equals(key) || "key_sticker".equals(key) || "key_auto_framing".equals(key) || "key_shutter_sound".equals(key) || "hevc-mode".equals(key) || "key_video_hdr10".equals(key) || "key_save_as_heif".equals(key) || "key_mode".equals(key))) {
                return this.mCurSetting.setSetting(key, value, isPersist);
            }
        }
        return setSettingAllPreferences(key, value, isPersist);
    }

    // Applies the value to both rear and front settings; true only if both succeed.
    private boolean setSettingAllPreferences(String key, String value, boolean isPersist) {
        boolean result = false;
        if (this.mRearSetting != null && this.mFrontSetting != null) {
            // Both writes run before the results are checked, so a failed rear write does not skip
            // the front one.
            boolean rearResult = this.mRearSetting.setSetting(key, value, isPersist);
            boolean frontResult = this.mFrontSetting.setSetting(key, value, isPersist);
            if (rearResult && frontResult) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Skips the key and value checks and the both-sides routing of the three-argument form, and
     * writes straight to the chosen side.
     */
    public boolean setSetting(String key, String value, boolean isPersist, boolean isSwitchTypeFlashTorchEnable) {
        return (isSwitchTypeFlashTorchEnable ? this.mRearSetting : this.mFrontSetting).setSetting(key, value, isPersist);
    }

    public void backupSetting(String key, String value) {
        if (this.mSettingBackup != null) {
            this.mSettingBackup.addBackupSetting(key, value);
        }
    }

    /**
     * Returns 0 when that side's Setting is absent, which cannot be told apart from a real first
     * index.
     */
    public int getSettingIndex(String key, boolean isRear) {
        int i = 0;
        Setting preference = isRear ? this.mRearSetting : this.mFrontSetting;
        if (preference != null) {
            i = preference.getSettingIndex(key);
        }
        return i;
    }

    public int getSettingIndex(String key) {
        return this.mCurSetting.getSettingIndex(key);
    }

    public void restoreBackupSetting(String key, boolean isSwitchTypeFlashTorchEnable) {
        if (this.mSettingBackup != null) {
            // The three-argument setSetting receives the flag as its isPersist argument; a null or
            // empty backup value is rejected there and nothing is changed.
            String value = this.mSettingBackup.restoreBackupSetting(key);
            CamLog.d("CameraApp", "key :  " + key + " , backupValue : " + value);
            setSetting(key, value, isSwitchTypeFlashTorchEnable);
        }
    }

    public void restoreSettingValue(String key) {
        if (key != null) {
            // The lookup follows getListPreference, so the story-shot key is reloaded from the
            // rear side. The saved value is written back persisted through the normal routing.
            ListPreference listPref = getListPreference(key);
            if (listPref != null) {
                setSetting(key, listPref.loadSavedValue(), true);
            }
        }
    }

    /**
     * Replaces a picture-size list with new entry values and rebuilds its labels, extra info and
     * selection; returns false if the preference or its two extra-info arrays are missing. When no
     * doubling takes place, the existing entries array must hold at least as many items as
     * entryValues.
     */
    public boolean updatePictureSizeListPreference(ListPreference listPref, String[] entryValues, String defaultValue, int cameraId, String shotMode) {
        if (listPref == null) {
            CamLog.w("CameraApp", "[ConfigAuto] listPref is null, so return");
            return false;
        }
        String[] extraInfos1 = (String[]) listPref.getExtraInfoByNum(1);
        String[] extraInfos2 = (String[]) listPref.getExtraInfoByNum(2);
        if (extraInfos1 == null || extraInfos2 == null) {
            CamLog.w("CameraApp", "[ConfigAuto] Previous size lists are null, so return");
            return false;
        }
        CamLog.i("CameraApp", "[ConfigAuto] updatePictureSizeListPreference, cameraId : " + cameraId);
        String[] entries = (String[]) listPref.getEntries();
        int index = listPref.findIndexOfValue(listPref.getValue());
        // Doubling applies only when at least 6 new values face at most 4 old extra-info items.
        if (entryValues.length >= 6 && extraInfos1.length <= 4) {
            CamLog.i("CameraApp", "[ConfigAuto] update ListPreference for standard picture size of main camera");
            // Each previous entry is duplicated so the list matches the new entry values
            String[] newExtraInfo1 = new String[entryValues.length];
            String[] newExtraInfo2 = new String[entryValues.length];
            entries = new String[entryValues.length];
            int cnt = 0;
            // The cnt + 1 bound stops when a full pair no longer fits. With 4 old items and 6 new
            // values, pairs fill slots 0 to 5 and the fourth item is dropped; with 3 old items
            // [A,B,C] the result is [A,A,B,B,C,C].
            for (int i = 0; i < extraInfos1.length && cnt + 1 < entryValues.length; i++) {
                newExtraInfo1[cnt] = extraInfos1[i];
                newExtraInfo2[cnt] = extraInfos2[i];
                int cnt2 = cnt + 1;
                entries[cnt] = (String) listPref.getEntries()[i];
                newExtraInfo1[cnt2] = extraInfos1[i];
                newExtraInfo2[cnt2] = extraInfos2[i];
                cnt = cnt2 + 1;
                entries[cnt2] = (String) listPref.getEntries()[i];
            }
            listPref.setExtraInfos(newExtraInfo1, 1);
            listPref.setExtraInfos(newExtraInfo2, 2);
            // The selection moves to the first copy of its old item and is capped at the last
            // slot; old index 1 becomes 2, and old index 3 with 6 values becomes 5.
            index = Math.min(index * 2, entryValues.length - 1);
        }
        for (int i = 0; i < entryValues.length; i++) {
            // Each label keeps only the text before its first space, then adds the megapixel value
            // and the raw size value, giving the form "text (mp) value".
            entries[i] = entries[i].split(" ")[0] + " (" + Utils.getMegaPixelOfPictureSize(entryValues[i], i) + ") " + entryValues[i];
        }
        listPref.setDefaultValue(defaultValue, true);
        listPref.setEntryValues(entryValues);
        // The persisted value comes from the paired camera's saved selection when there is one,
        // otherwise from the new index.
        int persistIndex = findIndexFromOtherCameraPrefrence(index, shotMode, cameraId);
        // Saving is off while the value is set, so the persisted value is written only by
        // persistStringValue. It is turned back on except in modes that use a specific picture
        // size, where it stays off.
        listPref.setSaveSettingEnabled(false);
        listPref.persistStringValue(entryValues[persistIndex]);
        listPref.setValue(entryValues[index]);
        if (!isUseSpecificPictureSizeMode(shotMode)) {
            listPref.setSaveSettingEnabled(true);
        }
        CamLog.i("CameraApp", "[ConfigAuto] persistIndex : " + persistIndex + ", persist value : " + entryValues[persistIndex] + ", index : " + index + ", set value : " + entryValues[index]);
        listPref.setEntries(entries);
        // The paired camera's list is extended after this one so both use the same count.
        updateOtherCameraPictureSize(cameraId, entryValues.length, index);
        if (this.mCurSettingMenu != null) {
            this.mCurSettingMenu.updatePictureSizeSettingMenu(listPref, index, cameraId);
        }
        return true;
    }

    /**
     * Builds the paired camera's key from the current shot mode of mSCInf and returns the index of
     * that preference's saved value in its own list; without a paired camera or preference it
     * returns the given index unchanged.
     */
    private int findIndexFromOtherCameraPrefrence(int persistIndex, String shotMode, int cameraId) {
        int subCamId = getSubCameraId(cameraId);
        if (subCamId != -1) {
            ListPreference listPref = this.mCurSetting.getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mSCInf.getCurShotMode(), subCamId));
            if (listPref != null) {
                return listPref.findIndexOfValue(listPref.loadSavedValue());
            }
        }
        return persistIndex;
    }

    private boolean isUseSpecificPictureSizeMode(String shotMode) {
        // Panorama matches any mode name containing it; the other three must match exactly. A null
        // shotMode throws.
        return shotMode.contains("mode_panorama") || "mode_snap".equals(shotMode) || "mode_slow_motion".equals(shotMode) || "mode_timelapse_video".equals(shotMode);
    }

    private void updateOtherCameraPictureSize(int cameraId, int totalCnt, int index) {
        // Runs only for lists of 6 or more, and extends the paired list only if it has fewer than
        // 6 extra-info items, so a list already doubled is not doubled again.
        if (totalCnt >= 6) {
            int subCamId = getSubCameraId(cameraId);
            if (subCamId != -1) {
                ListPreference subListPref = this.mCurSetting.getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mSCInf.getCurShotMode(), subCamId));
                CharSequence[] extraInfos = null;
                if (!(subListPref == null || subListPref.getExtraInfoByNum(1) == null)) {
                    extraInfos = subListPref.getExtraInfoByNum(1);
                }
                if (extraInfos != null && extraInfos.length < 6) {
                    CamLog.i("CameraApp", "[ConfigAuto] update ListPreference for front sub camera");
                    setSubPictureSizeListPreference(totalCnt, subListPref);
                    if (this.mCurSettingMenu != null) {
                        this.mCurSettingMenu.updatePictureSizeSettingMenu(subListPref, index, subCamId);
                    }
                }
            }
        }
    }

    /**
     * Doubles every old item of the paired list into arrays of totalCnt slots, labelling each copy
     * with its old label and megapixel value. totalCnt must be at least twice the old count; any
     * slots past the copies stay null. For example 3 old items and totalCnt 6 give 6 filled slots.
     */
    private void setSubPictureSizeListPreference(int totalCnt, ListPreference listPref) {
        String[] entryValues = (String[]) listPref.getEntryValues();
        String[] extraInfos1 = (String[]) listPref.getExtraInfoByNum(1);
        String[] extraInfos2 = (String[]) listPref.getExtraInfoByNum(2);
        if (entryValues == null || extraInfos1 == null || extraInfos2 == null) {
            CamLog.w("CameraApp", "[ConfigAuto] Previous size lists are null, so return");
            return;
        }
        String[] newExtraInfo1 = new String[totalCnt];
        String[] newExtraInfo2 = new String[totalCnt];
        String[] newValue = new String[totalCnt];
        String[] newPreferenceName = new String[totalCnt];
        int cnt = 0;
        for (int i = 0; i < extraInfos1.length; i++) {
            newValue[cnt] = entryValues[i];
            newExtraInfo1[cnt] = extraInfos1[i];
            newExtraInfo2[cnt] = extraInfos2[i];
            int cnt2 = cnt + 1;
            newPreferenceName[cnt] = ((String) listPref.getEntries()[i]) + " (" + Utils.getMegaPixelOfPictureSize(entryValues[i], i) + ")";
            newValue[cnt2] = entryValues[i];
            newExtraInfo1[cnt2] = extraInfos1[i];
            newExtraInfo2[cnt2] = extraInfos2[i];
            cnt = cnt2 + 1;
            newPreferenceName[cnt2] = ((String) listPref.getEntries()[i]) + " (" + Utils.getMegaPixelOfPictureSize(entryValues[i], i) + ")";
        }
        listPref.setExtraInfos(newExtraInfo1, 1);
        listPref.setExtraInfos(newExtraInfo2, 2);
        listPref.setEntries(newPreferenceName);
        listPref.setEntryValues(newValue);
    }

    // Returns the paired camera id on the same side, or -1 if there is none.
    private int getSubCameraId(int cameraId) {
        // Pairs are 0 with 2 when exactly two rear cameras are valid, and 1 with 4 when exactly
        // two front cameras are valid; with three valid rear cameras, id 0 gives -1.
        if (cameraId == 0 && CameraIdProperties.getValidRearCameraCount() == 2) {
            return 2;
        }
        if (cameraId == 1 && CameraIdProperties.getValidFrontCameraCount() == 2) {
            return 4;
        }
        if (cameraId == 2 && CameraIdProperties.getValidRearCameraCount() == 2) {
            return 0;
        }
        if (cameraId == 4 && CameraIdProperties.getValidFrontCameraCount() == 2) {
            return 1;
        }
        return -1;
    }

    /**
     * This and the menu methods below do nothing, or return false, when there is no current menu.
     */
    public void setAllSettingMenuEnable(boolean isEnable) {
        if (this.mCurSettingMenu != null) {
            this.mCurSettingMenu.setAllSettingMenuEnable(isEnable);
        }
    }

    public void setSettingMenuEnable(String key, boolean isEnable) {
        if (this.mCurSettingMenu != null) {
            this.mCurSettingMenu.setParentMenuEnable(key, isEnable);
        }
    }

    public boolean getSettingMenuEnable(String key) {
        if (this.mCurSettingMenu != null) {
            return this.mCurSettingMenu.getParentMenuEnable(key);
        }
        return false;
    }

    public void setSettingChildMenuEnable(String key, String valueOfKey, boolean isEnable) {
        if (this.mCurSettingMenu != null) {
            this.mCurSettingMenu.setChildMenuEnable(key, valueOfKey, isEnable);
        }
    }

    public boolean getSettingChildMenuEnable(String key, String valueOfKey) {
        if (this.mCurSettingMenu != null) {
            return this.mCurSettingMenu.getChildMenuEnable(key, valueOfKey);
        }
        return false;
    }

    /**
     * Disables the menu item first, then writes the list's default value through setSetting's
     * routing.
     */
    public void setDefaultSettingValueAndDisable(String key, boolean isPersist) {
        ListPreference listPref = getListPreference(key);
        if (listPref != null) {
            setSettingMenuEnable(key, false);
            setSetting(key, listPref.getDefaultValue(), isPersist);
        }
    }

    /**
     * Acts only if valueStr is one of the list's entry values. In that case the loop leaves
     * extraInfos equal to valueStr; then the item is disabled and the value written. Otherwise,
     * including an empty value list, only "Value is invalid" is logged.
     */
    public void setSpecificSettingValueAndDisable(String key, String valueStr, boolean isPersist) {
        ListPreference listPref = getListPreference(key);
        if (listPref != null && valueStr != null) {
            CharSequence[] entries = listPref.getEntryValues();
            String extraInfos = listPref.getDefaultValue();
            int length = entries.length;
            boolean isFound = false;
            int i = 0;
            while (i < length) {
                extraInfos = String.valueOf(entries[i]);
                if (valueStr.equals(extraInfos)) {
                    isFound = true;
                    break;
                }
                i++;
            }
            if (isFound) {
                setSettingMenuEnable(key, false);
                setSetting(key, extraInfos, isPersist);
                CamLog.d("CameraApp", "Setting KEY : [" + key + "], listPref-Value : " + valueStr + ", found value = " + extraInfos);
                CamLog.d("CameraApp", "listPref-Pref Saved Value : " + listPref.loadSavedValue());
                return;
            }
            CamLog.d("CameraApp", "Value is invalid.");
        }
    }

    public void setAllSettingChildMenuEnable(String parentMenuKey, boolean isEnabled) {
        if (this.mCurSettingMenu != null) {
            this.mCurSettingMenu.setAllChildMenuEnable(parentMenuKey, isEnabled);
        }
    }

    public void restoreFlashSetting() {
        // A nonzero result from the battery-level check forces flash off and persists it;
        // otherwise the saved flash value is restored.
        if (this.mSCInf.checkFeatureDisableBatteryLevel(1, false) != 0) {
            this.mSCInf.setSetting("flash-mode", "off", true);
        } else {
            this.mSCInf.getSettingCtx().restoreSettingValue("flash-mode");
        }
    }

    public void restoreVideoSizeSetting() {
        // Runs only when launched from the floating bar or when ST reports a camera change in that
        // special mode.
        if (this.mSCInf.getAct().isFromFloatingBar() || ST.get().isCameraChangingOnSpecialMode(128)) {
            String key = SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId());
            ListPreference listPref = getListPreference(key);
            if (listPref != null) {
                String curValue = listPref.getValue();
                String savedValue = listPref.loadSavedValue();
                // The saved value is put back only into the in-memory preference, without going
                // through setSetting, and only when it differs from the current value; the size
                // items are then all enabled.
                if (curValue != null && !curValue.equals(savedValue)) {
                    listPref.setValue(savedValue);
                    setAllSettingChildMenuEnable(key, true);
                }
            }
        }
    }

    public void restoreSteadyCamSetting() {
        // When steady cam is available the saved value returns and the item is enabled; otherwise
        // it is set to "off" without persisting and disabled, provided "off" is an entry value.
        if (this.mSCInf.isAvailableSteadyCam()) {
            restoreSettingValue("key_video_steady");
            setSettingMenuEnable("key_video_steady", true);
            return;
        }
        setSpecificSettingValueAndDisable("key_video_steady", "off", false);
    }

    public void restoreTrackingAFSetting() {
        CamLog.d("CameraApp", "restoreTrackingAFSetting");
        int frameRate = 0;
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        boolean isManualVideo = "mode_manual_video".equals(this.mSCInf.getCurShotMode());
        // Only manual video reads the frame rate; a value that does not parse, including null,
        // counts as 30.
        if (isManualVideo) {
            String framerateStr = this.mSCInf.getSettingValue("key_video_framerate");
            try {
                frameRate = Integer.parseInt(framerateStr);
            } catch (Exception e) {
                e.printStackTrace();
                frameRate = 30;
            }
        }
        // Tracking AF stays usable only if supported for this camera and capture type, HDR10 is
        // off, and manual video runs at 60 fps or less; a frame rate of 120 forces it off. In the
        // usable case only camera 0 is restored and enabled, and other cameras are left as they
        // are.
        if (PropMgr.get(this).isTrackingFocusAvaliable(cameraId, this.mSCInf.getAct().isVideoCaptureMode()) && (!isManualVideo || frameRate <= 60) && !this.mSCInf.isHDR10Setted()) {
            if (cameraId == 0) {
                restoreSettingValue("tracking-af");
                setSettingMenuEnable("tracking-af", true);
            }
        } else {
            setSpecificSettingValueAndDisable("tracking-af", "off", false);
        }
        CamLog.d("CameraApp", "getSettingValue(Setting.KEY_TRACKING_AF) : " + getSettingValue("tracking-af"));
    }

    public void restoreFinalCutSetting() {
        String shotmode = this.mSCInf.getCurShotMode();
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        int isRawSensorPictureSize = 0;
        // The raw-sensor flag is 1 only when the mode supports raw-sensor sizes and the current
        // picture-size value is one of them.
        if (PropMgr.get(this).isRawSensorPictureSizeSupportedMode(shotmode) && PropMgr.get(this).isRawSensorPictureSizeSelected(cameraId, getSettingValue(SettingKeyWrapper.getPictureSizeKey(shotmode, cameraId)))) {
            isRawSensorPictureSize = 1;
        }
        CamLog.d("CameraApp", "restoreFinalCutSetting");
        // Nothing changes unless final cut is supported and the mode is photo auto.
        if (FunctionProperties.isSupportedFinalCut() && ModeUtil.isPhotoAutoMode(this.mSCInf.getCurShotMode())) {
            // The first branch wins: any camera but 0, maximum power saving, an attach intent or a
            // raw-sensor size forces final cut off and disables it without persisting.
            if (cameraId != 0 || AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getAct()) || this.mSCInf.getAct().isAttachIntent() || isRawSensorPictureSize != 0) {
                setSpecificSettingValueAndDisable("key_final_cut", "off", false);
            } else if ("on".equals(getSettingValue("key_live_photo")) || "1".equals(getSettingValue("hdr-mode")) || !"off".equals(getSettingValue("flash-mode"))) {
                setSetting("key_final_cut", "off", true);
                setSettingMenuEnable("key_final_cut", true);
            } else {
                restoreSettingValue("key_final_cut");
                setSettingMenuEnable("key_final_cut", true);
            }
        }
    }

    public void restoreUltraWideCorrectionSetting() {
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        CamLog.d("CameraApp", "restoreUltraWideCorrectionSetting");
        // The ultra-wide correction item is enabled only on camera 2 and disabled on every other
        // camera.
        if (cameraId != 2) {
            setSettingMenuEnable("key_ultra_wide_correction", false);
        } else {
            setSettingMenuEnable("key_ultra_wide_correction", true);
        }
    }

    public void setVideoSizeLimitationByCameraId() {
        // Applies only on a rear camera of a device with several rear angles. Each missing
        // recorder profile disables the size item paired with that check; items are only disabled
        // here, never re-enabled.
        if (CameraIdProperties.isSupportRearMultipleAngle() && this.mSCInf.isRearCamera()) {
            if (CameraIdProperties.isSupportRearNarrowAngle()) {
                // Narrow-angle camera checks affect the second sub size list; the checks on camera
                // 2 below affect the first sub size list.
                if (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, 54)) {
                    CamLog.d("CameraApp", "REAR_CAMERA3 8k not supported");
                    setSettingChildMenuEnable("key_video_recordsize_sub2", "7680x4320", false);
                }
                if (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, 10021)) {
                    CamLog.d("CameraApp", "REAR_CAMERA3 UHD60 not supported");
                    setSettingChildMenuEnable("key_video_recordsize_sub2", "3840x2160@60", false);
                }
                if (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, 8)) {
                    CamLog.d("CameraApp", "REAR_CAMERA3 UHD not supported");
                    setSettingChildMenuEnable("key_video_recordsize_sub2", "3840x2160", false);
                }
                if (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, 10012)) {
                    CamLog.d("CameraApp", "REAR_CAMERA3 FHD60 not supported");
                    setSettingChildMenuEnable("key_video_recordsize_sub2", "1920x1080@60", false);
                }
            }
            if (!CamcorderProfileEx.hasProfile(2, 54)) {
                CamLog.d("CameraApp", "REAR_CAMERA2 8k not supported");
                setSettingChildMenuEnable("key_video_recordsize_sub", "7680x4320", false);
            }
            if (!CamcorderProfileEx.hasProfile(2, 10021)) {
                CamLog.d("CameraApp", "REAR_CAMERA2 UHD60 not supported");
                setSettingChildMenuEnable("key_video_recordsize_sub", "3840x2160@60", false);
            }
            if (!CamcorderProfileEx.hasProfile(2, 8)) {
                CamLog.d("CameraApp", "REAR_CAMERA2 UHD not supported");
                setSettingChildMenuEnable("key_video_recordsize_sub", "3840x2160", false);
            }
            if (!CamcorderProfileEx.hasProfile(2, 10012)) {
                CamLog.d("CameraApp", "REAR_CAMERA2 FHD60 not supported");
                setSettingChildMenuEnable("key_video_recordsize_sub", "1920x1080@60", false);
            }
        }
    }

    /**
     * Overwrites each old preference with the same key in place, so existing references to it see
     * the new data; each new key must exist in oldPrefGroup.
     */
    public static void replacePreferenceGroupData(PreferenceGroup oldPrefGroup, ArrayList<ListPreference> newListPrefs) {
        for (ListPreference newPref : newListPrefs) {
            ListPreference oldPref = oldPrefGroup.findPreference(newPref.getKey());
            Parcel p = Parcel.obtain();
            newPref.writeToParcel(p, 0);
            // Writing leaves the Parcel position at the end, so it is reset to 0 before reading
            // the same data back into the old preference.
            p.setDataPosition(0);
            oldPref.readParcelData(p);
        }
    }
}
