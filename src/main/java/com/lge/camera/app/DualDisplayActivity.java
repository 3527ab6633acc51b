/*
 * Keeps at most one presentation on the cover display and forwards the camera's calls to it; each
 * forward is skipped while no presentation exists. showPresentation creates the presentation
 * lazily under mSyncPresentation. hidePresentation keeps it for reuse, while dismissPresentation
 * drops it and resets the recorded mode; onPause hides it and onDestroy dismisses it. The mode
 * reported through setCurrentPresentationMode is copied to the shot context and gates
 * recording-time updates, flash switching and dismissal when recording stops. Cover state comes
 * from display id 1, a sticky accessory cover broadcast and the display helper, and full cover
 * preview feeds an extra surface into the shot context's GL context.
 */
package com.lge.camera.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.SurfaceHolder;

import com.lge.camera.app.dualDisplay.DualDisplayPresentation;
import com.lge.camera.app.dualDisplay.IPresentationActivityBridge;
import com.lge.camera.app.dualDisplay.MirrorBubbleGuideManager;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;

/**
 * Holds the presentation on the cover display (DualDisplayPresentation) and passes the camera's
 * presentation calls on to it; the presentation calls back through IPresentationActivityBridge.
 * Presentation modes: 0 none shown, 1 front flash, 2 preview, 4 full preview, 8 recording guide.
 */
public abstract class DualDisplayActivity extends RemoteShutterActivity implements IPresentationActivityBridge, MirrorBubbleGuideManager.DualDisplayInf {
    /**
     * Null until showPresentation finds a cover display, and set back to null only by
     * dismissPresentation, never by hidePresentation, so a hidden presentation is reused by the
     * next show.
     */
    protected DualDisplayPresentation mPresentation = null;
    /**
     * Built during instance creation with this activity as its DualDisplayInf, so it exists before
     * any lifecycle call; onDestroy releases it.
     */
    protected MirrorBubbleGuideManager mMirrorBubbleGuideMgr = new MirrorBubbleGuideManager(this);
    /**
     * Only setCurrentPresentationMode sets a non-zero value, and both dismiss paths reset it to 0;
     * callers should read it through getPresentationMode, which reports 0 while nothing is
     * showing.
     */
    protected int mCurPresentationMode = 0;
    /**
     * Neither this field nor mIsCameraRestartingByLiveZoom is assigned after initialization in
     * this class, so their bridge getters return 0 and false unless a subclass writes them.
     */
    protected int mLiveZoomStatus = 0;
    protected boolean mIsCameraRestartingByLiveZoom = false;
    /**
     * Written only by keepDualDisplayOn; when true, onPause leaves the presentation showing even
     * when no recording is running.
     */
    protected boolean mKeepDualDisplayOn = false;
    /**
     * Lock for the check-and-create in showPresentation and for the hide and dismiss paths, so two
     * concurrent showPresentation calls build only one presentation.
     */
    private final Object mSyncPresentation = new Object();

