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
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On the first run the auto mode shows its guide button (added from the ShotCtx thread's mode
 * load); a tap opens the two-page mode guide, Next and Done close it and it counts as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class InitGuideMgrTest {

    @Test
    public void firstRunGuideButtonOpensAndClosesTheModeGuide() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        InitGuideMgr mgr = s.shotCtx().getInitGuideMgr();
        assertTrue("preview running", s.previewRunning);
        assertTrue("guide button on screen", mgr.isModeInitialHelpButtonVisible());
        assertEquals(s.activity.findViewById(R.id.preview_gl_overlay_layout), mgr.mModeInitLayout.getParent());

        mgr.mModeInitButton.performClick();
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
    }
}
