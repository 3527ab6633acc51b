/*
 * Test helpers that drive the camera and settings screens as a user would. findGL walks the UI GL
 * view's component tree depth first, including the items of quick-function bars, and returns the
 * first component of the wanted class. tapGL turns that component's GL position into pixels and
 * sends a down and an up through the activity. The settings helpers find a row by its key, lay out
 * the list so the row exists, click it, and then leave through the toolbar so the camera receives
 * the settings result.
 */
package com.lge.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the job tests do as a user would: find a GL component on the UI GL view and tap it; tap a
 * row of the settings screen and close it by its up button.
 */
public final class UiDrive {
    private UiDrive() {
    }

    /** The GL component or quick-function item of the class on the UI GL view, or null. */
    public static <T> T findGL(Activity activity, Class<T> cls) {
        List<Object> all = new ArrayList<>();
        Object list = CameraStart.field(activity.findViewById(R.id.camera_ui_gl_view), "mComponentList");
        // The list is walked while holding its own monitor, so code that also locks it cannot
        // change it partway through the walk.
        synchronized (list) {
            collect((List<?>) list, all);
        }
        // The first match in depth-first order wins, and a group is collected before its children.
        for (Object o : all) {
            if (cls.isInstance(o)) {
                return cls.cast(o);
            }
        }
        return null;
    }

    private static void collect(List<?> items, List<Object> out) {
        for (Object o : items) {
            out.add(o);
            if (o instanceof GLViewGroup) {
                collect(((GLViewGroup) o).getChildren(), out);
            }
            // An object whose mCurrItemList holds a List, as the quick-function bar does, also has
            // its items collected.
            Object qfl = CameraStart.field(o, "mCurrItemList");
            if (qfl instanceof List) {
                collect((List<?>) qfl, out);
            }
        }
    }

    /**
     * A finger's tap on the centre of a GL component, through the activity's touch dispatch: the
     * GL position (x from -ratio to +ratio, y from 1 at the top to -1) turned into pixels.
     */
    public static void tapGL(Activity activity, Object component) throws InterruptedException {
        Position p = component instanceof GLQFLItem
                ? (Position) CameraStart.field(CameraStart.field(component, "mRenderInfo"), "mItemPosition")
                : ((GLViewBase) component).getTouchPosition();
        View ui = activity.findViewById(R.id.camera_ui_gl_view);
        float w = (Float) CameraStart.field(ui, "mViewportWidth");
        float h = (Float) CameraStart.field(ui, "mViewportHeight");
        // The x is divided by the ratio w/h to map -ratio..ratio onto 0..w. For example, with w
        // 1080 and h 1920, centerX 0 gives x 540 and centerY 0.5 gives y 480.
        float x = (p.centerX() / (w / h) + 1f) * w / 2f;
        float y = (1f - p.centerY()) * h / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(down);
        down.recycle();
        // The down and the up are separated by a pause, so the app handles the press before the
        // release.
        CameraStart.settle(50);
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(up);
        up.recycle();
        CameraStart.settle(200);
    }

    /** The position of the setting's row in the settings screen's list. */
    public static int settingRow(SettingActivity act, String key) {
        int pos = 0;
        // The key must be in the adapter: the loop stops only when it reaches a row with that key.
        while (!key.equals(act.mRAdapter.getItem(pos).getKey())) {
            pos++;
        }
        return pos;
    }

    /** A tap on the list's row at pos, laid out as on the screen. */
    public static void tapRow(RecyclerView list, int pos) throws InterruptedException {
        list.scrollToPosition(pos);
        // The list is measured and given a fixed 320x470 layout so view holders exist. The row at
        // pos must fall inside that area for findViewHolderForAdapterPosition to return one.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        CameraStart.settle(200);
    }

    /**
     * The toolbar's up button closes the settings screen that the camera started with the intent;
     * its result goes back to the camera, which comes back to the front.
     */
    public static void settingsUp(CameraStart.Started s, Intent settings, Activity act) {
        Toolbar bar = act.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the up button is one of them.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // The settings result is handed to the camera's shadow before the camera is restarted and
        // resumed.
        shadowOf(s.activity).receiveResult(settings, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        s.controller.restart().resume();
    }
}
