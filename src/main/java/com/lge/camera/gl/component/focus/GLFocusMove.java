/*
 * Groups an inner circle, an outer circle and a loading stroke effect for moving focus, and
 * updates them from focus state values. Call createLayoutComp before the other methods, since most
 * of them use the children without null checks, and call initLayout before layout so the children
 * get a nonzero size. Each child is given that size and aligned to the parent bottom. setParent
 * attaches the children to a parent or removes them on detach. updateTexture handles states 5, 0
 * and 6; when state 6's animation ends, it shows the loading effect.
 */
package com.lge.camera.gl.component.focus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.util.CamLog;

public class GLFocusMove extends GLViewGroup  {

	protected float[] mRotateCenter = new float[2];

	protected GLScalableImg mInCircle = null;
	protected GLFocusOutCircleImage mOutCircle = null;
	protected GLFocusStrokeLayerEffect mLoading = null;

	protected int mFocusW = 0;
	protected int mFocusH = 0;
	/**
	 * Set to 5 by state 5, reset to 0 by state 6 and unknown states, and left unchanged by state
	 * 0.
	 */
	public int mPrevFocusState = 0;

	public GLFocusMove(GLViewBaseInf inf) {
		super(inf);
	}

	public GLFocusMove createLayoutComp() {
		//Create instance of component
		mInCircle = new GLScalableImg(mInf);
		mInCircle.setVisible(View.GONE);
		mOutCircle = new GLFocusOutCircleImage(mInf);
		mOutCircle.setVisible(View.GONE);
		mLoading = new GLFocusStrokeLayerEffect(mInf);
		mLoading.setVisible(View.GONE);

		return this;
	}

	/**
	 * The null check lets this run before createLayoutComp; only the loading effect needs its
	 * buffers built here.
	 */
	public void makeBuffers() {
		if (mLoading != null) {
			mLoading.makeVertexBufferOnInitiailzed();
			mLoading.makeTextureBufferOnInitiailzed();
		}
	}

	public void initDrawables() {
		mOutCircle.setImageResource(R.drawable.camera_focus_out_white);
		mInCircle.setImageResource(R.drawable.camera_focus_in_white);
		mLoading.setImageResource(R.drawable.camera_focus_loading);
	}

	public void initLayout(int focusW, int focusH) {
		mFocusW = focusW;
		mFocusH = focusH;
	}

	protected void setRotationCenter(float x, float y) {
		mRotateCenter[0] = x;
		mRotateCenter[1] = y;
	}

	/**
	 * Draws the drawable into a new ARGB_8888 bitmap of its intrinsic size, applying the tint
	 * first when applyColor is true.
	 */
	public Bitmap createBitmap(int resId, boolean applyColor, int color) {
		Drawable d = mInf.getSCInf().getActCtx().getDrawable(resId);
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
				d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		if (applyColor) {
			d.setTint(color);
		}
		d.draw(canvas);
		return bitmap;
	}

	@Override
	public void setParent(RenderingInterface parent) {
		super.setParent(parent);
		if (parent == null) {
			removeAllViews();
		} else {
			// Each child is added at most once, however often a parent is set.
			if (!mChildren.contains(mInCircle)) {
				addView(mInCircle);
			}
			if (!mChildren.contains(mOutCircle)) {
				addView(mOutCircle);
			}
			if (!mChildren.contains(mLoading)) {
				addView(mLoading);
			}
		}
	}

	@Override
	public void setPosParam(GLPosParam posParam, Position parentPos, boolean isViewSide) {
		super.setPosParam(posParam, parentPos, isViewSide);
		setPosParamLocal(posParam, parentPos, isViewSide);
	}

	@Override
	public void setPosParam(GLPosParam posParam) {
		super.setPosParam(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
		setPosParamLocal(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
	}

	public void setPosParamLocal(GLPosParam posParam, Position parentPos, boolean isViewSide) {
		GLPosParam param = mInCircle.getPosParam();
		param.setSize(mFocusW, mFocusH);
		param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		mInCircle.setPosParam(param, parentPos, isViewSide);

		param = mOutCircle.getPosParam();
		param.setSize(mFocusW, mFocusH);
		param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		mOutCircle.setPosParam(param, parentPos, isViewSide);

		param = mLoading.getPosParam();
		param.setSize(mFocusW, mFocusH);
		param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		mLoading.setPosParam(param, parentPos, isViewSide);
		mLoading.setPosition(mLoading.getPosition().centerX(), mLoading.getPosition().centerY());

		// y is top minus half the height: for top 500 and height 80 the center y is 460, and x is
		// left plus half the width.
		setRotationCenter(mInCircle.getPosition().left + mInCircle.getPosition().width / 2.0f,
				   		  mInCircle.getPosition().top - mInCircle.getPosition().height/ 2.0f);
	}

	@Override
	public void onDraw(float[] matrix, float zRotation,
					   RenderProgram program, RenderProgramStencil stencil) {
		synchronized (mChildren) {
			if (mChildren != null && mChildren.size() > 0) {
				for (RenderingInterface child : mChildren) {
					GLViewBase glChild = (GLViewBase) child;
					child.onPreDraw(mAniInfo);
					child.onDraw(matrix, zRotation, program, stencil);
					// The group's duration grows to the largest child duration and is not reset
					// here.
					mDurationForRendering = Math.max(mDurationForRendering,
							glChild.mDurationForRendering);
				}
			}
		}
	}

	@Override
	public void setVisible(int v) {
        // The loading effect's visibility is not forwarded here; updateTexture controls it.
        super.setVisible(v);
        mInCircle.setVisible(v);
        mOutCircle.setVisible(v);
    }

    public void updateTexture(int state) {
		CamLog.d("CameraApp", "##[GLFocusMove]-updateTexture, focusState : " + state);
		// Always hidden first; only state 6's completion callback shows it again.
		mLoading.setVisible(View.GONE);
		switch (state) {
			case 5:
				mPrevFocusState = state;
				mOutCircle.setFocused(false);
				mInCircle.startAnimation(0, true);
				break;
			case 0:
				mOutCircle.setFocused(false);
				mInCircle.cancelAnimation();
				break;
			case 6:
				mOutCircle.setFocused(true);
				// The loading effect appears only if the inner circle is still visible after
				// animation 1 finishes.
				mInCircle.startAnimation(1, true, new AniListener() {
					@Override
					public void onAniEnd() {
						if (mInCircle.isVisible()) {
							mLoading.setVisible(View.VISIBLE);
							mLoading.setEffectMode(1, 5.6f, true);
						}
					}
				});
				mPrevFocusState = 0;
				// Skips resetFillAfter, which states 5, 0 and unknown values all reach.
				return;
			default:
				mPrevFocusState = 0;
				break;
		}
		mInCircle.resetFillAfter();
    }

	@Override
	public void deleteAllTexture() {
		super.deleteAllTexture();
		if (mInCircle != null) {
			mInCircle.deleteAllTexture();
		}
		if (mOutCircle != null) {
			mOutCircle.deleteAllTexture();
		}
		if (mLoading != null) {
			mLoading.deleteAllTexture();
		}
	}
}
