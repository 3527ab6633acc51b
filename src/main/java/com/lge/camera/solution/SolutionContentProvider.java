/*
 * Read-only content provider that publishes the media store IDs that SolutionClientManager reports
 * as still processing. attachInfo builds the URI matcher from the provider's authority, and query
 * and openFile both depend on it: query turns the ID list into a three-column cursor, and openFile
 * opens the temporary file for one ID as a read-only descriptor. call answers a "version" request
 * with a Bundle, while getType and the write operations throw UnsupportedOperationException.
 */
package com.lge.camera.solution;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lge.camera.util.CamLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class SolutionContentProvider extends ContentProvider {
    /**
     * attachInfo, call and querySpecialTypesVersion use literals equal to these values rather than
     * the constants, so changing a constant here alone has no effect.
     */
    private static final String PROCESSING_MEDIA_API = "processing";
    private static final String MATCH_PROCESSING_METADATA = "processing";
    private static final String MATCH_PROCESSING_BY_ID = "processing/#";
    private static final int QUERY_PROCESSING_METADATA = 1;
    private static final int QUERY_PROCESSING_METADATA_BY_ID = 2;
    private static final String QUERY_VERSION_PARAMETER = "version";
    private static final String RESPONSE_VERSION_KEY = "version";
    private static final int VERSION = 4;
    /**
     * Both fields are set only in attachInfo, and query and openFile dereference uriMatcher.
     */
    private String authority;
    private UriMatcher uriMatcher;

    /**
     * Column names in the order used for the MatrixCursor built in queryProcessingMetadata, which
     * repeats them as literals.
     */
    private class ProcessingMediaColumn {
        public static final String MEDIA_STORE_ID = "media_store_id";
        public static final String PROGRESS_STATUS = "progress_status";
        public static final String PROGRESS_PERCENTAGE = "progress_percentage";

        private ProcessingMediaColumn() {
        }
    }

    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        this.authority = info.authority;
        // A UriMatcher created with -1 returns -1 for unmatched URIs. "processing" maps to 1, and
        // "processing/#" maps to 2 for one numeric path segment, so ".../processing/42" matches 2.
        this.uriMatcher = new UriMatcher(-1);
        this.uriMatcher.addURI(this.authority, "processing", 1);
        this.uriMatcher.addURI(this.authority, "processing/#", 2);
    }

    public Bundle call(String method, String arg, Bundle extras) {
        // TextUtils.equals accepts a null method, and any method other than "version" is passed to
        // the base ContentProvider.call.
        if (TextUtils.equals("version", method)) {
            return querySpecialTypesVersion();
        }
        return super.call(method, arg, extras);
    }

    /**
     * Projection, selection and sortOrder are ignored, so every caller gets all three columns. The
     * ID comes from the last path segment through ContentUris.parseId, and a URI that matches
     * neither pattern throws IllegalArgumentException.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        CamLog.d("CameraApp", "[FmkShot]query");
        switch (this.uriMatcher.match(uri)) {
            case 1:
                return queryProcessingMetadata(null);
            case 2:
                long id = ContentUris.parseId(uri);
                return queryProcessingMetadata(Long.valueOf(id));
            default:
                throw new IllegalArgumentException("Unrecognized uri: " + uri);
        }
    }

    private Bundle querySpecialTypesVersion() {
        Bundle out = new Bundle();
        out.putInt("version", 4);
        return out;
    }

    /**
     * A null id returns a row for every ID, and a non-null id returns only rows equal to it. Every
     * row carries the fixed status 1 and percentage 0. A null list gives an empty cursor, and an
     * exception from the manager is logged and swallowed, so the rows added before it are still
     * returned.
     */
    private Cursor queryProcessingMetadata(Long id) {
        boolean queryAllItems = true;
        CamLog.d("CameraApp", "[FmkShot]queryProcessingMetadata : " + id);
        MatrixCursor cursor = new MatrixCursor(new String[]{"media_store_id", "progress_status", "progress_percentage"});
        try {
            List<Long> mediaStoreIDs = SolutionClientManager.getInstance(getContext()).getMediaStoreIDs();
            if (mediaStoreIDs != null) {
                if (id != null) {
                    queryAllItems = false;
                }
                for (Long storeId : mediaStoreIDs) {
                    // Long.equals compares values, whereas == on two boxed Longs would compare
                    // references; duplicate IDs in the list produce duplicate rows.
                    if (queryAllItems || storeId.equals(id)) {
                        cursor.addRow(new Object[]{storeId, Integer.valueOf(1), Integer.valueOf(0)});
                    }
                }
                // Positions the cursor before the first row, so a caller's first moveToNext
                // reaches row 0.
                cursor.moveToPosition(-1);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "[FmkShot] query error");
        }
        return cursor;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is checked first, so any mode other than "r" fails with "Unsupported mode" even
        // for an unknown URI. Only the single-item pattern can be opened, and the list URI
        // "processing" falls into the default branch.
        if ("r".equals(mode)) {
            switch (this.uriMatcher.match(uri)) {
                case 2:
                    CamLog.d("CameraApp", "[FmkShot]loading processing thumb : " + uri);
                    return loadProcessingThumb(ContentUris.parseId(uri));
                default:
                    throw new IllegalArgumentException("Unrecognized format: " + uri);
            }
        }
        throw new IllegalArgumentException("Unsupported mode: " + mode);
    }

    private ParcelFileDescriptor loadProcessingThumb(long mediaStoreId) throws FileNotFoundException {
        String filePath = SolutionClientManager.getInstance(getContext()).getTempFilePath(mediaStoreId);
        // A null path from the manager is reported as FileNotFoundException rather than handed to
        // File.
        if (filePath == null) {
            throw new FileNotFoundException("Media removed: " + mediaStoreId);
        }
        File tmpFile = new File(filePath);
        CamLog.d("CameraApp", "[FmkShot] loadProcessingThumb file : " + tmpFile);
        // 268435456 is ParcelFileDescriptor.MODE_READ_ONLY, and open itself throws
        // FileNotFoundException if the file is gone.
        return ParcelFileDescriptor.open(tmpFile, 268435456);
    }

    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true without any setup, since the matcher is built in attachInfo.
     */
    public boolean onCreate() {
        return true;
    }
}
