/*
 * Lets the accessibility manager and service toggle hovering, check hover dispatch and clear the
 * camera's accessibility focus.
 */
package com.lge.camera.accessibility;

import com.lge.camera.app.CameraActivityInf;
import com.lge.camera.gl.glbase.VirtualView;

public interface CamAccessibilityListener extends CameraActivityInf {
    void setHoverEnable(boolean enable);
    boolean isDispatchHovering();
    VirtualView getLastFocusedVirtualView();
    void clearAccessibilityFocus();
}
