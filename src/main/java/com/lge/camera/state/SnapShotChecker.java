/*
 * Tracks one capture from shutter press to release, so other code can ask whether zooming, another
 * shot or a flash shot may start now. The capture flow sets plain int fields and bit masks, and
 * the query methods read them. setSnapShotState(2) also raises the picture callback lock that
 * waitPictureCallbackLock blocks on, and releaseSnapShotChecker lowers it. A main-looper Handler
 * runs two delayed jobs: the releaser, which calls releaseSnapShotChecker unless removeReleaser
 * cancels it first, and a delayed burst count reset. initSnapShotChecker clears everything, while
 * resetSnapShotChecker clears only the per-shot states.
 */
package com.lge.camera.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;

/**
 * Capture progress of the current shot: the snapshot state (0 ready, 1 focusing, 2 taking,
 * 3 burst taking), the multi-shot and burst state bits, the picture callback state, the flash and
 * night (LGSF) parameter states, and a releaser that frees a capture whose callbacks never came.
 */
public class SnapShotChecker {
    private static final int MSG_RELEASER = 1;
    private static final int MSG_INIT_BURST_COUNT = 2;
    private static final int INIT_BURST_COUNT_DELAY = 500;
    /**
     * isFlashCheckTimeOut turns true on the third increaseFlashCheckTimeOut after
     * resetTakePicFlashState.
     */
    private static final int FLASH_CHECK_TIMEOUT_COUNT = 3;
    /**
     * Upper bound in milliseconds on the whole wait in waitPictureCallbackLock, counted across any
     * number of wakeups.
     */
    private static final int PICTURE_CALLBACK_WAIT_TIME = 1000;
    private static final int STATE_UNKNOWN = -1;
    /**
     * Only this value makes isFastShotAvailable refuse; any other value, STATE_UNKNOWN included,
     * lets the shot pass.
     */
    private static final int STATE_ACTIVE = 3;

    protected CtxInf mInf;

    private int mSnapShotState = 0;
    /**
     * Bit masks: set and remove OR in and clear single bits instead of replacing the value.
     */
    private int mMultiShotState = 0;
    private int mBurstState = 0;
    private int mBurstCount = 0;
    private int mPictureCallbackState = 0;
    private int mRawPicState = 0;
    private int mLGSFParamState = 0;
    private int mTakePicFlashState = 0;
    private int mFlashCheckCount = 0;
    private int mFlashJumpCutCount = 0;
    private int mEstimateTakingTime = 0;
    private boolean mHDREnabled = false;
    private boolean mMultiFrameSolutionShot = false;
    private String mCurFlashSetting = "none";
    private String mCurHDRSetting = "0";
    /**
     * Longshot states start unknown, which isFastShotAvailable treats the same as inactive.
     */
    private int mFlashLongshotState = STATE_UNKNOWN;
    private int mHdrLongshotState = STATE_UNKNOWN;
    private int mNightLongshotState = STATE_UNKNOWN;

    /**
     * Monitor guarding mPicCBLocked; threads waiting on it are woken through notifyAll when the
     * lock is lowered.
     */
    private final Object mPicCBLock = new Object();
    private boolean mPicCBLocked = false;
    /**
     * True only while a thread is inside the wait loop of waitPictureCallbackLock;
     * isWaitPictureCallback reads it outside the monitor.
     */
    private boolean mWaitingPicCB = false;

    /**
     * Bound to the main looper, so the releaser and the delayed burst reset run on the UI thread
     * whatever thread posted them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RELEASER) {
                CamLog.w("CameraApp", "snapshot releaser fired, release the capture state");
                releaseSnapShotChecker();
            } else if (msg.what == MSG_INIT_BURST_COUNT) {
                initBurstCount();
            }
        }
    };

    public SnapShotChecker(CtxInf inf) {
        mInf = inf;
    }

    public void initSnapShotChecker() {
        resetSnapShotChecker();
        resetLGSFParamState();
        resetTakePicFlashState();
        // Passing all three as STATE_UNKNOWN is the one call that clears the longshot states; a
        // partial set of unknowns keeps the old values.
        setLongshotAvailable(STATE_UNKNOWN, STATE_UNKNOWN, STATE_UNKNOWN);
        mBurstCount = 0;
        mFlashJumpCutCount = 0;
        mMultiFrameSolutionShot = false;
        // Drops a releaser still pending from an earlier shot so it cannot fire into the fresh
        // state.
        removeReleaser();
    }

    /**
     * Clears the per-shot states but keeps the burst count, the LGSF and flash states, the
     * longshot states and the picture callback lock.
     */
    public void resetSnapShotChecker() {
        setSnapShotState(0);
        mMultiShotState = 0;
        mBurstState = 0;
        mPictureCallbackState = 0;
        mRawPicState = 0;
    }

    /**
     * Frees the capture: ready state, no pending picture callback, no releaser.
     */
    public void releaseSnapShotChecker() {
        removeReleaser();
        setSnapShotState(0);
        mPictureCallbackState = 0;
        // Lowers the picture callback lock so a thread blocked in waitPictureCallbackLock returns
        // at once instead of waiting out its second.
        initPictureCallbackLock();
    }

