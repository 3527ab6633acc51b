/*
 * A shutter button drawn with OpenGL ES 2.0. It draws its own textured quad, up to four optional
 * ShutterLayerEffect layers and five fixed image overlays. setPosParam sizes and centres every
 * child to the button's rectangle. onPreDraw rebuilds the per-frame transforms and takes the
 * longest rendering duration among the button and its effects. onDraw draws the base quad and
 * effect layers between setBlendFunc(false) and setBlendFunc(true), then the overlays. The
 * animation methods start scale or alpha animators and use sendCmd(48, runnable, delay), with the
 * delay equal to the animation length, to run a second phase when the first ends.
 */
package com.lge.camera.gl.component.shutter;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLImageAlphaBlendFunc;
import com.lge.camera.gl.glbase.GLImageBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.MDMUtil;
import com.lge.camera.util.TelephonyUtil;

public abstract class GLShutterButtonBase extends GLViewBase {
    /**
     * These effect layers start null and are only set from outside this class, so the per-frame
     * and lifecycle methods check each one before use.
     */
    protected ShutterLayerEffect mBackgroundStrokeEffect = null;
    protected ShutterLayerEffect mBackgroundProgressEffect = null;
    protected ShutterLayerEffect mShutterTopEffect = null;
    protected ShutterLayerEffect mShutterRotateEffect = null;
    protected GLImage mShutterRecBtn = null;
    protected GLImage mShutterStopBtn = null;
    protected RecordingButtonMorphingEffect mMorphingInstance = null;
    /**
     * Each of these overlays is built in the constructor and is never reassigned here. setPosParam
     * gives every one of them the button's own position and hides it.
     */
    protected GLImageBlendFunc mShutterAni = null;
    protected GLImageAlphaBlendFunc mShutterOutglow = null;
    protected GLImageAlphaBlendFunc mShutterStroke = null;
    /**
     * Copied from mAniInfo on every pre-draw and applied to the scale matrix. getCurrentScale
     * exposes only the X value.
     */
    private float mCurrentScaleX = 1F;
    private float mCurrentScaleY = 1F;

    /**
     * Builds all five overlays as non-touchable images. The three blend-aware ones get blend
     * function types 2 and 1 from their own classes.
     */
    public GLShutterButtonBase(GLViewBaseInf baseInst) {
        super(baseInst);
        mShutterAni = new GLImageBlendFunc(baseInst);
        mShutterAni.setBlendFuncType(2);
        mShutterAni.setTouchable(false);
        mShutterOutglow = new GLImageAlphaBlendFunc(baseInst);
        mShutterOutglow.setBlendFuncType(1);
        mShutterOutglow.setTouchable(false);
        mShutterStroke = new GLImageAlphaBlendFunc(baseInst);
        mShutterStroke.setBlendFuncType(1);
        mShutterStroke.setTouchable(false);
        mShutterRecBtn = new GLImage(baseInst);
        mShutterRecBtn.setTouchable(false);
        mShutterStopBtn = new GLImage(baseInst);
        mShutterStopBtn.setTouchable(false);
    }