    @Override
    public void onPause() {
        super.onPause();
        // When the lifecycle is being skipped, the presentation is left in whatever state it had.
        if (isSkipLifeCycleCondition()) {
            return;
        }
        // A recording guide outlives the pause only while a recording is running.
        if (mPresentation != null && !ST.get().isRecState() && !mKeepDualDisplayOn) {
            hidePresentation();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so the presentation window is dismissed while the activity
        // is still being torn down rather than after.
        dismissPresentation();
        if (mMirrorBubbleGuideMgr != null) {
            mMirrorBubbleGuideMgr.onDestroy();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- presentation

    protected Display getCoverDisplay() {
        DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService(DISPLAY_SERVICE);
        // Display id 1 is the same id that isActivityOnDualDisplay treats as the cover; returns
        // null when the display manager or that display is absent.
        return dm == null ? null : dm.getDisplay(1);
    }

    /**
     * Shows the presentation on the cover display, making it when needed; isRecording starts it
     * in the recording guide mode.
     */
    public void showPresentation(boolean isRecording) {
        // Returns without creating anything when the feature is off, when this activity is itself
        // on the cover display, or when it is finishing.
        if (!getDualDisplayEnabled() || isActivityOnDualDisplay() || isFinishing()) {
            return;
        }
        synchronized (mSyncPresentation) {
            // isRecording is used only when building. An existing presentation is shown as it is,
            // so showPresentation(true) on a hidden preview presentation does not turn it into the
            // recording guide.
            if (mPresentation == null) {
                Display display = getCoverDisplay();
                if (display == null) {
                    CamLog.w("CameraApp", "-Dual display- no cover display");
                    // Returns with mPresentation still null, so a later call repeats the display
                    // lookup.
                    return;
                }
                mPresentation = new DualDisplayPresentation(display, this, isRecording);
            }
            CamLog.d("CameraApp", "-Dual display- showPresentation, recording : " + isRecording);
            mPresentation.show();
        }
    }

    public void hidePresentation() {
        synchronized (mSyncPresentation) {
            if (mPresentation != null && mPresentation.isShowing()) {
                mPresentation.hide();
            }
        }
    }

    @Override
    public void dismissPresentation() {
        synchronized (mSyncPresentation) {
            if (mPresentation != null) {
                // The field is cleared before dismiss runs, so anything that calls back into this
                // activity during the dismiss sees no presentation, and the next showPresentation
                // builds a fresh one.
                DualDisplayPresentation presentation = mPresentation;
                mPresentation = null;
                presentation.dismiss();
            }
        }
        // Reset outside the lock; dismissPresentationDone resets the same field as well.
        mCurPresentationMode = 0;
    }

    @Override
    public void dismissPresentationDone() {
        CamLog.d("CameraApp", "-Dual display- dismissPresentationDone");
        mCurPresentationMode = 0;
    }

    public int getPresentationMode() {
        // Example: mode 8 recorded with the presentation hidden gives 0 here, so the mode checks
        // in this class treat a hidden guide as no presentation.
        return mPresentation != null && mPresentation.isShowing() ? mCurPresentationMode : 0;
    }

    public void setCurrentPresentationMode(int mode) {
        mCurPresentationMode = mode;
        // Copied to the shot context so both sides hold the same mode; the copy is skipped while
        // no shot context exists.
        if (mShotCtx != null) {
            mShotCtx.setCurrentPresentationMode(mode);
        }
    }

    @Override
    public void changePresentationModule(int mode) {
        if (mPresentation != null) {
            // Only asks the presentation to switch. mCurPresentationMode changes only when
            // setCurrentPresentationMode is called, so getPresentationMode can still return the
            // old mode right after this call.
            mPresentation.changePresentationModule(mode);
        }
    }

    /**
     * Bit 1: the preview must be running; bit 2: no mode change may be running.
     */
    @Override
    public boolean checkValidateForPresentation(int attachableMode) {
        // Example: attachableMode 3 with the preview valid returns the MODECHANGE check, and 0
        // returns true without asking the state director at all.
        if ((attachableMode & 1) != 0 && !ST.get().isValid(StateDirector.VAL.PREV)) {
            return false;
        }
        return (attachableMode & 2) == 0 || ST.get().isValid(StateDirector.VAL.MODECHANGE);
    }

    /**
     * The front flash lights the cover display: it switches the presentation to the flash module
     * and back to the preview.
     */
    public void turnPresentationFlashTorch(boolean on) {
        if (on) {
            showPresentation(false);
            // When no cover display was found, getPresentationMode is 0 and the module change is a
            // no-op because mPresentation is null.
            if (getPresentationMode() != 1) {
                changePresentationModule(1);
            }
        } else if (getPresentationMode() == 1) {
            // Turning the flash off switches back only when the flash module is current; a
            // presentation in any other mode is left unchanged.
            changePresentationModule(2);
        }
    }

    public void setDualDisplayPreviewCoverVisibility(Bitmap bitmap, boolean visible, boolean isVideo) {
        if (mPresentation != null) {
            mPresentation.setPreviewCoverVisibility(bitmap, visible, isVideo);
        }
    }

    public void setDualDisplayCaptureButtonVisibility(boolean visible, boolean fromRotation) {
        if (mPresentation != null) {
            mPresentation.setDualDisplayCaptureButtonVisibility(visible, fromRotation);
        }
    }

    public void setMirrorModeShutterEnable(boolean enable) {
        if (mPresentation != null) {
            mPresentation.setMirrorModeShutterEnable(enable);
        }
    }

    public void changeShutterButton(int shutterMode) {
        if (mPresentation != null) {
            mPresentation.changeShutterButton(shutterMode);
        }
    }

    public void changeMirrorModeLayout() {
        if (mPresentation != null) {
            mPresentation.changeMirrorModeLayout();
        }
    }

    public void updateRecordingTimeForPresentation(String time, boolean isRecIconVisible) {
        // Only a showing recording guide receives the time; the update is dropped in other modes
        // and while the guide is hidden.
        if (mPresentation != null && getPresentationMode() == 8) {
            mPresentation.updateRecordingTimeForPresentation(time, isRecIconVisible);
        }
    }

    public void onRecordingPause() {
        if (mPresentation != null) {
            mPresentation.onRecordingPause();
        }
    }

    public void onRecordingResume() {
        if (mPresentation != null) {
            mPresentation.onRecordingResume();
        }
    }

    public boolean isDualDisplayPreviewReady() {
        return mPresentation != null && mPresentation.isDualDisplayPreviewReady();
    }

    public void doDualDisplaySnapShotEffect() {
        if (mPresentation != null) {
            mPresentation.doDualDisplaySnapShotEffect();
        }
    }

    /**
     * The recording guide shows on the cover while the cover display is on and open.
     */
    public boolean isRecordingGuideEnabled() {
        return getDualDisplayEnabled() && !isDualDisplayFlipped() && !isActivityOnDualDisplay();
    }

    /**
     * True when the recording guide was put away by the user while recording, which stops the
     * recording.
     */
    public boolean checkHidePresentationAndStopRec() {
        // Reads mCurPresentationMode directly because getPresentationMode returns 0 once the guide
        // is hidden, which would mask exactly the case being checked.
        return mPresentation != null && mCurPresentationMode == 8 && !mPresentation.isShowing()
                && ST.get().isRecState();
    }

    public void notifyRecStopDone() {
        // getPresentationMode needs the guide to be showing, so a hidden guide stays allocated
        // after the recording stops until another dismiss, such as the one in onDestroy.
        if (getPresentationMode() == 8) {
            dismissPresentation();
        }
    }

    /**
     * hideDual (message 124, the button's selected state) hides the cover's own screen behind the
     * mirrored presentation; message 125 takes the presentation away.
     */
    public void onClickDualDisplayExpandButton(final boolean hideDual) {
        CamLog.d("CameraApp", "-Dual display- onClickDualDisplayExpandButton, hide : " + hideDual);
        // The button's command runs on the command thread; the presentation's views belong to the
        // UI thread.
        runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (hideDual) {
                    showPresentation(false);
                } else {
                    dismissPresentation();
                }
                // Called after the show or dismiss in the same UI-thread run, whichever branch was
                // taken.
                if (mShotCtx != null) {
                    mShotCtx.changeQFLOnDualDisplayChanged();
                }
            }
        });
    }

