/*
 * Declares the native entry points of the deep-learning library. The static initializer loads the
 * library when the class is first initialised, so any first use, including the static methods,
 * triggers the load. If the library is absent, that first use throws UnsatisfiedLinkError.
 */
package com.valleto.deeplearning.sdk;

import com.valleto.deeplearning.session.config.ARGDLResultInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * JNI bindings into the valleto_deeplearning library; every Java signature here must match its
 * native counterpart.
 */
public class NativeAPI {
    public native void setDebugMode(boolean isDebug);
    public native boolean feedRawDataYUV420(byte[] buffer, int width, int height);
    public native boolean feedRawDataNV21(byte[] buffer, int width, int height);
    /**
     * Because these are static, Deeplearning.LoadDLModel calls them without a NativeAPI instance.
     */
    public static native boolean setDLModel(int type, int size, ByteBuffer model);
    public static native String getDLKey();

    public native boolean openSession(String modelPath);
    public native boolean closeSession();
    public native boolean CreateProcess(int type);
    public native boolean DoProcess(int type, int width, int height);
    public native void DestroyProcess(int type);
    public native void DestroyAllProcess();

    /**
     * Deeplearning.setCameraConfig ignores the returned int.
     */
    public native int setCameraConfig(Deeplearning.CameraConfig camera);


    public native ArrayList<ARGDLResultInfo> getProcessResult(int process_name);

    static {
        System.loadLibrary("valleto_deeplearning");
    }
}
