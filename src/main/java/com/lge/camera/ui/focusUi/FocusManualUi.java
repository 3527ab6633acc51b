/*
 * Groups the manual-focus button and the manual-focus bar into one focus UI and passes each
 * lifecycle call to both, the button first. It is the callback target of both widgets. Bar value
 * changes and button clicks go on to the owning FocusUiInf, and the bar's bottom-margin query is
 * answered from it. Callers attach both GL views to an area group with addMF, lay them out with
 * initMFLayout, and toggle them through setMfVisible. After unbind both references are null.
 */
package com.lge.camera.ui.focusUi;

import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;

/**
 * UI Implementation for manual focus.
 */
public class FocusManualUi extends FocusBaseUiImpl implements MfBtn.MfBtnInf, MfBar.MfBarBaseInf {
    public MfBtn mMfBtn = null;
    public MfBar mMfBar = null;

    public FocusManualUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mMfBtn = new MfBtn(this);
        mMfBtn.init();
        mMfBar = new MfBar(this);
        mMfBar.init();
    }

    @Override
    public void load() {
        mMfBtn.load();
        mMfBar.load();
    }

    @Override
    public void unload() {
        mMfBtn.unload();
        mMfBar.unload();
    }

    @Override
    public void unbind() {
        if (mMfBtn != null) {
            mMfBtn.unbind();
            mMfBtn = null;
        }
        if (mMfBar != null) {
            mMfBar.unbind();
            mMfBar = null;
        }
    }

    @Override
    public void start() {
        mMfBtn.start();
        mMfBar.start();
    }

    @Override
    public void stop() {
        mMfBtn.stop();
        mMfBar.stop();
    }

    public void addMF(GLViewGroup areaGroup) {
        // Adds the bar before the button; removeMF removes them in the same order.
        areaGroup.addView(mMfBar.getGLView());
        areaGroup.addView(mMfBtn.getGLView());
    }

    public void removeMF(GLViewGroup areaGroup) {
        areaGroup.removeView(mMfBar.getGLView());
        areaGroup.removeView(mMfBtn.getGLView());
    }

    public void deleteTexture() {
        mMfBar.getGLView().deleteAllTexture();
        mMfBtn.getGLView().deleteAllTexture();
    }

    public void initMFLayout(Position position) {
        mMfBtn.initBtnLayout(position);
        mMfBar.initBarLayout(position);
    }

    public void setMfVisible(int param, int visible) {
        // Every call re-enables both widgets, even when only one of them changes visibility.
        setMfBtnEnable(true);
        setMfBarEnable(true);
        // Selector 0 targets only the bar, 1 only the button, and any other value both. For
        // example, param 2 with View.GONE hides both.
        switch (param) {
        case 0:
            mMfBar.setVisible(visible);
            break;
        case 1:
            mMfBtn.setVisible(visible);
            break;
        default:
            mMfBar.setVisible(visible);
            mMfBtn.setVisible(visible);
            break;
        }
    }

    public void setMfBtnSelected(boolean param) {
        mMfBtn.getGLView().setSelected(param);
    }

    public void setMfBtnEnable(boolean param) {
        mMfBtn.getGLView().setEnabled(param);
    }

    public void initMfBarValue() {
        mMfBar.initMfBarValue();
    }

    public void setMfBarValue(int param) {
        mMfBar.setMfBarValue(param);
    }

    public boolean isMfBarVisible() {
        return mMfBar.isBarVisible();
    }

    public boolean isMFbtnVisible() {
        return mMfBtn.isVisible();
    }

    public void setMfBarEnable(boolean param) {
        mMfBar.getGLView().setEnabled(param);
    }

    @Override
    public void onMfBarValueChanged(int curVal) {
        mInf.onMfBarValueChanged(curVal);
    }

    @Override
    public void onMfBtnClicked() {
        CamLog.i("CameraApp", "MfBtnClicked, selected : " + mMfBtn.getGLView().isSelected());
        // A click on an already selected button reports false but leaves the selection as it is;
        // in this class only setMfBtnSelected clears it.
        if (mMfBtn.getGLView().isSelected()) {
            mInf.onMfBtnClicked(false);
        } else {
            // Selects the button before notifying, so the receiver already sees it selected.
            mMfBtn.getGLView().setSelected(true);
            mInf.onMfBtnClicked(true);
        }
    }

    @Override
    public int getAeBarBottomMargin() {
        return mInf.getAeBarBottomMargin();
    }

}
