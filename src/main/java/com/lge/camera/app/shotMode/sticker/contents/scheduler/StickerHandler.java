/*
 * Runs sticker content jobs on one background thread: unpacking preloaded stickers, decompressing
 * downloaded zip archives, deleting sticker folders and wiping the app's files and databases.
 * Callers post messages through mHandler, and handleMessage runs them one at a time in the order
 * sent. Each job sets mCurrentState to a PROCESS_* value while it runs and back to IDLE when done,
 * so other code can poll getHandlerState. start() must run before any posting method, because it
 * creates mHandler; startClear and startPrepare silently drop the request unless the state is
 * IDLE.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.io.FilenameFilter;

public class StickerHandler extends HandlerThread implements Handler.Callback {

  /**
   * Non-negative codes are content jobs; the negative codes wipe preloaded data or mark
   * termination.
   */
  public static final int MSG_PRELOADED_DECOMPRESS = 0;
  public static final int MSG_DOWNLOAD_DECOMPRESS_FROM_CAMERA = 1;
  public static final int MSG_DOWNLOAD_DECOMPRESS_FROM_OUTSIDE = 2;
  public static final int MSG_STICKER_DELETE = 3;
  public static final int MSG_PRELOADED_CLEAR = -2;
  public static final int MSG_END_THIS = -1;

  private Context mCtx;
  /**
   * Stays TERMINATE until start() runs; handleMessage writes it on the handler thread, and start
   * and quitSafely write it on the caller's thread.
   */
  private StickerHandler.State mCurrentState = StickerHandler.State.TERMINATE;
  /**
   * Null until start(), so every method that posts or sends needs start() called first.
   */
  private Handler mHandler = null;
  private Callback mDecompCallback;

  /**
   * getVal exposes each state's number, from -1 for TERMINATE to 4 for the outside-download job.
   */
  public enum State {
    TERMINATE(-1),
    IDLE(0),
    PROCESS_DELETE_BEFORE_PRELOAD(1),
    PROCESS_PRELOAD(2),
    PROCESS_DOWNLOAD_FROM_CAMERA(3),
    PROCESS_DOWNLOAD_FROM_OUTSIDE(4);

    private int mVal = 0;

    State(int val) {
      mVal = val;
    }

    public int getVal() {
      return mVal;
    }

  }

  public StickerHandler() {
    super("StickerHandler");
  }

  /**
   * mCtx is kept in a field because the clear job reads it later on the handler thread.
   */
  public void startClear(Context ctx) {
    if(mCurrentState != StickerHandler.State.IDLE) return;
    mCtx = ctx;
    mHandler.sendEmptyMessage(MSG_PRELOADED_CLEAR);
  }

  /**
   * The InitialTabBuilder is created on the caller's thread, but its Build runs later on the
   * handler thread.
   */
  public void startPrepare(Context ctx) {
    if(mCurrentState != StickerHandler.State.IDLE) return;
    mCtx = ctx;
    Message msg = mHandler.obtainMessage(MSG_PRELOADED_DECOMPRESS);
    msg.obj = new InitialTabBuilder(ctx);
    mHandler.sendMessage(msg);
  }

  /**
   * There is no IDLE check here, and the callback is stored in a shared field, so a later call
   * replaces the listener for any pending scan.
   */
  public void startDownloaded(Context ctx, Callback callback) {
    mCtx = ctx;
    mDecompCallback = callback;
    mHandler.sendEmptyMessage(MSG_DOWNLOAD_DECOMPRESS_FROM_CAMERA);
  }

  public void startDonwload(Context ctx, DownloadTabBuilder tab) {
    mCtx = ctx;
    Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_DECOMPRESS_FROM_OUTSIDE);
    msg.obj = tab;
    mHandler.sendMessage(msg);
  }

  public void deleteSticker(String path) {
    Message msg = mHandler.obtainMessage(MSG_STICKER_DELETE);
    msg.obj = path;
    mHandler.sendMessage(msg);
  }

  public StickerHandler.State getHandlerState() {
    return mCurrentState;
  }

  public void endThis() {
    mHandler.sendEmptyMessage(MSG_END_THIS);
  }


  /**
   * Runs on the handler thread; because messages are processed one by one, two jobs never overlap.
   */
  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_PRELOADED_DECOMPRESS: {
        mCurrentState = StickerHandler.State.PROCESS_PRELOAD;
        InitialTabBuilder initTab = (InitialTabBuilder) msg.obj;
        initTab.Build();
        mCurrentState = StickerHandler.State.IDLE;
        break;
      }
      case MSG_DOWNLOAD_DECOMPRESS_FROM_CAMERA: {
        mCurrentState = StickerHandler.State.PROCESS_DOWNLOAD_FROM_CAMERA;
        File downloadPath = StickerUtil.resolveAbsoluteStickerDownloadDirecotry();
        CamLog.i("CameraApp", "[sticker] search position = " + downloadPath);
        if (downloadPath.exists()) {
          // Only names ending exactly in ".zip" or ".ZIP" match; a mixed-case suffix such as
          // ".Zip" is skipped.
          File[] contents = downloadPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
              return name.endsWith(".ZIP") || name.endsWith(".zip");
            }
          });

          // listFiles returns null if the path is not a directory or cannot be read, so both null
          // and empty mean nothing to do.
          if (contents != null && contents.length > 0) {
            for (File content : contents) {
              try {
                DownloadTabBuilder tabBuilder = new DownloadTabBuilder(mCtx, content.getAbsolutePath());
                tabBuilder.Build();

                // A failed archive is reported by inserting its bitmask into the provider's
                // error-trigger URI; for example, ENOSPC together with ZIPEXC gives 1 | 4 = 5.
                if (tabBuilder.getErrorState() != TabBuilder.ERR_STATE_OK) {
                  ContentValues values = new ContentValues();
                  values.put(TabBuilder.KEY_ERROR_CODE, tabBuilder.getErrorState());
                  mCtx.getContentResolver().insert(StickerDataProvider.TRIGGER_ERROR_CHECK, values);
                }
              } catch (Exception e) {
                CamLog.e("CameraApp", "[sticker] error in download decompress");
              }
            }
          }
        }

        // The state is reset before the callback runs, so the listener already sees IDLE.
        mCurrentState = StickerHandler.State.IDLE;
        if (mDecompCallback != null) mDecompCallback.onDecompressCompleteDownload();
        break;
      }
      case MSG_DOWNLOAD_DECOMPRESS_FROM_OUTSIDE: {
        mCurrentState = StickerHandler.State.PROCESS_DOWNLOAD_FROM_OUTSIDE;
        DownloadTabBuilder tabBuilder = (DownloadTabBuilder) msg.obj;
        tabBuilder.Build();
        mCurrentState = StickerHandler.State.IDLE;
        break;
      }
      case MSG_STICKER_DELETE: {
        mCurrentState = StickerHandler.State.PROCESS_DELETE_BEFORE_PRELOAD;
        File delTarget = new File((String) msg.obj);
        if (delTarget.exists()) StickerUtil.deleteRecursive(delTarget);
        mCurrentState = StickerHandler.State.IDLE;
        break;
      }

      case MSG_PRELOADED_CLEAR: {
        mCurrentState = StickerHandler.State.PROCESS_DELETE_BEFORE_PRELOAD;
        // Removes the whole files directory and the sibling "databases" directory under the app's
        // data directory.
        StickerUtil.deleteRecursive(mCtx.getFilesDir());
        StickerUtil.deleteRecursive(
            new File(mCtx.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "databases"));
        mCurrentState = StickerHandler.State.IDLE;
        break;
      }

      case MSG_END_THIS: {
        // Only marks the state; the looper keeps running until quitSafely is called.
        mCurrentState = StickerHandler.State.TERMINATE;
        return true;
      }

      // Unknown codes do no work and only reset the state to IDLE.
      default:
        mCurrentState = StickerHandler.State.IDLE;
        break;
    }
    // Returning false lets Handler fall through to its own handleMessage, which does nothing by
    // default.
    return false;
  }

  @Override public synchronized void start() {
    // Starts only from TERMINATE; getLooper blocks until the new thread has prepared its looper,
    // so mHandler is bound to this thread.
    if(mCurrentState != StickerHandler.State.TERMINATE || getState() == Thread.State.RUNNABLE) return;
    super.start();
    mHandler = new Handler(getLooper(), this);
    mCurrentState = StickerHandler.State.IDLE;
  }

  /**
   * The Runnable shares the job queue, so it runs after any jobs already queued, but it does not
   * change mCurrentState.
   */
  public void runOnStickerHandler(Runnable r) {
    mHandler.post(r);
  }

  @Override public boolean quitSafely() {
    // The state becomes TERMINATE at once, while messages that are already due still run under
    // quitSafely.
    mCurrentState = StickerHandler.State.TERMINATE;
    return super.quitSafely();
  }

  public interface Callback {
    void onDecompressCompleteDownload();
  }
}
