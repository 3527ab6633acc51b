/*
 * Wraps one MediaRecorder for the app's video recordings and keeps all recorder state in static
 * fields, guarded by sSync, so shot modes can read it without an instance. A recording is set up
 * through initRecorder, or through the path, name and limit setters followed by init. init
 * prepares the recorder on a persistent input surface that createPersistentSurface made
 * beforehand. Then start runs it, pause and resume can follow, and stop or release ends it.
 * setMediaRecorderListener must come after init, because it attaches to the recorder init made.
 * Loop recording adds a queued next file, a loop state, a start time reset on each file switch,
 * and a UUID with a per-clip index.
 */
package com.lge.camera.app;

import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Surface;

import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.file.FileManager;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The app's MediaRecorder: one recording at a time, fed from a persistent input surface (the
 * camera or the GL recorder draws into it). The recording's file, limits, loop state and UUID are
 * kept statically, so the shot modes read them while the recorder runs; get(inf) binds the
 * listeners and the instance calls to the shot context that records.
 */
public class VideoRecorder {
    /**
     * Frame rate of a recording from the rear and front cameras together.
     */
    public static int sFPS = 30;
    /**
     * The FAT32 file size cap.
     */
    private static final long MAX_FILE_SIZE = 4294967295L;

    /**
     * The single instance; only mInf differs between uses, and each get with a non-null context
     * replaces it.
     */
    private static VideoRecorder sInstance = null;
    /**
     * Null before init succeeds and after any release; every static method checks it under sSync.
     */
    private static MediaRecorder sMediaRecorder = null;
    /**
     * Index 0 is the main recording and 1 the second camera's; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Surface[] sPersistentSurface = new Surface[2];
    /**
     * True only between a successful init and the next releaseRecorder; start refuses to run
     * without it.
     */
    private static boolean sIsInitialized = false;
    /**
     * Cleared before MediaRecorder.stop is called, so it is already false if stop throws.
     */
    private static boolean sIsRecording = false;
    private static String sFilePath = null;
    private static String sFileName = null;
    private static int sStorageType = 0;
    /**
     * In bytes; 0 means init sets no size limit.
     */
    private static long sMaxFileSize = 0;
    /**
     * In seconds; init multiplies it by 1000 for MediaRecorder, so 60 becomes a 60000 ms limit.
     */
    private static int sMaxDuration = 0;
    /**
     * 0 no loop, 1 gap looping into a new file, 2 next file queued, 3 loop ended.
     */
    private static int sLoopState = 0;
    /**
     * Wall-clock ms of the last start or next-file switch; it is 0 until the first start, and
     * getLoopRecordingDuration reports that as 0.
     */
    private static long sLoopStartTime = 0;
    /**
     * Every clip of one loop shares this base; sUUID is the base alone right after makeNewUUID,
     * then the base with _1, _2 and so on.
     */
    private static String sBaseUUID = null;
    private static String sUUID = null;
    private static int sUUIDIndex = 0;
    /**
     * Guards the recorder, its flags and the surfaces; the plain getters and setters of path,
     * name, limits and loop state work without it.
     */
    private static final Object sSync = new Object();

    /**
     * The instance methods read this, and so do the listeners at event time, so a later get with
     * another context redirects them.
     */
    private CtxInf mInf = null;

    private VideoRecorder() {
    }

    public static VideoRecorder get(CtxInf inf) {
        synchronized (sSync) {
            if (sInstance == null) {
                sInstance = new VideoRecorder();
            }
            // A null context keeps the previous binding, so get(null) just returns the instance.
            if (inf != null) {
                sInstance.mInf = inf;
            }
            return sInstance;
        }
    }

    // ---------------------------------------------------------------- instance: bound to a shot context

