/*
 * Implements SwivelDualRecordingMgr for single-recorder dual recording. GL recording is always
 * allowed, and prepare, start and stop hand off to the GL context, with prepare binding
 * VideoRecorder surface 0. releaseRecording detaches listeners and then resets and releases the
 * given MediaRecorder; the remaining lifecycle methods do nothing.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.media.MediaRecorder;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.util.CamLog;

public class SwivelDualRecordingSingleRecMgr implements SwivelDualRecordingMgr {
    private CtxInf mInf = null;

    public SwivelDualRecordingSingleRecMgr(CtxInf inf) {
        this.mInf = inf;
    }

    public boolean isGLRecordingCondition() {
        return true;
    }

    public void prepareGLRecording() {
        // Surface 0 is the recorder's main surface, separate from the second camera's surface 1.
        this.mInf.getSCInf().getGLCtx().prepareGLRecording(VideoRecorder.getSurface(true, 0), 0);
    }

    public void startGLRecording() {
        this.mInf.getSCInf().getGLCtx().startGLRecording();
    }

    public void stopGLRecording() {
        this.mInf.getSCInf().getGLCtx().stopGLRecording();
    }

    public void releaseRecording(MediaRecorder videoRecorder) {
        CamLog.d("CameraApp", "[dual] Camcorder release()-start");
        // A null recorder is skipped; listeners are cleared first so no callbacks fire during
        // reset and release.
        if (videoRecorder != null) {
            videoRecorder.setOnInfoListener(null);
            videoRecorder.setOnErrorListener(null);
            CamLog.d("CameraApp", "[dual] Release MediaRecorder start");
            videoRecorder.reset();
            videoRecorder.release();
            CamLog.d("CameraApp", "[dual] elease MediaRecorder end");
        }
        CamLog.d("CameraApp", "[dual] Camcorder release()-end");
    }

    public void videoRecorderRelease() {
    }

    public void pauseRecording() {
    }

    public void resumeRecording() {
    }

    public void startRecorder(StartRecorderInfo info) {
    }
}
