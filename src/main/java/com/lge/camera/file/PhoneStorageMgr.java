/*
 * Resolves where captures are saved and whether there is room for them. The storage number comes
 * from the storage setting and falls back to internal when the chosen storage is removed. Its
 * folder is the storage root plus /DCIM/Camera/, made on demand. Room checks add the StorageUtil
 * reserve for the media type to an estimate for the pictures still queued, and compare the sum
 * with the free space. A failed public check shows a storage-full message, while
 * isAvailableTakePicture stays silent.
 */
package com.lge.camera.file;

import android.content.Context;
import android.provider.Settings;
import android.util.Size;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The storages (0 internal, 1 SD card, 2 network) and their save folders, and the free space
 * checks before a capture. A media type of 1 is a burst frame, which needs less room than the
 * others (StorageUtil.getEnoughSpaceForSaving).
 */
public class PhoneStorageMgr implements MgrBase {
    private static final String SAVE_DIRECTORY = "/DCIM/Camera/";
    private static final String TEMP_DIRECTORY = ".temp/";
    /** The room a JPEG takes per pixel, in bytes: 12 MP give about 3.6 MB. */
    private static final float JPEG_BYTES_PER_PIXEL = 0.3f;
    /**
     * Estimate per picture when its size is unknown: 5 MiB, 5,242,880 bytes.
     */
    private static final long DEFAULT_PICTURE_SIZE = 5 * 1024 * 1024;

    public interface PhoneStorageMgrInf extends CtxInf {
    }

    private final PhoneStorageMgrInf mInf;
    /**
     * -1 until setRemainingPictureCount runs; only an exact 0 blocks isAvailableTakePicture.
     */
    private int mRemainingPictureCount = -1;
    private boolean mPastSDInserted = false;

    public PhoneStorageMgr(PhoneStorageMgrInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        checkPastSDInsertionStatus();
    }

    /**
     * Makes the save folder of the current storage, so the first capture finds it.
     */
    @Override
    public void load() {
        getDir(getCurStorage());
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
    }

    public static String getSaveDirectory() {
        return SAVE_DIRECTORY;
    }

    private Context getContext() {
        return mInf.getSCInf().getActCtx();
    }

    /**
     * The storage of the "key_storage" setting, or internal when that one is not mounted.
     */
    public int getCurStorage() {
        int storage = StorageUtil.getCurStorage(mInf.getSCInf().getSettingValue("key_storage"));
        // Internal storage is never checked for removal. Example: the setting resolves to 1, the
        // SD card, and the card is removed, so 0 is returned.
        if (storage != 0 && StorageUtil.isStorageRemoved(getContext(), storage)) {
            return 0;
        }
        return storage;
    }

    public String getStorageDir(int storage) {
        return StorageUtil.getStorageDir(getContext(), storage);
    }

    /**
     * The save folder of the storage, made when missing; null when the storage has no path.
     */
    public String getDir(int storage) {
        String root = getStorageDir(storage);
        if (root == null) {
            return null;
        }
        String dir = root + SAVE_DIRECTORY;
        File folder = new File(dir);
        // The path is returned even when mkdirs fails; only a warning is logged.
        if (!folder.exists() && !folder.mkdirs()) {
            CamLog.w("CameraApp", "cannot make " + dir);
        }
        return dir;
    }

    public String getInternalDir() {
        return getDir(0);
    }

    /**
     * A folder inside the save folder for files that are deleted once a capture is made of them.
     */
    public String getTempDir(int storage) {
        String dir = getDir(storage);
        if (dir == null) {
            return null;
        }
        String tempDir = dir + TEMP_DIRECTORY;
        // The mkdirs result is not checked; a folder that already exists is fine.
        new File(tempDir).mkdirs();
        return tempDir;
    }

