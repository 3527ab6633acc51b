/*
 * Wraps a GL seek bar that the owner uses as a night bar. init builds the GL component, load sets
 * its size and step range from the max EV step, and initBarLayout places it at bottom center and
 * shows it. Drags on the bar arrive through the GLSeekBarInf callbacks and are passed on to
 * NightBarBaseInf. The bottom margin is chosen from recording state, LCD type, the long-LCD flag
 * and the shot mode. The visibility, enable and value methods check the GL component for null, so
 * they do nothing after unbind.
 */
package com.lge.camera.ui;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.seekbar.GLNightBar;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Serves both as the seek bar's callback target and as a UiBase lifecycle part; the owner supplies
 * NightBarBaseInf for context and for bar events.
 */
public class NightBar implements GLSeekBarInf, UiBase {
    private final float BAR_ADJUST_BOTTOM_MARGIN = 0.0266f;
    private final float BAR_ADJUST_BOTTOM_MARGIN_LONG_LCD = 0.0116f;
    private final float BAR_HEIGHT = 0.0556f;
    public final NightBarBaseInf mInf;
    /**
     * load fills in the maximum and default steps; the minimum stays 0 because nothing here
     * assigns it.
     */
    private int mMAX_STEP = 0;
    private int mMIN_STEP = 0;
    private int mDEF_STEP = 0;
    public GLNightBar mGLNightBar = null;

    public NightBar(NightBarBaseInf inf) {
        this.mInf = inf;
    }

    @Override
    public void init() {
        // Keeps the component returned by createLayoutComp, cast to GLNightBar. load,
        // initBarLayout and changeBottomMargin use it without a null check, so init must run
        // first.
        this.mGLNightBar = (GLNightBar) new GLNightBar(this).createLayoutComp();
    }

