/*
 * Drives the self-timer quick button. update maps the key_camera_timer setting to one of four
 * icons and an index that matches the off, 3s, 5s and 10s message order.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

public class GLQFLItemTimer extends GLQFLItem {

	public GLQFLItemTimer(QFLBtns.QflBtnInf qflBtnInf) {
		// message ids: off, 3s, 5s, 10s
		super(0, 15, qflBtnInf, new int[] {
				200,
				201,
				202,
				203 }, new int[] {
				R.string.timer_off, R.string.timer_3sec, R.string.timer_5sec,
				R.string.timer_10sec }, EXPAND.GROUP,
				R.id.acc_qfl_timer,
				null);
		this.update();

		mScalableEffet = (mAniView == null);
	}

	@Override
	public boolean drawWithAccentColor() {
		// Any timer other than off stays accented.
		return (mAniView == null && isPressed()) || (mSelectIndex != 0);
	}

	@Override
	public void update() {
		int iconIdx = 0;
		String timerVal = mQflBtnInf.getSCInf().getSettingValue(
				"key_camera_timer");
		CamLog.d("CameraApp", "#[TIMER] timersetting : " + timerVal);
		if ("3".equals(timerVal)) {
			mResId = R.drawable.btn_quickbutton_timer_3s_qfl;
			iconIdx = 1;
		} else if ("5".equals(timerVal)) {
			mResId = R.drawable.btn_quickbutton_timer_5s_qfl;
			iconIdx = 2;
		} else if ("10".equals(timerVal)) {
			mResId = R.drawable.btn_quickbutton_timer_10s_qfl;
			iconIdx = 3;
		} else {
			mResId = R.drawable.btn_quickbutton_timer_off_qfl;
			iconIdx = 0;
		}
		mSelectIndex = iconIdx;
	}

}
