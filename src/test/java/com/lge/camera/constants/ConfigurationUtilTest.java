/*
 * Loads the configuration file through ConfigurationUtil.setConfiguration and checks the static
 * answers of FunctionProperties, ModelProperties, MultimediaProperties and the resolution tables.
 * Every test goes through load, which sets the model kind property first and only then reads the
 * configuration, because the answers are filled in at load time. tearDown overrides the property
 * back after each test, so a kind chosen by one test does not carry into the next.
 */
package com.lge.camera.constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The configuration file (res/xml/camera_configuration.xml), read through ConfigurationUtil, gives
 * FunctionProperties' and ModelProperties' answers, and the model kind property switches the swivel
 * and dual display answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigurationUtilTest {

    /**
     * Overrides the kind only when kind is non-null, so null keeps the property's current value.
     * It then reloads the configuration and returns the application context, which some getters
     * take as an argument.
     */
    private Context load(String kind) {
        if (kind != null) {
            ShadowSystemProperties.override(ConfigurationUtilBase.PROP_MODEL_KIND, kind);
        }
        Context context = RuntimeEnvironment.getApplication();
        // The override has to come before this call, because the kind decides what this load fills
        // in. Setting it afterwards changes nothing until the next load, which is why the swivel
        // test reloads after resetting the kind.
        ConfigurationUtil.setConfiguration(context);
        return context;
    }

    @After
    public void tearDown() {
        // Undoes any kind override, so the next test's load(null) reads the same value the plain
        // test expects.
        ShadowSystemProperties.override(ConfigurationUtilBase.PROP_MODEL_KIND, "");
    }

    @Test
    public void plainKindAnswersFromTheFile() {
        Context context = load(null);
        // functions the file turns on
        assertTrue(FunctionProperties.isSupportedGraphy());
        assertTrue(FunctionProperties.isSupportedQuadMic());
        assertTrue(FunctionProperties.isLivePhotoSupported(context));
        assertTrue(FunctionProperties.isSupportedSticker());
        assertTrue(FunctionProperties.isSupportedStoryShot());
        assertTrue(FunctionProperties.isSupportedRearOutfocus());
        assertTrue(FunctionProperties.isSupportedFrontOutfocus());
        assertTrue(FunctionProperties.isSupportedMode("mode_night"));
        // The same call answers per effect number: the test expects effect 14 to be listed with
        // the flag true, and 99 not.
        assertTrue(FunctionProperties.isSupportedOutfocusEffect(14, true));
        assertFalse(FunctionProperties.isSupportedOutfocusEffect(99, true));
        assertFalse(FunctionProperties.isSupportedLensViewfinder());
        // numbers and lists
        assertEquals(2, FunctionProperties.getSupportedHDR10());
        // Despite its name, isSupportedHDR returns a number; with true it gives the same 2 as
        // getSupportedHDR10.
        assertEquals(2, FunctionProperties.isSupportedHDR(true));
        assertEquals(3, FunctionProperties.getSupportedSignature());
        // The sticker solution type is compared against ConfigurationUtil's own static constant,
        // not a literal, so the test holds whatever value that constant has.
        assertEquals(ConfigurationUtil.sALRARO_STICKER, FunctionProperties.isStickerSolutionType(context));
        assertEquals(1, ConfigurationUtil.sCameraTypeRear);
        assertEquals(1, ConfigurationUtil.sREAR_OUTFOCUS_TYPE);
        assertTrue(ConfigurationUtil.containsMode("mode_timelapse_video"));
        // Resolution items are read into static String arrays, in the file's order.
        assertArrayEquals(new String[]{"1920x1080", "1280x720"},
                ConfigurationResolutionUtilBase.sVIDEO_SIZE_FRONT_SUPPORTED_ITEMS);
        assertEquals(60000, MultimediaProperties.getMMSMaxDuration());
        // the plain phone is neither swivel nor dual display
        assertFalse(ModelProperties.isSwivelModel());
        assertFalse(FunctionProperties.isSupportedDualDisplay());
        // The plain kind expects LCD type 2, and the swivel test below expects 7 for the same
        // getter.
        assertEquals(2, ModelProperties.getLCDType());
    }

    @Test
    public void swivelKindSwitchesTheSwivelAnswers() {
        // Mode lists depend on the kind as well: the swivel load adds a dual recording mode that
        // the plain load lacks.
        load(ConfigurationUtilBase.MODEL_KIND_SWIVEL);
        assertTrue(ModelProperties.isSwivelModel());
        assertEquals(7, ModelProperties.getLCDType());
        assertTrue(FunctionProperties.isSupportedDualRecordingPositionEdit());
        assertTrue(ConfigurationUtil.containsMode("mode_swivel_dual_recording"));
        assertFalse(FunctionProperties.isSupportedDualDisplay());
        // common items still answer
        assertTrue(FunctionProperties.isSupportedGraphy());

        // back to plain: the swivel answers go away again
        ShadowSystemProperties.override(ConfigurationUtilBase.PROP_MODEL_KIND, "");
        // This reload sees the override just above. It shows that a plain load drops the swivel
        // mode and the swivel flag rather than keeping them from the previous load.
        load(null);
        assertFalse(ModelProperties.isSwivelModel());
        assertFalse(ConfigurationUtil.containsMode("mode_swivel_dual_recording"));
    }

    @Test
    public void dualDisplayKindTurnsOnTheCoverScreen() {
        load(ConfigurationUtilBase.MODEL_KIND_DUAL_DISPLAY);
        assertTrue(FunctionProperties.isSupportedDualDisplay());
        assertTrue(FunctionProperties.isSupportedLiveZoom());
        assertTrue(ModelProperties.isHoleInDisplayModel());
        // The first entry of the hole size array is filled only for this kind's load; the test
        // expects 120.
        assertEquals(120, ConfigurationUtil.sHoleInDisplayHwSize[0]);
        assertFalse(ModelProperties.isSwivelModel());
    }
}
