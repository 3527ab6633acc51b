/*
 * Holds one buffered frame: its raw bytes, timestamp, and a key-frame flag.
 */
package com.lge.camera.app.engine.livePhoto;

public class LivePhotoFrame {
    public boolean mKeyFrame = false;
    public long mTimeStamp = 0;
    public byte[] mYuvData = null;

    public LivePhotoFrame(byte[] data, long ts) {
        this.mYuvData = data;
        this.mTimeStamp = ts;
    }
}
