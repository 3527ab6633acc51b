// Stand-in for ArcSoft's texture drawer (com.arcsoft.sdk.gl.GLRender), which draws a texture to the current
// surface with shaders. No GL context exists here: it draws nothing.
package com.arcsoft.sdk.gl;

public class GLRender {

    public void initRender(boolean flip) {
    }

    public void renderWithTextureId(int textureId) {
    }

    public void renderWithTextureId(int textureId, boolean flip) {
    }

    public void unInitRender() {
    }
}
