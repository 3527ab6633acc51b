/*
 * Builds the preloaded sticker tab rows from a remote sticker resource package. It copies
 * face-tracking data files into the app's files directory, then writes a decrypted sticker zip
 * there and unzips it. During the unzip this builder is the PreProcessor, so each top-level
 * sticker directory is inserted as a temporary tab row. If mErrorState, which is shared with
 * TabBuilder, is still zero after the unzip, Build lists the extracted PreloadSticker directories
 * and returns one ready tab row per directory. Build calls prepareTrackingDatas, then
 * prepareResourceDatas, then Unzip, in that order.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.zipcrypto.AESWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ArcStickerTabBuilder extends TabBuilder implements TabBuilder.PreProcessor {
    /**
     * Name of the zip written into the files directory; Build deletes it right after extracting.
     */
    private static final String DEFAULT_ZIP_NAME = "PreloadSticker.zip";
    private static final String HASH_TAG = "ArcStickerTabBuilder";
    private final int mDefaultStickerResourceId;

    public ArcStickerTabBuilder(Context context, int defaultStickerResourceId) {
        super(context);
        this.mDefaultStickerResourceId = defaultStickerResourceId;
    }


    @Override
    protected void prepareTrackingDatas(File file, Resources resources) {
        // The existence of this directory is the only guard, so the copy runs only while the
        // directory is missing, even if an earlier copy failed partway.
        File trackingDir = new File(file, "sticker_tracking_data");

        if (!trackingDir.exists()) {
            trackingDir.mkdir();
            String[] fileNames = {"track_data.dat", "i16facemodel.data"};
            for (int i = 0; i < 2; i++) {
                String fileName = fileNames[i];
                // Strips the extension to get the raw resource name, e.g. "track_data.dat" becomes
                // "track_data".
                String resourceName = fileName.substring(0, fileName.lastIndexOf("."));
                // A fully qualified "package:type/name" string needs no separate type or package.
                // getIdentifier returns 0 when nothing matches, and openRawResource(0) then throws
                // Resources.NotFoundException, which goes to the fallback.
                int identifier = resources.getIdentifier("com.lge.camera.sticker.res:raw/" + resourceName, null, null);
                try (InputStream inputStream = resources.openRawResource(identifier);
                     FileOutputStream fileOutputStream = new FileOutputStream(trackingDir.getAbsolutePath() + "/" + fileName)) {
                    // The buffer is sized from available() and filled by one read call, then
                    // written out unchanged.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer, 0, buffer.length);
                    fileOutputStream.write(buffer, 0, buffer.length);
                } catch (IOException | Resources.NotFoundException remoteException) {
                    CamLog.e("CameraApp", "[sticker] cannot found resource from remote apk. use default");
                    // Fall back to the tracking data bundled with the app
                    int defaultIdentifier = mContext.getResources().getIdentifier(resourceName, "raw", mContext.getPackageName());
                    try (InputStream defaultStream = mContext.getResources().openRawResource(defaultIdentifier);
                         FileOutputStream defaultOutputStream = new FileOutputStream(trackingDir.getAbsolutePath() + "/" + fileName)) {
                        byte[] defaultBuffer = new byte[defaultStream.available()];
                        defaultStream.read(defaultBuffer, 0, defaultBuffer.length);
                        defaultOutputStream.write(defaultBuffer, 0, defaultBuffer.length);
                    } catch (IOException | Resources.NotFoundException defaultException) {
                        remoteException.printStackTrace();
                        // Both the remote and bundled copies failed: bit 8 is set in mErrorState,
                        // which makes Build skip row creation.
                        mErrorState |= 8;
                        checkStorageNoSpace(defaultException);
                    }
                }
            }
        }
    }


    @Override
    protected File prepareResourceDatas(File file, Resources resources) {
        File zipFile = new File(file, DEFAULT_ZIP_NAME);
        int identifier = resources.getIdentifier("com.lge.camera.sticker.res:raw/sticker", null, null);
        try (InputStream inputStream = resources.openRawResource(identifier);
             FileOutputStream fileOutputStream = new FileOutputStream(zipFile)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer, 0, buffer.length);
            // The raw sticker resource is stored encrypted, so it is decrypted in memory and only
            // the decrypted bytes reach the zip file.
            byte[] decrypted = new AESWrapper().decrypt(buffer);
            fileOutputStream.write(decrypted, 0, decrypted.length);
        } catch (IOException | Resources.NotFoundException e) {
            CamLog.e("CameraApp", "[sticker] [Error] IOException = " + e.getMessage());
            CamLog.e("CameraApp", "[sticker] cannot found resource from remote apk. use default");
            // Fall back to the sticker package bundled with the app
            try (InputStream defaultStream = mContext.getResources().openRawResource(mDefaultStickerResourceId);
                 FileOutputStream defaultOutputStream = new FileOutputStream(zipFile)) {
                byte[] defaultBuffer = new byte[defaultStream.available()];
                defaultStream.read(defaultBuffer, 0, defaultBuffer.length);
                byte[] defaultDecrypted = new AESWrapper().decrypt(defaultBuffer);
                defaultOutputStream.write(defaultDecrypted, 0, defaultDecrypted.length);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                mErrorState |= 8;
                checkStorageNoSpace(ioException);
                checkStorageNoSpace(e);
            } catch (Exception exception) {
                exception.printStackTrace();
                mErrorState |= 0x10;
                checkStorageNoSpace(exception);
                checkStorageNoSpace(e);
            }
        }
        // Runs after the try/catch regardless of outcome, so the version is saved even when both
        // copies failed.
        StickerPreloadPackageUtil.saveCurrentPreloadPackageVersion(mContext);
        return zipFile;
    }


    @Override
    public List<ContentValues> Build() {
        File filesDir = mContext.getFilesDir();
        ArrayList<ContentValues> list = new ArrayList<>();
        Resources remoteResource = getRemoteResource("com.lge.camera.sticker.res");
        // With no remote package, bit 0x10 is set and an empty list is returned.
        if (remoteResource == null) {
            mErrorState |= 0x10;
        } else {
            prepareTrackingDatas(filesDir, remoteResource);
            File zipFile = prepareResourceDatas(filesDir, remoteResource);
            if (zipFile.exists()) {
                // Extracts into the files directory with this builder as the PreProcessor, so
                // onDirDecompressStart and getPreProcessedForFileName are called during
                // extraction.
                Unzip(zipFile, filesDir, this);
                // The zip is deleted whether or not extraction left an error.
                zipFile.delete();
                if (mErrorState == 0) {
                    File rootDir = new File(filesDir, "PreloadSticker");
                    if (rootDir.isDirectory() && rootDir.isDirectory()) {
                        File[] stickerDirs = rootDir.listFiles(directoryFileFilter);
                        // Case-insensitive name order: "alpha" sorts before "Beta", whereas plain
                        // compareTo would put "Beta" first because 'B' (66) is less than 'a' (97).
                        Arrays.sort(stickerDirs, new Comparator<File>() {
                            @Override
                            public int compare(File first, File second) {
                                return first.getName().compareToIgnoreCase(second.getName());
                            }
                        });
                        for (int i = 0; i < stickerDirs.length; i++) {
                            File stickerDir = stickerDirs[i];
                            // Creates the item table for this sticker directory under the
                            // "PreloadSticker" prefix and returns its name for the row.
                            String contentTableName = makeStickerItemDataBase(stickerDir, "PreloadSticker", 2);
                            File iconFile = new File(stickerDir, "icon.png");
                            // The array is sized from the file length. A missing icon.png gives
                            // length 0 and a FileNotFoundException, so the row is still added with
                            // an empty icon blob.
                            byte[] iconBytes = new byte[(int) iconFile.length()];
                            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(iconFile))) {
                                bufferedInputStream.read(iconBytes, 0, iconBytes.length);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_name", stickerDir.getName());
                            contentValues.put("_path", stickerDir.getAbsolutePath());
                            // The BTS_STICKER directory gets tab type and order 12; every other
                            // directory gets 13.
                            if (!stickerDir.getName().equals("BTS_STICKER")) {
                                contentValues.put("_tab_type", (Integer) 13);
                                contentValues.put("_tab_order", (Integer) 13);
                            } else {
                                contentValues.put("_tab_type", (Integer) 12);
                                contentValues.put("_tab_order", (Integer) 12);
                            }
                            contentValues.put("_deletable", (Integer) (-1));
                            contentValues.put("_content_table_name", contentTableName);
                            contentValues.put("_icon_blob", iconBytes);
                            contentValues.put("_more_action", (Integer) (-1));
                            contentValues.put("_zip_path", " ");
                            // Marked ready (1), unlike the placeholder rows inserted during unzip,
                            // which use -1.
                            contentValues.put("_ready_to_use", (Integer) 1);
                            list.add(contentValues);
                        }
                    }
                }
            }
        }
        return list;
    }


    @Override
    public String getPreProcessedForFileName(String fileName, boolean flag) {
        // Names pass through unchanged and the flag is ignored.
        return fileName;
    }


    @Override
    public void onDirDecompressStart(File file) {
        // Only a direct child of a directory whose path ends in "PreloadSticker" qualifies, so
        // nested directories inside a sticker add no rows.
        if (file.getParentFile().getAbsolutePath().endsWith("PreloadSticker")) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_name", file.getName());
            contentValues.put("_path", file.getAbsolutePath());
            if (!file.getName().equals("BTS_STICKER")) {
                contentValues.put("_tab_type", (Integer) 13);
                contentValues.put("_tab_order", (Integer) 13);
            } else {
                contentValues.put("_tab_type", (Integer) 12);
                contentValues.put("_tab_order", (Integer) 12);
            }
            contentValues.put("_deletable", (Integer) (-1));
            // The table name is the prefix plus the directory name, e.g.
            // "PreloadSticker_BTS_STICKER".
            contentValues.put("_content_table_name", "PreloadSticker_" + file.getName());
            // A one-byte placeholder stands in for the icon, which is only read later in Build.
            contentValues.put("_icon_blob", new byte[1]);
            contentValues.put("_more_action", (Integer) (-1));
            contentValues.put("_zip_path", " ");
            contentValues.put("_ready_to_use", (Integer) (-1));
            // Inserted right away through the content resolver at a temporary-tab URI built from
            // the table name. Build's rows are instead returned to the caller.
            mContext.getContentResolver().insert(StickerDataProvider.BuildAddNewTabTemp("PreloadSticker_" + file.getName()), contentValues);
        }
    }


    // Constant hash shared by all instances
    @Override
    public int hashCode() {
        return -1908872367;
    }
}
