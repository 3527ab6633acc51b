/*
 * Keeps one ManualData per feature bit in mDataMap, with its camera parameter key in mParamKeyMap,
 * and turns user or camera values into parameter updates on the interface. loadManualData() must
 * run first: it builds the controls and the supported mask, and the disabled, uncontrollable and
 * locked masks are subtracted from that mask to decide what the UI may touch. Each value change
 * goes through setFeatureValue(), which updates the parameter, applies the parameter store to the
 * camera, optionally saves the setting, recomputes the lock masks and tells the callback which
 * button to refresh. Camera reports are stored as live values, throttled by
 * checkManualUpdateTime().
 */
package com.lge.camera.device.manual;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraInfomation;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ManualUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the manual controls of the manual photo and video modes, keyed by feature bit (1 shutter
 * speed, 2 EV, 4 white balance, 8 ISO, 16 focus), applies their values as camera parameters and
 * works out which controls are enabled, controllable and locked.
 */
public class ManualCtrlMgr {
    public static final int FEATURE_SS = 1;
    public static final int FEATURE_EV = 2;
    public static final int FEATURE_WB = 4;
    public static final int FEATURE_ISO = 8;
    public static final int FEATURE_MF = 16;
    /**
     * All five bits together: 1 + 2 + 4 + 8 + 16 = 31.
     */
    public static final int FEATURE_ALL = 31;
    /**
     * Values reported by the camera refresh the buttons at most this often.
     */
    static final long UPDATE_INTERVAL_MS = 300;

    /**
     * What the manager calls back into the mode: parameter writes, focus switches and feature
     * queries.
     */
    public interface ManualCtrlInf extends CtxInf {
        void updateParameters(String key, String value);

        void setParameters(String key, String value);

        void setManualFocus(boolean isSet);

        void setInitFocus(boolean isSet);

        boolean IsDataChangedByGraphy();

        boolean isAvailableFocusPeaking();
    }

    /**
     * Receiver of UI refreshes; every call site checks it for null, so the manager also works
     * without one.
     */
    public interface ManualControlCallback {
        void notifyLockStatus();

        void updateButtonValue(int feature);

        void updateAllButtonValue();

        void refreshShutterSpeedData();
    }

    private final ManualCtrlInf mInf;
    private ManualControlCallback mCallback = null;
    /**
     * Feature bit to its control; rebuilt by loadManualData() and cleared by unbind().
     */
    private final HashMap<Integer, ManualData> mDataMap = new HashMap<Integer, ManualData>();
    /**
     * Feature bit to the default parameter key, used when a setter is given a null key.
     */
    private final HashMap<Integer, String> mParamKeyMap = new HashMap<Integer, String>();
    private boolean mInitValues = false;
    private boolean mAELock = false;
    /**
     * Bit masks over the FEATURE_ constants: enabled is supported minus disabled, and controllable
     * is enabled minus uncontrollable.
     */
    private int mSupportedFeature = 0;
    private int mDisabledFeature = 0;
    private int mUncontrollableFeature = 0;
    private int mLockedFeature = 0;
    /**
     * Wall-clock time of the last accepted camera report; 0 lets the next one through.
     */
    private long mLastUpdateTime = 0;

    public ManualCtrlMgr(ManualCtrlInf inf) {
        mInf = inf;
    }

    public void setCallback(ManualControlCallback callback) {
        mCallback = callback;
    }

    private int getCameraId() {
        // Falls back to camera 0 whenever the chain to the camera context is incomplete.
        if (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return 0;
        }
        return mInf.getSCInf().getCamCtx().getCameraId();
    }

    // ---------------------------------------------------------------- data

    public boolean isInitValues() {
        return mInitValues;
    }

    /**
     * Builds every control for the camera open now. Focus is offered only with auto focus.
     */
    public void loadManualData(CameraParameters param) {
        // Clearing first means a camera without auto focus does not keep a focus control left from
        // an earlier load.
        mDataMap.clear();
        mParamKeyMap.clear();
        int cameraId = getCameraId();
        addData(FEATURE_SS, "shutter-speed", new ManualDataSS(mInf), param);
        addData(FEATURE_EV, "exposure-compensation", new ManualDataEV(mInf), param);
        addData(FEATURE_WB, "lg-wb", new ManualDataWB(mInf), param);
        addData(FEATURE_ISO, "iso", new ManualDataISO(mInf), param);
        if (CameraDeviceUtils.isAFSupported(cameraId)) {
            addData(FEATURE_MF, "manualfocus_step", new ManualDataMF(mInf), param);
        }
        mSupportedFeature = 0;
        // A feature counts as supported only if its list has at least one value; an ISO range that
        // excludes every step leaves bit 8 out.
        for (Integer feature : mDataMap.keySet()) {
            ManualData data = mDataMap.get(feature);
            if (data.getValueArray() != null && data.getValueArray().length > 0) {
                mSupportedFeature |= feature;
            }
        }
        mInitValues = true;
        CamLog.d("CameraApp", "[Manual] loadManualData camera " + cameraId + ", supported " + mSupportedFeature);
    }

