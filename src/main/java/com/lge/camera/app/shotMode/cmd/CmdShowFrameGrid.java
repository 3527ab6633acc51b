/*
 * Shows or hides the preview grid view. run first sizes the grid from the preview margins, then
 * compares the requested value with the view's current visibility and does nothing if they already
 * match; otherwise it animates through FrameGridView or sets the visibility directly.
 */
package com.lge.camera.app.shotMode.cmd;

import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.FrameGridView;
import com.lge.camera.state.MarginProvider;

public class CmdShowFrameGrid extends CommandWrapper {

    /**
     * "on" shows the grid; any other value, including the empty default, hides it.
     */
    protected String mValue = "";
    protected boolean mIsUseAnimation = false;

    public CmdShowFrameGrid(CtxInf inf) {
        super(inf);
    }

    public CmdShowFrameGrid set(String value, boolean isUseAnimation) {
        mValue = value;
        mIsUseAnimation = isUseAnimation;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        final String value = mValue;
        View v = mInf.getSCInf().getAct().findViewById(R.id.preview_frame_grid);

        // Layout is applied even when the visibility ends up unchanged.
        setLayoutParams();

        boolean useAnim = mIsUseAnimation;
        // Turning on a grid that is not yet visible always animates, even when animation was not
        // requested.
        if (false == useAnim && "on".equals(value) && v != null && v.getVisibility() != View.VISIBLE) {
            useAnim = true;
        }

        if (v != null) {
            final int V = "on".equals(value) ? View.VISIBLE : View.GONE;
            // Already at the target state, so neither the animation nor a visibility change runs.
            if (V == v.getVisibility()) {
                return;
            } if (useAnim) {
                ((FrameGridView) v).startGridViewAnimation("on".equals(value));
            } else {
                v.setVisibility(V);
            }
        }
    }

    /**
     * Sizes and positions the grid from the PREV_MARGIN values; a missing view is skipped.
     */
    protected void setLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MarginProvider.PREV_MARGIN.WIDTH.mVal,
                MarginProvider.PREV_MARGIN.HEIGHT.mVal);
        params.topMargin = MarginProvider.PREV_MARGIN.START.mVal;
        params.leftMargin = MarginProvider.PREV_MARGIN.TOP.mVal;
        View child = mInf.getSCInf().getAct().findViewById(R.id.preview_frame_grid);
        if (child != null) {
            child.setLayoutParams(params);
        }
    }
}
