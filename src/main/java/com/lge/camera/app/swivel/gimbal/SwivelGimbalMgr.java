/*
 * Drives the swivel gimbal controls: it turns joystick events into "app-gimbal-*" camera
 * parameters and turns per-frame capture metadata into on-screen feedback. The joystick callback
 * object handles mode changes, lock, touch, move and reset, and writes each change through
 * setParam. onImageMetaData reads calibration, viewpoint-difference and margin values from each
 * frame. Those values update the horizon indicator, the glow and haptics, the lock effect and the
 * calibration warning. The shared fields mButtonInUse, mLockLost and mMetaStateForCalibration
 * decide what the single main toast shows. UI work runs through HandlerRunnables whose remove
 * handler is this object; createUi must run before any view field is non-null, and destroyUi
 * clears them again.
 */
package com.lge.camera.app.swivel.gimbal;

import android.hardware.camera2.TotalCaptureResult;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.swivel.gimbal.tutorial.SwivelGimbalTutorialMgr;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.api2.Camera2Util;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

public class SwivelGimbalMgr implements HandlerRunnable.OnRemoveHandler {
    /**
     * Gimbal mode values written to "app-gimbal-mode". DEFAULT also means "nothing in use" for
     * mButtonInUse and "off" for the lock parameter.
     */
    public static final String DEFAULT = "0";
    public static final String FOLLOW = "1";
    public static final String LOCK = "2";
    public static final String PAN_FOLLOW = "3";
    /**
     * Values for "app-gimbal-joystick-use". JOYSTICK_RESET has the same string as LOCK, so a check
     * of mButtonInUse against either one matches the lock state.
     */
    public static final String JOYSTICK_USE = "1";
    public static final String JOYSTICK_RESET = "2";
    /**
     * Minimum viewpoint difference, in degrees, on the joystick's axis before the glow edge is
     * pulled.
     */
    private static final int GLOW_DEG_DIFF_THRESHOLD = 8;
    /**
     * Fixed pull strength passed to the glow view for every glow update.
     */
    private static final float GLOW_POWER = 0.1f;

    private SwivelGimbalJoystick mJoystick = null;
    private SwivelGimbalMgrInf mInf = null;
    /**
     * Last mode applied to the camera. Repeat mode callbacks are compared against it, and it feeds
     * getLDBNonSettingString and getGimbalMode.
     */
    private String mLastMode = DEFAULT;
    /**
     * Holds "0" when no control is active, "1" while the joystick is held and "2" while lock is
     * on. It decides how margin metadata is read.
     */
    private String mButtonInUse = DEFAULT;
    /**
     * Whether frame metadata shows the lock has slipped. Together with the timestamp below, it
     * debounces changes to 500 ms.
     */
    private boolean mLockLost = false;
    private long mLastLockChangedTime = 0;
    /**
     * Whether the calibration warning owns the main toast. While it does, lock and mode messages
     * are suppressed. Its timestamp debounces changes to 1000 ms.
     */
    private boolean mMetaStateForCalibration = false;
    private long mLastCalibrationNotiChangedTime = 0;

    private SwivelGimbalTutorialMgr mTutorialMgr = null;
    private RotateLayout mGuideRotateLayout = null;
    private TextView mMainToast = null;
    private View mPopupWrapper = null;
    private LottieAnimationView mPopupImg = null;
    private TextView mPopupTitle = null;

    private ViewGroup mLockEffectView;
    private SwivelGimbalGlowView mGlowView;
    /**
     * Direction index that last fired haptic feedback, or -1. Each joystick touch resets it, so
     * the first glow in every press vibrates again.
     */
    private int mLastGlowDirection = -1;

    /**
     * First three viewpoint-difference values converted to degrees. Each frame overwrites them,
     * and both the glow runnable and the indicator view read them.
     */
    private float[] mViewportDiff = new float[3];
    private SwivelGimbalIndicatorView mIndicatorView = null;

    /**
     * -1 until a degree is set, which tells createUi to query the current orientation instead.
     */
    private int mLastDegree = -1;

    /**
     * Callback to the owner, fired only after a new mode differs from mLastMode and has been
     * written to the camera.
     */
    protected interface SwivelGimbalMgrInf extends CtxInf {
        void onSwivelGimbalModeChange();
    }

    protected SwivelGimbalMgr(SwivelGimbalMgrInf inf) {
        mInf = inf;
    }

