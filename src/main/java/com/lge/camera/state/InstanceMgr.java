/*
 * Tracks every registered camera activity in a static map keyed by Activity.hashCode(), so one
 * instance can inspect and drive the others. An activity registers with addInfo, reports lifecycle
 * changes through updateInfo, flags itself with setActivityFinishing or setForceActivityFinishing,
 * and is dropped by destroyInfo. The query and broadcast methods walk the map and run the stop,
 * wait or finish callbacks stored for other instances or for the caller itself. Every static
 * method locks mSync, and callbacks run while that lock is held, so a callback that waits on
 * another thread which needs this class would block until the loop ends.
 */
package com.lge.camera.state;

import android.app.Activity;

import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.Map;

public class InstanceMgr {
    protected static final boolean DBG = false;
    /**
     * Shared by all instances; an entry lives from addInfo until destroyInfo, and a second addInfo
     * for the same hash code replaces the earlier entry.
     */
    public static HashMap<Integer, InstanceInfo> sInstanceInfos = new HashMap<>();
    /**
     * Single lock guarding sInstanceInfos and the fields of each InstanceInfo in it; the map is a
     * plain HashMap, so reading or writing it outside this lock skips that guard.
     */
    public static Object mSync = new Object();

    public InstanceMgr() {
    }

    /**
     * Always builds a fresh InstanceInfo, so both finishing flags start false even when an entry
     * for the same hash code existed before.
     */
    public static void addInfo(Activity instance, int actState, Runnable stopRunnable, Runnable waitRunnable, Runnable finishRunnable) {
        synchronized (mSync) {
            InstanceInfo ins = new InstanceInfo();
            ins.mHashCode = instance.hashCode();
            ins.mActState = actState;
            ins.mStopRunnable = stopRunnable;
            ins.mWaitRunnable = waitRunnable;
            ins.mFinishRunnable = finishRunnable;

            sInstanceInfos.put(ins.mHashCode, ins);
        }
    }

    /**
     * Changes only the stored lifecycle state; an activity that never called addInfo, or was
     * already destroyed, is ignored.
     */
    public static void updateInfo(Activity instance, int actState) {
        synchronized (mSync) {
            InstanceInfo ins = sInstanceInfos.get(instance.hashCode());
            if (ins != null) {
                 ins.mActState = actState;
            }
        }
    }

    /**
     * Clears the callbacks and resets the state to ACT_NOT_START (0) before removal, so any other
     * holder of that InstanceInfo sees no callbacks left to run.
     */
    public static void destroyInfo(Activity instance) {
        synchronized (mSync) {
            InstanceInfo ins = sInstanceInfos.get(instance.hashCode());
            if (ins != null) {
                ins.mStopRunnable = null;
                ins.mWaitRunnable = null;
                ins.mFinishRunnable = null;
                ins.mActState = 0;
            }

            // Runs even when no entry was found; removing an absent key leaves the map unchanged.
            sInstanceInfos.remove(instance.hashCode());
        }
    }

