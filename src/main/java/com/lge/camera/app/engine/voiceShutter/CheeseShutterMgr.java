/*
 * Runs a repeating speech-recognition loop that fires the shutter. start() and the setting calls
 * post mStartRunnable to the UI thread, and startListening creates the recognizer once and starts
 * a session. Each result or retryable error clears mListening and posts the next start after
 * RESTART_DELAY, so listening repeats while isAvailable holds. Stopping removes any pending start
 * and posts a cancel; unbind also posts the destroy, and the recognizer is used only inside
 * runnables run on the UI thread.
 */
package com.lge.camera.app.engine.voiceShutter;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MDMUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Voice shutter: while "key_voiceshutter" is on, the speech recognizer listens continuously and a
 * shutter word in its results reaches the current shot mode through voiceRecogSuccess.
 */
public class CheeseShutterMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    private static final int VOICE_CMD_SHUTTER = 1;
    /**
     * Compared with the lower-cased words of each result, so entries must stay lower case.
     */
    private static final String[] SHUTTER_WORDS = {"cheese", "smile", "whiskey", "kimchi"};
    private static final long RESTART_DELAY = 500;

    private SpeechRecognizer mRecognizer = null;
    private boolean mSettingOn = false;
    private boolean mPaused = false;
    /**
     * True from startListening until a result, an error or a stop; it keeps a second start from
     * running over an active session.
     */
    private boolean mListening = false;

    /**
     * The only path into startListening; every caller removes a pending copy before posting, so at
     * most one start waits.
     */
    private final HandlerRunnable mStartRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            startListening();
        }
    };

    // The recognizer may only be touched on the main thread.
    private final HandlerRunnable mCancelRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mRecognizer != null) {
                mRecognizer.cancel();
            }
        }
    };

    private final HandlerRunnable mDestroyRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mRecognizer != null) {
                mRecognizer.destroy();
                mRecognizer = null;
            }
        }
    };

    private final RecognitionListener mListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            CamLog.d("CameraApp", "[VoiceShutter] onError " + error);
            mListening = false;
            // Without the microphone permission or a working recognizer there is nothing to retry.
            if (error != SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS && error != SpeechRecognizer.ERROR_CLIENT) {
                // Other errors, such as no match or a speech timeout, start a new session after
                // the delay.
                restartLater();
            }
        }

        @Override
        public void onResults(Bundle results) {
            mListening = false;
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Example: the phrase "Say cheese!" splits into say and cheese, which matches.
            if (isShutterWord(texts)) {
                CamLog.i("CameraApp", "[VoiceShutter] recognized : " + texts);
                mInf.voiceRecogSuccess(VOICE_CMD_SHUTTER);
            }
            // The session restarts whether or not a shutter word was heard, so listening continues
            // after a shot.
            restartLater();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    public CheeseShutterMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
    }

    /**
     * True when any recognized phrase holds a shutter word as a whole word.
     */
    public static boolean isShutterWord(ArrayList<String> texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (text == null) {
                continue;
            }
            // Splitting on runs of non-letters treats digits and punctuation as breaks:
            // "cheese123" yields cheese and matches, while "cheesecake" does not. Locale.US keeps
            // the lower-casing independent of the device language.
            for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}]+")) {
                for (String shutter : SHUTTER_WORDS) {
                    if (shutter.equals(word)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void start() {
        mPaused = false;
        // forceChange is true, so starting restarts listening even when the setting value is
        // unchanged.
        setCheeseShutterSetting("on".equals(mInf.getSCInf().getSettingValue("key_voiceshutter")), true);
    }

    @Override
    public void stop() {
        stopListening();
    }

    @Override
    public void unbind() {
        stopListening();
        // Both runnables go to the UI thread in this order, so the session is cancelled before the
        // recognizer is destroyed.
        mInf.getSCInf().runOnUiThread(mDestroyRunnable);
    }

    /**
     * Follows the setting; forceChange restarts the listening even when the value is unchanged.
     */
    public void setCheeseShutterSetting(boolean on, boolean forceChange) {
        CamLog.d("CameraApp", "[VoiceShutter] setCheeseShutterSetting on : " + on + ", force : " + forceChange);
        if (mSettingOn == on && !forceChange) {
            return;
        }
        mSettingOn = on;
        if (on) {
            setVoiceShutter(true, 0);
        } else {
            stopListening();
        }
    }

    /**
     * Starts (after delay ms) or stops the listening without touching the setting.
     */
    public void setVoiceShutter(boolean on, int delay) {
        // Removing the pending start first keeps repeated calls from stacking starts.
        mInf.getSCInf().removePostRunnable(mStartRunnable);
        if (on) {
            mInf.getSCInf().postOnUiThread(mStartRunnable, delay);
        } else {
            stopListening();
        }
    }

    /**
     * true pauses the listening (e.g. while recording); false resumes it when the setting is on.
     */
    public void turnOffCheeseShutter(boolean off) {
        mPaused = off;
        if (off) {
            stopListening();
        } else {
            setCheeseShutterSetting("on".equals(mInf.getSCInf().getSettingValue("key_voiceshutter")), true);
        }
    }

    private boolean isAvailable() {
        // All four must hold: setting on, not paused, voice shutter supported, and
        // MDMUtil.allowMicrophone true.
        return mSettingOn && !mPaused && FunctionProperties.isSupportedVoiceShutter() && MDMUtil.allowMicrophone();
    }

    private void startListening() {
        // Checked when the runnable runs, so a start posted before a pause or a stop does nothing.
        if (!isAvailable() || mListening) {
            return;
        }
        if (mRecognizer == null) {
            // Created lazily with the activity context; the listener is set only when the
            // recognizer is created.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mInf.getSCInf().getActCtx());
            mRecognizer.setRecognitionListener(mListener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        // Set before the call so that a later start cannot begin a second session while this one
        // runs.
        mListening = true;
        mRecognizer.startListening(intent);
        CamLog.d("CameraApp", "[VoiceShutter] start listening");
    }

    private void stopListening() {
        // The pending start is removed first so it cannot restart listening right after the
        // cancel.
        mInf.getSCInf().removePostRunnable(mStartRunnable);
        if (mListening) {
            CamLog.d("CameraApp", "[VoiceShutter] stop listening");
        }
        mListening = false;
        mInf.getSCInf().runOnUiThread(mCancelRunnable);
    }

    private void restartLater() {
        // Nothing is scheduled when the setting is off, paused or unsupported, which ends the
        // loop.
        if (isAvailable()) {
            mInf.getSCInf().removePostRunnable(mStartRunnable);
            mInf.getSCInf().postOnUiThread(mStartRunnable, RESTART_DELAY);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }
}
