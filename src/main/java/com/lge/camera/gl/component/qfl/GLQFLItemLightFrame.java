/*
 * Two-state quick-button item for the front light frame, driven by the lightframe-mode setting. At
 * construction a saved reflector mode is resolved first. It sends command 65 with 211 when a
 * reflector is available. Otherwise it sends 65 with 209 and resets the setting to off. update
 * then maps on to index 1 with the on icon, and everything else to off. Icon changes play an on or
 * off Lottie clip and leave the resource-id swap to mUpdateResIdRunnable.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdQFLFlashFront;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemLightFrame extends GLQFLItem {
	
    public GLQFLItemLightFrame(QFLBtns.QflBtnInf qflBtnInf) {
    	super(0,
                10,
                qflBtnInf,
                new int[]{209, 210},
                new int[]{R.string.flash_off, R.string.flash_on},
                EXPAND.NONE,
                R.id.acc_qfl_light_frame,
                FunctionProperties.isSupportedLottie() ? new String[]{"qfl_flashoff_flashon.json", "qfl_flashon_flashoff.json"} : null);
    	// This runs before update, so the reset to off shows in the initial icon and index.
    	if ("reflector".equals(mQflBtnInf.getSCInf().getSettingValue("lightframe-mode"))) {
    		if(qflBtnInf.getSCInf().isAvailableReflector()){
                qflBtnInf.getSCInf().sendCmd(65, new CmdQFLFlashFront(qflBtnInf).set(
                        211, true));
    		}else {
        		qflBtnInf.getSCInf().sendCmd(65, new CmdQFLFlashFront(qflBtnInf).set(
        				209, true));
    			mQflBtnInf.getSCInf().setSetting("lightframe-mode", "off", true);
    		}
		}
        mScalableEffet = (mAniView == null);
    	update();
    }

    @Override
    public void update() {
        int icon = R.drawable.btn_quickbutton_flash_off_button;
        int index = 0;
        // A kept reflector value also falls through here and shows the off icon at index 0.
        if ("on".equals(mQflBtnInf.getSCInf().getSettingValue("lightframe-mode"))) {
            icon = R.drawable.btn_quickbutton_flash_on_button;
            index = 1;
        }
        mResId = icon;
        mSelectIndex = index;
    }

    @Override
    public void updateIconIdxWithAni(int resid) {
        if (mAniView != null && mAniJsonFile != null && mAniJsonFile.length == mJsonFileSize) {
            // Stores the target id for mUpdateResIdRunnable. The on icon plays clip 0, off plays
            // clip 1, and other ids play nothing.
            mUpdateResIdRunnable.setResId(resid);
            switch (resid) {
                case R.drawable.btn_quickbutton_flash_on_button:
                    playLottieAnimation(mAniJsonFile[0]);
                    break;
                case R.drawable.btn_quickbutton_flash_off_button:
                    playLottieAnimation(mAniJsonFile[1]);
                    break;
            }
        } else {
            super.updateIconIdx(resid);
        }
    }

    @Override
    public void updateSelIdxAfterPlayAnimation() {
        mUpdateResIdRunnable.run();
        updateSelIdx();
    }

    @Override
    protected void doTouchUp() {
        doTouchUpSyncWithAnimation();
    }

    @Override
    public boolean drawWithAccentColor() {
        return (mAniView == null && isPressed()) || mSelectIndex == 1;
    }

    private String mDescriptionText;
    /**
     * Caches the description before the base call, so getCurrentDescription returns it directly.
     */
    public void setContentsDesc(boolean contentsValue){
        mDescriptionText = getDescriptionText(contentsValue);
        super.setContentsDesc();
    }

    private String getDescriptionText(boolean contentsValue){
        return mQflBtnInf.getSCInf().getActCtx().getResources().getString(contentsValue ? R.string.flash_on : R.string.flash_off);
    }

    @Override
    protected String getCurrentDescription() {
        // When nothing is cached yet, the text is built from the current lightframe-mode value.
        if(mDescriptionText == null){
            mDescriptionText = getDescriptionText("on".equals(mQflBtnInf.getSCInf().getSettingValue("lightframe-mode")));
        }
        return mDescriptionText;
    }

    @Override
    public boolean isPlayLottieAniSelf() {
        return true;
    }
}
