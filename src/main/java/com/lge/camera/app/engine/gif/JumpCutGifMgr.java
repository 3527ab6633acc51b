/*
 * Builds a GIF from every temp JPEG of one jump-cut run. addFilePath collects paths under the
 * object lock, and setGifShotCount sets how many to expect. executeGifMake defers while the saver
 * queue is busy or fewer paths than expected have arrived. Otherwise it copies and resets the list
 * and, on the thread pool, encodes the frames as file uris. It then deletes each temp file and its
 * MediaStore row and finishes in onGifMade on the UI thread. mIsGIFEncoding blocks a second run
 * until that callback.
 */
package com.lge.camera.app.engine.gif;

import android.net.Uri;
import android.provider.MediaStore;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF from the jump-cut frames: the temp JPEG paths of one run are collected, and at its end the
 * frames, in shot order, become one GIF in the current storage; the temp frames and their rows are
 * deleted after.
 */
public class JumpCutGifMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    /**
     * Stored by GifEncoder as 30 hundredths of a second per frame.
     */
    private static final int FRAME_DELAY_MS = 300;

    private volatile boolean mIsGIFEncoding = false;
    private ArrayList<String> mGifFileList = null;
    /**
     * The number of shots in the run; executeGifMake waits until this many paths are saved.
     */
    private int mGifShotCount = 0;

    public JumpCutGifMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
    }

    private ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void unbind() {
        mGifFileList = null;
    }

    public synchronized void createGifFileListArray() {
        mGifFileList = new ArrayList<String>();
        mGifShotCount = 0;
    }

    /**
     * Keeps the list object, so later addFilePath calls still collect; unbind drops it instead.
     */
    public synchronized void resetGifFileListArray() {
        if (mGifFileList != null) {
            mGifFileList.clear();
        }
        mGifShotCount = 0;
    }

    /**
     * Paths are accepted even during encoding; they go into the cleared list for the next run.
     */
    public synchronized void addFilePath(String path) {
        if (path != null && mGifFileList != null) {
            mGifFileList.add(path);
        }
    }

    public synchronized boolean isGifListEmpty() {
        return mGifFileList == null || mGifFileList.isEmpty();
    }

    public void setGifShotCount(int count) {
        mGifShotCount = count;
    }

    public boolean isGIFEncoding() {
        return mIsGIFEncoding;
    }

    /**
     * Waits behind the saving dialog (type 4) while shots of the run are still being saved; the
     * queue-empty callback calls it again.
     */
    public void executeGifMake() {
        if (mIsGIFEncoding) {
            return;
        }
        final ArrayList<String> paths;
        synchronized (this) {
            int saved = mGifFileList == null ? 0 : mGifFileList.size();
            // With 5 shots expected and 3 paths saved, the call shows the dialog and returns, and
            // the queue-empty callback calls it again.
            if (getSCInf().getImageSaverQueueCount() > 0 || saved < mGifShotCount) {
                CamLog.d("CameraApp", "[jumpcut] wait saving, saved " + saved + " of " + mGifShotCount);
                getSCInf().getSaveInfo().setWaitSavingDialogType(4);
                getSCInf().showProgressDialog(true, 0, 3);
                return;
            }
            paths = mGifFileList == null ? new ArrayList<String>() : new ArrayList<String>(mGifFileList);
            // The reset runs under the same lock and also sets the expected count to 0, so the
            // check above passes until setGifShotCount is called again.
            resetGifFileListArray();
        }
        final List<Uri> frames = new ArrayList<Uri>();
        for (String path : paths) {
            // All frames are used in collection order, with no sampling.
            frames.add(Uri.fromFile(new File(path)));
        }
        mIsGIFEncoding = true;
        getSCInf().showProgressDialog(true, 0, 3);
        getSCInf().submitThreadPool(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                String dir = getSCInf().getCurDir();
                if (dir != null && frames.size() > 1) {
                    File dirFile = new File(dir);
                    dirFile.mkdirs();
                    File out = new File(dirFile, GifMaker.makeFileName());
                    if (GifMaker.encode(getSCInf().getActCtx().getContentResolver(), frames, out,
                            GifMaker.MAX_SIDE, FRAME_DELAY_MS) > 0) {
                        uri = GifMaker.insertImage(getSCInf().getActCtx().getContentResolver(), out);
                    }
                }
                // Cleanup runs whether or not the GIF was made, so the temp frames never outlive
                // the run.
                for (String path : paths) {
                    getSCInf().getActCtx().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                    new File(path).delete();
                }
                final Uri result = uri;
                getSCInf().runOnUiThread(new HandlerRunnable(JumpCutGifMgr.this) {
                    @Override
                    public void handleRun() {
                        onGifMade(result);
                    }
                });
            }
        });
    }

    private void onGifMade(Uri uri) {
        CamLog.i("CameraApp", "[jumpcut] GIF made : " + uri);
        mIsGIFEncoding = false;
        if (getSCInf().getSaveInfo().getWaitSavingDialogType() == 4) {
            getSCInf().getSaveInfo().setWaitSavingDialogType(0);
        }
        getSCInf().showProgressDialog(false, 0, 3);
        // Unlike GifMgr, setContentsAddedAvailable is not called.
        if (uri != null) {
            getSCInf().notifyNewMedia(uri);
            getSCInf().updateThumbnail(uri, true, false);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        getSCInf().removePostRunnable(runnable);
    }
}
