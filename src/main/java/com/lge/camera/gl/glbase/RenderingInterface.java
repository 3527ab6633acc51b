/*
 * Contract for a drawable GL element linked to a parent: it sets up and rebuilds its GL state,
 * prepares each frame, optionally from animation info, draws with the preview program or with a
 * general program plus a stencil clip, and adds hover and debug drawing plus a virtual-view id and
 * visibility.
 */
package com.lge.camera.gl.glbase;

import com.lge.camera.gl.utils.animator.AniInfo;

public interface RenderingInterface {
    void deleteAllTexture();

    String getContentsDesc();

    RenderingInterface getParent();

    int getVirtualViewId();

    boolean isInitialized();

    boolean isPreviewProgram();

    void onDebugDraw(DebugShader debugShader, float zRotation);

    void onDraw(float[] mvpMatrix, float zRotation, RenderProgramPreview renderProgramPreview);

    void onDraw(float[] mvpMatrix, float zRotation, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil);

    void onHoverDraw(float[] mvpMatrix, float zRotation, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil, int id);

    void onInitialize();

    void onPreDraw();

    void onPreDraw(AniInfo aniInfo);

    void onUnbind();

    void reInit();

    void setParent(RenderingInterface renderingInterface);

    void setPressed(boolean pressed);

    void setRotatable(boolean rotatable);

    void setVirtualViewVisibility(boolean visible, int visibility);
}
