/*
 * Drives video recording in the outfocus shot mode, from the record button to the saved file. A
 * tap goes through record() into a single background task. That task either starts a session or
 * stops one. Starting checks the device, stops the camera device, prepares the recorder and
 * switches the camera parameters to video. The recorder itself starts in onOneShotPreviewCallback,
 * which also starts a one-second TimerTask that drives the time display. Stopping releases the
 * recorder, saves or deletes the file, and restores photo parameters. The global ST video state is
 * the shared flag for which step is allowed. The timer fields are replaced and cleared only while
 * holding mTimerStopSync.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.HandlerRunnable.OnRemoveHandler;
import com.lge.camera.ctx.TaskWait;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager.CameraProxy;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.file.MediaSaveService.OnMediaSavedListener;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLPosParam.ALIGN;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector.VAL;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn.RecPauseResumeBtnInf;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.SysPropUtils;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class VideoOutfocusMgr implements OnRemoveHandler, RecPauseResumeBtnInf {
    private ShotCtxInf mSCInf;
    /**
     * Created in init(); most methods use it and the pause/resume button without a null check, so
     * init() must run before recording starts.
     */
    private RecordingTimeView mTimeView = null;
    private RecPauseResumeBtn mRecPauseResumeBtn = null;
    private Timer mTimer = null;
    /**
     * Live task of mTimer. Its mRecTime counts only unpaused ticks and is read by the
     * minimum-duration checks. saveVideoFile reads it, so it must be nulled only after the file is
     * saved.
     */
    private RecordingTimer mRecTimer = null;
    /**
     * Holds the last task submitted by onRecBtnClicked, so that only one start or stop job is
     * pending at a time. stop() waits on it before it forces a stop.
     */
    private TaskWait mSubmitTask = null;
    /**
     * Tick period in milliseconds, used as both the first delay and the repeat period of mTimer.
     * RecordingTimer.run adds it to the elapsed time on every unpaused tick.
     */
    private long mTimerInterval = 1000;
    private long mLimitRecordingSize = 0;
    /**
     * Stays zero until makeRecorderInfo sets it to 600000 ms. The time display and the limit
     * warning both derive minutes from it, e.g. 600000 / 60000 = 10.
     */
    private int mLimitRecordingDuration = 0;
    /**
     * Ensures a size or duration limit report from the recorder triggers only one stop.
     */
    private boolean mIsFileSizeLimitReached = false;
    private boolean mIsRecTimeLimitWarningDisplayed = false;
    /**
     * Non-null between onVideoStartClicked and a successful startRecorder. startRecorder uses it,
     * and its mNeedRun flag, to decide whether the start may run.
     */
    private StartRecorderInfo mStartRecorderInfo = null;
    /**
     * Content URI returned when the recorder is prepared. It is handed to the media save service
     * when the file is registered.
     */
    protected Uri mUri = null;
    protected Object mTimerStopSync = new Object();
    private RecordingListener mListener;

    public VideoOutfocusMgr(ShotCtxInf sCInf) {
        this.mSCInf = sCInf;
    }

    /**
     * Creates the recording time view and the pause/resume button and registers both with the
     * caller's UI list. Every later UI call depends on this having run.
     */
    public void init(ArrayList<UiBase> uiBaseArrayList) {
        this.mTimeView = new RecordingTimeView(this, 1);
        this.mRecPauseResumeBtn = new RecPauseResumeBtn(this);
        uiBaseArrayList.add(this.mTimeView);
        uiBaseArrayList.add(this.mRecPauseResumeBtn);
    }

    public void setListener(RecordingListener listener) {
        this.mListener = listener;
    }

    /**
     * Runs on the first preview frame after parameters switch. It attempts the recorder start
     * before margins are reset. Then, when the REC_WAIT/REC state check fails, it locks tracking
     * AF on, notifies the listener and starts face detection. Video outfocus is started one second
     * later on the UI thread.
     */
    public void onOneShotPreviewCallback() {
        if (!ST.get().isValid(VAL.REC_WAIT)) {
            startRecorder();
        }
        this.mSCInf.setPrevMargin();
        if (!ST.get().isValid(VAL.REC_WAIT, VAL.REC)) {
            CamLog.i("CameraApp", " oneShot - recording");
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "on", false);
            this.mListener.onOneShotForRecording();
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (VideoOutfocusMgr.this.getSCInf().getFocusMgr() != null) {
                        VideoOutfocusMgr.this.getSCInf().getFocusMgr().startVideoOutfocus();
                    }
                }
            }, 1000);
            if (getSCInf().getFocusMgr() != null) {
                getSCInf().getFocusMgr().startFaceDetection();
            }
        }
    }

    /**
     * Synchronized so that two preview callbacks cannot start the recorder twice. Info null, or
     * info with mNeedRun set, lets the start run and consumes the flag. Info present with mNeedRun
     * clear means a start already happened, so it returns.
     */
    private synchronized void startRecorder() {
        CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera == null) {
            return;
        }
        CamLog.i("CameraApp", "###[VIDEO]-startRecorder");
        if (this.mStartRecorderInfo != null) {
            if (this.mStartRecorderInfo.mNeedRun) {
                this.mStartRecorderInfo.mNeedRun = false;
            } else {
                CamLog.d("CameraApp", " return - recording is already started");
                return;
            }
        }
        // The recording surface is attached before VideoRecorder.start, so frames reach the
        // encoder as soon as it runs.
        camera.setRecordSurfaceToTarget(true);
        if (VideoRecorder.isInitialized()) {
            VideoRecorder.get(this).setMediaRecorderListener();
            IntentBroadcastUtil.blockAlarmInRecording(this.mSCInf.getAct(), true);
            boolean result = VideoRecorder.start();
            CamLog.i("CameraApp", "###[VIDEO]-startRecord : " + result);
            // On success: mute system sounds, mark the state 512 (the value pause/resume and stop
            // test for) and clear the start info. The timer is restarted from zero before the
            // first UI refresh stamps the start time.
            if (result) {
                if (AudioUtil.getHeadsetState() == 2) {
                    this.mSCInf.showHeadsetRecordingToastPopup();
                }
                AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), true);
                ST.get().setVidSt(512);
                this.mSCInf.startHeatingWarning(true);
                this.mStartRecorderInfo = null;
                stopRecTimer();
                initRecTime();
                updateRecordingUi();
                this.mSCInf.keepScreenOn();
                return;
            } else {
                handleRestoreVideoRec();
                ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_occurred), 2000);
                return;
            }
        }
        ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_write_file), 2000);
        handleRestoreVideoRec();
    }

    public void addShutter(GLViewGroup mContainerOverlap) {
        mContainerOverlap.addView(this.mRecPauseResumeBtn.getGLView());
    }

    public void addView(GLViewGroup glViewGroup) {
        glViewGroup.addView(this.mTimeView.getGLView());
    }

    /**
     * Places the pause/resume button against the right edge, vertically centred. Its right margin
     * is half the screen width minus half the 83-unit preview margin, 1.25% of the screen and the
     * button size. Value [1] of getLCDsize serves as the width. Button and time view start hidden;
     * the group is added to the GL context only when both arguments are non-null.
     */
    public void onGLSurfaceViewInitialized(Position parentPos, GLViewGroup glViewGroup) {
        if (glViewGroup != null && parentPos != null) {
            int screenwidth = Utils.getLCDsize(this.mSCInf.getActCtx(), true)[1];
            int margin16_9preview = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f) / 2;
            int shuttersize = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0f);
            GLPosParam shutterParam = this.mRecPauseResumeBtn.getGLView().getPosParam();
            shutterParam.setSize(shuttersize, shuttersize);
            shutterParam.addRule(ALIGN.CENTER_VERT, ALIGN.PARENT_RIGHT);
            shutterParam.setMargin(0, 0, ((screenwidth / 2) - margin16_9preview) - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f) - shuttersize, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(shutterParam);
            this.mRecPauseResumeBtn.setVisibility(8);
            GLPosParam recImgParam = this.mTimeView.getGLView().getPosParam();
            recImgParam.setSize(this.mTimeView.getLayoutSize()[0], this.mTimeView.getLayoutSize()[1]);
            recImgParam.addRule(ALIGN.CENTER_HORI);
            recImgParam.setMargin(0, this.mTimeView.getRectimeTopMargin(), 0, 0);
            this.mTimeView.getGLView().setPosParam(recImgParam);
            this.mTimeView.setVisible(8);
            this.mSCInf.getGLCtx().addComponentDirect(glViewGroup);
        }
    }

    /**
     * Single entry for the record key. In state 0 it runs the precondition checks and turns off
     * voice and cheese shutter. Any other state falls straight through, so the same call stops a
     * running recording.
     */
    public boolean record() {
        if (ST.get().checkVidSt(0)) {
            if (!checkBeforeRecording()) {
                return false;
            }
            CamLog.d("CameraApp", "###[VIDEO] start");
            IntentBroadcastUtil.stopVoiceRec(this.mSCInf.getAct(), true);
            PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = false;
            this.mSCInf.setCheeseShutterSetting(false, false);
            // If another app holds the mic, one retry is posted 300 ms later. It either shows a
            // toast or proceeds. This call returns false, because the start has not been queued
            // yet.
            if (AudioUtil.isAudioRecording(this.mSCInf.getActCtx())) {
                this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        if (AudioUtil.isAudioRecording(VideoOutfocusMgr.this.mSCInf.getActCtx())) {
                            ToastMgr.get(VideoOutfocusMgr.this).showShortToast(VideoOutfocusMgr.this.mSCInf.getAct().getString(R.string.error_cannot_start_recording_with_audio));
                        } else {
                            VideoOutfocusMgr.this.onRecBtnClicked();
                        }
                    }
                }, 300);
                return false;
            }
        }
        return onRecBtnClicked();
    }

    /**
     * Queues the start or stop on the thread pool, so recorder setup stays off the caller's
     * thread. It returns false, doing nothing, while a previous task is still running. The task
     * re-reads the state: 0 starts (if the camera state allows); 512 or 768 stops.
     */
    private boolean onRecBtnClicked() {
        if (this.mSubmitTask == null || this.mSubmitTask.isDone()) {
            this.mSubmitTask = this.mSCInf.submitThreadPool(new Callable<Integer>() {
                public Integer call() throws Exception {
                    if (ST.get().checkVidSt(0)) {
                        if (ST.get().isValid(VAL.FINISH, VAL.OPENED, VAL.MODECHANGE, VAL.IDLE)) {
                            VideoOutfocusMgr.this.onVideoStartClicked();
                        }
                    } else if (ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768) {
                        VideoOutfocusMgr.this.onVideoStopClicked(true);
                    }
                    return Integer.valueOf(1);
                }
            });
            return true;
        }
        CamLog.d("CameraApp", "mSubmitTask is not done! return");
        return false;
    }

    /**
     * Checks run in order and the first failure wins: camera state, a cellular call, a P2P call,
     * the device policy on the microphone, then storage. Only a call or an in-call state shows a
     * toast here; storage feedback is left to checkStorage.
     */
    private boolean checkBeforeRecording() {
        boolean result = true;
        if (!ST.get().isValid(VAL.FINISH, VAL.OPENED, VAL.REC_WAIT, VAL.MODECHANGE)) {
            CamLog.i("CameraApp", "###[VIDEO] - state is invalid. return.");
            return false;
        } else if (TelephonyUtil.phoneInCall(this.mSCInf.getActCtx())) {
            CamLog.i("CameraApp", "###[VIDEO] - in call. return.");
            ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 2000);
            return false;
        } else if (AudioUtil.isInP2PCallMode(this.mSCInf.getActCtx())) {
            CamLog.i("CameraApp", "###[VIDEO] - in call. return.");
            ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 2000);
            return false;
        } else if (MDMUtil.allowMicrophone()) {
            ShotCtxInf shotCtxInf = this.mSCInf;
            if (!shotCtxInf.checkStorage(0, shotCtxInf.getCurStorage(), true)) {
                result = false;
            }
            if (!result) {
                CamLog.i("CameraApp", "###[VIDEO] - storage is invalid. return.");
                return false;
            }
            return result;
        } else {
            CamLog.i("CameraApp", "###[VIDEO] - mic is not allowed. return.");
            return false;
        }
    }

    /**
     * Checks run again on the worker thread because the state may have changed since record(). The
     * state goes to 256 before any UI work. The camera device is stopped before initRecorder, and
     * the recorder info must exist before both initRecorder and setParamForStartRecording. The two
     * limit flags reset so the new session can warn and stop once.
     */
    private void onVideoStartClicked() {
        if (checkBeforeRecording()) {
            this.mSCInf.hideMenu(1024, true);
            CamLog.d("CameraApp", " ");
            ST.get().setVidSt(256);
            this.mListener.onVideoStartBtnClicked();
            this.mRecPauseResumeBtn.showAnimation(new AnimatorListener() {
                public void onAnimationStart(GLAnimator animator) {
                    if (VideoOutfocusMgr.this.mRecPauseResumeBtn != null) {
                        VideoOutfocusMgr.this.mRecPauseResumeBtn.setMorphedForm();
                        VideoOutfocusMgr.this.mRecPauseResumeBtn.setVisibility(0);
                    }
                }

                public void onAnimationEnd(GLAnimator animator) {
                }
            });
            this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, true, true);
            PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = false;
            this.mSCInf.setCheeseShutterSetting(false, false);
            AudioUtil.setAudioFocus(this.mSCInf.getActCtx(), true, false);
            playRecordingSound(true);
            this.mStartRecorderInfo = makeRecorderInfo();
            this.mSCInf.stopCamDevice(false);
            this.mUri = VideoRecorder.get(this).initRecorder(this.mStartRecorderInfo);
            animateRecordingCover(true);
            // A parameter failure undoes the partial start and returns the camera to photo
            // preview.
            if (!setParamForStartRecording()) {
                restoreFromVideoRec();
            }
            this.mIsFileSizeLimitReached = false;
            this.mIsRecTimeLimitWarningDisplayed = false;
        }
    }

    /**
     * True unless the REC or REC_WAIT state check passes.
     */
    protected boolean isVideoPreview() {
        if (ST.get().isValid(VAL.REC, VAL.REC_WAIT)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false, changing nothing, when the video size preference, the recorder info or the
     * camera context is missing, or the parameters are null. Otherwise it fills video parameters
     * and queues a camera command that restarts the device with them. The recorder itself is
     * started later, by onOneShotPreviewCallback.
     */
    public boolean setParamForStartRecording() {
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId());
        ListPreference videoSizePref = getSCInf().getSettingCtx().getListPreference(videoSizeKey);
        if (videoSizePref == null || this.mStartRecorderInfo == null || this.mSCInf.getCamCtx() == null) {
            CamLog.i("CameraApp", "- return");
            return false;
        }
        CamLog.i("CameraApp", "###[VIDEO]-set param for starting record");
        CameraParameters params = this.mSCInf.getCamCtx().getParameters();
        if (params == null) {
            CamLog.w("CameraApp", "Camera parameter is null.");
            return false;
        }
        this.mSCInf.getParamUpdater().setParamValue("app-video-snapshot", "on");
        params.setExposureCompensation(0);
        String _focusModeValue = CameraDeviceUtils.isContinousFocusSupported(this.mSCInf.getCamCtx().getCameraId()) ? "continuous-video" : "fixed";
        this.mSCInf.getParamUpdater().setParameters(params, "focus-mode", _focusModeValue);
        params.setMeteringAreas(null);
        if (CameraDeviceUtils.isSensorCropZoomSupported(this.mSCInf.getCamCtx().getCameraId())) {
            this.mSCInf.getParamUpdater().setParameters(params, "app-outfocus_zoom_level", OutfocusUtil.getZoom());
        }
        // The FPS range comes from the size value's "@" suffix. "1920x1080@30" with the default
        // "15000,30000" gives "15000,30000". "@60" gives "60000,60000". With no suffix the system
        // property value is used as is. A front camera with ToF support overrides all of these
        // with "24000,24000".
        String fpsRange = SysPropUtils.getSystemProperty(11, "15000,30000");
        String[] fps_ary = fpsRange.split(",");
        String[] videosizeArr = videoSizePref.getValue().split("@");
        String fps = null;
        if (videosizeArr.length > 1) {
            fps = videosizeArr[1];
        }
        if (fps != null) {
            if (Integer.valueOf(fps).intValue() >= 60) {
                fpsRange = (Integer.valueOf(fps).intValue() * 1000) + "," + (Integer.valueOf(fps).intValue() * 1000);
            } else {
                fpsRange = fps_ary[0] + "," + fps + "000";
            }
        }
        if (!this.mSCInf.isRearCamera() && FunctionProperties.isTofSupported(false)) {
            fpsRange = "24000,24000";
        }
        this.mSCInf.getParamUpdater().setParameters(params, "preview-fps-range", fpsRange);
        CamLog.d("CameraApp", "setPreviewFpsRange = " + fpsRange);
        this.mSCInf.getParamUpdater().setParameters(params, "video-hdr", "off");
        // Picture size is set to the video size too, presumably so that snapshots taken while
        // recording ("app-video-snapshot" is on) match the recorded frame.
        this.mSCInf.getParamUpdater().setParameters(params, "video-size", this.mStartRecorderInfo.mVideoSize);
        this.mSCInf.getParamUpdater().setParameters(params, "picture-size", this.mStartRecorderInfo.mVideoSize);
        this.mSCInf.getParamUpdater().setParameters(params, "sensor-mode", "normal");
        this.mSCInf.getParamUpdater().setParameters(params, "app-outputs-type", "default");
        if (ModelProperties.isMTKChipset() && getSCInf().isSettingMenuExist("key_save_direction")) {
            boolean isFlip = "off".equals(getSCInf().getSettingValue("key_save_direction"));
            CamLog.i("CameraApp", " video flip : " + isFlip);
            this.mSCInf.getParamUpdater().addRequester("video-flip", isFlip ? "flip-v" : "off");
        }
        String width = videoSizePref.getExtraInfo(1);
        String height = videoSizePref.getExtraInfo(2);
        this.mSCInf.getParamUpdater().setParameters(params, "preview-size", this.mSCInf.getCamCtx().getPreviewSize(width, height, this.mStartRecorderInfo.mVideoSize));
        final CameraParameters cameraParameters = params;
        // The restart, the parameter push and the clearing of the HDR and flash metadata callbacks
        // run together as one queued command, after every parameter above is in place.
        getSCInf().getCamCtx().sendCmd(31, new Runnable() {
            public void run() {
                VideoOutfocusMgr.this.mSCInf.startCamDevice();
                VideoOutfocusMgr.this.mSCInf.getCamCtx().setParameterByLGSF(cameraParameters, VideoOutfocusMgr.this.mSCInf.getCurShotMode(), null, true);
                VideoOutfocusMgr.this.mSCInf.getCamCtx().setHDRMetaDataCallback(null);
                VideoOutfocusMgr.this.mSCInf.getCamCtx().setFlashMetaDataCallback(null);
            }
        });
        AudioUtil.setMicPath(this.mSCInf.getActCtx(), this.mSCInf.getOrientationDegree());
        return true;
    }

    /**
     * Code 1003 refreshes the timer's start time through resumeUpdateRecordingTime. Codes 800 and
     * 801 are MediaRecorder's max-duration and max-filesize reports. They are handled once per
     * session: 801 also shows the storage-full toast, and both call record(), which stops
     * recording because the state is no longer 0.
     */
    protected void recorderOnInfo(MediaRecorder mr, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onInfo what = " + what + " / extra = " + extra);
        if (what == 1003) {
            if (this.mRecTimer != null) {
                this.mRecTimer.resumeUpdateRecordingTime();
            }
        } else if (!this.mIsFileSizeLimitReached && (what == 800 || what == 801)) {
            this.mIsFileSizeLimitReached = true;
            CamLog.i("CameraApp", "###[VIDEO]-recorderOnInfo  mIsFileSizeLimitReached true ");
            if (what == 801) {
                ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.popup_storage_full_save1), 2000);
            }
            record();
        }
    }

    /**
     * Code 300 ends the session through record(). Codes 1, 2 and 100 tear the session down
     * directly and reset the state to 0. The error dialog appears, in FINISH state, unless extra
     * is -1007 and the file is shorter than the minimum. That short case only logs and sets device
     * state 1.
     */
    public void recorderOnError(MediaRecorder mr, int what, int extra) {
        CamLog.w("CameraApp", "###[VIDEO]-MediaRecorder onError what = " + String.format("0x%08X", new Object[]{Integer.valueOf(what)}) + " / extra = " + extra);
        if (what == 300) {
            record();
        } else if (what == 1 || what == 2 || what == 100) {
            this.mIsFileSizeLimitReached = false;
            videoRecorderRelease();
            AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
            ST.get().setVidSt(0);
            if (extra != -1007 || getRecDurationTime(VideoRecorder.getFilePath()) >= MultimediaProperties.getMinRecordingTime()) {
                if (ST.get().isValid(VAL.FINISH)) {
                    this.mSCInf.showCameraDeviceErrorDialog(12);
                }
                return;
            }
            CamLog.e("CameraApp", "###[VIDEO]-Short recording time error!! time : " + getRecDurationTime(VideoRecorder.getFilePath()) + "ms");
            ST.get().setDevSt(1);
        }
    }

    public void onVideoStopClicked(boolean isShutter) {
        onVideoStopClicked(isShutter, true);
    }

    /**
     * With checkRecTime set, a stop before the minimum duration (or with no timer) is ignored.
     * Passing false forces the stop. The state is set to 1024 before stopRecorder, and
     * afterStopRecording runs only after the file is saved.
     */
    public void onVideoStopClicked(boolean isShutter, boolean checkRecTime) {
        if (checkRecTime && (this.mRecTimer == null || !this.mRecTimer.checkMinRecTime())) {
            CamLog.i("CameraApp", "###[VIDEO] min recording time");
            return;
        }
        CamLog.d("CameraApp", "###[VIDEO] stop");
        hideUIOnVideoStop();
        if (this.mSCInf.getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().hideFocusUi(true);
            this.mSCInf.getFocusMgr().stopVideoOutfocus();
        }
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        ST.get().setVidSt(1024);
        stopRecorder();
        afterStopRecording();
    }

    /**
     * Order matters. The recorder is released first so the file is finalized before its duration
     * is read. Saving comes before stopRecTimer because saveVideoFile decides keep-or-delete from
     * mRecTimer. Sounds are unmuted before the end sound plays.
     */
    private void stopRecorder() {
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-s");
        IntentBroadcastUtil.unblockAlarmInRecording(this.mSCInf.getAct());
        videoRecorderRelease();
        AudioUtil.resetMicPath(this.mSCInf.getActCtx());
        saveVideoFile(false);
        stopRecTimer();
        this.mSCInf.startHeatingWarning(false);
        AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
        playRecordingSound(false);
        AudioUtil.enableRaM(this.mSCInf.getActCtx(), true);
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-e");
    }

    /**
     * Returns to photo preview: reverse the cover animation, restart the camera device, set state
     * 0, restore voice and cheese shutter, then detach the record surface. The presentation is
     * dismissed on the UI thread when its mode is 8.
     */
    private void afterStopRecording() {
        animateRecordingCover(false);
        this.mSCInf.stopCamDevice(true);
        this.mSCInf.startCamDevice();
        ST.get().setVidSt(0);
        PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = true;
        this.mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        this.mSCInf.setCheeseShutterSetting("on".equals(this.mSCInf.getSettingValue("key_voiceshutter")), true);
        this.mListener.onVideoStopBtnClicked();
        CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.setForStopRecording();
            camera.setRecordSurfaceToTarget(false);
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (VideoOutfocusMgr.this.mSCInf.getAct().getPresentationMode() == 8) {
                    VideoOutfocusMgr.this.mSCInf.getAct().dismissPresentation();
                }
            }
        });
    }

    /**
     * Only with dual display support, and on the UI thread. If the activity asks to hide the
     * presentation, recording stops. Otherwise, with the recording guide enabled, the presentation
     * is shown when its mode is 0 and no game pad app is running. The time and blinking-icon state
     * are pushed only in mode 8.
     */
    public void updateRecordingTimeForPresentation(final String timeStr) {
        if (FunctionProperties.isSupportedDualDisplay()) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (VideoOutfocusMgr.this.mSCInf.getAct().checkHidePresentationAndStopRec()) {
                        VideoOutfocusMgr.this.onVideoStopClicked(true);
                    } else if (!VideoOutfocusMgr.this.mSCInf.getAct().isRecordingGuideEnabled()) {
                    } else {
                        if (VideoOutfocusMgr.this.mSCInf.getAct().getPresentationMode() == 0 && !IntentBroadcastUtil.isGamePadRunning(VideoOutfocusMgr.this.mSCInf.getActCtx())) {
                            VideoOutfocusMgr.this.mSCInf.getAct().showPresentation(true);
                        }
                        boolean isRecOn = VideoOutfocusMgr.this.mTimeView.isRecImgVisible();
                        if (VideoOutfocusMgr.this.mSCInf.getAct().getPresentationMode() == 8) {
                            VideoOutfocusMgr.this.mSCInf.getAct().updateRecordingTimeForPresentation(timeStr, isRecOn);
                        }
                    }
                }
            });
        }
    }

    protected void setRecIconForPresentation(final boolean isPause) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (VideoOutfocusMgr.this.mSCInf.getAct().getPresentationMode() == 8) {
                    if (isPause) {
                        VideoOutfocusMgr.this.mSCInf.getAct().onRecordingPause();
                    } else {
                        VideoOutfocusMgr.this.mSCInf.getAct().onRecordingResume();
                    }
                }
            }
        });
    }

    /**
     * Animates the preview cover between photo and video sizes, both read as extra info 2 of their
     * preferences. Starting goes from photo to video size; stopping goes the other way. The video
     * size defaults to "1440x1080" without a preference. The third flag is true on MTK chipsets or
     * when stopping.
     */
    private void animateRecordingCover(boolean isVideo) {
        String photoSize_key = SettingKeyWrapper.getPictureSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId());
        String photoSize = this.mSCInf.getListPreference(photoSize_key).getExtraInfo(2);
        String originalVideoSize = "1440x1080";
        ListPreference videoList = this.mSCInf.getListPreference(SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId()));
        if (videoList != null) {
            originalVideoSize = videoList.getExtraInfo(2);
        }
        String fromSize = isVideo ? photoSize : originalVideoSize;
        if (isVideo) {
            photoSize = originalVideoSize;
        }
        CamLog.i("CameraApp", " show cover : " + fromSize + " to " + photoSize);
        this.mSCInf.changePreviewSizeAnimation(fromSize, photoSize, ModelProperties.isMTKChipset() || !isVideo, false);
    }

    /**
     * On stop the camcorder end sound precedes the shared sound call. On start the sleep follows
     * it, so the start sound finishes before capture.
     */
    public void playRecordingSound(boolean toStart) {
        if (!toStart) {
            AudioUtil.camcorderEndSound(this.mSCInf.getActCtx());
        }
        this.mSCInf.playSound(3, toStart, 0);
        if (toStart) {
            AudioUtil.setSleepForRecordSound();
        }
    }

    /**
     * The recorder is released only while a camera device exists. Release exceptions are logged,
     * not thrown, so a stop always goes on to saving. The second media recorder is released in
     * every case.
     */
    public void videoRecorderRelease() {
        try {
            if (this.mSCInf.getCamCtx().getCameraDevice() != null) {
                VideoRecorder.release(null);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "###[VIDEO]-VideoRecorder stop error! ", e);
        }
        VideoRecorder.releaseSecondMediaRecorder();
    }

    /**
     * Forced teardown, e.g. when the mode ends. It first blocks until any queued start or stop
     * task finishes. Then, only if recording, it hides the UI without animation and stops the
     * recorder, with no minimum-duration check. The state goes 1024, then 0 at the end.
     */
    public void stop() {
        if (this.mSubmitTask != null) {
            CamLog.d("CameraApp", "###[VIDEO] - wait recording thread");
            this.mSubmitTask.waiting();
        }
        CamLog.d("CameraApp", "###[VIDEO] - checkRecStop, state : " + ST.get().getVidSt());
        if (ST.get().isRecState()) {
            ST.get().setVidSt(1024);
            CamLog.d("CameraApp", "###[VIDEO] stop");
            CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
            if (camera != null) {
                camera.setForStopRecording();
                camera.setRecordSurfaceToTarget(false);
            }
            this.mRecPauseResumeBtn.changePauseResumeState(false);
            this.mRecPauseResumeBtn.setVisibility(8);
            this.mTimeView.setVisible(8);
            this.mListener.onVideoStopBtnClicked();
            if (this.mSCInf.getFocusMgr() != null) {
                this.mSCInf.getFocusMgr().stopVideoOutfocus();
            }
            getSCInf().getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
            if (getSCInf().getFocusMgr() != null) {
                getSCInf().getFocusMgr().cancelTouchAutoFocus();
            }
            stopRecorder();
            PropMgr.SUPPORT.VOICE_SHUTTER.mSpt = true;
            this.mSCInf.setCheeseShutterSetting("on".equals(this.mSCInf.getSettingValue("key_voiceshutter")), true);
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (VideoOutfocusMgr.this.mSCInf.getAct().getPresentationMode() == 8) {
                        VideoOutfocusMgr.this.mSCInf.getAct().dismissPresentation();
                    }
                }
            });
            ST.get().setVidSt(0);
        }
    }

    /**
     * Cancels and purges the Timer and drops both references under mTimerStopSync. This stops a
     * running tick from racing a replacement made in initRecTime.
     */
    private void stopRecTimer() {
        synchronized (this.mTimerStopSync) {
            CamLog.i("CameraApp", "###[VIDEO]-stopRecTimer");
            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer.purge();
                this.mTimer = null;
            }
            this.mRecTimer = null;
        }
    }

    /**
     * Shows "00:00 / MM:00" using the limit's whole minutes, e.g. 600000 ms gives "00:00 / 10:00",
     * then starts a new Timer. The first tick comes after mTimerInterval, so the display first
     * reads 00:01 one second in.
     */
    public void initRecTime() {
        int integerPartOfTime = this.mLimitRecordingDuration / 60000;
        String timeStr = String.format("%02d:%02d / %02d:%02d", new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(integerPartOfTime), Integer.valueOf(0)});
        this.mTimeView.setTimeString(timeStr, true);
        updateRecordingTimeForPresentation(timeStr);
        this.mTimeView.showAnimation(null);
        if (this.mTimer != null) {
            stopRecTimer();
        }
        synchronized (this.mTimerStopSync) {
            this.mTimer = new Timer();
            this.mRecTimer = new RecordingTimer();
            this.mTimer.schedule(this.mRecTimer, this.mTimerInterval, this.mTimerInterval);
        }
    }

    /**
     * Stamps now as the timer's start time, so later rounding in updateRecordingTime measures from
     * the actual recorder start.
     */
    public void updateRecordingUi() {
        if (this.mRecTimer != null) {
            this.mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            this.mRecTimer.updateRecordingTime();
        }
        this.mListener.onUpdateRecordingUi();
    }

    /**
     * The button is made visible at the start of its hide animation so the animation can be seen.
     * At the end it is hidden and reset to the non-paused look.
     */
    private void hideUIOnVideoStop() {
        this.mRecPauseResumeBtn.hideAnimation(new AnimatorListener() {
            public void onAnimationStart(GLAnimator animator) {
                if (VideoOutfocusMgr.this.mRecPauseResumeBtn != null) {
                    VideoOutfocusMgr.this.mRecPauseResumeBtn.setVisibility(0);
                }
            }

            public void onAnimationEnd(GLAnimator animator) {
                if (VideoOutfocusMgr.this.mRecPauseResumeBtn != null) {
                    VideoOutfocusMgr.this.mRecPauseResumeBtn.setVisibility(8);
                    VideoOutfocusMgr.this.mRecPauseResumeBtn.changePauseResumeState(false);
                }
            }
        });
        this.mTimeView.hideAnimation(null);
    }

    /**
     * Runs only while the OPENED or FINISH state check passes; otherwise the camera is gone and
     * nothing is restored. It skips releasing and saving, which stopRecorder would do, because no
     * recording was produced.
     */
    private void restoreFromVideoRec() {
        if (ST.get().isValid(VAL.OPENED, VAL.FINISH)) {
            ST.get().setVidSt(0);
            playRecordingSound(false);
            IntentBroadcastUtil.unblockAlarmInRecording(this.mSCInf.getAct());
            this.mSCInf.keepScreenOnAwhile();
            setParamForStopRecording();
            afterStopRecording();
            return;
        }
        CamLog.i("CameraApp", "Camera device was closed already, so can not restore to idle");
    }

    protected StartRecorderInfo makeRecorderInfo() {
        int selectedStorage = StorageUtil.convertStorageNameToType(this.mSCInf.getSettingValue("key_storage"));
        boolean isCNASrecordingLimit = PropMgr.get(this).isCNASrecordingLimit(selectedStorage);
        if (isCNASrecordingLimit) {
            selectedStorage = 0;
        }
        String dir = isCNASrecordingLimit ? this.mSCInf.getDir(selectedStorage) : this.mSCInf.getCurDir();
        String videoSize_key = SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId());
        String videoSizeFps = this.mSCInf.getSettingValue(videoSize_key);
        String[] videosize_arr = videoSizeFps.split("@");
        String videoSize = videosize_arr[0];
        CamLog.d("CameraApp", "###[VIDEO] make info - video size : " + videoSize);
        String mode = this.mSCInf.getSettingValue("key_mode");
        String input_data = FileNamer.get().getTakeTime(mode);
        String title = FileNamer.get().getFileNewName(this.mSCInf.getActCtx(), 1, selectedStorage, dir, input_data, false, mode);
        String filePath = dir + title + ".mp4";
        CamLog.d("CameraApp", "###[VIDEO]-output file is : " + filePath);
        this.mLimitRecordingDuration = 600000;
        boolean backPreview = "off".equals(this.mSCInf.getSettingValue("key_save_direction"));
        int videoOrientation = VideoRecorder.get(this).getVideoOrientation();
        int calculatedInfoOrientation = CameraDeviceUtils.getVideoFlipForMediaRecorder(videoOrientation, this.mSCInf.getCamCtx().getDeviceCameraId(), this.mSCInf.getCamCtx().getCameraId(), backPreview, false);
        String fps = null;
        if (videosize_arr.length > 1) {
            fps = videosize_arr[1];
        }
        double mFPS = !this.mSCInf.isRearCamera() && FunctionProperties.isTofSupported(false) ? 24.0d : 30.0d;
        if (fps != null) {
            mFPS = (double) Integer.valueOf(fps).intValue();
        }
        int _hevcMode = 1;
        if ("on".equals(this.mSCInf.getSettingValue("hevc-mode"))) {
            _hevcMode = 65;
        }
        return new StartRecorderInfo(selectedStorage, title, filePath, videoSize, videoSizeFps, _hevcMode, mFPS, 0, calculatedInfoOrientation, this.mLimitRecordingSize, this.mLimitRecordingDuration);
    }

    /**
     * Sends the restore to the command queue (command 20) rather than running it inline, so it is
     * ordered with other camera commands.
     */
    private void handleRestoreVideoRec() {
        this.mSCInf.sendCmd(20, new Runnable() {
            public void run() {
                VideoOutfocusMgr.this.restoreFromVideoRec();
            }
        });
    }

    /**
     * Reads the size and the recorder's file name and path, then restores photo parameters before
     * handing off to the four-argument save. Storage is rechecked afterwards so low-space state
     * updates after the new file.
     */
    protected void saveVideoFile(boolean toPlayer) {
        String videoSize_key = SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId());
        String videoSizeFps = this.mSCInf.getSettingValue(videoSize_key);
        String[] videosize_arr = videoSizeFps.split("@");
        String videoSize = videosize_arr[0];
        String fileName = VideoRecorder.getFileName();
        String filePath = VideoRecorder.getFilePath();
        setParamForStopRecording();
        saveVideoFile(true, videoSize, fileName, filePath);
        ShotCtxInf shotCtxInf = this.mSCInf;
        shotCtxInf.checkStorage(0, shotCtxInf.getCurStorage(), false);
    }

    /**
     * Puts back the photo focus mode, turns off the forced video flip, restores the supported
     * preview FPS range and requests the photo preview size. Always returns true.
     */
    protected boolean setParamForStopRecording() {
        CamLog.i("CameraApp", "###[VIDEO]-set param for stop recording");
        CameraParameters params = this.mSCInf.getCamCtx().getParameters();
        String focusSetting = getFocusSetting();
        this.mSCInf.getParamUpdater().setParameters(params, "focus-mode", focusSetting);
        ImgMgr.get(this.mSCInf).setForceVideoFlipParam(this.mSCInf.getCamCtx().getCameraId(), params, 0, false, false);
        String fpsSupp = CameraDeviceUtils.getPreviewFpsSupport(this.mSCInf.getCamCtx().getCameraId());
        this.mSCInf.getParamUpdater().setParameters(params, "preview-fps-range", fpsSupp);
        this.mSCInf.getParamUpdater().setParamValue("preview-size", true);
        CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.setRecordSurfaceToTarget(false);
        }
        return true;
    }

    /**
     * No AF gives "fixed". A missing preference gives "auto". "none" becomes "auto". With
     * continuous focus supported, "auto" becomes "mw_continuous-picture" or "continuous-picture".
     * "manual-focus" becomes "normal".
     */
    protected String getFocusSetting() {
        if (!CameraDeviceUtils.isAFSupported(this.mSCInf.getCamCtx().getCameraId())) {
            return "fixed";
        }
        ListPreference focusPref = getSCInf().getListPreference("focus-mode");
        String focusSetting = "auto";
        if (focusPref != null) {
            focusSetting = focusPref.getValue();
            if ("none".equals(focusSetting)) {
                focusSetting = "auto";
            }
            if (CameraDeviceUtils.isContinousFocusSupported(this.mSCInf.getCamCtx().getCameraId()) && "auto".equals(focusSetting)) {
                focusSetting = CameraDeviceUtils.isMWContinousFocusSupported(this.mSCInf.getCamCtx().getCameraId()) ? "mw_continuous-picture" : "continuous-picture";
            }
            if (focusSetting.equals("manual-focus")) {
                focusSetting = "normal";
            }
        }
        return focusSetting;
    }

    /**
     * The keep-or-delete decision uses mRecTimer's unpaused time, so it must run before
     * stopRecTimer. The state is set to 1280 while saving. A short file is deleted. A valid one is
     * registered with the media save service along with its duration, byte length and location,
     * and the listener refreshes the thumbnail.
     */
    protected void saveVideoFile(boolean toPlayer, String videoSize, String fileName, String path) {
        boolean isValidDuration = this.mRecTimer != null && this.mRecTimer.checkMinRecTime();
        String folderpath = FileUtil.getDirFromFullName(path);
        ST.get().setVidSt(1280);
        CamLog.d("CameraApp", "###[VIDEO]-file save start.");
        if (path != null) {
            File capturedFile = new File(path);
            if (!isValidDuration) {
                CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");
                capturedFile.delete();
            } else if (toPlayer) {
                this.mSCInf.getMediaSaveService().addVideo(this.mSCInf.getActCtx(), this.mSCInf.getActCtx().getContentResolver(), folderpath, fileName, videoSize, getRecDurationTime(path), capturedFile.length(), this.mSCInf.getCurrentLocation(), 1, this.mOnMediaSavedListener, this.mUri);
            }
        }
    }

    /**
     * Returns 0 when the file does not exist, so recorderOnError treats a missing file as shorter
     * than the minimum.
     */
    private long getRecDurationTime(String file) {
        if (new File(file).exists()) {
            long duration = FileUtil.getDurationFromFilePath(this.mSCInf.getActCtx(), file);
            CamLog.d("CameraApp", "###[VIDEO]-filePath = " + file + ", duration = " + duration);
            return duration;
        }
        return 0;
    }

    /**
     * Ignores a null URI. Otherwise it updates the gallery thumbnail and runs the post-save
     * command for the new video.
     */
    OnMediaSavedListener mOnMediaSavedListener = new OnMediaSavedListener() {
        public void onMediaSaved(Uri uri) {
            if (uri != null) {
                VideoOutfocusMgr.this.mSCInf.updateThumbnail(uri, true, false);
                new DoAfterSaveImageSaversCmd(VideoOutfocusMgr.this, uri, false).run();
                CamLog.i("CameraApp", "###[VIDEO]-add Video Thumb.");
            }
        }
    };

    /**
     * Works only after the minimum duration and when the tap-interval check passes. In state 512
     * it pauses, if the timer still allows a pause; in 768 it resumes. The recorder call comes
     * before the UI and state change.
     */
    public void onRecPauseResumeBtnClicked() {
        if (this.mRecTimer != null && this.mRecTimer.checkMinRecTime()) {
            if (!TimeIntervalChecker.get().checkTimeInterval(1)) {
                CamLog.w("CameraApp", "###[VIDEO]-PAUSE/RESUME time interval check, return.");
            } else if (ST.get().getVidSt() == 512) {
                if (!this.mRecTimer.isAllowPause()) {
                    CamLog.w("CameraApp", "###[VIDEO]-mRecTimer.isAllowPause false, return.");
                } else {
                    VideoRecorder.pause();
                    onRecPaused();
                }
            } else if (ST.get().getVidSt() == 768) {
                VideoRecorder.resume();
                onRecResumed();
            }
        }
    }

    /**
     * Stops counting ticks and blocks further pauses. Only resumeUpdateRecordingTime (recorder
     * info 1003) re-enables pausing, so onRecResumed alone does not.
     */
    private void onRecPaused() {
        if (this.mRecTimer != null && this.mRecTimer.checkMinRecTime()) {
            this.mRecTimer.pauseRecTime(true);
            ST.get().setVidSt(768);
            this.mRecPauseResumeBtn.changePauseResumeState(false);
            this.mTimeView.setPauseResume(true);
            LdbUtil.sendLDBIntent(this.mSCInf.getActCtx(), "Camera_Recording_Pause");
            setRecIconForPresentation(true);
        }
    }

    private void onRecResumed() {
        if (this.mRecTimer != null && this.mRecTimer.checkMinRecTime()) {
            this.mRecTimer.pauseRecTime(false);
            this.mTimeView.setPauseResume(false);
            ST.get().setVidSt(512);
            this.mRecPauseResumeBtn.changePauseResumeState(true);
            setRecIconForPresentation(false);
        }
    }

    public ShotCtxInf getSCInf() {
        return this.mSCInf;
    }

    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mSCInf.removePostRunnable(runnable);
    }

    /**
     * Returns true at once when the REC_WAIT state check fails, and false when the REC check
     * passes. Otherwise it stops recording, with the minimum-duration rule, and returns true.
     */
    public boolean doBackKey() {
        if (!ST.get().isValid(VAL.REC_WAIT)) {
            return true;
        }
        if (ST.get().isValid(VAL.REC)) {
            return false;
        }
        onVideoStopClicked(true);
        return true;
    }

    /**
     * Per-session tick counter. mRecTime grows by mTimerInterval only while mRunning, so paused
     * time is excluded from the display and from checkMinRecTime. mStartTime holds the wall-clock
     * start used for rounding in updateRecordingTime.
     */
    private class RecordingTimer extends TimerTask {
        public boolean mAllowPause = true;
        public long mEndTime = 0;
        public long mPauseTime = 0;
        public long mRecTime = 0;
        public boolean mRunning = true;
        public long mStartTime = 0;

        public void pauseRecTime(boolean pause) {
            this.mRunning = !pause;
            if (pause) {
                this.mAllowPause = false;
            }
        }

        public boolean isAllowPause() {
            return this.mAllowPause;
        }

        /**
         * Rounds wall time since the start to whole seconds, e.g. 12480 ms gives 12 with a logged
         * delay of 520 ms. Only in state 512 does it check the time limit and the cache storage.
         */
        public void updateRecordingTime() {
            long calcTime = SystemClock.uptimeMillis() - getVideoTime(1);
            long delay = 1000 - (calcTime % 1000);
            long mRec = (long) Math.round(((float) calcTime) / 1000.0f);
            if (ST.get().getVidSt() == 512) {
                CamLog.i("CameraApp", "RecTime : " + (1000 * mRec) + ", TIMER TASK : " + this.mRecTime + ", next_update_delay : " + delay);
                checkRecordingStopCondition(mRec);
                checkCacheSize();
                Log.i("CameraApp", "###[VIDEO]-updateRecordingTime : " + mRec);
            }
        }

        /**
         * Warns once per session when the rounded time falls in the last five seconds of the
         * limit. For 600000 ms, sLimit is 600, so 595 to 600 inclusive, and the message takes
         * 600/60 = 10. No message is built for any other limit.
         */
        public void checkRecordingStopCondition(long time) {
            boolean condition;
            long sLimit = ((long) VideoOutfocusMgr.this.mLimitRecordingDuration) / 1000;
            if (VideoOutfocusMgr.this.mIsRecTimeLimitWarningDisplayed || time < sLimit - 5 || time > sLimit) {
                condition = false;
            } else {
                condition = true;
            }
            if (condition) {
                String msg = null;
                if (((long) VideoOutfocusMgr.this.mLimitRecordingDuration) == 600000) {
                    msg = String.format(VideoOutfocusMgr.this.mSCInf.getActCtx().getString(R.string.recording_limit_portrait), new Object[]{Long.valueOf(sLimit / 60)});
                }
                if (msg != null) {
                    VideoOutfocusMgr.this.mIsRecTimeLimitWarningDisplayed = true;
                    ToastMgr.get(VideoOutfocusMgr.this).showToast(msg, 2000);
                }
            }
        }

        /**
         * Runs only for storage type 2 in state 512, and only when (1 + mRecTime/1000) is a
         * multiple of 5, i.e. at 4 s, 9 s, 14 s and so on. If the cache storage check fails, a
         * stop is queued as command 17.
         */
        public void checkCacheSize() {
            if (VideoRecorder.getStorageType() == 2 && ST.get().getVidSt() == 512 && (1 + (getVideoTime(4) / 1000)) % 5 == 0 && !VideoOutfocusMgr.this.mSCInf.checkCNasCacheStorage(0, true)) {
                VideoOutfocusMgr.this.mSCInf.sendCmd(17, new Runnable() {
                    public void run() {
                        VideoOutfocusMgr.this.onVideoStopClicked(true);
                    }
                });
            }
        }

        /**
         * Moves the start time forward by now minus mPauseTime, clears mPauseTime, refreshes, and
         * re-enables pausing.
         */
        public void resumeUpdateRecordingTime() {
            long currTime = SystemClock.uptimeMillis();
            updateVideoTime(1, (getVideoTime(1) + currTime) - getVideoTime(2));
            updateVideoTime(2, 0);
            updateRecordingTime();
            this.mAllowPause = true;
        }

        /**
         * Timer-thread tick. While paused it does nothing, so the display freezes.
         */
        public void run() {
            if (this.mRunning) {
                this.mRecTime += VideoOutfocusMgr.this.mTimerInterval;
                updateRecTimeText(this.mRecTime);
            }
        }

        /**
         * Status codes: 1 start time, 2 pause time, 3 end time, 4 elapsed recording time. Other
         * codes are ignored; getVideoTime returns 0 for them.
         */
        public void updateVideoTime(int statusCode, long value) {
            switch (statusCode) {
                case 1:
                    this.mStartTime = value;
                    return;
                case 2:
                    this.mPauseTime = value;
                    return;
                case 3:
                    this.mEndTime = value;
                    return;
                case 4:
                    this.mRecTime = value;
                    return;
                default:
                    return;
            }
        }

        public long getVideoTime(int statusCode) {
            switch (statusCode) {
                case 1:
                    return this.mStartTime;
                case 2:
                    return this.mPauseTime;
                case 3:
                    return this.mEndTime;
                case 4:
                    return this.mRecTime;
                default:
                    return 0;
            }
        }

        public boolean checkMinRecTime() {
            return this.mRecTime >= MultimediaProperties.getMinRecordingTime();
        }

        /**
         * Example at 75000 ms with a 600000 limit: minutes 1, seconds 75 % 60 = 15, giving "01:15
         * / 10:00". With no limit the format is hours:minutes:seconds. The seconds value also
         * toggles the blinking record icon.
         */
        public void updateRecTimeText(long time) {
            if (VideoOutfocusMgr.this.mTimeView != null) {
                long revTime = time / 60000;
                long hours = revTime / 60;
                long seconds = (time / 1000) % 60;
                String timeStr;
                if (VideoOutfocusMgr.this.mLimitRecordingDuration <= 0) {
                    timeStr = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(revTime), Long.valueOf(seconds)});
                } else {
                    timeStr = String.format("%02d:%02d / %02d:%02d", new Object[]{Long.valueOf(revTime), Long.valueOf(seconds), Integer.valueOf(VideoOutfocusMgr.this.mLimitRecordingDuration / 60000), Integer.valueOf(0)});
                }
                CamLog.i("CameraApp", "###[VIDEO]-updateRecTimeText, timeStr : " + timeStr);
                VideoOutfocusMgr.this.mTimeView.setToggleRecImg(seconds, false);
                VideoOutfocusMgr.this.mTimeView.setTimeString(timeStr, true);
                updateRecordingTime();
                VideoOutfocusMgr.this.updateRecordingTimeForPresentation(timeStr);
            }
        }
    }

    /**
     * Callbacks from the manager to the shot mode: on the first preview frame of a session, when
     * the start is accepted, after the first UI refresh, and when a stop completes.
     */
    public interface RecordingListener {
        void onOneShotForRecording();

        void onTimerRecording();

        void onUpdateRecordingUi();

        void onVideoStartBtnClicked();

        void onVideoStopBtnClicked();
    }

    /**
     * Hands the recorder's info and error callbacks to recorderOnInfo and recorderOnError
     * unchanged.
     */
    public final class MediaRecorderListener implements OnInfoListener, OnErrorListener {
        public final void onInfo(MediaRecorder mr, int what, int extra) {
            VideoOutfocusMgr.this.recorderOnInfo(mr, what, extra);
        }

        public final void onError(MediaRecorder mr, int what, int extra) {
            VideoOutfocusMgr.this.recorderOnError(mr, what, extra);
        }
    }
}