    /**
     * Receives the joystick's events. It is the only path by which user input reaches the gimbal
     * parameters.
     */
    private SwivelGimbalJoystick.SwivelGimbalJoystickInf mSwivelGimbalJoystickInf = new SwivelGimbalJoystick.SwivelGimbalJoystickInf() {
        @Override
        public void onModeChange(String mode) {
            // The popup and the tutorial are told about every mode event, even a repeat. Only the
            // parameter write and the owner callback are skipped for repeats.
            showModePopup(mode);

            if (mTutorialMgr != null) {
                mTutorialMgr.onGimbalModeChange(mode);
            }

            if (mLastMode.equals(mode)) {
                return;
            }

            CamLog.d("CameraApp", "[Gimbal] change mode from " + mLastMode + " to " + mode);
            mLastMode = mode;
            setParam("app-gimbal-mode", mode);

            mInf.onSwivelGimbalModeChange();
        }

        @Override
        public void onLock(boolean isLock) {
            // An unlock event is ignored unless lock is currently active. This keeps an unlock
            // from clearing mButtonInUse while the joystick holds it.
            if (!isLock && !LOCK.equals(mButtonInUse)) {
                return;
            }
            setLock(isLock);
        }

        @Override
        public void onJoystickTouch(boolean down) {
            CamLog.d("CameraApp", "[Gimbal] joystick touch down : " + down);

            if (mTutorialMgr != null) {
                mTutorialMgr.onJoystickTouch();
            }

            // A pending restore runnable marks a reset in progress. Touches are ignored then, so
            // the reset value "2" of joystick-use is not overwritten before the restore runs.
            if (mInf.getSCInf().hasUiRunnable(mRestoreResetRunnable)) {
                CamLog.d("CameraApp", "[Gimbal] Reset in progress. return");
                return;
            }

            setParam("app-gimbal-joystick-use", down ? "1" : "0");
            // A touch overwrites any previous value here, including LOCK.
            mButtonInUse = (!down) ? "0" : "1";

            mLastGlowDirection = -1;
        }

        @Override
        public void onJoystickMove(String direction) {
            setParam("app-gimbal-joystick-direction", direction);
            CamLog.d("CameraApp", "[Gimbal] move joystick : " + direction);
        }

        @Override
        public void onReset() {
            // Reset is refused while a previous reset's restore is still pending, which prevents
            // overlapping resets.
            if (mInf.getSCInf().hasUiRunnable(mRestoreResetRunnable)) {
                CamLog.d("CameraApp", "[Gimbal] Reset already in progress. return");
            } else {
                // The calibrate toast is shown on the UI thread. It is skipped when the init guide
                // is visible or the views are not built.
                mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
                    @Override
                    public void handleRun() {
                        if (mMainToast == null) {
                            return;
                        }
                        InitGuideMgr initGuideMgr = mInf.getSCInf().getInitGuideMgr();
                        if (initGuideMgr != null && initGuideMgr.isModeGuideVisible()) {
                            CamLog.d("CameraApp", "[Gimbal] init guide is visible. return Gimbal Reset Toast");
                            return;
                        }
                        mMainToast.setText(R.string.gimbal_calibrate);
                        mMainToast.setBackgroundResource(R.drawable.bg_camera_lable_popup_black);
                        mMainToast.setTextColor(mInf.getSCInf().getActCtx().getResources()
                                .getColor(R.color.camera_white_txt, null));
                        AnimationUtil.startShowingAnimation(mMainToast, true, 300, null, true);
                    }
                });

                // Writes the reset value, then schedules the restore 2000 ms later. The buttons
                // stay disabled until that restore re-enables them.
                setParam("app-gimbal-joystick-use", JOYSTICK_RESET);
                mInf.getSCInf().postOnUiThread(mRestoreResetRunnable, 2000);
                CamLog.d("CameraApp", "[Gimbal] reset");

                if (mJoystick != null) {
                    mJoystick.enableBtnAll(false);
                }
            }
        }

        @Override
        public ShotCtxInf getSCInf() {
            // Null guard so the joystick can ask for the context before or without a manager
            // interface.
            if (mInf == null) {
                return null;
            }
            return mInf.getSCInf();
        }

        @Override
        public int getLastDegree() {
            return mLastDegree;
        }
    };

    /**
     * Turns lock on or off. The UI change is queued for the UI thread, while the parameter and
     * state fields change at once on the calling thread. Clearing mLockLost and its timestamp
     * makes each new lock start in the "held" state with no debounce window pending.
     */
    private void setLock(boolean isLockEnabled) {
        CamLog.d("CameraApp", "[Gimbal] set lock : " + isLockEnabled);
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                if (mMainToast == null || mLockEffectView == null) {
                    return;
                }
                if (isLockEnabled) {
                    InitGuideMgr initGuideMgr = mInf.getSCInf().getInitGuideMgr();
                    if (initGuideMgr != null && initGuideMgr.isModeGuideVisible()) {
                        CamLog.d("CameraApp", "[Gimbal] init guide is visible. return Gimbal Lock UI");
                        return;
                    }
                    updateLockUI();
                    // While the calibration warning owns the toast, updateLockUI leaves its text
                    // alone and the toast is not animated here.
                    if (!mMetaStateForCalibration) {
                        AnimationUtil.startShowingAnimation(mMainToast, true, 300, null, false);
                    }
                } else {
                    if (!mMetaStateForCalibration) {
                        // Fading out with mGoneMainToastListener lets the toast become GONE once
                        // the fade ends, unless lock or calibration has taken it back.
                        AnimationUtil.startShowingAnimation(mMainToast, false, 300, mGoneMainToastListener, false);
                    }
                    AnimationUtil.startShowingAnimation(mLockEffectView, false, 300, null, false);
                }
            }
        });

        // The lock parameter takes the LOCK value "2" when on and the DEFAULT value "0" when off.
        setParam("app-gimbal-lock", isLockEnabled ? LOCK : DEFAULT);

        mButtonInUse = (!isLockEnabled) ? DEFAULT : LOCK;

        mLockLost = false;
        mLastLockChangedTime = 0;
    }

    /**
     * Read-modify-write of the full camera parameter set. It fetches the current parameters,
     * applies one key through ParamUpdater and writes the whole set back. If the device, the
     * updater or the parameters are missing, only a warning is logged and nothing is written.
     */
    private void setParam(String key, String value) {
        CameraManager.CameraProxy device = mInf.getSCInf().getCamCtx().getCameraDevice();
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();

        if (device == null || paramUpdater == null) {
            CamLog.w("CameraApp",
                    "[Gimbal] set Param Fail. device : " + device + ", updater : " + paramUpdater);
            return;
        }

        CameraParameters params = device.getParameters();
        if (params == null) {
            CamLog.w("CameraApp", "[Gimbal] set Param Fail. params is null");
            return;
        }

        paramUpdater.setParameters(params, key, value);
        device.setParameters(params);
    }

    /**
     * Posted rather than run inline, so visibility changes go through the UI queue in order.
     */
    public void setVisible(final int visible) {
        mInf.getSCInf().postOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                if (mJoystick != null) {
                    mJoystick.setVisible(visible);
                }
            }
        });
    }

    /**
     * Maps the last mode to a fixed label. DEFAULT, LOCK or any unknown value gives the FPV label;
     * for example, mLastMode "3" yields "gimbal_mode=PAN_FOLLOW;".
     */
    public String getLDBNonSettingString() {
        String value;
        switch (mLastMode) {
            case FOLLOW:
                value = "gimbal_mode=FOLLOW;";
                break;
            case PAN_FOLLOW:
                value = "gimbal_mode=PAN_FOLLOW;";
                break;
            default:
                value = "gimbal_mode=FPV;";
                break;
        }
        return value;
    }

    /**
     * Viewpoint difference is stored before the margin check. A glow update posted by the margin
     * check therefore reads values at least as new as this frame's.
     */
    public void onImageMetaData(TotalCaptureResult result) {
        checkMetaCalibrationStatus(result);

        checkMetaViewpointDifference(result);

        checkMetaMarginStatus(result);
    }

    /**
     * 1 raises the calibration warning and 0 clears it, each at most once per 1000 ms. For
     * example, a warning raised at t=0 ignores a 0 at t=600 and clears on a 0 at t=1100. A value
     * other than 0 or 1 changes no state but still refreshes the timestamp and the toast.
     */
    private void checkMetaCalibrationStatus(TotalCaptureResult result) {
        Integer calibrationValue = Camera2Util.getMetadata(result, ParamConstants.KEY_GIMBAL_CALIBRATION_STATUS);
        if (calibrationValue == null) {
            return;
        }
        if (calibrationValue == 0) {
            if (!mMetaStateForCalibration || System.currentTimeMillis() - mLastCalibrationNotiChangedTime < 1000) {
                return;
            }
            mMetaStateForCalibration = false;
        } else if (calibrationValue == 1) {
            if (mMetaStateForCalibration || System.currentTimeMillis() - mLastCalibrationNotiChangedTime < 1000) {
                return;
            }

            // The warning is not raised while the init guide is visible. Because the timestamp is
            // not updated, the next frame with value 1 tries again.
            InitGuideMgr initGuideMgr = mInf.getSCInf().getInitGuideMgr();
            if (initGuideMgr != null && initGuideMgr.isModeGuideVisible()) {
                return;
            }
            mMetaStateForCalibration = true;
        }
        mLastCalibrationNotiChangedTime = System.currentTimeMillis();
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                updateCalibrationNotification();
            }
        });
    }

    /**
     * Decides what the main toast shows, in priority order. A pending reset blocks any change, and
     * the restore runnable calls this again later. Next comes the calibration warning, then the
     * lock message, and otherwise the toast fades out.
     */
    private void updateCalibrationNotification() {
        if (mMainToast == null) {
            return;
        }
        if (mInf.getSCInf().hasUiRunnable(mRestoreResetRunnable)) {
            CamLog.d("CameraApp",
                    "[Gimbal] Reset in progress. return show Calibration notification " + mMetaStateForCalibration);
            return;
        }
        CamLog.d("CameraApp",
                "[Gimbal] Show Calibration notification : " + mMetaStateForCalibration);
        if (mMetaStateForCalibration) {
            mMainToast.setText(R.string.gimbal_orientation_warning);
            mMainToast.setBackgroundResource(R.drawable.bg_camera_lable_popup_black);
            mMainToast.setTextColor(mInf.getSCInf().getActCtx().getResources()
                    .getColor(R.color.camera_white_txt, null));
            AnimationUtil.startShowingAnimation(mMainToast, true, 300, null, true);
        } else if (LOCK.equals(mButtonInUse)) {
            updateLockUI();
        } else {
            AnimationUtil.startShowingAnimation(mMainToast, false, 300, mGoneMainToastListener, false);
        }
    }

    /**
     * Margin metadata matters only while the joystick or lock is active. Element 3 is the value
     * logged as total margin, and non-zero means the gimbal is at a limit.
     */
    private void checkMetaMarginStatus(TotalCaptureResult result) {
        if (DEFAULT.equals(mButtonInUse)) {
            return;
        }

        Float[] margin = Camera2Util.getMetadata(result, ParamConstants.KEY_GIMBAL_MARGIN_STATUS);
        if (margin == null || margin.length != 4) {
            return;
        }
        // While the joystick is held, every frame with a non-zero margin posts a glow update.
        // Whether the glow actually shows is decided in mUpdateGlowRunnable.
        if (JOYSTICK_USE.equals(mButtonInUse)) {
            if (margin[3] == 0) {
                return;
            }
            mInf.getSCInf().runOnUiThread(mUpdateGlowRunnable);
        } else {
            // In lock, zero margin means the lock is held again and non-zero means it is lost.
            // Each flip needs 500 ms since the last one; for example, a loss at t=0 followed by
            // zero margin at t=300 is ignored, but zero margin at t=600 relocks.
            if (margin[3] == 0) {
                if (!mLockLost || System.currentTimeMillis() - mLastLockChangedTime < 500) {
                    return;
                }
                CamLog.d("CameraApp", "[Gimbal] lock again");
                mLockLost = false;
            } else {
                if (mLockLost || System.currentTimeMillis() - mLastLockChangedTime < 500) {
                    return;
                }
                CamLog.d("CameraApp", "[Gimbal] Lock released. total_margin : " + margin[3]);
                mLockLost = true;
            }
            mLastLockChangedTime = System.currentTimeMillis();
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
                @Override
                public void handleRun() {
                    updateLockUI();
                }
            });
        }
    }

    /**
     * Converts the first three of four values from radians to degrees; the fourth value is not
     * used. The indicator receives the same array instance on every frame.
     */
    private void checkMetaViewpointDifference(TotalCaptureResult result) {
        Float[] data = Camera2Util.getMetadata(result, ParamConstants.KEY_GIMBAL_VIEWPOINT_DIFFERENCE);
        if (data == null || data.length != 4) {
            return;
        }
        mViewportDiff[0] = (float) Math.toDegrees(data[0]);
        mViewportDiff[1] = (float) Math.toDegrees(data[1]);
        mViewportDiff[2] = (float) Math.toDegrees(data[2]);

        if (mIndicatorView != null) {
            mIndicatorView.setViewportDiff(mViewportDiff);
        }
    }

    /**
     * Updates the lock visuals without starting the toast's show animation; setLock does that. A
     * lost lock fades the effect out. A held lock makes it visible and replays every Lottie child.
     * The toast then turns yellow with black text while the lock is held, and black with white
     * text once it is lost.
     */
    private void updateLockUI() {
        if (mMainToast == null || mLockEffectView == null) {
            return;
        }
        if (mLockLost) {
            AnimationUtil.startShowingAnimation(mLockEffectView, false, 300, null, false);
        } else {
            mLockEffectView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mLockEffectView.getChildCount(); i++) {
                View childView = mLockEffectView.getChildAt(i);
                if (childView instanceof LottieAnimationView) {
                    ((LottieAnimationView) childView).playAnimation();
                }
            }
        }
        if (!mMetaStateForCalibration) {
            mMainToast.setText(R.string.gimbal_lock_noti);
            mMainToast
                    .setBackgroundResource(mLockLost ? R.drawable.bg_camera_lable_popup_black
                            : R.drawable.bg_camera_lable_popup_yellow);
            mMainToast.setTextColor(mInf.getSCInf().getActCtx().getResources()
                    .getColor(mLockLost ? R.color.camera_white_txt : R.color.camera_black_txt, null));

        }
    }

    /**
     * This object is the remove handler for its HandlerRunnables, so any removal goes through the
     * shared context's post queue.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Hides the toast after a fade-out. It skips this if lock ("2") or the calibration warning has
     * claimed the toast during the fade, so a message that was shown again stays visible.
     */
    private Animation.AnimationListener mGoneMainToastListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mMainToast != null && !JOYSTICK_RESET.equals(mButtonInUse) && !mMetaStateForCalibration) {
                mMainToast.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Safe to call again: the main screen is inflated only once, the joystick object is reused and
     * the orientation is reapplied.
     */
    public void createUi() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                createMainScreenUi();

                if (mJoystick == null) {
                    mJoystick = new SwivelGimbalJoystick(mSwivelGimbalJoystickInf);
                }
                mJoystick.createUi();

                // The first call queries the device orientation. Later calls reuse the degree
                // stored by setDegree.
                if (mLastDegree == -1) {
                    setDegree(mInf.getSCInf().getOrientationDegree(false));
                } else {
                    setDegree(mLastDegree);
                }
            }
        });
    }

    /**
     * Inflates the gimbal overlay into the swivel base layout. It returns early if the base is not
     * inflated yet or the overlay is already present, so view fields are assigned only on a fresh
     * inflate. Margins are fractions of a size from RC, so they scale with the screen.
     */
    private void createMainScreenUi() {
        CameraActivity activity = mInf.getSCInf().getAct();
        if (activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewByIdPresent(R.id.swivel_app_ui_base);
        if (root == null) {
            CamLog.i("CameraApp", "[Gimbal] root is null. may not inflated yet");
            return;
        }
        View mainScreen = activity.findViewByIdPresent(R.id.gimbal_main_screen_root);
        if (mainScreen != null) {
            CamLog.d("CameraApp", "[Gimbal] view already inflated");
            return;
        }
        activity.getLayoutInflater().inflate(R.layout.swivel_gimbal_main_screen_layout, root);

        mGuideRotateLayout = (RotateLayout) activity.findViewByIdPresent(R.id.gimbal_mode_popup_rotate_layout);
        RelativeLayout.LayoutParams rotateParams = (RelativeLayout.LayoutParams) mGuideRotateLayout.getLayoutParams();
        rotateParams.setMarginEnd((RC.get(mInf.getSCInf().getActCtx()).getSizeP(false, 0.0462f)));
        mGuideRotateLayout.setLayoutParams(rotateParams);
        mGuideRotateLayout.rotateLayout(90);

        mMainToast = (TextView) activity.findViewByIdPresent(R.id.gimbal_mode_main_toast);
        LinearLayout.LayoutParams toastParams = (LinearLayout.LayoutParams) mMainToast.getLayoutParams();
        toastParams.topMargin = (RC.get(mInf.getSCInf().getActCtx()).getSizeP(false, 0.0213f));
        mMainToast.setLayoutParams(toastParams);

        mPopupWrapper = activity.findViewByIdPresent(R.id.gimbal_popup_wrapper);
        mPopupImg = (LottieAnimationView) activity.findViewByIdPresent(R.id.gimbal_popup_img);
        mPopupTitle = (TextView) activity.findViewByIdPresent(R.id.gimbal_popup_title);

        mLockEffectView = (ViewGroup) activity.findViewByIdPresent(R.id.gimbal_lock_effect);
        mGlowView = (SwivelGimbalGlowView) activity.findViewByIdPresent(R.id.gimbal_glow);

        // Runs after the next layout pass, when measured sizes exist. mIndicatorView is assigned
        // at the end of this method, before the post runs, and the null check inside depends on
        // that order.
        mLockEffectView.post(new Runnable() {
            @Override
            public void run() {
                CameraActivity activity = mInf.getSCInf().getAct();
                if (activity == null) {
                    CamLog.i("CameraApp", "[Gimbal] CameraActivity is null. return");
                    return;
                }
                View fitPreviewView = activity.findViewByIdPresent(R.id.gimbal_fit_preview_layout);
                if (fitPreviewView == null || mIndicatorView == null) {
                    CamLog.w("CameraApp",
                            "[Gimbal] fitPreviewView : " + fitPreviewView + ", mIndicatorView : " + mIndicatorView
                                    + " is null. return");
                    return;
                }
                int width = fitPreviewView.getMeasuredWidth();
                int height = fitPreviewView.getMeasuredHeight();

                RelativeLayout.LayoutParams fitParams = (RelativeLayout.LayoutParams) fitPreviewView.getLayoutParams();
                // Forces a 9:16 area from the measured width; for example, width 1080 gives height
                // 1920.
                fitParams.height = (width * 16 / 9);
                fitPreviewView.setLayoutParams(fitParams);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicatorView
                        .getLayoutParams();
                // Indicator margins come from the measured width and height before the resize. For
                // example, width 1080 gives an end margin of 49 px, since 49.896 truncates to 49.
                layoutParams.setMarginEnd((int) (width * 0.0462f));
                layoutParams.bottomMargin = (int) (height * 0.0203f);
                mIndicatorView.setLayoutParams(layoutParams);

                InitGuideMgr initGuideMgr = mInf.getSCInf().getInitGuideMgr();
                // The indicator fades in only when the init guide is not covering the screen.
                if (initGuideMgr == null || !initGuideMgr.isModeGuideVisible()) {
                    AnimationUtil.startShowingAnimation(mIndicatorView, true, 300, null, false);
                }
            }
        });

        mIndicatorView = (SwivelGimbalIndicatorView) activity.findViewByIdPresent(R.id.gimbal_indicator_horizontal);
    }

    /**
     * The view teardown is queued for the UI thread, but the state fields below reset at once on
     * the calling thread, so state may reset before the views are removed. Resetting mLastDegree
     * to -1 makes the next createUi query the orientation again.
     */
    public void destroyUi() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                CameraActivity activity = mInf.getSCInf().getAct();
                if (activity == null) {
                    return;
                }
                ViewGroup root = (ViewGroup) activity.findViewByIdPresent(R.id.swivel_app_ui_base);
                View mainScreen = activity.findViewByIdPresent(R.id.gimbal_main_screen_root);
                // If the overlay was never inflated, the view references and child managers are
                // left as they are.
                if (root == null || mainScreen == null) {
                    return;
                }
                root.removeView(mainScreen);
                mGuideRotateLayout = null;

                if (mMainToast != null) {
                    mMainToast.clearAnimation();
                    mMainToast = null;
                }

                if (mPopupWrapper != null) {
                    mPopupWrapper.clearAnimation();
                    mPopupWrapper = null;
                }
                mPopupImg = null;
                mPopupTitle = null;

                mLockEffectView = null;
                mGlowView = null;

                mIndicatorView = null;

                if (mJoystick != null) {
                    mJoystick.destroyUi();
                    mJoystick = null;
                }

                if (mTutorialMgr != null) {
                    mTutorialMgr.destroyUi();
                    mTutorialMgr = null;
                }
            }
        });
        mLastMode = DEFAULT;
        mButtonInUse = DEFAULT;
        mLastGlowDirection = -1;
        mLockLost = false;
        mLastLockChangedTime = 0;
        mMetaStateForCalibration = false;
        mLastCalibrationNotiChangedTime = 0;
        mLastDegree = -1;
    }

    /**
     * Ends a reset 2000 ms after it starts; while it is pending it serves as the reset-in-progress
     * flag. Touches were ignored during the reset, so mButtonInUse still holds its earlier value.
     * Joystick-use returns to "1" only if the joystick was held and "0" otherwise. The buttons are
     * then re-enabled.
     */
    private HandlerRunnable mRestoreResetRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mMainToast != null && mMainToast.isShown()) {
                // The calibration warning may have been raised during the reset. It is shown now
                // instead of hiding the toast.
                if (mMetaStateForCalibration) {
                    updateCalibrationNotification();
                } else {
                    AnimationUtil.startShowingAnimation(mMainToast, false, 300, mGoneMainToastListener, false);
                }
            }
            CamLog.d("CameraApp", "[Gimbal] Restore reset. is Joystick in use : " + mButtonInUse);
            setParam("app-gimbal-joystick-use", JOYSTICK_USE.equals(mButtonInUse) ? JOYSTICK_USE
                    : DEFAULT);
            if (mJoystick != null) {
                mJoystick.enableBtnAll(true);
            }
        }
    };

    /**
     * Maps the joystick direction index to an axis and sign. Index 0 needs diff[1] >= 8, 1 needs
     * diff[0] >= 8, 2 needs diff[1] <= -8 and 3 needs diff[0] <= -8. For example, index 2 with
     * diff[1] = -10 pulls the glow, but -5 returns. Any other index shows nothing.
     */
    private HandlerRunnable mUpdateGlowRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mJoystick == null || mViewportDiff == null) {
                return;
            }
            int degreeIdx = mJoystick.getJoystickDegreeIdx();

            float power = GLOW_POWER;
            switch (degreeIdx) {
                case 0:
                    if (mViewportDiff[1] < GLOW_DEG_DIFF_THRESHOLD) {
                        return;
                    }
                    break;
                case 1:
                    if (mViewportDiff[0] < GLOW_DEG_DIFF_THRESHOLD) {
                        return;
                    }
                    break;
                case 2:
                    if (mViewportDiff[1] > -GLOW_DEG_DIFF_THRESHOLD) {
                        return;
                    }
                    break;
                case 3:
                    if (mViewportDiff[0] > -GLOW_DEG_DIFF_THRESHOLD) {
                        return;
                    }
                    break;
                default:
                    return;
            }

            mGlowView.onPull(degreeIdx, power);

            // Haptic feedback fires once per change of direction and never while recording, so
            // holding one direction does not vibrate on every frame.
            if (mLastGlowDirection != degreeIdx && !ST.get().isRecState()) {
                AudioUtil.performHapticFeedback(mGlowView, 65613);
                mLastGlowDirection = degreeIdx;
            }
        }
    };

    /**
     * Hides the mode popup once its timeout ends. The fade is skipped while the calibration
     * warning is active.
     */
    private HandlerRunnable mModeGuideRemoveRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (!mMetaStateForCalibration) {
                AnimationUtil.startShowingAnimation(mPopupWrapper, false, 300, null, false);
            }
        }
    };

    /**
     * Shows the new mode's animation and name, unless the init guide or the calibration warning is
     * on screen or the popup views do not exist.
     */
    private void showModePopup(String mode) {
        InitGuideMgr initGuideMgr = mInf.getSCInf().getInitGuideMgr();
        if (initGuideMgr != null && initGuideMgr.isModeGuideVisible()) {
            CamLog.d("CameraApp", "[Gimbal] init guide is visible. return Gimbal mode popup");
            return;
        }
        if (mMetaStateForCalibration) {
            CamLog.d("CameraApp", "[Gimbal] Calibration Notification is visible. return Gimbal mode popup");
            return;
        }
        if (mPopupWrapper == null || mPopupImg == null || mPopupTitle == null) {
            return;
        }
        AnimationUtil.startShowingAnimation(mPopupWrapper, true, 300, null, false);
        mPopupImg.setAnimation(getGimbalModeImg(mode));
        mPopupImg.playAnimation();
        mPopupTitle.setText(mInf.getSCInf().getActCtx().getResources()
                .getString(R.string.gimbal_mode_changed, getGimbalModeStr(mode)));

        // The pending hide is removed and posted again, so the popup stays for 2000 ms after the
        // latest mode change rather than the first.
        mInf.getSCInf().removePostRunnable(mModeGuideRemoveRunnable);
        mInf.getSCInf().postOnUiThread(mModeGuideRemoveRunnable, 2000);
    }

    /**
     * The joystick and tutorial receive the raw degree. The toast and popup turn only for 180, and
     * any other value such as 90 or 270 leaves them at 0.
     */
    public void setDegree(int degree) {
        mLastDegree = degree;
        if (mJoystick != null) {
            mJoystick.setDegree(degree, true);
        }
        if (mTutorialMgr != null) {
            mTutorialMgr.setDegree(degree);
        }

        int rot = 0;
        switch (degree) {
            case 180:
                rot = 180;
                break;
            case 0:
            default:
                rot = 0;
                break;
        }
        if (mMainToast != null) {
            mMainToast.setRotation(rot);
        }
        if (mPopupWrapper != null) {
            mPopupWrapper.setRotation(rot);
        }
    }

    protected String getGimbalMode() {
        return mLastMode;
    }

    protected String getGimbalModeStr() {
        return getGimbalModeStr(mLastMode);
    }

    /**
     * An unknown mode, including LOCK, yields an empty string.
     */
    private String getGimbalModeStr(String mode) {
        switch (mode) {
            case FOLLOW:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_follow);
            case PAN_FOLLOW:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_pan_follow);
            case DEFAULT:
                return mInf.getSCInf().getActCtx().getString(R.string.gimbal_mode_FPV);
            default:
                return "";
        }
    }

    /**
     * Returns the Lottie asset name for the popup image. An unknown mode yields "".
     */
    private String getGimbalModeImg(String mode) {
        switch (mode) {
            case FOLLOW:
                return "ic_gimbal_following.json";
            case PAN_FOLLOW:
                return "ic_gimbal_pan_following.json";
            case DEFAULT:
                return "ic_gimbal_first_person_view.json";
            default:
                return "";
        }
    }

    /**
     * The tutorial manager is created lazily and reused. Its hide callback toggles the horizon
     * indicator.
     */
    public void onShowGimbalModeGuide() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                if (mTutorialMgr == null) {
                    mTutorialMgr = new SwivelGimbalTutorialMgr(new SwivelGimbalTutorialMgr.SwivelGimbalTutorialMgrInf() {
                        @Override
                        public void onHideGimbalGuide(boolean show) {
                            showGimbalIndicator(show);
                        }

                        @Override
                        public ShotCtxInf getSCInf() {
                            return mInf.getSCInf();
                        }
                    });
                }
                mTutorialMgr.createUi();
            }
        });
    }

    /**
     * The tutorial is torn down on the calling thread. The indicator is shown again through the UI
     * queue.
     */
    public void onCloseModeGuide() {
        if (mTutorialMgr != null) {
            mTutorialMgr.destroyUi();
            mTutorialMgr = null;
        }
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelGimbalMgr.this) {
            @Override
            public void handleRun() {
                showGimbalIndicator(true);
            }
        });
    }

    public void onInitGuidePageSelected(int position) {
        if (mTutorialMgr != null) {
            mTutorialMgr.onInitGuidePageSelected(position);
        }
    }

    /**
     * Joystick buttons stay disabled while the quick view is open.
     */
    public void onQuickViewOpen(boolean open) {
        if (mJoystick != null) {
            mJoystick.enableBtnAll(!open);
        }
    }

    /**
     * Hiding clears any running animation first. Otherwise a fade-in still in progress could leave
     * the indicator visible after it is set to GONE.
     */
    public void showGimbalIndicator(boolean show) {
        if (mIndicatorView == null) {
            return;
        }
        if (show) {
            AnimationUtil.startShowingAnimation(mIndicatorView, true, 300, null, false);
        } else {
            mIndicatorView.clearAnimation();
            mIndicatorView.setVisibility(View.GONE);
        }
    }
}
