/*
 * Runs camera post-processing as a bound Android service. Each capture creates a WorkItem, and its
 * Images are copied into CameraSolutionBuffers on a worker thread. The buffer set is then either
 * processed synchronously through CameraSolutionManager or queued for asynchronous processing. For
 * queued work, the framework's onSolutionFinish result and the caller's save information may
 * arrive in either order, and whichever arrives last starts an EncodingRunnable that encodes JPEG,
 * HEIF, live-photo or out-of-focus output and hands the bytes to a file-manager thread that
 * updates MediaStore and deletes the temporary file. Counters of pending works, buffers and file
 * deletions, guarded by mLock, throttle new captures through a CountDownLatch and decide when the
 * wake lock, foreground notification and threads are released; callers bind and call getService
 * first, then createSolutionWork, addSolutionBuffer per image, and processSolution or
 * postProcessSolution with setPostProcessImageInfo.
 */
package com.lge.camera.solution;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.Image;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.util.Size;

import androidx.core.app.NotificationCompat;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.OutfocusCaptureResult;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DDepthUtil;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.LivePhotoImageUriInfo;
import com.lge.camera.util.OutfocusUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.XMPWriter;
import com.lge.camerasolution.manager.CameraSolutionBuffer;
import com.lge.camerasolution.manager.CameraSolutionManager;
import com.lge.camerasolution.manager.CameraSolutionParameters;
import com.lge.camerasolution.manager.CameraSolutionResult;
import com.lge.camerasolution.manager.ICameraSolutionCallBack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stays alive through START_STICKY and, while any post-processing work or temporary-file deletion
 * is pending, through startForeground and a partial wake lock; checkStopForeground and
 * clearService drop both once isServieIdle reports nothing left.
 */
public class SolutionClientService extends Service {
    private final String NOTIFICATION_CHANNEL_ID = "CameraSolutionService";
    private final String HANDLER_THREAD_NAME = "SolutionClient";
    private final String ENCODING_HANDLER_THREAD_NAME = "SolutionClientEncoding";
    private final String FILEMANAGER_HANDLER_THREAD_NAME = "SolutionClientFileManager";
    /**
     * Upper bound on queued works counted by mWaitingItemCount; once it is reached,
     * waitingForWorkFinish makes the next createSolutionWork wait for one queued work to finish.
     */
    private final int MAX_SOLUTION_WORK = 5;
    private final int MASK_CREATE_WORK_FAIL = -1;
    /**
     * Milliseconds createSolutionWork waits for earlier works to free room; on timeout the new
     * work is still created, but its ID is negated through setDelayedWork.
     */
    private final int WAITING_SOLUTION_FINISH_TIME = 3000;
    /**
     * Milliseconds prepareBuffers waits for the CreateBufferRunnables of a work to copy all its
     * images; a timeout makes the whole work fail.
     */
    private final int WAITING_READY_BUFFER_TIME = 5000;
    private final int WAITING_SVAE_IMGE_INFO_TIME = 3000;
    /**
     * Milliseconds the file-manager thread waits after a successful save before deleting the TEMP_
     * file through deleteTempFile.
     */
    private final int DELAY_DELETE_TEMP_FILE = 500;
    private final int NOTIFICATION_ID = 10001;
    private final int INIT_PROGRESS_MAX = 1;
    private final int INIT_PROGRESS_CUR = 1;
    /**
     * Holds 24 * 1024 * 1024 = 25,165,824 bytes. When any copied buffer exceeds it,
     * createBufferDone sets mIsBufferBiggerThan16M, and the work then counts as sMaxBufferCount /
     * 3 buffers in the throttling arithmetic.
     */
    private final long MEMORY_SIZE_YUV_16M = 24 * 1024 * 1024;
    /**
     * Values of mWaitCondition: which kind of wait, if any, the current mWaitingWorkLatch belongs
     * to, so decreaseWorkItem knows whether to count it down once per freed buffer or once per
     * finished work.
     */
    private static final int WAIT_NONE = 0;
    private static final int WAIT_AVAILABLE_BUFFER = 1;
    private static final int WAIT_AVAILABLE_WORK = 2;
    public static final String INTENT_EXTRA_FEATURES = "Features";
    public static final String INTENT_EXTRA_WIDTH = "Width";
    public static final String INTENT_EXTRA_HEIGHT = "Height";
    private final int OUTFOCUS_EXTRA_DATA_INDEX = 12;

    /**
     * mLock guards the pending counters, the wait latch, the work map and the service lifecycle
     * fields. mEncodingLock is held by every caller of checkRunEncoding, so checking that both the
     * post-process result and the save info are present and starting the encode happen as one
     * step.
     */
    private final Object mLock = new Object();
    private final Object mEncodingLock = new Object();
    private final IBinder mBinder = new SolutionClientBinder();
    private Context mContext = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private HandlerThread mEncodingHandlerThread = null;
    private Handler mEncodingHandler = null;
    private HandlerThread mFileManagerHandlerThread = null;
    private Handler mFileManagerHandler = null;
    /**
     * Static and shared by all instances; it is 21 until enableFeatures replaces it with
     * IManagerData.getMaxBufferCount(). It caps the sum of waiting buffers across queued works.
     */
    private static int sMaxBufferCount = 21;
    /**
     * Work items by ID; an ID is the creation time in milliseconds, negated when the work had to
     * wait too long. Items leave the map through finishWork, reset or initializeService.
     */
    private HashMap<Long, WorkItem> mWorkMap = new HashMap<Long, WorkItem>();
    /**
     * Per-work results kept for the capturing caller, such as the JPEG from setJpeg and the YUV
     * result buffer kept by processSolution; entries are removed by clearCurrentWork, reset or
     * initializeService, not by finishWork.
     */
    private HashMap<Long, ImageData> mImageDataMap = new HashMap<Long, ImageData>();
    /**
     * Pending queued works and their summed buffer counts; increaseWorkItem adds to them, and
     * decreaseWorkItem subtracts and clamps them at zero.
     */
    private int mWaitingItemCount = 0;
    private int mWaitingBufferCount = 0;
    /**
     * Saves whose temporary file has not yet been deleted. It is incremented when encoding starts
     * and decremented after the delete or a failed save, so the service stays foreground until the
     * file thread is done.
     */
    private int mWaitingDeleteFileCount = 0;
    /**
     * Latch for a createSolutionWork that is waiting; it is created and cleared inside
     * waitingForWorkFinish, counted down by decreaseWorkItem and drained by
     * abortWaitingForWorkFinish.
     */
    private CountDownLatch mWaitingWorkLatch = null;
    private volatile int mWaitCondition = WAIT_NONE;

    private NotificationCompat.Builder mBuilder = null;
    private NotificationManager mNotifyManager = null;
    /**
     * Progress counters start at 1 because updateNotification subtracts one from each before
     * showing them, so the display starts from zero works.
     */
    private int mNotifyProgressMax = 1;
    private int mNotifyProgressCur = 1;

    /**
     * Supplies camera-side state to the service: the buffer cap and feature set used by
     * enableFeatures, plus the camera and activity state checked when deciding whether features
     * can be enabled or the service cleared.
     */
    public interface IManagerData {
        int getMaxBufferCount();

        boolean isCameraClosed();

        boolean isActivityFinished();

        int getFeatures();

        Size getFinalCutPictureSize();
    }

    /**
     * getService initializes the service with the caller's IManagerData before returning it;
     * initializeService ignores repeated calls until clearService resets mInitialized.
     */
    public class SolutionClientBinder extends Binder {
        SolutionClientService getService(IManagerData managerData) {
            SolutionClientService.this.initializeService(managerData);
            return SolutionClientService.this;
        }
    }

    private CameraSolutionManager mCameraSolutionManager = null;
    private CameraSolutionBuffer mPreviewBuffer = null;

    /**
     * mInitialized tells OnServiceConnected whether to keep or release a late connection.
     * mIsCreateSolutionAborted makes a waiting createSolutionWork return 0.
     * mEnableFeaturesAfterConnected defers enableFeatures until the framework connects.
     */
    private boolean mInitialized = false;
    private boolean mIsCreateSolutionAborted = false;
    private boolean mEnableFeaturesAfterConnected = false;
    private IManagerData mManagerData = null;

    /**
     * Copies one captured Image into a new CameraSolutionBuffer on mHandler's thread and reports
     * it to its WorkItem, whose latch counts the copies.
     */
    private class CreateBufferRunnable implements Runnable {
        private WorkItem mWorkItem = null;
        private CameraSolutionBuffer[] mBuffers = null;
        private Image mImage = null;
        private int mIndex = 0;
        private int mUsage = 0;

        public CreateBufferRunnable(WorkItem wi, int index, CameraSolutionBuffer[] buffers,
                Image image, int usage) {
            mWorkItem = wi;
            mBuffers = buffers;
            mImage = image;
            mIndex = index;
            mUsage = usage;
        }

        public void run() {
            CamLog.d("CameraApp",
                    "[FmkShot]CreateBufferRunnable : " + mWorkItem.getWorkID() + " new buffer index : " + mIndex);
            CameraSolutionBuffer ret = new CameraSolutionBuffer(mImage);
            ret.mUsage = mUsage;
            // The image at index 0 is left open, since processSolution may later call updateImage
            // with images[0] to write the processed result back.
            if (mIndex != 0) {
                // For the hard memory limit, close the buffer immediately after
                // copy.
                mImage.close();
            }
            // Stores the copy and counts down the work's latch. If the latch was already drained
            // by an abort or consumed by a wait, createBufferDone closes the copy instead.
            mWorkItem.createBufferDone(mIndex, ret);
        }
    }

    /**
     * Encodes and saves the output of one queued work on mEncodingHandler's thread, then finishes
     * the work and releases its share of the throttling counters.
     */
    private class EncodingRunnable implements Runnable {
        private long mWorkID = 0;
        private WorkItem mWorkItem = null;
        private CameraSolutionResult mResult = null;
        private SaveImageInfo mSaveImageInfo = null;
        private byte[] mExtraExif = null;

        /**
         * Takes the post-process result, save info and extra EXIF from the WorkItem at
         * construction, so these survive finishWork clearing the item in run's finally block.
         */
        public EncodingRunnable(long workID, WorkItem wi) {
            mWorkID = workID;
            mWorkItem = wi;
            mResult = mWorkItem.getPostProcessResult();
            mSaveImageInfo = mWorkItem.getSaveImageInfo();
            if (mResult != null) {
                mExtraExif = mResult.getExtraExif();
            }
        }

        public void run() {
            boolean isDeleteFileCounted = false;
            try {
                CamLog.d("CameraApp", "[FmkShot] ENCODING START : " + mWorkID);

                boolean ret = true;
                // Any format other than JPEG is written as HEIF.
                boolean isHeif = mWorkItem.getImageFormat() != ImageFormat.JPEG;
                CameraSolutionBuffer[] buffers = mWorkItem.getBuffers();

                // Returning here still runs the finally block, so the work is finished and its
                // counters released even when nothing is saved.
                if (buffers == null) {
                    CamLog.e("CameraApp", "[FmkShot]ERROR ExcodingRunnable");
                    return;
                }

                // When the result asks for it, its ISO and exposure time replace those tags in the
                // caller's EXIF before any encoder writes it.
                if (mResult != null && mResult.isNeedUpdateExif()) {
                    Exif.setIsoTag(mSaveImageInfo.getExif(), mResult.getISO());
                    Exif.setExposureTimeTag(mSaveImageInfo.getExif(), mResult.getExposureTime());
                }

                long compressTime = System.currentTimeMillis();
                // Counted before encoding because every encoder ends by posting a save whose
                // checkSaveResult decrements this count after the temporary file is deleted or the
                // save fails. This keeps the service foreground until that file work is done.
                increaseDeleteFileCount();
                isDeleteFileCounted = true;

                // Branch order sets priority: HEIF output wins over out-of-focus, which wins over
                // live photo, with plain JPEG last.
                boolean isOutfocus = mWorkItem.getOutfocusResult() != null;

                if (isHeif) {
                    ret = encodeHeif(buffers[0]);
                } else if (isOutfocus) {
                    ret = encodeOutfocusJpeg();
                } else if (mWorkItem.isLivePhotoEnabled()) {
                    ret = encodeLivePhoto(buffers[0]);
                } else {
                    ret = encodeJpeg(buffers[0]);
                }
                CamLog.d("CameraApp", "[FmkShot] compressed : "
                        + (System.currentTimeMillis() - compressTime) + " ms" + " isHEIF : " + isHeif);

                // A failed encode falls back to saving the JPEG taken from ImageData when
                // post-processing started, so the MediaStore entry still receives an image.
                if (!ret) {
                    // if failed to encode, use temp JPEG buffer to rename&save
                    // back postprocessing image if exist
                    renameTempJpeg();
                }
                // From here the posted save or renameTempJpeg owns the decrement, so the catch
                // block must not repeat it.
                isDeleteFileCounted = false;

                CamLog.d("CameraApp", "[FmkShot] ENCODING FINISH : " + mWorkID + " success : "
                        + ret + ", ecodingHeif : " + isHeif);
            } catch (Exception e) {
                CamLog.e("CameraApp", "[FmkShot] ENCODING FAIL : " + mWorkID);
                e.printStackTrace();
                // Undoes the increment only if the exception came before a save or renameTempJpeg
                // took over the decrement.
                if (isDeleteFileCounted) {
                    decreaseDeleteFileCount(null);
                }
            } finally {
                // Read before finishWork so decreaseWorkItem subtracts the same count
                // increaseWorkItem added for this work. clearService then acts only if the service
                // has become idle and the activity is gone.
                int cnt = mWorkItem.getWaitingBufferCount();
                finishWork(mWorkID, false);
                decreaseWorkItem(mWorkID, cnt);
                clearService(false);
                mSaveImageInfo = null;
                mExtraExif = null;
                mResult = null;
                mWorkItem = null;
            }
        }

