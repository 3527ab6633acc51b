/*
 * Keeps a per-camera running average of how long a shot takes in milliseconds, split by remosaic
 * versus upscale and by whether post-processing runs, and stores it in shared preferences. load
 * creates one DurationInfo per camera id and reads the stored values into it. setShotInfo and
 * startShot record the pending shot and its start time, and doneShot measures the elapsed uptime
 * and folds it into the average. unload writes every entry back and clears the map. The load flag
 * gates most calls, so nothing is measured and getters return 0 until load succeeds.
 */
package com.lge.camera.device.api2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShotDurationManager {

    private boolean mIsLoad = false;
    private HashMap<Integer, DurationInfo> mInfoMap = new HashMap<>();
    private int mCameraId;
    private boolean mIsPP;
    private boolean mIsRemosaic;
    private long mStartTime = 0;
    private Context mContext;

    /**
     * Holds four averaged durations for one camera id, each stored under a key built from the
     * camera id, an optional pp marker and the shot type.
     */
    class DurationInfo {
        final boolean DEBUG = true;
        final String SHARED_NAME = "ShotDurationInfo";
        final String POSTPROCESS = "pp";
        final String REMOSAIC = "remosaic";
        final String UPSCALE = "upscale";
        private int mCameraId;
        public int mRemosaic;   // SR_TYPE
        public int mUpscale;    // SR_TYPE
        public int mPPRemosaic; // SR_TYPE
        public int mPPUpscale;  // SR_TYPE

        public DurationInfo(int cameraId, Context context) {
            mCameraId = cameraId;

            SharedPreferences pref = context.getSharedPreferences(SHARED_NAME, 0);
            mRemosaic = pref.getInt(getKey(false, REMOSAIC), 0);
            mUpscale = pref.getInt(getKey(false, UPSCALE), 0);
            mPPRemosaic = pref.getInt(getKey(true, REMOSAIC), 0);
            mPPUpscale = pref.getInt(getKey(true, UPSCALE), 0);
            printLog("[New]");
        }

        public void save(Context context) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_NAME, 0).edit();

            editor.putInt(getKey(false, REMOSAIC), this.mRemosaic);
            editor.putInt(getKey(false, UPSCALE), this.mUpscale);
            editor.putInt(getKey(true, REMOSAIC), this.mPPRemosaic);
            editor.putInt(getKey(true, UPSCALE), this.mPPUpscale);
            // apply queues the write asynchronously, so save returns before the values reach disk.
            editor.apply();
            printLog("[Save]");
        }

        /**
         * With isPP false the null subKey concatenates as the text null, so camera 2 gives
         * 2nullremosaic while the pp variant gives 2ppremosaic, which keeps the keys distinct per
         * camera and type.
         */
        private String getKey(Boolean isPP, String type) {
            String subKey = isPP ? POSTPROCESS : null;
            return mCameraId + subKey + type;
        }

        /**
         * Smooths with a 9:1 weighted mean in integer math, e.g. old 2000 and now 2500 gives
         * (18000+2500)/10 = 2050; a zero old value (nothing stored yet) or a jump of more than
         * 1000 ms replaces the average outright.
         */
        private Integer average(int old, int now) {
            CamLog.i("CameraApp", " old " + old + " new " + now);
            if (old == 0) {
                return now;
            } else if (Math.abs(old - now) > 1000) {
                return now;
            }
            return (((old * 9) + (now)) / 10);
        }

        private void printLog(String str) {
            if (DEBUG) CamLog.i("CameraApp", str + " camera id " + mCameraId
                    + " Remosaic " + mRemosaic
                    + " UpScale " + mUpscale
                    + " pp Remosaic " + mPPRemosaic
                    + " pp UpScale " + mPPUpscale);
        }

        public int getDuration(boolean isRemosaic, boolean isNoPP) {
            if (isNoPP) {
                return isRemosaic ? this.mRemosaic : this.mUpscale;
            }
            return isRemosaic ? this.mPPRemosaic : this.mPPUpscale;
        }

        public void setDuration(int duration, boolean isRemosaic, boolean isNoPP) {
            if (isNoPP) {
                if (isRemosaic) {
                    this.mRemosaic = average(this.mRemosaic, duration);
                } else {
                    this.mUpscale = average(this.mUpscale, duration);
                }
            } else {
                if (isRemosaic) {
                    this.mPPRemosaic = average(this.mPPRemosaic, duration);
                } else {
                    this.mPPUpscale = average(this.mPPUpscale, duration);
                }
            }
        }
    }

    public ShotDurationManager(Context context) {
        mContext = context;
    }

    public synchronized void load(Parameters2 params, int cameraId) {
        // Loads only once until unload, and only when the parameters switch the checker on;
        // otherwise the map stays empty.
        if (mIsLoad || params == null || !"on".equals(params.get("app-remosaic-checker"))) {
            return;
        }

        ArrayList<Integer> cameraIdList = null;
        // An optic camera id expands to its physical camera list so each lens keeps its own
        // averages; if there is no list, the id itself is used.
        if (CameraIdProperties.isOpticCamera(cameraId)) {
            cameraIdList = CameraIdProperties.getOpticPhysicalCameraList(cameraId);
        }
        if (cameraIdList == null) {
            cameraIdList = new ArrayList<>();
            cameraIdList.add(cameraId);
        }

        for (Integer id : cameraIdList) {
            mInfoMap.put(id, new DurationInfo(id, mContext));
        }

        mIsLoad = true;
    }

    public synchronized void unload() {
        if (mIsLoad == false) {
            return;
        }

        for (Map.Entry<Integer, DurationInfo> entry : mInfoMap.entrySet()) {
            entry.getValue().save(mContext);
        }
        // Clearing the map and resetting the flag lets a later load read the preferences again.
        mInfoMap.clear();
        mIsLoad = false;
    }

    public int getAverageDuration(int cameraId, boolean isRemosaic, boolean isNoPP) {
        if (!mIsLoad) {
            return 0;
        }
        return mInfoMap.get(cameraId).getDuration(isRemosaic, isNoPP);
    }

    public void setAverageDuration(int cameraId, boolean isRemosaic, boolean isNoPP, int duration) {
        mInfoMap.get(cameraId).setDuration(duration, isRemosaic, isNoPP);
    }

    public void startShot() {
        if (mIsLoad && mCameraId >= 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
    }

    public void setShotInfo(int cameraId, boolean isRemosaic, boolean isPP) {
        if (mIsLoad == false) {
            return;
        }

        mCameraId = cameraId;
        mIsRemosaic = isRemosaic;
        mIsPP = isPP;
    }

    /**
     * Can revise the post-processing choice after setShotInfo, before the no-argument doneShot
     * reads it.
     */
    public void updatePostProcessInfo(boolean isPP) {
        mIsPP = isPP;
    }

    public void doneShot(int cameraId, boolean isRemosaic, boolean isNoPP) {
        if (mIsLoad && mStartTime > 0) {
            int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
            CamLog.i("CameraApp", " mCameraid " + mCameraId + "  " + duration);

            setAverageDuration(cameraId, isRemosaic, isNoPP, duration);
            // Resetting the start time makes a repeated doneShot without a new startShot do
            // nothing.
            mStartTime = 0;
        }
    }

    public void doneShot() {
        if (mIsLoad && mStartTime > 0) {
            // Uses the shot info stored by setShotInfo, inverting the stored pp flag because the
            // averages are indexed by isNoPP.
            doneShot(mCameraId, mIsRemosaic, !mIsPP);
        }
    }
}
