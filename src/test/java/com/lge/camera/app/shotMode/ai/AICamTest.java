/*
 * Feeds the camera a solid-colour picture and a set of face rects through the HAL shadows,
 * switches on AI CAM, auto framing and AI tips in the app's preferences before start, and then
 * polls the AI manager's category and the auto-framing manager. see() can be called again while
 * the mode runs to change what the camera sees. close() clears the picture and faces so the next
 * test starts without them. One test checks framing for each scene; the other checks the tip shown
 * after a shot.
 */
package com.lge.camera.app.shotMode.ai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.device.hal.ShadowCameraHal;
import com.lge.camera.device.hal.ShadowCameraHalImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * AI CAM of the auto mode (on the swivel kind, whose auto mode is the AI one), with AI CAM, auto
 * framing and AI tips turned on: the scene service names the scene of what the camera sees (a
 * picture in the scene's key colour), auto-framing frames the faces of a portrait or a group and
 * not those of a plain picture, and the tip after a shot follows the scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class,
        qualifiers = "w360dp-h780dp-xxhdpi")
public class AICamTest {
    // Key colours of the scene-recognition stand-in's scenes, and a colour of none.
    private static final int PORTRAIT = 0xEBAF8C;
    private static final int GROUP = 0xB46E50;
    private static final int SILHOUETTE = 0x64285A;
    private static final int PLAIN = 0x808080;

    private CameraStart.Started s;

    @After
    public void close() throws Exception {
        UserInput.close(s);
        ShadowCameraHalImage.setPicture(null);
        ShadowCameraHal.setFaces();
    }

    /** The camera sees a picture of one colour, with these faces (in the sensor's active array). */
    private static void see(int rgb, Rect... faces) {
        // A 640x480 RGB picture filled completely with the single given colour.
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        ShadowCameraHalImage.setPicture(picture);
        ShadowCameraHal.setFaces(faces);
    }

    private AIModeBase start() throws Exception {
        // Overridden before start so that the app starts as the swivel kind.
        ShadowSystemProperties.override("persist.camera.model_kind", "swivel");
        // The preferences are committed before start so the mode reads them when it first opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("Main_CameraAppConfig", Context.MODE_PRIVATE).edit()
                .putString("key_auto_smart_cam", "on").putString("key_auto_framing", "on").putString("ai_tips", "on").commit();
        s = UserInput.start();
        // The cast holds because this kind's auto mode is an AIModeBase.
        return (AIModeBase) UserInput.mode(s);
    }

    @Test
    public void portraitAndGroupAreFramedAndAPlainPictureIsNot() throws Exception {
        see(PORTRAIT, new Rect(1400, 1000, 1800, 1400));
        AIModeBase mode = start();
        assertTrue("portrait framed", UserInput.waitFor(mode::isAutoFramingIndicatorShowing, 10000));
        // A copy, so the portrait frame stays fixed even if the manager's Rect is later updated in
        // place.
        Rect portrait = new Rect(mode.mAFMgr.mLastAnalizedRect);
        see(GROUP, new Rect(1100, 1100, 1300, 1300), new Rect(1400, 1100, 1600, 1300));
        // The group counts as framed only when the category, the indicator, checkAutoFramingRect
        // and a rect different from the portrait's all hold in the same poll.
        assertTrue("group framed", UserInput.waitFor(() -> "group of people".equals(mode.mAIMgr.mCurrentCategory)
                && mode.isAutoFramingIndicatorShowing() && mode.mAFMgr.checkAutoFramingRect()
                && !portrait.equals(mode.mAFMgr.mLastAnalizedRect), 5000));
        see(PLAIN);
        // The plain picture gives the category "auto", and its indicator must go away.
        assertTrue("plain not framed", UserInput.waitFor(() -> "auto".equals(mode.mAIMgr.mCurrentCategory)
                && !mode.isAutoFramingIndicatorShowing(), 5000));
    }

    @Test
    public void theTipAfterAShotFollowsTheScene() throws Exception {
        see(PLAIN);
        AIModeBase mode = start();
        TextView tip = s.activity.findViewById(R.id.top_guide_text_view);
        assertTrue(UserInput.waitFor(() -> "auto".equals(mode.mAIMgr.mCurrentCategory), 10000));
        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        assertTrue(UserInput.waitFor(() -> UserInput.PhoneMediaProvider.ROWS.size() == 1, 10000));
        CameraStart.settle(500);
        // A shot in the auto scene must leave the tip hidden; the half-second settle gives it time
        // to appear if it were going to.
        assertFalse("no tip", tip.isShown());
        see(SILHOUETTE);
        assertTrue(UserInput.waitFor(() -> "silhouette".equals(mode.mAIMgr.mCurrentCategory), 5000));
        UserInput.tap(s, mode.mShutterBtn.mGLShutterBtn);
        // In the silhouette scene the shot shows the HDR tip; contentEquals is used because
        // getText returns a CharSequence.
        assertTrue("HDR tip", UserInput.waitFor(() -> tip.isShown()
                && s.activity.getString(R.string.hole_display_tips_hdr).contentEquals(tip.getText()), 10000));
    }
}
