/*
 * Shows three live-zoom mini previews (tele, normal and wide) on the presentation display,
 * together with a guide text layout and a blurred cover image. The constructor fixes the mini
 * preview height, and init binds the views, acts on the stored live-zoom status and starts a
 * background handler thread. setLivePreviewSize derives the preview width, and updateCropInfo then
 * caches the crop of the selected preview. setLivePreviewImage uses that crop to make a cover at
 * most every 100 ms, blurs it on the background thread and sets it on the UI thread. onDestroy
 * quits that thread and resets the status.
 */
package com.lge.camera.app.dualDisplay;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lge.camera.R;
import com.lge.camera.components.LiveZoomPreview;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.liveZoom.LiveZoomPreviewViewBase;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorUtil;
import com.lge.camera.util.gui.RC;

public class PresentationLiveZoomPreview extends LiveZoomPreviewViewBase implements HandlerRunnable.OnRemoveHandler {
    /**
     * These are fractions, not pixels: the height goes to getSizeByPercentage, and the two margins
     * are multiplied by the presentation rect height in initLayout.
     */
    final float MINI_PREVIEW_HEIGHT = 0.2673f;
    final float PREVIEW_TOP_MARGIN = 0.128f;
    final float PREVIEW_BOTTOM_MARGIN = 0.035f;
    private IPresentationBridge mPresentInf = null;
    private ViewGroup mPresentationBaseView = null;
    private RotateLayout mTextViewLayout;
    private ImageView mPreviewCover;
    /**
     * The height is in pixels and kept a multiple of 8, and setLivePreviewSize derives the width
     * from it.
     */
    private int mMiniPreviewHeight = 0;
    /**
     * This is the time in ms of the last cover refresh, used to throttle refreshes to one per 100
     * ms; onDestroy resets it to 0 so the first frame after a restart passes.
     */
    private long mPreviewUpdateTime = 0;
    /**
     * The status is 0 after onDestroy, and only values 1 and 3 change behaviour in init.
     */
    private int mLiveZoomStatus = 0;
    /**
     * This is the map key (4, 1 or 2) whose preview crop drives the cover; it stays at the int
     * default 0, which matches no key, until setForceButtonsSelected runs.
     */
    private int mSelectedButton;
    /**
     * The handler runs on the "LiveZoomPreviewCover" thread; init creates it and onDestroy quits
     * its looper and clears it.
     */
    private Handler mPreviewCoverHandler;
    /**
     * The matrix and rect are copied from the selected preview by updateCropInfo; while the rect
     * is null, setLivePreviewImage makes no cover.
     */
    private Matrix mPreviewCoverCropMatrix;
    private Rect mPreviewCoverCropRect;

    public PresentationLiveZoomPreview(ViewGroup presentationBaseView, IPresentationBridge presentInf, final Display dis) {
        mPresentInf = presentInf;
        mPresentationBaseView = presentationBaseView;

        // The size is then cut down to a multiple of 8: for example, 317 becomes 317 - 5 = 312.
        mMiniPreviewHeight = RC.get(mInf).getSizeByPercentage(dis, true, MINI_PREVIEW_HEIGHT);
        /** Round the height down to a multiple of 8 */
        mMiniPreviewHeight = mMiniPreviewHeight - mMiniPreviewHeight % 8;

    }

    /**
     * initLayout must run first, because showText does nothing until mRootView is bound.
     */
    public void init() {
        CamLog.i("CameraApp", "init " + mLiveZoomStatus);
        initLayout();
        // The zoom ratio check is armed only when live zoom is on.
        mNeedZoomRatioCheck = mLiveZoomStatus == 1;

        // 1: live zoom on, 3: show angle buttons
        if (mLiveZoomStatus == 1) {
            showText();
        } else if (mLiveZoomStatus == 3) {
            if (mInf != null) {
                mInf.onAngleButtonLongClicked(true, null);
            }
        }

        // The thread is created once per lifetime; onDestroy nulls the handler so that a later
        // init starts a fresh thread.
        if (mPreviewCoverHandler == null) {
            HandlerThread previewCoverThread = new HandlerThread("LiveZoomPreviewCover");
            previewCoverThread.start();
            mPreviewCoverHandler = new Handler(previewCoverThread.getLooper());
        }
    }

    private View findViewById(int id) {
        return mPresentationBaseView.findViewById(id);
    }

