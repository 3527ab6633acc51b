/*
 * Exposes a content provider for the sticker feature: URI-based writes add tabs, fill per-tab item
 * tables and drop them, while call() answers path, readiness and decompression-state queries and
 * can start the initial decompression. Writes go through the StickerDBHelper singleton for tab
 * records and through StickerItemContributor for a tab's item table, and most of them post a
 * change notification on a URI that observers can classify with the static match helpers.
 * Decompression is driven by one StickerHandler kept in mStickerHandler, which is created on
 * demand, queued with clear, prepare and downloaded steps in that order, and discarded by its own
 * completion callback.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lge.camera.app.shotMode.sticker.contents.scheduler.StickerHandler;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.util.CamLog;

import java.io.File;

/**
 * Provider for sticker tab/content tables and for driving the initial
 * decompression of preloaded and downloaded sticker packages.
 */
public class StickerDataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider";
    private static final int URI_CODE_CREATE_NEW_TABLE = 2;
    private static final int URI_CODE_DROP_TABLE = 3;
    private static final int URI_CODE_ADD_NEW_TAB_BULK = 4;
    private static final int URI_CODE_ADD_NEW_TAB_TEMPORARY = 5;
    private static final int URI_CODE_COMPLETE_DOWNLOADED_TAB = 6;
    private static final int URI_CODE_COMPLETE_DOWNLOADED_TAB_NOT_NOTIFY = 7;
    private static final int URI_CODE_QUERY_PATH_BY_TABLE_NAME = 8;
    private static final int URI_CODE_QUERY_READY_TO_USE_PRELOAD = 9;
    private static final int URI_CODE_NOTIFY_PRELOAD_READY_TO_USE = 10;
    private static final int URI_CODE_QUERY_IS_INITIAL_DECOMPRESSING = 11;
    private static final int URI_CODE_TRIGGER_START_INITIAL_DECOMPRESS = 12;
    /**
     * Request code for a plain error_check insert; the provider answers it by notifying on
     * error_check/<code>, which the numeric-suffix pattern below matches with the next code.
     */
    private static final int URI_CODE_TRIGGER_ERROR_CHECK_REQUEST = 1000000;
    private static final int URI_CODE_TRIGGER_ERROR_CHECK = 1000001;

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri ADD_NEW_TAB_TEMPORARY_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "addNewTabTemporary");
    public static final Uri ADD_NEW_TAB_BULK_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "bulkAddNewTab");
    public static final Uri CREATE_NEW_CONTENT_TABLE_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "createNewTable");
    public static final Uri DROP_CONTENT_TABLE_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "dropTable");
    public static final Uri UPDATE_COMPLETE_DOWNLOAD_TAB_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "completeDownloadedTabInfo");
	public static final Uri UPDATE_COMPLETE_DOWNLOAD_TAB_NOT_NOTIFY_URI_BASE = Uri.withAppendedPath(CONTENT_URI, "completeDownloadedTabNotNotifyInfo");
    public static final Uri QUERY_PATH_BY_TABLE_NAME_BASE = Uri.withAppendedPath(CONTENT_URI, "queryPath");
    public static final Uri QUERY_READY_TO_USE_PRELOAD = Uri.withAppendedPath(CONTENT_URI, "readyToUsePreload");
    public static final Uri QUERY_IS_INITIAL_DECOMPRESSING = Uri.withAppendedPath(CONTENT_URI, "isInitialDecompressing");
    public static final Uri NOTIFY_PRELOAD_READY_TO_USE = Uri.withAppendedPath(CONTENT_URI, "notifyPreloadReadyToUse");
    public static final Uri TRIGGER_START_INITIAL_DECOMPRESS = Uri.withAppendedPath(CONTENT_URI, "startInitialDecompress");
    public static final Uri TRIGGER_ERROR_CHECK = Uri.withAppendedPath(CONTENT_URI, "error_check");

    /**
     * Shared by the provider's own dispatch and by the static build and match helpers, so a
     * pattern changed here changes both at once.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "createNewTable/*", URI_CODE_CREATE_NEW_TABLE);
        sUriMatcher.addURI(AUTHORITY, "dropTable/*", URI_CODE_DROP_TABLE);
        sUriMatcher.addURI(AUTHORITY, "bulkAddNewTab", URI_CODE_ADD_NEW_TAB_BULK);
        sUriMatcher.addURI(AUTHORITY, "addNewTabTemporary/*", URI_CODE_ADD_NEW_TAB_TEMPORARY);
        sUriMatcher.addURI(AUTHORITY, "completeDownloadedTabInfo/*", URI_CODE_COMPLETE_DOWNLOADED_TAB);
        sUriMatcher.addURI(AUTHORITY, "completeDownloadedTabNotNotifyInfo/*", URI_CODE_COMPLETE_DOWNLOADED_TAB_NOT_NOTIFY);
        sUriMatcher.addURI(AUTHORITY, "queryPath/*", URI_CODE_QUERY_PATH_BY_TABLE_NAME);
        sUriMatcher.addURI(AUTHORITY, "readyToUsePreload", URI_CODE_QUERY_READY_TO_USE_PRELOAD);
        sUriMatcher.addURI(AUTHORITY, "notifyPreloadReadyToUse", URI_CODE_NOTIFY_PRELOAD_READY_TO_USE);
        sUriMatcher.addURI(AUTHORITY, "isInitialDecompressing", URI_CODE_QUERY_IS_INITIAL_DECOMPRESSING);
        sUriMatcher.addURI(AUTHORITY, "startInitialDecompress", URI_CODE_TRIGGER_START_INITIAL_DECOMPRESS);
        sUriMatcher.addURI(AUTHORITY, "error_check", URI_CODE_TRIGGER_ERROR_CHECK_REQUEST);
        // The # wildcard matches only a numeric segment, so error_check/0 matches this code while
        // error_check/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, "error_check/#", URI_CODE_TRIGGER_ERROR_CHECK);
    }

    /**
     * Non-null only while a decompression run is set up or in progress; the completion callback
     * resets it to null, so the next start builds a fresh handler.
     */
    private StickerHandler mStickerHandler = null;

    /**
     * @brief find table path by table name.
     *           generate Bundle include the outcome.
     * @param tableName
     * @return Bundle includes table path under "path". if without corresponding table name
     *         the path value is null.
     */
    private Bundle getPathByTableName(String tableName) {
        String result = StickerDBHelper.getInstance(getContext()).getPathByTableName(tableName);
        Bundle b = new Bundle();
        b.putString("path", result);
        return b;
    }

    /**
     * @brief whether preload sticker content is ready to use.
     * @return Bundle includes ready or not under "readytouse".
     */
    private Bundle isPreloadReadyToUse() {
        boolean result = StickerDBHelper.isContentReady(getContext());
        Bundle b = new Bundle();
        b.putBoolean("readytouse", result);
        return b;
    }

    /**
     * @brief preload is currently under progress.
     * @return true if the handler is deleting, preloading or decompressing downloaded content.
     */
    private boolean isRunningInitialDecompressingInner() {
        // A null handler counts as not running, and any handler state other than these three
        // counts as idle.
        return mStickerHandler != null
            && (mStickerHandler.getHandlerState() == StickerHandler.State.PROCESS_DELETE_BEFORE_PRELOAD
                || mStickerHandler.getHandlerState() == StickerHandler.State.PROCESS_PRELOAD
                || mStickerHandler.getHandlerState() == StickerHandler.State.PROCESS_DOWNLOAD_FROM_CAMERA);
    }

    private Bundle isRunningInitialDecompressing() {
        boolean val = isRunningInitialDecompressingInner();
        Bundle b = new Bundle();
        b.putBoolean("isdecompressing", val);
        return b;
    }

    /**
     * @brief start initial decompress, unless it is already running.
     */
    private void startInitialDecompress() {
        // Returning early keeps a second call from queuing another clear, prepare and download
        // sequence onto a handler that is still working.
        if (isRunningInitialDecompressingInner()) {
            CamLog.e("StickerDataProvider", "now decompressing");
            return;
        }

        // A handler in TERMINATE state is not reused; a new one is created and started before any
        // work is queued on it.
        if (mStickerHandler == null || mStickerHandler.getHandlerState() == StickerHandler.State.TERMINATE) {
            mStickerHandler = new StickerHandler();
            mStickerHandler.start();
        }

        // The clear step is queued only when either preload package has been updated, and it is
        // queued before prepare so old content is removed before new content is extracted.
        if (StickerPreloadPackageUtil.isPreloadPackageUpdated(getContext()) || StickerPreloadPackageUtil.isPreloadEmojiPackageUpdated(getContext())) {
            mStickerHandler.startClear(getContext());
        }

        mStickerHandler.startPrepare(getContext());
        mStickerHandler.startDownloaded(getContext(), new StickerHandler.Callback() {
            @Override
            public void onDecompressCompleteDownload() {
                // Observers of NOTIFY_PRELOAD_READY_TO_USE, identified via
                // matchNotifyPreloadReadyToUse, learn here that downloaded content has been
                // decompressed.
                getContext().getContentResolver().notifyChange(NOTIFY_PRELOAD_READY_TO_USE, null);
                if (mStickerHandler != null) {
                    // Ending and quitting the handler, then nulling the field, lets
                    // isRunningInitialDecompressingInner report false and lets a later start
                    // recreate the handler.
                    mStickerHandler.endThis();
                    mStickerHandler.quitSafely();
                    mStickerHandler = null;
                }
            }
        });
    }

    /**
     * @brief invoke provider method by name
     * @param method (string)
     * @return Bundle each command will return different value type.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Unknown method names and startInitialDecompress both return null; only the three query
        // methods return a Bundle, keyed as listed by getType.
        if ("getPathByTableName".equals(method)) {
            return getPathByTableName(arg);
        } else if ("isPreloadReadyToUse".equals(method)) {
            return isPreloadReadyToUse();
        } else if ("isRunningInitialDecompressing".equals(method)) {
            return isRunningInitialDecompressing();
        } else if ("startInitialDecompress".equals(method)) {
            startInitialDecompress();
        }

        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Each result has the form "callMethodName;bundleKey", pairing a URI with the call()
        // method that serves it and the Bundle key that holds its answer; "null" marks a method
        // that returns no Bundle.
        switch (sUriMatcher.match(uri)) {
            case URI_CODE_QUERY_PATH_BY_TABLE_NAME:
                return "getPathByTableName;path";

            case URI_CODE_QUERY_READY_TO_USE_PRELOAD:
                return "isPreloadReadyToUse;readytouse";

            case URI_CODE_QUERY_IS_INITIAL_DECOMPRESSING:
                return "isRunningInitialDecompressing;isdecompressing";

            case URI_CODE_TRIGGER_START_INITIAL_DECOMPRESS:
                return "startInitialDecompress;null";
        }

        return null;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Data is never served through query; readers use call() instead, so this always returns
        // null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null ContentValues is ignored for every URI, including the error-check trigger.
        if (values == null) {
            return null;
        }

        CamLog.e("CameraApp", "[sticker] [Error] insert uri = "+uri.toString());
        // Temporary and not-notify tab inserts store the tab and echo the request URI back without
        // posting any change.
        if (sUriMatcher.match(uri) == URI_CODE_ADD_NEW_TAB_TEMPORARY) {
            StickerDBHelper.getInstance(getContext()).addTab(values);
            return uri;
        }

        if (sUriMatcher.match(uri) == URI_CODE_COMPLETE_DOWNLOADED_TAB) {
            // addTab returns -1 on failure; on success the notification URI carries the new id,
            // for example id 7 gives .../completeDownloadedTabInfo/7, which still matches this
            // code and so passes matchCompleteDownloadedTab.
            long id = StickerDBHelper.getInstance(getContext()).addTab(values);
            if (id != -1) {
                uri = Uri.withAppendedPath(UPDATE_COMPLETE_DOWNLOAD_TAB_URI_BASE, String.valueOf(id));
                getContext().getContentResolver().notifyChange(uri, null);
            }
            // On failure the unchanged request URI is returned and no change is posted.
            return uri;
        }

        if (sUriMatcher.match(uri) == URI_CODE_COMPLETE_DOWNLOADED_TAB_NOT_NOTIFY) {
            StickerDBHelper.getInstance(getContext()).addTab(values);
            return uri;
        }

        if (sUriMatcher.match(uri) == URI_CODE_TRIGGER_ERROR_CHECK_REQUEST) {
            CamLog.e("CameraApp", "[sticker] [Error] insert error check");
            String error_code;
            // A missing error_code falls back to "0", so the notification always has a segment
            // appended, e.g. error_check/0.
            if(values.containsKey("error_code"))
                error_code = values.getAsString("error_code");
            else
                error_code = "0";
            CamLog.e("CameraApp", "[sticker] [Error] insert error code = "+error_code);
            uri = Uri.withAppendedPath(TRIGGER_ERROR_CHECK, error_code);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        // Reached for the error trigger and for unmatched URIs; the error trigger reports only
        // through its notification.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // The last path segment is taken as the table name, so BuildDropTableDownloaded("abc")
        // arrives here as Sticker_abc.
        if (sUriMatcher.match(uri) == URI_CODE_DROP_TABLE) {
            String tableName = uri.getLastPathSegment();
            StickerItemContributor contributor = new StickerItemContributor(getContext(), tableName);

            StickerDBHelper helper = StickerDBHelper.getInstance(getContext());
            // Path and zip name are read before removeTab runs, and the thread works only from
            // these captured values.
            final String realPath = helper.getPathByTableName(tableName);
            final String delZip = helper.getDownloadedZipFileNameByTableName(tableName);
            // File removal runs on a separate thread that is not joined, so the returned row count
            // does not wait for the directory or zip to be deleted.
            Thread mThread = new Thread (new Runnable () {
                @Override
                public void run() {
                    // A null path or a missing directory is skipped, and an empty zip name skips
                    // the zip step.
                    File dir = realPath != null ? new File(realPath) : null;
                    if (dir != null && dir.exists()) {
                        StickerUtil.deleteRecursive(dir);
                    }
                    if (!TextUtils.isEmpty(delZip)) {
                        File dzip = new File(delZip);
                        if (dzip.exists()) {
                            dzip.delete();
                        }
                    }
                } 
            });
            mThread.start();

            // The item table, its database file and the change notification are handled only when
            // at least one tab record was removed; otherwise 0 is returned even though file
            // deletion has already started.
            int affected = helper.removeTab(tableName);
            if (affected > 0) {
                contributor.dropTable();
                // The database file is named after the contributor's table name, so it is removed
                // along with the dropped table.
                getContext().getDatabasePath(contributor.getTableName()).delete();
                getContext().getContentResolver().notifyChange(uri, null);
                return affected;
            }
        }

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // An empty array falls through to return 0; the count returned is the array length, not a
        // count of rows confirmed by addItem.
        if (sUriMatcher.match(uri) == URI_CODE_CREATE_NEW_TABLE && values.length > 0) {
            String tableName = uri.getLastPathSegment();
            StickerItemContributor contributor = new StickerItemContributor(getContext(), tableName);
            for (int i = 0; i < values.length; i++) {
                contributor.addItem(values[i]);
            }
            // Only table creation notifies; bulk tab addition below returns its count without
            // posting a change.
            getContext().getContentResolver().notifyChange(uri, null);
            return values.length;
        }

        if (sUriMatcher.match(uri) == URI_CODE_ADD_NEW_TAB_BULK && values.length > 0) {
            StickerDBHelper helper = StickerDBHelper.getInstance(getContext());
            for (int i = 0; i < values.length; i++) {
                helper.addTab(values[i]);
            }
            return values.length;
        }

        return 0;

    }

    @Override
    public boolean onCreate() {
        // Returns false and does no setup; helpers and the handler are obtained lazily on each
        // request.
        return false;
    }

    /**
     * The build methods append tableName unencoded as the final path segment, which the matching
     * "*" pattern then captures.
     */
    public static Uri BuildAddNewTabTemp(String tableName) {
        return Uri.withAppendedPath(ADD_NEW_TAB_TEMPORARY_URI_BASE, tableName);
    }
    public static Uri BuildCreateNewContentTable(String tableName) {
        return Uri.withAppendedPath(CREATE_NEW_CONTENT_TABLE_URI_BASE, tableName);
    }

    public static Uri BuildDropTable(String tableName) {
        return Uri.withAppendedPath(DROP_CONTENT_TABLE_URI_BASE, tableName);
    }

    public static Uri BuildDropTableDownloaded(String tableName) {
        // Adds the "Sticker_" prefix before the name, so downloaded tabs are dropped under their
        // prefixed table name.
        return Uri.withAppendedPath(DROP_CONTENT_TABLE_URI_BASE, "Sticker_" + tableName);
    }

    public static Uri BuildCompleteDownloadedTab(String tableName) {
        return Uri.withAppendedPath(UPDATE_COMPLETE_DOWNLOAD_TAB_URI_BASE, tableName);
    }

    public static Uri BuildCompleteDownloadedTabNotNotify(String tableName) {
        return Uri.withAppendedPath(UPDATE_COMPLETE_DOWNLOAD_TAB_NOT_NOTIFY_URI_BASE, tableName);
    }

    public static Uri BuildQeuryPathByTableName(String tableName) {
        return Uri.withAppendedPath(QUERY_PATH_BY_TABLE_NAME_BASE, tableName);
    }

    /**
     * The static matchers let observers classify notification URIs without touching the matcher
     * directly.
     */
    public static boolean matchCompleteDownloadedTab(Uri uri) {
        return sUriMatcher.match(uri) == URI_CODE_COMPLETE_DOWNLOADED_TAB;
    }

    public static boolean matchDeleteTable(Uri uri) {
        return sUriMatcher.match(uri) == URI_CODE_DROP_TABLE;
    }

    public static boolean matchBulkInsert(Uri uri) {
        return sUriMatcher.match(uri) == URI_CODE_ADD_NEW_TAB_BULK;
    }

    public static boolean matchNotifyPreloadReadyToUse(Uri uri) {
        return sUriMatcher.match(uri) == URI_CODE_NOTIFY_PRELOAD_READY_TO_USE;
    }

    public static boolean matchTriggerErrorCheck(Uri uri) {
        // True only for error_check followed by a numeric segment, as produced by the default "0"
        // or any numeric error_code.
        return sUriMatcher.match(uri) == URI_CODE_TRIGGER_ERROR_CHECK;
    }

}
