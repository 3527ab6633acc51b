/*
 * Checks the static helpers of ZoomMgr and AngleMgr with worked numbers, with no camera or
 * activity involved. Zoom ratios are ints with 100 meaning x1.0. pinchRatio is not clamped by
 * itself, so callers pass its result through clampRatio, as the pinch test shows. The angle
 * helpers take int masks of the allowed angles.
 */
package com.lge.camera.device.angle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Zoom ratios are ints (100 is x1.0) kept within the camera's limits; a pinch moves the ratio by
 * its span's share of the range; angle steps go wide, normal, tele and around.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ZoomRulesTest {
    @Test
    public void ratioStaysWithinLimits() {
        // 50 rises to the minimum 100, 1200 falls to the maximum 800, and 350 is kept.
        assertEquals(100, ZoomMgr.clampRatio(50, 100, 800));
        assertEquals(800, ZoomMgr.clampRatio(1200, 100, 800));
        assertEquals(350, ZoomMgr.clampRatio(350, 100, 800));
    }

    @Test
    public void pinchMovesByItsShareOfTheRange() {
        // A full 1000 px pinch crosses the whole range of 700.
        assertEquals(800, ZoomMgr.pinchRatio(100, 1000, 700));
        // The span counts against 1000 px: 100 + 100/1000*700 = 170, and -100 px gives 100 - 70 =
        // 30. That lies below the minimum, so the next line clamps it back to 100.
        assertEquals(170, ZoomMgr.pinchRatio(100, 100, 700));
        assertEquals(30, ZoomMgr.pinchRatio(100, -100, 700));
        assertEquals(100, ZoomMgr.clampRatio(ZoomMgr.pinchRatio(100, -100, 700), 100, 800));
    }

    @Test
    public void ultraWideDistortionFadesOutByTwoTimes() {
        // Linear from 100 at x1.0 down to 0 at x2.0: 150 is halfway, so 50. It stays at 0 beyond
        // x2.0.
        assertEquals(100, ZoomMgr.distortionForRatio(100));
        assertEquals(50, ZoomMgr.distortionForRatio(150));
        assertEquals(0, ZoomMgr.distortionForRatio(200));
        assertEquals(0, ZoomMgr.distortionForRatio(400));
    }

    @Test
    public void fieldOfViewFactor() {
        // A lens twice as wide (by tangent) shows the main camera's view at x2.0.
        double wide = Math.toDegrees(2 * Math.atan(2 * Math.tan(Math.toRadians(40))));
        // The factor is the ratio of the half-angle tangents: tan(wide/2) is built as 2*tan(40
        // degrees), so against an 80-degree lens it is 2. Equal views give exactly 1.
        assertEquals(2.0, ZoomMgr.fovFactor(wide, 80), 1e-9);
        assertEquals(1.0, ZoomMgr.fovFactor(77, 77), 1e-9);
    }

    @Test
    public void anglesStepAroundTheAllowedOnes() {
        // With mask 7 all three angles are allowed, and steps go wide, normal, tele, then back to
        // wide. Mask 3 skips tele, so normal steps to wide, and mask 1 keeps normal where it is.
        assertEquals(AngleMgr.ANGLE_NORMAL, AngleMgr.nextAngle(AngleMgr.ANGLE_WIDE, 7));
        assertEquals(AngleMgr.ANGLE_TELE, AngleMgr.nextAngle(AngleMgr.ANGLE_NORMAL, 7));
        assertEquals(AngleMgr.ANGLE_WIDE, AngleMgr.nextAngle(AngleMgr.ANGLE_TELE, 7));
        assertEquals(AngleMgr.ANGLE_WIDE, AngleMgr.nextAngle(AngleMgr.ANGLE_NORMAL, 3));
        assertEquals(AngleMgr.ANGLE_NORMAL, AngleMgr.nextAngle(AngleMgr.ANGLE_NORMAL, 1));
    }

    @Test
    public void modeLimitsTheDeviceAngles() {
        // The first two rows fit device mask AND mode mask with the third argument's bits removed:
        // 7&3 = 3, and 3&7 without bit 2 gives 1. With the third argument 7, the result stays 0
        // rather than falling back to normal.
        assertEquals(3, AngleMgr.availableAngle(7, 3, 0));
        assertEquals(1, AngleMgr.availableAngle(3, 7, 2));
        // A mode allowing none of the device's angles still keeps normal.
        assertEquals(1, AngleMgr.availableAngle(3, 4, 0));
        assertEquals(0, AngleMgr.availableAngle(3, 7, 7));
    }
}
