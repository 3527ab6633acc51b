/*
 * Draws the gallery shortcut as a GL button that shows the latest captured thumbnail over a
 * background image. When no thumbnail texture exists, it falls back to the base button drawing.
 * updateThumbnail only stores a bitmap and requests a render. The next onPreDraw uploads that
 * bitmap into the GL texture kept in mThumbnailQueue, recycles it, and may start a 0-to-1 scale-in
 * through mScaler. onDraw then draws the background and the thumbnail, scaled by mScaler, by the
 * animator scale, or by a press-and-recover bounce. A second image view, mGalleryBG, follows this
 * button's position, visibility and movement animations.
 */
package com.lge.camera.gl.component.shutter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.LinearScale;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayDeque;

public class GLGalleryButton extends GLBtn {
    /**
     * Length in ms of the thumbnail scale-in started by onPreDraw: 67 for burst updates, 200
     * otherwise.
     */
    public static final long GAL_GALLERY_BURST_SCALE_ANI_DURATION =67;
    public static final long GAL_GALLERY_NORMAL_SCALE_ANI_DURATION =200;

    /**
     * Animation types passed to updateThumbnail. onPreDraw starts the scale-in for any value above
     * NONE, so NORMAL and BURST differ only in duration.
     */
    public static final int GL_GALLERY_UPDATE_ANITYPE_NONE =0;
    public static final int GL_GALLERY_UPDATE_ANITYPE_NORMAL =1;
    public static final int GL_GALLERY_UPDATE_ANITYPE_BURST =2;
    /**
     * Bitmap waiting to be uploaded. onPreDraw consumes and recycles it, so the caller must not
     * use the bitmap after handing it over.
     */
    private Bitmap mNewThumbnail;

    /**
     * Texture ids for the thumbnail, where 0 means no texture yet. The queue starts with a single
     * 0, and onPreDraw polls one id and adds one back, so its size stays at one.
     */
    private ArrayDeque<Integer> mThumbnailQueue = new ArrayDeque<Integer>();
    private static final float PRESSED_SCALE = 0.9f;
    /**
     * The thumbnail is drawn at 88% of the view's scale, leaving the background visible around it.
     */
    private static final float IMAGE_SCALE = 0.88f;
    public static final int GALLERY_LONG_CLICK_DURATION = 500;
    private int mUpdateWitAniType = GL_GALLERY_UPDATE_ANITYPE_NONE;
    /**
     * Drives the 0-to-1 scale of a freshly updated thumbnail; while it runs, its value replaces
     * the bounce scale.
     */
    private LinearScale mScaler = new LinearScale();
    /**
     * Current bounce or scale-in value, shared by onPreDraw, onDrawUpdatedImage and
     * calculateBouncerAnimScale.
     */
    private float mCurrentScaleX = 1.0f;
    private float mCurrentScaleY = 1.0f;

    protected GLImage mGalleryBG = null;

