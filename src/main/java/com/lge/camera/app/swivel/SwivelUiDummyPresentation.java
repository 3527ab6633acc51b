/*
 * Covers a display with a blurred snapshot of the UI. A bitmap from the constructor or from
 * updateSwivelState goes to the BlurredImageView in onCreate and is recycled right after, or the
 * view turns black if there is none. show starts the blur and hides the navigation bar for swivel
 * state 100. onAttachedToWindow refreshes the blur start time. dismiss clears the view, then
 * dismisses and recycles any bitmap left, all while holding mSyncObj.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

public class SwivelUiDummyPresentation extends SwivelCoverDummyBasePresentation {

    public Bitmap mCapturedUiBitmap = null;
    /**
     * Swivel state code from the caller; only the value 100 changes behaviour, in show.
     */
    private int mSwivelState = -1;

    public SwivelUiDummyPresentation(Display display, ISwivelDummyActivityInf inf, int swivelState) {
        super(display, inf);
        mSwivelState = swivelState;
        this.setTag("ui_cover");
    }

    public SwivelUiDummyPresentation(Display display, ISwivelDummyActivityInf inf, Bitmap capturdUiBitmap, int swivelState) {
        super(display, inf);
        //Note. Consider bitmap recycle condition and timing carefully.
        mCapturedUiBitmap = capturdUiBitmap;
        mSwivelState = swivelState;
        this.setTag("ui_cover");
    }

    /**
     * Any previous bitmap is recycled before the new one is taken, and the presentation then owns
     * and recycles the new one.
     */
    public void updateSwivelState(Bitmap capturedUiBitmap) {
        releaseCaptureUiBitmap();
        mCapturedUiBitmap = capturedUiBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        // Without a GL context the bitmap is not used here and is released later by dismiss.
        if (iv != null && mInf.getSCInf().getGLCtx() != null) {
            if (mCapturedUiBitmap == null || mCapturedUiBitmap.isRecycled()) {
                iv.setBackgroundColor(Color.BLACK);
                CamLog.e("CameraApp", "##[SWIVEL] mCapturedUiBitmap is null.");
             } else {
                ((BlurredImageView)iv).readyBlurWithBitmap(mCapturedUiBitmap, 1.0f, 1.0f, 0,
                        new DecelerateInterpolator());

                // The bitmap is recycled right after being passed to readyBlurWithBitmap, so it
                // must not be used again.
                mCapturedUiBitmap.recycle();
                mCapturedUiBitmap = null;
            }
        }
    }

    @Override
    public void dismiss(){
        // Holding mSyncObj keeps view cleanup, the dismiss and the bitmap release together as one
        // step.
        synchronized (mSyncObj) {
            cleanCapturedBitmap();
            super.dismiss();
            releaseCaptureUiBitmap();
        }
    }

    protected void releaseCaptureUiBitmap(){
        // The isRecycled check and the nulling make repeated calls harmless.
        if(mCapturedUiBitmap != null && !mCapturedUiBitmap.isRecycled()){
            mCapturedUiBitmap.recycle();
            mCapturedUiBitmap = null;
        }
    }

  @Override
  public void show(){
        super.show();

        final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv != null) {
            ((BlurredImageView) iv).startBlur();
        }

        // Hide system navigation bar in swivel state 100.
        if (mSwivelState == 100) {
            getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
        }
    }

  @Override
  public void onAttachedToWindow(){
      super.onAttachedToWindow();

      final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
      if (iv != null) {
          ((BlurredImageView)iv).updateStartTime();
      }
  }

    /**
     * Drops the image, unbinds the blur view and paints it black so no stale snapshot stays
     * visible.
     */
    public void cleanCapturedBitmap(){
        CamLog.e("CameraApp", "##[SWIVEL]-" +mTag + ", cleanCapturedBitmap-s");

        final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv != null) {
            iv.setImageBitmap(null);
            BlurredImageView blurredImageView = (BlurredImageView) iv;
            blurredImageView.unbind();
            blurredImageView.setBackgroundColor(Color.BLACK);
            iv.invalidate();
        }
    }
}
