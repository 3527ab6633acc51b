// Stand-in for the camera solution service of another app (package com.lge.camerasolution,
// action com.lge.camerasolution.service.BIND_SERVICE), which runs the post-processing engines
// (HDR, night, noise reduction, outfocus, ...) on the camera's frames. This stand-in takes each
// work with its buffers, leaves the frames as they are (no engine runs), and answers: a run work
// is reported through onSolutionFinish with an empty snapshot result, a preview check and a
// one-shot process return empty results.
package com.lge.camerasolution.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lge.camerasolution.manager.CameraSolutionBuffer;
import com.lge.camerasolution.manager.CameraSolutionParameters;
import com.lge.camerasolution.manager.CameraSolutionResult;
import com.lge.camerasolution.manager.ICameraSolutionCallBack;
import com.lge.camerasolution.manager.ICameraSolutionStub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraSolutionService extends Service {
    private static final String TAG = "LGCS_Service";

    private final List<ICameraSolutionCallBack> mCallbacks = new CopyOnWriteArrayList<>();
    private final Map<Long, CameraSolutionBuffer[]> mWorks = new ConcurrentHashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private final ICameraSolutionStub.Stub mBinder = new ICameraSolutionStub.Stub() {
        @Override
        public void initialize() {
        }

        @Override
        public void registerCallback(ICameraSolutionCallBack callback) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(ICameraSolutionCallBack callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public boolean addCameraSolutionWork(long captureId, int mode, int subMode, CameraSolutionParameters param,
                CameraSolutionBuffer[] buffer, int bufferCount) {
            if (buffer == null || bufferCount <= 0) {
                return false;
            }
            mWorks.put(captureId, buffer);
            return true;
        }

        @Override
        public boolean runCameraSolutionWork(final long captureId) {
            if (!mWorks.containsKey(captureId)) {
                return false;
            }
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    mWorks.remove(captureId);
                    CameraSolutionResult result = new CameraSolutionResult(1);
                    for (ICameraSolutionCallBack callback : mCallbacks) {
                        try {
                            callback.onSolutionFinish(captureId, result);
                        } catch (RemoteException e) {
                            Log.w(TAG, "onSolutionFinish failed : " + e);
                        }
                    }
                }
            });
            return true;
        }

        @Override
        public CameraSolutionResult processDRChecker(CameraSolutionParameters param, CameraSolutionBuffer buffer) {
            return new CameraSolutionResult(0);
        }

        @Override
        public CameraSolutionResult processCameraSolution(int cameraType, int mode, CameraSolutionParameters param,
                CameraSolutionBuffer[] buffer, int bufferCount) {
            return new CameraSolutionResult(1);
        }

        @Override
        public void enableFeatures(int categoryId, int featureId, int enable) {
        }

        @Override
        public void clear() {
            mWorks.clear();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }
}
