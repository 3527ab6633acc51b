/*
 * Declares the geometry operations the auto-framing code relies on: adjusting a face rectangle,
 * classifying where a face sits against a frame rectangle, widening a frame for left or right
 * alignment, and deriving alignment points and the usable rectangle inside a preview of a given
 * size. The void methods return nothing, so any result they produce can only show up in the Rect
 * passed in. NONE is an implementation in which every method does nothing or returns a fixed
 * value.
 */
package app.lge.com.autoframing;

import android.graphics.Point;
import android.graphics.Rect;

public interface Calculational {
    public void expandFaceHeight(Rect faceRect);
    public int getExpanedFaceLocationInfo(Rect faceRect, Rect autoFrameRect, int offsetInPixel);
    public int getFaceLocationInfo(Rect faceRect, Rect autoFrameRect);

    //Post-Processing
    public void expandSingleROIForLeftSideAlign(Rect autoFrameRect);
    public void expandSingleROIForRightSideAlign(Rect autoFrameRect);

    public Point getCenterAlignPoint(Rect faceRect);
    public Point getLeftAlignPoint(Rect faceRect);
    public Point getRightAlignPoint(Rect faceRect);
    public Rect getCenterAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight);
    public Rect getLeftSideAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight);
    public Rect getRightSIdeAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight);

    /**
     * No-op implementation: both location queries return -1, every Point and Rect getter returns
     * null, and the void methods leave their argument untouched, so callers holding NONE must
     * handle those values.
     */
    public static final Calculational NONE = new Calculational() {

        @Override
        public void expandFaceHeight(Rect faceRect) {

        }

        @Override
        public int getExpanedFaceLocationInfo(Rect faceRect, Rect autoFrameRect, int offsetInPixel) {
            return -1;
        }

        @Override
        public int getFaceLocationInfo(Rect faceRect, Rect autoFrameRect) {
            return -1;
        }

        @Override
        public void expandSingleROIForLeftSideAlign(Rect autoFrameRect) {

        }

        @Override
        public void expandSingleROIForRightSideAlign(Rect autoFrameRect) {

        }

        @Override
        public Point getCenterAlignPoint(Rect faceRect) {
            return null;
        }

        @Override
        public Point getLeftAlignPoint(Rect faceRect) {
            return null;
        }

        @Override
        public Point getRightAlignPoint(Rect faceRect) {
            return null;
        }

        @Override
        public Rect getCenterAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight) {
            return null;
        }

        @Override
        public Rect getLeftSideAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight) {
            return null;
        }

        @Override
        public Rect getRightSIdeAvailableRect(Rect autoFrameRect, int previewWidth, int previewHeight) {
            return null;
        }
    };
}
