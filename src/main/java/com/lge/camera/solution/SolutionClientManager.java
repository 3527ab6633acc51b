/*
 * A process-wide singleton that starts SolutionClientService, binds to it while at least one
 * activity is started, and forwards capture-processing calls to the bound service. ManagerData
 * counts started activities and open cameras and holds the device parameters and the maximum
 * buffer count. It is handed to the service on connection so the service can query that state. A
 * bind happens only when the activity count goes from zero to one, an unbind only when it returns
 * to zero, and a dropped connection is rebound while activities remain. A preview start requested
 * while unbound is remembered and replayed once the connection arrives, and each forwarding method
 * does nothing or returns null, false or -1 when no service is bound.
 */
package com.lge.camera.solution;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.Image;
import android.net.Uri;
import android.os.IBinder;
import android.util.Size;

import com.lge.camera.device.OutfocusCaptureResult;
import com.lge.camera.device.api2.Parameters2;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.LivePhotoImageUriInfo;
import com.lge.camerasolution.manager.CSLog;
import com.lge.camerasolution.manager.CameraSolutionBuffer;
import com.lge.camerasolution.manager.CameraSolutionResult;
import com.lge.camerasolution.manager.CameraSolutionUtil;

import java.util.List;

public class SolutionClientManager {
    /**
     * Created once by getInstance and never cleared here; the context from the first call is the
     * one kept.
     */
    private static SolutionClientManager sInstance = null;
    private Context mContext = null;
    /**
     * Guards bind and unbind requests and the deferred-preview flag in onStartActivity,
     * onStopActivity and startPreview.
     */
    private final Object mLock = new Object();

    private SolutionClientService mService = null;
    /**
     * True only between onServiceConnected and onServiceDisconnected; every forwarding method
     * checks it together with mService.
     */
    private boolean mBound = false;
    /**
     * Result of the last bindService call; onStopActivity unbinds only when it is true, so a bind
     * that never succeeded is not undone.
     */
    private boolean mRequestBind = false;
    private ManagerData mManagerData = null;
    /**
     * Set when a preview start arrives before the service is bound, or during a rebind;
     * onServiceConnected then calls startPreview, which clears it.
     */
    private boolean mCallStartPreviewAfterConnected = false;

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CamLog.i("CameraApp", "[FmkShot]onServiceConnected");

