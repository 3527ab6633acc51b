/*
 * Saves a capture delivered as a YUV buffer as a HEIC file, reusing SaveImageCmd's queueing and
 * replacing only the save step. It works only under the framework shot solution; otherwise, or
 * when the YUV buffer is null, doSaveImage returns null and writes nothing. Exif comes from
 * SaveImageInfo and the framework work id, the exif thumbnail is rebuilt from the YUV buffer, and
 * FileManager.addHeifImage writes the file using the width, height and stride.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.nio.ByteBuffer;

public class SaveHeifImageCmd extends SaveImageCmd {
    /**
     * Raw YUV frame; width, height and stride below describe its layout and go to both the
     * thumbnail update and the file write.
     */
    protected ByteBuffer mYuvData = null;
    private int mWidth;
    private int mHeight;
    private int mStride;

    public SaveHeifImageCmd(final CtxInf ctx, final ByteBuffer yuvData,
                      final byte[] extraExif, int width, int height, int stride, int cameraId, final long fmkShotWorkId) {
        // The JPEG data is null because the frame is YUV. With work id 0, SaveImageInfo therefore
        // builds exif from the camera parameters.
        super(ctx, null, extraExif, cameraId, fmkShotWorkId);
        mYuvData = yuvData;
        mWidth = width;
        mHeight = height;
        mStride = stride;
    }

    @Override
    public void unbind() {
        // The YUV buffer is also dropped, so a second save returns null.
        super.unbind();
        mYuvData = null;
    }

    @Override
    protected Uri doSaveImage(byte[] data, byte[] extraExif, String dirPath, String fileName) {
        if (!FunctionProperties.isEnableFrameworkShotSolution()) {
            return null;
        }

        if (mYuvData == null) {
            return null;
        }

        Uri uri;
        String ext = ".heic";
        // The ".heic" name is used for the write, the in-saving removal and the mode column.
        String saveName = fileName + ext;

        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();

        final int exifDegree = saveImageInfo.getExifDegree();
        // Replaces the exif thumbnail with one made from the YUV frame, before the thumbnail and
        // file are updated.
        Exif.updateHeifThumbnail(exif, mYuvData, mWidth, mHeight, mStride);

        mInf.getSCInf().updateThumbnail(exif, exifDegree, false);
        uri = FileManager.addHeifImage(mYuvData, extraExif,
                                                  mInf.getSCInf().getActCtx().getContentResolver(),
                                                  dirPath, saveName,
                                                  System.currentTimeMillis(),
                                                  mInf.getSCInf().getCurrentLocation(),
                                                  exifDegree, exif, true, mWidth, mHeight, mStride);

        // Post-process work is not expected for HEIF; it is only logged and is not handed back.
        if (saveImageInfo.isPostProcess()) {
            CamLog.e("CameraApp", "[FmkShot]Wrong process");
        }

        saveImageInfo.clear();
        // This path re-enables gallery launch directly rather than calling checkSaveUri as the
        // JPEG paths do.
        if (mInf.getSCInf().getGalleryBtn() != null) {
            mInf.getSCInf().getGalleryBtn().setLaunchGalleryAvailable(true);
        }

        FileNamer.get().removeFileNameInSaving(dirPath + saveName);

        CamLog.d("CameraApp", "Jpeg uri = " + uri);

        mInf.getSCInf().doSaveImageAfter(uri,
                Utils.getCameraModeColumn(saveName,
                        mInf.getSCInf().getCurShotMode()));

        mInf.getSCInf().checkStorage(0,
                mInf.getSCInf().getCurStorage(), false);

        return uri;

    }
}
