/*
 * Drives a second MediaRecorderEx that records the second camera's stream into its own MP4 beside
 * the main recording. startRecorder configures a new recorder from a StartRecorderInfo with width
 * and height swapped, names the file by turning the main name's "_Dual_01" into "_Dual_02",
 * prepares it on VideoRecorder's input surface and starts it after routing the second camera's
 * record surface to the target. Pause and resume act on that same recorder, and
 * videoRecorderRelease stops and releases it and then hands the file to saveVideoFile. The GL
 * methods do nothing and isGLRecordingCondition returns false, so only the recorder path does
 * work.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.location.Location;
import android.media.MediaRecorder;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraSecondHolder;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.performance.PerformanceTrackerUtil;
import com.lge.media.MediaRecorderEx;

import java.io.IOException;

public class SwivelDualRecordingMultiRecMgr implements SwivelDualRecordingMgr {
    private CtxInf mInf = null;
    /**
     * Set by startRecorder and set to null after a failed prepare, start, pause or resume; pause,
     * resume and stopRecording call it without a null check, so they need a recorder that
     * startRecorder left in place.
     */
    private MediaRecorderEx mSecondMediaRecorder;
    /**
     * Title and full path of the second file, recorded in startRecorder; the failure paths clear
     * this path and videoRecorderRelease saves under both.
     */
    private String mSecondVideoFileName = "";
    private String mSecondVideoFileOutputPath = "";
    /**
     * Holds the caller's object itself, so the size swaps in startRecorder change the caller's
     * fields too; calling startRecorder twice with the same object swaps them back.
     */
    StartRecorderInfo mInfo;

    public boolean isGLRecordingCondition() {
        return false;
    }

    public void prepareGLRecording() {
    }

    public void startGLRecording() {
    }

    public void stopGLRecording() {
    }

    public SwivelDualRecordingMultiRecMgr(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * The recorder is created and configured for each call; if prepare fails it is set to null,
     * and the method returns without starting it.
     */
    public void startRecorder(StartRecorderInfo info) {
        CamLog.d("CameraApp", "[dual] secopnd camera startRecorder");
        this.mInfo = info;
        this.mSecondMediaRecorder = new MediaRecorderEx();
        // Sources and output format are set before size, encoders and output file, the order
        // MediaRecorder's state machine requires.
        this.mSecondMediaRecorder.setVideoSource(2);
        this.mSecondMediaRecorder.setAudioSource(5);
        this.mSecondMediaRecorder.setOutputFormat(2);
        CamLog.d("CameraApp", "change w h 3/3");
        // Width and height change places, e.g. "1920x1080" becomes "1080x1920";
        // videoRecorderRelease swaps back before saving.
        this.mInfo.mVideoSize = DualRecordingUtils.changeWidthHeight(this.mInfo.mVideoSize);
        this.mInfo.mVideoSizeSettingValue = DualRecordingUtils.changeWidthHeight(this.mInfo.mVideoSizeSettingValue);
        Location location = this.mInf.getSCInf().getCurrentLocation();
        if (location != null) {
            this.mSecondMediaRecorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }
        // Parsed from the swapped string, so size[0] is the original height.
        int[] size = Utils.sizeStringToArray(this.mInfo.mVideoSize);
        this.mSecondMediaRecorder.setVideoSize(size[0], size[1]);
        // Profile quality depends on the swapped size and on whether "hevc-mode" is "on"; the
        // bitrate then comes from that quality and the main camera id.
        int profileQuality = MultimediaProperties.getProfileQulity(this.mInfo.mVideoSize, "on".equals(this.mInf.getSCInf().getSettingValue("hevc-mode")), null);
        this.mSecondMediaRecorder.setVideoEncodingBitRate(MultimediaProperties.getBitrate(this.mInf.getSCInf().getCamCtx().getCameraId(), profileQuality));
        this.mSecondMediaRecorder.setVideoFrameRate((int) this.mInfo.mVideoFps);
        int videoEncoder = MultimediaProperties.getVideoEncodingType(1);
        this.mSecondMediaRecorder.setVideoEncoder(videoEncoder);
        this.mSecondMediaRecorder.setAudioEncoder(3);
        this.mSecondMediaRecorder.setAudioChannels(2);
        // Audio is stereo at 48000 Hz and 156000 bit/s.
        this.mSecondMediaRecorder.setAudioSamplingRate(48000);
        this.mSecondMediaRecorder.setAudioEncodingBitRate(156000);
        // 4294967295 bytes is 2^32 - 1 and 7200000 ms is two hours.
        this.mSecondMediaRecorder.setMaxFileSize(4294967295L);
        this.mSecondMediaRecorder.setMaxDuration(7200000);
        // The hint is built from (display + device + 90) % 360; display 90 with device 270 gives
        // (90 + 270 + 90) % 360 = 90.
        this.mSecondMediaRecorder.setOrientationHint(CameraDeviceUtils.getOrientationHint(((this.mInf.getSCInf().getCamCtx().getDisplayOrientation() + this.mInf.getSCInf().getOrientationDegree()) + 90) % 360, 1));
        // Mirroring is not set on MTK chipsets, and a RuntimeException from setParameter is only
        // logged, so recording goes ahead without it.
        if (!ModelProperties.isMTKChipset()) {
            try {
                // The flip uses getVideoOrientation, which leaves out the 90-degree shift added
                // for the hint above.
                int videoFlip = getFlip(getVideoOrientation());
                CamLog.i("CameraApp", "[dual] video flipType : " + videoFlip);
                this.mSecondMediaRecorder.setParameter("video-record-mirror=" + videoFlip);
            } catch (RuntimeException ex) {
                CamLog.e("CameraApp", "setVideoFlip : RuntimeException : ", ex);
            }
        }
        int storageType = StorageUtil.convertStorageNameToType(this.mInf.getSCInf().getSettingValue("key_storage"));
        String videoDir = this.mInf.getSCInf().getCurDir();
        // If the generated name has no "_Dual_01", replace leaves it as it is.
        String title = this.mInf.getSCInf().makeFileName(1, storageType, videoDir, false, this.mInf.getSCInf().getSettingValue("key_mode")).replace("_Dual_01", "_Dual_02");
        String videoFullPath = videoDir + title + ".mp4";
        this.mSecondVideoFileName = title;
        this.mSecondVideoFileOutputPath = videoFullPath;
        this.mSecondMediaRecorder.setOutputFile(videoFullPath);
        try {
            CamLog.i("CameraApp", "[dual] Media recorder initializing start.");
            // The input surface must be set before prepare; a failed prepare releases the
            // recorder, nulls the field and returns before the record surface is routed.
            this.mSecondMediaRecorder.setInputSurface(VideoRecorder.getSurface(false, 1));
            CamLog.i("CameraApp", "[dual] Media recorder prepare start.");
            this.mSecondMediaRecorder.prepare();
            CamLog.i("CameraApp", "[dual] RECORDER_INIT_DONE");
        } catch (IllegalStateException e) {
            CamLog.e("CameraApp", "[dual] IllegalStateException in init recorder prepare : ", e);
            releaseRecording(this.mSecondMediaRecorder);
            this.mSecondMediaRecorder = null;
            return;
        } catch (IOException e2) {
            CamLog.e("CameraApp", "[dual] recorder prepare error: ", e2);
            releaseRecording(this.mSecondMediaRecorder);
            this.mSecondMediaRecorder = null;
            return;
        }
        // The second camera's record surface is routed only after prepare succeeds and before
        // start.
        CameraSecondHolder.subinstance().getCameraDevice().setRecordSurfaceToTarget(true);
        try {
            CamLog.d("CameraApp", "[dual] ##### video recording start - mMediaRecorder.start()");
            PerformanceTrackerUtil.queueEvent("RECORDING", null);
            this.mSecondMediaRecorder.start();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
            CamLog.e("CameraApp", "[dual] error recording start");
            VideoRecorder.clearEmptyVideoFile(this.mSecondVideoFileOutputPath, true);
            this.mSecondMediaRecorder.reset();
            this.mSecondMediaRecorder.release();
            this.mSecondMediaRecorder = null;
        } catch (RuntimeException e4) {
            e4.printStackTrace();
            CamLog.e("CameraApp", "[dual] RunTimeException recording start");
            VideoRecorder.clearEmptyVideoFile(this.mSecondVideoFileOutputPath, true);
            this.mSecondMediaRecorder.reset();
            this.mSecondMediaRecorder.release();
            this.mSecondMediaRecorder = null;
        }
    }

    /**
     * reset runs in the finally block whether stop succeeds or not; a stop failure is logged and
     * rethrown to the caller.
     */
    private void stopRecording() {
        CamLog.d("CameraApp", "[dual] Camcorder stop()-start");
        CamLog.d("CameraApp", "[dual] ##### video recording stop - mMediaRecorder.stop()");
        try {
            this.mSecondMediaRecorder.stop();
        } catch (Exception e) {
            CamLog.d("CameraApp", "[dual] ##### mediaRecorder stop Exception : " + e);
            throw e;
        } finally {
            this.mSecondMediaRecorder.reset();
        }
    }

    /**
     * Synchronized, and stop failures are caught so listeners are still cleared and the recorder
     * released. stopRecording acts on the mSecondMediaRecorder field while the rest acts on the
     * argument; all callers here pass that field. A null recorder only logs.
     */
    public synchronized void releaseRecording(MediaRecorder recorder) {
        CamLog.d("CameraApp", "[dual] Camcorder release()-start");
        if (recorder != null) {
            try {
                stopRecording();
            } catch (Exception e) {
                CamLog.d("CameraApp", "[dual] [VideoRecorder::release()] stop Exception !!");
                e.printStackTrace();
            }
            recorder.setOnInfoListener(null);
            recorder.setOnErrorListener(null);
            CamLog.d("CameraApp", "[dual] Release MediaRecorder start");
            recorder.reset();
            recorder.release();
            CamLog.d("CameraApp", "[dual] elease MediaRecorder end");
        }
        CamLog.d("CameraApp", "[dual] Camcorder release()-end");
    }

    /**
     * Does nothing when the second camera device is null; otherwise it marks the device for stop,
     * detaches the record surface, releases the recorder and then saves the file.
     */
    public void videoRecorderRelease() {
        if (CameraSecondHolder.subinstance().getCameraDevice() != null) {
            CameraSecondHolder.subinstance().getCameraDevice().setForStopRecording();
            CameraSecondHolder.subinstance().getCameraDevice().setRecordSurfaceToTarget(false);
            CamLog.d("CameraApp", "[dual] videoRecorderRelease");
            releaseRecording(this.mSecondMediaRecorder);
            String size = this.mInfo.mVideoSize;
            // Reverses the swap made in startRecorder, so "1080x1920" is passed as "1920x1080";
            // mInfo is set only in startRecorder, which must run first.
            String swappedSize = DualRecordingUtils.changeWidthHeight(this.mInfo.mVideoSize);
            this.mInf.getSCInf().saveVideoFile(true, swappedSize, this.mSecondVideoFileName, this.mSecondVideoFileOutputPath, "");
        }
    }

    private int getVideoOrientation() {
        // Unlike the hint in startRecorder there is no 90-degree shift; display 0 with device 90
        // gives 90.
        return CameraDeviceUtils.getOrientationHint((this.mInf.getSCInf().getCamCtx().getDisplayOrientation() + this.mInf.getSCInf().getOrientationDegree()) % 360, 1);
    }

    /**
     * 90 and 270 map to 1; every other value, including 0 and 180, maps to 2.
     */
    private int getFlip(int orientation) {
        if (orientation == 90 || orientation == 270) {
            return 1;
        }
        return 2;
    }

    /**
     * On failure the file is cleared and the recorder released, and the field is set to null.
     */
    public void pauseRecording() {
        try {
            CamLog.d("CameraApp", "##### video recording pause - mMediaRecorder.pause()");
            this.mSecondMediaRecorder.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CamLog.e("CameraApp", "error recording pause");
            VideoRecorder.clearEmptyVideoFile(this.mSecondVideoFileOutputPath, true);
            this.mSecondMediaRecorder.reset();
            this.mSecondMediaRecorder.release();
            this.mSecondMediaRecorder = null;
        }
    }

    /**
     * A failed resume is handled the same way as a failed pause: the file is cleared, the recorder
     * reset and released, and the field set to null.
     */
    public void resumeRecording() {
        try {
            CamLog.d("CameraApp", "##### video recording resume - mMediaRecorder.resume()");
            this.mSecondMediaRecorder.resume();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CamLog.e("CameraApp", "error recording resume");
            VideoRecorder.clearEmptyVideoFile(this.mSecondVideoFileOutputPath, true);
            this.mSecondMediaRecorder.reset();
            this.mSecondMediaRecorder.release();
            this.mSecondMediaRecorder = null;
        }
    }
}
