package com.lge.camera.device.manual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Manual values: wheel positions become parameter values, parameter values become labels, and
 * "lock" holds what the camera reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ManualValueTest {
    @Test
    public void shutterSpeedsFollowTheSensorRange() {
        ManualDataSS ss = new ManualDataSS(null);
        // 1/1000 s to 4 s.
        ss.makeList(1000000L, 4000000000L);
        String[] entries = ss.getEntryArray();
        assertEquals("1/1000", entries[0]);
        assertEquals("4", entries[entries.length - 1]);
        assertEquals(Float.toString(1.0f / 30), ss.getValueArray()[java.util.Arrays.asList(entries).indexOf("1/30")]);
    }

    @Test
    public void wheelFloatsLandOnTheNearestShutterSpeed() {
        ManualDataSS ss = new ManualDataSS(null);
        ss.makeList(0L, 30000000000L);
        ss.setValue(Float.toString(0.034f));
        assertEquals("1/30", ss.getUserInfoValue());
        ss.setValue("0");
        assertTrue(ss.isDefaultValue());
        assertEquals(ManualData.AUTO_INFO, ss.getUserInfoValue());
    }

    @Test
    public void shutterSpeedToExposureMilliseconds() {
        ManualDataSS ss = new ManualDataSS(null);
        assertEquals("500.0", ss.convertShutterSpeedToExposureTime("0.5"));
        assertEquals("0.25", ss.convertShutterSpeedToExposureTime("2.5E-4"));
        assertEquals("2000.0", ss.convertShutterSpeedToExposureTime("2.0"));
        assertEquals("0", ss.convertShutterSpeedToExposureTime("0"));
    }

    @Test
    public void lockHoldsTheReportedValue() {
        ManualCtrlMgr.ManualDataISO iso = new ManualCtrlMgr.ManualDataISO(null);
        iso.makeList(50, 800);
        assertEquals("50", iso.getValueArray()[0]);
        assertEquals("800", iso.getValueArray()[iso.getValueArray().length - 1]);
        assertTrue(iso.isDefaultValue());
        iso.setValue(310f);
        assertEquals("320", iso.getAutoInfoValue());
        iso.setValue(iso.matchValue());
        assertFalse(iso.isDefaultValue());
        assertEquals("320", iso.getValue());
        iso.setValue("auto");
        assertEquals("auto", iso.getValue());
    }

    @Test
    public void evStepsAreLabelledInEv() {
        ManualCtrlMgr.ManualDataEV ev = new ManualCtrlMgr.ManualDataEV(null);
        ev.makeList(-6, 6, 1.0f / 3.0f);
        assertEquals(13, ev.getValueArray().length);
        assertEquals("-2.0", ev.getEntryArray()[0]);
        assertEquals("0.0", ev.getEntryArray()[6]);
        assertEquals("+0.3", ev.getEntryArray()[7]);
        assertEquals("0.0", ev.getAutoInfoValue());
    }

    @Test
    public void whiteBalanceInKelvin() {
        ManualCtrlMgr.ManualDataWB wb = new ManualCtrlMgr.ManualDataWB(null);
        wb.makeList(0);
        assertEquals("2300", wb.getValueArray()[0]);
        assertEquals("7500K", wb.getEntryArray()[wb.getEntryArray().length - 1]);
        wb.setValue("4549");
        assertEquals("4500K", wb.getUserInfoValue());
        wb.setValue("0");
        assertTrue(wb.isDefaultValue());
    }

    @Test
    public void focusStepsAndBar() {
        ManualDataMF mf = new ManualDataMF((com.lge.camera.app.CtxInf) null);
        mf.makeList(0);
        assertArrayEquals(new String[]{"0", "1"}, new String[]{mf.getValueArray()[0], mf.getValueArray()[1]});
        assertEquals(61, mf.getValueArray().length);
        mf.setValue("30");
        assertEquals(10, mf.getCurBarValue());
        assertEquals("30", mf.getUserInfoValue());
        mf.setValue("-1");
        assertEquals(ManualData.AUTO_INFO, mf.getUserInfoValue());
    }
}
