/*
 * Drives the video light-frame quick button with only off and reflector states. When front and
 * rear recording run together and this is not the rear camera, the setting is read through the
 * two-argument lookup with false. The constructor sets the icon, then sends the reflector message
 * only if reflector is stored and available, and the off message otherwise.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdQFLVideoReflector;
import com.lge.camera.device.angle.OpticCameraMgr;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemVideoReflector extends GLQFLItem {

	public GLQFLItemVideoReflector(QFLBtns.QflBtnInf inf) {
	
		// message ids: flash off, reflector
		super(0, 14, inf, 
				new int[]{ 209, 211 }, 
				new int[] { R.string.flash_off, R.string.flash_reflector },
				EXPAND.NONE, 
				R.id.acc_qfl_flash,
				null);
		
		// Same source choice as update, so the command sent agrees with the icon shown.
		String lightframeVal = OpticCameraMgr.isRearAndFrontRecording() && !mQflBtnInf.getSCInf().isRearCamera() ?
				mQflBtnInf.getSCInf().getSettingValue("lightframe-mode", false)
				: mQflBtnInf.getSCInf().getSettingValue("lightframe-mode");
		this.update();
		if ("reflector".equals(lightframeVal) && inf.getSCInf().isAvailableReflector()) {
			CmdQFLVideoReflector cmdQFLFlash = new CmdQFLVideoReflector(inf);
			inf.getSCInf().sendCmd(65, cmdQFLFlash.set(211, true));
		} else {
			CmdQFLVideoReflector cmdQFLFlash = new CmdQFLVideoReflector(inf);
			inf.getSCInf().sendCmd(65, cmdQFLFlash.set(209, true));
		}
	}

	@Override
	public void update() {
		boolean isRearAndFrontRecording = OpticCameraMgr.isRearAndFrontRecording();
		String lightframeVal = isRearAndFrontRecording && !mQflBtnInf.getSCInf().isRearCamera()?
				mQflBtnInf.getSCInf().getSettingValue("lightframe-mode", false) 
				: mQflBtnInf.getSCInf().getSettingValue("lightframe-mode");
		int iconIdx = 0;
		int resId = R.drawable.btn_quickbutton_flash_off_normal;
		// Any value other than reflector, including on, shows the off icon at index 0.
		if ("reflector".equals(lightframeVal)) {
			resId = R.drawable.btn_quickbutton_flash_reflect;
			iconIdx = 1;
		} 
		mResId = resId;
		mSelectIndex = iconIdx;
	}

	@Override
	public boolean drawWithAccentColor() {
		return (mAniView == null && isPressed());
	}
}