    private void addData(int feature, String paramKey, ManualData data, CameraParameters param) {
        // Loading builds the lists and restores the saved value, so the control is ready before it
        // enters the map.
        data.loadData(param);
        mDataMap.put(feature, data);
        mParamKeyMap.put(feature, paramKey);
    }

    public ManualData getManualData(int feature) {
        return mDataMap.get(feature);
    }

    /**
     * Rebuilds the shutter speeds for the camera open now, keeping the chosen speed where it still
     * fits.
     */
    public void reloadShutterSpeedData(CameraParameters param) {
        // The result telling whether the list changed is not passed on.
        refreshShutterSpeedData(param);
    }

    /**
     * @return whether the shutter-speed list changed
     */
    public boolean refreshShutterSpeedData(CameraParameters param) {
        ManualData ss = mDataMap.get(FEATURE_SS);
        if (ss == null) {
            return false;
        }
        // The old array and value are read before makeList() replaces the array, so the comparison
        // and the restore see the previous state.
        String[] before = ss.getValueArray();
        String value = ss.getValue();
        ss.makeList(getCameraId());
        // The old value is snapped onto the new list: it is kept when still listed, otherwise the
        // nearest value is taken, and automatic stays automatic.
        ss.setValue(value);
        // Arrays.equals compares contents, so a rebuilt list with the same values counts as
        // unchanged and the callback is not called.
        boolean changed = !java.util.Arrays.equals(before, ss.getValueArray());
        if (changed && mCallback != null) {
            mCallback.refreshShutterSpeedData();
        }
        return changed;
    }

    // ---------------------------------------------------------------- feature masks

    public int getSupportedFeature() {
        return mSupportedFeature;
    }

    public void setDisabledFeature(int disabledFeature) {
        mDisabledFeature = disabledFeature;
    }

    public int getEnabledFeature() {
        // For supported 31 and disabled 16, enabled is 31 & ~16 = 15.
        return mSupportedFeature & ~mDisabledFeature;
    }

    /**
     * A control with fewer than two values cannot move; EV cannot while both ISO and shutter speed
     * are manual, since then nothing is left for it to steer.
     */
    public void setUncontrollableFeatureByViewMode() {
        int uncontrollable = 0;
        for (Integer feature : mDataMap.keySet()) {
            String[] values = mDataMap.get(feature).getValueArray();
            // A missing or single-value list gives the wheel nowhere to move.
            if (values == null || values.length < 2) {
                uncontrollable |= feature;
            }
        }
        if (isManual(FEATURE_ISO) && isManual(FEATURE_SS)) {
            uncontrollable |= FEATURE_EV;
        }
        // Replaced rather than merged, so bits from an earlier state are cleared.
        mUncontrollableFeature = uncontrollable;
    }

    public int getControllableFeature() {
        return getEnabledFeature() & ~mUncontrollableFeature;
    }

    /**
     * Under AE lock ISO, shutter speed and EV hold; with ISO and shutter speed both manual EV
     * holds.
     */
    public void setLockedFeature() {
        int locked = 0;
        if (mAELock) {
            locked |= FEATURE_ISO | FEATURE_SS | FEATURE_EV;
        } else if (isManual(FEATURE_ISO) && isManual(FEATURE_SS)) {
            locked |= FEATURE_EV;
        }
        // Masking with the supported bits keeps locks off controls the camera does not offer; the
        // uncontrollable mask is then recomputed so both stay in step.
        mLockedFeature = locked & mSupportedFeature;
        setUncontrollableFeatureByViewMode();
    }

    public int getLockedFeature() {
        return mLockedFeature;
    }

