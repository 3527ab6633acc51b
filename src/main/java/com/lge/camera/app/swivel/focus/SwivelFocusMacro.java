/*
 * Swaps the macro-focus controller's UI for a SwivelFocusMacroUi. deleteTexture then frees the
 * textures of that UI's swivel GL view, and does nothing if the UI is another type or the view was
 * already released.
 */
package com.lge.camera.app.swivel.focus;

import com.lge.camera.device.focus.FocusMacro;
import com.lge.camera.device.focus.FocusMgrInf;
import com.lge.camera.gl.glbase.GLViewBase;

/**
 * macro focus Ui를 직접적으로 관리하는 클래스 ( swivel Mode로 전환시 사용됨)
 */

public class SwivelFocusMacro extends FocusMacro {
	/**
	 * Constructor
	 * @param inf
	 */
	public SwivelFocusMacro(FocusMgrInf inf) {
		super(inf);
	}

	@Override
	public void init() {
		mFocusUi = new SwivelFocusMacroUi(this);
		if (mFocusUi != null) {
			mFocusUi.init();
		}
	}

	@Override
	public void deleteTexture() {
		if (mFocusUi != null && mFocusUi instanceof SwivelFocusMacroUi) {
			GLViewBase glView = ((SwivelFocusMacroUi) mFocusUi).mGLFM_swivel;
			if (glView != null) {
				glView.deleteAllTexture();
			}
		}
	}
}
