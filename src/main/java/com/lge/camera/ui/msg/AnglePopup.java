/*
 * Shows a one-time guide popup over the camera preview. showInitGuide decides from a
 * shared-preference flag whether the guide is due; on retail and LDU models an intent extra can
 * also make it due. It then inflates the popup root into msg_parent_layout through initLayout,
 * looks up init_popup_layout, sizes and rotates it for the current orientation, and records the
 * guide as shown. setDegree and onConfigurationChanged reuse the same sizing step, and
 * init_popup_layout can only be found after initLayout, because it lives inside the inflated root.
 */
package com.lge.camera.ui.msg;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class AnglePopup {
    private final CtxInf mInf;
    protected View mRootView = null;
    private RelativeLayout mInitGuideLayout = null;
    /**
     * Set when showInitGuide decides the guide is due; hideInitGuide clears it only if the guide
     * was actually on screen.
     */
    private boolean mIsShowInitGuide;

    public AnglePopup(CtxInf inf) {
        this.mInf = inf;
    }

    public void initLayout() {
        if (this.mRootView == null) {
            ViewGroup container = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
            this.mRootView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.live_zoom_preview_one_hand, null);
            // If the container is missing, the root stays inflated but detached, and later calls
            // do not retry because mRootView is already set.
            if (!(container == null || this.mRootView == null)) {
                container.addView(this.mRootView);
                container.setVisibility(0);
            }
        }
    }

    public void setDegree(int degree) {
        if (this.mInitGuideLayout != null && this.mInitGuideLayout.getVisibility() == 0) {
            setInitGuideLayout(this.mInitGuideLayout, degree);
        }
    }

    private void setInitGuideLayout(RelativeLayout layout, int degree) {
        if (layout != null) {
            RelativeLayout initPopupBg = (RelativeLayout) this.mInf.getSCInf().getAct().findViewById(R.id.init_popup_bg);
            ((RotateLayout) this.mInf.getSCInf().getAct().findViewById(R.id.init_popup_rotate)).rotateLayout(degree);
            TextView initPopupMessage = (TextView) this.mInf.getSCInf().getAct().findViewById(R.id.init_popup_message);
            int msgID = this.mInf.getSCInf().getAct().getDualDisplayEnabled() ? R.string.live_zoom_dual_display_init_guide : R.string.live_zoom_init_guide2;
            initPopupMessage.setText(msgID);
            // Upper bound for the text width. breakText then stores the width of the part of the
            // message that fits within it, so a short message shrinks the background. For example,
            // with a bound of 600 px and a message measuring 420 px, textWidth becomes 420. A
            // measured width of 0 keeps the bound.
            int textWidth = RC.get(this.mInf).getSizeByPercentage(false, 0.6f);
            String text = this.mInf.getSCInf().getAct().getString(msgID);
            Paint paint = initPopupMessage.getPaint();
            float[] measuredWidth = new float[1];
            paint.breakText(text, true, (float) textWidth, measuredWidth);
            if (measuredWidth[0] > 0.0f) {
                textWidth = (int) measuredWidth[0];
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            int pad = Utils.getPx(this.mInf.getSCInf().getAct(), R.dimen.live_zoom_init_guide_bg_padding);
            int bottomPad = Utils.getPx(this.mInf.getSCInf().getAct(), R.dimen.live_zoom_init_guide_bg_padding_right);
            params.bottomMargin = getDoubleViewStartY();
            // Upright (0 or 180), the background wraps the text horizontally and fills the height.
            // At 90 or 270 the text runs along the screen height, so the same text width sets the
            // height instead, and the width fills the parent.
            if (degree == 0 || degree == 180) {
                params.width = pad + textWidth;
                params.height = -1;
                initPopupBg.setPaddingRelative(pad, pad, pad, bottomPad);
            } else {
                params.height = bottomPad + textWidth;
                params.width = -1;
                initPopupBg.setPaddingRelative(pad, pad, pad, bottomPad);
            }
            layout.setLayoutParams(params);
        }
    }

    /**
     * Sums two sizes from RC, both requested with true: one for the preview bottom-margin ratio
     * and one for 0.0022f. The sum becomes the guide's bottom margin.
     */
    private int getDoubleViewStartY() {
        return RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()) + RC.get(this.mInf).getSizeByPercentage(true, 0.0022f);
    }

    public boolean showInitGuide() {
        this.mIsShowInitGuide = !SharedPreferenceUtil.getLiveZoomInitGuideShown(this.mInf.getSCInf().getActCtx());
        // Retail and LDU installs can still force the guide through the triple_preview_guide
        // intent extra after it has been shown once.
        if ((ModelProperties.isRetailModeInstalled() || ModelProperties.isLDUModel()) && !this.mIsShowInitGuide) {
            this.mIsShowInitGuide = this.mInf.getSCInf().getAct().getIntent().getBooleanExtra("triple_preview_guide", false);
        }
        if (!this.mIsShowInitGuide) {
            return false;
        }
        initLayout();
        this.mInitGuideLayout = (RelativeLayout) this.mInf.getSCInf().getAct().findViewById(R.id.init_popup_layout);
        // The method still returns true if the layout is not found, but then the preference is not
        // written, so the guide stays due for the next call.
        if (this.mInitGuideLayout != null) {
            setInitGuideLayout(this.mInitGuideLayout, this.mInf.getSCInf().getOrientationDegree());
            this.mInitGuideLayout.setVisibility(0);
            SharedPreferenceUtil.setLiveZoomInitGuideShown(this.mInf.getSCInf().getActCtx(), true);
        }
        return true;
    }

    public void hideInitGuide() {
        if (this.mInitGuideLayout != null) {
            if (this.mInitGuideLayout.getVisibility() == 0) {
                this.mIsShowInitGuide = false;
            }
            this.mInitGuideLayout.setVisibility(8);
        }
    }

    public boolean isShowInitGuide() {
        return this.mIsShowInitGuide;
    }

    public boolean isInitGuideVisible() {
        return this.mInitGuideLayout != null && this.mInitGuideLayout.getVisibility() == 0;
    }

    /**
     * Detaches and forgets the root so the next initLayout inflates fresh views; mInitGuideLayout
     * keeps pointing at the old view until it is looked up again.
     */
    private void removeLayout() {
        if (this.mRootView != null) {
            this.mRootView.setVisibility(8);
        }
        ViewGroup container = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
        if (!(container == null || this.mRootView == null)) {
            container.removeView(this.mRootView);
        }
        this.mRootView = null;
    }

    public void stop() {
        hideInitGuide();
    }

    public void onConfigurationChanged(Configuration config) {
        // Visibility must be read before removeLayout detaches the old views. The rebuilt guide is
        // shown again only if the old one was visible, and the preference is not written again.
        boolean wasVisible = isInitGuideVisible();
        removeLayout();
        initLayout();
        this.mInitGuideLayout = (RelativeLayout) this.mInf.getSCInf().getAct().findViewById(R.id.init_popup_layout);
        if (wasVisible && this.mInitGuideLayout != null) {
            setInitGuideLayout(this.mInitGuideLayout, this.mInf.getSCInf().getOrientationDegree());
            this.mInitGuideLayout.setVisibility(0);
        }
    }
}
