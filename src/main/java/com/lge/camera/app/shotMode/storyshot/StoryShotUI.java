/*
 * Manages the overlay views for a shot mode that shows a small front-camera preview window, a
 * gallery add button and a guide text over the main camera screen. createUi inflates both layouts
 * into the shot-mode parent. setupTextureView then finds the front TextureView and registers this
 * object as its listener, so the SurfaceTexture reaches the caller through
 * onSurfaceTextureAvailable and onSurfaceTextureReady. The preview window is parked below the
 * screen by a Y translation, and updateFrontTextureUI sizes it and brings it back to zero
 * translation unless the menu flag is set. Most view changes are posted through runOnUiThread, and
 * destroyUi or unload close the texture views and then detach both inflated layouts.
 */
package com.lge.camera.app.shotMode.storyshot;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.SizePrefMaker;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class StoryShotUI implements TextureView.SurfaceTextureListener {
    protected View mStoryShot = null;
    protected LinearLayout mStoryShotTextureLayout = null;
    protected View mGuideContentManagerView = null;
    protected GLViewGroup mGLViewGroup = null;
    protected CtxInf mInf = null;
    private TextureView mFrontTextureView = null;
    private SurfaceTexture mFrontSurfaceTexture = null;
    /**
     * Extra pixels added to the display height when showTextureView parks the texture layout below
     * the screen while the menu flag is clear; 500 below is used instead when it is set, and by
     * hideUI.
     */
    private int mYpositioStartPreview = 300;
    private int mYpositioHideMenu = 500;
    /**
     * Fraction passed to RC.getSizeByPercentage(false, …) and added to the quick button width to
     * form the guide text's top margin at 90 and 270 degrees.
     */
    public static final float LEFT_GUIDE_TEXT_MARGIN = 0.362f;
    private RotateLayout mGuideTextLayout = null;
    private RotateTextView mGuideTextView = null;
    private RelativeLayout mGalleryAddButtonLayout = null;
    private RotateImageButton mGalleryAddButton = null;
    /**
     * Set by onShowMenu and showZoomBar and cleared only by hideZoomBar. While true,
     * updateFrontTextureUI skips the relayout and showTextureView uses the larger off-screen
     * offset.
     */
    private boolean mMenuVisible = false;
    /**
     * Receiver of the surface-ready callback and of the gallery request made from the add button.
     */
    private StoryShotUIInterface mStoryShotUIInterface;
    /**
     * Fraction passed to RC.getSizeByPercentage(false, …) to get the guide text's start margin at
     * 90 and 270 degrees.
     */
    private static final float EXTRA_BUTTON_END_MARGIN = 0.028f;

    public StoryShotUI(CtxInf inf, StoryShotUIInterface storyShotUIInterface) {
        this.mMenuVisible = false;
        this.mInf = inf;
        this.mStoryShotUIInterface = storyShotUIInterface;
    }

    public TextureView getmFrontTextureView() {
        return this.mFrontTextureView;
    }

    public SurfaceTexture getFrontSurfaceTexture() {
        return this.mFrontSurfaceTexture;
    }

    public View getFrontSurfaceTextureLayout() {
        return this.mStoryShotTextureLayout;
    }

    /**
     * Inflation touches the view tree, so setupView is posted to the UI thread rather than run on
     * the caller's thread.
     */
    public void createUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.setupView();
            }
        });
    }

    /**
     * Both layouts are added at index 0 of the parent. The guide layout is added second, so it
     * pushes the story shot layout to index 1 and is drawn beneath it. Nothing is inflated if the
     * parent layout is not found.
     */
    protected void setupView() {
        ViewGroup topLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (topLayout != null) {
            // Old texture references point into a previous inflation, so they are cleared here and
            // setupTextureView looks them up again in the new layout.
            if (this.mFrontTextureView != null) {
                this.mFrontTextureView = null;
            }
            if (this.mStoryShotTextureLayout != null) {
                this.mStoryShotTextureLayout = null;
            }
            this.mStoryShot = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.storyshot, null);
            topLayout.addView(this.mStoryShot, 0, new RelativeLayout.LayoutParams(-1, -1));
            this.mGuideContentManagerView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.story_shot_guide_layout, null);
            topLayout.addView(this.mGuideContentManagerView, 0, new RelativeLayout.LayoutParams(-1, -1));
            this.mGalleryAddButtonLayout = (RelativeLayout) this.mGuideContentManagerView.findViewById(R.id.gallery_add_button_layout);
            this.mGalleryAddButton = (RotateImageButton) this.mGuideContentManagerView.findViewById(R.id.gallery_add_button);
            this.mGuideTextLayout = (RotateLayout) this.mGuideContentManagerView.findViewById(R.id.story_shot_guide_text_layout);
            this.mGuideTextView = (RotateTextView) this.mGuideContentManagerView.findViewById(R.id.story_shot_guide_text_view);
            this.mGuideTextView.setText(this.mInf.getSCInf().getActCtx().getString(R.string.story_shot_guide_rear));
            // 8 is View.GONE. The guide text and the add button start hidden, and
            // setTextVisibility or setGalleryAddButtonVisibility show the button later.
            this.mGuideTextLayout.setVisibility(8);
            int previewRatioHeigt = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
            int btnParentHeight = RC.get(this.mInf).getSizeP(true, 0.061f);
            int btnHeight = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_story_shot_add_bg_normal).getIntrinsicHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGalleryAddButtonLayout.getLayoutParams();
            // The bottom margin is previewRatioHeigt minus half the slack between the button band
            // height and the drawable height, minus the drawable height. For example, a 300px
            // preview margin, a 120px band and an 80px drawable give 300 - 20 - 80 = 200px. The
            // right margin is RC's size for 0.05 with false.
            params.setMargins(0, 0, RC.get(this.mInf).getSizeByPercentage(false, 0.05f), previewRatioHeigt - ((btnParentHeight - btnHeight) / 2) - btnHeight);
            this.mGalleryAddButtonLayout.setLayoutParams(params);
            this.mGalleryAddButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CamLog.e("CameraApp", "need to implimented");
                    // The click reaches requestCroppedImage only when the state director accepts
                    // the listed states, and that method repeats the same check.
                    if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.MODECHANGE)) {
                        StoryShotUI.this.requestCroppedImage();
                    } else {
                        CamLog.d("CameraApp", "Check condition");
                    }
                }
            });
            this.mGalleryAddButton.setVisibility(8);
        }
    }

    /**
     * Reads the picture size preference for the current shot mode with camera id 1 and passes it
     * as an int array, together with the current orientation degree and 1, to startGalleryIntent.
     * It returns true whenever the interface is set, even if the preference is missing and no
     * intent is started. It returns false when the state check fails or the interface is null.
     */
    private boolean requestCroppedImage() {
        if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.MODECHANGE)) {
            if (this.mStoryShotUIInterface != null) {
                int rotateDegree = this.mInf.getSCInf().getOrientationDegree();
                ListPreference listPreference = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), 1));
                if (listPreference != null) {
                    CamLog.d("CameraApp", " request cropped image : " + rotateDegree);
                    this.mStoryShotUIInterface.startGalleryIntent(Utils.sizeStringToArray(listPreference.getValue()), rotateDegree, 1);
                }
                return true;
            }
            CamLog.e("CameraApp", " augmented control is null");
            return false;
        }
        CamLog.e("CameraApp", " stop to crop");
        return false;
    }

    /**
     * Runs only after setupView has inflated mStoryShot and while no front TextureView is held.
     * After closeLayout clears the reference, a later call registers the listener again.
     */
    public void setupTextureView() {
        if (this.mStoryShot != null && this.mFrontTextureView == null) {
            CamLog.d("CameraApp", "create FrontTextureView");
            if (this.mStoryShotTextureLayout == null) {
                this.mStoryShotTextureLayout = (LinearLayout) this.mStoryShot.findViewById(R.id.storyshot_texture_layout);
            }
            if (this.mFrontTextureView == null) {
                this.mFrontTextureView = (TextureView) this.mStoryShot.findViewById(R.id.preview_texture_storyshot_front);
                // Registering this object is what makes onSurfaceTextureAvailable deliver the
                // SurfaceTexture that getFrontSurfaceTexture returns.
                this.mFrontTextureView.setSurfaceTextureListener(this);
            }
        }
    }

    /**
     * Makes the views visible but keeps the layout off screen, at display height plus 300px, or
     * plus 500px while the menu flag is set. For a 2880px display that is Y = 3180 or 3380. Only
     * relayoutForTextureViewLayout or a later translation brings it into view.
     */
    public void showTextureView() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                if (StoryShotUI.this.mStoryShotTextureLayout != null) {
                    if (StoryShotUI.this.mInf.getSCInf().getZoomMgr() != null) {
                        // The layout is made visible only when a zoom manager exists, but the
                        // translation below is applied either way.
                        StoryShotUI.this.mStoryShotTextureLayout.setVisibility(0);
                    }
                    CamLog.i("CameraApp", "send away");
                    // Park the texture layout below the visible screen area
                    int targetY = Utils.getDefaultDisplayHeight(StoryShotUI.this.mInf.getSCInf().getActCtx()) + StoryShotUI.this.mYpositioStartPreview;
                    if (StoryShotUI.this.isSettingMenuVisible()) {
                        targetY = Utils.getDefaultDisplayHeight(StoryShotUI.this.mInf.getSCInf().getActCtx()) + StoryShotUI.this.mYpositioHideMenu;
                    }
                    StoryShotUI.this.mStoryShotTextureLayout.setTranslationY((float) targetY);
                }
                if (StoryShotUI.this.mFrontTextureView != null) {
                    CamLog.i("CameraApp", "mFrontTextureView visible");
                    StoryShotUI.this.mFrontTextureView.setVisibility(0);
                }
            }
        });
    }

    /**
     * Returns the flag that the menu and zoom bar callbacks maintain, logging it on each call.
     */
    public boolean isSettingMenuVisible() {
        CamLog.d("CameraApp", "mMenuVisible : " + this.mMenuVisible);
        return this.mMenuVisible;
    }

    /**
     * Closes the texture views before the layouts holding them are removed from the parent. unload
     * posts the same two steps.
     */
    public void destroyUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.closeLayout();
                StoryShotUI.this.releaseLayout();
            }
        });
    }

    /**
     * Releases the front SurfaceTexture and nulls it, so a later onSurfaceTextureDestroyed finds
     * null and does not release it twice. It then drops the guide text references and removes both
     * inflated layouts if the parent layout can still be found.
     */
    private void releaseLayout() {
        CamLog.d("CameraApp", "");
        if (this.mFrontSurfaceTexture != null) {
            this.mFrontSurfaceTexture.release();
            this.mFrontSurfaceTexture = null;
        }
        this.mGuideTextLayout = null;
        this.mGuideTextView = null;
        ViewGroup topLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (topLayout != null) {
            if (this.mStoryShot != null) {
                topLayout.removeView(this.mStoryShot);
                this.mStoryShot = null;
            }
            if (this.mGuideContentManagerView != null) {
                topLayout.removeView(this.mGuideContentManagerView);
                this.mGuideContentManagerView = null;
            }
        }
    }

    /**
     * Does nothing when setupView has not run or the layout has been released, because the button
     * layout reference is null then.
     */
    public void setGalleryAddButtonVisibility(final boolean visibility) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                if (StoryShotUI.this.mGalleryAddButtonLayout == null) {
                    return;
                }
                if (StoryShotUI.this.mGalleryAddButton != null) {
                    StoryShotUI.this.mGalleryAddButton.setVisibility(visibility ? 0 : 8);
                }
            }
        });
    }

    /**
     * Returns without posting anything when setupView has not run or the views are released.
     * Whatever the argument, the posted work hides the guide text layout, shows or hides only the
     * add button, rotates the button to the current orientation when it is shown, and makes the
     * USP zone visible.
     */
    public void setTextVisibility(final boolean visibility) {
        if (this.mGuideContentManagerView == null || this.mGuideTextLayout == null || this.mGalleryAddButtonLayout == null) {
            CamLog.w("CameraApp", "null");
            return;
        }
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.mGuideTextLayout.setVisibility(8);
                if (StoryShotUI.this.mGuideTextLayout.getVisibility() == 0) {
                    StoryShotUI.this.updateLocation(StoryShotUI.this.mInf.getSCInf().getOrientationDegree());
                }
                StoryShotUI.this.mGalleryAddButton.setVisibility(visibility ? 0 : 8);
                if (visibility && StoryShotUI.this.mGalleryAddButton != null && StoryShotUI.this.mGalleryAddButton.getVisibility() == 0) {
                    StoryShotUI.this.mGalleryAddButton.setDegree(StoryShotUI.this.mInf.getSCInf().getOrientationDegree(), true);
                }
                StoryShotUI.this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
            }
        });
        CamLog.d("CameraApp", " " + visibility);
    }

    /**
     * Repositions the guide text for the given orientation. It runs only when the guide view
     * exists and the text layout is not GONE, and any degree other than 0, 90, 180 or 270 just
     * re-applies the params after the reset.
     */
    public void updateLocation(final int degree) {
        CamLog.d("CameraApp", "");
        if (this.mGuideContentManagerView != null && (this.mGuideTextLayout == null || this.mGuideTextLayout.getVisibility() != 8)) {
            this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                public void handleRun() {
                    StoryShotUI.this.mGuideTextLayout.rotateLayout(degree);
                    Context context = StoryShotUI.this.mInf.getSCInf().getActCtx();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) StoryShotUI.this.mGuideTextLayout.getLayoutParams();
                    Utils.resetLayoutParameter(params);
                    if (params != null) {
                        int height;
                        int width;
                        switch (degree) {
                            case 0:
                            case 180:
                                // Portrait case: the text is 77.5% wide through RC, wraps its
                                // height, and is aligned to the parent bottom (rule 12) and
                                // centred horizontally (rule 14). Its bottom margin is the preview
                                // bottom margin size plus 5dp.
                                width = RC.get(StoryShotUI.this.mInf).getSizeByPercentage(false, 0.775f);
                                int marginBottom = RC.get(StoryShotUI.this.mInf).getSizeByPercentage(true, RC.get(StoryShotUI.this.mInf).getPreviewBottomMarginRatio()) + ((int) Utils.dpToPx(StoryShotUI.this.mInf.getSCInf().getActCtx(), 5.0f));
                                params.width = width;
                                params.height = -2;
                                params.setMargins(0, 0, 0, marginBottom);
                                params.addRule(12);
                                params.addRule(14);
                                StoryShotUI.this.mGuideTextLayout.setHorizontalGravity(17);
                                StoryShotUI.this.mGuideTextLayout.setVerticalGravity(0);
                                StoryShotUI.this.mGuideTextLayout.setLayoutParams(params);
                                break;
                            case 90:
                            case 270:
                                // Landscape case: the local named height holds the start margin
                                // and the one named width holds the top margin, which is the quick
                                // button width plus the LEFT_GUIDE_TEXT_MARGIN share. The layout
                                // wraps its content, is aligned to the parent left (rule 9) and is
                                // centred vertically (gravity 16).
                                height = RC.get(StoryShotUI.this.mInf).getSizeByPercentage(false, StoryShotUI.EXTRA_BUTTON_END_MARGIN);
                                width = RC.get(StoryShotUI.this.mInf).getQuickButtonWidth() + RC.get(StoryShotUI.this.mInf).getSizeByPercentage(false, StoryShotUI.LEFT_GUIDE_TEXT_MARGIN);
                                params.width = -2;
                                params.height = -2;
                                params.addRule(9);
                                params.setMargins(0, width, 0, 0);
                                params.setMarginStart(height);
                                StoryShotUI.this.mGuideTextLayout.setVerticalGravity(16);
                                StoryShotUI.this.mGuideTextLayout.setHorizontalGravity(0);
                                StoryShotUI.this.mGuideTextLayout.setLayoutParams(params);
                                break;
                            default:
                                StoryShotUI.this.mGuideTextLayout.setLayoutParams(params);
                                break;
                        }
                    }
                }
            });
        }
    }

    public void unload() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.closeLayout();
                StoryShotUI.this.releaseLayout();
            }
        });
    }

    /**
     * Sets the same flag as showZoomBar. Only hideZoomBar clears it.
     */
    public void onShowMenu() {
        this.mMenuVisible = true;
    }

    /**
     * Stores the surface before notifying the interface, so a getFrontSurfaceTexture call made
     * from onSurfaceTextureReady already sees it.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        CamLog.d("CameraApp", "");
        this.mFrontSurfaceTexture = surface;
        this.mStoryShotUIInterface.onSurfaceTextureReady();
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        CamLog.d("CameraApp", " FrontTextureView texture size changed width : " + width + " / height : " + height);
    }

    /**
     * Releases and forgets the stored texture. Returning true tells the TextureView that nothing
     * more will be rendered into this surface.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CamLog.d("CameraApp", "");
        if (this.mFrontSurfaceTexture != null) {
            this.mFrontSurfaceTexture.release();
            this.mFrontSurfaceTexture = null;
        }
        return true;
    }

    /**
     * The relayout is skipped while the menu flag is set, so the preview window stays wherever
     * showTextureView or hideUI last put it.
     */
    public void updateFrontTextureUI() {
        if (this.mMenuVisible) {
            CamLog.e("CameraApp", "setting menu visible");
        } else {
            this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
                public void handleRun() {
                    StoryShotUI.this.relayoutForTextureViewLayout();
                }
            });
        }
    }

    /**
     * Sizes the preview window as a 75dp-wide box whose height is the width divided by the picture
     * aspect ratio. For example, at density 2 with a ratio of 0.75 it is 150 x 200px. The
     * TextureView inside is shrunk by 2 x 2dp on each axis (8px here, giving 142 x 192) and
     * centred. The layout is then moved to translation 0, even when no preference was found and
     * the size was left unchanged.
     */
    private void relayoutForTextureViewLayout() {
        if (this.mStoryShotTextureLayout != null) {
            double aspectRatio;
            Context context = this.mInf.getSCInf().getActCtx().getApplicationContext();
            this.mStoryShotTextureLayout.setBackgroundColor(context.getColor(17170443));
            ListPreference listPreference = this.mInf.getSCInf().getListPreference(PropMgr.get(this.mInf).getPictureSizeKey());
            if (listPreference != null) {
                CamLog.d("CameraApp", "mStoryShotTextureLayout update");
                aspectRatio = SizePrefMaker.PICTURE_RATIOS[SizePrefMaker.calculateRatio(listPreference.getExtraInfo(1))];
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) this.mStoryShotTextureLayout.getLayoutParams();
                linearLayoutParams.width = (int) Utils.dpToPx(context, 75.0f);
                linearLayoutParams.height = (int) (((double) linearLayoutParams.width) * (1.0d / aspectRatio));
                // The top margin is the quick button width plus 30% of RC's size for 0.1509, and
                // the left margin is RC's size for 0.042, both with false.
                linearLayoutParams.topMargin = RC.get(this.mInf).getQuickButtonWidth() + ((int) (((double) RC.get(this.mInf).getSizeByPercentage(false, 0.1509f)) * 0.3d));
                linearLayoutParams.leftMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.042f);
                this.mStoryShotTextureLayout.setLayoutParams(linearLayoutParams);
                if (this.mFrontTextureView != null) {
                    CamLog.d("CameraApp", "mFrontTextureView update");
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mFrontTextureView.getLayoutParams();
                    int decoWidth = (int) (2.0f * Utils.dpToPx(context, 2.0f));
                    params.width = linearLayoutParams.width - decoWidth;
                    params.height = linearLayoutParams.height - decoWidth;
                    params.gravity = 17;
                    this.mFrontTextureView.setLayoutParams(params);
                }
            }
            CamLog.i("CameraApp", "bringAndShow");
            this.mStoryShotTextureLayout.setTranslationY(0.0f);
        }
    }

    /**
     * Hides the button and guide text through setTextVisibility and parks the preview window at
     * display height plus 500px. It does not change the menu flag.
     */
    public void hideUI() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.setTextVisibility(false);
                if (StoryShotUI.this.mStoryShotTextureLayout != null) {
                    StoryShotUI.this.mStoryShotTextureLayout.setTranslationY((float) (Utils.getDefaultDisplayHeight(StoryShotUI.this.mInf.getSCInf().getActCtx()) + StoryShotUI.this.mYpositioHideMenu));
                }
            }
        });
    }

    public void load() {
    }

    public void unbind() {
    }

    /**
     * Returns false, so a back key press is not consumed here.
     */
    public boolean doBackKey() {
        return false;
    }

    /**
     * Returns false, so touch events are not consumed here.
     */
    public boolean onTouchEvent() {
        return false;
    }

    /**
     * Returns 0 when there is no front TextureView. While the window sits at translation 0, it
     * returns the TextureView's measured height. While the window is parked, it computes the
     * expected height from the front camera's picture size ratio, as 75dp divided by the ratio,
     * and as a side effect writes 75dp into the layout's width param. It returns 0 when that
     * preference is missing.
     */
    public int getPipHeight() {
        if (this.mFrontTextureView == null) {
            return 0;
        }
        if (this.mStoryShotTextureLayout == null || this.mStoryShotTextureLayout.getTranslationY() == 0.0f) {
            return this.mFrontTextureView.getHeight();
        }
        ListPreference listPreference = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), SharedPreferenceUtil.getFrontCameraId(this.mInf.getSCInf().getActCtx())));
        if (listPreference == null) {
            return 0;
        }
        double aspectRatio = SizePrefMaker.PICTURE_RATIOS[SizePrefMaker.calculateRatio(listPreference.getExtraInfo(1))];
        ViewGroup.LayoutParams cameraLayoutParams = this.mStoryShotTextureLayout.getLayoutParams();
        cameraLayoutParams.width = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 75.0f);
        return (int) ((1.0d / aspectRatio) * ((double) cameraLayoutParams.width));
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Multiplies the LCD size's second value by the front camera's picture ratio. If the
     * preference is missing, it returns 1 rather than 0.
     */
    private int getPreviewHeightRatio() {
        CamLog.d("CameraApp", "");
        int[] size = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        ListPreference listPreference = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), SharedPreferenceUtil.getFrontCameraId(this.mInf.getSCInf().getActCtx())));
        if (listPreference != null) {
            return (int) (((double) size[1]) * SizePrefMaker.PICTURE_RATIOS[SizePrefMaker.calculateRatio(listPreference.getExtraInfo(1))]);
        }
        CamLog.e("CameraApp", "check ratio");
        return 1;
    }

    /**
     * Chooses a margin from the preview's width/height ratio. Long-LCD models take RC's long-LCD
     * top margin. A ratio strictly between 1.1 and 1.5 (for example 1440/1080 ≈ 1.33) takes the
     * quick button width. A ratio strictly between 0.9 and 1.1 (for example 1440/1440 = 1.0)
     * centres the preview, giving (LCD width - 1440) / 2. Other ratios, including exactly 1.1 and
     * 1.5, give 0, as does a missing size.
     */
    private int getPreivewMarginRatio() {
        int marginRatio = 0;
        int[] size = getPreviewScreenSize();
        if (size == null) {
            return 0;
        }
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        float previewRatio = ((float) size[0]) / ((float) size[1]);
        if (ModelProperties.isLongLCDModel()) {
            marginRatio = RC.get(this.mInf).getLongLCDModelTopMargin(size[0], size[1], 0);
        } else if (previewRatio < 1.5f && previewRatio > 1.1f) {
            marginRatio = RC.get(this.mInf).getQuickButtonWidth();
        } else if (previewRatio < 1.1f && previewRatio > 0.9f) {
            marginRatio = (lcdSize[0] - size[0]) / 2;
        }
        return marginRatio;
    }

    /**
     * Returns null when either the preference or its extra screen-resolution entry (index 2) is
     * missing, and callers treat null as no margin.
     */
    private int[] getPreviewScreenSize() {
        ListPreference listPreference = this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(this.mInf.getSCInf().getCurShotMode(), this.mInf.getSCInf().getCamCtx().getCameraId()));
        if (listPreference == null) {
            return null;
        }
        String screenResolutionString = listPreference.getExtraInfo(2);
        if (screenResolutionString == null) {
            return null;
        }
        return Utils.sizeStringToArray(screenResolutionString);
    }

    /**
     * The TextureView is first made INVISIBLE (4) and resized to the front camera's preview size
     * before its listener is detached and it is set GONE. Both references are then nulled so that
     * setupTextureView can look them up again.
     */
    public void closeLayout() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                if (StoryShotUI.this.mFrontTextureView != null) {
                    StoryShotUI.this.mFrontTextureView.setVisibility(4);
                    ListPreference listPreference = StoryShotUI.this.mInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(StoryShotUI.this.mInf.getSCInf().getCurShotMode(), SharedPreferenceUtil.getFrontCameraId(StoryShotUI.this.mInf.getSCInf().getActCtx())));
                    if (listPreference != null) {
                        String currentPreviewSize = listPreference.getExtraInfo(1);
                        CamLog.d("CameraApp", "previewSize : " + currentPreviewSize);
                        int[] size = Utils.sizeStringToArray(currentPreviewSize);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) StoryShotUI.this.mFrontTextureView.getLayoutParams();
                        params.width = size[0];
                        params.height = size[1];
                        StoryShotUI.this.mFrontTextureView.setLayoutParams(params);
                    }
                    StoryShotUI.this.mFrontTextureView.setSurfaceTextureListener(null);
                    StoryShotUI.this.mFrontTextureView.setVisibility(8);
                    StoryShotUI.this.mFrontTextureView = null;
                }
                if (StoryShotUI.this.mStoryShotTextureLayout != null) {
                    StoryShotUI.this.mStoryShotTextureLayout.setVisibility(8);
                    StoryShotUI.this.mStoryShotTextureLayout = null;
                }
                StoryShotUI.this.setTextVisibility(false);
            }
        });
    }

    /**
     * Moves the guide text and rotates the add button only when the button is currently visible. A
     * hidden button is rotated when setTextVisibility shows it again.
     */
    public void setDegree(final int degree) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this.mInf.getSCInf().getCamCtx()) {
            public void handleRun() {
                StoryShotUI.this.updateLocation(degree);
                if (StoryShotUI.this.mGalleryAddButton != null && StoryShotUI.this.mGalleryAddButton.getVisibility() == 0) {
                    StoryShotUI.this.mGalleryAddButton.setDegree(degree, true);
                }
            }
        });
    }

    public void showZoomBar() {
        this.mMenuVisible = true;
    }

    /**
     * The only place the menu flag is cleared, which lets updateFrontTextureUI relayout again and
     * showTextureView use the smaller off-screen offset.
     */
    public void hideZoomBar() {
        this.mMenuVisible = false;
    }
}
