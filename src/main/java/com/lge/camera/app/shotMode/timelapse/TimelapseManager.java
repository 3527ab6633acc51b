/*
 * Captures camera frames for timelapse, hyperlapse and nightlapse recording and passes them to a
 * TimelapseEncoder through a LinkedList guarded by mSaveBufferLock. start() resets the timestamp
 * state and starts a 33 ms Timer that marks when the next image may be kept. It then creates an
 * encoder that writes to a newly named file. The image callbacks copy each accepted YUV image into
 * a TimelapseFrame stamped with a synthetic presentation time in microseconds; in hyperlapse, a
 * capture-metadata callback queues the sensor timestamps that decide which images are kept. The
 * encoder listener saves or deletes the finished file, clears the buffer and wakes any thread
 * blocked in setWaitStatus, which lets stop() report completion.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Size;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.ai.SmartcamUtil;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;
import com.lge.ellievision.IEllieVision;
import com.lge.ellievision.parceldata.IBitmap;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class TimelapseManager implements TimelapseMgrInterface {
	/**
	 * Frames queued for the encoder, which receives this same list. clearBuffer sets it to null,
	 * and the image callbacks then drop incoming images until start() creates a new list.
	 */
	private LinkedList<TimelapseFrame> mSaveBuffer = null;
	/**
	 * Count of timer ticks; the full-frame timer keeps one tick in every getVideoFpsSetting().
	 */
	private int mFrameCount = 0;
	private final Object mSaveBufferLock = new Object();

	public static final boolean DBG = false;
	protected CtxInf mInf;
	private TimelapseInterface mTLInf;

	private boolean mIsTimelapseStarted = false;
	private int mCurStorage;

	private String mVideoFileName = null;
	private String mVideoFilePath = null;

	private TimelapseEncoder mEncoder = null;
	private int mDeviceDegree = 0;

	/**
	 * Shared by the full-frame and nightlapse timers; start() picks one of them by mode.
	 */
	private Timer mTimer = null;

	/**
	 * Set by the full-frame timer and cleared when an image or a metadata result consumes it.
	 */
	private boolean mSaveFullFrame = false;
	private long mPrevTimeStamp = 0;
	private long mTimeStamp = 0;
	private long mRecPrevTimeStamp = 0;
	private long mRecTimeStamp = 0;
	/**
	 * System.nanoTime() taken when frame delivery is switched off while the rec state is 0; the
	 * one-speed paths subtract the paused span on resume.
	 */
	private long mPauseTimeStamp = 0;
	private long mLastSceneReqTimeStamp = 0;
	/**
	 * When set, saveVideoFile deletes the finished file whatever its duration.
	 */
	private boolean mCheckMinRecTime = false;

	/**
	 * Sensor timestamps of hyperlapse results with status 0, oldest first; getHlapseData removes
	 * one per kept image.
	 */
	private ArrayList<Long> mResultTimeStampList = null;
	private long mStopTimeStamp = 0;

	private static final int EYEEM_IMAGE_SIZE = 224;
	private byte[] mOutRGBArray = null;
	private int mResizedPreviewWidth = 0;
	private int mResizedPreviewHeight = 0;
	private int mStartX = 0;
	private int mEndX = 0;
	private int mTargetWidth = 0;
	private int mTargetHeight = 0;
	private int mPreviewW = 0;
	private int mPreviewH = 0;

	private String mUUID = null;
	private boolean mLoopStarted = false;
	private Object mRecordingStopLock = new Object();
	/**
	 * Stop handshake: TIMELAPSE_STOP_WAIT while a caller blocks in setWaitStatus,
	 * TIMELAPSE_STOP_NOTIFY once clearBuffer has woken it.
	 */
	private int mWaitStatus = TIMELAPSE_STOP_NOT_WAIT;
	public static final int TIMELAPSE_STOP_NOT_WAIT = -1;
	public static final int TIMELAPSE_STOP_WAIT = 0;
	public static final int TIMELAPSE_STOP_NOTIFY = 1;
    /**
     * One frame period at 30 fps in microseconds (1,000,000 / 30 ≈ 33333). It is added per kept
     * frame when real timestamps are not used, so the output plays at 30 fps whatever the capture
     * spacing.
     */
    private final long PTRUSEC = 33333L;
	/**
	 * 0 routes images to the timelapse/hyperlapse path; any other value routes them to nightlapse
	 * until stop() resets it.
	 */
	private int mNightlapseState = 0;

	public TimelapseManager(CtxInf inf, TimelapseInterface tlinf) {
		this.mInf = inf;
		this.mTLInf = tlinf;
	}

	/**
	 * Flags, buffer and frame size are prepared before the timer starts, and the encoder is
	 * created last so it receives the buffer, size, orientation and file name set here. For
	 * nightlapse, setNightlapseValue must run first, because the timer is started only when
	 * mIsMinSS is set.
	 */
	public void start(int nightlapseMode) {
		mNightlapseState = nightlapseMode;
		// Created fresh on each start. getHlapseData and the metadata callback use it without a
		// null check, so it must exist before hyperlapse results arrive.
		mResultTimeStampList = new ArrayList<Long>();
		if (mNightlapseState == 0) {
			CamLog.d("CameraApp", "####TimelapseMode start() FPS = " + mTLInf.getVideoFpsSetting());
		} else {
			CamLog.d("CameraApp", "Nightlapse start()");
		}
		mWaitStatus = TIMELAPSE_STOP_NOT_WAIT;
		mRecPrevTimeStamp = 0;
		mRecTimeStamp = 0;
		mNightlapseTimeStamp = 0;
		mTimeStamp = 0;
		mPrevTimeStamp = 0;
		mPauseTimeStamp = 0;
		mNightlapseRemoveFrameCount = 0;
		setTimelapseStarted(true);
		// Reused if still present; clearBuffer nulls it after a recording, so the next start gets
		// a new list.
		if(mSaveBuffer == null) {
			mSaveBuffer = new LinkedList<TimelapseFrame>();
		}
		initFrameSize();
		if (mNightlapseState == 0) {
			startSaveFullFrameTimer();
		} else {
			startSaveNightlapseTimer();
		}
		if (!mIsTimelapseStarted) {
			return;
		}
		setDeviceDegree(VideoRecorder.get(mInf).getVideoOrientation());
		mCurStorage = mInf.getSCInf().getCurStorage();
		mVideoFileName = makeFileName();
		mVideoFilePath = mInf.getSCInf().getCurDir();
		// One UUID per start, passed to the encoder and to the saved-video record; loop() keeps
		// it, so every file of a looped recording shares it.
		mUUID = UUID.randomUUID().toString();
		mLoopStarted = false;
		startEncoder();
	}

	protected boolean isMuxerCreated() {
		return mEncoder.isMuxerCreated();
	}

	protected boolean isPutBuffer() {
		return mEncoder.isPutBuffer();
	}

	private String makeFileName() {
		String takeTime = FileNamer.get().getTakeTime("mode_timelapse_video");
		String filePath = FileNamer.get().getFileNewName(mInf.getSCInf().getActCtx(), 1, mCurStorage,
				mInf.getSCInf().getCurDir(), takeTime, false, "mode_timelapse_video");
		return filePath;
	}

	public void setCheckMinRecTime(boolean enabled) {
		mCheckMinRecTime = enabled;
	}

	/**
	 * Returns false at once while hyperlapse runs, leaving the end of recording to stopHlapse.
	 * Otherwise it stops the timer of the active mode, clears the timestamps and stops the
	 * encoder. The result is true only if clearBuffer has already replaced a pending
	 * TIMELAPSE_STOP_WAIT with TIMELAPSE_STOP_NOTIFY.
	 */
	public boolean stop(boolean waitForStop) {
		boolean isStopped = false;
		if (mTLInf.isHyperlapseRunning()) {
			return false;
		}
		CamLog.i("CameraApp", "####TimelapseMode-Manager-stop");
		if (mNightlapseState == 0) {
			stopSaveFullFrameTimer();
			mRecPrevTimeStamp = 0;
			mRecTimeStamp = 0;
			mTimeStamp = 0;
			mPrevTimeStamp = 0;
			mPauseTimeStamp = 0;
		} else {
			mNightlapseFrameCount = 0;
			mNightlapseTimeStamp = 0;
			stopSaveNightlapseTimer();
		}
		setTimelapseStarted(false);
		if (mEncoder != null && !mInf.getSCInf().isStorageFull(mInf.getSCInf().getCurStorage())) {
			mEncoder.stopEncoder(waitForStop);
		}
		mNightlapseState = 0;
		isStopped = mWaitStatus == TIMELAPSE_STOP_NOTIFY;
		return isStopped;
	}

	/**
	 * Called from getHlapseData when the image matching the stop timestamp from the metadata
	 * callback arrives.
	 */
	public void stopHlapse(boolean waitForStop) {
		CamLog.i("CameraApp", "Hyperlapse stop");
		stopSaveFullFrameTimer();
		setTimelapseStarted(false);
		if (mEncoder != null && !mInf.getSCInf().isStorageFull(mInf.getSCInf().getCurStorage())) {
			mEncoder.stopEncoder(waitForStop);
		}
		mRecPrevTimeStamp = 0;
		mRecTimeStamp = 0;
		mTimeStamp = 0;
		mPrevTimeStamp = 0;
		mPauseTimeStamp = 0;
	}

	private int[] mFrameSize;
	/**
	 * Parses the "video-size" parameter into {width, height}, which startEncoder hands to the
	 * encoder.
	 */
	private void initFrameSize() {
		mFrameSize = Utils.sizeStringToArray(mInf.getSCInf().getParamUpdater().getParamValue("video-size"));
		CamLog.d("CameraApp","####TimelapseMode before frameSize size[0] = " + mFrameSize[0] + ", size[1] = " + mFrameSize[1]);
	}

	private void setTimelapseStarted(boolean started) {
		CamLog.d("CameraApp","####TimelapseMode start = " + started);
		mIsTimelapseStarted = started;
	}

	protected boolean isTimelapseStarted() {
		return mIsTimelapseStarted;
	}

	private void setDeviceDegree(int degree) {
		mDeviceDegree = degree;
	}

	/**
	 * Each call makes a new encoder that shares mSaveBufferLock and the current mSaveBuffer. The
	 * target .mp4 is registered in the media store first; saveVideoFile later updates, deletes or
	 * adds through the returned mUri.
	 */
	private void startEncoder() {
		CamLog.d("CameraApp","####TimelapseMode startEncoder");
		mEncoder = new TimelapseEncoder(mInf, mSaveBufferLock, this);
		mEncoder.setDirPath(mVideoFilePath);
		mEncoder.setSaveBuffer(mSaveBuffer);
		mEncoder.setFileName(mVideoFileName);
		mEncoder.setSize(mFrameSize);
		mEncoder.setOrientationHint(mDeviceDegree);
		mEncoder.setListener(mListener);
		mEncoder.setColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
		mEncoder.setUUID(mUUID);
		mUri = FileManager.registerVideoUri(mInf.getSCInf().getActCtx(), mInf.getSCInf().getActCtx().getContentResolver(),
				mVideoFilePath + mVideoFileName + ".mp4", mVideoFileName,
				"1920x1080", -1, -1, 1);
		mEncoder.start();
	}

	@Override
	public void setWaitStatus(int status) {
		mWaitStatus = status;
		synchronized (mRecordingStopLock) {
			if (status == TIMELAPSE_STOP_WAIT) {
				try {
					if (mInf.getSCInf().isStorageFull(mInf.getSCInf().getCurStorage())) {
						CamLog.i("CameraApp", "####TimelapseMode full storage wait-s");
					} else {
						CamLog.i("CameraApp", "####TimelapseMode wait-s");
					}
					while (mWaitStatus == TIMELAPSE_STOP_WAIT) {
						mRecordingStopLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A false third argument always deletes the file. When it is true, the duration is read from
	 * the file, and the file is still deleted if mCheckMinRecTime is set or if a looped file is
	 * shorter than the minimum timelapse time. Otherwise the file is added through
	 * MediaSaveService and storage is rechecked.
	 */
	private void saveVideoFile(final String path, final String filePath, final boolean isMaxTimeReached) {
		long duration = 0;
		CamLog.d("CameraApp","####TimelapseMode-file save start.");
		boolean deleteFile = false;
		// Keeps only the text before '@', so a size setting with an '@' suffix yields just its
		// size part.
		String videoSize = mInf.getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(
				mInf.getSCInf().getCurShotMode(), mInf.getSCInf().getCamCtx()
				.getCameraId())).split("@")[0];

		if (!isMaxTimeReached) {
			deleteFile = true;
		} else {
			duration = VideoRecorder.get(mInf).getRecDurationTime(filePath);
			if (mCheckMinRecTime || (mLoopStarted && duration < MultimediaProperties.getMinTimelapseRecordingTime())) {
				deleteFile = true;
			} else {
				deleteFile = false;
			}
		}
		if (deleteFile) {
			CamLog.d("CameraApp","####TimelapseMode-The recording time is too short, delete the file.");
			// Updates the entry registered in startEncoder and then deletes it through the
			// returned Uri; the thumbnail is refreshed with no Uri.
			mUri = FileManager.updateVideoUri(mInf.getSCInf().getActCtx(), mInf.getSCInf().getActCtx().getContentResolver(),
					FileUtil.getDirFromFullName(filePath), path, videoSize,
					0, 0, null, 1, 0, null, mUri);

			FileManager.deleteFile(mInf.getSCInf().getActCtx(), mUri);
			mInf.getSCInf().updateThumbnail(null, true, false);
		} else {
			File f = null;
			if (filePath != null) {
				f = new File(filePath);
				CamLog.d("CameraApp","####TimelapseMode-getMediaSaveService.addVideo");
				// The Uri from startEncoder is passed in, and mOnMediaSavedListener receives the
				// resulting Uri.
				mInf.getSCInf().getMediaSaveService().addVideo(mInf.getSCInf().getActCtx(),
						mInf.getSCInf().getActCtx().getContentResolver(),
						FileUtil.getDirFromFullName(filePath), path,
						videoSize, duration, f.length(),
						mInf.getSCInf().getCurrentLocation(), 1, mOnMediaSavedListener,
						11, mUUID, mUri);
			}

			//Check remain storage capacity.
			mInf.getSCInf().checkStorage(2, mCurStorage, false);
			// UHD mode
			if (PropMgr.get(mInf).isUHDmode()) {
				mInf.getSCInf().showProgressDialog(false, 0, 5);
			}
			CamLog.d("CameraApp","####TimelapseMode finish save video = " + filePath);
		}
	}

	private TimelapseEncoder.TimelapseEncoderListener mListener = new TimelapseEncoder.TimelapseEncoderListener() {
		@Override
		public void onError(MediaCodec.CodecException e) {
			// Closing and nulling the encoder makes stop, stopHlapse and changeBitRate skip it
			// afterwards.
			if (mEncoder != null) {
				mEncoder.close();
				mEncoder = null;
			}
		}

		@Override
		public void onEncodeAfter(String path, String filePath, boolean isMax, boolean isSetTexture) {
			CamLog.d("CameraApp", "####TimelapseMode onEncodeAfter");
			// Vid state 1280 is set only when isSetTexture is true, isMax is false and the
			// minimum-time check is off.
			if (isSetTexture && !isMax && !mCheckMinRecTime) {
				ST.get().setVidSt(1280);
			}
			// isSetTexture becomes saveVideoFile's keep flag: when it is false, the file is
			// deleted.
			saveVideoFile(path, filePath, isSetTexture);
			// With isMax, the buffer and the loop flag are left as they are.
			if (!isMax) {
				clearBuffer();
				mLoopStarted = false;
			}
		}

		@Override
		public void clearBuffer() {
			// Cleared before nulling because the encoder holds the same list reference; afterwards
			// the image callbacks discard frames.
			synchronized (mSaveBufferLock) {
				if (mSaveBuffer != null) {
					mSaveBuffer.clear();
					mSaveBuffer = null;
					CamLog.d("CameraApp", "####TimelapseMode clearBuffer");
				}
			}
			initFrameState();
			// wake up a thread waiting in setWaitStatus
			synchronized (mRecordingStopLock) {
				if (mWaitStatus == TIMELAPSE_STOP_WAIT) {
					mRecordingStopLock.notifyAll();
					// The waiter cannot leave wait() until this block releases the lock, so it
					// still sees NOTIFY; this value also makes stop() return true.
					mWaitStatus = TIMELAPSE_STOP_NOTIFY;
					CamLog.i("CameraApp", "####TimelapseMode notify-e");
					if (mTLInf.isHyperlapseRunning()) {
						CamLog.i("CameraApp", "Hyperlapse Flush preview / dialog dismiss");
						mInf.getSCInf().getCamCtx().getCameraDevice().setHlapseFlush(-1);
						mInf.getSCInf().showProgressDialog(false, 0, 5);
					}
				}
			}
		}

		@Override
		public void initFrameState() {
			// Clears both save marks so that no pending timer mark carries into the next
			// recording.
			mSaveFullFrame = false;
			mSaveNightlapseFrame = false;
			mLoopStarted = false;
			if (mTLInf.isHyperlapseRunning()) {
				CamLog.i("CameraApp", "Hyperlapse Flush preview");
				mInf.getSCInf().getCamCtx().getCameraDevice().setHlapseFlush(-1);
			}
			CamLog.i("CameraApp", "####TimelapseMode initFrameState");
		}

		@Override
		public void sendRecBtnClicked() {
			mTLInf.sendRecBtnClicked();
		}

		@Override
		public void showStorageFullToast() {
			ToastMgr.get(mInf).showToast(mInf.getSCInf().getActCtx().getString(R.string.popup_storage_full_save1), 2000);
		}

		@Override
		public void loop() {
			ToastMgr.get(mInf).showToast(mInf.getSCInf().getActCtx().getString(R.string.camera_gapless_toast), 5000);
			mVideoFileName = makeFileName();
			mLoopStarted = true;
			startEncoder();
		}
	};

	@Override
	public int getVideoRate() {
		String size = mInf.getSCInf().getSettingValue(
				SettingKeyWrapper.getVideoSizeKey(mInf.getSCInf().getCurShotMode(),
						mInf.getSCInf().getCamCtx().getCameraId()));
		boolean isHevc = "on".equals(mInf.getSCInf().getSettingValue("hevc-mode"));
		String fps = isOneSpeed() ? String.valueOf(0) : "LGTL";
		int profile = MultimediaProperties.getProfileQulity(size, isHevc, fps);
		int videoRate = MultimediaProperties.getBitrate(mInf.getSCInf().getCamCtx().getCameraId(), profile);
		return videoRate;
	}

	/**
	 * Affects only a running encoder; does nothing before start or after an encoder error.
	 */
	public void changeBitRate() {
		if (mEncoder != null) {
			mEncoder.changeVideoBitrate(getVideoRate());
		}
	}

	public String[] getVideoSize() {
		String[] videoSize;
		String size = mInf.getSCInf().getSettingValue(
				SettingKeyWrapper.getVideoSizeKey(mInf.getSCInf().getCurShotMode(),
						mInf.getSCInf().getCamCtx().getCameraId()));

		// Gives {width, height} strings, split at 'x' after dropping any '@' suffix.
		videoSize = size.split("@")[0].split("x");
		return videoSize;
	}

	// Save Full Frame Start<

	private void startSaveFullFrameTimer() {
		// Each 33 ms tick counts toward mFrameCount while the rec state is nonzero, and every
		// getVideoFpsSetting()-th tick sets mSaveFullFrame. Example: with a setting of 10, about
		// one image per 330 ms is kept and each adds 33333 µs, so 10 s of capture becomes about 1
		// s of video.
		TimerTask saveTask = new TimerTask() {
			@Override
			public void run() {
				if (mTLInf.getTimelapseRecState() == 0) {
					return;
				}
				if (mFrameCount++ % mTLInf.getVideoFpsSetting() != 0) {
					return;
				}
				mSaveFullFrame = true;
			}
		};
		// Cancels any earlier timer first, since mTimer is shared.
		stopSaveFullFrameTimer();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(saveTask, 0, 33);
	}

	private void stopSaveFullFrameTimer() {
		// Drops a mark that the timer set but that no image has consumed.
		mSaveFullFrame = false;
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		CamLog.d("CameraApp", "####TimelapseMode stopSaveFullFrameTimer");
	}

	/**
	 * Disabling while the rec state is 0 records the pause time used by the one-speed paths. In
	 * hyperlapse, attaching is skipped while the rec state is 1 and detaching is skipped while it
	 * is 0; outside hyperlapse, both happen unconditionally.
	 */
	protected void reSetFullFrameCallback(boolean enabled) {
		if (enabled) {
			if (mTLInf.isHyperlapseRunning()) {
				if (mTLInf.getTimelapseRecState() != 1) {
					setFullFrameCallback(fullFrameCb, metaFullFrameCb);	
				}
			} else {
				setFullFrameCallback(fullFrameCb, null);
			}
		} else {
			if (mTLInf.getTimelapseRecState() == 0) {
				mPauseTimeStamp = System.nanoTime();
				CamLog.d("CameraApp", "####TimelapseMode pauseTimeStamp = " + mPauseTimeStamp);
			}
			if (mTLInf.isHyperlapseRunning()) {
				if (mTLInf.getTimelapseRecState() != 0) {
					setFullFrameCallback(null, null);
				}
			} else {
				setFullFrameCallback(null, null);
			}
		}
	}

	/**
	 * Only whether cb is null is used: it switches the record surface target on or off, except in
	 * vid state 256. metaCb is set only while hyperlapse runs, and null removes it.
	 */
	private void setFullFrameCallback(ICameraCallback.CameraImageCallback cb, ICameraCallback.CameraImageMetaCallback metaCb) {
		CameraManager.CameraProxy mCameraDevice = mInf.getSCInf().getCamCtx().getCameraDevice();
		if (mCameraDevice != null) {
			if (ST.get().getVidSt() != 256) {
				mCameraDevice.setRecordSurfaceToTarget(cb != null);
			}
			if (mTLInf.isHyperlapseRunning()) {
				mCameraDevice.setImageMetaCallback(metaCb);
			}
		} else {
			CamLog.w("CameraApp", "mCameraDevice is null. return.");
		}
	}

	/**
	 * Vid state 256 starts nightlapse recording with mNightLapseRecordCallback; any other state
	 * stops it, passing enabled through.
	 */
	public void setNightLapseRecordCallback(boolean enabled) {
		CameraManager.CameraProxy mCameraDevice = mInf.getSCInf().getCamCtx().getCameraDevice();
		if (mCameraDevice != null) {		
			if (ST.get().getVidSt() == 256) {
				mCameraDevice.startNightLapseRecrod(mNightLapseRecordCallback);
			} else {
				mCameraDevice.stopNightLapseRecrod(enabled, mNightLapseRecordCallback);
			}
		} else {
			CamLog.w("CameraApp", "mCameraDevice is null. return.");
		}
	}
	/**
	 * Routes each image by mNightlapseState: 0 goes to the record path, any other value to
	 * nightlapse.
	 */
	private ICameraCallback.CameraImageCallback fullFrameCb = new ICameraCallback.CameraImageCallback() {
		@Override
		public void onImageData(Image image) {
			if (mNightlapseState == 0) {
				onImageDataForRecord(image);
			} else {
				onImageDataForNightlapse(image);
			}
		}
	};
	private boolean mSaveNightlapseFrame = false;
	private int mNightlapseFrameCount = 0;
	private int mNightlapseRemoveFrameCount = 0;
	private long mNightlapseTimeStamp = 0;
	/**
	 * Set by setNightlapseValue when the shutter speed is below 1/20; enables timer-gated saving
	 * driven by mNightlapseFrameCount.
	 */
	private boolean mIsMinSS = false;
	/**
	 * Set when ISO is 500 or more; saveFrame then stores nothing until its fourth kept image.
	 */
	private boolean mIsframeSkip = false;

    private ICameraCallback.NightLapseRecordCallback mNightLapseRecordCallback = new ICameraCallback.NightLapseRecordCallback() {

        @Override
        public void onValidImageTimestamp(long timestamp) {
        	// Latest timestamp the device reports as valid; saveFrame keeps only images at or
        	// before it. The count rises only in min-shutter mode, where it feeds the timer's
        	// modulo-5 check.
        	mNightlapseTimeStamp = timestamp;
        	if (mIsMinSS) {
        		mNightlapseFrameCount++;
        	}
        }

        @Override
        public void onRecordStopDone() {
            // Hides the progress dialog once the device reports that nightlapse recording has
            // stopped.
            mInf.getSCInf().showProgressDialog(false, 0, 5);
        }

    };
	protected ICameraCallback.CameraImageMetaCallback metaFullFrameCb = new ICameraCallback.CameraImageMetaCallback() {
		// Acts only while recording or in vid state 1024. Status 2 records the stop timestamp and
		// removes this metadata callback; status 0 queues the timestamp so that getHlapseData
		// keeps a matching image. In vid state 512 it also accumulates mRecTimeStamp, the elapsed
		// recording time in microseconds.
		@Override
		public void onImageMetaData(TotalCaptureResult result) {
			long timestamp = 0;
			if (!(ST.get().isRecState() ||
					ST.get().getVidSt() == 1024)) {
				return;
			}
			timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
			if (result.get(ParamConstants.KEY_HLAPSE_STATUS) != null) {
				int hlapseStatus = result.get(ParamConstants.KEY_HLAPSE_STATUS);
				if (hlapseStatus == 2) {
					mStopTimeStamp = timestamp;
					setFullFrameCallback(fullFrameCb, null);
				} else if (hlapseStatus == 0) {
					synchronized (mSaveBufferLock) {
						mResultTimeStampList.add(timestamp);
					}
				}

				if (ST.get().getVidSt() == 512) {
					if (mRecPrevTimeStamp != 0) {
						if (isOneSpeed()) {
							if (mTLInf.getTimelapseRecState() == 1) {
								// Shifting the previous timestamp by the paused span keeps the
								// pause out of the delta; dividing by 1000 turns nanoseconds into
								// microseconds, so a 33,366,000 ns gap adds 33,366.
								mRecPrevTimeStamp += System.nanoTime() - mPauseTimeStamp;
							}
							mRecTimeStamp += ((timestamp - mRecPrevTimeStamp) / 1000);
						} else {
							// Other speeds add one 33333 µs period per timer mark and consume the
							// mark here, because hyperlapse images never reach the mark check in
							// onImageDataForRecord.
							if (mSaveFullFrame) {
								mRecTimeStamp += PTRUSEC;
								mSaveFullFrame = false;
							}
						}
						if (mTLInf.getTimelapseRecState() == 1) {
							mTLInf.setTimelapseRecState(2);
						}
					}
					// The first result only seeds the previous timestamp; time accumulates from
					// the second result on.
					mRecPrevTimeStamp = timestamp;
				}
			}
		}
	};

	/**
	 * Accepts images only when a buffer exists and the vid state is 512. In min-shutter mode an
	 * image is converted only when the timer mark is set; otherwise every image goes to saveFrame.
	 * The image is closed here in every case, because saveFrame copies the pixels and never closes
	 * it.
	 */
	public void onImageDataForNightlapse(Image image) {
		if ((mSaveBuffer == null) || !(ST.get().getVidSt() == 512)) {
			image.close();
			return;
		}
		if (mIsMinSS) {
			if (mSaveNightlapseFrame) {
				saveFrame(image);
			}
			image.close();
		} else {
			saveFrame(image);
			image.close();
		}

	}

	/**
	 * Converts an image only if its timestamp is at or before the last valid timestamp. mTimeStamp
	 * grows by 33333 before each frame is built, so the first stored frame carries 33333; with
	 * frame skip on, the fourth kept image is the first stored one and carries 133332.
	 */
	private void saveFrame(Image image) {
		byte[] out = null;
		if (mTLInf.getTimelapseRecState() == 0) {
			return;
		}
		long timestamp = image.getTimestamp();

		if (mNightlapseTimeStamp >= timestamp) {
			mTimeStamp += PTRUSEC;

			if (mTLInf.getTimelapseRecState() == 1) {
				mTLInf.setTimelapseRecState(-1);
			}

			int w = image.getWidth();
			int h = image.getHeight();

			ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
			ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
			ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();

			int rowStride = image.getPlanes()[0].getRowStride();
			int pixelSize = w * h;
			// YUV 4:2:0 holds a full luma plane plus two quarter-size chroma planes, so 1920x1080
			// needs 2,073,600 * 3 / 2 = 3,110,400 bytes.
			pixelSize = pixelSize * 3 / 2;
			out = new byte[pixelSize];
			// Planes are passed in Y, V, U order, with the luma row stride used for all three.
			ColorConverter.mergeYuvChannels(out, yBuffer, vBuffer, uBuffer, w, h, rowStride);
			TimelapseFrame f;
			synchronized (mSaveBufferLock) {
				f = new TimelapseFrame(out, mTimeStamp);
				if (mIsframeSkip) {
					// the first three frames are dropped
					mNightlapseRemoveFrameCount++;
					if (mSaveBuffer != null && mNightlapseRemoveFrameCount > 3) {
						mSaveBuffer.add(f);
					}
				} else if (mSaveBuffer != null) {
					mSaveBuffer.add(f);
				}
			}
			// Consumes the timer mark, so the next image waits for another mark.
			if (mSaveNightlapseFrame) {
				mSaveNightlapseFrame = false;
			}
		}
	}

	/**
	 * Runs only after getResizedPreviewSize has allocated mOutRGBArray, at most once per
	 * 100,000,000 ns (100 ms) of image time, and only while the service is available. It converts
	 * planes 0 and 2 and requests recognition at the screen orientation plus 90 degrees. On
	 * RemoteException the request time is not updated, so the next image retries.
	 */
	private void getSmartCamData(Image image, long timestamp) {
		if(mOutRGBArray != null) {
			IEllieVision mEVService = SmartcamUtil.getSmartcamEllieVisionService();
			if (timestamp - mLastSceneReqTimeStamp > 100000000 && mEVService != null) {
				ColorConverter.nv21ToRgbArrayWithResizeAndCrop(mOutRGBArray, image.getPlanes()[0].getBuffer(), image.getPlanes()[2].getBuffer(),
						mPreviewW, mPreviewH, mResizedPreviewWidth, mResizedPreviewHeight, mStartX, mEndX, image.getPlanes()[0].getRowStride(), 0);
				IBitmap bitmap= new IBitmap();
				bitmap.setImage(mOutRGBArray);
				try {
					int degree = mInf.getSCInf().getOrientationDegree() + 90;
					mEVService.requestRecognizeByte(bitmap, mTargetWidth, mTargetHeight, degree);
					mLastSceneReqTimeStamp = timestamp;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps an image only when a status-0 timestamp is queued and the image is not older than the
	 * queue head. Each kept image removes one entry, so images pair with queued results in order.
	 * An image matching the stop timestamp first stops hyperlapse and is then still checked
	 * against the queue.
	 */
	private void getHlapseData(Image image, long timestamp) {
		byte[] out = null;
		if (timestamp == mStopTimeStamp) {
			CamLog.d("CameraApp", "Hyperlapse stop-e");
			stopHlapse(true);
		}
		if (mResultTimeStampList.size() == 0 || timestamp < mResultTimeStampList.get(0)) {
			image.close();
			return;
		}

		mTimeStamp += PTRUSEC;
		// Rec state 2, set by the metadata callback on resume, becomes -1 once a frame is kept.
		if (mTLInf.getTimelapseRecState() == 2) {
			mTLInf.setTimelapseRecState(-1);
		}

		int w = image.getWidth();
		int h = image.getHeight();

		ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
		ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
		ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();

		int rowStride = image.getPlanes()[0].getRowStride();
		int pixelSize = w * h;
		pixelSize = pixelSize * 3 / 2;

		out = new byte[pixelSize];
		ColorConverter.mergeYuvChannels(out, yBuffer, vBuffer, uBuffer, w, h, rowStride);

		TimelapseFrame f = new TimelapseFrame(out, mTimeStamp);
		synchronized (mSaveBufferLock) {
			if (mSaveBuffer != null) {
				mSaveBuffer.add(f);
			}
			mResultTimeStampList.remove(0);
		}
		image.close();
	}

	public void onImageDataForRecord(Image image) {
		long timestamp = image.getTimestamp();
		// Smart-camera analysis runs on every image, before any recording check.
		getSmartCamData(image, timestamp);
		if (mTLInf.isHyperlapseRunning()) {
			if (mSaveBuffer == null) {
				image.close();
				return;
			}
			getHlapseData(image, timestamp);
			return;
		} else if (mSaveBuffer == null ||
				!(ST.get().getVidSt() == 512)) {
			image.close();
			return;
		}


		// One-speed keeps every accepted image; other speeds keep one only when the timer has set
		// mSaveFullFrame.
		if (mSaveFullFrame || isOneSpeed()) {
			byte[] out = null;
			// Without an earlier accepted image since start, mTimeStamp stays unchanged, so that
			// frame carries 0.
			if (mPrevTimeStamp != 0) {
				if (isOneSpeed()) {
					if (mTLInf.getTimelapseRecState() == 1) {
						mPrevTimeStamp += System.nanoTime() - mPauseTimeStamp;
					}
					mTimeStamp += ((timestamp - mPrevTimeStamp) / 1000);
				} else {
					mTimeStamp += PTRUSEC;
				}
				if (mTLInf.getTimelapseRecState() == 1) {
					mTLInf.setTimelapseRecState(-1);
				}
			}

			int w = image.getWidth();
			int h = image.getHeight();

			ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
			ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
			ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();

			int rowStride = image.getPlanes()[0].getRowStride();
			int pixelSize = w * h;
			pixelSize = pixelSize * 3 / 2;

			out = new byte[pixelSize];
			ColorConverter.mergeYuvChannels(out, yBuffer, vBuffer, uBuffer, w, h, rowStride);

			TimelapseFrame f = new TimelapseFrame(out, mTimeStamp);

			synchronized (mSaveBufferLock) {
				if (mSaveBuffer != null) {
					mSaveBuffer.add(f);
				}
			}
			mSaveFullFrame = false;
		}
		// Updated for every accepted image, whether kept or not, so each one-speed delta spans
		// exactly one image interval.
		mPrevTimeStamp = timestamp;
		image.close();
	}

	// Save Full Frame End<

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public long getRecTimeStamp() {
		return mRecTimeStamp;
	}

	/**
	 * A setting of 1 records every frame with real timestamp spacing.
	 */
	public boolean isOneSpeed() {
		if (mTLInf.getVideoFpsSetting() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the crop geometry for smart-camera input. Previews wider than 1.99:1 are scaled to
	 * height 224, with the width rounded down to a multiple of 8, and cropped to a centred 392x224
	 * window; others use 224x224. Example: 2400x1080 gives 497, rounded to 496, with start 52, end
	 * 444 and a 392*224*4 = 351,232-byte buffer.
	 */
	public void getResizedPreviewSize() {
		CameraManager.CameraProxy mCameraDevice = mInf.getSCInf().getCamCtx().getCameraDevice();
		if (mCameraDevice == null) {
			return;
		}

		CameraParameters cParams = mCameraDevice.getParameters();
		if (cParams == null) {
			return;
		}

		Size previewSize = cParams.getPreviewSize();
		if (previewSize == null) {
			return;
		}
		mPreviewW = previewSize.getWidth();
		mPreviewH = previewSize.getHeight();
		float previewAspectHW = (float) mPreviewW / mPreviewH;
		if (previewAspectHW > 1.99F) {
			mResizedPreviewWidth = (int) (previewAspectHW * EYEEM_IMAGE_SIZE);
			mResizedPreviewWidth -= mResizedPreviewWidth % 8;
			mResizedPreviewHeight = EYEEM_IMAGE_SIZE;
			mTargetWidth = EYEEM_IMAGE_SIZE * 7 / 4;
			mTargetHeight = EYEEM_IMAGE_SIZE;
		} else {
			mResizedPreviewWidth = EYEEM_IMAGE_SIZE;
			mResizedPreviewHeight = EYEEM_IMAGE_SIZE;
			mTargetWidth = EYEEM_IMAGE_SIZE;
			mTargetHeight = EYEEM_IMAGE_SIZE;
		}
		mStartX = (mResizedPreviewWidth - mTargetWidth) / 2;
		mEndX = mStartX + mTargetWidth;
		mOutRGBArray = new byte[mTargetWidth * mTargetHeight * 4];
	}

	// Nightlapse Start<

	public void setNightlapseValue(float isoValue, float ssValue) {
		// Call before start(), since the nightlapse timer methods check mIsMinSS.
		if (isoValue >= 500) {
			mIsframeSkip = true;
		} else {
			mIsframeSkip = false;
		}
		if (ssValue < MathUtil.parseStringToFloat("1/20")) {
			mIsMinSS = true;
		} else {
			mIsMinSS = false;
		}
	}

	private void startSaveNightlapseTimer() {
		// Every 33 ms tick sets mSaveNightlapseFrame while the rec state is nonzero and
		// mNightlapseFrameCount is a multiple of 5.
		if (!mIsMinSS) {
			return;
		}
		TimerTask saveTask = new TimerTask() {
			@Override
			public void run() {
				if (mTLInf.getTimelapseRecState() == 0) {
					return;
				}
				if (mNightlapseFrameCount % 5 != 0) {
					return;
				}
				mSaveNightlapseFrame = true;
			}
		};
		stopSaveNightlapseTimer();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(saveTask, 0, 33);
	}

	private void stopSaveNightlapseTimer() {
		// Mirrors the start condition: does nothing unless mIsMinSS is set.
		if (!mIsMinSS) {
			return;
		}
		mSaveNightlapseFrame = false;
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		CamLog.d("CameraApp", "Nightlapse stopSaveFullFrameTimer");
	}

	// Nightlapse End<
	private MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {
		@Override
		public void onMediaSaved(Uri uri) {
			if (uri != null) {
				if (!mLoopStarted) {
					mInf.getSCInf().updateThumbnail(uri, true, false);
					if (mInf.getSCInf().isSwivelState()) {
						mTLInf.getSwivelBGMgr().showBGView(uri, true);
					}
				}
				new DoAfterSaveImageSaversCmd(mInf, uri, false).run();
				CamLog.i("CameraApp", "###[VIDEO]-add Video Thumb.");
			}
		}
	};

	/**
	 * Media-store entry of the file being recorded; each startEncoder replaces it, and
	 * saveVideoFile uses it to update, delete or add the file.
	 */
	protected Uri mUri = null;
}
