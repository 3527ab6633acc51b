/*
 * Quad mic manager for the gimbal mode that creates the gimbal-aware button and forwards gimbal
 * area and UI-destroy events to it only when the current button is that subclass. It also places
 * the seek bar from preview ratios.
 */
package com.lge.camera.app.shotMode.gimbal;

import com.lge.camera.device.audio.QuadMicBtn;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class GimbalDOPQuadMicMgr extends QuadMicMgr {
    public GimbalDOPQuadMicMgr(QuadMicMgrInf soundZoomMgrInf) {
        super(soundZoomMgrInf);
    }

    @Override
    protected QuadMicBtn createQuadMicBtn() {
        return new GimbalDOPQuadMicBtn(this);
    }

    public void onGimbalAreaExpanded(boolean expanded) {
        if (mQuadMicBtn instanceof GimbalDOPQuadMicBtn) {
            ((GimbalDOPQuadMicBtn)mQuadMicBtn).onGimbalAreaExpanded(expanded);
        }
    }

    @Override
    protected int getSeekBarBottomMargin(int seekBarHeight) {
        RatioCalculator calc = RC.get(mInf);
        // A top margin of 200, a slot of 60 and a seek bar of 40 give a dummy margin of 10 and a
        // result of 200 - (40 + 10) = 150.
        int seekbarTopMargin = calc.getSizeP(true, calc.getPreviewBottomMarginRatio() - 0.061f);
        int dummyHeight = calc.getSizeByPercentage(true, 0.057f);
        int dummyMargin = (dummyHeight - seekBarHeight) / 2;

        return seekbarTopMargin - (seekBarHeight + dummyMargin);
    }

    public void onDestroyGimbalUi() {
        if (mQuadMicBtn instanceof GimbalDOPQuadMicBtn) {
            ((GimbalDOPQuadMicBtn)mQuadMicBtn).onDestroyGimbalUi();
        }
    }
}
