/*
 * Looks up where each storage type lives and whether it is mounted. As a side effect, it records
 * in StorageUtil the keys that map a file path to its MediaStore volume. getInternal and getSd
 * each build a StorageInfo from a path and an Environment state string, and getNas never finds a
 * volume. isMemoryMounted picks the lookup by type and compares the state with MEDIA_MOUNTED.
 */
package com.lge.camera.constants;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.lge.camera.util.StorageUtil;

import java.io.File;
import java.util.Locale;

/**
 * Path and state of the storages: 0 internal, 1 SD card, 2 network storage (none on this phone).
 */
public class StorageProperties {

    public static class StorageInfo {
        public String path;
        public String state;

        public StorageInfo(String path, String state) {
            this.path = path;
            this.state = state;
        }
    }

    /**
     * Hands the volume's path part ("emulated" of /storage/emulated/0) to StorageUtil, by which a
     * file's path tells its MediaStore volume.
     */
    public static StorageInfo getInternal(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Splitting an absolute path yields an empty first element, so index 2 is the segment
        // after the first directory, lower-cased with a fixed locale.
        StorageUtil.setInternalPathPrefix(path.split("/")[2].toLowerCase(Locale.US));
        return new StorageInfo(path, Environment.getExternalStorageState());
    }

    /**
     * The first removable volume, whose MediaStore volume name goes to StorageUtil; "removed" when
     * there is none.
     */
    public static StorageInfo getSd(Context context) {
        // A null context or a missing service skips the search and reports the card as removed.
        StorageManager sm = context == null ? null : (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm != null) {
            for (StorageVolume volume : sm.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // Only the first volume that is removable, not primary and has a directory counts.
                // getDirectory is null while a volume is not mounted, so an unmounted card is
                // passed over.
                if (volume.isRemovable() && !volume.isPrimary() && dir != null) {
                    StorageUtil.setSdCardUuid(volume.getMediaStoreVolumeName());
                    return new StorageInfo(dir.getAbsolutePath(), volume.getState());
                }
            }
        }
        return new StorageInfo(null, Environment.MEDIA_REMOVED);
    }

    public static StorageInfo getNas(Context context) {
        return new StorageInfo(null, Environment.MEDIA_REMOVED);
    }

    public static boolean isMemoryMounted(Context context, int type) {
        // Any type other than 0 or 1 falls to getNas and so answers false. Each call reruns the
        // lookup, so it also refreshes what StorageUtil holds.
        StorageInfo info = type == 0 ? getInternal(context) : type == 1 ? getSd(context) : getNas(context);
        return Environment.MEDIA_MOUNTED.equals(info.state);
    }
}
