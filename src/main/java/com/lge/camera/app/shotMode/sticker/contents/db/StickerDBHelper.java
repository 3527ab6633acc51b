/*
 * Keeps one SQLite table, STICKER_TAB, that records each sticker tab (name, icon bytes, path,
 * content table name, type, order, zip path and a ready flag) and answers lookup and readiness
 * queries on it. Callers reach it through the synchronized getInstance singleton, and each query
 * or write method opens the database in try-with-resources, so the connection is closed after
 * every call. Rows are keyed by _path on writes: addTab chooses between update and insert, and the
 * update methods fill in icon, content table name and ready flag afterwards. isContentReady
 * combines the per-type checks (tab types 13, 11, 10 and 0) according to which features the device
 * supports. Failures are logged and turned into null, false, 0 or -1 instead of being thrown.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;

public class StickerDBHelper extends SQLiteOpenHelper implements TabColumns {
    /**
     * Created lazily by getInstance; isContentReady also reads it directly after making sure it
     * exists.
     */
    private static StickerDBHelper sInstance = null;
    /**
     * isPreLoadTabsCreated uses it to ask which sticker solution type is configured.
     */
    private Context mContext;

    /**
     * Synchronized so concurrent first calls build only one helper; later calls ignore the context
     * passed and return the first instance.
     */
    public static synchronized StickerDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StickerDBHelper(context);
        }
        return sInstance;
    }

    private StickerDBHelper(Context context) {
        super(context, "STICKER_TAB_LIST_DB", null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets the create statement run even when a table of that name already
        // exists.
        db.execSQL("drop table if exists 'STICKER_TAB'");
        // The _tab_type values queried below are 0, 10, 11, 13 and 100; _ready_to_use holds 1 when
        // a tab is usable.
        db.execSQL("create table STICKER_TAB(_id integer primary key autoincrement, _name text, _icon_blob blob, _path text, _content_table_name text, _tab_type integer, _deletable integer, _more_action integer, _tab_order long, _zip_path text, _ready_to_use integer);");
    }

    /**
     * Result starts true, and each supported feature can only keep it or lower it to false.
     * Example: stickers supported, type 13 tabs ready, package unchanged gives true; emoji
     * supported but the type 11 row not ready gives false, and the AR check cannot raise it again.
     */
    public static boolean isContentReady(Context context) {
        // Makes sure sInstance is non-null before the instance checks below.
        if (sInstance == null) {
            getInstance(context);
        }
        boolean isARAppSupported = false;
        boolean result = true;
        if (FunctionProperties.isSupportedSticker()) {
            result = false;
            if (sInstance.isPreLoadTabsCreated()) {
                result = true;
            }
            // An updated preload package forces false even when the type 13 tabs report ready.
            if (StickerPreloadPackageUtil.isPreloadPackageUpdated(context)) {
                result = false;
            }
        }
        if (FunctionProperties.isSupportedEmoji()) {
            boolean isPreloadedEmojiTabCreated = false;
            // Requires the earlier result as well, so a failed sticker check stays false.
            if (result && sInstance.isEMOJITabCreated()) {
                isPreloadedEmojiTabCreated = true;
            }
            result = isPreloadedEmojiTabCreated;
            if (StickerPreloadPackageUtil.isPreloadEmojiPackageUpdated(context)) {
                result = false;
            }
        }
        if (FunctionProperties.isSupportedAvatar()) {
            result = result && sInstance.isAvatarTabCreated();
        }
        if (FunctionProperties.isSupportedUplusARApp() || FunctionProperties.isSupportedSKTARApp()) {
            isARAppSupported = true;
        }
        // AR app support adds the type 0 tab check on top of the combined result.
        if (isARAppSupported) {
            return result && sInstance.isIspARCreated();
        } else {
            return result;
        }
    }

    /**
     * The leading % makes this a suffix match, so "ABC" also matches "X_ABC". Only the first
     * matching row is read: its _zip_path is returned when _deletable is 1, otherwise null, even
     * if a later match is deletable.
     */
    public String getDownloadedZipFileNameByTableName(String tableName) {
        String selection = "_content_table_name LIKE ?";
        String columns = "_deletable, _zip_path";
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT " + columns + " FROM STICKER_TAB WHERE " + selection,
                     new String[]{"%" + tableName})) {
            String str = null;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_deletable")) == 1) {
                str = cursor.getString(cursor.getColumnIndex("_zip_path"));
            }
            return str;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same suffix match as above, but returns the first row's _path regardless of _deletable; null
     * when nothing matches or on error.
     */
    public String getPathByTableName(String tableName) {
        String selection = "_content_table_name LIKE ?";
        String columns = "_path";
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT " + columns + " FROM STICKER_TAB WHERE " + selection,
                     new String[]{"%" + tableName})) {
            String str = null;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                str = cursor.getString(cursor.getColumnIndex("_path"));
            }
            return str;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Returns 5 when the table is empty or the query fails, 100 when the highest existing order is
     * below 100, and the highest plus one otherwise. Example: max 3 gives 100, max 100 gives 101,
     * max 104 gives 105.
     */
    public int getNextTabOrderDownload() {
        int order = 5;
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT _tab_order FROM STICKER_TAB ORDER BY _tab_order DESC LIMIT 1", null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                order = cursor.getInt(cursor.getColumnIndex("_tab_order"));
                order = order < 100 ? 100 : order + 1;
            }
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
        }
        return order;
    }

    /**
     * True only when a type 10 row exists and the first returned row has _ready_to_use 1; any
     * further rows of that type are not checked. Errors give false.
     */
    public boolean isAvatarTabCreated() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("STICKER_TAB", new String[]{"_ready_to_use"}, "_tab_type=10", null, null, null, null)) {
            boolean isCreated = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_ready_to_use")) == 1;
            return isCreated;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Same check as isAvatarTabCreated, for the type 0 row.
     */
    public boolean isIspARCreated() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("STICKER_TAB", new String[]{"_ready_to_use"}, "_tab_type=0", null, null, null, null)) {
            boolean isCreated = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_ready_to_use")) == 1;
            return isCreated;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Same check as isAvatarTabCreated, for the type 11 row.
     */
    public boolean isEMOJITabCreated() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("STICKER_TAB", new String[]{"_ready_to_use"}, "_tab_type=11", null, null, null, null)) {
            boolean isCreated = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_ready_to_use")) == 1;
            return isCreated;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return false;
        }
    }

    /**
     * All type 13 rows returned must be ready. Under the ARC or AlraRo solution types exactly
     * three rows are also required; any other solution type accepts any non-zero count. No rows
     * gives false.
     */
    public boolean isPreLoadTabsCreated() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("STICKER_TAB", new String[]{"_ready_to_use"}, "_tab_type=13", null, null, null, null)) {
            boolean isCreated = false;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // ARC and AlraRo solutions expect exactly three preloaded tabs
                if (FunctionProperties.isStickerSolutionType(this.mContext) == ConfigurationUtil.sARC_STICKER) {
                    if (cursor.getCount() == 3) {
                        isCreated = true;
                    } else {
                        isCreated = false;
                        // Moving to the last row leaves a single loop pass, which cannot turn the
                        // false result back to true.
                        cursor.moveToLast();
                    }
                } else if (FunctionProperties.isStickerSolutionType(this.mContext) == ConfigurationUtil.sALRARO_STICKER) {
                    if (cursor.getCount() == 3) {
                        isCreated = true;
                    } else {
                        isCreated = false;
                        cursor.moveToLast();
                    }
                } else {
                    isCreated = true;
                }
                // do-while reads the row the cursor is on before advancing, so the first (or last)
                // row is always included.
                do {
                    isCreated = isCreated && cursor.getInt(cursor.getColumnIndex("_ready_to_use")) == 1;
                } while (cursor.moveToNext());
            }
            return isCreated;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Downloaded tabs are type 100 and matched by exact name and path; String.valueOf turns a null
     * argument into the text "null" so the bind values are never null.
     */
    public boolean isDownloadTabReadyToUse(String tabName, String tabPath) {
        String selection = "_tab_type=100 AND _name=? AND _path=?";
        String[] selectionArgs = new String[]{String.valueOf(tabName), String.valueOf(tabPath)};
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("STICKER_TAB", new String[]{"_ready_to_use"}, selection, selectionArgs, null, null, null)) {
            boolean isReady = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("_ready_to_use")) == 1;
            return isReady;
        } catch (Exception ex) {
            CamLog.e("CameraApp", "[sticker] exception : " + ex.getMessage());
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id after an insert, the updated row's id when exactly one row was
     * updated, the row count when several were, and -1 on a write failure. Example: an existing
     * type 100 row "a/b" and a new one with the same path and type leads to an update of one row,
     * then the lookup returns that row's _id.
     */
    public long addTab(ContentValues values) {
        // A missing _path becomes the text "null" here, which then serves as both the LIKE pattern
        // and the exact-match argument.
        String[] pathArgs = new String[]{String.valueOf(values.getAsString("_path"))};
        boolean update = false;
        try {
            boolean found;
            try (SQLiteDatabase db = getReadableDatabase();
                 Cursor cursor = db.query("STICKER_TAB", new String[]{"_path", "_id"},
                         "_path LIKE ? AND _tab_type=" + values.getAsInteger("_tab_type"), pathArgs, null, null, null)) {
                found = cursor != null && cursor.getCount() > 0;
            }
            // The lookup uses LIKE while the update below uses exact equality, so found only
            // proposes an update.
            update = found;
        } catch (Exception ex) {
            // lookup failure is treated as a new tab
        }

        long id2;
        // update returns a row count but insertOrThrow returns a row id, so id2 means different
        // things until the lookup below.
        try (SQLiteDatabase db = getWritableDatabase()) {
            if (update) {
                id2 = (long) db.update("STICKER_TAB", values, "_path=? AND _tab_type=" + values.getAsInteger("_tab_type"), pathArgs);
            } else {
                id2 = db.insertOrThrow("STICKER_TAB", null, values);
            }
            // LIKE also matches other letter case and '_' wildcards; no exact row means a new tab.
            if (update && id2 == 0) {
                update = false;
                id2 = db.insertOrThrow("STICKER_TAB", null, values);
            }
        } catch (Exception ex) {
            CamLog.e("CameraApp", "addTab fail : " + ex.getMessage());
            // Any failure here, including the fallback insert, gives -1 and skips the id lookup.
            id2 = -1;
        }

        // a single updated row: return its id instead of the row count
        if (update && id2 == 1) {
            // Runs only when one row was updated, to replace the count 1 with that row's _id.
            try (SQLiteDatabase db2 = getReadableDatabase();
                 Cursor cursor2 = db2.query("STICKER_TAB", new String[]{"_path", "_id"},
                         "_path LIKE ? AND _tab_type=" + values.getAsInteger("_tab_type"), pathArgs, null, null, null)) {
                // LIKE can match other rows too, so the id of the row with exactly this path is used.
                while (cursor2 != null && cursor2.moveToNext()) {
                    if (pathArgs[0].equals(cursor2.getString(cursor2.getColumnIndex("_path")))) {
                        id2 = cursor2.getLong(cursor2.getColumnIndex("_id"));
                    }
                }
                // If no row's path equals the argument exactly, id2 keeps the value 1.
                return id2;
            } catch (Exception ex) {
                // A lookup failure returns -1 even though the update itself went through.
                return -1;
            }
        }
        return id2;
    }

    /**
     * Deletes by exact content table name and returns the number of rows removed; an error also
     * returns 0, so it looks the same as no match.
     */
    public int removeTab(String contentTableName) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.delete("STICKER_TAB", "_content_table_name=?", new String[]{String.valueOf(contentTableName)});
        } catch (Exception ex) {
            CamLog.e("CameraApp", "ex : " + ex.getMessage());
            return 0;
        }
    }

    /**
     * Matches every row with this exact path, whatever its type; no match is a silent no-op and
     * errors are only logged.
     */
    public void updateTabIcon(String tabPath, byte[] blob) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("_icon_blob", blob);
            db.update("STICKER_TAB", values, "_path=?", new String[]{tabPath});
        } catch (Exception ex) {
            CamLog.e("CameraApp", "updateTabIcon fail : " + ex.getMessage());
        }
    }

    /**
     * Same exact-path matching and error handling as updateTabIcon.
     */
    public void updateContentTableName(String tabPath, String contentTableName) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("_content_table_name", contentTableName);
            db.update("STICKER_TAB", values, "_path=?", new String[]{tabPath});
        } catch (Exception ex) {
            CamLog.e("CameraApp", "updateContentTableName fail : " + ex.getMessage());
        }
    }

    /**
     * Same exact-path matching as updateTabIcon; the readiness checks above treat only the value 1
     * as ready.
     */
    public void updateReadyToUse(String tabPath, int readyToUse) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("_ready_to_use", Integer.valueOf(readyToUse));
            db.update("STICKER_TAB", values, "_path=?", new String[]{tabPath});
        } catch (Exception ex) {
            CamLog.e("CameraApp", "updateReadyToUse fail : " + ex.getMessage());
        }
    }

    /**
     * Writes icon, content table name and ready flag in one update call, so all three change in
     * the same statement.
     */
    public void updateNeed(String tabPath, int readyToUse, String contentTableName, byte[] blob) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("_icon_blob", blob);
            values.put("_content_table_name", contentTableName);
            values.put("_ready_to_use", Integer.valueOf(readyToUse));
            db.update("STICKER_TAB", values, "_path=?", new String[]{tabPath});
        } catch (Exception ex) {
            CamLog.e("CameraApp", "updateNeed fail : " + ex.getMessage());
        }
    }
}
