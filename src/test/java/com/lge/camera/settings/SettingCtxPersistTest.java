/*
 * Checks SettingCtx persistence without any activity. setUp makes camera ids available, and
 * makeSettingCtx inflates the static preference groups and builds a SettingCtx on a proxy shot
 * context. The test writes values, closes the context, resets the statics and builds again. The
 * static state (sRearPrefGroup, sLoadSettingDone, the camera id map) is shared by all SettingCtx
 * instances. For that reason resetSetting runs before each build, so the second build inflates a
 * new group instead of reusing the first. Values are checked both through SettingCtx and directly
 * in the two SharedPreferences files.
 */
package com.lge.camera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.angle.CameraIdProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * A setting changed through SettingCtx is read back after the rear and front preference
 * groups are inflated again from R.xml.rear_preferences / R.xml.front_preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingCtxPersistTest {
    /**
     * The Robolectric application: the proxy returns it from getActCtx, and the test uses it to
     * open the SharedPreferences files.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Runs before every test, because makeSettingCtx asserts that the groups loaded.
        ensureCameraIds(mContext);
    }

    /**
     * SettingCtx inflates only once the camera ids are known. Two cameras are offered through
     * Robolectric's CameraManager shadow; if the id loader still reports nothing (it reads vendor
     * keys that the shadow does not have), the id map gets one placeholder entry.
     */
    private static void ensureCameraIds(Context context) throws Exception {
        // The id state is static, so once ids are loaded nothing is added and no camera is
        // registered twice.
        if (CameraIdProperties.isCameraIdsLoaded()) {
            return;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            ShadowCameraManager shadowManager = Shadow.extract(manager);
            // Id "0" faces back and id "1" faces front, each with the keys that
            // makeCharacteristics fills in.
            shadowManager.addCamera("0", makeCharacteristics(CameraCharacteristics.LENS_FACING_BACK));
            shadowManager.addCamera("1", makeCharacteristics(CameraCharacteristics.LENS_FACING_FRONT));
            CameraIdProperties.loadCameraIds(context);
        } catch (Throwable t) {
            // falls through to the placeholder below
        }
        if (!CameraIdProperties.isCameraIdsLoaded()) {
            // The private static map is read by reflection and changed in place, so the loader's
            // own map object receives the entry.
            Field field = CameraIdProperties.class.getDeclaredField("sCameraIdMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Integer, Object> map = (Map<Integer, Object>) field.get(null);
            map.put(0, null);
        }
    }

    /**
     * Sets only four keys: lens facing, sensor orientation (90 for back, 270 for front), a 6.4 by
     * 4.8 physical size and a single focal length of 4.0; every other key stays unset.
     */
    private static CameraCharacteristics makeCharacteristics(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_BACK ? 90 : 270);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.0f});
        return characteristics;
    }

    /**
     * The shot context that SettingCtx reads: the context and "not attach mode"; every other call
     * answers its type's default.
     */
    private ShotCtxInf makeShotCtx() {
        // A dynamic proxy answers every ShotCtxInf method, so the test does not depend on how many
        // methods the interface declares.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                switch (method.getName()) {
                    case "getActCtx":
                        return mContext;
                    // hashCode, equals and toString behave as for an identity object, so the proxy
                    // can sit in a collection or be printed without falling into the default
                    // branch.
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "ShotCtxInf(test)";
                    default:
                        // Primitive return types get a boxed zero or false, because a null
                        // returned for them would throw NullPointerException on unboxing; object
                        // types, String included, get null.
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        } else if (type == int.class) {
                            return 0;
                        } else if (type == long.class) {
                            return 0L;
                        } else if (type == float.class) {
                            return 0f;
                        } else if (type == double.class) {
                            return 0d;
                        } else if (type == short.class) {
                            return (short) 0;
                        } else if (type == byte.class) {
                            return (byte) 0;
                        } else if (type == char.class) {
                            return (char) 0;
                        }
                        return null;
                }
            }
        };
        return (ShotCtxInf) Proxy.newProxyInstance(ShotCtxInf.class.getClassLoader(), new Class<?>[]{ShotCtxInf.class}, handler);
    }

    /**
     * The order is fixed: the static groups are inflated and asserted loaded first, then the
     * SettingCtx is built and createSetting runs before setupSetting(isRear).
     */
    private SettingCtx makeSettingCtx(boolean isRear) {
        SettingCtx.initializeSettingPrefGroup(mContext);
        assertTrue(SettingCtx.sLoadSettingDone);
        SettingCtx settingCtx = new SettingCtx(makeShotCtx());
        settingCtx.createSetting();
        settingCtx.setupSetting(isRear);
        return settingCtx;
    }

    @Test
    public void settingChangedThroughSettingCtxSurvivesReinflate() {
        // Clears static state left by an earlier test, so this build starts from newly inflated
        // groups.
        SettingCtx.resetSetting();
        SettingCtx first = makeSettingCtx(true);
        PreferenceGroup firstRearGroup = SettingCtx.sRearPrefGroup;
        assertNotNull(firstRearGroup);

        // The defaults before any write are grid "off" and hdr-mode "0".
        assertEquals("off", first.getSettingValue("key_frame_grid"));
        assertEquals("0", first.getSettingValue("hdr-mode"));
        // A rear-only key, a key written to both cameras, and a change that is not persisted.
        assertTrue(first.setSetting("key_frame_grid", "on", true));
        assertTrue(first.setSetting("hdr-mode", "2", true));
        assertTrue(first.setSetting("key_tag_location", "on", true));
        // The last argument false keeps the flash change in memory only, so after the re-inflate
        // it reads its default "off" again.
        assertTrue(first.setSetting("flash-mode", "auto", false));
        assertEquals("auto", first.getSettingValue("flash-mode"));
        // Value "2" of hdr-mode is at index 2 of its entries.
        assertEquals(2, first.getSettingIndex("hdr-mode"));
        first.closeSetting();

        // Inflate the groups again: the values come back from the SharedPreferences files.
        SettingCtx.resetSetting();
        SettingCtx second = makeSettingCtx(true);
        // A different group object shows the values below were read back from the files and not
        // kept in memory.
        assertNotSame(firstRearGroup, SettingCtx.sRearPrefGroup);
        assertEquals("on", second.getSettingValue("key_frame_grid"));
        assertEquals("2", second.getSettingValue("hdr-mode"));
        assertEquals("on", second.getSettingValue("key_tag_location"));
        assertEquals("off", second.getSettingValue("flash-mode"));
        // The front camera keeps its own file: the rear-only change is not there, the shared one is.
        assertEquals("off", second.getSettingValue("key_frame_grid", false));
        assertEquals("on", second.getSettingValue("key_tag_location", false));
        // Read straight from the files: the grid change is in Main_CameraAppConfig, and the
        // tag-location change also reached Secondary_CameraAppConfig.
        assertEquals("on", mContext.getSharedPreferences("Main_CameraAppConfig", Context.MODE_PRIVATE).getString("key_frame_grid", null));
        assertEquals("on", mContext.getSharedPreferences("Secondary_CameraAppConfig", Context.MODE_PRIVATE).getString("key_tag_location", null));

        // The menu built for the settings screen reads the same values.
        CameraSettingMenu menu = second.getSettingMenu(true);
        // The item must exist before its value is read; a null here would make the next line throw
        // instead of failing an assert.
        assertNotNull(menu.getMenuItem("key_frame_grid"));
        assertEquals("on", menu.getMenuItem("key_frame_grid").getValue());
        second.closeSetting();
    }
}
