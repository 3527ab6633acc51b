/*
 * Holds one zoom ratio in hundredths, mZoomRatio, and the list of zoom bar sections.
 * makeInAndOutZoomInfo rebuilds that list on load, on a camera change, at the end of recording and
 * on single-zoom changes. Every setter clamps through getMaxZoomRatio, which looks up the open
 * camera's section, so the list should match the open camera before a ratio is set. Pinch steps
 * add to a span counted from the ratio at pinch start. Each result goes to the device through
 * updateZoomParam and the shared ParamUpdater's "zoom" key. Displayed ratios convert a lens's own
 * ratio against camera 0's field of view.
 */
package com.lge.camera.device.angle;

import android.hardware.camera2.CameraCharacteristics;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The zoom ratio of the open camera as an int, 100 for x1.0, kept between 100 and the camera's
 * maximum, and the sections of the in-and-out zoom bar (one per rear lens, widest first). Ratios
 * shown to the user are relative to the main camera's field of view, so an ultra-wide lens at its
 * own 1.0 reads as about x0.5.
 */
public class ZoomMgr {
    /**
     * The lowest ratio for every camera, since getInitZoomRatio always returns it.
     */
    public static final int INIT_RATIO = 100;
    /**
     * A pinch over this many pixels goes from the minimum to the maximum ratio.
     */
    static final int PINCH_FULL_SPAN = 1000;

    public interface ZoomMgrInf extends CtxInf {
    }

    /**
     * One section of the in-and-out zoom bar: its camera, its highest ratio and whether it is the
     * ultra-wide lens.
     */
    public static class InAndOutZoomInfo {
        public int mCameraId;
        public int mMaxZoomRatio;
        public boolean mUltraWide;

        public InAndOutZoomInfo(int cameraId, int maxZoomRatio, boolean ultraWide) {
            mCameraId = cameraId;
            mMaxZoomRatio = maxZoomRatio;
            mUltraWide = ultraWide;
        }
    }

    private final ZoomMgrInf mInf;
    private final ArrayList<InAndOutZoomInfo> mInAndOutZoomInfo = new ArrayList<InAndOutZoomInfo>();
    private int mZoomRatio = INIT_RATIO;
    /**
     * The ratio and the summed pixel span since the current pinch began; resetPinchZoom re-bases
     * both on the current ratio.
     */
    private int mPinchStartRatio = INIT_RATIO;
    private int mPinchSpan = 0;
    /**
     * -1 means unset; only stored and returned here.
     */
    private int mZoomIn = -1;
    private boolean mUltraWide = false;
    /**
     * When set, makeInAndOutZoomInfo builds a single section for the open device camera.
     */
    private boolean mSingleZoom = false;
    /**
     * -1 while not recording; setAngleAndZoomForRecording stores the ratio at recording start
     * here.
     */
    private int mRatioBeforeRecording = -1;

    public ZoomMgr(ZoomMgrInf inf) {
        mInf = inf;
    }

    // ---------------------------------------------------------------- life cycle

    public void init() {
        ZoomConfig.parseZoomConfig();
    }

    public void load() {
        makeInAndOutZoomInfo();
        // Sections are rebuilt first, so the clamp uses the open camera's new limit.
        mZoomRatio = clamp(mZoomRatio, getCameraId());
    }

    public void unload() {
        resetPinchZoom();
        mZoomIn = -1;
    }

    public void unbind() {
        // Emptied here; getInAndOutZoomInfo rebuilds the list lazily on next use.
        mInAndOutZoomInfo.clear();
    }

    private int getCameraId() {
        if (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return 0;
        }
        return mInf.getSCInf().getCamCtx().getCameraId();
    }

    private int getDeviceCameraId() {
        if (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) {
            return 0;
        }
        return mInf.getSCInf().getCamCtx().getDeviceCameraId();
    }