    public void keepDualDisplayOn(boolean keep) {
        // onPause is the only reader of this flag in this class.
        mKeepDualDisplayOn = keep;
    }

    public void sendFinishDummyDisplayBroadcast() {
        Intent intent = new Intent("com.lge.camera.finish_dummy");
        // setPackage restricts delivery of the broadcast to receivers in that package.
        intent.setPackage("com.lge.camera");
        sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- dual display state

    /**
     * 1 unmounted, 2 disabled, 3 enabled.
     */
    public int getDualDisplayState() {
        if (!FunctionProperties.isSupportedDualDisplay()) {
            return 1;
        }
        // The helper's value is returned unchanged; 1 is returned without consulting the helper
        // when the feature is unsupported.
        return getDisplayHelper().getCoverDisplayState();
    }

    /**
     * The last accessory cover event: 0 opened, 1 closed, 5 flipped.
     */
    public int getDualDisplayCoverState() {
        // Registering a null receiver returns the last sticky broadcast for the filter without
        // keeping a registration, so there is nothing to unregister.
        Intent intent = registerReceiver(null, new IntentFilter("com.lge.android.intent.action.ACCESSORY_COVER_EVENT"), RECEIVER_EXPORTED);
        // No sticky intent, or no state extra, gives 0, which reads as opened.
        return intent == null ? 0 : intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
    }

    public boolean isDualDisplayFlipped() {
        // The enabled check comes first, so the cover broadcast is never queried while the feature
        // is off.
        return getDualDisplayEnabled() && getDualDisplayCoverState() == 5;
    }

    /**
     * A flipped cover faces the user with the main camera, so the front side is opened.
     */
    public int checkDualDisplayCameraId(int cameraId) {
        if (isDualDisplayFlipped() && CameraIdProperties.isRearCamera(cameraId)) {
            // Example: a flipped cover with a rear id requested returns the front id stored in
            // shared preferences; front ids, and any id while the cover is unflipped, pass through
            // unchanged.
            return SharedPreferenceUtil.getFrontCameraId(getActCtx());
        }
        return cameraId;
    }

    @Override
    public boolean isActivityOnDualDisplay() {
        // Compares the display id of this activity's window with 1, the id that getCoverDisplay
        // fetches.
        return FunctionProperties.isSupportedDualDisplay() && getWindowManager().getDefaultDisplay().getDisplayId() == 1;
    }

    @Override
    public boolean isEnteringFromLDUDualDisplay() {
        Intent intent = getIntent();
        // Only the presence of the extra counts; its value is never read.
        return intent != null && intent.hasExtra("com.lge.camera.dual_display_camera_mode");
    }

    public boolean isDualDisplayFullPreviewSupportedMode() {
        // Full preview is refused when there is no shot context, when the camera is secure, for an
        // attach intent, and in the usp_more shot mode.
        return mShotCtx != null && !SecureImageUtil.isSecureCamera() && !isAttachIntent()
                && !"usp_more".equals(mShotCtx.getCurShotMode());
    }

    @Override
    public boolean isDualDisplayFullPreviewSupported() {
        return getDualDisplayEnabled() && isDualDisplayFullPreviewSupportedMode();
    }

    @Override
    public void startDualDisplayFullPreview(boolean initialize, boolean reappliedSettings) {
        CamLog.d("CameraApp", "-Dual display- startDualDisplayFullPreview, init : " + initialize + ", reapplied : " + reappliedSettings);
        if (mShotCtx != null && mShotCtx.getGLCtx() != null) {
            // Flips the extra surface whenever the front camera is active; the two arguments only
            // go to the log.
            mShotCtx.getGLCtx().flipExtraSurface(!mShotCtx.isRearCamera());
        }
    }

    @Override
    public void onDualDisplaySurfaceChanged(SurfaceHolder holder) {
        if (mShotCtx != null && mShotCtx.getGLCtx() != null && holder != null) {
            // Each surface change hands the holder's current surface to the GL context, and
            // onFullPreviewModuleDestroyed removes it again.
            mShotCtx.getGLCtx().addExtraSurface(holder.getSurface());
        }
    }

    @Override
    public void onFullPreviewModuleDestroyed() {
        if (mShotCtx != null && mShotCtx.getGLCtx() != null) {
            mShotCtx.getGLCtx().removeExtraSurface();
        }
    }

    // ---------------------------------------------------------------- live zoom and buttons

    @Override
    public boolean isSupportedLiveZoom() {
        return FunctionProperties.isSupportedLiveZoom();
    }

    @Override
    public int getPresentationLiveZoomStatus() {
        return mLiveZoomStatus;
    }

    @Override
    public boolean isCameraRestartingByLiveZoom() {
        return mIsCameraRestartingByLiveZoom;
    }

    @Override
    public boolean isRunningFilmEmulator() {
        String film = mShotCtx == null ? null : mShotCtx.getSettingValue("key_film_emulator");
        // A null setting and 0_film.dat both count as no film emulator running.
        return film != null && !"0_film.dat".equals(film);
    }

    @Override
    public boolean onCameraShutterButtonClicked() {
        // Returns false when no shot context exists; otherwise returns the shot context's own
        // result.
        return mShotCtx != null && mShotCtx.onShutterClicked();
    }

    @Override
    public boolean onRecordStartButtonClicked() {
        return mShotCtx != null && mShotCtx.onRecBtnClicked();
    }

    @Override
    public void onShutterStopButtonClicked() {
        // onRecBtnClicked also starts a recording, so the stop button calls it only while a
        // recording is running.
        if (mShotCtx != null && ST.get().isRecState()) {
            mShotCtx.onRecBtnClicked();
        }
    }

    @Override
    public void onVideoPauseClicked() {
        if (mShotCtx != null) {
            // The pause and resume buttons both make this same call on the shot context.
            mShotCtx.onRecPauseResumeBtnClicked();
        }
    }

    @Override
    public void onVideoResumeClicked() {
        if (mShotCtx != null) {
            mShotCtx.onRecPauseResumeBtnClicked();
        }
    }

    // ---------------------------------------------------------------- mirror bubble guide

    /**
     * The mirror guide is shown once: on the front camera with the cover display on. The flag is
     * the one that MirrorBubbleGuideManager records (SharedPreferenceUtil has no getter for it).
     */
    public boolean isNeedToShowBubbleGuiide() {
        boolean shown = getActCtx().getSharedPreferences(SharedPreferenceUtil.PREF_NAME, MODE_PRIVATE)
                .getBoolean("mirror_mode_init_bubble_guide_shown", false);
        // Requires the feature on, the front camera, this activity off the cover display, and the
        // flag unset; once the flag has been stored, this stays false.
        return getDualDisplayEnabled() && mShotCtx != null && !mShotCtx.isRearCamera()
                && !isActivityOnDualDisplay() && !shown;
    }

    public boolean showMirrorBubbleGuide() {
        if (!isNeedToShowBubbleGuiide()) {
            return false;
        }
        // Returns the manager's result, so false can come either from the checks above or from the
        // manager itself.
        return mMirrorBubbleGuideMgr.showMirrorModeInitBubbleGuide();
    }

    public void hideMirrorBubbleGuide() {
        if (mMirrorBubbleGuideMgr != null) {
            mMirrorBubbleGuideMgr.hideMirrorModeInitBubbleGuide();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        if (mPresentation != null) {
            // true is passed as the second argument on every orientation change.
            mPresentation.onOrientationChanged(orientation, true);
        }
        if (mMirrorBubbleGuideMgr != null) {
            // The guide manager receives the same raw orientation value as its degree.
            mMirrorBubbleGuideMgr.setDegree(orientation);
        }
    }
}
