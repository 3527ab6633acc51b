/*
 * Shows the camera preview full size on a second display and overlays a snapshot flash, a preview
 * cover and a touch-blocking screen cover on it. It inflates its own layout into the presentation
 * base view and wraps it in a DualDisplayFullSurfaceView whose surface callbacks come back here.
 * Sizes are derived from the main preview's aspect ratio and the presentation rectangle. Shutter,
 * record, stop, pause and resume taps are forwarded to mInf. onCreate builds every view through
 * init before it starts the preview, onDestroy drops the references, and most view changes are
 * posted to the UI thread through HandlerRunnable.
 */
package com.lge.camera.app.dualDisplay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.DualDisplayFullSurfaceView;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Serves as the surface view's listener and as the PresentationFullViewInterface handed to
 * DualDisplayCaptureButtonManager in init.
 */
public class PresentationFullPreviewModule extends PresentationModuleBase implements DualDisplayFullSurfaceView.DualDisplaySurfaceViewListener, PresentationFullViewInterface {
    private DualDisplayFullSurfaceView mPreview = null;
    private RelativeLayout.LayoutParams mDualDisplayPreviewParams = null;
    private RelativeLayout.LayoutParams mFullLayoutParam = null;
    /**
     * Last requested surface buffer size; reapplied on every surface create and change so the
     * holder keeps it.
     */
    private Size mPreviewSize = null;
    private ImageView mSnapShotEffectView = null;
    private DualDisplayCaptureButtonManager mCaptureButtonManager = null;
    private ImageView mPreviewCover = null;
    private ImageView mPreviewCoverBackground = null;
    /**
     * Consumes every touch while shown; init shows it only when full preview is not supported.
     */
    private RelativeLayout mScreenCover = null;
    /**
     * Hides the flash view (8 is GONE) once its alpha fade ends, so a finished flash never stays
     * on screen.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (PresentationFullPreviewModule.this.mSnapShotEffectView != null) {
                PresentationFullPreviewModule.this.mSnapShotEffectView.setVisibility(8);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * One-shot listener passed with movePreviewOutOfWindow; on the next layout change it hides the
     * preview and detaches and drops mModuleViewBase, after which getModuleBaseView returns null
     * and rotation finds no layout.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            CamLog.i("CameraApp", "[Full preview] onLayoutChanged");
            if (v != null) {
                // Removing itself first keeps later layout passes from repeating the teardown.
                v.removeOnLayoutChangeListener(PresentationFullPreviewModule.this.mLayoutChangeListener);
            }
            PresentationFullPreviewModule.this.setDualDisplayPreviewVisibility(false);
            if (PresentationFullPreviewModule.this.mPresentationBaseView != null && PresentationFullPreviewModule.this.mModuleViewBase != null) {
                PresentationFullPreviewModule.this.mPresentationBaseView.removeView(PresentationFullPreviewModule.this.mModuleViewBase);
                PresentationFullPreviewModule.this.mModuleViewBase = null;
            }
        }
    };

    public PresentationFullPreviewModule(RelativeLayout viewBase, IPresentationActivityBridge activityBridge, IPresentationBridge presentationBridge, LayoutInflater inflater, Display display) {
        super(viewBase, activityBridge, presentationBridge, inflater, display);
    }

    @Override
    public void onCreate() {
        CamLog.d("CameraApp", "[Full preview] onCreate");
        super.onCreate();
        // init has to run before the preview starts so that mPreview and its surface listener
        // exist; the second flag is true only when full preview is unsupported.
        init();
        this.mInf.startDualDisplayFullPreview(false, !this.mInf.isDualDisplayFullPreviewSupported());
    }

    @Override
    public void onSurfaceCreated() {
        // The surface may come up after setFixedSize stored a new size, so the stored size is
        // applied here.
        if (this.mPreview != null && this.mPreviewSize != null) {
            this.mPreview.setFixedSize(this.mPreviewSize);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        if (this.mPreview != null && this.mPreviewSize != null) {
            this.mPreview.setFixedSize(this.mPreviewSize);
        }
        // The holder is forwarded only after its fixed size has been reset.
        this.mInf.onDualDisplaySurfaceChanged(holder);
    }

    private void init() {
        // Inflated without a parent; if mPresentationBaseView is null the views are built but
        // never attached.
        this.mModuleViewBase = this.mInflater.inflate(R.layout.dual_display_full_preview_layout, null);
        if (this.mPresentationBaseView != null) {
            this.mPresentationBaseView.addView(this.mModuleViewBase);
        }
        this.mPreview = new DualDisplayFullSurfaceView(this.mModuleViewBase, this);
        // 0 is VISIBLE and 4 is INVISIBLE, so an unsupported preview still keeps its place in the
        // layout.
        if (this.mInf.isDualDisplayFullPreviewSupported()) {
            this.mPreview.setVisibility(0);
        } else {
            this.mPreview.setVisibility(4);
        }
        this.mDualDisplayPreviewParams = resizeLayoutParam();
        this.mPreview.setLayoutParam(this.mDualDisplayPreviewParams);
        // -1 is MATCH_PARENT for both sides; the preview cover uses it to fill the whole display
        // when it has no screenshot.
        this.mFullLayoutParam = new RelativeLayout.LayoutParams(-1, -1);
        this.mFullLayoutParam.topMargin = 0;
        // Seeds the size from the camera context; if that is null, mPreviewSize stays null until
        // setFixedSize runs.
        Size size = this.mInf.getSCInf().getCamCtx().getPreviewSize();
        if (!(size == null || this.mPreview == null)) {
            this.mPreviewSize = size;
            this.mPreview.setFixedSize(this.mPreviewSize);
        }
        this.mPreviewCover = (ImageView) this.mModuleViewBase.findViewById(R.id.dual_display_preview_cover);
        this.mPreviewCoverBackground = (ImageView) this.mModuleViewBase.findViewById(R.id.dual_display_preview_cover_background);
        this.mScreenCover = (RelativeLayout) this.mModuleViewBase.findViewById(R.id.dual_display_screen_cover);
        // Returning true claims every touch event, so nothing under the cover reacts.
        this.mScreenCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (!this.mInf.isDualDisplayFullPreviewSupported()) {
            setScreenCoverVisibility(true);
        }
        this.mSnapShotEffectView = (ImageView) this.mModuleViewBase.findViewById(R.id.dual_display_snapshot_effect_view);
        // The flash shares the preview's params so it covers exactly the preview area.
        this.mSnapShotEffectView.setLayoutParams(this.mDualDisplayPreviewParams);
        this.mCaptureButtonManager = new DualDisplayCaptureButtonManager(this);
        this.mCaptureButtonManager.initLayout();
        // Applies the current orientation once at start; setDegree handles later changes.
        rotateFullPreviewLayout(this.mInf.getSCInf().getOrientationDegree(), false);
    }

    @Override
    public void changeMirrorModeLayout() {
        // Params are always recomputed but only applied while the preview is visible; the stored
        // params are still used later for the preview cover.
        this.mInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PresentationFullPreviewModule.this.mDualDisplayPreviewParams = PresentationFullPreviewModule.this.resizeLayoutParam();
                if (PresentationFullPreviewModule.this.mPreview != null && PresentationFullPreviewModule.this.mPreview.isVisible()) {
                    PresentationFullPreviewModule.this.mPreview.setLayoutParam(PresentationFullPreviewModule.this.mDualDisplayPreviewParams);
                    if (PresentationFullPreviewModule.this.mSnapShotEffectView != null) {
                        PresentationFullPreviewModule.this.mSnapShotEffectView.setLayoutParams(PresentationFullPreviewModule.this.mDualDisplayPreviewParams);
                    }
                }
            }
        });
    }

    /**
     * Fits the main preview's aspect ratio into the presentation rectangle and returns null when
     * that rectangle is unknown. The ratio is height over width: above 2.0 the preview fills the
     * display height, otherwise it fills the width. Example: a 1080-wide display with a 1440x1080
     * preview margin gives ratio 1.333 and a height of round(1.333 × 1080) = 1440.
     */
    private RelativeLayout.LayoutParams resizeLayoutParam() {
        Rect dualDisplaySize = getPresentationRect();
        if (dualDisplaySize == null) {
            return null;
        }
        CamLog.d("CameraApp", String.format("[Full preview] Dual display width = %d, height = %d", new Object[]{Integer.valueOf(dualDisplaySize.width()), Integer.valueOf(dualDisplaySize.height())}));
        int previewWidth = MarginProvider.PREV_MARGIN.WIDTH.mVal;
        int previewHeight = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
        float aspectRatio = ((float) previewHeight) / ((float) previewWidth);
        int width = 0;
        int height = 0;
        int topMargin = 0;
        // Tall case: a height of 1080 and a ratio of 2.2 give a width of round(1080 / 2.2) = 491
        // and no top margin.
        if (aspectRatio > 2.0f) {
            height = dualDisplaySize.height();
            width = Math.round(((float) height) / aspectRatio);
            topMargin = 0;
        } else {
            width = dualDisplaySize.width();
            height = Math.round(aspectRatio * ((float) width));
            // Starts from the long-LCD top margin and subtracts half the gap between the first LCD
            // dimension and the display height; an LCD value of 2460 against a height of 2160
            // subtracts 150.
            topMargin = RC.get(this.mInf).getLongLCDModelTopMargin(previewWidth, previewHeight, 0) - Math.round((Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[0] - dualDisplaySize.height()) / 2.0f);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // 14 is CENTER_HORIZONTAL and -1 is TRUE, so the preview is centred horizontally.
        params.addRule(14, -1);
        params.topMargin = topMargin;
        CamLog.d("CameraApp", String.format("[Full preview] setLayout, width = %d, height = %d, topMargin = %d", new Object[]{Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(topMargin)}));
        return params;
    }

    @Override
    public void setFixedSize(int width, int height) {
        // The size is stored in every case, so a hidden or not-yet-created preview picks it up on
        // its next surface callback.
        this.mPreviewSize = new Size(width, height);
        if (this.mPreview == null || !this.mPreview.isVisible()) {
            CamLog.w("CameraApp", "[Full preview] SurfaceView is not created yet or invisible, return");
        } else {
            this.mPreview.setFixedSize(this.mPreviewSize);
        }
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        if (this.mPreview == null) {
            return null;
        }
        return this.mPreview.getHolder();
    }

    @Override
    public void doDualDisplaySnapShotEffect() {
        if (this.mSnapShotEffectView != null) {
            this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    // -16777216 is opaque black. The fade starts at 0.6 alpha while recording and
                    // at 0.3 otherwise, and lasts 300 ms.
                    PresentationFullPreviewModule.this.mSnapShotEffectView.setBackgroundColor(-16777216);
                    PresentationFullPreviewModule.this.mSnapShotEffectView.setVisibility(0);
                    if (ST.get().isRecState()) {
                        AnimationUtil.startAlphaAnimation(PresentationFullPreviewModule.this.mSnapShotEffectView, 0.6f, 0.0f, 300L, PresentationFullPreviewModule.this.mAnimListener);
                    } else {
                        AnimationUtil.startAlphaAnimation(PresentationFullPreviewModule.this.mSnapShotEffectView, 0.3f, 0.0f, 300L, PresentationFullPreviewModule.this.mAnimListener);
                    }
                }
            });
        }
    }

    @Override
    public boolean isDualDisplayPreviewReady() {
        // Reports false until the surface view exists.
        if (this.mPreview == null) {
            return false;
        }
        return this.mPreview.isPreviewReady();
    }

    @Override
    public void setPreviewCoverVisibility(final Bitmap bitmap, final boolean showPreviewCover, final boolean movePreview) {
        CamLog.d("CameraApp", "[Full preview] setPreviewCoverVisibility, bitmap = " + bitmap + ", show = " + showPreviewCover + ", movePreview = " + movePreview);
        this.mInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PresentationFullPreviewModule.this.mPreviewCover == null || PresentationFullPreviewModule.this.mPreviewCoverBackground == null) {
                    CamLog.w("CameraApp", "[Full preview] preview cover is null, return");
                    return;
                }
                PresentationFullPreviewModule.this.movePreviewOutOfWindow(movePreview);
                // A null or recycled bitmap gets a solid black cover over the whole display; a
                // usable one is cropped and sized to match the preview area.
                if (bitmap == null || bitmap.isRecycled()) {
                    PresentationFullPreviewModule.this.mPreviewCover.setLayoutParams(PresentationFullPreviewModule.this.mFullLayoutParam);
                    PresentationFullPreviewModule.this.mPreviewCover.setImageBitmap(null);
                    PresentationFullPreviewModule.this.mPreviewCover.setBackgroundColor(-16777216);
                } else {
                    PresentationFullPreviewModule.this.mPreviewCover.setLayoutParams(PresentationFullPreviewModule.this.mDualDisplayPreviewParams);
                    PresentationFullPreviewModule.this.mPreviewCover.setImageBitmap(PresentationFullPreviewModule.this.scaleScreenshot(bitmap));
                }
                // FIT_XY stretches the cropped image to the cover's bounds.
                PresentationFullPreviewModule.this.mPreviewCover.setScaleType(ImageView.ScaleType.FIT_XY);
                PresentationFullPreviewModule.this.mPreviewCover.setVisibility(showPreviewCover ? 0 : 8);
                // The cover and its background always share visibility.
                PresentationFullPreviewModule.this.mPreviewCoverBackground.setVisibility(showPreviewCover ? 0 : 8);
            }
        });
    }

    /**
     * Moving out passes the display width together with the one-shot teardown listener; moving
     * back passes 0 and no listener. Nothing happens while mPreview or the presentation rectangle
     * is null.
     */
    private void movePreviewOutOfWindow(boolean movePreviewOutOfWindow) {
        if (this.mPreview != null) {
            Rect dualDisplaySize = this.mGetPresentation.getPresentationRect();
            if (dualDisplaySize != null) {
                if (movePreviewOutOfWindow) {
                    this.mPreview.movePreviewOutOfWindow(dualDisplaySize.width(), this.mLayoutChangeListener);
                } else {
                    this.mPreview.movePreviewOutOfWindow(0, null);
                }
            }
        }
    }

    /**
     * Crops from the screenshot the band that the preview texture covered on the main screen. The
     * band starts at the bitmap height times texture top over the first LCD dimension and is the
     * bitmap width divided by the texture's aspect ratio tall. Example: a 1080x2400 bitmap with a
     * texture 1080x1440 at top 200 and an LCD value of 2400 gives y 200 and height 1440.
     * Bitmap.createBitmap throws if the band runs past the bitmap.
     */
    private Bitmap scaleScreenshot(Bitmap bmp) {
        int[] LCDsize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        Rect previewTextureRect = RatioCalcUtil.getPreviewTextureRect();
        float texureRatio = ((float) previewTextureRect.width()) / ((float) previewTextureRect.height());
        float textureHeightRatio = ((float) previewTextureRect.top) / ((float) LCDsize[0]);
        int bmpWidth = bmp.getWidth();
        return Bitmap.createBitmap(bmp, 0, Math.round(((float) bmp.getHeight()) * textureHeightRatio), bmpWidth, Math.round(((float) bmpWidth) / texureRatio));
    }

    @Override
    public void setScreenCoverVisibility(final boolean show) {
        // Posted to the UI thread; it does nothing once onDestroy has cleared mScreenCover.
        this.mInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PresentationFullPreviewModule.this.mScreenCover != null) {
                    CamLog.d("CameraApp", "[Full preview] setScreenCoverVisibility = " + show);
                    PresentationFullPreviewModule.this.mScreenCover.setVisibility(show ? 0 : 8);
                }
            }
        });
    }

    @Override
    public void setDegree(int degree, boolean animation) {
        // The base class applies the degree first, and then the cover layout and buttons rotate.
        super.setDegree(degree, animation);
        rotateFullPreviewLayout(degree, animation);
    }

    private void rotateFullPreviewLayout(int degree, boolean animation) {
        // Looked up on each call; after the layout listener drops mModuleViewBase there is no
        // layout to rotate.
        RotateLayout rotateLayout = this.mModuleViewBase == null ? null : (RotateLayout) this.mModuleViewBase.findViewById(R.id.dual_display_screen_cover_rotate_layout);
        if (rotateLayout != null) {
            rotateLayout.rotateLayout(degree);
        }
        if (this.mCaptureButtonManager != null) {
            // Buttons get the animation flag; the cover layout rotates without one.
            this.mCaptureButtonManager.setDegree(degree, animation);
        }
    }

    @Override
    public void onRecordingPause() {
        if (this.mCaptureButtonManager != null) {
            // Type 3 matches what onShow picks when the video state is not 512.
            this.mCaptureButtonManager.changeShutterButton(3);
        }
    }

    @Override
    public void onRecordingResume() {
        if (this.mCaptureButtonManager != null) {
            // Type 2 matches what onShow picks when the video state is 512.
            this.mCaptureButtonManager.changeShutterButton(2);
        }
    }

    @Override
    public Rect getPresentationRect() {
        return this.mGetPresentation.getPresentationRect();
    }

    @Override
    public View getModuleBaseView() {
        return this.mModuleViewBase;
    }

    @Override
    public boolean onCameraShutterButtonClicked() {
        return this.mInf.onCameraShutterButtonClicked();
    }

    @Override
    public boolean onRecordStartButtonClicked() {
        return this.mInf.onRecordStartButtonClicked();
    }

    @Override
    public void onVideoPauseClicked() {
        this.mInf.onVideoPauseClicked();
    }

    @Override
    public void onVideoResumeClicked() {
        this.mInf.onVideoResumeClicked();
    }

    @Override
    public void onShutterStopButtonClicked() {
        this.mInf.onShutterStopButtonClicked();
    }

    @Override
    public void setDualDisplayPreviewVisibility(boolean visible) {
        // Only touches the view when the requested state differs; hiding uses INVISIBLE (4), so
        // the view keeps its layout.
        if (this.mPreview != null && visible != this.mPreview.isVisible() && this.mPreview != null) {
            this.mPreview.setVisibility(visible ? 0 : 4);
        }
    }

    @Override
    public void setDualDisplayCaptureButtonVisibility(boolean visible, boolean showViewChanges) {
        if (this.mCaptureButtonManager != null) {
            this.mCaptureButtonManager.setDualDisplayCaptureButtonVisibility(visible, showViewChanges);
        }
    }

    @Override
    public void setMirrorModeShutterEnable(final boolean shutterEnable) {
        // Posted to the UI thread and skipped once onDestroy has cleared the manager.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PresentationFullPreviewModule.this.mCaptureButtonManager != null) {
                    PresentationFullPreviewModule.this.mCaptureButtonManager.setShutterButtonEnable(shutterEnable);
                }
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        CamLog.d("CameraApp", "-Full preview- onHide");
        if (this.mCaptureButtonManager != null) {
            // After the base class hides the view, the shutter is reset to type 0 in photo auto
            // mode and to type 1 in every other mode.
            if (ModeUtil.isPhotoAutoMode(this.mInf.getSCInf().getCurShotMode())) {
                this.mCaptureButtonManager.changeShutterButton(0);
            } else {
                this.mCaptureButtonManager.changeShutterButton(1);
            }
        }
    }

    @Override
    public void changeShutterButton(final int shutterType) {
        // Posted to the UI thread so callers on other threads can switch the shutter type.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PresentationFullPreviewModule.this.mCaptureButtonManager != null) {
                    PresentationFullPreviewModule.this.mCaptureButtonManager.changeShutterButton(shutterType);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        CamLog.d("CameraApp", "[Full preview] onDestroy, mCameraState = " + ST.get().getCamSt());
        // mInf is told first, then the button manager is destroyed and the view references
        // dropped, so the null checks in later posted updates skip their work.
        this.mInf.onFullPreviewModuleDestroyed();
        if (this.mCaptureButtonManager != null) {
            this.mCaptureButtonManager.onDestroy();
            this.mCaptureButtonManager = null;
        }
        this.mPreview = null;
        this.mDualDisplayPreviewParams = null;
        this.mFullLayoutParam = null;
        this.mSnapShotEffectView = null;
        this.mPreviewCover = null;
        this.mPreviewCoverBackground = null;
        this.mScreenCover = null;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public int getPresentationMode() {
        return 4;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Only a supported full preview is restarted, this time with both flags false.
        if (this.mInf.isDualDisplayFullPreviewSupported()) {
            this.mInf.startDualDisplayFullPreview(false, false);
            // Until the preview state is valid, a solid black full-screen cover hides the surface.
            if (!ST.get().isValid(StateDirector.VAL.PREV)) {
                setPreviewCoverVisibility(null, true, false);
            }
            // In video auto mode while not recording, video state 512 picks shutter type 2 and any
            // other state picks type 3.
            if (ModeUtil.isVideoAutoMode(this.mInf.getSCInf().getCurShotMode()) && !ST.get().isValid(StateDirector.VAL.REC)) {
                if (ST.get().getVidSt() == 512) {
                    changeShutterButton(2);
                } else {
                    changeShutterButton(3);
                }
            }
        }
    }
}
