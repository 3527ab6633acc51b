/*
 * A lazily created singleton that owns one native deep-learning session and forwards camera
 * settings, process creation, per-frame processing and result retrieval to it. Callers use
 * createSession, then createProcess, doProcess per frame and getProcessResult, then destroyProcess
 * and closeSession. While no session is open, every native call is skipped, so methods return
 * false or null or only update local state. debugMode gates the logging, and setDebugMode also
 * forwards it to native code when a session exists.
 */
package com.valleto.deeplearning.sdk;

import android.content.Context;
import android.util.Log;

import com.valleto.deeplearning.sdk.crypto.ModelDecryptor;
import com.valleto.deeplearning.session.config.ARGDLResultInfo;
import com.valleto.deeplearning.session.config.CameraSettings;
import com.valleto.deeplearning.session.config.ProcessType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Deeplearning {
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Define
    private final String logTag=Deeplearning.class.getSimpleName();

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Member variables
    private NativeAPI nativeApi = null;

    /**
     * Mirror of CameraSettings handed to native code, with isFrontFacing stored as 1 or 0. The
     * constructor is package-private, so only this package creates instances.
     */
    public class CameraConfig{
        public int imageWidth;
        public int imageHeight;
        public int isFrontFacing;
        public int cameraOrientation;
        public float verticalFov;
        public float horizontalFov;

        CameraConfig(){}
    }

    private CameraConfig cameraConfig = new CameraConfig();
    private boolean debugMode = false;


    private Deeplearning(){}

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final Deeplearning instance = new Deeplearning();
    }

    public static Deeplearning getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Although static, this acts only while the singleton has an open session; otherwise the model
     * file is not even read. A decryption exception is printed and ends the call with nothing
     * loaded.
     */
    public static void LoadDLModel(int type, int size, String modelPath) {
        if(getInstance().nativeApi != null) {
            byte[] model = null;
            try {
                model = ModelDecryptor.decrypt(modelPath, NativeAPI.getDLKey());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(model == null)
                return;

            // The decrypted bytes are copied into a direct buffer in native byte order before
            // native code receives them.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(model.length);
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.put(model);

            NativeAPI.setDLModel(type, size, byteBuffer);
        }
    }

    /**
     * 네이티브 세션을 생성한다.
     * @param context 사용되지 않음
     * @return 성공 시 0, 실패 시 1
     */
    public int createSession(Context context) {
        if(debugMode) {
            Log.d(logTag, String.format("create"));
        }

        // Each call opens a fresh native session with an empty model path, and the result maps
        // true to 0 and false to 1.
        nativeApi = new NativeAPI();
        boolean ret = nativeApi.openSession("");
        if(debugMode) {
            Log.d(logTag, String.format("create : %s", Boolean.toString(ret)));
        }

        return ret ? 0 : 1;
    }

    public void destroyAllProcesses() {
        if(nativeApi != null) {
            nativeApi.DestroyAllProcess();
            if(debugMode) {
                Log.d(logTag, String.format("DestroyAllProcess"));
            }
        }
    }

    /**
     * The copy is always stored but reaches native code only while a session is open.
     * createSession does not push it, so it has to be set again after a session opens.
     */
    public void setCameraConfig(CameraSettings cameraSettings) {
        cameraConfig.imageWidth = cameraSettings.imageWidth;
        cameraConfig.imageHeight = cameraSettings.imageHeight;
        cameraConfig.isFrontFacing = cameraSettings.isFrontFacing ? 1:0;
        cameraConfig.cameraOrientation = cameraSettings.cameraOrientation;
        cameraConfig.verticalFov = cameraSettings.verticalFov;
        cameraConfig.horizontalFov = cameraSettings.horizontalFov;

        if(nativeApi != null) {
            nativeApi.setCameraConfig(cameraConfig);
        }

        if(debugMode){
            Log.d(logTag, String.format("setCameraConfig : preview(%d, %d), isFrontFacing(%d), cameraOrientation(%d), verticalFov(%f), horizontalFov(%f)",
                    cameraConfig.imageWidth,
                    cameraConfig.imageHeight,
                    cameraConfig.isFrontFacing,
                    cameraConfig.cameraOrientation,
                    cameraConfig.verticalFov,
                    cameraConfig.horizontalFov));
        }
    }

    public void setDebugMode(boolean isDebug) {
        debugMode = isDebug;

        // debugMode is updated even without a session, but the native side hears of it only while
        // one is open.
        if(nativeApi != null) {
            if(isDebug) {
                Log.d(logTag, String.format("setDebugMode"));
            }
            nativeApi.setDebugMode(isDebug);
        }
    }

    public boolean createProcess(ProcessType type) {
        boolean result=false;
        if(nativeApi != null) {
            result = nativeApi.CreateProcess(type.code);
            if(debugMode) {
                Log.d(logTag, String.format("CreateProcess : %s", Boolean.toString(result)));
            }
        }
        return result;
    }

    public boolean doProcess(ProcessType type, int width, int height) {
        boolean result=false;

        if(nativeApi != null) {
            // width and height are passed through together with type.code; the result is false
            // when no session is open.
            result = nativeApi.DoProcess(type.code, width, height);
            if(debugMode) {
                Log.d(logTag, String.format("DoProcess[%s] : %d, %d, %d", Boolean.toString(result),type.code, width, height));
            }
        }

        return result;
    }

    /**
     * Nulling nativeApi returns the wrapper to the no-session state, in which later calls are
     * skipped until createSession runs again.
     */
    public void closeSession(){
        if(nativeApi != null) {
            nativeApi.closeSession();
            nativeApi = null;
        }
    }

    public void destroyProcess(ProcessType type) {
        if(nativeApi != null) {
            nativeApi.DestroyProcess(type.code);

            if(debugMode) {
                Log.d(logTag, String.format("DestroyProcess : %d", type.code));
            }
        }
    }

    /**
     * Returns null with no session, and otherwise the list that the native side returns for
     * type.code.
     */
    public ArrayList<ARGDLResultInfo> getProcessResult(ProcessType type){
        ArrayList<ARGDLResultInfo> result=null;

        if(nativeApi != null) {
            result = nativeApi.getProcessResult(type.code);

            if (debugMode) {
                for (ARGDLResultInfo ret : result) {
                    Log.d(logTag, String.format("GetResult[type(%d)] : (%d/%d, %d)", type.code, ret.idx, result.size(), ret.landmark_size));
                }
            }
        }

        return result;
    }
}