    /**
     * The valid rear lenses (the first of the rear ids, as many as the camera type allows) ordered
     * from the widest field of view, each up to its configured maximum (the last lens up to the
     * digital maximum).
     */
    private void makeInAndOutZoomInfo() {
        mInAndOutZoomInfo.clear();
        ArrayList<Integer> rearIds = CameraIdProperties.getRearCameraIds();
        // No rear ids, or single-zoom mode, gives one section for the device camera, not flagged
        // ultra-wide; the list was just cleared, so its limit comes from the
        // MAX_RATIO_WITHOUT_TELE branch of getMaxZoomRatio.
        if (rearIds == null || rearIds.isEmpty() || mSingleZoom) {
            int id = getDeviceCameraId();
            mInAndOutZoomInfo.add(new InAndOutZoomInfo(id, getMaxZoomRatio(id), false));
            return;
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Only the first getValidRearCameraCount ids count: ids [0, 2, 3, 4] with a count of 3
        // look at 0, 2 and 3.
        for (Integer id : rearIds.subList(0, Math.min(rearIds.size(), CameraIdProperties.getValidRearCameraCount()))) {
            // Optic lenses, macro lenses and ids without camera information are dropped.
            if (!CameraIdProperties.isOpticCamera(id) && CameraIdProperties.getCameraInformation(id) != null && !CameraIdProperties.getCameraInformation(id).isMacroCamera()) {
                ids.add(id);
            }
        }
        java.util.Collections.sort(ids, new java.util.Comparator<Integer>() {
            public int compare(Integer lhs, Integer rhs) {
                // Arguments swapped, so the sort is descending by field of view, widest lens
                // first.
                return Double.compare(CameraIdProperties.getCameraFov(rhs), CameraIdProperties.getCameraFov(lhs));
            }
        });
        double mainFov = CameraIdProperties.getCameraFov(0);
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            // Section i takes the configured limit at index i when there is one; otherwise it
            // takes the lens's own maximum, which falls to the MAX_RATIO_WITHOUT_TELE branch
            // because the lens has no section yet.
            int max = ZoomConfig.sInAndOutZoomConfig != null && i < ZoomConfig.sInAndOutZoomConfig.length
                    ? ZoomConfig.sInAndOutZoomConfig[i] : getMaxZoomRatio(id);
            // Only a lens wider than camera 0 is flagged ultra-wide; camera 0 itself never is.
            mInAndOutZoomInfo.add(new InAndOutZoomInfo(id, max, CameraIdProperties.getCameraFov(id) > mainFov));
        }
    }

    public ArrayList<InAndOutZoomInfo> getInAndOutZoomInfo() {
        if (mInAndOutZoomInfo.isEmpty()) {
            makeInAndOutZoomInfo();
        }
        return mInAndOutZoomInfo;
    }

    public int getZoomType() {
        // The section count, 1 when only one lens is listed.
        return getInAndOutZoomInfo().size();
    }

    public int getZoomSectionByCameraID(int cameraId) {
        ArrayList<InAndOutZoomInfo> info = getInAndOutZoomInfo();
        for (int i = 0; i < info.size(); i++) {
            if (info.get(i).mCameraId == cameraId) {
                return i;
            }
        }
        // An unknown id falls back to section 0, the widest lens.
        return 0;
    }

    // ---------------------------------------------------------------- ratio and limits

    /**
     * The highest ratio of a camera: its digital maximum, at most the configured one without a
     * tele lens; 100 where the camera does not zoom.
     */
    int getMaxZoomRatio(int cameraId) {
        if (!CameraDeviceUtils.isZoomSupported(cameraId)) {
            return INIT_RATIO;
        }
        Float maxDigital = null;
        CameraCharacteristics cc = CameraIdProperties.getCameraCharacteristics(cameraId);
        if (cc != null) {
            maxDigital = cc.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        }
        // Example: a digital maximum of 8.0 gives 800; a missing value gives 100.
        int max = maxDigital == null ? INIT_RATIO : Math.round(maxDigital * 100);
        for (InAndOutZoomInfo info : mInAndOutZoomInfo) {
            if (info.mCameraId == cameraId) {
                // A section's limit can only lower the digital maximum, and the result never drops
                // below 100; digital 800 with section 300 gives 300.
                return Math.max(INIT_RATIO, Math.min(max, info.mMaxZoomRatio));
            }
        }
        return Math.max(INIT_RATIO, Math.min(max, ZoomConfig.MAX_RATIO_WITHOUT_TELE));
    }

    int clamp(int ratio, int cameraId) {
        return clampRatio(ratio, getInitZoomRatio(cameraId), getMaxZoomRatio(cameraId));
    }

    static int clampRatio(int ratio, int min, int max) {
        // Example: with limits 100 and 800, a ratio of 50 gives 100 and 900 gives 800.
        return Math.max(min, Math.min(max, ratio));
    }

    public int getInitZoomRatio(int cameraId) {
        return INIT_RATIO;
    }

