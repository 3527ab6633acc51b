// Stand-in for com.lge.panorama.BufferId of the vendor panorama engine: the index of a shared
// (zero-copy) frame buffer and its timestamp, queued for the engine's feed thread.
package com.lge.panorama;

public class BufferId {
    public int mBufId;
    public long mTimeStamp;

    public BufferId(int bufId, long timeStamp) {
        mBufId = bufId;
        mTimeStamp = timeStamp;
    }
}
