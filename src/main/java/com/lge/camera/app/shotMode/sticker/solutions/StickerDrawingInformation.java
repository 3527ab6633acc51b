/*
 * Keeps private copies of the sizes, so later changes to the caller's arrays do not reach this
 * object. Its changed flag is raised by any differing setData and by setInfoChanged. Only
 * setIsInfoChangedFalse lowers it, so whoever re-initialises the engine must clear it afterwards.
 */
package com.lge.camera.app.shotMode.sticker.solutions;

import com.lge.camera.device.angle.CameraIdProperties;

/**
 * The sizes and orientation a solution is initialised with: the preview (frame) size, the video size,
 * the display orientation (90 rear, 270 front) and the camera id. Any change of them marks the
 * information as changed, so that the solution re-initialises its engine on the next init.
 */
public class StickerDrawingInformation {
    private int[] mPreviewSize = new int[] {0, 0};
    private int[] mVideoSize = new int[] {0, 0};
    private int mOrientation;
    private int mCameraId = -1;
    private boolean mIsInfoChanged = true;

    public StickerDrawingInformation(int[] previewSize, int[] videoSize, int orientation, int cameraId) {
        setData(previewSize, videoSize, orientation, cameraId);
        // The flag already starts true; setting it again keeps a new instance marked as changed
        // even if its values equal the defaults.
        mIsInfoChanged = true;
    }

    public void setData(int[] previewSize, int[] videoSize, int orientation, int cameraId) {
        int[] preview = copy(previewSize);
        int[] video = copy(videoSize);
        // Compares against the stored values before overwriting them. Setting identical values
        // leaves the flag as it was, so an earlier change is never lost.
        if (preview[0] != mPreviewSize[0] || preview[1] != mPreviewSize[1] || video[0] != mVideoSize[0]
                || video[1] != mVideoSize[1] || orientation != mOrientation || cameraId != mCameraId) {
            mIsInfoChanged = true;
        }
        mPreviewSize = preview;
        mVideoSize = video;
        mOrientation = orientation;
        mCameraId = cameraId;
    }

    private static int[] copy(int[] size) {
        // A null or short array becomes 0x0, which makes isValid false.
        if (size == null || size.length < 2) {
            return new int[] {0, 0};
        }
        return new int[] {size[0], size[1]};
    }

    /**
     * Package-private, so SolutionBase.setReinit can force a rebuild even when no value changed.
     */
    void setInfoChanged() {
        mIsInfoChanged = true;
    }

    public boolean isInfoChanged() {
        return mIsInfoChanged;
    }

    public void setIsInfoChangedFalse() {
        mIsInfoChanged = false;
    }

    public boolean isValid() {
        // The video size is not checked: a 0x0 video size still counts as valid.
        return mPreviewSize[0] > 0 && mPreviewSize[1] > 0 && mCameraId >= 0;
    }

    public int getPreviewWidth() {
        return mPreviewSize[0];
    }

    public int getPreviewHeight() {
        return mPreviewSize[1];
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean isFrontCamera() {
        return CameraIdProperties.isFrontCamera(mCameraId);
    }

    @Override
    public String toString() {
        return "preview " + mPreviewSize[0] + "x" + mPreviewSize[1] + " video " + mVideoSize[0] + "x" + mVideoSize[1]
                + " orientation " + mOrientation + " cameraId " + mCameraId + " changed " + mIsInfoChanged;
    }
}
