/*
 * Maps a device rotation in degrees (0, 90, 180, 270) to the geometry used to place and locate a
 * face in a camera frame. Each static entry point reduces the degree with % 360, finds the
 * constant whose stored degree matches and calls that constant's override; most fall back to NONE
 * when nothing matches. The constants compute alignment points at thirds of the frame, snapped to
 * multiples of 4, and "available" rectangles inset by a third of the frame. They also split the
 * frame into three bands to classify where a face's center lies. The band and available-rect calls
 * overwrite the shared static mAvailableRects array, so getAvailableRects reflects only the latest
 * such call.
 */
package app.lge.com.autoframing;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Each constant overrides the same geometry methods for one rotation. Callers normally reach them
 * through the static methods below, which select a constant by its degree value rather than by
 * name.
 */
public enum CalculationByDegree implements Calculational {
    /**
     * Rotation 0: points sit one third across the width, bands are horizontal strips stacked down
     * the height, and face expansion moves the left edge.
     */
    DEGREE_0(0) {
        // One third across and halfway down. Only width and height are used, so the point is
        // relative to the frame's own corner, not offset by target.left/top. A 640x480 target
        // gives (213, 240), which snaps to (212, 240).
        @Override
        public Point getCenterAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_CENTER_CONNER), Math.round(target.height() >> 1));

            // Snaps both coordinates down to a multiple of 4 before returning, as every
            // align-point method here does.
            shiftingPoint(point);

            return point;
        }

        // x stays at one third of the width and y moves to two thirds of the height, since
        // ALIGN_RATIO_LEFT_CORNER is 0.66666. A 640x480 target gives (212, 320) after snapping.
        @Override
        public Point getLeftAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(target.height() * ALIGN_RATIO_LEFT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // Both coordinates sit at one third, so this point differs from the left point only in y.
        // A 640x480 target gives (212, 160).
        @Override
        public Point getRightAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(target.height() * ALIGN_RATIO_RIGHT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // The start point is one third of the frame size, and the rect runs from it to the screen
        // size minus an inset. A 300x300 frame on a 1080x1920 screen gives start (100, 100) and
        // Rect(100, 100, 880, 1820), because the right edge subtracts twice x. Only slot 1 of
        // mAvailableRects is filled; slots 0 and 2 become null.
        @Override
        public Rect getCenterAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y, screenWidth - (startPoint.x << 1), screenHeight - startPoint.y);

            setAvailableRects(null, availableRect, null);

            return availableRect;
        }

        // Same start point as the center case, but the top edge is doubled. With the 300x300 frame
        // and 1080x1920 screen this gives Rect(100, 200, 880, 1820), stored alone in slot 0.
        @Override
        public Rect getLeftSideAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y << 1, screenWidth - (startPoint.x << 1), screenHeight - startPoint.y);

            setAvailableRects(availableRect, null, null);

            return availableRect;
        }

        // Here the bottom edge loses twice y instead, giving Rect(100, 100, 880, 1720) for the
        // same inputs, stored alone in slot 2.
        @Override
        public Rect getRightSIdeAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y, screenWidth - (startPoint.x << 1), screenHeight - (startPoint.y << 1));

            setAvailableRects(null, null, availableRect);

            return availableRect;
        }

        // Splits the frame into strips one third of its height tall, with the bottom strip
        // absorbing any rounding. A 300-high frame at top 0 gives strips 0-100, 100-200 and
        // 200-300, so a face centered at y=150 returns 0. The search order is middle, bottom, top,
        // so 0 means middle, 1 bottom and 2 top. mAvailableRects, however, receives the strips as
        // bottom, middle, top.
        @Override
        public int getFaceLocationInfo(Rect targetFrame, Rect faceArea) {
            int wideHeight = Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER);
            Rect topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + wideHeight);
            Rect middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + wideHeight);
            Rect bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);

            setAvailableRects(bottomRect, middleRect, topRect);

            return searchContainedRects(middleRect, bottomRect, topRect, faceArea);
        }

        // The center camera splits the frame into 4, 6 and the remaining units from the top, the
        // left camera into 6, 4 and the rest, and the right camera into 4, 4 and the rest. Search
        // and storage order match getFaceLocationInfo.
        @Override
        public int getExpanedFaceLocationInfo(Rect targetFrame, Rect faceArea, int camID) {

            // This is integer division, so the fraction is dropped before Math.round sees it. A
            // 290-high frame gives unit 20, and for the center camera the strips are 80, 120 and
            // 90 tall.
            int unit = Math.round(targetFrame.height() / 14);
            Rect topRect;
            Rect middleRect;
            Rect bottomRect;

            if (camID == CAM_IDX_IN_CENTER) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 4);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 6);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_LEFT) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 6);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 4);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_RIGHT) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 4);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 4);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else {
                // An unknown camID returns here before setAvailableRects, so mAvailableRects keeps
                // whatever an earlier call stored.
                return -1;
            }

            setAvailableRects(bottomRect, middleRect, topRect);

            return searchContainedRects(middleRect, bottomRect, topRect, faceArea);
        }

        // Mutates faceArea in place by moving its left edge out by half the width. A 100-wide face
        // at left 200 ends at left 150, 150 wide; at this rotation the height itself is unchanged.
        @Override
        public void expandFaceHeight(Rect faceArea) {
            int expandY = Math.round(faceArea.width() / 2);
            faceArea.left -= expandY;
        }

        // Extends the bottom edge by half the height, using integer division, so a height of 80
        // becomes 120.
        @Override
        public void expandSingleROIForLeftSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.height() / 2);
            expandArea.bottom += side;
        }

        // Mirror of the left-side case: raises the top edge by half the height.
        @Override
        public void expandSingleROIForRightSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.height() / 2);
            expandArea.top -= side;
        }
    },

    /**
     * Rotation 90: points sit two thirds down the height, bands are vertical columns across the
     * width, and expansions act on the bottom, right and left edges.
     */
    DEGREE_90(90) {
        // Halfway across and two thirds down. A 640x480 target gives round(319.9968) = 320, so the
        // point is (320, 320), already a multiple of 4.
        @Override
        public Point getCenterAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() >> 1), Math.round(target.height() * ALIGN_RATIO_LEFT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // Both coordinates sit at two thirds. A 640x480 target gives (427, 320), which snaps to
        // (424, 320).
        @Override
        public Point getLeftAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_LEFT_CORNER), Math.round(target.height() * ALIGN_RATIO_LEFT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // x at one third, y at two thirds. A 640x480 target gives (213, 320), which snaps to (212,
        // 320).
        @Override
        public Point getRightAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(target.height() * ALIGN_RATIO_LEFT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // For a 300x300 frame on a 1080x1920 screen this gives Rect(100, 200, 980, 1820): the top
        // is doubled and the right edge is inset by x once. Only slot 1 is filled.
        @Override
        public Rect getCenterAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y << 1, screenWidth - startPoint.x, screenHeight - startPoint.y);

            setAvailableRects(null, availableRect, null);

            return availableRect;
        }

        // Both left and top are doubled, giving Rect(200, 200, 980, 1820) for the same inputs,
        // stored in slot 0.
        @Override
        public Rect getLeftSideAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x << 1, startPoint.y << 1, screenWidth - startPoint.x, screenHeight - startPoint.y);

            setAvailableRects(availableRect, null, null);

            return availableRect;
        }

        // The right edge is inset by twice x, giving Rect(100, 200, 880, 1820), stored in slot 2.
        @Override
        public Rect getRightSIdeAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y << 1, screenWidth - (startPoint.x << 1), screenHeight - startPoint.y);

            setAvailableRects(null, null, availableRect);

            return availableRect;
        }

        // Splits the frame into three vertical columns, each a third of the width. The search
        // order is middle, right, left, so 0 means middle, 1 right and 2 left. mAvailableRects
        // receives right, middle, left.
        @Override
        public int getFaceLocationInfo(Rect targetFrame, Rect faceArea) {
            int wideWidth = Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER);
            Rect leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + wideWidth, targetFrame.bottom);
            Rect middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + wideWidth, targetFrame.bottom);
            Rect rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);

            setAvailableRects(rightRect, middleRect, leftRect);

            return searchContainedRects(middleRect, rightRect, leftRect, faceArea);
        }

        // Same unit scheme as rotation 0 but measured along the width from the left edge. The
        // center camera uses 4, 6 and the rest, the left 6, 4 and the rest, and the right 4, 4 and
        // the rest; an unknown camID returns -1 without touching mAvailableRects.
        @Override
        public int getExpanedFaceLocationInfo(Rect targetFrame, Rect faceArea, int camID) {
            int unit = Math.round(targetFrame.width() / 14);
            Rect leftRect;
            Rect middleRect;
            Rect rightRect;

            if (camID == CAM_IDX_IN_CENTER) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 4, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 6, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_LEFT) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 6, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 4, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_RIGHT) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 4, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 4, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else {
                return -1;
            }

            setAvailableRects(rightRect, middleRect, leftRect);

            return searchContainedRects(middleRect, rightRect, leftRect, faceArea);
        }

        // Pushes the bottom edge down by half the height, so a 100-high face gains 50 pixels
        // below.
        @Override
        public void expandFaceHeight(Rect faceArea) {
            int expandY = Math.round(faceArea.height() / 2);
            faceArea.bottom += expandY;
        }

        // Extends the right edge by half the width.
        @Override
        public void expandSingleROIForLeftSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.width() / 2);
            expandArea.right += side;
        }

        // Moves the left edge out by half the width.
        @Override
        public void expandSingleROIForRightSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.width() / 2);
            expandArea.left -= side;
        }
    },

    /**
     * Rotation 180: points sit two thirds across, bands are horizontal strips as at rotation 0,
     * and the face grows on its right edge.
     */
    DEGREE_180(180) {
        // Two thirds across and halfway down. A 640x480 target gives (427, 240), which snaps to
        // (424, 240).
        @Override
        public Point getCenterAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_LEFT_CORNER), Math.round(target.height() >> 1));

            shiftingPoint(point);

            return point;
        }

        // x at two thirds, y at one third. A 640x480 target gives (424, 160) after snapping, since
        // round(159.9984) = 160.
        @Override
        public Point getLeftAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_LEFT_CORNER), Math.round(target.height() * ALIGN_RATIO_RIGHT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // Both coordinates sit at two thirds, giving (427, 320), which snaps to (424, 320).
        @Override
        public Point getRightAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_LEFT_CORNER), Math.round(target.height() * ALIGN_RATIO_LEFT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // Only the left edge is doubled. A 300x300 frame on a 1080x1920 screen gives Rect(200,
        // 100, 980, 1820), stored in slot 1.
        @Override
        public Rect getCenterAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x << 1, startPoint.y, screenWidth - startPoint.x, screenHeight - startPoint.y);

            setAvailableRects(null, availableRect, null);

            return availableRect;
        }

        // The left edge is doubled and the bottom is inset twice, giving Rect(200, 100, 980,
        // 1720), stored in slot 0.
        @Override
        public Rect getLeftSideAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x << 1, startPoint.y, screenWidth - startPoint.x, screenHeight - (startPoint.y << 1));

            setAvailableRects(availableRect, null, null);

            return availableRect;
        }

        // The left and top edges are doubled, giving Rect(200, 200, 980, 1820), stored in slot 2.
        @Override
        public Rect getRightSIdeAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x << 1, startPoint.y << 1, screenWidth - startPoint.x, screenHeight - startPoint.y);

            setAvailableRects(null, null, availableRect);

            return availableRect;
        }

        // Uses the same strips as rotation 0, but searches middle, top, bottom, so 1 means top and
        // 2 bottom. mAvailableRects receives top, middle, bottom, which lines up slot 2 with index
        // 2 but puts the top strip in slot 0.
        @Override
        public int getFaceLocationInfo(Rect targetFrame, Rect faceArea) {
            int wideHeight = Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER);
            Rect topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + wideHeight);
            Rect middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + wideHeight);
            Rect bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);

            setAvailableRects(topRect, middleRect, bottomRect);

            return searchContainedRects(middleRect, topRect, bottomRect, faceArea);
        }

        // Strip heights for each camID are identical to rotation 0; only the search and storage
        // order differ, as in getFaceLocationInfo.
        @Override
        public int getExpanedFaceLocationInfo(Rect targetFrame, Rect faceArea, int camID) {

            int unit = Math.round(targetFrame.height() / 14);
            Rect topRect;
            Rect middleRect;
            Rect bottomRect;

            if (camID == CAM_IDX_IN_CENTER) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 4);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 6);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_LEFT) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 6);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 4);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_RIGHT) {
                topRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.right, targetFrame.top + unit * 4);
                middleRect = new Rect(targetFrame.left, topRect.bottom, targetFrame.right, topRect.bottom + unit * 4);
                bottomRect = new Rect(targetFrame.left, middleRect.bottom, targetFrame.right, targetFrame.bottom);
            } else {
                return -1;
            }

            setAvailableRects(topRect, middleRect, bottomRect);

            return searchContainedRects(middleRect, topRect, bottomRect, faceArea);
        }

        // Extends the right edge by half the width.
        @Override
        public void expandFaceHeight(Rect faceArea) {
            int expandY = Math.round(faceArea.width() / 2);
            faceArea.right += expandY;
        }

        // Raises the top edge by half the height, the opposite edge from rotation 0.
        @Override
        public void expandSingleROIForLeftSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.height() / 2);
            expandArea.top -= side;
        }

        // Lowers the bottom edge by half the height.
        @Override
        public void expandSingleROIForRightSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.height() / 2);
            expandArea.bottom += side;
        }
    },

    /**
     * Rotation 270: points sit one third down the height, bands are vertical columns, and the face
     * grows upward.
     */
    DEGREE_270(270) {
        // Halfway across and one third down. A 640x480 target gives (320, 160).
        @Override
        public Point getCenterAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() >> 1), Math.round(target.height() * ALIGN_RATIO_RIGHT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // Both coordinates sit at one third, giving (213, 160), which snaps to (212, 160).
        @Override
        public Point getLeftAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(target.height() * ALIGN_RATIO_RIGHT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // x at two thirds, y at one third, giving (424, 160) after snapping.
        @Override
        public Point getRightAlignPoint(Rect target) {
            Point point = new Point();
            point.set(Math.round(target.width() * ALIGN_RATIO_LEFT_CORNER), Math.round(target.height() * ALIGN_RATIO_RIGHT_CORNER));

            shiftingPoint(point);

            return point;
        }

        // The bottom is inset twice. A 300x300 frame on a 1080x1920 screen gives Rect(100, 100,
        // 980, 1720).
        @Override
        public Rect getCenterAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y, screenWidth - startPoint.x, screenHeight - (startPoint.y << 1));

            setAvailableRects(null, availableRect, null);

            return availableRect;
        }

        // The right and bottom edges are both inset twice, giving Rect(100, 100, 880, 1720).
        @Override
        public Rect getLeftSideAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x, startPoint.y, screenWidth - (startPoint.x << 1), screenHeight - (startPoint.y << 1));

            setAvailableRects(availableRect, null, null);

            return availableRect;
        }

        // The left edge is doubled and the bottom is inset twice, giving Rect(200, 100, 980,
        // 1720).
        @Override
        public Rect getRightSIdeAvailableRect(Rect targetFrame, int screenWidth, int screenHeight) {
            Point startPoint = new Point();
            startPoint.set(Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER), Math.round(targetFrame.height() * ALIGN_RATIO_RIGHT_CORNER));
            Rect availableRect = new Rect(startPoint.x << 1, startPoint.y, screenWidth - startPoint.x, screenHeight - (startPoint.y << 1));

            setAvailableRects(null, null, availableRect);

            return availableRect;
        }

        // Uses vertical columns as at rotation 90, searched middle, left, right, so 1 means left
        // and 2 right. mAvailableRects receives left, middle, right.
        @Override
        public int getFaceLocationInfo(Rect targetFrame, Rect faceArea) {
            int wideWidth = Math.round(targetFrame.width() * ALIGN_RATIO_RIGHT_CORNER);
            Rect leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + wideWidth, targetFrame.bottom);
            Rect middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + wideWidth, targetFrame.bottom);
            Rect rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);

            setAvailableRects(leftRect, middleRect, rightRect);

            return searchContainedRects(middleRect, leftRect, rightRect, faceArea);
        }

        // Column widths swap the camera sides relative to rotation 90: the left camera uses 4, 4
        // and the rest, and the right camera 6, 4 and the rest. The center camera still uses 4, 6
        // and the rest.
        @Override
        public int getExpanedFaceLocationInfo(Rect targetFrame, Rect faceArea, int camID) {
            int unit = Math.round(targetFrame.width() / 14);
            Rect leftRect;
            Rect middleRect;
            Rect rightRect;

            if (camID == CAM_IDX_IN_CENTER) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 4, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 6, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_LEFT) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 4, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 4, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else if (camID == CAM_IDX_IN_RIGHT) {
                leftRect = new Rect(targetFrame.left, targetFrame.top, targetFrame.left + unit * 6, targetFrame.bottom);
                middleRect = new Rect(leftRect.right, targetFrame.top, leftRect.right + unit * 4, targetFrame.bottom);
                rightRect = new Rect(middleRect.right, targetFrame.top, targetFrame.right, targetFrame.bottom);
            } else {
                return -1;
            }

            setAvailableRects(leftRect, middleRect, rightRect);

            return searchContainedRects(middleRect, leftRect, rightRect, faceArea);
        }

        // Raises the top edge by half the height.
        @Override
        public void expandFaceHeight(Rect faceArea) {
            int expandY = Math.round(faceArea.height() / 2);
            faceArea.top -= expandY;
        }

        // Moves the left edge out by half the width.
        @Override
        public void expandSingleROIForLeftSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.width() / 2);
            expandArea.left -= side;
        }

        // Extends the right edge by half the width.
        @Override
        public void expandSingleROIForRightSideAlign(Rect expandArea) {
            int side = Math.round(expandArea.width() / 2);
            expandArea.right += side;
        }
    };

    /**
     * The int camID is widened to long for the comparison. Any value other than these three makes
     * the expanded band methods return -1.
     */
    private static final long CAM_IDX_IN_CENTER = 0;
    private static final long CAM_IDX_IN_LEFT = 1;
    private static final long CAM_IDX_IN_RIGHT = 2;

    /**
     * ALIGN_RATIO_CENTER_CONNER and ALIGN_RATIO_RIGHT_CORNER hold the same value, one third, while
     * ALIGN_RATIO_LEFT_CORNER is two thirds. With these, round(300*0.33333) = 100 and
     * round(480*0.66666) = 320.
     */
    private static final float ALIGN_RATIO_CENTER_CONNER = 0.33333f;
    private static final float ALIGN_RATIO_LEFT_CORNER = 0.66666f;
    private static final float ALIGN_RATIO_RIGHT_CORNER = 0.33333f;

    /**
     * Shared by all constants and callers, and starts as three nulls. Each available-rect or band
     * call replaces all three slots, leaving the unused ones null.
     */
    public static Rect[] mAvailableRects = new Rect[3];
    /**
     * The rotation this constant answers to; it is matched exactly against the reduced degree.
     */
    private int degree;

    CalculationByDegree(int degree) {
        this.degree = degree;
    }

    /**
     * Returns the band index from the expanded or plain split, or -1 when the face center lies in
     * no band. Java's % keeps the sign, so -90 stays -90, matches no constant and falls through to
     * NONE; so does a degree such as 45.
     */
    public static int checkFaceLocation(int degree, Rect roi, Rect faceArea, boolean expanded, int camID) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                if (expanded) {
                    return d.getExpanedFaceLocationInfo(roi, faceArea, camID);
                } else {
                    return d.getFaceLocationInfo(roi, faceArea);
                }
            }
        }

        // This fallback always uses the plain split, ignoring expanded and camID.
        return NONE.getFaceLocationInfo(roi, faceArea);
    }

    /**
     * An angle below -15 selects the right point, above 15 the left point, and from -15 to 15
     * inclusive the center point. The angle test sits inside the loop, but only the constant
     * matching degree returns.
     */
    public static Point getAlignPoint(int degree, float angle, Rect target) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (angle < -15) {
                if (d.degree == degree) {
                    return d.getRightAlignPoint(target);
                }
            } else if (angle > 15) {
                if (d.degree == degree) {
                    return d.getLeftAlignPoint(target);
                }
            } else {
                if (d.degree == degree) {
                    return d.getCenterAlignPoint(target);
                }
            }
        }

        return NONE.getCenterAlignPoint(target);
    }

    /**
     * Looks up the left point directly by degree, with the same NONE fallback for unmatched
     * values.
     */
    public static Point getLeftAlignPoint(int degree, Rect target) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                return d.getLeftAlignPoint(target);
            }
        }

        return NONE.getLeftAlignPoint(target);
    }

    /**
     * Right-point counterpart of getLeftAlignPoint, with the same degree handling.
     */
    public static Point getRIghtAlignPoint(int degree, Rect target) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                return d.getRightAlignPoint(target);
            }
        }

        return NONE.getRightAlignPoint(target);
    }


    /**
     * Uses the same angle thresholds as getAlignPoint: below -15 picks the right-side rect, above
     * 15 the left-side rect, and otherwise the center rect. Whichever method runs also rewrites
     * mAvailableRects.
     */
    public static Rect getAvailableRect(int degree, float angle, Rect target, int screenWidth, int screenHeight) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (angle < -15) {
                if (d.degree == degree) {
                    return d.getRightSIdeAvailableRect(target, screenWidth, screenHeight);
                }
            } else if (angle > 15) {
                if (d.degree == degree) {
                    return d.getLeftSideAvailableRect(target, screenWidth, screenHeight);
                }
            } else {
                if (d.degree == degree) {
                    return d.getCenterAvailableRect(target, screenWidth, screenHeight);
                }
            }
        }

        return NONE.getCenterAvailableRect(target, screenWidth, screenHeight);
    }

    /**
     * Returns the center rect only, without an angle; unmatched degrees use NONE.
     */
    public static Rect getAvailableRect(int degree, Rect target, int screenWidth, int screenHeight) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                return d.getCenterAvailableRect(target, screenWidth, screenHeight);
            }
        }

        return NONE.getCenterAvailableRect(target, screenWidth, screenHeight);
    }

    /**
     * Looks up the left-side rect directly by degree, filling only slot 0 of mAvailableRects when
     * a constant matches.
     */
    public static Rect getLeftSideAvailableRect(int degree, Rect target, int screenWidth, int screenHeight) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                return d.getLeftSideAvailableRect(target, screenWidth, screenHeight);
            }
        }

        return NONE.getLeftSideAvailableRect(target, screenWidth, screenHeight);
    }

    /**
     * Looks up the right-side rect directly by degree, filling only slot 2 when a constant
     * matches.
     */
    public static Rect getRightSideAvailableRect(int degree, Rect target, int screenWidth, int screenHeight) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                return d.getRightSIdeAvailableRect(target, screenWidth, screenHeight);
            }
        }

        return NONE.getRightSIdeAvailableRect(target, screenWidth, screenHeight);
    }

    // Returns the index (0, 1, 2) of the first rect containing the target's center, or -1 if none does
    public int searchContainedRects(Rect left, Rect middle, Rect right, Rect target) {
        // centerX and centerY are integer midpoints. Rect.contains includes the left and top edges
        // but excludes the right and bottom ones, so a center at y=100, with strips 0-100 and
        // 100-200, lands in the second strip.
        if (left.contains(target.centerX(), target.centerY()))
            return 0;

        if (middle.contains(target.centerX(), target.centerY()))
            return 1;

        if (right.contains(target.centerX(), target.centerY()))
            return 2;

        return -1;
    }

    // Rounds both coordinates down to a multiple of 4
    private static void shiftingPoint(Point p) {
        // The arithmetic shift floors toward negative infinity, so 213 becomes 212 and -5 becomes
        // -8.
        p.x = (p.x >> 2) << 2;
        p.y = (p.y >> 2) << 2;
    }

    /**
     * Writes all three slots at once, so a null argument clears that slot of anything an earlier
     * call stored.
     */
    private static void setAvailableRects(Rect r0, Rect r1, Rect r2) {
        CalculationByDegree.mAvailableRects[0] = r0;
        CalculationByDegree.mAvailableRects[1] = r1;
        CalculationByDegree.mAvailableRects[2] = r2;
    }

    /**
     * Returns the live array itself, so later calls that write slots change what an earlier caller
     * holds.
     */
    public static Rect[] getAvailableRects() {
        return mAvailableRects;
    }

    /**
     * Mutates every rect in faceAreas in place through the matching constant. There is no NONE
     * fallback here, so an unmatched degree leaves the rects untouched.
     */
    public static void expandFaceHeight(int degree, Rect[] faceAreas) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (d.degree == degree) {
                for (int i = 0; i < faceAreas.length; i++) {
                    d.expandFaceHeight(faceAreas[i]);
                }
            }
        }
    }

    /**
     * Acts only for angles beyond ±15: below -15 it applies the right-side expansion and above 15
     * the left-side one. Within that range, or for an unmatched degree, expandArea stays as it
     * was.
     */
    public static void expandSingleROIForSideAlign(int degree, Rect expandArea, float angle) {
        degree = degree % 360;

        for (CalculationByDegree d : CalculationByDegree.values()) {
            if (angle < -15) {
                if (d.degree == degree) {
                    d.expandSingleROIForRightSideAlign(expandArea);
                }
            } else if (angle > 15) {
                if (d.degree == degree) {
                    d.expandSingleROIForLeftSideAlign(expandArea);
                }
            }
        }
    }
}