        /**
         * Saves the stored temporary JPEG in place of the failed output. Without one there is no
         * save to release the delete count, so it is released here.
         */
        public void renameTempJpeg() {
            CamLog.e("CameraApp", "[FmkShot] renameTempJpeg : " + mWorkID);
            if (mWorkItem.getTempJpeg() != null) {
                updateJpeg(mWorkID, mSaveImageInfo, mWorkItem.getTempJpeg(), mExtraExif);
            } else {
                CamLog.e("CameraApp", "[FmkShot] TempJpeg is NULL : " + mWorkID);
                decreaseDeleteFileCount(null);
            }
        }

        public boolean encodeHeif(CameraSolutionBuffer calculatedBuffer) {
            try {
                int width = calculatedBuffer.getWidth();
                int height = calculatedBuffer.getHeight();
                int stride = calculatedBuffer.getStride();

                // copyByNative takes the data out of the buffer now, because the posted save may
                // run after finishWork has closed the work's buffers.
                java.nio.ByteBuffer yuv420sp = calculatedBuffer.copyByNative();

                // Swaps the extension for .heic: photo.jpg becomes photo.heic, and a name without
                // a dot, such as photo, becomes photo.heic. The new name is stored back into the
                // SaveImageInfo that the save reads.
                String filename = mSaveImageInfo.getFileName();
                int newFilenameBase = filename.lastIndexOf('.');
                String name = (newFilenameBase != -1) ? filename.substring(0, newFilenameBase) : filename;
                String path = name + ".heic";
                mSaveImageInfo.setFileName(path);

                // Size and thumbnail are written into the EXIF object that updateHeif later passes
                // to FileManager along with the YUV data.
                ExifInterface exif = mSaveImageInfo.getExif();
                Exif.updateImageSize(exif, calculatedBuffer.getWidth(), calculatedBuffer.getHeight());
                Exif.updateHeifThumbnail(exif, yuv420sp, width, height, stride);
                updateHeif(mWorkID, mSaveImageInfo, yuv420sp, mExtraExif, width, height, stride);
            } catch (Exception e) {
                CamLog.e("CameraApp", "[FmkShot]Fail to updateHeifImage");
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * JPEG path: compresses the result buffer, records its size and a thumbnail in the
         * caller's EXIF, then posts the save.
         */
        public boolean encodeJpeg(CameraSolutionBuffer calculatedBuffer) {
            byte[] copyarray = encodeBufferToJpeg(calculatedBuffer);
            if (copyarray == null || copyarray.length == 0) {
                CamLog.e("CameraApp", "[FmkShot]encoding fail");
                return false;
            }

            Exif.updateImageSize(mSaveImageInfo.getExif(), calculatedBuffer.getWidth(),
                    calculatedBuffer.getHeight());
            Exif.updateThumbnail(mSaveImageInfo.getExif(), copyarray);
            updateJpeg(mWorkID, mSaveImageInfo, copyarray, mExtraExif);
            return true;
        }

        /**
         * Live photo path: the still JPEG carries the companion video inside its EXIF container,
         * with XMP describing the video's length, play time and camera type.
         */
        public boolean encodeLivePhoto(CameraSolutionBuffer calculatedBuffer) {
            byte[] copyarray = encodeBufferToJpeg(calculatedBuffer);
            if (copyarray == null || copyarray.length == 0) {
                CamLog.e("CameraApp", "[FmkShot]encoding fail");
                return false;
            }

            ExifInterface exif = mSaveImageInfo.getExif();
            Exif.updateImageSize(exif, calculatedBuffer.getWidth(), calculatedBuffer.getHeight());
            Exif.updateThumbnail(exif, copyarray);

            // The companion video is found by a naming rule: directory plus the file name without
            // its extension plus _temp.mp4. So a.jpg in dir/ maps to dir/a_temp.mp4, with the
            // directory concatenated as given.
            int newfilenameBase = mSaveImageInfo.getFileName().lastIndexOf('.');
            String displayname = newfilenameBase != -1 ? mSaveImageInfo.getFileName().substring(0, newfilenameBase)
                    : mSaveImageInfo.getFileName();
            String videoFilePath = mSaveImageInfo.getDirectory() + displayname + "_temp.mp4";
            CamLog.d("CameraApp", "[FmkShot] -Live Photo- videoFilePath = " + videoFilePath);
            // If no video bytes are read, the still is saved without the XMP or the video.
            byte[] video = FileManager.readImageByteBuffer(videoFilePath);
            LivePhotoImageUriInfo liveImageInfo = mWorkItem.getLivePhotoInfo();
            if (video != null) {
                CamLog.d("CameraApp", "[FmkShot] -Live Photo- video length = "
                        + video.length + ", videoPlayTime : " + liveImageInfo.mVideoPlayTime
                        + ", cameraType : " + liveImageInfo.mCameraType);

                String xmp = XMPWriter.getLivePicXmp(video.length, liveImageInfo.mVideoPlayTime,
                        liveImageInfo.mCameraType);
                CamLog.d("CameraApp", "[FmkShot] -Live Photo- xmp : " + xmp);
                exif.setXmp(xmp);
                exif.setLivePhotoVideo(video);
            }

            String modeColumn = mWorkItem.isLivePhotoEnabled()
                    ? String.valueOf(218)
                    : null;
            updateJpeg(mWorkID, mSaveImageInfo, copyarray, mExtraExif, modeColumn);

            // The video bytes are already in memory and attached to the EXIF, so the temporary
            // video can be deleted before the posted save runs.
            FileManager.deleteFile(videoFilePath);
            return true;
        }

        /**
         * Out-of-focus path: first makes sure an encoded original exists. It then either saves
         * only that original, or saves the blurred image with the original, depth map and metadata
         * embedded.
         */
        public boolean encodeOutfocusJpeg() {
            OutfocusCaptureResult outfocusResult = mWorkItem.getOutfocusResult();

            byte[] originalOut = null;

            // The original is encoded here when none was stored earlier or when it needs separate
            // processing. getOutfocusOriginalBuffer picks the usage-2 buffer in that second case
            // and the usage-0 buffer otherwise.
            if (outfocusResult.getOriginImage() == null || mWorkItem.isNeedProcessOriginal()) {
                CamLog.d("CameraApp", "[FmkShot][outfocus] encoding beauty/makeup original image");
                CameraSolutionBuffer calculatedOriginBuffer = mWorkItem.getOutfocusOriginalBuffer();
                originalOut = encodeBufferToJpeg(calculatedOriginBuffer);
                outfocusResult.setOriginImage(originalOut);

                if (originalOut == null || originalOut.length == 0) {
                    CamLog.e("CameraApp", "[FmkShot][outfocus] encoding fail");
                    return false;
                }
            }

            // Error type 1, a missing extra buffer or a nonzero framework out-of-focus result each
            // fall back to saving the original only. parseOutfocusExtraData also copies the
            // framework's error type into outfocusResult.
            if (outfocusResult.getErrorType() == 1
                    || !parseOutfocusExtraData(mResult, mWorkItem.getOutfocusExtraBuffer(), outfocusResult)) {
                CamLog.d("CameraApp", "[FmkShot][outfocus] save original image");
                originalOut = outfocusResult.getOriginImage();

                if (originalOut == null || originalOut.length == 0) {
                    CamLog.e("CameraApp", "[FmkShot][outfocus] encoding fail");
                    return false;
                }

                Exif.updateThumbnail(mSaveImageInfo.getExif(), originalOut);
                updateJpeg(mWorkID, mSaveImageInfo, originalOut, mExtraExif);
                return true;
            }

            CamLog.d("CameraApp", "[FmkShot][outfocus] encoding blur image");
            // The blurred output is taken from the first usage-0 buffer.
            CameraSolutionBuffer calculatedOutfocusBuffer = mWorkItem.getOutfocusBlurBuffer();
            byte[] outfocusOut = encodeBufferToJpeg(calculatedOutfocusBuffer);

            if (outfocusOut == null || outfocusOut.length == 0) {
                CamLog.e("CameraApp", "[FmkShot][outfocus] encoding fail");
                return false;
            }

            ExifInterface exifInterface = mSaveImageInfo.getExif();
            outfocusResult.setBluredImage(outfocusOut);

            CamLog.d("CameraApp", "[FmkShot][outfocus] Update Outfocus image");

            // The XMP records metaSize alone and metaSize plus the original image size. For
            // example, 4,000 bytes of meta and a 2,000,000-byte original give 4,000 and 2,004,000.
            int level = outfocusResult.getLevel();
            int metaSize = outfocusResult.getMetaSize();
            int metaAndOriginalSize = outfocusResult.getMetaSize() + outfocusResult.getOriginalImageSize();

            // With depth map support, the XMP comes from DDepthUtil, whose list holds the
            // container string at index 0, the item string at 1 and the main XMP at 2; the first
            // two build the extended XMP bytes.
            if (outfocusResult.isSupportDepthMap()) {
                ArrayList<String> xmpParameters = DDepthUtil.getDDepthXmpString(outfocusResult);
                String xmpString = xmpParameters.get(2);
                String metaContainerStr = xmpParameters.get(0);
                String itemStr = xmpParameters.get(1);
                byte[] xmpExtension = DDepthUtil.getExtensionByteArr(metaContainerStr, itemStr);

                exifInterface.setXmp(xmpString);
                exifInterface.setXmpExtensition(xmpExtension);

            } else {
                String outfousXmpString = XMPWriter.getOutfousXmpString(
                        outfocusResult.getSolutionType(), metaSize, metaAndOriginalSize, level,
                        outfocusResult.getFocusRegions(), outfocusResult.getSensorActiveSize(),
                        outfocusResult.getFocusNum(), outfocusResult.getFocusAngle(),
                        outfocusResult.getEffectType(), outfocusResult.getMode(),
                        outfocusResult.getFaceRatio(), outfocusResult.getFaceRegions());

                exifInterface.setXmp(outfousXmpString);
            }

            // The thumbnail is built from the blurred image, which is passed to the save as the
            // main output, while the original is passed as separate data.
            byte[] originalImage = outfocusResult.getOriginImage();
            Exif.updateThumbnail(exifInterface, outfocusOut);
            updateOutfocusJpeg(mWorkID, mSaveImageInfo, outfocusOut, originalImage, mExtraExif,
                    mWorkItem.isDualOutfocus(), outfocusResult);
            return true;
        }
    }

    /**
     * State of one capture: the buffer slots, the latches that gate buffer creation and the flags
     * that decide when encoding may start. Slots below mValidBufferCount hold captured frames;
     * slots above them hold the extra out-of-focus buffers.
     */
    class WorkItem {
        private final Object mWorkItemLock = new Object();
        private long mWorkID = 0;
        private int mNewBufferIndex = 0;
        private int mBufferCount = 0;
        private CameraSolutionParameters mParameters = null;
        private CameraSolutionBuffer[] mBuffers = null;
        private CreateBufferRunnable[] mRunnable = null;
        private SaveImageInfo mSaveImageInfo = null;
        private CountDownLatch mBufferLatch = null;
        private CountDownLatch mSaveInfoLatch = null;
        private ISolutionCallback mCallback = null;
        private int mEnabledSolution = 0;
        private int mImageFormat = ImageFormat.JPEG;
        private int mValidBufferCount = 0;
        private int mRequestBufferCount = 0;
        private int mWaitingBufferCount = 0; // includes request buffer count and
                                             // original buffer
        private boolean mIsDualOutfocus = false;
        /**
         * mPostProcessRunning, set by increaseWorkItem, tells the finishing paths whether this
         * work's counts must be released; mEncodingRunning stops checkRunEncoding from posting a
         * second EncodingRunnable.
         */
        private OutfocusCaptureResult mOutfocusResult = null;
        private boolean mIsNeedProcessOriginal = false;
        private boolean mPostProcessRunning = false;
        private boolean mEncodingRunning = false;
        private boolean mIsCaptureAborted = false;
        private boolean mIsBufferBiggerThan16M = false;
        private CameraSolutionResult mPostProcessResult = null;
        private byte[] mTempJpeg = null;
        private boolean mLivePhotoEnabled = false;
        private LivePhotoImageUriInfo mLivePhotoImageInfo = null;

        /**
         * Example: bufferCount 3 with SR applied gives 4 requested buffers, a latch of 4 and 4
         * runnable slots. Out-of-focus adds a slot and needing the original adds another, giving 6
         * buffer slots and a waiting count of 5. Only captured images count on the latch.
         */
        public WorkItem(long id, int bufferCount, int imageFormat, boolean isOutfocus,
                boolean isNeedProcessOriginal, boolean isSrApplied) {
            if (isSrApplied) {
                bufferCount++;
            }
            mWorkID = id;
            mNewBufferIndex = 0;
            mBufferCount = 0;
            mImageFormat = imageFormat;
            mValidBufferCount = bufferCount;
            mRequestBufferCount = bufferCount;
            mWaitingBufferCount = bufferCount;
            mBufferLatch = new CountDownLatch(bufferCount);
            mRunnable = new CreateBufferRunnable[bufferCount];
            if (isOutfocus) {
                bufferCount++;
            }
            if (isNeedProcessOriginal) {
                bufferCount++;
                mWaitingBufferCount++;
            }
            mBuffers = new CameraSolutionBuffer[bufferCount];
            mSaveInfoLatch = new CountDownLatch(1);
        }

        /**
         * Negating the ID marks a work created after the throttling wait timed out; the negative
         * value is what createSolutionWork returns and uses as the map key.
         */
        public void setDelayedWork() {
            mWorkID *= -1;
        }

        public long getWorkID() {
            return mWorkID;
        }

        /**
         * Post-increment under the lock so concurrent addSolutionBuffer calls get distinct slots
         * 0, 1, 2 and so on.
         */
        public int getNewBufferIndex() {
            synchronized (mWorkItemLock) {
                return mNewBufferIndex++;
            }
        }

        public void addRunnable(int index, CreateBufferRunnable runnable) {
            mRunnable[index] = runnable;
        }

        public CameraSolutionBuffer[] getBuffers() {
            return mBuffers;
        }

        public CameraSolutionParameters getParameters() {
            return mParameters;
        }

        public void setParameters(CameraSolutionParameters parameters) {
            mParameters = parameters;
        }

        /**
         * A null URI or resolver means there is nowhere to save, so the work is marked aborted and
         * checkRunEncoding finishes it. A live-photo work skips the check here, because encoding
         * also waits for setLivePhotoInfo.
         */
        public void setSaveImageInfo(SaveImageInfo info, boolean isLivePhoto) {
            synchronized (mEncodingLock) {
                mSaveImageInfo = info;
                mLivePhotoEnabled = isLivePhoto;
                if (mSaveImageInfo.getUri() == null || mSaveImageInfo.getContentResolver() == null) {
                    CamLog.w("CameraApp", "[FmkShot] abort");
                    mIsCaptureAborted = true;
                }

                if (!isLivePhoto) {
                    checkRunEncoding(mWorkID, this);
                }
            }
        }

        public SaveImageInfo getSaveImageInfo() {
            return mSaveImageInfo;
        }

        /**
         * A null info cancels the live photo, and isEncodingReady then needs only the save info,
         * so encoding proceeds as a plain JPEG.
         */
        public void setLivePhotoInfo(LivePhotoImageUriInfo liveImageInfo) {
            synchronized (mEncodingLock) {
                if (liveImageInfo == null) {
                    CamLog.d("CameraApp", "[FmkShot] cancel livephoto");
                    mLivePhotoEnabled = false;
                    }

                mLivePhotoImageInfo = liveImageInfo;
                checkRunEncoding(mWorkID, this);
            }
        }

        public LivePhotoImageUriInfo getLivePhotoInfo() {
            return mLivePhotoImageInfo;
        }

        public boolean isLivePhotoEnabled() {
            return mLivePhotoEnabled;
        }

        /**
         * A live-photo work needs both the save info and the live-photo info; other work needs
         * only the save info.
         */
        public boolean isEncodingReady() {
            if (mLivePhotoEnabled) {
                return mLivePhotoImageInfo != null && mSaveImageInfo != null;
            }

            return mSaveImageInfo != null;
        }

        public void setEnabledSolution(int enabledSolution) {
            mEnabledSolution = enabledSolution;
        }

        public int getEnabledSolution() {
            return mEnabledSolution;
        }

        public void setBufferCount(int count) {
            mBufferCount = count;
        }

        public int getBufferCount() {
            return mBufferCount;
        }

        public int getRequestBufferCount() {
            return mRequestBufferCount;
        }

        /**
         * For a work holding any buffer larger than MEMORY_SIZE_YUV_16M, this reports
         * sMaxBufferCount / 3, for example 21 / 3 = 7, regardless of the real count.
         */
        public int getWaitingBufferCount() {
            if (mIsBufferBiggerThan16M) {
                return sMaxBufferCount / 3;
            } else {
                return mWaitingBufferCount;
            }
        }

        public int getValidBufferCount() {
            return mValidBufferCount;
        }

        public void setValidBufferCount(int bufferCount) {
            mValidBufferCount = bufferCount;
        }

        public int getImageFormat() {
            return mImageFormat;
        }

        public void setOutfocusResult(OutfocusCaptureResult result) {
            mOutfocusResult = result;
        }

        public OutfocusCaptureResult getOutfocusResult() {
            return mOutfocusResult;
        }

        public void setDualOutfocus(boolean enabled) {
            mIsDualOutfocus = enabled;
        }

        public boolean isDualOutfocus() {
            return mIsDualOutfocus;
        }

        public void setNeedProcessOriginal(boolean isNeed) {
            mIsNeedProcessOriginal = isNeed;
        }

        public boolean isNeedProcessOriginal() {
            return mIsNeedProcessOriginal;
        }

        public void setPostProcessRunning() {
            mPostProcessRunning = true;
        }

        public boolean isPostProcessRunning() {
            return mPostProcessRunning;
        }

        public void setTempJpeg(byte[] jpeg) {
            mTempJpeg = jpeg;
        }

        public byte[] getTempJpeg() {
            return mTempJpeg;
        }

        public boolean isCaptureAborted() {
            return mIsCaptureAborted;
        }

        public void setPostProcessResult(CameraSolutionResult result) {
            mPostProcessResult = result;
        }

        public CameraSolutionResult getPostProcessResult() {
            return mPostProcessResult;
        }

        public void setEncodingRunning(boolean isRunning) {
            mEncodingRunning = isRunning;
        }

        public boolean isEncodingRunning() {
            return mEncodingRunning;
        }

        /**
         * Counts down the buffer latch once per call. IDs below mValidBufferCount add to
         * mBufferCount. Higher IDs come from prepareBuffers trimming slots, so anything already
         * stored there is closed and replaced, here with null. Once the latch is drained or
         * nulled, the incoming buffer is closed rather than stored.
         */
        public void createBufferDone(int id, CameraSolutionBuffer buffer) {
            synchronized (mWorkItemLock) {
                if (mBufferLatch != null && mBufferLatch.getCount() > 0) {
                    mBufferLatch.countDown();
                    if (id < mValidBufferCount) {
                        mBufferCount++;
                        CamLog.d("CameraApp", "[FmkShot] createBufferDone : " + id);
                    } else {
                        if (mBuffers[id] != null) {
                            mBuffers[id].close();
                        }
                        CamLog.d("CameraApp", "[FmkShot] remove buffer : " + id);
                    }

                    mBuffers[id] = buffer;

                    if (mBuffers[id] != null) {
                        if (mBuffers[id].getBufferSize() > MEMORY_SIZE_YUV_16M) {
                            mIsBufferBiggerThan16M = true;
                        }
                    }
                } else if (buffer != null) {
                    buffer.close();
                }
            }
            // Drops the runnable reference so that clear does not try to remove a task that has
            // already run.
            if (mRunnable[id] != null) {
                mRunnable[id] = null;
            }
        }

        public CameraSolutionBuffer getOutfocusBlurBuffer() {
            for (int i = 0; i < mBuffers.length; i++) {
                if (mBuffers[i] != null && mBuffers[i].mUsage == 0) {
                    return mBuffers[i];
                }
            }
            return null;
        }

        /**
         * With a separately processed original, this is the usage-2 buffer added by
         * setOutfocusOriginalBuffer; otherwise it is the same usage-0 buffer used for the blurred
         * result.
         */
        public CameraSolutionBuffer getOutfocusOriginalBuffer() {
            if (isNeedProcessOriginal()) {
                for (int i = 0; i < mBuffers.length; i++) {
                    if (mBuffers[i] != null && mBuffers[i].mUsage == 2) {
                        return mBuffers[i];
                    }
                }
            } else {
                for (int i = 0; i < mBuffers.length; i++) {
                    if (mBuffers[i] != null && mBuffers[i].mUsage == 0) {
                        return mBuffers[i];
                    }
                }
            }
            return null;
        }

        /**
         * The usage-3 buffer added by setOutfocusExtraBuffer, from which parseOutfocusExtraData
         * copies the depth and meta bytes.
         */
        public CameraSolutionBuffer getOutfocusExtraBuffer() {
            for (int i = 0; i < mBuffers.length; i++) {
                if (mBuffers[i] != null && mBuffers[i].mUsage == 3) {
                    return mBuffers[i];
                }
            }
            return null;
        }

        /**
         * Adds an empty buffer with the main buffer's width, height and stride in the first free
         * slot past the captured frames. It is counted in mBufferCount, so it is passed to the
         * framework with the rest. Every slot below mValidBufferCount must be filled, since each
         * is dereferenced. Returns false when there is no usage-0 frame or no free slot.
         */
        public boolean setOutfocusOriginalBuffer() {
            synchronized (mWorkItemLock) {
                CameraSolutionBuffer mainBuffer = null;
                for (int i = 0; i < mValidBufferCount; i++) {
                    if (mBuffers[i].mUsage == 0) {
                        mainBuffer = mBuffers[i];
                        break;
                    }
                }

                if (mainBuffer == null) {
                    return false;
                }

                for (int i = mValidBufferCount; i < mBuffers.length; i++) {
                    if (mBuffers[i] == null) {
                        mBuffers[i] = new CameraSolutionBuffer(mainBuffer.getWidth(),
                                mainBuffer.getHeight(), mainBuffer.getStride());
                        mBuffers[i].mUsage = 2;
                        // priority is lowest
                        mBuffers[i].mTimestamp = Long.MAX_VALUE;
                        mBufferCount++;
                        return true;
                    }
                }

                return false;
            }
        }

        /**
         * Adds the usage-3 extra buffer, created with the arguments 1, 1 and 2097152, in the first
         * free slot past the captured frames and counts it in mBufferCount; returns false when all
         * slots are taken.
         */
        public boolean setOutfocusExtraBuffer() {
            synchronized (mWorkItemLock) {
                for (int i = mValidBufferCount; i < mBuffers.length; i++) {
                    if (mBuffers[i] == null) {
                        mBuffers[i] = new CameraSolutionBuffer(1, 1, 2097152);
                        mBuffers[i].mUsage = 3;
                        // priority is lowest
                        mBuffers[i].mTimestamp = Long.MAX_VALUE;
                        mBufferCount++;
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Drains the latch so a thread in waitingForBufferReady returns at once, and marks the
         * work aborted so later addSolutionBuffer calls and encoding skip it. It acts only once
         * per work.
         */
        public void abortCreatingBuffer() {
            synchronized (mWorkItemLock) {
                if (!mIsCaptureAborted) {
                    CamLog.d("CameraApp", "[FmkShot] abortCreatingBuffer");
                    if (mBufferLatch != null) {
                        while (mBufferLatch.getCount() > 0) {
                            mBufferLatch.countDown();
                        }
                    }
                    mIsCaptureAborted = true;
                }
            }
        }

        /**
         * Closes every buffer, except slot 0 when needResultBuffer is set; that slot is returned
         * open for the caller to keep. Copy tasks still queued on mHandler are cancelled.
         */
        public CameraSolutionBuffer clear(boolean needResultBuffer) {
            CamLog.i("CameraApp", "[FmkShot]clear WorkItem : " + mWorkID);

            CameraSolutionBuffer resultBuffer = null;

            synchronized (mWorkItemLock) {
                for (int i = 0; i < mBuffers.length; i++) {
                    if (i == 0 && needResultBuffer) {
                        CamLog.d("CameraApp", "Result Buffer is not closed");
                        resultBuffer = mBuffers[i];
                    } else if (mBuffers[i] != null) {
                        mBuffers[i].close();
                    }
                    mBuffers[i] = null;
                }

                for (int i = 0; i < mRunnable.length; i++) {
                    if (mRunnable[i] != null) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable[i]);
                        }
                        mRunnable[i] = null;
                    }
                }

                // Only references are dropped here. Flags such as mIsCaptureAborted and the
                // waiting counts remain, so getWaitingBufferCount still gives the same value after
                // clear.
                mSaveImageInfo = null;
                mBufferLatch = null;
                mSaveInfoLatch = null;
                mCallback = null;
                mParameters = null;
                mValidBufferCount = 0;
                mPostProcessResult = null;
                mTempJpeg = null;
                mLivePhotoImageInfo = null;
            }

            return resultBuffer;
        }

        /**
         * Returns true at once if all copies are done, and false if the latch was already
         * consumed; otherwise it waits up to waitingTime milliseconds. The finally block nulls the
         * latch on every exit, so only one wait per work can succeed, and any copy finishing later
         * is closed by createBufferDone.
         */
        public boolean waitingForBufferReady(int waitingTime) {
            try {
                synchronized (mWorkItemLock) {
                    if (mBufferLatch == null) {
                        return false;
                    }
                    if (mBufferLatch.getCount() == 0) {
                        return true;
                    }
                }
                CamLog.d("CameraApp",
                        "[FmkShot]Waiting for create buffer during " + waitingTime + " ms");
                boolean result = mBufferLatch.await(waitingTime, TimeUnit.MILLISECONDS);
                return result;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                synchronized (mWorkItemLock) {
                    mBufferLatch = null;
                }
            }
            return false;
        }
    }

    /**
     * Where and how a queued work's output is saved: the MediaStore entry, directory, file names,
     * location, rotation and EXIF.
     */
    class SaveImageInfo {
        private ContentResolver mCr = null;
        private String mDir = null;
        private String mFileName = null;
        private String mTempFileName = null;
        private Location mLocation = null;
        private int mExifDegree = 0;
        private ExifInterface mExif = null;
        private Uri mUri = null;
        private long mMediaStoreID = 0;
        private ISolutionCallback mSolutionCallback = null;

        public SaveImageInfo(ContentResolver cr, Uri uri, String dir, String fileName,
                Location location, int degree, ExifInterface exif, ISolutionCallback cb) {
            mCr = cr;
            mUri = uri;
            if (uri != null) {
                // The MediaStore ID is the numeric last segment of the URI, parsed by
                // ContentUris.parseId; it stays 0 for a null URI.
                mMediaStoreID = ContentUris.parseId(uri);
            }
            mDir = dir;
            mFileName = fileName;
            // Fixed at construction, so a.jpg gives TEMP_a.jpg, and it keeps that name even after
            // encodeHeif renames the output to .heic.
            mTempFileName = "TEMP_" + fileName;
            mLocation = location;
            mExifDegree = degree;
            mExif = exif;
            mSolutionCallback = cb;
        }

        public ContentResolver getContentResolver() {
            return mCr;
        }

        public Uri getUri() {
            return mUri;
        }

        public ISolutionCallback getSolutionCallback() {
            return mSolutionCallback;
        }

        public long getMediaStoreID() {
            return mMediaStoreID;
        }

        public String getDirectory() {
            return mDir;
        }

        public String getFileName() {
            return mFileName;
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        public String getTempFileName() {
            return mTempFileName;
        }

        public Location getLocation() {
            return mLocation;
        }

        public int getExifDegree() {
            return mExifDegree;
        }

        public ExifInterface getExif() {
            return mExif;
        }

        /**
         * Drops the save details after checkSaveResult, but keeps the URI, MediaStore ID and
         * callback.
         */
        public void clear() {
            mCr = null;
            mDir = null;
            mFileName = null;
            mTempFileName = null;
            mLocation = null;
            mExifDegree = 0;
            mExif = null;
        }
    }

    /**
     * Results of one work, kept for the capturing caller after finishWork under the same ID in
     * mImageDataMap.
     */
    class ImageData {
        private byte[] mJpegData;
        private Size mImageSize = null;
        private CameraSolutionBuffer mYuvData = null;
        private CameraSolutionResult mResult = null;
        private long mWorkID;

        int mImageFormat;

        public ImageData(long workID, int imageFormat) {
            mWorkID = workID;
            mImageFormat = imageFormat;
        }

        public void setJpegData(byte[] data) {
            mJpegData = data;
        }

        public byte[] getJpegData() {
            return mJpegData;
        }

        public void setResult(CameraSolutionResult result) {
            mResult = result;
        }

        public CameraSolutionResult getResult() {
            return mResult;
        }

        public void setImageSize(Size size) {
            mImageSize = size;
        }

        public Size getImageSize() {
            return mImageSize;
        }

        public CameraSolutionBuffer getYuvData() {
            return mYuvData;
        }

        public int getImageFormat() {
            return mImageFormat;
        }

        /**
         * Once finishWork hands the YUV result buffer over, this entry owns it, so the buffer is
         * closed together with the entry.
         */
        public void clear() {
            mJpegData = null;
            mImageSize = null;
            if (mYuvData != null) {
                mYuvData.close();
                mYuvData = null;
            }
            mResult = null;
        }

        public void setYuvData(CameraSolutionBuffer yuvData) {
            mYuvData = yuvData;
        }
    }

    /**
     * Connection callbacks from CameraSolutionManager; they decide whether a new connection is
     * kept and restore the connection after the framework drops.
     */
    public CameraSolutionManager.OnServiceConnectedCB mFWConnectedCB = new CameraSolutionManager.OnServiceConnectedCB() {

        @Override
        public void OnServiceConnected() {
            synchronized (mLock) {
                CamLog.d("CameraApp", "[FmkShot]onServiceConnected");

                if (mCameraSolutionManager != null) {
                    // A connection that arrives after clearService has run is released now, since
                    // finishCameraSolutionFW returned without releasing while the manager was
                    // still connecting.
                    if (!mInitialized) {
                        // It is checking result of connection. It will be
                        // connected when service is initialized again.
                        finishCameraSolutionFW(mContext);
                    } else {
                        mCameraSolutionManager.registerListener(mCallback);

                        // Features requested while disconnected, by startPreview,
                        // initializeService or the reconnect below, are applied now.
                        if (mEnableFeaturesAfterConnected) {
                            enableFeatures();
                        }
                    }
                }
            }
        }

        @Override
        public void OnServiceDisconnected() {
            CamLog.d("CameraApp", "[FmkShot]OnServiceDisconnected");
            // Every pending work is aborted and cleared, the foreground state and notification are
            // dropped, and the instance is released before the delayed reconnect.
            reset(true);
            CamLog.w("CameraApp", "[FmkShot] Cancel notification");
            stopForeground(true);
            mNotifyManager.cancel(NOTIFICATION_ID);
            CameraSolutionManager.releaseInstance(mContext);

            // Reconnect cameraSolution after 250ms
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    CamLog.w("CameraApp", "[FmkShot] reconnect");
                    synchronized (mLock) {
                        mEnableFeaturesAfterConnected = true;
                        mCameraSolutionManager = CameraSolutionManager.getInstance(mContext,
                                mFWConnectedCB);
                    }
                }
            }, 250);
        }
    };

