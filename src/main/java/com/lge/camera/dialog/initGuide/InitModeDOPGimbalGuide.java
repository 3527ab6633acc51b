/*
 * A mode guide that, when created with id 21, inserts a tutorial-button layout into the below
 * layout and forwards taps on its try button to a listener set through
 * setGimbalTutorialClickListener. For that id it also computes its own bottom margin and skips
 * restoring command-area alpha on close. Every other id keeps the base behaviour. closeModeGuide
 * clears the listener before delegating.
 */
package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class InitModeDOPGimbalGuide extends InitModeGuide {
    private View.OnClickListener mOnClickListener = null;

    public InitModeDOPGimbalGuide(InitialGuideManagerBase.InitGuideInf inf) {
        super(inf);
    }

    @Override
    public boolean create(boolean isActivating, int id, int degree, int orientation) {
        // Nothing is added when the base create fails, and its false is passed back unchanged.
        if (!super.create(isActivating, id, degree, orientation)) {
            return false;
        }
        if (id == 21) {
            Context ctx = mBelowLayout.getContext();
            View tutorialView = LayoutInflater.from(ctx).inflate(R.layout.mode_guide_view_gimbal_tutorial_button, mBelowLayout, false);
            // Inserted at index 1, so it sits after the first existing child of mBelowLayout.
            mBelowLayout.addView(tutorialView, 1);
            View tryNow = tutorialView.findViewById(R.id.gimbal_tutorial_try);
            // The listener field is read at tap time. A listener set after create still receives
            // clicks, and once the field is cleared, taps do nothing.
            tryNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                }
            });
        }
        return true;
    }

    public void setGimbalTutorialClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public boolean closeModeGuide(boolean changingMode) {
        mOnClickListener = null;
        return super.closeModeGuide(changingMode);
    }

    @Override
    protected int getBackgroundLayoutBottomMargin() {
        if (mId == 21) {
            RatioCalculator ratioCalc = RC.get(mInf.getSCInf().getActCtx());
            // Subtracts 0.061 from the preview bottom-margin ratio and adds 0.0012 before
            // converting to pixels. For example, a ratio of 0.2 passes 0.1402 to getSizeP.
            return ratioCalc.getSizeP(true, ratioCalc.getPreviewBottomMarginRatio() - 0.061F + 0.0012F);
        } else {
            return super.getBackgroundLayoutBottomMargin();
        }
    }

    @Override
    protected void restoreCommandAreaAlphaOnCloseModeGuide() {
        if (mId == 21) {
            return;
        }
        super.restoreCommandAreaAlphaOnCloseModeGuide();
    }
}
