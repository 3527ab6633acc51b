package com.lge.camera.app.shotMode.sticker.contents.db;

import com.lge.camera.app.shotMode.sticker.gl.GLStickerListViewHolder;

import java.util.List;

/**
 * Callback that receives either a single loaded sticker or a whole loaded list from a
 * contributor's asynchronous loads.
 */
public interface StickerDataLoadListener {
    void onOneStickerDataLoadComplete(GLStickerListViewHolder gLStickerListViewHolder);

    void onStickerDataLoadComplete(List<? extends GLStickerListViewHolder> list);
}
