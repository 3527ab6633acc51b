/*
 * Holds one face's rect and its active-area preview size in final fields. The constructor replaces
 * a null rect with an empty Rect, so getRect never returns null, and it keeps both sizes as given
 * without checks.
 */
package com.lge.camera.device;

import android.graphics.Rect;

/**
 * One detected face: its rectangle in the coordinates of the preview's active area, centred on
 * zero and spanning that area's width and height.
 */
public class FaceCommon {
    private final Rect mRect;
    private final int mPreviewWidthOfActiveSize;
    private final int mPreviewHeightOfActiveSize;

    public FaceCommon(Rect rect, int previewWidthOfActiveSize, int previewHeightOfActiveSize) {
        mRect = rect == null ? new Rect() : rect;
        mPreviewWidthOfActiveSize = previewWidthOfActiveSize;
        mPreviewHeightOfActiveSize = previewHeightOfActiveSize;
    }

    public Rect getRect() {
        // Returns the stored Rect itself, so changing it changes this face.
        return mRect;
    }

    public int getPreviewWidthOfactiveSize() {
        return mPreviewWidthOfActiveSize;
    }

    public int getPreviewHeightOfactiveSize() {
        return mPreviewHeightOfActiveSize;
    }
}
