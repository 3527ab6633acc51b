/*
 * Turns raw sensor angles into one of four quarter-turn degrees and reports them to a listener.
 * resume creates and enables an OrientationEventListener, pause disables it, and unbind drops it
 * and the listener. Every sensor reading goes out raw through onDegreeChanged, while
 * onOrientationChanged fires only when the snapped degree changes, or once on the first reading
 * after init. A configuration change repeats the current degree unless the screen is locked to
 * portrait.
 */
package com.lge.camera.systeminput;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.lge.camera.util.CamLog;

/**
 * Follows the device orientation from the sensor while the activity is resumed. With the screen
 * locked to portrait the UI rotates by the degree reported here (0, 90, 180 or 270).
 */
public class OrientationManager {

    public interface OrientationChangedListener {
        void onOrientationChanged(int degree, boolean extra);

        void onDegreeChanged(int degree);
    }

    private static final int HYSTERESIS = 10;

    private OrientationChangedListener mListener;
    private OrientationEventListener mEventListener;
    private int mDegree = 0;
    private boolean mLocked = false;
    /**
     * Forces the first reading to be reported even when it snaps to the starting 0.
     */
    private boolean mFirst = true;

    public OrientationManager(OrientationChangedListener listener) {
        mListener = listener;
    }

    public void init() {
        mDegree = 0;
        mFirst = true;
    }

    public void resume(Activity activity) {
        if (activity == null) {
            return;
        }
        // Created once and reused across resume calls until unbind clears it.
        if (mEventListener == null) {
            mEventListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    handleOrientation(orientation);
                }
            };
        }
        // Without a usable sensor the listener stays disabled and the degree keeps its last value.
        if (mEventListener.canDetectOrientation()) {
            mEventListener.enable();
        }
    }

    public void pause() {
        if (mEventListener != null) {
            mEventListener.disable();
        }
    }

    public void unbind() {
        pause();
        mEventListener = null;
        mListener = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mListener != null && !mLocked) {
            mListener.onOrientationChanged(mDegree, true);
        }
    }

    private void handleOrientation(int orientation) {
        // Unknown readings, such as a device lying flat, keep the last degree.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || mListener == null) {
            return;
        }
        mListener.onDegreeChanged(orientation);
        int snapped = snapDegree(orientation, mDegree);
        if (snapped != mDegree || mFirst) {
            mFirst = false;
            mDegree = snapped;
            CamLog.d("CameraApp", "orientation changed : " + mDegree);
            mListener.onOrientationChanged(mDegree, false);
        }
    }

    /**
     * Rounds to a quarter turn; near the border the current one is kept.
     */
    private static int snapDegree(int orientation, int current) {
        // Angular distance to the current degree the short way round: 350 against 0 gives 10.
        int diff = Math.abs(orientation - current);
        diff = Math.min(diff, 360 - diff);
        // Within 55 degrees of the current quarter nothing changes, 10 more than the 45 of plain
        // rounding, so a device held near a border does not flip back and forth. From 0, a reading
        // of 50 stays 0 and 56 becomes 90.
        if (diff < 45 + HYSTERESIS) {
            return current;
        }
        // Rounds to the nearest multiple of 90 and folds 360 to 0: 320 gives 365 / 90 * 90 = 360,
        // then 0.
        return ((orientation + 45) / 90 * 90) % 360;
    }

    public int getOrientationManagerDegree() {
        return mDegree;
    }

    /**
     * True until the sensor has reported an orientation.
     */
    public boolean isOrientationFirst() {
        return mFirst;
    }

    public boolean isOrientationLocked() {
        return mLocked;
    }

    public void lockOrientationPortrait(Activity activity) {
        mLocked = true;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void unlockOrientation(Activity activity) {
        mLocked = false;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
