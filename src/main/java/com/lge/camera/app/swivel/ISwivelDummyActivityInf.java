/*
 * Context interface that also exposes the host activity, its context, its stopped state and a
 * forced-dismiss callback.
 */
package com.lge.camera.app.swivel;

import android.app.Activity;
import android.content.Context;

import com.lge.camera.app.CtxInf;

public interface ISwivelDummyActivityInf extends CtxInf {
    Activity getAct();

    Context getActCtx();

    boolean isActivityStopped();

    void onSwivelDummyDismissedForcelyAfter(String tag);
}
