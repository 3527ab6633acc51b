/*
 * Builds the avatar sticker list from a content provider query and keeps track of which entry is
 * selected across loads. getList reads rows newest first and decodes each thumbnail into a rounded
 * icon. It then puts a fixed "create avatar" entry at the front and settles mSelectedIndex. A
 * pending use-once id takes priority when setting the selection; otherwise a newer first timestamp
 * or a selection of 0 moves it to the first avatar, and a value past the end is clamped.
 * getListAsync runs getList on a new thread and passes the result to the listener set by
 * setStickerDataLoadListener.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.content.provider.AvatarProfile;
import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerListViewHolder;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.List;

public class AvatarItemContributor implements StickerDataContributor {
    private Context mContext;
    private StickerDataLoadListener mListener;
    private boolean mHasEditableItem = false;
    /**
     * Timestamp of the newest row seen by the previous getList; the starting -1 lets the first
     * load with avatars count as newer.
     */
    private int mListFirstTimeStamp = -1;
    private Object mSyncer = new Object();

    private String[] Projection = {
            "_id",
            "name",
            "thumbnail",
            "timestamp"
    };
    private int mSelectedIndex = -1;
    private String mUseItOnceId = null;

    public AvatarItemContributor(Context context) {
        this.mContext = context;
    }

    public List<? extends GLStickerListViewHolder> getList(Context context) {
        ArrayList<ItemSticker> stickerList = new ArrayList<>();
        this.mHasEditableItem = false;
        int sizeOfCursor = 0;
        int selIndex = -1;
        int cursorTimeStamp = -1;
        if (StickerUtil.isAvatarResourceValid()) {
            int itemBackgroundIndex = 0;
            ContentResolver cr = this.mContext.getContentResolver();
            try (Cursor cursor = cr.query(AvatarProfile.AVATAR_URI, this.Projection, null, null, "timestamp DESC")) {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        if (cursor.isFirst()) {
                            // Rows are sorted by timestamp DESC, so the first row holds the newest
                            // timestamp.
                            cursorTimeStamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
                        }
                        ItemSticker sticker = new ItemSticker();
                        sticker.mStickerId = Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")));
                        if (!(TextUtils.isEmpty(this.mUseItOnceId) || !sticker.mStickerId.equals(this.mUseItOnceId))) {
                            // Adds 1 because the create entry is inserted at index 0 later, which
                            // shifts every avatar down by one position.
                            selIndex = cursor.getPosition() + 1;
                        }
                        sticker.mStickerName = cursor.getString(cursor.getColumnIndex("name"));
                        sticker.mSolutionType = 4;
                        sticker.mCanDelete = true;
                        sticker.setContentDesc(sticker.mStickerName);
                        this.mHasEditableItem = true;
                        // Cycles through the shared backgrounds; for example, the seventh avatar
                        // (index 6) gets entry 6 % 5 = 1.
                        sticker.mBackgroundResourceId = stickerItemBackgroundList[itemBackgroundIndex % stickerItemBackgroundList.length];
                        itemBackgroundIndex++;
                        byte[] rawImage = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
                        sticker.mIcon = BitmapManagingUtil.getRoundedCornerBitmap(bitmap, 100);
                        stickerList.add(sticker);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure while reading keeps the stickers already added and ends the loop.
                CamLog.e("CameraApp", "error : " + e.getLocalizedMessage());
            }
            // The count is taken after the loop, so the create entry continues the background
            // cycle; with 3 avatars it uses entry 3.
            sizeOfCursor = itemBackgroundIndex;
        }
        // The "create avatar" entry always comes first in the list.
        ItemSticker sticker2 = new ItemSticker();
        sticker2.mSolutionType = 4;
        sticker2.mStickerId = "create_avatar";
        sticker2.mStickerName = "create_avatar";
        sticker2.setContentDesc(context.getString(R.string.create_my_avatar));
        sticker2.mCanDelete = false;
        Drawable drawable = this.mContext.getDrawable(R.drawable.btn_sticker_1);
        int offset = drawable.getIntrinsicWidth();
        Bitmap createIconBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.btn_my_avatar_create_normal);
        sticker2.mIcon = BitmapManagingUtil.getRoundedCornerBitmap(createIconBitmap, offset);
        sticker2.mBackgroundResourceId = stickerItemBackgroundList[sizeOfCursor % stickerItemBackgroundList.length];
        stickerList.add(0, sticker2);
        if (selIndex <= -1) {
            // With no avatars, only the create entry remains, so any positive selection falls back
            // to it.
            if (this.mSelectedIndex > 0 && stickerList.size() == 1) {
                this.mSelectedIndex = 0;
            }
            // A newer first timestamp means an avatar was added, so the selection moves to that
            // newest avatar at index 1.
            if (stickerList.size() > 1 && (this.mSelectedIndex == 0 || this.mListFirstTimeStamp < cursorTimeStamp)) {
                this.mSelectedIndex = 1;
            }
            if (this.mSelectedIndex > 0 && Math.max(stickerList.size() - 1, 0) < this.mSelectedIndex) {
                this.mSelectedIndex = Math.max(stickerList.size() - 1, 0);
            }
        } else {
            this.mSelectedIndex = selIndex;
        }
        // The use-once id applies to only one load and is cleared whether or not it matched a row.
        this.mUseItOnceId = null;
        this.mListFirstTimeStamp = cursorTimeStamp;
        return stickerList;
    }

    public void getListAsync(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                // Locking mSyncer makes overlapping async loads run one after another; the
                // listener is called on the worker thread.
                synchronized (AvatarItemContributor.this.mSyncer) {
                    if (AvatarItemContributor.this.mListener != null) {
                        AvatarItemContributor.this.mListener.onStickerDataLoadComplete(AvatarItemContributor.this.getList(context));
                    }
                }
            }
        }).start();
    }

    public void setStickerDataLoadListener(StickerDataLoadListener listener) {
        this.mListener = listener;
    }

    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.mSelectedIndex;
    }

    public void deleteData(String id) {
        // Deletes the row whose id is appended to the provider URI; the list is not reloaded here.
        this.mContext.getContentResolver().delete(Uri.withAppendedPath(AvatarProfile.AVATAR_URI, id), null, null);
    }

    public GLStickerListViewHolder getOne(Context ctx, long id) {
        return null;
    }

    public void getOneAsync(Context ctx, long id) {
    }

    public void setDefaultIndex(boolean reset) {
    }

    /**
     * Reflects the last getList call: true once at least one avatar row was read.
     */
    public boolean hasEditableItems() {
        return this.mHasEditableItem;
    }

    public void setSelectedUniqueKey(String uniqueKey) {
    }

    /**
     * Read by the next getList, which selects the matching avatar and then clears this id.
     */
    public void setUseItOnceId(String id) {
        this.mUseItOnceId = id;
    }

    public void clearCache() {
    }
}
