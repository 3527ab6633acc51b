/*
 * Answers capability and value questions per camera id, and turns sensor and device angles into
 * preview, JPEG and recorder rotations. Answers come from two sources fetched through
 * CameraIdProperties: CameraInfomation objects and raw CameraCharacteristics, read by getChar,
 * which turns an unknown vendor tag or a missing camera into null. Most public queries map that
 * null to a fixed fallback such as false, 0, -1 or a ParamConstants default; a few hand back the
 * raw array or null. Size strings are "WxH" with an optional "@fps" suffix and are parsed by
 * sizeOf and parseInt. One error dialog at a time is tracked in a static field shared by
 * showErrorAndFinish and dismissErrorAndFinish.
 */
package com.lge.camera.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Static answers about a camera id: what the device supports (read from the camera2
 * characteristics kept by CameraIdProperties, vendor tags included) and the orientation sums that
 * preview, JPEG and recorder need.
 */
public class CameraDeviceUtils {
    private static final String TAG = "CameraApp";
    /**
     * The dialog shown last by showErrorAndFinish, or null; kept so that the next call or
     * dismissErrorAndFinish can close it first.
     */
    private static AlertDialog sErrorDialog = null;

    /**
     * Callers treat a null CameraInfomation as an unknown camera and answer false or 0.
     */
    private static CameraInfomation info(int cameraId) {
        return CameraIdProperties.getCameraInformation(cameraId);
    }

    private static CameraCharacteristics chars(int cameraId) {
        return CameraIdProperties.getCameraCharacteristics(cameraId);
    }

    /**
     * Reads a characteristic, vendor tag or not. An unknown tag or a missing camera gives null.
     */
    private static <T> T getChar(int cameraId, CameraCharacteristics.Key<T> key) {
        CameraCharacteristics cc = chars(cameraId);
        if (cc == null) {
            return null;
        }
        // The catch turns an IllegalArgumentException from get, such as one for a vendor tag the
        // device does not define, into null, so callers use the same fallback as for a missing
        // key.
        try {
            return cc.get(key);
        } catch (IllegalArgumentException e) {
            CamLog.i(TAG, "not supported tag " + key.getName());
            return null;
        }
    }

