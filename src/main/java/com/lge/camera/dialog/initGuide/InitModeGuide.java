/*
 * Shows a full-screen, paged guide for a camera mode on top of the activity UI, built from the
 * page items that ModeGuideList returns for a mode id. create() fills mPageList, inflates the
 * overlay into a parent view group and calls initLayout, which sets up a ViewPager, index dots and
 * prev/next buttons. The pager's adapter inflates one page per item. mPagePosition holds the
 * pager's item index; in right-to-left languages pager indices are mirrored against list indices
 * through convertPosition, while onPageShow works in list indices. Page changes come back through
 * onPageSelected and onPageScrollStateChanged, and closeModeGuide detaches the overlay and resets
 * the stored state.
 */
package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lge.camera.R;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.HelpUtils;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the pager's page-change listener in initViewPager, so selection and scroll-state
 * callbacks drive the index dots, the buttons and the page animations.
 */
public class InitModeGuide implements ViewPager.OnPageChangeListener {
    protected final float INITIAL_GUIDE_TOP_MARGIN = 5.0f;
    private int mBaseLayoutPadding;
    private int mBaseLayoutWidth;
    /**
     * Page items in list order; list index i is pager position i only in left-to-right languages,
     * otherwise pager position mItemSize-1-i.
     */
    protected ArrayList<ModeGuidePageItem> mPageList = new ArrayList();
    /**
     * Inflated overlay root, attached to the view group from getBaseViewGroup; removeView and
     * closeModeGuide set it back to null.
     */
    protected View mBaseView = null;
    private RotateLayout mRotateLayout = null;
    private RelativeLayout mBaseLayout = null;
    /**
     * Layout below the pager whose measured height becomes the pager's bottom margin in
     * initViewPager.
     */
    protected LinearLayout mBelowLayout = null;
    protected ViewPager mViewPager = null;
    /**
     * Page count cached by create from getPageCount; the adapter's getCount and all RTL mirroring
     * use this value rather than the list size.
     */
    protected int mItemSize = 0;
    /**
     * Current page as a ViewPager item index (already mirrored in RTL), not a list index.
     */
    protected int mPagePosition = 0;
    /**
     * Display rotation in degrees; -1 until setDegree is called, which isPortrait treats as
     * landscape.
     */
    protected int mDegree = -1;
    /**
     * When true, the next onPageSelected updates the UI but does not report the selection to mInf;
     * set by changePage and setForcePageChanged, cleared after each handled selection.
     */
    private boolean mIsForceChanged = false;
    /**
     * True from adapter attachment in initViewPager until the last pager item is instantiated or
     * the view is removed.
     */
    protected boolean mIsPageLoading = false;
    /**
     * Last state from onPageScrollStateChanged; 0 is ViewPager's idle state, which changePage
     * requires before replaying the page animation.
     */
    private int mPageScrollState = 0;
    /**
     * Mode id passed to create; getModeType exposes it and it keys the shown-guide preference.
     */
    protected int mId = 1;
    protected ModeGuideList mGuideListMaker = null;
    /**
     * Set by a constructor, create or setActionType; value 1 makes the last-page button record the
     * guide as shown.
     */
    protected int mActionType = 0;
    /**
     * Selects the swivel parent view group in getBaseViewGroup and the swivel bottom margin.
     */
    protected boolean mIsSwivelMode = false;
    protected final InitialGuideManagerBase.InitGuideInf mInf;

    /**
     * Builds one page view per item and remembers each under its pager position so the outer class
     * can find a page's image and text views later.
     */
    protected class InitDialogPagerAdapter extends PagerAdapter {
        /**
         * Pager position to inflated page view; entries are not removed in destroyItem, and since
         * initViewPager keeps all pages offscreen the map normally holds every page.
         */
        protected HashMap<Integer, View> mChildViewMap;
        protected boolean mIsPort;
        protected int mPortImageViewWidth;

        /**
         * The orientation is fixed per adapter; a rotation builds a new adapter through
         * initViewPager.
         */
        public InitDialogPagerAdapter(boolean isPort) {
            this.mIsPort = true;
            this.mPortImageViewWidth = 0;
            this.mChildViewMap = new HashMap();
            this.mIsPort = isPort;
        }

        public HashMap<Integer, View> getChildViewMap() {
            return this.mChildViewMap;
        }

