package com.lge.camera;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.ui.uspzone.UspZoneMgr;

/**
 * What a user's finger does on the started camera: touches go to the activity as the window
 * delivers them, at the screen point where a GL component is drawn. The tests that use it run on a
 * phone-sized screen (qualifiers w360dp-h780dp-xxhdpi): on Robolectric's small default screen the
 * mode drum's text-sized items overlap the Lens and swap buttons, and a tap reaches both.
 */
public final class GLTouch {
    private GLTouch() {
    }

    /** Taps the centre of a GL component on the UI GL surface (its GL units turned into pixels). */
    public static void tap(Activity act, GLViewBase component) throws InterruptedException {
        tap(act, component.getPosition());
    }

    /** Taps the centre of a place on the UI GL surface, in its GL units. */
    public static void tap(Activity act, Position p) throws InterruptedException {
        float[] xy = toScreen(act, p.left + p.width / 2f, p.top - p.height / 2f);
        tap(act, xy[0], xy[1]);
    }

    /** Screen pixels of a point in the UI GL surface's units (x from -ratio to ratio, y from 1 down to -1). */
    public static float[] toScreen(Activity act, float glX, float glY) {
        UIGLSurfaceView ui = act.findViewById(R.id.camera_ui_gl_view);
        int[] size = ui.getSurfaceSize();
        float ratio = (float) size[0] / size[1];
        int[] loc = new int[2];
        ui.getLocationInWindow(loc);
        return new float[]{loc[0] + (glX / ratio + 1f) * size[0] / 2f, loc[1] + (1f - glY) * size[1] / 2f};
    }

    /** Taps the screen at a pixel point of the window. */
    public static void tap(Activity act, float x, float y) throws InterruptedException {
        touch(act, MotionEvent.ACTION_DOWN, x, y);
        CameraStart.settle(20);
        touch(act, MotionEvent.ACTION_UP, x, y);
        CameraStart.settle(20);
    }

    /** Taps the mode's name on the mode drum of the started camera (at the drum's pixel offset of the item). */
    public static void tapDrumMode(CameraStart.Started s, String mode) throws InterruptedException {
        UspZoneMgr usp = s.shotCtx().getUspZoneMgr();
        GLDrumUI drum = (GLDrumUI) field(usp, "mGLDrumUI");
        for (UspItem item : usp.getCurUspModeList()) {
            if (mode.equals(item.getValue())) {
                float y = toScreen(s.activity, 0, drum.getPosition().centerY())[1];
                tap(s.activity, s.activity.findViewById(R.id.camera_ui_gl_view).getWidth() / 2f + item.getCenterPosAtDisplay(), y);
                return;
            }
        }
        throw new IllegalArgumentException(mode + " is not on the drum");
    }

    /** A field of the app's objects that the app keeps to itself (a GL component of a manager). */
    public static Object field(Object target, String name) {
        return CameraStart.field(target, name);
    }

    public static void touch(Activity act, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        act.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Waits (both clocks) until the condition holds or the time is up. */
    public static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() - start > ms) {
                return false;
            }
            CameraStart.settle(20);
        }
        return true;
    }
}
