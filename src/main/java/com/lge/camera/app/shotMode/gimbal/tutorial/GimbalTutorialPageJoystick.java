/*
 * Drives the joystick tutorial page, which steps through three bubble showcases (joystick, lock,
 * reset) on the shared showcase view. Touching the joystick swaps the pager, pagination and next
 * button for the Got It button and guide text. Each Got It click advances mShowcaseIdx, and the
 * click after the last showcase resets it and asks the host for the next page. The guide text
 * shown or hidden always belongs to the showcase at mShowcaseIdx, so the index may change only
 * after the old text is hidden.
 */
package com.lge.camera.app.shotMode.gimbal.tutorial;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseBubble;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseJoystick;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseLock;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseReset;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseView;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

public class GimbalTutorialPageJoystick extends GimbalTutorialPage {

    private GimbalTutorialPageJoystickInf mInf = null;
    private ViewPager2 mViewPager = null;
    private View mPaginationWrapper = null;
    private View mBubbleWrapper = null;
    private TextView mBubbleText = null;
    private TextView mGotIt = null;
    private View mNextBtn = null;

    private GimbalShowcaseBubble[] mShowcases = null;
    private int mShowcaseIdx = 0;

    public interface GimbalTutorialPageJoystickInf extends CtxInf {
        void nextPage();
    }

