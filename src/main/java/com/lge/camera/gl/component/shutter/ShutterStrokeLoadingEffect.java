package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

/**
 * 색상 스트로크가 회전하는 로딩중인 컴포넌트 클래스
 * */
public class ShutterStrokeLoadingEffect extends GLImage implements ShutterLayerEffect{
	protected static final int SHUTTER_STROKE_NONE = 0;
	protected static final int SHUTTER_STROKE_WORKING = 1;

	protected int mMode = SHUTTER_STROKE_NONE;
	protected int mDegree = 360;

	/**
	 * ShutterStrokeLoadingEffect
	 * @param v View
	 */
	public ShutterStrokeLoadingEffect(GLViewBaseInf v) {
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

	@Override
	public void onPreDraw(AniInfo state) {
		super.onPreDraw(state);

		// Each frame turns 6 degrees, a full circle in 60 frames; stopping or reaching 6 resets to
		// 360.
		if(mMode == SHUTTER_STROKE_WORKING && mDegree > 6){
			mDegree -= 6;
		}else{
			mDegree = 360;
		}

		// Adds the rotation to the matrix set up by the GLImage onPreDraw.
		Matrix.rotateM(mRotateMatrix, 0, mDegree, 0, 0, 1f);
	}

	/**
     * 모드 설정.
	 * @param work 모드
     * */
	public void startLoadingAnimation(boolean work){
		// Only the mode is set; the angle resets in onPreDraw once mode is not working.
		mMode = work?SHUTTER_STROKE_WORKING:SHUTTER_STROKE_NONE;
	}

	/**
	 * GLShutterStrokeLoadingEffect용 GLViewBase return.
	 * @return this
	 * */
	public GLViewBase getGLViewInstance(){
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
		return false;
	}

}