    /**
     * The save folders of the mounted storages, the folders that LastThumbMgr watches and looks up
     * the last shot in (by their bucket ids), with showRoot or not.
     */
    public ArrayList<String> getAllDir(boolean showRoot) {
        ArrayList<String> dirs = new ArrayList<>();
        // Storages 0 to 2 in order, so the internal folder comes first when it is mounted.
        for (int storage = 0; storage <= 2; storage++) {
            if (StorageUtil.isStorageRemoved(getContext(), storage)) {
                continue;
            }
            String dir = getDir(storage);
            if (dir != null) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    public boolean isStorageRemoved(int storage) {
        return StorageUtil.isStorageRemoved(getContext(), storage);
    }

    public long getFreeSpace(int storage) {
        return StorageUtil.getFreeSpace(getContext(), storage);
    }

    public boolean isStorageFull(int storage) {
        // Uses the non-burst reserve, and free space equal to the reserve already counts as full.
        return getFreeSpace(storage) <= StorageUtil.getEnoughSpaceForSaving(false);
    }

    /**
     * False, after telling the user, when the storage is missing or too full for the media.
     */
    public boolean checkStorage(int mediaType, int storage) {
        if (hasRoom(mediaType, storage, 0)) {
            return true;
        }
        doHandleStorageFull(mediaType, storage, false);
        return false;
    }

    /**
     * As checkStorage, with the room that queueCount pictures still being saved will take.
     */
    public boolean easyCheckStorage(int mediaType, int storage, int queueCount) {
        if (hasRoom(mediaType, storage, queueCount)) {
            return true;
        }
        doHandleStorageFull(mediaType, storage, false);
        return false;
    }

    /**
     * Checks quietly whether one more picture fits beside the queueCount being saved.
     */
    public boolean isAvailableTakePicture(int queueCount) {
        if (mRemainingPictureCount == 0) {
            return false;
        }
        // Media type 0 on the current storage, so the full non-burst reserve applies.
        return hasRoom(0, getCurStorage(), queueCount);
    }

    private boolean hasRoom(int mediaType, int storage, int queueCount) {
        if (StorageUtil.isStorageRemoved(getContext(), storage)) {
            return false;
        }
        // Queued pictures count as the default 5 MiB each, since no size is passed. Example: 3
        // queued gives the reserve plus 15,728,640 bytes, and the free space must be strictly
        // larger.
        long needed = StorageUtil.getEnoughSpaceForSaving(mediaType == 1)
                + (long) queueCount * getAverageSpaceForPicture(0, 0);
        return getFreeSpace(storage) > needed;
    }

    /**
     * The room of one picture of width x height pixels, or of a usual picture when the size is
     * not known.
     */
    public long getAverageSpaceForPicture(int width, int height) {
        if (width <= 0 || height <= 0) {
            return DEFAULT_PICTURE_SIZE;
        }
        // Width is widened to long before multiplying, so large sizes do not overflow int.
        // Example: 4000 x 3000 = 12,000,000 pixels x 0.3 = 3,600,000 bytes, truncated toward zero.
        return (long) ((long) width * height * JPEG_BYTES_PER_PIXEL);
    }

    /**
     * The bytes of a DNG of the current picture size (16 bits a pixel).
     */
    public int getRawSize() {
        try {
            CameraParameters params = mInf.getSCInf().getCamCtx().getParameters();
            Size size = params != null ? params.getPictureSize() : null;
            if (size != null) {
                // Example: 4000 x 3000 x 2 = 24,000,000 bytes. The method returns 0 when there are
                // no parameters or no size, or when reading them throws.
                return size.getWidth() * size.getHeight() * 2;
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "getRawSize : " + e);
        }
        return 0;
    }

    public void setRemainingPictureCount(int count) {
        mRemainingPictureCount = count;
    }

    public void doHandleStorageFull(int mediaType, int storage, boolean forShotMode) {
        CamLog.w("CameraApp", "storage full, media " + mediaType + ", storage " + storage
                + ", shot mode " + forShotMode);
        // Storage 1 gets the external message, 0 the internal one, any other number the third;
        // mediaType and forShotMode only reach the log.
        int messageId = storage == 1 ? R.string.storage_full_msg_1_external
                : storage == 0 ? R.string.storage_full_msg_1_internal : R.string.storage_full_msg_3;
        mInf.getSCInf().showMsgText(getContext().getString(messageId), 1);
    }

    public void doHandleStorageFullForBurstShot(int mediaType, int storage, boolean forShotMode) {
        // Burst shots get the same message as other captures.
        doHandleStorageFull(mediaType, storage, forShotMode);
    }

    /**
     * The network storage keeps no local cache here, so there is nothing to fill.
     */
    public boolean checkCNasCacheStorage(int storage, boolean showDialog) {
        return true;
    }

    /**
     * Notes whether an SD card is in now, so that a card put in since the last check is seen.
     */
    public void checkPastSDInsertionStatus() {
        boolean inserted = !StorageUtil.isStorageRemoved(getContext(), 1);
        // Only a change is logged; the state is stored every time.
        if (inserted != mPastSDInserted) {
            CamLog.d("CameraApp", "SD card inserted : " + inserted);
        }
        mPastSDInserted = inserted;
    }

    /**
     * Saves to the SD card when useExternal or the system setting that the settings write says so,
     * and one is usable; else to the internal storage.
     */
    public void selectStorageBySystemSetting(boolean useExternal) {
        // Either source is enough: with useExternal false and the system value 1 the card is still
        // requested, and it is used only if StorageUtil.isAvailable reports it usable.
        useExternal |= Settings.System.getInt(getContext().getContentResolver(), AppControlUtil.SETTING_USE_SD_CARD, 0) == 1;
        String storage = useExternal && StorageUtil.isAvailable(getContext(), 1) ? "external" : "internal";
        CamLog.d("CameraApp", "selectStorageBySystemSetting : " + storage);
        mInf.getSCInf().setSetting("key_storage", storage, true);
    }
}
