/*
 * Fixes CameraPictureSizeUtil's menu rules with two size lists and checks the results.
 * getPictureSizeList takes the camera sizes, the number of entries and the preferred ratio, and
 * returns the menu strings or null. As side effects it sets the static sDefaultPictureSize, or
 * sErrorPictureSize on failure, so each assert reads them right after the call. It also checks the
 * raw-size threshold and the live snapshot size picked for a video size.
 */
package com.lge.camera.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The picture-size menu is built from the camera's JPEG sizes: the largest size of each ratio,
 * raw sensor sizes only as the lead entry of an odd menu of six or more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraPictureSizeUtilTest {
    /**
     * The ratios are 4:3, 16:9, a wider one (4032x1908) and square, each with smaller sizes of the
     * same shape after the largest.
     */
    private static final Size[] SENSOR_12MP = {
            new Size(4032, 3024), new Size(4032, 2268), new Size(4032, 1908), new Size(3024, 3024),
            new Size(1920, 1440), new Size(1920, 1080), new Size(1440, 1440), new Size(640, 480)};
    /**
     * 8000x6000 is 48 MP, above the raw threshold; 4000x3000 is the largest 4:3 size below it.
     */
    private static final Size[] SENSOR_48MP = {
            new Size(8000, 6000), new Size(4000, 3000), new Size(4000, 2250), new Size(4000, 1800),
            new Size(3000, 3000), new Size(2000, 1500), new Size(2000, 1125), new Size(2000, 900),
            new Size(1500, 1500)};

    @Test
    public void threeEntriesTakeTheLargestOfEachRatio() {
        // Three entries take the largest 4:3, 16:9 and wide size, in that order. The default is
        // the entry of the 4:3 ratio passed in.
        String[] list = CameraPictureSizeUtil.getPictureSizeList(SENSOR_12MP, 3, 4.0f / 3.0f);
        assertArrayEquals(new String[]{"4032x3024", "4032x2268", "4032x1908"}, list);
        assertEquals("4032x3024", CameraPictureSizeUtil.sDefaultPictureSize);
    }

    @Test
    public void fourEntriesAddTheSquareAndDefaultFollowsTheRatio() {
        // The fourth entry is the square. With a 16:9 ratio passed in, the default moves to
        // 4032x2268.
        String[] list = CameraPictureSizeUtil.getPictureSizeList(SENSOR_12MP, 4, 16.0f / 9.0f);
        assertArrayEquals(new String[]{"4032x3024", "4032x2268", "4032x1908", "3024x3024"}, list);
        assertEquals("4032x2268", CameraPictureSizeUtil.sDefaultPictureSize);
    }

    @Test
    public void rawSensorSizeStaysOutOfAnEvenMenu() {
        // 8000x6000 is the largest 4:3 size, yet an even-count menu skips it and uses 4000x3000.
        String[] list = CameraPictureSizeUtil.getPictureSizeList(SENSOR_48MP, 3, 4.0f / 3.0f);
        assertArrayEquals(new String[]{"4000x3000", "4000x2250", "4000x1800"}, list);
    }

    @Test
    public void oddMenuOfSixOrMoreLeadsWithTheRawSizeThenPairs() {
        // Seven entries give the raw size first, then two sizes per ratio, largest first: 4:3,
        // 16:9 and wide. The square sizes are left out.
        String[] list = CameraPictureSizeUtil.getPictureSizeList(SENSOR_48MP, 7, 4.0f / 3.0f);
        assertArrayEquals(new String[]{"8000x6000", "4000x3000", "2000x1500", "4000x2250", "2000x1125",
                "4000x1800", "2000x900"}, list);
        // The raw lead is not the default.
        assertEquals("4000x3000", CameraPictureSizeUtil.sDefaultPictureSize);
    }

    @Test
    public void missingRatioGivesNullAndTellsWhich() {
        // One ratio cannot fill three entries, so the result is null and the error names the
        // missing ratio. An empty array gives null as well.
        Size[] onlyFourThree = {new Size(4000, 3000), new Size(2000, 1500)};
        assertNull(CameraPictureSizeUtil.getPictureSizeList(onlyFourThree, 3, 4.0f / 3.0f));
        assertTrue(CameraPictureSizeUtil.sErrorPictureSize.startsWith("ratio"));
        assertNull(CameraPictureSizeUtil.getPictureSizeList(new Size[0], 3, 4.0f / 3.0f));
    }

    @Test
    public void rawSensorSizeIsTwentyThreeMegapixelsOrMore() {
        // 8000x6000 is 48,000,000 pixels and 5664x4248 is 24,060,672, both at or above the
        // threshold; 4000x3000 is 12,000,000, below it. null and an unparsable string give false
        // rather than an exception.
        assertTrue(CameraPictureSizeUtil.isRawSensorPictureSize("8000x6000"));
        assertTrue(CameraPictureSizeUtil.isRawSensorPictureSize("5664x4248"));
        assertFalse(CameraPictureSizeUtil.isRawSensorPictureSize("4000x3000"));
        assertFalse(CameraPictureSizeUtil.isRawSensorPictureSize(null));
        assertFalse(CameraPictureSizeUtil.isRawSensorPictureSize("bad"));
    }

    @Test
    public void liveSnapshotTakesTheLargestSizeOfTheVideoRatio() {
        // 1920x1080 is 16:9, so the largest 16:9 size wins. The @60 suffix on the second video
        // size is ignored. The string overload parses a comma list, and 640x480 is 4:3.
        assertEquals("4032x2268", CameraPictureSizeUtil.calculateLiveSnapShotSize(SENSOR_12MP, "1920x1080"));
        assertEquals("4032x2268", CameraPictureSizeUtil.calculateLiveSnapShotSize(SENSOR_12MP, "3840x2160@60"));
        assertEquals("4000x3000", CameraPictureSizeUtil.calculateLiveSnapShotSize("4000x3000,2000x1500,1920x1080", "640x480"));
        // No size of that ratio: the video size itself.
        assertEquals("1280x720", CameraPictureSizeUtil.calculateLiveSnapShotSize(new Size[]{new Size(640, 480)}, "1280x720"));
    }
}
