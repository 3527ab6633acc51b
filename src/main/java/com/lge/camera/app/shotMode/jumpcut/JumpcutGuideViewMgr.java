/*
 * Shows the guide text for a jumpcut shot mode: it inflates a guide layout into the activity's
 * shot-mode parent, places two rotating text blocks according to device orientation, and shows
 * either an entry message or a "taken / selected" shot count. onCreateUI reloads the degree and
 * the selected count from shared preferences, then inflates and binds the views. onDestroyUi
 * detaches the guide view and nulls every view reference, so the null checks in the other methods
 * then do nothing. Landscape placement depends on setInitGuideTextLayout having stored the preview
 * geometry, because measureViewSize derives the top margins from the preview center.
 */
package com.lge.camera.app.shotMode.jumpcut;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class JumpcutGuideViewMgr implements HandlerRunnable.OnRemoveHandler {
    protected final CtxInf mInf;
    /**
     * Landscape top margins computed by measureViewSize and read only in the 90/270 branch of
     * setGuideTextLayoutParam; they stay 0 until a measurement runs with both rotate layouts
     * present.
     */
    private int mCountTextGuideMarginTop_Landscape;
    private int mEnteringGuideMarginTop_Landscape;

    private TextView mJumpcutEnteringCountTextView = null;
    private RotateLayout mJumpcutEnteringCountTextViewRotate = null;
    private LinearLayout mJumpcutCountWrapperView = null;
    private RotateLayout mJumpcutCountTextViewRotate = null;
    private RotateTextView mJumpcutDivisionCountTextView = null;
    private ViewGroup mJumpcutBaseView = null;
    private View mJumpcutGuideView = null;
    private RotateTextView mJumpcutProgressCountTextView = null;
    /**
     * Total shot count shown to the user; the default 4 is overwritten from
     * SharedPreferenceUtil.getJumpcutShotCount in setupViews, onResumeBefore and
     * showFlashJumpCutCountGuide.
     */
    private int mSelectedIndex = 4;
    private RotateTextView mJumpcutSelectedCountTextView = null;
    /**
     * Vertical center of the preview in parent pixels, set by setInitGuideTextLayout as half the
     * preview size plus its top margin.
     */
    private int mPreviewCenter;

    public JumpcutGuideViewMgr(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * On a first create, onResumeBefore runs while the views are still null, so its setDegree call
     * changes nothing and only the preference reload takes effect; setupViews applies the degree
     * again once the views are bound.
     */
    public void onCreateUI() {
        CamLog.i("CameraApp", "[jumpcut][view] onCreateUI ");
        onResumeBefore();
        setupViews();
    }

    public void onDestroyUi() {
        CamLog.i("CameraApp", "[jumpcut][view] onDestroyUi ");
        removeViews();
    }

    public void start() {
        CamLog.i("CameraApp", "[jumpcut][view] start ");
        onResumeBefore();
    }

    public void stop() {
        CamLog.i("CameraApp", "[jumpcut][view] stop ");
    }

    /**
     * Rotates both rotate layouts and then recomputes their layout params, because which parent
     * edges the text is anchored to depends on the orientation.
     */
    public void setDegree(int degree) {
        CamLog.d("CameraApp", "[jumpcut][view] setDegree : " + degree);
        if (this.mJumpcutCountTextViewRotate != null) {
            this.mJumpcutCountTextViewRotate.setAngle(degree);
        }
        if (this.mJumpcutEnteringCountTextViewRotate != null) {
            this.mJumpcutEnteringCountTextViewRotate.setAngle(degree);
        }
        setGuideTextLayoutParam();
    }

    /**
     * An already-inflated guide view is reused. It is inflated with a null parent and only
     * attached when the shot-mode parent layout is found; the child lookups still run if that
     * parent is missing.
     */
    private void setupViews() {
        CamLog.d("CameraApp", "[jumpcut][view] setupViews.");
        this.mJumpcutBaseView = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        CamLog.d("CameraApp", "[jumpcut] initJumpcutShotUI. mSelectedIndex : " + this.mSelectedIndex + ", preference : " + SharedPreferenceUtil.getJumpcutShotCount(this.mInf.getSCInf().getActCtx()));
        if (this.mJumpcutGuideView == null) {
            this.mJumpcutGuideView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.flash_jumpcut_guide, null);
        }
        if (this.mJumpcutGuideView == null) {
            CamLog.w("CameraApp", "[jumpcut] return init jumpcut view. mJumpcutView is NULL.");
            return;
        }
        if (this.mJumpcutBaseView != null) {
            this.mJumpcutBaseView.addView(this.mJumpcutGuideView);
        }
        this.mJumpcutEnteringCountTextViewRotate = (RotateLayout) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_entering_text_layout);
        this.mJumpcutEnteringCountTextView = (TextView) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_entering_text);
        this.mJumpcutProgressCountTextView = (RotateTextView) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_progress_count);
        this.mJumpcutDivisionCountTextView = (RotateTextView) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_count_division);
        this.mJumpcutSelectedCountTextView = (RotateTextView) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_selected_count);
        this.mJumpcutCountWrapperView = (LinearLayout) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_shot_count_text_layout);
        this.mJumpcutCountTextViewRotate = (RotateLayout) this.mJumpcutGuideView.findViewById(R.id.flash_jumpcut_shot_count_text_rotate);
        setDegree(this.mInf.getSCInf().getOrientationDegree());
        setGuideTextLayoutParam();
        this.mSelectedIndex = SharedPreferenceUtil.getJumpcutShotCount(this.mInf.getSCInf().getActCtx());
    }

    /**
     * Refreshes the orientation and re-reads the selected shot count, so a count changed in
     * settings is shown on the next guide.
     */
    public void onResumeBefore() {
        setDegree(this.mInf.getSCInf().getOrientationDegree());
        CamLog.d("CameraApp", "[jumpcut] onResumeAfter. mSelectedIndex : " + this.mSelectedIndex + ", preference : " + SharedPreferenceUtil.getJumpcutShotCount(this.mInf.getSCInf().getActCtx()));
        this.mSelectedIndex = SharedPreferenceUtil.getJumpcutShotCount(this.mInf.getSCInf().getActCtx());
    }

    /**
     * Detaches the guide view when both it and its parent are known, then drops every view
     * reference; callers must run setupViews again before any guide text can show.
     */
    private void removeViews() {
        if (!(this.mJumpcutBaseView == null || this.mJumpcutGuideView == null)) {
            this.mJumpcutBaseView.removeView(this.mJumpcutGuideView);
            this.mJumpcutBaseView = null;
        }
        CamLog.i("CameraApp", "[jumpcut] removeLayout");
        if (!(this.mJumpcutBaseView == null || this.mJumpcutGuideView == null)) {
            this.mJumpcutBaseView.removeView(this.mJumpcutGuideView);
        }
        this.mJumpcutBaseView = null;
        this.mJumpcutGuideView = null;
        this.mJumpcutEnteringCountTextView = null;
        this.mJumpcutEnteringCountTextViewRotate = null;
        this.mJumpcutProgressCountTextView = null;
        this.mJumpcutDivisionCountTextView = null;
        this.mJumpcutSelectedCountTextView = null;
        this.mJumpcutCountWrapperView = null;
        this.mJumpcutCountTextViewRotate = null;
    }

    /**
     * Example: a preview size of 1440 with a top margin of 200 gives a center of 920. The margins
     * are then recomputed from that center.
     */
    public void setInitGuideTextLayout(int aTopMargin, int aPreviewSize, int aPreviewTopMargin) {
        this.mPreviewCenter = (aPreviewSize / 2) + aPreviewTopMargin;
        measureViewSize();
    }

    /**
     * measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each layout reports its
     * preferred size. Each top margin centers its block on the preview: with center 920 and a
     * visual height of 120, the margin becomes 860.
     */
    public void measureViewSize() {
        if (this.mJumpcutEnteringCountTextViewRotate != null && this.mJumpcutCountTextViewRotate != null) {
            this.mJumpcutEnteringCountTextViewRotate.measure(0, 0);
            this.mJumpcutCountTextViewRotate.measure(0, 0);
            int degree = this.mInf.getSCInf().getOrientationDegree();
            // In landscape the rotated layouts' visual height is their measured width
            int aEnteringTextHeightOrWidth = degree == 0 || degree == 180 ? this.mJumpcutEnteringCountTextViewRotate.getMeasuredWidth() : this.mJumpcutEnteringCountTextViewRotate.getMeasuredHeight();
            int aCountTextHeightOrWidth = degree == 0 || degree == 180 ? this.mJumpcutCountTextViewRotate.getMeasuredWidth() : this.mJumpcutCountTextViewRotate.getMeasuredHeight();
            this.mEnteringGuideMarginTop_Landscape = this.mPreviewCenter - (aEnteringTextHeightOrWidth / 2);
            this.mCountTextGuideMarginTop_Landscape = this.mPreviewCenter - (aCountTextHeightOrWidth / 2);
        }
    }

    /**
     * The casts require both rotate layouts to sit directly in a RelativeLayout. Both param sets
     * are reset first, so rules from the previous orientation don't stack. Orientations other than
     * 0, 90, 180 and 270 leave the reset params in place.
     */
    public void setGuideTextLayoutParam() {
        if (this.mJumpcutEnteringCountTextViewRotate != null && this.mJumpcutCountTextViewRotate != null) {
            RelativeLayout.LayoutParams mEnteringTextLayoutParams = (RelativeLayout.LayoutParams) this.mJumpcutEnteringCountTextViewRotate.getLayoutParams();
            RelativeLayout.LayoutParams mCountTextLayoutParams = (RelativeLayout.LayoutParams) this.mJumpcutCountTextViewRotate.getLayoutParams();
            Utils.resetLayoutParameter(mEnteringTextLayoutParams);
            Utils.resetLayoutParameter(mCountTextLayoutParams);
            int degree = Utils.convertDegree(this.mInf.getSCInf().getActCtx().getResources(), this.mInf.getSCInf().getOrientationDegree());
            // Rules 12 and 14 are RelativeLayout.ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL; the
            // text sits centered just above the command buttons.
            if (degree == 0 || degree == 180) {
                mEnteringTextLayoutParams.addRule(12);
                mEnteringTextLayoutParams.addRule(14);
                mEnteringTextLayoutParams.bottomMargin = RC.get(this.mInf).getCommandButtonHeight();
                mCountTextLayoutParams.addRule(12);
                mCountTextLayoutParams.addRule(14);
                mCountTextLayoutParams.bottomMargin = RC.get(this.mInf).getCommandButtonHeight();
            } else if (degree == 90 || degree == 270) {
                mEnteringTextLayoutParams.addRule(20);
                mEnteringTextLayoutParams.addRule(10);
                mEnteringTextLayoutParams.topMargin = this.mEnteringGuideMarginTop_Landscape;
                mEnteringTextLayoutParams.setMarginStart(RC.get(this.mInf).getSizeByPercentage(false, 0.035f));
                mCountTextLayoutParams.addRule(20);
                mCountTextLayoutParams.addRule(10);
                mCountTextLayoutParams.topMargin = this.mCountTextGuideMarginTop_Landscape;
                mCountTextLayoutParams.setMarginStart(RC.get(this.mInf).getSizeByPercentage(false, 0.035f));
            }
            this.mJumpcutEnteringCountTextViewRotate.setLayoutParams(mEnteringTextLayoutParams);
            this.mJumpcutCountTextViewRotate.setLayoutParams(mCountTextLayoutParams);
        }
    }

    /**
     * Does nothing unless all four text views are bound. The selected count is re-read from
     * preferences on each call, so the displayed total follows the current setting.
     */
    public void showFlashJumpCutCountGuide(int shotCount) {
        if (this.mJumpcutEnteringCountTextView != null && this.mJumpcutProgressCountTextView != null && this.mJumpcutDivisionCountTextView != null && this.mJumpcutSelectedCountTextView != null) {
            Animation animFadeIn = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.fade_in);
            animFadeIn.setDuration(380);
            this.mSelectedIndex = SharedPreferenceUtil.getJumpcutShotCount(this.mInf.getSCInf().getActCtx());
            CamLog.d("CameraApp", "[jumpcut][guide] mJumpcutProgressCountTextView : " + Integer.toString(shotCount) + ", mJumpcutSelectedCountTextView : " + Integer.toString(this.mSelectedIndex));
            setGuideTextLayoutParam();
            // True for a shotCount of 0 or less: before any shot, the entry message is shown with
            // the selected total formatted into it.
            if (shotCount + 1 <= 1) {
                String tempString2 = String.format(this.mInf.getSCInf().getActCtx().getString(R.string.flash_jump_cut_guide), new Object[]{Integer.valueOf(this.mSelectedIndex)});
                if (this.mJumpcutEnteringCountTextView != null) {
                    this.mJumpcutEnteringCountTextView.setVisibility(0);
                    this.mJumpcutEnteringCountTextView.setText(tempString2);
                    this.mJumpcutEnteringCountTextView.startAnimation(animFadeIn);
                }
            } else {
                Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.gesture_guide_text_textSize);
                // Example: shotCount 2 with a preference of 4 shows "2", "/", "4".
                this.mJumpcutProgressCountTextView.setText(Integer.toString(shotCount));
                this.mJumpcutDivisionCountTextView.setText("/");
                this.mJumpcutSelectedCountTextView.setText(Integer.toString(this.mSelectedIndex));
                if (this.mJumpcutCountWrapperView != null) {
                    // The wrapper is made visible but fully transparent. The runnable posted 50 ms
                    // later re-measures it, re-anchors it and sets its alpha to 1, so it is not
                    // seen at a stale position while the 380 ms fade-in starts.
                    this.mJumpcutCountWrapperView.setVisibility(0);
                    this.mJumpcutCountWrapperView.setAlpha(0.0f);
                    this.mInf.getSCInf().postOnUiThread(this.mShowCountGuideViewRunnable, 50);
                    this.mJumpcutCountWrapperView.startAnimation(animFadeIn);
                }
            }
        }
    }

    /**
     * Runs on the UI thread. Setting visibility to INVISIBLE (4) keeps the layout space reserved,
     * and both views are hidden only when both are still bound.
     */
    public void hideFlashJumpCutCountGuide() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (JumpcutGuideViewMgr.this.mJumpcutCountWrapperView != null && JumpcutGuideViewMgr.this.mJumpcutEnteringCountTextView != null) {
                    JumpcutGuideViewMgr.this.mJumpcutCountWrapperView.setVisibility(4);
                    JumpcutGuideViewMgr.this.mJumpcutEnteringCountTextView.setVisibility(4);
                }
            }
        });
    }

    /**
     * True only when both views are bound and at least one of them is VISIBLE (0).
     */
    public boolean isGuideTextVisible() {
        if (this.mJumpcutCountWrapperView == null || this.mJumpcutEnteringCountTextView == null || (this.mJumpcutCountWrapperView.getVisibility() != 0 && this.mJumpcutEnteringCountTextView.getVisibility() != 0)) {
            return false;
        }
        return true;
    }

    // Re-lays out the count text, then reveals it after it was shown fully transparent
    HandlerRunnable mShowCountGuideViewRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            // The wrapper can be nulled by removeViews between the 50 ms post and this run, so a
            // missing wrapper skips the work.
            if (JumpcutGuideViewMgr.this.mJumpcutCountWrapperView != null) {
                JumpcutGuideViewMgr.this.measureViewSize();
                JumpcutGuideViewMgr.this.setGuideTextLayoutParam();
                JumpcutGuideViewMgr.this.mJumpcutCountWrapperView.setAlpha(1.0f);
            }
        }
    };

    /**
     * The HandlerRunnables in this class are built with this manager as their remove handler; a
     * runnable handed here has its pending post cancelled through the SC interface.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }
}
