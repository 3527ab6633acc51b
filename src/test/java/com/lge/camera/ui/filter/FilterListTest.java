/*
 * Starts the camera, opens the filter list from the quick-function bar, then taps list entries 2,
 * 3 and 3 by their drawn rectangles. Each tap is checked both in the camera parameter film_type
 * and in the setting key_film_emulator. The list's private fields, read with CameraStart.field,
 * give where each entry is drawn and whether the list is scrolling.
 */
package com.lge.camera.ui.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The filter button of the quick-function bar lists the filters (the LUT files); a tap on a
 * filter sets the camera's film_type to it, and a tap on the chosen one keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class FilterListTest {
    /**
     * Passed to getQFLItem to find the filter button.
     */
    private static final int QFL_FILTER = 3;

    @Test
    public void filterChoicesSetFilmType() throws Exception {
        CameraStart.Started s = UserInput.start();
        assertTrue(s.previewRunning);
        CameraStart.settle(1000);
        UserInput.tap(s.activity, ((AutoMode) s.shotModeObject()).mQfls.getQFLItem(QFL_FILTER).getOriginalPosition());
        FilterMgr filters = s.shotCtx().getFilterMgr();
        Object list = CameraStart.field(filters, "mFilterListView");
        assertTrue("list shown", UserInput.waitFor(() -> filters.getGLView().isVisible(), 3000));
        assertEquals(9, ((java.util.List<?>) CameraStart.field(filters, "mFilterItemList")).size());

        // Entry 3 is tapped twice in a row, so the second tap on the already chosen filter must
        // leave 3_film.dat in place.
        for (int lut : new int[]{2, 3, 3}) {
            // The user taps once the list stands still.
            assertTrue(UserInput.waitFor(() -> (Integer) CameraStart.field(list, "mScrollState") == 0, 5000));
            Rect r = ((Rect[]) CameraStart.field(list, "mViewRect"))[lut];
            int height = (Integer) CameraStart.field(list, "mLcdHeight");
            // The rectangle's y is flipped against mLcdHeight; for example, a centre y of 300 with
            // a height of 2340 taps at y 2040.
            UserInput.tap(s.activity, r.centerX(), height - r.centerY());
            String value = lut + "_film.dat";
            // The wait's result is not asserted; the two asserts below report the actual value if
            // it never arrived.
            UserInput.waitFor(() -> value.equals(s.shotCtx().getCamCtx().getParameters().get("film_type")), 2000);
            assertEquals(value, s.shotCtx().getCamCtx().getParameters().get("film_type"));
            assertEquals(value, s.shotCtx().getSettingValue("key_film_emulator"));
        }
    }
}