    @Override
    public void load() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int nMAX_EV = PropMgr.get(this).getMaxEVStep();
        // The range is twice the max EV step and the default sits at its middle: a max EV step of
        // 4 gives steps 0 to 8 with a default of 4.
        this.mMAX_STEP = nMAX_EV * 2;
        this.mDEF_STEP = nMAX_EV;
        int viewHeight = lcdSize[1];
        // Bar length is the LCD's second dimension minus twice the 6.1% size, the same length
        // initBarLayout sets; the min and max steps bound the bar values.
        this.mGLNightBar.initBar(viewHeight - (RC.get(this.mInf).getSizeByPercentage(true, 0.061f) * 2), RC.get(this.mInf).getSizeByPercentage(true, 0.067f), RC.get(this.mInf).getSizeByPercentage(false, 0.52f), this.mMIN_STEP, this.mMAX_STEP);
    }

    @Override
    public void unload() {
        // Unloading only hides the bar (8); the component stays alive until unbind.
        setVisible(8);
    }

    @Override
    public void unbind() {
        if (this.mGLNightBar != null) {
            // Releases the GL component and clears the field, so later null-checked calls do
            // nothing.
            this.mGLNightBar.onUnbind();
            this.mGLNightBar = null;
        }
    }

    public GLViewBase getGLView() {
        return this.mGLNightBar;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    public void initBarLayout(Position pos) {
        int viewHeight = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int viewR = RC.get(this.mInf).getSizeByPercentage(true, 0.061f);
        int viewB = RC.get(this.mInf).getSizeByPercentage(true, 0.067f);
        GLPosParam param = this.mGLNightBar.getPosParam();
        // The length matches load: with a 2000 px LCD dimension and a 6.1% size of 80 px, the size
        // is 1840 by viewB.
        param.setSize(viewHeight - (viewR * 2), viewB);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        // Only the bottom margin is set. It comes from getBottomMargin, so it follows the
        // recording state and shot mode at the moment of the call.
        param.setMargin(0, 0, 0, getBottomMargin());
        this.mGLNightBar.setPosParam(param);
        this.mGLNightBar.setContentsDescription(R.id.acc_bar_ae, this.mInf.getSCInf().getActCtx().getString(R.string.camera_bright_control_bar_talkback));
        // Shows the bar (0) only after its position and accessibility description are in place.
        setVisible(0);
    }

    @Override
    public void onBarValueChanged(int current, int barType) {
        // Only the current value is forwarded. The barType argument is dropped.
        this.mInf.onNightBarValueChanged(current);
    }

    @Override
    public void onBarDown() {
        // Press and release are passed to the owner unchanged.
        this.mInf.onNightBarDown();
    }

    @Override
    public void onBarUp() {
        this.mInf.onNightBarUp();
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void changeBottomMargin(boolean isChange) {
        GLPosParam param = this.mGLNightBar.getPosParam();
        // The base margin plus an 8-unit size from RC. When isChange is true it is scaled by 1.04
        // and truncated, so 300 becomes 312.
        int bottomMargin = getBottomMargin() + RC.get(this.mInf).getSize(true, 8.0f);
        param.setMargin(0, 0, 0, isChange ? (int) (((float) bottomMargin) * 1.04f) : bottomMargin);
        this.mGLNightBar.setPosParam(param);
    }

    public int getBottomMargin() {
        float weighted;
        // Branch order matters: recording state comes first, then non-long LCDs, then long LCDs
        // with the new USP UI, and last the other long LCDs, where the shot mode decides.
        String shotMode = getSCInf().getCurShotMode();
        boolean isFloatQuickview = ModelProperties.getLCDType() >= 2;
        // While recording, the margin is a raw percentage without the long-LCD adjustment that the
        // other branches subtract.
        if (ST.get().isRecState()) {
            if (ModelProperties.getLCDType() == 4) {
                weighted = 0.1966f;
            } else {
                weighted = 0.2077f;
            }
            return RC.get(this.mInf).getSizeByPercentage(true, weighted);
        } else if (!ModelProperties.isLongLCDModel()) {
            if ("mode_front_outfocus".equals(shotMode)) {
                weighted = 0.3093f;
            } else {
                weighted = 0.255f;
            }
            return getSizeCalculatedByPercentage(this.mInf.getSCInf().getActCtx(), true, weighted);
        } else if (!ModelProperties.isLongLCDModel() || FunctionProperties.isSupportNewUspUI()) {
            if (ModelProperties.getLCDType() == 4) {
                weighted = 0.2842f;
            } else if (ModelProperties.getLCDType() == 6 || ModelProperties.getLCDType() == 7) {
                weighted = 0.2737f;
            } else if (ModelProperties.isLongLCDModel()) {
                weighted = 0.2426f;
            } else {
                weighted = 0.289f;
            }
            return getSizeCalculatedByPercentage(this.mInf.getSCInf().getActCtx(), true, weighted);
        } else {
            // Matching is by substring, so any shot mode name containing these keys takes the
            // branch. isFloatQuickview (LCD type 2 or above) matters only for the flash jump-cut
            // mode.
            if (shotMode.contains("mode_flash_jumpcut")) {
                if (isFloatQuickview) {
                    weighted = 0.2426f;
                } else {
                    weighted = 0.289f;
                }
            } else if (shotMode.contains("mode_manual")) {
                weighted = 0.3124f;
            } else {
                weighted = 0.201f;
            }
            return getSizeCalculatedByPercentage(this.mInf.getSCInf().getActCtx(), true, weighted);
        }
    }

    private int getSizeCalculatedByPercentage(Context context, boolean isWidth, float percentageByLCD) {
        // Subtracts a fixed 1.16% on long LCDs or 2.66% otherwise, each converted by RC on its
        // own. For example, weighted 0.255 on a non-long LCD gives size(25.5%) minus size(2.66%).
        float adjustPercentage = ModelProperties.isLongLCDModel() ? 0.0116f : 0.0266f;
        return RC.get(this.mInf).getSizeByPercentage(isWidth, percentageByLCD) - RC.get(this.mInf).getSizeByPercentage(isWidth, adjustPercentage);
    }

    public void setVisible(int visibility) {
        if (this.mGLNightBar != null) {
            this.mGLNightBar.setVisible(visibility);
        }
    }

    public boolean isBarVisible() {
        if (this.mGLNightBar != null) {
            return this.mGLNightBar.isVisible();
        }
        return false;
    }

    public void setEnable(boolean enable) {
        if (this.mGLNightBar != null) {
            this.mGLNightBar.setEnabled(enable);
        }
    }

    public void initNightBarValue() {
        if (this.mGLNightBar != null) {
            this.mGLNightBar.initValue();
        }
    }

    public int getMaxStep() {
        return this.mMAX_STEP;
    }

    public int getCurValue() {
        if (this.mGLNightBar != null) {
            return this.mGLNightBar.getCurValue();
        }
        return 0;
    }

    public int getDefValue() {
        if (this.mGLNightBar != null) {
            return this.mGLNightBar.getDefValue();
        }
        return 0;
    }

    public void setCurValue(int value) {
        if (this.mGLNightBar != null) {
            this.mGLNightBar.setCurValue(value);
        }
    }

    /**
     * The owner implements this to receive bar press, release and value events, and it supplies
     * context through CtxInf.
     */
    public interface NightBarBaseInf extends CtxInf {
        void onNightBarDown();

        void onNightBarUp();

        void onNightBarValueChanged(int value);
    }
}
