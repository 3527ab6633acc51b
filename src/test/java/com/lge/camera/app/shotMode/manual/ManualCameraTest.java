/*
 * Drives the camera app under Robolectric through UserInput taps and drags, and checks where each
 * control's value lands: the mode's manual data, the camera parameters, the preview request
 * builder, the still request recorded for the JPEG reader's surface, and the rows of the fake
 * media provider. Each test starts the app into s, and close() ends it after every test, whether
 * or not the test passed. Private fields are reached by reflection through CameraStart.field, so a
 * renamed field fails at run time, not at compile time.
 */
package com.lge.camera.app.shotMode.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.device.hal.ShadowCameraHal;
import com.lge.camera.device.manual.ManualGLViewMgr;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.ui.manual.ManualCtrlBtn;
import com.lge.camera.ui.manual.ManualWheel;
import com.lge.camera.ui.manual.graphy.GraphyBtn;
import com.lge.camera.ui.manual.graphy.GraphyViewMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Manual camera from the mode drum: the histogram counts the preview frames; a graphy preset and
 * then the ISO and white-balance wheels set the capture request (an ISO beyond the sensor's range
 * lands on its top value); a shot saves a JPEG. Two manual focus wheel positions reach the preview
 * and still requests as a lens distance with AF off; the wheel's auto button brings AF back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class ManualCameraTest {
    /**
     * JUnit makes a fresh instance for each test method, so s holds only the app started by the
     * running test.
     */
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    /**
     * Read by reflection on every call, so an assertion sees the builder's keys at that moment,
     * which are the keys the next preview frames are asked for.
     */
    private CaptureRequest.Builder request() {
        return (CaptureRequest.Builder) CameraStart.field(s.shotCtx().getCamCtx().getCameraDevice(), "mPreviewBuilder");
    }

    /** Opens the control's wheel with its button and turns it by a drag along the wheel. */
    private void turn(ManualCtrlBtn btn, ManualWheel wheel) throws Exception {
        // The wheel must be visible before the drag, or the drag would land on nothing.
        UserInput.tap(s, btn.mGLManualBtn);
        assertTrue("wheel", UserInput.waitFor(wheel::isVisible, 2000));
        turn(wheel);
    }

    /** Turns the open wheel by a drag along it. */
    private void turn(ManualWheel wheel) throws Exception {
        // The drag starts above the wheel image by 0.8 of its height, in GL coordinates that
        // toScreen turns into screen pixels; with top 500 and height 100 it starts at y 420.
        Position p = wheel.mGLWheelImage.getPosition();
        float[] xy = UserInput.toScreen(s.activity, p.centerX(), p.top - p.height * 0.8f);
        UserInput.drag(s.activity, xy[0], xy[1], -160);
    }

    /** Taps the graphy list's item where the list's scroll shows it. */
    private void tapPreset(GraphyViewMgr graphy, int index) throws Exception {
        // skip(index) counts from the list's first item, so index 1 is the second item; an index
        // past the end makes get() throw NoSuchElementException.
        GLViewBase list = (GLViewBase) CameraStart.field(graphy, "mGraphyListView");
        Position item = ((List<?>) CameraStart.field(list, "mList")).stream().map(ListItemBase.class::cast)
                .skip(index).findFirst().get().getPosition();
        // The list scrolls by mDx plus mScrollPosition in LCD pixels, scaled here to the list's
        // own width; with width 1080, mDx 0, mScrollPosition 360 and mLcdWidth 1080 the offset is
        // 360, so an item laid out at left 400 is tapped at 40. Position's width is a float, so
        // the division does not truncate.
        float scroll = list.getPosition().width * ((Integer) CameraStart.field(list, "mDx")
                + (Integer) CameraStart.field(list, "mScrollPosition")) / (Integer) CameraStart.field(list, "mLcdWidth");
        UserInput.tap(s, new Position().set(item.left - scroll, item.top, item.width, item.height));
    }

    @Test
    public void histogramPresetAndWheelsReachTheRequestAndAShotSavesAJpeg() throws Exception {
        s = UserInput.start();
        // Graphy turned on, as the settings screen saves it.
        s.shotCtx().setSetting("key_graphy", "on", true);
        UserInput.tapDrumMode(s, "mode_manual_camera");
        assertTrue(UserInput.waitFor(() -> UserInput.shows(s, "mode_manual_camera"), 10000));
        ManualCameraMode mode = (ManualCameraMode) UserInput.mode(s);
        ManualGLViewMgr controls = (ManualGLViewMgr) CameraStart.field(mode, "mManualGLViewMgr");

        Object histogram = CameraStart.field(mode, "mHistogramMgr");
        // The bins only sum above zero once the histogram has counted at least one preview frame;
        // at one frame each 100 ms, the 3 s wait allows about thirty.
        assertTrue("histogram", UserInput.waitFor(() -> java.util.Arrays.stream((int[]) CameraStart.field(histogram, "mBins")).sum() > 0, 3000));
        assertTrue(((View) CameraStart.field(histogram, "mHistogramView")).isShown());

        // Each wheel turn changes the parameter from its start value; the asserts below check that
        // one value reaches all three places, as a string in the parameters and as an integer in
        // the request.
        turn(controls.mBtnISO, controls.mWheelISO);
        turn(controls.mBtnWB, controls.mWheelWB);
        String iso = s.shotCtx().getCamCtx().getParameters().get("iso");
        String wb = s.shotCtx().getCamCtx().getParameters().get("lg-wb");
        assertEquals(mode.getManualData(8).getValue(), iso);
        assertEquals(mode.getManualData(4).getValue(), wb);
        assertEquals(Integer.valueOf(iso), request().get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(Integer.valueOf(wb), request().get(ParamConstants.KEY_WB_CCT));
        // A manual ISO must also turn auto exposure off, or the sensitivity in the request would
        // not be used.
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_OFF), request().get(CaptureRequest.CONTROL_AE_MODE));

        // The graphy button shows once no wheel does.
        UserInput.tap(s, controls.mBtnWB.mGLManualBtn);
        GraphyBtn graphyBtn = (GraphyBtn) CameraStart.field(mode, "mGraphyBtn");
        assertTrue("graphy button", UserInput.waitFor(graphyBtn::isVisible, 2000));
        UserInput.tap(s, graphyBtn.getGLView());
        GraphyViewMgr graphy = (GraphyViewMgr) CameraStart.field(mode, "mGraphyGLViewMgr");
        // The list takes a tap once its entry scroll has ended (its touch-up is ignored while it scrolls).
        assertTrue("graphy list", UserInput.waitFor(() -> graphy.isListviewShowing()
                && Integer.valueOf(0).equals(CameraStart.field(CameraStart.field(graphy, "mGraphyListView"), "mScrollState")), 2000));
        // The first preset: ISO 800, 1/15 s, 4000 K.
        tapPreset(graphy, 1);
        // The preset is applied asynchronously, so the test waits for the ISO and then checks the
        // exposure and colour temperature set with it.
        assertTrue("preset", UserInput.waitFor(() -> Integer.valueOf(800).equals(request().get(CaptureRequest.SENSOR_SENSITIVITY)), 3000));
        // The request must carry exactly 66666670 ns for the preset's 1/15 s.
        assertEquals(Long.valueOf(66666670), request().get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(Integer.valueOf(4000), request().get(ParamConstants.KEY_WB_CCT));
        assertEquals("800", s.shotCtx().getCamCtx().getParameters().get("iso"));

        // Beyond the sensor's 50-3200: the wheels' value lands on the list's top.
        mode.setManualData(8, "iso", "6400", false);
        // The clamp happens before the request is built, so 6400 never reaches the builder.
        assertEquals(Integer.valueOf(3200), request().get(CaptureRequest.SENSOR_SENSITIVITY));

        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        // The save is asynchronous; the wait ends on the first provider row, and the test reads
        // the first row the provider holds.
        assertTrue("row", UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 5000));
        ContentValues row = PhoneMediaProvider.ROWS.values().iterator().next();
        assertEquals("image/jpeg", row.getAsString("mime_type"));
        // The row's _data path must name a file that exists on the host's disk, not just a row.
        assertTrue(new java.io.File(row.getAsString("_data")).isFile());
    }

    /**
     * RAW on: a shot saves a JPEG and a DNG behind a saving dialog, which the DNG's save closes;
     * the next shutter tap then shoots again.
     */
    @Test
    public void rawOnTwoShotsInARowGiveTwoJpegAndDngPairs() throws Exception {
        s = UserInput.start();
        // RAW on, as the settings screen saves it.
        s.shotCtx().setSetting("key_raw_picture", "on", true);
        try {
            UserInput.tapDrumMode(s, "mode_manual_camera");
            assertTrue(UserInput.waitFor(() -> UserInput.shows(s, "mode_manual_camera"), 10000));
            ManualCameraMode mode = (ManualCameraMode) UserInput.mode(s);
            for (int i = 1; i <= 2; i++) {
                // An effectively final copy of i for the lambda; the counts are cumulative, so
                // after the i-th shot exactly i JPEGs and i DNGs must exist.
                long pairs = i;
                UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
                // The wait also needs the saving dialog closed and the preview idle, since a
                // shutter tap before that would not start the next shot.
                assertTrue("pair " + i, UserInput.waitFor(() -> rows("image/jpeg") == pairs && rows("image/x-adobe-dng") == pairs
                        && !s.shotCtx().isProgressDialogVisible() && ST.get().isPrevIdle(), 10000));
            }
        } finally {
            // The setting groups outlive this test in the JVM.
            s.shotCtx().setSetting("key_raw_picture", "off", true);
        }
    }

    /**
     * Counts rows in the whole provider by their MIME type.
     */
    private static long rows(String mime) {
        return PhoneMediaProvider.ROWS.values().stream().filter(r -> mime.equals(r.getAsString("mime_type"))).count();
    }

    @Test
    public void manualFocusStepsReachTheRequestsAndAutoBringsAfBack() throws Exception {
        s = UserInput.start();
        UserInput.tapDrumMode(s, "mode_manual_camera");
        assertTrue(UserInput.waitFor(() -> UserInput.shows(s, "mode_manual_camera"), 10000));
        ManualCameraMode mode = (ManualCameraMode) UserInput.mode(s);
        ManualGLViewMgr controls = (ManualGLViewMgr) CameraStart.field(mode, "mManualGLViewMgr");
        // The JPEG reader's surface is the key under which ShadowCameraHal records each still
        // frame's request.
        ImageReader jpeg = (ImageReader) CameraStart.field(s.shotCtx().getCamCtx().getCameraDevice(), "mJpegReader");
        // The lens focuses from 10 diopters (step 0) to infinity (step 60).
        float nearest = s.activity.getSystemService(android.hardware.camera2.CameraManager.class)
                .getCameraCharacteristics("0").get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        UserInput.tap(s, controls.mBtnFocus.mGLManualBtn);
        assertTrue("wheel", UserInput.waitFor(controls.mWheelFocus::isVisible, 2000));
        // Starting at -1 makes the first step always count as a change.
        int previous = -1;
        for (int i = 0; i < 2; i++) {
            turn(controls.mWheelFocus);
            int step = Integer.parseInt(mode.getManualData(16).getValue());
            assertTrue("step " + step, step >= 0 && step != previous);
            previous = step;
            // A linear map from wheel step to diopters: with nearest 10 and step 30 the distance
            // is 5.0, and step 60 gives 0, the infinity focus. The value is boxed so equals can
            // compare it with the request's Float exactly.
            Float distance = nearest * (60 - step) / 60;
            assertTrue("preview", UserInput.waitFor(() -> distance.equals(request().get(CaptureRequest.LENS_FOCUS_DISTANCE)), 3000));
            assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_OFF), request().get(CaptureRequest.CONTROL_AF_MODE));
            // A size taken before the shot, so the wait below sees a new row and not an earlier
            // one.
            int rows = PhoneMediaProvider.ROWS.size();
            UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
            assertTrue("shot", UserInput.waitFor(() -> PhoneMediaProvider.ROWS.size() > rows && ST.get().isPrevIdle(), 10000));
            // The last frame posted to the JPEG surface belongs to the still capture just taken,
            // so its request shows what the shot itself asked of the lens.
            CaptureRequest still = ShadowCameraHal.frame(jpeg.getSurface()).second;
            assertEquals(distance, still.get(CaptureRequest.LENS_FOCUS_DISTANCE));
            assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_OFF), still.get(CaptureRequest.CONTROL_AF_MODE));
        }
        // The wheel's auto button: continuous AF again.
        UserInput.tap(s, controls.mWheelFocus.mGLAutoBtn);
        // Back in auto, the request must both name continuous AF and drop the manual lens
        // distance.
        assertTrue("auto focus", UserInput.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                .equals(request().get(CaptureRequest.CONTROL_AF_MODE)) && request().get(CaptureRequest.LENS_FOCUS_DISTANCE) == null, 3000));
    }
}
