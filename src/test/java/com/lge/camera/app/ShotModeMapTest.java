/*
 * Checks that every shot mode class a mode key can map to is built by ShotCtx.createShotMode, and
 * that the object returned has exactly the class asked for. The shot context comes from a
 * CameraActivity that is built but never created. setUp first grants permissions and registers one
 * back and one front camera. Two hand-written tables list the ShotCtx and swivel mappings. A third
 * test instead uses the map that makeShotModeMap really fills. All three go through
 * assertAllBuilt, which collects every failing key and class pair, so one run reports all of them.
 * frontModesKeepTheirKey also checks getShotModeName for chosen keys.
 */
package com.lge.camera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.util.SizeF;

import com.lge.camera.app.shotMode.ShotModeWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every class that ShotCtx.makeShotModeMap and SwivelShotCtx.makeShotModeMap can name for a mode
 * key (all branches: attach, AI auto, outfocus recording, smart cam) is built through
 * ShotCtx.createShotMode, the way the app builds a mode on a mode change, and has the mode key as
 * its name where the class is the key's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class)
public class ShotModeMapTest {
    /**
     * Package prefix for the classes in the ShotCtx table; the swivel classes sit in another
     * package and are written in full.
     */
    private static final String P = "com.lge.camera.app.shotMode.";