    /**
     * Sets the file and the limits from the start info, registers the video's MediaStore row and
     * prepares the recorder.
     *
     * @return the uri of the new video row
     */
    public Uri initRecorder(StartRecorderInfo info) {
        // mInf must already be bound by a get with a non-null context, or this throws
        // NullPointerException.
        ShotCtxInf sc = mInf.getSCInf();
        sStorageType = info.mStorageType;
        // These setters must run before init, because init reads sFilePath, sMaxDuration and
        // sMaxFileSize from the statics rather than from its arguments.
        setFileName(info.mFileName);
        setFilePath(info.mOutFilePath);
        setMaxDuration(info.mLimitDuration);
        // The free space of the chosen storage bounds the size limit; see setMaxFileSize.
        setMaxFileSize(info.mLimitSize, sc.getFreeSpace(info.mStorageType), info.mStorageType);
        // The MediaStore row is registered before the recorder is prepared, using the same path
        // and name.
        Uri uri = FileManager.registerVideoUri(sc.getActCtx(), sc.getActCtx().getContentResolver(), sFilePath, sFileName,
                info.mVideoSizeSettingValue, -1, -1, 1);
        // The main persistent surface (index 0) is used, and the quad mic flag is off.
        init(sc.getCamCtx().getCameraId(), info.mVideoSize, info.mVideoSizeSettingValue, sc.getCurrentLocation(),
                info.mPurpose, info.mVideoFps, info.mVideoBitrate, sc.getRecordingType(), false, info.mVideoFlipType, false);
        return uri;
    }

