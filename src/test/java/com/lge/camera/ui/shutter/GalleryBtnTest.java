/*
 * Prepares device state before the camera starts (a mounted removable volume and a storage
 * preference, or a locked keyguard), then shoots with shoot() and taps the gallery button. Each
 * test checks the single activity intent that the tap produces, reading it with peek while waiting
 * and then taking it with get. Rows are read from PhoneMediaProvider.ROWS, where media_type 1
 * marks an image; shoot(), last() and images() all depend on its iteration order and content. The
 * first test also catches uncaught exceptions from every thread, and close() resets that handler.
 */
package com.lge.camera.ui.shutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.MotionEvent;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.GifBtn;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.gui.RC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tap on the gallery button opens the last shot: saved to an SD card, in the gallery; from the
 * lock screen, in the secure viewer with the session's own pictures only; a burst's GIF, in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class GalleryBtnTest {
    /**
     * Set by each test; close() ends whichever session is current, including the second one in the
     * lock-screen test.
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        // Clears the handler that the SD-card test installs, so later tests are not affected by
        // it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        UserInput.close(s);
    }

    @Test
    public void sdCardShotsOpenTheLastInTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The card's folder stands for /storage/<its volume uuid>, as the phone mounts it.
        String volume = String.format("%04x-%04x", new Random().nextInt(0x10000), new Random().nextInt(0x10000));
        // The folder name is uppercase, like the fsUuid given below; the lowercase form is used
        // only as the volume name in content URIs.
        File card = Files.createDirectory(Paths.get(System.getProperty("java.io.tmpdir"), volume.toUpperCase())).toFile();
        // A mounted, removable, non-primary volume backed by that folder, which the app can find
        // through StorageManager.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(volume, card,
                "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(volume.toUpperCase()).build());
        // Stored before start, so the camera chooses external storage at its first launch.
        app.getSharedPreferences("Main_CameraAppConfig", 0).edit().putString("key_storage", "external").commit();
        List<Throwable> died = new CopyOnWriteArrayList<>();
        // Collects exceptions from any thread without crashing, so the final assertion can report
        // all of them.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));

        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        List<Long> ids = shoot(s, mode, 2);
        String path = PhoneMediaProvider.ROWS.get(ids.get(1)).getAsString("_data");
        // Both shots are saved on the card under DCIM/Camera.
        assertTrue(path, path.startsWith(card.getPath() + "/DCIM/Camera/"));
        assertEquals(Uri.parse("content://media/" + volume + "/images/media/" + ids.get(1)), UserInput.newPicture(s));

        UserInput.tap(s, mode.mGalleryBtn.mGLgallery);
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        assertTrue("gallery", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivity() != null, 3000));
        Intent review = shadowOf(s.activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.REVIEW", review.getAction());
        // The review intent's data resolves to the same file that the last row points at.
        assertEquals(path, FileUtil.getRealPathFromURI(s.activity, review.getData()));
        // The start's thumbnail thread, the shots' and the tap's threads all lived.
        assertTrue("threads died: " + died, died.isEmpty());
    }

    @Test
    public void lockScreenShotsOpenInTheSecureViewerAlone() throws Exception {
        // A first, unlocked session leaves one picture that the secure viewer must not receive.
        s = UserInput.start();
        shoot(s, (AutoMode) UserInput.mode(s), 1);
        UserInput.close(s);
        // MediaStore counts date_added in seconds: the secure session starts in a later one.
        long added = System.currentTimeMillis() / 1000;
        assertTrue(UserInput.waitFor(() -> System.currentTimeMillis() / 1000 > added, 2000));

        Application app = RuntimeEnvironment.getApplication();
        // Locks the keyguard before the launch, so the camera starts as the lock-screen camera.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        s = CameraStart.launch("android.media.action.STILL_IMAGE_CAMERA_SECURE", "");
        assertTrue(s.previewRunning);
        AutoMode mode = (AutoMode) UserInput.mode(s);
        // Returns the ids of the session's two images, oldest first.
        List<Long> ids = shoot(s, mode, 2);
        assertFalse("gallery button shows the thumbnail", (Boolean) CameraStart.field(mode.mGalleryBtn.mGLgallery, "mIsTouchSkip"));

        UserInput.tap(s, mode.mGalleryBtn.mGLgallery);
        assertTrue("secure viewer", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivity() != null, 3000));
        Intent viewer = shadowOf(s.activity).getNextStartedActivity();
        assertEquals("com.android.gallery3d.app.SecureCameraViewActivity", viewer.getComponent().getClassName());
        // Exactly these two ids, in shot order; the first session's picture is absent.
        assertEquals(Arrays.asList(Uri.parse("content://media/external/images/media/" + ids.get(0)),
                Uri.parse("content://media/external/images/media/" + ids.get(1))), viewer.getParcelableArrayListExtra("secure-picture-list"));
    }

    @Test
    public void aDownloadStaysOutOfTheSecureViewer() throws Exception {
        // This test starts through CameraStart.launch rather than UserInput.start, so it sets up
        // these parts itself before the launch.
        CameraStart.pastFirstStart();
        PhoneMediaProvider.install();
        RC.unbind();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        s = CameraStart.launch("android.media.action.STILL_IMAGE_CAMERA_SECURE", "");
        AutoMode mode = (AutoMode) UserInput.mode(s);
        // A download lands while the secure camera runs.
        ContentValues download = new ContentValues();
        // A download inserted while the secure camera runs. It is an image/jpeg from the downloads
        // provider, and its values include no media_type.
        download.put("_data", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.jpg").getPath());
        download.put("mime_type", "image/jpeg");
        download.put("owner_package_name", "com.android.providers.downloads");
        s.activity.getContentResolver().insert(Uri.parse("content://media/external/images/media"), download);
        // Since shoot() keeps only rows with media_type 1 and returns the last n, ids holds just
        // the camera's own shot.
        List<Long> ids = shoot(s, mode, 1);

        UserInput.tap(s, mode.mGalleryBtn.mGLgallery);
        assertTrue("secure viewer", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivity() != null, 3000));
        // The list holds only the camera shot, even though the download was added during the
        // session.
        assertEquals(Arrays.asList(Uri.parse("content://media/external/images/media/" + ids.get(0))),
                shadowOf(s.activity).getNextStartedActivity().getParcelableArrayListExtra("secure-picture-list"));
    }

    @Test
    public void aBurstsGifOpensInTheGallery() throws Exception {
        s = UserInput.start();
        AutoMode mode = (AutoMode) UserInput.mode(s);
        Position shutter = mode.mShutterBtn.mGLShutterBtn.getTouchPosition();
        // Presses the shutter and drags it in steps of 20 from 60 to 200: eight moves, 20 ms
        // apart, then a hold of 2 s and a release at 200.
        UserInput.touch(s, shutter, MotionEvent.ACTION_DOWN, 0f);
        for (int dy = 60; dy <= 200; dy += 20) {
            UserInput.touch(s, shutter, MotionEvent.ACTION_MOVE, dy);
            CameraStart.settle(20);
        }
        CameraStart.settle(2000);
        UserInput.touch(s, shutter, MotionEvent.ACTION_UP, 200f);
        // The GIF engine, looked up by its key, owns the button that appears after the burst.
        GifMgr engine = (GifMgr) s.shotCtx().getEngine("GIF");
        GifBtn gif = (GifBtn) CameraStart.field(engine, "mGifBtn");
        assertTrue("GIF button", UserInput.waitFor(gif::isVisible, 8000));
        UserInput.tap(s, gif.getGLView());
        // last() is the newest row, which must be the GIF's.
        assertTrue("GIF row", UserInput.waitFor(() -> "image/gif".equals(last().getAsString("mime_type")), 10000));
        // Waits for encoding to finish, so the file behind the row is complete before the gallery
        // is opened.
        assertTrue("GIF made", UserInput.waitFor(() -> !engine.isGIFEncoding(), 5000));
        // The GIF's thumbnail comes to the button first, as after each shot in shoot().
        CameraStart.settle(1000);

        UserInput.tap(s, mode.mGalleryBtn.mGLgallery);
        assertTrue("gallery", UserInput.waitFor(() -> shadowOf(s.activity).peekNextStartedActivity() != null, 3000));
        // The gallery is opened on the GIF's file, not on a burst picture.
        assertEquals(last().getAsString("_data"),
                FileUtil.getRealPathFromURI(s.activity, shadowOf(s.activity).getNextStartedActivity().getData()));
    }

    /** Taps the shutter n times, each time until its picture's row is there; the rows' ids. */
    private static List<Long> shoot(CameraStart.Started s, AutoMode mode, int n) throws Exception {
        // Each tap waits only until the image count grows past its value before the tap, and then
        // settles. The ids are collected afterwards over every image row in ROWS order, and the
        // last n are returned: with three image rows and n = 2, that gives the second and third.
        // Fewer than n image rows would make subList throw.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int rows = images();
            UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
            assertTrue("shot " + i, UserInput.waitFor(() -> images() > rows, 5000));
            CameraStart.settle(1000);
        }
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            if (Integer.valueOf(1).equals(row.getAsInteger("media_type"))) {
                ids.add(row.getAsLong("_id"));
            }
        }
        return ids.subList(ids.size() - n, ids.size());
    }

    private static ContentValues last() {
        // Reduces to the row that ROWS iterates last; on an empty map get() throws
        // NoSuchElementException.
        return PhoneMediaProvider.ROWS.values().stream().reduce((a, b) -> b).get();
    }

    private static int images() {
        int images = 0;
        for (ContentValues row : PhoneMediaProvider.ROWS.values()) {
            // getAsInteger gives null for a missing media_type, and equals(null) is false, so such
            // rows count as 0, like non-image rows.
            images += Integer.valueOf(1).equals(row.getAsInteger("media_type")) ? 1 : 0;
        }
        return images;
    }
}
