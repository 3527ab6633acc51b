/*
 * Holds one frame's YUV bytes and timestamp as an immutable pair; the constructor keeps the
 * caller's array itself.
 */
package com.lge.camera.app.shotMode.timelapse;

/**
 * One NV21 frame kept for the timelapse encoder, with its presentation time in microseconds.
 */
public class TimelapseFrame {
    public final byte[] mYuvData;
    public final long mTimeStamp;

    public TimelapseFrame(byte[] data, long timeStamp) {
        this.mYuvData = data;
        this.mTimeStamp = timeStamp;
    }
}
