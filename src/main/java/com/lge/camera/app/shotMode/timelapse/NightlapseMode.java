/*
 * Extends the time-lapse shot mode with a night-lapse sub-state kept in mNightlapseState, where 1
 * means night-lapse is on and 0 means plain time-lapse. Checking the night-lapse toggle saves the
 * flash and steady settings, then forces them off and disables them. It can restart the camera
 * device, narrow the supported angles and move a guide-text overlay into place, and unchecking it
 * restores the saved settings. While the state is 1, a metadata callback, thinned by
 * NightlapseCtrlMgr, stores the device's current ISO and shutter speed during recording. Starting
 * and stopping the recorder switches the preview fps range and exposure time. The overlay is
 * inflated on the UI thread in createUi, hidden and shown around timers, mode guides and QFL
 * magnet moves, and removed in destroyUi and unbind.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.ParamUtils;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemNightlapseVideo;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SysPropUtils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class NightlapseMode extends TimelapseMode {
    /**
     * Root of the inflated guide overlay. It is null until InitNightlapseUI attaches it and null
     * again after releaseNightlapseResource runs, so every user checks it first.
     */
    protected RelativeLayout mNightlapseRootLayout = null;
    protected RelativeLayout mGuideTextRotateLayoutWrapper = null;
    protected RotateLayout mGuideTextRotateLayout = null;
    protected TextView mGuideTextView = null;
    /**
     * Layout params of the guide wrapper, shared by both guide-text animators and
     * setPositionNLGuideText. In 0 and 180 degrees its bottom margin is the value that moves the
     * text between the idle and recording positions.
     */
    protected RelativeLayout.LayoutParams mWrapperLp;
    /**
     * Of the reported metadata only ISO and shutter speed are used, and only when the control
     * manager's time check passes, so a burst of callbacks is thinned before each survivor is
     * posted as a command.
     */
    private ICameraCallback.ManualMetaDataCallback mManualRecommendMetaDataCallback = new ICameraCallback.ManualMetaDataCallback() {
        @Override
        public void onManualDataCallback(float brightness, int iso, float shutterSpeed, int awb_mode, float aperture) {
            if (NightlapseMode.this.mNightlapseCtrlMgr.checkManualUpdateTime()) {
                NightlapseMode.this.updateManualSettingValueFromMetadataCallback((float) iso, shutterSpeed);
            }
        }
    };
    /**
     * Created in the constructor from the same shot context, so it is non-null for the life of the
     * mode; it holds the shutter speed and ISO handling and the update-time check used by the
     * callback above.
     */
    private NightlapseCtrlMgr mNightlapseCtrlMgr;
    /**
     * Flash-mode value saved when night-lapse is checked. It is restored and cleared when
     * night-lapse is unchecked on a flash-capable camera, and an empty string means nothing is
     * saved.
     */
    private String mFlashSaveValue = "";
    /**
     * Steady value saved when night-lapse is checked; updateSteadySetting restores it only when it
     * is not empty and super steady is not active.
     */
    private String mSteadySaveValue = "";

    /**
     * After each one-shot preview frame, aligns the device with the current state. In night-lapse
     * it restarts the update-time check, subscribes to metadata and puts shutter speed and ISO on
     * their automatic values. Otherwise it unsubscribes, resets the manager's parameters and shows
     * the flash indicator again if flash is "on". showLayout runs in both cases.
     */
    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        boolean isNightlapse = this.mNightlapseState == 1;
        CamLog.d("CameraApp", "onOneShotPreviewCallback nightlapse state = " + this.mNightlapseState);
        if (isNightlapse) {
            this.mNightlapseCtrlMgr.resetManualUpdateTime();
            this.mSCInf.getCamCtx().setManualRecommendMetaDataCallback(true, this.mManualRecommendMetaDataCallback);
            onNightlapseMode();
        } else {
            this.mSCInf.getCamCtx().setManualRecommendMetaDataCallback(false, null);
            this.mNightlapseCtrlMgr.nightlapseResetParameters();
            if ("on".equals(this.mSCInf.getSettingValue("flash-mode"))) {
                setFlashIndicatorVisibility(true);
            }
        }
        showLayout();
    }

    public NightlapseMode(ShotCtxInf sCInf) {
        super(sCInf);
        this.mNightlapseCtrlMgr = new NightlapseCtrlMgr(sCInf);
    }

    /**
     * Inflation is posted to the UI thread after the parent builds its UI. Until that post runs,
     * the guide fields stay null, which is why the later handlers test them before use.
     */
    @Override
    public void createUi() {
        super.createUi();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                NightlapseMode.this.InitNightlapseUI();
            }
        });
    }

    /**
     * Inflates the guide layout once into the shot-mode parent; a repeat call finds the layout id
     * already attached and returns without adding a second overlay. It then sets the top margin
     * and text, and builds two 300 ms animators that move the wrapper between getArea1Pos (idle)
     * and getAre1DownPos (recording). The current rotation is applied last.
     */
    protected void InitNightlapseUI() {
        Activity act = this.mSCInf.getAct();
        ViewGroup baseParent = (ViewGroup) act.findViewById(R.id.shotmode_parent_layout);
        if (baseParent == null) {
            CamLog.e("CameraApp", "baseParent is null");
        } else if (baseParent.findViewById(R.id.night_lapse_guide_layout) != null) {
            CamLog.i("CameraApp", "nightlapse view is already attached");
        } else {
            act.getLayoutInflater().inflate(R.layout.night_lapse_guide, baseParent);
            this.mNightlapseRootLayout = (RelativeLayout) baseParent.findViewById(R.id.night_lapse_guide_layout);
            this.mGuideTextRotateLayoutWrapper = (RelativeLayout) baseParent.findViewById(R.id.night_lapse_guide_rotate_layout_wrapper);
            this.mGuideTextRotateLayout = (RotateLayout) baseParent.findViewById(R.id.night_lapse_guide_rotate_layout);
            this.mGuideTextView = (TextView) baseParent.findViewById(R.id.night_lapse_guide_text_view);
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) this.mNightlapseRootLayout.getLayoutParams();
            // The top margin comes from the ratio calculator for a 16:9 layout and depends on
            // whether the device is in swivel state.
            rootLp.topMargin = RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(16, 9, 0, this.mSCInf.isSwivelState());
            this.mNightlapseRootLayout.setLayoutParams(rootLp);
            this.mGuideTextView.setText(getSCInf().getActCtx().getString(R.string.night_lapse_guide_text));
            this.mWrapperLp = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayoutWrapper.getLayoutParams();
            int guide_text_margin_bottom = getArea1Pos();
            int guide_text_margin_bottom_rec = getAre1DownPos();
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            // The down animator runs from the idle bottom margin to the recording one; for example
            // 210 to 260 over 300 ms.
            this.mAnimGuideTextDown = ValueAnimator.ofInt(new int[]{guide_text_margin_bottom, guide_text_margin_bottom_rec}).setDuration(300);
            this.mAnimGuideTextDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (NightlapseMode.this.mWrapperLp != null && NightlapseMode.this.mGuideTextRotateLayoutWrapper != null) {
                        int orientation = NightlapseMode.this.mSCInf.getOrientationDegree();
                        // The margin only changes in 0 and 180 degrees. In 90 and 270
                        // setRotateLayout owns the margins, so this update just reapplies the
                        // unchanged params.
                        if (orientation == 0 || orientation == 180) {
                            NightlapseMode.this.mWrapperLp.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
                        }
                        NightlapseMode.this.mGuideTextRotateLayoutWrapper.setLayoutParams(NightlapseMode.this.mWrapperLp);
                    }
                }
            });
            this.mAnimGuideTextDown.setInterpolator(decelerateInterpolator);
            // The up animator is the exact reverse of the down animator and shares its
            // decelerating interpolator.
            this.mAnimGuideTextUp = ValueAnimator.ofInt(new int[]{guide_text_margin_bottom_rec, guide_text_margin_bottom}).setDuration(300);
            this.mAnimGuideTextUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (NightlapseMode.this.mWrapperLp != null && NightlapseMode.this.mGuideTextRotateLayoutWrapper != null) {
                        int orientation = NightlapseMode.this.mSCInf.getOrientationDegree();
                        if (orientation == 0 || orientation == 180) {
                            NightlapseMode.this.mWrapperLp.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
                        }
                        NightlapseMode.this.mGuideTextRotateLayoutWrapper.setLayoutParams(NightlapseMode.this.mWrapperLp);
                    }
                }
            });
            this.mAnimGuideTextUp.setInterpolator(decelerateInterpolator);
            // Rotation is applied before showLayout, so the first visible frame already uses the
            // margins for the current orientation.
            setRotateLayout(this.mSCInf.getOrientationDegree());
            showLayout();
        }
    }

    /**
     * Rotates the guide and rebuilds its placement for the given degree. In 0 and 180 the text is
     * pinned to the parent bottom and centred horizontally, with a fixed height. In 90 and 270 it
     * is centred vertically, wraps its content, and sits above the preview bottom margin.
     */
    protected void setRotateLayout(int degree) {
        if (!(this.mGuideTextRotateLayoutWrapper == null || this.mGuideTextRotateLayout == null)) {
            this.mGuideTextRotateLayout.rotateLayout(degree);
            RelativeLayout.LayoutParams wrapperRotateLp = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayoutWrapper.getLayoutParams();
            RelativeLayout.LayoutParams rotateLp = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayout.getLayoutParams();
            RelativeLayout.LayoutParams guideTextViewLp = (RelativeLayout.LayoutParams) this.mGuideTextView.getLayoutParams();
            Context context = this.mSCInf.getActCtx();
            int guide_text_view_height;
            if (degree == 0 || degree == 180) {
                // The same params object survives every rotation, so the rule from the other
                // orientation is removed first. Leaving CENTER_VERTICAL (15) in place would clash
                // with ALIGN_PARENT_BOTTOM (12) and CENTER_HORIZONTAL (14).
                rotateLp.removeRule(15);
                rotateLp.addRule(12, -1);
                rotateLp.addRule(14, -1);
                int rotate_padding = RC.get(context).getSizeByPercentage(false, 0.044f);
                guide_text_view_height = RC.get(context).getSizeByPercentage(true, 0.061f);
                // 16 is Gravity.CENTER_VERTICAL, so a single line sits in the middle of the fixed
                // text height.
                this.mGuideTextView.setGravity(16);
                guideTextViewLp.height = guide_text_view_height;
                this.mGuideTextView.setLayoutParams(guideTextViewLp);
                // The bottom margin follows the recording state, so rotating mid-recording keeps
                // the text at the recording position instead of jumping back to the idle one.
                wrapperRotateLp.setMargins(rotate_padding, 0, rotate_padding, ST.get().isRecState() ? getAre1DownPos() : getArea1Pos());
            } else {
                rotateLp.removeRule(14);
                rotateLp.removeRule(12);
                rotateLp.addRule(15, -1);
                int preview_bottom_margin = RC.get(context).getSizeByPercentage(true, RC.get(context).getPreviewBottomMarginRatio());
                int rotate_padding2 = RC.get(context).getSizeByPercentage(false, 0.035f);
                guide_text_view_height = RC.get(context).getSizeByPercentage(true, 0.125f);
                // -2 is WRAP_CONTENT; in landscape the text takes whatever height it needs.
                guideTextViewLp.height = -2;
                this.mGuideTextView.setLayoutParams(guideTextViewLp);
                // The 0.125 size is used as the top margin and is also added to the bottom margin.
                // For example, a preview bottom margin of 200 and an offset of 150 give a top of
                // 150 and a bottom of 350.
                wrapperRotateLp.setMargins(rotate_padding2, guide_text_view_height, 0, preview_bottom_margin + guide_text_view_height);
                this.mGuideTextView.setPadding(0, 0, 0, 0);
            }
            this.mGuideTextRotateLayout.setLayoutParams(rotateLp);
            this.mGuideTextRotateLayoutWrapper.setLayoutParams(wrapperRotateLp);
        }
    }

    /**
     * Idle bottom margin. In swivel state it is a fixed 0.425 share from the ratio calculator.
     * Otherwise it is the preview bottom margin minus the guide text height, which puts the text's
     * top edge on the preview's bottom edge. For example, 300 - 90 gives 210, so the text spans
     * 210 to 300 from the bottom.
     */
    protected int getArea1Pos() {
        if (this.mSCInf.isSwivelState()) {
            return RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.425f, true);
        }
        RatioCalculator resourceCalc = RC.get(this.mSCInf.getActCtx());
        return resourceCalc.getSizeP(true, resourceCalc.getPreviewBottomMarginRatio()) - resourceCalc.getSizeP(true, 0.061f);
    }

    /**
     * Recording bottom margin. It uses the same swivel value as getArea1Pos, and otherwise the
     * command-button based value below.
     */
    private int getAre1DownPos() {
        if (this.mSCInf.isSwivelState()) {
            return RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.425f, true);
        }
        return getGuideTextBottomMarginRec(this.mSCInf.getActCtx());
    }

    /**
     * Takes the span between the command button height and the navigation bar, moves halfway from
     * it toward an 83-unit size, and adds the bar height back. For example, button 300, bar 100
     * and size 120 give diff 200, then 200 - (200-120)/2 + 100 = 260.
     */
    private int getGuideTextBottomMarginRec(Context context) {
        int navi_bar_height = RC.get(context).getNavibarHeight();
        int diff = RC.get(context).getCommandButtonHeight() - navi_bar_height;
        return diff - (diff - RC.get(context).getSize(false, 83.0f)) / 2 + navi_bar_height;
    }

    /**
     * All checks run inside the posted handler, so they see the state when the UI thread gets to
     * it, not when the call was made. The text is shown only in night-lapse, only if the view
     * exists and is hidden, and only with no QFL magnet, mode guide or timer active. With is_qfl
     * it fades in over 200 ms; otherwise it appears at once.
     */
    private void showGuideTextView(final boolean is_qfl) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightlapseMode.this.mNightlapseState == 0) {
                    CamLog.i("CameraApp", "return by Time-lapse");
                } else if (NightlapseMode.this.mGuideTextView == null) {
                    CamLog.d("CameraApp", "return. mGuideTextView is null");
                } else if (NightlapseMode.this.mGuideTextView.getVisibility() == 0) {
                    CamLog.d("CameraApp", "return. mGuideTextView is already visible");
                } else if (NightlapseMode.this.isQFLMagnet()) {
                    CamLog.d("CameraApp", "return by QFL Magnet");
                } else if (NightlapseMode.this.mSCInf.getInitGuideMgr().isModeGuideVisible()) {
                    CamLog.d("CameraApp", "return by Mode Guide");
                } else if (StateDirector.FUNC.TIMER.isSet()) {
                    CamLog.d("CameraApp", "return by Timer");
                } else if (is_qfl) {
                    AnimationUtil.startShowingAnimation(NightlapseMode.this.mGuideTextView, true, 200, null);
                } else {
                    NightlapseMode.this.mGuideTextView.setVisibility(0);
                }
            }
        });
    }

    /**
     * On start, hides the control that belongs to the current state: the time-lapse selector or
     * the guide text. On end, restores it; in night-lapse the root also fades in over 300 ms
     * unless a timer is still set. The parent's handling runs last in both cases.
     */
    @Override
    public void cleanViewForTimerShot(boolean start) {
        if (start) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (NightlapseMode.this.mNightlapseState == 0) {
                        if (NightlapseMode.this.mTlSelector != null) {
                            NightlapseMode.this.mTlSelector.clearAnimation();
                            // 8 is View.GONE, so the hidden selector gives up its layout space.
                            NightlapseMode.this.mTlSelector.setVisibility(8);
                        }
                    } else if (NightlapseMode.this.mGuideTextView != null) {
                        NightlapseMode.this.mGuideTextView.clearAnimation();
                        NightlapseMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        } else if (this.mNightlapseState == 0) {
            showTlSelector();
        } else {
            showGuideTextView(false);
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (NightlapseMode.this.mNightlapseRootLayout != null && !StateDirector.FUNC.TIMER.isSet()) {
                        AnimationUtil.startShowingAnimation(NightlapseMode.this.mNightlapseRootLayout, true, 300, null, false);
                    }
                }
            });
        }
        super.cleanViewForTimerShot(start);
    }

    /**
     * Acts only when the parent actually showed a mode guide. In night-lapse the guide text is
     * hidden so it does not overlap the mode guide; showGuideTextView also refuses to show it
     * while a mode guide is visible.
     */
    @Override
    public boolean showModeGuide(boolean isAnimation, int modeId, int type) {
        if (!super.showModeGuide(isAnimation, modeId, type)) {
            return false;
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightlapseMode.this.mNightlapseState != 1) {
                    return;
                }
                if (NightlapseMode.this.mGuideTextView != null) {
                    NightlapseMode.this.mGuideTextView.clearAnimation();
                    NightlapseMode.this.mGuideTextView.setVisibility(8);
                }
            }
        });
        return true;
    }

    /**
     * When the parent closed a mode guide, brings back whichever control the current state uses:
     * the guide text or the time-lapse selector.
     */
    @Override
    public boolean closeModeGuide(boolean isCaptureGuide) {
        if (!super.closeModeGuide(isCaptureGuide)) {
            return false;
        }
        if (this.mNightlapseState == 1) {
            showGuideTextView(false);
        } else {
            showTlSelector();
        }
        return true;
    }

    /**
     * Rotation is applied after the parent's, so the guide text follows every orientation change.
     */
    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        setRotateLayout(degree);
    }

    /**
     * On resume in night-lapse, if the guide text is not on screen, the root is made visible
     * first. isShown is false whenever an ancestor is hidden, so the root must be visible for the
     * text to appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mNightlapseState == 1) {
            if (this.mNightlapseRootLayout == null || this.mGuideTextView == null) {
                CamLog.w("CameraApp", "nightlapse view is null");
            } else if (!this.mGuideTextView.isShown()) {
                this.mNightlapseRootLayout.setVisibility(0);
                showGuideTextView(false);
                CamLog.i("CameraApp", "Set guide text visible");
            }
        }
    }

    /**
     * Release is posted to the UI thread, so the views are removed after the parent's destroyUi
     * has returned, not before it.
     */
    @Override
    public void destroyUi() {
        releaseNightlapseResource();
        super.destroyUi();
    }

    /**
     * Besides releasing the views, resets the state to time-lapse and clears the stored
     * night-lapse preference, so the next bind starts with night-lapse off.
     */
    @Override
    public void unbind() {
        super.unbind();
        releaseNightlapseResource();
        this.mNightlapseState = 0;
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), false);
    }

    /**
     * Removes the root from the shot-mode parent and nulls every view reference on the UI thread.
     * Afterwards InitNightlapseUI no longer finds the layout id and can inflate it again, and
     * every handler that checks these fields for null skips its work.
     */
    private void releaseNightlapseResource() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ViewGroup mainView = (ViewGroup) NightlapseMode.this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                if (mainView != null) {
                    mainView.removeView(NightlapseMode.this.mNightlapseRootLayout);
                }
                if (NightlapseMode.this.mNightlapseRootLayout != null) {
                    NightlapseMode.this.mNightlapseRootLayout.clearAnimation();
                    NightlapseMode.this.mNightlapseRootLayout.setVisibility(8);
                    NightlapseMode.this.mNightlapseRootLayout = null;
                }
                if (NightlapseMode.this.mGuideTextView != null) {
                    NightlapseMode.this.mGuideTextView.clearAnimation();
                    NightlapseMode.this.mGuideTextView.setVisibility(8);
                    NightlapseMode.this.mGuideTextView = null;
                }
                if (NightlapseMode.this.mWrapperLp != null) {
                    NightlapseMode.this.mWrapperLp = null;
                }
                if (NightlapseMode.this.mGuideTextRotateLayoutWrapper != null) {
                    NightlapseMode.this.mGuideTextRotateLayoutWrapper = null;
                }
                if (NightlapseMode.this.mGuideTextRotateLayout != null) {
                    NightlapseMode.this.mGuideTextRotateLayout = null;
                }
                CamLog.d("CameraApp", "Nightlapse releaseNightlapseResource-e");
            }
        });
    }

    /**
     * Zoom is blocked whenever night-lapse is on; in time-lapse the parent decides.
     */
    @Override
    public boolean isZoomAvailable() {
        if (this.mNightlapseState == 0) {
            return super.isZoomAvailable();
        }
        return false;
    }

    /**
     * A false result from the parent is passed on at once, and time-lapse needs nothing more. In
     * night-lapse an engaged magnet hides the guide text unless recording. A released magnet fades
     * the text back in, and fades the root in unless a timer is set.
     */
    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) {
            return false;
        }
        if (this.mNightlapseState == 0) {
            return true;
        }
        if (isQflMagnet) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (!ST.get().isRecState()) {
                        NightlapseMode.this.mGuideTextView.clearAnimation();
                        NightlapseMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        } else {
            showGuideTextView(true);
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (NightlapseMode.this.mNightlapseRootLayout != null && !StateDirector.FUNC.TIMER.isSet()) {
                        AnimationUtil.startShowingAnimation(NightlapseMode.this.mNightlapseRootLayout, true, 300, null, false);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Sets global support flags after the parent has set its own. Time-lapse drops live snapshot
     * and takes face detection and AE/AF lock from the device capabilities. Night-lapse turns AE
     * control and AE/AF lock off. The flags are static fields, so they keep these values until the
     * next update.
     */
    @Override
    public void updateSupportedMode() {
        super.updateSupportedMode();
        if (this.mNightlapseState == 0) {
            PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
            PropMgr.SUPPORT.FACE_DETECTION.mSpt = CameraDeviceUtils.isFaceDetectionSupported(this.mSCInf.getCamCtx().getCameraId());
            PropMgr.SUPPORT.AEAF_LOCK.mSpt = CameraDeviceUtils.isAutoExposureLockSupported(this.mSCInf.getCamCtx().getCameraId());
            return;
        }
        PropMgr.SUPPORT.AE_CONTROL.mSpt = false;
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = false;
    }

    /**
     * Unlike releaseNightlapseResource, only hides the views and keeps them attached. It also
     * resets the manager's parameters, drops the metadata subscription and clears both saved
     * settings before the parent unloads.
     */
    @Override
    public void unload() {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightlapseMode.this.mGuideTextRotateLayout != null) {
                    NightlapseMode.this.mGuideTextRotateLayout.clearAnimation();
                    NightlapseMode.this.mGuideTextRotateLayout.setVisibility(8);
                }
                if (NightlapseMode.this.mGuideTextView != null) {
                    NightlapseMode.this.mGuideTextView.clearAnimation();
                    NightlapseMode.this.mGuideTextView.setVisibility(8);
                }
            }
        });
        this.mNightlapseCtrlMgr.nightlapseResetParameters();
        this.mSCInf.getCamCtx().setManualRecommendMetaDataCallback(false, null);
        this.mFlashSaveValue = "";
        this.mSteadySaveValue = "";
        super.unload();
    }

    /**
     * Root visibility is re-derived from the state after a configuration change, because the
     * parent's handling may have changed the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mNightlapseRootLayout != null) {
            if (this.mNightlapseState == 0) {
                this.mNightlapseRootLayout.setVisibility(8);
            } else {
                this.mNightlapseRootLayout.setVisibility(0);
            }
        }
    }

    /**
     * Angle setup runs after the parent starts, so the night-lapse angle limits override whatever
     * the parent set.
     */
    @Override
    public void start() {
        super.start();
        setupSupportedAngle();
    }

    /**
     * Order matters here. The steady value is saved before the state flips, and the state is set
     * before the posted UI work reads it. Flash, the stored preference and steady follow, and the
     * steady step may restart the camera device. Angle limits and UI positions come next, and the
     * parent's handling comes last.
     */
    @Override
    protected void onNightlapseModeClicked(boolean is_checked) {
        updateQFLbyNightlapse(is_checked);
        // The preview is covered while the steps below may restart the camera device.
        this.mSCInf.getGLCtx().showPreviewBlurCover(true);
        if (is_checked) {
            this.mSteadySaveValue = this.mSCInf.getSettingCtx().getSettingValue("key_video_steady");
            this.mNightlapseState = 1;
        } else {
            this.mNightlapseState = 0;
        }
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightlapseMode.this.mNightlapseState == 1) {
                    if (NightlapseMode.this.mTlSelector != null) {
                        NightlapseMode.this.mTlSelector.clearAnimation();
                        // 4 is View.INVISIBLE, which keeps the selector's layout space so
                        // neighbouring views do not shift.
                        NightlapseMode.this.mTlSelector.setVisibility(4);
                    }
                } else if (NightlapseMode.this.mGuideTextView != null) {
                    NightlapseMode.this.mGuideTextView.clearAnimation();
                    NightlapseMode.this.mGuideTextView.setVisibility(8);
                }
            }
        });
        this.mSCInf.getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
        updateFlashSetting(is_checked);
        SharedPreferenceUtil.setNightTimeLapse(this.mSCInf.getActCtx(), is_checked);
        updateSteadySetting(is_checked);
        setupSupportedAngle();
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                NightlapseMode.this.setPositionNLGuideText();
                NightlapseMode.this.setPositionTLSelector();
            }
        });
        super.onNightlapseModeClicked(is_checked);
    }

    /**
     * Moves the guide text at once, without animation, to the recording or idle position. This
     * only happens in 0 and 180 degrees and only while the wrapper and its params exist.
     */
    protected void setPositionNLGuideText() {
        int orientation = this.mSCInf.getOrientationDegree();
        int guide_text_margin_bottom = ST.get().isRecState() ? getAre1DownPos() : getArea1Pos();
        int rotate_padding = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(false, 0.044f);
        if ((orientation == 0 || orientation == 180) && this.mWrapperLp != null && this.mGuideTextRotateLayoutWrapper != null) {
            this.mWrapperLp.setMargins(rotate_padding, 0, rotate_padding, guide_text_margin_bottom);
            this.mGuideTextRotateLayoutWrapper.setLayoutParams(this.mWrapperLp);
        }
    }

    /**
     * Shows an on/off message naming night time-lapse and flags QFL item 56 when it is the
     * night-lapse item, then sends an accessibility event. QFL item 34 is refreshed and disabled
     * while night-lapse is on.
     */
    private void updateQFLbyNightlapse(boolean is_checked) {
        int msgID = R.string.camera_feature_on;
        if (!is_checked) {
            msgID = R.string.camera_feature_off;
        }
        this.mSCInf.showMsgText(getSCInf().getActCtx().getResources().getString(msgID, new Object[]{getSCInf().getActCtx().getResources().getString(R.string.night_time_lapse_video)}), 1);
        GLQFLItem item = getQFLItem(56);
        if (item instanceof GLQFLItemNightlapseVideo) {
            ((GLQFLItemNightlapseVideo) item).setNightlapseRunning(is_checked);
            this.mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
        }
        this.mQfls.updateQFL(34);
        // true ^ is_checked is the same as !is_checked.
        this.mQfls.setEnabled(34, true ^ is_checked);
    }

    /**
     * Puts both manual values on their automatic setting through setManualData: shutter speed "0"
     * under state 1 and ISO "auto" under state 8.
     */
    private void onNightlapseMode() {
        setManualData(1, "shutter-speed", "0");
        setManualData(8, "iso", "auto");
    }

    /**
     * The values are stored only if recording is active when command 403 runs, not when the
     * callback arrived. ISO arrives as a float because the callback casts it.
     */
    private void updateManualSettingValueFromMetadataCallback(final float currentIso, final float currentShutterSpeed) {
        this.mSCInf.sendCmd(403, new Runnable() {
            @Override
            public void run() {
                if (ST.get().isRecState()) {
                    NightlapseMode.this.mCurrentShutterSpeed = currentShutterSpeed;
                    NightlapseMode.this.mCurrentIso = currentIso;
                    CamLog.d("CameraApp", "Nightlapse_Auto SS : " + currentShutterSpeed + " ISO : " + currentIso);
                }
            }
        });
    }

    /**
     * Params stay null when there is no camera device and are passed on as is. Checking
     * night-lapse saves the flash value, forces flash off, disables it and clears recording flash.
     * Unchecking restores the saved value only on a flash-capable camera, re-enables recording
     * flash only if the saved value was "on", and then clears it. QFL item 5 is enabled and
     * collapsed only when night-lapse is off and flash is supported.
     */
    private void updateFlashSetting(boolean is_checked) {
        CameraParameters params = null;
        if (this.mSCInf.getCamCtx().getCameraDevice() != null) {
            params = this.mSCInf.getCamCtx().getCameraDevice().getParameters();
        }
        boolean isFlashSupported = CameraDeviceUtils.isFlashSupported(this.mSCInf.getCamCtx().getCameraId());
        if (is_checked) {
            this.mFlashSaveValue = this.mSCInf.getSettingCtx().getSettingValue("flash-mode");
            this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
            this.mSCInf.getCamCtx().updateFlashParam(params, 205, false);
            this.mRecordingFlashOn = false;
        } else if (isFlashSupported) {
            this.mSCInf.getSettingCtx().setSetting("flash-mode", this.mFlashSaveValue, false);
            this.mSCInf.getSettingCtx().setSettingMenuEnable("flash-mode", true);
            this.mSCInf.getCamCtx().updateFlashParam(params, ParamUtils.getFlashMode(this.mSCInf.getSettingValue("flash-mode")), true);
            if ("on".equals(this.mFlashSaveValue)) {
                this.mRecordingFlashOn = true;
            }
            this.mFlashSaveValue = "";
        }
        if (this.mQfls != null) {
            this.mQfls.updateQFL(5);
            this.mQfls.setEnabled(5, !is_checked && isFlashSupported);
            this.mQfls.collapse(5, !is_checked && isFlashSupported);
        }
    }

    /**
     * Does nothing, including no camera restart, when there is no camera device. Checking forces
     * steady off. Unchecking re-forces it on under super steady, or else restores any saved value
     * and re-enables the menu. Every path then reloads zoom and restarts the device.
     */
    private void updateSteadySetting(boolean is_checked) {
        if (this.mSCInf.getCamCtx().getCameraDevice() != null) {
            CameraParameters params = this.mSCInf.getCamCtx().getCameraDevice().getParameters();
            if (is_checked) {
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
                if (FunctionProperties.isSupportedSteadyCamera(this.mSCInf.isRearCamera())) {
                    // The device parameter is written only when the current camera facing supports
                    // steady video; the setting itself is changed either way.
                    params.set("steady_video", "off");
                    this.mSCInf.getCamCtx().setParameters(params);
                }
            } else if (PropMgr.get(this).isSuperSteadyCam()) {
                this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "on", false);
            } else {
                if (!this.mSteadySaveValue.equals("")) {
                    this.mSCInf.getSettingCtx().setSetting("key_video_steady", this.mSteadySaveValue, false);
                    if (FunctionProperties.isSupportedSteadyCamera(this.mSCInf.isRearCamera())) {
                        params.set("steady_video", this.mSteadySaveValue);
                    }
                    this.mSteadySaveValue = "";
                }
                this.mSCInf.getSettingCtx().setSettingMenuEnable("key_video_steady", true);
                // Params are applied even when nothing was saved, so any pending parameter changes
                // still reach the device while the menu is re-enabled.
                this.mSCInf.getCamCtx().setParameters(params);
            }
            this.mSCInf.getZoomMgr().unload();
            this.mSCInf.getZoomMgr().load();
            this.mSCInf.getWheelZoom().refresh();
            this.mSCInf.stopCamDevice(true);
            // Night-lapse on a camera whose wide lens fails isSupportedWideCamera sets camera id
            // 0. The reopen below always uses getCameraId().
            if (this.mNightlapseState == 1 && !isSupportedWideCamera()) {
                this.mSCInf.getCamCtx().setCameraId(0);
            } else {
                this.mSCInf.getCamCtx().setCameraId(getCameraId());
            }
            this.mSCInf.getCamCtx().openNewCamera(getCameraId());
            this.mSCInf.startCamDevice();
        }
    }

    /**
     * The parent's angle setup is used unless night-lapse is on and the wide lens is not
     * supported. In that case angle 7 is marked unsupported and angle 1 supported, angle switching
     * is disabled and the angle button is hidden.
     */
    @Override
    public void setupSupportedAngle() {
        if (this.mNightlapseState != 1 || isSupportedWideCamera()) {
            super.setupSupportedAngle();
            return;
        }
        this.mSCInf.getAngleMgr().setunSupportedAngle(7);
        this.mSCInf.getAngleMgr().setSupportedAngle(1);
        this.mSCInf.getAngleMgr().setSupported(false);
        doHideAngleBtn(true);
    }

    /**
     * Reads the maximum shutter speed for camera 2 and treats values above 1000 as supported. For
     * example, 3000 or 0 gives true, while 500 or 1000 gives false.
     */
    private boolean isSupportedWideCamera() {
        long shutterspeed_wide = Long.valueOf(CameraDeviceUtils.getMaxShutterSpeed(2)).longValue();
        // A value of 0 is treated as a long enough maximum shutter speed
        if (shutterspeed_wide == 0) {
            shutterspeed_wide = 3000;
        }
        if (shutterspeed_wide > 1000) {
            return true;
        }
        return false;
    }

    /**
     * Steady cam is never available in night-lapse; in time-lapse the parent decides.
     */
    @Override
    public boolean isAvailableSteadyCam() {
        if (!(this.mNightlapseState == 0) || !super.isAvailableSteadyCam()) {
            return false;
        }
        return true;
    }

    /**
     * Routes state 1 to the shutter-speed setter and state 8 to the ISO setter. Any other state,
     * or a missing manager, returns false without setting anything.
     */
    private boolean setManualData(int state, String data, String value) {
        if (this.mNightlapseCtrlMgr == null) {
            return false;
        }
        if (state == 1) {
            return this.mNightlapseCtrlMgr.setSS(data, value);
        }
        if (state != 8) {
            return false;
        }
        return this.mNightlapseCtrlMgr.setISO(data, value);
    }

    /**
     * Turning super steady on forces the state back to time-lapse before the parent acts. Turning
     * it off leaves the state unchanged.
     */
    @Override
    protected void onSuperSteadyCamClicked(boolean is_checked) {
        if (is_checked) {
            this.mNightlapseState = 0;
        }
        super.onSuperSteadyCamClicked(is_checked);
    }

    /**
     * Runs after the parent, and only if recording really started while in night-lapse. It then
     * switches to the recording fps range, disables QFL item 5 and turns touch focus off.
     */
    @Override
    public void startRecorder() {
        super.startRecorder();
        if (this.mNightlapseState == 1 && ST.get().isRecState()) {
            setPreviewFpsRange(true);
            this.mQfls.setEnabled(5, false);
            PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = false;
        }
    }

    /**
     * Undoes the night-lapse recording changes after the parent stops. It restores the idle fps
     * range and touch focus, hides the AE bar and re-registers the focus callback.
     */
    @Override
    public void stopRecorder() {
        super.stopRecorder();
        if (this.mNightlapseState == 1) {
            setPreviewFpsRange(false);
            PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = true;
            this.mSCInf.getFocusMgr().setAeBarVisibility(false);
            this.mSCInf.getFocusMgr().setIsOnlyTAF(false);
            this.mSCInf.getFocusMgr().registerCallback(1);
        }
    }

    /**
     * In night-lapse the flash QFL is left alone, so the disabled state set by updateFlashSetting
     * stays in place.
     */
    @Override
    protected void updateQFLFlash() {
        if (this.mNightlapseState == 1) {
            return;
        }
        super.updateQFLFlash();
    }

    /**
     * Ranges are min and max frames per second scaled by 1000. Recording uses 1 to 24 fps in UHD
     * and 1 to 30 fps otherwise. When not recording, the range comes from the optic camera
     * parameters during rear-and-front recording, and otherwise from the video size's fps suffix.
     * Without a suffix, fixed values are used for two sizes, with the system property value as the
     * fallback.
     */
    private void setPreviewFpsRange(boolean isRecording) {
        String fpsRange = null;
        if (isRecording) {
            if (PropMgr.get(this).isUHDmode()) {
                fpsRange = "1000,24000";
            } else {
                fpsRange = "1000,30000";
            }
        } else if (OpticCameraMgr.isRearAndFrontRecording()) {
            fpsRange = OpticCameraMgr.getOpticVideoParam().get("preview-fps-range");
        } else {
            int newMaxFPS;
            // System property 11 is read with "15000,30000" as the default. Its minimum is reused
            // below when the video rate is under 60.
            fpsRange = SysPropUtils.getSystemProperty(11, "15000,30000");
            String[] fpsRanges = fpsRange.split(",");
            String videoSize = this.mSCInf.getSettingValue(SettingKeyWrapper.getVideoSizeKey(this.mSCInf.getCurShotMode(), this.mSCInf.getCamCtx().getCameraId()));
            String[] videoInfo = videoSize.split("@");
            String videoFpsRange = null;
            if (videoInfo.length > 1) {
                String videoSizeFPS = videoInfo[1];
                if (videoSizeFPS != null) {
                    // For example, "1920x1080@60" gives "60000,60000", or "24000,60000" when the
                    // variable 60 fps property is set. "1920x1080@30" with the default property
                    // gives "15000,30000".
                    int intVideoSizeFPS = Integer.valueOf(videoSizeFPS).intValue();
                    if (intVideoSizeFPS >= 60) {
                        if (PropMgr.get(this).isVideoVariableFPS60()) {
                            newMaxFPS = Integer.valueOf("24").intValue();
                        } else {
                            newMaxFPS = intVideoSizeFPS;
                        }
                        videoFpsRange = (newMaxFPS * 1000) + "," + (intVideoSizeFPS * 1000);
                    } else {
                        videoFpsRange = fpsRanges[0] + "," + intVideoSizeFPS + "000";
                    }
                }
            }
            // With no "@" suffix, 7680x4320 gets a fixed 26 fps and 3840x2160 a fixed 24 fps. Any
            // other size keeps the system property range.
            if (videoFpsRange == null) {
                if ("7680x4320".equals(videoSize)) {
                    fpsRange = "26000,26000";
                } else if ("3840x2160".equals(videoSize)) {
                    fpsRange = "24000,24000";
                }
            } else {
                fpsRange = videoFpsRange;
            }
        }
        CameraManager.CameraProxy camera = this.mSCInf.getCamCtx().getCameraDevice();
        CameraParameters params = camera.getParameters();
        if (params != null) {
            ParamUpdater paramUpdater = this.mSCInf.getParamUpdater();
            if (paramUpdater != null) {
                paramUpdater.setParameters(params, "preview-fps-range", fpsRange);
                // On chipsets other than MTK in night-lapse, exposure time is set to "1500" while
                // recording and "0" afterwards. Both values are written through the same params
                // before a single setParameters call.
                if (!ModelProperties.isMTKChipset() && this.mNightlapseState == 1) {
                    paramUpdater.setParameters(params, "exposure-time", isRecording ? "1500" : "0");
                }
                camera.setParameters(params);
            }
        }
    }
}
