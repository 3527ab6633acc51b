/*
 * Runs a paged tutorial over the gimbal screen: a ViewPager2 shows four pages, a joystick page
 * followed by three mode pages, each bound through its GimbalTutorialPage object. mPagePosition
 * tracks the selected page and is set by the page-change callback, which leaves the old page,
 * selects the new one, moves the pagination dot and adjusts the Next and Previous buttons.
 * enterTutorial resets to page 0 and shows the overlay views; exitTutorial, reached from Done, the
 * back key or release, hides them, restores the shot controls and tells the host the tutorial
 * stopped.
 */
package com.lge.camera.app.shotMode.gimbal.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseMode;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseView;
import com.lge.camera.app.gimbal.ui.GimbalUiTutorialBase;
import com.lge.camera.app.shotMode.gimbal.tutorial.GimbalPageViewHolder;
import com.lge.camera.app.shotMode.gimbal.tutorial.GimbalTutorialPage;
import com.lge.camera.app.shotMode.gimbal.tutorial.GimbalTutorialPageJoystick;
import com.lge.camera.app.shotMode.gimbal.tutorial.GimbalTutorialPageMode;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;

public class GimbalUiTutorialDOP extends GimbalUiTutorialBase {
    public interface GimbalUiTutorialInf extends CtxInf {
        void onGimbalTutorialStarted(boolean started);
    }