    public boolean isInitZoomRatio(int ratio) {
        return ratio == getInitZoomRatio(getCameraId());
    }

    public int getZoomRatio() {
        return mZoomRatio;
    }

    /**
     * -1 returns to the initial ratio; others are kept within the camera's limits.
     */
    public void setZoomRatio(int ratio) {
        int cameraId = getCameraId();
        // Example: -1 gives 100; 1200 on a camera with a maximum of 800 gives 800.
        mZoomRatio = ratio < 0 ? getInitZoomRatio(cameraId) : clamp(ratio, cameraId);
    }

    public void resetZoomRatio() {
        mZoomRatio = getInitZoomRatio(getCameraId());
        resetPinchZoom();
    }

    /**
     * The ratio a mode asks for as it starts, -100 for none (the camera does not zoom).
     */
    public int initZoomRatioOfMode() {
        if (!CameraDeviceUtils.isZoomSupported(getCameraId())) {
            return -100;
        }
        return mZoomRatio;
    }

    public int getStartZoomRatio(int cameraId, int index) {
        return CameraIdProperties.getStartZoomRatio(cameraId, index);
    }

    /**
     * A crop angle is the normal angle cut out of a wider lens: the ratio at which that lens shows
     * what the main camera shows (rear) or what the narrower front camera shows (front).
     */
    public int getCropZoomRatio(boolean isRear) {
        int cameraId = getCameraId();
        double fov = CameraIdProperties.getCameraFov(cameraId);
        double target = isRear ? CameraIdProperties.getCameraFov(0) : narrowestFrontFov();
        // Falls back to 100 when either field of view is unknown or the target is not narrower
        // than the open lens.
        if (fov <= 0 || target <= 0 || target >= fov) {
            return getInitZoomRatio(cameraId);
        }
        // Example: an open lens of 120 degrees and a target of 80 give tan 60 / tan 40, about
        // 1.732 / 0.839 = 2.06, so 206 before clamping.
        return clamp((int) Math.round(100 * fovFactor(fov, target)), cameraId);
    }

    private double narrowestFrontFov() {
        ArrayList<Integer> fronts = CameraIdProperties.getFrontCameraIds();
        double min = 0;
        if (fronts != null) {
            for (Integer id : fronts) {
                double fov = CameraIdProperties.getCameraFov(id);
                // min 0 means none found yet; fovs of 0 or less are skipped, so a list without a
                // known fov returns 0, and getCropZoomRatio then returns 100.
                if (fov > 0 && (min == 0 || fov < min)) {
                    min = fov;
                }
            }
        }
        return min;
    }

    public boolean isSupportedCropAngle(boolean isRear) {
        if (isRear) {
            return CameraIdProperties.isSupportRearWideAngle() && CameraDeviceUtils.isSensorCropZoomSupported(getCameraId());
        }
        // The front side needs no sensor crop support, only a front wide lens or a wide-only
        // front.
        return CameraIdProperties.isSupportFrontWideAngle() || CameraIdProperties.isSupportFrontWideOnly();
    }

    /**
     * How much narrower view "to" is than view "from": tan(from / 2) / tan(to / 2), angles in
     * degrees.
     */
    static double fovFactor(double fromFov, double toFov) {
        // Example: from 90 to 60 degrees gives tan 45 / tan 30 = 1 / 0.577, about 1.73.
        return Math.tan(Math.toRadians(fromFov / 2)) / Math.tan(Math.toRadians(toFov / 2));
    }

    /**
     * A camera's own ratio as seen against the main camera: 100 on a lens twice as wide as the
     * main one reads 0.5.
     */
    public float getDisplayRatio(int ratio, int physicalCameraId, int cameraId) {
        double mainFov = CameraIdProperties.getCameraFov(0);
        double fov = CameraIdProperties.getCameraFov(physicalCameraId);
        // factor is tan(main / 2) / tan(lens / 2), below 1 for a wider lens; an unknown fov leaves
        // the ratio as it is.
        double factor = (mainFov <= 0 || fov <= 0) ? 1.0 : 1.0 / fovFactor(fov, mainFov);
        // Rounds to one decimal: ratio 100 with factor 0.48 gives 4.8, rounded to 5, then 0.5;
        // ratio 250 with factor 1 gives 2.5.
        return (float) (Math.round(ratio * factor / 10.0) / 10.0);
    }

