/*
 * Base class for live zoom preview strips. It keeps per-angle maps of frames, preview views and
 * badges, keyed by angle type. Click and touch listeners read each view's Integer tag and forward
 * it to the LiveZoomPreviewInterface. updateButtonVisibilty picks the supported subset that
 * setEnabled and setLivePreviewImage act on, and setLivePreviewSize derives the image size and
 * pushes a scaled initial bitmap to every preview. setLiveZoomManagerInterface must be called
 * before input arrives, or events are logged and dropped. updateButtonVisibilty must run before
 * the supported-list methods, since that list starts empty.
 */
package com.lge.camera.device.liveZoom;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lge.camera.components.LiveZoomPreview;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class LiveZoomPreviewViewBase {
    public static final float NARROW_SCALE = 3.2f;
    public static final float NORMAL_SCALE = 1.5f;
    public static final float WIDE_SCALE = 1.0f;
    /**
     * Factor applied to the layout width when the source is wide enough; getImageScale returns
     * exactly this value, so equality with it marks the resized case.
     */
    private static final float IMAGE_SCALE = 2f;

    protected View mRootView = null;
    protected View mLivePreviewLayout = null;
    /**
     * Keys are angle-type bit flags; updateButtonVisibilty tests them against a mask, and view
     * tags carry the same values.
     */
    protected HashMap<Integer, FrameLayout> mLivePreviewFrame = new HashMap<Integer, FrameLayout>();
    protected HashMap<Integer, LiveZoomPreview> mLivePreview = new HashMap<Integer, LiveZoomPreview>();
    protected HashMap<Integer, RotateImageView> mLivePreviewBadge = new HashMap<Integer, RotateImageView>();
    /**
     * Rebuilt by updateButtonVisibilty; holds only previews whose key is in the supported mask.
     */
    protected ArrayList<LiveZoomPreview> mSupportedLivePreview = new ArrayList<LiveZoomPreview>();
    /**
     * Image size computed by setLivePreviewSize; it can differ from mLivePreviewViewSize, the view
     * size.
     */
    protected Size mLivePreviewSize = null;
    protected Size mLivePreviewViewSize = null;
    private boolean mNeedPreviewResize;
    protected Bitmap mInitPreviewImage = null;
    protected boolean mNeedZoomRatioCheck = true;

    public LiveZoomPreviewInterface mInf = null;

    public void setLiveZoomManagerInterface(LiveZoomPreviewInterface inf) {
        mInf = inf;
    }

    public View.OnClickListener mPreviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mInf == null) {
                CamLog.i("CameraApp", " mInf is null");
                return;
            }
            // A view without a tag is ignored; its tag is the angle type passed on to the owner.
            Integer tag = (Integer) v.getTag();
            CamLog.i("CameraApp", " Tag " + tag);

            if (tag == null) {
                return;
            }
            mInf.onAngleButtonClick(v, tag);
        }
    };

    protected void setButtonListener() {
        for (Map.Entry<Integer, LiveZoomPreview> entry : mLivePreview.entrySet()) {
            LiveZoomPreview preview = entry.getValue();
            if (preview != null) {
                preview.setOnClickListener(mPreviewClickListener);
            }
        }
    }

    public View.OnTouchListener mPreviewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mInf == null) {
                CamLog.i("CameraApp", " mInf is null");
                return false;
            }
            Integer tag = (Integer) v.getTag();
            if (tag == null) {
                return false;
            }

            mInf.onAngleButtonTouched(v ,tag);

            // Returning false leaves the event unconsumed, so the click listener still receives it
            // after the owner is notified of the touch.
            return false;
        }
    };

    protected void setTouchListener() {
        for (Map.Entry<Integer, LiveZoomPreview> entry : mLivePreview.entrySet()) {
            LiveZoomPreview preview = entry.getValue();
            if (preview != null) {
                preview.setOnTouchListener(mPreviewTouchListener);
            }
        }
    }

    public void setForceButtonsSelected(int angleType) {
        for (Integer key : mLivePreview.keySet()) {
            // The Integer key is unboxed, so this is a numeric comparison; the match gets selected
            // and every other key gets deselected.
            boolean isSameType = (key == angleType);
            LiveZoomPreview preview = mLivePreview.get(key);
            RotateImageView badge = mLivePreviewBadge.get(key);
            if (preview != null) {
                preview.setSelected(isSameType);
            }
            if (badge != null) {
                badge.setSelected(isSameType);
            }
        }
    }

    protected void clearEventListener() {
        for (Map.Entry<Integer, LiveZoomPreview> entry : mLivePreview.entrySet()) {
            LiveZoomPreview preview = entry.getValue();
            if (preview != null) {
                preview.setOnClickListener(null);
                preview.setOnTouchListener(null);
                preview.setOnLongClickListener(null);
            }
        }
    }

    public Size getLivePreviewSize() {
        return mLivePreviewSize;
    }

    public void setDegree(int degree, boolean animation) {
        // Badges are rotated only while the strip is visible.
        if (isLiveZoomPreviewVisible()) {
            for (Map.Entry<Integer, RotateImageView> entry : mLivePreviewBadge.entrySet()) {
                RotateImageView view = entry.getValue();
                if (view != null) {
                    view.setDegree(degree, animation);
                }
            }
        }
    }

    public boolean isLiveZoomPreviewVisible() {
        return (mLivePreviewLayout != null && mLivePreviewLayout.getVisibility() == View.VISIBLE);
    }

    public boolean isShowInitGuide() {
        return false;
    }

    public boolean isInitGuideVisible() {
        return false;
    }

    public void hideInitGuide() {
    }

    public boolean showInitGuide() {
        return false;
    }

    /**
     * Returns true only when it actually hid the strip; it also clears each preview's bitmap and
     * stops its animation.
     */
    public boolean hideLivePreviewView() {
        if (mLivePreviewLayout != null && mLivePreviewLayout.getVisibility() == View.VISIBLE) {
            mLivePreviewLayout.setVisibility(View.GONE);
            for (Map.Entry<Integer, LiveZoomPreview> entry : mLivePreview.entrySet()) {
                LiveZoomPreview preview = entry.getValue();
                if (preview != null) {
                    preview.setImageBitmap(null);
                    preview.stopAnimation();
                }
            }
            return true;
        }
        return false;
    }

    public void onDestroy(boolean isDualScreen) {
    }

    public void setLiveZoomPreviewVisibility(int visible) {
    }

    public void setEnabled(boolean enabled) {
        for (LiveZoomPreview liveZoomPreview : mSupportedLivePreview) {
            liveZoomPreview.setEnabled(enabled);
        }
    }

    public void setInitialBitmap(Bitmap bitmapImage) {
        mInitPreviewImage = bitmapImage;
    }

    public void updateButtonVisibilty(int angleSupportTypes) {
        mSupportedLivePreview.clear();
        // Every key gets a visibility: with mask 0b0110, key 0b0010 shows and key 0b1000 hides,
        // and a key without a preview view is hidden too.
        for (Integer key : mLivePreview.keySet()) {
            LiveZoomPreview preview = mLivePreview.get(key);
            int visible = View.GONE;
            if (preview != null) {
                if ((key & angleSupportTypes) == key) {
                    visible = View.VISIBLE;
                    mSupportedLivePreview.add(preview);
                }
            }
            FrameLayout frame = mLivePreviewFrame.get(key);
            if (frame != null) {
                frame.setVisibility(visible);
            }
        }
    }

    public abstract void setLivePreviewLayout(int previewWidth, int previewHeight, int previewMarginTop, int screenHeightWithOutBar, int rotation);

    public void startLiveZoomPreviewAnimation(boolean show, Animation.AnimationListener listener) {
    }

    public abstract void setLivePreviewSize(Size previewsize, int rotation);

    public void setLivePreviewImage(Bitmap bitmapImage) {
        for (LiveZoomPreview liveZoomPreview : mSupportedLivePreview) {
            liveZoomPreview.setImageBitmap(bitmapImage);
        }
    }

    /**
     * For 90 or 270 degrees, the preview's height is matched against the layout width; otherwise
     * its width is.
     */
    protected void setLivePreviewSize(Size previewsize, int width, int height, int rotation, int degree) {
        mLivePreviewViewSize = new Size(width, height);
        boolean isRotated = false;
        float scale;
        if (rotation == 90 || rotation == 270) {
            isRotated = true;
        }
        if (isRotated) {
            scale = getImageScale(previewsize.getHeight(), width);
            if (scale == IMAGE_SCALE) {
                // Example: a 1920x1080 source at rotation 0 with a 300x200 layout gives scale 2
                // (600 ≤ 1920), a height of min(400, 1080) = 400, and a size of 600x400. At
                // rotation 90 with a 600-wide layout, 1200 > 1080, so scale is 1.8 and the full
                // source size is kept.
                int gap = (int) Math.min(height * scale, previewsize.getWidth());
                mLivePreviewSize = new Size(gap, (int) (width * scale));
            } else {
                mLivePreviewSize = new Size(previewsize.getWidth(), previewsize.getHeight());
            }
        } else {
            scale = getImageScale(previewsize.getWidth(), width);
            if (scale == IMAGE_SCALE) {
                int gap = (int) Math.min(height * scale, previewsize.getHeight());
                mLivePreviewSize = new Size((int) (width * scale), gap);
            } else {
                mLivePreviewSize = new Size(previewsize.getWidth(), previewsize.getHeight());
            }
        }

        // Resizing is needed only when the fixed factor of 2 was chosen.
        mNeedPreviewResize = scale == IMAGE_SCALE;
        CamLog.i("CameraApp", " mini preview Size " + mLivePreviewSize.toString() + " scale " + scale + " resize " + mNeedPreviewResize);
        Bitmap bmpImage = null;
        // If the image is missing or recycled, bmpImage stays null, which clears every preview and
        // the cover.
        if (mInitPreviewImage != null && !mInitPreviewImage.isRecycled()) {
            bmpImage = Bitmap.createScaledBitmap(mInitPreviewImage, mLivePreviewSize.getHeight(), mLivePreviewSize.getWidth(), true);
        }

        for (Integer key : mLivePreview.keySet()) {
            LiveZoomPreview preview = mLivePreview.get(key);
            RotateImageView badge = mLivePreviewBadge.get(key);

            if (preview != null) {
                // For rotated output the image dimensions are passed swapped, to match the rotated
                // content.
                if (isRotated) {
                    preview.setSize(width, height, mLivePreviewSize.getHeight(), mLivePreviewSize.getWidth());
                } else {
                    preview.setSize(width, height, mLivePreviewSize.getWidth(), mLivePreviewSize.getHeight());
                }

                preview.setImageBitmap(bmpImage);

                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
                frameLayoutParams.width = width;
                frameLayoutParams.height = height;
                preview.setLayoutParams(frameLayoutParams);
            }
            if (badge != null) {
                badge.setDegree(degree);
            }
        }
        // Subclasses override this hook to show the same scaled bitmap as a cover.
        setPreviewCoverImage(bmpImage);
    }

    protected void setPreviewCoverImage(Bitmap coverImage) {
        // To be override
    }

    public boolean isNeedZoomRatioCheck() {
        CamLog.i("CameraApp", " " + mNeedZoomRatioCheck);
        return mNeedZoomRatioCheck;
    }

    public LiveZoomPreview getAngleView(int angle) {
        if (mLivePreview == null) {
            return null;
        }
        return mLivePreview.get(angle);
    }

    public abstract void onConfigurationChanged();

    public boolean isNeedPreviewResize() {
        return mNeedPreviewResize;
    }

    /**
     * Returns 2 when twice the layout size fits within the measured size; otherwise it returns the
     * ratio measured/layout. For example, (1080, 600) gives 1.8.
     */
    private float getImageScale(int measuredSize, int layoutSize) {
        if (layoutSize * IMAGE_SCALE > measuredSize) {
            return measuredSize * WIDE_SCALE / layoutSize;
        }
        return IMAGE_SCALE;
    }
}
