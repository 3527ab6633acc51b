/*
 * Turns one burst-shot frame into an ImageRegisterRequest, which returnableExecute returns after
 * run, or null when the frame cannot be named. A counter of 1 starts the burst by recording the
 * storage and directory in the shared SaveInfo and marking the take time. Every frame, including
 * the first, is named from that stored directory and storage, so later frames depend on what the
 * first one left there. The frame's EXIF orientation drives the flip conversion and the thumbnail
 * update before the request is filled.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.FileNamer;
import com.lge.camera.file.ImageRegisterRequest;
import com.lge.camera.file.ImgMgr;
import com.lge.camera.file.SaveRequest;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.util.CamLog;

public class SaveImgForImgRegisterCmd extends CommandWrapper {

    private SaveRequest mSr = null;
    private ImageRegisterRequest mImageRegisterRequest = null;

    public SaveImgForImgRegisterCmd(CtxInf ctxInf, SaveRequest saveRequest) {
        super(ctxInf);
        mSr = saveRequest;
    }

    @Override
    public void run() {
        if (mSr == null) {
            mImageRegisterRequest = null;
            return;
        }
        int counter = mSr.countBurstshot;
        SaveInfo saveInfo = mInf.getSCInf().getSaveInfo();
        if (saveInfo == null) {
            CamLog.w("CameraApp", "SaveInfo is null, return.");
            return;
        }

        if (counter == 1) {
            saveInfo.setFirstBurstShot(true);
            saveInfo.setFirstBurstStorage(mInf.getSCInf().getCurStorage());
            // Storage value 1 selects the internal directory; any other value uses the current
            // directory.
            String burstFilePath = mInf.getSCInf().getCurStorage() != 1 ? mInf.getSCInf()
                    .getCurDir() : mInf.getSCInf().getInternalDir();
            saveInfo.setFirstBurstDirectoryPath(burstFilePath);
            FileNamer.get().markTakeTime("mode_burst");
        }
        if (saveInfo.getFirstBurstDirectoryPath() == null) {
            mImageRegisterRequest = null;
            return;
        }
        // Naming uses the storage and directory stored at the first frame plus the counter, so
        // every frame of one burst lands in the same place even if the current storage changes
        // mid-burst.
        String multiShotFilename = FileNamer.get().getFileNewNameMultiShot(mInf.getSCInf()
                .getActCtx(), 0,
                saveInfo.getFirstBurstStorage(), saveInfo.getFirstBurstDirectoryPath(),
                false, "mode_burst", counter);
        CamLog.d("CameraApp", "output fileName = " + multiShotFilename + ".jpg");

        String fullName = multiShotFilename + ".jpg";

        GalleryBtn galleryBtn = mInf.getSCInf().getGalleryBtn();
        if (galleryBtn != null) {
            galleryBtn.setLastBurstFileName(saveInfo.getFirstBurstDirectoryPath() + fullName);
        }

        ExifInterface exif = Exif.readExif(mSr.data);
        // The orientation read from EXIF is written back into the SaveRequest and then drives the
        // flip and the thumbnail.
        mSr.degree = Exif.getOrientation(exif);
        byte[] data = mSr.data;
        data = ImgMgr.get(mInf.getSCInf()).checkPostProcessAndMakeJpegFlip(mInf.getSCInf().getCamCtx().getCameraId(), mSr.degree, data, exif);
        mInf.getSCInf().updateThumbnail(exif, mSr.degree, true);
        ImageRegisterRequest irr = new ImageRegisterRequest();

        irr.mDirectory = saveInfo.getFirstBurstDirectoryPath();
        irr.mFileName = fullName;
        irr.mDateTaken = mSr.dateTaken;
        irr.mLocation = mInf.getSCInf().getCurrentLocation();
        irr.mDegree = mSr.degree;
        irr.mExifSize = Exif.getExifSize(exif);
        irr.mIsBurstShot = true;
        irr.mUpdateThumbnail = mSr.updateThumbnail;
        // mExif is read from the original bytes, while mConvertJpeg holds the converted ones.
        irr.mExif = exif;
        irr.mConvertJpeg = data;
        irr.mExtraExif = mSr.extraExif;
        mImageRegisterRequest = irr;
    }

    @Override
    public Object returnableExecute() {
        run();
        return mImageRegisterRequest;
    }
}
