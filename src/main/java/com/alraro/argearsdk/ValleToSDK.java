package com.alraro.argearsdk;

import app.common.SettingsStore;
import app.debug.AppInfo;
import app.debug.FileLogger;
import app.deeplearning.DeeplearningManager;
import app.threading.TaskExecutor;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;

import com.valleto.deeplearning.session.config.ARGDLResultInfo;
import com.valleto.deeplearning.session.config.CameraSettings;
import com.valleto.deeplearning.session.config.ProcessType;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is an interface class for all works of the ValleTo lib.
 * So, we have to consider about arrangement of the functions in this class to
 * reflect lifecycle of the Android Activity.
 */
@SuppressWarnings("JniMissingFunction")
public class ValleToSDK {
    /**
     * It is necessary to call System.loadLibrary("valleto") in order to use JNI.
     * Proguard for keeping JNI library files
     * : keep class com.alraro.argearsdk.ValleToSDK { *; }
     */
    static {
        System.loadLibrary("valleto");
    }

    public static final int FACE_TYPE_NORMAL = 0;
    public static final int FACE_TYPE_OVAL 	 = 1;
    public static final int FACE_TYPE_ROUND  = 2;
    public static final int FACE_TYPE_SQUARE = 3;
    public static final int FACE_TYPE_HEART  = 4;
    public static final int FACE_TYPE_DIAMOND = 5;

    /** It contains frame size data of Camera Preview. */
    public static int[] CameraPreviewSize = new int[]{0, 0};

    public static int CameraFixedOrientation = -1;

    public static boolean isCameraFacingFront = false;

    /**
     * Options for ValleToSDK.
     * This option class is for setting the option to the ValleToSDK.
     */
    public static class ValleToOption {
        public int mOption = 0;
        public int mMode = 0;
    }

    /** Whether or not Activity has resumed */
    private static boolean resumed = false;
    /** AR Gear API key that is issued for a specific application */
    private static String apiKey = "";
    /** Whether or not the ValleTo was initialized. */
    private static boolean sdkCreated = false;
    /** SDK enabled status */
    private static boolean sdkInitialized = false;
    public static boolean DEBUGMODE = false;

    //threads
    private static Thread frameThread;
    private static FrameWorker frameWorker;

    private static final String logTag = ValleToSDK.class.getSimpleName();

    /** Context of the Application. */
    private static Context applicationContext;
    private static boolean faceInfoReady = false;
    /** Configurable options for camera info */
    private static TrackerConfig trackerConfig = new TrackerConfig();
    private static ValleToOption valletoOption = new ValleToOption();
    /** ValleToRender class that performs rendering actually */
    public static ValleToRenderer mRenderer = null;
    private static boolean renderEnabled = true;
    private static DeeplearningManager dlSessionManager = null;

    /** mutex */
    final private static Object frameLock = new Object();

    private static String bundlePath;

    /** buffer pool */
    private static ArrayList<ByteBuffer> bufferPool = null;

    /**
     * A structure which contains configuration setting info.
     */
    public static class TrackerConfig {
        /** Width of the frame in pixels */
        public int imageWidth;
        /** Height of the frame in pixels */
        public int imageHeight;
        public int isFrontFacing;
        /** Base rotation of image in degrees */
        public int cameraOrientation;
        /** Camera parameter */
        public float verticalFov;
        /** Camera parameter */
        public float horizontalFov;
        /** The frame rate */
        public float framePerSecond;
        public float detectionFps;
        /** The maximum number of faces to be tracked */
        public int maxNumFaces;
        public int asyncFaceDetection;
    }

    /**
     * Worker for processing received camera preview frames on separate thread.
     */
    private static class FrameWorker implements Runnable {
        /** the frame to process next */
        private ByteBuffer pendingFrame;
        private final Object workLock = new Object();
        private boolean running = true;
        private int frameOrientation;

        void setRunning(boolean running) {
            synchronized (workLock) {
                this.running = running;
                workLock.notifyAll();
            }
        }

        /**
         * As long as the processing thread is active, this executes detection on frames
         * continuously.  The next pending frame is either immediately available or hasn't been
         * received yet.  Once it is available, we transfer the frame info to local variables and
         * run detection on that frame.  It immediately loops back for the next frame without
         * pausing.
         * <p/>
         * If detection takes longer than the time in between new frames from the camera, this will
         * mean that old frames will be dropped and detection will be executed on the
         * latest frames.  During exit, the running flag is set to false so that no frames are
         * found by the detector, causing this loop to terminate.
         */
        @Override
        public void run() {
            // Runs until setRunning(false) is seen or the wait is interrupted. At most one frame
            // is held in pendingFrame, so a newer frame replaces one that has not been taken yet
            // instead of queueing behind it.
            while (true) {
                ByteBuffer data;
                synchronized (workLock) {
                    while (running && (pendingFrame == null)) {
                        try {
                            // Wait for a next frame to be received
                            if (DEBUGMODE) {
                                FileLogger.debug(logTag, "Wait for the next frame");
                            }
                            workLock.wait();
                            if (DEBUGMODE) {
                                FileLogger.debug(logTag, "Wait for the next frame - done");
                            }
                        } catch (InterruptedException e) {
                            FileLogger.logException(logTag, "Frame processing loop terminated.", e);
                            return;
                        }
                    }

                    if (!running) {
                        // Exit the loop once this camera source is stopped or released.  We check
                        // this here, immediately after the wait() above, to handle the case where
                        // setRunning(false) may be called before the processing loop is entered.

                        return;
                    }

                    // Hold onto the frame data locally, so that we can use this for detection
                    // below. We need to clear pendingFrame so that it can be serviced by the
                    // receiver when it becomes ready.  We can allow the receiver to proceed now
                    // that we have the current pending frame submitted for detection.
                    data = pendingFrame;
                    //free pending, moved to the pool
                    pendingFrame = null;
                }
                try {
                    // Process the frame, using a non-blocking call to the detector
                    synchronized (frameLock) {
                        if (mRenderer != null) {
                            // Only the backing array is passed. The buffer is the one
                            // acquireYuvBuffer filled, and it goes back to the pool right after
                            // this call returns.
                            feedCamera2RawData(data.array(), frameOrientation);
                        }
                    }
                } catch (Throwable t) {
                    FileLogger.logException(logTag, "Exception thrown from receiver.", t);

                } finally {
                    //free back to the bufferPool
                    synchronized (workLock) {
                        bufferPool.add(data);
                    }
                }
            }
        }

