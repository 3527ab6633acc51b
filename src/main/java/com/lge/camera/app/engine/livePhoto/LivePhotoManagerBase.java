/*
 * Keeps a rolling buffer of recent preview frames and turns each shutter press into a LivePhoto
 * that gathers frames around the capture, then passes finished clips on to be saved.
 * onShutterCallback creates a LivePhoto over the buffer, prepareLivePhoto attaches the saved
 * JPEG's info to the oldest LivePhoto still lacking it, and onEncoded either posts a
 * LivePhotoSaveAfterCmd or, while the activity is finishing, hands post-processed info to
 * SolutionClientManager. mLivePhotoList holds LivePhotos still collecting frames, and
 * mDeactiveList holds those that LivePhotoMgr.onPreviewFrame has moved out after saving. The
 * buffer and both lists are shared under mLinkedListLock. Enabling and disabling both wait on a
 * ConditionVariable that onSaveImageBefore closes and openLivePhoto reopens.
 */
package com.lge.camera.app.engine.livePhoto;

import android.content.ContentResolver;
import android.location.Location;
import android.media.Image;
import android.net.Uri;
import android.os.ConditionVariable;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.app.shotMode.cmd.LivePhotoSaveAfterCmd;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.solution.SolutionClientManager;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.LivePhotoImageUriInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LivePhotoManagerBase extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler,
        LivePhoto.LivePhotoListener, LivePhotoInf {
    /**
     * Limit on LivePhotos in flight; isFastShotAvailable compares it with the sum of both lists.
     */
    public static final int MAX_LIVEPHOTO_SHOT_COUNT = 3;
    public static final int LIVE_PHOTO_CAMERA_TYPE_FRONT = 1;
    public static final int LIVE_PHOTO_CAMERA_TYPE_FRONT_FLIP = 2;
    public static final int LIVE_PHOTO_CAMERA_TYPE_REAR = 0;
    protected static final int FPS = 30;
    protected static final int KEY_FRAME_PER_SEC = 1;
    /**
     * Nanosecond values are compared with preview image timestamps, millisecond values are used as
     * the blockLivePhoto timeout.
     */
    protected static final long ONE_SEC_NANO = 1000000000;
    protected static final long ONE_SEC_MILLIS = 1000;
    protected static final long TWO_SEC_NANO = ONE_SEC_NANO * 2;
    protected static final long TWO_SEC_MILLIS = ONE_SEC_MILLIS * 2;
    /**
     * Frames ordered by timestamp, oldest first; null while live photo is disabled, created or
     * cleared by enableLivePhoto and set back to null by disableLivePhoto.
     */
    protected LinkedList<LivePhotoFrame> mPrev2SecBuffer = null;
    protected LinkedList<LivePhoto> mLivePhotoList = new LinkedList<LivePhoto>();
    protected LinkedList<LivePhoto> mDeactiveList = new LinkedList<LivePhoto>();
    protected boolean mIsLivePhotoEnabled = false;
    /**
     * Width and height from the picture-size setting, or null when no size is known; set by
     * initFrameSize on each enable.
     */
    protected int[] mFrameSize = null;
    /**
     * Guards mPrev2SecBuffer, mLivePhotoList and mDeactiveList, which the preview, shutter and
     * encoder callbacks all touch.
     */
    protected Object mLinkedListLock = new Object();
    protected ConditionVariable mConditionVariable = new ConditionVariable();
    /**
     * -1 means no degree recorded yet; unload resets it so the next setDegree only records.
     */
    protected int mDegree = -1;
    protected boolean mIsCanceledLivePhoto = false;

    public LivePhotoManagerBase(EngineLoaderInf inf, String name, int channel) {
        super(inf, name, channel);
        // Starts open so the first enable or disable does not wait the two-second timeout.
        openLivePhoto();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void unload() {
        disableLivePhoto(true);
        this.mDegree = -1;
        super.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void stop() {
        unload();
    }

    @Override
    public void setDegree(int degree) {
        CamLog.d("CameraApp", "-Live photo- setDegree = " + degree);
        if (this.mDegree < 0) {
            this.mDegree = degree;
        } else if (this.mDegree != degree) {
            this.mDegree = degree;
            if (isLivePhotoEnabled()) {
                disableLivePhoto(false);
                enableLivePhoto(false);
            }
        }
    }

    @Override
    public void lazyload() {
        // Enabled only when the device supports it, the setting is "on" and no recording is
        // running; every other case disables, including the solution callback.
        if (PropMgr.SUPPORT.LIVE_PHOTO.mSpt && "on".equals(this.mInf.getSCInf().getSettingValue("key_live_photo")) && !ST.get().isRecState()) {
            enableLivePhoto(true);
        } else {
            disableLivePhoto(true);
        }
    }

    /**
     * Returns false without changes when already enabled, so subclasses only act on a real state
     * change. The flag is set before waiting, so preview frames may arrive once the buffer exists.
     */
    public boolean enableLivePhoto(boolean enableSolution) {
        CamLog.d("CameraApp", "-Live Photo- enableLivePhoto, enableSolution = " + enableSolution);
        if (this.mIsLivePhotoEnabled) {
            CamLog.w("CameraApp", "-Live Photo- already enabled, return");
            return false;
        }
        setLivePhotoEnabled(true);
        // Waits until openLivePhoto is called or two seconds pass; the result is ignored, so
        // enabling goes ahead after a timeout.
        blockLivePhoto();
        if (this.mPrev2SecBuffer == null) {
            this.mPrev2SecBuffer = new LinkedList<LivePhotoFrame>();
        } else {
            // The buffer is reused when it already exists, and pending LivePhotos are dropped from
            // the list here without being saved.
            this.mPrev2SecBuffer.clear();
        }
        if (this.mLivePhotoList != null) {
            this.mLivePhotoList.clear();
        }
        this.mIsCanceledLivePhoto = false;
        initFrameSize();
        return true;
    }

    /**
     * Clears the flag first so shutter and preview callbacks stop adding work, then under the lock
     * discards the buffer and finishes every pending LivePhoto. Returns false when already
     * disabled.
     */
    public boolean disableLivePhoto(boolean disableSolution) {
        CamLog.d("CameraApp", "-Live Photo- disableLivePhoto, disableSolution = " + disableSolution);
        if (this.mIsLivePhotoEnabled) {
            setLivePhotoEnabled(false);
            blockLivePhoto();
            synchronized (this.mLinkedListLock) {
                if (this.mPrev2SecBuffer != null) {
                    this.mPrev2SecBuffer.clear();
                    this.mPrev2SecBuffer = null;
                }
                forceSaveLivePhotos();
            }
            return true;
        }
        CamLog.w("CameraApp", "-Live Photo- already disabled, return");
        return false;
    }

    private void setLivePhotoEnabled(boolean enable) {
        CamLog.d("CameraApp", "-Live photo- setLivePhotoEnabled, enable = " + enable);
        this.mIsLivePhotoEnabled = enable;
    }

    public boolean isLivePhotoEnabled() {
        return this.mIsLivePhotoEnabled;
    }

    public void onPreviewFrame(Image image) {
    }

    /**
     * Runs under mLinkedListLock from disableLivePhoto. A LivePhoto with no frames is force-saved
     * and a save-after command with saveType 0 is sent. One with frames and image info is saved.
     * One with frames but no image info is closed and marks the capture as canceled. Both lists
     * are then emptied, so deactive entries are no longer tracked.
     */
    private void forceSaveLivePhotos() {
        if (this.mLivePhotoList != null && this.mLivePhotoList.size() != 0) {
            Iterator iterator = this.mLivePhotoList.iterator();
            while (iterator.hasNext()) {
                LivePhoto livePhoto = (LivePhoto) iterator.next();
                if (livePhoto.getFrameCount() == 0) {
                    livePhoto.forceSaveLivePhotos();
                    this.mInf.getSCInf().sendCmd(181, new LivePhotoSaveAfterCmd(this.mInf,
                            livePhoto.mImageUriInfo, 0, livePhoto.getFmkShotWorkId()));
                } else if (livePhoto.mImageUriInfo != null) {
                    livePhoto.save();
                } else {
                    CamLog.d("CameraApp", "-Live Photo- cancel live photo. save jpeg image.");
                    this.mIsCanceledLivePhoto = true;
                    livePhoto.close();
                }
            }
            this.mLivePhotoList.clear();
            this.mDeactiveList.clear();
        }
    }

    /**
     * Rear camera gives 0; front gives 1, or 2 when key_save_direction is "on".
     */
    protected int getLivePhotoCameraType(int cameraId) {
        boolean isFrontCamera = true;
        int type = 0;
        if (CameraIdProperties.isRearCamera(cameraId)) {
            isFrontCamera = false;
        }
        if (isFrontCamera) {
            type = 1;
        }
        if (isFrontCamera && "on".equals(this.mInf.getSCInf().getSettingValue("key_save_direction"))) {
            isFrontCamera = true;
        } else {
            isFrontCamera = false;
        }
        if (isFrontCamera) {
            type = 2;
        }
        CamLog.d("CameraApp", "-Live photo- camera type = " + type);
        return type;
    }

    public boolean isLivePhotoCanceled() {
        return this.mIsCanceledLivePhoto;
    }

    /**
     * Attaches the capture's image info to the first pending LivePhoto whose mImageUriInfo is
     * still null; if none is waiting, nothing happens. The URI info gets filePath plus ".jpg",
     * setFilePath gets the bare path, and the scaled thumbnail is kept only when the image is not
     * post-processed.
     */
    public void prepareLivePhoto(byte[] scaledThumbnail, byte[] jpegImage, ContentResolver contentResolver,
                                 String title, String filePath, long dateTaken, Location location, int orientation,
                                 ExifInterface exifInterface, boolean isBurst, Uri savedBurstUri,
                                 boolean isPostProcessing, long fmkShotWorkId) {
        synchronized (this.mLinkedListLock) {
            if (this.mLivePhotoList != null && this.mLivePhotoList.size() > 0) {
                // the first live photo still waiting for its image info takes this one
                for (LivePhoto livePhoto : this.mLivePhotoList) {
                    if (livePhoto == null || livePhoto.mImageUriInfo != null) {
                        continue;
                    }
                    CamLog.d("CameraApp", "-Live Photo- setImageUriInfo, fileName = " + filePath + ", fmkShotWorkId::: " + fmkShotWorkId + ", isPostProcessing ? " + isPostProcessing);
                    livePhoto.setImageUriInfo(new LivePhotoImageUriInfo(jpegImage, contentResolver, title, filePath + ".jpg", dateTaken, location, orientation, exifInterface, isBurst, savedBurstUri, isPostProcessing));
                    livePhoto.setFilePath(this.mInf.getSCInf().getCurDir(), filePath);
                    livePhoto.setFmkShotWorkId(fmkShotWorkId);
                    if (!isPostProcessing) {
                        livePhoto.setJpegData(scaledThumbnail);
                    }
                    break;
                }
            }
        }
    }

    public void closeLivePhoto() {
        CamLog.d("CameraApp", "-Live photo- closeLivePhoto");
        if (this.mConditionVariable != null) {
            this.mConditionVariable.close();
        }
    }

    /**
     * Returns true when the variable is open or absent, false when two seconds pass first.
     */
    public boolean blockLivePhoto() {
        CamLog.d("CameraApp", "-Live photo- blockLivePhoto");
        if (this.mConditionVariable != null) {
            return this.mConditionVariable.block(TWO_SEC_MILLIS);
        }
        return true;
    }

    public void openLivePhoto() {
        CamLog.d("CameraApp", "-Live photo- openLivePhoto");
        if (this.mConditionVariable != null) {
            this.mConditionVariable.open();
        }
    }

    public void onShutterCallback() {
        if (isLivePhotoEnabled()) {
            // HDR counts when hdr-mode is "1", or "2" with bit 0 of getNeedProgressDuringCapture
            // set; for example 3 & 1 = 1 counts, 2 & 1 = 0 does not.
            boolean isHDREnabled = "1".equals(this.mInf.getSCInf().getSettingValue("hdr-mode"))
                    || ("2".equals(this.mInf.getSCInf().getSettingValue("hdr-mode"))
                    && 1 == (this.mInf.getSCInf().getSaveInfo()
                    .getNeedProgressDuringCapture() & 1));
            synchronized (this.mLinkedListLock) {
                // Checks again under the lock because disableLivePhoto may have cleared the flag
                // or buffer after the outer check.
                if (this.mIsLivePhotoEnabled && this.mLivePhotoList != null && this.mPrev2SecBuffer != null) {
                    CamLog.d("CameraApp", "-Live Photo- add LivePhoto, current frame count = " + this.mPrev2SecBuffer.size() + ", isHDREnabled = " + isHDREnabled);
                    // With HDR on and no buffered frames, no LivePhoto is created for this shot.
                    if (isHDREnabled && this.mPrev2SecBuffer.isEmpty()) {
                        return;
                    }
                    // The LivePhoto receives the shared buffer itself, along with frame size and
                    // camera type.
                    LivePhoto livephoto = new LivePhoto(this, this.mPrev2SecBuffer, this.mFrameSize, getLivePhotoCameraType(this.mInf.getSCInf().getCamCtx().getCameraId()), isHDREnabled);
                    livephoto.setDeviceDegree(getVideoDegree(this.mInf.getSCInf().getOrientationDegree()));
                    livephoto.setListener(this);
                    this.mLivePhotoList.add(livephoto);
                    CamLog.d("CameraApp", "-Live photo- mLivePhotoList.size = " + this.mLivePhotoList.size() + ", mDeactiveList.size = " + this.mDeactiveList.size());
                }
            }
        }
    }

    public int getLivePhotoCount() {
        return this.mLivePhotoList == null ? 0 : this.mLivePhotoList.size();
    }

    /**
     * For example two pending plus one deactive gives 3, so no further fast shot is allowed.
     */
    public boolean isFastShotAvailable() {
        return getLivePhotoTotalCount() < MAX_LIVEPHOTO_SHOT_COUNT;
    }

    public int getLivePhotoTotalCount() {
        // Reads both list sizes without taking mLinkedListLock.
        return this.mLivePhotoList.size() + this.mDeactiveList.size();
    }

    /**
     * With pending LivePhotos, the answer is whether a snapshot is still processing. With none
     * pending, it is true if any deactive LivePhoto has image info that is not post-processed.
     * Returns false when disabled or both lists are empty.
     */
    public boolean hasNormalLivePhotoNotSaved() {
        boolean hasNormalPhoto;
        if (!isLivePhotoEnabled()) {
            return false;
        }
        if (getLivePhotoTotalCount() == 0) {
            return false;
        }
        synchronized (this.mLinkedListLock) {
            hasNormalPhoto = this.mLivePhotoList.size() != 0 ? SSC.get(this.mInf).isSnapShotProcessing() : false;
            if (!hasNormalPhoto && this.mLivePhotoList.size() == 0) {
                Iterator iterator = this.mDeactiveList.iterator();
                while (iterator.hasNext()) {
                    LivePhoto livePhoto = (LivePhoto) iterator.next();
                    if (!(livePhoto.mImageUriInfo == null || livePhoto.mImageUriInfo.mIsPostProcessing)) {
                        hasNormalPhoto = true;
                        break;
                    }
                }
            }
        }
        CamLog.d("CameraApp", "-Live Photo- mLivePhotoList.size() : " + this.mLivePhotoList.size() + ", hasNormal ? " + hasNormalPhoto + ", isSnapShotProcessing ? "
                + SSC.get(this.mInf).isSnapShotProcessing());
        return hasNormalPhoto;
    }

    /**
     * Closes the condition variable only when enabled with pending LivePhotos, so a later enable
     * or disable waits for openLivePhoto or the two-second timeout.
     */
    public boolean onSaveImageBefore() {
        boolean needSaveLivePhoto = isLivePhotoEnabled() && getLivePhotoCount() > 0;
        if (!needSaveLivePhoto) {
            return false;
        }
        closeLivePhoto();
        return true;
    }

    /**
     * Drops the LivePhoto added by the latest shutter callback, without saving it.
     */
    public void removeRecentLivePhoto() {
        synchronized (this.mLinkedListLock) {
            if (!this.mLivePhotoList.isEmpty()) {
                this.mLivePhotoList.removeLast();
            }
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    @Override
    public void onEncoded(LivePhoto livePhoto, LivePhotoImageUriInfo imageUri, int saveType, long fmkShotWorkId) {
        CamLog.i("CameraApp", "- Live Photo- onEncoded. uri : " + imageUri.mUri + ", workID : " + fmkShotWorkId + ", activity isFinishing : " + this.mInf.getSCInf().getAct().isFinishing());
        // Runs on the encoder's callback path, so the deactive list is changed under mLinkedListLock.
        synchronized (this.mLinkedListLock) {
            // Takes the lock because this runs on the encoder's callback path while preview frames
            // may be changing the same list.
            this.mDeactiveList.remove(livePhoto);
        }
        if (this.mInf.getSCInf().getAct().isFinishing()) {
            // While finishing, only post-processed photos with a nonzero work id get their info
            // passed on; others send no command.
            if (imageUri.mIsPostProcessing && fmkShotWorkId != 0) {
                SolutionClientManager.getInstance(this.mInf.getSCInf().getActCtx()).setPostProcessLivePhotoImageInfo(fmkShotWorkId, imageUri);
            }
        } else {
            this.mInf.getSCInf().sendCmd(181, new LivePhotoSaveAfterCmd(this.mInf, imageUri, saveType, fmkShotWorkId));
        }
    }

    @Override
    public boolean insertItemInOrder(List<LivePhotoFrame> list, LivePhotoFrame frame) {
        if (list == null) {
            return false;
        }
        if (list.isEmpty()) {
            list.add(frame);
            return true;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            LivePhotoFrame item = (LivePhotoFrame) list.get(i);
            if (frame.mTimeStamp == item.mTimeStamp) {
                return false;
            }
            if (frame.mTimeStamp > item.mTimeStamp) {
                list.add(i + 1, frame);
                return true;
            }
        }
        return false;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * Default degree of 0; LivePhotoMgr derives it from the camera side.
     */
    protected int getVideoDegree(int orientation) {
        return 0;
    }

    protected void initFrameSize() {
    }
}
