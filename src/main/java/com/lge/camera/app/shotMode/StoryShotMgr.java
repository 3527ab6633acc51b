/*
 * Keeps one shared story-shot manager per shot mode, which holds a cover image and leads on to the
 * front out-focus shot mode. The image comes either from a captured JPEG buffer or from a gallery
 * crop. Its bytes are stored in a temporary file through AugmentedControl, and the image is shown
 * in an overlay inflated into the shot-mode parent layout. Every view change is posted to the UI
 * thread as a HandlerRunnable built with this object as its remove handler. mObject guards the
 * clearing of mAugmented in unbind against reads in getStoryShotImagePath.
 */
package com.lge.camera.app.shotMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.storyshot.AugmentedControl;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.StoryShotUtil;
import com.lge.camera.util.gui.RC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StoryShotMgr implements StoryShotMgrInterface, HandlerRunnable.OnRemoveHandler {
    /**
     * The shared instance. getInstance replaces it when the shot mode changes, and unbind sets it
     * to null once its posted runnable runs.
     */
    private static StoryShotMgr sInstance;
    private View mParentView = null;
    public ShotCtxInf mSCInf = null;
    private View mView = null;
    private ImageView mImageView = null;
    private AugmentedControl mAugmented = null;
    /**
     * Lock used by unbind when it nulls mAugmented and by getStoryShotImagePath when it reads the
     * path.
     */
    private Object mObject = new Object();
    /**
     * Set by both setImageDegree and setStoryShotImageDegree, but getStoryShotImageDegree reports
     * it only for gallery images.
     */
    private int mImageDegree = 0;
    private boolean mIsOpenByStoryShotOutFocus = false;
    private boolean mIsSaveFail = false;
    /**
     * Becomes true after a successful gallery crop result, which changes how setStoryShotImage,
     * setImage and the visibility methods behave.
     */
    private boolean mIsFromGallery = false;

    /**
     * If the existing instance's context reports a different current shot mode than sc, it is
     * dropped and a new one is built from sc and initialised. For example, an instance made in
     * mode A and then asked for from mode B is rebuilt, while a matching mode returns the old
     * instance even if sc is another object.
     */
    public static synchronized StoryShotMgr getInstance(ShotCtxInf sc) {
        synchronized (StoryShotMgr.class) {
            // The existing instance is kept when there is none, when its context is null, or when
            // both contexts report the same mode.
            if (!(sInstance == null || sInstance.mSCInf == null || sInstance.mSCInf.getCurShotMode().equals(sc.getCurShotMode()))) {
                CamLog.d("CameraApp", "Need to update instance");
                sInstance = null;
            }
            if (sInstance == null) {
                sInstance = new StoryShotMgr(sc);
                sInstance.init();
            }
        }
        return sInstance;
    }

    /**
     * After unbind this stays true until unbind's posted runnable has run on the UI thread.
     */
    public static synchronized boolean valideStoryShotMgr() {
        boolean exists;
        synchronized (StoryShotMgr.class) {
            exists = sInstance != null;
        }
        return exists;
    }

    private StoryShotMgr(ShotCtxInf mSCInf) {
        CamLog.i("CameraApp", "create StoryShotMgr");
        this.mSCInf = mSCInf;
    }

    /**
     * Called when a posted HandlerRunnable is removed; it withdraws that runnable through the shot
     * context.
     */
    public void onRemoveRunnable(HandlerRunnable handlerRunnable) {
        this.mSCInf.removePostRunnable(handlerRunnable);
    }

    /**
     * getInstance calls this right after construction, so each new instance starts with a fresh
     * AugmentedControl and the gallery flag cleared.
     */
    public void init() {
        CamLog.i("CameraApp", "");
        StoryShotUtil.setDefaultCameraId();
        this.mAugmented = new AugmentedControl();
        this.mIsFromGallery = false;
    }

    /**
     * Must run on the UI thread; setImage's posted runnable calls it. Any earlier overlay is
     * removed first, so repeated calls do not stack overlays. Nothing happens if the shot-mode
     * parent layout is not found.
     */
    private void showGuideUI() {
        ViewGroup parentView = (ViewGroup) this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
        if (parentView != null) {
            if (this.mParentView != null) {
                parentView.removeView(this.mParentView);
                this.mParentView = null;
            }
            this.mParentView = this.mSCInf.getAct().getLayoutInflater().inflate(R.layout.storyshot_imageview, null);
            // Consuming every touch keeps taps on the overlay from reaching the views beneath it.
            this.mParentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    CamLog.d("CameraApp", "Skip touch");
                    return true;
                }
            });
            // Index 0 places the overlay behind the parent's other children, and -1 by -1 is
            // MATCH_PARENT in both directions.
            parentView.addView(this.mParentView, 0, new RelativeLayout.LayoutParams(-1, -1));
            this.mView = this.mSCInf.getAct().findViewById(R.id.storyshot_imageviewer);
            this.mImageView = (ImageView) this.mSCInf.getAct().findViewById(R.id.storyshot_image);
            CamLog.d("CameraApp", new StringBuilder().append(" init : ").append(this.mImageView == null).toString());
            View btn_shutter = this.mSCInf.getAct().findViewById(R.id.storyshot_shutter);
            RelativeLayout.LayoutParams shutter_params = (RelativeLayout.LayoutParams) btn_shutter.getLayoutParams();
            if (shutter_params != null) {
                int sbHeight = RC.get(this.mSCInf.getActCtx()).getCommandButtonHeight();
                int nbHeight = RC.get(this.mSCInf.getActCtx()).getNavibarHeight();
                // The shutter is shrunk by the navigation bar height and lifted by the same
                // amount. With a command button height of 300 and a navigation bar of 100, the
                // result is 200 high with a 100 bottom margin.
                shutter_params.height = sbHeight - nbHeight;
                shutter_params.bottomMargin = nbHeight;
                btn_shutter.setLayoutParams(shutter_params);
            }
            View guideLayout = this.mSCInf.getAct().findViewById(R.id.storyshot_guide_layout);
            if (guideLayout != null) {
                RelativeLayout.LayoutParams guideLayoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                if (guideLayoutParams != null) {
                    guideLayoutParams.topMargin = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.225f);
                    guideLayout.setLayoutParams(guideLayoutParams);
                }
                // Applies the current orientation to the guide layout just inflated.
                setDegree(this.mSCInf.getOrientationDegree());
            }
        }
    }

    /**
     * Only posts the teardown, so the instance and mAugmented remain until the runnable runs on
     * the UI thread.
     */
    public synchronized void unbind() {
        CamLog.i("CameraApp", "");
        this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ViewGroup parentView = (ViewGroup) StoryShotMgr.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                if (!(parentView == null || StoryShotMgr.this.mParentView == null)) {
                    parentView.removeView(StoryShotMgr.this.mParentView);
                    StoryShotMgr.this.mParentView = null;
                }
                StoryShotMgr.sInstance = null;
                synchronized (StoryShotMgr.this.mObject) {
                    StoryShotMgr.this.mAugmented = null;
                }
            }
        });
    }

    private ImageView getImageView() {
        return this.mImageView;
    }

    public View getStoryShotLayoutView() {
        return this.mView;
    }

    /**
     * Does nothing before showGuideUI has set mView. Each call reapplies the image's top margin
     * before setting the visibility (0 visible, 8 gone).
     */
    public void setUIVisibility(final int visibility) {
        if (this.mView != null) {
            this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    StoryShotMgr.this.setImageLayoutParam();
                    StoryShotMgr.this.mView.setVisibility(visibility);
                }
            });
        }
    }

    public String getImageFilePath() {
        CamLog.d("CameraApp", new StringBuilder().append("mAugmented.getPath() :").append(this.mAugmented.getPath()).toString());
        return this.mAugmented.getPath();
    }

    public void clearImage() {
        if (this.mAugmented != null) {
            this.mAugmented.deleteFile();
        }
    }

    public void setImageDegree(int orientation) {
        this.mImageDegree = orientation;
    }

    public int getImageDegree() {
        return this.mImageDegree;
    }

    /**
     * Needs mView to be set. The values 0 and 180 are applied as they are, 90 becomes 270 and 270
     * becomes 90. Any other value leaves the rotation unchanged.
     */
    public void setDegree(int degree) {
        View mGuideLayout = this.mView.findViewById(R.id.storyshot_guide_layout);
        if (mGuideLayout != null) {
            switch (degree) {
                case 0:
                case 180:
                    mGuideLayout.setRotation((float) degree);
                    return;
                case 90:
                    mGuideLayout.setRotation(270.0f);
                    return;
                case 270:
                    mGuideLayout.setRotation(90.0f);
                    return;
                default:
                    return;
            }
        }
    }

    public void setImageLayoutParam() {
        if (this.mImageView == null) {
            CamLog.e("CameraApp", " image view is null");
            return;
        }
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) this.mImageView.getLayoutParams();
        // Aligns the image's top with the preview start margin.
        tempLayoutParams.topMargin = MarginProvider.PREV_MARGIN.START.mVal;
        this.mImageView.setLayoutParams(tempLayoutParams);
    }

    public void setIsOpenByStoryShotOutFocus(boolean bValue) {
        CamLog.d("CameraApp", "bValue : " + bValue);
        this.mIsOpenByStoryShotOutFocus = bValue;
    }

    public boolean getIsOpenByStoryShotOutFocus() {
        CamLog.d("CameraApp", "");
        return this.mIsOpenByStoryShotOutFocus;
    }

    /**
     * Only records the flag that isFailToSaveStoryShot returns; nothing is displayed here.
     */
    public void showStoryShotFailToast(boolean isFail) {
        this.mIsSaveFail = isFail;
    }

    public boolean isFailToSaveStoryShot() {
        return this.mIsSaveFail;
    }

    /**
     * Does nothing once unbind has cleared mAugmented. The degree is stored on AugmentedControl
     * and also passed with the intent.
     */
    public void startGalleryIntent(int[] reminderArea, int degree, int mirrorDir) {
        if (this.mAugmented != null) {
            this.mAugmented.setDegree(degree);
            this.mAugmented.startGalleryIntent(this.mSCInf.getAct(), reminderArea, degree, mirrorDir);
        }
    }

    /**
     * Order matters: the gallery flag is set before setStoryShotImage(null), which routes it to
     * createTempCroppedImage. Without the flag, the null buffer would reach setImage and be
     * ignored. A missing uri or data instead clears the flag.
     */
    public void resultFromGalleryCropper(Uri uri, Intent data) {
        CamLog.d("CameraApp", "");
        if (uri == null || data == null) {
            setStoryShotImagefromGallery(false);
            CamLog.e("CameraApp", " fail to get reult - uri : " + uri);
            CamLog.e("CameraApp", " fail to get reult - data : " + data);
            return;
        }
        this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                StoryShotMgr.this.setStoryShotImagefromGallery(true);
                StoryShotMgr.this.setStoryShotImage(null);
                StoryShotMgr.this.mSCInf.changeShotMode("mode_front_outfocus", true);
            }
        });
    }

    /**
     * A gallery origin counts as true; otherwise the result is true only when AugmentedControl
     * reports a non-null path.
     */
    public boolean isFromStoyrShot() {
        boolean isFrom = !getStoryShotImagefromGallery() ? getStoryShotImagePath() != null : true;
        CamLog.d("CameraApp", ": " + isFrom);
        return isFrom;
    }

    public void setStoryShotImagefromGallery(boolean value) {
        CamLog.d("CameraApp", "value : " + value);
        this.mIsFromGallery = value;
    }

    public boolean getStoryShotImagefromGallery() {
        return this.mIsFromGallery;
    }

    public void createTempCroppedImage() {
        if (this.mAugmented != null) {
            this.mAugmented.createTempCroppedImage();
        }
    }

    /**
     * A null buffer with the gallery flag set only creates the temporary cropped image. Every
     * other case goes to setImage, which ignores null.
     */
    public void setStoryShotImage(byte[] buff) {
        CamLog.i("CameraApp", "setStoryShotImage : " + buff);
        if (buff == null && getStoryShotImagefromGallery()) {
            createTempCroppedImage();
        } else {
            setImage(buff);
        }
    }

    /**
     * The buffer is decoded only for display. The original bytes are written into the file
     * returned by createTempCroppedImage, and the overlay is then shown and faded in on the UI
     * thread.
     */
    private void setImage(byte[] buffer) {
        if (buffer == null) {
            CamLog.e("CameraApp", " image view is null");
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (bitmap == null) {
            CamLog.e("CameraApp", " bitmap is null");
            return;
        }
        Matrix matrix = new Matrix();
        // The 90-degree rotation affects only the displayed bitmap, since the file receives the
        // unrotated buffer.
        matrix.postRotate(90.0f);
        final Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (this.mAugmented != null) {
            File tempFile = this.mAugmented.createTempCroppedImage();
            try {
                // A failed write is only logged, and the display still proceeds.
                OutputStream out = new FileOutputStream(tempFile);
                out.write(buffer);
                out.close();
            } catch (Exception e) {
                CamLog.e("CameraApp", "### file is not created : " + e.toString());
            }
            CamLog.e("CameraApp", " set image : " + this.mAugmented.getPath());
        }
        this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                StoryShotMgr.this.showGuideUI();
                StoryShotMgr.this.mImageView.setImageBitmap(tempBitmap);
                // A gallery image hides the layout (8), while a captured image shows it (0).
                if (StoryShotMgr.this.getStoryShotImagefromGallery()) {
                    StoryShotMgr.this.setUIVisibility(8);
                } else {
                    StoryShotMgr.this.setUIVisibility(0);
                }
                // When the 500 ms fade-in ends, the mode switches to front out-focus if allowed.
                // Otherwise the file is deleted, the gallery flag cleared and the layout hidden,
                // undoing this call.
                AnimationUtil.startShowingAnimation(StoryShotMgr.this.getImageView(), true, 500L, new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        CamLog.i("CameraApp", "StoryShot cover Animation start.");
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        CamLog.i("CameraApp", "StoryShot cover Animation End.");
                        if (StoryShotMgr.this.mSCInf.isAvailChangeMode()) {
                            StoryShotMgr.this.mSCInf.changeShotMode("mode_front_outfocus", true);
                            return;
                        }
                        CamLog.i("CameraApp", "Not isAvailChangeMode");
                        StoryShotMgr.this.clearImage();
                        StoryShotMgr.this.setStoryShotImagefromGallery(false);
                        StoryShotMgr.this.setStoryShotImageViewVisibility(8);
                    }
                });
            }
        });
    }

    public void setStoryShotImageDegree(int orientation) {
        this.mImageDegree = orientation;
    }

    /**
     * For a camera capture this is always -90, whatever setStoryShotImageDegree stored; only
     * gallery images return mImageDegree.
     */
    public int getStoryShotImageDegree() {
        return getStoryShotImagefromGallery() ? this.mImageDegree : -90;
    }

    /**
     * On the UI thread this stops the image animation and hides the view, then clears the gallery
     * flag and deletes the temporary file.
     */
    public void clearStoryShotImage() {
        CamLog.d("CameraApp", "");
        if (this.mSCInf.getAct() == null) {
            CamLog.i("CameraApp", "ctx is null");
        } else {
            this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    ImageView imgView = StoryShotMgr.this.getImageView();
                    if (imgView != null) {
                        imgView.clearAnimation();
                        imgView.setVisibility(8);
                    }
                    StoryShotMgr.this.setStoryShotImagefromGallery(false);
                    StoryShotMgr.this.clearImage();
                }
            });
        }
    }

    /**
     * Only 8 (gone) is acted on; other values are ignored. A captured image with a path fades out
     * over 300 ms, while a gallery image, or one with no path, is hidden at once.
     */
    public void setStoryShotImageViewVisibility(final int visibility) {
        if (this.mSCInf.getAct() == null) {
            CamLog.d("CameraApp", "ctx is null");
        } else {
            this.mSCInf.getAct().runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (visibility == 8) {
                        View layoutView = StoryShotMgr.this.getStoryShotLayoutView();
                        if (layoutView != null) {
                            if (StoryShotMgr.this.getStoryShotImagePath() != null && !StoryShotMgr.this.getStoryShotImagefromGallery()) {
                                AnimationUtil.startShowingAnimation(layoutView, false, 300L, null);
                            } else {
                                layoutView.setVisibility(visibility);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reading under mObject means the result is either the current path or null after unbind's
     * teardown.
     */
    public String getStoryShotImagePath() {
        String path = null;
        synchronized (this.mObject) {
            if (this.mAugmented != null) {
                CamLog.d("CameraApp", "mAugmented.getPath() :" + this.mAugmented.getPath());
                path = this.mAugmented.getPath();
            }
        }
        return path;
    }
}