    /**
     * The auto button of a control works while the control is enabled, not locked and not already
     * automatic (31 asks for any control).
     */
    public boolean isEnableAutoFuntion(int feature) {
        // For feature 31 with WB manual and AE lock on, ISO, shutter speed and EV are excluded,
        // but WB still makes this return true.
        int enabled = getEnabledFeature() & ~mLockedFeature;
        for (Integer f : mDataMap.keySet()) {
            if ((feature & f) != 0 && (enabled & f) != 0 && isManual(f)) {
                return true;
            }
        }
        return false;
    }

    private boolean isManual(int feature) {
        ManualData data = mDataMap.get(feature);
        // Manual means the control holds something other than its default value; a missing control
        // is never manual.
        return data != null && !data.isDefaultValue();
    }

    // ---------------------------------------------------------------- AE lock

    public boolean isSupportedAEUnlock() {
        return CameraDeviceUtils.isAutoExposureLockSupported(getCameraId());
    }

    public boolean getAELock() {
        return mAELock;
    }

    public boolean setAELock(Boolean lock) {
        if (lock == null || mInf == null) {
            return false;
        }
        // Writes through the mode's parameter update and applies the store to the camera at once,
        // before the masks are recomputed.
        mAELock = lock;
        mInf.updateParameters("auto-exposure-lock", lock ? "true" : "false");
        applyParameters();
        setLockedFeature();
        if (mCallback != null) {
            mCallback.notifyLockStatus();
        }
        return true;
    }

    /**
     * Writes into the given parameters through the parameter updater and does not apply them to
     * the camera here.
     */
    public boolean setAELock(CameraParameters param, Boolean lock) {
        if (param == null || lock == null || mInf == null || mInf.getSCInf() == null) {
            return false;
        }
        mAELock = lock;
        mInf.getSCInf().getParamUpdater().setParameters(param, "auto-exposure-lock", lock ? "true" : "false");
        setLockedFeature();
        if (mCallback != null) {
            mCallback.notifyLockStatus();
        }
        return true;
    }

    // ---------------------------------------------------------------- values

    public boolean setSS(String key, String value, boolean save) {
        return setFeatureValue(FEATURE_SS, key, value, save);
    }

    public boolean setEV(String key, String value, boolean save) {
        return setFeatureValue(FEATURE_EV, key, value, save);
    }

    public boolean setWB(String key, String value, boolean save) {
        return setFeatureValue(FEATURE_WB, key, value, save);
    }

    public boolean setISO(String key, String value, boolean save) {
        return setFeatureValue(FEATURE_ISO, key, value, save);
    }

    public boolean setMF(String key, String value, boolean save) {
        // The focus state is read before and after, so setManualFocus() runs only when the control
        // switches between automatic and manual.
        boolean wasManual = isManual(FEATURE_MF);
        if (!setFeatureValue(FEATURE_MF, key, value, save)) {
            return false;
        }
        boolean manual = isManual(FEATURE_MF);
        if (manual != wasManual) {
            mInf.setManualFocus(manual);
        }
        return true;
    }

    /**
     * "lock" holds what the camera reports now; any other value is moved onto the list. The value
     * goes to the camera at once and, when asked, into the saved settings.
     */
    private boolean setFeatureValue(int feature, String key, String value, boolean save) {
        ManualData data = mDataMap.get(feature);
        // Refuses controls that are missing or disabled; locked or uncontrollable ones are not
        // checked here.
        if (data == null || mInf == null || (getEnabledFeature() & feature) == 0) {
            return false;
        }
        // With "lock", matchValue() picks the list value nearest the camera's report, so the
        // current automatic reading becomes the manual value.
        data.setValue("lock".equals(value) ? data.matchValue() : value);
        // A null key falls back to the feature's default key, such as "iso" for ISO.
        String paramKey = key != null ? key : mParamKeyMap.get(feature);
        // The value sent is the one setValue() kept after snapping, not the raw argument; "430" on
        // an ISO list holding 400 and 500 becomes "400".
        String paramValue = data.getValue();
        CamLog.d("CameraApp", "[Manual] set " + paramKey + " = " + paramValue);
        mInf.updateParameters(paramKey, paramValue);
        applyParameters();
        if (save && mInf.getSCInf() != null) {
            // Saved under the shot-mode key from getSettingKey().
            mInf.getSCInf().setSetting(data.getSettingKey(), paramValue, true);
        }
        // Changing ISO or shutter speed can lock or free EV, so the masks are recomputed after
        // every change.
        setLockedFeature();
        if (mCallback != null) {
            mCallback.updateButtonValue(feature);
        }
        return true;
    }

