/*
 * Shows a short text message that fades in over the msg_parent_layout container, stays for 1700 ms
 * and then fades out. showMsg inflates the view if needed and sets its top margin. It then cancels
 * any running show or hide and posts a UI-thread task that fills in the text, size and rotation
 * and starts the fade-in. The end of the fade-in schedules mHideRuunable, which starts the
 * fade-out. The view references are shared state that removeLayout clears and initLayout rebuilds,
 * so a configuration change recreates the view. Fades only act while the StateDirector FINISH
 * check passes, and onShowQFLMsgText reports when a fade-in starts and when a fade-out ends.
 */
package com.lge.camera.ui.msg;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class MsgText implements HandlerRunnable.OnRemoveHandler {
    /**
     * The same values are written as literals in setAnimation (1700) and showMsg (0.032f), so
     * changing these fields alone does not change behavior.
     */
    protected final int SHOW_DURATION = 1700;
    protected final float MSG_TEXT_SIZE = 0.032f;
    private View mMsgView = null;
    private RotateLayout mRotateLayout = null;
    private CtxInf mInf;
    protected RotateTextView mMsgTextView = null;
    /**
     * False by default; while it is false, setDegree ignores every rotation request.
     */
    protected boolean mRotatable = false;
    /**
     * Delayed hide task. It is posted 1700 ms after a fade-in ends and is cancelled by
     * resetAnimation or by a later fade-in end; when it runs, it starts the fade-out.
     */
    HandlerRunnable mHideRuunable = new HandlerRunnable(this) {
        public void handleRun() {
            MsgText msgText = MsgText.this;
            msgText.setAnimation(msgText.mMsgView, false);
        }
    };

    public MsgText(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * Does nothing while mMsgView exists, so call removeLayout first to force a rebuild. The view
     * is inflated with a null root, so it has no layout params until addView gives it the parent's
     * defaults; showMsg casts those params to RelativeLayout.LayoutParams.
     */
    public void initLayout() {
        if (this.mMsgView == null) {
            ViewGroup parentLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
            this.mMsgView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.msg_text, null);
            // If the parent is missing, mMsgView stays set but detached, with null layout params
            // and null child fields, so later showMsg calls skip their work.
            if (!(parentLayout == null || this.mMsgView == null)) {
                parentLayout.addView(this.mMsgView);
                this.mRotateLayout = (RotateLayout) this.mMsgView.findViewById(R.id.msg_text_rotatelayout);
                this.mMsgTextView = (RotateTextView) this.mMsgView.findViewById(R.id.msg_text_string);
                parentLayout.setVisibility(0);
            }
        }
    }

    /**
     * Hides, detaches and forgets the view and its children, so the next initLayout inflates a new
     * one.
     */
    private void removeLayout() {
        View view = this.mMsgView;
        if (view != null) {
            view.setVisibility(8);
        }
        ViewGroup parentLayout = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout);
        if (!(parentLayout == null || this.mMsgView == null)) {
            parentLayout.removeView(this.mMsgView);
        }
        this.mMsgView = null;
        this.mRotateLayout = null;
        this.mMsgTextView = null;
    }

    public void stop() {
        // resetAnimation changes views, so it is queued through runOnUiThread instead of being
        // called directly.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                MsgText.this.resetAnimation();
            }
        });
    }

    public void unbind() {
        removeLayout();
    }

    /**
     * Rotation is applied only after setRotatable(true); showMsg calls this with the current
     * orientation each time it shows a message.
     */
    public void setDegree(int degree) {
        RotateLayout rotateLayout = this.mRotateLayout;
        if (rotateLayout != null && this.mRotatable) {
            rotateLayout.rotateLayout(degree);
        }
    }

    public void setRotatable(boolean rotable) {
        this.mRotatable = rotable;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        removeLayout();
        initLayout();
    }

    /**
     * The type argument only reaches getTopMargin, where it does not change the result.
     */
    public void showMsg(String text, int type) {
        initLayout();
        // Skips silently when the view could not be attached to its parent (see initLayout).
        if (this.mMsgView != null && this.mMsgView.getLayoutParams() != null) {
            CamLog.d("CameraApp", "showMsg " + text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mMsgView.getLayoutParams();
            // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, so the message is centered horizontally
            // and placed vertically by topMargin.
            layoutParams.addRule(14, 1);
            layoutParams.topMargin = getTopMargin(type);
            this.mMsgView.setLayoutParams(layoutParams);
            // Cancels a pending hide and any running fade, and sets the view GONE. A new message
            // therefore replaces the current one rather than being hidden by the old one's timer.
            resetAnimation();
            // Text, style, size, rotation and the fade-in are applied in a posted task after the
            // layout change above. The null check covers removeLayout running before this task
            // does.
            this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (MsgText.this.mMsgTextView != null) {
                        MsgText.this.mMsgTextView.setText(text);
                        if (MsgText.this.mInf.getSCInf().isSwivelState()) {
                            MsgText.this.mMsgTextView.setStyle(R.style.swivel_lable_popup_style_01);
                        }
                        MsgText.this.mMsgTextView.setTextSize(RC.get(MsgText.this.mInf).getSizeByPercentage(false, 0.032f));
                        MsgText msgText = MsgText.this;
                        msgText.setDegree(msgText.mInf.getSCInf().getOrientationDegree());
                        MsgText msgText2 = MsgText.this;
                        msgText2.setAnimation(msgText2.mMsgView, true);
                    }
                }
            });
        }
    }

    /**
     * True while the view is VISIBLE or INVISIBLE, which includes the fade-in, when setAnimation
     * holds it INVISIBLE. False once the view is GONE or when no view exists.
     */
    public boolean isVisiable() {
        View view = this.mMsgView;
        if (view == null) {
            return false;
        }
        return view.getVisibility() != 8;
    }

    /**
     * Fades aniView in or out. The view is set INVISIBLE before the animation starts, and its
     * final visibility is set in onAnimationEnd: VISIBLE after a fade-in, GONE after a fade-out.
     * Nothing happens if the StateDirector FINISH check fails.
     */
    private void setAnimation(final View aniView, boolean isShow) {
        if (aniView != null && ST.get().isValid(StateDirector.VAL.FINISH)) {
            final boolean show = isShow;
            Animation inAnim = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.fade_in);
            Animation outAnim = AnimationUtils.loadAnimation(this.mInf.getSCInf().getActCtx(), R.anim.fade_out);
            aniView.clearAnimation();
            aniView.setVisibility(4);
            Animation aniAnim = show ? inAnim : outAnim;
            if (aniAnim != null) {
                aniAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // If the FINISH check no longer holds when the animation ends, the view is
                        // just set GONE; neither the hide timer nor the hide notification runs.
                        if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                            int visibility = 8;
                            if (show) {
                                visibility = 0;
                            }
                            aniView.setVisibility(visibility);
                            if (show) {
                                // Removing the callback first keeps only one hide pending even
                                // when fade-ins overlap. The view then stays fully shown for 1700
                                // ms before mHideRuunable starts the fade-out.
                                MsgText.this.mInf.getSCInf().removeCallbacks(MsgText.this.mHideRuunable);
                                MsgText.this.mInf.getSCInf().postOnUiThread(MsgText.this.mHideRuunable, 1700);
                                return;
                            }
                            // Reports the end of a fade-out; the matching true is reported in
                            // onAnimationStart of a fade-in.
                            MsgText.this.mInf.getSCInf().onShowQFLMsgText(false);
                            return;
                        }
                        aniView.setVisibility(8);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        if (show) {
                            MsgText.this.mInf.getSCInf().onShowQFLMsgText(true);
                        }
                    }
                });
                aniView.startAnimation(aniAnim);
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike stop. The pending hide is cancelled before the animation
     * is cleared, so the old timer cannot start a fade-out on the next message.
     */
    private void resetAnimation() {
        if (this.mMsgView != null) {
            this.mInf.getSCInf().removeCallbacks(this.mHideRuunable);
            this.mMsgView.clearAnimation();
            this.mMsgView.setVisibility(8);
        }
    }

    /**
     * Both branches return getQFLMargin(), so type has no effect on the margin.
     */
    public int getTopMargin(int type) {
        if (type != 1) {
            return getQFLMargin();
        }
        return getQFLMargin();
    }

    private int getSwivelTextMargin() {
        return RC.get(this.mInf).getSizeByPercentage(true, 0.053f);
    }

    /**
     * In swivel state the margin is RC.getSizeByPercentage(true, 0.053f); otherwise
     * RC.getLongLCDModelTopMargin computes it.
     */
    private int getQFLMargin() {
        if (this.mInf.getSCInf().isSwivelState()) {
            return getSwivelTextMargin();
        }
        return RC.get(this.mInf).getLongLCDModelTopMargin(4, 3, 0, this.mInf.getSCInf().isSwivelState());
    }

    /**
     * Callback from HandlerRunnable.OnRemoveHandler for runnables created with this object as
     * owner; it passes the runnable to removePostRunnable.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        CtxInf ctxInf = this.mInf;
        if (ctxInf != null) {
            ctxInf.getSCInf().removePostRunnable(runnable);
        }
    }
}
