/*
 * Adds a name, a type code and deferred loading to GL components.
 */
package com.lge.camera.app.engine;

import com.lge.camera.ctx.ExGLCompBase;

public interface EngineBase extends ExGLCompBase{
	public String getName();
	public int getType();
	public void lazyload();
}
