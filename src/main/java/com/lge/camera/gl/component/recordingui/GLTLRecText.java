/*
 * Text view that rebuilds its texture, and optionally requests a render, only when setText
 * receives a string different from the current one.
 */
package com.lge.camera.gl.component.recordingui;

import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLTLRecText extends GLText {

	public GLTLRecText(GLViewBaseInf inf) {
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
		// Only the normal cache texture is built, whatever isNeedToNextCache says.
		boolean result = mNormalCache.buildTexture();
		return result;		
	}
	
}
