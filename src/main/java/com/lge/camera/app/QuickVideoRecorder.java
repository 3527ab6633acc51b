/*
 * Runs a quick video recording on top of the photo camera. It maps the picture aspect ratio to a
 * video size, builds the recorder setup, starts and stops the shared VideoRecorder, and hands the
 * finished file to the media save service. startRecorder and stopRecorder bracket a session.
 * startRecorder keeps the Uri that saveVideoFile later updates or deletes, and stopRecorder sets
 * mIsDeleteVideo, which decides between those two outcomes. Video state codes are pushed to the
 * global ST state along the way. With any film emulator setting other than "0_film.dat", frames
 * also pass through GL recording.
 */
package com.lge.camera.app;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.components.StartRecorderInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.Utils;
import com.lge.media.CamcorderProfileEx;

import java.io.File;
import java.util.HashMap;

public class QuickVideoRecorder {
    public final QuickVideoInf mInf;
    /**
     * A null uri does nothing. For a non-null uri, the thumbnail is refreshed only when the
     * content resolver reports a "video/" MIME type, but the post-save command runs in every case.
     */
    MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {
        @Override
        public void onMediaSaved(Uri uri) {
            if (uri != null) {
                String mimeType = QuickVideoRecorder.this.mInf.getSCInf().getActCtx().getContentResolver().getType(uri);
                boolean isVideo = mimeType != null && mimeType.startsWith("video/");
                if (isVideo) {
                    QuickVideoRecorder.this.mInf.getSCInf().updateThumbnail(uri, true, false);
                }
                new DoAfterSaveImageSaversCmd(QuickVideoRecorder.this.mInf, uri, false).run();
            }
        }
    };
    /**
     * Maps the ratio keys "1:1", "4:3", "16:9" and "full" to WIDTHxHEIGHT strings; the constructor
     * sets the defaults and updateFullVisionSize may replace the "full" and "4:3" values.
     */
    HashMap<String, String> mVideoSize = new HashMap<>();
    /**
     * May carry an "@" suffix, which makeRecorderInfo strips for the plain size but passes through
     * in full as well.
     */
    public String mCurrentVideoSize = "1920x1080";
    CameraParameters cameraPreviewParam;
    protected StartRecorderInfo mStartRecorderInfo = null;
    protected Uri mUri = null;
    /**
     * Recomputed on every stopRecorder call; saveVideoFile reads it to choose between deleting and
     * saving the file.
     */
    private boolean mIsDeleteVideo = false;
    private final int REC_STOP_DELAY_STEADY = 300;
    private final int REC_STOP_DELAY_NORMAL = 70;

    public interface QuickVideoInf extends CtxInf {
        int getLimitDuration();

        long getLimitSize();

        boolean isValidMinRecTime();

        void playRecordingSound(boolean isStart);

        void setVideoFlipAndOrientation(CameraParameters cameraParameters);

        void stopQuickRecording();
    }

    public QuickVideoRecorder(QuickVideoInf inf) {
        this.mVideoSize.put("4:3", "1920x1440");
        this.mVideoSize.put("16:9", "1920x1080");
        this.mVideoSize.put("1:1", "1440x1440");
        this.mVideoSize.put("full", "2460x1080");
        this.mInf = inf;
    }

    /**
     * Linear search for the first non-null entry containing "FullVision"; its matching entry value
     * becomes the "full" size. With no match, foundIndex stays -1 and the previous "full" value is
     * kept. The 4:3 downgrade below is never reverted by later calls.
     */
    public void updateFullVisionSize() {
        int foundIndex;
        ListPreference videoSizePref = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getVideoSizeKey("mode_normal_video", this.mInf.getSCInf().getCamCtx().getCameraId()));
        if (videoSizePref != null) {
            int count = videoSizePref.getEntries().length;
            String[] entries = (String[]) videoSizePref.getEntries();
            int i = 0;
            while (true) {
                if (i >= count) {
                    foundIndex = -1;
                    break;
                } else if (entries[i] == null || !entries[i].contains("FullVision")) {
                    i++;
                } else {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex != -1) {
                this.mVideoSize.put("full", (String) videoSizePref.getEntryValues()[foundIndex]);
                CamLog.d("CameraApp", "full : " + this.mVideoSize.get("full"));
            }
        }
        if (!CamcorderProfileEx.hasProfile(this.mInf.getSCInf().getCamCtx().getCameraId(), 8)) {
            this.mVideoSize.put("4:3", "1440x1080");
            CamLog.d("CameraApp", "no support UHD! 4:3 set to 1440x1080");
        }
    }

