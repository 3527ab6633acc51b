/*
 * Shows a captured image on a secondary display and slides it in with an animation. onCreate
 * starts a worker thread that decodes a drawable picked by content size, blurs a copy and posts
 * the blurred bitmap to the image view through mHandler. startAnimation waits for that thread,
 * swaps in the sharp bitmap and plays a 300 ms slide, turn and scale-in. When the animation ends
 * it posts onSwivelDummyDismissedForcelyAfter with this tag. dismiss stops the animation, joins
 * the thread, clears the view and recycles both bitmaps; cancel and hide only reset the animation.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.lge.camera.R;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelSubDummyPresentation extends SwivelCoverDummyBasePresentation{

    /**
     * Blurred copy shown while waiting; written by the worker thread and recycled in dismiss.
     */
    protected Bitmap mSubBlurredBmp = null;
    /**
     * Sharp decoded image, written by the worker thread and shown by setCapturedSubImg once the
     * animation starts.
     */
    protected Bitmap mSubCapturedBmp = null;
    protected Thread mBmpCreateThread = null;
    /**
     * Wall-clock milliseconds at animation start, set by the start action and reset to 0 by the
     * end action.
     */
    public long mStartAniTime = 0;

    public SwivelSubDummyPresentation(Display display, ISwivelDummyActivityInf inf) {
        super(display, inf);
        // This tag is passed back to mInf when the animation finishes.
        this.setTag("sub_cover");
    }

    @Override
    protected void setWindowAniAndBg(WindowManager.LayoutParams lp) {
        // The transparent window background leaves only the image view's content visible.
        if (lp != null){
            lp.windowAnimations = R.style.swivel_dummy_window_anim;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decode starts at creation so the blurred image can appear before startAnimation is
        // called.
        createCapturedBitmap();
    }

    protected  void createCapturedBitmap(){
        ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv == null) {
            CamLog.w("CameraApp", "##[SWIVEL] Cannot find dummy capture view, return.");
            return;
        }

        // Any earlier worker is joined before the reference is replaced, so two threads never
        // write the bitmap fields at once.
        stopBmpCreateThread();

        // Decode and blur the captured sub image off the UI thread
        mBmpCreateThread = new Thread( new Runnable() {
            @Override
            public void run() {
                // The small drawable is the default, and MIN maps to it too. MIDDLE and MAX pick
                // the medium and large ones. getContentSize is queried again in each branch.
                int resid = R.drawable.swivel_captured_gimbal_ui_s;
                if(RatioCalcUtil.getContentSize(mInf.getActCtx()) == RatioCalcUtil.ContentSize.MIN) {
                    resid = R.drawable.swivel_captured_gimbal_ui_s;
                } else if(RatioCalcUtil.getContentSize(mInf.getActCtx()) == RatioCalcUtil.ContentSize.MIDDLE) {
                    resid = R.drawable.swivel_captured_gimbal_ui_m;
                } else if(RatioCalcUtil.getContentSize(mInf.getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                    resid = R.drawable.swivel_captured_gimbal_ui_l;
                }
                mSubCapturedBmp = BitmapManagingUtil.getBitmap(mInf.getActCtx(), resid);

                // The blur gets a mutable ARGB_8888 copy, so mSubCapturedBmp is kept for
                // setCapturedSubImg.
                mSubBlurredBmp = BitmapManagingUtil.makeBlurImage(mInf.getActCtx(),
                        mSubCapturedBmp.copy(Bitmap.Config.ARGB_8888, true), 0.25f, 12.0f);
                // Views may only be touched on the handler's thread. With no handler the blurred
                // bitmap is built but never shown.
                if(mHandler!=null) {
                    mHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
                            if (iv != null) {
                                iv.setImageBitmap(mSubBlurredBmp);
                            }
                        }
                    });
                }
            }
        });

        mBmpCreateThread.start();
    }

    /**
     * Blocks the caller until the worker ends, without interrupting it, so it can wait for a whole
     * decode and blur. If join throws, the reference is kept.
     */
    protected void stopBmpCreateThread() {
        if (mBmpCreateThread != null) {
            if (mBmpCreateThread.isAlive()) {
                try {
                    CamLog.i("CameraApp", "##[SWIVEL] stopBmpCreateThread-s");
                    mBmpCreateThread.join();
                    mBmpCreateThread = null;
                    CamLog.i("CameraApp", "##[SWIVEL] stopBmpCreateThread-e");
                } catch (Exception ex) {
                    CamLog.e("CameraApp", "##[SWIVEL] mBmpCreateThread error : ", ex);
                }
            } else {
                mBmpCreateThread = null;
            }
        }
    }

    protected void setCapturedSubImg() {
        ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv != null) {
            iv.setImageBitmap(mSubCapturedBmp);
        }
    }

    /**
     * Returns the milliseconds elapsed since the animation started, not what remains. For example,
     * a start at 1000 read at 1120 gives 120. It returns 0 when no start time is set.
     */
    public long getCurAniDurRemain(){
        if (mStartAniTime <= 0){
            return 0;
        }
        long curTimeDur = System.currentTimeMillis() - mStartAniTime;
        CamLog.i("CameraApp", "##[SWIVEL] getCurAniDurRemain, curTimeDur : " + curTimeDur);

        return curTimeDur;
    }

    protected void startAnimation() {
        final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        // Joining first makes sure mSubCapturedBmp is assigned before setCapturedSubImg reads it.
        if (iv != null && iv.getVisibility() == View.VISIBLE) {
            stopBmpCreateThread();
            setCapturedSubImg();
            // Prepare Animation
            iv.setTranslationX( Utils.getLCDsize(mInf.getActCtx(), true, false)[1] );
            iv.setRotationY(90f);
            iv.setScaleX(0.8f);
            iv.setScaleY(0.8f);

            iv.animate().translationX(0).rotationY(0).scaleX(1).scaleY(1)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300).withStartAction(new Runnable() {
                @Override
                public void run() {
                    CamLog.i("CameraApp", "##[SWIVEL] sub dummy animation-s");
                    // getCurAniDurRemain reads this timestamp.
                    mStartAniTime = System.currentTimeMillis();
                }
            }).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            CamLog.i("CameraApp", "##[SWIVEL] sub dummy animation-e");
                            mStartAniTime = 0;
                            // Properties are reset explicitly before the dismissal callback is
                            // posted with this presentation's tag.
                            if (iv != null) {
                                iv.setTranslationX(0);
                                iv.setRotationY(0);
                                iv.setScaleX(1);
                                iv.setScaleY(1);
                            }
                            if(mHandler!=null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInf.onSwivelDummyDismissedForcelyAfter(mTag);
                                    }
                                });
                            }
                        }
                    }).start();
        }
    }

    /**
     * Stops the running animator and snaps the view back to the identity transform.
     */
    protected void cancelAnimation() {
        final ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv != null) {
            iv.animate().cancel();
            iv.setTranslationX(0);
            iv.setRotationY(0);
            iv.setScaleX(1);
            iv.setScaleY(1);
        }
    }

    /**
     * The thread is joined before recycling so the worker cannot be assigning the bitmaps
     * mid-recycle, and the view drops its bitmap before either is recycled.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        cancelAnimation();
        stopBmpCreateThread();

        ImageView iv = (ImageView) findViewById(R.id.swivel_presentation_dummy_capture);
        if (iv != null) {
            iv.setImageBitmap(null);
        }

        if (mSubBlurredBmp != null && !mSubBlurredBmp.isRecycled()) {
            mSubBlurredBmp.recycle();
            mSubBlurredBmp = null;
        }

        if(mSubCapturedBmp != null && !mSubCapturedBmp.isRecycled()) {
            mSubCapturedBmp.recycle();
            mSubCapturedBmp = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelAnimation();
    }

    @Override
    public void hide() {
        super.hide();
        cancelAnimation();
    }

    @Override
    public int getExtraHeight() {
        // The extra height equals the navigation bar height.
        return RC.get(mInf.getActCtx()).getNavigationBarHeight(mInf.getActCtx());
    }
}
