/*
 * Drives the camera's gallery shortcut button. It owns the GL thumbnail button, a GL shot-count
 * label and a QuickViewMgr, and reacts to press, click and long-click. A press posts a delayed
 * decode of the last captured item; a click cancels that decode and hands off to the host through
 * GalleryBtnInf; a long click shows the quick view only once that decode has started. The
 * launchGallery overloads build a review intent for the last Uri, trying secure viewers first when
 * the secure lock image is in use. The inner BurstShooter keeps the burst counter on the button in
 * step with captured frames. init must run before load, start, stop or setShotCount, and unbind
 * nulls the views again.
 */
package com.lge.camera.ui.shutter;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.quickview.QuickViewMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ContentUriUtils;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.QuickWindowUtils;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SystemBarUtil;
import com.lge.camera.util.Utils;

import java.util.ArrayList;

/**
 * The host, through mInf, supplies the shot context (getSCInf), the click callbacks and the
 * review-thumbnail check. Every launch, quick-view and burst path reaches the activity through
 * that context.
 */
public class GalleryBtn implements UiGLBase, GLViewBaseInf, CtxInf, QuickViewMgr.QuickViewInf, HandlerRunnable.OnRemoveHandler {
    public final GalleryBtnInf mInf;
    /**
     * Set once startGalleryActivity marks a launch as in progress. Nothing in this class clears
     * it.
     */
    protected boolean mIsLaunchingGallery = false;
    /**
     * Cleared through setLaunchGalleryAvailable while saving is unfinished. When it is false,
     * galleryBtnClicked shows a wait-for-saving progress dialog instead of launching.
     */
    protected boolean mIsLaunchGalleryAvail = true;
    protected String mLastBurstFileName = null;
    public GLGalleryButton mGLgallery = null;
    public GLText mGLShotCount = null;
    public QuickViewMgr mQuickViewMgr = null;
    /**
     * Becomes true only after mDecodingStartRunnable actually starts a decode thread. onLongClick
     * requires it and consumes it, so a long press shows the quick view at most once per started
     * decode.
     */
    protected boolean mIsQuickViewDecodingStart = false;
    /**
     * Hides the burst counter after capture. While multi-shot state 12 holds and a snapshot is
     * still processing, it re-posts itself every 1500 ms instead, so the count stays visible until
     * processing ends.
     */
    public Runnable mBurstCountHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (SSC.get(GalleryBtn.this).checkMultiShotState(12) && SSC.get(GalleryBtn.this).isSnapShotProcessing()) {
                CamLog.d("CameraApp", "Repost mBurstCountInvisibilityRunnable");
                GalleryBtn.this.mInf.getSCInf().sendCmd(36, GalleryBtn.this.mBurstCountHideRunnable, 1500L);
                return;
            }
            CamLog.d("CameraApp", "mBurstCountInvisible ");
            GalleryBtn.this.startBurstCaptureEffect(false);
            // The counter is hidden and the button is re-enabled only on this final pass, never on
            // a re-post.
            GalleryBtn.this.mGLShotCount.setVisible(8);
            GalleryBtn.this.setEnabled(true);
        }
    };
    public BurstShooter mBurstShooter = new BurstShooter();
    /**
     * Posted by onPressed 100 ms after a press and cancelled by onClick. A quick tap therefore
     * never starts decoding, while a held press starts it before the long click fires.
     */
    public HandlerRunnable mDecodingStartRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            // Items the content provider reports as still post-processing are not decoded, so the
            // decode flag stays false and the long click will not open the quick view.
            boolean isPostProcess = ContentUriUtils.isPostProcess(GalleryBtn.this.mInf.getSCInf().getActCtx(), GalleryBtn.this.mInf.getSCInf().getLastUri());
            CamLog.d("CameraApp", "mDecodingStartRunnable " + isPostProcess);
            if (!isPostProcess && GalleryBtn.this.mQuickViewMgr.decodeImageThreadStart()) {
                GalleryBtn.this.mIsQuickViewDecodingStart = true;
                // In swivel state the orientation comes from the getOrientationDegree(false)
                // variant. Otherwise the plain degree is used, so the quick view image matches how
                // the device is held.
                int quickviewOrientation = GalleryBtn.this.mInf.getSCInf().isSwivelState() ? GalleryBtn.this.mInf.getSCInf().getOrientationDegree(false) : GalleryBtn.this.mInf.getSCInf().getOrientationDegree();
                GalleryBtn.this.mQuickViewMgr.setImageDegree(quickviewOrientation);
            }
        }
    };

    /**
     * Called with true from onBurstPictureCallback and with false when the burst count hides. It
     * has no body in this class.
     */
    public void startBurstCaptureEffect(boolean start) {
    }

    public GalleryBtn(GalleryBtnInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        // init only creates the views and the quick view manager. Images, text size and visibility
        // are applied later in load, so load must follow init.
        this.mGLgallery = new GLGalleryButton(this);
        // The background drawable follows the swivel state read at this moment. setDefaultImage
        // chooses again on each call.
        this.mGLgallery.setGalleryBgImage(this.mInf.getSCInf().isSwivelState() ? R.drawable.swivel_shutter_btn_normal : R.drawable.shutter_btn_normal);
        this.mGLShotCount = new GLText(this);
        this.mQuickViewMgr = new QuickViewMgr(this);
    }

    @Override
    public void load() {
        setDefaultImage();
        this.mGLShotCount.setTextSize(19.0f);
        this.mGLShotCount.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.mGLShotCount.setVisible(8);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if (this.mGLgallery != null) {
            this.mGLgallery.onUnbind();
            this.mGLgallery = null;
        }
        if (this.mGLShotCount != null) {
            this.mGLShotCount.onUnbind();
            this.mGLShotCount = null;
        }
    }

    @Override
    public void start() {
        // Any burst count left visible is hidden, and a quick view still showing from the previous
        // session is closed without the deceleration animation.
        this.mGLShotCount.setVisible(8);
        if (isQuickViewVisible()) {
            hideQuickView(false);
        }
    }

    @Override
    public void stop() {
        this.mGLShotCount.setVisible(8);
    }

    @Override
    public void setDegree(int degree) {
        // Rotation only reaches the quick view when the feature is supported and the manager
        // exists.
        if (FunctionProperties.isSupportedQuickView() && this.mQuickViewMgr != null) {
            this.mQuickViewMgr.setDegree(degree);
        }
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLgallery;
    }

    @Override
    public void onClick() {
        CamLog.i("CameraApp", "GalleryBtn onClick");
        // Cancelling the pending decode here is what separates a tap from a long press.
        this.mInf.getSCInf().removePostRunnable(this.mDecodingStartRunnable);
        // A click during a drum scroll is ignored entirely; the decode has already been cancelled
        // above.
        if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.i("CameraApp", "Drum ui scrolling, return");
        } else {
            // The click is not handled inline. It is queued as command 54 so the host's
            // onGalleryBtnClicked runs through the command handler.
            this.mInf.getSCInf().sendCmd(54, new Runnable() {
                @Override
                public void run() {
                    GalleryBtn.this.mInf.onGalleryBtnClicked();
                }
            });
        }
    }

    @Override
    public boolean onLongClick() {
        CamLog.i("CameraApp", "GalleryBtn onLongClick");
        this.mInf.onGalleryBtnLongClicked();
        // All four conditions must hold: the feature is supported, no capture or save is pending,
        // the last Uri is still valid, and a decode has started. The flag is cleared before
        // showing so a repeated long click does nothing until the next press.
        if (FunctionProperties.isSupportedQuickView() && isQuickViewAvailable() && FileUtil.checkValidUri(getSCInf().getLastUri(), getSCInf().getAct()) && this.mIsQuickViewDecodingStart) {
            this.mIsQuickViewDecodingStart = false;
            this.mGLgallery.stopScalerAnimation();
            this.mQuickViewMgr.showQuickView();
        }
        // The long click is always reported as consumed, even when no quick view is shown.
        return true;
    }

    @Override
    public void onPressed(boolean pressed) {
        CamLog.i("CameraApp", "GalleryBtn onPressed " + pressed);
        // Only the press-down edge schedules the decode. Removing it first keeps exactly one
        // pending decode when presses repeat.
        if (FunctionProperties.isSupportedQuickView() && isQuickViewAvailable() && pressed && FileUtil.checkValidUri(getSCInf().getLastUri(), getSCInf().getAct())) {
            this.mInf.getSCInf().removePostRunnable(this.mDecodingStartRunnable);
            this.mInf.getSCInf().postOnUiThread(this.mDecodingStartRunnable, 100);
        }
    }

    public void setDefaultImage() {
        // The idle icon is the lock icon while the secure lock image is in use, and the disabled
        // gallery icon otherwise. Swivel state then picks the matching normal and pressed
        // backgrounds.
        int resourceId = SecureImageUtil.useSecureLockImage(this.mInf.getSCInf().getActCtx()) ? R.drawable.shutter_icon_gallery_lock : R.drawable.shutter_icon_gallery_disabled;
        if (this.mInf.getSCInf().isSwivelState()) {
            this.mGLgallery.setImageSrcAndBg(resourceId, R.drawable.swivel_shutter_btn_normal, R.drawable.swivel_shutter_btn_pressed, 0);
        } else {
            this.mGLgallery.setImageSrcAndBg(resourceId, R.drawable.shutter_btn_normal, R.drawable.shutter_btn_pressed, 0);
        }
    }

    public GLText getShotCountView() {
        return this.mGLShotCount;
    }

    public void setVisible(int visible) {
        // When the activity was started by an attach intent, the button is always forced to
        // visibility 8, whatever the caller asked for.
        if (getSCInf().getAct().isAttachIntent()) {
            visible = 8;
        }
        if (this.mGLgallery != null) {
            this.mGLgallery.setVisible(visible);
        }
    }

    public void setEnabled(boolean enable) {
        if (this.mGLgallery != null) {
            this.mGLgallery.setEnabled(enable);
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void galleryBtnClicked() {
        CamLog.d("CameraApp", "galleryBtnClicked");
        // Does nothing at all while the system UI is visible. The remaining checks run in order,
        // and each failing one only logs or shows a dialog.
        if (!SystemBarUtil.isSystemUIVisible(this.mInf.getSCInf().getAct())) {
            if (!ST.get().isValidAll() || SSC.get(this.mInf).checkMultiShotState(7) || StateDirector.FUNC.TIMER.isSet()) {
                CamLog.i("CameraApp", "#GalleryBtn-camera state is not available to launch gallery");
            } else if (this.mInf.onReviewThumbnailClick(2, false)) {
                CamLog.d("CameraApp", "Not available to launch gallery, saving not completed.");
            } else if (this.mIsLaunchGalleryAvail) {
                if (this.mInf.getSCInf().getWheelZoom() != null) {
                    this.mInf.getSCInf().getWheelZoom().hideAnimation();
                }
                launchGallery(0);
            } else {
                CamLog.d("CameraApp", "saving dialog : review thumbnail manager");
                // When launching is blocked by setLaunchGalleryAvailable(false), it records
                // saving-dialog type 2 and shows the progress dialog instead.
                this.mInf.getSCInf().getSaveInfo().setWaitSavingDialogType(2);
                this.mInf.getSCInf().showProgressDialog(true, 0, 5);
                CamLog.d("CameraApp", "Not available to launch gallery, saving not completed.");
            }
        }
    }

    public void launchGallery(int galleryType) {
        // Targets the cover display only if dual display is enabled, not flipped, not in screen
        // pinning, and no quick-view fling animation is running.
        launchGallery(galleryType, this.mInf.getSCInf().getAct().getDualDisplayEnabled() && !this.mInf.getSCInf().getAct().isDualDisplayFlipped() && !this.mInf.getSCInf().getAct().isScreenPinningState() && !isFlingAnimStarted());
    }

    public void launchGallery(int galleryType, boolean isLaunchCoverDisplay) {
        // Takes the most recent capture Uri. A null Uri skips the launch but still runs the blur
        // step below.
        Uri uri = this.mInf.getSCInf().getLastUri();
        CamLog.d("CameraApp", "launchGallery - uri : " + uri);
        if (uri != null) {
            launchGallery(uri, galleryType, isLaunchCoverDisplay);
        }
        if (!isLaunchCoverDisplay) {
            // For a launch on the main display, the recent-apps thumbnail blur is turned off.
            AppControlUtil.blurRecentThumbnail(this.mInf.getSCInf().getAct(), false);
        }
    }

    public void launchGallery(Uri uri, int galleryType, boolean isLaunchCoverDisplay) {
        if (uri == null) {
            CamLog.d("CameraApp", "Uri is null, return not launching gallery application.");
            return;
        }
        CamLog.w("CameraApp", "[launchGallery] uri : " + uri + ", galleryPlayType : " + galleryType + ", isLaunchCoverDisplay : " + isLaunchCoverDisplay);
        boolean isImage = false;
        PackageManager pm = this.mInf.getSCInf().getAct().getPackageManager();
        ApplicationInfo info = null;
        try {
            // A missing gallery package throws, leaving info null. That null later skips the
            // gallery extras and allows the Google Photos secure fallback.
            info = pm.getApplicationInfo("com.android.gallery3d", 128);
        } catch (Exception e) {
            CamLog.d("CameraApp", "launchGallery error, ", e);
        }
        String type = this.mInf.getSCInf().getActCtx().getContentResolver().getType(uri);
        if (type != null && type.startsWith("image/")) {
            isImage = true;
        }
        boolean isCNAS = FileUtil.isCNasContents(uri, this.mInf.getSCInf().getActCtx());
        Intent reviewIntent = new Intent("com.android.camera.action.REVIEW", uri);
        if (info != null) {
            // An installed but disabled gallery gets dialog 4 posted on the UI thread, unless in
            // DCMEPS mode. The launch attempt below still goes ahead, only without the gallery
            // extras.
            if (!info.enabled) {
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (!ModelProperties.isDCMEPSMode()) {
                            GalleryBtn.this.mInf.getSCInf().showDialog(4);
                        }
                    }
                });
            } else {
                setGalleryIntentExtra(reviewIntent, galleryType);
            }
        }
        if (isImage) {
            reviewIntent.setDataAndType(uri, "image/*");
        } else {
            reviewIntent.setDataAndType(uri, "video/*");
        }
        // FLAG_ACTIVITY_NEW_TASK is added only when launching on the cover display.
        reviewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isLaunchCoverDisplay) {
            reviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isCNAS) {
            // Content that FileUtil.isCNasContents recognizes is pinned to the gallery package, so
            // no other viewer can take it.
            reviewIntent.setPackage("com.android.gallery3d");
        }
        if (QuickWindowUtils.isQuickWindowCameraMode()) {
            CamLog.i("CameraApp", "set extra to finish gallery when cover closed");
            reviewIntent.putExtra("auto-finish-on-cover", true);
        }
        boolean result = false;
        // In secure lock mode, a clone of the review intent carries the secure Uri list and
        // targets a secure viewer class: the spherical one for type 1, the camera view one
        // otherwise. The unmodified reviewIntent stays available as the fallback.
        if (SecureImageUtil.useSecureLockImage(this.mInf.getSCInf().getActCtx())) {
            Intent intentforSecureView = (Intent) reviewIntent.clone();
            intentforSecureView.putParcelableArrayListExtra("secure-picture-list", SecureImageUtil.get().getSecureLockUriList());
            if (galleryType == 1) {
                intentforSecureView.setClassName("com.android.gallery3d", "com.lge.gallery.vr.app.SecureSphericalViewer");
            } else {
                intentforSecureView.setClassName("com.android.gallery3d", "com.android.gallery3d.app.SecureCameraViewActivity");
            }
            result = startGalleryActivity(intentforSecureView, isLaunchCoverDisplay);
            // Google Photos secure mode is tried only when the secure viewer failed, the gallery
            // package is absent, and the content is not of the kind checked by isCNasContents.
            if (!(result || info != null || isCNAS)) {
                result = launchSecureGooglePhoto(uri, isLaunchCoverDisplay);
                if (result) {
                    CamLog.d("CameraApp", "launch secure GooglePhoto ");
                }
            }
        }
        // Every earlier failure, and the non-secure case, ends with the plain review intent.
        if (!result) {
            result = startGalleryActivity(reviewIntent, isLaunchCoverDisplay);
        }
        // When nothing launched, the user may be prompted about a disabled Google Photos. This is
        // skipped for the content kind pinned to the gallery package.
        if (!result && !isCNAS) {
            enableGooglePhotos(pm, info);
        }
    }

    public void setGalleryIntentExtra(Intent intent, int galleryPlayType) {
        // Settings.System accelerometer_rotation 0 means auto-rotate is off. Then only the
        // carrier-specific case sends reversePortrait; with rotation on, the current degree is
        // mapped to an orientation string.
        if ((Settings.System.getInt(this.mInf.getSCInf().getAct().getContentResolver(), "accelerometer_rotation", 0) == 0)) {
            if (setExtraForKDDI()) {
                CamLog.i("CameraApp", "set extra to reversePortrait for KDDI");
                intent.putExtra("screen-orientation", "reversePortrait");
            }
        } else {
            intent.putExtra("screen-orientation", getOrientaionString());
        }
        // Type 0 adds nothing. Type 1 retargets the intent to the spherical viewer class, 2 adds
        // the burst-shot play flag, and 3 adds the overlap-shot play flag; other values are
        // ignored.
        if (galleryPlayType != 0) {
            if (galleryPlayType == 1) {
                CamLog.d("CameraApp", "[Cell] 360 panorama play");
                intent.setClassName("com.android.gallery3d", "com.lge.gallery.vr.app.SphericalViewer");
            } else if (galleryPlayType == 2) {
                CamLog.d("CameraApp", "[Cell] burst shot play");
                intent.putExtra("lge-play-burstshot", true);
            } else if (galleryPlayType == 3) {
                CamLog.d("CameraApp", "[Cell] guide shot play");
                intent.putExtra("lge-play-overlapshot", true);
            }
        }
        if (ModelProperties.isSwivelModel()) {
            CamLog.d("CameraApp", "[SWIVEL] send extra with swivel state");
            intent.putExtra("swivel_mode_launched", this.mInf.getSCInf().isSwivelState());
        }
    }

    protected boolean setExtraForKDDI() {
        // True only for carrier code 7 with the device at 180 degrees on the front camera.
        return ModelProperties.getCarrierCode() == 7 && this.mInf.getSCInf().getOrientationDegree() == 180 && !this.mInf.getSCInf().isRearCamera();
    }

    /**
     * Maps the device degree to the gallery's orientation name, for example 90 to reverseLandscape
     * and 270 to landscape. Any other value leaves null, which is then put as the extra.
     */
    protected String getOrientaionString() {
        String orientation = null;
        switch (this.mInf.getSCInf().getOrientationDegree()) {
            case 0:
                orientation = "portrait";
                break;
            case 90:
                orientation = "reverseLandscape";
                break;
            case 180:
                orientation = "reversePortrait";
                break;
            case 270:
                orientation = "landscape";
                break;
        }
        CamLog.i("CameraApp", "set extra orientation :" + orientation);
        return orientation;
    }

    private boolean startGalleryActivity(Intent intent, boolean isLaunchCoverDisplay) {
        try {
            // The global launching flag is set only when the gallery app is not disabled by MDM.
            // Only in that case is mIsLaunchingGallery set too.
            if (MDMUtil.isAppDisabledByMDM("com.android.gallery3d")) {
                AppControlUtil.setLaunchingGallery(false);
            } else {
                AppControlUtil.setLaunchingGallery(true);
                this.mIsLaunchingGallery = true;
            }
            boolean isActivityOnDualDisplay = this.mInf.getSCInf().getAct().isActivityOnDualDisplay();
            // Enter animation: the quick-view variant during a fling, otherwise to-right for the
            // main display. On the cover display it is to-right when the activity is already on
            // the dual display and to-left when not. The exit animation is used only for a fling.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this.mInf.getSCInf().getAct(), isFlingAnimStarted() ? R.anim.gallery_activity_open_enter_from_quickview : !isLaunchCoverDisplay ? R.anim.gallery_activity_open_enter_to_right : isActivityOnDualDisplay ? R.anim.gallery_activity_open_enter_to_right : R.anim.gallery_activity_open_enter_to_left, isFlingAnimStarted() ? R.anim.gallery_activity_open_exit_from_quickview : 0);
            if (isLaunchCoverDisplay) {
                // Display 0 is chosen when the activity is on the dual display and display 1
                // otherwise, so the gallery opens on the other screen.
                options.setLaunchDisplayId(isActivityOnDualDisplay ? 0 : 1);
            }
            AudioUtil.performHapticFeedback(getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 1);
            this.mInf.getSCInf().playSoundEffect(0);
            this.mInf.getSCInf().getAct().startActivity(intent, options.toBundle());
            return true;
        } catch (ActivityNotFoundException e) {
            AppControlUtil.setLaunchingGallery(false);
            CamLog.e("CameraApp", "review fail", e);
            return false;
        } catch (SecurityException e2) {
            intent.setComponent(null);
            this.mInf.getSCInf().getAct().startActivity(intent);
            return true;
        } finally {
            // Runs after every outcome, including failure. After a cover-display launch that the
            // utility reports as launched, it clears the launching flag and posts dismissal of any
            // active presentation along with the reflector setting.
            if (isLaunchCoverDisplay && AppControlUtil.isGalleryLaunched()) {
                AppControlUtil.setLaunchingGallery(false);
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (GalleryBtn.this.mInf.getSCInf().getAct().getPresentationMode() != 0) {
                            GalleryBtn.this.mInf.getSCInf().turnOffReflectorSetting();
                            GalleryBtn.this.mInf.getSCInf().getAct().dismissPresentation();
                        }
                    }
                });
            }
        }
    }

    public boolean launchSecureGooglePhoto(Uri currentUri, boolean isLaunchCoverDisplay) {
        boolean launched;
        // Returns false without launching when there is no activity or window. Otherwise the
        // activity is allowed to show over the lock screen first.
        if (this.mInf.getSCInf().getAct() == null || this.mInf.getSCInf().getAct().getWindow() == null) {
            launched = false;
        } else {
            this.mInf.getSCInf().getAct().setShowWhenLocked(true);
            Intent intentToLaunch = new Intent();
            intentToLaunch.setPackage("com.google.android.apps.photos");
            intentToLaunch.setAction("com.android.camera.action.REVIEW");
            intentToLaunch.addFlags(268468224);
            intentToLaunch.putExtra("com.google.android.apps.photos.api.secure_mode", true);
            ArrayList<Uri> secureLockUri = SecureImageUtil.get().getSecureLockUriList();
            // One media id per secure Uri, in list order, so Google Photos sees the same set as
            // the secure gallery viewer. An empty list sends an empty array.
            long[] ids = new long[secureLockUri.size()];
            for (int i = 0; i < secureLockUri.size(); i++) {
                ids[i] = FileUtil.getIdFromUri(this.mInf.getSCInf().getAct(), secureLockUri.get(i));
                CamLog.d("CameraApp", "google photo secure id : " + ids[i]);
            }
            intentToLaunch.setData(currentUri);
            intentToLaunch.putExtra("com.google.android.apps.photos.api.secure_mode_ids", ids);
            launched = startGalleryActivity(intentToLaunch, isLaunchCoverDisplay);
        }
        return launched;
    }

    protected void enableGooglePhotos(PackageManager pm, ApplicationInfo appInfo) {
        if (pm != null) {
            ApplicationInfo photosInfo = null;
            try {
                photosInfo = pm.getApplicationInfo("com.google.android.apps.photos", 128);
            } catch (Exception e) {
                CamLog.d("CameraApp", "launchGooglePhoto error, ", e);
            }
            // Dialog 11 is shown only when Google Photos is installed but disabled. A missing
            // package or a null PackageManager shows nothing.
            if (photosInfo != null && !photosInfo.enabled) {
                this.mInf.getSCInf().showDialog(11);
            }
        }
    }

    public void setLastBurstFileName(String path) {
        this.mLastBurstFileName = path;
    }

    public void setLaunchGalleryAvailable(boolean set) {
        CamLog.d("CameraApp", "setLaunchGalleryAvailable : " + set);
        this.mIsLaunchGalleryAvail = set;
    }

    public void doAfterCaptureProcess(Uri uri, boolean fromBurst) {
        CamLog.d("CameraApp", "doAfterCaptureProcess uri = " + uri);
    }

    public void setShotCount(int count) {
        this.mGLShotCount.setText(Integer.toString(count));
    }

    /**
     * Shot count state 0 updates without animation. With animation it is 1 when the count label is
     * absent or hidden and 2 when it is showing.
     */
    public void updateThumbnail(Bitmap bitmap, boolean isRunAnimation) {
        if (this.mGLgallery != null) {
            int shotCountState = 0;
            if (isRunAnimation) {
                shotCountState = (this.mGLShotCount == null || !this.mGLShotCount.isVisible()) ? 1 : 2;
            }
            this.mGLgallery.updateThumbnail(bitmap, shotCountState);
            Log.i("CameraApp", "updateThumbnail END");
        }
    }

    public void resetDefaultThumbnail() {
        setDefaultImage();
        if (this.mGLgallery != null) {
            this.mGLgallery.resetDefaultThumbnail();
        }
    }

    /**
     * Both fades run over 150 ms, from alpha 0 to 1 when showing and from 1 to 0 when hiding, and
     * pass the listener through.
     */
    public void showAnimation(AnimatorListener listener) {
        if (this.mGLgallery != null) {
            this.mGLgallery.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 150L, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (this.mGLgallery != null) {
            this.mGLgallery.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 150L, listener);
        }
    }

    public void hideBurstCount() {
        int delay = 1500;
        // The hide delay is 1500 ms, cut to 700 ms when long shot is supported for the current
        // camera. Re-posts inside mBurstCountHideRunnable always use 1500 ms.
        if (FunctionProperties.isSupportedLongShot(this.mInf.getSCInf().getCamCtx().isRearCamera())) {
            delay = 700;
        }
        this.mInf.getSCInf().sendCmd(36, this.mBurstCountHideRunnable, delay);
    }

    public BurstShooter getBurstShooter() {
        return this.mBurstShooter;
    }

    public void startAnimationMoveToIn() {
        this.mGLgallery.moveToIn();
    }

    public void startAnimationMoveToOut() {
        this.mGLgallery.moveToOut();
    }

    public void startAnimationMoveUpDown(float up, float down) {
        this.mGLgallery.moveToUpDown(up, down);
    }

    public boolean isQuickViewVisible() {
        if (this.mQuickViewMgr == null) {
            return false;
        }
        return this.mQuickViewMgr.isQuickViewVisible();
    }

    public boolean isQuickViewAvailable() {
        boolean remain = false;
        // Any image still queued for saving or registering, or any pending progress count, blocks
        // the quick view.
        if (!(this.mInf.getSCInf().getImageSaverQueueCount() <= 0 && this.mInf.getSCInf().getImageRegisterQueueCount() <= 0 && this.mInf.getSCInf().getSaveInfo().getNeedProgressDuringCapture() <= 0)) {
            remain = true;
        }
        CamLog.d("CameraApp", "Save picture remain = " + remain);
        // Also blocked while a snapshot is processing, a timer is running, or menu 512 is visible.
        if (this.mQuickViewMgr == null || SSC.get(this).isSnapShotProcessing() || StateDirector.FUNC.TIMER.isSet() || getSCInf().isMenuVisible(512) || remain) {
            return false;
        }
        return true;
    }

    public boolean isQuickViewDecodingStart() {
        return this.mIsQuickViewDecodingStart;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.mQuickViewMgr == null) {
            return false;
        }
        return this.mQuickViewMgr.onTouchEvent(event);
    }

    public void hideQuickView(boolean goDeceleration) {
        if (this.mQuickViewMgr != null) {
            // With deceleration, the close goes through the gallery quick view animation without
            // delete. Otherwise the quick view is hidden directly.
            if (goDeceleration) {
                this.mQuickViewMgr.showGalleryQuickViewAnimation(false, false);
            } else {
                this.mQuickViewMgr.hideQuickView(true);
            }
        }
    }

    public void doButtonClickInDeleteConfirmDialog(boolean doDelete) {
        if (this.mQuickViewMgr != null) {
            // The dialog's choice is passed on as the delete argument of the same closing
            // animation.
            this.mQuickViewMgr.showGalleryQuickViewAnimation(false, doDelete);
        }
    }

    public boolean isFlingAnimStarted() {
        if (this.mQuickViewMgr == null) {
            return false;
        }
        return this.mQuickViewMgr.isFlingAnimStarted();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    public void cancelAllAnimation() {
        if (this.mGLgallery != null) {
            this.mGLgallery.cancelAllAnimation();
        }
    }

    public void startAnimationOfStickerAEBarOnShow(Position position1, Position position2) {
        if (this.mGLgallery != null) {
            this.mGLgallery.startAnimationOfStickerAEBarOnShow(position1, position2);
        }
    }

    public void startAnimationOfStickerAEBarOnHide(Position position1, Position position2) {
        if (this.mGLgallery != null) {
            this.mGLgallery.startAnimationOfStickerAEBarOnHide(position1, position2);
        }
    }
    /**
     * Tracks the number shown on the button during burst capture. mUpdateCount is the displayed
     * value, mBeforeCaptureCount is the count snapshot at capture time, and mCheckInterval is the
     * time of the last update, used to pace increments by mBurstDuration milliseconds.
     */
    public class BurstShooter {
        public long mCheckInterval = 0;
        public int mUpdateCount = 0;
        public int mBeforeCaptureCount = 0;
        public int mBurstDuration = 80;
        public boolean mBurstCountAvailable = false;
        public boolean mLongShotShutterCallbackReceived = false;
        /**
         * Makes the button and count label visible and writes mUpdateCount into the label. It runs
         * on the caller's thread, since it is invoked directly rather than posted.
         */
        public Runnable mBurstCountUpdator = new Runnable() {
            @Override
            public void run() {
                if (GalleryBtn.this.mGLgallery != null) {
                    GalleryBtn.this.mGLgallery.setVisible(0);
                }
                if (GalleryBtn.this.mGLShotCount != null) {
                    GalleryBtn.this.mGLShotCount.setVisible(0);
                }
                GalleryBtn.this.setShotCount(GalleryBtn.this.mBurstShooter.getUpdateCount());
            }
        };
        public Runnable mUpdateBurstCountRunnable = new Runnable() {
            @Override
            public void run() {
                // The count advances only while the burst has not reached its maximum. The first
                // argument tells isBurstCountMax whether the current storage is 0.
                if (!SSC.get(GalleryBtn.this).isBurstCountMax(GalleryBtn.this.mInf.getSCInf().getCurStorage() == 0, false, GalleryBtn.this.mInf.getSCInf().getCamCtx().isRearCamera())) {
                    BurstShooter.this.updateBurstCount(false, true);
                }
            }
        };

        public int getBurstDuration(boolean isDefaultBurstSpeed, boolean isLimited) {
            // The base duration comes from FunctionProperties. With isLimited set, a large picture
            // size or maximum power saving raises it to at least the limitation value. Example:
            // base 80 with a limitation of 120 returns 120; with isLimited false it stays 80.
            int burstDuration = FunctionProperties.getSupportedBurstShotDuration(isDefaultBurstSpeed, true, isLimited);
            int[] size = Utils.sizeStringToArray(PropMgr.get(GalleryBtn.this.mInf).getPictureSizeStr());
            // A size whose width times height reaches the limitation threshold counts as large. An
            // unparsable size string gives null and is never treated as large.
            boolean isSizeLimit = size != null && size[0] * size[1] >= FunctionProperties.getBurstShotLimitationPictureSize();
            boolean isPMState = AppControlUtil.isPowerSaveMaximumModeOn(GalleryBtn.this.mInf.getSCInf().getActCtx());
            CamLog.d("CameraApp", "[burst] picture size limit , power saving " + isSizeLimit + " " + isPMState);
            if (isLimited && isSizeLimit) {
                return Math.max(FunctionProperties.getSupportedBurstShotDurationLimitation(isSizeLimit, isPMState), burstDuration);
            }
            if (isLimited && isPMState) {
                return Math.max(FunctionProperties.getSupportedBurstShotDurationLimitation(isSizeLimit, isPMState), burstDuration);
            }
            return burstDuration;
        }

        public void setBurstDuration(int duration) {
            this.mBurstDuration = duration;
        }

        public int getBurstDuration() {
            return this.mBurstDuration;
        }

        public void setBurstCountAvailable(boolean available) {
            this.mBurstCountAvailable = available;
        }

        public boolean isBurstCountAvailable() {
            return this.mBurstCountAvailable;
        }

        public void setLongShotShutterCallbackReceived(boolean set) {
            this.mLongShotShutterCallbackReceived = set;
        }

        public boolean getLongShotShutterCallbackReceived() {
            return this.mLongShotShutterCallbackReceived;
        }

        public void updateCount(int count) {
            this.mUpdateCount = count;
        }

        public int getUpdateCount() {
            return this.mUpdateCount;
        }

        public void updateBurstCount(boolean isBeforeCapture, boolean isAfterCapture) {
            int shotCount = SSC.get(GalleryBtn.this).getBurstCount();
            // The before-capture branch takes priority when both flags are true, as in
            // onBurstPictureCallback. It resets the display to the framework count and snapshots
            // it.
            if (isBeforeCapture) {
                this.mUpdateCount = shotCount;
                this.mBeforeCaptureCount = this.mUpdateCount;
                this.mBurstCountUpdator.run();
            } else if (isAfterCapture) {
                long time = System.currentTimeMillis();
                long duration = (long) this.mBurstDuration;
                // Each call adds at most one, and only if at least mBurstDuration ms have passed,
                // the display still matches the framework count, it is below the maximum, and
                // counting is available. Example: duration 80, last check at 1000, now 1090, both
                // counts 3 gives 4.
                if (this.mCheckInterval > 0 && time - this.mCheckInterval >= duration && this.mUpdateCount == shotCount && this.mUpdateCount < FunctionProperties.getSupportedBurstShotMaxCount(false, false, GalleryBtn.this.mInf.getSCInf().getCamCtx().isRearCamera()) && this.mBurstCountAvailable) {
                    this.mUpdateCount++;
                    this.mBurstCountUpdator.run();
                }
            } else if (this.mBeforeCaptureCount == shotCount) {
                // Post-increment: the display takes the old snapshot value, then the snapshot
                // moves one ahead. Example: snapshot 5 and shot count 5 give display 5 and
                // snapshot 6.
                this.mUpdateCount = this.mBeforeCaptureCount++;
                this.mBurstCountUpdator.run();
            }
            // Every call restarts the interval, so increments need a full mBurstDuration gap
            // between successive calls.
            this.mCheckInterval = System.currentTimeMillis();
        }

        public void sendUpdateBurstCountRunnable() {
            // Command 35 is queued only while burst state 4 holds and capture has started.
            // onStopBurstShot and onBurstPictureCallback remove it.
            if (SSC.get(GalleryBtn.this.mInf).checkBurstState(4) && SSC.get(GalleryBtn.this.mInf).isBurstCaptureStarted()) {
                GalleryBtn.this.mInf.getSCInf().sendCmd(35, GalleryBtn.this.mInf.getSCInf().getGalleryBtn().getBurstShooter().mUpdateBurstCountRunnable);
            }
        }

        public void onStopBurstShot() {
            setBurstCountAvailable(false);
            GalleryBtn.this.mInf.getSCInf().removeCmd(35, this.mUpdateBurstCountRunnable);
        }

        public void onBurstPictureCallback() {
            // A real picture callback cancels the pending paced increment, so the two sources do
            // not both advance the count. The capture effect is started only when the count is not
            // yet at its maximum.
            if (this.mUpdateBurstCountRunnable != null && GalleryBtn.this.mInf.getSCInf().hasCmd(35, this.mUpdateBurstCountRunnable)) {
                GalleryBtn.this.mInf.getSCInf().removeCmd(35, this.mUpdateBurstCountRunnable);
                if (!SSC.get(GalleryBtn.this).isBurstCountMax(GalleryBtn.this.mInf.getSCInf().getCurStorage() == 0, false, GalleryBtn.this.mInf.getSCInf().getCamCtx().isRearCamera())) {
                    GalleryBtn.this.startBurstCaptureEffect(true);
                }
            }
            updateBurstCount(true, true);
        }
    }

    public interface GalleryBtnInf extends CtxInf {
        void onGalleryBtnClicked();

        void onGalleryBtnLongClicked();

        boolean onReviewThumbnailClick(int type, boolean option);
    }
}
