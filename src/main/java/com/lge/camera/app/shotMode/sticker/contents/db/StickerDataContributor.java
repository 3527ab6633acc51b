/*
 * Defines the contract for a sticker source: synchronous and asynchronous list loading,
 * single-item loading, deletion, selection tracking and a listener that receives results. It also
 * holds five background drawables that implementations cycle through by item position.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerListViewHolder;

import java.util.List;

public interface StickerDataContributor {
    public static final int[] stickerItemBackgroundList = {R.drawable.btn_sticker_1, R.drawable.btn_sticker_2, R.drawable.btn_sticker_3, R.drawable.btn_sticker_4, R.drawable.btn_sticker_5};

    void clearCache();

    void deleteData(String id);

    /**
     * Returns the entries shown in the sticker list.
     */
    List<? extends GLStickerListViewHolder> getList(Context context);

    void getListAsync(Context context);

    GLStickerListViewHolder getOne(Context context, long id);

    void getOneAsync(Context context, long id);

    int getSelectedIndex();

    boolean hasEditableItems();

    void setDefaultIndex(boolean forced);

    /**
     * Stores the index of the chosen entry in the list returned last.
     */
    void setSelectedIndex(int index);

    void setSelectedUniqueKey(String key);

    void setStickerDataLoadListener(StickerDataLoadListener stickerDataLoadListener);
}
