/*
 * Manages the beauty-level seek bar and pushes the chosen level to the camera parameters. init
 * creates a GLViewGroup and a GLSeekBar, load reads the stored level and attaches the bar hidden,
 * and onGLSurfaceViewInitialized positions the group and runs setupView once per initialisation.
 * mInitialized is cleared by unload, stop, unbind and configuration changes, so the next surface
 * callback lays the bar out again. Moving the bar calls onBarValueChanged, which reaches
 * setBeautyLevel; that method turns the level into a strength (level × 10), stores the level under
 * "key_beautyshot" and queues a command that applies the updated parameters. stop and unload hide
 * the UI and call saveValue.
 */
package com.lge.camera.ui.beauty;

import android.content.res.Configuration;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.seekbar.GLSeekBar;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class BeautyMgr implements HandlerRunnable.OnRemoveHandler, UiGLBase, GLSeekBarInf {
    protected GLViewGroup mBeautyGLGroup;
    protected GLSeekBar mBeautyBar;
    /**
     * Level on a 0–8 scale; it is 4 until load replaces it with the stored setting or the model
     * default.
     */
    protected int mBeautyLevel;
    protected CtxInf mInf;
    private final int DEFAULT_DIVIDE_VALUE;
    /**
     * Filled by loadLayout; setupView reads index 1, so load must run before the first setupView.
     */
    protected int[] mLcdSize;
    /**
     * True once setupView has laid the bar out; it stops the surface callback from repeating that
     * layout.
     */
    private boolean mInitialized;

    public BeautyMgr(CtxInf inf) {
        this.mBeautyGLGroup = null;
        this.mBeautyBar = null;
        this.mBeautyLevel = 4;
        this.DEFAULT_DIVIDE_VALUE = 10;
        this.mInitialized = false;
        CamLog.i("CameraApp", "[beauty] create inf");
        this.mInf = inf;
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public GLViewBase getGLView() {
        return this.mBeautyGLGroup;
    }

    public void init() {
        createLayout();
    }

    public void load() {
        CamLog.i("CameraApp", "[beauty] load. ");
        initValue();
        loadLayout();
    }

    public void unload() {
        CamLog.i("CameraApp", "[beauty] unload. ");
        this.mInitialized = false;
        // Hides the UI before detaching the bar, so a later load starts from a group with no
        // children.
        setVisibility(8, false);
        if (this.mBeautyGLGroup != null) {
            this.mBeautyGLGroup.removeAllViews();
        }
        saveValue();
    }

    public void unbind() {
        CamLog.i("CameraApp", "[beauty] unbind. ");
        if (this.mBeautyGLGroup != null) {
            this.mBeautyGLGroup.removeAllViews();
            this.mBeautyGLGroup.onUnbind();
            this.mBeautyGLGroup = null;
        }
        if (this.mBeautyBar != null) {
            this.mBeautyBar.onUnbind();
            this.mBeautyBar = null;
        }
        this.mInitialized = false;
    }

    public void start() {
        CamLog.i("CameraApp", "[beauty] start. ");
    }

    public void stop() {
        CamLog.i("CameraApp", "[beauty] stop. ");
        this.mInitialized = false;
        setVisibility(8, false);
        saveValue();
    }

    public void setDegree(int degree) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        this.mInitialized = false;
    }

    public void onClick() {
    }

    public boolean onLongClick() {
        return false;
    }

    public void onPressed(boolean isPressed) {
    }

    public boolean isInit() {
        return this.mInitialized;
    }

    public boolean isBarTouched() {
        if (this.mBeautyBar == null || !this.mBeautyBar.isCursorPressed()) {
            return false;
        }
        return true;
    }

    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Runnable removal is handed to the shot context's post queue.
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    public void onGLSurfaceViewInitialized(Position pos) {
        if (this.mBeautyGLGroup != null) {
            this.mBeautyGLGroup.setPosition(pos.left, pos.top, pos.width, pos.height);
        }
        CamLog.d("CameraApp", "[beauty] onGLSurfaceViewInitialized. mInitialized ? " + this.mInitialized);
        // Layout is deferred to this callback because it needs the GL context and display metrics.
        if (!this.mInitialized) {
            setupView();
        }
    }

    public void loadGLComponent() {
        if (this.mBeautyGLGroup != null) {
            getSCInf().getGLCtx().addComponent(this.mBeautyGLGroup);
        }
    }

    public void unloadGLComponent() {
        if (this.mBeautyGLGroup != null) {
            getSCInf().getGLCtx().removeComponent(this.mBeautyGLGroup);
        }
    }

    private void initValue() {
        int initValue = ModelProperties.getBeautyDefaultLevel();
        String setting = getSCInf().getSettingValue("key_beautyshot", false);
        // Null, empty or "not found" values keep the model default; any other value must be
        // numeric, or parseInt throws NumberFormatException.
        if (!(setting == null || "".equals(setting) || "not found".equals(setting))) {
            initValue = Integer.parseInt(setting);
        }
        CamLog.d("CameraApp", "[beauty] initValue. beautyLevel :" + initValue);
        this.mBeautyLevel = initValue;
    }

    private void saveValue() {
        String setting = getSCInf().getSettingValue("key_beautyshot", false);
        if (setting != null && !"".equals(setting) && !"not found".equals(setting)) {
            CamLog.d("CameraApp", "[beauty] saveValue. mBeautyLevel: " + this.mBeautyLevel + ", getSettingValue : " + getSCInf().getSettingValue("key_beautyshot", false));
            // The in-memory level is replaced by the stored string, and that same value is then
            // written back through the four-argument setSetting.
            this.mBeautyLevel = Integer.parseInt(getSCInf().getSettingValue("key_beautyshot", false));
            getSCInf().setSetting("key_beautyshot", "" + this.mBeautyLevel, true, false);
        }
    }

    private void createLayout() {
        if (this.mBeautyGLGroup == null) {
            this.mBeautyGLGroup = new GLViewGroup(this);
        }
        if (this.mBeautyBar == null) {
            // Each component is created only if it is missing, so loadLayout can call this again
            // after unload without making duplicates.
            this.mBeautyBar = (GLSeekBar) new GLSeekBar(this).createLayoutComp();
            this.mBeautyBar.setTitleText(getSCInf().getActCtx().getString(R.string.beautyplus_makeup_effect_smooth_skin));
        }
    }

    private void loadLayout() {
        createLayout();
        // unload removes all views, so re-adding here keeps the group at one bar per load.
        this.mBeautyGLGroup.addView(this.mBeautyBar);
        this.mBeautyGLGroup.setVisible(8);
        this.mLcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
    }

    public void setupView() {
        CamLog.d("CameraApp", "[beauty] setupView. mInitialized ? " + this.mInitialized + ", mBeautyLevel : " + this.mBeautyLevel);
        if (!this.mInitialized && this.mBeautyBar != null) {
            GLPosParam pos = this.mBeautyBar.getPosParam();
            // barY is a 60-unit size and serves as the bar's height in setSize as well as in the
            // margin formula below.
            int barY = RC.get(this.mInf).getSize(true, 60.0f);
            int btnSize = getSCInf().getActCtx().getDrawable(R.drawable.btn_selfie_tone_normal).getIntrinsicHeight();
            // Half the LCD dimension minus half the button; for example, 1440 and a 100 button
            // give 720 - 50 = 670.
            int barWidth = (this.mLcdSize[1] / 2) - (btnSize / 2);
            // Passed only to initBar; the variable is reused below as the bottom margin.
            int barHeight = (this.mLcdSize[1] * 2) / 5;
            int barWidthDivideValue = 0;
            this.mBeautyBar.initBar(barWidth, barY, barHeight, barWidthDivideValue, 8);
            this.mBeautyBar.setCurValue(this.mBeautyLevel);
            pos.setSize(barWidth, barY);
            pos.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
            int yAngleArea = RC.get(this.mInf).getSizeP(true, RC.get(this.mInf.getSCInf().getActCtx()).getAngleAreaRatio());
            // Same formula as the button's low position, but using the bar height, so the bar is
            // centred in the angle area band below the preview margin.
            barHeight = (RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) - ((yAngleArea - barY) / 2)) - barY;
            // In right-to-left layouts the button width is also taken out of the leftover space;
            // for example, (1440 - 670 - 100) / 2 = 335 instead of (1440 - 670) / 2 = 385.
            if (Utils.isRTLLanguage()) {
                barWidthDivideValue = (this.mLcdSize[1] - barWidth) - btnSize;
            } else {
                barWidthDivideValue = this.mLcdSize[1] - barWidth;
            }
            pos.setMargin(barWidthDivideValue / 2, 0, 0, barHeight);
            this.mBeautyBar.setPosParam(pos);
            this.mBeautyBar.setContentsDescription(R.id.acc_bar_beauty, getSCInf().getActCtx().getString(R.string.beautyplus_makeup_effect_smooth_skin) + getSCInf().getActCtx().getString(R.string.camera_bar_talkback));
            this.mBeautyBar.setVisible(8);
            // setDegree is empty in this class, so this call does nothing here.
            setDegree(getSCInf().getOrientationDegree());
            this.mInitialized = true;
        }
    }

    public void setVisibility(int visibility, boolean doAnim) {
        if (this.mBeautyBar != null && this.mBeautyGLGroup != null) {
            CamLog.d("CameraApp", "[beauty] setVisibility : " + visibility + ", useAnim : " + doAnim + ", mBeautyLevel : " + this.mBeautyLevel);
            GLAnimator groupAnimator;
            // Only showing with animation takes the fade path; every other request sets visibility
            // on both the group and the bar at once.
            if (doAnim && visibility == 0) {
                groupAnimator = this.mBeautyGLGroup.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200, new AnimatorListener() {
                    public void onAnimationStart(GLAnimator animator) {
                        // Both views are made visible when the fade starts, so the alpha ramp from
                        // 0 to 1 can be seen.
                        BeautyMgr.this.setUiGroupVisibility(0);
                    }

                    public void onAnimationEnd(GLAnimator animator) {
                        // The views are hidden at the end only if the finished scale or alpha
                        // animator had a target of exactly 0.
                        if ((animator.getType() == GLAnimatorCreator.TYPE.SCALE || animator.getType() == GLAnimatorCreator.TYPE.ALPHA) && Float.compare(animator.getTargetVale(), 0.0f) == 0) {
                            BeautyMgr.this.setUiGroupVisibility(8);
                        }
                    }
                });
                if (this.mBeautyBar != null) {
                    // Before the bar appears, it is moved to the current level.
                    this.mBeautyBar.setCurValue(this.mBeautyLevel);
                }
                if (groupAnimator != null) {
                    // The animator is registered with a decelerate interpolator (factor 1.5) only
                    // if startAnimator returned one.
                    this.mBeautyGLGroup.onAnimatorAdd(groupAnimator.setInterpolator(new DecelerateInterpolator(1.5f)));
                    return;
                }
                return;
            }
            setUiGroupVisibility(visibility);
        }
    }

    public void setUiGroupVisibility(int visibility) {
        if (this.mBeautyGLGroup != null) {
            this.mBeautyGLGroup.setVisible(visibility);
        }
        if (this.mBeautyBar != null) {
            this.mBeautyBar.setVisible(visibility);
        }
    }

    public boolean isBarVisible() {
        if (this.mBeautyGLGroup != null) {
            return this.mBeautyGLGroup.isVisible();
        }
        return false;
    }

    public void onBarValueChanged(int curValue, int barType) {
        setBeautyLevel(curValue);
    }

    public void onBarDown() {
    }

    public void onBarUp() {
    }

    public void setBeautyLevel(int level) {
        CameraParameters param;
        // Values outside 0–8 are ignored entirely and leave mBeautyLevel unchanged.
        if (level >= 0 && level <= 8) {
            this.mBeautyLevel = level;
            // On the rear camera the level is still stored in memory, but the parameters are set
            // to level 0 and beauty off, and the device is not touched.
            if (getSCInf().isRearCamera()) {
                getSCInf().getParamUpdater().setParamValue("beauty_level", "0");
                getSCInf().getParamUpdater().setParamValue("beautyshot", "off");
                return;
            }
            CameraManager.CameraProxy cameraProxy = getSCInf().getCamCtx().getCameraDevice();
            if (cameraProxy != null) {
                param = cameraProxy.getParameters();
                if (param != null) {
                    // For example, level 4 gives strength 40, which is compared with what the
                    // device parameters already hold.
                    int strength = getBeautyStrength();
                    // An equal strength returns early, so neither the setting nor the parameters
                    // are written again.
                    if (strength == CameraDeviceUtils.getBeautyLevel(param)) {
                        CamLog.i("CameraApp", "Already set beauty Level");
                        return;
                    }
                    CamLog.d("CameraApp", "[Beauty] updateBeautyLevel " + strength);
                    CameraDeviceUtils.setBeautyLevel(param, strength);
                    getSCInf().setSetting("key_beautyshot", "" + this.mBeautyLevel, false);
                    getSCInf().getParamUpdater().setParamValue("beauty_level", "" + strength);
                    getSCInf().getParamUpdater().setParamValue("beautyshot", "on");
                    // The new parameters are applied later through a camera command, and only if a
                    // camera device still exists when that command runs.
                    getSCInf().getCamCtx().sendCmd(31, new Runnable() {
                        public void run() {
                            if (BeautyMgr.this.getSCInf().getCamCtx().getCameraDevice() != null) {
                                BeautyMgr.this.getSCInf().getCamCtx().setParameters(BeautyMgr.this.getSCInf().getParamUpdater(), BeautyMgr.this.getSCInf().getCamCtx().getParameters());
                            }
                        }
                    });
                }
            }
        }
    }

    public void onTakePictureBefore() {
        // Reapplies the current level before capture; if the device already holds the same
        // strength, the early return makes this do nothing.
        setBeautyLevel(this.mBeautyLevel);
    }

    public int getBeautyStrength() {
        return this.mBeautyLevel * 10;
    }
}
