/*
 * Adapts the init guide manager to swivel models. It picks the base view and places the mode guide
 * button according to whether the swivel state is active. It uses InitModeSwivelGimbalGuide for
 * the swivel gimbal video mode. The tutorial-hide and next-page calls are passed on only when the
 * current guide is that type, and do nothing otherwise.
 */
package com.lge.camera.dialog.initGuide;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelInitGuideMgr extends InitGuideMgr {
	public SwivelInitGuideMgr(InitialGuideManagerBase.InitGuideInf inf) {
		super(inf);
	}

	@Override
	ViewGroup getBaseViewGroup() {
		if(ModelProperties.isSwivelModel()){
			// In the swivel state the guide attaches to the swivel UI base; otherwise it attaches
			// to the preview GL overlay.
			return mInf.getSCInf().isSwivelState() ? (ViewGroup) mInf.getSCInf().getAct().findViewByIdPresent(R.id.swivel_app_ui_base) :
					(ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.preview_gl_overlay_layout);

		}else {
			return super.getBaseViewGroup();
		}
	}

	@Override
	public void initModeInitGuideButtonLayout(){
		super.initModeInitGuideButtonLayout();

		if(!ModelProperties.isSwivelModel()){
			return;
		}

		// Skipped when the layout or its params are missing. The cast assumes the parent is a
		// RelativeLayout.
		if(mModeInitLayout != null && mModeInitLayout.getLayoutParams() != null){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mModeInitLayout.getLayoutParams();
			if(mInf.getSCInf().isSwivelState()) {
				Utils.resetLayoutParameter(param);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.addRule(RelativeLayout.ALIGN_PARENT_START);

				int previewSizeW = RC.get(mInf.getSCInf().getActCtx())
						.getSizeP(false, 1);
				int previewSizeH = RC.get(mInf.getSCInf().getActCtx())
						.getSizeP(true, 1);

				// Half the gap between the preview height and a 16:9 height for the preview width,
				// plus 2.03% of the height. With W=1080 and H=2340: 1080*16/9=1920 (integer
				// division), (2340-1920)/2=210, and 2340*0.0203≈47.5, so the margin is 257.
				int bottomMargin = (int) ((previewSizeH - previewSizeW * 16 / 9) / 2 +
						previewSizeH * 0.0203F); //2.03%

				// The start margin is 4.62% of the width, so 1080 gives 49.
				param.setMargins((int)(previewSizeW * 0.0462F), 0,
						0, bottomMargin);

				RelativeLayout.LayoutParams buttonPrams = (RelativeLayout.LayoutParams) mModeInitButton.getLayoutParams();
				// Clearing the button's own margins leaves the layout margins alone to place it.
				buttonPrams.setMargins(0, 0, 0,0);
				mModeInitButton.setLayoutParams(buttonPrams);

			}else{
				Utils.resetLayoutParameter(param);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				param.addRule(RelativeLayout.ALIGN_PARENT_START);
				// Out of the swivel state the layout sits at the top-start corner, pushed down by
				// one quick-button width.
				param.bottomMargin = 0;
				param.topMargin = RC.get(mInf).getQuickButtonWidth();
			}
		}
	}


	@Override
	protected InitModeGuide createModeGuide(){
		if("mode_swivel_gimbal_video".equals(mInf.getSCInf().getCurShotMode())){
			return new InitModeSwivelGimbalGuide(mInf);
		}else{
			return super.createModeGuide();
		}
	}

	@Override
	public boolean isModeGuideRunning(){
		if(super.isModeGuideRunning()){
			return true;
		}else{
			// A gimbal guide hidden for the tutorial still counts as running, so callers treat it
			// as active.
			return (mModeGuide instanceof InitModeSwivelGimbalGuide)
					&& ((InitModeSwivelGimbalGuide) mModeGuide).isHideGimbalGuideForTutorial();

		}
	}

	public void hideGimbalGuideForTutorial(boolean hide){
		if(mModeGuide instanceof InitModeSwivelGimbalGuide){
			((InitModeSwivelGimbalGuide)mModeGuide).hideGimbalGuideForTutorial(hide);
		}
	}

	public void enableNextPage(boolean next){
		if(mModeGuide instanceof InitModeSwivelGimbalGuide){
			((InitModeSwivelGimbalGuide)mModeGuide).enableNextPage(next);
		}
	}
}
