/*
 * Decides whether optic zoom can be offered for a camera, shot mode and recording state, and
 * builds per-physical-camera picture and live-snapshot size strings. Callers reach one shared
 * instance through get, which points it at the caller's context each time, and every check reads
 * settings and camera state through that context. A cloned parameter set is held separately in a
 * static field, and whether it is present is all that isRearAndFrontRecording reports.
 */
package com.lge.camera.device.angle;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.Utils;
import com.lge.media.CamcorderProfileEx;

import java.util.ArrayList;
import java.util.Iterator;

public class OpticCameraMgr {
    /**
     * Created lazily in get and never cleared in this class.
     */
    public static OpticCameraMgr sOpticCameraMgr = null;
    /**
     * Replaced on every get, so the shared instance always uses the context passed by its most
     * recent caller.
     */
    public CtxInf mInf;
    /**
     * Holds a clone, so later edits to the caller's parameters do not reach it; null means no
     * parameter set is stored.
     */
    private static CameraParameters sOpticVideoParam = null;

    /**
     * Synchronized so two threads cannot both create an instance; the first caller's ctx goes to
     * the constructor and is then set again by updateInf.
     */
    public static synchronized OpticCameraMgr get(CtxInf ctx) {
        if (sOpticCameraMgr == null) {
            sOpticCameraMgr = new OpticCameraMgr(ctx);
        }
        return sOpticCameraMgr.updateInf(ctx);
    }

    public OpticCameraMgr(CtxInf ctx) {
        this.mInf = ctx;
    }

    /**
     * Returns the static instance rather than this; through get both are the same object.
     */
    public OpticCameraMgr updateInf(CtxInf ctx) {
        this.mInf = ctx;
        return sOpticCameraMgr;
    }

    /**
     * Delegates with isFixedAngle set to false.
     */
    public boolean isOpticZoomSupported(int cameraId, String shotMode, boolean changeZoom) {
        return isOpticZoomSupported(cameraId, shotMode, changeZoom, false);
    }

    /**
     * Checks run in order and the first failing one returns false: device and property support,
     * mode support, recording with a raw-sensor size, voice-assistant sizes, super steady cam, and
     * finally, when changeZoom is set, whether the current camera is the optic physical camera.
     */
    public boolean isOpticZoomSupported(int cameraId, String shotMode, boolean changeZoom, boolean isFixedAngle) {
        int opticCamera;
        // Camera id 1 maps to OPTICZOOM_CAMERA; every other id, including 0 and 2, maps to the
        // triple-camera constant.
        if (cameraId == 1) {
            opticCamera = CameraConstants.OPTICZOOM_CAMERA;
        } else {
            opticCamera = CameraConstants.OPTICZOOM_TRIPLE_CAMERA;
        }
        if (!FunctionProperties.isSupportedOpticZoom(cameraId) || !PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt) {
            CamLog.d("CameraApp", "optic not support. mode : " + shotMode);
            return false;
        } else if (!isOpticCameraSupported(shotMode, opticCamera)) {
            CamLog.d("CameraApp", "optic camera not support. return false");
            return false;
        } else if (!ST.get().isValid(new StateDirector.VAL[]{StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT}) || !PropMgr.get(this.mInf).isRawSensorPictureSizeSelectedForOptic(opticCamera)) {
            // Sizes requested through a voice assistant are read straight from its flags, because
            // they may not be applied to settings yet.
            if (this.mInf.getSCInf().isVoiceAssistantSpecified()) {
                if (CameraPictureSizeUtil.isRawSensorPictureSize(this.mInf.getSCInf().getAssistantStringFlag("android.intent.extra.PICTURE_SIZE", null))) {
                    CamLog.d("CameraApp", "optic not supported by RawSensor");
                    return false;
                }
                String videoSize = this.mInf.getSCInf().getAssistantStringFlag("android.intent.extra.VIDEO_SIZE", null);
                if (videoSize != null) {
                    int[] videoSizeArray = Utils.sizeStringToArray(videoSize);
                    // The exact string 3840x2160@60 is rejected, and so is any size whose second
                    // element is above 2160; for example, a second element of 4320 fails while
                    // 2160 itself passes unless the string matches.
                    if ("3840x2160@60".equals(videoSize) || videoSizeArray[1] > 2160) {
                        return false;
                    }
                }
            }
            if (PropMgr.get(this.mInf).isSuperSteadyCam()) {
                return false;
            }
            if (changeZoom) {
                // A missing camera context gives false instead of a null dereference.
                return this.mInf.getSCInf().getCamCtx() == null ? false : CameraIdProperties.isOpticPhysicalCameraID(opticCamera, this.mInf.getSCInf().getCamCtx().getCameraId());
            }
            return true;
        } else {
            CamLog.d("CameraApp", "optic not supported by RawSensor");
            return false;
        }
    }

    private boolean isOpticCameraSupported(String shotMode, int opticCamera) {
        // A null shotMode falls back to the current shot mode.
        if (shotMode == null) {
            shotMode = this.mInf.getSCInf().getCurShotMode();
        }
        // When the REC_RPIORITY support flag is on, the recording settings must also allow optic.
        if (PropMgr.SUPPORT.REC_RPIORITY.mSpt && !isOpticRecordingSupportSetting()) {
            return false;
        }
        // Photo auto mode is excluded when camera 0 supports sensor-crop capture.
        if (ModeUtil.isPhotoAutoMode(shotMode) && CameraDeviceUtils.isSensorCropCaptureSupported(0)) {
            return false;
        }
        // An optic camera classed as rear-and-front qualifies only in video auto mode with
        // swap-in-recording allowed; any other optic camera passes this check.
        return CameraIdProperties.isOpticCameraRearAndFront(opticCamera) ? ModeUtil.isVideoAutoMode(shotMode) && isAvailableSettingForSwapInRecording() : true;
    }

