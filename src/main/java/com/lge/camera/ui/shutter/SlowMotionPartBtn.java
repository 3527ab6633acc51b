/*
 * Shows the part-slow-motion shutter button on the GL surface, with an optional pulsing effect
 * image that is drawn behind it on first use. A GL button is built in init, given images in load,
 * added to a view group by createGLcomponent and laid out by onGLSurfaceViewInitialized.
 * updateRecordingUi scales the button in and, when the effect is pending, starts the pulse and
 * then clears the stored preference so later runs skip it. Click, long-press and release are
 * passed through the shot context's sendCmd and reach SlowMotionPartBtnInf only when the state
 * check passes. The longClicked flag ties a long press to the release that ends it.
 */
package com.lge.camera.ui.shutter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.swivel.slowMotion.SwivelGLSlowMotionPartBtn;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

public class SlowMotionPartBtn implements UiGLBase, GLViewBaseInf {

    private GLBtn mGLPartBtn = null;
    private GLImage mGLBtnEffect = null;
    /**
     * True only while the one-time pulse effect is still pending; it is set in init from the
     * stored preference and cleared by onBtnEffectFinished.
     */
    private boolean mNeedBtnEffect = false;
    /**
     * Holds the callback's answer to a long press, so that the later release reports the end of
     * the press only if the start was accepted.
     */
    private boolean longClicked = false;

    public final SlowMotionPartBtnInf mInf;

    public interface SlowMotionPartBtnInf extends CtxInf {
        public void onSlowMotionPartBtnClicked();
        public boolean onSlowMotionPartBtnLongClicked(boolean state);
    }

    public SlowMotionPartBtn(SlowMotionPartBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        // The swivel state gets its own button subclass, and load and setEnable pick the matching
        // swivel images.
        mGLPartBtn = mInf.getSCInf().isSwivelState()
                ? new SwivelGLSlowMotionPartBtn(this) : new GLBtn(this);
        // The effect image is created only while the stored preference says the animation has not
        // yet been shown; otherwise it stays null and every effect path is skipped.
        if (SharedPreferenceUtil.getPartSlowMotionButtonAnim(getSCInf().getActCtx())) {
            mGLBtnEffect = new GLImage(this);
            mNeedBtnEffect = true;
        }
    }

    @Override
    public void load() {
        if (mGLPartBtn != null) {
            if (mInf.getSCInf().isSwivelState()) {
                setSwivelImageSrc();
            } else {
                mGLPartBtn.setImageSrcAndBg(R.drawable.shutter_icon_moment, R.drawable.shutter_btn_normal,
                        R.drawable.shutter_btn_pressed, R.drawable.shutter_btn_pressed);
            }
        }

        if (mNeedBtnEffect && mGLBtnEffect != null) {
            mGLBtnEffect.setImageResource(R.drawable.slomo_part_effect);
        }
    }

