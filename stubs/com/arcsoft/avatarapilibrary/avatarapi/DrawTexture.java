// Stand-in for the human-avatar SDK's background drawer (com.arcsoft.avatarapilibrary.avatarapi.DrawTexture),
// which draws a texture with shaders. No GL context exists here: it draws nothing.
package com.arcsoft.avatarapilibrary.avatarapi;

public class DrawTexture {

    public void initGLFun(boolean useAlpha) {
    }

    public void flipTexCoords(boolean flip) {
    }

    public void DrawSurfaceWithTex(int textureId, boolean blend, int mode) {
    }

    public void DrawSurfaceWithTex(int textureId, float alpha) {
    }

    public void unInitGLFun() {
    }
}
