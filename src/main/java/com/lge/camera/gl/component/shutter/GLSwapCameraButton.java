/*
 * Draws a camera-switch button whose accessibility label tracks the current camera and shot mode.
 * The button slides horizontally toward positions measured from the right screen edge, slides
 * vertically between positions the caller gives, and adds an optional external rotation to its
 * draw angle. setRotateAnimator supplies the animator that onDraw reads each frame.
 * cancelAllAnimation empties the inherited animator map.
 */
package com.lge.camera.gl.component.shutter;

import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLSwapCameraButton extends GLBtn {

    /**
     * Null means no extra rotation; otherwise its current value is added to the angle onDraw
     * receives.
     */
    private GLAnimator mRotateAnimator = null;

    public GLSwapCameraButton(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
    }

    @Override
    public void setPosParam(GLPosParam param) {
        super.setPosParam(param);

        setContentsDescription();
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotateDegree, RenderProgram program, RenderProgramStencil programStencil) {
        setBlendFunc(false);
        // Angles are combined with % 360, so 270 plus an animator value of 180 gives 450 % 360 =
        // 90.
        super.onDraw(vpMatrix, mRotateAnimator != null ? (rotateDegree + mRotateAnimator.getCurrValue()) % 360 : rotateDegree, program, programStencil);

        setBlendFunc(true);

    }

    public void setContentsDescription() {
        int strResource;
        if (getSCInf().isRearCamera()) { // rear -> front
            strResource = R.string.switch_to_front_camera;
        } else { // front -> rear
            strResource = R.string.switch_to_rear_camera;
        }
        // This check runs after the camera check, so dual-recording mode always overrides the
        // front or rear label.
        if ("mode_swivel_dual_recording".equals(mInf.getSCInf().getCurShotMode())) {
            strResource = R.string.dual_recording_switch_screen;
        }
        setContentsDescription(R.id.acc_btn_switch, getSCInf().getActCtx().getString(strResource) + " " + getSCInf().getActCtx().getString(R.string.button));
    }

    public void moveToOut() {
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

    public void moveToIn() {
        // A MAX content size selects 0.045 rather than 0.075, so the value ends closer to the
        // right bound.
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

    public void moveToUpDown(float startY, float endY) {
        GLAnimator animator = startAnimator(
                startY, endY,
                GLAnimatorCreator.TYPE.TRANSLATE_Y,
                500, null);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        onAnimatorAdd(animator);
    }

    public void cancelAllAnimation() {
        // The map may be null here, so clearing is guarded.
        if (mAnimatorMap != null) {
            mAnimatorMap.clear();
        }
    }

    public void setRotateAnimator(GLAnimator rotateAnimator) {
        mRotateAnimator = rotateAnimator;
    }
}
