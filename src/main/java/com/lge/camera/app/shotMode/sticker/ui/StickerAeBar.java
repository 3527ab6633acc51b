/*
 * Wraps a GL exposure seek bar for the sticker shot mode. init creates the bar, load sets its rail
 * size and step range, and initBarLayout anchors it at the bottom center. The bar starts hidden:
 * unload, start, stop and initBarLayout all set it to GONE, so it only shows when a caller uses
 * setVisible. Touch callbacks from the bar go on to the AeBarBaseInf given at construction. After
 * unbind clears the bar, the null checks turn the setters into no-ops and make the getters return
 * false or 0.
 */
package com.lge.camera.app.shotMode.sticker.ui;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.component.seekbar.GLSeekBarEV;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.focusUi.AeBar;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class StickerAeBar extends AeBar {

    public StickerAeBar(AeBar.AeBarBaseInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        // The seek bar gets this object as its owner, so its value, down and up events come back
        // to onBarValueChanged, onBarDown and onBarUp.
        mGLAeBar = ((GLSeekBarEV) new GLSeekBarEV(this).createLayoutComp());
    }

    @Override
    public void load() {
        // Despite its name, orientation holds the second entry of the LCD size, and that entry
        // sets the rail's width.
        int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int orientation = lcdSize[1];
        int evMaxStep = PropMgr.get(this).getMaxEVStep();
        // The range is twice the device's maximum EV step, with the default in the middle: a
        // maximum of 4 gives a top step of 8 and a default of 4.
        mMAX_STEP = evMaxStep * 2;
        mDEF_STEP = evMaxStep;
        CamLog.d("CameraApp", "#AeBarBase-(evMaxStep, MIN, MAX, DEF) = " + evMaxStep + ", " + mMIN_STEP + ", " + mMAX_STEP + " , " + mDEF_STEP);
        int railMarginSide = RC.get(mInf).getSizeByPercentage(true, 0.061F);
        int railHeight = RC.get(mInf).getSizeByPercentage(true, 0.067F);
        // The rail spans the LCD dimension less one side margin at each end; for 1440 with a
        // margin of 88, the width is 1440 - 176 = 1264.
        int railWidth = orientation - (railMarginSide * 2);
        int railLocationY = RC.get(mInf).getSizeByPercentage(false, 0.489F);
        // init must have run first, because mGLAeBar is used here without a null check.
        mGLAeBar.initBar(railWidth, railHeight, railLocationY, mMIN_STEP, mMAX_STEP);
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

    @Override
    public GLViewBase getGLView() {
        return mGLAeBar;
    }

    @Override
    public void initBarLayout(Position p) {
        //SeekBar's size should be modified with full screen size
        int orientation = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1];
        int railMarginSide = RC.get(mInf).getSizeByPercentage(true, 0.061F);
        int railHeight = RC.get(mInf).getSizeByPercentage(true, 0.067F);
        GLPosParam posP = mGLAeBar.getPosParam();
        posP.setSize(orientation - (railMarginSide * 2), railHeight);
        // Centered horizontally and lifted off the parent's bottom edge by the base class's bottom
        // margin.
        posP.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posP.setMargin(0, 0, 0, getBottomMargin());
        mGLAeBar.setPosParam(posP);
        mGLAeBar.setContentsDescription(R.id.acc_bar_ae, mInf.getSCInf().getActCtx().getString(R.string.camera_bright_control_bar_talkback));
        // The bar is initialized and then hidden, so laying it out never makes it visible.
        mGLAeBar.onInitialize();
        setVisible(View.GONE);
    }

    @Override
    public void setDegree(int degree) {

    }

    @Override
    public void setVisible(int visible) {
        if (mGLAeBar != null) {
            mGLAeBar.setVisible(visible);
        }
    }

    @Override
    public boolean isBarVisible() {
        return mGLAeBar != null ? mGLAeBar.isVisible() : false;
    }

    @Override
    public void setEnable(boolean enable) {
        if (mGLAeBar != null) {
            mGLAeBar.setEnabled(enable);
        }
    }

    @Override
    public void initAeBarValue() {
        if (mGLAeBar != null) {
            mGLAeBar.initValue();
        }
    }

    @Override
    public int getMaxStep() {
        return mMAX_STEP;
    }

    @Override
    public int getCurValue() {
        return mGLAeBar != null ? mGLAeBar.getCurValue() : 0;
    }

    @Override
    public void setCurValue(int value) {
        if (mGLAeBar != null) {
            mGLAeBar.setCurValue(value);
        }
    }

    @Override
    public void onBarValueChanged(int progress, int barType) {
        // Only the progress is forwarded; the bar type is ignored.
        mInf.onAeBarValueChanged(progress);
    }

    @Override
    public void onBarDown() {
        // Press and release are passed to the listener unchanged, like the value changes above.
        mInf.onAeBarDown();
    }

    @Override
    public void onBarUp() {
        mInf.onAeBarUp();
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

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }
}
