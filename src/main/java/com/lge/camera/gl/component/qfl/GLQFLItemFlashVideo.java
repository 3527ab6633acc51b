/*
 * Two-state quick-button item for flash during video, reading flash-mode for the front or rear
 * camera as the current camera dictates. update sets the icon, index and enabled state from that
 * value and from flash hardware support, then stores a matching on/off description. When the clip
 * array is complete, icon changes play an on or off Lottie clip. The resource id is handed to
 * mUpdateResIdRunnable and is applied only when updateSelIdxAfterPlayAnimation runs it. Clicks are
 * refused with a toast when the battery check reports a nonzero level.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

public class GLQFLItemFlashVideo extends GLQFLItem {

    public GLQFLItemFlashVideo(QFLBtns.QflBtnInf qflBtnInf) {
        super(0,
                5,
                qflBtnInf,
                new int[]{205, 206},
                new int[]{R.string.flash_off, R.string.flash_on},
                EXPAND.NONE,
                R.id.acc_qfl_flash,
                FunctionProperties.isSupportedLottie() ? new String[]{"qfl_light_on.json", "qfl_light_off.json"} : null);
        update();
        mScalableEffet = (mAniView == null);
    }

    @Override
    public void update() {
        int icon = R.drawable.btn_quickbutton_flash2_off_normal;
        int index = 0;
        // The rear-camera flag selects which camera's flash-mode value is read, so the value
        // follows the active camera.
        String flashValue = mQflBtnInf.getSCInf().getSettingValue("flash-mode", mQflBtnInf.getSCInf().getCamCtx().isRearCamera());
        if ("on".equals(flashValue)) {
            icon = R.drawable.btn_quickbutton_flash2_on_normal;
            index = 1;
        }
        CamLog.d("CameraApp", "GLQFLItemFlashVideo isRearCamera : " + mQflBtnInf.getSCInf().getCamCtx().isRearCamera() + " value : " + flashValue);

        mResId = icon;
        mSelectIndex = index;

        boolean hasFlash = CameraDeviceUtils.isFlashSupported(mQflBtnInf.getSCInf().getCamCtx().getCameraId());
        // Without flash hardware the item is disabled, but it still shows the stored value.
        setEnabled(hasFlash);
        setContentsDesc("on".equals(flashValue));
    }

    @Override
    public void updateIconIdxWithAni(int resid) {
        if (mAniView != null && mAniJsonFile != null && mAniJsonFile.length == mJsonFileSize) {
            // Only the pending id is stored here. mResId changes when
            // updateSelIdxAfterPlayAnimation runs the runnable.
            mUpdateResIdRunnable.setResId(resid);
            switch (resid) {
                case R.drawable.btn_quickbutton_flash2_on_normal:
                    playLottieAnimation(mAniJsonFile[0]);
                    break;
                case R.drawable.btn_quickbutton_flash2_off_normal:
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

    @Override
    public boolean isClickable() {
        if (!super.isClickable()) {
            return false;
        }

        // Level 1 shows the low-battery toast, and any other nonzero level shows the low-voltage
        // one. Either way the click is refused.
        int level = mQflBtnInf.getSCInf().checkFeatureDisableBatteryLevel(1, false);
        if (level != 0) {
            CamLog.d("CameraApp", "Battery's too low to use flash, return");
            String toastMsg = (level == 1)
                    ? mQflBtnInf.getSCInf().getActCtx().getString(R.string.msg_battery_too_low_to_use_function_flash)
                    : mQflBtnInf.getSCInf().getActCtx().getString(R.string.msg_voltage_too_low_to_use_function_flash);
            ToastMgr.get(mQflBtnInf).showShortToast(toastMsg, false);
            return false;
        }
        return true;
    }

    private String mDescriptionText;
    /**
     * Caches the text before calling the base method, so getCurrentDescription returns it without
     * another lookup.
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
        // Until setContentsDesc caches a value, the text is built lazily from the current
        // flash-mode value.
        if(mDescriptionText == null){
            mDescriptionText = getDescriptionText("on".equals(mQflBtnInf.getSCInf().getSettingValue("flash-mode", mQflBtnInf.getSCInf().getCamCtx().isRearCamera())));
        }
        return mDescriptionText;
    }

    @Override
    public boolean isPlayLottieAniSelf() {
        return true;
    }
}