        /**
         * Sets the data of the next frame for ValleTo processing.
         * Do not invoke many times as the processing time may vary from the frame.
         * The frame data can be overwritten if a new one is immediately provided
         * before the processing has been completed.
         */
        void setNextFrame(ByteBuffer data, int orientation) {
            synchronized (workLock) {

                if (DEBUGMODE) {
                    FileLogger.debug(logTag, "setNextFrame");
                }

                // stopFrameThread sets the pool to null. A frame that arrives after that is
                // dropped here rather than being added to a list that is gone.
                if (bufferPool == null){
                    return;
                }

                // The frame that was waiting but never taken goes back to the pool so it can be
                // filled again. This drop-oldest step keeps the worker on the newest frame.
                if (pendingFrame != null) {
                    bufferPool.add(pendingFrame);
                    pendingFrame = null;
                }

                frameOrientation = orientation;
                pendingFrame = data;
                //mark used
                bufferPool.remove(data);
                workLock.notifyAll();

                if (DEBUGMODE) {
                    FileLogger.debug(logTag, "setNextFrame-done");
                }
            }
        }
    }

    /**
     * Initializes the SDK with the context of the application.
     * <ul>
     * <li><code>context</code> : Context of application.</li>
     * </ul>
     *
     * @see #getApplicationContext()
     */
    public static void initializeSDK(Context context) {
        // sanity check
        Validate.isNotNull(context, "context");

        // allocate temporary byte buffer (4K)
        ByteBuffer.allocateDirect(4096);

        // set application context
        AppInfo.init(context);

        applicationContext = context;
        sdkCreated = true;

        if (!sdkInitialized) {
            sdkInitialized = true;
        }
    }

    /**
     * process indexes ProcessType.values(). A value outside that range throws
     * ArrayIndexOutOfBoundsException. With no DeeplearningManager the call does nothing.
     */
    public static void CreateTFLiteProcess(int process) {
        FileLogger.debug(logTag, "CreateTFLiteProcess type : " + process);
        if (dlSessionManager != null) {
            dlSessionManager.start(ProcessType.values()[process]);
        }
    }

    public static void DestroyTFLiteProcess(int process) {
        FileLogger.debug(logTag, "DestroyTFLiteProcess type : " + process);
        if (dlSessionManager != null) {
            dlSessionManager.release(ProcessType.values()[process]);
        }
    }

    /**
     * Runs deep-learning processing on the given texture and framebuffer, then passes the results
     * to native code. The list is cleared right after setDLResult returns, so the native side must
     * copy whatever it needs during that call.
     */
    public static void DoTFLiteProcess(int process, int texture, int fbo) {
        FileLogger.debug(logTag, "DoTFLiteProcess type : " + process + ", tex : " + texture);

        if (dlSessionManager != null) {
            dlSessionManager.processImage(ProcessType.values()[process], texture, fbo);
            //add feed result
            ArrayList<ARGDLResultInfo> result = dlSessionManager.getResults(ProcessType.values()[process]);
            setDLResult(process, result);
            // The list returned by getResults is emptied in place. If the manager reuses that
            // list, results do not build up from one frame to the next.
            result.clear();
        }
    }

    public static String GetVersion() {
        // The result is the version string followed by a build number in parentheses, as "1.0.67
        // (2012111541)".
        return String.format("%s (%d)", "1.0.67", 2012111541);
    }

    public static void UseBeautyCam(Boolean useBeautyCam) {
        if (mRenderer != null) {
            mRenderer.BeautyRender(useBeautyCam);
        }
    }

    private native static void SetOption(int optionType, int ImageSource);

    private native static void ResetOption(int optionType, int ImageSource);

    /**
     * Add ValleToOption & Mode
     *
     * @param option option flags to add
     * @param mode   mode flags to add
     */
    public static void addValleToOption(int option, int mode) {
        // Flags are OR-ed into the current ones. Bits already set stay set, and this method can
        // never clear one.
        valletoOption.mOption |= option;
        valletoOption.mMode |= mode;
        setValleToOption(valletoOption.mOption, valletoOption.mMode);
    }

    /**
     * Set ValleTo option & Mode
     *
     * @param option : option flags
     * @param mode   : mode flags
     */
    public static void setValleToOption(int option, int mode) {

        valletoOption.mOption = option;
        valletoOption.mMode = mode;

        SetOption(valletoOption.mOption, valletoOption.mMode);
    }