    /**
     * The recorder's info and error events go to the current shot mode through the shot context.
     */
    public void setMediaRecorderListener() {
        synchronized (sSync) {
            // Before init or after a release there is no recorder to attach to, so nothing
            // happens; this must be called again after each init, because init makes a new
            // MediaRecorder.
            if (sMediaRecorder == null) {
                return;
            }
            sMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The loop clock is reset before the event is forwarded, so a shot mode that
                    // reads getLoopRecordingDuration while handling the event sees the new file's
                    // zero point.
                    if (what == 803) {
                        // The queued next file has started.
                        sLoopStartTime = System.currentTimeMillis();
                    }
                    // Events are dropped while no shot context is bound.
                    if (mInf != null && mInf.getSCInf() != null) {
                        mInf.getSCInf().recorderOnInfo(mr, what, extra);
                    }
                }
            });
            sMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    if (mInf != null && mInf.getSCInf() != null) {
                        mInf.getSCInf().recorderOnError(mr, what, extra);
                    }
                }
            });
        }
    }

    /**
     * The orientation hint of a recording started now, from the device orientation and the
     * camera.
     */
    public int getVideoOrientation() {
        ShotCtxInf sc = mInf == null ? null : mInf.getSCInf();
        // Returns 0, meaning no rotation, when no shot context or camera context is bound.
        if (sc == null || sc.getCamCtx() == null) {
            return 0;
        }
        return CameraDeviceUtils.getOrientationHint(sc.getOrientationDegree(), sc.getCamCtx().getCameraId());
    }

    /**
     * The duration in ms that the file's metadata reports; 0 when it cannot be read.
     */
    public long getRecDurationTime(String filePath) {
        // A missing file gives 0 without opening a retriever.
        if (filePath == null || !new File(filePath).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The value is a decimal string in ms; a non-numeric value throws
            // NumberFormatException, which is a RuntimeException and gives 0 below.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "getRecDurationTime : " + e);
            return 0;
        } finally {
            // The retriever is released on every path, including the early returns.
            try {
                retriever.release();
            } catch (IOException e) {
                CamLog.w("CameraApp", "getRecDurationTime release : " + e);
            }
        }
    }

    // ---------------------------------------------------------------- recorder

    /**
     * Prepares the recorder for the file set by setFilePath: audio from the camcorder mic, video
     * from the persistent input surface (the second one when useSecondSurface).
     */
    public static boolean init(int cameraId, String videoSize, String videoSizeSettingValue, Location location, int purpose,
            double fps, int bitrate, String recordingType, boolean useSecondSurface, int orientationHint, boolean isQuadMic) {
        synchronized (sSync) {
            // Any earlier recorder is reset and freed first, so a failed init leaves no recorder
            // prepared and sIsInitialized false.
            releaseRecorder();
            // For example, "1920x1080@60" gives {1920, 1080}; a null or malformed size makes init
            // fail.
            int[] size = parseSize(videoSize);
            if (size == null || sFilePath == null) {
                CamLog.e("CameraApp", "###[VIDEO]-init fail, size : " + videoSize + ", path : " + sFilePath);
                return false;
            }
            // 29.97 rounds to 30; a rate of 0 or less falls back to 30.
            int frameRate = fps > 0 ? (int) Math.round(fps) : 30;
            // With no requested bitrate the rate is width times height times fps over 4: 1920x1080
            // at 30 fps gives 2073600 * 30 / 4 = 15552000 bits per second.
            int bitRate = bitrate > 0 ? bitrate : size[0] * size[1] * frameRate / 4;
            // A recording type containing hevc, in any letter case, selects HEVC; anything else,
            // null included, selects H.264.
            boolean hevc = recordingType != null && recordingType.toLowerCase().contains("hevc");
            CamLog.i("CameraApp", "###[VIDEO]-init camera : " + cameraId + ", size : " + videoSize + ", fps : " + frameRate
                    + ", bitrate : " + bitRate + ", purpose : " + purpose + ", quadMic : " + isQuadMic + ", file : " + sFilePath);
            MediaRecorder recorder = new MediaRecorder();
            try {
                // MediaRecorder needs this order: sources, then output format, then encoders and
                // parameters, with prepare last; calling one of them out of order throws
                // IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(hevc ? MediaRecorder.VideoEncoder.HEVC : MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoSize(size[0], size[1]);
                recorder.setVideoFrameRate(frameRate);
                recorder.setVideoEncodingBitRate(bitRate);
                recorder.setOrientationHint(orientationHint);
                if (location != null) {
                    recorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
                }
                // Limits of 0 are not set, so MediaRecorder applies none.
                if (sMaxDuration > 0) {
                    recorder.setMaxDuration(sMaxDuration * 1000);
                }
                if (sMaxFileSize > 0) {
                    recorder.setMaxFileSize(sMaxFileSize);
                }
                // Without a persistent surface the recorder makes its own input surface, which
                // getSurface can hand to GL.
                Surface input = sPersistentSurface[useSecondSurface ? 1 : 0];
                if (input != null) {
                    recorder.setInputSurface(input);
                }
                recorder.setOutputFile(sFilePath);
                recorder.prepare();
            } catch (IOException | RuntimeException e) {
                CamLog.e("CameraApp", "###[VIDEO]-init recorder prepare error : ", e);
                recorder.release();
                return false;
            }
            // The recorder is published only after prepare succeeds.
            sMediaRecorder = recorder;
            sIsInitialized = true;
            return true;
        }
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    public static boolean isRecording() {
        return sIsRecording;
    }

    public static boolean start() {
        synchronized (sSync) {
            // Starting needs the recorder prepared by init; without it nothing starts and false is
            // returned.
            if (sMediaRecorder == null || !sIsInitialized) {
                CamLog.e("CameraApp", "###[VIDEO]-start : recorder is not initialized");
                return false;
            }
            try {
                sMediaRecorder.start();
            } catch (RuntimeException e) {
                CamLog.e("CameraApp", "###[VIDEO]-start error : ", e);
                // A failed start leaves a file with nothing recorded in it, so the file is deleted
                // even if its length is not zero.
                clearEmptyVideoFile(sFilePath, true);
                return false;
            }
            sIsRecording = true;
            // Starts the first loop file's clock; info 803 resets it for each later file.
            sLoopStartTime = System.currentTimeMillis();
            return true;
        }
    }

    public static void stop() {
        synchronized (sSync) {
            // Does nothing unless recording; a RuntimeException from MediaRecorder.stop reaches
            // the caller, and the recorder stays allocated until release or videoRecorderRelease.
            if (sMediaRecorder != null && sIsRecording) {
                sIsRecording = false;
                sMediaRecorder.stop();
            }
        }
    }

    public static void pause() {
        synchronized (sSync) {
            // Acts only while recording; pause and resume leave sIsRecording true.
            if (sMediaRecorder != null && sIsRecording) {
                sMediaRecorder.pause();
            }
        }
    }

    public static void resume() {
        synchronized (sSync) {
            if (sMediaRecorder != null && sIsRecording) {
                sMediaRecorder.resume();
            }
        }
    }

    /**
     * Stops and releases the recorder; a failed stop leaves an empty file, which is removed. The
     * runnable, when given, runs after the release.
     */
    public static void release(Runnable afterRelease) {
        synchronized (sSync) {
            // Unlike in stop, a stop failure is caught here, and the output file is deleted.
            if (sMediaRecorder != null && sIsRecording) {
                try {
                    sMediaRecorder.stop();
                } catch (RuntimeException e) {
                    CamLog.e("CameraApp", "###[VIDEO]-stop error : ", e);
                    clearEmptyVideoFile(sFilePath, true);
                }
            }
            sIsRecording = false;
            // The recorder is freed whether or not it was recording.
            releaseRecorder();
        }
        // The runnable runs after sSync is released, so threads waiting on the lock are not held
        // up while it runs.
        if (afterRelease != null) {
            afterRelease.run();
        }
    }

    /**
     * Releases the recorder without stopping it, after a recorder error.
     */
    public static void videoRecorderRelease() {
        synchronized (sSync) {
            sIsRecording = false;
            releaseRecorder();
        }
    }

    private static void releaseRecorder() {
        // Callers hold sSync. A reset failure is only logged, so release still runs and the
        // reference is still cleared.
        if (sMediaRecorder != null) {
            try {
                sMediaRecorder.reset();
            } catch (RuntimeException e) {
                CamLog.w("CameraApp", "###[VIDEO]-reset error : " + e);
            }
            sMediaRecorder.release();
            sMediaRecorder = null;
        }
        // Cleared even when there was no recorder.
        sIsInitialized = false;
    }

    /**
     * Releases the input surface of the second camera's recording.
     */
    public static void releaseSecondMediaRecorder() {
        synchronized (sSync) {
            // Only the second surface is released; the recorder itself is shared with the main
            // recording and stays.
            releaseSurface(1);
        }
    }

    // ---------------------------------------------------------------- surfaces

    /**
     * Makes the input surface (0 the main recording, 1 the second camera's) that the camera or GL
     * draws into before and while the recorder runs.
     */
    public static Surface createPersistentSurface(String videoSize, int index, String mimeType, boolean isHDR10) {
        synchronized (sSync) {
            // The old surface at this index is released first, so the new one replaces it instead
            // of leaking it.
            releaseSurface(index);
            try {
                // A persistent input surface outlives any one recorder, so it can be drawn into
                // before init and reused across recordings; videoSize, mimeType and isHDR10 are
                // only logged.
                sPersistentSurface[index] = MediaCodec.createPersistentInputSurface();
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                CamLog.e("CameraApp", "###[VIDEO]-createPersistentSurface error : " + e);
                // On failure the slot is null and null is returned; init then falls back to the
                // recorder's own surface.
                sPersistentSurface[index] = null;
            }
            CamLog.d("CameraApp", "###[VIDEO]-createPersistentSurface size : " + videoSize + ", index : " + index
                    + ", mime : " + mimeType + ", hdr10 : " + isHDR10 + ", surface : " + sPersistentSurface[index]);
            return sPersistentSurface[index];
        }
    }

    /**
     * The input surface at index; for GL recording (forGL) the recorder's own surface is used
     * when no persistent surface was made.
     */
    public static Surface getSurface(boolean forGL, int index) {
        synchronized (sSync) {
            Surface surface = sPersistentSurface[index];
            // The recorder's own surface exists only after prepare, hence the initialization
            // check; an IllegalStateException leaves the result null.
            if (surface == null && forGL && sMediaRecorder != null && sIsInitialized) {
                try {
                    surface = sMediaRecorder.getSurface();
                } catch (IllegalStateException e) {
                    CamLog.w("CameraApp", "###[VIDEO]-getSurface : " + e);
                }
            }
            return surface;
        }
    }

    public static void releasePersistentSurface() {
        synchronized (sSync) {
            releaseSurface(0);
            releaseSurface(1);
        }
    }

    private static void releaseSurface(int index) {
        // Callers hold sSync; an empty slot is skipped.
        if (sPersistentSurface[index] != null) {
            sPersistentSurface[index].release();
            sPersistentSurface[index] = null;
        }
    }

    // ---------------------------------------------------------------- file and limits

    public static String getFilePath() {
        return sFilePath;
    }

    public static void setFilePath(String filePath) {
        sFilePath = filePath;
    }

    public static String getFileName() {
        return sFileName;
    }

    public static void setFileName(String fileName) {
        sFileName = fileName;
    }

    public static int getStorageType() {
        return sStorageType;
    }

    /**
     * Duration limit in seconds; 0 means none.
     */
    public static void setMaxDuration(int seconds) {
        sMaxDuration = seconds;
    }

    /**
     * The file may grow to the requested limit (0 none), but never past the free space of the
     * storage or the file size cap.
     */
    public static void setMaxFileSize(long limitSize, long freeSpace, int storageType) {
        // For example, a limit of 0 with 2 GB free gives 2 GB; a 500 MB limit with 2 GB free gives
        // 500 MB; with neither, the cap of 4294967295 bytes remains.
        long max = MAX_FILE_SIZE;
        if (limitSize > 0) {
            max = Math.min(max, limitSize);
        }
        // Free space of 0 or less is treated as unknown and does not lower the limit.
        if (freeSpace > 0) {
            max = Math.min(max, freeSpace);
        }
        sMaxFileSize = max;
        sStorageType = storageType;
        CamLog.d("CameraApp", "###[VIDEO]-setMaxFileSize : " + sMaxFileSize + ", storage : " + storageType);
    }

    public static long getMaxFileSize() {
        return sMaxFileSize;
    }

    /**
     * Lowers the limit by the given bytes (a picture saved while recording uses the same space).
     */
    public static void changeMaxFileSize(long reduceBytes) {
        synchronized (sSync) {
            // The result is clamped at 0, which a later init reads as no limit. Only the stored
            // value changes; a recorder already prepared keeps the limit it was given. For
            // example, 100 MB minus a 5 MB picture leaves 95 MB.
            sMaxFileSize = Math.max(0, sMaxFileSize - reduceBytes);
            CamLog.d("CameraApp", "###[VIDEO]-changeMaxFileSize : " + sMaxFileSize);
        }
    }

    /**
     * Deletes the file when it is empty, or always when force is set and nothing was recorded.
     */
    public static void clearEmptyVideoFile(String filePath, boolean force) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        // With force set, the file is deleted whatever its length; a null path or a missing file
        // does nothing.
        if (file.exists() && (file.length() == 0 || force)) {
            CamLog.d("CameraApp", "###[VIDEO]-clearEmptyVideoFile : " + filePath + ", deleted : " + file.delete());
        }
    }

    // ---------------------------------------------------------------- loop recording

    public static int getLoopState() {
        return sLoopState;
    }

    public static void setLoopState(int state) {
        // Written without sSync.
        sLoopState = state;
    }

    /**
     * Time recorded into the current loop file, in ms.
     */
    public static long getLoopRecordingDuration() {
        // For example, a loop file started at 10000 ms and read at 25000 ms gives 15000.
        return sLoopStartTime == 0 ? 0 : System.currentTimeMillis() - sLoopStartTime;
    }

    /**
     * Queues the next output file; the recorder switches to it at the size limit (info 803).
     */
    public static void setNextOutputFile(File file) {
        synchronized (sSync) {
            // A next file can only be queued on a prepared recorder; without one the call is
            // ignored, and MediaRecorder errors are only logged.
            if (sMediaRecorder == null) {
                return;
            }
            try {
                sMediaRecorder.setNextOutputFile(file);
            } catch (IOException | RuntimeException e) {
                CamLog.e("CameraApp", "###[VIDEO]-setNextOutputFile error : ", e);
            }
        }
    }

    /**
     * Starts the UUID that the clips of one loop recording share.
     */
    public static void makeNewUUID() {
        sBaseUUID = UUID.randomUUID().toString();
        // Resets the clip index, so the next setUUID gives the suffix _1.
        sUUIDIndex = 0;
        sUUID = sBaseUUID;
    }

    /**
     * Gives the clip being written the next UUID of the loop.
     */
    public static void setUUID() {
        // If makeNewUUID was never called, a fresh base is made here, so the first clip still gets
        // _1.
        if (sBaseUUID == null) {
            makeNewUUID();
        }
        sUUIDIndex++;
        sUUID = sBaseUUID + "_" + sUUIDIndex;
    }

    public static String getUUID() {
        return sUUID;
    }

    private static int[] parseSize(String videoSize) {
        if (videoSize == null) {
            return null;
        }
        // Anything after @ is dropped; the rest must be exactly two integers around an x, or the
        // result is null.
        String[] wh = videoSize.split("@")[0].split("x");
        if (wh.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
