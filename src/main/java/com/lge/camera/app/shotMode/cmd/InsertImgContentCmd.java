/*
 * Registers a saved image with the media content resolver through FileManager and returns the new
 * Uri from returnableExecute. For the first image of a burst it also stores that Uri and file name
 * in SaveInfo and clears the first-burst flag.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.ImageRegisterRequest;
import com.lge.camera.util.CamLog;

public class InsertImgContentCmd extends CommandWrapper {
    private Uri mUri = null;
    /**
     * Must be non-null, since run reads its fields directly.
     */
    private ImageRegisterRequest mIrr = null;

    public InsertImgContentCmd(CtxInf inf, ImageRegisterRequest irr) {
        super(inf);
        mIrr = irr;
    }

    @Override
    public void run() {
        mUri = FileManager.registerImageUri(mInf.getSCInf().getActCtx().getContentResolver(), mIrr.mDirectory, mIrr.mFileName, mIrr.mDateTaken, mIrr.mLocation, mIrr.mDegree,
                mIrr.mExifSize, mIrr.mIsBurstShot);
        SaveInfo si = mInf.getSCInf().getSaveInfo();
        if (si != null && si.isFirstBurstShot()) {
            // this is first burst image.
            si.setFirstBurstUri(mUri);
            si.setBurstShotFileName(mIrr.mFileName);
            // Clearing the flag keeps later burst images from replacing the first burst Uri and
            // name.
            si.setFirstBurstShot(false);
        }

        mInf.getSCInf().checkSaveUri(mUri);
        CamLog.d("CameraApp", "insertImageContent. - end, resultUri = " + mUri);
    }

    @Override
    public Object returnableExecute() {
        run();
        return mUri;
    }
}
