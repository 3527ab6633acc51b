/*
 * Pairs one captured Image with the tag and hash code of the CaptureRequest that produced it.
 * setRequestInfo copies those from the request, setImage marks the image valid, and closeImage
 * releases it. An Integer tag makes the entry a burst shot.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;
import android.media.Image;

class JpegInfo {
    private Image mImage = null;
    private Integer mBurstId = null;
    private boolean mHasValidImage = false;
    public int mRequestHashCode = 0;

    void setImage(Image image) {
        mImage = image;
        mHasValidImage = true;
    }

    void setBurstId(Object tag) {
        // A null tag keeps any earlier burst id, so a reused instance stays marked as burst.
        if(tag != null) {
            mBurstId = (Integer) tag;
        }
    }

    void setHashCode(int hashCode) {
        mRequestHashCode = hashCode;
    }

    void closeImage() {
        // Only an image given through setImage is closed; the flag is cleared either way.
        if (mHasValidImage) {
            if (mImage != null) {
                mImage.close();
                mImage = null;
            }
        }
        mHasValidImage = false;
    }

    public Integer getBurstId() {
        return mBurstId;
    }

    public boolean hasValidImage() {
        return mHasValidImage;
    }

    public Image getImage() {
        return mImage;
    }

    public boolean isBurstShot() {
        return (null != mBurstId);
    }

    public void setRequestInfo(CaptureRequest request) {
        setBurstId(request.getTag());
        setHashCode(request.hashCode());
    }
}
