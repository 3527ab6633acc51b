/*
 * Runs a gimbal video mode in two directions: UI events from the joystick, mode, lock and reset
 * controls become camera parameter writes, and per-frame capture metadata becomes UI feedback such
 * as glow, lock effect, calibration message and the viewport indicator. The metadata checks run
 * from the image-meta callback registered in onOneShotPreviewCallback. They update shared fields
 * and hand any UI work to the UI thread through runOnUiThread. mButtonInUse records which control
 * currently drives the gimbal and decides which metadata checks react. Subclasses build the
 * concrete controls and the message hooks, and destroyUi returns the shared state to its defaults.
 */
package com.lge.camera.app.gimbal;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.gimbal.ui.GimbalGlowView;
import com.lge.camera.app.gimbal.ui.GimbalIndicatorView;
import com.lge.camera.app.gimbal.ui.GimbalUiAreaInf;
import com.lge.camera.app.gimbal.ui.GimbalUiInf;
import com.lge.camera.app.gimbal.ui.GimbalUiJoystickBase;
import com.lge.camera.app.gimbal.ui.GimbalUiLockBase;
import com.lge.camera.app.gimbal.ui.GimbalUiModeBase;
import com.lge.camera.app.gimbal.ui.GimbalUiPopupBase;
import com.lge.camera.app.gimbal.ui.GimbalUiResetBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.api2.Camera2Util;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemVideoResolution;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;

import java.util.ArrayList;

