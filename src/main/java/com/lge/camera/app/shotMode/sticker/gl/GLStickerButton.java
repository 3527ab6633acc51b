/*
 * Renders a sticker shutter in up to three layers: a stroke background, the button's own textured
 * quad, and a morphing top effect that shows the sticker icon or the recording state. It also
 * turns touches into press, click and long-click callbacks. onTouchEvent records the press time
 * and position on ACTION_DOWN. onPreDraw then checks the elapsed wall-clock time on each frame and
 * fires a long click after 500 ms, which moves the shared state out of idle so the following
 * ACTION_UP sends no click. Clicks and long clicks happen only while the sticker icon is drawn,
 * and flags set by setIconDraw, setBackgroundDraw and showHideStroke decide which layers onDraw
 * issues.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.ShutterStrokeLayerEffect;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class GLStickerButton extends GLShutterButtonBase {

    /**
     * Press time in milliseconds after which onPreDraw reports a long click.
     */
    public static final int LONGCLICK_DURATION = 500;

    private static final int STATE_IDLE = 0;
    private static final int STATE_CLICK = 1;
    private static final int STATE_LONG_CLICK = 2;

    private StickerShutterMorphingEffect mStickerShutterMorphingEffect = null;

    private boolean mStickerIconDraw = false;
    private boolean mBackgroundDraw = false;
    private boolean mShowStroke = true;

    /**
     * Stays idle until a click or long click is sent for the current press; any value other than
     * idle blocks the other callback from firing.
     */
    private AtomicInteger mClickOrLongClick = new AtomicInteger(STATE_IDLE);
    /**
     * Last in-bounds touch position, zeroed whenever the press ends.
     */
    private float mTouched[] = {0, 0};
    /**
     * Wall-clock start of the current press. It becomes -1 after a release, a cancel or a fired
     * long click, which also stops the rendering duration from being updated.
     */
    private long mTouchDurTime = 0;
    private boolean mLongClickSent = false;

    public GLStickerButton(GLViewBaseInf baseInf) {
        super(baseInf);

        mBackgroundStrokeEffect = new ShutterStrokeLayerEffect(mInf);
        // The morphing effect is stored in both fields: mShutterTopEffect for generic drawing and
        // image calls, and the typed field for the sticker, enable and morph calls.
        mShutterTopEffect = mStickerShutterMorphingEffect = new StickerShutterMorphingEffect(mInf);
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);
        // Each layout pass resets the accessibility text to the plain shutter label.
        setContentDescriptionDefault();
    }

    /**
     * All three description setters write to the same acc_btn_shutter id, so each call replaces
     * the previous text.
     */
    public void setContentDescriptionDefault() {
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.shutter_button));
    }

    public void setContentDescriptionStopRecording() {
        String text = getSCInf().getActCtx().getString(R.string.accessiblity_stop_recording)
                + " " + getSCInf().getActCtx().getString(R.string.button);
        setContentsDescription(R.id.acc_btn_shutter, text);
    }

    public void setContentDescriptionCreateAvatar() {
        setContentsDescription(R.id.acc_btn_shutter, getSCInf().getActCtx().getString(R.string.create_my_avatar));
    }

    @Override
    public void onPreDraw(AniInfo ani) {
        // Long-click detection runs only while the button is pressed, still idle and showing the
        // icon. Once a long click fires, the state is no longer idle and the check stops.
        if (mIsTouched
                && mClickOrLongClick.get() == STATE_IDLE
                && mStickerIconDraw) {
            long current = System.currentTimeMillis();
            long diff = current - mTouchDurTime;
            if (diff > LONGCLICK_DURATION) {
                mClickOrLongClick.set(STATE_LONG_CLICK);
                if (mInf != null) {
                    // Setting -1 also keeps the duration update below from running again for this
                    // press.
                    mTouchDurTime = -1;
                    mInf.onLongClick();
                }
            }

            super.onPreDraw(ani);
            // mDurationForRendering follows the press time with a floor of 100 ms: 30 ms into a
            // press gives 100, and 300 ms gives 300. It is set after super.onPreDraw, so it
            // replaces any value the base assigned this frame.
            if (mTouchDurTime > 0) {
                mDurationForRendering = Math.max(0, diff);
            }
            if (mTouchDurTime > 0) {
                mDurationForRendering = Math.max(mDurationForRendering, 100L);
            }
        } else {
            super.onPreDraw(ani);
        }
    }

    /**
     * Layers are issued in this order: the stroke background (only with the icon), the button's
     * own quad when the stroke is shown, then the top effect unless background-only mode is on.
     */
    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilShader) {
        // draw background when we draw sticker icon
        if (mBackgroundStrokeEffect != null && mStickerIconDraw) {
            mBackgroundStrokeEffect.getGLViewInstance().onDraw(vpMatrix, zRotation, program, stencilShader);
        }
        if (mShowStroke) {
            onDrawInner(vpMatrix, zRotation, program);
        }
        if (mShutterTopEffect != null && !mBackgroundDraw) {
            mShutterTopEffect.getGLViewInstance().onDraw(vpMatrix, zRotation, program, stencilShader);
        }
    }

    private void onDrawInner(float[] vpMatrix, float alpha, RenderProgram program) {
        Matrix.rotateM(mRotateMatrix, 0, 0, 0 , 0 , 1);

        // The uniforms take the button's current translate, scale and rotate matrices; color
        // decision 1 and morph ratio 0 are fixed for this quad.
        GLES30.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        GLES30.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        GLES30.glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        GLES30.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        GLES30.glUniform1f(program.uColorDecision, 1.0f);
        GLES30.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        GLES30.glUniform1f(program.uMorphRatio, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glUniform1i(program.uTexture, 0);
        // The normal texture is bound whatever the pressed state. The tint switches to the
        // disabled color when the button is disabled.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mNormalCache.mTextureHandle);

        if (!mIsEnabled) {
            GLES30.glVertexAttrib4fv(program.aColor, mDisableColor, 0);
        } else {
            GLES30.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        }

        // Each vertex has three floats of position and two of texture coordinate, read from
        // client-side buffers.
        GLES30.glVertexAttribPointer(program.aCoord, 3, GLES30.GL_FLOAT, false, 0, mVertexBuffer);
        GLES30.glEnableVertexAttribArray(program.aCoord);

        GLES30.glVertexAttribPointer(program.aTexCoord, 2, GLES30.GL_FLOAT, false, 0, mTextureBuffer);
        GLES30.glEnableVertexAttribArray(program.aTexCoord);

        // Draw the image
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES30.GL_UNSIGNED_SHORT, mIndexBuffer);

        // Both attribute arrays are disabled again so they are not left enabled for the next draw
        // call.
        GLES30.glDisableVertexAttribArray(program.aCoord);
        GLES30.glDisableVertexAttribArray(program.aTexCoord);
    }

    @Override
    public void setImageSrc(int resourceOffId, int resourceOnId, int disableId, int tint) {
        // The off image passed in is replaced by the fixed normal shutter drawable, and the stroke
        // layer gets the shutter background image.
        super.setImageSrc(R.drawable.shutter_camera_normal, resourceOnId, disableId, tint);
        mBackgroundStrokeEffect.setImageResource(R.drawable.shutter_camera_bg, getSCInf().getActCtx());
    }

    public void setEffectImage(Bitmap effect) {
        // copy(..., true) makes a mutable bitmap, so the displayed image and the pressed image are
        // separate objects.
        Bitmap img = effect.copy(effect.getConfig(), true);
        mShutterTopEffect.setIamge(img);
        mShutterTopEffect.setImagePressedResource(effect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the enabled state of the morphing layer in step with the button.
        if (mStickerShutterMorphingEffect != null) {
            mStickerShutterMorphingEffect.setEnabled(enabled);
        }
    }

    public void changeRecBtnState(boolean isVideoRecording) {
        mStickerShutterMorphingEffect.getMorphState().startMorphing(isVideoRecording);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        // A disabled or hidden button drops any press in progress and consumes nothing.
        if (!mIsEnabled || !isVisible()) {
            mTouched[0] = 0;
            mTouched[1] = 0;

            mClickOrLongClick.set(STATE_IDLE);
            mIsTouched = false;
            return false;
        }

        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the button starts tracking and is consumed; a press outside
                // falls through to return false.
                if (mMyPosition.contains(coords[0], coords[1])) {
                    mTouched[0] = coords[0];
                    mTouched[1] = coords[1];
                    mTouchDurTime = System.currentTimeMillis();

                    mClickOrLongClick.set(STATE_IDLE);

                    mIsTouched = true;
                    if (mInf != null) {
                        mInf.onPressed(true);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean isProcessed = false;
                // A click needs a press that started here, a release still inside, horizontal
                // drift under a fifth of the width, and no long click already sent. Drift is
                // measured from the last ACTION_MOVE sample, not from the down point: a width of
                // 200 allows under 40 from that sample.
                if (mIsTouched
                        && mMyPosition.contains(coords[0], coords[1])
                        && Math.abs(coords[0] - mTouched[0]) < mMyPosition.width / 5f
                        && mStickerIconDraw
                        && mClickOrLongClick.get() == STATE_IDLE) {
                    mClickOrLongClick.set(STATE_CLICK);
                    if (mInf != null) {
                        mInf.onClick();
                    }
                    isProcessed = true;
                }

                // Press state is cleared and an unpressed state is reported on every release,
                // clicked or not; true is returned only when a click was sent.
                mTouched[0] = 0;
                mTouched[1] = 0;
                mTouchDurTime = -1;
                mIsTouched = false;
                mClickOrLongClick.set(STATE_IDLE);
                if (mInf != null) {
                    mInf.onPressed(false);
                }
                return isProcessed;

            case MotionEvent.ACTION_MOVE:
                // Moving out of the button ends the press, so a later release inside cannot click.
                if (mIsTouched && mMyPosition.contains(coords[0], coords[1])) {
                    mTouched[0] = coords[0];
                    mTouched[1] = coords[1];

                    return true;
                } else {
                    mTouched[0] = 0;
                    mTouched[1] = 0;
                    mClickOrLongClick.set(STATE_IDLE);

                    mIsTouched = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets like a release but never sends a click.
                mTouched[0] = 0;
                mTouched[1] = 0;
                mTouchDurTime = -1;
                mIsTouched = false;
                mClickOrLongClick.set(STATE_IDLE);
                if (mInf != null) {
                    mInf.onPressed(false);
                }
                break;
        }

        return false;
    }

    public void setShutterItem(ItemSticker itemSticker) {
        // Setting an item also turns icon drawing on, which allows clicks and long clicks.
        mStickerShutterMorphingEffect.setShutterItem(itemSticker);
        setIconDraw(true);
    }

    public void setIconDraw(boolean draw) {
        // Any change to icon drawing also leaves background-only mode, so the top effect is drawn
        // again.
        setBackgroundDraw(false);
        mStickerIconDraw = draw;
        mStickerShutterMorphingEffect.setIconDraw(draw);
    }

    public void setBackgroundDraw(boolean draw) {
        // When true, onDraw skips the top effect layer.
        mBackgroundDraw = draw;
    }

    public void showHideStroke(boolean showStroke) {
        // Controls whether onDraw renders the button's own quad.
        mShowStroke = showStroke;
    }
}
