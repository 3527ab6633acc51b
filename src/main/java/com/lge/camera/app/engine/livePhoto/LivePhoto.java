/*
 * Collects a time window of camera frames for one still, encodes them into a temporary video, and
 * embeds that video with XMP metadata into the JPEG before inserting the image. The constructor
 * copies the given frames and fixes the window length MAX_TIME; put() adds later frames until one
 * falls outside it; save() starts a LivePhotoEncoder on the same list. The encoder's onEncodeAfter
 * callback writes the image through writeLivePhoto, frees the list and calls the
 * LivePhotoListener. Image info, JPEG data and file path must be set before save(); close()
 * releases the encoder and frame data.
 */
package com.lge.camera.app.engine.livePhoto;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.ConditionVariable;

import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.LivePhotoImageUriInfo;
import com.lge.camera.util.XMPWriter;

import java.util.Iterator;
import java.util.LinkedList;

public class LivePhoto {
    /**
     * Same list object the encoder reads after save(); set to null once encoding finishes, so
     * readers check for null.
     */
    private LinkedList<LivePhotoFrame> m3SecBuffer = new LinkedList<>();
    private int mCameraType = 0;
    private int mDeviceDegree;
    private String mDir;
    private LivePhotoEncoder mEncoder;
    private String mFileName;
    /**
     * Count taken in save() before the buffer is freed, and passed to the listener as its third
     * argument.
     */
    private int mFrameCount = 0;
    private int[] mFrameSize;
    private long mFmkShotWorkId = 0;
    private LivePhotoListener mLivePhotoListener;
    private boolean mHDREnabled = false;
    private LivePhotoInf mInf;
    private byte[] mJpegData;
    private ConditionVariable mLock = new ConditionVariable(true);
    /**
     * An encoder error only closes and drops the encoder, without calling the listener; completion
     * writes the image and then calls it.
     */
    private LivePhotoEncoder.LivePhotoEncoderListener mListener = new LivePhotoEncoder.LivePhotoEncoderListener() {

        @Override
        public void onError(MediaCodec.CodecException e) {
            if (LivePhoto.this.mEncoder != null) {
                LivePhoto.this.mEncoder.close();
                LivePhoto.this.mEncoder = null;
            }
        }

        @Override
        public void onEncodeAfter(String path, long lastFrameTimeStamp) {
            // Play time is the last frame's timestamp minus 1000000, clamped at zero: 3000000
            // gives 2000000, while 400000 gives 0.
            long videoTime = Math.max(lastFrameTimeStamp - 1000000, 0L);
            LivePhoto.this.mImageUriInfo.setCameraType(LivePhoto.this.mCameraType);
            LivePhoto.this.mImageUriInfo.setVideoPlayTime(videoTime);
            // With post-processing flagged the image is not written here, but the buffer is still
            // freed and the listener still called.
            if (!LivePhoto.this.mImageUriInfo.mIsPostProcessing) {
                LivePhoto.this.mImageUriInfo.updateUri(LivePhoto.this.writeLivePhoto(path));
            }
            // After this getFrameCount() returns 0, so forceSaveLivePhotos() would store the plain
            // JPEG.
            if (LivePhoto.this.m3SecBuffer != null) {
                LivePhoto.this.m3SecBuffer.clear();
                LivePhoto.this.m3SecBuffer = null;
            }
            CamLog.d("CameraApp", "-Live Photo- onEncodeAfter. mFmkShotWorkId : " + LivePhoto.this.mFmkShotWorkId);
            if (LivePhoto.this.mLivePhotoListener != null) {
                LivePhoto.this.mLivePhotoListener.onEncoded(LivePhoto.this, LivePhoto.this.mImageUriInfo, LivePhoto.this.mFrameCount, LivePhoto.this.mFmkShotWorkId);
            }
        }
    };
    private final long MAX_TIME;
    private final String TEMP_FILE_POSTFIX = "_temp";
    private String mImageFilePath;
    protected LivePhotoImageUriInfo mImageUriInfo;

    public interface LivePhotoListener {
        void onEncoded(LivePhoto livePhoto, LivePhotoImageUriInfo imageUri, int saveType, long fmkShotWorkId);
    }

