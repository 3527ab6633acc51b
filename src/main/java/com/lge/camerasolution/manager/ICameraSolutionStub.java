/*
 * Defines both halves of the camera solution Binder interface. On the service side,
 * Stub.onTransact reads each call's arguments in a fixed order and writes a status header plus any
 * return value. On the client side, Proxy writes the same fields in the same order through start,
 * writeParam and call, then reads the reply with readBoolean or readResult. Proxy and Stub must
 * stay aligned on the descriptor, the transaction codes and every method's field order.
 * addCameraSolutionWork and runCameraSolutionWork both carry a captureId.
 */
package com.lge.camerasolution.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the camera solution service (the hand-written form of its AIDL file). Works
 * are added with their parameters and frame buffers, run, and reported back through the
 * registered ICameraSolutionCallBack; preview checks and one-shot processing return their result
 * directly.
 */
public interface ICameraSolutionStub extends IInterface {
    void initialize() throws RemoteException;

    void registerCallback(ICameraSolutionCallBack callback) throws RemoteException;

    void unregisterCallback(ICameraSolutionCallBack callback) throws RemoteException;

    boolean addCameraSolutionWork(long captureId, int mode, int subMode, CameraSolutionParameters param,
            CameraSolutionBuffer[] buffer, int bufferCount) throws RemoteException;

    boolean runCameraSolutionWork(long captureId) throws RemoteException;

    CameraSolutionResult processDRChecker(CameraSolutionParameters param, CameraSolutionBuffer buffer)
            throws RemoteException;

    CameraSolutionResult processCameraSolution(int cameraType, int mode, CameraSolutionParameters param,
            CameraSolutionBuffer[] buffer, int bufferCount) throws RemoteException;

    void enableFeatures(int categoryId, int featureId, int enable) throws RemoteException;

    void clear() throws RemoteException;

