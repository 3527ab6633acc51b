/*
 * Describes an element by id, text, bounds, position and visibility; equality and hashing use only
 * id and text, so instances that differ in bounds or visibility compare equal.
 */
package com.lge.camera.gl.glbase;

import android.graphics.Rect;

import java.util.Objects;

public class VirtualView {
    public Rect mBounds;
    public int mId;
    public Position mPosition;
    public String mText;
    public int mVisibility = 4;

    public VirtualView(int id, String text) {
        this.mId = id;
        this.mText = text;
    }

    /**
     * Keeps the caller's Rect itself, so later changes to that Rect show through here.
     */
    public void set(Rect bounds) {
        this.mBounds = bounds;
    }

    public void setPosition(Position position) {
        this.mPosition = position;
    }

    public Position getPosition() {
        return this.mPosition;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
    }

    public int getVisibility() {
        return this.mVisibility;
    }

    /**
     * Text feeds equals and hashCode, so changing it while the instance sits in a hash-based
     * collection breaks lookups.
     */
    public void updateText(String text) {
        this.mText = text;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VirtualView)) {
            return false;
        }
        VirtualView that = (VirtualView) obj;
        if (this.mId != that.mId || !Objects.equals(this.mText, that.mText)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.mId), this.mText});
    }
}
