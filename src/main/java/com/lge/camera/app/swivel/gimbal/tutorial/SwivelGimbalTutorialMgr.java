/*
 * Runs a multi-step gimbal tutorial that spans a sub display and the main display. The sub display
 * shows a highlighted showcase with a bubble and a "got it" button, and the main display shows
 * rotated text. createUi inflates both layouts. After that, init-guide page changes, "got it"
 * clicks, joystick touches and gimbal mode changes all call showTutorial, which draws one lazily
 * built showcase item and records its position in mShowcaseIdx. The tutorial also keeps the swivel
 * init guide in step by moving its page, gating its next-page control and hiding its gimbal guide.
 * destroyUi removes both layouts on the UI thread and clears the cached views and state.
 */
package com.lge.camera.app.swivel.gimbal.tutorial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.dialog.initGuide.SwivelInitGuideMgr;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class SwivelGimbalTutorialMgr implements HandlerRunnable.OnRemoveHandler {
    private SwivelGimbalTutorialMgrInf mInf = null;
    private View mSubRoot = null;
    private SwivelGimbalShowcaseView mShowcaseView = null;
    private SwivelGimbalTutorialItem[] mShowcases = null;
    /**
     * Positions in mShowcases as built by getShowcase: joystick, lock, reset, then the three mode
     * buttons (FPV, pan follow, follow).
     */
    private final int SHOWCASE_JOYSTICK = 0;
    private final int SHOWCASE_LOCK = 1;
    private final int SHOWCASE_RESET = 2;
    private final int SHOWCASE_FPV = 3;
    private final int SHOWCASE_PAN_FOLLOW = 4;
    private final int SHOWCASE_FOLLOW = 5;
    /**
     * -1 means no showcase is drawn. It is set by showTutorial and reset on guide page 0 and in
     * destroyUi.
     */
    private int mShowcaseIdx = -1;
    private TextView mBubbleText = null;
    private View mBubbleTextWrapper = null;
    private View mGotIt = null;
    private TextView mMainTutorialText = null;

    /**
     * Owner callbacks. getSCInf supplies the activity, context, orientation, init guide manager
     * and UI-thread posting; onHideGimbalGuide reports each change to the gimbal guide's hidden
     * state.
     */
    public interface SwivelGimbalTutorialMgrInf {
        ShotCtxInf getSCInf();

        void onHideGimbalGuide(boolean hide);
    }

    public SwivelGimbalTutorialMgr(SwivelGimbalTutorialMgrInf inf) {
        this.mInf = inf;
    }

    /**
     * Needs createSubDisplayUi to have set mSubRoot and mShowcaseView first. Index 0 reveals the
     * bubble. Indexes 1 and 2 let the item write its text on the main display. Later indexes clear
     * the main text and the "got it" button.
     */
    private void showTutorial(int idx) {
        if (this.mSubRoot == null) {
            CamLog.w("CameraApp", "[Gimbal] mRoot is null. return");
            return;
        }
        CamLog.d("CameraApp", "[Gimbal] show Tutorial idx : " + idx);
        SwivelGimbalTutorialItem showcase = getShowcase(idx);
        this.mShowcaseView.setShowcase(showcase, this.mBubbleTextWrapper, this.mBubbleText);
        // 0 is View.VISIBLE and 8 is View.GONE in the calls below.
        if (idx == 0) {
            this.mBubbleTextWrapper.setVisibility(0);
        } else if (idx == 1 || idx == 2) {
            showcase.setMainText(this.mMainTutorialText);
        } else if (this.mMainTutorialText.getVisibility() == 0) {
            this.mMainTutorialText.setVisibility(8);
            this.mGotIt.setVisibility(8);
        }
        this.mShowcaseIdx = idx;
    }

    /**
     * The sub display is built before the main display. setDegree then posts a rotation that only
     * takes effect once the bubble, main text and button views all exist.
     */
    public void createUi() {
        CameraActivity activity = this.mInf.getSCInf().getAct();
        if (activity != null) {
            createSubDisplayUi(activity);
            createMainDisplayUi(activity);
            setDegree(this.mInf.getSCInf().getOrientationDegree(false));
            this.mInf.onHideGimbalGuide(false);
        }
    }

    /**
     * Builds all six items on first use and caches them until destroyUi clears the array. The mask
     * and icon bitmaps are shared by the reset item and the three mode items. The joystick and
     * button sizes are passed negated. An index outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private SwivelGimbalTutorialItem getShowcase(int idx) {
        if (this.mShowcases == null) {
            CameraActivity activity = this.mInf.getSCInf().getAct();
            Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.swivel_gimbal_tutorial_mode_mask);
            Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.swivel_gimbal_tutorial_mode);
            int joystickSizeW = RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.0113f, true);
            int buttonSize = RC.get(this.mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.0065f, true);
            ViewGroup ModeParent = (ViewGroup) activity.findViewById(R.id.gimbal_mode_wrapper);
            SwivelGimbalTutorialItem[] swivelGimbalTutorialItemArr = new SwivelGimbalTutorialItem[]{new SwivelGimbalTutorialItemJoystick(activity.findViewById(R.id.gimbal_joystick_bg), joystickSizeW * -1), new SwivelGimbalTutorialItemLock(activity.findViewById(R.id.gimbal_lock), buttonSize * -1), new SwivelGimbalTutorialItemReset(activity.findViewById(R.id.gimbal_reset), buttonSize * -1, maskBitmap, iconBitmap), new SwivelGimbalTutorialItemMode(activity.findViewById(R.id.gimbal_mode_fpv), ModeParent, maskBitmap, iconBitmap), new SwivelGimbalTutorialItemMode(activity.findViewById(R.id.gimbal_mode_pan_follow), ModeParent, maskBitmap, iconBitmap), new SwivelGimbalTutorialItemMode(activity.findViewById(R.id.gimbal_mode_follow), ModeParent, maskBitmap, iconBitmap)};
            this.mShowcases = swivelGimbalTutorialItemArr;
        }
        return this.mShowcases[idx];
    }

    /**
     * Skips the work if the main root is absent or the tutorial root already exists, so repeated
     * createUi calls do not inflate twice. In either case mMainTutorialText is left as it was.
     */
    private void createMainDisplayUi(final CameraActivity activity) {
        ViewGroup root = (ViewGroup) activity.findViewByIdPresent(R.id.swivel_app_ui_base);
        if (root == null) {
            CamLog.i("CameraApp", "[Gimbal] root is null. may not inflated yet");
        } else if (activity.findViewByIdPresent(R.id.gimbal_main_tutorial_root) != null) {
            CamLog.d("CameraApp", "[Gimbal] view already inflated");
        } else {
            activity.getLayoutInflater().inflate(R.layout.swivel_gimbal_main_tutorial_text, root);
            RotateLayout rotateLayout = (RotateLayout) root.findViewById(R.id.gimbal_main_tutorial_text_wrapper);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateLayout.getLayoutParams();
            layoutParams.setMarginStart(RC.get(this.mInf.getSCInf().getActCtx()).getSizeP(false, 0.0555f));
            rotateLayout.setLayoutParams(layoutParams);
            // The text wrapper is turned a quarter turn so the text reads correctly on the main
            // display.
            rotateLayout.rotateLayout(90);
            this.mMainTutorialText = (TextView) root.findViewById(R.id.gimbal_main_tutorial_text);
        }
    }

    /**
     * Inflates into the shot mode parent only once. It then sizes the showcase area to 79.25% of
     * the percentage base chosen by the true flag, and sizes its bitmap at full width by that
     * height.
     */
    private void createSubDisplayUi(final CameraActivity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.shotmode_parent_layout);
        if (root == null) {
            CamLog.i("CameraApp", "[Gimbal] root is null. may not inflated yet");
        } else if (activity.findViewById(R.id.gimbal_sub_tutorial_root) != null) {
            CamLog.d("CameraApp", "[Gimbal] view already inflated");
        } else {
            activity.getLayoutInflater().inflate(R.layout.swivel_gimbal_sub_tutorial_layout, root);
            RatioCalculator calculator = RC.get(this.mInf.getSCInf().getActCtx());
            this.mSubRoot = root.findViewById(R.id.gimbal_sub_tutorial_root);
            int showcaseHeight = calculator.getSizeByPercentage(true, 0.7925f, true);
            this.mSubRoot.findViewById(R.id.gimbal_showcase_parent).getLayoutParams().height = showcaseHeight;
            this.mShowcaseView = (SwivelGimbalShowcaseView) this.mSubRoot.findViewById(R.id.gimbal_showcase_view);
            this.mShowcaseView.createBitmap(calculator.getSizeByPercentage(false, 1.0f, true), showcaseHeight);
            this.mBubbleTextWrapper = this.mSubRoot.findViewById(R.id.gimbal_tutorial_bubble_wrapper);
            this.mBubbleText = (TextView) this.mSubRoot.findViewById(R.id.gimbal_tutorial_bubble);
            this.mBubbleText.setMaxWidth(calculator.getSizeByPercentage(false, 0.64f, true));
            this.mGotIt = this.mSubRoot.findViewById(R.id.gimbal_got_it);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mGotIt.getLayoutParams();
            // Insets the button from the end and bottom edges, each using its own percentage base.
            layoutParams.setMargins(0, 0, calculator.getSizeByPercentage(false, 0.037f, true),
                    calculator.getSizeByPercentage(true, 0.0546f, true));
            this.mGotIt.setLayoutParams(layoutParams);
            this.mGotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps the sequence joystick → lock → reset. From reset or any later step it
                    // jumps to the FPV showcase and moves the guide to page 2, matching
                    // onInitGuidePageSelected, where page p shows showcase p + 1.
                    if (SwivelGimbalTutorialMgr.this.mShowcaseIdx == 0) {
                        SwivelGimbalTutorialMgr.this.showTutorial(1);
                    } else if (SwivelGimbalTutorialMgr.this.mShowcaseIdx == 1) {
                        SwivelGimbalTutorialMgr.this.showTutorial(2);
                    } else {
                        SwivelGimbalTutorialMgr.this.showTutorial(3);
                        SwivelGimbalTutorialMgr.this.mInf.getSCInf().getInitGuideMgr().setPage(2, false);
                        SwivelGimbalTutorialMgr.this.hideGimbalGuideForTutorial(false);
                        view.setVisibility(8);
                        // On the first completion only, this re-enables the guide's next page
                        // (which page 1 disabled) and stores the executed flag, so later runs
                        // never block paging.
                        if (!SharedPreferenceUtil.isGimbalTutorialExecuted(SwivelGimbalTutorialMgr.this.mInf.getSCInf().getActCtx())) {
                            SwivelGimbalTutorialMgr.this.enableInitGuideNextPage(true);
                            SharedPreferenceUtil.setGimbalTutorialExecuted(SwivelGimbalTutorialMgr.this.mInf.getSCInf().getActCtx());
                        }
                    }
                }
            });
        }
    }

    /**
     * Work runs on the UI thread. Posting through HandlerRunnable(this) lets onRemoveRunnable
     * withdraw it.
     */
    public void destroyUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                CameraActivity activity = SwivelGimbalTutorialMgr.this.mInf.getSCInf().getAct();
                if (activity == null) {
                    return;
                }
                ViewGroup root = (ViewGroup) activity.findViewById(R.id.shotmode_parent_layout);
                if (root == null) {
                    CamLog.d("CameraApp", "[Gimbal] sub root is null");
                    return;
                }
                // The sub views are released before the main root is checked. If the main root is
                // missing, the cached showcases and the index are kept and the owner is not told
                // the guide is hidden.
                root.removeView(SwivelGimbalTutorialMgr.this.mSubRoot);
                SwivelGimbalTutorialMgr.this.mSubRoot = null;
                SwivelGimbalTutorialMgr.this.mShowcaseView = null;
                SwivelGimbalTutorialMgr.this.mBubbleTextWrapper = null;
                SwivelGimbalTutorialMgr.this.mBubbleText = null;
                SwivelGimbalTutorialMgr.this.mGotIt = null;
                ViewGroup mainRoot = (ViewGroup) activity.findViewByIdPresent(R.id.swivel_app_ui_base);
                if (mainRoot == null) {
                    CamLog.d("CameraApp", "[Gimbal] main root is null");
                    return;
                }
                mainRoot.removeView(mainRoot.findViewById(R.id.gimbal_main_tutorial_root));
                SwivelGimbalTutorialMgr.this.mMainTutorialText = null;
                SwivelGimbalTutorialMgr.this.mShowcases = null;
                SwivelGimbalTutorialMgr.this.mShowcaseIdx = -1;
                SwivelGimbalTutorialMgr.this.mInf.onHideGimbalGuide(true);
            }
        });
    }

    public void onInitGuidePageSelected(int page) {
        // Page order is mirrored for right-to-left languages
        if (Utils.isRTLLanguage()) {
            // With five pages (0..4), page 1 becomes 3 and page 4 becomes 0.
            page = 4 - page;
        }
        switch (page) {
            case 0:
                // Page 0 fades the sub display out and leaves the next page enabled.
                this.mShowcaseIdx = -1;
                AnimationUtil.startShowingAnimation(this.mSubRoot, false, 300, null, false);
                enableInitGuideNextPage(true);
                return;
            case 1:
                showTutorial(0);
                AnimationUtil.startShowingAnimation(this.mSubRoot, true, 300, null, false);
                // Until the tutorial has been completed once, the user cannot swipe past the
                // joystick page. The "got it" handler lifts this block.
                if (!SharedPreferenceUtil.isGimbalTutorialExecuted(this.mInf.getSCInf().getActCtx())) {
                    enableInitGuideNextPage(false);
                    return;
                }
                return;
            case 2:
            case 3:
            case 4:
                // Pages 2, 3 and 4 show showcases 3, 4 and 5, the mode buttons.
                showTutorial(page + 1);
                return;
            default:
                return;
        }
    }

    /**
     * Acts only on the joystick step, and only while the main text exists and is still hidden, so
     * repeated touches do nothing after the first.
     */
    public void onJoystickTouch() {
        if (this.mShowcaseIdx != 0 || this.mMainTutorialText == null || this.mMainTutorialText.getVisibility() == 0) {
            return;
        }
        hideGimbalGuideForTutorial(true);
        getShowcase(this.mShowcaseIdx).setMainText(this.mMainTutorialText);
        AnimationUtil.startShowingAnimation(this.mGotIt, true, 300L, null);
        // Applies the current orientation again, because the main text and button have just become
        // visible.
        setDegree(this.mInf.getSCInf().getOrientationDegree(false));
    }

    /**
     * Does nothing when the init guide manager is not the swivel variant.
     */
    private void enableInitGuideNextPage(boolean enable) {
        SwivelInitGuideMgr mgr = getSwivelInitGuideMgr();
        if (mgr != null) {
            mgr.enableNextPage(enable);
        }
    }

    /**
     * The owner is notified only when the swivel guide manager exists, so the two hidden states
     * change together.
     */
    private void hideGimbalGuideForTutorial(boolean hide) {
        SwivelInitGuideMgr mgr = getSwivelInitGuideMgr();
        if (mgr != null) {
            mgr.hideGimbalGuideForTutorial(hide);
            this.mInf.onHideGimbalGuide(hide);
        }
    }

    private SwivelInitGuideMgr getSwivelInitGuideMgr() {
        InitGuideMgr mgr = this.mInf.getSCInf().getInitGuideMgr();
        if (mgr instanceof SwivelInitGuideMgr) {
            return (SwivelInitGuideMgr) mgr;
        }
        return null;
    }

    public void onGimbalModeChange(String mode) {
        // Only follows mode changes once the tutorial has reached a mode showcase. Earlier steps
        // ignore them.
        if (this.mShowcaseIdx >= 3) {
            // Maps the gimbal mode value to its showcase index
            int showcaseIdx;
            switch (mode) {
                case "0":
                    showcaseIdx = 3;
                    break;
                case "3":
                    showcaseIdx = 4;
                    break;
                case "1":
                    showcaseIdx = 5;
                    break;
                default:
                    showcaseIdx = -1;
                    break;
            }
            if (showcaseIdx == -1) {
                CamLog.w("CameraApp", "invalid mode : " + mode);
            } else if (showcaseIdx != this.mShowcaseIdx) {
                showTutorial(showcaseIdx);
                this.mInf.getSCInf().getInitGuideMgr().setPage(showcaseIdx - 1, false);
            }
        }
    }

    /**
     * Posted rather than run directly, so it works from any thread. Only 180 flips the texts and
     * button; every other degree, 90 and 270 included, resets them to 0.
     */
    public void setDegree(final int degree) {
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (SwivelGimbalTutorialMgr.this.mMainTutorialText != null && SwivelGimbalTutorialMgr.this.mBubbleText != null && SwivelGimbalTutorialMgr.this.mGotIt != null) {
                    float rotation = degree == 180 ? 180.0f : 0.0f;
                    SwivelGimbalTutorialMgr.this.mMainTutorialText.setRotation(rotation);
                    SwivelGimbalTutorialMgr.this.mBubbleText.setRotation(rotation);
                    SwivelGimbalTutorialMgr.this.mGotIt.setRotation(rotation);
                }
            }
        });
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (this.mInf != null) {
            this.mInf.getSCInf().removePostRunnable(runnable);
        }
    }
}
