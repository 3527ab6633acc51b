/*
 * Drives the camera through capture intents, simulated with Robolectric, and checks what the
 * calling app gets back. Each attach test makes a fresh temp target, launches the capture action
 * with that file as EXTRA_OUTPUT, and shoots with the mode's own button. Then confirm finds the
 * postview's OK button by its label, presses it, and checks the result code and that the target
 * now holds bytes. The last test checks the content uri volume for a plain photo and for a video
 * capture launched with no output extra.
 */
package com.lge.camera.app.shotMode.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.util.gui.RC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A picture or video asked for with EXTRA_OUTPUT (a file:// target): taken, confirmed on the
 * postview, written to the target, and the caller gets RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class AttachToFileTest {

    @Test
    public void imageCaptureWritesTheTarget() throws Exception {
        File target = target("attach.jpg");
        CameraStart.Started s = launch(MediaStore.ACTION_IMAGE_CAPTURE, target);
        // The cast throws ClassCastException if the image capture action opened a mode other than
        // AutoMode.
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        confirm(s, target);
    }

    @Test
    public void videoCaptureWritesTheTarget() throws Exception {
        File target = target("attach.mp4");
        CameraStart.Started s = launch(MediaStore.ACTION_VIDEO_CAPTURE, target);
        RearVideoMode mode = (RearVideoMode) UserInput.mode(s);
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        // The same record button starts and stops the take; recordPastMinimum is asserted first so
        // that the stop tap comes only after the mode's minimum length.
        assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 5000));
        assertTrue("past the minimum", UserInput.recordPastMinimum(mode));
        UserInput.tap(s.activity, mode.mRecBtn.getGLView());
        confirm(s, target);
    }

    private static File target(String name) {
        // The nanoTime prefix keeps names distinct between the two tests and between runs in the
        // shared temp folder, and deleteOnExit removes the file when the JVM ends.
        File target = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        target.deleteOnExit();
        return target;
    }

    private static CameraStart.Started launch(String action, File target) throws Exception {
        CameraStart.pastFirstStart();
        PhoneMediaProvider.install();
        RC.unbind();
        CameraStart.Started s = CameraStart.launch(action, MediaStore.EXTRA_OUTPUT + "=file://" + target.getPath());
        assertTrue(s.previewRunning);
        CameraStart.settle(1000);
        return s;
    }

    /** The user confirms the postview with its OK button. */
    private static void confirm(CameraStart.Started s, File target) throws Exception {
        // The label comes from the app's own resources, so it matches the button text under the
        // test's configuration.
        String ok = s.activity.getString(R.string.sp_ok_NORMAL);
        // The lambda searches the decor view again on every poll, because the postview's button
        // only appears after the shot has been processed.
        assertTrue("postview", UserInput.waitFor(() -> button(s.activity.getWindow().getDecorView(), ok) != null, 8000));
        // The search is repeated because the lambda's result is not kept; the assertion above
        // guarantees it is non-null here.
        button(s.activity.getWindow().getDecorView(), ok).performClick();
        assertTrue("finished", UserInput.waitFor(s.activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(s.activity).getResultCode());
        // length() gives 0 for a missing file as well as an empty one, so this catches both
        // outcomes.
        assertTrue(target.getPath(), target.length() > 0);
    }

    private static Button button(View v, String text) {
        // isShown needs the view and all its ancestors to be visible, so an OK button in a hidden
        // layout is not picked; contentEquals compares against the CharSequence that getText
        // returns.
        if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        // This is a depth-first, pre-order search that returns the first match. The instanceof
        // test in the loop condition guards the casts, so a leaf skips the loop and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * A photo and an attached video saved to the internal storage are filed in MediaStore's
     * "external" volume: other apps and the caller get content://media/external/... uris.
     */
    @Test
    public void internalStorageMediaHaveExternalVolumeUris() throws Exception {
        CameraStart.Started s = UserInput.start();
        UserInput.tap(s, ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn);
        assertTrue("photo", UserInput.waitFor(() -> UserInput.newPicture(s) != null, 5000));
        assertTrue(UserInput.newPicture(s).toString(), UserInput.newPicture(s).toString().startsWith("content://media/external/images/media/"));
        UserInput.close(s);

        // Empty extras mean there is no EXTRA_OUTPUT, so the app chooses where to save and reports
        // the uri in the result intent's data.
        CameraStart.Started v = CameraStart.launch(MediaStore.ACTION_VIDEO_CAPTURE, "");
        RearVideoMode mode = (RearVideoMode) UserInput.mode(v);
        UserInput.tap(v.activity, mode.mRecBtn.getGLView());
        assertTrue("recording", UserInput.waitFor(VideoRecorder::isRecording, 5000));
        assertTrue("past the minimum", UserInput.recordPastMinimum(mode));
        UserInput.tap(v.activity, mode.mRecBtn.getGLView());
        String ok = v.activity.getString(R.string.sp_ok_NORMAL);
        assertTrue("postview", UserInput.waitFor(() -> button(v.activity.getWindow().getDecorView(), ok) != null, 8000));
        button(v.activity.getWindow().getDecorView(), ok).performClick();
        assertTrue("finished", UserInput.waitFor(v.activity::isFinishing, 5000));
        // String.valueOf turns null data into "null", so a missing uri fails the startsWith
        // assertion with its message instead of throwing a NullPointerException.
        String uri = String.valueOf(shadowOf(v.activity).getResultIntent().getData());
        assertTrue(uri, uri.startsWith("content://media/external/video/media/"));
    }
}
