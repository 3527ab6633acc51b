/*
 * Bundles one thumbnail update into public fields that the constructor sets by reference, with no
 * checks or copies; unbind clears the reference fields.
 */
package com.lge.camera.file;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A thumbnail queued in LastThumbMgr for the media at mUri (null while the file is not yet
 * registered).
 */
public class UpdateThumbnailRequest {
    public Bitmap mThumbBitmap;
    public Uri mUri;
    public String mFilePath;
    public int mExifDegree;
    public boolean mUseAni;
    public boolean mIsBurstShot;

    public UpdateThumbnailRequest(Bitmap thumbBitmap, Uri uri, String filePath, int exifDegree, boolean useAni,
            boolean isBurstShot) {
        mThumbBitmap = thumbBitmap;
        mUri = uri;
        mFilePath = filePath;
        mExifDegree = exifDegree;
        mUseAni = useAni;
        mIsBurstShot = isBurstShot;
    }

    /**
     * Drops the references; the bitmap itself may still be shown and is not recycled.
     */
    public void unbind() {
        // The int and boolean fields keep their values after unbind.
        mThumbBitmap = null;
        mUri = null;
        mFilePath = null;
    }
}
