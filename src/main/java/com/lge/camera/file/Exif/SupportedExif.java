/*
 * An immutable set of eight feature flags, fixed once by the constructor. Because every argument
 * is a boolean, callers must keep the argument order: focus area, flash, white balance, metering
 * area, zoom, exposure time, ISO, focal length.
 */
package com.lge.camera.file.Exif;

/**
 * Which camera features the Exif built by Exif.createExif may report; a tag for an unsupported
 * feature is left out.
 */
public class SupportedExif {
    public final boolean mFocusArea;
    public final boolean mFlash;
    public final boolean mWhiteBalance;
    public final boolean mMeteringArea;
    public final boolean mZoom;
    public final boolean mExposureTime;
    public final boolean mIso;
    public final boolean mFocalLength;

    public SupportedExif(boolean focusArea, boolean flash, boolean whiteBalance, boolean meteringArea,
            boolean zoom, boolean exposureTime, boolean iso, boolean focalLength) {
        mFocusArea = focusArea;
        mFlash = flash;
        mWhiteBalance = whiteBalance;
        mMeteringArea = meteringArea;
        mZoom = zoom;
        mExposureTime = exposureTime;
        mIso = iso;
        mFocalLength = focalLength;
    }
}
