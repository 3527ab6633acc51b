/*
 * Offers a GIF made from the shots of the last burst. addUri collects uris under the object lock
 * until executeGifMake takes a sampled copy and nulls the list. setGifVisibility shows the button
 * only when the caller, mGifVisibleStatus and a burst of two or more shots all allow it. A click
 * hides the button and starts the making. The making waits while saving is pending, then runs
 * GifMaker on the thread pool and finishes in onGifMade on the UI thread, which clears
 * mIsGIFEncoding, closes the progress dialog and announces the new file.
 */
package com.lge.camera.app.engine.gif;

import android.net.Uri;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.GifBtn;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF from a burst: the uris saved during a burst are collected, a GIF button is offered after
 * the burst, and a click encodes the frames into one GIF file in the current storage.
 */
public class GifMgr extends EngineBaseImpl implements GifBtn.GinBtnInf, HandlerRunnable.OnRemoveHandler {
    /**
     * Longer bursts are thinned by GifMaker.sample to 30 frames, keeping the first and the last.
     */
    private static final int MAX_FRAMES = 30;
    /**
     * GifEncoder stores this as 10 hundredths, which is about ten frames per second.
     */
    private static final int FRAME_DELAY_MS = 100;

    /**
     * Set in startEncoding and cleared in onGifMade; volatile so that a read on any thread sees
     * the latest value.
     */
    private volatile boolean mIsGIFEncoding = false;
    private GifBtn mGifBtn = null;
    /**
     * Null outside a burst and after the making has taken the list; addUri ignores uris while it
     * is null.
     */
    private ArrayList<Uri> mGifUriList = null;
    /**
     * The button can show only while this is true; a click resets it to false.
     */
    private boolean mGifVisibleStatus = false;
    /**
     * The last burst size, reused by setGifVisibility(boolean).
     */
    private int mBurstCount = 0;

    public GifMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void init() {
        mGifBtn = new GifBtn(this);
        mGifBtn.init();
        // Starts hidden, with the same value setGifVisibility uses to hide it.
        mGifBtn.setVisible(8);
    }

    @Override
    public void load() {
        super.load();
        if (mGifBtn != null) {
            mGifBtn.load();
        }
    }

    @Override
    public void unload() {
        super.unload();
        // Hides the button using the stored burst count.
        setGifVisibility(false);
    }

    @Override
    public void stop() {
        if (mGifBtn != null) {
            // Only stops the animation and leaves visibility as it is.
            mGifBtn.clearAnimation();
        }
    }

    @Override
    public void unbind() {
        if (mGifBtn != null) {
            mGifBtn.unbind();
            // After this, layout and visibility calls find no button and return early.
            mGifBtn = null;
        }
        mGifUriList = null;
    }