    public ICameraSolutionCallBack.Stub mCallback = new ICameraSolutionCallBack.Stub() {
        // Framework callback that delivers a queued work's result. It may run before or after
        // setPostProcessImageInfo, and checkRunEncoding starts encoding only once both are
        // present. Results for works already finished or reset are ignored.
        public void onSolutionFinish(long workID, CameraSolutionResult result) {
            CamLog.d("CameraApp", "[FmkShot]onSolutioFinish() : " + workID);
            synchronized (mEncodingLock) {
                WorkItem wi = mWorkMap.get(workID);
                if (wi != null) {
                    wi.setPostProcessResult(result);
                    checkRunEncoding(workID, wi);
                } else {
                    CamLog.w("CameraApp", "[FmkShot] removed work item : " + workID);
                }
            }
        }
    };

    /**
     * Creates the manager on first use, which connects and later calls mFWConnectedCB, or
     * reconnects an existing one; failures are only logged.
     */
    public void initCameraSolutionFW(Context context) {
        try {
            if (mCameraSolutionManager == null) {
                mCameraSolutionManager = CameraSolutionManager.getInstance(context, mFWConnectedCB);
            } else {
                mCameraSolutionManager.connect();
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "init CameraSolution Framework Fail");
        }
    }

    /**
     * While the manager is still connecting, it is kept so OnServiceConnected can release it once
     * mInitialized is false. Otherwise the instance is released and the reference dropped,
     * including after an exception.
     */
    public void finishCameraSolutionFW(Context context) {
        try {
            if (mCameraSolutionManager != null) {
                if (mCameraSolutionManager.isConnected()) {
                    CameraSolutionManager.releaseInstance(context);
                } else {
                    CamLog.w("CameraApp",
                            "[FmkShot] FmkService is not connected, try release instance after connect");
                    return;
                }
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "finish CameraSolution Framework Fail");
        }
        mCameraSolutionManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        CamLog.i("CameraApp", "[FmkShot] onBind");
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        CamLog.i("CameraApp", "[FmkShot] onRebind");
        super.onRebind(intent);
    }