    /**
     * Picks the first bucket whose upper bound the parsed value does not exceed. For example, 1.0
     * maps to 1:1, 1.33 to 4:3, 1.78 to 16:9, and 2.0 to "full". Values exactly on a bound, such
     * as 1.4, fall into the lower bucket.
     */
    public String getVideoSize(String pictureSize) {
        CamLog.d("CameraApp", "pictureSize : " + pictureSize);
        float ratioFloat = MathUtil.parseStringToFloat(pictureSize);
        CamLog.d("CameraApp", "ratioFloat : " + ratioFloat);
        if (((double) ratioFloat) <= 1.1d) {
            return this.mVideoSize.get("1:1");
        }
        if (((double) ratioFloat) <= 1.4d) {
            return this.mVideoSize.get("4:3");
        }
        if (((double) ratioFloat) <= 1.8d) {
            return this.mVideoSize.get("16:9");
        }
        return this.mVideoSize.get("full");
    }

    public void setCurrentVideoSize(String size) {
        this.mCurrentVideoSize = size;
    }

    public String getCurrentVideoSize() {
        return this.mCurrentVideoSize;
    }

    public void setCameraPreviewParam(CameraParameters cameraParam) {
        this.cameraPreviewParam = cameraParam.clone();
    }

    public CameraParameters getCameraPreviewParam() {
        return this.cameraPreviewParam;
    }

    /**
     * The surface is sized from the video size that matches the current picture ratio, so a later
     * change of ratio needs a new surface.
     */
    public void createPersistentSurface(String currentPictureSize) {
        CamLog.d("CameraApp", "currentPictureSize : " + currentPictureSize);
        VideoRecorder.createPersistentSurface(getVideoSize(currentPictureSize), 0, "video/avc", false);
    }

