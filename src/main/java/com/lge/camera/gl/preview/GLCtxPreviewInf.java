/*
 * Lists what GL preview code asks of its host: the activity Context, thread state, pending render
 * mode, surface and frame events, dual-recording editing, mode changes and the two preview areas.
 */
package com.lge.camera.gl.preview;

import android.content.Context;

import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.glbase.Position;

public interface GLCtxPreviewInf extends CtxInf {
    Context getActCtx();

    int getPrevGLThreadState();

    int getToBeRenderMode();

    void onDualRecordingEditBegin();

    void onDualRecordingEditEnd();

    void onFrameAvailable();

    void onPreviewSurfaceChanged(int width, int height);

    void onPreviewSurfaceCreated();

    void requestModeChange(int mode);

    void setSecondPreviewArea(Position firstPosition, Position secondPosition);
}
