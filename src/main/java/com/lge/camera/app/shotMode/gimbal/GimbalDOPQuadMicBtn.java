/*
 * Quad mic button whose resting position follows whether the gimbal control area is expanded;
 * mExpanded starts true, changes through onGimbalAreaExpanded and goes back to true in
 * onDestroyGimbalUi. Both positions are derived from the LCD size, a preview height of 4/3 of
 * size[1], and ratio-based margins.
 */
package com.lge.camera.app.shotMode.gimbal;

import com.lge.camera.R;
import com.lge.camera.device.audio.QuadMicBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class GimbalDOPQuadMicBtn extends QuadMicBtn {
    protected boolean mExpanded = true;

    public GimbalDOPQuadMicBtn(QuadMicBtnInf inf) {
        super(inf);
    }

    @Override
    public int getDownPos() {
        mWhereAmI = false;
        // Expanded puts the button at the area top, collapsed at the area bottom;
        // onGimbalAreaExpanded uses this as the bottom margin.
        return mExpanded ? getGimbalAreaTop() : getGimbalAreaBottom();
    }

    @Override
    public int getBtnSize() {
        return mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_gimbal_ui_on).getIntrinsicHeight();
    }

    public int getGimbalAreaTop() {
        RatioCalculator calc = RC.get(mInf);
        // Centers the button in a 0.061 ratio slot: a slot of 88 and a button of 60 give a margin
        // of 14.
        int margin = (calc.getSizeP(true, 0.061f) - getBtnSize()) / 2;
        int[] size = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // For size[1] = 1080, previewHeight is 1440.
        int previewHeight = (int) (size[1] / 3f * 4f);

        return size[0] - previewHeight + calc.getSizeP(true, 0.002f) + margin;
    }

    public int getGimbalAreaBottom() {
        RatioCalculator calc = RC.get(mInf);
        int margin = (calc.getSizeP(true, 0.061f) - getBtnSize()) / 2;
        int[] size = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int previewHeight = (int) (size[1] / 3f * 4f);

        // Lower than getGimbalAreaTop by the sizes for ratios 0.002 plus 0.157.
        return size[0] - previewHeight - calc.getSizeP(true, 0.157f) + margin;
    }

    public void onGimbalAreaExpanded(boolean expanded) {
        mExpanded = expanded;
        // The new state is stored even when the button can't show, so the next getDownPos uses it.
        if (canShowBtn()) {
            GLPosParam posParam = mGLBtn.getPosParam();
            GLPosParam.MarginParams margin = posParam.getMargin();
            posParam.setMargin(margin.left, margin.top, margin.right, getDownPos());
            mGLBtn.setPosParam(posParam);
            mGLBtn.requestRender();
        }
    }

    public void onDestroyGimbalUi() {
        mExpanded = true;
    }
}
