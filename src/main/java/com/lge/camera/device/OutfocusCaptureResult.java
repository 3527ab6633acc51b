/*
 * Collects everything one portrait capture produces: the image buffers, the error and effect
 * values, and the focus and face regions turned into strings. It is filled through setters as
 * results arrive and read back through getters. The two capability flags are fixed at
 * construction; everything else starts empty or zero, with the error at
 * ParamConstants.OUTFOCUS_OK. Buffers are kept by reference, and the size getters report 0 for a
 * missing buffer.
 */
package com.lge.camera.device;

import android.graphics.Rect;

/**
 * What a portrait (outfocus) capture hands back: the original and blurred JPEGs, the depth map and
 * meta data that follow them in the file, and the values the XMP block records (solution type,
 * blur level, focus and face regions, effect, hardware mode).
 */
public class OutfocusCaptureResult {
    private final boolean mIsPostProcessResult;
    private final boolean mIsSupportDepthMap;

    /**
     * Arrays are stored as given, not copied, so a caller that reuses a buffer changes the stored
     * data.
     */
    private byte[] mOriginImage = null;
    private byte[] mBluredImage = null;
    private byte[] mDepthMap = null;
    private byte[] mMeta = null;

    private int mErrorType = ParamConstants.OUTFOCUS_OK;
    private int mSolutionType = 0;
    private int mEffectType = 0;
    private int mMode = 0;
    private int mLevel = 0;
    private float mFaceRatio = 0.0f;

    /**
     * The focus count and both region strings are set together, only by
     * setFrameworkSolutionFocusRegion; until then they are 0 and empty.
     */
    private int mFocusNum = 0;
    private int mFocusAngle = 0;
    private String mFocusRegions = "";
    private String mFaceRegions = "";
    private String mSensorActiveSize = "";

    private int mDepthNear = 0;
    private int mDepthFar = 0;
    private int mDepthWidth = 0;
    private int mDepthHeight = 0;
    private int mDepthOffset = 0;

    /**
     * @param isPostProcessResult the blur is made afterwards by the framework solution
     * @param isSupportDepthMap the extra data starts with a depth map
     */
    public OutfocusCaptureResult(boolean isPostProcessResult, boolean isSupportDepthMap) {
        mIsPostProcessResult = isPostProcessResult;
        mIsSupportDepthMap = isSupportDepthMap;
    }

    public boolean isPostProcessResult() {
        return mIsPostProcessResult;
    }

    public boolean isSupportDepthMap() {
        return mIsSupportDepthMap;
    }

    public byte[] getOriginImage() {
        return mOriginImage;
    }

    public void setOriginImage(byte[] image) {
        mOriginImage = image;
    }

    /**
     * Returns zero for a missing image, so lengths can be summed or logged without a null check.
     */
    public int getOriginalImageSize() {
        return mOriginImage == null ? 0 : mOriginImage.length;
    }

    public byte[] getBluredImage() {
        return mBluredImage;
    }

    public void setBluredImage(byte[] image) {
        mBluredImage = image;
    }

    public byte[] getDepthMap() {
        return mDepthMap;
    }

    public void setDepthMap(byte[] depthMap) {
        mDepthMap = depthMap;
    }

    public int getDepthMapSize() {
        return mDepthMap == null ? 0 : mDepthMap.length;
    }

    public byte[] getMeta() {
        return mMeta;
    }

    public void setMeta(byte[] meta) {
        mMeta = meta;
    }

    public int getMetaSize() {
        return mMeta == null ? 0 : mMeta.length;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorType(int errorType) {
        mErrorType = errorType;
    }

    public int getSolutionType() {
        return mSolutionType;
    }

    public void setSolutionType(int solutionType) {
        mSolutionType = solutionType;
    }

    public int getEffectType() {
        return mEffectType;
    }

    public void setEffectType(int effectType) {
        mEffectType = effectType;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public float getFaceRatio() {
        return mFaceRatio;
    }

    public void setFaceRatio(float faceRatio) {
        mFaceRatio = faceRatio;
    }

    public int getFocusNum() {
        return mFocusNum;
    }

    public int getFocusAngle() {
        return mFocusAngle;
    }

    public String getFocusRegions() {
        return mFocusRegions;
    }

    public String getFaceRegions() {
        return mFaceRegions;
    }

    public String getSensorActiveSize() {
        return mSensorActiveSize;
    }

    /**
     * Regions from the camera result: focus regions count as the focus number (AE regions when no
     * focus region came); faces are kept apart.
     */
    public void setFrameworkSolutionFocusRegion(Rect[] focusRoi, Rect[] aeRoi, Rect[] faceRoi) {
        // Null or empty focus regions fall back to the AE regions, so no focus rects and two AE
        // rects give a focus number of 2 and both AE rects in the string.
        Rect[] focus = (focusRoi != null && focusRoi.length > 0) ? focusRoi : aeRoi;
        // The count is the array length, so null entries count here even though regionString
        // leaves them out.
        mFocusNum = focus == null ? 0 : focus.length;
        mFocusRegions = regionString(focus);
        mFaceRegions = regionString(faceRoi);
    }

    /**
     * "left,top,right,bottom" of each rect, the rects joined by ";". Empty for none.
     */
    static String regionString(Rect[] rects) {
        // Example: rects 10,20,30,40 and 0,0,5,5 give "10,20,30,40;0,0,5,5"; a null array or one
        // holding only nulls gives an empty string.
        if (rects == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Rect r : rects) {
            if (r == null) {
                continue;
            }
            // The separator goes only between written rects, so skipped nulls leave no stray ';'.
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom);
        }
        return sb.toString();
    }

    public void setDepthNear(int depthNear) {
        mDepthNear = depthNear;
    }

    public void setDepthFar(int depthFar) {
        mDepthFar = depthFar;
    }

    public int getDepthWidth() {
        return mDepthWidth;
    }

    public void setDepthWidth(int depthWidth) {
        mDepthWidth = depthWidth;
    }

    public int getDepthHeight() {
        return mDepthHeight;
    }

    public void setDepthHeight(int depthHeight) {
        mDepthHeight = depthHeight;
    }

    public void setDepthOffset(int depthOffset) {
        mDepthOffset = depthOffset;
    }

    @Override
    public String toString() {
        // Reports buffer lengths rather than contents, and leaves out the regions and depth
        // values.
        return "OutfocusCaptureResult error " + mErrorType + ", type " + mSolutionType + ", effect " + mEffectType
                + ", origin " + getOriginalImageSize() + ", meta " + getMetaSize() + ", depth " + getDepthMapSize();
    }
}
