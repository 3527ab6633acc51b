/*
 * Gives callers the activity's context and the concrete CameraActivity instance.
 */
package com.lge.camera.app;

import android.content.Context;

public interface CameraActivityInf {
    Context getActCtx();

    CameraActivity getAct();

}
