/*
 * Describes one tab of the sticker list. It extends the list-item state with the tab's name, path,
 * table, type and order, flags for deletion and for launching another app, a selected index, a
 * record id and a download-badge square. Tab types are the integer constants below.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataContributor;
import com.lge.camera.gl.glbase.Position;

public class ItemStickerTab extends GLStickerListViewHolder {
    public static final int TAB_TYPE_AVATAR = 10;
    public static final int TAB_TYPE_BTS = 12;
    public static final int TAB_TYPE_DOWNLOAD_STICKER = 100;
    public static final int TAB_TYPE_EMOJI = 11;
    public static final int TAB_TYPE_ISP_AR_APP = 0;
    public static final int TAB_TYPE_PRELOAD_STICKER = 13;
    public boolean mCanDelete = false;
    public StickerDataContributor mHelper;
    public boolean mLaunchOtherApp = false;
    public int mRecordId = -1;
    public int mSelectedIndex = 0;
    public String mTabName = "";
    public String mTabPath;
    public long mTabOrder;
    public int mTabType;
    public String mTableName;
    private Position mDownloadBadgePosition = new Position();

    public ItemStickerTab() {
        this.mTabName = "";
    }

    /**
     * Stores tabName as given, so a null name stays null.
     */
    public ItemStickerTab(String tabName) {
        this.mTabName = tabName;
    }

    /**
     * Places the badge square the same way as the item square: side f_size, centered on (f_cx,
     * f_cy).
     */
    public void setDownloadBadgePosition(float f_cx, float f_cy, float f_size) {
        this.mDownloadBadgePosition.set(0.0f, 0.0f, f_size, f_size);
        this.mDownloadBadgePosition.moveByCenterPoint(f_cx, f_cy);
    }

    public Position getDownloadBadgePosition() {
        return this.mDownloadBadgePosition;
    }

    public String toString() {
        return " /TabName = " + this.mTabName + " /TabPath = " + this.mTabPath + " /TabType = " + this.mTabType + " /deletable = " + this.mCanDelete + " /TabOrder = " + this.mTabOrder;
    }

    public String getUniqueKey() {
        // Joins name, table name, type and order without separators, so different splits can
        // collide: name "a" with table "b1" and name "ab" with table "1" give the same key when
        // type and order match.
        return this.mTabName + this.mTableName + this.mTabType + this.mTabOrder;
    }

    /**
     * The hash follows toString, which leaves out mTableName, so it changes whenever a field that
     * toString prints is reassigned.
     */
    public int hashCode() {
        return toString().hashCode();
    }
}
