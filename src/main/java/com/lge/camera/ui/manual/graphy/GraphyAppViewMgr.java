/*
 * Manages three Graphy overlays: a detail view that shows a preset's image with its WB, aperture,
 * ISO and shutter values; an EV guide bubble that appears for a few seconds above a box; and a
 * guide bubble that appears only on first use. onCreateUI must run first, since it inflates the
 * detail view into the activity's manual_parent_layout and both guides into the given base, and
 * every later method skips or returns when those views are null. rotateLayout re-applies sizes and
 * bubble positions on an orientation change. Delayed show and hide steps are HandlerRunnables
 * posted through the host interface. onDestroy removes the views and clears every reference.
 */
package com.lge.camera.ui.manual.graphy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GraphyAppViewMgr implements HandlerRunnable.OnRemoveHandler {
    private static final float MANUAL_PANEL_HEIGHT = 0.05284f;
    private Context mContext;
    private ViewGroup mBase;
    /**
     * Host callbacks that supply the activity, its context, the orientation degree and the Graphy
     * list geometry used to place the guides.
     */
    public final GraphyAppViewInf mInf;
    /**
     * Activity container that holds the detail view; the hide animation listener sets it GONE
     * along with the detail view.
     */
    private ViewGroup mDetailViewParent;
    private RotateLayout mDetailRotateLayout;
    private ViewGroup mDetailView;
    private ViewGroup mDetailInfoWrapper;
    private LinearLayout mGraphyData;
    private ImageView mImageView;
    private TextView mGraphyTitle;
    private TextView mGraphyDataWB;
    private TextView mGraphyDataAperture;
    private TextView mGraphyDataISO;
    private TextView mGraphyDataSS;
    private View mGraphyViewGap;
    /**
     * Bounding box for the detail image, set once in initGraphyDetailView and used by
     * getResizedBitmap and rotateGraphyDetailView.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;
    /**
     * Size of the bitmap last shown in the detail view. Both stay 0 until showGraphyDetailView
     * gets a bitmap, and rotateGraphyDetailView does nothing while either is 0.
     */
    private int mGraphyImageWidth = 0;
    private int mGraphyImageHeight = 0;
    protected RelativeLayout mGraphyEVGuideLayout = null;
    protected RelativeLayout mGraphyEVBox = null;
    protected RelativeLayout mGraphyEVTextLayout = null;
    protected TextView mGraphyEVText = null;
    /**
     * Ratio passed to RC's getSizeByPercentage to get the EV text size, which setTextSize applies
     * in pixels (unit 0).
     */
    private final float EV_TEXT_SIZE_RATIO = 0.0333f;
    protected RelativeLayout mGraphyInitialGuideLayout = null;
    /**
     * True from showInitialGuideLayout until the next user interaction or release hides the
     * first-run guide; onUserInteraction checks it.
     */
    protected boolean mIsShowGraphyInitGuide = false;
    /**
     * Hides the container and the detail view only when the hide animation ends, so
     * isDetailViewVisible still returns true while the animation runs.
     */
    private Animation.AnimationListener mHideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(mDetailViewParent != null) {
                mDetailViewParent.setVisibility(View.GONE);
            }
            if(mDetailView != null) {
                mDetailView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Runs 50 ms after the EV guide is made transparent. It recomputes the bubble layout and
     * restores full alpha, but only if the Graphy list is still showing; otherwise it hides the
     * guide.
     */
    private HandlerRunnable mShowEVGuideRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if(mGraphyEVGuideLayout == null) {
                return;
            }
            if(mInf.isGraphyListShowing()) {
                setParamOfEVTextLayout();
                mGraphyEVGuideLayout.setAlpha(1.0f);
            } else {
                mGraphyEVGuideLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Posted 3050 ms after each show request to hide the EV guide again.
     */
    private HandlerRunnable mHideEVGuideRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if(mGraphyEVGuideLayout != null) {
                mGraphyEVGuideLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Host contract: CtxInf access plus the Graphy list's item width, its top position and whether
     * it is showing.
     */
    public interface GraphyAppViewInf extends CtxInf {
        int getGraphyItemWidth();

        int getGraphyListTopPosition();

        boolean isGraphyListShowing();
    }

    /**
     * Only stores the interface; no view exists until onCreateUI runs.
     */
    public GraphyAppViewMgr(GraphyAppViewInf infc) {
        this.mInf = infc;
    }

    public void onCreateUI(ViewGroup baseParent) {
        if (baseParent == null) {
            CamLog.e("CameraApp", "baseParent or moduleInterfaceis null! return");
            return;
        }
        // The detail view's container is looked up in the activity, not in baseParent, so the
        // detail view and the guides live under different parents.
        this.mDetailViewParent = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.manual_parent_layout);
        this.mContext = this.mInf.getSCInf().getActCtx();
        this.mBase = baseParent;
        initGraphyDetailView();
        initGraphyEVGuideLayout();
        // The first-run guide is inflated only while the shown-preference is unset. Otherwise
        // mGraphyInitialGuideLayout stays null and showInitialGuideLayout does nothing.
        if (!SharedPreferenceUtil.getGraphyInitGuideShown(this.mContext)) {
            initGraphyInitialGuideLayout();
        }
    }

    private void initGraphyDetailView() {
        if (this.mContext == null || this.mDetailViewParent == null) {
            CamLog.e("CameraApp", "init detail view failed");
            return;
        }
        // Inflating into mDetailViewParent attaches the detail layout. The lookups below search
        // inside it, so they must come after this call.
        LayoutInflater.from(this.mContext).inflate(R.layout.detail_view, this.mDetailViewParent);
        this.mDetailView = (ViewGroup) this.mDetailViewParent.findViewById(R.id.detail_view_base);
        this.mDetailRotateLayout = (RotateLayout) this.mDetailViewParent.findViewById(R.id.detail_rotate_layout);
        this.mImageView = (ImageView) this.mDetailView.findViewById(R.id.detail_image);
        this.mDetailInfoWrapper = (ViewGroup) this.mDetailView.findViewById(R.id.detail_info_wrapper);
        this.mMaxWidth = (int) RC.get(this.mInf).getSizeByPercentage(false, 0.895f);
        // Both branches give mMaxHeight the same 0.562 ratio. They differ only in padding: LCD
        // types 2 and above use fixed ratios of 0.09 and 0.295, while others use 0.08 and the
        // preview bottom margin ratio.
        if (ModelProperties.getLCDType() >= 2) {
            this.mDetailView.setPadding(0,
                    RC.get(this.mInf).getSizeByPercentage(true, 0.09f),
                    0,
                    (int) RC.get(this.mInf).getSizeByPercentage(true, 0.295f));
            this.mMaxHeight = (int) RC.get(this.mInf).getSizeByPercentage(true, 0.562f);
        } else {
            this.mDetailView.setPadding(0,
                    RC.get(this.mInf).getSizeByPercentage(true, 0.08f), 0,
                    (int) RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio()));
            this.mMaxHeight = (int) RC.get(this.mInf).getSizeByPercentage(true, 0.562f);
        }
        // The info block goes into the wrapper found above. The text views are then looked up from
        // the top container, which now holds both layouts.
        LayoutInflater.from(this.mContext).inflate(R.layout.graphy_detail_view_info, this.mDetailInfoWrapper);
        this.mGraphyTitle = (TextView) this.mDetailViewParent.findViewById(R.id.graphy_image_info_title);
        this.mGraphyData = (LinearLayout) this.mDetailViewParent.findViewById(R.id.graphy_image_contents_info);
        this.mGraphyDataWB = (TextView) this.mDetailViewParent.findViewById(R.id.graphy_contents_info_wb);
        this.mGraphyDataAperture = (TextView) this.mDetailViewParent.findViewById(R.id.graphy_contents_info_aperture);
        this.mGraphyDataISO = (TextView) this.mDetailViewParent.findViewById(R.id.graphy_contents_info_iso);
        this.mGraphyDataSS = (TextView) this.mDetailViewParent.findViewById(R.id.graphy_contents_info_ss);
        this.mGraphyViewGap = this.mDetailViewParent.findViewById(R.id.graphy_iso_ss_gap);
    }

    /**
     * Any earlier EV guide is removed before inflating again. Otherwise repeated onCreateUI calls
     * would stack copies in mBase, and findViewById could return the old one.
     */
    private void initGraphyEVGuideLayout() {
        if (this.mBase == null) {
            return;
        }
        CamLog.d("CameraApp", "[Graphy] GraphyViewManager initGraphyEVGuideLayout");
        if (this.mGraphyEVGuideLayout != null) {
            this.mBase.removeView(this.mGraphyEVGuideLayout);
        }
        LayoutInflater.from(this.mContext).inflate(R.layout.graphy_ev_guide, this.mBase);
        this.mGraphyEVGuideLayout = (RelativeLayout) this.mBase.findViewById(R.id.graphy_ev_guild_layout);
        if (this.mGraphyEVGuideLayout != null) {
            this.mGraphyEVBox = (RelativeLayout) this.mGraphyEVGuideLayout.findViewById(R.id.graphy_ev_box);
            this.mGraphyEVTextLayout = (RelativeLayout) this.mGraphyEVGuideLayout.findViewById(R.id.graphy_ev_text_layout);
            this.mGraphyEVText = (TextView) this.mGraphyEVGuideLayout.findViewById(R.id.graphy_ev_text);
            // Outer layout first, then the bubble, then the box. The guide starts GONE until
            // setEVGuideLayoutVisibility shows it.
            setParamOfEVGuideLayout();
            setParamOfEVTextLayout();
            setParamOfEVBox();
            this.mGraphyEVGuideLayout.setVisibility(View.GONE);
        }
    }

    private void setParamOfEVGuideLayout() {
        if (this.mGraphyEVGuideLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGraphyEVGuideLayout.getLayoutParams();
            // Width -1 is MATCH_PARENT. The addRule calls pin the guide to the parent's end and
            // bottom edges.
            params.width = -1;
            params.height = (int) RC.get(this.mInf).getSizeByPercentage(true, 0.5888f);
            params.addRule(21, 1);
            params.addRule(12, 1);
            int panelHeight = (int) RC.get(this.mInf).getSizeByPercentage(true, 0.05284f);
            // Bottom margin is the preview bottom margin minus half of (getSizeP(0.061) + panel
            // height). For example, 300 - (120 + 100) / 2 = 190.
            params.setMarginsRelative(0, 0, 0,
                    (int) (RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio())
                            - (RC.get(this.mInf).getSizeP(true, 0.061f) + panelHeight) / 2));

            this.mGraphyEVGuideLayout.setLayoutParams(params);
        }
    }

    private void setParamOfEVTextLayout() {
        if (this.mGraphyEVTextLayout != null && this.mGraphyEVText != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGraphyEVTextLayout.getLayoutParams();
            // Params are reset first because addRule calls would otherwise pile up across
            // orientation changes, for example a leftover end-alignment rule from an earlier
            // portrait pass.
            Utils.resetLayoutParameter(params);
            this.mGraphyEVText.setTextSize(0, RC.get(this.mInf).getSizeByPercentage(false, EV_TEXT_SIZE_RATIO));
            int textPadding = (int) RC.get(this.mInf).getSizeByPercentage(false, 0.02592f);
            this.mGraphyEVText.setPadding(textPadding, textPadding, textPadding, textPadding);
            // measure(0, 0) uses UNSPECIFIED specs. The pivot is then set to the measured
            // bottom-right corner, so the 90-degree turn below swings around that corner.
            this.mGraphyEVTextLayout.measure(0, 0);
            this.mGraphyEVTextLayout.setPivotX((float) this.mGraphyEVTextLayout.getMeasuredWidth());
            this.mGraphyEVTextLayout.setPivotY((float) this.mGraphyEVTextLayout.getMeasuredHeight());
            int degree = this.mInf.getSCInf().getOrientationDegree();
            int textMaxWidth;
            // Degrees 90 and 270 take this branch. The bubble is turned 90 degrees; the text gets
            // an extra 180 at 90 and none at 270.
            if (degree % 180 == 90) {
                this.mGraphyEVTextLayout.setBackgroundResource(R.drawable.camera_bubble_right);
                this.mGraphyEVTextLayout.setRotation(90.0f);
                if (degree == 90) {
                    this.mGraphyEVText.setRotation(180.0f);
                } else {
                    this.mGraphyEVText.setRotation(0.0f);
                }
                // Text limit is the 0.4555 size minus twice the 0.0194 size, which leaves room for
                // the bubble's edges on both sides.
                textMaxWidth = (int) (RC.get(this.mInf).getSizeByPercentage(true, 0.4555f) - 2 * RC.get(this.mInf).getSizeByPercentage(true, 0.0194f));
                this.mGraphyEVText.setMaxWidth(textMaxWidth);
                params.width = -2;
                params.height = -2;
                params.addRule(2, R.id.graphy_ev_box);
                // A negative start margin of the 0.1574 size moves the turned bubble back over the
                // box.
                params.setMarginsRelative(-((int) RC.get(this.mInf).getSizeByPercentage(false, 0.1574f)),
                        0, 0, 0);
            } else {
                // Degrees 0 and 180: an unturned bubble above the box, end-aligned with it by rule
                // 19, with the text flipped at 180.
                this.mGraphyEVTextLayout.setBackgroundResource(R.drawable.camera_bubble_under);
                this.mGraphyEVTextLayout.setRotation(0.0f);
                if (degree == 180) {
                    this.mGraphyEVText.setRotation(180.0f);
                } else {
                    this.mGraphyEVText.setRotation(0.0f);
                }
                textMaxWidth = (int) (RC.get(this.mInf).getSizeByPercentage(true, 0.3958f) - 2 * RC.get(this.mInf).getSizeByPercentage(true, 0.0582f));
                this.mGraphyEVText.setMaxWidth(textMaxWidth);
                params.width = -2;
                params.height = -2;
                params.addRule(2, R.id.graphy_ev_box);
                params.addRule(19, R.id.graphy_ev_box);
                params.setMarginsRelative(0, 0, 0, 0);
            }
            this.mGraphyEVTextLayout.setLayoutParams(params);
        }
    }

    private void setParamOfEVBox() {
        if (this.mGraphyEVBox != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGraphyEVBox.getLayoutParams();
            // Box height uses the same 0.05284 ratio as the panel height in
            // setParamOfEVGuideLayout.
            params.height = (int) RC.get(this.mInf).getSizeByPercentage(true, 0.05284f);
            int minBoxSize = (int) RC.get(this.mInf).getSizeByPercentage(false, 0.17f);
            int margin = (int) RC.get(this.mInf).getSizeByPercentage(false, 0.02472f);
            // Integer arithmetic. If the second element of the LCD size is 1440, minBoxSize is 244
            // and margin is 35, then (1440 - 1220 - 70) / 4 = 37 and the width is 488 + 37 = 525.
            params.width = minBoxSize * 2 + ((Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1] - minBoxSize * 5) - (2 * margin)) / 4;
            params.addRule(12, 1);
            params.addRule(21, 1);
            params.setMarginsRelative(0, 0, margin, 0);
            this.mGraphyEVBox.setLayoutParams(params);
        }
    }

    /**
     * Mirrors initGraphyEVGuideLayout: any earlier copy is removed before inflating, so only one
     * first-run guide sits in mBase.
     */
    private void initGraphyInitialGuideLayout() {
        if (this.mBase == null) {
            return;
        }
        CamLog.d("CameraApp", "[Graphy] GraphyViewManager initGraphyInitialGuideLayout");
        if (this.mGraphyInitialGuideLayout != null) {
            this.mBase.removeView(this.mGraphyInitialGuideLayout);
        }
        LayoutInflater.from(this.mContext).inflate(R.layout.graphy_initial_guide, this.mBase);
        this.mGraphyInitialGuideLayout = (RelativeLayout) this.mBase.findViewById(R.id.graphy_initial_guide_layout);
        if (this.mGraphyInitialGuideLayout != null) {
            setInitialGuideLayoutParam();
        }
    }

    /**
     * Places the first-run guide relative to the Graphy list, so it is called again on show and on
     * rotation while the guide is visible.
     */
    protected void setInitialGuideLayoutParam() {
        if (this.mGraphyInitialGuideLayout == null) {
            return;
        }
        int paddingStartSize = this.mInf.getGraphyItemWidth();
        boolean isRTL = Utils.isRTLLanguage();
        TextView initGuidText = (TextView) this.mGraphyInitialGuideLayout.findViewById(R.id.graphy_init_guide_txt);
        if (initGuidText != null) {
            initGuidText.setMaxWidth((int) RC.get(this.mInf).getSizeByPercentage(false, 0.4222f));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mGraphyInitialGuideLayout.getLayoutParams();
        int bottomMarginSize = mInf.getGraphyListTopPosition();
        int degree = this.mInf.getSCInf().getOrientationDegree();
        // At 0 or 180 degrees the bubble stays unturned and only the text follows the device
        // degree.
        if (degree % 180 == 0) {
            this.mGraphyInitialGuideLayout.setBackgroundResource(R.drawable.camera_bubble_under);
            this.mGraphyInitialGuideLayout.setRotation(0.0f);
            if (initGuidText != null) {
                initGuidText.setRotation((float) degree);
            }
        } else {
            // At 90 or 270 degrees the whole bubble is turned 270 degrees, and the text is flipped
            // only at 270.
            this.mGraphyInitialGuideLayout.setBackgroundResource(R.drawable.camera_bubble_left);
            this.mGraphyInitialGuideLayout.setRotation(270.0f);
            if (initGuidText != null) {
                initGuidText.setRotation(degree == 270 ? 180.0f : 0.0f);
            }

            this.mGraphyInitialGuideLayout.measure(0, 0);
            // A turned view still lays out by its unturned box. The bottom margin is therefore
            // raised by half of width minus height, so the turned bubble's bottom meets the list
            // top. For a 400x100 measurement that adds 150.
            bottomMarginSize += (this.mGraphyInitialGuideLayout.getMeasuredWidth() / 2) - (this.mGraphyInitialGuideLayout.getMeasuredHeight() / 2);
        }

        int marginStart = 0;
        int marginEnd = 0;
        // The margin is applied on the start side, or on the end side for right-to-left languages,
        // and equals two item widths. An item width of 120 gives 240.
        if (isRTL) {
            params.addRule(21, 1);
            marginEnd = (int) (paddingStartSize * 2.0f);
        } else {
            params.addRule(20, 1);
            marginStart = (int) (paddingStartSize * 2.0f);
        }
        params.addRule(12, 1);
        params.setMarginsRelative(marginStart, 0, marginEnd, bottomMarginSize);

        this.mGraphyInitialGuideLayout.setLayoutParams(params);
    }

    /**
     * Shown at most once. The preference is set right after the guide becomes visible, so any
     * later call returns early, even after a restart.
     */
    public void showInitialGuideLayout() {
        if (!SharedPreferenceUtil.getGraphyInitGuideShown(mContext)
                && this.mGraphyInitialGuideLayout != null) {
            setInitialGuideLayoutParam();
            mIsShowGraphyInitGuide = true;
            this.mGraphyInitialGuideLayout.setVisibility(View.VISIBLE);
            SharedPreferenceUtil.setGraphyInitGuideShown(mContext, true);
        }
    }

    public void onDestroyUi() {
        onDestroy();
    }

    public void unload() {
    }

    public void unbind() {
    }

    /**
     * isShown also requires every ancestor to be visible, so a GONE container makes this false
     * even if mDetailView itself is VISIBLE.
     */
    public boolean isDetailViewVisible() {
        boolean visible = false;
        if (this.mDetailView != null) {
            if (this.mDetailView.isShown()) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * Returns early when the view is already on screen, so repeated taps do not restart the 300 ms
     * show animation.
     */
    private void show() {
        if (this.mContext == null || this.mDetailRotateLayout == null || this.mDetailView == null || this.mDetailView.isShown()) {
            return;
        }
        AnimationUtil.startDetailViewShowAnimation(this.mDetailRotateLayout, 300, null);
        this.mDetailViewParent.setVisibility(View.VISIBLE);
        this.mDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the UI thread, and the checks run there rather than at call time. The views become
     * GONE only through mHideListener when the animation ends.
     */
    public void hide() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (GraphyAppViewMgr.this.mDetailView != null && GraphyAppViewMgr.this.mDetailRotateLayout != null &&
                        GraphyAppViewMgr.this.mDetailView.isShown()) {
                    AnimationUtil.startDetailViewHideAnimation(GraphyAppViewMgr.this.mDetailRotateLayout, 300, GraphyAppViewMgr.this.mHideListener);
                }
            }
        });
    }

    public void onDestroy() {
        this.mContext = null;
        // Each guide view is removed from mBase when its own reference is set, so the EV guide
        // is removed even if the first-run guide was never inflated.
        if (this.mBase != null) {
            if (this.mGraphyEVGuideLayout != null) {
                this.mBase.removeView(this.mGraphyEVGuideLayout);
            }
            if (this.mGraphyInitialGuideLayout != null) {
                this.mBase.removeView(this.mGraphyInitialGuideLayout);
            }
        }
        // Only mDetailView is removed from the container; the inflated info block goes with it
        // because it sits inside the detail view.
        if (this.mDetailViewParent != null && this.mDetailView != null) {
            this.mDetailViewParent.removeView(this.mDetailView);
        }
        // The parents are cleared before the release helpers run; those helpers only null fields
        // and remove nothing.
        this.mBase = null;
        this.mDetailViewParent = null;
        releaseDetailViewLayout();
        releaseEVGuideLayout();
        releaseInitGuideLayout();
    }

    private void releaseDetailViewLayout() {
        this.mDetailView = null;
        this.mImageView = null;
        this.mGraphyData = null;
        this.mGraphyDataWB = null;
        this.mGraphyDataAperture = null;
        this.mGraphyDataISO = null;
        this.mGraphyDataSS = null;
    }

    private void releaseEVGuideLayout() {
        this.mGraphyEVGuideLayout = null;
        this.mGraphyEVBox = null;
        this.mGraphyEVTextLayout = null;
        this.mGraphyEVText = null;
    }

    /**
     * The guide is hidden, its flag cleared and its reference dropped only when it is VISIBLE at
     * release time; otherwise the field keeps its view.
     */
    private void releaseInitGuideLayout() {
        if (this.mGraphyInitialGuideLayout != null && this.mGraphyInitialGuideLayout.getVisibility() == View.VISIBLE) {
            this.mIsShowGraphyInitGuide = false;
            this.mGraphyInitialGuideLayout.setVisibility(View.GONE);
            this.mGraphyInitialGuideLayout = null;
        }
    }

    /**
     * For 90 or 270 the stored image size is swapped before sizing, so a 400x300 bitmap is laid
     * out as 300 wide by 400 high.
     */
    public void rotateLayout(int degree) {
        if (degree == 0 || degree == 180) {
            rotateGraphyDetailView(this.mGraphyImageWidth, this.mGraphyImageHeight);
        } else {
            rotateGraphyDetailView(this.mGraphyImageHeight, this.mGraphyImageWidth);
        }
        if (this.mDetailRotateLayout != null) {
            this.mDetailRotateLayout.rotateLayout(degree);
        }
        // A visible EV guide is made transparent and rebuilt for the new degree.
        // mShowEVGuideRunnable restores it 50 ms later, so the jump in position is never drawn.
        if (this.mGraphyEVGuideLayout != null && this.mGraphyEVGuideLayout.getVisibility() == View.VISIBLE) {
            setParamOfEVTextLayout();
            this.mGraphyEVGuideLayout.setAlpha(0.0f);
            this.mInf.getSCInf().postOnUiThread(this.mShowEVGuideRunnable, 50);
        }

        if(this.mGraphyInitialGuideLayout != null && this.mGraphyInitialGuideLayout.getVisibility() == View.VISIBLE) {
            setInitialGuideLayoutParam();
        }
    }

    public void clearAnimation() {
        if (this.mDetailRotateLayout != null) {
            this.mDetailRotateLayout.clearAnimation();
        }
    }

    /**
     * Scales by the smaller of maxWidth/width and maxHeight/height so the bitmap fits inside the
     * box. With a 900x600 box and a 1800x1000 bitmap the ratios are 0.5 and 0.6, giving 900x500.
     */
    private Bitmap getResizedBitmap(Bitmap input_bmp) {
        if (input_bmp == null) {
            return null;
        }
        Matrix resize = new Matrix();
        if (input_bmp.getWidth() != this.mMaxWidth || input_bmp.getHeight() != this.mMaxHeight) {
            float scale_width = ((float) this.mMaxWidth) / ((float) input_bmp.getWidth());
            float scale_height = ((float) this.mMaxHeight) / ((float) input_bmp.getHeight());
            if (!(scale_width < scale_height)) {
                scale_width = scale_height;
            }
            resize.postScale(scale_width, scale_width);
        }
        // With an identity matrix createBitmap may return the input itself, which is why the input
        // is recycled only when a different bitmap comes back. Callers must not touch the input
        // afterwards.
        Bitmap resized_bmp = Bitmap.createBitmap(input_bmp, 0, 0, input_bmp.getWidth(), input_bmp.getHeight(), resize, true);
        if (resized_bmp == null) {
            return null;
        }
        if (resized_bmp != input_bmp) {
            input_bmp.recycle();
        }
        return resized_bmp;
    }

    /**
     * Fills the detail view from a GraphyItem and then shows it. Each text field is filled only
     * after a bitmap is found, so a missing image leaves the previous content in place.
     */
    public void showGraphyDetailView(int degree, GraphyItem item) {
        AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view),
                65585);
        String wb = item.getStringValue("_wb");
        String aperturesize = item.getStringValue("_aperture");
        // A leading "f/" is dropped because the label below already prefixes "F ".
        if (aperturesize != null && aperturesize.toLowerCase().contains("f/")) {
            aperturesize = aperturesize.replace("f/", "");
        }
        String shutterspeedsize = item.getStringValue("_shutter_speed");
        String isosize = item.getStringValue("_iso");
        String categorySize = item.getCategory(item.getStringValue("_category_prefix"));
        // Only values above 1 are reformatted: 2.0 becomes "2" and 2.5 stays "2.5". Other values
        // keep their original string.
        float floatSize = MathUtil.parseStringToFloat(shutterspeedsize);
        if (floatSize > 1.0f) {
            shutterspeedsize = convertFormat(floatSize);
        }
        CamLog.d("CameraApp", "[graphy][detail] categoryName : " + categorySize);
        Bitmap dispImage = null;
        int resourceId = item.getIntValue("_res_id");
        String imageUri = item.getStringValue("_image_path");
        // Image source order: a positive resource id, then a file path, then the item's own
        // bitmap. Only the item's own bitmap is scaled to the max box.
        if (resourceId > 0) {
            dispImage = BitmapManagingUtil.getBitmap(this.mContext, resourceId);
        } else if(imageUri != null) {
            dispImage = BitmapFactory.decodeFile(imageUri);
        } else {
            dispImage = item.getBitmap();
            dispImage = getResizedBitmap(dispImage);
        }
        if (dispImage == null) {
            CamLog.e("CameraApp", "[detail] bitmap NULL");
            return;
        }
        // The size must be stored before rotateLayout, because rotateGraphyDetailView reads these
        // fields and skips while they are 0.
        this.mGraphyImageWidth = dispImage.getWidth();
        this.mGraphyImageHeight = dispImage.getHeight();
        rotateLayout(degree);
        CamLog.w("CameraApp", "[detail] mMaxWidth : " + this.mMaxWidth + ", mMaxHeight : " + this.mMaxHeight);
        this.mImageView.setImageBitmap(dispImage);
        this.mGraphyTitle.setText(categorySize);
        this.mGraphyDataWB.setText("WB " + wb + "K");
        this.mGraphyDataAperture.setText("F " + aperturesize);
        this.mGraphyDataISO.setText("ISO " + isosize);
        this.mGraphyDataSS.setText("S " + shutterspeedsize);
        CamLog.d("CameraApp", "WB " + wb + "K" + "\tF " + aperturesize + "\t" + "ISO " + isosize + "/tS " + shutterspeedsize);
        show();
    }

    /**
     * Whole values print without a decimal part (4.0 becomes "4"); any other value prints through
     * Float.toString.
     */
    private String convertFormat(float floatValue) {
        long longvalue = (long) floatValue;
        return floatValue != ((float) longvalue) ?
                String.format("%s", Float.valueOf(floatValue)) : String.format("%d", longvalue);
    }

    /**
     * Receives the image size in display orientation, already swapped by rotateLayout, while
     * mGraphyImageWidth and mGraphyImageHeight keep the bitmap's own shape.
     */
    private void rotateGraphyDetailView(int width, int height) {
        if (!(width == 0 || height == 0 || this.mGraphyImageWidth == 0 || this.mGraphyImageHeight == 0 || this.mDetailInfoWrapper == null || this.mGraphyData == null)) {
            this.mGraphyDataWB.measure(0, 0);
            this.mGraphyDataISO.measure(0, 0);
            // Tall or square bitmaps get a vertical info list (orientation 1). The gap is the WB
            // width minus the ISO width plus padding, so the ISO/SS line lines up with the WB
            // line.
            if (this.mGraphyImageWidth <= this.mGraphyImageHeight) {
                this.mDetailInfoWrapper.getLayoutParams().height =
                        (ModelProperties.isJoanRenewal()) ?
                                (Utils.getPx(this.mContext, R.dimen.detail_view_info_height_port) -
                                        Utils.getPx(this.mContext, R.dimen.detail_view_graphy_content_title)) :
                                Utils.getPx(this.mContext, R.dimen.detail_view_info_height_port);
                this.mGraphyViewGap.getLayoutParams().width =
                        (this.mGraphyDataWB.getMeasuredWidth() - this.mGraphyDataISO.getMeasuredWidth()) +
                                Utils.getPx(this.mContext, R.dimen.detail_view_graphy_item_info_padding);
                if (this.mGraphyData.getOrientation() == 0) {
                    this.mGraphyData.setOrientation(1);
                }
            } else {
                this.mDetailInfoWrapper.getLayoutParams().height =
                        (ModelProperties.isJoanRenewal()) ?
                                (Utils.getPx(this.mContext, R.dimen.detail_view_info_height_land) -
                                        Utils.getPx(this.mContext, R.dimen.detail_view_graphy_content_title)) :
                                Utils.getPx(this.mContext, R.dimen.detail_view_info_height_land);
                this.mGraphyViewGap.getLayoutParams().width = Utils.getPx(this.mContext, R.dimen.detail_view_graphy_item_info_padding);
                if (this.mGraphyData.getOrientation() == 1) {
                    this.mGraphyData.setOrientation(0);
                }
            }
            CamLog.w("CameraApp", "[detail] bitmap.getWidth : " + this.mGraphyImageWidth + ", bitmap.getHeight : " +
                    this.mGraphyImageHeight + ", imageWidth : " + width + ", imageHeight : " + height);
            // The layout is scaled to fill the max box while keeping the aspect ratio. With
            // mMaxHeight 1000 and a 600x800 image the width becomes 750. An image larger than the
            // box leaves the params unchanged.
            if (width <= height) {
                if (this.mMaxHeight >= height) {
                    this.mDetailRotateLayout.getLayoutParams().height = this.mMaxHeight;
                    this.mDetailRotateLayout.getLayoutParams().width = (this.mMaxHeight * width) / height;
                }
            } else if (this.mMaxWidth >= width) {
                this.mDetailRotateLayout.getLayoutParams().width = this.mMaxWidth;
                this.mDetailRotateLayout.getLayoutParams().height = (this.mMaxWidth * height) / width;
            }
        }
    }

    /**
     * Callback for HandlerRunnables owned by this manager; it removes the given runnable from the
     * host's posted queue.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Shows the over or under text, then reveals the guide in 50 ms. Any pending hide is removed
     * and re-posted at 3050 ms, so repeated calls extend the display instead of cutting it short.
     */
    public void setEVGuideLayoutVisibility(boolean isVisible, boolean isOver) {
        if (this.mGraphyEVText != null && this.mGraphyEVGuideLayout != null) {
            if (isVisible) {
                if (isOver) {
                    this.mGraphyEVText.setText(R.string.graphy_label_ev_over_guide);
                } else {
                    this.mGraphyEVText.setText(R.string.graphy_label_ev_under_guide);
                }
                this.mGraphyEVGuideLayout.setVisibility(View.VISIBLE);
                this.mGraphyEVGuideLayout.setAlpha(0.0f);
                setParamOfEVTextLayout();
                this.mInf.getSCInf().postOnUiThread(this.mShowEVGuideRunnable, 50);
                this.mInf.getSCInf().removePostRunnable(this.mHideEVGuideRunnable);
                this.mInf.getSCInf().postOnUiThread(this.mHideEVGuideRunnable, 3050);
                return;
            }
            // The hide path only sets GONE; any show or hide runnables already posted still run.
            this.mGraphyEVGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the first-run guide 10 ms after the first interaction. The flag is checked again when
     * the runnable runs, so a release in between makes it do nothing.
     */
    public void onUserInteraction() {
        if (mIsShowGraphyInitGuide) {
            this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (GraphyAppViewMgr.this.mIsShowGraphyInitGuide) {
                        GraphyAppViewMgr.this.mIsShowGraphyInitGuide = false;
                        GraphyAppViewMgr.this.mGraphyInitialGuideLayout.setVisibility(View.GONE);
                    }
                }
            }, 10);
        }
    }
}
