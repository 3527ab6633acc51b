/*
 * Quick-function blur button that passes its icon, strings and identifiers to GLQFLItem, adding
 * Lottie animation files only when supported.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLBlur extends GLQFLItem {
    public GLQFLBlur(QFLBtns.QflBtnInf qflBtnInf) {
        super(R.drawable.btn_quickbutton_blur, 21, qflBtnInf, new int[] {214, 213},
                new int[] {R.string.depth, R.string.depth}, EXPAND.NONE, R.id.acc_qfl_dummuy,
                FunctionProperties.isSupportedLottie() ? new String[] { "qfl_bluroff_bluron.json", "qfl_bluron_bluroff.json" } : null);

        // Uses the scaling effect only when no animation view exists.
        mScalableEffet = mAniView == null;
    }

    @Override
    public boolean onQFLClickedAfter() {
        super.onQFLClickedAfter();
        // After the base click handling, asks the shared interface to move the magnet.
        mQflBtnInf.getSCInf().moveQflMagnet(false, true);
        return true;
    }
}