    /**
     * Copies the planes of the image into a buffer taken from the pool.
     * Returns null if no buffer is available or the copy failed.
     */
    private static ByteBuffer acquireYuvBuffer(Image imageFrame) {
        if (DEBUGMODE) {
            FileLogger.debug(logTag, "YUV420_3to1_2()");
        }
        Rect crop = imageFrame.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = imageFrame.getPlanes();

        if (bufferPool == null){
            bufferPool = new ArrayList<ByteBuffer>();
            // Each buffer holds twice the pixel count, enough for the Y plane plus two chroma
            // planes at their offsets below. For 640x480 that is 614400 bytes per buffer and
            // 2457600 bytes for the pool.
            int imageSize = width * height * 2;
            byte[] data = new byte[imageSize];
            ByteBuffer buf1 = ByteBuffer.wrap(data);
            bufferPool.add(buf1);

            data = new byte[imageSize];
            buf1 = ByteBuffer.wrap(data);
            bufferPool.add(buf1);

            data = new byte[imageSize];
            buf1 = ByteBuffer.wrap(data);
            bufferPool.add(buf1);

            data = new byte[imageSize];
            buf1 = ByteBuffer.wrap(data);
            bufferPool.add(buf1);
        }

        // When all four buffers are held by the worker or a pending frame, this frame is skipped
        // instead of allocating more.
        if (bufferPool.size() == 0){
            if (DEBUGMODE) {
                FileLogger.debug(logTag, "YUV420_3to1_2():byteBuffers.size()=0 => return null");
            }
            return null;
        }

        ByteBuffer byteBuffers = bufferPool.get(0);

        // A null entry is swapped for a new buffer, but this frame is still reported as not
        // copied.
        if (byteBuffers == null){
            if (DEBUGMODE) {
                FileLogger.debug(logTag, "YUV420_3to1_2() : (byteBuffers == null) => return null");
            }
            bufferPool.remove(0);
            int imageSize = width * height * 2;
            byte[] data = new byte[imageSize];
            ByteBuffer buf1 = ByteBuffer.wrap(data);
            bufferPool.add(buf1);
            return null;
        }

        // A buffer sized for a smaller preview is swapped for one that fits this frame.
        if (byteBuffers.capacity() < width * height * 2) {
            byteBuffers = ByteBuffer.wrap(new byte[width * height * 2]);
            bufferPool.set(0, byteBuffers);
        }

        try {
            int offset = 0;

            for (int i = 0; i < planes.length; i++) {
                switch (i){
                    case 0:
                        offset = 0;
                        break;
                    case 1:
                        // The second plane starts right after the full-size Y plane: width*height.
                        // For 640x480 that offset is 307200.
                        offset = width*height;
                        break;
                    case 2:
                        // The third plane starts at 1.5 times the Y size, for 640x480 at 460800.
                        // Each chroma area may use up to width*height/2 bytes, which ends at
                        // 2*width*height, the buffer size.
                        offset = (int)(width*height*1.5);
                        break;
                }

                ByteBuffer buffer = planes[i].getBuffer();
                buffer.rewind();

                // A plane with no data ends the copy. Planes after it are not written and keep
                // whatever bytes an earlier frame left in the buffer.
                if (!buffer.hasRemaining()) {
                    break;
                }

                int row_stride = planes[i].getRowStride();
                int pixel_stride = planes[i].getPixelStride();

                int sizeToCopy = buffer.remaining();

                // Chroma planes have half the rows of Y. For a 480-row frame, h is 480 for plane 0
                // and 240 for the others.
                int shift = (i == 0) ? 0 : 1;
                int h = height >> shift;

                // With rows packed, the plane's whole buffer is copied in one call. pixel_stride
                // is not used, so interleaved chroma is copied exactly as it is laid out in the
                // plane.
                if (row_stride == width) {
                    // No padding
                    buffer.get(byteBuffers.array(), offset, sizeToCopy);
                } else {
                    // Padding
                    for (int row = 0; row < h; row++) {
                        // Each row except the last copies width bytes and then skips the
                        // row_stride - width padding. The last row takes whatever remains, because
                        // a plane buffer may end without the trailing padding.
                        if (row < h - 1) {
                            //first part
                            buffer.get(byteBuffers.array(), row*width + offset, width);
                            //last
                            buffer.position(buffer.position() + row_stride - width);
                        } else {
                            buffer.get(byteBuffers.array(), row*width + offset, buffer.remaining());
                        }
                    }
                }
                // The plane buffer is rewound after the copy, so its position is left as it was
                // found.
                buffer.rewind();

            }

        }catch (Exception ex){
            if (AppInfo.isDebugMode()) {
                FileLogger.info(logTag, "YUV420_3to1 Pass");
                if (DEBUGMODE) {
                    FileLogger.debug(logTag, "YUV420_3to1 : " + ex);
                }
            }
            // If a copy fails, no buffer is returned and the pool entry stays where it is for the
            // next frame.
            return null;
        }finally {
            if (DEBUGMODE) {
                FileLogger.debug(logTag, "YUV420_3to1_2()-done");
            }
        }
        return byteBuffers;
    }


    /**
     * Process Frame for tracking
     * Send Camera Image Frame data to track. and ValleToRender will rendering according to tracking data
     *
     * @param frame : byte[] RawData of camera image frame
     *              it feeds frame to ValleTo tracker.
     */
    public static boolean processFrame(byte[] frame) {
        // Unlike the other overloads, this one also requires a renderer. Orientation is always 0.
        if (resumed && (mRenderer != null)) {
            return feedRawData(frame, 0);
        }
        return false;
    }

    /**
     * processCamera2Frame.
     *
     * @see #processFrame(Image, int)
     */
    public static boolean processFrame(Image image) {
        if (resumed) {
            // Copies into a new array on every call, unlike the pooled path. It does not check the
            // renderer and does not notify it.
            return feedCamera2RawData(toYuvBytes(image), 0);
        }
        return false;
    }

