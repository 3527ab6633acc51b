/*
 * Quick-button group item for photo flash, with off, on and auto. update turns the flash-mode
 * setting into an icon and an index. It forces off and disables the item when HDR is on, when the
 * current camera has no flash, or when a saved HDR value of 1 meets a low-light report from the AI
 * manager. isClickable adds a battery check on top of the base rule and shows a toast when it
 * refuses.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

public class GLQFLItemFlash extends GLQFLItem {

    public GLQFLItemFlash(QFLBtns.QflBtnInf qflBtnInf) {
        super(0,
                5,
                qflBtnInf,
                new int[]{205, 206, 208},
                new int[]{R.string.flash_off, R.string.flash_on, R.string.flash_auto},
                EXPAND.GROUP,
                R.id.acc_qfl_flash,
                null);
        update();
        mScalableEffet = (mAniView == null);
    }

    @Override
    public void update() {
        int icon = R.drawable.btn_quickbutton_flash_off_button;
        int index = 0;
        // Any value other than on or auto, including null, keeps off at index 0.
        String flashValue = mQflBtnInf.getSCInf().getSettingValue("flash-mode");
        if ("on".equals(flashValue)) {
            icon = R.drawable.btn_quickbutton_flash_on_button;
            index = 1;
        } else if ("auto".equals(flashValue)) {
            icon = R.drawable.btn_quickbutton_flash_auto_button;
            index = 2;
        }
        ListPreference hdrPref = mQflBtnInf.getSCInf().getListPreference("hdr-mode");
        String hdrValue = mQflBtnInf.getSCInf().getSettingValueWithMenu("hdr-mode");
        // The menu-aware HDR value counts on its own. The saved preference counts only when the AI
        // manager exists and reports low-light lux.
        if ("1".equals(hdrValue)
                || !CameraDeviceUtils.isFlashSupported(mQflBtnInf.getSCInf().getCamCtx().getCameraId())
                || (hdrPref != null && "1".equals(hdrPref.loadSavedValue())
                && mQflBtnInf.getSCInf().getAIMgr() != null
                && mQflBtnInf.getSCInf().getAIMgr().getLowLightLux())) {
            setEnabled(false);
            CamLog.d("CameraApp", "HDR on or flash not support camera : Flash disabled");
            icon = R.drawable.btn_quickbutton_flash_off_button;
            index = 0;
        } else {
            setEnabled(true);
            CamLog.d("CameraApp", "HDR auto/off : Flash enabled");
        }
        mResId = icon;
        mSelectIndex = index;
        setContentsDesc();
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

        // Any nonzero level blocks the click. Level 1 selects the low-battery message, and any
        // other nonzero level selects the low-voltage one.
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
}
