/*
 * Maps storage type codes (0 internal, 1 SD card, 2 NAS) to names, device states, root paths and
 * free space, and combines these into one availability test. isAvailable checks the device state,
 * then writability, then free space against a fixed threshold. Writability and free-space checks
 * both build the target from the storage root plus PhoneStorageMgr's save directory. The
 * free-space check may create that directory and register it with the content resolver.
 */
package com.lge.camera.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.StorageProperties;
import com.lge.camera.file.PhoneStorageMgr;

import java.io.File;

public class StorageUtil {
    public static final String STORAGE_URI_INTERNAL = "external";
    /**
     * Set at runtime by setSdCardUuid.
     */
    public static String STORAGE_URI_SD_CARD = "";
    public static final String STORAGE_URI_CNAS = "cnas";
    public static final String STORAGE_PATH_INTERNAL_USER = "user";
    /**
     * Set at runtime by setInternalPathPrefix.
     */
    public static String STORAGE_PATH_INTERNAL = "";

    /**
     * Type 1 gives "external", type 2 gives "nas" only on LGU cloud models, and every other code,
     * including 2 elsewhere, falls back to "internal".
     */
    public static String convertStorageTypeToName(int type) {
        if (type == 1) {
            return STORAGE_URI_INTERNAL;
        } else if (ModelProperties.isLguCloudServiceModel() && type == 2) {
            return "nas";
        } else {
            return "internal";
        }
    }

    /**
     * Unknown or null names map to 0, so "internal" and garbage both yield the internal type.
     */
    public static int convertStorageNameToType(String name) {
        if (STORAGE_URI_INTERNAL.equals(name)) {
            return 1;
        }
        if (ModelProperties.isLguCloudServiceModel() && "nas".equals(name)) {
            return 2;
        }
        return 0;
    }

    public static boolean isExternalStorageName(String name) {
        // Anything but exactly "internal" counts as external here, including "nas" and null.
        return !"internal".equals(name);
    }

    /**
     * Only the listed states are rejected, so "mounted" and any unlisted state count as ready.
     * state must be non-null.
     */
    public static boolean isStorageReady(String state) {
        return (state.equals("bad_removal") || state.equals("removed") || state.equals("unmounted") || state.equals("shared") || state.equals("unmountable") || state.equals("mounted_ro")) ? false : true;
    }

    public static void setInternalPathPrefix(String path) {
        CamLog.d("CameraApp", "internal prefix : " + path);
        STORAGE_PATH_INTERNAL = path;
    }

    public static void setSdCardUuid(String uuid) {
        CamLog.d("CameraApp", "sd card uuid : " + uuid);
        STORAGE_URI_SD_CARD = uuid;
    }

    /**
     * Type 1 and any unrecognised code both read the SD card state.
     */
    public static String getStorageDeviceState(Context context, int type) {
        if (type == 0) {
            return Environment.getExternalStorageState();
        }
        if (type == 2) {
            return StorageProperties.getNas(context).state;
        }
        return StorageProperties.getSd(context).state;
    }

    public static boolean checkFsWritable(Context context, int type) {
        String storageDir = getStorageDir(context, type);
        String saveDir = PhoneStorageMgr.getSaveDirectory();
        // Either piece missing means no path can be tested, so report not writable.
        if (storageDir == null || saveDir == null) {
            return false;
        }
        // Strip the save directory again to test the storage root itself
        String directoryName = (storageDir + saveDir).split(PhoneStorageMgr.getSaveDirectory())[0];
        File directory = new File(directoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        CamLog.d("CameraApp", "checkFsWritable : " + directory.canWrite());
        return directory.canWrite();
    }

    /**
     * Unlike the state lookups, unknown codes give null here rather than the SD card.
     */
    public static String getStorageDir(Context context, int type) {
        if (type == 0) {
            return StorageProperties.getInternal(context).path;
        }
        if (type == 1) {
            return StorageProperties.getSd(context).path;
        }
        if (type != 2) {
            return null;
        }
        return StorageProperties.getNas(context).path;
    }

    /**
     * Returns usable bytes beyond a 20 MB reserve, 0 when the path cannot be built or the reserve
     * is not met, and -2 on a runtime failure.
     */
    public static long getFreeSpace(Context context, int type) {
        long size = 0;
        try {
            String storageDir = getStorageDir(context, type);
            String saveDir = PhoneStorageMgr.getSaveDirectory();
            if (!(storageDir == null || saveDir == null)) {
                String directoryName = storageDir + saveDir;
                File directory = new File(directoryName);
                if (!directory.exists()) {
                    directory.mkdirs();
                    CamLog.d("CameraApp", "make directory : " + directory.toString());
                    // 47 is '/'. A trailing slash is dropped so the registered path has none.
                    int length = directoryName.lastIndexOf(47);
                    if (length == directoryName.length() - 1) {
                        directoryName = directoryName.substring(0, length);
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", directoryName);
                    contentValues.put("format", 12289);
                    contentValues.put("_size", 0);
                    context.getContentResolver().insert(ContentUriUtils.getContentUri(3, directoryName), contentValues);
                }
                StatFs stat = new StatFs(directoryName);
                // Keep 20 MB in reserve
                long size2 = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) - 20971520L;
                if (size2 >= 0) {
                    size = size2;
                }
            }
            return size;
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", " error :" + e.getMessage());
            return -2;
        }
    }

    public static int getCurStorage(String name) {
        return convertStorageNameToType(name);
    }

    public static boolean isAvailable(Context context, int type) {
        // Short-circuit order matters: writability and free-space checks may create directories,
        // so they run only on a ready device. A -2 from getFreeSpace fails the comparison.
        return isStorageReady(getStorageDeviceState(context, type)) && checkFsWritable(context, type)
                && getFreeSpace(context, type) > getEnoughSpaceForSaving(false);
    }

    /**
     * Any state other than "mounted", including "mounted_ro", is reported as removed.
     */
    public static boolean isStorageRemoved(Context context, int type) {
        if ("mounted".equals(checkStorageDeviceState(context, type))) {
            return false;
        }
        return true;
    }

    private static String checkStorageDeviceState(Context context, int type) {
        if (type == 0) {
            return Environment.getExternalStorageState();
        }
        if (type == 2) {
            return StorageProperties.getNas(context).state;
        }
        return StorageProperties.getSd(context).state;
    }

    /**
     * Burst mode needs 1.5 MB (1572864 bytes). Otherwise about 32 MB (33599380 bytes) is required.
     */
    public static long getEnoughSpaceForSaving(boolean isBurstModeOn) {
        if (isBurstModeOn) {
            return 1572864L;
        }
        return 33599380;
    }

    public static boolean isExternalStorageType(int type) {
        return type == 1 || type == 2;
    }
}
