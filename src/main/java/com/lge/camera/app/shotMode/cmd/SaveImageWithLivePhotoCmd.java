/*
 * Writes a captured JPEG through the media save service and, when the live photo engine accepts
 * the capture, hands the saved image to that engine to finish a live photo. run queues a local
 * save whose listener picks the directory and a time-based name, calls doSaveImage, releases the
 * image buffers through unbind, and finally passes the uri to post-save handling. doSaveImage asks
 * the LIVE_PHOTO engine first and builds EXIF and orientation from SaveImageInfo. It then either
 * finishes a plain photo or calls prepareLivePhoto and openLivePhoto.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;

import java.io.File;

public class SaveImageWithLivePhotoCmd extends SaveImageCmd {

    private final boolean mIsLivePhotoPostProcessSupported;

    public SaveImageWithLivePhotoCmd(CtxInf ctxInf, byte[] data,
            byte[] ExifByteForSavingImage, int cameraId,
            long fmkShotWorkId) {
        super(ctxInf, data, ExifByteForSavingImage, cameraId, fmkShotWorkId);

        // Read once at construction; besides the work id below, it decides the two trailing flags
        // given to addJpegImage and whether post-process info is notified.
        mIsLivePhotoPostProcessSupported = FunctionProperties.isLivePhotoPostProcessingSupported();
        // Without post process support the framework shot work id is not used
        mFmkShotWorkId = mIsLivePhotoPostProcessSupported ? mFmkShotWorkId : 0L;
        CamLog.d("CameraApp", "isLivePhotoPostProcessingSupported ? " + mIsLivePhotoPostProcessSupported +
                ", mFmkShotWorkId : " + mFmkShotWorkId);
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "saveImage - start");
        MediaSaveService mediaSaveService = this.mInf.getSCInf().getMediaSaveService();
        if (mediaSaveService == null) {
            return;
        }

        // When the service is missing or its queue is full, the capture is dropped with no save
        // and no callback.
        if (mediaSaveService.isQueueFull()) {
            return;
        }

        // The take time is read before queuing, from the current mode setting, and handed to
        // processLocal together with the listener.
        final String markTime = FileNamer.get().getTakeTime(this.mInf.getSCInf().getSettingValue("key_mode"));
        mediaSaveService.processLocal(
                new MediaSaveService.OnLocalSaveByTimeListener() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public Uri onLocalSave(String dateTaken) {
                        String dir = SaveImageWithLivePhotoCmd.this.mInf.getSCInf().getCurDir();
                        CamLog.d("CameraApp", "-filename- onLocalSaveByTime dir = " + dir + ", markTime = " + dateTaken);
                        String fileName = SaveImageWithLivePhotoCmd.this.mInf.getSCInf().getFileNameByTime(true, dir, dateTaken);
                        // unbind must come after the save because it nulls mData and mExtraExif,
                        // so nothing after this point may read them.
                        Uri uri = doSaveImage(mData, mExtraExif, dir, fileName);
                        unbind();

                        return uri;
                    }

                    @Override
                    public void onPostExecute(Uri uri) {
                        boolean isReviewState = ST.get().checkVidSt(0);
                        SaveImageWithLivePhotoCmd.this.mInf.getSCInf().doAfterSaveImageSavers(uri, isReviewState);
                    }
                }, markTime);
    }

    @Override
    public void unbind() {
        mData = null;
        mExtraExif = null;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    protected Uri doSaveImage(byte[] data, byte[] ExifByteForSavingImage, String dir, String fileName) {
        EngineBaseImpl engineBase = mInf.getSCInf().getEngine("LIVE_PHOTO");
        LivePhotoMgr livePhotoMgr = null;
        if (engineBase != null)
            livePhotoMgr = (LivePhotoMgr) engineBase;
        boolean isLivePhotoEnabled = false;
        byte[] livePhotoJpegData = data;
        if (livePhotoMgr != null) {
            // Asked before any file work; its answer decides every later live photo branch, and it
            // stays false when no LIVE_PHOTO engine exists.
            isLivePhotoEnabled = livePhotoMgr.onSaveImageBefore();
        }
        String fullName = fileName + ".jpg";
        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();
        int orientation = saveImageInfo.getExifDegree();
        boolean needPostProcess = saveImageInfo.isPostProcess();
        // Only without the framework shot solution are the bytes converted by
        // checkPostProcessAndMakeJpegFlip; otherwise the original data is what gets written.
        if( !FunctionProperties.isEnableFrameworkShotSolution() ) {
            livePhotoJpegData = ImgMgr.get(mInf.getSCInf()).checkPostProcessAndMakeJpegFlip(mCameraId, orientation, data, exif);
        }
        // Live photo captures taken outside the recording state get a fixed scene capture type
        // value in their EXIF.
        if (!ST.get().isRecState() && isLivePhotoEnabled) {
            exif.setTag(exif.buildTag(ExifInterface.TAG_SCENE_CAPTURE_TYPE, (short) 218));
        }

        Uri uri = null;
        // The thumbnail is refreshed from EXIF before the file is written.
        mInf.getSCInf().updateThumbnail(exif, orientation, false);

        boolean isLivePhotoCanceled = false;
        // The JPEG is written only when SaveImageInfo reports post-processing; otherwise uri stays
        // null for every step below.
        if (needPostProcess) {
            // With post-process support both trailing flags equal needPostProcess, so true and
            // true here. Without it they become !isLivePhotoEnabled and false, for example false
            // and false for a live photo capture.
            uri = FileManager.addJpegImage(livePhotoJpegData, ExifByteForSavingImage,
                    mInf.getSCInf().getActCtx().getContentResolver(), dir, fullName, System.currentTimeMillis(),
                    mInf.getSCInf().getCurrentLocation(), orientation, exif,
                    false, mIsLivePhotoPostProcessSupported ? needPostProcess : (isLivePhotoEnabled == false),
                    mIsLivePhotoPostProcessSupported ? needPostProcess : false);

            // Cancellation is read after the write, so a cancel raised while saving still sends
            // the capture down the plain photo branch below.
            if (livePhotoMgr != null) {
                isLivePhotoCanceled = livePhotoMgr.isLivePhotoCanceled();
            }

            if (mIsLivePhotoPostProcessSupported) {
                saveImageInfo.setPostProcessImageInfoAndNotify(uri, dir, fullName,
                        isLivePhotoEnabled && !isLivePhotoCanceled);
            } else {
                CamLog.e("CameraApp", "[FmkShot]LivePhoto is not support Post Process");
            }
        }
        saveImageInfo.clear();
        CamLog.d("CameraApp", "isLivePhotoEnabled ? " + isLivePhotoEnabled + ",isLivePhotoCanceld : " + isLivePhotoCanceled + ", Jpeg uri = " + uri);
        // When live photo is off or was canceled, the uri is checked and the file name is released
        // from the in-saving list. Otherwise gallery launch is enabled and the engine gets the
        // bytes, EXIF, uri and the name without its extension.
        if (!isLivePhotoEnabled || isLivePhotoCanceled) {
            this.mInf.getSCInf().checkSaveUri(uri);
            FileNamer.get().removeFileNameInSaving(dir + fullName);
        } else {
            if (mInf.getSCInf().getGalleryBtn() != null)
                mInf.getSCInf().getGalleryBtn().setLaunchGalleryAvailable(true);
            if (livePhotoMgr != null) {
                livePhotoMgr.prepareLivePhoto(livePhotoJpegData, ExifByteForSavingImage,
                        mInf.getSCInf().getActCtx().getContentResolver(), dir, fileName, System.currentTimeMillis(),
                        mInf.getSCInf().getCurrentLocation(), orientation, exif,
                        false, uri, saveImageInfo.isPostProcess(), mFmkShotWorkId);
            }
        }

        // While video records, the saved file's byte length is passed on; File.length gives 0 for
        // a missing file, so that case is skipped.
        if (VideoRecorder.isRecording()) {
            long fileSize = new File(dir + fullName).length();
            CamLog.d("CameraApp", "changeMaxFileSize = " + fileSize);
            if (fileSize > 0) {
                VideoRecorder.changeMaxFileSize(fileSize);
            }
        }

        // Storage is rechecked only for plain captures; live photo captures call openLivePhoto
        // instead.
        if (!isLivePhotoEnabled) {
            this.mInf.getSCInf().checkStorage(0, this.mInf.getSCInf().getCurStorage(), false);
        } else if (livePhotoMgr != null) {
            livePhotoMgr.openLivePhoto();
        }
        return uri;
    }
}
