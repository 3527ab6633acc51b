/*
 * Checks how VoiceAssistantMgr reads an assistant intent. Each manager is built on a Robolectric
 * activity that carries the intent, and on two dynamic proxies. The shot-context proxy returns the
 * activity and the application and collects posted commands in mCmds. The assistant proxy tells
 * image from video intents by action and records every other call in mCalls, answering true for
 * boolean methods. After the preview callback, a test runs the posted command by hand and reads
 * mCalls to see whether a capture or a recording was started.
 */
package com.lge.camera.app.voiceAssist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.ConfigurationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The assistant job's rule: the extras of an assistant intent choose the shot mode and the camera
 * the app starts with, and whether it captures or records once the preview runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class VoiceAssistantMgrTest {
    /**
     * Holds the names of the assistant-interface calls that the proxy does not handle itself, in
     * call order.
     */
    private final List<String> mCalls = new ArrayList<String>();
    /**
     * Commands the manager posts through sendCmd; they run only when a test runs them.
     */
    private final List<Runnable> mCmds = new ArrayList<Runnable>();

    /**
     * Returns a zero of the exact boxed type, because a proxy that returns null or the wrong box
     * for a primitive return throws when the result is unboxed.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == float.class || type == short.class
                || type == byte.class || type == double.class) {
            return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
                    : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d
                    : type == short.class ? (Object) (short) 0 : (Object) (byte) 0;
        }
        return null;
    }

    private VoiceAssistantMgr mgr(final Intent intent) {
        // get() gives the activity without running its lifecycle, so only the attached intent is
        // used.
        final CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).get();
        // A one-slot array lets the other proxy's lambda return this proxy.
        final ShotCtxInf[] sc = new ShotCtxInf[1];
        sc[0] = (ShotCtxInf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ShotCtxInf.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAct":
                            return activity;
                        case "getActCtx":
                            return RuntimeEnvironment.getApplication();
                        case "sendCmd":
                            // The runnable is the second argument; removeCmd drops that same
                            // object again.
                            mCmds.add((Runnable) args[1]);
                            return null;
                        case "removeCmd":
                            mCmds.remove(args[1]);
                            return null;
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
        VoiceAssistantInf inf = (VoiceAssistantInf) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VoiceAssistantInf.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSCInf":
                            return sc[0];
                        case "isAssistantImageIntent":
                            return MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction());
                        case "isAssistantVideoIntent":
                            return MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(intent.getAction());
                        default:
                            mCalls.add(method.getName());
                            // Unhandled boolean methods answer true, so the manager's checks pass;
                            // other methods answer null.
                            return method.getReturnType() == boolean.class ? true : null;
                    }
                });
        VoiceAssistantMgr mgr = new VoiceAssistantMgr(inf);
        // init reads the intent that the activity carries.
        mgr.init();
        return mgr;
    }

    private static Intent assistant(String action) {
        Intent intent = new Intent(action);
        // Without this extra the intent is not taken as an assistant request.
        intent.putExtra("android.intent.extra.VOICE_ASSISTANT", true);
        return intent;
    }

    @Test
    public void frontCameraRequestStartsTheSelfieModeOnTheFrontCamera() {
        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        VoiceAssistantMgr mgr = mgr(intent);

        assertTrue(mgr.isAssistantSpecified());
        assertTrue(mgr.isFrontSpecified());
        assertEquals("mode_front", mgr.getAssistantInitMode());
        // Stored front id (1 by default) replaces the rear id 0.
        assertEquals(1, mgr.checkCameraId(0));
    }

    @Test
    public void assistantNamespacedExtrasCountToo() {
        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
        intent.putExtra("com.google.assistant.extra.TIMER_DURATION_SECONDS", 5);
        VoiceAssistantMgr mgr = mgr(intent);

        assertTrue(mgr.isFrontSpecified());
        // The assistant-namespaced timer extra is read back under the android key.
        assertEquals(5, mgr.getIntFlag("android.intent.extra.TIMER_DURATION_SECONDS", 0));
    }

    @Test
    public void videoIntentStartsTheVideoModeAndRecords() {
        Intent intent = assistant(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        intent.putExtra("android.intent.extra.CAMERA_OPEN_ONLY", false);
        VoiceAssistantMgr mgr = mgr(intent);

        assertEquals("mode_normal_video", mgr.getAssistantInitMode());
        // The preview callback posts exactly one command, and running it starts the recording.
        mgr.onOneShotPreviewCallbackDone();
        assertEquals(1, mCmds.size());
        mCmds.get(0).run();
        assertEquals(1, mCalls.size());
        assertEquals("onRecBtnClicked", mCalls.get(0));
    }

    @Test
    public void stillIntentTakesThePictureUnlessOpenOnly() {
        // Without CAMERA_OPEN_ONLY set to false, the camera only opens, so running the command
        // calls nothing.
        VoiceAssistantMgr openOnly = mgr(assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        assertEquals("mode_normal", openOnly.getAssistantInitMode());
        openOnly.onOneShotPreviewCallbackDone();
        mCmds.get(0).run();
        assertTrue(mCalls.isEmpty());

        // Clearing makes index 0 the command of the next manager; mCalls is still empty at this
        // point.
        mCmds.clear();
        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("android.intent.extra.CAMERA_OPEN_ONLY", false);
        mgr(intent).onOneShotPreviewCallbackDone();
        mCmds.get(0).run();
        assertEquals("onShutterClicked", mCalls.get(0));
    }

    @Test
    public void namedModeMapsThroughItsItemWhenTheDeviceHasIt() {
        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("android.intent.extra.CAMERA_MODE", "CINEMA_MODE");
        VoiceAssistantMgr mgr = mgr(intent);

        // The requested mode name is kept as given.
        assertEquals("CINEMA_MODE", mgr.getStringFlag("android.intent.extra.CAMERA_MODE", null));
        // An unsupported mode falls back to the plain photo mode.
        assertEquals(ConfigurationUtil.containsMode("mode_cinema") ? "mode_cinema" : "mode_normal",
                mgr.getAssistantInitMode());
    }

    @Test
    public void intentWithoutTheAssistantMarkIsIgnoredAndFlagsClear() {
        Intent plain = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        plain.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        // The front-camera extra is ignored when the assistant mark is missing.
        assertFalse(mgr(plain).isAssistantSpecified());

        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("android.intent.extra.PICTURE_SIZE", "4x3");
        VoiceAssistantMgr mgr = mgr(intent);
        assertEquals("4x3", mgr.getStringFlag("android.intent.extra.PICTURE_SIZE", null));
        // clearAllFlags drops both the assistant mark and the stored extras.
        mgr.clearAllFlags();
        assertFalse(mgr.isAssistantSpecified());
        assertNull(mgr.getStringFlag("android.intent.extra.PICTURE_SIZE", null));
    }

    @Test
    public void relaunchFromRecentsDoesNotReplayTheRequest() {
        Intent intent = assistant(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // A launch from recents carries the same intent again, and the manager must not act on it
        // a second time.
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertFalse(mgr(intent).isAssistantSpecified());
    }
}
