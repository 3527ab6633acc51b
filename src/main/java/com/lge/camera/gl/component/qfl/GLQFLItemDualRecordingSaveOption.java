/*
 * Quick-button item for the dual-recording save option. The showing flag picks the starting
 * drawable selector. Touch-up and the post-animation step both go through the animation-synced
 * path.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemDualRecordingSaveOption extends GLQFLItem {

    public GLQFLItemDualRecordingSaveOption(QFLBtns.QflBtnInf qflBtnInf, boolean showing) {
        super(showing ? R.drawable.selector_qfl_dual_recording_save_as_showing :
                R.drawable.selector_qfl_dual_recording_discrete_save,
                100,
                qflBtnInf,
                new int[]{1002, 1001},
                new int[]{R.string.dual_recording_save_as_showing, R.string.dual_recording_discrete_save},
                EXPAND.NONE,
                R.id.acc_qfl_dual_recording_save_option,
                null);
    }

    @Override
    public boolean drawWithAccentColor() {
        return (mAniView == null && isPressed());
    }

    @Override
    public void updateSelIdxAfterPlayAnimation() {
        // The pending resource id is applied before the selection index is refreshed.
        mUpdateResIdRunnable.run();
        updateSelIdx();
    }


    @Override
    protected void doTouchUp() {
        doTouchUpSyncWithAnimation();
    }
}