    abstract class Stub extends Binder implements ICameraSolutionStub {
        private static final String DESCRIPTOR = "com.lge.camerasolution.manager.ICameraSolutionStub";
        /**
         * Each method has a fixed code, FIRST_CALL_TRANSACTION plus 0 to 8; a client and a service
         * built with different numbering would call the wrong method.
         */
        static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addCameraSolutionWork = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_runCameraSolutionWork = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_processDRChecker = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_processCameraSolution = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_enableFeatures = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object itself when it lives in this process, which skips parceling;
         * a remote binder is wrapped in a Proxy, and null gives null.
         */
        public static ICameraSolutionStub asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICameraSolutionStub) {
                return (ICameraSolutionStub) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes a 1 flag and then the result, or a lone 0 for null, mirroring readResult;
         * PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable it is being written as a return
         * value.
         */
        private static void writeResult(Parcel reply, CameraSolutionResult result) {
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, so a caller can ask which
            // interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_initialize:
                    data.enforceInterface(DESCRIPTOR);
                    initialize();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the parcel becomes a null callback here, so
                    // registerCallback and unregisterCallback can receive null.
                    registerCallback(ICameraSolutionCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(ICameraSolutionCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addCameraSolutionWork: {
                    data.enforceInterface(DESCRIPTOR);
                    long captureId = data.readLong();
                    int mode = data.readInt();
                    int subMode = data.readInt();
                    // The int flag written by writeParam decides whether parameters follow; 0
                    // passes null.
                    CameraSolutionParameters param = data.readInt() != 0
                            ? CameraSolutionParameters.CREATOR.createFromParcel(data) : null;
                    // createTypedArray reads the length that writeTypedArray wrote and gives null
                    // when the client passed a null array.
                    CameraSolutionBuffer[] buffer = data.createTypedArray(CameraSolutionBuffer.CREATOR);
                    // bufferCount arrives as a separate int and is not checked against the array's
                    // length here.
                    int bufferCount = data.readInt();
                    boolean result = addCameraSolutionWork(captureId, mode, subMode, param, buffer, bufferCount);
                    reply.writeNoException();
                    // The boolean goes back as an int, 1 or 0, after the status header;
                    // readBoolean reads the two in that order.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_runCameraSolutionWork: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = runCameraSolutionWork(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_processDRChecker: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraSolutionParameters param = data.readInt() != 0
                            ? CameraSolutionParameters.CREATOR.createFromParcel(data) : null;
                    // The single buffer uses the same flag-then-object layout as the parameters.
                    CameraSolutionBuffer buffer = data.readInt() != 0
                            ? CameraSolutionBuffer.CREATOR.createFromParcel(data) : null;
                    CameraSolutionResult result = processDRChecker(param, buffer);
                    reply.writeNoException();
                    writeResult(reply, result);
                    return true;
                }
                case TRANSACTION_processCameraSolution: {
                    data.enforceInterface(DESCRIPTOR);
                    int cameraType = data.readInt();
                    int mode = data.readInt();
                    CameraSolutionParameters param = data.readInt() != 0
                            ? CameraSolutionParameters.CREATOR.createFromParcel(data) : null;
                    CameraSolutionBuffer[] buffer = data.createTypedArray(CameraSolutionBuffer.CREATOR);
                    int bufferCount = data.readInt();
                    CameraSolutionResult result = processCameraSolution(cameraType, mode, param, buffer, bufferCount);
                    reply.writeNoException();
                    writeResult(reply, result);
                    return true;
                }
                case TRANSACTION_enableFeatures:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three reads land in
                    // categoryId, featureId and enable in the order the Proxy wrote them.
                    enableFeatures(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client half: every method builds its parcel with start and sends it through call.
         * Methods with a return value then read it with readBoolean or readResult, and both of
         * those recycle the reply.
         */
        private static class Proxy implements ICameraSolutionStub {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the reply is returned for reading and must be recycled by the caller. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: it returns only once the service's
                    // onTransact has run.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path, so callers must not touch data
                    // after passing it in.
                    data.recycle();
                }
            }

            /**
             * Every request begins with the interface token that the service's enforceInterface
             * checks.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Writes the same layout, 1 then the object or a lone 0, that onTransact reads for the
             * parameters and for the single buffer.
             */
            private static void writeParam(Parcel data, Parcelable param) {
                if (param != null) {
                    data.writeInt(1);
                    param.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * The finally recycles the reply even if reading the result throws, ending the
             * ownership that call handed over.
             */
            private static CameraSolutionResult readResult(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? CameraSolutionResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private static boolean readBoolean(Parcel reply) {
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void initialize() throws RemoteException {
                // initialize returns nothing, so the reply is recycled right after call has
                // checked its status.
                call(TRANSACTION_initialize, start()).recycle();
            }

            @Override
            public void registerCallback(ICameraSolutionCallBack callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which the service turns back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(ICameraSolutionCallBack callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public boolean addCameraSolutionWork(long captureId, int mode, int subMode, CameraSolutionParameters param,
                    CameraSolutionBuffer[] buffer, int bufferCount) throws RemoteException {
                Parcel data = start();
                data.writeLong(captureId);
                data.writeInt(mode);
                data.writeInt(subMode);
                writeParam(data, param);
                // writeTypedArray writes the length and then each element, or -1 for a null array,
                // which createTypedArray turns back into null.
                data.writeTypedArray(buffer, 0);
                data.writeInt(bufferCount);
                // The field order here must match the reads in onTransact's addCameraSolutionWork
                // case: captureId, mode, subMode, parameters, buffers, count.
                return readBoolean(call(TRANSACTION_addCameraSolutionWork, data));
            }

            @Override
            public boolean runCameraSolutionWork(long captureId) throws RemoteException {
                Parcel data = start();
                data.writeLong(captureId);
                return readBoolean(call(TRANSACTION_runCameraSolutionWork, data));
            }

            @Override
            public CameraSolutionResult processDRChecker(CameraSolutionParameters param, CameraSolutionBuffer buffer)
                    throws RemoteException {
                Parcel data = start();
                writeParam(data, param);
                // CameraSolutionBuffer goes through writeParam as a Parcelable, matching the flag
                // the service reads before it.
                writeParam(data, buffer);
                return readResult(call(TRANSACTION_processDRChecker, data));
            }

            @Override
            public CameraSolutionResult processCameraSolution(int cameraType, int mode, CameraSolutionParameters param,
                    CameraSolutionBuffer[] buffer, int bufferCount) throws RemoteException {
                Parcel data = start();
                data.writeInt(cameraType);
                data.writeInt(mode);
                writeParam(data, param);
                data.writeTypedArray(buffer, 0);
                // Same layout as addCameraSolutionWork, but with cameraType in place of captureId
                // and no subMode.
                data.writeInt(bufferCount);
                return readResult(call(TRANSACTION_processCameraSolution, data));
            }

            @Override
            public void enableFeatures(int categoryId, int featureId, int enable) throws RemoteException {
                Parcel data = start();
                data.writeInt(categoryId);
                data.writeInt(featureId);
                data.writeInt(enable);
                call(TRANSACTION_enableFeatures, data).recycle();
            }

            @Override
            public void clear() throws RemoteException {
                call(TRANSACTION_clear, start()).recycle();
            }
        }
    }
}
