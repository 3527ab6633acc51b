/*
 * Callbacks a sticker list sends to its owner about scrolling, flinging, selection, item changes
 * and picking an avatar item for deletion.
 */
package com.lge.camera.app.shotMode.sticker.gl;

public interface StickerListInterface {
    void onForceScrollEnd();

    void onForceScrollStart();

    void onItemChanged();

    void onItemSelected(int position, boolean flag);

    void onListFlingUpAndDown(boolean isUp, int value);

    void onListScrolling();

    void onSelectAvatarItemToBeDeleted(int position);
}
