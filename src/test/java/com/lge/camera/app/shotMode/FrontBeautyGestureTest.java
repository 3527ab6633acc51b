/*
 * Exercises the front camera's beauty and face-gesture features by driving the real UI. One test
 * swaps to the front camera, drags the beauty bar to a level and reads the level back from the
 * camera's current preview request builder, then feeds fake faces through FaceDetector.setFaces
 * and counts media rows to tell whether a picture was taken. The other test picks Shutterless
 * selfie in the settings activity, returns to the camera and shows that a still, straight face
 * alone takes a picture. Both tests wait for the front mode's beauty manager to be initialised
 * before tapping GL buttons.
 */
package com.lge.camera.app.shotMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.camera2.CaptureRequest;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.seekbar.GLSeekBar;
import com.lge.camera.settings.SettingActivity;
import com.lge.camera.settings.SettingFragmentAdapter;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.beauty.BeautyBtn;
import com.lge.camera.ui.beauty.BeautyMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * On the front camera (swap button): a tap on the beauty button shows its bar, a drag on the bar
 * to level 6 reaches the preview request as strength 60 (a level past 8 is refused); a face held
 * upright takes no picture, the head tilted sideways starts the gesture timer shot. Shutterless
 * selfie, chosen in the settings, takes a face that looks at the camera and holds still.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class FrontBeautyGestureTest {
    private CameraStart.Started s;

    /**
     * The fake faces are static, so they are cleared before the camera is closed, or they would
     * drive gestures in the next test.
     */
    @After
    public void close() throws Exception {
        FaceDetector.setFaces(null);
        UserInput.close(s);
    }

    @Test
    public void beautyBarSetsTheLevelAndATiltedHeadTakesAPicture() throws Exception {
        s = UserInput.start();
        UserInput.tap(s.activity, ((AutoMode) s.shotModeObject()).mSwapCameraBtn.getGLView());
        // Both the mode object and the preview state are checked, since the mode can switch before
        // the new camera's preview is valid.
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof FrontMode && ST.get().isValid(StateDirector.VAL.PREV), 10000));
        assertTrue(UserInput.waitFor(() -> ((BeautyMgr) CameraStart.field(s.shotModeObject(), "mBeautyMgr")).isInit(), 10000));
        CameraStart.settle(1500);

        BeautyMgr beauty = (BeautyMgr) CameraStart.field(s.shotModeObject(), "mBeautyMgr");
        // The beauty button is read from the mode by reflection and tapped on its GL view, where
        // the tap is handled.
        UserInput.tap(s.activity, ((BeautyBtn) CameraStart.field(s.shotModeObject(), "mBeautyBtn")).getGLView());
        assertTrue("bar", UserInput.waitFor(beauty::isBarVisible, 2000));
        GLSeekBar bar = (GLSeekBar) CameraStart.field(beauty, "mBeautyBar");
        // The drag distance is counted from the bar's current value in item gaps, plus half a gap,
        // so the finger stops well inside level 6 rather than on a border. For example, from level
        // 3 with a 40 px gap, dx = (6 - 3 + 0.5) * 40 = 140 px.
        float dx = (6 - bar.getCurValue() + 0.5f) * (Integer) CameraStart.field(bar, "mItemGap");
        // The bar's centre is in GL coordinates; it is converted to screen pixels before the touch
        // events are sent.
        float[] xy = UserInput.toScreen(s.activity, bar.getPosition().centerX(), bar.getPosition().centerY());
        UserInput.touch(s.activity, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        UserInput.touch(s.activity, MotionEvent.ACTION_MOVE, xy[0] + dx, xy[1]);
        UserInput.touch(s.activity, MotionEvent.ACTION_UP, xy[0] + dx, xy[1]);
        // Each preview update builds a new request builder: the current one is read each time.
        assertTrue("request", UserInput.waitFor(() -> Integer.valueOf(60).equals(((CaptureRequest.Builder) CameraStart.field(
                s.shotCtx().getCamCtx().getCameraDevice(), "mPreviewBuilder")).get(ParamConstants.KEY_BEAUTY_VALUE)), 3000));
        // Level 12 is past the allowed top, so the strength has to stay 60, the value set by the
        // drag.
        beauty.setBeautyLevel(12);
        assertEquals(60, beauty.getBeautyStrength());

        // The count before the faces appear; each later wait compares against it, so pictures
        // taken earlier don't count.
        int rows = PhoneMediaProvider.ROWS.size();
        FaceDetector.setFaces(Collections.singletonList(new Face(1, new PointF(400, 300), 300, 300, 0, 0)));
        // An upright face may still be seen; the short wait only shows that no picture follows
        // from it.
        assertFalse("upright", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows, 2000));
        // The same face except for the last argument, 30 instead of 0, which is the sideways head
        // tilt that starts the gesture timer.
        FaceDetector.setFaces(Collections.singletonList(new Face(1, new PointF(400, 300), 300, 300, 0, 30)));
        assertTrue("tilted", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows, 8000));
    }

    /**
     * Shutterless selfie chosen in the settings on the front camera (its row opens a switch over
     * its choices): a face that looks at the camera and holds still takes a picture without a tap.
     */
    @Test
    public void shutterlessChosenInSettingsTakesAStillFace() throws Exception {
        s = UserInput.start();
        UserInput.tap(s.activity, ((AutoMode) s.shotModeObject()).mSwapCameraBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> s.shotModeObject() instanceof FrontMode && ST.get().isPrevIdle(), 10000));
        // The front mode lays out its GL buttons after the preview runs; a tap before that is lost.
        assertTrue(UserInput.waitFor(() -> ((BeautyMgr) CameraStart.field(s.shotModeObject(), "mBeautyMgr")).isInit(), 10000));
        // Opens the settings through the GL quick-function item; the camera starts SettingActivity
        // for a result, which the shadow records.
        UiDrive.tapGL(s.activity, UiDrive.findGL(s.activity, GLQFLItemSetting.class));
        assertTrue("settings", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivityForResult() != null, 3000));
        Intent settings = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        // The camera activity is paused and stopped, as it would be with the settings in front,
        // before the settings activity is built with the recorded intent.
        s.controller.pause().stop();
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        UiDrive.tapRow(act.findViewById(R.id.setting_act_list), UiDrive.settingRow(act, "key_shutterless_selfie"));
        assertTrue("choices", UserInput.waitFor(() -> act.findViewById(R.id.setting_switch_wrapper) != null, 3000));
        act.findViewById(R.id.setting_switch_wrapper).performClick();
        RecyclerView choices = act.findViewById(R.id.setting_child_list);
        int choice = 0;
        // Scans the child list by name, so the test doesn't depend on the order of the choices.
        while (!"Shutterless".equals(((SettingFragmentAdapter) choices.getAdapter()).getItem(choice).getName())) {
            choice++;
        }
        UiDrive.tapRow(choices, choice);
        // The settings' up button closes them with the choice.
        UiDrive.settingsUp(s, settings, act);
        // RESULT_OK shows the settings closed with the choice applied, not cancelled.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The camera has to come back to an idle preview before the face can take a picture.
        assertTrue(UserInput.waitFor(() -> ST.get().isPrevIdle(), 10000));

        int rows = PhoneMediaProvider.ROWS.size();
        FaceDetector.setFaces(Collections.singletonList(new Face(1, new PointF(400, 300), 300, 300, 0, 0)));
        // This face is straight, with no tilt; with shutterless on, holding still is enough to
        // take the picture.
        assertTrue("still face", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows, 8000));
    }
}
