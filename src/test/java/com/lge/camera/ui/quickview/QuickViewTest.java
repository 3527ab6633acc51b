/*
 * Drives a started camera the way a user would, with UserInput taps and long presses on its GL
 * buttons. It follows the effects in PhoneMediaProvider.ROWS, which holds one row per saved
 * picture, and in the intents the activity starts. Private members such as mIsTouchSkip and the
 * quick view's buttons are read by name through CameraStart.field. Each test stores its session in
 * s so that the shared @After closes it. waitFor reports whether its condition came true within
 * the given milliseconds, and settle pauses so that asynchronous work lands before the next input.
 */
package com.lge.camera.ui.quickview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Two shots put their thumbnail on the gallery button; a long press on it opens quick view of the
 * last shot, whose share starts a chooser and whose delete removes the file and its MediaStore
 * row, the shot before then being the last; on an empty gallery the button opens nothing. With no
 * app to open a shot and Photos turned off, a tap on the button brings Photos' dialog, and the
 * camera still shoots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class QuickViewTest {
    /**
     * The session of the running test, set by the test and closed by close().
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        // Runs after every test, including one that failed after starting the camera.
        UserInput.close(s);
    }

    @Test
    public void shareAndDeleteTheLastShots() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        List<File> shots = new ArrayList<>();
        // Takes two shots one at a time, so the row count identifies each: after shot 1 there is
        // one row, after shot 2 there are two.
        for (int i = 1; i <= 2; i++) {
            UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
            // The lambda needs an effectively final copy of the loop counter.
            final int n = i;
            assertTrue("shot " + i, UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == n, 5000));
            // Gives the thumbnail time to reach the gallery button before the next tap or check.
            CameraStart.settle(1000);
        }
        // Relies on ROWS iterating in insertion order, so that shots.get(0) is the first picture
        // and shots.get(1) is the last.
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            shots.add(new File(row.getAsString("_data")));
        }
        assertTrue(shots.get(0).isFile() && shots.get(1).isFile());
        // mIsTouchSkip false is what the assertion takes as the button showing a thumbnail.
        assertFalse("gallery button shows the thumbnail", (Boolean) CameraStart.field(mode.mGalleryBtn.mGLgallery, "mIsTouchSkip"));

        QuickViewMgr quickView = mode.mGalleryBtn.mQuickViewMgr;
        UserInput.longPress(s, mode.mGalleryBtn.mGLgallery.getTouchPosition());
        assertTrue("quick view", quickView.isQuickViewVisible());
        // The share and the deletes below are checked against this URI of the newest shot.
        Uri last = s.shotCtx().getLastUri();
        assertEquals("image/jpeg", s.activity.getContentResolver().getType(last));
        UserInput.tap(s.activity, (View) CameraStart.field(quickView, "mShareBtn"));
        Intent chooser = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and that inner intent's EXTRA_STREAM must carry the
        // same URI as the last shot.
        assertEquals(last, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        CameraStart.settle(1000);

        // Deletes the newest shot first: i = 1 removes shots.get(1) and leaves one row, then i = 0
        // removes the first and leaves none. Each pass reopens quick view, which must then show
        // the shot that is now last.
        for (int i = 1; i >= 0; i--) {
            UserInput.longPress(s, mode.mGalleryBtn.mGLgallery.getTouchPosition());
            assertTrue("quick view of shot " + i, quickView.isQuickViewVisible());
            UserInput.tap(s.activity, (View) CameraStart.field(quickView, "mDeleteBtn"));
            final int n = i;
            assertTrue("row deleted", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == n, 5000));
            // The file on disk goes along with the MediaStore row.
            assertFalse(shots.get(i).exists());
            // Lets the button load the previous thumbnail before the next long press.
            CameraStart.settle(1500);
        }
        // With both shots gone, there is no last URI.
        assertNull(s.shotCtx().getLastUri());
        UserInput.longPress(s, mode.mGalleryBtn.mGLgallery.getTouchPosition());
        // On an empty gallery the long press opens no quick view.
        assertFalse(quickView.isQuickViewVisible());
        // The preview state is still valid, so the camera did not stop after the deletes.
        assertTrue(ST.get().isValid(StateDirector.VAL.PREV));
    }

    @Test
    public void galleryTapWithNoAppShowsPhotosDialogAndTheCameraShootsOn() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        // Waits for both the row and the thumbnail; otherwise the tap below could land while the
        // button still skips touches.
        assertTrue("shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 1
                && !(Boolean) CameraStart.field(mode.mGalleryBtn.mGLgallery, "mIsTouchSkip"), 5000));
        // No app opens the picture, and Photos is turned off: the tap goes through the shot thread.
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        photos.applicationInfo = new ApplicationInfo();
        photos.applicationInfo.packageName = photos.packageName;
        // Installs Photos as disabled, so it cannot handle the picture either.
        photos.applicationInfo.enabled = false;
        shadowOf(s.activity.getPackageManager()).installPackage(photos);
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent, instead of recording it.
        shadowOf(s.activity.getApplication()).checkActivities(true);
        UserInput.tap(s, mode.mGalleryBtn.mGLgallery);
        // The tap's failure to find a viewer has to surface as this dialog rather than crash the
        // camera.
        assertTrue("Photos dialog", UserInput.waitFor(() -> s.shotCtx().isRotateDialogVisible(11), 3000));
        UserInput.tap(s.activity, s.activity.findViewById(R.id.cancel_button));
        // Shooting again after dismissing the dialog shows the shot path still works, giving a
        // second row.
        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        assertTrue("shot after", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() == 2, 5000));
    }
}