    /**
     * Made again before each test, so no test sees modes or a map left by another.
     */
    private ShotCtx mShotCtx;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions that the shot context and its modes may check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Registers camera 0 as back-facing with sensor orientation 90 and camera 1 as
        // front-facing with 270, both with the same characteristics.
        ShadowCameraManager cameras = Shadow.extract(app.getSystemService(android.hardware.camera2.CameraManager.class));
        cameras.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90));
        cameras.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270));
        // The activity is attached but not created: the modes are built on a shot context of
        // their own, as BaseActivity.onCreate makes it, without starting the camera.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).get();
        // createShotCtx is called directly on the uncreated activity, so no preview or camera
        // session is started.
        mShotCtx = activity.createShotCtx();
        assertNotNull("the activity made no shot context", mShotCtx);
    }

    /** Mode key to the class names the ShotCtx map can give it. */
    static Map<String, String[]> shotCtxMap() {
        Map<String, String[]> m = new LinkedHashMap<>();
        // A key lists several classes because the map picks one by branch; every listed class must
        // build, not only the one this device would pick.
        m.put("mode_normal", new String[]{P + "AutoMode", P + "ai.AIAutoMode", P + "attach.AttachCameraMode"});
        m.put("mode_normal_video", new String[]{P + "VideoMode", P + "attach.AttachVideoMode"});
        m.put("mode_front", new String[]{P + "FrontMode", P + "ai.AIAutoFrontMode", P + "attach.AttachCameraFrontMode"});
        m.put("mode_front_video", new String[]{P + "FrontVideoMode", P + "attach.AttachVideoFrontMode"});
        m.put("mode_manual_camera", new String[]{P + "manual.ManualCameraMode"});
        m.put("mode_manual_video", new String[]{P + "manual.ManualVideoMode"});
        m.put("mode_panorama_lg_raw", new String[]{P + "panorama.PanoramaRaw"});
        m.put("mode_panorama_lg_360_proj", new String[]{P + "panorama.Panorama360"});
        m.put("mode_rear_outfocus", new String[]{P + "outfocus.RearOutfocusMode", P + "outfocus.RearVideoOutfocusMode"});
        m.put("mode_front_outfocus", new String[]{P + "outfocus.FrontOutfocusMode", P + "outfocus.FrontVideoOutfocusMode"});
        m.put("mode_mono", new String[]{P + "mono.MonoMode"});
        m.put("mode_timelapse_video", new String[]{P + "timelapse.NightlapseMode"});
        m.put("mode_slow_motion", new String[]{P + "SlowMotionMode"});
        m.put("mode_macro", new String[]{P + "macro.MacroMode"});
        m.put("mode_flash_jumpcut", new String[]{P + "jumpcut.RearFlashJumpCutMode"});
        m.put("mode_flash_jumpcut_front", new String[]{P + "jumpcut.FrontFlashJumpCutMode"});
        m.put("mode_sticker", new String[]{P + "sticker.StickerMode"});
        m.put("mode_front_sticker", new String[]{P + "sticker.FrontStickerMode"});
        // usp_more is the only key without the mode_ prefix; it is written as the map names it.
        m.put("usp_more", new String[]{P + "more.MoreViewMode"});
        m.put("mode_night", new String[]{P + "night.NightMode"});
        m.put("mode_smart_cam", new String[]{P + "ai.AIMode"});
        m.put("mode_smart_cam_front", new String[]{P + "ai.AIFrontMode"});
        m.put("mode_storyshot", new String[]{P + "storyshot.StoryShotMode"});
        m.put("mode_gimbal_video", new String[]{P + "gimbal.DOPGimbalVideoMode"});
        return m;
    }

    /** The keys the swivel map gives classes of its own. */
    static Map<String, String[]> swivelMap() {
        Map<String, String[]> m = new LinkedHashMap<>();
        // Lists only the keys for which the swivel map names a class of its own.
        m.put("mode_normal_video", new String[]{"com.lge.camera.app.swivel.SwivelVideoMode"});
        m.put("mode_front_video", new String[]{"com.lge.camera.app.swivel.SwivelFrontVideoMode"});
        m.put("mode_timelapse_video", new String[]{"com.lge.camera.app.swivel.SwivelTimelapseMode"});
        m.put("mode_slow_motion", new String[]{"com.lge.camera.app.swivel.slowMotion.SwivelSlowMotionMode"});
        return m;
    }

    @Test
    public void everyShotCtxMappedClassIsBuilt() {
        assertAllBuilt(shotCtxMap());
    }

    @Test
    public void everySwivelMappedClassIsBuilt() {
        assertAllBuilt(swivelMap());
    }

    @Test
    public void theMapNamesOnlyBuildableClasses() {
        // makeShotModeMap fills mShotModeClassNameMap, so it must run before the field is read.
        mShotCtx.makeShotModeMap();
        @SuppressWarnings("unchecked")
        Map<String, String> made = (Map<String, String>) field(mShotCtx, "mShotModeClassNameMap");
        assertNotNull(made);
        // The mode_front check guards against a map that came out empty or that left out the front
        // modes, which would let assertAllBuilt pass with nothing to check.
        assertTrue("the map has no front photo mode", made.containsKey("mode_front"));
        Map<String, String[]> asArrays = new LinkedHashMap<>();
        // Each single class name is wrapped in a one-element array so that the map fits
        // assertAllBuilt.
        for (Map.Entry<String, String> e : made.entrySet()) {
            asArrays.put(e.getKey(), new String[]{e.getValue()});
        }
        assertAllBuilt(asArrays);
    }

    @Test
    public void frontModesKeepTheirKey() {
        assertEquals("mode_front", build("mode_front", P + "FrontMode").getShotModeName());
        assertEquals("mode_front_outfocus", build("mode_front_outfocus", P + "outfocus.FrontOutfocusMode").getShotModeName());
        // Also covers a rear jump cut mode and both panorama modes, whose names must equal their
        // keys.
        assertEquals("mode_flash_jumpcut", build("mode_flash_jumpcut", P + "jumpcut.RearFlashJumpCutMode").getShotModeName());
        assertEquals("mode_panorama_lg_raw", build("mode_panorama_lg_raw", P + "panorama.PanoramaRaw").getShotModeName());
        assertEquals("mode_panorama_lg_360_proj", build("mode_panorama_lg_360_proj", P + "panorama.Panorama360").getShotModeName());
    }

    private void assertAllBuilt(Map<String, String[]> map) {
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, String[]> e : map.entrySet()) {
            for (String cls : e.getValue()) {
                ShotModeWrapper mode = mShotCtx.createShotMode(e.getKey(), cls);
                // A null result and an object of a different class both count as failures: for
                // example, if createShotMode("mode_macro", P + "macro.MacroMode") returned null,
                // "mode_macro -> com.lge.camera.app.shotMode.macro.MacroMode" is added.
                if (mode == null || !cls.equals(mode.getClass().getName())) {
                    failed.add(e.getKey() + " -> " + cls);
                }
            }
        }
        // The message lists every failing pair, so one run shows all classes that did not build.
        assertTrue("not built through createShotMode: " + failed, failed.isEmpty());
    }

    private ShotModeWrapper build(String key, String cls) {
        ShotModeWrapper mode = mShotCtx.createShotMode(key, cls);
        assertNotNull(key + " -> " + cls, mode);
        return mode;
    }

    private static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        // The active array of 4000 by 3000 pixels and the physical size of 6.4 by 4.8 mm both have
        // a 4:3 aspect, with one focal length of 4.0.
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.0f});
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        return c;
    }

    private static Object field(Object target, String name) {
        // Walks from the object's class up through its superclasses and returns the first field
        // with that name; a null target skips the loop and gives null.
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An access failure also returns null, so a caller cannot tell it apart from a
                // missing field or a field that holds null.
                return null;
            }
        }
        return null;
    }
}
