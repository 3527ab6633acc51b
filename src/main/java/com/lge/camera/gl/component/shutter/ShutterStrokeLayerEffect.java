/*
 * Draws a circular textured disc as a triangle fan and, while working, animates it as a stroke
 * sweeping round the shutter. makeVertexBuffer and makeTextureBuffer build a centre vertex plus
 * one rim vertex per degree starting at the top, with UVs on the texture's inscribed circle.
 * setEffectMode derives the step size and per-step time from speed and frame rate; each onPreDraw
 * then advances mDrawCount by at most one step once enough time has passed, and onDraw turns
 * mDrawCount and mRound into how many fan vertices to draw. At high frame rate even laps fill the
 * disc and odd laps empty it; otherwise a 60-vertex arc chases its leading edge.
 */
package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.CameraGLUtils.UV;
import com.lge.camera.gl.utils.CameraGLUtils.Vertex;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ShutterStrokeLayerEffect extends GLViewBase implements ShutterLayerEffect{
	/**
	 * NONE draws the whole disc; WORKING animates the stroke.
	 */
	public static final int SHUTTER_STROKE_NONE = 0;
	public static final int SHUTTER_STROKE_WORKING = 1;

    private int mMode = SHUTTER_STROKE_NONE;
	/**
	 * Centre plus 361 rim vertices, so 362 after makeVertexBuffer.
	 */
	private int mVertexCount = 0;
	/**
	 * Progress in degrees, kept in 0 to 359; with one rim vertex per degree it doubles as a vertex
	 * count for glDrawArrays.
	 */
	private int mDrawCount = 0;

    private float mSpeed = 0f;
	/**
	 * Degrees per step: 3 at 120 fps, 6 at 60 fps.
	 */
	private float mOneStep;
	/**
	 * Milliseconds each step should last; onPreDraw compares elapsed time with steps taken times
	 * this value.
	 */
	private float mDrawInterval;
	/**
	 * Laps completed; its parity picks fill or erase in high frame-rate mode.
	 */
	private int mRound = 0;
    private boolean mRoundOne = true;
	private boolean mHighFrameRate = true;

    private long mStartTime = 0;

    /**
     * ShutterStrokeLayerEffect
     * @param v View
     */
    public ShutterStrokeLayerEffect(GLViewBaseInf v) {
        super(v);
    }

    /**
     * set ImageResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImageResource(int id, Context context) {
        mNormalCache.setDrawable(id, context);
    }

    /**
     * set PressedResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImagePressedResource(int id, Context context) {
        mPressedCache.setDrawable(id, context);
    }

    /**
     * set ImageSelectedResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImageSelectedResource(int id, Context context) {
        mSelectedCache.setDrawable(id, context);
    }

    /**
	 * 모드 설정.
	 * @param mode SHUTTER_STROKE_NONE, SHUTTER_STROKE_WORKING
     * @param speed speed
     * @param roundOne roundOne
     * @param framerate framerate
	 * */
	public void setEffectMode(int mode, float speed, boolean roundOne, boolean framerate){
        // Power-save maximum mode forces the 60 fps step and interval, but mHighFrameRate still
        // stores the raw flag, which is what onDraw and onPreDraw branch on.
        boolean isPowerSaveMaximumMode = AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx());
        CamLog.d("CameraApp", "speed="+speed+" roundOne="+roundOne+" highFrameRate="+framerate+" isPowerSaveMaximumMode="+isPowerSaveMaximumMode);
        // Example: speed 1.3 becomes 1.0; at 60 fps mOneStep is 6, mSpeed 6 and mDrawInterval
        // about 16.7 ms, so a lap takes 60 steps, about one second.
        speed -=0.3f;
		mMode = mode;
		float frame = framerate && !isPowerSaveMaximumMode?120.0f:60.0f;
		mOneStep = 360f / frame;
		mSpeed = speed * mOneStep;
		mDrawInterval = speed * 1000.0f / (framerate && !isPowerSaveMaximumMode?120.0f:60.0f);
        mRoundOne = roundOne;
		// Restarts the lap count; mDrawCount is reset separately by onPreDraw whenever the mode is
		// NONE.
		mRound = 0;
		mHighFrameRate = framerate;
	}

	@Override
	public void makeVertexBuffer() {

		// Half the smaller side, so the disc fits inside the bounds.
		float radius = Math.min(Math.abs(mMyPosition.width / 2f), Math.abs(mMyPosition.height / 2f));
		float degree = -90f;
		float step = 1f;
		List<Vertex> VertexList = new ArrayList<CameraGLUtils.Vertex>();

		// The centre comes first, as GL_TRIANGLE_FAN needs; the loop adds 361 rim points from -90
		// to 270 inclusive, the last landing on the first to close the circle.
		VertexList.add(new Vertex(0f, 0f, 0f));
		while(degree <= 270f){
			float cos = (float) Math.cos(Math.toRadians(degree));
			// Negating sine maps -90 degrees to (0, radius), so the rim runs top, right, bottom,
			// left.
			float sin = (float) -Math.sin(Math.toRadians(degree));
			VertexList.add(new Vertex(cos * radius, sin * radius, 0f));
			degree += step;
		}

		mVertexCount = VertexList.size();
		// The buffer is filled only when first created; later calls only refresh mVertexCount.
		if (mVertexBuffer == null) {
			// 3 coordinates per vertex, 4 bytes per float
			mVertexBuffer = ByteBuffer.allocateDirect(mVertexCount * 3 * 4)
					.order(ByteOrder.nativeOrder())
					.asFloatBuffer();

			for (int i = 0; i < VertexList.size(); i++) {
				mVertexBuffer.put(VertexList.get(i).data);
			}
		}
	}

	@Override
	public void makeTextureBuffer() {

		List<UV> uvList = new ArrayList<CameraGLUtils.UV>();
		float degree = -90f;
		float radius = 0.5f;
		// Same angles on a radius-0.5 circle around the texture centre, so each rim vertex samples
		// the matching edge point of the image.
		uvList.add(new UV(0.5f, 0.5f));
		float step = 1f;

		while(degree <= 270f){
			float cos = (float) Math.cos(Math.toRadians(degree));
			float sin = (float) -Math.sin(Math.toRadians(degree));
			uvList.add(new UV(cos * radius + 0.5f, sin * radius + 0.5f));
			degree += step;
		}

		if (mTextureBuffer == null) {
			// 2 coordinates per UV, 4 bytes per float
			mTextureBuffer = ByteBuffer.allocateDirect(uvList.size() * 2 * 4)
					.order(ByteOrder.nativeOrder())
					.asFloatBuffer();

			for (int i = 0; i < uvList.size(); i++) {
				mTextureBuffer.put(uvList.get(i).data);
			}
		}
	}

	@Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilProgram) {
		if(!isVisible())
			return;

				glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
				glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
				glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);
				glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
				glUniform1f(program.uColorDecision, 1f);
				glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
				glUniform1f(program.uMorphRatio, 0f);

				glActiveTexture(GLES20.GL_TEXTURE0);
				glUniform1i(program.uTexture, 0);
				glBindTexture(GLES20.GL_TEXTURE_2D, mNormalCache.mTextureHandle);

				glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

				// Both buffers are used unchecked, so makeVertexBuffer and makeTextureBuffer must
				// have run before drawing.
				glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
				glEnableVertexAttribArray(program.aTexCoord);

				glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
				glEnableVertexAttribArray(program.aCoord);

		// Counts include the centre, so n vertices give n-2 one-degree triangles. High-rate
		// example with mDrawCount 90: lap 0 draws 90 vertices, about 88 degrees filled; lap 1
		// draws 272, which onPreDraw turns by 90 so the empty part runs from the top to the
		// current angle.
		if(mMode == SHUTTER_STROKE_NONE){
			glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mVertexCount);
        }else if(mHighFrameRate){
			if(mRound > 0 && mRound % 2 != 0) {
				glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mVertexCount - mDrawCount);
			}else{
				glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mDrawCount);
			}
		}else{
			// On lap 0 the arc grows to 60 vertices; after that it stays 60 long and is moved
			// round by the rotation set in onPreDraw.
			glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mRound == 0 ? Math.min(mDrawCount, 60) : 60);
		}
			glDisableVertexAttribArray(program.aCoord);
			glDisableVertexAttribArray(program.aTexCoord);

	}

	@Override
	public void onPreDraw(AniInfo state) {
		super.onPreDraw(state);

		Matrix.setIdentityM(mTranslateMatrix, 0);
		Matrix.setIdentityM(mScaleMatrix, 0);
		Matrix.setIdentityM(mRotateMatrix, 0);

	    // Casts the parent to GLShutterButtonBase and centres the disc on it rather than on this
	    // view's own bounds.
	    GLShutterButtonBase parent = ((GLShutterButtonBase)getParent());
		Matrix.translateM(mTranslateMatrix, 0, parent.getPosition().centerX(), parent.getPosition().centerY(), 0);
		Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
		// A zero angle leaves the matrix at identity; the stroke angle is applied below.
		Matrix.rotateM(mRotateMatrix, 0, 0, 0, 0, 1f);

        mViewTintColor[3] = mAniInfo.mAlpha;

		if(mMode == SHUTTER_STROKE_WORKING){
			if (mDrawCount == 0) {
				// Timing restarts each lap, because mDrawCount wraps back to 0.
				mStartTime = System.currentTimeMillis();
			}
			// Expected elapsed time for the steps already taken: at 60 fps and 16.7 ms, mDrawCount
			// 120 is step 20, so the next step waits until more than about 333 ms have passed.
			// Only one step is taken per frame, so slow frames stretch the lap instead of skipping
			// ahead.
			float time = mDrawCount / mOneStep * mDrawInterval;
			if(mDrawCount == 0 || System.currentTimeMillis() - mStartTime > time){
				// The compound assignment casts the float sum back to int; steps of 3 or 6 are
				// whole numbers, so nothing is lost.
				mDrawCount += mOneStep;
				// Reaching 360 ends a lap; with roundOne the mode drops to NONE and the next frame
				// shows the full disc.
				if(mDrawCount >= 360){
					mMode = mRoundOne?SHUTTER_STROKE_NONE:mMode;
					mRound++;
				}
				mDrawCount = mDrawCount % 360;
			}

			if(!mHighFrameRate && (mRound > 0 || mDrawCount > 60)) {
				// Turning clockwise by mDrawCount-60 keeps the 60-vertex arc ending near
				// mDrawCount; e.g. at 150 it is turned 90 degrees.
				Matrix.rotateM(mRotateMatrix, 0, -(mDrawCount - 60), 0, 0, 1f);
			}

			if(mHighFrameRate && mRound > 0 && mRound % 2 != 0){
				// On odd laps the shortened fan is turned by mDrawCount, so its start follows the
				// sweep while its end stays at the top.
				Matrix.rotateM(mRotateMatrix, 0, -mDrawCount, 0, 0, 1f);
			}
		}else{
			// Makes the next WORKING run start from zero.
			mDrawCount = 0;
		}

		// Only ever raises mDurationForRendering; e.g. mDrawCount 180, 362 vertices and mSpeed 6
		// give 180/362 × 6 × 16.6 ≈ 49.
		mDurationForRendering = Math.max(mDurationForRendering, (long)((float)mDrawCount / (float)mVertexCount * mSpeed * 16.6f));

		// put() left both buffers at their ends, so they are rewound for the attribute pointers;
		// both buffers must already exist here.
		mTextureBuffer.position(0);
		mVertexBuffer.position(0);
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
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

	protected void stopAnim() {
		// Takes effect on the next onPreDraw, which resets mDrawCount so the full disc is drawn.
		mMode = SHUTTER_STROKE_NONE;
	}

	/**
	 * GLShutterStrokeLayerEffect용 GLViewBase return.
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
