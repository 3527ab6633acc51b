package com.lge.camera.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The UI GL surface on the renderer stand-in: laying the view out creates the surface, the GL
 * context initialises the UI, a GL button added then is initialised on the GL side, and a touch
 * on it reaches its click handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowGLRendererStandIn.class})
public class UIGLSurfaceViewStandInTest {
    private static final int W = 1080;
    private static final int H = 1920;

    private final List<String> mEvents = new ArrayList<>();
    private GLCtx mGLCtx;
    private GLBtn mButton;

    /**
     * A shot context that answers the calls the GL UI makes: the activity, the GL context, and
     * onGLSurfaceViewInitialized, where the UI adds its GL components (as the shot modes do).
     */
    private ShotCtxInf shotCtx(final CameraActivity act) {
        return (ShotCtxInf) Proxy.newProxyInstance(ShotCtxInf.class.getClassLoader(),
                new Class<?>[]{ShotCtxInf.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAct":
                            return act;
                        case "getActCtx":
                        case "getAppCtx":
                            return act;
                        case "getGLCtx":
                            return mGLCtx;
                        case "onGLSurfaceViewInitialized":
                            mEvents.add("initialized " + args[0]);
                            mGLCtx.addComponent(mButton);
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "ShotCtxInf(test)";
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }

    @Test
    public void componentsAreCreatedAndAButtonTouchReachesItsClickHandler() {
        CameraActivity act = Robolectric.buildActivity(CameraActivity.class).get();
        final ShotCtxInf sc = shotCtx(act);
        mGLCtx = new GLCtx(sc);
        mButton = new GLBtn(new GLViewBaseInf() {
            @Override
            public ShotCtxInf getSCInf() {
                return sc;
            }

            @Override
            public void onPressed(boolean pressed) {
                mEvents.add("pressed " + pressed);
            }

            @Override
            public void onClick() {
                mEvents.add("click");
            }

            @Override
            public boolean onLongClick() {
                return false;
            }
        });
        // A 0.2 x 0.2 square in GL units, centred on the middle of the screen.
        mButton.setPosition(-0.1f, 0.1f, 0.2f, 0.2f);

        UIGLSurfaceView view = new UIGLSurfaceView(act);
        mGLCtx.mUiGLView = view;
        view.setGLCtxUIInf(mGLCtx);
        ShadowGLRendererStandIn gpu = Shadow.extract(view);
        assertFalse(gpu.isSurfaceCreated());

        // Laying the view out gives it its surface; the GL side runs on the main looper.
        FrameLayout root = new FrameLayout(act);
        root.addView(view, new FrameLayout.LayoutParams(W, H));
        root.measure(0, 0);
        root.layout(0, 0, W, H);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gpu.isSurfaceCreated());
        assertTrue(view.isUiSurfaceReady());
        assertNotNull(view.mRenderProgram);
        assertNotNull(view.mStencilProgram);
        assertEquals(W, view.getSurfaceSize()[0]);
        assertEquals(H, view.getSurfaceSize()[1]);
        assertTrue(mEvents.get(0).startsWith("initialized "));
        // The component was added on the GL side and initialised there.
        assertTrue(mButton.isInitialized());
        assertTrue(view.hasComponent(mButton));

        // A tap in the middle of the screen is on the button.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, W / 2f, H / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, W / 2f, H / 2f, 0);
        assertTrue(mGLCtx.onTouchEvent(down));
        assertTrue(mGLCtx.onTouchEvent(up));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, mEvents.size());
        assertEquals("pressed true", mEvents.get(1));
        assertEquals("click", mEvents.get(2));
        assertEquals("pressed false", mEvents.get(3));

        // A tap outside the button is not taken and does not click it (an UP always releases
        // the pressed state).
        MotionEvent downOut = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        MotionEvent upOut = MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10f, 10f, 0);
        assertFalse(mGLCtx.onTouchEvent(downOut));
        assertFalse(mGLCtx.onTouchEvent(upOut));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(mEvents, "click"));
        assertEquals(1, Collections.frequency(mEvents, "pressed true"));
    }

    @Test
    public void queuedEventsAndRenderRequestsRunOnTheStandIn() {
        CameraActivity act = Robolectric.buildActivity(CameraActivity.class).get();
        mGLCtx = new GLCtx(shotCtx(act));
        mButton = null;
        UIGLSurfaceView view = new UIGLSurfaceView(act);
        mGLCtx.mUiGLView = view;
        view.setGLCtxUIInf(mGLCtx);
        final List<String> ran = new ArrayList<>();
        // Events queued before the surface exists still run, in order.
        mGLCtx.runOnUiGLView(() -> ran.add("first"));
        mGLCtx.runOnUiGLView(() -> ran.add("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ran.size());
        assertEquals("first", ran.get(0));
        assertFalse(view.isUiSurfaceReady());

        FrameLayout root = new FrameLayout(act);
        root.addView(view, new FrameLayout.LayoutParams(W, H));
        root.measure(0, 0);
        root.layout(0, 0, W, H);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isUiSurfaceReady());
        Position bound = view.getScreenBound();
        assertEquals(2.0f, bound.height, 1e-6f);
        assertEquals(2.0f * W / H, bound.width, 1e-4f);
    }

    @Test
    public void previewSurfaceTextureIsMadeWhenThePreviewViewIsLaidOut() {
        CameraActivity act = Robolectric.buildActivity(CameraActivity.class).get();
        mGLCtx = new GLCtx(shotCtx(act));
        mGLCtx.init("GLCtxTest");
        PrevGLSurfaceView view = new PrevGLSurfaceView(act);
        mGLCtx.mPrevGLView = view;
        view.setGLCtxPrevInf(mGLCtx);
        assertEquals(0, view.getPrevGLThreadState());

        FrameLayout root = new FrameLayout(act);
        root.addView(view, new FrameLayout.LayoutParams(W, H));
        root.measure(0, 0);
        root.layout(0, 0, W, H);
        shadowOf(Looper.getMainLooper()).idle();

        // GLPreviewRenderer.onSurfaceCreated made the camera's SurfaceTexture and its programs.
        assertNotNull(mGLCtx.getPreviewSurfaceTexture(false));
        assertEquals(2, view.getPrevGLThreadState());
        assertEquals(W, view.mSurfaceW);
        view.requestRender();
        shadowOf(Looper.getMainLooper()).idle();
        mGLCtx.unbind(false);
    }
}
