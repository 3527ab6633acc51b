package com.lge.camera.device.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UiDrive;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.btns.GLMfBtn;
import com.lge.camera.gl.component.focus.GLFocusTouch;
import com.lge.camera.gl.component.seekbar.GLSeekBarEV;
import com.lge.camera.gl.glbase.Position;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In photo mode a pinch out zooms in (the crop region of the request narrows), a pinch back
 * restores the whole sensor, and the zoom wheel zooms in again; a tap on the preview shows the
 * focus ring and the AE bar, and a drag on the bar changes the exposure compensation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class TouchFocusAndZoomTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    private CaptureRequest.Builder request() {
        return (CaptureRequest.Builder) CameraStart.field(s.shotCtx().getCamCtx().getCameraDevice(), "mPreviewBuilder");
    }

    @Test
    public void pinchAndWheelZoomTapFocusesAndTheEvBarSetsExposure() throws Exception {
        s = UserInput.start();
        View ui = s.activity.findViewById(R.id.camera_ui_gl_view);
        Rect sensor = request().get(CaptureRequest.SCALER_CROP_REGION);
        UserInput.pinch(s.activity, ui.getWidth() / 2f, ui.getHeight() * 0.45f, 600, 1400);
        Rect zoomed = request().get(CaptureRequest.SCALER_CROP_REGION);
        assertTrue("ratio " + s.shotCtx().getZoomMgr().getZoomRatio(), s.shotCtx().getZoomMgr().getZoomRatio() > 100);
        assertTrue(zoomed + " inside " + sensor, zoomed.width() < sensor.width() && sensor.contains(zoomed));
        assertEquals("centred", sensor.centerX(), zoomed.centerX(), 1);

        UserInput.pinch(s.activity, ui.getWidth() / 2f, ui.getHeight() * 0.45f, 1400, 600);
        assertEquals(100, s.shotCtx().getZoomMgr().getZoomRatio());
        assertEquals(sensor, request().get(CaptureRequest.SCALER_CROP_REGION));

        // A drag from the angle button turns the zoom wheel.
        Position angle = UiDrive.findGL(s.activity, GLAngleBtn.class).getTouchPosition();
        float[] xy = UserInput.toScreen(s.activity, angle.centerX(), angle.centerY());
        UserInput.drag(s.activity, xy[0], xy[1], -250);
        assertTrue("wheel", s.shotCtx().getWheelZoom().isVisible());
        assertTrue("ratio " + s.shotCtx().getZoomMgr().getZoomRatio(), s.shotCtx().getZoomMgr().getZoomRatio() > 100);
        assertTrue(sensor.contains(request().get(CaptureRequest.SCALER_CROP_REGION)));
        assertNotEquals(sensor, request().get(CaptureRequest.SCALER_CROP_REGION));

        UserInput.tap(s.activity, ui.getWidth() / 2f, ui.getHeight() * 0.4f);
        GLSeekBarEV evBar = UiDrive.findGL(s.activity, GLSeekBarEV.class);
        assertTrue("focus ring", UserInput.waitFor(() -> UiDrive.findGL(s.activity, GLFocusTouch.class).isVisible(), 2000));
        assertTrue("AE bar", evBar.isVisible());

        Position bar = evBar.getPosition();
        xy = UserInput.toScreen(s.activity, bar.centerX(), bar.centerY());
        UserInput.drag(s.activity, xy[0], xy[1], 150);
        int ev = s.shotCtx().getCamCtx().getParameters().getExposureCompensation();
        assertTrue("ev " + ev, ev > 0);
        assertEquals(Integer.valueOf(ev), request().get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }
    /** A long press on the preview locks AE; the manual focus button then releases the lock in the camera too. */
    @Test
    public void manualFocusButtonReleasesTheAeLock() throws Exception {
        s = UserInput.start();
        View ui = s.activity.findViewById(R.id.camera_ui_gl_view);
        float x = ui.getWidth() / 2f;
        float y = ui.getHeight() * 0.4f;
        UserInput.touch(s.activity, MotionEvent.ACTION_DOWN, x, y);
        CameraStart.settle(700);
        UserInput.touch(s.activity, MotionEvent.ACTION_MOVE, x, y + 1);
        CameraStart.settle(500);
        UserInput.touch(s.activity, MotionEvent.ACTION_UP, x, y + 1);
        assertTrue("locked", UserInput.waitFor(() -> Boolean.TRUE.equals(request().get(CaptureRequest.CONTROL_AE_LOCK)), 2000));

        UserInput.tap(s.activity, UiDrive.findGL(s.activity, GLMfBtn.class));
        CameraStart.settle(500);
        assertFalse(s.shotCtx().getFocusMgr().isAELock());
        assertEquals(Boolean.FALSE, request().get(CaptureRequest.CONTROL_AE_LOCK));
    }

    /**
     * With tracking focus on, a tap starts tracking; an object that the camera reports moving
     * steadily by a few pixels a frame takes the focus window with it once it has moved more
     * than 10 pixels from where the window was put.
     */
    @Test
    public void trackingFocusFollowsAnObjectMovingSlowly() throws Exception {
        s = UserInput.start();
        s.shotCtx().setSetting("tracking-af", "on", true);
        View ui = s.activity.findViewById(R.id.camera_ui_gl_view);
        UserInput.tap(s.activity, ui.getWidth() / 2f, ui.getHeight() * 0.4f);
        assertTrue("tracking", UserInput.waitFor(() -> s.shotCtx().getFocusMgr().getFocusState() == 14, 2000));
        ICameraCallback.ObtDataListener camera = (ICameraCallback.ObtDataListener) CameraStart.field(s.shotCtx().getCamCtx().getCameraDevice(), "mObtListener");
        Rect window = (Rect) CameraStart.field(CameraStart.field(s.shotCtx().getFocusMgr(), "mTrackingF"), "mFocusRect");
        // The object, 200 pixels wide in the preview frame, moves 3 pixels a frame along x.
        Rect object = new Rect(860, 440, 1060, 640);
        camera.onObtDataListen(new Rect(object));
        camera.onObtDataListen(new Rect(object));
        assertTrue("first", UserInput.waitFor(() -> !window.isEmpty(), 2000));
        Rect first = new Rect(window);
        for (int i = 0; i < 40; i++) {
            object.offset(3, 0);
            camera.onObtDataListen(new Rect(object));
            CameraStart.settle(20);
        }
        assertTrue(first + " -> " + window, UserInput.waitFor(() -> Math.abs(window.centerX() - first.centerX()) + Math.abs(window.centerY() - first.centerY()) > 60, 2000));
    }
}
