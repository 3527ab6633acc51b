/*
 * Manages three pieces of UI on the camera screen: the mode guide (an InitModeGuide or, in gimbal
 * video mode, its subclass), the floating help button with its text that opens it, and the
 * swipeable first-start help pages followed by the location-tag dialog. View work is posted to the
 * UI thread through HandlerRunnable, so calls from the ShotCtx thread only change fields and queue
 * the rest; closeModeGuide clears mModeGuide at once for that reason. Rotation flows from
 * setDegree into every guide view, and the shown flags go to SharedPreferenceUtil so that a guide
 * or the help pages are marked after first use.
 */
package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdInitGuideHide;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SharedPreferenceUtilBase;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;

/**
 * The guides of the camera screen: the mode guide (pages about the current mode, by mode guide
 * type, see ModeGuideList), the button that opens it with its help text, and the first-start steps
 * (the help pages, then the location-tag dialog). The shot modes set the mode guide type and
 * action type (1 means the guide opens by itself the first time) when they start.
 */
public class InitGuideMgr extends InitialGuideManagerBase implements HandlerRunnable.OnRemoveHandler {
    /**
     * Dialog id that showInitDialog passes to getSCInf().showDialog.
     */
    public static final int DIALOG_TAG_LOCATION = 7;

    /**
     * The open guide, or null; closeModeGuide nulls it before the view is removed, so null means
     * closed or closing.
     */
    protected InitModeGuide mModeGuide = null;
    protected ModeGuideList mGuideList = null;
    /**
     * Kept across guides: the help button and showQuadMicModeGuide open whatever type is stored
     * here at that time.
     */
    protected int mModeGuideType = ModeGuideList.ID_INIT_GUIDE_AUTO;
    protected int mActionType = 0;
    /**
     * Built once by initModeInitGuideButtonLayout and reused; removal only detaches it.
     */
    protected RelativeLayout mModeInitLayout = null;
    protected RotateImageButton mModeInitButton = null;
    protected TextView mModeInitText = null;
    protected FrameLayout mInitHelpLayout = null;
    /**
     * Pages in display order, rebuilt each time the help layout is shown and cleared when it is
     * removed.
     */
    protected final ArrayList<InitHelpPage> mHelpPages = new ArrayList<>();
    protected int mHelpPageIndex = 0;
    /**
     * Set true by the first preview frame and never reset here, so pages shown later start their
     * animation at once.
     */
    protected boolean mIsPreviewStarted = false;
    protected View.OnClickListener mGimbalTutorialClickListener = null;
    /**
     * The when value of the running first-start guide, or -1 when none is running.
     */
    protected int mCurrentInitGuideType = -1;

    public InitGuideMgr(InitialGuideManagerBase.InitGuideInf inf) {
        super(inf);
    }

    public void init() {
        // Lazy, so getModeGuideItemCount works before init; after unbind the next call builds a
        // new list.
        if (mGuideList == null) {
            mGuideList = new ModeGuideList(mInf);
        }
    }

    public void load() {
    }

    public void start() {
    }

    public void stop() {
        // Passes false for isVisibleUIs; the button is detached but kept for reuse.
        closeModeGuide(false);
        removeModeInitButtonLayout();
    }

    public void unload() {
        stop();
    }

    public void unbind() {
        // Besides stopping, this drops every view reference, so the next show builds them again.
        stop();
        mModeGuide = null;
        mGuideList = null;
        mModeInitLayout = null;
        mModeInitButton = null;
        mModeInitText = null;
        mGimbalTutorialClickListener = null;
    }

    public void onPrevCreated() {
    }

    /**
     * The first preview frame: a help page waits for it to start its animation.
     */
    public void oneShotPreviewCallbackDone() {
        mIsPreviewStarted = true;
        // Only the page on screen is told; pages shown later learn of it through mIsPreviewStarted
        // in showHelpPage.
        if (isInitialHelpGuideVisible()) {
            mHelpPages.get(mHelpPageIndex).oneShotPreviewCallbackDone();
        }
    }

