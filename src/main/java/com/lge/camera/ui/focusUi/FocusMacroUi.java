/*
 * Wraps one GL macro-focus indicator and keeps it centred in the preview area. init creates the GL
 * component. load sizes it from the intrinsic size of the focus-detecting drawable, and
 * initMacroFocusLayout then applies that size and builds its buffers. Showing the indicator
 * recomputes its margins from the current preview margins, while unload, start and stop all hide
 * it. unbind releases the component and nulls the reference, after which every null-guarded method
 * does nothing.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.component.focus.GLFocusMacro;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.gui.RC;

/**
 * UI Implementation for Macro Focus.
 */
public class FocusMacroUi extends FocusBaseUiImpl {
    public GLFocusMacro mGLFM = null;
    /**
     * The layout size comes from the drawable in load and stays 0 until then; setLayoutParam and
     * getLayoutSize both read it.
     */
    public int mLayoutW = 0;
    public int mLayoutH = 0;

    public FocusMacroUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLFM = new GLFocusMacro(this).createLayoutComp();
    }

    @Override
    public void load() {
        if (mGLFM != null) {
            // The drawable is read only for its intrinsic size; the GL component loads its own
            // drawables next.
            Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.svg_focus_detecting);
            mLayoutW = drawable.getIntrinsicWidth();
            mLayoutH = drawable.getIntrinsicHeight();
            mGLFM.initDrawables();
            mGLFM.initLayout(mLayoutW, mLayoutH);
        }
    }

    @Override
    public void unload() {
        setVisibility(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLFM != null) {
            mGLFM.onUnbind();
            mGLFM = null;
        }
    }

    @Override
    public void start() {
        setVisibility(View.GONE);
    }

    @Override
    public void stop() {
        setVisibility(View.GONE);
    }

    public GLViewBase getGLView() {
        return mGLFM;
    }

    public void initMacroFocusLayout(Position anchor) {
        GLPosParam param = mGLFM.getPosParam();
        // Uses the size captured in load, so load must run first or the view gets a 0 x 0 size.
        param.setSize(getLayoutSize()[0], getLayoutSize()[1]);
        mGLFM.setPosParam(param, anchor, mInf.getSCInf().isSwivelState());
        mGLFM.makeBuffers();
        mGLFM.onInitialize();
    }

    public void setLayoutParam() {
        if (mGLFM == null) {
            return;
        }
        GLPosParam param = mGLFM.getPosParam();
        int startMargin = MarginProvider.PREV_MARGIN.START.mVal;
        int areaW = MarginProvider.PREV_MARGIN.WIDTH.mVal;
        int areaH = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
        int topMargin = MarginProvider.PREV_MARGIN.TOP.mVal;
        // Centres the indicator. With a 1080-wide area and a 100-wide drawable, x = 540 - 50 =
        // 490. y adds the start margin so the indicator centres inside the preview rather than the
        // screen.
        int x = areaW / 2 - mLayoutW / 2;
        int y = startMargin + areaH / 2 - mLayoutH / 2;

        // When the swivel attach mode reads 3, the top margin moves onto the x axis and the start
        // margin is dropped from y.
        if (RC.get(mInf.getSCInf().getAct().getActCtx()).getCurSwivelAttachMode() == 3) {
            x = topMargin + areaW / 2 - mLayoutW / 2;
            y = areaH / 2 - mLayoutH / 2;
        }

        param.setMargin(x, y, 0, 0);
        mGLFM.setPosParam(param, mInf.getSCInf().getGLCtx().getCheckScreenBound(), mInf.getSCInf().isSwivelState());
    }

    public void setVisibility(int visibility) {
        if (mGLFM != null) {
            // Margins are recomputed only when showing, so a hidden indicator keeps its old
            // position.
            if (visibility == View.VISIBLE) {
                setLayoutParam();
            }
            mGLFM.setVisible(visibility);
        }
    }

    public boolean isVisible() {
        return (mGLFM != null) ? mGLFM.isVisible() : false;
    }

    public void hideFocus() {
        if (mGLFM != null) {
            setVisibility(View.GONE);
            mGLFM.updateTexture(0);
        }
    }

    public void showFocus(int state) {
        if (mGLFM != null) {
            // The texture is updated before the view is made visible, the reverse of the order in
            // hideFocus.
            mGLFM.updateTexture(state);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick() {
        mInf.onTouchFocusBtnClicked();
    }

    public int[] getLayoutSize() {
        // Returns a new array on each call, so callers cannot change the stored size through it.
        int[] size = {mLayoutW, mLayoutH};
        return size;
    }

}