    /**
     * Removes every pending message, both the releaser and the delayed burst reset.
     */
    public void unbindHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getSnapShotState() {
        return mSnapShotState;
    }

    public void setSnapShotState(int state) {
        mSnapShotState = state;
        // Entering state 2 raises the picture callback lock; only setPictureCallbackLock(false),
        // for example through releaseSnapShotChecker, lowers it again.
        if (state == 2) {
            setPictureCallbackLock(true);
        }
    }

    public boolean isSnapShotProcessing() {
        // States 2 and 3 (taking and burst taking) count as processing; 0 and 1 do not.
        return mSnapShotState >= 2;
    }

    public boolean isNotTaking() {
        // Unlike isIdle, this ignores the multi-shot and burst bits.
        return mSnapShotState == 0 && mPictureCallbackState == 0;
    }

    public boolean isIdle() {
        return mSnapShotState == 0 && mMultiShotState == 0 && mBurstState == 0 && mPictureCallbackState == 0;
    }

    public boolean isAvailableTakePictureBefore() {
        // A new shot may be requested while ready or focusing; this is the exact complement of
        // isSnapShotProcessing.
        return mSnapShotState < 2;
    }

    public boolean isAvailableZoom() {
        // During a capture, zoom stays allowed only while multi-shot bit 4 is set.
        return !isSnapShotProcessing() || checkMultiShotState(4);
    }

    public void setMultiShotState(int state) {
        // Setting one bit keeps the others: set(1) then set(4) gives 5, and
        // removeMultiShotState(1) then leaves 4.
        mMultiShotState |= state;
    }

    public void removeMultiShotState(int state) {
        mMultiShotState &= ~state;
    }

    public boolean checkMultiShotState(int state) {
        // True if any bit of the mask is set, so a mask of several bits asks for any of them, not
        // all.
        return (mMultiShotState & state) != 0;
    }

    public void setBurstState(int state) {
        mBurstState |= state;
    }

    public void removeBurstState(int state) {
        mBurstState &= ~state;
    }

    public boolean checkBurstState(int state) {
        return (mBurstState & state) != 0;
    }

    public int getBurstState() {
        return mBurstState;
    }

    public void initBurstCount() {
        // Also cancels a pending delayed reset, so it cannot later wipe a count that a new burst
        // has started.
        mHandler.removeMessages(MSG_INIT_BURST_COUNT);
        mBurstCount = 0;
    }

    /**
     * Clears the burst count now, or a moment later so that the last pictures still count.
     */
    public void initBurstCountLater(boolean immediately) {
        if (immediately) {
            initBurstCount();
        } else {
            // Re-arming replaces an earlier delayed reset, so the 500 ms run from the latest call.
            mHandler.removeMessages(MSG_INIT_BURST_COUNT);
            mHandler.sendEmptyMessageDelayed(MSG_INIT_BURST_COUNT, INIT_BURST_COUNT_DELAY);
        }
    }

    public int increaseBurstCount() {
        // Pre-increment, so the first picture of a burst returns 1.
        return ++mBurstCount;
    }

    public void decreaseBurstCount() {
        // The count never goes below zero.
        if (mBurstCount > 0) {
            mBurstCount--;
        }
    }

    public int getBurstCount() {
        return mBurstCount;
    }

    /**
     * Whether the burst has taken as many pictures as the storage and camera allow.
     */
    public boolean isBurstCountMax(boolean isInternal, boolean isLongShot, boolean isRear) {
        // Reaching the limit counts as full: with a limit of N, the Nth increaseBurstCount already
        // makes this true.
        return mBurstCount >= FunctionProperties.getSupportedBurstShotMaxCount(isInternal, isLongShot, isRear);
    }

    public boolean isBurstCaptureStarted() {
        return mBurstCount > 0;
    }

    public void initFlashJumpCutCount() {
        mFlashJumpCutCount = 0;
    }

    public void increaseFlashJumpCutCount() {
        mFlashJumpCutCount++;
    }

    public int getFlashJumpCutCount() {
        return mFlashJumpCutCount;
    }

    /**
     * 0: none, 1: shutter callback came, 2: picture came, 3: after-callback running.
     */
    public void setPictureCallbackState(int state) {
        mPictureCallbackState = state;
    }

    public int getPictureCallbackState() {
        return mPictureCallbackState;
    }

    public void setRawPicState(int state) {
        mRawPicState = state;
    }

    public int getRawPicState() {
        return mRawPicState;
    }

    public void setPictureCallbackLock(boolean lock) {
        synchronized (mPicCBLock) {
            mPicCBLocked = lock;
            // Only lowering notifies, because waiters wait only for the flag to become false.
            if (!lock) {
                mPicCBLock.notifyAll();
            }
        }
    }

    public void initPictureCallbackLock() {
        setPictureCallbackLock(false);
    }

