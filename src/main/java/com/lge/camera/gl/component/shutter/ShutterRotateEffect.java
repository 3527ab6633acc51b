/*
 * Draws a textured square shutter button that turns about an axis lying in the screen plane,
 * switching between the normal and burst-shot drawables as the angle passes the edge-on point. In
 * reverse mode the angle comes from the GLAnimator given to setRotateAnimator; otherwise it is the
 * fixed value from setDegree. onPreDraw resets the translate, scale and rotate matrices to
 * identity and rewinds the buffers each frame, then onDraw adds the rotation, chooses the drawable
 * and issues the indexed draw, so onPreDraw must run before each onDraw.
 */
package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.util.CamLog;

/**
 * 회전하는 버튼 컴포넌트 클래스
 * */
public class ShutterRotateEffect extends GLViewBase implements ShutterLayerEffect{
    /**
     * Supplies the angle in reverse mode; null when none has been set or after
     * releaseRotateAnimation.
     */
    private GLAnimator mRotateAnimator;
    /**
     * Axis components passed to Matrix.rotateM together with a z of 0, so the button always turns
     * about an in-plane axis.
     */
    private float mRotateX;
	private float mRotateY;
	/**
	 * True selects the animator-driven branch of onDraw; false selects the fixed angle in
	 * mForceDegree.
	 */
	private boolean mIsReverse = false;
	/**
	 * In reverse mode it marks that the drawable has already been switched back to normal, so the
	 * resource load happens once per run; in fixed mode it is recomputed every frame.
	 */
	private boolean mIsFlipped = false;
	private int mForceDegree = 0;

	public ShutterRotateEffect(GLViewBaseInf v) {
		super(v);
	}

	/**
	 * set ImageResource
	 * @param id id
	 * @param context Context
	 * */
	@Override
    public void setImageResource(int id,Context context) {
		mNormalCache.setDrawable(id, context);
	}

    /**
     * set PressedResource
     * @param id id
     * @param context Context
     * */
	@Override
    public void setImagePressedResource(int id,Context context) {
		mPressedCache.setDrawable(id, context);
	}

	/**
	 * set ImageSelectedResource
	 * @param id id
	 * @param context Context
	 * */
	@Override
    public void setImageSelectedResource(int id,Context context) {
		mSelectedCache.setDrawable(id, context);
	}

	/**
	 * set Bitmap
	 * @param bm Bitmap
	 * */
	@Override
    public void setIamge(Bitmap bm) {
		mNormalCache.setBitmap(bm);
	}

	/**
     * set PressedResource
     * @param bm Bitmap
     * */
	@Override
    public void setImagePressedResource(Bitmap bm) {
		mPressedCache.setBitmap(bm);
	}
	
	/**
	 * set RotateAnimator
	 * @param animator animator
	 * @param rx 좌표
	 * @param ry 좌표
	 * @param isReverse isReverse
	 * */
	public void setRotateAnimator(GLAnimator animator, float rx, float ry, boolean isReverse){
		CamLog.d("CameraApp", "setRotateAnimator, rotateX="+rx+" rotateY="+ry);
		// Cancels and drops any earlier animator so it does not keep running alongside the new
		// one.
		releaseRotateAnimation();

		mRotateAnimator = animator;
		mRotateX = rx;
		mRotateY = ry;
		mIsReverse = isReverse;
		mIsFlipped = false;
		if(isReverse){
		    // Needs a non-null animator. The starting face follows the same rule as onDraw: a
		    // start value of 0, or 270 and above, shows burst-shot (e.g. 300), while 90 shows
		    // normal.
		    int value = Math.round(animator.getCurrValue());
            setImageResource(((value >= 270 || value == 0 ? R.drawable.shutter_camera_burstshot : R.drawable.shutter_camera_normal)), mInf.getSCInf().getActCtx());
        }else{
	        setImageResource(R.drawable.shutter_camera_normal, mInf.getSCInf().getActCtx());
        }

	}
	
	/**
	 * 버튼 애니메이션 해제
	 * */
	public void releaseRotateAnimation(){
        if(mRotateAnimator == null)
            return;

        CamLog.d("CameraApp", "releaseRotateAnimation");
        if(mRotateAnimator.isStarted())
        	mRotateAnimator.cancel();
        mRotateAnimator = null;
	}
	
