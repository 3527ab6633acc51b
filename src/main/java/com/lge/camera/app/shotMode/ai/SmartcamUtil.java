/*
 * Keeps one process-wide binding to the scene service and a list of remote callbacks, with all of
 * this state guarded by the sCallbacks lock. smartcamBindService starts the bind at most once at a
 * time. The connection object stores the interface when the service connects and registers every
 * listed callback. On disconnect it clears the interface but keeps the list, so a reconnect
 * registers the callbacks again. sendCameraMode and removeCallback skip the service while it is
 * not connected; only callbacks are remembered for later.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;
import com.lge.ellievision.IEllieVision;
import com.lge.ellievision.IRemoteServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one binding to the scene-recognition service that AI cam, AI auto, AI tips and
 * timelapse share. Callbacks added before the service is connected are kept and registered as soon
 * as it connects.
 */
public class SmartcamUtil {
    private static final String SERVICE_PACKAGE = "com.lge.ellievision";
    private static final String SERVICE_CLASS = "com.lge.ellievision.EllieVisionService";

    private static IEllieVision sEllieVision = null;
    /**
     * True from a successful bindService call until the service connects or disconnects, so a
     * second bind is not started while one is pending.
     */
    private static boolean sIsBinding = false;
    /**
     * Also the lock object for the interface and the binding flag; entries stay here across
     * disconnects.
     */
    private static final List<IRemoteServiceCallback> sCallbacks = new ArrayList<>();

    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CamLog.d("CameraApp", "AI-smartcam service connected");
            synchronized (sCallbacks) {
                // Set before the loop because register skips every callback while the interface is
                // null.
                sEllieVision = IEllieVision.Stub.asInterface(service);
                sIsBinding = false;
                for (IRemoteServiceCallback callback : sCallbacks) {
                    register(callback);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CamLog.d("CameraApp", "AI-smartcam service disconnected");
            synchronized (sCallbacks) {
                sEllieVision = null;
                sIsBinding = false;
            }
        }
    };

    public static void smartcamBindService(Context context) {
        if (context == null) {
            return;
        }
        synchronized (sCallbacks) {
            // Already connected, or a bind in flight: repeated calls from several modes share the
            // one binding.
            if (sEllieVision != null || sIsBinding) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
            try {
                // The application context is used so the binding outlives the calling activity. A
                // false return or a SecurityException leaves sIsBinding false, so a later call can
                // try again.
                sIsBinding = context.getApplicationContext().bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                sIsBinding = false;
            }
            CamLog.d("CameraApp", "AI-smartcamBindService : " + sIsBinding);
        }
    }

    public static boolean isSmartcamBindService() {
        return sEllieVision != null;
    }

    public static IEllieVision getSmartcamEllieVisionService() {
        return sEllieVision;
    }

    public static void addCallback(IRemoteServiceCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            // The list takes no duplicates, but register below still runs. Adding a callback that
            // is already listed therefore calls registerCallback again on a connected service.
            if (!sCallbacks.contains(callback)) {
                sCallbacks.add(callback);
            }
            register(callback);
        }
    }

    public static void removeCallback(IRemoteServiceCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            // Removed from the list even while not connected, so it is not registered on the next
            // connect.
            sCallbacks.remove(callback);
            if (sEllieVision != null) {
                try {
                    sEllieVision.unregisterCallback(callback);
                } catch (RemoteException e) {
                    CamLog.e("CameraApp", "AI-smartcam unregisterCallback failed : " + e);
                }
            }
        }
    }

    /**
     * Tells the service whether the new shot mode asks it for scenes: the AI cam modes, the auto
     * modes where they run the AI scenes, and timelapse (its automatic speed).
     */
    public static void sendCameraMode(String shotMode) {
        // Read once into a local, so the null check and the call use the same reference even if a
        // disconnect clears the field meanwhile.
        IEllieVision service = sEllieVision;
        if (service == null || shotMode == null) {
            return;
        }
        // Example: with auto-mode support, "mode_front" gives enabled true; without that support
        // it gives false.
        boolean isAutoWithAI = FunctionProperties.isAutoModeSmartCamSupported()
                && ("mode_normal".equals(shotMode) || "mode_front".equals(shotMode));
        boolean enabled = shotMode.startsWith("mode_smart_cam") || isAutoWithAI
                || "mode_timelapse_video".equals(shotMode);
        try {
            service.notifyAICAMEnabled(enabled);
        } catch (RemoteException e) {
            CamLog.e("CameraApp", "AI-smartcam sendCameraMode failed : " + e);
        }
    }

    /**
     * Every caller holds the sCallbacks lock. A RemoteException is only logged, and the callback
     * stays in the list.
     */
    private static void register(IRemoteServiceCallback callback) {
        if (sEllieVision == null) {
            return;
        }
        try {
            sEllieVision.registerCallback(callback);
        } catch (RemoteException e) {
            CamLog.e("CameraApp", "AI-smartcam registerCallback failed : " + e);
        }
    }
}
