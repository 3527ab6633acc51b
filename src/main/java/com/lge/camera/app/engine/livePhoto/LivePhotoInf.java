/*
 * Adds to the context interface a hook that inserts a frame into a list in order.
 */
package com.lge.camera.app.engine.livePhoto;

import com.lge.camera.app.CtxInf;

import java.util.List;

public interface LivePhotoInf extends CtxInf {
    boolean insertItemInOrder(List<LivePhotoFrame> list, LivePhotoFrame livePhotoFrame);
}
