/*
 * Text view whose setText marks the texture for rebuilding, and optionally requests a render, only
 * when the new string differs from the current one.
 */
package com.lge.camera.gl.component.recordingui;

import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLRecText extends GLText {

	public GLRecText(GLViewBaseInf inf) {
		super(inf);
	}

	public void setText(String text, boolean render) {
		if(mTextString == null || !mTextString.equals(text)) {
			mTextString = text;
			mNeedMakeTexture = true;
			if(render) {
				requestRender();	
			}
		}
	}
	
	@Override
	protected boolean buildNormalCacheTexture(boolean isNeedToNextCache) {
		// Builds only the normal cache; the isNeedToNextCache flag is ignored.
		boolean result = mNormalCache.buildTexture();
		return result;		
	}
	
}
