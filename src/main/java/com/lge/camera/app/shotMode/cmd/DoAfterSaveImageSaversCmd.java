/*
 * Finishes the work after an image has been saved and given a Uri. run records the Uri for the OEM
 * camera intent, notifies and broadcasts the new media, then hands sendCmd a follow-up runnable
 * under code 131. That runnable re-enables gallery launch, updates the thumbnail and forwards the
 * image to an active remote shutter. A null Uri stops everything before any notification.
 */
package com.lge.camera.app.shotMode.cmd;

import android.net.Uri;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.file.FileManager;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.util.CamLog;

public class DoAfterSaveImageSaversCmd extends CommandWrapper {
    private Uri mUri = null;
    /**
     * Read only in the non-OEM path of the follow-up runnable.
     */
    private boolean mIsUpdateThumbnail;

    public DoAfterSaveImageSaversCmd(CtxInf inf, Uri uri, boolean isUpdateThumbnail) {
        super(inf);
        mUri = uri;
        mIsUpdateThumbnail = isUpdateThumbnail;
    }

    @Override
    public void run() {
        if (mUri == null) {
            return;
        }
        CamLog.d("CameraApp", "doAfterSaveImageSavers : " + mUri);
        // update media db
        CamLog.d("CameraApp", "requestNotifyNewMediaonActivity : URI = " + mUri);

        if (mInf.getSCInf().getAct().isLGUOEMCameraIntent()) {
            // Only the OEM camera intent keeps the Uri in SaveInfo.
            mInf.getSCInf().getSaveInfo().setSavedUri(mUri);
        }

        CamLog.d("CameraApp", "notifyNewMedia : URI = " + mUri);
        mInf.getSCInf().notifyNewMedia(mUri);

        // update share panel, gallery btn
        FileManager.broadcastNewMedia(mInf.getSCInf().getActCtx(), mUri, mInf.getSCInf().getAct().isAttachIntent());
        mInf.getSCInf().sendCmd(131, new Runnable() {
            @Override
            public void run() {
                // Gallery launch is enabled in both intent paths; the thumbnail update runs only
                // outside the OEM intent and only when mIsUpdateThumbnail is set.
                final GalleryBtn galleryBtn = mInf.getSCInf().getGalleryBtn();
                if (galleryBtn != null) {
                    galleryBtn.setLaunchGalleryAvailable(true);
                }
                if (!mInf.getSCInf().getAct().isLGUOEMCameraIntent()) {
                    if (mIsUpdateThumbnail && galleryBtn != null) {
                        galleryBtn.doAfterCaptureProcess(mUri, false);
                    }
                } else {
                    // The OEM intent instead posts an empty HandlerRunnable that takes this
                    // command as its owner.
                    mInf.getSCInf().postOnUiThread(new HandlerRunnable(DoAfterSaveImageSaversCmd.this) {
                        @Override
                        public void handleRun() {
                            // nothing to do on the UI thread
                        }
                    });
                }
                // The remote shutter gets the image, and preview sending resumes, only when the
                // feature is supported and the remote shutter state is on.
                if (FunctionProperties.isSupportedRemoteShutter() && mInf.getSCInf().getAct().getRemoteShutterState()) {
                    CamLog.d("CameraApp", "sendCaptureImageToRemoteShutter");
                    mInf.getSCInf().getAct().sendCaptureImageToRemoteShutter(mUri);
                    mInf.getSCInf().getAct().resumeSendingPreviewToRemoteShutter();
                }
            }
        });
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

}
