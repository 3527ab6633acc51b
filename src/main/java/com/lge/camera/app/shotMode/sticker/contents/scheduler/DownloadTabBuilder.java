/*
 * Installs one downloaded sticker package as a tab. The package comes either from a content Uri or
 * from a plain file path, and its encrypted zip is decrypted into a copy under the app's files dir
 * in the "Sticker" folder. Build then inserts a placeholder tab row, unzips the copy, builds the
 * item table with makeStickerItemDataBase, and inserts a completed row that carries the bytes of
 * icon.png. Failures set bits in mErrorState instead of throwing. Build returns null on every
 * path, so results reach callers only through the provider inserts.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDBHelper;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.zipcrypto.AESWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Acts as its own PreProcessor. File names pass through unchanged, and Unzip gets this as its
 * directory listener.
 */
public class DownloadTabBuilder extends TabBuilder implements TabBuilder.PreProcessor {
    private static final String HASH_TAG = "DownloadTabBuilder";
    private static final String BASE_DIRNAME = "Sticker";
    /**
     * Constant true, so both copy branches in Build decrypt the package before writing the zip.
     */
    private static final boolean USE_DECRYPTION = true;
    /**
     * Some Uri paths start with this segment. Build strips it and resolves the remainder against
     * external storage.
     */
    private static final String ZIP_URI_PATH_PREFIX_MY_EXTERENAL = "/my_external/";
    private final Uri mDownloadedUri;
    private final String mFilePath;
    /**
     * Reserved once in the constructor, so the placeholder row and the completed row share the
     * same tab order.
     */
    private final long mTabOrder;
    /**
     * Chooses between the notifying and the non-notifying completed-tab URI at the end of Build.
     */
    private final boolean mCallOnChange;
    private final int mSolutionType;

    public DownloadTabBuilder(Context context, Uri downloadedUri) {
        super(context);
        this.mDownloadedUri = downloadedUri;
        this.mFilePath = null;
        StickerDBHelper helper = StickerDBHelper.getInstance(context);
        // Reading the next download order here means each builder instance takes its order when it
        // is created, not when Build runs.
        this.mTabOrder = helper.getNextTabOrderDownload();

        // initiate solution type
        if (FunctionProperties.isStickerSolutionType(context) == ConfigurationUtil.sARC_STICKER) {
            // The ARC type and any unrecognised type both map to 2; only the Alraro type maps to
            // 1.
            this.mSolutionType = 2;
        } else if (FunctionProperties.isStickerSolutionType(context) == ConfigurationUtil.sALRARO_STICKER) {
            this.mSolutionType = 1;
        } else {
            this.mSolutionType = 2;
        }

        // A builder made from a Uri notifies observers when its tab is complete.
        this.mCallOnChange = true;
    }

    public DownloadTabBuilder(Context context, String filePath) {
        super(context);
        this.mDownloadedUri = null;
        this.mFilePath = filePath;
        StickerDBHelper helper = StickerDBHelper.getInstance(context);
        this.mTabOrder = helper.getNextTabOrderDownload();

        // initiate solution type
        if (FunctionProperties.isStickerSolutionType(context) == ConfigurationUtil.sARC_STICKER) {
            this.mSolutionType = 2;
        } else if (FunctionProperties.isStickerSolutionType(context) == ConfigurationUtil.sALRARO_STICKER) {
            this.mSolutionType = 1;
        } else {
            this.mSolutionType = 2;
        }

        // A builder made from a file path inserts its completed tab without notifying observers.
        this.mCallOnChange = false;
    }

    @Override
    public void onDirDecompressStart(File dir) {
    }

    @Override
    protected void prepareTrackingDatas(File stickerBaseDir, Resources resources) {
        // This builder works only from a downloaded zip, so the resource and tracking preparation
        // steps inherited from TabBuilder are rejected.
        throw new UnsupportedOperationException("this operation not supported!");
    }

    @Override
    protected File prepareResourceDatas(File stickerBaseDir, Resources resources) {
        throw new UnsupportedOperationException("this operation not supported!");
    }

