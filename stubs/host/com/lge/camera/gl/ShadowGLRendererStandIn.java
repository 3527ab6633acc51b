/*
 * Drives a GLSurfaceView's Renderer from the main looper in place of the GL thread, passing null
 * where the framework passes the GL10 and EGLConfig.
 */
package com.lge.camera.gl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the GPU behind GLSurfaceView. Under Robolectric no EGL surface exists, so the
 * framework's GL thread never calls its Renderer. This shadow drives the Renderer instead:
 * once the view is laid out with a non-zero size it calls onSurfaceCreated and
 * onSurfaceChanged (again whenever the size changes), onDrawFrame on requestRender, while the
 * render mode is continuous (a frame every 16 ms of the looper's clock) and after each surface
 * change, and it runs queueEvent's runnables. Everything runs in order on the main looper, which
 * plays the GL thread, so a test idles the main looper to let the GL side run. When the view
 * leaves its window the surface is destroyed (surfaceDestroyed) and is made again on the next
 * layout. Nothing is drawn: GLES calls do nothing under Robolectric.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLRendererStandIn extends ShadowGLSurfaceView {
    private static final long FRAME_INTERVAL_MS = 16;

    @RealObject
    private GLSurfaceView mView;
    private GLSurfaceView.Renderer mRenderer = null;
    private Handler mGLHandler = null;
    private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean mSurfaceCreated = false;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mFramePending = false;
    private volatile boolean mDetached = false;

    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            synchronized (ShadowGLRendererStandIn.this) {
                mFramePending = false;
            }
            if (!mSurfaceCreated || mRenderer == null) {
                return;
            }
            mRenderer.onDrawFrame(null);
            if (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                scheduleFrame(FRAME_INTERVAL_MS);
            }
        }
    };

    /**
     * The framework throws IllegalStateException on a second call, but this one accepts it and
     * only adds another pair of listeners.
     */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mGLHandler = new Handler(Looper.getMainLooper());
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onLaidOut(right - left, bottom - top);
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mDetached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The GL thread ends here; the events still queued for it are dropped.
                mDetached = true;
                destroySurface();
            }
        });
    }

    /**
     * There is no range check here, while the framework throws IllegalArgumentException for a mode
     * other than RENDERMODE_WHEN_DIRTY or RENDERMODE_CONTINUOUSLY.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            scheduleFrame(0);
        }
    }

    @Implementation
    protected int getRenderMode() {
        return mRenderMode;
    }

    @Implementation
    protected void requestRender() {
        scheduleFrame(0);
    }

    @Implementation
    protected void queueEvent(final Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        // Before setRenderer the event is silently dropped, and each event that runs is followed
        // at once by a frame, which the framework does not do.
        if (mGLHandler != null) {
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDetached) {
                        return;
                    }
                    r.run();
                    drawNow();
                }
            });
        }
    }

    /** The framework version tells the (absent) GL thread; the app's overrides still run. */
    @Implementation
    protected void surfaceDestroyed(android.view.SurfaceHolder holder) {
    }

    private void onLaidOut(final int width, final int height) {
        if (mRenderer == null || width <= 0 || height <= 0) {
            return;
        }
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mSurfaceCreated) {
                    mSurfaceCreated = true;
                    mRenderer.onSurfaceCreated(null, null);
                }
                if (width != mWidth || height != mHeight) {
                    mWidth = width;
                    mHeight = height;
                    mRenderer.onSurfaceChanged(null, width, height);
                    scheduleFrame(0);
                }
            }
        });
    }

    private void destroySurface() {
        if (!mSurfaceCreated) {
            return;
        }
        mView.surfaceDestroyed(mView.getHolder());
        mSurfaceCreated = false;
        mWidth = 0;
        mHeight = 0;
        synchronized (this) {
            mGLHandler.removeCallbacks(mDrawFrame);
            mFramePending = false;
        }
    }

    /**
     * A frame right after a queued event: on the phone the events that the host's threads deliver
     * at once (a blur cover and the new preview's first frame) come apart in time, and the GL
     * thread draws in between.
     */
    private void drawNow() {
        synchronized (this) {
            mGLHandler.removeCallbacks(mDrawFrame);
            mFramePending = true;
        }
        mDrawFrame.run();
    }

    /** Callers may be on any thread (e.g. a SurfaceTexture's frame listener). */
    private synchronized void scheduleFrame(long delayMs) {
        if (mGLHandler == null || mFramePending) {
            return;
        }
        mFramePending = true;
        mGLHandler.postDelayed(mDrawFrame, delayMs);
    }
}