    /**
     * Clears the service only if it is idle with no live activity. It returns true so the system
     * calls onRebind on the next bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        CamLog.i("CameraApp", "[FmkShot] onUnbind");
        clearService(false);
        return true;
    }

    /**
     * START_STICKY asks the system to recreate the service if its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CamLog.i("CameraApp", "[FmkShot]onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        CamLog.i("CameraApp", "[FmkShot]onCreate");
        super.onCreate();
        mContext = getApplicationContext();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Forces a full clear even if works are pending, after logging that they are.
     */
    @Override
    public void onDestroy() {
        CamLog.i("CameraApp", "[FmkShot] onDestroy");
        if (!isServieIdle()) {
            CamLog.e("CameraApp", "[FmkShot] Solution is Not finish");
        }
        clearService(true);
        mContext = null;
        mBuilder = null;
        mNotifyManager = null;
        mPowerManager = null;
        super.onDestroy();
    }

    /**
     * When the app's task is removed, works that never received save info cannot be saved. Those
     * works are finished, and the ones already counted by increaseWorkItem release their counts;
     * works that have save info continue.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        CamLog.d("CameraApp", "[FmkShot] onTaskRemoved");
        synchronized (mEncodingLock) {
            // Iterates a copy because finishWork removes entries from mWorkMap.
            Iterator<WorkItem> iterator = new ArrayList<WorkItem>(mWorkMap.values()).iterator();
            while (iterator.hasNext()) {
                WorkItem wi = iterator.next();
                if (wi.getSaveImageInfo() == null) {
                    CamLog.d("CameraApp", "[FmkShot] SaveImageCmd will be not called : " + wi.getWorkID());
                    long workID = wi.getWorkID();
                    int cnt = wi.getWaitingBufferCount();
                    boolean running = wi.isPostProcessRunning();
                    finishWork(wi.getWorkID(), false);
                    if (running) {
                        decreaseWorkItem(workID, cnt);
                    }
                }
            }
            clearService(false);
        }
    }

    /**
     * Runs once per lifecycle: it connects the framework, zeroes the counters and maps, and starts
     * the three handler threads if they are missing. Features are set to be enabled after
     * connection only while the camera is open.
     */
    public void initializeService(IManagerData managerData) {
        synchronized (mLock) {
            if (mInitialized) {
                // already initialized
                return;
            }
            mManagerData = managerData;
            CamLog.i("CameraApp", "[FmkShot] initialize");
            initCameraSolutionFW(mContext);

            mWaitingItemCount = 0;
            mWaitingBufferCount = 0;
            mWaitingDeleteFileCount = 0;
            mWaitingWorkLatch = null;
            mWorkMap.clear();
            mImageDataMap.clear();

            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME, Process.THREAD_PRIORITY_FOREGROUND);
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
            }

