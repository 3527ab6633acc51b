/*
 * Saves a depth capture as a JPEG that carries XMP metadata and an extension block built from the
 * extension string and uid, and stores the original image and the depth image with it. Only the
 * save step of the inherited command is replaced; mXmp, mTag, mOriginalImage and the other extra
 * fields come from the parent. The framework shot flag decides where the XMP goes: without it the
 * XMP is merged into the JPEG bytes, and with it the XMP is attached to the exif object. After the
 * write it releases the framework work, drops the in-saving filename, notifies the shot context
 * and checks storage.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.FileNamer;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DDepthUtil;
import com.lge.camera.util.Utils;

public class SaveDDepthImageCmd extends SaveOutfocusImageCmd {

    /**
     * Extension string and uid; both paths combine them with the XMP to build the extension data.
     */
    private String mExtension = null;
    private String mUid = null;
    /**
     * Depth map bytes, written next to the main image by addOutfocusImage.
     */
    private byte[] mDepthImage = null;

    /**
     * Same field setup as the other constructor; the only difference is that no framework work id
     * goes to the parent.
     */
    public SaveDDepthImageCmd(final CtxInf ctx, final byte[] data,
            byte[] depthImage, final byte[] extraExif,
            byte[] xmp, byte[] originalImage, String tag, int cameraId, String extension, String uid) {
        super(ctx, data, extraExif, xmp, originalImage, tag, cameraId);
        mExtension = extension;
        mUid = uid;
        mDepthImage = depthImage;
    }

    public SaveDDepthImageCmd(final CtxInf ctx, final byte[] data,
            byte[] depthImage, final byte[] extraExif, byte[] xmp, byte[] originalImage,
            String tag, int cameraId, String extension, String uid,
            final long fmkShotWorkId) {
        super(ctx, data, extraExif, xmp, originalImage, tag, cameraId, fmkShotWorkId);
        mExtension = extension;
        mUid = uid;
        mDepthImage = depthImage;
    }

    @Override
    protected Uri doSaveImage(byte[] data, byte[] extraExif, String dirPath, String fileName) {
        // The caller passes a bare name; the suffixed name is used for the write, the in-saving
        // removal and the mode column lookup.
        fileName += ".jpg";
        SaveImageInfo saveImageInfo = new SaveImageInfo(data, mInf.getSCInf(), mCameraId, mFmkShotWorkId);
        ExifInterface exif = saveImageInfo.getExif();
        final int exifDegree = saveImageInfo.getExifDegree();
        // The inherited mTag is recorded as the scene capture type in the saved exif.
        exif.setTag(exif.buildTag(ExifInterface.TAG_SCENE_CAPTURE_TYPE, mTag));

        byte[] saveJpeg = data;
        // Without framework shot, the XMP and extension are merged into the JPEG bytes. With it,
        // the bytes are saved as they are, and the XMP and extension ride on the exif object.
        if (!FunctionProperties.isEnableFrameworkShotSolution()) {
            saveJpeg = DDepthUtil.insertOutfocusXMP(data, mXmp, mExtension, mUid);
        } else {
            exif.setXmp(mXmp);
            exif.setXmpExtensition(DDepthUtil.getExtensionByteArr(mExtension, mUid));
        }
        mInf.getSCInf().updateThumbnail(exif, exifDegree, false);

        //Save Image
        Uri uri = FileManager.addOutfocusImage(saveJpeg, extraExif,
                mInf.getSCInf().getActCtx().getContentResolver(), dirPath,
                fileName, System.currentTimeMillis(),
                mInf.getSCInf().getCurrentLocation(), exifDegree, exif, mOriginalImage,
                mDepthImage, mExtraData, mModeColumn, mEffectType);
        // clear ends the framework work; the exif is not used past the save.
        saveImageInfo.clear();

        mInf.getSCInf().checkSaveUri(uri);

        FileNamer.get().removeFileNameInSaving(dirPath + fileName);

        CamLog.d("CameraApp", " Jpeg uri = " + uri);

        //Notify
        mInf.getSCInf().doSaveImageAfter(uri, Utils
                .getCameraModeColumn(fileName, mInf.getSCInf().getCurShotMode()));

        if (mInf.getSCInf().getStorageMgr() != null){
            mInf.getSCInf().checkStorage(0,
                    mInf.getSCInf().getCurStorage(), false);
        }

        // Inherited post-save hook; it runs last, after the notification and the storage check.
        afterSavingImage(uri);

        return uri;
    }
}
