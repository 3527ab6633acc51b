/*
 * Keeps the state shared by a GLSurfaceView renderer that can also record video. It holds a
 * surface-ready flag, a rendering switch, and the output file, bit rate, size, flip and
 * orientation that a subclass reads when a recording starts.
 */
package com.alraro.valleto.gl.renderer;

import android.opengl.GLSurfaceView;

import java.io.File;

public abstract class BaseCameraRenderer implements GLSurfaceView.Renderer {

    protected boolean surfaceReady = false;
    protected boolean renderingEnabled = true;
    protected File outputFile = null;
    protected boolean flipVertical = false;
    /**
     * Default bit rate used when configureRecording is never called.
     */
    protected int bitRate = 2000000;
    protected boolean portrait = false;
    protected int outputWidth;
    protected int outputHeight;

    public BaseCameraRenderer() {
    }

    /**
     * All six values are replaced together; GLCameraRenderer uses the width and height only when
     * they are positive and otherwise falls back to its preview size.
     */
    public void configureRecording(File outputFile, int bitRate, int width, int height, boolean flipVertical, boolean portrait) {
        this.outputFile = outputFile;
        this.flipVertical = flipVertical;
        this.bitRate = bitRate;
        this.portrait = portrait;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public abstract boolean releaseResources();

    public abstract void releaseTexture();

    public void setRenderingEnabled(boolean renderingEnabled) {
        this.renderingEnabled = renderingEnabled;
    }
}
