/*
 * Places a guide text over msg_parent_layout, positioned for the device orientation and the
 * current preview size. showGuideText is the entry point: it inflates the view if needed and hides
 * it while zooming or when the AI manager reports low light. Otherwise it lays the text out with
 * setTextViewParam, then shows and rotates it. setTextViewParam picks alignment rules and margins
 * per orientation, taking its numbers from relocationText and the preview-size helpers, which read
 * the picture or video size preference. removeLayout and initLayout rebuild the views on a
 * configuration change.
 */
package com.lge.camera.ui.msg;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class MultiFrameGuide {
    /**
     * These constants name the ratios that relocationText returns, but relocationText writes the
     * same values as literals, so editing these fields alone has no effect.
     */
    private final float LOCATION_TEXT_LIVEZOOM_16BY9 = 0.48f;
    private final float LOCATION_TEXT_LIVEZOOM_1BY1 = 0.42f;
    private final float LOCATION_TEXT_LIVEZOOM_4BY3 = 0.44f;
    private final float LOCATION_TEXT_LIVEZOOM_FULL_SCREEN = 0.5f;
    private final float LOCATION_TEXT_NORMAL = 0.38f;
    private final float LOCATION_TEXT_STICKER_AND_AE_BAR = 0.4f;
    private final CtxInf mInf;
    protected RotateTextView mGuideText = null;
    protected RotateLayout mGuideLayout = null;
    protected RelativeLayout mRelativeLayout = null;
    protected View mRootView = null;

    public MultiFrameGuide(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * Inflates only while mRootView is null. If msg_parent_layout is missing, mRootView stays set
     * but unattached and the child fields stay null, so showGuideText never shows anything.
     */
    private void initLayout() {
        if (this.mRootView == null) {
            ViewGroup parentLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
            this.mRootView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.multiframe_guide_msg_view, null);
            if (!(parentLayout == null || this.mRootView == null)) {
                parentLayout.addView(this.mRootView);
                this.mRelativeLayout = (RelativeLayout) this.mRootView.findViewById(R.id.multiframe_guide_msg_view);
                this.mGuideLayout = (RotateLayout) this.mRootView.findViewById(R.id.multiframe_guide_msg_layout);
                this.mGuideText = (RotateTextView) this.mRootView.findViewById(R.id.multiframe_guide_msg_text);
                parentLayout.setVisibility(0);
                this.mRelativeLayout.setVisibility(0);
            }
        }
    }

    private void removeLayout() {
        View view = this.mRootView;
        if (view != null) {
            view.setVisibility(8);
        }
        ViewGroup parentLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
        if (!(parentLayout == null || this.mRootView == null)) {
            parentLayout.removeView(this.mRootView);
        }
        this.mRootView = null;
        this.mRelativeLayout = null;
        this.mGuideLayout = null;
        this.mGuideText = null;
    }

    public void stop() {
        showGuideText(false);
    }

    public void unbind() {
        removeLayout();
    }

    /**
     * The degree argument is ignored: setTextViewParam reads the orientation from SCInf again and
     * redoes the layout. This method does not rotate anything; setRotateDegree does that.
     */
    public void setDegree(int degree) {
        if (this.mGuideText != null && this.mGuideLayout != null) {
            setTextViewParam();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        removeLayout();
        initLayout();
    }

    /**
     * Rotation requests made while the guide is not VISIBLE are dropped; showGuideText applies the
     * current orientation each time it shows the guide.
     */
    public void setRotateDegree(int degree, boolean isAuto) {
        RotateLayout rotateLayout = this.mGuideLayout;
        if (rotateLayout != null && rotateLayout.getVisibility() == 0) {
            this.mGuideLayout.rotateLayout(degree);
        }
    }

    /**
     * Hiding never inflates: when show is false and no layout exists, nothing happens. Showing is
     * refused, and the guide set GONE, while StateDirector.FUNC.ZOOMING is set or the AI manager
     * reports low-light lux.
     */
    public void showGuideText(boolean show) {
        if (show || this.mGuideLayout != null) {
            initLayout();
            if (this.mGuideLayout != null) {
                if (!show || StateDirector.FUNC.ZOOMING.isSet()) {
                    this.mGuideLayout.setVisibility(8);
                    return;
                }
                AIMgr aiMgr = this.mInf.getSCInf().getAIMgr();
                if (aiMgr == null || !aiMgr.getLowLightLux()) {
                    // The layout is recomputed before the guide becomes VISIBLE, so it appears at
                    // the position for the current orientation and preview size.
                    setTextViewParam();
                    this.mGuideLayout.setVisibility(0);
                    if (show) {
                        setRotateDegree(this.mInf.getSCInf().getOrientationDegree(), false);
                        return;
                    }
                    return;
                }
                this.mGuideLayout.setVisibility(8);
            }
        }
    }

    /**
     * True only when the RotateLayout is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isGuidetTextVisibility() {
        RotateLayout rotateLayout = this.mGuideLayout;
        if (rotateLayout == null) {
            return false;
        }
        return rotateLayout.getVisibility() == 0;
    }

    /**
     * Needs both mGuideText and mGuideLayout to be non-null. It first clears the text's alignment
     * rules (12 is ALIGN_PARENT_BOTTOM, 10 is ALIGN_PARENT_TOP) and every margin and size, so
     * nothing from the previous orientation survives. It then sets new values per degree; for any
     * degree other than 0, 90, 180 or 270 the cleared values are applied unchanged, leaving the
     * container with width and height 0.
     */
    protected void setTextViewParam() {
        RelativeLayout.LayoutParams childtextlayoutParams = (RelativeLayout.LayoutParams) this.mGuideText.getLayoutParams();
        RelativeLayout.LayoutParams textlayoutParams = (RelativeLayout.LayoutParams) this.mGuideLayout.getLayoutParams();
        if (childtextlayoutParams != null && textlayoutParams != null) {
            int degree = this.mInf.getSCInf().getOrientationDegree();
            childtextlayoutParams.removeRule(12);
            childtextlayoutParams.removeRule(10);
            textlayoutParams.bottomMargin = 0;
            textlayoutParams.topMargin = 0;
            textlayoutParams.rightMargin = 0;
            textlayoutParams.leftMargin = 0;
            textlayoutParams.height = 0;
            textlayoutParams.width = 0;
            childtextlayoutParams.rightMargin = 0;
            childtextlayoutParams.leftMargin = 0;
            childtextlayoutParams.bottomMargin = 0;
            childtextlayoutParams.topMargin = 0;
            // At 90 and 270 the container takes the width from getSizeByPercentage(false, 1.0f),
            // the preview height from getPreivewHeightRatio and the top offset from
            // getPreivewMarginRatio. The text sits at the top (90) or bottom (270) with a 0.08
            // margin, or 0.16 when binning is supported.
            if (degree != 0) {
                if (degree == 90) {
                    childtextlayoutParams.addRule(10);
                    textlayoutParams.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                    textlayoutParams.height = getPreivewHeightRatio();
                    textlayoutParams.topMargin = getPreivewMarginRatio();
                    textlayoutParams.setMarginEnd(0);
                    childtextlayoutParams.topMargin = RC.get(this.mInf).getSizeByPercentage(false, !FunctionProperties.isSupportedBinning() ? 0.08f : 0.16f);
                } else if (degree == 180) {
                    childtextlayoutParams.addRule(10);
                    textlayoutParams.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                    textlayoutParams.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                    childtextlayoutParams.topMargin = RC.get(this.mInf).getSizeByPercentage(true, relocationText());
                    childtextlayoutParams.rightMargin = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 50.0f);
                    childtextlayoutParams.leftMargin = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 50.0f);
                } else if (degree == 270) {
                    childtextlayoutParams.addRule(12);
                    textlayoutParams.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                    textlayoutParams.height = getPreivewHeightRatio();
                    textlayoutParams.topMargin = getPreivewMarginRatio();
                    textlayoutParams.setMarginEnd(0);
                    childtextlayoutParams.bottomMargin = RC.get(this.mInf).getSizeByPercentage(false, !FunctionProperties.isSupportedBinning() ? 0.08f : 0.16f);
                }
            } else {
                // Degree 0 aligns the text to the parent bottom, with a bottom margin of
                // relocationText() passed to getSizeByPercentage(true, …) and 50 dp, converted to
                // pixels, on each side.
                childtextlayoutParams.addRule(12);
                textlayoutParams.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                textlayoutParams.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                childtextlayoutParams.bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, relocationText());
                childtextlayoutParams.rightMargin = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 50.0f);
                childtextlayoutParams.leftMargin = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 50.0f);
            }
            this.mGuideText.setLayoutParams(childtextlayoutParams);
            this.mGuideLayout.setLayoutParams(textlayoutParams);
        }
    }

    /**
     * Returns the fraction that setTextViewParam passes to getSizeByPercentage for the text margin
     * at 0 and 180 degrees. Swivel attach mode 3 takes RC's preview bottom margin ratio first.
     * With live zoom shown, the preview width/height ratio picks 0.42 for exactly 1.0, 0.44
     * between 1.3 and 1.4, 0.48 between 1.7 and 1.8, and 0.5 otherwise. Example: a 1920x1080 size
     * gives 1.778, so 0.48; an unknown size makes getPreviewRatio return 0.75, giving 0.5.
     */
    private float relocationText() {
        if (RC.get(this.mInf.getSCInf().getActCtx()).getCurSwivelAttachMode() == 3) {
            return RC.get(this.mInf).getPreviewBottomMarginRatio();
        }
        if (this.mInf.getSCInf().isLiveZoomPreviewVisible(1, false)) {
            float previewRatio = getPreviewRatio();
            if (Float.compare(previewRatio, 1.0f) == 0) {
                return 0.42f;
            }
            if (previewRatio > 1.3f && previewRatio < 1.4f) {
                return 0.44f;
            }
            if (previewRatio <= 1.7f || previewRatio >= 1.8f) {
                return 0.5f;
            }
            return 0.48f;
        } else if (this.mInf.getSCInf().isMenuVisible(4) || this.mInf.getSCInf().getFocusMgr().isAeBarVisible() || this.mInf.getSCInf().getFocusMgr().isAELock() || this.mInf.getSCInf().getFocusMgr().isManualFocusMode()) {
            return 0.4f;
        } else {
            return 0.38f;
        }
    }

    /**
     * Reads the video size preference when PropMgr.SUPPORT.REC_RPIORITY is supported, and the
     * picture size preference otherwise. It parses getExtraInfo(2) with Utils.sizeStringToArray
     * and returns null when the preference or that string is missing.
     */
    private int[] getPreviewScreenSize() {
        ListPreference pref;
        if (PropMgr.SUPPORT.REC_RPIORITY.mSpt) {
            pref = this.mInf.getSCInf().getListPreference(PropMgr.get(this.mInf).getVideoSizeKey());
        } else {
            pref = this.mInf.getSCInf().getListPreference(PropMgr.get(this.mInf).getPictureSizeKey());
        }
        if (pref == null) {
            return null;
        }
        String sizeTemp = pref.getExtraInfo(2);
        if (sizeTemp != null) {
            return Utils.sizeStringToArray(sizeTemp);
        }
        return null;
    }

    /**
     * Top margin in pixels for the 90 and 270 layouts, chosen by the preview width over height.
     * Long-LCD models ask RC, and ratios strictly between 1.1 and 1.5 use the quick button width.
     * Ratios strictly between 0.9 and 1.1 center the preview: lcdSize[0] 1440 with width 1080
     * gives (1440 - 1080) / 2 = 180. Any other ratio, including exactly 1.1 or a missing size,
     * yields 0.
     */
    private int getPreivewMarginRatio() {
        int[] previewScreenSize = getPreviewScreenSize();
        if (previewScreenSize == null) {
            return 0;
        }
        int result = 0;
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        float ratio = ((float) previewScreenSize[0]) / ((float) previewScreenSize[1]);
        if (ModelProperties.isLongLCDModel()) {
            result = RC.get(this.mInf).getLongLCDModelTopMargin(previewScreenSize[0], previewScreenSize[1], 0);
        } else if (ratio < 1.5f && ratio > 1.1f) {
            result = RC.get(this.mInf).getQuickButtonWidth();
        } else if (ratio < 1.1f && ratio > 0.9f) {
            result = (lcdSize[0] - previewScreenSize[0]) / 2;
        }
        return result;
    }

    /**
     * Falls back to 0.75 when the size is unknown, which relocationText maps to 0.5.
     */
    private float getPreviewRatio() {
        int[] previewScreenSize = getPreviewScreenSize();
        if (previewScreenSize == null) {
            return 0.75f;
        }
        return ((float) previewScreenSize[0]) / ((float) previewScreenSize[1]);
    }

    /**
     * Always uses the picture size setting, even where getPreviewScreenSize reads the video size;
     * RC.getRatio of that value scales lcdSize[1], and the product is truncated to int.
     */
    private int getPreivewHeightRatio() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        String previewSize = this.mInf.getSCInf().getSettingValue(PropMgr.get(this.mInf).getPictureSizeKey());
        return (int) (RC.get(this.mInf).getRatio(previewSize) * ((float) lcdSize[1]));
    }
}