    /**
     * Packs the image planes into one array of width*height*2 bytes, Y first, then the second
     * plane at width*height and the third at 1.5*width*height. Padding is stripped the same way as
     * in acquireYuvBuffer. If a copy fails, the partly filled array is still returned.
     */
    private static byte[] toYuvBytes(Image imageFrame){
        Rect crop = imageFrame.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = imageFrame.getPlanes();
        int imageSize = width * height * 2;
        byte[] dataYVU = new byte[imageSize];
        // 0 - Y
        // 2 - V(Cr)
        // 1 - U(Cb)
        int offset = 0;
        try {
            for (int i = 0; i < planes.length; i++) {
                if (i == 0){
                    offset = 0;
                }else if (i == 1){
                    offset = width * height;
                }else if (i == 2){
                    offset = (int)(width * height * 1.5);
                }
                ByteBuffer buffer = planes[i].getBuffer();
                buffer.rewind();

                int row_stride = planes[i].getRowStride();
                int pixel_stride = planes[i].getPixelStride();

                // Unlike acquireYuvBuffer, an empty plane does not stop the loop. It copies zero
                // bytes, or the row loop calls get with nothing left in the buffer.
                int sizeToCopy = buffer.remaining();

                int shift = (i == 0) ? 0 : 1;
                int h = height >> shift;

                if (row_stride == width) {
                    // No padding
                    buffer.get(dataYVU, offset, sizeToCopy);
                } else {
                    // Padding
                    for (int row = 0; row < h; row++) {
                        if (row < h - 1) {
                            //first part
                            buffer.get(dataYVU, row*width + offset, width);
                            //last
                            buffer.position(buffer.position() + row_stride - width);
                        } else {
                            buffer.get(dataYVU, row*width + offset, buffer.remaining());
                        }
                    }
                }
                buffer.rewind();

            }

        }catch (Exception ex){
            if (AppInfo.isDebugMode()) {
                FileLogger.info(logTag, "YUV420_3to1 Pass");
                if (DEBUGMODE) {
                    FileLogger.debug(logTag, "YUV420_3to1 : " + ex);
                }
            }
        }
        return dataYVU;
    }

    /**
     * Process Frame for tracking
     * Send Camera Image Frame data to track. and ValleToRender will rendering according to tracking data
     *
     * @param frame       : byte[] RawData of camera image frame
     * @param orientation : orientation
     *                    cameraorientation + deviceorientation
     */
    public static boolean processFrame(byte[] frame, int orientation) {
        if (resumed) {
            return feedRawData(frame, orientation);
        }
        return false;
    }


    /**
     * Process Frame for tracking
     * Send Camera Image Frame data to track. and ValleToRender will rendering according to tracking data
     *
     * @param frame       : Image RawData of camera image frame
     * @param orientation : orientation
     *                    cameraorientation + deviceorientation
     */
    public static boolean processFrame(Image frame, int orientation) {
        // The frame is copied on the calling thread and handed to the worker thread, which feeds
        // it to native code. Native code sees the frame later, and this method returns false even
        // when the frame was queued.
        if (resumed) {

            // The worker thread starts with the first frame after a resume. It is created only
            // here and stopped only by destoryEngine.
            if (frameThread == null) {
                startFrameThread();
            }

            if (DEBUGMODE) {
                FileLogger.debug(logTag, "processFrame()");
            }

            ByteBuffer yuv = acquireYuvBuffer(frame);

            if (yuv == null){
                return false;
            }

            frameWorker.setNextFrame(yuv, orientation);

            if (DEBUGMODE) {
                FileLogger.debug(logTag, "processFrame()-done");
            }

            // The field is read into a local once, so a renderer set to null by another thread
            // between the check and the call cannot cause a NullPointerException.
            ValleToRenderer renderer = mRenderer;
            if (renderer != null) {
                renderer.setFrameAvailable();
            }
        }
        return false;
    }

    private native static boolean setBundlePath(String path);

    private native static boolean feedCamera2RawData(byte[] pData, int orientation);

    private native static boolean refreshGL();

    private native static boolean feedRawData(byte[] pData, int orientation);

    private native static boolean initFaceInfo(String resourcePath);

    private native static float[] getFaceLandmarkFromImg(String imgName);

    /**
     * Start or Stop rendering
     *
     * @param render : {true} Start rendering {false} Stop rendering until {true}
     * @return boolean
     */
    private native static boolean renderFrame(boolean render);

    private native static int getTrackedFaceNum();

    private native static boolean getFaceValidation(final int index);

    private native static int[] getTriggerInform(final int index);

    private native static float[] getFaceLandmarks(final int index);

    private native static float[] getFace3DLandmarks(final int index);

    private native static float[] getFaceAxesProjected(int index);

    private native static float[] getFaceRectProjected(int index);

    private native static float[] getFaceAngle(int index);

    private native static double[] getRotationMat(final int index);

    private native static double[] getTranslationVec(final int index);

    private native static int setConfig(TrackerConfig config);

    private native static void resetinfo();

    private native static void debugMode(boolean debug);

    private native static void feedFaceRects(int numFaces, int[][] rects);

    private native static void feedFaceRects2(int numFaces, int[][] rects);

    private native static void setDLResult(int type, ArrayList<ARGDLResultInfo> result);

    /**
     * Does nothing before the engine is created. It updates the shared TrackerConfig, the public
     * preview size and facing fields, the renderer, native code and the deep-learning config, in
     * that order.
     */
    public static void setTrackerConfig(int imageWidth, int imageHeight, float vFOV, float hFOV,
                                        float detectionFps, int orientation, boolean isFrontFacing,
                                        float framePerSecond) {
        if (!sdkCreated) {
            return;
        }

        trackerConfig.imageWidth = imageWidth;
        trackerConfig.imageHeight = imageHeight;
        trackerConfig.isFrontFacing = isFrontFacing ? 1 : 0;
        trackerConfig.cameraOrientation = orientation;
        trackerConfig.verticalFov = vFOV;
        trackerConfig.horizontalFov = hFOV;
        trackerConfig.framePerSecond = framePerSecond;
        trackerConfig.detectionFps = detectionFps;
        // The face limit is always 5 here, the same as the cap setFaceRects applies.
        trackerConfig.maxNumFaces = 5;
        trackerConfig.asyncFaceDetection = 1;

        isCameraFacingFront = isFrontFacing;

        CameraPreviewSize[0] = imageWidth;
        CameraPreviewSize[1] = imageHeight;

        if (mRenderer != null){
            // The same preview size array is passed for both size arguments.
            mRenderer.setCameraInfo(CameraPreviewSize, CameraPreviewSize,
                    orientation,
                    (isFrontFacing) ? 1 : 0);
        }


        setConfig(trackerConfig);


        if (dlSessionManager != null){
            CameraSettings config = new CameraSettings(
                    imageWidth, imageHeight,
                    vFOV, hFOV,
                    orientation, isFrontFacing);

            dlSessionManager.setConfig(config);
        }
    }

