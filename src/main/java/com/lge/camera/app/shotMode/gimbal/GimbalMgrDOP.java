/*
 * Builds, shows and tears down the gimbal control overlay inside the shot-mode layout, and keeps
 * the AE bar and shutter background sized around it. createUi inflates the layout once on the UI
 * thread and fills mGimbalUiGrp with the joystick, mode, lock, reset, toggle and popup elements.
 * showGimbalUiBtns, onGimbalUiExpanded and destroyUi each walk that group. mExpanded and
 * mIsGimbalModeGuideShowing are shared flags: they decide whether the full set or only the toggle
 * button appears, and they feed the AE bar margin and shutter ratio. The mode guide hides the
 * buttons and lazily creates a tutorial element on click, and onCloseModeGuide restores the
 * buttons.
 */
package com.lge.camera.app.shotMode.gimbal;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.gimbal.GimbalMgrBase;
import com.lge.camera.app.gimbal.ui.GimbalGlowView;
import com.lge.camera.app.gimbal.ui.GimbalIndicatorView;
import com.lge.camera.app.gimbal.ui.GimbalUiAreaInf;
import com.lge.camera.app.gimbal.ui.GimbalUiInf;
import com.lge.camera.app.gimbal.ui.GimbalUiModeBase;
import com.lge.camera.app.gimbal.ui.GimbalUiPopupBase;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiDOPInf;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiJoystickDOP;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiLockDOP;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiModeDOP;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiResetDOP;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiToggleDOP;
import com.lge.camera.app.shotMode.gimbal.ui.GimbalUiTutorialDOP;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.state.ST;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

import java.util.Iterator;

public class GimbalMgrDOP extends GimbalMgrBase {
    /**
     * The priority values are handed to the top guide text manager. The show*Msg methods pass
     * literals equal to these values: 1 for lock, 2 for calibration and 3 for reset.
     */
    public static final int GIMBAL_PRIORITY_TUTORIAL = 0;
    private static final int GIMBAL_PRIORITY_LOCK = 1;
    private static final int GIMBAL_PRIORITY_CALIBRATION = 2;
    private static final int GIMBAL_PRIORITY_RESET = 3;
    /**
     * Holds the screen bounds of gimbal_area_bg, filled by a post once that view is laid out.
     * Until then its edges are zero, so margin math done earlier sees zeros.
     */
    protected Rect mGimbalAreaRect = new Rect();
    protected GimbalMgrDOPInf mInf = null;
    /**
     * Is true between onShowGimbalModeGuide and onCloseModeGuide. While set,
     * showGimbalUiBtns(true, …) returns without showing anything.
     */
    protected boolean mIsGimbalModeGuideShowing = false;
    /**
     * Is created only on the first tutorial click and added to mGimbalUiGrp at that point, so it
     * is released with the other elements in destroyUi.
     */
    protected GimbalUiTutorialDOP mTutorialMgr = null;
    protected GimbalUiToggleDOP mGimbalToggleBtn = null;
    /**
     * Is true when the whole gimbal area is shown and false when only the toggle button is.
     * destroyUi resets it to true, so a rebuilt UI starts expanded.
     */
    protected boolean mExpanded = true;

    /**
     * Joins the base manager callbacks with the DOP UI callbacks, so mInf can receive
     * onGimbalAreaExpanded as well as the tutorial notice.
     */
    public interface GimbalMgrDOPInf extends GimbalMgrBase.GimbalMgrInf, GimbalUiDOPInf {
        void onGimbalTutorialStarted(boolean started);
    }

    /**
     * This overridable hook passes parentView as the root, so the inflated gimbal_layout_root is
     * attached directly under the shot-mode parent.
     */
    protected void inflateLayout(LayoutInflater inflater, ViewGroup parentView) {
        inflater.inflate(R.layout.gimbal_layout, parentView);
    }

    public GimbalMgrDOP(GimbalMgrDOPInf inf) {
        super(inf);
        // Keeps the DOP-typed interface next to the base class copy, so DOP-only callbacks can be
        // reached without casting.
        this.mInf = inf;
    }

