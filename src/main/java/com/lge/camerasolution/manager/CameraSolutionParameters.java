/*
 * Flattens a snapshot of camera capture state into an Android Parcel and rebuilds it from one.
 * Callers fill the public fields through setters or the setCharacteristicsParameter,
 * setExtraPreviewParameter and setExtraSnapshotParameter helpers, and pick preview or snapshot
 * mode. writeToParcel then writes a header of version, mode and solutions, then a default block,
 * then a snapshot block only in mode 1. readFromParcel walks the same order. mVersion and
 * mSolutions decide which fields go into the stream, so the reading side only stays in step if it
 * sees the same two values, and it gets them because they are read first.
 */
package com.lge.camerasolution.manager;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SizeF;

/**
 * Each field is public and most also have a getter and setter pair. Only the fields named in the
 * write and read methods survive a trip through a Parcel.
 */
public class CameraSolutionParameters implements Parcelable {
    private static final String TAG = "LGCS_Parameters";
    private static final int VERSION = 13; // change version when change parameter of metadata in parcel file
    // 13 : add mSlRatio

    public int mMode;
    /**
     * Stream layout version. It is VERSION for a new object, or whatever the sender wrote when the
     * object is rebuilt from a parcel. Every version check in the write and read methods tests
     * this field, not the constant, so a rebuilt copy is written back in the sender's layout.
     */
    public int mVersion;
    /**
     * Set of enabled solutions, tested with CameraSolutionUtil.isEnabledSolution. It decides which
     * snapshot groups are written and read, so both ends must hold the same value; it travels as
     * the third int of the stream.
     */
    public int mSolutions = 0;

    /**
     * preview and snapshot parameters
     */
    public int mCameraId = 0;
    public int mISO = 0;
    public float mRealGain = 0.0f;
    public float mLuxIndex = 0.0f;
    public long mExposureTime = 0L;
    public int mFaceDetectionCount = 0;
    /**
     * May be null; writeParcelableArray accepts a null array and the read side then gets null
     * back.
     */
    public Rect[] mFaceInfo = null;

    public int mHdrMode = 0;
    public String mShotMode = null;
    public int mDeviceStateInfo = 0;
    public int mAeCompensation = 0;
    /**
     * Has no initializer, so it is null until a setter or setExtraPreviewParameter stores a lookup
     * result, which gets no default.
     */
    public float[] mIqmException;
    public int mAiSceneDetection = 0;

    /**
     * snapshot parameters
     */
    public String mFlashMode = null;
    public int mFlashState = 0;
    public int mIsFlipNeeded = 0;
    public int mJpegOrientation = 0;

    // multi frame hdr
    public float mSlRatio = 0.0f;
    public int[] mBracketArray = null;
    /**
     * Where this goes in the stream depends on mVersion: in the default block for versions above
     * 10, and inside the snapshot block's solution 4 group for versions 9 and 10.
     */
    public String mHdrDebugInfo = null;

    // film emulator
    public String mFilmType = null;
    public int mFilmStrength = 0;

    public float mZoomRatio = 0.0f;
    public float mStartZoom = 0.0f;
    /**
     * Written with writeParcelable, so it may be null.
     */
    public Rect mCropRegion = null;
    public int mIsCropZoom = 0;

    public int mBeautyLevel = 0;
    public int mBeautyOrientation = 0;
    public int mRelightingLevel = 0;
    public String mMakeupType = null;
    public int[] mMakeupParam = null;
    public int mOutFocusLevel = 0;
    public String mLightType = null;
    public int mBackgroundMode = 0;
    public int mBgOrientation = 0;
    public String mCustomImagePath = null;
    public int mEffectMode = 0;
    public int mLightIntensity = 0;

    public byte[] mCalibrationData = null;
    public int mDepthMode = 0;
    public int[] mMainCamInfo = null;
    public int[] mAuxCamInfo = null;