    /**
     * Waits a while for the picture callback of a capture in progress, for example before the
     * camera closes.
     */
    public void waitPictureCallbackLock() {
        synchronized (mPicCBLock) {
            // Returns at once when no capture holds the lock, so callers need not check first.
            if (!mPicCBLocked) {
                return;
            }
            mWaitingPicCB = true;
            // The deadline is fixed once, so repeated wakeups cannot stretch the wait past 1000 ms
            // in total.
            long end = System.currentTimeMillis() + PICTURE_CALLBACK_WAIT_TIME;
            try {
                long left;
                // Re-checks the flag after every wakeup and stops when the lock is lowered or the
                // deadline passes; the method returns the same way in both cases, so callers
                // cannot tell which happened.
                while (mPicCBLocked && (left = end - System.currentTimeMillis()) > 0) {
                    mPicCBLock.wait(left);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, just like the timeout.
                CamLog.w("CameraApp", "waitPictureCallbackLock interrupted");
            } finally {
                mWaitingPicCB = false;
            }
        }
    }

    public boolean isWaitPictureCallback() {
        return mWaitingPicCB;
    }

    public boolean isPicCBwaiting() {
        synchronized (mPicCBLock) {
            return mPicCBLocked;
        }
    }

    /**
     * Frees the capture after the delay unless the callbacks come first.
     */
    public void sendReleaser(int delay) {
        // Replacing any pending releaser restarts the countdown, so only the latest delay (in
        // milliseconds) counts.
        mHandler.removeMessages(MSG_RELEASER);
        mHandler.sendEmptyMessageDelayed(MSG_RELEASER, delay);
    }

    public void removeReleaser() {
        mHandler.removeMessages(MSG_RELEASER);
    }

    public boolean hasReleaser() {
        return mHandler.hasMessages(MSG_RELEASER);
    }

    /**
     * 0: idle, 1: flash or night parameters applied for the shot, 2: done.
     */
    public void setLGSFParamState(int state) {
        mLGSFParamState = state;
    }

    public int getLGSFParamState() {
        return mLGSFParamState;
    }

    public void resetLGSFParamState() {
        mLGSFParamState = 0;
    }

    public void setTakePicFlashState(int state) {
        mTakePicFlashState = state;
    }

    public int getTakePicFlashState() {
        return mTakePicFlashState;
    }

    public void resetTakePicFlashState() {
        mTakePicFlashState = 0;
        mFlashCheckCount = 0;
    }

    public void increaseFlashCheckTimeOut() {
        mFlashCheckCount++;
    }

    public boolean isFlashCheckTimeOut() {
        return mFlashCheckCount >= FLASH_CHECK_TIMEOUT_COUNT;
    }

    /**
     * No flash or night parameters are being applied and no flash picture is pending.
     */
    public boolean isAvailableNightAndFlash() {
        // State 1 in either field blocks; states 0 and 2 both pass.
        return mLGSFParamState != 1 && mTakePicFlashState != 1;
    }

    public boolean isAvailableStateWithFlash() {
        return mLGSFParamState != 1;
    }

    /**
     * The flash, HDR and night states of the scene; 3 means active, -1 unknown.
     */
    public void setLongshotAvailable(int flash, int hdr, int night) {
        // All three unknown means reset; otherwise each unknown argument leaves its state
        // unchanged. For example, (3, -1, -1) sets the flash active and keeps HDR and night.
        if (flash == STATE_UNKNOWN && hdr == STATE_UNKNOWN && night == STATE_UNKNOWN) {
            mFlashLongshotState = mHdrLongshotState = mNightLongshotState = STATE_UNKNOWN;
            return;
        }
        if (flash != STATE_UNKNOWN) {
            mFlashLongshotState = flash;
        }
        if (hdr != STATE_UNKNOWN) {
            mHdrLongshotState = hdr;
        }
        if (night != STATE_UNKNOWN) {
            mNightLongshotState = night;
        }
    }

    /**
     * Whether shots can follow each other fast: check bit 1 looks at the flash, bit 2 at HDR and
     * night.
     */
    public boolean isFastShotAvailable(int check) {
        // Example: check 3 with the flash state at 3 returns false; check 2 with only the flash
        // active returns true, because bit 1 is not asked.
        if ((check & 1) != 0 && mFlashLongshotState == STATE_ACTIVE) {
            return false;
        }
        if ((check & 2) != 0 && (mHdrLongshotState == STATE_ACTIVE || mNightLongshotState == STATE_ACTIVE)) {
            return false;
        }
        return true;
    }

    public void setEstimateTakingTime(int time) {
        mEstimateTakingTime = time;
    }

    public int getEstimateTakingTime() {
        return mEstimateTakingTime;
    }

    public void setHDREnabled(boolean enabled) {
        mHDREnabled = enabled;
    }

    public boolean isHDREnabled() {
        return mHDREnabled;
    }

    public void setCurFlashSetting(String flash) {
        mCurFlashSetting = flash;
    }

    public void setCurHDRSetting(String hdr) {
        mCurHDRSetting = hdr;
    }

    public void setMultiFrameSolutionShot(boolean multiFrame) {
        mMultiFrameSolutionShot = multiFrame;
    }

    public boolean isMultiFrameSolutionShot() {
        return mMultiFrameSolutionShot;
    }
}