    public GimbalTutorialPageJoystick(GimbalTutorialPageJoystickInf inf, ViewGroup jsWrapper, View pagination, GimbalShowcaseView showcaseView, ViewPager2 viewPager, int showcaseRadius) {
        super(showcaseView);
        mBubbleWrapper = jsWrapper.findViewById(R.id.gimbal_tutorial_bubble_wrapper);
        mBubbleText = jsWrapper.findViewById(R.id.gimbal_tutorial_bubble);
        mInf = inf;

        mGotIt = jsWrapper.findViewById(R.id.gimbal_got_it);
        mGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the current showcase's text before the index moves, since showMainText
                // reads the showcase at mShowcaseIdx. With three showcases, a click at index 2
                // makes it 3, which equals the length, so the index returns to 0 and the page is
                // left.
                showMainText(false);
                if (++mShowcaseIdx == mShowcases.length) {
                    mShowcaseIdx = 0;
                    onPageLeaved(false);
                    mInf.nextPage();
                } else {
                    // Otherwise keep the pager hidden, point the shared view at the new showcase,
                    // place its bubble and show its guide text.
                    AnimationUtil.startShowingAnimation(mViewPager, false, 300L, null, false);
                    mShowcaseView.setShowcase(getShowcase());
                    getShowcase().setBubbleText(mBubbleWrapper, mBubbleText);
                    showMainText(true);
                }
            }
        });
        mNextBtn = jsWrapper.findViewById(R.id.gimbal_tutorial_next);
        mViewPager = viewPager;
        mPaginationWrapper = pagination;

        // Until the tutorial is recorded as executed, the next button and swiping stay disabled;
        // onJoystickTouch turns them back on.
        if (!SharedPreferenceUtil.isGimbalTutorialExecuted(mInf.getSCInf().getActCtx())) {
            CamLog.i("CameraApp", "[Gimbal] Disable Next Button for the First Tutorial");
            mNextBtn.setEnabled(false);
            mViewPager.setUserInputEnabled(false);
        }

        // Both offsets are sizes RC derives from a percentage, negated before being passed to the
        // showcases; the reset showcase reuses the lock offset.
        int joystickOffset = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.0113f, true) * -1;
        int lockOffset = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.0065f, true) * -1;

        View lockBtn = jsWrapper.findViewById(R.id.gimbal_lock_btn);

        // Array order sets the step order; the reset showcase also receives the lock button.
        mShowcases = new GimbalShowcaseBubble[] {
                new GimbalShowcaseJoystick(getShowcaseJoystickInf(), jsWrapper.findViewById(R.id.gimbal_joystick_bg), showcaseRadius, joystickOffset),
                new GimbalShowcaseLock(lockBtn, showcaseRadius, lockOffset),
                new GimbalShowcaseReset(jsWrapper.findViewById(R.id.gimbal_reset_btn), showcaseRadius, lockOffset, lockBtn)
        };
    }

    private GimbalShowcaseJoystick.GimbalShowcaseJoystickInf getShowcaseJoystickInf() {
        return new GimbalShowcaseJoystick.GimbalShowcaseJoystickInf() {
            @Override
            public void onJoystickTouch() {
                // Acts only on the first showcase and only while its bubble text is on screen, so
                // touches at other steps do nothing.
                if (mShowcaseIdx == 0 && mBubbleText.isShown()) {
                    // On the first run, unlock the next button and swiping, and store that the
                    // tutorial ran so later runs start unlocked.
                    if (!mNextBtn.isEnabled()) {
                        mNextBtn.setEnabled(true);
                        mViewPager.setUserInputEnabled(true);
                        SharedPreferenceUtil.setGimbalTutorialExecuted(mInf.getSCInf().getActCtx());
                    }
                    // Swap the paging controls and bubble for the Got It button and the guide
                    // text.
                    mNextBtn.setVisibility(View.INVISIBLE);
                    AnimationUtil.startShowingAnimation(mBubbleWrapper, false, 300L, null, false);
                    AnimationUtil.startShowingAnimation(mViewPager, false, 300L, null, false);
                    AnimationUtil.startShowingAnimation(mPaginationWrapper, false, 300L, null, false);
                    AnimationUtil.startShowingAnimation(mGotIt, true, 300L, null, false);
                    showMainText(true);
                }
            }
        };
    }

    @Override
    public GimbalShowcaseBubble getShowcase() {
        return mShowcases[mShowcaseIdx];
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Bubble placement is posted to run later on the wrapper's queue; the null check skips it
        // if release cleared the wrapper first.
        mBubbleWrapper.post(new Runnable() {
            @Override
            public void run() {
                if (mBubbleWrapper != null) {
                    getShowcase().setBubbleText(mBubbleWrapper, mBubbleText);
                }
            }
        });
    }

    @Override
    public void onPageLeaved(boolean showcaerViewPagerIsVisible) {
        if (!showcaerViewPagerIsVisible) {
            AnimationUtil.startShowingAnimation(mViewPager, true, 300L, null, false);
            AnimationUtil.startShowingAnimation(mPaginationWrapper, true, 300L, null, false);
            AnimationUtil.startShowingAnimation(mNextBtn, true, 300L, null, false);
        }
        mBubbleWrapper.setVisibility(View.INVISIBLE);
        mGotIt.setVisibility(View.INVISIBLE);
        showMainText(false);
        mShowcaseIdx = 0;

    }

    private void showMainText(boolean show) {
        // Looks up the top guide text engine on each call; if it or the resources are missing,
        // nothing is shown or hidden.
        TopGuideTextMgr engine = (TopGuideTextMgr) mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
        Resources res = mInf.getSCInf().getAct().getResources();
        if (engine != null && res != null) {
            if (show) {
                engine.showPriorityPassiveGuideText(res.getString(getShowcase().getMainTextRes()), true, 0);
            } else {
                engine.hidePassiveGuideText(res.getString(getShowcase().getMainTextRes()));
            }
        }
    }

    @Override
    public void release() {
        super.release();

        mInf = null;
        mGotIt = null;
        mViewPager = null;
        mPaginationWrapper = null;

        for (GimbalShowcaseBubble s : mShowcases) {
            s.release();
        }
        mShowcases = null;

        mBubbleWrapper = null;
        mBubbleText = null;
        mNextBtn = null;
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        // Only Got It and the bubble text follow the given degree.
        mGotIt.setRotation(degree);
        mBubbleText.setRotation(degree);
    }

    @Override
    public void onBindViewHolder(GimbalPageViewHolder holder) {
        holder.mImg.setImageResource(R.drawable.camera_initial_image_gimbal_video_btn);
        holder.mTitle1.setText(R.string.gimbal_joystick);
        holder.mDesc1.setText(R.string.gimbal_init_joystick);
        holder.mTitle2.setText(R.string.gimbal_mode_lock);
        holder.mDesc2.setText(R.string.gimbal_init_lock);
        holder.mTitle2.setVisibility(View.VISIBLE);
        holder.mDesc2.setVisibility(View.VISIBLE);
    }
}
