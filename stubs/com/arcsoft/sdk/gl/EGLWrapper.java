// Stand-in for ArcSoft's EGL setup (com.arcsoft.sdk.gl.EGLWrapper): an EGL context on a window surface or a
// pbuffer. No EGL exists here: every call does nothing.
package com.arcsoft.sdk.gl;

import android.opengl.EGLContext;
import android.view.Surface;

public class EGLWrapper {

    public EGLWrapper(Surface surface, EGLContext sharedContext) {
    }

    public EGLWrapper(int width, int height) {
    }

    public void makeCurrent() {
    }

    public void makeUnCurrent() {
    }

    public void swapBuffers() {
    }

    public void release() {
    }
}
