/*
 * Fills the animal sticker tab by copying tracking-data files and a zipped sticker pack out of a
 * separate resource package, using this app's own raw resources when that fails. Build sets the
 * order: tracking data, then the zip, then Unzip with this instance as the PreProcessor, then one
 * ContentValues row per unzipped folder. Version suffixes are stripped from entry names, and a
 * temporary tab row is inserted as each folder under Animal starts. Copy failures set bits in
 * mErrorState, and when it is nonzero after unzipping, Build returns no rows.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.util.CamLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AnimalTabBuilder extends TabBuilder implements TabBuilder.PreProcessor {
    private static final String HASH_TAG = "AnimalTabBuilder";
    private static final String DEFAULT_NAME = "Animal";
    private static final String DEFAULT_ZIP_NAME = "Animal.zip";
    private static final String PRELOAD_EMOJI_PACKAGE_NAME = "com.lge.animal.resource";
    private static final String PRELOAD_EMOJI_RESOURCE_NAME = "animal";
    private static final String VERSION_SEPARATOR = "_v_";
    /**
     * Raw resource id in this app's package that prepareResourceDatas copies from when the zip
     * cannot be read from the resource package.
     */
    private final int mDefaultAnimalResourceId;

    public AnimalTabBuilder(Context context, int defaultResource) {
        super(context);

        mDefaultAnimalResourceId = defaultResource;
    }

    @Override
    protected void prepareTrackingDatas(File filesRoot, Resources res) {
        File animalFolder = new File(filesRoot, "animal_tracking_data");
        // The folder's existence is the only check, so once it has been created, later calls copy
        // nothing.
        if (!animalFolder.exists()) {
            animalFolder.mkdir();

            String[] fileNames = {"track_data_animal.dat", "config.txt", "apca.bin", "append.bin"};
            for (String fileName : fileNames) {
                // Raw resources are looked up without an extension, e.g. "track_data_animal.dat"
                // becomes "track_data_animal".
                String nameNoExtension = fileName.substring(0, fileName.lastIndexOf("."));
                // When res is null the id stays 0, so the next line opens id 0 from this app's
                // resources, which throws NotFoundException and leads into the fallback below.
                int resourceId = res == null ? 0 : res.getIdentifier(
                        PRELOAD_EMOJI_PACKAGE_NAME + ":raw/" + nameNoExtension, null, null);
                try (InputStream inputStream = (res != null ? res : mContext.getResources()).openRawResource(resourceId);
                     FileOutputStream fileOutputStream = new FileOutputStream(
                             animalFolder.getAbsolutePath() + "/" + fileName)) {

                    // The copy uses one buffer sized by available() and one read call.
                    int size = inputStream.available();
                    byte[] bufferStream = new byte[size];
                    inputStream.read(bufferStream, 0, size);
                    fileOutputStream.write(bufferStream, 0, size);

                } catch (IOException | Resources.NotFoundException e) {
                    CamLog.e("CameraApp", "[sticker] cannot found resource from remote apk. use default");
                    // Fallback looks up the same raw name in this app's own package.
                    resourceId = mContext.getResources().getIdentifier(nameNoExtension, "raw",
                            mContext.getPackageName());
                    try (InputStream inputStream = mContext.getResources().openRawResource(resourceId);
                         FileOutputStream fileOutputStream = new FileOutputStream(
                                 animalFolder.getAbsolutePath() + "/" + fileName)) {

                        int size = inputStream.available();
                        byte[] bufferStream = new byte[size];
                        inputStream.read(bufferStream, 0, size);
                        fileOutputStream.write(bufferStream, 0, size);

                    } catch (IOException | Resources.NotFoundException e1) {
                        e1.printStackTrace();
                        // Bit 8 marks a failed copy; because Build later requires mErrorState to
                        // be 0, a missing tracking file also means no rows are returned.
                        mErrorState |= 8;
                        checkStorageNoSpace(e1);
                    }
                }
            }
        }
    }

    @Override
    protected File prepareResourceDatas(File filesRoot, Resources res) {
        // A child path with a leading slash still resolves under filesRoot, giving
        // filesRoot/Animal.zip.
        File animalZipFile = new File(filesRoot, "/" + DEFAULT_ZIP_NAME);
        int resourceId = res == null ? 0 : res.getIdentifier(
                PRELOAD_EMOJI_PACKAGE_NAME + ":raw/" + PRELOAD_EMOJI_RESOURCE_NAME, null, null);
        // This uses the same id-0 path as the tracking data, so a null res goes straight to the
        // fallback.
        try (InputStream inputStream = (res != null ? res : mContext.getResources()).openRawResource(resourceId);
             FileOutputStream fileOutputStream = new FileOutputStream(animalZipFile)) {

            int size = inputStream.available();
            byte[] bufferStream = new byte[size];
            inputStream.read(bufferStream, 0, size);
            fileOutputStream.write(bufferStream, 0, size);

        } catch (IOException | Resources.NotFoundException e) {
            CamLog.e("CameraApp", "[sticker] [Error] IOException = " + e.getMessage());
            CamLog.e("CameraApp", "[sticker] cannot found resource from remote apk. use default");
            // Unlike the tracking data, this fallback uses the id given to the constructor and
            // does no name lookup.
            try (InputStream inputStream = mContext.getResources().openRawResource(
                    mDefaultAnimalResourceId);
                 FileOutputStream fileOutputStream = new FileOutputStream(animalZipFile)) {

                int size = inputStream.available();
                byte[] bufferStream = new byte[size];
                inputStream.read(bufferStream, 0, size);
                fileOutputStream.write(bufferStream, 0, size);

            } catch (IOException e1) {
                e1.printStackTrace();
                mErrorState |= 8;
                checkStorageNoSpace(e1);
                checkStorageNoSpace(e);
            } catch (Exception e2) {
                e2.printStackTrace();
                mErrorState |= 0x10;
                checkStorageNoSpace(e2);
                checkStorageNoSpace(e);
            }
        }

        // This runs whether or not either copy succeeded.
        StickerPreloadPackageUtil.saveCurrentPreloadEmojiPackageVersion(mContext);
        return animalZipFile;
    }

    @Override
    public List<ContentValues> Build() {
        File filesRoot = mContext.getFilesDir();
        List<ContentValues> result = new ArrayList<>();

        Resources resources = getRemoteResource(PRELOAD_EMOJI_PACKAGE_NAME);
        // A missing resource package sets 0x10 before any copying, so even when the fallbacks
        // succeed, the check after unzipping produces no rows.
        if (resources == null) {
            mErrorState |= 0x10;
        }
        prepareTrackingDatas(filesRoot, resources);
        File zipFile = prepareResourceDatas(filesRoot, resources);

        // The zip exists only if one of the output streams was opened. If both input opens fail,
        // no file is created and Build returns an empty list.
        if (zipFile.exists()) {
            // This instance is passed as the PreProcessor, supplying getPreProcessedForFileName
            // and onDirDecompressStart.
            Unzip(zipFile, filesRoot, this);
            // The zip is deleted after extraction whatever mErrorState holds.
            zipFile.delete();

            if (mErrorState == 0) {
                File unzipFolder = new File(filesRoot, DEFAULT_NAME);
                if (unzipFolder.isDirectory() && unzipFolder.isDirectory()) {
                    // Each sub-directory of filesRoot/Animal becomes one tab row.
                    File[] animalFilter = unzipFolder.listFiles(directoryFileFilter);
                    for (File it : animalFilter) {
                        String tableName = makeStickerItemDataBase(it, DEFAULT_NAME, 5);
                        try (ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream()) {

                            // Every row gets the same category icon, drawn at its intrinsic size
                            // into an ARGB_8888 bitmap and PNG-encoded into bytes.
                            Drawable drawable = mContext.getResources().getDrawable(
                                    R.drawable.ic_sticker_category_02_selected, null);
                            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            drawable.draw(canvas);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                    bitmapStream);
                            byte[] bytePic = bitmapStream.toByteArray();

                            // This is the same layout as the row in onDirDecompressStart, but with
                            // the real icon, the table name from makeStickerItemDataBase and
                            // _ready_to_use set to 1.
                            ContentValues values = new ContentValues();
                            values.put("_name", it.getName());
                            values.put("_path", it.getAbsolutePath());
                            values.put("_tab_type", 11);
                            values.put("_tab_order", 11);
                            values.put("_deletable", -1);
                            values.put("_content_table_name", tableName);
                            values.put("_icon_blob", bytePic);
                            values.put("_zip_path", " ");
                            values.put("_more_action", -1);
                            values.put("_ready_to_use", 1);
                            result.add(values);

                        } catch (IOException e) {
                            e.printStackTrace();
                            mErrorState |= 8;
                            checkStorageNoSpace(e);
                        }
                    }
                }
            }

        }

        return result;
    }

    @Override
    public String getPreProcessedForFileName(String originalName, boolean isShort) {
        // eg) isShort true  - Animal_v_0.4 -> Animal
        // eg) isShort false - root/Animal_v_0.4/Animal_v_0.4.png -> root/Animal/Animal.png
        if (originalName.contains(VERSION_SEPARATOR)) {
            // Example: in "Animal_v_0.4" the last "_v_" is at index 6, so the result is "Animal".
            if (isShort) {
                return originalName.substring(0, originalName.lastIndexOf(VERSION_SEPARATOR));
            } else {
                // The path must have at least three segments, with the versioned folder at index 1
                // and the file at index 2, e.g. ["root", "Animal_v_0.4", "Animal_v_0.4.png"].
                String[] splitResult = originalName.split(File.separator);
                splitResult[1] = splitResult[1].substring(0, splitResult[1].lastIndexOf(VERSION_SEPARATOR));

                if (splitResult[2].contains(VERSION_SEPARATOR)) {
                    // The extension runs from the last dot, so "Animal_v_0.4.png" becomes the
                    // cleaned folder name plus ".png", i.e. "Animal.png".
                    String extension = splitResult[2].substring(splitResult[2].lastIndexOf("."));
                    splitResult[2] = splitResult[1] + extension;
                }

                // The segments are joined again with the separator; any beyond index 2 are kept
                // unchanged.
                StringBuilder processedName = new StringBuilder("");
                for (int i = 0; i < splitResult.length; i++) {
                    processedName.append(splitResult[i]);
                    if (i < splitResult.length - 1) {
                        processedName.append(File.separator);
                    }
                }

                return processedName.toString();
            }
        }

        return originalName;
    }

    @Override
    public void onDirDecompressStart(File file) {
        // Only folders directly inside a directory whose path ends with "Animal" are recorded;
        // this is a suffix match on the whole path.
        if (file.getParentFile().getAbsolutePath().endsWith("Animal")) {
            ContentValues values = new ContentValues();
            values.put("_name", file.getName());
            values.put("_path", file.getAbsolutePath());
            values.put("_tab_type", 11);
            values.put("_tab_order", 11);
            values.put("_deletable", -1);
            values.put("_content_table_name", "Animal" + "_" + file.getName());
            // A one-byte placeholder icon and _ready_to_use of -1 tell this temporary row apart
            // from the rows Build returns.
            values.put("_icon_blob", new byte[1]);
            values.put("_more_action", -1);
            values.put("_zip_path", " ");
            values.put("_ready_to_use", -1);

            // The row is inserted right away through a provider URI built from the folder name,
            // not collected into Build's result.
            mContext.getContentResolver().insert(StickerDataProvider.BuildAddNewTabTemp(file.getName()), values);
        }
    }

    @Override
    public int hashCode() {
        // Every instance reports the same fixed hash code.
        return 1511287170;
    }
}
