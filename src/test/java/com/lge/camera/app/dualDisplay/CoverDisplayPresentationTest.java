package com.lge.camera.app.dualDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.app.DualDisplayActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.display.DisplayManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * On the dual_display model kind with the cover display attached and enabled (state 3), a tap on
 * the dual display quick button shows the presentation on the cover display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CoverDisplayPresentationTest {

    @Test
    public void dualDisplayButtonShowsPresentationOnCover() throws Exception {
        ShadowSystemProperties.override("persist.camera.model_kind", "dual_display");
        int cover = ShadowDisplayManager.addDisplay("w400dp-h600dp");
        DisplayManagerHelper.setCoverDisplayState(3);
        try {
            CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
            assertTrue("preview running", s.previewRunning);
            DualDisplayActivity act = (DualDisplayActivity) s.activity;
            assertEquals(0, act.getPresentationMode());
            Object mode = findField(s.shotCtx().getClass(), "mCurShotMode").get(s.shotCtx());
            QFLBtns btns = (QFLBtns) findField(mode.getClass(), "mQfls").get(mode);
            GLQFLItem item = btns.getQFLItem(45);
            assertNotNull("dual display button", item);
            float[] xy = item.getOriginalPosition().getCenter();
            long t = SystemClock.uptimeMillis();
            item.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0), xy);
            item.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0], xy[1], 0), xy);
            CameraStart.settle(300);
            DualDisplayPresentation p = (DualDisplayPresentation) findField(DualDisplayActivity.class, "mPresentation").get(act);
            assertNotNull("presentation", p);
            assertTrue(p.isShowing());
            assertEquals(cover, p.getDisplay().getDisplayId());
            assertEquals("preview module", 2, act.getPresentationMode());
        } finally {
            DisplayManagerHelper.setCoverDisplayState(0);
        }
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
