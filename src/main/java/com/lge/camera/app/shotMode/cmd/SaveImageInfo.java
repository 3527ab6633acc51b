/*
 * Collects the EXIF and orientation for one capture before it is saved, choosing the source by the
 * framework shot flag and the work id. Without framework shot, EXIF is read from the given data.
 * With it, the framework's JPEG for the work id is fetched. When that JPEG exists, its EXIF and
 * extra app marker are read, and for work that is not post-processed, ISO, exposure, image size
 * and thumbnail are patched. When it does not, EXIF comes from the data (work id 0) or is built
 * from the current camera parameters. Callers read getExif and getExifDegree, may call
 * setPostProcessImageInfoAndNotify after writing, and call clear last.
 */
package com.lge.camera.app.shotMode.cmd;

import android.content.ContentUris;
import android.net.Uri;
import android.util.Size;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.Exif.SupportedExif;
import com.lge.camera.file.FileManager;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.util.CamLog;
import com.lge.camerasolution.manager.CameraSolutionResult;

import java.io.IOException;

public class SaveImageInfo {

    protected ExifInterface mExif = null;
    ShotCtxInf mShotCtxInf = null;
    /**
     * 0 means the capture did not use a framework shot.
     */
    private long mWorkID = 0;
    private int mExifDegree = 0;
    /**
     * Set only for a nonzero work id that the manager reports as post-process work.
     */
    private boolean mPostProcess = false;
    /**
     * Stays null without framework shot, so post-process notification and work release do nothing
     * in that mode.
     */
    private SolutionClientManager mSolutionClientManager = null;

    public SaveImageInfo(byte[] data, ShotCtxInf shotCtxInf, int cameraId,
            long workID) {
        initialize(data, shotCtxInf, cameraId, workID);
    }

    private void initialize(byte[] data, ShotCtxInf shotCtxInf, int cameraId,
            long workID) {
        CamLog.d("CameraApp", "[FmkShot] Initialize : " + workID);
        mShotCtxInf = shotCtxInf;
        mWorkID = workID;

        if (!FunctionProperties.isEnableFrameworkShotSolution()) {
            mExif = Exif.readExif(data);
        } else {
            // jpegData 가 정상적으로 수신 되었다면, framework shot을 사용하여 촬영 한것으로 판단.
            // work id 가 0인 경우는 framework shot을 사용하지 않았다고 판단.
            mSolutionClientManager = SolutionClientManager.getInstance(shotCtxInf.getActCtx());
            byte[] jpegData = null;
            // With work id 0 the framework is not queried and jpegData stays null.
            if (mSolutionClientManager != null && workID != 0) {
                jpegData = mSolutionClientManager.getJpeg(workID);
                mPostProcess = mSolutionClientManager.isPostProcessWork(workID);
            }

            if (jpegData != null) {
                CamLog.d("CameraApp",
                        "[FmkShot]Framework Solution Capture save image workID : " + workID);
                mExif = Exif.readExif(jpegData);

                try {
                    // A missing marker or a read failure is only logged; the exif read above is
                    // kept.
                    if (!mExif.readExtraApp(jpegData)) {
                        CamLog.w("CameraApp",
                                "[FmkShot]Jpeg does not have Exif Extra App Marker");
                    }
                } catch (IOException ioe) {
                    CamLog.e("CameraApp",
                            "[FmkShot]Read Exif Extra App Marker fail");
                }
                boolean isHeifWork = mSolutionClientManager.isHeifWork(workID);
                // Post-process work keeps the framework JPEG's exif unpatched, because the final
                // image comes later.
                if (!mPostProcess) {
                    CameraSolutionResult solutionResult = mSolutionClientManager.getSolutionResult(workID);
                    if (solutionResult != null && solutionResult.isNeedUpdateExif()) {
                        Exif.setIsoTag(mExif, solutionResult.getISO());
                        Exif.setExposureTimeTag(mExif, solutionResult.getExposureTime());
                    }

                    Size imageSize = mSolutionClientManager.getImageSize(workID);
                    if (imageSize != null) {
                        Exif.updateImageSize(mExif, imageSize.getWidth(), imageSize.getHeight());
                    }

                    // The thumbnail is rebuilt from the capture data. HEIF work legitimately has
                    // no data, so only the JPEG case logs a failure.
                    if (data != null) { // general Capture already Jpeg.
                        CamLog.d("CameraApp", "[FmkShot] update exif thumbnail");
                        Exif.updateThumbnail(mExif, data);
                    } else if (!isHeifWork) { // if heif work, data is null.
                        CamLog.e("CameraApp", "[FmkShot] fail to update exif thumbnail");
                    }
                }
            } else {
                // Work id 0 with data reads exif from the data. A nonzero id with no JPEG
                // returned, or null data, builds exif from the camera state.
                if (workID == 0 && data != null) {
                    CamLog.d("CameraApp", "[FmkShot]Only JPEG Capture save image");
                    mExif = Exif.readExif(data);
                } else {
                    CamLog.w("CameraApp", "[FmkShot]timeout gathering JPEG for exif");
                    // Build the exif from the current camera parameters instead
                    CameraParameters parameter = null;
                    Size mPictureSize = null;
                    SupportedExif supportedExif = null;
                    // Any exception leaves at least one of the three values null, which selects
                    // the readExif fallback below.
                    try {
                        parameter = shotCtxInf.getCamCtx().getParameters();
                        mPictureSize = parameter.getPictureSize();
                        supportedExif = new SupportedExif(true,
                                CameraDeviceUtils.isFlashSupported(cameraId),
                                CameraDeviceUtils.isWBSupported(cameraId),
                                CameraDeviceUtils.isMeteringAreaSupported(cameraId),
                                CameraDeviceUtils.isZoomSupported(cameraId),
                                true, true, true);
                    } catch (Exception e) {
                        CamLog.e("CameraApp", "[FmkShot] Fail to exif info");
                    }

                    if (parameter != null && mPictureSize != null && supportedExif != null) {
                        mExif = Exif.createExif(
                                data,
                                mPictureSize.getWidth(),
                                mPictureSize.getHeight(),
                                parameter,
                                shotCtxInf.getCurrentLocation(),
                                CameraDeviceUtils.getJpegOrientation(
                                        shotCtxInf.getAct(),
                                        shotCtxInf.getOrientationDegree(),
                                        shotCtxInf.getCamCtx().getCameraId()),
                                -1,
                                supportedExif,
                                CameraDeviceUtils.getFocalLength(shotCtxInf
                                        .getCamCtx().getCameraId()));
                    } else {
                        // Fallback: read whatever exif the data has, then set its orientation from
                        // the current device orientation for this camera.
                        mExif = Exif.readExif(data);
                        Exif.setOrientation(
                                mExif,
                                CameraDeviceUtils.getJpegOrientation(
                                        shotCtxInf.getAct(),
                                        shotCtxInf.getOrientationDegree(),
                                        cameraId));
                    }
                }
            }
        }

        // Orientation is taken from whichever exif was chosen above.
        mExifDegree = Exif.getOrientation(mExif);
    }

