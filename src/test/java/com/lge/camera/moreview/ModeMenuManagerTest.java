/*
 * Tests ModeMenuManager.makeModeList on hand-built ModeItem lists. They check that the result
 * follows the full list's order, that only the current mode is selected, that downloadable modes
 * count only when downloaded, and that missing or empty lists give an empty result. A Robolectric
 * test starts the real camera, reaches the more view through the drum and taps grid tiles. Static
 * download settings that one test sets are put back to null after every test.
 */
package com.lge.camera.moreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lge.camera.CameraStart;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.ModeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The more-view mode list: the modes not on the drum, in the mode setting's order, without
 * downloadable modes that are not downloaded; the current mode is selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ModeMenuManagerTest {
    /**
     * Every item shares the key "key_mode" and gets a title built from its value; the other
     * constructor arguments are the same for all items.
     */
    private static ModeItem mode(String value) {
        return new ModeItem("key_mode", value, value + " title", "", 0, false, false);
    }

    /**
     * Turns items into their value strings in the same order, so a whole result can be checked
     * with one assertEquals.
     */
    private static List<String> values(List<ModeItem> items) {
        ArrayList<String> list = new ArrayList<>();
        for (ModeItem item : items) {
            list.add(item.getValue());
        }
        return list;
    }

    @After
    public void tearDown() {
        // These static fields live for the whole process, so without this reset the food-mode
        // setup would carry into later tests.
        ModeUtil.sDownloadableMode = null;
        ModeUtil.sDownloadableModeFiles = null;
        ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED = null;
    }

    @Test
    public void keepsTheSettingOrderAndOnlyTheMoreViewModes() {
        List<ModeItem> all = Arrays.asList(mode("mode_normal"), mode("mode_night"), mode("mode_panorama"),
                mode("mode_slow_motion"), mode("mode_manual_camera"));
        // The drum holds normal and night; the list of the more view is given in another order.
        List<String> moreView = Arrays.asList("mode_manual_camera", "mode_panorama", "mode_slow_motion");

        // Keeping the members of `all` that the more-view list names gives panorama, slow_motion,
        // manual_camera: the order of `all`, not of moreView, while normal and night drop out.
        ArrayList<ModeItem> list = ModeMenuManager.makeModeList(all, moreView, "mode_panorama");

        assertEquals(Arrays.asList("mode_panorama", "mode_slow_motion", "mode_manual_camera"), values(list));
        assertTrue(list.get(0).isSelected());
        assertFalse(list.get(1).isSelected());
        assertFalse(list.get(0).isDeletable());
    }

    @Test
    public void dropsDownloadableModesThatAreNotDownloaded() {
        // The food mode is marked as download-supported and downloadable and given a file name;
        // the test expects it to count as not downloaded.
        ConfigurationUtil.sMODE_DOWNLOAD_SUPPORTED = new String[]{"mode_food"};
        ModeUtil.sDownloadableMode = new HashSet<>(Arrays.asList("mode_food"));
        ModeUtil.sDownloadableModeFiles = new HashMap<>();
        ModeUtil.sDownloadableModeFiles.put("mode_food", "shotmode_food");

        List<ModeItem> all = Arrays.asList(mode("mode_food"), mode("mode_panorama"));
        ArrayList<ModeItem> list = ModeMenuManager.makeModeList(all,
                Arrays.asList("mode_food", "mode_panorama"), "mode_normal");

        // Panorama is the only mode left, although the more-view list names both modes.
        assertEquals(Arrays.asList("mode_panorama"), values(list));
    }

    @Test
    public void noListsGiveAnEmptyList() {
        // Null lists give an empty list rather than null or an exception.
        assertTrue(ModeMenuManager.makeModeList(null, null, "mode_normal").isEmpty());
        // With an empty more-view list the result is empty, even though `all` holds the current
        // mode.
        assertTrue(ModeMenuManager.makeModeList(Arrays.asList(mode("mode_night")), new ArrayList<String>(),
                "mode_night").isEmpty());
    }

    /**
     * From the start: a tap on the centre of each tile of the list's first row opens its mode (a
     * start each, as the user opens the list afresh); the edit button still toggles edit mode.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi", application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
    public void aTapOnEachTileOfTheFirstRowOpensItsMode() throws Exception {
        // Tiles 0, 1 and 2 each get a round of their own: the camera is started for the round and
        // closed at its end.
        for (int i = 0; i < 3; i++) {
            CameraStart.Started s = UserInput.start();
            // A far item of the drum takes a second tap once the drum has moved.
            for (int t = 0; t < 3 && !"usp_more".equals(s.shotMode()); t++) {
                UserInput.tapDrumMode(s, "usp_more");
                // The drum may need up to three taps; each one waits up to 5 s for the more view
                // to be the shot mode and for the preview state to be valid.
                UserInput.waitFor(() -> "usp_more".equals(s.shotMode()) && ST.get().isValid(StateDirector.VAL.PREV), 5000);
            }
            // The list and its grid are private fields read by reflection; the grid is not there
            // at once, so the test waits up to 3 s for it.
            ModeMenuManager list = (ModeMenuManager) CameraStart.field(UserInput.mode(s), "mMoreViewMgr");
            assertTrue(UserInput.waitFor(() -> CameraStart.field(list, "mGridView") != null, 3000));
            CameraStart.settle(500);
            // Edit mode is only checked in the first round; the second tap turns it off again
            // before any tile is tapped.
            if (i == 0) {
                View edit = (View) CameraStart.field(list, "mEditButton");
                UserInput.tap(s.activity, edit);
                assertTrue("editing", list.isEditing());
                UserInput.tap(s.activity, edit);
                assertFalse("edit done", list.isEditing());
            }
            GridView grid = (GridView) CameraStart.field(list, "mGridView");
            // The expected mode is read from the adapter at position i before the tap; this
            // assumes that child i of the grid shows adapter item i.
            String mode = ((ModeItem) grid.getAdapter().getItem(i)).getValue();
            UserInput.tap(s.activity, grid.getChildAt(i));
            // The failure message is the mode's value, and the wait allows up to 10 s for that
            // mode to be current with an idle preview.
            assertTrue(mode, UserInput.waitFor(() -> mode.equals(s.shotMode()) && ST.get().isPrevIdle(), 10000));
            UserInput.close(s);
        }
    }
}
