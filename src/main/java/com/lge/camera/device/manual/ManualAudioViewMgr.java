/*
 * Tracks which microphones are connected as a bit mask, owns an empty panel view added to the
 * parent layout, and sends loopback and microphone choices to the audio system as key=value
 * parameter strings. The connection mask gates loopback: losing the headset bit turns both
 * loopback modes off and clears the earphone gain selection. load() probes the AudioManager for
 * the starting mask, and onCreateUI() and onDestroyUi() add and remove the panel. unload() turns
 * loopback off, and unbind() then drops the view and the AudioManager. The panel's visibility
 * follows mPanelShowing, which outlives any rebuilt view.
 */
package com.lge.camera.device.manual;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lge.camera.device.ParamConstants;
import com.lge.camera.util.CamLog;

/**
 * The audio side of manual video: which microphones are connected, the audio control panel, the
 * sound level meter and the loopback (monitoring through a wired headset) on preview and while
 * recording. Audio settings reach the audio system as AudioManager parameters.
 */
public class ManualAudioViewMgr {
    /**
     * Connection bits: the phone's own microphones, a wired headset, a Bluetooth microphone.
     */
    public static final int CONNECTION_PHONE_MIC = 1;
    /**
     * Each constant is a distinct bit, so several can be set in mConnectionType at once; phone
     * microphone plus a wired headset gives 1 | 2 = 3.
     */
    public static final int CONNECTION_HEADSET = 2;
    public static final int CONNECTION_BT_MIC = 4;

    private final ManualViewInf mInf;
    /**
     * Fetched lazily from the activity context and cleared in unbind(), so the first use after a
     * rebind fetches it again.
     */
    private AudioManager mAudioManager = null;
    private ViewGroup mParentView = null;
    private View mPanelView = null;
    /**
     * Bit mask of the connection constants; the phone microphone bit is set from the start and
     * load() always keeps it.
     */
    private int mConnectionType = CONNECTION_PHONE_MIC;
    /**
     * Remembers whether the panel should show, so a panel rebuilt by onCreateUI() comes back in
     * the same state.
     */
    private boolean mPanelShowing = false;
    private boolean mAmplitudeAvail = false;
    private boolean mLevelMeterOn = false;
    /**
     * Loopback states; each can become true only while the headset bit is set.
     */
    private boolean mLoopbackOnPreview = false;
    private boolean mLoopbackInRecording = false;
    private boolean mEarphoneGainSelected = false;
    private boolean mSSROn = false;
    private boolean mDrawingWave = false;
    private int mDegree = 0;
    private int mTopInfoVisibility = View.GONE;

    public ManualAudioViewMgr(ManualViewInf inf) {
        mInf = inf;
    }

