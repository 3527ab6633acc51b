/*
 * Bridges GLSurfaceView rendering to a caller-supplied callback: each frame request is forwarded
 * to OnRenderCallback.onDrawFrame, and the viewport follows the surface size. setBackgroundColor
 * only stores an RGBA value, opaque black by default, in fields that the shown methods do not
 * read.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPURenderer implements GLSurfaceView.Renderer {
    private OnRenderCallback mCallback;

    private float mBackgroundRed = 0.0f;
    private float mBackgroundGreen = 0.0f;
    private float mBackgroundBlue = 0.0f;
    private float mBackgroundAlpha = 1.0f;

    public GPURenderer(OnRenderCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Names the GL thread so it can be identified in thread dumps.
        Thread.currentThread().setName("Avatar_render_Thread");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole surface and is reset on every size change.
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The callback is not null-checked at construction, so a null one fails here on the GL
        // thread.
        mCallback.onDrawFrame();
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        mBackgroundRed = red;
        mBackgroundGreen = green;
        mBackgroundBlue = blue;
        mBackgroundAlpha = alpha;
    }

    public interface OnRenderCallback {
        void onDrawFrame();
    }
}
