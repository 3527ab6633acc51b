/*
 * Shows a mirror-mode hint bubble and keeps it placed beside the quick button as the screen
 * orientation changes. The first show inflates the bubble and adds it to the activity's
 * mirror_bubble_layout container. It then lays the bubble out for the current degree and records
 * in shared preferences that the hint was shown. mMirrorBubbleGuide is the only state: null means
 * no bubble exists, so a later show only makes the existing view visible again. setDegree re-lays
 * the bubble out while it is visible, hide removes it and notifies the SC interface, and onDestroy
 * detaches it without notifying.
 */
package com.lge.camera.app.dualDisplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class MirrorBubbleGuideManager {

    private DualDisplayInf mInf;

    /**
     * Null until the first show, and null again after hide (when the container is found) or
     * onDestroy; every public method uses it as the "bubble exists" flag.
     */
    private RelativeLayout mMirrorBubbleGuide = null;

    public interface DualDisplayInf extends CtxInf {
        CameraActivity getAct();

        Context getActCtx();
    }

    public MirrorBubbleGuideManager(DualDisplayInf inf) {
        this.mInf = inf;
    }

    public boolean showMirrorModeInitBubbleGuide() {
        // An existing bubble is only made visible again, with no new layout for the current degree
        // and no new preference write.
        if (null != mMirrorBubbleGuide) {
            mMirrorBubbleGuide.setVisibility(View.VISIBLE);
            return true;
        }

        CamLog.d("CameraApp", "-Dual display- showMirrorModeInitBubbleGuide");

        final Activity act = mInf.getAct();

        // Inflated without a parent, so its size comes from the MATCH_PARENT values passed to
        // addView below.
        mMirrorBubbleGuide = (RelativeLayout) act.getLayoutInflater().inflate(
                R.layout.mirror_mode_bubble_guide_layout, null);

        ViewGroup group = (ViewGroup) act.findViewById(R.id.mirror_bubble_layout);
        // If the container is missing, the bubble is still created and laid out and the preference
        // is still set, but nothing appears on screen.
        if (null != group) {
            group.addView(mMirrorBubbleGuide, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            group.setVisibility(View.VISIBLE);
        }

        RelativeLayout baseLayout = mMirrorBubbleGuide.findViewById(R.id.mirror_bubble_parent_layout);
        int degree = mInf.getSCInf().getOrientationDegree();
        setMirrorBubbleGuideLayout(baseLayout, degree);
        SharedPreferenceUtil.setMirrorModeInitBubbleGuideShown(mInf.getActCtx(), true);
        return true;
    }

    private void setMirrorBubbleGuideLayout(RelativeLayout baseLayout, int degree) {
        if (null == baseLayout) {
            return;
        }

        RelativeLayout bgLayout = baseLayout.findViewById(R.id.mirror_guide_bg_layout);
        RotateLayout rotateLayout = baseLayout.findViewById(R.id.mirror_guide_rotate_layout);
        TextView guideText = baseLayout.findViewById(R.id.mirror_guide_text);

        // If any of the three child views is missing, the layout is left unchanged.
        if (null == bgLayout || null == rotateLayout || null == guideText) {
            return;
        }

        String deviceName = ModelProperties.getDeviceName();
        if(null != deviceName && deviceName.contains("flash")){
            guideText.setText(R.string.dual_display_init_bubble_guide);
        } else {
            guideText.setText(R.string.dual_display_init_bubble_guide2);
        }

        // At 0 or 180 degrees the text width limits the bubble's width; at 90 or 270 the rotated
        // content makes it limit the height instead.
        boolean isHorizontalMode = (degree == 0 || degree == 180);
        rotateLayout.rotateLayout(degree);

        // Starts from a 60% size budget, then uses breakText to measure how much of the
        // dual_display_init_bubble_guide string fits in it; a positive measured width replaces the
        // budget, so short text gives a narrower bubble.
        int textWidth = RC.get(mInf).getSizeByPercentage(false, 0.6f);
        String strText = mInf.getActCtx().getString(R.string.dual_display_init_bubble_guide);
        Paint paint = guideText.getPaint();
        float[] textWidthArray = new float[1];
        paint.breakText(strText, true, textWidth, textWidthArray);
        if (textWidthArray[0] > 0) {
            textWidth = (int) textWidthArray[0];
        }

        int start = (int) Utils.dpToPx(mInf.getActCtx(), 8);
        int top = (int) Utils.dpToPx(mInf.getActCtx(), 18);
        int end = (int) Utils.dpToPx(mInf.getActCtx(), 8);
        int bottom = (int) Utils.dpToPx(mInf.getActCtx(), 8);
        bgLayout.setPaddingRelative(start, top, end, bottom);

        Drawable bgLayoutDrawable = bgLayout.getBackground();
        Drawable quickBtnDrawable = mInf.getActCtx().getDrawable(R.drawable.btn_quickbutton_dual_display);
        // With a 100 px wide background drawable, arrowMargin is round(40.46) = 40 px. Subtracting
        // it from the quick button's centre puts the point 40.46% across the background under that
        // centre. Example: a 20 px margin plus half of an 80 px button, minus 40, gives leftMargin
        // 20.
        float gap = 0.4046f;

        int arrowMargin = Math.round(bgLayoutDrawable.getIntrinsicWidth() * gap);
        int quickBtnStartMargin = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.quick_button_margin);

        RelativeLayout.LayoutParams baseLayoutParam = (RelativeLayout.LayoutParams) baseLayout
                .getLayoutParams();
        // Places the bubble 4 dp below the quick button.
        baseLayoutParam.topMargin = RC.get(mInf).getQuickButtonWidth() + (int) Utils.dpToPx(mInf.getActCtx(), 4);
        baseLayoutParam.leftMargin = quickBtnStartMargin + (quickBtnDrawable.getIntrinsicWidth() / 2) - arrowMargin;

        if (isHorizontalMode) {
            baseLayoutParam.width = textWidth;
            baseLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            baseLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            baseLayoutParam.height = textWidth;
        }
        baseLayout.setLayoutParams(baseLayoutParam);
    }

    public void hideMirrorModeInitBubbleGuide() {
        if (null == mMirrorBubbleGuide) {
            return;
        }

        CamLog.d("CameraApp", "-Dual display- hideMirrorModeInitBubbleGuide");

        final Activity act = mInf.getAct();
        ViewGroup group = (ViewGroup) act.findViewById(R.id.mirror_bubble_layout);


        // Without the container nothing is changed, and the bubble stays referenced and counts as
        // existing.
        if (null != group) {
            // Visibility is read before hiding so the SC interface is told only when the user
            // could actually see the bubble.
            int prevVisibility = mMirrorBubbleGuide.getVisibility();
            mMirrorBubbleGuide.setVisibility(View.GONE);
            group.removeView(mMirrorBubbleGuide);
            group.setVisibility(View.GONE);
            mMirrorBubbleGuide = null;
            if (prevVisibility == View.VISIBLE) {
                mInf.getSCInf().onHideMirrorModeBubbleGuide();
            }
        }
    }

    public boolean isVisible() {
        return null != mMirrorBubbleGuide
                && mMirrorBubbleGuide.getVisibility() == View.VISIBLE;
    }

    public void setDegree(int degree) {
        // Only a visible bubble is re-laid out; a hidden one keeps its old layout, and showing it
        // again does not refresh it.
        if (!isVisible()) {
            return;
        }
        RelativeLayout baseLayout = mMirrorBubbleGuide.findViewById(R.id.mirror_bubble_parent_layout);
        setMirrorBubbleGuideLayout(baseLayout, degree);
    }

    public void onDestroy() {
        // Detaches the bubble but leaves the container's visibility as it is and sends no hide
        // notification.
        ViewGroup group = (ViewGroup) mInf.getAct().findViewById(R.id.mirror_bubble_layout);
        if (null != group) {
            if(null != mMirrorBubbleGuide) {
                group.removeView(mMirrorBubbleGuide);
            }
        }
        mMirrorBubbleGuide = null;
    }
}