        /**
         * Returns the page view itself as the pager key, matching isViewFromObject's identity
         * test. A position at or past mItemSize returns null without inflating.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (container == null || position >= InitModeGuide.this.mItemSize) {
                return null;
            }
            View itemView;
            if (this.mIsPort) {
                itemView = InitModeGuide.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.mode_guide_view_pager_layout, null);
            } else {
                itemView = InitModeGuide.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.mode_guide_view_pager_layout_land, null);
            }
            // Fills image, title and description from the list item that corresponds to this pager
            // position.
            initPageLayout(position, itemView);
            container.addView(itemView);
            this.mChildViewMap.put(Integer.valueOf(position), itemView);
            CamLog.d("CameraApp", "before onPageShow. mPagePostion : " + InitModeGuide.this.mPagePosition + ", position : " + position + ", mIsPageLoading ? " + InitModeGuide.this.mIsPageLoading);
            // If this is the current page its animation starts as soon as it is built. onPageShow
            // expects a list index, so the pager position is mirrored first; e.g. with 3 pages in
            // RTL, pager position 0 is list item 2.
            if (InitModeGuide.this.mPagePosition == position) {
                InitModeGuide.this.onPageShow(InitModeGuide.this.convertPosition(position));
            }
            // Building the highest position clears mIsPageLoading, which isPageLoading reports.
            if (position == InitModeGuide.this.mItemSize - 1) {
                InitModeGuide.this.mIsPageLoading = false;
            }
            return itemView;
        }

        public int getCount() {
            return InitModeGuide.this.mItemSize;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Detaches the page view; its entry stays in mChildViewMap.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (!(container == null || object == null)) {
                ((ViewPager) container).removeView((View) object);
            }
        }

        /**
         * Converts the pager position to a list index in RTL (with 4 pages, position 0 becomes 3),
         * sizes the image in portrait, then sets the image resource and texts for that item.
         */
        private void initPageLayout(int position, View pageLayout) {
            if (pageLayout != null) {
                if (Utils.isRTLLanguage()) {
                    position = (InitModeGuide.this.mItemSize - 1) - position;
                }
                ImageView imageView = (ImageView) pageLayout.findViewById(R.id.mode_guide_imageview);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                if (this.mIsPort) {
                    boolean maxContentSize;
                    if (RatioCalcUtil.getContentSize(InitModeGuide.this.mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                        maxContentSize = true;
                    } else {
                        maxContentSize = false;
                    }
                    // In portrait the image height is 18% of the size RC returns for true when the
                    // content size setting is MAX, otherwise 23%; landscape keeps the layout's own
                    // height.
                    if (maxContentSize) {
                        params.height = RC.get(InitModeGuide.this.mInf).getSizeByPercentage(true, 0.18f);
                    } else {
                        params.height = RC.get(InitModeGuide.this.mInf).getSizeByPercentage(true, 0.23f);
                    }
                    imageView.setLayoutParams(params);
                }
                // Computed once per adapter and cached.
                if (this.mPortImageViewWidth == 0) {
                    this.mPortImageViewWidth = InitModeGuide.this.getImageViewWidth();
                }
                int resId = InitModeGuide.this.getImageResourceId(position);
                // A missing item yields -1, so the layout's default image stays.
                if (resId > 0) {
                    imageView.setImageResource(resId);
                }
                initTitleAndDesc(position, pageLayout);
            }
        }

        protected void initTitleAndDesc(int position, View pageLayout) {
            ((TextView) pageLayout.findViewById(R.id.mode_guide_title_textview)).setText(InitModeGuide.this.getTitleString(position));
            InitModeGuide.this.initDescTextView(position, pageLayout);
        }
    }

    /**
     * Subtracts two 3.88% and two 5.83% margins from 95% of RC's size for false, about 75.6% of
     * that base; for a base of 1000 that is roughly 950 - 78 - 117 = 755 before RC's rounding.
     */
    protected int getImageViewWidth() {
        return (RC.get(this.mInf).getSizeByPercentage(false, 0.95f) - (RC.get(this.mInf).getSizeByPercentage(false, 0.0388f) * 2)) - (RC.get(this.mInf).getSizeByPercentage(false, 0.0583f) * 2);
    }

    /**
     * Size of the current page list, 0 when it is null; create caches this in mItemSize.
     */
    protected int getPageCount() {
        return this.mPageList == null ? 0 : this.mPageList.size();
    }

    /**
     * Looks up by list index; out-of-range or null entries give -1, which initPageLayout skips
     * because it only accepts positive ids.
     */
    protected int getImageResourceId(int position) {
        if (position >= this.mPageList.size()) {
            return -1;
        }
        if (this.mPageList.isEmpty()) {
            return -1;
        }
        ModeGuidePageItem item = (ModeGuidePageItem) this.mPageList.get(position);
        if (item == null) {
            return -1;
        }
        return item.getImageResId();
    }

    /**
     * Returns null for an out-of-range or null entry, which leaves the title text empty.
     */
    protected String getTitleString(int position) {
        if (position >= this.mPageList.size()) {
            return null;
        }
        if (this.mPageList.isEmpty()) {
            return null;
        }
        ModeGuidePageItem item = (ModeGuidePageItem) this.mPageList.get(position);
        if (item == null) {
            return null;
        }
        return this.mInf.getSCInf().getActCtx().getString(item.getTitleId());
    }

    /**
     * Takes a list index; getImageView mirrors it back to a pager position. The still image is
     * swapped for the item's animation if needed, then an AnimationDrawable is started.
     */
    protected void onPageShow(int position) {
        ImageView imageView = getImageView(position);
        if (imageView != null) {
            registerAnimation(imageView, position);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && (drawable instanceof AnimationDrawable)) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * Only replaces the drawable when it is not already an AnimationDrawable, so a repeated call
     * keeps the running animation instead of reloading it; non-positive animation ids leave the
     * image unchanged.
     */
    protected void registerAnimation(ImageView imageView, int position) {
        if (imageView != null && this.mPageList != null && !this.mPageList.isEmpty() && position <= this.mPageList.size()) {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null || !(drawable instanceof AnimationDrawable)) {
                ModeGuidePageItem item = (ModeGuidePageItem) this.mPageList.get(position);
                if (item != null) {
                    int resId = item.getAnimResId();
                    if (resId > 0) {
                        imageView.setImageResource(resId);
                    }
                }
            }
        }
    }

