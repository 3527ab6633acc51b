/*
 * Replaces the face-focus controller's UI with a SwivelFocusFaceUi, then runs the inherited
 * face-focus setup. deleteTexture frees the textures of the swivel UI's resizable GL view only
 * when that UI and view exist.
 */
package com.lge.camera.app.swivel.focus;

import com.lge.camera.device.focus.FocusFace;
import com.lge.camera.device.focus.FocusMgrInf;
import com.lge.camera.gl.glbase.GLViewBase;

/**
 * face focus Ui를 직접적으로 관리하는 클래스 ( swivel Mode로 전환시 사용됨)
 */

public class SwivelFocusFace extends FocusFace {
	/**
	 * Constructor
	 * @param inf
	 */
	public SwivelFocusFace(FocusMgrInf inf) {
		super(inf);
	}

	@Override
	public void init() {
		mFocusUi = new SwivelFocusFaceUi(this);
		if (mFocusUi != null) {
			mFocusUi.init();
		}
		initFaceFocus();
	}

	@Override
	public void deleteTexture() {
		if (mFocusUi != null && mFocusUi instanceof SwivelFocusFaceUi) {
			GLViewBase glView = ((SwivelFocusFaceUi) mFocusUi).mGLFocusResizable_swivel;
			if (glView != null) {
				glView.deleteAllTexture();
			}
		}
	}
}
