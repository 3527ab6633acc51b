/*
 * Keeps the last glViewport in one static array shared by all views.
 */
package com.lge.camera.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU's viewport state, beside ShadowGLRendererStandIn. Under Robolectric GLES
 * calls do nothing, so glGetIntegerv(GL_VIEWPORT) answers zeros, and the filter list takes the
 * touch rectangles of its items from it. This shadow keeps what glViewport sets and answers it;
 * the rest stays as Robolectric's GLES20 shadow has it. One GL context: the main looper plays the
 * GL thread.
 */
@Implements(GLES20.class)
public class ShadowGLViewportStandIn extends ShadowGLES20 {
    private static final int[] sViewport = new int[4];

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        sViewport[0] = x;
        sViewport[1] = y;
        sViewport[2] = width;
        sViewport[3] = height;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Other names leave params untouched.
        if (pname == GLES20.GL_VIEWPORT) {
            System.arraycopy(sViewport, 0, params, offset, 4);
        }
    }
}
