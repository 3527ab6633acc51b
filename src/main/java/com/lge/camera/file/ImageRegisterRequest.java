/*
 * A plain holder passed from the save thread to the register thread of ImageSavers, one per burst
 * frame.
 */
package com.lge.camera.file;

import android.location.Location;

import com.lge.camera.file.Exif.ExifInterface;

/**
 * A burst frame ready to be written (mConvertJpeg with mExif) and registered in the media store.
 */
public class ImageRegisterRequest {
    public String mDirectory;
    public String mFileName;
    public long mDateTaken;
    public Location mLocation;
    public int mDegree;
    public int[] mExifSize;
    public boolean mIsBurstShot;
    public boolean mUpdateThumbnail;
    public ExifInterface mExif;
    /**
     * Set to null once the file is written, so only the metadata waits for registration.
     */
    public byte[] mConvertJpeg;
    public byte[] mExtraExif;
}