public abstract class GimbalMgrBase implements HandlerRunnable.OnRemoveHandler {
    /**
     * These mode values are written to "app-gimbal-mode". DEFAULT also means that no control is in
     * use in mButtonInUse, and LOCK and FOLLOW are compared against mButtonInUse as well.
     */
    public static final String DEFAULT = "0";
    public static final String FOLLOW = "1";
    public static final String LOCK = "2";
    public static final String PAN_FOLLOW = "3";
    /**
     * Values for "app-gimbal-joystick-use". JOYSTICK_USE is the same string as FOLLOW, "1", so
     * while the joystick is held FOLLOW.equals(mButtonInUse) is true in checkMetaMarginStatus.
     */
    public static final String JOYSTICK_USE = "1";
    public static final String JOYSTICK_RESET = "2";
    protected String mCurGimbalMode = DEFAULT;
    private GimbalMgrInf mInf = null;
    protected ArrayList<GimbalUiInf> mGimbalUiGrp = new ArrayList<GimbalUiInf>();
    protected GimbalUiJoystickBase mJoystick = null;
    protected GimbalUiModeBase mGimbalMode = null;
    protected GimbalUiLockBase mLock = null;
    protected GimbalUiResetBase mReset = null;
    protected GimbalUiPopupBase mPopup = null;
    protected GimbalIndicatorView mIndicator = null;
    protected GimbalGlowView mGlowEffect = null;
    /**
     * Holds DEFAULT, JOYSTICK_USE or LOCK. Only the joystick-touch and lock callbacks change it,
     * and destroyUi clears it.
     */
    private String mButtonInUse = DEFAULT;
    /**
     * Set when margin metadata reports a nonzero total margin while locked, cleared when it
     * returns to zero. Each flip waits at least 500 ms after mLastLockChangedTime.
     */
    protected boolean mLockLost = false;
    private long mLastLockChangedTime = 0;
    private String mGimbalVideoSize;
    /**
     * True while the calibration notification should show. Changes are spaced at least 1000 ms
     * apart, and while true it suppresses the mode popup and its timed hide.
     */
    private boolean mMetaStateForCalibration = false;
    private long mLastCalibrationNotiChangedTime = 0;
    /**
     * Pitch-style viewport differences in degrees for three axes. The same array is refilled for
     * every frame and handed to the indicator each time.
     */
    private float[] mViewportDiff = new float[3];
    /**
     * -1 means no glow direction has been recorded yet, so the first glow in any direction gives
     * haptic feedback. Each joystick touch and destroyUi set it back to -1.
     */
    private int mLastGlowDirection = -1;
    /**
     * Posted 2000 ms after a reset. While it is still pending, joystick touches and the
     * calibration message are ignored. When it runs, it ends the reset by writing DEFAULT and
     * re-enables all four controls.
     */
    private HandlerRunnable mRestoreResetRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            CamLog.d("CameraApp", "[Gimbal] Restore reset. is Joystick in use : " + mButtonInUse);
            setParam("app-gimbal-joystick-use", DEFAULT);
            setEnableGimbalUiBtns(true, mGimbalMode, mJoystick, mReset, mLock);
            showResetMsg(false);
        }
    };
    /**
     * Hides the mode popup 2000 ms after it was shown, unless calibration state is set, in which
     * case the popup is left as it is.
     */
    private HandlerRunnable mGimbalPopupRemoveRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (!mMetaStateForCalibration && mPopup != null) {
                mPopup.show(false, true);
            }
        }
    };
    /**
     * Posted once per metadata frame while the joystick is held and the total margin is nonzero,
     * and read on the UI thread.
     */
    private HandlerRunnable mUpdateGlowRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mJoystick == null || mViewportDiff == null || mGlowEffect == null) {
                return;
            }
            int degreeIdx = mJoystick.getJoystickDegreeIdx();
            // Glow only once the viewport has drifted far enough in the joystick's direction
            switch (degreeIdx) {
                // Indexes 0 and 2 test axis 0 for at least +8 and at most -8 degrees. Indexes 1
                // and 3 test axis 1 for at most -8 and at least +8 degrees. For example, index 1
                // with mViewportDiff[1] = -10 glows, while -5 returns. Any other index returns
                // without a glow.
                case 0:
                    if (mViewportDiff[0] < 8) {
                        return;
                    }
                    break;
                case 1:
                    if (mViewportDiff[1] > -8) {
                        return;
                    }
                    break;
                case 2:
                    if (mViewportDiff[0] > -8) {
                        return;
                    }
                    break;
                case 3:
                    if (mViewportDiff[1] < 8) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Every qualifying frame adds another pull of 0.1, so the glow builds while the drift
            // lasts.
            mGlowEffect.onPull(degreeIdx, 0.1f);
            // Haptic feedback fires once per new direction and never during recording. The
            // direction is only remembered when feedback fires, so a direction reached while
            // recording still gives feedback later.
            if (mLastGlowDirection != degreeIdx && !ST.get().isRecState()) {
                AudioUtil.performHapticFeedback(mGlowEffect, 65613);
                mLastGlowDirection = degreeIdx;
            }
        }
    };

    /**
     * mInf must be non-null, because nearly every method dereferences it without a check.
     */
    public GimbalMgrBase(GimbalMgrInf inf) {
        mInf = inf;
    }

    /**
     * Reads the device's current parameters, changes one key through the updater, and writes the
     * whole set back. If the device, updater or parameters are null, it only logs, so callers
     * still update their own state even though nothing reached the camera.
     */
    private void setParam(String key, String value) {
        CameraManager.CameraProxy device = mInf.getSCInf().getCamCtx().getCameraDevice();
        ParamUpdater updater = mInf.getSCInf().getParamUpdater();
        if (device == null || updater == null) {
            CamLog.w("CameraApp", "[Gimbal] set Param Fail. device : " + device + ", updater : " + updater);
            return;
        }
        CameraParameters params = device.getParameters();
        if (params == null) {
            CamLog.w("CameraApp", "[Gimbal] set Param Fail. params is null");
            return;
        }
        updater.setParameters(params, key, value);
        device.setParameters(params);
    }

    /**
     * Each metadata result runs the calibration, viewpoint and margin checks in that order. The
     * viewport diff is therefore stored before the margin check posts the glow runnable that reads
     * it. The controls are shown once the callback is set.
     */
    public void onOneShotPreviewCallback(CameraManager.CameraProxy device) {
        if (device == null) {
            CamLog.w("CameraApp", "[Gimbal] Camera Device is null. fail to add meta data callback");
            return;
        }
        CamLog.d("CameraApp", "[Gimbal] add meta data callback");
        device.setImageMetaCallback(new ICameraCallback.CameraImageMetaCallback() {
            @Override
            public void onImageMetaData(TotalCaptureResult result) {
                checkMetaCalibrationStatus(result);
                checkMetaViewpointDifference(result);
                checkMetaMarginStatus(result);
            }
        });
        showGimbalUiBtns(true, true);
    }

    /**
     * The UI part is posted, while the device orientation is set immediately from the recorder's
     * video orientation. The orientation can therefore be applied before the controls and
     * indicator appear.
     */
    public void startRecorder() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                showGimbalUiBtns(true, true);
                AnimationUtil.startShowingAnimation(mIndicator, true, 300L, null, false);
            }
        });
        CameraManager.CameraProxy device = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (device == null) {
            return;
        }
        int orientation = VideoRecorder.get(mInf).getVideoOrientation();
        device.setOrientation(orientation);
        CamLog.d("CameraApp", "[Gimbal] set Orientation : " + orientation);
    }

    /**
     * The indicator is hidden without animation. The device orientation is set to -1.
     */
    public void stopRecorder() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mIndicator == null) {
                    return;
                }
                mIndicator.setVisibility(View.GONE);
            }
        });
        CameraManager.CameraProxy device = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (device == null) {
            return;
        }
        device.setOrientation(-1);
        CamLog.d("CameraApp", "[Gimbal] remove Orientation : -1");
    }

    /**
     * A value of 0 clears the state and a value of 1 sets it, each only if it differs from the
     * current state and at least 1000 ms have passed since the last change. For example, state set
     * at t=0 and a 0 arriving at t=600 is ignored, while one at t=1200 clears it. Any other value
     * skips both branches but still stamps the time and re-posts the current state.
     */
    private void checkMetaCalibrationStatus(TotalCaptureResult cres) {
        Integer data = Camera2Util.getMetadata(cres, ParamConstants.KEY_GIMBAL_CALIBRATION_STATUS);
        if (data == null) {
            return;
        }
        if (data == 0) {
            if (!mMetaStateForCalibration) return;
            if ((System.currentTimeMillis() - mLastCalibrationNotiChangedTime) < 1000) {
                return;
            }
            mMetaStateForCalibration = false;
        } else if (data == 1) {
            if (mMetaStateForCalibration) return;
            if ((System.currentTimeMillis() - mLastCalibrationNotiChangedTime) < 1000) {
                return;
            }
            InitGuideMgr guideMgr = mInf.getSCInf().getInitGuideMgr();
            // While the mode guide is visible the state stays false, so later frames reporting 1
            // try again after the guide closes.
            if (guideMgr != null && guideMgr.isModeGuideVisible()) return;
            mMetaStateForCalibration = true;
        }
        mLastCalibrationNotiChangedTime = System.currentTimeMillis();
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // During a pending reset the state has already changed but the message is not
                // updated. This path updates it again only on the next state change.
                if (mInf.getSCInf().hasUiRunnable(mRestoreResetRunnable)) {
                    CamLog.d("CameraApp", "[Gimbal] Reset in progress. return show Calibration notification " + mMetaStateForCalibration);
                } else {
                    showCalibrationMsg(mMetaStateForCalibration);
                }
            }
        });
    }

    /**
     * Returns at once when no control is in use. data[3] is compared as the total margin.
     */
    private void checkMetaMarginStatus(TotalCaptureResult cres) {
        if (DEFAULT.equals(mButtonInUse)) {
            return;
        }
        Float[] data = Camera2Util.getMetadata(cres, ParamConstants.KEY_GIMBAL_MARGIN_STATUS);
        if (data == null || data.length != 4) {
            return;
        }
        // Because JOYSTICK_USE equals FOLLOW, this branch is the joystick case. Every frame with a
        // nonzero margin posts the glow runnable.
        if (FOLLOW.equals(mButtonInUse)) {
            if (data[3] == 0.0f) {
                return;
            }
            mInf.getSCInf().runOnUiThread(mUpdateGlowRunnable);
        } else if (LOCK.equals(mButtonInUse)) {
            if (data[3] == 0.0f) {
                if (!mLockLost) return;
                if ((System.currentTimeMillis() - mLastLockChangedTime) < 500) return;
                CamLog.d("CameraApp", "[Gimbal] lock again");
                mLockLost = false;
            } else {
                if (mLockLost) return;
                if ((System.currentTimeMillis() - mLastLockChangedTime) < 500) return;
                CamLog.d("CameraApp", "[Gimbal] Lock released. total_margin : " + data[3]);
                mLockLost = true;
            }
            mLastLockChangedTime = System.currentTimeMillis();
            // The effect shows while the lock holds, and the lock message is shown for both a loss
            // and a regain.
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (mLock == null) return;
                    mLock.showEffect(!mLockLost);
                    showLockMsg(true);
                }
            });
        }
    }

    /**
     * The first three values are converted from radians to degrees. The fourth is required by the
     * length check but not used.
     */
    private void checkMetaViewpointDifference(TotalCaptureResult cres) {
        Float[] data = Camera2Util.getMetadata(cres, ParamConstants.KEY_GIMBAL_VIEWPOINT_DIFFERENCE);
        if (data == null || data.length != 4) {
            return;
        }
        mViewportDiff[0] = (float) Math.toDegrees(data[0]);
        mViewportDiff[1] = (float) Math.toDegrees(data[1]);
        mViewportDiff[2] = (float) Math.toDegrees(data[2]);
        if (mIndicator != null) {
            mIndicator.setViewportDiff(mViewportDiff);
        }
    }

    /**
     * Removes the given runnable from the shot context's posted queue.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Resets only the state fields. UI references and any posted runnables stay as they are.
     */
    public void destroyUi() {
        mCurGimbalMode = DEFAULT;
        mButtonInUse = DEFAULT;
        mLastGlowDirection = -1;
        mLockLost = false;
        mLastLockChangedTime = 0;
        mMetaStateForCalibration = false;
        mLastCalibrationNotiChangedTime = 0;
    }

    protected GimbalUiJoystickBase.GimbalUiJoystickInf makeJoystickInf() {
        return new GimbalUiJoystickBase.GimbalUiJoystickInf() {
            @Override
            public void onJoystickTouch(boolean use) {
                CamLog.d("CameraApp", "[Gimbal] joystick touch down : " + use);
                // Touches are dropped while a reset is pending, so mButtonInUse keeps its previous
                // value.
                if (mInf.getSCInf().hasUiRunnable(mRestoreResetRunnable)) {
                    CamLog.d("CameraApp", "[Gimbal] Reset in progress. return");
                    return;
                }
                setParam("app-gimbal-joystick-use", use ? JOYSTICK_USE : DEFAULT);
                mButtonInUse = use ? JOYSTICK_USE : DEFAULT;
                // While the joystick is held, the mode, reset and lock controls are disabled, but
                // the joystick itself stays enabled.
                setEnableGimbalUiBtns(!use, mGimbalMode, mReset, mLock);
                mLastGlowDirection = -1;
            }

            @Override
            public void onJoystickMove(String direction) {
                // The direction string is passed to the camera unchanged.
                setParam("app-gimbal-joystick-direction", direction);
                CamLog.d("CameraApp", "[Gimbal] move joystick : " + direction);
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (mInf != null) {
                    return mInf.getSCInf();
                }
                return null;
            }
        };
    }

    protected GimbalUiModeBase.GimbalUiModeInf makeGimbalModeInf() {
        return new GimbalUiModeBase.GimbalUiModeInf() {
            @Override
            public void onModeClicked(String mode) {
                // The popup is shown on every click. Only a different mode writes the parameter
                // and notifies onGimbalModeChanged.
                showModePopup(mode);
                if (mCurGimbalMode.equals(mode)) {
                    return;
                }
                CamLog.d("CameraApp", "[Gimbal] change mode from " + mCurGimbalMode + " to " + mode);
                mCurGimbalMode = mode;
                setParam("app-gimbal-mode", mode);
                mInf.onGimbalModeChanged();
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (mInf != null) {
                    return mInf.getSCInf();
                }
                return null;
            }
        };
    }

    protected GimbalUiLockBase.GimbalUiLockInf makeGimbalLockInf() {
        return new GimbalUiLockBase.GimbalUiLockInf() {
            @Override
            public void onLock(boolean on) {
                // The other controls are disabled or enabled before any early return, so they
                // follow the requested state even when the lock change is refused.
                setEnableGimbalUiBtns(!on, mGimbalMode, mJoystick, mReset);
                if (mLock == null) {
                    return;
                }
                if (!on) {
                    // Turning the lock off is ignored unless the lock currently drives the gimbal.
                    // Turning it on is ignored while the mode guide is visible.
                    if (!LOCK.equals(mButtonInUse)) return;
                } else {
                    InitGuideMgr guideMgr = mInf.getSCInf().getInitGuideMgr();
                    if (guideMgr != null && guideMgr.isModeGuideVisible()) {
                        CamLog.d("CameraApp", "[Gimbal] init guide is visible. return Gimbal Lock UI");
                        return;
                    }
                }
                setParam("app-gimbal-lock", on ? LOCK : DEFAULT);
                mButtonInUse = on ? LOCK : DEFAULT;
                // Clearing the loss flag and timestamp starts the margin check fresh for the new
                // lock state.
                mLockLost = false;
                mLastLockChangedTime = 0;
                mLock.showEffect(on);
                showLockMsg(on);
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (mInf != null) {
                    return mInf.getSCInf();
                }
                return null;
            }
        };
    }

    protected GimbalUiResetBase.GimbalUiResetInf makeGimbalResetInf() {
        return new GimbalUiResetBase.GimbalUiResetInf() {
            @Override
            public void onReset() {
                // The reset is sent through the joystick-use key as JOYSTICK_RESET.
                // mRestoreResetRunnable undoes it 2000 ms later.
                setParam("app-gimbal-joystick-use", JOYSTICK_RESET);
                mInf.getSCInf().postOnUiThread(mRestoreResetRunnable, 2000);
                setEnableGimbalUiBtns(false, mGimbalMode, mJoystick, mReset, mLock);
                showResetMsg(true);
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (mInf != null) {
                    return mInf.getSCInf();
                }
                return null;
            }
        };
    }

    /**
     * Null areas are skipped, so controls that were never created are ignored.
     */
    protected void setEnableGimbalUiBtns(boolean enable, GimbalUiAreaInf... infs) {
        for (GimbalUiAreaInf area : infs) {
            if (area == null) {
                continue;
            }
            area.setEnable(enable);
        }
    }

    public String getGimbalMode() {
        return mCurGimbalMode;
    }

    /**
     * Writes global support flags, turning off optic, zoom and angle support and turning on the
     * initial help.
     */
    public void setSupportedMode() {
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = false;
        PropMgr.SUPPORT.ANGLE.mSpt = false;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = true;
    }

    /**
     * Clears the list and refills it in a fixed order. The video size entry uses the key reported
     * by PropMgr.
     */
    public void makeSettingMenuList(ArrayList<String> settingMenuList) {
        if (settingMenuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        settingMenuList.clear();
        settingMenuList.add("section_resolution");
        settingMenuList.add(PropMgr.get(mInf).getVideoSizeKey());
        settingMenuList.add("hevc-mode");
        settingMenuList.add("key_gimbal_shutter_speed");
        settingMenuList.add("section_function");
        settingMenuList.add("key_shutter_sound");
        settingMenuList.add("key_frame_grid");
        settingMenuList.add("key_tag_location");
        settingMenuList.add("key_storage");
        settingMenuList.add("help");
    }

    public void createQFLcomponents(ArrayList<GLQFLItem> items, QFLBtns.QflBtnInf qinf, boolean isRecording) {
        int currentCam;
        if (items == null) return;
        currentCam = mInf.getSCInf().getCamCtx().getCameraId();
        // While recording, only the video flash item can appear. Otherwise, the setting and
        // resolution items are added unless maximum power save is on, and flash is added if this
        // camera supports it or if this is camera 2 and camera 0 does.
        if (isRecording) {
            if (CameraDeviceUtils.isFlashSupported(currentCam)) {
                items.add(new GLQFLItemFlashVideo(qinf));
            }
        } else {
            if (!AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
                items.add(new GLQFLItemSetting(qinf));
                items.add(new GLQFLItemVideoResolution(qinf));
            }
            if (CameraDeviceUtils.isFlashSupported(currentCam) || (currentCam == 2
                    && CameraDeviceUtils.isFlashSupported(0))) {
                items.add(new GLQFLItemFlashVideo(qinf));
            }
        }
    }

    public void initializeSettingMenusDirect() {
        getMaxSizeGimbal(0);
        // Enables only the 1920x1080 and 1280x720 choices, then applies the derived size, which
        // may be null.
        mInf.getSCInf().getSettingCtx().setAllSettingChildMenuEnable("key_video_recordsize_sub", false);
        mInf.getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", "1920x1080", true);
        mInf.getSCInf().getSettingCtx().setSettingChildMenuEnable("key_video_recordsize_sub", "1280x720", true);
        mInf.getSCInf().setSetting("key_video_recordsize_sub", getGimbalVideoSize(), false);
    }

    /**
     * Returns the cached size if there is one. Otherwise, it derives the size from the gimbal
     * video setting by splitting on 'x' and '@'. For example, "1920x1080@60" gives
     * ["1920","1080","60"] and is kept only if the third value of getMaxSizeGimbal is at least 60,
     * otherwise it becomes "1920x1080". "1280x720@30" becomes "1280x720", and "3840x2160" becomes
     * "1920x1080".
     */
    private String getGimbalVideoSize() {
        if (mGimbalVideoSize != null) {
            CamLog.d("CameraApp", "set videoSize as saved value : "
                    + mGimbalVideoSize);
            return mGimbalVideoSize;
        }
        int cameraId = mInf.getSCInf().getCamCtx().getCameraId();
        String videoSize = mInf.getSCInf().getSettingValue(
                SettingKeyWrapper.getVideoSizeKey("mode_gimbal_video", cameraId));
        CamLog.d("CameraApp", "cameraId ? " + cameraId + ", videoSize ? " + videoSize);
        if (videoSize == null) {
            CamLog.e("CameraApp", "Video RecordSize is null. cameraId ? " + cameraId);
            return null;
        }
        String[] videoSizeSplit = videoSize.split("[x@]");
        if (videoSizeSplit.length < 2) {
            CamLog.e("CameraApp", "videoSizeSplit is not valid");
            return null;
        }
        if (videoSizeSplit[1].contains("720")) {
            mGimbalVideoSize = "1280x720";
        } else if (videoSize.contains("1920x1080")) {
            if (videoSizeSplit.length > 2) {
                int[] size = getMaxSizeGimbal(cameraId);
                // Integer.parseInt throws NumberFormatException if the third field is not a
                // number.
                if (size != null && size[2] >= Integer.parseInt(videoSizeSplit[2])) {
                    mGimbalVideoSize = videoSize;
                } else {
                    mGimbalVideoSize = "1920x1080";
                }
            } else {
                mGimbalVideoSize = videoSize;
            }
        } else {
            mGimbalVideoSize = "1920x1080";
        }
        CamLog.d("CameraApp", "set videoSize as " + mGimbalVideoSize);
        return mGimbalVideoSize;
    }

    /**
     * Delegates to CameraDeviceUtils. getGimbalVideoSize compares element 2 of the returned array
     * with the third field of the split size.
     */
    public int[] getMaxSizeGimbal(int cameraId) {
        return CameraDeviceUtils.getMaxSizeForSuperSteady(cameraId);
    }

    /**
     * Drops the cached size so the next read derives it again from the setting.
     */
    public void onQFLSettingClicked() {
        mGimbalVideoSize = null;
    }

    /**
     * Replaces the cached size as given, with no check against the enabled choices.
     */
    public void changeVideoSize(String videoSize) {
        mGimbalVideoSize = videoSize;
    }

    public String getGimbalModeStr() {
        return getGimbalModeStr(mCurGimbalMode);
    }

    /**
     * Any other mode, LOCK included, gives an empty string, and getGimbalModeImg works the same
     * way.
     */
    private String getGimbalModeStr(String mode) {
        switch (mode) {
            case FOLLOW:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_follow);
            case PAN_FOLLOW:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_pan_follow);
            case DEFAULT:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_FPV);
        }
        return "";
    }

    private String getGimbalModeImg(String mode) {
        switch (mode) {
            case FOLLOW:
                return "ic_gimbal_following.json";
            case PAN_FOLLOW:
                return "ic_gimbal_pan_following.json";
            case DEFAULT:
                return "ic_gimbal_first_person_view.json";
        }
        return "";
    }

    /**
     * Any mode other than FOLLOW and PAN_FOLLOW is reported as FPV.
     */
    public String getLDBNonSettingString() {
        switch (mCurGimbalMode) {
            case FOLLOW:
                return "gimbal_mode=FOLLOW;";
            case PAN_FOLLOW:
                return "gimbal_mode=PAN_FOLLOW;";
            default:
                return "gimbal_mode=FPV;";
        }
    }

    public abstract void createUi();

    public abstract boolean doBackKey();

    /**
     * Applies the degree to every UI registered in mGimbalUiGrp.
     */
    public void setDegree(int degree) {
        for (GimbalUiInf ui : mGimbalUiGrp) {
            ui.setDegree(degree);
        }
    }

    /**
     * Removing and re-posting the hide runnable restarts the 2000 ms timer, so repeated clicks
     * keep the popup up until 2000 ms after the last one.
     */
    private void showModePopup(String mode) {
        InitGuideMgr guideMgr = mInf.getSCInf().getInitGuideMgr();
        if (guideMgr != null && guideMgr.isModeGuideVisible()) {
            CamLog.d("CameraApp", "[Gimbal] init guide is visible. return Gimbal mode popup");
            return;
        }
        if (mMetaStateForCalibration) {
            CamLog.d("CameraApp", "[Gimbal] Calibration Notification is visible. return Gimbal mode popup");
            return;
        }
        if (mPopup == null) return;
        String img = getGimbalModeImg(mode);
        String text = mInf.getSCInf().getActCtx().getResources().getString(R.string.gimbal_mode_changed, getGimbalModeStr(mode));
        mPopup.showModePopup(img, text);
        mInf.getSCInf().removePostRunnable(mGimbalPopupRemoveRunnable);
        mInf.getSCInf().postOnUiThread(mGimbalPopupRemoveRunnable, 2000);
    }

    /**
     * While the quick view is open, all four controls are disabled.
     */
    public void onQuickViewOpen(boolean open) {
        setEnableGimbalUiBtns(!open, mGimbalMode, mJoystick, mReset, mLock);
    }

    public abstract void showGimbalUiBtns(boolean show, boolean animate);
    protected abstract void showResetMsg(boolean show);
    protected abstract void showLockMsg(boolean show);
    protected abstract void showCalibrationMsg(boolean show);

    /**
     * The controls are shown again with animation after a configuration change.
     */
    public void onConfigurationChanged() {
        showGimbalUiBtns(true, true);
    }

    /**
     * Connects the manager to the shot context and receives the mode-change notification.
     */
    public interface GimbalMgrInf extends CtxInf {
        void onGimbalModeChanged();
    }
}
