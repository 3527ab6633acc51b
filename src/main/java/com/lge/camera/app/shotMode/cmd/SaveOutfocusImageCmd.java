/*
 * Saves an out-of-focus capture: the processed image is written through
 * FileManager.addOutfocusImage together with the original image and extra data. The usual
 * after-save steps then run and, if requested, the uri is broadcast. XMP goes either into the JPEG
 * bytes or onto the EXIF, depending on the framework shot solution. The mode column, effect type,
 * tag and send-uri flag are read inside the save, so their setters must be called before it runs.
 */
package com.lge.camera.app.shotMode.cmd;

import android.content.Intent;
import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.XMPWriter;

public class SaveOutfocusImageCmd extends SaveImageCmd {

    protected byte[] mOriginalImage = null;
    protected byte[] mExtraData = null;
    protected int mModeColumn = 0;
    protected int mEffectType = 0;
    protected Short mTag = null;
    protected String mXmp = null;
    private boolean mNeedSendUri = false;

    public SaveOutfocusImageCmd(CtxInf ctxInf, byte[] originalImage, byte[] extraData, byte[] processedImage,
                                final byte[] extraDataVal, String xmp, int cameraId) {
        // The extraData parameter goes to the parent as the extra EXIF bytes, while extraDataVal
        // is what mExtraData keeps for addOutfocusImage.
        super(ctxInf, processedImage, extraData, cameraId);
        mOriginalImage = originalImage;
        mExtraData = extraDataVal;
        mXmp = xmp;
    }

    public SaveOutfocusImageCmd(CtxInf ctxInf, byte[] originalImage, byte[] extraData, byte[] processedImage,
                                final byte[] extraDataVal, String xmp, int cameraId,
                                final long fmkShotWorkId) {
        super(ctxInf, processedImage, extraData, cameraId, fmkShotWorkId);
        mOriginalImage = originalImage;
        mExtraData = extraDataVal;
        mXmp = xmp;
    }

    public void setModeColumn(int modeColumn) {
        mModeColumn = modeColumn;
    }

    public void setEffectType(int effectType) {
        mEffectType = effectType;
    }

    public void setTag(Short tagValue) {
        mTag = tagValue;
    }

    @Override
    protected Uri doSaveImage(byte[] data, byte[] ExifByteForSavingImage,
                              String dir, String fileName) {
        String fullName = fileName + ".jpg";
        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();
        int orientation = saveImageInfo.getExifDegree();
        // The scene capture type takes whatever setTag stored, which is null by default.
        exif.setTag(exif.buildTag(ExifInterface.TAG_SCENE_CAPTURE_TYPE, mTag));

        byte[] xmpImage;
        // Without the framework shot solution, XMPWriter embeds the XMP into the bytes; with it,
        // the bytes stay as they are and the XMP is carried on the EXIF.
        if( !FunctionProperties.isEnableFrameworkShotSolution() ) {
            xmpImage = XMPWriter.insertOutfocusXMP(data, mXmp);
        } else {
            xmpImage = data;
            exif.setXmp(mXmp);
        }
        mInf.getSCInf().updateThumbnail(exif, orientation, false);
        Uri uri = FileManager.addOutfocusImage(xmpImage, ExifByteForSavingImage,
                mInf.getSCInf().getActCtx().getContentResolver(), dir, fullName,
                System.currentTimeMillis(), mInf.getSCInf().getCurrentLocation(), orientation, exif,
                mOriginalImage, null, mExtraData, mModeColumn, mEffectType);

        // Post-processing is not expected on this path; it is only logged, and the image has
        // already been saved.
        if (saveImageInfo.isPostProcess()) {
            CamLog.e("CameraApp", "Wrong process");
        }
        saveImageInfo.clear();
        this.mInf.getSCInf().checkSaveUri(uri);
        FileNamer.get().removeFileNameInSaving(dir + fullName);

        CamLog.d("CameraApp", " Jpeg uri = " + uri);

        // The mode column for post-save handling is derived from the file name and the current
        // shot mode.
        this.mInf.getSCInf().doSaveImageAfter(uri, Utils.getCameraModeColumn(fullName, this.mInf.getSCInf().getCurShotMode()));
        this.mInf.getSCInf().checkStorage(0, this.mInf.getSCInf().getCurStorage(), false);
        afterSavingImage(uri);

        return uri;
    }

    protected void afterSavingImage(Uri uri) {
        if (mNeedSendUri) {
            sendUri(uri);
        }
    }

    public void needToSendUri(boolean flag) {
        mNeedSendUri = flag;
    }

    /**
     * Broadcasts the depth-content action with the uri as its data; this is reached only after
     * needToSendUri(true).
     */
    private void sendUri(Uri uri) {
        CamLog.d("CameraApp", " send uri to Gallery");
        Intent intent = new Intent("com.lge.camera.action.ACTION_NEW_GDEPTH_CONTENT", uri);
        intent.addFlags(16777216);
        mInf.getSCInf().getActCtx().sendBroadcast(intent);
    }
}