    public static void setFaceRects2(int count, int[][] ints) {
        if (!sdkCreated) {
            return;
        }
        if (faceInfoReady && resumed) {
            FileLogger.debug(logTag, "---- setFaceRects() ");
            feedFaceRects2(count, ints);
        }
    }

    public static void setFaceRects(Camera.Face[] faces) {
        if (!sdkCreated) {
            return;
        }
        // Face rectangles are forwarded only after initFaceInfo has succeeded and while resumed.
        // Earlier calls are dropped.
        if (faceInfoReady && resumed) {
            // at most 5 faces are passed on
            int count = faces.length;
            if (count > 5) {
                count = 5;
            }
            // The array always has 5 rows. Rows past count stay zero, and count tells native code
            // how many rows are filled.
            int[][] rects = new int[5][4];
            for (int i = 0; i < count; i++) {
                rects[i][0] = faces[i].rect.left;
                rects[i][1] = faces[i].rect.top;
                rects[i][2] = faces[i].rect.right;
                rects[i][3] = faces[i].rect.bottom;
            }
            feedFaceRects(count, rects);
        }
    }

    /**
     * Process Frame for tracking
     * Send Camera Image Frame data to track. and ValleToRender will rendering according to tracking data
     *
     * @param frame : texture id of camera image frame
     *              it feeds frame to ValleTo tracker.
     */
    public static void setCameraTexture(int frame, SurfaceTexture tex) {
        if (mRenderer != null) {
            mRenderer.setCameraTexture(frame, tex);
        }
    }

    /**
     * Invoke at onDrawFrame() of GLSurfaceView
     *
     * @param drawFBO : receives the ID of the rendered texture
     */
    public static void onDrawFrame(GL10 unused, int[] drawFBO) {
        // While paused, drawFBO is not written and keeps what the caller put in it.
        if (!resumed) return;

        try {
            if (mRenderer != null) {
                // When native rendering reports false, 0 is written to drawFBO, meaning no
                // rendered texture this frame.
                if (renderFrame(renderEnabled)){
                    mRenderer.onDrawFrame(unused);
                    if (mRenderer.desTextureID() != null) {
                        drawFBO[0] = mRenderer.desTextureID()[0];
                    } else {
                        drawFBO[0] = 0;
                    }
                }else{
                    drawFBO[0] = 0;
                }
            }
        }catch (Exception ex){
            if (AppInfo.isDebugMode()) {
                FileLogger.error(logTag, "onDrawFrame error " + ex);
            }
        }
    }


    public static void onSurfaceChanged(GL10 unused, int width, int height) {
        // A surface change also resumes the engine, so resumed becomes true even if no onResume
        // reached resumeEngine.
        resumeEngine();
        if (mRenderer != null) {
            mRenderer.onSurfaceChanged(unused, width, height);
        }
    }

    public static void onSurfaceCreated(GL10 unused, EGLConfig config) {
        if (mRenderer != null) {
            mRenderer.onSurfaceCreated(unused, config);
        }
    }

    /**
     * @return the ID of the texture currently for rendering.
     */
    public static int renderingTexID() {
        // With a renderer, this takes index 0 of desTextureID() without the null check onDrawFrame
        // makes.
        return ((mRenderer == null) ? 0 : mRenderer.desTextureID()[0]);
    }

    /**
     * @return the ID of the frame buffer object currently for rendering.
     */
    public static int renderingFboID() {
        return ((mRenderer == null) ? 0 : mRenderer.desFboID()[0]);
    }

    /**
     * @return the ID of the texture currently generated for capturing.
     */
    public static int capturedTexID() {
        return ((mRenderer == null) ? 0 : mRenderer.getCapturedTexture());
    }

    /**
     * @return the ID of the framebuffer object currently generated for capturing.
     */
    public static int capturedFboID() {
        return ((mRenderer == null) ? 0 : mRenderer.getCapturedFbo());
    }

    public static int getTriggerFlag() {
        return ((mRenderer == null) ? 0 : mRenderer.getTriggerFlag());
    }

    public static SurfaceTexture getCameraSurfaceTexture() {
        return ((mRenderer == null) ? null : mRenderer.mCameraSurfaceTexture);
    }

    public static int getCameraTexID() {
        // With no renderer this returns -1, while the other texture getters return 0.
        return ((mRenderer == null) ? -1 : mRenderer.getCameraTexID());
    }

    /**
     * @return the number of faces currently tracked.
     */
    public static int trackedFaceNum() {
        return getTrackedFaceNum();
    }

    /**
     * @param index : index of the face currently tracked.
     * @return whether tracking information of the corresponding index is valid or not.
     */
    public static boolean trackedFaceValidation(int index) {
        return getFaceValidation(index);
    }

    /**
     * Get trigger information
     *
     * @param index : index of the face currently tracked.
     * @return An array of trigger information, or null if there is no renderer
     */
    public static int[] getTriggerInfo(int index) {
        return (mRenderer != null) ? getTriggerInform(index) : null;
    }

    /**
     * Returns the computed landmark vector of the face.
     *
     * @param index : index of the face currently tracked.
     * @return 2D landmark positions data
     */
    public static float[] getLandmark(int index) {
        return (mRenderer != null) ? getFaceLandmarks(index) : null;
    }