    @Override
    public List<ContentValues> Build() throws RuntimeException {
        String targetName = null;
        String zipUri = null;
        // Does nothing unless a Uri or a non-empty path is set. The Uri source wins only when the
        // path is empty.
        if (mDownloadedUri != null || !TextUtils.isEmpty(mFilePath)) {
            File baseDir = new File(mContext.getFilesDir(), DownloadTabBuilder.BASE_DIRNAME);
            if (!baseDir.exists()) {
                baseDir.mkdir();
            }
            if (mDownloadedUri != null && TextUtils.isEmpty(mFilePath)) {
                String lastSegment = mDownloadedUri.getLastPathSegment();
                // The tab name is the last path segment up to its final dot. For example,
                // "pack.zip" gives "pack".
                targetName = lastSegment.substring(0, lastSegment.lastIndexOf("."));

                zipUri = mDownloadedUri.getPath();
                // For example, "/my_external/Download/pack.zip" becomes "Download/pack.zip" under
                // the external storage directory. replace removes every occurrence of the prefix,
                // not just the leading one.
                if (zipUri.contains(ZIP_URI_PATH_PREFIX_MY_EXTERENAL)) {
                    zipUri = zipUri.replace(ZIP_URI_PATH_PREFIX_MY_EXTERENAL, "");
                    zipUri = new File(Environment.getExternalStorageDirectory(), zipUri).getAbsolutePath();
                }
            } else if (mDownloadedUri == null && !TextUtils.isEmpty(mFilePath)) {
                // Takes the text after the last separator, then cuts at the last dot. For example,
                // "/a/b/pack.v2.zip" gives "pack.v2".
                String tempString = mFilePath.substring(mFilePath.lastIndexOf(File.separator) + 1);
                targetName = tempString.substring(0, tempString.lastIndexOf("."));

                zipUri = mFilePath;
            }

            File copied = new File(baseDir, targetName + ".zip");
            // Both the zip copy and the extraction folder must resolve to direct children of
            // baseDir. A name such as "../x" canonicalises outside it, which sets bit 2 and stops.
            if (!isDirectChild(baseDir, copied) || !isDirectChild(baseDir, new File(baseDir, targetName))) {
                mErrorState |= 2;
                return null;
            }
            String extractDir = copied.getAbsolutePath();
            // Dropping ".zip" gives the path of the extraction folder, baseDir/targetName, which
            // the ready check compares against.
            extractDir = extractDir.substring(0, extractDir.lastIndexOf("."));

            // If the database already has a ready tab for this name and folder, the package is not
            // installed again.
            if (StickerDBHelper.getInstance(mContext).isDownloadTabReadyToUse(targetName, extractDir)) {
                return null;
            }

            if (!TextUtils.isEmpty(targetName)) {
                try {
                    ContentResolver cr = mContext.getContentResolver();
                    if (mDownloadedUri != null && TextUtils.isEmpty(mFilePath)) {
                        // Opening in "r" mode can throw FileNotFoundException. The outer catch
                        // turns that into bit 2.
                        ParcelFileDescriptor pfd = cr.openFileDescriptor(mDownloadedUri, "r");
                        FileDescriptor fd = pfd.getFileDescriptor();
                        if (fd.valid()) {
                            try (FileInputStream zipStream = new FileInputStream(fd)) {
                                try (FileOutputStream tempFos = new FileOutputStream(copied)) {
                                    byte[] block;

                                    if (USE_DECRYPTION) {
                                        // The whole stream is read as one block of available()
                                        // bytes and decrypted in one call before the result is
                                        // written to the copy.
                                        int size = zipStream.available();
                                        byte[] buffer = new byte[size];
                                        zipStream.read(buffer, 0, size);
                                        AESWrapper aes = new AESWrapper();
                                        block = aes.decrypt(buffer);
                                        tempFos.write(block, 0, block.length);
                                    }
                                }
                            } catch (IOException e) {
                                // An IOException sets bit 8 and any other exception sets bit 0x10.
                                // Both are checked for a full-storage condition, and the check
                                // below stops Build on either bit.
                                mErrorState |= 8;
                                checkStorageNoSpace(e);
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                checkStorageNoSpace(e);
                                mErrorState |= 0x10;
                            }
                        }
                    } else if (mDownloadedUri == null && !TextUtils.isEmpty(targetName)) {
                        try (FileInputStream zipStream = new FileInputStream(new File(mFilePath))) {
                            try (FileOutputStream fos = new FileOutputStream(copied)) {
                                byte[] block;

                                if (USE_DECRYPTION) {
                                    int size = zipStream.available();
                                    byte[] buffer = new byte[size];
                                    zipStream.read(buffer, 0, size);
                                    AESWrapper aes = new AESWrapper();
                                    block = aes.decrypt(buffer);
                                    fos.write(block, 0, block.length);
                                }
                            }
                        } catch (IOException e) {
                            mErrorState |= 8;
                            checkStorageNoSpace(e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mErrorState |= 0x10;
                            checkStorageNoSpace(e);
                        }
                    }

                    // Any error bit, including ones set before this point, stops Build before a
                    // tab row is written.
                    if (!copied.exists() || mErrorState != 0) {
                        return null;
                    }

                    // Placeholder row: not ready (-1), a one-byte icon and a blank zip path. It
                    // exists so the tab table can be created before extraction finishes.
                    ContentValues cv = new ContentValues();
                    cv.put("_name", targetName);

                    File extractedDir = new File(baseDir, targetName);
                    cv.put("_path", extractedDir.getAbsolutePath());
                    cv.put("_tab_type", 100);
                    cv.put("_tab_order", mTabOrder);
                    cv.put("_deletable", 1); // default true
                    cv.put("_content_table_name", "Sticker_" + targetName);
                    cv.put("_icon_blob", new byte[1]);
                    cv.put("_more_action", -1);
                    cv.put("_ready_to_use", -1); // default not ready
                    cv.put("_zip_path", " ");

                    // The URI uses copied.getName(), which keeps ".zip", for example
                    // "Sticker_pack.zip". The column value above is "Sticker_pack".
                    mContext.getContentResolver().insert(StickerDataProvider.BuildAddNewTabTemp("Sticker_" + copied.getName()), cv); // to make new tab table

                    // Extracts into baseDir, producing baseDir/targetName. Errors reported by
                    // Unzip show up in mErrorState.
                    Unzip(copied, baseDir, this /* dir notify */);
                    if (mErrorState != 0) {
                        return null;
                    }

                    // The decrypted copy is deleted only after a clean extraction. On error it is
                    // left in baseDir.
                    copied.delete();
                    extractedDir = new File(baseDir, targetName);

                    // The completed row is written only if extraction produced the expected
                    // folder. Otherwise Build ends with only the placeholder row in place.
                    if (extractedDir.exists() && extractedDir.isDirectory()) {

                        // create contents table and insert contents from zip file
                        String contentTableName = makeStickerItemDataBase(extractedDir, BASE_DIRNAME, mSolutionType);

                        // create preview (get data from icon.png)
                        File iconFile = new File(extractedDir, "icon.png");
                        // File.length() is 0 for a missing icon.png. In that case the blob is an
                        // empty array, and the FileNotFoundException is only printed.
                        byte[] buffer = new byte[(int) iconFile.length()];
                        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(iconFile))) {
                            bis.read(buffer, 0, buffer.length);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // insert data in DB
                        cv = new ContentValues();
                        cv.put("_name", extractedDir.getName());
                        cv.put("_path", extractedDir.getAbsolutePath());
                        cv.put("_tab_type", 100);
                        cv.put("_tab_order", mTabOrder);
                        cv.put("_deletable", 1); // default true
                        cv.put("_content_table_name", contentTableName);
                        cv.put("_icon_blob", buffer);
                        cv.put("_more_action", -1); // default -1 not using
                        // The completed row marks the tab ready (1) and records the source zip
                        // location resolved above.
                        cv.put("_ready_to_use", 1);
                        cv.put("_zip_path", zipUri);

                        if (mCallOnChange) {
                            mContext.getContentResolver().insert(StickerDataProvider.BuildCompleteDownloadedTab(contentTableName), cv);
                        } else {
                            mContext.getContentResolver().insert(StickerDataProvider.BuildCompleteDownloadedTabNotNotify(contentTableName), cv);
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Reached only when the Uri cannot be opened. Build still returns null.
                    e.printStackTrace();
                    mErrorState |= 2;
                }
            }
        }
        return null;
    }

    @Override
    public String getPreProcessedForFileName(String fileName, boolean isShare) {
        // Returns the same name whether or not isShare is set.
        return fileName;
    }

    private static boolean isDirectChild(File dir, File file) {
        try {
            // Canonical forms resolve "..", "." and symbolic links, so the comparison is made
            // between real locations.
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as not a direct child, so Build rejects
            // the package.
            return false;
        }
    }

    // every download builder shares the same hash
    @Override
    public int hashCode() {
        return -88449778;
    }

}
