package com.lge.camera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The settings button opens SettingActivity; the grid switch turned there comes back to the
 * camera with the result, and the grid shows or hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class SettingActivityTest {

    @Test
    public void gridSwitchedInSettingsReachesTheCamera() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        // The grid switch is turned to the other side of what the camera has now.
        String expected = "on".equals(s.shotCtx().getSettingValue("key_frame_grid")) ? "off" : "on";
        UiDrive.tapGL(s.activity, UiDrive.findGL(s.activity, GLQFLItemSetting.class));
        Intent settings = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        s.controller.pause().stop();
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        RecyclerView list = act.findViewById(R.id.setting_act_list);
        int pos = UiDrive.settingRow(act, "key_frame_grid");
        list.scrollToPosition(pos);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pos);
        ((SettingRecyclerAdapter.ViewHolder) row).mSwitch.performClick();
        // The toolbar's up button closes the screen.
        UiDrive.settingsUp(s, settings, act);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        CameraStart.settle(500);
        assertEquals(expected, s.shotCtx().getSettingValue("key_frame_grid"));
        View grid = s.activity.findViewById(R.id.preview_frame_grid);
        assertEquals("grid on screen", "on".equals(expected), grid.getVisibility() == View.VISIBLE);
    }

    @Test
    public void shutterlessSwitchedOnSavesTheFirstOnValue() throws Exception {
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch("com.lge.camera.shortcut_selfie_camera", "shortcut_launch_path=1");
        // The quick-function bar takes a tap only 300 ms after the last one, of any earlier test.
        CameraStart.settle(1000);
        UiDrive.tapGL(s.activity, UiDrive.findGL(s.activity, GLQFLItemSetting.class));
        Intent settings = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        s.controller.pause().stop();
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Shutterless selfie is off; its screen lists the other values and a switch for off.
        UiDrive.tapRow(act.findViewById(R.id.setting_act_list), UiDrive.settingRow(act, "key_shutterless_selfie"));
        act.getFragmentManager().executePendingTransactions();
        act.findViewById(R.id.setting_switch_wrapper).performClick();
        act.onBackPressed();
        UiDrive.settingsUp(s, settings, act);
        CameraStart.settle(500);
        assertEquals("Gesture shot", s.shotCtx().getSettingValue("key_shutterless_selfie"));
        UserInput.close(s);
    }

    /** The camera of a returning user, behind the settings screen that its settings button asked for. */
    private CameraStart.Started camera;

    /** Starts the camera as a returning user and taps its settings button: the settings screen's intent. */
    private Intent settingsOfAReturningUser() throws Exception {
        CameraStart.pastFirstStart();
        // The tap throttle is process-wide and its clock starts again with each test: a tap of an
        // earlier test must not count against this one's.
        ReflectionHelpers.setStaticField(TimeIntervalChecker.class, "sChecker", null);
        camera = CameraStart.launch(Intent.ACTION_MAIN, "");
        CameraStart.settle(1000);
        UiDrive.tapGL(camera.activity, UiDrive.findGL(camera.activity, GLQFLItemSetting.class));
        Intent settings = shadowOf(camera.activity).getNextStartedActivityForResult().intent;
        camera.controller.pause().stop();
        return settings;
    }

    @Test
    public void keyMissingFromTheMenuIsLeftOut() throws Exception {
        Intent settings = settingsOfAReturningUser();
        // The key list names a setting that this camera's menu does not hold.
        ArrayList<String> keys = new ArrayList<>(settings.getStringArrayListExtra("setting_menu_map"));
        keys.add("key_not_in_menu");
        settings.putStringArrayListExtra("setting_menu_map", keys);
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertFalse(act.isFinishing());
        // The screen lists the rows the menu holds, the grid among them.
        UiDrive.settingRow(act, "key_frame_grid");
        UiDrive.settingsUp(camera, settings, act);
        UserInput.close(camera);
    }

    /** The gallery's signature text; a held query waits until the test lets it answer. */
    public static class SignatureProvider extends ContentProvider {
        static volatile CountDownLatch sHold;
        static volatile Thread sReader;
        static volatile Throwable sCrash;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            CountDownLatch hold = sHold;
            if (hold != null && Looper.myLooper() != Looper.getMainLooper()) {
                sReader = Thread.currentThread();
                sReader.setUncaughtExceptionHandler((t, e) -> sCrash = e);
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"signature_text"});
            cursor.addRow(new Object[]{"My signature"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void signatureReadEndingAfterTheScreenClosesLeavesItClosed() throws Exception {
        Robolectric.setupContentProvider(SignatureProvider.class, "com.android.gallery3d.setting.provider");
        SignatureProvider.sHold = null;
        SignatureProvider.sReader = null;
        SignatureProvider.sCrash = null;
        Intent settings = settingsOfAReturningUser();
        // The signature is set to the user's text.
        SharedPreferenceUtil.saveSignatureSelectIndex(camera.activity.getApplicationContext(), 1);
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        assertTrue(screen.get().getSettingMenuEnable("key_signature"));
        // The user leaves the screen and comes back: the signature text is read again, and the
        // user closes the screen while the gallery has not answered yet.
        SignatureProvider.sHold = new CountDownLatch(1);
        screen.pause().stop().restart().resume();
        assertTrue(UserInput.waitFor(() -> SignatureProvider.sReader != null, 5000));
        screen.pause().stop().destroy();
        SignatureProvider.sHold.countDown();
        SignatureProvider.sReader.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        SignatureProvider.sHold = null;
        assertNull("crash of the signature read", SignatureProvider.sCrash);
        camera.controller.restart().resume();
        UserInput.close(camera);
    }
}
