/*
 * Holds one face's rectangle together with its Euler Y and Z angles. Integer rects are stored as
 * given, while RectF input is rounded into a new Rect. The float edge setter rounds each edge and
 * then writes into the existing rect rather than replacing it.
 */
package app.lge.com.autoframing;

import android.graphics.Rect;
import android.graphics.RectF;

public class LGFaceInfo {
    private Rect faceRect;
    private float eulerY;
    private float eulerZ;

    public LGFaceInfo(Rect rect, float y, float z) {
        setLGFaceInfo(rect, y, z);
    }

    public LGFaceInfo(RectF rect, float y, float z) {
        setLGFaceInfo(rect, y, z);
    }

    public LGFaceInfo(Rect rect) {
        this(rect, 0, 0);
    }

    /**
     * Keeps the caller's Rect itself, so later edge writes through setFaceRect also change that
     * caller's Rect.
     */
    public void setLGFaceInfo(Rect rect, float y, float z) {
        this.faceRect = rect;
        this.eulerY = y;
        this.eulerZ = z;
    }

    public void setLGFaceInfo(RectF rect, float y, float z) {
        RectF tempRect = rect;
        this.faceRect = new Rect();
        tempRect.round(this.faceRect);
        this.eulerY = y;
        this.eulerZ = z;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public void setFaceRect(float left, float top, float right, float bottom) {
        int tempLeft = Math.round(left);
        int tempTop = Math.round(top);
        int tempRight = Math.round(right);
        int tempBottom = Math.round(bottom);
        setFaceRect(tempLeft, tempTop, tempRight, tempBottom);
    }

    /**
     * Writes into the current rect instead of replacing it, so faceRect must be non-null here.
     */
    public void setFaceRect(int left, int top, int right, int bottom) {
        faceRect.left = left;
        faceRect.top = top;
        faceRect.right = right;
        faceRect.bottom = bottom;
    }

    public float getEulerY() {
        return eulerY;
    }

    public void setEulerY(float eulerY) {
        this.eulerY = eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public void setEulerZ(float eulerZ) {
        this.eulerZ = eulerZ;
    }

    @Override
    public String toString() {
        return "Left = " + faceRect.left + " Top = " + faceRect.top + " Right = " + faceRect.right + " Bottom = " + faceRect.bottom + " Euler Y = " + eulerY + " Euler Z = " + eulerZ;
    }
}
