// Stand-in for the vendor framework class android.app.ActivityManagerEx (the phone's platform):
// the vendor's ActivityManager with multi-window and task-to-display moves. The host has no vendor
// multi-window state, so multi-window is off; a task move is reported done, and the host carries
// it out (stubs/host ShadowTaskMoveStandIn relaunches the task's activity on the target display).
package android.app;

import android.content.Context;
import android.os.Handler;

public class ActivityManagerEx extends ActivityManager {
    public ActivityManagerEx(Context context, Handler handler) {
        super(context, handler);
    }

    public boolean inMultiWindowMode() {
        return false;
    }

    public boolean moveTaskToDisplayAsDisplayId(int taskId, int displayId, int flags) {
        return true;
    }
}
