package com.lge.camera.app.shotMode;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.swivel.dualRecording.DualRecordingUtils;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.file.FileManager;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ldb.LdbSender;

import java.io.File;
import java.util.Timer;

public class RearVideoMode extends ShotModeWrapper
        implements RecBtn.RecBtnInf, SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf,
        RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf, ASMRMgr.ASMRMgrInf,
        QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {

    protected Object mTimerStopSync = new Object();

    public void startRecorder() {
        ST.get().setVidSt(256);
        IntentBroadcastUtil.stopVoiceRec(mSCInf.getAct(), true);
        IntentBroadcastUtil.blockAlarmInRecording(mSCInf.getAct(), true);
        mIsFileSizeLimitReached = false;
        mIsSwapAfterRecording = false;
        mSCInf.startHeatingWarning(true);
        playRecordingSound(true);
        CameraParameters parameters = mSCInf.getCamCtx().getParameters();
        setVideoFlipAndOrientation(parameters);

        setPreviewFpsByLimitation(true, parameters);

        if (mASMRMgr != null) {
            String asmrWav;
            if (AudioUtil.getHeadsetState() == 2) {
                asmrWav = "off";
            } else {
                asmrWav = getSCInf().getSettingValue("key_rec_asmr_video");
            }
            CamLog.i("CameraApp", "[ASMR] isASMRon ? " + asmrWav +
                    ", getHeadsetState : " + AudioUtil.getHeadsetState() +
                    ", getSettingValue(Setting.KEY_REC_ASMR_VIDEO) : " +
                    getSCInf().getSettingValue("key_rec_asmr_video"));

            mASMRMgr.setAudioParameter(asmrWav);
        }

        AudioUtil.setUseBuiltInMicForRecording(mSCInf.getActCtx(), false);
        AudioUtil.setMicPath(mSCInf.getActCtx(), mSCInf.getOrientationDegree());

        if (mQuadMicMgr != null) {
            mQuadMicMgr.setAudioMicTypeParameter();
        }

        checkHeatingConditionForFlashOff();

        // For film emulation setting
        getSCInf().getCamCtx().setFilmParameters(
                getSCInf().getCamCtx().getParameters(),
                getSCInf().getSettingValue("key_film_emulator"));

        mStartRecorderInfo = makeRecorderInfo();
        mUri = VideoRecorder.get(this).initRecorder(mStartRecorderInfo);
        prepareGLRecording();
        // Without the GL purpose bit (2) the camera device writes straight into the recorder
        // surface; with GL recording the frames come through the GL path, so the record surface is
        // left unset.
        if ((mStartRecorderInfo.mPurpose & 2) == 0) {
            mSCInf.getCamCtx().getCameraDevice().setRecordSurfaceToTarget(true);
        }
        VideoRecorder.get(this).setMediaRecorderListener();
        // GL recording starts only after the MediaRecorder has started, so the encoder is running
        // before frames arrive; the state moves to 512 whether or not the start succeeded.
        boolean isRecordingStarted = VideoRecorder.start();
        startGLRecording();
        ST.get().setVidSt(512);

        CamLog.i("CameraApp", "###[VIDEO]-startRecord : " + isRecordingStarted);
        mCameraIdForRecordingStart = getCameraId();
        // A failed start is rolled back by posting the restore command rather than by unwinding
        // here; loop, zoom and optic settings are applied only after a successful start.
        if (!isRecordingStarted) {
            handleRestoreVideoRec();
        } else {
            prepareLoopRecording();
            mSCInf.getZoomMgr().setAngleAndZoomForRecording(true);

            if (isOpticCameraRearAndFront()) {
                OpticCameraMgr.setOpticVideoParam(mSCInf.getCamCtx().getParameters());
            } else {
                OpticCameraMgr.setOpticVideoParam(null);
            }
        }

        int curStorage = mSCInf.getCurStorage();
        boolean isCnaStorageLimited = PropMgr.get(this).isCNASrecordingLimit(curStorage);
        // The storage-limit toast is shown only for storage type 2 when the limit property
        // applies; any other storage never shows it.
        if (curStorage == 2 && isCnaStorageLimited) {
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.uplus_cloud_storage_recording_limit),
                    2000L);
        }

        AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), true);
        showASMRbutton(false);

        // Popup for Bluetooth headset
        if (AudioUtil.getHeadsetState() == 2) {
            showHeadsetRecordingToastPopup();
        }
    }

    // Limits the preview fps range while recording and restores it afterwards
    protected void setPreviewFpsByLimitation(boolean isRecordingStart,
            CameraParameters parameters) {
        // The original range is read from "app-fps-limitation" and is reapplied when recording
        // stops. A null or "0" value means no limitation, and then the preview range is never
        // touched.
        String mLimitedFps = parameters.get("app-fps-limitation");
        if (mLimitedFps != null && !"0".equals(mLimitedFps)) {
            if (isRecordingStart) {
                // The range is pinned to one value in thousandths of a frame per second. For
                // example, 30 fps gives "30000,30000".
                int targetFps = (int) getVideoFPS();
                int targetFpsMili = targetFps * 1000;
                String modifiedValue = targetFpsMili + "," + targetFpsMili;
                mSCInf.getParamUpdater().setParameters(parameters,
                        "preview-fps-range", modifiedValue);
            } else {
                mSCInf.getParamUpdater().setParameters(parameters,
                        "preview-fps-range", mLimitedFps);
            }
            mSCInf.getCamCtx().setParameters(parameters);
            CamLog.d("CameraApp",
                    "fps limitation! : " + parameters.get("preview-fps-range"));
        }
    }

    // Loop RECORDING : Loop Recording Mode setting
    private void prepareLoopRecording() {
        CamLog.d("CameraApp", "prepareLoopRecording");

        // Loop state is reset on every start, even when loop recording is not supported, so a
        // stale loop info cannot leak into saveVideoFile.
        mLoopRecorderInfo = null;
        mTempLoopRecorderInfo = null;
        VideoRecorder.setLoopState(0);

        mIsLoopingEnd = false;

        // A loop recording type of 0 means this shot mode has no loop recording; a new UUID is
        // made only when it is supported.
        if (PropMgr.get(this).getLoopRecordingType() == 0) {
            CamLog.d("CameraApp", "loop recording not suppport shot mode");
            return;
        }

        VideoRecorder.makeNewUUID();

    }


    public void stopRecorder() {
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-s");
        boolean isFinishing = false;
        ST.get().setVidSt(1024);
        mSCInf.getFocusMgr().registerEVCallback(true, true);

        CameraManager.CameraProxy device = mSCInf.getCamCtx().getCameraDevice();
        if (device != null) {
            // The device is detached from the record surface before the GL recorder and the
            // MediaRecorder are stopped. A null device skips this, and the rest of the stop still
            // runs.
            device.setForStopRecording();
            device.setRecordSurfaceToTarget(false);
        }

        stopGLRecording();
        mIsFileSizeLimitReached = false;
        IntentBroadcastUtil.unblockAlarmInRecording(mSCInf.getAct());
        isFinishing = isFinishing();
        CamLog.d("CameraApp", "isFinishing : " + isFinishing);
        // When the activity is finishing, unmute and the stop sound happen before the recorder is
        // released; otherwise they happen after it. Either way they run exactly once.
        if (isFinishing) {
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            playRecordingSound(false);
        }
        // The UUID is fixed before the release while loop state is nonzero, because saveVideoFile
        // reads it afterwards.
        if (VideoRecorder.getLoopState() != 0) {
            VideoRecorder.setUUID();
        }
        videoRecorderRelease();

        if (!isFinishing) {
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            playRecordingSound(false);
        }

        AudioUtil.enableRaM(mSCInf.getActCtx(), true);
        AudioUtil.resetMicPath(mSCInf.getActCtx());
        // The file is saved after the recorder is released, so the duration and length read from
        // it are final.
        saveVideoFile(false);
        // The preview fps range is restored only after saving, and only if a limitation was
        // recorded in the parameters.
        setPreviewFpsByLimitation(false, mSCInf.getCamCtx().getParameters());

        mSCInf.startHeatingWarning(false);
        AudioUtil.setAudioFocus(mSCInf.getActCtx(), false);

        ST.get().setVidSt(0);

        mSCInf.getZoomMgr().setAngleAndZoomForRecording(false);

        OpticCameraMgr.setOpticVideoParam(null);

        dismissRecPresentation();

        LdbSender.get(this).sendLDBIntentOnAfterStopRecording("mode_manual_video".equals(getShotModeName()));

        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-e");
    }

    public void videoRecorderRelease() {
        VideoRecorder.videoRecorderRelease();
    }

    public void handleRestoreVideoRec() {
        mSCInf.sendCmd(20,
                new Runnable() {
                    @Override
                    public void run() {
                        restoreFromVideoRec();
                    }
                });
    }

    // Loop Recording Mode Setting
    public void setLoopFilePath() {
        // When the CNAS recording limit applies to the current storage, the directory comes from
        // getDir for that storage instead of the current directory.
        int storage = mSCInf.getCurStorage();
        String dir;
        if (PropMgr.get(this).isCNASrecordingLimit(storage)) {
            dir = mSCInf.getDir(storage);
        } else {
            dir = mSCInf.getCurDir();
        }
        String fileName = makeFileName(1, storage, dir, false, mSCInf.getSettingValue("key_mode"));

        String filePath = dir + fileName + ".mp4";
        VideoRecorder.setFilePath(filePath);
        VideoRecorder.setFileName(fileName);

        String tempSize = mSCInf.getSettingValue("key_video_recordsize"); // with frame rate
        // for example 640x480@30
        String sizeStr = tempSize.split("@")[0]; // no frame rate
        boolean isMmsVideoSize = MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize);

        // The next loop segment's URI is registered ahead of time with duration and size -1; the
        // type is 4 when the size is an MMS resolution and 1 otherwise.
        mNextUri = FileManager.registerVideoUri(mSCInf.getActCtx(),
                mSCInf.getActCtx().getContentResolver(),
                VideoRecorder.getFilePath(),
                VideoRecorder.getFileName(),
                tempSize, // with frame rate
                -1L, -1L, isMmsVideoSize ? 4 : 1);
    }

    protected void saveVideoFile(boolean isSave) {
        String videoSize = null;
        String videoSizeWithFps = null;
        // For rear-and-front optic recording, the size comes from the optic video parameters; the
        // setting value is used only if that gives null.
        if(OpticCameraMgr.isRearAndFrontRecording()) {
            videoSizeWithFps = OpticCameraMgr.getOpticVideoParam().get("video-size");
        }

        if(videoSizeWithFps == null) {
            videoSizeWithFps = mSCInf.getSettingValue(
                    SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));
        }
        videoSize = videoSizeWithFps.split("@")[0];
        String fileName = VideoRecorder.getFileName();
        String filePath = VideoRecorder.getFilePath();
        // In loop state 3 the loop recorder info names the file to save instead of the recorder's
        // current file.
        if (mLoopRecorderInfo != null && VideoRecorder.getLoopState() == 3) {
            fileName = mLoopRecorderInfo.mFileName;
            filePath = mLoopRecorderInfo.mOutFilePath;
        }

        String uuid = "";
        // The UUID stays empty unless loop recording is active.
        if (VideoRecorder.getLoopState() != 0) {
            uuid = VideoRecorder.getUUID();
        }

        final String folder = FileUtil.getDirFromFullName(filePath);

        saveVideoFile(true, videoSize, fileName, filePath, uuid);

        mSCInf.checkStorage(0, mSCInf.getCurStorage(), false);
    }

    @Override
    public void saveVideoFile(boolean isSave, String size, String fileName, String filePath,
            String uuid) {
        ST.get().setVidSt(1280);
        final String folder = FileUtil.getDirFromFullName(filePath);

        // Recordings shorter than the minimum time are deleted instead of saved
        boolean isDeleteNeeded = false;
        if (VideoRecorder.getLoopState() == 0) {
            // Without loop recording, a missing timer task also counts as too short, so a
            // recording whose timer never started is deleted.
            if (mRecTimer == null || !mRecTimer.checkMinRecTime()) {
                isDeleteNeeded = true;
            }
        } else {
            // In loop mode, the length is measured from the file itself, because the timer covers
            // the whole loop session.
            long duration = VideoRecorder.get(this).getRecDurationTime(filePath);
            if (duration < MultimediaProperties.getMinRecordingTime()) {
                isDeleteNeeded = true;
            }
        }

        if (isDeleteNeeded) {
            CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");

            // The URI is updated to zero duration and size before the delete so the media entry
            // points at the file being removed.
            mUri = FileManager.updateVideoUri(mSCInf.getActCtx(),
                    mSCInf.getActCtx().getContentResolver(),
                    folder, fileName, size,
                    0L, 0L, null,
                    1, 0, null, mUri);
            FileManager.deleteFile(mSCInf.getActCtx(), mUri);
            // Once looping has ended, deleting the last segment leaves the thumbnail stale, so it
            // is refreshed from the last saved URI.
            if (mIsLoopingEnd) {
                CamLog.d("CameraApp", "delete video file. updateThumbnail by lastUri");
                mSCInf.updateThumbnail(null, true, false);
            }
        } else {
            boolean forMms = MmsProperties.isAvailableMmsResolution(
                    mSCInf.getActCtx().getContentResolver(), size);
            int recordingType = 1;
            if (forMms) {
                recordingType = 4;
            }
            CamLog.d("CameraApp", "###[VIDEO]-file save start.");
            if(needDualRecordingVideoSize(size)) {
                size = DualRecordingUtils.changeVideoSizeToDualRecording(size);
                CamLog.i("CameraApp", "[dual] changed size : " + size);
            }

            File f = null;
            // With a null path nothing is saved, and isSave false also skips the media save.
            if (filePath != null) {
                f = new File(filePath);
                if (isSave) {
                    mSCInf.getMediaSaveService().addVideo(mSCInf.getActCtx(),
                            mSCInf.getActCtx().getContentResolver(),
                            folder, fileName, size,
                            VideoRecorder.get(this).getRecDurationTime(filePath), f.length(),
                            mSCInf.getCurrentLocation(),
                            recordingType,
                            mOnMediaSavedListener,
                            getVideoModeColumn(), uuid, mUri);
                }
            }
        }
    }

    public double getVideoFPS() {
        String videoSizeWithFps = mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));
        String[] sizeAndFps = videoSizeWithFps.split("@");
        String tempSize = sizeAndFps[0];
        String strFps = null;
        if (sizeAndFps.length > 1) {
            strFps = sizeAndFps[1];
        }

        // The default is 30 fps, 15 for MMS resolutions and 26 for "7680x4320" with no fps suffix.
        // An explicit "@fps" suffix always wins; "1920x1080@60" gives 60.
        double fps = 30.0; // default

        if (MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize)) {
            fps = 15.0;
        } else if ("7680x4320".equals(videoSizeWithFps)) {
            fps = 26.0;
        }

        if (strFps != null) {
            // A non-integer suffix throws NumberFormatException.
            fps = Integer.valueOf(strFps);
        }

        return fps;
    }

    public int[] getVideoSize() {
        int[] videoSize = Utils.sizeStringToArray(mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId())));
        return videoSize;
    }

    protected StartRecorderInfo makeRecorderInfo() {
        int storage = StorageUtil.convertStorageNameToType(
                mSCInf.getSettingValue("key_storage"));
        boolean isCnaStorageLimited = PropMgr.get(this).isCNASrecordingLimit(storage);

        // When the CNAS limit applies, the recording is moved to storage 0 and its directory.
        if (isCnaStorageLimited) {
            storage = 0;
        }

        String outFolder = null;
        if (isCnaStorageLimited) {
            outFolder = mSCInf.getDir(storage);
        } else {
            outFolder = mSCInf.getCurDir();
        }

        String videoSizeWithFps = mSCInf.getSettingValue(
                SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));

        if(needDualRecordingVideoSize(videoSizeWithFps)) {
            videoSizeWithFps = DualRecordingUtils.changeVideoSizeToDualRecording(videoSizeWithFps);
            CamLog.i("CameraApp", "[dual] change recorder size : " + videoSizeWithFps);
        }

        // The size is split after the dual-recording change so that the MMS check and tempSize see
        // the changed resolution.
        String[] sizeAndFps = videoSizeWithFps.split("@");
        String tempSize = sizeAndFps[0];
        boolean forMms = MmsProperties.isAvailableMmsResolution(
                mSCInf.getActCtx().getContentResolver(), tempSize);
        // Purpose bit flags: 2 = GL recording, 4 = MMS, 0x10 = HDR10, 0x20 = 8K, 0x40 = HEVC
        int purpose = isGLRecordingCondition() ? 2 : 1;

        String format;
        if (forMms) {
            format = ".3gp";
            purpose |= 4;
        } else {
            format = ".mp4";
        }

        if (isHDR10Setted()) {
            purpose |= 0x10;
        }

        if (PropMgr.get(this).is8K()) {
            purpose |= 0x20;
        }

        if ("on".equals(mSCInf.getSettingValue("hevc-mode"))) {
            purpose |= 0x40;
        }

        String fileName = makeFileName(1, storage, outFolder, false, mSCInf.getSettingValue("key_mode"));
        String outPath = outFolder + fileName + format;

        CamLog.d("CameraApp", "###[VIDEO]-output file is : " + outPath);

        setVideoLimitSize();

        // Save-direction flip handling applies only when the setting is "off" and GL recording is
        // not used.
        boolean setSaveDirSetting = "off".equals(
                mSCInf.getSettingValue("key_save_direction")) && !isGLRecordingCondition();
        int videoOrientationDegree = CameraDeviceUtils.getVideoFlipForMediaRecorder(
                VideoRecorder.get(this).getVideoOrientation(),
                getDeviceCameraId(), getCameraId(), setSaveDirSetting, false);

        // In slow-motion mode the fps is appended to the size string, so the string carries two
        // "@" parts.
        if ("mode_slow_motion".equals(mSCInf.getCurShotMode())) {
            videoSizeWithFps += ("@" + (int) getVideoFPS());
        }

        StartRecorderInfo info = new StartRecorderInfo(storage, fileName, outPath, tempSize,
                videoSizeWithFps, purpose, getVideoFPS(), 0, videoOrientationDegree,
                mLimitRecordingSize, mLimitRecordingDuration);

        return info;
    }

    @Override
    public String getMimeType() {
        // HDR10 forces HEVC even when hevc-mode is off.
        if (isHDR10Setted() || "on".equals(mSCInf.getSettingValue("hevc-mode"))) {
            return "video/hevc";
        }
        return "video/avc";
    }

    @Override
    public String getRecordingType() {
        if (isHDR10Setted()) {
            return "LGHD";
        }
        return String.valueOf(0);
    }

    @Override
    public boolean isHDR10Setted() {
        return "on".equals(mSCInf.getSettingValue("key_video_hdr10"))
                && !hasHDR10Limitation();
    }

    protected void setVideoLimitSize() {
        mIsRecTimeLimitByResolution = false;
        // In MMS recording, both the size and the duration limits come from MMS properties. The
        // other branches change only the duration, except the last one, which clears both.
        if (PropMgr.get(this).isMMSRecording()) {
            mLimitRecordingSize = MmsProperties.getMmsVideoSizeLimit(mSCInf.getActCtx()
                    .getContentResolver());
            mLimitRecordingDuration = MultimediaProperties.getMMSMaxDuration();
        } else {
            int timeLimitType = getTimeLimitationByResolution();
            if (timeLimitType == 1) {
                mIsRecTimeLimitByResolution = true;
                if (PropMgr.get(this).isUHD60()
                        || PropMgr.get(this).is8K()) {
                    // Resolution-limited UHD60 and 8K recordings stop at 6 minutes (360000 ms);
                    // other resolution-limited recordings stop at 10 minutes (600000 ms).
                    mLimitRecordingDuration = 6 * 60 * 1000;
                } else {
                    mLimitRecordingDuration = 10 * 60 * 1000;
                }
            } else if (getShotModeName().contains("outfocus")) {
                mLimitRecordingDuration = 10 * 60 * 1000;
            } else {
                mLimitRecordingSize = 0;
                mLimitRecordingDuration = 0;
            }
        }
    }

    public void showTimeViewAtStart() {
        String filterTimeString = null;
        if (getSCInf().getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
            filterTimeString = String.format("%02d/%d", 0, 60);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mIsRecTimeLimitByResolution) {
            // Only whole minutes are shown; 600000 ms gives "00:00 / 10:00".
            filterTimeString = String.format("00:00 / %02d:%02d",
                    (mLimitRecordingDuration / 60000), 0);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mTimeUnit == 1L) {
            filterTimeString = mSCInf.getActCtx().getString(R.string.video_rec_time);
            mTimeView.setTimeString(filterTimeString, true);
        } else if (mTimeUnit == 1000L) {
            filterTimeString = "00:00:00:000";
            mTimeView.setTimeString(filterTimeString, true);
        }
        Log.i("CameraApp", "updateRecordingTime : 0");
        updateRecordingText();
        updateRecordingTimeForPresentation(filterTimeString);
        mTimeView.showAnimation(null);
        showProgress(true);
    }

    public void setRecTime() {
        // Any running timer is stopped first so that two timer tasks never tick at once.
        if (mTimer != null) {
            stopRecTimer();
        }

        synchronized (mTimerStopSync) {
            CamLog.d("CameraApp", "setRecTime");

            mTimer = new Timer();
            // In attach mode the duration limit is passed as 0 while the size limit still applies.
            // The first tick comes one interval after scheduling.
            mRecTimer = new RecordingTimerTask(this, mTimerInterval,
                    (isAttachMode()) ? 0 : mLimitRecordingDuration, mLimitRecordingSize, mTimeUnit);
            mTimer.schedule(mRecTimer, mTimerInterval, mTimerInterval);
        }
    }

    public void updateRecordingUi() {
        if (mRecTimer != null) {
            mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            showProgress(true);
        }
        if (mIndi != null) {
            mIndi.initIndicatorListAndLayout();
            mIndi.setIndicatorLayoutVisibility(0);
            mIndi.setBatteryIndicatorVisibility(true);
            setRecordingIndicator();
        }
    }

    private void updateRecordingText() {
        String recordingTextExtra = getRecordingTextExtra();
        if (recordingTextExtra == null) {
            mTimeView.setExtraInfoEnable(false);
        } else {
            mTimeView.setTextExtraStringAndResize(recordingTextExtra);
            mTimeView.setExtraInfoEnable(true);
        }
    }

    public Indicators mIndi = null;
    public RecordingTimeView mTimeView = null;
    protected StartRecorderInfo mStartRecorderInfo = null;
    protected StartRecorderInfo mLoopRecorderInfo = null;
    protected StartRecorderInfo mTempLoopRecorderInfo = null;
    protected Timer mTimer = null;
    protected RecordingTimerTask mRecTimer = null;
    protected long mTimeUnit = 1L;

    protected long mTimerInterval = 1000L;
    protected Uri mUri = null;

    // Camera id at the moment recording was started
    protected int mCameraIdForRecordingStart = -1;

    protected ASMRMgr mASMRMgr = null;
    protected QuadMicMgr mQuadMicMgr = null;

    protected boolean mIsSwapAfterRecording = false;
    protected boolean mIsLoopingEnd = false;
    protected boolean mIsRecTimeLimitByResolution = false;
    protected boolean mIsFileSizeLimitReached = false;
    private Uri mNextUri = null;
}
