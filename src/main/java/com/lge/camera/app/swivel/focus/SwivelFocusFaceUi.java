/*
 * Shows face-detection rectangles either through the inherited FocusFaceUi or, in swivel focus
 * mode, through a GLFocusResizable that this class owns. The resizable view is made in init,
 * loaded with eight corner and edge drawables in load, and released and nulled in unbind. After
 * unbind the swivel branches do nothing and isVisible reports false. The mode is checked again on
 * every call.
 */
package com.lge.camera.app.swivel.focus;

import android.graphics.Rect;

import com.lge.camera.R;
import com.lge.camera.gl.component.focus.GLFocusResizable;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.ui.focusUi.FocusFaceUi;
import com.lge.camera.ui.focusUi.FocusUiInf;

/**
 * Swivel Mode Focus SubUi layer 모듈(Face Touch)
 */

public class SwivelFocusFaceUi extends FocusFaceUi {
	/**
	 * Null before init and after unbind; while swivel mode is on, getGLView then returns null.
	 */
	public GLFocusResizable mGLFocusResizable_swivel = null; /**< 실제 감지간 렌더링될 FocusResizable 개체 */

	/**
	 * 생성자
	 *
	 * @param focusUiInf - interface
	 */
	public SwivelFocusFaceUi(FocusUiInf focusUiInf) {
		super(focusUiInf);
	}

	@Override
	public void init() {
		super.init();
		// Constructed directly, without createLayoutComp as used for the AE and macro swivel
		// views; its images come in load.
		mGLFocusResizable_swivel = new GLFocusResizable(this);
	}

	@Override
	public void load() {
		super.load();
		if (mGLFocusResizable_swivel != null) {
			// Corners come first (left-top, left-bottom, right-top, right-bottom), then the left,
			// right, top and bottom edges.
			mGLFocusResizable_swivel.init(
					R.drawable.focus_on_left_top,
					R.drawable.focus_on_left_bottom,
					R.drawable.focus_on_right_top,
					R.drawable.focus_on_right_bottom,
					R.drawable.focus_on_left,
					R.drawable.focus_on_right,
					R.drawable.focus_on_top,
					R.drawable.focus_on_bottom);
		}
	}

	@Override
	public void unload() {
		super.unload();
	}

	@Override
    public void unbind() {
		super.unbind();
		if (mGLFocusResizable_swivel != null) {
			mGLFocusResizable_swivel.onUnbind();
			mGLFocusResizable_swivel = null;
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
			return mGLFocusResizable_swivel;
		} else {
			return super.getGLView();
		}
	}

	@Override
	public void setRectangles(Rect[] rects, int cnt, int rotation,
							  int previewW, int previewH, int frameSCL, boolean isFrontCamera) {
		if (!mInf.isFocusSwivelMode()) {
			super.setRectangles(rects, cnt, rotation, previewW, previewH, frameSCL, isFrontCamera);
		} else {
			if (mGLFocusResizable_swivel != null) {
				// Besides the base arguments it passes mLayoutW and a trailing -1; the rectangles
				// and count are handed over unchanged.
				mGLFocusResizable_swivel.updateInfo(rects, cnt, rotation, previewW, previewH, frameSCL, mLayoutW, isFrontCamera, -1);
			}
		}
	}

	@Override
	public void resetRectangles() {
		if (!mInf.isFocusSwivelMode()) {
			super.resetRectangles();
		} else {
			if (mGLFocusResizable_swivel != null) {
				// Clears only the swivel view's rectangles; the base view is left untouched in
				// this mode.
				mGLFocusResizable_swivel.resetRectangles();
			}
		}
	}

	@Override
	public boolean isVisible() {
		if (!mInf.isFocusSwivelMode()) {
			return super.isVisible();
		} else {
			return mGLFocusResizable_swivel != null ? mGLFocusResizable_swivel
					.isVisible() : false;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (!mInf.isFocusSwivelMode()) {
			super.setVisibility(visibility);
		} else {
			if (mGLFocusResizable_swivel != null) {
				mGLFocusResizable_swivel.setVisible(visibility);
			}
		}
	}
}
