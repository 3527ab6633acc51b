/*
 * Shows a circular preview of the most recently saved photo or video after capture, centred on the
 * close button, with close, delete and share buttons, and lets the user fling or tap it so it
 * grows to full screen and opens the gallery. showQuickView reads the last Uri, scales and rotates
 * a thumbnail, and hands it to setQuickViewLayout on the UI thread, which posts the open
 * animation. For images, decodeImageThreadStart decodes sharper bitmaps on a worker thread.
 * Whichever of the decoder or the end of the reveal animation runs last swaps them in under
 * mImageUpdateLock. mGalleryWindowAniState tracks the button animation and mImageAniState the
 * reveal, and touch actions wait for the button state to reach 3. onCreateUI must run before
 * anything that touches views, and onDestroy releases the views, bitmaps and decode thread.
 */
package com.lge.camera.ui.quickview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.components.CircleRevealRotateLayout;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.components.RoundedImageView;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorUtil;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.gui.RC;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OnRemoveHandler so each HandlerRunnable built with this manager as owner can be
 * withdrawn from the host's queue through onRemoveRunnable.
 */
public class QuickViewMgr implements HandlerRunnable.OnRemoveHandler {
    private static final String VIDEO_3GPP = "3gpp";
    private static final String VIDEO = "mp4";
    private static final String IMAGE = "jpg";
    private static final String GIF = "gif";
    private static final String HEIC = "heic";
    private static final String HEIF = "heif";
    private static final String SMARTSHARE_ENABLE = "EnableSmartShare";
    /**
     * Created only in doOpenBtnAnimationEnd and cleared by hideQuickView, so onTouchEvent can
     * detect flings only while the quick view is fully open.
     */
    private GestureDetector mGestureDetector;
    private final int SWIPE_THRESHOLD = 150;
    private final int SWIPE_MIN_DISTANCE = 120;
    private final int SWIPE_MAX_OFF_PATH = 250;
    private final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final float BTN_WIDTH = 62.5f;
    private final float SCALE_PIVOT_X = 0.9f;
    private final float SCALE_PIVOT_Y = 0.5f;
    private final float BASE_MARGIN_FACTOR = 0.233f;
    private final float BASE_SIZE_FACTOR = 1.2f;
    private final float ANIMATION_THRESHOLD = 0.1f;
    private final float CORNER_BASE_RADIUS = 60.0f;
    private final int CORNER_MULTIPLE_FACTOR = 12;
    private final int MARGIN_THRESHOLD = -10;
    private final float CLOSE_BTN_START_RATIO = 0.08f;
    private final float QUICK_VIEW_IMAGE_MARGIN_END = 0.083f;
    /**
     * Set by initViewProperty to the RC size for 3.75, which is half of the 7.5 difference between
     * the pressed (62.5) and normal (55) button sizes; the reset*DrawableState methods pull
     * margins in by this much when a button grows.
     */
    private int mBtnScaleDiff = 0;
    /**
     * Resting margins saved by the set*ButtonLayout methods so the pressed-state resizers can put
     * each button back exactly. The delete button reuses the close button's bottom margin and the
     * share button reuses its start margin, because they share its row and its column.
     */
    private int mCloseBtnOriginStartMargin = 0;
    private int mCloseBtnOriginBottomMargin = 0;
    private int mDeleteBtnOriginStartMargin = 0;
    private int mShareBtnOriginBottomMargin = 0;
    private boolean mIsInit = false;
    /**
     * Gates the tap-inside-circle fling in doActionUp; showQuickView and the end of each
     * doActionUp that gets past the early returns set it true.
     */
    private boolean mIsAvailableTouchFling = false;
    private int mThumbnailMarginStart = -1;
    /**
     * Screen-sized bitmap shown during the fling animation: a copy of the thumbnail for non-image
     * media, or an LCD-fit decode for images; recycled in onDestroy.
     */
    private Bitmap mBitmapForFling = null;
    private RelativeLayout mBaseLayout = null;
    private RelativeLayout mBackCover = null;
    private RelativeLayout mFrontCover = null;
    private RelativeLayout mCloseLayout = null;
    private RotateImageButton mCloseBtn = null;
    private RelativeLayout mDeleteLayout = null;
    private RotateImageButton mDeleteBtn = null;
    private RelativeLayout mShareLayout = null;
    private RotateImageButton mShareBtn = null;
    private CircleRevealRotateLayout mReviewRotateLayout = null;
    /**
     * Holds the preview; the fling animation changes its layout params, corner radius and scale
     * type, and initViewProperty restores them.
     */
    private RoundedImageView mReviewImage = null;
    /**
     * Snapshot of the last saved Uri, written under mUriLock by showQuickView and by the decode
     * thread, and set to null by hideQuickView.
     */
    protected Uri mUri = null;
    // Animation states: 0 none, 1 open started, 2 close started, 3 finished
    protected int mGalleryWindowAniState = 0;
    /**
     * Uses the same values as mGalleryWindowAniState, but for the circular reveal of the review
     * image rather than the buttons; isQuickViewAnimation reads it.
     */
    protected int mImageAniState = 0;
    private Thread mDeleteThumbThread = null;
    /**
     * Worker that decodes the full-quality bitmaps; decodeImageThreadStart refuses to start a
     * second one while it is alive, and onDestroy interrupts it.
     */
    private Thread mImageMakeThread = null;
    /**
     * mUriLock serialises access to mUri between the UI and worker threads. mImageUpdateLock makes
     * the check-and-swap of the decoded bitmap atomic, so an image thumbnail cannot overwrite it
     * and it is set at most once per decode run.
     */
    protected Object mUriLock = new Object();
    protected final Object mImageUpdateLock = new Object();
    /**
     * True for the two sticker shot modes; it switches the close-button centre from the gallery
     * margins to ratio-based margins.
     */
    private boolean mIsStickerMode = false;
    /**
     * Arms the close button. It is false after hideQuickView and is set by a move outside the
     * close button once the buttons are open, or at the end of a handled touch. The first touch
     * after opening can therefore close the view by lifting on the button only if it first moved
     * outside it.
     */
    private boolean mIsAvailableCloseQuickView = false;
    /**
     * Button animation set and fling animation set; each end listener removes its listeners and
     * nulls the field on the UI thread.
     */
    private AnimatorSet mQuickViewAnimSet = null;
    private AnimatorSet mFlingAnimSet = null;
    /**
     * Set when the fling animation starts and cleared only by hideQuickView; while it is set,
     * onTouchEvent consumes every event without acting.
     */
    private boolean mIsFlingAnimStart = false;
    /**
     * mImgExtractCompleted means a swap-in bitmap is ready; mImgReplaceCompleted means the preview
     * already shows the final bitmap. isImageReplaceReady needs the first true and the second
     * false, and flinging needs the second true.
     */
    private boolean mImgExtractCompleted = false;
    private boolean mImgReplaceCompleted = false;
    /**
     * Review-sized full-quality decode that replaces the thumbnail in updateQuickViewJpegImage;
     * recycled in onDestroy.
     */
    private Bitmap mBitmapQuickView = null;
    /**
     * Device orientation in degrees used to rotate the preview; read from the host in
     * initQuickViewLayout and overwritten by setImageDegree.
     */
    private int mOrientationDegree = 0;
    /**
     * mFirstTouch stays true until a gesture's start Y is recorded in mGestureY, either on down or
     * on the first move when no down was seen. doActionUp measures swipes as mGestureY minus the
     * final Y.
     */
    private boolean mFirstTouch = true;
    private int mGestureY = 0;
    private final int GESTURE_DIST = 300;
    public final QuickViewInf mInf;

    /**
     * Declares no members of its own; the manager reaches the activity, state and storage through
     * the getSCInf() accessor it inherits from CtxInf.
     */
    public interface QuickViewInf extends CtxInf {
    }

    /**
     * Only stores the interface; no views exist until onCreateUI looks them up.
     */
    public QuickViewMgr(QuickViewInf inf) {
        this.mInf = inf;
    }

    /**
     * Must run after the activity's content view is inflated, because it finds every view by id.
     */
    public void onCreateUI() {
        initQuickViewLayout();
    }

    public void unbind() {
    }

    public void unload() {
    }

    /**
     * Detects an upward swipe for onTouchEvent, which then starts the fling animation.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling can be reported with a missing first event, so a null event counts as no
            // fling.
            if (e1 == null || e2 == null) {
                return false;
            }
            // Consumes the fling only if the vertical travel exceeds 250 px and the finger moved
            // up by more than 120 px; velocity is not checked. Example: down at Y 900 and up at Y
            // 500 gives 400 on both tests and returns true. Down at 900 and up at 1200 fails the
            // second test and falls through to the base listener, which returns false.
            if (Math.abs(e1.getY() - e2.getY()) <= 250.0f || e1.getY() - e2.getY() <= 120.0f) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    /**
     * Finds the overlay views, records the shot mode and orientation, and lays the views out. If
     * the base layout is absent, every view field stays null, and several public methods return
     * early in that case.
     */
    private void initQuickViewLayout() {
        this.mBaseLayout = (RelativeLayout) this.mInf.getSCInf().getAct().findViewById(R.id.quick_view_layout);
        if (this.mBaseLayout == null) {
            CamLog.e("CameraApp", "layout init fail");
            return;
        }
        this.mBackCover = (RelativeLayout) this.mBaseLayout.findViewById(R.id.quick_view_backcover);
        this.mFrontCover = (RelativeLayout) this.mBaseLayout.findViewById(R.id.frontcover);
        this.mCloseLayout = (RelativeLayout) this.mBaseLayout.findViewById(R.id.quick_view_close_layout);
        this.mCloseBtn = (RotateImageButton) this.mBaseLayout.findViewById(R.id.quick_view_close);
        this.mDeleteLayout = (RelativeLayout) this.mBaseLayout.findViewById(R.id.quick_view_delete_layout);
        this.mDeleteBtn = (RotateImageButton) this.mBaseLayout.findViewById(R.id.quick_view_delete);
        this.mShareLayout = (RelativeLayout) this.mBaseLayout.findViewById(R.id.quick_view_share_layout);
        this.mShareBtn = (RotateImageButton) this.mBaseLayout.findViewById(R.id.quick_view_share);
        this.mReviewRotateLayout = (CircleRevealRotateLayout) this.mBaseLayout.findViewById(R.id.review_image_layout_rotate);
        this.mReviewImage = (RoundedImageView) this.mBaseLayout.findViewById(R.id.review_image);
        String curShotMode = this.mInf.getSCInf().getCurShotMode();
        this.mIsStickerMode = "mode_sticker".equals(curShotMode) || "mode_front_sticker".equals(curShotMode);
        // Runs after mIsStickerMode is set because the margin helpers it calls branch on that
        // flag.
        initViewProperty();
        // In the swivel state the orientation getter is called with false; otherwise it is called
        // with no argument.
        this.mOrientationDegree = this.mInf.getSCInf().isSwivelState() ? this.mInf.getSCInf().getOrientationDegree(false) : this.mInf.getSCInf().getOrientationDegree();
    }

