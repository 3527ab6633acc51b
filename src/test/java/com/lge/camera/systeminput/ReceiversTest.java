/*
 * Runs three independent tests. Each launches the main camera through CameraStart, sends a real
 * broadcast through Robolectric and gives the looper a short settle before checking the effect.
 * The effects checked are the static headset state in AudioUtil, whether the activity is
 * finishing, and the ShortcutManager's dynamic shortcuts.
 */
package com.lge.camera.systeminput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.util.AudioUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A headset plugged in while the camera runs reaches the shot context through the receiver that
 * BaseActivity registers; the USP zone finish broadcast closes a paused camera and not a running
 * one; a locale change reaches the manifest's receiver, which rebuilds the launcher shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ReceiversTest {

    @Test
    public void headsetPlugWhileCameraRunsSetsHeadsetState() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        assertTrue("preview running", s.previewRunning);
        ShadowAudioManager audio = Shadow.extract(s.activity.getSystemService(AudioManager.class));
        // The wired headset is added to the audio shadow's output devices before the broadcast, so
        // code that queries devices when the broadcast arrives finds it.
        audio.addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
        s.activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG")
                .putExtra("state", 1).putExtra("name", "h2w").putExtra("microphone", 1));
        CameraStart.settle(100);
        assertEquals("headset with microphone", 2, AudioUtil.getHeadsetState());
    }

    @Test
    public void uspZoneFinishClosesAPausedCameraOnly() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        Intent finish = new Intent("com.lge.camera.action.USP_ZONE_FINISH");
        // Sent first while the camera runs; the activity must not start finishing.
        s.activity.sendBroadcast(finish);
        CameraStart.settle(100);
        assertFalse("running camera stays", s.activity.isFinishing());

        // Only paused, not stopped; the same broadcast must now finish the activity.
        s.controller.pause();
        s.activity.sendBroadcast(finish);
        CameraStart.settle(100);
        assertTrue("paused camera closed", s.activity.isFinishing());
    }

    @Test
    public void localeChangeRebuildsShortcuts() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        // Sent from the application context, and checked after a 50 ms settle.
        s.activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        CameraStart.settle(50);
        List<String> ids = new ArrayList<>();
        // The ids are collected into a list so that a failing assert prints every shortcut id
        // present.
        for (ShortcutInfo info : s.activity.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            ids.add(info.getId());
        }
        assertTrue(ids.toString(), ids.contains("shortcut_auto"));
        assertTrue(ids.toString(), ids.contains("shortcut_selfie"));
    }
}
