/*
 * Adds to GLViewBaseInf drum queries for background size plus touch, long-press and index-change
 * callbacks.
 */
package com.lge.camera.gl.component.drum;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public interface GLDrumUIInf extends GLViewBaseInf {
    float getCurrBgWidth();

    float getCurrBgTop();

    void onTouchUp();

    void onLongPressed();

    void onDrumIndexChanged(int index);
}
