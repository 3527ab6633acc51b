/*
 * Checks that back key presses unwind the camera one layer at a time. After a launch past the
 * first start, the test opens the mode guide by clicking the init guide manager's private button.
 * It then sends two back presses and polls the state after each one. The first press must be used
 * up by the guide while the activity keeps running. Only then may the second press finish the
 * activity, so the checks are ordered guide, not finishing, finishing.
 */
package com.lge.camera.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.dialog.initGuide.InitGuideMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Back first closes what is open over the camera (here the mode guide) and the camera stays; a
 * second back, with nothing open, leaves the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class BackKeyTest {

    @Test
    public void backClosesTheModeGuideThenLeaves() throws Exception {
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        InitGuideMgr guide = s.shotCtx().getInitGuideMgr();
        ((View) CameraStart.field(guide, "mModeInitButton")).performClick();
        assertTrue("mode guide open", UserInput.waitFor(guide::isModeGuideVisible, 2000));

        back(s);
        assertTrue("mode guide closed", UserInput.waitFor(() -> !guide.isModeGuideVisible(), 2000));
        assertFalse(s.activity.isFinishing());

        back(s);
        assertTrue("camera left", UserInput.waitFor(s.activity::isFinishing, 2000));
    }

    private static void back(CameraStart.Started s) {
        // A full down and up pair makes one press; the dispatch does not wait for its effects, so
        // the test polls with waitFor afterwards.
        s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
