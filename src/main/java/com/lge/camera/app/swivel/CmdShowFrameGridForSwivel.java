/*
 * Shows or hides the preview frame grid for the swivel layout, first sizing it to the preview area
 * given by MarginProvider.
 */
package com.lge.camera.app.swivel;

import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.cmd.CmdShowFrameGrid;
import com.lge.camera.components.FrameGridView;
import com.lge.camera.state.MarginProvider;

public class CmdShowFrameGridForSwivel extends CmdShowFrameGrid {
    public CmdShowFrameGridForSwivel(CtxInf ctx) {
        super(ctx);
    }

    @Override
    public void run() {
        View gridView = this.mInf.getSCInf().getAct().findViewByIdPresent(R.id.dd_preview_frame_grid);
        if (gridView == null) {
            return;
        }
        if (gridView != null) {
            setLayoutParams();
            String value = this.mValue;
            boolean isAnimation = this.mIsUseAnimation;
            // Turning the grid on while it is not visible always animates, even when no animation
            // was asked for; turning it off animates only on request.
            isAnimation = !isAnimation && "on".equals(value) && gridView.getVisibility() != 0 ? true : isAnimation;
            int vis = "on".equals(value) ? 0 : 8;
            // When the grid is already in the wanted state (0 is VISIBLE, 8 is GONE), nothing is
            // animated or changed.
            if (vis == gridView.getVisibility()) {
                return;
            }
            if (isAnimation) {
                ((FrameGridView) gridView).startGridViewAnimation("on".equals(value));
                return;
            } else {
                gridView.setVisibility(vis);
                return;
            }
        }
    }

    @Override
    protected void setLayoutParams() {
        View contentView = this.mInf.getSCInf().getAct().findViewByIdPresent(R.id.dd_preview_frame_grid);
        if (contentView == null) {
            return;
        }
        // The grid takes the preview width and height and is pushed down from the top of its
        // RelativeLayout parent by the START value.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MarginProvider.PREV_MARGIN.WIDTH.mVal, MarginProvider.PREV_MARGIN.HEIGHT.mVal);
        params.topMargin = MarginProvider.PREV_MARGIN.START.mVal;
        if (contentView != null) {
            contentView.setLayoutParams(params);
        }
    }
}
