/*
 * Manages media saving for the camera: it binds a MediaSaveService, owns an ImageSavers queue that
 * receives captured image bytes, wraps a LocationServiceMgr for location lookups, and builds
 * output file names. init must run before load, because load binds with the connection that init
 * creates. load creates the image saver, unload unbinds the service and finishes the saver, and
 * unbind drops the service and the location manager. The file-name methods are synchronized and
 * share mFileName and a RAW/JPG counter, so a RAW capture and its JPG can get the same name.
 */
package com.lge.camera.file;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;

public class MediaMgr implements MgrBase {
    /**
     * Last name built by getFileNameByTime; checkRawFileNameSync hands it back for the second file
     * of a RAW+JPG pair.
     */
    protected String mFileName = null;
    protected ImageSavers mImageSaver = null;
    protected ServiceConnection mConnection = null;
    protected LocationServiceMgr mLocSrvMgr;
    protected MediaSaveService mMediaSaveService = null;
    /**
     * Counts name requests while RAW capture is on. Only the value 2 reuses mFileName, and only
     * setRAWJPGFileNameSyncNum resets it.
     */
    protected int mRAWJPGFileNameSyncNum = 0;
    public final MediaMgrInf mInf;

    public MediaMgr(MediaMgrInf inf) {
        this.mInf = inf;
        this.mLocSrvMgr = new LocationServiceMgr(this.mInf);
    }

