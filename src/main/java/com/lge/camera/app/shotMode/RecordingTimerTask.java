/*
 * Counts recording time as a TimerTask: each run while mRunning adds mTimeInterval to mRecTime and
 * pushes the formatted time to the time view, the progress bar and the presentation display. The
 * same update shows a one-time toast near the duration limit. Under set conditions it also checks
 * cache storage every five recorded seconds and may send a record-button click. Start, pause, end
 * and recorded times are read and written through type codes 1 to 4. Pausing stops the count and
 * stamps the pause time; resuming moves the start time forward by the paused span.
 */
package com.lge.camera.app.shotMode;

import android.os.SystemClock;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.state.ST;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;

import java.util.TimerTask;

public class RecordingTimerTask extends TimerTask {
    public final RecordingTimerInf mInf;
    /**
     * Duration limit in milliseconds (divided by 1000 and 60000 below); zero or less means no
     * limit.
     */
    public final int mLimitDuration;
    public final long mLimitSize;
    /**
     * Elapsed time in milliseconds, built from the tick count times mTimeInterval rather than from
     * the clock, so it does not grow while paused.
     */
    public long mRecTime = 0;
    public boolean mRunning = true;
    public boolean mAllowPause = true;
    public long mStartTime = 0;
    public long mPauseTime = 0;
    public long mEndTime = 0;
    public final long mTimeInterval;
    /**
     * Picks the text format when there is no limit: 1 gives hours, minutes and seconds, 1000 adds
     * milliseconds, and anything else shows "00".
     */
    public final long mTimeUnit;
    /**
     * Set only once a warning toast has actually been shown, so the limit warning appears at most
     * once per task.
     */
    public boolean mIsRecTimeLimitWarningDisplayed = false;

    public interface RecordingTimerInf extends CtxInf {
        RecordingTimeView getTimeView();

        boolean isFileSizeReached();

        boolean sendRecBtnClicked();

        int updateRecProgressBar(boolean fileSizeReached, long recTimeSec, boolean isAttached);

        void updateRecordingTimeForPresentation(String timeString);
    }

    public RecordingTimerTask(RecordingTimerInf inf, long timeInterval, int durationLimit, long sizeLimit, long timeUnit) {
        this.mInf = inf;
        this.mLimitDuration = durationLimit;
        this.mLimitSize = sizeLimit;
        this.mTimeInterval = timeInterval;
        this.mTimeUnit = timeUnit;
    }

    public void pauseRecTime(boolean isPause) {
        // isAllowPause reports false from a pause until resumeUpdateRecordingTime runs; the pause
        // stamp uses uptimeMillis, the same clock that resume reads.
        this.mRunning = !isPause;
        if (isPause) {
            this.mAllowPause = false;
            updateVideoTime(2, SystemClock.uptimeMillis());
        }
    }

    public boolean isAllowPause() {
        return this.mAllowPause;
    }

    public void checkRecordingStopCondition(long videoTime) {
        String text = null;
        boolean recordingLimitationPopupNeeded;
        long durationLimitInSec = this.mLimitDuration / 1000;
        // The warning window is the last five seconds up to the limit; e.g. a 600000 ms limit
        // gives 600 s, so 595 to 600 s qualify.
        boolean isWarningTime = videoTime >= durationLimitInSec - 5 && videoTime <= durationLimitInSec;
        if (isWarningTime && !this.mIsRecTimeLimitWarningDisplayed) {
            recordingLimitationPopupNeeded = true;
        } else {
            recordingLimitationPopupNeeded = false;
        }
        if (recordingLimitationPopupNeeded) {
            // Only limits of 360000 and 600000 ms have a message, showing 6 or 10 minutes. Other
            // limits pass through the window silently and, with the flag still false, are checked
            // again on each tick. This method only warns and never stops recording.
            if (hasTimeLimitation() && (this.mLimitDuration == 360000 || this.mLimitDuration == 600000)) {
                text = String.format(this.mInf.getSCInf().getActCtx().getString(R.string.recording_limit_uhd), new Object[]{Long.valueOf(durationLimitInSec / 60)});
            }
            if (text != null) {
                this.mIsRecTimeLimitWarningDisplayed = true;
                ToastMgr.get(this.mInf).showLongToast(text);
            }
        }
    }

    public void checkCacheSize() {
        // Fires when the recorded seconds plus one is a multiple of five (e.g. 9000 ms gives 9 + 1
        // = 10), and only for storage type 2 and video state 512; if checkCNasCacheStorage fails,
        // a record-button click is sent.
        if (VideoRecorder.getStorageType() == 2 && ST.get().getVidSt() == 512 && (((getVideoTime(4) / 1000) + 1) % 5) == 0 && !this.mInf.getSCInf().checkCNasCacheStorage(0, true)) {
            this.mInf.sendRecBtnClicked();
        }
    }