    public String getRatioText(float displayRatio, int physicalCameraId, int cameraId) {
        // Locale.US keeps a dot as the decimal separator, so 0.5 gives "x0.5".
        return String.format(Locale.US, "x%.1f", displayRatio);
    }

    public String getZoomRatioText() {
        int device = getDeviceCameraId();
        return getRatioText(getDisplayRatio(mZoomRatio, device, getCameraId()), device, getCameraId());
    }

    public void updateRatioText() {
        if (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getAngleMgr() == null) {
            return;
        }
        // At the initial ratio the text is null, which clears the label.
        mInf.getSCInf().getAngleMgr().setRatioText(isInitZoomRatio(mZoomRatio) ? null : getZoomRatioText());
    }

    // ---------------------------------------------------------------- pinch

    public int getZoomIn() {
        return mZoomIn;
    }

    public void setZoomIn(int zoomIn) {
        mZoomIn = zoomIn;
    }

    /**
     * A pinch owns the zoom until it ends: ShotCtxImpl applies its steps while GESTURE_ZOOMING is set.
     */
    public void onGestureZoomBegin() {
        mPinchStartRatio = mZoomRatio;
        mPinchSpan = 0;
        StateDirector.FUNC.GESTURE_ZOOMING.set();
    }

    /**
     * Each step adds its span; the ratio moves by the span's share of the whole range.
     */
    public void onGestureZoomStep(int gapSpan, int mode) {
        // gapSpan may be negative; the spans add up, so the ratio follows the whole pinch rather
        // than the last step.
        mPinchSpan += gapSpan;
        int cameraId = getCameraId();
        // The range is 0 on a camera that does not zoom, so the ratio stays put.
        int range = getMaxZoomRatio(cameraId) - getInitZoomRatio(cameraId);
        setZoomRatio(pinchRatio(mPinchStartRatio, mPinchSpan, range));
        updateZoomParam(null);
    }

    static int pinchRatio(int startRatio, int span, int range) {
        // The long product avoids int overflow: start 100, span 250 and range 700 give 100 + 175 =
        // 275, which setZoomRatio then clamps; negative spans truncate toward zero.
        return startRatio + (int) ((long) span * range / PINCH_FULL_SPAN);
    }

    public void onGestureZoomEnd() {
        // The state is cleared before re-basing, then the label shows the final ratio.
        StateDirector.FUNC.GESTURE_ZOOMING.clear();
        resetPinchZoom();
        updateRatioText();
    }

    public void resetPinchZoom() {
        mPinchStartRatio = mZoomRatio;
        mPinchSpan = 0;
    }

    // ---------------------------------------------------------------- parameters

    /**
     * Sends the ratio to the camera: into the given parameters, or into the open camera's.
     */
    public void updateZoomParam(CameraParameters param) {
        if (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getParamUpdater() == null) {
            return;
        }
        String value = Integer.toString(mZoomRatio);
        // Stored first so a later updateAllParameters repeats the ratio; setParamValue changes
        // nothing when "zoom" is not registered.
        mInf.getSCInf().getParamUpdater().setParamValue("zoom", value);
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx() == null ? null : mInf.getSCInf().getCamCtx().getCameraDevice();
        CameraParameters target = param;
        if (target == null && camera != null) {
            target = camera.getParameters();
        }
        if (target == null) {
            return;
        }
        mInf.getSCInf().getParamUpdater().setParameters(target, "zoom", value);
        if (camera != null) {
            // Written back only when a camera is open; parameters passed in without a camera are
            // just filled in.
            camera.setParameters(target);
        }
    }

    public void setLocalParamForZoom(CameraParameters params) {
        if (params != null) {
            // The device's zoom value is clamped to the open camera's limits as it is taken in.
            setZoomRatio(params.getZoom());
        }
    }

    public void updateLocalParamForZoom() {
        if (mInf != null && mInf.getSCInf() != null && mInf.getSCInf().getParamUpdater() != null) {
            mInf.getSCInf().getParamUpdater().setParamValue("zoom", Integer.toString(mZoomRatio));
        }
    }

    public void resetLocalParamForZoom() {
        mZoomRatio = getInitZoomRatio(getCameraId());
        updateLocalParamForZoom();
    }

    public void updateParamForChangedCamera(CameraParameters params) {
        // Re-clamps the kept ratio to the new camera's limits before writing it into params.
        setZoomRatio(mZoomRatio);
        if (params != null && mInf != null && mInf.getSCInf() != null) {
            mInf.getSCInf().getParamUpdater().setParameters(params, "zoom", Integer.toString(mZoomRatio));
        }
    }