    /**
     * The plain size drops everything from the first "@", e.g. "1920x1080@60" becomes "1920x1080".
     * The film type is 1 only for "0_film.dat" and 2 otherwise. The output path is the current
     * directory plus the generated name plus ".mp4". isNormalShot, which is true only when save
     * direction is "off" and GL recording conditions do not hold, feeds the media-recorder flip
     * calculation.
     */
    public StartRecorderInfo makeRecorderInfo() {
        int storage = StorageUtil.convertStorageNameToType(this.mInf.getSCInf().getSettingValue("key_storage"));
        String curVideoSize = getCurrentVideoSize();
        String videoSize = curVideoSize.split("@")[0];
        int filmEmulType = 2;
        if ("0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator"))) {
            filmEmulType = 1;
        }
        String mOutputFileName = this.mInf.getSCInf().makeFileName(1, storage, this.mInf.getSCInf().getCurDir(), false, this.mInf.getSCInf().getSettingValue("key_mode"));
        String mOutputFile = this.mInf.getSCInf().getCurDir() + mOutputFileName + ".mp4";
        CamLog.d("CameraApp", "###[VIDEO]-output file is : " + mOutputFile);
        boolean isNormalShot = "off".equals(this.mInf.getSCInf().getSettingValue("key_save_direction")) && !this.mInf.getSCInf().isGLRecordingCondition();
        return new StartRecorderInfo(storage, mOutputFileName, mOutputFile, videoSize, curVideoSize, filmEmulType, 30.0d, 0, CameraDeviceUtils.getVideoFlipForMediaRecorder(VideoRecorder.get(this.mInf).getVideoOrientation(), getDeviceCameraId(), getCameraId(), isNormalShot, false), this.mInf.getLimitSize(), this.mInf.getLimitDuration());
    }

    /**
     * The state is set to 1280 before either branch runs. A too-short recording still updates its
     * existing Uri with zero duration and size and then deletes it. Otherwise, the video is added
     * only when both the path is non-null and saveVideo is set. File.length() gives 0 for a
     * missing file. The result reaches mOnMediaSavedListener.
     */
    public void saveVideoFile(boolean saveVideo, String videoSize, String videoFileName, String mOutputFile, String fAsdImgId) {
        ST.get().setVidSt(1280);
        String path = FileUtil.getDirFromFullName(mOutputFile);
        if (this.mIsDeleteVideo) {
            CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");
            this.mUri = FileManager.updateVideoUri(this.mInf.getSCInf().getActCtx(), this.mInf.getSCInf().getActCtx().getContentResolver(), path, videoFileName, videoSize, 0L, 0L, null, 1, 0, null, this.mUri);
            FileManager.deleteFile(this.mInf.getSCInf().getActCtx(), this.mUri);
            return;
        }
        CamLog.d("CameraApp", "###[VIDEO]-file save start.");
        if (mOutputFile != null) {
            File videoFile = new File(mOutputFile);
            if (saveVideo) {
                this.mInf.getSCInf().getMediaSaveService().addVideo(this.mInf.getSCInf().getActCtx(), this.mInf.getSCInf().getActCtx().getContentResolver(), path, videoFileName, videoSize, VideoRecorder.get(this.mInf).getRecDurationTime(mOutputFile), videoFile.length(), this.mInf.getSCInf().getCurrentLocation(), 1, this.mOnMediaSavedListener, 0, fAsdImgId, this.mUri);
            }
        }
    }

    /**
     * The order matters: flip and orientation are applied and film parameters are set before
     * makeRecorderInfo builds the setup and initRecorder returns the Uri. The GL pipeline is
     * prepared before VideoRecorder.start and started after it.
     */
    public void startRecorder() {
        ST.get().setQuickRecState(2);
        ST.get().setVidSt(256);
        IntentBroadcastUtil.stopVoiceRec(this.mInf.getSCInf().getAct(), true);
        IntentBroadcastUtil.blockAlarmInRecording(this.mInf.getSCInf().getAct(), true);
        this.mInf.getSCInf().startHeatingWarning(true);
        AudioUtil.pauseAudioPlayback(this.mInf.getSCInf().getActCtx());
        CameraParameters param = this.mInf.getSCInf().getCamCtx().getParameters();
        this.mInf.setVideoFlipAndOrientation(param);
        boolean isAudioStarted = false;
        boolean isHeadsetConnected = false;
        AudioUtil.setUseBuiltInMicForRecording(this.mInf.getSCInf().getActCtx(), false);
        AudioUtil.setMicPath(this.mInf.getSCInf().getActCtx(), this.mInf.getSCInf().getOrientationDegree());
        this.mInf.getSCInf().getCamCtx().setFilmParameters(this.mInf.getSCInf().getCamCtx().getParameters(), this.mInf.getSCInf().getSettingValue("key_film_emulator"));
        this.mStartRecorderInfo = makeRecorderInfo();
        this.mUri = VideoRecorder.get(this.mInf).initRecorder(this.mStartRecorderInfo);
        VideoRecorder.get(this.mInf).setMediaRecorderListener();
        if (!("0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator")))) {
            Bitmap bitmap = null;
            if (FunctionProperties.isSupportedVideoSignature() && this.mInf.getSCInf().isSignatureEnableCondition()) {
                bitmap = this.mInf.getSCInf().getSignatureMgr().getSignatureBitmap();
            }
            this.mInf.getSCInf().getGLCtx().prepareGLRecording(VideoRecorder.getSurface(true, 0), FilterUtil.getFilmRecordingFlipFlag(getDeviceCameraId(), getCameraId(), this.mInf.getSCInf().getSettingValue("key_save_direction", false), this.mInf.getSCInf().getOrientationDegree()), this.mStartRecorderInfo.mVideoSize, bitmap, this.mInf.getSCInf().getSignatureMgr().getSignatureScaledSize(Utils.sizeStringToArray(this.mStartRecorderInfo.mVideoSize)[1]), this.mInf.getSCInf().getOrientationDegree());
        }
        // The camera is pointed at the record surface only when the bit with value 2 in mPurpose
        // is clear.
        if ((this.mStartRecorderInfo.mPurpose & 2) == 0) {
            this.mInf.getSCInf().getCamCtx().getCameraDevice().setRecordSurfaceToTarget(true);
        }
        if (VideoRecorder.start()) {
            isAudioStarted = true;
        }
        if (!("0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator")))) {
            this.mInf.getSCInf().getGLCtx().startGLRecording();
        }
        ST.get().setVidSt(512);
        CamLog.i("CameraApp", "###[VIDEO]-startRecord : " + isAudioStarted);
        // On a failed start, the state has already moved to 512. stopQuickRecording is then called
        // and the mute and toasts below are skipped.
        if (!isAudioStarted) {
            this.mInf.stopQuickRecording();
            return;
        }
        int storage = this.mInf.getSCInf().getCurStorage();
        boolean isLimitedCNASProvider = PropMgr.get(this.mInf).isCNASrecordingLimit(storage);
        // The cloud-storage limit toast appears only for storage type 2 when the provider limit
        // applies, and it is shown for 3000 ms.
        if (storage == 2 && isLimitedCNASProvider) {
            ToastMgr.get(this.mInf).showToast(this.mInf.getSCInf().getAct().getString(R.string.uplus_cloud_storage_recording_limit), 3000L);
        }
        AudioUtil.setAllSoundCaseMute(this.mInf.getSCInf().getActCtx(), true);
        // A headset state of 2 is the only one that triggers the earphone-microphone toast.
        if (AudioUtil.getHeadsetState() == 2) {
            isHeadsetConnected = true;
        }
        if (isHeadsetConnected) {
            ToastMgr.get(this.mInf).showShortToast(this.mInf.getSCInf().getActCtx().getString(R.string.recording_start_with_mic_on_earphones));
        }
    }

    /**
     * The wait before stopping happens only when the recording is kept. It is 70 ms, or 300 ms
     * when "app-eis-type" parses to 3. A null or "not found" value keeps 70 ms, but any other
     * non-numeric value makes Integer.valueOf throw NumberFormatException, which is not caught
     * here. An interrupt only prints the trace and ends the wait early.
     */
    public void stopRecorder() {
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-s");
        ST.get().setVidSt(1024);
        this.mIsDeleteVideo = !this.mInf.isValidMinRecTime();
        if (!this.mIsDeleteVideo) {
            String paramValueEISType = this.mInf.getSCInf().getParamUpdater().getParamValue("app-eis-type");
            int delayTime = 70;
            if (!(paramValueEISType == null || "not found".equals(paramValueEISType) || 3 != Integer.valueOf(paramValueEISType).intValue())) {
                delayTime = 300;
            }
            try {
                Thread.sleep((long) delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CamLog.d("CameraApp", " delayTime:  " + delayTime);
        }
        this.mInf.getSCInf().getFocusMgr().registerEVCallback(true, true);
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.setForStopRecording();
            camera.setRecordSurfaceToTarget(false);
        }
        if (!("0_film.dat".equals(this.mInf.getSCInf().getSettingValue("key_film_emulator")))) {
            this.mInf.getSCInf().getGLCtx().stopGLRecording();
        }
        IntentBroadcastUtil.unblockAlarmInRecording(this.mInf.getSCInf().getAct());
        boolean isAppFinishing = false;
        if (this.mInf.getSCInf().getAct().isFinishing() || CheckStatusManager.isFinishingOut()) {
            isAppFinishing = true;
        }
        CamLog.d("CameraApp", "isFinishing : " + isAppFinishing);
        if (isAppFinishing) {
            AudioUtil.setAllSoundCaseMute(this.mInf.getSCInf().getActCtx(), false);
            this.mInf.playRecordingSound(false);
        }
        // Release failures are logged and do not stop the method, so the file is still saved or
        // deleted afterwards.
        try {
            VideoRecorder.release(null);
            VideoRecorder.releaseSecondMediaRecorder();
        } catch (Exception e2) {
            CamLog.e("CameraApp", "###[VIDEO]-VideoRecorder stop error! ", e2);
        }
        if (!isAppFinishing) {
            AudioUtil.setAllSoundCaseMute(this.mInf.getSCInf().getActCtx(), false);
            this.mInf.playRecordingSound(false);
        }
        AudioUtil.enableRaM(this.mInf.getSCInf().getActCtx(), true);
        AudioUtil.resetMicPath(this.mInf.getSCInf().getActCtx());
        // The file name and path come from VideoRecorder, the size from mCurrentVideoSize, and the
        // ASD image id is passed as empty.
        saveVideoFile(true, getCurrentVideoSize(), VideoRecorder.getFileName(), VideoRecorder.getFilePath(), "");
        this.mInf.getSCInf().startHeatingWarning(false);
        AudioUtil.setAudioFocus(this.mInf.getSCInf().getActCtx(), false);
        // The video state returns to 0 only after saving and resetting audio focus, marking the
        // end of the session.
        ST.get().setVidSt(0);
        CamLog.d("CameraApp", "###[VIDEO]-stopRecord-e");
    }

    private int getCameraId() {
        return this.mInf.getSCInf().getCamCtx().getCameraId();
    }

    private int getDeviceCameraId() {
        return this.mInf.getSCInf().getCamCtx().getDeviceCameraId();
    }
}
