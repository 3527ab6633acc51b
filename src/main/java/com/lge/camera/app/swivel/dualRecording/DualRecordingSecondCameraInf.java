/*
 * Callback contract for a one-shot event from the second camera.
 */
package com.lge.camera.app.swivel.dualRecording;

public interface DualRecordingSecondCameraInf {
  void onSecondCameraOneShotCallback();
}
