/*
 * Contract for an assistant item: camera-id resolution from front/rear hints, command button
 * layout, initial mode and support check.
 */
package com.lge.camera.app.voiceAssist;

public interface AssistantItem {
    int checkCameraId(int cameraId, boolean frontSpecified, boolean rearSpecified);

    String getCmdButtonLayout();

    String getInitMode();

    boolean isSupported();
}
