/*
 * Checks the panorama speed-warning handler and the strip drawing panel under Robolectric. The
 * first test inflates the panorama layout and drives the handler with messages, draining the main
 * looper after each one. Message 1 shows the string resource given in arg1, message 2 hides the
 * text, and after unbind a queued message changes nothing. The second test sizes the panel from
 * the preview parameters, then measures, lays out and draws it, and checks that unbind drops the
 * strip bitmap.
 */
package com.lge.camera.app.shotMode.panorama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The panorama strip panel and the speed warning text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PanoramaUiTest {
    @Test
    public void speedWarningShowsAndHidesTheText() {
        Context context = RuntimeEnvironment.getApplication();
        // The panorama mode's layout, in the shot mode's parent as PanoramaBase inflates it.
        FrameLayout root = new FrameLayout(context);
        // Inflating into root puts the warning text and the panorama layout under the same parent,
        // which is where the handler looks for the text.
        LayoutInflater.from(context).inflate(R.layout.panorama_view_lg, root);
        TextView warning = root.findViewById(R.id.panorama_warning_text);
        // Starting hidden means the VISIBLE check below can only pass if the handler shows the
        // text.
        warning.setVisibility(View.GONE);

        // The warning text is found beside the panorama layout, under the same root.
        SpeedWarningHandler handler = new SpeedWarningHandler(root.findViewById(R.id.panorama_view_layout_lg));
        Message msg = handler.obtainMessage();
        // Message 1 carries the string resource in arg1, and the handler shows that text.
        msg.what = 1;
        msg.arg1 = R.string.panorama_slow_down;
        handler.sendMessage(msg);
        // The handler delivers on the main looper, so the queue must be drained before the view
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(context.getString(R.string.panorama_slow_down), warning.getText().toString());

        // Message 2 hides the text again.
        handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, warning.getVisibility());

        handler.sendMessage(handler.obtainMessage(1, R.string.panorama_slow_down, 0));
        // Unbinding before the queued show message runs must leave the text hidden, so the GONE
        // check proves the late message is dropped.
        handler.unbind();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void drawingPanelDrawsTheStripTheEngineFills() {
        Context context = RuntimeEnvironment.getApplication();
        DrawingPanel panel = new DrawingPanel(context);
        panel.setArrowRes(R.drawable.panorama_guide_arrow_right, R.drawable.panorama_guide_arrow_right_yellow,
                R.drawable.panorama_guide_arrow_left, R.drawable.panorama_guide_arrow_left_yellow);
        // The first size gives the strip bitmap, 400x100, and the panel height of 100 that the
        // asserts below expect.
        panel.setPreviewParameters(new Size(400, 100), new Size(100, 800), 21, new Size(4000, 3000), 90, 20000,
                new Size(400, 100), false);
        // Drain the main looper so any work the setup posted has run before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap strip = panel.getPanoPrevBitmap();
        assertNotNull(strip);
        assertEquals(400, strip.getWidth());
        assertEquals(100, strip.getHeight());
        assertEquals(100, panel.getPanelHeight());

        // The width is exact at 800 and the height is unspecified, so the measured height of 100
        // can only come from the panel's own height.
        panel.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(800, panel.getMeasuredWidth());
        assertEquals(100, panel.getMeasuredHeight());
        panel.layout(0, 0, 800, 100);

        // The engine paints the strip and moves the leading edge; the panel draws both.
        strip.eraseColor(Color.RED);
        panel.setArrowPos(200, 50);
        // The speed warning is given a timestamp one second ahead of now.
        panel.setSpeedWarningState(System.currentTimeMillis() + 1000);
        Bitmap screen = Bitmap.createBitmap(800, 100, Bitmap.Config.ARGB_8888);
        // The draw has no assertion, so it passes as long as drawing the red strip and the arrow
        // does not throw.
        panel.draw(new Canvas(screen));

        panel.unbind();
        // After unbind the panel no longer holds the strip bitmap.
        assertEquals(null, panel.getPanoPrevBitmap());
    }
}