    /**
     * Returns the computed landmark vector of the face.
     *
     * @param index : index of the face currently tracked.
     * @return 3D landmark positions data
     */
    public static float[] get3DLandmark(final int index) {
        return (mRenderer != null) ? getFace3DLandmarks(index) : null;
    }

    /**
     * Returns an array of projection coordinate to draw axes.
     *
     * @param index : index of the face currently tracked.
     * @return 2D axes position data for projected screen
     */
    public static float[] getAxesProjected(int index) {
        return ((mRenderer != null) ? getFaceAxesProjected(index) : null);
    }

    /**
     * Returns an array of projected coordinate of the bounding box.
     *
     * @param index : index of the face currently tracked.
     * @return projected rectangular position data
     */
    public static float[] getRectProjected(final int index) {
        return ((mRenderer != null) ? getFaceRectProjected(index) : null);
    }

    /**
     * Returns the angle of the face.
     *
     * @param index : index of the face currently tracked.
     * @return angle data
     */
    public static float[] getAngle(int index) {
        return ((mRenderer != null) ? getFaceAngle(index) : null);
    }

    /**
     * Returns the 3D rotation matrix of the face.
     *
     * @param index : index of the face currently tracked.
     * @return rotation matrix
     */
    public static double[] getRotationMatrix(int index) {
        return (mRenderer != null) ? getRotationMat(index) : null;
    }

    /**
     * Returns the 3D translation vector of the face.
     *
     * @param index : index of the face currently tracked.
     * @return translation vector
     */
    public static double[] getTranslationVector(int index) {
        return (mRenderer != null) ? getTranslationVec(index) : null;
    }

    /**
     * This is called by Activity.onPause()
     */
    public static void pauseEngine() {
        // Cleared before the renderer pauses, so the processFrame and onDrawFrame calls that
        // follow become no-ops at once.
        resumed = false;
        if (mRenderer != null) {
            mRenderer.onActivityPause();
        }
        FileLogger.debug(logTag, "---- pauseEngine ");
    }