    /**
     * The parameter store, where the mode has converted the values, goes to the open camera.
     */
    private void applyParameters() {
        // Skipped while no camera context is available; the parameter updates already made stay in
        // the store.
        if (mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return;
        }
        mInf.getSCInf().getCamCtx().setParameters(mInf.getSCInf().getParamUpdater(), mInf.getSCInf().getCamCtx().getParameters());
    }

    /**
     * Sends every control's value to the parameters, as the mode starts its preview.
     */
    public void setInitialParameters() {
        if (mInf == null) {
            return;
        }
        for (Integer feature : mDataMap.keySet()) {
            // Disabled controls keep their value but it is not sent.
            if ((getEnabledFeature() & feature) != 0) {
                mInf.updateParameters(mParamKeyMap.get(feature), mDataMap.get(feature).getValue());
            }
        }
        // Focus starts in manual when the focus control holds a non-default step; without a focus
        // control this passes false.
        mInf.setInitFocus(isManual(FEATURE_MF));
        if (mCallback != null) {
            mCallback.updateAllButtonValue();
        }
    }

    public void saveManualSettings() {
        if (mInf == null || mInf.getSCInf() == null) {
            return;
        }
        // Every control is saved, disabled ones included, each under its own shot-mode key.
        for (ManualData data : mDataMap.values()) {
            mInf.getSCInf().setSetting(data.getSettingKey(), data.getValue(), true);
        }
    }

    /**
     * A graphy preset: its ISO, shutter speed ("1/125" or seconds) and white balance (kelvin)
     * become the manual values, as the wheels would set them.
     */
    public void setGraphyData(String iso, String shutterSpeed, String wb) {
        CamLog.d("CameraApp", "[Graphy] preset iso " + iso + ", shutter speed " + shutterSpeed + ", wb " + wb);
        setFeatureValue(FEATURE_ISO, null, iso, true);
        // The preset's shutter speed is converted to seconds, and a non-positive result sends "0"
        // instead.
        double seconds = ManualUtil.getShutterSpeedInDouble(shutterSpeed);
        setFeatureValue(FEATURE_SS, null, seconds > 0 ? Double.toString(seconds) : "0", true);
        setFeatureValue(FEATURE_WB, null, wb, true);
    }

    // ---------------------------------------------------------------- camera reports

    public boolean checkManualUpdateTime() {
        long now = System.currentTimeMillis();
        // Reports within 300 ms of the last accepted one are refused; after one accepted at 1000,
        // a report at 1200 is refused and one at 1350 passes.
        if (now - mLastUpdateTime < UPDATE_INTERVAL_MS) {
            return false;
        }
        mLastUpdateTime = now;
        return true;
    }

    public void resetManualUpdateTime() {
        // Setting 0 lets the next report through at once.
        mLastUpdateTime = 0;
    }

    /**
     * What the camera chose while controls are automatic; the buttons of automatic controls show it.
     */
    public void setManualCallbackData(float wb, float ev, float iso, float ss, float mfStep) {
        // Only the live values change and the chosen values stay; the buttons are refreshed once
        // for all five.
        setLive(FEATURE_WB, wb);
        setLive(FEATURE_EV, ev);
        setLive(FEATURE_ISO, iso);
        setLive(FEATURE_SS, ss);
        setLive(FEATURE_MF, mfStep);
        if (mCallback != null) {
            mCallback.updateAllButtonValue();
        }
    }

    private void setLive(int feature, float value) {
        ManualData data = mDataMap.get(feature);
        // Controls absent from the map, such as focus without auto focus, ignore their report.
        if (data != null) {
            data.setValue(value);
        }
    }

    // ---------------------------------------------------------------- life cycle

    public void unload() {
        // The controls stay in the map; only the lock state and the loaded flag are reset.
        mInitValues = false;
        mAELock = false;
        mLockedFeature = 0;
    }

    public void unbind() {
        // After this the manager has no controls until loadManualData() runs again.
        mDataMap.clear();
        mParamKeyMap.clear();
        mCallback = null;
        mInitValues = false;
    }

    // ---------------------------------------------------------------- the other controls

