// Stand-in for the animal-avatar SDK's GL drawer (com.arcsoft.libanimalavatarapi.utils.gl.GLRenderEngine),
// which draws an RGBA texture or an NV21 frame with shaders. No GL context exists here: it draws nothing.
package com.arcsoft.libanimalavatarapi.utils.gl;

import com.arcsoft.libanimalavatarapi.utils.ASVLOFFSCREEN;

public class GLRenderEngine {

    public GLRenderEngine(int format) {
    }

    public GLRenderEngine(int width, int height, int format) {
    }

    public void initRgbaTextureIds() {
    }

    public void initNv21TextureIds() {
    }

    public void initVao() {
    }

    public void setDepthValue(float depth) {
    }

    public void setEnableFlipY(int enable) {
    }

    public void setPitches(int[] pitches) {
    }

    public void setMirrorAndDegree(boolean mirror, int degree) {
    }

    public void renderWithTextureId(int textureId) {
    }

    public void renderWithImageBuffer(ASVLOFFSCREEN image) {
    }

    public void unInit() {
    }
}
