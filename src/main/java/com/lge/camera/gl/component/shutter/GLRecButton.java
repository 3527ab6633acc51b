/*
 * Implements the video record shutter button: a stroke ring, a top layer and the record icon, with
 * accessibility text that follows the recording state. setImageSrc hands off to setRecImageSrc and
 * the constructor to getStrokeEffect. Both are overridable, so a subclass can change the ring and
 * images and still use changeRecBtnState, showRecBtnAnimation and showPressAnimation as they are.
 * setEnabled swaps the normal and disabled drawables before passing the flag to the base class.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLRecButton extends GLShutterButtonBase {
    public GLRecButton(GLViewBaseInf inf) {
        super(inf);
        // getStrokeEffect is called from this constructor, so an override runs before the
        // subclass's own field initializers and cannot rely on them.
        this.mBackgroundStrokeEffect = getStrokeEffect();
        this.mShutterTopEffect = new ShutterRecLayerEffect(this.mInf);
    }

    protected ShutterLayerEffect getStrokeEffect() {
        return new ShutterStrokeLoadingEffect(this.mInf);
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        setContentsDescription(R.id.acc_btn_recording, getSCInf().getActCtx().getString(R.string.accessiblity_start_recording) + " " + getSCInf().getActCtx().getString(R.string.button));
    }

    public void setImageSrc(int imageBtnSrc, int imageGlowSrc, int imageBtnStopSrc, int imageBtnDisabledSrc) {
        super.setImageSrc(imageBtnSrc, imageGlowSrc, imageBtnStopSrc, imageBtnDisabledSrc);
        setRecImageSrc();
    }

    /**
     * The ring and the top layer get the same normal camera drawable; setRecStopBg later replaces
     * only the top layer's image.
     */
    protected void setRecImageSrc() {
        this.mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_normal, getSCInf().getActCtx());
        this.mShutterTopEffect.setImageResource(R.drawable.shutter_camera_normal, getSCInf().getActCtx());
        this.mShutterRecBtn.setImageResource(R.drawable.shutter_record_normal);
    }

    public void setRecStopBg(int resId) {
        this.mShutterTopEffect.setImageResource(resId, getSCInf().getActCtx());
    }

    /**
     * The stop-button animation starts on the caller's thread, while the description update is
     * posted through runOnUiGLView. isRecording is final so the runnable can capture it; true
     * announces stop recording and false announces start recording.
     */
    public void changeRecBtnState(final boolean isRecording) {
        showHideStopBtnAnimation(isRecording);
        this.mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            public void run() {
                if (isRecording) {
                    GLRecButton.this.setContentsDescription(R.id.acc_btn_recording, GLRecButton.this.getSCInf().getActCtx().getString(R.string.accessiblity_stop_recording) + " " + GLRecButton.this.getSCInf().getActCtx().getString(R.string.button));
                } else {
                    GLRecButton.this.setContentsDescription(R.id.acc_btn_recording, GLRecButton.this.getSCInf().getActCtx().getString(R.string.accessiblity_start_recording) + " " + GLRecButton.this.getSCInf().getActCtx().getString(R.string.button));
                }
            }
        });
    }

    public void showRecBtnAnimation(int mode) {
        int duration;
        // Modes 1, 2 and 3 show the icon at full scale at once; any other mode scales it from 0 to
        // 1 over 300.
        if (mode == 1 || mode == 2 || mode == 3) {
            duration = 0;
        } else {
            duration = 300;
        }
        this.mShutterRecBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE, (long) duration, null);
        // The visibility call is queued with 300 in every mode, even when the scale animation took
        // 0.
        this.mInf.getSCInf().sendCmd(48, new Runnable() {
            public void run() {
                GLRecButton.this.mShutterRecBtn.setVisible(0);
            }
        }, 300);
    }

    public void showPressAnimation() {
        this.mShutterTopEffect.getGLViewInstance().startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        // Every use of the stroke effect is null-checked, so the pulse still runs on the top layer
        // when there is no stroke effect.
        if (this.mBackgroundStrokeEffect != null) {
            this.mBackgroundStrokeEffect.getGLViewInstance().startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
        }
        this.mInf.getSCInf().sendCmd(48, new Runnable() {
            public void run() {
                GLRecButton.this.mShutterTopEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                if (GLRecButton.this.mBackgroundStrokeEffect != null) {
                    GLRecButton.this.mBackgroundStrokeEffect.getGLViewInstance().startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                }
            }
        }, 150);
        // The progress layer pulses only when it has the stroke-layer type and is currently
        // visible, so a hidden progress ring is left alone.
        if ((this.mBackgroundProgressEffect instanceof ShutterStrokeLayerEffect) && ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).isVisible()) {
            ((ShutterStrokeLayerEffect) this.mBackgroundProgressEffect).startAnimator(1.0f, 0.9f, GLAnimatorCreator.TYPE.SCALE, 150, null);
            this.mInf.getSCInf().sendCmd(48, new Runnable() {
                public void run() {
                    ((ShutterStrokeLayerEffect) GLRecButton.this.mBackgroundProgressEffect).startAnimator(0.9f, 1.0f, GLAnimatorCreator.TYPE.SCALE, 150, null);
                }
            }, 150);
        }
    }

    public void setEnabled(boolean enabled) {
        // The top layer is hidden only inside this guard, so it keeps its visibility when there is
        // no stroke effect; the base setEnabled runs last, after the drawables are swapped.
        if (this.mBackgroundStrokeEffect != null) {
            this.mBackgroundStrokeEffect.setImageResource(enabled ? R.drawable.shutter_camera_normal : R.drawable.shutter_camera_disabled, getSCInf().getActCtx());
            this.mShutterTopEffect.setVisible(8);
        }
        this.mShutterRecBtn.setImageResource(enabled ? R.drawable.shutter_record_normal : R.drawable.shutter_record_disabled);
        super.setEnabled(enabled);
    }
}
