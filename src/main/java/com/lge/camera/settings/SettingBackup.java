/*
 * Keeps at most one value per key. Adding again for the same key replaces the earlier value, and
 * restoring removes the entry, so a kept value is handed back only once.
 */
package com.lge.camera.settings;

import java.util.HashMap;

/**
 * Values put aside while a mode or screen changes a setting for a while, to be put back later.
 */
public class SettingBackup {
    private final HashMap<String, String> mBackupMap = new HashMap<>();

    public void addBackupSetting(String key, String value) {
        // Null keys are ignored. A null value is stored, but restoring it cannot be told apart
        // from nothing having been kept.
        if (key != null) {
            this.mBackupMap.put(key, value);
        }
    }

    /**
     * Returns and forgets the value kept for the key, or null when none was kept.
     */
    public String restoreBackupSetting(String key) {
        return this.mBackupMap.remove(key);
    }

    public void clearBackup() {
        this.mBackupMap.clear();
    }
}