    /**
     * Only frame references are copied into the own list, so put() never changes the caller's
     * list, but the frame objects are shared.
     */
    public LivePhoto(LivePhotoInf inf, LinkedList<LivePhotoFrame> buffer, int[] frameSize, int cameraType, boolean isHdr) {
        this.mInf = inf;
        this.m3SecBuffer.addAll(buffer);
        this.mCameraType = cameraType;
        this.mHDREnabled = isHdr;
        // Longest accepted time span (ns) between the first buffered frame and a new one
        if (this.m3SecBuffer.isEmpty()) {
            // An empty buffer gives a fixed window of 1000000000.
            this.MAX_TIME = 1000000000L;
            if (this.mHDREnabled) {
                CamLog.e("CameraApp", "-Live photo- Error : frame is empty");
            }
        } else {
            LivePhotoFrame frameFirst = this.m3SecBuffer.getFirst();
            LivePhotoFrame frameLast = this.m3SecBuffer.getLast();
            frameLast.mKeyFrame = true;
            if (this.mHDREnabled) {
                // First frame at 1000000000 and last at 3500000000 give 2500000000 with HDR, and
                // 3500000000 without, since non-HDR allows an extra 1000000000 past the last given
                // frame.
                this.MAX_TIME = frameLast.mTimeStamp - frameFirst.mTimeStamp;
            } else {
                this.MAX_TIME = (frameLast.mTimeStamp - frameFirst.mTimeStamp) + 1000000000L;
            }
        }
        this.mFrameSize = frameSize;
    }

    public void setFmkShotWorkId(long workId) {
        this.mFmkShotWorkId = workId;
    }

    public long getFmkShotWorkId() {
        return this.mFmkShotWorkId;
    }

    public void setListener(LivePhotoListener listener) {
        this.mLivePhotoListener = listener;
    }

    public void setFilePath(String directory, String filename) {
        this.mDir = directory;
        this.mFileName = filename;
        this.mImageFilePath = this.mDir + this.mFileName;
    }

    public void setDeviceDegree(int degree) {
        this.mDeviceDegree = degree;
    }

    public void setImageUriInfo(LivePhotoImageUriInfo info) {
        this.mImageUriInfo = info;
    }

    public int getFrameCount() {
        if (this.m3SecBuffer == null) {
            return 0;
        }
        return this.m3SecBuffer.size();
    }

    public LivePhotoImageUriInfo getImageUriInfo() {
        return this.mImageUriInfo;
    }

    /**
     * Returns true only when the frame lies more than MAX_TIME after the first buffered frame and
     * image info is already set; that frame is not stored. A frame inside the window goes through
     * the owner's insertItemInOrder and put() returns false.
     */
    public boolean put(LivePhotoFrame data) {
        if (this.m3SecBuffer.isEmpty()) {
            // The first frame into an empty window becomes a key frame.
            data.mKeyFrame = true;
            this.m3SecBuffer.add(data);
        } else if (data.mTimeStamp - this.m3SecBuffer.getFirst().mTimeStamp > this.MAX_TIME) {
            return this.mImageUriInfo != null;
        } else {
            if (!this.mInf.insertItemInOrder(this.m3SecBuffer, data)) {
                return false;
            }
        }
        return false;
    }

    public void setJpegData(byte[] jpegData) {
        this.mJpegData = jpegData;
    }

    public void save() {
        CamLog.d("CameraApp", "-Live Photo- save(), input frameCount = " + this.m3SecBuffer.size());
        this.mFrameCount = this.m3SecBuffer.size();
        this.mEncoder = new LivePhotoEncoder();
        this.mEncoder.setDirPath(this.mDir);
        this.mEncoder.setBuffer(this.m3SecBuffer);
        this.mEncoder.setFileName(this.mFileName + TEMP_FILE_POSTFIX);
        this.mEncoder.setSize(this.mFrameSize);
        this.mEncoder.setKeyFramePerSec(1);
        // 30 fps matches the factor of 30 used in calcBitrate().
        this.mEncoder.setFPS(30);
        this.mEncoder.setOrientationHint(this.mDeviceDegree);
        this.mEncoder.setListener(this.mListener);
        this.mEncoder.setColorFormat(2135033992);
        this.mEncoder.setBitrate(calcBitrate());
        this.mEncoder.setBitrateMode(1);
        this.mEncoder.start();
    }

    /**
     * Nulls each frame's data array and empties the list; a buffer already nulled by onEncodeAfter
     * is skipped.
     */
    public void close() {
        this.mJpegData = null;
        LivePhotoEncoder livePhotoEncoder = this.mEncoder;
        if (livePhotoEncoder != null) {
            livePhotoEncoder.close();
            this.mEncoder = null;
        }
        LinkedList<LivePhotoFrame> linkedList = this.m3SecBuffer;
        if (linkedList != null && !linkedList.isEmpty()) {
            Iterator<LivePhotoFrame> iter = this.m3SecBuffer.iterator();
            while (iter.hasNext()) {
                // These are the same frame objects the caller passed in, so their data is cleared
                // for every holder.
                iter.next().mYuvData = null;
            }
            this.m3SecBuffer.clear();
        }
    }