	/**
	 * 버튼 애니메이션 상태체크 
	 * */
	public boolean isRotateAnimatorInitialized(){
	    return mRotateAnimator != null;
	}

    /**
     * Only read by the non-reverse branch of onDraw.
     */
    public void setDegree(int degree) {
        mForceDegree = degree;
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilProgram) {
		// Returns before any GL state is touched when the view is hidden.
		if(!isVisible())
			return;

		if(mIsReverse) {
            // Once the animated angle enters the open range 0 to 270 the face switches to normal,
            // and mIsFlipped stops the switch from repeating each frame.
            if(!mIsFlipped && mRotateAnimator != null){
                float directionSuche = mRotateAnimator.getCurrValue();
                if(directionSuche > 0f && directionSuche < 270){
					mIsFlipped = true;
                    setImageResource(R.drawable.shutter_camera_normal, mInf.getSCInf().getActCtx());
                }
			}

			if (mRotateAnimator != null) {
				int value = Math.round(mRotateAnimator.getCurrValue());
				// Near 270 degrees the square is edge-on, so any rounded value from 266 to 274
				// skips the whole draw; e.g. 268.4 rounds to 268 and nothing is drawn.
				if(value > 265 && value < 275){
					return;
				}else {
					// Applied on top of the identity set in onPreDraw, so the angle is absolute
					// rather than added across frames.
					Matrix.rotateM(mRotateMatrix, 0, value, mRotateX, mRotateY, 0.0f);
				}
			}
		}else{
			// Example: setDegree(180) shows burst-shot turned 180 degrees, while 0 or 300 shows
			// the normal face.
			mIsFlipped = mForceDegree > 0 && mForceDegree < 270;
            setImageResource(mIsFlipped ? R.drawable.shutter_camera_burstshot : R.drawable.shutter_camera_normal, mInf
					.getSCInf().getActCtx());
			Matrix.rotateM(mRotateMatrix, 0, mForceDegree, mRotateX, mRotateY, 0f);
		}

		glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
		glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
		glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
		glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
		glUniform1f(program.uColorDecision, 1f);
		glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
		glUniform1f(program.uMorphRatio, 0f);

		glActiveTexture(GLES20.GL_TEXTURE0);
		glUniform1i(program.uTexture, 0);
		glBindTexture(GLES20.GL_TEXTURE_2D, getTextureHandle());

		glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

		// A null vertex or texture buffer skips only its pointer setup; a null index buffer skips
		// the draw call.
		if (mVertexBuffer != null) {
			glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
		}
		glEnableVertexAttribArray(program.aCoord);

		if (mTextureBuffer != null) {
			glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
		}
		glEnableVertexAttribArray(program.aTexCoord);

		if (mIndexBuffer != null) {
			glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length,
					GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
		}

		glDisableVertexAttribArray(program.aCoord);
		glDisableVertexAttribArray(program.aTexCoord);

	}

	@Override
	public void onPreDraw(AniInfo state) {
	    super.onPreDraw(state);

	    // Reset every frame so the rotation added in onDraw always starts from identity.
	    Matrix.setIdentityM(mTranslateMatrix, 0);
		Matrix.setIdentityM(mScaleMatrix, 0);
		Matrix.setIdentityM(mRotateMatrix, 0);

		// Centres the quad on this view's own bounds and scales it by the current animation state.
		Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
		Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);

        // The animation alpha goes into the tint's fourth component, which onDraw sends as aColor.
        mViewTintColor[3] = mAniInfo.mAlpha;

		// Rewinds the buffers so the attribute pointers and glDrawElements read from the first
		// element.
		if(mVertexBuffer != null){
			mVertexBuffer.position(0);
        }
		if(mIndexBuffer != null)
			mIndexBuffer.position(0);
		if(mTextureBuffer != null)
			mTextureBuffer.position(0);
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
	}

	/**
	 * GLShutterRotateEffect용 GLViewBase return.
	 * @return this
	 * */
	@Override
    public GLViewBase getGLViewInstance() {
		return this;
	}

	/**
	 * onTouchEvent
	 * @param event MotionEvent
	 * @param coords touch coordinates
	 * @return false
	 * */
	@Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
		// Returns false for every event, so this layer never reports a touch as handled.
		return false;
	}
}
