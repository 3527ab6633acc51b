/*
 * Holds the shared state of one zoom: an origin rect, a base rect, the current rect as both int
 * and float, a target rect, and the level, max level, speed, status and type. Every rect setter
 * copies values into the object made in the constructor rather than replacing it, and every getter
 * hands out that same object. So a caller holding a returned rect sees later updates, and editing
 * the returned rect changes the stored state directly.
 */
package com.lge.camera.device.api2;

import android.graphics.Rect;
import android.graphics.RectF;

public class ZoomData {
    private Rect mBaseRect;
    private Rect mCurrRect;
    private RectF mCurrRectF;
    private int mCurrLevel;
    private Rect mOrgRect;
    private int mSpeed;
    /**
     * Status starts at 100 and type at 2 until setStatus or setType replace them.
     */
    private int mStatus = 100;
    private Rect mTarRect;
    private int mType = 2;
    private int mMaxLevel;

    /**
     * Seeds all five rects from one rect, so origin, base, current and target start out equal,
     * which means no zoom.
     */
    public ZoomData(Rect rect) {
        mOrgRect = new Rect();
        mBaseRect = new Rect();
        mCurrRect = new Rect();
        mCurrRectF = new RectF();
        mTarRect = new Rect();
        // A null rect skips the copy and leaves every rect at 0,0,0,0.
        if (rect != null && mOrgRect != null && mBaseRect != null && mCurrRect != null
                && mCurrRectF != null && mTarRect != null) {
            mOrgRect.set(rect);
            mBaseRect.set(rect);
            mCurrRect.set(rect);
            // The float twin of the current rect keeps fractional edge positions that the int rect
            // would lose to truncation on each step.
            mCurrRectF.set(rect);
            mTarRect.set(rect);
        }
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setLevel(int level) {
        mCurrLevel = level;
    }

    public void setMaxLevel(int maxLevel){
        mMaxLevel = maxLevel;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * Null input is ignored and the old value is kept; the other Rect setters behave the same way.
     */
    public void setOriginRect(Rect rect) {
        if (rect != null && mOrgRect != null) {
            mOrgRect.set(rect);
        }
    }

    public void setBaseRect(Rect rect) {
        if (rect != null && mBaseRect != null) {
            mBaseRect.set(rect);
        }
    }

    public void setCurrRect(Rect rect) {
        if (rect != null && mCurrRect != null) {
            mCurrRect.set(rect);
        }
    }

    public void setCurrRect(int left, int top, int right, int bottom) {
        if (mCurrRect != null) {
            mCurrRect.set(left, top, right, bottom);
        }
    }

    public void setCurrRectF(Rect rect) {
        if (rect != null && mCurrRectF != null) {
            mCurrRectF.set(rect);
        }
    }

    public void setCurrRectF(float left, float top, float right, float bottom) {
        if (mCurrRectF != null) {
            mCurrRectF.set(left, top, right, bottom);
        }
    }

    public void setTargetRect(Rect rect) {
        if (rect != null && mTarRect != null) {
            mTarRect.set(rect);
        }
    }

    public void setTargetRect(int left, int top, int right, int bottom) {
        if (mTarRect != null) {
            mTarRect.set(left, top, right, bottom);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public int getType() {
        return mType;
    }

    public int getLevel() {
        return mCurrLevel;
    }

    public int getMaxLevel(){
        return mMaxLevel;
    }

    public int getSpeed() {
        return mSpeed;
    }

    /**
     * Returns the stored instance itself, not a copy; the other rect getters do likewise.
     */
    public Rect getOriginRect() {
        return mOrgRect;
    }

    public Rect getBaseRect() {
        return mBaseRect;
    }

    public Rect getCurrRect() {
        return mCurrRect;
    }

    public RectF getCurrRectF() {
        return mCurrRectF;
    }

    public Rect getTargetRect() {
        return mTarRect;
    }
}