    /**
     * Matches by name rather than by key object, so a vendor key known only by its string, such as
     * the snapshot flip keys, can be found; a missing camera answers false.
     */
    private static boolean hasRequestKey(int cameraId, String keyName) {
        CameraCharacteristics cc = chars(cameraId);
        if (cc == null) {
            return false;
        }
        for (CaptureRequest.Key<?> key : cc.getAvailableCaptureRequestKeys()) {
            if (keyName.equals(key.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first front id, or 1 when the list is null or empty; used by the flip queries, which
     * take no camera id.
     */
    private static int getFrontCameraId() {
        ArrayList<Integer> ids = CameraIdProperties.getFrontCameraIds();
        return (ids == null || ids.isEmpty()) ? 1 : ids.get(0);
    }

    // ---------------------------------------------------------------- capabilities

    public static boolean isFlashSupported(int cameraId) {
        // Null, meaning no key or no camera, counts as no flash unit.
        Boolean available = getChar(cameraId, CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null && available;
    }

    /**
     * A flash unit answers every flash mode, "torch" included; a null mode asks for the unit alone.
     */
    public static boolean isFlashSupported(int cameraId, String mode) {
        if (!isFlashSupported(cameraId)) {
            return false;
        }
        if (mode == null || "torch".equals(mode)) {
            return true;
        }
        // With the AE mode list missing, every mode is accepted, as "off" always is. Any other
        // mode needs an AE mode that fires the flash, either auto or always.
        int[] aeModes = getChar(cameraId, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (aeModes == null || "off".equals(mode)) {
            return true;
        }
        for (int aeMode : aeModes) {
            if (aeMode == CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH || aeMode == CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the focus, metering and area queries below read CameraInfomation and answer false
     * or 0 for an unknown camera.
     */
    public static boolean isAFSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isAFSupported();
    }

    public static boolean isContinousFocusSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isContinousFocusSupported();
    }

    public static boolean isMWContinousFocusSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.ismMWContinousFocusSupported();
    }

    public static boolean isFocusAreaSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isFocusAreaSupported();
    }

    public static boolean isMeteringAreaSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isMeteringAreaSupported();
    }

    public static int getMaxNumFocusArea(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info == null ? 0 : info.getMaxNumFocusArea();
    }

    public static int getMaxNumMeteringArea(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info == null ? 0 : info.getMaxNumMeteringArea();
    }

    public static boolean isSupportedFocus(int cameraId, String focusMode) {
        CameraInfomation info = info(cameraId);
        // A null focus list counts as supporting no focus mode.
        if (info == null || focusMode == null || info.getSupportedFocusList() == null) {
            return false;
        }
        return info.getSupportedFocusList().contains(focusMode);
    }

    public static boolean isZoomSupported(int cameraId) {
        Float maxZoom = getChar(cameraId, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // A maximum of exactly 1.0 means no digital zoom; a missing key also answers false.
        return maxZoom != null && maxZoom > 1.0f;
    }

    public static boolean isSensorCropZoomSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isSensorCropZoomSupported();
    }

    public static boolean isSensorCropCaptureSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isSupportSensorCropCapture();
    }

    public static boolean isSwRemosaicSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isSwRemosaicSupported();
    }

    /**
     * True when any camera of that side does software remosaic.
     */
    public static boolean isSwRemosaicSupported(boolean isRear) {
        // Checks every id of the chosen side; a null list answers false, and an empty one falls
        // through to false.
        ArrayList<Integer> ids = isRear ? CameraIdProperties.getRearCameraIds() : CameraIdProperties.getFrontCameraIds();
        if (ids == null) {
            return false;
        }
        for (Integer id : ids) {
            if (isSwRemosaicSupported(id.intValue())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRemosaicHdrSupported(int cameraId) {
        // Vendor tag: a device that does not define it reads as having no remosaic HDR.
        Boolean hdr = getChar(cameraId, ParamConstants.KEY_SUPPORTED_REMOSAIC_HDR);
        return hdr != null && hdr;
    }

    public static boolean isFaceDetectionSupported(int cameraId) {
        Integer maxFaces = getChar(cameraId, CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        // A maximum face count of 0, or a missing key, means no face detection.
        return maxFaces != null && maxFaces > 0;
    }

    public static boolean isAutoExposureLockSupported(int cameraId) {
        Boolean lock = getChar(cameraId, CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
        return lock != null && lock;
    }

    private static boolean isAutoWhiteBalanceLockSupported(int cameraId) {
        Boolean lock = getChar(cameraId, CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
        return lock != null && lock;
    }

    /**
     * White balance can be chosen when the device offers more than its auto mode.
     */
    public static boolean isWBSupported(int cameraId) {
        int[] awbModes = getChar(cameraId, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        return awbModes != null && awbModes.length > 1;
    }

    /**
     * Snapshot while recording needs more than the legacy hardware level.
     */
    public static boolean isVideoSnapshotSupported(int cameraId) {
        // The camera check comes first because getChar also returns null for a missing level,
        // which counts as supported; without it an unknown camera would answer true.
        if (chars(cameraId) == null) {
            return false;
        }
        Integer level = getChar(cameraId, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return level == null || level != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    public static boolean isVideoHDRSupported(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isSupportVideoHdr();
    }

    public static boolean isVideoHDRSupported(ArrayList<Integer> cameraList) {
        if (cameraList == null) {
            return false;
        }
        // True on the first listed camera with video HDR; a null list answers false.
        for (Integer id : cameraList) {
            if (isVideoHDRSupported(id.intValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The front sensor flips recorded video itself unless it marks video flip as not supported.
     */
    public static boolean isVideoFlipSupported() {
        int frontId = getFrontCameraId();
        // As in isVideoSnapshotSupported, a missing tag means the flip works, so a missing front
        // camera has to be ruled out first.
        if (chars(frontId) == null) {
            return false;
        }
        Byte notSupported = getChar(frontId, ParamConstants.KEY_NOT_SUPPORTED_VIDEO_FLIP);
        // Only the value 1 marks video flip as not supported; any other byte counts as supported.
        return notSupported == null || notSupported != 1;
    }

    /**
     * The front sensor flips snapshots itself when it takes the snapshot flip request key.
     */
    public static boolean isSnapshotPictureFlipSupported() {
        int frontId = getFrontCameraId();
        // MTK chipsets expose the flip under their own key, so the name to look for is chosen by
        // chipset before matching the request keys.
        return hasRequestKey(frontId, ModelProperties.isMTKChipset() ? ParamConstants.KEY_SNAP_FLIP_MTK.getName() : ParamConstants.KEY_SNAP_FLIP.getName());
    }

    /**
     * Finger-on-lens detection needs a detector that no camera characteristic or request key of
     * this app reports, so the setting stays hidden.
     */
    public static boolean isFingerDetectionSupported() {
        return false;
    }

    /**
     * Correction applies to a rear lens wider than the main camera when the model offers it.
     */
    public static boolean isUltraWideCorrectionSupported(int cameraId) {
        // The field of view is compared with camera id 0's, so camera 0 itself never passes: its
        // own field of view is not greater than itself.
        return FunctionProperties.isSupportedUltraWideCorrection() && CameraIdProperties.isRearCamera(cameraId)
                && CameraIdProperties.getCameraFov(cameraId) > CameraIdProperties.getCameraFov(0);
    }

    public static boolean isVideoSizeOpticNotSupport(String videoSize) {
        CameraInfomation info = info(0);
        if (info == null || videoSize == null) {
            return false;
        }
        // Only the "WxH" part before "@" is looked up, and always in camera 0's information.
        return info.isVideoSizeNotSupportedOptic(videoSize.split("@")[0]);
    }

    /**
     * HEIC encodes only up to the largest HEIC output size; a size above that (raw sensor size)
     * is not supported.
     */
    public static boolean isSizeHEICSupported(String pictureSize) {
        // Requests are compared by area whatever their ratio, using camera 0's map: 4000x3000
        // (12,000,000) passes when a HEIC output of 4032x3024 (12,192,768) exists.
        int[] size = sizeOf(pictureSize);
        if (size == null) {
            return false;
        }
        StreamConfigurationMap map = getChar(0, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] heicSizes = null;
        if (map != null) {
            // An IllegalArgumentException from getOutputSizes is handled like an empty list.
            try {
                heicSizes = map.getOutputSizes(ImageFormat.HEIC);
            } catch (IllegalArgumentException e) {
                heicSizes = null;
            }
        }
        if (heicSizes == null || heicSizes.length == 0) {
            // The encoder then runs on the JPEG output: raw sensor sizes stay out.
            return size[0] * size[1] < 23000000;
        }
        for (Size s : heicSizes) {
            if ((long) s.getWidth() * s.getHeight() >= (long) size[0] * size[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * EIS works while width * height * fps stays within the sensor's normal EIS maximum. A
     * missing maximum means no limit. fps -1 takes the rate after "@" in the size, else 30.
     */
    public static boolean isSupportedEISNormal(int cameraId, String videoSize, int fps) {
        // A bad or null size answers false before the rate is parsed, so videoSize is known to be
        // non-null at the split below.
        int[] size = sizeOf(videoSize);
        if (size == null) {
            return false;
        }
        if (fps < 0) {
            String[] parts = videoSize.split("@");
            // A suffix that is not a number falls back to 30, as a missing one does.
            fps = parts.length > 1 ? parseInt(parts[1], 30) : 30;
        }
        int[] maxSize = getChar(cameraId, ParamConstants.KEY_EIS_MAX_SIZE_NORMAL);
        if (maxSize == null || maxSize.length == 0) {
            return true;
        }
        // The maximum is the product of its entries; a two-entry maximum of width and height is
        // taken at 30 fps.
        long max = 1;
        for (int v : maxSize) {
            max *= v;
        }
        if (maxSize.length < 3) {
            max *= 30;
        }
        // Example: "1920x1080@60" with fps -1 against a maximum of {3840, 2160} gives 1920 * 1080
        // * 60 = 124,416,000 against 3840 * 2160 * 30 = 248,832,000, so the answer is true.
        return (long) size[0] * size[1] * fps <= max;
    }

    // ---------------------------------------------------------------- values

    /**
     * JPEG sizes, largest area first. Null when the camera is not known.
     */
    public static Size[] getSupportedJpegSizes(int cameraId) {
        // A null map and a null JPEG list both give null.
        StreamConfigurationMap map = getChar(cameraId, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return null;
        }
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        if (sizes == null) {
            return null;
        }
        // Sorting a clone leaves the array the map returned in its own order.
        sizes = sizes.clone();
        // Areas are compared as longs with rhs before lhs, so the largest comes first: 4000x3000
        // (12,000,000) sorts ahead of 4032x2268 (9,144,576).
        Arrays.sort(sizes, new Comparator<Size>() {
            public int compare(Size lhs, Size rhs) {
                return Long.compare((long) rhs.getWidth() * rhs.getHeight(), (long) lhs.getWidth() * lhs.getHeight());
            }
        });
        return sizes;
    }

    public static String getPreviewFpsSupport(int cameraId) {
        CameraInfomation info = info(cameraId);
        // An unknown camera gives the default range string from ParamConstants.
        return info == null ? ParamConstants.PREVIEW_FPS_RANGE_DEFAULT_CAMERA : info.getPreviewFPSRange();
    }

    /**
     * The preview fps range the device demands for recording at this size, as "low" and "high"
     * integers in fps, or null when it sets none. A user rate replaces the rate after "@".
     */
    public static Range getPreviewFpsLimitation(int cameraId, String videoSize, String userValue) {
        CameraInfomation info = info(cameraId);
        if (info == null || videoSize == null) {
            return null;
        }
        // With "1920x1080@30" and user value "60", the key becomes "1920x1080@60"; when that has
        // no entry, the plain size key is tried next.
        String key = videoSize;
        if (userValue != null) {
            key = videoSize.split("@")[0] + "@" + userValue;
        }
        Range range = info.getPreviewFpsForRecording().get(key);
        if (range == null && userValue != null) {
            range = info.getPreviewFpsForRecording().get(videoSize);
        }
        return range;
    }

    /**
     * The recording limit type (1 time limit, 2 looping) for a size at this rate, 0 for none.
     */
    public static int getVideoTimeLimitation(int cameraId, String videoSize, int fps) {
        CameraInfomation info = info(cameraId);
        if (info == null) {
            return 0;
        }
        // Size and rate are passed through unchanged; an unknown camera has no limit.
        return info.getVideoTimeLimited(videoSize, fps);
    }

    /**
     * These three return raw vendor arrays, null when the tag or camera is missing, so callers
     * must check for null.
     */
    public static int[] getMaxSizeForSuperSteady(int cameraId) {
        return getChar(cameraId, ParamConstants.KEY_MAX_SIZE_SUPER_STEADY);
    }

    public static int[] getMaxSizeForHlpase(int cameraId) {
        return getChar(cameraId, ParamConstants.KEY_MAX_SIZE_HLAPSE);
    }

    public static int[] getAvailableMTKSMVRModes(int cameraId) {
        return getChar(cameraId, ParamConstants.KEY_MTK_SMVR_FEATURE_AVAILABLE_SMVR_MODES);
    }

    /**
     * The frame rate from which zoom is not offered, -1 when zoom works at every rate.
     */
    public static int getFPSZoomNotSupported(int cameraId) {
        Integer fps = getChar(cameraId, ParamConstants.KEY_FPS_NOT_SUPPORTED_ZOOM);
        return fps == null ? -1 : fps;
    }

    public static int getRecordingControlSceneMode(int cameraId) {
        Integer mode = getChar(cameraId, ParamConstants.KEY_RECORDING_CONTROL_SCENE_MODE);
        // 0 when the tag or camera is missing.
        return mode == null ? 0 : mode;
    }

    /**
     * The longest manual shutter speed the sensor allows, -1 when it allows no manual one.
     */
    public static int getMaxShutterSpeed(int cameraId) {
        Integer ss = getChar(cameraId, ParamConstants.KEY_SUPPORTED_MAX_SS);
        return ss == null ? -1 : ss;
    }

    public static int getMaxEVStep(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info == null ? 0 : info.getMaxEVStep();
    }

    public static float getFocalLength(int cameraId) {
        float[] lengths = getChar(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // Only the first listed value is used, here and for the aperture below; an empty or
        // missing list takes the ParamConstants default.
        return (lengths == null || lengths.length == 0) ? ParamConstants.DEF_FOCAL_LENGTH : lengths[0];
    }

    public static float getApertureNumber(int cameraId) {
        float[] apertures = getChar(cameraId, CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        return (apertures == null || apertures.length == 0) ? ParamConstants.DEF_F_NUMBER : apertures[0];
    }

    /**
     * The preview size for an MMS recording: the smallest preview output of the same ratio that is
     * at least 640 wide, else the size given.
     */
    public static String getPreviewSizeforMMSVideo(Context context, String previewSize) {
        int[] size = sizeOf(previewSize);
        // Always reads camera 0's outputs, whatever camera is in use; a bad size or missing map
        // returns the input unchanged.
        StreamConfigurationMap map = getChar(0, CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (size == null || map == null) {
            return previewSize;
        }
        Size[] outputs = map.getOutputSizes(SurfaceTexture.class);
        if (outputs == null) {
            return previewSize;
        }
        Size best = null;
        for (Size s : outputs) {
            // The ratio is tested by cross-multiplying: for a 1280x720 preview, 640x360 matches
            // because 640 * 720 = 360 * 1280 = 460,800. Among the matches, the narrowest wins.
            if (s.getWidth() >= 640 && (long) s.getWidth() * size[1] == (long) s.getHeight() * size[0]
                    && (best == null || s.getWidth() < best.getWidth())) {
                best = s;
            }
        }
        // A chosen size is formatted "WxH" with no "@" part, while the fallback returns the input
        // exactly as given.
        return best == null ? previewSize : best.getWidth() + "x" + best.getHeight();
    }

    // ---------------------------------------------------------------- parameters

    /**
     * Locks or unlocks AE and AWB, each only where the camera can lock it.
     */
    public static void setEnable3ALocks(int cameraId, CameraParameters param, boolean aeLock, boolean awbLock) {
        if (param == null) {
            return;
        }
        // Each lock is written only when the camera reports it available; an unsupported lock
        // keeps whatever value param already holds.
        if (isAutoExposureLockSupported(cameraId)) {
            param.setAutoExposureLock(aeLock);
        }
        if (isAutoWhiteBalanceLockSupported(cameraId)) {
            param.setAutoWhiteBalanceLock(awbLock);
        }
    }

    public static int getBeautyLevel(CameraParameters param) {
        if (param == null) {
            return 0;
        }
        // A missing or non-numeric value reads as level 0.
        return parseInt(param.get(ParamConstants.KEY_BEAUTY_LEVEL), 0);
    }

    public static void setBeautyLevel(CameraParameters param, int level) {
        if (param == null) {
            return;
        }
        param.set(ParamConstants.KEY_BEAUTY_LEVEL, Integer.toString(level));
    }

    // ---------------------------------------------------------------- orientation

    private static int getSensorOrientation(int cameraId) {
        CameraInfomation info = info(cameraId);
        // An unknown camera is taken as mounted at 90 degrees and, by isFront, as facing the rear.
        return info == null ? 90 : info.getCameraOrientation();
    }

    private static boolean isFront(int cameraId) {
        CameraInfomation info = info(cameraId);
        return info != null && info.isFrontCamera();
    }

    /**
     * Display rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Activity activity) {
        // A missing activity or window manager answers 0, as ROTATION_0 does through the default
        // branch.
        if (activity == null || activity.getWindowManager() == null) {
            return 0;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Rotation of the preview for the given display rotation; the front preview is mirrored.
     */
    public static int getDisplayOrientation(int displayRotation, int cameraId) {
        // A rear sensor at 90 with display rotation 90 gives (90 - 90 + 360) % 360 = 0. A front
        // sensor at 270 with display rotation 90 gives (360 - 360 % 360) % 360 = 0, where the
        // outer modulo turns 360 back into 0.
        int orientation = getSensorOrientation(cameraId);
        if (isFront(cameraId)) {
            return (360 - ((orientation + displayRotation) % 360)) % 360;
        }
        return ((orientation - displayRotation) + 360) % 360;
    }

    /**
     * Rotation to write in the JPEG for a device held at the given degree.
     */
    public static int getJpegOrientation(Activity activity, int degree, int cameraId) {
        // A negative degree is treated as 0.
        if (degree < 0) {
            degree = 0;
        }
        // A rear sensor at 90 held at 270 gives (90 + 270) % 360 = 0. A front sensor at 270 held
        // at 90 turns the other way: (270 - 90 + 360) % 360 = 180.
        int orientation = getSensorOrientation(cameraId);
        if (isFront(cameraId)) {
            return ((orientation - degree) + 360) % 360;
        }
        return (orientation + degree) % 360;
    }

    /**
     * Orientation hint for a recorder, by the same sum as the JPEG one.
     */
    public static int getOrientationHint(int degree, int cameraId) {
        // A clip recorded and a photo taken at the same degree therefore carry the same rotation.
        return getJpegOrientation(null, degree, cameraId);
    }

    /**
     * The recorder's orientation hint. A front recording that the sensor flips vertically (saved
     * as previewed) turns upside down in landscape, so 0 and 180 swap there.
     */
    public static int getVideoFlipForMediaRecorder(int videoOrientation, int deviceCameraId, int cameraId, boolean flipOn, boolean isGLRecording) {
        // Any of these leaves the hint as given: flip turned off, GL recording, a rear camera, or
        // a front sensor that cannot flip video.
        if (!flipOn || isGLRecording || !isFront(cameraId) || !isVideoFlipSupported()) {
            return videoOrientation;
        }
        // Example: 0 becomes 180 and 180 becomes 0, while 90 and 270 pass through unchanged.
        if (videoOrientation % 180 == 0) {
            return (videoOrientation + 180) % 360;
        }
        return videoOrientation;
    }

    // ---------------------------------------------------------------- error dialog

    public static void showErrorAndFinish(Activity activity, int titleId, int messageId) {
        showErrorAndFinish(activity, titleId, messageId, null);
    }

    /**
     * Shows the error and finishes the activity when it is closed. An extra text (such as the
     * size that failed) follows the message.
     */
    public static void showErrorAndFinish(final Activity activity, int titleId, int messageId, String extra) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any earlier dialog is closed first, so sErrorDialog only ever tracks one.
        dismissErrorAndFinish();
        String message = activity.getString(messageId);
        if (extra != null) {
            message = message + "\n" + extra;
        }
        CamLog.e(TAG, "showErrorAndFinish : " + message);
        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        // The dialog is not cancelable, so its only way out is the OK button, which finishes the
        // activity.
        sErrorDialog = new AlertDialog.Builder(activity).setCancelable(false).setTitle(titleId).setMessage(message)
                .setNeutralButton(android.R.string.ok, finish).show();
    }

    public static void dismissErrorAndFinish() {
        // Does nothing when no dialog is tracked; a dialog that is already hidden is only
        // forgotten.
        if (sErrorDialog != null) {
            if (sErrorDialog.isShowing()) {
                sErrorDialog.dismiss();
            }
            sErrorDialog = null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int[] sizeOf(String size) {
        if (size == null) {
            return null;
        }
        // "1920x1080@30" gives {1920, 1080}, while "1920x", "axb" and "0x1080" give null: split
        // drops a trailing empty part, and unparsable or non-positive sides are rejected.
        String[] wh = size.split("@")[0].split("x");
        if (wh.length != 2) {
            return null;
        }
        int w = parseInt(wh[0].trim(), -1);
        int h = parseInt(wh[1].trim(), -1);
        return (w <= 0 || h <= 0) ? null : new int[]{w, h};
    }

    private static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            // The value is trimmed before parsing; null or malformed text yields def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
