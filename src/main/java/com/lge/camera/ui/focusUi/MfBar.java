/*
 * Wraps the GL manual-focus seek bar: it builds the bar, sizes and places it above the bottom
 * edge, and passes value changes on to its host. init must run before load and initBarLayout,
 * because both use mGLMfBar without checking it for null. The bar's length is the LCD's lcdSize[1]
 * dimension minus twice a bottom margin. Lifecycle calls, layout and disposal all hide the bar, so
 * showing it is left to the host.
 */
package com.lge.camera.ui.focusUi;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.component.seekbar.GLMfBar;
import com.lge.camera.gl.component.seekbar.GLSeekBarInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class MfBar implements GLSeekBarInf, UiBase {
    public final MfBarBaseInf mInf;
    public GLMfBar mGLMfBar = null;

    public interface MfBarBaseInf extends CtxInf {
        int getAeBarBottomMargin();

        void onMfBarValueChanged(int value);
    }

    public MfBar(MfBarBaseInf inf) {
        this.mInf = inf;
    }

    public void init() {
        this.mGLMfBar = (GLMfBar) new GLMfBar(this).createLayoutComp();
    }

    public void load() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int deviceW = lcdSize[1];
        // Only logged; initBar receives the literal 20 as its maximum.
        int mfMaxStep = 20;
        CamLog.d("CameraApp", "ManualFocus maxStep : " + mfMaxStep);
        // The bar thickness of 6.7% is also used by MfBtn to centre the button on the bar.
        int thickness = RC.get(this.mInf).getSizeByPercentage(true, 0.067f);
        int marginBottom = RC.get(this.mInf).getSizeByPercentage(true, 0.061f);
        // The bar runs from 0 to 20. For example, lcdSize[1] = 2000 and marginBottom = 100 give a
        // length of 2000 - 200 = 1800.
        this.mGLMfBar.initBar(lcdSize[1] - (marginBottom * 2), thickness, RC.get(this.mInf).getSizeByPercentage(false, 0.45f), 0, 20);
    }

    public void unload() {
        setVisible(8);
    }

    public void unbind() {
        if (this.mGLMfBar != null) {
            this.mGLMfBar.onUnbind();
            this.mGLMfBar = null;
        }
    }

    public void start() {
        setVisible(8);
    }

    public void stop() {
        setVisible(8);
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public void onClick() {
    }

    public boolean onLongClick() {
        return false;
    }

    public GLViewBase getGLView() {
        return this.mGLMfBar;
    }

    /**
     * Repeats the length and thickness from load and places the bar centred horizontally on the
     * parent's bottom edge, raised by the host's AE-bar bottom margin. The accessibility text is
     * the manual-focus label followed by the bar talkback label. The bar ends up hidden after it
     * is initialised.
     */
    public void initBarLayout(Position position) {
        int deviceW = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int marginBottom = RC.get(this.mInf).getSizeByPercentage(true, 0.061f);
        int thickness = RC.get(this.mInf).getSizeByPercentage(true, 0.067f);
        GLPosParam glPosParam = this.mGLMfBar.getPosParam();
        glPosParam.setSize(deviceW - (marginBottom * 2), thickness);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        glPosParam.setMargin(0, 0, 0, this.mInf.getAeBarBottomMargin());
        this.mGLMfBar.setPosParam(glPosParam);
        this.mGLMfBar.setContentsDescription(R.id.acc_bar_mf, this.mInf.getSCInf().getActCtx().getString(R.string.manual_focus) + this.mInf.getSCInf().getActCtx().getString(R.string.camera_bar_talkback));
        this.mGLMfBar.onInitialize();
        setVisible(8);
    }

    public void setVisible(int visible) {
        if (this.mGLMfBar != null) {
            this.mGLMfBar.setVisible(visible);
        }
    }

    public boolean isBarVisible() {
        if (this.mGLMfBar != null) {
            return this.mGLMfBar.isVisible();
        }
        return false;
    }

    public void initMfBarValue() {
        if (this.mGLMfBar != null) {
            this.mGLMfBar.initValue();
        }
    }

    public void setMfBarValue(int value) {
        if (this.mGLMfBar != null) {
            this.mGLMfBar.setCurValue(value);
        }
    }

    /**
     * barType is ignored; every change reports only the value to the host.
     */
    public void onBarValueChanged(int value, int barType) {
        this.mInf.onMfBarValueChanged(value);
    }

    public void onBarUp() {
    }

    public void onBarDown() {
    }

    public void onPressed(boolean pressed) {
    }

    public void setDegree(int degree) {
    }
}
