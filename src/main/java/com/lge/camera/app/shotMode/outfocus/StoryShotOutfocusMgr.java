/*
 * Runs an out-of-focus capture mode that is tied to the story shot manager's pending image, which
 * comes either from the gallery or from an earlier camera capture. The manager's image path and
 * its from-gallery flag decide most branches. The flag decides whether the circle bitmap is
 * rotated by a stored degree or by a fixed one, and whether the remove button shows. It also
 * decides whether a preview callback starts a 3-second timer shot and whether capture, back key or
 * removal returns to "mode_storyshot". Before capture, doTakePicture hands the image path and
 * orientation to the camera through its parameters.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.StoryShotMgr;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.GLOutfocusCircle;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

import java.io.File;

public class StoryShotOutfocusMgr extends OutfocusMgr {
    private static final float EXTRA_BUTTON_END_MARGIN = 0.028f;
    /**
     * Created in setupView, so it is null until then; most methods check for null before touching
     * it.
     */
    private GLOutfocusCircle mOutfocusCircle = null;
    private RelativeLayout mGalleryRemoveButtonLayout = null;
    private RotateImageButton mGalleryRemoveButton = null;
    private String mDegree = null;

    public StoryShotOutfocusMgr(OutfocusInterface.OutfocusMgrInf mgrInf, int buttonId) {
        super(mgrInf, buttonId);
    }

    /**
     * Gallery images get a 5000 ms toast here; camera-origin images leave the message to the story
     * shot manager.
     */
    public void showSaveFailMessage() {
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (mgr.getStoryShotImagefromGallery()) {
            ToastMgr.get(this).showToast(this.mInf.getSCInf().getActCtx().getString(R.string.story_shot_fail1), 5000L);
        } else {
            mgr.showStoryShotFailToast(true);
        }
    }

    public String getStateMessage(int state) {
        // State 0 is also the value that updateOutFocusResult treats as active for the circle.
        if (state == 0) {
            return this.mInf.getSCInf().getAct().getString(R.string.story_shot_available);
        }
        return super.getStateMessage(state);
    }

    protected void setLevel(int level) {
    }

    /**
     * Values follow the Android View constants, 0 shown and 8 gone. In landscape (90 or 270)
     * showing the circle hides the guide; any other case asks for the guide, though
     * setGuideVisibility may still force it hidden.
     */
    private void setCircleVisibility(int visible) {
        if (this.mOutfocusCircle == null) {
            CamLog.w("CameraApp", " Circle Visibility : is null");
            return;
        }
        CamLog.d("CameraApp", " set Circle Visibility : " + visible);
        this.mOutfocusCircle.setVisible(visible);
        int orientation = this.mInf.getSCInf().getOrientationDegree();
        boolean isLandscape = orientation == 90 || orientation == 270;
        if (visible == 0 && isLandscape) {
            setGuideVisibility(8);
        } else {
            setGuideVisibility(0);
        }
    }

    public boolean isCircleVisible() {
        if (this.mOutfocusCircle == null) {
            return false;
        }
        return this.mOutfocusCircle.isVisible();
    }

    protected void setupView() {
        super.setupView();
        this.mOutfocusCircle = new GLOutfocusCircle(this);
        // Both views must be found in the inflated layout; otherwise no margins, click handling,
        // initial visibility or circle update are set up.
        this.mGalleryRemoveButtonLayout = (RelativeLayout) this.mOutfocusView.findViewById(R.id.storyshot_remove_gallery_button_layout);
        this.mGalleryRemoveButton = (RotateImageButton) this.mOutfocusView.findViewById(R.id.storyshot_remove_gallery_button);
        if (this.mGalleryRemoveButtonLayout != null && this.mGalleryRemoveButton != null) {
            int bottomMarginY = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
            int layoutHeightDefault = RC.get(this.mInf).getSizeP(true, 0.061f);
            int mButtonHeight = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_story_shot_deleted_bg_normal).getIntrinsicHeight();
            int mOutfocusGalleryOffset = (layoutHeightDefault - mButtonHeight) / 2;
            int mOutfocusExtraButtonBottomMargin = (bottomMarginY - mOutfocusGalleryOffset) - mButtonHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGalleryRemoveButtonLayout.getLayoutParams();
            params.setMargins(0, 0, RC.get(this.mInf).getSizeByPercentage(false, 0.05f), mOutfocusExtraButtonBottomMargin);
            this.mGalleryRemoveButtonLayout.setLayoutParams(params);
            this.mGalleryRemoveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Removal is ignored, apart from a log line, unless the state director reports
                    // one of the listed states.
                    if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.IDLE, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.MODECHANGE)) {
                        StoryShotOutfocusMgr.this.setCircleVisibility(8);
                        StoryShotOutfocusMgr.this.changeToStoryShot();
                        return;
                    }
                    CamLog.d("CameraApp", "Exception status.");
                }
            });
            // The remove button is offered only for an image picked from the gallery.
            if (StoryShotMgr.getInstance(this.mInf.getSCInf()).getStoryShotImagefromGallery()) {
                this.mGalleryRemoveButton.setVisibility(0);
            } else {
                this.mGalleryRemoveButton.setVisibility(8);
            }
            updateCircle();
        }
    }

    /**
     * The work is posted with a 200 ms delay on the UI handler. The bar bottom margin is therefore
     * read when the runnable runs, not when updateCircle is called.
     */
    public void updateCircle() {
        Runnable run = new Runnable() {
            public void run() {
                StoryShotOutfocusMgr.this.mOutfocusCircle.setLimitLine(StoryShotOutfocusMgr.this.getBarBottomMargin());
                StoryShotOutfocusMgr.this.mOutfocusCircle.setUiAreaMargin();
                StoryShotOutfocusMgr.this.setBitmapOnCircle();
            }
        };
        getSCInf().getUiHandler().postDelayed(run, 200);
    }

    /**
     * Returns null when no path is stored or when the file cannot be decoded; callers treat null
     * as nothing to show.
     */
    private Bitmap getBitmapFromPath() {
        String imgPath = StoryShotMgr.getInstance(this.mInf.getSCInf()).getStoryShotImagePath();
        if (imgPath == null) {
            CamLog.e("CameraApp", " path is null");
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, new BitmapFactory.Options());
        CamLog.d("CameraApp", "set bitmap : " + bitmap);
        if (bitmap == null) {
            CamLog.e("CameraApp", " bitmap is null");
            return null;
        }
        return bitmap;
    }

    /**
     * A gallery image uses its stored degree; a camera image always uses -90, the same angle
     * modulo 360 as the "270" sent in doTakePicture.
     */
    private int getRotation() {
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (mgr.getStoryShotImagefromGallery()) {
            return mgr.getStoryShotImageDegree();
        }
        return -90;
    }

    private void setBitmapOnCircle() {
        try {
            Bitmap src = getBitmapFromPath();
            if (src != null) {
                int rotateDegree = getRotation();
                CamLog.d("CameraApp", " rotate bitmap to : " + rotateDegree);
                Matrix m = new Matrix();
                // The degree is negated, so -90 becomes a 90-degree rotation and a gallery degree
                // of 180 becomes -180.
                m.postRotate((float) (-rotateDegree));
                Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
                if (this.mOutfocusCircle != null) {
                    // When a bitmap is decoded the circle is shown and the bar hidden; on an
                    // exception both are hidden.
                    this.mOutfocusCircle.setVisible(0);
                }
                setBarVisibility(8);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "set bitmap error : " + e.toString());
            this.mOutfocusCircle.setVisible(8);
            setBarVisibility(8);
        }
    }

    /**
     * The launcher zone is set invisible (4) at once. UI cleanup and clearing of the image are
     * posted to the UI thread. The open-by-outfocus flag is set before the shot mode changes to
     * "mode_storyshot".
     */
    private void changeToStoryShot() {
        CamLog.d("CameraApp", "changeToStoryShot");
        this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(4);
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                StoryShotMgr mgr = StoryShotMgr.getInstance(StoryShotOutfocusMgr.this.mInf.getSCInf());
                StoryShotOutfocusMgr.this.doCleanUI(false);
                mgr.clearStoryShotImage();
                mgr.setStoryShotImageViewVisibility(8);
            }
        });
        mgr.setIsOpenByStoryShotOutFocus(true);
        this.mInf.getSCInf().changeShotMode("mode_storyshot", false);
    }

    /**
     * Hides the circle and drops the pending image before the base class tears down its own UI.
     */
    public void destroyUi() {
        if (this.mOutfocusCircle != null) {
            setCircleVisibility(8);
        }
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (mgr != null) {
            mgr.clearStoryShotImage();
            mgr.setStoryShotImageViewVisibility(8);
        }
        super.destroyUi();
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        boolean isLandscape = degree == 90 || degree == 270;
        // In landscape with the circle visible the guide is hidden. Otherwise it is shown only
        // when mOutfocusState is not -1.
        if (isLandscape && isCircleVisible()) {
            setGuideVisibility(8);
        } else if (this.mOutfocusState != -1) {
            setGuideVisibility(0);
        }
        final boolean isLand = isLandscape;
        // The landscape flag is passed to the circle on the UI thread, and only if the circle
        // exists.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (StoryShotOutfocusMgr.this.mOutfocusCircle != null) {
                    StoryShotOutfocusMgr.this.mOutfocusCircle.setDegree(isLand);
                }
            }
        });
    }

    public void setUIVisibility(final int visibility, boolean force) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                CamLog.d("CameraApp", "visibility: " + visibility);
                // Only 0 shows the circle; every other value hides it. The remove button comes
                // back only for gallery images, and the bar is hidden in every case.
                if (visibility == 0) {
                    StoryShotOutfocusMgr.this.setCircleVisibility(0);
                    if (StoryShotOutfocusMgr.this.mGalleryRemoveButton != null && StoryShotMgr.getInstance(StoryShotOutfocusMgr.this.mInf.getSCInf()).getStoryShotImagefromGallery()) {
                        StoryShotOutfocusMgr.this.mGalleryRemoveButton.setVisibility(0);
                    }
                } else {
                    StoryShotOutfocusMgr.this.setCircleVisibility(8);
                    if (StoryShotOutfocusMgr.this.mGalleryRemoveButton != null) {
                        StoryShotOutfocusMgr.this.mGalleryRemoveButton.setVisibility(8);
                    }
                }
                StoryShotOutfocusMgr.this.setBarVisibility(8);
            }
        });
        // The base class is called directly, not from inside the posted runnable.
        super.setUIVisibility(visibility, force);
    }

    /**
     * With a stored path, a gallery image keeps this mode, shows the launcher zone and widens the
     * file's permissions. A camera image hides the remove and close buttons and starts a 3-second
     * timer shot. With no path the mode returns to story shot.
     */
    public void onOneShotPreviewCallback() {
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        mgr.setStoryShotImageViewVisibility(8);
        if (mgr.getStoryShotImagePath() != null) {
            if (mgr.getStoryShotImagefromGallery()) {
                CamLog.i("CameraApp", "From gallery keep current module");
                this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
                setPermission(mgr.getStoryShotImagePath());
            } else {
                if (this.mGalleryRemoveButton != null) {
                    this.mGalleryRemoveButton.setVisibility(8);
                }
                this.mInf.getSCInf().getUspZoneMgr().setModeCloseBtnVisibility(8);
                this.mInf.getSCInf().getTimerMgr().doStartTimerShot(new TimerMgr.TimerType3Sec());
            }
            return;
        }
        CamLog.i("CameraApp", "change to Rear StoryShot");
        changeToStoryShot();
    }

    public void setUIVisibility(int visibility) {
        setUIVisibility(visibility, true);
    }

    private void setPermission(String photoPath) {
        File file = new File(photoPath);
        try {
            if (file.exists()) {
                CamLog.d("CameraApp", "set permission");
                // The second argument false applies read, write and execute to everyone, not just
                // the owner. The call is made only when the file exists.
                file.setReadable(true, false);
                file.setWritable(true, false);
                file.setExecutable(true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unload() {
        if (this.mOutfocusCircle != null) {
            setCircleVisibility(8);
        }
        // The story shot manager is only touched when valideStoryShotMgr reports one, so unloading
        // does not call getInstance without it.
        if (StoryShotMgr.valideStoryShotMgr()) {
            StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
            mgr.clearStoryShotImage();
            mgr.setStoryShotImageViewVisibility(8);
        }
        super.unload();
    }

    /**
     * The base result is applied first; then the circle is activated only when the state is 0 and
     * deactivated for any other state.
     */
    public void updateOutFocusResult(final int state) {
        super.updateOutFocusResult(state);
        if (this.mOutfocusCircle != null) {
            getSCInf().runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    boolean isActive = false;
                    GLOutfocusCircle circle = StoryShotOutfocusMgr.this.mOutfocusCircle;
                    if (state == 0) {
                        isActive = true;
                    }
                    circle.activate(isActive);
                }
            });
        }
    }

    public void setUiAreaMargin() {
        super.setUiAreaMargin();
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (StoryShotOutfocusMgr.this.mOutfocusCircle != null) {
                    StoryShotOutfocusMgr.this.mOutfocusCircle.setUiAreaMargin();
                }
            }
        });
    }

    public void setGuideVisibility(int visibility) {
        int orientation = this.mInf.getSCInf().getOrientationDegree();
        // In landscape with the circle visible, any requested visibility is turned into 8, so
        // callers asking for 0 still get a hidden guide there.
        if ((orientation == 90 || orientation == 270 ? 1 : 0) != 0 && isCircleVisible()) {
            visibility = 8;
        }
        super.setGuideVisibility(visibility);
    }

    public void onShowGestureGuide() {
        super.onShowGestureGuide();
        int orientation = this.mInf.getSCInf().getOrientationDegree();
        boolean isLandscape = orientation == 90 || orientation == 270;
        if (isLandscape && isCircleVisible()) {
            setGuideVisibility(8);
        }
    }

    public void onHideGestureGuide() {
        // This request for 0 is still subject to the landscape override above.
        setGuideVisibility(0);
        super.onHideGestureGuide();
    }

    public boolean supportPostEdit() {
        return false;
    }

    /**
     * Nothing is sent when the camera returns no parameters or when no image path is stored.
     */
    public void doTakePicture() {
        CameraManager.CameraProxy device = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        CameraParameters param = device.getParameters();
        if (param != null) {
            StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
            String imgPath = mgr.getStoryShotImagePath();
            if (imgPath != null) {
                String degree;
                if (mgr.getStoryShotImagefromGallery()) {
                    degree = mgr.getStoryShotImageDegree() + "";
                } else {
                    // Camera-origin images always report "270"; gallery images report their stored
                    // degree as a decimal string.
                    degree = "270";
                }
                CamLog.e("CameraApp", " path : " + imgPath);
                CamLog.e("CameraApp", " mDegree : " + degree);
                // The three values are written together and applied with a single setParameters
                // call.
                param.set("outfocus_background", "10");
                param.set("outfocus_filepath", imgPath);
                param.set("outfocus_file_orientation", degree);
                device.setParameters(param);
            }
        }
    }

    public void setUIEnable(boolean enable) {
    }

    /**
     * A camera-origin image is dropped at start while a gallery image is kept; in both cases the
     * image view is hidden.
     */
    public void onStart() {
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (mgr != null) {
            if (!mgr.getStoryShotImagefromGallery()) {
                mgr.clearStoryShotImage();
            }
            mgr.setStoryShotImageViewVisibility(8);
        }
    }

    /**
     * True shows the UI and the remove button, false hides both. Both paths pass force as false
     * and run on the UI thread.
     */
    public void doCleanUI(final boolean isUiVisible) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (isUiVisible) {
                    StoryShotOutfocusMgr.this.setUIVisibility(0, false);
                    if (StoryShotOutfocusMgr.this.mGalleryRemoveButton != null) {
                        StoryShotOutfocusMgr.this.mGalleryRemoveButton.setVisibility(0);
                        return;
                    }
                    return;
                }
                StoryShotOutfocusMgr.this.setUIVisibility(8, false);
                if (StoryShotOutfocusMgr.this.mGalleryRemoveButton != null) {
                    StoryShotOutfocusMgr.this.mGalleryRemoveButton.setVisibility(8);
                }
            }
        });
    }

    /**
     * Only a capture made with a camera-origin image returns to story shot mode; a gallery image
     * keeps this mode.
     */
    public void onPictureTakenCallback() {
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (mgr.getStoryShotImagePath() == null || mgr.getStoryShotImagefromGallery()) {
            return;
        }
        changeToStoryShot();
    }

    public boolean isListVisible() {
        return false;
    }

    /**
     * The timer shot is stopped first. A camera-origin image then leads back to story shot, while
     * a gallery image only has its UI hidden. If the base class does not handle the key, the mode
     * changes to story shot and true is returned; otherwise false is returned.
     */
    public boolean doBackKey() {
        this.mInf.getSCInf().getTimerMgr().stopTimerShot();
        StoryShotMgr mgr = StoryShotMgr.getInstance(this.mInf.getSCInf());
        if (!mgr.getStoryShotImagefromGallery()) {
            changeToStoryShot();
        } else {
            doCleanUI(false);
        }
        if (!super.doBackKey()) {
            changeToStoryShot();
            return true;
        }
        return false;
    }
}
