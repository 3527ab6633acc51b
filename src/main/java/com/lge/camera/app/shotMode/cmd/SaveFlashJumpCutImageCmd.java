/*
 * Saves one flash jump-cut frame as a JPEG in the temporary directory of the current storage, and
 * registers the frame's path with the jump-cut GIF engine. run() drops the frame when there is no
 * media save service or its queue is full. Otherwise it gives the service a listener and the take
 * time; the service calls onLocalSave to name and write the file, then onPostExecute with the
 * resulting uri. doSaveImage builds exif through SaveImageInfo and writes through FileManager. It
 * then notifies the shot context, passes the file size to the video recorder while recording, and
 * checks storage. After the first save the byte buffers are null.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.gif.JumpCutGifMgr;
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

public class SaveFlashJumpCutImageCmd extends CommandWrapper {

    protected byte[] mData = null;
    protected byte[] mExtraExif = null;
    protected int mCameraId = 0;
    protected long mFmkShotWorkId = 0;
    /**
     * Full path, including ".jpg", of the frame being saved; it is set in onLocalSave before the
     * GIF engine receives it.
     */
    private String mSavedFilePath = null;

    public SaveFlashJumpCutImageCmd(final CtxInf ctx, final byte[] data,
            final byte[] extraExif, int cameraId, long fmkWorkId) {
        super(ctx);
        mData = data;
        mExtraExif = extraExif;
        mCameraId = cameraId;
        mFmkShotWorkId = fmkWorkId;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "saveImage - start");

        // The frame is discarded silently; there is no retry.
        if (mInf.getSCInf().getMediaSaveService() == null
                || mInf.getSCInf().getMediaSaveService().isQueueFull()) {
            return;
        }

        // The take time for the current mode is given to processLocal, and the service passes a
        // date string back to onLocalSave.
        final String markTime = FileNamer.get().getTakeTime(mInf.getSCInf().getSettingValue("key_mode"));
        mInf.getSCInf().getMediaSaveService()
                .processLocal(new MediaSaveService.OnLocalSaveByTimeListener() {

                    @Override
                    public void onPreExecute() {}

                    @Override
                    public void onPostExecute(Uri uri) {
                        // The video state is read when the save completes, then passed to the
                        // after-save handling.
                        boolean needCheckVideoState = ST.get().checkVidSt(0);
                        //after save image setting
                        mInf.getSCInf().doAfterSaveImageSavers(uri, needCheckVideoState);
                    }

                    @Override
                    public Uri onLocalSave(String date) {
                        // Frames go to the temp directory, not to the current directory that
                        // SaveImageCmd uses.
                        String dirPath = mInf.getSCInf().getTempDir(
                                mInf.getSCInf().getCurStorage());

                        CamLog.d("CameraApp", "[jumpcut]-filename- onLocalSaveByTime dir = " + dirPath
                                + ", markTime = " + date);
                        final String fileName = mInf.getSCInf().getFileNameByTime(true,
                                dirPath, date);

                        // The ".jpg" here has to match the suffix doSaveImage adds, so that the
                        // GIF engine receives the real file path.
                        mSavedFilePath = dirPath + fileName+".jpg";

                        // The path is registered before the file is written. The cast assumes the
                        // "JUMPCUT_GIF" engine is a JumpCutGifMgr; with no engine, registration is
                        // skipped.
                        EngineBaseImpl engine = mInf.getSCInf().getEngine("JUMPCUT_GIF");
                        JumpCutGifMgr gifMgr = null;
                        if (engine != null) {
                            gifMgr = (JumpCutGifMgr) engine;
                        }
                        if (gifMgr != null) {
                            gifMgr.addFilePath(mSavedFilePath);
                        }

                        Uri uri = doSaveImage(mData, mExtraExif, dirPath, fileName);
                        // After this call, running the command again would pass null buffers to
                        // doSaveImage.
                        unbind(); // 인자값도 여기서 해제됩니다.
                        return uri;
                    }
                }, markTime);
    }

    /**
     * Clears only the buffers; the camera id and work id stay.
     */
    public void unbind() {
        mData = null;
        mExtraExif = null;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    protected Uri doSaveImage(byte[] data, byte[] extraExif, String dirPath, String fileName) {
        fileName += ".jpg";
        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();
        final int exifDegree = saveImageInfo.getExifDegree();

        byte[] saveJpeg = null;

        // Without framework shot, ImgMgr post-processes and flips the JPEG using the exif degree;
        // with it, the frame is saved unchanged.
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
                mInf.getSCInf().getCurrentLocation(), exifDegree, exif, false, true);
        // Post-process framework work is only logged here; unlike SaveImageCmd, the uri is never
        // handed back to the solution.
        if (saveImageInfo.isPostProcess()) {
            CamLog.e("CameraApp", "[FmkShot]FlashJumpCut is not support Post Process");
        }
        // Ends the framework work and nulls the exif, after the write has used it.
        saveImageInfo.clear();
        mInf.getSCInf().checkSaveUri(uri);

        FileNamer.get().removeFileNameInSaving(dirPath + fileName);

        CamLog.d("CameraApp", "Jpeg uri = " + uri);

        //Notify
        mInf.getSCInf().doSaveImageAfter(uri,
                Utils.getCameraModeColumn(fileName,
                        mInf.getSCInf().getCurShotMode()));

        // While recording, the frame's size counts against the video's max size. File.length() is
        // 0 for a missing file, and that case is skipped.
        if (VideoRecorder.isRecording()) {
            File f = new File(dirPath + fileName);
            long imageSizeByte = f.length();
            CamLog.d("CameraApp", "changeMaxFileSize = " + imageSizeByte);
            if (imageSizeByte > 0) {
                VideoRecorder.changeMaxFileSize(imageSizeByte);
            }
        }

        // Unlike SaveImageCmd, there is no storage manager null check before this call.
        mInf.getSCInf().checkStorage(0,
                mInf.getSCInf().getCurStorage(), false);

        return uri;
    }
}