    private void setSwivelImageSrc() {
        mGLPartBtn.setImageSrcAndBg(R.drawable.shutter_icon_moment, R.drawable.swivel_shutter_btn_normal,
                R.drawable.swivel_shutter_btn_pressed, R.drawable.swivel_shutter_btn_pressed);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void unload() {
    }

    /**
     * The effect is added before the button, so it comes first in the group's child order and sits
     * behind the button.
     */
    public void createGLcomponent(GLViewGroup GLSnapViewGroup) {
        GLSnapViewGroup.addView(mGLBtnEffect);
        GLSnapViewGroup.addView(mGLPartBtn);
    }

    public void onGLSurfaceViewInitialized() {
        GLPosParam param = mGLPartBtn.getPosParam();
        Context context = getSCInf().getActCtx();
        // Button and effect get the same size, alignment and right margin, so the pulsing image is
        // centred exactly on the button.
        int btnSize = RC.get(mInf).getSize(false, 49.5f); //99/2
        param.setSize(btnSize, btnSize);
        param.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
        int margin = RC.get(mInf).getSizeP(false, 0.075f);
        param.setMargin(0, 0, margin, 0);
        mGLPartBtn.setPosParam(param);
        mGLPartBtn.setContentsDescription(R.id.acc_btn_slow_motion_part, context.getString(R.string.slow_motion_type_part_slo_mo) + " " + context.getString(R.string.button));
        // Both views start hidden; updateRecordingUi brings the button back in through its scale
        // animation.
        mGLPartBtn.setVisible(View.GONE);

        if (mGLBtnEffect != null) {
            param = mGLBtnEffect.getPosParam();
            param.setSize(btnSize, btnSize);
            param.addRule(GLPosParam.ALIGN.CENTER_VERT, GLPosParam.ALIGN.PARENT_RIGHT);
            param.setMargin(0, 0, margin, 0);
            mGLBtnEffect.setPosParam(param);
            mGLBtnEffect.setVisible(View.GONE);
        }
    }

    @Override
    public GLViewBase getGLView() {
        return mGLPartBtn;
    }

    @Override
    public void unbind() {
        if (mGLPartBtn != null) {
            mGLPartBtn.onUnbind();
            mGLPartBtn = null;
        }
        // Also ends any pending effect, so it cannot reappear after the button has been released.
        onBtnEffectFinished();
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void setDegree(int degree) {
    }

    public void onStop() {
        if (mGLPartBtn != null) {
            mGLPartBtn.setVisible(View.GONE);
        }
        onBtnEffectFinished();
    }

    /**
     * One-shot teardown: clearing mNeedBtnEffect makes later calls do nothing and stops
     * getAnimListener from building the pulse listener again.
     */
    private void onBtnEffectFinished() {
        if (mNeedBtnEffect && mGLBtnEffect != null) {
            mNeedBtnEffect = false;
            mGLBtnEffect.setVisible(View.GONE);
        }
    }

    public void updateRecordingUi() {
        longClicked = false;
        // The button scales from 0 to 1; with a pending effect the listener makes it visible at
        // the start and launches the pulse at the end.
        showAnimation(getAnimListener());
        setEnable(true);
        // Resets press state, so a long press that was still tracked from earlier recording does
        // not leak into the new one.
        setSelected(false);
    }

    /**
     * Returns null when no effect is pending, so showAnimation then runs a plain scale-in.
     */
    private AnimatorListener getAnimListener() {
        if (mNeedBtnEffect && mGLBtnEffect != null) {
            return new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    if (mGLPartBtn != null) {
                        mGLPartBtn.setVisible(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    if (mGLBtnEffect == null) {
                        return;
                    }
                    // The effect scales between 1.0 and 1.5 over 600 with reverse repeats, so it
                    // pulses in and out; its final end hides it through onBtnEffectFinished.
                    mGLBtnEffect.startAnimator(1.0f, 1.5f, GLAnimatorCreator.TYPE.SCALE, 600,
                            new AnimatorListener() {
                                @Override
                                public void onAnimationStart(GLAnimator animator) {
                                }

                                @Override
                                public void onAnimationEnd(GLAnimator animator) {
                                    onBtnEffectFinished();
                                }
                            }, new AccelerateInterpolator())
                            .setRepeatMode(ValueAnimator.REVERSE)
                            .setRepeatCount(5);
                    mGLBtnEffect.setVisible(View.VISIBLE);
                    // Writing false to the preference means init on a later launch will not create
                    // the effect, so it plays once.
                    SharedPreferenceUtil.setPartSlowMotionButtonAnim(getSCInf().getActCtx(), false);
                }
            };
        } else {
            return null;
        }
    }

    public void showAnimation(AnimatorListener listener) {
        if (mGLPartBtn != null) {
            mGLPartBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
    }

    public void hideAnimation(AnimatorListener listener) {
        if (mGLPartBtn != null) {
            mGLPartBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 150, listener);
        }
        // Hiding the button also ends the pulse, so the effect is never left showing without its
        // button.
        onBtnEffectFinished();
    }

    public void setEnable(boolean enabled) {
        if(mGLPartBtn == null) return;
        mGLPartBtn.setEnabled(enabled);

        // Outside the swivel state only the enabled flag changes; the swivel state also swaps to
        // the disabled icon and background, and setSwivelImageSrc restores them.
        if (!mInf.getSCInf().isSwivelState()) {
            return;
        }
        if (enabled) {
            setSwivelImageSrc();
        } else {
            mGLPartBtn.setImageSrcAndBg(R.drawable.shutter_icon_moment_disabled, R.drawable.swivel_shutter_btn_disabled);
        }
    }

    public void setSelected(boolean isSelected) {
        if (mGLPartBtn != null) {
            mGLPartBtn.setSelected(isSelected);
        }
    }

    @Override
    public void onClick() {
        // The click goes through sendCmd, and the callback runs only if ST accepts the FINISH,
        // OPENED and REC_WAIT states at that moment.
        mInf.getSCInf().sendCmd(159, new Runnable() {
            @Override
            public void run() {
                if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.REC_WAIT)) {
                    mInf.onSlowMotionPartBtnClicked();
                }
            }
        });
    }

    @Override
    public boolean onLongClick() {
        mInf.getSCInf().sendCmd(160, new Runnable() {
            @Override
            public void run() {
                if (ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.REC_WAIT)) {
                    longClicked = mInf.onSlowMotionPartBtnLongClicked(true);
                }
            }
        });
        // Returns true at once to consume the long press, while the callback's own result arrives
        // later in the runnable and is stored in longClicked.
        return true;
    }

    @Override
    public void onPressed(boolean pressed) {
        // Only a release is forwarded, and it reports false to end the long press only if the
        // start was accepted; longClicked is cleared either way.
        if (!pressed) {
            mInf.getSCInf().sendCmd(161, new Runnable() {
                @Override
                public void run() {
                    if (longClicked && ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED, StateDirector.VAL.REC_WAIT)) {
                        mInf.onSlowMotionPartBtnLongClicked(false);
                    }
                    longClicked = false;
                }
            });
        }
        // Any press change, down or up, cancels a pending pulse effect.
        onBtnEffectFinished();
    }
}
