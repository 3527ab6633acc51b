/*
 * Macro shot mode built on the auto mode: it picks the macro camera id, clears flash, zoom and
 * angle support, and pins several settings off while active, restoring them when the menus are
 * restored. It also owns a guide-text overlay. The overlay is inflated once into the shot-mode
 * parent layout, shown on load and resume, hidden for timer shots, the mode guide, the filter menu
 * or the quick-button magnet, rotated with the device, hidden on unload and removed on unbind.
 * mWillShowFilter is set outside the posted runnables and read inside showGuideTextView's
 * runnable, so an opening filter menu keeps the text hidden.
 */
package com.lge.camera.app.shotMode.macro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.CmdQFLFilterMenu;
import com.lge.camera.app.shotMode.cmd.CmdQFLTimer;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersMacro;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemFilter;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.StateDirectorHolder;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.gui.ResourceCalc;

import java.util.ArrayList;

public class MacroMode extends AutoMode {
    /**
     * Root of the inflated guide overlay. It is null until InitMacroUI inflates it and again after
     * releaseMacroResource, which is why most users check it for null first.
     */
    private RelativeLayout mMacroRootLayout = null;
    private RelativeLayout mGuideTextRotateLayoutWrapper = null;
    private RotateLayout mGuideTextRotateLayout = null;
    private TextView mGuideTextView = null;
    /**
     * Set when the filter button opens the menu and cleared when it closes, on load and on unload.
     * While it is true, showGuideTextView leaves the text hidden.
     */
    private boolean mWillShowFilter = false;

    public MacroMode(ShotCtxInf cameraContext) {
        super(cameraContext);
        this.mShotModeName = "mode_macro";
    }

    @Override
    public int getCameraIdFromPref() {
        // The camera id comes from CameraIdProperties rather than from a stored preference, so
        // macro always opens its dedicated camera.
        return CameraIdProperties.getMacroCameraId();
    }

    @Override
    public void setSupportedMode() {
        // The base flags are set first, so clearing these three afterwards overrides whatever the
        // auto mode enabled.
        super.setSupportedMode();
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = false;
        PropMgr.SUPPORT.ANGLE.mSpt = false;
    }