            if (mEncodingHandlerThread == null) {
                mEncodingHandlerThread = new HandlerThread(ENCODING_HANDLER_THREAD_NAME,
                        Process.THREAD_PRIORITY_FOREGROUND);
                mEncodingHandlerThread.start();
                mEncodingHandler = new Handler(mEncodingHandlerThread.getLooper());
            }

            if (mFileManagerHandlerThread == null) {
                mFileManagerHandlerThread = new HandlerThread(FILEMANAGER_HANDLER_THREAD_NAME,
                        Process.THREAD_PRIORITY_FOREGROUND);
                mFileManagerHandlerThread.start();
                mFileManagerHandler = new Handler(mFileManagerHandlerThread.getLooper());
            }

            mNotifyProgressMax = INIT_PROGRESS_MAX;
            mNotifyProgressCur = INIT_PROGRESS_CUR;

            mEnableFeaturesAfterConnected = mManagerData != null && !mManagerData.isCameraClosed();
            mInitialized = true;
        }
    }

    /**
     * Without force, it proceeds only when checkClearService finds the service idle and the
     * activity finished or absent. It stops the threads, closes the preview buffer, resets every
     * work, and releases the framework, wake lock and foreground state, which allows the next
     * initializeService to run.
     */
    public void clearService(boolean force) {
        synchronized (mLock) {
            if (!checkClearService() && !force) {
                return;
            }

            mManagerData = null;
            CamLog.i("CameraApp", "[FmkShot] clear service");

            if (mHandlerThread != null) {
                // quitSafely lets messages already due on each looper run before the thread ends.
                mHandlerThread.quitSafely();
            }
            mHandler = null;
            mHandlerThread = null;

            if (mEncodingHandlerThread != null) {
                mEncodingHandlerThread.quitSafely();
            }
            mEncodingHandler = null;
            mEncodingHandlerThread = null;

            if (mFileManagerHandlerThread != null) {
                mFileManagerHandlerThread.quitSafely();
            }
            mFileManagerHandler = null;
            mFileManagerHandlerThread = null;

            if (mPreviewBuffer != null) {
                mPreviewBuffer.close();
            }
            mPreviewBuffer = null;

            reset(force);

            if (mCameraSolutionManager != null) {
                mCameraSolutionManager.unregisterCallback(mCallback);
                finishCameraSolutionFW(mContext);
            }

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            stopForeground(true);
            mNotifyManager.cancel(NOTIFICATION_ID);

            mInitialized = false;
        }
    }

    /**
     * With isForceReset, waiting captures and buffer copies are aborted first so no thread stays
     * blocked on a latch. Every work item is then cleared, every ImageData closed and both maps
     * emptied.
     */
    public void reset(boolean isForceReset) {
        CamLog.d("CameraApp", "[FmkShot] reset");
        if (isForceReset) {
            abortWaitingForWorkFinish();
        }
        mWaitingItemCount = 0;
        mWaitingBufferCount = 0;
        mWaitingDeleteFileCount = 0;
        mWaitingWorkLatch = null;
        mNotifyProgressMax = INIT_PROGRESS_MAX;
        mNotifyProgressCur = INIT_PROGRESS_CUR;

        Iterator<WorkItem> iterator = mWorkMap.values().iterator();
        while (iterator.hasNext()) {
            WorkItem wi = iterator.next();
            if (isForceReset) {
                wi.abortCreatingBuffer();
            }
            wi.clear(false);
        }
        mWorkMap.clear();

        Iterator<ImageData> iterator2 = mImageDataMap.values().iterator();
        while (iterator2.hasNext()) {
            ImageData id = iterator2.next();
            id.clear();
        }
        mImageDataMap.clear();
    }

    /**
     * Sends the feature set and final picture size to the framework, defaulting to 0 and 0 x 0
     * without manager data, and refreshes sMaxBufferCount, defaulting to 21. Both callers reach it
     * only with a connected manager.
     */
    private void enableFeatures() {
        synchronized (mLock) {
            mEnableFeaturesAfterConnected = false;

            int features = mManagerData == null ? 0 : mManagerData.getFeatures();
            Size finalCutPictureSize = mManagerData == null ? new Size(0, 0) : mManagerData.getFinalCutPictureSize();
            CamLog.d("CameraApp",
                    "[FmkShot] enableFeatures : " + features + " " + finalCutPictureSize.getWidth() + " x "
                            + finalCutPictureSize.getHeight());
            mCameraSolutionManager.enableFeatures(features, finalCutPictureSize.getWidth(),
                    finalCutPictureSize.getHeight());

            sMaxBufferCount = mManagerData == null ? 21 : mManagerData.getMaxBufferCount();
            CamLog.d("CameraApp", "[FmkShot] MaxBufferSize : " + sMaxBufferCount);
        }
    }

    /**
     * When the framework is not connected yet, the flag makes OnServiceConnected enable the
     * features later.
     */
    public void startPreview() {
        synchronized (mLock) {
            CamLog.d("CameraApp", "[FmkShot] startPreview");
            if (mCameraSolutionManager == null || !mCameraSolutionManager.isConnected()) {
                CamLog.d("CameraApp", "[FmkShot] Service is not connected");
                mEnableFeaturesAfterConnected = true;
            } else {
                enableFeatures();
            }
        }
    }

    /**
     * Idle means no queued works, no pending temp-file deletions and an empty work map; the map
     * check also covers works that were created but not yet queued.
     */
    public boolean isServieIdle() {
        CamLog.i("CameraApp", "[FmkShot]Remain WorkItem : " + mWaitingItemCount +
                " DeleteFile : " + mWaitingDeleteFileCount + " WorkMapEmpty : " + mWorkMap.size());
        return mWaitingItemCount <= 0 && mWaitingDeleteFileCount <= 0 && mWorkMap.isEmpty();
    }

    /**
     * Clearing is allowed only when no activity is attached, or the attached one has finished, and
     * the service is idle.
     */
    private boolean checkClearService() {
        synchronized (mLock) {
            if (mManagerData == null || mManagerData.isActivityFinished()) {
                if (isServieIdle()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the framework's preview-stage check on one preview frame, returning null while
     * disconnected.
     */
    public CameraSolutionResult processDRChecker(SolutionParameters parameters, Image yuvImage,
            TotalCaptureResult result) {

        if (!mCameraSolutionManager.isConnected()) {
            CamLog.w("CameraApp", "[FmkShot] Service is not connected");
            return null;
        }

        CameraSolutionParameters dsParams =
                (CameraSolutionParameters) parameters.getPreviewParameters();
        dsParams.setExtraPreviewParameter(result);
        // The preview buffer is reused across frames. When update cannot take the new image, the
        // buffer is closed and rebuilt from that image.
        if (mPreviewBuffer == null) {
            mPreviewBuffer = new CameraSolutionBuffer(yuvImage);
        } else {
            if (!mPreviewBuffer.update(yuvImage)) {
                mPreviewBuffer.close();
                mPreviewBuffer = new CameraSolutionBuffer(yuvImage);
            }
        }

        CameraSolutionResult csr = mCameraSolutionManager.processDRChecker(dsParams, mPreviewBuffer);
        return csr;
    }

    /**
     * Returns the new work's ID, a negative ID when the throttling wait timed out, or 0 when
     * abortSolutionWork cancelled the wait. It may block for up to WAITING_SOLUTION_FINISH_TIME
     * milliseconds.
     */
    public long createSolutionWork(int bufferCount, int imageFormat,
            SolutionPickResult solutionPickResult, boolean needFHDRaw) {
        long workID = System.currentTimeMillis();
        mIsCreateSolutionAborted = false;
        CamLog.d("CameraApp", "[FmkShot]isConnected : " + mCameraSolutionManager.isConnected()
                + " bufferCount : " + bufferCount);
        if (!mCameraSolutionManager.isConnected()) {
            mCameraSolutionManager.connect();
        }

        WorkItem wi = new WorkItem(workID, bufferCount, imageFormat,
                solutionPickResult.isEnabledOutfocus(),
                solutionPickResult.isNeedProcessOutfocusOriginal(), needFHDRaw);

        // The blocking wait uses this work's waiting count computed before any buffer is copied,
        // so the large-buffer reduction in getWaitingBufferCount cannot apply yet.
        int waitingbufferCount = wi.getWaitingBufferCount();
        long startWaiting = System.currentTimeMillis();
        boolean ret = waitingForWorkFinish(waitingbufferCount, WAITING_SOLUTION_FINISH_TIME);

        if (!ret) {
            CamLog.w("CameraApp", "[FmkShot]Too much work is waiting");
            wi.setDelayedWork();
            workID = wi.getWorkID();
        }

        // An abort during the wait drops the work before it reaches either map.
        if (mIsCreateSolutionAborted) {
            CamLog.w("CameraApp", "[FmkShot] Capture aborted");
            return 0;
        }

        synchronized (mLock) {
            mWorkMap.put(workID, wi);
        }
        long endWaiting = System.currentTimeMillis();

        // Every work also gets an ImageData entry, so setJpeg and the result getters work for it.
        mImageDataMap.put(workID, new ImageData(workID, imageFormat));
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID + " Waiting : "
                + (endWaiting - startWaiting) + " ms");

        return workID;
    }

    /**
     * Reserves the next slot and queues a copy of the image on mHandler's thread. Calls with an
     * unknown ID, for an aborted work or past the valid count are ignored.
     */
    public void addSolutionBuffer(long workID, Image image, int usage) {
        WorkItem workitem = mWorkMap.get(workID);
        if (workitem == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return;
        }

        if (workitem.isCaptureAborted()) {
            CamLog.w("CameraApp", "[FmkShot] Capture aborted : " + workID);
            return;
        }

        // The slot index is consumed even when the call is then rejected.
        int newBufferIndex = workitem.getNewBufferIndex();
        if (newBufferIndex >= workitem.getValidBufferCount()) {
            CamLog.e("CameraApp", "Invalid call addSolutionBuffer : " + newBufferIndex);
            return;
        }

        CreateBufferRunnable buffer = new CreateBufferRunnable(workitem, newBufferIndex,
                workitem.getBuffers(), image, usage);

        workitem.addRunnable(newBufferIndex, buffer);
        mHandler.post(buffer);
    }

    /**
     * Waits for buffers, adds out-of-focus buffers and builds the framework parameters, in that
     * order. Any failure or an abort finishes and removes the work and returns null.
     */
    private CameraSolutionParameters prepareSolutionWork(WorkItem workitem,
            SolutionManager solutionManager, TotalCaptureResult[] results, Image[] images,
            SolutionPickResult pickResult, OutfocusCaptureResult outfocusResult) {
        if (workitem == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID");
            return null;
        }

        long workID = workitem.getWorkID();

        CameraSolutionParameters parameters = null;
        boolean result = false;

        result = prepareBuffers(workitem, images);
        if (result) {
            result = prepareOutfocusBuffer(workitem, solutionManager, pickResult, outfocusResult);
        }
        if (result) {
            parameters = prepareParameters(
                    workitem, solutionManager, results, pickResult, outfocusResult);
        }

        if (workitem.isCaptureAborted()) {
            CamLog.w("CameraApp", "[FmkShot] Capture aborted : " + workID);
            parameters = null; // abort work
        }

        if (parameters == null) {
            finishWork(workID, false);
        }

        return parameters;
    }

    /**
     * Fewer images than requested shrinks the work: the valid count becomes the image count, and
     * each missing slot is reported as null so the latch can still reach zero. Example: 5
     * requested and 3 images give a valid count of 3, createBufferDone(3, null) and (4, null), and
     * a buffer count of 3.
     */
    private boolean prepareBuffers(WorkItem workitem, Image[] images) {
        if (images == null || images.length == 0) {
            CamLog.e("CameraApp", "[FmkShot]processSolution buffer error");
            return false;
        }

        long startWaitBufferCreate = System.currentTimeMillis();

        if (images.length != workitem.getRequestBufferCount()) {
            int withoutCount = workitem.getRequestBufferCount() - images.length;
            CamLog.w("CameraApp", "[FmkShot]Adjust buffer count : " + withoutCount);
            workitem.setValidBufferCount(images.length);
            for (int i = 0; i < withoutCount; i++) {
                int index = images.length + i;
                workitem.createBufferDone(index, null);
            }
            workitem.setBufferCount(images.length);
        }

        // Waits for the copies queued by addSolutionBuffer; only one wait per work is possible,
        // since the latch is consumed.
        boolean ret = workitem.waitingForBufferReady(WAITING_READY_BUFFER_TIME);
        if (!ret) {
            CamLog.e("CameraApp", "[FmkShot]Too long waiting for create buffer");
            return false;
        }

        long endWaitBufferCreate = System.currentTimeMillis();
        CamLog.i("CameraApp", "[FmkShot]Waiting for valid buffer :"
                + (endWaitBufferCreate - startWaitBufferCreate) + " ms");

        return true;
    }

    /**
     * Returns null for an aborted work or one with no valid buffers. The capture result of the
     * first usage-0 frame goes into the snapshot parameters, and every valid frame gets its own
     * result, so results must hold at least as many entries as there are valid frames.
     */
    private CameraSolutionParameters prepareParameters(WorkItem workitem,
            SolutionManager solutionManager, TotalCaptureResult[] results,
            SolutionPickResult pickResult, OutfocusCaptureResult outfocusResult) {

        synchronized (mLock) {
            if (workitem.isCaptureAborted() || workitem.getValidBufferCount() == 0) {
                return null;
            }

            int solutions = pickResult.getEnabledSolutions();

            workitem.setEnabledSolution(solutions);
            CameraSolutionBuffer[] buffers = workitem.getBuffers();

            SolutionParameters params = solutionManager.getSolutionParameters(0);
            CameraSolutionParameters calculateSolutionParameters = (CameraSolutionParameters) params
                    .getSnapshotParameters(pickResult);

            // With no solution enabled, the plain snapshot parameters are returned without being
            // stored in the work item.
            if (solutions == 0) {
                CamLog.d("CameraApp", "[FmkShot] Empty Solution");
                return calculateSolutionParameters;
            }

            calculateSolutionParameters.setExtraPreviewParameter(pickResult.getMeta());
            TotalCaptureResult polledResult = null;
            for (int i = 0; i < workitem.getValidBufferCount(); i++) {
                if (buffers[i].mUsage == 0) {
                    polledResult = results[i];
                    break;
                }
            }
            calculateSolutionParameters.setExtraSnapshotParameter(solutions, pickResult.getMeta(), polledResult);

            // depthMode is 1 when the out-of-focus capture supports a depth map, else 0.
            if (outfocusResult != null) {
                calculateSolutionParameters.mDepthMode = (outfocusResult.isSupportDepthMap() ? 1 : 0);
                CamLog.d("CameraApp",
                        "[FmkShot][outfocus] support depth : " + outfocusResult.isSupportDepthMap()
                                + " depthMode : " + calculateSolutionParameters.mDepthMode);
            }

            for (int i = 0; i < workitem.getValidBufferCount(); i++) {
                buffers[i].setExtraParameter(solutions, results[i]);
            }

            workitem.setParameters(calculateSolutionParameters);
            return calculateSolutionParameters;
        }
    }

    /**
     * Only out-of-focus captures without an error add buffers. A separately processed original
     * gets an empty buffer; otherwise an encoded original comes from the stored JPEG or the main
     * frame. In both cases the usage-3 extra buffer is added. Returns false only when the original
     * cannot be set up.
     */
    public boolean prepareOutfocusBuffer(WorkItem workitem,
            SolutionManager solutionManager, SolutionPickResult pickResult,
            OutfocusCaptureResult outfocusResult) {

        SolutionParameters params = solutionManager.getSolutionParameters(0);
        workitem.setOutfocusResult(outfocusResult);

        if (outfocusResult != null && outfocusResult.getErrorType() == 0) {
            workitem.setDualOutfocus(params.getDualOutFocusEnabled());
            workitem.setNeedProcessOriginal(pickResult.isNeedProcessOutfocusOriginal());

            if (workitem.isNeedProcessOriginal()) {
                CamLog.d("CameraApp", "[FmkShot][outfocus] add buffer for saving beauty effect");
                if (!workitem.setOutfocusOriginalBuffer()) {
                    CamLog.e("CameraApp", "[FmkShot] Cannot find main camera buffer");
                    return false;
                }
            } else {
                CameraSolutionBuffer originalBuffer = workitem.getOutfocusOriginalBuffer();
                if (originalBuffer == null) {
                    CamLog.e("CameraApp", "[FmkShot][outfocus] fail to set origin image");
                    return false;
                }

                // A JPEG stored earlier with setJpeg is used as it is; otherwise the main frame is
                // encoded here.
                byte[] jpeg = getJpeg(workitem.getWorkID());
                if (jpeg == null) {
                    CamLog.d("CameraApp", "[FmkShot][outfocus] set origin image from encoding buffer");
                    byte[] originalJpeg = encodeBufferToJpeg(originalBuffer);
                    outfocusResult.setOriginImage(originalJpeg);
                } else {
                    CamLog.d("CameraApp", "[FmkShot][outfocus] set origin image jpeg");
                    outfocusResult.setOriginImage(jpeg);
                }
            }

            CamLog.d("CameraApp", "[FmkShot][outfocus] set outfocus extra buffer");
            workitem.setOutfocusExtraBuffer();
        }

        return true;
    }

    /**
     * Queued path: hands the buffers to the framework and returns once the work is queued; the
     * result arrives later through onSolutionFinish.
     */
    public boolean postProcessSolution(long workID, SolutionManager solutionManager,
            TotalCaptureResult[] results, Image[] images, SolutionPickResult pickResult,
            OutfocusCaptureResult outfocusResult) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        WorkItem wi = mWorkMap.get(workID);
        CameraSolutionParameters parameters = prepareSolutionWork(wi,
                solutionManager, results, images, pickResult, outfocusResult);

        if (parameters == null) {
            CamLog.e("CameraApp", "Fail to prepareSolutionWork");
            return false;
        }

        CameraSolutionBuffer[] buffers = wi.getBuffers();
        int solutions = pickResult.getEnabledSolutions();
        int engineId = pickResult.getEnabledCount();

        boolean result = mCameraSolutionManager.addCameraSolutionWork(workID, solutions, engineId, parameters,
                buffers, wi.getBufferCount());
        if (!result || wi.isCaptureAborted()) {
            CamLog.e("CameraApp", "[FmkShot] post process fail");
            finishWork(workID, false);
            return false;
        } else {
            // Counted before the work runs, so the counts are in place before the
            // EncodingRunnable's finally block subtracts them. This also starts the foreground
            // notification and wake lock on first use.
            increaseWorkItem(wi);
            mCameraSolutionManager.runCameraSolutionWork(workID);
            return true;
        }
    }

    public void setPostProcessLivePhotoImageInfo(long workID, LivePhotoImageUriInfo info) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        WorkItem wi = mWorkMap.get(workID);
        if (wi == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return;
        }

        wi.setLivePhotoInfo(info);
    }

    public void setPostProcessImageInfo(long workID, ContentResolver cr, Uri uri, String dir,
            String filename, Location loc, int degree, ExifInterface exif, boolean isLivePhoto,
            ISolutionCallback cb) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID + " filename : " + filename + " isLivePhoto : " + isLivePhoto);
        WorkItem wi = mWorkMap.get(workID);
        if (wi == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return;
        }

        // Supplies where the queued work's output goes; no solution callback is stored with it.
        SaveImageInfo sii = new SaveImageInfo(cr, uri, dir, filename, loc, degree, exif, null);
        wi.setSaveImageInfo(sii, isLivePhoto);
    }

    /**
     * Synchronous path: the framework processes the buffers on the calling thread. With
     * keepResultBuffer, the result buffer is kept open in ImageData for getSolutionBuffer.
     * Otherwise, for work that is not out-of-focus, the result is written back into images[0], and
     * a failed write makes the method return null.
     */
    public CameraSolutionResult processSolution(long workID, SolutionManager solutionManager,
            TotalCaptureResult[] results, Image[] images, SolutionPickResult pickResult,
            OutfocusCaptureResult outfocusResult, boolean keepResultBuffer) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        WorkItem wi = mWorkMap.get(workID);
        CameraSolutionParameters parameters = prepareSolutionWork(wi,
                solutionManager, results, images, pickResult, outfocusResult);

        if (parameters == null) {
            CamLog.e("CameraApp", "Fail to prepareSolutionWork");
            return null;
        }

        CameraSolutionBuffer[] buffers = wi.getBuffers();
        int solutions = pickResult.getEnabledSolutions();
        int engineId = pickResult.getEnabledCount();

        CameraSolutionResult calculatedCapResult = mCameraSolutionManager
                .processCameraSolution(solutions, engineId, parameters, buffers, wi.getBufferCount());

        if (calculatedCapResult == null) {
            CamLog.e("CameraApp", "[FmkShot] process fail");
        } else if (outfocusResult != null) {
            // A separately processed original is encoded only if none was stored earlier.
            if (outfocusResult.getOriginImage() == null && wi.isNeedProcessOriginal()) {
                CamLog.d("CameraApp", "[FmkShot][outfocus] set original beauty/makeup image");
                byte[] originalOut = encodeBufferToJpeg(wi.getOutfocusOriginalBuffer());
                outfocusResult.setOriginImage(originalOut);
            }

            // Without an error, the blurred image and the extra data are taken from the framework
            // output; with an error, the original doubles as the blurred image.
            if (outfocusResult.getErrorType() == 0) {
                byte[] bluredImage = encodeBufferToJpeg(wi.getOutfocusBlurBuffer());
                outfocusResult.setBluredImage(bluredImage);

                parseOutfocusExtraData(
                        calculatedCapResult, wi.getOutfocusExtraBuffer(), outfocusResult);
            } else {
                outfocusResult.setBluredImage(outfocusResult.getOriginImage());
            }
        } else {
            if (!keepResultBuffer && !buffers[0].updateImage(images[0])) {
                calculatedCapResult = null;
            }
        }

        // The Size is read from buffers[0] here, before finishWork clears the slots.
        finishWork(workID, keepResultBuffer, calculatedCapResult,
                new Size(buffers[0].getWidth(), buffers[0].getHeight()));
        return calculatedCapResult;
    }

    /**
     * Aborts one work's buffer creation when the ID is nonzero and known. It always aborts a
     * createSolutionWork that is waiting, which then returns 0.
     */
    public void abortSolutionWork(long workID) {
        CamLog.d("CameraApp", "[FmkShot] abortSolutionWork : " + workID);
        if (workID != 0) {
            WorkItem workitem = mWorkMap.get(workID);
            if (workitem != null) {
                workitem.abortCreatingBuffer();
            }
        }
        abortWaitingForWorkFinish();
    }

    /**
     * Stores the capture's JPEG. increaseWorkItem later takes it as the encode fallback, and
     * prepareOutfocusBuffer may use it as the out-of-focus original.
     */
    public boolean setJpeg(long workID, byte[] jpeg) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return false;
        }

        imageData.setJpegData(jpeg);
        return true;
    }

    public byte[] getJpeg(long workID) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return null;
        }

        return imageData.getJpegData();
    }

    public CameraSolutionResult getSolutionResult(long workID) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return null;
        }

        return imageData.getResult();
    }

    public Size getImageSize(long workID) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return null;
        }

        return imageData.getImageSize();
    }

    /**
     * Closes the kept result buffer and forgets the work's ImageData.
     */
    public void clearCurrentWork(long workID) {
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData != null) {
            imageData.clear();
            mImageDataMap.remove(workID);
        }
    }

    /**
     * True while the work is still in mWorkMap, that is, until it is finished.
     */
    public boolean isPostProcessWork(long workID) {
        WorkItem wi = mWorkMap.get(workID);
        if (wi == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isSuperZoomWork(long workID) {
        WorkItem wi = mWorkMap.get(workID);
        if (wi == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return false;
        }

        // Tests bit 0 of the enabled-solution mask: mask 5 gives true and mask 4 gives false. The
        // mask is 0 until prepareParameters sets it.
        if ((wi.getEnabledSolution() & 1) == 1) {
            return true;
        }

        return false;
    }

    public boolean isSensorCropZoom(long workID) {
        WorkItem wi = mWorkMap.get(workID);
        if (wi == null) {
            CamLog.e("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return false;
        }

        CameraSolutionParameters params = wi.getParameters();
        // Parameters are stored only when at least one solution was enabled, so other works report
        // false.
        if (params != null && params.mIsCropZoom > 0) {
            return true;
        }

        return false;
    }

    public boolean isHeifWork(long workID) {
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return false;
        }

        // Any non-JPEG format counts as HEIF, matching EncodingRunnable.
        if (imageData.getImageFormat() != ImageFormat.JPEG) {
            return true;
        }

        return false;
    }

    public CameraSolutionBuffer getSolutionBuffer(long workID) {
        CamLog.i("CameraApp", "[FmkShot]workID : " + workID);
        ImageData imageData = mImageDataMap.get(workID);
        if (imageData == null) {
            CamLog.w("CameraApp", "[FmkShot]Wrong workID : " + workID);
            return null;
        }

        return imageData.getYuvData();
    }

    /**
     * Collects the MediaStore IDs of works that already have save info; an ID is 0 where the URI
     * was null.
     */
    public List<Long> getMediaStoreIDs() {
        List<Long> mediaStoreIDs = new ArrayList<Long>();
        synchronized (mLock) {
            List<WorkItem> list = new ArrayList<WorkItem>(mWorkMap.values());
            for (WorkItem workItem: list) {
                SaveImageInfo si = workItem.getSaveImageInfo();
                if (si == null) {
                    continue;
                }
                mediaStoreIDs.add(si.getMediaStoreID());
            }
        }
        return mediaStoreIDs;
    }

    /**
     * Returns the temporary file path, directory plus TEMP_ name, for the pending work with this
     * MediaStore ID, or null when no work matches.
     */
    public String getTempFilePath(long mediaStoreID) {
        synchronized (mLock) {
            List<WorkItem> list = new ArrayList<WorkItem>(mWorkMap.values());
            for (WorkItem workItem: list) {
                SaveImageInfo si = workItem.getSaveImageInfo();
                if (si != null && si.getMediaStoreID() == mediaStoreID) {
                    return si.getDirectory() + si.getTempFileName();
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the new work fits, or once enough room is freed in time. Example: 18
     * waiting buffers plus 6 new ones against a cap of 21 exceed it by 3, so the latch waits for 3
     * freed buffers. The work-count wait is used only if no buffer wait was set.
     */
    private boolean waitingForWorkFinish(int bufferCount, long waitingTime) {
        try {
            synchronized (mLock) {
                if (mWaitingBufferCount + bufferCount > sMaxBufferCount) {
                    mWaitCondition = WAIT_AVAILABLE_BUFFER;
                    // waiting is done when the threshold -1 bufferCount is finished
                    int newWaitingBufferCount = mWaitingBufferCount + bufferCount - sMaxBufferCount;
                    mWaitingWorkLatch = new CountDownLatch(newWaitingBufferCount);
                    CamLog.d("CameraApp", "[FmkShot] Waiting buffer : " + newWaitingBufferCount
                            + " / " + mWaitingBufferCount);
                }
                if (mWaitingItemCount >= MAX_SOLUTION_WORK && mWaitCondition == WAIT_NONE) {
                    mWaitCondition = WAIT_AVAILABLE_WORK;
                    mWaitingWorkLatch = new CountDownLatch(1);
                    CamLog.d("CameraApp", "[FmkShot] Waiting work : " + mWaitingItemCount);
                }
                if (mWaitCondition == WAIT_NONE) {
                    return true;
                }
            }

            // The latch may already have been drained by an abort or by finishing works.
            if (mWaitingWorkLatch.getCount() == 0) {
                return true;
            }

            CamLog.d("CameraApp", "[FmkShot]Waiting for solution finish during "
                    + waitingTime + " ms / buffer : " + bufferCount);
            boolean result = mWaitingWorkLatch.await(waitingTime, TimeUnit.MILLISECONDS);
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Whether the wait succeeded, timed out or was interrupted, the latch and condition
            // are cleared for the next caller.
            synchronized (mLock) {
                mWaitingWorkLatch = null;
                mWaitCondition = WAIT_NONE;
            }
        }

        return false;
    }

    /**
     * Acts only on an active wait that has not already been aborted. Draining the latch lets the
     * waiter return true, and the flag then makes createSolutionWork return 0.
     */
    private void abortWaitingForWorkFinish() {
        synchronized (mLock) {
            if (mWaitingWorkLatch != null && mWaitCondition != WAIT_NONE &&
                    !mIsCreateSolutionAborted) {
                CamLog.d("CameraApp", "[FmkShot] abortWaitingForWorkFinish");
                while (mWaitingWorkLatch.getCount() > 0) {
                    mWaitingWorkLatch.countDown();
                }
                mIsCreateSolutionAborted = true;
            }
        }
    }

    /**
     * Created in onCreate; the partial wake lock is held from the first queued work until
     * checkStopForeground or clearService releases it.
     */
    PowerManager mPowerManager;
    PowerManager.WakeLock mWakeLock = null;

    /**
     * Shows progress as finished/total works, each counter minus one. Example: two works queued
     * after a reset raise max to 3 with cur at 1, shown as 0/2; one finishing raises cur to 2,
     * shown as 1/2.
     */
    private void updateNotification(int delta1, int delta2) {
        mNotifyProgressMax += delta1;
        mNotifyProgressCur += delta2;

        if (mBuilder != null) {
            CamLog.d("CameraApp", "[FmkShot]Notify progress " + mNotifyProgressCur + "/"
                    + mNotifyProgressMax);
            mBuilder.setContentText(mNotifyProgressCur - 1 + "/" + (mNotifyProgressMax - 1));
            mBuilder.setProgress(mNotifyProgressMax, mNotifyProgressCur, false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * On the first queued work, it creates a silent low-importance channel and builder, acquires
     * the wake lock and enters the foreground. It then marks the work running, keeps the caller's
     * JPEG as the encode fallback and adds the work to the counts under mLock.
     */
    private void increaseWorkItem(WorkItem wi) {
        synchronized (mLock) {
            if (mBuilder == null) {
                CharSequence name = NOTIFICATION_CHANNEL_ID;

                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                mChannel.setSound(null, null);
                mChannel.enableVibration(false);
                mNotifyManager.createNotificationChannel(mChannel);
                mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

                mBuilder.setSmallIcon(R.drawable.ic_title_app_camera);
                mBuilder.setContentTitle(mContext.getString(R.string.pd_message_processing));
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            }

            if (mWakeLock == null) {
                CamLog.d("CameraApp", "[FmkShot] acquire wake lock and start foreground service");
                mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CameraApp");
                mWakeLock.acquire();
                Notification notification = mBuilder.build();
                startForeground(NOTIFICATION_ID, notification);
            }

            wi.setPostProcessRunning();
            wi.setTempJpeg(getJpeg(wi.getWorkID()));
            long workID = wi.getWorkID();
            int cnt = wi.getWaitingBufferCount();
            updateNotification(1, 0);
            mWaitingItemCount++;
            mWaitingBufferCount += cnt;
            CamLog.d("CameraApp", "[FmkShot] workID : " + workID + " Increase Waiting buffer : "
                    + cnt + " Waiting : " + mWaitingItemCount + " Total WaitingBuffer : "
                    + mWaitingBufferCount);
        }
    }

    /**
     * Releases a work's counts and wakes a throttled createSolutionWork: a buffer wait is counted
     * down once per freed buffer, a work wait once. Counts are clamped at zero, and when no work
     * remains the progress resets and the service may leave the foreground.
     */
    private void decreaseWorkItem(long workID, int bufferCount) {
        synchronized (mLock) {
            mWaitingItemCount--;
            mWaitingBufferCount -= bufferCount;
            CamLog.d("CameraApp", "[FmkShot] workID " + workID + " Decrease waiting buffer : "
                    + bufferCount + " Waiting : " + mWaitingItemCount + " Total WaitingBuffer : "
                    + mWaitingBufferCount);

            if (mWaitingWorkLatch != null) {
                if (mWaitCondition == WAIT_AVAILABLE_BUFFER) {
                    for (int i = 0; i < bufferCount; i++) {
                        if (mWaitingWorkLatch != null && mWaitingWorkLatch.getCount() > 0) {
                            mWaitingWorkLatch.countDown();
                        }
                    }
                } else if (mWaitCondition == WAIT_AVAILABLE_WORK) {
                    mWaitingWorkLatch.countDown();
                }
            }

            if (mWaitingItemCount < 0) mWaitingItemCount = 0;
            if (mWaitingBufferCount < 0) mWaitingBufferCount = 0;

            if (mWaitingItemCount == 0) {
                mNotifyProgressMax = INIT_PROGRESS_MAX;
                mNotifyProgressCur = INIT_PROGRESS_CUR;
                checkStopForeground();
            } else {
                updateNotification(0, 1);
            }
        }
    }

    /**
     * Only works not yet queued are finished here; queued ones are finished by their
     * EncodingRunnable or by checkRunEncoding.
     */
    public void finishSolutionWork(long workID) {
        WorkItem wi = mWorkMap.get(workID);
        if (wi != null && !wi.isPostProcessRunning()) {
            finishWork(workID, false);
        }
    }

    private void finishWork(long workID, boolean keepResultBuffer) {
        finishWork(workID, keepResultBuffer, null, null);
    }

    /**
     * Clears the work and removes it from mWorkMap; a second call for the same ID only logs. With
     * keepResultBuffer and an ImageData entry, slot 0 stays open and moves into ImageData with the
     * result and size. Otherwise, when an entry exists, its YUV buffer, result and size are set
     * from the null arguments.
     */
    private void finishWork(long workID, boolean keepResultBuffer, CameraSolutionResult result, Size size) {
        synchronized (mLock) {
            WorkItem wi = mWorkMap.get(workID);
            if (wi != null) {
                ImageData imageData = mImageDataMap.get(workID);
                CameraSolutionBuffer resultBuffer
                        = wi.clear(keepResultBuffer && imageData != null);
                if (imageData != null) {
                    imageData.setYuvData(resultBuffer);
                    imageData.setResult(result);
                    imageData.setImageSize(size);
                } else if (keepResultBuffer) {
                    CamLog.e("CameraApp", "[FmkShot] Error! No image map!");
                }
                CamLog.i("CameraApp", "[FmkShot] finishWork : " + workID);
                mWorkMap.remove(workID);
            } else {
                CamLog.d("CameraApp", "[FmkShot] already finished : " + workID);
            }
        }
    }

    /**
     * Compresses a buffer as NV21 at quality 97, using the buffer's stride for all three strides;
     * returns null for a null buffer or a failed copy. copy() must give an array-backed
     * ByteBuffer, since array() is read.
     */
    private byte[] encodeBufferToJpeg(CameraSolutionBuffer buffer) {
        if (buffer == null) {
            return null;
        }

        byte[] copyarray = null;

        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int stride = buffer.getStride();

        int[] strides = new int[] {stride, stride, stride};

        CamLog.d("CameraApp", "[FmkShot] encodeJpeg");
        ByteBuffer yuv = buffer.copy();
        if (yuv == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(yuv.array(), ImageFormat.NV21, width, height, strides);
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 97, out);
        copyarray = out.toByteArray();

        return copyarray;
    }

    /**
     * Copies the framework's out-of-focus results into outfocusResult and splits the extra buffer
     * into a depth map and meta. Returns false with no extra buffer, a nonzero framework result,
     * or too little data for the depth map.
     */
    private boolean parseOutfocusExtraData(
            CameraSolutionResult result, CameraSolutionBuffer calculatedOutfocusExtraBuffer,
            OutfocusCaptureResult outfocusResult) {
        if (calculatedOutfocusExtraBuffer == null) {
            return false;
        }

        CamLog.i("CameraApp", "[FmkShot][outfocus] OutfocusResult  : " + result.mOutfocusResult);
        outfocusResult.setErrorType(result.mOutfocusResult);

        if (result.mOutfocusResult != 0) {
            return false;
        }

        CamLog.i("CameraApp", "[FmkShot][outfocus] OutfocusStyleMode : " + result.mOutfocusStyleMode);
        outfocusResult.setEffectType(result.mOutfocusStyleMode);
        CamLog.i("CameraApp", "[FmkShot][outfocus] OutfocusHwMode  : " + result.mOutfocusHwMode);
        outfocusResult.setMode(result.mOutfocusHwMode);
        CamLog.i("CameraApp", "[FmkShot][outfocus] OutfocusType  : " + result.mOutfocusType);
        outfocusResult.setSolutionType(result.mOutfocusType);
        CamLog.i("CameraApp", "[FmkShot][outfocus] FaceRatio  : " + result.mFaceRatio);
        outfocusResult.setFaceRatio(result.mFaceRatio);
        CamLog.i("CameraApp", "[FmkShot][outfocus] Depth  : "
                + result.mDepthNear + ", " + result.mDepthFar + ", "
                + result.mDepthWidth + ", " + result.mDepthHeight + ", " + result.mDepthOffset);

        if (result.mFocusROI != null) {
            for (int i = 0; i < result.mFocusROI.length; i++) {
                CamLog.i("CameraApp", "[FmkShot][outfocus] Focus ROI[" + i + "] : "
                        + result.mFocusROI[i]);
            }
        }
        if (result.mAEROI != null) {
            for (int i = 0; i < result.mAEROI.length; i++) {
                CamLog.i("CameraApp", "[FmkShot][outfocus] AE ROI [" + i + "] : "
                        + result.mAEROI[i]);
            }
        }
        if (result.mFaceROI != null) {
            for (int i = 0; i < result.mFaceROI.length; i++) {
                CamLog.i("CameraApp", "[FmkShot][outfocus] Face ROI [" + i + "] : "
                        + result.mFaceROI[i]);
            }
        }

        outfocusResult.setFrameworkSolutionFocusRegion(result.mFocusROI, result.mAEROI, result.mFaceROI);
        outfocusResult.setDepthNear(result.mDepthNear);
        outfocusResult.setDepthFar(result.mDepthFar);
        outfocusResult.setDepthWidth(result.mDepthWidth);
        outfocusResult.setDepthHeight(result.mDepthHeight);
        outfocusResult.setDepthOffset(result.mDepthOffset);

        int outfocusExtraLength = result.getOutfocusExtraLength();
        CamLog.i("CameraApp", "[FmkShot][outfocus] outfocusExtraLength  : " + outfocusExtraLength);
        java.nio.ByteBuffer data = calculatedOutfocusExtraBuffer.copy(outfocusExtraLength);

        int depthMapLength = 0;
        if (outfocusResult.isSupportDepthMap()) {
            // The depth map takes width times height bytes from the start of the data, for example
            // 320 x 240 gives 76,800; the bytes after it are the meta.
            depthMapLength = outfocusResult.getDepthWidth() * outfocusResult.getDepthHeight();
            if (depthMapLength > outfocusExtraLength) {
                CamLog.e("CameraApp",
                        "[FmkShot] insufficient outfocusExtraLength : " + outfocusExtraLength
                                + ", depthMap : " + depthMapLength);
                return false;
            }
            byte[] depthMap = new byte[depthMapLength];
            System.arraycopy(data.array(), 0, depthMap, 0, depthMapLength);
            CamLog.i("CameraApp", "[FmkShot][outfocus] depthMapLength : " + depthMapLength);
            outfocusResult.setDepthMap(depthMap);
            outfocusExtraLength -= depthMapLength;
        }

        // Example: 80,000 extra bytes minus a 76,800-byte depth map leave 3,200 bytes of meta,
        // copied from offset 76,800. Nothing left after a depth map means no meta. No data at all
        // without a depth map is only logged, and true is still returned.
        if (outfocusExtraLength == 0 && depthMapLength != 0) {
            CamLog.i("CameraApp", "[FmkShot][outfocus] empty meta");
        } else if (outfocusExtraLength > 0) {
            CamLog.i("CameraApp",
                    "[FmkShot][outfocus] remainExtraLength : " + outfocusExtraLength);
            byte[] remainExtraBuffer = new byte[outfocusExtraLength];
            System.arraycopy(data.array(), depthMapLength, remainExtraBuffer, 0, outfocusExtraLength);
            outfocusResult.setMeta(remainExtraBuffer);
        } else {
            CamLog.e("CameraApp",
                    "[FmkShot][outfocus] meta fail  meta : " + outfocusExtraLength);
        }

        return true;
    }

    /**
     * Callers hold mEncodingLock. Encoding starts once the result and save info are present,
     * encoding is not already running and the work is not aborted. An aborted work is finished
     * instead, its counts are released if it was queued, and the service is cleared if idle;
     * otherwise the call waits for the missing input.
     */
    private void checkRunEncoding(long workID, WorkItem wi) {
        if (wi.getPostProcessResult() != null && wi.isEncodingReady()
                && !wi.isEncodingRunning() && !wi.isCaptureAborted()) {
            wi.setEncodingRunning(true);
            EncodingRunnable encodingRunnable = new EncodingRunnable(workID, wi);
            mEncodingHandler.post(encodingRunnable);
        } else if (wi.isCaptureAborted()) {
            CamLog.w("CameraApp", "[FmkShot] capture aborted : " + workID);
            int cnt = wi.getWaitingBufferCount();
            boolean running = wi.isPostProcessRunning();
            finishWork(workID, false);
            if (running) {
                decreaseWorkItem(workID, cnt);
            }
            clearService(false);
        } else {
            CamLog.d("CameraApp", "[FmkShot] Not ready for encoding result : "
                    + (wi.getPostProcessResult() == null ? null : "ready")
                    + " save info : "
                    + (wi.getSaveImageInfo() == null ? null : "ready")
                    + " workID : " + workID);
        }
    }

    /**
     * Posts the HEIF save to the file-manager thread, so saves run one at a time, in posting
     * order, off the encoding thread.
     */
    private void updateHeif(final long workID, final SaveImageInfo saveImageInfo,
            final ByteBuffer yuv420SP, final byte[] extraExif, final int width, final int height,
            final int stride) {
        mFileManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "[FmkShot] SAVE START workID : " + workID);

                Uri uri = FileManager.updateHeifImage(saveImageInfo.getMediaStoreID(), yuv420SP, extraExif,
                        saveImageInfo.getContentResolver(), saveImageInfo.getDirectory(),
                        saveImageInfo.getFileName(), saveImageInfo.getLocation(),
                        saveImageInfo.getExifDegree(), saveImageInfo.getExif(), width, height, stride);

                checkSaveResult(workID, uri, saveImageInfo);
            }
        });
    }

    private void updateJpeg(final long workID, final SaveImageInfo saveImageInfo,
            final byte[] output, final byte[] extraExif) {
        updateJpeg(workID, saveImageInfo, output, extraExif, null);
    }

    /**
     * modeColumn is passed to FileManager as given; the four-argument form passes null.
     */
    private void updateJpeg(final long workID, final SaveImageInfo saveImageInfo,
            final byte[] output, final byte[] extraExif, final String modeColumn) {
        mFileManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "[FmkShot] SAVE START workID : " + workID);

                Uri uri = FileManager.updateJpegImage(saveImageInfo.getMediaStoreID(), output,
                        extraExif, saveImageInfo.getContentResolver(),
                        saveImageInfo.getDirectory(), saveImageInfo.getFileName(),
                        saveImageInfo.getLocation(), saveImageInfo.getExifDegree(),
                        saveImageInfo.getExif(), modeColumn);

                checkSaveResult(workID, uri, saveImageInfo);
            }
        });
    }

    private void updateOutfocusJpeg(final long workID, final SaveImageInfo saveImageInfo,
            final byte[] outfocusOutput, final byte[] originalOutput, final byte[] extraExif,
            final boolean isDualOutfocus, final OutfocusCaptureResult outfocusResult) {
        mFileManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "[FmkShot] SAVE START workID : " + workID);

                ExifInterface exif = saveImageInfo.getExif();
                CamLog.d("CameraApp", "[FmkShot] getEffectType : " + outfocusResult.getEffectType()
                        + " mode : " + outfocusResult.getMode());
                // OutfocusUtil picks the scene capture type tag and the mode column from the
                // solution type, dual-camera use and depth-map support.
                short tag = OutfocusUtil.getExifTag(
                        outfocusResult.getSolutionType(), isDualOutfocus, outfocusResult.isSupportDepthMap());
                exif.setTag(exif.buildTag(ExifInterface.TAG_SCENE_CAPTURE_TYPE, Short.valueOf(tag)));

                int modeColumn = OutfocusUtil.getModeColumn(
                        outfocusResult.getSolutionType(), isDualOutfocus,
                        outfocusResult.isSupportDepthMap());
                CamLog.d("CameraApp", "[FmkShot] tag : "
                        + tag + " column : " + modeColumn);

                Uri uri;

                // FunctionProperties.isDDepthSupported decides, for this dual or single setup,
                // whether the depth map is embedded in the save.
                if (FunctionProperties.isDDepthSupported(isDualOutfocus)) {
                    uri = FileManager.updateOutfocusDDepth(saveImageInfo.getMediaStoreID(), outfocusOutput,
                            extraExif, saveImageInfo.getContentResolver(),
                            saveImageInfo.getDirectory(), saveImageInfo.getFileName(),
                            saveImageInfo.getLocation(), saveImageInfo.getExifDegree(), exif,
                            originalOutput, outfocusResult.getDepthMap(), outfocusResult.getMeta(),
                            modeColumn, outfocusResult.getEffectType());
                } else {
                    uri = FileManager.updateOutFocusJpegImage(saveImageInfo.getMediaStoreID(), outfocusOutput,
                            extraExif, saveImageInfo.getContentResolver(),
                            saveImageInfo.getDirectory(), saveImageInfo.getFileName(),
                            saveImageInfo.getLocation(), saveImageInfo.getExifDegree(), exif,
                            originalOutput, outfocusResult.getMeta(), modeColumn,
                            outfocusResult.getEffectType());
                }

                // Only effect type 100 with a successful save broadcasts the new URI.
                if (uri != null && "100".equals(String.valueOf(outfocusResult.getEffectType()))) {
                    sendUriOutfocusTilting(uri);
                }

                checkSaveResult(workID, uri, saveImageInfo);
            }
        });
    }

    /**
     * On success it updates the last-thumbnail preference, notifies MediaStore and schedules
     * deletion of the temporary file, which later releases the delete count. On failure it
     * releases the count at once. The save info is cleared either way.
     */
    private void checkSaveResult(long workID, Uri uri, SaveImageInfo saveImageInfo) {
        if (uri != null) {
            long preDateTaken = -1;
            String oldUri = SharedPreferenceUtil.getLastThumbnailUri(mContext);
            if (oldUri != null) {
                Uri prevUri = Uri.parse(oldUri);
                preDateTaken = FileUtil.getDataTakenFromUri(mContext, prevUri);
            }

            long curTaken = FileUtil.getDataTakenFromUri(mContext, uri);

            // The stored thumbnail is replaced only if this image was taken no earlier than the
            // stored one, so a late save does not override a newer shot. With no stored URI, the
            // previous time is -1 and any result wins.
            if (curTaken >= preDateTaken) {
                CamLog.d("CameraApp", "[FmkShot] Save uri to pref.");
                SharedPreferenceUtil.saveLastThumbnail(mContext, uri,
                        saveImageInfo.getDirectory() + saveImageInfo.getFileName());
            }

            CamLog.d("CameraApp", "[FmkShot]notify after processing mediaStoreId = " + saveImageInfo.getMediaStoreID());
            FileManager.notifyPostProcessingUri(mContext, saveImageInfo.getContentResolver(),
                    saveImageInfo.getDirectory(), saveImageInfo.getMediaStoreID(), true);

            deleteTempFile(workID, saveImageInfo.getDirectory(), saveImageInfo.getTempFileName());
            CamLog.d("CameraApp", "[FmkShot] SAVE FINISH : " + workID);
        } else {
            decreaseDeleteFileCount(null);
            clearService(false);
            CamLog.e("CameraApp", "[FmkShot] SAVE URI NULL : " + workID);
        }

        saveImageInfo.clear();
    }

    /**
     * Broadcasts the action with the saved URI as data and the given numeric flag.
     */
    private void sendUriOutfocusTilting(Uri uri) {
        CamLog.d("CameraApp", "[FmkShot] send uri to Gallery");
        Intent intent = new Intent("com.lge.camera.action.ACTION_NEW_GDEPTH_CONTENT", uri);
        intent.addFlags(16777216);
        mContext.sendBroadcast(intent);
    }

    /**
     * Deletes the file after DELAY_DELETE_TEMP_FILE milliseconds on the file thread, then releases
     * the delete count and tries clearService.
     */
    public void deleteTempFile(final long workID, final String dir, final String fileName) {
        mFileManagerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CamLog.d("CameraApp", "[FmkShot] DELETE START : " + workID);
                FileManager.deleteFile(dir + fileName);
                decreaseDeleteFileCount(fileName);
                clearService(false);
            }
        }, DELAY_DELETE_TEMP_FILE);
    }

    public void increaseDeleteFileCount() {
        synchronized (mLock) {
            mWaitingDeleteFileCount++;
        }
    }

    /**
     * A count below zero is clamped to 0, and at zero the service may leave the foreground; name
     * is used only for logging.
     */
    public void decreaseDeleteFileCount(String name) {
        synchronized (mLock) {
            mWaitingDeleteFileCount--;
            if (name != null) {
                CamLog.d("CameraApp", "[FmkShot] DELETE FINISH JPEG : " + name
                        + " deleteFileCount : " + mWaitingDeleteFileCount);
            }
            if (mWaitingDeleteFileCount <= 0) {
                mWaitingDeleteFileCount = 0;
                checkStopForeground();
            }
        }
    }

    /**
     * Leaves the foreground only when isServieIdle holds. It releases the wake lock and drops the
     * builder, so the next queued work rebuilds the notification.
     */
    private void checkStopForeground() {
        synchronized (mLock) {
            if (isServieIdle()) {
                CamLog.d("CameraApp", "[FmkShot] release wake lock and stop foreground service");
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
                stopForeground(true);
                mNotifyManager.cancel(NOTIFICATION_ID);
                mBuilder = null;
            }
        }
    }
}
