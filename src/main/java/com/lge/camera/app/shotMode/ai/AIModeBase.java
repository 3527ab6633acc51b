/*
 * Base for the rear AI shot modes, built on auto mode, that keeps a scene recognition manager and
 * an auto framing manager in step with the mode's lifecycle, passing each init, load, UI and
 * configuration event on to both. Preview frames are forwarded only while direct callback flag 32
 * is enabled: the first one-shot preview enables it and unload disables it. A shot sets mDoSkip
 * for 2000 ms so AI reports skipping. If auto framing is capturing, the JPEG goes to the auto
 * framing manager, which calls back here to stamp the signature, save the picture and toggle the
 * indicator. mDoSkip and mCurFaceCount are the state shared between the callbacks and the
 * managers.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager.CameraProxy;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.DirectCbMgr;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.device.signature.SignatureMgr;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.gl.component.angle.GLAngleBtn.ANGLE;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

/**
 * Base of the rear AI modes (AI cam and AI auto): the rear twin of AIFrontModeBase. It drives the
 * scene recognition manager (mAIMgr) and the auto framing manager (mAFMgr) through the mode's life,
 * feeds them the preview frames and the capture metadata, and saves an auto-framed picture with its
 * cropped copy.
 */
public class AIModeBase extends AutoMode implements AIMgrBase.AIMgrInf, AFMgr.AFMgrInf,
        AFMgr.AutoFramingInterface {
    /**
     * Set in the constructor to either AIMgr or AIModeMgr, so every null check below guards only
     * against a subclass clearing it.
     */
    protected AIMgr mAIMgr;
    protected AFMgr mAFMgr;
    protected String mCurrentSceneDisplayName = "Unknown";
    protected int mBinningRefreshCnt = 0;
    /**
     * True from the start of a shot until mSetSkipRunnable clears it; init, load and start also
     * reset it, and isSkipAI reports it.
     */
    public boolean mDoSkip = false;
    /**
     * Face count from the last face detection callback, read by the auto framing manager through
     * getCurFaceCount.
     */
    private int mCurFaceCount = 0;

    public AIModeBase(ShotCtxInf sc) {
        super(sc);
        // The manager type is fixed at construction by whether smart cam is supported in auto
        // mode.
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            mAIMgr = new AIMgr(this);
        } else {
            mAIMgr = new AIModeMgr(this);
        }
        mAFMgr = new AFMgr(this);
    }

    /**
     * One shared instance, so onTakePictureBefore can remove a pending clear before posting a new
     * one.
     */
    HandlerRunnable mSetSkipRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            mDoSkip = false;
        }
    };

    @Override
    public AIMgr getAIMgr() {
        return mAIMgr;
    }

    @Override
    public AFMgr getAFMgr() {
        return mAFMgr;
    }

    @Override
    public void init() {
        super.init();
        if (mAIMgr != null) {
            mAIMgr.init();
        }
        if (mAFMgr != null) {
            mAFMgr.init();
        }
        mDoSkip = false;
    }

    @Override
    public void load() {
        super.load();
        if (mAIMgr != null) {
            mAIMgr.load();
        }
        if (mAFMgr != null) {
            // The auto framing callbacks are attached before the manager loads; createUi attaches
            // them again before building its UI.
            mAFMgr.setAutoFramingInterface(this);
            mAFMgr.load();
        }
        mDoSkip = false;
    }

    @Override
    public void unload() {
        // AI frame callbacks (flag 32) are turned off before the managers stop, so no frame reaches
        // them while they shut down.
        DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
        if (dcMgr != null) {
            dcMgr.setDisableCallback(32);
        }
        if (mAIMgr != null) {
            mAIMgr.onStopSmartcam(false);
            mAIMgr.unload();
        }
        if (mAFMgr != null) {
            // The engine created on the first preview frame is released before the manager
            // unloads, and the indicator is hidden afterwards.
            mAFMgr.releaseEngine();
            mAFMgr.unload();
        }
        showAutoFramingIndicator(false);
        super.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        if (mAIMgr != null) {
            mAIMgr.unbind();
        }
        if (mAFMgr != null) {
            mAFMgr.unbind();
        }
    }

    @Override
    public void start() {
        super.start();
        mDoSkip = false;
    }

    @Override
    public void stop() {
        // Auto framing analysis is stopped before the parent stops the mode.
        if (mAFMgr != null) {
            mAFMgr.stopAutoFrameAnalysis();
        }
        super.stop();
    }

    @Override
    public void createUi() {
        super.createUi();
        HandlerRunnable runnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.onCreateUI();
                }
                if (mAFMgr != null) {
                    // Attached again here because this runnable may run up to 200 ms after load,
                    // just before the auto framing UI is built.
                    mAFMgr.setAutoFramingInterface(AIModeBase.this);
                    mAFMgr.onCreateUI();
                }
            }
        };
        // When the app was started from onCreate, AI UI creation is delayed by 200 ms.
        if (AppControlUtil.isStartFromOnCreate()) {
            mSCInf.postOnUiThread(runnable, 200);
        } else {
            mSCInf.runOnUiThread(runnable);
        }
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.onDestroyUi();
                }
                if (mAFMgr != null) {
                    mAFMgr.onDestroyUi();
                }
            }
        });
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        if (mAIMgr != null) {
            mAIMgr.setRotateDegree(degree, false);
        }
    }

    /**
     * Views are rebuilt and smart cam state reset because the old layout does not match the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The parent handles the change first; then each manager drops and rebuilds its views in
        // that order.
        super.onConfigurationChanged(newConfig);
        if (mAIMgr != null) {
            mAIMgr.destroyViews();
            mAIMgr.createViews();
            mAIMgr.doSmartCamReset();
        }
        if (mAFMgr != null) {
            mAFMgr.destroyViews();
            mAFMgr.createViews();
        }
    }

    /**
     * Settings are written only when a camera device exists; with a null parameters argument the
     * current device parameters are used.
     */
    protected void doResetAutoContrastSolution(boolean on, boolean apply, CameraParameters parameters) {
        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            CamLog.w("CameraApp", "AI-mCameraDevice is null. return!");
            return;
        }
        if (parameters == null) {
            parameters = mSCInf.getCamCtx().getCameraDevice().getParameters();
        }
        if (parameters != null) {
            // The level is always written as 200 whether the feature is on or off; with apply
            // false, nothing reaches the device and the caller must set the parameters itself.
            parameters.set("app-auto-contrast", on ? 1 : 0);
            parameters.set("app-auto-contrast-level", 200);
            if (apply) {
                mSCInf.getCamCtx().getCameraDevice().setParameters(parameters);
            }
        } else {
            CamLog.i("CameraApp", "AI-Parameter is null.");
        }
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        // The EV shutter support flag is switched on after the parent sets its own support flags.
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = true;
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraProxy cameraProxy) {
        // The first preview frame enables AI frame delivery and sizes the frame buffers, so AI and
        // auto framing work start only once preview runs.
        super.onOneShotPreviewCallback(data, cameraProxy);
        CamLog.i("CameraApp", "AI-Camera AIModeBase onOneShotPreviewCallback");
        // The parent still gets the frame, but without a camera context none of the AI setup below
        // runs.
        if (mSCInf.getCamCtx() == null) {
            return;
        }
        DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
        if (dcMgr != null) {
            dcMgr.setEnableCallback(32);
        }
        if (mAIMgr != null) {
            mAIMgr.getResizedPreviewSize();
        }
        if (mAFMgr != null) {
            // The frame size is set before the engine is initialized, so the engine starts with
            // the current preview size.
            mAFMgr.setFrameSize();
            mAFMgr.initEngine();
        }
    }

    @Override
    public void onImageData(Image image) {
        // Frames are not sent while a snapshot is processed or while the AI intro animation is
        // still to be shown.
        if (!SSC.get(this).isSnapShotProcessing() && image != null) {
            // Flag 32 gates delivery, so frames that arrive before the first one-shot preview or
            // after unload are ignored; the parent receives every frame either way.
            DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
            if (dcMgr != null && dcMgr.isEnabled(32)) {
                if (mAIMgr != null && !SharedPreferenceUtil.getDoShowAIAni(mSCInf.getActCtx())) {
                    mAIMgr.onImageData(image, null, null);
                }
                // Auto framing gets the frame only while its manager reports itself available,
                // independent of the AI intro check.
                if (mAFMgr != null && mAFMgr.isAFAvailable()) {
                    mAFMgr.onImageData(image, null, null);
                }
            }
        }
        super.onImageData(image);
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraProxy camera) {
        // The byte-array preview path feeds only the AI manager, with no image; unlike
        // onImageData, it skips neither during a snapshot nor before the intro animation.
        if (data != null && camera != null) {
            DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
            if (dcMgr != null && dcMgr.isEnabled(32) && mAIMgr != null) {
                mAIMgr.onImageData(null, data, camera);
            }
        }
        super.onPreviewFrame(data, camera);
    }

    @Override
    public void onImageMetaData(TotalCaptureResult result) {
        super.onImageMetaData(result);
        // Capture metadata goes only to auto framing, after the parent has seen it.
        if (mAFMgr != null && mAFMgr.isAFAvailable()) {
            mAFMgr.onImageMetaData(result);
        }
    }

    @Override
    public void onFaceDetection(FaceCommon[] faces) {
        super.onFaceDetection(faces);
        // A null face array counts as zero faces.
        mCurFaceCount = faces == null ? 0 : faces.length;
    }

    @Override
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        // Each shot skips AI for a full 2000 ms.
        mSCInf.removePostRunnable(mSetSkipRunnable);
        mDoSkip = true;
        mSCInf.postOnUiThread(mSetSkipRunnable, 2000);
        // Only a shot taken while auto framing is capturing moves the framing manager to its
        // picture state and plays its shutter animation.
        if (mAFMgr != null && mAFMgr.checkAutoFramingCapturing()) {
            mAFMgr.setTakePictureState();
            mAFMgr.startAutoFramingShutterAnimation();
        }
    }

    /**
     * A picture taken while the auto framing frame shows is saved by the auto framing manager,
     * with its cropped copy; any other goes the usual way.
     */
    @Override
    protected boolean processingAutoFramingPicture(byte[] jpegData, byte[] postView, long flags) {
        // Returning false leaves the JPEG to the normal save path; returning true means the auto
        // framing manager has taken it.
        if (mAFMgr == null || !mAFMgr.checkAutoFramingCapturing()) {
            return false;
        }
        mAFMgr.takePictureAutoFraming(jpegData, postView, flags);
        // Analysis restarts right after the hand-off, and the framing animation is reset.
        restartAnalysisAutoFraming(true);
        return true;
    }

    /**
     * Puts the auto framing back to idle and starts a new analysis when the current scene is one
     * of people.
     */
    protected void restartAnalysisAutoFraming(boolean needAniReset) {
        if (mAFMgr == null) {
            return;
        }
        // The state is reset even when the current scene will not restart analysis.
        mAFMgr.resetAutoFramingState(needAniReset);
        if (mAIMgr != null) {
            String category = mAIMgr.mCurrentCategory;
            // The match is exact and case sensitive; a null category matches none of the three, so
            // analysis stays stopped.
            if ("portrait".equals(category) || "group of people".equals(category) || "baby".equals(category)) {
                mAFMgr.startAutoFrameAnalysis();
            }
        }
    }

    /**
     * The auto framing indicator, shown while the frame is drawn, is one of the AI modes'
     * indicators where auto framing is supported.
     */
    @Override
    public boolean isIndicatorSupported(int indicatorType) {
        if (indicatorType == R.id.indicator_item_autoframing) {
            return FunctionProperties.isSupportedAutoFraming(mSCInf.getActCtx());
        }
        return super.isIndicatorSupported(indicatorType);
    }

    @Override
    public boolean isSkipAI() {
        return mDoSkip;
    }

    @Override
    public void onAngleBtnClicked(ANGLE angle) {
        // Only angle type 2 also stops the people effect.
        angleButtonClicked(angle != null && angle.getAngleType() == 2);
        super.onAngleBtnClicked(angle);
    }

    @Override
    public void onWideRecoBtnClicked() {
        // The AI work is posted to the UI thread, while the context is notified at once, so
        // mSCInf.onWideRecoBtnClicked may run before the bar is hidden; unlike the angle buttons,
        // this always stops the people effect.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.hideSmartCamBar();
                    mAIMgr.stopPeopleEffect(true);
                    mAIMgr.startTimerForSmartCamScene();
                }
            }
        });
        mSCInf.onWideRecoBtnClicked();
    }

    /**
     * Runs on the calling thread; in every case the bar is hidden and the scene timer restarted,
     * and only the flag decides whether the people effect stops.
     */
    protected void angleButtonClicked(boolean stopPeopleEffect) {
        if (mAIMgr != null) {
            mAIMgr.hideSmartCamBar();
            if (stopPeopleEffect) {
                mAIMgr.stopPeopleEffect(true);
            }
            mAIMgr.startTimerForSmartCamScene();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch hides the smart cam bar when a scene button is selected and the bar shows; the
        // touch still goes to the parent.
        if (mAIMgr != null && mAIMgr.isSceneBtnSelected() && mAIMgr.isSmartCamBarVisibility()) {
            mAIMgr.hideSmartCamBar();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onShowMenu(int menuval) {
        super.onShowMenu(menuval);
        if (mAIMgr != null) {
            // Any menu hides the whole smart cam layout, after the parent has shown the menu.
            mAIMgr.setSmartCamLayoutVisibility(View.GONE);
        }
    }

    /**
     * A runnable is posted even when show is false, but in that case it does nothing.
     */
    public void onWheelZoomVisibleChanged(final boolean show) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // The people effect is stopped only when the zoom UI appears.
                if (mAIMgr != null && show) {
                    mAIMgr.stopPeopleEffect(true);
                }
            }
        });
    }

    @Override
    public void onZoomBarShow() {
        super.onZoomBarShow();
        onWheelZoomVisibleChanged(true);
    }

    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        onWheelZoomVisibleChanged(false);
    }

    // ---------------------------------------------------------------- auto framing interface

    /**
     * Draws the signature on the lower right of the picture as it stands upright after turning it
     * by the JPEG degree.
     */
    @Override
    public Bitmap composeSignatureImage(Bitmap bitmap, int degree) {
        SignatureMgr signatureMgr = mSCInf.getSignatureMgr();
        // With no bitmap or no signature, the same bitmap is returned unchanged.
        if (bitmap == null || signatureMgr == null || signatureMgr.getSignatureBitmap() == null) {
            return bitmap;
        }
        Bitmap signature = signatureMgr.getSignatureBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // At 90 or 270 degrees the picture is stored on its side, so its width is the upright
        // height used to size the signature.
        boolean sideways = degree % 180 != 0;
        int[] size = signatureMgr.getSignatureScaledSize(sideways ? width : height);
        // A non-positive scaled size leaves the picture unmarked.
        if (size[0] <= 0 || size[1] <= 0) {
            return bitmap;
        }
        // An immutable bitmap is copied so it can be drawn on, and the source is recycled below,
        // so callers must use only the returned bitmap.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return bitmap;
        }
        int uprightW = sideways ? height : width;
        int uprightH = sideways ? width : height;
        // The gap to the right and bottom edges is half the scaled signature height.
        int margin = size[1] / 2;
        // The mark is placed in upright coordinates, then the canvas turns those back into the
        // picture's own coordinates.
        Matrix m = new Matrix();
        m.postScale((float) size[0] / signature.getWidth(), (float) size[1] / signature.getHeight());
        // Worked example: for a 4000x3000 picture at 90 degrees, if the scaled size is 400x100,
        // the margin is 50, so the mark starts at (2550, 3850) in the upright 3000x4000 frame.
        m.postTranslate(uprightW - size[0] - margin, uprightH - size[1] - margin);
        // Continuing the example, turning by -90 degrees maps (2550, 3850) to (3850, -2550); the
        // 90 case then shifts it down by the height to (3850, 450), inside the 4000x3000 picture.
        m.postRotate(-degree);
        // Negative degrees are brought into 0 to 359 first, so -90 takes the 270 case.
        switch (((degree % 360) + 360) % 360) {
            case 90:
                m.postTranslate(0, height);
                break;
            case 180:
                m.postTranslate(width, height);
                break;
            case 270:
                m.postTranslate(width, 0);
                break;
            default:
                break;
        }
        new Canvas(result).drawBitmap(signature, m, null);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public int getCurFaceCount() {
        return mCurFaceCount;
    }

    @Override
    public boolean isAutoFramingIndicatorShowing() {
        return mIndi != null && mIndi.isIndicatorVisible(12);
    }

    @Override
    public boolean isSignatureEnable() {
        return mSCInf.isSignatureEnableCondition();
    }

    /**
     * Saves the full picture with the exif that carries the cropped copy and its XMP.
     */
    @Override
    public void saveAutoFramingImage(final byte[] jpegData, final byte[] extraExif, final ExifInterface exif) {
        // Camera id 0 is used when there is no camera context.
        final int cameraId = mSCInf.getCamCtx() != null ? mSCInf.getCamCtx().getCameraId() : 0;
        new SaveImageCmd(this, jpegData, extraExif, cameraId) {
            @Override
            protected Uri doSaveImage(byte[] data, byte[] extra, String dirPath, String fileName) {
                // The extension is added here, but the in-saving entry removed below uses the name
                // with the extension.
                fileName += ".jpg";
                SaveImageInfo saveImageInfo = new SaveImageInfo(data, mSCInf, cameraId, 0);
                // The degree is read from the JPEG data before the info object is cleared, and the
                // same degree drives both the thumbnail and the saved file.
                int exifDegree = saveImageInfo.getExifDegree();
                saveImageInfo.clear();
                // The thumbnail is updated from the passed exif before the file is written.
                mSCInf.updateThumbnail(exif, exifDegree, false);
                Uri uri = FileManager.addJpegImage(data, extra, mSCInf.getActCtx().getContentResolver(), dirPath,
                        fileName, System.currentTimeMillis(), mSCInf.getCurrentLocation(), exifDegree, exif, false, true);
                // The URI is checked whatever it is, including a failed write, before the file
                // name is released.
                mSCInf.checkSaveUri(uri);
                FileNamer.get().removeFileNameInSaving(dirPath + fileName);
                return uri;
            }
        }.run();
    }

    @Override
    public void showAutoFramingIndicator(boolean show) {
        if (mIndi != null) {
            mIndi.setAutoFramingIndicatorVisibility(show);
        }
        // The AI manager is told only when the indicator is shown, never when it is hidden.
        if (show && mAIMgr != null) {
            mAIMgr.onAutoFramingIndicatorShowing();
        }
    }

    @Override
    public void showShortToast(String text) {
        ToastMgr.get(this).showShortToast(text);
    }
}
