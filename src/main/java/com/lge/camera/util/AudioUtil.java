/*
 * Wraps the AudioManager calls the camcorder makes around a recording. It takes and releases audio
 * focus, mutes the phone's alert streams, pauses other playback and passes camcorder settings to
 * the audio system as key=value parameter strings. Every method gets the system service through
 * getAudioManager, so a null Context turns each call into a no-op or a false result. Focus state
 * lives in static fields shared by all callers, so a request and its release must both go through
 * this class with the same listener in place. Headset state is only stored here; the class never
 * derives it.
 */
package com.lge.camera.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Audio around shooting and recording: focus, muting the phone's own sounds while recording,
 * the microphone path, headset state and haptic feedback.
 */
public class AudioUtil {
    /**
     * Time the record-start sound needs before the recorder may open the microphone.
     */
    private static final long RECORD_SOUND_SLEEP = 300;
    /**
     * These four streams are muted and unmuted together as one list. Each mute must be paired with
     * an unmute over the same list, or ringer, notification, alarm and system sounds stay silent
     * after recording.
     */
    private static final int[] CASE_SOUND_STREAMS = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM};

    /**
     * 0: no headset, 1: headset without microphone, 2: headset with microphone.
     */
    private static int sHeadsetState = 0;
    private static boolean sUSBMic = false;
    /**
     * True only between a granted request and its abandon. It keeps a release that follows a
     * denied request from calling abandonAudioFocus.
     */
    private static boolean sAudioFocusHeld = false;
    /**
     * Set by the caller. While it is null, the logging default below is passed to both the request
     * and the abandon.
     */
    private static AudioManager.OnAudioFocusChangeListener sAudioFocusChangeListener = null;
    private static final AudioManager.OnAudioFocusChangeListener sDefaultFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            CamLog.d("CameraApp", "onAudioFocusChange : " + focusChange);
        }
    };

    private static AudioManager getAudioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static AudioManager.OnAudioFocusChangeListener getFocusListener() {
        // The abandon call passes whatever this returns at that moment, and AudioManager matches a
        // release to its request by listener. The listener should therefore stay the same between
        // request and release.
        return sAudioFocusChangeListener != null ? sAudioFocusChangeListener : sDefaultFocusListener;
    }

    public static void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        sAudioFocusChangeListener = listener;
    }

    /**
     * Takes transient audio focus (other players pause) or gives it back.
     */
    public static void setAudioFocus(Context context, boolean request) {
        setAudioFocus(context, request, true);
    }

    /**
     * Recording takes focus for good (isTransient false): other players stop instead of pausing.
     */
    public static void setAudioFocus(Context context, boolean request, boolean isTransient) {
        AudioManager am = getAudioManager(context);
        if (am == null) {
            return;
        }
        if (request) {
            // A second request overwrites sAudioFocusHeld with its own result. Any result other
            // than granted leaves the flag false, so a later release skips abandoning.
            int result = am.requestAudioFocus(getFocusListener(), AudioManager.STREAM_MUSIC,
                    isTransient ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN);
            sAudioFocusHeld = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            CamLog.d("CameraApp", "setAudioFocus request result : " + result);
        } else if (sAudioFocusHeld) {
            am.abandonAudioFocus(getFocusListener());
            sAudioFocusHeld = false;
            CamLog.d("CameraApp", "setAudioFocus abandon");
        }
    }

    /**
     * Mutes (or unmutes) ring, notification, alarm and system sounds so that they do not end up in
     * a recording.
     */
    public static void setAllSoundCaseMute(Context context, boolean mute) {
        AudioManager am = getAudioManager(context);
        if (am == null) {
            return;
        }
        for (int stream : CASE_SOUND_STREAMS) {
            // Each stream is tried on its own. A SecurityException on one is logged and the loop
            // carries on, so the streams can end up only partly muted.
            try {
                am.adjustStreamVolume(stream, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            } catch (SecurityException e) {
                CamLog.w("CameraApp", "setAllSoundCaseMute stream " + stream + " : " + e.getMessage());
            }
        }
    }

    public static void performHapticFeedback(View view, int feedbackConstant) {
        if (view != null) {
            view.performHapticFeedback(feedbackConstant);
        }
    }

    /**
     * True when some app is recording audio now.
     */
    public static boolean isAudioRecording(Context context) {
        AudioManager am = getAudioManager(context);
        return am != null && !am.getActiveRecordingConfigurations().isEmpty();
    }

    /**
     * Pauses music another app is playing before recording starts.
     */
    public static void pauseAudioPlayback(Context context) {
        AudioManager am = getAudioManager(context);
        if (am != null && am.isMusicActive()) {
            // A media key press is a down event followed by an up event. Sending only the down
            // would leave the receiving player with an unfinished press.
            am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
        }
    }

    /**
     * Tells the audio system the device orientation, which picks the microphones to record with.
     */
    public static void setMicPath(Context context, int degree) {
        AudioManager am = getAudioManager(context);
        if (am != null) {
            // The degree is sent as plain text; for example, 90 becomes
            // "camcorder_orientation=90". resetMicPath sends the same key with 0.
            am.setParameters("camcorder_orientation=" + degree);
        }
    }

    public static void resetMicPath(Context context) {
        setMicPath(context, 0);
    }

    /**
     * Record-and-monitor: lets other audio be heard while the camcorder holds the microphone.
     */
    public static void enableRaM(Context context, boolean enable) {
        AudioManager am = getAudioManager(context);
        if (am != null) {
            am.setParameters("record_and_monitor=" + (enable ? "on" : "off"));
        }
    }

    public static void setUseBuiltInMicForRecording(Context context, boolean builtIn) {
        AudioManager am = getAudioManager(context);
        if (am != null) {
            am.setParameters("camcorder_builtin_mic=" + (builtIn ? "on" : "off"));
        }
    }

    /**
     * Tells the audio system that camcorder recording ends, before the stop sound plays.
     */
    public static void camcorderEndSound(Context context) {
        AudioManager am = getAudioManager(context);
        if (am != null) {
            am.setParameters("camcorder_recording=off");
        }
    }

    /**
     * Waits until the record-start sound has played, so it is not recorded.
     */
    public static void setSleepForRecordSound() {
        try {
            // Blocks the calling thread for RECORD_SOUND_SLEEP milliseconds. An interrupt ends the
            // wait early and is only logged, so the caller cannot tell a short wait from a full
            // one.
            Thread.sleep(RECORD_SOUND_SLEEP);
        } catch (InterruptedException e) {
            CamLog.w("CameraApp", "setSleepForRecordSound interrupted");
        }
    }

    public static void setHeadsetState(int state) {
        // Stored as given, with no range check. The values documented on the field are 0, 1 and 2.
        sHeadsetState = state;
    }

    public static int getHeadsetState() {
        return sHeadsetState;
    }

    public static void setUSBMic(boolean usbMic) {
        sUSBMic = usbMic;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager am = getAudioManager(context);
        if (am == null) {
            return false;
        }
        // Only output devices are scanned, and a USB headset counts as wired; the first match
        // returns true. The answer comes from the live device list, not from sHeadsetState.
        for (AudioDeviceInfo info : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = info.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }

    /**
     * A VoIP (peer-to-peer) call holds the audio in communication mode.
     */
    public static boolean isInP2PCallMode(Context context) {
        AudioManager am = getAudioManager(context);
        // Only MODE_IN_COMMUNICATION counts, so a regular phone call in MODE_IN_CALL returns
        // false.
        return am != null && am.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
