/*
 * Runs a three-page first-run guide over the camera preview: page 0 shows a sideways swipe, page 1
 * an up/down drag and page 2 a quick video hint. initUI lays out all three groups once, and
 * setVisibilityPage shows one group and sizes two translucent covers for it. prevStep and nextStep
 * move the page step by one and call a switch method that stops the old animations and starts the
 * new page's chain. Each chain's listeners start the next stage and post deferred UI-thread work
 * that scrolls the preview's list or moves the magnet, re-checking mPageStep first. onRemove
 * returns the list and the magnet to rest.
 */
package com.lge.camera.dialog.initGuide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Relies on the inherited mView, mDegree, mInf and page step. Every method that goes past a null
 * check on mView assumes initUI has already supplied the view.
 */
public class InitSwipePage extends InitHelpPage {
    /**
     * The page steps appear as the literals 0, 1 and 2 throughout the class, and these constants
     * hold the same values: left/right, up/down and quick video.
     */
    private static final int PAGE_LEFT_RIGHT = 0;
    private static final int PAGE_QUICK_VIDEO = 2;
    private static final int PAGE_UP_DOWN = 1;
    /**
     * Alpha value (fully opaque) written back onto guide images when a page is switched. This
     * undoes fades kept by fill-after animations and the zero alpha set when an arrow is hidden.
     */
    public static final float INIT_GUIDE_ANI_INTEPOLATION_VAL = 1.0f;
    /**
     * Same fraction as the 0.22f literal used for image top margins and hand positions, so the
     * images and the demo hands share one vertical anchor.
     */
    public static final float INIT_HELP_IMAGE_UPDOWN_TOP_MARGIN = 0.22f;

    public InitSwipePage(CtxInf ctxinf) {
        super(ctxinf);
    }

    public void init() {
        super.init();
    }

    /**
     * Starts page 0's swipe demo once the base class has handled the first preview callback. It is
     * skipped until initUI has supplied a view, because the animation code dereferences mView.
     */
    public void oneShotPreviewCallbackDone() {
        super.oneShotPreviewCallbackDone();
        if (this.mView != null) {
            setAnimationLeftRight();
        }
    }

    public void stop() {
        super.stop();
    }

    /**
     * mView must be assigned before initLayout, because the layout code returns early on a null
     * view. The step is reset to 0 so the guide always opens on the sideways-swipe page.
     */
    public void initUI(View view, int degree) {
        this.mView = view;
        this.mDegree = degree;
        setPageStep(0);
        initLayout(this.mDegree);
    }

    protected void initLayout(int degree) {
        if (this.mView != null) {
            initSwipePageLayout(degree);
        }
    }

    /**
     * Undoes what the demos leave on the preview: the list the sideways chain scrolled to index 1,
     * and the magnet the up/down chain moved. It then asks the GL context for a fresh frame.
     */
    public void onRemove() {
        super.onRemove();
        this.mInf.getSCInf().getGLCtx().requestRender();
        this.mInf.getSCInf().getUspZoneMgr().scrollToListCheckGuide(0);
        this.mInf.getSCInf().moveQflMagnet(false, false);
    }

    /**
     * The degree argument is not used. The portrait layout is always applied, and page 0 is shown,
     * which also sizes its covers.
     */
    protected void initSwipePageLayout(int degree) {
        initPortraitLayout();
        setVisibilityPage(0);
    }

