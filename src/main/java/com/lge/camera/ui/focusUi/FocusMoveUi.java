/*
 * Wraps one GL move-focus indicator, sized from the focus-detecting drawable and kept centred in
 * the preview area. init creates the component, and load reads the drawable's intrinsic size and
 * builds its layout. initMoveFocusLayout then applies that size and builds the GL buffers. Showing
 * the indicator recomputes its centred margins, while unload, start and stop all hide it. unbind
 * releases the component and nulls it, so the guarded methods do nothing afterward.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.component.focus.GLFocusMove;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.state.MarginProvider;

public class FocusMoveUi extends FocusBaseUiImpl {
    public GLFocusMove mGLFM = null;
    public int mLayoutW = 0;
    public int mLayoutH = 0;

    public FocusMoveUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mGLFM = new GLFocusMove(this).createLayoutComp();
    }

    @Override
    public void load() {
        if (mGLFM != null) {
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

    public void initMoveFocusLayout() {
        GLPosParam param = mGLFM.getPosParam();
        // Relies on the size set by load; before load the view would be 0 x 0.
        param.setSize(getLayoutSize()[0], getLayoutSize()[1]);
        // Unlike the macro indicator, the position is set without an anchor or a swivel state.
        mGLFM.setPosParam(param);
        mGLFM.makeBuffers();
        mGLFM.onInitialize();
    }

    public void setVisibility(int visibility) {
        if (mGLFM != null) {
            // Margins are refreshed only when the indicator becomes visible.
            if (visibility == View.VISIBLE) {
                setLayoutParam();
            }
            mGLFM.setVisible(visibility);
        }
    }

    public void setLayoutParam() {
        if (mGLFM == null) {
            return;
        }
        GLPosParam param = mGLFM.getPosParam();
        int startMargin = MarginProvider.PREV_MARGIN.START.mVal;
        int areaW = MarginProvider.PREV_MARGIN.WIDTH.mVal;
        int areaH = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
        // Centres the drawable in the preview width. An area of 1080 and a drawable of 120 give x
        // = 540 - 60 = 480. y adds the start margin to centre the indicator within the preview's
        // vertical span.
        int x = areaW / 2 - mLayoutW / 2;
        int y = startMargin + areaH / 2 - mLayoutH / 2;
        param.setMargin(x, y, 0, 0);
        mGLFM.setPosParam(param);
    }

    public boolean isVisible() {
        return (mGLFM != null) ? mGLFM.isVisible() : false;
    }

    public void hideFocus() {
        if (mGLFM != null) {
            setVisibility(View.GONE);
            // The texture resets to state 0 only after the indicator is hidden.
            mGLFM.updateTexture(0);
        }
    }

    public void showFocus(int state) {
        if (mGLFM != null) {
            mGLFM.updateTexture(state);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick() {
        mInf.onTouchFocusBtnClicked();
    }

    public int[] getLayoutSize() {
        int[] size = {mLayoutW, mLayoutH};
        return size;
    }

}
