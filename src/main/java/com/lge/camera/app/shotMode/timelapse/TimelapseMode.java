package com.lge.camera.app.shotMode.timelapse;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.ai.SmartcamUtil;
import com.lge.camera.app.shotMode.cmd.CmdQFLCAF;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoResolution;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersTimelapse;
import com.lge.camera.app.swivel.SwivelIndicators;
import com.lge.camera.app.swivel.SwivelPreviewBGMgr;
import com.lge.camera.app.swivel.SwivelTimelapseRecordingTimeView;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.MountChecker;
import com.lge.camera.device.MountInf;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemNightlapseVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemSuperSteadyCam;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoReflector;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.gl.component.shutter.GLFrameRateRecButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.state.TimeIntervalChecker;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.ExpoInOutInterpolator;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.FrameRateRecBtn;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;
import com.lge.ellievision.IRemoteServiceCallback;
import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class TimelapseMode extends RearVideoMode implements TimelapseInterface, HandlerRunnable.OnRemoveHandler, ImageReader.OnImageAvailableListener, MountInf {
    /**
     * Same value as the maxImages count passed to ImageReader.newInstance in getRecordSurface.
     */
    private static final int CONCURRENT_FULL_FRAME_STREAM_DEFAULT = 13;
    /**
     * These three thresholds match the literal bounds used in AccListener and setVideoFpsSetting:
     * an averaged movement score of 50 or more picks multiplier 5, a score from 5 to 16 inclusive
     * picks multiplier 10.
     */
    private static final int HAND_MAX_MOVE_THRESHOLD = 16;
    private static final int HAND_MIN_MOVE_THRESHOLD = 5;
    /**
     * Duration in ms of the slide animation of the selected-speed background;
     * initTimeLapseSpeedBtnUI applies it to mTlSelectedBg.animate(), and it is public and
     * non-final, so other code can change it before the selector is built.
     */
    public static long TIMELAPSE_SPEED_BTN_DURATION = 500;
    private static final int WALK_MOVE_THRESHOLD = 50;
    protected ValueAnimator mAnimGuideTextDown;
    protected ValueAnimator mAnimGuideTextUp;
    private ValueAnimator mAnimSelectorDown;
    private ValueAnimator mAnimSelectorUp;
    /**
     * Wall-clock time in ms of the last accelerometer sample AccListener accepted; samples
     * arriving 100 ms or less after it are dropped.
     */
    private long mLastTime;
    /**
     * Rolling window of movement scores from AccListener; it is evaluated once it holds 12 entries
     * and then trimmed, and unload clears it.
     */
    private ArrayList<Float> mMoveValueArr;
    private Handler mRecordHandler;
    private View.OnClickListener mTlBtnClickListener;
    /**
     * The speed button the selected background sits on or is moving to; drag, click and the
     * post-layout setup all update it before selectSpeedBtn reads its speed.
     */
    private TLBtn mTlBtnCurrent;
    private ArrayList<TLBtn> mTlBtns;
    private View mTlSelectedBg;
    protected ViewGroup mTlSelector;
    private RelativeLayout.LayoutParams mTlSelectorLp;
    private TimelapseSpeedBtnDrawingView mTlSpeedBtnDrawingView;
    /**
     * Capture rate in frames per second returned by getVideoFPS; the default 2.0 is the rate
     * setVideoFpsSetting assigns to multiplier 15, which is also the default of mFPSSettingValue.
     */
    private double mTimeLapseFps;
    private TLRecordingTimer mRecTimer;
    protected TimelapseRecordingTimeView mTLTimeView;
    public Runnable mPrepareCodecRunnable;
    protected TimelapseManager mTimeLapseMgr;
    private ImageReader mRecordImgReader;
    private SensorManager mSensorManager;
    private SensorEventListener mAccListener;
    private Sensor mAccSensor;
    /**
     * Sum of the three accelerometer axes from the previous accepted sample, used to compute the
     * change per interval.
     */
    private float mLastSensorMoved;
    /**
     * Mean of the movement window with its largest and smallest entries left out;
     * setVideoFpsSetting also reads it to choose its log message.
     */
    private float mMoveFixCountAvg;
    /**
     * -1 after start and stop, 0 when the user pauses, 1 when the user resumes; stopRecorder
     * re-enables the full-frame callback when it is still 0.
     */
    private int mTimelapseRecState;
    private boolean mIsAutoSettingOn;
    /**
     * Multiplier chosen from the last scene category reported by the recognition service; it is
     * applied only while the device is mounted in auto mode.
     */
    private int mSetAutoFixSpeed;
    /**
     * Time of the last automatic speed change; setVideoFpsSetting ignores unforced automatic
     * changes within 2000 ms of it.
     */
    private long mAutoTime;
    /**
     * Last multiplier applied by setVideoFpsSetting; a call with the same value does nothing.
     */
    private int mFPSSettingValue;
    protected MountChecker mMC;
    private boolean mIsFaceDetected;
    /**
     * Snapshot of auto mode and capture rate taken in startRecorder, so getLDBNonSettingString
     * reports the values the recording began with even if the user changes speed during it.
     */
    private boolean mIsAutoSet;
    private double mFpsValue;
    /**
     * Mirror of the last value sent as "steady_video_lock"; setParamSteadyCamLockMode skips the
     * camera call when the requested value equals it, and addRequesters resets it.
     */
    private boolean mIsSteadyCamLock;
    /**
     * 0 for normal time-lapse, 1 for night time-lapse; start derives it from the saved preference
     * and stop writes it back.
     */
    public int mNightlapseState;
    /**
     * Reset to true on each preview start and each recording start and set to false by
     * checkRecStop; stopRecorder passes it to the night-lapse record callback.
     */
    private boolean mNormalStopRecState;
    protected final float BAR_ADJUST_BOTTOM_MARGIN = 0.0266f;
    protected final float BAR_ADJUST_BOTTOM_MARGIN_LONG_LCD = 0.0116f;
    protected float mCurrentShutterSpeed = 0.0f;
    protected float mCurrentIso = 0.0f;
    /**
     * Whether the manager had received buffers when stopping was requested; it decides between a
     * saving dialog and a "record longer" toast and whether hyperlapse is stopped early.
     */
    private boolean mIsRecStopCheckPutBuffer;
    protected IRemoteServiceCallback mEllieServiceCallback;
    /**
     * Receives motion levels from the camera; registered only for cameras that support image
     * motion and only outside night mode.
     */
    private final ICameraCallback.CameraMotionTimelapseCallback mMotionTimelapseCallback;

    /**
     * Accelerometer listener that estimates how much the handheld device moves and, in auto mode,
     * picks a speed from that estimate.
     */
    private class AccListener implements SensorEventListener {
        private AccListener() {
        }

        public void onSensorChanged(SensorEvent event) {
            // The listener ignores samples while startRecorder is between setting state 256 and
            // state 512, so no speed change lands in the middle of recorder setup.
            if (ST.get().getVidSt() == 256) {
                return;
            }
            // Sensor type 1 is the accelerometer, the same sensor init requests with
            // getDefaultSensor(1).
            if (event.sensor.getType() == 1) {
                long curTime = System.currentTimeMillis();
                long diffTime = curTime - TimelapseMode.this.mLastTime;
                // Throttles scoring to at most one sample per 100 ms; skipped samples do not
                // update mLastTime, so the next diffTime covers the whole gap.
                if (diffTime > 100) {
                    TimelapseMode.this.mLastTime = curTime;
                    float currentSensorValue = event.values[0] + event.values[1] + event.values[2];
                    // Change in the axis sum per ms, scaled by 10000: a sum moving from 9.8 to
                    // 10.3 over 200 ms gives 0.5 / 200 * 10000 = 25, which falls between the hand
                    // and walk thresholds and changes nothing.
                    float currentSensorMoved = (Math.abs(currentSensorValue - TimelapseMode.this.mLastSensorMoved) / ((float) diffTime)) * 10000.0f;
                    TimelapseMode.this.mLastSensorMoved = currentSensorValue;
                    TimelapseMode.this.mMoveValueArr.add(Float.valueOf(currentSensorMoved));
                    // Once 12 scores are collected the window is evaluated; speed decisions are
                    // made only while the video state is 512, which startRecorder sets once
                    // recording has begun.
                    if (TimelapseMode.this.mMoveValueArr.size() >= 12) {
                        if (ST.get().getVidSt() == 512) {
                            // average without the largest and the smallest sample
                            float sumValue = ((Float) Collections.max(TimelapseMode.this.mMoveValueArr)).floatValue() + ((Float) Collections.min(TimelapseMode.this.mMoveValueArr)).floatValue();
                            // Starting the sum at minus the largest and smallest scores leaves out
                            // both extremes, which is why the mean below divides by size minus 2.
                            sumValue *= -1.0f;
                            Iterator it = TimelapseMode.this.mMoveValueArr.iterator();
                            while (it.hasNext()) {
                                sumValue += ((Float) it.next()).floatValue();
                            }
                            TimelapseMode.this.mMoveFixCountAvg = sumValue / ((float) (TimelapseMode.this.mMoveValueArr.size() - 2));
                            // In auto mode without a mount, a detected face blocks the movement
                            // rule; otherwise a score of 50 or more selects multiplier 5, 5 to 16
                            // selects multiplier 10, and other scores keep the current speed.
                            if (TimelapseMode.this.mIsAutoSettingOn) {
                                if (!TimelapseMode.this.isMounted()) {
                                    if (!TimelapseMode.this.mIsFaceDetected) {
                                        if (TimelapseMode.this.mMoveFixCountAvg >= 50.0f) {
                                            TimelapseMode.this.setVideoFpsSetting(5, false);
                                        } else if (TimelapseMode.this.mMoveFixCountAvg >= 5.0f && TimelapseMode.this.mMoveFixCountAvg <= 16.0f) {
                                            TimelapseMode.this.setVideoFpsSetting(10, false);
                                        }
                                    }
                                } else if (!FunctionProperties.isSupportedImageMotion(TimelapseMode.this.getCameraId())) {
                                    TimelapseMode.this.setVideoFpsSetting(TimelapseMode.this.mSetAutoFixSpeed, false);
                                }
                            }
                        }
                        // size() is re-read on every pass, so a 12-score window loses 4 entries
                        // (the loop stops when i reaches size()/2) and keeps 8, and the next
                        // evaluation comes after 4 more accepted samples.
                        for (int i = 0; i < TimelapseMode.this.mMoveValueArr.size() / 2; i++) {
                            TimelapseMode.this.mMoveValueArr.remove(0);
                        }
                    }
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * One speed button of the selector, holding its multiplier and the x position the selected
     * background must take to be centred on it.
     */
    private class TLBtn {
        int selectedOffset;
        int speed;
        View view;

        /**
         * The multiplier comes from the view tag, so every child of the button wrapper needs a
         * numeric tag or parseInt throws while the selector is built.
         */
        TLBtn(ImageView iv, int pOffsetX, int pOffsetOffset) {
            this.view = iv;
            this.speed = Integer.parseInt((String) iv.getTag());
            // The offset centres the selected background on the icon: with wrapper left 100,
            // button x 40, start padding 10 and a 60 px wide drawable the icon centre is 180, and
            // with pOffsetOffset (half the background width) of 40 the background's x becomes 140.
            this.selectedOffset = (((int) iv.getX()) + pOffsetX) + ((iv.getPaddingStart() + (iv.getDrawable().getIntrinsicWidth() / 2)) - pOffsetOffset);
            // mTlBtnClickListener is assigned synchronously in initTimeLapseSpeedBtnUI, while
            // TLBtn objects are created later in a posted runnable, so the listener is set by the
            // time this runs.
            this.view.setOnClickListener(TimelapseMode.this.mTlBtnClickListener);
            // Marks the button whose multiplier equals the saved preference as current; the
            // post-layout setup overrides it with the first button in auto mode.
            if (TimelapseMode.this.getVideoFpsSetting() == this.speed) {
                TimelapseMode.this.mTlBtnCurrent = this;
            }
        }
    }

    /**
     * TimerTask scheduled by setRecTime on a java.util.Timer every mTimerInterval ms; it keeps its
     * own tick-based recording time and start/pause/end timestamps, updates the plain clock text
     * and, while recording, the time-lapse output duration.
     */
    private class TLRecordingTimer extends TimerTask {
        public CtxInf mInf;
        public long mRecTime = 0;
        public boolean mRunning = true;
        public boolean mAllowPause = true;
        public long mStartTime = 0;
        public long mPauseTime = 0;
        public long mEndTime = 0;
        public boolean mIsRecTimeLimitWarningDisplayed = false;
        private String mCurTimerLapseRecTimeString = "0";

        public TLRecordingTimer() {
        }

        /**
         * Passing true stops tick accumulation, records the pause moment under index 2 and blocks
         * further pauses until resumeUpdateRecordingTime sets mAllowPause again; passing false
         * only resumes ticking.
         */
        public void pauseRecTime(boolean pauseVal) {
            this.mRunning = !pauseVal;
            if (pauseVal) {
                this.mAllowPause = false;
                updateVideoTime(2, SystemClock.uptimeMillis());
            }
        }

        public boolean isAllowPause() {
            return this.mAllowPause;
        }

        /**
         * Measures elapsed uptime since the start timestamp under index 1 and rounds it to whole
         * seconds (2499 ms gives 2, 2500 ms gives 3); next_update_delay is only logged.
         */
        public void updateRecordingTime() {
            long recTimeMil = SystemClock.uptimeMillis() - getVideoTime(1);
            long next_update_delay = 1000 - (recTimeMil % 1000);
            long recTimeSeconds = Math.round(((float) recTimeMil) / 1000.0f);
            if (ST.get().getVidSt() == 512) {
                CamLog.i("CameraApp", "RecTime : " + ((1000 * recTimeSeconds)) + ", TIMER TASK : " + this.mRecTime + ", next_update_delay : " + next_update_delay);
                // The duration-limit warning is skipped when the activity was launched by an
                // attach intent.
                if (!TimelapseMode.this.mSCInf.getAct().isAttachIntent()) {
                    checkRecordingStopCondition(recTimeSeconds);
                }
                // The output-time shown comes from the manager's timestamps divided by 1000 twice;
                // in normal mode 500 / multiplier is added before the second division (33 for
                // multiplier 15), and hyperlapse uses the manager's record timestamp instead.
                long mQRRecTime = TimelapseMode.this.mTimeLapseMgr.getTimeStamp() / 1000;
                updateTimeLapseUIRecordingTime(TimelapseMode.this.mNightlapseState == 1 ? mQRRecTime / 1000 : ((TimelapseMode.this.isHyperlapseRunning() ? TimelapseMode.this.mTimeLapseMgr.getRecTimeStamp() / 1000 : TimelapseMode.this.mTimeLapseMgr.getTimeStamp() / 1000) + (500 / TimelapseMode.this.getVideoFpsSetting())) / 1000, ST.get().getVidSt());
                Log.i("CameraApp", "###TimelapseMode-updateRecordingTime : " + recTimeSeconds);
            }
        }

        /**
         * Shows a one-time warning during the last five seconds before the duration limit: with a
         * 360000 ms limit it fires for elapsed times 355 to 360 s, and the message, which prints
         * the limit in minutes (6 or 10), is built only when the limit comes from the resolution
         * and is 360000 or 600000 ms.
         */
        public void checkRecordingStopCondition(long recTimeSeconds) {
            boolean show_rec_time_limit_warning;
            long limitedTimeSeconds = ((long) TimelapseMode.this.mLimitRecordingDuration) / 1000;
            if (!this.mIsRecTimeLimitWarningDisplayed && recTimeSeconds >= limitedTimeSeconds - 5 && recTimeSeconds <= limitedTimeSeconds) {
                show_rec_time_limit_warning = true;
            } else {
                show_rec_time_limit_warning = false;
            }
            if (show_rec_time_limit_warning) {
                String warning_message = null;
                if (TimelapseMode.this.mIsRecTimeLimitByResolution && (TimelapseMode.this.mLimitRecordingDuration == 360000 || TimelapseMode.this.mLimitRecordingDuration == 600000)) {
                    warning_message = String.format(TimelapseMode.this.mSCInf.getActCtx().getString(R.string.recording_limit_uhd), new Object[]{Long.valueOf(limitedTimeSeconds / 60)});
                }
                if (warning_message != null) {
                    this.mIsRecTimeLimitWarningDisplayed = true;
                    ToastMgr.get(TimelapseMode.this).showToast(warning_message, 2000);
                }
            }
        }

        /**
         * Only for storage type 2 while recording, and only when (mRecTime / 1000 + 1) is a
         * multiple of 5, for example at 4 s, 9 s or 14 s of tick time; a failed cache check stops
         * recording by simulating a record-button press.
         */
        public void checkCacheSize() {
            if (TimelapseMode.this.mSCInf.getCurStorage() == 2 && ST.get().getVidSt() == 512 && ((getVideoTime(4) / 1000) + 1) % 5 == 0) {
                if (!TimelapseMode.this.mSCInf.checkCNasCacheStorage(0, true)) {
                    TimelapseMode.this.sendRecBtnClicked();
                }
            }
        }

        /**
         * Moves the start timestamp forward by the pause length so elapsed time excludes it: start
         * 1000, pause at 5000 and resume at 8000 give a new start of 4000, then the pause mark is
         * cleared and pausing is allowed again.
         */
        public void resumeUpdateRecordingTime() {
            long pauseEndTime = SystemClock.uptimeMillis();
            updateVideoTime(1, (getVideoTime(1) + pauseEndTime) - getVideoTime(2));
            updateVideoTime(2, 0);
            updateRecordingTime();
            this.mAllowPause = true;
        }

        /**
         * Index 1 is the start, 2 the pause, 3 the end and 4 the tick-based recording time; any
         * other index is ignored here and returns 0 from getVideoTime.
         */
        public void updateVideoTime(int idx, long time) {
            switch (idx) {
                case 1:
                    this.mStartTime = time;
                    return;
                case 2:
                    this.mPauseTime = time;
                    return;
                case 3:
                    this.mEndTime = time;
                    return;
                case 4:
                    this.mRecTime = time;
                    return;
                default:
                    return;
            }
        }

        public long getVideoTime(int idx) {
            switch (idx) {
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

        /**
         * Compares the tick-based time, not the uptime-based one, with the model's minimum
         * time-lapse length; start/stop and pause/resume are refused until this is true.
         */
        public boolean checkMinRecTime() {
            if (this.mRecTime >= MultimediaProperties.getMinTimelapseRecordingTime()) {
                return true;
            }
            return false;
        }

        /**
         * Formats the recording time for the clock view: 3725000 ms gives 62 minutes, so hour 1,
         * min 2, sec 5 and "01:02:05" in the hour-based unit.
         */
        public void updateRecTimeText(long recTime) {
            if (TimelapseMode.this.mTLTimeView != null) {
                long totalMin = recTime / 60000;
                long hour = totalMin / 60;
                long min = totalMin % 60;
                long sec = (recTime / 1000) % 60;
                String timeStr;
                // For MMS capture on carrier code 6 only seconds out of 60 are shown; at exactly
                // 60000 ms the seconds field would wrap to 0, so it is forced to 60.
                if (TimelapseMode.this.mSCInf.getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
                    if (recTime == 60000) {
                        sec = 60;
                    }
                    timeStr = String.format("%02d/%d", Long.valueOf(sec), Integer.valueOf(60));
                } else if (TimelapseMode.this.mIsRecTimeLimitByResolution) {
                    int maxTime = TimelapseMode.this.mLimitRecordingDuration / 60000;
                    timeStr = String.format("%02d:%02d / %02d:%02d", Long.valueOf(min), Long.valueOf(sec), Integer.valueOf(maxTime), Integer.valueOf(0));
                } else if (TimelapseMode.this.mTimeUnit == 1) {
                    timeStr = String.format("%02d:%02d:%02d", Long.valueOf(hour), Long.valueOf(min), Long.valueOf(sec));
                } else if (TimelapseMode.this.mTimeUnit == 1000) {
                    // Adds a random 0 to 9 to the millisecond part, so the shown milliseconds can
                    // reach 1008.
                    long mAntiBurnThousandMs = (recTime % 1000) + (long) (Math.random() * 10.0d);
                    timeStr = String.format("%02d:%02d:%02d:%03d", Long.valueOf(hour), Long.valueOf(min), Long.valueOf(sec), Long.valueOf(mAntiBurnThousandMs));
                } else {
                    timeStr = "00";
                }
                CamLog.i("CameraApp", "###[VIDEO]-updateRecTimeText, timeStr : " + timeStr);
                TimelapseMode.this.mTLTimeView.setToggleRecImg(sec, false);
                TimelapseMode.this.mTLTimeView.setTimeString(timeStr, true);
                TimelapseMode.this.updateRecordingTimeForPresentation(timeStr);
            }
        }

        /**
         * Because each tick adds the fixed interval, mRecTime counts ticks rather than wall time,
         * and ticks while paused are not counted.
         */
        public void run() {
            if (this.mRunning) {
                this.mRecTime += TimelapseMode.this.mTimerInterval;
                updateRecTimeText(this.mRecTime);
                updateRecordingTime();
            }
        }

        /**
         * Splits seconds into hours, minutes and seconds: 3725 gives 01:02:05; the text is only
         * updated while the video state is 512.
         */
        public void updateTimeLapseUIRecordingTime(long recTimeSeconds, int vidSt) {
            long totalMinutes = recTimeSeconds / 60;
            long timeRecSecondsHH = totalMinutes / 60;
            long timeRecSecondsMM = totalMinutes - 60 * timeRecSecondsHH;
            long timeRecSecondsSS = recTimeSeconds - totalMinutes * 60;
            if (vidSt == 512) {
                this.mCurTimerLapseRecTimeString = String.format("%02d:%02d:%02d", Long.valueOf(timeRecSecondsHH), Long.valueOf(timeRecSecondsMM), Long.valueOf(timeRecSecondsSS));
                if (TimelapseMode.this.mTLTimeView != null) {
                    TimelapseMode.this.mTLTimeView.setTLTimeString(this.mCurTimerLapseRecTimeString, true);
                    CamLog.i("CameraApp", "####TimelapseMode-updateTLRecTimeText, timeStr : " + this.mCurTimerLapseRecTimeString);
                }
            }
        }
    }

    public TimelapseMode(ShotCtxInf ctxInf) {
        super(ctxInf);
        // Capture-related defaults: 2.0 fps goes with multiplier 15, and the auto fallback speed
        // is also 15.
        this.mTimeLapseFps = 2.0d;
        this.mRecTimer = null;
        this.mTLTimeView = null;
        this.mRecordImgReader = null;
        this.mSensorManager = null;
        this.mAccListener = null;
        this.mAccSensor = null;
        this.mLastSensorMoved = 0.0f;
        this.mMoveFixCountAvg = 0.0f;
        this.mTimelapseRecState = -1;
        this.mIsAutoSettingOn = false;
        this.mSetAutoFixSpeed = 15;
        this.mAutoTime = 0;
        this.mFPSSettingValue = 15;
        this.mIsFaceDetected = false;
        this.mIsAutoSet = false;
        this.mFpsValue = 2.0d;
        this.mIsSteadyCamLock = false;
        this.mNightlapseState = 0;
        this.mNormalStopRecState = true;
        // Posted through sendCmd(1100) from load and start so the encoder warm-up runs outside the
        // mode switch itself.
        this.mPrepareCodecRunnable = new Runnable() {
            public void run() {
                TimelapseMode.this.prepareTimelapseCodec();
            }
        };
        this.mIsRecStopCheckPutBuffer = false;
        // Maps the scene category reported by the recognition service to the multiplier used when
        // the device is mounted in auto mode: 5 for people, food and similar subjects, 10 for
        // city, 60 for scenery and low light, and 15 for any other name.
        this.mEllieServiceCallback = new IRemoteServiceCallback.Stub() {
            public void onSceneChanged(ISceneCategory iSceneCategory) {
                // A null category returns before the switch, which also keeps a null displayName
                // out of the string switch.
                if (iSceneCategory == null) {
                    CamLog.w("CameraApp", "[TLAuto] onSceneChanged, iSceneCategory is null, return.");
                    return;
                }
                String dispName = iSceneCategory.displayName;
                switch (dispName) {
                    case "Person":
                    case "People":
                    case "Baby":
                    case "Food":
                    case "Text":
                    case "Animal":
                    case "Pet":
                    case "Silhouette":
                    case "beverage":
                    case "Fruit":
                        TimelapseMode.this.mSetAutoFixSpeed = 5;
                        break;
                    case "City":
                        TimelapseMode.this.mSetAutoFixSpeed = 10;
                        break;
                    case "Flower":
                    case "Sky":
                    case "Landscape":
                    case "Star":
                    case "Sunset":
                    case "Beach":
                    case "Snow":
                    case "Low light":
                        TimelapseMode.this.mSetAutoFixSpeed = 60;
                        break;
                    default:
                        TimelapseMode.this.mSetAutoFixSpeed = 15;
                        break;
                }
                // The category is stored in every mode; only the log line depends on auto mode and
                // mounting.
                if (TimelapseMode.this.mIsAutoSettingOn && TimelapseMode.this.isMounted()) {
                    CamLog.d("CameraApp", "[TLAuto] Fix - onSceneChanged name = " + dispName + " / speedValue = " + TimelapseMode.this.mSetAutoFixSpeed);
                }
            }

            public void onRecognitionComplete(IRecognitionResults iRecognitionResults) {
            }

            public void onTipsComplete(IRecognitionResults iRecognitionResults) {
            }
        };
        // The camera reports a motion level; only in auto mode while mounted does level 0 apply
        // the scene multiplier, levels 1 and 2 apply 5, and level 3 forces 1 past the 2 s
        // throttle, while other levels are ignored.
        this.mMotionTimelapseCallback = new ICameraCallback.CameraMotionTimelapseCallback() {
            public void onDetectedValue(int value) {
                if (TimelapseMode.this.mIsAutoSettingOn && TimelapseMode.this.isMounted()) {
                    switch (value) {
                        case 0:
                            TimelapseMode.this.setVideoFpsSetting(TimelapseMode.this.mSetAutoFixSpeed, false);
                            return;
                        case 1:
                        case 2:
                            TimelapseMode.this.setVideoFpsSetting(5, false);
                            return;
                        case 3:
                            TimelapseMode.this.setVideoFpsSetting(1, true);
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        this.mShotModeName = "mode_timelapse_video";
        // The manager gets this mode both as its owner and as its callback interface, so frame and
        // timing callbacks come back here.
        this.mTimeLapseMgr = new TimelapseManager(this, this);
        this.mMC = new MountChecker(ctxInf, this);
    }

    /**
     * Computes the AE bar's bottom margin for five layouts: with AE lock it sits above the zoom
     * button or selector plus a fixed dp gap and half the progress drawable's extra height,
     * otherwise it aligns with the swivel bottom area, the recording selector position or the
     * preview bottom edge.
     */
    protected int getAEBarBottomMargin() {
        Context context = this.mSCInf.getActCtx();
        RatioCalculator rCal = RC.get(context);
        int bottomMargin = rCal.getSizeP(true, 0.067f);
        if (this.mSCInf.getFocusMgr().isAELock()) {
            // Half the difference between the progress background's height and the base margin,
            // added in every AE-lock branch to centre the bar on its slot.
            int drawableY = (context.getDrawable(R.drawable.bg_camera_progress).getIntrinsicHeight() - bottomMargin) / 2;
            if (this.mSCInf.isSwivelState()) {
                int previewHeight = rCal.getSizeP(true, rCal.getPreviewBottomMarginRatio());
                // When the angle manager is supported the bar is raised above the zoom button
                // height plus 25 dp; otherwise it is placed 40 dp above the selector's vertical
                // centre.
                if (this.mSCInf.getAngleMgr().isSupported()) {
                    return (int) ((((float) previewHeight) + (((float) context.getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight()) + Utils.dpToPx(context, 25.0f))) + ((float) drawableY));
                }
                return (int) (((float) (previewHeight - ((rCal.getSizeP(true, 0.061f) - Utils.getPx(context, R.dimen.time_lapse_selector_height)) / 2))) + Utils.dpToPx(context, 40.0f) + ((float) drawableY));
            } else if (ST.get().isRecState()) {
                int height = Utils.getPx(context, R.dimen.time_lapse_selector_height) + getSelectorBottomMarginRec(context);
                if (this.mSCInf.getAngleMgr().isSupported()) {
                    return (int) ((((((float) Utils.getPx(context, R.dimen.time_lapse_selector_top_margin_rec)) + ((float) height)) + ((float) context.getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight())) + Utils.dpToPx(context, 25.0f)) + ((float) drawableY));
                }
                return (int) ((((float) height) + Utils.dpToPx(context, 40.0f)) + ((float) drawableY));
            } else {
                int previewHeight = rCal.getSizeP(true, rCal.getPreviewBottomMarginRatio());
                if (this.mSCInf.getAngleMgr().isSupported()) {
                    return (int) ((((float) previewHeight) + (((float) context.getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight()) + Utils.dpToPx(context, 25.0f))) + ((float) drawableY));
                }
                return (int) (((float) (previewHeight - ((rCal.getSizeP(true, 0.061f) - Utils.getPx(context, R.dimen.time_lapse_selector_height)) / 2))) + Utils.dpToPx(context, 40.0f) + ((float) drawableY));
            }
        } else if (this.mSCInf.isSwivelState()) {
            float bottomMarginRatio;
            if (ModelProperties.isLongLCDModel()) {
                bottomMarginRatio = BAR_ADJUST_BOTTOM_MARGIN_LONG_LCD;
            } else {
                bottomMarginRatio = BAR_ADJUST_BOTTOM_MARGIN;
            }
            // Swivel state without AE lock uses a fixed 22.8% of height minus a model-dependent
            // margin ratio, 1.16% on long LCD models and 2.66% otherwise.
            return RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.228f) - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, bottomMarginRatio);
        } else if (ST.get().isRecState()) {
            // While recording the bar goes 30% of the base margin below the recording selector
            // margin, e.g. 400 - 0.3 * 100 = 370 px.
            return (int) (((float) getSelectorBottomMarginRec(context)) - (((float) bottomMargin) * 0.3f));
        } else {
            // In preview the bar sits half of (selector height + base margin) below the preview
            // bottom margin.
            return rCal.getSizeP(true, rCal.getPreviewBottomMarginRatio()) - ((rCal.getSizeP(true, 0.061f) + bottomMargin) / 2);
        }
    }

    /**
     * Each time a preview frame arrives after a (re)start, the manager's full-frame callback, the
     * image-motion callback, face detection and the hyperlapse speed are re-armed, because
     * stopCamDevice tears them down.
     */
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        this.mTimeLapseMgr.reSetFullFrameCallback(true);
        if (FunctionProperties.isSupportedImageMotion(getCameraId()) && this.mNightlapseState == 0) {
            boolean imageMotionOn;
            // Image-motion callbacks are turned off while super steady or hyperlapse runs, since
            // onSuperSteadyCamClicked toggles them the same way.
            if (isSuperSteadyCamRunning() || isHyperlapseRunning()) {
                imageMotionOn = false;
            } else {
                imageMotionOn = true;
            }
            setMotionTimelapseMetaDataCallback(imageMotionOn);
            CamLog.d("CameraApp", "[TLAuto] Image motion callback = " + imageMotionOn);
        }
        this.mTimeLapseMgr.getResizedPreviewSize();
        if (this.mNightlapseState == 0 && getSCInf().getFocusMgr() != null) {
            getSCInf().getFocusMgr().startFaceDetection();
            CamLog.d("CameraApp", "[TLAuto] startFaceDetection");
        }
        // Hyperlapse gets flush value -1 and the current multiplier as its speed before recording
        // starts.
        if (isHyperlapseRunning() && camera != null) {
            camera.setHlapseFlush(-1);
            camera.setHlapseSpeed(getVideoFpsSetting());
        }
        // A fresh preview means the next stop counts as normal until checkRecStop says otherwise.
        this.mNormalStopRecState = true;
    }

    /**
     * Time-lapse turns off live snapshot and HDR video, and turns on the initial help and face
     * detection, which the auto speed logic needs.
     */
    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = false;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = true;
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = true;
    }

    /**
     * These support flags are only re-asserted outside night mode; night mode keeps what the
     * superclass decided.
     */
    public void updateSupportedMode() {
        super.updateSupportedMode();
        if (this.mNightlapseState == 0) {
            PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
            PropMgr.SUPPORT.FACE_DETECTION.mSpt = true;
            PropMgr.SUPPORT.AE_CONTROL.mSpt = true;
        }
    }

    /**
     * Clearing the lock mirror first makes the next setParamSteadyCamLockMode call send its value
     * again, since freshly built parameters no longer carry the old lock.
     */
    public void addRequesters(CameraParameters params) {
        this.mIsSteadyCamLock = false;
        new CmdAddRequestersTimelapse(this).set(params).run();
    }

    /**
     * Creates the buttons before initRecBtn and before super.init, so mBtnBases is complete when
     * the superclass walks it; the sensor manager, sensor, listener and movement window are
     * created here because load, start, stop and unload use them without null checks.
     */
    public void init() {
        CamLog.i("CameraApp", "####TimelapseMode-init-s");
        this.mSwapCameraBtn = new SwapCameraBtn(this);
        this.mGalleryBtn = new GalleryBtn(this);
        this.mQfls = new QFLBtns(this);
        this.mAngleBtn = new AngleBtn(this);
        this.mRecPauseResumeBtn = new RecPauseResumeBtn(this);
        this.mWheelZoom = new WheelZoom(this);
        // Swivel models get swivel variants of the indicator and recording-time views; both are
        // treated through the same base types afterwards.
        this.mIndi = ModelProperties.isSwivelModel() ? new SwivelIndicators(this) : new Indicators(this);
        this.mTLTimeView = ModelProperties.isSwivelModel() ? new SwivelTimelapseRecordingTimeView(this) : new TimelapseRecordingTimeView(this);
        initRecBtn();
        this.mBtnBases.add(this.mRecBtn);
        this.mBtnBases.add(this.mSwapCameraBtn);
        this.mBtnBases.add(this.mGalleryBtn);
        this.mBtnBases.add(this.mQfls);
        this.mBtnBases.add(this.mIndi);
        this.mBtnBases.add(this.mTLTimeView);
        this.mBtnBases.add(this.mAngleBtn);
        this.mBtnBases.add(this.mRecPauseResumeBtn);
        this.mBtnBases.add(this.mWheelZoom);
        this.mSensorManager = (SensorManager) this.mSCInf.getActCtx().getSystemService("sensor");
        this.mAccSensor = this.mSensorManager.getDefaultSensor(1);
        this.mAccListener = new AccListener();
        this.mMoveValueArr = new ArrayList();
        super.init();
    }

    /**
     * Auto mode is persisted so the next load restores it through isAutoSetting.
     */
    private void setAutoSetting(boolean isAuto) {
        SharedPreferenceUtil.setTimelapseAutoSetting(this.mSCInf.getActCtx(), isAuto);
    }

    private boolean isAutoSetting() {
        return SharedPreferenceUtil.getTimelapseAutoSetting(this.mSCInf.getActCtx());
    }

    protected boolean hasFilterLimitation() {
        return true;
    }

    /**
     * FrameRateRecBtn is what doStartStopRecording, restoreFromVideoRec and the pause handlers
     * cast to for their animations, and showShutterAnimation casts its GL view.
     */
    public void initRecBtn() {
        this.mRecBtn = new FrameRateRecBtn(this, false);
    }

    /**
     * The Android-view speed selector is inflated on the UI thread after the superclass UI exists.
     */
    public void createUi() {
        super.createUi();
        CamLog.d("CameraApp", "####TimelapseMode createUi");
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                TimelapseMode.this.initTimeLapseSpeedBtnUI();
            }
        });
    }

    public void destroyUi() {
        super.destroyUi();
        releaseTimelapseResource();
    }

    /**
     * Drops the selector, animators, buttons and listeners on the UI thread; the animator update
     * listeners null-check the selector fields, so a running animation does not fail after
     * release.
     */
    protected void releaseTimelapseResource() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (TimelapseMode.this.mTlSelector != null) {
                    TimelapseMode.this.mTlSelector.clearAnimation();
                    TimelapseMode.this.mTlSelector.setVisibility(8);
                    TimelapseMode.this.mTlSelector = null;
                }
                if (TimelapseMode.this.mTlSelectorLp != null) {
                    TimelapseMode.this.mTlSelectorLp = null;
                }
                TimelapseMode.this.mAnimSelectorDown = null;
                TimelapseMode.this.mAnimSelectorUp = null;
                TimelapseMode.this.mAnimGuideTextDown = null;
                TimelapseMode.this.mAnimGuideTextUp = null;
                if (TimelapseMode.this.mTlBtns != null) {
                    TimelapseMode.this.mTlBtns.clear();
                    TimelapseMode.this.mTlBtns = null;
                }
                TimelapseMode.this.mTlBtnCurrent = null;
                if (TimelapseMode.this.mTlSelectedBg != null) {
                    TimelapseMode.this.mTlSelectedBg.clearAnimation();
                    TimelapseMode.this.mTlSelectedBg = null;
                }
                TimelapseMode.this.mTlBtnClickListener = null;
                CamLog.d("CameraApp", "####TimelapseMode releaseTimelapseResource-e");
            }
        });
    }

    /**
     * Resets night mode to off in both the field and the preference, reloads auto mode, connects
     * the recognition service callback, then registers the mount checker and the accelerometer at
     * rate 1 (game rate) before the superclass load.
     */
    public void load() {
        CamLog.d("CameraApp", "####TimelapseMode load");
        this.mNightlapseState = 0;
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), false);
        this.mIsFaceDetected = false;
        this.mIsAutoSettingOn = isAutoSetting();
        SmartcamUtil.smartcamBindService(this.mSCInf.getActCtx());
        SmartcamUtil.addCallback(this.mEllieServiceCallback);
        CamLog.d("CameraApp", "[TLAuto] add AI callback");
        this.mMC.register();
        this.mSensorManager.registerListener(this.mAccListener, this.mAccSensor, 1);
        CamLog.d("CameraApp", "[TLAuto] register sensorManager - load");
        super.load();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // The selector fades in only when no mode guide is due on entry and night mode is
                // off.
                if (!TimelapseMode.this.checkModeGuideNeedOnEnter(18)) {
                    if (TimelapseMode.this.mNightlapseState == 0) {
                        AnimationUtil.startShowingAnimation(TimelapseMode.this.mTlSelector, true, 200, null, false);
                    }
                }
            }
        });
        // Queues the encoder warm-up after loading.
        this.mSCInf.sendCmd(1100, this.mPrepareCodecRunnable);
    }

    /**
     * Undoes load: night mode is reset, the mount checker and accelerometer are unregistered, the
     * movement window is emptied, auto mode is saved and the manager's full-frame callback is
     * disabled before the superclass unload.
     */
    public void unload() {
        this.mNightlapseState = 0;
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), false);
        this.mMC.unregister();
        this.mSensorManager.unregisterListener(this.mAccListener);
        this.mMoveValueArr.clear();
        CamLog.d("CameraApp", "[TLAuto] unregister sensorManager - unload");
        CamLog.i("CameraApp", "####TimelapseMode-unload-s");
        this.mIsFaceDetected = false;
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        setAutoSetting(this.mIsAutoSettingOn);
        SmartcamUtil.removeCallback(this.mEllieServiceCallback);
        CamLog.d("CameraApp", "[TLAuto] remove AI callback - unload");
        this.mTimeLapseMgr.reSetFullFrameCallback(false);
        CamLog.i("CameraApp", "####TimelapseMode-unload-e");
        super.unload();
    }

    /**
     * Each camera start creates a new record thread; handleStopPreview quits its looper, and
     * getRecordSurface attaches the ImageReader listener to it.
     */
    public void startCamDevice() {
        super.startCamDevice();
        HandlerThread recordThread = new HandlerThread("TimelapseRecord");
        recordThread.start();
        this.mRecordHandler = new Handler(recordThread.getLooper());
    }

    /**
     * Turns off the manager's full-frame callback, the image-motion callback and face detection
     * before the device stops, mirroring what onOneShotPreviewCallback turns on.
     */
    public void stopCamDevice(boolean needRelease) {
        CamLog.i("CameraApp", "####TimelapseMode-stopCamDevice-s");
        this.mTimeLapseMgr.reSetFullFrameCallback(false);
        if (FunctionProperties.isSupportedImageMotion(getCameraId()) && this.mNightlapseState == 0) {
            setMotionTimelapseMetaDataCallback(false);
            CamLog.d("CameraApp", "[TLAuto] unregister Image motion callback");
        }
        if (this.mNightlapseState == 0 && getSCInf().getFocusMgr() != null) {
            this.mSCInf.getFocusMgr().stopFaceDetection();
            CamLog.d("CameraApp", "[TLAuto] stopFaceDetection");
        }
        super.stopCamDevice(needRelease);
        // In night mode the progress dialog is dismissed here.
        if (this.mNightlapseState == 1) {
            this.mSCInf.showProgressDialog(false, 0, 5);
        }
        CamLog.i("CameraApp", "####TimelapseMode-stopCamDevice-e");
    }

    /**
     * Cancels the timer before dropping the time view, since TLRecordingTimer writes to
     * mTLTimeView.
     */
    public void unbind() {
        CamLog.i("CameraApp", "####TimelapseMode-unbind-s");
        super.unbind();
        stopRecTimer();
        this.mTLTimeView = null;
        if (this.mTlSpeedBtnDrawingView != null) {
            this.mTlSpeedBtnDrawingView.unbind();
            this.mTlSpeedBtnDrawingView = null;
        }
        releaseTimelapseResource();
        CamLog.i("CameraApp", "####TimelapseMode-unbind-e");
    }

    /**
     * Night mode is taken from the preference that stop saves, so it survives a stop/start cycle
     * but not a load.
     */
    public void start() {
        final boolean isNightlapse = SharedPreferenceUtil.getNightTimeLapse(this.mSCInf.getActCtx());
        if (isNightlapse) {
            this.mNightlapseState = 1;
        } else {
            this.mNightlapseState = 0;
        }
        if (this.mQfls != null) {
            // QFL 34 is the item updateQFLbySuperSteadyCam treats as the super steady item and is
            // disabled in night mode; 56 is the item updateQFLNightlapseSetting updates and is
            // disabled while super steady is set.
            this.mQfls.updateQFL(34);
            if (this.mNightlapseState == 1) {
                this.mQfls.setEnabled(34, false);
            } else {
                this.mQfls.setEnabled(34, true);
            }
            this.mQfls.updateQFL(56);
            if (PropMgr.get(this).isSuperSteadyCam()) {
                this.mQfls.setEnabled(56, false);
            } else {
                this.mQfls.setEnabled(56, true);
            }
        }
        this.mMC.register();
        this.mSensorManager.registerListener(this.mAccListener, this.mAccSensor, 1);
        CamLog.d("CameraApp", "[TLAuto] register sensorManager - start");
        // In night mode the selector is hidden but kept in layout (visibility 4).
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (isNightlapse && TimelapseMode.this.mTlSelector != null) {
                    TimelapseMode.this.mTlSelector.clearAnimation();
                    TimelapseMode.this.mTlSelector.setVisibility(4);
                }
            }
        });
        super.start();
        this.mSCInf.sendCmd(1100, this.mPrepareCodecRunnable);
    }

    public void stop() {
        // Persisting the night flag lets the next start resume night mode.
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), this.mNightlapseState == 1);
        this.mMC.unregister();
        this.mSensorManager.unregisterListener(this.mAccListener);
        CamLog.d("CameraApp", "[TLAuto] unregister sensorManager - stop");
        super.stop();
    }

    public boolean isMounted() {
        return this.mMC.isMounted();
    }

    /**
     * Recording shows only the CAF item (when only touch AF is active) and flash; preview shows
     * settings, resolution, super steady, night-lapse and flash, with super steady and flash
     * disabled in night mode and night-lapse disabled while super steady is set.
     */
    public void createQFLcomponents(ArrayList<GLQFLItem> itemList, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        boolean nightlapseOn = true;
        if (itemList != null) {
            CamLog.i("CameraApp", "####TimelapseMode-createQFLcomponents-s");
            if (this.mNightlapseState != 1) {
                nightlapseOn = false;
            }
            int camId = getCameraId();
            if (isInRecording()) {
                if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                    itemList.add(new GLQFLItemCAF(this));
                }
                if (CameraDeviceUtils.isFlashSupported(camId)) {
                    if (nightlapseOn) {
                        itemList.add(new GLQFLItemFlashVideo(qflBtnInf).setEnabled(false));
                    } else {
                        itemList.add(new GLQFLItemFlashVideo(qflBtnInf).setEnabled(true));
                    }
                }
            } else {
                itemList.add(new GLQFLItemSetting(qflBtnInf));
                boolean isSuperSteadyCamSet = PropMgr.get(this).isSuperSteadyCam();
                // Resolution is hidden only when the activity is both in video capture mode and
                // launched by an MMS intent.
                if (!this.mSCInf.getAct().isVideoCaptureMode() || !this.mSCInf.getAct().isMMSIntent()) {
                    itemList.add(new GLQFLItemVideoResolution(qflBtnInf));
                }
                // Super steady is offered only off MTK chipsets and only when
                // getMaxSizeSuperSteady finds a size for the super steady entry camera.
                if (!ModelProperties.isMTKChipset() && getMaxSizeSuperSteady(getSuperSteadyEnterCameraId()) != null) {
                    if (nightlapseOn) {
                        itemList.add(new GLQFLItemSuperSteadyCam(qflBtnInf).setEnabled(false));
                    } else {
                        itemList.add(new GLQFLItemSuperSteadyCam(qflBtnInf).setEnabled(true));
                    }
                }
                if (isSuperSteadyCamSet) {
                    itemList.add(new GLQFLItemNightlapseVideo(qflBtnInf).setEnabled(false));
                } else {
                    itemList.add(new GLQFLItemNightlapseVideo(qflBtnInf).setEnabled(true));
                }
                // Camera 2 also shows the flash item when camera 0 has a flash.
                if (CameraDeviceUtils.isFlashSupported(camId) || (camId == 2 && CameraDeviceUtils.isFlashSupported(0))) {
                    if (nightlapseOn) {
                        itemList.add(new GLQFLItemFlashVideo(qflBtnInf).setEnabled(false));
                    } else {
                        itemList.add(new GLQFLItemFlashVideo(qflBtnInf));
                    }
                }
            }
        }
    }

    /**
     * Builds the GL tree once: shutter buttons go into mShutterGrp, which is added to mBaseGrp
     * with the zoom wheel, QFL views, indicators, time view and angle button.
     */
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        if (this.mBaseGrp == null) {
            this.mBaseGrp = new GLViewGroup(this);
            this.mShutterGrp = new GLViewGroup(this);
            this.mShutterGrp.addView(this.mRecBtn.getGLView());
            this.mShutterGrp.addView(this.mSwapCameraBtn.getGLView());
            this.mShutterGrp.addView(this.mGalleryBtn.getGLView());
            this.mShutterGrp.addView(this.mRecPauseResumeBtn.getGLView());
            this.mBaseGrp.addView(this.mWheelZoom.getGLView());
            // This adds the mShutterGrpBg instance that exists at this point; the
            // GLViewGroupSrcAlpha created below is added to mBaseGrp only in the swivel zoom
            // branch.
            this.mBaseGrp.addView(this.mShutterGrpBg);
            this.mBaseGrp.addView(this.mShutterGrp);
            this.mBaseGrp.addView(this.mQfls.getGLQFLBgView());
            this.mBaseGrp.addView(this.mQfls.getGLView());
            this.mBaseGrp.addView(this.mIndi.getGLView());
            this.mBaseGrp.addView(this.mTLTimeView.getGLView());
            this.mBaseGrp.addView(this.mAngleBtn.getGLView());
            this.mShutterGrpBg = new GLViewGroupSrcAlpha(this);
            this.mShutterGrpBg.setDrawBackground(true);
            if (this.mSCInf.isSwivelState()) {
                if (PropMgr.SUPPORT.ZOOM.mSpt && getSCInf().isZoomAvailable()) {
                    setShutterBgPos(false, false);
                    this.mShutterGrpBg.setVisible(8);
                    this.mShutterGrpBg.setBackGround(SWIVEL_BG_COLOR);
                    this.mShutterGrpBg.setTouchSkip(true);
                    this.mBaseGrp.addView(this.mShutterGrpBg);
                }
                this.mSwivelBGMgr.createGLcomponent();
                this.mSwivelBGMgr.addSwivelPrevGrp(this.mBaseGrp);
            }
        }
    }

    /**
     * Positions every GL child relative to the surface; needs mBaseGrp and mShutterGrp from
     * createGLcomponent, so it does nothing if that has not run.
     */
    public void onGLSurfaceViewInitialized(Position position) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && position != null) {
            CamLog.i("CameraApp", "####TimelapseMode-onGLSurfaceViewInitialized-s");
            this.mBaseGrp.setPosition(position.left, position.top, position.width, position.height);
            int[] lcDsize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int bottomLayoutHalfWidth = lcDsize[1];
            int previewLeft = lcDsize[0];
            int cmdbarHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int navibarHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            boolean isMaxRatio = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            GLPosParam pp = this.mShutterGrp.getPosParam();
            // The shutter group spans the layout width and the command bar height minus the
            // navigation bar, with the navigation bar height as bottom margin.
            pp.setSize(bottomLayoutHalfWidth, cmdbarHeight - navibarHeight);
            pp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            pp.setMargin(0, 0, 0, navibarHeight);
            this.mShutterGrp.setPosParam(pp);
            int basicRecButtonSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            // On the maximum content ratio the record, gallery, swap and pause buttons are shrunk
            // to 90% of their base sizes.
            if (isMaxRatio) {
                basicRecButtonSize = (int) (((float) basicRecButtonSize) * 0.9f);
            }
            pp = this.mRecBtn.getGLView().getPosParam();
            pp.setSize(basicRecButtonSize, basicRecButtonSize);
            pp.addRule(GLPosParam.ALIGN.CENTER);
            this.mRecBtn.getGLView().setPosParam(pp);
            int basicGalleryButtonSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxRatio) {
                basicGalleryButtonSize = (int) (((float) basicGalleryButtonSize) * 0.9f);
            }
            pp = this.mGalleryBtn.getGLView().getPosParam();
            pp.setSize(basicGalleryButtonSize, basicGalleryButtonSize);
            pp.addRule(GLPosParam.ALIGN.CENTER_VERT);
            pp.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(pp);
            int basicSwapButtonSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (isMaxRatio) {
                basicSwapButtonSize = (int) (((float) basicSwapButtonSize) * 0.9f);
            }
            pp = this.mSwapCameraBtn.getGLView().getPosParam();
            pp.setSize(basicSwapButtonSize, basicSwapButtonSize);
            pp.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            pp.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(pp);
            int pauseResumeButtonSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 43.0f);
            if (isMaxRatio) {
                pauseResumeButtonSize = (int) (((float) pauseResumeButtonSize) * 0.9f);
            }
            pp = this.mRecPauseResumeBtn.getGLView().getPosParam();
            pp.setSize(pauseResumeButtonSize, pauseResumeButtonSize);
            pp.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            // Right margin that puts the pause button just right of the record button: width 1080,
            // record 200, gap 14 and pause 100 give 540 - 100 - 14 - 100 = 326, so the pause
            // button spans 654 to 754 next to a record button spanning 440 to 640.
            pp.setMargin(0, 0, (bottomLayoutHalfWidth / 2) - (basicRecButtonSize / 2) - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.0125f) - pauseResumeButtonSize, 0);
            this.mRecPauseResumeBtn.getGLView().setPosParam(pp);
            // The pause/resume button and the time view start hidden and are revealed when
            // recording begins.
            this.mRecPauseResumeBtn.setVisibility(8);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            int quickButtonMargin = Utils.getPx(this.mSCInf.getActCtx(), R.dimen.quick_button_margin);
            int indiTopMargin = this.mIndi.getTopMargin();
            int indiSize = this.mIndi.getItemSize();
            pp = this.mIndi.getGLView().getPosParam();
            pp.setSize(indiSize, bottomLayoutHalfWidth / 2);
            pp.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            pp.setMargin(0, indiTopMargin, quickButtonMargin, 0);
            this.mIndi.getGLView().setPosParam(pp);
            pp = this.mTLTimeView.getGLView().getPosParam();
            pp.setSize(this.mTLTimeView.getLayoutSize()[0], this.mTLTimeView.getLayoutSize()[1]);
            pp.addRule(GLPosParam.ALIGN.CENTER_HORI);
            pp.setMargin(0, this.mTLTimeView.getRectimeTopMargin(), 0, 0);
            this.mTLTimeView.getGLView().setPosParam(pp);
            this.mTLTimeView.setVisible(8);
            this.mWheelZoom.initLayout();
            this.mSCInf.getAngleMgr().initLayout(position);
            this.mSCInf.getFocusMgr().initLayout(position);
            this.mSCInf.getEngineLdr().initLayout(position);
            this.mSCInf.getTimerMgr().initLayout(position);
            // Added after every child has its layout so the first draw uses final positions.
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            CamLog.i("CameraApp", "####TimelapseMode-onGLSurfaceViewInitialized-e");
        }
    }

    protected void showSwapCameraBtnAnimation(boolean show, AnimatorListener animatorListener) {
        if (this.mSwapCameraBtn != null) {
            if (show) {
                this.mSwapCameraBtn.showAnimation(null);
            } else {
                this.mSwapCameraBtn.hideAnimation(null);
            }
        }
    }

    /**
     * Returns 1 when recording starts, 2 when a stop is carried out and 0 when nothing happens:
     * start needs checkRecStartCondition, and stop is refused until the timer has reached the
     * minimum length unless storage is full.
     */
    public int doStartStopRecording() {
        ST st = ST.get();
        int result = 0;
        CamLog.d("CameraApp", "####TimelapseMode-doStartStopRecording - start - vid state : " + st.checkVidSt(0));
        if (ST.get().checkVidSt(0)) {
            if (checkRecStartCondition()) {
                // The recorder starts before the UI changes, so the state checks in the posted
                // runnables below see the recording states.
                startRecorder();
                startShutterLayoutAnimation(true);
                if (this.mSCInf.getAngleBtn().isVisible() && !this.mSCInf.getAngleMgr().isSupported()) {
                    doHideAngleBtn(false);
                } else {
                    this.mSCInf.getAngleMgr().setLayoutParam(true);
                }
                if (this.mSCInf.getFocusMgr().isAELock()) {
                    this.mSCInf.getFocusMgr().setFocusAlpha(true);
                    this.mSCInf.getFocusMgr().changeAeBarBottomMargin(getAEBarBottomMargin(), true);
                } else {
                    this.mSCInf.getFocusMgr().setAeBarVisibility(false);
                }
                this.mRecBtn.changeRecBtnState(true);
                if (this.mNightlapseState == 1) {
                    doHideAngleBtn(false);
                } else if (!getAngleBtn().isVisible()) {
                    doShowAngleBtn(true);
                }
                showModeInitGuideButton(false, false);
                if (this.mRecBtn instanceof FrameRateRecBtn) {
                    ((FrameRateRecBtn) this.mRecBtn).startAnim(true);
                }
                if (!this.mQfls.isVisible()) {
                    this.mQfls.resetItems();
                    this.mQfls.setVisible(0);
                }
                changeQFLDuringRecording(this.mSCInf.getFocusMgr().getIsOnlyTAF());
                this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
                setFlashIndicatorVisibility(false);
                // Any earlier timer is cancelled; setRecTime creates the new one on the UI thread.
                stopRecTimer();
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        if (!TimelapseMode.this.isFinishing()) {
                            int vidSt = ST.get().getVidSt();
                            // Timer setup is skipped when the state is 1024 (set by stopRecorder)
                            // or 1280, so a stop that began meanwhile does not get a new clock.
                            if (!(vidSt == 1280 || vidSt == 1024)) {
                                TimelapseMode.this.setRecTime();
                                TimelapseMode.this.updateRecordingUi();
                            }
                        }
                    }
                });
                this.mSCInf.keepScreenOn();
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    // Normal mode slides the speed selector down to its recording position; night
                    // mode animates the guide text instead.
                    public void handleRun() {
                        if (TimelapseMode.this.mNightlapseState == 0) {
                            if (TimelapseMode.this.mAnimSelectorDown != null) {
                                TimelapseMode.this.mAnimSelectorDown.start();
                            }
                        } else if (TimelapseMode.this.mAnimGuideTextDown != null) {
                            TimelapseMode.this.mAnimGuideTextDown.start();
                        }
                    }
                });
                result = 1;
            } else {
                // A refused start shows the in-call message only when a phone call is active;
                // other refusals are silent.
                if (TelephonyUtil.phoneInCall(this.mSCInf.getActCtx())) {
                    ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 5000);
                }
                return 0;
            }
        } else if (isInRecording()) {
            if (this.mSCInf.isStorageFull(this.mSCInf.getCurStorage())) {
                // A full storage stops at once regardless of the minimum length;
                // stopTimelapseRecorder then skips the dialog and toast.
                this.mIsRecordingSizeFull = true;
                stopTimelapseRecorder();
            } else if (this.mRecTimer == null || !this.mRecTimer.checkMinRecTime()) {
                return 0;
            } else {
                // Sampled before stopping so stopTimelapseRecorder can choose between the saving
                // dialog and the "record longer" toast.
                this.mIsRecStopCheckPutBuffer = this.mTimeLapseMgr.isPutBuffer();
                stopTimelapseRecorder();
            }
            result = 2;
        }
        CamLog.d("CameraApp", "####TimelapseMode-doStartStopRecording - end : " + result);
        return result;
    }

    /**
     * Replaces the quick settings with the recording set: CAF when AF is supported and only touch
     * AF is active, torch flash outside night mode, or the reflector when the camera has no torch.
     */
    public void changeQFLDuringRecording(boolean isOnlyTAF) {
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> list = new ArrayList();
        if (PropMgr.SUPPORT.AF.mSpt && isOnlyTAF) {
            list.add(new GLQFLItemCAF(this));
        }
        if (CameraDeviceUtils.isFlashSupported(getCameraId(), "torch")) {
            if (this.mNightlapseState == 0) {
                list.add(new GLQFLItemFlashVideo(this).setEnabled(true));
            }
        } else if (isAvailableReflector()) {
            list.add(new GLQFLItemVideoReflector(this));
        }
        this.mQfls.changeQFLItems(list, true);
    }

    /**
     * If the manager had buffers, night mode, normal UHD and hyperlapse show a saving dialog; if
     * not, a toast asks for a longer recording.
     */
    private void stopTimelapseRecorder() {
        if (!this.mIsRecordingSizeFull) {
            if (this.mIsRecStopCheckPutBuffer) {
                if (this.mNightlapseState == 1 || (PropMgr.get(this).isUHDmode() && this.mNightlapseState == 0) || isHyperlapseRunning()) {
                    CamLog.d("CameraApp", "####TimelapseMode-saving dialog");
                    this.mSCInf.showProgressDialog(true, 0, 5);
                }
            } else {
                ToastMgr.get(this).showToast(this.mSCInf.getActCtx().getString(R.string.time_lapse_stop_record_longer), 2000);
            }
        }
        restoreFromVideoRec();
        this.mSCInf.getAct().notifyRecStopDone();
    }

    /**
     * Undoes the recording UI; the put-buffer flag is refreshed here because stopRecorder reads
     * it, and mIsRecordingSizeFull is cleared only after stopRecorder, which also checks it.
     */
    public void restoreFromVideoRec() {
        CamLog.d("CameraApp", "####Timelapse-restoreFromVideoRec-s");
        if (!this.mIsRecordingSizeFull) {
            this.mIsRecStopCheckPutBuffer = this.mTimeLapseMgr.isPutBuffer();
        }
        this.mTLTimeView.hideAnimation(null);
        this.mTLTimeView.setPauseResume(false);
        stopRecorder();
        stopRecTimer();
        this.mIsRecordingSizeFull = false;
        this.mSCInf.keepScreenOnAwhile();
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        if (!this.mSCInf.getAngleBtn().isVisible() && this.mSCInf.getAngleMgr().isSupported()) {
            doShowAngleBtn(true);
        }
        this.mRecBtn.changeRecBtnState(false);
        if (this.mRecBtn instanceof FrameRateRecBtn) {
            ((FrameRateRecBtn) this.mRecBtn).stopAnim();
        }
        startShutterLayoutAnimation(false);
        if (this.mWheelZoom.isVisible()) {
            this.mWheelZoom.hideAnimation();
        }
        // The AE bar is hidden and re-margined for the preview layout, and focus tracking and
        // touch-only AF are reset before the EV callback is re-registered.
        this.mSCInf.getFocusMgr().setAeBarVisibility(false);
        this.mSCInf.getFocusMgr().changeAeBarBottomMargin(getAEBarBottomMargin(), false);
        this.mSCInf.getFocusMgr().setTrackingFocusState(false);
        this.mSCInf.getFocusMgr().setIsOnlyTAF(false);
        this.mSCInf.getFocusMgr().registerCallback(1);
        changeQFLAfterRecording();
        showModeInitGuideButton(true, true);
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
        // The flash indicator comes back only when the flash setting is "on".
        if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
            setFlashIndicatorVisibility(true);
        }
        // Slides the selector back up in normal mode or the guide text in night mode.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (TimelapseMode.this.mNightlapseState == 0) {
                    if (TimelapseMode.this.mAnimSelectorUp != null) {
                        TimelapseMode.this.mAnimSelectorUp.start();
                    }
                } else if (TimelapseMode.this.mAnimGuideTextUp != null) {
                    TimelapseMode.this.mAnimGuideTextUp.start();
                }
            }
        });
        CamLog.d("CameraApp", "####Timelapse-restoreFromVideoRec-e");
    }

    /**
     * Appends time-lapse fields from the snapshot taken at recording start; night mode returns
     * after the steady field without auto or fps fields, e.g. auto while handheld at 6.0 fps gives
     * "timelapse_auto=ON;timelapse_auto=MOVE;timelapse_fps=6.0;".
     */
    public String getLDBNonSettingString(String ldbData) {
        if (isSuperSteadyCamRunning() || isHyperlapseRunning()) {
            ldbData = ldbData + "timelapse_steady_cam=ON;";
        }
        if (this.mNightlapseState == 1) {
            return ldbData + "night_time_lapse=true;";
        }
        if (this.mIsAutoSet) {
            ldbData = ldbData + "timelapse_auto=ON;";
            if (!isMounted()) {
                ldbData = ldbData + "timelapse_auto=MOVE;";
            } else {
                ldbData = ldbData + "timelapse_auto=FIX;";
            }
        }
        return ldbData + "timelapse_fps=" + this.mFpsValue + ";";
    }

    /**
     * No resolution-based time limit is set by this mode.
     */
    protected int getTimeLimitationByResolution() {
        return 0;
    }

    public double getVideoFPS() {
        return this.mTimeLapseFps;
    }

    private void setVideoFps(double fps) {
        this.mTimeLapseFps = fps;
    }

    /**
     * Applies a multiplier: each supported value gets a rate whose product with it is 30 (1→30,
     * 5→6, 10→3, 15→2, 30→1, 60→0.5 fps), other values are stored without changing the rate; in
     * auto mode unforced changes within 2000 ms of the last one return early, leaving
     * mFPSSettingValue unchanged so a later call can still apply it.
     */
    private void setVideoFpsSetting(int sel, boolean force) {
        boolean fpsChanged = false;
        if (this.mFPSSettingValue != sel) {
            fpsChanged = true;
        }
        if (fpsChanged) {
            if (this.mIsAutoSettingOn) {
                if (!isMounted() && this.mIsFaceDetected) {
                    CamLog.d("CameraApp", "[TLAuto] Move FD set speed : " + sel);
                }
                long now = System.currentTimeMillis();
                if (now - this.mAutoTime >= 2000 || force) {
                    this.mAutoTime = now;
                } else {
                    return;
                }
            }
            this.mFPSSettingValue = sel;
            if (sel == 1) {
                setVideoFps(30.0d);
            } else if (sel == 5) {
                setVideoFps(6.0d);
            } else if (sel == 10) {
                setVideoFps(3.0d);
            } else if (sel == 15) {
                setVideoFps(2.0d);
            } else if (sel == 30) {
                setVideoFps(1.0d);
            } else if (sel == 60) {
                setVideoFps(0.5d);
            }
            // The multiplier goes to shared preferences, which getVideoFpsSetting reads, so the
            // two stay in step after each applied change.
            SharedPreferenceUtil.saveTimeLapseSpeedValue(this.mSCInf.getAct(), this.mFPSSettingValue);
            if (this.mIsAutoSettingOn) {
                if (isMounted()) {
                    CamLog.d("CameraApp", "[TLAuto] Fix - set speed : " + sel);
                } else if (!this.mIsFaceDetected) {
                    if (this.mMoveFixCountAvg >= 50.0f) {
                        CamLog.d("CameraApp", "[TLAuto] Walk Move - set speed : " + sel);
                    } else if (this.mMoveFixCountAvg < 5.0f || this.mMoveFixCountAvg > 16.0f) {
                        CamLog.d("CameraApp", "[TLAuto] Move - set speed : " + sel);
                    } else {
                        CamLog.d("CameraApp", "[TLAuto] Hand Move - set speed : " + sel);
                    }
                }
            }
            // A running hyperlapse gets the new multiplier directly on the camera device.
            if (isHyperlapseRunning()) {
                CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
                if (camera != null) {
                    camera.setHlapseSpeed(this.mFPSSettingValue);
                }
            }
            // A new speed can change whether the steady lock is allowed (multiplier 1 disables
            // it), so the lock is re-evaluated outside night mode.
            if (this.mNightlapseState == 0 && !isFinishing() && isCameraOpened()) {
                applySteadyCamLockMode(isMounted());
            }
        }
    }

    /**
     * Reads the persisted multiplier rather than mFPSSettingValue; the selector and the clock
     * label use this value.
     */
    public int getVideoFpsSetting() {
        return SharedPreferenceUtil.getTimeLapseSpeedValue(this.mSCInf.getAct());
    }

    public SwivelPreviewBGMgr getSwivelBGMgr() {
        return this.mSwivelBGMgr;
    }

    /**
     * Routes quick-setting ids: 30 and 32 open settings, 122 and 123 turn super steady off and on,
     * 205 and 206 toggle flash, 800 and 801 turn night-lapse off and on, 212 sends the CAF command
     * and 400 to 408 send a resolution change; other ids return false.
     */
    public boolean onQFLClicked(int qflId) {
        if (!checkQFLAvail(qflId)) {
            return false;
        }
        CamLog.d("CameraApp", "####TimelapseMode onQFLClicked msg " + qflId);
        switch (qflId) {
            case 30:
            case 32:
                setSettingMenu();
                this.mSCInf.getAct().switchSettingActivity(this.mSCInf.getCamCtx().getCameraId(), getShotModeName(), this.mSettingList, this.mSCInf.getSettingCtx().getSettingMenu());
                // Opening settings clears the super steady size, so isSuperSteadyCamRunning
                // reports false afterwards.
                this.mSuperSteadyVideoSize = null;
                break;
            case 122:
                onSuperSteadyCamClicked(false);
                break;
            case 123:
                onSuperSteadyCamClicked(true);
                break;
            case 205:
            case 206:
                onVideoFlashClicked(qflId);
                break;
            case 800:
                onNightlapseModeClicked(false);
                break;
            case 801:
                onNightlapseModeClicked(true);
                break;
            case 212:
                this.mSCInf.sendCmd(67, new CmdQFLCAF(this));
                break;
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
                this.mSCInf.sendCmd(68, new CmdQFLVideoResolution(this).set(qflId, true));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Size limits are applied before the superclass builds the menus, so the restricted sizes are
     * already disabled.
     */
    public void initializeSettingMenusDirect() {
        setEnablePictureAndVideoSizeMenu(this.mSCInf.getCamCtx().getCameraId(), false);
        super.initializeSettingMenusDirect();
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Voice shutter, tile preview and signature are forced off without saving over the user's
        // values; restoreSettingMenus restores them.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_voiceshutter", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_tile_preview", "off", false);
        this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        // When no super steady camera is active, size menus are re-enabled and restored for camera
        // 0 and for the super steady entry camera.
        if (this.mSuperSteadyCameraId == -1) {
            setEnablePictureAndVideoSizeMenu(0, true);
            restoreEnablePictureAndVideoSizeMenu(0);
            setEnablePictureAndVideoSizeMenu(getSuperSteadyEnterCameraId(), true);
            restoreEnablePictureAndVideoSizeMenu(getSuperSteadyEnterCameraId());
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("key_voiceshutter");
        this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_tile_preview");
    }

    public void initVideoSizeBeforeCameraOpen() {
        setEnablePictureAndVideoSizeMenu(this.mSCInf.getCamCtx().getCameraId(), false);
    }

    /**
     * Disabling replaces 1920x1080@60 with 1920x1080 and 8K or 3840x2160@60 with 3840x2160 (other
     * sizes are kept) and greys out those three options; enabling turns every entry of the size
     * list back on.
     */
    private void setEnablePictureAndVideoSizeMenu(int cameraId, boolean enable) {
        CamLog.d("CameraApp", "setEnablePictureAndVideoSizeMenu enable = " + enable);
        String videoSizeKey = SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), cameraId);
        if (!enable) {
            String defaultSize = "1920x1080";
            boolean needChangeSize = true;
            if (PropMgr.get(this).is8K() || PropMgr.get(this).isUHD60()) {
                defaultSize = "3840x2160";
            } else if (!PropMgr.get(this).isFHD60()) {
                needChangeSize = false;
            }
            if (needChangeSize) {
                this.mSCInf.getSettingCtx().setSetting(videoSizeKey, defaultSize, enable);
                // Outside swivel state the replacement size is copied to the other cameras'
                // settings as well.
                if (!this.mSCInf.isSwivelState()) {
                    this.mSCInf.getCamCtx().updateOtherCamerasSetting(videoSizeKey, defaultSize, enable);
                }
            }
            this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "7680x4320", false);
            this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "3840x2160@60", false);
            this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, "1920x1080@60", false);
        } else {
            ListPreference listPref = this.mSCInf.getListPreference(videoSizeKey);
            if (listPref != null) {
                CharSequence[] entryValues = listPref.getEntryValues();
                if (entryValues != null) {
                    for (CharSequence entryValue : entryValues) {
                        this.mSCInf.getSettingCtx().setSettingChildMenuEnable(videoSizeKey, (String) entryValue, enable);
                    }
                }
            }
        }
    }

    private void restoreEnablePictureAndVideoSizeMenu(int cameraId) {
        this.mSCInf.getSettingCtx().restoreSettingValue(SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), cameraId));
        this.mSCInf.getSettingCtx().restoreSettingValue(SettingKeyWrapper.getPictureSizeKey(this.mSCInf.getCurShotMode(), cameraId));
    }

    /**
     * Rebuilds the settings list in place; a null list is logged and left alone.
     */
    public void makeSettingMenuList(ArrayList<String> menuList) {
        if (menuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        menuList.clear();
        menuList.add("section_resolution");
        menuList.add(PropMgr.get(this).getVideoSizeKey());
        menuList.add("hevc-mode");
        menuList.add("key_video_steady");
        menuList.add("section_function");
        menuList.add("key_shutter_sound");
        menuList.add("tracking-af");
        menuList.add("key_finger_detection");
        menuList.add("key_frame_grid");
        menuList.add("key_tag_location");
        menuList.add("key_storage");
        menuList.add("help");
    }

    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon();
    }

    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(1);
            this.mSCInf.getInitGuideMgr().setModeGuideType(18);
        }
    }

    /**
     * Hides the speed selector while the mode guide is shown, only in normal mode.
     */
    public boolean showModeGuide(boolean isAutoTest, int step, int substep) {
        if (!super.showModeGuide(isAutoTest, step, substep)) {
            return false;
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (TimelapseMode.this.mNightlapseState == 0 && TimelapseMode.this.mTlSelector != null) {
                    TimelapseMode.this.mTlSelector.setVisibility(8);
                }
            }
        });
        return true;
    }

    public boolean closeModeGuide(boolean isAutoTest) {
        if (!super.closeModeGuide(isAutoTest)) {
            return false;
        }
        return true;
    }

    /**
     * Recording type tag this mode reports.
     */
    public String getRecordingType() {
        return "LGTL";
    }

    public int getShutterLayoutType() {
        return 2;
    }

    protected void videoSizeChangeOnSuperSteadyCamClicked(String from, String to) {
    }

    protected void onNightlapseModeClicked(boolean on) {
    }

    /**
     * Order matters: state 256 first makes AccListener ignore samples during setup, the manual
     * speed is applied from the preference, the auto flag and rate are snapshotted for logging,
     * the manager starts with the night state, and state 512 is set last; if the manager did not
     * start, the recording UI is rolled back.
     */
    public void startRecorder() {
        CamLog.d("CameraApp", "####TimelapseMode-startRecord-s");
        this.mIsRecStopCheckPutBuffer = false;
        this.mNormalStopRecState = true;
        this.mTimelapseRecState = -1;
        ST.get().setVidSt(256);
        if (!this.mIsAutoSettingOn) {
            setVideoFpsSetting(getVideoFpsSetting(), false);
        }
        this.mSCInf.startHeatingWarning(true);
        AudioUtil.setAudioFocus(this.mSCInf.getActCtx(), true, false);
        playRecordingSound(true);
        checkHeatingConditionForFlashOff();
        this.mIsAutoSet = this.mIsAutoSettingOn;
        this.mFpsValue = this.mTimeLapseFps;
        // Exposure values for night mode are handed over before start so the manager starts with
        // them.
        this.mTimeLapseMgr.setNightlapseValue(this.mCurrentIso, this.mCurrentShutterSpeed);
        this.mTimeLapseMgr.start(this.mNightlapseState);
        if (this.mNightlapseState == 1) {
            // Night mode uses the night record callback; hyperlapse re-enables the full-frame
            // callback; normal mode relies on the one armed at preview.
            this.mTimeLapseMgr.setNightLapseRecordCallback(true);
        } else if (isHyperlapseRunning()) {
            this.mTimeLapseMgr.reSetFullFrameCallback(true);
        }
        IntentBroadcastUtil.blockAlarmInRecording(this.mSCInf.getAct(), true);
        if (isHyperlapseRunning()) {
            CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
            if (camera != null) {
                camera.setHlapseFlush(0);
            }
        }
        ST.get().setVidSt(512);
        if (!this.mTimeLapseMgr.isTimelapseStarted()) {
            handleRestoreVideoRec();
        }
        this.mSCInf.getZoomMgr().setAngleAndZoomForRecording(true);
        AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), true);
        CamLog.d("CameraApp", "####TimelapseMode-startRecord-e");
    }

    protected void createVideoRecorderSurface() {
    }

    protected void createVideoRecorderSurface(boolean createOnly) {
    }

    /**
     * Marks the stop as abnormal before the superclass check; stopRecorder forwards that to the
     * night callback.
     */
    public synchronized void checkRecStop() {
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), this.mNightlapseState == 1);
        this.mNormalStopRecState = false;
        super.checkRecStop();
    }

    /**
     * Moves to state 1024 for the duration of teardown and to 0 at the end; the manager is told
     * whether the minimum length was missed and, when it returns false outside a storage-full
     * stop, gets wait status -1 or, when the muxer exists, the length was reached, buffers were
     * put and the activity is not finishing, 0.
     */
    public void stopRecorder() {
        CamLog.d("CameraApp", "####TimelapseMode-stopRecord-s");
        ST.get().setVidSt(1024);
        this.mSCInf.getFocusMgr().registerEVCallback(true, true);
        this.mTimeLapseMgr.setCheckMinRecTime(checkMinRecTime());
        if (isHyperlapseRunning()) {
            CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
            if (camera != null) {
                camera.setHlapseFlush(1);
            }
            // Without buffers the hyperlapse is stopped here; with buffers the flush value 1 lets
            // it end.
            if (!this.mIsRecStopCheckPutBuffer) {
                this.mTimeLapseMgr.stopHlapse(false);
            }
        }
        if (this.mNightlapseState == 1) {
            this.mTimeLapseMgr.setNightLapseRecordCallback(this.mNormalStopRecState);
            this.mTimeLapseMgr.reSetFullFrameCallback(true);
        }
        if (!this.mTimeLapseMgr.stop(this.mIsRecStopCheckPutBuffer) && !this.mIsRecordingSizeFull) {
            if (isFinishing() || !this.mTimeLapseMgr.isMuxerCreated() || checkMinRecTime() || !this.mIsRecStopCheckPutBuffer) {
                this.mTimeLapseMgr.setWaitStatus(-1);
            } else {
                this.mTimeLapseMgr.setWaitStatus(0);
            }
        }
        // A stop while paused in normal mode turns the full-frame callback back on, since pausing
        // turned it off.
        if (this.mTimelapseRecState == 0 && this.mNightlapseState == 0) {
            CamLog.i("CameraApp", "####TimelapseMode-paused-stopRecord");
            this.mTimeLapseMgr.reSetFullFrameCallback(true);
        }
        this.mTimelapseRecState = -1;
        IntentBroadcastUtil.unblockAlarmInRecording(this.mSCInf.getAct());
        // When finishing, the stop sound plays before sounds are unmuted; otherwise after.
        boolean finishing = isFinishing();
        CamLog.d("CameraApp", "isFinishing : " + finishing);
        if (finishing) {
            playRecordingSound(false);
        }
        AudioUtil.setAllSoundCaseMute(this.mSCInf.getActCtx(), false);
        if (!finishing) {
            playRecordingSound(false);
        }
        AudioUtil.enableRaM(this.mSCInf.getActCtx(), true);
        this.mSCInf.startHeatingWarning(false);
        AudioUtil.setAudioFocus(this.mSCInf.getActCtx(), false);
        ST.get().setVidSt(0);
        this.mSCInf.getZoomMgr().setAngleAndZoomForRecording(false);
        dismissRecPresentation();
        LdbSender.get(this).sendLDBIntentOnAfterStopRecording(false);
        CamLog.d("CameraApp", "####TimelapseMode-stopRecord-e");
    }

    /**
     * True when the minimum recording time has not been reached or no timer exists, the inverse of
     * TLRecordingTimer.checkMinRecTime.
     */
    private boolean checkMinRecTime() {
        return this.mRecTimer == null || !this.mRecTimer.checkMinRecTime();
    }

    /**
     * Pause and resume need the minimum recording time and a passed time-interval check; state 512
     * pauses (if the timer allows) and state 768 resumes, toggling the full-frame callback and the
     * hyperlapse flush to match.
     */
    public void onRecPauseResumeBtnClicked() {
        if (this.mRecTimer != null && this.mRecTimer.checkMinRecTime()) {
            if (TimeIntervalChecker.get().checkTimeInterval(1)) {
                CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
                if (ST.get().getVidSt() == 512) {
                    if (this.mRecTimer.isAllowPause()) {
                        this.mSCInf.getGLCtx().resumeAndPauseRecording(false);
                        this.mTimelapseRecState = 0;
                        if (isHyperlapseRunning() && camera != null) {
                            camera.setHlapseFlush(2);
                        }
                        this.mTimeLapseMgr.reSetFullFrameCallback(false);
                        onRecPaused();
                        return;
                    }
                    CamLog.w("CameraApp", "####TimelapseMode-mRecTimer.isAllowPause false, return.");
                } else if (ST.get().getVidSt() == 768) {
                    this.mTimelapseRecState = 1;
                    if (isHyperlapseRunning() && camera != null) {
                        camera.setHlapseFlush(0);
                    }
                    this.mTimeLapseMgr.reSetFullFrameCallback(true);
                    onRecResumed();
                }
            } else {
                CamLog.w("CameraApp", "####TimelapseMode-PAUSE/RESUME time interval check, return.");
            }
        }
    }

    /**
     * Stops the record button animation and the clock, sets state 768 and switches the button,
     * time view and presentation icon to paused.
     */
    protected void onRecPaused() {
        if (this.mRecBtn instanceof FrameRateRecBtn) {
            ((FrameRateRecBtn) this.mRecBtn).stopAnim();
        }
        this.mRecTimer.pauseRecTime(true);
        if (this.mRecTimer != null) {
            this.mRecTimer.resumeUpdateRecordingTime();
        }
        ST.get().setVidSt(768);
        this.mRecPauseResumeBtn.changePauseResumeState(false);
        this.mTLTimeView.setPauseResume(true);
        setRecIconForPresentation(true);
        LdbUtil.sendLDBIntent(this.mSCInf.getActCtx(), "Camera_Recording_Pause");
    }

    /**
     * Reverse of onRecPaused: restarts the animation and clock, sets state 512 and restores the
     * recording icons.
     */
    protected void onRecResumed() {
        if (this.mRecBtn instanceof FrameRateRecBtn) {
            ((FrameRateRecBtn) this.mRecBtn).startAnim(true);
        }
        this.mSCInf.getGLCtx().resumeAndPauseRecording(true);
        this.mRecTimer.pauseRecTime(false);
        this.mTLTimeView.setPauseResume(false);
        ST.get().setVidSt(512);
        this.mRecPauseResumeBtn.changePauseResumeState(true);
        setRecIconForPresentation(false);
    }

    public void setTimelapseRecState(int state) {
        this.mTimelapseRecState = state;
    }

    public int getTimelapseRecState() {
        return this.mTimelapseRecState;
    }

    /**
     * Guarded by mTimerStopSync, the same lock setRecTime uses to create the timer, so the two do
     * not interleave.
     */
    public void stopRecTimer() {
        synchronized (this.mTimerStopSync) {
            CamLog.i("CameraApp", "###TimelapseMode-stopRecTimer");
            if (this.mTimer != null) {
                CamLog.i("CameraApp", "###TimelapseMode-mTimer null");
                this.mTimer.cancel();
                this.mTimer.purge();
                this.mTimer = null;
            }
            CamLog.i("CameraApp", "###TimelapseMode-mRecTimer null");
            this.mRecTimer = null;
        }
    }

    /**
     * Writes the initial clock text for the time unit, shows the time view and starts a new timer
     * whose first tick comes one interval after scheduling; a timer still present is cancelled
     * first.
     */
    public void setRecTime() {
        String timeStr = null;
        if (this.mSCInf.getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
            timeStr = String.format("%02d/%d", Integer.valueOf(0), Integer.valueOf(60));
            this.mTLTimeView.setTimeString(timeStr, true);
        } else if (this.mTimeUnit == 1) {
            timeStr = this.mSCInf.getActCtx().getString(R.string.video_rec_time);
            this.mTLTimeView.setTimeString(timeStr, true);
        } else if (this.mTimeUnit == 1000) {
            timeStr = "00:00:00:000";
            this.mTLTimeView.setTimeString("00:00:00:000", true);
        }
        updateRecordingTimeForPresentation(timeStr);
        this.mTLTimeView.showAnimation(null);
        if (this.mTimer != null) {
            stopRecTimer();
        }
        synchronized (this.mTimerStopSync) {
            this.mTimer = new Timer();
            this.mRecTimer = new TLRecordingTimer();
            this.mTimer.schedule(this.mRecTimer, this.mTimerInterval, this.mTimerInterval);
        }
    }

    /**
     * Records the start timestamp used by updateRecordingTime, so elapsed uptime counts from this
     * call rather than from startRecorder.
     */
    public void updateRecordingUi() {
        super.updateRecordingUi();
        if (this.mRecTimer != null) {
            this.mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            this.mRecTimer.checkCacheSize();
            this.mRecTimer.updateRecordingTime();
        }
        updateTimerText();
        showTlSelector();
    }

    /**
     * Builds the mode label under the clock: the night label, or the time-lapse label followed by
     * "(auto)" or "(xN)" with N the stored multiplier, plus the steady-cam name when super steady
     * or hyperlapse runs; it returns early when not recording.
     */
    public void updateTimerText() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (!ST.get().isRecState()) {
                    CamLog.i("CameraApp", "return timelapse UI update for recording");
                    return;
                }
                Context context = TimelapseMode.this.mSCInf.getActCtx();
                boolean steadyRunning = TimelapseMode.this.isSuperSteadyCamRunning() || TimelapseMode.this.isHyperlapseRunning();
                if (TimelapseMode.this.mNightlapseState == 1) {
                    TimelapseMode.this.mTLTimeView.setTextExtraStringAndResize(context.getString(R.string.night_time_lapse_video));
                } else if (TimelapseMode.this.mIsAutoSettingOn && steadyRunning) {
                    TimelapseMode.this.mTLTimeView.setTextExtraStringAndResize(context.getString(R.string.time_lapse_video) + " (" + context.getString(R.string.timelapse_auto) + ") / " + context.getString(R.string.mode_steady_cam_donottranslate));
                } else if (!steadyRunning) {
                    if (TimelapseMode.this.mIsAutoSettingOn) {
                        TimelapseMode.this.mTLTimeView.setTextExtraStringAndResize(context.getString(R.string.time_lapse_video) + " (" + context.getString(R.string.timelapse_auto) + ")");
                    } else {
                        TimelapseMode.this.mTLTimeView.setTextExtraStringAndResize(context.getString(R.string.time_lapse_video) + " (x" + TimelapseMode.this.getVideoFpsSetting() + ")");
                    }
                } else {
                    TimelapseMode.this.mTLTimeView.setTextExtraStringAndResize(context.getString(R.string.time_lapse_video) + " (x" + TimelapseMode.this.getVideoFpsSetting() + ") / " + context.getString(R.string.mode_steady_cam_donottranslate));
                }
                TimelapseMode.this.mTLTimeView.setExtraInfoEnable(true);
            }
        });
    }

    protected boolean isRecIconVisible() {
        return this.mTLTimeView.isRecImgVisible();
    }

    protected void showShutterAnimation() {
        ((GLFrameRateRecButton) this.mRecBtn.getGLView()).showRecBtnAnimation(this.mPreviousShuttterLayoutType);
    }

    /**
     * Fast mode picks the hyperlapse shot-mode parameter when supported, otherwise steady cam;
     * normal mode restores this mode's own name.
     */
    protected void convertShotMode(boolean isFastMode) {
        CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera != null) {
            CameraParameters systemParam = camera.getParameters();
            if (systemParam != null) {
                if (isFastMode) {
                    if (FunctionProperties.isSupportedHlapse()) {
                        systemParam.set("app-shot_mode", ParamUtils.convertShotMode("mode_hyperlapse_video"));
                    } else {
                        systemParam.set("app-shot_mode", ParamUtils.convertShotMode("mode_steady_cam"));
                    }
                } else {
                    systemParam.set("app-shot_mode", ParamUtils.convertShotMode(this.mShotModeName));
                }
                this.mSCInf.getCamCtx().setParameters(systemParam);
            }
        }
    }

    /**
     * Swapping leaves this mode for the front mode, first resetting the mode selector to its zone
     * view or to the normal mode.
     */
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    protected void saveSuperSteadyValue(boolean on) {
        SharedPreferenceUtil.setTimelapseSteadyCam(this.mSCInf.getActCtx(), on);
    }

    /**
     * Image-motion callbacks run only while super steady is off.
     */
    protected void onSuperSteadyCamClicked(boolean on) {
        super.onSuperSteadyCamClicked(on);
        if (FunctionProperties.isSupportedImageMotion(getCameraId()) && this.mNightlapseState == 0) {
            setMotionTimelapseMetaDataCallback(!on);
            CamLog.d("CameraApp", "[TLAuto] Image motion callback : " + !on);
        }
    }

    /**
     * Super steady is allowed only for its entry camera; the hyperlapse maximum size is preferred
     * and the super steady one is used when no hyperlapse size exists.
     */
    protected int[] getMaxSizeSuperSteady(int cameraId) {
        if (cameraId != getSuperSteadyEnterCameraId()) {
            CamLog.d("CameraApp", "time-lapse use super steady with wide camera only. cameraId ? " + cameraId);
            return null;
        }
        int[] maxSize = CameraDeviceUtils.getMaxSizeForHlpase(cameraId);
        if (maxSize == null) {
            if (CameraDeviceUtils.getMaxSizeForSuperSteady(cameraId) != null) {
                maxSize = CameraDeviceUtils.getMaxSizeForSuperSteady(cameraId);
                CamLog.d("CameraApp", " : SuperSteady");
            }
        } else {
            CamLog.d("CameraApp", " : Hyperlapse");
        }
        return maxSize;
    }

    /**
     * Reads the shot mode from the camera parameters on each call; true only if hyperlapse is
     * supported, the device and its parameters exist, night mode is off, the parameter equals the
     * hyperlapse value and super steady is set.
     */
    public boolean isHyperlapseRunning() {
        if (!FunctionProperties.isSupportedHlapse()) {
            return false;
        }
        boolean isRunning = false;
        if (!isFinishing() && this.mSCInf.getCamCtx() != null && this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CameraParameters parameters = this.mSCInf.getCamCtx().getCameraDevice().getParameters();
            if (parameters == null) {
                return false;
            }
            String shotMode = parameters.get("app-shot_mode");
            if (this.mNightlapseState == 0 && ParamUtils.convertShotMode("mode_hyperlapse_video").equals(shotMode) && PropMgr.get(this).isSuperSteadyCam()) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Running means a super steady video size is set; opening settings clears it.
     */
    private boolean isSuperSteadyCamRunning() {
        return this.mSuperSteadyVideoSize != null;
    }

    protected void updateQFLbySuperSteadyCam(boolean on) {
        GLQFLItem item = getQFLItem(34);
        if (item instanceof GLQFLItemSuperSteadyCam) {
            ((GLQFLItemSuperSteadyCam) item).setSuperSteadyCamRunning(on);
            this.mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
        }
        updateQFLNightlapseSetting(on);
    }

    protected void updateQFLNightlapseSetting(boolean on) {
        if (this.mQfls != null) {
            this.mQfls.updateQFL(56);
            this.mQfls.setEnabled(56, !on);
        }
    }

    protected void turnOffSuperSteadySettingExtra() {
        setEnablePictureAndVideoSizeMenu(this.mSCInf.getCamCtx().getCameraId(), false);
        this.mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();
    }

    /**
     * Mounting changes the steady lock, outside night mode and only with an open camera.
     */
    public void onMountChanged(boolean isMounted) {
        if (this.mNightlapseState == 0 && !isFinishing() && isCameraOpened()) {
            applySteadyCamLockMode(isMounted);
        }
    }

    /**
     * Applies only when video steady is "on": mounting locks only while the state is 256 or 512
     * and the multiplier is not 1, and unmounting always unlocks.
     */
    private void applySteadyCamLockMode(boolean turnOn) {
        if ("on".equals(this.mSCInf.getSettingValue("key_video_steady"))) {
            if (turnOn) {
                if ((ST.get().getVidSt() == 256 || ST.get().getVidSt() == 512) && getVideoFpsSetting() != 1) {
                    setParamSteadyCamLockMode(true);
                }
                return;
            }
            setParamSteadyCamLockMode(false);
        }
    }

    /**
     * Sends the lock value through the parameter updater only when it differs from the mirror, so
     * repeated calls cost nothing.
     */
    private void setParamSteadyCamLockMode(boolean lock) {
        if (this.mIsSteadyCamLock != lock) {
            this.mIsSteadyCamLock = lock;
            CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
            CameraParameters parameters = camera.getParameters();
            if (parameters != null) {
                ParamUpdater paramUpdater = this.mSCInf.getParamUpdater();
                if (paramUpdater != null) {
                    paramUpdater.setParameters(parameters, "steady_video_lock", lock ? "on" : "off");
                    camera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * In auto mode while handheld, a large first face forces multiplier 1 past the throttle: more
     * than 300x400 px with super steady or hyperlapse, otherwise more than 500x700, so a 320x420
     * face qualifies only in the first case; a null face list clears the flag.
     */
    public void onFaceDetection(FaceCommon[] fc) {
        super.onFaceDetection(fc);
        if (fc == null) {
            this.mIsFaceDetected = false;
        } else if (this.mIsAutoSettingOn && !isMounted() && fc.length > 0) {
            Rect rect = fc[0].getRect();
            int w = rect.width();
            int h = rect.height();
            if (isSuperSteadyCamRunning() || isHyperlapseRunning()) {
                if (w > 300 && h > 400) {
                    // The flag is true only for the duration of the call, which setVideoFpsSetting
                    // reads for logging; AccListener's face check sees it only if it runs in
                    // between.
                    this.mIsFaceDetected = true;
                    setVideoFpsSetting(1, true);
                    this.mIsFaceDetected = false;
                }
            } else if (w > 500 && h > 700) {
                this.mIsFaceDetected = true;
                setVideoFpsSetting(1, true);
                this.mIsFaceDetected = false;
            }
        }
    }

    /**
     * Registers or clears the motion callback on the context handler; nothing happens without an
     * open device.
     */
    private void setMotionTimelapseMetaDataCallback(boolean set) {
        CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera != null) {
            camera.setMotionTimelapseDetectionCallback(this.mSCInf.getCtxHandler(), set ? this.mMotionTimelapseCallback : null);
        }
    }

    /**
     * While recording the selector is left as is; in preview it hides when the QFL magnet is
     * active and reappears otherwise.
     */
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        if (ST.get().isRecState()) {
            return true;
        }
        if (isQflMagnet) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (TimelapseMode.this.mTlSelector != null) {
                        TimelapseMode.this.mTlSelector.clearAnimation();
                        TimelapseMode.this.mTlSelector.setVisibility(8);
                    }
                }
            });
        } else {
            showTlSelector();
        }
        return true;
    }

    /**
     * Showing the AE bar re-margins it; with AE lock the selector stays, otherwise it hides so
     * they do not overlap.
     */
    public void onShowAEBar() {
        super.onShowAEBar();
        this.mSCInf.getFocusMgr().changeAeBarBottomMargin(getAEBarBottomMargin(), false);
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (TimelapseMode.this.mSCInf.getFocusMgr().isAELock()) {
                    TimelapseMode.this.showTlSelector();
                } else if (TimelapseMode.this.mTlSelector != null) {
                    TimelapseMode.this.mTlSelector.clearAnimation();
                    TimelapseMode.this.mTlSelector.setVisibility(8);
                }
            }
        });
    }

    public void onHideAEBar() {
        super.onHideAEBar();
        showTlSelector();
    }

    /**
     * Slides the highlight to the current button; speed 0 switches to auto mode, any other speed
     * leaves auto, applies the multiplier with force, and while recording asks the manager to
     * change the bit rate.
     */
    private void selectSpeedBtn() {
        this.mTlSelectedBg.animate().x((float) this.mTlBtnCurrent.selectedOffset);
        if (this.mTlBtnCurrent.speed == 0) {
            this.mIsAutoSettingOn = true;
            setAutoSetting(true);
        } else {
            this.mIsAutoSettingOn = false;
            setAutoSetting(false);
            setVideoFpsSetting(this.mTlBtnCurrent.speed, true);
            if (ST.get().getVidSt() == 512) {
                this.mTimeLapseMgr.changeBitRate();
            }
        }
        updateTimerText();
    }

    /**
     * Selector bottom margin in preview: the preview bottom margin minus the selector height (6.1%
     * of height), so the selector sits on the preview edge.
     */
    private int getArea1Pos() {
        if (this.mSCInf.isSwivelState()) {
            return RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.425f, true);
        }
        RatioCalculator rCal = RC.get(this.mSCInf.getActCtx());
        return rCal.getSizeP(true, rCal.getPreviewBottomMarginRatio()) - rCal.getSizeP(true, 0.061f);
    }

    /**
     * Bottom margin while recording, centred on the dimen height; it reads mTlSelectorLp, so it
     * can only be called after initTimeLapseSpeedBtnUI set it.
     */
    private int getAre1DownPos() {
        if (this.mSCInf.isSwivelState()) {
            return RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.425f, true);
        }
        int height = Utils.getPx(this.mSCInf.getActCtx(), R.dimen.time_lapse_selector_height);
        return getSelectorBottomMarginRec(this.mSCInf.getActCtx()) - ((this.mTlSelectorLp.height - height) / 2);
    }

    /**
     * Inflates the selector once (returns if it already exists), sizes and places it for the
     * current state, builds the slide animators and drag handling, and defers button creation to a
     * post so that view positions are measured.
     */
    private void initTimeLapseSpeedBtnUI() {
        ViewGroup rootLayout = (ViewGroup) this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
        if (rootLayout != null && this.mTlSelector == null) {
            CamLog.d("CameraApp", "####TimelapseMode initTimeLapseSpeedBtnUI");
            this.mSCInf.getAct().getLayoutInflater().inflate(R.layout.time_lapse_speed_selector, rootLayout);
            this.mTlSelector = (ViewGroup) rootLayout.findViewById(R.id.time_lapse_speed_selector);
            View tlSelectorBg = rootLayout.findViewById(R.id.time_lapse_speed_selector_bg);
            if (this.mSCInf.isSwivelState()) {
                tlSelectorBg.setBackgroundResource(R.drawable.swivel_bg_framerate);
            }
            this.mTlSelectedBg = this.mTlSelector.findViewById(R.id.time_lapse_speed_btn_dummy);
            this.mTlBtns = new ArrayList();
            this.mTlSpeedBtnDrawingView = (TimelapseSpeedBtnDrawingView) this.mTlSelector.findViewById(R.id.time_lapse_speed_btn_drawing);
            this.mTlSelectorLp = (RelativeLayout.LayoutParams) this.mTlSelector.getLayoutParams();
            RatioCalculator rCal = RC.get(this.mSCInf.getActCtx());
            this.mTlSelectorLp.height = rCal.getSizeP(true, 0.061f);
            int area1Pos = getArea1Pos();
            int are1DownPos = getAre1DownPos();
            this.mTlSelectorLp.bottomMargin = ST.get().isRecState() ? are1DownPos : area1Pos;
            this.mTlSelector.setLayoutParams(this.mTlSelectorLp);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            // Two 300 ms animators move the bottom margin between the preview and recording
            // positions; doStartStopRecording and restoreFromVideoRec start them.
            this.mAnimSelectorDown = ValueAnimator.ofInt(new int[]{area1Pos, are1DownPos}).setDuration(300);
            this.mAnimSelectorDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!(TimelapseMode.this.mTlSelectorLp == null || TimelapseMode.this.mTlSelector == null)) {
                        TimelapseMode.this.mTlSelectorLp.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
                        TimelapseMode.this.mTlSelector.setLayoutParams(TimelapseMode.this.mTlSelectorLp);
                    }
                }
            });
            this.mAnimSelectorDown.setInterpolator(decelerateInterpolator);
            this.mAnimSelectorUp = ValueAnimator.ofInt(new int[]{are1DownPos, area1Pos}).setDuration(300);
            this.mAnimSelectorUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!(TimelapseMode.this.mTlSelectorLp == null || TimelapseMode.this.mTlSelector == null)) {
                        TimelapseMode.this.mTlSelectorLp.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
                        TimelapseMode.this.mTlSelector.setLayoutParams(TimelapseMode.this.mTlSelectorLp);
                    }
                }
            });
            this.mAnimSelectorUp.setInterpolator(decelerateInterpolator);
            // Dragging the highlight moves it between the first and last button offsets and steps
            // the current button by at most one per move event; releasing or cancelling selects
            // it.
            this.mTlSelectedBg.setOnTouchListener(new View.OnTouchListener() {
                private int curIdx = 0;
                private int touchDiff = 0;

                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case 0:
                            TimelapseMode.this.mTlSelectedBg.animate().cancel();
                            this.curIdx = TimelapseMode.this.mTlBtns.indexOf(TimelapseMode.this.mTlBtnCurrent);
                            // Touch-down stores the finger's offset from the current button's
                            // position, clamped to plus or minus the highlight width, so the
                            // highlight does not jump under the finger.
                            this.touchDiff = Math.max(Math.min((int) (e.getRawX() - ((TLBtn) TimelapseMode.this.mTlBtns.get(this.curIdx)).selectedOffset), v.getMeasuredWidth()), -v.getMeasuredWidth());
                            TimelapseMode.this.mTlSpeedBtnDrawingView.touchDown();
                            break;
                        case 1:
                        case 3:
                            TimelapseMode.this.selectSpeedBtn();
                            TimelapseMode.this.mTlSpeedBtnDrawingView.touchUp();
                            break;
                        case 2:
                            // The highlight's x is clamped to the first and last offsets, and its
                            // centre is compared with the neighbours: with offsets 100, 200, 300
                            // and width 80, moving the left edge to 260 puts the centre at 300 and
                            // advances to the third button.
                            float left = e.getRawX() - this.touchDiff;
                            left = Math.max(left, (float) ((TLBtn) TimelapseMode.this.mTlBtns.get(0)).selectedOffset);
                            left = Math.min(left, (float) ((TLBtn) TimelapseMode.this.mTlBtns.get(TimelapseMode.this.mTlBtns.size() - 1)).selectedOffset);
                            TimelapseMode.this.mTlSelectedBg.setX(left);
                            TimelapseMode.this.mTlSpeedBtnDrawingView.invalidate();
                            float ans = left + ((float) (v.getWidth() >> 1));
                            if (((float) TimelapseMode.this.mTlBtnCurrent.selectedOffset) > ans) {
                                if (this.curIdx != 0) {
                                    int i = this.curIdx - 1;
                                    this.curIdx = i;
                                    changeTlBtnCurrent(i);
                                    break;
                                }
                            } else if (this.curIdx + 1 < TimelapseMode.this.mTlBtns.size() && ((TLBtn) TimelapseMode.this.mTlBtns.get(this.curIdx + 1)).selectedOffset <= ans) {
                                this.curIdx++;
                                changeTlBtnCurrent(this.curIdx);
                                break;
                            }
                            break;
                    }
                    return true;
                }

                private void changeTlBtnCurrent(int idx) {
                    TimelapseMode.this.mTlBtnCurrent = (TLBtn) TimelapseMode.this.mTlBtns.get(idx);
                    if (!ST.get().isRecState()) {
                        // Haptic feedback is given only outside recording.
                        TimelapseMode.this.mTlBtnCurrent.view.performHapticFeedback(65583);
                    }
                }
            });
            // Configures the animator that selectSpeedBtn uses with animate().x, and redraws the
            // drawing view on each frame so it follows the highlight.
            this.mTlSelectedBg.animate().setDuration(TIMELAPSE_SPEED_BTN_DURATION).setInterpolator(new ExpoInOutInterpolator()).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (TimelapseMode.this.mTlSpeedBtnDrawingView != null) {
                        TimelapseMode.this.mTlSpeedBtnDrawingView.invalidate();
                    }
                }
            });
            // Runs after layout so getX and measured widths are valid; mTlBtnCurrent must be
            // non-null here, set either by a TLBtn whose tag matches the stored multiplier or by
            // the auto branch below.
            this.mTlSelectedBg.post(new Runnable() {
                public void run() {
                    if (TimelapseMode.this.mTlBtns == null) {
                        CamLog.d("CameraApp", "####TimelapseMode mTLBtns null");
                        return;
                    }
                    int i;
                    TimelapseMode.this.mTlBtns.clear();
                    ViewGroup viewGroup = (ViewGroup) TimelapseMode.this.mTlSelector.findViewById(R.id.time_lapse_speed_btn_wrapper);
                    int wrapperLeft = (int) viewGroup.getX();
                    int selectedOffset = TimelapseMode.this.mTlSelectedBg.getMeasuredWidth() / 2;
                    for (i = 0; i < viewGroup.getChildCount(); i++) {
                        TimelapseMode.this.mTlBtns.add(new TLBtn((ImageView) viewGroup.getChildAt(i), wrapperLeft, selectedOffset));
                    }
                    if (TimelapseMode.this.mIsAutoSettingOn) {
                        // In auto mode the highlight goes to the first child of the wrapper.
                        TimelapseMode.this.mTlBtnCurrent = (TLBtn) TimelapseMode.this.mTlBtns.get(0);
                    }
                    TimelapseMode.this.mTlSelectedBg.setX((float) TimelapseMode.this.mTlBtnCurrent.selectedOffset);
                    TimelapseMode.this.selectSpeedBtn();
                    // With menu 512 visible the selector becomes opaque at once; otherwise it
                    // fades in after 300 ms.
                    if (TimelapseMode.this.mSCInf.isMenuVisible(512)) {
                        TimelapseMode.this.mTlSelector.setAlpha(1.0f);
                    } else {
                        TimelapseMode.this.mTlSelector.animate().alpha(1.0f).setStartDelay(300).setInterpolator(new DecelerateInterpolator());
                    }
                    TimelapseMode.this.mTlSpeedBtnDrawingView.setSelectedBtn(TimelapseMode.this.mTlSelectedBg);
                    if (TimelapseMode.this.mNightlapseState == 1) {
                        TimelapseMode.this.mTlSelector.setVisibility(8);
                    }
                }
            });
            // A click on a different button finds its TLBtn and selects it; clicking the current
            // one does nothing.
            this.mTlBtnClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    if (TimelapseMode.this.mTlBtnCurrent.view != view) {
                        Iterator it = TimelapseMode.this.mTlBtns.iterator();
                        while (it.hasNext()) {
                            TLBtn tlBtn = (TLBtn) it.next();
                            if (tlBtn.view == view) {
                                TimelapseMode.this.mTlBtnCurrent = tlBtn;
                                break;
                            }
                        }
                        if (!ST.get().isRecState()) {
                            TimelapseMode.this.mTlBtnCurrent.view.performHapticFeedback(65583);
                        }
                        TimelapseMode.this.selectSpeedBtn();
                    }
                }
            };
            showLayout();
        }
    }

    /**
     * Shows the selector only when no timer is set, night mode is off, the AE bar is hidden or
     * locked, the QFL magnet is not active in preview, the mode is not past LOAD and no mode guide
     * is visible.
     */
    protected void showTlSelector() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (StateDirector.FUNC.TIMER.isSet()) {
                    CamLog.d("CameraApp", "return by Timer");
                } else if (TimelapseMode.this.mNightlapseState == 1) {
                    CamLog.i("CameraApp", "return by Night Time-lapse");
                } else if (!TimelapseMode.this.mSCInf.getFocusMgr().isAeBarVisible() || TimelapseMode.this.mSCInf.getFocusMgr().isAELock()) {
                    if (TimelapseMode.this.isQFLMagnet() && !ST.get().isRecState()) {
                        CamLog.i("CameraApp", "return by QFL Magnet running on preview");
                    } else if (TimelapseMode.this.mModeState.getVal() > ShotModeWrapper.MODE.LOAD.getVal()) {
                        CamLog.i("CameraApp", "return by mModeState : " + TimelapseMode.this.mModeState);
                    } else if (TimelapseMode.this.mSCInf.getInitGuideMgr().isModeGuideVisible()) {
                        CamLog.d("CameraApp", "return by Mode Guide");
                    } else if (TimelapseMode.this.mTlSelector != null) {
                        TimelapseMode.this.mTlSelector.setVisibility(0);
                    }
                } else {
                    CamLog.i("CameraApp", "return by AE bar is visible");
                }
            }
        });
    }

    /**
     * Night mode hides the selector; otherwise it runs the show checks and, when no guide, timer
     * or magnet applies, fades it in over 200 ms.
     */
    public void showLayout() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (TimelapseMode.this.mNightlapseState == 1) {
                    if (TimelapseMode.this.mTlSelector != null) {
                        TimelapseMode.this.mTlSelector.clearAnimation();
                        TimelapseMode.this.mTlSelector.setVisibility(4);
                    }
                    return;
                }
                TimelapseMode.this.showTlSelector();
                if (!(TimelapseMode.this.checkModeGuideNeedOnEnter(18) || StateDirector.FUNC.TIMER.isSet() || TimelapseMode.this.isQFLMagnet() || TimelapseMode.this.mTlSelector == null)) {
                    AnimationUtil.startShowingAnimation(TimelapseMode.this.mTlSelector, true, 200, null, false);
                }
            }
        });
    }

    /**
     * Re-places the selector for the current recording state without animation.
     */
    protected void setPositionTLSelector() {
        if (!(this.mTlSelector == null || this.mTlSelectorLp == null)) {
            this.mTlSelectorLp.bottomMargin = ST.get().isRecState() ? getAre1DownPos() : getArea1Pos();
            this.mTlSelector.setLayoutParams(this.mTlSelectorLp);
        }
    }

    /**
     * Distance from the screen bottom to the top of the record button plus a dimen margin:
     * navigation bar 100, command height 400 and button 200 give bar 300, offset (300 - 200) / 2 =
     * 50, and 300 - 50 + 100 = 350 plus the margin.
     */
    public static int getSelectorBottomMarginRec(Context context) {
        int navibarH = RC.get(context).getNavibarHeight();
        int cmdbarH = RC.get(context).getCommandButtonHeight() - navibarH;
        return ((cmdbarH - ((cmdbarH - RC.get(context).getSize(false, 83.0f)) / 2)) + navibarH) + Utils.getPx(context, R.dimen.time_lapse_selector_bottom_margin_rec);
    }

    /**
     * Runs on the record thread; each frame goes to the manager's normal or night path, and when
     * there is no manager it is closed here so the reader's image slot is freed.
     */
    public void onImageAvailable(ImageReader reader) {
        Image img = reader.acquireNextImage();
        if (img == null) {
            return;
        }
        if (this.mTimeLapseMgr != null) {
            if (this.mNightlapseState == 0) {
                this.mTimeLapseMgr.onImageDataForRecord(img);
            } else {
                this.mTimeLapseMgr.onImageDataForNightlapse(img);
            }
        } else {
            img.close();
        }
    }

    public Surface getRecordSurface(String sizeStr) {
        CamLog.i("CameraApp", "####TimelapseMode getRecordSurface");
        if (sizeStr == null) {
            return null;
        }
        String size = sizeStr.split("@")[0];
        // 120 is 'x', the separator between width and height
        int heightIdx = size.indexOf(120);
        if (heightIdx == -1) {
            return null;
        }
        int width = Integer.parseInt(size.substring(0, heightIdx));
        int height = Integer.parseInt(size.substring(heightIdx + 1));
        // Only a size change recreates the reader, so repeated calls return the same surface.
        if (this.mRecordImgReader == null || this.mRecordImgReader.getWidth() != width || this.mRecordImgReader.getHeight() != height) {
            if (this.mRecordImgReader != null) {
                this.mRecordImgReader.close();
            }
            CamLog.i("CameraApp", "####TimelapseMode Create mRecordImgReader : " + width + "x" + height);
            this.mRecordImgReader = ImageReader.newInstance(width, height, 35, 13);
            this.mRecordImgReader.setOnImageAvailableListener(this, this.mRecordHandler);
        }
        CamLog.i("CameraApp", "####TimelapseMode mRecordImgReader : " + this.mRecordImgReader.getSurface());
        return this.mRecordImgReader.getSurface();
    }

    /**
     * Closes the reader before quitting the record looper so no frame callback is queued on a dead
     * thread; startCamDevice creates a new thread next time.
     */
    public void handleStopPreview() {
        if (this.mRecordImgReader != null) {
            this.mRecordImgReader.close();
            this.mRecordImgReader = null;
        }
        if (this.mRecordHandler != null) {
            this.mRecordHandler.getLooper().quit();
            this.mRecordHandler = null;
        }
        CamLog.i("CameraApp", "####TimelapseMode handleStopPreview");
    }

    /**
     * In preview the zoom wheel takes no offset; while recording it sits above the selector at its
     * recording position.
     */
    public int getWheelZoomPos(boolean isRecState) {
        if (!isRecState) {
            return 0;
        }
        Context context = this.mSCInf.getActCtx();
        return (((Utils.getPx(context, R.dimen.time_lapse_selector_top_margin_rec) + Utils.getPx(context, R.dimen.time_lapse_selector_height)) + getSelectorBottomMarginRec(context)) + 0) + 0;
    }

    /**
     * Warms up the encoder by creating, configuring, starting, stopping and releasing one for the
     * current video size and mime type, defaulting to "video/avc"; any failure is only printed.
     */
    private void prepareTimelapseCodec() {
        CamLog.i("CameraApp", "prepareTimelapseCodec-s");
        String videoSize = getSCInf().getSettingValue(SettingKeyWrapper.getVideoSizeKey(getShotModeName(), getCameraId()));
        String mimeType = getMimeType();
        if (mimeType == null) {
            mimeType = "video/avc";
        }
        int[] videoSizeArray = Utils.sizeStringToArray(videoSize);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, videoSizeArray[0], videoSizeArray[1]);
            format.setInteger("bitrate", 125000);
            format.setInteger("frame-rate", 30);
            format.setInteger("max-input-size", 0);
            format.setInteger("i-frame-interval", 1);
            format.setInteger("color-format", 2130708361);
            // HEVC additionally gets profile and level 1.
            if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                format.setInteger("profile", 1);
                format.setInteger("level", 1);
            }
            MediaCodec codec = MediaCodec.createEncoderByType(mimeType);
            // Flag 1 configures the codec as an encoder.
            codec.configure(format, null, null, 1);
            codec.start();
            codec.stop();
            codec.release();
            CamLog.i("CameraApp", "prepareTimelapseCodec-e");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing quick view re-runs the selector show checks; opening it hides the selector.
     */
    public void onQuickViewOpen(boolean isShow) {
        if (!isShow) {
            showTlSelector();
        } else if (isShow && this.mTlSelector != null) {
            this.mTlSelector.setVisibility(8);
        }
    }
}
