/*
 * A variant of the animated button whose isIsVisibleForAni always returns true, so its quad is
 * drawn even while the animation flag is off. On a forced show, it restores the button image
 * through the play listener and then drops that listener.
 */
package com.lge.camera.gl.glbase;

public class GLBtnBGWithAniView extends GLBtnWithAniView {
    public GLBtnBGWithAniView(GLViewBaseInf inf) {
        super(inf);
    }

    public GLBtnBGWithAniView(GLViewBaseInf inf, String[] aniJsonFile) {
        super(inf, aniJsonFile);
    }

    @Override
    public boolean isIsVisibleForAni() {
        return true;
    }

    @Override
    public void setGLViewVisible(boolean visible, boolean forceVisibleState) {
        boolean previousVisibility = mIsVisibleForAni;
        mIsVisibleForAni = visible;
        if (!visible && mPlayListener != null) {
            mPlayListener.performOnClickAction();
        }
        // Unlike the parent, hiding keeps the listener; the listener is cleared only on a forced
        // show, after restoreBtnImage has run.
        if (visible && forceVisibleState && mPlayListener != null) {
            mPlayListener.restoreBtnImage();
            mPlayListener = null;
        }
        if (previousVisibility != mIsVisibleForAni || forceVisibleState) {
            requestRender();
        }
    }
}
