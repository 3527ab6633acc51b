/*
 * Runs the camera when another app asks for a photo to attach, adding a postview screen on top of
 * the auto shooting mode. Each lifecycle call (init, load, start, stop, unload, unbind, createUi,
 * destroyUi) goes to the parent mode first and is then forwarded to a PostViewMgr. A capture flows
 * from onShutterClicked through onPictureTakenCallback to saveImageAttach. That method either runs
 * the save command or writes a JPEG on a background thread and calls notifyNewMedia, which shows
 * the postview or attaches the file at once. mIsGoingToPostview and the postview's showing state
 * together block the shutter, camera swap and quick-function clicks until the result is handled.
 */
package com.lge.camera.app.shotMode.attach;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.CmdAttachMedia;
import com.lge.camera.app.shotMode.cmd.SaveImageCmd;
import com.lge.camera.app.shotMode.cmd.SaveImageInfo;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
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
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AttachCameraMode extends AutoMode implements PostViewInf {

    /**
     * True from an accepted shutter press until the postview is launched. It is also cleared when
     * saving fails, on stop or unbind, on the back key during a timer, and when the timer view is
     * restored. While it is true, shutter, camera swap and QFL clicks are refused.
     */
    protected boolean mIsGoingToPostview;
    protected AttachCaptureValues mCaptureParam;
    protected ViewGroup mBaseParentView;
    protected PostViewMgr mPostViewMgr;
    /**
     * URI last shown in the postview, kept so the postview can be shown again after a
     * configuration change.
     */
    private Uri mLastUri;

    public AttachCameraMode(ShotCtxInf aContext) {
        super(aContext);
        mCaptureParam = new AttachCaptureValues();
        mPostViewMgr = new PostViewMgr(this);
        mBaseParentView = null;
        mIsGoingToPostview = false;
        mLastUri = null;
    }

    @Override
    public void setupCaptureParamsInShotMode(Intent intent) {
        if (mCaptureParam != null) {
            mCaptureParam.setupCaptureParams(intent);
        }
    }

    @Override
    public void init() {
        super.init();
        // Capture parameters are taken from the activity's attach intent each time the mode is
        // initialised, before the postview manager is set up.
        mCaptureParam.setupCaptureParams(getSCInf().getAct().getAttachIntentLocal());
        mPostViewMgr.init();
    }

    @Override
    public void load() {
        super.load();
        mPostViewMgr.load();
    }

    @Override
    public void start() {
        super.start();
        mPostViewMgr.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Clears the pending-postview flag so a capture cut short by stop does not leave the
        // shutter blocked on the next start.
        mIsGoingToPostview = false;
        mPostViewMgr.stop();
    }

    @Override
    public void unload() {
        super.unload();
        mPostViewMgr.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        mIsGoingToPostview = false;
        mPostViewMgr.unbind();
    }

    @Override
    public void onPostviewDisplayed() {
    }

    @Override
    public void onPostviewReleasedAfter(int postviewType) {
    }

    @Override
    public void onGLSurfaceViewInitialized(Position glSurfacePos) {
        super.onGLSurfaceViewInitialized(glSurfacePos);
        mGalleryBtn.setVisible(View.GONE);
        getSCInf().getUspZoneMgr().setUspZoneVisibility(View.GONE);
    }

    @Override
    public void initializeSettingMenus() {
        CamLog.i("CameraApp", "###ShotMode-initializeSettingMenus-s");
        if (AppControlUtil.isPowerSaveMaximumModeOn(getActCtx())) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "key_film_emulator", "0_film.dat", false);
        }
        if (getSCInf().getAct().isMMSIntent()) {
            mSCInf.getSettingCtx().setDefaultSettingValueAndDisable("key_mode", false);
        }
        // Augmented capture is detected by the int extra alone: any value of 0 or more counts, and
        // the default of -1 means absent. For example, an extra of 0 disables the three picture
        // size menus and fullvision, and forces the signature off.
        boolean isAugmented = getSCInf().getAct().getIntent().
                getIntExtra("lge-camera-augmented", -1) > -1;

        if (isAugmented) {
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", false);
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", false);
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", false);
            mSCInf.getSettingCtx().setSettingMenuEnable("key_fullvision", false);
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "key_signature", "off", false);
        }
        mSCInf.getSettingCtx().restoreTrackingAFSetting();
        mSCInf.getSettingCtx().setSetting("key_mode", "mode_normal", false);
        String voiceShutter = mSCInf.getSettingCtx().getSettingValue("key_voiceshutter");
        if ("on".equals(voiceShutter)) {
            mSCInf.getSettingCtx().setSetting("key_voiceshutter", voiceShutter, true);
        }
        String hdrStatus = mSCInf.getSettingCtx().getSettingValue("hdr-mode");
        // Flash is turned off and disabled only when HDR is "1", the camera has a flash, and
        // either the film limitation does not apply or the film emulator is at "0_film.dat".
        if (!"not found".equals(hdrStatus) && "1".equals(hdrStatus) && CameraDeviceUtils.isFlashSupported(mSCInf.getCamCtx().getCameraId())
                && (!FunctionProperties.isAppyingFilmLimitation() || "0_film.dat".equals(mSCInf.getSettingCtx().getSettingValue("key_film_emulator")))) {
            mSCInf.getSettingCtx().setSetting("flash-mode", "off", false);
            mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", false);
        }
        if (mQfls != null) {
            mQfls.updateQFL(5);
        }
        restoreStorageSetting();
        // When the film limitation applies and a non-default film is selected, HDR is instead
        // forced to "0" and disabled, so HDR and a non-default film are not both enabled here.
        if (FunctionProperties.isAppyingFilmLimitation() && !"0_film.dat".equals(mSCInf.getSettingCtx().getSettingValue("key_film_emulator"))) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        }
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                "key_qr", "off", false);
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                    "key_live_photo", "off", false);
        }
        // Locks lens selection at its current value by setting it to itself and disabling the
        // menu.
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection",
                mSCInf.getSettingCtx().getSettingValue("key_lens_selection"), false);

        mSCInf.getSettingCtx().setVideoSizeLimitationByCameraId();

        // Location tagging is forced off when Utils.checkQOS holds and the calling package has not
        // been granted GPS, so a caller without that grant does not get location-tagged images
        // through this setting.
        if (Utils.checkQOS() && !PackageUtil.checkGPSGrantedFromCaller(getSCInf().getActCtx(), getSCInf().getAct().getCallingPackage())) {
                mSCInf.getSettingCtx().setSpecificSettingValueAndDisable(
                        "key_tag_location", "off", false);
        }

        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_auto_smart_cam", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_final_cut", "off", false);
        initializeRawSensorPictureSize();
    }

    @Override
    public void restoreSettingMenus() {
        // Undoes the values pinned in initializeSettingMenus before the parent restores its own,
        // so the keys here need to stay in step with those set there.
        mSCInf.getSettingCtx().restoreSettingValue("key_auto_smart_cam");
        mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        mSCInf.getSettingCtx().restoreSettingValue("key_signature");
        mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        mSCInf.getSettingCtx().restoreSettingValue("key_final_cut");
        if (getSCInf().getAct().isMMSIntent()) {
            mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
            mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        mSCInf.getSettingCtx().restoreSettingValue("key_fullvision");
        if (FunctionProperties.isLivePhotoSupported(getSCInf().getActCtx())) {
            mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        }
        if (getSCInf().getAct().isVideoCaptureMode()) {
            mSCInf.getSettingCtx().restoreBackupSetting("key_camera_timer", false);
            mSCInf.getSettingCtx().restoreSettingValue(
                    SettingKeyWrapper.getPictureSizeKey(getShotModeName(), getSCInf().getCamCtx().getCameraId()));
            mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        }
        mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        super.restoreSettingMenus();
        // Uses the same augmented test as initializeSettingMenus. Only the picture size menus are
        // re-enabled here, because fullvision is restored by value above.
        boolean isAugmented = getSCInf().getAct().getIntent().
                getIntExtra("lge-camera-augmented", -1) > -1;

        if (isAugmented) {
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size", true);
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub", true);
            mSCInf.getSettingCtx().setSettingMenuEnable("picture-size-sub2", true);
        }

        if (Utils.checkQOS()) {
                mSCInf.getSettingCtx().restoreSettingValue("key_tag_location");
        }
        restoreRawSensorPictureSize();
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> settingList) {
        if (settingList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        // The list is rebuilt from scratch on each call, with entries grouped after the
        // "section_resolution" and "section_function" keys. The picture size key comes from
        // PropMgr for this mode.
        settingList.clear();

        settingList.add("section_resolution");
        settingList.add(PropMgr.get(this).getPictureSizeKey());
        settingList.add("hdr-mode");

        settingList.add("section_function");
        settingList.add("key_shutter_sound");
        settingList.add("tracking-af");
        settingList.add("key_finger_detection");
        settingList.add("key_frame_grid");

        settingList.add("key_voiceshutter");
        settingList.add("key_signature");

        settingList.add("key_tag_location");
        settingList.add("key_storage");
        settingList.add("help");
    }

    @Override
    public void createUi() {
        super.createUi();
        // The parent layout is looked up on the UI thread only while mBaseParentView is null, so
        // repeated createUi calls build the postview UI once. If the layout is missing, nothing is
        // built and a later createUi tries again.
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mBaseParentView == null) {
                    mBaseParentView = (ViewGroup) mSCInf.getAct().findViewById(
                            R.id.shotmode_parent_layout);
                    if (mBaseParentView == null) {
                        CamLog.d("CameraApp", "mBaseParentView is null");
                        return;
                    }
                    CamLog.d("CameraApp", "createUi");
                    mPostViewMgr.onCreateUi(mBaseParentView);
                }
            }
        });

        // When a timer shot is already set, the view is cleaned right after creation.
        if (StateDirector.FUNC.TIMER.isSet()) {
            cleanViewForTimerShot(true);
        }
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Nulling mBaseParentView lets the next createUi look the layout up again and
                // rebuild the postview UI.
                if(mBaseParentView != null) {
                    mBaseParentView.removeAllViews();
                    mBaseParentView = null;
                }
				if (mPostViewMgr.isPostviewShowing()) {
					mPostViewMgr.releaseLayout();
				}
                mPostViewMgr.onDestroyUi();
            }
        });
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        mPostViewMgr.setDegree(degree);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The showing state is read before the parent and the postview manager handle the change,
        // because the postview is re-executed afterwards with mLastUri. executeAttachPostview
        // skips this if the postview still reports showing.
        boolean isPostviewShowing = mPostViewMgr != null ? mPostViewMgr.isPostviewShowing() : false;
        super.onConfigurationChanged(newConfig);
        mPostViewMgr.onConfigurationChanged(newConfig);
        if (isPostviewShowing) {
            executeAttachPostview(mLastUri);
        }
    }

    @Override
    public boolean onShutterClicked() {
		// The shutter is accepted only when no postview is pending or showing. mIsGoingToPostview
		// is set, and true returned, only if the parent accepted the press; otherwise the flag is
		// cleared.
		if (!mIsGoingToPostview && !mPostViewMgr.isPostviewShowing()) {
	        if (super.onShutterClicked()) {
	            mIsGoingToPostview = true;
		return true;
	} else {
	    mIsGoingToPostview = false;
		}
	} else {
		CamLog.i("CameraApp", "Post view is showing, return");
		}
        return false;
    }

    @Override
    public void handlePicCBRunnable() {
        // Removes the command queued under 16 for mOnPicCbAfter and runs it immediately with both
        // flags false, so it does not run twice.
        mSCInf.removeCmd(16, mOnPicCbAfter);
        mOnPicCbAfter.set(false, false).run();
    }

    protected void executeAttachPostview(final Uri uri) {
        // Wait a little longer when no capture is in progress
        int delay = ST.get().isValid(StateDirector.VAL.CAPTURE_PROG) ? 0 : 300;

        CamLog.d("CameraApp", "executeAttachPostview. postview delay time : " + delay);
        mSCInf.postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // Skipped when uri is null or a postview is already showing, so a second
                // notification does not stack another postview. mLastUri is updated only when the
                // postview actually runs.
                if (mPostViewMgr == null || uri == null || mPostViewMgr.isPostviewShowing()) {
                    return;
                }
                mLastUri = uri;

                mPostViewMgr.executeBeforePostview();
                mPostViewMgr.executePostview(1, uri);

                // Clearing the flag here hands the blocking over to isPostviewShowing, which keeps
                // shutter, swap and QFL refused until the postview is released.
                mIsGoingToPostview = false;
            }
        }, delay);
    }

    @Override
    public void notifyNewMedia(Uri uri) {
        CamLog.d("CameraApp", "notifyNewMedia : URI = " + uri);
        if (getSCInf().isMenuVisible(4)) {
            getSCInf().restoreQFLItem(3, 84);
        }
        // The caller can pass "noAttachPostview" as true to skip the review screen. In that case
        // the media is attached directly with extra 0; otherwise the postview is shown.
        boolean noAttachPostview = getSCInf().getAct().getIntent().
                getBooleanExtra("noAttachPostview", false);
        CamLog.d("CameraApp", "noAttachPostview : " + noAttachPostview);
        if (noAttachPostview) {
            attatchMediaOnPostview(uri, 0);
        } else {
            executeAttachPostview(uri);
        }
    }

    @Override
    public boolean attatchMediaOnPostview(Uri uri, int extra) {
        CmdAttachMedia cmdAttach = new CmdAttachMedia(this);
        // CmdAttachMedia receives the URI, the extra and the capture parameters. Its result is
        // cast to Boolean, so it must return a non-null Boolean.
        return (Boolean) cmdAttach.set(uri, extra, mCaptureParam).returnableExecute();
    }

    @Override
    public void onPostviewReleased() {
        mPostViewMgr.releasePostview();
        // After release, the frame grid is shown again if its setting is on.
        if ("on".equals(getGridSettingValue())) {
            mSCInf.showFrameGridView("on", true);
        }
    }

    @Override
    public boolean isRequestedSingleImage() {
        if (mCaptureParam == null) {
            return false;
        }
        return mCaptureParam.isRequestedSingleImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the postview only while it is showing. If the postview consumes a key, the
        // parent never sees it.
        if (mPostViewMgr != null && mPostViewMgr.isPostviewShowing()
            && mPostViewMgr.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mPostViewMgr != null && mPostViewMgr.isPostviewShowing()
            && mPostViewMgr.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void restoreStorageSetting() {
        // A single-image attach request stores to internal storage and disables the storage
        // choice.
        if (mSCInf.getAct() != null && mSCInf.getAct().isAttachSingleRequest()) {
            mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_storage", "internal", false);
        }
    }

    @Override
    public boolean checkForShutterLongClicked() {
        // Long-press shutter is always refused in this mode.
        return false;
    }

    @Override
    protected void createQuickViewLayout() {
    }

    @Override
    protected void destroyQuickViewLayout() {
    }

    /**
     * Two save paths exist. With a target URI from the caller, the supplied SaveImageCmd runs, or
     * doSaveImage if none was given. Without a target URI, the JPEG is written on a new thread
     * into the current directory.
     */
    private void saveImageAttach(final byte[] data, final byte[] mAugmentedInfoBuffer, SaveImageCmd cmd, final long workId) {
        if (mCaptureParam != null && mCaptureParam.getTargetUri() != null) {
            if (cmd != null) {
                cmd.run();
            } else {
                doSaveImage(data, mAugmentedInfoBuffer, workId);
            }
        } else {
            new Thread(new Runnable() {
                public void run() {
                    CamLog.d("CameraApp", "saveImage in attach camera module - start");
                    // The file name comes from the take time for the current mode and the current
                    // directory, with ".jpg" appended.
                    String curTime = FileNamer.get().getTakeTime(getSCInf().getSettingValue("key_mode"));
                    String curDir = getSCInf().getCurDir();
                    String curFileName = getSCInf().getFileNameByTime(true, curDir, curTime) + ".jpg";
                    SaveImageInfo saveInfo = new SaveImageInfo(data, getSCInf(), getSCInf().getCamCtx().getCameraId(), workId);
                    ExifInterface exif = saveInfo.getExif();
                    boolean saved = false;
                    try {
                        saved = FileManager.writeJpegImageToFile(data, mAugmentedInfoBuffer, curDir, curFileName, exif);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The name is removed from the in-saving list whether or not the write
                    // succeeded.
                    FileNamer.get().removeFileNameInSaving(curDir + curFileName);
                    // On failure, including an IOException, the postview flag and capture progress
                    // are reset so the shutter works again and no postview is shown.
                    if (!saved) {
                        mIsGoingToPostview = false;
                        mSaveInfo.setNeedProgressDuringCapture(0);
                        return;
                    }
                    // On success, storage is rechecked and the file URI goes through
                    // notifyNewMedia, which shows the postview or attaches the file directly.
                    getSCInf().checkStorage(0, getSCInf().getCurStorage(), false);
                    Uri curUri = Uri.fromFile(new File(curDir + curFileName));
                    notifyNewMedia(curUri);
                    mSaveInfo.setNeedProgressDuringCapture(0);
                    CamLog.d("CameraApp", "saveImage in attach camera module - end");
                }
            }).start();
        }
    }

    @Override
    protected boolean onPictureTakenCallback(byte[] data, byte[] mAugmentedInfoBuffer, SaveImageCmd cmd, CameraManager.CameraProxy camera, long workId) {
        CamLog.d("CameraApp", "onPictureTaken " + String.format("0x%04X", ST.get().getPicSt()) + " workId : " + workId);

        // Returns false without saving when there is no camera context or device, or when SSC
        // reports that no capture is being taken.
        if (mSCInf.getCamCtx() == null) {
            return false;
        }
        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            return false;
        }

        if (SSC.get(this).isNotTaking()) {
            return false;
        }
        // The EV callback is registered again before saving starts.
        mSCInf.getFocusMgr().registerEVCallback(true, true);
        saveImageAttach(data, mAugmentedInfoBuffer, cmd, workId);

        // On MTK chipsets the flash state is read from the JPEG's Exif, and a flash value of 1 is
        // passed on as fired to the after-picture step.
        boolean isMTKFlashFired =
                ModelProperties.isMTKChipset() && Exif.getFlash(data) == 1;
        mOnPicCbAfter.setMTKFlashFired(isMTKFlashFired);
        // On the no-target path the write runs on its own thread, so this after-picture step can
        // finish before the file exists.
        handlePicCBRunnable();
        return true;
    }

    @Override
    public boolean doBackKey() {
        // Backing out while a timer is set drops the pending postview so the shutter is not left
        // blocked.
        if (StateDirector.FUNC.TIMER.isSet()) {
            mIsGoingToPostview = false;
        }
        return super.doBackKey();
    }

    @Override
    public boolean isPostviewShowing() {
        return mPostViewMgr == null ? false : mPostViewMgr.isPostviewShowing();
    }

    @Override
    public void cleanViewForTimerShot(boolean cleanView) {
        super.cleanViewForTimerShot(cleanView);

        // Restoring the view after a timer also cancels the pending postview.
        if (!cleanView) {
            mIsGoingToPostview = false;
        }
    }

    @Override
    public void keepAttachFile(boolean keep) {
        if (mPostViewMgr != null) {
            mPostViewMgr.keepAttachFile(keep);
        }
    }

    @Override
    public boolean checkAvailableSwapCamera() {
        // Uses the same guard as onShutterClicked: swapping is refused while a postview is pending
        // or showing.
        if (!mIsGoingToPostview && !mPostViewMgr.isPostviewShowing()) {
            return super.checkAvailableSwapCamera();
        }
        CamLog.i("CameraApp", "Post view is showing, return");
        return false;
    }

    @Override
    public boolean isQFLClickable() {
        if (!mIsGoingToPostview && !mPostViewMgr.isPostviewShowing()) {
            return super.isQFLClickable();
        }
        CamLog.i("CameraApp", "Post view is showing, QFL return");
        return false;
    }

    @Override
    public void setSupportedMode() {
        super.setSupportedMode();
        // PropMgr.SUPPORT.LIVE_PHOTO is an enum constant, so this sets a shared support flag
        // rather than per-instance state. It matches live photo being forced off in
        // initializeSettingMenus.
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }
}
