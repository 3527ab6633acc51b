/*
 * Drives the manual camera control strip: five panel buttons with matching wheel drums for shutter
 * speed (bit 1), exposure value (2), white balance (4), ISO (8) and focus (16), plus all-auto,
 * audio and focus-peaking buttons. init must run first, because it creates every child view and
 * fills the bit-keyed button and drum maps; every lifecycle and layout call is then forwarded to
 * the children in the order they were added. buildManualItem fills mModeItemList, which the wheel
 * and spin callbacks look up by title. User actions write values through mInf, which holds each
 * feature's ManualData, and delayed UI work is posted as shot-context commands 401 and 405 to 408.
 */
package com.lge.camera.device.manual;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.manual.AllAutoBtn;
import com.lge.camera.ui.manual.AudioBtn;
import com.lge.camera.ui.manual.FocusPeakBtn;
import com.lge.camera.ui.manual.ManualCtrlBtn;
import com.lge.camera.ui.manual.ManualExGLCompBase;
import com.lge.camera.ui.manual.ManualPanelBg;
import com.lge.camera.ui.manual.ManualWheel;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ManualModeItem;
import com.lge.camera.util.ManualUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the single callback target for every child it creates, so each button, wheel and effect
 * button reports clicks and wheel moves back here by feature bit.
 */
