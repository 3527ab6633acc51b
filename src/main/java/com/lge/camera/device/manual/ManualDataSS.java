/*
 * Builds the shutter-speed choices for one camera by filtering two fixed tables against the
 * sensor's exposure range. The range is first narrowed by the vendor maximum. Fractions of a
 * second come first, then whole and half seconds, so the values run from shortest to longest. The
 * package-visible makeList(minNs, maxNs) does only the filtering and takes the range directly,
 * without reading camera characteristics. convertShutterSpeedToExposureTime turns a chosen value
 * into milliseconds for comparison elsewhere.
 */
package com.lge.camera.device.manual;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.angle.CameraIdProperties;

import java.util.ArrayList;

/**
 * Shutter speed. Values are exposure times in seconds as float strings ("0.033333335" for 1/30 s),
 * labelled "1/30" below one second and "2" from one second up. "0" is automatic.
 */
public class ManualDataSS extends ManualData {
    static final int[] FRACTIONS = {4000, 3000, 2000, 1500, 1000, 750, 500, 350, 250, 180, 125, 90, 60, 45, 30, 20, 15, 10, 8, 6, 4, 3, 2};
    static final float[] SECONDS = {1f, 1.5f, 2f, 3f, 4f, 6f, 8f, 10f, 15f, 20f, 30f};

    public ManualDataSS(CtxInf inf) {
        super(inf, "shutter-speed", "0");
    }

    /**
     * From the sensor's shortest exposure up to its longest manual one (the vendor maximum in
     * seconds, else the sensor's longest exposure).
     */
    @Override
    protected void makeList(int cameraId) {
        long minNs = 0;
        // Without characteristics the range is 0 to 30 s, which keeps every entry of both tables.
        long maxNs = 30000000000L;
        CameraCharacteristics cc = CameraIdProperties.getCameraCharacteristics(cameraId);
        if (cc != null) {
            Range<Long> range = cc.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
            if (range != null) {
                minNs = range.getLower();
                maxNs = range.getUpper();
            }
        }
        int maxSS = CameraDeviceUtils.getMaxShutterSpeed(cameraId);
        if (maxSS > 0) {
            // Long arithmetic keeps large maxima from overflowing int. For example, maxSS 4 gives
            // 4000000000 ns, so 6 s and longer drop out while 1 to 4 s stay.
            maxNs = Math.min(maxNs, maxSS * 1000000000L);
        }
        makeList(minNs, maxNs);
    }

    void makeList(long minNs, long maxNs) {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> entries = new ArrayList<String>();
        for (int d : FRACTIONS) {
            // Float division, so 1/30 is stored as its float text rather than as an exact decimal.
            float sec = 1.0f / d;
            if (inRange(sec, minNs, maxNs)) {
                values.add(Float.toString(sec));
                entries.add("1/" + d);
            }
        }
        for (float sec : SECONDS) {
            if (inRange(sec, minNs, maxNs)) {
                values.add(Float.toString(sec));
                // Whole seconds print without a fraction ("2"); the others keep their float text
                // ("1.5").
                entries.add(sec == (int) sec ? Integer.toString((int) sec) : Float.toString(sec));
            }
        }
        mValueArray = values.toArray(new String[values.size()]);
        mEntryArray = entries.toArray(new String[entries.size()]);
    }

    private static boolean inRange(float sec, long minNs, long maxNs) {
        // The value is widened to double before scaling and then truncated to whole nanoseconds,
        // so it is compared in the same unit as the sensor range.
        long ns = (long) ((double) sec * 1000000000.0);
        return ns >= minNs && ns <= maxNs;
    }

    /**
     * A shutter speed in seconds as the exposure time in milliseconds ("0.5" gives "500.0"), the
     * unit that the manual modes compare under manual ZSL; "0" (automatic) and what is not a number
     * pass unchanged.
     */
    public String convertShutterSpeedToExposureTime(String shutterSpeed) {
        float sec = toFloat(shutterSpeed);
        // Negative values, like zero and NaN, are returned unchanged.
        if (Float.isNaN(sec) || sec <= 0.0f) {
            return shutterSpeed;
        }
        return Float.toString(1000 * sec);
    }
}
