/*
 * Callbacks that the system event receivers call on their owner, which also gives them the shared
 * context access of CtxInf. Each method maps one outside event or query to an action the owner
 * carries out. Examples are Bluetooth connection changes, battery level with temperature level and
 * voltage, power connect and disconnect, call popups stopping a recording, cover state and SD card
 * insertion. The receivers decide when each method is called.
 */
package com.lge.camera.systeminput;

import com.lge.camera.app.CtxInf;

/**
 * What the receivers of system events (headset, battery, power, Bluetooth, storage, calls,
 * downloads, covers) report to the shot context.
 */
public interface ReceiverInterface extends CtxInf {
    void changeSettingValueInMdm();
    boolean isScreenPinningState();
    void cameraPolicyChanged();
    void onSDcardInserted();
    void doInitSettingOrder();
    void onBTConnectionStateChanged(boolean connected);
    void onBTAudioConnectionStateChanged(boolean connected);
    void onDualConnectionDeviceTypeChanged(int deviceType);
    void onReceiveAudioNoiseIntent();
    void onReceiveAudioRaMIntent(int retryCnt);
    void onBTStateChanged(boolean connected);
    void filterAndModeDownloaded(boolean isFilter);
    void hideModeMenu(boolean animate, boolean directAction);
    void hideHelpList(boolean animate, boolean directAction);
    void removeSettingMenu(boolean useAnim, boolean directAction);
    void setMessageIndicatorReceived(int type, boolean received);
    void setVoiceMailIndicatorReceived(boolean received);
    void setHeadsetState(int state);
    void onBatteryLevelChanged(int level, int tempLevel, float voltage);
    void onPowerConnected();
    void onPowerDisconnected();
    void setBatteryIndicatorVisibility(boolean visible);
    void disableCheeseShutterByCallPopup();
    void stopRecordByCallPopup();
    void setSettingMenuEnable(String key, boolean enable);
    void changeCoverState(boolean coverOpened);
    void refreshUspZone(boolean needed);}
