/*
 * Drives the camera through real taps to check two values forwarded to Cineshot. A fake Cineshot
 * package is installed in the package manager, the camera starts and swaps to the front lens, and
 * then each round of choose() followed by cineshot() is run twice. choose() opens the settings
 * screen, sets the shutter-sound and save-direction switches, and returns to the camera.
 * cineshot() replays an assistant voice intent and returns the intent that gets forwarded. The
 * field s holds the running camera for the test and its helpers, and close() passes it to
 * UserInput.close after each test.
 */
package com.lge.camera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.app.GoogleAssistantActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.state.ST;
import com.lge.camera.ui.beauty.BeautyMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shutter sound and the front camera's flip chosen in the settings screen go to Cineshot with
 * its launch by the assistant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class CineshotLauncherTest {
    /**
     * Set by the test and read by choose(); close() hands it to UserInput.close after every test.
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    @Test
    public void cineshotGetsTheSoundAndFlipChosenInSettings() throws Exception {
        // Cineshot is registered only in Robolectric's package manager, so the assistant activity
        // has an installed target; cineshot() later asserts that the forwarded intent names this
        // package.
        PackageInfo cineshot = new PackageInfo();
        cineshot.packageName = "com.lge.cinemagraph";
        cineshot.applicationInfo = new ApplicationInfo();
        cineshot.applicationInfo.packageName = cineshot.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cineshot);
        s = UserInput.start();
        // Swaps to the front camera before settings are opened; the wait below ends only when the
        // rear flag is false and the preview state is idle, up to 10 seconds.
        UserInput.tap(s.activity, ((AutoMode) s.shotModeObject()).mSwapCameraBtn.getGLView());
        assertTrue(UserInput.waitFor(() -> !s.shotCtx().isRearCamera() && ST.get().isPrevIdle(), 10000));
        // The front mode lays out its GL buttons after the preview runs; a tap before that is lost.
        assertTrue(UserInput.waitFor(() -> ((BeautyMgr) CameraStart.field(s.shotModeObject(), "mBeautyMgr")).isInit(), 10000));

        // Both switches on, then both off, so each extra must change between the two launches and
        // a leftover default cannot pass both pairs of asserts.
        choose(true, true);
        Intent intent = cineshot();
        assertEquals("on", intent.getStringExtra("key_shutter_sound"));
        assertEquals("on", intent.getStringExtra("front_flip_value"));
        choose(false, false);
        intent = cineshot();
        assertEquals("off", intent.getStringExtra("key_shutter_sound"));
        assertEquals("off", intent.getStringExtra("front_flip_value"));
    }

    /** Opens the settings from the camera, turns the shutter sound and the flip as asked, and goes back. */
    private void choose(boolean sound, boolean flip) throws Exception {
        UiDrive.tapGL(s.activity, UiDrive.findGL(s.activity, GLQFLItemSetting.class));
        // The camera starts the settings screen for a result; Robolectric only records that start,
        // so the test waits up to 3 seconds for the record and then builds the activity itself
        // from the recorded intent.
        assertTrue("settings", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivityForResult() != null, 3000));
        Intent settings = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        // The camera is paused and stopped before SettingActivity is created, as it would be
        // behind the settings screen.
        s.controller.pause().stop();
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        RecyclerView list = act.findViewById(R.id.setting_act_list);
        // Walks every adapter row; only the rows keyed key_shutter_sound and key_save_direction
        // are changed, and the second of these takes the flip argument.
        for (int pos = 0; pos < act.mRAdapter.getItemCount(); pos++) {
            String key = act.mRAdapter.getItem(pos).getKey();
            if ("key_shutter_sound".equals(key) || "key_save_direction".equals(key)) {
                // Scrolling alone does not bind the row; a measure and a layout into a 320 by 470
                // box create the visible view holders, so findViewHolderForAdapterPosition does
                // not return null.
                list.scrollToPosition(pos);
                list.measure(0, 0);
                list.layout(0, 0, 320, 470);
                Switch row = ((SettingRecyclerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(pos)).mSwitch;
                // performClick toggles the switch, so it is clicked only when the switch differs
                // from the wanted value; for example, sound true with the switch already checked
                // leaves it alone.
                if (row.isChecked() != ("key_shutter_sound".equals(key) ? sound : flip)) {
                    row.performClick();
                }
            }
        }
        // Returns to the camera through UiDrive.settingsUp and gives it 500 ms to apply the result
        // before the assistant intent is sent.
        UiDrive.settingsUp(s, settings, act);
        CameraStart.settle(500);
    }

    /** The assistant asks for Cineshot: the intent that starts it. */
    private Intent cineshot() {
        Intent assist = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        assist.addCategory(Intent.CATEGORY_VOICE);
        assist.putExtra("android.intent.extra.CAMERA_MODE", "CINESHOT");
        // Building the assistant activity with this intent makes it choose and start the target;
        // the next activity started on its shadow is the forwarded intent.
        GoogleAssistantActivity act = Robolectric.buildActivity(GoogleAssistantActivity.class, assist).setup().get();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals("com.lge.cinemagraph", intent.getComponent().getPackageName());
        return intent;
    }
}
