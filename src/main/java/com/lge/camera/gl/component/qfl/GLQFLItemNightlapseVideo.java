/*
 * Two-state quick-button item for night time-lapse video, whose selection and running flag come
 * from a saved preference. The running flag alone decides the accent colour and the on/off
 * description. setNightlapseRunning can change the running flag without touching the selection
 * index. Touch-up and the post-animation step go through the animation-synced path.
 */
package com.lge.camera.gl.component.qfl;

import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.SharedPreferenceUtil;

public class GLQFLItemNightlapseVideo extends GLQFLItem {

    public GLQFLItemNightlapseVideo(QFLBtns.QflBtnInf qflBtnInf) {
        super(R.drawable.btn_quickbutton_nightlapse_normal,
                56,
                qflBtnInf,
                new int[]{800, 801},
                new int[]{R.string.night_time_lapse_video, R.string.night_time_lapse_video},
                EXPAND.NONE,
                R.id.acc_qfl_nightlapse,
                FunctionProperties.isSupportedLottie() ? new String[] {"nightlapse_pressed.json", "nightlapse_normal.json"} : null);
        update();
        mScalableEffet = (mAniView == null);
    }

    @Override
    public void update(){
        boolean state = SharedPreferenceUtil.getNightTimeLapse(mQflBtnInf.getSCInf().getActCtx());
        // The running flag, index and selected flag are all set from the same saved value, so they
        // agree after each update.
        mIsNightlapseRunning = state;
        mSelectIndex = state ? 1 : 0;
        mIsSelected = state;
        setContentsDesc();
    }

    private boolean mIsNightlapseRunning = false;
    @Override
    public boolean drawWithAccentColor() {
        return mIsNightlapseRunning;
    }

    public void setNightlapseRunning(boolean enable){
        mIsNightlapseRunning = enable;
        setContentsDesc();
    }

    @Override
    protected String getCurrentDescription() {
        Resources res = mQflBtnInf.getSCInf().getActCtx().getResources();
        // The feature name is passed as a format argument into the on or off string.
        String onOff = res.getString(mIsNightlapseRunning ? R.string.camera_feature_on :
                R.string.camera_feature_off, res.getString(R.string.night_time_lapse_video));
        return onOff;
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


}
