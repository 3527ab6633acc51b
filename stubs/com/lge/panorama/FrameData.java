// Stand-in for com.lge.panorama.FrameData of the vendor panorama engine: one copied preview frame
// and its timestamp, queued for the engine's feed thread.
package com.lge.panorama;

public class FrameData {
    public byte[] mFrameData;
    public long mTimeStamp;

    public FrameData(byte[] frameData, long timeStamp) {
        mFrameData = frameData;
        mTimeStamp = timeStamp;
    }
}
