// Stand-in for the vendor class com.lge.display.DisplayManagerHelper (the phone's platform
// library): the swivel hinge state and the cover-display state, with the swivel callback. The
// state belongs to the hardware, so it is kept here for the whole process; setSwivelState and
// setCoverDisplayState switch it the way the hinge and cover would, and tell the callbacks.
package com.lge.display;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DisplayManagerHelper {
    /** Swivel state: 1 is the closed (normal) phone, 2 is swivelled open. */
    private static int sSwivelState = 1;
    /** Cover-display state: 3 is a cover display that is attached and enabled. */
    private static int sCoverDisplayState = 0;
    private static final List<SwivelStateCallback> sSwivelCallbacks = new ArrayList<>();

    public interface SwivelStateCallback {
        void onSwivelStateChanged(int state);
    }

    public DisplayManagerHelper(Context context) {
    }

    public int getSwivelState() {
        synchronized (sSwivelCallbacks) {
            return sSwivelState;
        }
    }

    public int getCoverDisplayState() {
        synchronized (sSwivelCallbacks) {
            return sCoverDisplayState;
        }
    }

    public void registerSwivelStateCallback(SwivelStateCallback callback) {
        synchronized (sSwivelCallbacks) {
            if (callback != null && !sSwivelCallbacks.contains(callback)) {
                sSwivelCallbacks.add(callback);
            }
        }
    }

    public void unregisterSwivelStateCallback(SwivelStateCallback callback) {
        synchronized (sSwivelCallbacks) {
            sSwivelCallbacks.remove(callback);
        }
    }

    /** Moves the hinge: stores the new state and tells every registered callback. */
    public static void setSwivelState(int state) {
        List<SwivelStateCallback> callbacks;
        synchronized (sSwivelCallbacks) {
            sSwivelState = state;
            callbacks = new ArrayList<>(sSwivelCallbacks);
        }
        for (SwivelStateCallback callback : callbacks) {
            callback.onSwivelStateChanged(state);
        }
    }

    /** Attaches, detaches, opens or closes the cover display. */
    public static void setCoverDisplayState(int state) {
        synchronized (sSwivelCallbacks) {
            sCoverDisplayState = state;
        }
    }
}
