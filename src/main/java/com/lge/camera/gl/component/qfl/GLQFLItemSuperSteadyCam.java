/*
 * Drives the super steady cam toggle. Its running flag comes from PropMgr on update and selects
 * index 1 when running, 0 otherwise. The same flag decides the accent color and the on/off
 * accessibility text. Lottie files are supplied only when supported, and touch-up waits for that
 * animation.
 */
package com.lge.camera.gl.component.qfl;

import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemSuperSteadyCam extends GLQFLItem {
	private boolean mIsSuperSteadyCamRunning = false;

	public GLQFLItemSuperSteadyCam(QFLBtns.QflBtnInf qflBtnInf) {
		// message ids: start, end
		super(R.drawable.btn_quickbutton_super_steady_normal,
				34,
				qflBtnInf,
				new int[]{
						122,
						123
				},
				new int[]{ R.string.mode_steady_cam_donottranslate, R.string.mode_steady_cam_donottranslate},
				EXPAND.NONE, 
				R.id.acc_qfl_super_steady,
				FunctionProperties.isSupportedLottie() ? new String[] {
						"qfl_steady_normal_pressed.json",
						"qfl_steady_pressed_normal.json"
				} : null);

		update();
		mScalableEffet = (mAniView == null);
	}

	@Override
	public void update() {
		mIsSuperSteadyCamRunning = PropMgr.get(this).isSuperSteadyCam();
		// Index 1 is the second message, which follows the start/end order.
		mSelectIndex = mIsSuperSteadyCamRunning ? 1 : 0;
		mIsSelected = mIsSuperSteadyCamRunning;
		setContentsDesc();
	}

	@Override
	public boolean drawWithAccentColor() {
		return (mIsSuperSteadyCamRunning);
	}

	/**
	 * Changes only the flag and text; mSelectIndex and mIsSelected stay as set by the last update.
	 */
	public void setSuperSteadyCamRunning(boolean isRunning) {
		mIsSuperSteadyCamRunning = isRunning;
		setContentsDesc();
	}

	@Override
	protected String getCurrentDescription() {
		Resources res = mQflBtnInf.getSCInf().getActCtx().getResources();
		// Formats camera_feature_on or camera_feature_off with the mode name as its argument.
		return res.getString(mIsSuperSteadyCamRunning ? R.string.camera_feature_on : R.string.camera_feature_off,
				res.getString(R.string.mode_steady_cam_donottranslate));
	}

	@Override
	public void updateSelIdxAfterPlayAnimation() {
		// Runs the icon-update runnable before recomputing the selection, so the index follows the
		// new resource.
		mUpdateResIdRunnable.run();
		updateSelIdx();
	}

	@Override
	protected void doTouchUp() {
		doTouchUpSyncWithAnimation();
	}
}
