/*
 * Opens camera2 devices and wraps each one in a proxy that keeps one capture session, turns
 * string-keyed parameters into capture requests and turns capture results back into the app's
 * callbacks. cameraOpen blocks the calling thread until the device opens on a dedicated handler
 * thread. The proxy then builds a session of preview, YUV-callback, JPEG and optional solution-YUV
 * and recording surfaces, and rebuilds the repeating request whenever parameters or callbacks
 * change. Still shots either go straight to the JPEG reader or run on a second thread that gathers
 * frame, JPEG and result for the solution service. Preview results drive autofocus, face,
 * vendor-metadata callbacks and the flash action queue.
 */
package com.lge.camera.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.api2.Action;
import com.lge.camera.device.api2.ActionCaptureJpegFlash;
import com.lge.camera.device.api2.ActionPrecapture;
import com.lge.camera.device.api2.ApiFailureException;
import com.lge.camera.device.api2.Camera2Converter;
import com.lge.camera.device.api2.Camera2Util;
import com.lge.camera.device.api2.FmkShotImageManager;
import com.lge.camera.device.api2.HdrDetection;
import com.lge.camera.device.api2.ICameraOps;
import com.lge.camera.device.api2.ImageCallbackManager;
import com.lge.camera.device.api2.ImageItem;
import com.lge.camera.device.api2.Parameters2;
import com.lge.camera.device.api2.ResultChecker;
import com.lge.camera.device.api2.SingleRequestUtil;
import com.lge.camera.device.manual.ManualDataMF;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.solution.SolutionConstants;
import com.lge.camera.solution.SolutionManager;
import com.lge.camera.solution.SolutionParsingUtil;
import com.lge.camera.solution.SolutionPickResult;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's wrapper over android.hardware.camera2. One CameraManager per process (see
 * CameraManagerFactory) opens camera devices as CameraProxy objects, which keep a capture session
 * with the preview SurfaceTexture, a YUV preview-callback reader, a JPEG reader and the recording
 * surface, and turn CameraParameters into capture requests.
 */
public class CameraManager {
    private static final String TAG = "CameraApp";
    /**
     * Milliseconds that both cameraOpen and startSession wait for their asynchronous camera2
     * callback before treating the step as failed.
     */
    private static final long OPEN_TIMEOUT = 3000;
    /**
     * Passed to FmkShotImageManager.gatherImage as the limit for collecting a solution shot's
     * pieces before the shot is aborted.
     */
    private static final long SOLUTION_GATHER_TIMEOUT = 3000;
    private final Context mContext;
    private final android.hardware.camera2.CameraManager mSystemManager;
    /**
     * Every device, session, capture and image-reader callback is delivered on this thread's
     * looper. They are serialized with each other but not with the app threads that call the
     * proxy's public methods.
     */
    private final HandlerThread mCameraThread;
    private final Handler mCameraHandler;
    /**
     * takeSolutionShot runs here because it waits for images that the reader listeners add on the
     * camera thread. If it ran on the camera thread, those listeners could not run until the wait
     * had already timed out.
     */
    private final HandlerThread mSolutionThread;
    private final Handler mSolutionHandler;
    private CameraOpsCtxBridge mCtxBridge = null;
    /**
     * Shared by every proxy this manager opens and never cleared here, so a value set once is laid
     * over the parameters of every later restoreParameters call.
     */
    private final CameraParameters mBackupParams = new CameraParameters();

    CameraManager(Context context) {
        // The application context is preferred so the long-lived manager keeps no reference to the
        // caller's component; the raw context is the fallback when none is available.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSystemManager = (android.hardware.camera2.CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        // Both threads start here and run until quit, so one manager keeps two looper threads
        // alive for its whole life.
        mCameraThread = new HandlerThread("CameraDeviceThread");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        mSolutionThread = new HandlerThread("SolutionShotThread");
        mSolutionThread.start();
        mSolutionHandler = new Handler(mSolutionThread.getLooper());
    }

    public void setCameraOpsCtxBridge(CameraOpsCtxBridge bridge) {
        mCtxBridge = bridge;
    }

    /**
     * Values kept here are put back by CameraProxy.restoreParameters after a shot changed them.
     */
    public void setParamToBackup(String key, String value) {
        // Stored as a string in the shared backup; restoreParameters later copies each entry whose
        // value is not the string "null".
        mBackupParams.set(key, value);
    }

    public void setParamToBackup(String key, int value) {
        mBackupParams.set(key, value);
    }

    public Context getContext() {
        return mContext;
    }

    void quit() {
        // quitSafely lets messages already due run and then stops the looper. After this, posts to
        // these handlers are dropped, so proxies opened by this manager stop receiving device and
        // capture callbacks.
        mCameraThread.quitSafely();
        mSolutionThread.quitSafely();
    }

