/*
 * Adds a callback that reports the list's new center point.
 */
package com.lge.camera.app.shotMode.sticker.gl;

public interface StickerListExpendedInterface extends StickerListInterface {
    void onListCenterPositionMoved(float centerX, float centerY);
}
