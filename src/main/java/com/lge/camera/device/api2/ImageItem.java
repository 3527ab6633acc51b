/*
 * Mutable holder that pairs a buffered Image with its capture metadata, a validity flag for that
 * metadata, a current-capture mark and a usage value. close releases the image and metadata but
 * leaves the mark, the usage and the cached timestamp as they were.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

/**
 * One buffered frame of a multi-frame shot with its metadata and usage.
 */
public class ImageItem {
    private Image mImage = null;
    private long mTimestamp = 0;
    private TotalCaptureResult mMetadata = null;
    private boolean mHasMetadata = false;
    private boolean mIsCurrentCapture = false;
    private int mFmkShotUsage = 0;

    public void setImage(Image image) {
        mImage = image;
        // The timestamp is taken when the image is set, so it stays readable after close; a null
        // image gives 0.
        mTimestamp = image != null ? image.getTimestamp() : 0;
    }

    public Image getImage() {
        return mImage;
    }

    public long getImageTimestamp() {
        return mTimestamp;
    }

    public void setMetadata(TotalCaptureResult metadata, boolean valid) {
        mMetadata = metadata;
        mHasMetadata = valid;
    }

    public TotalCaptureResult getMetadata() {
        return mMetadata;
    }

    public void setCurrentCaptureImage() {
        mIsCurrentCapture = true;
    }

    public boolean isCurrentCaputreImage() {
        return mIsCurrentCapture;
    }

    public void setFmkShotUsage(int usage) {
        mFmkShotUsage = usage;
    }

    public int getFmkShotUsage() {
        return mFmkShotUsage;
    }

    public void close() {
        if (mImage != null) {
            mImage.close();
            mImage = null;
        }
        mMetadata = null;
        mHasMetadata = false;
    }
}
