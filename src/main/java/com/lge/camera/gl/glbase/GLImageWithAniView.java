/*
 * Pairs a GL image with a Lottie animation view inflated from a rotate wrapper layout.
 * mIsVisibleForAni hides the GL texture on its own, separately from isVisible(), and the animation
 * wrapper switches it through the setGLViewVisible callback. Position changes are forwarded to the
 * animation view so the two stay aligned. onUnbind clears the fields at once and posts the view
 * teardown to the UI thread.
 */
package com.lge.camera.gl.glbase;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.utils.lottie.LottieRotateLayoutWrapper;
import com.lge.camera.gl.utils.lottie.LottieWrapperInf;

public class GLImageWithAniView extends GLImage implements HandlerRunnable.OnRemoveHandler, LottieWrapperInf {
    // 0 selected, 1 unselected
    public String[] mAniJsonFile = null;
    public LottieRotateLayoutWrapper mAniView = null;
    /**
     * Starts true; while false, onDraw skips the GL texture even when the image itself is visible.
     */
    public boolean mIsVisibleForAni = true;

    public GLImageWithAniView(GLViewBaseInf inf) {
        super(inf);
    }

    public GLImageWithAniView(GLViewBaseInf inf, String[] jsonFiles) {
        this(inf);
        // The Lottie view is only created when the platform property allows it; otherwise mAniView
        // stays null and every animation call returns early.
        if (FunctionProperties.isSupportedLottie()) {
            initLottieAniView(jsonFiles);
        }
    }

    public void initLottieAniView(String[] jsonFiles) {
        // A null array keeps any existing files and view unchanged.
        if (jsonFiles == null) {
            return;
        }
        mAniJsonFile = jsonFiles;
        // The view is inflated only once; later calls replace only the file array and reuse it. It
        // is inflated with no parent, so it is not attached here.
        if (mAniView == null) {
            View aniWrapperView = mInf.getSCInf().getAct().getLayoutInflater()
                    .inflate(R.layout.rotate_lottie_base_wrapper, null);
            mAniView = (LottieRotateLayoutWrapper) aniWrapperView;
            View aniView = mAniView.findViewById(R.id.lottie_wrapper_view);
            mAniView.createLottieView(aniView, this);
        }

    }

    @Override
    public void onRemoveRunnable(HandlerRunnable action) {
        if (mInf != null) {
            mInf.getSCInf().removePostRunnable(action);
        }
    }

    @Override
    public void setGLViewVisible(boolean isVisible, boolean isRequire) {
        // A render is requested only when the flag really changes, unless isRequire forces one.
        boolean isChanged = mIsVisibleForAni != isVisible;
        mIsVisibleForAni = isVisible;
        if (isChanged || isRequire) {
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
        // The view teardown runs on the UI thread with this as the OnRemoveHandler, so the
        // runnable can be removed through onRemoveRunnable.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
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
        // These resets happen on the calling thread right away, possibly before the posted
        // teardown has run.
        mAniJsonFile = null;
        mIsVisibleForAni = true;
    }

    @Override
    public void setPosition(float left, float top, float width, float height) {
        super.setPosition(left, top, width, height);

        if (mAniView != null) {
            mAniView.setPosition(left, top, width, height);
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        // super.setPosParam resolves mMyPosition first, so the animation view gets the resolved
        // rectangle and not the raw parameters.
        super.setPosParam(posParam);
        if (mAniView != null) {
            mAniView.setPosition(
                    mMyPosition.left,
                    mMyPosition.top,
                    mMyPosition.width,
                    mMyPosition.height);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float ctxRotate, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        if (!mIsVisibleForAni) return;
        super.onDraw(vpMatrix, ctxRotate, renderProgram, renderProgramStencil);
    }

    public void playLottieAnimation(String file) {
        // Plays from progress 0, the start of the animation.
        playLottieAnimation(file, 0f);
    }

    public void playLottieAnimation(String file, float startProgress) {
        if (mAniView == null) {
            return;
        }
        String jsonFile;
        // A null file picks a name by selection state, for example mIsSelected true gives
        // mAniJsonFile[0]; this path needs mAniJsonFile to be non-null with two entries.
        if (file == null) {
            jsonFile = mIsSelected ? mAniJsonFile[0] : mAniJsonFile[1];
        } else {
            jsonFile = file;
        }
        mAniView.playLottieAnimation(jsonFile, null, startProgress);
    }

    public void cancelLottieAnimation() {
        if (mAniView == null) {
            return;
        }
        mAniView.cancelLottieAnimation();
    }

    public void pauseLottieAnimation() {
        if (mAniView == null) {
            return;
        }
        mAniView.pauseLottieAnimation();
    }
}
