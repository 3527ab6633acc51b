package com.lge.camera.dialog.initGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first start shows the help pages, then the location-tag dialog. On the auto mode's first
 * run (past the first start) it shows its guide button (added from the ShotCtx thread's mode
 * load); a finger tap on it opens the two-page mode guide, Next and Done close it and it counts as
 * shown; a second tap opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class InitGuideMgrTest {

    @Test
    public void firstRunGuideButtonOpensAndClosesTheModeGuide() throws Exception {
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        InitGuideMgr mgr = s.shotCtx().getInitGuideMgr();
        assertTrue("preview running", s.previewRunning);
        assertTrue("guide button on screen", mgr.isModeInitialHelpButtonVisible());
        assertTrue("its help text", mgr.isModeInitialHelpTextVisible());
        assertEquals(s.activity.findViewById(R.id.preview_gl_overlay_layout), mgr.mModeInitLayout.getParent());

        UserInput.tap(s.activity, mgr.mModeInitButton);
        CameraStart.settle(500);
        ViewGroup guideParent = s.activity.findViewById(R.id.mode_guide_parent_layout);
        assertEquals(1, guideParent.getChildCount());
        assertTrue(mgr.isModeGuideVisible());
        ViewPager pages = s.activity.findViewById(R.id.mode_guide_view_pager);
        assertEquals(mgr.getModeGuideItemCount(), pages.getAdapter().getCount());
        assertTrue(SharedPreferenceUtil.isInitGuideShown(s.activity, "1"));

        View next = s.activity.findViewById(R.id.mode_guide_next_button);
        next.performClick();
        CameraStart.settle(500);
        next.performClick();
        CameraStart.settle(500);
        assertFalse(mgr.isModeGuideVisible());
        assertEquals(0, guideParent.getChildCount());
        assertTrue("guide button back", mgr.isModeInitialHelpButtonVisible());

        UserInput.tap(s.activity, mgr.mModeInitButton);
        assertTrue("opened again", UserInput.waitFor(mgr::isModeGuideVisible, 2000));
    }

    /**
     * Swipes to the left go through the swipe page's three steps and the Graphy page; one more
     * closes the pages, and the location-tag dialog comes, once. The next start shows neither.
     */
    @Test
    public void firstStartShowsHelpPagesThenTagLocationOnce() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        InitGuideMgr mgr = s.shotCtx().getInitGuideMgr();
        assertTrue("help pages", UserInput.waitFor(mgr::isInitialHelpGuideVisible, 3000));
        assertTrue(s.shotCtx().isMenuVisible(128));
        InitHelpPage swipePage = mgr.mHelpPages.get(0);
        View screen = s.activity.getWindow().getDecorView();
        for (int step = 1; step <= 2; step++) {
            UserInput.swipe(s.activity, screen.getWidth() * 0.8f, screen.getWidth() * 0.2f, screen.getHeight() / 2f);
            assertEquals(step, swipePage.getPageStep());
        }
        UserInput.swipe(s.activity, screen.getWidth() * 0.8f, screen.getWidth() * 0.2f, screen.getHeight() / 2f);
        assertTrue(mgr.mHelpPages.get(mgr.mHelpPageIndex) instanceof InitGraphyPage);
        assertFalse(s.shotCtx().isRotateDialogVisible());

        UserInput.swipe(s.activity, screen.getWidth() * 0.8f, screen.getWidth() * 0.2f, screen.getHeight() / 2f);
        assertFalse(mgr.isInitialHelpGuideVisible());
        assertTrue(s.shotCtx().isRotateDialogVisible(7));
        s.activity.findViewById(R.id.cancel_button).performClick();
        CameraStart.settle(1500);
        assertEquals(-1, s.shotCtx().getDialogID());
        assertEquals("off", s.shotCtx().getSettingValue("key_tag_location"));

        UserInput.close(s);
        s = CameraStart.launch(Intent.ACTION_MAIN, "");
        CameraStart.settle(1500);
        assertFalse(s.shotCtx().getInitGuideMgr().isInitialHelpGuideVisible());
        assertFalse(s.shotCtx().isRotateDialogVisible());
    }
}