    private AudioManager getAudioManager() {
        // Needs both the interface and its context holder; while either is null this returns null
        // and every parameter write is skipped.
        if (mAudioManager == null && mInf != null && mInf.getSCInf() != null) {
            mAudioManager = (AudioManager) mInf.getSCInf().getActCtx().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    private void setAudioParameter(String key, String value) {
        AudioManager am = getAudioManager();
        if (am != null) {
            // AudioManager takes parameters as one "key=value" string, so the key and value are
            // joined here.
            am.setParameters(key + "=" + value);
            CamLog.d("CameraApp", "[ManualAudio] " + key + "=" + value);
        }
    }

    public void onCreateUI(ViewGroup parent, boolean isConfigurationChanging) {
        mParentView = parent;
        // A panel that already exists is kept, so repeated calls add it to the parent only once.
        if (parent == null || mPanelView != null) {
            return;
        }
        mPanelView = new FrameLayout(parent.getContext());
        // Starts in whatever state showAudioControlPanel() last asked for, even if that call came
        // before the view existed.
        mPanelView.setVisibility(mPanelShowing ? View.VISIBLE : View.GONE);
        parent.addView(mPanelView);
    }

    public void onDestroyUi() {
        if (mParentView != null && mPanelView != null) {
            mParentView.removeView(mPanelView);
        }
        mPanelView = null;
        mParentView = null;
    }

    public void setDegree(int degree) {
        mDegree = degree;
        if (mPanelView != null) {
            // Rotates against the device orientation; for 90 the panel turns by -90.
            mPanelView.setRotation(-degree);
        }
    }

    public void load() {
        AudioManager am = getAudioManager();
        // Rebuilds the mask from scratch, so bits set by earlier connection callbacks are dropped;
        // with a wired headset and Bluetooth SCO on, the result is 1 | 2 | 4 = 7.
        mConnectionType = CONNECTION_PHONE_MIC;
        if (am != null && am.isWiredHeadsetOn()) {
            mConnectionType |= CONNECTION_HEADSET;
        }
        if (am != null && am.isBluetoothScoOn()) {
            mConnectionType |= CONNECTION_BT_MIC;
        }
    }

    public void unload() {
        // Goes through the setters so preview loopback, when it was on, sends its off parameter to
        // the audio system.
        setAudioLoopbackOnPreview(false);
        setAudioLoopbackInRecording(false);
        mAmplitudeAvail = false;
    }

    public void start() {
    }

    public void stop() {
        stopDrawingWave();
    }

    public void unbind() {
        // Removes the panel before the AudioManager is dropped; getAudioManager() fetches a fresh
        // one on next use.
        onDestroyUi();
        mAudioManager = null;
    }

    // ---------------------------------------------------------------- panel

    public void showAudioControlPanel(boolean show) {
        mPanelShowing = show;
        if (mPanelView != null) {
            mPanelView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Hiding the panel also clears the earphone gain selection.
        if (!show) {
            mEarphoneGainSelected = false;
        }
    }

    public boolean isAudioControlPanelShowing() {
        return mPanelShowing;
    }

    public boolean isAudioEarphoneGainBtnSelected() {
        return mEarphoneGainSelected;
    }

    public void setTopInfoVisibility(int visibility) {
        mTopInfoVisibility = visibility;
    }

    /**
     * The panel's top line tells the video size and rate being recorded.
     */
    public void setVideoSettingInfo() {
        if (mInf != null && mPanelView != null) {
            mPanelView.setContentDescription(mInf.getContentSize());
        }
    }

    public void onFrameRateChanged(String oldFrameRate, String newFrameRate) {
        CamLog.d("CameraApp", "[ManualAudio] frame rate " + oldFrameRate + " -> " + newFrameRate);
        setVideoSettingInfo();
    }

    // ---------------------------------------------------------------- level meter

    public void setAmplitudeAvailState(boolean avail) {
        mAmplitudeAvail = avail;
    }

    public boolean isAmplitudeAvailState() {
        return mAmplitudeAvail;
    }

    public void updateAudioLevelMeterMsg(boolean on) {
        mLevelMeterOn = on;
        // Turning the meter off ends any drawing at once; turning it on only lets drawWave() go
        // ahead.
        if (!on) {
            stopDrawingWave();
        }
    }

    /**
     * One tick of the level meter while recording.
     */
    public void drawWave() {
        // Amplitude availability and the meter switch must both be on; otherwise each tick does
        // nothing.
        if (!mAmplitudeAvail || !mLevelMeterOn) {
            return;
        }
        mDrawingWave = true;
        if (mPanelView != null) {
            mPanelView.invalidate();
        }
    }

    public void stopDrawingWave() {
        mDrawingWave = false;
    }

    // ---------------------------------------------------------------- connections

    public int getAudioConnectionType() {
        return mConnectionType;
    }

    public void onHeadsetStateChanged(boolean connected) {
        // Sets or clears only the headset bit, leaving the phone and Bluetooth bits alone; from 7
        // a disconnect gives 7 & ~2 = 5.
        mConnectionType = connected ? (mConnectionType | CONNECTION_HEADSET) : (mConnectionType & ~CONNECTION_HEADSET);
        // Without the headset there is nothing to listen on, so both loopback modes go off and the
        // earphone gain selection is cleared.
        if (!connected) {
            mEarphoneGainSelected = false;
            setAudioLoopbackOnPreview(false);
            setAudioLoopbackInRecording(false);
        }
    }

    public void onBTConnectionStateChanged(boolean connected) {
        onBTStateChanged(connected);
    }

    public void onBTStateChanged(boolean connected) {
        // Both Bluetooth callbacks end here and toggle only the Bluetooth bit.
        mConnectionType = connected ? (mConnectionType | CONNECTION_BT_MIC) : (mConnectionType & ~CONNECTION_BT_MIC);
    }

    public void onBTAudioStateChanged(boolean connected) {
        onBTStateChanged(connected);
    }

    // ---------------------------------------------------------------- loopback and parameters

    /**
     * Monitoring needs a wired headset to listen on.
     */
    public boolean isLoopbackAvailable() {
        return (mConnectionType & CONNECTION_HEADSET) != 0;
    }

    public void setAudioLoopbackOnPreview(boolean on) {
        // A request to turn on without the headset bit stores false.
        boolean value = on && isLoopbackAvailable();
        // The parameter is sent only on a change, so repeated calls with the same state do not
        // reach the audio system.
        if (mLoopbackOnPreview != value) {
            mLoopbackOnPreview = value;
            setAudioParameter(ParamConstants.MANUAL_AUDIO_USING_MIC, value ? "true" : "false");
        }
    }

    public boolean isDuringSetLoopBackPreview() {
        return mLoopbackOnPreview;
    }

    public void setAudioLoopbackInRecording(boolean on) {
        // Kept only as state; unlike preview loopback, no parameter is sent here.
        mLoopbackInRecording = on && isLoopbackAvailable();
    }

    /**
     * The microphone choice goes to the audio system as recording starts: the external microphone
     * when one is connected, else the phone's.
     */
    public void setAudioParamOnRecordingStart() {
        // Bluetooth wins over the headset, which wins over the phone; with mask 7 the result is
        // "bt", with 3 it is "headset".
        String mic = (mConnectionType & CONNECTION_BT_MIC) != 0 ? "bt" : (mConnectionType & CONNECTION_HEADSET) != 0 ? "headset" : "phone";
        setAudioParameter(ParamConstants.MANUAL_AUDIO_MIC_TYPE, mic);
    }

    public void setSSRSetting(boolean on) {
        mSSROn = on;
        // Unlike the loopback setter, this sends the value on every call, even when it has not
        // changed.
        setAudioParameter(ParamConstants.MANUAL_AUDIO_USING_MIC, on ? "true" : "false");
    }
}
