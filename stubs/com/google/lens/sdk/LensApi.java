// Stand-in for com.google.lens.sdk.LensApi (the client of the Lens app, another app). The Lens
// app is not installed on this host, so availability is reported as "not available" (status 1)
// and a launch as failed (status 1); callbacks come on the main thread, as from the app.
package com.google.lens.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LensApi {
    private static final int STATUS_NOT_AVAILABLE = 1;
    private static final int LAUNCH_FAILED = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface LensAvailabilityCallback {
        void onAvailabilityStatusFetched(int availabilityStatus);
    }

    public interface LensLaunchStatusCallback {
        void onLaunchStatusFetched(int status);
    }

    public LensApi(Context context) {
    }

    public void checkLensAvailability(final LensAvailabilityCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAvailabilityStatusFetched(STATUS_NOT_AVAILABLE);
            }
        });
    }

    public void launchLensActivity(Activity activity, final LensLaunchStatusCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLaunchStatusFetched(LAUNCH_FAILED);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