            // The cast expects the service's local binder type, which holds only for a binding
            // within the same process.
            SolutionClientService.SolutionClientBinder binder = (SolutionClientService.SolutionClientBinder) service;
            // Passing ManagerData lets the service read the activity and camera counts, the
            // parameters and the buffer limit.
            mService = binder.getService(mManagerData);
            mBound = true;
            // Replays a preview start that was requested while no service was bound.
            if (mCallStartPreviewAfterConnected) {
                startPreview();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CamLog.i("CameraApp", "[FmkShot]onServiceDisconnected");
            mService = null;
            mBound = false;

            // The manager rebinds only while some activity is still started; after the last stop,
            // the disconnect is left as it is.
            if (!mManagerData.isActivityFinished()) {
                rebindService();
            }
        }
    };

    private SolutionClientManager(Context context) {
        CamLog.i("CameraApp", "[FmkShot]SolutionClientManager");

        mContext = context;
        mBound = false;
        mManagerData = new ManagerData();

        // The solution library's logging follows the app's logging switch as it stands when the
        // instance is created.
        CSLog.enableLog(CamLog.getLogOn());

        // The service is started as well as bound, so its lifetime does not rest on the bind
        // connection alone.
        mContext.startService(new Intent(mContext, SolutionClientService.class));
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context argument.
     */
    public static synchronized SolutionClientManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SolutionClientManager(context);
        }
        return sInstance;
    }

    public void onStartActivity() {
        CamLog.i("CameraApp", "[FmkShot] onStartActivity");
        // The counter changes under ManagerData's own lock, outside mLock. Only the zero-to-one
        // transition returns true, so two starts in a row return true and then false, and only the
        // first one binds.
        boolean bindService = mManagerData.increaseActivityCount();
        synchronized (mLock) {
            // Clears any deferred-preview request left from an earlier session; a new request must
            // come through startPreview(Parameters2).
            mCallStartPreviewAfterConnected = false;
            if (bindService) {
                Intent intent = new Intent(mContext, SolutionClientService.class);
                mRequestBind = mContext.bindService(intent, mConnection, 67108864);
                // A false result means the service could not be bound. mRequestBind stays false,
                // so the matching onStopActivity skips unbinding.
                if (!mRequestBind) {
                    CamLog.e("CameraApp", "[FmkShot] SolutionClientService is not found");
                }
            }
        }
    }

    public void onStopActivity() {
        CamLog.i("CameraApp", "[FmkShot] onStopActivity");
        // Returns true when the count reaches 0. Because the count is clamped at 0, this includes
        // a stop without a matching start.
        boolean unbindService = mManagerData.decreaseActivityCount();

        synchronized (mLock) {
            if (unbindService && mRequestBind) {
                mContext.unbindService(mConnection);
                mRequestBind = false;
            }
        }
    }

    /**
     * Marks a preview restart for the next connection and then binds again. When this is called
     * from onServiceDisconnected, mBound has just been cleared, so the initializeService branch is
     * skipped there.
     */
    public void rebindService() {
        CamLog.i("CameraApp", "[FmkShot] rebindService");
        mCallStartPreviewAfterConnected = true;

        Intent intent = new Intent(mContext, SolutionClientService.class);
        mRequestBind = mContext.bindService(intent, mConnection, 67108864);
        if (!mRequestBind) {
            CamLog.e("CameraApp", "[FmkShot] SolutionClientService is not found");
        }

        if (mBound && mService != null) {
            mService.initializeService(mManagerData);
        }
    }

    public void startPreview() {
        synchronized (mLock) {
            // Forwards only while bound, and clears the deferred flag when it does; while unbound
            // it leaves the flag untouched for onServiceConnected.
            if (mBound && mService != null) {
                CamLog.i("CameraApp", "[FmkShot] startPreview");
                mCallStartPreviewAfterConnected = false;
                mService.startPreview();
            }
        }
    }

    /**
     * Records the buffer limit that the service reads through getMaxBufferCount and counts one
     * more open camera; it does not call the service.
     */
    public void openCamera(int maxBufferCount) {
        mManagerData.setMaxBufferCount(maxBufferCount);
        mManagerData.increaseOpenCameraCount();
    }

    public void startPreview(Parameters2 parametersDevice) {
        // The parameters are stored first, so the service reads current values through getFeatures
        // and getFinalCutPictureSize whether the preview starts now or after connecting.
        mManagerData.setParameters(parametersDevice);

        if (mBound && mService != null) {
            startPreview();
        } else {
            CamLog.d("CameraApp", "[FmkShot] service is not bounded");
            mCallStartPreviewAfterConnected = true;
        }
    }

    /**
     * Clearing the parameters makes getFeatures return 0 and getFinalCutPictureSize return 0x0
     * until the next startPreview(Parameters2); the open-camera count drops and is clamped at 0.
     */
    public void closeDevice() {
        mManagerData.setParameters(null);
        mManagerData.decreaseOpenCameraCount();
    }

    public CameraSolutionResult processDRChecker(SolutionParameters solutionParam,
                                                 Image image, TotalCaptureResult meta) {
        if (mBound && mService != null) {
            return mService.processDRChecker(solutionParam, image, meta);
        }
        return null;
    }

    /**
     * Returns the service's handle for the new work, or -1 when unbound; the per-work methods
     * below all take this handle.
     */
    public long createSolutionWork(int bufferCount, int imageFormat, SolutionPickResult pickResult, boolean jpegQuality100) {
        if (mBound && mService != null) {
            return mService.createSolutionWork(bufferCount, imageFormat, pickResult, jpegQuality100);
        }
        return -1L;
    }

    /**
     * When unbound, the image is not forwarded and no error is reported.
     */
    public void addSolutionBuffer(long instance, Image image, int index) {
        if (mBound && mService != null) {
            mService.addSolutionBuffer(instance, image, index);
        }
    }

    /**
     * Returns false when unbound, the same value the service may return itself, so a caller cannot
     * tell the two apart.
     */
    public boolean postProcessSolution(long instance, SolutionManager solutionManager,
                                       TotalCaptureResult[] metas, Image[] images,
                                       SolutionPickResult pickResult, OutfocusCaptureResult outfocusCaptureResult) {
        if (mBound && mService != null) {
            return mService.postProcessSolution(
                    instance, solutionManager, metas, images, pickResult, outfocusCaptureResult);
        }
        return false;
    }

    /**
     * The callback is passed through to the service together with the image info, and it is
     * dropped when unbound.
     */
    public void setPostProcessImageInfo(long instance, ContentResolver resolver,
                                        Uri uri, String path, String title,
                                        Location location, int orientation,
                                        ExifInterface exif, boolean isSquare, ISolutionCallback callback) {
        if (mBound && mService != null) {
            mService.setPostProcessImageInfo(instance, resolver, uri, path, title, location, orientation, exif, isSquare, callback);
        }
    }

    public void setPostProcessLivePhotoImageInfo(long instance, LivePhotoImageUriInfo livePhotoImageUris) {
        if (mBound && mService != null) {
            mService.setPostProcessLivePhotoImageInfo(instance, livePhotoImageUris);
        }
    }

    /**
     * Returns null when unbound, so callers must check the result before using it.
     */
    public CameraSolutionResult processSolution(long instance, SolutionManager solutionManager,
                                                TotalCaptureResult[] metas, Image[] images,
                                                SolutionPickResult pickResult, OutfocusCaptureResult outfocusCaptureResult, boolean isYuvReprocess) {
        if (mBound && mService != null) {
            return mService.processSolution(
                    instance, solutionManager, metas, images, pickResult, outfocusCaptureResult, isYuvReprocess);
        }
        return null;
    }

    public void abortSolutionWork(long instance) {
        if (mBound && mService != null) {
            mService.abortSolutionWork(instance);
        }
    }

    public void finishSolutionWork(long instance) {
        if (mBound && mService != null) {
            mService.finishSolutionWork(instance);
        }
    }

    /**
     * Returns false when unbound, without storing the buffer anywhere.
     */
    public boolean setJpeg(long instance, byte[] buffer) {
        if (mBound && mService != null) {
            return mService.setJpeg(instance, buffer);
        }
        return false;
    }

    public byte[] getJpeg(long instance) {
        if (mBound && mService != null) {
            return mService.getJpeg(instance);
        }
        return null;
    }

    public CameraSolutionResult getSolutionResult(long instance) {
        if (mBound && mService != null) {
            return mService.getSolutionResult(instance);
        }
        return null;
    }

    public Size getImageSize(long instance) {
        if (mBound && mService != null) {
            return mService.getImageSize(instance);
        }
        return null;
    }

    public void clearCurrentWork(long instance) {
        if (mBound && mService != null) {
            mService.clearCurrentWork(instance);
        }
    }

    public boolean isSuperZoomWork(long instance) {
        if (mBound && mService != null) {
            return mService.isSuperZoomWork(instance);
        }
        return false;
    }

    public boolean isSensorCropZoom(long instance) {
        if (mBound && mService != null) {
            return mService.isSensorCropZoom(instance);
        }
        return false;
    }

    public boolean isPostProcessWork(long instance) {
        if (mBound && mService != null) {
            return mService.isPostProcessWork(instance);
        }
        return false;
    }

    public boolean isHeifWork(long instance) {
        if (mBound && mService != null) {
            return mService.isHeifWork(instance);
        }
        return false;
    }

    public CameraSolutionBuffer getSolutionBuffer(long instance) {
        if (mBound && mService != null) {
            return mService.getSolutionBuffer(instance);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when unbound.
     */
    public List<Long> getMediaStoreIDs() {
        if (mBound && mService != null) {
            return mService.getMediaStoreIDs();
        }
        return null;
    }

    public String getTempFilePath(long instance) {
        if (mBound && mService != null) {
            return mService.getTempFilePath(instance);
        }
        return null;
    }

    /**
     * State the service reads through IManagerData. The counters and parameters are guarded by
     * mDataLock, while mMaxBufferCount is read and written without it.
     */
    public class ManagerData implements SolutionClientService.IManagerData {
        private int mActivityCount = 0;
        private int mOpenCameraCount = 0;
        private Parameters2 mParametersDevice = null;
        private Object mDataLock = new Object();
        /**
         * Default value used until openCamera supplies one.
         */
        private int mMaxBufferCount = 21;

        public ManagerData() {
        }

        public boolean increaseActivityCount() {
            boolean isFirstActivity = false;
            synchronized (mDataLock) {
                mActivityCount++;
                CamLog.i("CameraApp", "[FmkShot] ActivityCount : " + mActivityCount);
                // True only on the zero-to-one transition, which is the signal onStartActivity
                // uses to bind.
                if (mActivityCount == 1) {
                    isFirstActivity = true;
                }
            }
            return isFirstActivity;
        }

        public boolean decreaseActivityCount() {
            boolean isLastActivity = false;
            synchronized (mDataLock) {
                mActivityCount--;
                // Clamped so that an extra decrease cannot make the count negative: 0 becomes -1,
                // is reset to 0, and still reports the last activity.
                if (mActivityCount <= 0) {
                    mActivityCount = 0;
                }
                CamLog.i("CameraApp", "[FmkShot] ActivityCount : " + mActivityCount);
                if (mActivityCount == 0) {
                    isLastActivity = true;
                }
            }
            return isLastActivity;
        }

        @Override
        public boolean isActivityFinished() {
            boolean finished = false;
            synchronized (mDataLock) {
                CamLog.i("CameraApp", "[FmkShot] isActivityFinished : " + (mActivityCount == 0));
                if (mActivityCount == 0) {
                    finished = true;
                }
            }
            return finished;
        }

        public boolean increaseOpenCameraCount() {
            boolean isFirstOpenCamera = false;
            synchronized (mDataLock) {
                mOpenCameraCount++;
                CamLog.i("CameraApp", "[FmkShot] OpenCameraCount : " + mOpenCameraCount);
                // True only for the first open camera; openCamera ignores the returned value.
                if (mOpenCameraCount == 1) {
                    isFirstOpenCamera = true;
                }
            }
            return isFirstOpenCamera;
        }

        public boolean decreaseOpenCameraCount() {
            boolean isLastCloseCamera = false;
            synchronized (mDataLock) {
                mOpenCameraCount--;
                if (mOpenCameraCount <= 0) {
                    mOpenCameraCount = 0;
                }
                CamLog.i("CameraApp", "[FmkShot] OpenCameraCount : " + mOpenCameraCount);
                if (mOpenCameraCount == 0) {
                    isLastCloseCamera = true;
                }
            }
            return isLastCloseCamera;
        }

        @Override
        public boolean isCameraClosed() {
            boolean closeCamera = false;
            synchronized (mDataLock) {
                CamLog.i("CameraApp", "[FmkShot] isCameraClosed : " + (mOpenCameraCount == 0));
                if (mOpenCameraCount == 0) {
                    closeCamera = true;
                }
            }
            return closeCamera;
        }

        public void setParameters(Parameters2 parametersDevice) {
            synchronized (mDataLock) {
                mParametersDevice = parametersDevice;
            }
        }

        @Override
        public int getFeatures() {
            int features = 0;
            synchronized (mDataLock) {
                // Feature number 1 is enabled through CameraSolutionUtil only when the stored
                // parameters have app-finalcut set to "on"; otherwise the result stays 0.
                if (mParametersDevice != null && "on".equals(mParametersDevice.get("app-finalcut"))) {
                    features = CameraSolutionUtil.setEnableFeature(features, 1);
                    CamLog.d("CameraApp", "[FmkShot] Features : " + features);
                }
            }
            return features;
        }

        @Override
        public Size getFinalCutPictureSize() {
            Size finalCutPictureSize = null;
            synchronized (mDataLock) {
                if (mParametersDevice != null) {
                    finalCutPictureSize = mParametersDevice.getFinalCutPictureSize();
                    CamLog.d("CameraApp", "[FmkShot] FinalCutPictureSize : " + finalCutPictureSize);
                }
            }
            // Never returns null: missing parameters, or a null size from them, give a 0x0 size.
            if (finalCutPictureSize == null) {
                finalCutPictureSize = new Size(0, 0);
            }
            return finalCutPictureSize;
        }

        public void setMaxBufferCount(int maxBufferCount) {
            // Written by openCamera; the service reads it through getMaxBufferCount.
            mMaxBufferCount = maxBufferCount;
        }

        @Override
        public int getMaxBufferCount() {
            return mMaxBufferCount;
        }
    }
}
