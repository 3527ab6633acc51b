/*
 * Builds the shared overlay on the presentation display that holds a mode switch between triple
 * preview (mode 2) and full view (mode 4). The constructor runs initLayout at once: it inflates
 * dual_presentation_common_ui into the base view, positions the switch and wires both buttons.
 * Each button, when its mode is not already active and the device and camera state checks pass,
 * asks the IPresentationBridge to switch to the other presentation module. The owner keeps the
 * switch in step with the active mode through setCurrentPresentationMode and setButtonEnable. The
 * switch is shown only for a rear camera.
 */
package com.lge.camera.app.dualDisplay;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

public class PresentationCommonUiManager implements HandlerRunnable.OnRemoveHandler {

    /**
     * Bridge to the host, used for the presentation rect, the current mode, the module change
     * request and the SC interface.
     */
    protected IPresentationBridge mInf = null;

    protected RelativeLayout mPresentationBaseView = null;
    protected View mModuleViewBase = null;
    protected LayoutInflater mInflater = null;

    /**
     * Starts at -1 so the first setDegree call is never skipped as a repeat.
     */
    protected int mDegree = -1;

    /**
     * Fraction of the presentation height used as the switch's top margin; on a 1080 px tall
     * presentation this is (int) 77.76 = 77 px.
     */
    protected final float MODE_TOP_MARGIN = 0.072f;

    private RelativeLayout mModeLayout = null;
    private TextView mTriplePreviewButton = null;
    private TextView mFullViewButton = null;

    public PresentationCommonUiManager(RelativeLayout presentationBaseView,
            IPresentationBridge presentationInf, LayoutInflater inflater) {
        this.mPresentationBaseView = presentationBaseView;
        this.mInf = presentationInf;
        this.mInflater = inflater;
        initLayout();
    }

    protected void initLayout() {
        // Inflated without a parent and then added to mPresentationBaseView, so initModeLayout can
        // find the buttons through the base view.
        mModuleViewBase = mInflater.inflate(
                R.layout.dual_presentation_common_ui, null);

        if (mPresentationBaseView != null && mModuleViewBase != null) {
            mPresentationBaseView.addView(mModuleViewBase);
            initModeLayout();

            setDegree(mInf.getSCInf().getOrientationDegree(), false);

            // Taken together, the switch stays visible only for a rear camera when the device has
            // at least three valid rear cameras; in every other case it is hidden.
            if ((mInf.getSCInf().getCamCtx().isRearCamera() && CameraIdProperties.getValidRearCameraCount() < 3)
                    || !mInf.getSCInf().getCamCtx().isRearCamera()) {
                setModeLayoutVisibility(View.GONE);
            }
        }
    }

    public void setModeLayoutVisibility(int visibility) {
        CamLog.d("CameraApp", "-Dual display- setModeLayoutVisibility, visible = " + (visibility == View.VISIBLE));
        if(mModeLayout != null){
            mModeLayout.setVisibility(visibility);
        }
    }

    private void initModeLayout() {
        if (mPresentationBaseView == null) {
            return;
        }
        // The presentation rect is read before the lookups because the top margin depends on its
        // height.
        Rect presentationRect = mInf.getPresentationRect();
        mModeLayout = (RelativeLayout) mPresentationBaseView
                .findViewById(R.id.mode_switch_layout);
        mTriplePreviewButton = (TextView) mPresentationBaseView
                .findViewById(R.id.triple_preview_button);
        mFullViewButton = (TextView) mPresentationBaseView
                .findViewById(R.id.full_view_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mModeLayout
                .getLayoutParams();
        params.topMargin = (int) (presentationRect.height() * MODE_TOP_MARGIN);
        mModeLayout.setLayoutParams(params);

        mTriplePreviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // presentation mode 2: triple preview
                if (mInf.getPresentationMode() == 2) {
                    return;
                }

                if (checkValidateConditionOnClick(v)) {
                    onModeButtonClicked();
                }
            }
        });

        mFullViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // presentation mode 4: full view
                if (mInf.getPresentationMode() == 4) {
                    return;
                }

                if (checkValidateConditionOnClick(v)) {
                    onModeButtonClicked();
                }
            }
        });
    }

    private void onModeButtonClicked() {
        // Toggles between the two modes; any mode other than 2, including 4, requests 2.
        if (mInf.getPresentationMode() == 2) {
            mInf.changePresentationModule(4);
        } else {
            mInf.changePresentationModule(2);
        }
    }

    /**
     * Refuses the click if the view is null or not visible, if the device state is 2 or below, if
     * SWAPCAM is not valid, or if the bridge rejects check 3; only the last case is logged.
     */
    private boolean checkValidateConditionOnClick(final View view) {
        if (view == null) {
            return false;
        } else if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (ST.get().getDevSt() <= 2
                || !ST.get().isValid(StateDirector.VAL.SWAPCAM)) {
            return false;
        } else if (!mInf.checkValidateForPresentation(3)) {
            CamLog.w("CameraApp",
                    "[Presentation] cannot dismiss presentation cause by not valid camera state. return");
            CamLog.w("CameraApp",
                    "[Presentation] !mInf.checkValidateForPresentation(0, VALIDATE_PRESENTATION_ALL)"
                            + !mInf.checkValidateForPresentation(3));
            return false;
        }

        return true;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void setDegree(int degree, boolean withAnim) {
        // Only records the degree; a repeated value returns early.
        if (mDegree == degree) {
            return;
        }
        mDegree = degree;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void onDestroy() {
        // Removes only the inflated view and clears its reference; the button fields keep pointing
        // at the detached views.
        if(mPresentationBaseView != null && mModuleViewBase != null) {
            mPresentationBaseView.removeView(mModuleViewBase);
            mModuleViewBase = null;
        }
    }

    public void setButtonVisibility(int visibility) {
        if (mModeLayout == null) {
            return;
        }
        // Hiding is always applied, but showing is applied only for a rear camera; unlike
        // initLayout, the rear camera count is not checked here.
        if(visibility != View.VISIBLE
                || mInf.getSCInf().getCamCtx().isRearCamera()) {
            mModeLayout.setVisibility(visibility);
        }
    }

    public void setButtonEnable(boolean enable) {
        if (mTriplePreviewButton == null || mFullViewButton == null) {
            return;
        }
        // Disabled buttons are dimmed to 35% opacity as well as made unclickable.
        float alpha = enable ? 1.0f : 0.35f;
        mTriplePreviewButton.setEnabled(enable);
        mTriplePreviewButton.setAlpha(alpha);
        mFullViewButton.setEnabled(enable);
        mFullViewButton.setAlpha(alpha);
    }

    public void setCurrentPresentationMode(int presentationMode) {
        if (mTriplePreviewButton == null || mFullViewButton == null) {
            return;
        }
        // A mode other than 2 or 4 hides the switch with INVISIBLE and leaves both buttons'
        // selected state as it was.
        int visibility = View.INVISIBLE;
        if (presentationMode == 2) {
            mTriplePreviewButton.setSelected(true);
            mFullViewButton.setSelected(false);
            visibility = View.VISIBLE;
        } else if (presentationMode == 4) {
            mTriplePreviewButton.setSelected(false);
            mFullViewButton.setSelected(true);
            visibility = View.VISIBLE;
        }

        setButtonVisibility(visibility);
    }
}
