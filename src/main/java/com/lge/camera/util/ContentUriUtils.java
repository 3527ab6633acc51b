/*
 * Maps media content types (1 image, 2 video, 3 other files) and file paths to MediaStore content
 * URIs, and runs queries over them. When Utils.checkQOS() is false every lookup uses the external
 * volume; when it is true the volume is taken from the path's second directory and turned into a
 * volume name. The array helpers line up by index: URIs from getAllContentUris, optionally given a
 * limit parameter, become a parallel cursor array, whose empty check and newest-timestamp index
 * choose a cursor for getRecentIdFromCursor. isPostProcess separately asks a special-types
 * provider whether a media item is still being processed, and only static constants are shared.
 */
package com.lge.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentUriUtils {
    /**
     * Gallery provider authority; the literal in getGalleryContentUri is this authority followed
     * by CONTENT_TYPE_IMAGE.
     */
    public static final String PROVIDER_AUTHORITY = "com.android.gallery3d.media.provider";
    private static final String CONTENT_BASE_POSTFIX = "/media";
    private static final String CONTENT_BASE_PREFIX = "content://media/";
    /**
     * Index returned by getBaseUriIndexFromCursor when only one base URI applies, namely before
     * QOS or for a null or empty cursor array.
     */
    private static final int BASE_INDEX_FOR_PREVIOUS_OS = 0;
    private static final String CONTENT_TYPE_IMAGE = "/images";
    private static final String CONTENT_TYPE_VIDEO = "/video";
    private static final String CONTENT_TYPE_PROCESS = "/processing/";
    /**
     * Authority queried by isPostProcess; only the media_store_id column is requested, and whether
     * any row comes back is all that matters.
     */
    private static final String PROVIDER_SOLUTION_AUTHORITY = "com.lge.camera.SpecialTypesProvider";
    private static final String SOLUTION_MEDIA_STORE_ID = "media_store_id";

    /**
     * The path is read only when checkQOS() is true; otherwise every image, video or file request
     * resolves to the external volume.
     */
    public static Uri getContentUri(int contentType, String curPath) {
        if (!Utils.checkQOS()) {
            return getContentUriPrevQOS(contentType);
        } else {
            return getContentUriQOS(contentType, curPath);
        }
    }

    public static Uri getGalleryContentUri() {
        return Uri.parse("content://com.android.gallery3d.media.provider/images");
    }

    // contentType: 1 = image, 2 = video, 3 = other files
    private static Uri getContentUriPrevQOS(int contentType) {
        if (contentType == 2) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (contentType == 3) {
            return MediaStore.Files.getContentUri("external");
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Takes the volume index directly, for getAllContentUris; index 0 goes through the pre-QOS
     * mapping, so internal storage keeps the EXTERNAL_CONTENT_URI constants.
     */
    private static Uri getContentUriQOS(int contentType, int storageInfo) {
        if (storageInfo == 0) {
            return getContentUriPrevQOS(contentType);
        }
        if (contentType == 2) {
            return MediaStore.Video.Media.getContentUri(getCurStorageVolName(storageInfo));
        } else if (contentType == 3) {
            return MediaStore.Files.getContentUri(getCurStorageVolName(storageInfo));
        }
        return MediaStore.Images.Media.getContentUri(getCurStorageVolName(storageInfo));
    }

    /**
     * Same mapping as the int overload, but the volume index comes from the path; a null or empty
     * path gives 0 and therefore the external URIs.
     */
    private static Uri getContentUriQOS(int contentType, String curPath) {
        int storageInfo = getCurStorageFromPath(curPath);
        if (storageInfo == 0) {
            return getContentUriPrevQOS(contentType);
        }
        if (contentType == 2) {
            return MediaStore.Video.Media.getContentUri(getCurStorageVolName(
                    storageInfo));
        } else if (contentType == 3) {
            return MediaStore.Files.getContentUri(getCurStorageVolName(
                    storageInfo));
        }
        return MediaStore.Images.Media.getContentUri(getCurStorageVolName(
                storageInfo));
    }

    // Returns 0 for internal storage, 1 for SD card, 2 for any other volume
    private static int getCurStorageFromPath(String path) {
        if (path == null || "".equals(path)) {
            return 0;
        }
        // An absolute path splits with an empty first element, so element 2 is the second
        // directory: /storage/emulated/0/DCIM yields emulated.
        String temp = path.split("/")[2].toLowerCase(Locale.US);
        CamLog.d("CameraApp", "storage path temp dir : " + temp);
        // A second directory of user is treated as internal storage, just like the internal
        // storage constant.
        if (StorageUtil.STORAGE_PATH_INTERNAL.equals(temp) || "user".equals(temp)) {
            return 0;
        } else if (StorageUtil.STORAGE_URI_SD_CARD.equals(temp)) {
            return 1;
        } else {
            return 2;
        }
    }

    public static String getContentUriString(int contentType, String curPath) {
        if (!Utils.checkQOS()) {
            return getContentUriStringPrevQOS(contentType);
        } else {
            return getContentUriStringQOS(contentType, curPath);
        }
    }

    /**
     * Always points at the external volume, whichever volume the file was written to.
     */
    public static Uri getContentUriForNotify(boolean isImage) {
        return isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    private static String getContentUriStringQOS(int contentType, String curPath) {
        return CONTENT_BASE_PREFIX +
                getCurStorageVolName(getCurStorageFromPath(curPath))
                + getContentTypeStr(contentType) + CONTENT_BASE_POSTFIX;
    }

    /**
     * Any index other than 1 or 2, including 0, maps to the external volume.
     */
    private static String getCurStorageVolName(int storageInfo) {
        switch (storageInfo) {
            case 1:
                return StorageUtil.STORAGE_URI_SD_CARD;
            case 2:
                return "cnas";
            default:
                return "external";
        }
    }

    /**
     * Before QOS exactly one URI is returned; with QOS there is one URI per true flag, in the
     * order internal, child 1, child 2, so all flags false gives an empty array. Any type other
     * than 2 is treated as images.
     */
    public static Uri[] getAllContentUris(int contentType, boolean getImageInternal, boolean getChild1Image,
                                          boolean getChild2Image) {
        List<Uri> uris = new ArrayList<Uri>();
        if (!Utils.checkQOS()) {
            if (contentType == 2) {
                uris.add(getContentUriPrevQOS(2));
            } else {
                uris.add(getContentUriPrevQOS(1));
            }
        } else {
            if (getImageInternal) {
                if (contentType == 2) {
                    uris.add(getContentUriQOS(2, 0));
                } else {
                    uris.add(getContentUriQOS(1, 0));
                }
            }
            if (getChild1Image) {
                if (contentType == 2) {
                    uris.add(getContentUriQOS(2, 1));
                } else {
                    uris.add(getContentUriQOS(1, 1));
                }
            }
            if (getChild2Image) {
                if (contentType == 2) {
                    uris.add(getContentUriQOS(2, 2));
                } else {
                    uris.add(getContentUriQOS(1, 2));
                }
            }
        }
        return uris.toArray(new Uri[uris.size()]);
    }

    /**
     * Each URI gets a limit query parameter; the result keeps the order and length of the input so
     * indices still match.
     */
    public static Uri[] getAllContentUrisWithParam(Uri[] uris, String limit) {
        List<Uri> result = new ArrayList<Uri>();
        for (Uri uri : uris) {
            result.add(uri.buildUpon().appendQueryParameter("limit", limit).build());
        }
        return result.toArray(new Uri[result.size()]);
    }

    /**
     * Cursor i comes from uris[i]; ContentResolver.query can return null, so entries may be null,
     * and the caller must close every cursor.
     */
    public static Cursor[] getAllCursorsWithContentUris(ContentResolver cr, Uri[] uris,
                                                        String[] projection, String selection, String[] selectionArgs,
                                                        String sortOrder) throws SQLiteException, IllegalStateException,
            SecurityException {
        List<Cursor> result = new ArrayList<Cursor>();
        for (Uri uri : uris) {
            result.add(cr.query(uri, projection, selection, selectionArgs, sortOrder));
        }
        return result.toArray(new Cursor[result.size()]);
    }

    /**
     * With QOS the answer is true only when every cursor is empty; before QOS only the first
     * cursor is checked and a null first cursor counts as empty.
     */
    public static boolean checkIfCursorCountIsZero(Cursor[] cursor) {
        if (cursor == null || cursor.length == 0) {
            return true;
        }
        if (Utils.checkQOS()) {
            for (Cursor each : cursor) {
                if (each.getCount() != 0) {
                    return false;
                }
            }
        } else {
            if (cursor[0] == null) {
                return true;
            }
            return (0 == cursor[0].getCount());
        }
        return true;
    }

    public static int getBaseUriIndexFromCursor(Cursor[] cursor) {
        if (cursor == null || cursor.length == 0) {
            return BASE_INDEX_FOR_PREVIOUS_OS;
        }
        if (!Utils.checkQOS()) {
            return BASE_INDEX_FOR_PREVIOUS_OS;
        } else {
            int size = cursor.length;
            int result = 0;
            // Each later cursor is compared only against cursor 0's timestamp, so the highest
            // index that beats cursor 0 wins: timestamps 100, 300, 200 give index 2.
            long latestTimeStamp = getRecentTakenFromCursor(cursor[0]);
            for (int i = 1; i < size; i++) {
                if (getRecentTakenFromCursor(cursor[i]) > latestTimeStamp) {
                    result = i;
                }
            }
            return result;
        }

    }

    /**
     * Moves the cursor to its first row, so that row holds the newest id only if the query sorted
     * newest first; null or empty gives -1, and a missing _ID column throws.
     */
    public static Long getRecentIdFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return -1L;
        }
        cursor.moveToFirst();
        return cursor.getLong(cursor
                .getColumnIndexOrThrow(BaseColumns._ID));
    }

    /**
     * Returns the first row's DATE_TAKEN, or -1 for a null or empty cursor, so an empty cursor
     * never wins in getBaseUriIndexFromCursor.
     */
    public static Long getRecentTakenFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return -1L;
        }
        cursor.moveToFirst();
        return cursor.getLong(cursor
                .getColumnIndexOrThrow(ImageColumns.DATE_TAKEN));
    }

    /**
     * Returns the URI of the named Settings.Secure entry.
     */
    public static Uri getSecureUriFor(String str) {
        return Settings.Secure.getUriFor(str);
    }

    /**
     * Returns true only when the special-types provider has a processing row for this item; a null
     * context or URI returns false without any query.
     */
    public static boolean isPostProcess(Context ctx, Uri uri) {
        boolean result = false;
        if (uri != null && ctx != null) {
            String path = uri.toString();
            String[] strings = path.split("/");
            if (strings.length < 1) {
                return false;
            }
            Cursor cursor = null;
            try {
                String lastPath = strings[strings.length - 1];
                cursor = ctx.getContentResolver().
                        query(Uri.parse("content://" + PROVIDER_SOLUTION_AUTHORITY
                                + CONTENT_TYPE_PROCESS + lastPath), new String[]{SOLUTION_MEDIA_STORE_ID}, null,
                                null,
                                null);
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                CamLog.e("CameraApp", "query postProcess err " + e.toString());
            } finally {
                // Runs whether or not the query threw, so the cursor is released on every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Only type 2 maps to video; types 1 and 3 both map to images.
     */
    private static String getContentTypeStr(int contentType) {
        if (contentType == 2) {
            return CONTENT_TYPE_VIDEO;
        }
        return CONTENT_TYPE_IMAGE;
    }


    /**
     * These literals equal what getContentUriStringQOS builds for volume 0.
     */
    private static String getContentUriStringPrevQOS(int contentType) {
        return contentType == 2 ?
                "content://media/external/video/media" :
                "content://media/external/images/media";
    }

}
