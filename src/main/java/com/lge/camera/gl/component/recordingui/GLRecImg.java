/*
 * Image view whose two-argument visibility setter requests a redraw only when asked to and only
 * when the visibility value actually changes.
 */
package com.lge.camera.gl.component.recordingui;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLRecImg extends GLImage {

	public GLRecImg(GLViewBaseInf inf) {
		super(inf);
	}
	
	public void setVisible(int visibility, boolean requestRender) {
		int curVisibility = mVisibility;
		mVisibility = visibility;
		if(mVirtualView != null) {
			mVirtualView.setVisibility(visibility);
		}
		// Comparing against the value saved before the assignment means setting the same
		// visibility twice requests no render.
		if(requestRender && curVisibility != mVisibility) {
			requestRender();
		}
	}

}
