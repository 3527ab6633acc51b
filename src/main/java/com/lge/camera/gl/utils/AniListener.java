/*
 * Callback for the end of an animation; AlphaAni and FocusScale each call it once and then drop
 * their reference.
 */
package com.lge.camera.gl.utils;

public interface AniListener {
	public abstract void onAniEnd();
}
