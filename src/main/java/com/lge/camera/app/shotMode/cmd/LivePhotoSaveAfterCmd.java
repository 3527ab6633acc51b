/*
 * Finishes a live photo after its encoding completes. run hides the shot indicator, passes
 * post-processing info to the solution client when needed, releases the file name, and runs the
 * save-after, storage and gallery updates. It then dismisses a visible saving dialog and acts on
 * its type. Afterwards unbind clears every field, so a second run finds a null info and only hides
 * the indicator.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.file.FileNamer;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.LivePhotoImageUriInfo;
import com.lge.camera.util.Utils;

public class LivePhotoSaveAfterCmd extends CommandWrapper {
    private LivePhotoImageUriInfo mInfo = null;
    private int mFrameCnt = 0;
    private Uri mSavedUri = null;
    private long mFmkShotWorkId = 0;

    /**
     * info must be non-null here because its mUri is read at once and kept as the Uri to save.
     */
    public LivePhotoSaveAfterCmd(CtxInf inf, LivePhotoImageUriInfo info, int frameCount, long fmkShotWorkId) {
        super(inf);
        mInfo = info;
        mFrameCnt = frameCount;
        mSavedUri = info.mUri;
        mFmkShotWorkId = fmkShotWorkId;
    }

    @Override
    public void run() {
        onLivePhotoEncodeAfter(mInfo, mFrameCnt);
        unbind();
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    /**
     * Clears the stored info, Uri, frame count and work id so the command holds no references once
     * it has run.
     */
    public void unbind() {
        mInfo = null;
        mFrameCnt = 0;
        mSavedUri = null;
        mFmkShotWorkId = 0;
    }

    protected void onLivePhotoEncodeAfter(LivePhotoImageUriInfo info, int frameCount) {
        CamLog.d("CameraApp", "-Live Photo- onLivePhotoEncodeAfter, info = " + info + ", frameCount = " + frameCount);

        mInf.getSCInf().setLivePhotoShotIndicatorVisibility(false);
        if (info == null) {
            CamLog.w("CameraApp", "-Live Photo- LivePhotoImageUriInfo is null");
            return;
        }

        CamLog.d("CameraApp", "-Live Photo- info.mIsPostProcessing ? " + info.mIsPostProcessing + ", mSavedUri : " + mSavedUri + ", fmkShotWorkId : " + mFmkShotWorkId);

        Uri uri = mSavedUri;
        // Post-processing info is handed over only when the image needs it and a nonzero work id
        // was given.
        if (info.mIsPostProcessing && mFmkShotWorkId != 0) {
            SolutionClientManager.getInstance(mInf.getSCInf().getActCtx()).setPostProcessLivePhotoImageInfo(mFmkShotWorkId, info);
        }

        mInf.getSCInf().checkSaveUri(uri);
        // The name in saving is tracked with a ".jpg" suffix, so the same suffix is added here and
        // for the mode column.
        FileNamer.get().removeFileNameInSaving(info.mFileName + ".jpg");

        int addColumn = Utils.getCameraModeColumn(info.mFileName + ".jpg", mInf.getSCInf().getCurShotMode());
        mInf.getSCInf().doSaveImageAfter(uri, addColumn);
        mInf.getSCInf().checkStorage(0, mInf.getSCInf().getCurStorage(), false);

        // update share panel, gallery btn
        mInf.getSCInf().doAfterSaveImageSavers(uri, !ST.get().isRecState());

        // Dialog type 1 finishes the activity only when the FINISH state is valid; type 2 opens
        // the gallery; any other type is only dismissed.
        if (mInf.getSCInf().isRotateDialogVisible(5)) { // saving dialog
            int type = mInf.getSCInf().getSaveInfo().getWaitSavingDialogType();
            CamLog.d("CameraApp", "-Live photo- waitSavingDialogType = " + type);
            mInf.getSCInf().onDismissRotateDialog();
            if (type == 1) {
                if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                    mInf.getSCInf().getAct().finish();
                }
            } else if (type == 2) {
                GalleryBtn galleryBtn = mInf.getSCInf().getGalleryBtn();
                if (galleryBtn != null) {
                    galleryBtn.launchGallery(0);
                }
            }
        }
    }
}