    /**
     * Sizes two 80% opaque covers for the up/down page. With magnet support, the top cover starts
     * below the quick button row and is 4:3 of prevSize[1] tall, e.g. 1080 gives 1440. Otherwise,
     * with a bottom margin ratio of 0.30, the top gets 1 - 0.30 + 0.061 = 0.761 and the bottom
     * gets 0.30 - 0.061 = 0.239, which sum to 1.0, so the two covers meet.
     */
    private void setUpDownCover() {
        int[] prevSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int quickButtonMarginHeight = RC.get(this.mInf).getQuickButtonWidth();
        // Cover height with a 4:3 ratio of the screen width
        int magnetCoverHeight = (int) (((float) prevSize[1]) * 4.0f / 3.0f);
        int coverHeightTop = RC.get(this.mInf).getSizeByPercentage(true, (1.0f - RC.get(this.mInf).getPreviewBottomMarginRatio()) + 0.061f);
        int coverHeightBottom = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.061f);
        View cover1 = this.mView.findViewById(R.id.cover_1);
        RelativeLayout.LayoutParams cover1Params = (RelativeLayout.LayoutParams) cover1.getLayoutParams();
        cover1Params.topMargin = FunctionProperties.isSupportedQFLMagnet() ? quickButtonMarginHeight : 0;
        cover1Params.width = prevSize[1];
        cover1Params.height = FunctionProperties.isSupportedQFLMagnet() ? magnetCoverHeight : coverHeightTop;
        cover1.setLayoutParams(cover1Params);
        cover1.setAlpha(0.8f);
        View cover2 = this.mView.findViewById(R.id.cover_2);
        RelativeLayout.LayoutParams cover2Params = (RelativeLayout.LayoutParams) cover2.getLayoutParams();
        // 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the second cover to the bottom edge
        // whatever its height.
        cover2Params.addRule(12);
        cover2Params.width = prevSize[1];
        cover2Params.height = coverHeightBottom;
        cover2.setLayoutParams(cover2Params);
        cover2.setAlpha(0.8f);
    }

    /**
     * Covers for the left/right page. The bottom fraction drops a further 0.057: with a ratio of
     * 0.30 it is 0.182 against a top of 0.761, leaving a 0.057 band uncovered between them. The
     * top margin is forced to 0 because setUpDownCover may have pushed the cover below the quick
     * buttons.
     */
    private void setLeftRightCover() {
        int[] prevSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int coverHeightTop = RC.get(this.mInf).getSizeByPercentage(true, (1.0f - RC.get(this.mInf).getPreviewBottomMarginRatio()) + 0.061f);
        int coverHeightBottom = RC.get(this.mInf).getSizeByPercentage(true, (RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.061f) - 0.057f);
        View cover1 = this.mView.findViewById(R.id.cover_1);
        RelativeLayout.LayoutParams cover1Params = (RelativeLayout.LayoutParams) cover1.getLayoutParams();
        cover1Params.topMargin = 0;
        cover1Params.width = prevSize[1];
        cover1Params.height = coverHeightTop;
        cover1.setLayoutParams(cover1Params);
        cover1.setAlpha(0.8f);
        View cover2 = this.mView.findViewById(R.id.cover_2);
        RelativeLayout.LayoutParams cover2Params = (RelativeLayout.LayoutParams) cover2.getLayoutParams();
        cover2Params.addRule(12);
        cover2Params.width = prevSize[1];
        cover2Params.height = coverHeightBottom;
        cover2.setLayoutParams(cover2Params);
        cover2.setAlpha(0.8f);
    }

    /**
     * Quick video covers match the non-magnet up/down case: fractions 1 - r + 0.061 and r - 0.061,
     * which sum to 1.0, with the top margin reset to 0 after a possible magnet offset.
     */
    private void setQuickVideoCover() {
        int[] prevSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int coverHeightTop = RC.get(this.mInf).getSizeByPercentage(true, (1.0f - RC.get(this.mInf).getPreviewBottomMarginRatio()) + 0.061f);
        int coverHeightBottom = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio() - 0.061f);
        View cover1 = this.mView.findViewById(R.id.cover_1);
        RelativeLayout.LayoutParams cover1Params = (RelativeLayout.LayoutParams) cover1.getLayoutParams();
        cover1Params.topMargin = 0;
        cover1Params.width = prevSize[1];
        cover1Params.height = coverHeightTop;
        cover1.setLayoutParams(cover1Params);
        cover1.setAlpha(0.8f);
        View cover2 = this.mView.findViewById(R.id.cover_2);
        RelativeLayout.LayoutParams cover2Params = (RelativeLayout.LayoutParams) cover2.getLayoutParams();
        cover2Params.addRule(12);
        cover2Params.width = prevSize[1];
        cover2Params.height = coverHeightBottom;
        cover2.setLayoutParams(cover2Params);
        cover2.setAlpha(0.8f);
    }

    /**
     * Gives all three groups the same geometry. Side padding comes from a 0.136 width share and
     * top padding equals the quick button size. Title, description and image are offset from the
     * top by 0.033, 0.0146 and 0.22 shares. The 0.22 image offset is the anchor that the hand
     * positioning reuses, and the feature flags only change texts, not sizes.
     */
    private void initPortraitLayout() {
        if (this.mView != null) {
            int quickButtonHeight = RC.get(this.mInf).getQuickButtonWidth();
            int normalGap = RC.get(this.mInf).getSizeP(false, 0.136f);

            this.mView.findViewById(R.id.up_down_layout).setPadding(normalGap, quickButtonHeight, normalGap, 0);
            View upDownTitleView = this.mView.findViewById(R.id.up_down_title_layout);
            RelativeLayout.LayoutParams upDownTitleParams = (RelativeLayout.LayoutParams) upDownTitleView.getLayoutParams();
            upDownTitleParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.033f) + 0;
            upDownTitleView.setLayoutParams(upDownTitleParams);
            // With the magnet feature, the up/down page explains the magnet instead of its
            // layout's default title and description.
            if (FunctionProperties.isSupportedQFLMagnet()) {
                ((TextView) upDownTitleView.findViewById(R.id.up_down_title)).setText(R.string.camera_quick_button_magnet_title);
            }
            View upDownDescView = this.mView.findViewById(R.id.up_down_desc_layout);
            RelativeLayout.LayoutParams upDownDescParams = (RelativeLayout.LayoutParams) upDownDescView.getLayoutParams();
            upDownDescParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.0146f);
            upDownDescView.setLayoutParams(upDownDescParams);
            if (FunctionProperties.isSupportedQFLMagnet()) {
                ((TextView) upDownDescView.findViewById(R.id.up_down_desc)).setText(R.string.camera_quick_button_magnet_title_desc);
            }

            View upDownImageView = this.mView.findViewById(R.id.up_down_image_layout);
            RelativeLayout.LayoutParams upDownImageParams = (RelativeLayout.LayoutParams) upDownImageView.getLayoutParams();
            upDownImageParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.22f);
            upDownImageView.setLayoutParams(upDownImageParams);

            this.mView.findViewById(R.id.left_right_layout).setPadding(normalGap, quickButtonHeight, normalGap, 0);
            View leftRightTitleView = this.mView.findViewById(R.id.left_right_title_layout);
            RelativeLayout.LayoutParams leftRightTitleParams = (RelativeLayout.LayoutParams) leftRightTitleView.getLayoutParams();
            leftRightTitleParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.033f) + 0;
            leftRightTitleView.setLayoutParams(leftRightTitleParams);
            View leftRightDescView = this.mView.findViewById(R.id.left_right_desc_layout);
            RelativeLayout.LayoutParams leftRightDescParams = (RelativeLayout.LayoutParams) leftRightDescView.getLayoutParams();
            leftRightDescParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.0146f);
            leftRightDescView.setLayoutParams(leftRightDescParams);
            View leftRightImageView = this.mView.findViewById(R.id.left_right_image_layout);
            RelativeLayout.LayoutParams leftRightImageParams = (RelativeLayout.LayoutParams) leftRightImageView.getLayoutParams();
            leftRightImageParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.22f);
            leftRightImageView.setLayoutParams(leftRightImageParams);

            this.mView.findViewById(R.id.quick_video_layout).setPadding(normalGap, quickButtonHeight, normalGap, 0);
            View quickVideoTitleView = this.mView.findViewById(R.id.quick_video_title_layout);
            RelativeLayout.LayoutParams quickVideoTitleParams = (RelativeLayout.LayoutParams) quickVideoTitleView.getLayoutParams();
            quickVideoTitleParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.033f);
            quickVideoTitleView.setLayoutParams(quickVideoTitleParams);
            // The quick video title and description are set only when that feature is supported;
            // otherwise the layout's own text stays.
            if (FunctionProperties.isSupportedQuickVIdeo()) {
                ((TextView) quickVideoTitleView.findViewById(R.id.quick_video_title)).setText(R.string.camera_quick_video_title);
            }
            View quickVideoDescView = this.mView.findViewById(R.id.quick_video_desc_layout);
            RelativeLayout.LayoutParams quickVideoDescParams = (RelativeLayout.LayoutParams) quickVideoDescView.getLayoutParams();
            quickVideoDescParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.0146f);
            quickVideoDescView.setLayoutParams(quickVideoDescParams);
            if (FunctionProperties.isSupportedQuickVIdeo()) {
                ((TextView) quickVideoDescView.findViewById(R.id.quick_video_desc)).setText(R.string.camera_quick_video_title_desc);
            }
            View quickVideoImageView = this.mView.findViewById(R.id.quick_video_image_layout);
            RelativeLayout.LayoutParams quickVideoImageParams = (RelativeLayout.LayoutParams) quickVideoImageView.getLayoutParams();
            quickVideoImageParams.topMargin = RC.get(this.mInf).getSizeP(true, 0.22f);
            quickVideoImageView.setLayoutParams(quickVideoImageParams);
        }
    }

    /**
     * Shows one group and hides the others with GONE (8), so hidden pages take no space; 0 is
     * VISIBLE. Any step other than 0 or 1 falls to the quick video page. The covers are resized on
     * every call because each page needs different cover heights.
     */
    private void setVisibilityPage(int step) {
        View upDownGroups = this.mView.findViewById(R.id.up_down_groups);
        View leftRightGroups = this.mView.findViewById(R.id.left_right_groups);
        View quickVideoGroups = this.mView.findViewById(R.id.quick_video_groups);
        if (step == 0) {
            leftRightGroups.setVisibility(0);
            upDownGroups.setVisibility(8);
            quickVideoGroups.setVisibility(8);
            setLeftRightCover();
        } else if (step == 1) {
            leftRightGroups.setVisibility(8);
            upDownGroups.setVisibility(0);
            quickVideoGroups.setVisibility(8);
            setUpDownCover();
        } else {
            leftRightGroups.setVisibility(8);
            upDownGroups.setVisibility(8);
            quickVideoGroups.setVisibility(0);
            setQuickVideoCover();
        }
    }

    /**
     * Entry to the up/down chain: the hand fades in, drags down, then drags up.
     */
    private void setAnimationUpDown() {
        startUpDownAniFirst((ImageView) this.mView.findViewById(R.id.up_down_image_hand));
    }

    /**
     * Does nothing unless the step is 1. The hand's top is the 0.22 share plus half the gap
     * between zone height and image height, which centres it, e.g. 500 + (200 - 120) / 2 = 540. It
     * starts at the middle of the width. In right-to-left languages the drag-hand drawable's width
     * is taken off that margin.
     */
    private void startUpDownAniFirst(ImageView hand) {
        if (this.mPageStep == 1) {
            int realImageHeight = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_initial_image_gesture_motion_drag_up).getIntrinsicHeight();
            int screenWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
            int topMarginForHand = (RC.get(this.mInf).getSizeByPercentage(true, 0.22f) + ((Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.init_guide_usp_zone_height) - realImageHeight) / 2)) - 0;
            int leftMarginForTouch = screenWidth / 2;
            RelativeLayout.LayoutParams handParams = (RelativeLayout.LayoutParams) hand.getLayoutParams();
            handParams.topMargin = topMarginForHand;
            if (Utils.isRTLLanguage()) {
                handParams.setMarginStart(leftMarginForTouch - this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_initial_image_gesture_motion_drag_hand).getIntrinsicWidth());
            } else {
                handParams.setMarginStart(leftMarginForTouch);
            }
            hand.setLayoutParams(handParams);
            Animation brighten = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_hand_fade_in);
            // Fill-after keeps the faded-in state, so the hand does not snap back before the next
            // stage starts.
            brighten.setFillAfter(true);
            brighten.setInterpolator(new DecelerateInterpolator(1.0f));
            brighten.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Chains the drag-down stage. That stage checks the step itself, so leaving
                    // the page between stages ends the chain.
                    InitSwipePage.this.startUpDownAniSecond(hand);
                }
            });
            hand.startAnimation(brighten);
        }
    }

    /**
     * Shows and animates the down arrow while the hand slides down. When the hand starts, a task
     * posted with 200 moves the preview magnet with (true, true), so the real UI mirrors the
     * gesture. The task runs only if the page is still 1 and the view still exists, since the page
     * may change before it runs.
     */
    private void startUpDownAniSecond(ImageView touchArrow) {
        if (this.mPageStep == 1) {
            final ImageView downDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_down);
            downDragImg.setVisibility(0);
            Animation downDrag = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_arrow_down);
            downDrag.setFillAfter(true);
            downDrag.setInterpolator(new DecelerateInterpolator(1.0f));
            downDragImg.startAnimation(downDrag);
            Animation down = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_hand_down);
            down.setFillAfter(true);
            down.setInterpolator(new DecelerateInterpolator(1.0f));
            down.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 1 && InitSwipePage.this.mView != null) {
                                InitSwipePage.this.mInf.getSCInf().getGLCtx().requestRender();
                                InitSwipePage.this.mInf.getSCInf().moveQflMagnet(true, true);
                            }
                        }
                    }, 200);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Starts the drag-up stage, then hides the down arrow with GONE and zero
                    // alpha. The switch methods restore that alpha to 1.
                    InitSwipePage.this.startUpDownAniThird(touchArrow);
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 1 && downDragImg != null) {
                                downDragImg.setAlpha(0.0f);
                                downDragImg.setVisibility(8);
                            }
                        }
                    }, 150);
                }
            });
            touchArrow.startAnimation(down);
        }
    }

    /**
     * Final up/down stage: the up arrow and the hand slide up, and a task posted with 500 returns
     * the magnet with (false, true). No interpolator is set here, and the end listener chains
     * nothing, so the demo plays once each time the page is entered.
     */
    private void startUpDownAniThird(ImageView touchArrow) {
        if (this.mPageStep == 1) {
            ImageView upDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_up);
            Animation upDrag = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_arrow_up);
            upDrag.setFillAfter(true);
            upDragImg.startAnimation(upDrag);
            Animation up = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_hand_up);
            up.setFillAfter(true);
            up.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 1) {
                                InitSwipePage.this.mInf.getSCInf().getGLCtx().requestRender();
                                InitSwipePage.this.mInf.getSCInf().moveQflMagnet(false, true);
                            }
                        }
                    }, 500);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            touchArrow.startAnimation(up);
        }
    }

    /**
     * Entry to the sideways chain and the only stage without a step guard; its successor checks
     * for step 0. The hand's top is 0.22 share + zone height / 2 - hand height / 2, e.g. 500 + 100
     * - 60 = 540. The start margin is (width + hand width) / 2, e.g. (1080 + 120) / 2 = 600. In
     * right-to-left languages the mode-hand and drag-right widths are subtracted, e.g. 600 - 150 -
     * 120 = 330.
     */
    private void setAnimationLeftRight() {
        int actualHandWidth = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_initial_image_gesture_motion_drag_right).getIntrinsicWidth();
        int actualHandHeight = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_initial_image_gesture_motion_drag_right).getIntrinsicHeight();
        int screenWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int topMarginForHand = (RC.get(this.mInf).getSizeP(true, 0.22f) + (Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.init_guide_usp_zone_height) / 2)) - (actualHandHeight / 2);
        int leftMarginForTouch = (screenWidth + actualHandWidth) / 2;
        final ImageView modeHand = (ImageView) this.mView.findViewById(R.id.left_right_image_hand);
        RelativeLayout.LayoutParams handParams = (RelativeLayout.LayoutParams) modeHand.getLayoutParams();
        handParams.topMargin = topMarginForHand;
        if (Utils.isRTLLanguage()) {
            int actualWidthModeHand = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_initial_image_gesture_motion_drag_hand_mode).getIntrinsicWidth();
            handParams.setMarginStart(leftMarginForTouch - actualWidthModeHand - actualHandWidth);
        } else {
            handParams.setMarginStart(leftMarginForTouch);
        }
        modeHand.setLayoutParams(handParams);
        // Cancels any earlier run, so a repeat call from the preview callback or from
        // switchToLeftRightViews restarts at the fade-in.
        modeHand.clearAnimation();
        Animation brighten = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_hand_fade_in);
        brighten.setFillAfter(true);
        brighten.setInterpolator(new DecelerateInterpolator(1.0f));
        brighten.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                InitSwipePage.this.startLeftRightAniFirst(modeHand);
            }
        });
        modeHand.startAnimation(brighten);
    }

    /**
     * The hand swipes left with its arrow. A task posted with 200 scrolls the preview's list to
     * index 1, as the real gesture would, but only while the step is still 0 and the view exists.
     */
    private void startLeftRightAniFirst(ImageView hand) {
        if (this.mPageStep == 0) {
            final ImageView leftArrow = (ImageView) this.mView.findViewById(R.id.left_right_image_arrow_left);
            leftArrow.setVisibility(0);
            Animation left = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_mode_arrow_left);
            left.setFillAfter(true);
            left.setInterpolator(new DecelerateInterpolator(1.0f));
            leftArrow.startAnimation(left);
            Animation hand_left = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_mode_hand_left);
            hand_left.setFillAfter(true);
            hand_left.setInterpolator(new DecelerateInterpolator(1.0f));
            hand_left.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 0 && InitSwipePage.this.mView != null) {
                                InitSwipePage.this.mInf.getSCInf().getGLCtx().requestRender();
                                InitSwipePage.this.mInf.getSCInf().getUspZoneMgr().scrollToList(1);
                            }
                        }
                    }, 200);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Starts the right swipe, then hides the left arrow with INVISIBLE (4) and
                    // zero alpha, so it keeps its space in the layout.
                    InitSwipePage.this.startLeftRightAniSecond(hand);
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 0 && leftArrow != null) {
                                leftArrow.setAlpha(0.0f);
                                leftArrow.setVisibility(4);
                            }
                        }
                    }, 150);
                }
            });
            hand.startAnimation(hand_left);
        }
    }

    /**
     * Swipes back to the right. A task posted with 500 scrolls the list back to index 0. The end
     * listener chains nothing, so the sideways demo runs once per start.
     */
    private void startLeftRightAniSecond(ImageView hand) {
        if (this.mPageStep == 0) {
            ImageView rightArrow = (ImageView) this.mView.findViewById(R.id.left_right_image_arrow_right);
            Animation right = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_mode_arrow_right);
            right.setFillAfter(true);
            right.setInterpolator(new DecelerateInterpolator(1.0f));
            rightArrow.startAnimation(right);
            Animation hand_right = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.gesture_guide_mode_hand_right);
            hand_right.setFillAfter(true);
            hand_right.setInterpolator(new DecelerateInterpolator(1.0f));
            hand_right.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    InitSwipePage.this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitSwipePage.this) {
                        public void handleRun() {
                            if (InitSwipePage.this.mPageStep == 0) {
                                InitSwipePage.this.mInf.getSCInf().getGLCtx().requestRender();
                                InitSwipePage.this.mInf.getSCInf().getUspZoneMgr().scrollToList(0);
                            }
                        }
                    }, 500);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            hand.startAnimation(hand_right);
        }
    }

    /**
     * Moves back one page, clamped at 0. From 0 the step stays 0 and switchToLeftRightViews runs
     * again, restarting that demo. The default branch only covers a step outside 0 to 2.
     */
    public void prevStep() {
        int i = 0;
        if (getPageStep() > 0) {
            i = getPageStep() - 1;
        }
        setPageStep(i);
        switch (getPageStep()) {
            case 0:
                switchToLeftRightViews();
                return;
            case 1:
                switchToUpDownViews();
                return;
            case 2:
                switchToQuickVideoViews();
                return;
            default:
                return;
        }
    }

    /**
     * Moves forward one page, clamped at 2. From 1 the step becomes 2; from 2 it stays 2 and the
     * quick video views are set again.
     */
    public void nextStep() {
        int i = 2;
        if (getPageStep() < 2) {
            i = getPageStep() + 1;
        }
        setPageStep(i);
        switch (getPageStep()) {
            case 0:
                switchToLeftRightViews();
                return;
            case 1:
                switchToUpDownViews();
                return;
            case 2:
                switchToQuickVideoViews();
                return;
            default:
                return;
        }
    }

    /**
     * Entered from page 0 or page 2, so it resets the state both pages may leave. It stops the
     * sideways animations, restores their alpha, collapses the mode hand's bounds with layout(0,
     * 0, 0, 0) and resets the long-press image. It then scrolls the list back to 0 in case the
     * sideways demo left it at 1, before starting the up/down chain.
     */
    private void switchToUpDownViews() {
        ImageView modeHand = (ImageView) this.mView.findViewById(R.id.left_right_image_hand);
        ImageView modeRightArrow = (ImageView) this.mView.findViewById(R.id.left_right_image_arrow_right);
        ImageView modeLeftArrow = (ImageView) this.mView.findViewById(R.id.left_right_image_arrow_left);
        modeHand.clearAnimation();
        modeRightArrow.clearAnimation();
        modeLeftArrow.clearAnimation();
        modeHand.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        modeRightArrow.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        modeLeftArrow.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        modeHand.layout(0, 0, 0, 0);
        ImageView quickVideoLongpreseView = (ImageView) this.mView.findViewById(R.id.quick_video_image_longpress);
        quickVideoLongpreseView.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        setVisibilityPage(1);
        this.mInf.getSCInf().getGLCtx().requestRender();
        this.mInf.getSCInf().getUspZoneMgr().scrollToList(0);
        setAnimationUpDown();
    }

    /**
     * Entered from page 1, or again from page 0 by prevStep. It stops the up/down animations,
     * restores their alpha and returns the magnet with moveQflMagnet(false, false) before
     * restarting the sideways demo.
     */
    private void switchToLeftRightViews() {
        ImageView touchArrow = (ImageView) this.mView.findViewById(R.id.up_down_image_hand);
        ImageView downDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_down);
        ImageView upDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_up);
        touchArrow.clearAnimation();
        downDragImg.clearAnimation();
        upDragImg.clearAnimation();
        touchArrow.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        downDragImg.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        upDragImg.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        setVisibilityPage(0);
        this.mInf.getSCInf().getGLCtx().requestRender();
        this.mInf.getSCInf().moveQflMagnet(false, false);
        setAnimationLeftRight();
    }

    /**
     * Entered from page 1, or again from page 2 by nextStep, so only the up/down views need
     * stopping and restoring. The magnet is returned to rest, and this page starts no animation.
     */
    private void switchToQuickVideoViews() {
        ImageView touchArrow = (ImageView) this.mView.findViewById(R.id.up_down_image_hand);
        ImageView downDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_down);
        ImageView upDragImg = (ImageView) this.mView.findViewById(R.id.up_down_image_arrow_up);
        touchArrow.clearAnimation();
        downDragImg.clearAnimation();
        upDragImg.clearAnimation();
        touchArrow.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        downDragImg.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        upDragImg.setAlpha(InitSwipePage.INIT_GUIDE_ANI_INTEPOLATION_VAL);
        setVisibilityPage(2);
        this.mInf.getSCInf().getGLCtx().requestRender();
        this.mInf.getSCInf().moveQflMagnet(false, false);
    }
}
