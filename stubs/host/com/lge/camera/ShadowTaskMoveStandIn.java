/*
 * Relaunches the activity whose context this manager holds on display 4 for target 0, else on
 * display 0, carrying its saved state. taskId and flags are ignored, and the result is false when
 * the context is not an activity built by Robolectric.
 */
package com.lge.camera;

import android.app.Activity;
import android.app.ActivityManagerEx;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's task move between displays (the vendor's
 * ActivityManagerEx.moveTaskToDisplayAsDisplayId, a shadow of the platform stand-in): the move is
 * reported done and, as the phone's window manager does, the task's activity is relaunched on the
 * target display with its saved state. Target 0 is the swivel state's display (the sub screen,
 * display 4), target 1 the main screen (display 0). movedTask is the relaunched activity.
 */
@Implements(value = ActivityManagerEx.class, isInAndroidSdk = false)
public class ShadowTaskMoveStandIn extends ShadowActivityManager {
    public static ActivityController<? extends Activity> movedTask = null;
    @RealObject
    private ActivityManagerEx mReal;

    @Implementation
    protected boolean moveTaskToDisplayAsDisplayId(int taskId, int target, int flags) {
        Context context = ReflectionHelpers.getField(mReal, "mContext");
        final ActivityController<? extends Activity> task = context instanceof Activity
                ? ReflectionHelpers.getField(Shadow.extract(context), "controller") : null;
        if (task == null) {
            return false;
        }
        final int displayId = target == 0 ? 4 : 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity act = task.get();
            if (act.isDestroyed()) {
                return;
            }
            Bundle state = new Bundle();
            task.pause().stop().saveInstanceState(state).destroy();
            Bundle options = ActivityOptions.makeBasic().setLaunchDisplayId(displayId).toBundle();
            movedTask = Robolectric.buildActivity(act.getClass(), act.getIntent(), options).setup(state);
        });
        return true;
    }
}