    /**
     * Returns true as soon as another instance is found in ACT_RESUME and not marked finishing;
     * paused, stopped or finishing instances do not count, and an empty map yields false.
     */
    public static boolean checkOtherInstanceAliveOnDestroy(Activity instance) {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;

                // The Integer key is unboxed here, so it is compared to the caller's hash code by
                // value rather than by reference.
                if (entry.getKey() != instance.hashCode()
                        && ins.mActState == InstanceInfo.ACT_RESUME
                        && !ins.mFinishing) {
                    CamLog.i("CameraApp", "##InstanceMgr, checkOtherInstanceAliveOnDestroy, ins.mActState : " + ins.mActState + ", isFinishing = " + ins.mFinishing);
                    return true;
                }
            }
        }
        return false;
    }

    public static void printInfo() {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;

                CamLog.i("CameraApp", "##InstanceMgr ins.hashCode : " + ins.mHashCode + ", ins actState : " + ins.mActState);
            }
        }
    }

    /**
     * For each other instance that is not finishing, is in ACT_PAUSE and has a stop callback, runs
     * that callback; other instances are only logged, and the caller's own entry is skipped
     * entirely.
     */
    public static void stopRunnable(Activity instance) {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;

                if (entry.getKey() != instance.hashCode()) {
                    if (!ins.mFinishing) {
                        if ((ins.mActState == InstanceInfo.ACT_PAUSE) && (ins.mStopRunnable != null)) {
                            ins.mStopRunnable.run();
                        } else if (ins.mActState == InstanceInfo.ACT_RESUME) {
                        }
                    }

                    // Logged for every other instance, whether or not its callback ran.
                    CamLog.i("CameraApp", "##InstanceMgr, stopRunnable, ins.mActState : " + ins.mActState + ", isFinishing = " + ins.mFinishing);
                }
            }
        }
    }

    /**
     * Runs the wait callback of each other instance that is paused or stopped and not finishing;
     * resumed or finishing instances and the caller are skipped.
     */
    public static void waitRunnable(Activity instance) {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;

                if (entry.getKey() != instance.hashCode()
                        && ins.mWaitRunnable != null
                        && (ins.mActState == InstanceInfo.ACT_PAUSE || ins.mActState == InstanceInfo.ACT_STOP)
                        && !ins.mFinishing) {
                    ins.mWaitRunnable.run();
                }
            }
        }
    }

    /**
     * Runs only the caller's own wait callback, regardless of its state or finishing flag; nothing
     * happens when the caller is unregistered.
     */
    public static void waitSelfRunnable(Activity instance) {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;

                if (entry.getKey() == instance.hashCode() && ins.mWaitRunnable != null) {
                    ins.mWaitRunnable.run();
                }
            }
        }
    }

    /**
     * Runs the finish callback of every registered instance that has one, the caller included,
     * since no activity is passed in.
     */
    public static void allActFinishRunnable() {
        synchronized (mSync) {
            for (Map.Entry<Integer, InstanceInfo> entry : sInstanceInfos.entrySet()) {
                InstanceInfo ins = entry.getValue();
                if (ins == null) continue;
                if (ins.mFinishRunnable != null) {
                    ins.mFinishRunnable.run();
                }
            }
        }
    }

    /**
     * After this flag is set, checkOtherInstanceAliveOnDestroy, stopRunnable and waitRunnable pass
     * over this instance and isActivityStop reports true for it.
     */
    public static void setActivityFinishing(Activity instance) {
        synchronized (mSync) {
            InstanceInfo ins = sInstanceInfos.get(instance.hashCode());
            if (ins != null) {
                ins.mFinishing = true;
            }
        }
    }

    /**
     * An unregistered activity counts as stopped; otherwise true when finishing or in ACT_STOP or
     * ACT_NOT_START, and false for ACT_PAUSE, ACT_CREATE, ACT_START and ACT_RESUME.
     */
    public static boolean isActivityStop(Activity instance) {
        InstanceInfo ins;
        synchronized(mSync) {
            ins = sInstanceInfos.get(instance.hashCode());
            if (ins != null) {
                return (ins.mFinishing
                        || ins.mActState == InstanceInfo.ACT_STOP
                        || ins.mActState == InstanceInfo.ACT_NOT_START);
            } else {
                return true;
            }
        }
    }

    public static int getInstanceInfoSize() {
        synchronized(mSync) {
            return sInstanceInfos.size();
        }
    }

    /**
     * Sets a flag that, within this class, only isForceActivityFinishing reads; unlike mFinishing
     * it does not change how the callback loops treat the instance.
     */
    public static void setForceActivityFinishing(Activity instance) {
        synchronized (mSync) {
            InstanceInfo ins = sInstanceInfos.get(instance.hashCode());
            if (ins != null) {
                ins.mForceFinishing = true;
            }
        }
    }

    /**
     * False for an unregistered activity.
     */
    public static boolean isForceActivityFinishing(Activity instance) {
        synchronized (mSync) {
            InstanceInfo ins = sInstanceInfos.get(instance.hashCode());
            return ins != null && ins.mForceFinishing;
        }
    }
}