    public void onUserInteraction() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The guide's layout depends on the configuration: it is opened again on the same page.
        if (isModeGuideVisible()) {
            // Read before closeModeGuide, which nulls mModeGuide; the new guide opens on the same
            // page without animation.
            int page = mModeGuide.getCurrentPage();
            int type = mModeGuideType;
            int actionType = mActionType;
            closeModeGuide(false);
            mModeGuide = createModeGuide();
            if (mModeGuide.create(false, type, page, actionType)) {
                mModeGuide.setDegree(mDegree, false);
            }
        }
    }

    @Override
    public void setDegree(int degree) {
        // The base stores mDegree for guides built later; open views turn with animation.
        super.setDegree(degree);
        if (mModeGuide != null) {
            mModeGuide.setDegree(degree, true);
        }
        if (mModeInitButton != null) {
            mModeInitButton.setDegree(degree, true);
        }
    }

    public int getModeGuideType() {
        return mModeGuideType;
    }

    public void setModeGuideType(int type) {
        mModeGuideType = type;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public int getModeGuideItemCount() {
        return getModeGuideItemCount(mModeGuideType);
    }

    public int getModeGuideItemCount(int modeGuideType) {
        init();
        return mGuideList.getGuideItemCount(modeGuideType);
    }

    protected InitModeGuide createModeGuide() {
        // Gimbal video mode gets the DOP gimbal subclass, which also takes the tutorial click
        // listener.
        if ("mode_gimbal_video".equals(mInf.getSCInf().getCurShotMode())) {
            return new InitModeDOPGimbalGuide(mInf);
        }
        return new InitModeGuide(mInf);
    }

    /**
     * Opens the guide of the given type; it counts as shown from then on.
     */
    public boolean showModeGuide(boolean animation, int modeGuideType, int actionType) {
        // Only one guide shows at a time; a second request while one is visible is refused.
        if (isModeGuideVisible()) {
            return false;
        }
        // Type and action are stored even when create fails below, so the help button later
        // reopens this type.
        mModeGuideType = modeGuideType;
        mActionType = actionType;
        mModeGuide = createModeGuide();
        // Degree and listener go in before create so that the first layout already has them.
        mModeGuide.setDegree(mDegree, false);
        if (mModeGuide instanceof InitModeDOPGimbalGuide) {
            ((InitModeDOPGimbalGuide) mModeGuide).setGimbalTutorialClickListener(mGimbalTutorialClickListener);
        }
        if (!mModeGuide.create(animation, modeGuideType, actionType)) {
            mModeGuide = null;
            return false;
        }
        removeModeInitButtonLayout();
        // The type goes in as its decimal string, so type 3 is passed as "3".
        SharedPreferenceUtil.setInitGuideShown(mInf.getSCInf().getActCtx(), String.valueOf(modeGuideType), true);
        return true;
    }

    public void showQuadMicModeGuide() {
        showModeGuide(true, mModeGuideType, mActionType);
    }

    public boolean closeModeGuide(final boolean isVisibleUIs) {
        if (mModeGuide == null) {
            return false;
        }
        final InitModeGuide guide = mModeGuide;
        // Cleared on the calling thread so isModeGuideVisible turns false at once; the captured
        // guide is closed later on the UI thread.
        mModeGuide = null;
        // A mode's unload (stop) calls this from the ShotCtx thread too.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                guide.closeModeGuide(isVisibleUIs);
            }
        });
        return true;
    }

    public boolean isModeGuideVisible() {
        // A guide object whose view is not visible counts as closed.
        return mModeGuide != null && mModeGuide.isVisible();
    }

    public boolean isModeGuideRunning() {
        return isModeGuideVisible();
    }

    public boolean isModeGuidePageLoading() {
        return mModeGuide != null && mModeGuide.isPageLoading();
    }

    public void setPage(int page, boolean enableAnimation) {
        if (mModeGuide != null) {
            mModeGuide.changePage(page, enableAnimation);
        }
    }

    public void setGimbalTutorialClickListener(View.OnClickListener listener) {
        mGimbalTutorialClickListener = listener;
        if (mModeGuide instanceof InitModeDOPGimbalGuide) {
            ((InitModeDOPGimbalGuide) mModeGuide).setGimbalTutorialClickListener(listener);
        }
    }

    /**
     * The guide button may show when the current guide type has pages, outside recording and
     * maximum power saving.
     */
    public boolean isNeedToShowInitGuideButtonCommon() {
        // getModeGuideItemCount may create mGuideList through init.
        return getModeGuideItemCount() > 0 && !ST.get().isRecState()
                && !AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx());
    }

    public boolean isNeedToShowModeGuideHelp() {
        return mInf.isNeedToShowInitGuideButton();
    }

    ViewGroup getBaseViewGroup() {
        // Null when the activity has no preview_gl_overlay_layout, which makes the button builder
        // do nothing.
        return (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.preview_gl_overlay_layout);
    }

    /**
     * Builds the guide button and its help text (once) in the base view group; a click opens the
     * mode guide.
     */
    public void initModeInitGuideButtonLayout() {
        // Called here on the UI thread from showModeGuideButton, since it adds views.
        ViewGroup base = getBaseViewGroup();
        if (base == null) {
            return;
        }
        if (mModeInitLayout == null) {
            mModeInitLayout = new RelativeLayout(base.getContext());
            mModeInitButton = new RotateImageButton(base.getContext());
            mModeInitButton.setImageResource(R.drawable.btn_mode_guide);
            mModeInitButton.setContentDescription(base.getContext().getString(R.string.help));
            mModeInitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields at click time, so a type set after the button was built is
                    // the one opened.
                    showModeGuide(true, mModeGuideType, mActionType);
                }
            });
            // A generated id lets the text's END_OF rule refer to the button.
            mModeInitButton.setId(View.generateViewId());
            mModeInitLayout.addView(mModeInitButton, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mModeInitText = new TextView(base.getContext());
            mModeInitText.setText(R.string.mode_init_help_text);
            mModeInitText.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.END_OF, mModeInitButton.getId());
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mModeInitLayout.addView(mModeInitText, textParams);
        }
        // Attached again after removeModeInitButtonLayout detached it; a layout that is still
        // attached keeps its place.
        if (mModeInitLayout.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            // The top margin equals RC's quick button width in pixels.
            params.topMargin = RC.get(mInf).getQuickButtonWidth();
            base.addView(mModeInitLayout, params);
        }
        // Turned without animation, so a button shown again starts at the current angle.
        mModeInitButton.setDegree(mDegree, false);
    }

    public void showModeGuideButton(final boolean animation) {
        // Checked on the calling thread; the views are built and shown later on the UI thread.
        if (!isNeedToShowInitGuideButtonCommon() || !isNeedToShowModeGuideHelp() || isModeGuideVisible()) {
            return;
        }
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                initModeInitGuideButtonLayout();
                if (mModeInitLayout != null) {
                    mModeInitLayout.setVisibility(View.VISIBLE);
                    if (animation) {
                        // Fades in from transparent to opaque over 300 ms.
                        mModeInitLayout.setAlpha(0.0f);
                        mModeInitLayout.animate().alpha(1.0f).setDuration(300L).start();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Forwards the runnable to getSCInf().removePostRunnable when HandlerRunnable asks for its
        // removal.
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void removeModeInitButtonLayout() {
        // The shot modes call this from the ShotCtx thread too (cleanViewForTimerShot).
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Only detaches; the layout and its listeners stay for the next show.
                if (mModeInitLayout != null && mModeInitLayout.getParent() != null) {
                    ((ViewGroup) mModeInitLayout.getParent()).removeView(mModeInitLayout);
                }
            }
        });
    }

    public boolean isModeInitialHelpButtonVisible() {
        // A layout that is built but detached, or hidden, counts as not visible.
        return mModeInitLayout != null && mModeInitLayout.getParent() != null
                && mModeInitLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isModeInitialHelpTextVisible() {
        return isModeInitialHelpButtonVisible() && mModeInitText != null
                && mModeInitText.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the help text beside the guide button (for good: another guide needs its place); the
     * button stays.
     */
    public void hideModeInitText(final boolean animation) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Captured so that the end action hides this same view even if unbind clears the
                // field first.
                final View text = mModeInitText;
                if (text == null) {
                    return;
                }
                if (animation) {
                    text.animate().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            text.setVisibility(View.GONE);
                        }
                    }).start();
                } else {
                    text.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean onDoBackKey() {
        if (isModeGuideVisible()) {
            // Goes through getSCInf() instead of closing here, and consumes the key only when a
            // guide was open.
            mInf.getSCInf().closeModeGuide(true);
            return true;
        }
        return false;
    }

    /**
     * The first-start steps: the help pages, once, in a mode that has them (their confirm goes on
     * through CmdInitGuideHide), else straight the first-start dialogs. when is the moment (type)
     * the guide was asked for; 0 the start.
     */
    public void showInitialGuide(int when) {
        CamLog.d("CameraApp", "showInitialGuide when = " + when);
        if (isInitialHelpGuideVisible()) {
            return;
        }
        // Recorded before branching, so getCurrentInitGuideType reports it while the pages are up;
        // removeInitialHelpLayout resets it to -1.
        mCurrentInitGuideType = when;
        // Falls through to the first-start dialogs when help is unsupported or was already shown.
        if (PropMgr.SUPPORT.INITIAL_HELP.mSpt && !SharedPreferenceUtil.getInitialHelpShown(mInf.getSCInf().getActCtx())) {
            showInitialHelpLayout();
        } else {
            showInitDialog();
        }
    }

    /**
     * The help pages over the camera screen: the swipe page, then the Graphy page where the
     * model has Graphy. A swipe to the left goes to the next step (or page), to the right back.
     */
    protected void showInitialHelpLayout() {
        ViewGroup parent = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.mode_guide_parent_layout);
        if (parent == null) {
            // Without the parent layout the help step is skipped and the dialogs come at once.
            showInitDialog();
            return;
        }
        // The swipe page comes first; the Graphy page is added only when the model supports it, so
        // the list has one or two pages.
        mHelpPages.clear();
        mHelpPages.add(new InitSwipePage(mInf));
        if (FunctionProperties.isSupportedGraphy()) {
            mHelpPages.add(new InitGraphyPage(mInf));
        }
        mInitHelpLayout = new FrameLayout(parent.getContext());
        final GestureDetector detector = new GestureDetector(parent.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down is needed for GestureDetector to go on and report
                        // the fling.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only mostly horizontal flings count, and a negative velocityX is a swipe
                        // to the left: velocityX -1200 with velocityY 300 steps forward.
                        if (Math.abs(velocityX) > Math.abs(velocityY)) {
                            changeHelpStep(velocityX < 0);
                        }
                        return true;
                    }
                });
        mInitHelpLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Consumes every touch, so nothing reaches the camera screen under the help pages.
                return true;
            }
        });
        parent.addView(mInitHelpLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showHelpPage(0);
    }

    private void showHelpPage(int index) {
        mHelpPageIndex = index;
        InitHelpPage page = mHelpPages.get(index);
        View view;
        if (page instanceof InitSwipePage) {
            // The swipe page comes from a layout; any other page is built here as centred white
            // text on black at alpha 0xCC.
            view = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.init_help_swipe_page,
                    mInitHelpLayout, false);
        } else {
            TextView text = new TextView(mInitHelpLayout.getContext());
            text.setText(mInitHelpLayout.getContext().getString(R.string.graphy) + "\n"
                    + mInitHelpLayout.getContext().getString(R.string.init_help_graphy_desc));
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
            view = text;
        }
        // The previous page's views go before the new one is added, so only one page view is on
        // screen at a time.
        mInitHelpLayout.removeAllViews();
        mInitHelpLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.init();
        page.initUI(view, mDegree);
        // oneShotPreviewCallbackDone reaches only the page that is current at that moment, so a
        // page shown afterwards is told here.
        if (mIsPreviewStarted) {
            page.oneShotPreviewCallbackDone();
        }
    }

    /**
     * A step on (next) or back: the page's own step first, at its end the neighbouring page;
     * past the last page the guide is confirmed.
     */
    void changeHelpStep(boolean next) {
        InitHelpPage page = mHelpPages.get(mHelpPageIndex);
        // The step is sampled before moving; if the page's step did not change, the page is at its
        // end in that direction.
        int step = page.getPageStep();
        if (next) {
            page.nextStep();
        } else {
            page.prevStep();
        }
        if (page.getPageStep() != step) {
            return;
        }
        // With two pages at index 1, a further forward step gives 2, equal to the size, and
        // confirms the guide; a step back from index 0 gives -1, which does nothing.
        int index = mHelpPageIndex + (next ? 1 : -1);
        if (index >= mHelpPages.size()) {
            new CmdInitGuideHide(mInf).run();
        } else if (index >= 0) {
            // Only the page being left gets onRemove; on confirm, the page stays until the layout
            // is removed.
            page.onRemove();
            showHelpPage(index);
        }
    }

    public int getCurrentInitGuideType() {
        return mCurrentInitGuideType;
    }

    public boolean isInitialHelpGuideVisible() {
        return mInitHelpLayout != null && mInitHelpLayout.getParent() != null;
    }

    /**
     * Takes the help pages off the screen; they count as shown from then on.
     */
    public void removeInitialHelpLayout(boolean animation) {
        // Reset even when no help layout exists.
        mCurrentInitGuideType = -1;
        if (mInitHelpLayout == null) {
            return;
        }
        // The current page is told before the list is cleared and the layout detached.
        mHelpPages.get(mHelpPageIndex).onRemove();
        mHelpPages.clear();
        if (mInitHelpLayout.getParent() != null) {
            ((ViewGroup) mInitHelpLayout.getParent()).removeView(mInitHelpLayout);
        }
        mInitHelpLayout = null;
        // Written on every removal, so the pages do not return on a later showInitialGuide.
        SharedPreferenceUtil.setInitialHelpShown(mInf.getSCInf().getActCtx(), true);
    }

    /**
     * Shows the location-tag dialog on first start (dialog 7); its dismissal goes on to the
     * storage step.
     */
    public void showInitDialog() {
        if (isNeedToShowTagLocationDlg()) {
            mInf.getSCInf().showDialog(DIALOG_TAG_LOCATION);
        }
    }

    /**
     * The storage choice is asked once, when an SD card (storage 1) is in: the flag stays 0 until
     * it was asked.
     */
    public boolean isNeedToShowInitStorageDlg() {
        // A missing storage manager gives false.
        return SharedPreferenceUtil.getNeedShowStorageInitDialog(mInf.getSCInf().getActCtx()) == 0
                && mInf.getSCInf().getStorageMgr() != null
                && !mInf.getSCInf().getStorageMgr().isStorageRemoved(1);
    }

    public boolean isNeedToShowTagLocationDlg() {
        // Read where SharedPreferenceUtil.saveInitialTagLocation() writes it; 0 until answered.
        return mInf.getSCInf().getActCtx().getSharedPreferences(SharedPreferenceUtilBase.PREF_NAME,
                Context.MODE_PRIVATE).getInt("initial_tag_location", 0) == 0;
    }
}
