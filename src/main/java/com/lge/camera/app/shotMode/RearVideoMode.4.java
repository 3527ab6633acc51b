package com.lge.camera.app.shotMode;

import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.component.shutter.GLGalleryButton;
import com.lge.camera.gl.component.shutter.GLRecButton;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.GLSnapShotBtn;
import com.lge.camera.gl.component.shutter.GLSwapCameraButton;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.media.CamcorderProfileEx;
import java.util.ArrayList;

public class RearVideoMode extends ShotModeWrapper implements
    RecBtn.RecBtnInf,
    SwapCameraBtn.SwapCameraBtnInf,
    AngleBtn.AngleBtnInf,
    RecPauseResumeBtn.RecPauseResumeBtnInf,
    LiveSnapshotBtn.LiveSnapshotBtnInf,
    ASMRMgr.ASMRMgrInf,
    QuadMicMgr.QuadMicMgrInf,
    RecordingTimerTask.RecordingTimerInf {
    public RecBtn mRecBtn = null;
    public GalleryBtn mGalleryBtn = null;
    public SwapCameraBtn mSwapCameraBtn = null;
    public LiveSnapshotBtn mLiveSnapshotBtn = null;
    public Indicators mIndi = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;
    public WheelZoom mWheelZoom = null;

    protected String mSuperSteadyVideoSize = null;

    @Override
    public void restoreSettingMenus() {

        // The 8K size is reset before the other menus are restored.
        resetVideoSize8k();
        restoreSettingMenuOthers();
    }

    @Override
    public void setupSupportedAngle() {
        if (setupSupportedAngleSuperSteady()) {
            return;
        }
        super.setupSupportedAngle();
        // Profile checks only matter when more than one angle is left after the base setup.
        if (mSCInf.getAngleMgr().getSupportedAngleCount() > 1) {
            String size = PropMgr.get(this).getVideoSizeStr();
            int profileQuality = MultimediaProperties.getProfileQulity(size, false, null);
            // A quality of -1 means the size maps to no profile, so the angles are left as they
            // are instead of being dropped.
            if (profileQuality != -1) {
                CamLog.d("CameraApp", "profile : " + profileQuality + " : " + CamcorderProfileEx.hasProfile(2, profileQuality));
                // An angle whose camera has no recording profile at this quality is marked
                // unsupported, so switching to it cannot pick a size that camera cannot record.
                if (!CamcorderProfileEx.hasProfile(2, profileQuality)) {
                    mSCInf.getAngleMgr().setunSupportedAngle(2);
                }
                if (CameraIdProperties.isSupportRearNarrowAngle() && (!CamcorderProfileEx.hasProfile(CameraConstants.REAR_CAMERA3, profileQuality))) {
                    mSCInf.getAngleMgr().setunSupportedAngle(4);
                }
            }
        }
        // With a single angle and no zoom the angle control has nothing to offer, so it is
        // disabled entirely.
        if (mSCInf.getAngleMgr().getSupportedAngleCount() <= 1 && !isZoomAvailable()) {
            mSCInf.getAngleMgr().setunSupportedAngle(7);
            mSCInf.getAngleMgr().setSupported(false);
        }
    }

    /**
     * Decides the angle setup by itself whenever super steady is active and returns true so the
     * normal setup is skipped; returns false only when super steady is off.
     */
    private boolean setupSupportedAngleSuperSteady() {
        if (!PropMgr.get(this).isSuperSteadyCam()) {
            return false;
        }
        // A null maximum size means super steady has no size limit to use, so the angle button is
        // disabled and the method returns before the hide check.
        int[] maxSize = getMaxSizeSuperSteady(0);
        if (maxSize == null) {
            mSCInf.getAngleMgr().setSupported(false);
            mSCInf.getAngleMgr().setSupportedAngle(2);
            mSCInf.getAngleMgr().setunSupportedAngle(5);

            return true;
        } else if (needHideAngleBtnOnSuperSteady()) {
            mSCInf.getAngleMgr().setSupported(false);
            mSCInf.getAngleMgr().setSupportedAngle(1);
            mSCInf.getAngleMgr().setunSupportedAngle(6);
        } else {
            mSCInf.getAngleMgr().setSupported(true);
            mSCInf.getAngleMgr().setSupportedAngle(3);
            mSCInf.getAngleMgr().setunSupportedAngle(4);
        }
        return true;
    }

    /**
     * Returns true when the angle button should be hidden in super steady: either no maximum size
     * exists for camera 0, or the current rear size exceeds the maximum in width * height * fps.
     */
    private boolean needHideAngleBtnOnSuperSteady() {
        int[] maxSize = getMaxSizeSuperSteady(0);
        if (maxSize == null) {
            return true;
        }
        int cameraid = getCameraId();
        if (cameraid == 0) {
            // A cached super steady size takes priority over the stored setting, so the stored
            // setting is read only when no size has been cached.
            String sizeStr = mSuperSteadyVideoSize;

            if (sizeStr == null) {
                sizeStr = mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotModeName, cameraid));
            }
            // The "@" test limits the check to sizes that carry a frame rate; a size without "@"
            // is never compared and leaves the button shown.
            if (sizeStr.contains("@")) {
                // compare width * height * fps of the current size with the super steady maximum
                String[] sizeArr = sizeStr.split("[x@]");
                int nSize = 1;
                for (String data : sizeArr) {
                    // Every part must be a plain integer or parseInt throws NumberFormatException;
                    // the int product can also overflow for very large sizes or rates.
                    nSize *= Integer.parseInt(data);
                }
                // The limit is recomputed for the camera id super steady was entered from,
                // replacing the camera-0 maximum fetched at the top.
                maxSize = getMaxSizeSuperSteady(getSuperSteadyEnterCameraId());
                int maxTotalSize = 1;
                for (int data : maxSize) {
                    maxTotalSize *= data;
                }
                if (nSize > maxTotalSize) {
                    CamLog.d("CameraApp", "maxTotal ? " + maxTotalSize);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> container) {
        boolean isRearCamera = mSCInf.isRearCamera();
        int rearIndex = 0;
        if (container == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        // The list is rebuilt from empty on every call; rearIndex always equals the list size, so
        // each add appends.
        container.clear();
        if (isRearCamera) {
            container.add(rearIndex++, "section_resolution");
            container.add(rearIndex++, PropMgr.get(this).getVideoSizeKey());
            if (PropMgr.SUPPORT.HDR10.mSpt) {
                container.add(rearIndex++, "key_video_hdr10");
            }
            if (PropMgr.SUPPORT.HDR_VIDEO.mSpt) {
                container.add(rearIndex++, "video_hdr-mode");
            }
            container.add(rearIndex++, "hevc-mode");
            container.add(rearIndex++, "key_video_steady");
            container.add(rearIndex++, "section_function");
            container.add(rearIndex++, "key_shutter_sound");
            container.add(rearIndex++, "tracking-af");
            container.add(rearIndex++, "key_finger_detection");
            container.add(rearIndex++, "key_frame_grid");
            if (FunctionProperties.isSupportedVideoSignature()) {
                container.add(rearIndex++, "key_signature");
            }
            container.add(rearIndex++, "key_tag_location");
            container.add(rearIndex++, "key_storage");
            container.add(rearIndex++, "help");
        } else {
            container.add(rearIndex++, "section_resolution");
            container.add(rearIndex++, PropMgr.get(this).getVideoSizeKey());
            if (PropMgr.SUPPORT.HDR10.mSpt) {
                container.add(rearIndex++, "key_video_hdr10");
            }
            // Unlike the rear list, the HDR video entry is added here without checking support.
            container.add(rearIndex++, "video_hdr-mode");
            container.add(rearIndex++, "hevc-mode");
            container.add(rearIndex++, "key_video_steady");
            container.add(rearIndex++, "key_save_direction");
            container.add(rearIndex++, "section_function");
            container.add(rearIndex++, "key_shutter_sound");
            container.add(rearIndex++, "key_frame_grid");
            if (FunctionProperties.isSupportedVideoSignature()) {
                container.add(rearIndex++, "key_signature");
            }
            container.add(rearIndex++, "key_tag_location");
            container.add(rearIndex++, "key_storage");
            container.add(rearIndex++, "help");
        }
    }

    @Override
    public void startShutterLayoutAnimation() {
        // check current layout and previous layout to determine button animation direction
        // mPreviousShuttterLayoutType holds the previous shutter layout,
        // getShutterLayoutType() returns the current shutter layout
        if (mPreviousShuttterLayoutType != -1 && mPreviousShuttterLayoutType != getShutterLayoutType()) {
            // do animation for layout change
            showShutterAnimation();
            // Only a change away from layout type 5 moves the gallery and swap buttons vertically
            // into place.
            if (mPreviousShuttterLayoutType == 5) {
                int halfGalleryBtnSize = ((RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061F) + RC.get(mSCInf.getActCtx()).getSize(false, 55.0F)) / 2);
                int margin_y = (RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio()) - halfGalleryBtnSize);
                int heigth = Utils.getLCDsize(mSCInf.getActCtx(), true)[0];
                // The margin in LCD pixels is scaled into GL screen units by the ratio of GL
                // screen height to LCD height, less one unit.
                float distance = mSCInf.getGLCtx().getScreenBound().height * margin_y
                        / heigth - 1.0f;
                // In the swivel state the swap camera button is not moved.
                if (!mSCInf.isSwivelState()) {
                    ((GLSwapCameraButton)mSwapCameraBtn.getGLView()).moveToUpDown(
                            distance, mSwapCameraBtn.getGLView().getPosition().centerY());
                    ((GLSwapCameraButton)mSwapCameraBtn.getGLView()).moveToIn();
                }
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToUpDown(distance,
                        mGalleryBtn.getGLView().getPosition().centerY());
                ((GLGalleryButton) mGalleryBtn.getGLView()).moveToIn();
            }
        } else {
            ((GLRecButton) mRecBtn.getGLView()).showRecBtnAnimation(mPreviousShuttterLayoutType);
        }
    }

    protected void showShutterAnimation() {
        ((GLRecButton)mRecBtn.getGLView()).showRecBtnAnimation(mPreviousShuttterLayoutType);
        ((GLShutterButtonBase)mRecBtn.getGLView()).showStrokeAnimation(mPreviousShuttterLayoutType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }

        // Only a finger lift closes an open menu 2048; the touch is consumed so nothing beneath it
        // reacts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mSCInf.isMenuVisible(2048)) {
                mSCInf.hideMenu(2048, false);
                return true;
            }
        }
        return false;
    }

    protected boolean checkStorageAndLimit() {
        int fileSize = 0;
        // On storage 2, UHD, FHD 60 and 8K recordings use the size-based storage check with a file
        // size of 0; all other cases use the check for the current storage.
        if (mSCInf.getCurStorage() == 2
                && (PropMgr.get(this).isUHDmode() || PropMgr.get(this).isFHD60() || PropMgr.get(this).is8K())) {
            if (!mSCInf.checkStorage(0, fileSize)) {
                return false;
            }
        } else if (!mSCInf.checkStorage(0, mSCInf.getCurStorage(), true)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onRecBtnClicked() {
        // The base class runs its checks first; any refusal there stops recording before storage
        // is checked.
        boolean isBlocked = !super.onRecBtnClicked();
        if (isBlocked || !checkStorageAndLimit()) {
            CamLog.w("CameraApp", "onRecBtnClicked, BLOCKER-Video, return. ");
            return false;
        }
        if (!ST.get().isValid(StateDirector.VAL.REC_WAIT, StateDirector.VAL.PREV)) {
            CamLog.i("CameraApp", "###[VIDEO]- invalid state, return.");
            return false;
        }
        if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.i("CameraApp", "###[VIDEO]- drum scrolling, return");
            return false;
        }
        if (mSCInf.getFilterMgr().isListWorking()) {
            return false;
        }
        // The timer, wheel-zoom and audio checks run only when the video state check succeeds;
        // otherwise the click goes straight to sendRecBtnClicked.
        if (ST.get().checkVidSt(0)) {
            if (mWheelZoom.isVisible()) {
                mWheelZoom.hideAnimation();
            }
            // A timer shot that starts replaces the immediate recording; the recording starts when
            // the timer ends.
            if (isTimerActivated() && doStartTimerShot()) {
                return true;
            }
            AudioUtil.pauseAudioPlayback(mSCInf.getActCtx());
            // When another app is still recording audio, the start is retried once after 300 ms,
            // and this click reports false.
            if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
                mSCInf.postOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        prepareAudioRecording();
                    }
                }, 300L);
                return false;
            }
        }
        return sendRecBtnClicked();
    }

    /**
     * Runs after the 300 ms wait: if audio is still being recorded, a toast is shown and the start
     * is reported as failed.
     */
    private void prepareAudioRecording() {
        if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
            showToastByUIThread(mSCInf.getActCtx().getString(R.string.error_cannot_start_recording_with_audio), 2000L);
            onRecStartFailed();
        } else {
            sendRecBtnClicked();
        }
    }

    @Override
    public boolean doStartTimerShot() {
        if (mSCInf.isVoiceAssistantSpecified()) {
            int duration = mSCInf.getAssistantIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0);
            // A missing or non-positive duration from the voice assistant falls back to 2 seconds.
            if (duration <= 0) {
                duration = 2;
            }
            return doStartTimerShot(new TimerMgr.TimerTypeCamcorder(String.valueOf(duration)));
        } else {
            return doStartTimerShot(new TimerMgr.TimerTypeCamcorder());
        }
    }

    @Override
    public boolean doStartTimerShot(TimerMgr.TimerType timerType) {
        if (mSCInf.getTimerMgr().doStartTimerShot(timerType)) {
            // Indicators are shown and the view cleared only when the timer actually started.
            mIndi.setIndicatorLayoutVisibility(0);
            cleanViewForTimerShot(true);
            return true;
        }
        return false;
    }

    protected void showSwapCameraBtnAnimation(boolean show, final AnimatorListener listener) {
        if (mSwapCameraBtn == null) {
            return;
        }
        if (show) {
            if (!mSwapCameraBtn.isVisible()) {
                mSwapCameraBtn.showAnimation(listener);
            }
            // When swapping is allowed during recording the button stays on screen and is only
            // moved; otherwise it is hidden.
            if (isSupportedSwapInRecording()) {
                GLPosParam posParam = mSwapCameraBtn.getGLView().getPosParam();
                posParam.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(
                        false, 0.129f), 0);
                mSwapCameraBtn.getGLView().setPosParam(posParam);
                ((GLSwapCameraButton) mSwapCameraBtn
                        .getGLView()).moveToIn();
            }
        } else {
            // Full-height content uses a smaller right margin, 0.045 instead of 0.075.
            boolean isSideTop = (RatioCalcUtil.getContentSize(mSCInf
                    .getActCtx()) == RatioCalcUtil.ContentSize.MAX);
            if (!isSupportedSwapInRecording()) {
                mSwapCameraBtn.hideAnimation(listener);
            } else {
                GLPosParam posParam = mSwapCameraBtn.getGLView().getPosParam();
                posParam.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(
                        false, isSideTop ? 0.045f : 0.075f), 0);
                mSwapCameraBtn.getGLView().setPosParam(posParam);
                ((GLSwapCameraButton) mSwapCameraBtn
                        .getGLView()).moveToOut();
            }
        }
    }

    protected void showLiveSnapshotBtnAnimation(boolean show) {
        if (mLiveSnapshotBtn == null) {
            return;
        }
        if (show) {
            // The snapshot button appears only when live snapshot is available and not in attach
            // mode.
            if (isLiveSnapShotAvailable() && !isAttachMode()) {
                if (isSupportedSwapInRecording()) {
                    GLPosParam posParam = mLiveSnapshotBtn.getGLView().getPosParam();
                    posParam.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(
                            false, 0.075f), 0, 0, 0);
                    mLiveSnapshotBtn.getGLView().setPosParam(posParam);
                    ((GLSnapShotBtn) mLiveSnapshotBtn
                            .getGLView()).moveToOut();
                }
                mLiveSnapshotBtn.showAnimation(null);
            }
        } else {
            if (mLiveSnapshotBtn.isVisible()) {
                mLiveSnapshotBtn.hideAnimation(null);
            }
        }
    }

    /**
     * Runs on the GL UI thread; recording shows the pause/resume button and live snapshot and
     * hides gallery and swap, while stopping does the reverse.
     */
    protected void startShutterLayoutAnimation(final boolean isRecording) {
        mSCInf.getGLCtx().runOnUiGLView(new Runnable() {
            @Override
            public void run() {
                RatioCalcUtil.getContentSize(mSCInf.getActCtx());
                if (isRecording) {
                    shutterBgAndZoomPosChanging(mSCInf.isRecZoomWheelPosition());
                    mRecPauseResumeBtn.showAnimation(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                // The button is set to its morphed form and made visible before
                                // its entry animation starts.
                                mRecPauseResumeBtn.setMorphedForm();
                                mRecPauseResumeBtn.setVisibility(0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(GLAnimator animation) {

                        }
                    });
                    showSwapCameraBtnAnimation(false, null);
                    if (!isAttachMode()) {
                        mGalleryBtn.hideAnimation(null);
                    }
                    showLiveSnapshotBtnAnimation(true);
                } else {
                    shutterBgAndZoomPosChanging(false);
                    mRecPauseResumeBtn.hideAnimation(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                mRecPauseResumeBtn.setVisibility(0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(GLAnimator animation) {
                            if (mRecPauseResumeBtn != null) {
                                // After the exit animation the button is set gone (8) and put back
                                // in its non-paused state for the next recording.
                                mRecPauseResumeBtn.setVisibility(8);
                                mRecPauseResumeBtn.changePauseResumeState(false);
                            }
                        }
                    });
                    showSwapCameraBtnAnimation(true, null);
                    showLiveSnapshotBtnAnimation(false);

                    if (!isAttachMode()) {
                        if (isSupportedSwapInRecording()) {
                            // The gallery button is moved back in only when swapping during
                            // recording is allowed and needGalleryBtnMove says it is needed; it is
                            // then shown.
                            if (needGalleryBtnMove()) {
                                GLPosParam posParam = mGalleryBtn.getGLView().getPosParam();
                                posParam.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(
                                        false, 0.129f), 0, 0, 0);
                                mGalleryBtn.getGLView().setPosParam(posParam);
                                ((GLGalleryButton) mGalleryBtn
                                        .getGLView()).moveToIn();
                            }
                        }
                        mGalleryBtn.showAnimation(null);
                    }
                }
            }
        });
    }
}
