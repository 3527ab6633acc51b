/*
 * Runs save jobs one after another on a single HandlerThread started in onCreate, and hands each
 * result back on the main thread. Callers go through processLocal or addVideo, which wrap their
 * listener in a SaveTask and enqueue it. The pending count rises when a task is posted and falls
 * on the main thread just before the task's done; each change is reported to the queue status
 * listener. Saves enqueued before onCreate find no worker and are dropped.
 */
package com.lge.camera.file;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.lge.camera.util.CamLog;

/**
 * Saves captures in order on one worker thread, bound in the app's own process (MediaMgr). Each
 * save's onPostExecute, and each video's onMediaSaved, runs on the main thread afterwards.
 */
public class MediaSaveService extends Service {
    /** More saves than this waiting makes the queue full; a shot is then not taken. */
    private static final int QUEUE_LIMIT = 10;

    /**
     * Contract for saves named by their take time; onPreExecute runs on the thread calling
     * processLocal, before the task is queued.
     */
    public interface OnLocalSaveByTimeListener {
        void onPreExecute();

        /** Runs on the worker thread with the take time given to processLocal. */
        Uri onLocalSave(String date);

        void onPostExecute(Uri uri);
    }

    /**
     * As OnLocalSaveByTimeListener, for saves given a folder and a file name.
     */
    public interface OnLocalSaveListener {
        void onPreExecute();

        /** Runs on the worker thread with the folder and name given to processLocal. */
        Uri onLocalSave(String path, String filePath);

        void onPostExecute(Uri uri);
    }

    public interface OnMediaSavedListener {
        void onMediaSaved(Uri uri);
    }

    /**
     * onQueueStatus(int) hears every count change; onQueueStatus(boolean) hears only when the full
     * state flips, plus once when the listener is set.
     */
    public interface OnQueueStatusListener {
        void onQueueStatus(boolean full);

        void onQueueStatus(int count);
    }

    /**
     * A client bound in the same process gets the service object itself from this binder.
     */
    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Results and the count decrement are posted here, so onPostExecute and onMediaSaved always
     * run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mWorkerThread = null;
    private Handler mWorker = null;
    private OnQueueStatusListener mQueueStatusListener = null;
    /**
     * Saves posted whose done has not yet run; guarded by this object's lock.
     */
    private int mQueueCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mWorkerThread = new HandlerThread("MediaSaveService");
        mWorkerThread.start();
        // The handler is bound to the worker's looper, so every posted save runs on that single
        // thread, in posting order.
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The saves already queued still run before the worker ends.
     */
    @Override
    public void onDestroy() {
        if (mWorkerThread != null) {
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
        super.onDestroy();
    }

    public void setQueueStatusListener(OnQueueStatusListener listener) {
        synchronized (this) {
            mQueueStatusListener = listener;
        }
        // The listener hears the current full state at once, outside the lock, instead of waiting
        // for the next change.
        if (listener != null) {
            listener.onQueueStatus(isQueueFull());
        }
    }

    /**
     * The owner lets go of the service: no more queue reports.
     */
    public void unbind() {
        setQueueStatusListener(null);
    }

    public synchronized int getQueueCount() {
        return mQueueCount;
    }

    public synchronized boolean isQueueFull() {
        return mQueueCount >= QUEUE_LIMIT;
    }

    public void processLocal(final OnLocalSaveByTimeListener listener, final String date) {
        listener.onPreExecute();
        enqueue(new SaveTask() {
            @Override
            Uri save() {
                return listener.onLocalSave(date);
            }

            @Override
            void done(Uri uri) {
                listener.onPostExecute(uri);
            }
        });
    }

    public void processLocal(final OnLocalSaveListener listener, final String path, final String filePath) {
        listener.onPreExecute();
        enqueue(new SaveTask() {
            @Override
            Uri save() {
                return listener.onLocalSave(path, filePath);
            }

            @Override
            void done(Uri uri) {
                listener.onPostExecute(uri);
            }
        });
    }

    public void addVideo(Context context, ContentResolver cr, String dir, String fileName, String size,
            long duration, long fileSize, Location location, int recordingType, OnMediaSavedListener listener,
            Uri uri) {
        // Passes -1 as modeColumn and no uuid.
        addVideo(context, cr, dir, fileName, size, duration, fileSize, location, recordingType, listener, -1,
                null, uri);
    }

    public void addVideo(Context context, ContentResolver cr, String dir, String fileName, String size,
            long duration, long fileSize, Location location, int recordingType, OnMediaSavedListener listener,
            String uuid, Uri uri) {
        // Passes -1 as modeColumn.
        addVideo(context, cr, dir, fileName, size, duration, fileSize, location, recordingType, listener, -1,
                uuid, uri);
    }

    /**
     * Completes the video's row (uri, from FileManager.registerVideoUri) or makes one when uri is
     * null; the listener gets the row's uri, or null when that failed.
     */
    public void addVideo(final Context context, final ContentResolver cr, final String dir, final String fileName,
            final String size, final long duration, final long fileSize, final Location location,
            final int recordingType, final OnMediaSavedListener listener, final int modeColumn, final String uuid,
            final Uri uri) {
        enqueue(new SaveTask() {
            @Override
            Uri save() {
                return FileManager.updateVideoUri(context, cr, dir, fileName, size, duration, fileSize, location,
                        recordingType, modeColumn, uuid, uri);
            }

            @Override
            void done(Uri result) {
                // Without a listener the row is still written; nobody hears the result.
                if (listener != null) {
                    listener.onMediaSaved(result);
                }
            }
        });
    }

    private abstract static class SaveTask {
        abstract Uri save();

        abstract void done(Uri uri);
    }

    private void enqueue(final SaveTask task) {
        Handler worker = mWorker;
        // Before onCreate there is no worker: the task is dropped, its done never runs and the
        // count is untouched.
        if (worker == null) {
            CamLog.e("CameraApp", "MediaSaveService is not created, drop the save");
            return;
        }
        // The count rises on the caller's thread before the post, so a caller checking isQueueFull
        // right after already sees this save.
        changeQueueCount(1);
        worker.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    // A RuntimeException from save is logged and becomes a null uri, so done still
                    // runs and the count still falls.
                    uri = task.save();
                } catch (RuntimeException e) {
                    CamLog.e("CameraApp", "MediaSaveService save fail : " + e);
                }
                final Uri result = uri;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement comes before done, so a listener reacting in done already
                        // sees the smaller count.
                        changeQueueCount(-1);
                        task.done(result);
                    }
                });
            }
        });
    }

    private void changeQueueCount(int delta) {
        OnQueueStatusListener listener;
        boolean wasFull;
        boolean full;
        int count;
        // The old and new states and the listener are read under one lock, and the callbacks run
        // after it is released. Example: 9 plus 1 gives 10 = QUEUE_LIMIT, so wasFull is false,
        // full is true and both callbacks fire; going from 10 to 11 fires only the count one.
        synchronized (this) {
            wasFull = isQueueFull();
            mQueueCount += delta;
            full = isQueueFull();
            count = mQueueCount;
            listener = mQueueStatusListener;
        }
        if (listener != null) {
            listener.onQueueStatus(count);
            if (wasFull != full) {
                listener.onQueueStatus(full);
            }
        }
    }
}
