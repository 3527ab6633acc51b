package com.lge.camera.app.shotMode;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.Uri;

import com.lge.camera.R;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.CmdQFLCAF;
import com.lge.camera.app.shotMode.cmd.CmdQFLDualDisplay;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.CmdQFLTimer;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoReflector;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoResolution;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;

import java.io.File;

public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf,
        SwapCameraBtn.SwapCameraBtnInf,
        AngleBtn.AngleBtnInf,
        RecPauseResumeBtn.RecPauseResumeBtnInf,
        LiveSnapshotBtn.LiveSnapshotBtnInf,
        ASMRMgr.ASMRMgrInf,
        QuadMicMgr.QuadMicMgrInf,
        RecordingTimerTask.RecordingTimerInf {

    public GLViewGroup mShutterGrp = null;
    public GalleryBtn mGalleryBtn = null;
    public QFLBtns mQfls = null;
    public Indicators mIndi = null;
    public RecordingTimeView mTimeView = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;
    protected StartRecorderInfo mStartRecorderInfo = null;
    protected boolean mIsRecordingSizeFull = false;
    protected SaveInfo mSaveInfo = new SaveInfo();
    protected RecordingTimerTask mRecTimer = null;
    protected Uri mUri = null;
    protected String mSuperSteadyVideoSize = null;
    protected QuadMicMgr mQuadMicMgr = null;
    protected ICameraCallback.CameraShutterCallback mShutterCallback = new ICameraCallback.CameraShutterCallback() {
        @Override
        public void onShutter(CameraManager.CameraProxy camera) {
            RearVideoMode.this.onShutterCallback(camera);
        }
    };
    protected boolean mIsFileSizeLimitReached = false;
    private String mPrevFileName = null;
    private String mPrevFilePath = null;
    private Uri mNextUri = null;
    /**
     * This builds the audio/steady text shown during recording, or null when none applies. The
     * ASMR option takes priority over the quad-mic text, and steady-cam text is appended with " /
     * ".
     */
    protected String getRecordingTextExtra() {
        String recording = null;
        // Quad-mic text applies when headset state 2 changed during recording, or when the state
        // is not 2 and did not change.
        boolean isQuadMicRec = ((AudioUtil.getHeadsetState() == 2) && isHeadSetChangedInRecording())
                || ((AudioUtil.getHeadsetState() != 2) && !isHeadSetChangedInRecording());
        if (FunctionProperties.isSupportedASMR() && AudioUtil.getHeadsetState() != 2 && "on".equals(getSCInf().getSettingValue("key_rec_asmr_video"))) {
            recording = getSCInf().getActCtx().getString(R.string.camera_function_asmr_video);
            if (isSuperSteadyInitialized()) {
                recording = recording + " / " + mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
            }
        } else if (FunctionProperties.isSupportedQuadMic() && mQuadMicMgr != null && isQuadMicRec) {
            recording = mQuadMicMgr.getAudioModeString(QuadMicUtil.getType());
            if (isSuperSteadyInitialized()) {
                if (recording != null) {
                    recording += " / ";
                } else {
                    // When there is no audio-mode string, only the steady-cam label is returned,
                    // so the text never starts with " / ".
                    return mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
                }
                recording += mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
            }
        } else if (isSuperSteadyInitialized()) {
            recording = mSCInf.getActCtx().getString(R.string.mode_steady_cam_donottranslate);
        }
        return recording;
    }

    public void setRecordingIndicator() {
        if (isAvailableSteadyCam()) {
            if ("on".equals(mSCInf.getSettingValue("key_video_steady"))) {
                mIndi.showSceneIndicator(5);
            }
        }
        if ("1".equals(mSCInf.getSettingValue("hdr-mode")) && isAvailableVideoHDR()) {
            mIndi.showSceneIndicator(2);
        }
    }

    @Override
    public void onRecPauseResumeBtnClicked() {
        // Pause and resume are ignored before the minimum recording time and within the tap
        // interval check. State 512 pauses and state 768 resumes.
        if (mRecTimer != null && mRecTimer.checkMinRecTime()) {
            if (!TimeIntervalChecker.get().checkTimeInterval(1)) {
                CamLog.w("CameraApp", "###[VIDEO]-PAUSE/RESUME time interval check, return.");
                return;
            }
            if (ST.get().getVidSt() == 512) {
                if (!mRecTimer.isAllowPause()) {
                    CamLog.w("CameraApp", "###[VIDEO]-mRecTimer.isAllowPause false, return.");
                    return;
                }
                // The GL recording pauses before the recorder itself does. On resume, onRecResumed
                // restarts GL recording first.
                if (isGLRecordingCondition()) {
                    mSCInf.getGLCtx().resumeAndPauseRecording(false);
                }
                VideoRecorder.pause();
                onRecPaused();
            } else if (ST.get().getVidSt() == 768) {
                VideoRecorder.resume();
                onRecResumed();
            }
        }
    }

    protected void onRecPaused() {
        mRecTimer.pauseRecTime(true);
        ST.get().setVidSt(768);
        mRecPauseResumeBtn.changePauseResumeState(false);
        mTimeView.setPauseResume(true);
        setRecIconForPresentation(true);
        mSCInf.getAct().changeShutterButton(3);
        LdbUtil.sendLDBIntent(mSCInf.getActCtx(), "Camera_Recording_Pause");
    }

    protected void onRecResumed() {
        if (isGLRecordingCondition()) {
            mSCInf.getGLCtx().resumeAndPauseRecording(true);
        }
        mRecTimer.pauseRecTime(false);
        mTimeView.setPauseResume(false);
        ST.get().setVidSt(512);
        mRecPauseResumeBtn.changePauseResumeState(true);
        setRecIconForPresentation(false);
        mSCInf.getAct().changeShutterButton(2);
    }

    /**
     * Gapless looping needs all of the following: no attach, MMS or MMS-recording context, device
     * support, and a loop type other than 0.
     */
    private boolean isAvailableGaplessLooping() {
        if (mSCInf.getAct().isAttachIntent() || mSCInf.getAct().isMMSIntent() || PropMgr.get(this).isMMSRecording()) {
            CamLog.i("CameraApp", "attach mode is not support looping");
            return false;
        }
        if (!FunctionProperties.isGaplessLoopRecordingSupported()) {
            CamLog.i("CameraApp", "not support gapless looping");
            return false;
        }
        if (PropMgr.get(this).getLoopRecordingType() == 0) {
            CamLog.i("CameraApp", "This mode is not support looping");
            return false;
        }
        return true;
    }

    @Override
    public void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onInfo what = " + what + " / extra = " + extra);
        int storageType = VideoRecorder.getStorageType();
        int curStorage = mSCInf.getCurStorage();
        // Free space is reduced by fixed margins: 1 MiB (1048576), 512 KiB (524288) and 5 MiB
        // (5242880), 6.5 MiB in total. A reading of 100 MiB therefore leaves about 93.5 MiB for
        // the loop checks below.
        long freeSpace = mSCInf.getFreeSpace(storageType) - 1048576L - 524288L - 5242880L;
        // Code 1003 clears the size-limit latch, so a later max-size or max-duration event is
        // handled again. The recording timer, which that path pauses, resumes here.
        if (what == 1003) {
            this.mIsFileSizeLimitReached = false;
            if (mRecTimer != null) {
                mRecTimer.resumeUpdateRecordingTime();
            }
        } else if (what == 802) {
            // Max file size approaching: queue the next output file for gapless looping
            if (!isAvailableGaplessLooping())
                return;
            long maxFileSize = VideoRecorder.getMaxFileSize();

            CamLog.i("CameraApp", "###[VIDEO]-maxFileSize : " + maxFileSize + "  freeSpace : " + freeSpace);

            // Loop setup only runs when the recorder's max file size is at least 4294967295 bytes.
            // Below that, the limit came from storage space rather than the format cap, so no next
            // file is queued.
            if (maxFileSize < 4294967295L) {
                CamLog.i("CameraApp", "###[VIDEO]-no storage space. loop recording will not work");
                return;
            }

            if (PropMgr.get(this).isCNASrecordingLimit(curStorage)) {
                mSCInf.getDir(curStorage);
            } else {
                mSCInf.getCurDir();
            }
            // A fresh UUID is set before the current name and path are saved. The 803 branch later
            // passes the UUID returned at that time, together with these saved values, to
            // saveVideoFile.
            VideoRecorder.setUUID();
            // These values are read before setLoopFilePath runs, so they keep the file that is
            // still being written. After that call VideoRecorder reports the next file's path.
            mPrevFileName = VideoRecorder.getFileName();
            mPrevFilePath = VideoRecorder.getFilePath();
            setLoopFilePath();
            VideoRecorder.setNextOutputFile(new File(VideoRecorder.getFilePath()));
            // Loop state 2 is set on this queued path. The gap-looping path sets 1 instead.
            VideoRecorder.setLoopState(2);
        } else if (what == 803) {
            // Next output file started: save the previous one
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.camera_gapless_toast), 5000);
            VideoRecorder.getFilePath();
            String videoSizeValue = mSCInf.getSettingValue("key_video_recordsize").split("@")[0];
            String prevUUID = VideoRecorder.getUUID();
            saveVideoFile(true, videoSizeValue, mPrevFileName, mPrevFilePath, prevUUID);
            // mUri switches to mNextUri once the previous file is saved. This field is never
            // assigned in the code shown, so its value comes from elsewhere.
            mUri = mNextUri;
            ST.get().setVidSt(512);
            LdbSender.get(this).sendLDBIntentOnLoopRecording();
            // When free space after the margins is at most 4294967295 bytes, the next file's limit
            // is lowered to fit. For example, 3 GiB free changes the max by about 1 GiB, the gap
            // to the cap.
            if (freeSpace <= 4294967295L) {
                VideoRecorder.changeMaxFileSize(Math.abs(freeSpace - 4294967295L));
                VideoRecorder.setMaxFileSize(0, freeSpace, curStorage);
            }
        } else if (!mIsFileSizeLimitReached && (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
            mIsFileSizeLimitReached = true;

            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  mIsFileSizeLimitReached true ");

            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                if (!mSCInf.isStorageFull(storageType)) {
                    if (!mSCInf.getAct().isAttachIntent() && !mSCInf.getAct().isMMSIntent()) {
                        // A plain max-size toast is shown when any of these holds: the limit is
                        // below the cap, looping is off (type 0), the video state is 1024, or the
                        // storage type is 2. Only the remaining case continues recording.
                        if (VideoRecorder.getMaxFileSize() != 4294967295L ||
                                PropMgr.get(this).getLoopRecordingType() == 0 ||
                                ST.get().getVidSt() == 1024 || (storageType == 2)) {
                            showMaxFileSizeReachedToast();
                        } else {
                            CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder max FileSize reached");
                            showToastByUIThread(mSCInf.getActCtx().getString(R.string.camera_gapless_toast), 5000);
                            VideoRecorder.setUUID();
                            CamLog.i("CameraApp", "###[VIDEO]-MediaRecorder loopRecordding type : " + PropMgr.get(this).getLoopRecordingType());
                            // Loop type 2 returns without stopping. Recording is left running, and
                            // the queued-next-file path driven by codes 802 and 803 handles the
                            // split.
                            if (PropMgr.get(this).getLoopRecordingType() == 2) {
                                return;
                            } else if (PropMgr.get(this).getLoopRecordingType() == 1) {
                                // Loop type 1 stops and restarts into a new file, which leaves a
                                // gap. The return skips the stop that sendRecBtnClicked would
                                // trigger below.
                                doLoopGapRecording();
                                return;
                            }

                        }
                    }
                } else {
                    showToastByUIThread(mSCInf.getActCtx().getString(R.string.popup_storage_full_save1), 2000);
                }
            }
            // This flag is set only for a size limit; a duration limit leaves it false. It is set
            // before the stop is requested, so the stop path sees the right value.
            mIsRecordingSizeFull = (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);

            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  set mIsRecordingSizeFull " + mIsRecordingSizeFull);

            sendRecBtnClicked();
        }
    }

    @Override
    public void recorderOnError(MediaRecorder mediaRecorder, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onError what = " + String.format("0x%08X", what) + " / extra = " + extra);
        // Error 300 is handled like a full recording: the flag is set and the normal stop path
        // runs. The recorder is not released directly here.
        if (what == 300) {
            mIsRecordingSizeFull = true;
            CamLog.w("CameraApp", "###[VIDEO]-recorderOnError  set isRecordingSizeFull " + mIsRecordingSizeFull);
            sendRecBtnClicked();
        } else if (what == 1 || what == 2 || what == 100) {
            mIsFileSizeLimitReached = false;
            // The recorder is released and sounds are unmuted before the state is reset to 0. This
            // leaves no recorder held while the state says idle.
            videoRecorderRelease();
            AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
            ST.get().setVidSt(0);
            // Extra -1007 with a clip shorter than the minimum is treated as a short-recording
            // case: the device state is set to 1 and no error dialog is shown. Other errors show
            // dialog 12 only when the FINISH state check passes.
            if (extra == -1007 &&
                    (VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) < MultimediaProperties.getMinRecordingTime())) {
                CamLog.e("CameraApp", "###[VIDEO]-Short recording time error!! time : " + VideoRecorder.get(this).getRecDurationTime(VideoRecorder.getFilePath()) + "ms");
                ST.get().setDevSt(1);
            } else if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                mSCInf.showCameraDeviceErrorDialog(12);
            }
        }
    }

    /**
     * This restarts recording into a new file with a gap between clips. It does nothing unless the
     * camera device, its camera and its parameters are all present.
     */
    protected void doLoopGapRecording() {
        CamLog.d("CameraApp", "doLoopGapRecording");
        if (mSCInf.getCamCtx().getCameraDevice() == null || mSCInf.getCamCtx().getCameraDevice().getCamera() == null
                || mSCInf.getCamCtx().getCameraDevice().getParameters() == null) {
            CamLog.d("CameraApp", "doLoopGapRecording fail");
            return;
        }
        // GL recording stops before the recorder, and GL is prepared again before the recorder
        // starts. This keeps the GL and recorder streams paired.
        stopGLRecording();
        try {
            // Exceptions from stop are only logged, so setup of the next file always proceeds even
            // if the old session ended badly.
            VideoRecorder.stop();
        } catch (Exception e) {
            CamLog.d("CameraApp", "loop recording stop Exception : " + e);
        }
        setMediaRecorderForGapLooping();
        prepareGLRecording();
        // If the restart fails, the previous video setup is restored and an error toast is shown.
        // The size-limit latch stays set in that case.
        if (!VideoRecorder.start()) {
            CamLog.d("CameraApp", "startLoopGap fail");
            handleRestoreVideoRec();
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.error_occurred), 2000);
            return;
        } else {
            startGLRecording();
            ST.get().setVidSt(512);
        }
        if (mIsFileSizeLimitReached) {
            mIsFileSizeLimitReached = false;
        }
    }

    /**
     * The previous file's name, path and UUID are read before new recorder info replaces them. The
     * finished clip is saved under its own identity.
     */
    protected void setMediaRecorderForGapLooping() {
        String prevFileName = VideoRecorder.getFileName();
        String prevFilePath = VideoRecorder.getFilePath();
        String recordsizeSettingValue = mSCInf.getSettingValue("key_video_recordsize");
        // The record-size setting has the form size@suffix, and only the part before '@' is used
        // as the size. A value with no '@' is used whole.
        String videoSizeValue = recordsizeSettingValue.split("@")[0];
        String prevUUID = VideoRecorder.getUUID();

        saveVideoFile(true, videoSizeValue, prevFileName, prevFilePath, prevUUID);
        VideoRecorder.setLoopState(1);
        mStartRecorderInfo = makeRecorderInfo();
        VideoRecorder.setMaxDuration(mLimitRecordingDuration);
        VideoRecorder.setMaxFileSize(mLimitRecordingSize, mSCInf.getFreeSpace(mStartRecorderInfo.mStorageType),
                mStartRecorderInfo.mStorageType);

        VideoRecorder.setFileName(mStartRecorderInfo.mFileName);
        VideoRecorder.setFilePath(mStartRecorderInfo.mOutFilePath);
        // The new file's URI is registered before VideoRecorder.init, so mUri points at the new
        // clip from the start of recording.
        mUri = FileManager.registerVideoUri(mSCInf.getActCtx(),
                mSCInf.getActCtx().getContentResolver(),
                VideoRecorder.getFilePath(),
                VideoRecorder.getFileName(),
                recordsizeSettingValue, -1, -1,
                1);

        // Quad-mic audio applies only in video auto mode, outside an attach intent, and when the
        // quad-mic type is 1.
        boolean isQuadMic = FunctionProperties.isSupportedQuadMic() &&
                ModeUtil.isVideoAutoMode(getShotModeName()) &&
                !getSCInf().getAct().isAttachIntent() &&
                (QuadMicUtil.getType() == 1);
        VideoRecorder.init(getCameraId(),
                mStartRecorderInfo.mVideoSize,
                mStartRecorderInfo.mVideoSizeSettingValue,
                mSCInf.getCurrentLocation(),
                mStartRecorderInfo.mPurpose,
                mStartRecorderInfo.mVideoFps,
                mStartRecorderInfo.mVideoBitrate,
                getRecordingType(),
                false, mStartRecorderInfo.mVideoFlipType, isQuadMic);
    }

    protected void showMaxFileSizeReachedToast() {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder max fileSize reached");
        showToastByUIThread(mSCInf.getActCtx().getString(R.string.sp_popup_storage_limit_with_exact_size_NORMAL1), 2000);
    }

    /**
     * A null parameter object is ignored. Any exception during setup is only logged, so the
     * snapshot still goes ahead.
     */
    protected void setParameterBeforeTakePicture(CameraParameters param) {
        CamLog.i("CameraApp", "###[VIDEO]-setParameterBeforeTakePicture - start");
        if (param == null)
            return;
        try {
            int rotation = mSCInf.getCamCtx().setPictureOrientation(param);
            CamLog.d("CameraApp", "setLocation = " + mSCInf.getRecordLocation());
            Location loc = mSCInf.getRecordLocation() ? mSCInf.getCurrentLocation() : null;
            mSCInf.getCamCtx().getCameraDevice().setGPSlocation(loc);

            String time = Utils.getCurrentDateTime(System.currentTimeMillis());
            param.set("exif-datetime", time);
            param = ImgMgr.get(mSCInf).setPictureFlipParam(getDeviceCameraId(), getCameraId(), param, rotation);
            getSCInf().getCamCtx().setFilmParameters(param, getSCInf().getSettingValue("key_film_emulator"));
            // Only manual video passes its own mode name; every other mode uses "mode_normal".
            String mode = "mode_manual_video".equals(mShotModeName) ? "mode_manual_video" : "mode_normal";
            getSCInf().getCamCtx().setParameterByLGSF(param, mode, mSaveInfo, true);
        } catch (Exception e) {
            CamLog.e("CameraApp", "###[VIDEO]-setParameterBeforeTakePicture is failed : ", e);
        }
    }

    @Override
    public boolean takePicture() {
        super.takePicture();
        // Parameters are set before the snapshot state is set to 3 and the capture is issued, so
        // the capture uses the current orientation, location and flip.
        setParameterBeforeTakePicture(mSCInf.getCamCtx().updateDeviceParameter());
        SSC.get(this).setSnapShotState(3);
        mSCInf.getCamCtx().takePicture(mSCInf.getShotCtxHandler(), mShutterCallback, null,
                mPictureCallback);
        return true;
    }

    @Override
    public void takePictureByTimer(int cmd) {
        doShowAngleBtn(true);
        mShutterGrp.setVisible(0);
        sendRecBtnClicked();
    }

    @Override
    public GalleryBtn getGalleryBtn() {
        return mGalleryBtn;
    }

    @Override
    public boolean onQFLClicked(int qfl) {
        return onQFLClicked(qfl, true);
    }

    @Override
    public boolean onQFLClicked(int qfl, boolean isApplyAni) {
        // A code is handled here only when the superclass accepted it. Any code not listed returns
        // false.
        boolean isProccessed = super.onQFLClicked(qfl, isApplyAni);
        if (!isProccessed) {
            return false;
        }

        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + qfl);
        switch (qfl) {
            case 30:
            case 32:
                // Open the settings screen
                setSettingMenu();
                turnOffReflector(true, false);
                mSCInf.getAct().switchSettingActivity(getCameraId(), getShotModeName(), mSettingList,
                        mSCInf.getSettingCtx().getSettingMenu());
                // The cached super-steady size is cleared when settings open, so it is read again
                // after the settings screen returns.
                mSuperSteadyVideoSize = null;
                return true;
            case 83: {
                actionForFilmAndQuadMic();
                doShutterUpDownAnimation(mShutterGrp, false);
                mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(true));
                mQfls.updateQFL(3, R.drawable.btn_quickbutton_filter_pressed);
                return true;
            }
            case 84:
                doShutterUpDownAnimation(mShutterGrp, true);
                mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
                if (isApplyAni)
                    mQfls.updateQFLWithAni(3, getSCInf().getFilterMgr().getFilterQFLImage());
                else
                    mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
                return true;
            case 200:
            case 201:
            case 202:
            case 203:
                mSCInf.sendCmd(63, new CmdQFLTimer(this).set(qfl));
                return true;
            case 122:
                onSuperSteadyCamClicked(false);
                return true;
            case 123:
                onSuperSteadyCamClicked(true);
                return true;
            case 209:
            case 211:
                mSCInf.sendCmd(70, new CmdQFLVideoReflector(this).set(qfl, true));
                return true;
            case 124:
            case 125:
                mSCInf.sendCmd(802, new CmdQFLDualDisplay(this).set(qfl));
                return true;
            case 212:
                mSCInf.sendCmd(67, new CmdQFLCAF(this));
                return true;
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
                mSCInf.sendCmd(69, new CmdQFLVideoResolution(this).set(qfl, true));
                return true;
            case 205:
            case 206:
                onVideoFlashClicked(qfl);
                return true;
        }
        return false;

    }
}
