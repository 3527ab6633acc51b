// Stand-in for the AIDL interface com.lge.ellievision.IRemoteServiceCallback of the
// scene-recognition service (another app): how the service answers the camera. The stand-in
// service runs in the camera's own process, so the Stub is used directly, without a proxy.
package com.lge.ellievision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

public interface IRemoteServiceCallback extends IInterface {
    void onSceneChanged(ISceneCategory sceneCategory) throws RemoteException;

    void onRecognitionComplete(IRecognitionResults results) throws RemoteException;

    void onTipsComplete(IRecognitionResults results) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.lge.ellievision.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, unlike an AIDL-generated Stub, which
            // wraps it in a Proxy, and no onTransact dispatches incoming calls.
            return (local instanceof IRemoteServiceCallback) ? (IRemoteServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