    /**
     * Exposure compensation in the camera's steps, labelled in EV ("+0.3", "0.0", "-1.0").
     */
    static class ManualDataEV extends ManualData {
        ManualDataEV(CtxInf inf) {
            // EV values are step indices rather than EV, with index "0" as automatic.
            super(inf, "lg_ev_ctrl", "0");
        }

        /**
         * EV 0 is where automatic exposure sits: it shows as "0.0" until the camera reports more.
         */
        @Override
        public String getAutoInfoValue() {
            String info = super.getAutoInfoValue();
            // Before any report, automatic shows the label of index 0, "0.0", instead of "AUTO".
            return AUTO_INFO.equals(info) ? entryOf(mDefaultValue) : info;
        }

        @Override
        protected void makeList(int cameraId) {
            CameraInfomation info = CameraIdProperties.getCameraInformation(cameraId);
            // Without camera info the range is -12..12 in sixth steps, that is -2.0 to +2.0 EV.
            int min = info == null ? -12 : info.getMinEvStep();
            int max = info == null ? 12 : info.getMaxEVStep();
            // A non-positive step from the camera also falls back to one sixth.
            float step = (info == null || info.getExposureCompensationStep() <= 0) ? 1.0f / 6.0f : info.getExposureCompensationStep();
            makeList(min, max, step);
        }

        void makeList(int min, int max, float step) {
            ArrayList<String> values = new ArrayList<String>();
            ArrayList<String> entries = new ArrayList<String>();
            // One entry per step index; with step 1/6, index 2 gives about 0.333 and the label
            // "+0.3".
            for (int i = min; i <= max; i++) {
                values.add(Integer.toString(i));
                entries.add(evLabel(i * step));
            }
            mValueArray = values.toArray(new String[values.size()]);
            mEntryArray = entries.toArray(new String[entries.size()]);
        }

        static String evLabel(float ev) {
            String s = String.format(Locale.US, "%.1f", ev);
            // Small negative products format as "-0.0", which is shown as "0.0".
            if ("-0.0".equals(s)) {
                s = "0.0";
            }
            // The plus sign needs more than 0.04, so a tiny positive value that formats as "0.0"
            // gets no sign.
            return ev > 0.04f ? "+" + s : s;
        }
    }

    /**
     * White balance from 2300 K to 7500 K by 100 K, labelled "4500K". "0" is automatic.
     */
    static class ManualDataWB extends ManualData {
        static final int MIN_K = 2300;
        static final int MAX_K = 7500;

        ManualDataWB(CtxInf inf) {
            super(inf, "lg-wb", "0");
        }

        @Override
        protected void makeList(int cameraId) {
            // (7500 - 2300) / 100 + 1 = 53 values, both ends included.
            int count = (MAX_K - MIN_K) / 100 + 1;
            mValueArray = new String[count];
            mEntryArray = new String[count];
            for (int i = 0; i < count; i++) {
                int k = MIN_K + i * 100;
                mValueArray[i] = Integer.toString(k);
                mEntryArray[i] = k + "K";
            }
        }
    }

    /**
     * ISO in third stops within the sensor's sensitivity range. "auto" is automatic.
     */
    static class ManualDataISO extends ManualData {
        /**
         * Candidate steps in ascending order; the built list keeps this order.
         */
        static final int[] ISO_STEPS = {50, 64, 80, 100, 125, 160, 200, 250, 320, 400, 500, 640, 800, 1000, 1250, 1600, 2000, 2500, 3200};

        ManualDataISO(CtxInf inf) {
            super(inf, "key_lg_manual_iso", "auto");
        }

        @Override
        protected void makeList(int cameraId) {
            int min = ISO_STEPS[0];
            int max = ISO_STEPS[ISO_STEPS.length - 1];
            CameraCharacteristics cc = CameraIdProperties.getCameraCharacteristics(cameraId);
            if (cc != null) {
                // The sensor range narrows the list; with 100..1600 it runs from 100 to 1600, 13
                // values.
                Range<Integer> range = cc.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                if (range != null) {
                    min = range.getLower();
                    max = range.getUpper();
                }
            }
            makeList(min, max);
        }

        void makeList(int min, int max) {
            ArrayList<String> values = new ArrayList<String>();
            for (int iso : ISO_STEPS) {
                if (iso >= min && iso <= max) {
                    values.add(Integer.toString(iso));
                }
            }
            mValueArray = values.toArray(new String[values.size()]);
            // Labels are the values themselves, copied so the two arrays are separate objects.
            mEntryArray = mValueArray.clone();
        }
    }
}
