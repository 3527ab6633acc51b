/*
 * Front-camera shot mode that serves a capture requested through an attach intent and shows the
 * result in a postview or hands it straight back. Each lifecycle call runs the base mode first,
 * then forwards to the PostViewMgr. A shot goes from onShutterClicked to onPictureTakenCallback
 * and saveImageAttach. The image is saved either through the normal save command, when the request
 * has a target URI, or to the current directory on a worker thread. notifyNewMedia then either
 * attaches the file through CmdAttachMedia or shows the postview. The shared mIsGoingToPostview
 * flag blocks new shots, camera swaps and QFL clicks from an accepted shutter click until the
 * postview opens or the attempt is abandoned.
 */
package com.lge.camera.app.shotMode.attach;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.FrontMode;
import com.lge.camera.app.shotMode.cmd.CmdAttachMedia;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.postview.PostViewInf;
import com.lge.camera.postview.PostViewMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AttachCameraFrontMode extends FrontMode implements PostViewInf {
    /**
     * Request parameters parsed from the attach intent; whether its target URI is null decides
     * which save path saveImageAttach takes.
     */
    protected AttachCaptureValues mCaptureParam = new AttachCaptureValues();
    /**
     * The manager gets this mode as its PostViewInf, so it calls back into onPostviewDisplayed,
     * onPostviewReleased and the key and attach methods here.
     */
    protected PostViewMgr mPostViewMgr = new PostViewMgr(this);
    /**
     * Found lazily on the UI thread in createUi and reset to null in destroyUi, so the next
     * createUi looks the layout up again and rebuilds the postview UI.
     */
    protected ViewGroup mBaseParentView = null;
    /**
     * Set only when the base accepts a shutter click. Cleared when the postview is executed, a
     * worker save fails, on stop, unbind, the end of a timer shot, or back during timer or
     * gesture.
     */
    protected boolean mIsGoingToPostview = false;
    /**
     * URI of the last postview shown, kept so onConfigurationChanged can show it again.
     */
    private Uri mLastUri = null;

    public AttachCameraFrontMode(ShotCtxInf ctx) {
        super(ctx);
    }

    @Override
    public void setupCaptureParamsInShotMode(Intent intent) {
        if (this.mCaptureParam != null) {
            this.mCaptureParam.setupCaptureParams(intent);
        }
    }

    @Override
    public void init() {
        super.init();
        // Parameters are read again from the activity's local attach intent here, after the base
        // init and before the postview manager is initialised.
        this.mCaptureParam.setupCaptureParams(getSCInf().getAct().getAttachIntentLocal());
        this.mPostViewMgr.init();
    }

    @Override
    public void load() {
        super.load();
        this.mPostViewMgr.load();
    }

    @Override
    public void start() {
        super.start();
        this.mPostViewMgr.start();
    }

    @Override
    public void stop() {
        super.stop();
        this.mIsGoingToPostview = false;
        this.mPostViewMgr.stop();
    }

    @Override
    public void unload() {
        super.unload();
        this.mPostViewMgr.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        this.mIsGoingToPostview = false;
        this.mPostViewMgr.unbind();
    }

    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        super.onGLSurfaceViewInitialized(position);
        this.mGalleryBtn.setVisible(8);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // The location tag is forced off and disabled only if the QOS check passes and the calling
        // package lacks a GPS grant. restoreSettingMenus restores it whenever the QOS check
        // passes.
        if (Utils.checkQOS() && !PackageUtil.checkGPSGrantedFromCaller(getSCInf().getActCtx(), getSCInf().getAct().getCallingPackage())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_tag_location", "off", false);
        }
        restoreStorageSetting();
        // A reflector light frame is switched off on entry; other light-frame values are left
        // unchanged.
        if ("reflector".equals(this.mSCInf.getSettingCtx().getSettingValue("lightframe-mode"))) {
            this.mSCInf.getSettingCtx().setSetting("lightframe-mode", "off", false);
        }
        // Live photo is forced off and disabled here and restored in restoreSettingMenus;
        // setSupportedMode also clears its support flag.
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        }
    }

    @Override
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        if (Utils.checkQOS()) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_tag_location");
        }
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        }
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> list) {
        // A null list is ignored. Otherwise the list is cleared and refilled in display order,
        // with "section_" entries marking group headers.
        if (list == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        list.clear();
        list.add("section_resolution");
        list.add(PropMgr.get(this).getPictureSizeKey());
        list.add("hdr-mode");
        list.add("key_save_direction");
        list.add("section_function");
        list.add("key_shutter_sound");
        list.add("key_finger_detection");
        list.add("key_frame_grid");
        list.add("key_shutterless_selfie");
        list.add("key_voiceshutter");
        list.add("key_signature");
        list.add("key_tag_location");
        list.add("key_storage");
        list.add("help");
    }

    @Override
    public void createUi() {
        super.createUi();
        // The lookup runs on the UI thread and only while the field is null, so repeated createUi
        // calls do not build the postview UI twice. If the layout is missing, the field stays null
        // and a later call retries.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (AttachCameraFrontMode.this.mBaseParentView == null) {
                    AttachCameraFrontMode.this.mBaseParentView = (ViewGroup) AttachCameraFrontMode.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                    if (AttachCameraFrontMode.this.mBaseParentView == null) {
                        CamLog.d("CameraApp", "mBaseParentView is null");
                        return;
                    }
                    CamLog.d("CameraApp", "createUi");
                    AttachCameraFrontMode.this.mPostViewMgr.onCreateUi(AttachCameraFrontMode.this.mBaseParentView);
                }
            }
        });
        // A timer already running when the UI is created gets its view cleanup applied at once.
        if (StateDirector.FUNC.TIMER.isSet()) {
            cleanViewForTimerShot(true);
        }
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        // Teardown on the UI thread: parent children are removed, the postview layout is released
        // only if it is showing, and the manager's UI is destroyed last.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (AttachCameraFrontMode.this.mBaseParentView != null) {
                    AttachCameraFrontMode.this.mBaseParentView.removeAllViews();
                    AttachCameraFrontMode.this.mBaseParentView = null;
                }
                if (AttachCameraFrontMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachCameraFrontMode.this.mPostViewMgr.releaseLayout();
                }
                AttachCameraFrontMode.this.mPostViewMgr.onDestroyUi();
            }
        });
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mPostViewMgr.setDegree(degree);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Postview state is read before the base and the manager handle the change. If it was
        // showing, the same URI is executed again afterwards; executeAttachPostview skips it while
        // a postview is still showing.
        boolean isPostviewShown = this.mPostViewMgr != null ? this.mPostViewMgr.isPostviewShowing() : false;
        super.onConfigurationChanged(newConfig);
        this.mPostViewMgr.onConfigurationChanged(newConfig);
        if (isPostviewShown) {
            executeAttachPostview(this.mLastUri);
        }
    }

    @Override
    public boolean onShutterClicked() {
        // A click is refused while a postview is pending or shown. The flag becomes true only when
        // the base accepts the click, so a rejected click leaves shooting possible.
        if (this.mIsGoingToPostview || this.mPostViewMgr.isPostviewShowing()) {
            CamLog.i("CameraApp", "Post view is showing, return");
            return false;
        } else if (!super.onShutterClicked()) {
            this.mIsGoingToPostview = false;
            return false;
        } else {
            this.mIsGoingToPostview = true;
            return true;
        }
    }

    @Override
    public void handlePicCBRunnable() {
        // Any queued command 16 for mOnPicCbAfter is removed before running it directly, so it
        // does not run a second time from the queue.
        this.mSCInf.removeCmd(16, this.mOnPicCbAfter);
        this.mOnPicCbAfter.set(false, false).run();
    }

    protected void executeAttachPostview(final Uri uri) {
        // Delay trace: if the state director reports CAPTURE_PROG as valid, isCaptureProgress
        // becomes false and the postview is posted with a 0 ms delay; otherwise it waits 300 ms.
        boolean isCaptureProgress = true;
        if (ST.get().isValid(new StateDirector.VAL[]{StateDirector.VAL.CAPTURE_PROG})) {
            isCaptureProgress = false;
        }
        int postviewDelayTime = isCaptureProgress ? 300 : 0;
        CamLog.d("CameraApp", "executeAttachPostview. postview delay time : " + postviewDelayTime);
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // The posted task does nothing if the URI is null or a postview is already
                // showing, and then the pending flag is not cleared here. Otherwise it stores the
                // URI and shows postview type 1.
                if (AttachCameraFrontMode.this.mPostViewMgr != null && uri != null && !AttachCameraFrontMode.this.mPostViewMgr.isPostviewShowing()) {
                    AttachCameraFrontMode.this.mLastUri = uri;
                    AttachCameraFrontMode.this.mPostViewMgr.executeBeforePostview();
                    AttachCameraFrontMode.this.mPostViewMgr.executePostview(1, uri);
                    AttachCameraFrontMode.this.mIsGoingToPostview = false;
                }
            }
        }, postviewDelayTime);
    }

    @Override
    public void notifyNewMedia(Uri uri) {
        CamLog.d("CameraApp", "notifyNewMedia : URI = " + uri);
        // While menu 4 is visible, QFL item 3 is restored with value 84 before the new media is
        // handled.
        if (getSCInf().isMenuVisible(4)) {
            getSCInf().restoreQFLItem(3, 84);
        }
        // The "noAttachPostview" extra defaults to false. When it is true, the media is attached
        // at once with extraMsg 0 and no postview is shown.
        boolean noAttachPostview = getSCInf().getAct().getIntent().getBooleanExtra("noAttachPostview", false);
        CamLog.d("CameraApp", "noAttachPostview : " + noAttachPostview);
        if (noAttachPostview) {
            attatchMediaOnPostview(uri, 0);
        } else {
            executeAttachPostview(uri);
        }
    }

    @Override
    public boolean attatchMediaOnPostview(Uri uri, int extraMsg) {
        // Runs the attach command synchronously and returns its Boolean result.
        return ((Boolean) new CmdAttachMedia(this).set(uri, extraMsg, this.mCaptureParam).returnableExecute()).booleanValue();
    }

    @Override
    public void onPostviewDisplayed() {
    }

    @Override
    public void onPostviewReleased() {
        // After release, the frame grid is shown again if its setting is "on". The selfie engine
        // is restarted unless the pause came from the home key.
        this.mPostViewMgr.releasePostview();
        if ("on".equals(getGridSettingValue())) {
            this.mSCInf.showFrameGridView("on", true);
        }
        if (!AppControlUtil.isPauseByHomeKey()) {
            startSelfieEngine();
        }
    }

    @Override
    public void onPostviewReleasedAfter(int postviewType) {
    }

    @Override
    public boolean isRequestedSingleImage() {
        if (this.mCaptureParam == null) {
            return false;
        }
        return this.mCaptureParam.isRequestedSingleImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the postview manager only while a postview is showing; if it does not consume
        // them, the base mode handles them.
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mPostViewMgr != null && this.mPostViewMgr.isPostviewShowing() && this.mPostViewMgr.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void restoreStorageSetting() {
        // A single-image attach request pins storage to "internal" and disables the setting; other
        // requests keep the user's storage choice.
        if (this.mSCInf.getAct() != null && this.mSCInf.getAct().isAttachSingleRequest()) {
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_storage", "internal", false);
        }
    }

    @Override
    public boolean doBackKey() {
        // During a timer or gesture shot, back cancels the pending postview and restarts the
        // selfie engine before the base back handling runs.
        if (StateDirector.FUNC.TIMER.isSet() || StateDirector.FUNC.GESTURE.isSet()) {
            this.mIsGoingToPostview = false;
            startSelfieEngine();
        }
        return super.doBackKey();
    }

    /**
     * With a target URI, the save runs on the calling thread, through the given command if one
     * exists or else through doSaveImage. Postview notification is then left to that path.
     */
    private void saveImageAttach(final byte[] jpegData, final byte[] extraExif, final SaveImageCmd cmd, final long fmkShotWorkId) {
        // Without a target URI from the caller, the image is written to the current directory on a worker thread
        if (this.mCaptureParam == null || this.mCaptureParam.getTargetUri() == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CamLog.d("CameraApp", "saveImage in attach camera module - start");
                    String folderPath = FileNamer.get().getTakeTime(AttachCameraFrontMode.this.getSCInf().getSettingValue("key_mode"));
                    String parentPath = AttachCameraFrontMode.this.getSCInf().getCurDir();
                    String fileName = AttachCameraFrontMode.this.getSCInf().getFileNameByTime(true, parentPath, folderPath) + ".jpg";
                    SaveImageInfo saveInfo = new SaveImageInfo(jpegData, AttachCameraFrontMode.this.getSCInf(), AttachCameraFrontMode.this.getSCInf().getCamCtx().getCameraId(), fmkShotWorkId);
                    boolean saved = false;
                    try {
                        // An IOException leaves saved false, so it is handled the same way as a
                        // write that reports failure.
                        saved = FileManager.writeJpegImageToFile(jpegData, extraExif, parentPath, fileName, saveInfo.getExif());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The name is released from the in-saving set once the write has finished, so
                    // later names can reuse it.
                    FileNamer.get().removeFileNameInSaving(parentPath + fileName);
                    if (!saved) {
                        // If the write fails, nothing is notified and shooting is allowed again.
                        AttachCameraFrontMode.this.mIsGoingToPostview = false;
                        AttachCameraFrontMode.this.mSaveInfo.setNeedProgressDuringCapture(0);
                        return;
                    }
                    // Storage is checked again only after a successful write. The saved path
                    // becomes a file URI, which notifyNewMedia receives on this worker thread.
                    AttachCameraFrontMode.this.getSCInf().checkStorage(0, AttachCameraFrontMode.this.getSCInf().getCurStorage(), false);
                    Uri saveUri = Uri.fromFile(new File(parentPath + fileName));
                    AttachCameraFrontMode.this.notifyNewMedia(saveUri);
                    // The capture progress need is cleared on both the success and failure paths.
                    AttachCameraFrontMode.this.mSaveInfo.setNeedProgressDuringCapture(0);
                    CamLog.d("CameraApp", "saveImage in attach camera module - end");
                }
            }).start();
            return;
        }
        if (cmd != null) {
            cmd.run();
        } else {
            doSaveImage(jpegData, extraExif, fmkShotWorkId);
        }
    }

    @Override
    protected boolean onPictureTakenCallback(byte[] jpegData, byte[] extraExif, SaveImageCmd cmd, CameraManager.CameraProxy camera, long fmkShotWorkId) {
        // The picture state is logged as four hex digits, for example 0x0012.
        CamLog.d("CameraApp", "onPictureTaken " + String.format("0x%04X", new Object[]{ST.get().getPicSt()}) + " workId : " + fmkShotWorkId);
        // No save happens if the camera context or device is missing, or if no capture is in
        // progress; the callback then reports false.
        if (this.mSCInf.getCamCtx() == null) {
            return false;
        }
        if (this.mSCInf.getCamCtx().getCameraDevice() == null) {
            return false;
        }
        if (SSC.get(this).isNotTaking()) {
            return false;
        }
        boolean flashFired;
        // The EV callback is registered before the save starts, so it is in place even when saving
        // continues on a worker thread.
        this.mSCInf.getFocusMgr().registerEVCallback(true, true);
        saveImageAttach(jpegData, extraExif, cmd, fmkShotWorkId);
        // The flash is read from the JPEG's EXIF only on MTK chipsets, and only a value of 1
        // counts as fired; other chipsets always pass false.
        if (ModelProperties.isMTKChipset() && Exif.getFlash(jpegData) == 1) {
            flashFired = true;
        } else {
            flashFired = false;
        }
        this.mOnPicCbAfter.setMTKFlashFired(flashFired);
        handlePicCBRunnable();
        return true;
    }

    @Override
    public boolean isPostviewShowing() {
        if (this.mPostViewMgr == null) {
            return false;
        }
        return this.mPostViewMgr.isPostviewShowing();
    }

    @Override
    public void cleanViewForTimerShot(boolean start) {
        super.cleanViewForTimerShot(start);
        // Only the end of a timer shot (start false) clears the pending flag; starting one leaves
        // it unchanged.
        if (!start) {
            this.mIsGoingToPostview = false;
        }
    }

    @Override
    public void keepAttachFile(boolean keep) {
        if (this.mPostViewMgr != null) {
            this.mPostViewMgr.keepAttachFile(keep);
        }
    }

    @Override
    public boolean checkAvailableSwapCamera() {
        // Camera swap uses the same pending-or-showing guard as the shutter, so the camera cannot
        // change while a postview is on its way.
        if (this.mIsGoingToPostview || this.mPostViewMgr.isPostviewShowing()) {
            CamLog.i("CameraApp", "Post view is showing, return");
            return false;
        }
        return super.checkAvailableSwapCamera();
    }

    @Override
    public boolean isQFLClickable() {
        // The quick function list is blocked under the same condition as the shutter and camera
        // swap.
        if (this.mIsGoingToPostview || this.mPostViewMgr.isPostviewShowing()) {
            CamLog.i("CameraApp", "Post view is showing, QFL return");
            return false;
        }
        return super.isQFLClickable();
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        // Live photo support is cleared after the base mode sets its supported features, so this
        // mode never offers it.
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }

    @Override
    public boolean checkForShutterLongClicked() {
        // Long-pressing the shutter never triggers anything in this mode.
        return false;
    }

    /**
     * No quick view layout is created or destroyed in this mode.
     */
    @Override
    protected void createQuickViewLayout() {
    }

    @Override
    protected void destroyQuickViewLayout() {
    }
}
