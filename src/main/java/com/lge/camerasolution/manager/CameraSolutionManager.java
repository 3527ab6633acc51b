/*
 * Keeps one process-wide client for a remote camera solution service. getInstance binds to the
 * service by action and package. When the binder arrives, the connection object wraps it, calls
 * the remote initialize and then fires the optional connection callback. The context, binder proxy
 * and callback live in static fields shared by every caller. The public work methods forward to
 * the proxy and turn any failure into false, null or a log line, so they only succeed after
 * OnServiceConnected. releaseInstance clears remote state first and then unbinds.
 */
package com.lge.camerasolution.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class CameraSolutionManager {
    private final static String LOG_TAG = "LGCS_Manager";
    /**
     * Static, so getInstance returns the same object until releaseInstance sets it to null.
     */
    private static CameraSolutionManager singletonAdapter;
    private static Context mContext;

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or finish; the
     * forwarding methods that have no null check rely on the resulting NullPointerException being
     * caught.
     */
    private static ICameraSolutionStub server;
    private static long mMaxBufferSize;

    public interface OnServiceConnectedCB {
        public void OnServiceConnected();
        public void OnServiceDisconnected();
    }

    /**
     * Cleared after a disconnect is reported and in finish, so a later reconnection by the system
     * is not reported unless a callback is set again through getInstance.
     */
    private static  OnServiceConnectedCB mConnCallBack;

    private static ServiceConnection RemoteServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            CSLog.d(LOG_TAG, "onServiceConnected() " + mConnCallBack);

            server = ICameraSolutionStub.Stub.asInterface(service);
            if(server != null)
            {
                try {
                    // Runs before the callback, so a client reacting to OnServiceConnected finds
                    // the service already initialized; if this throws, the error is logged and the
                    // callback still fires.
                    server.initialize();
                }catch (Exception e) {
                    CSLog.e(LOG_TAG, "ERROR : initialize()");
                    e.printStackTrace();
                }
            }
            if(mConnCallBack != null)
                mConnCallBack.OnServiceConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            CSLog.v(LOG_TAG, "onServiceDisconnected() " + mConnCallBack);
            if(mConnCallBack != null) {
                mConnCallBack.OnServiceDisconnected();
                mConnCallBack = null;
            }

            // Dropping the proxy makes isConnected false and sends later work calls into their
            // catch blocks.
            server = null;
        }
    };

    private CameraSolutionManager(Context context){
        CSLog.d(LOG_TAG, "CameraSolutionManager()");

        mContext = context;
    }

    public static void releaseInstance(Context context) {
        CSLog.v(LOG_TAG, "releaseInstance()");

        // clear must run first because finish sets server to null, after which the remote clear
        // can no longer be reached.
        if(singletonAdapter != null) {
            singletonAdapter.clear();
            singletonAdapter.finish();
        }

        CSLog.v(LOG_TAG, "releaseInstance()server: " + server);
        CSLog.v(LOG_TAG, "releaseInstance()singletonAdapter: " + singletonAdapter);
        singletonAdapter = null;
    }

    /**
     * The context is kept only from the first call after creation or release. Every call retries
     * the bind while no proxy is held, including while an earlier bind is still pending.
     */
    public static CameraSolutionManager getInstance(Context context) {
        if (singletonAdapter == null) {
            singletonAdapter = new CameraSolutionManager(context);
        }
        singletonAdapter.initialize();
        return singletonAdapter;
    }

    //CSManager with connection CB
    public static CameraSolutionManager getInstance(Context context, OnServiceConnectedCB callback) {
        // When the service is already connected, initialize skips binding, so this callback is
        // stored but not invoked for this call; isConnected reports that case.
        mConnCallBack = callback;
        return getInstance(context);
    }

    public void connect() {initialize();}
    public boolean isConnected() { return (server != null); }
    private void initialize() {
        if (server == null) {
            // The explicit package limits the bind to that one app; BIND_AUTO_CREATE starts the
            // service if it is not running.
            Intent intent = new Intent("com.lge.camerasolution.service.BIND_SERVICE");
            intent.setPackage("com.lge.camerasolution");
            mContext.bindService(intent, RemoteServiceConnection, Context.BIND_AUTO_CREATE | 0x04000000);
        }
    }

    /**
     * Unbinds whenever a bind was requested, even if no binder was received, and drops the
     * context, so getInstance must pass a new context after release.
     */
    private void finish() {
        if(mContext != null) {
            CSLog.v(LOG_TAG, "unbindService()");
            mContext.unbindService(RemoteServiceConnection);
        }

        server = null;
        mConnCallBack = null;
        mContext = null;
    }

    public boolean registerListener(final ICameraSolutionCallBack callback) {
        try {
            // Returns false without a remote call when not connected, and also returns false when
            // the remote call throws.
            if(server == null) {
                CSLog.w(LOG_TAG, "registerListener, server null");
                return false;
            }

            CSLog.d(LOG_TAG, "registerListener start");
            server.registerCallback(callback);
            return true;
        } catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR registerListener");
            return false;
        }
    }

    public boolean unregisterCallback(final ICameraSolutionCallBack callback) {
        try {
            if(server == null) {
                CSLog.w(LOG_TAG, "unregisterListener, server null");
                return false;
            }

            CSLog.d(LOG_TAG, "unregisterListener start");
            server.unregisterCallback(callback);
            return true;
        } catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR registerListener");
            return false;
        }
    }

    /**
     * No null check here: when not connected, the NullPointerException is caught and false is
     * returned, the same as for a remote failure.
     */
    public boolean addCameraSolutionWork(long captureId, int mode, int subMode, CameraSolutionParameters param, CameraSolutionBuffer[] buffer, int bufferCount) {
        try {
            return server.addCameraSolutionWork(captureId, mode, subMode, param, buffer, bufferCount);
        }catch(Exception e) {
            CSLog.e(LOG_TAG, "ERROR : addCameraSolutionWork()");
            e.printStackTrace();
        }
        return false;
    }

    public boolean runCameraSolutionWork(long captureId) {
        try {
            return server.runCameraSolutionWork(captureId);
        }catch(Exception e) {
            CSLog.e(LOG_TAG, "ERROR : runCameraSolutionWork()");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null both when not connected and when the remote call fails, so callers must check
     * the result before using it.
     */
    public CameraSolutionResult processDRChecker(CameraSolutionParameters param, CameraSolutionBuffer buffer) {
        try {
            return server.processDRChecker(param, buffer);
        }catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR : processDRChecker()");
            e.printStackTrace();
        }
        return null;
    }

    public CameraSolutionResult processCameraSolution(int cameratype, int mode, CameraSolutionParameters param, CameraSolutionBuffer[] buffer, int bufferCount) {
        try {
            return server.processCameraSolution(cameratype, mode, param, buffer, bufferCount);
        }catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR : processCameraSolution()");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures are only logged; the caller gets no sign that the setting was not applied.
     */
    public void enableFeatures(int categoryId, int featureId, int enable)
    {
        try{
            server.enableFeatures(categoryId, featureId, enable);
        }catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR : enableFeatures()");
            e.printStackTrace();
        }
    }

    public void clear() {
        try{
            server.clear();
        }catch (Exception e) {
            CSLog.e(LOG_TAG, "ERROR : clear()");
            e.printStackTrace();
        }
    }
}