    private GimbalUiTutorialInf mInf = null;
    private ViewPager2 mViewPager = null;
    private GimbalShowcaseView mShowcaseView = null;
    private ViewGroup mPaginationWrapper = null;
    private TextView mNextBtn = null;
    private View mPreviousBtn = null;
    private GimbalTutorialPage[] mPages = null;
    /**
     * Index of the selected page, or -1 before any page has been selected and after release.
     */
    private int mPagePosition = -1;
    /**
     * Kept in a field so release can unregister the same instance that was registered.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback = null;

    public GimbalUiTutorialDOP(GimbalUiTutorialInf inf, ViewGroup viewGroup) {
        mInf = inf;

        mViewPager = viewGroup.findViewById(R.id.gimbal_tutorial_view_pager);

        mPaginationWrapper = viewGroup.findViewById(R.id.gimbal_tutorial_pagination_wrapper);
        // Mark the first page indicator as selected.
        ((ImageView) mPaginationWrapper.getChildAt(0)).setImageLevel(1);

        mNextBtn = viewGroup.findViewById(R.id.gimbal_tutorial_next);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page Next reads Done and ends the tutorial instead of paging.
                if (mPagePosition == mPages.length - 1) {
                    exitTutorial();
                } else {
                    // The current page is left before moving; the page-change callback then
                    // selects the next page and updates mPagePosition.
                    mPages[mPagePosition].onPageLeaved(false);
                    mViewPager.setCurrentItem(mPagePosition + 1);
                }
            }
        });

        mPreviousBtn = viewGroup.findViewById(R.id.gimbal_tutorial_previous);
        mPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous is INVISIBLE on page 0, and invisible views receive no clicks, so this
                // runs only from page 1 onward.
                mPages[mPagePosition].onPageLeaved(false);
                mViewPager.setCurrentItem(mPagePosition - 1);
            }
        });

        mShowcaseView = viewGroup.findViewById(R.id.gimbal_showcase_view);

        // Pages must exist before the adapter is attached, because its item count and binding read
        // mPages.
        makePages(viewGroup);
        setupViewPager();
    }

    private void setupViewPager() {
        mViewPager.setAdapter(new RecyclerView.Adapter<GimbalPageViewHolder>() {
            @Override
            public GimbalPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every page uses the same gimbal_tutorial_page layout; the page object fills it
                // in onBindViewHolder.
                return new GimbalPageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gimbal_tutorial_page, parent, false));
            }

            @Override
            public void onBindViewHolder(GimbalPageViewHolder holder, int position) {
                mPages[position].onBindViewHolder(holder);
            }

            @Override
            public int getItemCount() {
                return mPages.length;
            }
        });

        mViewPager.registerOnPageChangeCallback(getPageChangeCallback());
    }

    private ViewPager2.OnPageChangeCallback getPageChangeCallback() {
        // Created lazily so repeated calls return one instance.
        if (mPageChangeCallback == null) {
            mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    CamLog.d("CameraApp", "[Gimbal] Tutorial Page Selected " + position + ", previous : " + mPagePosition);

                    // -1 means nothing was selected yet, so there is no previous page to leave or
                    // dot to clear.
                    if (mPagePosition != -1) {
                        mPages[mPagePosition].onPageLeaved(false);
                        ((ImageView) mPaginationWrapper.getChildAt(mPagePosition)).setImageLevel(0);
                    }

                    mPagePosition = position;
                    mPages[position].onPageSelected();

                    ((ImageView) mPaginationWrapper.getChildAt(mPagePosition)).setImageLevel(1);

                    // Page 0 hides Previous, the last page turns Next into Done, and middle pages
                    // show Previous with Next text; with four pages, position 3 gets Done while 1
                    // and 2 get Next.
                    if (position == 0) {
                        mPreviousBtn.setVisibility(View.INVISIBLE);
                    } else if (position == mPages.length - 1) {
                        mNextBtn.setText(R.string.sp_done_NORMAL);
                    } else {
                        mPreviousBtn.setVisibility(View.VISIBLE);
                        mNextBtn.setText(R.string.next);
                    }
                }
            };
        }
        return mPageChangeCallback;
    }

    private void makePages(ViewGroup viewGroup) {
        // Negative of the showcase view's top, handed to every page; e.g. a top of 120 gives -120.
        int topMargin = mShowcaseView.getTop() * -1;
        // Shortcut views handed to each mode page together with that page's index 0, 1 or 2.
        View[] shortcuts = new View[] {
                viewGroup.findViewById(R.id.gimbal_mode_fpv),
                viewGroup.findViewById(R.id.gimbal_mode_pan_follow),
                viewGroup.findViewById(R.id.gimbal_mode_follow)
        };

        // One showcase callback shared by the three mode pages.
        GimbalShowcaseMode.GimbalShowcaseModeInf showcaseModeInf = getShowcaseModeInf();

        // Page 0 is the joystick page and pages 1 to 3 are the modes, which is why mode touches
        // add 1 to the mode index.
        mPages = new GimbalTutorialPage[] {
                new GimbalTutorialPageJoystick(getPageJoystickInf(), viewGroup, mPaginationWrapper, mShowcaseView, mViewPager, topMargin),
                new GimbalTutorialPageMode(showcaseModeInf, mShowcaseView, shortcuts, 0, topMargin,
                        R.drawable.camera_initial_image_gimbal_first_person_view_01, R.drawable.camera_initial_image_gimbal_first_person_view_ani,
                        R.string.gimbal_mode_FPV, R.string.gimbal_init_fpv),
                new GimbalTutorialPageMode(showcaseModeInf, mShowcaseView, shortcuts, 1, topMargin,
                        R.drawable.camera_initial_image_gimbal_pan_following_01, R.drawable.camera_initial_image_gimbal_pan_following_ani,
                        R.string.gimbal_mode_pan_follow, R.string.gimbal_init_pan_follow),
                new GimbalTutorialPageMode(showcaseModeInf, mShowcaseView, shortcuts, 2, topMargin,
                        R.drawable.camera_initial_image_gimbal_following_01, R.drawable.camera_initial_image_gimbal_following_ani,
                        R.string.gimbal_mode_follow, R.string.gimbal_init_follow),
        };
    }

    private GimbalTutorialPageJoystick.GimbalTutorialPageJoystickInf getPageJoystickInf() {
        return new GimbalTutorialPageJoystick.GimbalTutorialPageJoystickInf() {
            @Override
            public void nextPage() {
                // Advances one page when the joystick page asks; the null check covers calls after
                // release.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(mPagePosition + 1);
                }
            }

            @Override
            public ShotCtxInf getSCInf() {
                if (mInf != null) {
                    return mInf.getSCInf();
                }
                return null;
            }
        };
    }

    private GimbalShowcaseMode.GimbalShowcaseModeInf getShowcaseModeInf() {
        return new GimbalShowcaseMode.GimbalShowcaseModeInf() {
            @Override
            public void onGimbalModeTouched(int position) {
                if (mViewPager != null) {
                    // Mode index 0 to 2 maps to page 1 to 3 because the joystick page comes first;
                    // e.g. index 2 opens page 3.
                    mViewPager.setCurrentItem(position + 1);
                }
            }
        };
    }

    @Override
    public void release() {
        // Exiting runs first, while pages and views still exist, because exitTutorial uses them
        // and notifies the host.
        exitTutorial();
        for (GimbalTutorialPage page : mPages) {
            page.release();
        }
        mPages = null;
        mPagePosition = -1;

        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        mPageChangeCallback = null;

        mViewPager = null;
        mShowcaseView = null;
        mPaginationWrapper = null;
        mNextBtn = null;
        mPreviousBtn = null;
    }

    /**
     * Does nothing; visibility is handled by enterTutorial and exitTutorial.
     */
    @Override
    public void show(boolean show, boolean withAnimation) {
    }

