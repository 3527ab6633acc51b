/*
 * Shows a rounded-corner copy of a bitmap in an image view on the given display, with window
 * animations turned off; the drawable is built in the constructor, attached to the view in
 * onCreate and dropped again on dismiss.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lge.camera.R;

public class SwivelSettingDummyPresentation extends SwivelCoverDummyBasePresentation {
    protected ImageView mImgView = null;
    protected RoundedBitmapDrawable mRoundDrawable = null;

    public SwivelSettingDummyPresentation(Display defaultDisplay, ISwivelDummyActivityInf cb, Bitmap bitmap) {
        super(defaultDisplay, cb);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A window animation value of 0 makes the presentation appear and disappear without a
        // transition.
        layoutParams.windowAnimations = 0;
        getWindow().setAttributes(layoutParams);
        // A null or recycled bitmap leaves no drawable, so the view keeps whatever its layout
        // defines. The drawable wraps a private copy, so the caller may recycle its own bitmap
        // without affecting this view.
        if (!(bitmap == null || bitmap.isRecycled())) {
            this.mRoundDrawable = RoundedBitmapDrawableFactory.create(cb.getActCtx().getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, true));
            this.mRoundDrawable.setCornerRadius(5.0f);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mImgView = (ImageView) findViewById(R.id.swivel_setting_img_view);
        if (this.mImgView != null && this.mRoundDrawable != null) {
            this.mImgView.setImageDrawable(this.mRoundDrawable);
        }
    }

    protected void setContentViewLocal() {
        setContentView(R.layout.swivel_setting_presentation_dummy);
    }

    public void dismiss() {
        super.dismiss();
        // After the window is gone, the view and drawable references are cleared so that the
        // bitmap copy is no longer held.
        if (this.mImgView != null) {
            this.mImgView.setImageBitmap(null);
            this.mImgView = null;
            this.mRoundDrawable = null;
        }
    }
}