    public boolean isAvailableSettingForSwapInRecording() {
        // Always true, so for rear-and-front cameras the result depends only on video auto mode.
        return true;
    }

    /**
     * Returns false with no camera context, in swivel state, or when the current video size is
     * marked optic-unsupported. Camera id 2 then passes directly; any other id passes only if
     * CamcorderProfileEx reports a profile for 2 at the quality mapped from the video size.
     */
    public boolean isOpticRecordingSupportSetting() {
        if (this.mInf.getSCInf().getCamCtx() == null) {
            return false;
        }
        if (this.mInf.getSCInf().isSwivelState()) {
            return false;
        }
        if (CameraDeviceUtils.isVideoSizeOpticNotSupport(PropMgr.get(this.mInf).getVideoSizeStr())) {
            return false;
        }
        if (this.mInf.getSCInf().getCamCtx().getCameraId() == 2) {
            return true;
        }
        return CamcorderProfileEx.hasProfile(2, MultimediaProperties.getProfileQulity(PropMgr.get(this.mInf).getVideoSizeStr(), false, null));
    }

    /**
     * Returns null when no optic camera is open or the sensors have the same size. Otherwise it
     * joins one picture-size setting per physical camera, each followed by "/", so two cameras
     * give "A/B/" with a trailing slash. Requires a non-null camera context.
     */
    public String getOpticPictureSizes() {
        if (!this.mInf.getSCInf().getCamCtx().isOpticCameraOpened() || this.mInf.getSCInf().getCamCtx().isOpticSameSensorSize()) {
            return null;
        }
        ArrayList<Integer> list = CameraIdProperties.getOpticPhysicalCameraList(this.mInf.getSCInf().getCamCtx().getDeviceCameraId());
        // A null physical-camera list yields null.
        if (list == null) {
            return null;
        }
        StringBuilder pictureSize = new StringBuilder();
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) {
            Integer cameraID = it.next();
            // The setting key combines the current shot mode with each physical camera id, so
            // every camera's own picture-size setting is read.
            pictureSize.append(this.mInf.getSCInf().getSettingValue(PropMgr.get(this.mInf).getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), cameraID.intValue())));
            pictureSize.append("/");
        }
        return pictureSize.toString();
    }

    /**
     * Builds the same "size/" per-camera string as getOpticPictureSizes. Each entry is computed
     * from that camera's supported JPEG sizes and curSnapShotSize, and null is returned when video
     * snapshot is unsupported, no optic camera is open, or the sensors are the same size.
     */
    public String getOpticLiveSnapShotSizes(String curSnapShotSize) {
        if (!CameraDeviceUtils.isVideoSnapshotSupported(this.mInf.getSCInf().getCamCtx().getCameraId()) || !this.mInf.getSCInf().getCamCtx().isOpticCameraOpened() || this.mInf.getSCInf().getCamCtx().isOpticSameSensorSize()) {
            return null;
        }
        StringBuilder snapShotSize = new StringBuilder();
        Iterator<Integer> it = CameraIdProperties.getOpticPhysicalCameraList(this.mInf.getSCInf().getCamCtx().getDeviceCameraId()).iterator();
        while (it.hasNext()) {
            snapShotSize.append(CameraPictureSizeUtil.calculateLiveSnapShotSize(CameraDeviceUtils.getSupportedJpegSizes(it.next().intValue()), curSnapShotSize));
            snapShotSize.append("/");
        }
        return snapShotSize.toString();
    }

    /**
     * A non-null param is cloned before it is stored; null clears the stored set, which makes
     * isRearAndFrontRecording false.
     */
    public static void setOpticVideoParam(CameraParameters param) {
        CameraParameters cameraParameters;
        String str = "CameraApp";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" : ");
        stringBuilder.append(param);
        CamLog.d(str, stringBuilder.toString());
        if (param == null) {
            cameraParameters = null;
        } else {
            cameraParameters = param.clone();
        }
        sOpticVideoParam = cameraParameters;
        if (sOpticVideoParam != null) {
            str = "CameraApp";
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(" flash : ");
            stringBuilder2.append(sOpticVideoParam.getFlashMode());
            CamLog.d(str, stringBuilder2.toString());
        }
    }

    /**
     * Changes only the stored clone; when nothing is stored the call is just logged, so values set
     * before setOpticVideoParam(param) are lost.
     */
    public static void setOpticVideoParam(String key, String value) {
        String str = "CameraApp";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" key :  ");
        stringBuilder.append(key);
        stringBuilder.append(" : ");
        stringBuilder.append(value);
        CamLog.d(str, stringBuilder.toString());
        if (sOpticVideoParam != null) {
            sOpticVideoParam.set(key, value);
        }
    }

    /**
     * Returns the stored clone itself, so changes a caller makes to it alter the shared copy.
     */
    public static CameraParameters getOpticVideoParam() {
        return sOpticVideoParam;
    }

    /**
     * True exactly while a parameter set is stored.
     */
    public static boolean isRearAndFrontRecording() {
        return sOpticVideoParam != null;
    }
}
