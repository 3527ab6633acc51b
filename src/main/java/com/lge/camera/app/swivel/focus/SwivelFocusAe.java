/*
 * Swaps the AE focus controller's UI for a SwivelFocusAeUi, so that in swivel mode the focus
 * indicator is drawn by a GL view. The caller attaches that view to a swivel root view group, or
 * detaches it, through the add and remove methods. Texture cleanup and alpha updates reach through
 * to the swivel UI's own GL view, and they act only when the UI really is a SwivelFocusAeUi.
 */
package com.lge.camera.app.swivel.focus;

import com.lge.camera.device.focus.FocusAe;
import com.lge.camera.device.focus.FocusMgrInf;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.ui.focusUi.FocusAeUi;

/**
 * focus Ui를 직접적으로 관리하는 클래스 ( swivel Mode로 전환시 사용됨)
 */

public class SwivelFocusAe extends FocusAe {
	/**
	 * Constructor
	 * @param inf
	 */
	public SwivelFocusAe(FocusMgrInf inf) {
		super(inf);
	}

	@Override
	public void init() {
		// Every other method here checks mFocusUi for null, so before init they do nothing.
		mFocusUi = new SwivelFocusAeUi(this);
		if (mFocusUi != null) {
			mFocusUi.init();
		}
	}

	@Override
	public void addGLBaseViewGroupForSwivel(GLViewGroup rootView) {
		if (mFocusUi != null) {
			// In swivel mode getGLView returns the swivel GL view and otherwise the base view, so
			// what gets attached depends on the mode at call time.
			rootView.addView(((FocusAeUi) mFocusUi).getGLView());
		}
	}

	@Override
	public void removeGLBaseViewGroupForSwivel(GLViewGroup rootView) {
		if (mFocusUi != null) {
			rootView.removeView(((FocusAeUi) mFocusUi).getGLView());
		}
	}

	@Override
	public void deleteTexture() {
		if (mFocusUi != null && mFocusUi instanceof SwivelFocusAeUi) {
			GLViewBase glView = ((SwivelFocusAeUi) mFocusUi).mGLFocusT_swivel;
			if (glView != null) {
				glView.deleteAllTexture();
			}
		}
	}

	@Override
	public void setFocusAlpha(boolean isRefocus) {
		if (mFocusUi != null && mFocusUi instanceof SwivelFocusAeUi) {
			// On refocus the AE/AF label is dimmed first, and the redraw with texture type 30
			// follows in either case.
			if (isRefocus) {
				((SwivelFocusAeUi) mFocusUi).setAeAfTextAlpha();
			}
			((SwivelFocusAeUi) mFocusUi).updateTexture(30);
		}
	}
}
