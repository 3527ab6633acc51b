/*
 * Looks up single columns of MediaStore rows and handles camera files on disk. Every lookup goes
 * through the private query helper, which returns null instead of throwing. Callers open its
 * cursor in try-with-resources so it is closed, then read the first row's only column or return a
 * fallback (null, 0 or -1). Other helpers parse paths, build bucket selections, delete a picture's
 * RAW companion, read video durations and empty the avatar cache directory.
 */
package com.lge.camera.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Files and their MediaStore rows: paths, ids, dates, orientation, durations.
 */
public class FileUtil {
    private static final String AVATAR_CACHE_DIR = "avatar_cache";

    /**
     * Projects only the requested column, so callers read it at index 0; any query exception is
     * logged and turned into null, which callers treat as a missing row.
     */
    private static Cursor query(ContentResolver cr, Uri uri, String column) {
        if (cr == null || uri == null) {
            return null;
        }
        try {
            return cr.query(uri, new String[]{column}, null, null, null);
        } catch (Exception e) {
            CamLog.w("CameraApp", "query " + column + " fail : " + uri + ", " + e.getMessage());
            return null;
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        if (context == null) {
            return null;
        }
        // try-with-resources accepts a null resource, so a failed query just falls through to the
        // null return.
        try (Cursor c = query(context.getContentResolver(), uri, MediaStore.MediaColumns.DATA)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        }
        return null;
    }

    /**
     * The directory part of a full file name, with its trailing '/'.
     */
    public static String getDirFromFullName(String fullName) {
        if (fullName == null) {
            return null;
        }
        int idx = fullName.lastIndexOf('/');
        // Example: "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/", and a name with no '/' gives an
        // empty string.
        return idx < 0 ? "" : fullName.substring(0, idx + 1);
    }

    public static int getOrientationFromDB(ContentResolver cr, Uri uri) {
        try (Cursor c = query(cr, uri, MediaStore.Images.ImageColumns.ORIENTATION)) {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        }
        // 0 also covers a missing row or a failed query, the same value as an unrotated image.
        return 0;
    }

    /**
     * True when the uri still has a MediaStore row.
     */
    public static boolean checkValidUri(Uri uri, Activity activity) {
        if (uri == null || activity == null) {
            return false;
        }
        try (Cursor c = query(activity.getContentResolver(), uri, MediaStore.MediaColumns._ID)) {
            // A null cursor from a failed query counts as invalid.
            return c != null && c.getCount() > 0;
        }
    }

    /**
     * A selection of the MediaStore buckets of the directories, for example
     * "bucket_id=123 OR bucket_id=-456"; the bucket id is the hash of the lower-case directory
     * path without its trailing '/'.
     */
    public static String getBucketIDStr(List<String> dirs) {
        StringBuilder sb = new StringBuilder();
        if (dirs != null) {
            for (String dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // Only one trailing '/' is removed, because the hash must be taken of the path
                // without it.
                String path = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
                if (sb.length() > 0) {
                    sb.append(" OR ");
                }
                // Example: "/storage/DCIM/Camera/" becomes "/storage/dcim/camera", and its
                // String.hashCode, which may be negative, is appended.
                sb.append(MediaStore.MediaColumns.BUCKET_ID).append('=').append(path.toLowerCase().hashCode());
            }
        }
        if (sb.length() == 0) {
            // With no usable directory the selection is never empty; it asks for bucket id 0.
            sb.append(MediaStore.MediaColumns.BUCKET_ID).append("=0");
        }
        return sb.toString();
    }

    /**
     * DATE_TAKEN in ms; -1 when unknown.
     */
    public static long getDataTakenFromUri(Context context, Uri uri) {
        if (context == null) {
            return -1;
        }
        try (Cursor c = query(context.getContentResolver(), uri, MediaStore.MediaColumns.DATE_TAKEN)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        return -1;
    }

    public static long getIdFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return -1;
        }
        try {
            // parseId reads the trailing number of a content uri such as .../images/media/42. It
            // throws for a uri without one, and that uri then falls back to a query of the _ID
            // column.
            return ContentUris.parseId(uri);
        } catch (Exception e) {
            if (activity != null) {
                try (Cursor c = query(activity.getContentResolver(), uri, MediaStore.MediaColumns._ID)) {
                    if (c != null && c.moveToFirst()) {
                        return c.getLong(0);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Content of the cloud storage volume.
     */
    public static boolean isCNasContents(Uri uri, Context context) {
        if (uri == null) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        // Only the first path segment is compared, and the context is not used.
        return segments != null && !segments.isEmpty() && StorageUtil.STORAGE_URI_CNAS.equals(segments.get(0));
    }

    /**
     * Deletes the RAW (.dng) file saved beside a picture under the same name, and its row.
     */
    public static void deleteDNGFile(Context context, String path) {
        if (path == null) {
            return;
        }
        int dot = path.lastIndexOf('.');
        // Example: "/DCIM/IMG_1.jpg" gives "/DCIM/IMG_1.dng"; a path with no dot after its first
        // character gets ".dng" appended.
        String dngPath = (dot > 0 ? path.substring(0, dot) : path) + ".dng";
        File dng = new File(dngPath);
        // With no companion file there is nothing to delete, so the MediaStore row is left alone
        // as well.
        if (!dng.exists()) {
            return;
        }
        if (context != null) {
            try {
                // The row is removed first, matched by exact data path, so the media index stops
                // listing the file; a failure here is logged and the file is still deleted.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{dngPath});
            } catch (Exception e) {
                CamLog.w("CameraApp", "deleteDNGFile row fail : " + e.getMessage());
            }
        }
        if (!dng.delete()) {
            CamLog.w("CameraApp", "deleteDNGFile fail : " + dngPath);
        }
    }

    /**
     * Duration of a video file in ms; 0 when unknown.
     */
    public static long getDurationFromFilePath(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string in ms. A missing key gives 0, and a string
            // that cannot be parsed throws, is caught below and also gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            CamLog.w("CameraApp", "getDurationFromFilePath fail : " + path + ", " + e.getMessage());
            return 0;
        } finally {
            try {
                // Released in finally on every path, with its own catch so a release error cannot
                // replace the returned value.
                retriever.release();
            } catch (Exception e) {
                CamLog.w("CameraApp", "retriever release fail");
            }
        }
    }

    /**
     * The app's cache directory for avatar work (java.io.tmpdir is the app cache on Android).
     */
    public static String getCacheDirectoryName() {
        return System.getProperty("java.io.tmpdir") + File.separator + AVATAR_CACHE_DIR;
    }

    /**
     * Deletes the files in the directory (not the directory itself).
     */
    public static void clearCache(String dirName) {
        if (dirName == null) {
            return;
        }
        // listFiles gives null when the path is missing or is not a directory, which ends the
        // call.
        File[] files = new File(dirName).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Subdirectories are skipped, not entered; a file that cannot be deleted is logged and
            // the loop goes on.
            if (f.isFile() && !f.delete()) {
                CamLog.w("CameraApp", "clearCache fail : " + f);
            }
        }
    }
}