public class ManualGLViewMgr implements ExGLCompBase, HandlerRunnable.OnRemoveHandler, AllAutoBtn.AllAutoBtnInf, AudioBtn.AudioBtnInf
        , FocusPeakBtn.FocusPeakBtnInf, ManualWheel.WheelInf, ManualCtrlBtn.ManualCtrlBtnInf, ManualCtrlMgr.ManualControlCallback {
    /**
     * These strings equal the literal titles that the build methods give their items and that
     * getModeKey returns, and getManualModeItem matches on title, so changing one spelling alone
     * breaks the lookup.
     */
    public static final String MODEITEM_WHITE_BALANCE = "White balance";
    public static final String MODEITEM_MANUAL_FOCUS = "Manual focus";
    public static final String MODEITEM_ISO = "ISO";
    public static final String MODEITEM_EXPOSURE_VALUE = "Exposure value";
    public static final String MODEITEM_SHUTTER_SPEED = "Shutter speed";
    /**
     * Owner interface: supplies ManualData per feature bit, the shot context, lock and AE-lock
     * state, and applies new values to the camera.
     */
    public final ManualViewInf mInf;
    /**
     * Insertion order decides the order of lifecycle calls and, in initLayout, the left-to-right
     * order of the panel buttons.
     */
    protected ArrayList<ManualExGLCompBase> mManualViews = new ArrayList<>();
    public ManualPanelBg mManualBg = null;
    public ManualCtrlBtn mBtnWB = null;
    public ManualCtrlBtn mBtnFocus = null;
    public ManualCtrlBtn mBtnEV = null;
    public ManualCtrlBtn mBtnISO = null;
    public ManualCtrlBtn mBtnSS = null;
    public ManualWheel mWheelWB = null;
    public ManualWheel mWheelFocus = null;
    public ManualWheel mWheelEV = null;
    public ManualWheel mWheelISO = null;
    public ManualWheel mWheelSS = null;
    public AllAutoBtn mAllAutoBtn = null;
    public AudioBtn mAudioBtn = null;
    public FocusPeakBtn mFocusPeakBtn = null;
    /**
     * Last wheel value seen by onWheelValueChanged, shared by all five wheels; it starts at -1, so
     * the first reported value of any other number counts as a change.
     */
    private float mWheelValue = -1;
    /**
     * Maps each feature bit (1, 2, 4, 8, 16) to its panel button; filled once by
     * makePanelButtonMap during init.
     */
    protected HashMap<Integer, ManualCtrlBtn> mPanelButtonMap = new HashMap<>();
    /**
     * Maps each feature bit to its wheel drum; it uses the same keys as mPanelButtonMap, and
     * several methods look up both maps with one key.
     */
    protected HashMap<Integer, ManualWheel> mDrumMap = new HashMap<>();
    /**
     * Items are appended by the build methods and found again by title; refreshShutterSpeedData
     * moves the shutter item to the end.
     */
    protected List<ManualModeItem> mModeItemList = new ArrayList<>();
    protected HashMap<Integer, String> mSettingKeyMap = new HashMap<>();
    /**
     * Position within the shutter-speed entries that spinEffect shows next; it is kept across
     * spins and wraps to 0.
     */
    private int mSpinEffectIdx = 0;

    /**
     * Only stores the owner; no views exist until init runs.
     */
    public ManualGLViewMgr(ManualViewInf inf) {
        this.mInf = inf;
    }

    @Override
    public void setDegree(int degree) {
        // Forwards the rotation to every child; this does nothing before init or after unbind,
        // because the list is empty then.
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().setDegree(degree);
        }
    }

    @Override
    public void init() {
        // The background goes in first, so it is first in every forwarded call, before the buttons
        // drawn over it.
        this.mManualBg = new ManualPanelBg(this);
        this.mManualViews.add(this.mManualBg);
        // Each button gets its label and feature bit, and each wheel built below gets the same
        // bit, which later ties the pair together in the maps.
        this.mBtnWB = new ManualCtrlBtn(this, "WB", 4);
        this.mBtnFocus = new ManualCtrlBtn(this, "Focus", 16);
        this.mBtnEV = new ManualCtrlBtn(this, "EV", 2);
        this.mBtnISO = new ManualCtrlBtn(this, "ISO", 8);
        this.mBtnSS = new ManualCtrlBtn(this, "S", 1);
        this.mManualViews.add(this.mBtnWB);
        this.mManualViews.add(this.mBtnFocus);
        this.mManualViews.add(this.mBtnEV);
        this.mManualViews.add(this.mBtnISO);
        this.mManualViews.add(this.mBtnSS);
        this.mWheelWB = new ManualWheel(this, 4);
        this.mWheelFocus = new ManualWheel(this, 16);
        this.mWheelEV = new ManualWheel(this, 2);
        this.mWheelISO = new ManualWheel(this, 8);
        this.mWheelSS = new ManualWheel(this, 1);
        this.mManualViews.add(this.mWheelWB);
        this.mManualViews.add(this.mWheelFocus);
        this.mManualViews.add(this.mWheelEV);
        this.mManualViews.add(this.mWheelISO);
        this.mManualViews.add(this.mWheelSS);
        this.mAllAutoBtn = new AllAutoBtn(this);
        this.mAudioBtn = new AudioBtn(this);
        this.mFocusPeakBtn = new FocusPeakBtn(this);
        this.mManualViews.add(this.mAllAutoBtn);
        this.mManualViews.add(this.mAudioBtn);
        this.mManualViews.add(this.mFocusPeakBtn);
        // Children must be initialised before the maps are built, because the maps only store
        // references and later calls expect ready views.
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().init();
        }
        initViewsInternal();
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup gLViewGroup) {
        // A null group is ignored, so no child receives a null parent.
        if (gLViewGroup != null) {
            Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
            while (it.hasNext()) {
                it.next().addGLBaseViewGroup(gLViewGroup);
            }
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup gLViewGroup) {
        if (gLViewGroup != null) {
            Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
            while (it.hasNext()) {
                it.next().removeGLBaseViewGroup(gLViewGroup);
            }
        }
    }

    @Override
    public void load() {
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().load();
        }
    }

    @Override
    public void unload() {
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().unload();
        }
    }

    @Override
    public void unbind() {
        // Clearing after unbind leaves the list empty, so later forwarded calls do nothing until
        // init adds the views again.
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().unbind();
        }
        this.mManualViews.clear();
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void start() {
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().start();
        }
    }

    @Override
    public void stop() {
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            it.next().stop();
        }
    }

    @Override
    public void initLayout(Position pos) {
        // Uses the second element of the LCD size array as the span that the button row is spread
        // across.
        int lcdWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int panelWidth = getPanelsWidth();
        int height = getPanelsHeight();
        int startMargin = getPanelsStartMargin();
        // Space left after the button widths and both side margins is split into four equal gaps
        // between the five buttons; for example, LCD 1440, total button width 1000 and side margin
        // 60 give (1440 - 1000 - 60 - 60) / 4 = 80.
        int margin = (((lcdWidth - panelWidth) - startMargin) - startMargin) / 4;
        // Vertical position: the preview bottom margin minus half of a 6.1% band plus the button
        // height, which centres the row on that band.
        int y = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) - ((RC.get(this.mInf).getSizeP(true, 0.061f) + height) / 2);
        int effectMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.05f);
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            ManualExGLCompBase v = it.next();
            // startMargin grows by button width plus gap after each button, so each button starts
            // where the previous one ended plus 80 in the example above.
            if (v instanceof ManualCtrlBtn) {
                ManualCtrlBtn b = (ManualCtrlBtn) v;
                b.setSize(b.getBtnWidth(), height);
                b.setMargin(startMargin, 0, 0, y);
                startMargin += b.getBtnWidth() + margin;
            } else {
                // The effect buttons are not part of the row; they only get a fixed 5% side
                // margin.
                if (v instanceof AllAutoBtn) {
                    ((AllAutoBtn) v).setStartMargin(effectMargin);
                } else if (v instanceof AudioBtn) {
                    ((AudioBtn) v).setEndMargin(effectMargin);
                } else if (v instanceof FocusPeakBtn) {
                    ((FocusPeakBtn) v).setEndMargin(effectMargin);
                }
            }
            // Runs after the sizes and margins are set, so each child lays out with its final
            // values.
            v.initLayout(pos);
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable handlerRunnable) {
        // Drops a pending runnable from the shot context when a HandlerRunnable owned by this
        // manager asks to be removed.
        this.mInf.getSCInf().removePostRunnable(handlerRunnable);
    }

    @Override
    public void onClick(int objId) {
        // A click with no ManualData for that id is ignored; otherwise onManualButtonClicked
        // decides whether the click is accepted, and its result is not used here.
        ManualData manualData = this.mInf.getManualData(objId);
        if (manualData != null && !onManualButtonClicked(objId, manualData)) {
        }
    }

    private int getPanelsStartMargin() {
        // The button box can be wider than its image, so half the difference is subtracted to put
        // the visible image at the 6.6% margin; for example, margin 95, box 200 and image 140 give
        // 95 - 30 = 65.
        int miniSideMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.066f);
        if (this.mBtnWB != null) {
            return miniSideMargin - (Math.abs(this.mBtnWB.getBtnWidth() - this.mBtnWB.getBtnImageWidth()) / 2);
        }
        return miniSideMargin;
    }

    private int getPanelsWidth() {
        // Only ManualCtrlBtn widths are summed; the wheels, background and effect buttons take no
        // space in the row.
        int width = 0;
        Iterator<ManualExGLCompBase> it = this.mManualViews.iterator();
        while (it.hasNext()) {
            ManualExGLCompBase v = it.next();
            if (v instanceof ManualCtrlBtn) {
                width += ((ManualCtrlBtn) v).getBtnWidth();
            }
        }
        return width;
    }

    private int getPanelsHeight() {
        // All buttons share the WB button's height; before init there is no button and the height
        // is 0.
        if (this.mBtnWB != null) {
            return this.mBtnWB.getBtnHeight();
        }
        return 0;
    }

    @Override
    public void onFocusPeakBtnClick() {
        // Toggles the stored focus-peaking preference and applies it through the focus bit, so
        // setFocusPeaking decides whether it actually turns on and saves it, then logs the new
        // state.
        boolean enabled = !SharedPreferenceUtil.getFocusPeakingEnable(this.mInf.getSCInf().getActCtx());
        setFocusPeaking(16, enabled);
        LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "Camera_Focus_Peaking", -1, Boolean.toString(enabled));
    }

    @Override
    public void onWheelTouchUp(int objId) {
        // Stops the matching button's Lottie animation when the finger lifts off the wheel.
        this.mPanelButtonMap.get(Integer.valueOf(objId)).cancelLottieAnimation();
    }

    @Override
    public void onWheelVisibleChanged(boolean isVisible) {
    }

    /**
     * Main wheel path: it plays feedback and a direction animation when the value changes, writes
     * the value through mInf, then shows the resulting user text on the drum.
     */
    @Override
    public void onWheelValueChanged(float value, final int objId) {
        final ManualModeItem item = getManualModeItem(objId);
        // Nothing happens until buildManualItem has created an item for this feature, or while
        // isDrumControlUnavailable reports true.
        if (item != null && !isDrumControlUnavailable()) {
            if (this.mDrumMap.get(Integer.valueOf(objId)).isVisible()) {
                final ManualCtrlBtn btn = this.mPanelButtonMap.get(Integer.valueOf(objId));
                // Haptic feedback and the sound run on the UI thread and only when the value
                // really moved, so repeated reports of the same value stay silent.
                if (Float.compare(this.mWheelValue, value) != 0) {
                    this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                        public void handleRun() {
                            AudioUtil.performHapticFeedback(ManualGLViewMgr.this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65542);
                            ManualGLViewMgr.this.mInf.getSCInf().playSound(11, false, 0);
                        }
                    });
                    // A falling value gives 1 and a rising one -1, then the sign flips for every
                    // feature except shutter speed; for example, 5 to 4 gives 1 for shutter speed
                    // and -1 for EV.
                    int endFrameForRightDirection = Float.compare(this.mWheelValue, value) > 0 ? 1 : -1;
                    if (objId != 1) {
                        endFrameForRightDirection = -endFrameForRightDirection;
                    }
                    btn.playLottieAnimation(endFrameForRightDirection);
                } else {
                    // Same value as before: the running animation is allowed to finish its current
                    // pass and then pause.
                    btn.pauseLottieAnimationAfterPlayingOnce();
                }
                this.mWheelValue = value;
                // Shutter speed keeps the float text, for example 4.0 becomes "4.0", while the
                // other features are truncated to an integer, so 3.7 becomes "3".
                this.mInf.setManualData(objId, item.getKey(), objId == 1 ? value + "" : ((int) value) + "", false);
                // Reads the text back from ManualData after the write, so the drum shows what mInf
                // accepted rather than the raw wheel value.
                this.mDrumMap.get(Integer.valueOf(objId)).setText(this.mInf.getManualData(objId).getUserInfoValue());
            }
        }
    }

    @Override
    public void onWheelTouchMoveCanceled(int objId) {
        // A cancelled drag lets the button animation finish one pass instead of stopping it
        // mid-frame.
        this.mPanelButtonMap.get(Integer.valueOf(objId)).pauseLottieAnimationAfterPlayingOnce();
    }

    @Override
    public void onAutoBtnClicked(int objId) {
        // Resets one feature to auto; the gate is checked with all bits (31) rather than only
        // objId.
        if (!isItemPanelWorkable(31)) {
            return;
        }
        // 31 equals no single feature bit, so every drum is hidden with animation and every button
        // is deselected.
        setButtonAndDrumUnselected(31, true);
        this.mAllAutoBtn.moveAnimation(false);
        this.mAudioBtn.setVisible(0);
        this.mAudioBtn.moveAnimation(false);
        this.mFocusPeakBtn.setVisible(8);
        this.mInf.onDrumVisibilityChanged(objId, false);
        // Runs the lock flash with lock false for this feature, which also starts and later stops
        // the spin effect.
        setButtonLocked(false, objId);
        // WB resets to "0" and focus to "-1"; EV resets to "0" only while AE lock is off, so with
        // AE lock on an EV auto click writes nothing; ISO and shutter speed clear AE lock first
        // and then write their converted auto values.
        if (objId == 4) {
            this.mInf.setManualData(4, "lg-wb", "0", true);
        } else if (objId == 16) {
            this.mInf.setManualData(16, "manualfocus_step", "-1", true);
        } else if (objId != 2 || this.mInf.getAELock()) {
            if (objId == 8) {
                this.mInf.setAELock(false);
                this.mInf.setManualData(8, this.mInf.getISOParamKey(), this.mInf.convertISOParamValue("auto"), true);
            } else if (objId == 1) {
                this.mInf.setAELock(false);
                this.mInf.setManualData(1, this.mInf.getShutterSpeedParamKey(), this.mInf.convertShutterSpeedParamValue("0"), true);
            }
        } else {
            this.mInf.setManualData(2, "exposure-compensation", "0", true);
        }
        // Lock state is refreshed after the new values are written, then the manual controller is
        // hidden (8).
        this.mInf.setLockedFeature();
        if (this.mInf != null) {
            this.mInf.onShowManualController(8);
        }
    }

    /**
     * Called after a preview frame: it shows the panel and both effect buttons unless the timer is
     * set, then loads every wheel's entries and values from ManualData.
     */
    public void onOneShotPreviewCallback() {
        if (!StateDirector.FUNC.TIMER.isSet()) {
            setManualPanelVisible(true);
        }
        if (!this.mAllAutoBtn.isVisible() && !StateDirector.FUNC.TIMER.isSet()) {
            this.mAllAutoBtn.setVisible(0);
        }
        if (!this.mAudioBtn.isVisible() && !StateDirector.FUNC.TIMER.isSet()) {
            this.mAudioBtn.setVisible(0);
        }
        Iterator it = this.mDrumMap.keySet().iterator();
        while (it.hasNext()) {
            int objId = ((Integer) it.next()).intValue();
            ManualWheel wheel = this.mDrumMap.get(Integer.valueOf(objId));
            ManualData manualData = this.mInf.getManualData(objId);
            // Each feature passes its own fixed layout numbers to initValues, and WB and EV share
            // the same set; every wheel starts at index 0.
            if (objId == 4) {
                wheel.initValues(manualData.getEntryArray(), manualData.getValueArray(), 0, 3.6f, 12, 1.2f);
            }
            if (objId == 16) {
                wheel.initValues(manualData.getEntryArray(), manualData.getValueArray(), 0, 1.2f, 1, 1.2f);
            }
            if (objId == 2) {
                wheel.initValues(manualData.getEntryArray(), manualData.getValueArray(), 0, 3.6f, 12, 1.2f);
            }
            if (objId == 8) {
                wheel.initValues(manualData.getEntryArray(), manualData.getValueArray(), 0, 12.0f, 10, 1.2f);
            }
            if (objId == 1) {
                wheel.initValues(manualData.getEntryArray(), manualData.getValueArray(), 0, 4.8f, 12, 1.2f);
            }
            wheel.setImageBitmapWheel();
        }
        // The background stays hidden (8) while the QFL magnet is active.
        this.mManualBg.setVisible(this.mInf.getSCInf().isQFLMagnet() ? 8 : 0);
    }

    @Override
    public void onAllAutoBtnClicked(boolean needStateChange) {
        if (!isItemPanelWorkable(31)) {
            return;
        }
        setButtonAndDrumUnselected(0, true);
        // The effect buttons slide back only when a zoom wheel exists and is hidden; with no zoom
        // wheel they are not moved.
        if (this.mInf.getSCInf().getWheelZoom() != null && !this.mInf.getSCInf().getWheelZoom().isVisible()) {
            this.mAllAutoBtn.moveAnimation(false);
            this.mAudioBtn.setVisible(0);
            this.mAudioBtn.moveAnimation(false);
        }
        this.mFocusPeakBtn.setVisible(8);
        this.mInf.onDrumVisibilityChanged(31, false);
        setButtonLocked(false, 31);
        // Only WB and focus values are written here; AE lock is cleared and all focus guides are
        // cancelled first.
        this.mInf.setAELock(false);
        this.mInf.getSCInf().getFocusMgr().hideAndCancelAllFocus(false, true, false, true);
        this.mInf.setManualData(4, "lg-wb", "0", true);
        this.mInf.setManualData(16, "manualfocus_step", "-1", true);
        this.mInf.setLockedFeature();
        if (this.mInf != null) {
            this.mInf.onShowManualController(8);
            // With needStateChange set, the owner is told too, after the controller is hidden.
            if (needStateChange) {
                this.mInf.allAutoButtonClicked();
            }
        }
        // Re-registers the focus callback with 0 once the reset is done.
        this.mInf.getSCInf().getFocusMgr().registerCallback(0);
    }

    /**
     * The zoom wheel moves the effect buttons only while no manual drum is open, so an open drum
     * keeps its own layout.
     */
    public void onWheelZoomVisibleChanged(boolean isVisible) {
        if (!isDrumShowing(31)) {
            this.mAllAutoBtn.moveAnimation(isVisible);
            this.mAudioBtn.moveAnimation(isVisible);
            this.mFocusPeakBtn.setVisible(8);
        }
    }

    @Override
    public void onAudioBtnClicked() {
        // The owner handles the audio action first, then any open drum is closed.
        this.mInf.onAudioBtnClicked();
        hideManualWheelBtns();
    }

    public void setAudioBtnSelected(boolean selected) {
        this.mAudioBtn.setSelected(selected);
    }

    public boolean isAudioBtnSelected() {
        // Returns false before init, because the button does not exist yet.
        return this.mAudioBtn != null && this.mAudioBtn.isSelected();
    }

    /**
     * Maps are filled after the views exist, because they store the view references.
     */
    private void initViewsInternal() {
        makePanelButtonMap();
        makeDrumMap();
    }

    /**
     * Uses the same bits as the constructors in init; a view built with another bit would not be
     * linked to this key.
     */
    protected void makePanelButtonMap() {
        if (this.mPanelButtonMap != null) {
            this.mPanelButtonMap.put(4, this.mBtnWB);
            this.mPanelButtonMap.put(16, this.mBtnFocus);
            this.mPanelButtonMap.put(2, this.mBtnEV);
            this.mPanelButtonMap.put(8, this.mBtnISO);
            this.mPanelButtonMap.put(1, this.mBtnSS);
        }
    }

    protected void makeDrumMap() {
        if (this.mDrumMap != null) {
            this.mDrumMap.put(4, this.mWheelWB);
            this.mDrumMap.put(16, this.mWheelFocus);
            this.mDrumMap.put(2, this.mWheelEV);
            this.mDrumMap.put(8, this.mWheelISO);
            this.mDrumMap.put(1, this.mWheelSS);
        }
    }

    /**
     * Keys depend on the current shot mode, so this must run again after a mode change; with no
     * shot mode the map is left unchanged.
     */
    public void makeSettingKeyList() {
        String shotMode = this.mInf.getSCInf().getCurShotMode();
        if (!(this.mSettingKeyMap == null || shotMode == null)) {
            this.mSettingKeyMap.put(4, SettingKeyWrapper.getManualSettingKey(shotMode, "lg-wb"));
            this.mSettingKeyMap.put(16, SettingKeyWrapper.getManualSettingKey(shotMode, "key_manual_focus_step"));
            this.mSettingKeyMap.put(2, SettingKeyWrapper.getManualSettingKey(shotMode, "lg_ev_ctrl"));
            this.mSettingKeyMap.put(8, SettingKeyWrapper.getManualSettingKey(shotMode, "key_lg_manual_iso"));
            this.mSettingKeyMap.put(1, SettingKeyWrapper.getManualSettingKey(shotMode, "shutter-speed"));
        }
    }

    /**
     * Each set bit in featureMask appends one item, in the order WB, focus, EV, ISO, shutter
     * speed; a null parameter set builds nothing, and building a feature again adds a second item
     * that title lookup never reaches, because it returns the first match.
     */
    public void buildManualItem(CameraParameters parameters, int featureMask) {
        if (parameters != null) {
            if ((featureMask & 4) != 0) {
                buildLgWbItem(parameters);
            }
            if ((featureMask & 16) != 0) {
                buildManualFocusItem(parameters);
            }
            if ((featureMask & 2) != 0) {
                buildExposureValueItem(parameters);
            }
            if ((featureMask & 8) != 0) {
                buildISOItem(parameters);
            }
            if ((featureMask & 1) != 0) {
                buildShutterSpeedItem(parameters, true);
            }
        }
    }

    protected void buildLgWbItem(CameraParameters parameters) {
        ManualData manualData = this.mInf.getManualData(4);
        // Needs ManualData with entries; the resource lists supply icons for the values that
        // appear in the resource entry list.
        if (parameters != null && manualData != null && manualData.getEntryArray() != null) {
            Resources res = this.mInf.getSCInf().getActCtx().getResources();
            String[] lgWbList = res.getStringArray(R.array.white_balance_entries);
            TypedArray drawables = res.obtainTypedArray(R.array.white_balance_wheel_icon);
            ManualModeItem item = new ManualModeItem();
            item.setTitle("White balance");
            item.setKey("lg-wb");
            item.setSettingKey(manualData.getSettingKey());
            Integer[] imageResIds = new Integer[manualData.getValueArray().length];
            int[] colors = new int[manualData.getValueArray().length];
            boolean[] showEntryValue = new boolean[manualData.getValueArray().length];
            int mEntryNum = 0;
            int i = 0;
            // Walks the values and the resource list in step: a value equal to the next resource
            // entry takes that entry's icon and advances; any other value gets -1; for example,
            // values 0, 2300, 2400 against resource entries 0, 2400 give icon0, -1, icon1.
            for (String value : manualData.getValueArray()) {
                if (i < lgWbList.length && lgWbList[i].equals(value)) {
                    imageResIds[mEntryNum] = Integer.valueOf(drawables.getResourceId(i, 0));
                    i++;
                } else {
                    imageResIds[mEntryNum] = Integer.valueOf(-1);
                }
                // An unparsable value logs and counts as 0, which leaves its label shown.
                int k = 0;
                try {
                    k = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    CamLog.d("CameraApp", "NumberFormatException occured, value = " + value);
                }
                // Hides labels whose value ends at half a 200 step: 2300 % 200 is 100, so it is
                // hidden, while 2400 gives 0 and is shown; a negative value such as -100 gives
                // -100 in Java, so it is shown.
                if (k % 200 == 100) {
                    showEntryValue[mEntryNum] = false;
                } else {
                    showEntryValue[mEntryNum] = true;
                }
                colors[mEntryNum] = -1;
                mEntryNum++;
            }
            // TypedArray must be recycled once all resource ids have been read.
            drawables.recycle();
            item.setEntries(manualData.getEntryArray());
            item.setValues(manualData.getValueArray());
            item.setIcons(imageResIds);
            item.setBarColors(colors);
            item.setShowEntryValue(showEntryValue);
            item.setPrefDefaultValue(manualData.getDefaultValue());
            // -1 means no entry is preselected; the default text used is "4500K".
            item.setSelectedIndex(-1);
            item.setDefaultValue("0");
            item.setDefaultEntryValue("4500K");
            this.mModeItemList.add(item);
        }
    }

    protected void buildManualFocusItem(CameraParameters parameters) {
        ManualData manualData = this.mInf.getManualData(16);
        if (parameters != null && manualData != null && manualData.getEntryArray() != null) {
            // An empty entry string hides that label, so only the labelled focus steps show text
            // on the wheel.
            String[] focusList = manualData.getEntryArray();
            int entryNum = focusList.length;
            ManualModeItem item = new ManualModeItem();
            item.setTitle("Manual focus");
            item.setKey("manualfocus_step");
            item.setSettingKey(manualData.getSettingKey());
            boolean[] showEntryValue = new boolean[entryNum];
            for (int i = 0; i < entryNum; i++) {
                if ("".equals(focusList[i])) {
                    showEntryValue[i] = false;
                } else {
                    showEntryValue[i] = true;
                }
            }
            item.setEntries(focusList);
            item.setValues(manualData.getValueArray());
            item.setShowEntryValue(showEntryValue);
            item.setSelectedIndex(0);
            item.setPrefDefaultValue(manualData.getDefaultValue());
            item.setDefaultValue("-1");
            item.setDefaultEntryValue("-1");
            item.setPrefDefaultValue("-1");
            this.mModeItemList.add(item);
        }
    }

    /**
     * Selects the entry whose value equals the current ISO value; the item key comes from mInf
     * because the ISO parameter name is decided there.
     */
    protected void buildISOItem(CameraParameters parameters) {
        ManualData manualData = this.mInf.getManualData(8);
        if (parameters != null && manualData != null && manualData.getEntryArray() != null) {
            ManualModeItem item = new ManualModeItem();
            item.setTitle("ISO");
            item.setKey(this.mInf.getISOParamKey());
            item.setSettingKey(manualData.getSettingKey());
            String currentValue = manualData.getValue();
            int valueIdx = 0;
            // Stops at the first match; with no match, or a null current value, the index reaches
            // the array length and becomes -1; for example, values auto, 100, 200 with current 200
            // give 2.
            for (String value : manualData.getValueArray()) {
                if (value != null && value.equals(currentValue)) {
                    break;
                }
                valueIdx++;
            }
            if (valueIdx == manualData.getValueArray().length) {
                valueIdx = -1;
            }
            item.setEntries(manualData.getEntryArray());
            item.setValues(manualData.getValueArray());
            item.setSelectedIndex(valueIdx);
            item.setDefaultValue(manualData.getDefaultValue());
            item.setDefaultEntryValue("50");
            item.setPrefDefaultValue("auto");
            this.mModeItemList.add(item);
        }
    }

    protected void buildExposureValueItem(CameraParameters parameters) {
        ManualData manualData = this.mInf.getManualData(2);
        // Both arrays must exist, because values are parsed while the labels are sized from the
        // entries.
        if (parameters != null && manualData != null && manualData.getEntryArray() != null && manualData.getValueArray() != null) {
            ManualModeItem item = new ManualModeItem();
            item.setTitle("Exposure value");
            item.setKey("exposure-compensation");
            item.setSettingKey(manualData.getSettingKey());
            int valueIdx = -1;
            String currentValue = manualData.getValue();
            CamLog.d("CameraApp", "current EV setting value : " + currentValue);
            // A null current value is treated as "0" after being logged.
            if (currentValue == null) {
                currentValue = "0";
            }
            boolean[] showEntryValue = new boolean[manualData.getEntryArray().length];
            int i = 0;
            for (String value : manualData.getValueArray()) {
                int k = 0;
                try {
                    k = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    CamLog.d("CameraApp", "NumberFormatException occured, value = " + value);
                }
                // Only multiples of 3 show a label: -6, -3, 0, 3 and 6 are shown, while ±1 and ±2
                // are hidden; an unparsable value counts as 0 and is shown.
                if (k % 3 == 0) {
                    showEntryValue[i] = true;
                } else {
                    showEntryValue[i] = false;
                }
                // The last matching value wins; -1 stays if none matches.
                if (currentValue.equals(value)) {
                    valueIdx = i;
                }
                i++;
            }
            item.setEntries(manualData.getEntryArray());
            item.setValues(manualData.getValueArray());
            item.setShowEntryValue(showEntryValue);
            item.setSelectedIndex(valueIdx);
            item.setPrefDefaultValue(manualData.getDefaultValue());
            item.setDefaultValue("0");
            item.setDefaultEntryValue("0.0");
            this.mModeItemList.add(item);
        }
    }

    protected void buildShutterSpeedItem(CameraParameters parameters, boolean addItem) {
        ManualData manulData = this.mInf.getManualData(1);
        if (parameters != null && manulData != null && manulData.getEntryArray() != null) {
            // Every even index shows a label, so entries 0, 2, 4 show and 1, 3 do not.
            boolean[] showEntryValue = new boolean[manulData.getEntryArray().length];
            for (int i = 0; i < manulData.getEntryArray().length; i++) {
                if (i % 2 == 0) {
                    showEntryValue[i] = true;
                } else {
                    showEntryValue[i] = false;
                }
            }
            ManualModeItem item = new ManualModeItem();
            item.setTitle("Shutter speed");
            item.setKey("shutter-speed");
            item.setSettingKey(manulData.getSettingKey());
            item.setEntries(manulData.getEntryArray());
            item.setValues(manulData.getValueArray());
            item.setSelectedIndex(-1);
            item.setDefaultValue("0");
            item.setDefaultEntryValue("1/30");
            item.setPrefDefaultValue(manulData.getDefaultValue());
            item.setShowEntryValue(showEntryValue);
            // With addItem false the item is built and then dropped, leaving the list unchanged.
            if (addItem) {
                this.mModeItemList.add(item);
            }
        }
    }

    /**
     * Linear search by the title getModeKey gives for the bit; returns null for an empty list or
     * when that feature was never built.
     */
    protected ManualModeItem getManualModeItem(int objId) {
        if (this.mModeItemList == null || this.mModeItemList.size() == 0) {
            return null;
        }
        for (ManualModeItem item : this.mModeItemList) {
            if (item != null) {
                String title = item.getTitle();
                if (getModeKey(objId).equals(title)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A button is enabled only when enabled is true and its bit is in both the enabled and the
     * controllable masks; for example, both masks 31 but controllable 29 disables only EV (bit 2).
     * The all-auto button follows enabled alone.
     */
    protected void setButtonsEnabled(boolean enabled) {
        int supportedFeature = this.mInf.getEnabledFeature();
        int controllableFeature = this.mInf.getControllableFeature();
        for (Integer key : this.mPanelButtonMap.keySet()) {
            final int objId = key.intValue();
            final ManualCtrlBtn panelButton = this.mPanelButtonMap.get(Integer.valueOf(objId));
            if (panelButton != null) {
                if (!enabled || (supportedFeature & objId) != objId || (controllableFeature & objId) != objId) {
                    panelButton.setEnabled(false);
                } else {
                    panelButton.setEnabled(true);
                }
            }
        }
        this.mAllAutoBtn.setEnabled(enabled);
    }

    /**
     * Every bit set in lockedFeature is handled on its own, in the order shutter speed, ISO, EV,
     * focus, WB; 31 covers all five.
     */
    public void setButtonLocked(boolean lock, int lockedFeature) {
        if ((lockedFeature & 1) != 0) {
            setButtonLockedInternal(lock, 1);
        }
        if ((lockedFeature & 8) != 0) {
            setButtonLockedInternal(lock, 8);
        }
        if ((lockedFeature & 2) != 0) {
            setButtonLockedInternal(lock, 2);
        }
        if ((lockedFeature & 16) != 0) {
            setButtonLockedInternal(lock, 16);
        }
        if ((lockedFeature & 4) != 0) {
            setButtonLockedInternal(lock, 4);
        }
    }

    /**
     * Posts itself again as command 407 every 30 ms, advancing through the shutter-speed entries
     * and wrapping to 0 after the last; for example, with 5 entries index 4 goes to 0. Only
     * shutter speed spins, and the loop ends once a run finds no item or button, or when the 408
     * runnable in setButtonLockedInternal removes 407.
     */
    public void spinEffect(final int objId) {
        this.mInf.getSCInf().sendCmd(407, new Runnable() {
            @Override
            public void run() {
                ManualCtrlBtn btn = ManualGLViewMgr.this.mPanelButtonMap.get(Integer.valueOf(objId));
                ManualModeItem item = ManualGLViewMgr.this.getManualModeItem(objId);
                if (item != null && btn != null && objId == 1) {
                    if (ManualGLViewMgr.this.mSpinEffectIdx >= item.mEntries.length - 1) {
                        ManualGLViewMgr.this.mSpinEffectIdx = 0;
                    } else {
                        ManualGLViewMgr.this.mSpinEffectIdx++;
                    }
                    ManualGLViewMgr.this.updateButtonValue(objId, item.mEntries[ManualGLViewMgr.this.mSpinEffectIdx]);
                    ManualGLViewMgr.this.spinEffect(objId);
                }
            }
        }, 30);
    }

    /**
     * Missing or disabled buttons are skipped; an enabled button is shown selected at once and
     * deselected later.
     */
    private void setButtonLockedInternal(boolean lock, final int objId) {
        final ManualCtrlBtn btn = this.mPanelButtonMap.get(objId);
        if (btn != null) {
            if (btn.isEnabled()) {
                btn.setSelected(true, false);
                // Locking only deselects the button after 1000 ms and returns, so no spin runs.
                if (lock) {
                    this.mInf.getSCInf().sendCmd(406, new Runnable() {
                        public void run() {
                            btn.setSelected(false);
                        }
                    }, 1000);
                    return;
                }
                // Unlocking deselects after 300 ms, starts the spin at once, and 300 ms later
                // removes the spin command and rewrites every button with its real value.
                this.mInf.getSCInf().sendCmd(406, new Runnable() {
                    public void run() {
                        btn.setSelected(false);
                    }
                }, 300);
                this.mInf.getSCInf().sendCmd(407, new Runnable() {
                    public void run() {
                        ManualGLViewMgr.this.spinEffect(objId);
                    }
                }, 0);
                this.mInf.getSCInf().sendCmd(408, new Runnable() {
                    public void run() {
                        ManualGLViewMgr.this.mInf.getSCInf().removeCmd(407, null);
                        for (Integer type : ManualGLViewMgr.this.mPanelButtonMap.keySet()) {
                            ManualGLViewMgr.this.updateButtonValue(type.intValue());
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * A null value is ignored; the lock icon shows only when all of objId's bits are in the locked
     * mask.
     */
    protected void updateButtonValue(int objId, String value) {
        if (value != null) {
            ManualCtrlBtn btn = this.mPanelButtonMap.get(Integer.valueOf(objId));
            if (btn != null) {
                if ((this.mInf.getLockedFeature() & objId) == objId) {
                    btn.setLocked(true);
                } else {
                    btn.setLocked(false);
                }
                btn.setText(value);
                // The spoken description is the feature name, a comma, then the value as
                // getContentDescValue phrases it.
                btn.setContentDescription(getAccessibilityId(objId), getContentDescriptionString(objId) + ", " + getContentDescValue(objId, value));
            }
        }
    }

    /**
     * Returns the localized feature name; unknown ids give "".
     */
    public String getContentDescriptionString(int objId) {
        switch (objId) {
            case 1:
                return this.mInf.getSCInf().getActCtx().getString(R.string.shutter_speed);
            case 2:
                return this.mInf.getSCInf().getActCtx().getString(R.string.brightness);
            case 4:
                return this.mInf.getSCInf().getActCtx().getString(R.string.white_balance);
            case 8:
                return this.mInf.getSCInf().getActCtx().getString(R.string.iso_accessibility);
            case 16:
                return this.mInf.getSCInf().getActCtx().getString(R.string.focus);
            default:
                return "";
        }
    }

    /**
     * Turns the shown value into spoken text: shutter speed gets the seconds word, a WB "4500K"
     * becomes "4500 K", and a WB or ISO value equal to the auto text becomes the localized "auto".
     */
    protected String getContentDescValue(int objId, String value) {
        if (value == null) {
            return "";
        }
        switch (objId) {
            case 1:
                return value + this.mInf.getSCInf().getActCtx().getString(R.string.seconds);
            case 4:
                if (value.contains("K")) {
                    return value.replace("K", " K");
                }
                ManualData manualData = this.mInf.getManualData(4);
                if (manualData == null || !value.equals(manualData.getAutoInfoValue())) {
                    return value;
                }
                return this.mInf.getSCInf().getActCtx().getString(R.string.auto);
            case 8:
                ManualData manualData2 = this.mInf.getManualData(8);
                if (manualData2 == null || !value.equals(manualData2.getAutoInfoValue())) {
                    return value;
                }
                return this.mInf.getSCInf().getActCtx().getString(R.string.auto);
            case 16:
                // Focus values are never read out as numbers: they become either "auto" or
                // "manual", unless there is no data, in which case the raw value is kept.
                ManualData manualData3 = this.mInf.getManualData(16);
                if (manualData3 != null) {
                    if (value.equals(manualData3.getAutoInfoValue())) {
                        value = this.mInf.getSCInf().getActCtx().getString(R.string.auto);
                    } else {
                        value = this.mInf.getSCInf().getActCtx().getString(R.string.manual_for_camera);
                    }
                }
                return value;
            default:
                return value;
        }
    }

    /**
     * All checks must pass: the ST state check, mInf allowing drum moves, no pending 405 click
     * runnable (so a second click waits for the first), and no camera change in progress; the
     * objId argument is not used.
     */
    protected boolean isItemPanelWorkable(int objId) {
        if (!ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC_WAIT)) {
            return false;
        }
        if (!this.mInf.isDrumMovingAvailable()) {
            return false;
        }
        if (this.mInf.getSCInf().hasCmd(405, null)) {
            return false;
        }
        if (!StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.isSet()) {
            return true;
        }
        CamLog.d("CameraApp", "IN_AND_OUT_CAMERA_CHANGING set");
        return false;
    }

    /**
     * Refused clicks still close every other drum. An accepted click is handled later inside a 405
     * runnable, and true only means it was queued.
     */
    protected boolean onManualButtonClicked(final int objId, final ManualData value) {
        if (!isItemPanelWorkable(objId)) {
            setButtonAndDrumUnselected(objId, false);
            return false;
        } else if (SSC.get(this.mInf).getSnapShotState() >= 1) {
            setButtonAndDrumUnselected(objId, false);
            return false;
        } else {
            CamLog.d("CameraApp", "onManualButtonClicked type : " + objId + ", value : " + value.getSelectedValue() + ", " + value.getValue() + ", " + value.matchValue() + ", " + value.getUserInfoValue());
            this.mInf.getSCInf().sendCmd(405, new Runnable() {
                @Override
                public void run() {
                    ManualGLViewMgr.this.setButtonAndDrumUnselected(objId, false);
                    ManualCtrlBtn btn = ManualGLViewMgr.this.mPanelButtonMap.get(Integer.valueOf(objId));
                    ManualWheel wheel = ManualGLViewMgr.this.mDrumMap.get(Integer.valueOf(objId));
                    if (btn != null && wheel != null) {
                        CamLog.d("CameraApp", "onManualButtonClicked type : " + objId + ", value : " + value.getSelectedValue() + ", " + value.getValue() + ", " + value.matchValue() + ", " + value.getUserInfoValue());
                        // The click toggles: an unselected button opens its drum and a selected
                        // one closes it; an opening click returns early when the drum is already
                        // visible.
                        boolean visible = !btn.isSelected();
                        boolean visibleChange = visible;
                        if (visibleChange) {
                            if (wheel.isVisible()) {
                                return;
                            }
                            // The drum is synced to the current ManualData value before its show
                            // animation starts.
                            wheel.setValue(value.getSyncValue(), value.getUserInfoValue());
                            wheel.showAnimation();
                        } else {
                            wheel.hideAnimation();
                        }
                        final ManualModeItem item = ManualGLViewMgr.this.getManualModeItem(objId);
                        if (item != null && value != null) {
                            // Opening a drum while the value is still at default writes "lock" for
                            // that key.
                            if (visibleChange && value.isDefaultValue()) {
                                ManualGLViewMgr.this.mInf.setManualData(objId, item.getKey(), "lock", true);
                            }
                            btn.setSelected(visibleChange);
                            // Opening focus shows the peaking button in place of the audio button
                            // when peaking is available, reapplying the saved preference; when it
                            // is not available, the button is shown only if the ST check passes
                            // and is always deselected and disabled.
                            if (objId == 16) {
                                ManualGLViewMgr.this.mFocusPeakBtn.setEnabled(true);
                                if (visibleChange) {
                                    if (!ManualGLViewMgr.this.isAvailableFocusPeaking()) {
                                        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                                            ManualGLViewMgr.this.mFocusPeakBtn.setVisible(8);
                                        } else {
                                            ManualGLViewMgr.this.mFocusPeakBtn.initLayout(null);
                                            ManualGLViewMgr.this.mFocusPeakBtn.setVisible(0);
                                            ManualGLViewMgr.this.mFocusPeakBtn.moveAnimation(true);
                                            ManualGLViewMgr.this.mAudioBtn.setVisible(8);
                                        }
                                        ManualGLViewMgr.this.mFocusPeakBtn.setSelected(false);
                                        ManualGLViewMgr.this.mFocusPeakBtn.setEnabled(false);
                                    } else {
                                        ManualGLViewMgr.this.mFocusPeakBtn.initLayout(null);
                                        ManualGLViewMgr.this.mFocusPeakBtn.setVisible(0);
                                        ManualGLViewMgr.this.mFocusPeakBtn.moveAnimation(true);
                                        ManualGLViewMgr.this.mAudioBtn.setVisible(8);
                                        ManualGLViewMgr.this.setFocusPeaking(objId, SharedPreferenceUtil.getFocusPeakingEnable(ManualGLViewMgr.this.mInf.getSCInf().getActCtx()));
                                    }
                                    // Opening the focus drum while recording also calls
                                    // changeQFLDuringRecording(false).
                                    if (ST.get().isRecState()) {
                                        ManualGLViewMgr.this.mInf.getSCInf().changeQFLDuringRecording(false);
                                    }
                                } else {
                                    ManualGLViewMgr.this.mFocusPeakBtn.setVisible(8);
                                    ManualGLViewMgr.this.mAudioBtn.setVisible(0);
                                }
                            } else {
                                ManualGLViewMgr.this.mFocusPeakBtn.setVisible(8);
                                ManualGLViewMgr.this.mAudioBtn.setVisible(0);
                            }
                            // Shared tail for all features: lock state is refreshed, effect
                            // buttons move, audio is deselected, then the owner learns the drum
                            // state and the controller is shown (0) or hidden (8).
                            ManualGLViewMgr.this.mInf.setLockedFeature();
                            ManualGLViewMgr.this.mAllAutoBtn.moveAnimation(visibleChange);
                            ManualGLViewMgr.this.mAudioBtn.moveAnimation(visibleChange);
                            ManualGLViewMgr.this.mAudioBtn.setSelected(false);
                            ManualGLViewMgr.this.mInf.onDrumVisibilityChanged(objId, visibleChange);
                            ManualGLViewMgr.this.mInf.onManualButtonClicked(objId);
                            ManualGLViewMgr.this.mInf.onShowManualController(visibleChange ? 0 : 8);
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Closes every drum except the one with id type, and deselects its button; a hidden drum, or
     * anim false, is hidden at once without animation, and type 0 or 31 closes them all.
     */
    public void setButtonAndDrumUnselected(int type, boolean anim) {
        for (Integer key : this.mDrumMap.keySet()) {
            int objId = key.intValue();
            if (type != objId) {
                ManualWheel wheel = this.mDrumMap.get(Integer.valueOf(objId));
                if (wheel != null) {
                    if (!wheel.isVisible() || !anim) {
                        wheel.setVisible(8);
                    } else {
                        wheel.hideAnimation();
                    }
                }
                ManualCtrlBtn btn = this.mPanelButtonMap.get(Integer.valueOf(objId));
                if (btn != null) {
                    btn.setSelected(false);
                }
            }
        }
    }

    /**
     * Treats type as a mask; a drum that is still collapsing does not count as showing.
     */
    public boolean isDrumShowing(int type) {
        for (Integer key : this.mDrumMap.keySet()) {
            int objId = key.intValue();
            if ((type & objId) == objId) {
                ManualWheel wheel = this.mDrumMap.get(Integer.valueOf(objId));
                if (wheel != null && wheel.isVisible() && !wheel.isCollapsing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats type as a mask, so 31 reaches every drum.
     */
    public void setDrumsEnabled(int type, boolean enabled) {
        for (Integer key : this.mDrumMap.keySet()) {
            int objId = key.intValue();
            if ((type & objId) == objId) {
                ManualWheel wheel = this.mDrumMap.get(Integer.valueOf(objId));
                if (wheel != null) {
                    wheel.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Applies one enabled flag to the buttons, all drums and the auto buttons; the buttons still
     * also need their feature bits.
     */
    public void enableManualControls(boolean enable) {
        setButtonsEnabled(enable);
        setDrumsEnabled(31, enable);
        setAutoButtonsEnabled(31, enable);
    }

    public void setAutoButtonsEnabled(int controllableFeature, boolean enabled) {
    }

    /**
     * Outside manual video modes it is always available; in manual video, 8K or HDR10 on rules it
     * out, and steady on rules it out above 60 fps or in UHD, for example steady at 30 fps and not
     * UHD stays available.
     */
    public boolean isAvailableFocusPeaking() {
        if (ManualUtil.isManualVideoMode(this.mInf.getSCInf().getCurShotMode())) {
            if (PropMgr.get(this).is8K()) {
                return false;
            }
            if ("on".equals(this.mInf.getSCInf().getSettingValue("key_video_hdr10"))) {
                return false;
            }
            if ("on".equals(this.mInf.getSCInf().getSettingValue("key_video_steady"))) {
                if (Integer.parseInt(this.mInf.getSCInf().getSettingValue("key_video_framerate")) > 60 || PropMgr.get(this).isUHDmode()) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Acts only for the focus bit; when the ST check fails the button is hidden and peaking is
     * forced off without saving, otherwise the button shows and the requested state is applied and
     * saved.
     */
    public void setFocusPeaking(int objId, boolean isOn) {
        if (objId == 16) {
            if (this.mFocusPeakBtn == null) {
                return;
            }
            if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                this.mFocusPeakBtn.setVisible(8);
                setFocusPeakingParam(false, false);
                return;
            }
            this.mFocusPeakBtn.setVisible(0);
            setFocusPeakingParam(isOn, true);
        }
    }

    public void setFocusPeakingParam(boolean onParam, boolean setSettingValue) {
        CameraManager.CameraProxy device = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        // Without a camera device or parameters, nothing changes, not even the button.
        if (device != null) {
            CameraParameters parameters = device.getParameters();
            if (parameters != null) {
                if (onParam) {
                    // The guide toast shows once, on the first turn-on where peaking is available,
                    // and the flag is saved so it does not repeat.
                    if (!SharedPreferenceUtil.getFocusPeakingGuide(this.mInf.getSCInf().getActCtx()) && isAvailableFocusPeaking()) {
                        ToastMgr.get(this.mInf).showToast(this.mInf.getSCInf().getActCtx().getString(R.string.focus_peaking_toast), 5000);
                        SharedPreferenceUtil.saveFocusPeakingGuide(this.mInf.getSCInf().getActCtx(), true);
                    }
                    // The button shows selected even when the parameter goes "off" because peaking
                    // is unavailable.
                    this.mInf.getSCInf().getCamCtx().setParamUpdater(parameters, "focus-peaking", isAvailableFocusPeaking() ? "on" : "off");
                    this.mFocusPeakBtn.setSelected(true);
                } else {
                    this.mInf.getSCInf().getCamCtx().setParamUpdater(parameters, "focus-peaking", "off");
                    this.mFocusPeakBtn.setSelected(false);
                }
                // The on or off state is saved to preferences only when asked, so the forced-off
                // paths leave the user's choice intact.
                if (setSettingValue) {
                    SharedPreferenceUtil.saveFocusPeakingEnable(this.mInf.getSCInf().getActCtx(), onParam);
                }
                CamLog.d("CameraApp", "ParamConstants.KEY_FOCUS_PEAKING : " + onParam);
                this.mInf.getSCInf().getCamCtx().setParameters(parameters);
            }
        }
    }

    /**
     * Turns the parameter off without touching the saved preference, then hides the button if it
     * exists.
     */
    public void setFocusPeakingOffDuringRecording() {
        setFocusPeakingParam(false, false);
        if (this.mFocusPeakBtn != null) {
            this.mFocusPeakBtn.setVisible(8);
        }
    }

    @Override
    public void notifyLockStatus() {
        // Re-enables the buttons by their masks and refreshes the AE-lock selection, run later as
        // command 401.
        this.mInf.getSCInf().sendCmd(401, new Runnable() {
            public void run() {
                ManualGLViewMgr.this.setButtonsEnabled(true);
                ManualGLViewMgr.this.setAElockButtnSeletced();
            }
        });
    }

    @Override
    public void updateButtonValue(int objId) {
        ManualData manualData = this.mInf.getManualData(objId);
        if (manualData != null) {
            if ((this.mInf.getEnabledFeature() & objId) == 0) {
                updateButtonValue(objId, manualData.getDisabledInfoValue());
            } else if (manualData.isDefaultValue()) {
                updateButtonValue(objId, manualData.getAutoInfoValue());
            } else {
                updateButtonValue(objId, manualData.getUserInfoValue());
            }
        }
    }

    @Override
    public void updateAllButtonValue() {
        // Skipped while a spin (407) is pending, so it does not overwrite the spinning text, or
        // when the ST check fails.
        if (!this.mInf.getSCInf().hasCmd(407, null) && ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.SWAPCAM, StateDirector.VAL.MODECHANGE)) {
            int controllableFeature = this.mInf.getSupportedFeature();
            int i = 1;
            // Visits bits 1, 2, 4, 8, 16 by shifting until 32; for example, supported mask 13 (1 +
            // 4 + 8) updates shutter speed, WB and ISO.
            while (i < 31) {
                if ((controllableFeature & i) == i) {
                    updateButtonValue(i);
                }
                i <<= 1;
            }
        }
    }

    @Override
    public void refreshShutterSpeedData() {
        ManualModeItem item = getManualModeItem(1);
        if (item != null) {
            ManualData manualData = this.mInf.getManualData(1);
            if (manualData != null && manualData.getEntryArray() != null) {
                this.mModeItemList.remove(item);
                boolean[] showEntryValue = new boolean[manualData.getEntryArray().length];
                for (int i = 0; i < manualData.getEntryArray().length; i++) {
                    if (i % 2 == 0) {
                        showEntryValue[i] = true;
                    } else {
                        showEntryValue[i] = false;
                    }
                }
                item.setEntries(manualData.getEntryArray());
                item.setValues(manualData.getValueArray());
                item.setSelectedIndex(-1);
                item.setPrefDefaultValue(manualData.getDefaultValue());
                item.setShowEntryValue(showEntryValue);
                this.mModeItemList.add(item);
                ManualData manualData1 = this.mInf.getManualData(1);
                if (manualData1 != null) {
                    manualData1.getValue();
                }
            }
        }
    }

    /**
     * Does nothing before init, because the button is null then.
     */
    public void setAudioButtonEanble(boolean enabled) {
        if (this.mAudioBtn != null) {
            this.mAudioBtn.setEnabled(enabled);
        }
    }

    /**
     * While the film view shows, the panel and both effect buttons hide and any open drum closes;
     * when it goes away, they show again.
     */
    public void onFilmVisibleChanged(boolean isVisible) {
        setManualPanelVisible(!isVisible);
        this.mAllAutoBtn.setVisible(!isVisible ? 0 : 8);
        this.mAudioBtn.setVisible(isVisible ? 8 : 0);
        if (isVisible) {
            hideManualWheelBtns();
        }
    }

    /**
     * Hiding always applies; showing applies only when the QFL magnet is off and no filter is
     * showing.
     */
    public void setManualPanelVisible(boolean visible) {
        if (!visible || (!this.mInf.getSCInf().isQFLMagnet() && !StateDirector.FUNC.FILTER_SHOWING.isSet())) {
            Iterator<Integer> it = this.mPanelButtonMap.keySet().iterator();
            while (it.hasNext()) {
                ManualCtrlBtn btn = this.mPanelButtonMap.get(Integer.valueOf(it.next().intValue()));
                if (btn != null) {
                    btn.setVisible(visible ? 0 : 8);
                }
            }
            this.mManualBg.setVisible(visible ? 0 : 8);
        }
    }

    /**
     * Activating the magnet hides the panel and instantly closes all drums (0 matches no bit, and
     * anim is false).
     */
    public void onQFLMagnetMoved(boolean isQflMagnet) {
        setManualPanelVisible(!isQflMagnet);
        if (isQflMagnet) {
            setButtonAndDrumUnselected(0, false);
            this.mAllAutoBtn.moveAnimation(false);
            this.mAudioBtn.setVisible(0);
            this.mAudioBtn.moveAnimation(false);
            this.mFocusPeakBtn.setVisible(8);
            this.mInf.onDrumVisibilityChanged(31, false);
        }
    }

    /**
     * Acts only when some drum is open; it closes them all, restores the effect buttons, then
     * hides them again while a filter shows.
     */
    public void hideManualWheelBtns() {
        if (isDrumShowing(31)) {
            setButtonAndDrumUnselected(0, true);
            this.mAllAutoBtn.setVisible(0);
            this.mAllAutoBtn.moveAnimation(false);
            this.mAudioBtn.setVisible(0);
            this.mAudioBtn.moveAnimation(false);
            this.mFocusPeakBtn.setVisible(8);
            this.mInf.onDrumVisibilityChanged(31, false);
            if (this.mInf != null) {
                this.mInf.onShowManualController(8);
            }
            if (StateDirector.FUNC.FILTER_SHOWING.isSet()) {
                this.mAllAutoBtn.setVisible(8);
                this.mAudioBtn.setVisible(8);
            }
        }
    }

    public void setAllAutoBtnVisible(int visible) {
        if (this.mAllAutoBtn != null) {
            this.mAllAutoBtn.setVisible(visible);
        }
    }

    public void setAElockButtnSeletced() {
    }

    /**
     * Returns the accessibility view id for the feature bit; an unknown bit gives 0.
     */
    public int getAccessibilityId(int objId) {
        switch (objId) {
            case 1:
                return R.id.acc_manual_ctrl_ss;
            case 2:
                return R.id.acc_manual_ctrl_ev;
            case 4:
                return R.id.acc_manual_ctrl_wb;
            case 8:
                return R.id.acc_manual_ctrl_iso;
            case 16:
                return R.id.acc_manual_ctrl_focus;
            default:
                return 0;
        }
    }

    /**
     * Any id other than 16, 8, 2 or 1 falls through to the white balance title, so 4 and unknown
     * ids both match the WB item.
     */
    protected String getModeKey(int objId) {
        String title;
        if (objId == 16) {
            title = "Manual focus";
        } else if (objId == 8) {
            title = "ISO";
        } else if (objId == 2) {
            title = "Exposure value";
        } else if (objId != 1) {
            title = "White balance";
        } else {
            title = "Shutter speed";
        }
        return title;
    }

    /**
     * As written this always returns false, so onWheelValueChanged is gated only by item lookup
     * and drum visibility.
     */
    protected boolean isDrumControlUnavailable() {
        return false;
    }
}
