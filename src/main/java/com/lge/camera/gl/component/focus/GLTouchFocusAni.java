/*
 * Picks the texture for a scalable touch-focus image from the selected or normal cache, using the
 * inherited selection flag, and leaves all drawing to the parent.
 */
package com.lge.camera.gl.component.focus;

import com.lge.camera.gl.glbase.GLScalableImg;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLTouchFocusAni extends GLScalableImg {
    public GLTouchFocusAni(GLViewBaseInf glViewBaseInf) {
        super(glViewBaseInf);
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
    }

    /**
     * A handle of 0 is never a valid OpenGL texture name, so it marks a cache that has no loaded
     * texture.
     */
    public int getTextureHandle() {
        int handle;
        if (this.mIsSelected) {
            handle = this.mSelectedCache.mTextureHandle;
        } else {
            handle = this.mNormalCache.mTextureHandle;
        }
        // Fall back to the normal texture when the selected one is not loaded
        return handle == 0 ? this.mNormalCache.mTextureHandle : handle;
    }
}
