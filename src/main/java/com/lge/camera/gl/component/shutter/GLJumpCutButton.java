/*
 * Shutter button for jump-cut capture, drawn with a loading stroke effect around it.
 * startLoadingAnimation swaps that stroke's image between a loading drawable and the normal stroke
 * drawable, and starts or stops its animation. changeJumpCutBtnState shows or hides the stop
 * button through the base class.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLJumpCutButton extends GLShutterButtonBase {

    public GLJumpCutButton(GLViewBaseInf viewBaseInf) {
        super(viewBaseInf);

        // Must stay a ShutterStrokeLoadingEffect, because startLoadingAnimation casts to that
        // type.
        mBackgroundStrokeEffect = new ShutterStrokeLoadingEffect(mInf);
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.shutter_button));
    }

    @Override
    public void setImageSrc(int bgNormal, int bgEffect, int shutterNormal, int shutterPressed) {
        // After the base assigns its images, the stroke and stop-button images are replaced with
        // fixed drawables, whatever arguments were passed.
        super.setImageSrc(bgNormal, bgEffect, shutterNormal, shutterPressed);

        mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, getSCInf().getActCtx());

        mShutterStopBtn.setImageResource(R.drawable.shutter_timer_stop_normal);
    }

    public void changeJumpCutBtnState(boolean state){
        showHideStopBtnAnimation(state);
    }

    public void startLoadingAnimation(boolean state){
        if (state) {
            mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_loading, getSCInf().getActCtx());
            ((ShutterStrokeLoadingEffect)mBackgroundStrokeEffect).startLoadingAnimation(true);
        }else{
            mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_stroke_camera, getSCInf().getActCtx());
            ((ShutterStrokeLoadingEffect)mBackgroundStrokeEffect).startLoadingAnimation(false);

        }
        requestRender();
    }
}