    /**
     * Recomputes every size and margin from scratch, which is how hideQuickView undoes the layout
     * changes a fling leaves behind. It also hides the front cover and reapplies its theme
     * background colour.
     */
    public void initViewProperty() {
        Context context = this.mInf.getSCInf().getActCtx();
        boolean isLandSupport = Utils.isConfigureLandscape(context.getResources());
        // Button side length: the RC size for 55.0f, the same value that getCenterCircleX,
        // getCenterCircleY and getRadius recompute.
        int marginSize = RC.get(context).getSize(false, 55.0f);
        this.mBtnScaleDiff = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, 3.75f);
        setReviewImgLayout(context, isLandSupport);
        setCloseButtonLayout(context, isLandSupport, marginSize);
        setDeleteButtonLayout(context, isLandSupport, marginSize);
        setShareButtonLayout(context, isLandSupport, marginSize);
        // 4 is View.INVISIBLE; startFlingAnimation later makes the front cover visible and fades
        // it in.
        this.mFrontCover.setVisibility(4);
        this.mFrontCover.setBackgroundColor(ColorUtil.getAttributeColor(context, 16842801, -1));
    }

    /**
     * Makes the reveal layout a square whose side is twice getRadius. It is offset from the start
     * and bottom edges so its centre falls on the close button centre, with each margin equal to
     * centre minus radius. Example: radius 1000, centre X 100 and centre Y 200 give a 2000 px
     * square with start margin -900 and bottom margin -800, so most of the circle lies off screen.
     */
    private void setReviewImgLayout(Context context, boolean isLandSupport) {
        int[] size = Utils.getLCDsize(context, true);
        int lcdWidth = size[0];
        int lcdHeight = size[1];
        RelativeLayout.LayoutParams rotateLayoutParams = (RelativeLayout.LayoutParams) this.mReviewRotateLayout.getLayoutParams();
        // Landscape-configured layouts get an extra alignment rule on the parent.
        if (isLandSupport) {
            rotateLayoutParams.addRule(20);
        }
        int radius = getRadius();
        rotateLayoutParams.height = radius * 2;
        rotateLayoutParams.width = radius * 2;
        rotateLayoutParams.setMargins(-radius + getCenterCircleX(), 0, 0, -radius + getCenterCircleY());
        this.mReviewRotateLayout.setLayoutParams(rotateLayoutParams);
        // Starts with square corners and an identity matrix; startFlingAnimation later switches to
        // FIT_CENTER and animates the corner radius.
        this.mReviewImage.setCornerRadius(0.0f);
        this.mReviewImage.setLcdSize(lcdHeight, lcdWidth);
        this.mReviewImage.setScaleType(ImageView.ScaleType.MATRIX);
        this.mReviewImage.setImageMatrix(new Matrix());
    }

    /**
     * Centres the close button on the point from getCloseBtnCenterStartMargin and
     * getCloseBtnCenterBottomMargin by subtracting half its side from each.
     */
    private void setCloseButtonLayout(Context context, boolean isLandSupport, int marginSize) {
        // topMargin here is the bottom offset in portrait. With landscape support the two offsets
        // swap axes, so the start offset becomes a top margin and the bottom offset becomes a
        // start margin. Example: side 110, centre start 150 and centre bottom 200 give start 95
        // and bottom 145.
        int topMargin = getCloseBtnCenterBottomMargin(context, marginSize) - (marginSize / 2);
        int marginStart = getCloseBtnCenterStartMargin(context, marginSize) - (marginSize / 2);
        RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) this.mCloseLayout.getLayoutParams();
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) this.mCloseBtn.getLayoutParams();
        imgLayoutParams.width = marginSize;
        imgLayoutParams.height = marginSize;
        this.mCloseBtn.setLayoutParams(imgLayoutParams);
        CamLog.d("CameraApp", "CloseBtn rule " + Arrays.toString(imgLayoutParams.getRules()));
        if (isLandSupport) {
            btnLayoutParams.addRule(10);
            btnLayoutParams.topMargin = marginStart;
            btnLayoutParams.setMarginStart(topMargin);
        } else {
            btnLayoutParams.addRule(12);
            btnLayoutParams.bottomMargin = topMargin;
            btnLayoutParams.setMarginStart(marginStart);
        }
        CamLog.d("CameraApp", "CloseBtn margin " + topMargin + " , " + marginStart + " , " + btnLayoutParams.bottomMargin + " , " + btnLayoutParams.getMarginStart());
        // Kept so resetCloseBtnDrawableState and the other resizers can restore the resting
        // position.
        this.mCloseBtnOriginBottomMargin = topMargin;
        this.mCloseBtnOriginStartMargin = marginStart;
        this.mCloseLayout.setLayoutParams(btnLayoutParams);
    }

    /**
     * Returns the horizontal centre of the close button, which is also the centre of the preview
     * circle. It is the gallery left margin in normal modes, or a 0.08 proportional size in
     * sticker modes, plus half the button side.
     */
    public int getCloseBtnCenterStartMargin(Context context, int marginSize) {
        int marginStart;
        if (!this.mIsStickerMode) {
            marginStart = RC.get(context).getGalleryLeftMargin();
        } else {
            marginStart = RC.get(context).getSizeP(false, this.CLOSE_BTN_START_RATIO);
        }
        return marginStart + (marginSize / 2);
    }

    /**
     * Returns the vertical centre of the close button measured from the bottom, which
     * getCenterCircleY also uses for the circle.
     */
    public int getCloseBtnCenterBottomMargin(Context context, int marginSize) {
        int previewBottom = 0;
        if (!this.mIsStickerMode) {
            int bottom = RC.get(context).getCommandButtonHeight();
            int topMargin = RC.get(context).getNavibarHeight();
            int drumHeight = RC.get(context).getDrumHeight();
            // Midpoint between the navigation bar height and the command button height; for
            // example, 100 and 300 give 200. In the swivel state the drum height is added on top.
            previewBottom = topMargin + ((bottom - topMargin) / 2);
            if (this.mInf.getSCInf().isSwivelState()) {
                previewBottom += drumHeight;
            }
        } else {
            // Sticker modes use the preview bottom ratio minus half of a 0.061 proportional size.
            previewBottom = RC.get(context).getSizeP(true, RC.get(context).getPreviewBottomMarginRatio()) - (RC.get(context).getSizeP(true, 0.061f) / 2);
        }
        return previewBottom;
    }

    /**
     * Both getCenterCircleX and getCenterCircleY recompute the side length on every call instead
     * of caching it; the circle centre equals the close button centre.
     */
    public int getCenterCircleX() {
        int marginSize = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, 55.0f);
        return getCloseBtnCenterStartMargin(this.mInf.getSCInf().getActCtx(), marginSize);
    }

    public int getCenterCircleY() {
        int marginSize = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, 55.0f);
        return getCloseBtnCenterBottomMargin(this.mInf.getSCInf().getActCtx(), marginSize);
    }

    /**
     * Radius of the reveal circle: the second LCD dimension minus a 0.212 proportional size, minus
     * half the button side.
     */
    public int getRadius() {
        int h = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int marginSize = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, 55.0f);
        return (h - RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(false, 0.21199998f)) - (marginSize / 2);
    }

    /**
     * Places the delete button on the close button's row, one button side plus quick_view_gap
     * further from the start edge. Example: close start 95, side 110 and gap 20 give 225.
     */
    private void setDeleteButtonLayout(Context context, boolean isLandSupport, int marginSize) {
        int gap = Utils.getPx(context, R.dimen.quick_view_gap);
        int topMargin = getCloseBtnCenterBottomMargin(context, marginSize) - (marginSize / 2);
        int marginStart = (getCloseBtnCenterStartMargin(context, marginSize) - (marginSize / 2)) + marginSize + gap;
        RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) this.mDeleteLayout.getLayoutParams();
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) this.mDeleteBtn.getLayoutParams();
        imgLayoutParams.width = marginSize;
        imgLayoutParams.height = marginSize;
        this.mDeleteBtn.setLayoutParams(imgLayoutParams);
        if (isLandSupport) {
            btnLayoutParams.addRule(10);
            btnLayoutParams.topMargin = marginStart;
            btnLayoutParams.setMarginStart(topMargin);
        } else {
            btnLayoutParams.addRule(12);
            btnLayoutParams.bottomMargin = topMargin;
            btnLayoutParams.setMarginStart(marginStart);
        }
        this.mDeleteBtnOriginStartMargin = marginStart;
        this.mDeleteLayout.setLayoutParams(btnLayoutParams);
    }

    /**
     * Places the share button in the close button's column, one button side plus a gap higher;
     * tablets use the larger tablet gap. Example: close bottom 145, side 110 and gap 20 give a
     * bottom margin of 275.
     */
    private void setShareButtonLayout(Context context, boolean isLandSupport, int marginSize) {
        int gap = Utils.getPx(context, R.dimen.quick_view_gap);
        if (ModelProperties.isTablet()) {
            gap = Utils.getPx(context, R.dimen.quick_view_gap_tablet);
        }
        int topMargin = getCloseBtnCenterBottomMargin(context, marginSize) - (marginSize / 2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mShareLayout.getLayoutParams();
        int bottomMargin = topMargin + marginSize + gap;
        int marginStart = getCloseBtnCenterStartMargin(context, marginSize) - (marginSize / 2);
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) this.mShareBtn.getLayoutParams();
        imgLayoutParams.width = marginSize;
        imgLayoutParams.height = marginSize;
        this.mShareBtn.setLayoutParams(imgLayoutParams);
        if (isLandSupport) {
            layoutParams.addRule(10);
            layoutParams.topMargin = marginStart;
            layoutParams.setMarginStart(bottomMargin);
        } else {
            layoutParams.addRule(12);
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.setMarginStart(marginStart);
        }
        this.mShareBtnOriginBottomMargin = bottomMargin;
        this.mShareLayout.setLayoutParams(layoutParams);
    }

    /**
     * Delegates to onDestroy, so the views, bitmaps and decode thread are released.
     */
    public void onDestroyUi() {
        onDestroy();
    }

    /**
     * Resets the overlay to hidden and clears per-showing state. With removeAnim true the base
     * layout is also set to GONE at once; with false that step is left to the caller, as
     * doCloseAnimationEnd does right afterwards.
     */
    public void hideQuickView(boolean removeAnim) {
        CamLog.d("CameraApp", "hideQuickView start");
        // Nothing is reset before onCreateUI has found the views, or after onDestroy has dropped
        // them.
        if (this.mReviewRotateLayout == null || this.mReviewImage == null || this.mDeleteLayout == null || this.mShareLayout == null || this.mCloseLayout == null || this.mBaseLayout == null) {
            CamLog.d("CameraApp", "exit hideQuickView");
            return;
        }
        // Clears only the drawable; mBitmapForFling and mBitmapQuickView are not recycled here,
        // and onDestroy recycles them.
        ViewUtil.clearImageViewDrawableOnly(this.mReviewImage);
        this.mDeleteLayout.clearAnimation();
        this.mDeleteLayout.setVisibility(4);
        this.mReviewRotateLayout.setVisibility(4);
        this.mBackCover.setVisibility(8);
        this.mFrontCover.setVisibility(8);
        this.mIsAvailableCloseQuickView = false;
        this.mCloseLayout.setVisibility(8);
        // Without a detector, onTouchEvent cannot start a fling until the next open animation
        // finishes.
        this.mGestureDetector = null;
        if (removeAnim) {
            this.mBaseLayout.setVisibility(8);
        }
        // Both animation states go back to 0, mIsFlingAnimStart is cleared so touches are handled
        // again, and mImgExtractCompleted is cleared so a stale decode is not swapped in.
        this.mGalleryWindowAniState = 0;
        this.mImageAniState = 0;
        this.mImgExtractCompleted = false;
        this.mIsFlingAnimStart = false;
        this.mUri = null;
        // Rebuilds all layout params, undoing the size, margin and corner changes made by
        // startFlingAnimation.
        initViewProperty();
        // Tells the host the quick view is closed.
        this.mInf.getSCInf().onQuickViewOpen(false);
        CamLog.d("CameraApp", "hideQuickView end");
    }

    /**
     * Loads the last saved item's thumbnail, sizes it to cover the circle, rotates it for the
     * device orientation and queues it for display. For image types it also requests a swap to a
     * decoded full-quality bitmap if one is ready.
     */
    public void showQuickView() {
        // The decode thread writes the same field under this lock.
        synchronized (this.mUriLock) {
            this.mUri = this.mInf.getSCInf().getLastUri();
            CamLog.d("CameraApp", "setRecentImage uri = " + this.mUri);
        }
        // Shows nothing unless ST reports IDLE, FINISH, OPENED or SWAPCAM, and nothing for a null
        // Uri.
        if (ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM)) {
            if (this.mUri != null) {
                CamLog.d("CameraApp", "showQuickView degree : " + this.mOrientationDegree);
                // Arms the tap-inside-circle fling for this showing.
                this.mIsAvailableTouchFling = true;
                String path = FileUtil.getRealPathFromURI(this.mInf.getSCInf().getActCtx(), this.mUri);
                ContentResolver cr = this.mInf.getSCInf().getActCtx().getContentResolver();
                String type = cr.getType(this.mUri);
                // Image handling depends on the MIME type reported by the content resolver; a null
                // type counts as not an image.
                boolean isImage = type != null && type.startsWith("image/");
                int orientationForMatrix = this.mOrientationDegree;
                ExifInterface exif = Exif.readExif(path);
                // Non-image media get orientation 0; HEIC files take their orientation from the
                // media database below instead of from EXIF.
                int orientation = isImage ? Exif.getOrientation(exif) : 0;
                // Returns early with nothing shown if no thumbnail can be loaded.
                Bitmap src = BitmapManagingUtil.getThumbnailFromUri(this.mInf.getSCInf().getAct(), this.mUri, 1);
                if (src == null) {
                    CamLog.e("CameraApp", "reviewBmp is null.");
                    return;
                }
                if (path != null && path.endsWith(".heic")) {
                    orientation = FileUtil.getOrientationFromDB(cr, this.mUri);
                }
                // transpose is true when the device is at 0 or 180 degrees, and then the thumbnail
                // keeps its width and height. Otherwise width and height are swapped before
                // sizing, so the result has the on-screen size after rotation.
                boolean transpose = orientationForMatrix == 180 || orientationForMatrix == 0;
                int[] size = transpose ? getReviewImageSize(src.getWidth(), src.getHeight()) : getReviewImageSize(src.getHeight(), src.getWidth());
                // Scales to the target size in the source's own axes, then rotates by minus the
                // device degree. Example at 90 degrees: sizing uses the source's height and width
                // swapped, which yields size [w, h]; the bitmap is scaled to h by w and rotated so
                // it appears w by h.
                Bitmap roundBmp = BitmapManagingUtil.getScaledAndRotatedBitmap(src, transpose ? size[0] : size[1], transpose ? size[1] : size[0], -orientationForMatrix);
                // The source is recycled right after scaling; roundBmp is the only copy passed on.
                src.recycle();
                // Offsets the preview inside the circle using its on-screen size.
                setMarginCircleView(size[0], size[1]);
                // For images, the swap to the decoded bitmap is requested after the thumbnail task
                // has been queued.
                updateRecentImage(roundBmp, isImage);
                if (isImage) {
                    updateJpegImageforQuickview();
                }
            }
        }
    }

    /**
     * Makes the display copy of the thumbnail and schedules setQuickViewLayout on the UI thread.
     * The flag is the isImage value from its caller, true for any image MIME type.
     */
    private void updateRecentImage(Bitmap fitThumbBmp, boolean isJpegimage) {
        Bitmap.Config config;
        // Images use RGB_565 (2 bytes per pixel, no alpha); other media use ARGB_8888 (4 bytes per
        // pixel).
        if (isJpegimage) {
            config = Bitmap.Config.RGB_565;
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        final Bitmap resizeThumbBmp = fitThumbBmp.copy(config, true);
        final boolean finalIsJpegImage = isJpegimage;
        // Non-image media get no later decode, so the thumbnail copy becomes the fling bitmap and
        // extraction is marked done at once. setQuickViewLayout then marks the replacement done,
        // which enables flinging.
        if (!finalIsJpegImage) {
            this.mBitmapForFling = fitThumbBmp.copy(config, true);
            this.mImgExtractCompleted = true;
        }
        final int fitWidth = fitThumbBmp.getWidth();
        final int fitHeight = fitThumbBmp.getHeight();
        // View changes have to run on the UI thread; the runnable is owned by this manager, so
        // onRemoveRunnable can drop it.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                QuickViewMgr.this.setQuickViewLayout(resizeThumbBmp, finalIsJpegImage);
            }
        });
    }

    /**
     * Attempts the swap to the decoded bitmap on the UI thread, subject to the ST check and the
     * ready flags. If the decoder has not finished, decodeImageQuickView or
     * doOpenImageAnimationEnd retries later.
     */
    private void updateJpegImageforQuickview() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM)) {
                    if (QuickViewMgr.this.mReviewImage != null) {
                        synchronized (QuickViewMgr.this.mImageUpdateLock) {
                            if (QuickViewMgr.this.isImageReplaceReady()) {
                                QuickViewMgr.this.updateQuickViewJpegImage();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the decode thread. It finds the full image size, decodes a screen-fit bitmap for the
     * fling and a circle-sized one for the preview, then marks extraction done and posts the swap.
     */
    public void decodeImageQuickView(ExifInterface exif, int orientation, Uri uri, int deviceOrientationForMatrix) {
        CamLog.d("CameraApp", "[QuickView] decodeImage - jpeg decoding start");
        // Size sources are tried in order: EXIF dimensions, then the EXIF image size, then the
        // file header, each used only if the previous one gave a zero.
        int[] originSize = Exif.getExifSize(exif);
        if (originSize[0] == 0 || originSize[1] == 0) {
            originSize = Exif.getImageSize(exif);
        }
        if (originSize[0] == 0 || originSize[1] == 0) {
            originSize = getImageSizeInFile(uri);
        }
        // Screen-fit dimensions for mBitmapForFling, computed from the original size and the
        // orientation argument.
        int[] options = BitmapManagingUtil.getFitSizeOfBitmapForLCD(this.mInf.getSCInf().getAct(), originSize[0], originSize[1], orientation);
        // Net rotation between the two orientation arguments; the preview axes swap when it is an
        // odd multiple of 90. Example: 90 minus 0 is 90, so the axes swap; 270 minus 90 is 180, so
        // they do not.
        int degree = deviceOrientationForMatrix - orientation;
        boolean transpose = false;
        if (Math.abs(degree) % 180 != 0) {
            transpose = true;
        }
        int[] sizes = transpose ? getReviewImageSize(originSize[1], originSize[0]) : getReviewImageSize(originSize[0], originSize[1]);
        // A size below 1 means nothing usable was found, so no bitmaps are decoded and extraction
        // stays incomplete.
        if (sizes[0] < 1 || sizes[1] < 1) {
            CamLog.e("CameraApp", "[QuickView] image size error " + sizes[0] + " , " + sizes[1]);
            return;
        }
        this.mBitmapForFling = BitmapManagingUtil.loadScaledandRotatedBitmap(this.mInf.getSCInf().getActCtx().getContentResolver(), uri.toString(), options[0], options[1], degree, 2);
        // Decoded in the image's own axes and rotated by degree, so after rotation it has the
        // on-screen size from getReviewImageSize.
        this.mBitmapQuickView = BitmapManagingUtil.loadScaledandRotatedBitmap(this.mInf.getSCInf().getActCtx().getContentResolver(), uri.toString(), transpose ? sizes[1] : sizes[0], transpose ? sizes[0] : sizes[1], degree, 2);
        // Checked after the slow decodes. If the camera has left the allowed states or the thread
        // was interrupted, the bitmaps are kept but never flagged as ready. Thread.interrupted
        // also clears the interrupt flag.
        if (!ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM) || Thread.interrupted()) {
            CamLog.d("CameraApp", "[QuickView] decodeImageQuickView return ");
            return;
        }
        // Set before posting so the UI task's isImageReplaceReady check sees it.
        this.mImgExtractCompleted = true;
        // The swap runs under mImageUpdateLock, so it cannot interleave with setQuickViewLayout
        // placing the thumbnail.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                synchronized (QuickViewMgr.this.mImageUpdateLock) {
                    if (QuickViewMgr.this.isImageReplaceReady()) {
                        QuickViewMgr.this.updateQuickViewJpegImage();
                    }
                }
            }
        });
        CamLog.d("CameraApp", "[QuickView] decodeImage - jpeg decoding end");
    }

    /**
     * Starts the background decode for the last saved item; while an earlier decode thread is
     * still alive it does nothing and returns false.
     */
    public boolean decodeImageThreadStart() {
        Thread thread = this.mImageMakeThread;
        if (thread != null && thread.isAlive()) {
            CamLog.d("CameraApp", "[QuickView] decodeImage thread isAlive");
            return false;
        }
        this.mImageMakeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Refreshes mUri from the host under the lock shared with showQuickView.
                synchronized (QuickViewMgr.this.mUriLock) {
                    QuickViewMgr quickViewMgr = QuickViewMgr.this;
                    quickViewMgr.mUri = quickViewMgr.mInf.getSCInf().getLastUri();
                    CamLog.d("CameraApp", "[QuickView] setRecentImage uri = " + QuickViewMgr.this.mUri);
                }
                // Skips the decode if the state check fails, there is no Uri, or this thread was
                // already interrupted.
                if (ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM) && QuickViewMgr.this.mUri != null && !QuickViewMgr.this.mImageMakeThread.isInterrupted()) {
                    CamLog.d("CameraApp", "[QuickView] decodeImage thread start");
                    // Cleared before decoding so isImageReplaceReady accepts the new bitmap even
                    // if an earlier one was shown.
                    QuickViewMgr.this.mImgReplaceCompleted = false;
                    String path = FileUtil.getRealPathFromURI(QuickViewMgr.this.mInf.getSCInf().getActCtx(), QuickViewMgr.this.mUri);
                    ContentResolver cr = QuickViewMgr.this.mInf.getSCInf().getActCtx().getContentResolver();
                    String type = cr.getType(QuickViewMgr.this.mUri);
                    boolean isImage = type != null && type.startsWith("image/");
                    int exifOrientationForMatrix = QuickViewMgr.this.mOrientationDegree;
                    ExifInterface exif = Exif.readExif(path);
                    int orientation = isImage ? Exif.getOrientation(exif) : 0;
                    // HEIC orientation comes from the media database, as in showQuickView.
                    if (path != null && path.endsWith(".heic")) {
                        orientation = FileUtil.getOrientationFromDB(cr, QuickViewMgr.this.mUri);
                    }
                    // Only image MIME types are decoded; other media rely on the thumbnail set up
                    // by updateRecentImage.
                    if (isImage) {
                        QuickViewMgr.this.decodeImageQuickView(exif, exifOrientationForMatrix, QuickViewMgr.this.mUri, orientation);
                    }
                }
            }
        });
        this.mImageMakeThread.start();
        return true;
    }

    /**
     * UI-thread step that puts the thumbnail into the preview while the overlay is still
     * invisible, then posts the decision whether to run the open animation.
     */
    protected void setQuickViewLayout(Bitmap resizeBmp, boolean isJpegImage) {
        // Requires ST FINISH only, a narrower set than the states showQuickView accepts, and also
        // requires the views it touches.
        if (ST.get().isValid(StateDirector.VAL.FINISH) && this.mReviewImage != null && this.mCloseBtn != null && this.mDeleteLayout != null) {
            this.mReviewRotateLayout.setVisibility(4);
            boolean isLandscape = true;
            // 90 and 270 degrees count as landscape for the rounded image view.
            if (!(this.mOrientationDegree == 90 || this.mOrientationDegree == 270)) {
                isLandscape = false;
            }
            this.mReviewImage.setIsLandscape(isLandscape);
            // Kept invisible; the reveal animation's start listener makes the base layout and the
            // reveal layout visible.
            this.mBaseLayout.setVisibility(4);
            if (!(resizeBmp == null || resizeBmp.isRecycled())) {
                // Non-image thumbnails are final and mark the replacement done. An image thumbnail
                // is placed only if the decoded bitmap has not already replaced it.
                synchronized (this.mImageUpdateLock) {
                    if (!isJpegImage) {
                        this.mReviewImage.setImageBitmap(resizeBmp);
                        this.mImgReplaceCompleted = true;
                    } else if (!this.mImgReplaceCompleted) {
                        this.mReviewImage.setImageBitmap(resizeBmp);
                    }
                }
            }
            this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    // Both states become 1 because setAnimationSet animates an open only when
                    // mGalleryWindowAniState is 1; when the check fails, both go back to 0.
                    QuickViewMgr.this.mGalleryWindowAniState = 1;
                    QuickViewMgr.this.mImageAniState = 1;
                    // The open animation runs only when the multi-shot check with argument 2 is
                    // false and the capture-progress checks pass.
                    if (!SSC.get(QuickViewMgr.this.mInf).checkMultiShotState(2) && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB)) {
                        CamLog.d("CameraApp", "[QuickView] start GalleryQuick View and set mGalleryWindowAniState to : " + QuickViewMgr.this.mGalleryWindowAniState);
                        QuickViewMgr.this.showGalleryQuickViewAnimation(true, false);
                        return;
                    }
                    CamLog.d("CameraApp", "[QuickView] during interval shot or capture progress or recording. set mGalleryWindowAniState : ANI_NONE");
                    QuickViewMgr.this.mGalleryWindowAniState = 0;
                    QuickViewMgr.this.mImageAniState = 0;
                }
            }, 0L);
        }
    }

    /**
     * Reads only the image header through inJustDecodeBounds, so no pixels are allocated, and
     * returns the reported width and height.
     */
    private int[] getImageSizeInFile(Uri uriImage) {
        String path = FileUtil.getRealPathFromURI(this.mInf.getSCInf().getAct(), uriImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        CamLog.d("CameraApp", "getImageSizeInFile : width = " + options.outWidth + ", height = " + options.outHeight);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * hideQuickView runs first because it needs the views that are nulled afterwards.
     */
    public void onDestroy() {
        hideQuickView(true);
        this.mBackCover = null;
        this.mFrontCover = null;
        this.mCloseLayout = null;
        this.mCloseBtn = null;
        this.mDeleteLayout = null;
        this.mDeleteBtn = null;
        this.mShareLayout = null;
        this.mShareBtn = null;
        this.mReviewRotateLayout = null;
        if (this.mReviewImage != null) {
            ViewUtil.clearImageViewDrawableOnly(this.mReviewImage);
            this.mReviewImage = null;
        }
        this.mBaseLayout = null;
        // Recycling frees the pixel memory; the fields are nulled so later null checks see no
        // bitmap.
        Bitmap bitmap = this.mBitmapForFling;
        if (bitmap != null) {
            bitmap.recycle();
            this.mBitmapForFling = null;
        }
        Bitmap quickViewBitmap = this.mBitmapQuickView;
        if (quickViewBitmap != null) {
            quickViewBitmap.recycle();
            this.mBitmapQuickView = null;
        }
        // Interrupting makes decodeImageQuickView stop before it marks its result ready.
        Thread thread = this.mImageMakeThread;
        if (thread != null && thread.isAlive()) {
            this.mImageMakeThread.interrupt();
        }
    }

    /**
     * Visible means the base layout is VISIBLE (0); the result is false before onCreateUI and
     * after onDestroy.
     */
    public boolean isQuickViewVisible() {
        RelativeLayout relativeLayout = this.mBaseLayout;
        if (relativeLayout == null) {
            return false;
        }
        return relativeLayout.getVisibility() == 0;
    }

    public boolean isFlingAnimStarted() {
        return this.mIsFlingAnimStart;
    }

    /**
     * Grows the preview from the circle to full screen over 200 ms while fading in the front
     * cover, then opens the gallery. In the swivel state, or with an open dual display, it skips
     * the animation and launches the gallery directly.
     */
    private void startFlingAnimation() {
        boolean isDualOpen;
        // A dual display counts as open only if it is enabled, not flipped, and the screen is not
        // pinned.
        if (!this.mInf.getSCInf().getAct().getDualDisplayEnabled() || this.mInf.getSCInf().getAct().isDualDisplayFlipped() || this.mInf.getSCInf().getAct().isScreenPinningState()) {
            isDualOpen = false;
        } else {
            isDualOpen = true;
        }
        // Direct launch path: the gallery opens and the overlay runs its close animation.
        if (this.mInf.getSCInf().isSwivelState() || isDualOpen) {
            CamLog.d("CameraApp", "[QuickView] gallery direct enter ");
            this.mInf.getSCInf().getGalleryBtn().launchGallery(0);
            showGalleryQuickViewAnimation(false, false);
            return;
        }
        CamLog.d("CameraApp", "[QuickView] startFlingAnimation");
        this.mIsFlingAnimStart = true;
        ArrayList<Animator> animList = new ArrayList<>();
        this.mFlingAnimSet = new AnimatorSet();
        // The front cover fades from alpha 0 to 1, and its update listener also drives the
        // preview's geometry, so a single animator carries the whole transition.
        this.mFrontCover.setVisibility(0);
        ObjectAnimator flingFGAlphaAnim = ObjectAnimator.ofFloat(this.mFrontCover, "alpha", 0.0f, 1.0f);
        animList.add(flingFGAlphaAnim);
        // Start values are captured once: the current square size and the circle's start offset,
        // centre X minus radius.
        final int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mReviewRotateLayout.getLayoutParams();
        final int originalW = lp.width;
        final int originalH = lp.height;
        final int originalMargin = getCenterCircleX() - getRadius();
        flingFGAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction is truncated to two decimals, so 0.567 becomes 0.56, and frames
                // below 0.1 leave the layout untouched.
                float currentAlpha = ((float) ((int) (animation.getAnimatedFraction() * 100.0f))) / 100.0f;
                if (((double) currentAlpha) >= 0.1d) {
                    // Width moves linearly from the circle side to the second LCD dimension;
                    // height grows by the difference between the two LCD dimensions and is capped
                    // at the first. Example: side 2000, LCD 2880 by 1440 and fraction 0.5 give
                    // width 1720 and height 2720.
                    int temp = originalW - ((int) (((float) (originalW - lcdSize[1])) * currentAlpha));
                    int temp2 = originalH + ((int) (((float) (lcdSize[0] - lcdSize[1])) * currentAlpha));
                    // The margin shrinks with the remaining fraction and is halved, and any value
                    // above -10 snaps to 0. Example: offset -900 at fraction 0.5 gives 225, which
                    // snaps to 0.
                    int temp3 = (-((int) (((float) originalMargin) * (1.0f - currentAlpha)))) / 2;
                    // Corner radius is 720 times the remaining fraction, for example 360 at 0.5
                    // and 0 at the end, matching the 720 set in onAnimationStart.
                    float temp4 = 60.0f * (1.0f - currentAlpha);
                    if (temp3 > -10) {
                        temp3 = 0;
                    }
                    if (temp2 > lcdSize[0]) {
                        temp2 = lcdSize[0];
                    }
                    RelativeLayout.LayoutParams layoutParamsRotate = (RelativeLayout.LayoutParams) QuickViewMgr.this.mReviewRotateLayout.getLayoutParams();
                    layoutParamsRotate.width = temp;
                    layoutParamsRotate.height = temp2;
                    layoutParamsRotate.setMargins(temp3, 0, 0, temp3);
                    QuickViewMgr.this.mReviewRotateLayout.setLayoutParams(layoutParamsRotate);
                    // The rounded image view receives the new target size and corner radius and is
                    // redrawn on each frame.
                    QuickViewMgr.this.mReviewImage.setTargetSize(temp, temp2);
                    QuickViewMgr.this.mReviewImage.setCornerRadius(temp4 * 12.0f);
                    QuickViewMgr.this.mReviewImage.invalidate();
                }
            }
        });
        this.mFlingAnimSet.addListener(new Animator.AnimatorListener() {
            // At start the three button layouts run startShowingAnimation with false and the
            // reveal clip is reset. The preview switches to the fling bitmap, filling its parent
            // at FIT_CENTER, and the reveal layout takes the second LCD dimension as its width.
            @Override
            public void onAnimationStart(Animator animation) {
                AnimationUtil.startShowingAnimation(QuickViewMgr.this.mDeleteLayout, false, 100, null);
                AnimationUtil.startShowingAnimation(QuickViewMgr.this.mShareLayout, false, 100, null);
                AnimationUtil.startShowingAnimation(QuickViewMgr.this.mCloseLayout, false, 100, null);
                QuickViewMgr.this.mReviewRotateLayout.resetClip();
                ViewUtil.clearImageViewDrawableOnly(QuickViewMgr.this.mReviewImage);
                QuickViewMgr.this.mReviewImage.setImageBitmap(QuickViewMgr.this.mBitmapForFling);
                QuickViewMgr.this.mReviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                QuickViewMgr.this.mReviewImage.setCornerRadius(720.0f);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) QuickViewMgr.this.mReviewImage.getLayoutParams();
                lp1.setMargins(0, 0, 0, 0);
                lp1.width = -1;
                lp1.height = -1;
                QuickViewMgr.this.mReviewImage.setLayoutParams(lp1);
                QuickViewMgr.this.mReviewImage.invalidate();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) QuickViewMgr.this.mReviewRotateLayout.getLayoutParams();
                lp2.width = lcdSize[1];
                lp2.height = originalH;
                lp2.setMargins(0, 0, 0, 0);
                QuickViewMgr.this.mReviewRotateLayout.setLayoutParams(lp2);
                QuickViewMgr.this.mReviewRotateLayout.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listener cleanup is posted to the UI thread, while the gallery launches directly
                // from the end callback.
                QuickViewMgr.this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(QuickViewMgr.this) {
                    @Override
                    public void handleRun() {
                        if (QuickViewMgr.this.mFlingAnimSet != null) {
                            QuickViewMgr.this.mFlingAnimSet.removeAllListeners();
                            QuickViewMgr.this.mFlingAnimSet = null;
                        }
                    }
                });
                QuickViewMgr.this.mInf.getSCInf().getGalleryBtn().launchGallery(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The 200 ms duration applies to every animator in the set.
        this.mFlingAnimSet.setDuration(200L);
        this.mFlingAnimSet.playTogether(animList);
        this.mFlingAnimSet.start();
    }

    /**
     * Handles touches on the overlay and returns true for every event. A fling found by the
     * gesture detector takes precedence; otherwise down records the start Y, move updates the
     * buttons' pressed look, and up or cancel run doActionUp.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int event_X = (int) event.getX();
        int event_Y = (int) event.getY();
        GestureDetector gestureDetector = this.mGestureDetector;
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            // A fling before the decoded bitmap has replaced the thumbnail is consumed without
            // effect.
            if (!this.mImgReplaceCompleted) {
                return true;
            }
            startFlingAnimation();
            return true;
        } else if (this.mIsFlingAnimStart) {
            return true;
        } else {
            // Action 0 is down: the gesture start Y is stored.
            if (action == 0) {
                this.mGestureY = event_Y;
                this.mFirstTouch = false;
            } else {
                // Action 2 is move. Action 1 (up) and action 3 (cancel) fall through to
                // doActionUp, and any other action is consumed.
                if (action != 1) {
                    if (action == 2) {
                        // A move with no preceding down still gets a start Y.
                        if (this.mFirstTouch) {
                            this.mGestureY = event_Y;
                            this.mFirstTouch = false;
                        }
                        // Button feedback starts only after the button animation has finished
                        // (state 3).
                        if (this.mGalleryWindowAniState == 3) {
                            // The first move outside the close button arms it.
                            if (!this.mIsAvailableCloseQuickView && !checkAvailabilityForExecutingAction(event_X, event_Y, this.mCloseBtn)) {
                                this.mIsAvailableCloseQuickView = true;
                            }
                            // Buttons are tested in the order delete, share, close, and only the
                            // one under the finger is shown pressed; moving off all of them
                            // restores all three.
                            if (checkAvailabilityForExecutingAction(event_X, event_Y, this.mDeleteBtn)) {
                                resetDeleteDrawableState(true);
                                resetShareBtnDrawableState(false);
                                resetCloseBtnDrawableState(false);
                                return true;
                            } else if (checkAvailabilityForExecutingAction(event_X, event_Y, this.mShareBtn)) {
                                resetShareBtnDrawableState(true);
                                resetDeleteDrawableState(false);
                                resetCloseBtnDrawableState(false);
                                return true;
                            } else if (checkAvailabilityForExecutingAction(event_X, event_Y, this.mCloseBtn)) {
                                resetCloseBtnDrawableState(true);
                                resetShareBtnDrawableState(false);
                                resetDeleteDrawableState(false);
                                return true;
                            } else {
                                resetDeleteDrawableState(false);
                                resetShareBtnDrawableState(false);
                                resetCloseBtnDrawableState(false);
                            }
                        }
                        return true;
                    } else if (action != 3) {
                        return true;
                    }
                }
                // Up and cancel both act, then reset the start-Y marker and every button's pressed
                // look.
                doActionUp(event_X, event_Y);
                this.mFirstTouch = true;
                resetDeleteDrawableState(false);
                resetShareBtnDrawableState(false);
                resetCloseBtnDrawableState(false);
            }
        }
        return true;
    }

    /**
     * Decides what a finished touch does once the button animation is at state 3. The order of
     * checks is: delete, share, armed close, a touch that started in the navigation band
     * (ignored), an upward swipe over 300 px (fling), an armed tap outside the circle or a
     * downward swipe over 150 px (close), and a tap inside the circle (fling).
     */
    private void doActionUp(int event_X, int event_Y) {
        boolean checkAvailabilityCircle;
        CamLog.d("CameraApp", "[QuickView] mGalleryWindowAniState : " + this.mGalleryWindowAniState);
        // The navigation band is the last navigation-bar-height pixels of the first LCD dimension,
        // compared against the gesture's start Y.
        int lcdWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[0];
        int navibarTop = RC.get(this.mInf.getSCInf().getActCtx()).getNavibarHeight();
        if (this.mGalleryWindowAniState == 3) {
            // The circle test uses the reveal layout's centre and half its width.
            if (checkAvailabilityForExecutingActionCircle(event_X, event_Y, this.mReviewRotateLayout)) {
                checkAvailabilityCircle = true;
            } else {
                checkAvailabilityCircle = false;
            }
            CamLog.d("CameraApp", "doActionUp " + checkAvailabilityCircle + " , " + event_X + " , " + event_Y + " , " + this.mGestureY);
            if (checkAvailabilityForExecutingAction(event_X, event_Y, this.mDeleteBtn)) {
                CamLog.d("CameraApp", "[QuickView] delete button availbale, hide gallery quick view.");
                resetDeleteDrawableState(false);
                // Carrier code 6 shows dialog 2. Otherwise the close animation starts with
                // deletion requested, and the item is removed when the animation ends.
                if (ModelProperties.getCarrierCode() == 6) {
                    this.mInf.getSCInf().showDialog(2);
                } else {
                    showGalleryQuickViewAnimation(false, true);
                }
                return;
            } else if (checkAvailabilityForExecutingAction(event_X, event_Y, this.mShareBtn)) {
                CamLog.d("CameraApp", "[QuickView] launch quick clip share app after quick clip icon was clicked.");
                showGalleryQuickViewAnimation(false, false);
                if (FileUtil.checkValidUri(this.mInf.getSCInf().getLastUri(), this.mInf.getSCInf().getAct())) {
                    launchShareActivity(this.mInf.getSCInf().getLastUri(), this.mInf.getSCInf().getActCtx());
                } else {
                    CamLog.d("CameraApp", "[QuickView] share app return file not exist");
                    ToastMgr.get(this.mInf).showToast(this.mInf.getSCInf().getActCtx().getString(R.string.sp_file_not_exist_NORMAL), 2000);
                }
                return;
            } else if (this.mIsAvailableCloseQuickView && checkAvailabilityForExecutingAction(event_X, event_Y, this.mCloseBtn)) {
                CamLog.d("CameraApp", "[QuickView] close button click");
                showGalleryQuickViewAnimation(false, false);
            } else if (((float) this.mGestureY) > ((float) lcdWidth) - ((float) navibarTop)) {
                CamLog.d("CameraApp", "[QuickView] navi area return ");
                return;
            } else if (((float) (this.mGestureY - event_Y)) > 300.0f && this.mImgReplaceCompleted) {
                startFlingAnimation();
            } else if ((this.mIsAvailableCloseQuickView && !checkAvailabilityCircle) || ((float) (event_Y - this.mGestureY)) > 150.0f) {
                showGalleryQuickViewAnimation(false, false);
            } else if (this.mIsAvailableTouchFling && checkAvailabilityCircle && this.mImgReplaceCompleted && !checkAvailabilityForExecutingAction(event_X, event_Y, this.mCloseBtn)) {
                startFlingAnimation();
            }
        }
        // Each touch that gets past the early returns arms both close and tap-fling for the next
        // touch.
        this.mIsAvailableCloseQuickView = true;
        this.mIsAvailableTouchFling = true;
    }

    private void launchShareActivity(Uri uri, Context context) {
        Intent share = new Intent("android.intent.action.SEND").setType(getMimeType(uri, context));
        share.putExtra(SMARTSHARE_ENABLE, true);
        share.putExtra("android.intent.extra.STREAM", uri);
        Intent chooserIntent = Intent.createChooser(share, context.getResources().getString(R.string.sp_share_via_NORMAL));
        // AppControlUtil is told that a share activity is launching before startActivity runs.
        AppControlUtil.setLaunchingShareActivity(true);
        this.mInf.getSCInf().getAct().startActivity(chooserIntent);
    }

    private String getMimeType(Uri uri, Context context) {
        if (uri == null) {
            return "image/*";
        }
        return convertToSimpleMime(context.getContentResolver().getType(uri));
    }

    private String convertToSimpleMime(String mimetype) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        if (IMAGE.equals(ext) || GIF.equals(ext) || HEIF.equals(ext) || HEIC.equals(ext)) {
            return "image/*";
        }
        if (VIDEO.equals(ext) || VIDEO_3GPP.equals(ext)) {
            return "video/*";
        }
        // Any other type, or a type with no known extension, yields null, and the intent then
        // carries a null type.
        return null;
    }

    /**
     * Starts the open (isshow true) or close animation; deleteSelectedfile makes the close end in
     * deleteImageAndUpdateThumbnail. The new open state is then reported to the host.
     */
    public void showGalleryQuickViewAnimation(boolean isshow, boolean deleteSelectedfile) {
        CamLog.d("CameraApp", "showGalleryQuickViewAnimation start  - open : " + isshow + ", delete image : " + deleteSelectedfile);
        if (this.mBaseLayout == null || this.mCloseBtn == null || this.mReviewRotateLayout == null || this.mDeleteBtn == null) {
            return;
        }
        // Closing needs ST FINISH, and opening accepts IDLE, FINISH, OPENED or SWAPCAM; any other
        // request is dropped.
        if ((!isshow && !ST.get().isValid(StateDirector.VAL.FINISH)) || (isshow && !ST.get().isValid(StateDirector.VAL.IDLE, StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.SWAPCAM))) {
            return;
        }
        // Any running reveal animation is cleared before the new one is set up.
        this.mReviewRotateLayout.clearAnimation();
        readyAnimation(isshow, deleteSelectedfile);
        // Runs after readyAnimation, so the host is told the requested state last.
        this.mInf.getSCInf().onQuickViewOpen(isshow);
        CamLog.d("CameraApp", "showGalleryQuickViewAnimation end");
    }

    /**
     * Measures the close button's on-screen centre and passes the slide distance and scale inputs
     * to setAnimationSet.
     */
    private void readyAnimation(boolean isshow, boolean deleteSelectedfile) {
        int[] btnsPosition = new int[2];
        int[] baseLayoutPosition = new int[2];
        int[] reveiwPosition = new int[2];
        int[] shareBtnPosition = new int[2];
        this.mCloseBtn.getLocationOnScreen(btnsPosition);
        this.mBaseLayout.getLocationOnScreen(baseLayoutPosition);
        this.mReviewRotateLayout.getLocationOnScreen(reveiwPosition);
        this.mDeleteBtn.getLocationOnScreen(shareBtnPosition);
        int[] size = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        // Centre X is the button's screen X plus half its measured height; the button is laid out
        // square, so half its height equals half its width.
        float startMarginStart = (float) (btnsPosition[0] + (this.mCloseBtn.getMeasuredHeight() / 2));
        float startMarginTop = (float) (btnsPosition[1] + (this.mCloseBtn.getMeasuredWidth() / 2));
        float startMarginMargin = (float) (size[0] - size[1]);
        DisplayMetrics realDisplayMetrics = Utils.getWindowRealMetrics(this.mInf.getSCInf().getActCtx());
        int realWidth = realDisplayMetrics.widthPixels;
        int realHeight = realDisplayMetrics.heightPixels;
        // Outside landscape configuration, the real display's width and height are swapped, so
        // realWidth holds the height in portrait.
        if (!Utils.isConfigureLandscape(this.mInf.getSCInf().getActCtx().getResources())) {
            realWidth = realDisplayMetrics.heightPixels;
            realHeight = realDisplayMetrics.widthPixels;
        }
        float startSizeStart = ((float) this.mCloseBtn.getMeasuredHeight()) / ((float) realWidth);
        float startSizeTop = ((float) this.mCloseBtn.getMeasuredHeight()) / ((float) realWidth);
        // startMarginStart is the distance the delete and share buttons slide.
        setAnimationSet(startSizeStart, startSizeTop, startMarginStart, startMarginTop, 0.0f, startMarginMargin, isshow, deleteSelectedfile);
    }

    /**
     * Builds and starts the button animator set, starts the reveal in the same call, and fades the
     * back cover over 300 ms. Opening fades the three buttons in while delete slides in from the
     * start side and share rises from below; closing reverses this.
     */
    private void setAnimationSet(float startSizeStart, float startSizeTop, float startMarginStart, float startMarginTop, float endMarginStart, float endMarginTop, boolean isopen, boolean deleteSelectedfile) {
        ArrayList<Animator> animList = new ArrayList<>();
        if (isopen) {
            // An open is animated only if setQuickViewLayout's posted task set state 1; otherwise
            // the overlay is hidden at once.
            if (this.mGalleryWindowAniState != 1) {
                hideQuickView(true);
                return;
            }
            animList.add(ObjectAnimator.ofFloat(this.mCloseLayout, "alpha", 0.0f, 1.0f));
            animList.add(ObjectAnimator.ofFloat(this.mDeleteLayout, "alpha", 0.0f, 1.0f));
            animList.add(ObjectAnimator.ofFloat(this.mDeleteLayout, "translationX", -startMarginStart, 0.0f));
            animList.add(ObjectAnimator.ofFloat(this.mShareLayout, "alpha", 0.0f, 1.0f));
            animList.add(ObjectAnimator.ofFloat(this.mShareLayout, "translationY", startMarginStart, 0.0f));
            this.mQuickViewAnimSet = new AnimatorSet();
        } else if (this.mGalleryWindowAniState == 1 || this.mGalleryWindowAniState == 2) {
            hideQuickView(true);
            return;
        } else {
            animList.add(ObjectAnimator.ofFloat(this.mCloseLayout, "alpha", 1.0f, 0.0f));
            animList.add(ObjectAnimator.ofFloat(this.mDeleteLayout, "alpha", 1.0f, 0.0f));
            animList.add(ObjectAnimator.ofFloat(this.mDeleteLayout, "translationX", 0.0f, -startMarginStart));
            animList.add(ObjectAnimator.ofFloat(this.mShareLayout, "alpha", 1.0f, 0.0f));
            animList.add(ObjectAnimator.ofFloat(this.mShareLayout, "translationY", 0.0f, startMarginStart));
            this.mQuickViewAnimSet = new AnimatorSet();
            // Closing also runs the buttons' own 200 ms startShowingAnimation with false and
            // releases the close button's pressed look.
            AnimationUtil.startShowingAnimation(this.mShareBtn, false, 200, null);
            AnimationUtil.startShowingAnimation(this.mDeleteBtn, false, 200, null);
            AnimationUtil.startShowingAnimation(this.mCloseBtn, false, 200, null);
            this.mCloseBtn.setPressed(false);
        }
        // Open uses the fast-start curve, with 500 ms for the buttons and 1000 ms for the reveal;
        // close uses the slow-start curve, with 150 ms and 300 ms.
        setAnimationListenerBtns(this.mQuickViewAnimSet, isopen);
        this.mQuickViewAnimSet.setInterpolator(new QuickViewInterpolator(isopen));
        this.mQuickViewAnimSet.setDuration(isopen ? 500 : 150);
        setAnimationListenerReviewImage(this.mReviewRotateLayout, isopen, deleteSelectedfile);
        this.mReviewRotateLayout.setInterpolator(new QuickViewInterpolator(isopen));
        this.mReviewRotateLayout.setDuration(isopen ? 1000 : 300);
        this.mReviewRotateLayout.startAnimation(isopen);
        this.mQuickViewAnimSet.playTogether(animList);
        this.mQuickViewAnimSet.start();
        AnimationUtil.startShowingAnimation(this.mBackCover, isopen, 300, null);
    }

    /**
     * On close start the button state becomes 2; on open start all three buttons and their layouts
     * become visible. The end callback clears the set and, after an open, finishes the button
     * state.
     */
    private void setAnimationListenerBtns(AnimatorSet animSet, final boolean isopen) {
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                if (!isopen) {
                    CamLog.d("CameraApp", "[QuickView] onAnimationStart. set mGalleryWindowAniState to ANI_CLOSE_STARTED");
                    QuickViewMgr.this.mGalleryWindowAniState = 2;
                } else if (QuickViewMgr.this.mDeleteBtn != null && QuickViewMgr.this.mCloseBtn != null && QuickViewMgr.this.mShareBtn != null) {
                    QuickViewMgr.this.mCloseLayout.setVisibility(0);
                    QuickViewMgr.this.mDeleteLayout.setVisibility(0);
                    QuickViewMgr.this.mShareLayout.setVisibility(0);
                    QuickViewMgr.this.mDeleteBtn.setVisibility(0);
                    QuickViewMgr.this.mShareBtn.setVisibility(0);
                    QuickViewMgr.this.mCloseBtn.setVisibility(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // End work is posted to the UI thread and rechecks the views, because onDestroy
                // may have nulled them in the meantime.
                QuickViewMgr.this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(QuickViewMgr.this) {
                    @Override
                    public void handleRun() {
                        if (QuickViewMgr.this.mQuickViewAnimSet != null) {
                            QuickViewMgr.this.mQuickViewAnimSet.removeAllListeners();
                            QuickViewMgr.this.mQuickViewAnimSet = null;
                        }
                        if (QuickViewMgr.this.mReviewRotateLayout != null && QuickViewMgr.this.mBackCover != null && QuickViewMgr.this.mDeleteBtn != null && QuickViewMgr.this.mDeleteLayout != null && QuickViewMgr.this.mShareLayout != null && isopen) {
                            QuickViewMgr.this.doOpenBtnAnimationEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * Drives mImageAniState from the reveal animation. Close start sets 2, and open start shows
     * the overlay with haptic feedback. The end runs doCloseAnimationEnd or
     * doOpenImageAnimationEnd on the UI thread if the views still exist.
     */
    private void setAnimationListenerReviewImage(CircleRevealRotateLayout imageView, final boolean isopen, final boolean deleteSelectedfile) {
        imageView.setAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!isopen) {
                    CamLog.d("CameraApp", "[QuickView] onAnimationStart. set mImageAniState to ANI_CLOSE_STARTED");
                    QuickViewMgr.this.mImageAniState = 2;
                    return;
                }
                // The overlay first becomes visible here; setQuickViewLayout left it invisible.
                QuickViewMgr.this.mBaseLayout.setVisibility(0);
                QuickViewMgr.this.mReviewRotateLayout.setVisibility(0);
                AudioUtil.performHapticFeedback(QuickViewMgr.this.mReviewRotateLayout, 1);
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                QuickViewMgr.this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(QuickViewMgr.this) {
                    @Override
                    public void handleRun() {
                        if (QuickViewMgr.this.mReviewRotateLayout != null && QuickViewMgr.this.mBackCover != null && QuickViewMgr.this.mDeleteBtn != null && QuickViewMgr.this.mDeleteLayout != null && QuickViewMgr.this.mShareLayout != null) {
                            if (!isopen) {
                                QuickViewMgr.this.doCloseAnimationEnd(deleteSelectedfile);
                            } else {
                                QuickViewMgr.this.doOpenImageAnimationEnd();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks the button animation finished and creates the gesture detector, unless the state was
     * reset to 0 while the animation ran.
     */
    private void doOpenBtnAnimationEnd() {
        if (this.mGalleryWindowAniState != 0) {
            CamLog.d("CameraApp", "[QuickView] set mGalleryWindowAniState to ANI_FINISHED");
            this.mGalleryWindowAniState = 3;
            this.mGestureDetector = new GestureDetector(this.mInf.getSCInf().getActCtx(), new GestureListener());
        }
    }

    /**
     * Unless the state was reset in the meantime, retries the decoded-bitmap swap now that the
     * reveal is done, then marks the image state finished.
     */
    private void doOpenImageAnimationEnd() {
        if (this.mImageAniState != 0) {
            synchronized (this.mImageUpdateLock) {
                if (isImageReplaceReady()) {
                    updateQuickViewJpegImage();
                }
            }
            CamLog.d("CameraApp", "[QuickView] set mImageAniState to ANI_FINISHED");
            this.mImageAniState = 3;
        }
    }

    /**
     * hideQuickView(false) resets the state, while the base layout stays until the explicit GONE
     * below. The delete runs after the reset and uses the host's last Uri, because mUri is now
     * null.
     */
    private void doCloseAnimationEnd(boolean deleteSelectedfile) {
        hideQuickView(false);
        if (deleteSelectedfile) {
            this.mDeleteBtn.setPressed(false);
            deleteImageAndUpdateThumbnail();
        }
        RelativeLayout relativeLayout = this.mBaseLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(8);
        }
    }

    /**
     * Deletes the last saved item on a new thread: the file, its content resolver row, its
     * secure-lock entry, and whatever FileUtil.deleteDNGFile removes for the same path. It then
     * posts the UI follow-up.
     */
    protected void deleteImageAndUpdateThumbnail() {
        this.mDeleteThumbThread = new Thread() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "mDeleteThumbThread start");
                // Holds mUriLock during the deletion so it does not overlap a decode thread's Uri
                // refresh.
                synchronized (QuickViewMgr.this.mUriLock) {
                    Uri uri = QuickViewMgr.this.mInf.getSCInf().getLastUri();
                    String path = FileUtil.getRealPathFromURI(QuickViewMgr.this.mInf.getSCInf().getAct(), uri);
                    if (path != null) {
                        try {
                            File file = new File(path);
                            // A missing file or a failed delete shows a failure toast and ends the
                            // thread without the follow-up.
                            if (!file.exists() || !file.delete()) {
                                ToastMgr.get(QuickViewMgr.this.mInf).showToast(QuickViewMgr.this.mInf.getSCInf().getAct().getString(R.string.sp_delete_fail_NORMAL), 2000);
                                CamLog.d("CameraApp", "Delete failed");
                                return;
                            }
                            QuickViewMgr.this.mInf.getSCInf().getAct().getContentResolver().delete(uri, null, null);
                            SecureImageUtil.get().removeSecureLockUri(uri);
                            FileUtil.deleteDNGFile(QuickViewMgr.this.mInf.getSCInf().getActCtx(), path);
                        } catch (Exception e) {
                            CamLog.e("CameraApp", "delete Thumbnail fail : ", e);
                        }
                    }
                }
                // An interrupted thread skips the follow-up.
                if (isInterrupted()) {
                    CamLog.d("CameraApp", "mDeleteThumbnailThread is isInterrupted()");
                    return;
                }
                CamLog.d("CameraApp", "mDeleteThumbThread end");
                QuickViewMgr.this.deleteImageAndUpdateThumbnailAfter();
            }
        };
        this.mDeleteThumbThread.start();
    }

    /**
     * Posted to the UI thread: rechecks storage, shows the done toast, and hides the GIF engine's
     * view if that engine exists.
     */
    private void deleteImageAndUpdateThumbnailAfter() {
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.d("CameraApp", "mDeleteThumbThread after process start");
                QuickViewMgr.this.mInf.getSCInf().checkStorage(0, QuickViewMgr.this.mInf.getSCInf().getCurStorage(), false);
                ToastMgr.get(QuickViewMgr.this.mInf).showToast(QuickViewMgr.this.mInf.getSCInf().getAct().getString(R.string.popup_delete_done), 2000);
                if (QuickViewMgr.this.mInf.getSCInf().getEngine("GIF") != null) {
                    ((GifMgr) QuickViewMgr.this.mInf.getSCInf().getEngine("GIF")).setGifVisibleStatus(false);
                    ((GifMgr) QuickViewMgr.this.mInf.getSCInf().getEngine("GIF")).setGifVisibility(false);
                }
                CamLog.d("CameraApp", "mDeleteThumbThread after process end");
            }
        }, 0L);
    }

    /**
     * Swaps the preview to mBitmapQuickView if it exists and is not recycled; the callers in this
     * class hold mImageUpdateLock and check isImageReplaceReady first.
     */
    public void updateQuickViewJpegImage() {
        Bitmap bitmap = this.mBitmapQuickView;
        if (bitmap != null && !bitmap.isRecycled()) {
            CamLog.d("CameraApp", "updateQuickViewJpegImage");
            ViewUtil.clearImageViewDrawableOnly(this.mReviewImage);
            this.mReviewImage.setImageBitmap(this.mBitmapQuickView);
            this.mImgReplaceCompleted = true;
        }
    }

    /**
     * Returns the smallest size with the source's aspect ratio that reaches at least centre plus
     * radius in both directions. Example with centre X plus radius 1100 and centre Y plus radius
     * 1200: 3000 by 4000 gives 1100 by 1466. 4000 by 3000 first gives a height of 825, which is
     * too short, so the result becomes 1600 by 1200.
     */
    public int[] getReviewImageSize(int fitWidth, int fitHeight) {
        // A zero dimension returns 0 by 0, which decodeImageQuickView treats as an error.
        if (fitWidth == 0 || fitHeight == 0) {
            return new int[]{0, 0};
        }
        float ratio = ((float) fitHeight) / ((float) fitWidth);
        float radius = (float) getRadius();
        float centerCircleX = radius + ((float) getCenterCircleX());
        float centerCircleY = radius + ((float) getCenterCircleY());
        float qvW = centerCircleX * 1.0f;
        float qvH = qvW * ratio;
        if (qvH < centerCircleY) {
            qvH = centerCircleY * 1.0f;
            qvW = qvH / ratio;
        }
        CamLog.d("CameraApp", "getReviewImageSize width : " + qvW + " , height " + qvH);
        return new int[]{(int) qvW, (int) qvH};
    }

    /**
     * Offsets the preview inside the reveal layout so that its overflow beyond radius plus centre
     * is split evenly between the two sides. Example: radius 1000, centres 100 and 200, and an
     * image of 1600 by 1200 give a left margin of 900 minus 250, that is 650, and a top margin of
     * 0.
     */
    public void setMarginCircleView(int imageW, int imageH) {
        if (this.mReviewRotateLayout != null && this.mReviewImage != null) {
            int ovalRadius = getRadius();
            int ovalY = getCenterCircleY();
            int ovalX = getCenterCircleX();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mReviewImage.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.leftMargin = (ovalRadius - ovalX) - ((int) (((float) (imageW - (ovalRadius + ovalX))) / 2.0f));
            lp.topMargin = 0 - ((int) (((float) (imageH - (ovalRadius + ovalY))) / 2.0f));
            this.mReviewImage.setLayoutParams(lp);
        }
    }

    /**
     * Hit test against the view's on-screen rectangle with strict bounds, so edge pixels miss.
     * Example: a 50 px view at 100,200 accepts X from 101 to 149 and Y from 201 to 249. A null
     * view never matches.
     */
    public boolean checkAvailabilityForExecutingAction(int event_X, int event_Y, View v) {
        if (v == null) {
            return false;
        }
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        int actionLayoutX = position[0];
        int actionLayoutY = position[1];
        int actionLayoutXEnd = v.getWidth() + actionLayoutX;
        int actionLayoutYEnd = v.getHeight() + actionLayoutY;
        if (event_X > actionLayoutX && event_X < actionLayoutXEnd && event_Y > actionLayoutY && event_Y < actionLayoutYEnd) {
            return true;
        }
        return false;
    }

    /**
     * Round hit test: a point is inside when its distance to the view's centre is at most half the
     * view's width. Example: a 2000 px view centred at 100,200 accepts 900,800 (distance 1000) but
     * not 901,800.
     */
    public boolean checkAvailabilityForExecutingActionCircle(int event_X, int event_Y, View v) {
        if (v == null) {
            return false;
        }
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        int dr = v.getWidth() / 2;
        int posX = position[0] + (v.getWidth() / 2);
        int posY = position[1] + (v.getHeight() / 2);
        if (((float) Math.sqrt((double) (((event_X - posX) * (event_X - posX)) + ((event_Y - posY) * (event_Y - posY))))) <= ((float) dr)) {
            return true;
        }
        return false;
    }

    /**
     * Grows the delete button from the 55 size to the 62.5 size while pressed and moves its start
     * and bottom margins in by mBtnScaleDiff, half the growth; false restores the stored margins.
     */
    public void resetDeleteDrawableState(boolean pressed) {
        RoundedImageView roundedImageView = this.mReviewImage;
        if (roundedImageView != null && this.mDeleteBtn != null && this.mDeleteLayout != null) {
            // The review image's padding is set to its top padding on all four sides.
            int padding = roundedImageView.getPaddingTop();
            this.mReviewImage.setPaddingRelative(padding, padding, padding, padding);
            this.mDeleteLayout.setPressed(pressed);
            if (pressed) {
                this.mReviewImage.setPaddingRelative(padding, padding, padding, padding);
            }
            int btnWidth = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, pressed ? 62.5f : 55.0f);
            int marginSizeEnd = this.mDeleteBtnOriginStartMargin;
            if (pressed) {
                marginSizeEnd -= this.mBtnScaleDiff;
            }
            // Delete sits on the close button's row, so its bottom margin comes from
            // mCloseBtnOriginBottomMargin.
            int marginSizeBottom = this.mCloseBtnOriginBottomMargin;
            if (pressed) {
                marginSizeBottom -= this.mBtnScaleDiff;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mDeleteLayout.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) this.mDeleteBtn.getLayoutParams();
            bgLayoutParams.width = btnWidth;
            bgLayoutParams.height = btnWidth;
            layoutParams.bottomMargin = marginSizeBottom;
            layoutParams.leftMargin = marginSizeEnd;
            this.mDeleteLayout.setLayoutParams(layoutParams);
            this.mDeleteBtn.setLayoutParams(bgLayoutParams);
        }
    }

    /**
     * Applies the same resizing to share, which takes the close button's start margin because it
     * sits in the same column.
     */
    public void resetShareBtnDrawableState(boolean pressed) {
        if (this.mShareBtn != null && this.mShareLayout != null) {
            int btnWidth = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, pressed ? 62.5f : 55.0f);
            int marginSizeEnd = this.mCloseBtnOriginStartMargin;
            if (pressed) {
                marginSizeEnd -= this.mBtnScaleDiff;
            }
            int marginSizeBottom = this.mShareBtnOriginBottomMargin;
            if (pressed) {
                marginSizeBottom -= this.mBtnScaleDiff;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mShareLayout.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) this.mShareBtn.getLayoutParams();
            bgLayoutParams.width = btnWidth;
            bgLayoutParams.height = btnWidth;
            layoutParams.bottomMargin = marginSizeBottom;
            layoutParams.leftMargin = marginSizeEnd;
            this.mShareLayout.setLayoutParams(layoutParams);
            this.mShareBtn.setLayoutParams(bgLayoutParams);
            this.mShareLayout.setPressed(pressed);
        }
    }

    /**
     * Applies the same resizing to close, using its own stored margins.
     */
    public void resetCloseBtnDrawableState(boolean pressed) {
        if (this.mCloseBtn != null && this.mCloseLayout != null) {
            int btnWidth = RC.get(this.mInf.getSCInf().getActCtx()).getSize(false, pressed ? 62.5f : 55.0f);
            int marginSizeEnd = this.mCloseBtnOriginStartMargin;
            if (pressed) {
                marginSizeEnd -= this.mBtnScaleDiff;
            }
            int marginSizeBottom = this.mCloseBtnOriginBottomMargin;
            if (pressed) {
                marginSizeBottom -= this.mBtnScaleDiff;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mCloseLayout.getLayoutParams();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) this.mCloseBtn.getLayoutParams();
            bgLayoutParams.width = btnWidth;
            bgLayoutParams.height = btnWidth;
            layoutParams.bottomMargin = marginSizeBottom;
            layoutParams.leftMargin = marginSizeEnd;
            this.mCloseLayout.setLayoutParams(layoutParams);
            this.mCloseBtn.setLayoutParams(bgLayoutParams);
            this.mCloseLayout.setPressed(pressed);
        }
    }

    /**
     * Rotates a bitmap and masks it with the shutter_gallery_normal drawable at the review
     * thumbnail size, passing 95% of that size as the last size argument.
     */
    private Bitmap makeRoundBmp(Bitmap bitmap, int degrees) {
        int size = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.review_thumbnail_size);
        return BitmapManagingUtil.getRotateAndMaskedImg(this.mInf.getSCInf().getActCtx(), bitmap, R.drawable.shutter_gallery_normal, degrees, size, size, (int) (((float) size) * 0.95f), false);
    }

    /**
     * Masks a bitmap with the oval gradient drawable, rendered at the bitmap's width in both
     * directions.
     */
    private Bitmap makeMaskedBmp(Bitmap bitmap) {
        int size = bitmap.getWidth();
        CamLog.d("CameraApp", "makeMaskedBmp size : " + size);
        Bitmap mask = getBitmapFromGradientDrawable(this.mInf.getSCInf().getActCtx(), R.drawable.quick_view_oval_masking, size, size);
        return BitmapManagingUtil.getRotateAndMaskedImg(this.mInf.getSCInf().getActCtx(), bitmap, mask, 0, size, size, 0, false);
    }

    /**
     * Renders a GradientDrawable resource into a new ARGB_8888 bitmap of the given size. It
     * returns null for a null context, a non-positive id or a missing drawable, and the cast
     * throws if the resource is another drawable type.
     */
    private Bitmap getBitmapFromGradientDrawable(Context context, int mResId, int width, int height) {
        if (context == null) {
            CamLog.d("CameraApp", "context is null");
            return null;
        } else if (mResId <= 0) {
            CamLog.w("CameraApp", "invalid id");
            return null;
        } else {
            GradientDrawable mGradientDrawable = (GradientDrawable) context.getDrawable(mResId);
            if (mGradientDrawable == null) {
                CamLog.w("CameraApp", "drawable is null");
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mGradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mGradientDrawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Callback from HandlerRunnable instances owned by this manager; removes the runnable from the
     * host's queue.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Rotates the three button icons to the given degree with animation; the preview follows
     * mOrientationDegree instead.
     */
    public void setDegree(int degree) {
        RotateImageButton rotateImageButton = this.mDeleteBtn;
        if (rotateImageButton != null) {
            rotateImageButton.setDegree(degree, true);
        }
        RotateImageButton rotateImageButton2 = this.mShareBtn;
        if (rotateImageButton2 != null) {
            rotateImageButton2.setDegree(degree, true);
        }
        RotateImageButton rotateImageButton3 = this.mCloseBtn;
        if (rotateImageButton3 != null) {
            rotateImageButton3.setDegree(degree, true);
        }
    }

    /**
     * Takes effect only in later showings and decodes, which read this value.
     */
    public void setImageDegree(int degree) {
        this.mOrientationDegree = degree;
    }

    /**
     * True while either the open or the close reveal is running (state 1 or 2).
     */
    public boolean isQuickViewAnimation() {
        int i = this.mImageAniState;
        return i > 0 && i < 3;
    }

    /**
     * True when a decoded bitmap is ready and has not yet been shown.
     */
    public boolean isImageReplaceReady() {
        return this.mImgExtractCompleted && !this.mImgReplaceCompleted;
    }

    /**
     * Exponential easing. Open uses 1 - 2^(-9t), fast at first and then settling; close uses 2^(9t
     * - 9), slow at first and then fast. At t = 0.5, open gives about 0.956 and close about 0.044.
     */
    public class QuickViewInterpolator implements Interpolator {
        private boolean isOpen = true;

        public QuickViewInterpolator(boolean open) {
            this.isOpen = open;
        }

        @Override
        public float getInterpolation(float input) {
            float ret;
            if (this.isOpen) {
                // The endpoints are pinned: the formulas would give about 0.998 at t = 1 for open
                // and about 0.002 at t = 0 for close.
                if (input == 1.0f) {
                    return 1.0f;
                }
                ret = 1.0f - ((float) Math.pow(2.0d, (double) ((-9.0f) * input)));
            } else if (input == 0.0f) {
                return 0.0f;
            } else {
                ret = (float) Math.pow(2.0d, (double) ((9.0f * input) - 9.0f));
            }
            return ret;
        }
    }
}
