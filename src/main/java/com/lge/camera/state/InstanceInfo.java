/*
 * Holds the bookkeeping that InstanceMgr keeps for one activity under its hash code: a lifecycle
 * state taken from the ACT_ constants, three callbacks the manager may run, and two separate
 * finishing flags.
 */
package com.lge.camera.state;

/**
 * to handle multi-instance conveniently
 */
public class InstanceInfo {

    public static final int ACT_NOT_START = 0;
    public static final int ACT_STOP = 1;
    public static final int ACT_PAUSE = 2;
    public static final int ACT_CREATE = 3;
    public static final int ACT_START = 4;
    public static final int ACT_RESUME = 5;

    public int mHashCode = 0;
    public int mActState = ACT_NOT_START;

    public Runnable mStopRunnable = null;
    public Runnable mWaitRunnable = null;
    public Runnable mFinishRunnable = null;

    public boolean mFinishing = false;
    public boolean mForceFinishing = false;

    public InstanceInfo() {
    }

}
