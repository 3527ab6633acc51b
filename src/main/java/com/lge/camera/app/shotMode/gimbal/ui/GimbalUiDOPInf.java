/*
 * Callback telling a gimbal control whether the gimbal area is expanded or collapsed.
 */
package com.lge.camera.app.shotMode.gimbal.ui;

public interface GimbalUiDOPInf {
    void onGimbalAreaExpanded(boolean expanded);
}
