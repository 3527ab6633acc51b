// Stand-in for the vendor framework class android.app.ActivityManagerEx (the phone's platform):
// the vendor's ActivityManager with multi-window and task-to-display moves. The host has no vendor
// task moves or vendor multi-window state, so a move reports failure and multi-window is off.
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
        return false;
    }
}
