/*
 * Draws a snapshot shutter button through the shutter base class, with a stroke-loading background
 * layer, and slides the button sideways on demand. Each move method turns a fixed fraction into
 * screen units with GLPosParam.getScaledValueByWidth. It adds that value to the left screen edge,
 * or subtracts it from the right edge, together with half the button width. It passes that value
 * and the button's current centre X to startAnimator as a 500 ms horizontal translation with a
 * decelerating curve, then registers the animator through onAnimatorAdd.
 */
package com.lge.camera.gl.component.shutter;

import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLSnapShotBtn extends GLShutterButtonBase {

    public GLSnapShotBtn(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);

        // The stroke layer is created here because setImageSrc sets its drawable without a null
        // check.
        this.mBackgroundStrokeEffect = new ShutterStrokeLoadingEffect(mInf);
    }

    @Override
    public void setPosParam(GLPosParam param) {
        super.setPosParam(param);
        // The accessibility label is reset each time a position is applied, joining the live-shot
        // string and the word for button with one space.
        setContentsDescription(R.id.acc_btn_snapshot, getSCInf().getActCtx().getString(R.string.sp_live_shot_NORMAL) + " " + getSCInf().getActCtx().getString(R.string.button));
    }

    @Override
    public void setImageSrc(int rscOffID,
            int rscOnID, int rscClickID, int rscDisableID) {
        super.setImageSrc(rscOffID, rscOnID, rscClickID, rscDisableID);

        // The stroke drawable follows the swivel state at the time of this call, so a later swivel
        // change shows only after setImageSrc runs again.
        this.mBackgroundStrokeEffect.setImageResource(mInf.getSCInf().isSwivelState() ? R.drawable.swivel_shutter_icon_photo_normal : R.drawable.shutter_icon_camera_normal, getSCInf().getActCtx());
        this.mShutterOutglow.setImageResource(R.drawable.swivel_shutter_icon_photo_glow);
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotateDegree, RenderProgram program, RenderProgramStencil programStencil) {
        // Blending is set with false only for the base draw and set back with true right after, so
        // the change does not carry into views drawn later.
        setBlendFunc(false);

        super.onDraw(vpMatrix, rotateDegree, program, programStencil);

        setBlendFunc(true);
    }

    public void moveToOut() {
        float scrA = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(),
                RC.get(mInf).getSizeP(false, 0.129f),
                Utils.getLCDsize(getSCInf().getActCtx(), true));

        // The edge value is the left bound plus the scaled offset plus half the width; for
        // example, left 0, offset 100 and width 80 give 140.
        GLAnimator animator = startAnimator(
                getSCInf().getGLCtx().getScreenBound().left + scrA + (this.mMyPosition.width / 2.0f), this.mMyPosition.centerX(),
                GLAnimatorCreator.TYPE.TRANSLATE_X,
                500, null);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        onAnimatorAdd(animator);
    }

    public void moveToIn() {
        float scrA = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(),
                RC.get(mInf).getSizeP(false, 0.075f),
                Utils.getLCDsize(getSCInf().getActCtx(), true));

        GLAnimator animator = startAnimator(
                getSCInf().getGLCtx().getScreenBound().left + scrA + (this.mMyPosition.width / 2.0f), this.mMyPosition.centerX(),
                GLAnimatorCreator.TYPE.TRANSLATE_X,
                500, null);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        onAnimatorAdd(animator);
    }

    public void moveToOutOtherSide() {
        float scrA = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(),
                RC.get(mInf).getSizeP(false, 0.129f),
                Utils.getLCDsize(getSCInf().getActCtx(), true));

        GLAnimator animator = startAnimator(
                getSCInf().getGLCtx().getScreenBound().getRight() - scrA - (this.mMyPosition.width / 2.0f), this.mMyPosition.centerX(),
                GLAnimatorCreator.TYPE.TRANSLATE_X,
                500, null);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        onAnimatorAdd(animator);
    }

    public void moveToInOtherSide() {
        // When the content size is MAX, the smaller fraction 0.045 replaces 0.075, so the edge
        // value lands nearer the right bound.
        boolean vafFullVisibility = RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX;

        float scrA = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(),
                RC.get(mInf).getSizeP(false, vafFullVisibility ? 0.045f : 0.075f),
                Utils.getLCDsize(getSCInf().getActCtx(), true));

        GLAnimator animator = startAnimator(
                getSCInf().getGLCtx().getScreenBound().getRight() - scrA - (this.mMyPosition.width / 2.0f), this.mMyPosition.centerX(),
                GLAnimatorCreator.TYPE.TRANSLATE_X,
                500, null);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        onAnimatorAdd(animator);
    }
}
