/*
 * Pairs a GL button with a Lottie animation view. The animation view is inflated from a layout,
 * kept at the button's position, and played from one of two JSON names chosen by selection state.
 * mIsVisibleForAni gates drawing of the GL quad. setGLViewVisible flips that flag, runs the
 * pending play listener's click action when hiding, and requests a redraw when the flag changes or
 * a redraw is forced. onUnbind releases the animation view on the UI thread and resets the
 * animation fields. initLottieAniView must have run, directly or through the two-argument
 * constructor, before the play and cancel calls do anything, since they return early while
 * mAniView is null.
 */
package com.lge.camera.gl.glbase;

import android.view.LayoutInflater;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.utils.lottie.LottieAnimationPlayCallback;
import com.lge.camera.gl.utils.lottie.LottieRotateLayoutWrapper;
import com.lge.camera.gl.utils.lottie.LottieWrapperInf;

public class GLBtnWithAniView extends GLBtn implements HandlerRunnable.OnRemoveHandler, LottieWrapperInf {
    public LottieRotateLayoutWrapper mAniView = null;
    public LottieAnimationPlayCallback mPlayListener = null;
    /**
     * onDraw skips the GL quad while this is false.
     */
    public boolean mIsVisibleForAni = true;
    /**
     * Index 0 is played when the button is selected and index 1 otherwise, so a non-null array
     * needs at least two entries.
     */
    public String[] mAniJsonFile = null;

    public GLBtnWithAniView(GLViewBaseInf inf) {
        super(inf);
    }

    public GLBtnWithAniView(GLViewBaseInf inf, String[] aniJsonFile) {
        this(inf);
        if (FunctionProperties.isSupportedLottie()) {
            initLottieAniView(aniJsonFile);
        }
    }

    /**
     * The names are stored on every non-null call, but the view is inflated only once. A null
     * array changes nothing. The wrapper receives this object as its LottieWrapperInf so it can
     * reach getSCInf.
     */
    public void initLottieAniView(String[] aniJsonFile) {
        if (aniJsonFile == null) {
            return;
        }
        mAniJsonFile = aniJsonFile;
        if (this.mAniView == null) {
            LayoutInflater inflater = mInf.getSCInf().getAct().getLayoutInflater();
            this.mAniView = (LottieRotateLayoutWrapper) inflater.inflate(R.layout.rotate_lottie_base_wrapper, null);
            View aniView = this.mAniView.findViewById(R.id.lottie_wrapper_view);
            this.mAniView.createLottieView(aniView, this);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mInf != null) {
            mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    public boolean isIsVisibleForAni() {
        return mIsVisibleForAni;
    }

    @Override
    public void setGLViewVisible(boolean visible, boolean forceVisibleState) {
        boolean previousVisibility = mIsVisibleForAni;
        mIsVisibleForAni = visible;
        if (!visible && mPlayListener != null) {
            mPlayListener.performOnClickAction();
        }
        // The listener is cleared on both hide and show. Its click action therefore runs at most
        // once per registration, and only when hiding.
        mPlayListener = null;
        if (previousVisibility != mIsVisibleForAni || forceVisibleState) {
            requestRender();
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // The animation view is released later on the UI thread, while the three fields below are
        // reset right away on the calling thread.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAniView == null) {
                    return;
                }
                mAniView.cancelLottieAnimationDirectly();
                if (mAniView != null) {
                    mAniView.unbind();
                    mAniView = null;
                }
            }
        });
        this.mAniJsonFile = null;
        this.mIsVisibleForAni = true;
        this.mPlayListener = null;
    }

    @Override
    public void setPosition(float left, float top, float width, float height) {
        super.setPosition(left, top, width, height);
        // Keeps the animation view over the same rectangle as the GL button.
        if (mAniView != null) {
            mAniView.setPosition(left, top, width, height);
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        if (mAniView != null) {
            // Reads mMyPosition after super.setPosParam has applied the new parameters, so the
            // animation view gets the resolved rectangle.
            mAniView.setPosition(mMyPosition.left, mMyPosition.top, mMyPosition.width, mMyPosition.height);
        }
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isIsVisibleForAni()) {
            return;
        }
        super.onDraw(vpMatrixFromCommon, rotateAmountFromCommon, program, renderProgramStencil);
    }

    public void playLottieAnimation(String currentJson, float speed) {
        if (mAniView == null) {
            return;
        }
        // A null name is chosen by selection state; for example, a selected button plays
        // mAniJsonFile[0] and an unselected one plays mAniJsonFile[1].
        if (currentJson == null) {
            if (mIsSelected) {
                currentJson = mAniJsonFile[0];
            } else {
                currentJson = mAniJsonFile[1];
            }
        }
        this.mAniView.playLottieAnimation(currentJson, null, speed);
    }

    public void playLottieAnimWithCallback(LottieAnimationPlayCallback playListener) {
        // Plays with a speed of 0f.
        playLottieAnimWithCallback(playListener, 0f);
    }

    public void playLottieAnimWithCallback(LottieAnimationPlayCallback playListener, float speed) {
        if (mAniView == null) {
            return;
        }
        // The listener is stored only when an animation view exists, and is later consumed by
        // setGLViewVisible.
        mPlayListener = playListener;
        playLottieAnimation(null, speed);
    }

    public void cancelLottieAnimation() {
        if (mAniView == null) {
            return;
        }
        mAniView.cancelLottieAnimation();
    }
}