    public static boolean isRendering() {
        return resumed;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * This is called by Activity.onResume()
     */
    public static void resumeEngine() {
        if (mRenderer != null) {
            mRenderer.onActivityResume();
        }
        // Set only after the renderer resumes, so frames are not accepted before that.
        resumed = true;
        FileLogger.debug(logTag, "---- resumeEngine ");
    }

    /**
     * This is called by Activity.onDestroy()
     */
    public static void destoryEngine() {
        if (!sdkCreated) {
            return;
        }
        try {

            //pause engine
            if (resumed){
                // Pausing first stops frame intake before the renderer is destroyed.
                pauseEngine();
            }

            boolean res = true;

            if (mRenderer != null) {
                // If destroy reports failure, the renderer reference is kept, but sdkCreated is
                // still cleared below.
                res = mRenderer.destroy();
            }

            // mRenderer is still set here, so an active recording is stopped on the renderer being
            // torn down.
            stopRecordVideo();

            if (dlSessionManager != null){
                dlSessionManager.release();
                dlSessionManager.stop();
                dlSessionManager = null;
            }

            if(res) {
                mRenderer = null;
            }

            sdkCreated = false;
            faceInfoReady = false;
            // Stop frame processing thread until next initialization
            if (frameThread != null) {
                // Joins the worker, then drops the buffer pool under frameLock. The next
                // processFrame after a resume creates both again.
                stopFrameThread();
            }

        }catch (Exception ex){
            if (AppInfo.isDebugMode()) {
                FileLogger.error(logTag, "destoryEngine error " + ex);
            }
        }
    }

    public static void releaseRes(){
        if (mRenderer != null) {
            mRenderer.releaseRes();
            mRenderer = null;
        }
    }

    /**
     * Set a path of the item you want to apply.
     *
     * @param path : item path
     */
    public static void setItemPath(String path) {
        if (mRenderer != null) {
            if (path != null) {
                mRenderer.setItemPath(path);
            } else {
                mRenderer.setItemPath("");
            }
        }
    }

    /**
     * Set item
     *
     * @param item : Directory name in bundle contained items
     */
    public static void setItem(String item) {
        if (mRenderer != null) {
            if (item != null) {
                mRenderer.setItem(item);
            } else {
                mRenderer.setItem("");
            }
        }
    }

    /**
     * Add item
     *
     * @param item : Directory name in bundle contained items
     */
    public static void addItem(String item) {
        if (mRenderer != null) {
            if (item != null) {
                mRenderer.addItem(item);
            }
        }
    }

    public static void setDrawLandmarkInfo(int type) {
        if (mRenderer != null) {
            mRenderer.setDrawLandmarkInfo(type);
        }
    }

    /**
     * Capturing a frame
     *
     * @return int
     */
    public static int captureFrame() {
        if (null != mRenderer) {
            return mRenderer.captureFrame();
        } else {
            // With no renderer, captureFrame returns 1.
            return 1;
        }
    }

    /**
     * Returns the width of the frame currently captured.
     *
     * @return the width of the frame currently captured
     * @see #captureFrame()
     */
    public static int getCaptureFrameWidth() {
        return ((mRenderer == null) ? 0 : mRenderer.getCaptureFrameWidth());
    }

    /**
     * Returns the height of the frame currently captured.
     *
     * @return the height of the frame currently captured
     * @see #captureFrame()
     */
    public static int getCaptureFrameHeight() {
        return ((mRenderer == null) ? 0 : mRenderer.getCaptureFrameHeight());
    }

    /**
     * Returns whether the renderer requires a face.
     *
     * @return false if there is no renderer
     */
    public static boolean isFaceRequired() {
        return (mRenderer == null) ? false : mRenderer.isFaceRequired();
    }

    /**
     * Set a filter by the filter resource path.
     *
     * @param filter :  path of framework
     */
    public static void setFilterPath(String filter) {
        if (mRenderer != null) {
            if (filter != null) {
                mRenderer.setFilterPath(filter);
            } else {
                mRenderer.setFilterPath("");
            }
        }
    }

    /**
     * Set a filter by name.
     *
     * @param filter :  filter name
     */
    public static void setFilter(String filter) {
        if (mRenderer != null) {
            if (filter != null) {
                mRenderer.setFilter(filter);
            } else {
                mRenderer.setFilter("");
            }
        }
    }

    /**
     * Set a filter strength.
     *
     * @param strength :  filter strength
     */
    public static void setFilterStrength(int strength) {
        if (mRenderer != null) {
            mRenderer.changeFilterStrength(strength);
        }
    }

    /**
     * Set a skin effect level
     *
     * @param level : effect level
     */
    public static void setSkinEffectLevel(int level) {
        if (mRenderer != null) {
            mRenderer.setSkinEffectLevel(level);
        }
    }

    /**
     * Set a face effect level
     *
     * @param level : effect level
     */
    public static void setFaceEffectLevel(int level) {
        if (mRenderer != null) {
            mRenderer.setFaceEffectLevel(level);
        }
    }

    /**
     * Set an eye effect level
     *
     * @param level : effect level
     */
    public static void setEyeEffectLevel(int level) {
        if (mRenderer != null) {
            mRenderer.setEyeEffectLevel(level);
        }
    }

    /**
     * Set a nose effect level
     *
     * @param level : effect level
     */
    public static void setFaceNoseEffectLevel(int level) {
        if (mRenderer != null) {
            mRenderer.setFaceNoseEffectLevel(level);
        }
    }

    /**
     * Set a face effect type
     *
     * @param type
     */
    public static void setFaceEffectType(int type) {
        if (mRenderer != null) {
            mRenderer.setFaceEffectType(type);
        }
    }

    /**
     * Set a vignette effect on camera
     *
     * @param on a flag to apply
     */
    public static void setVignette(boolean on) {
        if (mRenderer != null) {
            mRenderer.setVignette(on);
        }
    }

    /**
     * Set a bgm sound
     *
     * @param on a flag to BGM
     */
    public static void enableBGM(boolean on) {
        if (mRenderer != null) {
            mRenderer.enableBGM(on);
        }
    }

    /**
     * Set a blur vignette effect on camera
     *
     * @param on a flag to apply
     */
    public static void setBlurVignette(boolean on) {
        if (mRenderer != null) {
            mRenderer.setBlurVignette(on);
        }
    }

    public static int getBeautyParam(int i) {
        if (mRenderer != null){
            // The value comes from SettingsStore, not from the renderer. The renderer check only
            // decides whether 0 is returned instead.
            return SettingsStore.getInstance(getApplicationContext()).getBeautyValue(i);
        }
        return 0;
    }

    /**
     * Set a beauty parameter.
     *
     * @param i     : type
     * @param param : param
     */
    public static void setBeautyParam(int i, float param) {
        if (mRenderer != null) {
            mRenderer.setBeautyParam(i, param);
            // Only types with an index inside DEFAULT_VALUES are stored, and the float is
            // truncated to int. Larger types reach the renderer but are not stored.
            if (i < SettingsStore.DEFAULT_VALUES.length){
                SettingsStore.DEFAULT_VALUES[i] = (int)param;
            }
        }
    }

    /**
     * Set all beauty parameters.
     *
     * @param param : parameters
     */
    public static void setBeautyAllParam(float[] param) {
        if (mRenderer != null) {
            // An array shorter than DEFAULT_VALUES is ignored completely, with nothing sent to the
            // renderer. Extra entries go to the renderer but are not stored.
            if (param.length >= SettingsStore.DEFAULT_VALUES.length){
                mRenderer.setBeautyAllParam(param);
                //save beauty value
                for (int i = 0; i < SettingsStore.DEFAULT_VALUES.length; i++){
                    SettingsStore.DEFAULT_VALUES[i] = (int)param[i];
                }
            }
        }
    }

    /**
     * Set bulge mode
     *
     * @param mode mode
     */
    public static void setBulgeMode(boolean mode) {
        if (mRenderer != null) {
            mRenderer.setBulgeMode(mode);
        }
    }

    /**
     * Set bulge mode type
     *
     * @param type type
     */
    public static void setBulgeFunType(int type) {
        if (mRenderer != null) {
            mRenderer.setBulgeFunType(type);
        }
    }

    /**
     * Set bulge beauty parameter
     *
     * @param i     type
     * @param param parameter
     */
    public static void setBulgeBeautyParam(int i, float param) {
        if (mRenderer != null) {
            mRenderer.setBulgeBeautyParam(i, param);
        }
    }

    /**
     * Set all bulge beauty parameters
     *
     * @param param parameters
     */
    public static void setBulgeBeautyAllParam(float[] param) {
        if (mRenderer != null) {
            mRenderer.setBulgeBeautyAllParam(param);
        }
    }

    /**
     * Set start of bulge for bulge camera
     *
     * @param touch flag passed to the renderer
     */
    public static void setStartBulge(boolean touch) {
        if (mRenderer != null) {
            mRenderer.setStartBulge(touch);
        }
    }

    /**
     * Starts recording a video into the given file.
     *
     * @param file       the file of recording
     */
    public static void startRecordVideo(final File file, final int frameWidth, final int frameHeight,
                                        final int bitrate, final int frameRate, final boolean grabAudio, final boolean channels) {
        if (mRenderer != null) {
            mRenderer.startRecordVideo(file, frameWidth, frameHeight, bitrate, frameRate, grabAudio, channels);
        }
    }

    /**
     * pauseRecordVideo
     *
     * @param position pause or not
     */
    public static void pauseRecordVideo(boolean position) {
        if (mRenderer != null) {
            mRenderer.pauseRecordVideo(position);
        }
    }

    /**
     * stopRecordVideo
     */
    public static void stopRecordVideo() {
        if (mRenderer != null) {
            mRenderer.stopRecordVideo();
        }
    }

    /**
     * Set a callback for video encoding
     *
     * @param callBack callback function
     */
    public static void setRecordingListener(ValleToRenderer.RecordingListener callBack) {
        if (mRenderer != null) {
            mRenderer.setRecordingListener(callBack);
        }
    }

    /**
     * Capturing a frame and saving a picture to the given path.
     */
    public static void takePicture(String path) {
        if (mRenderer != null) {
            mRenderer.takePicture(path);
        }
    }

    /**
     * Get whether or not SDK is created.
     *
     * @return : {true} SDK is already created.
     * {false} SDK is not created yet or already destroyed.
     */
    public static boolean isCreated() {
        return sdkCreated;
    }

    /**
     * Get whether or not SDK was initialized.
     *
     * @return : {true} SDK is already created.{@code false} SDK is not created yet or already destroyed.
     * @see #isCreated()
     */
    public static boolean isSdkInitialized() {
        // Returns sdkCreated, the same as isCreated, not sdkInitialized.
        return sdkCreated;
    }

    /**
     * Returns the {@link Context} of the current Application object.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * setdebugMode
     *
     * @param flag enabled or not
     */
    public static void setdebugMode(boolean flag) {
        DEBUGMODE = flag;
        FileLogger.enabled = flag;
        debugMode(DEBUGMODE);

        if (dlSessionManager != null){
            dlSessionManager.setEnabled(flag);
        }
    }

    public static String getAPIKey() {
        return apiKey;
    }

    /**
     * Returns the stored UUID, creating and storing a new one if none exists.
     */
    public static String getUUID() {
        String uuid = SettingsStore.getInstance(applicationContext).getUuid();
        // The first call makes a random UUID and stores it, and later calls return the stored one.
        // This requires applicationContext, so it depends on initializeSDK having run.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SettingsStore.getInstance(applicationContext).setUuid(uuid);
        }
        return uuid;
    }

