/*
 * Wraps one Camera2 CameraCharacteristics object and turns it into capability values that callers
 * read through getters. A static createCameraInfo overload builds the instance. It computes a
 * horizontal field of view when an id is given, then calls setCameraCharacteristics, which runs
 * each parser once and caches focus, exposure, frame-rate, HDR and recording-limit data in fields.
 * Vendor keys from ParamConstants are read inside try blocks, because a key the device does not
 * define makes get throw IllegalArgumentException, and the parser then keeps its default. The crop
 * zoom, remosaic, macro, mono and crop capture checks instead query the stored characteristics on
 * every call.
 */
package com.lge.camera.device;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.Rational;
import android.util.SizeF;

import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.api2.Camera2Converter;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraInfomation {
    /**
     * These match the Camera2 LENS_FACING values (front 0, back 1, external 2), so isRearCamera
     * and isFrontCamera can compare the raw value read from the characteristics.
     */
    public static final int CAMERA_FACING_FRONT = 0;
    public static final int CAMERA_FACING_BACK = 1;
    public static final int CAMERA_FACING_EXTANAL = 2;

    private final int mFacing;

    private final int mOrientation;

    /**
     * Horizontal field of view in degrees; 0 when the characteristics are null or the overload
     * without an id was used.
     */
    private final double mFov;

    private final int mId;

    /**
     * Stays null when the instance was created from null characteristics; the on-demand vendor
     * checks then report false.
     */
    private CameraCharacteristics mCameraCharacteristics = null;

    private boolean mIsSupportVideoHdr = false;

    /**
     * Only changed through setOpticSameSensorSize; nothing here derives it from the
     * characteristics.
     */
    private boolean mIsOpticSameSensorSize = true;
    /**
     * The defaults below survive when the matching key gives nothing: 30 fps preview max, an EV
     * range of 0 to 12, and a preview range string holding fps times 1000.
     */
    private int mPreviewMaxFps = 30;

    private List<String> mFocusList;

    private int mFocusAreaMaxNum = 0;
    private int mMeteringAreaMaxNum = 0;

    private float mFocalLengh;
    private float mApertureNumber;
    private float mExposureCompensationStep;
    private boolean mMWContinousFocusSupported = false;

    private boolean mContinousFocusSupported = false;
    private boolean mFocusAreaSupported = false;
    private boolean mMeteringAreaSupported = false;
    private boolean mIsAFSupported = false;
    private int mMaxEV = 12;
    private int mMinEv = 0;
    private String mPreviewFPSRange = "7000,30000";
    private int mHFRPreviewMinFPS = 60;

    /**
     * May become null when the vendor key is defined but holds no value; doVideoAbortCapture
     * treats null as true.
     */
    private Boolean mVideoAbortCapture = true;

    /**
     * Maps a mode or size name to the smallest recording time limit parsed for it.
     */
    private HashMap<String, Integer> mVideoTimeLimitation = new HashMap<String, Integer>();
    private HashMap<String, Range> mPreviewFpsForRecording = new HashMap<String, Range>();
    /**
     * Filled only for camera id 0; holds names that are compared by exact string match.
     */
    private ArrayList<String> mVideoSizeOpticNotSupport = new ArrayList<String>();
    // 1: recording time limited, 2: looping
    private int mVideoTimeLimitType = 1;
    private final String LOOPING = "looping";

    /**
     * Only the four identity values are final; capability fields are filled afterwards by
     * setCameraCharacteristics, so an instance built from null characteristics keeps every
     * default.
     */
    private CameraInfomation(int facing, int orientation, int id, double fov) {
        mFacing = facing;
        mOrientation = orientation;
        mId = id;
        mFov = fov;
    }

    /**
     * Passes id 0 and fov 0; because the id is 0, setCameraCharacteristics also builds the optic
     * not-supported size list.
     */
    public static CameraInfomation createCameraInfo(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return new CameraInfomation(CAMERA_FACING_BACK, 0, 0, 0);
        }
        CameraInfomation info = new CameraInfomation(characteristics.get(CameraCharacteristics.LENS_FACING), characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION),0,0);
        info.setCameraCharacteristics(characteristics);
        return info;
    }

    public static CameraInfomation createCameraInfo(CameraCharacteristics characteristics, int id) {
        if(characteristics == null) {
            return new CameraInfomation(CAMERA_FACING_BACK, 0, id, 0);
        }
        CamLog.i("CameraApp", "camera id : " + id);
        SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        float[] foucsLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // FOV = 2 * atan(width / (2 * focal length)) in radians, converted to degrees with 3.1415
        // as pi. Only the first listed focal length is used. Example: a 6.4 mm wide sensor with a
        // 4.0 mm focal length gives atan(0.8) = 0.6747, times 2 = 1.3495 rad, about 77.3 degrees.
        double mFov = Math.atan(sensorSize.getWidth() / (foucsLength[0] * 2)) * 2 * 180 / 3.1415f;

        CameraInfomation info = new CameraInfomation(characteristics.get(CameraCharacteristics.LENS_FACING), characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION), id, mFov);
        info.setCameraCharacteristics(characteristics);
        return info;
    }

    /**
     * The passed facing is used only when the characteristics are null; otherwise the facing comes
     * from LENS_FACING.
     */
    public static CameraInfomation createCameraInfo(CameraCharacteristics characteristics, int cameraFacing, int id) {
        if(characteristics == null) {
            return new CameraInfomation(cameraFacing, 0, id, 0);
        }
        return createCameraInfo(characteristics, id);
    }

    /**
     * Falls back to 30 when the characteristics are null, the key holds no value, or the key is
     * not defined.
     */
    private int getPreviewMaxFpsInfo(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return 30;
        }
        try {
            Integer maxFps = characteristics.get(ParamConstants.KEY_PREVIEW_MAX_FPS);
            if(maxFps == null) {
                return 30;
            }
            CamLog.i("CameraApp", "preview max Fps : " + maxFps);
            return maxFps;
        } catch (IllegalArgumentException e) {
        }
        return 30;
    }

    /**
     * True as soon as any listed value equals 1; a missing key, a null array or no value of 1
     * gives false.
     */
    private boolean getVideoHdrInfo(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return false;
        }
        try {
            int[] videoHdr = characteristics.get(ParamConstants.KEY_SUPPORTED_VIDEO_HDR);
            if(videoHdr == null) {
                return false;
            }
            for(int videoMode : videoHdr) {
                if(videoMode == 1) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Rebuilds the list from a comma-separated vendor string; each piece is kept as is, without
     * trimming, so lookups must match it exactly.
     */
    private void makeVideoSizeOpticNotSupport(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return;
        }
        mVideoSizeOpticNotSupport.clear();
        try {
            String limitation = characteristics.get(ParamConstants.KEY_VIDEO_SIZE_DUALFOV_NOT_SUPPORTED);
            if(limitation == null) {
                CamLog.i("CameraApp", "limitation == null ");
                return;
            }
            CamLog.i("CameraApp", "makeVideoSizeOpticNotSupport : "+limitation);
            String[] list = limitation.split(",");
            if(list == null || list.length == 0) {
                CamLog.i("CameraApp", "list == null || list.length == 0");
                return;
            }
            for(String str : list) {
                mVideoSizeOpticNotSupport.add(str);
            }
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", " IllegalArgumentException " + ParamConstants.KEY_VIDEO_SIZE_DUALFOV_NOT_SUPPORTED);
        }
    }

    /**
     * Clears the map, then feeds each comma-separated entry to addRecordLimitationMap. A
     * non-numeric time makes Integer.parseInt throw NumberFormatException, a subclass of
     * IllegalArgumentException. That exception lands in the catch below, so the entries after it
     * are skipped while the earlier ones stay.
     */
    private void makeRecordLimitationMap(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return;
        }
        mVideoTimeLimitation.clear();
        try {
            String limitation = characteristics.get(ParamConstants.KEY_RECORDING_TIME_LIMITED);
            if(limitation == null) {
                CamLog.i("CameraApp", "limitation == null ");
                return;
            }
            String[] list = limitation.split(",");
            if(list == null || list.length == 0) {
                CamLog.i("CameraApp", "list == null || list.length == 0");
                return;
            }
            for(String str : list) {
                addRecordLimitationMap(str);
            }
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", " IllegalArgumentException " + ParamConstants.KEY_RECORDING_TIME_LIMITED);
        }
        CamLog.i("CameraApp", "limitation hashmap size : " + mVideoTimeLimitation.size() + ", limit type : " + mVideoTimeLimitType);
    }
    /**
     * Parses one entry of the form name@time. Example: 1920x1080@600 stores 600 under 1920x1080,
     * and an entry without @ stores 0. The word looping, in any case, stores nothing and switches
     * the single shared limit type to 2 for all names.
     */
    private void addRecordLimitationMap(String str) {
        if(str == null) {
            return;
        }
        if(LOOPING.equalsIgnoreCase(str)) {
            mVideoTimeLimitType = 2;
            return;
        }
        String[] size = str.split("@");
        if(size == null || size.length < 1) return;

        Integer value;
        int time;
        value = mVideoTimeLimitation.get(size[0]);
        if(size.length > 1) {
            time = Integer.parseInt(size[1]);
        } else {
            time = 0;
        }
        // Keeps the smallest time per name. Example: after 1920x1080@600, a later 1920x1080@300
        // replaces it, but 1920x1080@900 is ignored.
        if(value == null || value > time) {
            mVideoTimeLimitation.put(size[0], time);
        }
        CamLog.i("CameraApp", " info " + str);
    }

    /**
     * Stores the characteristics and runs each parser once. mId is already set by the constructor,
     * which is what lets the id check at the end decide whether to build the optic size list.
     */
    private void setCameraCharacteristics(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return;
        }
        mCameraCharacteristics = characteristics;
        mIsSupportVideoHdr = getVideoHdrInfo(characteristics);
        mPreviewMaxFps = getPreviewMaxFpsInfo(characteristics);
        setFocusInfo(characteristics);
        setEVInfo(characteristics);
        setPreviewFPSRange(characteristics);
        setHFRPreviewMinFPS(characteristics);
        makeRecordLimitationMap(characteristics);
        makePreviewFpsForRecording(characteristics);
        setVideoAbortCapture(characteristics);
        if(mId == 0) {
            makeVideoSizeOpticNotSupport(characteristics);
        }
    }

    /**
     * Rebuilds the focus mode list, converting each AF mode through
     * Camera2Converter.getFocusModeStr. AUTO mode marks AF support. CONTINUOUS_PICTURE marks
     * continuous focus and sets the MW flag only when ModelProperties.isMTKChipset() returns
     * false.
     */
    private void setFocusInfo(CameraCharacteristics characteristics) {
        int[] af_modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (af_modes != null) {
            if (null != mFocusList) {
                mFocusList.clear();
            } else {
                mFocusList = new ArrayList<>();
            }
            for (int af_mode : af_modes) {
                if(af_mode == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    mIsAFSupported = true;
                } else if(af_mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                    mContinousFocusSupported = true;
                    mMWContinousFocusSupported = !ModelProperties.isMTKChipset();
                }
                mFocusList.add(Camera2Converter.getFocusModeStr(af_mode));
            }
        }
        mFocusAreaMaxNum = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        mMeteringAreaMaxNum = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        // Focus areas need both at least one AF region and AUTO mode, so a camera with regions but
        // no AUTO mode reports no focus-area support; metering only needs a region count above 0.
        mFocusAreaSupported = mFocusAreaMaxNum > 0 && mIsAFSupported;
        mMeteringAreaSupported = mMeteringAreaMaxNum > 0;
    }

    /**
     * Takes the smallest lower bound and largest upper bound over all advertised ranges, then
     * writes each times 1000 as "min,max". Example: [15,30], [30,30] and [7,30] give 7 and 30,
     * stored as 7000,30000.
     */
    private void setPreviewFPSRange(CameraCharacteristics characteristics) {
        Range<Integer>[] availableFps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        int findFps = 0, minFps = 1000, maxFps = 0;
        for(Range<Integer> fpsRange : availableFps) {
            minFps = Math.min(minFps, fpsRange.getLower());
            maxFps = Math.max(maxFps, fpsRange.getUpper());
        }
        // findFps records whether that widest range is itself one of the advertised ranges.
        for(int i = 0 ; i < availableFps.length; i++) {
            if(minFps == availableFps[i].getLower() && maxFps == availableFps[i].getUpper()) {
                findFps = 1;
                break;
            }
        }
        if(findFps == 0) {
            minFps = Math.min(minFps, availableFps[availableFps.length - 1].getLower());
            maxFps = Math.max(maxFps, availableFps[availableFps.length - 1].getUpper());
        }
        mPreviewFPSRange = String.valueOf(minFps*1000) + "," + String.valueOf(maxFps*1000);
    }

    /**
     * Keeps the default of 60 when the key is undefined or holds no value.
     */
    private void setHFRPreviewMinFPS(CameraCharacteristics characteristics) {
        try {
            Integer integer = characteristics.get(ParamConstants.KEY_HFR_PREVIEW_MIN_FPS);
            if(integer != null) {
                mHFRPreviewMinFPS = integer;
            }
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", ParamConstants.KEY_HFR_PREVIEW_MIN_FPS + " is not valid. CameraId : " + getCameraId());
        }
    }

    /**
     * The step is stored as a float, and the min and max are counts of that step. Example: a step
     * of 1/6 with the range [-12,12] gives about 0.1667 per step and plus or minus 2 EV overall.
     */
    private void setEVInfo(CameraCharacteristics characteristics) {
        Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        Range<Integer> evRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        mExposureCompensationStep = step.floatValue();
        mMinEv = evRange.getLower();
        mMaxEV = evRange.getUpper();
    }

    /**
     * A defined key with no value stores null here; only an undefined key resets the field to
     * true.
     */
    private void setVideoAbortCapture(CameraCharacteristics characteristics) {
        try {
            mVideoAbortCapture = characteristics.get(ParamConstants.KEY_SUPPORTED_VIDEO_ABORT_CAPTURE);
        } catch (IllegalArgumentException e) {
            mVideoAbortCapture = true;
        }
        CamLog.d("CameraApp", "videoAbortcapture : " + mVideoAbortCapture );
    }

    /**
     * Returns the live list, or null when the characteristics listed no AF modes.
     */
    public List<String> getSupportedFocusList() {
        return mFocusList;
    }

    public String getPreviewFPSRange() {
        return mPreviewFPSRange;
    }

    public int getHFRPreviewMinFPS() {
        return mHFRPreviewMinFPS;
    }

    public int getMaxEVStep() {
        return mMaxEV;
    }
    public int getMinEvStep() {
        return mMinEv;
    }

    public int getMaxNumFocusArea() {
        return mFocusAreaMaxNum;
    }

    public int getMaxNumMeteringArea() {
        return mMeteringAreaMaxNum;
    }

    public float getExposureCompensationStep() {return mExposureCompensationStep;}

    public boolean isContinousFocusSupported() {
        return mContinousFocusSupported;
    }

    public boolean ismMWContinousFocusSupported() {
        return mMWContinousFocusSupported;
    }

    public boolean isFocusAreaSupported() {
        return mFocusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return mMeteringAreaSupported;
    }

    public boolean isAFSupported() {
        return mIsAFSupported;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public int getCameraOrientation() {
        return mOrientation;
    }

    public int getCameraId() {
        return mId;
    }

    public double getCameraFov() {
        return mFov;
    }

    public CameraCharacteristics getCameraCharacteristics() {
        return mCameraCharacteristics;
    }

    public boolean isRearCamera() {
        return mFacing == CameraInfomation.CAMERA_FACING_BACK;
    }

    public boolean isFrontCamera() {
        return mFacing == CameraInfomation.CAMERA_FACING_FRONT;
    }

    public int getPreviewMaxFps() {
        return mPreviewMaxFps;
    }

    public boolean isSupportVideoHdr() {
        return mIsSupportVideoHdr;
    }

    public void setOpticSameSensorSize(boolean b) {
        mIsOpticSameSensorSize = b;
    }

    public boolean isOpticSameSensorSize() {
        return mIsOpticSameSensorSize;
    }

    /**
     * Reads the vendor key on each call instead of caching it. The value starts at 0, so null
     * characteristics or an undefined key give false; only a value of exactly 1 counts as
     * supported.
     */
    public boolean isSensorCropZoomSupported() {
        Integer cropZoom = 0;
        try {
            if (mCameraCharacteristics != null) {
                cropZoom = mCameraCharacteristics.get(ParamConstants.KEY_SUPPORTED_CROPZOOM);
            }
            CamLog.i("CameraApp", " KEY_SUPPORTED_CROPZOOM tag " + cropZoom);
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "Not supported KEY_SUPPORTED_CROPZOOM tag");
        }
        return (cropZoom != null && cropZoom == 1);
    }

    /**
     * Null counts as true, so abort capture is on unless the key explicitly holds false.
     */
    public boolean doVideoAbortCapture() {
        return mVideoAbortCapture == null || mVideoAbortCapture;
    }

    /**
     * Same pattern as isSensorCropZoomSupported: true only when the vendor value is exactly 1.
     */
    public boolean isSwRemosaicSupported() {
        Integer cropZoom = 0;
        try {
            if (mCameraCharacteristics != null) {
                cropZoom = mCameraCharacteristics.get(ParamConstants.KEY_SUPPORTED_SWREMOSAIC);
            }
            CamLog.i("CameraApp", " swremosaic_support tag " + cropZoom);
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "Not supported swremosaic_support tag");
        }
        return (cropZoom != null && cropZoom == 1);
    }

    /**
     * Same pattern: a missing key, null characteristics or any value other than 1 mean not macro.
     */
    public boolean isMacroCamera() {
        Integer isMacro = 0;
        try {
            if (mCameraCharacteristics != null) {
                isMacro = mCameraCharacteristics.get(ParamConstants.KEY_MACRO_MODE);
            }
            CamLog.i("CameraApp", " macro_support tag " + isMacro);
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "Not supported macro_support tag");
        }
        return (isMacro != null && isMacro == 1);
    }


    /**
     * Same pattern: true only when the mono key holds exactly 1.
     */
    public boolean isMonoCamera(){
        Integer isMono = 0;
        try {
            if (mCameraCharacteristics != null) {
                isMono = mCameraCharacteristics.get(ParamConstants.KEY_MONO_CAMERA);
            }
            CamLog.i("CameraApp", " mono camera supported : " + isMono);
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "mono camera is Not supported!" );
        }
        return (isMono != null && isMono == 1);
    }

    /**
     * Same pattern as the crop zoom check, but for the crop capture key.
     */
    public boolean isSupportSensorCropCapture() {
        Integer cropZoom = 0;
        try {
            if (mCameraCharacteristics != null) {
                cropZoom = mCameraCharacteristics.get(ParamConstants.KEY_SUPPORTED_CROPCAPTURE);
            }
            CamLog.i("CameraApp", " KEY_SUPPORTED_CROPCAPTURE tag " + cropZoom);
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "Not supported KEY_SUPPORTED_CROPCAPTURE tag");
        }
        return (cropZoom != null && cropZoom == 1);
    }

    /**
     * Returns the shared limit type (1 limited, 2 looping) once time has reached the stored limit
     * for modeName, else 0. Example: with 1920x1080 limited to 600 and type 1, a time of 599 gives
     * 0 and 600 gives 1. A name with no entry always gives 0.
     */
    public int getVideoTimeLimited(String modeName, int time) {
        if(modeName == null) {
            return 0;
        }
        int isTimeLimit = 0;
        Integer value = mVideoTimeLimitation.get(modeName);
        if(value != null && time >= value) {
            isTimeLimit = mVideoTimeLimitType;
        }
        return isTimeLimit;
    }

    /**
     * Empty unless this is camera id 0 and the vendor key was defined, in which case only an exact
     * string match returns true.
     */
    public boolean isVideoSizeNotSupportedOptic(String size) {
        if(mVideoSizeOpticNotSupport.size() < 1) return false;
        return mVideoSizeOpticNotSupport.indexOf(size) != -1;
    }

    /**
     * Follows the same clear, split and parse flow as makeRecordLimitationMap; an exception from a
     * bad entry likewise ends the loop through the catch, keeping the entries already added.
     */
    private void makePreviewFpsForRecording(CameraCharacteristics characteristics) {
        if(characteristics == null) {
            return;
        }
        mPreviewFpsForRecording.clear();
        try {
            String limitation = characteristics.get(ParamConstants.KEY_PREVIEW_FPS_FOR_RECORDING);
            if(limitation == null) {
                CamLog.i("CameraApp", "KEY_PREVIEW_FPS_FOR_RECORDING not define ");
                return;
            }
            String[] list = limitation.split(",");
            if(list == null || list.length == 0) {
                CamLog.i("CameraApp", "KEY_PREVIEW_FPS_FOR_RECORDING wrong define");
                return;
            }
            for(String str : list) {
                addPreviewFpsForRecordingMap(str);
            }
        } catch (IllegalArgumentException e) {
            CamLog.i("CameraApp", "KEY_PREVIEW_FPS_FOR_RECORDING not define");
        }
        CamLog.i("CameraApp", "fps limitation hashmap size : " + mPreviewFpsForRecording.size());
    }

    /**
     * Parses name=low:high. Example: 1920x1080=30:60 maps 1920x1080 to [30,60]. Entries without
     * exactly one = or one : are logged and skipped. A later entry with the same name replaces the
     * earlier one, and a low above high makes the Range constructor throw
     * IllegalArgumentException.
     */
    private void addPreviewFpsForRecordingMap(String str) {
        if(str == null) {
            return;
        }
        String[] size = str.split("=");
        if(size == null || size.length != 2) {
            CamLog.d("CameraApp", "size wrong : " + str);
            return;
        }
        String key = size[0];
        String[] values = size[1].split(":");
        if(values.length != 2) {
            CamLog.d("CameraApp", "size wrong : " + str);
            return;
        }
        // Both bounds are parsed to integers so they compare numerically.
        Range range = new Range<>(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
        mPreviewFpsForRecording.put(key, range);
    }
    /**
     * Returns the field itself, not a copy, so callers see later rebuilds and any change they make
     * affects this instance.
     */
    public HashMap<String, Range> getPreviewFpsForRecording() {
        return mPreviewFpsForRecording;
    }

    @Override
    public String toString() {
        return " Camera ID : " + mId + " isRear ? " + isRearCamera() + " Fov : " + mFov;
    }
}
