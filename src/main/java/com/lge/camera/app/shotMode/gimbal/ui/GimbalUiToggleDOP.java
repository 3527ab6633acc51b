/*
 * Drives the button that expands and collapses the gimbal area. A click only asks the host through
 * GimbalUiToggleInf for the opposite of the button's selected state, and the host reports back
 * through onGimbalAreaExpanded, which sets the selected state and moves the button. Selected means
 * expanded, and the button starts selected. The collapsed offset is the height of the area
 * background, read from its first layout that has a size, and while a tutorial runs the button is
 * disabled and a collapsed area is asked to expand.
 */
package com.lge.camera.app.shotMode.gimbal.ui;

import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.gimbal.ui.GimbalUiAreaInf;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.util.AnimationUtil;

public class GimbalUiToggleDOP implements GimbalUiAreaInf, GimbalUiDOPInf {
    protected GimbalUiToggleInf mInf = null;
    protected RotateImageButton mToggleBtn = null;
    /**
     * Downward offset of the button when collapsed, equal to the area background's height; 0 until
     * that background first lays out with a size.
     */
    protected int mCollapsedY = 0;

    public GimbalUiToggleDOP(GimbalUiToggleInf inf, ViewGroup viewGroup) {
        mInf = inf;

        mToggleBtn = (RotateImageButton) viewGroup.findViewById(R.id.gimbal_toggle_btn);
        mToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded, so clicking a selected button asks for collapse; the
                // button's own state changes only when onGimbalAreaExpanded is called.
                mInf.onGimbalUiToggled(!v.isSelected());
            }
        });
        mToggleBtn.setSelected(true);

        viewGroup.findViewById(R.id.gimbal_area_bg).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layouts with no size yet are skipped, so the offset is not taken from an
                // unmeasured view.
                if (right == 0 || bottom == 0) {
                    return;
                }

                // Detaching after the first sized layout means the offset is measured once; later
                // size changes do not update it.
                view.removeOnLayoutChangeListener(this);

                // The offset is the background's height, e.g. top 100 and bottom 400 give 300.
                mCollapsedY = bottom - top;

                onGimbalAreaLayoutChanged();
            }
        });
    }

    protected void onGimbalAreaLayoutChanged() {
        // Only a collapsed button needs moving; an expanded one stays at 0.
        if (mToggleBtn != null && !mToggleBtn.isSelected()) {
            mToggleBtn.setTranslationY(mCollapsedY);
        }
    }

    @Override
    public void release() {
        mToggleBtn = null;
    }

    @Override
    public void setDegree(int degree) {
        if (mToggleBtn != null) {
            mToggleBtn.setDegree(degree, true);
        }
    }

    @Override
    public void show(boolean show, boolean withAnimation) {
        if (withAnimation) {
            AnimationUtil.startShowingAnimation(mToggleBtn, show, 300, null, false);
        } else {
            if (mToggleBtn != null) {
                mToggleBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void setEnable(boolean enabled) {
        if (mToggleBtn != null) {
            mToggleBtn.setEnabled(enabled);
        }
    }

    @Override
    public void onGimbalAreaExpanded(boolean expanded) {
        if (mToggleBtn != null) {
            mToggleBtn.setSelected(expanded);
            // Collapsing slides the button down by the area's height and expanding puts it back at
            // 0.
            mToggleBtn.setTranslationY(expanded ? 0 : mCollapsedY);
        }
    }

    /**
     * Disables the toggle while a tutorial runs and, if the area is collapsed at that moment, asks
     * the host to expand it.
     */
    public void onGimbalTutorialStarted(boolean started) {
        setEnable(!started);

        if (started && (mToggleBtn != null && !mToggleBtn.isSelected())) {
            mInf.onGimbalUiToggled(true);
        }
    }

    public interface GimbalUiToggleInf extends CtxInf {
        void onGimbalUiToggled(boolean expanded);
    }
}
