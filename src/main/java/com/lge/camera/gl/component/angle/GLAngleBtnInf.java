/*
 * Host callback receiving touch coordinates when the angle button hands off to zoom.
 */
package com.lge.camera.gl.component.angle;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public interface GLAngleBtnInf extends GLViewBaseInf {
    void onMove(float x, float y, boolean longPress);
}