    /**
     * Pager position to page view through the adapter's map; null before an adapter is set or for
     * a page not yet instantiated.
     */
    protected View getPageLayout(int position) {
        if (this.mViewPager == null || this.mViewPager.getAdapter() == null) {
            return null;
        }
        return (View) ((InitDialogPagerAdapter) this.mViewPager.getAdapter()).getChildViewMap().get(Integer.valueOf(position));
    }

    /**
     * With exactly one page the view is searched from mBaseLayout; otherwise the list index is
     * mirrored to a pager position and the view is looked up in that page.
     */
    protected ImageView getImageView(int position) {
        if (this.mItemSize == 1) {
            if (this.mBaseLayout == null) {
                return null;
            }
            return (ImageView) this.mBaseLayout.findViewById(R.id.mode_guide_imageview);
        }
        View childView = getPageLayout(convertPosition(position));
        if (childView == null) {
            return null;
        }
        return (ImageView) childView.findViewById(R.id.mode_guide_imageview);
    }

    /**
     * Same lookup as getImageView, for the title view.
     */
    protected TextView getTitleTextView(int position) {
        if (this.mItemSize == 1) {
            if (this.mBaseLayout == null) {
                return null;
            }
            return (TextView) this.mBaseLayout.findViewById(R.id.mode_guide_title_textview);
        }
        View childView = getPageLayout(convertPosition(position));
        if (childView == null) {
            return null;
        }
        return (TextView) childView.findViewById(R.id.mode_guide_title_textview);
    }

    /**
     * Same lookup as getImageView, for the description view.
     */
    protected TextView getDescTextView(int position) {
        if (this.mItemSize == 1) {
            if (this.mBaseLayout == null) {
                return null;
            }
            return (TextView) this.mBaseLayout.findViewById(R.id.mode_guide_desc_textview);
        }
        View childView = getPageLayout(convertPosition(position));
        if (childView == null) {
            return null;
        }
        return (TextView) childView.findViewById(R.id.mode_guide_desc_textview);
    }

    /**
     * Action type stays 0 until create or setActionType sets it.
     */
    public InitModeGuide(InitialGuideManagerBase.InitGuideInf inf) {
        this.mInf = inf;
        this.mGuideListMaker = new ModeGuideList(this.mInf);
    }

    public InitModeGuide(InitialGuideManagerBase.InitGuideInf inf, int actionType) {
        this.mInf = inf;
        this.mActionType = actionType;
        this.mGuideListMaker = new ModeGuideList(this.mInf);
    }

    public int getActionType() {
        return this.mActionType;
    }

    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }

    /**
     * Passes -1 as the selected position, which getDefaultPagePosition maps to the first page for
     * the language direction.
     */
    public boolean create(boolean enableAnimation, int modeId, int actionType) {
        if (create(enableAnimation, modeId, -1, actionType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the mode has no guide pages or there is no parent view group; in the
     * latter case the overlay is inflated but never attached. On success the overlay is added,
     * laid out for mDegree and, if requested, faded in over 300 ms before the first list page's
     * animation starts.
     */
    public boolean create(boolean enableAnimation, int modeId, int selectedPosition, int actionType) {
        CamLog.d("CameraApp", "[ModeGuide] create mode guide " + modeId + ", animation : " + enableAnimation);
        this.mId = modeId;
        this.mActionType = actionType;
        makePageItemList(modeId);
        this.mItemSize = getPageCount();
        if (this.mItemSize <= 0) {
            CamLog.d("CameraApp", "[ModeGuide] create mode fail no item");
            return false;
        }
        // Mirrored to a pager index; e.g. RTL with 3 pages and selectedPosition 0 gives 2.
        this.mPagePosition = getDefaultPagePosition(selectedPosition);
        this.mBaseView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.mode_guide_layout, null);
        // Returning true consumes every touch on the overlay so it is not passed on to views
        // behind it.
        this.mBaseView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent ev) {
                return true;
            }
        });
        // The listener does nothing; setting it makes the root clickable.
        this.mBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.mBaseLayout = (RelativeLayout) this.mBaseView.findViewById(R.id.mode_guide_top_layout);
        this.mRotateLayout = (RotateLayout) this.mBaseView.findViewById(R.id.mode_guide_rotate_layout);
        this.mBelowLayout = (LinearLayout) this.mBaseView.findViewById(R.id.mode_guide_below_layout);

