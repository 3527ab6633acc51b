// Stand-in for the AIDL interface com.lge.ellievision.IEllieVision of the scene-recognition
// service (another app): what the camera asks of the service. The stand-in service
// (EllieVisionService) runs in the camera's own process, so the Stub is used directly, without a
// proxy.
package com.lge.ellievision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lge.ellievision.parceldata.IBitmap;

public interface IEllieVision extends IInterface {
    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    void notifyAICAMEnabled(boolean enabled) throws RemoteException;

    void resetUnknownCount() throws RemoteException;

    void requestRecognizeByte(IBitmap bitmap, int width, int height, int orientation) throws RemoteException;

    void requestTips(String uri) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IEllieVision {
        private static final String DESCRIPTOR = "com.lge.ellievision.IEllieVision";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEllieVision asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, unlike an AIDL-generated Stub, which
            // wraps it in a Proxy, and no onTransact dispatches incoming calls.
            return (local instanceof IEllieVision) ? (IEllieVision) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
