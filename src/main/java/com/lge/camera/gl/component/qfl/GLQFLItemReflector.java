/*
 * Drives the front light-frame quick button, with off, on and reflector states read from the
 * lightframe-mode setting. If reflector is stored but not available, the constructor sends the off
 * message and writes off back to the setting before update sets the icon.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlashFront;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemReflector extends GLQFLItem {

	public GLQFLItemReflector(QFLBtns.QflBtnInf qflBtnInf) {
		// message ids: flash off, flash on, reflector
		super(0, 10,
				qflBtnInf,
				new int[] { 209,
				210,
				211 }, 
				new int[] { R.string.flash_off, R.string.flash_on, R.string.flash_reflector },
				EXPAND.GROUP, R.id.acc_qfl_light_frame,
				null);

		String lightframeVal = mQflBtnInf.getSCInf().getSettingValue(
				"lightframe-mode");
		// A stored reflector value is re-sent as the reflector message when available; otherwise
		// it is replaced by off in both the command and the setting.
		if ("reflector".equals(lightframeVal)) {
			if (qflBtnInf.getSCInf().isAvailableReflector()) {
				CmdQFLFlashFront cmdQFLFlash = new CmdQFLFlashFront(qflBtnInf);
				qflBtnInf.getSCInf().sendCmd(65, cmdQFLFlash.set(211, true));
			} else {
				CmdQFLFlashFront cmdQFLFlash = new CmdQFLFlashFront(qflBtnInf);
				qflBtnInf.getSCInf().sendCmd(65, cmdQFLFlash.set(209, true));
				mQflBtnInf.getSCInf().setSetting("lightframe-mode", "off", true);
			}
		}
		this.update();

		mScalableEffet = (mAniView == null);
	}

	@Override
	public void update() {
		String lightframeVal = mQflBtnInf.getSCInf().getSettingValue("lightframe-mode");
		int iconIdx = 0;
		int resId = R.drawable.btn_quickbutton_flash_off_button;
		if ("on".equals(lightframeVal)) {
			resId = R.drawable.btn_quickbutton_flash_on_button;
			iconIdx = 1;
		} else {
			resId = R.drawable.btn_quickbutton_flash_off_button;
			iconIdx = 0;
		}

		// Checked after the on/off test so reflector overrides it; indices 0, 1 and 2 follow the
		// message and description order given to super.
		if ("reflector".equals(lightframeVal)) {
			resId = R.drawable.btn_quickbutton_flash_reflect;
			iconIdx = 2;
		}
		mResId = resId;
		mSelectIndex = iconIdx;
	}

	@Override
	public boolean drawWithAccentColor() {
		// Accented while pressed without an animation view, or while on; reflector is not
		// accented.
		return (mAniView == null && isPressed())
				|| mSelectIndex == 1;
	}
}
