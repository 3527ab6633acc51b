package com.lge.camera.dialog.initGuide;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.ST;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.SharedPreferenceUtilBase;

/**
 * The guides of the camera screen: the mode guide (pages about the current mode, by mode guide
 * type, see ModeGuideList), the button that opens it, and the first-start steps (the location-tag
 * dialog). The shot modes set the mode guide type and action type (1 means the guide opens by
 * itself the first time) when they start.
 */
public class InitGuideMgr extends InitialGuideManagerBase implements HandlerRunnable.OnRemoveHandler {
    public static final int DIALOG_TAG_LOCATION = 7;

    protected InitModeGuide mModeGuide = null;
    protected ModeGuideList mGuideList = null;
    protected int mModeGuideType = ModeGuideList.ID_INIT_GUIDE_AUTO;
    protected int mActionType = 0;
    protected RelativeLayout mModeInitLayout = null;
    protected RotateImageButton mModeInitButton = null;
    protected View.OnClickListener mGimbalTutorialClickListener = null;
    protected int mCurrentInitGuideType = -1;

    public InitGuideMgr(InitialGuideManagerBase.InitGuideInf inf) {
        super(inf);
    }

    public void init() {
        if (mGuideList == null) {
            mGuideList = new ModeGuideList(mInf);
        }
    }

    public void load() {
    }

    public void start() {
    }

    public void stop() {
        closeModeGuide(false);
        removeModeInitButtonLayout();
    }

    public void unload() {
        stop();
    }

    public void unbind() {
        stop();
        mModeGuide = null;
        mGuideList = null;
        mModeInitLayout = null;
        mModeInitButton = null;
        mGimbalTutorialClickListener = null;
    }

    public void onPrevCreated() {
    }

    public void oneShotPreviewCallbackDone() {
    }

    public void onUserInteraction() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The guide's layout depends on the configuration: it is opened again on the same page.
        if (isModeGuideVisible()) {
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
        if ("mode_gimbal_video".equals(mInf.getSCInf().getCurShotMode())) {
            return new InitModeDOPGimbalGuide(mInf);
        }
        return new InitModeGuide(mInf);
    }

    /**
     * Opens the guide of the given type; it counts as shown from then on.
     */
    public boolean showModeGuide(boolean animation, int modeGuideType, int actionType) {
        if (isModeGuideVisible()) {
            return false;
        }
        mModeGuideType = modeGuideType;
        mActionType = actionType;
        mModeGuide = createModeGuide();
        mModeGuide.setDegree(mDegree, false);
        if (mModeGuide instanceof InitModeDOPGimbalGuide) {
            ((InitModeDOPGimbalGuide) mModeGuide).setGimbalTutorialClickListener(mGimbalTutorialClickListener);
        }
        if (!mModeGuide.create(animation, modeGuideType, actionType)) {
            mModeGuide = null;
            return false;
        }
        removeModeInitButtonLayout();
        SharedPreferenceUtil.setInitGuideShown(mInf.getSCInf().getActCtx(), String.valueOf(modeGuideType), true);
        return true;
    }

    public void showQuadMicModeGuide() {
        showModeGuide(true, mModeGuideType, mActionType);
    }

    public boolean closeModeGuide(boolean isVisibleUIs) {
        if (mModeGuide == null) {
            return false;
        }
        InitModeGuide guide = mModeGuide;
        mModeGuide = null;
        return guide.closeModeGuide(isVisibleUIs);
    }

    public boolean isModeGuideVisible() {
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
        return getModeGuideItemCount() > 0 && !ST.get().isRecState()
                && !AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx());
    }

    public boolean isNeedToShowModeGuideHelp() {
        return mInf.isNeedToShowInitGuideButton();
    }

    ViewGroup getBaseViewGroup() {
        return (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.preview_gl_overlay_layout);
    }

    /**
     * Builds the guide button (once) in the base view group; a click opens the mode guide.
     */
    public void initModeInitGuideButtonLayout() {
        ViewGroup base = getBaseViewGroup();
        if (base == null) {
            return;
        }
        if (mModeInitLayout == null) {
            mModeInitLayout = new RelativeLayout(base.getContext());
            mModeInitButton = new RotateImageButton(base.getContext());
            mModeInitButton.setText(base.getContext().getString(R.string.help));
            mModeInitButton.setContentDescription(base.getContext().getString(R.string.help));
            mModeInitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModeGuide(true, mModeGuideType, mActionType);
                }
            });
            mModeInitLayout.addView(mModeInitButton, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mModeInitLayout.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            base.addView(mModeInitLayout, params);
        }
        mModeInitButton.setDegree(mDegree, false);
    }

    public void showModeGuideButton(final boolean animation) {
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
                        mModeInitLayout.setAlpha(0.0f);
                        mModeInitLayout.animate().alpha(1.0f).setDuration(300L).start();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void removeModeInitButtonLayout() {
        // The shot modes call this from the ShotCtx thread too (cleanViewForTimerShot).
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mModeInitLayout != null && mModeInitLayout.getParent() != null) {
                    ((ViewGroup) mModeInitLayout.getParent()).removeView(mModeInitLayout);
                }
            }
        });
    }

    public boolean isModeInitialHelpButtonVisible() {
        return mModeInitLayout != null && mModeInitLayout.getParent() != null
                && mModeInitLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isModeInitialHelpTextVisible() {
        return false;
    }

    public void hideModeInitText(boolean animation) {
    }

    public boolean onDoBackKey() {
        if (isModeGuideVisible()) {
            closeModeGuide(true);
            return true;
        }
        return false;
    }

    /**
     * The first-start steps: with no help pages on this build they go straight to the first-start
     * dialogs. when is the moment (type) the guide was asked for.
     */
    public void showInitialGuide(int when) {
        CamLog.d("CameraApp", "showInitialGuide when = " + when);
        mCurrentInitGuideType = when;
        showInitDialog();
    }

    public int getCurrentInitGuideType() {
        return mCurrentInitGuideType;
    }

    public boolean isInitialHelpGuideVisible() {
        return false;
    }

    public void removeInitialHelpLayout(boolean animation) {
        mCurrentInitGuideType = -1;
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
