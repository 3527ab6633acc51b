/*
 * Draws the outer focus ring. The tint is white while focusing, yellow once focused and red once
 * focus failed. Its alpha follows the animator, or stays at 0.4 after doFadeEffect finishes.
 * setFocused and setFocusFailed set the flags and request a render, and onPreDraw rebuilds the
 * matrices and tint from them each frame.
 */
package com.lge.camera.gl.component.focus;

import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

import java.nio.Buffer;

public class GLFocusOutCircleImage extends GLImage implements GLFocusInf {
	boolean mIsFocusComplete = false;
	boolean mIsOpaque = false;
	boolean mIsFocusFailed = false;

    public GLFocusOutCircleImage(GLViewBaseInf inf) {
        super(inf);
    }

    public void setFocusFailed() {
		mIsFocusFailed = true;
		mIsFocusComplete = true;
    	mIsOpaque = false;
    	requestRender();
    }

	/**
	 * Passing false also clears mIsOpaque so the ring returns to animated alpha; passing true
	 * keeps the current value.
	 */
	public void setFocused(boolean focused) {
		mIsFocusComplete = focused;
		mIsFocusFailed = false;
		if (!mIsFocusComplete) {
			mIsOpaque = false;
		}
		requestRender();
	}

	@Override
    public void onPreDraw(AniInfo ani) {
    	super.onPreDraw(ani);
    	Matrix.setIdentityM(mTranslateMatrix, 0);
    	Matrix.setIdentityM(mScaleMatrix, 0);
    	Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
		if (mIsFocusComplete) {
			if (mIsFocusFailed) {
				mViewTintColor[0] = getConvertColor(245);
				mViewTintColor[1] = getConvertColor(51);
				mViewTintColor[2] = getConvertColor(51);
			} else {
				mViewTintColor[0] = getConvertColor(255);
				mViewTintColor[1] = getConvertColor(221);
				mViewTintColor[2] = getConvertColor(84);
			}
		} else {
			mViewTintColor[0] = getConvertColor(255);
			mViewTintColor[1] = getConvertColor(255);
			mViewTintColor[2] = getConvertColor(255);
		}
		mViewTintColor[3] = mIsOpaque ? ALPHA_TARGET_VALUE : mAniInfo.mAlpha;
		// Rewinds the buffers to position 0 so drawing reads them from the start.
		if (mVertexBuffer != null) ((Buffer) mVertexBuffer).position(0);
		if (mIndexBuffer != null) ((Buffer) mIndexBuffer).position(0);
		if (mTextureBuffer != null) ((Buffer) mTextureBuffer).position(0);
    }

	/**
	 * Scales a 0-255 channel to 0-1 and multiplies it by the current alpha: 221 at alpha 0.4 gives
	 * about 0.347.
	 */
	private float getConvertColor(float color) {
		return color / DRAWABLE_ALPHA_NORMAL * (mIsOpaque ? ALPHA_TARGET_VALUE : mAniInfo.mAlpha);
	}

	@Override
	public void doFadeEffect() {
		startAnimator(ALPHA_START_VALUE, ALPHA_TARGET_VALUE, GLAnimatorCreator.TYPE.ALPHA, ALPHA_DURATION, new AnimatorListener() {
			@Override
			public void onAnimationStart(GLAnimator glAnimator) {
			}

			@Override
			public void onAnimationEnd(GLAnimator glAnimator) {
				// From here on, onPreDraw holds alpha at the target value instead of the
				// animator's value.
				mIsOpaque = true;
			}
		});
	}
}