    /**
     * Filled only by setCharacteristicsParameter. This field, mLensFacing, mSensorPhysicalSize and
     * mLensFocalLengths are not written to the parcel, so a copy rebuilt from one keeps their
     * defaults.
     */
    public Rect mActiveArray = null;
    public int mLensFacing = 0;
    public float[] mSensorPhysicalSize = null;
    public float[] mLensFocalLengths = null;

    // final cut photo
    public int mFinalCut = 0;
    public int mFinalCutMode = 0;

    // body slim
    public int[] mBodySlimParam = null;

    public String mPicnicName = null;
    public int mPicnicStrength = 0;
    public int mPicnicCloud = 0;
    public int mPicnicDetected = 0;

    /**
     * Stamps the current layout version. mMode stays 0, so writing without a later
     * setSnapshotParameter emits only the default block.
     */
    public CameraSolutionParameters() {
        mVersion = VERSION;
    }

    /**
     * The version comes from the parcel, not from VERSION, so the copy keeps the sender's layout.
     */
    public CameraSolutionParameters(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order is version, mode, solutions, default block, then the snapshot block when mMode is 1.
     * readFromParcel depends on this exact sequence; adding, removing or reordering a write
     * without the matching read shifts every value after it.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mVersion);
        out.writeInt(mMode);
        out.writeInt(mSolutions);
        writeDefaultData(out, flags);
        // Only mode 1 carries snapshot data. Preview mode (0) or any other value stops after the
        // default block.
        if (mMode == 1) {
            writeSnapshotData(out, flags);
        }
    }

    /**
     * mVersion and mSolutions are read before any block because the version checks and solution
     * checks in readDefaultData and readSnapshotData test them.
     */
    public void readFromParcel(Parcel in) {
        mVersion = in.readInt();
        mMode = in.readInt();
        mSolutions = in.readInt();
        readDefaultData(in);
        if (mMode == 1) {
            readSnapshotData(in);
        }
    }

    public static final Creator<CameraSolutionParameters> CREATOR
            = new Creator<CameraSolutionParameters>() {
        public CameraSolutionParameters createFromParcel(Parcel in) {
            return new CameraSolutionParameters(in);
        }
        public CameraSolutionParameters[] newArray(int size) {
            return new CameraSolutionParameters[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Every field here is written regardless of solutions; only the HDR debug string depends on
     * the version.
     */
    public void writeDefaultData(Parcel out, int flags) {
        out.writeInt(mCameraId);
        out.writeInt(mISO);
        out.writeFloat(mRealGain);
        out.writeFloat(mLuxIndex);
        out.writeLong(mExposureTime);

        out.writeInt(mFaceDetectionCount);
        out.writeParcelableArray(mFaceInfo, flags);
        out.writeInt(mHdrMode);
        out.writeString(mShotMode);
        out.writeInt(mDeviceStateInfo);
        out.writeInt(mAeCompensation);
        out.writeFloatArray(mIqmException);
        out.writeInt(mAiSceneDetection);
        // For versions 9 and 10 the same string is written instead after the bracket array in
        // writeSnapshotData, when solution 4 is enabled. Version 8 and below never carries it.
        if (mVersion > 10) {
            out.writeString(mHdrDebugInfo);
        }
    }

    /**
     * Mirrors writeDefaultData field for field, so the two must be changed together.
     */
    public void readDefaultData(Parcel in) {
        mCameraId = in.readInt();
        mISO = in.readInt();
        mRealGain = in.readFloat();
        mLuxIndex = in.readFloat();
        mExposureTime = in.readLong();

        mFaceDetectionCount = in.readInt();
        mFaceInfo = (Rect[])in.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
        mHdrMode = in.readInt();
        mShotMode = in.readString();
        mDeviceStateInfo = in.readInt();
        mAeCompensation = in.readInt();
        // Returns null when a null array was written, so mIqmException can round-trip as null.
        mIqmException = in.createFloatArray();
        mAiSceneDetection = in.readInt();
        if (mVersion > 10){
            mHdrDebugInfo = in.readString();
        }
    }

    /**
     * Fields gated only by version come first, then the solution groups in a fixed order. Groups
     * whose solution is not enabled take up no space, so the reader must apply the same checks to
     * the same mSolutions.
     */
    public void writeSnapshotData(Parcel out, int flags) {
        out.writeString(mFlashMode);
        out.writeInt(mFlashState);
        out.writeInt(mIsFlipNeeded);
        out.writeInt(mJpegOrientation);
        if (mVersion > 6) {
            out.writeInt(mFinalCut);
        }
        if (mVersion > 9) {
            out.writeInt(mIsCropZoom);
        }
        // Zoom ratio, start zoom and crop region sit here only for versions above 11. Older
        // layouts carry them inside the solution 1 group below. For example, version 12 with
        // solution 1 enabled writes them here and skips them in that group; version 11 writes them
        // only in that group, and only when solution 1 is enabled.
        if (mVersion > 11) {
            out.writeFloat(mZoomRatio);
            out.writeFloat(mStartZoom);
            out.writeParcelable(mCropRegion, flags);
        }
        // Only versions 13 and up carry the SL ratio, so a version 12 stream leaves mSlRatio at
        // its default when read.
        if (mVersion > 12 ) {
            out.writeFloat(mSlRatio);
        }

        // The bracket group exists from version 9. Inside it, the HDR debug string is added only
        // for versions 9 and 10, because from version 11 it moved to the default block.
        if (mVersion > 8) {
            if (CameraSolutionUtil.isEnabledSolution(mSolutions, 4)) {
                out.writeIntArray(mBracketArray);
                if (mVersion < 11) {
                    out.writeString(mHdrDebugInfo);
                }
            }
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 32)) {
            out.writeString(mFilmType);
            out.writeInt(mFilmStrength);
        }
        // Counterpart of the version checks above. mIsCropZoom lands here only up to version 9,
        // since versions 10 and up write it unconditionally near the top. For example, version 10
        // writes mIsCropZoom at the top and the zoom fields here.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 1)) {
            if (mVersion <= 11) {
                out.writeFloat(mZoomRatio);
                out.writeFloat(mStartZoom);
                out.writeParcelable(mCropRegion, flags);
            }
            if (mVersion <= 9) {
                out.writeInt(mIsCropZoom);
            }
        }
        // One group serves either of two solution values, so enabling both still writes it once.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 16)
            || CameraSolutionUtil.isEnabledSolution(mSolutions, 8192)) {
            out.writeInt(mBeautyLevel);
            out.writeInt(mRelightingLevel);
            out.writeInt(mBeautyOrientation);
            out.writeString(mMakeupType);
            out.writeIntArray(mMakeupParam);
        }
        // The depth group grows with the version: calibration bytes from version 7, and depth mode
        // plus both camera info arrays from version 8.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 256)
            || CameraSolutionUtil.isEnabledSolution(mSolutions, 131072)) {
            out.writeInt(mOutFocusLevel);
            out.writeString(mLightType);
            out.writeInt(mBackgroundMode);
            out.writeInt(mBgOrientation);
            out.writeString(mCustomImagePath);
            out.writeInt(mEffectMode);
            out.writeInt(mLightIntensity);
            if (mVersion > 6) {
                out.writeByteArray(mCalibrationData);
            }
            if (mVersion > 7) {
                out.writeInt(mDepthMode);
                out.writeIntArray(mMainCamInfo);
                out.writeIntArray(mAuxCamInfo);
            }
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
            out.writeInt(mFinalCutMode);
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 8388608)) {
            out.writeIntArray(mBodySlimParam);
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 16777216)) {
            out.writeString(mPicnicName);
            out.writeInt(mPicnicStrength);
            out.writeInt(mPicnicCloud);
            out.writeInt(mPicnicDetected);
        }
    }

    /**
     * Exact mirror of writeSnapshotData: the same version and solution checks in the same order.
     * Any drift misaligns every later read.
     */
    public void readSnapshotData(Parcel in) {
        mFlashMode = in.readString();
        mFlashState = in.readInt();
        mIsFlipNeeded = in.readInt();
        mJpegOrientation = in.readInt();
        if (mVersion > 6) {
            mFinalCut = in.readInt();
        }
        if (mVersion > 9) {
            mIsCropZoom = in.readInt();
        }
        if (mVersion > 11) {
            mZoomRatio = in.readFloat();
            mStartZoom = in.readFloat();
            // The class loader lets Rect be unparceled here; a null written on the other side
            // comes back as null.
            mCropRegion = in.readParcelable(Rect.class.getClassLoader());
        }
        if (mVersion > 12) {
            mSlRatio = in.readFloat();
        }
        if (mVersion > 8) {
            if (CameraSolutionUtil.isEnabledSolution(mSolutions, 4)) {
                // The array may be null if null was written.
                mBracketArray = in.createIntArray();
                if (mVersion < 11) {
                    mHdrDebugInfo = in.readString();
                }
            }
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 32)) {
            mFilmType = in.readString();
            mFilmStrength = in.readInt();
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 1)) {
            if (mVersion <= 11) {
                mZoomRatio = in.readFloat();
                mStartZoom = in.readFloat();
                mCropRegion = in.readParcelable(Rect.class.getClassLoader());
            }
            if (mVersion <= 9) {
                mIsCropZoom = in.readInt();
            }
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 16)
            || CameraSolutionUtil.isEnabledSolution(mSolutions, 8192)) {
            mBeautyLevel = in.readInt();
            mRelightingLevel = in.readInt();
            mBeautyOrientation = in.readInt();
            mMakeupType = in.readString();
            mMakeupParam = in.createIntArray();
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 256)
            || CameraSolutionUtil.isEnabledSolution(mSolutions, 131072)) {
            mOutFocusLevel = in.readInt();
            mLightType = in.readString();
            mBackgroundMode = in.readInt();
            mBgOrientation = in.readInt();
            mCustomImagePath = in.readString();
            mEffectMode = in.readInt();
            mLightIntensity = in.readInt();
            if (mVersion > 6) {
                mCalibrationData = in.createByteArray();
            }
            if (mVersion > 7) {
                mDepthMode = in.readInt();
                mMainCamInfo = in.createIntArray();
                mAuxCamInfo = in.createIntArray();
            }
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
            mFinalCutMode = in.readInt();
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 8388608)) {
            mBodySlimParam = in.createIntArray();
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 16777216)) {
            mPicnicName = in.readString();
            mPicnicStrength = in.readInt();
            mPicnicCloud = in.readInt();
            mPicnicDetected = in.readInt();
        }
    }

    /**
     * Looks up characteristics for mCameraId, turned into a string id. The active array is always
     * taken; physical size and focal lengths are taken only for solution 262144, and lens facing
     * only for solution 256. Any exception is caught and only logged, so fields set before the
     * failure keep their new values and later ones keep their old values.
     */
    public void setCharacteristicsParameter(CameraManager manager) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(Integer.toString(mCameraId));
            if (characteristics == null) {
                CSLog.e(TAG, "fail to get charasteristics camID : " + mCameraId);
                return;
            }
            mActiveArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Dereferences the active array for logging. A null result throws, and the catch below
            // ends the method before the solution specific fields are set.
            CSLog.d(TAG, "sensor active array : " + mActiveArray.bottom + "x" + mActiveArray.right);
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)){
                SizeF size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                // A fresh two-element array is always allocated, holding width then height, or
                // zeros when the key is missing.
                mSensorPhysicalSize = new float[2];
                if (size == null) {
                    CSLog.d(TAG, "SensorPhysicalSize is null");
                    mSensorPhysicalSize[0] = 0.0f;
                    mSensorPhysicalSize[1] = 0.0f;
                } else {
                    mSensorPhysicalSize[0] = size.getWidth();
                    mSensorPhysicalSize[1] = size.getHeight();
                    CSLog.d(TAG, "SensorPhysicalSize : " + size.getWidth() + ", " + size.getHeight());
                }
                float[] lengths= characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                if(lengths == null) {
                    // A two-zero fallback keeps mLensFocalLengths non-null, so the log line below
                    // can always read index 0.
                    lengths = new float[] {0.0f, 0.0f};
                }
                mLensFocalLengths = lengths;
                CSLog.d(TAG, "LensFocalLengths : " + mLensFocalLengths[0]);
            }
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 256)){
                // The key value is unboxed into an int, so a missing value throws and ends the
                // method through the catch.
                mLensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                CSLog.d(TAG, "LensFacing : " + mLensFacing);
            }
        }catch(Exception e){
            // Logs only the fact of failure; the exception itself is dropped.
            CSLog.d(TAG, "Fail to set characteristics parameter");
        }
    }

    /**
     * HDR mode, shot mode, AI scene come from the request that produced the result. Device state,
     * AE compensation, IQM exception, HDR debug and SL ratio come from the result itself. Missing
     * ints become -1, missing strings become "none", and a missing SL ratio becomes 0.0f, so only
     * mIqmException can end up null.
     */
    public void setExtraPreviewParameter(TotalCaptureResult result) {
        CaptureRequest request = result.getRequest();
        Integer modeResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_HDR_SET_MODE);
        mHdrMode = modeResult == null ? -1 : modeResult;
        String shotResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_UI_SHOT_MODE);
        mShotMode = shotResult == null ? "none" : shotResult;
        Integer stateResult = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_MWFOCUS_DEVICE_STATE);
        mDeviceStateInfo = stateResult == null ? -1 : stateResult;
        Integer compResult = CameraSolutionUtil.getMetadata(result, CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
        mAeCompensation = compResult == null ? -1 : compResult;
        // Stored as returned with no default, so it can be null; writeFloatArray and
        // createFloatArray carry that null through.
        mIqmException = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_IQM_EXCEPTION);
        Integer sceneResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_TAG_AI_SCENE);
        mAiSceneDetection = sceneResult == null ? -1 : sceneResult;
        String hdrInfoResult = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_HDR_DEBUG_INFO);
        mHdrDebugInfo = hdrInfoResult == null ? "none" : hdrInfoResult;
        Float slResult = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_MFHDR_SL_RATIO);
        mSlRatio = slResult == null ? 0.0f : slResult;
    }

    // solutions from snapshot request, result and captureResult from the capture results
    public void setExtraSnapshotParameter(int solutions, TotalCaptureResult result, TotalCaptureResult captureResult) {
        // Set first because every solution check below reads mSolutions, not the argument.
        mSolutions = solutions;

        // Read before the null check on result, and it is not gated by any solution. From version
        // 7 it is written in every snapshot.
        Integer finalCutResult = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_FINAL_CUT);
        mFinalCut = finalCutResult == null ? -1 : finalCutResult;

        // With a null result, mFinalCutMode and the first three picnic fields keep their previous
        // values.
        if (result != null) {
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
                Integer finalCutModeResult = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_FINAL_CUT_SOLUTION_ENABLE);
                mFinalCutMode = finalCutModeResult == null ? -1 : finalCutModeResult;
            }
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 16777216)) {
                // The picnic name, strength and cloud values come from the request, not from the
                // result's own metadata; missing values become "none" or -1.
                CaptureRequest request = result.getRequest();
                if(request != null){
                    String picnicNameResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_PICNIC_NAME);
                    mPicnicName = picnicNameResult == null ? "none" : picnicNameResult;
                    Integer picnicStrengthResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_PICNIC_STRENGTH);
                    mPicnicStrength = picnicStrengthResult == null ? -1 : picnicStrengthResult;
                    Integer picnicCloudResult = CameraSolutionUtil.getMetadata(request, CameraSolutionMeta.KEY_PICNIC_CLOUD);
                    mPicnicCloud = picnicCloudResult == null ? -1 :picnicCloudResult;
                }
            }
        }
        
        // The calibration, camera info and body slim values are stored without defaults, so they
        // may become null. writeSnapshotData passes them to array writers that also accept null.
        if (captureResult != null){
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 256)) {
                mCalibrationData = CameraSolutionUtil.getMetadata(captureResult, CameraSolutionMeta.KEY_CALIBRATION_DATA);
                mMainCamInfo = CameraSolutionUtil.getMetadata(captureResult, CameraSolutionMeta.KEY_MAINCAM_INFO);
                mAuxCamInfo = CameraSolutionUtil.getMetadata(captureResult, CameraSolutionMeta.KEY_AUXCAM_INFO);
            }
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 8388608)) {
                mBodySlimParam = CameraSolutionUtil.getMetadata(captureResult, CameraSolutionMeta.KEY_BODY_SLIM_PARAM);
            }
            if(CameraSolutionUtil.isEnabledSolution(mSolutions, 16777216)) {
                Integer picnicDetectResult = CameraSolutionUtil.getMetadata(captureResult, CameraSolutionMeta.KEY_PICNIC_DETECTED);
                // The detection flag comes from the later capture result, unlike the other picnic
                // values, and defaults to -1.
                mPicnicDetected = picnicDetectResult != null ? picnicDetectResult : -1;
            }
        }
    }

    public int getVersion() {
        return mVersion;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Mode 0 makes writeToParcel stop after the default block.
     */
    public void setPreviewParameter() {
        mMode = 0;
    }

    /**
     * Mode 1 adds the snapshot block, which depends on mSolutions, so solutions should be set
     * before writing.
     */
    public void setSnapshotParameter() {
        mMode = 1;
    }

    /**
     * The mode argument is ignored; the single stored set is returned.
     */
    public int getSolutions(int mode) {
        return mSolutions;
    }

    public void setSolutions(int solutions) {
        mSolutions = solutions;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public int getISO() {
        return mISO;
    }

    public void setISO(int iso) {
        mISO = iso;
    }

    public float getRealGain() {
        return mRealGain;
    }

    public void setRealGain(float realGain) {
        mRealGain = realGain;
    }

    public float getLuxIndex() {
        return mLuxIndex;
    }

    public void setLuxIndex(float luxIndex) {
        mLuxIndex = luxIndex;
    }

    public long getExposureTime() {
        return mExposureTime;
    }

    public void setExposureTime(long exposureTime) {
        mExposureTime = exposureTime;
    }

    public int getFaceCount() {
        return mFaceDetectionCount;
    }

    public void setFaceCount(int faceCount) {
        mFaceDetectionCount = faceCount;
    }

    public Rect[] getFaceInfo() {
        return mFaceInfo;
    }

    public void setFaceInfo(Rect[] faceInfo) {
        mFaceInfo = faceInfo;
    }

    public int getHdrMode() {
        return mHdrMode;
    }

    public void setHdrMode(int hdrMode) {
        mHdrMode = hdrMode;
    }

    public String getShotMode() {
        return mShotMode;
    }

    public void setShotMode(String shotMode) {
        mShotMode = shotMode;
    }

    public int getDeviceStateInfo() {
        return mDeviceStateInfo;
    }

    public void setDeviceStateInfo(int deviceStateInfo) {
        mDeviceStateInfo = deviceStateInfo;
    }

    public int getAeCompensation() {
        return mAeCompensation;
    }

    public void setAeCompensation(int aeCompensation) {
        mAeCompensation = aeCompensation;
    }

    public float[] getIqmException() {
        return mIqmException;
    }

    public void setIqmException(float[] iqmException) {
        mIqmException = iqmException;
    }

    public int getAiSceneDetection() {
        return mAiSceneDetection;
    }

    public void setAiSceneDetection(int aiSceneDetection) {
        mAiSceneDetection = aiSceneDetection;
    }

    public String getFlashMode() {
        return mFlashMode;
    }

    public void setFlashMode(String flashMode) {
        mFlashMode = flashMode;
    }

    public int getFlashState() {
        return mFlashState;
    }

    public void setFlashState(int flashState) {
        mFlashState = flashState;
    }

    public int getJpegOrientation() {
        return mJpegOrientation;
    }

    public void setJpegOrientation(int jpegOrientation) {
        mJpegOrientation = jpegOrientation;
    }

    public int getIsFlipNeeded() {
        return mIsFlipNeeded;
    }

    public void setIsFlipNeeded(int isFlipNeeded) {
        mIsFlipNeeded = isFlipNeeded;
    }

    public String getFilmEmulatorFilter() {
        return mFilmType;
    }

    public void setFilmEmulatorFilter(String filmtype) {
        mFilmType = filmtype;
    }

    public int getFilmEmulatorStrength() {
        return mFilmStrength;
    }

    public void setFilmEmulatorStrength(int filmStrength) {
        mFilmStrength = filmStrength;
    }

    public float getZoomRatio() {
        return mZoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        mZoomRatio = zoomRatio;
    }

    public float getStartZoom() {
        return mStartZoom;
    }

    public void setStartZoom(float startZoom) {
        mStartZoom = startZoom;
    }

    public Rect getCropRegion() {
        return mCropRegion;
    }

    public void setCropRegion(Rect cropRegion) {
        mCropRegion = cropRegion;
    }

    public int getIsCropZoom() {
        return mIsCropZoom;
    }

    public void setIsCropZoom(int isCropZoom) {
        mIsCropZoom = isCropZoom;
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        mBeautyLevel = beautyLevel;
    }

    public int getRelightingLevel() {
        return mRelightingLevel;
    }

    public void setRelightingLevel(int relightingLevel) {
        mRelightingLevel = relightingLevel;
    }

    public int getBeautyOrientation() {
        return mBeautyOrientation;
    }

    public void setBeautyOrientation(int beautyOrientation) {
        mBeautyOrientation = beautyOrientation;
    }

    public String getMakeupType() {
        return mMakeupType;
    }

    public void setMakeupType(String makeupType) {
        mMakeupType = makeupType;
    }

    public int[] getMakeupParam() {
        return mMakeupParam;
    }

    public void setMakeupParam(int[] makeupParam) {
        mMakeupParam = makeupParam;
    }

    public int getOutFocusLevel() {
        return mOutFocusLevel;
    }

    public void setOutFocusLevel(int outFocusLevel) {
        mOutFocusLevel = outFocusLevel;
    }

    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        mBackgroundMode = backgroundMode;
    }

    public int getBgOrientation() {
        return mBgOrientation;
    }

    public void setBgOrientation(int bgOrientation) {
        mBgOrientation = bgOrientation;
    }

    public String getLightType() {
        return mLightType;
    }

    public void setLightType(String lightType) {
        mLightType = lightType;
    }

    public String getCustomImagePath() {
        return mCustomImagePath;
    }

    public void setCustomImagePath(String customImagePath) {
        mCustomImagePath = customImagePath;
    }

    public int getEffectMode() {
        return mEffectMode;
    }

    public void setEffectMode(int effectMode) {
        mEffectMode = effectMode;
    }

    public int getLightIntensity() {
        return mLightIntensity;
    }

    public void setLightIntensity(int lightIntensity) {
        mLightIntensity = lightIntensity;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public float[] getSensorPyhsicalSize(){
        return mSensorPhysicalSize;
    }

    /**
     * Stores the caller's array as is, with no length check. setCharacteristicsParameter expects
     * two entries, width then height.
     */
    public void setSensorPyhsicalSize(float[] sensorPyhsicalSize) {
        this.mSensorPhysicalSize  = sensorPyhsicalSize;
    }

    public float[] getLensFocalLengths(){
        return mLensFocalLengths;
    }

    /**
     * Stored as is; setCharacteristicsParameter's log line assumes at least one entry.
     */
    public void setLensFocalLengths(float[] lensFocalLengths){
        this.mLensFocalLengths = lensFocalLengths;
    }
}
