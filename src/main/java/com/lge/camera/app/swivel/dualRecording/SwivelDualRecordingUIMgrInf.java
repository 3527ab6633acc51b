/*
 * Queries and a ratio-change callback for the swivel dual-recording UI manager.
 */
package com.lge.camera.app.swivel.dualRecording;

public interface SwivelDualRecordingUIMgrInf {
    boolean isBlockingState();

    boolean isDualRecordingOneByOneRatio();

    boolean isSaveAsShowing();

    void ratioChangedCallback();
}
