/*
 * Marker interface that extends GLViewBaseInf and adds no members.
 */
package com.lge.camera.gl.component.ai;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public interface GLAIBtnInf extends GLViewBaseInf{

}
