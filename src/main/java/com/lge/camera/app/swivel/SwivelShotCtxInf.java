/*
 * Swivel-specific callbacks a shot context offers beyond ShotCtxInf: swipe-gesture area setup,
 * dual-recording edit and second-preview placement, and swivel preview surface initialization.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.Position;

public interface SwivelShotCtxInf extends ShotCtxInf{
    public void setSwipeGestureAreaForSwivel();

    public void onDualRecordingEditBegin();

    public void onDualRecordingEditEnd();

    public void onSwivelPrevSurfaceInitialized(Position position);

    public boolean isDualRecordingCameraEditMode();

    public void setSecondPreviewArea(Position position, Position position2);
}