    public void resumeUpdateRecordingTime() {
        long resumeTime = SystemClock.uptimeMillis();
        // Shifts the start time forward by the pause length, e.g. start 1000, paused at 5000 and
        // resumed at 8000 gives a new start of 4000, then clears the pause time.
        updateVideoTime(1, (getVideoTime(1) + resumeTime) - getVideoTime(2));
        updateVideoTime(2, 0);
        this.mAllowPause = true;
    }

    public void updateVideoTime(int type, long time) {
        // Codes map 1 to start, 2 to pause, 3 to end and 4 to recorded time; any other code is
        // ignored.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        this.mRecTime = time;
                        return;
                    }
                    return;
                }
                this.mEndTime = time;
                return;
            }
            this.mPauseTime = time;
            return;
        }
        this.mStartTime = time;
    }

    public long getVideoTime(int type) {
        // Uses the same codes as updateVideoTime; an unknown code returns 0.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        return 0;
                    }
                    return this.mRecTime;
                }
                return this.mEndTime;
            }
            return this.mPauseTime;
        }
        return this.mStartTime;
    }

    public boolean checkMinRecTime() {
        long time = this.mRecTime;
        // During loop recording, the recorder's loop duration replaces mRecTime; whichever is used
        // must reach the minimum recording time.
        if (VideoRecorder.getLoopState() != 0) {
            time = VideoRecorder.getLoopRecordingDuration();
        }
        if (time < MultimediaProperties.getMinRecordingTime()) {
            return false;
        }
        return true;
    }

    public void updateRecTimeText(long videoTime) {
        String formatString;
        boolean isAttached = this.mInf.getSCInf().isAttachMode();
        if (this.mInf.getTimeView() != null) {
            // Splits videoTime in milliseconds into parts, e.g. 3725000 gives 3725 s, hour 1,
            // minute 2 and second 5, shown as 01:02:05 in the plain format.
            long millseconds = videoTime / 1000;
            long hour = (videoTime / 60000) / 60;
            long minute = (videoTime / 60000) % 60;
            long second = millseconds % 60;
            if (this.mInf.getSCInf().getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
                // The MMS case counts seconds against 60; exactly 60000 ms shows 60/60 instead of
                // wrapping to 00/60.
                if (videoTime == 60000) {
                    second = 60;
                }
                formatString = String.format("%02d/%d", new Object[]{Long.valueOf(second), 60});
            } else if (hasTimeLimitation()) {
                long totalMinutes = (long) (this.mLimitDuration / 60000);
                // Limited recordings show elapsed minutes and seconds over the whole-minute limit,
                // e.g. 02:05 / 10:00 for a 600000 ms limit; hours are not shown.
                formatString = String.format("%02d:%02d / %02d:%02d", new Object[]{Long.valueOf(minute), Long.valueOf(second), Long.valueOf(totalMinutes), 0L});
            } else if (this.mTimeUnit == 1) {
                formatString = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second)});
            } else if (this.mTimeUnit == 1000) {
                long millsec = (long) (((double) (videoTime % 1000)) + (Math.random() * 10.0d));
                formatString = String.format("%02d:%02d:%02d:%03d", new Object[]{Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second), Long.valueOf(millsec)});
            } else {
                formatString = "00";
            }
            CamLog.i("CameraApp", "###[VIDEO]-updateRecTimeText, timeStr : " + formatString);
            this.mInf.getTimeView().setToggleRecImg(second, false);
            this.mInf.getTimeView().setTimeString(formatString, true);
            this.mInf.updateRecordingTimeForPresentation(formatString);
        } else {
            CamLog.d("CameraApp", "mTimeView is null!");
        }
        // The progress bar, limit warning and cache check run even when there is no time view; the
        // limit warning is skipped for attach intents.
        this.mInf.updateRecProgressBar(this.mInf.isFileSizeReached(), videoTime / 1000, isAttached);
        if (!this.mInf.getSCInf().getAct().isAttachIntent()) {
            checkRecordingStopCondition(videoTime / 1000);
        }
        checkCacheSize();
    }

    public boolean hasTimeLimitation() {
        return this.mLimitDuration > 0;
    }

    public void run() {
        // Ticks during a pause are skipped, so neither the time nor the display advances.
        if (this.mRunning) {
            this.mRecTime += this.mTimeInterval;
            updateRecTimeText(this.mRecTime);
        }
    }
}