        // Parent chosen by mIsSwivelMode.
        ViewGroup bg = getBaseViewGroup();
        if (bg == null) {
            return false;
        }
        bg.addView(this.mBaseView);
        initLayout(this.mBaseLayout);
        bg.setVisibility(View.VISIBLE);
        this.mBaseView.setVisibility(View.VISIBLE);
        // Without animation, the current page's animation starts from the adapter's
        // instantiateItem instead.
        if (enableAnimation) {
            AnimationUtil.startAlphaAnimation(this.mBaseView, 0.0f, 1.0f, 300, new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if (InitModeGuide.this.mBaseView != null) {
                        InitModeGuide.this.mBaseView.setVisibility(View.VISIBLE);
                    }

                    // List index 0 is the first item regardless of language direction.
                    InitModeGuide.this.onPageShow(0);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return true;
    }

    /**
     * Fades the view in over 300 ms and marks the pager scroll state idle when done, so changePage
     * may replay the animation afterwards.
     */
    private void showAnimation(final View targetView) {
        AnimationUtil.startAlphaAnimation(targetView, 0.0f, 1.0f, 300, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (targetView != null) {
                    targetView.setVisibility(View.VISIBLE);
                }

                InitModeGuide.this.mPageScrollState = 0;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Swivel mode looks the parent up through findViewByIdPresent on swivel_app_ui_base; otherwise
     * mode_guide_parent_layout in the activity.
     */
    public ViewGroup getBaseViewGroup() {
        return this.mIsSwivelMode ?
                (ViewGroup) this.mInf.getSCInf().getAct().findViewByIdPresent(R.id.swivel_app_ui_base) :
                (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.mode_guide_parent_layout);
    }

    /**
     * Shrinks the image to its container's height when it is taller, keeping the width-to-height
     * ratio; e.g. a 400x500 image in a 400-high container becomes 320x400.
     */
    private void resizeImageView() {
        if (this.mBaseLayout != null) {
            LinearLayout imageViewLayout = (LinearLayout) this.mBaseLayout.findViewById(R.id.mode_guide_imageview_layout);
            ImageView imageView = (ImageView) this.mBaseLayout.findViewById(R.id.mode_guide_imageview);
            if (imageViewLayout != null && imageView != null && imageView.getHeight() > imageViewLayout.getHeight()) {
                CamLog.d("CameraApp", "resizeImageView");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                float ratio = ((float) imageView.getWidth()) / ((float) imageView.getHeight());
                params.height = imageViewLayout.getHeight();
                params.width = Math.round(((float) params.height) * ratio);
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Fades the view out over 300 ms; its listener takes no action at the end.
     */
    private void hideAnimation(View targetView) {
        AnimationUtil.startAlphaAnimation(targetView, 1.0f, 0.0f, 300, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Rebuilds the whole overlay for the current state; setDegree calls it again after each
     * rotation. The pager is set up before the dots and buttons, which read mPagePosition, and the
     * rotation is applied last.
     */
    private void initLayout(View layout) {
        if (layout != null) {
            initBackgroundLayout(layout);
            initViewPager(layout);
            initIndexLayout(layout);
            initButtons(layout);
            if (this.mItemSize < 1) {
                onPageShow(0);
            }
            // Turns the layout to mDegree through RotateLayout.
            rotateLayout();
        }
    }

    private void rotateLayout() {
        if (this.mRotateLayout != null) {
            this.mRotateLayout.rotateLayout(this.mDegree);
        }
    }

    /**
     * 0 is View.VISIBLE.
     */
    public boolean isVisible() {
        if (this.mBaseView == null || this.mBaseView.getVisibility() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Receives mBaseLayout, whose own id is mode_guide_top_layout, so the first findViewById
     * returns the layout itself. Sets its bottom margin and the rotate layout's top margin, then
     * the command row's start and end margins by orientation.
     */
    private void initBackgroundLayout(View layout) {
        if (layout != null) {
            RelativeLayout topLayout = (RelativeLayout) layout.findViewById(R.id.mode_guide_top_layout);
            RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            RelativeLayout rotateLayout = (RelativeLayout) layout.findViewById(R.id.mode_guide_rotate_layout);
            RelativeLayout.LayoutParams rotateLayoutParams = (RelativeLayout.LayoutParams) rotateLayout.getLayoutParams();
            int bottomMargin = getBackgroundLayoutBottomMargin();
            // Swivel state uses the MarginProvider start value; otherwise RC's
            // getLongLCDModelTopMargin for a 16:9 ratio.
            int topMargin = this.mInf.getSCInf().isSwivelState() ? MarginProvider.PREV_MARGIN.START.mVal : RC.get(this.mInf).getLongLCDModelTopMargin(16, 9, 0);
            // Margins are reset before only the bottom one is set.
            Utils.resetLayoutParameter(topLayoutParams);
            topLayoutParams.setMargins(0, 0, 0, bottomMargin);
            rotateLayoutParams.topMargin = topMargin;
            topLayout.setLayoutParams(topLayoutParams);
            rotateLayout.setLayoutParams(rotateLayoutParams);
            RelativeLayout commandLayout = (RelativeLayout) layout.findViewById(R.id.mode_guide_command_layout);
            LinearLayout.LayoutParams commandLayoutParam = (LinearLayout.LayoutParams) commandLayout.getLayoutParams();
            if (isPortrait()) {
                commandLayoutParam.setMarginStart(Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.mode_guide_port_start_margin));
                commandLayoutParam.setMarginEnd(Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.mode_guide_port_start_margin));
            } else {
                commandLayoutParam.setMarginStart(Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.mode_guide_land_start_margin));
                commandLayoutParam.setMarginEnd(Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.mode_guide_land_start_margin));
            }
            commandLayout.setLayoutParams(commandLayoutParam);
        }
    }

    /**
     * Swivel mode uses the fixed MarginProvider start value; otherwise the preview's bottom margin
     * ratio applied to the size RC returns for true.
     */
    protected int getBackgroundLayoutBottomMargin() {
        if (isSwivelMode()) {
            return MarginProvider.PREV_MARGIN.START.mVal;
        }
        return RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
    }

    /**
     * A previous pager is detached first (adapter removed, listeners cleared) so a rebuild after
     * rotation does not deliver callbacks twice. The offscreen limit equals the page count so
     * every page stays instantiated and findable in the adapter's map.
     */
    protected void initViewPager(View layout) {
        if (this.mViewPager != null) {
            this.mIsPageLoading = false;
            this.mViewPager.setAdapter(null);
            this.mViewPager.clearOnPageChangeListeners();
            this.mViewPager = null;
        }
        this.mViewPager = (ViewPager) layout.findViewById(R.id.mode_guide_view_pager);
        if (this.mViewPager != null) {
            this.mIsPageLoading = true;
            this.mViewPager.setVisibility(View.VISIBLE);
            this.mViewPager.setOffscreenPageLimit(this.mItemSize);
            // A new adapter picks the portrait or landscape page layout from the current degree.
            this.mViewPager.setAdapter(getInitDialogPagerAdapter());
            this.mViewPager.addOnPageChangeListener(this);
            // Jumps without scrolling to the stored page.
            this.mViewPager.setCurrentItem(this.mPagePosition, false);
            if (this.mBelowLayout != null) {
                // Posted so it runs after the next layout pass, when the below layout has a
                // measured height; the pager's bottom margin then keeps pages above it.
                this.mBelowLayout.post(new Runnable() {
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) InitModeGuide.this.mViewPager.getLayoutParams();
                        params.bottomMargin = InitModeGuide.this.mBelowLayout.getMeasuredHeight();
                        InitModeGuide.this.mViewPager.setLayoutParams(params);
                    }
                });
            }
        }
    }

    protected InitDialogPagerAdapter getInitDialogPagerAdapter() {
        return new InitDialogPagerAdapter(isPortrait());
    }

    /**
     * With one page or none the dot row is hidden. Otherwise it is sized from RC percentages and
     * refilled with one dot per page after removing old ones, so repeated calls never accumulate
     * dots, and setIndex highlights the current one.
     */
    private void initIndexLayout(View layout) {
        LinearLayout indexLayout = (LinearLayout) layout.findViewById(R.id.mode_guide_index_layout);
        if (indexLayout != null) {
            if (this.mItemSize <= 1) {
                indexLayout.setVisibility(View.INVISIBLE);
                return;
            }
            ImageView imageview;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
            params.topMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.0269f);
            params.bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.01f);
            params.height = RC.get(this.mInf).getSizeByPercentage(true, 0.02692f);
            indexLayout.setLayoutParams(params);
            indexLayout.removeAllViews();
            for (int i = 0; i < this.mItemSize; i++) {
                // Each dot gets 4 dp on both sides.
                int marginPx = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 4.0f);
                imageview = new ImageView(this.mInf.getSCInf().getActCtx());

                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(-2, -2);
                ivParams.setMarginStart(marginPx);
                ivParams.setMarginEnd(marginPx);
                imageview.setLayoutParams(ivParams);
                imageview.setImageResource(R.drawable.ic_page_view_off);
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                indexLayout.addView(imageview);
            }
            indexLayout.setVisibility(View.VISIBLE);
            setIndex(this.mPagePosition);
        }
    }

    /**
     * Sets the command row's bottom margin, wires the buttons to step pages, and sets their
     * visibility and labels for mPagePosition.
     */
    private void initButtons(View layout) {
        if (layout != null) {
            RelativeLayout buttoLayout = (RelativeLayout) layout.findViewById(R.id.mode_guide_command_layout);
            LinearLayout.LayoutParams buttonLayoutLayoutParam = (LinearLayout.LayoutParams) buttoLayout.getLayoutParams();
            buttonLayoutLayoutParam.bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.0157f);
            buttoLayout.setLayoutParams(buttonLayoutLayoutParam);
            Button prevButton = (Button) layout.findViewById(R.id.mode_guide_prev_button);
            Button nextButton = (Button) layout.findViewById(R.id.mode_guide_next_button);
            prevButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InitModeGuide.this.onPrevBtnClicked();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InitModeGuide.this.onNextBtnClicked();
                }
            });
            setButtons(this.mPagePosition);
        }
    }

    /**
     * Pager index of the first list page: the highest index in RTL, 0 otherwise.
     */
    protected int getFirstPosition() {
        return Utils.isRTLLanguage() ? this.mItemSize - 1 : 0;
    }

    /**
     * Pager index of the last list page, the mirror of getFirstPosition.
     */
    private int getLastPosition() {
        return Utils.isRTLLanguage() ? 0 : this.mItemSize - 1;
    }

    /**
     * Negative input means the first page and input at or past the page count the last; anything
     * else is a list index mirrored to a pager index.
     */
    private int getDefaultPagePosition(int inputPosition) {
        if (inputPosition < 0) {
            return getFirstPosition();
        }
        if (inputPosition >= this.mItemSize) {
            return getLastPosition();
        }
        return convertPosition(inputPosition);
    }

    /**
     * Takes a pager position. Dot i is mirrored before the comparison; e.g. LTR with 3 pages and
     * position 1, dot 1 becomes a 9 dp on drawable while dots 0 and 2 become 8 dp off drawables.
     * Every dot's size and drawable are rewritten on each call.
     */
    private void setIndex(int position) {
        if (this.mBaseLayout != null) {
            LinearLayout indexLayout = (LinearLayout) this.mBaseLayout.findViewById(R.id.mode_guide_index_layout);
            for (int i = 0; i < indexLayout.getChildCount(); i++) {
                int marginPx;
                ImageView imageView = (ImageView) indexLayout.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                Drawable onImageView;
                if (convertPosition(i) == position) {
                    marginPx = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 9.0f));
                    params.width = marginPx;
                    params.height = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 9.0f));
                    onImageView = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_page_view_on_tint);
                } else {
                    marginPx = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 8.0f));
                    params.width = marginPx;
                    params.height = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 8.0f));
                    onImageView = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_page_view_off_tint);
                }

                imageView.setLayoutParams(params);
                imageView.setImageDrawable(onImageView);
            }

        }
    }

    private ColorStateList getColorStateList(Context context, int resID) {
        return ColorStateList.valueOf(context.getResources().getColor(resID));
    }

    /**
     * Takes a pager position.
     */
    private void setButtons(int position) {
        if (this.mBaseLayout != null) {
            Button pb = (Button) this.mBaseLayout.findViewById(R.id.mode_guide_prev_button);
            Button nb = (Button) this.mBaseLayout.findViewById(R.id.mode_guide_next_button);
            setPrevButton(pb, position);
            setNextButton(nb, position);
            RelativeLayout.LayoutParams nblp = (RelativeLayout.LayoutParams) nb.getLayoutParams();

            // A single page makes the next button match the parent width and centre in parent
            // (rules 13 and 21 are CENTER_IN_PARENT and ALIGN_PARENT_END); otherwise it wraps its
            // text at the parent's end.
            if (getPageCount() == 1) {
                nblp.width = -1;
                nblp.removeRule(21);
                nblp.addRule(13);
                nb.setLayoutParams(nblp);
            } else {
                nblp.width = -2;
                nblp.removeRule(13);
                nblp.addRule(21);
            }

            nb.setLayoutParams(nblp);
        }
    }

    /**
     * On the first page the button hides: GONE when there is one page so it takes no space,
     * INVISIBLE otherwise so the layout keeps its place.
     */
    private void setPrevButton(Button prevButton, int position) {
        if (prevButton != null) {
            if (position == getFirstPosition()) {
                prevButton.setVisibility(getPageCount() == 1 ? View.GONE : View.INVISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The label is the sp_ok_NORMAL string for a single page, sp_done_NORMAL on the last page, and
     * next elsewhere.
     */
    private void setNextButton(Button nextButton, int position) {
        if (nextButton != null) {
            if (getPageCount() == 1) {
                nextButton.setText(this.mInf.getSCInf().getActCtx().getString(R.string.sp_ok_NORMAL));
            } else if (position == getLastPosition()) {
                nextButton.setText(this.mInf.getSCInf().getActCtx().getString(R.string.sp_done_NORMAL));
            } else {
                nextButton.setText(this.mInf.getSCInf().getActCtx().getString(R.string.next));
            }
        }
    }

    /**
     * Steps one page toward the first; in RTL the first page is the highest index, so the index
     * grows. mPagePosition is updated before the scroll and set again by onPageSelected;
     * mIsForceChanged stays false, so mInf is told of the selection.
     */
    private void onPrevBtnClicked() {
        if (this.mPagePosition != getFirstPosition()) {
            if (Utils.isRTLLanguage()) {
                this.mPagePosition++;
            } else {
                this.mPagePosition--;
            }

            if (this.mViewPager != null) {
                this.mViewPager.setCurrentItem(this.mPagePosition, true);
            }
        }
    }

    /**
     * On the last page the button closes the guide after recording preferences: guide type 16 sets
     * the quad-mic guide shown flag, and action type 1 sets the shown flag keyed by the mode id as
     * a string if it is not set yet. Otherwise it steps one page toward the last.
     */
    private void onNextBtnClicked() {
        if (this.mPagePosition == getLastPosition()) {
            if (this.mInf.getSCInf().getInitGuideMgr().getModeGuideType() == 16) {
                SharedPreferenceUtil.setQuadMicInitialGuideShown(this.mInf.getSCInf().getActCtx(), true);
            }
            if (getActionType() == 1 && !SharedPreferenceUtil.isInitGuideShown(this.mInf.getSCInf().getActCtx(), Integer.toString(getModeType()))) {
                SharedPreferenceUtil.setInitGuideShown(this.mInf.getSCInf().getActCtx(), Integer.toString(getModeType()), true);
            }
            this.mInf.getSCInf().closeModeGuide(true);
            return;
        }
        if (Utils.isRTLLanguage()) {
            this.mPagePosition--;
        } else {
            this.mPagePosition++;
        }

        if (this.mViewPager != null) {
            this.mViewPager.setCurrentItem(this.mPagePosition, true);
        }
    }

    /**
     * Fills the description for list index position. The content description is cleared first and
     * only the slomo4 text sets it again; out-of-range or null items leave empty text.
     */
    private void initDescTextView(int position, View pageLayout) {
        TextView textview = (TextView) pageLayout.findViewById(R.id.mode_guide_desc_textview);
        textview.setContentDescription(null);
        if (position >= this.mPageList.size() || this.mPageList.isEmpty()) {
            textview.setText(null);
            return;
        }

        ModeGuidePageItem item = (ModeGuidePageItem) this.mPageList.get(position);
        if (item == null) {
            textview.setText(null);
            return;
        }

        String desc = this.mInf.getSCInf().getActCtx().getString(item.getDescId());
        // The slomo4 text contains a (###) marker: the spoken text gets the slow-motion type
        // string in its place, while the shown text passes the marker and a drawable to
        // HelpUtils.makeSpannableString.
        if (item.getDescId() == R.string.initial_guide_slomo4) {
            textview.setContentDescription(desc.replace("(###)", this.mInf.getSCInf().getActCtx().getString(R.string.slow_motion_type_part_slo_mo)));
            textview.setText(HelpUtils.makeSpannableString(null, "(###)",
                    this.mInf.getSCInf().getAct().getDrawable(R.drawable.camera_guide_spannable_moment),
                    0, 0, desc, 0));
        } else if (item.getDescId() == R.string.timelapse_auto_init_guide) {
            // The timelapse auto text is shown as numbered lines in a separate layout, so the
            // plain text view is hidden.
            textview.setVisibility(View.GONE);
            LinearLayout textViewLayout = (LinearLayout) pageLayout.findViewById(R.id.mode_guide_desc_textview_layout);
            textViewLayout.setVisibility(View.VISIBLE);
            Utils.addTabToNumberedDescription(textViewLayout, desc, this.mInf.getSCInf().getAct(), false, R.style.type_c01_dp_white);
        } else {
            textview.setText(desc);
        }
    }

    /**
     * Restores the command area, detaches the overlay, may reset the mode guide type, and shows
     * the mode guide button again when isVisibleUIs holds, the guide manager's conditions allow it
     * and menu 2048 is not visible. Returns false only when there is no guide manager at that
     * check.
     */
    public boolean closeModeGuide(boolean isVisibleUIs) {
        CamLog.d("CameraApp", "[ModeGuide] closeModeGuide " + isVisibleUIs);
        restoreCommandAreaAlphaOnCloseModeGuide();
        removeView();
        // For guide type 16 in video auto or the two gimbal video modes the mode guide type is
        // reset. The literal strings are the receivers of contains, so a shot mode matches when it
        // is contained in one of them.
        if (this.mInf.getSCInf().getInitGuideMgr().getModeGuideType() == 16 && (ModeUtil.isVideoAutoMode(this.mInf.getSCInf().getCurShotMode()) || "mode_swivel_gimbal_video".contains(this.mInf.getSCInf().getCurShotMode()) || "mode_gimbal_video".contains(this.mInf.getSCInf().getCurShotMode()))) {
            this.mInf.getSCInf().setModeGuideType();
        }
        if (this.mInf.getSCInf().getInitGuideMgr() == null) {
            return false;
        }
        if (isVisibleUIs && this.mInf.getSCInf().getInitGuideMgr() != null && this.mInf.getSCInf().getInitGuideMgr().isNeedToShowInitGuideButtonCommon() && this.mInf.getSCInf().getInitGuideMgr().isNeedToShowModeGuideHelp() && !this.mInf.getSCInf().isMenuVisible(2048)) {
            this.mInf.getSCInf().getInitGuideMgr().showModeGuideButton(true);
        }
        // Cleared even if removeView returned early without a parent view group.
        this.mBaseView = null;
        this.mPagePosition = 0;
        return true;
    }

    /**
     * Skipped in swivel state.
     */
    protected void restoreCommandAreaAlphaOnCloseModeGuide() {
        if (!this.mInf.getSCInf().isSwivelState()) {
            this.mInf.getSCInf().restoreCommandAreaAlpha();
        }
    }

    /**
     * Hides the overlay first, so it disappears even when no parent is found; returns false if
     * there is no overlay or no parent, leaving mBaseView set in the latter case.
     */
    private boolean removeView() {
        if (this.mBaseView == null) {
            return false;
        }
        this.mBaseView.setVisibility(View.GONE);
        ViewGroup baseViewGroup = getBaseViewGroup();
        if (baseViewGroup == null) {
            return false;
        }
        this.mIsPageLoading = false;
        baseViewGroup.removeView(this.mBaseView);
        this.mBaseView = null;
        return true;
    }

    /**
     * Replaces the list with the one ModeGuideList builds for the mode; the previous list is
     * cleared before being dropped. Without a list maker the list is kept as it is.
     */
    protected void makePageItemList(int modeId) {
        if (this.mPageList == null) {
            this.mPageList = new ArrayList();
        }
        if (this.mGuideListMaker != null) {
            this.mPageList.clear();
            this.mPageList = this.mGuideListMaker.getGuideList(modeId);
        }
    }

    /**
     * Counts pages for a mode without building them into this guide.
     */
    public int getPageItemCount(int modeId) {
        return this.mGuideListMaker == null ? 0 : this.mGuideListMaker.getGuideItemCount(modeId);
    }

    /**
     * Pager index, mirrored in RTL.
     */
    public int getCurrentPage() {
        return this.mPagePosition;
    }

    /**
     * Lets the caller suppress the mInf notification of the next handled onPageSelected.
     */
    public void setForcePageChanged(boolean isForceChanged) {
        this.mIsForceChanged = isForceChanged;
    }

    /**
     * Takes a list index and mirrors it to a pager index. If that page is already current, it only
     * replays the animation when requested and the pager is idle. Otherwise it flags a forced
     * change so onPageSelected will not report the move back to mInf, and scrolls there.
     */
    public void changePage(int pageNum, boolean enableAnimation) {
        int position = convertPosition(pageNum);
        if (this.mPagePosition == position) {
            if (enableAnimation && this.mPageScrollState == 0) {
                onPageShow(position);
            }
            return;
        }
        this.mIsForceChanged = true;
        CamLog.d("CameraApp", "changePage To position : " + position + ", before position : " + this.mPagePosition);
        if (this.mViewPager != null) {
            this.mViewPager.setCurrentItem(position, true);
        }
    }

    public boolean isPageLoading() {
        return this.mIsPageLoading;
    }

    public int getModeType() {
        return this.mId;
    }

    public void setIsSwivelMode(boolean isSwivelMode) {
        this.mIsSwivelMode = isSwivelMode;
    }

    public boolean isSwivelMode() {
        return this.mIsSwivelMode;
    }

    /**
     * Mirrors in RTL: with 4 pages, 0 and 3 swap, as do 1 and 2, and applying it twice gives the
     * input back. Identity in left-to-right languages.
     */
    protected int convertPosition(int inputPosition) {
        int resultPos = inputPosition;
        if (Utils.isRTLLanguage()) {
            return (this.mItemSize - 1) - inputPosition;
        }
        return resultPos;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Ignored until the pager has an adapter and child views, so a selection reported before pages
     * exist changes nothing. Otherwise mInf hears only of changes not flagged as forced, the
     * stored position, dots and buttons follow the new page, and the forced flag is then cleared.
     */
    public void onPageSelected(int position) {
        CamLog.d("CameraApp", "onPageSelected, mPagePosition: " + this.mPagePosition + ", position = " + position + ", mIsForceChanged : " + this.mIsForceChanged);
        if (this.mViewPager != null && this.mViewPager.getChildCount() != 0 && this.mViewPager.getAdapter() != null) {
            if (!this.mIsForceChanged) {
                this.mInf.onPageSelected(position);
            }
            this.mPagePosition = position;
            setIndex(this.mPagePosition);
            setButtons(this.mPagePosition);
            this.mIsForceChanged = false;
        }
    }

    /**
     * When the pager settles (state 0, idle) and the quad-mic list is not scrolling, the current
     * page's animation starts; the stored pager position is mirrored to the list index onPageShow
     * expects.
     */
    public void onPageScrollStateChanged(int state) {
        this.mPageScrollState = state;
        if (state == 0 && !this.mInf.getSCInf().isQuadMicListScrolled()) {
            onPageShow(convertPosition(this.mPagePosition));
        }
    }

    /**
     * Does nothing for an unchanged degree. Otherwise the layout is rebuilt for the new
     * orientation, with fade-out and fade-in animations started around the rebuild, or hidden
     * while it runs when animation is off. Nothing is rebuilt before create has set mBaseLayout.
     */
    public void setDegree(int degree, boolean enableAnimation) {
        if (this.mDegree != degree) {
            this.mDegree = degree;
            if (this.mBaseLayout != null) {
                if (enableAnimation) {
                    hideAnimation(this.mBaseLayout);
                    initLayout(this.mBaseLayout);
                    showAnimation(this.mBaseLayout);
                    return;
                }
                this.mBaseLayout.setVisibility(View.INVISIBLE);
                initLayout(this.mBaseLayout);
                this.mBaseLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 0 or 180 degrees count as portrait; 90, 270 and the initial -1 use the landscape page
     * layout.
     */
    protected boolean isPortrait() {
        return this.mDegree == 0 || this.mDegree == 180;
    }
}
