/*
 * Draws the macro-focus indicator either through the inherited FocusMacroUi or, in swivel focus
 * mode, through a GLFocusMacro that it sizes to a drawable and centres in the preview area. The
 * swivel view is created in init, sized from the drawable in load, positioned in
 * initMacroFocusLayout and released in unbind. For the centring to use the drawable's size, load
 * has to run before the layout step.
 */
package com.lge.camera.app.swivel.focus;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.component.focus.GLFocusMacro;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.ui.focusUi.FocusMacroUi;
import com.lge.camera.ui.focusUi.FocusUiInf;

/**
 * Swivel Mode FocusMacro Ui
 */
public class SwivelFocusMacroUi extends FocusMacroUi {
	/**
	 * Null before init and after unbind; while swivel mode is on, getGLView then returns null.
	 */
	public GLFocusMacro mGLFM_swivel = null; /**< 실제 감지간 렌더링될 FocusMacro 개체 */

	public SwivelFocusMacroUi(FocusUiInf inf) {
		super(inf);
	}

	@Override
	public void init() {
		super.init();
		mGLFM_swivel = new GLFocusMacro(this).createLayoutComp();
	}

	@Override
	public void load() {
		super.load();
		if (mGLFM_swivel != null) {
			// The detecting drawable's intrinsic size overwrites mLayoutW and mLayoutH left by
			// super.load, and these values feed both the GL layout here and the margins in
			// initMacroFocusLayout.
			Drawable d = mInf.getSCInf().getActCtx().getDrawable(R.drawable.svg_focus_detecting);
			mLayoutW = d.getIntrinsicWidth();
			mLayoutH = d.getIntrinsicHeight();
			mGLFM_swivel.initDrawables(); // 텍스쳐 생성
			mGLFM_swivel.initLayout(mLayoutW, mLayoutH);
		}
	}

	@Override
	public void unload() {
		super.unload();
	}

	@Override
	public void unbind() {
		super.unbind();
		if (mGLFM_swivel != null) {
			mGLFM_swivel.onUnbind();
			mGLFM_swivel = null;
		}
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public GLViewBase getGLView() {
		if (mInf.isFocusSwivelMode()) {
			return mGLFM_swivel;
		} else {
			return super.getGLView();
		}
	}

	@Override
	public void initMacroFocusLayout(Position parent_Pos) {
		if (!mInf.isFocusSwivelMode()) {
			super.initMacroFocusLayout(parent_Pos);
		} else {
			GLPosParam posParam = mGLFM_swivel.getPosParam();

			posParam.setSize(getLayoutSize()[0], getLayoutSize()[1]);

			int margin = MarginProvider.PREV_MARGIN.START.mVal;
			int wMax = MarginProvider.PREV_MARGIN.WIDTH.mVal;
			int hMax = MarginProvider.PREV_MARGIN.HEIGHT.mVal;
			// Centres the indicator. For example, START 100, HEIGHT 1000 and mLayoutH 200 give a
			// top of 100 + 500 - 100 = 500, and WIDTH 720 with mLayoutW 120 gives a start of 360 -
			// 60 = 300. The START offset is added only to the top margin.
			int topMargin = margin + hMax / 2 - mLayoutH / 2;
			int startMargin = wMax / 2 - mLayoutW / 2;
			posParam.setMargin(startMargin, topMargin, 0, 0);

			mGLFM_swivel.setPosParam(posParam, parent_Pos, mInf.getSCInf().isSwivelState());
			/* gl관련 리소스 */
			mGLFM_swivel.onInitialize();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (!mInf.isFocusSwivelMode()) {
			super.setVisibility(visibility);
		} else {
			if (mGLFM_swivel != null) {
				mGLFM_swivel.setVisible(visibility);
			}
		}
	}

	@Override
	public boolean isVisible() {
		if (!mInf.isFocusSwivelMode()) {
			return super.isVisible();
		} else {
			return mGLFM_swivel != null ? mGLFM_swivel.isVisible() : false;
		}
	}

	@Override
	public void hideFocus() {
		if (!mInf.isFocusSwivelMode()) {
			super.hideFocus();
		} else {
			if (mGLFM_swivel != null) {
				// Hides first and then resets the texture to 0, while showFocus draws the texture
				// before making the view visible.
				setVisibility(View.GONE);
				mGLFM_swivel.updateTexture(0);
			}
		}
	}

	@Override
	public void showFocus(int type) {
		if (!mInf.isFocusSwivelMode()) {
			super.showFocus(type);
		} else {
			if (mGLFM_swivel != null) {
				mGLFM_swivel.updateTexture(type);
				setVisibility(View.VISIBLE);
			}
		}
	}
}