    public static boolean initNativeGL() {
        return refreshGL();
    }

    private static void startFrameThread(){
        //=====================================================
        // Frame processing initialization
        //=====================================================
        frameWorker = new FrameWorker();
        // setRunning(true) runs before start, so the loop never sees a stale false flag.
        frameThread = new Thread(frameWorker);
        frameWorker.setRunning(true);
        frameThread.start();
    }

    private static void stopFrameThread(){
        // Clearing running wakes the worker. It leaves once its current feed has released
        // frameLock, and join then returns.
        frameWorker.setRunning(false);

        if (frameThread != null) {
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                FileLogger.debug(logTag, "Frame processing thread interrupted on release.");
            }
        }

        synchronized (frameLock) {
            if (frameThread != null) {
                frameThread = null;
                // The pool is dropped only after the worker has exited, so a worker finally block
                // never adds to a null list. setNextFrame checks for null for frames that arrive
                // later.
                bufferPool.clear();
                bufferPool = null;
            }
        }
    }

    private static void applyFilterPath() {
        setFilterPath(bundlePath);
    }

    /**
     * A second call while created returns early, after FileLogger.enabled has already been set.
     * Face info is not loaded on this path, so faceInfoReady stays false and face rectangles are
     * ignored.
     */
    public static void createEngine(Context context, String apiKey, String resName, String bundlePath, boolean autoOption) {
        FileLogger.enabled = DEBUGMODE;

        if (sdkCreated) {
            return;
        }

        ValleToSDK.apiKey = apiKey;

        initializeSDK(context);

        // The renderer must exist before applyFilterPath, because setFilterPath does nothing
        // without one.
        mRenderer = new ValleToRenderer(context);

        ValleToSDK.bundlePath = bundlePath;

        setBundlePath(bundlePath);

        applyFilterPath();


        dlSessionManager = new DeeplearningManager(context, DEBUGMODE);

        if (autoOption) {
            // Option 1 or 2 is chosen by autoOption, with mode 0. Any earlier flags are replaced.
            setValleToOption(1, 0);
        }
        else {
            setValleToOption(2, 0);
        }

        debugMode(DEBUGMODE);
        FileLogger.debug(logTag, "---- createEngine : " + faceInfoReady);
    }

    public static void createEngine(Context context, String apiKey, String resName, boolean debug) {
        // The debug flag is set before the created check, so it changes even when this call
        // returns early.
        DEBUGMODE = debug;
        FileLogger.enabled = debug;

        if (sdkCreated) {
            return;
        }

        ValleToSDK.apiKey = apiKey;

        initializeSDK(context);

        mRenderer = new ValleToRenderer(context);

        // This overload takes no bundle path. It uses the static bundlePath left by an earlier
        // call, which is null the first time.
        setBundlePath(bundlePath);

        applyFilterPath();

        dlSessionManager = new DeeplearningManager(context, DEBUGMODE);


        // Face info loads in the background, so createEngine returns before it is ready.
        // setFaceRects stays a no-op until faceInfoReady becomes true.
        TaskExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                boolean state = false;

                // retry the face info initialization every second until it succeeds
                while (!state) {
                    // Tried once a second with no limit. If loading never succeeds, this task
                    // never finishes. An interrupt only cuts short the current sleep.
                    state = ValleToSDK.initFaceInfo(resName);
                    faceInfoReady = state;
                    if (state) {
                        applyFilterPath();
                        // On success, state is true, so continue leaves the loop once the filter
                        // has been applied again.
                        continue;
                    }
                    try {
                        // While face info is not loaded, the filter is set to an empty path. It is
                        // applied again after success.
                        setFilterPath(null);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        debugMode(DEBUGMODE);
        FileLogger.debug(logTag, "---- createEngine ");
    }
}
