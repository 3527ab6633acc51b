/*
 * Shows a small thumbnail of each shot, taken from its EXIF data, as on-screen feedback and then
 * fades it out. createViews inflates the feedback layout into the shot-mode parent on the UI
 * thread and places the image view using the margins from initLayout. showSSView shows the rotated
 * thumbnail and schedules mHideAniViewRunnable three seconds later, and destroyViews removes the
 * view and drops the references. load and start create the views; unload, stop and onDestroyUi
 * destroy them. showSSView and hideAnimation use mSSPrevAniView without a null check, so
 * createViews must have run first.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;

class SShotFeedbackMgr implements UiBase, HandlerRunnable.OnRemoveHandler {
    /**
     * Time the thumbnail stays fully visible before the fade starts; each new shot restarts it.
     */
    protected static final long ANI_SS_FEEDBACK_DUR = 3000;
    protected static final long ANI_SS_HIDE_DUR = 500;
    protected static final float FEEDBACK_MARGIN_TOP_MARGIN = 0.164f;
    protected int mAniViewStartMargin;
    protected int mAniViewTopMargin;
    protected ViewGroup mBaseView;
    /**
     * Fades the thumbnail from opaque to transparent over 500 ms, the same as ANI_SS_HIDE_DUR,
     * then sets it to GONE; the null check covers views destroyed during the fade.
     */
    HandlerRunnable mHideAniViewRunnable;
    public CtxInf mInf;
    protected View mSSPrevView;
    protected ImageView mSSPrevAniView;

    public SShotFeedbackMgr(CtxInf ctx) {
        this.mBaseView = null;
        this.mSSPrevView = null;
        this.mSSPrevAniView = null;
        this.mInf = null;
        this.mAniViewTopMargin = 0;
        this.mAniViewStartMargin = 0;
        this.mHideAniViewRunnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                Animation.AnimationListener aniListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (SShotFeedbackMgr.this.mSSPrevAniView != null) {
                            SShotFeedbackMgr.this.mSSPrevAniView.setVisibility(8);
                        }
                    }
                };
                AnimationUtil.startAlphaAnimation(SShotFeedbackMgr.this.mSSPrevAniView, 1.0f, 0.0f, 500, aniListener);
            }
        };
        this.mInf = ctx;
    }

    public void createViews() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                SShotFeedbackMgr.this.mBaseView = (ViewGroup) SShotFeedbackMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
                if (SShotFeedbackMgr.this.mBaseView == null) {
                    CamLog.i("CameraApp", "mBaseView is null");
                    return;
                }
                SShotFeedbackMgr.this.mSSPrevView = SShotFeedbackMgr.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.live_sshot_feedback, null);
                // Added at full parent size (-1 is MATCH_PARENT); the thumbnail is positioned
                // inside it by margins.
                SShotFeedbackMgr.this.mBaseView.addView(SShotFeedbackMgr.this.mSSPrevView, new RelativeLayout.LayoutParams(-1, -1));
                SShotFeedbackMgr.this.mSSPrevAniView = (ImageView) SShotFeedbackMgr.this.mSSPrevView.findViewById(R.id.live_sshot_feedback_ani);
                SShotFeedbackMgr.this.initLayout();
                RelativeLayout.LayoutParams mFeedbackAniLayoutParams = (RelativeLayout.LayoutParams) SShotFeedbackMgr.this.mSSPrevAniView.getLayoutParams();
                if (mFeedbackAniLayoutParams != null) {
                    mFeedbackAniLayoutParams.setMarginStart(SShotFeedbackMgr.this.mAniViewStartMargin);
                    mFeedbackAniLayoutParams.topMargin = SShotFeedbackMgr.this.mAniViewTopMargin;
                    SShotFeedbackMgr.this.mSSPrevAniView.setLayoutParams(mFeedbackAniLayoutParams);
                }
            }
        });
    }

    @Override
    public void init() {
    }

    /**
     * Centres a view of swivel_sshot_feedback_width across lcdSize[1] and places it 16.4% down
     * lcdSize[0]. With lcdSize[0] 2000, lcdSize[1] 1080 and a 600 px width, the start margin is
     * (1080 - 600) / 2 = 240 and the top margin is 328.
     */
    public void initLayout() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        int ratioLayoutWidth = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.swivel_sshot_feedback_width);
        this.mAniViewStartMargin = (lcdSize[1] - ratioLayoutWidth) / 2;
        this.mAniViewTopMargin = (int) (((float) lcdSize[0]) * FEEDBACK_MARGIN_TOP_MARGIN);
    }

    public void hideAnimation() {
        ViewUtil.clearImageViewDrawableOnly(this.mSSPrevAniView);
        this.mSSPrevAniView.setVisibility(8);
    }

    /**
     * The degree is converted on the calling thread, while reading, rotating and showing the
     * thumbnail happen on the UI thread; a null or recycled result leaves the view unchanged.
     */
    public void showSSView(final ExifInterface exif, int degree) {
        final int exifDegree = changeDegree(degree);
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                Bitmap thumbnail = exif.getThumbnailBitmap();
                thumbnail = BitmapManagingUtil.getRotatedImage(thumbnail, exifDegree, false);
                if (thumbnail != null) {
                    if (!thumbnail.isRecycled()) {
                        ViewUtil.clearImageViewDrawableOnly(SShotFeedbackMgr.this.mSSPrevAniView);
                        SShotFeedbackMgr.this.mSSPrevAniView.setImageBitmap(thumbnail);
                        SShotFeedbackMgr.this.mSSPrevAniView.setVisibility(0);
                        // Removing the pending hide first means back-to-back shots keep the newest
                        // thumbnail up for a full three seconds, rather than an older hide cutting
                        // it short.
                        SShotFeedbackMgr.this.mInf.getSCInf().removePostRunnable(SShotFeedbackMgr.this.mHideAniViewRunnable);
                        SShotFeedbackMgr.this.mInf.getSCInf().postOnUiThread(SShotFeedbackMgr.this.mHideAniViewRunnable, SShotFeedbackMgr.ANI_SS_FEEDBACK_DUR);
                    }
                }
            }
        });
    }

    public void onDestroyUi() {
        destroyViews();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removeCallbacks(runnable);
    }

    /**
     * Runs on the UI thread and tolerates views that are already gone or were never created, so
     * repeated calls do no harm.
     */
    public void destroyViews() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (SShotFeedbackMgr.this.mSSPrevAniView != null) {
                    SShotFeedbackMgr.this.mSSPrevAniView.clearAnimation();
                    ViewUtil.clearImageViewDrawableOnly(SShotFeedbackMgr.this.mSSPrevAniView);
                    SShotFeedbackMgr.this.mSSPrevAniView = null;
                }
                if (!(SShotFeedbackMgr.this.mBaseView == null || SShotFeedbackMgr.this.mSSPrevView == null)) {
                    SShotFeedbackMgr.this.mBaseView.removeView(SShotFeedbackMgr.this.mSSPrevView);
                }
                SShotFeedbackMgr.this.mBaseView = null;
                SShotFeedbackMgr.this.mSSPrevView = null;
            }
        });
    }

    @Override
    public void load() {
        createViews();
    }

    @Override
    public void unload() {
        destroyViews();
    }

    @Override
    public void start() {
        createViews();
    }

    @Override
    public void stop() {
        destroyViews();
    }

    @Override
    public void unbind() {
    }

    @Override
    public void setDegree(int degree) {
    }

    /**
     * Maps the incoming degree to the rotation applied to the EXIF thumbnail: 90 becomes 180 and
     * 270 becomes 0, while other values, such as 0 and 180, pass through unchanged.
     */
    private int changeDegree(int degree) {
        if (degree == 90) {
            return 180;
        }
        if (degree == 270) {
            return 0;
        }
        return degree;
    }
}
