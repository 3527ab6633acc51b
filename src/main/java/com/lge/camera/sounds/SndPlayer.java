package com.lge.camera.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

/**
 * Plays the camera's sounds by the ids the shot modes pass, on the platform's camera sounds:
 * 1 focus (played when the focus succeeded), 2, 5, 6, 10 and 12 shutter clicks (5 and 6 repeat
 * while a burst runs, until stopSound), 11 a key click (manual wheel step), 3 record start or stop
 * (true for start). The shutter sound
 * setting "off" silences all but the record sounds.
 */
public class SndPlayer implements HandlerRunnable.OnRemoveHandler {
    public interface SndPlayerInf extends CtxInf {
    }

    public static final int SOUND_FOCUS = 1;
    public static final int SOUND_SHUTTER = 2;
    public static final int SOUND_RECORD = 3;
    public static final int SOUND_BURST_FRONT = 5;
    public static final int SOUND_BURST_REAR = 6;
    public static final int SOUND_LONG_SHUTTER = 10;
    public static final int SOUND_WHEEL = 11;
    public static final int SOUND_BURST_END = 12;

    // Gap between two clicks of a burst.
    private static final long BURST_INTERVAL = 100L;

    private final SndPlayerInf mInf;
    private MediaActionSound mSound = null;
    private int mLoopingId = 0;

    private final HandlerRunnable mBurstRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mLoopingId == 0 || mSound == null) {
                return;
            }
            mSound.play(MediaActionSound.SHUTTER_CLICK);
            mInf.getSCInf().postOnUiThread(this, BURST_INTERVAL);
        }
    };

    public SndPlayer(SndPlayerInf inf) {
        mInf = inf;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void init() {
        if (mSound == null) {
            mSound = new MediaActionSound();
        }
    }

    public void loadSound() {
        init();
        mSound.load(MediaActionSound.SHUTTER_CLICK);
        mSound.load(MediaActionSound.FOCUS_COMPLETE);
        mSound.load(MediaActionSound.START_VIDEO_RECORDING);
        mSound.load(MediaActionSound.STOP_VIDEO_RECORDING);
    }

    private boolean isShutterSoundOff() {
        return "off".equals(mInf.getSCInf().getSettingValue("key_shutter_sound"));
    }

    public void playSound(int soundId, boolean looping, int volumeValue) {
        init();
        CamLog.d("CameraApp", "SndPlayer playSound id = " + soundId + ", looping = " + looping);
        switch (soundId) {
            case SOUND_RECORD:
                mSound.play(looping ? MediaActionSound.START_VIDEO_RECORDING : MediaActionSound.STOP_VIDEO_RECORDING);
                return;
            case SOUND_FOCUS:
                if (looping && !isShutterSoundOff()) {
                    mSound.play(MediaActionSound.FOCUS_COMPLETE);
                }
                return;
            case SOUND_BURST_FRONT:
            case SOUND_BURST_REAR:
                if (isShutterSoundOff()) {
                    return;
                }
                if (looping) {
                    stopSound(mLoopingId);
                    mLoopingId = soundId;
                    mInf.getSCInf().postOnUiThread(mBurstRunnable);
                } else {
                    mSound.play(MediaActionSound.SHUTTER_CLICK);
                }
                return;
            case SOUND_LONG_SHUTTER:
                // True asks for vibration alone.
                if (!looping && !isShutterSoundOff()) {
                    mSound.play(MediaActionSound.SHUTTER_CLICK);
                }
                return;
            case SOUND_WHEEL:
                // A wheel step is a key click, not a shutter.
                if (!isShutterSoundOff()) {
                    AudioManager am = (AudioManager) mInf.getSCInf().getActCtx().getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    }
                }
                return;
            case SOUND_SHUTTER:
            case SOUND_BURST_END:
                if (!isShutterSoundOff()) {
                    mSound.play(MediaActionSound.SHUTTER_CLICK);
                }
                return;
            default:
                CamLog.w("CameraApp", "SndPlayer unknown sound id " + soundId);
        }
    }

    /**
     * Ends the repeating burst sound when it is the one given.
     */
    public void stopSound(int playId) {
        if (playId != 0 && (playId == mLoopingId || playId == SOUND_BURST_REAR || playId == SOUND_BURST_FRONT)) {
            mLoopingId = 0;
            mInf.getSCInf().removePostRunnable(mBurstRunnable);
        }
    }

    public void unbind() {
        stopSound(mLoopingId);
        if (mSound != null) {
            mSound.release();
            mSound = null;
        }
    }
}
