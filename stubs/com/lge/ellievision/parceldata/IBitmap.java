// Stand-in for com.lge.ellievision.parceldata.IBitmap of the scene-recognition service (another
// app): the RGBA pixels of a downscaled preview frame sent for recognition.
package com.lge.ellievision.parceldata;

public class IBitmap {
    private byte[] mImage;

    public void setImage(byte[] image) {
        mImage = image;
    }

    public byte[] getImage() {
        return mImage;
    }
}
