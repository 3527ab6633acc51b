/*
 * Saves a sticker-mode JPEG whose bytes, extra EXIF, camera id, degree and image size come from
 * the constructors or setters, which must be called before run. run follows the same queued
 * pattern as the live photo command: a local save picks the directory and a time-based name,
 * doSaveImage writes the file, unbind drops the buffers, and onPostExecute passes the uri on. EXIF
 * is built anew from the image size and degree, or read from the JPEG when either is unavailable.
 */
package com.lge.camera.app.shotMode.cmd;

import android.location.Location;
import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.Exif.SupportedExif;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class SaveStickerImageCmd extends CommandWrapper {

    protected byte[] mData = null;
    protected byte[] mExtraExif = null;
    protected int mCameraId = 0;
    protected int mExifDegree = 0;
    /**
     * Width is at index 0 and height at index 1; the array is filled lazily from the GL preview
     * size when left null.
     */
    private int[] mImageSize = null;

    public SaveStickerImageCmd(CtxInf ctxInf) {
        super(ctxInf);
    }

    public SaveStickerImageCmd(CtxInf ctxInf, byte[] data, byte[] ExifByteForSavingImage,
                               int cameraId, int degree) {
        super(ctxInf);
        mData = data;
        mExtraExif = ExifByteForSavingImage;
        mCameraId = cameraId;
        mExifDegree = degree;
    }

    public SaveStickerImageCmd(CtxInf ctxInf, byte[] data, byte[] ExifByteForSavingImage,
                               int cameraId, int degree, int[] imageRatio) {
        this(ctxInf, data, ExifByteForSavingImage, cameraId, degree);
        mImageSize = imageRatio;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public void setExtraExif(byte[] ExifByteForSavingImage) {
        mExtraExif = ExifByteForSavingImage;
    }

    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public void setExifDegree(int degree) {
        mExifDegree = degree;
    }

    public void setImageSize(int[] imageRatio) {
        mImageSize = imageRatio;
    }

    @Override
    public void run() {
        CamLog.d("CameraApp", "saveImage - start");
        MediaSaveService mediaSaveService = this.mInf.getSCInf().getMediaSaveService();
        if (mediaSaveService == null) {
            return;
        }

        // A missing service or a full queue drops the save silently.
        if (mediaSaveService.isQueueFull()) {
            return;
        }

        final String markTime = FileNamer.get().getTakeTime(this.mInf.getSCInf().getSettingValue("key_mode"));
        mediaSaveService.processLocal(
                new MediaSaveService.OnLocalSaveByTimeListener() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public Uri onLocalSave(String dateTaken) {
                        String dir = SaveStickerImageCmd.this.mInf.getSCInf().getCurDir();
                        CamLog.d("CameraApp", "-filename- onLocalSaveByTime dir = " + dir + ", markTime = " + dateTaken);
                        String fileName = SaveStickerImageCmd.this.mInf.getSCInf().getFileNameByTime(true, dir, dateTaken);
                        // mExifDegree sets the orientation used for the flip, the thumbnail and
                        // the stored file.
                        Uri uri = doSaveImage(mData, mExtraExif, dir, fileName, mExifDegree);
                        unbind();

                        return uri;
                    }

                    @Override
                    public void onPostExecute(Uri uri) {
                        boolean isReviewState = ST.get().checkVidSt(0);
                        SaveStickerImageCmd.this.mInf.getSCInf().doAfterSaveImageSavers(uri, isReviewState);
                    }
                }, markTime);
    }

    public void unbind() {
        mData = null;
        mExtraExif = null;
    }

    /**
     * Returns null because the uri only reaches onPostExecute after the queued save.
     */
    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    protected Uri doSaveImage(byte[] data, byte[] ExifByteForSavingImage,
                              String dir, String fileName, int degree) {
        String fullName = fileName + ".jpg";
        ExifInterface exif = getExifForSticker(data, degree);
        data = ImgMgr.get(mInf.getSCInf()).checkPostProcessAndMakeJpegFlip(mCameraId, degree, data, exif);
        mInf.getSCInf().updateThumbnail(exif, degree, false);
        // Unlike the live photo path, this write always happens, with the final flag fixed to
        // true.
        Uri uri = FileManager.addJpegImage(data, ExifByteForSavingImage,
                mInf.getSCInf().getActCtx().getContentResolver(), dir, fullName,
                System.currentTimeMillis(), mInf.getSCInf().getCurrentLocation(), degree, exif, false, true);
        // After saving, the uri is checked, the name leaves the in-saving list, post-save handling
        // gets the mode column derived from the name, and storage is rechecked.
        this.mInf.getSCInf().checkSaveUri(uri);
        FileNamer.get().removeFileNameInSaving(dir + fullName);

        CamLog.d("CameraApp", "Jpeg uri = " + uri + " / exifDegree : " + degree);

        this.mInf.getSCInf().doSaveImageAfter(uri, Utils.getCameraModeColumn(fullName, this.mInf.getSCInf().getCurShotMode()));
        this.mInf.getSCInf().checkStorage(0, this.mInf.getSCInf().getCurStorage(), false);

        return uri;
    }

    private ExifInterface getExifForSticker(byte[] data, int degree) {
        // Capabilities are queried for the camera id of the camera context, not mCameraId, and the
        // last three support flags are fixed to true.
        SupportedExif supportedExif = new SupportedExif(CameraDeviceUtils.isFocusAreaSupported(this.mInf.getSCInf().getCamCtx().getCameraId()),
                CameraDeviceUtils.isFlashSupported(this.mInf.getSCInf().getCamCtx().getCameraId()),
                CameraDeviceUtils.isWBSupported(this.mInf.getSCInf().getCamCtx().getCameraId()),
                CameraDeviceUtils.isMeteringAreaSupported(this.mInf.getSCInf().getCamCtx().getCameraId()),
                CameraDeviceUtils.isZoomSupported(this.mInf.getSCInf().getCamCtx().getCameraId()),
                true, true, true);

        if (mImageSize == null) {
            // The fallback size is stored in the field, so later saves by this command reuse it.
            mImageSize = mInf.getSCInf().getGLCtx().getGLRenderingPreviewSize();
        }

        // A degree of -1 or an unknown size means the EXIF already in the JPEG is kept as is.
        if (mImageSize == null || degree == -1) {
            return Exif.readExif(data);
        }

        Location loc = mInf.getSCInf().getCurrentLocation();
        // createExif receives the width, height, camera parameters, current location and degree,
        // plus the focal length of the camera context's camera.
        ExifInterface exif = Exif.createExif(data, mImageSize[0], mImageSize[1],
                mInf.getSCInf().getCamCtx().getParameters(), loc, degree,
                -1, supportedExif, (short) 0,
                Float.valueOf(CameraDeviceUtils.getFocalLength(mInf.getSCInf().getCamCtx().getCameraId())));
        // Pixel dimensions are set again from the size; for example, {4000, 3000} gives X 4000 and
        // Y 3000.
        exif.setTagValue(ExifInterface.TAG_PIXEL_X_DIMENSION, Integer.valueOf(mImageSize[0]));
        exif.setTagValue(ExifInterface.TAG_PIXEL_Y_DIMENSION, Integer.valueOf(mImageSize[1]));
        return exif;
    }
}
