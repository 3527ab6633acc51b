/*
 * Reacts to a save-queue status report carrying the number of queued items. Under the SaveInfo
 * lock, run either completes a capture that showed progress or, once the count is zero, performs
 * the action the saving dialog was waiting for. doSaveAfterAction maps the wait type to that
 * action and reports whether it ran. checkSavingDialog hides the progress dialog and clears the
 * type.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.engine.gif.JumpCutGifMgr;
import com.lge.camera.app.engine.livePhoto.LivePhotoManagerBase;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;

public class OnQueueStatusCmd extends CommandWrapper {

    /**
     * Count from the report; 0 selects the empty-queue path.
     */
    private int mCount = 0;
    public OnQueueStatusCmd(CtxInf inf, int count) {
        super(inf);
        mCount = count;
    }

    @Override
    public void run() {
        SaveInfo si = mInf.getSCInf().getSaveInfo();
        if (si == null) {
            CamLog.w("CameraApp", "SaveInfo is null, return.");
            return;
        }
        // The lock is taken after the null check and released only at the end of run.
        si.getLock();
        CamLog.d("CameraApp", "onQueueStatus : current queue count = "
                + mCount + " Progress type = "
                + si.getNeedProgressDuringCapture()
                + ", Saving dialog = "
                + si.getWaitSavingDialogType());

        // The progress branch takes priority over the count. It resets the flag and dismisses the
        // dialog only when the pending action ran. Otherwise it finishes the activity if finishing
        // after saving was requested and it is not already finishing. The finish request is
        // cleared in this branch either way.
        if (si.getNeedProgressDuringCapture() > 0) {
            si.setNeedProgressDuringCapture(0);
            if (doSaveAfterAction(si)) {
                checkSavingDialog(si);
            } else {
                if (si.isNeedFinishAfterSaving() && !mInf.getSCInf().getAct().isFinishing()) {
                    mInf.getSCInf().getAct().finish();
                }
            }
            si.setNeedFinishAfterSaving(false);
        } else if (mCount == 0) {
            doSaveAfterAction(si);
            checkSavingDialog(si);
        }
        si.releaseLock();
    }

    /**
     * Returns true when the wait type's action ran. Type 1 finishes the activity unless it is
     * already finishing, and 2 opens the gallery unless a live photo is still unsaved. Types 3 and
     * 7 only report true, 4 starts GIF making, and 6 calls onQFLClicked(30); others, including 0,
     * return false. For example, type 2 with an unsaved live photo returns false, so in the
     * progress branch the dialog and its type stay.
     */
    private boolean doSaveAfterAction(SaveInfo si) {
        if (si == null) {
            return false;
        }
        boolean result = false;
        switch (si.getWaitSavingDialogType()) {
            case 1:
                if (!mInf.getSCInf().getAct().isFinishing()) {
                    mInf.getSCInf().getAct().finish();
                    result = true;
                }
                break;

            case 2:
                LivePhotoManagerBase LPmgr = (LivePhotoManagerBase) mInf.getSCInf().getEngine("LIVE_PHOTO");
                if (LPmgr != null && LPmgr.hasNormalLivePhotoNotSaved()) {
                    // do nothing, because live photo is not saved yet.
                } else {
                    GalleryBtn btn = mInf.getSCInf().getGalleryBtn();
                    if (btn != null) {
                        btn.launchGallery(0);
                        result = true;
                    }
                }
                break;

            case 3:
                result = true;
                break;

            case 4:
                // Photo auto mode with a GIF engine stops here; without the engine it falls
                // through to the jump-cut check.
                if (ModeUtil.isPhotoAutoMode(mInf.getSCInf().getCurShotMode())) {
                    EngineBaseImpl engine = mInf.getSCInf().getEngine("GIF");
                    if (engine != null) {
                        ((GifMgr) engine).executeGifMake();
                        result = true;
                        break;
                    }
                }

                if (mInf.getSCInf().getCurShotMode().contains("mode_flash_jumpcut")) {
                    EngineBaseImpl jm = mInf.getSCInf().getEngine("JUMPCUT_GIF");
                    // A jump-cut mode without its engine leaves the result false.
                    if (jm == null) {
                        break;
                    }
                    ((JumpCutGifMgr) jm).executeGifMake();
                    result = true;
                }
                break;

            case 6:
                mInf.getSCInf().onQFLClicked(30);
                result = true;
                break;

            case 7:
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    private void checkSavingDialog(SaveInfo si) {
        if (si == null) {
            CamLog.w("CameraApp", "SaveInfo is null, return.");
            return;
        }
        // Hides the progress dialog and resets the type only when a wait type was set.
        if (si.getWaitSavingDialogType() > 0) {
            mInf.getSCInf().showProgressDialog(false, 0, 5);
            si.setWaitSavingDialogType(0);
        }
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

}