    @Override
    public void createUi() {
        super.createUi();
        // Base UI is built on the calling thread, but the guide overlay touches views, so its
        // inflation is posted to the UI thread.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                MacroMode.this.InitMacroUI();
            }
        });
    }

    private void InitMacroUI() {
        Activity activity = this.mSCInf.getAct();
        View baseParent = activity.findViewById(R.id.shotmode_parent_layout);
        if (baseParent == null) {
            CamLog.e("CameraApp", "baseParent is null");
        } else if (baseParent.findViewById(R.id.macro_guide_layout) != null) {
            CamLog.i("CameraApp", "macro view is already attached");
        } else {
            // Inflating with baseParent as root attaches the new layout to it, which is why the
            // findViewById lookups below succeed.
            activity.getLayoutInflater().inflate(R.layout.macro_guide, (ViewGroup) baseParent);
            this.mMacroRootLayout = (RelativeLayout) baseParent.findViewById(R.id.macro_guide_layout);
            this.mGuideTextRotateLayoutWrapper = (RelativeLayout) baseParent.findViewById(R.id.macro_guide_rotate_layout_wrapper);
            this.mGuideTextRotateLayout = (RotateLayout) baseParent.findViewById(R.id.macro_guide_rotate_layout);
            this.mGuideTextView = (TextView) baseParent.findViewById(R.id.macro_guide_text_view);
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) this.mMacroRootLayout.getLayoutParams();
            // The top margin depends on the screen shape, computed by ResourceCalc for a 16:9
            // preview.
            rootLp.topMargin = ResourceCalc.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(16, 9, 0);
            this.mMacroRootLayout.setLayoutParams(rootLp);
            this.mGuideTextView.setText(getSCInf().getActCtx().getString(R.string.camera_macro_guide_eu));
            // This posts another runnable that fades the text in over 200 ms, unless one of
            // showGuideTextView's blocking conditions holds.
            showGuideTextView(true);
            setRotateLayout(this.mSCInf.getOrientationDegree());
        }
    }

    /**
     * Does nothing until both guide layouts exist. Degrees 0 and 180 place the text at the bottom;
     * any other degree places it along the side. It can run directly on the caller's thread
     * through setDegree.
     */
    private void setRotateLayout(int degree) {
        RelativeLayout relativeLayout = this.mGuideTextRotateLayoutWrapper;
        if (relativeLayout != null) {
            RotateLayout rotateLayout = this.mGuideTextRotateLayout;
            if (rotateLayout != null) {
                rotateLayout.rotateLayout(degree);
                // llp belongs to the wrapper and lp to the rotating layout. Both are edited in
                // place and re-applied at the end, because a RelativeLayout rule change only takes
                // effect after setLayoutParams.
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayout.getLayoutParams();
                Context context = this.mSCInf.getActCtx();
                if (degree == 0 || degree == 180) {
                    // Guide text sits centered at the bottom of the preview
                    lp.removeRule(15);
                    lp.addRule(12, -1);
                    lp.addRule(14, -1);
                    // The same margin is used on both sides, so the text stays horizontally
                    // centered between them.
                    int leftMargin = ResourceCalc.get(context).getSizeByPercentage(false, 0.153f);
                    llp.setMargins(leftMargin, 0, leftMargin, ResourceCalc.get(context).getSizeByPercentage(true, ResourceCalc.get(context).getSlomoGuideTextBottomRatio()));
                    int topMargin = ResourceCalc.get(context).getSizeByPercentage(true, 0.013f);
                    // Equal top and bottom padding; the side branch resets it to zero.
                    this.mGuideTextView.setPadding(0, topMargin, 0, topMargin);
                } else {
                    // Guide text is centered vertically along the side
                    lp.removeRule(14);
                    // The bottom-placement rules are removed in turn, so the two branches can
                    // alternate as the device rotates.
                    lp.removeRule(12);
                    lp.addRule(15, -1);
                    int keepRight = ResourceCalc.get(context).getSizeByPercentage(true, ResourceCalc.get(context).getPreviewBottomMarginRatio());
                    int leftMargin2 = ResourceCalc.get(context).getSizeByPercentage(false, 0.035f);
                    int topMargin2 = ResourceCalc.get(context).getSizeByPercentage(true, 0.125f);
                    // The bottom margin adds the preview's bottom margin to the top gap. For
                    // example, with keepRight 100 and topMargin2 150, the text ends 250 px above
                    // the bottom.
                    llp.setMargins(leftMargin2, topMargin2, 0, keepRight + topMargin2);
                    this.mGuideTextView.setPadding(0, 0, 0, 0);
                }
                this.mGuideTextRotateLayout.setLayoutParams(lp);
                relativeLayout.setLayoutParams(llp);
            }
        }
    }

    @Override
    public void cleanViewForTimerShot(boolean clean) {
        // When cleaning, the text is hidden at once (GONE) without animation. When restoring, it
        // is shown without animation, still subject to every check in showGuideTextView. The base
        // method runs after either path.
        if (clean) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (MacroMode.this.mGuideTextView != null) {
                        MacroMode.this.mGuideTextView.clearAnimation();
                        MacroMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        } else {
            showGuideTextView(false);
        }
        super.cleanViewForTimerShot(clean);
    }

    @Override
    public void setModeGuideType() {
        // The init guide manager may be absent, in which case no guide type is set.
        if (this.mSCInf.getInitGuideMgr() == null) {
            return;
        }
        this.mSCInf.getInitGuideMgr().setActionType(1);
        this.mSCInf.getInitGuideMgr().setModeGuideType(22);
    }

    @Override
    public boolean isNeedToShowInitGuideButton() {
        return isNeedToShowInitGuideButtonCommon();
    }

    @Override
    public boolean showModeGuide(boolean dismissOnTouch, int modeGuideType, int actionType) {
        // The text is hidden only when the base actually displayed the mode guide.
        if (!super.showModeGuide(dismissOnTouch, modeGuideType, actionType)) {
            return false;
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (MacroMode.this.mGuideTextView != null) {
                    MacroMode.this.mGuideTextView.clearAnimation();
                    MacroMode.this.mGuideTextView.setVisibility(8);
                }
            }
        });
        return true;
    }

    @Override
    public boolean closeModeGuide(boolean fromPhoneState) {
        if (!super.closeModeGuide(fromPhoneState)) {
            return false;
        }
        // Re-showing is requested only after the base reports the guide closed. showGuideTextView
        // also checks isModeGuideVisible when the runnable runs.
        showGuideTextView(false);
        return true;
    }

    /**
     * The checks run in order, and the first match logs and returns. The text is shown only if it
     * exists, is not already VISIBLE, no filter is pending, the magnet is off, the mode guide is
     * hidden, no timer is set and menu 4 is not visible. isAni chooses a 200 ms fade over an
     * instant VISIBLE.
     */
    private void showGuideTextView(final boolean isAni) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (MacroMode.this.mGuideTextView == null) {
                    CamLog.d("CameraApp", "return. mGuideTextView is null");
                } else if (MacroMode.this.mGuideTextView.getVisibility() == 0) {
                    CamLog.d("CameraApp", "return. mGuideTextView is already visible");
                } else if (MacroMode.this.mWillShowFilter) {
                    CamLog.d("CameraApp", "return. filter will be shown");
                } else if (MacroMode.this.isQFLMagnet()) {
                    CamLog.d("CameraApp", "return by QFL Magnet");
                } else if (MacroMode.this.mSCInf.getInitGuideMgr().isModeGuideVisible()) {
                    CamLog.d("CameraApp", "return by Mode Guide");
                } else if (StateDirector.FUNC.TIMER.isSet()) {
                    CamLog.d("CameraApp", "return by Timer");
                } else if (MacroMode.this.mSCInf.isMenuVisible(4)) {
                    CamLog.d("CameraApp", "return by filter");
                } else if (isAni) {
                    AnimationUtil.startShowingAnimation(MacroMode.this.mGuideTextView, true, 200L, null);
                } else {
                    MacroMode.this.mGuideTextView.setVisibility(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // isShown is also false when an ancestor is hidden, so the root is made VISIBLE
                // before asking to show the text, and the layout is re-rotated to the current
                // orientation.
                if (MacroMode.this.mMacroRootLayout == null || MacroMode.this.mGuideTextView == null) {
                    CamLog.w("CameraApp", "macro view is null");
                } else if (!MacroMode.this.mGuideTextView.isShown()) {
                    MacroMode.this.mMacroRootLayout.setVisibility(0);
                    MacroMode.this.showGuideTextView(false);
                    MacroMode macroMode = MacroMode.this;
                    macroMode.setRotateLayout(macroMode.mSCInf.getOrientationDegree());
                    CamLog.i("CameraApp", "Set guide text visible");
                }
            }
        });
    }

    @Override
    public void load() {
        super.load();
        // After base loading, the text is shown without animation and the root fades in over 200
        // ms. Partial update is switched off while macro is loaded; unload switches it back on.
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                MacroMode.this.showGuideTextView(false);
                AnimationUtil.startShowingAnimation(MacroMode.this.mMacroRootLayout, true, 200L, null, false);
                MacroMode macroMode = MacroMode.this;
                macroMode.setRotateLayout(macroMode.mSCInf.getOrientationDegree());
                ViewUtil.setPatialUpdate(MacroMode.this.mSCInf.getActCtx(), false);
            }
        });
        this.mWillShowFilter = false;
    }

    @Override
    public void unload() {
        super.unload();
        // Unload only hides the root (GONE) and keeps the views, so a later load can show them
        // again. Unbind is what removes them.
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (MacroMode.this.mMacroRootLayout != null) {
                    MacroMode.this.mMacroRootLayout.setVisibility(8);
                }
            }
        });
        ViewUtil.setPatialUpdate(this.mSCInf.getActCtx(), true);
        this.mWillShowFilter = false;
    }

    @Override
    public void unbind() {
        super.unbind();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // The views are detached and the fields nulled, so the next createUi passes
                // InitMacroUI's "already attached" check and inflates afresh.
                MacroMode.this.releaseMacroResource();
            }
        });
    }

    private void releaseMacroResource() {
        ViewGroup parent = (ViewGroup) this.mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
        if (parent != null) {
            parent.removeView(this.mMacroRootLayout);
        }
        this.mMacroRootLayout = null;
        this.mGuideTextRotateLayoutWrapper = null;
        this.mGuideTextRotateLayout = null;
        this.mGuideTextView = null;
    }

    @Override
    public void addRequesters(CameraParameters parameter) {
        // The macro-specific requester command is built with the given parameters and run
        // immediately.
        new CmdAddRequestersMacro(this).set(parameter).run();
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        // Swapping leaves macro for the front mode. If the USP zone is in "more" mode, that view
        // is closed and the zone mode restored; otherwise the drum selection is set to the normal
        // mode.
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> settings) {
        // A null list is logged and ignored. Otherwise the list is cleared first, so only these
        // nine keys remain, in this order.
        if (settings == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        settings.clear();
        settings.add("hdr-mode");
        settings.add("section_function");
        settings.add("key_shutter_sound");
        settings.add("key_voiceshutter");
        settings.add("tracking-af");
        settings.add("key_tag_location");
        settings.add("key_frame_grid");
        settings.add("key_storage");
        settings.add("help");
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // These four settings are pinned off while macro is active. restoreSettingMenus restores
        // them, and hdr-mode as well.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_signature", "off", false);
    }

    @Override
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreFlashSetting();
        this.mSCInf.getSettingCtx().restoreTrackingAFSetting();
        this.mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_signature");
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> components, int expandType, QFLBtns.QflBtnInf btnInf) {
        // A null list is ignored. In maximum power-save mode only the timer item is added;
        // otherwise the order is setting, filter, timer.
        if (components != null) {
            if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mSCInf.getActCtx())) {
                components.add(new GLQFLItemSetting(btnInf));
                components.add(new GLQFLItemFilter(btnInf));
            }
            components.add(new GLQFLItemTimer(btnInf));
        }
    }

    @Override
    public boolean onQFLClicked(int qflId, boolean isFromHide) {
        // Dispatch: 30 and 32 open the setting activity, 83 opens the filter menu, 84 closes it,
        // 200 to 203 go to the timer command, and any other id returns false.
        if (!checkQFLAvail(qflId)) {
            return false;
        }
        CamLog.d("CameraApp", "####ShotMode-onQFLClicked msg " + qflId);
        if (qflId == 30 || qflId == 32) {
            // Opening settings is refused while a picture save is still pending.
            if (checkSavingDialogByBackKey(6, false)) {
                CamLog.d("CameraApp", "[Setting] unavailable picture save wait");
                return false;
            }
            if (this.mSCInf.isRotateDialogVisible(5)) {
                this.mSCInf.showProgressDialog(false, 0, 5);
            }
            // setSettingMenu fills mSettingList, which is handed to the setting activity together
            // with the current camera id.
            setSettingMenu();
            this.mSCInf.getAct().switchSettingActivity(this.mSCInf.getCamCtx().getCameraId(), getShotModeName(), this.mSettingList, this.mSCInf.getSettingCtx().getSettingMenu());
            return true;
        } else if (qflId == 83) {
            // The flag is raised before the text is hidden, so a show request posted meanwhile
            // stays blocked while the filter menu opens.
            this.mWillShowFilter = true;
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (MacroMode.this.mGuideTextView != null) {
                        MacroMode.this.mGuideTextView.clearAnimation();
                        MacroMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
            // The shutter group is animated down only when the graphy list is not showing; closing
            // the filter uses the same condition to animate it back up.
            if (!isGraphyListShowing()) {
                doShutterUpDownAnimation(this.mShutterGrp, false);
            }
            this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(true));
            // Slot 3 of the quick buttons shows the pressed filter icon while the menu is open.
            this.mQfls.updateQFL(3, R.drawable.btn_quickbutton_filter_pressed);
            return true;
        } else if (qflId != 84) {
            switch (qflId) {
                case 200:
                case 201:
                case 202:
                case 203:
                    this.mSCInf.sendCmd(63, new CmdQFLTimer(this).set(qflId));
                    return true;
                default:
                    return false;
            }
        } else {
            // The flag is cleared before asking to show the text, otherwise the request would be
            // dropped. It can still be blocked if menu 4 remains visible when the runnable runs.
            this.mWillShowFilter = false;
            showGuideTextView(true);
            if (!isGraphyListShowing()) {
                doShutterUpDownAnimation(this.mShutterGrp, true);
            }
            this.mSCInf.sendCmd(60, new CmdQFLFilterMenu(this).set(false));
            if (isFromHide) {
                // isFromHide selects the animated icon update. Both paths show the icon of the
                // current filter.
                this.mQfls.updateQFLWithAni(3, getSCInf().getFilterMgr().getFilterQFLImage());
            } else {
                this.mQfls.updateQFL(3, getSCInf().getFilterMgr().getFilterQFLImage());
            }
            return true;
        }
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isOn) {
        // Nothing happens unless the base accepts the magnet move. The text is hidden when the
        // magnet turns on, except in recording state.
        if (!super.onQFLMagnetMoved(isOn)) {
            return false;
        }
        if (isOn) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (MacroMode.this.mGuideTextView != null && !StateDirectorHolder.get().isRecState()) {
                        MacroMode.this.mGuideTextView.clearAnimation();
                        MacroMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        } else {
            showGuideTextView(true);
        }
        return true;
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        // The guide is rotated right away on the caller's thread, after the base has applied the
        // degree.
        setRotateLayout(degree);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The root is made VISIBLE whenever it exists, without showGuideTextView's checks. The
        // text view's own visibility is left as it was.
        RelativeLayout relativeLayout = this.mMacroRootLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(0);
        }
    }

    @Override
    public void setupSupportedAngle() {
        // The angle manager is told angles are unsupported, matching the ANGLE flag cleared in
        // setSupportedMode.
        this.mSCInf.getAngleMgr().setSupported(false);
    }

    @Override
    public boolean checkForShutterLongClicked() {
        // Returns false unconditionally in macro mode instead of using the inherited check.
        return false;
    }
}
