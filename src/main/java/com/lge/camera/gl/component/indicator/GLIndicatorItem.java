/*
 * Holds one indicator icon's state: position, index, lookup id, drawable, gap,
 * enable/visible/selected flags and its alpha fade. updateTexture marks the texture stale and
 * queues a fade; GLIndicator consumes both on its next pre-draw and calls textureCreated to clear
 * the flag.
 */
package com.lge.camera.gl.component.indicator;

import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.AlphaAni;
import com.lge.camera.gl.utils.AniListener;

/**
 * GL Indicator Item Data
 */

public class GLIndicatorItem {

    /**
     * Rewritten by GLIndicator on every pre-draw.
     */
    public Position mIndiPos = new Position();
    public int mIdx = 0;
    public int mResId = 0;

    /**
     * True after updateTexture until the rebuild. It starts false, and the first texture is still
     * built because the indicator's map has no entry for the index yet.
     */
    public boolean mNeedUpdateTexture = false;

    public boolean mEnable = true;
    /**
     * Items start hidden and are not drawn until setVisible(true).
     */
    public boolean mVisible = false;
    public boolean mSelect = false;
    public float mGap = 0.0f;
    public int mDrawableId = 0;


    /**
     * Queued fade; NONE means nothing to start.
     */
    public AlphaAni.ALPHA_ANI mAniType = AlphaAni.ALPHA_ANI.NONE;
    public AlphaAni mAlpha = new AlphaAni();
    /**
     * Set by GLIndicator on each draw, from the fade or 1.0.
     */
    public float mAlphaValue = 1.0f;

    public GLIndicatorItem(int idx, int resId, int drawable, float gap) {
        mIdx = idx;
        mResId = resId;
        mDrawableId = drawable;
        mGap = gap;
    }

    public void setPosition(Position pos) {
        mIndiPos.set(pos);
    }

    public void setPosition(float l, float t, float w, float h) {
        mIndiPos.set(l, t, w, h);
    }

    public Position getPosition() {
        return mIndiPos;
    }

    public int getIdx() {
        return mIdx;
    }

    public int getResId() {
        return mResId;
    }

    public float gap() {
        return mGap;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setEnable(boolean e) {
        mEnable = e;
    }

    public void setSelect(boolean s) {
        mSelect = s;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isSelected() {
        return mSelect;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void textureCreated() {
        mNeedUpdateTexture = false;
    }

    public boolean isTextureCreated() {
        return !mNeedUpdateTexture;
    }

    /**
     * The new id replaces mDrawableId, not mResId, so getItem lookups by resId are unaffected.
     */
    public void updateTexture(int resId, AlphaAni.ALPHA_ANI aniType, AniListener a) {
        mNeedUpdateTexture = true;
        mDrawableId = resId;
        mAniType = aniType;
        mAlpha.setListener(a);
    }

    public AlphaAni.ALPHA_ANI getAniType() {
        return mAniType;
    }

    public void resetAniType() {
        mAniType = AlphaAni.ALPHA_ANI.NONE;
    }

    public void stopAnim() {
        mAlpha.stop();
    }

    public long getRemainDur() {
        return mAlpha.getRemainDuration();
    }
}
