/*
 * Declares one accessor that returns an implementer's ShotCtxInf.
 */
package com.lge.camera.app;

public interface CtxInf {
    public ShotCtxInf getSCInf();
}
