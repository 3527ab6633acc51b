/*
 * Checks that the camera activity keeps a touch-explored control as its focus and that the
 * camera's accessibility service drops it on a focus event from another package. With touch
 * exploration switched on, the hover helper maps the GL shutter button's center to screen pixels
 * and dispatches hover events, which leave a last-focused virtual view on the activity. Only after
 * that is the service set up and handed a focus event whose source node belongs to the systemui
 * package. The final assertion reads the same activity's focus, so the service has to act on the
 * running activity.
 */
package com.lge.camera.accessibility;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.gl.glbase.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

/**
 * With TalkBack on, the camera keeps the control last explored by touch as its accessibility
 * focus; when the focus moves to the system UI, the accessibility service clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CamAccessibilityServiceTest {

    @Test
    public void systemUiFocusClearsTheCameraFocus() throws Exception {
        AccessibilityManager am = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class);
        // Both flags are set before launch, so the activity starts with accessibility and touch
        // exploration already reported as on.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        CameraStart.pastFirstStart();
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        CameraActivity act = (CameraActivity) s.activity;
        Position shutter = ((AutoMode) UserInput.mode(s)).mShutterBtn.mGLShutterBtn.getPosition();
        // Enter and then exit: the focus is checked after the pointer has left, so the control
        // must stay focused once the hover ends.
        hover(s, shutter, MotionEvent.ACTION_HOVER_ENTER);
        hover(s, shutter, MotionEvent.ACTION_HOVER_EXIT);
        assertNotNull("shutter focused", act.getLastFocusedVirtualView());

        CamAccessibilityService service = Robolectric.setupService(CamAccessibilityService.class);
        // The event is built by hand; its source node is attached through Robolectric's
        // ShadowAccessibilityRecord, and the node's package name is the only thing that marks the
        // focus as outside the camera.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
        source.setPackageName("com.android.systemui");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
        assertNull("camera focus cleared", act.getLastFocusedVirtualView());
    }

    private static void hover(CameraStart.Started s, Position p, int action) throws InterruptedException {
        // The GL position is in the GL view's own coordinates, so UserInput.toScreen converts its
        // center before the event is built.
        float[] xy = UserInput.toScreen(s.activity, p.centerX(), p.centerY());
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, xy[0], xy[1], 0);
        // Marks the hover as coming from the touchscreen.
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        s.activity.dispatchGenericMotionEvent(e);
        e.recycle();
        // Recycles the event, then waits 50 ms so the work posted by the hover runs before the
        // next step or assertion.
        CameraStart.settle(50);
    }
}
