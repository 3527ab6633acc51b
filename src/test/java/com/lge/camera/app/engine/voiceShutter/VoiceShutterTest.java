/*
 * Drives the voice shutter end to end through Robolectric's ShadowSpeechRecognizer. The setting is
 * written to the app's preferences before the camera starts. Recognition results are injected into
 * the latest recognizer the app created. A capture is detected as a new row in the fake media
 * provider, whose mime type must be JPEG. The camera started by the test is closed after each run.
 */
package com.lge.camera.app.engine.voiceShutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.UserInput.PhoneMediaProvider;
import com.lge.camera.app.LGCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * With the voice shutter on in the settings, the camera listens: "hello there" takes no picture,
 * "cheese" takes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class VoiceShutterTest {
    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
    }

    /**
     * Wraps the text as the single recognition result in a Bundle and delivers it to the most
     * recently created recognizer. The app must already have created one, or the shadow lookup has
     * nothing to deliver to.
     */
    private static void hear(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void cheeseTakesAPictureAndOtherWordsNone() throws Exception {
        // commit() writes synchronously, so the setting is in place before UserInput.start()
        // launches the camera that reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Main_CameraAppConfig", Context.MODE_PRIVATE)
                .edit().putString("key_voiceshutter", "on").commit();
        s = UserInput.start();
        CameraStart.settle(1000);
        hear("hello there");
        // The wait is kept short, 2 s, because here the test expects nothing to happen and the
        // full timeout always runs.
        assertFalse(UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 2000));
        hear("cheese");
        // The longer wait covers the whole capture and save path, which must end in a media row.
        assertTrue(UserInput.waitFor(() -> !PhoneMediaProvider.ROWS.isEmpty(), 15000));
        assertEquals("image/jpeg", PhoneMediaProvider.ROWS.values().iterator().next().getAsString("mime_type"));
    }
}
