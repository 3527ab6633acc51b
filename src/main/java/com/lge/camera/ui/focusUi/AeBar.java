/*
 * Wraps one GL exposure-value seek bar (GLSeekBarEV). It sets the bar's step range and length from
 * the device and places it at a bottom margin chosen by swivel state, recording state, screen type
 * and shot mode. It also passes the bar's touch callbacks on to the owner given in the
 * constructor. The owner must call init before load and initBarLayout, since both use the bar
 * created there. unbind releases the bar and sets it to null, after which the visibility, enable
 * and value methods do nothing or return defaults; start, stop and unload only hide the bar.
 */
package com.lge.camera.ui.focusUi;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.seekbar.GLSeekBarEV;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class AeBar implements GLSeekBarInf, UiBase {

    public interface AeBarBaseInf extends CtxInf {
        void onAeBarValueChanged(int value);
        void onAeBarDown();
        void onAeBarUp();
    }

    /**
     * Owner that supplies context and resources and receives the bar's value, press and release
     * events.
     */
    public final AeBarBaseInf mInf;

    protected final float BAR_ADJUST_BOTTOM_MARGIN = 0.0266F;
    protected final float BAR_ADJUST_BOTTOM_MARGIN_LONG_LCD = 0.0116F;
    protected final float BAR_HEIGHT = 0.0556F;
    /**
     * Step range of the bar: MIN stays 0, and load sets MAX and DEF from the device's maximum EV
     * step.
     */
    protected int mMAX_STEP = 0;
    protected int mMIN_STEP = 0;
    protected int mDEF_STEP = 0;

    public GLSeekBarEV mGLAeBar = null;

    public AeBar(AeBarBaseInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        // Creates the GL seek bar with this object as its listener; every other method that
        // touches mGLAeBar relies on this having run.
        mGLAeBar = (GLSeekBarEV) new GLSeekBarEV(this).createLayoutComp();
    }

    @Override
    public void load() {
        int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int minHeight = lcdSize[1];

        // The range is doubled so the default sits in the middle: a maximum EV step of 6 gives
        // steps 0 to 12 with the default at 6.
        int maxEVStep = PropMgr.get(this).getMaxEVStep();
        mMAX_STEP = maxEVStep * 2;
        mDEF_STEP = maxEVStep;

        CamLog.d("CameraApp", "#AeBarBase-(evMaxStep, MIN, MAX, DEF) = "
                + maxEVStep + ", " + mMIN_STEP + ", " + mMAX_STEP + " , " + mDEF_STEP);

        int barHeight = RC.get(mInf).getSizeByPercentage(false, 0.068F);
        int topMargin = RC.get(mInf.getSCInf().getActCtx()).getSize(false, 40.0F);
        int barWidth = RC.get(mInf).getSizeByPercentage(true, 0.067F);
        // The bar spans the second LCD dimension less the margin and height at both ends; e.g.
        // 2000 - (40 + 136) * 2 = 1648 pixels.
        int barLength = minHeight - (topMargin + barHeight) * 2;
        int lineLength = RC.get(mInf).getSizeByPercentage(false, 0.52F);

        mGLAeBar.initBar(barLength, barWidth, lineLength, mMIN_STEP, mMAX_STEP);
    }

    @Override
    public void unload() {
        setVisible(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLAeBar != null) {
            mGLAeBar.onUnbind();
            mGLAeBar = null;
        }
    }

    @Override
    public void start() {
        setVisible(View.GONE);
    }

    @Override
    public void stop() {
        setVisible(View.GONE);
    }

    public GLViewBase getGLView() {
        return mGLAeBar;
    }

    public void initBarLayout(Position position) {
        int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int minHeight = lcdSize[1];
        int topMargin = RC.get(mInf).getSizeByPercentage(false, 0.068F);
        int bottomMargin = RC.get(mInf.getSCInf().getActCtx()).getSize(false, 40.0F);
        int barHeight = RC.get(mInf).getSizeByPercentage(true, 0.067F);
        GLPosParam posParam = mGLAeBar.getPosParam();
        // The length is the second LCD dimension minus both margins taken twice, and the
        // percentage size is the bar's thickness.
        posParam.setSize(lcdSize[1] - (bottomMargin + topMargin) * 2, barHeight);
        // Centered horizontally and anchored to the parent's bottom, so getBottomMargin alone sets
        // how high the bar sits.
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, 0, getBottomMargin());
        mGLAeBar.setPosParam(posParam);
        mGLAeBar.setContentsDescription(R.id.acc_bar_ae,
                mInf.getSCInf().getActCtx().getString(R.string.camera_bright_control_bar_talkback));

        // Initialized only after the layout parameters are set, then hidden until the owner shows
        // it.
        mGLAeBar.onInitialize();

        setVisible(View.GONE);
    }

    public void changeBottomMargin(int offsetMargin, boolean animation) {
        GLPosParam posParam = mGLAeBar.getPosParam();
        // Only the non-animated branch writes the new margin into the layout parameters; the
        // animated branch moves the view along Y over 300 ms with deceleration.
        if (animation) {
            Position pos = mGLAeBar.getPosition();
            float startPos = pos.centerY();
            // Converts the margin change into screen position units; e.g. a current bottom margin
            // of 300 and an offset of 200 give the distance for 100 pixels, and the end point is
            // the current center minus that distance.
            float l = RC.get(mInf).getPos(true, posParam.getMargin().bottom - offsetMargin, mInf.getSCInf().getGLCtx().getScreenBound());
            float endPos = startPos - l;
            mGLAeBar.startAnimator(startPos, endPos, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300L, null, new DecelerateInterpolator());
        } else {
            posParam.setMargin(0, 0, 0, offsetMargin);
            mGLAeBar.setPosParam(posParam);
        }
    }

    public int getBottomMargin() {
        // The order of checks matters: swivel state wins over recording, and recording outside
        // attach mode wins over the screen-type branches.
        if (mInf.getSCInf().isSwivelState()) {
            return getSwivelBottomMargin();
        }

        String curModeKey = mInf.getSCInf().getCurShotMode();
        boolean isSuperLcd = ModelProperties.getLCDType() >= 2;
        int bottomMargin;

        if (ST.get().isRecState() && !mInf.getSCInf().isAttachMode()) {
            float recBottomMargin = RC.get(mInf).getVideoAngleBtnRecRatio();
            // While recording, the margin is the zoom button drawable's height plus a
            // recording-state percentage of the screen.
            bottomMargin = DP.get(mInf).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight() +
                    RC.get(mInf).getSizeByPercentage(true, recBottomMargin);

        } else if (!ModelProperties.isLongLCDModel()) {
            float bottomMarginRatio;

            // On screens that are not long, the ratio is 0.208 + 0.1013 = 0.3093 in the
            // "mode_front_outfocus" shot mode and 0.208 + 0.047 = 0.255 otherwise.
            if ("mode_front_outfocus".equals(curModeKey)) {
                bottomMarginRatio = 0.208F + 0.1013F;
            } else {
                bottomMarginRatio = 0.208F + 0.047F;
            }
            bottomMargin = RC.get(mInf).getSizeByPercentage(true, bottomMarginRatio);

        } else {
            // Inside this long-LCD branch the check comes down to whether the new USP UI is
            // supported; if it is not, the margin comes from the shot mode name.
            if (!ModelProperties.isLongLCDModel() || FunctionProperties.isSupportNewUspUI()) {
                if (RC.get(mInf.getSCInf().getActCtx()).getCurSwivelAttachMode() == 3) {
                    int seekBarHeight = RC.get(mInf).getSize(true, 60.0F);
                    int height = RC.get(mInf).getSizeP(true, RC.get(mInf.getSCInf().getActCtx()).getAngleAreaRatio());
                    int previewMargin = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
                    // Centers a slot one seek bar high in the angle area below the preview margin;
                    // e.g. preview margin 400, area height 200 and seek bar 60 give 400 - 70 - 60
                    // = 270.
                    bottomMargin = previewMargin - ((height - seekBarHeight) / 2) - seekBarHeight;

                } else {
                    int aeBarHeightOrigin = RC.get(mInf).getSizeByPercentage(true, 0.067F);
                    int aeBarTopMarginAboveLine =  RC.get(mInf).getSizeP(true, 0.061F);

                    int bottomMarginPercent = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());

                    int aeBarLineMarginOffset = (aeBarTopMarginAboveLine - aeBarHeightOrigin)/2;
                    if (ModelProperties.getLCDType() == 7 &&
                            (mInf.getSCInf().isSwivelState())) {
                        float offsetMargin = ModelProperties.isLongLCDModel() ?
                                BAR_ADJUST_BOTTOM_MARGIN_LONG_LCD : BAR_ADJUST_BOTTOM_MARGIN;
                        bottomMargin = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.228F)
                                - RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, offsetMargin);
                    } else {
                        // Sets the margin below the preview margin by the bar height plus half the
                        // gap between line spacing and bar height; e.g. 400 - (160 - 100) / 2 -
                        // 100 = 270.
                        bottomMargin = bottomMarginPercent - aeBarLineMarginOffset - aeBarHeightOrigin;
                    }
                }

            } else {
                bottomMargin = getBottomMarginByModeName(curModeKey, isSuperLcd);
            }
        }
        return bottomMargin;
    }

    private int getBottomMarginByModeName(String shotModeName, boolean isSuperLcd) {
        float bottomMarginRatio = 0;
        int bottomMargin = 0;
        if (shotModeName.contains("mode_flash_jumpcut")) {
            // The ternary binds last, so super LCD types get 0.2426 and all others get 0.255 +
            // 0.034 = 0.289.
            bottomMarginRatio = isSuperLcd ? 0.2426F : 0.255F + 0.034F;
        } else {
            // Mode names are matched by substring: a name containing "mode_manual" gets 0.208 +
            // 0.1044 = 0.3124, and any other name gets 0.208 - 0.007 = 0.201.
            bottomMarginRatio = shotModeName.contains("mode_manual") ? 0.208F + 0.1044F : 0.208F - 0.007F;
        }
        bottomMargin = RC.get(mInf).getSizeByPercentage(true, bottomMarginRatio);
        return bottomMargin;
    }

    private int getSwivelBottomMargin() {
        String curModeKey = mInf.getSCInf().getCurShotMode();
        int bottomMargin;
        // In these two swivel modes the bar lines up with a seek bar line; e.g. top margin 500,
        // line spacing 160 and bar height 100 give 500 + 30 = 530.
        if ("mode_swivel_gimbal_video".equals(curModeKey) || "mode_slow_motion".equals(curModeKey)) {
            int seekBarTopMargin = RC.get(mInf).getSizeByPercentage(true, 0.4297F, true);
            int aeBarHeightOrigin = RC.get(mInf).getSizeByPercentage(true, 0.067F);
            int aeBarTopMarginBelowLine = RC.get(mInf).getSizeByPercentage(true, 0.121F, true);

            int aeBarLineMarginOffset = (aeBarTopMarginBelowLine - aeBarHeightOrigin)/2;
            bottomMargin = seekBarTopMargin + aeBarLineMarginOffset;
        } else {
            bottomMargin = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.425F, true);
        }
        return bottomMargin;
    }

    public void setVisible(int visibility) {
        // The null check means visibility calls made after unbind do nothing.
        if (mGLAeBar != null) {
            mGLAeBar.setVisible(visibility);
        }
    }

    public boolean isBarVisible() {
        if (mGLAeBar != null) {
            return mGLAeBar.isVisible();
        }
        return false;
    }

    public void setEnable(boolean enable) {
        if (mGLAeBar != null) {
            mGLAeBar.setEnabled(enable);
        }
    }

    public void initAeBarValue() {
        if (mGLAeBar != null) {
            mGLAeBar.initValue();
        }
    }

    public int getMaxStep() {
        return mMAX_STEP;
    }

    public int getCurValue() {
        // Returns 0 once the bar has been released.
        int curValue = 0;
        if (mGLAeBar != null) {
            curValue = mGLAeBar.getCurValue();
        }
        return curValue;
    }

    public void setCurValue(int progress) {
        if (mGLAeBar != null) {
            mGLAeBar.setCurValue(progress);
        }
    }

    @Override
    public void onBarValueChanged(int value, int barType) {
        mInf.onAeBarValueChanged(value);
    }
    @Override
    public void onBarDown() {
        mInf.onAeBarDown();
    }
    @Override
    public void onBarUp() {
        mInf.onAeBarUp();
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * The press, rotation and click callbacks of the listener interface are left empty here, and
     * long click reports the event as not handled.
     */
    @Override
    public void onPressed(boolean pressed) {

    }

    @Override
    public void setDegree(int degree) {

    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onClick() {

    }
}
