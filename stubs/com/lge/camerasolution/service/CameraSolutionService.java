// Stand-in for the camera solution service of another app (package com.lge.camerasolution,
// action com.lge.camerasolution.service.BIND_SERVICE), which runs the post-processing engines
// (HDR, night, noise reduction, outfocus, ...) on the camera's frames. This stand-in has one engine
// and answers from the luma of the buffers it gets. A run work stretches the luma of its first
// frame to the full range (auto contrast, whatever solutions the work names) and is reported
// through onSolutionFinish with a snapshot result whose extra Exif records the solutions and the
// luma range it found; a one-shot process does the same and returns the result. The DR check of a
// preview buffer reports HDR, with EV brackets -2, 0 and +2, when more than a tenth of its luma is
// nearly black and more than a tenth nearly white.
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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraSolutionService extends Service {
    private static final String TAG = "LGCS_Service";
    private static final int DARK_LUMA = 16;
    private static final int BRIGHT_LUMA = 240;

    private final List<ICameraSolutionCallBack> mCallbacks = new CopyOnWriteArrayList<>();
    private final Map<Long, CameraSolutionBuffer[]> mWorks = new ConcurrentHashMap<>();
    private final Map<Long, Integer> mWorkSolutions = new ConcurrentHashMap<>();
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
            mWorkSolutions.put(captureId, mode);
            return true;
        }

        @Override
        public boolean runCameraSolutionWork(final long captureId) {
            final CameraSolutionBuffer[] buffers = mWorks.remove(captureId);
            final Integer solutions = mWorkSolutions.remove(captureId);
            if (buffers == null) {
                return false;
            }
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    CameraSolutionResult result = process(solutions, buffers[0]);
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
            CameraSolutionResult result = new CameraSolutionResult(0);
            ByteBuffer yuv = buffer == null ? null : buffer.getYuvBuffer(true);
            if (yuv == null) {
                return result;
            }
            int total = 0;
            int dark = 0;
            int bright = 0;
            for (int i = 0; i < buffer.getStride() * buffer.getHeight(); i += 16) {
                int luma = yuv.get(i) & 0xFF;
                total++;
                dark += luma < DARK_LUMA ? 1 : 0;
                bright += luma > BRIGHT_LUMA ? 1 : 0;
            }
            if (dark * 10 > total && bright * 10 > total) {
                result.mHdrIndicator = 1;
                result.mEvBracketing = new int[]{-2, 0, 2};
            }
            return result;
        }

        @Override
        public CameraSolutionResult processCameraSolution(int cameraType, int mode, CameraSolutionParameters param,
                CameraSolutionBuffer[] buffer, int bufferCount) {
            // The client passes the solutions first (as the camera type) and the engine count next.
            return process(cameraType, buffer == null || bufferCount <= 0 ? null : buffer[0]);
        }

        @Override
        public void enableFeatures(int categoryId, int featureId, int enable) {
        }

        @Override
        public void clear() {
            mWorks.clear();
            mWorkSolutions.clear();
        }
    };

    /** Auto contrast on the frame's luma; the result's extra Exif tells what was done. */
    private static CameraSolutionResult process(Integer solutions, CameraSolutionBuffer frame) {
        CameraSolutionResult result = new CameraSolutionResult(1);
        ByteBuffer yuv = frame == null ? null : frame.getYuvBuffer(false);
        if (yuv == null) {
            return result;
        }
        int size = frame.getStride() * frame.getHeight();
        int min = 255;
        int max = 0;
        for (int i = 0; i < size; i++) {
            int luma = yuv.get(i) & 0xFF;
            min = Math.min(min, luma);
            max = Math.max(max, luma);
        }
        if (max > min) {
            for (int i = 0; i < size; i++) {
                yuv.put(i, (byte) (((yuv.get(i) & 0xFF) - min) * 255 / (max - min)));
            }
        }
        result.setExtraExif(("LGCS solutions=" + solutions + " luma=" + min + "-" + max).getBytes(StandardCharsets.US_ASCII));
        return result;
    }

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