    /**
     * Stores the JPEG without video only when no frames remain, passing null where writeLivePhoto
     * passes its id; mImageUriInfo must already be set.
     */
    public void forceSaveLivePhotos() {
        if (getFrameCount() == 0) {
            Uri addUri = FileManager.addLivePhotoImage(this.mJpegData, this.mImageUriInfo.mExtraExif, this.mImageUriInfo.mCR, this.mImageUriInfo.mDirectory, this.mImageUriInfo.mFileName, this.mImageUriInfo.mDateTaken, this.mImageUriInfo.mLocation, this.mImageUriInfo.mDegree, this.mImageUriInfo.mExif, null);
            CamLog.d("CameraApp", "-Live photo- forceSaveLivePhotos. addUri = " + addUri);
            this.mImageUriInfo.updateUri(addUri);
        }
    }

    /**
     * Picks bits per pixel from tiers of pixel count (first two mFrameSize entries multiplied),
     * then multiplies by 30 and the pixel count.
     */
    private int calcBitrate() {
        float bpp;
        if (this.mFrameSize[0] * this.mFrameSize[1] >= 2592000) {
            bpp = 0.18f;
        } else if (this.mFrameSize[0] * this.mFrameSize[1] >= 2073600) {
            bpp = 0.25f;
        } else if (this.mFrameSize[0] * this.mFrameSize[1] >= 1555200) {
            bpp = 0.35f;
        } else if (this.mFrameSize[0] * this.mFrameSize[1] >= 1123200) {
            // In this tier camera type 0 gets 0.35, and any other type gets 0.8.
            bpp = this.mCameraType == 0 ? 0.35f : 0.8f;
        } else if (this.mFrameSize[0] * this.mFrameSize[1] >= 691200) {
            bpp = 1.0f;
        } else {
            bpp = 0.35f;
        }
        // Example: 1920 by 1080 is 2073600 pixels, tier 0.25, so 30 × 0.25 × 2073600 = 15552000;
        // the cast truncates any fraction.
        int targetBitrate = (int) (30.0f * bpp * this.mFrameSize[0] * this.mFrameSize[1]);
        CamLog.d("CameraApp", "-Live Photo- BPP : " + bpp + " bitrate : " + targetBitrate);
        return targetBitrate;
    }

    private Uri writeLivePhoto(String videoFilePath) {
        byte[] jpegData = this.mJpegData;
        // Without JPEG data nothing is written and onEncodeAfter passes null to updateUri.
        if (jpegData == null || jpegData.length == 0) {
            CamLog.e("CameraApp", "-Live Photo- encoding fail");
            return null;
        }
        ExifInterface mExif = this.mImageUriInfo.mExif;
        String videoFilePath2 = videoFilePath + ".mp4";
        CamLog.d("CameraApp", "-Live Photo- videoFilePath = " + videoFilePath);
        byte[] byteBuffer = FileManager.readImageByteBuffer(videoFilePath2);
        // If the video cannot be read, the JPEG is still inserted, just without XMP or embedded
        // video.
        if (byteBuffer != null) {
            CamLog.d("CameraApp", "-Live Photo- video length = " + byteBuffer.length + ", videoPlayTime : " + this.mImageUriInfo.mVideoPlayTime + ", cameraType : " + this.mImageUriInfo.mCameraType);
            // The XMP records the video's byte length, play time and camera type.
            String xmp = XMPWriter.getLivePicXmp(byteBuffer.length, this.mImageUriInfo.mVideoPlayTime, this.mImageUriInfo.mCameraType);
            CamLog.d("CameraApp", "-Live Photo- xmp : " + xmp);
            mExif.setXmp(xmp);
            mExif.setLivePhotoVideo(byteBuffer);
        }
        String rcId = String.valueOf(218);
        Uri uri = FileManager.addLivePhotoImage(this.mJpegData, this.mImageUriInfo.mExtraExif, this.mImageUriInfo.mCR, this.mImageUriInfo.mDirectory, this.mImageUriInfo.mFileName, this.mImageUriInfo.mDateTaken, this.mImageUriInfo.mLocation, this.mImageUriInfo.mDegree, mExif, rcId);
        CamLog.d("CameraApp", "-Live photo- result uri : " + uri);
        // The temporary video is deleted only when the insert returned a URI; on failure it stays
        // on disk.
        if (uri != null) {
            FileManager.deleteFile(videoFilePath + ".mp4");
        }
        return uri;
    }
}