    /**
     * Each present effect is parented to this button, sized to the button's width and height, and
     * centred, so a 200x200 button yields 200x200 centred layers. The progress effect and all five
     * overlays start GONE until an animation or caller shows them.
     */
    public void setPosParam(GLPosParam posParam) {
        GLPosParam childPosParam;

        super.setPosParam(posParam);
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.getGLViewInstance().setParent(this);
            childPosParam = mBackgroundStrokeEffect.getGLViewInstance().getPosParam();
            childPosParam.setSize(posParam.mWidth, posParam.mHeight);
            childPosParam.addRule(GLPosParam.ALIGN.CENTER);
            mBackgroundStrokeEffect.getGLViewInstance().setPosParam(childPosParam);
        }
        if (mBackgroundProgressEffect != null) {
            mBackgroundProgressEffect.getGLViewInstance().setParent(this);
            childPosParam = mBackgroundProgressEffect.getGLViewInstance().getPosParam();
            childPosParam.setSize(posParam.mWidth, posParam.mHeight);
            childPosParam.addRule(GLPosParam.ALIGN.CENTER);
            mBackgroundProgressEffect.getGLViewInstance().setPosParam(childPosParam);
            mBackgroundProgressEffect.setVisible(View.GONE);
        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.getGLViewInstance().setParent(this);
            childPosParam = mShutterTopEffect.getGLViewInstance().getPosParam();
            childPosParam.setSize(posParam.mWidth, posParam.mHeight);
            childPosParam.addRule(GLPosParam.ALIGN.CENTER);
            mShutterTopEffect.getGLViewInstance().setPosParam(childPosParam);
        }
        if (mShutterRotateEffect != null) {
            mShutterRotateEffect.getGLViewInstance().setParent(this);
            childPosParam = mShutterRotateEffect.getGLViewInstance().getPosParam();
            childPosParam.setSize(posParam.mWidth, posParam.mHeight);
            childPosParam.addRule(GLPosParam.ALIGN.CENTER);
            mShutterRotateEffect.getGLViewInstance().setPosParam(childPosParam);
        }
        mShutterAni.setPosParam(posParam);
        mShutterAni.setVisible(View.GONE);
        mShutterOutglow.setPosParam(posParam);
        mShutterOutglow.setVisible(View.GONE);
        mShutterStroke.setPosParam(posParam);
        mShutterStroke.setVisible(View.GONE);
        mShutterRecBtn.setPosParam(posParam);
        mShutterRecBtn.setVisible(View.GONE);
        mShutterStopBtn.setPosParam(posParam);
        mShutterStopBtn.setVisible(View.GONE);
    }

    /**
     * Runs the button's own transform setup before its children. The shared duration is the
     * maximum across the button and each present effect; if it is 0 and one effect reports 300,
     * the result is 300. The overlays are pre-drawn but do not change the duration.
     */
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        onPreDrawInner();
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.getGLViewInstance().onPreDraw(aniInfo);
            mDurationForRendering = Math.max(mDurationForRendering, mBackgroundStrokeEffect.getGLViewInstance().mDurationForRendering);

        }
        if (mBackgroundProgressEffect != null) {
            mBackgroundProgressEffect.getGLViewInstance().onPreDraw(aniInfo);
            mDurationForRendering = Math.max(mDurationForRendering, mBackgroundProgressEffect.getGLViewInstance().mDurationForRendering);

        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.getGLViewInstance().onPreDraw(aniInfo);
            mDurationForRendering = Math.max(mDurationForRendering, mShutterTopEffect.getGLViewInstance().mDurationForRendering);

        }
        if (mShutterRotateEffect != null) {
            mShutterRotateEffect.getGLViewInstance().onPreDraw(aniInfo);
            mDurationForRendering = Math.max(mDurationForRendering, mShutterRotateEffect.getGLViewInstance().mDurationForRendering);

        }
        mShutterAni.onPreDraw(aniInfo);
        mShutterOutglow.onPreDraw(aniInfo);
        mShutterStroke.onPreDraw(aniInfo);
        mShutterRecBtn.onPreDraw(aniInfo);
        mShutterStopBtn.onPreDraw(aniInfo);
    }

    /**
     * Draw order sets the layering: the base quad first, then the stroke, progress, top and rotate
     * effects, then the overlays in the order ani, outglow, stroke, rec, stop. Later calls draw
     * after earlier ones.
     */
    @Override
    public void onDraw(float[] vpMatrix, float rotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        setBlendFunc(false);
        onDrawInner(vpMatrix, rotation, program);
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.getGLViewInstance().onDraw(vpMatrix, rotation, program, renderProgramStencil);
        }
        if (mBackgroundProgressEffect != null) {
            mBackgroundProgressEffect.getGLViewInstance().onDraw(vpMatrix, rotation, program, renderProgramStencil);
        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.getGLViewInstance().onDraw(vpMatrix, rotation, program, renderProgramStencil);
        }
        if (mShutterRotateEffect != null) {
            mShutterRotateEffect.getGLViewInstance().onDraw(vpMatrix, rotation, program, renderProgramStencil);
        }
        setBlendFunc(true);
        mShutterAni.onDraw(vpMatrix, rotation, program, renderProgramStencil);
        mShutterOutglow.onDraw(vpMatrix, rotation, program, renderProgramStencil);
        mShutterStroke.onDraw(vpMatrix, rotation, program, renderProgramStencil);
        mShutterRecBtn.onDraw(vpMatrix, rotation, program, renderProgramStencil);
        mShutterStopBtn.onDraw(vpMatrix, rotation, program, renderProgramStencil);
    }

    /**
     * Resets all three matrices to identity each frame, so translation, scale and rotation never
     * build up across frames. Negative durations are clamped to 0. The animation alpha goes into
     * the tint's fourth component.
     */
    private void onPreDrawInner() {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        mCurrentScaleX = mAniInfo.mScaleX;
        mCurrentScaleY = mAniInfo.mScaleY;
        mDurationForRendering = Math.max(mDurationForRendering, 0);
        Matrix.scaleM(mScaleMatrix, 0, mCurrentScaleX, mCurrentScaleY, 1.0f);
        mViewTintColor[3] = mAniInfo.mAlpha;
        // Rewinds the client-side buffers, because glVertexAttribPointer and glDrawElements read
        // from each buffer's current position.
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
        }
        if (mIndexBuffer != null) {
            mIndexBuffer.position(0);
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.position(0);
        }
    }

    /**
     * Skipped entirely when the button is invisible. The rotation is multiplied onto the matrix
     * that onPreDrawInner reset, so a frame must pre-draw before it draws, or the rotation would
     * compound.
     */
    private void onDrawInner(float[] vpMatrix, float rotation, RenderProgram target) {
        if (isVisible()) {
            Matrix.rotateM(mRotateMatrix, 0, rotation, 0, 0, 1);
            GLES20.glUniformMatrix4fv(target.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
            GLES20.glUniformMatrix4fv(target.uScaleMatrix, 1, false, mScaleMatrix, 0);
            GLES20.glUniformMatrix4fv(target.uVPMatrix, 1, false, vpMatrix, 0);
            GLES20.glUniformMatrix4fv(target.uRotateMatrix, 1, false, mRotateMatrix, 0);
            GLES20.glUniform1f(target.uColorDecision, 1.0f);
            // Uploads six floats from mAfterEffectArray. The program's uniform must hold at least
            // that many.
            GLES20.glUniform1fv(target.uAfterEffectArray, 6, mAfterEffectArray, 0);
            GLES20.glUniform1f(target.uMorphRatio, 0.0f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(target.uTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());
            GLES20.glVertexAttrib4fv(target.aColor, mViewTintColor, 0);
            GLES20.glVertexAttribPointer(target.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(target.aCoord);
            GLES20.glVertexAttribPointer(target.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            GLES20.glEnableVertexAttribArray(target.aTexCoord);
            // Draws the quad as indexed triangles using SQUARE_INDICES.length unsigned-short
            // indices. Disabling the two attribute arrays afterwards keeps the state for the next
            // draw call unchanged.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
            GLES20.glDisableVertexAttribArray(target.aCoord);
            GLES20.glDisableVertexAttribArray(target.aTexCoord);
        }
    }

    /**
     * Any id of zero or below leaves that state's cached drawable as it was. The overlays always
     * reset to fixed resources whatever the arguments are, which also undoes any disabled images
     * set by the rec or stroke animations.
     */
    public void setImageSrc(int resNormalId, int resPressedId, int resSelectedId, int resDisabledId) {
        if (resNormalId > 0) {
            mNormalCache.setDrawable(resNormalId, mInf);
        }
        if (resPressedId > 0) {
            mPressedCache.setDrawable(resPressedId, mInf);
        }
        if (resSelectedId > 0) {
            mSelectedCache.setDrawable(resSelectedId, mInf);
        }
        if (resDisabledId > 0) {
            mDisabledCache.setDrawable(resDisabledId, mInf);
        }
        mShutterAni.setImageResource(R.drawable.shutter_record_normal);
        mShutterOutglow.setImageResource(R.drawable.shutter_camera_pressed);
        mShutterStroke.setImageResource(R.drawable.shutter_camera_normal);
        mShutterRecBtn.setImageResource(R.drawable.shutter_record_normal);
        mShutterStopBtn.setImageResource(R.drawable.shutter_stop_normal);
    }

    /**
     * Returns the X scale from the last pre-draw; it is 1 before any frame has run.
     */
    public float getCurrentScale() {
        return this.mCurrentScaleX;
    }

    /**
     * Passes the enabled state to each present effect and to the morphing instance.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.setEnabled(enabled);
        }
        if (mBackgroundProgressEffect != null) {
            mBackgroundProgressEffect.setEnabled(enabled);
        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.setEnabled(enabled);
        }
        if (mShutterRotateEffect != null) {
            mShutterRotateEffect.setEnabled(enabled);
        }
        if (mMorphingInstance != null) {
            mMorphingInstance.setEnabled(enabled);
        }
    }

    /**
     * Only the stroke and top effects follow the button's visibility. The progress and rotate
     * effects and the overlays keep their own.
     */
    public void setVisible(int visivility) {
        super.setVisible(visivility);
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.setVisible(visivility);
        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.setVisible(visivility);
        }
    }

    /**
     * Unbinds every present effect and every overlay. The morphing instance is only dropped, not
     * unbound.
     */
    public void onUnbind() {
        super.onUnbind();
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.getGLViewInstance().onUnbind();
        }
        if (mBackgroundProgressEffect != null) {
            mBackgroundProgressEffect.getGLViewInstance().onUnbind();
        }
        if (mShutterTopEffect != null) {
            mShutterTopEffect.getGLViewInstance().onUnbind();
        }
        if (mShutterRotateEffect != null) {
            mShutterRotateEffect.getGLViewInstance().onUnbind();
        }
        if (mMorphingInstance != null) {
            mMorphingInstance = null;
        }
        mShutterAni.onUnbind();
        mShutterOutglow.onUnbind();
        mShutterStroke.onUnbind();
        mShutterRecBtn.onUnbind();
        mShutterStopBtn.onUnbind();
    }

    /**
     * Fades alpha from 0 to 1 over 300. A decelerate factor of 1.5 slows the end more sharply than
     * the default of 1.0.
     */
    public void showAnimation(AnimatorListener l) {
        onAnimatorAdd(startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300, l)
                .setInterpolator(new DecelerateInterpolator(1.5f)));
    }

    /**
     * Fades out over 100, a third of the fade-in time, using the same easing.
     */
    public void hideAnimation(AnimatorListener l) {
        onAnimatorAdd(startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 100, l)
                .setInterpolator(new DecelerateInterpolator(1.5f)));
    }

    /**
     * Modes 1, 2 and 3 shrink the ani overlay from scale 0.29 to 0 over 200 and return true. Any
     * other mode starts nothing and returns false.
     */
    public boolean showMorphingAnimation(int toMode) {
        switch (toMode) {
            case 3:
            case 2:
            case 1:
                mShutterAni.startAnimator(0.29f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 200, null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Two phases of 150 each. First the overlay shrinks from 1.0 to 0.9 while fading in. The
     * queued runnable then grows it back to 1.0 while fading out. The overlay stays VISIBLE
     * afterwards, but with alpha 0.
     */
    public void showOutglowAnimation() {
        mShutterOutglow.setVisible(View.VISIBLE);
        mShutterOutglow.startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        mShutterOutglow.startAnimator(0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 150, null);
        mInf.getSCInf().getGLCtx().sendCmd(48, new Runnable() {
            public void run() {
                mShutterOutglow.startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                mShutterOutglow.startAnimator(1.0f, 0f, GLAnimatorCreator.TYPE.ALPHA, 150, null);
            }
        }, 150);

    }

    /**
     * While a call is active or the microphone is disallowed, the disabled image replaces the
     * normal one before the shrink. GONE is set after 300, the shrink's own duration, so the
     * button vanishes once it reaches scale 0.
     */
    public void hideRecBtnAnimation() {
        if (TelephonyUtil.phoneInCall(mInf.getSCInf().getActCtx())
                || !MDMUtil.allowMicrophone()) {
            mShutterRecBtn.setImageResource(R.drawable.shutter_record_disabled);
        }
        mShutterRecBtn.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE, 300, null);
        mInf.getSCInf().getGLCtx().sendCmd(48, new Runnable() {
            public void run() {
                mShutterRecBtn.setVisible(View.GONE);
            }
        }, 300);
    }

    /**
     * Skips the animation for modes 0 and 1 unless recording is blocked by a call or the
     * microphone policy; when blocked, it runs for every mode. For example, mode 2 while enabled
     * fades in the normal stroke, and mode 0 during a call fades in the disabled stroke.
     */
    public void showStrokeAnimation(final int toMode) {
        boolean isDisabled = TelephonyUtil.phoneInCall(mInf.getSCInf().getActCtx())
                || !MDMUtil.allowMicrophone();
        if ((toMode == 0 || toMode == 1) && !isDisabled) {
            return;
        }
        if (isDisabled) {
            mShutterStroke.setImageResource(R.drawable.shutter_camera_disabled);
        }
        // The overlay takes the stroke effect's place while it fades in over 300. The runnable
        // then swaps them back, so the effect is visible and the overlay hidden.
        mBackgroundStrokeEffect.getGLViewInstance().setVisible(View.GONE);
        mShutterStroke.setVisible(View.VISIBLE);
        mShutterStroke.startAnimator(0.0F, 1.0F, GLAnimatorCreator.TYPE.ALPHA, 300, null);
        mInf.getSCInf().getGLCtx().sendCmd(48, new Runnable() {
            public void run() {
                mBackgroundStrokeEffect.getGLViewInstance().setVisible(View.VISIBLE);
                mShutterStroke.setVisible(View.GONE);
            }
        }, 300);
    }

    /**
     * A press pulse on the stroke effect: shrink from 1.0 to 0.9, then after 150 grow back. It
     * does nothing when the effect is hidden.
     */
    public void showPressAnimation() {
        if (!mBackgroundStrokeEffect.getGLViewInstance().isVisible()) {
            return;
        }
        mBackgroundStrokeEffect.getGLViewInstance().startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        mInf.getSCInf().getGLCtx().sendCmd(48, new Runnable() {
            public void run() {
                // Visibility is checked again because the effect can be hidden during the 150
                // delay, for example by showStrokeAnimation. In that case the grow-back phase is
                // dropped.
                if (!mBackgroundStrokeEffect.getGLViewInstance().isVisible()) {
                    return;
                }
                mBackgroundStrokeEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
            }
        }, 150);
    }

    /**
     * Does nothing when no stroke effect has been assigned.
     */
    public void setBackgroundStrokeVisibility(int visibility) {
        if (mBackgroundStrokeEffect != null) {
            mBackgroundStrokeEffect.getGLViewInstance().setVisible(visibility);
        }
    }

    /**
     * Scales from 0 to 1 when showing and from 1 to 0 when hiding, over 300. In both directions,
     * visibility changes only when the runnable fires after that same 300 delay.
     */
    public void showHideStopBtnAnimation(final boolean show) {
        mShutterStopBtn.startAnimator(show ? 0.0f : 1.0f, show ? 1.0f : 0.0f, GLAnimatorCreator.TYPE.SCALE, 300, null);
        mInf.getSCInf().getGLCtx().sendCmd(48, new Runnable() {
            public void run() {
                mShutterStopBtn.setVisible(show ? View.VISIBLE : View.GONE);
            }
        }, 300);
    }
}
