/*
 * Quick-button item for filters, whose icon comes from the filter manager unless a resource is
 * passed in. On MTK chipsets without the framework shot path, it starts disabled when the current
 * camera has a raw-sensor picture size selected. After a click it moves the quick-button magnet.
 * Icon changes play one of four Lottie clips, chosen by the target drawable. When no clip is
 * named, the film-emulator setting and the selection state choose it.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemFilter extends GLQFLItem {

    public GLQFLItemFilter(QFLBtns.QflBtnInf qflBtnInf) {
        // Delegates with the icon the filter manager reports for the current filter.
        this(qflBtnInf, qflBtnInf.getSCInf().getFilterMgr().getFilterQFLImage());
    }

    public GLQFLItemFilter(QFLBtns.QflBtnInf qflBtnInf, int resource) {
        super(resource,
                3,
                qflBtnInf,
                new int[]{84, 83},
                new int[]{R.string.Advanced_beauty_filter, R.string.Advanced_beauty_filter},
                EXPAND.NONE,
                R.id.acc_qfl_filter,
                FunctionProperties.isSupportedLottie() ? new String[]{ "qfl_filter_normal_pressed.json",
                                                                        "qfl_filter_pressed_normal.json",
                                                                        "qfl_filter_pressed_selected.json",
                                                                        "qfl_filter_selected_pressed.json"} : null);
        mScalableEffet = (mAniView == null);
        // The raw-sensor check runs only when a camera context exists, because the camera id is
        // read from it.
        if(ModelProperties.isMTKChipset() && !FunctionProperties.isEnableFrameworkShotSolution()
                && mQflBtnInf.getSCInf().getCamCtx() != null) {
            if(PropMgr.get(this).isRawSensorPictureSizeSelected(mQflBtnInf.getSCInf().getCamCtx().getCameraId())) {
                mIsEnabled = false;
            }
        }
    }

    @Override
    public boolean drawWithAccentColor() {
        return false;
    }

    @Override
    public boolean onQFLClickedAfter(){
        super.onQFLClickedAfter();
        mQflBtnInf.getSCInf().moveQflMagnet(false, true);
        return true;
    }

    @Override
    public void updateIconIdxWithAni(int resid){
        // Animation is used only when the clip array length equals mJsonFileSize, which guards the
        // indexed reads below. Otherwise the static icon update runs.
        if(mAniView != null && mAniJsonFile != null && mAniJsonFile.length == mJsonFileSize){
            mResId = resid;
            // The pressed and selected drawables both play clip 2, and normal plays clip 1. Any
            // other id plays nothing but still sets mResId.
            switch (mResId) {
                case R.drawable.btn_quickbutton_filter_pressed:
                case R.drawable.btn_quickbutton_filter_selected:
                    playLottieAnimation(mAniJsonFile[2]);
                    break;
                case R.drawable.btn_quickbutton_filter_normal:
                    playLottieAnimation(mAniJsonFile[1]);
                    break;
            }
        } else {
            super.updateIconIdx(resid);
        }
    }

    @Override
    public void playLottieAnimation(String file) {
        if(mAniView == null) return;
        // With no clip given, a film value other than 0_film.dat picks clip 3 when selected or
        // clip 2 otherwise. A film value of 0_film.dat picks clip 0 or clip 1 the same way.
        if(file == null){
            if(!"0_film.dat".equals(getSCInf().getSettingValue("key_film_emulator"))) {
                file = (mIsSelected) ? mAniJsonFile[3] : mAniJsonFile[2];
            } else {
                file = (mIsSelected) ? mAniJsonFile[0] : mAniJsonFile[1];
            }
        }
        mAniView.playLottieAnimation(file);
    }
}