    public ExifInterface getExif() {
        return mExif;
    }

    public int getExifDegree() {
        return mExifDegree;
    }

    public boolean isPostProcess() {
        return mPostProcess;
    }

    /**
     * Does nothing unless a framework manager exists and the work is post-process work.
     */
    public void setPostProcessImageInfoAndNotify(Uri uri, String dirPath, String fileName,
                                                 boolean saveToSDCard) {
        if (mSolutionClientManager == null || !mPostProcess) {
            return;
        }

        try {
            // parseId throws when the uri has no numeric last segment; the catch below handles
            // that.
            long mediaStoreId = ContentUris.parseId(uri);
            CamLog.d("CameraApp", "[FmkShot] notify post process mediaStoreId = " + mediaStoreId);

            FileManager.notifyPostProcessingUri(mShotCtxInf.getActCtx(),
            mShotCtxInf.getActCtx().getContentResolver(),
                    dirPath,
                    mediaStoreId,
                    false);
            mShotCtxInf.notifyNewMediaPostProcessing(uri);
            mSolutionClientManager.setPostProcessImageInfo(mWorkID,
                    mShotCtxInf.getActCtx().getContentResolver(),
                    uri,
                    dirPath,
                    fileName,
                    mShotCtxInf.getCurrentLocation(),
                    mExifDegree,
                    mExif,
                    saveToSDCard,
                    null
                    );
        } catch (Exception e) {
            CamLog.d("CameraApp", "[FmkShot] abort workID : " + mWorkID);
            e.printStackTrace();
            // On failure the work still receives its info, with the resolver, uri and location
            // passed as null; the log marks the work as aborted.
            mSolutionClientManager.setPostProcessImageInfo(mWorkID,
                    null,
                    null,
                    dirPath,
                    fileName,
                    null,
                    mExifDegree,
                    mExif,
                    saveToSDCard,
                    null
                    );
        }
    }

    /**
     * Must run after any post-process notification, which needs the manager. After this, getExif
     * returns null, while the degree and the post-process flag keep their values.
     */
    public void clear() {
        CamLog.d("CameraApp", "[FmkShot]clear workID : " + mWorkID);
        if (mSolutionClientManager != null) {
            mSolutionClientManager.clearCurrentWork(mWorkID);
        }
        mSolutionClientManager = null;
        mExif = null;
        mShotCtxInf = null;
        mWorkID = 0;
    }

}