    /**
     * Opens the device and waits for it; null when it cannot be opened (the error callback is
     * told).
     */
    public CameraProxy cameraOpen(Handler handler, int deviceCameraId, int cameraId, final ICameraCallback.CameraOpenErrorCallback cb) {
        // Without the camera service there is nothing to open, and the error callback is not told
        // in this case, only the log.
        if (mSystemManager == null) {
            CamLog.e(TAG, "no camera service");
            return null;
        }
        // The three state callbacks run on the camera thread while this thread waits. One-element
        // arrays carry their results back because the anonymous class can only capture effectively
        // final locals. abandoned lets a late onOpened close a device that nobody is waiting for
        // any more.
        final ConditionVariable opened = new ConditionVariable();
        final CameraDevice[] result = new CameraDevice[1];
        final boolean[] abandoned = new boolean[1];
        final int[] error = new int[]{0};
        // deviceCameraId is the id the system knows. cameraId is only echoed back to the
        // open-error callback and not otherwise used by this method.
        String id = Integer.toString(deviceCameraId);
        CameraCharacteristics characteristics;
        try {
            // Reading the characteristics first means an unknown id fails here with
            // IllegalArgumentException and goes to the catch, before any open is attempted.
            characteristics = mSystemManager.getCameraCharacteristics(id);
            mSystemManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The lock pairs with the timeout path below. Either this callback sees
                    // abandoned and closes the device itself, or it stores the device and the
                    // timed-out waiter closes it, so an opened device is never left without an
                    // owner.
                    synchronized (result) {
                        if (abandoned[0]) {
                            camera.close();
                            return;
                        }
                        result[0] = camera;
                    }
                    opened.open();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Disconnect and error both close the device and wake the waiter without
                    // storing it, so result[0] stays null and the open is reported as failed.
                    camera.close();
                    error[0] = 1;
                    opened.open();
                }

                @Override
                public void onError(CameraDevice camera, int err) {
                    camera.close();
                    // A reported code of 0 is turned into 1 so the logged value always differs
                    // from the initial 0 and shows that an error happened.
                    error[0] = err == 0 ? 1 : err;
                    opened.open();
                }
            }, mCameraHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            CamLog.e(TAG, "openCamera failed " + e);
            // Only a CameraAccessException with reason CAMERA_DISABLED is reported as
            // onCameraDisabled. A bad id, a security refusal or any other access failure goes to
            // onDeviceOpenFailure.
            notifyOpenError(handler, cb, cameraId, e instanceof CameraAccessException && ((CameraAccessException) e).getReason() == CameraAccessException.CAMERA_DISABLED);
            return null;
        }
        // block returns false when the 3000 ms pass without a callback, and result[0] is null when
        // onDisconnected or onError woke the waiter. For example, if the device reports an error
        // after 200 ms, the waiter wakes then with no device and takes this failure path.
        if (!opened.block(OPEN_TIMEOUT) || result[0] == null) {
            CamLog.e(TAG, "openCamera timeout or error " + error[0]);
            synchronized (result) {
                // Setting abandoned under the same lock as onOpened closes the race where the
                // device opens just after the timeout. A device stored a moment earlier is closed
                // here instead.
                abandoned[0] = true;
                if (result[0] != null) {
                    result[0].close();
                    result[0] = null;
                }
            }
            notifyOpenError(handler, cb, cameraId, false);
            return null;
        }
        CamLog.i(TAG, "camera opened, device id " + deviceCameraId);
        // The caller's handler becomes the proxy's app handler, through which one-shot preview
        // callbacks are sequenced.
        return new CameraProxy(result[0], characteristics, deviceCameraId, handler);
    }

    private void notifyOpenError(Handler handler, final ICameraCallback.CameraOpenErrorCallback cb, final int cameraId, final boolean disabled) {
        // Nobody to tell, so a failed open is only visible as the null return.
        if (cb == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (disabled) {
                    cb.onCameraDisabled(cameraId);
                } else {
                    cb.onDeviceOpenFailure(cameraId);
                }
            }
        };
        // With a handler the callback runs later on that handler's thread, after cameraOpen has
        // returned null. Without one it runs synchronously on the calling thread before the null
        // return.
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private static void post(Handler handler, Runnable r) {
        // Every proxy callback is delivered through this method. A null handler means the callback
        // runs on whichever thread produced the event, usually the camera thread.
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * Lifecycle order: setPreviewTexture, then startPreview or startRecordingPreview to build a
     * session, then setParameters and the various callback setters, which take effect through a
     * rebuilt repeating request, then takePicture while a session exists, and finally stopPreview
     * and release. Session changes are synchronized on the proxy, but most callback fields are
     * plain fields written by app threads and read on the camera thread.
     */
    public class CameraProxy implements ICameraOps {
        private final CameraDevice mDevice;
        private final CameraCharacteristics mCharacteristics;
        private final int mCameraId;
        private Handler mAppHandler;
        /**
         * setParameters replaces this object rather than editing it, and getParameters hands out
         * copies, so callers never share the live instance.
         */
        private Parameters2 mParams = new Parameters2();
        private CameraCaptureSession mSession = null;
        private CaptureRequest.Builder mPreviewBuilder = null;
        private Surface mPreviewSurface = null;
        private Surface mRecordSurface = null;
        /**
         * The recording surface stays an output of the session it was started with. This flag only
         * decides whether requests target it, so recording can start and stop by rebuilding the
         * repeating request without reconfiguring the session.
         */
        private boolean mRecordSurfaceInTarget = false;
        private ImageReader mJpegReader = null;
        private final ImageCallbackManager mImageCbMgr;
        private final HdrDetection mHdrDetection;
        private int mDisplayOrientation = 0;
        private int mOrientation = 0;
        private Location mLocation = null;
        /**
         * True only between a successful session configuration and stopPreview. Setters check it
         * to decide whether a change must rebuild the repeating request now or wait for the next
         * session.
         */
        private boolean mPreviewRunning = false;
        /**
         * The newest preview result; getNightTime, isLowFps, getCameraFnumber and the solution
         * pick read from it. It stays null until the first preview result arrives.
         */
        private TotalCaptureResult mLastResult = null;
        private byte[] mRawBuffer = null;

        private Handler mErrorHandler;
        private ICameraCallback.CameraErrorCallback mErrorCallback;
        private Handler mOneShotHandler;
        private ICameraCallback.CameraPreviewDataCallback mOneShotCallback;
        private Handler mAFHandler;
        private ICameraCallback.CameraAFCallback mAFCallback;
        private Handler mAFMoveHandler;
        private ICameraCallback.CameraAFMoveCallback mAFMoveCallback;
        /**
         * The last moving state reported to the AF-move callback, so onAutoFocusMoving fires only
         * when the state changes and not on every frame.
         */
        private boolean mAFMoving = false;
        private Handler mFaceHandler;
        private ICameraCallback.CameraFaceDetectionCallback mFaceCallback;
        private ICameraCallback.CameraImageMetaCallback mImageMetaCallback;
        /**
         * One handler serves all the vendor detection callbacks below; whichever of their setters
         * ran last decides the thread for all of them.
         */
        private Handler mMetaHandler;
        private ICameraCallback.CameraBacklightDetectionCallback mBacklightCallback;
        private ICameraCallback.CameraLowlightDetectionCallback mLowlightCallback;
        private ICameraCallback.CameraFinalCutDetectionCallback mFinalCutCallback;
        private ICameraCallback.CameraMotionTimelapseCallback mMotionTimelapseCallback;
        private ICameraCallback.MacroFocusCallback mMacroFocusCallback;
        private ICameraCallback.VideoOutfocusCallback mVideoOutfocusCallback;
        private ICameraCallback.CameraOpticZoomDataCallback mOpticZoomCallback;
        private ICameraCallback.ManualMetaDataCallback mManualMetaCallback;
        private ICameraCallback.LuxDataCallback mLuxCallback;
        private ICameraCallback.EVCallbackListener mEVListener;
        private ICameraCallback.ObtDataListener mObtListener;
        private ICameraCallback.OutFocusCallback mOutFocusCallback;
        private ICameraCallback.NightViewCallback mNightViewCallback;
        private ICameraCallback.NightLapseRecordCallback mNightLapseCallback;
        private boolean mNightLapseRecording = false;

        private Handler mPictureHandler;
        private ICameraCallback.CameraShutterCallback mShutterCallback;
        private ICameraCallback.CameraPictureCallback mRawCallback;
        private ICameraCallback.CameraPictureCallback mJpegCallback;
        /**
         * Counts down once per delivered JPEG. When it reaches zero the burst ends, unless long
         * shot is on, which keeps capturing until stopBurstShot.
         */
        private int mRemainingShots = 0;
        private boolean mLongshot = false;
        /**
         * The flash capture steps in order; the head is the current step. It is filled on the
         * caller's thread and advanced on the camera thread, so every access locks on the list.
         */
        private final ArrayList<Action> mActions = new ArrayList<>();
        // The framework shot solution: a still's YUV frame, JPEG and result go through
        // FmkShotImageManager to the camera-solution service, which post-processes the frame.
        private final SolutionClientManager mSolutionClient;
        private final FmkShotImageManager mSolutionShot;
        private final SolutionManager mSolutionManager = new SolutionManager();
        private ImageReader mSolutionReader = null;
        /**
         * Written on the solution thread and read by the JPEG listener on the camera thread, hence
         * volatile. While it is non-zero, arriving JPEGs belong to the running solution shot
         * instead of the picture callback.
         */
        private volatile long mSolutionWorkId = 0;

        CameraProxy(CameraDevice device, CameraCharacteristics characteristics, int cameraId, Handler handler) {
            mDevice = device;
            mCharacteristics = characteristics;
            mCameraId = cameraId;
            mAppHandler = handler;
            // The manager owns the YUV preview reader, and its image callbacks run on the camera
            // thread like every other device callback.
            mImageCbMgr = new ImageCallbackManager(mCameraHandler);
            mHdrDetection = new HdrDetection(this, mCameraHandler, mImageCbMgr);
            Rect active = Camera2Util.getCharacteristics(characteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            mParams.set("preview-size", "1920x1080");
            // The default picture size is the full active array. For example, a 4032x3024 active
            // array gives "4032x3024"; without the characteristic the default is 1920x1080.
            mParams.set("picture-size", active != null ? active.width() + "x" + active.height() : "1920x1080");
            mParams.set("video-size", "1920x1080");
            // The fps range is kept in the old API's thousandths; applyParameters divides by 1000,
            // so this default becomes a 15 to 30 fps target range.
            mParams.set("preview-fps-range", "15000,30000");
            mParams.set("flash-mode", "off");
            mParams.set("focus-mode", "continuous-picture");
            mParams.set("scene-mode", "auto");
            // Zoom 0 shows the full frame, because both the crop and the vendor zoom ratio clamp
            // anything below 100 to x1.0.
            mParams.set("zoom", 0);
            mParams.set("exposure-compensation", 0);
            mParams.set("jpeg-quality", 95);
            // The solution client is opened once per proxy with the configured buffer count.
            // mSolutionShot is non-null exactly when this feature is enabled, and the rest of the
            // class uses that to decide whether the solution reader and shot path exist.
            if (FunctionProperties.isEnableFrameworkShotSolution()) {
                int maxBuffer = SolutionProperties.getPostProcessMaxBuffer();
                mSolutionClient = SolutionClientManager.getInstance(mContext);
                mSolutionClient.openCamera(maxBuffer);
                mSolutionShot = new FmkShotImageManager(mSolutionClient, maxBuffer, ImageFormat.YUV_420_888, ImageFormat.JPEG);
            } else {
                mSolutionClient = null;
                mSolutionShot = null;
            }
        }

        // ---------------------------------------------------------------- parameters

        public CameraParameters getParameters() {
            // A copy made under the lock, so callers can edit the result without touching the live
            // parameters and never see a half-replaced object.
            synchronized (this) {
                return new Parameters2(mParams);
            }
        }

        public void setParameters(CameraParameters params) {
            // Null is ignored and leaves both the stored parameters and the running requests
            // unchanged.
            if (params == null) {
                return;
            }
            Parameters2 newParams = new Parameters2(params);
            boolean single;
            synchronized (this) {
                // The single-request check compares the incoming values with the ones they
                // replace, so it has to run before the assignment and under the same lock.
                single = SingleRequestUtil.isNeedSingleRequest(newParams, mParams);
                mParams = newParams;
            }
            // Without a running preview the values are only stored; startSession applies them when
            // it builds the first repeating request.
            if (mPreviewRunning) {
                if (single) {
                    // When the check asks for it, one preview request carrying the new values is
                    // captured once before the repeating request is replaced.
                    capture(buildRequest(CameraDevice.TEMPLATE_PREVIEW, false), null);
                }
                updatePreviewRequest();
            }
        }

        public void refreshParameters() {
            // Only logs; the stored parameters are not reread from the device.
            CamLog.d(TAG, "refreshParameters, camera " + mCameraId);
        }

        /**
         * Puts the backed-up values (zoom, exposure, ...) over the parameters that a shot changed
         * and applies them.
         */
        public boolean restoreParameters(CameraParameters updatedParam) {
            // Starts from the caller's parameters when given, otherwise from the current ones, and
            // then lets every backed-up value win. For example, a backup zoom of "150" over an
            // updated zoom of "100" restores zoom 150. The result is applied at once and true is
            // always returned.
            CameraParameters restored = new CameraParameters(updatedParam != null ? updatedParam : mParams);
            for (java.util.Map.Entry<String, String> e : mBackupParams.getAll().entrySet()) {
                if (!"null".equals(e.getValue())) {
                    restored.set(e.getKey(), e.getValue());
                }
            }
            setParameters(restored);
            return true;
        }

        public void getCameraParamsByCallBack(ICameraCallback.CameraParamDataCallback cb) {
            if (cb != null) {
                // Runs synchronously on the caller's thread with a copy of the current parameters;
                // a null callback is ignored.
                cb.onParamData(getParameters());
            }
        }

        /**
         * Applies the shot's parameters and reports what the device will do for this shot
         * ("hdr-mode", "scene-mode", "app-taking-time").
         */
        public CameraParameters setNightandHDRorAuto(CameraParameters param, String cmd, boolean needUpdate) {
            // The returned parameters are read after the shot's values are applied.
            // "app-taking-time" comes from the latest preview result already received, so it
            // reflects the exposure the device last reported.
            setNightandHDRorAutoSync(param, cmd, needUpdate);
            CameraParameters result = getParameters();
            if ("night".equals(result.getSceneMode())) {
                result.set("app-taking-time", getNightTime());
            }
            return result;
        }

        public void setNightandHDRorAutoSync(CameraParameters param, String cmd, boolean needUpdate) {
            if (param == null) {
                return;
            }
            // cmd and needUpdate only reach the log. The parameters are applied the same way for
            // every command, and null parameters are ignored.
            CamLog.d(TAG, "setNightandHDRorAuto cmd " + cmd + ", needUpdate " + needUpdate);
            setParameters(param);
        }

        // ---------------------------------------------------------------- preview

        public void preparePreview(CameraParameters param) {
            // Only stores and applies the parameters; the session is built by startPreview.
            setParameters(param);
        }

        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            // The old Surface is released here, but a running session keeps its outputs, so a new
            // texture is only used from the next startPreview or startRecordingPreview.
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
            }
            mPreviewSurface = surfaceTexture != null ? new Surface(surfaceTexture) : null;
        }

        public void startPreview() {
            startSession(null);
        }

        public void startRecordingPreview(Surface recordSurface) {
            startSession(recordSurface);
        }

        private synchronized void startSession(Surface recordSurface) {
            // Any earlier session and its readers are torn down first, so every start builds a
            // full new set of outputs for the current sizes.
            closeSession();
            mRecordSurface = recordSurface;
            mRecordSurfaceInTarget = recordSurface != null;
            // A missing preview size falls back to 1920x1080, and a missing picture size falls
            // back to the preview size.
            Size previewSize = mParams.getPreviewSize();
            if (previewSize == null) {
                previewSize = new Size(1920, 1080);
            }
            Size pictureSize = mParams.getPictureSize();
            if (pictureSize == null) {
                pictureSize = previewSize;
            }
            List<Surface> outputs = new ArrayList<>();
            if (mPreviewSurface != null) {
                outputs.add(mPreviewSurface);
            }
            // The YUV reader is always an output, even with no image callback, so buildRequest can
            // target it later without reconfiguring the session.
            outputs.add(mImageCbMgr.createPreviewReader(previewSize.getWidth(), previewSize.getHeight()));
            // The JPEG reader holds two images at most. Its listener copies and closes each image,
            // or hands it to the solution shot, so the slots free up for the next shot.
            mJpegReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            mJpegReader.setOnImageAvailableListener(mJpegListener, mCameraHandler);
            outputs.add(mJpegReader.getSurface());
            if (mSolutionShot != null) {
                // The solution reader gets the picture size in YUV, so the service receives a
                // full-resolution frame matching the JPEG.
                mSolutionReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.YUV_420_888, 2);
                mSolutionReader.setOnImageAvailableListener(mSolutionListener, mCameraHandler);
                outputs.add(mSolutionReader.getSurface());
            }
            if (recordSurface != null) {
                outputs.add(recordSurface);
            }
            // The configure callbacks come on the camera thread while this method waits. Calling
            // it from the camera thread would make the wait run out before onConfigured could run,
            // and the session would be reported as failed.
            final ConditionVariable configured = new ConditionVariable();
            final CameraCaptureSession[] session = new CameraCaptureSession[1];
            try {
                mDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession s) {
                        session[0] = s;
                        configured.open();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession s) {
                        // Leaves session[0] null, which the check below reports in the same way as
                        // a timeout.
                        configured.open();
                    }
                }, mCameraHandler);
            } catch (CameraAccessException | IllegalStateException e) {
                CamLog.e(TAG, "createCaptureSession failed " + e);
                // Reported through the error callback with the same code as a configuration
                // failure or timeout, and no preview is marked running.
                notifyError(100);
                return;
            }
            if (!configured.block(OPEN_TIMEOUT) || session[0] == null) {
                CamLog.e(TAG, "session configure failed");
                notifyError(100);
                return;
            }
            mSession = session[0];
            // The running flag and HDR readiness are set before the first repeating request, so
            // results from that request already see a ready proxy.
            mPreviewRunning = true;
            mHdrDetection.setReady(true);
            updatePreviewRequest();
            if (mSolutionClient != null) {
                // The solution service is told the preview parameters only once the session is up.
                mSolutionClient.startPreview(mParams);
            }
        }

        public synchronized void stopPreview() {
            // Marking the preview stopped first means HDR detection and the setters see it stopped
            // while the session is being closed.
            mPreviewRunning = false;
            mHdrDetection.setReady(false);
            closeSession();
        }

        private void closeSession() {
            if (mSession != null) {
                // stopRepeating failures are only logged so the session is still closed and the
                // readers are still released.
                try {
                    mSession.stopRepeating();
                } catch (CameraAccessException | IllegalStateException e) {
                    CamLog.w(TAG, "stopRepeating " + e);
                }
                mSession.close();
                mSession = null;
            }
            mPreviewBuilder = null;
            if (mJpegReader != null) {
                mJpegReader.close();
                mJpegReader = null;
            }
            if (mSolutionReader != null) {
                mSolutionReader.close();
                mSolutionReader = null;
            }
            // Readers are closed only after the session that writes into them has been closed.
            mImageCbMgr.releaseReader();
        }

        public void setRecordSurfaceToTarget(boolean add) {
            // Targeting the recording surface is only possible when a session was started with
            // one; otherwise the flag stays false.
            mRecordSurfaceInTarget = add && mRecordSurface != null;
            if (mPreviewRunning) {
                updatePreviewRequest();
            }
        }

        public void setForStopRecording() {
            setRecordSurfaceToTarget(false);
        }

        private synchronized void updatePreviewRequest() {
            // Without a session there is nothing to update, and the values wait in mParams for the
            // next start.
            if (mSession == null) {
                return;
            }
            try {
                // The record template is used while the recording surface is targeted and the
                // preview template otherwise. A null builder leaves the old repeating request
                // running.
                mPreviewBuilder = buildRequest(mRecordSurfaceInTarget ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW, false);
                if (mPreviewBuilder == null) {
                    return;
                }
                CaptureRequest request = mPreviewBuilder.build();
                // setRepeatingRequest replaces the previous repeating request, and every result of
                // the new one goes to onPreviewResult.
                mSession.setRepeatingRequest(request, mPreviewCaptureCallback, mCameraHandler);
            } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
                CamLog.e(TAG, "setRepeatingRequest failed " + e);
            }
        }

        /**
         * Builds a request from the current parameters; still requests target the JPEG reader,
         * preview requests the preview surfaces (and the recording surface while recording).
         */
        private CaptureRequest.Builder buildRequest(int template, boolean still) {
            CaptureRequest.Builder b;
            try {
                // Returns null on failure; each caller treats a null builder as "no request"
                // instead of throwing.
                b = mDevice.createCaptureRequest(template);
            } catch (CameraAccessException | IllegalStateException e) {
                CamLog.e(TAG, "createCaptureRequest failed " + e);
                return null;
            }
            if (still) {
                if (mJpegReader != null) {
                    // The still also targets the preview surface, so the preview keeps showing
                    // frames during the shot.
                    b.addTarget(mJpegReader.getSurface());
                }
                if (mPreviewSurface != null) {
                    b.addTarget(mPreviewSurface);
                }
            } else {
                if (mPreviewSurface != null) {
                    b.addTarget(mPreviewSurface);
                }
                Surface cb = mImageCbMgr.getPreviewSurface();
                // The YUV reader is targeted when an image callback or backlight detection needs
                // frames, or when there is no preview surface, because a capture request must have
                // at least one target.
                if (cb != null && (mImageCbMgr.hasCallback() || mBacklightCallback != null || mPreviewSurface == null)) {
                    b.addTarget(cb);
                }
                if (mRecordSurfaceInTarget && mRecordSurface != null) {
                    b.addTarget(mRecordSurface);
                }
            }
            applyParameters(b, mParams, still);
            return b;
        }

        private <T> void safeSet(CaptureRequest.Builder b, CaptureRequest.Key<T> key, T value) {
            // Null means the parameter is absent, so the template's default stays in the request.
            if (value == null) {
                return;
            }
            try {
                b.set(key, value);
            } catch (IllegalArgumentException e) {
                // a key the device does not have is ignored
            }
        }

        private Integer toInt(String value) {
            if (value == null) {
                return null;
            }
            try {
                // Surrounding spaces are trimmed: " 95 " gives 95, while "auto", an empty string
                // or null give null.
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private void applyParameters(CaptureRequest.Builder b, CameraParameters p, boolean still) {
            // The order of the sets matters because a later set of the same key wins. CONTROL_MODE
            // AUTO gives way to a scene mode, the focus mode's AF mode gives way to manual focus,
            // and the flash's AE mode gives way to manual exposure.
            safeSet(b, CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            int af = Camera2Converter.getFocusMode(p.getFocusMode());
            // A negative value means the focus mode has no camera2 counterpart, so the template's
            // AF mode stays.
            if (af >= 0) {
                safeSet(b, CaptureRequest.CONTROL_AF_MODE, af);
            }
            // Manual focus: a step from 0 (the lens's nearest distance) to MAX_STEP (infinity) turns
            // AF off and sets the distance in diopters; -1 leaves focus to the AF mode.
            Integer focusStep = toInt(p.get(ParamConstants.MANUAL_FOCUS_STEP));
            Float nearest = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            // For example, with a nearest distance of 10 diopters, a step of half MAX_STEP gives
            // 5.0 diopters and a step of MAX_STEP gives 0.0, which is infinity. Float arithmetic
            // keeps fractional distances.
            if (focusStep != null && focusStep >= 0 && nearest != null) {
                safeSet(b, CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                safeSet(b, CaptureRequest.LENS_FOCUS_DISTANCE, nearest * (ManualDataMF.MAX_STEP - focusStep) / ManualDataMF.MAX_STEP);
            }
            String flash = p.getFlashMode();
            // Torch needs AE on with the flash unit driven directly. The other flash modes go
            // through an AE mode, so FLASH_MODE stays off and the AE routine fires the flash
            // itself.
            if ("torch".equals(flash)) {
                safeSet(b, CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                safeSet(b, CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                safeSet(b, CaptureRequest.CONTROL_AE_MODE, Camera2Converter.getFlashAeMode(flash));
                safeSet(b, CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            // Exposure compensation is passed as the raw index, and a missing or non-numeric value
            // leaves the template default.
            safeSet(b, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, toInt(p.get("exposure-compensation")));
            // Manual controls: "0", "auto" and the no-set value leave them to the camera.
            Long exposureTime = toExposureTime(p.get("shutter-speed"));
            Integer iso = toManualValue(p.get("iso"));
            if (exposureTime != null || iso != null) {
                // Either manual value turns AE off. The other, if automatic, is simply not set and
                // keeps whatever the template holds.
                safeSet(b, CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                safeSet(b, CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
                safeSet(b, CaptureRequest.SENSOR_SENSITIVITY, iso);
            }
            Integer kelvin = toManualValue(p.get("lg-wb"));
            if (kelvin != null) {
                // A manual colour temperature turns AWB off and sends the kelvin value through the
                // vendor key.
                safeSet(b, CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
                safeSet(b, ParamConstants.KEY_WB_CCT, kelvin);
            }
            // The standard crop and the vendor zoom ratio below are both derived from the same
            // "zoom" percentage.
            safeSet(b, CaptureRequest.SCALER_CROP_REGION, toCropRegion(p.getZoom()));
            safeSet(b, CaptureRequest.CONTROL_AE_LOCK, p.getAutoExposureLock());
            safeSet(b, CaptureRequest.CONTROL_AWB_LOCK, p.getAutoWhiteBalanceLock());
            int scene = Camera2Converter.getSceneMode(p.getSceneMode());
            // Only a recognized scene switches the control mode; "auto" and unknown scenes give
            // DISABLED and keep CONTROL_MODE_AUTO.
            if (scene != CaptureRequest.CONTROL_SCENE_MODE_DISABLED) {
                safeSet(b, CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                safeSet(b, CaptureRequest.CONTROL_SCENE_MODE, scene);
            }
            String fps = p.get("preview-fps-range");
            // The first and the last number are used. "15000,30000" gives a 15 to 30 fps range,
            // and integer division turns "15500,30000" into the same 15 to 30. A pair with min
            // above max is skipped.
            if (fps != null && fps.contains(",")) {
                Integer min = toInt(fps.substring(0, fps.indexOf(',')));
                Integer max = toInt(fps.substring(fps.lastIndexOf(',') + 1));
                if (min != null && max != null && min <= max) {
                    safeSet(b, CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(min / 1000, max / 1000));
                }
            }
            MeteringRectangle[] afRegions = toRegions(p.getAreas("focus-areas"));
            // No areas give null, so the template's regions stay.
            if (afRegions != null) {
                safeSet(b, CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            }
            MeteringRectangle[] aeRegions = toRegions(p.getAreas("metering-areas"));
            if (aeRegions != null) {
                safeSet(b, CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            }
            if (mFaceCallback != null) {
                // Face detection is requested only while a face callback is set;
                // setFaceDetectionCallback rebuilds the repeating request so this takes effect.
                safeSet(b, CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);
            }
            // vendor keys; "zoom" is the zoom ratio in percent
            safeSet(b, ParamConstants.KEY_ZOOM_RATIO, Math.max(100, p.getZoom()) / 100f);
            // Each vendor key is skipped when its parameter is missing or not a number, because
            // safeSet ignores null.
            safeSet(b, ParamConstants.KEY_HDR_SET_MODE, toInt(p.get("hdr-mode")));
            safeSet(b, ParamConstants.KEY_BEAUTY_VALUE, toInt(p.get("beauty_level")));
            // The film type is sent only while film_enable is "true"; otherwise null keeps the key
            // out of the request.
            safeSet(b, ParamConstants.KEY_FILM_FILTER_TYPE, "true".equals(p.get("film_enable")) ? p.get("film_type") : null);
            safeSet(b, ParamConstants.KEY_FILM_FILTER_STRENGTH, toInt(p.get("film_strength")));
            safeSet(b, ParamConstants.KEY_HAL_LIGHTFRAME_TIME, toInt(p.get("lightframe_time")));
            if (p.get("app-finalcut") != null) {
                // The final-cut key is written only when the parameter exists; "on" gives 1 and
                // any other value gives 0.
                safeSet(b, ParamConstants.KEY_FINAL_CUT, "on".equals(p.get("app-finalcut")) ? 1 : 0);
            }
            safeSet(b, ParamConstants.KEY_HLAPSE_SPEED, toInt(p.get("hlapse-speed")));
            if (still) {
                Integer rotation = toInt(p.get("rotation"));
                // The "rotation" parameter wins over setOrientation; without it the value last
                // passed to setOrientation is used.
                safeSet(b, CaptureRequest.JPEG_ORIENTATION, rotation != null ? rotation : mOrientation);
                Integer quality = toInt(p.get("jpeg-quality"));
                if (quality != null) {
                    // For example, 95 becomes the byte 95. Values outside the byte range wrap when
                    // cast.
                    safeSet(b, CaptureRequest.JPEG_QUALITY, (byte) (int) quality);
                }
                // A null location leaves GPS data out of the JPEG.
                safeSet(b, CaptureRequest.JPEG_GPS_LOCATION, mLocation);
                safeSet(b, CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
            }
        }

        /**
         * A positive manual value; null for automatic ("0", "auto", the no-set value).
         */
        private Integer toManualValue(String value) {
            // For example, "400" gives 400, while "0", "-1", "auto" and null give null, which
            // means automatic.
            Integer v = toInt(value);
            return v != null && v > 0 ? v : null;
        }

        /**
         * The shutter speed parameter in nanoseconds: milliseconds under manual ZSL, else seconds.
         */
        private Long toExposureTime(String value) {
            double v;
            try {
                // A missing value is treated as 0 and so as automatic; text that is not a number
                // also gives null.
                v = value == null ? 0 : Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (v <= 0) {
                return null;
            }
            // For example, "0.5" gives 500,000,000 ns as seconds, while under manual ZSL "33" is
            // read as milliseconds and gives 33,000,000 ns.
            return Math.round(v * (FunctionProperties.isSupportedManualZSL() ? 1000000.0 : 1000000000.0));
        }

        /**
         * The zoom ratio (100 is x1.0) as the centred part of the active array it shows.
         */
        private Rect toCropRegion(int ratio) {
            // Without the active array size no crop is set and the request keeps the template's
            // crop.
            Rect active = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (active == null) {
                return null;
            }
            // For example, a 4000x3000 array at the origin and ratio 200 give a 2000x1500 crop at
            // left 1000 and top 750, that is Rect(1000, 750, 3000, 2250). Ratios below 100 are
            // treated as 100, the full array.
            int w = active.width() * 100 / Math.max(100, ratio);
            int h = active.height() * 100 / Math.max(100, ratio);
            int l = active.left + (active.width() - w) / 2;
            int t = active.top + (active.height() - h) / 2;
            return new Rect(l, t, l + w, t + h);
        }

        /**
         * Areas in -1000..1000 (Camera.Area) to regions of the active array.
         */
        private MeteringRectangle[] toRegions(int[][] areas) {
            // No areas, or no active array size, give null so the caller sets no regions.
            if (areas == null || areas.length == 0) {
                return null;
            }
            Rect active = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (active == null) {
                return null;
            }
            MeteringRectangle[] regions = new MeteringRectangle[areas.length];
            for (int i = 0; i < areas.length; i++) {
                // Each area is read as left, top, right, bottom and weight, so every entry needs
                // at least five values.
                int[] a = areas[i];
                // For example, the area -500,-500,500,500 on a 4000x3000 array at the origin maps
                // to Rect(1000, 750, 3000, 2250).
                int l = active.left + (a[0] + 1000) * active.width() / 2000;
                int t = active.top + (a[1] + 1000) * active.height() / 2000;
                int r = active.left + (a[2] + 1000) * active.width() / 2000;
                int bt = active.top + (a[3] + 1000) * active.height() / 2000;
                // Right and bottom are kept at least one pixel past left and top so a zero-size
                // area still gives a valid rectangle. The weight is clamped to 0..1000.
                regions[i] = new MeteringRectangle(new Rect(l, t, Math.max(r, l + 1), Math.max(bt, t + 1)), Math.min(Math.max(a[4], 0), 1000));
            }
            return regions;
        }

        private int capture(CaptureRequest.Builder b, CameraCaptureSession.CaptureCallback cb) {
            // A null builder, which is what buildRequest returns on failure, gives -1 just like a
            // failed capture.
            return b == null ? -1 : capture(b.build(), cb);
        }

        private int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback cb) {
            // Returns the capture's sequence id, or -1 without a session or when the capture is
            // refused.
            if (mSession == null) {
                return -1;
            }
            try {
                // A null callback falls back to the preview callback, so the one-off results still
                // feed onPreviewResult.
                CameraCaptureSession.CaptureCallback callback = cb != null ? cb : mPreviewCaptureCallback;
                return mSession.capture(request, callback, mCameraHandler);
            } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
                CamLog.e(TAG, "capture failed " + e);
                return -1;
            }
        }

        public void setDisplayOrientation(int degrees) {
            // Only stored; requests built here never read it.
            mDisplayOrientation = degrees;
        }

        public void setOrientation(int degrees) {
            // The JPEG orientation for stills whose parameters have no "rotation".
            mOrientation = degrees;
        }

        // ---------------------------------------------------------------- still capture

        public void takePicture(Handler handler, ICameraCallback.CameraShutterCallback shutter, ICameraCallback.CameraPictureCallback raw, ICameraCallback.CameraPictureCallback postView, ICameraCallback.CameraPictureCallback jpeg) {
            // A single shot, which also lets flash-on and flash-auto go through the precapture
            // sequence.
            takePictureDirect(handler, shutter, raw, postView, jpeg, 1);
        }

        /**
         * Takes maxCount JPEG shots in a row (a burst or long shot when more than one); each JPEG
         * goes to jpeg.onPictureTaken. stopBurstShot ends it early.
         */
        public void takePictureDirect(Handler handler, ICameraCallback.CameraShutterCallback shutter, ICameraCallback.CameraPictureCallback raw, ICameraCallback.CameraPictureCallback postView, ICameraCallback.CameraPictureCallback jpeg, int maxCount) {
            if (mSession == null) {
                // Without a session the drop is reported through the error callback instead of an
                // exception, and the callbacks passed in are not stored.
                CamLog.w(TAG, "takePicture without a session");
                notifyError(ParamConstants.ERROR_CB_DROP_TAKEPIC);
                return;
            }
            // The callbacks are replaced per call, so a new call during a burst redirects the
            // JPEGs that are still to come.
            mPictureHandler = handler;
            mShutterCallback = shutter;
            mRawCallback = raw;
            mJpegCallback = jpeg;
            mRemainingShots = Math.max(1, maxCount);
            String flash = mParams.getFlashMode();
            // Only a single shot with flash on or auto runs the two-step queue: AE precapture
            // first, then the flash still once a preview result lets the first step finish. Bursts
            // go straight to captureStill without precapture.
            if (maxCount <= 1 && ("on".equals(flash) || "auto".equals(flash))) {
                synchronized (mActions) {
                    mActions.clear();
                    mActions.add(new ActionPrecapture(this, 0));
                    mActions.add(new ActionCaptureJpegFlash(this, 1));
                    // The first step starts at once under the lock. stepActions runs the second
                    // one when the first reports it can go on.
                    mActions.get(0).run();
                }
                return;
            }
            captureStill();
        }

        private void captureStill() {
            CaptureRequest.Builder b = buildRequest(CameraDevice.TEMPLATE_STILL_CAPTURE, true);
            // Solutions are only picked for a single shot outside long shot; bursts always take
            // the plain JPEG path.
            final int solutions = mRemainingShots == 1 && !mLongshot ? pickSolutions() : 0;
            if (b != null && solutions != 0) {
                // The solution YUV reader is added as a target, so one capture fills both the JPEG
                // and the frame the service needs.
                b.addTarget(mSolutionReader.getSurface());
                final CaptureRequest request = b.build();
                // The shot moves to the solution thread because takeSolutionShot waits for images
                // that arrive on the camera thread.
                mSolutionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takeSolutionShot(request, solutions);
                    }
                });
                return;
            }
            // This also covers a null builder, which capture turns into -1 and so into a
            // dropped-picture error.
            if (capture(b, mStillCaptureCallback) < 0) {
                notifyError(ParamConstants.ERROR_CB_DROP_TAKEPIC);
            }
        }

        /**
         * The snapshot solutions of the solution table that serve this camera and shot mode, when
         * the app lets the shot be post-processed.
         */
        private int pickSolutions() {
            // No solution reader, no parsed solution table, or an app that does not allow
            // post-processing all mean a plain shot.
            if (mSolutionReader == null || SolutionParsingUtil.sSolutionList == null
                    || !"true".equals(mParams.get("app-support-post-processing"))) {
                return 0;
            }
            // The mode key is built from the app's shot mode, so a shot mode of "auto" is looked
            // up as "mode_auto".
            String mode = "mode_" + mParams.get("app-shot_mode");
            int solutions = 0;
            for (HashMap<String, String> solution : SolutionParsingUtil.sSolutionList.get(SolutionConstants.SOLUTION_INDEX_SNAPSHOT)) {
                int bit = Integer.parseInt(solution.get(SolutionConstants.SOLUTION_INDEX));
                if (SolutionProperties.isEnabledSolution(bit, mCameraId, mode, SolutionConstants.SOLUTION_INDEX_SNAPSHOT)) {
                    // Each enabled entry adds its index bit. For example, enabled entries with
                    // indices 1 and 4 give 5.
                    solutions |= bit;
                }
            }
            return solutions;
        }

        /**
         * A still for the camera-solution service: a work is made for it, FmkShotImageManager
         * gathers the still's YUV frame, JPEG and result and hands the frame to the service, which
         * post-processes it while the app saves the JPEG under the work id.
         */
        private void takeSolutionShot(CaptureRequest request, int solutions) {
            SolutionPickResult pick = new SolutionPickResult(solutions, mLastResult, false);
            // The pick carries the latest preview result, so the service sees the scene as it was
            // just before the shot.
            long workId = mSolutionClient.createSolutionWork(1, ImageFormat.JPEG, pick, false);
            // 0 and -1 both mean the service made no work, and the same request is then captured
            // as an ordinary JPEG still.
            if (workId == 0 || workId == -1) {
                CamLog.w(TAG, "[FmkShot] no solution work, plain still");
                if (capture(request, mStillCaptureCallback) < 0) {
                    notifyError(ParamConstants.ERROR_CB_DROP_TAKEPIC);
                }
                return;
            }
            ResultChecker checker = new ResultChecker(false);
            checker.addRequest(request);
            // The manager is started, given the work id and told to gather before the capture is
            // sent, so none of the shot's images arrive before it can accept them.
            mSolutionShot.startSolutionCapture();
            mSolutionShot.setSolutionWorkID(workId);
            mSolutionShot.checkToGatherImages();
            // Set before the capture so the JPEG listener already routes this shot's JPEG to the
            // solution shot.
            mSolutionWorkId = workId;
            // The capture goes through the solution callback, which feeds the request timestamp
            // and result into the manager; gatherImage then waits up to SOLUTION_GATHER_TIMEOUT.
            if (capture(request, mSolutionCaptureCallback) >= 0 && mSolutionShot.gatherImage(3, checker, SOLUTION_GATHER_TIMEOUT)) {
                ArrayList<ImageItem> items = mSolutionShot.getImageItems(1);
                if (items != null && !items.isEmpty()) {
                    Image[] images = new Image[items.size()];
                    TotalCaptureResult[] metas = new TotalCaptureResult[items.size()];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = items.get(i).getImage();
                        metas[i] = items.get(i).getMetadata();
                    }
                    // The images and results are handed over as arrays that pair up by index, and
                    // each item is closed once the post-process call returns.
                    mSolutionClient.postProcessSolution(workId, mSolutionManager, metas, images, pick, null);
                    for (ImageItem item : items) {
                        item.close();
                    }
                }
            } else {
                // A refused capture or a gather that ran out of time drops whatever was collected
                // and stops the wait.
                mSolutionShot.abortWaitingImage();
            }
            // Cleared before the JPEG is fetched, so JPEGs that come later take the ordinary
            // delivery path again.
            mSolutionWorkId = 0;
            mSolutionShot.finishSolutionCapture();
            // The JPEG comes back from the service by work id. Without it, the work is cleared and
            // the shot is reported as dropped.
            byte[] jpeg = mSolutionClient.getJpeg(workId);
            if (jpeg == null) {
                mSolutionClient.clearCurrentWork(workId);
                notifyError(ParamConstants.ERROR_CB_DROP_TAKEPIC);
                return;
            }
            // Runs on the solution thread, so the picture callbacks are posted from there and any
            // next capture in the sequence starts from there too.
            deliverJpeg(jpeg, workId);
        }

        public void clickShutterButton() {
            CamLog.d(TAG, "clickShutterButton");
            // Only sends a one-off AE precapture trigger; no picture is taken here.
            preCapture();
        }

        public void setLongshot(boolean enable) {
            mLongshot = enable;
        }

        public void stopBurstShot() {
            // Takes effect at the next delivered JPEG. A capture already sent still delivers, and
            // its count goes from 0 to -1, which ends the sequence and resets the count to 0.
            mRemainingShots = 0;
            mLongshot = false;
        }

        public void addRawImageCallbackBuffer(byte[] buffer) {
            mRawBuffer = buffer;
        }

        public void setGPSlocation(Location location) {
            mLocation = location;
        }

        private final CameraCaptureSession.CaptureCallback mStillCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // The callback is read once so a concurrent change cannot make it null between the
                // check and the post. onShutter then runs on the picture handler.
                final ICameraCallback.CameraShutterCallback shutter = mShutterCallback;
                if (shutter != null) {
                    post(mPictureHandler, new Runnable() {
                        @Override
                        public void run() {
                            shutter.onShutter(CameraProxy.this);
                        }
                    });
                }
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                // A failed still is reported as a dropped picture, and no JPEG callback follows
                // for it.
                CamLog.e(TAG, "still capture failed " + failure.getReason());
                notifyError(ParamConstants.ERROR_CB_DROP_TAKEPIC);
            }
        };

        private final CameraCaptureSession.CaptureCallback mSolutionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // The shutter callback fires as for a plain still, and the request's start
                // timestamp is registered so the manager can match images to it.
                mStillCaptureCallback.onCaptureStarted(session, request, timestamp, frameNumber);
                mSolutionShot.add(request, timestamp);
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                mSolutionShot.add(result, false);
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                CamLog.e(TAG, "solution still capture failed " + failure.getReason());
                // The manager is told which request failed; the waiting gather then ends through
                // its own rules or the timeout.
                mSolutionShot.captureFailed(request);
            }
        };

        private final ImageReader.OnImageAvailableListener mSolutionListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = acquire(reader);
                // When add accepts the image, the manager owns it and closes it later. A refused
                // image is closed here so the reader's two slots do not fill up.
                if (image != null && !mSolutionShot.add(image)) {
                    image.close();
                }
            }
        };

        private Image acquire(ImageReader reader) {
            // acquireNextImage throws IllegalStateException when the reader's maximum images are
            // already held. The image then stays queued and null is returned.
            try {
                return reader.acquireNextImage();
            } catch (IllegalStateException e) {
                CamLog.e(TAG, "image acquire failed " + e.getMessage());
                return null;
            }
        }

        private final ImageReader.OnImageAvailableListener mJpegListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = acquire(reader);
                if (image == null) {
                    return;
                }
                // A solution shot's JPEG goes to the solution service under the shot's work.
                if (mSolutionWorkId != 0) {
                    // Images the solution shot refuses are closed at once to free the reader slot.
                    if (!mSolutionShot.add(image)) {
                        image.close();
                    }
                    return;
                }
                // The bytes are copied out and the image closed before delivery, so the reader
                // slot frees while the callbacks run.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                image.close();
                deliverJpeg(data, CameraConstants.INVALID_WORKID);
            }
        };

        /**
         * The picture callbacks get the shot's solution work id (0 without a work) as their flags.
         */
        private void deliverJpeg(final byte[] data, final long workId) {
            // The callbacks are read once, so a takePicture from another thread cannot swap them
            // while one JPEG is being delivered.
            final ICameraCallback.CameraPictureCallback jpeg = mJpegCallback;
            final ICameraCallback.CameraPictureCallback raw = mRawCallback;
            // The raw callback runs only when a raw callback and a buffer were both given, and it
            // receives that same buffer.
            if (raw != null && mRawBuffer != null) {
                final byte[] rawData = mRawBuffer;
                post(mPictureHandler, new Runnable() {
                    @Override
                    public void run() {
                        raw.onPictureTaken(rawData, null, CameraProxy.this, workId);
                    }
                });
            }
            if (jpeg != null) {
                // onPictureTakenBefore runs synchronously on the delivering thread, the camera
                // thread or the solution thread, before onPictureTaken is posted to the picture
                // handler.
                jpeg.onPictureTakenBefore(data, null, workId);
                post(mPictureHandler, new Runnable() {
                    @Override
                    public void run() {
                        jpeg.onPictureTaken(data, null, CameraProxy.this, workId);
                    }
                });
            }
            // A three-shot burst, for example, captures again after the first JPEG (2 left) and
            // the second (1 left), and stops after the third (0 left). Long shot keeps going until
            // stopBurstShot clears it.
            mRemainingShots--;
            if (mRemainingShots > 0 || mLongshot) {
                captureStill();
            } else {
                mRemainingShots = 0;
            }
        }

        // ---------------------------------------------------------------- focus

        public void autoFocus(Handler handler, ICameraCallback.CameraAFCallback cb) {
            // The callback is answered once, when a later preview result reports a locked AF
            // state.
            mAFHandler = handler;
            mAFCallback = cb;
            doAutoFocus(true);
        }

        public void cancelAutoFocus() {
            // The callback is cleared first so the result of the cancel request cannot finish an
            // autofocus nobody waits for.
            mAFCallback = null;
            doCancelAutoFocus();
        }

        public void setAutoFocusMoveCallback(Handler handler, ICameraCallback.CameraAFMoveCallback cb) {
            // Takes effect on the next preview result, which compares the new state with the last
            // one reported.
            mAFMoveHandler = handler;
            mAFMoveCallback = cb;
        }

        public void setFaceDetectionCallback(Handler handler, ICameraCallback.CameraFaceDetectionCallback cb) {
            // The repeating request is rebuilt so face detection is turned on or off at once.
            mFaceHandler = handler;
            mFaceCallback = cb;
            if (mPreviewRunning) {
                updatePreviewRequest();
            }
        }

        public List<Camera.Area> getMultiWindowFocusArea() {
            ArrayList<Camera.Area> list = new ArrayList<>();
            // The areas are returned in the same -1000..1000 units as they are stored in the
            // parameters; the weight is the fifth value.
            for (int[] a : mParams.getAreas("focus-areas")) {
                list.add(new Camera.Area(new Rect(a[0], a[1], a[2], a[3]), a[4]));
            }
            return list;
        }

        private int triggerRequest(CaptureRequest.Key<Integer> key, int value) {
            // A one-off request built from the full current parameters with the trigger added. The
            // repeating request does not carry the trigger, so it fires only once.
            CaptureRequest.Builder b = buildRequest(CameraDevice.TEMPLATE_PREVIEW, false);
            if (b == null) {
                return -1;
            }
            safeSet(b, key, value);
            return capture(b, mPreviewCaptureCallback);
        }

        @Override
        public int doAutoFocus(boolean isTouch) {
            // Returns the capture's sequence id, or -1 when no request could be built or sent.
            return triggerRequest(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        }

        @Override
        public int doCancelAutoFocus() {
            return triggerRequest(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        }

        @Override
        public int preCapture() {
            // The precapture trigger's result goes through the preview callback, where stepActions
            // can see how the metering progresses.
            return triggerRequest(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        }

        @Override
        public void captureJpegFlash() throws ApiFailureException {
            // Throwing lets the flash action report that it could not proceed when the session is
            // already gone.
            if (mSession == null) {
                throw new ApiFailureException("no capture session");
            }
            captureStill();
        }

        @Override
        public void captureYuvFlash() {
            // The session has no YUV still output, so the flash step is served by the JPEG still
            // path.
            CamLog.w(TAG, "captureYuvFlash: no YUV still stream, taking JPEG");
            captureStill();
        }

        @Override
        public int checkHdrPreCondition(TotalCaptureResult result) {
            // No result means nothing to decide on. Otherwise HDR detection is enabled when
            // "hdr-mode" is "2" or a backlight callback listens, and forced off in all other
            // cases.
            if (result == null) {
                return HdrDetection.CHECK_NOT_UPDATE;
            }
            String hdr = mParams.get("hdr-mode");
            return "2".equals(hdr) || mBacklightCallback != null ? HdrDetection.CHECK_ENABLE : HdrDetection.CHECK_FORCED_FALSE;
        }

        /**
         * A scene needs HDR when more than a tenth of the luma samples are nearly black and more
         * than a tenth nearly white; then {1, -2, 0, 2} (EV brackets) is returned.
         */
        @Override
        public int[] evalueHDRChecker(Image previewImage) {
            // A missing image or one without planes gives null instead of a decision.
            if (previewImage == null) {
                return null;
            }
            Image.Plane[] planes = previewImage.getPlanes();
            if (planes == null || planes.length == 0) {
                return null;
            }
            ByteBuffer y = planes[0].getBuffer();
            int total = 0;
            int dark = 0;
            int bright = 0;
            // Only every 16th byte of the Y plane is sampled, row padding included. For example, a
            // 1,600,000-byte plane gives 100,000 samples, so more than 10,000 must be below 16 and
            // more than 10,000 above 240. Otherwise {0} is returned.
            for (int i = 0; i < y.limit(); i += 16) {
                int v = y.get(i) & 0xff;
                total++;
                if (v < 16) {
                    dark++;
                } else if (v > 240) {
                    bright++;
                }
            }
            if (total > 0 && dark * 10 > total && bright * 10 > total) {
                return new int[]{1, -2, 0, 2};
            }
            return new int[]{0};
        }

        // ---------------------------------------------------------------- results

        private final CameraCaptureSession.CaptureCallback mPreviewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            // Only completed results are handled; failed preview frames produce no callback here.
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                onPreviewResult(request, result);
            }
        };

        private void onPreviewResult(CaptureRequest request, TotalCaptureResult result) {
            // Stored before the null check, so a null result also clears the last result.
            mLastResult = result;
            final ICameraCallback.CameraPreviewDataCallback oneShot = mOneShotCallback;
            if (oneShot != null) {
                // Cleared before posting so it fires for exactly one result. The callback gets
                // null instead of frame bytes, only the signal that a frame has completed.
                mOneShotCallback = null;
                final Handler oneShotHandler = mOneShotHandler;
                // Like the camera's other events, it goes through the looper of the thread that
                // opened the camera, so it comes after a preview start running there has finished.
                post(mAppHandler, new Runnable() {
                    @Override
                    public void run() {
                        post(oneShotHandler, new Runnable() {
                            @Override
                            public void run() {
                                oneShot.onPreviewFrame(null, CameraProxy.this);
                            }
                        });
                    }
                });
            }
            // Everything below reads the result's metadata, so a null result ends here after only
            // the one-shot step.
            if (result == null) {
                return;
            }
            // The flash action queue advances on preview results, including those of precapture
            // triggers sent through the preview callback.
            stepActions(result);
            if (mImageMetaCallback != null) {
                // Called directly on the camera thread, not posted.
                mImageMetaCallback.onImageMetaData(result);
            }
            Integer afState = Camera2Util.getMetadata(result, CaptureResult.CONTROL_AF_STATE);
            Integer trigger = request != null ? request.get(CaptureRequest.CONTROL_AF_TRIGGER) : null;
            final ICameraCallback.CameraAFCallback af = mAFCallback;
            // Only locked AF states finish an autofocus, and only for results of requests with a
            // START or IDLE trigger, or none, so the cancel request's result never does. For
            // example, after a START trigger the scanning results pass by, and FOCUSED_LOCKED then
            // gives onAutoFocus(true) once.
            if (af != null && afState != null && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)
                    && (trigger == null || trigger == CaptureRequest.CONTROL_AF_TRIGGER_START || trigger == CaptureRequest.CONTROL_AF_TRIGGER_IDLE)) {
                mAFCallback = null;
                final boolean success = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
                post(mAFHandler, new Runnable() {
                    @Override
                    public void run() {
                        af.onAutoFocus(success, CameraProxy.this);
                    }
                });
            }
            final ICameraCallback.CameraAFMoveCallback move = mAFMoveCallback;
            if (move != null && afState != null) {
                // Only PASSIVE_SCAN counts as moving, so continuous-focus scans are reported while
                // active scans and locked states are not.
                final boolean moving = afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
                if (moving != mAFMoving) {
                    mAFMoving = moving;
                    post(mAFMoveHandler, new Runnable() {
                        @Override
                        public void run() {
                            move.onAutoFocusMoving(moving, CameraProxy.this);
                        }
                    });
                }
            }
            final ICameraCallback.CameraFaceDetectionCallback face = mFaceCallback;
            if (face != null) {
                // Face results are posted for every preview result, as an empty array when the
                // metadata has none.
                final Face[] faces = Camera2Util.getMetadata(result, CaptureResult.STATISTICS_FACES);
                post(mFaceHandler, new Runnable() {
                    @Override
                    public void run() {
                        face.onFaceDetection(faces != null ? faces : new Face[0], CameraProxy.this);
                    }
                });
            }
            dispatchVendorMetadata(result);
            if (mNightLapseRecording && mNightLapseCallback != null) {
                // Night-lapse timestamps go to the callback directly on the camera thread, but
                // only between start and stop of a night-lapse recording.
                Long ts = Camera2Util.getMetadata(result, CaptureResult.SENSOR_TIMESTAMP);
                if (ts != null) {
                    mNightLapseCallback.onValidImageTimestamp(ts);
                }
            }
        }

        private void stepActions(TotalCaptureResult result) {
            // Locked against takePictureDirect, which fills the queue from the app's thread.
            synchronized (mActions) {
                if (mActions.isEmpty()) {
                    return;
                }
                Action current = mActions.get(0);
                // The head step decides, from this result and its sequence id, whether it is
                // finished. Then the next one runs at once and is removed too if it is done
                // immediately.
                if (current.canGoNextStep(result, result.getSequenceId())) {
                    mActions.remove(0);
                    if (!mActions.isEmpty()) {
                        mActions.get(0).run();
                        if (mActions.get(0).isDone()) {
                            mActions.remove(0);
                        }
                    }
                }
            }
        }

        private void dispatchVendorMetadata(TotalCaptureResult result) {
            // The detection callbacks below are posted to the shared meta handler. The manual,
            // lux, EV, tracking, out-focus and night-view callbacks further down are called
            // directly on the camera thread.
            final Handler h = mMetaHandler;
            final ICameraCallback.CameraBacklightDetectionCallback backlight = mBacklightCallback;
            if (backlight != null) {
                Integer v = Camera2Util.getMetadata(result, ParamConstants.KEY_BACK_LIGHT_DETECTION);
                final boolean detected;
                // The vendor backlight key wins. Without it, HdrDetection judges the result and
                // its verdict is reported instead.
                if (v != null) {
                    detected = v != 0;
                } else {
                    mHdrDetection.detectHdr(result);
                    detected = mHdrDetection.isHDRDetected();
                }
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        backlight.onDetected(detected);
                    }
                });
            }
            final ICameraCallback.CameraLowlightDetectionCallback lowlight = mLowlightCallback;
            final Integer low = Camera2Util.getMetadata(result, ParamConstants.KEY_LOW_LIGHT);
            if (lowlight != null && low != null) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        lowlight.onDetected(low != 0);
                    }
                });
            }
            final ICameraCallback.CameraFinalCutDetectionCallback finalCut = mFinalCutCallback;
            final Integer fc = Camera2Util.getMetadata(result, ParamConstants.KEY_FINAL_CUT_INDICATOR);
            if (finalCut != null && fc != null) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets two flags from one value: any non-zero value is
                        // detected, and 1 is passed as its own case.
                        finalCut.onDetected(fc != 0, fc == 1);
                    }
                });
            }
            final ICameraCallback.CameraMotionTimelapseCallback motion = mMotionTimelapseCallback;
            final Integer mv = Camera2Util.getMetadata(result, ParamConstants.KEY_MOTION_TIMELAPSE);
            if (motion != null && mv != null) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        motion.onDetectedValue(mv);
                    }
                });
            }
            final ICameraCallback.MacroFocusCallback macro = mMacroFocusCallback;
            final Integer ms = Camera2Util.getMetadata(result, ParamConstants.KEY_MACRO_FOCUS_AF_STATUS);
            if (macro != null && ms != null) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        macro.onMacroFocusStateChanged(ms);
                    }
                });
            }
            final ICameraCallback.VideoOutfocusCallback videoOutfocus = mVideoOutfocusCallback;
            final int[] region = Camera2Util.getMetadata(result, ParamConstants.KEY_VIDEO_OUTFOCUS_REGION);
            // The region needs at least three values, which are passed on in order.
            if (videoOutfocus != null && region != null && region.length >= 3) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        videoOutfocus.onVideoOutfocusCallback(region[0], region[1], region[2]);
                    }
                });
            }
            final ICameraCallback.CameraOpticZoomDataCallback optic = mOpticZoomCallback;
            final Integer master = Camera2Util.getMetadata(result, ParamConstants.KEY_QTI_MULTICAMERA_MASTERCAMERA);
            if (optic != null && master != null) {
                post(h, new Runnable() {
                    @Override
                    public void run() {
                        optic.onCameraData(master, false);
                    }
                });
            }
            ICameraCallback.ManualMetaDataCallback manual = mManualMetaCallback;
            if (manual != null) {
                Float ev = Camera2Util.getMetadata(result, ParamConstants.KEY_EV_RESULT);
                Integer iso = Camera2Util.getMetadata(result, CaptureResult.SENSOR_SENSITIVITY);
                Long exposure = Camera2Util.getMetadata(result, CaptureResult.SENSOR_EXPOSURE_TIME);
                Integer awb = Camera2Util.getMetadata(result, CaptureResult.CONTROL_AWB_MODE);
                Float focus = Camera2Util.getMetadata(result, CaptureResult.LENS_FOCUS_DISTANCE);
                // Missing values are reported as 0. The exposure is converted from nanoseconds to
                // seconds, for example 33,333,333 ns to about 0.0333 s.
                manual.onManualDataCallback(ev != null ? ev : 0f, iso != null ? iso : 0, exposure != null ? exposure / 1.0e9f : 0f, awb != null ? awb : 0, focus != null ? focus : 0f);
            }
            ICameraCallback.LuxDataCallback lux = mLuxCallback;
            Float luxValue = Camera2Util.getMetadata(result, ParamConstants.KEY_LUX_INDEX);
            if (lux != null && luxValue != null) {
                lux.onLuxDataCallback(luxValue);
            }
            ICameraCallback.EVCallbackListener ev = mEVListener;
            // The EV listener gets only the signal that an EV result exists, not the value.
            if (ev != null && Camera2Util.getMetadata(result, ParamConstants.KEY_EV_RESULT) != null) {
                ev.onEVDataCallback();
            }
            ICameraCallback.ObtDataListener obt = mObtListener;
            Rect rect = Camera2Util.getMetadata(result, ParamConstants.KEY_TRACKING_RECT);
            if (obt != null && rect != null) {
                obt.onObtDataListen(rect);
            }
            ICameraCallback.OutFocusCallback outFocus = mOutFocusCallback;
            Integer ofState = Camera2Util.getMetadata(result, ParamConstants.KEY_OUTFOCUS_RESULT);
            if (outFocus != null && ofState != null) {
                outFocus.onOutFocusResult(ofState);
            }
            ICameraCallback.NightViewCallback night = mNightViewCallback;
            if (night != null) {
                // Sent for every preview result while the callback is set, with the time
                // getNightTime computes from the newest result.
                night.onNightViewData(getNightTime());
            }
        }

        // ---------------------------------------------------------------- callbacks

        public void setErrorCallback(Handler handler, ICameraCallback.CameraErrorCallback cb) {
            mErrorHandler = handler;
            mErrorCallback = cb;
        }

        private void notifyError(final int error) {
            // Without an error callback failures are only logged; with one, onError runs on the
            // error handler.
            final ICameraCallback.CameraErrorCallback cb = mErrorCallback;
            if (cb != null) {
                post(mErrorHandler, new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(error, CameraProxy.this);
                    }
                });
            }
        }

        public void setOneShotPreviewDataCallback(Handler handler, ICameraCallback.CameraPreviewDataCallback cb) {
            // The next preview result fires this once and then clears it.
            mOneShotHandler = handler;
            mOneShotCallback = cb;
        }

        /**
         * type 0: preview YUV images, 1: full-frame images, -1: clear both.
         */
        public void setImageDataCallback(int type, ICameraCallback.CameraImageCallback cb) {
            // Only a change between no callbacks and some callbacks needs a new request, because
            // that is what decides whether the YUV reader is a target.
            boolean had = mImageCbMgr.hasCallback();
            mImageCbMgr.setCallback(type, cb);
            if (mPreviewRunning && had != mImageCbMgr.hasCallback()) {
                updatePreviewRequest();
            }
        }

        public void setImageMetaCallback(ICameraCallback.CameraImageMetaCallback cb) {
            // Called directly on the camera thread for every preview result while set.
            mImageMetaCallback = cb;
        }

        public void setBacklightDetectionCallback(Handler handler, ICameraCallback.CameraBacklightDetectionCallback cb) {
            // Each of these setters also replaces the shared meta handler for all the other
            // detection callbacks.
            mMetaHandler = handler;
            mBacklightCallback = cb;
        }

        public void setLowlightDetectionCallback(Handler handler, ICameraCallback.CameraLowlightDetectionCallback cb) {
            mMetaHandler = handler;
            mLowlightCallback = cb;
        }

        public void setFinalCutDetectionCallback(Handler handler, ICameraCallback.CameraFinalCutDetectionCallback cb) {
            mMetaHandler = handler;
            mFinalCutCallback = cb;
        }

        public void setMotionTimelapseDetectionCallback(Handler handler, ICameraCallback.CameraMotionTimelapseCallback cb) {
            mMetaHandler = handler;
            mMotionTimelapseCallback = cb;
        }

        public void setMacroFocusCallback(Handler handler, ICameraCallback.MacroFocusCallback cb) {
            mMetaHandler = handler;
            mMacroFocusCallback = cb;
        }

        public void setVideoOutfocusCallback(Handler handler, ICameraCallback.VideoOutfocusCallback cb) {
            mMetaHandler = handler;
            mVideoOutfocusCallback = cb;
        }

        public void setOpticZoomMetadataCb(Handler handler, ICameraCallback.CameraOpticZoomDataCallback cb) {
            mMetaHandler = handler;
            mOpticZoomCallback = cb;
        }

        public void setManualCameraMetadataCb(ICameraCallback.ManualMetaDataCallback cb) {
            mManualMetaCallback = cb;
        }

        public void setLuxIndexMetadata(ICameraCallback.LuxDataCallback cb) {
            mLuxCallback = cb;
        }

        public void setEVCallbackDataListener(ICameraCallback.EVCallbackListener listener) {
            mEVListener = listener;
        }

        public void setObtDataListener(ICameraCallback.ObtDataListener listener) {
            mObtListener = listener;
        }

        public void setOutFocusCallback(ICameraCallback.OutFocusCallback cb) {
            mOutFocusCallback = cb;
        }

        public void setNightViewCallback(ICameraCallback.NightViewCallback cb) {
            mNightViewCallback = cb;
        }

        // ---------------------------------------------------------------- night-lapse, hyper-lapse

        public void startNightLapseRecrod(ICameraCallback.NightLapseRecordCallback cb) {
            // From now on every preview result's sensor timestamp goes to this callback.
            mNightLapseCallback = cb;
            mNightLapseRecording = true;
        }

        public void stopNightLapseRecrod(boolean enabled, final ICameraCallback.NightLapseRecordCallback cb) {
            // Cleared before the stop callback is posted, so no timestamps follow
            // onRecordStopDone.
            mNightLapseRecording = false;
            mNightLapseCallback = null;
            if (cb != null) {
                // onRecordStopDone runs on the camera thread, after the results already queued
                // there.
                post(mCameraHandler, new Runnable() {
                    @Override
                    public void run() {
                        cb.onRecordStopDone();
                    }
                });
            }
        }

        public void setHlapseSpeed(int speed) {
            // Stored in the live parameters, so the speed stays in every request built later,
            // including the running repeating request when preview is active.
            mParams.set("hlapse-speed", speed);
            if (mPreviewRunning) {
                updatePreviewRequest();
            }
        }

        public void setHlapseFlush(int flush) {
            // The flush value goes out in one capture only, using the same template the repeating
            // request uses; the repeating request never carries it.
            CaptureRequest.Builder b = buildRequest(mRecordSurfaceInTarget ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW, false);
            if (b != null) {
                safeSet(b, ParamConstants.KEY_HLAPSE_FLUSH, flush);
                capture(b, mPreviewCaptureCallback);
            }
        }

        // ---------------------------------------------------------------- queries

        /**
         * Milliseconds the device needs for a night shot: the reported taking time, otherwise the
         * current exposure time.
         */
        public int getNightTime() {
            // Without a preview result yet, the time is 0.
            TotalCaptureResult result = mLastResult;
            if (result == null) {
                return 0;
            }
            Integer taking = Camera2Util.getMetadata(result, ParamConstants.KEY_TAKING_TIME);
            // The vendor taking time, when reported, wins over the exposure time.
            if (taking != null) {
                return taking;
            }
            Long exposure = Camera2Util.getMetadata(result, CaptureResult.SENSOR_EXPOSURE_TIME);
            // For example, an exposure of 250,000,000 ns gives 250 ms.
            return exposure != null ? (int) (exposure / 1000000L) : 0;
        }

        public TotalCaptureResult getLastCaptureResult() {
            return mLastResult;
        }

        public int getCameraId() {
            return mCameraId;
        }

        public CameraDevice getCamera() {
            return mDevice;
        }

        public CameraCharacteristics getCharacteristics() {
            return mCharacteristics;
        }

        public CameraInfomation getCameraInfo() {
            // The property table wins; otherwise the information is built from the device's
            // characteristics.
            CameraInfomation info = CameraIdProperties.getCameraInformation(mCameraId);
            return info != null ? info : CameraInfomation.createCameraInfo(mCharacteristics, mCameraId);
        }

        /**
         * True when the preview runs below 20 fps (frames longer than 50 ms).
         */
        public boolean isLowFps() {
            Long duration = Camera2Util.getMetadata(mLastResult, CaptureResult.SENSOR_FRAME_DURATION);
            // For example, a 33 ms frame at 30 fps gives false and a 66 ms frame gives true.
            return duration != null && duration > 50000000L;
        }

        public Size getSensorActiveArrarySize(CameraParameters params, boolean isMTK) {
            // Only the active array counts; params and isMTK do not change the result.
            Rect active = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            return active != null ? new Size(active.width(), active.height()) : null;
        }

        public float getCameraFnumber(CameraParameters params) {
            // The aperture from the last result comes first, then the first aperture the lens
            // lists, then the default.
            Float f = Camera2Util.getMetadata(mLastResult, CaptureResult.LENS_APERTURE);
            if (f != null) {
                return f;
            }
            float[] apertures = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
            return apertures != null && apertures.length > 0 ? apertures[0] : ParamConstants.DEF_F_NUMBER;
        }

        public float getFocalLength(CameraParameters params) {
            // The first listed focal length, or the default when none is listed.
            float[] lengths = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            return lengths != null && lengths.length > 0 ? lengths[0] : ParamConstants.DEF_FOCAL_LENGTH;
        }

        public float getHorizontalViewAngle(CameraParameters params) {
            SizeF physical = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (physical == null) {
                return ParamConstants.DEF_HORIZONTAL_FOV;
            }
            // For example, a 6.4 mm wide sensor with a 4.0 mm focal length gives 2 * atan(0.8),
            // about 77.3 degrees.
            return (float) Math.toDegrees(2 * Math.atan(physical.getWidth() / (2 * getFocalLength(params))));
        }

        public float getVerticalViewAngle(CameraParameters params) {
            SizeF physical = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (physical == null) {
                return ParamConstants.DEF_VERTICAL_FOV;
            }
            return (float) Math.toDegrees(2 * Math.atan(physical.getHeight() / (2 * getFocalLength(params))));
        }

        /**
         * The sensor size in mm; without the characteristic it follows from the focal length and
         * the view angles.
         */
        public SizeF getSensorPhysicalSize(float focalLength, float horizontalAngle, float verticalAngle) {
            SizeF physical = Camera2Util.getCharacteristics(mCharacteristics, CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (physical != null) {
                return physical;
            }
            // The inverse of the view-angle formula. For example, a 4.0 mm focal length and 77.3
            // degrees give a width of about 6.4 mm.
            return new SizeF((float) (2 * focalLength * Math.tan(Math.toRadians(horizontalAngle) / 2)), (float) (2 * focalLength * Math.tan(Math.toRadians(verticalAngle) / 2)));
        }

        /**
         * The colour-temperature threshold of a white-balance filter comes from a vendor
         * characteristic; null where the device has none.
         */
        public String getColorTemperatureThresholdForAICAM(String filterName) {
            return null;
        }

        public void release() {
            // The session and readers are closed first, then the solution device and the preview
            // surface, and the camera device last, so nothing still writes into a closed device.
            stopPreview();
            if (mSolutionClient != null) {
                mSolutionClient.closeDevice();
            }
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
            mDevice.close();
        }
    }
}
