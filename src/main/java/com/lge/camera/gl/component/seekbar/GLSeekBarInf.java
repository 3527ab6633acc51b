/*
 * Callbacks a seek bar's owner gets for press, release and value changes.
 */
package com.lge.camera.gl.component.seekbar;

import com.lge.camera.gl.glbase.GLViewBaseInf;

public interface GLSeekBarInf extends GLViewBaseInf {
    public void onBarDown();
    public void onBarUp();
    public void onBarValueChanged(int value, int barType);
}
