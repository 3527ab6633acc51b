/*
 * Quad-mic button with swivel-specific artwork. Types 0, 2 and 3 get swivel basic, ASMR and
 * voice-bokeh images, and other types fall back to the parent. Size and down position come from
 * the swivel drawable's height and a screen percentage.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.R;
import com.lge.camera.device.audio.QuadMicBtn;
import com.lge.camera.util.gui.RC;

public class SwivelQuadMicBtn extends QuadMicBtn {
	public SwivelQuadMicBtn(QuadMicBtnInf inf) {
		super(inf);
	}

	@Override
	public void load() {
		mGLBtn.setImageSrcAndBg(0, R.drawable.swivel_btn_quadmic_basic_normal,
				R.drawable.swivel_btn_quadmic_basic_pressed, R.drawable.swivel_btn_quadmic_basic_pressed);
	}
	
	@Override
	public void changeBtnType(int type) {
		// This does nothing until the GL button exists.
		if (mGLBtn == null) return;
		switch (type) {
		case 0:
			mGLBtn.setImageSrcAndBg(0, R.drawable.swivel_btn_quadmic_basic_normal,
					R.drawable.swivel_btn_quadmic_basic_pressed, R.drawable.swivel_btn_quadmic_basic_pressed);
			break;
		case 2:
			mGLBtn.setImageSrcAndBg(0, R.drawable.swivel_btn_quadmic_asmr_normal,
					R.drawable.swivel_btn_quadmic_asmr_pressed, R.drawable.swivel_btn_quadmic_asmr_pressed);
			break;
		case 3:
			mGLBtn.setImageSrcAndBg(0, R.drawable.swivel_btn_quadmic_voicebokeh_normal,
					R.drawable.swivel_btn_quadmic_voicebokeh_pressed, R.drawable.swivel_btn_quadmic_voicebokeh_pressed);
			break;
		default:
			// Types not listed above, such as 1, use the parent's images.
			super.changeBtnType(type);
			break;
		}		
	}
	
	@Override
	public int getBtnSize() {
		// The swivel basic drawable's intrinsic height is used as the button size.
		return mInf.getSCInf().getActCtx().getDrawable(R.drawable.swivel_btn_quadmic_basic_normal).getIntrinsicHeight();
	}

	@Override
	public int getDownPos() {
		// The position is 0.4486 of the screen size, as computed by RC.getSizeByPercentage.
		mWhereAmI = false;
		int buttonDownPos = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(
				true,
				0.4486f,
				true);
		return buttonDownPos;
	}
}
