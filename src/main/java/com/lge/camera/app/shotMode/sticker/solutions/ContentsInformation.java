/*
 * Holds the result a sticker solution hands back, as an immutable value apart from setVideoError.
 * mType decides which group of fields means anything; the other group keeps its defaults. Getters
 * return whatever was passed in, and the path helpers build strings by plain concatenation.
 */
package com.lge.camera.app.shotMode.sticker.solutions;

/**
 * What a sticker solution hands back: a JPEG picture (data, size, exif orientation) or a recorded
 * video (folder, name, extension, size in KB, resolution, duration in ms). An empty instance, or one
 * built with a true flag (the recorder reached its limit), carries no file and counts as a video
 * error.
 */
public class ContentsInformation implements Cloneable {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_VIDEO = 2;

    private int mType = TYPE_NONE;

    private byte[] mPictureData;
    private int mPictureWidth;
    private int mPictureHeight;
    private int mJpegOrientation;

    private String mVideoDir;
    private String mVideoName;
    private String mVideoExt;
    private long mVideoFileSize;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mVideoDuration;
    /**
     * Starts true, so the no-argument and limit constructors count as errors. Only the picture and
     * video constructors clear it.
     */
    private boolean mVideoError = true;
    private boolean mLimitReached;

    public ContentsInformation() {
    }

    public ContentsInformation(boolean limitReached) {
        mLimitReached = limitReached;
    }

    public ContentsInformation(byte[] jpeg, int width, int height, int jpegOrientation) {
        mType = TYPE_PICTURE;
        mPictureData = jpeg;
        mPictureWidth = width;
        mPictureHeight = height;
        mJpegOrientation = jpegOrientation;
        mVideoError = false;
    }

    public ContentsInformation(String dir, String name, String ext, long fileSizeKB, int width, int height,
            long durationMs) {
        mType = TYPE_VIDEO;
        mVideoDir = dir;
        mVideoName = name;
        mVideoExt = ext;
        mVideoFileSize = fileSizeKB;
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoDuration = durationMs;
        mVideoError = false;
    }

    public boolean isPicture() {
        return mType == TYPE_PICTURE;
    }

    public byte[] getPictureData() {
        return mPictureData;
    }

    public int[] getPictureSize() {
        return new int[] {mPictureWidth, mPictureHeight};
    }

    /**
     * Returns the exif orientation as passed to the picture constructor; it is 0 for any other
     * instance.
     */
    public int getJpepOrientation() {
        return mJpegOrientation;
    }

    public boolean isVideoError() {
        // A picture instance still answers true here even though its flag is false, because the
        // type is checked first.
        return mType != TYPE_VIDEO || mVideoError;
    }

    public void setVideoError() {
        mVideoError = true;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public String getVideoResolution() {
        // For example, 1920 and 1080 give "1920x1080", and an instance that is not a video gives
        // "0x0".
        return mVideoWidth + "x" + mVideoHeight;
    }

    public String getVideoFileName() {
        if (mVideoName == null) {
            return null;
        }
        // The extension is appended with no separator, so it carries its own dot: name "a" and ext
        // ".mp4" give "a.mp4", and a null ext gives "a".
        return mVideoExt == null ? mVideoName : mVideoName + mVideoExt;
    }

    public String getVideoFileFullPath() {
        if (mVideoDir == null || mVideoName == null) {
            return null;
        }
        // The folder is joined with no separator, so it must end with one: "/x/" and "a.mp4" give
        // "/x/a.mp4". A null extension does not make the path null.
        return mVideoDir + getVideoFileName();
    }

    @Override
    public ContentsInformation clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the same JPEG byte array.
            return (ContentsInformation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        if (mType == TYPE_PICTURE) {
            return "picture " + mPictureWidth + "x" + mPictureHeight + " orientation " + mJpegOrientation
                    + " bytes " + (mPictureData == null ? 0 : mPictureData.length);
        }
        if (mType == TYPE_VIDEO) {
            return "video " + getVideoFileFullPath() + " " + getVideoResolution() + " " + mVideoFileSize + "KB "
                    + mVideoDuration + "ms" + (mVideoError ? " error" : "");
        }
        // The limit flag is shown only for an instance that is neither a picture nor a video.
        return "empty" + (mLimitReached ? " (limit reached)" : "");
    }
}
