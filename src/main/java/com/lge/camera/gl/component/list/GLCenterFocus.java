/*
 * A GLImage whose setEnabled always passes false to the base, and whose onDraw turns blending off
 * around the base draw and then back on. getTextureHandle returns the selected cache's handle
 * while selected, and falls back to the normal cache when that handle is 0.
 */
package com.lge.camera.gl.component.list;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLCenterFocus extends GLImage {

	public GLCenterFocus(GLViewBaseInf inf) {
		super(inf);
	}

	@Override
	public void onPreDraw(AniInfo aniInfo) {
		super.onPreDraw(aniInfo);

	}

	public int getTextureHandle() {
		int result = 0;
		if (mIsSelected) {
			result = mSelectedCache.mTextureHandle;
		} else {
			result = mNormalCache.mTextureHandle;
		}

		if (result == 0) {
			result = mNormalCache.mTextureHandle;
		}
		return result;
	}

	@Override
	public void setEnabled(boolean enable) {
		enable = false;
		super.setEnabled(enable);
	}

	public void onDraw(final float[] vMatrix, float zRotation, RenderProgram program,
					   RenderProgramStencil stencilProgram) {
		setBlendFunc(false);
		super.onDraw(vMatrix, zRotation, program, stencilProgram);
		setBlendFunc(true);
	}

}
