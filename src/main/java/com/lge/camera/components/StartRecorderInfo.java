/*
 * Carries every recording parameter together in public fields, which the constructor fills one to
 * one from its arguments in the same order. mNeedRun is the only field not taken from an argument,
 * and it starts true.
 */
package com.lge.camera.components;

/**
 * What a recording starts with: where the file goes, the video size and rate, the purpose bits and
 * the limits. Built by the modes' makeRecorderInfo() and handed to the recorder.
 */
public class StartRecorderInfo {
    public int mStorageType;
    public String mFileName;
    public String mOutFilePath;
    public String mVideoSize;
    public String mVideoSizeSettingValue;
    public int mPurpose;
    public double mVideoFps;
    public int mVideoBitrate;
    public int mVideoFlipType;
    public long mLimitSize;
    public int mLimitDuration;
    // Cleared once the pending start has run.
    public boolean mNeedRun = true;

    /**
     * There are eleven positional arguments with runs of the same type (strings, then ints), so a
     * swapped pair still compiles.
     */
    public StartRecorderInfo(int storageType, String fileName, String outFilePath, String videoSize,
            String videoSizeSettingValue, int purpose, double videoFps, int videoBitrate,
            int videoFlipType, long limitSize, int limitDuration) {
        mStorageType = storageType;
        mFileName = fileName;
        mOutFilePath = outFilePath;
        mVideoSize = videoSize;
        mVideoSizeSettingValue = videoSizeSettingValue;
        mPurpose = purpose;
        mVideoFps = videoFps;
        mVideoBitrate = videoBitrate;
        mVideoFlipType = videoFlipType;
        mLimitSize = limitSize;
        mLimitDuration = limitDuration;
    }
}