    /**
     * The method returns early once bound, so a second call sets no listeners again; if the root
     * is not found, nothing is bound but the listeners are still set.
     */
    private void initLayout() {
        if (mRootView != null) {
            return;
        }
        mRootView = findViewById(R.id.dual_presentation_preview_layout);
        if (mRootView != null) {
            // The maps are cleared so that views from an earlier layout do not survive the
            // re-binding.
            mLivePreview.clear();
            mLivePreviewBadge.clear();
            mLivePreviewFrame.clear();
            Rect presentationRect = mPresentInf.getPresentationRect();
            mLivePreviewLayout = findViewById(R.id.dual_live_zoom_preview_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLivePreviewLayout.getLayoutParams();
            // For a rect 1080 high, the bottom margin is (int) 37.8 = 37 and the top margin is
            // (int) 138.24 = 138.
            layoutParams.bottomMargin = (int) (presentationRect.height() * PREVIEW_BOTTOM_MARGIN);
            layoutParams.topMargin = (int) (presentationRect.height() * PREVIEW_TOP_MARGIN);
            mLivePreviewLayout.setLayoutParams(layoutParams);

            // keys: 4 tele, 1 normal, 2 wide
            LiveZoomPreview telePreview = (LiveZoomPreview) findViewById(R.id.dual_live_zoom_preview);
            // Each preview's tag equals its map key, so the key can be read back from the view.
            telePreview.setTag(Integer.valueOf(4));
            mLivePreview.put(4, telePreview);
            mLivePreviewBadge.put(4, (RotateImageView) findViewById(R.id.dual_badge_tele));
            mLivePreviewFrame.put(4, (FrameLayout) findViewById(R.id.dual_live_zoom_tele));
            telePreview.setScale(3.2f);
            telePreview.setTranslate(0.12f);

            LiveZoomPreview normalPreview = (LiveZoomPreview) findViewById(R.id.dual_live_zoom_preview1);
            normalPreview.setTag(Integer.valueOf(1));
            mLivePreview.put(1, normalPreview);
            mLivePreviewBadge.put(1, (RotateImageView) findViewById(R.id.dual_badge_normal));
            mLivePreviewFrame.put(1, (FrameLayout) findViewById(R.id.dual_live_zoom_normal));
            normalPreview.setScale(1.5f);

            LiveZoomPreview widePreview = (LiveZoomPreview) findViewById(R.id.dual_live_zoom_preview2);
            widePreview.setTag(Integer.valueOf(2));
            mLivePreview.put(2, widePreview);
            mLivePreviewBadge.put(2, (RotateImageView) findViewById(R.id.dual_badge_wide));
            mLivePreviewFrame.put(2, (FrameLayout) findViewById(R.id.dual_live_zoom_wide));
            widePreview.setScale(1.0f);

            mTextViewLayout = (RotateLayout) findViewById(R.id.dual_live_zoom_preview_text);
            mPreviewCover = (ImageView) findViewById(R.id.dual_preview_cover);
            mPreviewCover.setColorFilter(ColorUtil.getAlphaMatrix(0.3f));
        }
        // The listeners are set after the maps are filled.
        setButtonListener();
        setTouchListener();
    }

    @Override
    public void setLivePreviewSize(Size previewSize, int previewRotation) {
        boolean isVertical = false;
        final int rotate = previewRotation;
        float previewWidthHeightRatio;

        if (rotate == 90 || rotate == 270) {
            isVertical = true;
        }

        if (isVertical) {
            previewWidthHeightRatio = (float) previewSize.getHeight() * 1.0f / previewSize.getWidth();
        } else {
            previewWidthHeightRatio = (float) previewSize.getWidth() * 1.0f / previewSize.getHeight();
        }

        int miniPreviewWidth;
        miniPreviewWidth = (int) (((float) mMiniPreviewHeight) * previewWidthHeightRatio);
        miniPreviewWidth = miniPreviewWidth - miniPreviewWidth % 8;

        // The crop is refreshed after resizing because it is read from the resized selected
        // preview.
        setLivePreviewSize(previewSize, miniPreviewWidth, mMiniPreviewHeight, previewRotation, mPresentInf.getSCInf().getOrientationDegree());
        updateCropInfo();
    }

    @Override
    public void setLivePreviewLayout(int left, int top, int width, int height, int layout) {
    }

    /**
     * If no preview exists for mSelectedButton, the method logs and keeps the previous crop
     * values.
     */
    private void updateCropInfo() {
        if (mLivePreview == null) {
            return;
        }
        LiveZoomPreview previewLayout = mLivePreview.get(mSelectedButton);

        if (previewLayout == null) {
            CamLog.i("CameraApp", " preview is null " + mSelectedButton);
            return;
        }

        mPreviewCoverCropRect = previewLayout.getCropRect();
        mPreviewCoverCropMatrix = previewLayout.getCropMatrix();

        CamLog.i("CameraApp", " mPreviewCoverCropRect " + mPreviewCoverCropRect);
    }

    @Override
    public void onConfigurationChanged() {
    }

    @Override
    public void onDestroy(final boolean isDualDisplay) {
        super.onDestroy(isDualDisplay);
        CamLog.i("CameraApp", " onDestroy");
        if (mInf != null)
            mInf.hide(isDualDisplay ? 4 : 2, false);
        mRootView = null;
        mLiveZoomStatus = 0;
        if (mPreviewCoverHandler != null) {
            mPreviewCoverHandler.getLooper().quit();
        }
        mPreviewCoverHandler = null;
        mPreviewUpdateTime = 0;
        mNeedZoomRatioCheck = true;
    }

    public int getLiveZoomStatus() {
        return mLiveZoomStatus;
    }

    /**
     * A repeated status is ignored. Only status 1 acts here: it re-arms the ratio check and shows
     * the text unless the preview is already visible. Any other value is only stored and used by
     * the next init.
     */
    public void setLiveZoomStatus(int status) {
        if (status == mLiveZoomStatus)
            return;

        CamLog.i("CameraApp", " current : " + mLiveZoomStatus + " new : " + status);
        mLiveZoomStatus = status;
        if (status == 1) {
            mNeedZoomRatioCheck = true;
            if (!isLiveZoomPreviewVisible()) {
                showText();
            }
        }
    }

    /**
     * The text is rotated to the current orientation, while the previews and the cover are hidden.
     */
    private void showText() {
        if (mRootView == null)
            return;
        mTextViewLayout.rotateLayout(mPresentInf.getSCInf().getOrientationDegree());
        mTextViewLayout.setVisibility(View.VISIBLE);
        mLivePreviewLayout.setVisibility(View.GONE);
        mPreviewCover.setVisibility(View.GONE);
    }

    @Override
    public void setLiveZoomPreviewVisibility(int visibility) {
        if (mRootView == null)
            return;
        if (visibility == View.VISIBLE) {
            mTextViewLayout.setVisibility(View.GONE);
            mPreviewCover.setVisibility(View.VISIBLE);
            mNeedZoomRatioCheck = false;
        } else if (mLiveZoomStatus == 1) {
            showText();
        }
        mLivePreviewLayout.setVisibility(visibility);
    }

    @Override
    public void startLiveZoomPreviewAnimation(boolean visible, final Animation.AnimationListener callback) {
        if (callback != null)
            callback.onAnimationEnd(null);
    }

    /**
     * The effect flag is ignored, and only the text layout rotates.
     */
    public void setCoverDegree(int degree, boolean effect) {
        if (mTextViewLayout != null) {
            mTextViewLayout.rotateLayout(degree);
        }
    }

    @Override
    public void setLivePreviewImage(final Bitmap preview) {
        super.setLivePreviewImage(preview);
        if (mPreviewCoverHandler == null || mPreviewCoverCropRect == null)
            return;
        long currentTime = System.currentTimeMillis();

        if ((currentTime - mPreviewUpdateTime) > 100L && preview != null && !preview.isRecycled()) {
            mPreviewUpdateTime = currentTime;
            // The crop rect's width and height are passed as width and height.
            final Bitmap resizeBmp = Bitmap.createBitmap(preview, mPreviewCoverCropRect.left, mPreviewCoverCropRect.top,
                    mPreviewCoverCropRect.width(), mPreviewCoverCropRect.height(), mPreviewCoverCropMatrix, false);

            // Blurring at radius 25 runs on the cover thread. The result is set on the UI thread
            // through a HandlerRunnable owned by this object, so onRemoveRunnable can drop it.
            mPreviewCoverHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurImage = BitmapManagingUtil.getBlurImage(mPresentInf.getSCInf().getActCtx(), resizeBmp,
                            25.0f);
                    mPresentInf.getSCInf().runOnUiThread(new HandlerRunnable(PresentationLiveZoomPreview.this) {
                        @Override
                        public void handleRun() {
                            mPreviewCover.setImageBitmap(blurImage);
                        }
                    });
                    // The crop is recycled on the worker thread after the UI post has been queued.
                    resizeBmp.recycle();
                }
            });
        }
    }

    @Override
    protected void setPreviewCoverImage(Bitmap bitmap) {
        if (mPreviewCover != null && bitmap != null) {
            mPreviewCover.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mPresentInf != null) {
            mPresentInf.getSCInf().removePostRunnable(runnable);
        }
    }

    @Override
    public void setForceButtonsSelected(int selectedButton) {
        super.setForceButtonsSelected(selectedButton);
        mSelectedButton = selectedButton;
        updateCropInfo();
    }

}
