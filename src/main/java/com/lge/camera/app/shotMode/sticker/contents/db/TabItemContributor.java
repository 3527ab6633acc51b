/*
 * Reads sticker tab rows from a local SQLite table and turns each one into an ItemStickerTab for
 * the tab strip. Each tab gets a child contributor that is cached by row id and reused across
 * loads. getList and getOne run the query on the caller's thread, while getListAsync and
 * getOneAsync run them on a new thread and hand the result to the registered listener, so
 * setStickerDataLoadListener must be called first or the result is dropped. The selected index and
 * an editable-item flag are shared state that the loaders update, and the last chosen tab is saved
 * as a unique key in preferences. clearMap empties the child cache and tells each child to clear
 * its own cache.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerListViewHolder;
import com.lge.camera.app.shotMode.sticker.gl.ItemStickerTab;
import com.lge.camera.app.shotMode.sticker.utils.StickerInformationPreferenceUtils;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.PackageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the database helper that opens the tab table and the contributor for the tab list
 * itself; per-tab data is handled by the child contributors kept in the map.
 */
public class TabItemContributor extends SQLiteOpenHelper implements TabColumns, StickerDataContributor {
    /**
     * Keyed by the tab row's _id and filled lazily by getList and getOne, so each tab keeps one
     * child contributor across reloads until clearMap runs.
     */
    private HashMap<Integer, StickerDataContributor> mContributorMap;
    private Context mContext;
    private StickerDataLoadListener mListener;
    /**
     * True when at least one loaded row has _deletable=1. It is reset at the start of getList,
     * OR-ed per row there and in getOne, and recomputed by checkEditableItems.
     */
    private boolean mHasEditableItem = false;
    /**
     * Lock held by the async loader threads, so two async loads on this object run one after
     * another rather than overlapping.
     */
    private Object mSyncer = new Object();
    /**
     * Index into the last list returned by getList; -1 means no tab is chosen yet, which getList
     * and setDefaultIndex treat as the cue to pick a default.
     */
    private int mSelectedIndex = -1;