    @Override
    public void createUi() {
        // All view work runs inside this runnable on the UI thread, so callers on other threads
        // get the layout built asynchronously.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CameraActivity act = GimbalMgrDOP.this.mInf.getSCInf().getAct();
                if (act == null) {
                    CamLog.w("CameraApp", "[Gimbal] CameraActivity is null. return");
                    return;
                }
                View parent = (ViewGroup) act.findViewById(R.id.shotmode_parent_layout);
                if (parent == null) {
                    CamLog.w("CameraApp", "[Gimbal] shotmode_parent_layout is null. may not inflated yet");
                } else if (parent.findViewById(R.id.gimbal_layout_root) != null) {
                    CamLog.i("CameraApp", "[Gimbal] Gimbal layout is already inflated. return");
                } else {
                    GimbalMgrDOP.this.inflateLayout(act.getLayoutInflater(), (ViewGroup) parent);
                    ViewGroup contentView = (ViewGroup) parent.findViewById(R.id.gimbal_layout_root);
                    // Clearing before refilling stops stale entries from an earlier build being
                    // shown or released twice.
                    GimbalMgrDOP.this.mGimbalUiGrp.clear();
                    // Capture the gimbal area bounds once the background view is laid out
                    parent.findViewById(R.id.gimbal_area_bg).post(new Runnable() {
                        @Override
                        public void run() {
                            // Reading the bounds after layout gives real coordinates.
                            // getGimbalAEBarBottomMargin depends on this rect.
                            GimbalMgrDOP.this.mInf.getSCInf().getAct().findViewById(R.id.gimbal_area_bg).getGlobalVisibleRect(GimbalMgrDOP.this.mGimbalAreaRect);
                        }
                    });
                    // The order of these adds is the order in which the show, expand and release
                    // loops visit the elements.
                    GimbalMgrDOP gimbalMgrDOP = GimbalMgrDOP.this;
                    gimbalMgrDOP.mJoystick = new GimbalUiJoystickDOP(gimbalMgrDOP.makeJoystickInf(), contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mJoystick);
                    GimbalMgrDOP gimbalMgrDOP2 = GimbalMgrDOP.this;
                    gimbalMgrDOP2.mGimbalMode = gimbalMgrDOP2.createGimbalUiMode(contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mGimbalMode);
                    GimbalMgrDOP gimbalMgrDOP3 = GimbalMgrDOP.this;
                    gimbalMgrDOP3.mLock = new GimbalUiLockDOP(gimbalMgrDOP3.makeGimbalLockInf(), contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mLock);
                    GimbalMgrDOP gimbalMgrDOP4 = GimbalMgrDOP.this;
                    gimbalMgrDOP4.mReset = new GimbalUiResetDOP(gimbalMgrDOP4.makeGimbalResetInf(), contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mReset);
                    GimbalMgrDOP gimbalMgrDOP5 = GimbalMgrDOP.this;
                    gimbalMgrDOP5.mGimbalToggleBtn = gimbalMgrDOP5.createGimbalUiToggle(contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mGimbalToggleBtn);
                    GimbalMgrDOP.this.mPopup = new GimbalUiPopupBase(contentView);
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mPopup);
                    // The indicator and glow views are not added to the group, so the group loops
                    // skip them. destroyUi only drops the references to them.
                    GimbalMgrDOP.this.mIndicator = (GimbalIndicatorView) contentView.findViewById(R.id.gimbal_indicator);
                    GimbalMgrDOP.this.mGlowEffect = (GimbalGlowView) contentView.findViewById(R.id.gimbal_glow);
                    GimbalMgrDOP gimbalMgrDOP6 = GimbalMgrDOP.this;
                    // Applies the current orientation to the newly created elements so they are
                    // not drawn unrotated.
                    gimbalMgrDOP6.setDegree(gimbalMgrDOP6.mInf.getSCInf().getOrientationDegree());
                }
            }
        });
    }

    protected GimbalUiModeBase createGimbalUiMode(ViewGroup parentView) {
        return new GimbalUiModeDOP(makeGimbalModeInf(), parentView);
    }

    protected GimbalUiToggleDOP createGimbalUiToggle(ViewGroup parentView) {
        return new GimbalUiToggleDOP(makeGimbalToggleInf(), parentView);
    }

    /**
     * When the tutorial starts, the mode guide is closed first, and that re-shows the buttons.
     * Then the toggle button and the outer interface are told, in that order, for both start and
     * end.
     */
    private GimbalUiTutorialDOP.GimbalUiTutorialInf makeGimbalTutorialInf() {
        return new GimbalUiTutorialDOP.GimbalUiTutorialInf() {
            @Override
            public void onGimbalTutorialStarted(boolean started) {
                if (started) {
                    GimbalMgrDOP.this.onCloseModeGuide();
                }
                if (GimbalMgrDOP.this.mGimbalToggleBtn != null) {
                    GimbalMgrDOP.this.mGimbalToggleBtn.onGimbalTutorialStarted(started);
                }
                GimbalMgrDOP.this.mInf.onGimbalTutorialStarted(started);
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (GimbalMgrDOP.this.mInf != null) {
                    return GimbalMgrDOP.this.mInf.getSCInf();
                }
                return null;
            }
        };
    }

    protected GimbalUiToggleDOP.GimbalUiToggleInf makeGimbalToggleInf() {
        return new GimbalUiToggleDOP.GimbalUiToggleInf() {
            @Override
            public ShotCtxInf getSCInf() {
                if (GimbalMgrDOP.this.mInf != null) {
                    return GimbalMgrDOP.this.mInf.getSCInf();
                }
                return null;
            }

            @Override
            public void onGimbalUiToggled(boolean expanded) {
                GimbalMgrDOP.this.onGimbalUiExpanded(expanded);
            }
        };
    }

    /**
     * mExpanded is stored first because getGimbalAEBarBottomMargin, reached at the end through
     * changeAEBarBottomMargin, reads it. Only elements that implement GimbalUiDOPInf are told
     * about the change.
     */
    protected void onGimbalUiExpanded(boolean expanded) {
        CamLog.d("CameraApp", "[Gimbal] Gimbal UI Expanded. expanded ? " + expanded);
        this.mExpanded = expanded;
        Iterator it = this.mGimbalUiGrp.iterator();
        while (it.hasNext()) {
            GimbalUiInf guiMgr = (GimbalUiInf) it.next();
            if (guiMgr instanceof GimbalUiDOPInf) {
                ((GimbalUiDOPInf) guiMgr).onGimbalAreaExpanded(expanded);
            }
        }
        // Tells the outer interface after the elements, so they have already changed by the time
        // it reacts.
        this.mInf.onGimbalAreaExpanded(expanded);
        changeAEBarBottomMargin(true);
    }

    @Override
    public void destroyUi() {
        // The base cleanup and the flag reset happen on the calling thread, while view removal and
        // releases are posted to the UI thread.
        super.destroyUi();
        this.mExpanded = true;
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CameraActivity act = GimbalMgrDOP.this.mInf.getSCInf().getAct();
                if (act == null) {
                    CamLog.w("CameraApp", "[Gimbal] CameraActivity is null. return");
                    return;
                }
                ViewGroup parent = (ViewGroup) act.findViewById(R.id.shotmode_parent_layout);
                if (parent == null) {
                    CamLog.w("CameraApp", "[Gimbal] parent is null. return");
                    return;
                }
                parent.removeView(parent.findViewById(R.id.gimbal_layout_root));
                // Releases every element still in the group, including the tutorial if it was ever
                // created, before the list and fields are cleared.
                Iterator it = GimbalMgrDOP.this.mGimbalUiGrp.iterator();
                while (it.hasNext()) {
                    ((GimbalUiInf) it.next()).release();
                }
                GimbalMgrDOP.this.mGimbalUiGrp.clear();
                GimbalMgrDOP.this.mJoystick = null;
                GimbalMgrDOP.this.mGimbalMode = null;
                GimbalMgrDOP.this.mLock = null;
                GimbalMgrDOP.this.mReset = null;
                GimbalMgrDOP.this.mGimbalToggleBtn = null;
                GimbalMgrDOP.this.mPopup = null;
                GimbalMgrDOP.this.mTutorialMgr = null;
                GimbalMgrDOP.this.mIndicator = null;
                GimbalMgrDOP.this.mGlowEffect = null;
            }
        });
    }

    @Override
    public void showGimbalUiBtns(boolean show, boolean anim) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Guards apply only when showing, checked in order: QFL magnet, mode guide, then
                // collapsed state. Hiding skips them all. For example, with show=true and
                // mExpanded=false, only the toggle is shown and the other elements are left as
                // they were.
                if (show) {
                    if (GimbalMgrDOP.this.mInf.getSCInf().isQFLMagnet()) {
                        CamLog.d("CameraApp", "[Gimbal] Return due to QFL Magnet");
                        return;
                    } else if (GimbalMgrDOP.this.mIsGimbalModeGuideShowing) {
                        CamLog.d("CameraApp", "[Gimbal] Return due to Gimbal Mode Guide");
                        return;
                    } else if (!GimbalMgrDOP.this.mExpanded && GimbalMgrDOP.this.mGimbalToggleBtn != null) {
                        CamLog.d("CameraApp", "[Gimbal] Show only toggle btn");
                        GimbalMgrDOP.this.mGimbalToggleBtn.show(true, anim);
                        return;
                    }
                }
                CamLog.d("CameraApp", "[Gimbal] Show btns. show : " + show + ", anim : " + anim);
                Iterator it = GimbalMgrDOP.this.mGimbalUiGrp.iterator();
                while (it.hasNext()) {
                    GimbalUiInf guiMgr = (GimbalUiInf) it.next();
                    // Only elements implementing GimbalUiAreaInf are shown or hidden here.
                    if (guiMgr instanceof GimbalUiAreaInf) {
                        guiMgr.show(show, anim);
                    }
                }
            }
        });
    }

    @Override
    protected void showResetMsg(boolean show) {
        // The reset text uses a duration flag of true and priority 3.
        showTopGuideMsg(show, R.string.gimbal_calibrate, true, 3);
    }

    @Override
    protected void showLockMsg(boolean show) {
        // Whether the lock message uses the duration flag follows mLockLost from the base class.
        showTopGuideMsg(show, R.string.gimbal_lock_noti, this.mLockLost, 1);
    }

    @Override
    protected void showCalibrationMsg(boolean show) {
        showTopGuideMsg(show, R.string.gimbal_orientation_warning, true, 2);
    }

    protected void showTopGuideMsg(boolean show, int stringId, boolean duration, int priority) {
        // The engine is looked up by key. If it is absent, the message is neither shown nor
        // hidden.
        TopGuideTextMgr tgtMgr = (TopGuideTextMgr) this.mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
        if (tgtMgr == null) {
            return;
        }
        if (show) {
            tgtMgr.showPriorityPassiveGuideText(this.mInf.getSCInf().getActCtx().getText(stringId), duration, priority);
        } else {
            // Hiding matches on the same resolved text, so a hide only clears a message shown with
            // the same string id.
            tgtMgr.hidePassiveGuideText(this.mInf.getSCInf().getActCtx().getText(stringId));
        }
    }

    @Override
    public boolean doBackKey() {
        GimbalUiTutorialDOP gimbalUiTutorialDOP = this.mTutorialMgr;
        return gimbalUiTutorialDOP != null && gimbalUiTutorialDOP.doBackKey();
    }

    public void onShowAEBar() {
        changeAEBarBottomMargin(false);
    }

    protected void changeAEBarBottomMargin(boolean visible) {
        // Acts only when a focus manager exists and its AE bar is already visible. It re-applies
        // the margin from getGimbalAEBarBottomMargin and keeps the bar visible.
        FocusMgr focusMgr = this.mInf.getSCInf().getFocusMgr();
        if (focusMgr != null && focusMgr.isAeBarVisible()) {
            focusMgr.changeAeBarBottomMargin(getGimbalAEBarBottomMargin(), false);
            focusMgr.setAeBarVisibility(true);
        }
    }

    /**
     * The margin is measured from the first value of getLCDsize. For example, with lcdSize 2000
     * and a rect with top 1600 and bottom 1900, the expanded case returns 400 plus margin and the
     * collapsed case returns 100 plus margin. The recording branch always uses the bottom edge,
     * whatever mExpanded is.
     */
    public int getGimbalAEBarBottomMargin() {
        int lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[0];
        if (ST.get().isRecState()) {
            return (lcdSize - this.mGimbalAreaRect.bottom) - RC.get(this.mInf).getSizeByPercentage(true, 0.062f);
        }
        int margin = RC.get(this.mInf).getSizeByPercentage(true, -0.0030000005f);
        if (this.mExpanded) {
            return (lcdSize - this.mGimbalAreaRect.top) + margin;
        }
        return (lcdSize - this.mGimbalAreaRect.bottom) + margin;
    }

    /**
     * The two branches share one base. For example, with a preview bottom margin ratio of 0.2, the
     * reduced case gives 0.2 - 0.061 + 0.0012 = 0.1402, and the expanded case adds 0.159 to reach
     * 0.2992.
     */
    public float getShutterBgRatio() {
        RatioCalculator rc = RC.get(this.mInf.getSCInf().getActCtx());
        if (!this.mExpanded || this.mIsGimbalModeGuideShowing || this.mInf.getSCInf().isQFLMagnet()) {
            return (rc.getPreviewBottomMarginRatio() - 0.061f) + 0.0012f;
        }
        return (rc.getPreviewBottomMarginRatio() - 0.061f) + 0.0012f + 0.159f;
    }

    public void onShowGimbalModeGuide() {
        // The flag is set before hiding, so any show request that arrives while the guide is up is
        // refused.
        this.mIsGimbalModeGuideShowing = true;
        showGimbalUiBtns(false, false);
        this.mInf.getSCInf().getInitGuideMgr().setGimbalTutorialClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial is created once on the first click and reused afterwards. Each
                // click calls enterTutorial again.
                if (GimbalMgrDOP.this.mTutorialMgr == null) {
                    GimbalMgrDOP.this.mTutorialMgr = new GimbalUiTutorialDOP(GimbalMgrDOP.this.makeGimbalTutorialInf(), (ViewGroup) GimbalMgrDOP.this.mInf.getSCInf().getAct().findViewById(R.id.gimbal_layout_root));
                    GimbalMgrDOP.this.mTutorialMgr.setDegree(GimbalMgrDOP.this.mInf.getSCInf().getOrientationDegree());
                    GimbalMgrDOP.this.mGimbalUiGrp.add(GimbalMgrDOP.this.mTutorialMgr);
                }
                GimbalMgrDOP.this.mTutorialMgr.enterTutorial();
            }
        });
    }

    public boolean onCloseModeGuide() {
        // Returns false and changes nothing if no guide is showing. So a second call, or the
        // tutorial callback firing after an explicit close, does not re-show the buttons twice.
        if (!this.mIsGimbalModeGuideShowing) {
            return false;
        }
        this.mIsGimbalModeGuideShowing = false;
        showGimbalUiBtns(true, true);
        return true;
    }

    public boolean isTutorialRunning() {
        GimbalUiTutorialDOP gimbalUiTutorialDOP = this.mTutorialMgr;
        // Returns false before the first tutorial click and after destroyUi has cleared
        // mTutorialMgr.
        return gimbalUiTutorialDOP != null && gimbalUiTutorialDOP.isRunning();
    }
}
