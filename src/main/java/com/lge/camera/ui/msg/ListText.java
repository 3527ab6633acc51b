/*
 * Shows a single line of message text above the bottom of the camera preview. initLayout lazily
 * inflates msg_text into msg_parent_layout. showText places the view according to a position type,
 * sets the text and size, and shows or hides it at once. setAnimation fades and scales the view in
 * or out; hideAndShowAni shrinks it, swaps the text and posts mExpandAniRunnable to grow it back.
 * mAnimating marks these animations so showText does not overwrite text mid-animation, and pending
 * runnables are removed on every show, hide and reset.
 */
package com.lge.camera.ui.msg;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

public class ListText implements HandlerRunnable.OnRemoveHandler {
    protected final int HIDE_AND_SHOW_DURATION = 150;
    protected final float MSG_TEXT_SIZE = 0.032f;
    protected final int SHOW_DURATION = 200;
    /**
     * Null until initLayout and again after removeLayout; it is set and cleared together with
     * mView.
     */
    protected RotateTextView mTextView = null;
    CtxInf mInf;
    /**
     * Second half of hideAndShowAni: starts at 0.3 horizontal scale and grows to full scale and
     * opacity over 150 ms, starting from the zero alpha the shrink left behind.
     */
    private HandlerRunnable mExpandAniRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (ListText.this.mView != null) {
                ListText.this.mView.setScaleX(0.3f);
                ListText.this.mView.animate().scaleX(1.0f).alpha(1.0f).setDuration(150).withStartAction(new Runnable() {
                    public void run() {
                        ListText.this.mAnimating = true;
                    }
                }).withEndAction(new Runnable() {
                    public void run() {
                        if (ListText.this.mView != null) {
                            ListText.this.mView.setScaleX(1.0f);
                            ListText.this.mView.setAlpha(1.0f);
                            ListText.this.mAnimating = false;
                            CamLog.i("CameraApp", "end animation");
                            // Once the animation ends, the view stays visible only while ST
                            // reports StateDirector.VAL.FINISH as valid.
                            if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                                ListText.this.mView.setVisibility(0);
                            } else {
                                ListText.this.mView.setVisibility(8);
                            }
                        }
                    }
                }).start();
            }
        }
    };
    /**
     * Fades the message out through setAnimation(false) when run; showText and resetAnimation
     * remove any pending post of it.
     */
    private HandlerRunnable mHideRuunable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            CamLog.d("CameraApp", "start hide runnable");
            ListText.this.setAnimation(false);
            CamLog.d("CameraApp", "end hide runnable");
        }
    };
    /**
     * True while the shrink or expand animation runs; showText then leaves a visible view's text
     * alone.
     */
    protected boolean mAnimating = false;
    private final float SCALE_X = 0.3f;
    private View mView = null;
    private RotateLayout mRotateLayout = null;
    /**
     * setDegree has no effect until this is set to true.
     */
    protected boolean mRotatable = false;

    @Override
    public void onRemoveRunnable(HandlerRunnable run) {
        if (this.mInf != null) {
            this.mInf.getSCInf().removePostRunnable(run);
        }
    }

    public ListText(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * Show path: creates the layout on first use, then recomputes the bottom margin on every call,
     * so a different position_type moves the view.
     */
    public void showText(boolean show, boolean useAni, String text, int position_type) {
        CamLog.d("CameraApp", "showListText - show : " + show + ", useAni : " + false + ", text : " + text);
        if (show) {
            if (this.mView == null) {
                initLayout(position_type);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.addRule(14, 1);
                layoutParams.addRule(12, 1);
                layoutParams.bottomMargin = getBottomMargin(position_type);
                this.mView.setLayoutParams(layoutParams);
            }
            // Pending expand or hide posts are cancelled so a late runnable cannot undo this call.
            this.mInf.getSCInf().removePostRunnable(this.mExpandAniRunnable);
            this.mInf.getSCInf().removePostRunnable(this.mHideRuunable);
            // A visible view that is mid-animation keeps its current text. A hidden or invisible
            // view takes the new text at full scale and opacity.
            if (this.mView.getVisibility() == 0) {
                if (!(this.mAnimating || this.mTextView == null)) {
                    CamLog.d("CameraApp", "show text view");
                    this.mTextView.setText(text);
                    this.mTextView.setTextSize((float) RC.get(this.mInf).getSizeByPercentage(false, 0.032f));
                    this.mView.setScaleX(1.0f);
                    this.mView.setAlpha(1.0f);
                    this.mView.setVisibility(0);
                }
            } else if (this.mTextView != null) {
                CamLog.d("CameraApp", "show text view");
                this.mTextView.setText(text);
                this.mTextView.setTextSize((float) RC.get(this.mInf).getSizeByPercentage(false, 0.032f));
                this.mView.setScaleX(1.0f);
                this.mView.setAlpha(1.0f);
                this.mView.setVisibility(0);
            }
        } else {
            // Hide path: cancels posts and any running animation, then stores the text and hides
            // the view.
            this.mInf.getSCInf().removePostRunnable(this.mExpandAniRunnable);
            this.mInf.getSCInf().removePostRunnable(this.mHideRuunable);
            resetAnimation();
            if (this.mTextView != null) {
                this.mTextView.setText(text);
                this.mTextView.setTextSize((float) RC.get(this.mInf).getSizeByPercentage(false, 0.032f));
                this.mView.setVisibility(8);
            }
        }
    }

    public void initLayout(int position_type) {
        if (this.mView == null) {
            CamLog.d("CameraApp", "init layout");
            ViewGroup container = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
            this.mView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.msg_text, null);
            this.mRotateLayout = (RotateLayout) this.mView.findViewById(R.id.msg_text_rotatelayout);
            this.mTextView = (RotateTextView) this.mView.findViewById(R.id.msg_text_string);
            this.mTextView.setTextSize((float) RC.get(this.mInf).getSizeByPercentage(false, 0.032f));
            // Attaches the view only when the container exists and the view has no parent yet,
            // since a view can belong to only one parent.
            if (!(container == null || this.mView == null || this.mView.getParent() != null)) {
                container.addView(this.mView);
                container.setVisibility(0);
            }
            // INVISIBLE keeps the view in the layout but undrawn until showText makes it visible.
            this.mView.setVisibility(4);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only drops the views; nothing is shown again here, and the next showText inflates them
        // for the new configuration.
        removeLayout();
    }

    public void updateText(String text) {
        // Text changes reach only a view that is on screen. With no layout, mTextView is also
        // null, so nothing happens.
        if (this.mView != null && this.mView.getVisibility() != 0) {
            return;
        }
        if (this.mTextView != null) {
            CamLog.d("CameraApp", "text : " + text);
            this.mTextView.setText(text);
        }
    }

    public void setDegree(int degree) {
        if (this.mRotateLayout != null && this.mRotatable) {
            this.mRotateLayout.rotateLayout(degree);
        }
    }

    public void setRotatable(boolean rotatable) {
        this.mRotatable = rotatable;
    }

    public void removeLayout() {
        ViewGroup container = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
        if (!(container == null || this.mView == null)) {
            container.removeView(this.mView);
        }
        this.mView = null;
        this.mRotateLayout = null;
        this.mTextView = null;
    }

    public void stop() {
        resetAnimation();
    }

    public void unbind() {
        removeLayout();
    }

    private int getBottomMargin(int position_type) {
        // Position type 3 adds one more text-line height plus a gap above the normal spot. For
        // example, if the preview margin, the 0.015f gap and the 0.032f line came to 200, 30 and
        // 64 px, type 3 gives 200 + 30 + 64 + 30 = 324, and every other type gives 230.
        int margin = RC.get(this.mInf).getSizeByPercentage(true, 0.015f);
        int previewMargin = getPreviewBottomMargin();
        if (position_type == 3) {
            return previewMargin + margin + (RC.get(this.mInf).getSizeByPercentage(true, 0.032f) + margin);
        }
        return previewMargin + margin;
    }

    private int getPreviewBottomMargin() {
        return RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
    }

    /**
     * Package-visible so ListText$1 can call it. Shrinks the view to 0.3 horizontal scale and zero
     * alpha over 150 ms, swaps in the text when the shrink ends, and posts the expand 50 ms later;
     * mAnimating is false during that gap. Nothing happens unless ST reports
     * StateDirector.VAL.FINISH as valid.
     */
    final void hideAndShowAni(final String text) {
        if (this.mView != null && ST.get().isValid(StateDirector.VAL.FINISH)) {
            this.mView.setScaleX(1.0f);
            this.mView.setAlpha(1.0f);
            this.mView.animate().scaleX(0.3f).alpha(0.0f).setDuration(150).setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
                public void run() {
                    if (ListText.this.mView != null) {
                        CamLog.i("CameraApp", "start animation");
                        ListText.this.mView.setVisibility(0);
                        ListText.this.mAnimating = true;
                    }
                }
            }).withEndAction(new Runnable() {
                public void run() {
                    if (ListText.this.mView != null) {
                        ListText.this.mView.setScaleX(1.0f);
                    }
                    if (ListText.this.mTextView != null) {
                        ListText.this.mTextView.setText(text);
                    }
                    ListText.this.mAnimating = false;
                    // Posted rather than run directly, so showText and resetAnimation can still
                    // cancel the expand.
                    ListText.this.mInf.getSCInf().postOnUiThread(ListText.this.mExpandAniRunnable, 50L);
                }
            }).start();
        }
    }

    /**
     * startAlpha and endAlpha drive both horizontal scale and alpha: showing grows the view from 0
     * to 1 over 200 ms, and hiding shrinks it from 1 to 0.
     */
    final void setAnimation(final boolean show) {
        if (this.mView != null && ST.get().isValid(StateDirector.VAL.FINISH)) {
            float startAlpha;
            float endAlpha;
            if (show) {
                startAlpha = 0.0f;
            } else {
                startAlpha = 1.0f;
            }
            if (show) {
                endAlpha = 1.0f;
            } else {
                endAlpha = 0.0f;
            }
            this.mView.setScaleX(startAlpha);
            this.mView.setAlpha(startAlpha);
            this.mView.animate().scaleX(endAlpha).alpha(endAlpha).setDuration(200).withStartAction(new Runnable() {
                public void run() {
                    if (ListText.this.mView != null) {
                        ListText.this.mView.setVisibility(0);
                    }
                }
            }).withEndAction(new Runnable() {
                public void run() {
                    if (ListText.this.mView != null) {
                        // Scale and alpha are restored to 1 so the next show starts from a known
                        // state, leaving visibility alone to carry whether the message is shown.
                        ListText.this.mView.setScaleX(1.0f);
                        ListText.this.mView.setAlpha(1.0f);
                        CamLog.i("CameraApp", "end animation");
                        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                            ListText.this.mView.setVisibility(show ? 0 : 8);
                            return;
                        }
                        ListText.this.mView.setVisibility(8);
                    }
                }
            }).start();
        }
    }

    private void resetAnimation() {
        if (this.mView != null) {
            CamLog.d("CameraApp", "resetAnimation");
            this.mInf.getSCInf().removePostRunnable(this.mHideRuunable);
            this.mInf.getSCInf().removePostRunnable(this.mExpandAniRunnable);
            // A cancelled ViewPropertyAnimator does not run its end action, so scale and alpha are
            // restored here explicitly.
            this.mView.animate().cancel();
            this.mView.setScaleX(1.0f);
            this.mView.setAlpha(1.0f);
            this.mView.setVisibility(8);
        }
    }
}
