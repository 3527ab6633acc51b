/*
 * Drives the on-screen parts of the out-of-focus shot mode: an inflated Android view holding a
 * rotatable guide text, and a GL view group holding a depth seek bar and, when the camera supports
 * sensor-crop zoom, a 1x/2x zoom toggle. Android view work is posted to the UI thread through
 * runOnUiThread with HandlerRunnable, while GL components are changed directly on the calling
 * thread. setupView must run before the guide and visibility calls have any effect, and
 * createGLcomponent must run before onGLSurfaceViewInitialized sizes and registers the GL parts.
 * Incoming depth and focus states are debounced before the guide text changes, and the depth bar
 * doubles as the menu for bit 1024.
 */
package com.lge.camera.app.shotMode.outfocus;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.angle.GLAngleBtnInf;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.component.seekbar.GLSeekBarWithBlend;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TalkBackUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutfocusMgr extends OutfocusInterface implements GLSeekBarInf, GLAngleBtnInf {
    private static final int MSG_HIDE_RECORDING_GUIDE_TEXT = 2;
    private static final int MSG_SHOW_RECORDING_GUIDE_TEXT = 1;
    private static final int OUTFOCUS_MAX_FOCUS_STATE_CHANGE = 3;
    private static final int OUTFOCUS_MAX_STATE_CHANGE = 3;
    private static final int OUTFOCUS_STATE_THRESHOLD = 250;
    private final int GUIDE_TEXT_SHOWING_TIME = 0;
    private final float GUIDE_TEXT_SIZE = 0.016f;
    /**
     * Last focus state accepted by isUpdateNewFocusStateForRecording; it is compared against the
     * focus manager's live state on each call.
     */
    private int mCameraFocusState = 0;
    /**
     * Consecutive calls whose focus state differed from mCameraFocusState; reset to 0 on a match
     * or on acceptance.
     */
    private int mFocusStateChangeCount = 0;
    protected GLSeekBarWithBlend mBlurBar = null;
    protected int mBottomMargin = 0;
    protected RelativeLayout mGuideView = null;
    protected GLViewGroup mGLViewGroup = null;
    protected RotateTextView mGuideTextView = null;
    protected int mGuideTextSize = 0;
    private Handler mGuideTextHandler;
    /**
     * When false, isUpdateNewState accepts every change at once and skips both the change count
     * and the time gap.
     */
    private boolean mIsApplyCallbackThreshold = true;
    protected boolean mIsListAnimationRunning = false;
    protected GLAngleBtn mZoomBtn = null;
    protected View mOutfocusView = null;
    /**
     * -1 before any state is accepted and again after reset; isUpdateNewState stores the accepted
     * state here.
     */
    protected int mOutfocusState = -1;
    /**
     * elapsedRealtime in milliseconds of the last state accepted through the threshold path; 0
     * means none yet, so the first time check passes.
     */
    private long mOutfocusStateTime = 0;
    /**
     * Consecutive calls in which isUpdateNewState saw a state different from the previous one.
     */
    private int mStateChangeCount = 0;

    public OutfocusMgr(OutfocusMgrInf inf) {
        super(inf);
        // new Handler(Callback) binds to the Looper of the constructing thread. Message 1 shows
        // the guide (View.VISIBLE) and message 2 hides it (View.GONE). Returning false lets the
        // Handler run its own handleMessage too.
        this.mGuideTextHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                CamLog.d("CameraApp", "what : " + msg.what);
                switch (msg.what) {
                    case 1:
                        OutfocusMgr.this.setGuideVisibility(0);
                        break;
                    case 2:
                        OutfocusMgr.this.setGuideVisibility(8);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Same guide-text handler as the one-argument constructor; only the super call differs,
     * passing zoomLevel on.
     */
    public OutfocusMgr(OutfocusMgrInf inf, int zoomLevel) {
        super(inf, zoomLevel);
        this.mGuideTextHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                CamLog.d("CameraApp", "what : " + msg.what);
                switch (msg.what) {
                    case 1:
                        OutfocusMgr.this.setGuideVisibility(0);
                        break;
                    case 2:
                        OutfocusMgr.this.setGuideVisibility(8);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Runs once the first preview frame arrives, so the guide is rotated to the current
     * orientation before anything becomes visible.
     */
    public void onOneShotPreviewCallback() {
        setDegree(this.mInf.getSCInf().getOrientationDegree());
        // The UI stays hidden while a timer is set or while menu 512 is open.
        if (!StateDirector.FUNC.TIMER.isSet() && !this.mInf.getSCInf().isMenuVisible(512)) {
            setUIVisibility(0);
        }
        // The zoom button and the recording bubble are only offered outside the recording state.
        if (!ST.get().isRecState()) {
            setZoomVisibility(0);
            showVideoToast();
        }
    }

    public void createUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                OutfocusMgr.this.setupView();
            }
        });
    }

    /**
     * Runs on the UI thread through createUi. The mOutfocusView null check means repeated calls
     * inflate only once, and a missing parent layout leaves everything null.
     */
    protected void setupView() {
        ViewGroup parent = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (parent != null && this.mOutfocusView == null) {
            this.mOutfocusView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.outfocus, null);
            // Index 0 puts the view first among the parent's children, so it is drawn beneath its
            // siblings. It fills the parent (MATCH_PARENT both ways).
            parent.addView(this.mOutfocusView, 0, new RelativeLayout.LayoutParams(-1, -1));
            this.mGuideView = (RelativeLayout) this.mOutfocusView.findViewById(R.id.outfocus_screen_text_layout);
            this.mGuideTextView = (RotateTextView) this.mOutfocusView.findViewById(R.id.outfocus_screen_text);
            // The size is 1.6% of a screen dimension, computed in pixels. setTextSize(float)
            // treats the value as sp.
            this.mGuideTextSize = RC.get(this.mInf).getSizeByPercentage(true, 0.016f);
            this.mGuideTextView.setTextSize((float) this.mGuideTextSize);
            // The top margin is set here, and portrait calls to setGuideVisibility and
            // setGuideLayoutParam set it again.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mGuideView.getLayoutParams();
            lp.topMargin = getGuideTextTopMargin();
            this.mGuideView.setLayoutParams(lp);
            CamLog.d("CameraApp", " create UI");
        }
    }

    public void destroyUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                OutfocusMgr.this.releaseView();
            }
        });
        // Runs on the caller's thread right away, while releaseView is still queued. A pending
        // show message can then no longer reach a view being removed.
        this.mGuideTextHandler.removeMessages(1);
    }

    protected void releaseView() {
        // The guide references are cleared first, so any runnable still queued finds null and
        // skips its work, even when the parent layout cannot be found.
        this.mGuideView = null;
        this.mGuideTextView = null;
        ViewGroup parent = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (parent != null && this.mOutfocusView != null) {
            this.mOutfocusView.setVisibility(8);
            parent.removeView(this.mOutfocusView);
            this.mOutfocusView = null;
            CamLog.d("CameraApp", " destroyUi");
        }
    }

    /**
     * While recording, the margin is the preview bottom margin minus one bar height (5.85%).
     * Otherwise it is the preview bottom margin minus half of (6.1% size plus bar height), truncated
     * to int.
     */
    protected int getBarBottomMargin() {
        if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            return RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) - RC.get(this.mInf).getSizeByPercentage(true, 0.0585f);
        }
        // Outside recording, for example: a 300 px preview margin, sizeP 120 and barHeight 117
        // give (237)/2 = 118, so the margin is 182.
        int barHeight = RC.get(this.mInf).getSizeByPercentage(true, 0.0585f);
        int sizeP = RC.get(this.mInf).getSizeP(true, 0.061f);
        // getPreviewBottomMarginRatio is a ratio and is converted to pixels first. The division is
        // integer division, done before the subtraction.
        return (int) (RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) - (sizeP + barHeight) / 2);
    }

    public void createGLcomponent() {
        // The group and its children are built only once. A second call does nothing until
        // unbindGLcomponent clears mGLViewGroup.
        if (this.mGLViewGroup == null) {
            CamLog.i("CameraApp", "");
            this.mGLViewGroup = new GLViewGroup(this);
            // Touch skip is set on the group. The components only get their size and position
            // later, in onGLSurfaceViewInitialized.
            this.mGLViewGroup.setTouchSkip(true);
            if (this.mBlurBar == null) {
                this.mBlurBar = (GLSeekBarWithBlend) new GLSeekBarWithBlend(this).createLayoutComp();
                this.mBlurBar.setTitleText(this.mInf.getSCInf().getActCtx().getString(R.string.depth));
                this.mGLViewGroup.addView(this.mBlurBar);
            }
            // The zoom button exists only for cameras whose stored id reports sensor-crop zoom
            // support. Every later zoom method checks it for null.
            if (CameraDeviceUtils.isSensorCropZoomSupported(this.mInf.getSCInf().getCameraIdFromPref()) && this.mZoomBtn == null) {
                this.mZoomBtn = new GLAngleBtn(this);
                this.mGLViewGroup.addView(this.mZoomBtn);
            }
        }
    }

    public void setGuideText(final String msg) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mGuideTextView != null) {
                    OutfocusMgr.this.mGuideTextView.setText(msg);
                }
            }
        });
    }

    public void setTAFSupported() {
        // Tap-to-focus is reported as supported exactly when the current camera facing has no ToF
        // support.
        PropMgr.SUPPORT.TOUCH_FOCUS.mSpt = !FunctionProperties.isTofSupported(getSCInf().isRearCamera());
    }

    /**
     * The text is set through its own UI-thread post, which is queued before the style and
     * visibility runnable below.
     */
    public void updateOutFocusResult(final int state) {
        setGuideText(getStateMessage(state));
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mGuideTextView != null) {
                    // A non-zero state gets the not-ready style. State 0 outside recording cancels
                    // any pending show, hides the guide and ends there; state 0 while recording
                    // gets the ok style.
                    if (state != 0) {
                        OutfocusMgr.this.mGuideTextView.setStyle(R.style.outfocus_screen_guide_not_ready);
                    } else if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                        OutfocusMgr.this.mGuideTextHandler.removeMessages(1);
                        OutfocusMgr.this.setGuideVisibility(8);
                        return;
                    } else {
                        OutfocusMgr.this.mGuideTextView.setStyle(R.style.outfocus_screen_guide_ok);
                    }
                    // The size is applied again after setStyle, so the computed pixel size stays
                    // in place after the style change.
                    OutfocusMgr.this.mGuideTextView.setTextSize((float) OutfocusMgr.this.mGuideTextSize);
                }
                // This runs even when mGuideTextView is null. Outside recording, any pending show
                // is cancelled and a new one is posted only when object tracking is supported or
                // the front camera is in use; otherwise the visibility is left as it is.
                if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                    OutfocusMgr.this.mGuideTextHandler.removeMessages(1);
                    if (FunctionProperties.isSupportedObjectTracking() || !OutfocusMgr.this.mInf.getSCInf().getCamCtx().isRearCamera()) {
                        OutfocusMgr.this.mGuideTextHandler.sendEmptyMessageDelayed(1, 0);
                        return;
                    }
                    return;
                }
                // While recording or waiting to record, the guide is shown at once instead of
                // through the handler.
                OutfocusMgr.this.mGuideTextHandler.removeMessages(1);
                OutfocusMgr.this.setGuideVisibility(0);
            }
        });
    }

    public void setUIVisibility(int visible) {
        setUIVisibility(visible, true);
    }

    /**
     * The animation flag is not read here. The Android view changes on the UI thread, while the GL
     * group changes right away on the caller's thread.
     */
    public void setUIVisibility(final int visible, boolean animation) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mOutfocusView != null) {
                    CamLog.d("CameraApp", " ui visible : " + visible);
                    OutfocusMgr.this.mOutfocusView.setVisibility(visible);
                }
            }
        });
        setGLCompVisibility(visible);
    }

    public void setGLCompVisibility(int visible) {
        if (this.mGLViewGroup != null) {
            CamLog.d("CameraApp", " : " + visible);
            this.mGLViewGroup.setVisible(visible);
        }
    }

    public void setBarVisibility(int visible) {
        if (this.mBlurBar != null) {
            this.mBlurBar.setVisible(visible);
            CamLog.d("CameraApp", ": " + visible);
        }
    }

    protected int getGuideTextTopMargin() {
        return RC.get(this.mInf).getSizeByPercentage(true, 0.123f);
    }

    /**
     * Every call posts to the UI thread, so visibility changes are applied in the order they were
     * requested.
     */
    public void setGuideVisibility(final int visible) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mGuideView != null) {
                    // A negative out-of-focus state from mInf hides the guide, whatever visibility
                    // was requested.
                    if (OutfocusMgr.this.mInf.getOutfocusState() < 0) {
                        OutfocusMgr.this.mGuideView.setVisibility(8);
                        return;
                    }
                    // In portrait the top margin is set again before showing; in landscape
                    // setGuideLayoutParam owns the placement.
                    if (!OutfocusMgr.this.isLand()) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) OutfocusMgr.this.mGuideView.getLayoutParams();
                        lp.topMargin = OutfocusMgr.this.getGuideTextTopMargin();
                        OutfocusMgr.this.mGuideView.setLayoutParams(lp);
                    }
                    OutfocusMgr.this.mGuideView.setVisibility(visible);
                    CamLog.d("CameraApp", " set Guide visible : " + visible);
                }
            }
        });
    }

    public void setUIEnable(boolean enable) {
        CamLog.d("CameraApp", "[outfocus] bar enable : " + enable);
        if (this.mBlurBar != null) {
            this.mBlurBar.setEnabled(enable);
        }
    }

    /** The plain manager has no effect list. */
    public boolean isListVisible() {
        return false;
    }

    public boolean isBarVisible() {
        if (this.mBlurBar == null) {
            return false;
        }
        return this.mBlurBar.isVisible();
    }

    public boolean isOutfocusBarTouched() {
        if (this.mBlurBar == null) {
            return false;
        }
        return this.mBlurBar.isPressed();
    }

    /**
     * The degree is used three ways: the guide's RotateLayout angle on the UI thread, the guide
     * layout, and the camera device orientation.
     */
    public void setDegree(final int degree) {
        CamLog.d("CameraApp", " : " + degree);
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mOutfocusView != null) {
                    RotateLayout gr = (RotateLayout) OutfocusMgr.this.mOutfocusView.findViewById(R.id.outfocus_screen_text_rotate);
                    if (gr != null) {
                        gr.setAngle(degree);
                    }
                }
            }
        });
        setGuideLayoutParam();
        // The device call runs as camera command 850. It is applied only when the FINISH/OPENED
        // state check passes and a camera device exists; otherwise it only logs.
        getSCInf().getCamCtx().sendCmd(850, new Runnable() {
            public void run() {
                if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED)) {
                    if (OutfocusMgr.this.getSCInf().getCamCtx().getCameraDevice() != null) {
                        OutfocusMgr.this.getSCInf().getCamCtx().getCameraDevice().setOrientation(degree);
                        return;
                    }
                    return;
                }
                CamLog.d("CameraApp", " return");
            }
        });
    }

    public void setUiAreaMargin() {
        setGuideLayoutParam();
    }

    /**
     * Rebuilds the guide's RelativeLayout params from scratch after Utils.resetLayoutParameter.
     * Degrees other than 0, 90, 180 and 270 keep the reset params.
     */
    private synchronized void setGuideLayoutParam() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mGuideView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) OutfocusMgr.this.mGuideView.getLayoutParams();
                    Utils.resetLayoutParameter(lp);
                    // At 0/180 the guide is 77.5% of a screen dimension wide and wraps its content
                    // in height, with ALIGN_PARENT_TOP (10) and CENTER_HORIZONTAL (14) rules and
                    // centered horizontal gravity.
                    switch (OutfocusMgr.this.mInf.getSCInf().getOrientationDegree()) {
                        case 0:
                        case 180:
                            lp.width = RC.get(OutfocusMgr.this.mInf).getSizeByPercentage(false, 0.775f);
                            lp.height = -2;
                            lp.setMargins(0, OutfocusMgr.this.getGuideTextTopMargin(), 0, 0);
                            lp.addRule(10);
                            lp.addRule(14);
                            OutfocusMgr.this.mGuideView.setHorizontalGravity(17);
                            OutfocusMgr.this.mGuideView.setVerticalGravity(0);
                            break;
                        // At 90/270 it fills the width, starts at the preview margin START offset,
                        // and uses ALIGN_PARENT_START (20), ALIGN_PARENT_TOP and CENTER_VERTICAL
                        // (15) with centered vertical gravity.
                        case 90:
                        case 270:
                            // 30% of 15.09% of a screen dimension, truncated: for 1440 px that is
                            // 217, then 65.1, so 65 px. The same value shortens the height.
                            int leftRightMargin = (int) (((double) RC.get(OutfocusMgr.this.mInf).getSizeByPercentage(false, 0.1509f)) * 0.3d);
                            lp.width = -1;
                            lp.height = MarginProvider.PREV_MARGIN.HEIGHT.mVal - leftRightMargin;
                            lp.setMargins(leftRightMargin, MarginProvider.PREV_MARGIN.START.mVal, 0, 0);
                            lp.addRule(20);
                            lp.addRule(10);
                            lp.addRule(15);
                            OutfocusMgr.this.mGuideView.setVerticalGravity(17);
                            OutfocusMgr.this.mGuideView.setHorizontalGravity(0);
                            break;
                    }
                    OutfocusMgr.this.mGuideView.setLayoutParams(lp);
                    // While visible, the current text is set again so it is redrawn under the new
                    // params.
                    if (OutfocusMgr.this.mGuideView.getVisibility() == 0) {
                        OutfocusMgr.this.mGuideTextView.setText(OutfocusMgr.this.mGuideTextView.getText());
                    }
                }
            }
        });
    }

    /**
     * Returns -1 while the circle is reported visible, 0 when there is no guide or it is not
     * VISIBLE, and otherwise the guide's on-screen extent.
     */
    public int getOutfocusGuideHeight() {
        if (isCircleVisible()) {
            return -1;
        }
        if (this.mGuideView == null || this.mGuideView.getVisibility() != 0) {
            return 0;
        }
        RotateLayout gr = (RotateLayout) this.mOutfocusView.findViewById(R.id.outfocus_screen_text_rotate);
        if (gr == null) {
            return 0;
        }
        // In landscape the rotated layout's width is the vertical extent, so width is returned
        // there and height in portrait.
        return isLand() ? gr.getWidth() : gr.getHeight();
    }

    /**
     * Debounces depth results. A repeat of prevState clears the count, and a different state must
     * arrive on three calls before it can be accepted.
     */
    public boolean isUpdateNewState(int newState, int prevState) {
        if (newState == prevState) {
            this.mStateChangeCount = 0;
            return false;
        } else if (!this.mIsApplyCallbackThreshold) {
            this.mOutfocusState = newState;
            return true;
        } else if (this.mStateChangeCount < 3) {
            CamLog.i("CameraApp", "Drop Result not enough change, new state:" + newState + " change count:" + this.mStateChangeCount);
            this.mStateChangeCount++;
            return false;
        } else {
            // The count is cleared before the time check, so a result dropped for timing must
            // build up three more differing calls.
            this.mStateChangeCount = 0;
            long curTime = SystemClock.elapsedRealtime();
            // An accepted change must come at least 250 ms after the previous accepted one;
            // otherwise it is dropped and the time is not updated.
            if (curTime - this.mOutfocusStateTime < 250) {
                CamLog.i("CameraApp", " Drop Result new error type" + newState + " time diff " + (curTime - this.mOutfocusStateTime));
                return false;
            }
            this.mOutfocusStateTime = curTime;
            this.mOutfocusState = newState;
            return true;
        }
    }

    /**
     * The save-failure toast text depends on whether dual out-of-focus is configured for the
     * current camera facing.
     */
    public void showSaveFailMessage() {
        String msg;
        if (ConfigurationUtil.isDualOutfocus(this.mInf.getSCInf().getCamCtx().isRearCamera())) {
            msg = this.mInf.getSCInf().getActCtx().getString(R.string.portrait_save_fail_subject);
        } else {
            msg = this.mInf.getSCInf().getActCtx().getString(R.string.portrait_save_fail_face);
        }
        ToastMgr.get(this).showToast(msg, 5000);
    }

    public void startRecording() {
    }

    /**
     * Back is consumed only when menu 1024 is visible and hideMenu actually hides the bar.
     */
    public boolean doBackKey() {
        if (this.mInf.getSCInf().isMenuVisible(1024)) {
            return hideMenu(1024, true);
        }
        return false;
    }

    // The last 32 bytes of the picture hold four 8-byte text fields.
    public List<String> getOutfocusExtraData(byte[] data) {
        // data must hold at least 32 bytes; a shorter array makes Arrays.copyOfRange throw.
        int totalLen = data.length;
        List<String> outfocusExtraData = new ArrayList<>();
        byte[] extraDataArray = Arrays.copyOfRange(data, totalLen - 32, totalLen);
        for (int i = 0; i < 4; i++) {
            byte[] extraData = Arrays.copyOfRange(extraDataArray, i * 8, (i * 8) + 8);
            String Data = "";
            // Zero bytes are skipped wherever they appear, not treated as a terminator, and each
            // other byte maps to the char 0-255 with its unsigned value.
            for (byte b : extraData) {
                if (b != (byte) 0) {
                    Data = Data + ((char) (b & 255));
                }
            }
            // Field 0 must equal a fixed engine tag, and field 2 must not be "0". Either failure
            // returns null instead of a partial list; fields 1 and 3 are not checked.
            switch (i) {
                case 0:
                    if (!"ArcSoft".equals(Data)) {
                        CamLog.d("CameraApp", " low light engine is running onTakePicture - not insert xmp : " + Data);
                        return null;
                    }
                    break;
                case 2:
                    if ("0".equals(Data)) {
                        CamLog.d("CameraApp", " subject can not be recognized - not insert xmp");
                        return null;
                    }
                    break;
            }
            CamLog.d("CameraApp", " : " + Data);
            outfocusExtraData.add(Data);
        }
        return outfocusExtraData;
    }

    /**
     * Returns false while recording or waiting to record. Otherwise a changed focus state must be
     * seen on three calls in a row before it is accepted.
     */
    public boolean isUpdateNewFocusStateForRecording() {
        if (ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            return false;
        }
        // Matching the stored state clears the count. The count is pre-incremented, so the third
        // differing call returns true: 1 and 2 are below 3, and 3 is not.
        if (this.mCameraFocusState == this.mInf.getSCInf().getFocusMgr().getFocusState()) {
            this.mFocusStateChangeCount = 0;
            return false;
        } else if (++this.mFocusStateChangeCount < 3) {
            return false;
        } else {
            this.mCameraFocusState = this.mInf.getSCInf().getFocusMgr().getFocusState();
            this.mFocusStateChangeCount = 0;
            return true;
        }
    }

    public boolean isCircleVisible() {
        return false;
    }

    public boolean isAvailableToRecord() {
        return getSCInf().isRearCamera() ? FunctionProperties.isSupportedRearOutfocusRecording() : FunctionProperties.isSupportedFrontOutfocusRecording();
    }

    public boolean supportPostEdit() {
        return true;
    }

    public void callOnClick(int key) {
    }

    public void doTakePicture() {
    }

    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * The bar is given type 0 in onGLSurfaceViewInitialized, so only its changes reach setLevel,
     * and only when the value differs from mBlurLevel.
     */
    public void onBarValueChanged(int value, int type) {
        if ("0".equals(String.valueOf(type)) && value != this.mBlurLevel) {
            setLevel(value);
        }
        // Shutterless capture is paused on every bar change, including changes that leave the
        // level as it is.
        this.mInf.getSCInf().pauseShutterless();
    }

    public void onPressed(boolean pressed) {
    }

    public void onBarUp() {
    }

    public void onBarDown() {
    }

    public void onMove(float x, float y, boolean isInside) {
    }

    /**
     * Clears the UI state through reset, then unloads OutfocusUtil.
     */
    public void unload() {
        CamLog.i("CameraApp", " outfocus - unload");
        reset();
        OutfocusUtil.unload();
    }

    /**
     * The group is hidden and emptied before it is unbound. The bar and zoom button are then
     * unbound on their own and their fields nulled, so createGLcomponent can build new ones.
     */
    public void unbindGLcomponent() {
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.setVisible(8);
            this.mGLViewGroup.removeAllViews();
            this.mGLViewGroup.onUnbind();
            this.mGLViewGroup = null;
        }
        if (this.mBlurBar != null) {
            setBarVisibility(8);
            this.mBlurBar.onUnbind();
            this.mBlurBar = null;
        }
        if (this.mZoomBtn != null) {
            this.mZoomBtn.onUnbind();
            this.mZoomBtn = null;
        }
    }

    public void stop() {
        CamLog.i("CameraApp", " outfocus - stop");
        reset();
    }

    /**
     * Shared by stop and unload. It clears the text, cancels a pending show, hides the guide, menu
     * 1024 and all UI, and returns the state to -1.
     */
    protected void reset() {
        CamLog.i("CameraApp", " outfocus - reset");
        setGuideText("");
        this.mGuideTextHandler.removeMessages(1);
        setGuideVisibility(8);
        hideMenu(1024, true);
        setUIVisibility(8);
        this.mOutfocusState = -1;
        this.mIsListAnimationRunning = false;
        // The style reset is posted last, so it follows the queued text and visibility changes on
        // the UI thread.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (OutfocusMgr.this.mGuideTextView != null) {
                    OutfocusMgr.this.mGuideTextView.setStyle(R.style.outfocus_screen_guide_not_ready);
                }
            }
        });
    }

    public GLViewBase getGLView() {
        return this.mGLViewGroup;
    }

    public void onShowGestureGuide() {
    }

    public void onHideGestureGuide() {
    }

    /**
     * Needs createGLcomponent first; with no group this does nothing. Sizes and places each
     * component, then registers the group with the GL context.
     */
    public void onGLSurfaceViewInitialized(Position newPos) {
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.setPosition(newPos.left, newPos.top, newPos.width, newPos.height);
            if (this.mBlurBar != null) {
                int[] PreviewSizeGL = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
                int barHeight = RC.get(this.mInf).getSizeByPercentage(true, 0.0585f);
                // Width is LCD dimension [1] minus two bar heights and the maximum is half of [1].
                // For example, 2000 px and a 117 px bar give width 1766 and maximum 1000.
                int barWidth = PreviewSizeGL[1] - (barHeight * 2);
                int barMaxValue = PreviewSizeGL[1] / 2;
                this.mBlurBar.initBar(barWidth, barHeight, barMaxValue, 0, 10);
                this.mBlurBar.setCurValue(getLevel());
                GLPosParam blurBarPos = this.mBlurBar.getPosParam();
                blurBarPos.setSize(barWidth, barHeight);
                blurBarPos.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
                blurBarPos.setMargin(0, 0, 0, getBarBottomMargin());
                this.mBlurBar.setPosParam(blurBarPos);
                // Type 0 is what onBarValueChanged checks before it applies a new level.
                this.mBlurBar.setBarType(Integer.valueOf("0"));
                this.mBlurBar.setContentsDescription(R.id.acc_outfocus_blur_bar, this.mInf.getSCInf().getActCtx().getString(R.string.depth));
                setBarVisibility(8);
            }
            if (this.mZoomBtn != null) {
                // The button is a square sized by the zoom drawable's intrinsic height. It is
                // placed at the bottom right with a 5% right margin.
                int zoomBtnSize = DP.get(this.mInf).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight();
                GLPosParam zoomBtnPos = this.mZoomBtn.getPosParam();
                zoomBtnPos.setSize(zoomBtnSize, zoomBtnSize);
                zoomBtnPos.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
                // The bottom margin centers the button in a band 6.8% high above the preview
                // bottom margin. For example, a 140 px band and a 100 px button add 20 px.
                zoomBtnPos.setMargin(0, 0, RC.get(this.mInf).getSizeByPercentage(false, 0.05f), RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) + ((RC.get(this.mInf).getSizeByPercentage(true, 0.068f) - zoomBtnSize) / 2));
                this.mZoomBtn.setPosParam(zoomBtnPos);
                this.mZoomBtn.setVisible(8);
                this.mZoomBtn.setTextSize(14.5f);
                // A stored zoom of "1" is shown as x2.0, and any other value as x1.0.
                setZoomText("1".equals(OutfocusUtil.getZoom()));
            }
            this.mInf.getSCInf().getGLCtx().addComponent(this.mGLViewGroup);
            // Outside the preview state the group starts hidden; otherwise it keeps whatever
            // visibility was set earlier.
            if (!ST.get().isValid(StateDirector.VAL.PREV)) {
                this.mGLViewGroup.setVisible(8);
            }
        }
    }

    public boolean isListAnimationRunning() {
        return this.mIsListAnimationRunning;
    }

    /**
     * Returns false before the GL group exists. Button 213 opens menu 1024 and 214 closes it;
     * other ids are not handled.
     */
    public boolean onQflClicked(int buttonId) {
        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + buttonId);
        if (this.mGLViewGroup == null) {
            return false;
        }
        switch (buttonId) {
            case 213:
                this.mInf.getSCInf().showMenu(1024, true);
                return true;
            case 214:
                this.mInf.getSCInf().hideMenu(1024, true);
                return true;
            default:
                return false;
        }
    }

    public void onQflExpand() {
        CamLog.d("CameraApp", "####ShotMode-onQFLExpand");
        if (getSCInf().isMenuVisible(1024)) {
            hideMenu(1024, true);
        }
    }

    public boolean onLongClick() {
        return false;
    }

    protected boolean isLand() {
        int orientation = this.mInf.getSCInf().getOrientationDegree();
        if (orientation == 90 || orientation == 270) {
            return true;
        }
        return false;
    }

    /**
     * Opens only when the bar is hidden and id has bit 1024 set, so showing the bar is what "menu
     * 1024 visible" means here.
     */
    public boolean showMenu(int id) {
        if (isBarVisible() || (id & 1024) == 0) {
            return false;
        }
        setBarVisibility(0);
        return true;
    }

    /**
     * Needs the GL group, a visible bar and bit 1024. It clears quick-function selection 21 before
     * hiding the bar.
     */
    public boolean hideMenu(int id, boolean anim) {
        if (this.mGLViewGroup == null) {
            return false;
        }
        if (!isBarVisible() || (id & 1024) == 0) {
            return false;
        }
        this.mInf.resetQFLSelected(21);
        setBarVisibility(8);
        return true;
    }

    /**
     * Returns "2.0" or "1.0" even when no zoom button exists, so callers still get the label for
     * TalkBack.
     */
    private String setZoomText(boolean isZoom2) {
        String zoom = isZoom2 ? "2.0" : "1.0";
        if (this.mZoomBtn != null) {
            this.mZoomBtn.setText("x" + zoom);
            CamLog.d("CameraApp", " set zoom : " + zoom);
        }
        return zoom;
    }

    public void setZoomVisibility(int visible) {
        if (this.mZoomBtn != null) {
            // A hidden button being shown runs a 300 ms scale from 0 to 1 with a decelerate
            // interpolator; every other case sets the visibility directly.
            if (visible == 0 && !this.mZoomBtn.isVisible()) {
                this.mZoomBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 300, null).setInterpolator(new DecelerateInterpolator(1.5f));
            } else {
                this.mZoomBtn.setVisible(visible);
            }
            CamLog.d("CameraApp", " set zoom visible : " + visible);
        }
    }

    public void onClick() {
        // A click does nothing outside the listed states, or while the camera is changing, a timer
        // is set, a snapshot is running or waiting for its callback, or the drum UI is scrolling.
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.PREV, StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.MODECHANGE, StateDirector.VAL.REC_WAIT)) {
            CamLog.w("CameraApp", "####ZoomBtn onClick, finish , not preview status or mode change, return.");
        } else if (ST.get().isCameraChanging()) {
            CamLog.w("CameraApp", "####ZoomBtn onClick, camera changing, return.");
        } else if (StateDirector.FUNC.TIMER.isSet() || SSC.get(this.mInf).isSnapShotProcessing() || SSC.get(this.mInf).isPicCBwaiting()) {
            CamLog.w("CameraApp", "####ZoomBtn onClick, capture progress or timer set, return.");
        } else if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
            CamLog.w("CameraApp", "####ZoomBtn onClick, drum ui scrolling, return");
        } else {
            // Toggles the zoom: a stored "0" becomes "1" with label x2.0, and any other value
            // becomes "0" with label x1.0.
            boolean isZoom2 = "0".equals(OutfocusUtil.getZoom());
            String zoomLevel = setZoomText(isZoom2);
            final String zoomValue = isZoom2 ? "1" : "0";
            OutfocusUtil.setZoom(zoomValue);
            this.mInf.getSCInf().playSoundEffect(0);
            // The stored value is set first. The camera parameter "app-outfocus_zoom_level" is
            // then applied through camera command 31.
            this.mInf.getSCInf().getCamCtx().sendCmd(31, new Runnable() {
                public void run() {
                    OutfocusMgr.this.mInf.getSCInf().getParamUpdater().setParamValue("app-outfocus_zoom_level", zoomValue);
                    OutfocusMgr.this.mInf.getSCInf().getCamCtx().setParameters(OutfocusMgr.this.mInf.getSCInf().getParamUpdater(), OutfocusMgr.this.mInf.getSCInf().getCamCtx().getParameters());
                }
            });
            // A visible autofocus indicator is hidden, since the zoom has changed.
            if (this.mInf.getSCInf().getFocusMgr().isFocusVisible()) {
                this.mInf.getSCInf().getFocusMgr().hideAutoFocus(true, true);
            }
            TalkBackUtil.setTalkbackDescOnDoubleTap(this.mInf.getSCInf().getActCtx(), zoomLevel);
        }
    }

    /**
     * Bubble 0 is shown only outside recording, when not shown before, when the mode guide for 2
     * is not needed on entry and the facing supports out-of-focus recording.
     */
    protected void showVideoToast() {
        if (!ST.get().isRecState() && !SharedPreferenceUtil.isBubbleShown(getSCInf().getActCtx(), 0) && !getSCInf().checkModeGuideNeedOnEnter(2) && isAvailableToRecord()) {
            getSCInf().showBubble(true, 0);
        }
    }
}