    @Override
    public void setDegree(int degree) {
        // Only 180 is kept; any other degree, such as 90 or 270, maps to 0, so the tutorial is
        // drawn upright or upside down.
        int viewDegree = 0;
        if (degree == 180) {
            viewDegree = 180;
        }

        // Only the selected page is rotated here.
        if (mPagePosition != -1) {
            mPages[mPagePosition].setDegree(viewDegree);
        }

        mNextBtn.setRotation(viewDegree);
        mPreviousBtn.setRotation(viewDegree);

        mViewPager.setRotation(viewDegree);
    }

    public void enterTutorial() {
        CamLog.d("CameraApp", "[Gimbal] Enter Tutorial");

        // The mode guide is closed before the tutorial appears.
        mInf.getSCInf().getInitGuideMgr().closeModeGuide(false);

        // ViewPager2 does not report selecting the page it already shows, so on page 0 the page is
        // selected directly; otherwise the jump to page 0 runs without smooth scrolling and the
        // callback selects it.
        if (mPagePosition == 0) {
            mPages[0].onPageSelected();
        } else {
            mViewPager.setCurrentItem(0, false);
        }
        mViewPager.setVisibility(View.VISIBLE);

        mShowcaseView.setVisibility(View.VISIBLE);

        mPaginationWrapper.setVisibility(View.VISIBLE);

        // Reset for page 0, because a run ended with Done leaves that text on Next and the page-0
        // branch of the callback does not change it.
        mNextBtn.setText(R.string.next);
        AnimationUtil.startShowingAnimation(mNextBtn, true, 300, null, false);

        mPreviousBtn.setVisibility(View.INVISIBLE);

        mInf.onGimbalTutorialStarted(true);
    }

    private void exitTutorial() {
        CamLog.d("CameraApp", "[Gimbal] Exit Tutorial");

        // onPageLeaved(true) marks a leave caused by exiting, unlike the false passed when paging.
        if (mPagePosition != -1) {
            mPages[mPagePosition].onPageLeaved(true);
        }

        // Every overlay view is hidden with the same 300 duration used to show Next on entry.
        AnimationUtil.startShowingAnimation(mViewPager, false, 300, null, false);

        AnimationUtil.startShowingAnimation(mShowcaseView, false, 300, null, false);

        AnimationUtil.startShowingAnimation(mPaginationWrapper, false, 300, null, false);

        AnimationUtil.startShowingAnimation(mNextBtn, false, 300, null, false);
        AnimationUtil.startShowingAnimation(mPreviousBtn, false, 300, null, false);

        // Restores the shot controls: QFL is enabled and the mode guide and quad buttons are shown
        // again.
        mInf.getSCInf().setEnableQFL(true);
        mInf.getSCInf().getInitGuideMgr().showModeGuideButton(true);
        mInf.getSCInf().showQuadButton(true);

        // The host is told last, after the overlay and controls are restored.
        mInf.onGimbalTutorialStarted(false);
    }

    @Override
    public boolean doBackKey() {
        // Back is consumed only while the tutorial is visible; otherwise false lets other handlers
        // take it.
        if (isRunning()) {
            exitTutorial();
            return true;
        }

        return false;
    }

    public boolean isRunning() {
        // Running is judged by the showcase view's visibility, and a released instance counts as
        // not running.
        return mShowcaseView != null && mShowcaseView.getVisibility() == View.VISIBLE;
    }
}
