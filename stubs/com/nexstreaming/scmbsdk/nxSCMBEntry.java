// Stand-in for com.nexstreaming.scmbsdk.nxSCMBEntry of the slow-motion editor SDK (a native
// library): one slow part of a recording, as a speed factor and a start and end time (ms).
package com.nexstreaming.scmbsdk;

public class nxSCMBEntry {
    public final int mSpeed;
    public final long mStartMs;
    public final long mEndMs;

    public nxSCMBEntry(int speed, long startMs, long endMs) {
        mSpeed = speed;
        mStartMs = startMs;
        mEndMs = endMs;
    }
}
