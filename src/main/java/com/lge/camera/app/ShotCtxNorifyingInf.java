package com.lge.camera.app;

/**
 * The base of ShotCtxHandlerInf; nothing is called through it on its own.
 */
public interface ShotCtxNorifyingInf {
}
