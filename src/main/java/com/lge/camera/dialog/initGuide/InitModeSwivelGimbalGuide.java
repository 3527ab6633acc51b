/*
 * A mode guide that, for id 20, shows gimbal pages with their own layout, images and two optional
 * title and description pairs, and can block forward paging. Until the gimbal tutorial has been
 * executed, initViewPager swaps the layout's pager for an InitModeSwivelGimbalViewPager, and
 * enableNextPage can then lock that pager together with the next button. onPageShow starts the
 * page's animation: when the image does not already hold one, it parses the resource on a pool
 * thread and applies it on the UI thread. hideGimbalGuideForTutorial hides the whole base view;
 * its flag is re-applied after rotation and reset on close.
 */
package com.lge.camera.dialog.initGuide;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class InitModeSwivelGimbalGuide extends InitModeGuide implements HandlerRunnable.OnRemoveHandler {
    /**
     * Set by hideGimbalGuideForTutorial only when mBaseView exists. While it is true, setDegree
     * forces INVISIBLE again, and closeModeGuide resets it to false.
     */
    private boolean mIsHideGimbalGuideForTutorial = false;

    public InitModeSwivelGimbalGuide(InitialGuideManagerBase.InitGuideInf inf) {
        super(inf);
    }

    @Override
    protected void initViewPager(View parentView) {
        // The swap happens before super.initViewPager, so the base setup works on the replacement
        // pager rather than the inflated one.
        if (!SharedPreferenceUtil.isGimbalTutorialExecuted(parentView.getContext())) {
            View viewPager = ((ViewGroup) parentView).findViewById(R.id.mode_guide_view_pager);
            if (viewPager != null) {
                ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                ViewGroup viewPagerParent = (ViewGroup) viewPager.getParent();
                // The new pager is added at the old index, with the old id and layout params, so
                // it takes the original's slot and is still found by R.id.mode_guide_view_pager.
                int pos = viewPagerParent.indexOfChild(viewPager);
                viewPagerParent.removeViewAt(pos);
                viewPager = new InitModeSwivelGimbalViewPager(parentView.getContext());
                viewPagerParent.addView(viewPager, pos);
                viewPager.setId(R.id.mode_guide_view_pager);
                viewPager.setLayoutParams(lp);
                CamLog.d("CameraApp", "[Gimbal] Replace Mode Guide ViewPager");
            }
        }

        super.initViewPager(parentView);
    }

    @Override
    protected InitDialogPagerAdapter getInitDialogPagerAdapter() {
        // Only id 20 gets the gimbal adapter; every other id uses the base adapter.
        if (mId == 20) {
            InitSwivelGimbalDialogPagerAdapter adapter = new InitSwivelGimbalDialogPagerAdapter(isPortrait());
            return adapter;
        } else {
            return super.getInitDialogPagerAdapter();
        }
    }

    @Override
    protected ImageView getImageView(int position) {
        if (mId == 20) {
            // The position is mapped through convertPosition before the page layout lookup, and a
            // null layout gives a null ImageView.
            View parentView = getPageLayout(convertPosition(position));
            if (parentView == null) {
                return null;
            }
            ImageView imageView = (ImageView) parentView.findViewById(R.id.mode_gimbal_guide_imageview);
            return imageView;
        } else {
            return super.getImageView(position);
        }
    }

    @Override
    protected void onPageShow(int position) {
        if (mId != 20) {
            super.onPageShow(position);
            return;
        }
        final ImageView imageView = getImageView(position);
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // An image that already holds an AnimationDrawable is just started. Otherwise the page's
        // animation resource is loaded instead.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) drawable;
            ad.start();
        } else {
            // Returns without starting anything when the list is null or empty, when position
            // exceeds the list size, when the item is null, or when its anim id is not positive.
            if (mPageList == null || mPageList.isEmpty() || position > mPageList.size()) {
                return;
            }
            ModeGuidePageItem pageItem = mPageList.get(position);
            if (pageItem == null) {
                return;
            }
            final int animResId = pageItem.getAnimResId();
            if (animResId <= 0) {
                return;
            }
            // The animation XML is parsed on the thread pool, and the result is set and started on
            // the UI thread. A parse failure is only printed, and the image keeps its current
            // drawable.
            mInf.getSCInf().submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    Resources res = imageView.getResources();
                    try {
                        final Drawable drawable = Drawable.createFromXml(res, res.getXml(animResId));
                        // This guide is passed as the HandlerRunnable's remove handler, which
                        // routes removal through onRemoveRunnable below.
                        mInf.getSCInf().postOnUiThread(new HandlerRunnable(InitModeSwivelGimbalGuide.this) {
                            @Override
                            public void handleRun() {
                                imageView.setImageDrawable(drawable);
                                ((AnimationDrawable) drawable).start();
                            }
                        });
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean closeModeGuide(boolean changingMode) {
        // Cleared before closing, so setDegree stops forcing the base view INVISIBLE afterwards.
        mIsHideGimbalGuideForTutorial = false;
        return super.closeModeGuide(changingMode);
    }

    public void hideGimbalGuideForTutorial(boolean hide) {
        // With no base view the call does nothing, and the flag keeps its previous value.
        if (mBaseView != null) {
            mIsHideGimbalGuideForTutorial = hide;
            mBaseView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // returns true while the guide is hidden for the gimbal tutorial.
    public boolean isHideGimbalGuideForTutorial() {
        return mIsHideGimbalGuideForTutorial;
    }

    public void enableNextPage(boolean enabled) {
        // Returns when there is no base view, or when the pager was not replaced because the
        // tutorial had already been executed.
        if (mBaseView == null || (!(mViewPager instanceof InitModeSwivelGimbalViewPager))) {
            return;
        }
        CamLog.d("CameraApp", "[Gimbal] Enable Mode Guide Next Page : " + enabled);
        // Enables or disables the next button and forward swiping together, so that while disabled
        // neither a tap nor a drag moves past the current page.
        mBaseView.findViewById(R.id.mode_guide_next_button).setEnabled(enabled);
        ((InitModeSwivelGimbalViewPager) mViewPager).enableNextPage(enabled);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable run) {
        mInf.getSCInf().removePostRunnable(run);
    }

    @Override
    public void setDegree(int degree, boolean needAni) {
        super.setDegree(degree, needAni);
        // After the base rotation handling, INVISIBLE is applied again while the guide is hidden
        // for the tutorial.
        if (mIsHideGimbalGuideForTutorial) {
            mBaseView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Adapter that inflates the portrait or landscape gimbal page layout for each position and
     * fills it from a ModeSwivelGimbalGuidePageItem.
     */
    private class InitSwivelGimbalDialogPagerAdapter extends InitDialogPagerAdapter {
        public InitSwivelGimbalDialogPagerAdapter(boolean isPortrait) {
            super(isPortrait);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Returns null for a null container or for a position at or beyond mItemSize.
            if (container == null || position >= mItemSize) {
                return view;
            }
            if (mIsPort) {
                view = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.mode_swivel_gimbal_guide_view_pager_layout, null);
            } else {
                view = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.mode_swivel_gimbal_guide_view_pager_layout_land, null);
            }

            initPageLayout(position, view);
            container.addView(view);
            mChildViewMap.put(position, view);

            CamLog.d("CameraApp", "[Gimbal] before onPageShow. mPagePostion : " + mPagePosition + ", position : " + position
                    + ", mIsPageLoading ? " + mIsPageLoading);
            // Only the page at mPagePosition starts its animation when inflated. Page loading is
            // marked finished once the last index has been instantiated.
            if (mPagePosition == position) {
                onPageShow(convertPosition(position));
            }
            if (position == mItemSize - 1) {
                mIsPageLoading = false;
            }
            return view;
        }

        private void initPageLayout(int position, View view) {
            if (view == null) {
                return;
            }
            boolean isRtl = Utils.isRTLLanguage();
            if (isRtl) {
                // Positions are mirrored for right-to-left languages: with 3 items, position 0
                // reads item 2 and position 2 reads item 0.
                position = mItemSize - 1 - position;
            }
            if (position >= mPageList.size() || mPageList.isEmpty()) {
                return;
            }

            ModeGuidePageItem pageItem = mPageList.get(position);
            // An item of any other type leaves the inflated layout unfilled.
            if (!(pageItem instanceof ModeSwivelGimbalGuidePageItem)) {
                CamLog.w("CameraApp", "[Gimbal] item not valid. return " + pageItem);
                return;
            }

            ModeSwivelGimbalGuidePageItem gimbalPageItem = (ModeSwivelGimbalGuidePageItem) pageItem;
            ImageView imageView = (ImageView) view.findViewById(R.id.mode_gimbal_guide_imageview);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (mIsPort) {
                // In portrait, the image height is set from getSizeByPercentage(true, 0.23F).
                lp.height = RC.get(mInf).getSizeByPercentage(true, 0.23F);
            }
            // Computed once and cached in mPortImageViewWidth, so later pages reuse the stored
            // width.
            if (mPortImageViewWidth == 0) {
                mPortImageViewWidth = getImageViewWidth();
            }
            int imgResId = gimbalPageItem.getImageResId();
            if (imgResId > 0) {
                imageView.setImageResource(imgResId);
            }
            TextView title1 = (TextView) view.findViewById(R.id.mode_gimbal_guide_title_textview);
            title1.setText(gimbalPageItem.getTitle1());
            TextView desc1 = (TextView) view.findViewById(R.id.mode_gimbal_guide_desc_textview);
            desc1.setText(gimbalPageItem.getDesc1());
            // The second title and description pair is shown only when the item has a title2.
            // Otherwise both views are emptied and set GONE so they take no space.
            if (gimbalPageItem.getTitle2() != null) {
                TextView title2 = (TextView) view.findViewById(R.id.mode_gimbal_guide_title_textview2);
                title2.setText(gimbalPageItem.getTitle2());
                title2.setVisibility(View.VISIBLE);
                TextView desc2 = (TextView) view.findViewById(R.id.mode_gimbal_guide_desc_textview2);
                desc2.setText(gimbalPageItem.getDesc2());
                desc2.setVisibility(View.VISIBLE);
            } else {
                TextView title2 = (TextView) view.findViewById(R.id.mode_gimbal_guide_title_textview2);
                title2.setText(null);
                title2.setVisibility(View.GONE);
                TextView desc2 = (TextView) view.findViewById(R.id.mode_gimbal_guide_desc_textview2);
                desc2.setText(null);
                desc2.setVisibility(View.GONE);
            }
        }
    }
}
