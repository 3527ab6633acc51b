/*
 * Quick-button item whose selection follows the activity's presentation mode. update maps modes 4
 * and 2 to index 1 and selected, and every other mode to index 0. drawWithAccentColor highlights
 * the item while it is selected, or while it is pressed with no animation view.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemDualDisplay extends GLQFLItem {

    public GLQFLItemDualDisplay(QFLBtns.QflBtnInf qflBtnInf) {
        super(R.drawable.btn_quickbutton_dual_display,
                45,
                qflBtnInf,
                new int[]{125, 124},
                new int[]{R.string.dd_Mirror_mode, R.string.dd_Mirror_mode},
                EXPAND.NONE,
                R.id.acc_qfl_expand,
                FunctionProperties.isSupportedLottie() ? new String[] {"qfl_mirromode_on.json", "qfl_mirromode_off.json"} : null);
        update();
        // The scale effect is turned on only when there is no animation view.
        mScalableEffet = (mAniView == null);
    }

    @Override
    public void update() {
        int state = mQflBtnInf.getSCInf().getAct().getPresentationMode();
        if (state == 4
                || state == 2) {
            mSelectIndex = 1;
            setSelected(true);
        } else {
            mSelectIndex = 0;
            setSelected(false);
        }
    }

    @Override
    public boolean drawWithAccentColor() {
        return (mAniView == null && isPressed()) || mSelectIndex == 1;
    }
}
