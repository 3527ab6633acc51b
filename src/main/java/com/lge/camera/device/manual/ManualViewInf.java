/*
 * Declares the host contract the manual controls rely on, extending CtxInf: loading and writing
 * manual parameter values, auto-exposure lock, controller and button callbacks, feature state
 * returned as ints, and ISO and shutter-speed parameter keys with value conversion.
 * ManualUIViewMgr uses none of these methods directly and reaches the activity and shot state only
 * through the inherited getSCInf().
 */
package com.lge.camera.device.manual;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraParameters;

public interface ManualViewInf extends CtxInf {
    void loadManualData(CameraParameters cameraParameters);
    boolean setManualData(int parameters, String key, String value, boolean autoIso);
    ManualData getManualData(int parameters);
    void setLockedFeature();
    boolean setAELock(Boolean bLock);
    boolean getAELock();
    boolean isSupportedAEUnlock();
    void onShowManualController(int button);
    void onManualButtonClicked(int type);
    void setAudioButtonEanble(boolean enable);
    boolean isAudioBtnSelected();
    void allAutoButtonClicked();
    boolean isEnableAutoFuntion(int key);
    boolean isDrumMovingAvailable();
    void onDrumVisibilityChanged(int index, boolean visibility);
    boolean isRatioGuideNeeded();
    void onAudioBtnClicked();
    String getContentSize();
    boolean isSlowMotionMode();
    boolean hasHDR10Limitation();
    boolean hasLogProfileLimitation();
    int getControllableFeature();
    int getSupportedFeature();
    int getEnabledFeature();
    int getLockedFeature();
    String getISOParamKey();
    String getShutterSpeedParamKey();
    String convertISOParamValue(String isoValue);
    String convertShutterSpeedParamValue(String value);
    String getSettingDesc(String key);
}
