/*
 * Pairs a captured preview Bitmap with its timestamp; recycle frees the bitmap once and clears the
 * field, so repeat calls do nothing.
 */
package com.lge.camera.gl.preview;

import android.graphics.Bitmap;

public class ScreenshotInfo {
    public Bitmap mScreenshot = null;
    public long mTimeStamp = 0;

    public ScreenshotInfo(Bitmap screenShot, long timeStamp) {
        mScreenshot = screenShot;
        mTimeStamp = timeStamp;
    }

    public void recycle() {
        if (mScreenshot != null) {
            mScreenshot.recycle();
            mScreenshot = null;
        }
    }
}
