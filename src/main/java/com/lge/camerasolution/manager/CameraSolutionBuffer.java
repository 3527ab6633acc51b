/*
 * Carries one YUV camera frame across process boundaries by holding its pixels in an Android
 * SharedMemory region and parcelling that region together with capture metadata. Frames come in
 * through the Image constructor or the update methods, which lay out the luma plane and then the
 * chroma bytes starting at stride*height; updateImage copies that layout back into an Image.
 * setExtraParameter fills the metadata fields from a TotalCaptureResult according to mSolutions,
 * and writeToParcel and readFromParcel walk the same fields in the same order, gated by those
 * flags and by mVersion. A mapped view is cached by getYuvBuffer or open and released by close,
 * while update, updateImage and the copy helpers map and unmap their own views.
 */
package com.lge.camerasolution.manager;

import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class CameraSolutionBuffer implements Parcelable {
    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, so the read
     * order lives only in readFromParcel.
     */
    public static final Creator<CameraSolutionBuffer> CREATOR = new Creator<CameraSolutionBuffer>() {
        @Override
        public CameraSolutionBuffer createFromParcel(Parcel in) {
            return new CameraSolutionBuffer(in);
        }

        @Override
        public CameraSolutionBuffer[] newArray(int size) {
            return new CameraSolutionBuffer[size];
        }
    };
    /**
     * Written into every parcel as mVersion; readers skip the blocks gated on a higher version, so
     * raising this needs matching write and read blocks.
     */
    private static final int VERSION = 8;
    final String TAG = "LGCS_Buffer";
    /**
     * Read first from a parcel and used by readFromParcel to decide which optional blocks follow.
     */
    public int mVersion;
    /**
     * Flag set passed with a fixed flag value to CameraSolutionUtil.isEnabledSolution; it decides
     * both which metadata setExtraParameter collects and which blocks are parcelled.
     */
    public int mSolutions;
    public int mWidth;
    public int mHeight;
    public int mStride;
    public long mTimestamp;
    /**
     * Bytes needed for the luma plane plus half as many rows of chroma at the same stride; it is
     * not written to the parcel.
     */
    public int mBufferSize;
    public int mISO;
    public long mExposureTime;
    public float mUserGain;
    public long mRollingShutterSkew;
    /**
     * Cached mapping of mSharedMemory, set lazily by getYuvBuffer or open and cleared by close.
     */
    public ByteBuffer mYuvBuffer = null;
    /**
     * Backing region for the frame; it is the only pixel data that travels in the parcel.
     */
    private SharedMemory mSharedMemory;
    public int mUsage;
    /**
     * Caps how many face, AF and AE rectangles setExtraParameter fills in.
     */
    private static final int MAX_ROI_NUM = 10;
    public Rect[] mFocusROI = null;
    public Rect[] mAEROI = null;
    /**
     * Holds the full face count from the capture result, even when more than MAX_ROI_NUM faces
     * were reported.
     */
    public int mFaceNum = 0;
    public Rect[] mFaceROI = null;
    /**
     * Only the value 1 makes the geometry, dimension and grid arrays get collected and parcelled.
     */
    public int mGridTransformEnable = 0;
    public int[] mGeometry = null;
    public int[] mTransformDimension = null;
    public float[] mGridTransformArray = null;

    /**
     * Allocates a region sized from the image and fills it at once; the temporary mapping is
     * released before returning, so mYuvBuffer stays null until a later getYuvBuffer or open.
     */
    public CameraSolutionBuffer(Image img) {
        try {
            this.mVersion = VERSION;
            int stride1 = img.getPlanes()[0].getRowStride();
            int stride2 = img.getPlanes()[2].getRowStride();

            this.mWidth = img.getWidth();
            this.mHeight = img.getHeight();
            this.mStride = stride1;
            // A stride mismatch between planes 0 and 2 is only logged; the layout still uses the
            // plane 0 stride for every row.
            if (stride1 != stride2) {
                CSLog.e(TAG, "Stride Error");
            }

            long startTime = System.currentTimeMillis();
            // Example: height 1080 and stride 1920 give 1080*1920 + 540*1920 = 3110400 bytes; with
            // an odd height the integer division drops the last half row.
            mBufferSize = mHeight * mStride + mHeight / 2 * mStride;

            mSharedMemory = SharedMemory.create("LGCS_" + img.getTimestamp(), mBufferSize);

            mTimestamp = img.getTimestamp();
            // The copy must happen before unmap, since unmapping invalidates the buffer.
            ByteBuffer buffer = mSharedMemory.mapReadWrite();
            copyImageToYuvBuffer(img, buffer);
            SharedMemory.unmap(buffer);
            long endTime = System.currentTimeMillis();
            CSLog.d(TAG, "Create new LGCS Buffer[" + mSharedMemory.getFd() + "] " + mTimestamp + " Image : " + mWidth + " x " + mHeight + " st : " + mStride + " " + (endTime - startTime) + " ms");
        } catch (Exception e) {
            CSLog.e(TAG, "Create LGCS Buffer Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public CameraSolutionBuffer(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Creates an empty region of the same size as the Image constructor would, for callers that
     * fill it later through update.
     */
    public CameraSolutionBuffer(int width, int height, int stride) {
        this.mVersion = VERSION;
        this.mWidth = width;
        this.mHeight = height;
        this.mStride = stride;
        this.mBufferSize = mHeight * mStride + mHeight / 2 * mStride;
        this.mTimestamp = 0;

        try {
            // The timestamp is still 0 here, so every buffer made this way gets the same region
            // name.
            this.mSharedMemory = SharedMemory.create("LGCS_" + mTimestamp, mHeight * mStride + mHeight / 2 * mStride);
            CSLog.d(TAG, "Create new LGCS Buffer[" + mSharedMemory.getFd() + "] " + mWidth + " x " + mHeight + " st : " + mStride);
        } catch (Exception e) {
            // On failure mSharedMemory is null; getYuvBuffer then returns null, open does nothing
            // and update catches the resulting exception and returns false.
            mSharedMemory = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVersion);
        dest.writeInt(mSolutions);

        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mStride);

        dest.writeLong(mTimestamp);
        // The shared region travels as a Parcelable, so the receiver gets its own handle to the
        // same memory rather than a byte copy; mYuvBuffer is not sent and must be mapped again on
        // the other side.
        dest.writeParcelable(mSharedMemory, flags);

        // This block depends only on the flag, not on the version, so both sides must agree on the
        // flag value.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
            dest.writeInt(mISO);
            dest.writeLong(mExposureTime);
            dest.writeFloat(mUserGain);
            dest.writeLong(mRollingShutterSkew);
        }
        // Each later block is gated on mVersion, so a parcel written with version 4 carries none
        // of them and the reader, checking the same version, skips them too.
        if (mVersion > 4) {
            dest.writeInt(mUsage);
        }
        // ROI data is written only while mUsage is 0 and one of the two flags is set; the reader
        // applies the identical test to the values it has just read.
        if (mVersion > 5 && mUsage == 0 &&
                (CameraSolutionUtil.isEnabledSolution(mSolutions, 256)
                        || CameraSolutionUtil.isEnabledSolution(mSolutions, 131072))) {
            dest.writeParcelableArray(mFocusROI, flags);
            dest.writeParcelableArray(mAEROI, flags);
            dest.writeInt(mFaceNum);
            dest.writeParcelableArray(mFaceROI, flags);
        }
        if (mVersion > 6 && (CameraSolutionUtil.isEnabledSolution(mSolutions, 1048576)
                || CameraSolutionUtil.isEnabledSolution(mSolutions, 2097152))) {
            dest.writeInt(mGridTransformEnable);
            // The arrays follow only when enabled; otherwise just the enable value is sent.
            if (mGridTransformEnable == 1) {
                dest.writeIntArray(mGeometry);
                dest.writeIntArray(mTransformDimension);
                dest.writeFloatArray(mGridTransformArray);
            }
        }
        // With flag 8 set, exposure time and skew are written again even if the 262144 block
        // already carried them; the reader reads both, and the later pair wins.
        if (mVersion > 7 && CameraSolutionUtil.isEnabledSolution(mSolutions, 8)) {
            dest.writeLong(mExposureTime);
            dest.writeLong(mRollingShutterSkew);
        }
    }

    /**
     * Mirrors writeToParcel field by field; mVersion, mSolutions and mUsage are read before the
     * blocks they gate, so the conditions see the sender's values.
     */
    private void readFromParcel(Parcel in) {
        mVersion = in.readInt();
        mSolutions = in.readInt();

        mWidth = in.readInt();
        mHeight = in.readInt();
        mStride = in.readInt();

        mTimestamp = in.readLong();
        mSharedMemory = in.readParcelable(SharedMemory.class.getClassLoader());
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
            mISO = in.readInt();
            mExposureTime = in.readLong();
            mUserGain = in.readFloat();
            mRollingShutterSkew = in.readLong();
        }
        if (mVersion > 4) {
            mUsage = in.readInt();
        }
        if (mVersion > 5 && mUsage == 0 &&
                (CameraSolutionUtil.isEnabledSolution(mSolutions, 256)
                        || CameraSolutionUtil.isEnabledSolution(mSolutions, 131072))) {
            mFocusROI = in.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
            mAEROI = in.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
            mFaceNum = in.readInt();
            mFaceROI = in.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
        }
        if (mVersion > 6 && (CameraSolutionUtil.isEnabledSolution(mSolutions, 1048576)
                || CameraSolutionUtil.isEnabledSolution(mSolutions, 2097152))) {
            mGridTransformEnable = in.readInt();
            if (mGridTransformEnable == 1) {
                // Parcel.readIntArray and readFloatArray fill a preallocated array and fail if the
                // stored length differs, so the sender's arrays must be exactly 2, 2 and 6834
                // long.
                mGeometry = new int[2];
                in.readIntArray(mGeometry);
                mTransformDimension = new int[2];
                in.readIntArray(mTransformDimension);
                mGridTransformArray = new float[6834];
                in.readFloatArray(mGridTransformArray);
            }
        }
        if (mVersion > 7 && CameraSolutionUtil.isEnabledSolution(mSolutions, 8)) {
            mExposureTime = in.readLong();
            mRollingShutterSkew = in.readLong();
        }
    }

    /**
     * Must run before writeToParcel, since it sets mSolutions, which decides which blocks are
     * written, and fills the values those blocks carry.
     */
    public void setExtraParameter(int solutions, TotalCaptureResult result) {
        mSolutions = solutions;

        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 256)
                || CameraSolutionUtil.isEnabledSolution(mSolutions, 131072)) {
            Face[] faceRect = CameraSolutionUtil.getMetadata(result, CaptureResult.STATISTICS_FACES);
            // When the result has no faces or an empty list, the earlier mFaceROI and mFaceNum are
            // left as they were.
            if (faceRect != null && faceRect.length > 0) {
                mFaceROI = new Rect[faceRect.length];
                mFaceNum = faceRect.length;
                // The array keeps the full length, but only the first MAX_ROI_NUM entries are
                // filled; with 12 faces, indices 10 and 11 stay null.
                for (int i = 0; i < mFaceNum && i < MAX_ROI_NUM; i++) {
                    mFaceROI[i] = faceRect[i].getBounds();
                }
            }

            MeteringRectangle[] afRegions = CameraSolutionUtil.getMetadata(result, CaptureResult.CONTROL_AF_REGIONS);
            if (afRegions != null && afRegions.length > 0) {
                mFocusROI = new Rect[afRegions.length];
                for (int i = 0; i < afRegions.length && i < MAX_ROI_NUM; i++) {
                    mFocusROI[i] = afRegions[i].getRect();
                }
            }

            MeteringRectangle[] aeRegions = CameraSolutionUtil.getMetadata(result, CaptureResult.CONTROL_AE_REGIONS);
            if (aeRegions != null && aeRegions.length > 0) {
                mAEROI = new Rect[aeRegions.length];
                for (int i = 0; i < aeRegions.length && i < MAX_ROI_NUM; i++) {
                    mAEROI[i] = aeRegions[i].getRect();
                }
            }
        }

        // A missing metadata key gives 0 for that field instead of keeping the old value.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 262144)) {
            Integer iso = CameraSolutionUtil.getMetadata(result, CaptureResult.SENSOR_SENSITIVITY);
            mISO = (iso == null) ? 0 : iso.intValue();

            Long expTime = CameraSolutionUtil.getMetadata(result, CaptureResult.SENSOR_EXPOSURE_TIME);
            mExposureTime = (expTime == null) ? 0 : expTime.longValue();

            Float gain = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_USER_GAIN);
            mUserGain = (gain == null) ? 0 : gain.floatValue();

            Long skew = CameraSolutionUtil.getMetadata(result, CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
            mRollingShutterSkew = (skew == null) ? 0 : skew.longValue();
        }
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 1048576) ||
                CameraSolutionUtil.isEnabledSolution(mSolutions, 2097152)) {
            // A missing enable key counts as 0, so no grid arrays are collected.
            Integer TempEnable = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_DISTORTIONCORRECTION_GRIDENABLE);
            mGridTransformEnable = (TempEnable == null) ? 0 : TempEnable.intValue();
            if (mGridTransformEnable == 1) {
                int[] tempGeometry = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_DISTORTIONCORRECTION_GEOMETRY);
                // The ternary assigns the looked-up array or null, the same as assigning the
                // result directly.
                mGeometry = (tempGeometry == null) ? null : tempGeometry;

                int[] tempTransformDimension = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_DISTORTIONCORRECTION_TRANSFORMDIMENSION);
                mTransformDimension = (tempTransformDimension == null) ? null : tempTransformDimension;

                float[] tempGridTransformArray = CameraSolutionUtil.getMetadata(result, CameraSolutionMeta.KEY_DISTORTIONCORRECTION_DISTORTIONCORRECTION);
                mGridTransformArray = (tempGridTransformArray == null) ? null : tempGridTransformArray;
            }
        }

        // Reads the same two keys as the 262144 block, so with both flags set these assignments
        // repeat the earlier ones.
        if (CameraSolutionUtil.isEnabledSolution(mSolutions, 8)) {
            Long expTime = CameraSolutionUtil.getMetadata(result, CaptureResult.SENSOR_EXPOSURE_TIME);
            mExposureTime = (expTime == null) ? 0 : expTime.longValue();

            Long skew = CameraSolutionUtil.getMetadata(result, CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
            mRollingShutterSkew = (skew == null) ? 0 : skew.longValue();
        }
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Returns mSolutions without changing it.
     */
    public int setSolutions() {
        return mSolutions;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getStride() {
        return mStride;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getISO() {
        return mISO;
    }

    public void setISO(int iso) {
        mISO = iso;
    }

    public long getExposureTime() {
        return mExposureTime;
    }

    public void setExposureTime(long exposureTime) {
        mExposureTime = exposureTime;
    }

    public float getUserGain() {
        return mUserGain;
    }

    public void setUserGain(float gain) {
        mUserGain = gain;
    }

    public long getRollingShutterSkew() {
        return mRollingShutterSkew;
    }

    public void setRollingShutterSkew(long skew) {
        mRollingShutterSkew = skew;
    }

    /**
     * The first call that maps successfully decides the mode; later calls return the cached view
     * whatever readOnly asks for. Returns null when mSharedMemory is null or mapping fails, and a
     * failure is not cached.
     */
    public ByteBuffer getYuvBuffer(boolean readOnly) {
        if (mYuvBuffer == null) {
            if (mSharedMemory != null) {
                try {
                    if (readOnly) {
                        mYuvBuffer = mSharedMemory.mapReadOnly();
                    } else {
                        mYuvBuffer = mSharedMemory.mapReadWrite();
                    }
                } catch (Exception e) {
                    CSLog.e(TAG, "GetYuvBuffer Error : " + e.getMessage());
                    // Returning here leaves mYuvBuffer null, so the next call tries to map again.
                    return null;
                }
            }
        }
        return mYuvBuffer;
    }

    public ByteBuffer getYuvBuffer() {
        return getYuvBuffer(false);
    }

    /**
     * Same lazy mapping as getYuvBuffer(false) but always read-write and without a return value;
     * errors are only logged.
     */
    public void open() {
        if (mYuvBuffer == null) {
            if (mSharedMemory != null) {
                try {
                    mYuvBuffer = mSharedMemory.mapReadWrite();
                } catch (Exception e) {
                    CSLog.e(TAG, "open Error : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Unmaps the cached view before closing the region, then nulls both fields, so a second close
     * does nothing and getYuvBuffer afterwards returns null.
     */
    public void close() {
        if (mYuvBuffer != null) {
            SharedMemory.unmap(mYuvBuffer);
        }
        if (mSharedMemory != null) {
            mSharedMemory.close();
        }
        mSharedMemory = null;
        mYuvBuffer = null;
    }

    /**
     * Refills the existing region from a new Image of the same width, height and plane 0 stride; a
     * mismatch returns false without touching the memory.
     */
    public boolean update(Image img) {
        boolean result = true;

        int stride = img.getPlanes()[0].getRowStride();
        int width = img.getWidth();
        int height = img.getHeight();
        if (width != mWidth || height != mHeight || stride != mStride) {
            CSLog.e(TAG, "update size mismatch");
            return false;
        }

        try {
            // Maps a separate writable view rather than using mYuvBuffer, and unmaps it before
            // returning; if the buffer was closed, the exception is caught and false is returned.
            ByteBuffer yuvBuffer = mSharedMemory.mapReadWrite();
            copyImageToYuvBuffer(img, yuvBuffer);
            SharedMemory.unmap(yuvBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Only checks that the array fits within mBufferSize; a shorter array overwrites the start of
     * the region and leaves the rest as it was.
     */
    public boolean update(byte[] in) {
        if (mBufferSize < in.length) {
            CSLog.e(TAG, "update size mismatch");
            return false;
        }

        boolean result = true;
        try {
            ByteBuffer yuvBuffer = mSharedMemory.mapReadWrite();
            // A fresh mapping starts at position 0, so the bytes land at the start of the region.
            yuvBuffer.put(in, 0, in.length);
            SharedMemory.unmap(yuvBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Reverse of update(Image): writes the region's contents into the planes of an Image with
     * matching width, height and plane 0 stride, returning false on mismatch or any copy failure.
     */
    public boolean updateImage(Image img) {
        long startTime = System.currentTimeMillis();
        int width = img.getWidth();
        int height = img.getHeight();
        int stride = img.getPlanes()[0].getRowStride();
        if (width != mWidth || height != mHeight || stride != mStride) {
            CSLog.e(TAG, "update image size mismatch");
            return false;
        }

        ByteBuffer yuvBuffer;
        try {
            // A read-only mapping is enough, since the data flows out of the region.
            yuvBuffer = mSharedMemory.mapReadOnly();
            copyYuvBufferToImage(yuvBuffer, img);
            SharedMemory.unmap(yuvBuffer);
        } catch (Exception e) {
            CSLog.e(TAG, "Fail to updateImage");
            return false;
        }

        long endTime = System.currentTimeMillis();
        CSLog.d(TAG, "Update LGCS Buffer[" + mSharedMemory.getFd() + "] to Image " + (endTime - startTime) + " ms");
        return true;
    }

    /**
     * Writes the whole luma plane, then one byte from the V plane followed by the whole U plane,
     * starting at offset mStride*mHeight.
     */
    private void copyImageToYuvBuffer(Image img, ByteBuffer dstBuffer) {
        ByteBuffer yBuffer;
        ByteBuffer uBuffer;
        ByteBuffer vBuffer;

        yBuffer = img.getPlanes()[0].getBuffer();
        uBuffer = img.getPlanes()[1].getBuffer();
        vBuffer = img.getPlanes()[2].getBuffer();

        // clear resets position to 0 and limit to capacity, so each put reads the full plane even
        // if the Image buffers were read before.
        yBuffer.clear();
        uBuffer.clear();
        vBuffer.clear();

        dstBuffer.put(yBuffer);
        // chroma follows the Y plane as interleaved V/U: first V byte, then the U plane
        dstBuffer.position(mStride * mHeight);
        dstBuffer.put(vBuffer.get());
        dstBuffer.put(uBuffer);
    }

    /**
     * Reads the layout that copyImageToYuvBuffer writes: luma bytes up to the Y plane capacity,
     * then one byte into the V plane and the rest into the U plane.
     */
    private void copyYuvBufferToImage(ByteBuffer srcBuffer, Image img) {
        ByteBuffer yBuffer;
        ByteBuffer uBuffer;
        ByteBuffer vBuffer;

        yBuffer = img.getPlanes()[0].getBuffer();
        uBuffer = img.getPlanes()[1].getBuffer();
        vBuffer = img.getPlanes()[2].getBuffer();

        yBuffer.clear();
        uBuffer.clear();
        vBuffer.clear();

        int stride = img.getPlanes()[0].getRowStride();

        // ByteBuffer.put from a buffer fails if the source has more remaining than the
        // destination, so the limit trims the source to the Y plane capacity.
        srcBuffer.limit(yBuffer.capacity());
        yBuffer.put(srcBuffer);
        // The limit is raised before the position moves, because setting a position beyond the
        // current limit throws; the limit covers one V byte plus the U plane capacity.
        srcBuffer.limit(mStride * mHeight + uBuffer.capacity() + 1);
        srcBuffer.position(mStride * mHeight);
        // The single get advances the source by one byte, so the following put starts at the U
        // data.
        vBuffer.put(srcBuffer.get());
        uBuffer.put(srcBuffer);
    }

    /**
     * Copies the whole region, its mapped capacity, into a new direct buffer; any exception is
     * logged and yields null.
     */
    public ByteBuffer copy() {
        ByteBuffer outBuffer = null;
        try {
            long startTime = System.currentTimeMillis();
            ByteBuffer yuvBuffer = mSharedMemory.mapReadOnly();
            outBuffer = ByteBuffer.allocateDirect(yuvBuffer.capacity());
            yuvBuffer.get(outBuffer.array(), 0, yuvBuffer.capacity());
            SharedMemory.unmap(yuvBuffer);
            long endTime = System.currentTimeMillis();
            CSLog.d(TAG, "Copy LGCS Buffer[" + mSharedMemory.getFd() + "] "+ (endTime-startTime) +" ms");
        } catch (Exception e) {
            CSLog.e(TAG, "Copy Error");
            return null;
        }
        return outBuffer;
    }

    /**
     * Bulk-copies the whole region with ByteBuffer.put; any exception yields null.
     */
    public ByteBuffer copyByNative() {
        ByteBuffer outBuffer = null;
        try {
            long startTime = System.currentTimeMillis();
            ByteBuffer yuvBuffer = mSharedMemory.mapReadOnly();
            outBuffer = ByteBuffer.allocateDirect(yuvBuffer.capacity());
			// put advances outBuffer's position to its capacity, so callers must rewind or flip
			// the returned buffer before reading it.
			outBuffer.put(yuvBuffer);
            SharedMemory.unmap(yuvBuffer);
            long endTime = System.currentTimeMillis();
            CSLog.d(TAG, "CopyByNative LGCS Buffer[" + mSharedMemory.getFd() + "] "+ (endTime-startTime) +" ms");
        } catch (Exception e) {
            CSLog.e(TAG, "CopyByNative Error");
            return null;
        }
        return outBuffer;
    }

    /**
     * Copies only the first size bytes of the region, for callers that need a prefix such as the
     * luma plane alone.
     */
    public ByteBuffer copy(int size) {
        ByteBuffer outBuffer = null;
        try {
            // The bound is mStride*mHeight*3/2; for stride 1920 and height 1080 that is 3110400,
            // the same as mBufferSize, and a larger size returns null.
            if (mStride * mHeight * 3 / 2 < size) {
                CSLog.e(TAG, "Invalid size");
                return outBuffer;
            }
            long startTime = System.currentTimeMillis();
            ByteBuffer yuvBuffer = mSharedMemory.mapReadOnly();
            outBuffer = ByteBuffer.allocateDirect(size);
            yuvBuffer.get(outBuffer.array(), 0, size);
            SharedMemory.unmap(yuvBuffer);
            long endTime = System.currentTimeMillis();
            CSLog.d(TAG, "Copy LGCS Buffer[" + mSharedMemory.getFd() + "] "+ (endTime-startTime) +" ms");
        } catch (Exception e) {
            CSLog.e(TAG, "Copy Error");
            return null;
        }
        return outBuffer;
    }

    /**
     * Like copy() but into a heap byte array of the region's capacity; any exception yields null.
     */
    public byte[] copyByteArray() {
        byte[] outBuffer = null;
        try {
            long startTime = System.currentTimeMillis();
            ByteBuffer yuvBuffer = mSharedMemory.mapReadOnly();
            outBuffer = new byte[yuvBuffer.capacity()];
            yuvBuffer.get(outBuffer, 0, yuvBuffer.capacity());
            SharedMemory.unmap(yuvBuffer);
            long endTime = System.currentTimeMillis();
            CSLog.d(TAG, "Copy LGCS ByteArray [" + mSharedMemory.getFd() + "] "+ (endTime-startTime) +" ms");
        } catch (Exception e) {
            CSLog.e(TAG, "Copy Error");
            return null;
        }
        return outBuffer;
    }

    /**
     * Writes the raw region to a file under the external storage directory named from prefix,
     * size, stride and timestamp; IOExceptions are printed, not thrown.
     */
    public void dump(String prefix) {
        String path = Environment.getExternalStorageDirectory() + "/LGCS/";
        String fileName = prefix + "_LGCS_" + mWidth + "x" + mHeight + "_" + mStride + "_" + mTimestamp + ".dump";
        ByteBuffer yuvBuffer = null;
        FileChannel outChannel = null;
        try {
            File dir = new File(path);
            // mkdir creates only the last directory level, so this relies on the external storage
            // root already existing.
            if (!dir.exists())
                dir.mkdir();

            outChannel = new FileOutputStream(path + fileName).getChannel();
            // Mapping here goes through getYuvBuffer(true), which caches a read-only view; later
            // getYuvBuffer calls, even with false, return that read-only view until close.
            if (mYuvBuffer == null) {
                yuvBuffer = getYuvBuffer(true);
            } else {
                yuvBuffer = mYuvBuffer;
            }

            if (yuvBuffer != null) {
                // rewind sends the write from offset 0 whatever position earlier reads left on the
                // cached view.
                yuvBuffer.rewind();
                outChannel.write(yuvBuffer);
                outChannel.close();
                CSLog.e(TAG, "DUMP[" + mSharedMemory.getFd() + "] " + prefix + "_" + mTimestamp + "_" + mWidth + "x" + mHeight + "_" + mStride + ".dump");
            } else {
                CSLog.e(TAG, "DUMP_FAIL[" + mSharedMemory.getFd() + "] " + prefix + "_" + mTimestamp + "_" + mWidth + "x" + mHeight + "_" + mStride + ".dump");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
