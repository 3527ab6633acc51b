/*
 * Callback surface that the focus handlers in this package use to reach their manager and, through
 * the CtxInf it extends, the shot context. Handlers read the focus state and mode from it to
 * decide whether to act. They report back state changes, focus mode changes and button events.
 */
package com.lge.camera.device.focus;

import com.lge.camera.app.CtxInf;

public interface FocusMgrInf extends CtxInf {

    public boolean isAELock();

    public boolean isFocusLock();

    public boolean isFocusEnableCondition();

    public boolean getLockState(int lockType);

    /**
     * Handlers compare this against fixed integers; FocusMove writes states 5, 6, 8 and 9 through
     * setFocusState.
     */
    public int getFocusState();

    public void setFocusState(int state);

    public boolean isAEBarEnableCondition();

    public boolean isAeBarVisible();

    public void setAeBarVisibility(boolean show);

    public void registerCallback(int type);

    public void onHideOtherFocus(int type);

    public void setTrackingFocusState(boolean state);

    public void updateFocusStateIndicator();

    public void startAutoFocus();

    public void takePictureByTouch(boolean cancelAf, long delay);

    public void setIsOnlyTAF(boolean onlyTAF);

    public void showMWAF();

    public void setFocusAlpha(boolean affectCVF);

    public void cancelTouchAutoFocus();

    /**
     * FocusMacro and FocusMove ignore focus callbacks while this returns "auto".
     */
    public String getCameraFocusMode();

    /**
     * Called by FocusManual and FocusMove after they pick a new focus mode string.
     */
    public void setCameraFocusMode(String focusMode);

    public boolean isVideoOutfocus();

    public void registerEVCallback(boolean save, boolean camera_focus_mode);

    public void setAFPointVisible(boolean show);

    public boolean isTrackingState();

    public int getAeBarBottomMargin();

    public void registerFaceFocus();

    public void takePicture();

    public boolean isAeBarValueChanged();

    public void onFaceNotDetected(boolean isDetected);

    public void onShutterClicked();

    public boolean isFocusSwivelMode();

    public int[] getPoints();

    public void setPoints(int x, int y);

    public String getFocusMode();

    public void setFocusMode(String focusMode);

    public void onMfBtnClicked(boolean state);

    public boolean isManualFocusMode();

    public void cancelAndHideTouchFocus();

    public boolean isTimerShotAfter();

	public void startFaceDetection();
}