    /**
     * The ultra-wide lens corrects its distortion fully at its own x1.0 and less as it zooms, none
     * from x2.0 on; other lenses do not.
     */
    public int getDistortionValueByZoomRatio() {
        if (!isUltraWideCamera(getCameraId())) {
            return 0;
        }
        return distortionForRatio(mZoomRatio);
    }

    static int distortionForRatio(int ratio) {
        // Example: 100 gives 100, 150 gives 50, and 200 or above gives 0.
        return clampRatio(200 - ratio, 0, 100);
    }

    private boolean isUltraWideCamera(int cameraId) {
        // A rear lens wider than camera 0.
        return CameraIdProperties.isRearCamera(cameraId) && CameraIdProperties.getCameraFov(cameraId) > CameraIdProperties.getCameraFov(0);
    }

    // ---------------------------------------------------------------- lenses

    public void setUltraWide(boolean ultraWide) {
        mUltraWide = ultraWide;
    }

    public boolean isUltraWideZoom() {
        return mUltraWide;
    }

    /**
     * Moves to the ultra-wide section's camera, or back to the main camera.
     */
    public void switchToUltraWide(boolean toUltraWide) {
        for (InAndOutZoomInfo info : getInAndOutZoomInfo()) {
            // Going ultra-wide takes the first ultra-wide section; going back needs the
            // non-ultra-wide section of camera 0. Nothing happens when no section matches or that
            // camera is already open.
            if (info.mUltraWide == toUltraWide && (toUltraWide || info.mCameraId == 0)) {
                if (mInf != null && mInf.getSCInf() != null && info.mCameraId != getCameraId()) {
                    mInf.getSCInf().getCamCtx().changeCamera(info.mCameraId);
                }
                return;
            }
        }
    }

    public boolean isNeedReopenCameraForAngleChange(int cameraId) {
        return cameraId != getCameraId();
    }

    /**
     * The open camera is one of the zoom bar's (an optic switch has finished).
     */
    public boolean isRightCameraIdForOptic() {
        int device = getDeviceCameraId();
        if (!CameraIdProperties.isOpticCamera(device)) {
            return true;
        }
        // An optic device camera is right only when the open id is one of its physical ids or the
        // device id itself.
        return CameraIdProperties.isOpticPhysicalCameraID(device, getCameraId()) || device == getCameraId();
    }

    public void detectCameraChanged(int newCameraId, boolean isSwap) {
        CamLog.d("CameraApp", "[Zoom] camera changed to " + newCameraId + ", swap " + isSwap);
        // Sections follow the new camera; only a swap resets the ratio.
        makeInAndOutZoomInfo();
        if (isSwap) {
            mZoomRatio = getInitZoomRatio(newCameraId);
        }
        resetPinchZoom();
    }

    public void onOneShotPreviewCallbackDone() {
        // A lens change (the zoom bar's or the angle button's) ends with the new camera's first
        // frame; the wheel clears the switching state.
        if ((StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.isSet() || StateDirector.FUNC.ZOOMBAR_SWITCHING.isSet())
                && mInf.getSCInf().getWheelZoom() != null) {
            mInf.getSCInf().getWheelZoom().notifySwitchingFinished();
            return;
        }
        // Without a lens switch in progress, the first frame refreshes the ratio label.
        updateRatioText();
    }

    /**
     * While recording the zoom bar keeps to the open lens; the ratio before it comes back after.
     */
    public void setAngleAndZoomForRecording(boolean isRecording) {
        if (isRecording) {
            mRatioBeforeRecording = mZoomRatio;
        } else if (mRatioBeforeRecording >= 0) {
            mRatioBeforeRecording = -1;
            makeInAndOutZoomInfo();
        }
    }

    /**
     * One section only, for the open lens, at the given ratio (when disabling the lens switch), or
     * all sections again.
     */
    public void changeToSingleZoom(boolean single, int deviceCameraId, int zoomRatio) {
        mSingleZoom = single;
        // Rebuilt first, so setZoomRatio clamps against the rebuilt sections before the ratio goes
        // to the device.
        makeInAndOutZoomInfo();
        if (single) {
            setZoomRatio(zoomRatio);
            updateZoomParam(null);
        }
    }
}
