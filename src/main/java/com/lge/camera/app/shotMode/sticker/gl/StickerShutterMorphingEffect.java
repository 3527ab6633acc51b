/*
 * Draws the sticker-mode shutter icon as a textured disc that can morph toward a rounded square.
 * makeVertexBuffer builds two fans with the same vertex count, a circle and a superellipse, and
 * makeTextureBuffer builds UVs that match them. onDraw passes both vertex fans to the program as
 * aCoord and aMorphCoord, along with the MorphState ratio. The make*Buffer methods must run before
 * onPreDraw, which dereferences all three buffers. onPreDraw must then run before each onDraw: it
 * rewinds the buffers, advances the morph ratio, rebuilds the matrices and refreshes the normal
 * texture from the sticker icon.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.gl.component.shutter.GLShutterButtonBase;
import com.lge.camera.gl.component.shutter.ShutterLayerEffect;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.MorphState;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils.UV;
import com.lge.camera.gl.utils.CameraGLUtils.Vertex;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class StickerShutterMorphingEffect extends GLViewBase implements ShutterLayerEffect {
    private ItemSticker mShutterImageItem;
    private boolean mDrawHandle = false;
    /**
     * Degrees between ring points. The vertex loop and the UV loop both use it, so their point
     * counts stay equal.
     */
    private float angleStep = 1.0f;
    protected FloatBuffer mVertexBufferSquare;
    /**
     * Tint that replaces mViewTintColor in onDraw when the icon is not in original form and the
     * view is disabled.
     */
    protected final float[] mRecMorphDisableSaturateColor = new float[]{0.9f, 0.0f, 0.0f, 0.7f};
    /**
     * Exponent of the superellipse and divisor for its radius. With 8, a 200x160 parent gives a
     * circle radius of 80 (half the shorter side) and a square radius of 160/8 = 20.
     */
    protected int mCoefficient = 8;
    /**
     * Vertex count passed to glDrawArrays, set by makeVertexBuffer.
     */
    protected int mVertexCount;
    protected float[] mMorphColor = new float[]{0.75f, 0.1f, 0.1f, 1.0f};
    public MorphState mMorphState = new MorphState(150.0f);

    public StickerShutterMorphingEffect(GLViewBaseInf inf) {
        super(inf);
        // The selected cache holds the stop icon, which onDraw binds once the morphed form is
        // reached.
        this.mSelectedCache.setDrawable(R.drawable.shutter_stop_normal, inf.getSCInf().getActCtx());
    }

    public MorphState getMorphState() {
        return this.mMorphState;
    }

    /**
     * Vertex geometry depends on the parent's size, so it must be rebuilt when that size changes.
     */
    public void makeVertexBuffer() {
        GLShutterButtonBase parent = (GLShutterButtonBase) getParent();
        float widthOffset = Math.abs(parent.getPosition().width / 2.0f);
        float heightOffset = Math.abs(parent.getPosition().height / 2.0f);
        // The shorter half-side is used so the circle fits inside the parent's rectangle.
        float minOffset = Math.min(widthOffset, heightOffset);
        float widthOffset2 = Math.abs(parent.getPosition().width / ((float) this.mCoefficient));
        float heightOffset2 = Math.abs(parent.getPosition().height / ((float) this.mCoefficient));
        float minOffset2 = Math.min(widthOffset2, heightOffset2);
        ArrayList<Vertex> outPutArray = new ArrayList();
        ArrayList<Vertex> outPutArraySquare = new ArrayList();
        outPutArray.add(new Vertex(0.0f, 0.0f, 0.0f));
        outPutArraySquare.add(new Vertex(0.0f, 0.0f, 0.0f));
        // With angleStep 1 this is 361. The loop runs angle = 0..361 inclusive, giving 362 ring points
        // plus the centre, so 363 vertices. The ring passes 360 degrees and overlaps its start,
        // which closes the triangle fan.
        int index = (int) ((360.0f / this.angleStep) + 1.0f);
        float angle = 0.0f;
        while (angle <= ((float) index)) {
            double convertValue = (double) angle;
            float cos = (float) Math.cos(Math.toRadians(convertValue));
            // Only the vertex y is negated; the UV loop uses +sin, so texture v runs opposite to
            // vertex y.
            float sin = (-((float) Math.sin(Math.toRadians(convertValue))));
            outPutArray.add(new Vertex(cos * minOffset, sin * minOffset, 0.0f));
            float x = cos * minOffset2;
            float y = sin * minOffset2;
            // Rounded-square (superellipse) outline used as the morph target
            float yValue = (float) (((double) Math.signum(y)) * Math.pow(Math.pow((double) minOffset2, (double) this.mCoefficient) - Math.pow((double) x, (double) this.mCoefficient), 1.0f / this.mCoefficient));
            outPutArraySquare.add(new Vertex(x, yValue, 0.0f));
            angle += this.angleStep;
        }
        this.mVertexCount = outPutArray.size();
        // The buffer is sized on the first call and only cleared afterwards, so later calls rely
        // on mVertexCount staying the same.
        if (this.mVertexBuffer == null) {
            this.mVertexBuffer = ByteBuffer.allocateDirect((this.mVertexCount * 3) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBuffer.clear();
        }
        for (int i = 0; i < outPutArray.size(); i++) {
            this.mVertexBuffer.put(outPutArray.get(i).data);
        }
        if (this.mVertexBufferSquare == null) {
            this.mVertexBufferSquare = ByteBuffer.allocateDirect((this.mVertexCount * 3) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mVertexBufferSquare.clear();
        }
        for (int i = 0; i < outPutArraySquare.size(); i++) {
            this.mVertexBufferSquare.put(outPutArraySquare.get(i).data);
        }
    }

    public void makeIndexBuffer() {
    }

    /**
     * Maps the centre to (0.5, 0.5) and the ring to a circle of radius 0.5, using the same loop
     * bounds as makeVertexBuffer so the UV count equals mVertexCount.
     */
    public void makeTextureBuffer() {
        int outPutHeight = (int) ((360.0f / this.angleStep) + 1.0f);
        ArrayList<UV> outPutArray = new ArrayList();
        outPutArray.add(new UV(0.5f, 0.5f));
        float angle = 0.0f;
        while (angle <= ((float) outPutHeight)) {
            double convertValue = (double) angle;
            float cos = ((float) Math.cos(Math.toRadians(convertValue))) * 0.5f;
            float sin = ((float) Math.sin(Math.toRadians(convertValue))) * 0.5f;
            outPutArray.add(new UV(cos + 0.5f, sin + 0.5f));
            angle += this.angleStep;
        }
        if (this.mTextureBuffer == null) {
            this.mTextureBuffer = ByteBuffer.allocateDirect((outPutArray.size() * 2) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            this.mTextureBuffer.clear();
        }
        for (int i = 0; i < outPutArray.size(); i++) {
            this.mTextureBuffer.put(outPutArray.get(i).data);
        }
    }

    /**
     * Draws nothing when hidden, when setIconDraw(false) was called, when there is no normal
     * texture or sticker item, or when the item's icon bitmap is recycled. A null icon still
     * draws.
     */
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilProgram) {
        if (isVisible() && this.mDrawHandle && this.mNormalCache.mTextureHandle != 0) {
            if (this.mShutterImageItem != null && (this.mShutterImageItem.mIcon == null || !this.mShutterImageItem.mIcon.isRecycled())) {
                float[] saturateColor = this.mViewTintColor;
                // In original form the icon follows the device rotation. While morphing it turns
                // by 90 × ratio (ratio 0.5 gives 45 degrees), and at a ratio of exactly 1 it
                // returns to zRotation.
                if (this.mMorphState.isOriginalForm()) {
                    Matrix.rotateM(this.mRotateMatrix, 0, zRotation, 0.0f, 0.0f, 1.0f);
                } else {
                    if (!this.mIsEnabled) {
                        saturateColor = this.mRecMorphDisableSaturateColor;
                        // The forced blend mode is reset by setBlendFunc(false) after the draw.
                        setBlendFuncForcely(4);
                    }
                    if (Float.compare(this.mMorphState.getMorphRatio(), 1.0f) == 0) {
                        Matrix.rotateM(this.mRotateMatrix, 0, zRotation, 0.0f, 0.0f, 1.0f);
                    } else {
                        Matrix.rotateM(this.mRotateMatrix, 0, 90.0f * this.mMorphState.getMorphRatio(), 0.0f, 0.0f, 1.0f);
                    }
                }
                glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
                glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
                glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
                glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
                glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
                glUniform1f(program.uColorDecision, 1.0f);
                // The ratio is sent only while morphing; at any other time the program receives 0.
                if (this.mMorphState.isMorphing()) {
                    glUniform1f(program.uMorphRatio, this.mMorphState.getMorphRatio());
                } else {
                    glUniform1f(program.uMorphRatio, 0.0f);
                }
                // 33984 is GL_TEXTURE0, bound to sampler unit 0.
                glActiveTexture(33984);
                glUniform1i(program.uTexture, 0);
                glVertexAttrib4fv(program.aColor, saturateColor, 0);
                // The morphed form shows the selected (stop) texture; every other state shows the
                // normal texture built from the sticker.
                if (this.mMorphState.isMorphedForm()) {
                    glBindTexture(3553, this.mSelectedCache.mTextureHandle);
                } else {
                    glBindTexture(3553, this.mNormalCache.mTextureHandle);
                }
                // 5126 is GL_FLOAT: two floats per UV, three per vertex. All three arrays hold
                // mVertexCount entries.
                glVertexAttribPointer(program.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
                glEnableVertexAttribArray(program.aTexCoord);
                glVertexAttribPointer(program.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
                glEnableVertexAttribArray(program.aCoord);
                glVertexAttribPointer(program.aMorphCoord, 3, 5126, false, 0, getAnimTargetVertexBuffer());
                glEnableVertexAttribArray(program.aMorphCoord);
                // 6 is GL_TRIANGLE_FAN, so vertex 0 (the centre) joins every pair of adjacent ring
                // points.
                glDrawArrays(6, 0, this.mVertexCount);
                glDisableVertexAttribArray(program.aCoord);
                glDisableVertexAttribArray(program.aMorphCoord);
                glDisableVertexAttribArray(program.aTexCoord);
                setBlendFunc(false);
            }
        }
    }

    /**
     * Supplies the shape onDraw passes as aMorphCoord; the default is the superellipse.
     */
    protected FloatBuffer getAnimTargetVertexBuffer() {
        return this.mVertexBufferSquare;
    }

    public void onPreDraw(AniInfo parentAniInfo) {
        super.onPreDraw(parentAniInfo);
        // glVertexAttribPointer reads from the buffer's current position, and the make*Buffer puts
        // leave it at the end, so the buffers are rewound here.
        this.mVertexBuffer.position(0);
        this.mVertexBufferSquare.position(0);
        this.mTextureBuffer.position(0);
        this.mMorphState.calculateRatio();
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        GLShutterButtonBase parent = (GLShutterButtonBase) getParent();
        // The tint's alpha tracks the animation alpha.
        this.mViewTintColor[3] = this.mAniInfo.mAlpha;
        Matrix.translateM(this.mTranslateMatrix, 0, parent.getPosition().centerX(), parent.getPosition().centerY(), 0.0f);
        // The morphed form is drawn at the parent's full scale; otherwise at 0.7 of it, so a scale
        // of 1 gives 0.7.
        if (this.mMorphState.isMorphedForm()) {
            Matrix.scaleM(this.mScaleMatrix, 0, parent.getCurrentScale(), parent.getCurrentScale(), 1.0f);
        } else {
            Matrix.scaleM(this.mScaleMatrix, 0, parent.getCurrentScale() * 0.7f, parent.getCurrentScale() * 0.7f, 1.0f);
        }
        // Keeps frames being requested until the morph's remaining duration has run out.
        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mMorphState.mMorphingRemainDur);
        if (!(this.mShutterImageItem == null || this.mShutterImageItem.mIcon == null || this.mShutterImageItem.mIcon.isRecycled())) {
            // Each frame, a mutable copy of the sticker icon is combined with the item's
            // background resource into the normal cache.
            this.mNormalCache.setCompositeDrawable(this.mShutterImageItem.mIcon.copy(this.mShutterImageItem.mIcon.getConfig(), true), this.mShutterImageItem.mBackgroundResourceId, this.mInf);
        }
        // When a texture was built this frame, at least 33 ms more rendering is requested.
        if (this.mNormalCache.buildTexture()) {
            this.mDurationForRendering = Math.max(this.mDurationForRendering, 33L);
        }
    }

    public void onUnbind() {
        super.onUnbind();
    }

    public void setImageResource(int resId, Context context) {
        this.mNormalCache.setDrawable(resId, context);
    }

    public void setImagePressedResource(int resId, Context context) {
        this.mPressedCache.setDrawable(resId, context);
    }

    public void setImageSelectedResource(int resId, Context context) {
        this.mSelectedCache.setDrawable(resId, context);
    }

    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
    }

    public GLViewBase getGLViewInstance() {
        return this;
    }

    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        return false;
    }

    /**
     * Replaces the normal texture's source bitmap.
     */
    public void setIamge(Bitmap b) {
        this.mNormalCache.setBitmap(b);
    }

    public void setImagePressedResource(Bitmap b) {
        this.mPressedCache.setBitmap(b);
    }

    /**
     * onPreDraw and onDraw read this item for its icon and background, and onDraw skips drawing
     * while it is null.
     */
    public void setShutterItem(ItemSticker icon) {
        this.mShutterImageItem = icon;
    }

    /**
     * Gates onDraw: the icon is drawn only after this is set to true.
     */
    public void setIconDraw(boolean draw) {
        this.mDrawHandle = draw;
    }

    public void setIsTouched(boolean flag) {
        this.mIsTouched = flag;
    }
}