    public TabItemContributor(Context context) {
        // Database name and version 1. onCreate and onUpgrade are empty, so the STICKER_TAB table
        // must already exist in that file or the queries fail.
        super(context, "STICKER_TAB_LIST_DB", null, 1);
        this.mContext = context;
        this.mContributorMap = new HashMap<>();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<? extends GLStickerListViewHolder> getList(Context context) {
        List<GLStickerListViewHolder> dataList = new ArrayList<>();
        // Reset before the query so the flag reflects only rows returned this time; a query that
        // fails before any row leaves it false.
        this.mHasEditableItem = false;
        // Loads only rows with _ready_to_use=1, in ascending _tab_order, so list position matches
        // display order. Try-with-resources closes both the database and the cursor.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query("STICKER_TAB", Projection, "_ready_to_use=1", null, null, null, "_tab_order ASC")) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    ItemStickerTab record = new ItemStickerTab();
                    record.mTabType = c.getInt(c.getColumnIndex("_tab_type"));
                    record.mTabName = c.getString(c.getColumnIndex("_name"));
                    // For type 0 rows the stored name is replaced with a localized AR-app label.
                    // If both feature flags are on, the second check runs last and its label wins.
                    if (record.mTabType == 0) {
                        if (FunctionProperties.isSupportedUplusARApp()) {
                            record.mTabName = context.getString(R.string.uplus_ar_app);
                        }
                        if (FunctionProperties.isSupportedSKTARApp()) {
                            record.mTabName = context.getString(R.string.skt_ar_app);
                        }
                    }
                    record.mTabPath = c.getString(c.getColumnIndex("_path"));
                    record.mRecordId = c.getInt(c.getColumnIndex("_id"));
                    record.mTabOrder = c.getLong(c.getColumnIndex("_tab_order"));
                    record.mTableName = c.getString(c.getColumnIndex("_content_table_name"));
                    boolean canDelete = false;
                    if (c.getInt(c.getColumnIndex("_deletable")) == 1) {
                        canDelete = true;
                    }
                    record.mCanDelete = canDelete;
                    this.mHasEditableItem = record.mCanDelete || this.mHasEditableItem;
                    record.mLaunchOtherApp = c.getInt(c.getColumnIndex("_more_action")) == 1;
                    // Known stored names on type 13 rows are swapped for localized strings; any
                    // other name is kept as stored.
                    if (record.mTabType == 13) {
                        if ("00".equals(record.mTabName) || "01".equals(record.mTabName)) {
                            record.mTabName = context.getResources().getString(R.string.sticker_fancy_masks);
                        } else if ("02".equals(record.mTabName)) {
                            record.mTabName = context.getResources().getString(R.string.sticker_funny_face);
                        } else if ("03".equals(record.mTabName)) {
                            record.mTabName = context.getResources().getString(R.string.sticker_background);
                        } else if ("BTS_STICKER".equals(record.mTabName)) {
                            record.mTabName = context.getResources().getString(R.string.sticker_tab_name_bts);
                        }
                    } else if (record.mTabType == 11) {
                        record.mTabName = context.getResources().getString(R.string.sp_ani_sticker);
                    } else if (record.mTabType == 10) {
                        record.mTabName = context.getString(R.string.my_avatar);
                    }
                    // Set after the name mapping, so the description uses the localized label
                    // rather than the raw stored value.
                    record.setContentDesc(record.mTabName);
                    // A child cached by an earlier load is reused whatever the type. Otherwise
                    // type 10 gets an AvatarItemContributor, any other nonzero type gets a
                    // StickerItemContributor bound to the row's _content_table_name, and type 0
                    // gets no child.
                    if (this.mContributorMap.containsKey(record.mRecordId)) {
                        record.mHelper = this.mContributorMap.get(record.mRecordId);
                    } else if (record.mTabType == 10) {
                        this.mContributorMap.put(record.mRecordId, new AvatarItemContributor(context));
                        record.mHelper = this.mContributorMap.get(record.mRecordId);
                    } else if (record.mTabType != 0) {
                        this.mContributorMap.put(record.mRecordId, new StickerItemContributor(context, record.mTableName));
                        record.mHelper = this.mContributorMap.get(record.mRecordId);
                    } else {
                        record.mHelper = null;
                    }
                    // Type 0 rows use a bundled drawable only when the matching AR app is
                    // installed. Otherwise the stored blob is decoded, and a null blob leaves
                    // the icon null.
                    if (record.mTabType == 0 && isIspARAppInstalled(context)) {
                        record.mIcon = getIspARAppIcon(context);
                    } else {
                        byte[] iconBlob = c.getBlob(c.getColumnIndex("_icon_blob"));
                        if (iconBlob != null) {
                            record.mIcon = BitmapFactory.decodeByteArray(iconBlob, 0, iconBlob.length);
                        }
                    }
                    dataList.add(record);
                } while (c.moveToNext());
            }
            // Restores the previously chosen tab by matching the saved unique key against the
            // built list. The first match wins, and with no match the index stays -1.
            String lastTabKey = StickerInformationPreferenceUtils.getLastSelectedTabUniqueKey(this.mContext);
            this.mSelectedIndex = -1;
            for (int i = 0; i < dataList.size(); i++) {
                if (((ItemStickerTab) dataList.get(i)).getUniqueKey().equals(lastTabKey)) {
                    this.mSelectedIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            // The failure is logged and any rows already added are still returned.
            CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage() + " return empty list");
        }
        // Runs even when the query threw, so a partly built list still gets a selection.
        // setDefaultIndex only counts enabled feature flags and never checks the list size, so
        // an index past the end of the list falls back to the first tab.
        if (this.mSelectedIndex == -1 && dataList.size() > 0) {
            setDefaultIndex(false);
            // For example, with two of the four flags on, setDefaultIndex gives 2; a list of two
            // tabs then falls back to 0, and the first tab's key is saved so the next load finds
            // it by key.
            if (this.mSelectedIndex >= dataList.size()) {
                this.mSelectedIndex = 0;
            }
            setSelectedUniqueKey(((ItemStickerTab) dataList.get(this.mSelectedIndex)).getUniqueKey());
        }
        return dataList;
    }

    @Override
    public GLStickerListViewHolder getOne(Context context, long id) {
        // Stays null when no row has the given id or the query fails.
        ItemStickerTab stickerTab = null;
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query("STICKER_TAB", Projection, "_id=?", new String[]{Long.toString(id)}, null, null, null)) {
            boolean z;
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                stickerTab = new ItemStickerTab();
                stickerTab.mTabName = c.getString(c.getColumnIndex("_name"));
                stickerTab.mTabPath = c.getString(c.getColumnIndex("_path"));
                stickerTab.mRecordId = c.getInt(c.getColumnIndex("_id"));
                stickerTab.mTabType = c.getInt(c.getColumnIndex("_tab_type"));
                stickerTab.mTabOrder = c.getLong(c.getColumnIndex("_tab_order"));
                String tableName = c.getString(c.getColumnIndex("_content_table_name"));
                // Uses the same child caching as getList, creating and storing the child on a
                // miss.
                if (stickerTab.mTabType == 10) {
                    if (this.mContributorMap.containsKey(stickerTab.mRecordId)) {
                        stickerTab.mHelper = this.mContributorMap.get(stickerTab.mRecordId);
                    } else {
                        stickerTab.mHelper = new AvatarItemContributor(context);
                        this.mContributorMap.put(stickerTab.mRecordId, stickerTab.mHelper);
                    }
                } else if (stickerTab.mTabType != 0) {
                    if (this.mContributorMap.containsKey(stickerTab.mRecordId)) {
                        stickerTab.mHelper = this.mContributorMap.get(stickerTab.mRecordId);
                    } else {
                        stickerTab.mHelper = new StickerItemContributor(context, tableName);
                        this.mContributorMap.put(stickerTab.mRecordId, stickerTab.mHelper);
                    }
                } else {
                    stickerTab.mHelper = null;
                }
                stickerTab.mTableName = tableName;
                if (c.getInt(c.getColumnIndex("_deletable")) == 1) {
                    z = true;
                } else {
                    z = false;
                }
                stickerTab.mCanDelete = z;
                stickerTab.setContentDesc(stickerTab.mTabName);
                // Can only turn the shared flag on; a non-deletable row never clears a flag set by
                // an earlier load.
                if (stickerTab.mCanDelete || this.mHasEditableItem) {
                    z = true;
                } else {
                    z = false;
                }
                this.mHasEditableItem = z;
                if (c.getInt(c.getColumnIndex("_more_action")) == 1) {
                    z = true;
                } else {
                    z = false;
                }
                stickerTab.mLaunchOtherApp = z;
                // Maps names for types 13 and 11 as getList does; names on type 0 and type 10 rows
                // keep their stored value here.
                if (stickerTab.mTabType == 13) {
                    if ("00".equals(stickerTab.mTabName) || "01".equals(stickerTab.mTabName)) {
                        stickerTab.mTabName = context.getResources().getString(R.string.sticker_fancy_masks);
                    } else if ("02".equals(stickerTab.mTabName)) {
                        stickerTab.mTabName = context.getResources().getString(R.string.sticker_funny_face);
                    } else if ("03".equals(stickerTab.mTabName)) {
                        stickerTab.mTabName = context.getResources().getString(R.string.sticker_background);
                    } else if ("BTS_STICKER".equals(stickerTab.mTabName)) {
                        stickerTab.mTabName = context.getResources().getString(R.string.sticker_tab_name_bts);
                    }
                } else if (stickerTab.mTabType == 11) {
                    stickerTab.mTabName = context.getResources().getString(R.string.sp_ani_sticker);
                }
                // Decodes the stored icon blob for every tab type, including type 0.
                byte[] iconBlob = c.getBlob(c.getColumnIndex("_icon_blob"));
                stickerTab.mIcon = BitmapFactory.decodeByteArray(iconBlob, 0, iconBlob.length);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage());
        }
        return stickerTab;
    }

    @Override
    public void getOneAsync(final Context context, final long id) {
        // Each call starts a fresh thread, so the listener runs on that background thread, not on
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is read inside the lock, so if it is set to null before the thread
                // takes the lock, nothing is delivered.
                synchronized (TabItemContributor.this.mSyncer) {
                    if (TabItemContributor.this.mListener != null) {
                        TabItemContributor.this.mListener.onOneStickerDataLoadComplete(TabItemContributor.this.getOne(context, id));
                    }
                }
            }
        }).start();
    }

    @Override
    public void getListAsync(final Context context) {
        // Threads the same way as getOneAsync but delivers the full list. getList also updates
        // mSelectedIndex and mHasEditableItem on this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (TabItemContributor.this.mSyncer) {
                    if (TabItemContributor.this.mListener != null) {
                        TabItemContributor.this.mListener.onStickerDataLoadComplete(TabItemContributor.this.getList(context));
                    }
                }
            }
        }).start();
    }

    @Override
    public void setSelectedIndex(int index) {
        // Stores the index without a range check; callers must keep it within the last loaded
        // list.
        this.mSelectedIndex = index;
    }

    @Override
    public void setSelectedUniqueKey(String key) {
        // Only persists the key and leaves mSelectedIndex unchanged; the next getList matches the
        // key back to an index.
        StickerInformationPreferenceUtils.saveLastSelectedTab(this.mContext, key);
    }

    @Override
    public int getSelectedIndex() {
        return this.mSelectedIndex;
    }

    @Override
    public void deleteData(String id) {
        // Removes the tab row by _id and logs any error. The editable flag and the cached child
        // contributor are not updated here.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete("STICKER_TAB", "_id=?", new String[]{id});
        } catch (Exception e) {
            CamLog.e("CameraApp", "[sticker] exception : " + e.getMessage());
        }
    }

    public void checkEditableItems() {
        // Counts all rows with _deletable=1 regardless of _ready_to_use, so it can report editable
        // items that getList does not show.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query("STICKER_TAB", new String[]{"_name"}, "_deletable=1", null, null, null, null)) {
            if (c == null || c.getCount() <= 0) {
                this.mHasEditableItem = false;
            } else {
                this.mHasEditableItem = true;
            }
        }
    }

    @Override
    public boolean hasEditableItems() {
        return this.mHasEditableItem;
    }

    @Override
    public void setStickerDataLoadListener(StickerDataLoadListener listener) {
        this.mListener = listener;
    }

    private Bitmap getIspARAppIcon(Context context) {
        // The first enabled flag decides the drawable; with neither flag on, the icon is null.
        return FunctionProperties.isSupportedUplusARApp() ? BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_stikcer_ar_app_normal) : FunctionProperties.isSupportedSKTARApp() ? BitmapFactory.decodeResource(context.getResources(), R.drawable.jump_lgv60) : null;
    }

    private boolean isIspARAppInstalled(Context context) {
        // Checks install state only for the first enabled AR flag, and returns false when neither
        // is supported.
        if (FunctionProperties.isSupportedUplusARApp()) {
            return PackageUtil.checkUplusARAppInstalled(context);
        }
        return FunctionProperties.isSupportedSKTARApp() ? PackageUtil.checkSKTARInstalled(context) : false;
    }

    /**
     * Values are copied before clear(), so the loop still sees them.
     * Each removed contributor gets clearCache once.
     */
    public void clearMap() {
        if (this.mContributorMap != null) {
            Collection<StickerDataContributor> contributors = new ArrayList<>(this.mContributorMap.values());
            this.mContributorMap.clear();
            for (StickerDataContributor contributor : contributors) {
                contributor.clearCache();
            }
        }
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void setDefaultIndex(boolean forced) {
        // Without forced, an index that is already chosen is kept, while forced recomputes it. For
        // example, with only avatar and emoji support on, the default is 0+1+1 = 2.
        if (this.mSelectedIndex == -1 || forced) {
            // Start after the optional feature tabs that are placed first.
            this.mSelectedIndex = 0;
            if (FunctionProperties.isSupportedUplusARApp()) {
                this.mSelectedIndex++;
            }
            if (FunctionProperties.isSupportedSKTARApp()) {
                this.mSelectedIndex++;
            }
            if (FunctionProperties.isSupportedAvatar()) {
                this.mSelectedIndex++;
            }
            if (FunctionProperties.isSupportedEmoji()) {
                this.mSelectedIndex++;
            }
        }
    }
}