    @Override
    public void init() {
        // The service reference is set only when the binder arrives in onServiceConnected, so
        // getMediaSaveService can return null until then.
        this.mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName className) {
                // The queue listener is cleared before the reference is dropped, so the
                // disconnected service stops calling back into this manager.
                if (MediaMgr.this.mMediaSaveService != null) {
                    MediaMgr.this.mMediaSaveService.setQueueStatusListener(null);
                    MediaMgr.this.mMediaSaveService = null;
                }
            }

            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
                // The cast only holds for an in-process binding whose binder is a
                // MediaSaveService.LocalBinder.
                MediaMgr.this.mMediaSaveService = ((MediaSaveService.LocalBinder) service)
                        .getService();
                if (MediaMgr.this.mMediaSaveService != null) {
                    MediaMgr.this.mInf
                            .onMediaSaveServiceConnected(MediaMgr.this.mMediaSaveService);
                }
            }
        };
        this.mLocSrvMgr.init();
    }

    @Override
    public void load() {
        bindMediaSaveService();
        // A new saver is made on each load. Between unload and the next load, saveImageSavers
        // returns false and the queue counts read 0.
        this.mImageSaver = new ImageSavers(this.mInf, 99);
        if (this.mLocSrvMgr != null) {
            this.mLocSrvMgr.load();
        }
    }

    @Override
    public void unload() {
        unbindMediaSaveService();
        finishImageSaver();
        if (this.mLocSrvMgr != null) {
            this.mLocSrvMgr.unload();
        }
    }

    @Override
    public void unbind() {
        // The connection is nulled first, so a later unbindMediaSaveService skips unbindService.
        this.mConnection = null;
        if (this.mMediaSaveService != null) {
            this.mMediaSaveService.unbind();
            this.mMediaSaveService = null;
        }
        if (this.mLocSrvMgr != null) {
            // mLocSrvMgr becomes null here, so afterwards getCurrentLocation returns null and
            // getRecordLocation returns false.
            this.mLocSrvMgr.unbind();
            this.mLocSrvMgr = null;
        }
    }

    public MediaSaveService getMediaSaveService() {
        return this.mMediaSaveService;
    }

    private void bindMediaSaveService() {
        Intent intent = new Intent(this.mInf.getSCInf().getActCtx(), MediaSaveService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE. The result arrives later through the mConnection
        // callbacks.
        this.mInf.getSCInf().getActCtx().bindService(intent, this.mConnection, 1);
    }

    private void unbindMediaSaveService() {
        if (this.mConnection != null) {
            try {
                // Failures are only logged, for example when unbinding a connection that never
                // bound.
                this.mInf.getSCInf().getActCtx().unbindService(this.mConnection);
            } catch (Exception e) {
                CamLog.e("CameraApp", "unbindeServie error : " + e);
            }
        }
    }

    public void finishImageSaver() {
        if (this.mImageSaver != null) {
            // After finish the field is nulled, so the wait and count methods become no-ops until
            // the next load.
            this.mImageSaver.finish();
            this.mImageSaver = null;
        }
    }

    public void waitSaveImageThreadDone() {
        if (this.mImageSaver != null) {
            this.mImageSaver.waitDone();
        }
    }

    public void waitAvailableQueueCount(int count) {
        if (this.mImageSaver != null) {
            this.mImageSaver.waitAvailableQueueCount(count);
        }
    }

    public boolean saveImageSavers(byte[] data, int type, boolean isLast, int outState) {
        if (this.mImageSaver != null) {
            return this.mImageSaver.addImage(data, type, isLast, outState);
        }
        CamLog.w("CameraApp", "ImageSave is null!");
        return false;
    }

    public int getQueueCount() {
        if (this.mImageSaver != null) {
            return this.mImageSaver.getQueueCount();
        }
        return 0;
    }

    public int getImageRegisterQueueCount() {
        if (this.mImageSaver != null) {
            return this.mImageSaver.getImageRegisterQueueCount();
        }
        return 0;
    }

    public Location getCurrentLocation() {
        if (this.mLocSrvMgr != null) {
            return this.mLocSrvMgr.getCurrentLocation();
        }
        return null;
    }

    public void startLocationService() {
        this.mInf.getSCInf().sendCmd(120, new Runnable() {
            @Override
            public void run() {
                MediaMgr.this.mLocSrvMgr.setRecordLocation(true);
                MediaMgr.this.mLocSrvMgr.startReceivingLocationUpdates();
            }
        });
    }

    public boolean getRecordLocation() {
        if (this.mLocSrvMgr == null || !this.mLocSrvMgr.getRecordLocation()) {
            return false;
        }
        return true;
    }

    public String checkRawFileNameSync() {
        // With RAW on and the RAW callback coming after, the counter goes from 0 to 1 on the first
        // request, which returns null and builds a new name. The second request makes it 2 and
        // returns that same name. A third request makes it 3 and returns null unless the counter
        // was reset.
        if ("on".equals(this.mInf.getSCInf().getSettingValue("key_raw_picture"))
                && this.mInf.isRawPicCallbackAfter()) {
            this.mRAWJPGFileNameSyncNum++;
            CamLog.d("CameraApp", "mRAWJPGFileNameSyncNum=" + this.mRAWJPGFileNameSyncNum);
            if (this.mRAWJPGFileNameSyncNum == 2) {
                CamLog.d("CameraApp", "Use same filename for RAW+JPG, mFileName=" + this.mFileName);
                return this.mFileName;
            }
        }
        return null;
    }

    public void setRAWJPGFileNameSyncNum(int num) {
        this.mRAWJPGFileNameSyncNum = num;
    }

    public synchronized String getFileName(String path, String tag) {
        return getFileName(path, ".jpg", tag);
    }

    public synchronized String getFileName(String path, String extension, String tag) {
        return getFileNameByTime(false, path, FileNamer.get().getTakeTime(tag), extension);
    }

    public synchronized String getFileNameByTime(boolean isSaving, String path, String time) {
        return getFileNameByTime(isSaving, path, time, ".jpg");
    }

    public synchronized String getFileNameByTime(boolean isSaving, String path, String time, String extension) {
        // A non-null result from the RAW sync check skips all mode logic and returns the shared
        // name.
        String mode = checkRawFileNameSync();
        if (mode != null) {
            return mode;
        }
        int curStorage = this.mInf.getSCInf().getCurStorage();
        mode = this.mInf.getSCInf().getSettingValue("key_mode");
        String hdrPreference = this.mInf.getSCInf().getSettingValue("hdr-mode");
        // HDR mode replaces key_mode when hdr-mode is "1", or when it is "2" and HDR is currently
        // enabled.
        if ("1".equals(hdrPreference) || ("2".equals(hdrPreference) && SSC.get(this.mInf).isHDREnabled())) {
            mode = "mode_hdr_picture";
        }
        // The later checks override HDR: these video states or low-light lux force mode_normal.
        if (ST.get().checkVidSt(512) || ST.get().checkVidSt(768)) {
            mode = "mode_normal";
        }
        AIMgr aiMgr = this.mInf.getSCInf().getAIMgr();
        if (aiMgr != null && aiMgr.getLowLightLux()) {
            mode = "mode_normal";
        }
        // Option 2 is used for ".dng", otherwise 0. The storage value goes in as the type and the
        // chosen mode as the tag.
        this.mFileName = makeFileName(".dng".equals(extension) ? 2 : 0, curStorage, path, time, false, mode);
        CamLog.d("CameraApp", "mFileName=" + this.mFileName);
        if (isSaving) {
            // The in-saving entry always ends in ".jpg", whatever extension was requested.
            FileNamer.get().addFileNameInSaving(path + this.mFileName + ".jpg");
        }
        return this.mFileName;
    }

    public String makeFileName(int option, int type, String path, boolean isSaving, String tag) {
        // The tag is used both to look up the take time and as the tag passed on.
        return makeFileName(option, type, path, FileNamer.get().getTakeTime(tag), isSaving, tag);
    }

    public String makeFileName(int option, int type, String path, String time, boolean isSaving, String tag) {
        // Delegates to the FileNamer singleton, which receives the activity context.
        return FileNamer.get().getFileNewName(this.mInf.getSCInf().getActCtx(), option, type, path, time, isSaving, tag);
    }
}
