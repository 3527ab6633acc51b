/*
 * Fills the base's two-second frame buffer from preview images and switches the camera's
 * preview-callback solution on or off. enableLivePhoto and disableLivePhoto first run the base
 * logic and, only when it changed state and the flag is set, post a camera command that toggles
 * direct callback 64 and sets "app-preview_cb-solution". onPreviewFrame packs each new image into
 * a YUV byte array, inserts it in timestamp order, trims frames older than two seconds and offers
 * it to each pending LivePhoto, saving and moving any that put reports as complete. Frame size
 * comes from the picture-size preference and the video degree from orientation and camera side.
 */
package com.lge.camera.app.engine.livePhoto;

import android.media.Image;

import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.nio.ByteBuffer;

public class LivePhotoMgr extends LivePhotoManagerBase{

    public LivePhotoMgr(EngineLoaderInf loader, String name, int channel) {
        super(loader, name, channel);
    }

    /**
     * Returns without change when the camera context, device or parameters are missing; otherwise
     * writes the value and pushes the parameters back to the device.
     */
    private void setSolutionEnableParam(boolean enable){
        if ( mInf.getSCInf().getCamCtx() == null){
            return;
        }
        CameraManager.CameraProxy cameraDevice = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            return;
        }
        CameraParameters parameters = cameraDevice.getParameters();
        if (parameters == null) return;

        mInf.getSCInf().getParamUpdater().setParameters(parameters, "app-preview_cb-solution", (enable?"on":"off"));
        cameraDevice.setParameters(parameters);
    }

    @Override
    public boolean enableLivePhoto(boolean enableSolution){
        boolean isEnabled = super.enableLivePhoto(enableSolution);
        if(!isEnabled){
            return false;
        }else if(enableSolution && mInf.getSCInf().getCamCtx() != null){
            mInf.getSCInf().getCamCtx().sendCmd(182, new Runnable() {

                @Override
                public void run() {
                    // Checks first so the callback is not enabled a second time.
                    if(!mInf.getSCInf().getCamCtx().getDirectCbMgr().isEnabled(64)){
                        mInf.getSCInf().getCamCtx().getDirectCbMgr().setEnableCallback(64);
                    }
                    setSolutionEnableParam(true);
                }
            });
            return true;
        }
        return true;
    }

    @Override
    protected void initFrameSize() {
        // getLivePhotoFrameSize returns null when there is no preference for the picture size key;
        // the size is then not logged.
        this.mFrameSize = getLivePhotoFrameSize();
        if (this.mFrameSize != null) {
            CamLog.d("CameraApp", "frameSize size[0] = " + this.mFrameSize[0] + ", size[1] = " + this.mFrameSize[1]);
        }
    }

    @Override
    public boolean disableLivePhoto(boolean disableSolution) {
        boolean isDisabled = super.disableLivePhoto(disableSolution);
        if(!isDisabled){
            return false;
        }else if(disableSolution && mInf.getSCInf().getCamCtx() != null){
            mInf.getSCInf().getCamCtx().sendCmd(183, new Runnable() {

                @Override
                public void run() {
                    if(mInf.getSCInf().getCamCtx() == null){
                        return;
                    }
                    if(mInf.getSCInf().getCamCtx().getDirectCbMgr().isEnabled(64)){
                        mInf.getSCInf().getCamCtx().getDirectCbMgr().setDisableCallback(64);
                    }
                    setSolutionEnableParam(false);
                }
            });

            return true;
        }
        return true;
    }

    @Override
    public void onPreviewFrame(Image frame) {
        // Frames arriving while disabled or after the buffer was dropped are ignored.
        if (!isLivePhotoEnabled() || frame == null || this.mPrev2SecBuffer == null) {
            return;
        }
        // Skips a frame whose timestamp equals the newest buffered one, before spending time on
        // conversion.
        if (this.mPrev2SecBuffer.isEmpty() || frame.getTimestamp() != ((LivePhotoFrame)this.mPrev2SecBuffer.getLast()).mTimeStamp) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            ByteBuffer yRawData = frame.getPlanes()[0].getBuffer();
            ByteBuffer uRawData = frame.getPlanes()[2].getBuffer();
            ByteBuffer vRawData = frame.getPlanes()[1].getBuffer();
            int rowStride = frame.getPlanes()[0].getRowStride();
            // Packed 4:2:0 size; for example 1920x1080 gives 3,110,400 bytes.
            byte[] orginalJpegRawData = new byte[(((width * height) * 3) / 2)];
            // Mirrored conversion is used only for the front camera with key_save_direction "off";
            // the flip direction depends on whether the device is held at 90 or 270 degrees.
            if (this.mInf.getSCInf().isRearCamera() || !"off".equals(this.mInf.getSCInf().getSettingValue("key_save_direction"))) {
                ColorConverter.mergeYuvChannels(orginalJpegRawData, yRawData, uRawData, vRawData, width, height, rowStride);
            } else {
                int degree = this.mInf.getSCInf().getOrientationDegree();
                ColorConverter.mergeYuvChannelsWithFlip(orginalJpegRawData, yRawData, uRawData, vRawData, width, height, rowStride, degree == 90 || degree == 270);
            }
            synchronized (this.mLinkedListLock) {
                // Frames whose width differs from the configured picture width are dropped. The
                // buffer is checked again because disableLivePhoto may have nulled it during
                // conversion.
                if (this.mFrameSize != null && width != this.mFrameSize[0]) {
                    return;
                } else if (this.mPrev2SecBuffer == null) {
                    return;
                } else {
                    // At most one oldest frame is removed per new frame once the span passes two
                    // seconds.
                    if (!this.mPrev2SecBuffer.isEmpty() && frame.getTimestamp() - ((LivePhotoFrame)this.mPrev2SecBuffer.getFirst()).mTimeStamp > TWO_SEC_NANO) {
                        this.mPrev2SecBuffer.removeFirst();
                    }
                    LivePhotoFrame livePhotoFrame = new LivePhotoFrame(orginalJpegRawData, frame.getTimestamp());
                    if (insertItemInOrder(this.mPrev2SecBuffer, livePhotoFrame)) {
                        int i = 0;
                        while (i < this.mLivePhotoList.size()) {
                            LivePhoto livePhoto = (LivePhoto)this.mLivePhotoList.get(i);
                            // A true result from put means the LivePhoto needs no more frames, so
                            // it is saved and moved to mDeactiveList.
                            if (livePhoto.put(livePhotoFrame)) {
                                livePhoto.save();
                                this.mLivePhotoList.remove(i);
                                this.mDeactiveList.add(livePhoto);
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads extra info 1 of the picture-size preference for the current mode and camera and
     * returns its first two values as width and height; null when no preference exists.
     */
    private int[] getLivePhotoFrameSize() {
        String key = SettingKeyWrapper.getPictureSizeKey(mInf.getSCInf().getCurShotMode(),
                mInf.getSCInf().getCamCtx().getCameraId());
        ListPreference pref = this.mInf.getSCInf().getListPreference(key);
        if (pref == null) {
            return null;
        }
        int[] size = Utils.sizeStringToArray(pref.getExtraInfo(1));
        return new int[]{size[0], size[1]};
    }

    @Override
    protected int getVideoDegree(int degree) {
        if (mInf.getSCInf().isRearCamera()) {
            degree = (degree + 90) % 360;
        } else {
            degree = 270 - degree;
        }
        CamLog.d("CameraApp", "-Live photo- video degree = " + degree);
        return degree;
    }
}
