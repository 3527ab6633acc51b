/*
 * Holds the drawing and interaction state of one sticker-list entry: its icon bitmap, content
 * description, square bounds for the item and for its delete button, a scale-over amount and a
 * haptic-done flag. Callers place each square by center and size, then read the same Position
 * objects back, because the getters return the live fields rather than copies.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.graphics.Bitmap;

import com.lge.camera.gl.glbase.Position;

public class GLStickerListViewHolder {
    protected String mContentDesc;
    public Bitmap mIcon;
    private Position mItemPosition = new Position();
    private Position mDeleteBtnPosition = new Position();
    private float mScaleOver = 0.0f;
    boolean mIsHapticDone = false;

    /**
     * Builds a square of side f_size at the origin, then recenters it on (f_cx, f_cy); for
     * example, center (100, 50) with size 40 gives a 40-wide square around that point.
     */
    public void setPosition(float f_cx, float f_cy, float f_size) {
        this.mItemPosition.set(0.0f, 0.0f, f_size, f_size);
        this.mItemPosition.moveByCenterPoint(f_cx, f_cy);
    }

    public Position getPosition() {
        return this.mItemPosition;
    }

    public Position getDeleteBtnPosition() {
        return this.mDeleteBtnPosition;
    }

    public void setDeleteBtnPosition(float f_cx, float f_cy, float f_size) {
        this.mDeleteBtnPosition.set(0.0f, 0.0f, f_size, f_size);
        this.mDeleteBtnPosition.moveByCenterPoint(f_cx, f_cy);
    }

    /**
     * This base class has no key and throws here; ItemSticker and ItemStickerTab override it.
     */
    public String getUniqueKey() {
        throw new UnsupportedOperationException("use u r unique key");
    }

    /**
     * Returns null when there is no icon or it has been recycled; otherwise it returns a mutable
     * ARGB_8888 copy owned by the caller, so recycling that copy leaves mIcon usable.
     */
    public Bitmap getCopiedIcon() {
        return (this.mIcon == null || this.mIcon.isRecycled()) ? null : this.mIcon.copy(Bitmap.Config.ARGB_8888, true);
    }

    public float getScaleOver() {
        return this.mScaleOver;
    }

    public void setScaleOver(float scaleOver) {
        this.mScaleOver = scaleOver;
    }

    public void setContentDesc(String contentDesc) {
        this.mContentDesc = contentDesc;
    }

    public boolean isHapticDone() {
        return this.mIsHapticDone;
    }

    public void setHapticDone(boolean flag) {
        this.mIsHapticDone = flag;
    }
}
