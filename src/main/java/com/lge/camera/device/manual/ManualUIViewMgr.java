/*
 * Builds and lays out the manual-mode overlay: an info box inflated into a caller-supplied root, a
 * top info strip, an aperture label and a long-shutter guide. onCreateUI inflates and attaches the
 * views. setDegree then places each piece for an orientation, looking every view up through the
 * host activity and skipping any it cannot find. Text and visibility changes are posted to the UI
 * thread as HandlerRunnables, and this class, as their removal callback, forwards each one to
 * removePostRunnable. mManualInfoBox is the shared state that guards inflation.
 */
package com.lge.camera.device.manual;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.DP;
import com.lge.camera.util.ManualUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class ManualUIViewMgr implements HandlerRunnable.OnRemoveHandler {
    /**
     * Stays null until setupViews inflates it. While it is non-null, setupViews returns at once,
     * so destroyViews must reset it before a later onCreateUI can inflate again.
     */
    protected View mManualInfoBox;
    public final ManualViewInf mInf;
    /**
     * Holds the last requested guide state and is set on the calling thread, not inside the posted
     * runnable.
     */
    private boolean mIsLongShutterGuideVisible = false;

    public ManualUIViewMgr(ManualViewInf mInf) {
        this.mInf = mInf;
    }

    /**
     * When isContinous is true, the box is shown at once and the aperture is filled in. Otherwise
     * the box stays INVISIBLE until setTopInfoVisibility is called.
     */
    public void onCreateUI(ViewGroup rootview, boolean isContinous) {
        setupViews(rootview);
        // Unlike the info box, the long-shutter guide has no guard, so it is inflated and added
        // again on every call.
        setupLongShotGuide(rootview);

        if(isContinous) {
            if (mManualInfoBox != null) {
                mManualInfoBox.setVisibility(View.VISIBLE);
            }
            setApertureNumber();
        }
    }

    public void onDestroyUi() {
        destroyViews();
    }
    public void unbind() {
    }

    public void unload() {
    }

    /**
     * Each step returns early when its view is not found, so calling this before the views exist
     * changes nothing for them.
     */
    public void setDegree(int degree) {
        rotateTopInfo(degree);
        setApertureTextLayoutGravity(degree);
        updateLongShutterGuideViewDegree(degree);
    }

    protected void setupViews(ViewGroup superView) {
        if (mManualInfoBox != null) {
            return;
        }
        // The layout is inflated with no parent, so addView gives the root default layout params.
        mManualInfoBox = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.manual_info_box, null);
        if(superView != null && mManualInfoBox != null) {
            superView.addView(mManualInfoBox);
            mManualInfoBox.setVisibility(View.INVISIBLE);
        }
        // These run after addView because they find views through the activity rather than through
        // mManualInfoBox.
        setTopInfo();
        setDegree(mInf.getSCInf().getOrientationDegree());
    }

    public void destroyViews() {
        // Only the box's children are removed; the box itself is not detached from superView here.
        if(mManualInfoBox != null) {
            ((ViewGroup)mManualInfoBox).removeAllViews();
        }
        mManualInfoBox = null;
    }

    protected int getTopInfoWidth() {
        // A fixed fraction passed to RC's percentage sizing; subclasses can override the width.
        return RC.get(mInf).getSizeByPercentage(false, 0.26277f);
    }

    protected void setTopInfo() {
        ViewGroup topInfo = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.manual_top_info_bg_area);
        if (topInfo == null) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topInfo.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = getTopInfoWidth();
        layoutParams.height = RC.get(mInf).getSizeByPercentage(true, 0.04743f);
        topInfo.setLayoutParams(layoutParams);
        topInfo.setOnTouchListener(null);
        topInfo.setOnClickListener(null);
    }

    protected void rotateTopInfo(int degree) {
        RotateLayout rotateLayout = (RotateLayout) mInf.getSCInf().getAct().findViewById(R.id.manual_top_info_rotate);
        if (rotateLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The default top margin is the preview start margin plus the common margin. If that start
        // margin is smaller than the flash icon width plus the notch height, the strip drops below
        // both. Example: START 100, icon 96, notch 80, common 40 gives 100 < 176, so the top
        // margin becomes 216 instead of 140.
        int commonTopMargin = RC.get(mInf).getSizeByPercentage(true, 0.018f);
        int topMargin = MarginProvider.PREV_MARGIN.START.mVal + commonTopMargin;
        Drawable dr = DP.get(mInf).getDrawable(R.drawable.btn_quickbutton_flash_on_normal);
        int icon_size = dr.getIntrinsicWidth();
        int notch_height = RC.get(mInf).getNotchDisplayHeight();
        if((MarginProvider.PREV_MARGIN.START.mVal) < icon_size + notch_height) {
            topMargin = commonTopMargin + notch_height + icon_size;
        }
        // A wider start fraction is used only when is21by9 holds, that is, manual video at a
        // cinema size.
        int startMargin = RC.get(mInf).getSizeByPercentage(false, is21by9() ? 0.063f : 0.05416f);
        Utils.resetLayoutParameter(layoutParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMarginsRelative(startMargin, topMargin, 0, 0);
        rotateLayout.setLayoutParams(layoutParams);
        // Normalizes turns past a full circle, so 450 becomes 90; negative input stays negative.
        degree = degree % 360;
        if (rotateLayout != null) {
            rotateLayout.rotateLayout(degree);
        }
    }

    public void setApertureNumber() {
        float aperture = CameraDeviceUtils.getApertureNumber(mInf.getSCInf().getCamCtx().getCameraId());
        try {
            // An aperture of zero or a fake-EXIF model jumps to the catch block, which forces 2.0.
            if (aperture == 0.0f || ModelProperties.isFakeExif()) {
                throw new Exception();
            }
            // Truncates rather than rounds to one decimal: 1.78 becomes floor(17.8)/10 = 1.7,
            // which is shown as "F1.7".
            aperture = (float) (Math.floor(aperture*10.0f)/10.0f);
        } catch (Exception e) {
            // Unknown aperture or fake EXIF: show F2.0
            aperture = 2.0f;
        }

        final String finalAperture = String.valueOf(aperture);
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                String curShotMode = mInf.getSCInf().getCurShotMode();
                TextView textView = (TextView) mInf.getSCInf().getAct().findViewById(R.id.manual_info_text_aperture);
                if (textView == null) {
                    return;
                }
                // Outside manual camera mode the label is set to GONE, and nothing here makes it
                // visible again.
                if (ManualUtil.isManualCameraMode(curShotMode)) {
                    String apertureValue = "F" + finalAperture;
                    textView.setContentDescription(apertureValue);
                    textView.setText(apertureValue);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void setApertureTextLayoutGravity(int degree) {
        RelativeLayout infoLayout = (RelativeLayout) mInf.getSCInf().getAct().findViewById(R.id.manual_info_layout);
        if (infoLayout == null) {
            return;
        }

        // Starting from the current gravity means any degree other than the four cases keeps the
        // existing alignment.
        int topGravity = infoLayout.getGravity();
        switch (degree) {
            case 0:
                topGravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            case 90:
            case 180:
                topGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case 270:
                topGravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
        String curShotMode = mInf.getSCInf().getCurShotMode();
        // Margins are adjusted only in manual camera mode. The early returns inside this branch
        // also skip the setGravity call at the end.
        if (ManualUtil.isManualCameraMode(curShotMode)) {
            TextView aperutreView = (TextView) mInf.getSCInf().getAct().findViewById(R.id.manual_info_text_aperture);
            if (aperutreView == null) {
                return;
            }
            RelativeLayout.LayoutParams apertureLayoutParms = (RelativeLayout.LayoutParams) aperutreView.getLayoutParams();
            if (apertureLayoutParms == null) {
                return;
            }
            int startMargin = apertureLayoutParms.getMarginStart();
            int endMargin = apertureLayoutParms.getMarginEnd();
            // This margin goes on the side the text is aligned to: end for 0 and 270, start for 90
            // and 180.
            int margin = RC.get(mInf.getSCInf().getActCtx()).getSizeP(false, 0.01666f);
            switch (degree) {
                case 0:
                case 270:
                    endMargin = margin;
                    startMargin = 0;
                    break;
                case 90:
                case 180:
                    endMargin = 0;
                    startMargin = margin;
                    break;
            }
            apertureLayoutParms.setMarginStart(startMargin);
            apertureLayoutParms.setMarginEnd(endMargin);
            aperutreView.setLayoutParams(apertureLayoutParms);
        }

        infoLayout.setGravity(topGravity);
    }

    /**
     * The visibility value is captured and applied later on the UI thread, and only if the box
     * still exists then.
     */
    public void setTopInfoVisibility(final int visibility) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mManualInfoBox != null) {
                    mManualInfoBox.setVisibility(visibility);
                }
            }
        });
    }

    private void setupLongShotGuide(ViewGroup superView) {
        View longShutterView = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.manual_long_shutter_guide, null);
        if (superView != null && longShutterView != null) {
            superView.addView(longShutterView);
        }
    }

    public void setLongShutterGuideViewVisibility(final boolean isShown) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                RelativeLayout rotationLayout = (RelativeLayout) mInf.getSCInf().getAct().findViewById(R.id.manual_long_shutter_guide_layout);
                if (rotationLayout == null) {
                    return;
                }
                // The guide is repositioned for the current orientation each time it is shown or
                // hidden.
                updateLongShutterGuideViewDegree(mInf.getSCInf().getOrientationDegree());

                int visibility = isShown ? View.VISIBLE : View.GONE;
                View longShutterView = rotationLayout.findViewById(R.id.manual_long_shutter_guide_textview);
                longShutterView.setVisibility(visibility);
            }
        });
        // The flag is updated immediately, so isLongShutterGuideVisible can report the new state
        // before the posted runnable has run.
        mIsLongShutterGuideVisible = isShown;
    }

    public boolean isLongShutterGuideVisible() {
        return mIsLongShutterGuideVisible;
    }

    /**
     * The inner RotateLayout is rotated, then the outer guide layout is placed according to the
     * degree after convertDegree. Any result other than 0, 90, 180 or 270 adds no rules.
     */
    protected void updateLongShutterGuideViewDegree(int degree) {
        RotateLayout rotationLayout = (RotateLayout) mInf.getSCInf().getAct().findViewById(R.id.manual_long_shutter_guide_layout_rotate);
        if (rotationLayout == null) {
            return;
        }
        rotationLayout.rotateLayout(degree);

        RelativeLayout longShutterView = (RelativeLayout) mInf.getSCInf().getAct().findViewById(R.id.manual_long_shutter_guide_layout);
        RelativeLayout.LayoutParams longShutterViewLayout = (RelativeLayout.LayoutParams) longShutterView.getLayoutParams();
        Utils.resetLayoutParameter(longShutterViewLayout);

        int[] screenSize =  Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        // The preview height is 4/3 of screenSize[1]. previewBottomSize is screenSize[0] minus
        // that height and the bottom ratio margin, plus half the gap between the preview height
        // and the guide text width. Example: 2880 - 1920 - 200 + (1920 - 600) / 2 = 1420.
        int previewHeight = screenSize[1] * 4 / 3;
        int previewBottomSize = screenSize[0] -previewHeight
                - RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio())
                + (previewHeight - Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.long_shutter_guide_text_width)) / 2;
        int bottomMargin = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 15.0f);
        // The 15dp default is passed to UspZoneMgr, which may return a different bottom margin.
        bottomMargin = mInf.getSCInf().getUspZoneMgr().getBottomMarginModeArea(bottomMargin);

        int newDegree = Utils.convertDegree(mInf.getSCInf().getActCtx().getResources(), degree);
        switch (newDegree ) {
            case 0:
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                longShutterViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                longShutterViewLayout.bottomMargin = bottomMargin;
                break;
            case 90:
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                longShutterViewLayout.topMargin = previewBottomSize;
                longShutterViewLayout.setMarginEnd(Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.manual_control_capturing_text_marginStart));
                break;
            case 180:
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                longShutterViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                // The upside-down case uses a fixed 22% top margin instead of previewBottomSize.
                longShutterViewLayout.topMargin = RC.get(mInf).getSizeByPercentage(true, 0.22f);
                break;
            case 270:
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
                longShutterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                longShutterViewLayout.topMargin = previewBottomSize;
                longShutterViewLayout.setMarginStart(Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.manual_control_capturing_text_marginStart));
                break;
        }
        longShutterView.setLayoutParams(longShutterViewLayout);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Forwards to the host so the runnable is removed from its posting queue.
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * True only in the "mode_manual_video" shot mode when the stored manual video size counts as a
     * cinema size.
     */
    protected boolean is21by9() {
        return "mode_manual_video".equals(mInf.getSCInf().getCurShotMode()) &&
                ManualUtil.isCinemaSize(mInf.getSCInf().getActCtx(),
                        mInf.getSCInf().getSettingValue("key_manual_video_size"));
    }
}
