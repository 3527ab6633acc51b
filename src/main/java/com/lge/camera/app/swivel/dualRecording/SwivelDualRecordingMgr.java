/*
 * Contract for a swivel dual-recording manager: GL recording checks and prepare/start/stop, plus
 * starting, pausing, resuming and releasing a recorder.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.media.MediaRecorder;

import com.lge.camera.components.StartRecorderInfo;

public interface SwivelDualRecordingMgr {
  boolean isGLRecordingCondition();

  void prepareGLRecording();

  void releaseRecording(MediaRecorder mediaRecorder);

  void startGLRecording();

  void startRecorder(StartRecorderInfo startRecorderInfo);

  void stopGLRecording();

  void videoRecorderRelease();

  void pauseRecording();

  void resumeRecording();
}
