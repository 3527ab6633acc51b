/*
 * Mutable holder that carries everything needed to store one live-photo image. The constructor
 * fills in the data known at capture time, while the camera type and video play time stay at their
 * defaults until their setters run. updateUri replaces the content Uri once a new one is known.
 */
package com.lge.camera.util;

import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;

import com.lge.camera.file.Exif.ExifInterface;

public class LivePhotoImageUriInfo {
    public int mCameraType;
    public ContentResolver mCR;
    public int mDegree;
    public String mDirectory;
    public long mDateTaken;
    public String mFileName;
    public byte[] mExtraExif;
    public ExifInterface mExif;
    /**
     * Both flags are overwritten by the constructor, so these initial values never reach a caller.
     */
    public boolean mIsBurstShot = false;
    public boolean mIsPostProcessing = false;
    public Location mLocation;
    public Uri mUri;
    /**
     * Stays 0 until setVideoPlayTime is called.
     */
    public long mVideoPlayTime = 0;

    public LivePhotoImageUriInfo(byte[] extraExif, ContentResolver cr, String directory, String fileName, long dateTaken, Location location, int degree, ExifInterface exif, boolean isBurstShot, Uri uri, boolean isPostProcessing) {
        this.mExtraExif = extraExif;
        this.mCR = cr;
        this.mDirectory = directory;
        this.mFileName = fileName;
        this.mDateTaken = dateTaken;
        this.mLocation = location;
        this.mDegree = degree;
        this.mExif = exif;
        this.mIsBurstShot = isBurstShot;
        this.mUri = uri;
        this.mIsPostProcessing = isPostProcessing;
    }

    public void setCameraType(int cameraType) {
        this.mCameraType = cameraType;
    }

    public void setVideoPlayTime(long time) {
        this.mVideoPlayTime = time;
    }

    /**
     * Replaces the Uri given to the constructor; the other fields are left as they are.
     */
    public void updateUri(Uri uri) {
        this.mUri = uri;
    }
}
