/*
 * Saves a captured JPEG into the current directory through the media save service, and is the base
 * that SaveHeifImageCmd extends. run() skips the save when there is no service or its queue is
 * full. Otherwise it gives the service a listener and the take time; onLocalSave names the file,
 * calls doSaveImage and then unbind, and onPostExecute receives the resulting uri. doSaveImage,
 * the step subclasses override, gets exif from SaveImageInfo and may post-process. It then writes
 * through FileManager, hands post-process work back to the solution, releases the work, and
 * notifies the shot context and storage.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.io.File;

public class SaveImageCmd extends CommandWrapper {

    /**
     * JPEG bytes of the capture; SaveHeifImageCmd passes null here.
     */
    protected byte[] mData = null;
    protected byte[] mExtraExif = null;
    protected int mCameraId = 0;
    /**
     * Framework work id. It stays 0 with the four-argument constructor, and SaveImageInfo treats 0
     * as no framework shot.
     */
    protected long mFmkShotWorkId = 0;

    public SaveImageCmd(final CtxInf ctx, final byte[] data,
            final byte[] extraExif, int cameraId) {
        super(ctx);
        mData = data;
        mExtraExif = extraExif;
        mCameraId = cameraId;
    }

    public SaveImageCmd(final CtxInf ctx, final byte[] data,
            final byte[] extraExif, int cameraId, final long fmkWorkId) {
        this(ctx, data, extraExif, cameraId);
        mFmkShotWorkId = fmkWorkId;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "saveImage - start");

        // The capture is dropped silently; there is no retry.
        if (mInf.getSCInf().getMediaSaveService() == null
                || mInf.getSCInf().getMediaSaveService().isQueueFull()) {
            return;
        }

        final String markTime = FileNamer.get().getTakeTime(mInf.getSCInf().getSettingValue("key_mode"));
        mInf.getSCInf().getMediaSaveService()
                .processLocal(new MediaSaveService.OnLocalSaveByTimeListener() {

                    @Override
                    public void onPreExecute() {}

                    @Override
                    public void onPostExecute(Uri uri) {
                        boolean needCheckVideoState = ST.get().checkVidSt(0);
                        //after save image setting
                        mInf.getSCInf().doAfterSaveImageSavers(uri, needCheckVideoState);
                    }

                    @Override
                    public Uri onLocalSave(String date) {
                        // The current save directory; jump-cut frames use the temp directory
                        // instead.
                        String dirPath = mInf.getSCInf().getCurDir();

                        CamLog.d("CameraApp", "-filename- onLocalSaveByTime dir = " + dirPath
                                + ", markTime = " + date);
                        // The name has no extension; doSaveImage adds it.
                        final String fileName = mInf.getSCInf().getFileNameByTime(true,
                                dirPath, date);

                        Uri uri = doSaveImage(mData, mExtraExif, dirPath, fileName);
                        // The buffers are null from here on, so run must not be repeated on the
                        // same command.
                        unbind(); // 인자값도 여기서 해제됩니다.
                        return uri;
                    }

                }, markTime);
    }

    /**
     * Subclasses extend this to release their own buffers.
     */
    public void unbind() {
        mData = null;
        mExtraExif = null;
    }

    @Override
    public Object returnableExecute() {
        // Returns null immediately; the save completes asynchronously in the listener.
        run();
        return null;
    }

    protected Uri doSaveImage(byte[] data, byte[] extraExif, String dirPath, String fileName) {
        fileName += ".jpg";
        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();
        final int exifDegree = saveImageInfo.getExifDegree();

        byte[] saveJpeg = null;

        // Without framework shot, ImgMgr post-processes and flips the bytes using the exif degree;
        // with it, the bytes were prepared by the framework.
        if (!FunctionProperties.isEnableFrameworkShotSolution()) {
            saveJpeg = ImgMgr.get(mInf.getSCInf()).checkPostProcessAndMakeJpegFlip(mCameraId,
                    exifDegree, data, exif);
        } else {
            saveJpeg = data;
        }
        mInf.getSCInf().updateThumbnail(exif, exifDegree, false);

        //Save Image
        Uri uri = FileManager.addJpegImage(saveJpeg, extraExif,
                mInf.getSCInf().getActCtx().getContentResolver(), dirPath,
                fileName, System.currentTimeMillis(),
                mInf.getSCInf().getCurrentLocation(), exifDegree, exif, false, true, saveImageInfo.isPostProcess());
        // Hands the saved uri back to the solution for post-process work. This has to come before
        // clear(), which nulls the manager and turns the call into a no-op.
        if (saveImageInfo.isPostProcess()) {
            saveImageInfo.setPostProcessImageInfoAndNotify(uri, dirPath, fileName, false);
        }
        saveImageInfo.clear();
        mInf.getSCInf().checkSaveUri(uri);

        FileNamer.get().removeFileNameInSaving(dirPath + fileName);

        CamLog.d("CameraApp", "Jpeg uri = " + uri);

        //Notify
        mInf.getSCInf().doSaveImageAfter(uri,
                Utils.getCameraModeColumn(fileName,
                        mInf.getSCInf().getCurShotMode()));

        // While recording, the still's size is passed to the video recorder. A missing file reads
        // as length 0 and is skipped.
        if (VideoRecorder.isRecording()) {
            File f = new File(dirPath + fileName);
            long imageSizeByte = f.length();
            CamLog.d("CameraApp", "changeMaxFileSize = " + imageSizeByte);

            if (imageSizeByte > 0) {
                VideoRecorder.changeMaxFileSize(imageSizeByte);
            }
        }

        // The storage check is skipped when there is no storage manager.
        if (mInf.getSCInf().getStorageMgr() != null) {
            mInf.getSCInf().checkStorage(0,
                    mInf.getSCInf().getCurStorage(), false);
        }

        return uri;
    }
}
