/*
 * Drives the settings quick button. With no animation view it turns on the rotation effect, and
 * pressing then spins the icon half a turn.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemSetting extends GLQFLItem {

	public GLQFLItemSetting(QFLBtns.QflBtnInf qflBtnInf) {
		// message ids: open settings, settings help
		super(R.drawable.btn_quickbutton_setting_setting_normal, 
				1, 
				qflBtnInf, 
				new int[] {32, 30 }, 
				new int[] { R.string.settings, R.string.settings}, 
				EXPAND.NONE, 
				R.id.acc_qfl_setting,
				null);

		if (mAniView != null) {
			mIndexRestorable = true;
			mScalableEffet = false;
		} else {
			mRotatableEffect = true;
			mScalableEffet = false;
			mIndexRestorable = true;
		}
	} 

	@Override
	public boolean drawWithAccentColor() {
		return mAniView == null && isPressed();
	}

	@Override
	protected void doRotatableEffect() {
		// Stopping first makes a rotation already in progress restart from 0 instead of running
		// on.
		if(mRotatableEffect) {
			mRenderInfo.mRot.stop();
			mRenderInfo.mRot.start(0.0f, 180.0f, 300);
		}
	}
}