    public GLGalleryButton(GLViewBaseInf viewBaseInf) {
        super(viewBaseInf);
        // Seeded with 0 so onDraw uses the base button drawing and the first thumbnail is loaded
        // as a new texture rather than copied into an existing one.
        mThumbnailQueue.push(0);
        mGalleryBG = new GLImage(viewBaseInf);
        mGalleryBG.setTouchable(false);
        setLongClickDuration(GALLERY_LONG_CLICK_DURATION);
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);
        if(mGalleryBG!=null) mGalleryBG.setPosParam(glPosParam);
        // Accessibility text is the gallery string and the button string joined by a space.
        setContentsDescription(R.id.acc_btn_gallery, getSCInf().getActCtx().getString(R.string.gallery)+" "+getSCInf().getActCtx().getString(R.string.button));
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if(mGalleryBG!=null) mGalleryBG.onPreDraw(aniInfo);
        // With no pending bitmap and no scale-in running, only the bounce scale is applied, to
        // this button's scale matrix and to the background. The method then returns before the
        // render-duration update.
        if (mNewThumbnail == null || mNewThumbnail.isRecycled()) {
            if(!mScaler.isStarted()) {
                calculateBouncerAnimScale();
                Matrix.scaleM(mScaleMatrix, 0, mCurrentScaleX, mCurrentScaleY, 1);
                if(mGalleryBG!=null) mGalleryBG.setScale(mCurrentScaleX, mCurrentScaleY);
                return;
            }
        } else {
            // An existing texture id is overwritten in place, so repeated updates reuse one id; a
            // 0 id means this is the first upload and a texture is created.
            int last = mThumbnailQueue.poll();
            if (last == 0) {
                mThumbnailQueue.add(GLTextureUtils.loadTexture(mNewThumbnail));
            } else {
                GLTextureUtils.changeTextureImage(last, mNewThumbnail, false);
                mThumbnailQueue.add(last);
            }
            // The pixels now live in GL, so the bitmap is released and cleared, which stops the
            // next frame from uploading it again.
            mNewThumbnail.recycle();
            mNewThumbnail = null;

            if(mUpdateWitAniType>GL_GALLERY_UPDATE_ANITYPE_NONE){
                long duration = GAL_GALLERY_NORMAL_SCALE_ANI_DURATION;

                if(mUpdateWitAniType == GL_GALLERY_UPDATE_ANITYPE_BURST)
                    duration = GAL_GALLERY_BURST_SCALE_ANI_DURATION;

                // The thumbnail grows from nothing to full size with deceleration, for example
                // over 67 ms for a burst update.
                mScaler.start(0f,1f,duration);
                mScaler.setInterpolator(new DecelerateInterpolator(2f));
            }
        }
        // Keeps the renderer drawing until the scale-in ends, then clears the type so a later
        // frame without a new bitmap cannot restart it.
        mDurationForRendering = Math.max(mDurationForRendering, mScaler.getRemainDur()) ;
        mUpdateWitAniType = GL_GALLERY_UPDATE_ANITYPE_NONE;
    }

    /**
     * Draws the texture at the head of the queue using the translate and scale matrices already
     * set, after multiplying the scale matrix by IMAGE_SCALE; only the rotation is rebuilt here.
     */
    private void onDrawImage(float[] vpMatrix, float rotateAngle, RenderProgram program, int curTextureId){
        mVertexBuffer.position(0);
        mTextureBuffer.position(0);
        mIndexBuffer.position(0);

        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.rotateM(mRotateMatrix, 0, rotateAngle, 0, 0, 1.0f);
        Matrix.scaleM(mScaleMatrix, 0, IMAGE_SCALE, IMAGE_SCALE, 1f);

        // make vertex matrix.
        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(program.uColorDecision,1.0f);

        // after effect
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        // morph effect
        glUniform1f(program.uMorphRatio, 0f);

        // texture setting
        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, curTextureId);

        // vertex
        glVertexAttrib4fv(program.aColor, mViewTintColor, 0);          //color
        glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);
        glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    /**
     * Draws the newest texture from freshly reset matrices: centred on this view, rotated by
     * rotateAngle, and sized by the current scale times IMAGE_SCALE.
     */
    private void onDrawUpdatedImage(float[] vpMatrix, float rotateAngle, RenderProgram program, int curTextureId){
        mVertexBuffer.position(0);
        mTextureBuffer.position(0);
        mIndexBuffer.position(0);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);

        if (!mScaler.isStarted()) {
            calculateBouncerAnimScale();
        } else {
            // During a scale-in, the scaler value sets both axes equally; for example, a value of
            // 0.5 draws the thumbnail at 0.44 of the view.
            mCurrentScaleX = mScaler.isStarted() ? mScaler.getScaled() : mAniInfo.mScaleX;
            mCurrentScaleY = mScaler.isStarted() ? mScaler.getScaled() : mAniInfo.mScaleY;
            mDurationForRendering = Math.max(mDurationForRendering, 0);
        }
        Matrix.scaleM(mScaleMatrix, 0, mCurrentScaleX * IMAGE_SCALE, mCurrentScaleY*IMAGE_SCALE, 1f);
        Matrix.rotateM(mRotateMatrix, 0, rotateAngle, 0, 0, 1.0f);

        // make vertex matrix.
        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(program.uColorDecision,1.0f);

        // after effect
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        // morph effect
        glUniform1f(program.uMorphRatio, 0f);

        // texture setting
        glActiveTexture(GLES20.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        glBindTexture(GLES20.GL_TEXTURE_2D, curTextureId);

        // vertex
        glVertexAttrib4fv(program.aColor, mViewTintColor, 0);          //color
        glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);
        glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    /**
     * Chooses the bounce scale only while the animator holds the view at exactly scale 1;
     * otherwise the animator's scale is copied through unchanged.
     */
    private void calculateBouncerAnimScale() {
        if (Float.compare(mAniInfo.mScaleX, 1.0f) == 0 && Float.compare(mAniInfo.mScaleY, 1.0f) == 0) {
            if (mThumbnailQueue.peekLast()!=null) {

                // Bouncer animation
                int curTexture = mThumbnailQueue.peekLast();
                // A press on a real thumbnail shrinks it to 0.9. After release it grows back by
                // 0.01 per call, one call per frame, until it reaches 1.
                if (mIsTouched && curTexture != 0) {
                    mCurrentScaleX = PRESSED_SCALE;
                    mCurrentScaleY = PRESSED_SCALE;
                } else {
                    if (mCurrentScaleX < 1.0f && mCurrentScaleY < 1.0f) {
                        mCurrentScaleX = Math.min(1.0f, mCurrentScaleX += 0.01f);
                        mCurrentScaleY = Math.min(1.0f, mCurrentScaleY += 0.01f);
                    } else {
                        mCurrentScaleX = 1.0f;
                        mCurrentScaleY = 1.0f;
                    }
                }
                // Requests enough rendering time to finish the recovery at about 16.6 ms per 0.01
                // step. From 0.9 that is about 10 steps, roughly 166 ms truncated to an int; at
                // scale 1 it is 0.
                mDurationForRendering = Math.max(mDurationForRendering
                        , (int) (((1.0 - mCurrentScaleX) / 0.01f) * 16.6f));
            }
        } else {
            mCurrentScaleX = mAniInfo.mScaleX;
            mCurrentScaleY = mAniInfo.mScaleY;

            mDurationForRendering = Math.max(mDurationForRendering, 0);
        }
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotateAngle, RenderProgram program, RenderProgramStencil stencil) {
        if(!isVisible()) return;
        // setBlendFunc(false) is paired with setBlendFunc(true) at the end, and both the thumbnail
        // path and the fallback path run between them.
        setBlendFunc(false);
        // The head texture is drawn first. The tail texture, which is the same entry while the
        // queue holds one id, is drawn after the background so the thumbnail sits on top.
        if (mThumbnailQueue.peekFirst()!=null) {
            int curTexture = mThumbnailQueue.peekFirst();
            if (curTexture != 0) {
                onDrawImage(vpMatrix, rotateAngle, program, curTexture);
            }
        }
        if (mThumbnailQueue.peekLast()!=null) {
            int curTexture = mThumbnailQueue.peekLast();
            if (curTexture != 0) {
                if(mGalleryBG!=null) mGalleryBG.onDraw(vpMatrix, rotateAngle, program, stencil);
                onDrawUpdatedImage(vpMatrix, rotateAngle, program, curTexture);
            } else {
                // With no thumbnail texture, or with an empty queue after onUnbind, the base
                // button drawing is used and the background is skipped.
                super.onDraw(vpMatrix, rotateAngle, program, stencil);
            }
        } else {
            super.onDraw(vpMatrix, rotateAngle, program, stencil);
        }
        setBlendFunc(true);
    }

    /**
     * Only records the bitmap and animation type; the GL upload happens in the next onPreDraw, so
     * a second call before that frame replaces the stored bitmap.
     */
    public void updateThumbnail(Bitmap thumb, int animType) {
        mNewThumbnail = thumb;
        mUpdateWitAniType = animType;
        setTouchSkip(false);
        requestRender();

    }

    /**
     * Deletes every real texture and pushes a single 0 back, returning to the constructor's state
     * so onDraw shows the base drawing. Touch skip stays set until the next updateThumbnail clears
     * it.
     */
    public void resetDefaultThumbnail(){
        int thumbId =0;
        while (mThumbnailQueue.size() >0) {
            thumbId = mThumbnailQueue.poll();
            if(thumbId ==0) continue;
            glDeleteTextures(1, new int[]{thumbId},0);
        }
        mThumbnailQueue.push(0);
        setTouchSkip(true);
        requestRender();

    }

    @Override
    public void onUnbind() {
        // Deletes the thumbnail textures like resetDefaultThumbnail but pushes no 0 back, so the
        // queue stays empty and onDraw falls back to the base drawing; the background is unbound
        // too.
        super.onUnbind();

        int thumbId =0;
        while (mThumbnailQueue.size() >0) {
            thumbId = mThumbnailQueue.poll();
            if(thumbId ==0) continue;
            glDeleteTextures(1, new int[]{thumbId},0);
        }
        if(mGalleryBG!=null) mGalleryBG.onUnbind();
    }

    public void stopScalerAnimation(){
        // The scale-in is stopped while the touch-skip flag is set, and the flag is cleared again
        // afterwards.
        setTouchSkip(true);
        if(mScaler!=null) mScaler.stop();
        setTouchSkip(false);
    }

    public boolean isThumbnailUpdateAnimRunning(){
        return mScaler!=null? mScaler.isStarted() : false;
    }

    /**
     * Slides the button and its background along X over 500 ms to the current centre. The start
     * point is the screen's left edge, plus a scaled 0.129 shutter-area width, plus half this
     * view's width; moveToIn uses 0.075 instead.
     */
    public void moveToOut(){
        float SHUTTER_AREA_WIDTH = 0.129f;
        float remain = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(), RC.get(mInf).getSizeP(false, SHUTTER_AREA_WIDTH), Utils.getLCDsize(getSCInf().getActCtx(), true));
        float from = getSCInf().getGLCtx().getScreenBound().left + remain + mMyPosition.width / 2f;
        float to = mMyPosition.centerX();

        // Both animators are registered and use identical values, so the background stays aligned
        // with the button.
        onAnimatorAdd(mGalleryBG.startAnimator(from, to, GLAnimatorCreator.TYPE.TRANSLATE_X, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
        onAnimatorAdd(startAnimator(from,to, GLAnimatorCreator.TYPE.TRANSLATE_X, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
    }

    public void moveToIn(){
        float SHUTTER_AREA_WIDTH = 0.075f;
        float remain = GLPosParam.getScaledValueByWidth(mInf.getSCInf().getGLCtx().getScreenBound(), RC.get(mInf).getSizeP(false, SHUTTER_AREA_WIDTH), Utils.getLCDsize(getSCInf().getActCtx(), true));
        float from = getSCInf().getGLCtx().getScreenBound().left + remain + mMyPosition.width / 2f;
        float to = mMyPosition.centerX();

        onAnimatorAdd(mGalleryBG.startAnimator(from, to, GLAnimatorCreator.TYPE.TRANSLATE_X, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
        onAnimatorAdd(startAnimator(from,to, GLAnimatorCreator.TYPE.TRANSLATE_X, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
    }

    /**
     * Same 500 ms decelerating move for both views, along Y between the given coordinates.
     */
    public void moveToUpDown(float from, float to){
        onAnimatorAdd(mGalleryBG.startAnimator(from, to, GLAnimatorCreator.TYPE.TRANSLATE_Y, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
        onAnimatorAdd(startAnimator(from,to, GLAnimatorCreator.TYPE.TRANSLATE_Y, 500, null).setInterpolator(new DecelerateInterpolator(1.5f)));
    }

    /**
     * Clears this button's animator map and the background's animations, so both views stop
     * together.
     */
    public void cancelAllAnimation(){
        if(mAnimatorMap!=null){
            mAnimatorMap.clear();
        }
        if(mGalleryBG != null){
            mGalleryBG.clearAnimation();
        }
    }

    public void setGalleryBgImage(int resId){
        if(mGalleryBG != null){
            mGalleryBG.setImageResource(resId);
        }
    }

    /**
     * Visibility is mirrored, so the background is shown and hidden with the button.
     */
    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        if(mGalleryBG != null){
            mGalleryBG.setVisible(visible);
        }
    }

    /**
     * Cancels running animations first, then moves and resizes both views over 300 ms from one
     * position's centre x, width and height to the other's.
     */
    public void startAnimationOfStickerAEBarOnShow(Position from, Position to){
        cancelAllAnimation();
        startAnimator(from.centerX(), to.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
        startAnimator(from.width, to.width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
        startAnimator(from.height, to.height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        if(mGalleryBG != null){
            mGalleryBG.startAnimator(from.centerX(), to.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
            mGalleryBG.startAnimator(from.width, to.width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
            mGalleryBG.startAnimator(from.height, to.height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        }

    }

    /**
     * Runs the same steps as the show variant, as a separate entry point.
     */
    public void startAnimationOfStickerAEBarOnHide(Position from, Position to){
        cancelAllAnimation();
        startAnimator(from.centerX(), to.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
        startAnimator(from.width, to.width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
        startAnimator(from.height, to.height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        if(mGalleryBG != null){
            mGalleryBG.startAnimator(from.centerX(), to.centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
            mGalleryBG.startAnimator(from.width, to.width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
            mGalleryBG.startAnimator(from.height, to.height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        }

    }

}
