package com.lge.camera.gl.preview;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lge.blurengine.FXBlurRenderer;
import com.lge.camera.CameraStart;
import com.lge.camera.R;
import com.lge.camera.ShadowLenientAudioManager;
import com.lge.camera.UserInput;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.shotMode.RearVideoMode;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.PrevGLSurfaceView;
import com.lge.camera.state.ST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A mode change and a camera switch cover the preview with the blur engine's pass at a level
 * above 0 (the preview has a frame timestamp, so drawPreview keeps the level).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class PreviewBlurTest {
    /** The blur engine, noting the highest level that its blur pass drew. */
    static class NotingBlur extends FXBlurRenderer {
        int mMaxLevel = 0;

        NotingBlur(Context context) {
            super(context);
            prepareRenderTexture(1080, 1920, 0, 0);
        }

        @Override
        public void render() {
            mMaxLevel = Math.max(mMaxLevel, getBlurLevel());
            super.render();
        }
    }

    @Test
    public void modeChangeAndCameraSwitchRunTheBlurPass() throws Exception {
        CameraStart.Started s = UserInput.start();
        NotingBlur blur = new NotingBlur(s.activity);
        ((PrevGLSurfaceView) s.activity.findViewById(R.id.camera_preview_gl_view)).mPreviewRenderer.mBlurRender = blur;

        UserInput.tapDrumMode(s, "mode_normal_video");
        assertTrue("mode change blur", UserInput.waitFor(() -> blur.mMaxLevel > 0, 10000));
        assertTrue(UserInput.waitFor(() -> UserInput.mode(s) instanceof RearVideoMode && ST.get().isPrevIdle(), 10000));
        CameraStart.settle(1000);
        // The first video start opens its mode guide; the user closes it.
        s.shotCtx().getInitGuideMgr().closeModeGuide(true);

        blur.mMaxLevel = 0;
        UserInput.tap(s.activity, ((UiGLBase) CameraStart.field(UserInput.mode(s), "mSwapCameraBtn")).getGLView());
        assertTrue("camera switch blur", UserInput.waitFor(() -> blur.mMaxLevel > 0, 10000));
        assertTrue(UserInput.waitFor(() -> s.cameraId() == 1, 10000));
    }
}
