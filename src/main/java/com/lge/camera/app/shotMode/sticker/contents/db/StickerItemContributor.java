/*
 * Keeps the sticker items of one table in a SQLite database that shares the table's name, and
 * serves them as a cached list for the sticker picker. Rows go in through addItem, and getList
 * reads them into ItemSticker objects once, then reuses that cache until clearCache empties it.
 * Each getList call also picks the selected index by matching the stored last-selected unique key.
 * getListAsync runs getList on a new thread and hands the result to the registered
 * StickerDataLoadListener, so setStickerDataLoadListener must be called first for any result to
 * arrive.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerListViewHolder;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.utils.StickerInformationPreferenceUtils;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.List;

public class StickerItemContributor extends SQLiteOpenHelper implements BaseColumns, StickerDataContributor {
    public static final String _CONFIG_FILE_PATH = "_config_file_path";
    public static final String _DELETABLE = "_deletable";
    public static final String _SOLUTION_TYPE = "_solution_type";
    public static final String _STICKER_ID = "_sticker_id";
    /**
     * Filled by getList on its first load and reused by every later call; clearCache empties it
     * without setting it to null.
     */
    private ArrayList<ItemSticker> mListCache;
    private StickerDataLoadListener mListener;
    /**
     * Stays -1 only until getList or setSelectedIndex sets it, because getList falls back to 0
     * when no item matches.
     */
    private int mSelectedIndex = -1;
    private String mTableName = "";
    private boolean mHasEditableItem = false;
    /**
     * Lock held by the getListAsync workers, so two async loads run one after the other.
     */
    private Object mSyncer = new Object();
    /**
     * Read by getList; each name here must match a column made by getQueryCreate.
     */
    public String[] Projection = new String[]{"_id", "_sticker_id", "_name", "_deletable", "_icon_blob", "_solution_type", "_config_file_path"};
    private Context mContext;

    public String getQueryCreate() {
        StringBuilder sb = new StringBuilder(256);
        // The table name is appended unquoted, so it must be a valid SQL identifier as given.
        sb.append("create table ").append(this.mTableName).append('(');
        sb.append("_id integer primary key autoincrement, ");
        sb.append("_name text, ");
        sb.append("_icon_blob blob, ");
        sb.append("_sticker_id text, ");
        sb.append("_config_file_path text, ");
        sb.append("_solution_type integer, ");
        sb.append("_deletable integer");
        sb.append(");");
        return sb.toString();
    }

    public String getQueryDrop() {
        StringBuilder sb = new StringBuilder(256);
        // Quoting the name lets this statement accept the same table that getQueryCreate made.
        sb.append("drop table if exists '").append(this.mTableName).append("'");
        return sb.toString();
    }

    public StickerItemContributor(Context context, String tableName) {
        // The table name is also the database file name, at fixed version 1, so each table gets
        // its own database and onCreate makes the table on first open.
        super(context, tableName, null, 1);
        this.mContext = context;
        this.mTableName = tableName;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getQueryCreate());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addItem(String stickerName, byte[] thumbnail, String configPath, int solutionType, String uniqueKey, boolean isDeletable) {
        // The database is closed after every insert by try-with-resources; an insert that fails
        // makes insert return -1 without throwing, so only open errors reach the log.
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put("_name", stickerName);
            values.put("_icon_blob", thumbnail);
            values.put("_config_file_path", configPath);
            values.put("_solution_type", Integer.valueOf(solutionType));
            values.put("_sticker_id", uniqueKey);
            // deletable items are stored as 1, fixed ones as -1
            values.put("_deletable", Integer.valueOf(isDeletable ? 1 : -1));
            db.insert(this.mTableName, null, values);
        } catch (Exception e) {
            CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage());
        }
    }

    /**
     * The keys of values must be column names from getQueryCreate; the row is written as given,
     * with no default for _deletable.
     */
    public void addItem(ContentValues values) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(this.mTableName, null, values);
        } catch (Exception e) {
            CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage());
        }
    }

    public String getTableName() {
        return this.mTableName;
    }

    private String getStickerItemDescription(ItemSticker item) {
        // Only solution type 5 uses a localized label, chosen by a case-insensitive id match:
        // "Dog" gives R.string.emoji_dog, while an unknown id such as "fox" falls back to the
        // stored name.
        if (item.mSolutionType != 5) {
            return item.mStickerName;
        }
        int descriptionResId = -1;
        if ("sheep".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_sheep;
        } else if ("bear".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_bear;
        } else if ("dog".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_dog;
        } else if ("rabbit".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_rabbit;
        } else if ("monkey".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_monkey;
        } else if ("cat".equalsIgnoreCase(item.mStickerId)) {
            descriptionResId = R.string.emoji_cat;
        }
        if (descriptionResId != -1) {
            return this.mContext.getString(descriptionResId);
        }
        return item.mStickerName;
    }

    public List<? extends GLStickerListViewHolder> getList(Context context) {
        if (this.mListCache == null) {
            this.mListCache = new ArrayList<>();
        }
        // The database is only queried when the cache is empty. Rows inserted after the first load
        // stay hidden until clearCache runs. The flag is reset only for a reload, so a call served
        // from the cache keeps the value read with the cached rows.
        if (this.mListCache.size() <= 0) {
            this.mHasEditableItem = false;
            try (SQLiteDatabase db = getReadableDatabase();
                 Cursor cur = db.query(this.mTableName, this.Projection, null, null, null, null, null)) {
                int index = 0;
                if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                    do {
                        ItemSticker sticker = new ItemSticker();
                        sticker.mStickerId = cur.getString(cur.getColumnIndex("_sticker_id"));
                        boolean deletable = true;
                        // Only a stored 1 counts as deletable, so the -1 written by addItem and
                        // any other value give false.
                        if (cur.getInt(cur.getColumnIndex("_deletable")) != 1) {
                            deletable = false;
                        }
                        sticker.mCanDelete = deletable;
                        // backgrounds are assigned in rotation
                        int[] backgrounds = stickerItemBackgroundList;
                        // With three backgrounds, rows 0, 1, 2 and 3 get backgrounds 0, 1, 2 and
                        // 0.
                        sticker.mBackgroundResourceId = backgrounds[index % stickerItemBackgroundList.length];
                        index++;
                        this.mHasEditableItem = this.mHasEditableItem || sticker.mCanDelete;
                        sticker.mConfigFile = cur.getString(cur.getColumnIndex("_config_file_path"));
                        sticker.mSolutionType = cur.getInt(cur.getColumnIndex("_solution_type"));
                        sticker.mStickerName = cur.getString(cur.getColumnIndex("_name"));
                        sticker.setContentDesc(getStickerItemDescription(sticker));
                        byte[] data = cur.getBlob(cur.getColumnIndex("_icon_blob"));
                        // The stored icon blob is decoded and given rounded corners with a radius
                        // argument of 100.
                        sticker.mIcon = BitmapManagingUtil.getRoundedCornerBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 100);
                        this.mListCache.add(sticker);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage());
            }
        }
        // The first item whose key equals the stored key wins: with keys a, b and c and a stored
        // key of b the index is 1; no match or an empty cache gives 0.
        String key = StickerInformationPreferenceUtils.getLastSelectedStickerUniqueKey(context);
        int selectedIndex = 0;
        for (int i = 0; i < this.mListCache.size(); i++) {
            if (this.mListCache.get(i).getUniqueKey().equals(key)) {
                selectedIndex = i;
                break;
            }
        }
        this.mSelectedIndex = selectedIndex;
        return this.mListCache;
    }

    public void getListAsync(final Context context) {
        // A new thread is started on each call, and the listener is called on that thread, not on
        // the caller's.
        new Thread(new Runnable() {
            public void run() {
                synchronized (StickerItemContributor.this.mSyncer) {
                    // The listener is read inside the lock, so one set before the worker takes the
                    // lock gets the result, and a null listener makes the load skip entirely.
                    if (StickerItemContributor.this.mListener != null) {
                        StickerItemContributor.this.mListener.onStickerDataLoadComplete(StickerItemContributor.this.getList(context));
                    }
                }
            }
        }).start();
    }

    public GLStickerListViewHolder getOne(Context context, long rowId) {
        return null;
    }

    public void getOneAsync(Context context, long rowId) {
    }

    public void setStickerDataLoadListener(StickerDataLoadListener listener) {
        this.mListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return this.mSelectedIndex;
    }

    public void setSelectedUniqueKey(String key) {
    }

    public void deleteData(String query) {
        CamLog.e("CameraApp", "[sticker] this operation not supported");
    }

    public void setDefaultIndex(boolean needDefaultIndex) {
    }

    public boolean hasEditableItems() {
        return this.mHasEditableItem;
    }

    public void clearCache() {
        // Emptying rather than dropping the list makes the next getList call query the database
        // again.
        if (this.mListCache != null) {
            this.mListCache.clear();
        }
    }

    public boolean isNotSelected() {
        return this.mSelectedIndex == -1;
    }

    public void dropTable() {
        // The table is dropped inside the database opened under this table's name; errors are not
        // caught here.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.execSQL(getQueryDrop());
        }
    }
}
