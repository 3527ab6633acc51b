/*
 * Carries one call, onSolutionFinish, across a Binder boundary. Stub is the receiving side and
 * unpacks transactions in onTransact. Proxy is the sending side and writes the interface token,
 * the work ID, then a presence flag and the result. Both sides must agree on the descriptor, the
 * transaction code and that field order, or enforceInterface fails or fields are misread.
 */
package com.lge.camerasolution.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the camera solution service reports a finished work (the
 * hand-written form of its AIDL file): onSolutionFinish(workID, result).
 */
public interface ICameraSolutionCallBack extends IInterface {
    void onSolutionFinish(long workID, CameraSolutionResult result) throws RemoteException;

    abstract class Stub extends Binder implements ICameraSolutionCallBack {
        private static final String DESCRIPTOR = "com.lge.camerasolution.manager.ICameraSolutionCallBack";
        static final int TRANSACTION_onSolutionFinish = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the object itself when the binder was created in this process, so no
         * parceling happens; any other binder is wrapped in a Proxy, and null gives null.
         */
        public static ICameraSolutionCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICameraSolutionCallBack) {
                return (ICameraSolutionCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onSolutionFinish) {
                // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                // field is read.
                data.enforceInterface(DESCRIPTOR);
                long workID = data.readLong();
                // A flag of 0 stands for a null result; any other value means a
                // CameraSolutionResult follows, as Proxy writes it.
                CameraSolutionResult result = data.readInt() != 0 ? CameraSolutionResult.CREATOR.createFromParcel(data) : null;
                onSolutionFinish(workID, result);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICameraSolutionCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSolutionFinish(long workID, CameraSolutionResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(workID);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the transaction synchronous, so this blocks until the
                    // receiving side's onTransact returns.
                    mRemote.transact(TRANSACTION_onSolutionFinish, data, reply, 0);
                    // Rethrows an exception that the receiving side recorded in the reply in place
                    // of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
