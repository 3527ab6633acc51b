/*
 * Drives the on-screen part of a panorama capture shot mode on top of the panorama engine it
 * extends: it builds the GL shutter, gallery, swap, angle, quick-function and indicator buttons,
 * inflates the mini-preview, arrow, guide-text and speed-warning views, and lays them out for the
 * current device degree. A press of the shutter, volume-down or back key moves mPanoState through
 * its values: startPanorama locks camera parameters, registers an empty media Uri and hides the
 * controls. stopPanorama then either aborts and deletes that Uri or hands off to saving, where
 * addImage rewrites EXIF, fills in the Uri and refreshes the thumbnail. Picture sizes per camera
 * id are chosen once and cached, narrowing the size preference when needed and restoring it in
 * pausePanorama. Most view work is posted to the UI thread, so view fields are null-checked inside
 * each posted runnable.
 */
package com.lge.camera.app.shotMode.panorama;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersPano;
import com.lge.camera.app.shotMode.panorama.ui.DrawingPanel;
import com.lge.camera.app.shotMode.panorama.ui.SpeedWarningHandler;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateView;
import com.lge.camera.components.RoundRectImageView;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.Exif.SupportedExif;
import com.lge.camera.file.FileManager;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.PanoBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class PanoramaBase extends PanoramaEngine implements PanoBtn.PanoBtnInf, AngleBtn.AngleBtnInf,
        SwapCameraBtn.SwapCameraBtnInf {
    /**
     * Upper bound on width times height for a panorama picture size on devices whose raw app tier
     * is 4 or more; getPanoramaPictureSize compares each candidate's pixel count against it.
     */
    private static final int PANORAMA_MAX_SIZE = 8128512;
    /**
     * Pixel-count cap used instead of PANORAMA_MAX_SIZE when ModelProperties.getRawAppTier() is
     * below 4.
     */
    private static final int PANORAMA_MAX_SIZE_UNDER_HIGH_TIER = 7000000;
    protected final int ANIMATION_TIME = 300;
    protected final float FACTOR_NORMAL_TO_WIDE = 1.72f;
    protected ViewGroup mBaseParentView = null;
    protected RotateLayout mPreviewMiniLayout;
    protected RelativeLayout mPreviewMiniLayoutArrow;
    protected RelativeLayout mPreviewMiniLayoutOutline;
    protected RelativeLayout mStartAndStopGuideTextLayout;
    protected RoundRectImageView mPreviewMini;
    protected Canvas mPreviewMiniCanvas;
    protected Bitmap mPreviewImageMini;
    protected Bitmap mDisplayPreviewImageMini;
    protected Rect mRectPreviewMini;
    protected int mVerticalGuideCount;
    /**
     * Degree the mini outline was last laid out for; -1 means none yet, which makes the next
     * setMiniOutline call rebuild it whatever the degree.
     */
    protected int mOldDegreeMiniOutline;
    /**
     * Degree recorded by setPanoLayoutRotate while mPanoState is 2 or less; guide text shown later
     * in a capture is rotated to this value rather than to the live degree.
     */
    protected int mPanoStartedDegree;
    protected RotateView mVerticalGuideView;
    protected View mBaseView;
    public PanoBtn mPanoBtn;
    public QFLBtns mQfls;
    public GLViewGroup mBaseGrp;
    public GLViewGroup mShutterGrp;
    public GLViewGroup mShutterGrpBg;
    public SwapCameraBtn mSwapCameraBtn;
    public GalleryBtn mGalleryBtn;
    public AngleBtn mAngleBtn;
    public Indicators mIndi;
    /**
     * Cache of the chosen panorama picture size per camera id, filled lazily by
     * getPanoramaPictureSize and emptied in pausePanorama after any narrowed list preferences are
     * put back.
     */
    private SparseArray<PanoramaPicSize> mPanoPicSizeArr;
    /**
     * Media entry registered empty when a capture starts; stopPanorama deletes it when not saving,
     * and addImage fills it and then clears the field.
     */
    protected Uri mUri;
    /**
     * Hides the vertical guide when run; showVerticalGuide schedules it 3000 ms after showing and
     * cancels any pending copy first.
     */
    private HandlerRunnable mVerticalGuideHideRunnable;

    /**
     * Starts the pano button's stroke animation from the previous shutter layout type; only
     * startShutterLayoutAnimation calls it, after checking that type differs.
     */
    protected void showShutterAnimation() {
        ((GLShutterButtonBase) this.mPanoBtn.getGLView()).showStrokeAnimation(this.mPreviousShuttterLayoutType);
    }

    /**
     * Applies a fixed visibility to a view once its animation ends, so a fade-in or fade-out
     * leaves the view in the matching state instead of the animation's effect simply ending on a
     * view whose visibility was never changed.
     */
    protected class AnimationListenerVisibleOnEnd implements Animation.AnimationListener {
        private int mVisibility = 0;
        private View mView = null;

        public AnimationListenerVisibleOnEnd(View view, int visibility) {
            this.mView = view;
            this.mVisibility = visibility;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view may be null, in which case the end of the animation changes nothing.
            View view = this.mView;
            if (view != null) {
                view.setVisibility(this.mVisibility);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Result of the panorama picture-size search for one camera: either unsupported, a supported
     * size string, or a supported size plus a copy of the list preference's entries, entry values
     * and both extra-info arrays taken before they were narrowed, so pausePanorama can put them
     * back.
     */
    private static class PanoramaPicSize {
        private int cameraId;
        private boolean support;
        private boolean backup;
        private String pictureSize;
        private CharSequence[] backupEntries;
        private CharSequence[] backupEntryValues;
        private CharSequence[] backupExtraInfoOne;
        private CharSequence[] backupExtraInfoTwo;

        /**
         * Marks the camera as having no usable panorama size; pictureSize stays null.
         */
        PanoramaPicSize(int id) {
            cameraId = id;
            support = false;
            backup = false;
        }

        /**
         * A size found directly in the existing preference, so nothing needs restoring later.
         */
        PanoramaPicSize(int id, String pictureSize) {
            cameraId = id;
            this.pictureSize = pictureSize;
            support = true;
            backup = false;
        }

        /**
         * Copies the preference arrays before the caller replaces them; it must run before
         * setEntryValues and setExtraInfos, or the backup would hold the narrowed arrays.
         */
        PanoramaPicSize(int id, String pictureSize, ListPreference listPref) {
            cameraId = id;
            this.pictureSize = pictureSize;
            support = true;
            backup = true;

            backupEntries = listPref.getEntries();
            backupEntryValues = listPref.getEntryValues();
            backupExtraInfoOne = listPref.getExtraInfoByNum(1);
            backupExtraInfoTwo = listPref.getExtraInfoByNum(2);
        }

        @Override
        public String toString() {
            if (support) {
                return "cameraId : " + cameraId + ", pictureSize : " + pictureSize + ", backup : " + backup;
            } else {
                return "cameraId : " + cameraId + " not support Panorama";
            }
        }
    }

    /**
     * Sets the fields to their empty starting values, builds the delayed vertical-guide hide
     * runnable, and names the shot mode, which also keys the per-camera picture-size settings.
     */
    public PanoramaBase(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        this.mRectPreviewMini = null;
        this.mVerticalGuideCount = 0;
        this.mOldDegreeMiniOutline = -1;
        this.mPanoStartedDegree = -1;
        this.mBaseGrp = null;
        this.mShutterGrp = null;
        this.mShutterGrpBg = null;
        this.mPanoBtn = null;
        this.mSwapCameraBtn = null;
        this.mGalleryBtn = null;
        this.mAngleBtn = null;
        this.mQfls = null;
        this.mIndi = null;
        this.mPanoPicSizeArr = new SparseArray<>();
        this.mUri = null;
        this.mVerticalGuideHideRunnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PanoramaBase.this.showVerticalGuide(false);
            }
        };
        // Used with SettingKeyWrapper.getPictureSizeKey to form the picture-size setting key for
        // each camera id.
        this.mShotModeName = "mode_panorama_lg";
    }

    /**
     * Creates the six button and indicator helpers and registers each in mBtnBases before
     * super.init() runs; the shutter background group is created here with a background, while the
     * other GL groups are built later in createGLcomponent.
     */
    @Override
    public void init() {
        this.mPanoBtn = new PanoBtn(this);
        this.mSwapCameraBtn = new SwapCameraBtn(this);
        this.mGalleryBtn = new GalleryBtn(this);
        this.mQfls = new QFLBtns(this);
        this.mIndi = new Indicators(this);
        this.mAngleBtn = new AngleBtn(this);
        this.mBtnBases.add(this.mPanoBtn);
        this.mBtnBases.add(this.mSwapCameraBtn);
        this.mBtnBases.add(this.mGalleryBtn);
        this.mBtnBases.add(this.mQfls);
        this.mBtnBases.add(this.mIndi);
        this.mBtnBases.add(this.mAngleBtn);
        this.mShutterGrpBg = new GLViewGroup(this);
        this.mShutterGrpBg.setDrawBackground(true);
        super.init();
    }

    /**
     * Shows the battery indicator only when the level is 5 or lower, and only when isAllDiff is
     * false.
     */
    @Override
    public void onLazyInitializeDone(boolean isAllDiff) {
        super.onLazyInitializeDone(isAllDiff);
        if (!isAllDiff && this.mIndi != null) {
            this.mIndi.setBatteryIndicatorVisibility(AppControlUtil.getBatteryLevel() <= 5);
        }
    }

    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * After the parent unbinds, frees the mini-preview bitmaps and buffer, then drops every button
     * reference; createGLcomponent and other users need init to run again before they can be used.
     */
    @Override
    public void unbind() {
        super.unbind();
        clearPrevBuffer();
        this.mBaseGrp = null;
        this.mShutterGrp = null;
        this.mShutterGrpBg = null;
        this.mPanoBtn = null;
        this.mSwapCameraBtn = null;
        this.mGalleryBtn = null;
        this.mQfls = null;
        this.mIndi = null;
        this.mAngleBtn = null;
    }

    /**
     * Builds the GL view tree once: the pano, swap and gallery buttons go into mShutterGrp, which
     * goes into mBaseGrp together with the quick-function background, quick functions, indicators
     * and angle button. mShutterGrpBg stays outside this tree and is added to the preview
     * components separately.
     */
    @Override
    public void createGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-createGLcomponent-s");
        // A non-null base group means the tree already exists, so repeated calls keep the first
        // one.
        if (this.mBaseGrp != null) {
            return;
        }
        this.mBaseGrp = new GLViewGroup(this);
        this.mShutterGrp = new GLViewGroup(this);
        this.mShutterGrp.addView(this.mPanoBtn.getGLView());
        this.mShutterGrp.addView(this.mSwapCameraBtn.getGLView());
        this.mShutterGrp.addView(this.mGalleryBtn.getGLView());
        this.mBaseGrp.addView(this.mShutterGrp);
        this.mBaseGrp.addView(this.mQfls.getGLQFLBgView());
        this.mBaseGrp.addView(this.mQfls.getGLView());
        this.mBaseGrp.addView(this.mIndi.getGLView());
        this.mBaseGrp.addView(this.mAngleBtn.getGLView());
    }

    /**
     * Registers the base group with the focus manager and engine loader; unloadExternalGLcomponent
     * removes the same group, so both must see the same mBaseGrp instance.
     */
    @Override
    public void loadExternalGLcomponent() {
        this.mSCInf.getFocusMgr().addGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getEngineLdr().addGLBaseViewGroup(this.mBaseGrp);
    }

    @Override
    public void unloadExternalGLcomponent() {
        this.mSCInf.getFocusMgr().removeGLBaseViewGroup(this.mBaseGrp);
        this.mSCInf.getEngineLdr().removeGLBaseViewGroup(this.mBaseGrp);
    }

    /**
     * Each group is unbound, emptied and nulled only if present, so calling this twice or before
     * createGLcomponent does nothing further.
     */
    @Override
    public void unbindGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unbindGLcomponent-s");
        GLViewGroup gLViewGroup = this.mShutterGrp;
        if (gLViewGroup != null) {
            gLViewGroup.onUnbind();
            this.mShutterGrp.removeAllViews();
            this.mShutterGrp = null;
        }
        gLViewGroup = this.mShutterGrpBg;
        if (gLViewGroup != null) {
            gLViewGroup.onUnbind();
            this.mShutterGrpBg.removeAllViews();
            this.mShutterGrpBg = null;
        }
        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp.removeAllViews();
            this.mBaseGrp = null;
        }
    }

    /**
     * Re-initialises the GL context UI and shows the base group's virtual views (0 is
     * View.VISIBLE); mBaseGrp must already exist.
     */
    @Override
    public void loadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-loadGLcomponent-s");
        this.mSCInf.getGLCtx().reInitUi();
        this.mBaseGrp.setVirtualViewVisibility(true, 0);
    }

    /**
     * Hides the virtual views (8 is View.GONE), then removes both the base group and the
     * separately added shutter background from the GL context.
     */
    @Override
    public void unloadGLcomponent() {
        CamLog.i("CameraApp", "####ShotMode-unloadGLcomponent-s");
        this.mBaseGrp.setVirtualViewVisibility(false, 8);
        this.mSCInf.getGLCtx().removeComponent(this.mBaseGrp);
        this.mSCInf.getGLCtx().removePreviewComponent(this.mShutterGrpBg);
    }

    /**
     * Inflates the panorama layout into the shot-mode parent on the UI thread and caches its child
     * views; the quick-view layout is created right after the post, without waiting for the
     * inflate to run.
     */
    @Override
    public void createUi() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // An existing base view means the layout was already inflated, so the inflate is
                // skipped.
                if (PanoramaBase.this.mBaseView != null) {
                    return;
                }
                PanoramaBase.this.mBaseParentView = (ViewGroup) PanoramaBase.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                if (PanoramaBase.this.mBaseParentView == null) {
                    CamLog.d("CameraApp", "[Pano]-mBaseParentView is null");
                    return;
                }
                CamLog.d("CameraApp", "[Pano]-createUi");
                PanoramaBase.this.mSCInf.getAct().getLayoutInflater().inflate(R.layout.panorama_view_lg, PanoramaBase.this.mBaseParentView);
                PanoramaBase.this.mBaseView = PanoramaBase.this.mBaseParentView.findViewById(R.id.panorama_view_layout_lg);
                // On LCD types 2 and up the top padding reserves one quick-button width; the
                // bottom padding always comes from getBottomMargin4by3.
                if (ModelProperties.getLCDType() >= 2) {
                    PanoramaBase.this.mBaseView.setPaddingRelative(0, RC.get(PanoramaBase.this.mSCInf.getActCtx()).getQuickButtonWidth(), 0, PanoramaBase.this.getBottomMargin4by3());
                } else {
                    PanoramaBase.this.mBaseView.setPaddingRelative(0, 0, 0, PanoramaBase.this.getBottomMargin4by3());
                }
                PanoramaBase.this.mPreviewMiniLayout = (RotateLayout) PanoramaBase.this.mBaseView.findViewById(R.id.panorama_preview_mini_layout);
                PanoramaBase.this.mPreviewMiniLayoutOutline = (RelativeLayout) PanoramaBase.this.mBaseView.findViewById(R.id.panorama_preview_mini_layout_outline);
                PanoramaBase.this.mPreviewMiniLayoutArrow = (RelativeLayout) PanoramaBase.this.mBaseView.findViewById(R.id.panorama_preview_mini_layout_arrow);
                PanoramaBase.this.mStartAndStopGuideTextLayout = (RelativeLayout) PanoramaBase.this.mBaseView.findViewById(R.id.guide_text_layout);
                PanoramaBase.this.mPreviewMini = (RoundRectImageView) PanoramaBase.this.mBaseView.findViewById(R.id.panorama_preview_mini);
                // When the vertical guide count equals 5 the guide view is not looked up, so
                // showVerticalGuide and setPanoLayoutRotate find it null and skip it.
                if (PanoramaBase.this.mVerticalGuideCount != 5) {
                    PanoramaBase.this.mVerticalGuideView = (RotateView) PanoramaBase.this.mBaseView.findViewById(R.id.panorama_guide_vertical);
                }
            }
        });
        createQuickViewLayout();
    }

    /**
     * Clears the inflated views on the UI thread and nulls every cached child so later posted
     * runnables see null and return early.
     */
    @Override
    public void destroyUi() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PanoramaBase.this.mBaseParentView != null) {
                    PanoramaBase.this.mBaseParentView.removeAllViews();
                    PanoramaBase.this.mBaseParentView = null;
                }
                PanoramaBase.this.mBaseView = null;
                PanoramaBase.this.mPreviewMini = null;
                PanoramaBase.this.mPreviewMiniLayout = null;
                PanoramaBase.this.mPreviewMiniLayoutOutline = null;
                PanoramaBase.this.mPreviewMiniLayoutArrow = null;
                PanoramaBase.this.mStartAndStopGuideTextLayout = null;
                PanoramaBase.this.mVerticalGuideView = null;
            }
        });
        destroyQuickViewLayout();
    }

    /**
     * After the parent records the new degree, the panorama views are laid out again for it.
     */
    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        setPanoLayoutRotate(degree);
    }

    /**
     * Posts the guide-text update with the given delay. The text is the one-direction hint when
     * isPreview is true and the saving message otherwise; showing also rotates the layout to
     * mPanoStartedDegree, while hiding uses View.INVISIBLE (4).
     */
    protected void showGuideText(final boolean show, final boolean isPreview, long delay) {
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PanoramaBase.this.mStartAndStopGuideTextLayout == null) {
                    return;
                }
                TextView textGuide = (TextView) PanoramaBase.this.mStartAndStopGuideTextLayout.findViewById(R.id.guide_text);
                if (textGuide == null) {
                    CamLog.i("CameraApp", "textGuide is null return");
                    return;
                }
                int guideText;
                if (isPreview) {
                    guideText = R.string.panorama_guide_move_in_one_direction;
                } else {
                    guideText = R.string.panorama360_saving_msg;
                }
                textGuide.setText(PanoramaBase.this.mSCInf.getActCtx().getString(guideText));
                // Rotation is applied before the layout becomes visible so it does not appear at
                // the old angle first.
                if (show) {
                    PanoramaBase.this.startRotateGuideText(PanoramaBase.this.mPanoStartedDegree);
                    PanoramaBase.this.mStartAndStopGuideTextLayout.setVisibility(0);
                    return;
                }
                PanoramaBase.this.mStartAndStopGuideTextLayout.setVisibility(4);
            }
        }, delay);
    }

    /**
     * Hides the guide text only if the text view is currently VISIBLE (0), avoiding a posted
     * update when it is already hidden.
     */
    @Override
    protected void checkAndHideGuideText() {
        if (this.mStartAndStopGuideTextLayout != null) {
            View textGuide = this.mStartAndStopGuideTextLayout.findViewById(R.id.guide_text);
            if (textGuide != null && textGuide.getVisibility() == 0) {
                showGuideText(false, false, 0);
            }
        }
    }

    /**
     * Shows or hides the vertical guide. Any pending auto-hide is cancelled first, so a show
     * restarts the 3000 ms timer and a hide cannot be followed by a stale one.
     */
    @Override
    protected void showVerticalGuide(final boolean show) {
        this.mSCInf.removePostRunnable(this.mVerticalGuideHideRunnable);
        if (this.mVerticalGuideView != null) {
            int i = 0;
            if (show) {
                this.mSCInf.postOnUiThread(this.mVerticalGuideHideRunnable, 3000);
                // Stores the count as it stood, then sets the in-memory count to Integer.MAX_VALUE
                // so the 2-to-5 check in setPreviewMiniLayout fails from now on for this instance.
                SharedPreferenceUtil.setVerticalPanoramaGuideCount(this.mSCInf.getActCtx(), this.mVerticalGuideCount);
                this.mVerticalGuideCount = Integer.MAX_VALUE;
                CamLog.d("CameraApp", "[Pano]-show vertical guide");
                RotateView rotateView = this.mVerticalGuideView;
                // The guide is turned upside down only at orientation 180; every other
                // orientation, 90 and 270 included, uses 0.
                if (this.mSCInf.getOrientationDegree() == 180) {
                    i = 180;
                }
                rotateView.setDegree(i, false);
            }
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    PanoramaBase.this.mVerticalGuideView.setVisibility(show ? 0 : 4);
                }
            });
        }
    }

    /**
     * Here the arguments are not consulted: the preview guide text is simply hidden at once.
     */
    protected void showGuideTextInStopPanorama(boolean isSaving, boolean is360pano, boolean isAbortedMode) {
        showGuideText(false, true, 0);
    }

    /**
     * Runs the mini-preview hand-off animation when a capture begins: first the mini preview
     * animates in the capture direction, then the background preview fades out over 300 ms while
     * the drawing panel appears. Each end callback rechecks mPanoState against 5, because the
     * capture can stop while an animation is running, and in that case the border and arrows are
     * put back instead.
     */
    @Override
    protected void startPanoTakingUI() {
        AnimationUtil.startPanoPreviewAnimation(this.mPreviewMiniLayout, this.mCaptureDirection == 1, this.mPanoStartedDegree, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the arrow guide at once, without animation, and removes the border
                // background for the duration of the animation.
                PanoramaBase.this.setVisibleArrowGuide(false, true, false, false);
                PanoramaBase.this.mSCInf.getAct().findViewById(R.id.panorama_preview_mini_border).setBackground(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PanoramaBase.this.mPanoState != 5) {
                    CamLog.i("CameraApp", "panorama is not taking. return");
                    PanoramaBase.this.mPreviewMiniLayoutArrow.setVisibility(0);
                    PanoramaBase.this.mSCInf.getAct().findViewById(R.id.panorama_preview_mini_border).setBackgroundResource(R.drawable.panorama_box_white);
                    return;
                }
                // The hint text is hidden after a 300 ms delay, matching the fade that starts on
                // the next line.
                PanoramaBase.this.showGuideText(false, true, 300);
                AnimationUtil.startAlphaAnimation(PanoramaBase.this.mSCInf.getAct().findViewById(R.id.panorama_background_preview_layout), 1.0f, 0.0f, 300, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        PanoramaBase.this.mPreviewMiniLayout.setVisibility(8);
                        PanoramaBase.this.mDrawingPanel.setVisibility(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        PanoramaBase.this.mSCInf.getAct().findViewById(R.id.panorama_preview_mini_border).setBackgroundResource(R.drawable.panorama_box_white);
                        PanoramaBase.this.mPreviewMiniLayout.setVisibility(0);
                        PanoramaBase.this.mPreviewMiniLayoutArrow.setVisibility(0);
                        // Border, mini layout and arrows are restored before this check, so they
                        // come back whether or not the capture is still running; only the drawing
                        // panel depends on it.
                        if (PanoramaBase.this.mPanoState != 5) {
                            CamLog.i("CameraApp", "panorama is not taking. return");
                            PanoramaBase.this.mDrawingPanel.setVisibility(8);
                            return;
                        }
                        PanoramaBase.this.mSCInf.getAct().findViewById(R.id.panorama_background_preview_layout).setVisibility(4);
                    }
                });
            }
        });
    }

    /**
     * When a voice assistant started the camera and its open-only flag is false (it defaults to
     * true when absent), the shutter is pressed once and the flag is set to whether that press
     * succeeded.
     */
    protected void checkTakePictureByVoiceAssistant() {
        if (this.mSCInf.isVoiceAssistantSpecified() && !this.mSCInf.getAssistantBoolFlag("android.intent.extra.CAMERA_OPEN_ONLY", true)) {
            this.mSCInf.setAssistantFlag("android.intent.extra.CAMERA_OPEN_ONLY", onPanoBtnClicked());
        }
    }

    /**
     * Sizes the mini-preview outline, arrow row, mini layout and drawing panel for a degree, then
     * resizes the bitmap via setMiniPreviewSize. Returns true only when it did the work: the
     * degree must differ from mOldDegreeMiniOutline and all four views and the dummy layout must
     * exist.
     */
    protected boolean setMiniOutline(int degree) {
        if (this.mOldDegreeMiniOutline != degree) {
            if (this.mPreviewMiniLayoutOutline != null && this.mPreviewMiniLayoutArrow != null && this.mPreviewMiniLayout != null && this.mBaseView != null) {
                // The degree is recorded before the dummy layout lookup, so if that lookup fails
                // the same degree will not be retried until mOldDegreeMiniOutline is reset to -1.
                this.mOldDegreeMiniOutline = degree;
                RelativeLayout.LayoutParams outlineParams = (RelativeLayout.LayoutParams) this.mPreviewMiniLayoutOutline.getLayoutParams();
                Utils.resetLayoutParameter(outlineParams);
                RelativeLayout dummyLayout = (RelativeLayout) this.mBaseView.findViewById(R.id.panorama_preview_mini_dummy_layout);
                if (dummyLayout == null) {
                    return false;
                }
                RelativeLayout.LayoutParams dummyParams = (RelativeLayout.LayoutParams) dummyLayout.getLayoutParams();
                calcMiniOutline(outlineParams, dummyParams);
                View arrowUp = this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_up);
                View arrowDown = this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_down);
                View arrowLeft = this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_left);
                View arrowRight = this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_right);
                // Rule 13 is RelativeLayout.CENTER_IN_PARENT; the outline is centred after
                // calcMiniOutline has set its size.
                outlineParams.addRule(13, 1);
                DisplayMetrics dm = Utils.getWindowRealMetrics(this.mSCInf.getAct());
                int horizontalWidth = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin) * 2);
                int verticalWidth = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin_vert) * 2);
                // Both orientation classes show only the left and right arrows; they differ in
                // outline width, which is the screen width minus two side margins, the margin
                // dimension being chosen by orientation. Degrees outside 0, 90, 180 and 270 keep
                // the size from calcMiniOutline.
                if (degree == 0 || degree == 180) {
                    outlineParams.width = horizontalWidth;
                    arrowUp.setVisibility(4);
                    arrowDown.setVisibility(4);
                    arrowLeft.setVisibility(0);
                    arrowRight.setVisibility(0);
                } else if (degree == 90 || degree == 270) {
                    outlineParams.width = verticalWidth;
                    arrowUp.setVisibility(4);
                    arrowDown.setVisibility(4);
                    arrowLeft.setVisibility(0);
                    arrowRight.setVisibility(0);
                }
                RelativeLayout.LayoutParams miniLayoutParams = (RelativeLayout.LayoutParams) this.mPreviewMiniLayout.getLayoutParams();
                // The mini layout is one pixel smaller than the dummy in each direction, so with a
                // 198 by 264 dummy it becomes 197 by 263.
                miniLayoutParams.width = dummyParams.width - 1;
                miniLayoutParams.height = dummyParams.height - 1;
                this.mPreviewMiniLayout.setLayoutParams(miniLayoutParams);
                this.mPreviewMiniLayoutOutline.setLayoutParams(outlineParams);
                dummyLayout.setLayoutParams(dummyParams);
                setDrawingPanelView(degree);
                setMiniPreviewSize(degree);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets both parameter sets to the same mini-outline size from the preview size, screen
     * orientation and camera id. Nothing is changed when either preview dimension is 0. Camera id
     * 2 multiplies each base size by 1.72, so a base of 264 becomes (int) 454.08 = 454.
     */
    protected void calcMiniOutline(RelativeLayout.LayoutParams origRelParTemp, RelativeLayout.LayoutParams dummyRelParTemp) {
        if (this.mPreviewW != 0 && this.mPreviewH != 0) {
            int wFactor;
            int hFactor;
            int fullVisionWFactor;
            int fullVisionHFactor;
            float previewRatio = ((float) this.mPreviewW) / ((float) this.mPreviewH);
            // Configuration orientation 2 is ORIENTATION_LANDSCAPE: width takes the 264-based size
            // and height the 165.6-based one, with height replaced by the 196-based size for wide
            // previews.
            if (this.mSCInf.getAct().getResources().getConfiguration().orientation == 2) {
                wFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(264.0f);
                hFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(165.6f);
                fullVisionWFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(196.0f);
                fullVisionHFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(196.0f);
                if (this.mSCInf.getCamCtx().getCameraId() == 2) {
                    wFactor = (int) (((float) wFactor) * 1.72f);
                    hFactor = (int) (((float) hFactor) * 1.72f);
                    fullVisionWFactor = (int) (((float) fullVisionWFactor) * 1.72f);
                    fullVisionHFactor = (int) (((float) fullVisionHFactor) * 1.72f);
                }
                origRelParTemp.width = wFactor;
                dummyRelParTemp.width = wFactor;
                origRelParTemp.height = hFactor;
                dummyRelParTemp.height = hFactor;
                // Ratios above 1.777 and those from 1.6 up both pick a 196-based size, and both
                // factors are computed from 196, so the two branches give the same height;
                // narrower previews keep the 165.6-based height.
                if (previewRatio > 1.777f) {
                    origRelParTemp.height = fullVisionWFactor;
                    dummyRelParTemp.height = fullVisionWFactor;
                } else if (previewRatio >= 1.6f) {
                    origRelParTemp.height = fullVisionHFactor;
                    dummyRelParTemp.height = fullVisionHFactor;
                }
                return;
            }
            wFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(264.0f);
            hFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(165.6f);
            fullVisionWFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(196.0f);
            fullVisionHFactor = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(196.0f);
            if (this.mSCInf.getCamCtx().getCameraId() == 2) {
                wFactor = (int) (((float) wFactor) * 1.72f);
                hFactor = (int) (((float) hFactor) * 1.72f);
                fullVisionWFactor = (int) (((float) fullVisionWFactor) * 1.72f);
                fullVisionHFactor = (int) (((float) fullVisionHFactor) * 1.72f);
            }
            // In portrait the base sizes swap, height taking the 264-based value.
            origRelParTemp.width = hFactor;
            dummyRelParTemp.width = hFactor;
            origRelParTemp.height = wFactor;
            dummyRelParTemp.height = wFactor;
            if (previewRatio > 1.777f) {
                origRelParTemp.width = fullVisionWFactor;
                dummyRelParTemp.width = fullVisionWFactor;
            } else if (previewRatio >= 1.6f) {
                origRelParTemp.width = fullVisionHFactor;
                dummyRelParTemp.width = fullVisionHFactor;
            }
            // Width is then derived from height and the preview ratio, replacing the width set
            // above. Example: preview 1440 by 1080 and height 264 give width (int)(264 * 0.75) =
            // 198.
            float origRatio = ((float) this.mPreviewH) / ((float) this.mPreviewW);
            origRelParTemp.width = (int) (((float) origRelParTemp.height) * origRatio);
            dummyRelParTemp.width = (int) (((float) dummyRelParTemp.height) * origRatio);
        }
    }

    /**
     * Binds the drawing panel from the inflated layout and gives it right and left arrow images in
     * normal and yellow variants; mBaseView must be non-null here.
     */
    protected void setDrawingArrowView() {
        this.mDrawingPanel = (DrawingPanel) this.mBaseView.findViewById(R.id.preview_drawingpanel);
        this.mDrawingPanel.setArrowRes(R.drawable.panorama_guide_arrow_right, R.drawable.panorama_guide_arrow_right_yellow, R.drawable.panorama_guide_arrow_left, R.drawable.panorama_guide_arrow_left_yellow);
    }

    /**
     * Centres the drawing panel horizontally (rule 14 is CENTER_HORIZONTAL) and gives it the same
     * width as the mini outline: screen width less two side margins, using the vertical margin at
     * 90 and 270.
     */
    protected void setDrawingPanelView(int degree) {
        if (this.mDrawingPanel != null) {
            RelativeLayout.LayoutParams mDrawingViewParam = (RelativeLayout.LayoutParams) this.mDrawingPanel.getLayoutParams();
            Utils.resetLayoutParameter(mDrawingViewParam);
            mDrawingViewParam.addRule(14, 1);
            DisplayMetrics dm = Utils.getWindowRealMetrics(this.mSCInf.getAct());
            mDrawingViewParam.width = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin) * 2);
            if (degree == 90 || degree == 270) {
                mDrawingViewParam.width = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin_vert) * 2);
            }
            this.mDrawingPanel.setLayoutParams(mDrawingViewParam);
        }
    }

    /**
     * Places and rotates the speed-warning text for a degree. At 0 the text aligns to the parent
     * bottom (rule 12) and at 180 to the top (rule 10), both lifted by getPanelY; at 90 and 270
     * the layout gets a start margin instead. Other degrees only reset the parameters before
     * rotating.
     */
    protected void setSpeedWarningLayout(int degree) {
        RelativeLayout speedWarningLayout = (RelativeLayout) this.mSCInf.getAct().findViewById(R.id.panorama_warning_text_layout);
        if (speedWarningLayout != null) {
            RotateLayout speedWarningRotateLayout = (RotateLayout) speedWarningLayout.findViewById(R.id.panorama_warning_text_rotate_layout);
            TextView warningText = (TextView) speedWarningLayout.findViewById(R.id.panorama_warning_text);
            RelativeLayout.LayoutParams speedWarningTextLayoutParams = (RelativeLayout.LayoutParams) speedWarningLayout.getLayoutParams();
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) warningText.getLayoutParams();
            Utils.resetLayoutParameter(speedWarningTextLayoutParams);
            Utils.resetLayoutParameter(textLayoutParams);
            if (degree != 0) {
                if (degree != 90) {
                    if (degree != 180) {
                        if (degree == 270) {
                            textLayoutParams.addRule(14, 1);
                            textLayoutParams.addRule(12, 1);
                            // Start margin is the 100-based size minus the text's measured height;
                            // an unmeasured view reports 0, which leaves the full size as margin.
                            speedWarningTextLayoutParams.setMarginStart(RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(100.0f) - warningText.getMeasuredHeight());
                            speedWarningTextLayoutParams.bottomMargin = 0;
                        }
                    } else {
                        textLayoutParams.addRule(14, 1);
                        textLayoutParams.addRule(10, 1);
                        speedWarningTextLayoutParams.bottomMargin = getPanelY();
                        speedWarningTextLayoutParams.setMarginStart(0);
                    }
                } else {
                    textLayoutParams.addRule(14, 1);
                    textLayoutParams.addRule(10, 1);
                    speedWarningTextLayoutParams.setMarginStart(RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(100.0f) - warningText.getMeasuredHeight());
                    speedWarningTextLayoutParams.bottomMargin = 0;
                }
            } else {
                textLayoutParams.addRule(14, 1);
                textLayoutParams.addRule(12, 1);
                speedWarningTextLayoutParams.bottomMargin = getPanelY();
                speedWarningTextLayoutParams.setMarginStart(0);
            }
            speedWarningLayout.setLayoutParams(speedWarningTextLayoutParams);
            warningText.setLayoutParams(textLayoutParams);
            speedWarningRotateLayout.rotateLayout(degree);
        }
    }

    /**
     * Returns the distance from the bottom that clears the drawing panel's centre line plus half
     * the mini preview plus the guide margin. Example: panel height 120, mini width 256 and margin
     * 40 give 60 + 128 + 40 = 228; camera id 2 first scales 256 to (int) 440.32 = 440.
     */
    protected int getPanelY() {
        int panelY = Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_guide_margin_bottom);
        int miniPreviewW = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(256.0f);
        if (this.mSCInf.getCamCtx().getCameraId() == 2) {
            miniPreviewW = (int) (((float) miniPreviewW) * 1.72f);
        }
        return ((this.mDrawingPanel.getPanelHeight() / 2) + (miniPreviewW / 2)) + panelY;
    }

    /**
     * Space left in lcdSize[0] after subtracting the long-LCD top margin and a 4:3 area built on
     * lcdSize[1]. Example: lcdSize {2880, 1440} and top margin 240 give 2880 - 240 - 1920 = 720.
     */
    protected int getBottomMargin4by3() {
        int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), false);
        return (lcdSize[0] - RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(1440, 1080, 0)) - ((int) (((float) lcdSize[1]) * 4.0f / 3.0f));
    }

    /**
     * Re-lays out the panorama views for a new degree. Only with mPanoState at 2 or below are the
     * outline, drawing panel, speed warning and guide text moved, and mPanoStartedDegree updated;
     * above 2 they keep the degree the capture began with. The vertical guide, when shown, always
     * follows.
     */
    protected void setPanoLayoutRotate(final int degree) {
        CamLog.d("CameraApp", "[Pano]-setPanoLayoutRotate, mPanoState : " + this.mPanoState + ", degree : " + degree);
        if (this.mBaseView != null && this.mBaseParentView != null) {
            this.mPreviewMiniLayoutOutline.clearAnimation();
            // At state 2, a switch between portrait and landscape classes (degree modulo 180
            // differs) first squeezes or stretches the outline horizontally and only rebuilds it
            // when the animation ends. Java's -1 % 180 is -1, so the starting value never matches
            // and the first call at state 2 always animates.
            if (this.mPanoState == 2 && this.mOldDegreeMiniOutline % 180 != degree % 180 && this.mPreviewMiniLayoutOutline != null) {
                float scaleRatio;
                DisplayMetrics dm = Utils.getWindowRealMetrics(this.mSCInf.getAct());
                int w_h = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin) * 2);
                int h_w = dm.widthPixels - (Utils.getPx(this.mSCInf.getActCtx(), R.dimen.panorama_bar_side_margin_vert) * 2);
                // Scale is the ratio of target to current width. Example: landscape width 1300 and
                // portrait width 1200 turning to 90 give 1200 / 1300, about 0.92.
                if (degree == 90 || degree == 270) {
                    scaleRatio = ((float) h_w) / ((float) w_h);
                } else {
                    scaleRatio = ((float) w_h) / ((float) h_w);
                }
                // Pivot type 1 is RELATIVE_TO_SELF, so the outline scales about its own centre;
                // only the x axis changes.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleRatio, 1.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        PanoramaBase.this.mSCInf.postOnUiThread(new HandlerRunnable(PanoramaBase.this) {
                            @Override
                            public void handleRun() {
                                // The rebuild is posted after the animation and skipped if the
                                // activity is finishing or a camera swap is under way, since the
                                // views may be gone by then.
                                if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM)) {
                                    CamLog.w("CameraApp", "[Pano]check VALIDATE_ALL false, return.");
                                    return;
                                }
                                PanoramaBase.this.setMiniOutline(degree);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.mPreviewMiniLayoutOutline.startAnimation(scaleAnimation);
            } else if (this.mPanoState <= 2) {
                setMiniOutline(degree);
            }
            if (this.mPanoState <= 2) {
                if (this.mDrawingPanel == null) {
                    setDrawingArrowView();
                }
                setSpeedWarningLayout(degree);
                startRotateGuideText(degree);
                this.mPanoStartedDegree = degree;
            }
            // The vertical guide is rotated only while it is on screen, using 180 at degree 180
            // and 0 otherwise.
            if (this.mVerticalGuideView != null && this.mVerticalGuideView.isShown()) {
                this.mVerticalGuideView.setDegree(degree != 180 ? 0 : 180, false);
            }
        }
    }

    /**
     * Shows or hides the arrow row. Any running animation is cleared first; with needAnimation the
     * blink or plain alpha animation sets the final visibility at its end, otherwise the row and
     * all four arrows switch at once. Note this overrides setMiniOutline's hiding of the up and
     * down arrows when showing without animation.
     */
    public void setVisibleArrowGuide(boolean show, boolean delay, boolean blink, boolean needAnimation) {
        if (this.mPreviewMiniLayoutArrow != null) {
            this.mPreviewMiniLayoutArrow.clearAnimation();
            if (needAnimation) {
                if (blink) {
                    startAnimationGuideArrowShowing(this.mPreviewMiniLayoutArrow, show, delay);
                } else {
                    startAnimationAlphaShowing(this.mPreviewMiniLayoutArrow, show, delay);
                }
            } else {
                int visible;
                if (show) {
                    visible = 0;
                } else {
                    visible = 4;
                }
                this.mPreviewMiniLayoutArrow.setVisibility(visible);
                this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_up).setVisibility(visible);
                this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_down).setVisibility(visible);
                this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_left).setVisibility(visible);
                this.mPreviewMiniLayoutArrow.findViewById(R.id.panorama_arrow_right).setVisibility(visible);
            }
        }
    }

    /**
     * When showing, the outline is recomputed for the current UI degree first so the fade-in
     * reveals the right size; mini layout and outline then fade together.
     */
    public void setVisiblePreviewMini(boolean show, boolean delay) {
        if (show) {
            setMiniOutline(getPanoUIOrientationDegree());
        }
        startAnimationAlphaShowing(this.mPreviewMiniLayout, show, delay);
        startAnimationAlphaShowing(this.mPreviewMiniLayoutOutline, show, delay);
    }

    /**
     * Long presses are consumed and ignored. A short press starts a capture at state 2, and at
     * states 4 and 5 stops it, saving only at 5; state 3 and the others do nothing but still
     * consume the key.
     */
    @Override
    protected boolean doVolumeDownKey(boolean isLongPress, KeyEvent event) {
        if (isLongPress) {
            return true;
        }
        if (this.mPanoState == 2) {
            startPanorama();
        } else if (this.mPanoState >= 4 && this.mPanoState <= 5) {
            stopPanorama(this.mPanoState == 5, false, false);
        }
        return true;
    }

    @Override
    public GalleryBtn getGalleryBtn() {
        return this.mGalleryBtn;
    }

    @Override
    public AngleBtn getAngleBtn() {
        return this.mAngleBtn;
    }

    @Override
    public boolean onShutterClicked() {
        return onPanoBtnClicked();
    }

    /**
     * At state 2 the shutter starts a capture; at states 3 to 5 it acts as the back key and ends
     * the capture; any other state returns false.
     */
    @Override
    public boolean onPanoBtnClicked() {
        if (this.mPanoState == 2) {
            return startPanorama();
        }
        if (this.mPanoState < 3 || this.mPanoState > 5) {
            return false;
        }
        return doBackKey();
    }

    @Override
    public boolean voiceRecogSuccess(int service) {
        if (!super.voiceRecogSuccess(service)) {
            return false;
        }
        onPanoBtnClicked();
        return true;
    }

    @Override
    public void onWideRecoBtnClicked() {
    }

    @Override
    public void onRecBtnPanoBtnPressed(boolean isPressed) {
    }

    @Override
    public void onPanoBtnLongClicked() {
    }

    /**
     * Gallery taps are dropped once mPanoState is above 2 and otherwise honoured only when the
     * preview is idle.
     */
    @Override
    public void onGalleryBtnClicked() {
        if (this.mPanoState > 2) {
            CamLog.i("CameraApp", "[Pano] return gallery btn click. mPanoState : " + this.mPanoState);
        } else if (ST.get().isPrevIdle()) {
            this.mGalleryBtn.galleryBtnClicked();
        }
    }

    /**
     * After the availability check, leaves the panorama for the "mode_front" shot mode, either
     * returning the zone manager from its more-view mode or selecting "mode_normal" on its drum
     * first.
     */
    @Override
    public boolean onSwapCameraBtnClicked() {
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    /**
     * Only at state 2 can the angle change. The engine is stopped, the change is handed on, and
     * then on the UI thread the background preview fades out, the state drops to 0, the focus
     * callback is re-registered and the engine is released before the panorama UI restarts.
     */
    @Override
    public void onAngleBtnClicked(GLAngleBtn.ANGLE angle) {
        if (this.mPanoState != 2) {
            CamLog.i("CameraApp", "[Pano]-onAngleBtnClicked mPanoState : " + this.mPanoState + ", return");
            return;
        }
        stopEngine(false);
        this.mSCInf.onAngleBtnClicked(angle);
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PanoramaBase.this.mBaseView != null) {
                    PanoramaBase.this.startAnimationAlphaShowing(PanoramaBase.this.mBaseView.findViewById(R.id.panorama_background_preview_layout), false, false);
                }
                PanoramaBase.this.mPanoState = 0;
                PanoramaBase.this.resetViews();
                PanoramaBase.this.mSCInf.getFocusMgr().registerCallback(0);
                PanoramaBase.this.releaseEngine();
                PanoramaBase.this.restartPanoramaUI();
            }
        });
    }

    /**
     * Restores the white box border that startPanoTakingUI removes while its animation runs.
     */
    @Override
    protected void resetViews() {
        View border = this.mSCInf.getAct().findViewById(R.id.panorama_preview_mini_border);
        if (border != null) {
            border.setBackgroundResource(R.drawable.panorama_box_white);
        }
    }

    /**
     * At states 3 to 5 the back key ends the capture instead of leaving: only state 5 is saved,
     * and an unsaved capture also returns to the preview state. Other states fall through to the
     * parent's back handling.
     */
    @Override
    public boolean doBackKey() {
        if (this.mPanoState >= 3 && this.mPanoState <= 5) {
            CamLog.d("CameraApp", "[Pano]-Panorama doBackKey - mPanoState : " + this.mPanoState);
            backKeyProcessing();
            boolean isSaving = this.mPanoState == 5;
            stopPanorama(isSaving, false, false);
            if (!isSaving) {
                resetToPreviewState();
            }
            return true;
        }
        return super.doBackKey();
    }

    @Override
    public void onAngleBtnMoved(float angle, float moveX, boolean actionUp) {
    }

    @Override
    public boolean isRenderStopImmediatelyMode() {
        return false;
    }

    /**
     * A configuration change during a capture (states 3 to 5) stops it without saving and clears
     * the picture state; below state 5 the engine is also reset. The mini layout is rebuilt after
     * the parent handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (this.mPanoState >= 3 && this.mPanoState <= 5) {
            stopPanorama(false, false, false);
            ST.get().setPicSt(0);
            if (this.mPanoState < 5) {
                resetEngine();
            }
        }
        super.onConfigurationChanged(config);
        setPreviewMiniLayout();
    }

    /**
     * Camera parameter requesters for this mode come from CmdAddRequestersPano.
     */
    @Override
    public void addRequesters(CameraParameters param) {
        new CmdAddRequestersPano(this).set(param).run();
    }

    /**
     * Writes the chosen panorama picture size into each camera's size setting. Camera 0 is always
     * written; camera 2 only if the device reports a rear wide angle and a size was found, and the
     * third rear camera only if camera 2 succeeded and a narrow angle is reported.
     */
    @Override
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        PanoramaPicSize pps = getPanoramaPictureSize(0);
        this.mSCInf.setSetting(SettingKeyWrapper.getPictureSizeKey(this.mShotModeName, 0), pps.pictureSize, false);
        if (CameraIdProperties.isSupportRearWideAngle()) {
            PanoramaPicSize ppsWide = getPanoramaPictureSize(2);
            if (ppsWide.support) {
                this.mSCInf.setSetting(SettingKeyWrapper.getPictureSizeKey(this.mShotModeName, 2), ppsWide.pictureSize, false);
                if (CameraIdProperties.isSupportRearNarrowAngle()) {
                    PanoramaPicSize ppsZoom = getPanoramaPictureSize(CameraConstants.REAR_CAMERA3);
                    if (ppsZoom.support) {
                        this.mSCInf.setSetting(SettingKeyWrapper.getPictureSizeKey(this.mShotModeName, CameraConstants.REAR_CAMERA3), ppsZoom.pictureSize, false);
                    }
                }
            }
        }
        setPrevMargin();
    }

    /**
     * Forces settings this mode cannot use to fixed values and disables them. The timer is the
     * only one backed up first; restoreSettingMenus brings it back with restoreBackupSetting,
     * while the rest are restored by key.
     */
    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_frame_grid", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_raw_picture", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_qr", "off", false);
        this.mSCInf.getSettingCtx().backupSetting("key_camera_timer", this.mSCInf.getSettingValue("key_camera_timer"));
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_camera_timer", "0", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_fullvision", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        // Lens selection is locked at its current value rather than changed.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection", this.mSCInf.getSettingValue("key_lens_selection"), false);
        CamLog.i("CameraApp", "###ShotMode-initializeSettingMenus-e");
    }

    /**
     * Undoes initializeSettingMenus and also restores the three picture-size keys. If HDR comes
     * back as "1" and a flash preference exists, flash is then turned off.
     */
    @Override
    public void restoreSettingMenus() {
        this.mSCInf.getSettingCtx().restoreSettingValue("key_frame_grid");
        this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        this.mSCInf.getSettingCtx().restoreFlashSetting();
        this.mSCInf.getSettingCtx().restoreSettingValue("picture-size");
        this.mSCInf.getSettingCtx().restoreSettingValue("picture-size-sub");
        this.mSCInf.getSettingCtx().restoreSettingValue("picture-size-sub2");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_raw_picture");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        this.mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
        if ("1".equals(this.mSCInf.getSettingValue("hdr-mode")) && this.mSCInf.getListPreference("flash-mode") != null) {
            this.mSCInf.setSetting("flash-mode", "off", false);
        }
        this.mSCInf.getSettingCtx().restoreSettingValue("tracking-af");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_fullvision");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        CamLog.i("CameraApp", "###ShotMode-restoreSettingMenus-e");
    }

    /**
     * Replaces the caller's list with this mode's fixed setting menu keys; a null list is only
     * logged.
     */
    @Override
    public void makeSettingMenuList(ArrayList<String> items) {
        if (items == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        items.clear();
        items.add("section_function");
        items.add("key_shutter_sound");
        items.add("key_finger_detection");
        items.add("key_voiceshutter");
        items.add("key_signature");
        items.add("key_tag_location");
        items.add("key_storage");
        items.add("help");
    }

    /**
     * Beyond the parent's pause, posts a camera command that returns parameters to normal mode and
     * turns off raw masking for input types 1 and 2, unbinds the drawing panel and speed-warning
     * handler, and restores any picture-size preferences narrowed by changeListPrefFromSupported.
     */
    @Override
    protected void pausePanorama() {
        super.pausePanorama();
        this.mSCInf.getCamCtx().sendCmd(302, new Runnable() {
            @Override
            public void run() {
                // The command runs later, so the activity, camera context, device and parameters
                // are each checked again before use.
                if (ST.get().isValid(StateDirector.VAL.FINISH) && PanoramaBase.this.mSCInf.getCamCtx() != null) {
                    CameraManager.CameraProxy camera = PanoramaBase.this.mSCInf.getCamCtx().getCameraDevice();
                    if (camera != null) {
                        CameraParameters params = camera.getParameters();
                        if (params != null) {
                            if (PanoramaBase.this.mInputType == 2 || PanoramaBase.this.mInputType == 1) {
                                params.set("raw_ppmask_enable", "0");
                            }
                            PanoramaBase.this.mSCInf.getCamCtx().setParameterByLGSF(params, "mode_normal", PanoramaBase.this.mSaveInfo, false);
                            PanoramaBase.this.mSaveInfo.setNeedProgressDuringCapture(0);
                        }
                    }
                }
            }
        });
        if (this.mDrawingPanel != null) {
            this.mDrawingPanel.unbind();
        }
        if (this.mHandlerTaking != null) {
            this.mHandlerTaking.unbind();
        }
        // Only entries built with the backup constructor have arrays to restore; the cache is then
        // emptied so the next session searches sizes again.
        for (int i = 0; i < this.mPanoPicSizeArr.size(); i++) {
            PanoramaPicSize pps = this.mPanoPicSizeArr.valueAt(i);
            if (pps.backup) {
                ListPreference listPref = this.mSCInf.getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mShotModeName, pps.cameraId));
                listPref.setEntries(pps.backupEntries);
                listPref.setEntryValues(pps.backupEntryValues);
                listPref.setExtraInfos(pps.backupExtraInfoOne, 1);
                listPref.setExtraInfos(pps.backupExtraInfoTwo, 2);
            }
        }
        this.mPanoPicSizeArr.clear();
    }

    /**
     * Hides the inflated panorama layout with View.INVISIBLE (4) on the UI thread.
     */
    @Override
    public void hidePanoramaView() {
        CamLog.d("CameraApp", "[Pano]-hidePanoramaView");
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (PanoramaBase.this.mBaseView != null) {
                    PanoramaBase.this.mBaseView.setVisibility(4);
                }
            }
        });
    }

    /**
     * Rebuilds the panorama UI in two steps. The first runnable, run on the UI thread, resets the
     * background preview, drawing panel, speed-warning handler and outline for the current degree.
     * The second, posted 200 ms later, fades in the mini preview and arrows, hides the guide text
     * and may show the vertical guide. Both give up if the shot mode is no longer available.
     */
    @Override
    public void setPreviewMiniLayout() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (!PanoramaBase.this.isShotModeAvail()) {
                    CamLog.w("CameraApp", "[Pano]-shot mode is not available, return.");
                    return;
                }
                if (PanoramaBase.this.mBaseView == null) {
                    CamLog.w("CameraApp", "[Pano]-mBaseView is null, return.");
                    return;
                }
                CamLog.d("CameraApp", "[Pano]-setPreviewMiniLayout.");
                View backgroundLayout = PanoramaBase.this.mBaseView.findViewById(R.id.panorama_background_preview_layout);
                // Recycling and dropping the display bitmap makes setMiniPreviewSize create a new
                // one at the new size, since it only allocates when the field is null.
                if (PanoramaBase.this.mDisplayPreviewImageMini != null) {
                    if (!PanoramaBase.this.mDisplayPreviewImageMini.isRecycled()) {
                        PanoramaBase.this.mDisplayPreviewImageMini.recycle();
                    }
                    PanoramaBase.this.mDisplayPreviewImageMini = null;
                }
                // The listener is detached before clearing so an earlier fade's end callback
                // cannot set a visibility that overrides the VISIBLE set next.
                Animation animation = backgroundLayout.getAnimation();
                if (animation != null) {
                    animation.setAnimationListener(null);
                }
                backgroundLayout.clearAnimation();
                backgroundLayout.setVisibility(0);
                PanoramaBase.this.mBaseView.setVisibility(0);
                PanoramaBase.this.setDrawingArrowView();
                if (PanoramaBase.this.mHandlerTaking != null) {
                    PanoramaBase.this.mHandlerTaking.unbind();
                }
                // A new speed-warning handler is bound to the current base view, replacing the old
                // one after it is unbound.
                PanoramaBase.this.mHandlerTaking = new SpeedWarningHandler(PanoramaBase.this.mBaseView);
                // Resetting to -1 forces setMiniOutline to rebuild even when the degree has not
                // changed.
                PanoramaBase.this.mOldDegreeMiniOutline = -1;
                int degree = PanoramaBase.this.getPanoUIOrientationDegree();
                PanoramaBase.this.setMiniOutline(degree);
                PanoramaBase.this.setPanoLayoutRotate(degree);
            }
        });
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (!PanoramaBase.this.isShotModeAvail()) {
                    CamLog.w("CameraApp", "[Pano]-shot mode is not available, return.");
                    return;
                }
                PanoramaBase.this.setVisiblePreviewMini(true, false);
                PanoramaBase.this.setVisibleArrowGuide(true, false, false, true);
                PanoramaBase.this.showGuideText(false, true, 0);
                // The vertical guide is offered when the count is 2, 3 or 4. Example: counts 0 and
                // 1 rise with each capture start, so after the second start the count is 2 and the
                // next rebuild shows the guide.
                if (PanoramaBase.this.mVerticalGuideCount < 5 && PanoramaBase.this.mVerticalGuideCount >= 2) {
                    PanoramaBase.this.showVerticalGuide(true);
                }
            }
        }, 200);
    }

    /**
     * Handles an engine error mid-capture on the UI thread: shows the error toast, stops without
     * saving, releases the snapshot checker and returns to preview.
     */
    @Override
    protected void resetPanoramaOnUiThread() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.d("CameraApp", "[Pano]-resetPanoramaOnUiThread-send on UI thread");
                ToastMgr.get(PanoramaBase.this).showShortToast(PanoramaBase.this.mSCInf.getAct().getResources().getString(R.string.error_panorama_during_taking));
                PanoramaBase.this.stopPanorama(false, false, false);
                SSC.get(PanoramaBase.this).releaseSnapShotChecker();
                PanoramaBase.this.resetToPreviewState();
            }
        });
    }

    /**
     * Ends a capture. The frame feed and engine are stopped first, the end time is stored and an
     * unsaved capture's empty media entry is deleted. Then, under the engine lock, the state
     * decides what follows: saving already under way (state 6 or more) exits, a finishing activity
     * or picture state other than 96 only frees buffers, and otherwise the full stop and hand-off
     * to saving runs.
     */
    @Override
    public void stopPanorama(boolean saving, boolean doStop360, boolean withError) {
        CamLog.d("CameraApp", "[Pano]-stopPanorama START mPanoState : " + this.mPanoState + ", needSaving : " + saving + ", stop360 : " + doStop360 + ", withError : " + withError);
        stopFeedFrameThread();
        // The engine aborts only when not saving; stopPanoramabyEngine then picks abort, stop or
        // stop360.
        stopPanoramabyEngine(!saving, doStop360);
        // This timestamp is the date written to the media entry by addXMPMetaData.
        this.mDateTaken[1] = System.currentTimeMillis();
        if (!saving && this.mUri != null) {
            CamLog.d("CameraApp", "[Pano]-remove empty Uri : " + this.mUri);
            getSCInf().getAct().getContentResolver().delete(this.mUri, null, null);
            this.mUri = null;
        }
        synchronized (this.EngineSynchronizedOBJ) {
            CamLog.d("CameraApp", "[Pano]-stopPanorama engine sync mPanoState : " + this.mPanoState);
            if (this.mPanoState >= 6) {
                CamLog.d("CameraApp", "[Pano]-stopPanorama exit by mPanoState=" + this.mPanoState + ", getCamSt=" + ST.get().getCamSt());
            } else if (isProcessingFinishTask() || !ST.get().checkPicSt(96)) {
                CamLog.d("CameraApp", "[Pano]-stopPanorama exit by getCamSt=" + ST.get().getCamSt() + ", mPanoState=" + this.mPanoState);
                releaseByteBuffers(this.mRawByteBuffer);
                this.mRawByteBuffer = null;
                releaseByteBuffers(this.mByteBufferArray);
                this.mByteBufferArray = null;
                showGuideText(false, true, 0);
            } else {
                // The stop sound and the spinning shutter stroke are used only when saving with a
                // valid activity; the stroke is also skipped while a dialog is shown.
                boolean isValidActivity = false;
                if (saving) {
                    isValidActivity = ST.get().isValid(StateDirector.VAL.FINISH);
                    if (isValidActivity && !this.mShowDialog) {
                        spinShutterBtnStroke(true);
                    }
                }
                stopPanoramaBefore(isValidActivity);
                // Pending speed-warning messages 1 and 2 are dropped and a single message 2 is
                // sent.
                if (this.mHandlerTaking != null) {
                    this.mHandlerTaking.removeMessages(2);
                    this.mHandlerTaking.removeMessages(1);
                    this.mHandlerTaking.sendEmptyMessage(2);
                }
                doStopPanoramaJob(isValidActivity, doStop360, withError);
                releaseByteBuffers(this.mByteBufferArray);
                this.mByteBufferArray = null;
                releaseFrameHashMap();
                releaseBackupFrame();
                CamLog.d("CameraApp", "[Pano]-stopPanorama END");
            }
        }
    }

    /**
     * Tears down capture state and restores the controls. The snapshot checker and picture state
     * are cleared, camera callbacks are detached when not saving, and raw buffers are freed; the
     * controls come back on the UI thread. When saving, the state becomes 6 and the saving timers
     * start; audio focus is released unless voice shutter is on.
     */
    protected void doStopPanoramaJob(final boolean isNeedSaving, final boolean stop360, final boolean withError) {
        CamLog.d("CameraApp", "[Pano]-doStopPanoramaJob saving : " + isNeedSaving + ", stop360 : " + stop360 + ", withError : " + withError);
        SSC.get(this).releaseSnapShotChecker();
        ST.get().setPicSt(0);
        if (!isNeedSaving) {
            setCameraCallbackAll(-1, null, null, null);
        }
        releaseByteBuffers(this.mRawByteBuffer);
        this.mRawByteBuffer = null;
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PanoramaBase.this.showGuideTextInStopPanorama(isNeedSaving, stop360, withError);
                PanoramaBase.this.mSCInf.getAngleBtn().clearAnimation();
                PanoramaBase.this.setAngleBtnVisibility(true, true);
                PanoramaBase.this.mQfls.cancelAllAnimators();
                // The posted runnable reads the state when it runs: at 2 or below controls
                // reappear at once, above it they animate back in.
                if (PanoramaBase.this.mPanoState <= 2) {
                    PanoramaBase.this.mQfls.setVisible(0);
                    PanoramaBase.this.mGalleryBtn.setVisible(0);
                    PanoramaBase.this.mSwapCameraBtn.setVisibility(0);
                } else {
                    PanoramaBase.this.mQfls.showAllani(true);
                    PanoramaBase.this.mGalleryBtn.showAnimation(null);
                    PanoramaBase.this.mSwapCameraBtn.showAnimation(null);
                }
                PanoramaBase.this.mPanoBtn.stopAnim();
                PanoramaBase.this.mSCInf.getUspZoneMgr().setUspZoneVisibility(0);
                PanoramaBase.this.setShutterGrpBgAni(false);
            }
        });
        if (isNeedSaving) {
            this.mPanoState = 6;
            // Both timers hold start times here; addImage turns them into durations by subtracting
            // them from the time at its own points.
            this.mSavingTime = System.currentTimeMillis();
            this.mTotalSavingTime = System.currentTimeMillis();
            needSaveInStopPanorama();
        }
        this.mSCInf.keepScreenOnAwhile();
        if (!"on".equals(this.mSCInf.getSettingValue("key_voiceshutter"))) {
            AudioUtil.setAudioFocus(this.mSCInf.getActCtx(), false);
        }
    }

    /**
     * Routes to the show or hide helper; fromModeChange is passed through unchanged.
     */
    protected void setAngleBtnVisibility(boolean show, boolean fromModeChange) {
        if (show) {
            doShowAngleBtn(fromModeChange);
        } else {
            doHideAngleBtn(fromModeChange);
        }
    }

    /**
     * Stops the engine if it is busy. With stop-360 enabled, the capture is treated as a full turn
     * when the current angle lies within one view angle of the range edge for its direction:
     * directions 0 and 3 compare against the start, and 1 and 2 against the maximum minus the view
     * angle. Example: direction 0, mAngleX 30 and mViewAngleH 60 select stop360.
     */
    protected void stopPanoramabyEngine(boolean aborting, boolean doStop360) {
        boolean paramStop360 = false;
        CamLog.d("CameraApp", "[Pano]-stopPanoramabyEngine - aborting : " + aborting + ", stop360 : " + doStop360);
        if (this.mPanorama == null || !this.mPanorama.isBusy()) {
            CamLog.w("CameraApp", "[Pano]-mPanorama is null or Engine is not busy. return.");
            return;
        }
        if (isEnableStop360()) {
            if (this.mRotationDirection == 0 && this.mAngleX < this.mViewAngleH) {
                paramStop360 = true;
            } else {
                if (this.mRotationDirection == 1 && this.mAngleX > this.mMaxAngleRotationX - this.mViewAngleH) {
                    paramStop360 = true;
                } else {
                    if (this.mRotationDirection == 2 && this.mAngleY > this.mMaxAngleRotationY - this.mViewAngleV) {
                        paramStop360 = true;
                    } else {
                        if (this.mRotationDirection == 3 && this.mAngleY < this.mViewAngleV) {
                            paramStop360 = true;
                        }
                    }
                }
            }
        }
        synchronized (STOP_ENGINE_SYNC) {
            // Abort is used only when aborting and the state is 4 or 5; in any other case the
            // engine is stopped normally, or with stop360 when either the computed or the
            // requested flag is set.
            if (!aborting || !(this.mPanoState == 5 || this.mPanoState == 4)) {
                if (!paramStop360 && !doStop360) {
                    this.mPanorama.stop();
                } else {
                    this.mPanorama.stop360();
                }
            } else {
                this.mPanorama.abort();
            }
        }
    }

    /**
     * On the UI thread plays the stop sound when saving and hides the drawing panel.
     */
    protected void stopPanoramaBefore(final boolean isNeedSaving) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (isNeedSaving) {
                    PanoramaBase.this.mSCInf.playSound(3, false, 0);
                }
                if (PanoramaBase.this.mDrawingPanel != null) {
                    PanoramaBase.this.mDrawingPanel.setVisibility(4);
                }
            }
        });
    }

    /**
     * Marks that a saved result is expected; the flag is only set here.
     */
    protected void needSaveInStopPanorama() {
        this.mWaitSavingCompleted = true;
    }

    /**
     * Reads the current parameters into mTempParams, turns off frame repeating, turns off raw
     * masking for any non-zero input type and applies the panorama saving mode. addImage later
     * passes mTempParams to the EXIF builder.
     */
    protected void restorePanoramaParams() {
        CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        if (camera != null) {
            this.mTempParams = camera.getParameters();
            if (this.mTempParams != null) {
                this.mTempParams.set("frame_repeating_enable", "0");
                if (this.mInputType != 0) {
                    this.mTempParams.set("raw_ppmask_enable", "0");
                }
                this.mSCInf.getCamCtx().setParameterByLGSF(this.mTempParams, "mode_panorama_saving", this.mSaveInfo, false);
            }
        }
    }

    /**
     * Finishes saving the panorama file. Returns 4 when the EXIF rewrite fails, before the media
     * entry is filled; otherwise returns 0 after updating the entry, thumbnail and savers.
     */
    @Override
    protected int addImage() {
        // mSavingTime held the start time set when saving began, so this becomes the elapsed
        // saving time.
        this.mSavingTime = System.currentTimeMillis() - this.mSavingTime;
        String savingTimeLog = "addImage saving time : " + this.mSavingTime;
        CamLog.d("CameraApp", "[Pano]-addImage output image path : " + this.mOutputFileName + ", savingTime : " + savingTimeLog);
        SupportedExif supportedExif;
        int cameraId = -1;
        CamCtx camCtx = this.mSCInf.getCamCtx();
        if (camCtx != null) {
            cameraId = camCtx.getCameraId();
            supportedExif = new SupportedExif(true, CameraDeviceUtils.isFlashSupported(cameraId), CameraDeviceUtils.isWBSupported(cameraId), CameraDeviceUtils.isMeteringAreaSupported(cameraId), CameraDeviceUtils.isZoomSupported(cameraId), true, true, true);
        } else {
            supportedExif = null;
        }
        ExifInterface exif = readExif();
        int orien = Exif.getOrientation(exif);
        boolean thumbnailUpdated = false;
        // The size hook is given null; if it yields 0 in either dimension, the size stored in the
        // file's EXIF is used.
        int[] exifSize = setExifSize(null);
        if (exifSize[0] == 0 || exifSize[1] == 0) {
            exifSize = Exif.getImageSize(exif);
            CamLog.d("CameraApp", "[Pano]-exifSize[0] : " + exifSize[0] + ", exifSize[1] : " + exifSize[1]);
        }
        // An embedded EXIF thumbnail updates the gallery thumbnail before the file is rewritten;
        // otherwise the thumbnail is taken from the media entry after it is filled.
        if (exif.getThumbnailBitmap() != null) {
            CamLog.d("CameraApp", "[Pano]-addImage, update thumbnail by using exif.getThumbnailBitmap.");
            this.mSCInf.updateThumbnail(exif, orien, false);
            updateThumbnailDone();
            thumbnailUpdated = true;
        }
        Location location = this.mSCInf.getCurrentLocation();
        // Builds new EXIF from the file's current EXIF, the resolved size, the parameters saved by
        // restorePanoramaParams, location, orientation and the camera's focal length; cameraId
        // stays -1 and supportedExif null without a camera context.
        ExifInterface exif2 = Exif.createExif(exif, this.mOutputFileName, exifSize[0], exifSize[1], this.mTempParams, location, orien, -1, supportedExif, (short) 10, Float.valueOf(CameraDeviceUtils.getFocalLength(cameraId)));
        try {
            exif2.forceRewriteExif(this.mOutputFileName);
        } catch (FileNotFoundException e) {
            CamLog.e("CameraApp", "[Pano]-Exif force rewrite fail. FileNotFoundException.");
            return 4;
        } catch (IOException e) {
            CamLog.e("CameraApp", "[Pano]-Exif force rewrite fail. IOException.");
            return 4;
        }
        Uri uri = addXMPMetaData(getPanoramaFileName(false), this.mDateTaken[1], getPanoramaFileDir(false), this.mOutputFileName, orien, exifSize);
        // The field is cleared so a later unsaved stop does not delete the entry just filled.
        this.mUri = null;
        // Result is not used.
        "mode_panorama_lg_360_proj".equals(this.mSCInf.getCurShotMode());
        if (!thumbnailUpdated) {
            this.mSCInf.updateThumbnail(uri, true, false);
            updateThumbnailDone();
        }
        new DoAfterSaveImageSaversCmd(this, uri, true).run();
        // mTotalSavingTime was set to the start time when saving began, so this stores the total
        // time up to this point.
        this.mTotalSavingTime = System.currentTimeMillis() - this.mTotalSavingTime;
        checkSavingDialog();
        CamLog.d("CameraApp", "[Pano]-addImage - end");
        return 0;
    }

    /**
     * On the UI thread hides the guide text and stops the shutter stroke spin.
     */
    protected void updateThumbnailDone() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PanoramaBase.this.showGuideText(false, true, 0);
                PanoramaBase.this.spinShutterBtnStroke(false);
            }
        });
    }

    /**
     * On the UI thread acts on a pending request made while saving: type 2 dismisses the progress
     * dialog and opens the gallery, type 1 dismisses it and runs the back key, each resetting the
     * type to 0. With no request, the dialog is dismissed only if the rotate dialog is visible.
     */
    protected void checkSavingDialog() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CamLog.i("CameraApp", "[Pano]-checkSavingDialog, mWaitSavingDialogType : " + PanoramaBase.this.mSaveInfo.getWaitSavingDialogType());
                if (PanoramaBase.this.mSaveInfo.getWaitSavingDialogType() == 2) {
                    PanoramaBase.this.mSCInf.showProgressDialog(false, 0, 5);
                    PanoramaBase.this.mSaveInfo.setWaitSavingDialogType(0);
                    PanoramaBase.this.mSCInf.getGalleryBtn().launchGallery(0);
                } else if (PanoramaBase.this.mSaveInfo.getWaitSavingDialogType() == 1) {
                    PanoramaBase.this.mSCInf.showProgressDialog(false, 0, 5);
                    PanoramaBase.this.mSaveInfo.setWaitSavingDialogType(0);
                    PanoramaBase.this.doBackKey();
                } else if (PanoramaBase.this.mSCInf.isRotateDialogVisible()) {
                    PanoramaBase.this.mSCInf.showProgressDialog(false, 0, 5);
                }
            }
        });
    }

    /**
     * Hook for the EXIF size; here it returns Exif.getExifSize for the given EXIF, and addImage
     * passes null.
     */
    protected int[] setExifSize(ExifInterface exif) {
        return Exif.getExifSize(exif);
    }

    protected ExifInterface readExif() {
        return Exif.readExif(this.mOutputFileName);
    }

    /**
     * Hooks returning the base name and directory; the flag is not used here.
     */
    protected String getPanoramaFileName(boolean isforHDRShot) {
        return this.mFileName;
    }

    protected String getPanoramaFileDir(boolean isforHDRShot) {
        return this.mDirectory;
    }

    /**
     * Fills the media entry registered at capture start. The directory, name with extension and
     * date come from fields; of the parameters only orien and sizes reach the call.
     */
    protected Uri addXMPMetaData(String fileName, long date, String filePath, String filePath2, int orien, int[] sizes) {
        return FileManager.updatePanoramaImageUri(this.mSCInf.getAct().getContentResolver(), this.mUri, this.mDirectory, this.mFileNameWithExt, this.mDateTaken[1], this.mSCInf.getCurrentLocation(), orien, sizes);
    }

    /**
     * Returns the cached size choice for a camera or searches for one. The first full-vision entry
     * value whose pixel count is within the tier cap and whose height is divisible by 4 is taken.
     * The first full-vision entry that fails is remembered by index and ratio so
     * changeListPrefFromSupported can look for a supported JPEG size of the same ratio. Example:
     * with a cap of 7000000, a full-vision 3120x1440 (4492800 pixels, 1440 divisible by 4) is
     * chosen.
     */
    private PanoramaPicSize getPanoramaPictureSize(int cameraId) {
        PanoramaPicSize pps = this.mPanoPicSizeArr.get(cameraId);
        if (pps == null) {
            // Raw app tiers below 4 use the smaller cap.
            int maxSize = ModelProperties.getRawAppTier() < 4 ? PANORAMA_MAX_SIZE_UNDER_HIGH_TIER : PANORAMA_MAX_SIZE;
            ListPreference listPref = this.mSCInf.getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mShotModeName, cameraId));
            // Set when a full vision size was found that is too large for panorama.
            boolean hasSimilarRatio = false;
            int similarRatioIndex = -1;
            float similarRatio = 1.0f;
            if (listPref != null) {
                for (CharSequence entryValue : listPref.getEntryValues()) {
                    String sizeValue = (String) entryValue;
                    if (Utils.isFullVisionSize(this.mSCInf.getActCtx(), sizeValue)) {
                        int[] width_height = Utils.sizeStringToArray(sizeValue);
                        if (width_height[0] * width_height[1] <= maxSize && width_height[1] % 4 == 0) {
                            pps = new PanoramaPicSize(cameraId, sizeValue);
                            break;
                        }
                        // Only the first oversized or misaligned full-vision entry is remembered.
                        if (!hasSimilarRatio) {
                            similarRatioIndex = listPref.findIndexOfValue(sizeValue);
                            similarRatio = ((float) width_height[0]) / ((float) width_height[1]);
                            hasSimilarRatio = true;
                        }
                    }
                }
            }
            // This also runs when a size was found after an oversized entry; the helper then
            // returns the found size unless it meets a larger matching one first.
            if (hasSimilarRatio) {
                pps = changeListPrefFromSupported(cameraId, listPref, similarRatioIndex, similarRatio, maxSize, pps);
            }
            if (pps == null) {
                pps = new PanoramaPicSize(cameraId);
            }
            CamLog.d("CameraApp", "[Pano] get Panorama Picture Size : " + pps);
            // Unsupported results are cached too, so the search runs once per camera until
            // pausePanorama clears the cache.
            this.mPanoPicSizeArr.put(cameraId, pps);
        }
        return pps;
    }

    /**
     * Walks the camera's supported JPEG sizes in the order returned and stops with the given
     * result as soon as a size has fewer pixels than the already chosen one. The first size with
     * height divisible by 4, within the cap and matching the remembered ratio within 0.003
     * replaces it, and the preference is narrowed to that single value with its extra info taken
     * from the remembered entry. Null sizes or no match return the given result.
     */
    private PanoramaPicSize changeListPrefFromSupported(int cameraId, ListPreference listPref, int similarRatioIndex, float similarRatio, int maxSize, PanoramaPicSize pps) {
        Size[] supportedSizes = CameraDeviceUtils.getSupportedJpegSizes(cameraId);
        if (supportedSizes == null) {
            CamLog.e("CameraApp", "get supported jpeg sizes failed. cameraId : " + cameraId);
            return pps;
        }
        int maxSupportedSize = 0;
        // With no earlier result the threshold is 0, so no size ends the walk early.
        if (pps != null) {
            int[] width_height = Utils.sizeStringToArray(pps.pictureSize);
            maxSupportedSize = width_height[0] * width_height[1];
        }
        for (Size size : supportedSizes) {
            int pixelSize = size.getWidth() * size.getHeight();
            if (pixelSize < maxSupportedSize) {
                return pps;
            }
            if (size.getHeight() % 4 == 0 && pixelSize <= maxSize && MathUtil.compare(similarRatio, ((float) size.getWidth()) / ((float) size.getHeight()), 0.003f) == 0) {
                String pictureSizeStr = size.toString();
                PanoramaPicSize newPps = new PanoramaPicSize(cameraId, pictureSizeStr, listPref);
                // The backup in newPps was copied by its constructor before these setters replace
                // the arrays.
                listPref.setEntryValues(new CharSequence[]{newPps.pictureSize});
                listPref.setExtraInfos(new CharSequence[]{listPref.getExtraInfo(1, similarRatioIndex)}, 1);
                listPref.setExtraInfos(new CharSequence[]{listPref.getExtraInfo(2, similarRatioIndex)}, 2);
                return newPps;
            }
        }
        CamLog.i("CameraApp", "find same ratio from supported jpeg sizes failed. cameraId : " + cameraId + ", ratio : " + similarRatio + ", try find size on listPref again");
        return pps;
    }

    /**
     * True only when the activity is not finishing, the mode is available, the state is not 0, and
     * the mini view, canvas and an unrecycled mini bitmap all exist.
     */
    protected boolean checkAvailableUpdatingPreview() {
        return ST.get().isValid(StateDirector.VAL.FINISH) && isShotModeAvail() && this.mPanoState != 0 && this.mPreviewMini != null && this.mPreviewMiniCanvas != null && this.mPreviewImageMini != null && !this.mPreviewImageMini.isRecycled();
    }

    /**
     * Releases the mini-preview canvas, RGB buffer and both bitmaps. Each bitmap field is nulled
     * only when it was recycled here, so an already recycled bitmap stays referenced.
     */
    protected void clearPrevBuffer() {
        this.mPreviewMiniCanvas = null;
        if (this.mPreviewImageRGBBuffer != null) {
            this.mPreviewImageRGBBuffer.clear();
            this.mPreviewImageRGBBuffer = null;
        }
        if (!(this.mDisplayPreviewImageMini == null || this.mDisplayPreviewImageMini.isRecycled())) {
            this.mDisplayPreviewImageMini.recycle();
            this.mDisplayPreviewImageMini = null;
        }
        if (this.mPreviewImageMini != null && !this.mPreviewImageMini.isRecycled()) {
            this.mPreviewImageMini.recycle();
            this.mPreviewImageMini = null;
        }
    }

    /**
     * Makes the base view visible, fades the background preview back in and shows the mini preview
     * and arrows without delay.
     */
    @Override
    protected void restartPanoramaUI() {
        CamLog.d("CameraApp", "[Pano]-restartPanoramaUI START");
        if (this.mBaseView != null) {
            this.mBaseView.setVisibility(0);
            startAnimationAlphaShowing(this.mBaseView.findViewById(R.id.panorama_background_preview_layout), true, false);
        }
        setVisiblePreviewMini(true, false);
        setVisibleArrowGuide(true, false, false, true);
    }

    /**
     * Sizes the mini-preview bitmaps and views from the preview ratio and camera id, then rotates
     * the mini layout by camera 0's sensor orientation. Returns early when either preview
     * dimension is 0. Example: widths of 292 and 216 from getSizeRatioInPano, align 6, preview
     * 1440 by 1080: tempW 221.92 grows by a fifth to 266.30, minus 6 is 260.30, aligned to 256;
     * height 0.75 * 256 = 192; display size 262 by 198.
     */
    protected void setMiniPreviewSize(int degree) {
        if (this.mPreviewH == 0 || this.mPreviewW == 0) {
            CamLog.w("CameraApp", "[Pano] setMiniPreviewSize return.");
            return;
        }
        int miniPreviewW = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(292.0f);
        int miniPreviewH = RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(216.0f);
        float tempW = ((float) miniPreviewW) * 0.76f;
        float tempH = ((float) miniPreviewH) * 0.95f;
        float previewRatio = ((float) this.mPreviewH) / ((float) this.mPreviewW);
        int align = (int) Utils.dpToPx(this.mSCInf.getActCtx(), 3.0f);
        // Camera id 2 multiplies the width by 2.05; other cameras add 20 percent.
        if (this.mSCInf.getCamCtx().getCameraId() == 2) {
            tempW *= 2.05f;
        } else {
            tempW += 0.2f * tempW;
        }
        float tempW2 = tempW - ((float) align);
        CamLog.d("CameraApp", "[Pano]-Panorama mini preview size origin - w : " + tempW2 + ", h : " + tempH);
        // Image size is aligned to a multiple of 8.
        float alignedW = tempW2 - (tempW2 % 8.0f);
        // Height follows width through the preview's height-to-width ratio and is truncated before
        // its own alignment.
        float scaledH = (int) (previewRatio * alignedW);
        float alignedH = scaledH - (scaledH % 8.0f);
        CamLog.d("CameraApp", "[Pano]-Panorama mini preview size after - w : " + alignedW + ", h : " + alignedH);
        int imageW = (int) alignedW;
        int imageH = (int) alignedH;
        // The display size adds the alignment pixels back, so the view is slightly larger than the
        // image it shows.
        this.mDispW = (int) (alignedW + align);
        this.mDispH = (int) (alignedH + align);
        CamLog.d("CameraApp", String.format(Locale.US, "[Pano]-setMiniPreviewSize : (mDispW x mDispH) = (%d x %d), (imageW x imageH) = (%d x %d)", new Object[]{Integer.valueOf(this.mDispW), Integer.valueOf(this.mDispH), Integer.valueOf(imageW), Integer.valueOf(imageH)}));
        // An existing display bitmap is reused without a size check; setPreviewMiniLayout recycles
        // it first so a new size takes effect.
        if (this.mDisplayPreviewImageMini == null) {
            this.mDisplayPreviewImageMini = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
        }
        createPreviewImageMiniBitmap(imageW, imageH);
        // Rotation is (sensor orientation - display rotation + 360) % 360; example: 90 and 270
        // give (90 - 270 + 360) % 360 = 180.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = (info.orientation - CameraDeviceUtils.getDisplayRotation(this.mSCInf.getAct()) + 360) % 360;
        this.mPreviewMiniLayout.setRotation((float) rotation);
        RelativeLayout.LayoutParams previewMiniLayoutParam = (RelativeLayout.LayoutParams) this.mPreviewMiniLayout.getLayoutParams();
        // A negative start margin of half the width-height difference keeps the rotated layout
        // centred. Example: 262 by 198 gives -32.
        previewMiniLayoutParam.setMarginStart(-Math.abs((this.mDispW - this.mDispH) / 2));
        previewMiniLayoutParam.width = this.mDispW;
        previewMiniLayoutParam.height = this.mDispH;
        this.mPreviewMini.getLayoutParams().width = this.mDispW;
        this.mPreviewMini.getLayoutParams().height = this.mDispH;
        this.mPreviewMiniLayout.setLayoutParams(previewMiniLayoutParam);
        // The canvas draws into the display bitmap; an existing canvas is pointed at the current
        // one.
        if (this.mPreviewMiniCanvas == null) {
            this.mPreviewMiniCanvas = new Canvas(this.mDisplayPreviewImageMini);
        } else {
            this.mPreviewMiniCanvas.setBitmap(this.mDisplayPreviewImageMini);
        }
        if (this.mRectPreviewMini == null) {
            this.mRectPreviewMini = new Rect(0, 0, imageW, imageH);
        } else {
            this.mRectPreviewMini.set(0, 0, imageW, imageH);
        }
        this.mPreviewMini.setScaleType(ImageView.ScaleType.FIT_XY);
        this.mPreviewMini.setImageBitmap(this.mDisplayPreviewImageMini);
    }

    /**
     * Keeps a direct RGB buffer of 4 bytes per pixel and a same-size ARGB bitmap, reallocating
     * each only when its size changes. Example: 256 by 192 needs 196608 bytes.
     */
    protected void createPreviewImageMiniBitmap(int width, int height) {
        int bufLength = (width * height) * 4;
        if (this.mPreviewImageRGBBuffer == null || this.mPreviewImageRGBBuffer.capacity() != bufLength) {
            this.mPreviewImageRGBBuffer = ByteBuffer.allocateDirect(bufLength);
        }
        if (this.mPreviewImageMini == null || this.mPreviewImageMini.getWidth() != width || this.mPreviewImageMini.getHeight() != height) {
            this.mPreviewImageMini = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Hook run by doBackKey before stopping a capture; here it does nothing and returns false.
     */
    protected boolean backKeyProcessing() {
        return false;
    }

    /**
     * Begins a capture only when the engine exists and is idle, the mode is not finishing, the
     * state is 2, the snapshot state is 2 or lower and the activity is valid. It then sets the
     * picture state to 96, which stopPanorama later checks, marks the snapshot state, and clears
     * the stop state, saved parameters, buffer index and timestamps before continuing.
     */
    public boolean startPanorama() {
        CamLog.d("CameraApp", "[Pano]-startPanorama()");
        if (this.mPanorama == null || isProcessingFinishTask() || this.mPanoState != 2 || SSC.get(this).getSnapShotState() > 2 || this.mPanorama.isBusy() || !ST.get().isValid(StateDirector.VAL.FINISH)) {
            CamLog.d("CameraApp", "[Pano]-exit mStatusShot : " + this.mPanoState);
            return false;
        }
        ST.get().setPicSt(96);
        SSC.get(this).setSnapShotState(3);
        this.mPanoStopState = 0;
        this.mTempParams = null;
        this.mCurBufferId = 0;
        resetTimestamps();
        this.mSensorEventListener.resetTimestamps();
        return startPanoramaExtraProceed();
    }

    /**
     * Extension point between the start checks and the camera setup; here it goes straight on to
     * startPanoAfterTakePicture.
     */
    public boolean startPanoramaExtraProceed() {
        return startPanoAfterTakePicture();
    }

    /**
     * Hook run by doStartPanoramaJob just before the state becomes 4; it does nothing here.
     */
    protected void capturePanorama() {
    }

    /**
     * Prepares the camera for a capture while the activity is valid: detaches callbacks, stops
     * autofocus, applies the locked capture parameters and turns off long shot when fast shot 3 is
     * unavailable, then runs doStartPanoramaJob.
     */
    public boolean startPanoAfterTakePicture() {
        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
            if (this.mPanorama == null) {
                CamLog.w("CameraApp", "[Pano]-startPanoAftertakePicture, mPanorama is null. return.");
                return false;
            }
            setCameraCallbackAll(-1, null, null, null);
            this.mPrevDrawStarted = false;
            this.mSCInf.getFocusMgr().stopAutoFocus(false);
            CameraManager.CameraProxy device = this.mSCInf.getCamCtx().getCameraDevice();
            if (device != null) {
                setStartPanoramaParams(device);
                if (!SSC.get(this).isFastShotAvailable(3)) {
                    device.setLongshot(false);
                }
            }
            // The EXIF model name comes from ro.product.model, falling back to Build.MODEL when
            // that property is empty; it is left alone on fake-EXIF models.
            if (!ModelProperties.isFakeExif()) {
                this.mModelName = "".equals(SystemProperties.get("ro.product.model")) ? Build.MODEL : SystemProperties.get("ro.product.model");
            }
            return doStartPanoramaJob();
        }
        CamLog.w("CameraApp", "[Pano]-startPanoAftertakePicture, activity is paused. return.");
        return false;
    }

    /**
     * Applies the capture parameters: film emulation off where supported, flash off, focus auto,
     * and exposure and white balance locked so they stay fixed across the frames. Face-detection
     * and focus-move callbacks are removed. Input types 1 and 2 also take the frame size from the
     * picture size and enable frame repeating and raw masking, which restorePanoramaParams and
     * pausePanorama turn off again.
     */
    protected void setStartPanoramaParams(CameraManager.CameraProxy camera) {
        if (camera == null) {
            CamLog.w("CameraApp", "[Pano]-Device or cameraDevice is null. return.");
            return;
        }
        CameraParameters param = camera.getParameters();
        if (param == null) {
            CamLog.w("CameraApp", "[Pano]-Device or panorama is null. return.");
            return;
        }
        if (FunctionProperties.isSupportedFilmEmulator()) {
            param.set("film_enable", "false");
        }
        param.setFlashMode("off");
        param.setFocusMode("auto");
        param.setAutoExposureLock(true);
        param.setAutoWhiteBalanceLock(true);
        camera.setFaceDetectionCallback(this.mSCInf.getCamCtx().getCtxHandler(), null);
        camera.setAutoFocusMoveCallback(this.mSCInf.getCamCtx().getCtxHandler(), null);
        if (this.mInputType == 1 || this.mInputType == 2) {
            Size size = param.getPictureSize();
            this.mFrameSize = new Size(size.getWidth(), size.getHeight());
            param.set("frame_repeating_enable", "1");
            param.set("raw_ppmask_enable", "1");
        }
        camera.setParameters(param);
        CamLog.d("CameraApp", "[Pano]-frame(input) size = " + this.mFrameSize);
    }

    /**
     * Commits to a capture. With no camera device or engine it runs the stop, release and reset
     * path and returns false. Otherwise it hides the controls, keeps the screen on, builds the
     * output names, registers an empty media entry, plays the start sound and moves to state 4.
     */
    protected boolean doStartPanoramaJob() {
        if (this.mSCInf.getCamCtx().getCameraDevice() == null || this.mPanorama == null) {
            CamLog.d("CameraApp", "[Pano]-exit doStartPanoramaJob by null object");
            stopPanorama(false, false, false);
            SSC.get(this).releaseSnapShotChecker();
            resetToPreviewState();
            return false;
        }
        // Quick functions are moved right, the shutter background fades, and the angle,
        // quick-function, gallery and swap controls are hidden with animation.
        moveQflMagnet(false, true);
        setShutterGrpBgAni(true);
        setAngleBtnVisibility(false, true);
        this.mQfls.showAllani(false);
        this.mGalleryBtn.hideAnimation(null);
        this.mSwapCameraBtn.hideAnimation(null);
        this.mPanoBtn.startAnim();
        this.mSCInf.getUspZoneMgr().setUspZoneVisibility(8);
        this.mSCInf.keepScreenOn();
        initDebugFps();
        initFrameDebug();
        this.mDirectory = this.mSCInf.getCurDir();
        this.mFileName = makeFileName(0, this.mSCInf.getCurStorage(), this.mSCInf.getCurDir(), false, "mode_panorama");
        this.mFileNameWithExt = getPanoramaFileName(false) + ".jpg";
        // The output path is the directory plus name and ".jpg", with no separator added here.
        this.mOutputFileName = getPanoramaFileDir(false) + this.mFileNameWithExt;
        this.mIdleCheckTime = System.currentTimeMillis();
        initFirstRotationMatrix();
        // Registered now with size 0 by 0; stopPanorama deletes it if the capture is not saved,
        // and addXMPMetaData fills it in after saving.
        this.mUri = FileManager.registerImageUri(this.mSCInf.getAct().getContentResolver(), this.mDirectory, this.mFileNameWithExt, -1, this.mSCInf.getCurrentLocation(), 0, new int[]{0, 0}, false);
        capturePanorama();
        this.mSCInf.playSound(3, true, 0);
        this.mPanoState = 4;
        // Counts capture starts up to 2 and stores the count; reaching 2 lets setPreviewMiniLayout
        // offer the vertical guide.
        if (this.mVerticalGuideCount < 2) {
            this.mVerticalGuideCount++;
            SharedPreferenceUtil.setVerticalPanoramaGuideCount(this.mSCInf.getActCtx(), this.mVerticalGuideCount);
            CamLog.i("CameraApp", "[Pano]-mVerticalGuideCount = " + this.mVerticalGuideCount);
        }
        // On the UI thread places the speed warning for the current degree, shows the move hint
        // after 300 ms, hides the vertical guide and starts the blinking arrow guide.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                PanoramaBase.this.setSpeedWarningLayout(PanoramaBase.this.getPanoUIOrientationDegree());
                PanoramaBase.this.showGuideText(true, true, 300);
                PanoramaBase.this.showVerticalGuide(false);
                PanoramaBase.this.setVisibleArrowGuide(true, true, true, true);
            }
        });
        doPanoramaJobStartAfter();
        return true;
    }

    /**
     * Hook called after a successful start; it does nothing here.
     */
    protected void doPanoramaJobStartAfter() {
    }

    /**
     * Sets both noise reduction and edge enhancement to 0 whatever the ISO; the ISO is only
     * logged.
     */
    protected void setFilterParameter(int curISO) {
        this.mNRmode = 0;
        this.mEdgeEnhancementMode = 0;
        CamLog.i("CameraApp", "[Pano]-curISO is : " + curISO + ", Filter NR : " + this.mNRmode + ", Sharpen : " + this.mEdgeEnhancementMode);
    }

    @Override
    protected void spinShutterBtnStroke(boolean spin) {
    }

    @Override
    public int getShutterLayoutType() {
        return 0;
    }

    /**
     * Runs the blink-in or hide animation from resources, and the listener applies the final
     * visibility at its end. Without isDelayed it runs only when visibility would change and no
     * animation has started on the view.
     */
    protected void startAnimationGuideArrowShowing(View animView, boolean isShowing, boolean isDelayed) {
        int visible = isShowing ? 0 : 4;
        if (animView != null && (isDelayed || (animView.getVisibility() != visible && (animView.getAnimation() == null || !animView.getAnimation().hasStarted())))) {
            Animation animation;
            if (isShowing) {
                animation = AnimationUtils.loadAnimation(this.mSCInf.getActCtx(), R.anim.panorama_arrow_show_blink);
            } else {
                animation = AnimationUtils.loadAnimation(this.mSCInf.getActCtx(), R.anim.panorama_arrow_hide);
            }
            animation.setAnimationListener(new AnimationListenerVisibleOnEnd(animView, visible));
            animView.startAnimation(animation);
        }
    }

    /**
     * Fades a view over 300 ms and applies the final visibility at the end. It runs when isDelayed
     * is set or the visibility differs. If another animation has already started on the view, this
     * one starts 300 ms later instead of cutting in.
     */
    protected void startAnimationAlphaShowing(View animView, boolean alpha, boolean isDelayed) {
        int visible = alpha ? 0 : 4;
        if (animView != null && (isDelayed || animView.getVisibility() != visible)) {
            Animation animation;
            if (alpha) {
                animation = new AlphaAnimation(0.0f, 1.0f);
            } else {
                animation = new AlphaAnimation(1.0f, 0.0f);
            }
            animation.setDuration(300);
            animation.setAnimationListener(new AnimationListenerVisibleOnEnd(animView, visible));
            if (animView.getAnimation() != null && animView.getAnimation().hasStarted()) {
                animation.setStartOffset(300);
            }
            animView.startAnimation(animation);
        }
    }

    /**
     * Places and rotates the guide text for a degree, like setSpeedWarningLayout. At 0 and 180 it
     * is centred horizontally at the bottom, lifted by getPanelY; at 90 and 270 it aligns to the
     * parent start (rule 20), centred vertically (rule 15), with a start margin of the 100-based
     * size minus its measured height.
     */
    protected void startRotateGuideText(int degree) {
        if (this.mStartAndStopGuideTextLayout != null) {
            RotateLayout guideTextRotateLayout = (RotateLayout) this.mStartAndStopGuideTextLayout.findViewById(R.id.guide_text_rotate_layout);
            RelativeLayout.LayoutParams guideTextRotateParam = (RelativeLayout.LayoutParams) guideTextRotateLayout.getLayoutParams();
            Utils.resetLayoutParameter(guideTextRotateParam);
            View textView = this.mStartAndStopGuideTextLayout.findViewById(R.id.guide_text);
            if (textView != null) {
                if (degree != 0) {
                    if (degree != 90) {
                        if (degree != 180) {
                            if (degree == 270) {
                                guideTextRotateParam.addRule(20, 1);
                                guideTextRotateParam.addRule(15, 1);
                                guideTextRotateParam.setMarginStart(RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(100.0f) - textView.getMeasuredHeight());
                            }
                        } else {
                            guideTextRotateParam.addRule(14, 1);
                            guideTextRotateParam.addRule(12, 1);
                            guideTextRotateParam.bottomMargin = getPanelY();
                        }
                    } else {
                        guideTextRotateParam.addRule(20, 1);
                        guideTextRotateParam.addRule(15, 1);
                        guideTextRotateParam.setMarginStart(RC.get(this.mSCInf.getActCtx()).getSizeRatioInPano(100.0f) - textView.getMeasuredHeight());
                    }
                } else {
                    guideTextRotateParam.addRule(14, 1);
                    guideTextRotateParam.addRule(12, 1);
                    guideTextRotateParam.bottomMargin = getPanelY();
                }
                guideTextRotateLayout.setLayoutParams(guideTextRotateParam);
                guideTextRotateLayout.rotateLayout(degree);
            }
        }
    }

    /**
     * After the parent accepts the move, the angle manager re-lays out for the new quick-function
     * position.
     */
    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        this.mSCInf.getAngleMgr().setLayoutParam(true);
        return true;
    }

    @Override
    public boolean isQFLMagnet() {
        return this.mQfls != null && this.mQfls.isQflMagnet();
    }

    /**
     * Allowed only when the parent allows it, quick functions exist, they are not already on the
     * requested side and the state is below 4, so they cannot move during a capture.
     */
    @Override
    public boolean isAvailMoveQFLMagnet(boolean isLeft) {
        if (!super.isAvailMoveQFLMagnet(isLeft)) {
            return false;
        }
        if (this.mQfls == null) {
            return false;
        }
        if (this.mQfls.isQflMagnet() == isLeft) {
            return false;
        }
        if (this.mPanoState < 4) {
            return true;
        }
        return false;
    }

    /**
     * Moves quick functions if allowed; the moved callback is sent only for a move to the left.
     */
    @Override
    public boolean moveQflMagnet(boolean isLeft, boolean anim) {
        if (!isAvailMoveQFLMagnet(isLeft)) {
            return false;
        }
        this.mQfls.moveQflMagnet(isLeft, anim, false);
        if (isLeft) {
            onQFLMagnetMoved(true);
        }
        return true;
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> items, int expandType, QFLBtns.QflBtnInf listener) {
        if (items != null) {
            items.add(new GLQFLItemSetting(listener));
        }
    }

    /**
     * Quick-function types 30 and 32 open the settings screen with this mode's menu list; any
     * other type returns false.
     */
    @Override
    public boolean onQFLClicked(int qilType) {
        if (!super.onQFLClicked(qilType)) {
            return false;
        }
        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + qilType);
        if (qilType != 30) {
            if (qilType != 32) {
                return false;
            }
        }
        setSettingMenu();
        this.mSCInf.getAct().switchSettingActivity(this.mSCInf.getCamCtx().getCameraId(), getShotModeName(), this.mSettingList, this.mSCInf.getSettingCtx().getSettingMenu());
        return true;
    }

    /**
     * Sizes the shutter background to lcdSize[1] by the preview bottom margin, aligns it to the
     * bottom and adds it directly to the preview components, apart from mBaseGrp.
     */
    @Override
    public void onPrevSurfaceInitialized(Position glViewPos) {
        int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        int previewY = lcdSize[1];
        int bottomHeight = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getPreviewBottomMarginRatio());
        GLPosParam posParam = this.mShutterGrpBg.getPosParam();
        posParam.setSize(previewY, bottomHeight);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        this.mShutterGrpBg.setPosParam(posParam, glViewPos);
        this.mShutterGrpBg.setVisible(0);
        this.mSCInf.getGLCtx().addPreviewComponentDirect(this.mShutterGrpBg);
    }

    /**
     * Positions the GL controls once the surface size is known; it needs the base group, shutter
     * group and position. The shutter row spans lcdSize[1] above the navigation bar, with the pano
     * button centred and gallery and swap buttons at equal proportional margins on left and right.
     * Indicators sit at top right, half the width tall.
     */
    @Override
    public void onGLSurfaceViewInitialized(Position glViewPos) {
        if (this.mBaseGrp != null && this.mShutterGrp != null && glViewPos != null) {
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
            this.mBaseGrp.setPosition(glViewPos.left, glViewPos.top, glViewPos.width, glViewPos.height);
            int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            int panoHeight = lcdSize[1];
            int commandButtonHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
            int navibarHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
            GLPosParam posParam2 = this.mShutterGrp.getPosParam();
            posParam2.setSize(panoHeight, commandButtonHeight - navibarHeight);
            posParam2.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
            posParam2.setMargin(0, 0, 0, navibarHeight);
            this.mShutterGrp.setPosParam(posParam2);
            // At the largest content size each button shrinks to 90 percent; example: a computed
            // 200 becomes 180.
            boolean is80P = RatioCalcUtil.getContentSize(this.mSCInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX;
            int shutterBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 83.0f);
            if (is80P) {
                shutterBtnSize = (int) (((float) shutterBtnSize) * 0.9f);
            }
            GLPosParam posParam3 = this.mPanoBtn.getGLView().getPosParam();
            posParam3.setSize(shutterBtnSize, shutterBtnSize);
            posParam3.addRule(GLPosParam.ALIGN.CENTER);
            this.mPanoBtn.getGLView().setPosParam(posParam3);
            int galleryBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (is80P) {
                galleryBtnSize = (int) (((float) galleryBtnSize) * 0.9f);
            }
            GLPosParam posParam4 = this.mGalleryBtn.getGLView().getPosParam();
            posParam4.setSize(galleryBtnSize, galleryBtnSize);
            posParam4.addRule(GLPosParam.ALIGN.CENTER_VERT);
            posParam4.setMargin(RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0, 0, 0);
            this.mGalleryBtn.getGLView().setPosParam(posParam4);
            int swapBtnSize = RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f);
            if (is80P) {
                swapBtnSize = (int) (((float) swapBtnSize) * 0.9f);
            }
            GLPosParam posParam = this.mSwapCameraBtn.getGLView().getPosParam();
            posParam.setSize(swapBtnSize, swapBtnSize);
            posParam.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            posParam.setMargin(0, 0, RC.get(this.mSCInf.getActCtx()).getSizeP(false, 0.129f), 0);
            this.mSwapCameraBtn.getGLView().setPosParam(posParam);
            this.mQfls.initLayout();
            this.mQfls.changeModeAnimation(true);
            int rightMargin = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
            int topMargin = this.mIndi.getTopMargin();
            int indicatorHeight = this.mIndi.getItemSize();
            GLPosParam posParam5 = this.mIndi.getGLView().getPosParam();
            posParam5.setSize(indicatorHeight, panoHeight / 2);
            posParam5.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
            posParam5.setMargin(0, topMargin, rightMargin, 0);
            this.mIndi.getGLView().setPosParam(posParam5);
            this.mSCInf.getAngleMgr().initLayout(glViewPos);
            this.mSCInf.getFocusMgr().initLayout(glViewPos);
            this.mSCInf.getEngineLdr().initLayout(glViewPos);
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        }
    }

    /**
     * Runs only when a previous layout type is known (-1 means none) and differs from this mode's
     * type 0. Coming from type 5, the gallery and swap buttons also slide vertically by a pixel
     * offset scaled from LCD height to GL screen height, then move in.
     */
    @Override
    public void startShutterLayoutAnimation() {
        if (this.mPreviousShuttterLayoutType != -1 && this.mPreviousShuttterLayoutType != getShutterLayoutType()) {
            showShutterAnimation();
            if (this.mPreviousShuttterLayoutType == 5) {
                // Offset is the bottom margin minus half of a 0.061 proportion plus one 55-based
                // button size.
                int yDelta = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getPreviewBottomMarginRatio()) - (RC.get(this.mSCInf.getActCtx()).getSizeP(true, 0.061f) + RC.get(this.mSCInf.getActCtx()).getSize(false, 55.0f)) / 2;
                int[] lcdSize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
                float moveY = this.mSCInf.getGLCtx().getScreenBound().height * yDelta / lcdSize[0] - 1.0f;
                ((GLSwapCameraButton) this.mSwapCameraBtn.getGLView()).moveToUpDown(moveY, this.mSwapCameraBtn.getGLView().getPosition().centerY());
                ((GLGalleryButton) this.mGalleryBtn.getGLView()).moveToUpDown(moveY, this.mGalleryBtn.getGLView().getPosition().centerY());
                ((GLSwapCameraButton) this.mSwapCameraBtn.getGLView()).moveToIn();
                ((GLGalleryButton) this.mGalleryBtn.getGLView()).moveToIn();
            }
        }
    }

    @Override
    public void setShutterBtnEnable(boolean isEnable) {
        if (this.mPanoBtn != null) {
            this.mPanoBtn.setEnable(isEnable);
        }
    }

    /**
     * With true the background fades from 1 to 0, which is the call made at capture start; false
     * fades it back to 1 when the capture stops.
     */
    public void setShutterGrpBgAni(boolean isVisible) {
        if (this.mShutterGrpBg != null) {
            float from = isVisible ? 1.0f : 0.0f;
            float to = isVisible ? 0.0f : 1.0f;
            this.mShutterGrpBg.startAnimator(from, to, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        }
    }

    /**
     * Switches the shutter background between VISIBLE (0) and GONE (8) at once, without animation.
     */
    @Override
    public void setShutterGrpBgVisibility(boolean isVisible) {
        if (this.mShutterGrpBg != null) {
            this.mShutterGrpBg.setVisible(isVisible ? 0 : 8);
        }
    }

    @Override
    public void setBatteryIndicatorVisibility(boolean isVisible) {
        if (this.mIndi != null) {
            this.mIndi.setBatteryIndicatorVisibility(isVisible);
        }
    }
}
