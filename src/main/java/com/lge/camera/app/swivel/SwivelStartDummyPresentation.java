/*
 * Presentation on a given Display, tagged "ui_cover_start". It sets a window animation style and a
 * solid ColorDrawable background on its window. After the base class builds the layout, it paints
 * the dummy capture image view in the same color, if that view exists.
 */
package com.lge.camera.app.swivel;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lge.camera.R;

public class SwivelStartDummyPresentation extends SwivelCoverDummyBasePresentation {
    public SwivelStartDummyPresentation(Display display, ISwivelDummyActivityInf dummyActivityInf) {
        super(display, dummyActivityInf);
        setTag("ui_cover_start");
    }

    @Override
    protected void setWindowAniAndBg(WindowManager.LayoutParams lp) {
        // Null layout params leave both the animation and the background unset.
        if (lp != null) {
            lp.windowAnimations = R.style.swivel_dummy_window_anim;
            getWindow().setBackgroundDrawable(new ColorDrawable(-16777216));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView capturePreview = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (capturePreview != null) {
            capturePreview.setBackgroundColor(-16777216);
        }
    }
}
