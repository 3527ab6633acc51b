/*
 * Holds capture and save state for a shot mode: details of the first burst shot, the last saved
 * Uri, the progress, waiting-dialog and finish-after-save values, and a reentrant lock. init
 * resets only the progress, dialog and finish values; the burst fields and the saved Uri keep
 * their values. The getters and setters do not take the lock themselves, so callers decide what
 * getLock and releaseLock guard.
 */
package com.lge.camera.app.shotMode;

import android.net.Uri;

import com.lge.camera.util.CamLog;

import java.util.concurrent.locks.ReentrantLock;

public class SaveInfo {
    /**
     * It has no initial value and init leaves it alone, so it stays null until it is set.
     */
    protected String mBurstShotFileName;
    protected boolean mIsFirstBurstShot = false;
    protected String mFirstBurstDirectoryPath = null;
    protected int mFirstBurstStorage = 0;
    protected Uri mFirstBurstUri = null;
    protected Uri mSavedUri = null;
    protected int mNeedProgressDuringCapture = 0;
    protected int mWaitSavingDialogType = 0;
    protected boolean mIsNeedFinishAfterSaving = false;
    /**
     * The holding thread may lock again and must call releaseLock once for each getLock; unlocking
     * from a thread that does not hold the lock throws IllegalMonitorStateException.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    public void init() {
        this.mNeedProgressDuringCapture = 0;
        this.mWaitSavingDialogType = 0;
        this.mIsNeedFinishAfterSaving = false;
    }

    public boolean isFirstBurstShot() {
        return this.mIsFirstBurstShot;
    }

    public void setFirstBurstShot(boolean firstBurstShot) {
        this.mIsFirstBurstShot = firstBurstShot;
    }

    public String getFirstBurstDirectoryPath() {
        return this.mFirstBurstDirectoryPath;
    }

    public void setFirstBurstDirectoryPath(String firstBurstDirectoryPath) {
        this.mFirstBurstDirectoryPath = firstBurstDirectoryPath;
    }

    public int getFirstBurstStorage() {
        return this.mFirstBurstStorage;
    }

    public void setFirstBurstStorage(int firstBurstStorage) {
        this.mFirstBurstStorage = firstBurstStorage;
    }

    public Uri getFirstBurstUri() {
        return this.mFirstBurstUri;
    }

    public void setFirstBurstUri(Uri FirstBurstUri) {
        this.mFirstBurstUri = FirstBurstUri;
    }

    public String getBurstShotFileName() {
        return this.mBurstShotFileName;
    }

    public void setBurstShotFileName(String burstShotFileName) {
        this.mBurstShotFileName = burstShotFileName;
    }

    public void setSavedUri(Uri savedUri) {
        this.mSavedUri = savedUri;
    }

    public Uri getSavedUri() {
        return this.mSavedUri;
    }

    public void setNeedProgressDuringCapture(int needDisplayDuringCapture) {
        CamLog.i("CameraApp", "###[SaveInfo]-NeedProgressDuringCapture : " + needDisplayDuringCapture);
        this.mNeedProgressDuringCapture = needDisplayDuringCapture;
    }

    public int getNeedProgressDuringCapture() {
        return this.mNeedProgressDuringCapture;
    }

    public void setWaitSavingDialogType(int waitSaving) {
        CamLog.i("CameraApp", "###[SaveInfo]-WaitSavingDialogType : " + waitSaving);
        this.mWaitSavingDialogType = waitSaving;
    }

    public int getWaitSavingDialogType() {
        return this.mWaitSavingDialogType;
    }

    public boolean isNeedFinishAfterSaving() {
        return this.mIsNeedFinishAfterSaving;
    }

    public void setNeedFinishAfterSaving(boolean isNeedFinish) {
        this.mIsNeedFinishAfterSaving = isNeedFinish;
    }

    public void getLock() {
        CamLog.i("CameraApp", "###[SaveInfo] request lock ");
        // Blocks until the lock is free, with no timeout.
        this.mLock.lock();
    }

    public void releaseLock() {
        CamLog.i("CameraApp", "###[SaveInfo] release lock ");
        this.mLock.unlock();
    }
}
