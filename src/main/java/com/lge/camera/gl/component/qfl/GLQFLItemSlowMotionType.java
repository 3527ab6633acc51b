/*
 * Slow-motion type quick button that refreshes its accessibility text whenever its icon index
 * changes.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemSlowMotionType extends GLQFLItem {

	public GLQFLItemSlowMotionType(int iconResId, int id,
			QFLBtns.QflBtnInf qflBtnInf, int[] Messages,
			int[] DescriptionResId, EXPAND expand, int accId) {
		super(iconResId, id, qflBtnInf, Messages,
				DescriptionResId, expand,
				accId,
				null);
	}

	@Override
	public boolean drawWithAccentColor() {
		return (mAniView == null && isPressed());
	}

	@Override
	public void updateIconIdx(int selfIndex) {
		super.updateIconIdx(selfIndex);
		// Refreshed after the base update so the text matches the new mResId.
		setContentsDesc();
	}

	@Override
	protected String getCurrentDescription() {
		// Only the all-frames icon yields the all string; every other icon reads as the partial
		// slow-motion type.
		switch (mResId) {
		case R.drawable.btn_quickbutton_slomo_all_normal:
			return mQflBtnInf.getSCInf().getActCtx().getResources().getString(R.string.slow_motion_btn_type_all);
		default:
			return mQflBtnInf.getSCInf().getActCtx().getResources().getString(R.string.slow_motion_type_part_slo_mo);
		}
	}
}
