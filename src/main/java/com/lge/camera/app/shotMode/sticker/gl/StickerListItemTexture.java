/*
 * Wraps a GL texture and tags it with the unique key of the list item it was built for, and
 * isSameKey compares that tag against an item's key.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.text.TextUtils;

import com.lge.camera.gl.glbase.GLTextureWrapper;

public class StickerListItemTexture extends GLTextureWrapper {
    public String mStickerListItemTextureUniqueKey = null;

    public StickerListItemTexture(String uniqueId) {
        super(uniqueId);
    }

    public void setListItemUniqueKey(String listItemUniqueKey) {
        this.mStickerListItemTextureUniqueKey = listItemUniqueKey;
    }

    public boolean isSameKey(String listItemUniqueKey) {
        // An empty or null argument never matches, and neither does an unset stored key, so two
        // null keys compare as different.
        if (TextUtils.isEmpty(listItemUniqueKey)) {
            return false;
        }
        return !TextUtils.isEmpty(this.mStickerListItemTextureUniqueKey) && this.mStickerListItemTextureUniqueKey.equals(listItemUniqueKey);
    }
}