    /**
     * Sized and set in from the left as AutoMode places the gallery button, just above the
     * shutter area.
     */
    @Override
    public void initLayout(Position position) {
        if (mGifBtn == null || mGifBtn.getGLView() == null) {
            return;
        }
        RatioCalculator rc = RC.get(getSCInf().getActCtx());
        int size = rc.getSize(false, 55.0f);
        if (RatioCalcUtil.getContentSize(getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
            // The button is 10 percent smaller at the maximum content size.
            size = (int) (size * 0.9f);
        }
        GLPosParam posParam = mGifBtn.getGLView().getPosParam();
        posParam.setSize(size, size);
        posParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(rc.getSizeP(false, 0.129f), 0, 0, rc.getCommandButtonHeight());
        mGifBtn.getGLView().setPosParam(posParam);
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup view) {
        if (view != null && mGifBtn != null && mGifBtn.getGLView() != null) {
            view.addView(mGifBtn.getGLView());
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup view) {
        if (view != null && mGifBtn != null && mGifBtn.getGLView() != null) {
            view.removeView(mGifBtn.getGLView());
        }
    }

    /**
     * A new burst starts a new list; the uris of an earlier burst are dropped.
     */
    public void createGifUriList() {
        mGifUriList = new ArrayList<Uri>();
        // With the count reset to 0, setGifVisibility(boolean) keeps the button hidden until a
        // count is passed in again.
        mBurstCount = 0;
    }

    /**
     * Collected only between createGifUriList and the GIF making; a null uri is ignored.
     */
    public synchronized void addUri(Uri uri) {
        // Uris that arrive during encoding, or after executeGifMake has taken the list, are
        // dropped.
        if (uri != null && mGifUriList != null && !mIsGIFEncoding) {
            mGifUriList.add(uri);
        }
    }

    public void setGifVisibleStatus(boolean visible) {
        mGifVisibleStatus = visible;
    }

    public void setGifVisibility(boolean visible) {
        setGifVisibility(visible, mBurstCount);
    }

    /**
     * The button shows only while the visible status allows it and the burst took two or more
     * shots.
     */
    public void setGifVisibility(boolean visible, int burstCount) {
        mBurstCount = burstCount;
        if (mGifBtn == null || mGifBtn.getGLView() == null) {
            return;
        }
        // For example, visible true, status true and burstCount 1 give false, so a single shot
        // never offers a GIF.
        boolean show = visible && mGifVisibleStatus && burstCount > 1;
        // Returning when nothing changes avoids restarting the show animation.
        if (show == mGifBtn.isVisible()) {
            return;
        }
        if (show) {
            mGifBtn.showAnimation();
        } else {
            mGifBtn.clearAnimation();
            mGifBtn.setVisible(8);
        }
    }

    public boolean isGIFEncoding() {
        return mIsGIFEncoding;
    }

    @Override
    public void onGifBtnClicked() {
        CamLog.d("CameraApp", "[GIF] onGifBtnClicked, saver queue : " + getSCInf().getImageSaverQueueCount());
        // The status is cleared first, so setGifVisibility cannot bring the button back until
        // setGifVisibleStatus(true) is called.
        mGifVisibleStatus = false;
        setGifVisibility(false);
        executeGifMake();
    }

    /**
     * While shots of the burst are still being saved, the making waits behind the saving dialog
     * (type 4) and is run again when the queue is empty.
     */
    public void executeGifMake() {
        // A second click, or a second queue-empty callback during encoding, does nothing.
        if (mIsGIFEncoding) {
            return;
        }
        // While waiting, the list is kept, so uris of shots still being saved are added to it.
        if (getSCInf().getImageSaverQueueCount() > 0 || getSCInf().getImageRegisterQueueCount() > 0) {
            getSCInf().getSaveInfo().setWaitSavingDialogType(4);
            getSCInf().showProgressDialog(true, 0, 3);
            return;
        }
        final List<Uri> frames;
        // The sample is taken and the list nulled under the lock addUri holds, so each uri lands
        // either in this GIF or nowhere.
        synchronized (this) {
            frames = mGifUriList == null ? new ArrayList<Uri>() : GifMaker.sample(mGifUriList, MAX_FRAMES);
            mGifUriList = null;
        }
        startEncoding(frames, FRAME_DELAY_MS);
    }

    /**
     * Encodes on the thread pool and reports back on the UI thread.
     */
    private void startEncoding(final List<Uri> frames, final int delayMs) {
        // The flag is set before the job is submitted, so a repeated executeGifMake returns at
        // once.
        mIsGIFEncoding = true;
        getSCInf().showProgressDialog(true, 0, 3);
        getSCInf().submitThreadPool(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                String dir = getSCInf().getCurDir();
                // With no storage directory or fewer than two frames the result is null, but
                // onGifMade still runs and closes the dialog.
                if (dir != null && frames.size() > 1) {
                    File dirFile = new File(dir);
                    dirFile.mkdirs();
                    File out = new File(dirFile, GifMaker.makeFileName());
                    // encode returns 0 when it wrote nothing or failed, and then no media row is
                    // created.
                    if (GifMaker.encode(getSCInf().getActCtx().getContentResolver(), frames, out,
                            GifMaker.MAX_SIDE, delayMs) > 0) {
                        uri = GifMaker.insertImage(getSCInf().getActCtx().getContentResolver(), out);
                    }
                }
                final Uri result = uri;
                // The runnable names this manager as its remove handler, so onRemoveRunnable can
                // withdraw it from the post queue.
                getSCInf().runOnUiThread(new HandlerRunnable(GifMgr.this) {
                    @Override
                    public void handleRun() {
                        onGifMade(result);
                    }
                });
            }
        });
    }

    private void onGifMade(Uri uri) {
        CamLog.i("CameraApp", "[GIF] made : " + uri);
        mIsGIFEncoding = false;
        // The wait type is cleared only if it is still the value 4 that executeGifMake set.
        if (getSCInf().getSaveInfo().getWaitSavingDialogType() == 4) {
            getSCInf().getSaveInfo().setWaitSavingDialogType(0);
        }
        getSCInf().showProgressDialog(false, 0, 3);
        // On a null uri nothing is registered and the thumbnail is left unchanged.
        if (uri != null) {
            getSCInf().notifyNewMedia(uri);
            getSCInf().setContentsAddedAvailable();
            getSCInf().updateThumbnail(uri, true, false);
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        getSCInf().removePostRunnable(runnable);
    }
}
